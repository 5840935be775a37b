package com.platform.gui.pac.category.model;

import java.util.HashSet;
import java.util.Set;

/**
 * A user's tag on category resources; the tag named "favorite" holds the user's favourites.
 */
public class Tag {

	public static final String FAVORITE = "favorite";

	private String id;
	private String name;
	private String owner;
	private Set<Folder> folders = new HashSet<Folder>();
	private Set<FlowDefinition> flowDefinitions = new HashSet<FlowDefinition>();
	private Set<SubmissionTemplate> submissionTemplates = new HashSet<SubmissionTemplate>();
	private Set<SubmissionForm> submissionForms = new HashSet<SubmissionForm>();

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

	public Set<Folder> getFolders() {
		return folders;
	}

	public void setFolders(Set<Folder> folders) {
		this.folders = folders;
	}

	public Set<FlowDefinition> getFlowDefinitions() {
		return flowDefinitions;
	}

	public void setFlowDefinitions(Set<FlowDefinition> flowDefinitions) {
		this.flowDefinitions = flowDefinitions;
	}

	public Set<SubmissionTemplate> getSubmissionTemplates() {
		return submissionTemplates;
	}

	public void setSubmissionTemplates(Set<SubmissionTemplate> submissionTemplates) {
		this.submissionTemplates = submissionTemplates;
	}

	public Set<SubmissionForm> getSubmissionForms() {
		return submissionForms;
	}

	public void setSubmissionForms(Set<SubmissionForm> submissionForms) {
		this.submissionForms = submissionForms;
	}
}
