package com.platform.gui.pac.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import com.platform.test.Login;
import com.platform.test.WarServer;

/** The heartbeat web service of the started war keeps sessions with a known token alive. */
class HeartBeatWebServiceTest {

    private static HttpResponse<String> beat(String token) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(WarServer.uri("/webservice/pac/heartbeat/"))
                .header("Accept", "application/json").POST(HttpRequest.BodyPublishers.noBody());
        if (token != null) {
            b.header("platform_token", token);
        }
        return WarServer.send(b.build());
    }

    @Test
    void signedInTokenPassesAndUnknownOrMissingTokenIsRefused() throws Exception {
        assertEquals(200, WarServer.send(Login.request("/webservice/pac/heartbeat/").header("Accept", "application/json")
                .POST(HttpRequest.BodyPublishers.noBody()).build()).statusCode());
        assertEquals(401, beat("no-such-token").statusCode());
        assertEquals(401, beat(null).statusCode());
    }
}
