package com.platform.pws.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import com.platform.test.WarServer;

/**
 * The started war keeps its licence check on the cluster web services: with no entitlement (the
 * sample conf dir holds none, and the licence library refuses any), /ws/* answers the refusal
 * and never reaches the service.
 */
class EntitlementFilterTest {

    @Test
    void theWebServicesAreRefusedWithoutAnEntitlement() throws Exception {
        HttpResponse<String> response = WarServer.get("/ws/version");
        assertEquals("Operation failed. PWS entitlement file is missing.", response.body());
        assertFalse(response.body().contains("version\""));
    }
}
