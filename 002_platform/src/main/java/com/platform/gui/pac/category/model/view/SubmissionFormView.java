package com.platform.gui.pac.category.model.view;


import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * A folder, submission template or user form as the submission form list shows it.
 */
@XmlRootElement(name = "submissionForm")
public class SubmissionFormView {

	private String id;
	private String name;
	private int nameIndex;
	private String description;
	private String category;
	private String icon;
	private String owner;
	private String applicationName;
	private String actualAppName;
	private String definitionName;
	private String actionURL;
	private String filePath;
	private String locationPath;
	private String parentFolderId;
	private int formSize;
	private boolean isFolder;
	private boolean isForm;
	private boolean isTemplate;
	private boolean isFavorite;
	private boolean isDefault;
	private boolean hasForms;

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

	public int getNameIndex() {
		return nameIndex;
	}

	public void setNameIndex(int nameIndex) {
		this.nameIndex = nameIndex;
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

	public String getActualAppName() {
		return actualAppName;
	}

	public void setActualAppName(String actualAppName) {
		this.actualAppName = actualAppName;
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

	public int getFormSize() {
		return formSize;
	}

	public void setFormSize(int formSize) {
		this.formSize = formSize;
	}

	public boolean getIsFolder() {
		return isFolder;
	}

	public void setIsFolder(boolean isFolder) {
		this.isFolder = isFolder;
	}

	public boolean getIsForm() {
		return isForm;
	}

	public void setIsForm(boolean isForm) {
		this.isForm = isForm;
	}

	public boolean getIsTemplate() {
		return isTemplate;
	}

	public void setIsTemplate(boolean isTemplate) {
		this.isTemplate = isTemplate;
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
