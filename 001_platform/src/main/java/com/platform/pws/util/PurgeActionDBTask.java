/*
 * Deletes old action records once a day. Calling run registers an inner task on a shared static
 * timer, starting today at the configured purge hour and repeating every 24 hours. Each firing
 * reads the keep-days and purge-hour settings, either from the configuration database service or
 * from GuiHelper depending on isReadConfFromDB, clamps them, builds a cutoff date and passes it to
 * ActionService.batchDelete. Both services must be set through the setters before the first
 * firing.
 */
package com.platform.pws.util;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.platform.gui.framework.GuiHelper;
import com.platform.pws.service.ActionService;
import com.platform.pws.service.PWSConfigDBService;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * Purge action records. 
 * */
public class PurgeActionDBTask extends TimerTask {
	/**
	 * Read by each firing, and by the start-time lookup, only when isReadConfFromDB is true.
	 */
	public void setPwsConfigDBService(PWSConfigDBService pwsConfigDBService) {
		this.pwsConfigDBService = pwsConfigDBService;
	}

	/*
	 * Run time, once a day
	 */
	private static final long FREQUENCY_ONE_DAY = 1000 * 60 * 60 * 24;

	/**
	 * 默认清楚时间: 1点.
	 */
	private static final int DEFAULT_ACTION_RECORD_PURGE_TIME = 1; 

	/**
	 * The min. value of purge time.
	 * */
	private static final int MIN_ACTION_RECORD_PURGE_TIME = 0;

	/**
	 * The max. value of purge time.
	 * */
	private static final int MAX_ACTION_RECORD_PURGE_TIME = 23;

	/**
	 * Keep how many days of action records?
	 * */
	private static final int MIN_ACTION_RECORD_KEEP = 1;
	private static final int MAX_ACTION_RECORD_KEEP = 365;

	/**
	 * Default keep time: 1 day.
	 */
	private static final int DEFAULT_ACTION_RECORD_KEEP = 1;

	/**
	 * 计时器，在一定时间内如果计时任务没有被调用，则不执行应用清楚任务直接返回
	 */
	private static final long MAX_TARDINESS = 1000;

	/**
	 * Log object
	 * */
	static Logger logger = Logger.getLogger(PurgeActionDBTask.class);

	/**
	 * Used in the timer.
	 */
	private static Timer purgeTimer = null;
	static {
		// One timer is shared by all instances, so every scheduled purge runs on its single
		// background thread.
		if (null == purgeTimer) {
			purgeTimer = new Timer();
		}
	}
	
	/**
	 * If this is still null at firing time, the batchDelete call throws inside the try and is
	 * logged as a failed purge.
	 */
	private ActionService actionService;

	private PWSConfigDBService pwsConfigDBService;
	
	
	
	public ActionService getActionService() {
		return actionService;
	}

	public void setActionService(ActionService actionService) {
		this.actionService = actionService;
	}


	public PWSConfigDBService getPwsConfigDBService() {
		return pwsConfigDBService;
	}

	public PurgeActionDBTask() {
		
	}
	/**
	 * Run the task
	 * */
	public void run() {

		// Each call to run adds another daily schedule to the shared timer, so the deletion runs
		// once per call per day.
		purgeTimer.scheduleAtFixedRate(new TimerTask() {

			public void run() {

				// Skips a firing that starts one second or more after its scheduled time, such as
				// the catch-up run Timer makes at once when the start time has already passed
				// today.
				if ((System.currentTimeMillis() - scheduledExecutionTime()) >= MAX_TARDINESS) {
					return;
				}
				
				int actionRecordKeep = DEFAULT_ACTION_RECORD_KEEP;

				// A missing or non-numeric value falls back to the one-day default; numeric values
				// are clamped to 1..365.
				try {
					if (GuiHelper.getInstance().isReadConfFromDB()) {
						actionRecordKeep = Integer.parseInt(pwsConfigDBService.getConfigurationValueByName("ACTION_RECORD_KEEP"));
					} else {
						actionRecordKeep = Integer.parseInt(GuiHelper.getInstance().getConfigValue("ACTION_RECORD_KEEP"));
					}
					if (actionRecordKeep < MIN_ACTION_RECORD_KEEP) {
						actionRecordKeep = MIN_ACTION_RECORD_KEEP;
					}
					if (actionRecordKeep > MAX_ACTION_RECORD_KEEP) {
						actionRecordKeep = MAX_ACTION_RECORD_KEEP;
					}
				} catch (Exception e) {
					actionRecordKeep = DEFAULT_ACTION_RECORD_KEEP;
					logger.warn("INFO: The value of ACTION_RECORD_KEEP is invalid, and use default value 30.");
				}

				if (logger.isDebugEnabled()) {
					logger.debug("Purge datas. Parameter ACTION_RECORD_KEEP=" + actionRecordKeep);
				}

				

				
				Calendar purgeDate = Calendar.getInstance();
				// Example: on the 3rd with a keep of 5 days, days is -2; the lenient Calendar
				// rolls this back into the previous month, giving the date five days earlier.
				int days =purgeDate.get(Calendar.DAY_OF_MONTH) - actionRecordKeep; 
				//Go back 'actionRecordKeep' days
				purgeDate.set(Calendar.DAY_OF_MONTH, days);
				//Delete the action records before the purge hour of that day.
				
				purgeDate.set(Calendar.HOUR_OF_DAY, getPurgetime());
				
				purgeDate.set(Calendar.MINUTE, 0);
				purgeDate.set(Calendar.SECOND, 0);
				

				DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String purgeDateStr = dateFormat.format(purgeDate.getTime());

				// Stays -1 only if batchDelete throws; a negative return value is logged as no
				// records found.
				int deletedRecords = -1;

				try {
					deletedRecords = actionService.batchDelete(purgeDate.getTime());
					
					if (deletedRecords >= 0) {
						logger.debug("INFO: Purged "+deletedRecords+" action records before " + purgeDateStr + ".");
					} else {
						logger.debug("INFO: No action records before " + purgeDateStr + "at the purging time.");
					}
				} catch (Exception e) {
					logger.error("ERROR: Failed to purge the action records before " + purgeDateStr + ":" + e.getMessage());
				}
				
				
			}
		}, this.getStartTime(), FREQUENCY_ONE_DAY);

	}


	/**
	 * Returns the purge hour clamped to 0..23, or 1 when the value is missing or non-numeric. It
	 * is used both for the first start time and for each cutoff, so a changed setting moves the
	 * cutoff but not the daily firing time.
	 */
	private int getPurgetime() {
		int hourOfDayAm = DEFAULT_ACTION_RECORD_PURGE_TIME;
		try {
			if (GuiHelper.getInstance().isReadConfFromDB()) {
				hourOfDayAm = Integer.parseInt(pwsConfigDBService.getConfigurationValueByName("ACTION_RECORD_PURGE_TIME"));
			} else {
				hourOfDayAm = Integer.parseInt(GuiHelper.getInstance().getConfigValue("ACTION_RECORD_PURGE_TIME"));
			}
			if(hourOfDayAm < MIN_ACTION_RECORD_PURGE_TIME){
				hourOfDayAm = MIN_ACTION_RECORD_PURGE_TIME;
			}
			if(hourOfDayAm > MAX_ACTION_RECORD_PURGE_TIME){
				hourOfDayAm = MAX_ACTION_RECORD_PURGE_TIME;
			}
		} catch (Exception e) {
			hourOfDayAm =  DEFAULT_ACTION_RECORD_PURGE_TIME;
			logger.warn("INFO: The value of ACTION_RECORD_PURGE_TIME is invalid, and use default value "+DEFAULT_ACTION_RECORD_PURGE_TIME+".");
		}
		return hourOfDayAm;
	}
	/**
	 * The hour that purge action records from system database.
	 * */
	private Date getStartTime() {

		int hourOfDayAm = getPurgetime();

		if (logger.isDebugEnabled()) {
			logger.debug("Purge datas. Parameter ACTION_RECORD_PURGE_TIME=" + hourOfDayAm);
		}

		// Today at the purge hour; if that hour has already passed, the timer fires at once and
		// the tardiness check skips that run, so the first purge happens the next day.
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, hourOfDayAm);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);

		return today.getTime();
	}

}
