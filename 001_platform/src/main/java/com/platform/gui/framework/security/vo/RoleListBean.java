package com.platform.gui.framework.security.vo;

import java.io.Serializable;

/**
 * A row of the role list: the role and how many groups and users it is assigned to.
 */
public class RoleListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String desc;
	private String displayName;
	private String displayDesc;
	private boolean builtIn;
	private int assignGroupsCount;
	private int assignUsersCount;
	private String assignGroups;
	private String assignUsers;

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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayDesc() {
		return displayDesc;
	}

	public void setDisplayDesc(String displayDesc) {
		this.displayDesc = displayDesc;
	}

	public boolean isBuiltIn() {
		return builtIn;
	}

	public void setBuiltIn(boolean builtIn) {
		this.builtIn = builtIn;
	}

	public int getAssignGroupsCount() {
		return assignGroupsCount;
	}

	public void setAssignGroupsCount(int assignGroupsCount) {
		this.assignGroupsCount = assignGroupsCount;
	}

	public int getAssignUsersCount() {
		return assignUsersCount;
	}

	public void setAssignUsersCount(int assignUsersCount) {
		this.assignUsersCount = assignUsersCount;
	}

	public String getAssignGroups() {
		return assignGroups;
	}

	public void setAssignGroups(String assignGroups) {
		this.assignGroups = assignGroups;
	}

	public String getAssignUsers() {
		return assignUsers;
	}

	public void setAssignUsers(String assignUsers) {
		this.assignUsers = assignUsers;
	}
}
