// Stand-in for the alert rule engine client: which alerts a query asks for (by alert name, compared as told; none means all).
package com.ibm.ruleEngine.common.alertMgr.paramData;

import com.ibm.cf.commonUtils.CFUtilsConstants;

public class EntityAlertDataQuerySpec {
	private String alertName;
	private CFUtilsConstants.CompareOp alertNameComparisonType = CFUtilsConstants.CompareOp.EQUALS;

	public String getAlertName() {
		return alertName;
	}

	public void setAlertName(String alertName) {
		this.alertName = alertName;
	}

	public CFUtilsConstants.CompareOp getAlertNameComparisonType() {
		return alertNameComparisonType;
	}

	public void setAlertNameComparisonType(CFUtilsConstants.CompareOp alertNameComparisonType) {
		this.alertNameComparisonType = alertNameComparisonType;
	}
}
