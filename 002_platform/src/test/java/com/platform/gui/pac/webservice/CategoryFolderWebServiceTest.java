package com.platform.gui.pac.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.platform.test.Login;
import com.platform.test.WarServer;

/** The category folder web service of the started war, signed in, on the database the war starts on. */
class CategoryFolderWebServiceTest {

    private static HttpResponse<String> post(String path, String form) throws Exception {
        return WarServer.send(Login.request("/webservice/pac/category/folder" + path)
                .header("Content-Type", "application/x-www-form-urlencoded").header("Accept", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build());
    }

    private static HttpResponse<String> get(String path) throws Exception {
        return WarServer.send(Login.request("/webservice/pac/category/folder" + path)
                .header("Accept", "application/json").GET().build());
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    @Test
    void createdFolderIsListedUnderTheRootAndCanBeDeleted() throws Exception {
        String name = "t" + System.nanoTime();
        HttpResponse<String> created = post("/create", "parentId=00001&folderName=" + name + "&folderDesc=" + enc("a test"));
        assertEquals(200, created.statusCode(), created.body());
        assertTrue(created.body().contains("success"), created.body());

        HttpResponse<String> tree = get("/");
        assertEquals(200, tree.statusCode(), tree.body());
        assertTrue(tree.body().contains("\"name\":\"" + name + "\""), tree.body());
        String id = tree.body().replaceAll("(?s).*\"id\":\"([^\"]+)\",\"name\":\"" + name + "\".*", "$1");

        HttpResponse<String> info = get("/" + id);
        assertEquals(200, info.statusCode(), info.body());
        assertTrue(info.body().contains("a test"), info.body());

        // A second folder of the same name under the same parent is refused.
        HttpResponse<String> again = post("/create", "parentId=00001&folderName=" + name + "&folderDesc=");
        assertEquals(500, again.statusCode(), again.body());
        assertTrue(again.body().contains("Folder already exists"), again.body());

        HttpResponse<String> deleted = post("/delete", "folderIds=" + id);
        assertEquals(200, deleted.statusCode(), deleted.body());
        assertEquals(404, get("/" + id).statusCode());
    }

    @Test
    void refusesEmptyNamesUnknownParentsAndDeletingTheRoot() throws Exception {
        HttpResponse<String> noName = post("/create", "parentId=00001&folderName=&folderDesc=");
        assertEquals(500, noName.statusCode());
        assertTrue(noName.body().contains("Folder name is empty."), noName.body());

        HttpResponse<String> noParent = post("/create", "parentId=nosuch&folderName=x&folderDesc=");
        assertEquals(500, noParent.statusCode());
        assertTrue(noParent.body().contains("Parent folder not found: nosuch."), noParent.body());

        HttpResponse<String> root = post("/delete", "folderIds=00001");
        assertEquals(500, root.statusCode(), root.body());
        assertTrue(root.body().contains("Root"), root.body());
    }

    private static String create(String parentId, String name) throws Exception {
        assertEquals(200, post("/create", "parentId=" + parentId + "&folderName=" + name + "&folderDesc=").statusCode());
        String tree = get("/").body();
        return tree.replaceAll("(?s).*\"id\":\"([^\"]+)\",\"name\":\"" + name + "\".*", "$1");
    }

    @Test
    void renamedAndMovedFoldersKeepTheirTreeAndNonEmptyFoldersStay() throws Exception {
        String a = create("00001", "a" + System.nanoTime());
        String b = create("00001", "b" + System.nanoTime());

        HttpResponse<String> renamed = post("/modify", "folderId=" + a + "&folderName=renamed" + a + "&folderDesc=d");
        assertEquals(200, renamed.statusCode(), renamed.body());
        assertTrue(get("/" + a).body().contains("\"name\":\"renamed" + a + "\""));

        // b goes under a; a cannot then go under b (its own sub folder).
        assertEquals(200, post("/move", "srcFolderId=00001&destFolderId=" + a + "&definitionIds=&templateNames=&folderIds=" + b).statusCode());
        assertEquals(200, post("/move", "srcFolderId=00001&destFolderId=" + b + "&definitionIds=&templateNames=&folderIds=" + a).statusCode());
        String tree = get("/").body();
        assertTrue(tree.matches("(?s).*\"id\":\"" + a + "\".*\"subfolders\":\\[\\{\"id\":\"" + b + "\".*"), tree);

        // a holds b, so it is not deleted and its name is reported.
        HttpResponse<String> notDeleted = post("/delete", "folderIds=" + a);
        assertEquals(500, notDeleted.statusCode());
        assertTrue(notDeleted.body().contains("renamed" + a), notDeleted.body());
        assertEquals(200, post("/delete", "folderIds=" + b + "," + a).statusCode());
    }

    private static String editor(String action) throws Exception {
        HttpResponse<String> r = Login.get("/ppm/editor/" + action);
        assertEquals(200, r.statusCode(), r.body());
        return r.body();
    }

    private static String msg(String reply) {
        return reply.replaceAll("(?s).*\"msg\":\"([^\"]*)\".*", "$1");
    }

    @Test
    void submittingThePublishedFlowWhileItsDraftIsOpenKeepsItsDefinition() throws Exception {
        String name = "f" + System.nanoTime(), flow = Login.USER + ":" + name + ":draft";
        String id = editor("doCreate.action?owner=" + Login.USER + "&name=" + name + "&createby=blank&folderId=00001")
                .replaceAll("(?s).*?dbId&quot;:&quot;([^&]+)&.*", "$1");
        String job = msg(editor("addNode.action?flowId=" + flow + "&node.type=JOB&node.name=j1&node.x=40&node.y=40"));
        editor("updateFlowJob.action?flowId=" + flow + "&jobId=" + job + "&outputFiles.overridden=false&errorFiles.overridden=false&name=j1&command=echo");
        editor("save.action?flowId=" + flow);
        editor("doCommitDraftFlowJSON.action?comments=v1&flowId=" + id);
        String draft = msg(editor("doCreateDraftWithVersion.action?selectedVer=1&flowId=" + id));
        assertTrue(editor("doCommitDraftFlowJSON.action?comments=v2&flowId=" + id).contains("Version 2 of the flow"));
        // the published definition stays and holds the new version
        String info = Login.get("/ppm/definition/toGeneralInfoJson.action?flowId=" + id).body();
        assertTrue(info.contains("\"currentVersion\":{\"comments\":\"v2\""), info);
        Login.get("/ppm/definition/doRemove.action?folderId=00001&flowIds=" + id + "&flowIds=" + draft);
    }
}
