package com.platform.gui.pac.pacwebservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.platform.gui.framework.security.authentication.jni.OSAuth;
import com.platform.test.Login;
import com.platform.test.WarServer;

/**
 * The client web services of the started war under /webservice/pacclient. They run the
 * workload-manager commands and read files as the signed-in user (su), so the user here is an
 * operating-system account of this machine.
 */
class PacClientWebServicesTest {

    private static final String USER = "daemon";
    private static final String PASSWORD = "Pac-daemon-1";
    private static String cookie;
    private static String token;

    private static synchronized HttpRequest.Builder request(String path) throws Exception {
        if (cookie == null) {
            Login.addUser(USER, PASSWORD);
            cookie = Login.cookie(USER, PASSWORD);
            WarServer.start();
            token = OSAuth.getInstance().authUserToken(USER, PASSWORD);
        }
        return HttpRequest.newBuilder(WarServer.uri("/webservice/pacclient" + path))
                .header("Cookie", cookie).header("platform_token", token).header("Accept", "application/json");
    }

    private static HttpResponse<String> get(String path) throws Exception {
        return WarServer.send(request(path).GET().build());
    }

    private static HttpResponse<String> post(String path, String form) throws Exception {
        return WarServer.send(request(path).header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build());
    }

    private static String asUser(String command) throws Exception {
        Process p = new ProcessBuilder("su", USER, "-s", "/bin/sh", "-c", command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor(), out);
        return out;
    }

    @Test
    void versionNeedsNoSignIn() throws Exception {
        HttpResponse<String> r = WarServer.get("/webservice/pacclient/");
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("<productName>"), r.body());
    }

    @Test
    void submittedJobIsKilled() throws Exception {
        String name = "pj" + System.nanoTime();
        Matcher m = Pattern.compile("Job <(\\d+)>").matcher(asUser("bsub -J " + name + " sleep 300"));
        assertTrue(m.find());
        String id = m.group(1);

        HttpResponse<String> kill = post("/jobs/jobaction/" + id, "jobaction=kill");
        assertEquals(200, kill.statusCode(), kill.body());
        assertTrue(kill.body().contains("\"failure\":[]"), kill.body());
    }

    @Test
    void killOfAnUnknownJobFails() throws Exception {
        HttpResponse<String> r = post("/jobs/jobaction/987654", "jobaction=kill");
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("987654"), r.body());
    }

    @Test
    void unknownJobActionIsToldInWords() throws Exception {
        HttpResponse<String> r = post("/jobs/jobaction/987654", "jobaction=frobnicate");
        assertTrue(r.body().contains("\"Unknown job action.\""), r.body());
    }

    @Test
    void clientJobCallsAnswerBesideTheJobService() throws Exception {
        for (String path : new String[] {"/jobs", "/jobs/1"}) {
            HttpResponse<String> r = get(path);
            assertEquals(200, r.statusCode(), r.body());
            // the licence check of the client job calls stays in force and refuses here
            assertTrue(r.body().contains("This feature is not available: no free licence."), r.body());
        }
    }

    @Test
    void hostOfTheClusterIsShown() throws Exception {
        HttpResponse<String> r = get("/hosts/name/localhost");
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("localhost"), r.body());
    }

    @Test
    void hostListNeedsNoPagingParameters() throws Exception {
        HttpResponse<String> r = get("/hosts/list?filters=%7B%7D");
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("localhost"), r.body());
    }

    @Test
    void vncSessionsAreClosedOnlyForTheirOwner() throws Exception {
        Process p = new ProcessBuilder("su", "bin", "-s", "/bin/sh", "-c", "vncserver").start();
        String other = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim().split(":")[1];
        String mine = asUser("vncserver").trim().split(":")[1];
        HttpResponse<String> r = WarServer.send(request("/vnc/delete").setHeader("Accept", "text/plain")
                .header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(
                        "vncID=" + other + ":bin:localhost::::/nonexistent," + mine + ":" + USER + ":localhost::::/nonexistent"))
                .build());
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(Files.exists(Path.of("/tmp/vnc-standin/" + other)), r.body());
        assertTrue(!Files.exists(Path.of("/tmp/vnc-standin/" + mine)), r.body());
        new ProcessBuilder("su", "bin", "-s", "/bin/sh", "-c", "vncserver -kill :" + other).start().waitFor();
    }

    @Test
    void preAuthHeaderWithoutATokenIsNoSignIn() throws Exception {
        WarServer.start();
        for (String path : new String[] {"/internal/checkDataPermission", "/jobOperation/kill/987654"}) {
            HttpResponse<String> r = WarServer.send(HttpRequest.newBuilder(WarServer.uri("/webservice/pacclient" + path))
                    .header("SM_USER", USER).header("Accept", "application/json").GET().build());
            assertTrue(r.body().contains("the security token is not valid"), r.body());
        }
    }

    @Test
    void closedVncSessionRemovesOnlyItsSessionFile() throws Exception {
        String mine = asUser("vncserver").trim().split(":")[1];
        Path other = Files.createTempFile("pacvnc", ".txt");
        HttpResponse<String> r = WarServer.send(request("/vnc/delete").setHeader("Accept", "text/plain")
                .header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(
                        "vncID=" + mine + ":" + USER + ":localhost::::" + other)).build());
        assertTrue(!Files.exists(Path.of("/tmp/vnc-standin/" + mine)), r.body());
        assertTrue(Files.exists(other), r.body());
        Files.delete(other);
    }

    @Test
    void dataActionRunsOnAFileWithASpaceInItsName() throws Exception {
        Path dir = Files.createTempDirectory("pacaction");
        Files.writeString(dir.resolve("my notes.txt"), "x");
        new ProcessBuilder("chown", "-R", USER, dir.toString()).start().waitFor();
        HttpResponse<String> r = WarServer.send(request("/data/action/doaction").setHeader("Accept", "text/plain")
                .header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(
                        "commands=ls&filePath=" + dir + "/my+notes.txt&actionName=list&fileName=pacaction"
                                + System.nanoTime() + ".txt&execHost=PAC+Server")).build());
        assertEquals(204, r.statusCode(), r.body());
    }

    @Test
    void dataActionWhoseArgumentHasAnAmpersandRunsAsGiven() throws Exception {
        Path dir = Files.createTempDirectory("pacaction");
        Files.writeString(dir.resolve("notes.txt"), "R&D\n");
        new ProcessBuilder("chown", "-R", USER, dir.toString()).start().waitFor();
        HttpResponse<String> r = WarServer.send(request("/data/action/doaction").setHeader("Accept", "text/plain")
                .header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(
                        "commands=" + URLEncoder.encode("grep -c R&D", StandardCharsets.UTF_8) + "&filePath=" + dir
                                + "/notes.txt&actionName=count&fileName=pacaction" + System.nanoTime() + ".txt&execHost=PAC+Server")).build());
        assertEquals(204, r.statusCode(), r.body());
    }

    @Test
    void archiveWhoseNameHasAnAmpersandIsUncompressed() throws Exception {
        Path dir = Files.createTempDirectory("pacuncompress");
        new ProcessBuilder("chown", USER, dir.toString()).start().waitFor();
        asUser("cd " + dir + " && echo x > a.txt && tar -czf 'R&D.tar.gz' a.txt && rm a.txt");
        String archive = dir + "/R&D.tar.gz";
        HttpResponse<String> r = WarServer.send(request("/data/action/uncompress").setHeader("Accept", "text/plain")
                .header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(
                        "commands=" + URLEncoder.encode("tar -xzf " + archive + " -C " + dir, StandardCharsets.UTF_8)
                                + "&filePath=" + URLEncoder.encode(archive, StandardCharsets.UTF_8))).build());
        assertEquals(204, r.statusCode(), r.body());
        assertTrue(Files.exists(dir.resolve("a.txt")), r.body());
    }

    @Test
    void dataListShowsTheFilesOfADirectory() throws Exception {
        Path dir = Files.createTempDirectory("pacdata");
        Files.writeString(dir.resolve("probe.txt"), "x");
        dir.toFile().setReadable(true, false);
        dir.toFile().setExecutable(true, false);
        HttpResponse<String> r = post("/data/list", "dataPath=" + dir + "&pageNum=1&pageSize=10");
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("probe.txt"), r.body());
    }

    @Test
    void directoryIsListedAndSearchedOnlyWhenTheUserMayReadIt() throws Exception {
        Path dir = Files.createTempDirectory("pacdir");
        Files.writeString(dir.resolve("probe.txt"), "x");
        assertFalse(post("/data/listDirectory", "dataPath=" + dir).body().contains("probe.txt"));
        assertFalse(post("/data/searchDirectory", "dataPath=" + dir + "&key=probe").body().contains("probe.txt"));
        dir.toFile().setReadable(true, false);
        dir.toFile().setExecutable(true, false);
        HttpResponse<String> r = post("/data/listDirectory", "dataPath=" + dir);
        assertTrue(r.body().contains("\"absolutePath\":\"" + dir + "/probe.txt\""), r.body());
        r = post("/data/searchDirectory", "dataPath=" + dir + "&key=PROBE");
        assertTrue(r.body().contains("\"absolutePath\":\"" + dir + "/probe.txt\""), r.body());
    }
}
