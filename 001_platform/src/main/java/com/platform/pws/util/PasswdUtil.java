/*
 * Sets a user's password through a native method, loading the libpasswd library once when a lazily
 * created singleton is first built. Callers get the instance from getInstance and then call
 * setPasswd. If the library fails to load, the error is logged and nothing is thrown.
 */
package com.platform.pws.util;

import com.platform.pws.model.ReturnStatus;

import java.io.File;

import org.apache.log4j.Logger;

public final class PasswdUtil {
	private static Logger log = Logger.getLogger(PasswdUtil.class);

	private static final String OS_NAME = System.getProperty("os.name").toLowerCase();

	private static final String LIB_PASSWD = "libpasswd";
	/**
	 * The singleton object
	 */
	private static volatile PasswdUtil util = null;
	
	private native ReturnStatus setPasswdC(String userName, String passwd);

	private PasswdUtil() {
		StringBuilder pathBuffer = new StringBuilder();
		try {
			// Systems other than Windows load nothing here.
			if (OS_NAME.indexOf("win") == -1) {
				return;
			}
			String libPath = System.getenv("GUI_LIBDIR");
			// Without GUI_LIBDIR, the JVM resolves libpasswd from its library path.
			if (null == libPath) {
				System.loadLibrary(LIB_PASSWD);
				return;
			}
			String userName = System.getProperty("user.name");
			String lsfLibPath = PWSUtil.getLSFLibSetPath(userName);

			if (!libPath.endsWith(File.separator)) {
				libPath += File.separator;
			}

			pathBuffer.append(libPath).append(lsfLibPath);

			// The full path is GUI_LIBDIR with a trailing separator, then the LSF library subpath,
			// then win2003-x64, then libpasswd.dll.
			pathBuffer.append("win2003-x64").append(File.separator).append(LIB_PASSWD).append(".dll");

			System.load(pathBuffer.toString());
		} catch (Throwable e) {
			log.error("Failed to load Library: " + LIB_PASSWD, e);
		}
	}
	
	/**
	 * Get the singleton instance of PasswdUtil
	 * 
	 * @return
	 */
	public static PasswdUtil getInstance() {
		if (util == null) {
			synchronized (PasswdUtil.class) {
				if (util == null) {
					util = new PasswdUtil();
				}
			}
		}
		return util;
	}
	
	/**
	 * Synchronized so that only one native call runs at a time; null is returned when the native
	 * call throws.
	 */
	public synchronized ReturnStatus setPasswd(String userName, String passwd) {
		ReturnStatus status = null;
		
		try {
			status = setPasswdC(userName, passwd);
		} catch (Throwable e) {
			log.error("Failed to set user's password by JNI. " + status, e);
		}
		return status;
	}
}
