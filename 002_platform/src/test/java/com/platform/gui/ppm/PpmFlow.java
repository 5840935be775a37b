package com.platform.gui.ppm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.platform.test.Login;

/** Flows of the test user made through the started war's flow editor (/ppm/editor), for the ppm tests. */
final class PpmFlow {
    final String name;
    final String draft;
    final String dbId;
    final String jobId;

    private PpmFlow(String name, String dbId, String jobId) {
        this.name = name;
        this.draft = Login.USER + ":" + name + ":draft";
        this.dbId = dbId;
        this.jobId = jobId;
    }

    /** GET path as the test user; the reply must be 200. */
    static String get(String path) throws Exception {
        HttpResponse<String> r = Login.get(path);
        assertEquals(200, r.statusCode(), path + ": " + r.body());
        return r.body();
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static String find(String regex, String s) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    /** The editor's reply {"val":v,"msg":...}: asserts v and gives msg. */
    static String ok(int val, String reply) {
        assertEquals(String.valueOf(val), find("\"val\":(\\d+)", reply), reply);
        return find("\"msg\":\"((?:[^\"\\\\]|\\\\.)*)\"", reply);
    }

    /** Adds a work item of the type to the draft in the editor; gives its id. */
    String add(String type, String item) throws Exception {
        return ok(0, get("/ppm/editor/addNode.action?flowId=" + draft + "&node.type=" + type + "&node.name=" + item
                + "&node.x=40&node.y=40"));
    }

    /** A new draft flow with one job j1 running command, saved in the editor. */
    static PpmFlow draft(String command) throws Exception {
        String name = "f" + System.nanoTime();
        String page = get("/ppm/editor/doCreate.action?owner=" + Login.USER + "&name=" + name + "&createby=blank&folderId=00001");
        PpmFlow f = new PpmFlow(name, find("dbId&quot;:&quot;([^&]+)&", page), null);
        assertNotNull(f.dbId, page);
        String job = f.add("JOB", "j1");
        ok(0, get("/ppm/editor/updateFlowJob.action?flowId=" + f.draft + "&jobId=" + job
                + "&outputFiles.overridden=false&errorFiles.overridden=false&name=j1&command=" + enc(command)));
        ok(0, get("/ppm/editor/save.action?flowId=" + f.draft));
        return new PpmFlow(name, f.dbId, job);
    }

    /** A flow submitted (committed) to the job-flow server from its draft. */
    static PpmFlow submitted(String command) throws Exception {
        PpmFlow f = draft(command);
        String r = get("/ppm/editor/doCommitDraftFlowJSON.action?flowId=" + f.dbId + "&comments=first");
        assertEquals(null, find("\"errorMessage\":\"([^\"]*)\"", r), r);
        return f;
    }

    /** Triggers the submitted flow; gives the instance id. */
    String trigger() throws Exception {
        String r = get("/ppm/definition/doTrigger.action?flowIds=" + dbId);
        String id = find("instanceId returned:(\\d+)", r);
        assertNotNull(id, r);
        return id;
    }
}
