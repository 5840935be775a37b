package com.platform.gui.pac.workload.db;

import com.platform.gui.pac.batchservice.Job;
import com.platform.gui.pac.workload.model.FairShareInfo;
import com.platform.gui.pac.workload.model.JobGroupBean;
import com.platform.gui.pac.workload.model.WorkloadListParam;
import com.platform.gui.pac.workload.util.WorkloadPagingUtil;

import java.util.List;
import java.util.Map;

/**
 * Interface of IWorkloadDao
 *
 *
 */
public interface IWorkloadDao {


    /**
     * Get the merged workload list
     * 
     * @param isFlowOnly			if only shows for children flow
     * @param listQueryParam
     *            workload list parameter
     * @return
     * @throws Exception
     */
    List<Job> getCombinedWorkloadList(boolean isFlowOnly, WorkloadListParam listQueryParam) throws Exception;
    
    /**
     * Get the group list in the logical directory
     *
     * @param isFlowOnly
     *            if only shows the children flow
     * @param listQueryParam
     *            workload list parameter
     * @param showShared
     *            show widget or not
     * @return List of workload
     */
    List<JobGroupBean> getGroupList(boolean isFlowOnly, WorkloadListParam listQueryParam, boolean showShared) throws Exception;

    /**
     * Get workload element list: job, array and flow.
     * 
     * @param isFlowOnly
     *            if only shows for children flow
     * @param listQueryParam
     *            workload list parameter
     * @return
     * @throws Exception
     */
    List<Job> getWorkloadElementList(boolean isFlowOnly, WorkloadListParam listQueryParam) throws Exception;

    /**
     * Get workload element list with dynamic info: job, array and flow.
     * 
     * @param listQueryParam
     *            workload list parameter
     * @return
     * @throws Exception
     */
    List<Job> getWorkloadElementListDynamicInfo(WorkloadListParam listQueryParam) throws Exception;

    /**
     * Get the sub-list.
     * 
     * @param isFlowOnly
     *            if only shows the children flow
     * @param listQueryParam
     *            workload list parameter
     * @return List of workload sub-list
     * @throws Exception
     */
    List<Job> getWorkloadDirectoryList(boolean isFlowOnly, WorkloadListParam listQueryParam) throws Exception;
        

    /**
     * Get workload detail information of jobs/flow/array
     * 
     * @param listQueryParam
     *            Workload list parameter
     * @return Workload detail object
     * @throws Exception
     */
    Job getWorkloadDetailObj(WorkloadListParam listQueryParam) throws Exception;

    /**
     * Get the workload total number.
     * 
     * @param pagingUtil
     *            Paging utility
     * @return The total number of workload list
     * @throws Exception
     */
    int getWorkloadTotalNum(WorkloadPagingUtil pagingUtil) throws Exception;
    
    /**
     * Get the custom workload list
     * 
     * @param listQueryParam
     *            workload list parameter
     * @param customColumn
     *            custom column
     * @param values
     *            values to be retrieved
     * @return List of workload
     */
    List<Job> getCustomWorkloadList(WorkloadListParam listQueryParam,String customColumn,List<String> values) throws Exception;

    /**
     * Get the detail information for the flow in the list of workload
     * 
     * @param flowId
     *          flow id
     * @param instId
     *          flow instance id
     * @return Workload detail object
     * @throws Exception
     *
     */
    Job getFlowWorkloadDetailObj(String flowId, String instId) throws Exception;

    /**
     * Get slots job information.
     *
     * @param jobList
     *            The list of job
     * @return
     */
    List<Job> getSlotsJobList(List<Job> jobList) throws Exception;

    /**
     * Get slot job detail information.
     *
     * @param jobList
     *            The list of job
     * @return
     */
    List<Job> getSlotsJobDetail(List<Job> jobList) throws Exception;

    /**
     * Check if the user and the queue have the fair-share information.
     *
     * @param userName The user name in the fair-share.
     * @param queueName Then queue name in fair-share.
     * @return If has fair-share for the user and the queue name.
     * @throws Exception The exception.
     */
    Boolean hasFairShare(String userName, String queueName) throws Exception;

    /**
     * Check if the user, the queue and the host group have the fair-share information.
     *
     * @param userName The user name in the fair-share.
     * @param queueName The queue name in fair-share.
     * @param hostName The host group name in fair-share.
     * @return If has fair-share for the user, the queue name and the host group.
     * @throws Exception The exception.
     */
    Boolean hasFairShare(String userName, String queueName, String hostName) throws Exception;

    /**
     * Get fair-shares information.
     *
     * @param userName The user name in the fair-share.
     * @param queueName The queue name in fair-share.
     * @param hostName The host group name in fair-share.
     * @param level The account information level.
     * @return A map for fair-share information.
     * @throws Exception The exception.
     */
    Map<String, Map<String, List<FairShareInfo>>> getFairShares(String userName, String queueName, String hostName,
            Integer level) throws Exception;

    /**
     * Get fair-shares information for the group queues.
     *
     * @param userName The user name in the fair-share.
     * @param queueName The queue name in fair-share.
     * @param hostName The host information.
     * @param acctPath The account information level.
     * @param level The expanding level for the top account.
     * @return A list of the fair-share information.
     * @throws Exception The exception.
     */
    List<FairShareInfo> getFairShares(String userName, String queueName, String hostName, String acctPath, Integer level)
            throws Exception;

    /**
     * Get fair-shares information detail for the account information.
     *
     * @param userName The detail user name in the fair-share information.
     * @param acctPath The special acctPath information.
     * @param level The detail level for the acctPath.
     * @return A map for fair-share information for the account.
     * @throws Exception The exception.
     */
    Map<String, Map<String, List<FairShareInfo>>> getFairShareDetailByAcctPath(String userName, String acctPath, int level)
            throws Exception;

    /**
     * Get all state of workload filters.
     *
     * <p>
     * The states map used to store field-value pair, such as <"state", "-- All --">
     *
     * @param statesMap
     *            The states map
     * @param listQueryParam
     *            The query parameter
     */
    Map<String, Integer> retrieveWorkloadStatesCount(Map<String, Integer> statesMap,
        WorkloadListParam listQueryParam);

    /**
     * Get state summary of workload filters.
     *
     * @param statesMap
     *            The job count summary map
     * @param listQueryParam
     *            The query parameter
     */
    Map<String, Integer> retrieveWorkloadStatesSummary(Map<String, Integer> statesMap,
        WorkloadListParam listQueryParam);
}
