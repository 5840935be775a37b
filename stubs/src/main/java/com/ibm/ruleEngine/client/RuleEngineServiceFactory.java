// Stand-in for the alert rule engine client: hands out the services of the rule engine server (one of each,
// as one server would hold them).
package com.ibm.ruleEngine.client;

import com.ibm.ruleEngine.common.alertMgr.AlertMgrService;
import com.ibm.ruleEngine.common.policyMgr.PolicyMgrService;

public class RuleEngineServiceFactory {
	private static final PolicyMgrService policyMgrService = new PolicyMgrService();
	private static final AlertMgrService alertMgrService = new AlertMgrService();

	public static PolicyMgrService getPolicyMgrService() {
		return policyMgrService;
	}

	public static AlertMgrService getAlertMgrService() {
		return alertMgrService;
	}
}
