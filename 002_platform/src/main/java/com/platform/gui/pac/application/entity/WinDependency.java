package com.platform.gui.pac.application.entity;

/**
 * this class is to mapping the taget(values 'on','referTo') field of WinDependency tagType
 * name 'afterChange' an 'beforeInit' it contains the id value of the object it depends
 * also the script the logic to determine to execute some action 
 * also the linkedField to specify the IDs of the dependency on which this option is associated
 */
public class WinDependency {
	public static final String NODE_NAME = "winDependency";
	/**
	 * the value of the field could be 'afterChange', 'beforeInit'
	 * any thing else is invalid
	 */
	private String tagType;
	/**
	 * the script to determine to execute some action
	 * the value of this field could be T's or F's.
	 * T means this option is linked, and F otherwise
	 */
	private String script;
	/**
	 * the id value of the object which it depends
	 */
	private String dependencyID;
	/**
	 * the linked ids value split by ','
	 */
	private String linkedFieldID;
	/** 
	 * the types of the dependency fields to link to
	 */
	private String linkTypes;
	
	/**
	 * Whether this dependency is active; the no-argument constructor leaves it false.
	 */
	private boolean enabled;
	
	public WinDependency(String tagType, String script, 
			String dependencyID, String linkedFieldID,String linkTypes, boolean enabled) {
		super();
		this.tagType = tagType;
		this.script = script;
		this.dependencyID = dependencyID;
		this.linkedFieldID = linkedFieldID;
		this.linkTypes = linkTypes;
		this.enabled = enabled;
	}

	public WinDependency() {
		super();
	}

	public String getTagType() {
		return tagType;
	}
	public void setTagType(String tagType) {
		this.tagType = tagType;
	}
	public String getScript() {
		return script;
	}
	public void setScript(String script) {
		this.script = script;
	}
	public String getDependencyID() {
		return dependencyID;
	}
	public void setDependencyID(String dependencyID) {
		this.dependencyID = dependencyID;
	}
	public String getLinkTypes() {
		return linkTypes;
	}
	public void setLinkTypes(String linkTypes) {
		this.linkTypes = linkTypes;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getLinkedFieldID() {
		return linkedFieldID;
	}

	/**
	 * Stores the comma separated id list as one string; it is not split here.
	 */
	public void setLinkedFieldID(String linkedFieldIDs) {
		this.linkedFieldID = linkedFieldIDs;
	}
}
