/*
 * Builds the lsf_shared configuration file model, preset with a single "resource" section whose
 * columns are the names in RESOURCE_SECTION.
 */
package com.platform.pws.model.lsfconfig;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.LinkedHashSet;
import java.util.Set;

@XmlRootElement(name = "lsfConfigFile")
public class LSFSharedFile extends LSFConfigFile {

	private static final long serialVersionUID = -3801602055279057650L;
	public static final String RESOURCE_SECTION_NAME = "resource";
	/**
	 * These column names are passed to setSectionAttributes in this order for the resource
	 * section.
	 */
	public static final String[] RESOURCE_SECTION = { "RESOURCENAME", "TYPE",
			"INTERVAL", "INCREASING", "CONSUMABLE", "DESCRIPTION", "RELEASE" };

	public static final int RESOURCE_TYPE_DEFAULT = 0;// use LSF default resource
	public static final int RESOURCE_TYPE_BOOLEAN = 1;// boolean resource
	public static final int RESOURCE_TYPE_NUMERIC = 2;// numeric resource
	public static final int RESOURCE_TYPE_STRING = 3;// string resource

	public LSFSharedFile() {
		this.setName("lsf_shared");
		// A LinkedHashSet keeps sections in insertion order, so the resource section comes first.
		Set<Section> sectionSet = new LinkedHashSet<Section>();
		Section section = new Section(RESOURCE_SECTION_NAME);
		this.setSectionAttributes(section, RESOURCE_SECTION);
		sectionSet.add(section);
		setSections(sectionSet);
	}
}
