package com.platform.gui.pac.application.model;

import java.util.List;

/**
 * A submission template or form as the application lists show it; a folder node holds its sub nodes.
 */
public class AppFormTemplate {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	private List<AppFormTemplate> subNodes;

	public List<AppFormTemplate> getSubNodes() {
		return subNodes;
	}

	public void setSubNodes(List<AppFormTemplate> subNodes) {
		this.subNodes = subNodes;
	}

	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	private String owner;

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	private String displayName;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	private String modifier;

	public String getModifier() {
		return modifier;
	}

	public void setModifier(String modifier) {
		this.modifier = modifier;
	}

	private String lastModified;

	public String getLastModified() {
		return lastModified;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	private boolean isDefault;

	public boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	private String icon;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	private String virtualFolderPath;

	public String getVirtualFolderPath() {
		return virtualFolderPath;
	}

	public void setVirtualFolderPath(String virtualFolderPath) {
		this.virtualFolderPath = virtualFolderPath;
	}

	private String category;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	private String filePath;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	private String relativePath;

	public String getRelativePath() {
		return relativePath;
	}

	public void setRelativePath(String relativePath) {
		this.relativePath = relativePath;
	}

	private String actionURL;

	public String getActionURL() {
		return actionURL;
	}

	public void setActionURL(String actionURL) {
		this.actionURL = actionURL;
	}

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	private String virtualFolderDesc;

	public String getVirtualFolderDesc() {
		return virtualFolderDesc;
	}

	public void setVirtualFolderDesc(String virtualFolderDesc) {
		this.virtualFolderDesc = virtualFolderDesc;
	}

	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	private int displayNameIndex;

	public int getDisplayNameIndex() {
		return displayNameIndex;
	}

	public void setDisplayNameIndex(int displayNameIndex) {
		this.displayNameIndex = displayNameIndex;
	}

	private int nameIndex;

	public int getNameIndex() {
		return nameIndex;
	}

	public void setNameIndex(int nameIndex) {
		this.nameIndex = nameIndex;
	}

	private boolean isFavorite;

	public boolean getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	private String flowDefinitionName;

	public String getFlowDefinitionName() {
		return flowDefinitionName;
	}

	public void setFlowDefinitionName(String flowDefinitionName) {
		this.flowDefinitionName = flowDefinitionName;
	}

	private boolean isFolder;

	public boolean getIsFolder() {
		return isFolder;
	}

	public void setIsFolder(boolean isFolder) {
		this.isFolder = isFolder;
	}

	private boolean isTemplate;

	public boolean getIsTemplate() {
		return isTemplate;
	}

	public void setIsTemplate(boolean isTemplate) {
		this.isTemplate = isTemplate;
	}

	private String parentFolderId;

	public String getParentFolderId() {
		return parentFolderId;
	}

	public void setParentFolderId(String parentFolderId) {
		this.parentFolderId = parentFolderId;
	}
}
