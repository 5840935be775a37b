package com.platform.pws.webservice;

import static com.platform.pws.webservice.ClusterQueueWebServiceTest.check;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.platform.pws.PwsServer;

/** The job and job-history web services on a job the test submits to the workload-manager stand-in. */
class JobWebServiceTest {

    @Test
    void aSubmittedJobIsShownKilledAndInItsHistory() throws Exception {
        PwsServer.start();
        Process bsub = new ProcessBuilder("bsub", "-q", "normal", "sleep", "300").redirectErrorStream(true).start();
        String out = new String(bsub.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("Job <(\\d+)>").matcher(out);
        org.junit.jupiter.api.Assertions.assertTrue(m.find(), out);
        String id = m.group(1);

        check(PwsServer.get("/ws/jobs/" + id), 200, "\"jobId\":" + id + ",");
        check(PwsServer.get("/ws/jobs?username=root"), 200, "\"jobId\":" + id + ",");
        check(PwsServer.post("/ws/jobs/getbasicinfo", "ids=" + id), 200, "\"command\":\"sleep 300\"");
        check(PwsServer.post("/ws/jobs/kill", "ids=" + id), 200, "Job <" + id + "> is being terminated");
        check(PwsServer.get("/ws/jobhistory?ids=" + id), 200, "Submitted from host");
    }

    @Test
    void badJobIdsAreRefused() throws Exception {
        check(PwsServer.get("/ws/jobs/abc"), 500, "bad job ids ([abc])");
        check(PwsServer.get("/ws/jobhistory?ids=0"), 500, "bad job history ids (0)");
    }
}
