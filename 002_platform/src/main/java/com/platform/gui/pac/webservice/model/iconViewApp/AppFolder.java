package com.platform.gui.pac.webservice.model.iconViewApp;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

import java.util.ArrayList;

/**
 * A folder of the application icon view, with its applications and sub folders.
 */
@XmlRootElement(name = "AppFolder")
public class AppFolder {

	private List<IconViewApp> applications = new ArrayList<IconViewApp>();

	public List<IconViewApp> getApplications() {
		return applications;
	}

	public void setApplications(List<IconViewApp> applications) {
		this.applications = applications;
	}

	private List<AppFolder> subFolders = new ArrayList<AppFolder>();

	public List<AppFolder> getSubFolders() {
		return subFolders;
	}

	public void setSubFolders(List<AppFolder> subFolders) {
		this.subFolders = subFolders;
	}

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	private String dbid;

	public String getDbid() {
		return dbid;
	}

	public void setDbid(String dbid) {
		this.dbid = dbid;
	}

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	private boolean isFavorite;

	public boolean getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}
}
