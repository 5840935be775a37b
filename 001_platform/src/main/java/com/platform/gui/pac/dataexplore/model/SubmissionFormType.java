/*
 * Kinds of submission form; CustomSubmissionForm uses CUSTOM.
 */
package com.platform.gui.pac.dataexplore.model;

public enum SubmissionFormType {
	DEFAULT, CUSTOM
}
