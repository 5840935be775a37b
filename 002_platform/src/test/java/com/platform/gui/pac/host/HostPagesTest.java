package com.platform.gui.pac.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import com.platform.gui.pac.PacUser;

/** The host pages and the alert and job notification pages of the started war. */
class HostPagesTest {

    @Test
    void hostListNamesTheTypesAndGroupsOfTheCluster() throws Exception {
        HttpResponse<String> r = PacUser.get("/host/hostListAction.action");
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("data-host-groups=\"allhosts,\""), r.body());
        assertTrue(r.body().contains("data-sort-by=\"hostName\""), r.body());
        r = PacUser.get("/host/hostPreference_getHostPreference.action?parenDaTaTableId=");
        assertTrue(r.body().contains("\"returnMsgs\":{\"failure\":[]"), r.body());
    }

    @Test
    void hostSummaryOfAHost() throws Exception {
        HttpResponse<String> r = PacUser.get("/host/hostSummaryAction.action?hostName=localhost");
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("data-host-name=\"localhost\""), r.body());
    }

    @Test
    void jobNotificationsOfTheUser() throws Exception {
        assertEquals("{\"records\":[]}", PacUser.get("/pac/alert/jobNotification_doJobNotificationList.action").body());
        assertEquals("{\"failure\":\"Select the notifications to delete.\"}",
                PacUser.get("/pac/alert/jobNotification_deleteJobNotifications.action").body());
        assertEquals(200, PacUser.get("/pac/alert/toGlobalAlertSetting.action").statusCode());
    }
}
