/*
 * Builds a CitrixProxy by loading the implementation class by name at run time and calling its
 * five-argument constructor, so this code compiles without that class. Every failure is rethrown
 * as a RuntimeException.
 */
package com.platform.gui.pac.citrix;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Factory class to return citrix object using reflection.
 */
public class CitrixProxyFactory {
	private static final String className = "com.platform.gui.pac.citrix.impl.CitrixProxyImpl";

	public static CitrixProxy newInstance(String host, int port,
			String website, HttpServletRequest request,
			HttpServletResponse response) {
		try {
			Class<?> clazz = Class.forName(className);
			return (CitrixProxy) clazz.getConstructor(
					new Class[] { String.class, int.class, String.class,
							HttpServletRequest.class, HttpServletResponse.class })
					.newInstance(host, port, website, request, response);
		} catch (NoClassDefFoundError e) {
			throw new RuntimeException("Required Citrix jars do not exist or are incompleted", e);
		} catch (Exception e) {
			throw new RuntimeException("Failed to intialize CitrixProxy", e);
		}
	}

}
