package com.platform.gui.pac.util.customjobcolumn;

/**
 * The custom job list columns a site configures, as one named group.
 */
public class CustomJobColumnGroup {
	private String id;
	private String name;
	private CustomJobColumn[] columns;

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

	public CustomJobColumn[] getColumns() {
		return columns;
	}

	public void setColumns(CustomJobColumn[] columns) {
		this.columns = columns;
	}
}
