package com.platform.gui.pac.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.platform.gui.pac.PacUser;
import com.platform.test.Login;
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

    /**
     * A spooler directory of the user as a service makes it (BASE/USER/NAME.pac) with its record in
     * the user's repository, as SpoolerFactory writes it; the record's path.
     */
    private static Path spoolerOf(String user) throws Exception {
        WarServer.start();
        Path dir = Files.createDirectories(Files.createTempDirectory("spool").resolve(user)).resolve("tmp" + System.nanoTime() + ".pac");
        Files.createDirectories(dir);
        Path record = Files.createDirectories(Path.of(System.getProperty("GUI_WORKDIR"), "repository", user)).resolve(dir.getFileName());
        try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(record))) {
            out.writeUTF(user);
            out.writeUTF(dir.toString());
            out.writeUTF("");
            out.writeUTF(dir.getFileName().toString());
            out.writeUTF(record.toString());
            out.writeLong(System.currentTimeMillis());
            out.writeUTF("1");
        }
        return record;
    }

    private static Path spoolerDir(Path record) throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(record))) {
            in.readUTF();
            return Path.of(in.readUTF());
        }
    }

    @Test
    void spoolerFileIsDownloaded() throws Exception {
        Path record = spoolerOf(PacUser.USER);
        try {
            Path dir = spoolerDir(record);
            Files.writeString(dir.resolve("result.txt"), "done\n");
            HttpResponse<String> r = PacUser.get("/service/getDownloadUrl.action?file=result.txt&spooler=" + dir);
            assertEquals(200, r.statusCode(), r.body());
            assertEquals("done\n", r.body());
            assertEquals("attachment; filename=result.txt", r.headers().firstValue("Content-Disposition").orElse(""));
        } finally {
            Files.delete(record);
        }
    }

    @Test
    void fileOutsideTheUsersSpoolersIsNotDownloaded() throws Exception {
        Path record = spoolerOf(PacUser.USER);
        Path dir = Files.createTempDirectory("notspool");
        Files.writeString(dir.resolve("result.txt"), "not his\n");
        try {
            HttpResponse<String> r = PacUser.get("/service/getDownloadUrl.action?file=result.txt&spooler=" + dir);
            assertFalse(r.body().contains("not his"), r.body());
            r = PacUser.get("/service/getDownloadUrl.action?file=" + spoolerDir(record).relativize(dir.resolve("result.txt")) + "&spooler=" + spoolerDir(record));
            assertFalse(r.body().contains("not his"), r.body());
        } finally {
            Files.delete(record);
        }
    }

    @Test
    void jobDataPageDownloadsOnlyFromTheUsersSpoolerData() throws Exception {
        Path record = spoolerOf(PacUser.USER);
        Path dir = Files.createTempDirectory("notspool");
        Files.writeString(dir.resolve("result.txt"), "not his\n");
        try {
            Files.writeString(spoolerDir(record).resolve("result.txt"), "done\n");
            assertEquals("done\n", PacUser.get("/service/dataManager_download.action?fileName=result.txt&absolutePath=" + spoolerDir(record)).body());
            assertFalse(PacUser.get("/service/dataManager_download.action?fileName=result.txt&absolutePath=" + dir).body().contains("not his"));
        } finally {
            Files.delete(record);
        }
    }

    @Test
    void jobDataOfAnotherUserIsNeitherDeletedNorKeptLongerByTheUser() throws Exception {
        Path record = spoolerOf(Login.USER);
        try {
            byte[] was = Files.readAllBytes(record);
            PacUser.get("/service/dataManager_resetSpoolerTtl.action?ttl=5&repositoryDir=" + record);
            assertTrue(java.util.Arrays.equals(was, Files.readAllBytes(record)), "the other user's spooler keeps its lifetime");
            PacUser.get("/service/dataManager_deleteData.action?repositoryDir=" + record);
            assertTrue(Files.exists(record) && Files.isDirectory(spoolerDir(record)), "the other user's spooler is kept");
            Path own = spoolerOf(PacUser.USER);
            Path ownDir = spoolerDir(own);
            PacUser.get("/service/dataManager_deleteData.action?repositoryDir=" + own);
            assertFalse(Files.exists(own) || Files.exists(ownDir), "the user's own spooler is deleted");
        } finally {
            Files.deleteIfExists(record);
        }
    }
}
