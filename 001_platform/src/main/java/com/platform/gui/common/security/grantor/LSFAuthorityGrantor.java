/*
 * Grants LSF administrator authority to a session user. The constructor loads
 * lsf_authority.properties from the security directory into a map from GUI authorities to
 * comma-separated LSF authorities. grant gets the LsfCommonApi service and decides whether the
 * user is an LSF administrator. If so, it adds the LSF ADMIN authority and the first GUI authority
 * mapped to it, and sets the role to 1; other users are left unchanged.
 */
package com.platform.gui.common.security.grantor;

import com.platform.gui.common.factory.BaseServiceFactory;
import com.platform.gui.common.factory.InvalidateServiceException;
import com.platform.gui.common.jni.LsfCommonApi;
import com.platform.gui.common.model.Authority;
import com.platform.gui.common.model.SessionUserInfo;
import com.platform.gui.common.security.SecurityUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class LSFAuthorityGrantor implements AuthorityGrantor {

	private Logger logger = Logger.getLogger(LSFAuthorityGrantor.class);

	public static final String GUI_AUTHORITY_GROUP = "GUI";
	
	public static final String LSF_AUTHORITY_GROUP = "LSF";

	public static final String LSF_AUTHORITY_ADMIN = "ADMIN";
	
	public static final String LSF_AUTHORITY_FILE = "lsf_authority.properties";

	/**
	 * Filled only by the constructor; for example, "ADMIN=ADMIN" maps Authority(ADMIN, GUI) to
	 * [Authority(ADMIN, LSF)].
	 */
	private Map<Authority, List<Authority>> authMap = new HashMap<Authority, List<Authority>>();

	private BaseServiceFactory factory;

	public LSFAuthorityGrantor() {

		Properties prop = new Properties();
		File file = new File(getConfFile());

		if (!file.exists()) {
			logger.error("The file does not exist:" + file);
			return;
		}

		try {

			prop.load(new FileInputStream(file));

		} catch (FileNotFoundException e) {

			logger.error("The file does not exist:" + file);
			return;

		} catch (IOException e) {

			logger.error("Cannot load file:" + file);
			return;

		}

		for (Object obj : prop.keySet()) {
			
			String name = (String) obj;

			String value = prop.getProperty(name);

			Authority guiAuthority = new Authority(name, GUI_AUTHORITY_GROUP);

			List<Authority> list = new ArrayList<Authority>();

			String[] arr = value.split(",");

			for (String s : arr)
				list.add(new Authority(s.trim(), LSF_AUTHORITY_GROUP));

			authMap.put(guiAuthority, list);
		}
		
		factory = new BaseServiceFactory();
	}

	@Override
	public void grant(SessionUserInfo sessionUserInfo)
			throws GrantFailedException {
		
		LsfCommonApi lsfCommonApi;
		
		try {
			lsfCommonApi = factory.getService(LsfCommonApi.class);
		} catch (InvalidateServiceException e) {
			throw new GrantFailedException(e);
		}
		
		boolean isAdmin = false;
		String username = sessionUserInfo.getUserName();
		try {
			
			if (isWindows()) {
				if (username.indexOf("\\") < 0) {
					username = ".\\" + username;
				}
				
				String[] adminList = lsfCommonApi.getLsfAdminList();
				
				// A null or empty list means nobody is an administrator.
				if (null != adminList && adminList.length > 0) {
					for (int i = 0; i < adminList.length; i++) {
						if (adminList[i].equalsIgnoreCase(username)) {
							isAdmin = true;
							break;
						}
					}
				}
				
			} else {
				isAdmin = lsfCommonApi.authLsfAdmin(username);				
			}
		} catch (Exception e) {
			throw new GrantFailedException(e);
		}

		if (isAdmin) {

			Authority adminAuth = new Authority( LSF_AUTHORITY_ADMIN, LSF_AUTHORITY_GROUP);

			// Only the first matching GUI authority in HashMap order is added, each authority only
			// if absent; role 1 is set even when no GUI authority lists ADMIN.
			for (Authority guiAuth : authMap.keySet()) {

				List<Authority> lsfAuthList = authMap.get(guiAuth);
				if (!lsfAuthList.contains(adminAuth))
					continue;

				List<Authority> grantedAuth = sessionUserInfo.getAuthorities();

				if (!grantedAuth.contains(adminAuth))
					grantedAuth.add(adminAuth);

				if (!grantedAuth.contains(guiAuth))
					grantedAuth.add(guiAuth);
				
				break;
			}
			
			sessionUserInfo.setUserRole("1");
		}
	}

	private boolean isWindows() {

		// Matches any os.name that starts with "windows", ignoring case.
		if (System.getProperty("os.name").toLowerCase().startsWith("windows")) {
			return true;
		} else {
			return false;
		}
	}

	private String getConfFile() {
		
		String file = SecurityUtil.getInstance().getSecurityDir()
				+ File.separator + LSF_AUTHORITY_FILE;
		return file;
	}

}
