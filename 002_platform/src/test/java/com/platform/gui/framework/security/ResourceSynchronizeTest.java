package com.platform.gui.framework.security;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jetty.ee10.webapp.WebAppContext;
import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.platform.gui.framework.security.dao.RoleDao;
import com.platform.gui.framework.security.resource.ResourceGroupProvider;
import com.platform.gui.framework.security.service.PermissionService;
import com.platform.gui.pac.security.resource.ServiceResourceGroupProvider;
import com.platform.gui.pac.security.sync.ResourceSynchronizeServiceImpl;
import com.platform.test.WarServer;

/** The resource synchronisation of the started program grants JOBS_OWN_JOBS to the administrator role. */
class ResourceSynchronizeTest {

    @Test
    @SuppressWarnings("unchecked")
    void synchronisedJobPermissionReachesThePermissionCheck() throws Exception {
        WarServer.start();
        Field f = WarServer.class.getDeclaredField("server");
        f.setAccessible(true);
        ApplicationContext ctx = WebApplicationContextUtils.getRequiredWebApplicationContext(
                ((WebAppContext) ((Server) f.get(null)).getHandler()).getServletContext());
        Object mixed = ctx.getBean("synchronizeService");
        Field s = mixed.getClass().getDeclaredField("synchronizeServices");
        s.setAccessible(true);
        ResourceSynchronizeServiceImpl sync = null;
        for (Object o : (List<Object>) s.get(mixed)) {
            if (o instanceof ResourceSynchronizeServiceImpl) {
                sync = (ResourceSynchronizeServiceImpl) o;
            }
        }
        // the service definitions (conf/service/services.xml) are not shipped here
        List<ResourceGroupProvider> providers = new ArrayList<>(ctx.getBeansOfType(ResourceGroupProvider.class).values());
        providers.removeIf(p -> p instanceof ServiceResourceGroupProvider);
        sync.setResourceGroupProviders(providers);
        sync.synchronize();

        assertTrue(((PermissionService) ctx.getBean("permissionService")).hasPermission("JOBS_OWN_JOBS", 7,
                ((RoleDao) ctx.getBean("roleDao")).findByName("Application Center Administrator")));
    }
}
