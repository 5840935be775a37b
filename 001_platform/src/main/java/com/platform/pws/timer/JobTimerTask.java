package com.platform.pws.timer;

import com.platform.gui.pac.batchservice.ClusterInfo;
import com.platform.gui.pac.batchservice.LSFServiceProxy;
import com.platform.pws.model.job.PagedJobs;
import com.platform.pws.service.ReportService;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.util.SpringUtil;

import java.util.List;
import java.util.Locale;
import java.util.TimerTask;
import java.util.concurrent.TimeoutException;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

/**
 * Collect job data from LSF cluster and save them to DB periodly.
 * 
 *
 */
public class JobTimerTask extends TimerTask {
    
    private static Logger logger = Logger.getLogger(JobTimerTask.class);
    
    private String clusterName = null;
    
    private ReportService reportService = null;
  
    /**
     * collect job data from LSF cluster and save them to DB.
     */
    public void collectJobData() {
    	
    	// used to call LSF service method: getPagedJobListC
    	int start = 1;
    	// A single page as large as possible fetches every job in one call.
    	int pageSize = Integer.MAX_VALUE;
    	int options = 1;
    	String userName = "all"; // obtain all users job data
    	PagedJobs jobs = null;
    	
        try {
        	// The cluster name is looked up once and cached on the task; if no cluster is returned
        	// it stays null and is retried on the next run.
        	if(null == clusterName){
				List<ClusterInfo> clusters = LSFServiceProxy.getInstance().getService().getClusterInfoes();
				if (CollectionUtils.isNotEmpty(clusters)) {
					clusterName = clusters.get(0).getClusterName();
					logger.debug("Get cluster name: " + clusterName);
				}
        	}

            jobs = LSFServiceProxy.getInstance().getService().getPagedJobListC(null,
                    userName, null, null, options, start, pageSize);

            reportService.saveJobs(jobs, clusterName);
        } catch (Throwable e) {
            // Timeouts are logged with the configured limit and without a stack trace.
            if (e instanceof TimeoutException) {
                final String msg = PWSUtil.getMessage("exception.lsf.timeout",
                        Locale.getDefault(), PWSUtil.getTimeoutToString());

                logger.error("Failed to get job data from LSF. " + msg);
            } else {
                logger.error("Failed to get job data from LSF.", e);
            }
        }
    }
    
    /**
     * Clean old job data in DB.
     */
    public void cleanJobData() {
        try {
            reportService.deleteJobs();
        } catch (Throwable e) {
            logger.error("Failed to clean old job data.", e);
        }
    }

    /**
     * Look up the report service if needed, then collect and clean job data.
     */
    public void run() {
        // The service is fetched lazily on the first run, by which time the Spring context is
        // expected to be available.
        if (null == reportService) {
            reportService = (ReportService) SpringUtil
                    .getObject("reportService");
        }

        logger.debug("Collecting job data...");
        // Cleaning runs even when collection failed, since collectJobData handles its own errors.
        collectJobData();
        logger.debug("Done.");
        
        logger.debug("Cleaning job data...");
        cleanJobData();
        logger.debug("Done.");
    }
}
