/*
 * Checked exception declared by ResourceGroupProvider.load. Its four constructors hand message and
 * cause straight to Exception, so callers can wrap the underlying failure.
 */
package com.platform.gui.framework.security.resource;

/*
 * 这里声明了资源装载不能的异常，说明在得到ResourceGroup这个对象的时候出现异常，不能加载资源
 */

public class LoadResourceException extends Exception {

	private static final long serialVersionUID = 1L;

	public LoadResourceException() {
		super();
	}

	public LoadResourceException(String message) {
		super(message);
	}

	public LoadResourceException(Throwable cause) {
		super(cause);
	}

	public LoadResourceException(String message, Throwable cause) {
		super(message, cause);
	}

}
