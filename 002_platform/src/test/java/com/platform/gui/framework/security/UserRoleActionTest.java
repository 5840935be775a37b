package com.platform.gui.framework.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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

/** Roles: created, listed, refused a second time, removed, copied with their users, through the role list action. */
class UserRoleActionTest {

    @SuppressWarnings("unchecked")
    private static Map<String, Object> doList(String cookie, String query) throws Exception {
        HttpResponse<String> r = WarServer.send(HttpRequest.newBuilder(
                WarServer.uri("/framework/security/userRole_doList.action?" + query)).header("Cookie", cookie).GET().build());
        assertEquals(200, r.statusCode(), r.body());
        return new ObjectMapper().readValue(r.body(), Map.class);
    }

    @SuppressWarnings("unchecked")
    private static String idOf(Map<String, Object> table, String name) {
        for (Map<String, Object> rec : (List<Map<String, Object>>) table.get("records")) {
            if (name.equals(rec.get("name"))) {
                return (String) rec.get("id");
            }
        }
        return null;
    }

    @Test
    @SuppressWarnings("unchecked")
    void createListRemoveRole() throws Exception {
        String cookie = Login.cookie();
        String name = "Test role " + System.nanoTime();
        String q = "optionType=ADD&myPermits=&roleDesc=d&roleName=" + URLEncoder.encode(name, StandardCharsets.UTF_8);

        Map<String, Object> table = doList(cookie, q);
        String id = idOf(table, name);
        assertTrue(id != null, table.toString());

        table = doList(cookie, q);
        List<String> failures = (List<String>) ((Map<String, Object>) table.get("returnMsgs")).get("failure");
        assertEquals(List.of("A role of that name exists already."), failures);

        table = doList(cookie, "optionType=REMOVE&roleIds=" + id + "&roleNames=" + URLEncoder.encode(name, StandardCharsets.UTF_8));
        assertFalse(idOf(table, name) != null, table.toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    void copiedRoleHoldsTheUsersOfTheRole() throws Exception {
        String cookie = Login.cookie();
        String name = "Copy " + System.nanoTime();
        Map<String, Object> table = doList(cookie, "optionType=COPY&roleId=00000000000000000000000000000002&newRoleName="
                + URLEncoder.encode(name, StandardCharsets.UTF_8));
        Object users = null;
        Object copied = null;
        for (Map<String, Object> rec : (List<Map<String, Object>>) table.get("records")) {
            if ("Normal User".equals(rec.get("name"))) {
                users = rec.get("assignUsersCount");
            } else if (name.equals(rec.get("name"))) {
                copied = rec.get("assignUsersCount");
            }
        }
        assertTrue(users != null && !users.equals(0) && users.equals(copied), table.toString());
        doList(cookie, "optionType=REMOVE&roleIds=" + idOf(table, name) + "&roleNames=" + URLEncoder.encode(name, StandardCharsets.UTF_8));
    }
}
