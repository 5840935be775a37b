/*
 * Serves flow-instance screens and ajax calls. Request values land in the fields through the
 * setters before one public method runs. List methods fetch instances from the list or definition
 * service and turn them into insDataTable. Control methods run kill, resume, suspend or rerun on
 * each id in flowIds. They report the outcome as inherited exceptionMessages, a JSON Result in the
 * inherited inputStream, or flowMessage. Variable methods read or write the variables of the first
 * id in flowIds, writing either raw text to the servlet response or a JSON Result.
 */
package com.platform.gui.ppm.instance.action;

import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.service.PermissionService;
import com.platform.gui.framework.security.service.UserService;
import com.platform.gui.pac.alert.entity.AlertEntity;
import com.platform.gui.pac.alert.util.AlertUtil;
import com.platform.gui.pac.category.model.FlowDefinition;
import com.platform.gui.pac.category.service.CategoryFlowDefinitionService;
import com.platform.gui.pac.job.db.JobDataDBManage;
import com.platform.gui.pac.notification.service.NotificationPolicyService;
import com.platform.gui.pac.notification.util.NotificationPolicyUtil;
import com.platform.gui.ppm.common.action.PPMActionSupport;
import com.platform.gui.ppm.common.model.FlowControlMessage;
import com.platform.gui.ppm.common.model.FlowState;
import com.platform.gui.ppm.common.util.FlowDataTable;
import com.platform.gui.ppm.common.util.FlowUtil;
import com.platform.gui.ppm.definition.service.IFlowDefinitionListService;
import com.platform.gui.ppm.editor.model.Result;
import com.platform.gui.ppm.instance.model.FlowInstance;
import com.platform.gui.ppm.instance.service.IFlowInstanceListService;
import com.platform.gui.ppm.instance.service.IFlowInstanceService;
import com.platform.gui.ppm.instance.util.FlowInstanceUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class FlowInstanceListAction extends PPMActionSupport {

	private static final long serialVersionUID = 1L;

	/**
	 * Logger keyed by the runtime class, so a subclass logs under its own name.
	 */
	private Logger logger = Logger.getLogger(this.getClass());
	
	/**
	 * Only the first element is read, by getInsByFind, as a single instance id to match; null
	 * means no filtering.
	 */
	private List<String> insIds;
	private String defId;
	private String instanceId;
	private String flowName;
    private IFlowInstanceListService listService;
    private IFlowInstanceService service;
    protected PermissionService permissionService;
    private CategoryFlowDefinitionService categoryService;
    private UserService userService;
    private NotificationPolicyService notificationPolicyService;

	/**
	 * Instance ids for the control and variable methods; the batch methods walk every entry, the
	 * variable methods read only index 0, and getDefinitionInstancesByFilter treats a non-null
	 * list as a single lookup.
	 */
	private List<String> flowIds;
	/**
	 * Substring that getInsByFilter requires in each instance name; the empty default matches
	 * every name.
	 */
	private String name = "";
	/**
	 * State handed to listService.getInstances by the list methods; getInsByFilter also compares
	 * it by enum name.
	 */
	private FlowState flowState;
	/**
	 * Output of the list methods; a failed service call leaves the previous table in place, except
	 * in getDefinitionInstancesByFilter, which always rebuilds it.
	 */
	private FlowDataTable<FlowInstance> insDataTable;
	private String flowId;
	private String userName;
	private IFlowDefinitionListService defListService;
	/**
	 * Replaced with a fresh object by doKillInChart, flowOperation and doSetVariablesJSON before
	 * they record an outcome.
	 */
	private FlowControlMessage flowMessage;
	/**
	 * Variable text from the request; the chart and JSON paths pass it through
	 * getTrimmedInputVariable, while doRerun, doSetVariables and doSetInstanceVariables send it
	 * unchanged.
	 */
	private String variable;
	/**
	 * Passed as is to rerunInstance and stays null when the request leaves it out.
	 */
	private Boolean isStartingPointsOnly;
	/**
	 * Set only by toRerunInChart as "instanceId:flowName", e.g. "42:nightly".
	 */
	String instanceFlowId;
	private String variableName;    // used for judging if it is build in variable

	@SuppressWarnings("deprecation")
	public String toInstances() {
		if (logger.isDebugEnabled()) {			
			logger.debug("Go to display the instance list by flow state: " + flowState);
		}

		try {
		    // A null flowState goes to the service unchanged.
		    List<FlowInstance> instances = listService.getInstances(flowState);
		    insDataTable = FlowInstanceUtil.transferToFlowDataTable(instances);		
		} catch (Exception e) { 	
			// Failures are only logged: SUCCESS is still returned and insDataTable keeps whatever
			// it held before.
			logger.error("Failed to display the instance list by flow state.... Return " + e.getMessage());
		}

		return SUCCESS;
	}
	
	public String getInsByFind() {
		if (logger.isDebugEnabled()) {		
			logger.debug("Go to display the instance list by find: insIds=" + flowIds + ", flowState=" + flowState);
		}

		List<FlowInstance> instances = new ArrayList<FlowInstance>();
		
		try {
			
		    List<FlowInstance> tempInss = listService.getInstances(flowState);
		    
		    // With insIds null the whole state list is shown; otherwise only its first id is kept,
		    // so insIds ["17","18"] yields just the entries whose id equals "17".
		    if(this.insIds == null){
		    	instances = tempInss;
		    } else{
		    	String insId = this.insIds.get(0);
		    	for(FlowInstance i: tempInss){
		    		   if(i.getId().equals(insId)){
		    			   instances.add(i);
		    		   }
		    	}
		    }
			
			insDataTable = FlowInstanceUtil.transferToFlowDataTable(instances);	
			

		} catch (Exception e) {
			logger.error("Failed to display the instance list by find.... Return " + e.getMessage());
		}

		return SUCCESS;
	}
	
    public String getInsByFilter() {
		
		if (logger.isDebugEnabled()) {			
			logger.debug("Go to display the instance list by filter: flowState=" + flowState);
		}

		List<FlowInstance> instances = new ArrayList<FlowInstance>();
		
		try {
			
			List<FlowInstance> tempInss = listService.getInstances(flowState);
			
			// Each instance is kept only if its name contains name; an empty name also passes
			// through the explicit "" check.
			for(FlowInstance i: tempInss){
				String insName = i.getName();
				String insState = i.getState().name();
					
				// Without a state only the name test applies; with one, the instance's state name
				// must also equal flowState.name(), so name "load" with RUNNING keeps a running
				// "daily-load" and drops a finished one.
				if(flowState == null){					
					if (insName.contains(name) || "".equals(name)){
						instances.add(i);
					}
				}
				else{
					
					if (((insName.contains(name)) || "".equals(name))
							&&((insState.equals(flowState.name())) || "".equals(flowState.name()))){
						instances.add(i);
					}
				}
			}
			insDataTable = FlowInstanceUtil.transferToFlowDataTable(instances);			

		} catch (Exception e) {
			logger.error("Failed to display the instance list by filter.... Return " + e.getMessage());
		}
		
		return SUCCESS;
	}
	
	public String toDefinitionInstances() {
		// userName is stored in the field, so getUserName returns it afterwards.
		userName = getUserInfo().getUsername();		
		if (logger.isDebugEnabled()) {			
			logger.debug("Go to display the instance list by definition id: " + flowId +  ", user:" + userName);
		}
		
		try {
			// Here flowId is a definition id; its definition supplies the "owner:name" key the
			// definition service expects, e.g. owner "ops" and name "etl" give "ops:etl".
			FlowDefinition fd = categoryService.get(flowId);
			// With no definition found, insDataTable is left as it was and SUCCESS is still
			// returned.
			if(null != fd){
				// This local flowName hides the field of the same name, which stays untouched.
				String flowName = fd.getOwner()+":"+fd.getName();
				List<FlowInstance> instances = defListService.getDefinitionInstances(userName, flowName);
				insDataTable = FlowInstanceUtil.transferToFlowDataTable(instances);
			}
			
		} catch (Exception e) {
			logger.error("Failed to display the instance list by definition id.... Return " + e.getMessage());
		}

		return SUCCESS;
	}
	
	/**
	 * Shares the whole body of toDefinitionInstances, so both fill insDataTable the same way.
	 */
	public String toDefinitionInstancesJson() {

		return this.toDefinitionInstances();
	}
	
	public String getDefinitionInstancesByFilter() {
		userName = getUserInfo().getUsername();

		if (logger.isDebugEnabled()) {			
			logger.debug("Go to display the definition instance list by filter: " + flowId +  ", user:" + userName);
		}

		List<FlowInstance> instances = new ArrayList<FlowInstance>();
		
		try {
			
			// A non-null flowIds turns this into a single-instance lookup by its first id;
			// otherwise flowId goes straight to the definition service, without the owner:name
			// lookup toDefinitionInstances performs.
			if(flowIds != null){
				String insId = this.flowIds.get(0);			
				FlowInstance ins = service.getInstance(insId);
				instances.add(ins);
			}
			else{
				instances = defListService.getDefinitionInstances(userName, flowId);
			}
			

		} catch (Exception e) {
			logger.error("Failed to display the definition instance list by filter.... Return " + e.getMessage());
		}
		
		// Built outside the try, so a failure still produces a table, empty unless the failed call
		// had already added rows.
		insDataTable = FlowInstanceUtil.transferToFlowDataTable(instances);						
		return SUCCESS;
	}

	/**
	 * Kills each listed instance in turn; per-id failures are collected and the batch continues.
	 */
	public String doKill() throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Ajax invokes. To kill instances by insIds: "
					+ flowIds);
		}
		/**
		 * Generate the flow error message for showing
		 * */
		for (int i = 0; i < flowIds.size(); ++i) {

			try {

				// An invalid id ends the batch with ERROR at once; ids before it have already been
				// killed and no collected message is handed on.
				if (!FlowUtil.isValidateFlowId(flowIds.get(i))) {
					logger.error("Invalid flowId(" + i + "): " + flowIds.get(i));
					return ERROR;
				}

			    listService.killInstance(flowIds.get(i));

			} catch (Exception e) {

                String msg = e.getMessage();
            	// Tags the message with the id so a multi-id response shows which instance failed.
            	msg = repalceExceptionMsg(msg, flowIds.get(i));
				exceptionMessages.add(msg);
			}
		}
        // Collected messages are handed to printExceptionMessage once after the loop, so one
        // response covers the whole batch.
        printExceptionMessage();
		return NONE;
	}

	/**
	 * Same batch pattern as doKill, calling resumeInstance for each id.
	 */
	public String doResume() throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Ajax invokes. To resume instances by insIds: "
					+ flowIds);
		}
		/**
		 * Generate the flow error message for showing
		 */
		
		for (int i = 0; i < flowIds.size(); ++i) {

			try {

				if (!FlowUtil.isValidateFlowId(flowIds.get(i))) {
					logger.error("Invalid flowId(" + i + "): " + flowIds.get(i));
					return ERROR;
				}
			    listService.resumeInstance(flowIds.get(i));

			} catch (Exception e) {

                String msg = e.getMessage();
            	msg = repalceExceptionMsg(msg, flowIds.get(i));
				exceptionMessages.add(msg);
			}
		}
        printExceptionMessage();
		return NONE;
	}

	/**
	 * Same batch pattern as doKill, calling suspendInstance for each id.
	 */
	public String doSuspend() throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Ajax invokes. To suspend instances by insIds: "
					+ flowIds);
		}
		/**
		 * Generate the flow error message for showing
		 */
		for (int i = 0; i < flowIds.size(); ++i) {

			try {

				if (!FlowUtil.isValidateFlowId(flowIds.get(i))) {
					logger.error("Invalid flowId(" + i + "): " + flowIds.get(i));
					return ERROR;
				}
			    listService.suspendInstance(flowIds.get(i));

			} catch (Exception e) {

                String msg = e.getMessage();
            	msg = repalceExceptionMsg(msg, flowIds.get(i));
				exceptionMessages.add(msg);
			}
		}
        printExceptionMessage();
		return NONE;
	}

	/**
	 * Same batch pattern as doKill; variable and isStartingPointsOnly go to rerunInstance
	 * untrimmed for every id.
	 */
	public String doRerun() throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Ajax invokes. To rerun instances by insIds: "
					+ flowIds);
		}
		/**
		 * Generate the flow error message for showing
		 */
		for (int i = 0; i < flowIds.size(); ++i) {

			try {

				if (!FlowUtil.isValidateFlowId(flowIds.get(i))) {
					logger.error("Invalid flowId(" + i + "): " + flowIds.get(i));
					return ERROR;
				}
			    listService.rerunInstance(flowIds.get(i),isStartingPointsOnly, variable);

			} catch (Exception e) {

                String msg = e.getMessage();
            	msg = repalceExceptionMsg(msg, flowIds.get(i));
				exceptionMessages.add(msg);
			}
		}
        printExceptionMessage();
		return NONE;
	}
	
	/**
	 * Chart variant of doKill: outcome goes into inputStream as a JSON Result instead of
	 * exceptionMessages.
	 */
	public String doKillInChart() throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Ajax invokes. To kill instances by insIds: "
					+ flowIds);
		}

		flowMessage = new FlowControlMessage();
		String errMsg = "";
		for (int i = 0; i < flowIds.size(); ++i) {

			try {

				if (!FlowUtil.isValidateFlowId(flowIds.get(i))) {
					// On an invalid id the FAILED Result names its position and value, e.g.
					// "Invalid flowId(1): x", and later ids are not processed.
					inputStream = new ByteArrayInputStream(new Result(Result.FAILED, "Invalid flowId(" + i + "): " + flowIds.get(i)).toJSONString().getBytes());
					flowMessage.setErrorMessage(inputStream.toString());
					return NONE;
				}
			    listService.killInstance(flowIds.get(i));

			} catch (Exception e) {
                String msg = e.getMessage();
            	msg = repalceExceptionMsg(msg, flowIds.get(i));
				// Messages are appended back to back with no separator between ids.
				errMsg = errMsg + msg;
			}
		}
		
		// When errMsg still holds the literal it started with, an empty SUCCESS Result is sent;
		// otherwise FAILED carries the joined text, which is also logged.
		if(errMsg == "") {
			inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS,"").toJSONString().getBytes());
		}
		else {
			inputStream = new ByteArrayInputStream(new Result(Result.FAILED,errMsg).toJSONString().getBytes());
			logger.error(errMsg);
		}		

		return NONE;
	}
	

	/**
	 * Delegates to flowOperation, which also refreshes job data and fills flowMessage.
	 */
	public String doKillJSON() throws Exception {
		return flowOperation("kill");
	}


	/**
	 * Chart resume: same flow as doKillInChart but leaves flowMessage untouched.
	 */
	public String doResumeInChart() throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Ajax invokes. To resume instances by insIds: "
					+ flowIds);
		}
		
		String errMsg = "";		
		for (int i = 0; i < flowIds.size(); ++i) {

			try {

				if (!FlowUtil.isValidateFlowId(flowIds.get(i))) {
			         inputStream = new ByteArrayInputStream(new Result(Result.FAILED, "Invalid flowId(" + i + "): " + flowIds.get(i)).toJSONString().getBytes());
					return NONE;
				}
			    listService.resumeInstance(flowIds.get(i));
			} catch (Exception e) {

                String msg = e.getMessage();
            	msg = repalceExceptionMsg(msg, flowIds.get(i));
                errMsg = errMsg + msg;
			}
		}
		
		if(errMsg == "") {

			inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS,"").toJSONString().getBytes());
			
		}
		else {

			inputStream = new ByteArrayInputStream(new Result(Result.FAILED,errMsg).toJSONString().getBytes());
			logger.error(errMsg);
		}
		
		return NONE;
	}
	
	/**
	 * Delegates to flowOperation with the "resume" branch.
	 */
	public String doResumeJSON() throws Exception {		
		return flowOperation("resume");
	}
	
	
	/**
	 * Maps a state to its display label; the three suspend variants collapse to "Suspended", any
	 * unlisted state gives "Unknown", and a null state throws NullPointerException from the
	 * switch.
	 */
	private String getStateStr(FlowState state){

		switch (state) {
			case WAITING:
				return "Waiting";
	
			case SUSPEND:
			case WAITING_SUSPEND:
			case RUNNING_SUSPEND:
				return "Suspended";
					
			case RUNNING:
				return "Running";
				
			case RUNNING_PENDING:
				return "Pending";
					
			case DONE:
				return "Done";
					
			case KILLED:
				return "Killed";
				
			case EXIT:
				return "Exit";
					
			default:
				return "Unknown";
		}
	}
	
	/**
	 * Shared body of the JSON control methods: runs action on every id, records each success with
	 * its new state, pushes those states to the job-data store, and reports through both
	 * inputStream and flowMessage.
	 */
	private String flowOperation(String action){
		
		if(logger.isDebugEnabled()){
			logger.debug("Ajax invokes. To "+ action +" instances by insIds: " + flowIds);
		}
		
		flowMessage = new FlowControlMessage();
		String errMsg = "";
		String successMsg = "";
		String actionMsg = "";	
		
		Map<String, String> successFlowMaps = new HashMap<String, String>();
		for(int i=0; i < flowIds.size(); ++i){
			String flowId = flowIds.get(i);
			
			try {
				
				// An invalid id returns SUCCESS at once with a FAILED Result; earlier successes
				// are then not written to the job-data store.
				if(!FlowUtil.isValidateFlowId(flowId)){
					inputStream = new ByteArrayInputStream(new Result(Result.FAILED, "Invalid flowId(" + i + "): " + flowId).toJSONString().getBytes());
					flowMessage.setErrorMessage("Invalid flowId(" + i + "): " + flowId);
					return SUCCESS;
				}
	
				switch(action){
				case "resume":
				    listService.resumeInstance(flowId);
					actionMsg = "resumed.";
					break;
					
				case "suspend":
				    listService.suspendInstance(flowId);
					actionMsg = "suspended.";
					break;
					
				case "kill":
				    listService.killInstance(flowId);
					actionMsg = "killed.";
					break;
					
				case "rerun":
					// Rerun alone trims the input, then overwrites the field flowName with the
					// instance name and registers a notification policy; Long.parseLong throws on
					// a non-numeric id and lands in the catch below.
					String inputVarsTrimmed = getTrimmedInputVariable(variable);
				    listService.rerunInstance(flowId, isStartingPointsOnly, inputVarsTrimmed);
				   
				    this.flowName = service.getInstance(flowId).getName();
				    addNotificationPolicyWithGlobalSetting(Long.parseLong(flowId), flowName);
					actionMsg = "rerun.";
					break;					
				}
				
				// The state is re-read after the action; if this read fails, the catch counts the
				// id as failed even though the action already ran.
				successFlowMaps.put(flowId, getStateStr(service.getInstance(flowId).getState()));				
				// For ids 12 and 13 under "kill" this builds "Flow <12> is killed. Flow <13> is
				// killed. ", with a trailing space.
				successMsg += "Flow <" + flowId + "> is " + actionMsg + " ";
				
			} catch (Exception e) {
				
                String msg = e.getMessage();
            	msg = repalceExceptionMsg(msg, flowId);
                errMsg += msg;
			}
		}
		
		// update the job data DB data
		JobDataDBManage.getInstance().updateFlowState(successFlowMaps);
		
		// Any failure decides the result: the FAILED text carries only error messages, so success
		// text for other ids in the same batch is not sent.
		if(errMsg == ""){
			inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS,successMsg).toJSONString().getBytes());
			flowMessage.setSuccessMessage(successMsg);
		}else{
			inputStream = new ByteArrayInputStream(new Result(Result.FAILED,errMsg).toJSONString().getBytes());
			flowMessage.setErrorMessage(errMsg);
			logger.error(errMsg);
		}
		// Returns SUCCESS on every path, including failures; the outcome lives in inputStream and
		// flowMessage.
		return SUCCESS;
	}


	/**
	 * Chart suspend: same flow as doResumeInChart, calling suspendInstance.
	 */
	public String doSuspendInChart() throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Ajax invokes. To suspend instances by insIds: "
					+ flowIds);
		}
		/**
		 * Generate the flow error message for showing
		 */
		String errMsg = "";
		for (int i = 0; i < flowIds.size(); ++i) {

			try {

				if (!FlowUtil.isValidateFlowId(flowIds.get(i))) {
					inputStream = new ByteArrayInputStream(new Result(Result.FAILED, "Invalid flowId(" + i + "): " + flowIds.get(i)).toJSONString().getBytes());
					return NONE;
				}
			    listService.suspendInstance(flowIds.get(i));

			} catch (Exception e) {

                String msg = e.getMessage();
            	msg = repalceExceptionMsg(msg, flowIds.get(i));
				errMsg = errMsg + msg;
			}
		}
		
		if(errMsg == "") {
			inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS,"").toJSONString().getBytes());
		}
		else {
			inputStream = new ByteArrayInputStream(new Result(Result.FAILED,errMsg).toJSONString().getBytes());
			logger.error(errMsg);
		}
		return NONE;
	}
	

	/**
	 * Delegates to flowOperation with the "suspend" branch.
	 */
	public String doSuspendJSON() throws Exception {
		return flowOperation("suspend");
	}
	
	public String toRerunInChart(){
		// Combines the two request values, e.g. instanceId "42" and flowName "nightly" give
		// "42:nightly".
		instanceFlowId = instanceId + ":" + flowName;
		
		return SUCCESS;
	}

	/**
	 * Chart rerun: unlike the other chart methods, each failure replaces errMsg instead of
	 * appending, so only the last raw message is reported, without the id inserted.
	 */
	public String doRerunInChart() throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Ajax invokes. To rerun instances by insIds: "
					+ flowIds);
		}

		String errMsg = "";
		for (int i = 0; i < flowIds.size(); ++i) {


			try {

				if (!FlowUtil.isValidateFlowId(flowIds.get(i))) {
					inputStream = new ByteArrayInputStream(new Result(Result.FAILED, "Invalid flowId(" + i + "): " + flowIds.get(i)).toJSONString().getBytes());
					return NONE;
				}
				// Trimming runs for each id although variable is the same for all of them.
				String inputVarsTrimmed = getTrimmedInputVariable(variable);
			    listService.rerunInstance(flowIds.get(i),isStartingPointsOnly, inputVarsTrimmed);
			} catch (Exception e) {
				errMsg = e.getMessage();
			}
		}
		if(errMsg == "") {
			// Success text here is "success", not empty as in the other chart methods.
			inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS,"success").toJSONString().getBytes());
		}
		else {
			inputStream = new ByteArrayInputStream(new Result(Result.FAILED,errMsg).toJSONString().getBytes());
			logger.error(errMsg);
		}
		return NONE;
	}
	
	/**
	 * Delegates to flowOperation with the "rerun" branch, which also registers notifications.
	 */
	public String doRerunJSON() throws Exception {
		return flowOperation("rerun");
	}
	
	public String toSetVariable(){

		return SUCCESS;
	}   
    
	/**
	 * Writes the raw variables text of the first id straight to the response writer; a failure is
	 * only logged, so the response body stays empty.
	 */
	public String getVariables(){
		try{
		
			String variables = listService.getInstanceVariables(flowIds.get(0));
			getServletResponse().getWriter().write(variables);
		} catch(Exception e){
			
			logger.error("Failed to get instances variables by insIds: " + flowIds + ". Return " + e.getMessage());
		}
		return NONE;
	}
	
	/**
	 * Same as getVariables but for the built-in variables.
	 */
	public String getBuildInVariables(){
		try{
		
			String variables = listService.getInstanceBuildInVariables(flowIds.get(0));
			getServletResponse().getWriter().write(variables);
		} catch(Exception e){
			
			logger.error("Failed to get instances build-in variables by insIds: " + flowIds + ". Return " + e.getMessage());
		}
		return NONE;
	}
	
	/**
	 * JSON form of getVariables: the text, or the exception message, is wrapped in a Result.
	 */
	public String getAllVariables() {
		try{
			String variables = listService.getInstanceVariables(flowIds.get(0));
			inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS,variables).toJSONString().getBytes());
		} catch(Exception e){
		    inputStream = new ByteArrayInputStream(new Result(Result.FAILED,e.getMessage()).toJSONString().getBytes());
			logger.error("Failed to get instances variables by insIds: " + flowIds + ". Return " + e.getMessage());
		}
		return NONE;
	}

	/**
	 * JSON form of getBuildInVariables, wrapping the text or the error in a Result.
	 */
	public String getBuiltInVariables() {
		try{
			String variables = listService.getInstanceBuildInVariables(flowIds.get(0));
			inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS,variables).toJSONString().getBytes());
		} catch(Exception e){
		    inputStream = new ByteArrayInputStream(new Result(Result.FAILED,e.getMessage()).toJSONString().getBytes());
			logger.error("Failed to get instances built-in variables by insIds: " + flowIds + ". Return " + e.getMessage());
		}
		return NONE;
	}
	
	/**
	 * Writes "0" for a built-in name and "1" otherwise; exceptions from the service or writer
	 * propagate instead of being caught.
	 */
	public String isBuildInVariableName() throws IOException{

			boolean isBuildIn = listService.isBuildInVariableName(variableName);		
			getServletResponse().getWriter().write(isBuildIn?"0":"1");
		
		return NONE;
	}
	
	/**
	 * JSON sibling: the Result text is "true" or "false", the reverse encoding of the plain
	 * variant's digits.
	 */
	public String isBuiltInVariableName() throws IOException{

		try {
			boolean isBuiltIn  = listService.isBuildInVariableName(variableName);
			inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS,String.valueOf(isBuiltIn)).toJSONString().getBytes());
			
		} catch (Exception e) {
		    inputStream = new ByteArrayInputStream(new Result(Result.FAILED,e.getMessage()).toJSONString().getBytes());
			logger.error("Failed to judge whether it is a built-in variable by insIds: " + flowIds + ". Return " + e.getMessage());
		}
		
		return NONE;
	}
	
	/**
	 * Stores variable as given for the first id; a failure goes through exceptionMessages.
	 */
	public String doSetVariables() throws Exception {
		try {
		    listService.setInstanceVariables(flowIds.get(0), variable);

		} catch (Exception e) {

			exceptionMessages.add(e.getMessage());
		}
        printExceptionMessage();
		return NONE;
	}

	/**
	 * Keeps built-in variables when storing user input: the built-in text is read, all whitespace
	 * removed, and placed in front of the trimmed input, e.g. " K = 1 " becomes "K=1" and the
	 * input is appended with no separator added here.
	 */
	public String doSetVariablesJSON() throws Exception {
		flowMessage = new FlowControlMessage();
		try {
			
			String builtInVars = listService.getInstanceBuildInVariables(flowIds.get(0));
			// An empty input rewrites only the built-ins; a null variable throws here and ends up
			// as the error message.
			if(variable.isEmpty()){
				listService.setInstanceVariables(flowIds.get(0), builtInVars.replaceAll("\\s", "")); // set build-in variables back
			}
			else{
				String inputVarsTrimmed = getTrimmedInputVariable(variable);
			    listService.setInstanceVariables(flowIds.get(0), builtInVars.replaceAll("\\s", "")+inputVarsTrimmed);
			}

			 flowMessage.setSuccessMessage("Set variable(s) successfully."); 
		} catch (Exception e){
				
			 flowMessage.setErrorMessage(e.getMessage());
		}
				
		return SUCCESS;
	}

    /**
     * Stores variable as given, without merging built-ins; the Result text is the service's
     * boolean as "true" or "false".
     */
    public String doSetInstanceVariables() throws Exception {
			
		try {
			boolean isSuccess = listService.setInstanceVariables(flowIds.get(0), variable);
			inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS,String.valueOf(isSuccess)).toJSONString().getBytes());
			
		} catch (Exception e) {
		    inputStream = new ByteArrayInputStream(new Result(Result.FAILED,e.getMessage()).toJSONString().getBytes());
			logger.error("Failed to set variables by insIds: " + flowIds + ", variable:" + variable + ". Return " + e.getMessage());
		}
		
		return NONE;
	}


	/**
	 * Insert the flow id after each flow reference in an exception message
	 *
	 * @param exceptionMsg
	 * @param flowId
	 * @return the replaced message
	 */
	private String repalceExceptionMsg(String exceptionMsg, String flowId) {

		String msg = exceptionMsg;

		if (null != msg && msg.trim().length() > 0) {
			msg = msg.replace("flow", "flow <" + flowId + "> ");
			msg = msg.replace("Flow", "Flow <" + flowId + "> ");
		}

		return msg;
	}


	public List<String> getFlowIds() {
		return flowIds;
	}

	public void setFlowIds(List<String> flowIds) {
		this.flowIds = flowIds;
	}

	public IFlowInstanceListService getListService() {
		return listService;
	}

	public void setListService(IFlowInstanceListService listService) {
		this.listService = listService;
	}

	public FlowDataTable<FlowInstance> getInsDataTable() {
		return insDataTable;
	}

	public void setInsDataTable(FlowDataTable<FlowInstance> InsDataTable) {
		this.insDataTable = InsDataTable;
	}

	public FlowControlMessage getFlowMessage() {
		return flowMessage;
	}

	public void setFlowMessage(FlowControlMessage flowMessage) {
		this.flowMessage = flowMessage;
	}

    public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public IFlowInstanceService getService() {
		return service;
	}

	public void setService(IFlowInstanceService service) {
		this.service = service;
	}

	public String getVariable() {
		return variable;
	}

	public void setVariable(String variable) {
		this.variable = variable;
	}

	public FlowState getFlowState() {
		return flowState;
	}


	public void setFlowState(FlowState flowState) {
		this.flowState = flowState;
	}

	public String getFlowId() {
		return flowId;
	}

	public String getVariableName() {
		return variableName;
	}

	public void setVariableName(String variableName) {
		this.variableName = variableName;
	}

	public void setFlowId(String flowId) {
		this.flowId = flowId;
	}

	/**
	 * Returns the field, which only the definition-list methods or the setter assign, not the
	 * session user.
	 */
	@Override
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Boolean getIsStartingPointsOnly() {
		return isStartingPointsOnly;
	}

	public void setIsStartingPointsOnly(Boolean isStartingPointsOnly) {
		this.isStartingPointsOnly = isStartingPointsOnly;
	}

	public IFlowDefinitionListService getDefListService() {
		return defListService;
	}

	public void setDefListService(IFlowDefinitionListService defListService) {
		this.defListService = defListService;
	}

	public List<String> getInsIds() {
		return insIds;
	}

	public void setInsIds(List<String> insIds) {
		this.insIds = insIds;
	}

	public String getDefId() {
		return defId;
	}

	public void setDefId(String defId) {
		this.defId = defId;
	}

	public String getInstanceFlowId() {
		return instanceFlowId;
	}

	public void setInstanceFlowId(String instanceFlowId) {
		this.instanceFlowId = instanceFlowId;
	}

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	/**
	 * After a rerun through flowOperation this holds the name of the last rerun instance rather
	 * than the request value.
	 */
	public String getFlowName() {
		return flowName;
	}

	public void setFlowName(String flowName) {
		this.flowName = flowName;
	}

	public CategoryFlowDefinitionService getCategoryService() {
		return categoryService;
	}

	public void setCategoryService(CategoryFlowDefinitionService categoryService) {
		this.categoryService = categoryService;
	}

	
	public void setUserService(UserService svc) {
		this.userService = svc;
	}
	
	/**
	 * Attaches the global alert settings to a rerun instance: loads the user's notification
	 * properties, builds the global alert entity, swaps in the user's own email and the request's
	 * base URL, and stores a browser-sender flow policy; returns 0 on success and -1 on an
	 * exception.
	 */
	private int addNotificationPolicyWithGlobalSetting(long instanceId, String flowName)
	{
		int ret = -1;
		try {
			String userName = null;
			String password = null;
			
			// Without user info, userName stays null and is still passed to the property loader
			// and user lookup.
			UserInfo userInfo = getUserInfo();
			
			if(userInfo != null) {
				password = userInfo.getPassword();
				userName = userInfo.getUsername();
			}
				
			// The folder is the GUI_CONFDIR environment value plus "notification/", e.g.
			// "/opt/gui/conf" gives "/opt/gui/conf/notification/" on Unix.
			Properties props = AlertUtil.loadNotificationPropety(userName, System.getenv("GUI_CONFDIR")+File.separator+"notification"+"/");
			AlertEntity entity = AlertUtil.getGlobalAlertEntity(props);
			// With no global entity configured, no policy is added yet the method still returns 0.
			if(entity != null) {
				// override entity email with user email
				User user = this.userService.findByName(userName);
				if(user != null && user.getEmail() != null) {
					entity.setEmail(user.getEmail());
				}
				
				// set base URL
				String base_url = NotificationPolicyUtil.getBaseUrl(getServletRequest());
				entity.setBase_url(base_url);
				
				notificationPolicyService.addPolicy(NotificationPolicyUtil.EVENT_WORKLOAD_TYPE_FLOW, Long.toString(instanceId), 0, userName, flowName, entity, NotificationPolicyUtil.SENDER_BROWSER);
			}
			ret = 0;
		}
		catch(Exception e) {
			e.printStackTrace();
			// The message joins exceptionMessages, which flowOperation never hands on, so during a
			// rerun it only reaches the stack trace.
			exceptionMessages.add(e.getMessage());
		}
		return ret;
	}

	public void setNotificationPolicyService(NotificationPolicyService notificationPolicyService) {
		this.notificationPolicyService = notificationPolicyService;
	}
	
	public PermissionService getPermissionService() {
		return permissionService;
	}
	
	public void setPermissionService(PermissionService permissionService) {
		this.permissionService = permissionService;
	}

}
