/*
 * Reads a daemon-control setting from lsf.conf, in the directory named by the LSF_ENVDIR
 * environment variable, and derives an on/off flag from it.
 */
package com.platform.gui.common.web;

import com.platform.gui.common.util.PropertiesUtil;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConfigurationHelper {
    private static Log logger = LogFactory.getLog(ConfigurationHelper.class);

    public static boolean isEgoEnabled() {
        String isEgoEnabled = getEgoDaemonControl();
        // The flag is on for any value except exactly "N", so "n" or "Y" both count as on; a
        // missing variable or value means off.
        return isEgoEnabled != null && !isEgoEnabled.equals("N");
    }

    public static String getEgoDaemonControl() {
        String path = System.getenv("LSF_ENVDIR");

        if (StringUtils.isEmpty(path)) {
            logger.error("Environment 'LSF_ENVDIR' is not set!");
            return null;
        } else {
            String file = path + File.separator + "lsf.conf";
            logger.debug("lsf.conf:" + file);
            String value = PropertiesUtil.getPropertyVal(file, "LSF_EGO_DAEMON_CONTROL");
            logger.debug("LSF_EGO_DAEMON_CONTROL=" + value);

            return value;
        }
    }

}
