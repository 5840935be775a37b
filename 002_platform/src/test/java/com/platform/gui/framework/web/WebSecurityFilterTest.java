package com.platform.gui.framework.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.net.http.HttpRequest;

import org.junit.jupiter.api.Test;

import com.platform.test.WarServer;

/** WebSecurityFilter (web.xml): a page is served only to requests coming from this site's own pages. */
class WebSecurityFilterTest {

    private static int status(String referer) throws Exception {
        return WarServer.send(HttpRequest.newBuilder(WarServer.uri("/framework/login/toLogin.action"))
                .header("Referer", referer).GET().build()).statusCode();
    }

    @Test
    void pageRequestedFromAnotherSiteIsRefused() throws Exception {
        assertEquals(403, status("http://elsewhere.invalid/platform/page.html"));
        assertNotEquals(403, status(WarServer.uri("/framework/main.action").toString()));
    }
}
