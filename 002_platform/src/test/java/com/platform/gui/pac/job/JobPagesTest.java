package com.platform.gui.pac.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import com.platform.test.Login;
import com.platform.test.WarServer;

/** The job pages (Struts actions under /job) of the started war. */
class JobPagesTest {

    @Test
    void jobOutputPageShowsTheJobAskedFor() throws Exception {
        HttpResponse<String> r = Login.get("/job/jobOutput.action?jobId=1234");
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("data-job-id=\"1234\""), r.body());
    }

    @Test
    void jobGroupPageEscapesTheGroupName() throws Exception {
        HttpResponse<String> r = Login.get("/job/jobGroupDetailAction.action?groupName=%2Fg%3Cb%3E&dataPath=%2Ftmp%2Fd");
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("data-group-name=\"/g&lt;b&gt;\""), r.body());
        assertTrue(r.body().contains("data-data-path=\"/tmp/d\""), r.body());
    }

    @Test
    void uploadToolPageNamesThisServerAndDefaultExecutionHost() throws Exception {
        HttpResponse<String> r = Login.get("/job/appletUpDown.action?type=upload");
        assertEquals(200, r.statusCode(), r.body());
        java.net.URI server = WarServer.uri("/");
        assertTrue(r.body().contains("data-host=\"" + server.getHost() + "\" data-port=\"" + server.getPort() + "\""), r.body());
        assertTrue(r.body().contains("data-exec-host=\"PAC Server\""), r.body());
        assertTrue(r.body().contains("data-http-mode=\"http\""), r.body());
    }
}
