/*
 * Builds the lsb_params config file model: one parameters section, flagged to allow other
 * sections, seeded with one element whose attributes are the listed keys without values.
 */
package com.platform.pws.model.lsfconfig;

import java.util.LinkedHashSet;
import java.util.Set;

import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "lsfConfigFile")
public class LSBParamsFile extends LSFConfigFile {
	private static final long serialVersionUID = -5700149145747664877L;
	public static final String PARAMS_SECTION_NAME = "parameters";
	public static final String[] PARAMS_SECTION = new String[]{"DEFAULT_QUEUE","MBD_SLEEP_TIME","SBD_SLEEP_TIME","JOB_ACCEPT_INTERVAL","CLEAN_PERIOD","MAX_JOB_NUM","MAX_USER_PRIORITY"};
	/**
	 * Refers to the same array object as PARAMS_SECTION, so writing an element through either name
	 * changes both.
	 */
	public static final String[] TIME_BASED_CONFIGS = PARAMS_SECTION;
	public LSBParamsFile() {
		super();
		Set<Section> sectionSet = new LinkedHashSet<Section>();
		Section paramSection = new Section(PARAMS_SECTION_NAME);
		paramSection.setAllowOtherSection(true);
		this.setSectionAttributes(paramSection, PARAMS_SECTION);
		sectionSet.add(paramSection);
		this.setName("lsb_params");
		this.setSections(sectionSet);
	}
}
