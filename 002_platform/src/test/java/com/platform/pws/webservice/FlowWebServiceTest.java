package com.platform.pws.webservice;

import static com.platform.pws.webservice.ClusterQueueWebServiceTest.check;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.platform.pws.PwsServer;
import com.platform.test.WarServer;

/** The job-flow web services on the job-flow server's stand-in: a definition committed, released and run, its instance killed. */
class FlowWebServiceTest {

    @Test
    void aCommittedFlowIsRunAndItsInstanceKilled() throws Exception {
        String name = "pws" + System.nanoTime();
        File flow = new File(Files.createTempDirectory("flow").toFile(), name + ".xml");
        Files.writeString(flow.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><JFFlow Name=\"root:" + name
                + "\" Owner=\"root\"><JFJob JobCmdLine=\"sleep 60\" Name=\"j1\" SubmissionCmd=\"bsub\" _role=\"Jobs\"/></JFFlow>");
        check(PwsServer.post("/ws/flow/definitions/commit", "comment=first&filepath="
                + URLEncoder.encode(flow.getPath(), StandardCharsets.UTF_8)), 200, "(" + name + ", 1)");
        check(PwsServer.get("/ws/flow/definitions?flowname=" + name), 200, "\"user\":\"root\"");
        check(PwsServer.post("/ws/flow/definitions/release", "flownames=" + name), 200, "release msg (" + name + ")");
        HttpResponse<String> r = PwsServer.post("/ws/flow/definitions/submit", "flownames=" + name);
        Matcher m = Pattern.compile("trigger msg \\(" + name + ", (\\d+)\\)").matcher(r.body());
        assertTrue(m.find(), r.body());
        String id = m.group(1);

        // the performance data loader's stand-in copies the flow server's instances once
        assertTrue(WarServer.runLoader());
        check(PwsServer.get("/ws/flow/instances?flowname=" + name), 200, "\"fullName\":\"" + id + ":root:" + name + "\"");
        check(PwsServer.post("/ws/flow/instances/kill", "ids=" + id), 200, "kill msg (" + id + ")");
    }

    @Test
    void badFlowRequestsAreRefused() throws Exception {
        check(PwsServer.post("/ws/flow/definitions/commit", "filepath=/nonexistent/f.xml"), 400, "commit file notexist (/nonexistent/f.xml)");
        check(PwsServer.post("/ws/flow/definitions/hold", ""), 400, "flownames missing");
        check(PwsServer.get("/ws/flow/instances?id=-1"), 400, "bad flow id");
        check(PwsServer.get("/ws/flow/instances?state=bogus"), 400, "bad flow state");
        check(PwsServer.post("/ws/flow/instances/kill", "ids=x"), 400, "bad flow ids ([x])");
        check(PwsServer.post("/ws/flow/instances/kill", "ids=999999"), 404, "does not exist flows ([999999])");
    }
}
