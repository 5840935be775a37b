/*
 * Wraps a list of resource items, a folders element and a count attribute for JAXB XML binding.
 * Setting the list also sets the count, but setTotal can override it later. The getters are
 * excluded from binding, so each value is written once, from its field.
 */
package com.platform.gui.pac.webservice.model.submission;

import com.platform.gui.pac.category.model.view.FolderView;
import com.platform.gui.pac.category.model.view.SubmissionFormView;
import com.platform.gui.pac.category.model.view.SubmissionResourceView;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "submissionResources")
@XmlSeeAlso({ SubmissionResourceView.class, FolderView.class, SubmissionFormView.class })
public class SubmissionResources<E> {
	// Each item is written as its own element; the classes listed in XmlSeeAlso are known to the
	// binding context.
	@XmlAnyElement
	private List<E> submissionResources = new ArrayList<E>();
	// Written under its own root element name beside the list; an empty FolderView is present unless replaced.
	@XmlElementRef
	private FolderView folders = new FolderView();
	@XmlAttribute
	private int total;
	
	@XmlTransient
	public List<E> getSubmissionResource() {
		return submissionResources;
	}

	public void setSubmissionResources(List<E> submissionResources) {
		this.submissionResources = submissionResources;
		// A null list fails here, and the count matches the list only as of this call.
		this.total=submissionResources.size();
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
