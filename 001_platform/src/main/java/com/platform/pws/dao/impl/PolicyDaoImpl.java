/*
 * Looks up a policy by name within one LSF configuration, identified by its config-info id.
 * Policies are saved through the inherited saveOrUpdate.
 */
package com.platform.pws.dao.impl;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.pws.dao.PolicyDao;
import com.platform.pws.model.lsfconfig.rc.Policy;

import java.util.List;

import org.hibernate.Query;

public class PolicyDaoImpl extends GenericBaseDao<Policy, String> implements PolicyDao {

	@Override
	public Policy getPolicyByName(int configId, String policyName) {
		// Joins the configuration to its rc config files, then to their policy file and that
		// file's policies. The with clause keeps only the policy with the given name, so a
		// configuration without that policy yields no rows.
		String hql = "select policy from LSFConfig as lsfConfig "
				+ "join lsfConfig.rcConfigFiles as rcConfigFiles "
				+ "join rcConfigFiles.policyFile as policyFile "
				+ "join policyFile.policies as policy with policy.name=:policyName "
				+ "where lsfConfig.configInfo.configId=:configInfoId";
		// Uses the session factory's current session, so a session must already be bound to the
		// calling thread.
		Query query = getHibernateTemplate().getSessionFactory().getCurrentSession().createQuery(hql);
		query.setString("policyName", policyName);
		query.setInteger("configInfoId", configId);
		@SuppressWarnings("unchecked")
		List<Policy> policies = (List<Policy>)query.list();
		// Null when nothing matches or when more than one policy matches.
		if (policies.size() == 1) {
			return policies.get(0);
		}
		return null;
	}
	
	@Override
	public void savePolicy(Policy policy) {
		saveOrUpdate(policy);
	}

}
