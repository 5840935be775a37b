/*
 * Writes alert policies straight into the rule engine tables over JDBC and then hands them to the
 * rule engine's policy manager. insertRuleEnginPolicy first uses getExistPolicyId to find rows
 * that already have the same names, and DeleteExistPolicy disables and deletes them through the
 * manager. It then inserts a policy row, one rule row and one action row for each policy, with the
 * child rows locating their parent by name. Finally it reads back the new ids, passes each fetched
 * policy to updatePolicy and enables them all. Autocommit is on, so each statement commits by
 * itself and rows written before a failure stay.
 */
package com.platform.gui.pac.alert.db;

import com.ibm.cf.commonUtils.utils.QueryResultList;
import com.ibm.ruleEngine.client.RuleEngineServiceFactory;
import com.ibm.ruleEngine.common.policyMgr.PolicyMgrService;
import com.ibm.ruleEngine.common.policyMgr.bean.PolicySpecData;
import com.ibm.ruleEngine.common.policyMgr.paramData.DeletePolicyOpParam;
import com.ibm.ruleEngine.common.policyMgr.paramData.DisablePolicyOpParam;
import com.ibm.ruleEngine.common.policyMgr.paramData.EnablePolicyOpParam;
import com.ibm.ruleEngine.common.policyMgr.paramData.PolicyDataQuerySpec;
import com.ibm.ruleEngine.common.policyMgr.paramData.UpdatePolicyOpParam;
import com.platform.gui.pac.alert.entity.AlertPolicy;
import com.platform.gui.pac.job.db.DBHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class RulePolicyDBManage {
	private static Logger logger = Logger.getLogger(RulePolicyDBManage.class);
	
	@SuppressWarnings("deprecation")
	public static int insertRuleEnginPolicy(List<AlertPolicy> policies) throws Exception {
		int re = 0;
		Connection conn = null;
		PreparedStatement pStmt = null;
		try{
			conn = DBHelper.getInstance().getConnection();
			conn.setAutoCommit(true);
			// one "?," placeholder per inserted policy name
			String policyNames="";			
            // Runs before any insert, so the name lookup finds only old rows. Otherwise the
            // by-name subselects below could match more than one policy row.
            DeleteExistPolicy(getExistPolicyId(pStmt,conn,policies));
			for(AlertPolicy policy:policies){
			    pStmt = conn
	                    .prepareStatement("INSERT INTO RULE_ENGINE_POLICY(POLICY_NAME, CLUSTER_NAME, "
	                            + "DESCRIPTION, STATUS, SOURCE_DATA_TYPE, ALERT_LEVEL, TARGET_CATEGORY,"
	                            + " TARGET_SCOPE_NAME, TARGET_SCOPE_VALUE, CONDITION_COMBINATION_TYPE, "
	                            + "CONDITION_STRING, TIME_WINDOW_START,  TIME_WINDOW_END,"
	                            + "CHECK_FREQUENCY_MIN, STABILIZATION_PERIOD_MIN, EXPIRATION_PERIOD_MIN, REPEAT_ACTION_PERIOD_MIN, ESCALATION_PERIOD_MIN) "
	                            + "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?)");
	                     // Most columns are fixed: empty cluster name, status 0, source type 1,
	                     // combination type 0, time window "00:00" to "00:00", stabilization 0,
	                     // expiration 30, repeat and escalation 0. Only the check frequency comes
	                     // from the policy's timeInterval.
	                     pStmt.setString(1, policy.getPolicyName());
	                     pStmt.setString(2, "");
	                     pStmt.setString(3, policy.getDescription());
	                     pStmt.setInt(4, 0);
	                     pStmt.setInt(5, 1);
	                     pStmt.setString(6, policy.getLevel());
	                     pStmt.setString(7, policy.getTargetCategory());
	                     pStmt.setString(8, policy.getTargetScopeName());
	                     pStmt.setString(9, policy.getTargetScopeValue());
	                     pStmt.setInt(10, 0);
	                     pStmt.setString(11, policy.getCondition());
	                     pStmt.setString(12, "00:00");
	                     pStmt.setString(13, "00:00");
	                     pStmt.setInt(14, policy.getTimeInterval());
	                     pStmt.setInt(15, 0);
	                     pStmt.setInt(16, 30);
	                     pStmt.setInt(17, 0);
	                     pStmt.setInt(18, 0);
	                     pStmt.executeUpdate();
	                     // The parent id is found by POLICY_NAME, so this relies on exactly one
	                     // row having that name at this point.
	                     pStmt= conn
	                     .prepareStatement("INSERT INTO RULE_ENGINE_POLICY_RULE(POLICY_ID, RULE_NAME, METRIC_ID,"
	                             + " COMPARATOR, VALUE, IS_DELETED, IDX) "
	                             +"VALUES((SELECT id FROM RULE_ENGINE_POLICY WHERE POLICY_NAME=?), ?, ?, ?, ?, ?, ?)");
	                     pStmt.setString(1, policy.getPolicyName());
	                     // Only the first rule is stored, with IDX 0 and IS_DELETED false. A
	                     // policy with an empty rules list throws IndexOutOfBoundsException here,
	                     // after its policy row has already been committed.
	                     pStmt.setString(2, policy.getRules().get(0).getName());
	                     pStmt.setString(3, policy.getRules().get(0).getMetricId());
	                     pStmt.setString(4, policy.getRules().get(0).getComparator());
	                     pStmt.setString(5, policy.getRules().get(0).getValue());
	                     pStmt.setBoolean(6, false);
	                     pStmt.setInt(7, 0);
	                     pStmt.executeUpdate();
	                     pStmt= conn
	                     .prepareStatement("INSERT INTO RULE_ENGINE_POLICY_ACTION(POLICY_ID, ACTION_CONDITION,"
	                             + " ACTION_NAME, ACTION_PARAMETER_1, ACTION_PARAMETER_2) VALUES((SELECT id FROM RULE_ENGINE_POLICY WHERE POLICY_NAME=?), ?, ?, ?, ?)");
	                     pStmt.setString(1, policy.getPolicyName());
	                     pStmt.setInt(2, policy.getAction().getCondition());
	                     pStmt.setString(3, policy.getAction().getName());
	                     pStmt.setString(4, policy.getAction().getParam1());
	                     pStmt.setString(5, policy.getAction().getParam2());
	                     pStmt.executeUpdate();
	                     // Builds the IN-list placeholders: three policies give "?,?,?,", and the
	                     // substring below drops the trailing comma to "?,?,?".
	                     policyNames+="?,";
			}
			List<Long> policyIds=new ArrayList<Long>();
			pStmt= conn.prepareStatement("SELECT id FROM RULE_ENGINE_POLICY WHERE POLICY_NAME in ("+policyNames.substring(0, policyNames.length()-1)+")");
			int paramIndex=1;
			for(AlertPolicy policy:policies){
				pStmt.setString(paramIndex++, policy.getPolicyName());
			}
			ResultSet res=pStmt.executeQuery();
			while(res.next()){
				// Goes through getObject().toString() and parseLong, so the id parses whatever
				// numeric type the driver returns.
				policyIds.add(Long.parseLong(res.getObject(1).toString()));
			}
			PolicyMgrService policyMgr = RuleEngineServiceFactory.getPolicyMgrService();
			PolicyDataQuerySpec spec =new PolicyDataQuerySpec();
			spec.setIds(policyIds);
			QueryResultList<PolicySpecData> resultPolicies =policyMgr.getPolicies(spec);
			// Each policy is fetched by id from the manager and passed back unchanged to
			// updatePolicy under that same id.
			for(PolicySpecData rawPolicy:resultPolicies.getList()){
				UpdatePolicyOpParam uparams = new UpdatePolicyOpParam();
				uparams.setPolicyId(rawPolicy.getId());
				uparams.setPolicyData(rawPolicy);
				policyMgr.updatePolicy(uparams);
			}
			// All new ids are enabled in one call, only after every update has succeeded.
			EnablePolicyOpParam eparams = new EnablePolicyOpParam();
			eparams.setPolicyIds(policyIds);
			policyMgr.enablePolicies(eparams);
		}catch(Exception dbEx){
			// Logs and rethrows the original exception. The finally block then releases the
			// connection and the statement variable through freeDBResource.
			logger.error(dbEx.toString());
			throw dbEx;
		}finally{
			DBHelper.freeDBResource(conn, pStmt,null);
		}
		return re;
	}
	
    /**
     * Returns an empty list when conn is null or policies is empty. Otherwise it returns the ids
     * of every row whose POLICY_NAME equals any given name. The pStmt argument serves only as a
     * local variable, so the caller's reference is not changed.
     */
    public static List<Long> getExistPolicyId(PreparedStatement pStmt,Connection conn,List<AlertPolicy> policies)throws Exception{
        // one "?," placeholder per policy name
        String policyNames="";
        List<Long> policyIds=new ArrayList<Long>();
        if(null!=conn){
            if(!policies.isEmpty()){
                for(AlertPolicy policy:policies){
                    policyNames+="?,";
                }
                pStmt= conn.prepareStatement("SELECT id FROM RULE_ENGINE_POLICY WHERE POLICY_NAME in ("+policyNames.substring(0, policyNames.length()-1)+")");
                int paramIndex=1;
                for(AlertPolicy policy:policies){
                    pStmt.setString(paramIndex++, policy.getPolicyName());
                }
                ResultSet res=pStmt.executeQuery();
                while(res.next()){
                    policyIds.add(Long.parseLong(res.getObject(1).toString()));
                }
            }
        }
        return policyIds;
    }
	
    /**
     * Does nothing for an empty list. Otherwise it disables all the given policies in one call and
     * then deletes them in another. A failure is logged and rethrown, so insertRuleEnginPolicy
     * stops before inserting anything.
     */
    public static void DeleteExistPolicy(List<Long> policyIds)throws Exception{
        if(!policyIds.isEmpty()){
            try{
                PolicyMgrService policyMgr = RuleEngineServiceFactory.getPolicyMgrService();
                DisablePolicyOpParam disableParam=new DisablePolicyOpParam();
                disableParam.setPolicyIds(policyIds);
                policyMgr.disablePolicies(disableParam);
                
                DeletePolicyOpParam deleteParam=new DeletePolicyOpParam();
                deleteParam.setPolicyIds(policyIds);
                policyMgr.deletePolicies(deleteParam);
            }catch(Exception dbEx){
                logger.error(dbEx.toString());
                throw dbEx;
            }
            
        }
    }
}
