package com.platform.pws.model.haconfig;

/**
 * The HA definition features beyond the plain ones, which need a newer cluster and a Linux host.
 */
public enum HaEnhancedFeature {
	FEATURE_AFFINITY("affinity"), FEATURE_ANTI_AFFINITY("anti-affinity"), FEATURE_JOB_MONITOR("job monitor"),
	FEATURE_SMART_DEPENDENCY("smart dependency");

	private final String name;

	private HaEnhancedFeature(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
