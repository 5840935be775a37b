/*
 * Permission levels as bit flags: read is 1, write is 2 and execute is 4. Combined levels are ORed
 * together, so read-write is 3 and full permission is 7.
 */
package com.platform.gui.framework.security;

/**
 * Class used for keeping the Constant permission levels used inside the
 * platform.
 */
public class PermissionConstant {

	public static final int READ_PERMISSION = 1;
	
	public static final int WRITE_PERMISSION = 1 << 1;
	
	public static final int READ_WRITE_PERMISSION = READ_PERMISSION | WRITE_PERMISSION;
	
	public static final int EXECUTE_PERMISSION = 1 << 2;
	
	public static final int READ_EXECUTE_PERMISSION = READ_PERMISSION | EXECUTE_PERMISSION;
	
	public static final int WRITE_EXECUTE_PERMISSION = WRITE_PERMISSION | EXECUTE_PERMISSION;
	
	public static final int READ_WRITE_EXECUTE_FULL_PERMISSION = READ_WRITE_PERMISSION | EXECUTE_PERMISSION;
	
	public static final int TOKEN_SIZE = 30;
}
