package com.platform.gui.pac.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.platform.test.Login;
import com.platform.test.WarServer;

/** The page layout preference web service of the started war keeps a user's layout as JSON. */
class UserPreferenceWebServiceTest {

    @Test
    void savedLayoutIsLoadedBackAndUnknownUserHasNone() throws Exception {
        String user = "u" + System.nanoTime();
        String pref = URLEncoder.encode("{&quot;cols&quot;:[1,2]}", StandardCharsets.UTF_8);
        HttpResponse<String> saved = WarServer.send(Login.request("/webservice/pac/preference/" + user)
                .header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString("pref=" + pref)).build());
        assertEquals(200, saved.statusCode(), saved.body());

        HttpResponse<String> loaded = Login.get("/webservice/pac/preference/" + user);
        assertEquals(200, loaded.statusCode(), loaded.body());
        assertTrue(loaded.body().replace(" ", "").contains("\"cols\":[1,2]"), loaded.body());

        assertEquals(204, Login.get("/webservice/pac/preference/none" + user).statusCode());
    }

    @Test
    void savedLayoutIsKeptWhenTheNewTextIsNotJson() throws Exception {
        String user = "k" + System.nanoTime();
        for (String pref : new String[] { "{&quot;cols&quot;:[3]}", "cols 4" }) {
            WarServer.send(Login.request("/webservice/pac/preference/" + user).header("Content-Type", "application/x-www-form-urlencoded")
                    .POST(HttpRequest.BodyPublishers.ofString("pref=" + URLEncoder.encode(pref, StandardCharsets.UTF_8))).build());
        }
        HttpResponse<String> loaded = Login.get("/webservice/pac/preference/" + user);
        assertEquals(200, loaded.statusCode(), loaded.body());
        assertTrue(loaded.body().replace(" ", "").contains("\"cols\":[3]"), loaded.body());
    }

    @Test
    void savedTableLayoutIsKeptWhenTheNewTextIsNotJson() throws Exception {
        String table = "t" + System.nanoTime();
        for (String pref : new String[] { "{&quot;cols&quot;:[5]}", "cols 6" }) {
            WarServer.send(Login.request("/webservice/pac/gridTable/savePreference").header("Content-Type", "application/x-www-form-urlencoded")
                    .POST(HttpRequest.BodyPublishers.ofString("tableId=" + table + "&preference=" + URLEncoder.encode(pref, StandardCharsets.UTF_8))).build());
        }
        HttpResponse<String> loaded = Login.get("/webservice/pac/gridTable/loadPreference?tableId=" + table);
        assertEquals(200, loaded.statusCode(), loaded.body());
        assertTrue(loaded.body().replace(" ", "").contains("\"cols\":[5]"), loaded.body());
    }
}
