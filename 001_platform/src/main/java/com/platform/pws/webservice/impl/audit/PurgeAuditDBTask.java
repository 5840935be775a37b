/*
 * Purges old audit logs once a day. Running this TimerTask does not purge anything itself: it
 * registers an inner daily task on a Timer shared by the whole class, first due today at the
 * configured hour. Every call to run registers another such task. Each inner run reads how many
 * days to keep, clamps that number, computes midnight that many days back and deletes older logs
 * through the audit log service. Both settings come from the configuration database or the GUI
 * configuration, as GuiHelper selects, so both services must be set before run is called.
 */
package com.platform.pws.webservice.impl.audit;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.platform.gui.framework.GuiHelper;
import com.platform.pws.service.AuditLogService;
import com.platform.pws.service.PWSConfigDBService;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public class PurgeAuditDBTask extends TimerTask
{
    /**
     * 86,400,000 ms, the interval between purges.
     */
    private static final long FREQUENCY_ONE_DAY = 24*60*60*1000;
    /**
     * Purge hour of day: default 1, clamped to the range 0 to 23.
     */
    private static final int DEFAULT_AUDIT_LOG_PURGE_TIME = 1;
    private static final int MIN_AUDIT_LOG_PURGE_TIME = 0;
    private static final int MAX_AUDIT_LOG_PURGE_TIME = 23;
    
    /**
     * Days of logs to keep: clamped to the range 1 to 365, default 30.
     */
    private static final int MIN_AUDIT_LOG_KEEP = 1;
    private static final int MAX_AUDIT_LOG_KEEP = 365;
    private static final int DEFAULT_AUDIT_LOG_KEEP = 30;
    
    /**
     * An execution that starts one second or more after its scheduled time is skipped.
     */
    private static final long MAX_TARDINESS = 1000;
    
    static Logger logger = Logger.getLogger(PurgeAuditDBTask.class);
    private static Timer purgeTimer = null;
    
    private AuditLogService auditLogService;
    private PWSConfigDBService pwsConfigDBService;
    
    /**
     * Created when the class loads; a java.util.Timer runs all its tasks on one background thread,
     * so tasks on it never overlap.
     */
    static
    {
        if (null == purgeTimer)
        {
        	purgeTimer = new Timer();
        }
    }
    
  
    
    public void setPwsConfigDBService(PWSConfigDBService pwsConfigDBService) {
		this.pwsConfigDBService = pwsConfigDBService;
	}
	
	public void setAuditLogService(AuditLogService auditLogService) {
    	this.auditLogService = auditLogService;
    }




	@Override
	public void run()
    {
		purgeTimer.scheduleAtFixedRate(new TimerTask()
        {
            @Override
            public void run()
            {
                int auditLogKeep;

                // scheduleAtFixedRate runs a first time that is already past at once, with
                // scheduledExecutionTime still set to that past time; this check skips that
                // catch-up run. Example: with hour 1 and registration at 09:00, the 01:00 run is
                // skipped and the first purge happens at 01:00 the next day.
                if (System.currentTimeMillis() - scheduledExecutionTime() >= MAX_TARDINESS) 
                    return; // Too late; skip this execution. 
                
                try
                {
                	//Get the number of keeping days from configuration file.
                	if(GuiHelper.getInstance().isReadConfFromDB())
                	{
                		// A missing or non-numeric value throws, and the catch below then uses the
                		// 30-day default.
                		auditLogKeep = Integer.parseInt(pwsConfigDBService.getConfigurationValueByName("AUDIT_LOG_KEEP"));
                	}
                	else
                	{
                		auditLogKeep = Integer.parseInt(GuiHelper.getInstance().getConfigValue("AUDIT_LOG_KEEP"));
                	}
                	
                	// Set range of the parameter
                	if (auditLogKeep < MIN_AUDIT_LOG_KEEP)
                	{
                		auditLogKeep = MIN_AUDIT_LOG_KEEP;
                	}
                	if (auditLogKeep > MAX_AUDIT_LOG_KEEP)
                	{
                		auditLogKeep = MAX_AUDIT_LOG_KEEP;
                	}
                	
                	
                }
                catch (Exception e)
                {
                	auditLogKeep = DEFAULT_AUDIT_LOG_KEEP;
                	logger.warn("INFO: The value of AUDIT_LOG_KEEP is invalid, and use default value " + DEFAULT_AUDIT_LOG_KEEP + ".");
                }
                
                if(logger.isDebugEnabled())
                {
                    logger.debug("Purge datas. Parameter AUDIT_LOG_KEEP=" + auditLogKeep);
                }
                
                //Get the date before which the audit data will get purged.
                Calendar purgeDate = Calendar.getInstance();
                // The day of month may become zero or negative; the default lenient Calendar rolls
                // it back into earlier months. Example: on the 10th, keeping 30 days gives day
                // -20, which is 20 days before the last day of the previous month, i.e. 30 days
                // before the 10th.
                int days = purgeDate.get(Calendar.DAY_OF_MONTH)-auditLogKeep;
                purgeDate.set(Calendar.DAY_OF_MONTH, days);
                // Hour, minute and second are cleared, but milliseconds keep their current value.
                purgeDate.set(Calendar.HOUR_OF_DAY, 0);
                purgeDate.set(Calendar.MINUTE, 0);
                purgeDate.set(Calendar.SECOND, 0);
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String purgeDateStr = dateFormat.format(purgeDate.getTime());
                
                // Stays -1 if batchDelete throws; a negative count returned by the service is
                // logged as nothing purged.
                int deletedAudits = -1;
                try 
                {
                	//Delete the datas before the date.
                	deletedAudits = auditLogService.batchDelete(purgeDate.getTime());
                	
                	//Log the number of the deleted records.
                	if(deletedAudits >= 0)
                	{
                		logger.debug("INFO: Purged " + deletedAudits +" audit logs before "+ purgeDateStr + ".");
                	}
                	else
                	{
                		logger.debug("INFO: No audit logs before "+ purgeDateStr + "at the purging time.");
                	}
                }
                catch (Exception e)
                {
                	logger.error("ERROR: Failed to purge the audit logs before "+ purgeDateStr + ":" + e.getMessage());
                }
            
                
            }
        }, getStartTime(), FREQUENCY_ONE_DAY);
    }
	
	/**
	 * Reads the hour the same way as the keep days, with 1 on any failure, and returns today at
	 * that hour with minutes and seconds zero; the result may already be past, which the tardiness
	 * check handles.
	 */
	private Date getStartTime()
	{
		int hourOfDayAm;
		
		try 
		{
			//Get the time run purging job from configuration file
			if(GuiHelper.getInstance().isReadConfFromDB())
        	{
				hourOfDayAm = Integer.parseInt(pwsConfigDBService.getConfigurationValueByName("AUDIT_LOG_PURGE_TIME"));
        	}
        	else
        	{
        		hourOfDayAm = Integer.parseInt(GuiHelper.getInstance().getConfigValue("AUDIT_LOG_PURGE_TIME"));
        	}
			//Set the range of the parameter
			if (hourOfDayAm < MIN_AUDIT_LOG_PURGE_TIME)
        	{
				hourOfDayAm = MIN_AUDIT_LOG_PURGE_TIME;
        	}
        	if (hourOfDayAm > MAX_AUDIT_LOG_PURGE_TIME)
        	{
        		hourOfDayAm = MAX_AUDIT_LOG_PURGE_TIME;
        	}
		}catch(Exception e){
			hourOfDayAm = DEFAULT_AUDIT_LOG_PURGE_TIME;
			logger.warn("INFO: The value of AUDIT_LOG_PURGE_TIME is invalid, and use default value " + DEFAULT_AUDIT_LOG_PURGE_TIME + ".");
		}
		
		if(logger.isDebugEnabled())
		{
			logger.debug("Purge datas. Parameter AUDIT_LOG_PURGE_TIME="+hourOfDayAm);
		}
		
		//Today at the configured hour, on the hour
		Calendar today =  Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, hourOfDayAm);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		return today.getTime();
	}

}
