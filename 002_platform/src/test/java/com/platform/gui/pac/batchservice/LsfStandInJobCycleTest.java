package com.platform.gui.pac.batchservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.pws.model.job.JobAction;
import com.platform.pws.service.impl.JobServiceImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A job's cycle on the workload manager stand-in (stubs/lsf, on PATH and java.library.path by the
 * surefire settings): submitted with the program's command runner, seen in the batch service's job
 * list, killed by the job service's action.
 */
class LsfStandInJobCycleTest {

    @BeforeAll
    static void conf() throws Exception {
        File root = new File(System.getProperty("project.root", "..")).getCanonicalFile();
        System.setProperty("GUI_CONFDIR", new File(root, "002_platform/src/main/conf").getPath());
        System.setProperty("GUI_TOP", root.getPath());
        File work = new File(root, "webapp/target/work");
        work.mkdirs();
        System.setProperty("GUI_WORKDIR", work.getPath());
    }

    @Test
    void submittedJobIsListedAndKilled() throws Exception {
        String name = "cycle" + System.nanoTime();
        ShellHelper shell = new ShellHelper();
        assertEquals(0, shell.executeLSFCommandAsUser("bsub -J " + name + " sleep 300", ShellHelper.ROOT));
        Matcher m = Pattern.compile("Job <(\\d+)> is submitted to queue <normal>").matcher(shell.getStdout());
        assertTrue(m.find(), shell.getStdout());
        String id = m.group(1);

        LSFService lsf = LSFServiceProxy.getInstance().getService();
        Job[] listed = lsf.getJobList(null, name, "all", null, null, 1);
        assertEquals(1, listed.length);
        assertEquals(Integer.parseInt(id), listed[0].getId());
        assertTrue(Set.of("RUNNING", "PENDING").contains(listed[0].getJobStatus()), listed[0].getJobStatus());

        Map.Entry<Boolean, String> killed = new JobServiceImpl().doAction(JobAction.kill, List.of(id), "root",
                null, null, true, "root", Locale.ENGLISH);
        assertTrue(killed.getKey(), killed.getValue());
        assertEquals("Job <" + id + "> is being terminated.", killed.getValue());
        assertEquals("EXIT", lsf.getJobList(new JobId(id), null, "all", null, null, 1)[0].getJobStatus());
    }

    @Test
    void jobsOfTheSameNameAreAllKeptWhenSortedByName() throws Exception {
        String name = "sort" + System.nanoTime();
        ShellHelper shell = new ShellHelper();
        for (int i = 0; i < 2; i++) {
            assertEquals(0, shell.executeLSFCommandAsUser("bsub -J " + name + " sleep 300", ShellHelper.ROOT));
        }
        LSFService lsf = LSFServiceProxy.getInstance().getService();
        List<Job> jobs = new ArrayList<>(List.of(lsf.getJobList(null, name, "all", null, null, 1)));
        try {
            assertEquals(2, jobs.size());
            lsf.sortJobs(jobs, "jobName", "asc");
            assertEquals(2, jobs.size());
        } finally {
            for (Job job : lsf.getJobList(null, name, "all", null, null, 1)) {
                shell.executeLSFCommandAsUser("bkill " + job.getId(), ShellHelper.ROOT);
            }
        }
    }

    @Test
    void unknownJobIdIsRefused() throws Exception {
        LSFService lsf = LSFServiceProxy.getInstance().getService();
        Exception e = assertThrows(Exception.class,
                () -> lsf.getJobList(new JobId("999999"), null, "all", null, null, 1));
        assertEquals("No matching job found", e.getMessage());

        Map.Entry<Boolean, String> killed = new JobServiceImpl().doAction(JobAction.kill, List.of("999999"), "root",
                null, null, true, "root", Locale.ENGLISH);
        assertFalse(killed.getKey());
        assertEquals("Job <999999>: No matching job found.", killed.getValue());
    }
}
