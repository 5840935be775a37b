package com.platform.pws.webservice;

import static com.platform.pws.webservice.ClusterQueueWebServiceTest.check;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.service.UserService;
import com.platform.pws.PwsServer;
import com.platform.test.Login;

/**
 * The administration web services: users, roles and their permissions (/ws/users, /ws/roles, ...),
 * the workload manager's daemons and logs; and what a user without the administrator roles is
 * refused.
 */
class AdminWebServiceTest {

    @Test
    void rolesUsersResourcesAndPermissions() throws Exception {
        check(PwsServer.get("/ws/roles/Cluster%20Administrator"), 200, "{\"name\":\"LSF Configuration\"");
        check(PwsServer.get("/ws/users?rolenames=Cluster%20Administrator"), 200, "{\"name\":\"root\"");
        check(PwsServer.get("/ws/resources"), 200, "{\"name\":\"All Hosts\"");
        check(PwsServer.get("/ws/permissions"), 200, "{\"name\":\"view_control_configure\"");
        check(PwsServer.get("/ws/roles/nosuch"), 404, "role not found (nosuch)");
        check(PwsServer.get("/ws/users?rolenames=nosuch"), 404, "role unexistent rbac (nosuch)");
        check(PwsServer.get("/ws/usergroups/nosuch"), 404, "user group not found (nosuch)");
    }

    @Test
    void aClientSendingItsTokenInTheHeaderOnlyIsServed() throws Exception {
        check(PwsServer.get("/ws/roles/Cluster%20Administrator"), 200, "");
        String token = PwsServer.signIn(PwsServer.ADMIN);
        check(PwsServer.send(java.net.http.HttpRequest.newBuilder(PwsServer.uri("/ws/hosts")).header("platform_token", token)
                .header("Accept", "application/json").GET().build()), 200, "\"hostName\":\"localhost\"");
    }

    @Test
    void aRoleIsCreatedFromAnXmlBodyWithItsLinesKept() throws Exception {
        // the audit log reads the body of each audited request before the service does
        String role = "pwsrole" + System.nanoTime();
        check(PwsServer.send(PwsServer.request("/ws/role").header("Content-Type", "application/xml")
                .POST(java.net.http.HttpRequest.BodyPublishers.ofString("<role name=\"" + role + "\">\n"
                        + "<description>first line\nsecond line</description>\n<permissions><permission name=\"view\">"
                        + "<resources><resource name=\"All Hosts\"/></resources></permission></permissions>\n</role>")).build()), 201, "");
        check(PwsServer.get("/ws/roles/" + role), 200, "\"description\":\"first line\\nsecond line\"");
        check(PwsServer.send(PwsServer.request("/ws/role/" + role).DELETE().build()), 204, "");
    }

    @Test
    void aDaemonLogIsListedAndRead() throws Exception {
        Properties conf = new Properties();
        try (java.io.Reader in = Files.newBufferedReader(new File(System.getenv("LSF_ENVDIR"), "lsf.conf").toPath())) {
            conf.load(in);
        }
        File logs = new File(conf.getProperty("LSF_LOGDIR"));
        logs.mkdirs();
        // the service lists the last day's records by default: the record is written now
        String record = new SimpleDateFormat("MMM dd HH:mm:ss yyyy", Locale.US).format(new Date()) + " 1 5 10.1 main: LIM started";
        Files.writeString(new File(logs, "lim.log.localhost").toPath(), record + "\nsecond line\n");
        check(PwsServer.get("/ws/lsflogs?hostname=localhost"), 200, "\"logFileName\":\"lim.log.localhost\"");
        check(PwsServer.get("/ws/lsflogs/lim.log.localhost?hostname=localhost&head=1"), 200, "[\"" + record + "\"]");
        check(PwsServer.get("/ws/lsflogs"), 400, "host name missing");
        check(PwsServer.get("/ws/lsflogs/nosuch.log.localhost?hostname=localhost&tail=2"), 404, "does not exist (nosuch.log.localhost)");
    }

    @Test
    void theMasterDaemonIsReconfiguredOnTheMasterHost() throws Exception {
        // run through ssh to the master host (the stand-in's ssh: this machine)
        check(PwsServer.post("/ws/daemons/mbd/reconfig", ""), 200, "Reconfiguration initiated");
    }

    @Test
    void unknownDaemonActionsAreRefused() throws Exception {
        check(PwsServer.post("/ws/daemons/lim/bogus", ""), 400, "unknown daemon action (bogus)");
        check(PwsServer.post("/ws/daemons/res/reconfig", ""), 400, "unmatch parameters daemon action (reconfig)");
    }

    /** A token of the tests' plain user, made a user of the web services. */
    private static String plainUserToken() throws Exception {
        Login.addUser(Login.USER, Login.PASSWORD);
        UserService users = PwsServer.bean("userService");
        if (users.findByName(Login.USER) == null) {
            User user = new User();
            user.setName(Login.USER);
            users.add(user);
        }
        return PwsServer.signIn(Login.USER);
    }

    @Test
    void aUserWithoutTheAdministratorRolesIsRefused() throws Exception {
        String token = plainUserToken();
        check(PwsServer.send(PwsServer.request("/ws/hosts", token).GET().build()), 403, "permission denied hosts");
        check(PwsServer.send(PwsServer.request("/ws/users", token).GET().build()), 403, "permssion denied rbac");
        check(PwsServer.send(PwsServer.request("/ws/lsfconfig", token).GET().build()), 403, "permission denied to view the LSF configuration");
        check(PwsServer.send(PwsServer.request("/ws/auditlogs", token).GET().build()), 403, "permission denied audits");

        // a role viewing all hosts, given to that user, lets it see them
        String role = "pwsrole" + System.nanoTime();
        check(PwsServer.send(PwsServer.request("/ws/role").header("Content-Type", "application/json")
                .POST(java.net.http.HttpRequest.BodyPublishers.ofString("{\"name\":\"" + role + "\",\"permissions\":{\"permissions\":"
                        + "[{\"name\":\"view\",\"resources\":{\"resources\":[{\"name\":\"All Hosts\"}]}}]}}")).build()), 201, "");
        check(PwsServer.post("/ws/roles/assign", "username=" + Login.USER + "&roles=" + role), 303, "");
        check(PwsServer.send(PwsServer.request("/ws/hosts", token).GET().build()), 200, "\"hostName\":\"localhost\"");
        check(PwsServer.post("/ws/roles/remove", "username=" + Login.USER + "&roles=" + role), 303, "");
        check(PwsServer.send(PwsServer.request("/ws/role/" + role).DELETE().build()), 204, "");
        check(PwsServer.send(PwsServer.request("/ws/hosts", token).GET().build()), 403, "permission denied hosts");
    }

    @Test
    void theAdministratorAndAUserAskingAtTheSameTimeAreEachAnsweredAsThemselves() throws Exception {
        String token = plainUserToken();
        java.util.concurrent.ExecutorService pool = java.util.concurrent.Executors.newFixedThreadPool(8);
        try {
            java.util.List<java.util.concurrent.Future<java.net.http.HttpResponse<String>>> answers = new java.util.ArrayList<>();
            for (int i = 0; i < 200; i++) {
                java.net.http.HttpRequest asked = (i % 2 == 0 ? PwsServer.request("/ws/hosts")
                        : PwsServer.request("/ws/hosts", token)).GET().build();
                answers.add(pool.submit(() -> PwsServer.send(asked)));
            }
            for (int i = 0; i < answers.size(); i++) {
                java.net.http.HttpResponse<String> r = answers.get(i).get(60, java.util.concurrent.TimeUnit.SECONDS);
                if (i % 2 == 0) {
                    check(r, 200, "\"hostName\":\"localhost\"");
                } else {
                    check(r, 403, "permission denied hosts (" + Login.USER + "'s)");
                }
            }
        } finally {
            pool.shutdownNow();
        }
    }
}
