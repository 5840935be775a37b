package com.platform.gui.pac.category.model;

/**
 * A user's own submission form, made from the submission template named templateName.
 */
public class SubmissionForm {

	private String id;
	private String name;
	private String owner;
	private String templateName;
	private String location;
	private String applicationName;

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

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	/** The path of the folder that holds the form's template. */
	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/** The application (template) name the form submits. */
	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	/** Entries of one database row are equal (the sets of folders, tags and definitions hold them). */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		return id != null && o instanceof SubmissionForm && id.equals(((SubmissionForm) o).getId());
	}

	@Override
	public int hashCode() {
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}
}
