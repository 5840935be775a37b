package com.platform.gui.common.ajax;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.directwebremoting.WebContextFactory;

/**
 * Base for DWR-exposed helpers; getSession and getRequest only work during a DWR call, where
 * WebContextFactory has a current context.
 */
public class DWRUtil {

    /**
     * @return WebContext.getSession()
     */
    protected HttpSession getSession() {
        return WebContextFactory.get().getSession();
    }

    /**
     * @return WebContext.getHttpServletRequest()
     */
    protected HttpServletRequest getRequest() {
        return WebContextFactory.get().getHttpServletRequest();
    }

    /**
     * @return true if this session is alive
     */
    public final boolean ping() {
        // Always true, so a client can call this to keep its session in use or to check that it is
        // reachable.
        return true;
    }

    /**
     * Logs the given message as an error.
     * 
     * @param msg
     */
    public void setDetailMsg(String msg) {
        // Client-reported detail is written at error level under this class's logger.
        logger.error(msg);
    }

    private Logger logger = Logger.getLogger(DWRUtil.class);
}
