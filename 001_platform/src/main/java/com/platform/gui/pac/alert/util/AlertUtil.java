/*
 * Reads, converts and writes job notification settings kept as properties files, and turns them
 * into rule engine policies and display beans. Settings travel as an AlertEntity whose declared
 * fields are walked by reflection. Global keys are ALERT_ plus the upper-cased field name, and
 * per-option keys are the field name, an underscore and the option id, upper-cased. Loading goes
 * file to Properties to AlertEntity, and saving goes back through entityToProperty or
 * setCustomProperty and then outPutPropety. Submitted parameters become string-list maps through
 * the transfer overloads, then an entity seeded from the global setting and overridden field by
 * field, from which insertDB4Notification builds one policy per switched-on rule.
 */
package com.platform.gui.pac.alert.util;

import com.ibm.ruleEngine.common.alertMgr.bean.EntityAlertData;
import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.alert.db.RulePolicyDBManage;
import com.platform.gui.pac.alert.entity.AlertAction;
import com.platform.gui.pac.alert.entity.AlertEntity;
import com.platform.gui.pac.alert.entity.AlertPolicy;
import com.platform.gui.pac.alert.entity.AlertPolicyOption;
import com.platform.gui.pac.alert.entity.AlertRule;
import com.platform.gui.pac.alert.entity.NotifyBean;
import com.platform.gui.pac.application.action.ApplicationFormAction;
import com.platform.gui.pac.application.entity.Application;
import com.platform.gui.pac.pacwebservice.clientwebservice.model.AppParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts2.dispatcher.Parameter;

/**
 * @description: Alert manager util class
 */
public class AlertUtil {
	
	/**
	 * Global keys are built as PREFIX plus the field name, upper-cased; for example, field
	 * rule_start is stored as ALERT_RULE_START.
	 */
	private static final String PREFIX="ALERT_";
	/**
	 * Joins field name and option id in per-option keys; for example, rule_start with option id
	 * abc becomes RULE_START_ABC.
	 */
	private static final String SYMBOL="_";

	/**
	 * The eight switch fields, each read as a bean property of AlertEntity. defaultMsg indexes
	 * them by position 0 to 7, so reordering the array reassigns descriptions, comparators,
	 * statuses and levels to different keys.
	 */
	private static String[] alertEntitykeys = {"rule_start","rule_end","rule_fail","rule_suspend",
								"rule_download","rule_approach_pend","rule_exceed_pend","rule_approach_run"};

	/**
	 * Name of the settings file in both places it is looked for: directly in the settings
	 * directory (global) and in a subdirectory named after the user.
	 */
	public final static String PRROPERTYFILE = "notification.properties";
	private static Logger logger = Logger.getLogger(AlertUtil.class);

	/**
	 * Loading notification setting properties file
	 * @param userName
	 * @param filePath
	 */
	public static Properties loadNotificationPropety(String userName,String filePath) throws Exception{
		FileInputStream fin=null;
		Properties p =null;
		// getSettingFile prefers filePath/userName/notification.properties and otherwise falls
		// back to filePath/notification.properties. The existence check below then decides between
		// a loaded Properties and null.
		String nPath=getSettingFile(userName,filePath);
		CWESafeFile file =new CWESafeFile(nPath);
		if(file.exists()){
			try{
			p = new Properties();
			fin= new FileInputStream(file);
			p.load(fin);
			}catch(Exception e){
				// Any read error is rethrown as a plain Exception carrying only the message; the
				// stream is still closed in the finally block.
				throw new Exception(e.getMessage());
			}finally{
				if(fin!=null){
					fin.close();
				}
			}
		}
		// Stays null when the chosen file is missing; getGlobalAlertEntity and getCustomEntity
		// turn that into a null entity.
		return p;
	}

	/**
	 * load global notification setting properties file
	 * @return
	 * @throws Exception
	 */
	public static Properties loadGlobalNotificationProperty() throws Exception{
		Properties p =null;
		FileInputStream fin=null;
		// The path is built by plain concatenation, so any separator between directory and file
		// name has to be part of ALERTSETTINGFILE.
		CWESafeFile file =new CWESafeFile(ApplicationFormAction.ALERTSETTINGFILE+
				PRROPERTYFILE);
		if(file.exists()){
			try{
				p = new Properties();
				fin= new FileInputStream(file);
				p.load(fin);
			}catch(Exception e){
				throw new Exception(e.getMessage());
			}finally{
				if(fin!=null){
					fin.close();
				}
			}
		}
		// Null when there is no global file. Callers such as toAlertEntity and
		// saveNotificationSetting then fall back to a default AlertEntity.
		return p;
	}
	/**
	 * copy the saved notification switches onto the global setting
	 * @param savedEntity
	 * @return
	 * @throws Exception
	 */
	public static AlertEntity saveNotificationSetting(AlertEntity savedEntity) throws Exception {
		// Starts from the global setting, or from a fresh entity when no global file exists. Only
		// five switches (notify, start, end, suspend, fail) are copied from savedEntity; download,
		// channels and via flags keep their global values. Nothing is written here; persisting the
		// result goes through entityToProperty and outPutPropety.
		Properties p =loadGlobalNotificationProperty();
		AlertEntity globalEntity=getGlobalAlertEntity(p);
		if(globalEntity==null){
			globalEntity=new AlertEntity();
		}
		globalEntity.setRule_notify(savedEntity.isRule_notify());
		globalEntity.setRule_start(savedEntity.isRule_start());
		globalEntity.setRule_end(savedEntity.isRule_end());
		globalEntity.setRule_suspend(savedEntity.isRule_suspend());
		globalEntity.setRule_fail(savedEntity.isRule_fail());
		return globalEntity;
	}
	
	public static Properties entityToProperty(AlertEntity entity) throws Exception{
		// Every declared field of AlertEntity needs a readable bean property of the same name, or
		// PropertyUtils throws and the whole conversion fails. Null values are stored as empty
		// strings, which getGlobalAlertEntity skips, so they come back as field defaults. For
		// example, rule_start true becomes ALERT_RULE_START=true.
		Properties properties = new Properties();
		try{
		Field[] fields=AlertEntity.class.getDeclaredFields();
		for(Field f:fields){
			String key=f.getName();
			Object oValue=PropertyUtils.getProperty(entity, key);
			String pValue=oValue==null?"":oValue.toString();
			properties.setProperty((PREFIX+key).toUpperCase(), pValue);
		}
		}catch(Exception e){
			throw new Exception(e.getMessage());
		}
		return properties;
	}
	/**
	 * output the setting 
	 * @param p
	 * @param userName
	 * @param filePath
	 * @throws Exception
	 */
	public static void outPutPropety(Properties p, String userName,String filePath) throws Exception{
		FileOutputStream outputFile = null;
		try{
			// Writes to filePath/userName/notification.properties. The user directory is created
			// first if absent; mkdir makes only that last level, so filePath itself must already
			// exist.
			String nPath=filePath+userName+File.separator+PRROPERTYFILE;
					
			CWESafeFile tmpFile = new CWESafeFile(filePath+userName);
            if(!tmpFile.exists()){
            	tmpFile.mkdir();
            }
            outputFile = new  FileOutputStream(nPath);
            // Storing through a new FileOutputStream truncates the file, so any key not present in
            // p is lost from it.
            p.store(outputFile,null);
		}catch(Exception e){
			throw new Exception(e.getMessage());
		}finally{
			// A failure while closing is also rethrown as Exception, and per Java rules it
			// replaces any exception already leaving the try block.
			if(outputFile!=null){
				try{
				outputFile.close();
				}catch(Exception e){
					throw new Exception(e.getMessage());
				}
			}
		}
	
	}
	/**
	 * get Custom AlertEntity 
	 * @param p
	 * @param optionId
	 * @return
	 * @throws Exception
	 */
	public static AlertEntity getCustomEntity(Properties p,String optionId) throws Exception{
		// Null Properties give a null entity. Otherwise a new entity is returned even when no key
		// matches, with every field left at its default.
		AlertEntity customEntity=null;
		if(null!=p){
			customEntity=new AlertEntity();
			Field[] fields=AlertEntity.class.getDeclaredFields();
			for(Field pName:fields){
				// For option id abc, field rule_start is read from key RULE_START_ABC.
				String sName=pName.getName();
				//set custom property  for example  rule_start_KImQF8BTis125jmt->UPPER(rule_start_KImQF8BTis125jmt) ;
				String pv=p.getProperty((sName+SYMBOL+optionId).toUpperCase());
				if (StringUtils.isNotEmpty(pv)) { 
					// Only the exact lowercase "true" and "false" become booleans. Any other
					// non-empty text is converted to the field's type, and empty values leave the
					// field at its default.
					if("true".equals(pv)||"false".equals(pv)){//if it is a boolen value,then need to convert value
						boolean bpv=Boolean.valueOf(pv);
						PropertyUtils.setProperty(customEntity, sName, bpv);
					}else{
						BeanUtils.setProperty(customEntity, sName, pv);
					}
				}
			}
		}
		return customEntity;
	}
	/**
	 * set custom entity data to propery
	 * @param optionId
	 * @param data
	 * @param customEntity
	 * @return
	 * @throws Exception
	 */
	public static Properties setCustomProperty(String optionId,Properties data,
			AlertEntity customEntity)throws Exception{
		// Mutates and returns data. When either argument is null, nothing is written and data
		// comes back as given, possibly null.
		if(null!=customEntity&&null!=data){
			Field[] fields=AlertEntity.class.getDeclaredFields();
			for(Field pName:fields){
				String sName=pName.getName();
				Object value=PropertyUtils.getProperty(customEntity, sName);
				String pVaule=value!=null?value.toString():"";
				// For option opt1, field rule_end false is stored as RULE_END_OPT1=false; nulls
				// become empty strings.
				data.setProperty((sName+SYMBOL+optionId).toUpperCase(), pVaule);
			}
			// Marks the option as customised under the bare option id. Unlike the field keys, this
			// key is not upper-cased.
			data.setProperty(optionId, Boolean.TRUE.toString());
		}
		return data;
	}
	/**
	 * generate a global AlertEntity
	 */
	public static AlertEntity getGlobalAlertEntity(Properties p) throws Exception{
		// Null Properties give null; otherwise each field is read from ALERT_<FIELD>. For example,
		// ALERT_RULE_FAIL=true calls setRule_fail(true), and ALERT_RULE_START_CHANNELS=6 is
		// converted by BeanUtils to the field's type. Empty or missing keys leave the default.
		AlertEntity globalEntity = null;
		if(null!=p){
			Field[] fields=AlertEntity.class.getDeclaredFields();
			globalEntity=new AlertEntity();
			for(Field pName:fields){
				String pn=(PREFIX+pName.getName()).toUpperCase();
				String pValue=p.getProperty(pn);
				if (StringUtils.isNotEmpty(pValue)) { 
					// Only the exact lowercase strings count as booleans here; other spellings
					// such as TRUE go through BeanUtils conversion instead.
					if("true".equals(pValue)||"false".equals(pValue)){//if it is a boolen value ,then need to convert value
						boolean bpv=Boolean.valueOf(pValue);
						PropertyUtils.setProperty(globalEntity, pName.getName(), bpv);
					}else{
						BeanUtils.setProperty(globalEntity, pName.getName(), pValue);
					}
				}
			}
		}
		return globalEntity;
	}
	/**
	 * update custom alertEntity as a member of AlertPolicyOption
	 * @param pto
	 * @param varMap
	 * @return AlertPolicyOption 
	 */
	public static AlertPolicyOption updateCustomAlertEntity(AlertPolicyOption pto, Map<String, String> varMap) throws Exception{
		// Changes pto's entity in place, so pto.getAlertEntity() must be non-null. Fields absent
		// from varMap keep their current values, which is why toAlertEntity seeds it with the
		// global setting first. Unlike the properties readers, only null is skipped: an empty
		// string still reaches BeanUtils. For example, {rule_start=true, via_mobile=false} sets
		// just those two booleans.
		Field[] fields=AlertEntity.class.getDeclaredFields();
		for(Field pName:fields){
			String sName=pName.getName();
			String svalue=varMap.get(sName);
			// adjust if it is a boolen value ,then need to convert value
			if(null!=svalue){
				if("true".equals(svalue)||"false".equals(svalue)){
					boolean bpv=Boolean.valueOf(svalue);
					PropertyUtils.setProperty(pto.getAlertEntity(), pName.getName(), bpv);
				}else{
					BeanUtils.setProperty(pto.getAlertEntity(), pName.getName(), svalue);
				}
			}
		}
		return pto;
	}
	
	/**
	 * build defaultMsg
	 * @return
	 */
	public static Map<String,String> defaultMsg() throws Exception{
		// Builds a new map on each call; insertDB4Notification calls it several times per key.
		// Each key maps to its description, and the suffixes _comparator, _status, _level and
		// _metric give the rule parts. For rule_fail this means JOB_STATUS = EXIT at level
		// Critical.
		Map<String,String> settingMsg= new HashMap<String,String>();
	    //description
	    settingMsg.put(alertEntitykeys[0], "When this job starts");
	    settingMsg.put(alertEntitykeys[1], "When this job ends");
	    settingMsg.put(alertEntitykeys[2], "If this job fails");
	    settingMsg.put(alertEntitykeys[3], "If this job suspends");
	    settingMsg.put(alertEntitykeys[4], "If this job result is downloaded");
	    settingMsg.put(alertEntitykeys[5], "If this job approaches the pending time limit");
	    settingMsg.put(alertEntitykeys[6], "If the estimated start time exceeds the pending time limit");
	    settingMsg.put(alertEntitykeys[7], "If this job approaches the run time limit");
	    //rule Comparator
	    settingMsg.put(alertEntitykeys[0]+"_comparator", "=");
	    settingMsg.put(alertEntitykeys[1]+"_comparator", "in");
	    settingMsg.put(alertEntitykeys[2]+"_comparator", "=");
	    settingMsg.put(alertEntitykeys[3]+"_comparator", "in");
	    settingMsg.put(alertEntitykeys[4]+"_comparator", "=");
	    settingMsg.put(alertEntitykeys[5]+"_comparator", "<");
	    settingMsg.put(alertEntitykeys[6]+"_comparator", "<");
	    settingMsg.put(alertEntitykeys[7]+"_comparator", "<");
	    
	    //rule status
	    settingMsg.put(alertEntitykeys[0]+"_status", "RUN");
	    // The in comparators take a quoted, comma-separated list as their value, unlike the
	    // single-token statuses of the = comparators.
	    settingMsg.put(alertEntitykeys[1]+"_status", "'DONE','PDONE','DONE+PDONE'");
	    settingMsg.put(alertEntitykeys[2]+"_status", "EXIT");
	    settingMsg.put(alertEntitykeys[3]+"_status", "'USUSP','PSUSP'");
	    // Download and the three time-related keys use "1" as status. For rule_approach_pend and
	    // rule_approach_run it is not read, because insertDB4Notification puts computed minutes
	    // into the rule value.
	    settingMsg.put(alertEntitykeys[4]+"_status", "1");
	    settingMsg.put(alertEntitykeys[5]+"_status", "1");
	    settingMsg.put(alertEntitykeys[6]+"_status", "1");
	    settingMsg.put(alertEntitykeys[7]+"_status", "1");
	    //level
	    settingMsg.put(alertEntitykeys[0]+"_level", "Info");
	    settingMsg.put(alertEntitykeys[1]+"_level", "Info");
	    settingMsg.put(alertEntitykeys[2]+"_level", "Critical");
	    settingMsg.put(alertEntitykeys[3]+"_level", "Warning");
	    settingMsg.put(alertEntitykeys[4]+"_level", "Info");
	    settingMsg.put(alertEntitykeys[5]+"_level", "Warning");
	    settingMsg.put(alertEntitykeys[6]+"_level", "Critical");
	    settingMsg.put(alertEntitykeys[7]+"_level", "Critical");
	    
	    //rule metric
	    settingMsg.put(alertEntitykeys[0]+"_metric", "JOB_STATUS");
	    settingMsg.put(alertEntitykeys[1]+"_metric", "JOB_STATUS_DONE");
	    settingMsg.put(alertEntitykeys[2]+"_metric", "JOB_STATUS");
	    settingMsg.put(alertEntitykeys[3]+"_metric", "JOB_STATUS");
	    settingMsg.put(alertEntitykeys[4]+"_metric", "JOB_STATUS");
	    // No metric for the time-related keys. rule_approach_pend and rule_approach_run get
	    // RUN_TIME_LIMIT in insertDB4Notification, while rule_exceed_pend keeps this empty metric.
	    settingMsg.put(alertEntitykeys[5]+"_metric", "");
	    settingMsg.put(alertEntitykeys[6]+"_metric", "");
	    settingMsg.put(alertEntitykeys[7]+"_metric", "");
	    
		return settingMsg;
	}
	/**
	 * build rule engine policies for the checked notifications and store them
	 * @param jobId
	 * @param userName
	 * @param entity
	 */
	public static void insertDB4Notification(final String jobId,final String userName,
			final AlertEntity entity)throws Exception{
		// These two keys take their rule value from the entity's <key>_hour and <key>_min fields
		// instead of the default status.
		List<String> includeTime=Arrays.asList("rule_approach_pend", "rule_approach_run");
		int minutes=0;
		List<AlertPolicy> policies= new ArrayList<AlertPolicy>();
		// A null entity leaves policies empty, so nothing is inserted.
		if(null!=entity){
			for(String key:alertEntitykeys){
				Object value=PropertyUtils.getProperty(entity, key);
				// if value  equals  "true" ,then add it to notification table 
				if("true".equals(value.toString())){
					AlertPolicy policy= new AlertPolicy();
					List<AlertRule> rules = new ArrayList<AlertRule>();
					policy.setTargetCategory("PACDataloader");
					policy.setTargetScopeName("JobWithID");
					policy.setTargetScopeValue(jobId);
					// Policy name format is jobId-userName-key, for example 101-u-rule_fail.
					// tranferMessage later splits the alert name on dashes, taking the last part
					// as the message key and the first as the job id.
					policy.setPolicyName(jobId+"-"+userName+"-"+key);
					// Interval in minutes, at least 1; see getNotificationInterval.
					policy.setTimeInterval(getNotificationInterval());
					policy.setDescription(defaultMsg().get(key));
					policy.setRules(rules);
					policy.setLevel(defaultMsg().get(key+"_level"));
					//set Rule
					AlertRule rule= new AlertRule();
					rule.setName(key);
					// if it is rule_approach_pend and  rule_approach_run ,then need to convert hour and minutes
					if(includeTime.contains(key)){
						Object oh=PropertyUtils.getProperty(entity, key+"_hour");
						Object om=PropertyUtils.getProperty(entity, key+"_min");
						// For example, hour "1" and min "30" give 90, so the rule reads
						// RUN_TIME_LIMIT < 90.
						minutes=conversionTime(oh,om);
						rule.setMetricId("RUN_TIME_LIMIT");
						rule.setComparator(defaultMsg().get(key+"_comparator"));
						rule.setValue(Integer.toString(minutes));
					}else{
						rule.setMetricId(defaultMsg().get(key+"_metric"));
						rule.setComparator(defaultMsg().get(key+"_comparator"));
						rule.setValue(defaultMsg().get(key+"_status"));
					}
					rules.add(rule);
					//set action
					AlertAction action=new AlertAction();
					action.setName("jobAlert");
					action.setCondition(0);
					//param1=Desktop  desktop is selected   else param1=NULL
					action.setParam1(entity.isVia_desktop()?"Desktop":"NULL");
					//param2=Mobile   mobile is selected   else param2=NULL
					action.setParam2(entity.isVia_mobile()?"Mobile":"NULL");
					policy.setAction(action);
					policies.add(policy);	
				}
			}
		}
		// All selected rules go out in a single insert call; none is made when no switch is on.
		if(false==policies.isEmpty()){
			RulePolicyDBManage.insertRuleEnginPolicy(policies);
		}

	}

	/**
	 * The configured value is in seconds and is returned in whole minutes. A value below 60 is
	 * raised to 60. If getConfigValue throws, "120" stays and yields 2. If it returns null or
	 * non-numeric text, val stays 60 and yields 1. For example, 150 gives 2 and 45 gives 1.
	 */
	private static int getNotificationInterval() {
		String interval = "120";
		int val = 60;
		try {
			interval = GuiHelper.getInstance().getConfigValue("CollectJobNotificationDataInterval");
		} catch (Exception e1) {
			logger.error(e1.getMessage());
		}
		if(interval != null){
			try{
				val = Integer.parseInt(interval.trim());
				if (val < 60) {
					val = 60;
				}
			}catch(Exception e){
				logger.warn("The config CollectJobNotificationDataInterval is invalid, and set default CollectJobNotificationDataInterval is 10 second");
			}
		}
		return val / 60;
	}
	/**
	 * conversion  hour and minutes to minutes
	 * @param hour
	 * @param min
	 * @return
	 */
	private static int conversionTime(Object hour,Object min){
		// Both values must be non-null, or the result is 0. Empty strings count as 0, and
		// non-numeric text throws NumberFormatException up to insertDB4Notification. For example,
		// "2" and "15" give 135.
		int time=0;
		if(null!=hour&&null!=min){
			int h="".equals(hour.toString())?0:Integer.parseInt(hour.toString());
			int m="".equals(min.toString())?0:Integer.parseInt(min.toString());
			time=h*60+m;
		}
		return time;
	}
	/**
	 * build the notification application with an empty alert policy option
	 * @param label
	 */
	public static Application setNotificationApp(String label){
		// The application id is "notification" and its single option is "notifications" of type
		// alertPolicy. The option holds a default AlertEntity, so every switch starts at its field
		// default.
		Application app = new Application();
		AlertPolicyOption pt=new AlertPolicyOption();
		app.setId("notification");
		app.setInfo(label);
		app.setDisplay(true);
		app.setState("expandEnable");
		pt.setAlertEntity(new AlertEntity());
		pt.setId("notifications");
		pt.setLabel("");
		pt.setType("alertPolicy");
		app.setOptions(new ArrayList<>());
		app.getOptions().add(pt);
		return app;
	}
	/**
	 * return notifyBean for display in notification center
	 * @param remoteBean
	 * @return
	 */
	public static NotifyBean EntityAlert2AlertBean(EntityAlertData remoteBean,
			ResourceBundle rb){
		// A null remoteBean yields an empty NotifyBean. Otherwise status, acked status and expire
		// reason are dereferenced, so they must be non-null.
		NotifyBean localBean = new NotifyBean();
		if(null!=remoteBean){
			localBean.setId(remoteBean.getId());
			localBean.setPolicyId(remoteBean.getPolicyId());
			localBean.setAlertName(remoteBean.getAlertName());
			localBean.setEntityCategory(remoteBean.getEntityCategory());
			localBean.setStatus(remoteBean.getStatus().getCode());
			localBean.setAckedStatus(remoteBean.getAckedStatus().getCode());
			localBean.setAckedBy(remoteBean.getAckedBy());
			localBean.setAckedTimeGMT(remoteBean.getAckedTimeGMT());
			localBean.setExpiredTimeGMT(remoteBean.getExpiredTimeGMT());
			localBean.setExpiredReason(remoteBean.getExpireReason().toString());
			localBean.setJobId(remoteBean.getEntityId());
			localBean.setJobName(remoteBean.getEntityName());
			localBean.setAlertTimeGMT(remoteBean.getAlertTimeGMT());
			localBean.setLastAlertTimeGMT(remoteBean.getLastAlertTimeGMT());
			localBean.setAlertLevel(remoteBean.getAlertLevel());
			localBean.setConditionStr(remoteBean.getConditionStr());
			localBean.setSnoozePeriodInMinutes(remoteBean.getSnoozePeriodInMinutes());
			localBean.setLastActionDateGMT(remoteBean.getLastActionDateGMT());
			localBean.setEscalateDateGMT(remoteBean.getEscalateDateGMT());
			String metricsValueForDisplay = remoteBean.getEncodedValuesForDisplay();
			// Prefers the display-encoded metric values and falls back to the raw encoded values
			// when the display form is null or empty.
			if(metricsValueForDisplay != null && !metricsValueForDisplay.isEmpty()){
				localBean.setMetricsValue(metricsValueForDisplay);
			} else {
				localBean.setMetricsValue(remoteBean.getEncodedValues());
			}
			localBean.setLastAlertTimeStr(Dateformatted(remoteBean.getLastAlertTimeGMT()));
			localBean.setAlertTimeStr(Dateformatted(remoteBean.getAlertTimeGMT()));
			localBean.setAckedTimeStr(Dateformatted(remoteBean.getAckedTimeGMT()));
			localBean.setMessage(tranferMessage(remoteBean.getAlertName(),rb));
		}
		return localBean;
	}
	/**
	 * Dateformat
	 * @param date
	 * @return
	 */
	private static String Dateformatted(java.lang.Long date){
		// Null or 0 gives "-". Otherwise the value is taken as epoch milliseconds and formatted in
		// the JVM's default time zone. A new formatter per call keeps the non-thread-safe
		// SimpleDateFormat from being shared.
		if(null!=date&&0!=date){
			SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return format.format(new Date(date));
		}else{
			return "-";
		}
	}
	/**
	 * tranfer alertName to message
	 * @param alertName
	 * @return
	 */
	private static String tranferMessage(String alertName,ResourceBundle rb){
		// Expects alertName in the policy-name form jobId-userName-ruleKey built in
		// insertDB4Notification. The last part selects the bundle key and part 0, the job id, replaces
		// {0}. For example, "101-u-rule_fail" looks up notification.list.rule_fail and inserts
		// "<101>". An empty or null name yields "".
		String message= "";
		if(StringUtils.isNotEmpty(alertName)){
			List<String> list = Arrays.asList(alertName.split("-"));
			// rb must be non-null here. ResourceBundle.getString throws MissingResourceException
			// when no notification.list key matches the last name part.
			message=rb.getString("notification.list."+list.get(list.size()-1));
			message=message.replace("{0}", "<"+list.get(0)+">");
		}
		return message;
	}

	/**
	 * @param userName
	 * @param settingPath
	 * @return
	 */
	private static String getSettingFile(String userName,String settingPath) throws Exception{
		 // For example, settingPath /conf/ and user u give /conf/u/notification.properties if that
		 // file exists, otherwise /conf/notification.properties.
		 String newPath=settingPath+userName+File.separator+PRROPERTYFILE;
		 if(new CWESafeFile(newPath).exists()){
			 return newPath;
		 }else{
			 return settingPath+PRROPERTYFILE;
		 }
	}
	/**
	 * load job definition property
	 * @param filePath
	 * @return
	 * @throws Exception
	 */
	public static Properties loadJobCWDPropety(String filePath) throws Exception{
        // Same load pattern as the notification loaders, but from the given path as is. Returns
        // null when the file is missing.
        FileInputStream fin=null;
        Properties p =null;
        CWESafeFile file =new CWESafeFile(filePath);
        if(file.exists()){
            try{
            p = new Properties();
            fin= new FileInputStream(file);
            p.load(fin);
            }catch(Exception e){
                throw new Exception(e.getMessage());
            }finally{
                if(fin!=null){
                    fin.close();
                }
            }
        }
        return p;
    }
	/**
	 * check if any notification form is checked
	 * @param formParams
	 * @return
	 */
	public static boolean isCheckedNotification(Map<String, List<String>> formParams) throws Exception{
		// True as soon as the first value of any of the eight rule keys is exactly "true" or
		// "yes". Later values in a list are ignored, and an empty map gives false. rule_notify and
		// the via flags do not count. For example, rule_fail=[yes] gives true, while
		// rule_start=[TRUE] does not.
		boolean retValue=false;
		if(!formParams.isEmpty()){
			for(String key:alertEntitykeys){
				List<String> values=formParams.get(key);
				if(values!=null&&values.size()>0){
					String value=values.get(0);
					if ("true".equals(value)) {
						retValue=true;
						break;
					} else {
						if ("yes".equals(value)) {
							retValue=true;
							break;
						} else {
							continue;
						}
					  }
				}
			}
		}
		return retValue;
	}
    /**
     * Groups values by id, keeping their order within an id. For example, two params with id a and
     * values x, y give {a=[x, y]}.
     */
    public static Map<String, List<String>> transfer(List<AppParam> aParams){
    	Map<String, List<String>> r=new HashMap<String,List<String>>();
    	for(int i=0;i<aParams.size();i++){
            AppParam aParam= aParams.get(i);
            List<String> values=r.get(aParam.getId());
            if(values ==null ){
                values= new ArrayList<String>();
            }
            values.add(aParam.getValue());
            r.put(aParam.getId(), values);
        }
        return r;
    }
    /**
     * A String[] from getMultipleValues becomes a fixed-size list backed by that array. Any other
     * value is wrapped as a one-element list of its toString.
     */
    public static Map<String,List<String>> transfer(Map<String, Parameter> fParams) {
        Map<String,List<String>>r=new HashMap<String,List<String>>();
        Set<String> keySet=fParams.keySet();
        Iterator<String> keyIterator=keySet.iterator();
        while(keyIterator.hasNext()){
            String key=keyIterator.next();
            Object oValues=null;
            if(fParams.get(key)!=null){
                oValues=fParams.get(key).getMultipleValues();
            }
            if(oValues!=null&&oValues instanceof String[]){
                String[] values=(String[])oValues;
                r.put(key, Arrays.asList(values));
            }else{
                r.put(key, Arrays.asList(new String[]{oValues.toString()}));
            }
        }
        return r;
    }
    
    /** The channels a notification goes out by, as bits of the rule_*_channels fields. */
    public static final int ALERT_CHANNEL_EMAIL = 1;
    public static final int ALERT_CHANNEL_BROWSER = 2;
    public static final int ALERT_CHANNEL_DESKTOP = 4;
    public static final int ALERT_CHANNEL_MOBILE = 8;

    /**
     * Maps upper-cased NOTIFY_EVENTS tokens to switch fields; EXIT selects rule_fail. The approach
     * and exceed rules have no token, so NOTIFY_EVENTS never changes them.
     */
    private static final String[][] NOTIFY_EVENT_RULES = { { "START", "rule_start" }, { "END", "rule_end" },
            { "EXIT", "rule_fail" }, { "SUSPEND", "rule_suspend" }, { "DOWNLOAD", "rule_download" } };
    /**
     * Channel names paired with their bits. Names are matched as substrings, ignoring case.
     */
    private static final Object[][] NOTIFY_CHANNEL_BITS = { { "Email", ALERT_CHANNEL_EMAIL },
            { "Browser", ALERT_CHANNEL_BROWSER }, { "Desktop", ALERT_CHANNEL_DESKTOP }, { "Mobile", ALERT_CHANNEL_MOBILE } };

    /**
     * The notification a client asked for with the submission: the global notification setting,
     * changed by the notification parameters among the submitted ones — NOTIFY_ENABLE (Y or N),
     * NOTIFY_EVENTS (Start, End, Exit, Suspend, Download) and NOTIFY_CHANNELS (Email, Browser,
     * Desktop, Mobile), lists separated by commas — or by parameters named as the notification
     * fields (rule_start, via_mobile, ...). Null when notification is off in pmc.conf or no
     * parameter asks for one.
     */
    public static AlertEntity convPartialAppParamsToAlertEntity(List<AppParam> aParams, String userName) throws Exception {
        if (!getEnableNotify()) {
            return null;
        }
        Map<String, List<String>> formParams = transfer(aParams);
        Map<String, List<String>> notifyParams = new HashMap<String, List<String>>();
        for (Map.Entry<String, List<String>> e : formParams.entrySet()) {
            // Keys are trimmed and upper-cased before the prefix test, so notify_events counts as
            // well.
            if (e.getKey() != null && e.getKey().trim().toUpperCase().startsWith("NOTIFY_")) {
                notifyParams.put(e.getKey().trim().toUpperCase(), e.getValue());
            }
        }
        if (notifyParams.isEmpty()) {
            // Without any NOTIFY_ parameter, only field-named parameters apply, and toAlertEntity
            // returns null if none matches a field.
            return toAlertEntity(formParams);
        }
        Map<String, List<String>> fields = new HashMap<String, List<String>>();
        String enable = first(notifyParams.get("NOTIFY_ENABLE"));
        // A missing NOTIFY_ENABLE counts as on; Y, yes and true match in any case. For example,
        // "n" turns notification off.
        boolean on = enable == null || "Y".equalsIgnoreCase(enable) || "yes".equalsIgnoreCase(enable) || "true".equalsIgnoreCase(enable);
        fields.put("rule_notify", java.util.Arrays.asList(String.valueOf(on)));
        String events = first(notifyParams.get("NOTIFY_EVENTS"));
        // When NOTIFY_EVENTS is given, all five rules are set explicitly. For example, "start,
        // Exit" sets rule_start and rule_fail true and end, suspend and download false. When it is
        // absent, those switches keep their global values.
        if (events != null) {
            List<String> eventList = Arrays.asList(events.toUpperCase().split("\\s*,\\s*"));
            for (String[] er : NOTIFY_EVENT_RULES) {
                fields.put(er[1], java.util.Arrays.asList(String.valueOf(eventList.contains(er[0]))));
            }
        }
        String channels = first(notifyParams.get("NOTIFY_CHANNELS"));
        // The entity is seeded with the global setting, then overridden by rule_notify and any
        // event switches collected above.
        AlertEntity entity = toAlertEntity(fields);
        if (entity != null && channels != null) {
            int bits = 0;
            for (Object[] cb : NOTIFY_CHANNEL_BITS) {
                // For example, "email,Mobile" gives 1|8 = 9: via_mobile true, via_portal and
                // via_desktop false, and every rule channel field 9. Email has no via flag and
                // lives only in the bits. Without NOTIFY_CHANNELS, channels keep their global
                // values.
                if (channels.toUpperCase().contains(((String) cb[0]).toUpperCase())) {
                    bits |= (Integer) cb[1];
                }
            }
            entity.setVia_portal((bits & ALERT_CHANNEL_BROWSER) != 0);
            entity.setVia_desktop((bits & ALERT_CHANNEL_DESKTOP) != 0);
            entity.setVia_mobile((bits & ALERT_CHANNEL_MOBILE) != 0);
            entity.setRule_start_channels(bits);
            entity.setRule_end_channels(bits);
            entity.setRule_fail_channels(bits);
            entity.setRule_suspend_channels(bits);
            entity.setRule_download_channels(bits);
        }
        return entity;
    }

    private static String first(List<String> values) {
        // Returns the trimmed first value, or null for a null list, an empty list or a null first
        // element.
        return values == null || values.isEmpty() || values.get(0) == null ? null : values.get(0).trim();
    }

    /**
     * The user's notification setting as the three notification parameters NOTIFY_ENABLE,
     * NOTIFY_EVENTS and NOTIFY_CHANNELS (the global setting when the user has none).
     */
    public static Map<String, AppParam> getNotificationParamtersByUser(String userName) throws Exception {
        // Uses the user's file when present, otherwise the shared one; when neither exists, a
        // default entity stands in.
        AlertEntity entity = getGlobalAlertEntity(loadNotificationPropety(userName, ApplicationFormAction.ALERTSETTINGFILE));
        if (entity == null) {
            entity = new AlertEntity();
        }
        StringBuilder events = new StringBuilder();
        boolean[] rules = { entity.isRule_start(), entity.isRule_end(), entity.isRule_fail(), entity.isRule_suspend(), entity.isRule_download() };
        String[] names = { "Start", "End", "Exit", "Suspend", "Download" };
        for (int i = 0; i < rules.length; i++) {
            if (rules[i]) {
                events.append(events.length() > 0 ? "," : "").append(names[i]);
            }
        }
        // Channels are the union of the five rule channel fields plus the via flags. For example,
        // start channels 1 and via_mobile true give 9, listed as "Email,Mobile". The output uses
        // the same names convPartialAppParamsToAlertEntity parses.
        int bits = entity.getRule_start_channels() | entity.getRule_end_channels() | entity.getRule_fail_channels()
                | entity.getRule_suspend_channels() | entity.getRule_download_channels();
        if (entity.isVia_portal()) bits |= ALERT_CHANNEL_BROWSER;
        if (entity.isVia_desktop()) bits |= ALERT_CHANNEL_DESKTOP;
        if (entity.isVia_mobile()) bits |= ALERT_CHANNEL_MOBILE;
        StringBuilder channels = new StringBuilder();
        for (Object[] cb : NOTIFY_CHANNEL_BITS) {
            if ((bits & (Integer) cb[1]) != 0) {
                channels.append(channels.length() > 0 ? "," : "").append(cb[0]);
            }
        }
        // A LinkedHashMap keeps the order ENABLE, EVENTS, CHANNELS when addNotifyParamsByUser
        // appends the values.
        Map<String, AppParam> params = new java.util.LinkedHashMap<String, AppParam>();
        params.put("NOTIFY_ENABLE", new AppParam("NOTIFY_ENABLE", entity.isRule_notify() ? "Y" : "N", null));
        params.put("NOTIFY_EVENTS", new AppParam("NOTIFY_EVENTS", events.toString(), null));
        params.put("NOTIFY_CHANNELS", new AppParam("NOTIFY_CHANNELS", channels.toString(), null));
        return params;
    }

    /** Adds the user's notification parameters (see getNotificationParamtersByUser) to the application's. */
    public static void addNotifyParamsByUser(List<AppParam> appParams, String userName) throws Exception {
        // Existing NOTIFY_ entries are not removed. After transfer, both values sit in one list,
        // and first() reads the earlier one.
        appParams.addAll(getNotificationParamtersByUser(userName).values());
    }

    /**
     * The notification asked for with a form (e.g. of a flow action): as
     * convPartialAppParamsToAlertEntity, but null unless one of its switches is on.
     */
    public static AlertEntity transferToAlertEntity(Map<String, Parameter> httpformParams) throws Exception {
        Map<String, List<String>> formParams = transfer(httpformParams);
        // Unlike convPartialAppParamsToAlertEntity, the result is null unless one of the eight
        // rule switches is submitted as "true" or "yes".
        if (!isCheckedNotification(formParams)) {
            return null;
        }
        return toAlertEntity(formParams);
    }

    private static AlertEntity toAlertEntity(Map<String, List<String>> formParams) throws Exception {
        Map<String, String> varMap = new HashMap<String, String>();
        // Field names are matched against trimmed parameter names ignoring case, using the first
        // value, trimmed, with null turned into "". If several names differ only in case, the last
        // one iterated from the HashMap wins.
        for (Field f : AlertEntity.class.getDeclaredFields()) {
            for (Map.Entry<String, List<String>> e : formParams.entrySet()) {
                if (e.getKey() != null && e.getKey().trim().equalsIgnoreCase(f.getName())
                        && e.getValue() != null && !e.getValue().isEmpty()) {
                    String v = e.getValue().get(0);
                    varMap.put(f.getName(), v == null ? "" : v.trim());
                }
            }
        }
        // Null when no parameter names a field, so callers can tell "nothing asked" from an entity
        // with defaults.
        if (varMap.isEmpty()) {
            return null;
        }
        AlertEntity global = getGlobalAlertEntity(loadGlobalNotificationProperty());
        AlertPolicyOption pto = new AlertPolicyOption();
        pto.setAlertEntity(global != null ? global : new AlertEntity());
        return updateCustomAlertEntity(pto, varMap).getAlertEntity();
    }

    public static boolean getEnableNotify() {
    	// Only Y or yes, in any case, enable notification; a missing or other value returns false.
    	String JOB_NOTIFICATION = GuiHelper.getInstance().getConfigValue("ENABLE_JOB_NOTIFICATION");
    	return "Y".equalsIgnoreCase(JOB_NOTIFICATION) || "yes".equalsIgnoreCase(JOB_NOTIFICATION);
    }
}
