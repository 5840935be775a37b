package com.platform.gui.pac.category.model;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A submission template (application) as the category tree files it; its forms are the
 * users' own forms made from it. The name is the template's file name (without ".xml").
 */
public class SubmissionTemplate {

	private String id;
	private String name;
	private String applicationName;
	private String category;
	private String changer;
	private String flowDefintionName;
	private String icon;
	private String agentType;
	private String type;
	private Boolean status = Boolean.FALSE;
	private Date lastModified;
	private boolean defaultTemplate;
	private String virtualFolderPath;
	private Set<SubmissionForm> forms = new HashSet<SubmissionForm>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** The database key, as the favourites hold it. */
	public String getDbid() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getChanger() {
		return changer;
	}

	public void setChanger(String changer) {
		this.changer = changer;
	}

	/** "owner:name" of the flow definition the template submits, if any. */
	public String getFlowDefintionName() {
		return flowDefintionName;
	}

	public void setFlowDefintionName(String flowDefintionName) {
		this.flowDefintionName = flowDefintionName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getAgentType() {
		return agentType;
	}

	public void setAgentType(String agentType) {
		this.agentType = agentType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/** true: published, false: draft. */
	public Boolean getStatus() {
		return status;
	}

	public void setStatus(Boolean status) {
		this.status = status;
	}

	public void setStatus(boolean status) {
		this.status = Boolean.valueOf(status);
	}

	public Date getLastModified() {
		return lastModified;
	}

	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}

	/** A template shipped with the product rather than made by an administrator. */
	public boolean isDefault() {
		return defaultTemplate;
	}

	public void setDefault(boolean defaultTemplate) {
		this.defaultTemplate = defaultTemplate;
	}

	public Set<SubmissionForm> getForms() {
		return forms;
	}

	public void setForms(Set<SubmissionForm> forms) {
		this.forms = forms;
	}

	/** The path of the category folder the template was filed in when it was converted. */
	public String getVirtualFolderPath() {
		return virtualFolderPath;
	}

	public void setVirtualFolderPath(String virtualFolderPath) {
		this.virtualFolderPath = virtualFolderPath;
	}

	/** Entries of one database row are equal (the sets of folders, tags and definitions hold them). */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		return id != null && o instanceof SubmissionTemplate && id.equals(((SubmissionTemplate) o).getId());
	}

	@Override
	public int hashCode() {
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}
}
