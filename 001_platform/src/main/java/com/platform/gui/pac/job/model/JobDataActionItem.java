/*
 * Plain bean describing one action: identifier, name, command type and value, description, three
 * enable settings and a console setting. All values are kept as strings and pass through trivial
 * getters and setters unchanged.
 */
package com.platform.gui.pac.job.model;

public class JobDataActionItem {

    private String id;
    private String name;
    private String cmdType;
    private String cmdValue;
    private String description;
    /**
     * The enable and console settings are strings, not booleans, so no value is checked or
     * converted here; callers decide how each is read.
     */
    private String enableMulti;
    private String enableApp;
    private String enableType;
    private String console;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCmdType() {
        return cmdType;
    }

    public void setCmdType(String cmdType) {
        this.cmdType = cmdType;
    }

    public String getCmdValue() {
        return cmdValue;
    }

    public void setCmdValue(String cmdValue) {
        this.cmdValue = cmdValue;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEnableMulti() {
        return enableMulti;
    }

    public void setEnableMulti(String enableMulti) {
        this.enableMulti = enableMulti;
    }

    public String getEnableApp() {
        return enableApp;
    }

    public void setEnableApp(String enableApp) {
        this.enableApp = enableApp;
    }

    public String getEnableType() {
        return enableType;
    }

    public void setEnableType(String enableType) {
        this.enableType = enableType;
    }

    public String getConsole() {
        return console;
    }

    public void setConsole(String console) {
        this.console = console;
    }

}
