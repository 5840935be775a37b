package com.platform.gui.pac.configurations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import com.platform.test.Login;

/** The dashboard settings of the started war, read from the sample GUI_CONFDIR/appearance/dashboard.properties. */
class DashboardSettingsTest {

    @Test
    void configurationsListEveryMetricWithItsRangeUnitAndPlace() throws Exception {
        HttpResponse<String> r = Login.get("/dashboard/getConfigurations4Dashboard.action");
        assertEquals(200, r.statusCode(), r.body());
        String b = r.body().replace(" ", "");
        assertTrue(b.contains("\"configRackSequence\":\"1\""), b);
        assertTrue(b.contains("\"name\":\"cpuUtil\""), b);
        assertTrue(b.contains("\"unit\":\"%\""), b);
        assertTrue(b.contains("\"max\":1000"), b);
        assertTrue(!b.contains("exception"), b);
    }
}
