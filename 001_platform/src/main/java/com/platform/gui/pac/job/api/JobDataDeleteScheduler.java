/*
 * Servlet that, on init, creates a JobScheduler and starts its daily purge schedule, turning any
 * failure into a ServletException so the container marks the servlet as failed to start; on
 * destroy it shuts that scheduler down.
 */
package com.platform.gui.pac.job.api;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;

import org.apache.log4j.Logger;

/**
 * Initial Quartz scheduler and execute job data clean job
 * 
 */
public class JobDataDeleteScheduler extends HttpServlet {
	private static final long serialVersionUID = 5813575432543024503L;
	private static Logger logger = Logger.getLogger(JobDataDeleteScheduler.class);
    private JobScheduler job;
    
    @Override
    public void init(ServletConfig config) throws ServletException {
        try {
            job = new JobScheduler();
            job.jobSchedule();
            if (logger.isDebugEnabled())
                logger.debug("Initial the auto-purger functions....");
        } catch (Exception ex) {
            logger.error("Auto purge thread failed.");
            throw new ServletException(ex);
        }
    }
    
    @Override
    public void destroy() {
        // job stays null if init failed before the assignment, so the guard avoids a
        // NullPointerException at shutdown.
        if (job != null)
            job.jobScheduleShutdown();
    }
}
