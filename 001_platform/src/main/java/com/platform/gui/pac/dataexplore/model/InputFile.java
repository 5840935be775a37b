package com.platform.gui.pac.dataexplore.model;

import java.util.Date;

/**
 * A file a user picks as input of a submission: host and path (fullName is "host:path"), name, type, size, owner, permissions and time.
 */
public class InputFile {
	private int id;
	private String fullName;
	private String host;
	private String path;
	private String name;
	private String absolutePath;
	private String type;
	private Long size;
	private String sizeExp;
	private String owner;
	private String group;
	private String permission;
	private Date modifyTime;
	private String modifyTimeStr;
	private boolean favorite;
	private boolean inputFile;

	public InputFile() {
	}

	/** From "host:path" or a plain path. */
	public InputFile(String fullName) {
		this.fullName = fullName;
		String p = fullName;
		int colon = fullName.indexOf(':');
		if (colon > 0 && fullName.indexOf('/') > colon) {
			this.host = fullName.substring(0, colon);
			p = fullName.substring(colon + 1);
		}
		this.path = p;
		this.absolutePath = p;
		this.name = p.substring(p.lastIndexOf('/') + 1);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public String getSizeExp() {
		return sizeExp;
	}

	public void setSizeExp(String sizeExp) {
		this.sizeExp = sizeExp;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public Date getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getModifyTimeStr() {
		return modifyTimeStr;
	}

	public void setModifyTimeStr(String modifyTimeStr) {
		this.modifyTimeStr = modifyTimeStr;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public boolean isInputFile() {
		return inputFile;
	}

	public void setInputFile(boolean inputFile) {
		this.inputFile = inputFile;
	}

	public void setSize(long size) {
		this.size = size;
	}
}
