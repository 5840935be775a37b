package com.platform.gui.pac.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import com.platform.test.Login;

/** The licence usage settings read what the (absent) licence allows; no licence is passed. */
class LicenseWebServiceTest {

    @Test
    void localSettingsShowNoLicensedUsersAndUnknownClustersAreNotFound() throws Exception {
        HttpResponse<String> local = Login.get("/webservice/pac/license/setting");
        assertEquals(200, local.statusCode(), local.body());
        assertTrue(local.body().contains("\"licenseLimit\":-1"), local.body());
        assertEquals(404, Login.get("/webservice/pac/license/setting?pacClusterName=nosuchcluster").statusCode());
    }
}
