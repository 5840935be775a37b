package com.platform.pws.util.lsfConfig;

/**
 * Several constants share a file-level name (Host, Parameters) and are told apart only by which
 * config file is being parsed.
 */
public enum SectionName {

	// lsf_cluster file sections
	EGO_CONF("EgoConf"),
	LSF_CONF("LsfConf"),
	CLUSTER_ADMINS("ClusterAdmins"),
	CLUSTER_HOST("Host"),
	CLUSTER_RESOURCE_MAP("ResourceMap"),
	CLUSTER_PARAMETERS("Parameters"),

	// lsf file sections
	HOST("Host"),
	PARAMETERS("Parameters"),
	RESOURCE("Resource"),
	RESERVATION_USAGE("ReservationUsage"),
	RESOURCE_RESERVATION("ResourceReservation"),
	QUEUE("Queue"),
	HOST_GROUP("HostGroup"),
	LIMIT("Limit"),
	USER("User"),
	USER_GROUP("UserGroup");

	public enum ContentType {
		ROW, PAIR
	}

	public enum TimeBaseType {
		ROW_BASED, PAIR_BASED, NONE
	}

	private String name;

	private SectionName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public String getXMLName() {
		// Lower-cases only the first letter, so "ResourceMap" becomes "resourceMap". An empty name
		// would throw.
		return this.name.substring(0, 1).toLowerCase() + this.name.substring(1);
	}

	public String getStarter() {
		// Begin and End markers are written with a tab, which the parser accepts as whitespace
		// between the keyword and the name.
		return "Begin" + "\t" + this.name + System.getProperty("line.separator");
	}

	public String getEnder() {
		return "End" + "\t" + this.name + System.getProperty("line.separator");
	}

	/**
	 * Whether the section contains other predefined sections.
	 * 
	 * @return true if other predefined sections can be contained; otherwise
	 *         false.
	 */
	public boolean isAllowOtherSection() {
		// The result is copied onto each parsed section when its End marker is read.
		switch (this) {
		case CLUSTER_ADMINS:
		case CLUSTER_RESOURCE_MAP:
		case CLUSTER_PARAMETERS:
		case RESOURCE:
		case HOST_GROUP:
		case RESERVATION_USAGE:
		case RESOURCE_RESERVATION:
		case USER:
		case USER_GROUP:
			return false;
		default:
			return true;
		}
	}

	/**
	 * The content type of this section, the type could be ROW or PAIR.
	 * 
	 * @return the ROW type could contained parameters and names indexes, the
	 *         PAIR type refers to the key to value style.
	 */
	public ContentType getContentType() {
		// PAIR sections may still hold row lines whose key part has several tokens, and those
		// lines are parsed as rows.
		switch (this) {
		case CLUSTER_RESOURCE_MAP:
		case RESOURCE:
		case HOST_GROUP:
		case RESERVATION_USAGE:
		case USER:
		case USER_GROUP:
		case CLUSTER_HOST:
		case HOST:
			return ContentType.ROW;
		default:
			return ContentType.PAIR;
		}
	}

	/**
	 * The time-dependent base type of configuration format
	 * 
	 * @return One of ROW_BASED, PAIR_BASED, and NONE.
	 */
	public TimeBaseType getTimeBaseType() {
		// Only these sections keep #if/#elif/#else/#endif time lines. Everywhere else they are
		// discarded as comments.
		switch (this) {
		case HOST_GROUP:
		case USER:
		case USER_GROUP:
		case HOST:
			return TimeBaseType.ROW_BASED;
		case PARAMETERS:
		case QUEUE:
		case LIMIT:
			return TimeBaseType.PAIR_BASED;
		default:
			return TimeBaseType.NONE;
		}
	}

	/**
	 * Get the first key of the column
	 * 
	 * @return the corresponding column key
	 */
	public String getElementFirstKey() {
		// PAIR sections have no column keys, so they return null before the switch.
		if(getContentType() == ContentType.PAIR) {
			return null;
		}

		switch (this) {

		case CLUSTER_RESOURCE_MAP:
		case RESOURCE:
			return "RESOURCENAME";
		case HOST_GROUP:
		case USER_GROUP:
			return "GROUP_NAME";
		case RESERVATION_USAGE:
			return "RESOURCE";
		case USER:
			return "USER_NAME";
		case CLUSTER_HOST:
			return "HOSTNAME";
		case HOST:
			return "HOST_NAME";
		}

		return null;
	}
}
