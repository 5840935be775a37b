/*
 * Builds the lsb_resources config file model with three sections in fixed order: limit,
 * resourceReservation and reservationUsage. Each section is seeded with one valueless element
 * holding its listed keys, and only limit is flagged to allow other sections. NAME, HOSTS and
 * USERS occur in more than one section, so findAttribute on such a key returns the attribute from
 * the earliest section.
 */
package com.platform.pws.model.lsfconfig;

import java.util.LinkedHashSet;
import java.util.Set;

import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "lsfConfigFile")
public class LSBResourcesFile extends LSFConfigFile {
	private static final long serialVersionUID = 2350028001592299886L;
	public static final String LIMIT_SECTION_NAME = "limit";
	public static final String RESERVATION_SECTION_NAME = "resourceReservation";
	public static final String RESERVATION_USAGE_SECTION_NAME = "reservationUsage";
	public static final String[] LIMIT_SECTION = new String[] { "NAME",
			"HOSTS", "USERS", "QUEUES", "SLOTS", "SLOTS_PER_PROCESSOR",
			"PER_HOST" };
	public static final String[] RESERVATION_SECTION = new String[] { "NAME",
			"USERS", "HOSTS", "TIME_WINDOW" };
	public static final String[] RESERVATION_USAGE_SECTION = new String[] {
			"RESOURCE", "METHOD", "RESERVE" };
	/**
	 * A flat list with no section names, so HOSTS and USERS here do not say whether they mean the
	 * limit section or the reservation section.
	 */
	public static final String[] TIME_BASED_CONFIGS = {"HOSTS", "USERS", "QUEUES", "SLOTS", "SLOTS_PER_PROCESSOR", "PER_HOST", "TIME_WINDOW"};
	
	public LSBResourcesFile() {
		super();
		Set<Section> sectionSet = new LinkedHashSet<Section>();
		Section limitSection = new Section(LIMIT_SECTION_NAME);
		limitSection.setAllowOtherSection(true);
		Section reservationSection = new Section(RESERVATION_SECTION_NAME);
		Section reservationUsageSection = new Section(
				RESERVATION_USAGE_SECTION_NAME);
		this.setSectionAttributes(limitSection, LIMIT_SECTION);
		this.setSectionAttributes(reservationSection, RESERVATION_SECTION);
		this.setSectionAttributes(reservationUsageSection,
				RESERVATION_USAGE_SECTION);
		sectionSet.add(limitSection);
		sectionSet.add(reservationSection);
		sectionSet.add(reservationUsageSection);
		this.setName("lsb_resources");
		this.setSections(sectionSet);
	}
}
