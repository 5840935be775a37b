/*
 * Contract for running a named license action on files and for uploading a license from a file
 * path, both per user.
 */
package com.platform.pws.service;

import java.util.Locale;
import java.util.Map;

public interface LicenseService extends Service {
	public Map.Entry<Boolean, String> doAction(String licenseAction,
			String files, String user, Locale locale) throws Exception;

	public String uploadAction(String user, String filePath, Locale locale)
			throws Exception;
}
