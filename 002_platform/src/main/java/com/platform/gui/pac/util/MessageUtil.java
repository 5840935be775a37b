package com.platform.gui.pac.util;

import java.io.Serializable;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * 
 * Internationalization support.
 *
 */
public class MessageUtil implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private ResourceBundle resources;
	private Logger logger = Logger.getLogger(MessageUtil.class);
	private MessageUtil parent;

	/**
	 * Creates a new instance of MessageUtil.
	 * 
	 * @param name
	 *            the name of the messages file
	 */
	public MessageUtil(String name) {
		resources = ResourceBundle.getBundle(name, LocaleUtil.getLocale());
	}

	public MessageUtil(String name, Locale locale) {
		// A null locale falls back to LocaleUtil's locale.
		resources = ResourceBundle.getBundle(name, locale == null ? LocaleUtil.getLocale() : locale);
	}

	/**
	 * Retrieve a message for a particular key and pass in any arguments.
	 * 
	 * @param key
	 *            the key in the message to retrieve
	 * @param arguments
	 *            an array of objects for message
	 * 
	 * @return a localized message
	 */
	public String getMessage(String key, Object... arguments) {
		return getMessage(resources, key, arguments);
	}

	/**
	 * Retrieve a message for a particular key and pass in any arguments.
	 * 
	 * @param bundle
	 *            The resources to load message from
	 * @param key
	 *            the key in the message to retrieve
	 * @param args
	 *            an array of objects for message
	 * 
	 * @return a localized message
	 */
	public static String getMessage(ResourceBundle bundle, String key, Object... args) {
		// Varargs overloads delegate to the common MessageUtil. A call with only String arguments
		// binds to the String... overload.
		return com.platform.gui.common.util.MessageUtil.getMessage(bundle, key, args);
	}
	
	/**
	 * Retrieve a message for a particular key and pass in any arguments.
	 * 
	 * @param bundle
	 *            The resources to load message from
	 * @param key
	 *            the key in the message to retrieve
	 * @param args
	 *            an array of strings for message
	 * 
	 * @return a localized message
	 */
	public static String getMessage(ResourceBundle bundle, String key, String... args) {
		return com.platform.gui.common.util.MessageUtil.getMessage(bundle, key, args);
	}
	
	/**
	 * @return the parent
	 */
	public MessageUtil getParent() {
		return this.parent;
	}
}
