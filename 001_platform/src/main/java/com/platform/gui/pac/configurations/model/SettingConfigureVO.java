/*
 * Carries the job page settings submitted for saving, one String per setting, each starting as
 * null. JobPageSettingService.saveSettingProperties writes a field into the configuration only
 * when it is non-null and non-empty, so an untouched field leaves the stored value as it was.
 */
package com.platform.gui.pac.configurations.model;

public class SettingConfigureVO {
    
    private String notifications = null;
    
    /**
     * Kept as text; it is checked to be an integer only when the settings are read back by
     * getSettingJson, not here.
     */
    private String jobNotificationMessageAliveHour = null;
    
    private String globalAutoRefresh = null;
    
    private String globalAutoRefreshInterval = null;
    
    /**
     * The getter and setter carry the same spelling, so anything resolving this property by name
     * must use vncGeomerty.
     */
    private String vncGeomerty = null;
    
    private String vncSession = null;

    public String getNotifications() {
        return notifications;
    }

    public void setNotifications(String notifications) {
        this.notifications = notifications;
    }

    public String getJobNotificationMessageAliveHour() {
        return jobNotificationMessageAliveHour;
    }

    public void setJobNotificationMessageAliveHour(String jobNotificationMessageAliveHour) {
        this.jobNotificationMessageAliveHour = jobNotificationMessageAliveHour;
    }

    public String getGlobalAutoRefresh() {
        return globalAutoRefresh;
    }

    public void setGlobalAutoRefresh(String globalAutoRefresh) {
        this.globalAutoRefresh = globalAutoRefresh;
    }

    public String getGlobalAutoRefreshInterval() {
        return globalAutoRefreshInterval;
    }

    public void setGlobalAutoRefreshInterval(String globalAutoRefreshInterval) {
        this.globalAutoRefreshInterval = globalAutoRefreshInterval;
    }

    public String getVncGeomerty() {
        return vncGeomerty;
    }

    public void setVncGeomerty(String vncGeomerty) {
        this.vncGeomerty = vncGeomerty;
    }

    public String getVncSession() {
        return vncSession;
    }

    public void setVncSession(String vncSession) {
        this.vncSession = vncSession;
    }
    

}
