/*
 * Quartz job that polls a NotificationPolicyService, taken from the job data map, every 500 ms:
 * each pass asks the service to populate its policies when it reports any, and the loop ends only
 * once the scheduler is in standby. The annotations stop Quartz from running two copies at once.
 * With no service in the map, the job returns at once.
 */
package com.platform.gui.pac.notification.service.triggers;

import com.platform.gui.pac.notification.service.NotificationPolicyService;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.PersistJobDataAfterExecution;

@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class WorkloadNotificationPolicyTrigger implements Job
{
    private final int WAIT_TIME_IN_MS_FOR_POLICIES = 500;
    
    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException
    {      
        JobDataMap data = context.getJobDetail().getJobDataMap();
        NotificationPolicyService notificationPolicyService = (NotificationPolicyService) data.get("notificationPolicyService");
        if (null == notificationPolicyService) {
        	return;
        }
                
        int nPolicies = 0;

        while (true) {
        	nPolicies = 0;
	        /* intermittent check for policies */
	        if (notificationPolicyService.hasPolicies()) {
	        	nPolicies = notificationPolicyService.populatePolicies();
	        }
	
	        // Any exception from the sleep or the standby check is swallowed, so the loop simply
	        // runs another pass.
	        try {
        		Thread.sleep(WAIT_TIME_IN_MS_FOR_POLICIES);
	        	/* the trigger fires once, so the job keeps running until the scheduler shuts down */
	        	if (context.getScheduler().isInStandbyMode()) {
	        		break;
	        	}
        	} catch (Exception e) {}
        }
    }

}
