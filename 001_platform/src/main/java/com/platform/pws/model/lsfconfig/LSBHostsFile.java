/*
 * Builds the lsb_hosts config file model with two sections, host and then hostGroup. Each section
 * is seeded with one element holding its listed keys with no values, and only the host section is
 * flagged to allow other sections.
 */
package com.platform.pws.model.lsfconfig;

import java.util.LinkedHashSet;
import java.util.Set;

import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "lsfConfigFile")
public class LSBHostsFile extends LSFConfigFile {
	private static final long serialVersionUID = 4745892767972647975L;
	public static final String HOSTS_SECTION_NAME = "host";
	public static final String HOSTGROUP_SECTION_NAME = "hostGroup";
	/**
	 * The seeded element keeps its keys in a LinkedHashSet, so the order of this array becomes the
	 * attribute order.
	 */
	public static final String[] HOSTS_SECTION = new String[] { "HOST_NAME",
			"MXJ", "r15s", "r1m", "r15m", "ut", "pg", "io", "ls", "it", "tmp",
			"swp", "mem" };
	public static final String[] HOSTGROUP_SECTION = new String[] {
			"GROUP_NAME", "GROUP_MEMBER", "GROUP_ADMIN", "CONDENSE" };
	/**
	 * A flat list that draws keys from both sections and does not record which section each key
	 * belongs to.
	 */
	public static final String[] TIME_BASED_CONFIGS = { "HOST_NAME", "MXJ",
			"GROUP_NAME", "GROUP_MEMBER", "GROUP_ADMIN", "CONDENSE" };
	public LSBHostsFile() {
		super();
		Set<Section> sectionSet = new LinkedHashSet<Section>();
		Section hostsSection = new Section(HOSTS_SECTION_NAME);
		hostsSection.setAllowOtherSection(true);
		Section hostGroupSection = new Section(HOSTGROUP_SECTION_NAME);
		this.setSectionAttributes(hostsSection, HOSTS_SECTION);
		this.setSectionAttributes(hostGroupSection, HOSTGROUP_SECTION);
		sectionSet.add(hostsSection);
		sectionSet.add(hostGroupSection);
		this.setName("lsb_hosts");
		this.setSections(sectionSet);
	}
}
