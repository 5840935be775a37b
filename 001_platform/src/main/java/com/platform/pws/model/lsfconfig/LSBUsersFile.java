/*
 * Builds the lsb_users config file model with a user section and a userGroup section, each seeded
 * with one element holding its listed keys without values. Neither section is flagged here to
 * allow other sections.
 */
package com.platform.pws.model.lsfconfig;

import java.util.LinkedHashSet;
import java.util.Set;

import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "lsfConfigFile")
public class LSBUsersFile extends LSFConfigFile {
	private static final long serialVersionUID = -7965050391287169253L;
	public static final String USER_SECTION_NAME = "user";
	public static final String USERGROUP_SECTION_NAME = "userGroup";
	/**
	 * Keys may contain characters such as the slash in JL/P; lookups match them only by exact
	 * string equality.
	 */
	public static final String[] USER_SECTION = new String[] {"USER_NAME", "MAX_JOBS", "JL/P", "MAX_PEND_JOBS" };
	public static final String[] USERGROUP_SECTION = new String[] {"GROUP_NAME", "GROUP_MEMBER", "USER_SHARES", "GROUP_ADMIN" };
	public static final String[] TIME_BASED_CONFIGS = { "USER_NAME" , "MAX_JOBS", "JL/P", "MAX_PEND_JOBS", "GROUP_NAME", "GROUP_MEMBER", "USER_SHARES", "GROUP_ADMIN"};

	public LSBUsersFile() {
		super();
		this.setName("lsb_users");
		Set<Section> sectionSet = new LinkedHashSet<Section>();
		Section userSection = new Section(USER_SECTION_NAME);
		Section userGroupSection = new Section(USERGROUP_SECTION_NAME);
		this.setSectionAttributes(userSection, USER_SECTION);
		this.setSectionAttributes(userGroupSection, USERGROUP_SECTION);
		sectionSet.add(userSection);
		sectionSet.add(userGroupSection);
		this.setSections(sectionSet);
	}
}
