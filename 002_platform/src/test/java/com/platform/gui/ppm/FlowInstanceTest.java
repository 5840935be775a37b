package com.platform.gui.ppm;

import static com.platform.gui.ppm.PpmFlow.get;
import static com.platform.gui.ppm.PpmFlow.ok;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Flow instances (/ppm/instance, /ppm/view) of the started war, of flows submitted through its editor. */
class FlowInstanceTest {

    @Test
    void instanceSummaryJobsAndChart() throws Exception {
        PpmFlow f = PpmFlow.submitted("echo inst");
        String id = f.trigger();
        assertTrue(get("/ppm/instance/toSummaryJSON.action?flowId=" + id).contains("\"defId\":\"" + f.name + "\""));
        String jobs = get("/ppm/view/toJobsJSON.action?flowId=pactest:" + f.name + ":" + id);
        assertTrue(jobs.contains("\"name\":\"pactest:" + f.name + ":" + id + ":j1\""), jobs);
        String chart = get("/ppm/view/toFlowChart.action?instanceId=" + id);
        assertTrue(chart.contains("data-flow-id=\"pactest:" + f.name + ":" + id + "\""), chart);
        assertTrue(get("/ppm/instance/toHistoriesJSON.action?flowId=" + id).contains("\"action\":\"Start\""));
    }

    @Test
    void jobsRunThroughTheWorkloadManagerInTheirOrder() throws Exception {
        PpmFlow f = PpmFlow.draft("echo one");
        String j2 = f.add("JOB", "j2");
        String edit = "/ppm/editor/%s.action?flowId=" + f.draft + "&";
        ok(0, get(String.format(edit, "updateFlowJob") + "jobId=" + j2
                + "&outputFiles.overridden=false&errorFiles.overridden=false&name=j2&command=exit%20$PPMVAR1&envVariables=PPMVAR1%3D3"));
        ok(0, get(String.format(edit, "addConnector") + "startId=" + f.jobId + "&endId=" + j2));
        String id = ok(0, get(String.format(edit, "doSubmitTestFlow")));
        String jobs = "";
        for (int i = 0; i < 150 && !jobs.contains("\"state\":\"EXIT\""); i++) {
            Thread.sleep(300);
            jobs = get("/ppm/view/toJobsJSON.action?flowId=pactest:" + f.name + ":" + id);
        }
        assertTrue(jobs.contains(":j1\",\"state\":\"DONE\"") && jobs.contains(":j2\",\"state\":\"EXIT\""), jobs);
        assertNotEquals(PpmFlow.find("\"jobId\":\"(\\d+)\"[^}]*:j1\"", jobs), PpmFlow.find("\"jobId\":\"(\\d+)\"[^}]*:j2\"", jobs), jobs);
        assertTrue(get("/ppm/instance/toSummaryJSON.action?flowId=" + id).contains("\"state\":\"EXIT\""));
    }

    @Test
    void suspendResumeKillAndRerun() throws Exception {
        String id = PpmFlow.submitted("sleep 30").trigger();
        String flowIds = "/ppm/instance/%s.action?isStartingPointsOnly=false&flowIds=" + id;
        assertEquals("", get(String.format(flowIds, "doSuspend")));
        assertTrue(get("/ppm/instance/toSummaryJSON.action?flowId=" + id).contains("\"state\":\"SUSPEND"));
        assertEquals("", get(String.format(flowIds, "doResume")));
        assertEquals("", get(String.format(flowIds, "doKill")));
        assertTrue(get("/ppm/instance/toSummaryJSON.action?flowId=" + id).contains("\"state\":\"KILLED\""));
        assertTrue(get(String.format(flowIds, "doKill")).contains("has finished"));
        assertEquals("", get(String.format(flowIds, "doRerun")));
    }

    @Test
    void mapViewShowsTheFlows() throws Exception {
        assertTrue(get("/ppm/view/toMapView.action").contains("GLOBAL_VIEW"));
    }

    @Test
    void errorPaths() throws Exception {
        assertEquals("Flow instance 999999 does not exist.", ok(7, get("/ppm/instance/toSummaryJSON.action?flowId=999999")));
        assertTrue(get("/ppm/instance/doKill.action?flowIds=x1").contains("id=\"ppmError\""));
        assertEquals("Failed to load the flow", ok(7, get("/ppm/view/toFlowChart.action")));
    }
}
