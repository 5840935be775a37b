/*
 * Quartz job that warns the primary admin about a certificate expiry tied to next calendar year.
 * It runs only on the cluster master host and builds the event name from the certificate-expired
 * prefix plus next year. It then asks the NotificationEntryService, found in the job data map
 * under "notificationEntryService", whether unacknowledged entries exist for that type and name.
 * If none exist, or no service is in the map, it builds a Warning entry for browser, mobile and
 * email and passes it to NotificationSender. The annotations keep runs of one job detail from
 * overlapping and save the job data map after each run.
 */
package com.platform.gui.pac.notification.service.triggers;

import com.platform.gui.pac.cluster.util.ClusterHelper;
import com.platform.gui.pac.notification.model.NotificationEntry;
import com.platform.gui.pac.notification.service.NotificationEntryService;
import com.platform.gui.pac.notification.util.NotificationEntryUtil;
import com.platform.gui.pac.notification.util.NotificationSender;
import com.platform.gui.pac.webservice.model.notification.AggregatedSummary;
import com.platform.pws.util.PWSUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.PersistJobDataAfterExecution;

/**
 * Sends a certificate expiration warning for the next year to the primary admin,
 * unless an unacknowledged notification for that year already exists.
 */

@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class MobileCertificateExpiredTrigger implements Job
{
    private static Logger logger = Logger.getLogger(MobileCertificateExpiredTrigger.class);

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException
    {
    	//if not master host return immediately
    	if (! ClusterHelper.isMasterHost()) {
    		if (logger.isDebugEnabled()) {
                logger.debug("Not a master host");
            }
    		return;
    	}
    	
    	// Captured once before any checks, so the entry's triggered time is the moment this run
    	// started, in epoch milliseconds.
    	long eventTimeGMT = new Date().getTime();    	
    	int cur_year = 0;
    	try {
			 // The year comes from the default time zone. A run in 2024 gives cur_year 2024, so
			 // year is 2025 and eventName is "certificate_expired_2025". Each new year therefore
			 // uses a new key, and one year's entries do not suppress the next year's warning.
			 cur_year = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date()));
		} catch (Exception e) {
			// If the year cannot be read, the error is logged and the run stops without sending.
			logger.error(e);
			return;
		}
    	int year = cur_year + 1;
    	//build the same keys
    	String eventType = NotificationEntryUtil.NOTIFICATION_EVENT_TYPE_SYSTEM;
    	// This must equal the name set on the entry below, because the duplicate check looks up
    	// summaries by this same type and name.
    	String eventName = NotificationEntryUtil.NOTIFICATION_EVENT_NAME_PREFIX_CERTIFICATE_EXPIRED + "_" + Integer.toString(year);
    	
    	//check if this has happened already
    	JobDataMap data = context.getJobDetail().getJobDataMap();
        NotificationEntryService notificationEntryService = (NotificationEntryService) data.get("notificationEntryService");
    	// With no service in the job data, the duplicate check is skipped and a warning is sent on
    	// every run.
    	if (null != notificationEntryService) {
    		AggregatedSummary summary = notificationEntryService.getNotificationSummary(eventType, eventName);
    		// Only unacknowledged entries suppress sending. Once the admin acknowledges, the next
    		// run for the same year sends again.
    		if (null != summary && summary.getNumUnacknowledged() > 0) {
    			if (logger.isDebugEnabled()) {
    	            logger.debug("Already notified " + year);
    	        }
    			return;
    		}
    	}
    	
    	
       // create notification entry for the primary admin
    	String adminName = null;
    	try {
			// If the primary admin lookup fails, the run ends with nothing sent.
			adminName = PWSUtil.getPrimaryAdmin();
		} catch (Exception e) {
			logger.error(e);
			return;
		}    	
    	NotificationEntry notification = new NotificationEntry();
		notification.setUserName(adminName);
		notification.setBrowser(true);
		notification.setMobile(true);
		notification.setEmail(true);
		notification.setLevel("Warning");
		notification.setWorkloadType(eventType);
		notification.setJobIds("0");
		notification.setName(eventName);
		notification.setTriggeredTimeGMT(eventTimeGMT);
		
		// NotificationEntryUtil resolves the product name once and caches it.
		notification.setProductName(NotificationEntryUtil.getInstance().getProductName());
		// sendNotification catches and logs errors from building and posting the message rather
		// than rethrowing them.
		NotificationSender.getIntance().sendNotification(notification);
    }
}
