/*
 * Lists the HTTP methods GET, POST, DELETE and PUT, plus a NONE value.
 */
package com.platform.pws.webservice.impl.audit;

/*
 * http Method
 */
public enum HttpMethod
{	
	NONE,
	GET,
	POST,
	DELETE,
	PUT
}
