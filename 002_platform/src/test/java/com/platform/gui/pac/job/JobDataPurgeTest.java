package com.platform.gui.pac.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.quartz.CronTrigger;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.TriggerKey;
import org.quartz.impl.StdSchedulerFactory;

import com.platform.test.WarServer;

/** The war's start schedules the daily job-data purge (JobDataDeleteScheduler). */
class JobDataPurgeTest {

    @Test
    void startSchedulesThePurgeAtTheDefaultHour() throws Exception {
        WarServer.start();
        Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
        assertTrue(scheduler.isStarted());
        assertTrue(scheduler.checkExists(new JobKey("jobDetail", "jobDetailGroup")));
        // pmc.conf sets no AutoPurgeTime: 03:00 every day
        CronTrigger trigger = (CronTrigger) scheduler.getTrigger(new TriggerKey("myTrigger", "triggerGroup"));
        assertEquals("0 0 3 * * ?", trigger.getCronExpression());
    }
}
