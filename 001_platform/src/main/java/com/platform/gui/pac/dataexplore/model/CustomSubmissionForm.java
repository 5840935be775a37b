/*
 * Submission form of type CUSTOM that holds a nested SubmissionForm, a property file name and its
 * loaded Properties.
 */
package com.platform.gui.pac.dataexplore.model;

import java.util.Properties;

public class CustomSubmissionForm extends SubmissionForm {

	private SubmissionForm submissionForm;
	private String propertyFile;
	private Properties properties;

	public CustomSubmissionForm() {
		// Sets the inherited type field so every instance reports CUSTOM.
		super.type = SubmissionFormType.CUSTOM;
	}

	public SubmissionForm getSubmissionForm() {
		return submissionForm;
	}

	public void setSubmissionForm(SubmissionForm submissionForm) {
		this.submissionForm = submissionForm;
	}

	public String getPropertyFile() {
		return propertyFile;
	}

	public void setPropertyFile(String propertyFile) {
		this.propertyFile = propertyFile;
	}

	public Properties getProperties() {
		return properties;
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}
}
