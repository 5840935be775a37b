package com.platform.gui.pac.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.platform.gui.pac.PacUser;
import com.platform.pws.PwsServer;
import com.platform.test.Login;
import com.platform.test.WarServer;

/** The job pages (Struts actions under /job) of the started war. */
class JobPagesTest {

    @Test
    void jobOutputPageShowsTheJobAskedFor() throws Exception {
        HttpResponse<String> r = Login.get("/job/jobOutput.action?jobId=1234");
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("data-job-id=\"1234\""), r.body());
    }

    @Test
    void jobGroupPageEscapesTheGroupName() throws Exception {
        HttpResponse<String> r = Login.get("/job/jobGroupDetailAction.action?groupName=%2Fg%3Cb%3E&dataPath=%2Ftmp%2Fd");
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("data-group-name=\"/g&lt;b&gt;\""), r.body());
        assertTrue(r.body().contains("data-data-path=\"/tmp/d\""), r.body());
    }

    @Test
    void uploadToolPageNamesThisServerAndDefaultExecutionHost() throws Exception {
        HttpResponse<String> r = Login.get("/job/appletUpDown.action?type=upload");
        assertEquals(200, r.statusCode(), r.body());
        java.net.URI server = WarServer.uri("/");
        assertTrue(r.body().contains("data-host=\"" + server.getHost() + "\" data-port=\"" + server.getPort() + "\""), r.body());
        assertTrue(r.body().contains("data-exec-host=\"PAC Server\""), r.body());
        assertTrue(r.body().contains("data-http-mode=\"http\""), r.body());
    }

    private static String submit(String name) throws Exception {
        return PacUser.run("bsub -J " + name + " sleep 300").replaceAll("(?s).*Job <(\\d+)>.*", "$1");
    }

    @Test
    void jobListPageTakesTheListPreferenceOfTheUser() throws Exception {
        HttpResponse<String> r = PacUser.get("/job/jobListAction.action");
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("data-user-name=\"daemon\" data-page-type=\"jobList\""), r.body());
        assertTrue(r.body().contains("data-selected-columns=\"id,"), r.body());
        assertTrue(r.body().contains("data-queue-list=\"normal,short,\""), r.body());
        assertTrue(r.body().contains("&quot;cmdValue&quot;:&quot;kill&quot;"), r.body());
    }

    @Test
    void savedJobPreferenceIsReadBackAndWrittenToTheUsersFile() throws Exception {
        HttpResponse<String> r = PacUser.get("/job/jobPreference_saveJobPreference.action?type=job"
                + "&selectedColumns=id,jobName,&unSelectedColumns=user&pageSize=35&sortBy=id&orderBy=asc");
        assertEquals(200, r.statusCode(), r.body());
        r = PacUser.get("/job/jobPreference_getJobPreference.action?type=job&parenDaTaTableId=");
        assertTrue(r.body().contains("\"maxPageSize\":\"35\""), r.body());
        assertTrue(r.body().contains("\"selectedColumns\":\"id,jobName\""), r.body());
        String conf = Files.readString(Path.of(System.getProperty("GUI_WORKDIR"), "listpreference_daemon.conf"));
        assertTrue(conf.contains("job.list.pageSize=35"), conf);
    }

    @Test
    void jobDetailPagesShowTheSubmittedJob() throws Exception {
        String id = submit("detail");
        HttpResponse<String> r = PacUser.get("/job/jobDetailAction.action?jobId=" + id);
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("data-job-id=\"" + id + "\" "), r.body());
        assertTrue(r.body().contains("data-cluster-name=\"cluster1\""), r.body());
        r = PacUser.get("/job/jobDataFileAction.action?jobId=" + id);
        assertTrue(r.body().contains("id=\"jobDataFile\" data-job-id=\"" + id + "\""), r.body());
        r = PacUser.get("/job/jobDetail_doJobAction.action?command=kill&jobId=" + id);
        assertTrue(r.body().contains("data-success-msg=\"Job &lt;" + id + "&gt; is being terminated\""), r.body());
        r = PacUser.get("/job/jobDetail_doJobAction.action?command=kill&jobId=987654");
        assertTrue(r.body().contains("data-job-id=\"987654\"") && r.body().contains("data-success-msg=\"\""), r.body());
    }

    @Test
    void dependenciesOfAJobAndThePagesVisited() throws Exception {
        String id = submit("deps");
        HttpResponse<String> r = PacUser.get("/job/doGetJobDependencies.action?jobId=" + id
                + "&jobType=JOB&jobName=deps&jobStatus=RUNNING");
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("\"id\":\"" + id + "\",\"name\":\"deps\""), r.body());
        assertTrue(r.body().contains("\"subItems\":[]"), r.body());
        assertTrue(PacUser.get("/job/doCheckJobDependencies.action?jobId=" + id).body().contains("\"hasDependencies\":false"));

        assertEquals(200, PacUser.get("/job/toViewJobDependencies.action?jobId=" + id).statusCode());
        assertEquals(200, PacUser.get("/job/toJobDependencies.action?jobId=7").statusCode());
        assertEquals("[\"\\/toJobDependencies.action?jobId=" + id + "\",\"\\/toJobDependencies.action?jobId=7\"]",
                PacUser.get("/job/doGetPaths.action").body());
        r = PacUser.get("/job/toPrePath.action");
        assertEquals(302, r.statusCode());
        assertTrue(r.headers().firstValue("Location").get().endsWith("/toJobDependencies.action?jobId=" + id));
    }

    @Test
    void aJobWaitingOnAnotherHasDependenciesAndEachIsNamedByItsOwnName() throws Exception {
        String parent = submit("parent");
        String child = PacUser.run("bsub -J child -w 'done(" + parent + ")' sleep 300").replaceAll("(?s).*Job <(\\d+)>.*", "$1");
        assertTrue(WarServer.runLoader());
        HttpResponse<String> r = PacUser.get("/job/doCheckJobDependencies.action?jobId=" + child);
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("\"hasDependencies\":true"), r.body());
        r = PacUser.get("/job/doGetJobDependencies.action?jobId=" + parent + "&jobType=JOB&jobName=parent&jobStatus=RUNNING");
        assertTrue(r.body().contains("\"id\":\"" + child + "\",\"name\":\"child\""), r.body());
        PacUser.run("bkill " + child + " " + parent);
    }

    @Test
    void aGroupsDataPathIsControlledOnlyThroughAJobTheUserMayControl() throws Exception {
        // two jobs of daemon in one group on one data path
        String group = "/grp" + System.nanoTime();
        WarServer.start();
        try (java.sql.Connection c = com.platform.gui.pac.job.db.JobDataDBManage.getDataSource().getConnection();
                java.sql.PreparedStatement s = c.prepareStatement("INSERT INTO LSF_FINISH_JOB (INSERT_SEQ, JOB_ID, CLUSTER_NAME,"
                        + " USER_NAME, JOB_STATUS, END_TIME, JOB_GROUP, PATH) VALUES (?, ?, 'cluster1', 'daemon', 'DONE', NOW(), ?, '/tmp')")) {
            for (int i = 0; i < 2; i++) {
                s.setLong(1, System.nanoTime());
                s.setInt(2, (int) (System.nanoTime() % 1000000000));
                s.setString(3, group);
                s.executeUpdate();
            }
        }
        // a role viewing the details of other users' jobs, controlling none of them
        String role = "jobrole" + System.nanoTime();
        assertEquals(201, PwsServer.send(PwsServer.request("/ws/role")
                .header("Content-Type", "application/json").POST(java.net.http.HttpRequest.BodyPublishers.ofString("{\"name\":\""
                        + role + "\",\"permissions\":{\"permissions\":[{\"name\":\"view\",\"resources\":{\"resources\":"
                        + "[{\"name\":\"JOBS_ALL_JOBS_DETAIL\"}]}}]}}")).build()).statusCode());
        assertEquals(303, PwsServer.post("/ws/roles/assign", "username=" + Login.USER + "&roles=" + role).statusCode());
        try {
            String r = Login.get("/webservice/pacclient/jobs/groupDataPath?jobName=" + group).body();
            assertTrue(r.contains("\"dataPath\":\"/tmp\"") && r.contains("\"hasControlPermission\":false"), r);
        } finally {
            PwsServer.post("/ws/roles/remove", "username=" + Login.USER + "&roles=" + role);
            PwsServer.send(PwsServer.request("/ws/role/" + role).DELETE().build());
            try (java.sql.Connection c = com.platform.gui.pac.job.db.JobDataDBManage.getDataSource().getConnection();
                    java.sql.PreparedStatement s = c.prepareStatement("DELETE FROM LSF_FINISH_JOB WHERE JOB_GROUP = ?")) {
                s.setString(1, group);
                s.executeUpdate();
            }
        }
    }

    @Test
    void shareUsersAreVerifiedAgainstTheUsersOfThisHost() throws Exception {
        HttpResponse<String> r = PacUser.get("/job/jobDetailVerifyUser.action?shareUsersStr=daemon,nosuchuser9");
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("{\"name\":\"daemon\",\"valid\":true}"), r.body());
        assertTrue(r.body().contains("{\"name\":\"nosuchuser9\",\"valid\":false}"), r.body());
    }

    @Test
    void fairshareUsageNeedsAQueueAndUser() throws Exception {
        HttpResponse<String> r = PacUser.get("/job/userFairShareUsage.action?currentQueueName=normal&userName=daemon");
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("data-current-queue-name=\"normal\""), r.body());
        assertEquals("{\"reportData\":[],\"currentShareAcctPath\":null,\"shareAcctPaths\":null}",
                PacUser.get("/job/userFairShareUsage_doSwitchQueue.action?currentQueueName=normal&userName=daemon").body());
        assertEquals(400, PacUser.get("/job/userFairShareUsage_doSwitchQueue.action").statusCode());
    }

    @Test
    void pageSettingsComeFromPmcConf() throws Exception {
        HttpResponse<String> r = PacUser.get("/job/jobPageSettings_getSettingsAction.action");
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("{\"value\":\"1024x768\",\"key\":\"vncGeomerty\"}"), r.body());
        assertTrue(PacUser.get("/job/jobPageSettings.action").body().contains("data-job-notification-enable=\"false\""));
    }

    @Test
    void aBsubJobsDetailPageShowsItsInfoAfterALoaderRun() throws Exception {
        String id = submit("loaded");
        // the performance data loader's stand-in copies the job table into the database once
        assertTrue(WarServer.runLoader());
        // running, or pending when other tests' jobs hold the stand-in host's slots
        String info = "data-job-status-string=\"(RUNNING|PEND)\".* data-job-dir=\"" + java.util.regex.Pattern.quote(System.getProperty("user.dir")) + "\"";
        HttpResponse<String> r = PacUser.get("/job/jobDetailAction.action?jobId=" + id);
        assertTrue(java.util.regex.Pattern.compile(info).matcher(r.body()).find(), r.body());
        r = PacUser.get("/job/jobDataFileAction.action?jobId=" + id);
        assertTrue(java.util.regex.Pattern.compile(info).matcher(r.body()).find(), r.body());
        PacUser.run("bkill " + id);
    }

    @Test
    void onlyTheOwnerOfAJobRewritesItsShareList() throws Exception {
        String id = submit("shared");
        assertTrue(WarServer.runLoader());
        String update = "/job/jobDetailUpdateShareUsers.action?clusterName=cluster1&jobId=" + id + "&shareUsersStr=";
        assertEquals(500, Login.get(update + Login.USER).statusCode());
        assertEquals(200, PacUser.get(update + Login.USER).statusCode());
        String shared = PacUser.get("/job/jobDetailShareUsers.action?jobId=" + id).body();
        assertTrue(shared.contains("\"shareUsersStr\":\"" + Login.USER + "\""), shared);
        PacUser.run("bkill " + id);
    }

    @Test
    void anotherUserSeesTheHeartbeatOfTheEditorOfAnItem() throws Exception {
        String item = "/tmp/edited" + System.nanoTime();
        assertEquals(200, PacUser.get("/cluster/heartBeat_doHeartBeat.action?fileName=" + item).statusCode());
        String own = PacUser.get("/cluster/heartBeat_checkEditing.action?fileName=" + item).body();
        assertTrue(own.contains("\"editing\":false") && own.contains("\"hasRecord\":true"), own);
        String other = Login.get("/cluster/heartBeat_checkEditing.action?fileName=" + item).body();
        assertTrue(other.contains("\"editing\":true") && other.contains("\"editUser\":\"daemon\""), other);
        PacUser.get("/cluster/heartBeat_removeRecord.action?fileName=" + item);
    }
}
