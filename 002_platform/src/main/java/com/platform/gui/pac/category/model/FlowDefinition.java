package com.platform.gui.pac.category.model;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A flow definition as the category tree files it: owner and name identify the flow on the
 * job-flow server; draft, published and deleted give its state; the submission templates are
 * those built on it.
 */
public class FlowDefinition {

	private String id;
	private String name;
	private String owner;
	private boolean draft;
	private boolean published;
	private boolean deleted;
	private String status;
	private String changer;
	private Date lastModified;
	private String defaultVersion;
	private String location;
	private Map<String, String> attributes = new HashMap<String, String>();
	private Set<SubmissionTemplate> submissionTemplates = new HashSet<SubmissionTemplate>();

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

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public boolean getDraft() {
		return draft;
	}

	public void setDraft(boolean draft) {
		this.draft = draft;
	}

	public boolean getPublished() {
		return published;
	}

	public void setPublished(boolean published) {
		this.published = published;
	}

	public boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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

	public String getDefaultVersion() {
		return defaultVersion;
	}

	public void setDefaultVersion(String defaultVersion) {
		this.defaultVersion = defaultVersion;
	}

	/** The path of the folder that holds the definition. */
	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, String> attributes) {
		this.attributes = attributes;
	}

	public Set<SubmissionTemplate> getSubmissionTemplates() {
		return submissionTemplates;
	}

	public void setSubmissionTemplates(Set<SubmissionTemplate> submissionTemplates) {
		this.submissionTemplates = submissionTemplates;
	}

	/** Entries of one database row are equal (the sets of folders, tags and definitions hold them). */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		return id != null && o instanceof FlowDefinition && id.equals(((FlowDefinition) o).getId());
	}

	@Override
	public int hashCode() {
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}
}
