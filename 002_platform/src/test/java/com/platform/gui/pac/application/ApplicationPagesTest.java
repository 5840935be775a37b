package com.platform.gui.pac.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.platform.gui.pac.PacUser;
import com.platform.test.WarServer;

/**
 * The application template pages of the started war (/application), on the sample template
 * GUI_CONFDIR/application/published/generic, as an operating-system user (the form's script, its
 * dynamic fields and its job run as that user on the workload-manager stand-in).
 */
class ApplicationPagesTest {

    private static final String FORM = "/application/loadApplicationForm.action?appName=generic&relativePath=published/generic/";

    private static String ok(HttpResponse<String> r) {
        assertEquals(200, r.statusCode(), r.body());
        return r.body();
    }

    @Test
    void formOfTheSampleTemplateSubmitsAJob() throws Exception {
        String form = ok(PacUser.get(FORM));
        assertTrue(form.contains("data-app-name=\"generic\""), form);
        assertTrue(form.contains("name=\"COMMAND\" data-type=\"text\" value=\"sleep 60\""), form);
        // the form posts the session's page token, which the CSRF check asks of every posted page
        assertTrue(Pattern.compile("name=\"csrftoken\" value=\"\\w+").matcher(form).find(), form);

        String r = ok(PacUser.post("/application/doSubmitApplicationJob.action",
                "appName=generic&relativePath=published/generic/&JOB_NAME=appform&COMMAND=sleep+30"));
        Matcher m = Pattern.compile("data-job-id=\"(\\d+)\"").matcher(r);
        assertTrue(m.find(), r);
        assertTrue(PacUser.run("bjobs " + m.group(1)).contains("appform"));
        PacUser.run("bkill " + m.group(1));
    }

    private static String postMultipart(String path, String body) throws Exception {
        return ok(WarServer.send(PacUser.request(path).header("Content-Type", "multipart/form-data; boundary=XB")
                .POST(HttpRequest.BodyPublishers.ofString(body)).build()));
    }

    @Test
    void testRunOfTheFormShowsTheTraceOfItsScript() throws Exception {
        ok(PacUser.get(FORM));
        String r = ok(PacUser.post("/application/testSubmissionJson.action",
                "appName=generic&relativePath=published/generic/&resultType=test&JOB_NAME=trial&COMMAND=sleep+5"));
        assertTrue(r.contains("+ bsub -J trial") && r.contains("is submitted to queue"), r);
    }

    @Test
    void fileUploadedWithTheFormIsInTheJobDirectory() throws Exception {
        ok(PacUser.get(FORM));
        String r = postMultipart("/application/doSubmitApplicationJob.action", PacUser.multipart(new String[][] {{"appName", "generic"},
                {"relativePath", "published/generic/"}, {"JOB_NAME", "upjob"}, {"COMMAND", "cat in.txt"}}, "upload", "in.txt", "uploaded\n"));
        Matcher m = Pattern.compile("data-path=\"([^\"]+)\"").matcher(r);
        assertTrue(m.find(), r);
        assertEquals("uploaded\n", Files.readString(Path.of(m.group(1), "in.txt")));
    }

    @Test
    void formWhoseUploadStoppedHalfWayIsRefused() throws Exception {
        ok(PacUser.get(FORM));
        String token = "t" + System.nanoTime();
        // the first of two chunks: the form's upload directory is made, the file never comes into it
        postMultipart("/dataexplore/filebrowsing/upload-html5-file", PacUser.multipart(new String[][] {{"fileName", "in.txt"}, {"appName", "generic"},
                {"hostName", "PAC Server"}, {"uploadToken", token}, {"chunkLength", "2"}, {"chunkIndex", "0"}}, "file", "in.txt", "half"));
        try {
            String r = ok(WarServer.send(PacUser.request("/application/doSubmitApplicationJob.action").timeout(java.time.Duration.ofSeconds(60))
                    .header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(
                            "appName=generic&relativePath=published/generic/&JOB_NAME=half&COMMAND=cat+in.txt&uploadToken=" + token)).build()));
            assertTrue(r.contains("<li>The uploaded files are not in "), r);
        } finally {
            Path chunks = Path.of(System.getProperty("GUI_WORKDIR"), PacUser.USER, token);
            Files.deleteIfExists(chunks.resolve("in.txt_2_0"));
            Files.deleteIfExists(chunks);
        }
    }

    @Test
    void fileUploadedToAServerDirectoryIsWrittenThere() throws Exception {
        Path dir = Files.createTempDirectory("upload");
        dir.toFile().setWritable(true, false);
        dir.toFile().setExecutable(true, false);
        String r = postMultipart("/application/multiFileUpload_execute.action", PacUser.multipart(new String[][] {{"account", dir.toString()}, {"execHostName", "PAC Server"}}, "uploadfile", "up.txt", "uploaded\n"));
        assertTrue(Files.exists(dir.resolve("up.txt")), r);
        assertEquals("uploaded\n", Files.readString(dir.resolve("up.txt")));
    }

    @Test
    void submissionTheWorkloadManagerRefusesShowsItsError() throws Exception {
        ok(PacUser.get(FORM));
        String r = ok(PacUser.post("/application/doSubmitApplicationJob.action",
                "appName=generic&relativePath=published/generic/&JOB_NAME=bad&COMMAND=-Z+x"));
        assertTrue(r.contains("<li>-Z: Illegal option"), r);
    }

    @Test
    void unknownTemplateIsRefused() throws Exception {
        assertTrue(ok(PacUser.get("/application/loadApplicationForm.action?appName=nosuch&relativePath=published/nosuch/"))
                .contains("<li>The application forms are not available.</li>"));
        assertEquals("{\"appExist\":false,\"appName\":\"nosuch\"}", ok(PacUser.get("/application/checkApp.action?appName=nosuch")));
        assertEquals("{\"appExist\":true,\"appName\":\"generic\"}", ok(PacUser.get("/application/checkApp.action?appName=generic")));
        assertEquals("{\"appExist\":false,\"appName\":\"generic\"}", ok(PacUser.get("/application/checkFlowService.action?appName=generic")));
    }

    @Test
    void templateIsListedAndItsScriptShown() throws Exception {
        assertTrue(ok(PacUser.get("/application/doLoadAppTempatelsForFilter.action")).contains("\"id\":\"generic\""));
        ok(PacUser.get(FORM));
        String script = ok(PacUser.get("/application/toScript.action?appName=generic&state=Published&relativePath=published/generic/"));
        assertTrue(script.contains("published/generic/generic.cmd\" data-script=\"#!/bin/sh"), script);
        assertTrue(ok(PacUser.get("/application/toDeleteAppForm.action?appName=generic")).contains("data-users=\"[]\""));
        assertTrue(ok(PacUser.get("/application/userFlowList.action")).startsWith("{\"myFlows\":["));
    }

    @Test
    void editorPagesOpenOnTheTemplate() throws Exception {
        ok(PacUser.get(FORM));
        assertTrue(ok(PacUser.get("/application/field_toAdd.action?type=list&appName=generic")).contains("data-app-name=\"generic\" data-type=\"list\""));
        assertTrue(ok(PacUser.get("/application/toSaveAs.action?appName=generic")).contains("data-app-name=\"generic\""));
        assertTrue(ok(PacUser.get("/application/script_toScript.action?appName=generic"))
                .contains("draft/generic/generic.cmd\" data-script=\"#!/bin/sh"));
        assertTrue(ok(PacUser.get("/application/toLoadAllForms.action")).contains("id=\"submissionForms\""));
        assertTrue(ok(PacUser.get("/application/loadAllForms.action")).contains("\"returnMsgs\":{\"failure\":[],\"success\":[]}"));
        assertTrue(ok(PacUser.get("/application/toAppIconView.action")).contains("id=\"appIconView\""));
        assertTrue(ok(PacUser.get("/application/appletUpload.action?multiPath=/tmp/a%3B/tmp/b&uploadPath=/u"))
                .contains("data-account=\"/tmp/a\" data-multi-path=\"/u;/tmp/a;/tmp/b\""));
    }

    @Test
    void fieldOpensForEditWithoutItsType() throws Exception {
        ok(PacUser.get(FORM));
        assertTrue(ok(PacUser.get("/application/field_toEdit.action?group=application&id=COMMAND&appName=generic"))
                .contains("data-app-name=\"generic\" data-type=\"\" data-id=\"COMMAND\""));
    }

    @Test
    void fieldOfARoleGivenNoPermissionsIsLeftOutOfTheForm() throws Exception {
        String name = "acl" + System.nanoTime();
        Path dir = Path.of(System.getProperty("GUI_CONFDIR"), "application", "published", name);
        try {
            Files.createDirectories(dir);
            Files.writeString(dir.resolve("generic.xml"), "<agent application=\"generic\" type=\"generic\"><application id=\"application\">"
                    + "<option id=\"COMMAND\" type=\"text\" label=\"Command\"/><apply-acl select=\"1:\"><option id=\"QUEUE\" type=\"text\" label=\"Queue\"/>"
                    + "</apply-acl></application><action id=\"generic\" label=\"Submit\">generic.cmd</action></agent>");
            String form = ok(PacUser.get("/application/loadApplicationForm.action?appName=generic&relativePath=published/" + name + "/"));
            assertTrue(form.contains("name=\"COMMAND\"") && !form.contains("name=\"QUEUE\""), form);
        } finally {
            org.apache.commons.io.FileUtils.deleteDirectory(dir.toFile());
        }
    }

    @Test
    void formSavedAsByTheUserIsWritten() throws Exception {
        ok(PacUser.get(FORM));
        String name = "saved" + System.nanoTime();
        Path dir = Path.of(System.getProperty("GUI_CONFDIR"), "application", "published", PacUser.USER);
        try {
            assertEquals("{\"appName\":\"" + name + "\"}", ok(PacUser.post("/application/doSaveAsJson.action",
                    "appName=" + name + "&originalAppName=generic&relativePath=published/generic/&COMMAND=sleep+5")));
            assertTrue(Files.readString(dir.resolve("generic/" + name + ".properties")).contains("COMMAND=sleep 5"));
        } finally {
            org.apache.commons.io.FileUtils.deleteDirectory(dir.toFile());
        }
    }

    @Test
    void listFieldRunsItsOptionScriptWithTheArgumentsAsWritten() throws Exception {
        ok(PacUser.get(FORM));
        Path dir = Files.createTempDirectory("options");
        dir.toFile().setWritable(true, false);
        dir.toFile().setExecutable(true, false);
        Path script = Files.writeString(dir.resolve("options.sh"), "#!/bin/sh\necho \"$1\" > " + dir + "/argument\n");
        script.toFile().setReadable(true, false);
        script.toFile().setExecutable(true, false);
        ok(PacUser.get("/application/field_add.action?group=application&type=list&hidden=false&id=LISTED&label=Listed&buildinOption=true&selectedFile="
                + script + "&initalValue=" + URLEncoder.encode("'$HOME'", StandardCharsets.UTF_8)));
        assertEquals("$HOME\n", Files.readString(dir.resolve("argument")));
    }

    @Test
    void fieldInfoAnswersWhatTheOptionScriptPrints() throws Exception {
        Path script = Files.createTempFile("options", ".sh");
        Files.writeString(script, "#!/bin/sh\necho \"<option value='a'>a</option>\"\n");
        script.toFile().setReadable(true, false);
        script.toFile().setExecutable(true, false);
        assertEquals("<option value='a'>a</option>", ok(PacUser.get("/application/field_info.action?requiredOption=true&lsfInfo=" + script)));
        assertEquals("", ok(PacUser.get("/application/field_info.action?appName=generic")));
    }

    @Test
    void dynamicFieldAnswersWhatItsScriptPrints() throws Exception {
        ok(PacUser.get(FORM));
        Path script = Files.createTempFile("field", ".sh");
        Files.writeString(script, "#!/bin/sh\necho \"<field visible='true' type='content'><option value='$COMMAND'>x</option></field>\"\n");
        script.toFile().setReadable(true, false);
        script.toFile().setExecutable(true, false);
        String q = "/application/executeScript.action?application=generic&state=Published&dependID=COMMAND&name=COMMAND&value=hostname&script=";
        assertEquals("{\"options\":[{\"select\":false,\"text\":\"x\",\"value\":\"hostname\"}],\"type\":\"content\",\"visible\":true}",
                ok(PacUser.get(q + script)));
        assertEquals("{\"options\":[],\"type\":\"\",\"visible\":false}", ok(PacUser.get(q + script + ".missing")));
    }

    @Test
    void fieldInfoRunsAnOptionScriptInAFolderWithASpace() throws Exception {
        Path dir = Files.createTempDirectory("options dir");
        dir.toFile().setReadable(true, false);
        dir.toFile().setExecutable(true, false);
        Path script = Files.writeString(dir.resolve("options.sh"), "#!/bin/sh\necho \"<option value='a'>a</option>\"\n");
        script.toFile().setReadable(true, false);
        script.toFile().setExecutable(true, false);
        assertEquals("<option value='a'>a</option>", ok(PacUser.get("/application/field_info.action?requiredOption=true&lsfInfo="
                + URLEncoder.encode(script.toString(), StandardCharsets.UTF_8))));
    }

    @Test
    void dependencyScriptInAFolderWithASpaceIsVerified() throws Exception {
        ok(PacUser.get(FORM));
        Path dir = Files.createTempDirectory("dependency dir");
        dir.toFile().setReadable(true, false);
        dir.toFile().setExecutable(true, false);
        Path script = Files.writeString(dir.resolve("dependency.sh"), "#!/bin/sh\nexit 0\n");
        script.toFile().setReadable(true, false);
        script.toFile().setExecutable(true, false);
        assertEquals("true", ok(PacUser.get("/application/field_verifyScriptPath.action?group=application&id=COMMAND&appName=generic&scriptPath="
                + URLEncoder.encode(script.toString(), StandardCharsets.UTF_8))));
    }

    @Test
    void dynamicFieldScriptOutsideTheApplicationDirectoryIsNotRun() throws Exception {
        ok(PacUser.get(FORM));
        Path script = Files.createTempFile("field", ".sh");
        Files.writeString(script, "#!/bin/sh\necho \"<field visible='true' type='content'><option value='a'>x</option></field>\"\n");
        script.toFile().setReadable(true, false);
        script.toFile().setExecutable(true, false);
        String q = "/application/executeScript.action?application=generic&state=Published&dependID=COMMAND&name=COMMAND&value=hostname&script=";
        assertEquals("{\"options\":[],\"type\":\"\",\"visible\":false}", ok(PacUser.get(q + "../../../../../../../../../.." + script)));
    }

    @Test
    void dynamicFieldScriptInAFolderWithASpaceRuns() throws Exception {
        ok(PacUser.get(FORM));
        Path dir = Files.createTempDirectory("field dir");
        dir.toFile().setReadable(true, false);
        dir.toFile().setExecutable(true, false);
        Path script = Files.writeString(dir.resolve("field.sh"), "#!/bin/sh\necho \"<field visible='true' type='content'><option value='a'>x</option></field>\"\n");
        script.toFile().setReadable(true, false);
        script.toFile().setExecutable(true, false);
        String q = "/application/executeScript.action?application=generic&state=Published&dependID=COMMAND&name=COMMAND&value=hostname&script=";
        assertEquals("{\"options\":[{\"select\":false,\"text\":\"x\",\"value\":\"a\"}],\"type\":\"content\",\"visible\":true}",
                ok(PacUser.get(q + URLEncoder.encode(script.toString(), StandardCharsets.UTF_8))));
    }

    @Test
    void serverFileSearchGivesPathSizeAndKind() throws Exception {
        File dir = Files.createTempDirectory("mfu").toFile();
        String r = ok(PacUser.get("/application/multiFileUpload_searchServerFile.action?getDeckFileSize=true&partailWord=&parentFilePath=" + dir));
        assertTrue(r.contains("\"includefiles\":\"[" + dir.getPath().replace("/", "\\/") + ", "), r);
    }

    @Test
    void formDeletionDeletesOnlyFilesOfThePublishedForms() throws Exception {
        WarServer.start();
        Path forms = Path.of(System.getProperty("GUI_CONFDIR"), "application", "published", PacUser.USER, "generic");
        Path form = Files.createDirectories(forms).resolve("mine.properties");
        Files.writeString(form, "COMMAND=sleep 1\n");
        Path outside = Files.createTempFile("form", ".properties");
        try {
            String r = ok(PacUser.get("/application/loadAllForms.action?optionType=DELETE&appName=generic&formFilePath=" + form + "," + outside));
            assertFalse(Files.exists(form), r);
            assertTrue(Files.exists(outside), r);
        } finally {
            Files.deleteIfExists(form);
            Files.deleteIfExists(forms);
            Files.deleteIfExists(forms.getParent());
        }
    }
}
