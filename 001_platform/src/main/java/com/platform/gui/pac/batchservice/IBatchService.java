/*
 * Declares the operations the GUI uses to query and act on the batch cluster: lookups for jobs,
 * queues, hosts, host groups, user groups and clusters, dashboard figures, HA application and
 * definition handling, and paged job listing. Results come back either as this package's types,
 * such as Job, Host and ClusterInfo, or as model types from com.platform.pws. Every method
 * declares throws Exception, so callers must catch or propagate a checked exception.
 */
package com.platform.gui.pac.batchservice;

import com.platform.pws.model.ha.HAApplicationList;
import com.platform.pws.model.haconfig.HaDefinition;
import com.platform.pws.model.host.LSFHost;
import com.platform.pws.model.job.PagedJobs;
import com.platform.pws.model.queue.LSFQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public interface  IBatchService {
	
	Job[] getJobList(JobId jobId, String jobName,String queue,String hostName,String jobStatus, int limit) throws Exception ;
	
	String[] getQueueList() throws Exception ;
	
	String getClusterName() throws Exception ;
	
	String getMasterName() throws Exception ;
	
	Host[] getHostList(String hostName) throws Exception ;
	
	HostGroup[] getHostGroupList(String group) throws Exception ;
	
	/**
	 * Returns a single ClusterInfo, whereas getClusterInfoes returns a list of them.
	 */
	ClusterInfo getClusterInfo() throws Exception;
	
	UserGroup[] getUserGroupList(Properties pp) throws Exception ;
	
	/**
	 * The declared return type is the concrete ArrayList, so implementations must build that type
	 * and not some other List.
	 */
	ArrayList<Job> getJobGroupElements(String group, String user, int limit) throws Exception;
	
	DashboardInfo getDashboardInfo() throws Exception;
	
	public List<LSFHost> getHostListC(String[] hostlist, int type, String sortBy, int pageIndex, int pageSize) throws Exception;
	
	public Host[] getHostList_(String resource) throws Exception ;
	
	/**
	 * Takes the same filters as getJobList plus an offset.
	 */
	public Job[] getJobListC(JobId jobId, String jobName,String queue,String hostName,String jobStatus, int limit, int offset) throws Exception ;
	
	public UserGroup[] getOSUserGroupList_() throws Exception ;
	
    public UserGroup[] getUserGroupList_() throws Exception ;
	
	public List<String> getLSFUsers() throws Exception;
	
	public List<ClusterInfo> getClusterInfoes() throws Exception;
	
	public HAApplicationList getHAAppListC(String sortBy) throws Exception;
	
	public String actionHAApplicationC(String target, String method, String option, String user) throws Exception ;
	
	public Set<HaDefinition> getHaDefinitionSetC(String sortBy) throws Exception;
	
	public String applyHaDefinitionListC(List<HaDefinition> commitHaDefList, List<HaDefinition> deleteHaDefList, String compatible, String noNotice) throws Exception;
		
	public PagedJobs getPagedJobListC(String queue, String hostName,String jobStatus, String user, int numOfResults, int offset, int limit) throws Exception;

	public Job getJobBy(int jobId, boolean toWatchJob) throws Exception;

	public List<LSFQueue> getQueueListC(String[] queues, int type, String sortBy, String userName, int limit) throws Exception;
	
}
