// Stand-in for the alert rule engine client: the policy service of the rule engine server. The server is a host that is not here, so
// this plain stand-in keeps the policies it is told of in memory: a policy the program asks for
// by id becomes known to it, and is then updated, enabled, disabled or deleted there.
package com.ibm.ruleEngine.common.policyMgr;

import com.ibm.cf.commonUtils.utils.QueryResultList;
import com.ibm.ruleEngine.common.policyMgr.bean.PolicySpecData;
import com.ibm.ruleEngine.common.policyMgr.paramData.DeletePolicyOpParam;
import com.ibm.ruleEngine.common.policyMgr.paramData.DisablePolicyOpParam;
import com.ibm.ruleEngine.common.policyMgr.paramData.EnablePolicyOpParam;
import com.ibm.ruleEngine.common.policyMgr.paramData.PolicyDataQuerySpec;
import com.ibm.ruleEngine.common.policyMgr.paramData.UpdatePolicyOpParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PolicyMgrService {
	private final Map<Long, PolicySpecData> policies = new ConcurrentHashMap<Long, PolicySpecData>();

	public QueryResultList<PolicySpecData> getPolicies(PolicyDataQuerySpec spec) throws Exception {
		List<PolicySpecData> result = new ArrayList<PolicySpecData>();
		if (spec == null || spec.getIds() == null) {
			result.addAll(policies.values());
		} else {
			for (Long id : spec.getIds()) {
				result.add(policies.computeIfAbsent(id, k -> {
					PolicySpecData p = new PolicySpecData();
					p.setId(k);
					return p;
				}));
			}
		}
		return new QueryResultList<PolicySpecData>(result);
	}

	public void updatePolicy(UpdatePolicyOpParam param) throws Exception {
		if (param.getPolicyId() == null || param.getPolicyData() == null) {
			throw new Exception("No policy to update");
		}
		policies.put(param.getPolicyId(), param.getPolicyData());
	}

	public void enablePolicies(EnablePolicyOpParam param) throws Exception {
		setEnabled(param.getPolicyIds(), true);
	}

	public void disablePolicies(DisablePolicyOpParam param) throws Exception {
		setEnabled(param.getPolicyIds(), false);
	}

	private void setEnabled(List<Long> ids, boolean enabled) throws Exception {
		for (Long id : ids) {
			PolicySpecData p = policies.get(id);
			if (p == null) {
				throw new Exception("No policy " + id);
			}
			p.setEnabled(enabled);
		}
	}

	public void deletePolicies(DeletePolicyOpParam param) throws Exception {
		for (Long id : param.getPolicyIds()) {
			policies.remove(id);
		}
	}
}
