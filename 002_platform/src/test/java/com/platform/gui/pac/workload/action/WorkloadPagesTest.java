package com.platform.gui.pac.workload.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import com.platform.gui.pac.PacUser;
import com.platform.test.WarServer;

/** The workload pages of the started war (/workload). */
class WorkloadPagesTest {

    private static String ok(HttpResponse<String> r) {
        assertEquals(200, r.statusCode(), r.body());
        return r.body();
    }

    @Test
    void workloadListShowsTheQueuesAndKeepsTheUsersFilter() throws Exception {
        String list = ok(PacUser.get("/workload/toWorkloadsList.action"));
        assertTrue(list.contains("data-table-id=\"allJobListDiv\" data-user-name=\"daemon\" data-queue-list=\"normal,short,\""), list);
        assertEquals("{\"success\":\"set user Filter successfully!\"}",
                ok(PacUser.get("/workload/workloadList_toSetUserFilterCustom.action?dataTableId=t1&filterParam=status%3DRUN")).trim());
        assertTrue(ok(PacUser.get("/workload/getUserFilterCustom.action?dataTableId=t1")).contains("\"filter\":\"status=RUN\""));
    }

    @Test
    void workloadPagesNameTheirWorkload() throws Exception {
        assertTrue(ok(PacUser.get("/workload/workload_toSummary.action?workloadId=5")).contains("data-workload-id=\"5\" data-ins-id=\"5\""));
    }

    @Test
    void savedPreferenceIsLoaded() throws Exception {
        HttpResponse<String> saved = WarServer.send(PacUser.request("/workload/savePreference.action?tableId=prefTest")
                .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"maxPageSize\":\"50\"}")).build());
        assertEquals(200, saved.statusCode(), saved.body());
        assertTrue(ok(PacUser.get("/workload/loadPreference.action?tableId=prefTest")).contains("\"maxPageSize\":\"50\""));
    }
}
