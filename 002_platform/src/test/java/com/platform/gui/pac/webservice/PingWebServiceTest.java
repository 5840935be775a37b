package com.platform.gui.pac.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import com.platform.test.Login;
import com.platform.test.WarServer;

/** The ping web service of the started war: with no free licence the service is unavailable. */
class PingWebServiceTest {

    @Test
    void pingWithoutFreeLicenceIsUnavailable() throws Exception {
        HttpResponse<String> r = WarServer.send(Login.request("/webservice/pac/ping/").header("Accept", "application/json")
                .POST(HttpRequest.BodyPublishers.noBody()).build());
        assertEquals(503, r.statusCode(), r.body());
    }
}
