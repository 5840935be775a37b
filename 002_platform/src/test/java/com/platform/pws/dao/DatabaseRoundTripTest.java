package com.platform.pws.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.eclipse.jetty.ee10.webapp.WebAppContext;
import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.platform.pws.model.ConcurrencyFlag;
import com.platform.test.WarServer;

/**
 * The concurrency flags DAO bean of the started war (its Spring context, Hibernate session factory
 * and transactions) against the MariaDB server that stubs/db/mariadb.sh starts.
 */
class DatabaseRoundTripTest {
    private static ConcurrencyFlagDao dao;

    @BeforeAll
    static void daoOfTheStartedWar() throws Exception {
        WarServer.start();
        Field f = WarServer.class.getDeclaredField("server");
        f.setAccessible(true);
        WebAppContext webapp = (WebAppContext) ((Server) f.get(null)).getHandler();
        dao = WebApplicationContextUtils.getRequiredWebApplicationContext(webapp.getServletContext())
                .getBeansOfType(ConcurrencyFlagDao.class).values().iterator().next();
    }

    @AfterEach
    void leaveTheFlagsAsTheProgramSetsThem() {
        dao.initiate();
    }

    @Test
    void flagsAreStoredReadBackAndDeleted() {
        dao.deleteAll(dao.list());
        dao.initiate();
        List<ConcurrencyFlag> stored = dao.list();
        assertEquals(ConcurrencyFlag.AvailableKeys.values().length, stored.size());
        assertFalse(dao.isLSFConfigInProgress());
        dao.deleteAll(stored);
        assertTrue(dao.list().isEmpty());
    }

    @Test
    void lockIsRefusedWithoutRowAndWhileHeld() {
        dao.deleteAll(dao.list());
        assertFalse(dao.lockedUpdateLSFConfigInProgress());
        dao.initiate();
        assertTrue(dao.lockedUpdateLSFConfigInProgress());
        assertTrue(dao.isLSFConfigInProgress());
        assertFalse(dao.lockedUpdateLSFConfigInProgress());
        assertFalse(dao.isHaConfigInProgress());
        dao.unlockLSFConfigInProgress();
        assertFalse(dao.isLSFConfigInProgress());
    }
}
