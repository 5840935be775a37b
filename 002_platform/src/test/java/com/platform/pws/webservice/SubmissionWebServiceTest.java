package com.platform.pws.webservice;

import static com.platform.pws.webservice.ClusterQueueWebServiceTest.check;

import java.net.http.HttpRequest;

import org.junit.jupiter.api.Test;

import com.platform.pws.PwsServer;

/** The submission templates (/ws/onegui/submissions) of the sample configuration and the search-server query. */
class SubmissionWebServiceTest {

    @Test
    void theTemplatesAreSynchronisedAndListed() throws Exception {
        check(PwsServer.post("/ws/onegui/submissions/sync", ""), 200, "");
        check(PwsServer.get("/ws/onegui/submissions"), 200, "{\"name\":\"generic\",\"status\":\"Published\"");
        check(PwsServer.get("/ws/onegui/submissions/nosuch/publish-mandatory-vars"), 500, "nosuch/nosuch.cmd");
    }

    @Test
    void noSearchServerIsConfigured() throws Exception {
        check(PwsServer.send(PwsServer.request("/ws/onegui/es/query").header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("{}")).build()), 422, "search server query URL empty");
        // a path of the search server other than its search API is not forwarded
        check(PwsServer.send(PwsServer.request("/ws/onegui/es/query").header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("{\"url\":\"_cluster/health\"}")).build()), 422, "search server query failed");
    }
}
