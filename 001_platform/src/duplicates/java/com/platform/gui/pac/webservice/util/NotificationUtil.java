/*
 * Turns a job's notification choices into rule-engine policies, and reads back and deletes alerts
 * for the GUI web service. createPolicys picks one Type for each flag set on the Policy. For each
 * Type it builds one rule from the Type's metric, comparator and threshold, and one jobAlert
 * action from the delivery flags. It fills a PolicySpecData from the static defaults and submits
 * it through the policy manager. Policy names use the layout jobId-userName-typeName;
 * getNotificationsInfo filters alerts on the middle part and tranferMessage reads the outer parts.
 * The check frequency is read from configuration once, when the class loads.
 */
package com.platform.gui.pac.webservice.util;

import com.ibm.cf.commonUtils.exceptions.OperationDeniedException;
import com.ibm.cf.commonUtils.exceptions.OperationFailedException;
import com.ibm.cf.commonUtils.utils.QueryResultList;
import com.ibm.ruleEngine.client.RuleEngineServiceFactory;
import com.ibm.ruleEngine.common.PolicyConstants;
import com.ibm.ruleEngine.common.alertMgr.AlertMgrService;
import com.ibm.ruleEngine.common.alertMgr.bean.EntityAlertData;
import com.ibm.ruleEngine.common.alertMgr.paramData.DeleteAlertOpParam;
import com.ibm.ruleEngine.common.alertMgr.paramData.EntityAlertDataQuerySpec;
import com.ibm.ruleEngine.common.policyMgr.PolicyMgrService;
import com.ibm.ruleEngine.common.policyMgr.bean.PolicyActionSpecData;
import com.ibm.ruleEngine.common.policyMgr.bean.PolicyRuleSpecData;
import com.ibm.ruleEngine.common.policyMgr.bean.PolicySpecData;
import com.ibm.ruleEngine.common.policyMgr.paramData.AddPolicyOpParam;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.webservice.model.notification.NotificationInfo;
import com.platform.gui.pac.webservice.model.notification.Policy;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class NotificationUtil {

	private static Logger logger = Logger.getLogger(NotificationUtil.class);

	/**
	 * Base name of the message bundle that getNotificationsInfo loads for the English locale;
	 * tranferMessage looks up keys of the form notification.list.<typeName> in it.
	 */
	public final static String RESOURCE_BUNDLE = "com.platform.gui.pac.alert.package";

	private static String targetCategory = "PACDataloader";

	// job id
	private static String targetScopeName = "JobWithID";

	/**
	 * 0 maps to DISABLED in createPolicy and any other value to ENABLED, so 1 gives ENABLED
	 * policies.
	 */
	private static int status = 1;

	private static int sourceDataType = 1;

	/**
	 * Replaced by the static initializer with the configured interval in minutes; the 0 here never
	 * reaches a policy.
	 */
	private static int checkFrequencyInMinutes = 0;

	private static int stabilizationInMinutes = 0;

	/**
	 * createPolicy maps 0 to ANY and anything else to ALL; each policy has one rule, so this
	 * choice has little effect there.
	 */
	private static int conditionCombinationType = 0;

	private static String startTime = "00:00";

	private static String endTime = "00:00";

	/**
	 * 0 maps to ANYDAY in createPolicy; any other value maps to WEEKEND_EXEMPT.
	 */
	private static int calendarType = 0;

	private static int repeatActionPeriodInMinutes = 0;

	private static int escalationPeriodInMinutes = 0;

	private static int expirationPeriodInMinutes = 30;

	private static int eventTimeRangeInSeconds = 0;

	private static String conditionCombinationStr = null;

	static {
		// Runs after the field initializers above, so logger is already set if
		// getNotificationInterval logs; this happens once, at class load.
		int interval = getNotificationInterval();
		checkFrequencyInMinutes = interval;
	}

	public static void createPolicys(Policy policy, String jobId, String userName) throws RemoteException,
			OperationFailedException, OperationDeniedException {
		// Flags are checked in a fixed order, so policies are added start, end, fail, suspend,
		// download; with no flags set, nothing is created.
		List<Type> types = new ArrayList<Type>();

		if (policy.isJob_start())
			types.add(Type.RULE_START);
		if (policy.isJob_end())
			types.add(Type.RULE_END);
		if (policy.isJob_fail())
			types.add(Type.RULE_FAIL);
		if (policy.isJob_suspend())
			types.add(Type.RULE_SUSPEND);
		if (policy.isJob_download())
			types.add(Type.RULE_DOWNLOAD);

		// Each Type makes its own remote addPolicy call. If one throws, policies added for earlier
		// Types stay and later ones are not attempted.
		for (Type type : types) {
			List<PolicyRuleSpecData> rules = createRules(type, policy);
			List<PolicyActionSpecData> actions = createActions(type, policy);
			createPolicy(type, jobId, userName, rules, actions);
		}
	}

	private static void createPolicy(Type type, String jobId, String userName, List<PolicyRuleSpecData> rules,
			List<PolicyActionSpecData> actions) throws RemoteException, OperationFailedException,
			OperationDeniedException {
		PolicySpecData policySpecData = new PolicySpecData();
		policySpecData.setTargetCategory(targetCategory);
		policySpecData.setTargetScopeName(targetScopeName);
		policySpecData.setTargetScopeValue(jobId);

		// For example job 123, user alice and RULE_FAIL give "123-alice-rule_fail";
		// getNotificationsInfo and tranferMessage split alert names on this layout.
		policySpecData.setName(jobId + "-" + userName + "-" + type.getName());

		policySpecData.setDescription(type.getDescription());

		policySpecData.setAlertLevel(type.getLevel());

		policySpecData.setStatus(status == 0 ? PolicyConstants.PolicyStatus.DISABLED
				: PolicyConstants.PolicyStatus.ENABLED);

		// sourceDataType 1 is passed straight to the library's int-to-enum lookup.
		policySpecData.setSourceDataType(PolicyConstants.PolicySourceDataType.fromInt(sourceDataType));

		policySpecData.setCheckFrequencyInMinutes(checkFrequencyInMinutes);

		policySpecData.setStabilizationInMinutes(stabilizationInMinutes);

		policySpecData.setRules(rules);

		policySpecData.setConditionCombinationType(conditionCombinationType == 0 ? PolicyConstants.PolicyConditionCombinationType.ANY
				: PolicyConstants.PolicyConditionCombinationType.ALL);

		policySpecData.setConditionCombinationStr(conditionCombinationStr);

		policySpecData.setStartTime(startTime);

		policySpecData.setEndTime(endTime);

		policySpecData.setCalendarType(calendarType == 0 ? PolicyConstants.PolicyCalendarType.ANYDAY
				: PolicyConstants.PolicyCalendarType.WEEKEND_EXEMPT);

		policySpecData.setExpirationPeriodInMinutes(expirationPeriodInMinutes);

		policySpecData.setEventTimeRangeInSeconds(eventTimeRangeInSeconds);

		policySpecData.setRepeatActionPeriodInMinutes(repeatActionPeriodInMinutes);

		policySpecData.setEscalationPeriodInMinutes(escalationPeriodInMinutes);

		policySpecData.setActions(actions);

		PolicyMgrService policyMgr = RuleEngineServiceFactory.getPolicyMgrService();

		AddPolicyOpParam param = new AddPolicyOpParam();
		param.setPolicyData(policySpecData);
		// The ADD op code together with userName tells the policy manager who owns the new policy.
		param.setOpCode(PolicyConstants.RuleEnginePolicyOp.ADD);
		param.setUserName(userName);

		policyMgr.addPolicy(param);
	}

	private static List<PolicyRuleSpecData> createRules(Type type, Policy policy) {
		List<PolicyRuleSpecData> results = new ArrayList<PolicyRuleSpecData>();
		PolicyRuleSpecData rule = new PolicyRuleSpecData();
		rule.setName(type.getName());

		// Only the default branch exists, so every Type gets one rule: for RULE_SUSPEND that is
		// metric JOB_STATUS, comparator "in", threshold "'USUSP','PSUSP'".
		switch (type) {
		default:
			rule.setMetricId(type.getMetric());
			rule.setComparator(type.getComparator());
			rule.setThresholdValue(type.getStatus());
			results.add(rule);
			return results;
		}
	}

	private static List<PolicyActionSpecData> createActions(Type type, Policy policy) {
		List<PolicyActionSpecData> actions = new ArrayList<PolicyActionSpecData>();
		PolicyActionSpecData action = new PolicyActionSpecData();
		action.setActionName("jobAlert");
		action.setActionConditionType(PolicyConstants.PolicyActionConditionType.fromInt(0));
		// The string "NULL", not a Java null, marks a channel that is turned off.
		action.setActionParam1(policy.isVia_desktop() ? "Desktop" : "NULL");
		// Download notifications never go to mobile, whatever isVia_mobile says.
		if (type.equals(Type.RULE_DOWNLOAD))
			action.setActionParam2("NULL");
		else
			action.setActionParam2(policy.isVia_mobile() ? "Mobile" : "NULL");
		actions.add(action);
		return actions;
	}

	// Config value is in seconds; returned in minutes, at least one minute.
	private static int getNotificationInterval() {
		// Kept only when the config lookup throws; a lookup that returns null skips parsing and
		// leaves val at 60, one minute.
		String interval = "120";
		try {
			interval = GuiHelper.getInstance().getConfigValue("CollectJobNotificationDataInterval");
		} catch (Exception e1) {
			logger.error(e1.getMessage());
		}
		int val = 60;
		if (interval != null) {
			try {
				val = Integer.parseInt(interval.trim());
				// Values under 60 seconds are raised to 60, and the division below truncates: 59
				// gives 1, 150 gives 2. A value that fails to parse leaves val at 60.
				if (val < 60)
					val = 60;

			} catch (Exception e) {
				logger.warn("The config CollectJobNotificationDataInterval is invalid, and set default CollectJobNotificationDataInterval is 10 second");
			}
		}
		return val / 60;
	}

	private static int conversionTime(Object hour, Object min) {
		int time = 0;
		if (null != hour && null != min) {
			int h = "".equals(hour.toString()) ? 0 : Integer.parseInt(hour.toString());
			int m = "".equals(min.toString()) ? 0 : Integer.parseInt(min.toString());
			time = h * 60 + m;
		}
		return time;
	}

	public enum Type {
		/**
		 * Constructor order is name, description, comparator, threshold status, level, metric.
		 * RULE_END and RULE_DOWNLOAD share the threshold and differ only in metric.
		 */
		RULE_START("rule_start", "When this workload starts", "=", "RUN", "Info", "JOB_STATUS"), RULE_END(
				"rule_end", "When this workload ends", "in", "'DONE','PDONE','DONE+PDONE'", "Info",
				"JOB_STATUS_DONE"), RULE_FAIL("rule_fail", "If this workload fails", "=", "EXIT", "Critical",
				"JOB_STATUS"), RULE_SUSPEND("rule_suspend", "If this workload suspends", "in", "'USUSP','PSUSP'",
				"Warning", "JOB_STATUS"), RULE_DOWNLOAD("rule_download", "Notify auto-download data", "in",
				"'DONE','PDONE','DONE+PDONE'", "Info", "NOTIFY_DOWNLOAD_DATA");

		private String name;
		private String description;
		private String comparator;
		private String status;
		private String level;
		private String metric;

		/**
		 * The setters below change the single shared enum constant, so a change affects every
		 * later policy built in the JVM.
		 */
		Type(String name, String description, String comparator, String status, String level, String metric) {
			this.name = name;
			this.description = description;
			this.comparator = comparator;
			this.status = status;
			this.level = level;
			this.metric = metric;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getComparator() {
			return comparator;
		}

		public void setComparator(String comparator) {
			this.comparator = comparator;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getLevel() {
			return level;
		}

		public void setLevel(String level) {
			this.level = level;
		}

		public String getMetric() {
			return metric;
		}

		public void setMetric(String metric) {
			this.metric = metric;
		}

	}

	public static List<NotificationInfo> getNotificationsInfo(String user) throws RemoteException,
			OperationFailedException, OperationDeniedException {
		AlertMgrService alertMgrService = RuleEngineServiceFactory.getAlertMgrService();
		EntityAlertDataQuerySpec spec = new EntityAlertDataQuerySpec();

		// The query spec sets no criteria, so filtering by user is done here, locally, on the
		// returned list.
		QueryResultList<EntityAlertData> rawAlerts = alertMgrService.getEntityAlerts(spec);
		List<NotificationInfo> list = new ArrayList<NotificationInfo>();

		ResourceBundle rb = ResourceBundle.getBundle(RESOURCE_BUNDLE, new Locale("en"));
		for (EntityAlertData item : rawAlerts.getList()) {
			String name = item == null ? null : item.getAlertName();
			// For "123-alice-rule_fail", the first '-' is at index 3 and the last at 9, so
			// substring(4, 9) is "alice". A name with fewer than two dashes is skipped. A job id
			// that contains '-' shifts the middle part, so the alert does not match.
			if (name != null && name.indexOf('-') < name.lastIndexOf('-')
					&& name.substring(name.indexOf('-') + 1, name.lastIndexOf('-')).equals(user)) {
				list.add(EntityAlert2AlertBean(item, rb));
			}
		}

		return list;
	}

	public static void deleteNotificationsInfo(String notifyIds) throws RemoteException, OperationFailedException,
			OperationDeniedException {
		DeleteAlertOpParam deleteOpParam = new DeleteAlertOpParam();
		List<Long> alertIds = new ArrayList<Long>();
		// For "1,2,3" this deletes ids 1, 2 and 3. Any part that is not a number throws before the
		// delete call, so nothing is deleted. Trailing empty parts such as "1,2," are dropped by
		// split.
		for (String s : notifyIds.split(",")) {
			alertIds.add(Long.parseLong(s));
		}
		deleteOpParam.setAlertIds(alertIds);
		RuleEngineServiceFactory.getAlertMgrService().deleteEntityAlerts(deleteOpParam);
	}

	public static NotificationInfo EntityAlert2AlertBean(EntityAlertData remoteBean, ResourceBundle rb) {
		NotificationInfo localBean = new NotificationInfo();
		// A null alert yields an empty NotificationInfo rather than null.
		if (remoteBean != null) {
			localBean.setId(remoteBean.getId() + "");
			localBean.setAlertName(remoteBean.getAlertName());
			localBean.setJobId(remoteBean.getEntityId());
			localBean.setAlertLevel(remoteBean.getAlertLevel());
			localBean.setLastAlertTimeStr(Dateformatted(remoteBean.getLastAlertTimeGMT()));
			localBean.setMessage(tranferMessage(remoteBean.getAlertName(), rb));
		}
		return localBean;
	}

	private static String Dateformatted(Long date) {
		// Both a missing time and 0 show as "-".
		if (date == null || date == 0)
			return "-";

		// A new formatter is made on each call, so no SimpleDateFormat instance is shared between
		// callers. Output uses the JVM's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date(date));
	}

	private static String tranferMessage(String alertName, ResourceBundle rb) {
		String message = "";
		if (StringUtils.isNotEmpty(alertName)) {
			List<String> list = Arrays.asList(alertName.split("-"));
			// The last dash part is the type name, so "123-alice-rule_fail" looks up
			// notification.list.rule_fail. A key not in the bundle makes getString throw
			// MissingResourceException.
			message = rb.getString("notification.list." + list.get(list.size() - 1));
			// The first dash part, the job id, is put into the {0} slot in angle brackets, for
			// example "<123>".
			message = message.replace("{0}", "<" + list.get(0) + ">");
		}
		return message;
	}
}
