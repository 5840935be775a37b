package com.platform.gui.pac.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.platform.gui.pac.PacUser;
import com.platform.test.WarServer;

/** The service pages of the started war (/service). */
class ServicePagesTest {

    @Test
    void servicePageIsRefusedWithoutALicence() throws Exception {
        HttpResponse<String> r = PacUser.get("/service/pageFactoryAction.action?serviceId=any");
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("<li>You are not entitled to use this service"), r.body());
    }

    @Test
    void jobDataPageListsTheUsersRepository() throws Exception {
        WarServer.start();
        Files.createDirectories(Path.of(System.getProperty("GUI_WORKDIR"), "repository", PacUser.USER));
        HttpResponse<String> r = PacUser.get("/service/dataManager.action");
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("data-sort=\"lastModifiedStr\" data-total=\"0\""), r.body());
    }

    @Test
    void sdkUploadAnswersNothingWhileTheSdkIsOff() throws Exception {
        HttpResponse<String> r = PacUser.get("/service/jsdkBatchUpload.action?serviceId=any");
        assertEquals(200, r.statusCode());
        assertEquals("", r.body());
    }

    @Test
    void spoolerFileIsDownloaded() throws Exception {
        Path dir = Files.createTempDirectory("spool");
        Files.writeString(dir.resolve("result.txt"), "done\n");
        HttpResponse<String> r = PacUser.get("/service/getDownloadUrl.action?file=result.txt&spooler=" + dir);
        assertEquals(200, r.statusCode(), r.body());
        assertEquals("done\n", r.body());
        assertEquals("attachment; filename=result.txt", r.headers().firstValue("Content-Disposition").orElse(""));
    }
}
