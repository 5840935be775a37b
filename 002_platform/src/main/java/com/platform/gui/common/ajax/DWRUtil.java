package com.platform.gui.common.ajax;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.directwebremoting.WebContextFactory;

/**
 * Base class for DWR implementations
 */
public class DWRUtil {

    /**
     * Valid only inside a DWR call; WebContextFactory.get() depends on the current remote request.
     */
    protected HttpSession getSession() {
        return WebContextFactory.get().getSession();
    }

    protected HttpServletRequest getRequest() {
        return WebContextFactory.get().getHttpServletRequest();
    }

    /**
     * Simple method to test that DWR is running.
     * This could be used for example to see if the
     * RPC server is still online.
     *
     * @return boolean
     */
    public final boolean ping() {
        // Final so subclasses cannot change the liveness answer; any successful call proves the
        // remoting path works.
        return true;
    }

    /**
     * Logs the given error detail.
     *
     * @param msg error info
     */
    public void setDetailMsg(String msg) {
        // Logged at error level whatever the caller sends, so this is a way for client-side code
        // to report failures to the server log.
        logger.error(msg);
    }

    private Logger logger = Logger.getLogger(DWRUtil.class);
}
