// Stand-in for the alert rule engine client: which policies to disable.
package com.ibm.ruleEngine.common.policyMgr.paramData;

import java.util.List;

public class DisablePolicyOpParam {
	private List<Long> policyIds;

	public List<Long> getPolicyIds() {
		return policyIds;
	}

	public void setPolicyIds(List<Long> policyIds) {
		this.policyIds = policyIds;
	}
}
