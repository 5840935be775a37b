/*
 * Serves the workload pages for a flow: a framework binds request values such as workloadId and
 * workloadType through the setters, one of the to* handlers runs, and the page reads the results
 * back through the getters. The summary, definition, histories and data handlers copy workloadId
 * into insId. The chart-view and jobs handlers instead ask the injected flow instance service for
 * the instance and build a composite flowId from it. Every handler returns SUCCESS, even after a
 * logged warning or error, so a failure never changes which result the framework receives.
 */
package com.platform.gui.pac.workload.action;

import com.platform.gui.pac.workload.model.WorkloadType;
import com.platform.gui.ppm.common.action.PPMActionSupport;
import com.platform.gui.ppm.instance.model.FlowInstance;
import com.platform.gui.ppm.instance.service.IFlowInstanceService;

import org.apache.log4j.Logger;

/**
 * Workload-flow action
 *
 *
 */
public class WorkloadAction extends PPMActionSupport {

    private static final long serialVersionUID = 1L;
    /**
     * Per-instance logger named after the runtime class, so subclasses log under their own name.
     */
    private Logger logger = Logger.getLogger(getClass());

    private WorkloadType workloadType;

    private String workloadId;//workload ID

    private String flowId;//flow ID

    private String insId;//flow instance ID

    private String jobName;

    private String jobType;

    /**
     * Must be injected before toChartView or toJobs runs; both use it inside their try block, so a
     * missing service only ends in a logged error.
     */
    private IFlowInstanceService instanceService;

    private String preference_json;

    private boolean fromJobs;

    private String data;

    private String relativePath;

    private String flowName;

    private String isTab;


    /**
     * Summary chart page
     *
     */
    public String toSummary() throws Exception{
        if( logger.isDebugEnabled() ){
            logger.debug("Get flow summary data with insId:"+insId);
        }
        // The page works with insId, so the requested workload id becomes the instance id; the
        // debug line above still shows the value bound from the request, before this copy.
        insId = workloadId;
        return SUCCESS;
    }

    /**
     * flow definition page
     *
     */
    public String toFlowDefinition(){
        if( logger.isDebugEnabled() ){
            logger.debug("Get flow definition data with insId:"+insId);
        }
        insId = workloadId;
        return SUCCESS;
    }

    /**
     * histories chart page
     *
     */
    public String toHistories(){
        // A non-flow type only produces a warning; processing continues and SUCCESS is still
        // returned.
        if(workloadType != WorkloadType.FLOW){
            logger.warn("Can not get the chart view for the " + workloadType + "!");
        }

        if( logger.isDebugEnabled() ){
            logger.debug("Get flow histories data with insId:"+insId);
        }
        insId = workloadId;
        return SUCCESS;
    }

    /**
     * Process flow chart page
     *
     */
    public String toChartView() {
        if(workloadType != WorkloadType.FLOW){
            logger.warn("Can not get the chart view for the " + workloadType + "!");
        }
        try {

            if( logger.isDebugEnabled() ){
                logger.debug("Get flow chart view with insId:" + workloadId);
            }

            // If the lookup throws, or returns null so that getName fails, the catch below logs it
            // and flowId keeps whatever value it had before.
            FlowInstance flowInstance = instanceService.getInstance(workloadId);

            // Only the second colon-separated part of the instance name is used as the user; for a
            // name "demo:alice" the user is "alice", and a name without a colon leaves it empty.
            String[] flowName = flowInstance.getName().split(":");
            String flowUser = "";
            if(flowName.length > 1){
                flowUser = flowName[1];
            }

            // Composite id user:definition:instance, e.g. user "alice", definition id 12 and
            // instance id 34 give "alice:12:34"; an empty user gives ":12:34".
            flowId = flowUser + ":" + flowInstance.getDefId() + ":" + flowInstance.getId();

            if( logger.isDebugEnabled() ){
                logger.debug("Get flow chart view with flowId:" + flowId);
            }
        }catch(Exception e){
            logger.error("Failed to get the flow char view information. Return " + e.getMessage());
        }

        return SUCCESS;
    }

    /**
     * Flow jobs page
     *
     */
    public String toJobs() {
        if(workloadType != WorkloadType.FLOW){
            logger.warn("Can not get the chart view for the " + workloadType + "!");
        }
        try {

            if( logger.isDebugEnabled() ){
                logger.debug("Get flow jobs with insId:"+workloadId);
            }

            // Same lookup and flowId construction as toChartView; the two methods must be changed
            // together to keep the ids the pages receive identical.
            FlowInstance flowInstance = instanceService.getInstance(workloadId);
            String[] flowName = flowInstance.getName().split(":");
            String flowUser = "";
            if(flowName.length > 1){
                flowUser = flowName[1];
            }

            flowId = flowUser + ":" + flowInstance.getDefId() + ":" + flowInstance.getId();

            if( logger.isDebugEnabled() ){
                logger.debug("Get flow jobs with flowId:" + flowId);
            }
        }catch(Exception e){
            logger.error("Failed to get the flow jobs information. Return " + e.getMessage());
        }

        return SUCCESS;
    }

    /**
     * array jobs elements display Page
     *
     */
    public String toArrayJobElements(){
        // No data is prepared; the page relies only on the request values bound through the
        // setters.
        return SUCCESS;
    }

    /**
     * Flow jobs elements display Page
     *
     */
    public String toJobGroupElements(){
        return SUCCESS;
    }

    /**
     * data widget page
     *
     * @throws Exception
     */
    public String toData() throws Exception{
        // Like the summary page, the data widget reads the workload id as insId.
        insId = workloadId;
        return SUCCESS;
    }







    public WorkloadType getWorkloadType() {
        return workloadType;
    }

    public void setWorkloadType(WorkloadType workloadType) {
        this.workloadType = workloadType;
    }

    public String getWorkloadId() {
        return workloadId;
    }

    public void setWorkloadId(String workloadId) {
        this.workloadId = workloadId;
    }


    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getInsId() {
        return insId;
    }

    public void setInsId(String insId) {
        this.insId = insId;
    }

    public IFlowInstanceService getInstanceService() {
        return instanceService;
    }

    /**
     * Setter used to inject the flow instance service; without it the flow lookups fail as
     * described in toChartView.
     */
    public void setInstanceService(IFlowInstanceService instanceService) {
        this.instanceService = instanceService;
    }

    public boolean isFromJobs() {
        return fromJobs;
    }

    public void setFromJobs(boolean fromJobs) {
        this.fromJobs = fromJobs;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public void setJobName(String jobName){
        this.jobName = jobName;
    }

    public String getJobName(){
        return jobName;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public String getJobType() {
        return jobType;
    }

    public String getPreference_json() {
        return preference_json;
    }

    public void setPreference_json(String preference_json) {
        this.preference_json = preference_json;
    }

    public String getFlowName() {
        return flowName;
    }

    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    public String getIsTab() {
        return isTab;
    }

    public void setIsTab(String isTab) {
        this.isTab = isTab;
    }

}
