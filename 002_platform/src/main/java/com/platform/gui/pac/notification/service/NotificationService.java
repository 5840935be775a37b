package com.platform.gui.pac.notification.service;

import com.platform.gui.pac.notification.service.triggers.MobileCertificateExpiredTrigger;
import com.platform.gui.pac.notification.service.triggers.WorkloadNotificationPolicyTrigger;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;

import org.apache.log4j.Logger;
import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.TriggerBuilder;
import org.quartz.impl.JobDetailImpl;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.triggers.SimpleTriggerImpl;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Servlet implementation class NotificationService
 * <p>
 * This class is for getting the scheduler going if the mobile notification feature is enabled. Otherwise, this class should do nothing.
 */
public class NotificationService extends HttpServlet {

  private static final long serialVersionUID = 1L;
  private static Logger logger = Logger.getLogger(NotificationService.class);

  private NotificationEntryService notificationEntryService = null;
  private NotificationPolicyService notificationPolicyService = null;
  private Scheduler scheduler = null;
  /**
   * Both job details use this group. The cron trigger uses its own group.
   */
  private String GROUP_NAME = "DEFAULT_GROUP";
  /**
   * Look up all services in the applicationContext.
   */
  @Override
  public void init(ServletConfig config) throws ServletException {
    ApplicationContext ctx = null;
    try {
      ctx = WebApplicationContextUtils.getWebApplicationContext(config.getServletContext());
      // With no Spring context, init returns with services null and no scheduler started.
      if (ctx == null) {
        return;
      }
      notificationEntryService = (NotificationEntryService) ctx.getBean("notificationEntryService");
      notificationPolicyService = (NotificationPolicyService) ctx.getBean("notificationPolicyService");
      // The scheduler starts only when the policy service exists and reports notification enabled.
      if (notificationPolicyService == null || !notificationPolicyService.isNotificationEnabled()) {
        return;
      }
      schedule();
      if (logger.isDebugEnabled()) {
        logger.debug("notification scheduler ininitialized");
      }
    }
    catch (Exception e) {
      // Bean lookup failures fail servlet init. Scheduling errors are caught in schedule and only
      // logged.
      logger.error(e);
      throw new ServletException(e);
    }
  }
  
  /**
   * Schedule two jobs: one policy registration, another for the certificate expire check.
   */
  private void schedule() {
    try {
      scheduler = StdSchedulerFactory.getDefaultScheduler();
      scheduleWorkloadNotificationPolicyRegistered(scheduler);
      scheduleMobileCertificateIsExpired(scheduler);
    }
    catch (Exception e) {
      logger.error(e);
    }
  }

  @Override
  public void destroy() {
    try {
      if (scheduler != null) {
        // true waits for running jobs to finish before returning.
        scheduler.shutdown(true);
      }
    }
    catch (Exception e) {
      logger.error(e);
    }
  }

  /**
   * Schedule process of the population of workload and its notification policies.
   * <p>
   * This method specifies: 1. callback method and its execution; 2. the simple trigger it runs with.
   * 
   * @param scheduler
   * @throws Exception
   */
  private void scheduleWorkloadNotificationPolicyRegistered(Scheduler scheduler) throws Exception {
    JobDetail populateWorkloadNotificationPolicies = new JobDetailImpl("populateWorkloadNotificationPolicies", GROUP_NAME, WorkloadNotificationPolicyTrigger.class);
    populateWorkloadNotificationPolicies.getJobDataMap().put("notificationPolicyService", notificationPolicyService);
    // A simple trigger built from only a name and group fires once, right after the scheduler
    // starts.
    scheduler.scheduleJob(populateWorkloadNotificationPolicies, new SimpleTriggerImpl("notifyWorkloadPolicies", GROUP_NAME));
    // Starting a scheduler that is already running has no further effect, so calling start in both
    // methods is harmless.
    scheduler.start();
  }

  /**
   * Schedule process of mobile notification if certificate expired.
   * 
   * @param scheduler
   * @throws Exception
   */
  private void scheduleMobileCertificateIsExpired(Scheduler scheduler) throws Exception {

    JobDetail notifyCertificateExpiration = new JobDetailImpl("notifyCertificateExpiration", GROUP_NAME, MobileCertificateExpiredTrigger.class);
    notifyCertificateExpiration.getJobDataMap().put("notificationEntryService", notificationEntryService);
    // Quartz cron fields are second 0, minute 0, hour 4, day 1, month 12, any weekday. It fires at
    // 04:00 on 1 December each year.
    CronTrigger trigger = TriggerBuilder.newTrigger().withIdentity("triggerNotification", "triggerGroupNotification")
        .withSchedule(CronScheduleBuilder.cronSchedule("0 0 4 1 12 ?")).build();
    scheduler.scheduleJob(notifyCertificateExpiration, trigger);
    scheduler.start();
  }

}
