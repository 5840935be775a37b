package com.platform.pws.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import com.platform.pws.PwsServer;

/** The cluster and queue web services on the workload-manager stand-in (cluster1, master localhost). */
class ClusterQueueWebServiceTest {

    @Test
    void localClusterAndItsCapacity() throws Exception {
        HttpResponse<String> r = PwsServer.get("/ws/clusters/local");
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("\"clusterName\":\"cluster1\"") && r.body().contains("\"masterHost\":\"localhost\""), r.body());
        r = PwsServer.get("/ws/clusters/capacity");
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("\"clusterName\":\"cluster1\""), r.body());
    }

    @Test
    void unknownQueueAndUnknownQueueStatusAreRefused() throws Exception {
        HttpResponse<String> r = PwsServer.get("/ws/queues/nosuchq");
        assertEquals(404, r.statusCode(), r.body());
        assertTrue(r.body().contains("queue does not exist (nosuchq"), r.body());
        r = PwsServer.get("/ws/queues?status=bogus");
        assertEquals(500, r.statusCode(), r.body());
        assertTrue(r.body().contains("unknown queue status"), r.body());
    }
}
