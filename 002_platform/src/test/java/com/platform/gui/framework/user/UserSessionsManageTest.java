package com.platform.gui.framework.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.platform.test.WarServer;

/** A web-service session is counted as a used licence until it is removed. */
class UserSessionsManageTest {

    @Test
    void sessionCountsUntilRemoved() throws Exception {
        WarServer.start();
        UserSessionsManage manage = UserSessionsManage.getInstance();
        String user = "s" + System.nanoTime();
        String sessionId = Long.toHexString(System.nanoTime());
        int before = manage.getUsedLicenseAmount();

        assertTrue(manage.addUserSessionByWS(user + "\"" + sessionId, user, "127.0.0.1", "Web Services", null));
        assertEquals(before + 1, manage.getUsedLicenseAmount());
        assertEquals(user, manage.findBySessionId(sessionId).getUserName());

        assertTrue(UserSessionsManage.removeUserSessions(sessionId, UserSessionsManage.EVENT_LOGOUT));
        assertEquals(before, manage.getUsedLicenseAmount());
    }
}
