/*
 * Declares two parameterless operations that return int and carry no JAX-RS annotations.
 */
package com.platform.pws.webservice;

public interface PingWebService {

	public int pingPost();
	public int pingGet();
}
