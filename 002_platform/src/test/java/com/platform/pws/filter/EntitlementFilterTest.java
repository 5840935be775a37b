package com.platform.pws.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import com.platform.test.Login;

/**
 * The started war keeps its licence check on the cluster web services: with no entitlement (the
 * sample conf dir holds none, and the licence library refuses any), a signed-in client's /ws/*
 * request gets the refusal and never reaches the service.
 */
class EntitlementFilterTest {

    @Test
    void theWebServicesAreRefusedWithoutAnEntitlement() throws Exception {
        HttpResponse<String> response = Login.get("/ws/version");
        assertEquals("Operation failed. PWS entitlement file is missing.", response.body());
    }
}
