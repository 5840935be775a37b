package com.platform.gui.pac.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;
import org.quartz.CronTrigger;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.TriggerKey;
import org.quartz.impl.StdSchedulerFactory;

import com.platform.gui.pac.job.db.JobDataDBManage;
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

    @Test
    void aPurgeRunDeletesAFinishedJobEndedBeforeTheCutoff() throws Exception {
        WarServer.start();
        long seq = System.nanoTime();
        // ended 30 days ago (the default keeps 14), data kept for a year: the row goes, the files stay
        try (Connection c = JobDataDBManage.getDataSource().getConnection(); PreparedStatement s = c.prepareStatement(
                "INSERT INTO LSF_FINISH_JOB (INSERT_SEQ, JOB_ID, CLUSTER_NAME, USER_NAME, JOB_STATUS, END_TIME, DURATION)"
                        + " VALUES (?, ?, 'cluster1', 'daemon', 'DONE', NOW() - INTERVAL 30 DAY, 31536000)")) {
            s.setLong(1, seq);
            s.setInt(2, (int) (seq % 1000000000));
            s.executeUpdate();
        }
        StdSchedulerFactory.getDefaultScheduler().triggerJob(new JobKey("jobDetail", "jobDetailGroup"));
        boolean gone = false;
        for (int i = 0; i < 50 && !gone; i++) {
            Thread.sleep(200);
            try (Connection c = JobDataDBManage.getDataSource().getConnection();
                    PreparedStatement s = c.prepareStatement("SELECT 1 FROM LSF_FINISH_JOB WHERE INSERT_SEQ = ?")) {
                s.setLong(1, seq);
                try (ResultSet r = s.executeQuery()) {
                    gone = !r.next();
                }
            }
        }
        assertTrue(gone);
    }
}
