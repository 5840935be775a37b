/*
 * Builds the lsf_conf config file model: one unnamed section, flagged to allow other sections,
 * seeded with one element whose attributes are the LSF_CONF_SECTION keys in order, without values.
 */
package com.platform.pws.model.lsfconfig;

import java.util.LinkedHashSet;
import java.util.Set;

import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "lsfConfigFile")
public class LSFConfFile extends LSFConfigFile {
	private static final long serialVersionUID = -7281164327681915184L;
	public static final String[] LSF_CONF_SECTION = { "LSF_MASTER_LIST",
			"LSF_SERVER_HOSTS", "EGO_DEFINE_NCPUS", "LSB_API_CONNTIMEOUT",
			"LSB_API_RECVTIMEOUT", "LSF_API_CONNTIMEOUT",
			"LSF_API_RECVTIMEOUT", "LSF_USER_DOMAIN",
			"LSF_DYNAMIC_HOST_WAIT_TIME" };
	/**
	 * A separate key list; EGO_DEFINE_NCPUS also appears in LSF_CONF_SECTION.
	 */
	public static final String[] EGO_CONF_SECTION = {
		"EGO_DISABLE_UNRESOLVABLE_HOST", "EGO_PREDEFINED_RESOURCES", "EGO_ENABLE_AUTO_DAEMON_SHUTDOWN",
		"EGO_DAEMONS_CPUS", "EGO_DEFINE_NCPUS",
		"EGO_SLAVE_CTRL_REMOTE_HOST", 
		"EGO_WORKDIR",
		"EGO_PIM_SWAP_REPORT",
		"EGO_MASTER_LIST"};

	public LSFConfFile() {
		super();
		Set<Section> sectionSet = new LinkedHashSet<Section>();
		Section confSection = new Section();
		confSection.setAllowOtherSection(true);
		this.setSectionAttributes(confSection , LSF_CONF_SECTION);
		sectionSet.add(confSection);
		this.setName("lsf_conf");
		this.setSections(sectionSet);
	}
}
