/*
 * Loads security.properties from the security folder under the GUI configuration directory into
 * one shared Properties instance when the class initializes, then serves key lookups from it. The
 * same folder path is given out for the per-product authority files.
 */
package com.platform.gui.common.security;

import com.platform.gui.common.GuiHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

public class SecurityUtil {
	
	public static final String LSF_AUTHORITY_FILE = "lsf_authority.properties";
	public static final String EGO_AUTHORITY_FILE = "ego_authority.properties";
	public static final String OCS_AUTHORITY_FILE = "ocs_authority.properties";
	
    private Logger logger = Logger.getLogger(SecurityUtil.class);

    private static SecurityUtil util = new SecurityUtil();
    private Properties prop = new Properties();
    
    /**
     * Key whose value is the comma-separated list of grantor class names that
     * AuthorityGrantorManager reads.
     */
    public static final String SECURITY_GRANTOR_LIST = "authority.grantor.list";
    public static final String SECURITY_PROVIDER_LIST = "authentication.provider.list";
    
    /**
     * Runs once, while util is initialized; a load failure is rethrown unchecked, so the class
     * fails to initialize and getInstance becomes unusable.
     */
    private SecurityUtil(){
        try {
			prop.load(new FileInputStream(getSecurityFile()));
		} catch (IOException e) {
			logger.error("Cannot load security file:" + prop );
			throw new RuntimeException(e);
		}
    }
    
    public static SecurityUtil getInstance(){
        return util;
    }
    
    public String getSecurityDir(){
        return GuiHelper.getInstance().getGuiConfDir() + File.separator + "security" ;
    }
    
    public String getSecurityFile(){
    	return GuiHelper.getInstance().getGuiConfDir() 
    	+ File.separator + "security" + File.separator + "security.properties" ;
    }

	public String getSecurityProperty(String key){
		return prop.getProperty(key);
	}
}
