package com.platform.gui.pac.workload.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

import com.platform.gui.pac.PacUser;
import com.platform.gui.pac.job.db.JobDataDBManage;
import com.platform.test.WarServer;

/** The workload pages of the started war (/workload). */
class WorkloadPagesTest {

    private static String ok(HttpResponse<String> r) {
        assertEquals(200, r.statusCode(), r.body());
        return r.body();
    }

    @Test
    void workloadListShowsTheQueuesAndKeepsTheUsersFilter() throws Exception {
        String list = ok(PacUser.get("/workload/toWorkloadsList.action"));
        assertTrue(list.contains("data-table-id=\"allJobListDiv\" data-user-name=\"daemon\" data-queue-list=\"normal,short,\""), list);
        assertEquals("{\"success\":\"set user Filter successfully!\"}",
                ok(PacUser.get("/workload/workloadList_toSetUserFilterCustom.action?dataTableId=t1&filterParam=status%3DRUN")).trim());
        assertTrue(ok(PacUser.get("/workload/getUserFilterCustom.action?dataTableId=t1")).contains("\"filter\":\"status=RUN\""));
    }

    @Test
    void workloadPagesNameTheirWorkload() throws Exception {
        assertTrue(ok(PacUser.get("/workload/workload_toSummary.action?workloadId=5")).contains("data-workload-id=\"5\" data-ins-id=\"5\""));
    }

    @Test
    void savedPreferenceIsLoaded() throws Exception {
        HttpResponse<String> saved = WarServer.send(PacUser.request("/workload/savePreference.action?tableId=prefTest")
                .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"maxPageSize\":\"50\"}")).build());
        assertEquals(200, saved.statusCode(), saved.body());
        assertTrue(ok(PacUser.get("/workload/loadPreference.action?tableId=prefTest")).contains("\"maxPageSize\":\"50\""));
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
            String filters = "{\"groupOp\":\"AND\",\"rules\":[{\"field\":\"user\",\"data\":\"" + PacUser.USER + "\"},"
                    + "{\"field\":\"submitTime\",\"data\":\"past24hour\"},{\"field\":\"endTime\",\"data\":\"past1hour\"}]}";
            String list = ok(PacUser.get("/webservice/pac/workloadlist?_search=true&page=1&results=1000&filters="
                    + URLEncoder.encode(filters, StandardCharsets.UTF_8)));
            assertTrue(list.contains("\"jobName\":\"ended" + id + "\""), list);
            assertFalse(list.contains("\"jobName\":\"ended" + (id + 1) + "\""), list);
        } finally {
            try (Connection c = JobDataDBManage.getDataSource().getConnection();
                    PreparedStatement s = c.prepareStatement("DELETE FROM LSF_LIVE_JOB WHERE JOB_ID IN (?, ?) AND CLUSTER_NAME = 'cluster1'")) {
                s.setInt(1, id);
                s.setInt(2, id + 1);
                s.executeUpdate();
            }
        }
    }

    @Test
    void workloadListFilteredByJobGroupAndJobNameShowsTheJob() throws Exception {
        WarServer.start();
        int id = 400000 + (int) (System.nanoTime() % 100000);
        try (Connection c = JobDataDBManage.getDataSource().getConnection(); PreparedStatement s = c.prepareStatement(
                "INSERT INTO LSF_LIVE_JOB (JOB_ID, CLUSTER_NAME, JOB_NAME, USER_NAME, QUEUE, JOB_GROUP, JOB_STATUS, CREATE_TIME_GMT)"
                        + " VALUES (?, 'cluster1', ?, ?, 'normal', ?, 'RUN', ?)")) {
            s.setInt(1, id);
            s.setString(2, "grouped" + id);
            s.setString(3, PacUser.USER);
            s.setString(4, "/g" + id);
            s.setLong(5, System.currentTimeMillis());
            s.executeUpdate();
        }
        try {
            String filters = "{\"groupOp\":\"AND\",\"rules\":[{\"field\":\"jobGroup\",\"data\":\"/g" + id + "\"},"
                    + "{\"field\":\"jobName\",\"data\":\"grouped" + id + "\"}]}";
            String list = ok(PacUser.get("/webservice/pac/workloadlist?_search=true&page=1&results=1000&filters="
                    + URLEncoder.encode(filters, StandardCharsets.UTF_8)));
            assertTrue(list.contains("\"jobName\":\"grouped" + id + "\""), list);
        } finally {
            try (Connection c = JobDataDBManage.getDataSource().getConnection();
                    PreparedStatement s = c.prepareStatement("DELETE FROM LSF_LIVE_JOB WHERE JOB_ID = ? AND CLUSTER_NAME = 'cluster1'")) {
                s.setInt(1, id);
                s.executeUpdate();
            }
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
            String list = ok(PacUser.get("/webservice/pac/jobelementslist?jobType=ARRAY&jobId=" + id + "&sort=submitTime&dir=desc&results=10"));
            int first = list.indexOf("\"jobName\":\"elem" + id + "i1\"");
            int second = list.indexOf("\"jobName\":\"elem" + id + "i2\"");
            assertTrue(first >= 0 && second > first, list);
        } finally {
            try (Connection c = JobDataDBManage.getDataSource().getConnection();
                    PreparedStatement s = c.prepareStatement("DELETE FROM LSF_LIVE_JOB WHERE JOB_ID = ? AND CLUSTER_NAME = 'cluster1'")) {
                s.setInt(1, id);
                s.executeUpdate();
            }
        }
    }
}
