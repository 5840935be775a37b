/*
 * Wraps a ResourceBundle chosen by name and locale and hands message lookups to the common
 * MessageUtil. When no locale is given, LocaleUtil supplies one and prefers the current thread's
 * web-service locale. setParent chains this bundle to another instance's bundle so that keys
 * missing here can fall back to it.
 */
package com.platform.gui.pac.util;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class MessageUtil implements Serializable {
	private static final long serialVersionUID = 1L;
	private ResourceBundle resources;
	private Logger logger = Logger.getLogger(MessageUtil.class);
	private MessageUtil parent;
	
	public MessageUtil(String name) {
		this.resources = ResourceBundle.getBundle(name, LocaleUtil.getLocale());
	}
	
	public MessageUtil(String name,Locale locale){
		this.resources = ResourceBundle.getBundle(name,(locale == null) ? LocaleUtil.getLocale() : locale);
	}

	public String getMessage(String name, Object ... args) {
		return getMessage(resources, name, args);
	}

	public static String getMessage(ResourceBundle resources, String key, Object ... args) {
		return com.platform.gui.common.util.MessageUtil.getMessage(resources, key, args);
	}
	
	public static String getMessage(ResourceBundle resources, String key, String ... args){
		return com.platform.gui.common.util.MessageUtil.getMessage(resources, key, args);
    }

	public MessageUtil getParent() {
		return parent;
	}

	/**
	 * ResourceBundle.setParent is protected, so it is found by reflection. getDeclaredMethod only
	 * sees the exact class, which is why the search goes one step up to the superclass. Not
	 * finding the method there, a null parent, or a failed invoke each end in a RuntimeException.
	 */
	public void setParent(MessageUtil parent) {//NOPMD
		this.parent = parent;
		Method method = null;
		Class<?> clazz = this.resources.getClass();

		try {
			method = clazz.getDeclaredMethod("setParent", ResourceBundle.class);
		} catch (Exception e) {
			logger.error("not find ResourceBundle!");
		}

		if (method == null) {
			clazz = clazz.getSuperclass();
			try {
				method = clazz.getDeclaredMethod("setParent", ResourceBundle.class);
			} catch (Exception e) {
				logger.error("not find ResourceBundle!");
			}
		}
		if (method == null) {
			throw new RuntimeException();
		}
		method.setAccessible(true);
		try {
			method.invoke(this.resources, parent.resources);
		} catch (Exception e) {
			throw new RuntimeException();
		}
	}
}
