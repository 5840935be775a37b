package com.platform.gui.ppm;

import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.platform.test.Login;

class FlowEditorTest {

    static String get(String p) throws Exception {
        HttpResponse<String> r = Login.get(p);
        System.out.println("### " + p + " -> " + r.statusCode() + " " + r.body());
        return r.body();
    }

    static String find(String re, String s) {
        Matcher m = Pattern.compile(re).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    @Test
    void chain() throws Exception {
        String name = "f" + System.nanoTime();
        String d = "pactest:" + name + ":draft";
        String b = get("/ppm/editor/doCreate.action?owner=pactest&name=" + name + "&createby=blank&folderId=00001");
        String dbId = find("dbId&quot;:&quot;([^&]+)&", b);
        System.out.println("### dbId " + dbId);
        b = get("/ppm/editor/addNode.action?flowId=" + d + "&node.type=JOB&node.name=j1&node.x=10&node.y=10");
        String jobId = find("\"msg\":\"([^\"]+)\"", b);
        get("/ppm/editor/updateFlowJob.action?flowId=" + d + "&jobId=" + jobId + "&outputFiles.overridden=false&errorFiles.overridden=false&name=j1&command=" + URLEncoder.encode("echo hi", StandardCharsets.UTF_8));
        get("/ppm/editor/save.action?flowId=" + d);
        get("/ppm/editor/doCommitDraftFlowJSON.action?flowId=" + dbId + "&comments=first");
        get("/ppm/common/doGetFlowByUserNodes.action");
        b = get("/ppm/definition/doTrigger.action?flowIds=" + dbId);
        String inst = find("returned:(\\d+)", b);
        get("/ppm/instance/toSummaryJSON.action?flowId=" + inst);
        get("/ppm/view/toJobsJSON.action?flowId=pactest:" + name + ":" + inst);
        get("/ppm/instance/doSuspend.action?flowIds=" + inst);
        get("/ppm/instance/doKill.action?flowIds=" + inst);
        get("/ppm/instance/doKill.action?flowIds=x" + inst);
        get("/ppm/view/toFlowChart.action?flowId=pactest:" + name + ":" + inst);
        get("/ppm/instance/toSummaryJSON.action?flowId=" + inst);
        get("/ppm/definition/toGeneralInfoJson.action?flowId=" + dbId);
        get("/ppm/view/toDefinitionFlowChart.action?flowId=" + dbId);
    }
}
