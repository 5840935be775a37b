/*
 * Builds the default lsf_shared configuration file model: it names the file and gives it a single
 * section called resource whose columns are the names in RESOURCE_SECTION, leaving rows to be
 * added later.
 */
package com.platform.pws.model.lsfconfig;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "lsfConfigFile")
public class LSFSharedFile extends LSFConfigFile {
	
	private static final long serialVersionUID = -3801602055279057650L;

	public static final String RESOURCE_SECTION_NAME = "resource";
	public static final String[] RESOURCE_SECTION = new String[] {
		"RESOURCENAME", "TYPE", "INTERVAL", "INCREASING"
		, "CONSUMABLE", "DESCRIPTION", "RELEASE"
	};
	
	/**
	 * Integer codes for a resource's type; RESOURCE_TYPE_DEFAULT is 0 and the named types run 1 to
	 * 3.
	 */
	public static final int RESOURCE_TYPE_DEFAULT = 0;
	public static final int RESOURCE_TYPE_BOOLEAN = 1;
	public static final int RESOURCE_TYPE_NUMERIC = 2;
	public static final int RESOURCE_TYPE_STRING = 3;

    public LSFSharedFile() {
    	setName("lsf_shared");
    	
    	Set<Section> sectionSet = new LinkedHashSet<Section>();
    	
    	Section resourceSection = new Section(RESOURCE_SECTION_NAME);
    	setSectionAttributes(resourceSection, RESOURCE_SECTION);
    	sectionSet.add(resourceSection);
    	
    	setSections(sectionSet);
    }
}
