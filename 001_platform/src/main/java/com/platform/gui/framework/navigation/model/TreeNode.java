package com.platform.gui.framework.navigation.model;

import java.util.List;

/**
 * A node of the navigation tree of the main page: what it shows, the page it opens (url, param, or the layout of layoutSourceId), and its children (or the url they are loaded from).
 */
public class TreeNode {

	private String id;
	private String label;
	private String url;
	private String param;
	private String status;
	private String layoutSourceId;
	private String tabGroup;
	private String childUrl;
	private boolean disabled;
	private List<TreeNode> child;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLayoutSourceId() {
		return layoutSourceId;
	}

	public void setLayoutSourceId(String layoutSourceId) {
		this.layoutSourceId = layoutSourceId;
	}

	public String getTabGroup() {
		return tabGroup;
	}

	public void setTabGroup(String tabGroup) {
		this.tabGroup = tabGroup;
	}

	public String getChildUrl() {
		return childUrl;
	}

	public void setChildUrl(String childUrl) {
		this.childUrl = childUrl;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public List<TreeNode> getChild() {
		return child;
	}

	public void setChild(List<TreeNode> child) {
		this.child = child;
	}
}
