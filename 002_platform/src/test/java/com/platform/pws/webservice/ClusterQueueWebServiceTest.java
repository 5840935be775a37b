package com.platform.pws.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import com.platform.pws.PwsServer;
import com.platform.test.WarServer;

/** The cluster, host and queue web services on the workload-manager stand-in (cluster1, master localhost). */
class ClusterQueueWebServiceTest {

    static void check(HttpResponse<String> r, int status, String part) {
        assertEquals(status, r.statusCode(), r.body());
        assertTrue(r.body().contains(part), r.body());
    }

    @Test
    void localClusterItsCapacityAndThroughput() throws Exception {
        HttpResponse<String> r = PwsServer.get("/ws/clusters/local");
        check(r, 200, "\"clusterName\":\"cluster1\"");
        assertTrue(r.body().contains("\"masterHost\":\"localhost\""), r.body());
        check(PwsServer.get("/ws/clusters/capacity"), 200, "\"clusterName\":\"cluster1\"");
        check(PwsServer.get("/ws/clusters/throughput"), 200, "\"doneJobs\":");
    }

    @Test
    void hostsAndHostGroupsAreListedAndAHostClosedAndOpened() throws Exception {
        check(PwsServer.get("/ws/hosts"), 200, "\"hostName\":\"localhost\"");
        check(PwsServer.get("/ws/hostgroups"), 200, "\"groupName\":\"allhosts\"");
        check(PwsServer.post("/ws/hosts/close", "names=localhost"), 200, "Close <localhost>");
        check(PwsServer.get("/ws/hosts/localhost"), 200, "\"batchStatus\":\"closed");
        check(PwsServer.post("/ws/hosts/open", "names=localhost"), 200, "Open <localhost>");
    }

    @Test
    void aQueueIsClosedAndOpened() throws Exception {
        check(PwsServer.post("/ws/queues/close", "names=short"), 200, "Queue <short> is closed");
        check(PwsServer.get("/ws/queues/short"), 200, "\"status\":\"ClosedActive\"");
        check(PwsServer.post("/ws/queues/open", "names=short"), 200, "Queue <short> is opened");
        check(PwsServer.get("/ws/queues"), 200, "\"queueName\":\"normal\"");
    }

    @Test
    void theLatestQueueSampleIsServed() throws Exception {
        // the samples the queue collector (a host program) writes
        PwsServer.sql("DELETE FROM pws_bqueues");
        PwsServer.sql("INSERT INTO pws_bqueues (time_stamp_gmt, cluster_name, queue_name, priority, num_job) VALUES (?,?,?,?,?),(?,?,?,?,?)",
                1000L, "cluster1", "normal", 30, 1, 2000L, "cluster1", "short", 40, 2);
        HttpResponse<String> r = PwsServer.get("/ws/onegui/queues");
        check(r, 200, "\"total\":1");
        assertTrue(r.body().contains("\"queueName\":\"short\"") && !r.body().contains("\"normal\""), r.body());
        PwsServer.sql("DELETE FROM pws_bqueues");
        check(PwsServer.get("/ws/onegui/queues"), 404, "queues does not exist");
    }

    @Test
    void unknownQueueHostStatusAndPeriodAreRefused() throws Exception {
        check(PwsServer.get("/ws/queues/nosuchq"), 404, "queue does not exist (nosuchq");
        check(PwsServer.get("/ws/queues?status=bogus"), 500, "unknown queue status");
        check(PwsServer.get("/ws/hosts?batchstatus=bogus"), 500, "unknown batch status");
        check(PwsServer.get("/ws/queues/pendingtime?periods=7"), 400, "report invalid period");
    }

    @Test
    void theLoadersQueueSampleIsServed() throws Exception {
        // the performance data loader's stand-in samples the queues once (bqueues -l)
        assertTrue(WarServer.runLoader());
        HttpResponse<String> r = PwsServer.get("/ws/onegui/queues");
        check(r, 200, "\"total\":2");
        assertTrue(r.body().contains("\"queueName\":\"normal\"") && r.body().contains("Default queue of the stand-in cluster"), r.body());
    }
}
