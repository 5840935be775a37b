package com.platform.gui.pac.dataexplore.model;

/**
 * A node of the data explorer tree (favorites, job directory, shared directories, hosts and their folders): its id, name and whether it has children.
 */
public class FileItem {
	private String id;
	private String name;
	private boolean hasItems = true;

	public FileItem() {
	}

	public FileItem(String id, String name) {
		this.id = id;
		this.name = name;
	}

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

	public boolean isHasItems() {
		return hasItems;
	}

	public void setHasItems(boolean hasItems) {
		this.hasItems = hasItems;
	}
}
