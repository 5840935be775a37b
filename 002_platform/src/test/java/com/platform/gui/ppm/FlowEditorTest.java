package com.platform.gui.ppm;

import static com.platform.gui.ppm.PpmFlow.enc;
import static com.platform.gui.ppm.PpmFlow.find;
import static com.platform.gui.ppm.PpmFlow.get;
import static com.platform.gui.ppm.PpmFlow.ok;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.platform.gui.pac.PacUser;

/** The flow editor (/ppm/editor) of the started war, on a draft flow of the test user made through it. */
class FlowEditorTest {
    static PpmFlow f;

    @BeforeAll
    static void draft() throws Exception {
        f = PpmFlow.draft("echo hi");
    }

    static String edit(String method, String params) throws Exception {
        return get("/ppm/editor/" + method + ".action?flowId=" + f.draft + "&" + params);
    }

    @Test
    void createdFlowIsInTheEditorAndItsNameTaken() throws Exception {
        assertTrue(edit("EditorJobDefinition_toGeneral", "jobId=" + f.jobId).contains("data-flow-id=\"" + f.draft + "\""));
        assertEquals("User pactest already has a flow of this name.",
                ok(7, get("/ppm/editor/doCheckFlowName.action?owner=pactest&name=" + f.name)));
    }

    @Test
    void localManualScriptJobsAndVariableEvaluatorAreDefined() throws Exception {
        assertEquals("lj", ok(0, edit("updateFlowLocalJob", "jobId=" + f.add("LOCAL_JOB", "lj") + "&name=lj&command=date")));
        assertEquals("mj", ok(0, edit("updateFlowManualJob", "jobId=" + f.add("MANUAL_JOB", "mj") + "&name=mj&notifyMessage=go")));
        assertEquals("js,false", ok(0, edit("updateFlowJobScript", "jobScriptId=" + f.add("JOB_SCRIPT", "js") + "&name=js&file=/tmp/js.sh")));
        assertEquals("ve", ok(0, edit("updateVEDefinition", "veId=" + f.add("VARIABLE", "ve") + "&name=ve&desc=d")));
    }

    @Test
    void alarmAndDescriptionAreShown() throws Exception {
        String al = f.add("ALARM", "al");
        assertEquals("al", ok(0, edit("updateAlarm", "alarmId=" + al + "&alarm.name=al&alarm.type=Critical")));
        assertTrue(edit("toAlarm", "alarmId=" + al).contains("id=\"ppm\""));
        assertTrue(edit("toDescription", "itemId=" + f.jobId).contains("id=\"ppm\""));
    }

    @Test
    void dependencyJoinsTwoJobs() throws Exception {
        String j2 = f.add("JOB", "j2");
        String r = ok(0, edit("addConnector", "startId=" + f.jobId + "&endId=" + j2));
        assertTrue(r.contains("j1 -> j2: Job(j1) 0"), r);
        String dep = find("\\{\\\\\"id\\\\\": \\\\\"(\\w+)", r);
        assertTrue(edit("toFlowJobDependencyDefinition", "dependencyId=" + dep).contains("id=\"ppm\""));
        for (String type : new String[] { "STATIC_SUBFLOW", "STATIC_FLOW_ARRAY" }) {
            String sub = f.add(type, "s" + type.length());
            dep = find("\\{\\\\\"id\\\\\": \\\\\"(\\w+)", ok(0, edit("addConnector", "startId=" + sub + "&endId=" + j2)));
            assertTrue(edit("toFlowJobDependencyDefinition", "dependencyId=" + dep).contains("id=\"ppm\""), type);
            ok(0, edit("deleteNode", "nodeId=" + sub));
        }
        ok(0, edit("deleteNode", "nodeId=" + j2));
    }

    @Test
    void variableDependencyWithAQuotedValueIsAnsweredAsJson() throws Exception {
        String ve = f.add("VARIABLE", "vq");
        String j = f.add("JOB", "jq");
        String dep = find("\\{\\\\\"id\\\\\": \\\\\"(\\w+)", ok(0, edit("addConnector", "startId=" + ve + "&endId=" + j)));
        String r = edit("updateFlowJobDependencyDefinition", "dependencyId=" + dep
                + "&dependencyType=VARIABLE_EXPRESSION_TRUE&value=" + enc("state==\"done\""));
        JsonNode msg = new ObjectMapper().readTree(new ObjectMapper().readTree(r).get("msg").asText());
        assertEquals("state==\"done\"", msg.get("expr").asText(), r);
        ok(0, edit("deleteConnector", "connId=" + dep));
        r = edit("addConnector", "startId=" + ve + "&endId=" + j + "&removedConnId=" + dep);
        msg = new ObjectMapper().readTree(new ObjectMapper().readTree(r).get("msg").asText());
        assertEquals("state==\"done\"", msg.get("expr").asText(), r);
        ok(0, edit("deleteNode", "nodeId=" + j));
        ok(0, edit("deleteNode", "nodeId=" + ve));
    }

    @Test
    void timeEventAndExceptionHandlerAreAdded() throws Exception {
        String r = ok(0, edit("createTimeEvent", "calendarName=daily@sys&timeZone=TIME_ZONE_HOST&hours=1&minutes=30"));
        assertNotNull(find("^(\\w+);", r), r);
        ok(0, edit("createExceptionHandler", "itemId=" + f.jobId
                + "&handlerType=JOB_ENDS_EXIT_CODE&comparision=EQUAL&value=3&actionType=KILL"));
    }

    @Test
    void emptySubflowIsMadeFromItsWorkItem() throws Exception {
        assertEquals("sf", ok(0, edit("createEmptySubflow", "workItemId=" + f.add("STATIC_SUBFLOW", "sf") + "&subflowType=STATIC_SUBFLOW")));
    }

    @Test
    void variableNamesAreChecked() throws Exception {
        ok(0, edit("validateVarName", "varName=a1"));
        assertEquals("The variable name is not valid.", ok(1, edit("validateVarName", "varName=1%20a")));
    }

    @Test
    void submitTestFlowStartsAnInstance() throws Exception {
        PpmFlow t = PpmFlow.draft("echo test");
        String id = ok(0, get("/ppm/editor/doSubmitTestFlow.action?flowId=" + t.draft));
        assertTrue(id.matches("\\d+"), id);
    }

    @Test
    void commitSubmitsTheDraftToTheServer() throws Exception {
        PpmFlow t = PpmFlow.draft("echo commit");
        String r = get("/ppm/editor/doCommitDraftFlowJSON.action?flowId=" + t.dbId + "&comments=c1");
        assertEquals("Version 1 of the flow pactest:" + t.name + " was submitted.", find("\"successMessage\":\"([^\"]*)\"", r), r);
    }

    @Test
    void savedDraftIsOpenedAgainChangedAndSubmitted() throws Exception {
        PpmFlow t = PpmFlow.draft("echo saved");
        String page = get("/ppm/editor/toEdit.action?flowId=" + t.dbId);
        assertTrue(page.contains("data-flow-id=\"" + t.draft + "\"") && page.contains("Job[j1]"), page);
        ok(0, get("/ppm/editor/updateFlowJob.action?flowId=" + t.draft + "&jobId=" + find("&quot;id&quot;:&quot;(\\w+)&quot;,&quot;name&quot;:&quot;j1&quot;", page)
                + "&outputFiles.overridden=false&errorFiles.overridden=false&name=j1&command=echo%20changed"));
        assertEquals("Version 1 of the flow " + t.draft + " was submitted.",
                ok(0, get("/ppm/editor/doSubmitFlow.action?comments=c&flowId=" + t.draft)));
        String chart = get("/ppm/view/toDefinitionFlowChart.action?flowId=" + t.dbId);
        assertTrue(chart.contains("data-flow-id=\"pactest:" + t.name + ":1\""), chart);
    }

    @Test
    void submittedFlowIsEditedAsANewDraftAndCommittedAsItsNextVersion() throws Exception {
        PpmFlow t = PpmFlow.submitted("echo v1");
        String draft = ok(0, get("/ppm/editor/doCreateDraftWithVersion.action?selectedVer=1&flowId=" + t.dbId));
        String r = get("/ppm/editor/doCommitDraftFlowJSON.action?comments=v2&flowId=" + draft);
        assertEquals("Version 2 of the flow pactest:" + t.name + " was submitted.", find("\"successMessage\":\"([^\"]*)\"", r), r);
        assertEquals("", get("/ppm/definition/doRemove.action?folderId=00001&flowIds=" + t.dbId + "&flowIds=" + draft));
    }

    @Test
    void flowWithAFileEventAndAnExitCodeHandlerIsCommitted() throws Exception {
        PpmFlow t = PpmFlow.draft("echo file");
        String r = ok(0, get("/ppm/editor/createFileEvent.action?flowId=" + t.draft + "&fileName=/tmp/in&fileEvenType=FILE_ARRIVAL"));
        assertTrue(r.endsWith(";File(/tmp/in) arrival"), r);
        r = ok(0, get("/ppm/editor/createExceptionHandler.action?flowId=" + t.draft + "&itemId=" + t.jobId
                + "&handlerType=JOB_ENDS_EXIT_CODE&comparision=EQUAL&value=3&actionType=KILL"));
        assertTrue(r.endsWith(";Job(j1) 3 == 3 - KILL"), r);
        ok(0, get("/ppm/editor/save.action?flowId=" + t.draft));
        r = get("/ppm/editor/doCommitDraftFlowJSON.action?flowId=" + t.dbId + "&comments=c");
        assertEquals("Version 1 of the flow pactest:" + t.name + " was submitted.", find("\"successMessage\":\"([^\"]*)\"", r), r);
    }

    @Test
    void undefinedItemsWithTimestampSuffixesAreNamedOnSubmit() throws Exception {
        PpmFlow t = PpmFlow.draft("echo stamps");
        t.add("JOB", "j20240101120001");
        t.add("JOB", "j20240101120000");
        assertEquals("These work items are not defined: j20240101120000, j20240101120001",
                ok(7, get("/ppm/editor/doSubmitFlow.action?comments=c&flowId=" + t.draft)));
    }

    @Test
    void errorPaths() throws Exception {
        assertTrue(get("/ppm/editor/doCreate.action?owner=pactest&name=&createby=blank&folderId=00001")
                .contains("The flow owner and name must be given."));
        ok(2, get("/ppm/editor/addNode.action?flowId=nobody:none:draft&node.type=JOB&node.name=x"));
        assertEquals("Failed to save the script .", ok(7, edit("saveScript", "scriptPath=")));
        String ob = f.add("OTHER_BATCH_SYSTEM_JOB", "ob");
        assertTrue(edit("toOtherBatchJobDefinition", "otherBatchJobId=" + ob).contains("No other batch system is configured."));
        assertTrue(edit("toJobForm", "itemId=nope").contains("No job nope in the flow."));
        String empty = get("/ppm/editor/doCreate.action?owner=pactest&name=e" + System.nanoTime() + "&createby=blank&folderId=00001");
        String r = get("/ppm/editor/doCommitDraftFlowJSON.action?flowId=" + find("dbId&quot;:&quot;([^&]+)&", empty));
        assertTrue(r.contains("\"errorMessage\":\"The flow has no work items to submit.\""), r);
    }

    @Test
    void scriptIsSavedWhileAFileOfItsTemporaryNameIsInTmp() throws Exception {
        String name = "ppm" + System.nanoTime() + ".txt";
        Path dir = Path.of(PacUser.run("mktemp -d").trim());
        Path script = dir.resolve(name);
        PacUser.run("echo 'echo old' > " + script);
        Path other = Files.writeString(Path.of("/tmp", name + ".tmp"), "another user's file\n");
        try {
            String r = PacUser.get("/ppm/editor/saveScript.action?scriptPath=" + script + "&scriptContent=echo+new").body();
            assertEquals("echo new", Files.readString(script), r);
            assertEquals("another user's file\n", Files.readString(other));
        } finally {
            Files.delete(other);
        }
    }
}
