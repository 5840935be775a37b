package com.platform.gui.ppm;

import static com.platform.gui.ppm.PpmFlow.get;
import static com.platform.gui.ppm.PpmFlow.ok;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The flow definitions (/ppm/definition, /ppm/common, /ppm/view) of the started war, on a flow submitted through its editor. */
class FlowDefinitionTest {
    static PpmFlow f;

    @BeforeAll
    static void submit() throws Exception {
        f = PpmFlow.submitted("echo def");
    }

    @Test
    void definitionsAreListedByOwner() throws Exception {
        String r = get("/ppm/common/doGetFlowByUserNodes.action");
        assertTrue(r.contains("\"id\":\"pactest\",\"label\":\"pactest\""), r);
    }

    @Test
    void submittedDefinitionIsShownAsAChart() throws Exception {
        String r = get("/ppm/view/toDefinitionFlowChartByName.action?flowId=pactest:" + f.name);
        assertTrue(r.contains("data-flow-id=\"pactest:" + f.name + ":1\""), r);
        assertTrue(r.contains("Job[j1]"), r);
        assertTrue(get("/ppm/view/toDefinitionFlowChart.action?flowId=" + f.dbId).contains("data-flow-id=\"pactest:" + f.name + ":1\""));
    }

    @Test
    void generalInfoAndHistoryOfTheSubmittedVersion() throws Exception {
        String r = get("/ppm/definition/toGeneralInfoJson.action?flowId=" + f.dbId);
        assertTrue(r.contains("\"currentVersion\":{\"comments\":\"first\""), r);
        r = get("/ppm/definition/toHistoriesJson.action?flowId=" + f.dbId);
        assertTrue(r.contains("\"action\":\"Submit\",\"actionData\":[\"Version 1\"]"), r);
    }


    @Test
    void holdReleaseAndTriggerWithVariables() throws Exception {
        assertEquals("", get("/ppm/definition/doHold.action?flowIds=" + f.dbId));
        assertEquals("", get("/ppm/definition/doRelease.action?flowIds=" + f.dbId));
        String id = PpmFlow.find("returned:(\\d+)", get("/ppm/definition/doTriggerWithVar.action?variable=A%3D1&flowIds=" + f.dbId));
        assertTrue(get("/ppm/instance/toSummaryJSON.action?flowId=" + id).contains("\"defId\":\"" + f.name + "\""));
    }

    @Test
    void draftDefinitionShowsItsGeneralInfo() throws Exception {
        PpmFlow d = PpmFlow.draft("echo draft");
        String r = get("/ppm/definition/toGeneralInfoJson.action?flowId=" + d.dbId);
        assertTrue(r.contains("\"command\":\"echo draft\"") && r.contains("\"toolText\":\"Job[j1]\""), r);
    }

    @Test
    void removeRefusesWhileAnInstanceRunsUnlessForced() throws Exception {
        PpmFlow r = PpmFlow.submitted("sleep 5");
        r.trigger();
        String reply = get("/ppm/definition/doRemove.action?folderId=00001&flowIds=" + r.dbId);
        assertTrue(reply.contains("has unfinished instances"), reply);
        assertEquals("", get("/ppm/definition/doRemove.action?folderId=00001&forceRemove=true&flowIds=" + r.dbId));
    }

    @Test
    void ownerWithSeveralFlowsIsOneNode() throws Exception {
        PpmFlow.draft("echo second");
        String r = get("/ppm/common/doGetFlowByUserNodes.action");
        assertEquals(r.indexOf("\"id\":\"pactest\""), r.lastIndexOf("\"id\":\"pactest\""), r);
    }

    @Test
    void reservedVariableAfterASpaceIsRefused() throws Exception {
        String r = get("/ppm/definition/doSubmit.action?variable=" + PpmFlow.enc("A=1; JS_X=2") + "&flowIds=" + f.dbId);
        assertTrue(r.contains("The variable name JS_X is reserved"), r);
    }

    @Test
    void cancelRestoresTheTriggerEventsOfItsOwnFlow() throws Exception {
        PpmFlow a = PpmFlow.draft("echo a");
        PpmFlow b = PpmFlow.draft("echo b");
        ok(0, get("/ppm/editor/createFileEvent.action?flowId=" + a.draft + "&fileName=/tmp/in&fileEvenType=FILE_ARRIVAL"));
        get("/ppm/editor/toTriggeringEvents.action?flowId=" + a.draft);
        get("/ppm/editor/toTriggeringEvents.action?flowId=" + b.draft);
        ok(0, get("/ppm/editor/doCancel.action?flowId=" + a.draft));
        ok(0, get("/ppm/editor/save.action?flowId=" + a.draft));
        String r = get("/ppm/definition/toGeneralInfoJson.action?flowId=" + a.dbId);
        assertTrue(r.contains("\"events\":[{\"comparison\""), r);
    }
}
