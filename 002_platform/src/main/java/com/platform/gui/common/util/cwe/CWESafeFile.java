package com.platform.gui.common.util.cwe;

import java.io.File;

/**
 * A File whose path is cleaned before use (CWE-22/CWE-158): a NUL character ends the path, so
 * nothing after it reaches the file system.
 */
public class CWESafeFile extends File {

	private static final long serialVersionUID = 1L;

	public CWESafeFile(String pathname) {
		super(clean(pathname));
	}

	/** Whether a file or directory of that path exists. */
	public static boolean fileExists(String pathname) {
		return pathname != null && new CWESafeFile(pathname).exists();
	}

	static String clean(String pathname) {
		if (pathname == null) {
			throw new NullPointerException();
		}
		int nul = pathname.indexOf('\0');
		return nul < 0 ? pathname : pathname.substring(0, nul);
	}
}
