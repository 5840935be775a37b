package com.platform.gui.pac.util;

import java.util.Locale;

public class LocaleUtil {
	/**
	 * Webservice description info locale setting for current thread.
	 */
	public static final ThreadLocal<Locale> wsUserLocaleThreadLocal = new ThreadLocal<Locale>();

	/**
	 * Get the locale for the session or the current thread
	 * @return
	 */
	public static Locale getLocale() {
		// A per-thread web-service locale takes priority over the session locale.
		if(wsUserLocaleThreadLocal.get() != null){
			return wsUserLocaleThreadLocal.get();
		}
		return com.platform.gui.common.util.LocaleUtil.getLocale();
	}

	/**
	 * Set the current session locale.
	 * @param locale
	 */
	public static void setLocale(Locale locale) {
		com.platform.gui.common.util.LocaleUtil.setLocale(locale);
	}

	/**
	 * Get Locale object based on the given locale string
	 * @param localeStr
	 * @return the Locale object 
	 */
	public static Locale getLocale(String localeStr) {
		if (localeStr == null) {
			return Locale.US;
		}
		/*
		 * Simplified Chinese, English, Japanese, French and German are recognized.
		 * English is the default language.
		 */
		if (localeStr.equals("zh_CN") || localeStr.endsWith("zh")) {
			return Locale.CHINA;
		} 
		else if (localeStr.equals("en_US") || localeStr.endsWith("en")) {
			return Locale.US;
		} 
		else if (localeStr.equals("ja_JP") || localeStr.endsWith("ja")) {
			return Locale.JAPAN;
		} 
		else if (localeStr.equals("fr_FR") || localeStr.endsWith("fr")) {
			return Locale.FRANCE;
		}
		 else if(localeStr.equals("de_DE") || localeStr.endsWith("de")){
		return Locale.GERMANY;
		}
		else {
			return Locale.US;
		}
	}

	public static ThreadLocal<Locale> getUserLocaleThreadLocal() {
		return wsUserLocaleThreadLocal;
	}
	
	public static Locale getWebserviceUserLocale(){
		return wsUserLocaleThreadLocal.get();
	}

	/**
	 * Null is stored as English so that getLocale always finds a value on this thread.
	 */
	public static void setWebserviceUserLocale(Locale locale){
		if(locale == null){
			locale =new Locale("en");
		}
		LocaleUtil.wsUserLocaleThreadLocal.set(locale);
	}
	
	/**
	 * Must be called when the request ends, or pooled threads keep the locale for later requests.
	 */
	public static void clearThreadLocalValue() {
		wsUserLocaleThreadLocal.remove();
	}

}
