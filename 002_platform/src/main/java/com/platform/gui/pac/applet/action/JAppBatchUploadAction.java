package com.platform.gui.pac.applet.action;

/**
 * Batch upload of the desktop upload tool: the files it uploaded are kept in the session, under
 * this name, as a map of file name to path relative to the upload directory.
 */
public class JAppBatchUploadAction {

	public static final String fileRelativePathName = "fileRelativePath";
}
