package com.platform.gui.pac.application.entity;

/**
 * The dependency entity model
 * 
 */
public class Dependency {
	/**
	 * Element name looked up under an option element by Option.parseDependency.
	 */
	public final static String NODE_NAME = "dependency";
	
	/**
	 * Set by Option.parseDependency to the type of the owning option.
	 */
	private String tagType; // Type of the field that owns this dependency
	private String script;
	private String dependencyID;
	private String linkedFieldID;
	private String linkTypes;
	private boolean enabled;

	

	/**
	 * Initialization method
	 * @param tagType
	 * @param script
	 * @param dependencyID
	 * @param linkedFieldID
	 * @param linkTypes
	 * @param enabled
	 */
	public Dependency(String tagType, String script, String dependencyID, String linkedFieldID, String linkTypes,
			boolean enabled) {
		this.tagType = tagType;
		this.script = script;
		this.dependencyID = dependencyID;
		this.linkedFieldID = linkedFieldID;
		this.linkTypes = linkTypes;
		this.enabled = enabled;
	}

	public Dependency() {
        super();
    }

    /**
	 * Get field type
	 * @return
	 */
	public String getTagType() {
		return tagType;
	}

	/**
	 * set field type
	 * @param tagType
	 */
	public void setTagType(String tagType) {
		this.tagType = tagType;
	}

	/**
	 * Get dependency script
	 * @return
	 */
	public String getScript() {
		return script;
	}

	/**
	 * Set dependency script
	 * @param script
	 */
	public void setScript(String script) {
		this.script = script;
	}

	/**
	 * Get dependency field ID
	 * @return
	 */
	public String getDependencyID() {
		return dependencyID;
	}

	/**
	 * Set dependency field ID
	 * @param dependencyID
	 */
	public void setDependencyID(String dependencyID) {
		this.dependencyID = dependencyID;
	}

	/**
	 * Get dependency type
	 * @return
	 */
	public String getLinkTypes() {
		return linkTypes;
	}

	/**
	 * Set dependency type
	 * @param linkTypes
	 */
	public void setLinkTypes(String linkTypes) {
		this.linkTypes = linkTypes;
	}

	/**
	 * Get whether the dependency item is enabled
	 * @return
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Set dependency item enabled or not
	 * @param enabled
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Get dependency linked field ID
	 * @return
	 */
	public String getLinkedFieldID() {
		return linkedFieldID;
	}

	/**
	 * Set dependency linked field ID
	 * @param linkedFieldID
	 */
	public void setLinkedFieldID(String linkedFieldID) {
		this.linkedFieldID = linkedFieldID;
	}

}
