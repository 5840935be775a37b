/*
 * Reads the ENABLE_AC_SDK setting once into a field shared by all instances and treats the SDK as
 * enabled only when the setting is "yes" or "y" in any letter case.
 */
package com.platform.gui.pac.service.action;

import com.platform.gui.framework.GuiHelper;

import org.apache.log4j.Logger;

/**
 * Check the jsdk is enabled or not
 */
public class SDKEnable {
    private static String sdkEnable = null;
    private Logger    logger          = Logger.getLogger(PageFactoryAction.class);
    
    public void SDKEnable() {
        
    }
    public boolean isSDKDisabled() {
        // A null setting is not cached, so the lookup repeats on each call until a value appears.
        if (sdkEnable == null) {
            sdkEnable = GuiHelper.getInstance().getConfigValue("ENABLE_AC_SDK");
        }

        if (sdkEnable == null || sdkEnable.length() <= 0
                    || !(sdkEnable.equalsIgnoreCase("yes") || sdkEnable.equalsIgnoreCase("y"))) {
           if (logger.isDebugEnabled()) {
             logger.debug("SDK is disabled.");
           }
           return true;
        } else {
         if (logger.isDebugEnabled()) {
               logger.debug("SDK is enabled.");
         }
         return false;
        }
    }

}
