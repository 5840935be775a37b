package com.platform.pws.webservice;

import static com.platform.pws.webservice.ClusterQueueWebServiceTest.check;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import com.platform.pws.PwsServer;

/**
 * The configuration web services: the workload manager's configuration (/ws/lsfconfig, its
 * resource connector part, /ws/haconfig) loaded from the stand-in's files, the web-service settings,
 * the audit log of those actions, and the high-availability and licence services the stand-in
 * cluster has nothing for.
 */
class ConfigurationWebServiceTest {

    /** Posts a load action and follows it to the configuration it made; returns that path. */
    static String load(String path) throws Exception {
        HttpResponse<String> r = PwsServer.post(path + "/load", "");
        assertEquals(202, r.statusCode(), r.body());
        String status = r.headers().firstValue("Location").orElseThrow();
        status = status.substring(status.indexOf("/ws/"));
        for (int i = 0; i < 100; i++) {
            r = PwsServer.get(status);
            if (r.statusCode() != 200 || !r.body().contains("in progress")) {
                break;
            }
            Thread.sleep(200);
        }
        assertEquals(201, r.statusCode(), r.body());
        String made = r.headers().firstValue("Location").orElseThrow();
        return made.substring(made.indexOf("/ws/"));
    }

    @Test
    void theClusterConfigurationIsLoadedReadAndAudited() throws Exception {
        String config = load("/ws/lsfconfig");
        check(PwsServer.get("/ws/lsfconfig"), 200, "\"configInfos\":");
        check(PwsServer.get(config + "/queues/normal"), 200, "{\"key\":\"PRIORITY\",\"value\":\"30\"");
        check(PwsServer.get(config + "/rc/config"), 200, "\"lsb_RC_EXTERNAL_HOST_FLAG\":");
        check(PwsServer.get("/ws/auditlogs?actiontypes=LSF_CONFIGURE"), 200, "\"requestURI\":\"/platform/ws/lsfconfig/load\"");
        check(PwsServer.get("/ws/lsfconfig/99999"), 404, "LSF configuration get not found (99999)");
        check(PwsServer.get("/ws/lsfconfig/load/99999"), 400, "action status not found (99999)");
        check(PwsServer.get("/ws/auditlogs?actiontypes=bogus"), 500, "unknown action types");
    }

    @Test
    void aDeletedConfigurationIsGoneFromTheList() throws Exception {
        String config = load("/ws/lsfconfig");
        String id = config.substring(config.lastIndexOf('/') + 1);
        check(PwsServer.get("/ws/lsfconfig"), 200, "\"configId\":" + id + ",");
        assertEquals(204, PwsServer.send(PwsServer.request(config).DELETE().build()).statusCode());
        HttpResponse<String> r = PwsServer.get("/ws/lsfconfig");
        assertFalse(r.body().contains("\"configId\":" + id + ","), r.body());
    }

    @Test
    void theHighAvailabilityConfigurationIsLoadedButNoApplicationRuns() throws Exception {
        load("/ws/haconfig");
        check(PwsServer.get("/ws/haconfig"), 200, "\"configInfos\":");
        check(PwsServer.get("/ws/ha"), 404, "HA application not found");
        // localhost offers the "mg" resource (lsf.cluster.cluster1)
        check(PwsServer.get("/ws/haconfig/eligiblehosts"), 200, "localhost");
    }

    @Test
    void aLoadRefusedWhileAnotherRunsLeavesThatOneItsFlag() throws Exception {
        com.platform.pws.service.HaConfigDBService db = PwsServer.bean("haConfigDBService");
        assertTrue(db.updateInProgressLocked());
        try {
            check(PwsServer.post("/ws/haconfig/load", ""), 409, "HA configuration load conflict");
            assertTrue(db.isInProgress());
        } finally {
            db.updateInProgressUnlocked();
        }
    }

    @Test
    void theWebServiceSettingsAreChangedWithinTheirRange() throws Exception {
        String body = "{\"total\":1,\"configs\":[{\"name\":\"PWS_MAX_LINES_OUTPUT\",\"value\":\"%s\"}]}";
        check(put("/ws/wssettings", String.format(body, "2500")), 200, "\"value\":\"2500\"");
        check(PwsServer.get("/ws/wssettings?settings=PWS_MAX_LINES_OUTPUT"), 200, "\"value\":\"2500\"");
        check(put("/ws/wssettings", String.format(body, "1")), 400, "must be between 100 and 10000");
        check(put("/ws/wssettings", String.format(body, "1000")), 200, "\"value\":\"1000\"");
        // a request refused for its second setting changes none
        check(put("/ws/wssettings", "{\"total\":2,\"configs\":[{\"name\":\"PWS_MAX_LINES_OUTPUT\",\"value\":\"2500\"},"
                + "{\"name\":\"NOSUCH_SETTING\",\"value\":\"1\"}]}"), 404, "NOSUCH_SETTING");
        check(PwsServer.get("/ws/wssettings?settings=PWS_MAX_LINES_OUTPUT"), 200, "\"value\":\"1000\"");
    }

    @Test
    void theStandInsVersionAndToolsAreTooOldOrMissing() throws Exception {
        // resource connector audit (10.1.0.6, as the stand-in): the stand-in borrows no hosts, so no records
        check(PwsServer.get("/ws/rc/audit"), 404, "No matching logs found");
        // no licence tool ships (GUI_LIBDIR/license_tools)
        check(PwsServer.get("/ws/license"), 500, "Failed: getting license info (");
    }

    @Test
    void aHostRefusedForItsBatchAttributesIsNotCreated() throws Exception {
        String config = load("/ws/lsfconfig");
        String host = "{\"elements\":[{\"name\":\"hostb\",\"attributes\":[{\"key\":\"server\",\"value\":\"1\"},"
                + "{\"key\":\"r1m\",\"value\":\"3.5\",\"type\":\"batch\",\"time\":\"8:00-18:00\"}]}]}";
        check(put(config + "/hosts/hostb", host), 422, "attribute time based (hostb, r1m)");
        check(PwsServer.get(config + "/hosts/hostb"), 404, "host get not found (hostb");
    }

    static HttpResponse<String> put(String path, String json) throws Exception {
        return PwsServer.send(PwsServer.request(path).header("Content-Type", "application/json")
                .PUT(HttpRequest.BodyPublishers.ofString(json)).build());
    }
}
