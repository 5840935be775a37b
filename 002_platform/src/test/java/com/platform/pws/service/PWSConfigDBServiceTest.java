package com.platform.pws.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Field;

import org.eclipse.jetty.ee10.webapp.WebAppContext;
import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.platform.pws.PwsServer;
import com.platform.pws.model.pwsconfig.PWSConfiguration;

/**
 * The web-service settings as the started program keeps them (pwsConfigDBService of its Spring
 * context, the pws_configuration table): a shipped setting is changed, read back and restored.
 */
class PWSConfigDBServiceTest {

    @Test
    void aSettingIsStoredAndReadBack() throws Exception {
        PwsServer.start();
        Field f = PwsServer.class.getDeclaredField("server");
        f.setAccessible(true);
        WebAppContext webapp = (WebAppContext) ((Server) f.get(null)).getHandler();
        PWSConfigDBService service = (PWSConfigDBService) WebApplicationContextUtils
                .getRequiredWebApplicationContext(webapp.getServletContext()).getBean("pwsConfigDBService");

        PWSConfiguration stored = service.findByName("PWS_MAX_LINES_OUTPUT");
        String before = stored.getValue();
        try {
            stored.setValue("2500");
            service.update(stored);
            assertEquals("2500", service.getConfigurationValueByName("PWS_MAX_LINES_OUTPUT"));
            assertEquals("2500", service.getConfigurationsAsProps().getProperty("PWS_MAX_LINES_OUTPUT"));
        } finally {
            stored.setValue(before);
            service.update(stored);
        }
        assertNull(service.findByName("NO_SUCH_SETTING"));
    }
}
