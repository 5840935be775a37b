// Stand-in for the alert rule engine client: a policy to store again, with its data.
package com.ibm.ruleEngine.common.policyMgr.paramData;

import com.ibm.ruleEngine.common.policyMgr.bean.PolicySpecData;

public class UpdatePolicyOpParam {
	private Long policyId;
	private PolicySpecData policyData;

	public Long getPolicyId() {
		return policyId;
	}

	public void setPolicyId(Long policyId) {
		this.policyId = policyId;
	}

	public PolicySpecData getPolicyData() {
		return policyData;
	}

	public void setPolicyData(PolicySpecData policyData) {
		this.policyData = policyData;
	}
}
