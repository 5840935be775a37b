package com.platform.pws.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import com.platform.pws.PwsServer;

class VersionWebServiceTest {

    @Test
    void versionAnswersFromTheStartedWar() throws Exception {
        HttpResponse<String> response = PwsServer.get("/ws/version");
        assertEquals(200, response.statusCode(), response.body());
        assertTrue(response.body().contains("\"version\":\"1.0\""), response.body());
        assertTrue(response.body().contains("\"serverName\":\"127.0.0.1\""), response.body());
    }
}
