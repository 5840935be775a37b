/*
 * Bundles the user name, table ID and storage location that UserCustom's constructor reads to
 * choose its file. Values are stored unchecked; UserCustom validates the table ID and matches the
 * location exactly against CUSTOM and DEFAULT.
 */
package com.platform.gui.pac.util.usercustom;

import java.io.Serializable;

/**
 * 功能说明: 定义个关于保存用户配置的对象信息
 */
public class UserCustomInitParameter implements Serializable{

	/** serialVersionUID */
	private static final long serialVersionUID = 5356520435499611619L;

	private String userName;
	
	private String tableID;
	
	private String location;//file 存放位置
	
	public UserCustomInitParameter(String userName,String tableID,String location){
		this.userName = userName;
		this.tableID = tableID;
		this.location = location;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTableID() {
		return tableID;
	}

	public void setTableID(String tableID) {
		this.tableID = tableID;
	}

	public String getLocation() {
		// A null location reads as DEFAULT, so callers that never set one get the shared default
		// file.
		return location == null ? UserCustomBase.userCustomLocationDefault:location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	
	
}
