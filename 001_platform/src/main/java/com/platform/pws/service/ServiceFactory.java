/*
 * Keeps a single shared instance of each service implementation, created eagerly in a static
 * initializer and stored in a map keyed by SERVICE_TYPE. Callers get services through the typed
 * getters. Each getter delegates to getService and casts the stored object to its interface, so
 * every caller of a getter receives the same object. No instance of the factory is ever created,
 * and nothing is added to the map after initialisation.
 */
package com.platform.pws.service;

import com.platform.pws.service.impl.ClusterServiceImpl;
import com.platform.pws.service.impl.DaemonCtrlServiceImpl;
import com.platform.pws.service.impl.HAServiceImpl;
import com.platform.pws.service.impl.HostGroupServiceImpl;
import com.platform.pws.service.impl.HostServiceImpl;
import com.platform.pws.service.impl.JobHistoryServiceImpl;
import com.platform.pws.service.impl.JobServiceImpl;
import com.platform.pws.service.impl.LSFLogsServiceImpl;
import com.platform.pws.service.impl.LicenseServiceImpl;
import com.platform.pws.service.impl.QueueServiceImpl;
import com.platform.pws.service.impl.RCAuditLogServiceImpl;
import com.platform.pws.service.impl.SecurityServiceImpl;

import java.util.HashMap;
import java.util.Map;

public class ServiceFactory {
    /**
     * Access is only through the static members, so the class cannot be instantiated.
     */
    private ServiceFactory() {
	}
	
	/**
	 * Keys of the registry; each of the twelve constants has exactly one entry put in the static
	 * block below, so getService returns null for none of them.
	 */
	public enum SERVICE_TYPE {
		JOB_SERVICE, SECURITY_SERVICE, HOST_SERVICE, QUEUE_SERVICE, CLUSTER_SERVICE, HOSTGROUP_SERVICE, 
		HA_APP_SERVICE, JOBHISTORY_SERVICE, DAEMONCONTROL_SERVICE , LSF_LOGS, LICENSE_SERVICE, RC_USAGE
	}
	
	/**
	 * Filled once during class initialisation and only read afterwards; the instances in it are
	 * shared by every caller for the life of the class.
	 */
	private static Map<SERVICE_TYPE, Service> services = new HashMap<SERVICE_TYPE, Service>();
	
	static {
		// Runs when the class is first initialised, before any getter can run, so each lookup
		// finds its instance. The object registered for a key must implement the interface that
		// key's getter casts to, or that getter throws ClassCastException.
		services.put(SERVICE_TYPE.JOB_SERVICE, new JobServiceImpl());
		services.put(SERVICE_TYPE.SECURITY_SERVICE, new SecurityServiceImpl());
		services.put(SERVICE_TYPE.HOST_SERVICE, new HostServiceImpl());
		services.put(SERVICE_TYPE.QUEUE_SERVICE, new QueueServiceImpl());
		services.put(SERVICE_TYPE.CLUSTER_SERVICE, new ClusterServiceImpl());
		services.put(SERVICE_TYPE.HOSTGROUP_SERVICE, new HostGroupServiceImpl());
		services.put(SERVICE_TYPE.HA_APP_SERVICE, new HAServiceImpl());
		services.put(SERVICE_TYPE.JOBHISTORY_SERVICE, new JobHistoryServiceImpl());
		services.put(SERVICE_TYPE.DAEMONCONTROL_SERVICE, new DaemonCtrlServiceImpl());
		services.put(SERVICE_TYPE.LICENSE_SERVICE, new LicenseServiceImpl());
		services.put(SERVICE_TYPE.LSF_LOGS, new LSFLogsServiceImpl());
		services.put(SERVICE_TYPE.RC_USAGE, new RCAuditLogServiceImpl());
	}
	
	/**
	 * Each typed getter looks up its key and casts the shared instance to the interface its
	 * callers use.
	 */
	public static JobService getJobsService() {
		return (JobService) getService(SERVICE_TYPE.JOB_SERVICE);
	}
	
	public static SecurityService getSecurityService() {
		return (SecurityService) getService(SERVICE_TYPE.SECURITY_SERVICE);
	}
	
	public static HostService getHostsService() {
		return (HostService) getService(SERVICE_TYPE.HOST_SERVICE);
	}
	
	public static QueueService getQueuesService() {
		return (QueueService) getService(SERVICE_TYPE.QUEUE_SERVICE);
	}
	
	public static ClusterService getClusterService() {
		return (ClusterService) getService(SERVICE_TYPE.CLUSTER_SERVICE);
	}
	
	public static HostGroupService getHostGroupService() {
		return (HostGroupService) getService(SERVICE_TYPE.HOSTGROUP_SERVICE);
	}
	
	public static HAService getHAAppService() {
		return (HAService) getService(SERVICE_TYPE.HA_APP_SERVICE);
	}
	
	public static JobHistoryService getJobHistoryService() {
		return (JobHistoryService) getService(SERVICE_TYPE.JOBHISTORY_SERVICE);
	}
	
	public static DaemonCtrlService getDaemonCtrlService() {
		return (DaemonCtrlService) getService(SERVICE_TYPE.DAEMONCONTROL_SERVICE);
	}
	
	public static LicenseService getLicenseService() {
		return (LicenseService) getService(SERVICE_TYPE.LICENSE_SERVICE);
	}
	
	public static LSFLogsService getLSFLogsService() {
		return (LSFLogsService) getService(SERVICE_TYPE.LSF_LOGS);
	}
	
	public static RCAuditLogService getRCLogsService() {
	    return (RCAuditLogService) getService(SERVICE_TYPE.RC_USAGE);
	}
	
	/**
	 * Plain map lookup; yields null for a null key or for a key with no entry.
	 */
	public static Service getService(SERVICE_TYPE serviceType) {
		return services.get(serviceType);
	}
}
