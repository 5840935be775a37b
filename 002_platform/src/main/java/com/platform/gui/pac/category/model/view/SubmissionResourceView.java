package com.platform.gui.pac.category.model.view;

import java.util.List;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * A folder, submission template or flow definition as the submission resource list shows it.
 */
@XmlRootElement(name = "submissionResource")
public class SubmissionResourceView {

	private String id;
	private String dbId;
	private String name;
	private String description;
	private String category;
	private String icon;
	private String owner;
	private String applicationName;
	private String definitionName;
	private String actionURL;
	private String filePath;
	private String relativePath;
	private String locationPath;
	private String parentFolderId;
	private String lastModify;
	private String moidifier;
	private String basedFlowDefintionName;
	private List<String> basedFlowDefinitionVersions;
	private int instancesSize;
	private boolean isFolder;
	private boolean isDefinition;
	private boolean isDraft;
	private boolean isFavorite;
	private boolean isDefault;
	private boolean hasForms;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDbId() {
		return dbId;
	}

	public void setDbId(String dbId) {
		this.dbId = dbId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getDefinitionName() {
		return definitionName;
	}

	public void setDefinitionName(String definitionName) {
		this.definitionName = definitionName;
	}

	public String getActionURL() {
		return actionURL;
	}

	public void setActionURL(String actionURL) {
		this.actionURL = actionURL;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getRelativePath() {
		return relativePath;
	}

	public void setRelativePath(String relativePath) {
		this.relativePath = relativePath;
	}

	public String getLocationPath() {
		return locationPath;
	}

	public void setLocationPath(String locationPath) {
		this.locationPath = locationPath;
	}

	public String getParentFolderId() {
		return parentFolderId;
	}

	public void setParentFolderId(String parentFolderId) {
		this.parentFolderId = parentFolderId;
	}

	public String getLastModify() {
		return lastModify;
	}

	public void setLastModify(String lastModify) {
		this.lastModify = lastModify;
	}

	public String getMoidifier() {
		return moidifier;
	}

	public void setMoidifier(String moidifier) {
		this.moidifier = moidifier;
	}

	public String getBasedFlowDefintionName() {
		return basedFlowDefintionName;
	}

	public void setBasedFlowDefintionName(String basedFlowDefintionName) {
		this.basedFlowDefintionName = basedFlowDefintionName;
	}

	public List<String> getBasedFlowDefinitionVersions() {
		return basedFlowDefinitionVersions;
	}

	public void setBasedFlowDefinitionVersions(List<String> basedFlowDefinitionVersions) {
		this.basedFlowDefinitionVersions = basedFlowDefinitionVersions;
	}

	public int getInstancesSize() {
		return instancesSize;
	}

	public void setInstancesSize(int instancesSize) {
		this.instancesSize = instancesSize;
	}

	public boolean getIsFolder() {
		return isFolder;
	}

	public void setIsFolder(boolean isFolder) {
		this.isFolder = isFolder;
	}

	public boolean getIsDefinition() {
		return isDefinition;
	}

	public void setIsDefinition(boolean isDefinition) {
		this.isDefinition = isDefinition;
	}

	public boolean getIsDraft() {
		return isDraft;
	}

	public void setIsDraft(boolean isDraft) {
		this.isDraft = isDraft;
	}

	public boolean getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	public boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public boolean getHasForms() {
		return hasForms;
	}

	public void setHasForms(boolean hasForms) {
		this.hasForms = hasForms;
	}
}
