package com.platform.gui.pac.job.model;

import java.util.List;

/**
 * An AND/OR node of a job dependency tree with the items it joins.
 */
public class JDLogicalItem extends JDItem {
	private String type;
	private List<JDItem> items;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<JDItem> getItems() {
		return items;
	}

	public void setItems(List<JDItem> items) {
		this.items = items;
	}
}
