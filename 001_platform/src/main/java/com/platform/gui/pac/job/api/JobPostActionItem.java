package com.platform.gui.pac.job.api;

/**
 * An item in the job post-action items.
 * 
 */
public class JobPostActionItem {
    
    /**
     * Name of the post action
     */
    private String name;
    /**
     * Command type
     */
    private String cmdType;
    /**
     * Command value
     */
    private String cmdValue;
    /**
     * Enable status
     */
    private String enableStatus;
    /**
     * If the action is enabled
     */
    private boolean enable;
    
    /**
     * @return the name
     */
    public String getName() {
        return name;
    }
    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }
    /**
     * @return the cmdType
     */
    public String getCmdType() {
        return cmdType;
    }
    /**
     * @param cmdType the cmdType to set
     */
    public void setCmdType(String cmdType) {
        this.cmdType = cmdType;
    }
    /**
     * @return the cmdValue
     */
    public String getCmdValue() {
        return cmdValue;
    }
    /**
     * @param cmdValue the cmdValue to set
     */
    public void setCmdValue(String cmdValue) {
        this.cmdValue = cmdValue;
    }
    /**
     * @return the enableStatus
     */
    public String getEnableStatus() {
        return enableStatus;
    }
    /**
     * @param enableStatus the enableStatus to set
     */
    public void setEnableStatus(String enableStatus) {
        // enableStatus and enable are stored independently; setting one never updates the other.
        this.enableStatus = enableStatus;
    }
    /**
     * @return the enable
     */
    public boolean isEnable() {
        return enable;
    }
    /**
     * @param enable the enable to set
     */
    public void setEnable(boolean enable) {
        // This flag is a plain field with no default other than false, and nothing here derives it
        // from enableStatus.
        this.enable = enable;
    }
}
