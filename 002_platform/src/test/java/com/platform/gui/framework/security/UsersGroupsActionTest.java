package com.platform.gui.framework.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.platform.test.Login;
import com.platform.test.WarServer;

/** Users: one added with a role is listed with that role; without a role nothing is added. */
class UsersGroupsActionTest {

    @SuppressWarnings("unchecked")
    private static Map<String, Object> load(String cookie, String query) throws Exception {
        HttpResponse<String> r = WarServer.send(HttpRequest.newBuilder(
                WarServer.uri("/framework/security/usersGroups_loadUsersGroupsData.action?" + query))
                .header("Cookie", cookie).GET().build());
        assertEquals(200, r.statusCode(), r.body());
        return new ObjectMapper().readValue(r.body(), Map.class);
    }

    @Test
    @SuppressWarnings("unchecked")
    void addUserWithRoleThenListIt() throws Exception {
        String cookie = Login.cookie();
        String name = "u" + System.nanoTime();
        String normalUser = "00000000000000000000000000000002";

        Map<String, Object> table = load(cookie, "user.name=" + URLEncoder.encode(name, StandardCharsets.UTF_8)
                + "&rolesIDs=" + normalUser + ",00000000000000000000000000000004&objName=" + name);
        List<Map<String, Object>> records = (List<Map<String, Object>>) table.get("records");
        assertEquals(1, records.size(), table.toString());
        assertEquals(name, records.get(0).get("objName"));
        assertTrue(String.valueOf(records.get(0).get("roles")).contains("Normal User"), table.toString());
        assertEquals(records.get(0).get("roles"), records.get(0).get("displayRoles"));

        String other = "v" + System.nanoTime();
        table = load(cookie, "user.name=" + other + "&rolesIDs=&objName=" + other);
        assertTrue(((List<?>) table.get("records")).isEmpty(), table.toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    void assigningAnUnknownRoleLeavesTheUsersRoles() throws Exception {
        String cookie = Login.cookie();
        String name = "w" + System.nanoTime();
        String normalUser = "00000000000000000000000000000002";
        Map<String, Object> user = ((List<Map<String, Object>>) load(cookie, "user.name=" + name
                + "&rolesIDs=" + normalUser + "&objName=" + name).get("records")).get(0);

        Map<String, Object> table = load(cookie, "optionType=ASSIGN&objectType=USER&objectID=" + user.get("objID")
                + "&rolesIDs=nosuchrole," + normalUser + "&objName=" + name);
        List<Map<String, Object>> records = (List<Map<String, Object>>) table.get("records");
        assertTrue(String.valueOf(records.get(0).get("roles")).contains("Normal User"), table.toString());
    }
}
