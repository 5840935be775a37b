/*
 * JAXB root element "submissionResources" that carries a generic list of resource views, one
 * FolderView and a total count as an attribute. The getters are marked @XmlTransient so JAXB binds
 * only the annotated fields. @XmlSeeAlso registers the three view classes with the JAXB context so
 * it knows them when binding the generic list and folder.
 */
package com.platform.gui.pac.webservice.model.submission;

import com.platform.gui.pac.category.model.view.FolderView;
import com.platform.gui.pac.category.model.view.SubmissionFormView;
import com.platform.gui.pac.category.model.view.SubmissionResourceView;

import jakarta.xml.bind.annotation.XmlAnyElement;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement(name = "submissionResources")
@XmlSeeAlso({
	SubmissionResourceView.class,
	FolderView.class,
	SubmissionFormView.class
})
public class SubmissionResources<E> {
	@XmlAnyElement
	private List<E> submissionResources = new ArrayList<E>();
	@XmlAnyElement
	private FolderView folders = new FolderView();
	@XmlAttribute
	private int total;

	@XmlTransient
	public List<E> getSubmissionResource() {
		return submissionResources;
	}

	// Replaces the list and resets total to its size, so a later setTotal call overrides the
	// count. A null list throws NullPointerException from size().
	public void setSubmissionResources(List<E> submissionResources) {
		this.submissionResources = submissionResources;
		this.total = submissionResources.size();
	}

	@XmlTransient
	public FolderView getFolders() {
		return folders;
	}

	public void setFolders(FolderView folders) {
		this.folders = folders;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	@XmlTransient
	public int getTotal() {
		return total;
	}
}
