/*
 * Calls GuiHelper.getInstance() once when the servlet context starts, so that instance exists
 * before requests arrive; context shutdown does nothing.
 */
package com.platform.gui.framework.web.listener;

import com.platform.gui.framework.GuiHelper;

import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.ServletContextListener;

public class InitListener implements ServletContextListener {
	
	@Override
    public void contextInitialized(ServletContextEvent arg0) {
        GuiHelper.getInstance();
    }

    @Override
    public void contextDestroyed(ServletContextEvent arg0) {
    }
}
