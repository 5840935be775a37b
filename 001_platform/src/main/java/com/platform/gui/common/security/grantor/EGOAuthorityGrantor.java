/*
 * Grants authorities to a session user from its EGO role. The constructor reads
 * ego_authority.properties from the security directory into a map from each key, as a GUI
 * authority, to the EGO authorities listed comma-separated in its value. grant checks the user's
 * name and password again through the JNI API, reads the role from the returned object, and adds
 * that role's EGO authority plus the first GUI authority whose list contains it. Any role other
 * than the three codes makes grant fail.
 */
package com.platform.gui.common.security.grantor;

import com.platform.gui.common.factory.BaseServiceFactory;
import com.platform.gui.common.jni.GuiCommonJniLoader;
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

public class EGOAuthorityGrantor implements AuthorityGrantor {

	private Logger logger = Logger.getLogger(LSFAuthorityGrantor.class);
	
	public static final String EGO_AUTHORITY_GROUP = "EGO";
	
	public static final String GUI_AUTHORITY_GROUP = "GUI";
	
	public static final String EGO_AUTHORITY_ADMIN = "1";
	
	public static final String EGO_AUTHORITY_CONSUMER = "2";
	
	public static final String EGO_AUTHORITY_USER = "3";
	
	public static final String EGO_AUTHORITY_FILE = "ego_authority.properties";
	
	/**
	 * Keyed by GUI authority; filled only by the constructor and left empty when the file is
	 * missing or unreadable.
	 */
	private Map<Authority,List<Authority>> authMap = new HashMap<Authority, List<Authority>>();
	
	private BaseServiceFactory factory;
	
	public EGOAuthorityGrantor(){
		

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

		// Example: a line "ADMIN=1, 2" maps Authority(ADMIN, GUI) to [Authority(1, EGO),
		// Authority(2, EGO)], with the space removed by trim.
		for (Object obj : prop.keySet()) {
			
			String name = (String) obj;

			String value = prop.getProperty(name);

			Authority guiAuthority = new Authority(name, GUI_AUTHORITY_GROUP);

			List<Authority> list = new ArrayList<Authority>();

			String[] arr = value.split(",");

			for (String s : arr)
				list.add(new Authority(s.trim(), EGO_AUTHORITY_GROUP));

			authMap.put(guiAuthority, list);
		}
		
		factory = new BaseServiceFactory();
	}
	
	@Override
	public void grant(SessionUserInfo sessionUserInfo) throws GrantFailedException {
		
		// The role comes from this fresh credential check, not from the caller's object, and it is
		// not copied back onto sessionUserInfo.
		SessionUserInfo sui = GuiCommonJniLoader.api.authVemUser(sessionUserInfo.getUserName(), sessionUserInfo.getPassword());
		
		String userRole = sui.getUserRole();

		// A compareTo result of zero means plain string equality; a null role throws
		// NullPointerException before any branch is taken.
		if(userRole.compareTo(EGO_AUTHORITY_ADMIN) == 0){
			
			Authority adminAuth = new Authority(EGO_AUTHORITY_ADMIN, EGO_AUTHORITY_GROUP);
			
			// HashMap iteration order is unspecified, so when several GUI authorities list the
			// role, the one that is granted can vary; break stops after the first match. Each
			// authority is added only if absent, so repeated grants add no duplicates.
			for( Authority guiAuth: authMap.keySet()){
				
				List<Authority> egoAuthList = authMap.get(guiAuth);
				if(!egoAuthList.contains(adminAuth))continue;
				
				List<Authority> grantedAuth = sessionUserInfo.getAuthorities();
				
				if(!grantedAuth.contains(adminAuth))
					grantedAuth.add(adminAuth);
				
				if(!grantedAuth.contains(guiAuth))
					grantedAuth.add(guiAuth);
				
				break;
			}
			
		}else if(userRole.compareTo(EGO_AUTHORITY_CONSUMER)==0){
			
			Authority userAuth = new Authority(EGO_AUTHORITY_CONSUMER, EGO_AUTHORITY_GROUP);
			
			for( Authority guiAuth: authMap.keySet()){
				
				List<Authority> egoAuthList = authMap.get(guiAuth);
				if(!egoAuthList.contains(userAuth))continue;
				
				List<Authority> grantedAuth = sessionUserInfo.getAuthorities();
				
				if(!grantedAuth.contains(userAuth))
					grantedAuth.add(userAuth);
				
				if(!grantedAuth.contains(guiAuth))
					grantedAuth.add(guiAuth);
				
				break;
			}
				
		}else if(userRole.compareTo(EGO_AUTHORITY_USER) == 0){
			
			Authority userAuth = new Authority(EGO_AUTHORITY_USER, EGO_AUTHORITY_GROUP);

			for (Authority guiAuth : authMap.keySet()) {

				List<Authority> egoAuthList = authMap.get(guiAuth);
				if (!egoAuthList.contains(userAuth))
					continue;

				List<Authority> grantedAuth = sessionUserInfo.getAuthorities();

				if (!grantedAuth.contains(userAuth))
					grantedAuth.add(userAuth);

				if (!grantedAuth.contains(guiAuth))
					grantedAuth.add(guiAuth);
				
				break;
			}

		}else
			throw new GrantFailedException("guiException.login.nonEgoUserError", null);
	}
	
	
	private String getConfFile(){
		String file = SecurityUtil.getInstance().getSecurityDir()
				+ File.separator + SecurityUtil.EGO_AUTHORITY_FILE;
		return file;
	}

}
