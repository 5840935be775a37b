// Stand-in for the alert rule engine client: the alert service of the rule engine server. The server is a host
// that is not here, so this plain stand-in keeps its alerts in memory; it raises none itself.
package com.ibm.ruleEngine.common.alertMgr;

import com.ibm.cf.commonUtils.utils.QueryResultList;
import com.ibm.ruleEngine.common.alertMgr.bean.EntityAlertData;
import com.ibm.ruleEngine.common.alertMgr.paramData.DeleteAlertOpParam;
import com.ibm.ruleEngine.common.alertMgr.paramData.EntityAlertDataQuerySpec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class AlertMgrService {
	private final Map<Long, EntityAlertData> alerts = new ConcurrentSkipListMap<Long, EntityAlertData>();

	public QueryResultList<EntityAlertData> getEntityAlerts(EntityAlertDataQuerySpec spec) throws Exception {
		List<EntityAlertData> result = new ArrayList<EntityAlertData>();
		for (EntityAlertData a : alerts.values()) {
			if (spec == null || spec.getAlertNameComparisonType().matches(a.getAlertName(), spec.getAlertName())) {
				result.add(a);
			}
		}
		return new QueryResultList<EntityAlertData>(result);
	}

	public void deleteEntityAlerts(DeleteAlertOpParam param) throws Exception {
		for (Long id : param.getAlertIds()) {
			alerts.remove(id);
		}
	}
}
