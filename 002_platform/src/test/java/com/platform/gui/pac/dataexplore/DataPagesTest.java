package com.platform.gui.pac.dataexplore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.platform.gui.pac.PacUser;
import com.platform.test.WarServer;

/** The data pages (job data files, job directories, the data explorer) of the started war. */
class DataPagesTest {

    private static Path dir;

    @BeforeAll
    static void dir() throws Exception {
        dir = Files.setPosixFilePermissions(Files.createTempDirectory("pacdata"), PosixFilePermissions.fromString("rwxrwxrwx"));
        Files.createDirectory(dir.resolve("sub"));
    }

    /** A file of the user-writable directory, with text; its path as a parameter value. */
    private static String file(String name, String text) throws Exception {
        Path file = Files.writeString(dir.resolve(name), text);
        Files.setPosixFilePermissions(file, PosixFilePermissions.fromString("rw-rw-rw-"));
        return URLEncoder.encode(file.toString(), StandardCharsets.UTF_8);
    }

    @Test
    void fileIsViewedTailedAndDownloadedAsTheUser() throws Exception {
        String path = file("in.txt", "line one\nline two\n");
        HttpResponse<String> r = PacUser.get("/job/dataOperation_doView.action?dataPath=" + path);
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("data-file-name=\"in.txt\""), r.body());
        assertTrue(r.body().contains("data-file-content=\"line one&lt;br&gt;line two&lt;br&gt;\""), r.body());
        r = PacUser.get("/job/dataOperation_doTail.action?numOfLines=1&dataPath=" + path);
        assertTrue(r.body().contains("line two") && !r.body().contains("line one"), r.body());
        assertEquals("line one\nline two\n", PacUser.get("/job/dataDownload.action?filePath=" + path).body());
    }

    @Test
    void savedFileIsOpenedForEditing() throws Exception {
        String path = file("edit.c", "old");
        HttpResponse<String> r = PacUser.post("/job/dataOperation_doSave.action",
                "dataPath=" + path + "&fileContent=" + URLEncoder.encode("saved\r\ntext", StandardCharsets.UTF_8));
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("data-error-msg=\"success\""), r.body());
        assertEquals("saved\ntext", Files.readString(dir.resolve("edit.c")));
        r = PacUser.get("/job/dataOperation_doOpen.action?dataPath=" + path);
        assertTrue(r.body().contains("data-edit-mode=\"clike\" data-enable-edit=\"true\""), r.body());
        assertTrue(r.body().contains("saved\ntext"), r.body());
    }

    @Test
    void missingFileIsReported() throws Exception {
        HttpResponse<String> r = PacUser.get("/job/dataOperation_doView.action?dataPath=/nonexistent/x.txt");
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("data-file-content=\"\""), r.body());
        assertTrue(r.body().contains("No such file or directory"), r.body());
        r = PacUser.get("/job/dataOperation_doProperty.action?dataPath=/nonexistent/x.txt");
        assertTrue(r.body().contains("data-error-msg=\"The file /nonexistent/x.txt does not exist.\""), r.body());
    }

    @Test
    void jobDirectoryPagesOfTheUser() throws Exception {
        HttpResponse<String> r = PacUser.get("/job/jobDirectoryListAction.action");
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("data-user-name=\"daemon\" data-selected-columns=\"id,"), r.body());
        r = PacUser.get("/job/jobDataSummaryAction.action");
        assertTrue(r.body().contains("\"summary\":{\"numOfjobDirectories\":"), r.body());
        assertTrue(r.body().contains("\"numOfsharedDirectories\":1}"), r.body());
        r = PacUser.get("/job/sharedDirectoryAction.action");
        assertTrue(r.body().contains("data-default-path=\"/tmp\""), r.body());
        r = PacUser.get("/job/jobDirectoryPreference_getJobPreference.action?parenDaTaTableId=");
        assertTrue(r.body().contains("\"unSelectedColumns\":\"queue,endTime\""), r.body());
        r = PacUser.get("/job/jobGroupDataAction.action?jobName=/g1");
        assertTrue(r.body().contains("data-job-name=\"/g1\"") && r.body().contains("data-host-name=\"PAC Server\""), r.body());
        r = PacUser.get("/job/toFlowDataList.action");
        assertTrue(r.body().contains("data-user-name=\"daemon\" data-checked-cols=\"flowId,"), r.body());
        r = PacUser.get("/job/toFlowDetail.action?insId=424242");
        assertTrue(r.body().contains("Flow instance 424242 does not exist."), r.body());
    }

    @Test
    void dataSummaryOfAUserCountsTheDirectoriesOfTheirJobs() throws Exception {
        long seq = System.nanoTime();
        try (Connection c = com.platform.gui.framework.db.util.DataSourceFactory.getDefaultDataSource().getConnection()) {
            try (PreparedStatement p = c.prepareStatement("INSERT INTO LSF_FINISH_JOB (INSERT_SEQ, JOB_ID, CLUSTER_NAME, USER_NAME,"
                    + " JOB_STATUS, END_TIME, PATH) VALUES (?, ?, 'cluster1', 'daemon', 'DONE', NOW(), ?)")) {
                p.setLong(1, seq);
                p.setInt(2, (int) (seq % 1000000000));
                p.setString(3, dir.toString());
                p.executeUpdate();
            }
            try {
                String r = PacUser.get("/job/jobDataSummaryAction.action").body();
                assertTrue(Pattern.compile("\"numOfjobDirectories\":[1-9]").matcher(r).find(), r);
            } finally {
                try (PreparedStatement p = c.prepareStatement("DELETE FROM LSF_FINISH_JOB WHERE INSERT_SEQ = ?")) {
                    p.setLong(1, seq);
                    p.executeUpdate();
                }
            }
        }
    }

    @Test
    void dataExplorerTreesOfTheUser() throws Exception {
        HttpResponse<String> r = PacUser.get("/dataexplore/doGetDataExploreContext.action");
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("\"userName\":\"daemon\""), r.body());
        r = PacUser.get("/dataexplore/doGetHostFiles.action?id=hosts");
        assertTrue(r.body().contains("{\"hasItems\":true,\"id\":\"localhost:\\/\",\"name\":\"localhost\"}"), r.body());
        r = PacUser.get("/dataexplore/doGetHostFiles.action?id=localhost:" + dir);
        assertTrue(r.body().contains("{\"hasItems\":false,\"id\":\"localhost:" + dir.toString().replace("/", "\\/") + "\\/sub\",\"name\":\"sub\"}"), r.body());
        assertEquals(200, PacUser.get("/dataexplore/toIndex.action").statusCode());
        String favorite = "localhost:" + dir + "/sub";
        PacUser.get("/dataexplore/doAddFavorite.action?favorite=" + favorite);
        String item = "{\"hasItems\":false,\"id\":\"" + favorite.replace("/", "\\/") + "\",\"name\":\"sub\"}";
        assertTrue(PacUser.get("/dataexplore/doGetFavorites.action").body().contains(item));
        PacUser.get("/dataexplore/doRemoveFavorite.action?favorite=" + favorite);
        assertTrue(!PacUser.get("/dataexplore/doGetFavorites.action").body().contains(item));
    }

    @Test
    void fileBrowserListsAndSearchesADirectory() throws Exception {
        file("found.txt", "x");
        HttpResponse<String> r = PacUser.get("/dataexplore/filebrowsing/ls/localhost?p=" + dir);
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("\"id\":\"localhost?p=" + dir + "/found.txt\",\"name\":\"found.txt\",\"directory\":false"), r.body());
        assertTrue(r.body().contains("\"name\":\"sub\",\"directory\":true"), r.body());
        r = PacUser.get("/dataexplore/filebrowsing/search?hostAndCurrentDir=localhost:" + dir + "&string4Search=found");
        assertTrue(r.body().startsWith("[{") && r.body().contains("\"absolutePath\":\"" + dir + "/found.txt\""), r.body());
        r = PacUser.get("/dataexplore/filebrowsing/ls/hostsNode?p=hostsNode");
        assertTrue(r.body().contains("\"children\":[{\"label\":\"localhost\",\"id\":\"localhost?p=/\""), r.body());
    }

    @Test
    void fileIsUploadedToTheChosenDirectory() throws Exception {
        Path dest = Files.setPosixFilePermissions(Files.createTempDirectory("pacupload"), PosixFilePermissions.fromString("rwxrwxrwx"));
        String token = "t" + System.nanoTime();
        String b = PacUser.multipart(new String[][] {{"fileName", "up.txt"}, {"dest", dest.toString()}, {"hostName", "PAC Server"},
                {"uploadToken", token}, {"chunkLength", "1"}}, "file", "up.txt", "uploaded\n");
        try {
            HttpResponse<String> r = WarServer.send(PacUser.request("/dataexplore/filebrowsing/upload-html5-file")
                    .header("Content-Type", "multipart/form-data; boundary=XB").POST(HttpRequest.BodyPublishers.ofString(b)).build());
            assertEquals("DONE", r.body());
            assertEquals("uploaded\n", Files.readString(dest.resolve("up.txt")));
        } finally {
            Files.deleteIfExists(dest.resolve("up.txt"));
            Files.delete(dest);
            Files.deleteIfExists(Path.of(System.getProperty("GUI_WORKDIR"), PacUser.USER, token));
        }
    }

    @Test
    void formUploadToAMissingDirectoryIsNotShownAsDone() throws Exception {
        String b = PacUser.multipart(new String[][] {{"destination", "PAC Server:/nonexistent/dir"}}, "files", "up4.txt", "uploaded\n");
        HttpResponse<String> r = WarServer.send(PacUser.request("/dataexplore/filebrowsing/upload-file4IE")
                .header("Content-Type", "multipart/form-data; boundary=XB").POST(HttpRequest.BodyPublishers.ofString(b)).build());
        assertEquals(500, r.statusCode(), r.body());
        assertTrue(!r.body().contains("uploadSuccess"), r.body());
    }

    @Test
    void searchPageOffersTheFolders() throws Exception {
        HttpResponse<String> r = PacUser.get("/dataexplore/search/resource");
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("data-folders=\"[Folder[00001, Root]"), r.body());
        assertEquals("[]", PacUser.get("/dataexplore/search/submissionFlowDefinitions?searchTerms=nosuchflow&matchType=0&favoriteOnly=false").body());
    }

    /** A job flow the program submitted (table JobFlow_Data) of the user, working in workDir. */
    private static int flow(String workDir) throws Exception {
        int id = (int) (System.nanoTime() % 1000000000);
        try (Connection c = com.platform.gui.framework.db.util.DataSourceFactory.getDefaultDataSource().getConnection();
                PreparedStatement p = c.prepareStatement("INSERT INTO JobFlow_Data (flow_ID, flow_Name, cluster_Name, "
                        + "create_Time, user_Name, work_Dir, flow_status) VALUES (?, 'f1', 'cluster1', NOW(), 'daemon', ?, 'DONE')")) {
            p.setInt(1, id);
            p.setString(2, workDir);
            p.executeUpdate();
        }
        return id;
    }

    @Test
    void flowDataPageShowsTheWorkingDirectoryOfTheFlow() throws Exception {
        HttpResponse<String> r = PacUser.get("/job/jobFlowDataDetailAction.action?flowName=f1&flowId=" + flow(dir.toString()));
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("data-flow-name=\"f1\" data-data-path=\"" + dir + "/\""), r.body());
        assertTrue(r.body().contains("data-error-msg=\"\""), r.body());
        r = PacUser.get("/job/jobFlowDataDetailAction.action?flowId=" + flow("/nonexistent/flow"));
        assertTrue(r.body().contains("data-data-path=\"\"") && r.body().contains("The directory /nonexistent/flow/ does not exist."), r.body());
    }

    @Test
    void submissionFormsForTheChosenFiles() throws Exception {
        file("input.dat", "1 2 3");
        HttpResponse<String> r = PacUser.get("/dataexplore/doGetSubmissionForms.action");
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("\"appName\":\"generic\""), r.body());
        assertEquals("true", PacUser.get("/dataexplore/doHasPermission.action?host=localhost&path=" + dir).body());
        r = PacUser.get("/dataexplore/doGetIncludeFiles.action?host=localhost&fileName=input.dat&path=" + dir);
        assertTrue(r.body().contains("\"fullName\":\"input.dat\"") && r.body().contains("\"size\":5"), r.body());
    }

    @Test
    void theChosenInputFileIsAtItsOwnPath() throws Exception {
        String chosen = dir + "/chosen.dat";
        file("chosen.dat", "1 2 3");
        String r = PacUser.get("/dataexplore/doGetInputFile.action?host=localhost&path=" + chosen).body();
        assertTrue(r.contains("\"absolutePath\":\"" + chosen.replace("/", "\\/") + "\""), r);
    }

    /** Whether the process runs (not gone nor a zombie), waiting a little for it to end. */
    private static boolean running(String pid) throws Exception {
        Path status = Path.of("/proc", pid, "status");
        for (int i = 0; i < 20 && Files.exists(status); i++) {
            try {
                if (Files.readString(status).contains("State:\tZ")) {
                    return false;
                }
            } catch (java.io.IOException gone) {
                return false;
            }
            Thread.sleep(100);
        }
        return Files.exists(status);
    }

    @Test
    void remoteConsoleIsStartedOpenedAndClosed() throws Exception {
        String info = "vncInfoFile=" + dir + "/vnc.info";
        HttpResponse<String> r = PacUser.get("/dataexplore/vnc/startVNCConsole/localhost?" + info);
        assertEquals(200, r.statusCode(), r.body());
        String[] sidPid = r.body().trim().split(" ");
        assertTrue(running(sidPid[1]));
        String session = info + "&sid=" + sidPid[0] + "&pid=" + sidPid[1];
        try {
            r = PacUser.get("/dataexplore/vnc/openVNCConsole/localhost?" + session + "&command=vi&files2Open=" + dir + "/a");
            assertTrue(r.body().contains("data-sid=\"" + sidPid[0] + "\" data-host=\"localhost\""), r.body());
            r = PacUser.get("/dataexplore/vnc/openVNCConsole/localhost?" + info + "&sid=0&pid=1&command=vi&files2Open=a");
            assertTrue(r.body().contains("data-sid=\"\""), r.body());
        } finally {
            PacUser.get("/dataexplore/vnc/closeVNCConsole/localhost?" + session);
        }
        assertTrue(!running(sidPid[1]));
    }
}
