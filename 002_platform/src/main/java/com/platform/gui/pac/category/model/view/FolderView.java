package com.platform.gui.pac.category.model.view;

import java.util.List;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * A folder of the category tree as the web services show it, with its sub folders.
 */
@XmlRootElement(name = "folder")
public class FolderView {

	private String id;
	private String name;
	private String desc;
	private List<FolderView> subfolders;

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

	public List<FolderView> getSubfolders() {
		return subfolders;
	}

	public void setSubfolders(List<FolderView> subfolders) {
		this.subfolders = subfolders;
	}
}
