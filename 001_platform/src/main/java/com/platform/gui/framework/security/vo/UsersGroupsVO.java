/*
 * Serializable value object for one row of a users-and-groups list, filled by the converter for
 * either a user or a group. objType tells which, and members, roles and their display twins hold
 * joined name strings.
 */
package com.platform.gui.framework.security.vo;

import java.io.Serializable;

/**
 * Value object holding either user or group info for display.
 *
 */
public class UsersGroupsVO implements Serializable{
    
	private static final long serialVersionUID = 1L;
   	
	private String objID;
    private String objName; 
    private String objType;
    private String members;
    private String displayMembers;
    private String roles;
    private String displayRoles;
    private boolean hasBuiltInRole;
    /**
     * Defaults to an empty string, so a VO whose email is never set returns "" rather than null.
     */
    private String userEmail = "";
    
    public String getUserEmail() {
		return userEmail;
	}
    public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}
    public UsersGroupsVO(){        
    }
    public UsersGroupsVO(String objID, String objName, 
    		String objType, String roles, String members, String userEmail) {
    	this.objID = objID;
    	this.objName = objName;
    	this.objType = objType;
    	this.roles = roles;
    	this.members = members;    	
    	this.userEmail = userEmail;
    }    
    /**
     * Leaves roles, members and display fields null and userEmail empty until setters run.
     */
    public UsersGroupsVO(String objID, String objName, String objType) {
    	this.objID = objID;
    	this.objName = objName;
    	this.objType = objType;
    }

    public String getObjID() {
        return objID;
    }
    public String getObjName() {
        return objName;
    }
    public String getObjType() {
        return objType;
    }
    public String getRoles() {
        return roles;
    }
    public String getDisplayRoles() {
        return displayRoles;
    }
    public String getMembers() {
        return members;
    }
    public String getDisplayMembers() {
        return displayMembers;
    }
    public void setObjID(String objID) {
        this.objID = objID;
    }
    public void setObjName(String objName) {
        this.objName = objName;
    }    
    public void setObjType(String objType) {
        this.objType = objType;
    }    
    public void setRoles(String roles) {
        this.roles = roles;
    }
    public void setDisplayRoles(String displayRoles) {
        this.displayRoles = displayRoles;
    }    
    public void setMembers(String members) {
        this.members = members;
    }
    /**
     * False unless set, and the converter sets it only for users holding a built-in role that is
     * not a default role.
     */
    public boolean getHasBuiltInRole() {
        return hasBuiltInRole;
    }
    public void setHasBuiltInRole(boolean hasBuiltInRole) {
        this.hasBuiltInRole = hasBuiltInRole;
    }    
    public void setDisplayMembers(String displayMembers) {
        this.displayMembers = displayMembers;
    }        
}
