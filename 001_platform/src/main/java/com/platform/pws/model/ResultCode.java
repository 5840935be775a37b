/*
 * Integer result codes, from 0 for success to 7. The private constructor prevents instances.
 */
package com.platform.pws.model;

public class ResultCode
{
	public static final int SUCCESSS = 0;

	public static final int OPERATION_ERROR = 1;

	public static final int EXCEPTION_OCCURRED = 2;

	public static final int PERMISSION_DENIED = 3;

	public static final int BAD_REQUEST = 4;

	public static final int NOT_FOUND = 5;

	public static final int CONFLICT = 6;

	public static final int REQUEST_ENTITY_TOO_LARGE = 7;
	
	private ResultCode()
	{
		
	}
}
