// Stand-in for the alert rule engine client: which alerts to delete.
package com.ibm.ruleEngine.common.alertMgr.paramData;

import java.util.List;

public class DeleteAlertOpParam {
	private List<Long> alertIds;

	public List<Long> getAlertIds() {
		return alertIds;
	}

	public void setAlertIds(List<Long> alertIds) {
		this.alertIds = alertIds;
	}
}
