/*
 * Builds the config file model named ego_conf: a single unnamed section, flagged to allow other
 * sections, with no predefined attribute keys.
 */
package com.platform.pws.model.lsfconfig;

import java.util.LinkedHashSet;
import java.util.Set;

import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "lsfConfigFile")
public class EgoFile extends LSFConfigFile {
	private static final long serialVersionUID = -7132119932258063810L;

	public EgoFile() {
		super();
		Set<Section> sectionSet = new LinkedHashSet<Section>();
		Section otherSection = new Section();
		otherSection.setAllowOtherSection(true);
		sectionSet.add(otherSection);
		this.setName("ego_conf");
		this.setSections(sectionSet);
	}
}
