package com.platform.gui.common.util;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * <p/> Gets messages from resource bundles as specified by the javadoc for
 * ResourceBundle, MessageFormat and Locale.
 *
 */
public class MessageUtil {

	private ResourceBundle resourceBundle;

	public MessageUtil(String baseName, Locale locale) {
		// A null locale falls back to English so that getBundle gets a non-null locale.
		if (locale == null) {
			locale = Locale.ENGLISH;
		}
		resourceBundle = ResourceBundle.getBundle(baseName, locale);
	}

	/**
	 * Gets the resource specified by the key.
	 *
	 * @param key The key for the resource.
	 * @param args The arguments for the resource.
	 * @return The message.
	 */
	public String getString(String key, Object... args) {
		return getMessage(resourceBundle, key, args);
	}

	/**
	 * Gets the resource specified by the key.
	 *
	 * @param bundle The resource bundle.
	 * @param key The key for the resource.
	 * @param args The arguments for the resource.
	 * @return The message.
	 */
	public static String getMessage(ResourceBundle bundle, String key,
			Object... args) {
		try {
			return MessageFormat.format(bundle.getString(key), args);
		} catch (MissingResourceException e) {
			// A missing key returns the key itself, which getStringWithDefault uses to tell that
			// no message was found.
			return key; // if no key found return key
		}
	}

	public static String getMessage(ResourceBundle bundle, String key,
			String... args) {
		// A null String array is turned into an empty one before formatting. The copy to Object[]
		// makes the call resolve to the Object varargs overload rather than to this one.
		if (args == null) {
			return getMessage(bundle, key, new String[0]);
		} else {
			return getMessage(bundle, key,
					Arrays.copyOf(args, args.length, Object[].class));
		}
	}

	public String getStringWithDefault(String key, String defaultString) {
		// A message whose text equals its key cannot be told apart from a missing key, so the
		// default is returned in that case too.
		String result = getMessage(resourceBundle, key);
		if (result != null && !result.equals(key)) {
			return result;
		} else {
			return defaultString;
		}
	}

}
