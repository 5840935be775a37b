package com.platform.gui.ppm.general.util;

import com.platform.LSFJobFlow.api.JFConfigManager;
import com.platform.LSFJobFlow.api.JFException;
import com.platform.LSFJobFlow.api.JFFlowInstance;
import com.platform.LSFJobFlow.api.JFPseudoFlow;
import com.platform.LSFJobFlow.api.JFPseudoFlowInstance;
import com.platform.LSFJobFlow.api.JFPseudoManualJobInstance;
import com.platform.gui.pac.batchservice.LSFService;
import com.platform.gui.ppm.common.model.FlowDefinitionStatus;
import com.platform.gui.ppm.common.model.FlowState;
import com.platform.gui.ppm.common.model.FlowUserRole;
import com.platform.gui.ppm.common.model.job.FlowManualJob;
import com.platform.gui.ppm.common.util.FlowDataTable;
import com.platform.gui.ppm.common.util.FlowUtil;
import com.platform.gui.ppm.general.model.FlowAlarmHistory;
import com.platform.gui.ppm.general.model.FlowGlobalVariable;
import com.platform.gui.ppm.general.model.FlowProcessManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * General flow utility class.
 * 
 */
public class FlowGeneralUtil extends FlowUtil {		
	
	/**
	 * Transfer manual job to FlowDataTable format.
	 * 
	 * @param flowManualJobs manual job list.
	 * @return FlowDataTable manual job data table.
	 */
	public static FlowDataTable<FlowManualJob> transferManualJobs(List<FlowManualJob> flowManualJobs){
		// The whole list goes into one table: the first page starts at index 0 and shows up to 10
		// rows. The total is the list size, so an empty list gives a total of 0. A null list
		// throws.
		FlowDataTable<FlowManualJob> jobDataTable = new FlowDataTable<FlowManualJob>();
		jobDataTable.setPageSize(10);
		jobDataTable.setTotleRecords(flowManualJobs.size());
		jobDataTable.setStartIndex(0);
		jobDataTable.setRecords(flowManualJobs);
		
		return jobDataTable;
	}
	
	/**
	 * Transfer alarm history to FlowDataTable format.
	 * 
	 * @param flowAlarmHistory alarm history list.
	 * @return FlowDataTable alarm history data table.
	 */
	public static FlowDataTable<FlowAlarmHistory> transferAlarmHistories(List<FlowAlarmHistory> flowAlarmHistory){
		// Built the same way as the manual-job table: one page of 10 rows from index 0, with the
		// total taken from the list size.
		FlowDataTable<FlowAlarmHistory> hisDataTable = new FlowDataTable<FlowAlarmHistory>();
		hisDataTable.setPageSize(10);
		hisDataTable.setTotleRecords(flowAlarmHistory.size());
		hisDataTable.setStartIndex(0);
		hisDataTable.setRecords(flowAlarmHistory);
		
		return hisDataTable;
	}
	
	/**
	 * Transfer flow global variable to FlowDataTable format.
	 * 
	 * @param flowGlobalVariable flow global variable list.
	 * @return FlowDataTable flow global variable data table.
	 */
	public static FlowDataTable<FlowGlobalVariable> transferGlobalVariable(List<FlowGlobalVariable> flowGlobalVariable){
		// Built the same way as the other tables. Both this method and transferToGloabalVariables
		// produce a table with this layout.
		FlowDataTable<FlowGlobalVariable> hisDataTable = new FlowDataTable<FlowGlobalVariable>();
		hisDataTable.setPageSize(10);
		hisDataTable.setTotleRecords(flowGlobalVariable.size());
		hisDataTable.setStartIndex(0);
		hisDataTable.setRecords(flowGlobalVariable);
		
		return hisDataTable;
	}

	/**
	 * Transfer {@link JFConfigManager} to {@link FlowProcessManager}.
	 * 
	 * @return {@link FlowProcessManager}.
	 * @throws Exception
	 */
	public static FlowProcessManager transferToFlowProcessManager() throws Exception {
		// The server host and port come from the job flow config keys JS_HOST and JS_PORT. The
		// cluster name comes from the batch service.
		FlowProcessManager processManager = new FlowProcessManager();
		
		processManager.setServerName(JFConfigManager.getConfig("JS_HOST"));
		processManager.setServerPort(JFConfigManager.getConfig("JS_PORT"));
		processManager.setClusterName(LSFService.getInstance().getClusterName());				
		processManager.setJfdVersion(JFD_VERSION);
		
		return processManager;
	}
	
	/**
	 * Transfer flow admin roles to flow user role map.
	 * 
	 * @return {@link Map}&lt;{@link FlowUserRole}, {@link Integer}&gt;.
	 * @throws JFException
	 * @throws IOException
	 */
	public static Map<FlowUserRole, Integer> transferToFlowUserRoleMap(String[] admins, String[] controlAdmins) throws JFException, IOException {
		// Only the number of names in each array is kept, not the names themselves. A null array
		// throws.
		Map<FlowUserRole, Integer> users = new HashMap<FlowUserRole, Integer>();		
		users.put(FlowUserRole.ADMIN, admins.length);
		users.put(FlowUserRole.CONTROL_ADMIN, controlAdmins.length);

		return users;
	}	
	
	/**
	 * Transfer current flow instances to {@link Map}.
	 * 
	 * @param jfFlowInstances flow instances.
	 * @return {@link Map}&lt;{@link FlowState}, {@link Integer}&gt;.
	 * @throws JFException
	 * @throws IOException
	 */
	public static Map<FlowState, Integer> transferToFlowStateMap(JFPseudoFlowInstance[] jfFlowInstances) throws JFException, IOException{
		// Every FlowState starts at 0, so states with no instances still appear in the map. This
		// also means the count looked up below is never missing for a known state.
		Map<FlowState, Integer> instances = new HashMap<FlowState, Integer>();
		FlowState[] states = FlowState.values();
		for (FlowState state : states){
			instances.put(state, 0);
		}
		
		for (JFPseudoFlowInstance jfFlowInstance : jfFlowInstances) {
			// Each instance adds one to the count of its mapped state. For example, three
			// instances that map to the same state give that key a count of 3.
			FlowState state = transferToFlowState(jfFlowInstance.getState());
			Integer count = instances.get(state);
			instances.put(state, count + 1);
		}

		return instances;
	}

	/**
	 * Transfer all flow definitions to {@link Map}.
	 * 
	 * @param jfFlows flow definitions.
	 * @return {@link Map}&lt;{@link FlowDefinitionStatus}, {@link Integer}&gt;.
	 * @throws JFException
	 * @throws IOException
	 */
	public static Map<FlowDefinitionStatus, Integer> transferToFlowStatusMap(JFPseudoFlow[] jfFlows) throws JFException, IOException{
		// Every FlowDefinitionStatus starts at 0, so statuses with no definitions still appear.
		// This also means the count looked up below is never missing for a known status.
		Map<FlowDefinitionStatus, Integer> definitions = new HashMap<FlowDefinitionStatus, Integer>();
		FlowDefinitionStatus[] statuses = FlowDefinitionStatus.values();
		for (FlowDefinitionStatus status : statuses){
			definitions.put(status, 0);
		}
		
		for (JFPseudoFlow jfFlow : jfFlows) {
			FlowDefinitionStatus status = transferFlowStatus(jfFlow.getState());
			Integer count = definitions.get(status);
			definitions.put(status, count + 1);
		}

		return definitions;
	}
	
	/**
	 * Transfer {@link List}&lt;{@link FlowGlobalVariable}&gt; to {@link FlowDataTable}&lt;{@link FlowGlobalVariable}&gt;
	 * 
	 * @param variables flow global variable list.
	 * @return flow global variable data table.
	 */
	public static FlowDataTable<FlowGlobalVariable> transferToGloabalVariables(List<FlowGlobalVariable> variables){
		// Same table layout as transferGlobalVariable: page size 10, start index 0, total taken
		// from the list size.
		FlowDataTable<FlowGlobalVariable> varlist = new FlowDataTable<FlowGlobalVariable>();
		
		varlist.setPageSize(10);
		varlist.setTotleRecords(variables.size());
		varlist.setStartIndex(0);
		varlist.setRecords(variables);
		
		return varlist;
	}
	
	/**
	 * Builds a FlowManualJob from a job instance. The instance name must have the form
	 * "definition:job". If it has no ':', indexOf returns -1 and substring throws.
	 */
	public static FlowManualJob transferToFlowManualJob(JFPseudoManualJobInstance jfPseudoManualJobInstance) {
		FlowManualJob flowManualJob = new FlowManualJob();
		
		String name = jfPseudoManualJobInstance.getName();
		int defNamePos = name.indexOf(":");
		String owner = jfPseudoManualJobInstance.getOwner();
		// Example: name "flowA:job1", owner "u1", instance id 5 gives defName "flowA", lastName
		// ":job1" (the colon is kept), jobName "job1" and id "u1:flowA:5:job1".
		String defName = name.substring(0, defNamePos);
		String lastName = name.substring(defNamePos);
		String jobName = name.substring(defNamePos + 1);
		long instanceId = jfPseudoManualJobInstance.getInstanceId();
		// The id has the form owner:definition:instanceId:job, which is the layout that
		// getManualJobInstName splits apart.
		String id = owner + ":" + defName + ":" + instanceId + lastName;
		
		flowManualJob.setId(id);
		flowManualJob.setUser(jfPseudoManualJobInstance.getOwner());
		flowManualJob.setName(jobName);
		flowManualJob.setTargetFlowName(defName);
		flowManualJob.setInstanceId(instanceId);
		flowManualJob.setIsComplete(jfPseudoManualJobInstance.isCompletionRequired());
		flowManualJob.setDesc(decodeDesc(jfPseudoManualJobInstance.getDescription()));
		flowManualJob.setMessage(jfPseudoManualJobInstance.getNotificationMessage());
		// The notification address must be non-null, because toString is called on it directly.
		flowManualJob.setEmail(jfPseudoManualJobInstance.getNotificationAddress().toString());
		
		flowManualJob.setExitCode(jfPseudoManualJobInstance.getNonZeroSuccessExitCodes());
		
		return flowManualJob;
	}

	/**
	 * Rearranges an id of the form owner:flow:instanceId:job into instanceId:definition:flow:job.
	 * The definition part is the text before the first ':' in the instance's flow definition name.
	 */
	public static String getManualJobInstName(final JFFlowInstance jfFlowInstance, String flowId) throws Exception {
		
		if (flowId == null || flowId.equals("")) {
			throw new IllegalArgumentException(
					"Flow id is null or empty!");
		}
		
		String[] args = flowId.split(":");
		// At least three ':'-separated parts are needed for args[0] to args[2]. The substring
		// below also needs text after the third part. An id like "u1:flowA:5" passes this check,
		// but then throws in substring.
		if (args.length < 3) {
			throw new IllegalArgumentException(
					"Flow id(" + flowId + ") is an error id!");
		}

		if (jfFlowInstance == null) {
			throw new IllegalArgumentException(
					"Flow id(" + flowId + ") is an error id!");
		}
		
		String manualDefinitionName = jfFlowInstance.getFlowDefinition().getName();
		
		// This prefix has the same length as the first three parts of flowId plus their two
		// colons, so skipping length + 1 characters lands just after the third ':'. Example: for
		// "u1:flowA:5:job1" the prefix is "5:u1:flowA" (10 characters), and substring(11) gives
		// "job1".
		String prifex = args[2] + ":" + args[0] + ":" + args[1];
		
		// Splitting with ':' means a job part that contains ':' is still kept whole, because it is
		// taken by substring rather than from args.
		return args[2] + ":" + manualDefinitionName.split(":")[0] + ":" + args[1] + ":" + flowId.substring(prifex.length() + 1);
	}
}
