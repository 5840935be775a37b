/*
 * Quartz job that deletes expired job data for the cluster. The cluster name is fetched once from
 * LSFService and kept in a static field. If fetching fails, the purge still runs with a null name.
 * As a StatefulJob it does not run concurrently with itself.
 */
package com.platform.gui.pac.job.api;

import com.platform.gui.pac.batchservice.LSFService;
import com.platform.gui.pac.job.db.JobDataDBManage;

import org.apache.log4j.Logger;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class JobDataClean implements StatefulJob {
	
	private static Logger logger = Logger.getLogger(JobDataClean.class);
	/**
	 * Shared across runs, so a failed fetch is retried on the next run.
	 */
	private static String clusterName = null;
	public void execute(JobExecutionContext context) throws JobExecutionException {
		try{
		    if(clusterName==null){
		    	LSFService lsf = LSFService.getInstance();
		    	clusterName = lsf.getClusterName();
		    }
		} catch(Exception e){
		    logger.error("Failed to get cluster name. Return "+e.getMessage());
		}
		

		if(logger.isDebugEnabled()){
			logger.debug("Initialize data cleaning job...");
		}
		try{
			logger.info("Job data auto-purger deletes the expired data on "+clusterName);
			// Called for its side effect before the static delete.
			JobDataDBManage.getInstance();
			JobDataDBManage.deleteExpiredJob(clusterName);
		}catch(Exception e){
			logger.error(e.getMessage());
		}	
	}

}
