/*
 * Sets up a Quartz scheduler that runs JobDataClean once a day at an hour read from configuration,
 * and shuts it down on request. jobSchedule assigns the scheduler field that jobScheduleShutdown
 * later uses, so shutdown does nothing unless scheduling reached that assignment.
 */
package com.platform.gui.pac.job.api;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.application.util.ActionHelper;

import org.apache.log4j.Logger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.impl.JobDetailImpl;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.triggers.CronTriggerImpl;

/**
* Scheduler Job data clean thread and shutdown the scheduler
* 
*/
public class JobScheduler {
    private Scheduler scheduler = null;
    private static Logger logger = Logger.getLogger(JobScheduler.class);

    public void jobSchedule() throws Exception {
        String time = GuiHelper.getInstance().getConfigValue("AutoPurgeTime");
        // Only whole hours 0 to 23 pass the pattern; a null result, including a missing setting,
        // falls back to hour 3.
        time = ActionHelper.checkStrByRegex(time, "^([0-9]|1[0-9]|2[0-3])$");
        if (time == null) {
            if (logger.isDebugEnabled())
                logger.debug("The config auto purge time is invalid, and set the time is 3 o'clock...");
            logger.warn("The config AutoPurgeTime is invalid, and set default AutoPurgeTime is 3 o'clock...");
            time = "3";
        }
        if (logger.isDebugEnabled())
            logger.debug("Initialize Job scheuler... time is " + time);
        JobDetail jobDetail = new JobDetailImpl("jobDetail", "jobDetailGroup", JobDataClean.class);
        // Quartz cron fields are seconds, minutes, hours, day of month, month, day of week. An
        // hour of 3 gives "0 0 3 * * ?", which fires daily at 03:00:00.
        CronTriggerImpl impl = new CronTriggerImpl("myTrigger", "triggerGroup", "0 0 " + time + " * * ?");
        scheduler = StdSchedulerFactory.getDefaultScheduler();
        scheduler.scheduleJob(jobDetail, impl);
        scheduler.start();
    }
    
    public void jobScheduleShutdown(){
        try {
            // scheduler is null when jobSchedule was never called or threw before obtaining it.
            if (scheduler != null)
                scheduler.shutdown();
        } catch (Exception e) {
            logger.error("Quartz Scheduler failed to shutdown cleanly: " + e.toString());
        }
        logger.info("Quartz Scheduler successful shutdown.");
    }
}
