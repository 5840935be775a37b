package com.platform.gui.pac.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import com.platform.test.Login;
import com.platform.test.WarServer;

/** The audit log web service of the started war, on the database the war starts on. */
class LogWebServiceTest {

    private static HttpResponse<String> get(String path) throws Exception {
        return WarServer.send(Login.request("/webservice/pacclient/log" + path)
                .header("Accept", "application/json").GET().build());
    }

    @Test
    void createdLogIsReadBackAndListed() throws Exception {
        String user = "u" + System.nanoTime();
        HttpResponse<String> created = null;
        for (int i = 0; i < 2; i++) { // two, so that a page of one holds less than all
            created = WarServer.send(Login.request("/webservice/pacclient/log/create")
                    .header("Content-Type", "application/x-www-form-urlencoded").header("Accept", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(
                            "userName=" + user + "&userIp=127.0.0.1&logType=LOGIN&logLevel=info&logData=signed+in")).build());
        }
        assertEquals(200, created.statusCode(), created.body());
        int id = Integer.parseInt(created.body().trim());
        assertTrue(id > 0, created.body());

        HttpResponse<String> one = get("/" + id);
        assertEquals(200, one.statusCode(), one.body());
        assertTrue(one.body().contains("\"userName\":\"" + user + "\""), one.body());
        assertTrue(one.body().contains("\"logData\":\"signed in\""), one.body());

        HttpResponse<String> first = get("/filters?startIndex=0&results=1&sort=logId&dir=asc");
        assertEquals(1, first.body().split("\"logId\":", -1).length - 1, first.body());
        int total = Integer.parseInt(first.body().replaceAll("(?s).*\"totalRecords\":(\\d+).*", "$1"));
        HttpResponse<String> page = get("/filters?startIndex=" + (total - 1) + "&results=20&sort=logId&dir=asc");
        assertEquals(200, page.statusCode(), page.body());
        assertTrue(page.body().contains(user), page.body());
        assertTrue(page.body().contains("\"pageSize\":20"), page.body());
        HttpResponse<String> newest = get("/filters?startIndex=0&results=1&sort=logId&dir=desc");
        assertEquals(String.valueOf(id), newest.body().replaceAll("(?s).*?\"logId\":(\\d+).*", "$1"), newest.body());
    }

    @Test
    void pageWithoutANumericSizeFails() throws Exception {
        assertEquals(500, get("/filters?startIndex=0&results=all").statusCode());
    }
}
