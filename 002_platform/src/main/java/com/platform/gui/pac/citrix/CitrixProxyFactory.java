/*
 * Creates a CitrixProxy by loading the implementation class by name at run time and calling its
 * five-argument constructor, so the proxy's classes are needed only when a proxy is first
 * requested; any failure is rethrown unchecked.
 */
package com.platform.gui.pac.citrix;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

public class CitrixProxyFactory {

	private final static String className = "com.platform.gui.pac.citrix.impl.CitrixProxyImpl";

	public static CitrixProxy newInstance(String host, int port, String website, HttpServletRequest servletRequest, HttpServletResponse servletResponse) {
		try {
			Class<?> clazz = Class.forName(className);
		    return (CitrixProxy) clazz.getConstructor(String.class, int.class, String.class, HttpServletRequest.class, HttpServletResponse.class).newInstance(host, port, website, servletRequest, servletResponse);
	    } catch (NoClassDefFoundError e1) {
	    	throw new RuntimeException("Required Citrix jars do not exist or are incompleted", e1);
		} catch (Exception e) {
			throw new RuntimeException("Failed to intialize CitrixProxy", e);
		}
	}

}
