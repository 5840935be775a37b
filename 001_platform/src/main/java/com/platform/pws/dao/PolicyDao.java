package com.platform.pws.dao;

import com.platform.gui.framework.db.dao.BaseDao;
import com.platform.pws.model.lsfconfig.rc.Policy;

/**
 * Data access for Policy rows.
 */
public interface PolicyDao extends BaseDao<Policy, String> {

	Policy getPolicyByName(int configId, String policyName);

	void savePolicy(Policy policy);
}
