package com.platform.gui.pac.category.model;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A folder of the submission resource category tree: it holds sub folders (by parent id),
 * submission templates and flow definitions. The root folder has the id "00001".
 */
public class Folder {

	private String id;
	private String name;
	private String desc;
	private String parentId;
	private String location;
	private String changer;
	private Date lastModified;
	private Set<SubmissionTemplate> submissionTemplates = new HashSet<SubmissionTemplate>();
	private Set<FlowDefinition> flowDefinitions = new HashSet<FlowDefinition>();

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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/** The path of the folder from the root, e.g. "/Root/Sub". */
	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getChanger() {
		return changer;
	}

	public void setChanger(String changer) {
		this.changer = changer;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}

	public Set<SubmissionTemplate> getSubmissionTemplates() {
		return submissionTemplates;
	}

	public void setSubmissionTemplates(Set<SubmissionTemplate> submissionTemplates) {
		this.submissionTemplates = submissionTemplates;
	}

	public Set<FlowDefinition> getFlowDefinitions() {
		return flowDefinitions;
	}

	public void setFlowDefinitions(Set<FlowDefinition> flowDefinitions) {
		this.flowDefinitions = flowDefinitions;
	}

	public String toString() {
		return "Folder[" + id + ", " + name + "]";
	}

	/** Entries of one database row are equal (the sets of folders, tags and definitions hold them). */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		return id != null && o instanceof Folder && id.equals(((Folder) o).getId());
	}

	@Override
	public int hashCode() {
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}
}
