package com.platform.gui.pac.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

import com.ibm.ruleEngine.client.RuleEngineServiceFactory;
import com.ibm.ruleEngine.common.alertMgr.bean.EntityAlertData;
import com.platform.gui.framework.db.util.DataSourceConnection;
import com.platform.gui.pac.PacUser;
import com.platform.test.Login;
import com.platform.test.WarServer;
import com.sun.net.httpserver.HttpServer;

/** The host pages, the configuration file heart beat and the alert and job notification pages of the started war. */
class HostPagesTest {

    @Test
    void hostListNamesTheTypesAndGroupsOfTheCluster() throws Exception {
        HttpResponse<String> r = PacUser.get("/host/hostListAction.action");
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("data-host-groups=\"allhosts,\""), r.body());
        assertTrue(r.body().contains("data-sort-by=\"hostName\""), r.body());
        r = PacUser.get("/host/hostPreference_getHostPreference.action?parenDaTaTableId=hostList");
        assertTrue(r.body().contains("\"returnMsgs\":{\"failure\":[]"), r.body());
    }

    @Test
    void savedHostPreferenceIsReadBack() throws Exception {
        PacUser.get("/host/hostPreference_saveHostPreference.action?selectedColumns=hostName,status,"
                + "&unSelectedColumns=maxJobs&pageSize=35&sortBy=hostName&orderBy=asc");
        HttpResponse<String> r = PacUser.get("/host/hostPreference_getHostPreference.action?parenDaTaTableId=");
        assertTrue(r.body().contains("\"maxPageSize\":\"35\""), r.body());
    }

    @Test
    void hostSummaryOfAHost() throws Exception {
        HttpResponse<String> r = PacUser.get("/host/hostSummaryAction.action?hostName=localhost");
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("data-host-name=\"localhost\""), r.body());
    }

    @Test
    void jobNotificationsOfTheUser() throws Exception {
        assertEquals("{\"records\":[]}", PacUser.get("/pac/alert/jobNotification_doJobNotificationList.action").body());
        assertEquals("{\"failure\":\"Select the notifications to delete.\"}",
                PacUser.get("/pac/alert/jobNotification_deleteJobNotifications.action").body());
    }

    /** The alerts the rule engine's stand-in holds (it raises none itself, so the test puts them there). */
    @SuppressWarnings("unchecked")
    private static Map<Long, EntityAlertData> alerts() throws Exception {
        java.lang.reflect.Field f = RuleEngineServiceFactory.getAlertMgrService().getClass().getDeclaredField("alerts");
        f.setAccessible(true);
        return (Map<Long, EntityAlertData>) f.get(RuleEngineServiceFactory.getAlertMgrService());
    }

    /** An alert of the given id and name (job id-user-rule, as the policies of the job notifications name them). */
    private static EntityAlertData alert(long id, String name) throws Exception {
        EntityAlertData a = new EntityAlertData();
        java.lang.reflect.Field f = EntityAlertData.class.getDeclaredField("id");
        f.setAccessible(true);
        f.set(a, id);
        f = EntityAlertData.class.getDeclaredField("alertName");
        f.setAccessible(true);
        f.set(a, name);
        return a;
    }

    @Test
    void userDeletesOnlyHisOwnJobNotifications() throws Exception {
        Map<Long, EntityAlertData> alerts = alerts();
        alerts.put(91001L, alert(91001L, "101-" + PacUser.USER + "-rule_fail"));
        alerts.put(91002L, alert(91002L, "102-" + Login.USER + "-rule_fail"));
        try {
            assertTrue(PacUser.get("/pac/alert/jobNotification_doJobNotificationList.action").body().contains("\"id\":91001"));
            PacUser.get("/pac/alert/jobNotification_deleteJobNotifications.action?notifyIds=91001,91002");
            assertFalse(alerts.containsKey(91001L));
            assertTrue(alerts.containsKey(91002L), "the other user's notification is kept");
        } finally {
            alerts.remove(91001L);
            alerts.remove(91002L);
        }
    }

    /** A web server on this host that records the paths asked of it. */
    private static HttpServer listener(List<String> asked) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    void killingSessionsOnAServerNoSessionIsOnSendsNothingThere() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<String>();
        HttpServer other = listener(asked);
        String route = "http://localhost:" + other.getAddress().getPort();
        try {
            WarServer.send(PacUser.request("/webservice/pac/cluster/killsessionbyid")
                    .header("Content-Type", "application/json").header("Accept", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString("{\"session\":{\"sessionId\":\"nosuchsession\",\"serverRoute\":\"" + route + "\"}}")).build());
            String target = URLEncoder.encode(route + "/platform/webservice/pac/cluster/killsessionbyname?x=1", StandardCharsets.UTF_8);
            WarServer.send(PacUser.request("/webservice/pac/cluster/killsessionbyname?userName=nobody&serverTarget=" + target)
                    .header("Accept", "application/json").POST(HttpRequest.BodyPublishers.noBody()).build());
            assertEquals(List.of(), asked, "neither the token nor the user's name and password go to a server of no session");
        } finally {
            other.stop(0);
        }
    }

    @Test
    void failureOnOneServerIsReportedBesideTheSessionsKilledHere() throws Exception {
        // the sessions are killed server by server in the order of a hash map of the servers: this server first
        String here = "http://" + java.net.InetAddress.getLocalHost().getHostAddress() + ":";
        String elsewhere = "http://localhost:1";
        int port = 0;
        Map<String, String> servers = new java.util.HashMap<String, String>();
        while (!(here + port).equals(servers.keySet().stream().findFirst().orElse(null))) {
            servers.clear();
            servers.put(here + ++port, "");
            servers.put(elsewhere, "");
        }
        HttpResponse<String> r = WarServer.send(PacUser.request("/webservice/pac/cluster/killsessionbyid")
                .header("Content-Type", "application/json").header("Accept", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("{\"session\":{\"sessionId\":\"nosuchsession,othersession\",\"serverRoute\":\""
                        + here + port + "," + elsewhere + "\"}}")).build());
        assertTrue(r.body().contains("\"success\":[\"") && r.body().contains("Not a web server of this cluster: " + elsewhere), r.body());
    }

    @Test
    void killingASessionOnAnotherServerOfTheClusterAsksThatServer() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<String>();
        HttpServer other = listener(asked);
        String route = "http://localhost:" + other.getAddress().getPort();
        String session = "othersession" + System.nanoTime();
        WarServer.start();
        try (Connection c = DataSourceConnection.getInstance().getDataSource().getConnection();
                PreparedStatement p = c.prepareStatement("INSERT INTO PAC_USERS_SESSIONS (SESSION_ID, USER_NAME, ACCESS_METHOD, SERVER_ROUTE) VALUES (?, ?, 'Browser', ?)")) {
            p.setString(1, session);
            p.setString(2, Login.USER);
            p.setString(3, route);
            p.executeUpdate();
        }
        try {
            WarServer.send(PacUser.request("/webservice/pac/cluster/killsessionbyid")
                    .header("Content-Type", "application/json").header("Accept", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString("{\"session\":{\"sessionId\":\"" + session + "\",\"serverRoute\":\"" + route + "\"}}")).build());
            assertEquals(List.of("/platform/webservice/pac/cluster/remote/killsessionbyid"), asked);
        } finally {
            other.stop(0);
            try (Connection c = DataSourceConnection.getInstance().getDataSource().getConnection();
                    PreparedStatement p = c.prepareStatement("DELETE FROM PAC_USERS_SESSIONS WHERE SESSION_ID = ?")) {
                p.setString(1, session);
                p.executeUpdate();
            }
        }
    }

    @Test
    void killingASessionOnAServerThatCannotBeReachedReportsIt() throws Exception {
        String session = "othersession" + System.nanoTime();
        WarServer.start();
        try (Connection c = DataSourceConnection.getInstance().getDataSource().getConnection();
                PreparedStatement p = c.prepareStatement("INSERT INTO PAC_USERS_SESSIONS (SESSION_ID, USER_NAME, ACCESS_METHOD, SERVER_ROUTE) VALUES (?, ?, 'Browser', 'http://localhost:1')")) {
            p.setString(1, session);
            p.setString(2, Login.USER);
            p.executeUpdate();
        }
        try {
            HttpResponse<String> r = WarServer.send(PacUser.request("/webservice/pac/cluster/killsessionbyid")
                    .header("Content-Type", "application/json").header("Accept", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString("{\"session\":{\"sessionId\":\"" + session + "\",\"serverRoute\":\"http://localhost:1\"}}")).build());
            assertTrue(r.body().contains("\"failure\":[\"Can not connect to remote server\"]"), r.body());
        } finally {
            try (Connection c = DataSourceConnection.getInstance().getDataSource().getConnection();
                    PreparedStatement p = c.prepareStatement("DELETE FROM PAC_USERS_SESSIONS WHERE SESSION_ID = ?")) {
                p.setString(1, session);
                p.executeUpdate();
            }
        }
    }

    @Test
    void killingTheSessionsOfAUserWithNoneReportsAFailure() throws Exception {
        HttpResponse<String> r = WarServer.send(PacUser.request("/webservice/pac/cluster/killsessionbyname?userName=nobody")
                .header("Accept", "application/json").POST(HttpRequest.BodyPublishers.noBody()).build());
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("\"success\":[]") && r.body().contains("\"failure\":[\"Could not log out"), r.body());
    }

    @Test
    void alertSettingsAreTheSharedOnesUntilTheUserSavesHis() throws Exception {
        HttpResponse<String> r = PacUser.get("/pac/alert/globalAlert_getGlobalAlertSetting.action");
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("\"rule_end\":true") && r.body().contains("\"rule_start\":false"), r.body());
        r = PacUser.get("/pac/alert/toGlobalAlertSetting.action");
        assertTrue(r.body().contains("data-alert-json-object=\"{") && r.body().contains("&quot;rule_fail&quot;:true"), r.body());
    }

    @Test
    void savedAlertSettingIsReadBack() throws Exception {
        try {
            PacUser.post("/pac/alert/globalAlert_doGlobalAlertSetting.action",
                    "postData={\"rule_start\":true,\"rule_start_channels\":1}");
            HttpResponse<String> r = PacUser.get("/pac/alert/globalAlert_getGlobalAlertSetting.action");
            assertTrue(r.body().contains("\"rule_start_channels\":1"), r.body());
            assertEquals(200, PacUser.get("/pac/alert/toGlobalAlertSetting.action").statusCode());
        } finally {
            Path saved = Path.of(System.getProperty("GUI_CONFDIR"), "notification", PacUser.USER);
            Files.deleteIfExists(saved.resolve("notification.properties"));
            Files.deleteIfExists(saved);
        }
    }

    @Test
    void killingASessionByIdReportsIt() throws Exception {
        HttpResponse<String> r = WarServer.send(PacUser.request("/webservice/pac/cluster/killsessionbyid")
                .header("Content-Type", "application/json").header("Accept", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("{\"session\":{\"sessionId\":\"nosuchsession\"}}")).build());
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("\"success\":[\""), r.body());
    }

    @Test
    void heartBeatOfAnEditedFileIsRecordedUntilRemoved() throws Exception {
        String file = "fileName=lsb.test" + System.nanoTime();
        HttpResponse<String> r = PacUser.get("/cluster/heartBeat_checkAndDoHeartBeat.action?" + file);
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("\"editing\":false,\"hasRecord\":false"), r.body());
        assertTrue(PacUser.get("/cluster/heartBeat_checkEditing.action?" + file).body().contains("\"editing\":false,\"hasRecord\":true"));
        PacUser.get("/cluster/heartBeat_removeRecord.action?" + file);
        assertTrue(PacUser.get("/cluster/heartBeat_checkEditing.action?" + file).body().contains("\"hasRecord\":false"));
    }
}
