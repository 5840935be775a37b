// Stand-in for the alert rule engine client: which policies a query asks for (by id; none named means all).
package com.ibm.ruleEngine.common.policyMgr.paramData;

import java.util.List;

public class PolicyDataQuerySpec {
	private List<Long> ids;

	public List<Long> getIds() {
		return ids;
	}

	public void setIds(List<Long> ids) {
		this.ids = ids;
	}
}
