// Stand-in for the alert rule engine client: a policy as the rule engine server holds it (its id and whether it is enabled).
package com.ibm.ruleEngine.common.policyMgr.bean;

public class PolicySpecData {
	private Long id;
	private boolean enabled;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
