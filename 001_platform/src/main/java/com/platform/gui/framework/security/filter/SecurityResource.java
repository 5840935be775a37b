/*
 * Decides whether the GUI security checks run, reading the GUI_SECURITY parameter from PMCConfig
 * on the first isEnableGUISecurity call. The answer is cached in a static field and reused by
 * every later call through the single shared instance.
 */
package com.platform.gui.framework.security.filter;

import com.platform.gui.common.PMCConfig;

import org.apache.log4j.Logger;

public class SecurityResource {

	private Logger logger = Logger.getLogger(this.getClass());

	private static final String GUI_SECURITY_KEY = "GUI_SECURITY";

	private static Boolean GUI_SECURITY_FLAG = null;

	private static SecurityResource SECRES = null;

	public static SecurityResource getInstance() {
		if (SECRES == null) {
			SECRES = new SecurityResource();
		}
		return SECRES;
	}

	public boolean isEnableGUISecurity() {
		if (GUI_SECURITY_FLAG == null) {
			this.getEnableGUISecurity();
		}
		return (GUI_SECURITY_FLAG == null ? false : GUI_SECURITY_FLAG.booleanValue());
	}

    private void getEnableGUISecurity() {
        // Security defaults to on, and the flag is set before the config read so it is never null
        // afterwards. Only a value equal to "false", ignoring case, turns it off; a missing value,
        // "no" or a failed read leaves it enabled.
        GUI_SECURITY_FLAG = true;
        try {
            String value = PMCConfig.getInstance().getParamValueByName(GUI_SECURITY_KEY);
            if ("false".equalsIgnoreCase(value)) {
                GUI_SECURITY_FLAG = false;
                if (logger.isDebugEnabled()) {
                    logger.debug("GUI_SECURITY is  " + value);
                }
            }
            
            if (logger.isDebugEnabled()) { 
                logger.debug("GUI_SECURITY_FLAG is " + String.valueOf(GUI_SECURITY_FLAG));
            }
            
        } catch (Exception e) {
            logger.error(e);
        }
    }
}
