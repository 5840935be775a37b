package com.platform.gui.pac.batchservice;

import java.util.ArrayList;
import java.util.List;

/**
 * A user group of the workload manager or of the operating system, with its members and its
 * administrators. The member arrays are the group's own lists: what a caller adds to them, the
 * group holds.
 */
public class UserGroup {
	private String name;
	private boolean LSFGroup;
	private ArrayList<String> memberList = new ArrayList<String>();
	private ArrayList<String> adminMemberList = new ArrayList<String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isLSFGroup() {
		return LSFGroup;
	}

	public void setLSFGroup(boolean LSFGroup) {
		this.LSFGroup = LSFGroup;
	}

	public List<String> getMemberList() {
		return memberList;
	}

	public void setMemberList(List<String> memberList) {
		this.memberList = memberList == null ? new ArrayList<String>() : new ArrayList<String>(memberList);
	}

	public List<String> getAdminMemberList() {
		return adminMemberList;
	}

	public void setAdminMemberList(List<String> adminMemberList) {
		this.adminMemberList = adminMemberList == null ? new ArrayList<String>() : new ArrayList<String>(adminMemberList);
	}

	public ArrayList<String> getMemberArray() {
		return memberList;
	}

	public ArrayList<String> getAdminMemberArray() {
		return adminMemberList;
	}
}
