package com.platform.gui.framework.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.platform.test.Login;
import com.platform.test.WarServer;

/** The main page's navigation data: tabs, trees, menu, work tabs and layouts of the signed-in user. */
class MainActionTest {

    @Test
    @SuppressWarnings("unchecked")
    void navigationDataSourceHasAllParts() throws Exception {
        HttpResponse<String> r = WarServer.send(HttpRequest.newBuilder(
                WarServer.uri("/framework/navigationDataSource.action")).header("Cookie", Login.cookie()).GET().build());
        assertEquals(200, r.statusCode(), r.body());
        Map<String, Object> json = new ObjectMapper().readValue(r.body(), Map.class);
        assertEquals(java.util.Set.of("navigationSource", "treeSource", "menuSource", "tabSource", "layoutSource"),
                json.keySet());
    }

    @Test
    @SuppressWarnings("unchecked")
    void navigationListsPagesThatOpen() throws Exception {
        String cookie = Login.cookie();
        Map<String, Object> json = new ObjectMapper().readValue(WarServer.send(HttpRequest.newBuilder(
                WarServer.uri("/framework/navigationDataSource.action")).header("Cookie", cookie).GET().build()).body(), Map.class);
        Map<String, List<Map<String, Object>>> trees = (Map<String, List<Map<String, Object>>>) json.get("treeSource");
        assertTrue(!trees.isEmpty(), json.toString());
        for (List<Map<String, Object>> nodes : trees.values()) {
            for (Map<String, Object> node : nodes) {
                HttpResponse<String> r = WarServer.send(HttpRequest.newBuilder(
                        WarServer.uri((String) node.get("url"))).header("Cookie", cookie).GET().build());
                assertEquals(200, r.statusCode(), node.toString());
            }
        }
    }

    @Test
    void pageSettingsGiveTheHeartBeatIntervalInMilliseconds() throws Exception {
        // the sample pmc.conf sets no HeartBeatInterval: 60 seconds
        HttpResponse<String> r = WarServer.send(HttpRequest.newBuilder(
                WarServer.uri("/framework/pageSettings.action")).header("Cookie", Login.cookie()).GET().build());
        assertTrue(r.body().contains("data-heart-beat-interval=\"60000\""), r.body());
    }
}
