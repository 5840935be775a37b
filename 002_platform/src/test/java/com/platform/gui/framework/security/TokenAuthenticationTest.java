package com.platform.gui.framework.security;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.http.HttpRequest;

import org.junit.jupiter.api.Test;

import com.platform.test.Login;
import com.platform.test.WarServer;

/** The web services take a valid token of the user (platform_token) and refuse requests without one. */
class TokenAuthenticationTest {

    private static int version(String token) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(WarServer.uri("/ws/version")).GET();
        if (token != null) {
            b.header("platform_token", token);
        }
        return WarServer.send(b.build()).statusCode();
    }

    @Test
    void tokenOfAUserPassesOthersAreRefused() throws Exception {
        assertEquals(200, version(Login.token()));
        assertEquals(401, version(null));
        assertEquals(401, version(Login.USER + "\"0123456789abcdef"));
    }

    @Test
    void aQueryNamingTheClientPathStillNeedsAToken() throws Exception {
        assertEquals(401, WarServer.send(HttpRequest.newBuilder(
                WarServer.uri("/ws/version?from=/webservice/pacclient/")).GET().build()).statusCode());
    }
}
