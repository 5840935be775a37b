package com.platform.pws.dao;

import com.platform.gui.framework.db.dao.BaseDao;
import com.platform.pws.model.lsfconfig.rc.PolicyFile;

/**
 * Data access for PolicyFile rows.
 */
public interface PolicyFileDao extends BaseDao<PolicyFile, String> {

	PolicyFile getPolicyFile(int configId);

	void updatePolicyFile(PolicyFile policyFile);
}
