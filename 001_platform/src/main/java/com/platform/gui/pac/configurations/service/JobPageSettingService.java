/*
 * Reads the job page settings either from the shared configuration held by GuiHelper or from a
 * defaults file next to this class. Any missing or malformed value is replaced with a fixed
 * default, and the settings are returned as three JSON forms. saveSettingProperties goes the other
 * way: it copies the non-empty fields of a SettingConfigureVO into the same shared properties and
 * then asks GuiHelper to write the configuration file. Writes do no validation, so values are
 * cleaned up only when they are read back through getSettingJson.
 */
package com.platform.gui.pac.configurations.service;

import com.platform.gui.common.util.JSONUtil;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.configurations.model.SettingConfigureVO;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.json.JSONObject;
import org.apache.log4j.Logger;

public class JobPageSettingService {
    private Logger logger = Logger.getLogger(JobPageSettingService.class);
    
    /**
     * Each constant's name, via toString(), is the exact property key looked up or stored, so
     * renaming a constant changes the configuration key.
     */
    private static enum setingPropertiesKeys {
        JobNotification, JobNotificationMessageAliveHour, GlobalAutoRefresh, GlobalAutoRefreshInterval, VNCGeomerty,
        VNCSession,
        Language;
    }
    
    /**
     * Computed once at class load from the resource URL of this class's package directory; the
     * defaults file name is appended to it.
     */
    private static final String propertiesFilePath = JobPageSettingService.class.getResource("").getPath();
    private static final String defaultPropertiesFilePath = propertiesFilePath + "defaultJobSetting.properties";
    
    /**
     * When isDefault is false the live configuration is read, and when it is true the defaults
     * file is read. Either way every setting passes the same checks below, so each returned value
     * is from the accepted set or is its fallback.
     */
    public JSONObject getSettingJson(Boolean isDefault) throws Exception {
        Properties p = null;
        if (!isDefault) {
            if (logger.isDebugEnabled()) {
                logger.debug("Get the page setting from pmc.conf.");
            }
            p = GuiHelper.getInstance().getProps();
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("Get the default page setting from " + defaultPropertiesFilePath);
            }
            p = getPropertiesByFile(defaultPropertiesFilePath);
        }
        
        String notifications = p.getProperty(setingPropertiesKeys.JobNotification.toString());
        // Anything outside yes/no/y/n, compared ignoring case and including a missing key (null),
        // falls back to yes. Then any n or no spelling is normalised to lowercase no. A yes or y
        // spelling is kept as written, so Y returns Y, N returns no and maybe returns yes.
        if (!("yes".equalsIgnoreCase(notifications) || "no".equalsIgnoreCase(notifications) || "y".equalsIgnoreCase(notifications) || "n"
                .equalsIgnoreCase(notifications))) {
            logger.warn("The config JobNotification is invalid, and set default JobNotification is yes");
            notifications = "yes";
        }
        if ("n".equalsIgnoreCase(notifications) || "no".equalsIgnoreCase(notifications)) {
            logger.warn("The config JobNotification is invalid, and set  JobNotification is no");
            notifications = "no";
        }
        
        String jobNotificationMessageAliveHour = p.getProperty(setingPropertiesKeys.JobNotificationMessageAliveHour
                .toString());
        // The parse only checks that the text is an integer, and the original string is kept. So
        // -5 passes, while an empty, missing or space-padded value such as " 12" becomes 24.
        try {
            int jobNotificationMessageAliveHourValue = Integer.parseInt(jobNotificationMessageAliveHour);
        } catch (Exception e) {
            logger.warn("The config jobNotificationMessageAliveHour is invalid, and set default jobNotificationMessageAliveHour is 24");
            jobNotificationMessageAliveHour = "24";
        }
        
        String globalAutoRefresh = p.getProperty(setingPropertiesKeys.GlobalAutoRefresh
                .toString());
        // Same rule as JobNotification: an invalid or missing value becomes yes, and any n/no
        // spelling becomes no.
        if (!("yes".equalsIgnoreCase(globalAutoRefresh) || "no".equalsIgnoreCase(globalAutoRefresh) || "y".equalsIgnoreCase(globalAutoRefresh) || "n"
                .equalsIgnoreCase(globalAutoRefresh))) {
            logger.warn("The config GlobalAutoRefresh is invalid, and set default GlobalAutoRefresh is yes");
            globalAutoRefresh = "yes";
        }
        if ("n".equalsIgnoreCase(globalAutoRefresh) || "no".equalsIgnoreCase(globalAutoRefresh)) {
            logger.warn("The config globalAutoRefresh is invalid, and set  globalAutoRefresh is no");
            globalAutoRefresh = "no";
        }
        
        String globalAutoRefreshInterval = p.getProperty(setingPropertiesKeys.GlobalAutoRefreshInterval.toString());
        // Same integer check as the alive hour, with 1 as the fallback; zero and negative values
        // are accepted.
        try {
            int globalAutoRefreshIntervalInt = Integer.parseInt(globalAutoRefreshInterval);
        } catch (Exception e) {
            logger.warn("The config globalAutoRefreshInterval is invalid, and set default globalAutoRefreshInterval is 1");
            globalAutoRefreshInterval = "1";
        }
        
        String vncGeomerty = p.getProperty(setingPropertiesKeys.VNCGeomerty.toString());
        if (null == vncGeomerty) {
            vncGeomerty = "1024x768";
        }
        // Exactly two parts around x or X are required, and 800X600 passes as written. 1024x
        // splits to one part because String.split drops trailing empty strings. x768 gives two
        // parts, but the empty first part fails parseInt. Both of these become 1024x768.
        if ((vncGeomerty.split("[xX]").length < 2) || (vncGeomerty.split("[xX]").length > 2)) {
            logger.warn("The config VNCGeomerty is invalid, and set default VNCGeomerty is 1024x768");
            vncGeomerty = "1024x768";
        } else {
            try {
                int x = Integer.parseInt(vncGeomerty.split("[xX]")[0]);
                int y = Integer.parseInt(vncGeomerty.split("[xX]")[1]);
            } catch (Exception e) {
                logger.warn("The config VNCGeomerty is invalid, and set default VNCGeomerty is 1024x768");
                vncGeomerty = "1024x768";
            }
        }
        
        String vncSession = p.getProperty(setingPropertiesKeys.VNCSession.toString());
        // The comparison is case-sensitive: only User or Job are kept, so user or a missing key
        // becomes User.
        if (!("User".equals(vncSession) || "Job".equals(vncSession))) {
            logger.warn("The config VNCSession is invalid, and set default VNCSession is User");
            vncSession = "User";
        }
        
        JSONObject jsonObj = new JSONObject();

        // The JSON is built by concatenation without escaping. This holds only because every value
        // above has been narrowed so that none can contain a quote or backslash. Each form becomes
        // {"records":[{"key":...,"value":...},{...}]} with two records.
        String formNotifications = "{\"records\":[{\"key\":\"notifications\", \"value\":\"" + notifications + "\"}";
        formNotifications += ",{\"key\":\"jobNotificationMessageAliveHour\", \"value\":\"" + jobNotificationMessageAliveHour + "\"}]}";

        JSONObject jsonNotifications = JSONUtil.fromObjectToJSONObject(formNotifications);
        jsonObj.put("formNotifications", jsonNotifications);

        String formAutoRefresh = "{\"records\":[{\"key\":\"globalAutoRefresh\", \"value\":\"" + globalAutoRefresh + "\"}";
        formAutoRefresh += ",{\"key\":\"globalAutoRefreshInterval\", \"value\":\"" + globalAutoRefreshInterval + "\"}]}";

        JSONObject jsonAutoRefresh = JSONUtil.fromObjectToJSONObject(formAutoRefresh);
        jsonObj.put("formAutoRefresh", jsonAutoRefresh);
        
        String formRemoteConsole = "{\"records\":[{\"key\":\"vncGeomerty\", \"value\":\"" + vncGeomerty + "\"}";
        formRemoteConsole += ",{\"key\":\"vncSession\", \"value\":\"" + vncSession + "\"}]}";
        
        JSONObject jsonRemoteConsole = JSONUtil.fromObjectToJSONObject(formRemoteConsole);
        jsonObj.put("formRemoteConsole", jsonRemoteConsole);
        
        if (logger.isDebugEnabled()) {
            logger.debug("Got the default page setting json data:\n " + jsonObj.toString());
        }
        return jsonObj;
    }
    
    /**
     * A null or blank path yields empty Properties rather than an error. An unreadable file is
     * logged and rethrown, and a stream that was opened is closed in finally on both paths.
     */
    private synchronized Properties getPropertiesByFile(String filePath) throws Exception {
        Properties p = new Properties();
        InputStream is = null;
        try {
            if (filePath != null && filePath.trim().length() > 0) {
                is = new FileInputStream(filePath.trim());
                p.load(is);
            }
        } catch (Exception e) {
            logger.error(".getPropertiesByFile.error:", e);
            throw e;
        } finally {
            if (is != null) {
                is.close();
            }
        }
        return p;
    }
    
    /**
     * Only non-null, non-empty fields overwrite their keys, so a partly filled object updates just
     * those settings. Values are stored as given, without the checks getSettingJson applies.
     * Method-level synchronization serialises saves on this instance. The properties are changed
     * before writePMCConf, and any failure is logged and rethrown.
     */
    public synchronized void saveSettingProperties(SettingConfigureVO settingConfigureVO) throws Exception {
        
        if (logger.isDebugEnabled()) {
            logger.debug("Apply the page setting into file pmc.conf.");
        }
        try {
            synchronized (this) {
                Properties p = GuiHelper.getInstance().getProps();

                if (null != settingConfigureVO.getNotifications() && !settingConfigureVO.getNotifications().isEmpty()) {
                    p.setProperty(setingPropertiesKeys.JobNotification
                            .toString(), settingConfigureVO.getNotifications());
                }
                if (null != settingConfigureVO.getJobNotificationMessageAliveHour() 
                        && !settingConfigureVO.getJobNotificationMessageAliveHour().isEmpty()) {
                    p.setProperty(setingPropertiesKeys.JobNotificationMessageAliveHour
                            .toString(), settingConfigureVO.getJobNotificationMessageAliveHour());
                }

                if (null != settingConfigureVO.getGlobalAutoRefresh() && !settingConfigureVO.getGlobalAutoRefresh().isEmpty()) {
                    p.setProperty(setingPropertiesKeys.GlobalAutoRefresh
                            .toString(), settingConfigureVO.getGlobalAutoRefresh());
                }

                if (null != settingConfigureVO.getGlobalAutoRefreshInterval() 
                        && !settingConfigureVO.getGlobalAutoRefreshInterval().isEmpty()) {
                    p.setProperty(setingPropertiesKeys.GlobalAutoRefreshInterval
                            .toString(), settingConfigureVO.getGlobalAutoRefreshInterval());
                }
                
                if (null != settingConfigureVO.getVncGeomerty() 
                        && !settingConfigureVO.getVncGeomerty().isEmpty()) {
                    p.setProperty(setingPropertiesKeys.VNCGeomerty
                            .toString(), settingConfigureVO.getVncGeomerty());
                }
                
                if (null != settingConfigureVO.getVncSession() 
                        && !settingConfigureVO.getVncSession().isEmpty()) {
                    p.setProperty(setingPropertiesKeys.VNCSession
                            .toString(), settingConfigureVO.getVncSession());
                }
                
            }
            GuiHelper.getInstance().writePMCConf();
        } catch (Exception e) {
            logger.error(".saveBrandProperties.error:", e);
            throw e;
        }
    }

}
