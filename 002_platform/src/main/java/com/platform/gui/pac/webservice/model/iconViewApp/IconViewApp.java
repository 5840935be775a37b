package com.platform.gui.pac.webservice.model.iconViewApp;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * An application as the application icon view shows it.
 */
@XmlRootElement(name = "IconViewApp")
public class IconViewApp {

	private String category;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	private String localApp;

	public String getLocalApp() {
		return localApp;
	}

	public void setLocalApp(String localApp) {
		this.localApp = localApp;
	}

	private String runningOS;

	public String getRunningOS() {
		return runningOS;
	}

	public void setRunningOS(String runningOS) {
		this.runningOS = runningOS;
	}

	private String fileExtensions;

	public String getFileExtensions() {
		return fileExtensions;
	}

	public void setFileExtensions(String fileExtensions) {
		this.fileExtensions = fileExtensions;
	}

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private String flowDefinitionName;

	public String getFlowDefinitionName() {
		return flowDefinitionName;
	}

	public void setFlowDefinitionName(String flowDefinitionName) {
		this.flowDefinitionName = flowDefinitionName;
	}

	private String owner;

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	private String dbid;

	public String getDbid() {
		return dbid;
	}

	public void setDbid(String dbid) {
		this.dbid = dbid;
	}

	private boolean isFavorite;

	public boolean getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	private String winAppInstallPath;

	public String getWinAppInstallPath() {
		return winAppInstallPath;
	}

	public void setWinAppInstallPath(String winAppInstallPath) {
		this.winAppInstallPath = winAppInstallPath;
	}

	private String linuxAppInstallPath;

	public String getLinuxAppInstallPath() {
		return linuxAppInstallPath;
	}

	public void setLinuxAppInstallPath(String linuxAppInstallPath) {
		this.linuxAppInstallPath = linuxAppInstallPath;
	}

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	private String icon;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	private String application;

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	private String filePath;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	private String actionURL;

	public String getActionURL() {
		return actionURL;
	}

	public void setActionURL(String actionURL) {
		this.actionURL = actionURL;
	}
}
