package com.platform.gui.pac.job.model;

/**
 * A data repository (job directory or shared directory) from Repository.xml: type, name, path, owner, host and access settings.
 */
public class RepositoryBean {
	private String type;
	private String name;
	private String displayName;
	private String path;
	private String user;
	private String host;
	private String applicatoin;
	private String wrapper;
	private boolean accessLimit;
	private boolean userFlag;
	private boolean hasControlPermission;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getApplicatoin() {
		return applicatoin;
	}

	public void setApplicatoin(String applicatoin) {
		this.applicatoin = applicatoin;
	}

	public String getWrapper() {
		return wrapper;
	}

	public void setWrapper(String wrapper) {
		this.wrapper = wrapper;
	}

	public boolean isAccessLimit() {
		return accessLimit;
	}

	public void setAccessLimit(boolean accessLimit) {
		this.accessLimit = accessLimit;
	}

	public boolean isUserFlag() {
		return userFlag;
	}

	public void setUserFlag(boolean userFlag) {
		this.userFlag = userFlag;
	}

	public boolean isHasControlPermission() {
		return hasControlPermission;
	}

	public void setHasControlPermission(boolean hasControlPermission) {
		this.hasControlPermission = hasControlPermission;
	}
}
