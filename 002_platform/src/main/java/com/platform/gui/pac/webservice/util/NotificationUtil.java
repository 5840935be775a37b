/*
 * Holds fixed defaults for job and flow alert rules, plus helpers that turn values into alert
 * text. A static initializer runs once when the class loads. It reads the collection interval from
 * the GUI configuration and stores it, in minutes, as the check frequency, while the other
 * settings keep their literal values. The Type enum pairs each standard rule with a comparator,
 * the status values it matches, a severity level and a metric. The private helpers format
 * timestamps, add hours and minutes, and build a localized message from an alert name.
 */
package com.platform.gui.pac.webservice.util;

import com.platform.gui.framework.GuiHelper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class NotificationUtil {

	private static Logger logger = Logger
			.getLogger(NotificationUtil.class);

	public static final String RESOURCE_BUNDLE = "com.platform.gui.pac.alert.package";

	/**
	 * target setting
	 */
	private static String targetCategory = "PACDataloader";
	private static String targetScopeName = "JobWithID";

	/**
	 * basic setting
	 */
	private static int status = 1;
	private static int sourceDataType = 1;
	/**
	 * The static initializer overwrites this, so 0 is only the value seen before that initializer
	 * runs.
	 */
	private static int checkFrequencyInMinutes = 0;
	private static int stabilizationInMinutes = 0;

	private static int conditionCombinationType = 0;
	private static String startTime = "00:00";
	private static String endTime = "00:00";
	private static int calendarType = 0;
	/**
	 * action setting
	 */
	private static int repeatActionPeriodInMinutes = 0;
	private static int escalationPeriodInMinutes = 0;
	private static int expirationPeriodInMinutes = 30;
	private static int eventTimeRangeInSeconds = 0;

	/**
	 * condition setting
	 */
	private static String conditionCombinationStr = null;
	static{
		// Runs once at class load, so a change to CollectJobNotificationDataInterval is picked up
		// only when the class is loaded again.
		int interval = getNotificationInterval();
		checkFrequencyInMinutes = interval;
	}
	
	/**
	 * Reads the job notification collection interval (seconds, at least 60)
	 * from the GUI configuration.
	 * @return the interval in minutes
	 */
	private static int getNotificationInterval(){
		// Kept only if the configuration lookup throws, which gives 120 / 60 = 2 minutes.
		String interval = "120";
		try {
			interval = GuiHelper.getInstance().getConfigValue("CollectJobNotificationDataInterval");
		} catch (Exception e1) {
		    logger.error(e1.getMessage());
		}
		// Used when the configured value is null or not a number, which gives 1 minute.
		int val = 60;
		if (null != interval) {
			try {
				val = Integer.parseInt(interval.trim());
				// Values below 60 seconds are raised to 60, so the result is never below 1 minute.
				if(val < 60){
					val = 60;
				}
			} catch (Exception e) {
				logger.warn("The config CollectJobNotificationDataInterval is invalid, and set default CollectJobNotificationDataInterval is 10 second");
			}
		}
		// Integer division truncates, so 150 or 179 seconds both give 2 minutes.
		return val / 60;
	}
	
	public static String NOTIFICATION_CHANNEL_BROWSER = "Browser";
	public static String NOTIFICATION_CHANNEL_DESKTOP = "Desktop";
	public static String NOTIFICATION_CHANNEL_MOBILE = "Mobile";
	public static String NOTIFICATION_CHANNEL_EMAIL = "Email";

	/**
	 * Converts hours and minutes into minutes; empty values count as 0.
	 */
	private static int conversionTime(Object hour, Object min){
		// If either argument is null the result is 0, and a non-empty non-numeric value throws
		// NumberFormatException; for example, hour "1" and min "30" give 90.
		int time = 0;
		if(null != hour && null != min){
			int h  = "".equals(hour.toString()) ? 0 : Integer.parseInt(hour.toString());
			int m = "".equals(min.toString()) ? 0 :Integer.parseInt(min.toString());
			time = h * 60 + m;
		}
		return time;
	}

	/**
	 * Standard Alert Type
	 */
	public static enum Type {

		/**
		 * Constructor order is name, description, comparator, status, level, metric, so status
		 * holds the matching state list and level the severity. The FLOW_ constants reuse the job
		 * constants' names, so name alone does not identify a constant.
		 */
		RULE_START("rule_start", "When this workload starts",
				"in",
				"'RUN','DONE','PDONE','DONE+PDONE'",
				"Info",
				"JOB_STATUS"),
		
		RULE_END("rule_end", "When this workload ends",
				"in",
				"'DONE','PDONE','DONE+PDONE'",
				"Info",
				"JOB_STATUS_ALL"),
				
		RULE_FAIL("rule_fail", "If this workload fails",
				"=",
				"EXIT",
				"Critical",
				"JOB_STATUS"),
				
		RULE_SUSPEND("rule_suspend", "If this workload suspends",
				"in",
				"'USUSP','PSUSP'",
				"Warning",
				"JOB_STATUS"),

		RULE_DOWNLOAD("rule_download", "Notify auto-download data",
				"in",
				"'DONE','PDONE','DONE+PDONE'",
				"Info",
				"NOTIFY_DOWNLOAD_DATA"),
				
		FLOW_RULE_START("rule_start", "When this workload starts",
				"in",
				"'Done', 'Running'",
				"Info",
				"FLOW_STATE"),	
				
		FLOW_RULE_END("rule_end", "When this workload ends",
				"in",
				"'Done'",
				"Info",
				"FLOW_STATE_ALL"),
		
		FLOW_RULE_FAIL("rule_fail", "If this workload fails",
				"in",
				"'Exit','Killed'",
				"Critical",
				"FLOW_STATE"),	
		
		FLOW_RULE_SUSPEND("rule_suspend", "If this workload suspends",
				"in",
				"'Suspended'",
				"Warning",
				"FLOW_STATE"),	

		FLOW_RULE_DOWNLOAD("rule_download", "Notify auto-download data",
				"in",
				"'Done'",
				"Info",
				"NOTIFY_DOWNLOAD_DATA");

		

		private String name;

		private String description;

		private String comparator;

		private String status;

		private String level;

		private String metric;

		Type(String name, String description, String comparator, String status, String level, String metric){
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

		/**
		 * These setters change the single shared enum constant, so every user of that constant in
		 * the JVM sees the new value.
		 */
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

	private static String Dateformatted(Long date) {
		// Null and 0 both give "-", and any other value is read as epoch milliseconds and
		// formatted in the JVM default time zone, with a new formatter on each call.
		if(null == date||date==0){
			return "-";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date(date));
	}

	/**
	 * Builds the notification message for an alert name of the form
	 * JOB_NAME-timestamp-rule.
	 * @param alertName
	 * @param rb
	 * @return
	 */
	private static String tranferMessage(String alertName, ResourceBundle rb){
		String message = "";
		if(StringUtils.isNotEmpty(alertName)){
			// For example, "nightly-123-rule_fail" reads the key notification.list.rule_fail and
			// replaces {0} with "<nightly>". A job name that contains "-" shifts the parts, and
			// fewer than three parts throws ArrayIndexOutOfBoundsException.
			List<String> list = Arrays.asList(alertName.split("-"));
			message = rb.getString("notification.list." + list.get(2));
			message = message.replace("{0}",  "<" +list.get(0) + ">");
		}
		return message;
	}

}
