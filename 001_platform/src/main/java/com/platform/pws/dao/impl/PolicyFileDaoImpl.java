/*
 * Fetches the policy file that belongs to one LSF configuration, reached through its rc config
 * files. Changes to a policy file are saved with save-or-update.
 */
package com.platform.pws.dao.impl;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.pws.dao.PolicyFileDao;
import com.platform.pws.model.lsfconfig.rc.PolicyFile;

import java.util.List;

import org.hibernate.Query;

public class PolicyFileDaoImpl extends GenericBaseDao<PolicyFile, String> implements PolicyFileDao {
	
	@Override
	public PolicyFile getPolicyFile(int configId) {
		PolicyFile policyFile = null;
		// Joins the configuration to its rc config files and then to their policy file, filtered
		// by config-info id.
		String hql = "select policyFile from LSFConfig as lsfConfig "
				+ "join lsfConfig.rcConfigFiles as rcConfigFiles "
				+ "join rcConfigFiles.policyFile as policyFile "
				+ "where lsfConfig.configInfo.configId=:configInfoId";
		Query query = getSession().createQuery(hql);
		query.setInteger("configInfoId", configId);
		List<PolicyFile> policyFiles = (List<PolicyFile>)query.list();
		
		// Null unless exactly one policy file is found for the configuration.
		if (policyFiles.size() == 1) {
			policyFile = policyFiles.get(0);
		}
		
		return policyFile;
	}

	@Override
	public void updatePolicyFile(PolicyFile policyFile) {
		saveOrUpdate(policyFile);
	}
	
	
}
