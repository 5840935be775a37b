/*
 * Builds the lsf_cluster config file model with four sections in fixed order: clusterAdmins, host,
 * parameters and resourceMap. Each section gets one element whose attributes are its listed keys
 * without values, and only host is flagged to allow other sections. findAttribute and setAttribute
 * walk the sections in this same order.
 */
package com.platform.pws.model.lsfconfig;

import java.util.LinkedHashSet;
import java.util.Set;

import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "lsfConfigFile")
public class LSFClusterFile extends LSFConfigFile {
	private static final long serialVersionUID = 4686882792808149597L;
	public static final String ADMIN_SECTION_NAME = "clusterAdmins";
	public static final String HOST_SECTION_NAME = "host";
	public static final String PARAMS_SECTION_NAME = "parameters";
	public static final String RESOURCE_MAP_SECTION_NAME = "resourceMap";
	public static final String[] ADMIN_SECTION = { "Administrators" };
	/**
	 * These become the attribute keys of the seeded host element, in this order.
	 */
	public static final String[] HOST_SECTION = { "HOSTNAME", "model", "type",
			"server", "RESOURCES" };
	public static final String[] PARAMS_SECTION = { "LSF_HOST_ADDR_RANGE",
			"FLOAT_CLIENTS", "FLOAT_CLIENTS_ADDR_RANGE" };
	public static final String[] RESOURCE_MAP_SECTION = { "RESOURCENAME",
			"LOCATION" };

	public LSFClusterFile() {
		super();
		Set<Section> sectionSet = new LinkedHashSet<Section>();
		Section clusterAdminSection = new Section(ADMIN_SECTION_NAME);
		Section hostSection = new Section(HOST_SECTION_NAME);
		Section parametersSection = new Section(PARAMS_SECTION_NAME);
		Section resourceMapSection = new Section(RESOURCE_MAP_SECTION_NAME);
		this.setSectionAttributes(clusterAdminSection, ADMIN_SECTION);
		this.setSectionAttributes(hostSection, HOST_SECTION);
		hostSection.setAllowOtherSection(true);
		this.setSectionAttributes(parametersSection, PARAMS_SECTION);
		this.setSectionAttributes(resourceMapSection, RESOURCE_MAP_SECTION);
		sectionSet.add(clusterAdminSection);
		sectionSet.add(hostSection);
		sectionSet.add(parametersSection);
		sectionSet.add(resourceMapSection);
		this.setName("lsf_cluster");
		this.setSections(sectionSet);
	}
}
