package com.platform.gui.pac.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

import com.platform.gui.pac.PacUser;
import com.platform.gui.pac.job.db.JobDataDBManage;
import com.platform.pws.PwsServer;
import com.platform.test.Login;
import com.platform.test.WarServer;

/**
 * The pac web services of the started war under /webservice/pac: the workload, file and queue
 * services as the operating-system account PacUser (they su to it), the category, notification
 * and application services as the test user.
 */
class PacAppsWebServicesTest {

    private static HttpResponse<String> get(String path) throws Exception {
        return WarServer.send(Login.request("/webservice/pac" + path).header("Accept", "application/json").GET().build());
    }

    private static HttpResponse<String> asUser(String method, String path, String form) throws Exception {
        return WarServer.send(PacUser.request("/webservice/pac" + path).header("Accept", "application/json")
                .header("Content-Type", "application/x-www-form-urlencoded")
                .method(method, HttpRequest.BodyPublishers.ofString(form)).build());
    }

    /** Rows of the live job table, as the job loader writes them. */
    private static void job(int id, int index, String type, String status, String name, String path) throws Exception {
        try (Connection c = JobDataDBManage.getDataSource().getConnection(); PreparedStatement s = c.prepareStatement(
                "INSERT INTO LSF_LIVE_JOB (JOB_ID, JOB_ARRAY_INDEX, CLUSTER_NAME, WORKLOAD_TYPE, JOB_NAME, USER_NAME, QUEUE, FROM_HOST,"
                        + " EXEC_HOSTSTR, COMMAND, JOB_STATUS, PATH, CWD, EXECCWD, SUBMIT_TIME, SUBMIT_TIME_GMT, JOB_GROUP)"
                        + " VALUES (?, ?, 'cluster1', ?, ?, ?, 'normal', 'localhost', 'localhost', 'sleep 1', ?, ?, ?, ?, NOW(), ?, ?)")) {
            s.setInt(1, id);
            s.setInt(2, index);
            s.setString(3, type);
            s.setString(4, name);
            s.setString(5, PacUser.USER);
            s.setString(6, status);
            s.setString(7, path);
            s.setString(8, path);
            s.setString(9, path);
            s.setLong(10, System.currentTimeMillis());
            s.setString(11, index == 0 ? "/g" + id : "");
            s.executeUpdate();
        }
    }

    private static void deleteJobs(int... ids) throws Exception {
        try (Connection c = JobDataDBManage.getDataSource().getConnection();
                PreparedStatement s = c.prepareStatement("DELETE FROM LSF_LIVE_JOB WHERE JOB_ID = ? AND CLUSTER_NAME = 'cluster1'")) {
            for (int id : ids) {
                s.setInt(1, id);
                s.executeUpdate();
            }
        }
    }

    @Test
    void workloadListsJobsAndArraysWithTheirFilesAndQueues() throws Exception {
        WarServer.start();
        int id = 800000 + (int) (System.nanoTime() % 100000);
        String dir = "/tmp/pacappsws" + id;
        PacUser.run("mkdir -p " + dir + " && echo hi > " + dir + "/out.txt");
        job(id, 0, "JOB", "RUN", "wl" + id, dir);
        job(id + 1, 1, "ARRAY", "RUN", "arr" + id, dir);
        job(id + 1, 2, "ARRAY", "DONE", "arr" + id, dir);
        try {
            HttpResponse<String> list = asUser("GET", "/workloadlist", "");
            assertEquals(200, list.statusCode(), list.body());
            assertTrue(list.body().contains("\"jobName\":\"wl" + id + "\""), list.body());
            assertTrue(list.body().matches("(?s).*\"id\":" + (id + 1) + ",.*\"jobType\":\"ARRAY\".*"), list.body());

            HttpResponse<String> groups = asUser("GET", "/grouplist", "");
            assertTrue(groups.body().contains("/g" + id), groups.body());

            HttpResponse<String> elements = asUser("GET", "/jobelementslist?jobType=ARRAY&jobId=" + (id + 1), "");
            assertEquals(200, elements.statusCode(), elements.body());
            assertTrue(elements.body().contains("\"recordsReturned\":2"), elements.body());

            HttpResponse<String> files = asUser("GET", "/jobfiles/" + id, "");
            assertEquals(200, files.statusCode(), files.body());
            assertTrue(files.body().contains(dir + "/out.txt"), files.body());

            HttpResponse<String> queues = asUser("GET", "/byqueue/", "");
            assertEquals(200, queues.statusCode(), queues.body());
            assertTrue(queues.body().matches("(?s).*\"queueName\":\"normal\",\"total\":[1-9].*"), queues.body());
        } finally {
            deleteJobs(id, id + 1);
        }
        HttpResponse<String> gone = asUser("GET", "/jobfiles/" + id, "");
        assertFalse(gone.body().contains(dir + "/out.txt"), gone.body());
    }

    @Test
    void firstPageOfTheWorkloadListStartsAtTheFirstRowWithOrWithoutAPageSize() throws Exception {
        WarServer.start();
        int id = 600000 + (int) (System.nanoTime() % 100000);
        job(id, 0, "JOB", "RUN", "pg" + id, "/tmp");
        job(id + 1, 0, "JOB", "RUN", "pg" + (id + 1), "/tmp");
        try {
            HttpResponse<String> sized = asUser("GET", "/workloadlist?results=2&page=1", "");
            assertTrue(sized.body().contains("\"startIndex\":0,"), sized.body());
            HttpResponse<String> unsized = asUser("GET", "/workloadlist?_search=false&page=1", "");
            assertEquals(200, unsized.statusCode(), unsized.body());
            assertTrue(unsized.body().contains("\"jobName\":\"pg" + id + "\""), unsized.body());
        } finally {
            deleteJobs(id, id + 1);
        }
    }

    /** The workload list of PacUser filtered by the given rules, as the workload page asks for it. */
    private static String filtered(String rules) throws Exception {
        HttpResponse<String> list = asUser("GET", "/workloadlist?_search=true&page=1&results=1000&filters="
                + URLEncoder.encode("{\"groupOp\":\"AND\",\"rules\":[" + rules + "]}", StandardCharsets.UTF_8), "");
        assertEquals(200, list.statusCode(), list.body());
        return list.body();
    }

    @Test
    void workloadListFilteredByUserSubmitAndEndTimeLeavesOutJobsEndedBeforeTheEndTime() throws Exception {
        WarServer.start();
        int id = 700000 + (int) (System.nanoTime() % 100000);
        long now = System.currentTimeMillis();
        try (Connection c = JobDataDBManage.getDataSource().getConnection(); PreparedStatement s = c.prepareStatement(
                "INSERT INTO LSF_LIVE_JOB (JOB_ID, CLUSTER_NAME, JOB_NAME, USER_NAME, QUEUE, JOB_STATUS, CREATE_TIME_GMT, END_TIME_GMT)"
                        + " VALUES (?, 'cluster1', ?, ?, 'normal', 'DONE', ?, ?)")) {
            // both submitted three hours ago; the first ended ten minutes ago, the second two hours ago
            for (int i = 0; i < 2; i++) {
                s.setInt(1, id + i);
                s.setString(2, "ended" + (id + i));
                s.setString(3, PacUser.USER);
                s.setLong(4, now - 3 * 3600000L);
                s.setLong(5, now - (i == 0 ? 600000L : 2 * 3600000L));
                s.executeUpdate();
            }
        }
        try {
            String list = filtered("{\"field\":\"user\",\"data\":\"" + PacUser.USER + "\"},"
                    + "{\"field\":\"submitTime\",\"data\":\"past24hour\"},{\"field\":\"endTime\",\"data\":\"past1hour\"}");
            assertTrue(list.contains("\"jobName\":\"ended" + id + "\""), list);
            assertFalse(list.contains("\"jobName\":\"ended" + (id + 1) + "\""), list);
        } finally {
            deleteJobs(id, id + 1);
        }
    }

    @Test
    void workloadListFilteredByJobGroupAndJobNameShowsTheJob() throws Exception {
        WarServer.start();
        int id = 400000 + (int) (System.nanoTime() % 100000);
        job(id, 0, "JOB", "RUN", "grouped" + id, "/tmp");
        try {
            String list = filtered("{\"field\":\"jobGroup\",\"data\":\"/g" + id + "\"},{\"field\":\"jobName\",\"data\":\"grouped" + id + "\"}");
            assertTrue(list.contains("\"jobName\":\"grouped" + id + "\""), list);
        } finally {
            deleteJobs(id);
        }
    }

    @Test
    void arrayElementsSortedBySubmitTimeDescendingShowTheLatestFirst() throws Exception {
        WarServer.start();
        int id = 300000 + (int) (System.nanoTime() % 100000);
        long now = System.currentTimeMillis();
        try (Connection c = JobDataDBManage.getDataSource().getConnection(); PreparedStatement s = c.prepareStatement(
                "INSERT INTO LSF_LIVE_JOB (JOB_ID, JOB_ARRAY_INDEX, CLUSTER_NAME, JOB_NAME, USER_NAME, QUEUE, JOB_STATUS, SUBMIT_TIME, CREATE_TIME_GMT)"
                        + " VALUES (?, ?, 'cluster1', ?, ?, 'normal', 'RUN', ?, ?)")) {
            // the first element was submitted an hour after the second
            for (int i = 1; i <= 2; i++) {
                s.setInt(1, id);
                s.setInt(2, i);
                s.setString(3, "elem" + id + "i" + i);
                s.setString(4, PacUser.USER);
                s.setTimestamp(5, new Timestamp(now - i * 3600000L));
                s.setLong(6, now);
                s.executeUpdate();
            }
        }
        try {
            HttpResponse<String> elements = asUser("GET", "/jobelementslist?jobType=ARRAY&jobId=" + id + "&sort=submitTime&dir=desc&results=10", "");
            assertEquals(200, elements.statusCode(), elements.body());
            String list = elements.body();
            int first = list.indexOf("\"jobName\":\"elem" + id + "i1\"");
            int second = list.indexOf("\"jobName\":\"elem" + id + "i2\"");
            assertTrue(first >= 0 && second > first, list);
        } finally {
            deleteJobs(id);
        }
    }

    @Test
    void gzipCompressesEachSelectedFile() throws Exception {
        String dir = "/tmp/pacappsgz" + System.nanoTime();
        PacUser.run("mkdir -p " + dir + " && echo a > " + dir + "/a.txt && echo b > " + dir + "/b.txt");
        HttpResponse<String> r = asUser("POST", "/data/action/compress", "compressType=gzip&dataPath=" + dir + "&selectedFiles=a.txt,b.txt");
        assertEquals(200, r.statusCode(), r.body());
        String files = asUser("GET", "/data/list?dataPath=" + dir, "").body();
        assertTrue(files.contains(dir + "/a.txt.gz") && files.contains(dir + "/b.txt.gz"), files);
    }

    @Test
    void archiveWhoseNameHasAnAmpersandIsUncompressed() throws Exception {
        String dir = "/tmp/pacappsuncompress" + System.nanoTime();
        PacUser.run("mkdir -p " + dir + " && cd " + dir + " && echo x > a.txt && tar -czf 'R&D.tar.gz' a.txt && rm a.txt");
        HttpResponse<String> r = asUser("POST", "/data/action/uncompress",
                "commands=" + URLEncoder.encode("tar -xzf " + dir + "/R&D.tar.gz -C " + dir, StandardCharsets.UTF_8));
        assertEquals(200, r.statusCode(), r.body());
        String files = asUser("GET", "/data/list?dataPath=" + dir, "").body();
        assertTrue(files.contains(dir + "/a.txt"), files);
    }

    @Test
    void dataActionWhoseArgumentHasAnAmpersandRunsAsGiven() throws Exception {
        String dir = "/tmp/pacappsaction" + System.nanoTime();
        String out = "count" + System.nanoTime() + ".txt";
        PacUser.run("mkdir -p " + dir + " && echo 'R&D' > " + dir + "/notes.txt");
        HttpResponse<String> r = asUser("POST", "/data/action/doaction", "commands=" + URLEncoder.encode("grep -c R&D", StandardCharsets.UTF_8)
                + "&filePath=" + dir + "/notes.txt&actionName=count&fileName=" + out + "&execHost=PAC+Server");
        assertEquals(200, r.statusCode(), r.body());
        String written = PacUser.run("cat " + dir + "/" + out);
        assertTrue(written.contains("Action was completed successfully."), written);
    }

    @Test
    void preAuthHeaderDoesNotMakeTheSignedInUserAnother() throws Exception {
        HttpResponse<String> r = WarServer.send(Login.request("/webservice/pac/notifications/getSetting?user=" + PacUser.USER)
                .header("Accept", "application/json").header("SM_USER", PacUser.USER).GET().build());
        assertEquals(403, r.statusCode(), r.body());
    }

    @Test
    void activeJobOfADirectoryIsReportedBesideADirectoryWithoutJobs() throws Exception {
        WarServer.start();
        int id = 700000 + (int) (System.nanoTime() % 100000);
        String dir = "/tmp/pacappsact" + id;
        job(id, 0, "JOB", "RUN", "act" + id, dir);
        try {
            HttpResponse<String> r = asUser("POST", "/data/jobdirectory/checkActiveId?dataPaths=" + dir + ",/tmp/pacappsidle" + id
                    + "&finishedIds=1,2", "");
            assertEquals(200, r.statusCode(), r.body());
            assertEquals(id + ":1", r.body().replace("\"", ""));
        } finally {
            deleteJobs(id);
        }
    }

    @Test
    void activeJobIsMatchedToTheFinishedIdOfItsDirectoryAfterAJobWithoutADataPath() throws Exception {
        WarServer.start();
        int id = 500000 + (int) (System.nanoTime() % 100000);
        String dir = "/tmp/pacappsnopath" + id;
        job(id, 0, "JOB", "RUN", "np" + id, dir);
        try {
            HttpResponse<String> r = asUser("POST", "/data/jobdirectory/checkActiveId?dataPaths=," + dir + "&finishedIds=1,2", "");
            assertEquals(200, r.statusCode(), r.body());
            assertEquals(id + ":2", r.body().replace("\"", ""));
        } finally {
            deleteJobs(id);
        }
    }

    @Test
    void remoteFilesAddsAFolderTheDataListShows() throws Exception {
        String dir = "/tmp/pacappsrf" + System.nanoTime();
        PacUser.run("mkdir -p " + dir);
        HttpResponse<String> added = asUser("POST", "/remotefiles/addFile?path=" + dir + "&filename=sub&onlyFolder=true", "");
        assertEquals(200, added.statusCode(), added.body());
        HttpResponse<String> files = asUser("GET", "/remotefiles/files?path=" + dir, "");
        assertEquals(200, files.statusCode(), files.body());
        assertTrue(files.body().contains("\\\"filename\\\":\\\"sub\\\""), files.body());
        HttpResponse<String> data = asUser("GET", "/data/list?dataPath=" + dir, "");
        assertEquals(200, data.statusCode(), data.body());
        assertTrue(data.body().contains("\"absolutePath\":\"" + dir + "/sub\""), data.body());
    }

    private static HttpResponse<String> folders(String path, String form) throws Exception {
        return WarServer.send(Login.request("/webservice/pac/category/folder" + path)
                .header("Content-Type", "application/x-www-form-urlencoded").header("Accept", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build());
    }

    @Test
    void jobDataFilesAreMadeSavedViewedAndDeletedAsTheUser() throws Exception {
        String dir = "/tmp/pacappsdo" + System.nanoTime();
        PacUser.run("mkdir -p " + dir);
        assertEquals(200, asUser("POST", "/data/action/mkdir", "filePath=" + dir + "/d").statusCode());
        HttpResponse<String> saved = asUser("POST", "/data/action/save", "filePath=" + dir + "/d/a.txt&fileContent=hello");
        assertEquals(200, saved.statusCode(), saved.body());
        HttpResponse<String> view = asUser("GET", "/data/action/view?filePath=" + dir + "/d/a.txt", "");
        assertTrue(view.body().contains("hello"), view.body());
        HttpResponse<String> denied = asUser("GET", "/data/action/view?filePath=/etc/shadow", "");
        assertTrue(denied.body().contains("Permission denied"), denied.statusCode() + denied.body());
        HttpResponse<String> deleted = asUser("POST", "/data/action/delete", "directories=" + dir + "/d&filePath=");
        assertEquals(200, deleted.statusCode(), deleted.body());
        assertFalse(asUser("GET", "/data/list?dataPath=" + dir, "").body().contains(dir + "/d"));
    }

    @Test
    void favouriteFolderIsListedUntilTheTagIsRemoved() throws Exception {
        String name = "fav" + System.nanoTime();
        assertEquals(200, folders("/create", "parentId=00001&folderName=" + name + "&folderDesc=").statusCode());
        String id = get("/category/folder/").body().replaceAll("(?s).*\"id\":\"([^\"]+)\",\"name\":\"" + name + "\".*", "$1");

        assertEquals(200, get("/category/tag/folder/add?folderId=" + id + "&tagName=favorite").statusCode());
        assertTrue(get("/submissionResources/favorite").body().contains("\"name\":\"" + name + "\""));
        assertTrue(get("/applicationIconView/appFolder").body().contains("\"name\":\"Root\""));
        assertEquals(200, get("/category/tag/folder/remove?folderId=" + id + "&tagName=favorite").statusCode());
        assertFalse(get("/submissionResources/favorite").body().contains(name));
        HttpResponse<String> listed = get("/submissionResources/");
        assertTrue(listed.body().contains("\"name\":\"" + name + "\",") && listed.body().contains("\"isFolder\":true"), listed.body());
        assertEquals(200, folders("/delete", "folderIds=" + id).statusCode());
    }

    @Test
    void sampleTemplateIsReadFromDiskIntoTheCategory() throws Exception {
        // the templates an administrator (PwsServer gives ADMIN the roles) may configure; the test user sees none
        PwsServer.get("/ws/version");
        HttpRequest.Builder admin = HttpRequest.newBuilder(WarServer.uri("/webservice/pac/submissionResources/templates"))
                .header("Cookie", Login.cookie(PwsServer.ADMIN, Login.PASSWORD)).header("platform_token", PwsServer.signIn(PwsServer.ADMIN))
                .header("Accept", "application/json");
        HttpResponse<String> templates = WarServer.send(admin.GET().build());
        assertEquals(200, templates.statusCode(), templates.body());
        assertTrue(templates.body().contains("\"name\":\"generic\",\"status\":\"Published\""), templates.body());
        assertTrue(templates.body().contains("\"category\":\"Job Submission\",\"filePath\":\""), templates.body());
        assertFalse(get("/submissionResources/templates").body().contains("generic"));
        HttpResponse<String> apps = WarServer.send(admin.uri(WarServer.uri("/webservice/pac/applications/templates")).GET().build());
        assertTrue(apps.body().contains("generic"), apps.body());
        HttpResponse<String> icons = WarServer.send(admin.uri(WarServer.uri("/webservice/pac/applicationIconView/appFolder")).GET().build());
        assertTrue(icons.body().contains("\"name\":\"generic\""), icons.body());
        HttpResponse<String> forms = get("/submissionResources/forms?templateName=generic");
        assertTrue(forms.body().contains("\"description\":\"Run a command as a batch job\""), forms.body());
    }

    @Test
    void formDeletionDeletesOnlyFilesOfThePublishedForms() throws Exception {
        WarServer.start();
        Path forms = Path.of(System.getProperty("GUI_CONFDIR"), "application", "published", Login.USER, "generic");
        Path form = Files.createDirectories(forms).resolve("mine.properties");
        Files.writeString(form, "COMMAND=sleep 1\n");
        Path outside = Files.createTempFile("form", ".properties");
        try {
            HttpResponse<String> r = WarServer.send(Login.request("/webservice/pac/submissionResources/forms?templateName=generic,generic&formFilePath="
                    + form + "," + outside).header("Accept", "application/json").DELETE().build());
            assertEquals(200, r.statusCode(), r.body());
            assertFalse(Files.exists(form), r.body());
            assertTrue(Files.exists(outside), r.body());
        } finally {
            Files.deleteIfExists(form);
            Files.deleteIfExists(forms);
            Files.deleteIfExists(forms.getParent());
            Files.deleteIfExists(outside);
        }
    }

    @Test
    void applicationsAndTheirStatesAreListed() throws Exception {
        HttpResponse<String> r = get("/applications/appStatus");
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("{\"appName\":\"generic\",\"status\":\"Published\""), r.body());
    }

    @Test
    void userCommandRunsTheListedCommandsOnly() throws Exception {
        String id = PacUser.run("bsub -J usercmd sleep 30").replaceAll("(?s)Job <(\\d+)>.*", "$1");
        try {
            HttpResponse<String> r = WarServer.send(PacUser.request("/webservice/pac/userCmd/").header("Accept", "application/json")
                    .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"cmd\":\"bjobs -a\"}")).build());
            assertEquals(200, r.statusCode(), r.body());
            assertTrue(r.body().matches("(?s).*\\\\n" + id + " +daemon .*usercmd.*"), r.body());
            HttpResponse<String> refused = WarServer.send(PacUser.request("/webservice/pac/userCmd/").header("Accept", "application/json")
                    .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"cmd\":\"rm -rf /tmp/x\"}")).build());
            assertTrue(refused.body().contains("The user command is not supported."), refused.body());
        } finally {
            PacUser.run("bkill " + id);
        }
    }

    @Test
    void pushNotificationServerSettingsAreRead() throws Exception {
        HttpResponse<String> r = get("/notifications/pnc");
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("\"port\":\"8081\",\"sslPort\":null,\"enabled\":false"), r.body());
    }

    @Test
    void notificationIsListedUntilAcknowledged() throws Exception {
        WarServer.start();
        long now = System.currentTimeMillis();
        try (Connection c = JobDataDBManage.getDataSource().getConnection(); PreparedStatement s = c.prepareStatement(
                "INSERT INTO PAC_NOTIFICATION_ENTRIES (NOTIFICATION_TIME_GMT, EVENT_TIME_GMT, USER_NAME, CHANNELS, EVENT_TYPE,"
                        + " EVENT_NAME, EVENT_MESSAGE, WORKLOAD_ID, WORKLOAD_NAME, EVENT_LEVEL) VALUES (?, ?, ?, 'BROWSER', 'JOB',"
                        + " 'job_watchdog', 'ran too long', '77', 'w77', 'WARNING')")) {
            s.setLong(1, now);
            s.setLong(2, now);
            s.setString(3, Login.USER);
            s.executeUpdate();
        }
        String q = "?user=" + Login.USER + "&channel=Browser";
        HttpResponse<String> list = get("/notifications/aggregatedList" + q);
        assertTrue(list.body().contains("\"message\":\"Watchdog of JOB 77: ran too long\""), list.body());
        assertTrue(get("/notifications/numUnacknowledged" + q).body().contains("\"numUnacknowledged\":1"));
        HttpResponse<String> acked = WarServer.send(Login.request("/webservice/pac/notifications/setAcknowledged" + q + "&alertTimestamp=" + now)
                .header("Accept", "application/json").POST(HttpRequest.BodyPublishers.noBody()).build());
        assertEquals(200, acked.statusCode(), acked.body());
        assertTrue(get("/notifications/numUnacknowledged" + q).body().contains("\"numUnacknowledged\":0"));
    }

    @Test
    void notificationSettingsAreReadForTheSignedInUserOnly() throws Exception {
        HttpResponse<String> own = asUser("GET", "/notifications/getSetting?user=" + PacUser.USER, "");
        assertEquals(200, own.statusCode(), own.body());
        HttpResponse<String> other = get("/notifications/getSetting?user=" + PacUser.USER);
        assertEquals(403, other.statusCode(), other.body());
        assertTrue(other.body().contains("The user " + PacUser.USER + " is not the signed-in user."), other.body());
    }

    @Test
    void unknownFoldersAndOtherUsersNotificationsAreRefused() throws Exception {
        HttpResponse<String> noFolder = get("/submissionResources/?folderId=nosuch");
        assertEquals(500, noFolder.statusCode());
        assertTrue(noFolder.body().contains("No submission resource folder nosuch was found for user " + Login.USER), noFolder.body());
        HttpResponse<String> noPath = get("/applicationIconView/appFolder?path=" + URLEncoder.encode("/nosuch", StandardCharsets.UTF_8));
        assertEquals(404, noPath.statusCode());
        assertTrue(noPath.body().contains("The folder /nosuch cannot be found."), noPath.body());

        HttpResponse<String> own = get("/notifications/numUnacknowledged?user=" + Login.USER + "&channel=Browser");
        assertEquals(200, own.statusCode(), own.body());
        assertTrue(own.body().contains("\"numUnacknowledged\":0"), own.body());
        HttpResponse<String> other = get("/notifications/numUnacknowledged?user=other&channel=Browser");
        assertEquals(403, other.statusCode());
        assertTrue(other.body().contains("The user other is not the signed-in user."), other.body());
        HttpResponse<String> channel = get("/notifications/aggregatedList?user=" + Login.USER + "&channel=web");
        assertEquals(400, channel.statusCode());
        assertTrue(channel.body().contains("The notification channel is not valid."), channel.body());

        assertEquals(404, WarServer.send(Login.request("/webservice/pac/flow/delete").header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("folderId=00001&flowIds=")).build()).statusCode());
        HttpResponse<String> noPassword = asUser("POST", "/register/", "passwd=");
        assertEquals(400, noPassword.statusCode());
        assertTrue(noPassword.body().contains("must not be empty"), noPassword.body());
        assertTrue(asUser("GET", "/register/view", "").body().contains("\"value\":\"N\""));
    }

    @Test
    void passwordWithALetterOutsideAsciiIsRegisteredWhole() throws Exception {
        String password = "Gr\u00fcezi-1";
        try {
            HttpResponse<String> r = asUser("POST", "/register/", "passwd=" + URLEncoder.encode(password, StandardCharsets.UTF_8));
            assertEquals(200, r.statusCode(), r.body());
            // the stand-in's pacpasswd.sh keeps a crypt hash of the password it was handed
            String hash = Files.readString(Path.of(System.getenv("LSF_STANDIN_WORKDIR"), "passwd", PacUser.USER)).trim().split(":", 2)[1];
            ProcessBuilder check = new ProcessBuilder("perl", "-e", "print crypt($ENV{PW}, $ENV{H}) eq $ENV{H} ? 'same' : 'other'");
            check.environment().put("PW", password);
            check.environment().put("H", hash);
            assertEquals("same", new String(check.start().getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            asUser("POST", "/register/del", "");
        }
    }

    @Test
    void jobTheProgramRecordsInAGroupIsInTheGroupList() throws Exception {
        WarServer.start();
        int id = 900000 + (int) (System.nanoTime() % 90000);
        com.platform.gui.pac.batchservice.Job job = new com.platform.gui.pac.batchservice.Job();
        job.setJobId(new com.platform.gui.pac.batchservice.JobId(String.valueOf(id)));
        job.setJobName("member" + id);
        job.setJobGroup("/pg" + id);
        job.setSubmitTime(new java.util.Date());
        job.setStatus(4);
        JobDataDBManage.getInstance().insertJobArray(String.valueOf(id), new com.platform.gui.pac.batchservice.Job[] { job },
                "cluster1", PacUser.USER, "generic", 0, "/tmp/pg" + id, -1, 0, null, "no");
        try {
            HttpResponse<String> groups = asUser("GET", "/grouplist", "");
            assertEquals(200, groups.statusCode(), groups.body());
            assertTrue(groups.body().contains("/pg" + id), groups.body());
            // the job group's data page reads the member from the group views
            String page = PacUser.get("/job/jobGroupDataAction.action?jobName=/pg" + id).body();
            assertTrue(page.contains("data-data-path=\"/tmp/pg" + id + "\""), page);
        } finally {
            deleteJobs(id);
        }
    }
}
