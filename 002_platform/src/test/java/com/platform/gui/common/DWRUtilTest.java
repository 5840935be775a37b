package com.platform.gui.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import com.platform.test.WarServer;

/** The pages' DWR calls reach DWRUtil through the DWR servlet. */
class DWRUtilTest {

    @Test
    void pingAnswersTrue() throws Exception {
        String body = "callCount=1\nwindowName=\nc0-scriptName=DWRUtil\nc0-methodName=ping\nc0-id=0\n"
                + "batchId=0\ninstanceId=0\npage=%2Fplatform%2F\nscriptSessionId=\n";
        HttpResponse<String> r = WarServer.send(HttpRequest.newBuilder(WarServer.uri("/dwr/call/plaincall/DWRUtil.ping.dwr"))
                .header("Content-Type", "text/plain").POST(HttpRequest.BodyPublishers.ofString(body)).build());
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("\"0\",true"), r.body());
    }
}
