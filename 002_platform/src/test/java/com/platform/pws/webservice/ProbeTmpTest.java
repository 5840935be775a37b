package com.platform.pws.webservice;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import com.platform.pws.PwsServer;

class ProbeTmpTest {
    @Test
    void probe() throws Exception {
        String[] paths = {"/ws/clusters/local", "/ws/clusters/capacity", "/ws/hosts", "/ws/hosts/localhost",
            "/ws/hostgroups", "/ws/queues", "/ws/queues/normal", "/ws/queues/nosuchq", "/ws/queues?status=bogus",
            "/ws/jobs", "/ws/wssettings", "/ws/wssettings?settings=PWS_MAX_LINES_OUTPUT", "/ws/roles", "/ws/users",
            "/ws/auditlogs", "/ws/lsfconfig", "/ws/lsfconfig/queues", "/ws/lsfconfig/info", "/ws/ha", "/ws/haconfig",
            "/ws/daemons", "/ws/license", "/ws/lsflogs", "/ws/rc/auditlogs", "/ws/flow/definitions", "/ws/flow/instances",
            "/ws/onegui/queues", "/ws/jobhistory", "/ws/permissions"};
        for (String p : paths) {
            HttpResponse<String> r = PwsServer.get(p);
            String b = r.body();
            System.out.println("PROBE " + p + " -> " + r.statusCode() + " " + (b.length() > 600 ? b.substring(0, 600) : b));
        }
    }
}
