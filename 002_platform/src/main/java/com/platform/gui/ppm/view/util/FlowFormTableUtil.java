/*
 * Converts flow model objects into FlowFormTable and FlowDataTable structures that the
 * browser-side forms render. The models covered are job and flow definitions, dependencies,
 * trigger events, exception handlers, runtime attributes, versions and histories. Most methods
 * follow one pattern: build one list of keyed FlowFormTableItem values per form section, attach
 * each list to a named FlowFormTable, and wrap the array in a FlowMultiFormTable whose section
 * names match the form regions the page looks up. Dispatchers such as
 * transferToDefinitionFormTable, transferToDependencyFormTable and transferTriggerEventToJson pick
 * a builder by runtime type. Checkbox and radio states travel as small maps or FlowOptionItem
 * objects with "checked" and "disabled" flags, and all methods are static.
 */
package com.platform.gui.ppm.view.util;

import com.ibm.juno.core.serializer.SerializeException;
import com.platform.LSFJobFlow.api.JFTime;
import com.platform.gui.common.util.JSONUtil;
import com.platform.gui.ppm.common.model.FlowAlarm;
import com.platform.gui.ppm.common.model.FlowAlarmDetail;
import com.platform.gui.ppm.common.model.FlowAttributeOption;
import com.platform.gui.ppm.common.model.FlowComparison;
import com.platform.gui.ppm.common.model.FlowDateType;
import com.platform.gui.ppm.common.model.FlowFileTransfer;
import com.platform.gui.ppm.common.model.FlowHistory;
import com.platform.gui.ppm.common.model.FlowHostCondition;
import com.platform.gui.ppm.common.model.FlowHostType;
import com.platform.gui.ppm.common.model.FlowLimit;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowProcessing;
import com.platform.gui.ppm.common.model.FlowResource;
import com.platform.gui.ppm.common.model.FlowSubmit;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.FlowVersion;
import com.platform.gui.ppm.common.model.FlowVersions;
import com.platform.gui.ppm.common.model.dependency.impl.FlowArrayDependency;
import com.platform.gui.ppm.common.model.dependency.impl.FlowJobArrayDependency;
import com.platform.gui.ppm.common.model.dependency.impl.FlowJobDependency;
import com.platform.gui.ppm.common.model.dependency.impl.FlowSubFlowDependency;
import com.platform.gui.ppm.common.model.dependency.impl.FlowVariableEventDependency;
import com.platform.gui.ppm.common.model.dependency.type.FlowArrayDependencyType;
import com.platform.gui.ppm.common.model.dependency.type.FlowJobArrayDependencyType;
import com.platform.gui.ppm.common.model.dependency.type.FlowJobDependencyType;
import com.platform.gui.ppm.common.model.dependency.type.FlowSubFlowDependencyType;
import com.platform.gui.ppm.common.model.dependency.type.FlowVariableEventDependencyType;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvent;
import com.platform.gui.ppm.common.model.event.FlowVariableEvent;
import com.platform.gui.ppm.common.model.event.impl.FlowFileEvent;
import com.platform.gui.ppm.common.model.event.impl.FlowProxyEvent;
import com.platform.gui.ppm.common.model.event.impl.FlowProxyEventFlow;
import com.platform.gui.ppm.common.model.event.impl.FlowProxyEventJob;
import com.platform.gui.ppm.common.model.event.impl.FlowProxyEventJobArray;
import com.platform.gui.ppm.common.model.event.impl.FlowTimeEvent;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.common.model.exception.impl.FlowDefinitionExceptionHandling;
import com.platform.gui.ppm.common.model.exception.impl.FlowJobArrayExceptionHandling;
import com.platform.gui.ppm.common.model.exception.impl.FlowJobExceptionHandling;
import com.platform.gui.ppm.common.model.exception.type.FlowDefinitionExceptionHandlingType;
import com.platform.gui.ppm.common.model.exception.type.FlowExceptionActionType;
import com.platform.gui.ppm.common.model.exception.type.FlowJobArrayExceptionHandlingType;
import com.platform.gui.ppm.common.model.exception.type.FlowJobExceptionHandlingType;
import com.platform.gui.ppm.common.model.flow.FlowDynamicFlowArray;
import com.platform.gui.ppm.common.model.flow.FlowDynamicSubFlow;
import com.platform.gui.ppm.common.model.flow.FlowDynamicUpdateCondition;
import com.platform.gui.ppm.common.model.flow.FlowStaticFlowArray;
import com.platform.gui.ppm.common.model.flow.FlowStaticSubFlow;
import com.platform.gui.ppm.common.model.job.FlowJob;
import com.platform.gui.ppm.common.model.job.FlowJobArray;
import com.platform.gui.ppm.common.model.job.FlowJobArrayScript;
import com.platform.gui.ppm.common.model.job.FlowJobScript;
import com.platform.gui.ppm.common.model.job.FlowLocalJob;
import com.platform.gui.ppm.common.model.job.FlowManualJob;
import com.platform.gui.ppm.common.model.job.FlowOtherBatchJob;
import com.platform.gui.ppm.common.util.FlowComboxSelectItem;
import com.platform.gui.ppm.common.util.FlowDataTable;
import com.platform.gui.ppm.common.util.FlowFormRecord;
import com.platform.gui.ppm.common.util.FlowFormTable;
import com.platform.gui.ppm.common.util.FlowFormTableItem;
import com.platform.gui.ppm.common.util.FlowMultiFormTable;
import com.platform.gui.ppm.common.util.FlowOptionItem;
import com.platform.gui.ppm.common.util.FlowSelectItem;
import com.platform.gui.ppm.definition.model.FlowDefinition;
import com.platform.gui.ppm.general.model.FlowProxyLocation;
import com.platform.gui.ppm.instance.model.FlowRuntimeAttribute;
import com.platform.gui.ppm.instance.model.FlowRuntimeAttributeItem;
import com.platform.gui.ppm.instance.model.FlowRuntimeAttributeItemType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.log4j.Logger;
import org.apache.struts2.ActionSupport;

/**
 * get the whole information from the definition, transfer them to the js form
 * json object
 *
 */
public class FlowFormTableUtil {

	/**
	 * Shared by every static method here. JSON building failures, dependency combobox failures and
	 * exceptions passed to printExceptionMessage are logged through it, each with only its message
	 * text.
	 */
	private static Logger logger = Logger.getLogger(FlowFormTableUtil.class);

	/**
	 * transfer job history into data table
	 */
	public static FlowDataTable<FlowHistory> transferToHistoriesDataTable(List<FlowHistory> histories) {
		// Wraps the whole history list as a single page starting at index 0. With 25 histories the
		// table reports 25 total records and a page size of 10, and all 25 records are attached,
		// so paging is left to the client. A null list throws on size().
		FlowDataTable<FlowHistory> vDataTable = new FlowDataTable<FlowHistory>();
		vDataTable.setPageSize(10); // default pagesize is 10
		vDataTable.setTotleRecords(histories.size());
		vDataTable.setStartIndex(0);
		vDataTable.setRecords(histories);

		return vDataTable;
	}
	
	/**
	 * Picks the builder by runtime type, and the first matching instanceof wins. Where one model
	 * type extends another, the more specific check must stay above the general one: FlowJob is
	 * tested only after the job array, job script and local job types, and FlowAlarmDetail is
	 * tested before FlowAlarm. Any other type, including null, returns null, so callers must
	 * handle a missing form.
	 */
	public static FlowFormTable transferToDefinitionFormTable(FlowObject flowObj){
		if (flowObj instanceof FlowJobArray) {
			return transferToAttributeJobArrayGeneralFormTable((FlowJobArray)flowObj);
		} else if (flowObj instanceof FlowJobArrayScript) {
			return transferToAttributeJobArrayScriptGeneralFormTable((FlowJobArrayScript)flowObj);
		} else if (flowObj instanceof FlowJobScript) {
			return transferToAttributeJobScriptGeneralFormTable((FlowJobScript)flowObj);
		} else if (flowObj instanceof FlowLocalJob) {
			return transferToAttributeLocalJobGeneralFormTable((FlowLocalJob)flowObj);
		} else if (flowObj instanceof FlowJob) {
			return transferToFlowJobGeneralFormTable((FlowJob)flowObj);
		} else if (flowObj instanceof FlowDynamicFlowArray) {
			return transferToFlowDynamicFlowArrayGeneralFormTable((FlowDynamicFlowArray)flowObj);
		} else if (flowObj instanceof FlowDynamicSubFlow) {
			return transferToFlowDynamicSubFlowGeneralFormTable((FlowDynamicSubFlow)flowObj);
		} else if (flowObj instanceof FlowManualJob){
			return manualJobFormTable((FlowManualJob)flowObj);
		} else if (flowObj instanceof FlowAlarmDetail) {
			return transferToAlarmDetailFormTable((FlowAlarmDetail)flowObj);
		} else if (flowObj instanceof FlowAlarm) {
			return transferToAlarmFormTable((FlowAlarm)flowObj);
		} else if (flowObj instanceof FlowVariableEvent){
			return variableEvaluatorFormTable((FlowVariableEvent)flowObj);
		} else if (flowObj instanceof FlowStaticFlowArray) {
			return transferToFlowStaticFlowArrayFormTable((FlowStaticFlowArray)flowObj);
		} else if (flowObj instanceof FlowStaticSubFlow) {
			return transferToFlowStaticSubFlowFormTable((FlowStaticSubFlow)flowObj);
		} else if (flowObj instanceof FlowOtherBatchJob) {
			return transferToAttributeOtherBatchJobGeneralFormTable((FlowOtherBatchJob)flowObj);
		}
		return null;
	}
	


	/**
	 * transfer flow object to json object which will be used in UI form
	 */
	public static FlowFormTable transferToDynamicFlowGeneralFormTable(FlowObject flowObj) {
		// Handles only the two dynamic flow kinds. They map to the attribute-style builders (name,
		// description, working directory, variables and the stdout and stderr sections), not to
		// the general builders that transferToDefinitionFormTable uses for the same types. Any
		// other object gives null.
		if (flowObj instanceof FlowDynamicFlowArray) {
			return transferToFlowDynamicFlowArrayFormTable((FlowDynamicFlowArray) flowObj);
		} else if (flowObj instanceof FlowDynamicSubFlow) {
			return transferToFlowDynamicSubFlowFormTable((FlowDynamicSubFlow) flowObj);
		}
		return null;
	}
	
	public static FlowFormTable transferToDependencyFormTable(FlowObject flowObj){
		
		// Stays null when no branch matches, and that null is what callers receive for unsupported
		// dependency types.
		FlowFormTable formTable = null;
		
		if (flowObj instanceof FlowJobDependency) {	
			formTable = transferToJobDependencyFormTable((FlowJobDependency)flowObj);
		} else if(flowObj instanceof FlowJobArrayDependency) {
			formTable = transferToJobArrayDependencyFormTable((FlowJobArrayDependency)flowObj);
		} else if(flowObj instanceof FlowSubFlowDependency) {
			formTable = transferToStaticSubFlowDependencyFormTable((FlowSubFlowDependency)flowObj);
		}
		
		// This check and the next are separate if statements, not part of the chain above. When an
		// object is also a FlowArrayDependency or a FlowVariableEventDependency, the later
		// builder's result replaces whatever an earlier branch produced.
		if (flowObj instanceof FlowArrayDependency) {
			formTable = transferToStaticFlowArrayDependencyFormTable((FlowArrayDependency)flowObj);
		}
		
		if(flowObj instanceof FlowVariableEventDependency){
			formTable = transferToVariableEventDependencyFormTable((FlowVariableEventDependency)flowObj);
		}
		
		return formTable;
	}

	/**
	 * Builds six sections in a fixed order: general fields, input file, global stdout, global
	 * stderr, notification and run-as-user. The page finds each region by these names. The stdout
	 * and stderr sections each expose a file name and three checkbox states, all derived from
	 * string attributes on the job.
	 */
	public static FlowFormTable transferToFlowJobGeneralFormTable(FlowJob flowJob) {
		
		List<FlowFormTableItem> formTable1List = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> globalStdoutList = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> formTable3List = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> formTable4List = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> inputFileList = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> globalStderrList = new ArrayList<FlowFormTableItem>();
		
		FlowFormTable[] flowFormTableArray = new FlowFormTable[6];
		flowFormTableArray[0] = new FlowFormTable("myFormTableRows1");
		flowFormTableArray[1] = new FlowFormTable("inputFileFormTableRows");
		flowFormTableArray[2] = new FlowFormTable("globalStdoutFormTableRows");
		flowFormTableArray[3] = new FlowFormTable("globalStderrFormTableRows");
		flowFormTableArray[4] = new FlowFormTable("myFormTableRows4");
		flowFormTableArray[5] = new FlowFormTable("myFormTableRows5");
		
		// add name, command, loginshell, project, workingDir, env variables and exit code to the formTable1List 
		FlowFormTableItem[] ffts1 = new FlowFormTableItem[7];
		ffts1[0] = new FlowFormTableItem("name", flowJob.getName());
		ffts1[1] = new FlowFormTableItem("command", flowJob.getCommand());
		List<FlowOptionItem> loginShellItems = new ArrayList<FlowOptionItem>();
		// The fixed shell choices always come first, and the job's own shell is appended after
		// them so it shows even when it is not one of these. A job using "/bin/sh" therefore gets
		// that entry twice, and a job with no shell gets a second empty entry.
		String[] loginShellOptions= {"/bin/sh", "/bin/ksh", "/bin/csh", "/cmd", ""};
		String loginShell = flowJob.getLoginShell();
		for (int i =0; i <loginShellOptions.length; i++) {
			loginShellItems.add(new FlowOptionItem(loginShellOptions[i], loginShellOptions[i]));
		}
		FlowComboxSelectItem loginShellValue = null;
		// A null shell falls back to an empty default value, so the combobox still has a selection
		// that matches one of its entries.
		if (loginShell != null) {
			loginShellItems.add(new FlowOptionItem(loginShell, loginShell));
			loginShellValue = new FlowComboxSelectItem(true, loginShell, loginShellItems);
		} else {
			loginShellItems.add(new FlowOptionItem("", ""));
			loginShellValue = new FlowComboxSelectItem(true, "", loginShellItems);
		}
		ffts1[2] = new FlowFormTableItem("loginShell", loginShellValue);
		ffts1[3] = new FlowFormTableItem("partProject", flowJob.getPartProject());
		ffts1[4] = new FlowFormTableItem("workingDir", flowJob.getWorkingDir());
		ffts1[5] = new FlowFormTableItem("envVariables", flowJob.getEnvVariables());
		ffts1[6] = new FlowFormTableItem("exitCode", flowJob.getExitCode());
		for(int i =0; i< ffts1.length; i++){
			formTable1List.add(ffts1[i]);
		}
		flowFormTableArray[0].setRecords(formTable1List);
		
		// input file
		FlowFormTableItem inputFormItem = new FlowFormTableItem("inputFile", flowJob.getInputFile());
		inputFileList.add(inputFormItem);		
		flowFormTableArray[1].setRecords(inputFileList);
		
		Map<String, Boolean> stdoutOverrideValue = new HashMap<String, Boolean>();
		String stdoutFileName = "";
		// Override counts as on unless the attribute is exactly "No", so a missing attribute also
		// counts as on. Only in that case is the output file name read, which means
		// getOutputFiles() must be non-null whenever StdoutOverride is not "No".
		if ("No".equals(flowJob.getAttribute("StdoutOverride"))) {
			stdoutOverrideValue.put("checked", false);
		} else {
			stdoutOverrideValue.put("checked", true);
			stdoutFileName = flowJob.getOutputFiles().getOutputFileName();
		}
		Map<String, Boolean> stdoutCreateYesValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stdoutCreateNoValue = new HashMap<String, Boolean>();
		// Create-Yes and Create-No are set as opposites. Trace: with StdoutOverride absent,
		// CreateStdout "Yes" and file name "out.log", override and Yes are checked and the name is
		// shown. The same job with an empty file name takes this branch and gets No. With override
		// set to "No" the name is still "", so this branch is always taken then.
		if ("No".equals(flowJob.getAttribute("CreateStdout"))|| "".equals(stdoutFileName)) {
			stdoutCreateYesValue.put("checked", false);
			stdoutCreateNoValue.put("checked", true);
			// Clearing the name keeps the file box empty whenever "No" is selected, even when the
			// job still carries a file name.
			stdoutFileName = "";
		} else {
			stdoutCreateYesValue.put("checked", true);
			stdoutCreateNoValue.put("checked", false);
		}
		FlowFormTableItem[] ffts2 = new FlowFormTableItem[4];
		ffts2[0] = new FlowFormTableItem("outputFile", stdoutFileName);
		ffts2[1] = new FlowFormTableItem("stdoutCreateNo", stdoutCreateNoValue);
		ffts2[2] = new FlowFormTableItem("stdoutCreateYes", stdoutCreateYesValue);
		ffts2[3] = new FlowFormTableItem("stdoutOverride", stdoutOverrideValue);
		for (int i =0; i<ffts2.length; i++) {
			globalStdoutList.add(ffts2[i]);
		}
		flowFormTableArray[2].setRecords(globalStdoutList);
		
		Map<String, Boolean> stderrOverrideValue = new HashMap<String, Boolean>();
		String stderrFileName = "";
		// Same rule as for stdout: override counts as on unless the attribute is exactly "No", and
		// the error file holder is read only in that case.
		if ("No".equals(flowJob.getAttribute("StderrOverride"))) {
			stderrOverrideValue.put("checked", false);
		} else {
			stderrOverrideValue.put("checked", true);
			stderrFileName = flowJob.getErrorFiles().getOutputFileName();
		}
		Map<String, Boolean> stderrCreateYesValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stderrCreateNoValue = new HashMap<String, Boolean>();
		// Trace: StderrOverride "No" leaves the name as "", so No is checked. With override on,
		// CreateStderr "Yes" and a non-empty name, Yes is checked and the name is kept.
		if ("No".equals(flowJob.getAttribute("CreateStderr"))|| "".equals(stderrFileName)) {
			stderrCreateYesValue.put("checked", false);
			stderrCreateNoValue.put("checked", true);
			stderrFileName = "";
		} else {
			stderrCreateYesValue.put("checked", true);
			stderrCreateNoValue.put("checked", false);
		}
		FlowFormTableItem[] fftsStderr = new FlowFormTableItem[4];
		fftsStderr[0] = new FlowFormTableItem("errorFile", stderrFileName);
		fftsStderr[1] = new FlowFormTableItem("stderrCreateNo", stderrCreateNoValue);
		fftsStderr[2] = new FlowFormTableItem("stderrCreateYes", stderrCreateYesValue);
		fftsStderr[3] = new FlowFormTableItem("stderrOverride", stderrOverrideValue);
		for (int i =0; i<fftsStderr.length; i++) {
			globalStderrList.add(fftsStderr[i]);
		}
		flowFormTableArray[3].setRecords(globalStderrList);
	
		//Notification table
		Map<String, Boolean> notifyWhenFlowValue = new HashMap<String, Boolean>();
		// The notification checkbox is always read-only here. It starts unchecked and becomes
		// checked only when a state mail condition exists, not merely when a notification object
		// exists.
		notifyWhenFlowValue.put("disabled", true);
		notifyWhenFlowValue.put("checked", false);
		if(flowJob.getNotification() != null){
			if (flowJob.getNotification().getStateMailCondition() != null) {
				notifyWhenFlowValue.put("checked", true);
				String stateMailCondition = flowJob.getNotification().getStateMailCondition().name();
				// Sends the enum constant name as the selected value with no option list, so the
				// page must supply the menu entries itself.
				FlowSelectItem stateMailConditionValue = new FlowSelectItem(true, stateMailCondition, null);
				formTable3List.add(new FlowFormTableItem("stateMailCondition", stateMailConditionValue));
			}
			// The e-mail address is sent whenever a notification exists, even without a mail
			// condition. The address field can therefore be filled while the checkbox stays
			// unchecked.
			formTable3List.add(new FlowFormTableItem("emailAddress", flowJob.getNotification().getEmailAddress()));
		}
		// Added after the optional condition and address items, so this item is always the last
		// record of the notification section.
		FlowFormTableItem notifyWhenFlow = new FlowFormTableItem("notifyWhenFlow", notifyWhenFlowValue);
		formTable3List.add(notifyWhenFlow);
		flowFormTableArray[4].setRecords(formTable3List);
		
		//run as user
		FlowFormTableItem fft14 = new FlowFormTableItem("runAsUser", flowJob.getRunAsUser());
		formTable4List.add(fft14);
		flowFormTableArray[5].setRecords(formTable4List);
		
		// The sections are passed in array order, which matches the order in which their names
		// were assigned above.
		FlowMultiFormTable allFlowTable = new FlowMultiFormTable(flowFormTableArray);
		return allFlowTable;
	}
	
	/**
	 * Produces two sections. The first holds three comboboxes (queue, profile and agreement), each
	 * offering fixed choices plus the value from the submit settings. The second holds the
	 * read-only on-hold checkbox.
	 */
	public static FlowFormTable transferToFlowJobSubmitFormTable(FlowSubmit flowSubmit){
		
		List<FlowFormTableItem> formTable1List = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> formTable2List = new ArrayList<FlowFormTableItem>();
		
		FlowFormTable[] flowFormTableArray = new FlowFormTable[2];
		flowFormTableArray[0] = new FlowFormTable("myFormTableRows1");
		flowFormTableArray[1] = new FlowFormTable("myFormTableRows2");
		
		// queue
		List<FlowOptionItem> queueItems = new ArrayList<FlowOptionItem>();
		// Starts with "use default" selected and no menu. The menu is filled in below, and so is
		// the selected value when a queue is set.
		FlowComboxSelectItem queueValue = new FlowComboxSelectItem(true, "use default", null);
		String[] queueOptions = { "use default", "owners", "priority", "night", "chkpnt_rerun_queue", "short", "license", "normal", "idle" };
		String queue = flowSubmit.getQueues();
		for (int i = 0; i < queueOptions.length; i++) {
			queueItems.add(new FlowOptionItem(queueOptions[i], queueOptions[i]));
		}
		if (queue != null) {
			// The submitted queue is appended after the fixed names and made the default, so a
			// queue missing from the list still shows. A listed queue such as "night" then appears
			// twice in the menu.
			queueItems.add(new FlowOptionItem(queue, queue));
			queueValue.setDefaultValue(queue);
		}
		queueValue.setMenu(queueItems);

		FlowFormTableItem queueCombobox = new FlowFormTableItem("queue", queueValue);
		formTable1List.add(queueCombobox);

		// profile
		List<FlowOptionItem> profileItems = new ArrayList<FlowOptionItem>();
		// Profile and agreement follow the same pattern as the queue, with "use_none" as the only
		// fixed choice. A null value keeps "use_none" selected and adds nothing to the menu.
		FlowComboxSelectItem profileValue = new FlowComboxSelectItem(true,  "use_none", null);
		String[] profileOptions = {"use_none"};
		String profile = flowSubmit.getProfile();
		for (int i = 0; i < profileOptions.length; i++) {
			profileItems.add(new FlowOptionItem(profileOptions[i],profileOptions[i]));
		}
		if (profile != null) {
			profileItems.add(new FlowOptionItem(profile, profile));
			profileValue.setDefaultValue(profile);
		}
		profileValue.setMenu(profileItems);
		FlowFormTableItem profileCombobox = new FlowFormTableItem("profile",profileValue);
		formTable1List.add(profileCombobox);

		//Agreement
		List<FlowOptionItem> agreementItems = new ArrayList<FlowOptionItem>();
		FlowComboxSelectItem agreementValue = new FlowComboxSelectItem(true,  "use_none", null);
		String[] agreementOptions = {"use_none"};
		String agreement = flowSubmit.getAgreement();
		for (int i = 0; i < agreementOptions.length; i++) {
			agreementItems.add(new FlowOptionItem(agreementOptions[i],agreementOptions[i]));
		}
		if (agreement != null) {
			agreementItems.add(new FlowOptionItem(agreement, agreement));
			agreementValue.setDefaultValue(agreement);
		}
		agreementValue.setMenu(agreementItems);
		FlowFormTableItem agreementCombobox = new FlowFormTableItem("agreement",agreementValue);
		formTable1List.add(agreementCombobox);

		flowFormTableArray[0].setRecords(formTable1List);
		
		//on hold
		Map<String, Boolean> onHoldValue = new HashMap<String, Boolean>();
		onHoldValue.put("checked", false);
		// Treats a null on-hold flag as false. The null test comes first so that a null Boolean is
		// never unboxed.
		if(flowSubmit.getOnHold() != null && flowSubmit.getOnHold()){
			onHoldValue.put("checked", true);
		}
		onHoldValue.put("disabled", true);
		
		FlowFormTableItem onHold = new FlowFormTableItem("onHold", onHoldValue);
		formTable2List.add(onHold);
		flowFormTableArray[1].setRecords(formTable2List);
		
		FlowMultiFormTable allFlowTable = new FlowMultiFormTable(flowFormTableArray);
		return allFlowTable;
		
	}

	/**
	 * Builds five sections: host placement, processor range, user priority, user group and
	 * pre-command. The ActionSupport is used only to look up the localized "none selected" label.
	 * With a null processing object all five sections are still returned, but none of them has
	 * records set.
	 */
	public static FlowFormTable transferToFlowProcessingFormTable(ActionSupport actionSupport, FlowProcessing flowProcessing) {
		
		List<FlowFormTableItem> formTable1List = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> formTable2List = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> formTable3List = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> formTable4List = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> formTable5List = new ArrayList<FlowFormTableItem>();
		
		FlowFormTable[] flowFormTableArray = new FlowFormTable[5];
		flowFormTableArray[0] = new FlowFormTable("myFormTableRows1");
		flowFormTableArray[1] = new FlowFormTable("myFormTableRows2");
		flowFormTableArray[2] = new FlowFormTable("myFormTableRows3");
		flowFormTableArray[3] = new FlowFormTable("myFormTableRows4");
		flowFormTableArray[4] = new FlowFormTable("myFormTableRows5");
		
		if(flowProcessing!=null){

			// All four host checkboxes are read-only. Run-on-host starts checked and stays checked
			// on every path; the other three start unchecked and may be switched on below.
			Map<String, Boolean> runOnHostValue = new HashMap<String, Boolean>();
			runOnHostValue.put("checked", true);
			runOnHostValue.put("disabled", true);
			Map<String, Boolean> sameHostValue = new HashMap<String, Boolean>();
			sameHostValue.put("checked", false);
			sameHostValue.put("disabled", true);
			Map<String, Boolean> exclusiveHostValue = new HashMap<String, Boolean>();
			exclusiveHostValue.put("disabled", true);
			exclusiveHostValue.put("checked", false);
			Map<String, Boolean> runUnavailableValue = new HashMap<String, Boolean>();
			runUnavailableValue.put("disabled", true);
			runUnavailableValue.put("checked", false);

			List<FlowHostCondition> hostConditions = new ArrayList<FlowHostCondition>();
			if(flowProcessing.getHostRequirement()!=null){
				FlowHostType hostType = flowProcessing.getHostRequirement().getHostType();
				// A SPECIAL_HOST requirement offers a run-on-hosts combobox and reads the
				// exclusive and rerun-unavailable conditions. Any other host type is shown as a
				// same-host requirement, with the host name as its only option.
				if (hostType == FlowHostType.SPECIAL_HOST) {
					runOnHostValue.put("checked", true);
					List<FlowOptionItem> runOnHostsItems = new ArrayList<FlowOptionItem>();
					String hostName = flowProcessing.getHostRequirement().getHostName();
					// With no host name the combobox holds one localized "none selected" option.
					// Its value is the fixed key "none_selected", which is also the selected
					// value, so the page always has something to display.
					if (hostName != null) {
						runOnHostsItems.add(new FlowOptionItem(hostName, hostName));
						FlowComboxSelectItem runOnHostsValue = new FlowComboxSelectItem(true, hostName, runOnHostsItems);
						FlowFormTableItem runOnHostsCombobox = new FlowFormTableItem("runOnHosts", runOnHostsValue);
						formTable1List.add(runOnHostsCombobox);
					} else {
						String text = actionSupport.getText("ppm.flow.view.processing.noneSelected");
						runOnHostsItems.add(new FlowOptionItem(text, "none_selected"));
						FlowComboxSelectItem runOnHostsValue = new FlowComboxSelectItem(true, "none_selected", runOnHostsItems);
						FlowFormTableItem runOnHostsCombobox = new FlowFormTableItem("runOnHosts", runOnHostsValue);
						formTable1List.add(runOnHostsCombobox);
					}
					if (flowProcessing.getHostRequirement().getHostCondition()!=null) {
						hostConditions = flowProcessing.getHostRequirement().getHostCondition();
						// Conditions are matched by enum constant name. Other condition names are
						// ignored, and a duplicate condition just sets the same flag again.
						for (int i = 0; i < hostConditions.size(); i++) {
							if ("EXCLUSIVE_HOST".equals(hostConditions.get(i).name())) {
								exclusiveHostValue.put("checked", true);
							}
							if ("RERUN_UNAVAILABLE".equals(hostConditions.get(i).name())) {
								runUnavailableValue.put("checked", true);
							}
						}
					}
				} else {
					sameHostValue.put("checked", true);
					List<FlowOptionItem> sameHostsItems = new ArrayList<FlowOptionItem>();
					String hostDependent = flowProcessing.getHostRequirement().getHostName();
					// The host name is used without a null check, so a null name gives an option
					// with null text and value.
					sameHostsItems.add(new FlowOptionItem(hostDependent, hostDependent));
					FlowComboxSelectItem sameHostsValue = new FlowComboxSelectItem(true, hostDependent, sameHostsItems);
					FlowFormTableItem sameHostsCombobox = new FlowFormTableItem("sameHosts", sameHostsValue);
					formTable1List.add(sameHostsCombobox);
				}
			}
			
			// These four checkbox items are always added after the optional host combobox, so the
			// host section holds four or five records.
			FlowFormTableItem runOnHost = new FlowFormTableItem("runOnHost", runOnHostValue);
			formTable1List.add(runOnHost);

			FlowFormTableItem sameHost = new FlowFormTableItem("sameHost", sameHostValue);
			formTable1List.add(sameHost);

			FlowFormTableItem exclusiveHost = new FlowFormTableItem("exclusiveHost", exclusiveHostValue);
			FlowFormTableItem runUnavailable = new FlowFormTableItem("runUnavailable", runUnavailableValue);

			formTable1List.add(exclusiveHost);
			formTable1List.add(runUnavailable);
			flowFormTableArray[0].setRecords(formTable1List);

			// minProcessors and maxProcessors
			formTable2List.add(new FlowFormTableItem("minProcessors",flowProcessing.getMinProcessors()));
			// Min and max processors are passed as returned, without checking that the minimum is
			// not above the maximum.
			formTable2List.add(new FlowFormTableItem("maxProcessors",flowProcessing.getMaxProcessors()));
			flowFormTableArray[1].setRecords(formTable2List);
			
			// user priority
			formTable3List.add(new FlowFormTableItem("userPriority", flowProcessing.getUserPriority()));
			flowFormTableArray[2].setRecords(formTable3List);
			
			// user group
			formTable4List.add(new FlowFormTableItem("userGroup", flowProcessing.getUserGroup()));
			flowFormTableArray[3].setRecords(formTable4List);
			
			//pre-command
			formTable5List.add(new FlowFormTableItem("preCommand", flowProcessing.getPreCommand()));
			flowFormTableArray[4].setRecords(formTable5List);
		}

		FlowMultiFormTable allFlowTable = new FlowMultiFormTable(flowFormTableArray);
		return allFlowTable;
	}

	/**
	 * Returns a single section named "myFormTableRows". With a null resource the section gets an
	 * empty record list rather than no list.
	 */
	public static FlowFormTable transferToFlowResourcesFormTable(
			FlowResource flowResource) {
		List<FlowFormTableItem> formTableList = new ArrayList<FlowFormTableItem>();
		FlowFormTable flowTable = new FlowFormTable("myFormTableRows");
		
		// add expression to the formTableList 
		if(flowResource != null){
			formTableList.add(new FlowFormTableItem("expression", flowResource.getExpression()));
		}
		flowTable.setRecords(formTableList);
		
		return flowTable;
	}

	/**
	 * Splits limits into host limits, which appear only when set, and job limits, which are always
	 * listed even when their values are null. The limit object itself must be non-null, since it
	 * is dereferenced at once.
	 */
	public static FlowFormTable transferToFlowLimitsFormTable(
			FlowLimit flowLimit) {
		List<FlowFormTableItem> hostLimitsList = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> jobLimitsList = new ArrayList<FlowFormTableItem>();
		FlowFormTable[] flowFormTableArray = new FlowFormTable[2];
		flowFormTableArray[0] = new FlowFormTable("hostLimitsForm");
		flowFormTableArray[1] = new FlowFormTable("jobLimitsForm");
		
		//Host limit
		if(flowLimit.getHost() != null){
			// The host limit is shown as a select whose only option and selected value are the
			// limit itself, so the page shows the current value without a list of alternatives.
			FlowOptionItem hostOptionItem = new FlowOptionItem(flowLimit.getHost(), flowLimit.getHost());
			List<FlowOptionItem> optionList = new ArrayList<FlowOptionItem>();
			optionList.add(hostOptionItem);
			FlowSelectItem flowFormTableSelectItem = new FlowSelectItem(true, flowLimit.getHost(), optionList);
			hostLimitsList.add(new FlowFormTableItem("hostNameOrModel", flowFormTableSelectItem));
		}
		
		if(flowLimit.getMaxCpuTime() != null){
			// CPU time and run time each become an hours field and a minutes field read from the
			// same time object. A missing time drops both fields rather than sending zeros.
			hostLimitsList.add(new FlowFormTableItem("maxCpuHours", flowLimit.getMaxCpuTime().getHours()));
			hostLimitsList.add(new FlowFormTableItem("maxCpuMinutes", flowLimit.getMaxCpuTime().getMinutes()));
		}
		
		if(flowLimit.getMaxRunTime() != null){
			hostLimitsList.add(new FlowFormTableItem("maxRunHours", flowLimit.getMaxRunTime().getHours()));
			hostLimitsList.add(new FlowFormTableItem("maxRunMinutes", flowLimit.getMaxRunTime().getMinutes()));
		}
		
		flowFormTableArray[0].setRecords(hostLimitsList);
		
		//Job limits
		jobLimitsList.add(new FlowFormTableItem("maximumFile", flowLimit.getMaxFileSize()));
		jobLimitsList.add(new FlowFormTableItem("maximumCoreFile", flowLimit.getMaxCoreFileSize()));
		jobLimitsList.add(new FlowFormTableItem("maximumMemory", flowLimit.getMaxMemorySize()));
		jobLimitsList.add(new FlowFormTableItem("maximumData", flowLimit.getMaxDataSize()));
		jobLimitsList.add(new FlowFormTableItem("maximumStack", flowLimit.getMaxStackSize()));
		flowFormTableArray[1].setRecords(jobLimitsList);
		
		FlowMultiFormTable allFlowTable = new FlowMultiFormTable(flowFormTableArray);
		
		return allFlowTable;
	}

	/**
	 * Returns three sections. The file location and operation sections are sent with empty record
	 * lists, and only the expressions section carries data.
	 */
	public static FlowFormTable transferToFlowFileTransferFormTable(
			FlowFileTransfer flowFileTransfer) {
		
		List<FlowFormTableItem> fileLocationList = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> operationList = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> expressionsList = new ArrayList<FlowFormTableItem>();
		FlowFormTable[] flowFormTableArray = new FlowFormTable[3];
		flowFormTableArray[0] = new FlowFormTable("fileLocationForm");
		flowFormTableArray[1] = new FlowFormTable("operationForm");
		flowFormTableArray[2] = new FlowFormTable("expressionsForm");
		flowFormTableArray[0].setRecords(fileLocationList);
		
		FlowOptionItem operationOptionItem = new FlowOptionItem();
		operationOptionItem.setChecked(true);
		flowFormTableArray[1].setRecords(operationList);
		
		List<FlowOptionItem> expressionsOptionList = new ArrayList<FlowOptionItem>();
		// Each expression becomes an option whose text and value are the same string. A null
		// transfer gives an empty option list, but a non-null transfer needs a non-null expression
		// list for the loop.
		if(flowFileTransfer != null){
			List<String> expressions = flowFileTransfer.getExpressions();
			for (String expression : expressions) {
				expressionsOptionList.add(new FlowOptionItem(expression, expression));
			}
		}
		
		// No value is preselected; the expressions are only displayed as a list.
		FlowSelectItem flowFormTableSelectItem = new FlowSelectItem(true, null, expressionsOptionList);
		expressionsList.add(new FlowFormTableItem("expressions", flowFormTableSelectItem));
		flowFormTableArray[2].setRecords(expressionsList);
		
		FlowMultiFormTable allFlowTable = new FlowMultiFormTable(flowFormTableArray);
		
		return allFlowTable;
	}
	
	/**
	 * Wraps the description, which may be null, as the single item of one section.
	 */
	public static FlowFormTable transferToFlowDescriptionFormTable(String flowDesc) {
		List<FlowFormTableItem> formTableList = new ArrayList<FlowFormTableItem>();
		FlowFormTable flowTable = new FlowFormTable("myFormTableRows");
		formTableList.add( new FlowFormTableItem("description", flowDesc));
		flowTable.setRecords(formTableList);
		return flowTable;
	}

	/**
	 * transfer flow object to json object which will be used in UI form
	 */
	public static FlowFormTable transferToAttributeJobArrayGeneralFormTable(FlowJobArray jobArray) {

		// Mirrors the FlowJob builder, with three differences: it adds the index expression, omits
		// the exit code, and orders the sections differently. The order is general, stdout,
		// stderr, notification, run-as-user, and then input file last in slot 5.
		List<FlowFormTableItem> formTable1List = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> globalStdoutList = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> formTable3List = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> formTable4List = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> globalStderrList = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> inputFileList = new ArrayList<FlowFormTableItem>();

		FlowFormTable[] flowFormTableArray = new FlowFormTable[6];
		flowFormTableArray[0] = new FlowFormTable("myFormTableRows1");
		flowFormTableArray[1] = new FlowFormTable("globalStdoutFormTableRows");
		flowFormTableArray[2] = new FlowFormTable("globalStderrFormTableRows");
		flowFormTableArray[3] = new FlowFormTable("myFormTableRows4");
		flowFormTableArray[4] = new FlowFormTable("myFormTableRows5");
		flowFormTableArray[5] = new FlowFormTable("inputFileFormTableRows");
		
		// add name, index expression, command, loginshell, project, workingDir and env variables to the formTable1List 
		FlowFormTableItem[] ffts1 = new FlowFormTableItem[7];
		ffts1[0] = new FlowFormTableItem("name", jobArray.getName());
		ffts1[1] = new FlowFormTableItem("indexExpression", jobArray.getIndexExpression());
		ffts1[2] = new FlowFormTableItem("command", jobArray.getCommand());
		 
		List<FlowOptionItem> loginShellItems = new ArrayList<FlowOptionItem>();
		// Unlike the plain job builder there is no empty fixed choice. A null shell is passed
		// straight through as the combobox default, with no extra option added.
		String[] loginShellOptions = { "/bin/sh", "/bin/ksh", "/bin/csh", "/cmd" };
		String loginShell = jobArray.getLoginShell();
		for (int i = 0; i < loginShellOptions.length; i++) {
			loginShellItems.add(new FlowOptionItem(loginShellOptions[i],loginShellOptions[i]));
		}
		if (loginShell != null) {
			loginShellItems.add(new FlowOptionItem(loginShell, loginShell));
		}
		FlowComboxSelectItem loginShellValue = new FlowComboxSelectItem(true,loginShell, loginShellItems);
		
		ffts1[3] = new FlowFormTableItem("loginShell", loginShellValue);
		ffts1[4] = new FlowFormTableItem("partProject", jobArray.getPartProject());
		ffts1[5] = new FlowFormTableItem("workingDir", jobArray.getWorkingDir());
		ffts1[6] = new FlowFormTableItem("envVariables", jobArray.getEnvVariables());
			
		for (int i = 0; i < ffts1.length; i++) {
			formTable1List.add(ffts1[i]);
		}
		flowFormTableArray[0].setRecords(formTable1List);

		// input file
		FlowFormTableItem inputFormItem = new FlowFormTableItem("inputFile", jobArray.getInputFile());
		inputFileList.add(inputFormItem);		
		flowFormTableArray[5].setRecords(inputFileList);
		
		Map<String, Boolean> stdoutOverrideValue = new HashMap<String, Boolean>();
		String stdoutFileName = "";
		// Uses the same override and create rules as the FlowJob builder. Override counts as on
		// unless the attribute is "No", and "No" is selected whenever create is "No" or the file
		// name is empty.
		if ("No".equals(jobArray.getAttribute("StdoutOverride"))) {
			stdoutOverrideValue.put("checked", false);
		} else {
			stdoutOverrideValue.put("checked", true);
			stdoutFileName = jobArray.getOutputFiles().getOutputFileName();
		}
		Map<String, Boolean> stdoutCreateYesValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stdoutCreateNoValue = new HashMap<String, Boolean>();
		if ("No".equals(jobArray.getAttribute("CreateStdout"))|| "".equals(stdoutFileName)) {
			stdoutCreateYesValue.put("checked", false);
			stdoutCreateNoValue.put("checked", true);
			stdoutFileName = "";
		} else {
			stdoutCreateYesValue.put("checked", true);
			stdoutCreateNoValue.put("checked", false);
		}
		FlowFormTableItem[] ffts2 = new FlowFormTableItem[4];
		ffts2[0] = new FlowFormTableItem("outputFile", stdoutFileName);
		ffts2[1] = new FlowFormTableItem("stdoutCreateNo", stdoutCreateNoValue);
		ffts2[2] = new FlowFormTableItem("stdoutCreateYes", stdoutCreateYesValue);
		ffts2[3] = new FlowFormTableItem("stdoutOverride", stdoutOverrideValue);
		for (int i = 0; i < ffts2.length; i++) {
			globalStdoutList.add(ffts2[i]);
		}
		flowFormTableArray[1].setRecords(globalStdoutList);

		Map<String, Boolean> stderrOverrideValue = new HashMap<String, Boolean>();
		String stderrFileName = "";
		if ("No".equals(jobArray.getAttribute("StderrOverride"))) {
			stderrOverrideValue.put("checked", false);
		} else {
			stderrOverrideValue.put("checked", true);
			stderrFileName = jobArray.getErrorFiles().getOutputFileName();
		}
		Map<String, Boolean> stderrCreateYesValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stderrCreateNoValue = new HashMap<String, Boolean>();
		if ("No".equals(jobArray.getAttribute("CreateStderr"))|| "".equals(stderrFileName)) {
			stderrCreateYesValue.put("checked", false);
			stderrCreateNoValue.put("checked", true);
			stderrFileName = "";
		} else {
			stderrCreateYesValue.put("checked", true);
			stderrCreateNoValue.put("checked", false);
		}
		FlowFormTableItem[] fftsStderr = new FlowFormTableItem[4];
		fftsStderr[0] = new FlowFormTableItem("errorFile", stderrFileName);
		fftsStderr[1] = new FlowFormTableItem("stderrCreateNo", stderrCreateNoValue);
		fftsStderr[2] = new FlowFormTableItem("stderrCreateYes", stderrCreateYesValue);
		fftsStderr[3] = new FlowFormTableItem("stderrOverride", stderrOverrideValue);
		for (int i = 0; i < fftsStderr.length; i++) {
			globalStderrList.add(fftsStderr[i]);
		}
		flowFormTableArray[2].setRecords(globalStderrList);

		// get the notification from job array
		FlowOptionItem notification = new FlowOptionItem(null, "notificationCheck");
		// The notification here is a FlowOptionItem, not the checked/disabled map used for plain
		// jobs, so the page reads a different shape for this section. It is read-only and becomes
		// checked whenever a notification object exists.
		notification.setDisabled(true);
		if (jobArray.getNotification() != null) {
			notification.setChecked(true);
			// The mail condition enum is passed as it is, not by name. The condition and address
			// items both come before the checkbox item in the section.
			FlowFormTableItem fft12 = new FlowFormTableItem("stateMailCondition", jobArray.getNotification().getStateMailCondition());
			FlowFormTableItem fft13 = new FlowFormTableItem("emailAddress", jobArray.getNotification().getEmailAddress());

			formTable3List.add(fft12);
			formTable3List.add(fft13);

		}
		FlowFormTableItem fft11 = new FlowFormTableItem("notificationCheck", notification);
		formTable3List.add(fft11);
		flowFormTableArray[3].setRecords(formTable3List);

		// get the run as user from job array
		FlowFormTableItem fft14 = new FlowFormTableItem("runAsUser", jobArray.getRunAsUser());
		formTable4List.add(fft14);
		flowFormTableArray[4].setRecords(formTable4List);

		FlowMultiFormTable allFlowTable = new FlowMultiFormTable(flowFormTableArray);
		return allFlowTable;
	}

	/**
	 * transfer flow object to json object which will be used in UI form
	 */
	public static FlowFormTable transferToAttributeJobScriptGeneralFormTable(FlowJobScript jobScript) {

		// Job scripts get only two sections: the general fields, where the script file takes the
		// place of a command, and run-as-user. No stdout, stderr or notification sections are
		// built.
		List<FlowFormTableItem> formTable1List = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> formTable2List = new ArrayList<FlowFormTableItem>();

		FlowFormTable[] flowFormTableArray = new FlowFormTable[2];
		flowFormTableArray[0] = new FlowFormTable("myFormTableRows1");
		flowFormTableArray[1] = new FlowFormTable("myFormTableRows2");

		FlowFormTableItem[] fft1 = new FlowFormTableItem[5];
		fft1[0] = new FlowFormTableItem("name", jobScript.getName());
		fft1[1] = new FlowFormTableItem("file", jobScript.getFile());
		fft1[2] = new FlowFormTableItem("workingDir", jobScript.getWorkingDir());
		fft1[3] = new FlowFormTableItem("envVariables", jobScript.getEnvVariables());
		fft1[4] = new FlowFormTableItem("exitCode", jobScript.getExitCode());

		for (int i = 0; i < fft1.length; i++) {
			formTable1List.add(fft1[i]);
		}
		flowFormTableArray[0].setRecords(formTable1List);

		flowFormTableArray[0].setRecords(formTable1List);

		FlowFormTableItem fft5 = new FlowFormTableItem("runAsUser", jobScript.getRunAsUser());
		formTable2List.add(fft5);
		flowFormTableArray[1].setRecords(formTable2List);

		FlowMultiFormTable allFlowTable = new FlowMultiFormTable(flowFormTableArray);
		return allFlowTable;
	}

	/**
	 * transfer flow object to json object which will be used in UI form
	 */
	public static FlowFormTable transferToAttributeJobArrayScriptGeneralFormTable(FlowJobArrayScript jobArrayScript) {

		// Same two-section layout as for job scripts, with the index expression in the place the
		// job script uses for the exit code.
		List<FlowFormTableItem> formTable1List = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> formTable2List = new ArrayList<FlowFormTableItem>();

		FlowFormTable[] flowFormTableArray = new FlowFormTable[2];
		flowFormTableArray[0] = new FlowFormTable("myFormTableRows1");
		flowFormTableArray[1] = new FlowFormTable("myFormTableRows2");

		FlowFormTableItem[] fft1 = new FlowFormTableItem[5];
		fft1[0] = new FlowFormTableItem("name", jobArrayScript.getName());
		fft1[1] = new FlowFormTableItem("file", jobArrayScript.getFile());
		fft1[2] = new FlowFormTableItem("workingDir", jobArrayScript.getWorkingDir());
		fft1[3] = new FlowFormTableItem("envVariables", jobArrayScript.getEnvVariables());
		fft1[4] = new FlowFormTableItem("indexExpression", jobArrayScript.getIndexExpression());

		for (int i = 0; i < fft1.length; i++) {
			formTable1List.add(fft1[i]);
		}
		flowFormTableArray[0].setRecords(formTable1List);

		FlowFormTableItem fft5 = new FlowFormTableItem("runAsUser", jobArrayScript.getRunAsUser());
		formTable2List.add(fft5);
		flowFormTableArray[1].setRecords(formTable2List);

		FlowMultiFormTable allFlowTable = new FlowMultiFormTable(flowFormTableArray);
		return allFlowTable;
	}

	/**
	 * transfer flow object to json object which will be used in UI form
	 */
	public static FlowFormTable transferToFlowDynamicSubFlowGeneralFormTable(FlowDynamicSubFlow dynamicSubFlow) {
		// Builds four sections: the name, the target flow and update settings, the global stdout
		// settings and the global stderr settings. Output settings come from string attributes
		// rather than typed getters.
		List<FlowFormTableItem> formTable1List = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> formTable2List = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> globalStdoutAttrList = new ArrayList<FlowFormTableItem>();
        List<FlowFormTableItem> globalStderrAttrList = new ArrayList<FlowFormTableItem>();		// define the structure of FlowFormTable object
		
		FlowFormTable[] flowFormTableArray = new FlowFormTable[4];
		flowFormTableArray[0] = new FlowFormTable("myFormTableRowsUp");
		flowFormTableArray[1] = new FlowFormTable("myFormTableRowsDown");
		flowFormTableArray[2] = new FlowFormTable("globalStdoutRows");
		flowFormTableArray[3] = new FlowFormTable("globalStderrRows");
		
		/* name of the dynamic subflow
		 */
		FlowFormTableItem fft1 = new FlowFormTableItem("name", dynamicSubFlow.getName());

		formTable1List.add(fft1);
		flowFormTableArray[0].setRecords(formTable1List);

		/* target flow name, update condition radio options and input variables
		 */
		FlowSelectItem flowNameSelectValue = new FlowSelectItem(true, null, null);
		List<FlowOptionItem> slist = new ArrayList<FlowOptionItem>();
		// The target flow select starts with no value and no options. It is filled only when a
		// target flow name exists, with that name as both its single option and its value.
		if (dynamicSubFlow.getTargetFlowName() != null) {
			slist.add(new FlowOptionItem(dynamicSubFlow.getTargetFlowName(), dynamicSubFlow.getTargetFlowName()));
			flowNameSelectValue.setValue(dynamicSubFlow.getTargetFlowName());
			flowNameSelectValue.setData(slist);
		}
		FlowFormTableItem flowNameSelect = new FlowFormTableItem("flowName", flowNameSelectValue);
		formTable2List.add(flowNameSelect);
		
		FlowFormTableItem[] fft2 = new FlowFormTableItem[3]; 
		FlowOptionItem[] radioOption = new FlowOptionItem[3];
		// Each radio option carries an empty label and the update condition's string form as its
		// value, and all three are made read-only.
		radioOption[0] = new FlowOptionItem("", FlowDynamicUpdateCondition.DEFAULT_UPDATE.toString());
		radioOption[1] = new FlowOptionItem("", FlowDynamicUpdateCondition.AUTOMATIC_UPDATE.toString());
		radioOption[2] = new FlowOptionItem("", FlowDynamicUpdateCondition.MANUAL_UPDATE.toString());
		for (int i = 0; i < radioOption.length; i++) {
			radioOption[i].setDisabled(true);
		}
		// Only the radio matching the current condition is checked and stored in slot 1, under a
		// key numbered for that condition. With a null condition no radio item is stored.
		if (dynamicSubFlow.getUpdateCondition() == FlowDynamicUpdateCondition.DEFAULT_UPDATE) {
			radioOption[0].setChecked(true);
			fft2[1] = new FlowFormTableItem("updateCondition1", radioOption[0]);
		}
		if (dynamicSubFlow.getUpdateCondition() == FlowDynamicUpdateCondition.AUTOMATIC_UPDATE) {
			radioOption[1].setChecked(true);
			fft2[1] = new FlowFormTableItem("updateCondition2", radioOption[1]);
		}
		if (dynamicSubFlow.getUpdateCondition() == FlowDynamicUpdateCondition.MANUAL_UPDATE) {
			radioOption[2].setChecked(true);
			fft2[1] = new FlowFormTableItem("updateCondition3", radioOption[2]);
		}

		fft2[2] = new FlowFormTableItem("inputVariables", dynamicSubFlow.getInputVariables());

		for (int i = 0; i < fft2.length; i++) {
			formTable2List.add(fft2[i]);
		}

		flowFormTableArray[1].setRecords(formTable2List);

		/* dynamic subflow global stdout setting
		 */
		Map<String, Boolean> stdoutUseParentValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stdoutUseInsertValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stdoutOverrideValue = new HashMap<String, Boolean>();
		String stdoutDir = "";
		String stdoutFileName = "";
		boolean stdoutOverrided = false;
		stdoutUseParentValue.put("checked", false);
		stdoutUseInsertValue.put("checked", false);
		stdoutOverrideValue.put("checked", false);
		// The output source is a three-way choice. "ParentFlow" and "InsertedFlow" select
		// inheritance, and any other value, including a missing attribute, counts as overriding.
		// Overriding is the only case in which a file can be configured.
		if ("ParentFlow".equals(dynamicSubFlow.getAttribute("FlowUseStdoutFrom"))) {
			stdoutUseParentValue.put("checked", true);
		} else if ("InsertedFlow".equals(dynamicSubFlow.getAttribute("FlowUseStdoutFrom"))) {
			stdoutUseInsertValue.put("checked", true);
		} else {
			stdoutOverrideValue.put("checked", true);
			stdoutOverrided = true;
		}
		Map<String, Boolean> stdoutCreateYesValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stdoutCreateNoValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stdoutAutoIndexValue = new HashMap<String, Boolean>();
		// Create-Yes is possible only when overriding and FlowCreateStdout is not "No". Trace:
		// FlowUseStdoutFrom "ParentFlow" gives parent and No checked with an empty dir and name.
		// No source attribute plus FlowCreateStdout "Yes" gives override and Yes, with dir and
		// name read from FlowStdoutDir and FlowStdout.
		if ("No".equals(dynamicSubFlow.getAttribute("FlowCreateStdout")) || !stdoutOverrided) {
			stdoutCreateYesValue.put("checked", false);
			stdoutCreateNoValue.put("checked", true);
			stdoutAutoIndexValue.put("checked", false);			
		} else {
			stdoutCreateYesValue.put("checked", true);
			stdoutCreateNoValue.put("checked", false);
			// The casts expect these attributes to hold strings. A missing attribute puts null in
			// place of the "" default.
			stdoutDir = (String) dynamicSubFlow.getAttribute("FlowStdoutDir");
			stdoutFileName = (String) dynamicSubFlow.getAttribute("FlowStdout");
			// Auto-index is checked only for exactly "Yes". On the Yes path with any other value
			// the map gets no "checked" key at all; on the No path it is set to false.
			if ("Yes".equals(dynamicSubFlow.getAttribute("FlowStdoutAutoIndex"))) {
				stdoutAutoIndexValue.put("checked", true);
			} 
		}
		// Eight items: the file name, the create pair, the three source radios, auto-index and the
		// directory. The page finds them by key, so this order only affects record order.
		FlowFormTableItem[] fftsStdout = new FlowFormTableItem[8];
		fftsStdout[0] = new FlowFormTableItem("outputFile", stdoutFileName);
		fftsStdout[1] = new FlowFormTableItem("stdoutCreateNo", stdoutCreateNoValue);
		fftsStdout[2] = new FlowFormTableItem("stdoutCreateYes", stdoutCreateYesValue);
		fftsStdout[3] = new FlowFormTableItem("stdoutUseOverride", stdoutOverrideValue);
		fftsStdout[4] = new FlowFormTableItem("stdoutUseParent", stdoutUseParentValue); 
		fftsStdout[5] = new FlowFormTableItem("stdoutUseInsert", stdoutUseInsertValue);
		fftsStdout[6] = new FlowFormTableItem("stdoutAutoIndex", stdoutAutoIndexValue);
		fftsStdout[7] = new FlowFormTableItem("stdoutDir", stdoutDir);
		
		for (int i = 0; i < fftsStdout.length; i++) {
			globalStdoutAttrList.add(fftsStdout[i]);
		}
		flowFormTableArray[2].setRecords(globalStdoutAttrList);
		
		/* dynamic subflow global stderr setting
		 */
		Map<String, Boolean> stderrUseParentValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stderrUseInsertValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stderrOverrideValue = new HashMap<String, Boolean>();
		boolean stderrOverrided = false;
		String stderrDir = "";
		String stderrFileName = "";
		stderrUseParentValue.put("checked", false);
		stderrUseInsertValue.put("checked", false);
		stderrOverrideValue.put("checked", false);
		// Same three-way source choice as for stdout, read from the stderr attributes.
		if ("ParentFlow".equals(dynamicSubFlow.getAttribute("FlowUseStderrFrom"))) {
			stderrUseParentValue.put("checked", true);
		} else if ("InsertedFlow".equals(dynamicSubFlow.getAttribute("FlowUseStderrFrom"))) {
			stderrUseInsertValue.put("checked", true);
		} else {
			stderrOverrideValue.put("checked", true);
			stderrOverrided = true;
		}
		Map<String, Boolean> stderrCreateYesValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stderrCreateNoValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stderrAutoIndexValue = new HashMap<String, Boolean>();
		// Trace: FlowUseStderrFrom "InsertedFlow" gives inserted and No checked, with empty name
		// and dir. With no source attribute and FlowCreateStderr absent, Yes is checked and
		// FlowStderrDir, FlowStderr and FlowStderrAutoIndex are read.
		if ("No".equals(dynamicSubFlow.getAttribute("FlowCreateStderr")) || !stderrOverrided) {
			stderrCreateYesValue.put("checked", false);
			stderrCreateNoValue.put("checked", true);
			stderrAutoIndexValue.put("checked", false);
		} else {
			stderrCreateYesValue.put("checked", true);
			stderrCreateNoValue.put("checked", false);
			stderrDir = (String) dynamicSubFlow.getAttribute("FlowStderrDir");
			stderrFileName = (String) dynamicSubFlow.getAttribute("FlowStderr");
			if ("Yes".equals(dynamicSubFlow.getAttribute("FlowStderrAutoIndex"))) {
				stderrAutoIndexValue.put("checked", true);				
			}
		}
		FlowFormTableItem[] fftsStderr = new FlowFormTableItem[8];
		fftsStderr[0] = new FlowFormTableItem("errorFile", stderrFileName);
		fftsStderr[1] = new FlowFormTableItem("stderrCreateNo", stderrCreateNoValue);
		fftsStderr[2] = new FlowFormTableItem("stderrCreateYes", stderrCreateYesValue);
		fftsStderr[3] = new FlowFormTableItem("stderrUseOverride", stderrOverrideValue);
		fftsStderr[4] = new FlowFormTableItem("stderrUseParent", stderrUseParentValue); 
		fftsStderr[5] = new FlowFormTableItem("stderrUseInsert", stderrUseInsertValue);
		fftsStderr[6] = new FlowFormTableItem("stderrAutoIndex", stderrAutoIndexValue);
		fftsStderr[7] = new FlowFormTableItem("stderrDir", stderrDir);
		for (int i = 0; i < fftsStderr.length; i++) {
			globalStderrAttrList.add(fftsStderr[i]);
		}
		flowFormTableArray[3].setRecords(globalStderrAttrList);
	
		FlowMultiFormTable allFlowTable = new FlowMultiFormTable(flowFormTableArray);
		
		return allFlowTable;
	}

	/**
	 * transfer flow object to json object which will be used in UI form
	 */
	public static FlowFormTable transferToFlowDynamicFlowArrayGeneralFormTable(FlowDynamicFlowArray dynamicFlowArray) {
		// Builds six sections: name, index range, target flow and update settings, run order,
		// stdout and stderr. The output logic is the same as in the dynamic subflow builder, read
		// from the same attribute names.
		List<FlowFormTableItem> formTable1List = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> formTable2List = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> formTable3List = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> globalStdoutAttrList = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> globalStderrAttrList = new ArrayList<FlowFormTableItem>();
		

		FlowFormTable[] flowFormTableArray = new FlowFormTable[6];
		flowFormTableArray[0] = new FlowFormTable("myFormTableRowsUp");
		flowFormTableArray[1] = new FlowFormTable("myFormTableRowsMiddle");
		flowFormTableArray[2] = new FlowFormTable("myFormTableRowsDown");
		flowFormTableArray[3] = new FlowFormTable("exclusiveForm");
		flowFormTableArray[4] = new FlowFormTable("globalStdoutRows");
		flowFormTableArray[5] = new FlowFormTable("globalStderrRows");

		FlowFormTableItem fft1 = new FlowFormTableItem("name", dynamicFlowArray.getName());
		formTable1List.add(fft1);
		flowFormTableArray[0].setRecords(formTable1List);

		FlowFormTableItem[] fft2 = new FlowFormTableItem[2];
		// First and last index are passed as returned; nothing checks that the first is not above
		// the last.
		fft2[0] = new FlowFormTableItem("firstIndex", dynamicFlowArray.getFirstIndex());
		fft2[1] = new FlowFormTableItem("lastIndex", dynamicFlowArray.getLastIndex());

		for (int i = 0; i < fft2.length; i++) {
			formTable2List.add(fft2[i]);
		}
		flowFormTableArray[1].setRecords(formTable2List);

		FlowSelectItem flowNameSelectValue = new FlowSelectItem(true, null, null);
		List<FlowOptionItem> slist = new ArrayList<FlowOptionItem>();
		if (dynamicFlowArray.getTargetFlowName() != null) {
			slist.add(new FlowOptionItem(dynamicFlowArray.getTargetFlowName(), dynamicFlowArray.getTargetFlowName()));
			flowNameSelectValue.setValue(dynamicFlowArray.getTargetFlowName());
			flowNameSelectValue.setData(slist);
		}
		FlowFormTableItem flowNameSelect = new FlowFormTableItem("flowName",
				flowNameSelectValue);
		formTable3List.add(flowNameSelect);

		FlowFormTableItem[] fft3 = new FlowFormTableItem[3];
		FlowOptionItem[] radioOption = new FlowOptionItem[3];
		radioOption[0] = new FlowOptionItem("",	FlowDynamicUpdateCondition.DEFAULT_UPDATE.toString());
		radioOption[1] = new FlowOptionItem("",	FlowDynamicUpdateCondition.AUTOMATIC_UPDATE.toString());
		radioOption[2] = new FlowOptionItem("",	FlowDynamicUpdateCondition.MANUAL_UPDATE.toString());
		for (int i = 0; i < radioOption.length; i++) {
			radioOption[i].setDisabled(true);
		}
		// As for dynamic subflows, only the radio for the current update condition is stored, in
		// slot 1, followed by the input variables in slot 2.
		if (dynamicFlowArray.getUpdateCondition() == FlowDynamicUpdateCondition.DEFAULT_UPDATE) {
			radioOption[0].setChecked(true);
			fft3[1] = new FlowFormTableItem("updateCondition1", radioOption[0]);
		}
		if (dynamicFlowArray.getUpdateCondition() == FlowDynamicUpdateCondition.AUTOMATIC_UPDATE) {
			radioOption[1].setChecked(true);
			fft3[1] = new FlowFormTableItem("updateCondition2", radioOption[1]);
		}
		if (dynamicFlowArray.getUpdateCondition() == FlowDynamicUpdateCondition.MANUAL_UPDATE) {
			radioOption[2].setChecked(true);
			fft3[1] = new FlowFormTableItem("updateCondition3", radioOption[2]);
		}
		fft3[2] = new FlowFormTableItem("inputVariables", dynamicFlowArray.getInputVariables());

		for (int i = 0; i < fft3.length; i++) {
			formTable3List.add(fft3[i]);
		}
		flowFormTableArray[2].setRecords(formTable3List);

		List<FlowFormTableItem> exclusiveList = new ArrayList<FlowFormTableItem>();
		// Sends one read-only, checked radio. Its key says which mode applies, and its value is
		// the string "true" for parallel and "false" for sequential. Trace: getExclusive() false
		// gives key "inParallel" with value "true".
		FlowOptionItem exclutionRadio = new FlowOptionItem();
		exclutionRadio.setChecked(true);
		exclutionRadio.setDisabled(true);
		if (!dynamicFlowArray.getExclusive()) {
			exclutionRadio.setValue("true");
			exclusiveList.add(new FlowFormTableItem("inParallel", exclutionRadio));
		} else {
			exclutionRadio.setValue("false");
			exclusiveList.add(new FlowFormTableItem("inSequential", exclutionRadio));
		}
		flowFormTableArray[3].setRecords(exclusiveList);
        
		/* dynamic flow array global stdout setting
		 */
		Map<String, Boolean> stdoutUseParentValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stdoutUseInsertValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stdoutOverrideValue = new HashMap<String, Boolean>();
		String stdoutDir = "";
		String stdoutFileName = "";
		boolean stdoutOverrided = false;
		stdoutUseParentValue.put("checked", false);
		stdoutUseInsertValue.put("checked", false);
		stdoutOverrideValue.put("checked", false);
		// Source selection here matches the dynamic subflow builder: "ParentFlow" and
		// "InsertedFlow" inherit, and anything else overrides.
		if ("ParentFlow".equals(dynamicFlowArray.getAttribute("FlowUseStdoutFrom"))) {
			stdoutUseParentValue.put("checked", true);
		} else if ("InsertedFlow".equals(dynamicFlowArray.getAttribute("FlowUseStdoutFrom"))) {
			stdoutUseInsertValue.put("checked", true);
		} else {
			stdoutOverrideValue.put("checked", true);
			stdoutOverrided = true;
		}
		Map<String, Boolean> stdoutCreateYesValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stdoutCreateNoValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stdoutAutoIndexValue = new HashMap<String, Boolean>();
		// Yes requires both an override and a FlowCreateStdout other than "No". Otherwise the name
		// and directory stay "" and auto-index is false.
		if ("No".equals(dynamicFlowArray.getAttribute("FlowCreateStdout")) || !stdoutOverrided) {
			stdoutCreateYesValue.put("checked", false);
			stdoutCreateNoValue.put("checked", true);
			stdoutAutoIndexValue.put("checked", false);			
		} else {
			stdoutCreateYesValue.put("checked", true);
			stdoutCreateNoValue.put("checked", false);
			stdoutDir = (String) dynamicFlowArray.getAttribute("FlowStdoutDir");
			stdoutFileName = (String) dynamicFlowArray.getAttribute("FlowStdout");
			if ("Yes".equals(dynamicFlowArray.getAttribute("FlowStdoutAutoIndex"))) {
				stdoutAutoIndexValue.put("checked", true);
			} 
		}
		FlowFormTableItem[] fftsStdout = new FlowFormTableItem[8];
		fftsStdout[0] = new FlowFormTableItem("outputFile", stdoutFileName);
		fftsStdout[1] = new FlowFormTableItem("stdoutCreateNo", stdoutCreateNoValue);
		fftsStdout[2] = new FlowFormTableItem("stdoutCreateYes", stdoutCreateYesValue);
		fftsStdout[3] = new FlowFormTableItem("stdoutUseOverride", stdoutOverrideValue);
		fftsStdout[4] = new FlowFormTableItem("stdoutUseParent", stdoutUseParentValue); 
		fftsStdout[5] = new FlowFormTableItem("stdoutUseInsert", stdoutUseInsertValue);
		fftsStdout[6] = new FlowFormTableItem("stdoutAutoIndex", stdoutAutoIndexValue);
		fftsStdout[7] = new FlowFormTableItem("stdoutDir", stdoutDir);
		
		for (int i = 0; i < fftsStdout.length; i++) {
			globalStdoutAttrList.add(fftsStdout[i]);
		}
		flowFormTableArray[4].setRecords(globalStdoutAttrList);
		
		/* dynamic flow array global stderr setting
		 */
		Map<String, Boolean> stderrUseParentValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stderrUseInsertValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stderrOverrideValue = new HashMap<String, Boolean>();
		boolean stderrOverrided = false;
		String stderrDir = "";
		String stderrFileName = "";
		stderrUseParentValue.put("checked", false);
		stderrUseInsertValue.put("checked", false);
		stderrOverrideValue.put("checked", false);
		if ("ParentFlow".equals(dynamicFlowArray.getAttribute("FlowUseStderrFrom"))) {
			stderrUseParentValue.put("checked", true);
		} else if ("InsertedFlow".equals(dynamicFlowArray.getAttribute("FlowUseStderrFrom"))) {
			stderrUseInsertValue.put("checked", true);
		} else {
			stderrOverrideValue.put("checked", true);
			stderrOverrided = true;
		}
		Map<String, Boolean> stderrCreateYesValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stderrCreateNoValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stderrAutoIndexValue = new HashMap<String, Boolean>();
		// Same rule for stderr. Trace: FlowUseStderrFrom "ParentFlow" gives No, whatever
		// FlowCreateStderr says.
		if ("No".equals(dynamicFlowArray.getAttribute("FlowCreateStderr")) || !stderrOverrided) {
			stderrCreateYesValue.put("checked", false);
			stderrCreateNoValue.put("checked", true);
			stderrAutoIndexValue.put("checked", false);
		} else {
			stderrCreateYesValue.put("checked", true);
			stderrCreateNoValue.put("checked", false);
			stderrDir = (String) dynamicFlowArray.getAttribute("FlowStderrDir");
			stderrFileName = (String) dynamicFlowArray.getAttribute("FlowStderr");
			if ("Yes".equals(dynamicFlowArray.getAttribute("FlowStderrAutoIndex"))) {
				stderrAutoIndexValue.put("checked", true);				
			}
		}
		FlowFormTableItem[] fftsStderr = new FlowFormTableItem[8];
		fftsStderr[0] = new FlowFormTableItem("errorFile", stderrFileName);
		fftsStderr[1] = new FlowFormTableItem("stderrCreateNo", stderrCreateNoValue);
		fftsStderr[2] = new FlowFormTableItem("stderrCreateYes", stderrCreateYesValue);
		fftsStderr[3] = new FlowFormTableItem("stderrUseOverride", stderrOverrideValue);
		fftsStderr[4] = new FlowFormTableItem("stderrUseParent", stderrUseParentValue); 
		fftsStderr[5] = new FlowFormTableItem("stderrUseInsert", stderrUseInsertValue);
		fftsStderr[6] = new FlowFormTableItem("stderrAutoIndex", stderrAutoIndexValue);
		fftsStderr[7] = new FlowFormTableItem("stderrDir", stderrDir);
		for (int i = 0; i < fftsStderr.length; i++) {
			globalStderrAttrList.add(fftsStderr[i]);
		}
		flowFormTableArray[5].setRecords(globalStderrAttrList);
		
		FlowMultiFormTable allFlowTable = new FlowMultiFormTable(flowFormTableArray);
		
		return allFlowTable;
	}

	/**
	 * transfer flow object to json object which will be used in UI form
	 */
	public static FlowFormTable transferToAttributeLocalJobGeneralFormTable(FlowLocalJob localJob) {
		
		// Builds five sections: general fields, stdout, stderr, run-as-user and description. Local
		// jobs have no notification or input file section.
		FlowFormTable[] flowFormTableArray = new FlowFormTable[5];
		flowFormTableArray[0] = new FlowFormTable("myFormTableRows1");
		flowFormTableArray[1] = new FlowFormTable("myFormTableRows2");
		flowFormTableArray[2] = new FlowFormTable("myFormTableRows3");
		flowFormTableArray[3] = new FlowFormTable("myFormTableRows4");
		flowFormTableArray[4] = new FlowFormTable("myFormTableRows5");
		
		List<FlowFormTableItem> formTable1List = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> formTable2List = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> formTable3List = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> formTable4List = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> globalStderrList = new ArrayList<FlowFormTableItem>();
		
		// add name, command, workingDir, env variables, exit code and suspension to the formTable1List 
		FlowFormTableItem[] fft1 = new FlowFormTableItem[6];
		fft1[0] = new FlowFormTableItem("name", localJob.getName());
		fft1[1] = new FlowFormTableItem("command", localJob.getCommand());
		fft1[2] = new FlowFormTableItem("workingDir", localJob.getWorkingDir());
		// The environment variables are sent under the "inputVariables" key, so the local job form
		// must read them from that key.
		fft1[3] = new FlowFormTableItem("inputVariables", localJob.getEnvVariables());
		fft1[4] = new FlowFormTableItem("exitCode", localJob.getExitCode());
		
		// A read-only checkbox, checked according to the job's suspension flag.
		Map<String, Boolean> suspenstion = new HashMap<String, Boolean>();
		suspenstion.put("disabled", true);
		suspenstion.put("checked", localJob.getSuspension());
		
		fft1[5] = new FlowFormTableItem("suspension", suspenstion);
		for (int i = 0; i < fft1.length; i++) {
			formTable1List.add(fft1[i]);
		}
		flowFormTableArray[0].setRecords(formTable1List);
		
		Map<String, Boolean> stdoutOverrideValue = new HashMap<String, Boolean>();
		String stdoutFileName = "";
		// Same override and create rules as for FlowJob. getOutputFiles() must be non-null unless
		// StdoutOverride is "No".
		if ("No".equals(localJob.getAttribute("StdoutOverride"))) {
			stdoutOverrideValue.put("checked", false);
		} else {
			stdoutOverrideValue.put("checked", true);
			stdoutFileName = localJob.getOutputFiles().getOutputFileName();
		}
		Map<String, Boolean> stdoutCreateYesValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stdoutCreateNoValue = new HashMap<String, Boolean>();
		if ("No".equals(localJob.getAttribute("CreateStdout"))|| "".equals(stdoutFileName)) {
			stdoutCreateYesValue.put("checked", false);
			stdoutCreateNoValue.put("checked", true);
			stdoutFileName = "";
		} else {
			stdoutCreateYesValue.put("checked", true);
			stdoutCreateNoValue.put("checked", false);
		}
		FlowFormTableItem[] fft7 = new FlowFormTableItem[4];
		fft7[0] = new FlowFormTableItem("outputFile", stdoutFileName);
		fft7[1] = new FlowFormTableItem("stdoutCreateNo", stdoutCreateNoValue);
		fft7[2] = new FlowFormTableItem("stdoutCreateYes", stdoutCreateYesValue);
		fft7[3] = new FlowFormTableItem("stdoutOverride", stdoutOverrideValue);
		for (int i = 0; i < fft7.length; i++) {
			formTable2List.add(fft7[i]);
		}
		flowFormTableArray[1].setRecords(formTable2List);
		
		Map<String, Boolean> stderrOverrideValue = new HashMap<String, Boolean>();
		String stderrFileName = "";
		// Same rules for stderr. getErrorFiles() must be non-null unless StderrOverride is "No".
		if ("No".equals(localJob.getAttribute("StderrOverride"))) {
			stderrOverrideValue.put("checked", false);
		} else {
			stderrOverrideValue.put("checked", true);
			stderrFileName = localJob.getErrorFiles().getOutputFileName();
		}
		Map<String, Boolean> stderrCreateYesValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stderrCreateNoValue = new HashMap<String, Boolean>();
		if ("No".equals(localJob.getAttribute("CreateStderr"))|| "".equals(stderrFileName)) {
			stderrCreateYesValue.put("checked", false);
			stderrCreateNoValue.put("checked", true);
			stderrFileName = "";
		} else {
			stderrCreateYesValue.put("checked", true);
			stderrCreateNoValue.put("checked", false);
		}
		FlowFormTableItem[] fftsStderr = new FlowFormTableItem[4];
		fftsStderr[0] = new FlowFormTableItem("errorFile", stderrFileName);
		fftsStderr[1] = new FlowFormTableItem("stderrCreateNo", stderrCreateNoValue);
		fftsStderr[2] = new FlowFormTableItem("stderrCreateYes", stderrCreateYesValue);
		fftsStderr[3] = new FlowFormTableItem("stderrOverride", stderrOverrideValue);
		for (int i =0; i<fftsStderr.length; i++) {
			globalStderrList.add(fftsStderr[i]);
		}
		flowFormTableArray[2].setRecords(globalStderrList);
		
		FlowFormTableItem fft5 = new FlowFormTableItem("runAsUser", localJob.getRunAsUser());
		formTable3List.add(fft5);
		flowFormTableArray[3].setRecords(formTable3List);
				
		FlowFormTableItem fft6 = new FlowFormTableItem("description", localJob.getDesc());
		formTable4List.add(fft6);
		flowFormTableArray[4].setRecords(formTable4List);
		
		FlowMultiFormTable allFlowTable = new FlowMultiFormTable(flowFormTableArray);

		return allFlowTable;
	}
	
	
	/**
	 * Builds three sections: the batch system name, the job's general fields and the run-as
	 * settings. Each boolean is sent twice, once as it is and once negated, so the page can check
	 * exactly one radio of each pair.
	 */
	public static FlowFormTable transferToAttributeOtherBatchJobGeneralFormTable(FlowOtherBatchJob flowOtherBatchJob) {
		
		FlowFormTable[] flowFormTableArray = new FlowFormTable[3];
		
		flowFormTableArray[0] = new FlowFormTable("myFormTableRows1");
		
		// add batch system name to the formTable1List 
		List<FlowFormTableItem> formTable1List = new ArrayList<FlowFormTableItem>();
		FlowFormTableItem[] fft1 = new FlowFormTableItem[1];
		fft1[0] = new FlowFormTableItem("systemName", flowOtherBatchJob.getBatchSystemName());
		formTable1List.add(fft1[0]);
		flowFormTableArray[0].setRecords(formTable1List);
				
		flowFormTableArray[1] = new FlowFormTable("myFormTableRows2");
		
		// add name, command, command location, env variables, success exit code and options to the formTable2List 
		List<FlowFormTableItem> formTable2List = new ArrayList<FlowFormTableItem>();
		FlowFormTableItem[] fft2 = new FlowFormTableItem[7];
		fft2[0] = new FlowFormTableItem("name", flowOtherBatchJob.getName());
		fft2[1] = new FlowFormTableItem("command", flowOtherBatchJob.getCommand());
		fft2[2] = new FlowFormTableItem("copied_1", flowOtherBatchJob.getCommandOnBatchSystem());
		// Trace: a command stored on the batch system gives copied_1 true and copied_2 false;
		// otherwise the reverse.
		fft2[3] = new FlowFormTableItem("copied_2", !flowOtherBatchJob.getCommandOnBatchSystem());
		fft2[4] = new FlowFormTableItem("envVariables", flowOtherBatchJob.getEnvVariables());
		fft2[5] = new FlowFormTableItem("successExitCode", flowOtherBatchJob.getSuccessExitCode());
		fft2[6] = new FlowFormTableItem("opts", flowOtherBatchJob.getOpts());
		for (int i = 0; i < fft2.length; i++) {
			formTable2List.add(fft2[i]);
		}
		flowFormTableArray[1].setRecords(formTable2List);
		
		flowFormTableArray[2] = new FlowFormTable("myFormTableRows3");
		
		List<FlowFormTableItem> formTable3List = new ArrayList<FlowFormTableItem>();
		FlowFormTableItem[] fft3 = new FlowFormTableItem[3];
		
		// add runAsLocalUser and runAsUser to the formTable3List
		fft3[0] = new FlowFormTableItem("runAsLocal_1", flowOtherBatchJob.getRunAsLocalUser());
		// The same pairing is used for run-as-local-user: runAsLocal_1 carries the flag and
		// runAsLocal_2 its negation.
		fft3[1] = new FlowFormTableItem("runAsLocal_2", !flowOtherBatchJob.getRunAsLocalUser());
		fft3[2] = new FlowFormTableItem("runAsUser", flowOtherBatchJob.getRunAsUser());
		for (int i = 0; i < fft3.length; i++) {
			formTable3List.add(fft3[i]);
		}
		flowFormTableArray[2].setRecords(formTable3List);
		
		FlowMultiFormTable allFlowTable = new FlowMultiFormTable(flowFormTableArray);

		return allFlowTable;
	}

	/**
	 * Builds one section with the dependent job's name, the value, the description and two
	 * comboboxes, one for the event type and one for the comparison. The combobox data is stored
	 * as JSONObject values holding "menu" and "defaultValue".
	 */
	public static FlowFormTable transferToJobDependencyFormTable(
			FlowJobDependency jobDependency) {
		
		FlowFormTable[] flowFormTableArray = new FlowFormTable[1];
		flowFormTableArray[0] = new FlowFormTable("myFormTableRows1");
		
		List<FlowFormTableItem> formTable1List = new ArrayList<FlowFormTableItem>();
		
		// Sized for exactly eleven dependency types. A longer enum overflows the array in the
		// loop, and a shorter one leaves null slots that fail when the texts are set. Values are
		// filled in enum order.
		FlowOptionItem[] fftoi1 = new FlowOptionItem[11];
		int h = 0;
		for (FlowJobDependencyType f : FlowJobDependencyType.values()) {
			fftoi1[h] = new FlowOptionItem();
			fftoi1[h].setValue(f.toString());
			h++;
		}				
		// generate menu texts
		fftoi1[0].setText("Completes successfully");
		// Texts are paired with the enum values by position, so reordering either the enum or
		// these lines changes which label describes which value.
		fftoi1[1].setText("Ends with any exit code");
		fftoi1[2].setText("Ends with exit code");
		fftoi1[3].setText("Starts");
		fftoi1[4].setText("Runs more than");
		fftoi1[5].setText("Runs less than");						
		fftoi1[6].setText("Misses scheduled time");
		fftoi1[7].setText("Fails to start");
		fftoi1[8].setText("Can not run");
		fftoi1[9].setText("Is submitted");
		fftoi1[10].setText("Fails");
		
		FlowOptionItem[] fftoi2 = genComparisonTable();

		FlowFormTableItem[] fft1 = new FlowFormTableItem[6];
		fft1[0] = new FlowFormTableItem("job_name", jobDependency.getName());
		// The same value fills both the "time" and "value" fields, so the page can show it in
		// whichever field the chosen event type uses.
		fft1[1] = new FlowFormTableItem("time", jobDependency.getValue());
		fft1[2] = new FlowFormTableItem("value", jobDependency.getValue());
		fft1[3] = new FlowFormTableItem("desc", jobDependency.getDesc());
		
		JSONObject comboJson1 = new JSONObject();
		JSONObject comboJson2 = new JSONObject();
		try {
			comboJson1.put("menu", fftoi1);
			// getType() must be non-null. A null type throws a NullPointerException, which the
			// JSONException handler does not catch.
			comboJson1.put("defaultValue", jobDependency.getType().toString());
			
			comboJson2.put("menu", fftoi2);
			// With no comparison, the comparison menu is sent without a default value.
			if(jobDependency.getComparision() != null){
				comboJson2.put("defaultValue", jobDependency.getComparision().toString());
			}
		} catch (JSONException e) {
			// A JSON failure is only logged. The combobox items are still added, holding whatever
			// keys were put before the failure.
			logger.error(e.getMessage());
		}

		fft1[4] = new FlowFormTableItem("event_type", comboJson1);
		fft1[5] = new FlowFormTableItem("extra_combo", comboJson2);

		for(int i =0; i< fft1.length; i++){
			formTable1List.add(fft1[i]);
		}
		flowFormTableArray[0].setRecords(formTable1List);
		
		FlowMultiFormTable allFlowTable = new FlowMultiFormTable(flowFormTableArray);

		return allFlowTable;
	}
	
	/**
	 * Builds the comparison menu shared by all dependency forms. Each of the six FlowComparison
	 * values, in enum order, gets the label at the same position in genComparison. The enum must
	 * have exactly six values to fit the fixed array.
	 */
	public static FlowOptionItem[] genComparisonTable(){
		
		FlowOptionItem[] fftoi = new FlowOptionItem[6];
		int i = 0;
		for (FlowComparison c : FlowComparison.values()) {
			fftoi[i] = new FlowOptionItem();
			fftoi[i].setValue(c.toString());
			i++;
		}				
		
		ArrayList<String> comparisonText = FlowFormTableUtil.genComparison();
		// Trace: the first enum value gets "Greater than" and the sixth gets "Not equal to", so
		// the enum order must follow the order of the labels.
		for(int j = 0; j < 6; j++){
			fftoi[j].setText(comparisonText.get(j));
		}
		
		return fftoi;
	}
	
	
	/**
	 * Returns a new list on each call, so a caller may change it without affecting other callers.
	 */
	public static ArrayList<String> genComparison(){
		ArrayList<String> comparisonList = new ArrayList<String>();
		comparisonList.add("Greater than");
		comparisonList.add("Greater or equal to");
		comparisonList.add("Equal to");
		comparisonList.add("Less than");
		comparisonList.add("Less than or equal to");
		comparisonList.add("Not equal to");
		return comparisonList;
	}

	/**
	 * Same layout as the job dependency form, plus an event granularity combobox, a condition and
	 * a prompt. The granularity decides which event menu is offered: whole-array events or
	 * per-element events.
	 */
	public static FlowFormTable transferToJobArrayDependencyFormTable(
			FlowJobArrayDependency jobArrayDependency) {
		
		FlowFormTable[] flowFormTableArray = new FlowFormTable[1];
		flowFormTableArray[0] = new FlowFormTable("jobArrayFromTableRows");
		
		List<FlowFormTableItem> formTable1List = new ArrayList<FlowFormTableItem>();
		
		// The enum is split by position. The first fourteen values are whole-array events and the
		// next four are element events, so the enum must have exactly eighteen values in that
		// order.
		FlowOptionItem[] fftoi1 = new FlowOptionItem[14];
		FlowOptionItem[] fftoi3 = new FlowOptionItem[4];
				
		int i = 0;
		for (FlowJobArrayDependencyType f : FlowJobArrayDependencyType.values()) {
			if( i>= 0 && i<=13){
				fftoi1[i] = new FlowOptionItem();
				fftoi1[i].setValue(f.toString());
			}else{
				// Trace: the fifteenth value, at i = 14, goes to fftoi3[0], the first
				// element-event slot.
				fftoi3[i-14] = new FlowOptionItem();
				fftoi3[i-14].setValue(f.toString());
			}			
			i++;			
		}
						
		// generate menu texts
		fftoi1[0].setText("All jobs completes successfully");
		fftoi1[1].setText("All jobs ends with any exit code");
		fftoi1[2].setText("The sum of the exit codes of all jobs is...");	
		fftoi1[3].setText("Number of successful jobs is...");
		fftoi1[4].setText("Number of jobs finished with any exit code is...");
		fftoi1[5].setText("Number of unsuccessful jobs is...");
		fftoi1[6].setText("Number of jobs started is...");		
		fftoi1[7].setText("Runs more than");
		fftoi1[8].setText("Runs less than");						
		fftoi1[9].setText("Misses scheduled time");
		fftoi1[10].setText("Fails to start");
		fftoi1[11].setText("Can not run");
		fftoi1[12].setText("The job array is submitted");
		fftoi1[13].setText("Any job fails");
		
		// Element labels line up with the last four enum values in order.
		fftoi3[0].setText("An element completes successfully");
		fftoi3[1].setText("An element exits with exit code...");
		fftoi3[2].setText("An element ends with any exit code");		
		fftoi3[3].setText("An element starts");
		
		// The granularity values are fixed strings, not enum values. TRIGGER_ITEM goes with the
		// whole-array menu and TRIGGER_JOBARRAY with the element menu.
		FlowOptionItem[] fftoi4 = new FlowOptionItem[2];
		fftoi4[0] = new FlowOptionItem();
		fftoi4[0].setValue("TRIGGER_ITEM");
		fftoi4[1] = new FlowOptionItem();
		fftoi4[1].setValue("TRIGGER_JOBARRAY");
		fftoi4[0].setText("Trigger the next work item");
		fftoi4[1].setText("Trigger the element with the same index in the next job array");
								
		FlowOptionItem[] fftoi2 = genComparisonTable();

		FlowFormTableItem[] fft1 = new FlowFormTableItem[9];
		fft1[0] = new FlowFormTableItem("jobArray_name", jobArrayDependency.getName());
		fft1[1] = new FlowFormTableItem("time", jobArrayDependency.getValue());
		fft1[2] = new FlowFormTableItem("value", jobArrayDependency.getValue());
		fft1[3] = new FlowFormTableItem("desc", jobArrayDependency.getDesc());
		
		JSONObject comboJson1 = new JSONObject();
		JSONObject comboJson2 = new JSONObject();
		JSONObject comboJson3 = new JSONObject();
		try {
			comboJson3.put("menu", fftoi4);	
			
			FlowJobArrayDependencyType currentType = jobArrayDependency.getType();
			// The four element types select the per-element granularity and menu, and every other
			// type selects the whole-array menu. A null type throws here, outside the
			// JSONException handler.
			if(currentType.equals(FlowJobArrayDependencyType.ELEMENT_SUCCESS_JOBS) 
			|| currentType.equals(FlowJobArrayDependencyType.ELEMENT_UNSUCCESS_JOBS) 
			|| currentType.equals(FlowJobArrayDependencyType.ELEMENT_FINISH_JOBS_ANY_EXIT_CODE)
			|| currentType.equals(FlowJobArrayDependencyType.ELEMENT_STARTED_JOBS)) {
				comboJson3.put("defaultValue", "TRIGGER_JOBARRAY");
				comboJson1.put("menu", fftoi3);
			}else{
				comboJson3.put("defaultValue", "TRIGGER_ITEM");
				comboJson1.put("menu", fftoi1);				
			}
			// The default type is set after the menu is chosen, so it belongs to the menu just
			// picked, provided the enum split above holds.
			comboJson1.put("defaultValue", currentType.toString());
						
			comboJson2.put("menu", fftoi2);
			if(jobArrayDependency.getComparision() != null){
				comboJson2.put("defaultValue", jobArrayDependency.getComparision().toString());
			}			
		} catch (JSONException e) {
			logger.error(e.getMessage());
		}
		
		fft1[4] = new FlowFormTableItem("event_type", comboJson1);
		fft1[5] = new FlowFormTableItem("extra_combo", comboJson2);
		fft1[6] = new FlowFormTableItem("event_granularity", comboJson3);
		fft1[7] = new FlowFormTableItem("condition", jobArrayDependency.getCondition());
		fft1[8] = new FlowFormTableItem("prompt", jobArrayDependency.getPrompt());
		
		for(int m =0; m< fft1.length; m++){
			formTable1List.add(fft1[m]);
		}
		flowFormTableArray[0].setRecords(formTable1List);
		
		FlowMultiFormTable allFlowTable = new FlowMultiFormTable(flowFormTableArray);

		return allFlowTable;
	}

	/**
	 * Same layout as the job dependency form, using the subflow name and thirteen subflow event
	 * types.
	 */
	public static FlowFormTable transferToStaticSubFlowDependencyFormTable(
			FlowSubFlowDependency subFlowDependency) {
		
		FlowFormTable[] flowFormTableArray = new FlowFormTable[1];
		flowFormTableArray[0] = new FlowFormTable("subFlowFormTableRows");
		
		List<FlowFormTableItem> formTable1List = new ArrayList<FlowFormTableItem>();

		// Sized for exactly thirteen subflow dependency types, filled and labelled in enum order.
		FlowOptionItem[] fftoi1 = new FlowOptionItem[13];
		
		int h = 0;
		for (FlowSubFlowDependencyType f : FlowSubFlowDependencyType.values()) {
			fftoi1[h] = new FlowOptionItem();
			fftoi1[h].setValue(f.toString());
			h++;
		}				
		// generate menu texts
		fftoi1[0].setText("The flow completes successfully");
		fftoi1[1].setText("The flow ends with any exit code");
		fftoi1[2].setText("The flow has exit code...");
		fftoi1[3].setText("Number of successful jobs is...");
		fftoi1[4].setText("Number of jobs finished with any exit code is...");
		fftoi1[5].setText("Number of unsuccessful jobs is...");						
		fftoi1[6].setText("Number of jobs started is...");
		fftoi1[7].setText("Runs more than");
		fftoi1[8].setText("Runs less than");
		fftoi1[9].setText("Misses scheduled time");
		fftoi1[10].setText("The flow fails");
		fftoi1[11].setText("The flow completes successfully with exit code ...");
		fftoi1[12].setText("The flow fails with exit code ...");
		
		
		FlowOptionItem[] fftoi2 = genComparisonTable();

		FlowFormTableItem[] fft1 = new FlowFormTableItem[6];
		fft1[0] = new FlowFormTableItem("subFlow_name", subFlowDependency.getName());
		fft1[1] = new FlowFormTableItem("time", subFlowDependency.getValue());
		fft1[2] = new FlowFormTableItem("value", subFlowDependency.getValue());
		fft1[3] = new FlowFormTableItem("desc", subFlowDependency.getDesc());
		
		JSONObject comboJson1 = new JSONObject();
		JSONObject comboJson2 = new JSONObject();
		try {
			comboJson1.put("menu", fftoi1);
			comboJson1.put("defaultValue", subFlowDependency.getType().toString());
			
			comboJson2.put("menu", fftoi2);
			if(subFlowDependency.getComparision() != null){
				comboJson2.put("defaultValue", subFlowDependency.getComparision().toString());
			}			
		} catch (JSONException e) {
			logger.error(e.getMessage());
		}

		fft1[4] = new FlowFormTableItem("event_type", comboJson1);
		fft1[5] = new FlowFormTableItem("extra_combo", comboJson2);

		for(int i =0; i< fft1.length; i++){
			formTable1List.add(fft1[i]);
		}
		flowFormTableArray[0].setRecords(formTable1List);
		
		FlowMultiFormTable allFlowTable = new FlowMultiFormTable(flowFormTableArray);

		return allFlowTable;
	}
	
	/**
	 * Flow array dependency form with four event types. Unlike the other dependency forms it sends
	 * no "time" field.
	 */
	public static FlowFormTable transferToStaticFlowArrayDependencyFormTable(
			FlowArrayDependency flowArrayDependency) {
		
		FlowFormTable[] flowFormTableArray = new FlowFormTable[1];
		flowFormTableArray[0] = new FlowFormTable("flowArrayFromTableRows");
		
		List<FlowFormTableItem> formTable1List = new ArrayList<FlowFormTableItem>();
		
		// Sized for exactly four flow array dependency types, filled and labelled in enum order.
		FlowOptionItem[] fftoi1 = new FlowOptionItem[4];
				
		int h = 0;
		for (FlowArrayDependencyType f : FlowArrayDependencyType.values()) {
			fftoi1[h] = new FlowOptionItem();
			fftoi1[h].setValue(f.toString());
			h++;
		}				
		// generate menu texts
		fftoi1[0].setText("All flows completes successfully");
		fftoi1[1].setText("All flows ends with any exit code");
		fftoi1[2].setText("The sum of the exit codes of all flows is...");	
						
		fftoi1[3].setText("Any flow fails");
		
		FlowOptionItem[] fftoi2 = genComparisonTable();

		FlowFormTableItem[] fft1 = new FlowFormTableItem[6];
		fft1[0] = new FlowFormTableItem("flowArray_name", flowArrayDependency.getName());
		fft1[2] = new FlowFormTableItem("value", flowArrayDependency.getValue());
		fft1[3] = new FlowFormTableItem("desc", flowArrayDependency.getDesc());
		
		JSONObject comboJson1 = new JSONObject();
		JSONObject comboJson2 = new JSONObject();
		try {
			comboJson1.put("menu", fftoi1);
			comboJson1.put("defaultValue", flowArrayDependency.getType().toString());
			
			comboJson2.put("menu", fftoi2);
			if(flowArrayDependency.getComparision() != null){
				comboJson2.put("defaultValue", flowArrayDependency.getComparision().toString());
			}			
		} catch (JSONException e) {
			logger.error(e.getMessage());
		}

		fft1[4] = new FlowFormTableItem("event_type", comboJson1);
		fft1[5] = new FlowFormTableItem("extra_combo", comboJson2);

		for(int i =0; i< fft1.length; i++){
			formTable1List.add(fft1[i]);
		}
		flowFormTableArray[0].setRecords(formTable1List);
		
		FlowMultiFormTable allFlowTable = new FlowMultiFormTable(flowFormTableArray);

		return allFlowTable;
	}

	/**
	 * Builds one section with the expression and two radio options. The first is checked only for
	 * VARIABLE_EXPRESSION_TRUE; the second is checked for every other type, including null.
	 */
	public static FlowFormTable transferToVariableEventDependencyFormTable(
			FlowVariableEventDependency variableDependency) {
		
		FlowFormTable[] flowFormTableArray = new FlowFormTable[1];
		flowFormTableArray[0] = new FlowFormTable("variableFormTableRows");
		
		List<FlowFormTableItem> formTable1List = new ArrayList<FlowFormTableItem>();
		
		FlowFormTableItem[] fft1 = new FlowFormTableItem[3];
		
		FlowOptionItem check = new FlowOptionItem();
		FlowOptionItem elseCheck = new FlowOptionItem();
		if(variableDependency.getType() == FlowVariableEventDependencyType.VARIABLE_EXPRESSION_TRUE){
			check.setChecked(true);
			elseCheck.setChecked(false);
		}else{
			check.setChecked(false);
			elseCheck.setChecked(true);
		}
		
		fft1[0] = new FlowFormTableItem("expr", variableDependency.getExpression());
		fft1[1] = new FlowFormTableItem("myradio1", check);
		fft1[2] = new FlowFormTableItem("myradio2", elseCheck);		
		
		for(int i =0; i< fft1.length; i++){
			formTable1List.add(fft1[i]);
		}
		flowFormTableArray[0].setRecords(formTable1List);
		 
		FlowMultiFormTable allFlowTable = new FlowMultiFormTable(flowFormTableArray);

		return allFlowTable;
	}

	/**
	 * Builds three sections: subflow attributes, global stdout settings and global stderr
	 * settings. A static subflow has only an override flag, not the three-way source choice of the
	 * dynamic builders.
	 */
	public static FlowFormTable transferToFlowStaticSubFlowFormTable(FlowStaticSubFlow flowStaticSubFlow) {
		
		FlowFormTable[] flowFormTableArray = new FlowFormTable[3];
		
		List<FlowFormTableItem> subflowAttrList = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> globalStdoutAttrList = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> globalStderrAttrList = new ArrayList<FlowFormTableItem>();
		
		flowFormTableArray[0] = new FlowFormTable("subflowAttributesForm");
		flowFormTableArray[1] = new FlowFormTable("globalStdoutForm");
		flowFormTableArray[2] = new FlowFormTable("globalStderrForm");
		
		subflowAttrList.add(new FlowFormTableItem("name", flowStaticSubFlow.getName()));
		subflowAttrList.add(new FlowFormTableItem("desc", flowStaticSubFlow.getDesc()));
		subflowAttrList.add(new FlowFormTableItem("workingDir", flowStaticSubFlow.getWorkingDir()));
		subflowAttrList.add(new FlowFormTableItem("variables", flowStaticSubFlow.getInputVariables()));
		flowFormTableArray[0].setRecords(subflowAttrList);
		
		/* static subflow global stdout setting
		 */
		Map<String, Boolean> stdoutOverrideValue = new HashMap<String, Boolean>();
		String stdoutFileName = "";
		String stdoutDir = "";
		// Override is on unless FlowOverrideStdout is exactly "No", so a missing attribute counts
		// as overriding.
		if ("No".equals(flowStaticSubFlow.getAttribute("FlowOverrideStdout")) ) {
			stdoutOverrideValue.put("checked", false);
		} else {
			stdoutOverrideValue.put("checked", true);
		}
		Map<String, Boolean> stdoutCreateYesValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stdoutCreateNoValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stdoutAutoIndexValue = new HashMap<String, Boolean>();
		// Yes is checked only when overriding and FlowCreateStdout is not "No". Trace: with no
		// attributes set, override and Yes are checked, and the dir, name and auto-index are read.
		// The dir and name may then be null, because those attributes are missing.
		if ("No".equals(flowStaticSubFlow.getAttribute("FlowCreateStdout")) || "No".equals(flowStaticSubFlow.getAttribute("FlowOverrideStdout"))) {
			stdoutCreateYesValue.put("checked", false);
			stdoutCreateNoValue.put("checked", true);
			stdoutAutoIndexValue.put("checked", false);
		} else {
			stdoutCreateYesValue.put("checked", true);
			stdoutCreateNoValue.put("checked", false);
			stdoutDir = (String) flowStaticSubFlow.getAttribute("FlowStdoutDir");
			stdoutFileName = (String) flowStaticSubFlow.getAttribute("FlowStdout");
			if ("Yes".equals(flowStaticSubFlow.getAttribute("FlowStdoutAutoIndex"))) {
				stdoutAutoIndexValue.put("checked", true);
			}
		}
		// Six items, without the parent and inserted source radios that the dynamic builders send.
		FlowFormTableItem[] fftsStdout = new FlowFormTableItem[6];
		fftsStdout[0] = new FlowFormTableItem("outputFile", stdoutFileName);
		fftsStdout[1] = new FlowFormTableItem("stdoutCreateNo", stdoutCreateNoValue);
		fftsStdout[2] = new FlowFormTableItem("stdoutCreateYes", stdoutCreateYesValue);
		fftsStdout[3] = new FlowFormTableItem("stdoutOverride", stdoutOverrideValue);
		fftsStdout[4] = new FlowFormTableItem("stdoutDir", stdoutDir);
		fftsStdout[5] = new FlowFormTableItem("stdoutAutoIndex", stdoutAutoIndexValue);
		
		for (int i = 0; i < fftsStdout.length; i++) {
			globalStdoutAttrList.add(fftsStdout[i]);
		}
		flowFormTableArray[1].setRecords(globalStdoutAttrList);
		
		/* static subflow global stderr setting
		 */
		Map<String, Boolean> stderrOverrideValue = new HashMap<String, Boolean>();
		String stderrFileName = "";
		String stderrDir = "";
		// Same override rule for stderr, read from FlowOverrideStderr.
		if ("No".equals(flowStaticSubFlow.getAttribute("FlowOverrideStderr"))) {
			stderrOverrideValue.put("checked", false);
		} else {
			stderrOverrideValue.put("checked", true);
		}
		Map<String, Boolean> stderrCreateYesValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stderrCreateNoValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stderrAutoIndexValue = new HashMap<String, Boolean>();
		// Trace: FlowOverrideStderr "No" gives No checked with an empty name and dir, whatever
		// FlowCreateStderr holds.
		if ("No".equals(flowStaticSubFlow.getAttribute("FlowCreateStderr")) || "No".equals(flowStaticSubFlow.getAttribute("FlowOverrideStderr"))) {
			stderrCreateYesValue.put("checked", false);
			stderrCreateNoValue.put("checked", true);
			stderrAutoIndexValue.put("checked", false);
		} else {
			stderrCreateYesValue.put("checked", true);
			stderrCreateNoValue.put("checked", false);
			stderrDir = (String) flowStaticSubFlow.getAttribute("FlowStderrDir");
			stderrFileName = (String) flowStaticSubFlow.getAttribute("FlowStderr");
			if ("Yes".equals(flowStaticSubFlow.getAttribute("FlowStderrAutoIndex"))) {
				stderrAutoIndexValue.put("checked", true);				
			}
		}
		FlowFormTableItem[] fftsStderr = new FlowFormTableItem[6];
		fftsStderr[0] = new FlowFormTableItem("errorFile", stderrFileName);
		fftsStderr[1] = new FlowFormTableItem("stderrCreateNo", stderrCreateNoValue);
		fftsStderr[2] = new FlowFormTableItem("stderrCreateYes", stderrCreateYesValue);
		fftsStderr[3] = new FlowFormTableItem("stderrOverride", stderrOverrideValue);
		fftsStderr[4] = new FlowFormTableItem("stderrDir", stderrDir);
		fftsStderr[5] = new FlowFormTableItem("stderrAutoIndex", stderrAutoIndexValue);
		for (int i = 0; i < fftsStderr.length; i++) {
			globalStderrAttrList.add(fftsStderr[i]);
		}
		flowFormTableArray[2].setRecords(globalStderrAttrList);
		
		FlowMultiFormTable allFlowTable = new FlowMultiFormTable(flowFormTableArray);

		
		return allFlowTable;
	}

	/**
	 * Dynamic subflow attribute form used by transferToDynamicFlowGeneralFormTable. Its attribute
	 * section matches the static subflow form, but its output sections use the dynamic three-way
	 * source choice.
	 */
	public static FlowFormTable transferToFlowDynamicSubFlowFormTable(
			FlowDynamicSubFlow flowDynamicSubFlow) {
		FlowFormTable[] flowFormTableArray = new FlowFormTable[3];
		
		List<FlowFormTableItem> subflowAttrList = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> globalStdoutAttrList = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> globalStderrAttrList = new ArrayList<FlowFormTableItem>();
		
		flowFormTableArray[0] = new FlowFormTable("subflowAttributesForm");
		flowFormTableArray[1] = new FlowFormTable("globalStdoutForm");
		flowFormTableArray[2] = new FlowFormTable("globalStderrForm");
		
		subflowAttrList.add(new FlowFormTableItem("name", flowDynamicSubFlow.getName()));
		subflowAttrList.add(new FlowFormTableItem("desc", flowDynamicSubFlow.getDesc()));
		subflowAttrList.add(new FlowFormTableItem("workingDir", flowDynamicSubFlow.getWorkingDir()));
		subflowAttrList.add(new FlowFormTableItem("variables", flowDynamicSubFlow.getInputVariables()));
		flowFormTableArray[0].setRecords(subflowAttrList);
		
		/* flowDynamicSubFlow global stdout setting
		 */
		Map<String, Boolean> stdoutUseParentValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stdoutUseInsertValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stdoutOverrideValue = new HashMap<String, Boolean>();
		String stdoutDir = "";
		String stdoutFileName = "";
		boolean stdoutOverrided = false;
		stdoutUseParentValue.put("checked", false);
		stdoutUseInsertValue.put("checked", false);
		stdoutOverrideValue.put("checked", false);
		// "ParentFlow" and "InsertedFlow" select inheritance; any other value, including none,
		// counts as overriding.
		if ("ParentFlow".equals(flowDynamicSubFlow.getAttribute("FlowUseStdoutFrom"))) {
			stdoutUseParentValue.put("checked", true);
		} else if ("InsertedFlow".equals(flowDynamicSubFlow.getAttribute("FlowUseStdoutFrom"))) {
			stdoutUseInsertValue.put("checked", true);
		} else {
			stdoutOverrideValue.put("checked", true);
			stdoutOverrided = true;
		}
		Map<String, Boolean> stdoutCreateYesValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stdoutCreateNoValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stdoutAutoIndexValue = new HashMap<String, Boolean>();
		// Yes requires an override and a FlowCreateStdout other than "No". Otherwise the name and
		// dir stay "" and auto-index is false.
		if ("No".equals(flowDynamicSubFlow.getAttribute("FlowCreateStdout")) || !stdoutOverrided) {
			stdoutCreateYesValue.put("checked", false);
			stdoutCreateNoValue.put("checked", true);
			stdoutAutoIndexValue.put("checked", false);			
		} else {
			stdoutCreateYesValue.put("checked", true);
			stdoutCreateNoValue.put("checked", false);
			stdoutDir = (String) flowDynamicSubFlow.getAttribute("FlowStdoutDir");
			stdoutFileName = (String) flowDynamicSubFlow.getAttribute("FlowStdout");
			if ("Yes".equals(flowDynamicSubFlow.getAttribute("FlowStdoutAutoIndex"))) {
				stdoutAutoIndexValue.put("checked", true);
			} 
		}
		FlowFormTableItem[] fftsStdout = new FlowFormTableItem[8];
		fftsStdout[0] = new FlowFormTableItem("outputFile", stdoutFileName);
		fftsStdout[1] = new FlowFormTableItem("stdoutCreateNo", stdoutCreateNoValue);
		fftsStdout[2] = new FlowFormTableItem("stdoutCreateYes", stdoutCreateYesValue);
		fftsStdout[3] = new FlowFormTableItem("stdoutUseOverride", stdoutOverrideValue);
		fftsStdout[4] = new FlowFormTableItem("stdoutUseParent", stdoutUseParentValue); 
		fftsStdout[5] = new FlowFormTableItem("stdoutUseInsert", stdoutUseInsertValue);
		fftsStdout[6] = new FlowFormTableItem("stdoutAutoIndex", stdoutAutoIndexValue);
		fftsStdout[7] = new FlowFormTableItem("stdoutDir", stdoutDir);
		
		for (int i = 0; i < fftsStdout.length; i++) {
			globalStdoutAttrList.add(fftsStdout[i]);
		}
		flowFormTableArray[1].setRecords(globalStdoutAttrList);
		
		/* flowDynamicSubFlow global stderr setting
		 */
		Map<String, Boolean> stderrUseParentValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stderrUseInsertValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stderrOverrideValue = new HashMap<String, Boolean>();
		boolean stderrOverrided = false;
		String stderrDir = "";
		String stderrFileName = "";
		stderrUseParentValue.put("checked", false);
		stderrUseInsertValue.put("checked", false);
		stderrOverrideValue.put("checked", false);
		if ("ParentFlow".equals(flowDynamicSubFlow.getAttribute("FlowUseStderrFrom"))) {
			stderrUseParentValue.put("checked", true);
		} else if ("InsertedFlow".equals(flowDynamicSubFlow.getAttribute("FlowUseStderrFrom"))) {
			stderrUseInsertValue.put("checked", true);
		} else {
			stderrOverrideValue.put("checked", true);
			stderrOverrided = true;
		}
		Map<String, Boolean> stderrCreateYesValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stderrCreateNoValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stderrAutoIndexValue = new HashMap<String, Boolean>();
		// Same create rule for stderr, which is only reachable when the stderr source is
		// overridden.
		if ("No".equals(flowDynamicSubFlow.getAttribute("FlowCreateStderr")) || !stderrOverrided) {
			stderrCreateYesValue.put("checked", false);
			stderrCreateNoValue.put("checked", true);
			stderrAutoIndexValue.put("checked", false);
		} else {
			stderrCreateYesValue.put("checked", true);
			stderrCreateNoValue.put("checked", false);
			stderrDir = (String) flowDynamicSubFlow.getAttribute("FlowStderrDir");
			stderrFileName = (String) flowDynamicSubFlow.getAttribute("FlowStderr");
			if ("Yes".equals(flowDynamicSubFlow.getAttribute("FlowStderrAutoIndex"))) {
				stderrAutoIndexValue.put("checked", true);				
			}
		}
		FlowFormTableItem[] fftsStderr = new FlowFormTableItem[8];
		fftsStderr[0] = new FlowFormTableItem("errorFile", stderrFileName);
		fftsStderr[1] = new FlowFormTableItem("stderrCreateNo", stderrCreateNoValue);
		fftsStderr[2] = new FlowFormTableItem("stderrCreateYes", stderrCreateYesValue);
		fftsStderr[3] = new FlowFormTableItem("stderrUseOverride", stderrOverrideValue);
		fftsStderr[4] = new FlowFormTableItem("stderrUseParent", stderrUseParentValue); 
		fftsStderr[5] = new FlowFormTableItem("stderrUseInsert", stderrUseInsertValue);
		fftsStderr[6] = new FlowFormTableItem("stderrAutoIndex", stderrAutoIndexValue);
		fftsStderr[7] = new FlowFormTableItem("stderrDir", stderrDir);
		for (int i = 0; i < fftsStderr.length; i++) {
			globalStderrAttrList.add(fftsStderr[i]);
		}
		flowFormTableArray[2].setRecords(globalStderrAttrList);
		
		FlowMultiFormTable allFlowTable = new FlowMultiFormTable(flowFormTableArray);

		return allFlowTable;
	}

	/**
	 * Builds five sections, each created just before its records are set: attributes, array range,
	 * run order, stdout and stderr. Output uses the static override flag rather than a source
	 * choice.
	 */
	public static FlowFormTable transferToFlowStaticFlowArrayFormTable(
			FlowStaticFlowArray staticFlowArray) {
		FlowFormTable[] flowFormTableArray = new FlowFormTable[5];
		
		List<FlowFormTableItem> flowArrayList = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> globalStdoutAttrList = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> globalStderrAttrList = new ArrayList<FlowFormTableItem>();
		
		flowFormTableArray[0] = new FlowFormTable("flowArrayAttributesForm");
		
		flowArrayList.add(new FlowFormTableItem("name", staticFlowArray.getName()));
		flowArrayList.add(new FlowFormTableItem("desc", staticFlowArray.getDesc()));
		flowFormTableArray[0].setRecords(flowArrayList);
		
		flowFormTableArray[1] = new FlowFormTable("arrayDefinitionForm");
		List<FlowFormTableItem> arrayDefinitionList = new ArrayList<FlowFormTableItem>();
		arrayDefinitionList.add(new FlowFormTableItem("firstEle", staticFlowArray.getFirstIndex()));
		arrayDefinitionList.add(new FlowFormTableItem("lastEle", staticFlowArray.getLastIndex()));
		flowFormTableArray[1].setRecords(arrayDefinitionList);
		
		flowFormTableArray[2] = new FlowFormTable("exclusiveForm");
		List<FlowFormTableItem> exclusiveList = new ArrayList<FlowFormTableItem>();
		FlowOptionItem exclutionRadio = new FlowOptionItem();
		exclutionRadio.setChecked(true);
		exclutionRadio.setDisabled(true);
		// As in the dynamic flow array form, a single checked, read-only radio names the mode.
		// Non-exclusive gives "inParallel" with value "true"; exclusive gives "inSequential" with
		// value "false".
		if (!staticFlowArray.getExclusive()) {
			exclutionRadio.setValue("true");
			exclusiveList.add(new FlowFormTableItem("inParallel", exclutionRadio));
		} else {
			exclutionRadio.setValue("false");
			exclusiveList.add(new FlowFormTableItem("inSequential", exclutionRadio));
		}
		flowFormTableArray[2].setRecords(exclusiveList);
		
		/* static flow array global stdout setting
		 */
		Map<String, Boolean> stdoutOverrideValue = new HashMap<String, Boolean>();
		String stdoutFileName = "";
		String stdoutDir = "";
		// Override is on unless FlowOverrideStdout is exactly "No".
		if ("No".equals(staticFlowArray.getAttribute("FlowOverrideStdout")) ) {
			stdoutOverrideValue.put("checked", false);
		} else {
			stdoutOverrideValue.put("checked", true);
		}
		Map<String, Boolean> stdoutCreateYesValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stdoutCreateNoValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stdoutAutoIndexValue = new HashMap<String, Boolean>();
		// Trace: FlowCreateStdout "Yes" with no override attribute gives Yes, plus the dir and
		// name from FlowStdoutDir and FlowStdout.
		if ("No".equals(staticFlowArray.getAttribute("FlowCreateStdout")) || "No".equals(staticFlowArray.getAttribute("FlowOverrideStdout"))) {
			stdoutCreateYesValue.put("checked", false);
			stdoutCreateNoValue.put("checked", true);
			stdoutAutoIndexValue.put("checked", false);
		} else {
			stdoutCreateYesValue.put("checked", true);
			stdoutCreateNoValue.put("checked", false);
			stdoutDir = (String) staticFlowArray.getAttribute("FlowStdoutDir");
			stdoutFileName = (String) staticFlowArray.getAttribute("FlowStdout");
			if ("Yes".equals(staticFlowArray.getAttribute("FlowStdoutAutoIndex"))) {
				stdoutAutoIndexValue.put("checked", true);
			}
		}
		FlowFormTableItem[] fftsStdout = new FlowFormTableItem[6];
		fftsStdout[0] = new FlowFormTableItem("outputFile", stdoutFileName);
		fftsStdout[1] = new FlowFormTableItem("stdoutCreateNo", stdoutCreateNoValue);
		fftsStdout[2] = new FlowFormTableItem("stdoutCreateYes", stdoutCreateYesValue);
		fftsStdout[3] = new FlowFormTableItem("stdoutOverride", stdoutOverrideValue);
		fftsStdout[4] = new FlowFormTableItem("stdoutDir", stdoutDir);
		fftsStdout[5] = new FlowFormTableItem("stdoutAutoIndex", stdoutAutoIndexValue);
		
		for (int i = 0; i < fftsStdout.length; i++) {
			globalStdoutAttrList.add(fftsStdout[i]);
		}
		// The section is created here, after its items are built. Its name must still match the
		// "globalStdoutForm" region the page expects.
		flowFormTableArray[3] = new FlowFormTable("globalStdoutForm");
		flowFormTableArray[3].setRecords(globalStdoutAttrList);
		
		/* static flow array global stderr setting
		 */
		Map<String, Boolean> stderrOverrideValue = new HashMap<String, Boolean>();
		String stderrFileName = "";
		String stderrDir = "";
		if ("No".equals(staticFlowArray.getAttribute("FlowOverrideStderr"))) {
			stderrOverrideValue.put("checked", false);
		} else {
			stderrOverrideValue.put("checked", true);
		}
		Map<String, Boolean> stderrCreateYesValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stderrCreateNoValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stderrAutoIndexValue = new HashMap<String, Boolean>();
		if ("No".equals(staticFlowArray.getAttribute("FlowCreateStderr")) || "No".equals(staticFlowArray.getAttribute("FlowOverrideStderr"))) {
			stderrCreateYesValue.put("checked", false);
			stderrCreateNoValue.put("checked", true);
			stderrAutoIndexValue.put("checked", false);
		} else {
			stderrCreateYesValue.put("checked", true);
			stderrCreateNoValue.put("checked", false);
			stderrDir = (String) staticFlowArray.getAttribute("FlowStderrDir");
			stderrFileName = (String) staticFlowArray.getAttribute("FlowStderr");
			if ("Yes".equals(staticFlowArray.getAttribute("FlowStderrAutoIndex"))) {
				stderrAutoIndexValue.put("checked", true);				
			}
		}
		FlowFormTableItem[] fftsStderr = new FlowFormTableItem[6];
		fftsStderr[0] = new FlowFormTableItem("errorFile", stderrFileName);
		fftsStderr[1] = new FlowFormTableItem("stderrCreateNo", stderrCreateNoValue);
		fftsStderr[2] = new FlowFormTableItem("stderrCreateYes", stderrCreateYesValue);
		fftsStderr[3] = new FlowFormTableItem("stderrOverride", stderrOverrideValue);
		fftsStderr[4] = new FlowFormTableItem("stderrDir", stderrDir);
		fftsStderr[5] = new FlowFormTableItem("stderrAutoIndex", stderrAutoIndexValue);
		for (int i = 0; i < fftsStderr.length; i++) {
			globalStderrAttrList.add(fftsStderr[i]);
		}
		flowFormTableArray[4] = new FlowFormTable("globalStderrForm");
		flowFormTableArray[4].setRecords(globalStderrAttrList);
		
		FlowMultiFormTable allFlowTable = new FlowMultiFormTable(flowFormTableArray);

		return allFlowTable;
	}

	/**
	 * transfer flow object to json object which will be used in UI form
	 */
	public static FlowFormTable transferToFlowDynamicFlowArrayFormTable(
			FlowDynamicFlowArray dynamicFlowArray) {
		// create columns definition for table 1
		List<FlowFormTableItem> flowArrayList = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> arrayDefinitionList = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> globalStdoutAttrList = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> globalStderrAttrList = new ArrayList<FlowFormTableItem>();
		
		
		// define the structure of FlowFormTable object
		FlowFormTable[] flowFormTableArray = new FlowFormTable[5];
		// Uses the same five section names as the static flow array form, but the output sections
		// use the dynamic three-way source choice.
		flowFormTableArray[0] = new FlowFormTable("flowArrayAttributesForm");
		flowFormTableArray[1] = new FlowFormTable("arrayDefinitionForm");
		flowFormTableArray[2] = new FlowFormTable("exclusiveForm");
		flowFormTableArray[3] = new FlowFormTable("globalStdoutForm");
		flowFormTableArray[4] = new FlowFormTable("globalStderrForm");
		
		flowArrayList.add(new FlowFormTableItem("name", dynamicFlowArray.getName()));
		flowArrayList.add(new FlowFormTableItem("desc", dynamicFlowArray.getDesc()));
		flowFormTableArray[0].setRecords(flowArrayList);

		// first and last element index of the array
		arrayDefinitionList.add(new FlowFormTableItem("firstEle", dynamicFlowArray.getFirstIndex()));
		arrayDefinitionList.add(new FlowFormTableItem("lastEle", dynamicFlowArray.getLastIndex()));
		flowFormTableArray[1].setRecords(arrayDefinitionList);
		
		
		// run elements in parallel or in sequence
		List<FlowFormTableItem> exclusiveList = new ArrayList<FlowFormTableItem>();
		FlowOptionItem exclutionRadio = new FlowOptionItem();
		exclutionRadio.setChecked(true);
		exclutionRadio.setDisabled(true);
		// Same run-order radio as the static array: its key names the mode, and its value is
		// "true" only for parallel runs.
		if (!dynamicFlowArray.getExclusive()) {
			exclutionRadio.setValue("true");
			exclusiveList.add(new FlowFormTableItem("inParallel", exclutionRadio));
		} else {
			exclutionRadio.setValue("false");
			exclusiveList.add(new FlowFormTableItem("inSequential", exclutionRadio));
		}
		flowFormTableArray[2].setRecords(exclusiveList);
        
		/* dynamic flow array global stdout setting
		 */
		Map<String, Boolean> stdoutUseParentValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stdoutUseInsertValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stdoutOverrideValue = new HashMap<String, Boolean>();
		String stdoutDir = "";
		String stdoutFileName = "";
		boolean stdoutOverrided = false;
		stdoutUseParentValue.put("checked", false);
		stdoutUseInsertValue.put("checked", false);
		stdoutOverrideValue.put("checked", false);
		// Source selection: "ParentFlow" and "InsertedFlow" inherit, and any other value
		// overrides.
		if ("ParentFlow".equals(dynamicFlowArray.getAttribute("FlowUseStdoutFrom"))) {
			stdoutUseParentValue.put("checked", true);
		} else if ("InsertedFlow".equals(dynamicFlowArray.getAttribute("FlowUseStdoutFrom"))) {
			stdoutUseInsertValue.put("checked", true);
		} else {
			stdoutOverrideValue.put("checked", true);
			stdoutOverrided = true;
		}
		Map<String, Boolean> stdoutCreateYesValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stdoutCreateNoValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stdoutAutoIndexValue = new HashMap<String, Boolean>();
		// Yes needs both an override and a FlowCreateStdout other than "No"; only then are the
		// dir, name and auto-index read.
		if ("No".equals(dynamicFlowArray.getAttribute("FlowCreateStdout")) || !stdoutOverrided) {
			stdoutCreateYesValue.put("checked", false);
			stdoutCreateNoValue.put("checked", true);
			stdoutAutoIndexValue.put("checked", false);			
		} else {
			stdoutCreateYesValue.put("checked", true);
			stdoutCreateNoValue.put("checked", false);
			stdoutDir = (String) dynamicFlowArray.getAttribute("FlowStdoutDir");
			stdoutFileName = (String) dynamicFlowArray.getAttribute("FlowStdout");
			if ("Yes".equals(dynamicFlowArray.getAttribute("FlowStdoutAutoIndex"))) {
				stdoutAutoIndexValue.put("checked", true);
			} 
		}
		FlowFormTableItem[] fftsStdout = new FlowFormTableItem[8];
		fftsStdout[0] = new FlowFormTableItem("outputFile", stdoutFileName);
		fftsStdout[1] = new FlowFormTableItem("stdoutCreateNo", stdoutCreateNoValue);
		fftsStdout[2] = new FlowFormTableItem("stdoutCreateYes", stdoutCreateYesValue);
		fftsStdout[3] = new FlowFormTableItem("stdoutUseOverride", stdoutOverrideValue);
		fftsStdout[4] = new FlowFormTableItem("stdoutUseParent", stdoutUseParentValue); 
		fftsStdout[5] = new FlowFormTableItem("stdoutUseInsert", stdoutUseInsertValue);
		fftsStdout[6] = new FlowFormTableItem("stdoutAutoIndex", stdoutAutoIndexValue);
		fftsStdout[7] = new FlowFormTableItem("stdoutDir", stdoutDir);
		
		for (int i = 0; i < fftsStdout.length; i++) {
			globalStdoutAttrList.add(fftsStdout[i]);
		}
		flowFormTableArray[3].setRecords(globalStdoutAttrList);
		
		/* dynamic flow array global stderr setting
		 */
		Map<String, Boolean> stderrUseParentValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stderrUseInsertValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stderrOverrideValue = new HashMap<String, Boolean>();
		boolean stderrOverrided = false;
		String stderrDir = "";
		String stderrFileName = "";
		stderrUseParentValue.put("checked", false);
		stderrUseInsertValue.put("checked", false);
		stderrOverrideValue.put("checked", false);
		if ("ParentFlow".equals(dynamicFlowArray.getAttribute("FlowUseStderrFrom"))) {
			stderrUseParentValue.put("checked", true);
		} else if ("InsertedFlow".equals(dynamicFlowArray.getAttribute("FlowUseStderrFrom"))) {
			stderrUseInsertValue.put("checked", true);
		} else {
			stderrOverrideValue.put("checked", true);
			stderrOverrided = true;
		}
		Map<String, Boolean> stderrCreateYesValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stderrCreateNoValue = new HashMap<String, Boolean>();
		Map<String, Boolean> stderrAutoIndexValue = new HashMap<String, Boolean>();
		// Same rule for stderr. Inheriting from the parent or inserted flow always gives No.
		if ("No".equals(dynamicFlowArray.getAttribute("FlowCreateStderr")) || !stderrOverrided) {
			stderrCreateYesValue.put("checked", false);
			stderrCreateNoValue.put("checked", true);
			stderrAutoIndexValue.put("checked", false);
		} else {
			stderrCreateYesValue.put("checked", true);
			stderrCreateNoValue.put("checked", false);
			stderrDir = (String) dynamicFlowArray.getAttribute("FlowStderrDir");
			stderrFileName = (String) dynamicFlowArray.getAttribute("FlowStderr");
			if ("Yes".equals(dynamicFlowArray.getAttribute("FlowStderrAutoIndex"))) {
				stderrAutoIndexValue.put("checked", true);				
			}
		}
		FlowFormTableItem[] fftsStderr = new FlowFormTableItem[8];
		fftsStderr[0] = new FlowFormTableItem("errorFile", stderrFileName);
		fftsStderr[1] = new FlowFormTableItem("stderrCreateNo", stderrCreateNoValue);
		fftsStderr[2] = new FlowFormTableItem("stderrCreateYes", stderrCreateYesValue);
		fftsStderr[3] = new FlowFormTableItem("stderrUseOverride", stderrOverrideValue);
		fftsStderr[4] = new FlowFormTableItem("stderrUseParent", stderrUseParentValue); 
		fftsStderr[5] = new FlowFormTableItem("stderrUseInsert", stderrUseInsertValue);
		fftsStderr[6] = new FlowFormTableItem("stderrAutoIndex", stderrAutoIndexValue);
		fftsStderr[7] = new FlowFormTableItem("stderrDir", stderrDir);
		for (int i = 0; i < fftsStderr.length; i++) {
			globalStderrAttrList.add(fftsStderr[i]);
		}
		flowFormTableArray[4].setRecords(globalStderrAttrList);
		
		
		FlowMultiFormTable allFlowTable = new FlowMultiFormTable(flowFormTableArray);

		return allFlowTable;
	}

	/**
	 * Builds one section with the manual job's name, e-mail address, message, description and exit
	 * code.
	 */
	public static FlowFormTable manualJobFormTable(FlowManualJob manualJob) {
		FlowFormTable[] flowFormTableArray = new FlowFormTable[1];
		flowFormTableArray[0] = new FlowFormTable("myFormTableRows");

		List<FlowFormTableItem> formTable1List = new ArrayList<FlowFormTableItem>();
		
		FlowFormTableItem[] fft1 = new FlowFormTableItem[5];
		fft1[0] = new FlowFormTableItem("jobName", manualJob.getName());
		fft1[1] = new FlowFormTableItem("emailAddress", manualJob.getEmail());
		fft1[2] = new FlowFormTableItem("message", manualJob.getMessage());
		fft1[3] = new FlowFormTableItem("description", manualJob.getDesc());
		fft1[4] = new FlowFormTableItem("exitCode", manualJob.getExitCode());

		for (int i = 0; i < fft1.length; i++) {
			formTable1List.add(fft1[i]);
		}
		flowFormTableArray[0].setRecords(formTable1List);
		
		FlowMultiFormTable allFlowTable = new FlowMultiFormTable(flowFormTableArray);

		return allFlowTable;
	}

	/**
	 * Builds one section with the alarm name, a type select and the description.
	 */
	public static FlowFormTable transferToAlarmFormTable(FlowAlarm alarm) {
		FlowFormTable[] flowFormTableArray = new FlowFormTable[1];
		flowFormTableArray[0] = new FlowFormTable("myFormTableRows");

		List<FlowFormTableItem> formTable1List = new ArrayList<FlowFormTableItem>();
		FlowFormTableItem[] fft1 = new FlowFormTableItem[3];
		
		fft1[0] = new FlowFormTableItem("name", alarm.getName());
		
		FlowSelectItem alarmTypeSelectValue = new FlowSelectItem(true, null, null);
		List<FlowOptionItem> slist = new ArrayList<FlowOptionItem>();
		
		// With no type, the select keeps a null value and no options.
		if (alarm.getType() != null) {
			slist.add(new FlowOptionItem(alarm.getType(), alarm.getType()));
			alarmTypeSelectValue.setValue(alarm.getType());
			alarmTypeSelectValue.setData(slist);
		}
		fft1[1] = new FlowFormTableItem("alarmType", alarmTypeSelectValue);
		fft1[2] = new FlowFormTableItem("description", alarm.getDesc());

		for (int i = 0; i < fft1.length; i++) {
			formTable1List.add(fft1[i]);
		}
		flowFormTableArray[0].setRecords(formTable1List);
		FlowMultiFormTable allFlowTable = new FlowMultiFormTable(flowFormTableArray);

		return allFlowTable;
	}

	/**
	 * Unlike the alarm form, the type is passed as a plain value rather than as a select.
	 */
	public static FlowFormTable transferToAlarmDetailFormTable(FlowAlarmDetail alarmDetail) {
		FlowFormTable[] flowFormTableArray = new FlowFormTable[1];
		flowFormTableArray[0] = new FlowFormTable("myFormTableRows");

		List<FlowFormTableItem> formTable1List = new ArrayList<FlowFormTableItem>();
		FlowFormTableItem[] fft1 = new FlowFormTableItem[3];
		
		fft1[0] = new FlowFormTableItem("name", alarmDetail.getName());
		fft1[1] = new FlowFormTableItem("alarmType", alarmDetail.getType());
		fft1[2] = new FlowFormTableItem("description", alarmDetail.getDesc());

		for (int i = 0; i < fft1.length; i++) {
			formTable1List.add(fft1[i]);
		}
		flowFormTableArray[0].setRecords(formTable1List);
		FlowMultiFormTable allFlowTable = new FlowMultiFormTable(flowFormTableArray);

		return allFlowTable;
	}

	/**
	 * Builds one section with the variable event's name and description.
	 */
	public static FlowFormTable variableEvaluatorFormTable(FlowVariableEvent variableEvaluator) {
		FlowFormTable[] flowFormTableArray = new FlowFormTable[1];
		flowFormTableArray[0] = new FlowFormTable("myFormTableRows");

		List<FlowFormTableItem> formTable1List = new ArrayList<FlowFormTableItem>();
		FlowFormTableItem[] fft1 = new FlowFormTableItem[3];
		fft1[0] = new FlowFormTableItem("name", variableEvaluator.getName());
		fft1[1] = new FlowFormTableItem("description", variableEvaluator.getDesc());

		for (int i = 0; i < fft1.length; i++) {
			formTable1List.add(fft1[i]);
		}
		flowFormTableArray[0].setRecords(formTable1List);

		FlowMultiFormTable allFlowTable = new FlowMultiFormTable(flowFormTableArray);

		return allFlowTable;
	}

	/**
	 * Definition-level form with three sections: general fields, notification, and the two
	 * read-only option checkboxes. The object must be a FlowDefinition or null. A null passes the
	 * cast and yields three sections without records set; any other type throws
	 * ClassCastException.
	 */
	public static FlowFormTable transferToFormTable(FlowObject flowObject) {

		FlowDefinition definition = (FlowDefinition) flowObject;

		// create columns definition for table 1
		List<FlowFormTableItem> formTable1List = new ArrayList<FlowFormTableItem>();

		// create columns definition for table 2
		List<FlowFormTableItem> formTable2List = new ArrayList<FlowFormTableItem>();

		// create columns definition for table 3
		List<FlowFormTableItem> formTable3List = new ArrayList<FlowFormTableItem>();

		// define the structure of FlowFormTable object
		FlowFormTable[] flowFormTableArray = new FlowFormTable[3];
		flowFormTableArray[0] = new FlowFormTable("myFormTableRows1");
		flowFormTableArray[1] = new FlowFormTable("myFormTableRows2");
		flowFormTableArray[2] = new FlowFormTable("myFormTableRows3");
		if (definition != null) {
			// add name, description, workingDir and inputvariable fields into
			// formTable1List
			FlowFormTableItem[] ffts1 = new FlowFormTableItem[4];
			ffts1[0] = new FlowFormTableItem("name", definition.getName());
			ffts1[1] = new FlowFormTableItem("desc", definition.getDesc());
			ffts1[2] = new FlowFormTableItem("workingDir", definition.getWorkingDir());
			ffts1[3] = new FlowFormTableItem("variables", definition.getVariables());
			for (int i = 0; i < ffts1.length; i++) {
				formTable1List.add(ffts1[i]);
			}
			flowFormTableArray[0].setRecords(formTable1List);

			// check notification, if not null, keep both
			// notification.stateMailCondition and notification.emailAddress
			// notification.disabled is a boolean object to denote whether
			// the checkbox can be modified
			Map<String, Boolean> notifyWhenFlowValue = new HashMap<String, Boolean>();
			notifyWhenFlowValue.put("disabled", true);
			notifyWhenFlowValue.put("checked", false);
			if (definition.getNotification() != null) {
				if (definition.getNotification().getStateMailCondition() != null) {
					notifyWhenFlowValue.put("checked", true);
					String stateMailCondition = definition.getNotification().getStateMailCondition().name();
					// Here the mail condition is a FlowOptionItem with text "value" and the
					// constant name as its value. This is a different shape from the
					// FlowSelectItem used for jobs.
					FlowOptionItem stateMailConditionValue = new FlowOptionItem("value", stateMailCondition);
					formTable2List.add(new FlowFormTableItem("stateMailCondition", stateMailConditionValue));
				}
				formTable2List.add(new FlowFormTableItem("emailAddress", definition.getNotification().getEmailAddress()));
			}
			FlowFormTableItem notifyWhenFlow = new FlowFormTableItem("notifyWhenFlow", notifyWhenFlowValue);

			formTable2List.add(notifyWhenFlow);
			flowFormTableArray[1].setRecords(formTable2List);

			Map<String, Boolean> allowOnlyOneValue = new HashMap<String, Boolean>();
			Map<String, Boolean> autoUpdateValue = new HashMap<String, Boolean>();
			allowOnlyOneValue.put("checked", false);
			allowOnlyOneValue.put("disabled", true);
			autoUpdateValue.put("checked", false);
			autoUpdateValue.put("disabled", true);
			// check options
			if (definition.getOptions() != null) {
				// Options are matched by constant name. Only ONE_FLOW_AT_TIME and
				// AUTO_UPDATE_DYNAMIC_FLOW affect the checkboxes; other options are ignored.
				for (FlowAttributeOption option : definition.getOptions()) {
					if ("ONE_FLOW_AT_TIME".equals(option.name())) {
						allowOnlyOneValue.put("checked", true);
					}
					if ("AUTO_UPDATE_DYNAMIC_FLOW".equals(option.name())) {
						autoUpdateValue.put("checked", true);
					}
				}
			}
			FlowFormTableItem allowOnlyOne = new FlowFormTableItem("allowOnlyOne", allowOnlyOneValue);
			FlowFormTableItem autoUpdate = new FlowFormTableItem("autoUpdate", autoUpdateValue);
			formTable3List.add(allowOnlyOne);
			formTable3List.add(autoUpdate);
			flowFormTableArray[2].setRecords(formTable3List);
		}

		FlowMultiFormTable allFlowTable = new FlowMultiFormTable(flowFormTableArray);

		return allFlowTable;

	}
	

	// list the exceptions in a multiple select box
	public static FlowFormTable transferToFormTable(
			List<FlowExceptionHandling> exceptions) {
		
		List<FlowFormTableItem> formTableList = new ArrayList<FlowFormTableItem>();
		FlowFormTable flowTable = new FlowFormTable("exceptionsList");
		// An empty list gives a section with no items. A null list throws on size().
		if(exceptions.size() != 0){
			List<FlowOptionItem> exceptionItems = new ArrayList<FlowOptionItem>();			
			for (FlowExceptionHandling exception : exceptions) {
				// Each option shows the handler name and uses the handler id as its value, so a
				// selection on the page yields ids.
				exceptionItems.add(new FlowOptionItem(exception.getName(), exception.getId()));
			}
			FlowSelectItem exceptionsValue = new FlowSelectItem(false,	null, exceptionItems, "multiple","10");
			formTableList.add(new FlowFormTableItem("exceptions",exceptionsValue));
		}				
		
		flowTable.setRecords(formTableList);
		
		return flowTable;		
	}

	/**
	 * Builds a JSON array string for the runtime attribute view by concatenating text. Each
	 * attribute with non-null items becomes one section object. Each item in it adds two rows: a
	 * title text field keyed "title-i-j", and a data table keyed "field-i-j" that lists the item's
	 * name/value pairs.
	 */
	public static String transferRuntimesAttributesToJSONStr(FlowType flowType, ActionSupport action, List<FlowRuntimeAttribute> attributes) {
		
		String attributeSections = "[";
		for (int i=0; i<attributes.size(); i++) {
			
			FlowRuntimeAttribute attribute = attributes.get(i);
			List<FlowRuntimeAttributeItem> items = attribute.getItems();
			
			// Attributes with null items produce no section and no comma. An empty item list
			// produces a section whose rows are "[]".
			if(items != null){
				// defines the global  rows used with DataObject
				String row = "[";
				for(int j =0; j< items.size(); j++){
					FlowRuntimeAttributeItem item = items.get(j);
					
					/*
					 * add title for the item; variable items get a blank title,
					 * other titles are read from the message resources
					 */
					if (item.getType() == FlowRuntimeAttributeItemType.COMMON_VARIABLE || item.getType() == FlowRuntimeAttributeItemType.ARRAYIDX_VARIABLE) {
						// Variable items get a single-space title so the row still renders. Keys
						// carry the attribute and item positions; for example "title-1-0" is the
						// first item of the second attribute.
						row = row + "{\"fields\":[{\"type\":\"text\",\"key\":\"" + "title-" + i + "-" + j + "\",\"defaultValue\":\" \"" + "}]},";
					} else {						
						String title = "";
						// The message key is built from the lowercased type name, so each item
						// type needs a matching resource entry. A null type leaves the title
						// empty.
						if (item.getType() != null) {
							// retrieve title provided by message.properties
							title = action.getText("ppm.view.instance.runtime.item.type."+item.getType().toString().toLowerCase());
						}
						row = row + "{\"fields\":[{\"type\":\"text\",\"key\":\"" + "title-" + i + "-" + j + "\",\"defaultValue\":\"" + title + "\"}]},";
					}
					
					
					// sort the records 
					List<FlowFormRecord> records = transferToFlowFormRecord(item.getValues());
					// Records come back from transferToFlowFormRecord already sorted by key, and
					// are then sorted again by FlowFormRecord's own ordering.
					Collections.sort(records);
					
					// The table is sent with every record, starting at 0. Renaming the records
					// below does not change the total set here.
					FlowDataTable<FlowFormRecord> vDataTable = new FlowDataTable<FlowFormRecord>();
					vDataTable.setPageSize(10); // default pagesize is 10
					vDataTable.setTotleRecords(records.size());
					vDataTable.setStartIndex(0);
					
					// For local jobs, the first record named exactly "[Job ID]" is renamed and the
					// loop stops there. This must run before the brackets are stripped below, or
					// the match would fail.
					if (flowType == FlowType.LOCAL_JOB) {
						for (int k=0; k<records.size(); k++) {							
							if ("[Job ID]".equals(records.get(k).getName())) {
								records.get(k).setName("[Job PID]");
								break;
							}
						}
					}
					
					// strip the surrounding brackets from record names before sending them to the front end
					for(FlowFormRecord flowFormRecord : records)
					{   
						String name = flowFormRecord.getName();
					    // Trace: "[Job PID]" has length 9; substring(1) gives "Job PID]" and
					    // substring(0, 7) gives "Job PID". "[]" becomes "". A null name throws
					    // here.
					    if ( name.startsWith("[") && name.endsWith("]"))
					    {
					    	flowFormRecord.setName(name.substring(1).substring(0,name.length()-2));
					    }
					}
					
					vDataTable.setRecords(records);				
					// Default columns: a name column and a value column, both resizable.
					String columns = "[{\"key\":\"name\", \"label\":\"Name\",\"resizeable\" : true},{\"key\":\"value\",\"label\":\"Value\",\"resizeable\" : true}]";
					
					// show job array index variables as index and state columns
					if ((flowType == FlowType.JOB_ARRAY || flowType == FlowType.JOB_ARRAY_SCRIPT) && item.getType() == FlowRuntimeAttributeItemType.ARRAYIDX_VARIABLE) {
						// Index variables of job arrays reuse the same two keys, labelled Index
						// and State. The name column stays the key column in either case.
						columns = "[{\"key\":\"name\", \"label\":\"Index\"},{\"key\":\"value\",\"label\":\"State\",\"resizeable\" : true}]";
					}
					// The records are embedded as the table's data source, with "name" as the key
					// column, paging at the top, 10 rows per page and row highlighting enabled.
					String tableConfig = "{\"datasource\":" + vDataTable.toJson() + ",\"columns\":" + columns + ",\"_keyColumn\": \"name\",\"_pagingModel\": \"top\","
							+ "\"_customerEvents\": null,\"_customerSchema\": null,\"_optionModel\": \"no\",\"_initRowsPerPage\":10,\"_highlightRow\":true}";
					
					row = row + "{\"fields\": [{\"type\":\"datatable\", \"key\":\"" + "field-" + i + "-" + j + "\",\"config\":" + tableConfig + "}]}";
										
					// Items are separated by commas only between entries, so the rows array never
					// ends with a comma.
					if(j != items.size()-1){
						row = row + ",";
					}
					
				}
				row = row + "]";
				
				
				// The literal "JobID" in the attribute name becomes "Job PID" for local jobs and
				// "Job ID" otherwise. replaceAll treats it as a regex, which matches plainly
				// because the pattern has no special characters. A null name gives a section
				// without a title.
				if(attribute.getName() != null){
					String attributeTitle = attribute.getName();
					
					if (flowType == FlowType.LOCAL_JOB) {
						attributeTitle = attributeTitle.replaceAll("JobID", "Job PID");
					} else {
						attributeTitle = attributeTitle.replaceAll("JobID", "Job ID");
					}
										
					attributeSections = attributeSections + "{\"datasource\":null,\"rows\":" + row + ",\"title\":\"" + attributeTitle  + "\",\"labelWidth\":\"200\"}";
				
				}else{
					attributeSections = attributeSections + "{\"datasource\":null,\"rows\":" + row + ",\"labelWidth\":\"200\"}";
				}
				
				// A comma follows each section except the last attribute's. When the last
				// attribute has null items nothing is appended for it, so the comma from the
				// previous section is left at the end.
				if(i != attributes.size() -1){
					attributeSections = attributeSections + ",";
				}
			}
		}
		// Trace: three attributes where the third has null items give "[A,B,", which this step
		// trims to "[A,B" before the closing bracket. Skipped attributes in the middle add
		// nothing, so they never cause a double comma.
		if (attributeSections.endsWith(",")) {
			attributeSections = attributeSections.substring(0, attributeSections.length() - 1);
		}
		attributeSections = attributeSections + "]";
		
		return attributeSections;
	}
	
	 /**
	  * Same single-page wrap as for histories: page size 10, start index 0, and all locations
	  * attached, with the total equal to the list size.
	  */
	 public static FlowDataTable<FlowProxyLocation> transferInternalProxyEventToFlowDataTable(List<FlowProxyLocation> flowProxyLocations) {
		FlowDataTable<FlowProxyLocation> flowDataTable = new FlowDataTable<FlowProxyLocation>();
		flowDataTable.setPageSize(10);
		flowDataTable.setTotleRecords(flowProxyLocations.size());
		flowDataTable.setStartIndex(0);
		flowDataTable.setRecords(flowProxyLocations);
		return flowDataTable;
	 }
	
	// transfer HashMap<String,String> to FlowFormRecord List
	public static List<FlowFormRecord> transferToFlowFormRecord(Map<String, String> values){
		// Produces one record per map entry in ascending key order. A null map throws; an empty
		// map gives an empty list. Trace: {"b":"2","a":"1"} gives records a=1, then b=2.
		List<FlowFormRecord> records = new ArrayList<FlowFormRecord>();
		
		ArrayList<String> keyList = new ArrayList<String>(values.keySet());
		Collections.sort(keyList);
		
		for (String key : keyList) {
			FlowFormRecord record = new FlowFormRecord();
			record.setName(key);
			record.setValue(values.get(key));
			records.add(record);
		}			
		
		return records;
	}

	/**
	 * Completion form for a manual job. The name is derived from the object's id through
	 * FlowInstanceViewUtil, and the comments are added when the object is a FlowManualJob; other
	 * objects get only the name.
	 */
	public static FlowFormTable transferToCompleteManualJobFormTable(FlowObject flowObject) {
		List<FlowFormTableItem> formTableList = new ArrayList<FlowFormTableItem>();
		FlowFormTable pdFlowFormTable = new FlowFormTable("manualComplete");
		String flowId = flowObject.getId();
		
		formTableList.add(new FlowFormTableItem("name",FlowInstanceViewUtil.getFlowInstName(flowId)));

		if(flowObject instanceof FlowManualJob){
			formTableList.add(new FlowFormTableItem("comments",((FlowManualJob)flowObject).getComments()));
		}
		pdFlowFormTable.setRecords(formTableList);
		return pdFlowFormTable;
	}

	/**
	 * Time and file events get their own builders, and every other event goes to the proxy
	 * builder. That builder casts to FlowProxyEvent, so an unsupported type throws
	 * ClassCastException there. The initial empty form is always replaced.
	 */
	public static FlowFormTable transferTriggerEventToJson(FlowTriggerEvent event) {
		
		FlowFormTable form = new FlowFormTable();
		
		if (event instanceof FlowTimeEvent) {
			form = transferTimeEventToForm(event);
		} else if (event instanceof FlowFileEvent) {
			form = transferFileEventToForm(event);
		} else {
			form = transferProxyEventToForm(event);
		}
		return form;
	}
	
	/**
	 * Builds the form named "time": a calendar select, time zone radios with the current server
	 * time, schedule fields, and the last and next event times. Two JSON fragments are parsed
	 * through JSONUtil; on failure the error is logged and the record holds null.
	 */
	public static FlowFormTable transferTimeEventToForm(FlowTriggerEvent event) {
		FlowFormTable form = new FlowFormTable();
		form.setName("time");
		FlowTimeEvent timeEvent = (FlowTimeEvent) event;
		List<FlowFormTableItem> records = new ArrayList<FlowFormTableItem>();

		String calendarName = timeEvent.getCalendarName();
		String calendarJson = null;
		// The calendar name serves as both the text and the value of the only option, and the
		// select is marked disabled.
		calendarJson = "{\"data\":[{\"text\":\"" + calendarName + "\",\"value\":\"" + calendarName + "\"}],disabled:true}";
		JSONObject jsonObject1 = null;
		try {
			// On a parse failure jsonObject1 stays null, and the calendarName record is still
			// added.
			jsonObject1 = JSONUtil.fromObjectToJSONObject(calendarJson);
		} catch (JSONException e) {
			logger.error(e.getMessage());
		} catch (SerializeException e) {
			logger.error(e.getMessage());
		}
		records.add(new FlowFormTableItem("calendarName", jsonObject1));

		String timeZone = timeEvent.getTimeZone().getType().name();
		String tz_key = null;
		String tz_value = null;
		// Maps the time zone type to one of four radio keys. Any type other than the three named
		// ones is treated as a specific zone and also adds a "specific_zone" record carrying the
		// zone value.
		if (timeZone.equals("TIME_ZONE_HOST")) {
			tz_key = "timezone_host";
		} else if (timeZone.equals("TIME_ZONE_PPM")) {
			tz_key = "timezone_ppm";
		} else if (timeZone.equals("TIME_ZONE_UTC")) {
			tz_key = "timezone_utc";
		} else {
			tz_key = "timezone_specific";
            tz_value = ",{\"key\":\"specific_zone\",\"value\":\"" + timeEvent.getTimeZone().getValue() + "\"}";
		}
		// Trace: TIME_ZONE_UTC gives a record keyed "timezone_utc", checked and disabled, followed
		// by "currentServerTime". A specific zone adds "specific_zone" between the two.
		String jsonStr = " {\"records\":[{\"key\":\"" + tz_key + "\",\"value\":{\"checked\":true,\"disabled\":true}} ";
		if(tz_value != null){
		    jsonStr += tz_value;
		}
		// The server time is taken when the form is built, so the text is a snapshot and does not
		// update on the page.
		FlowDateType current = new FlowDateType(new Date(System.currentTimeMillis()));
		jsonStr += ",{\"key\":\"currentServerTime\", \"value\":\"Current server time is " + current.getDateStr() + "\"}";
		jsonStr += "]}";
		JSONObject jsonObject2 = null;
		try {
			jsonObject2 = JSONUtil.fromObjectToJSONObject(jsonStr);
		} catch (JSONException e) {
			logger.error(e.getMessage());
		} catch (SerializeException e) {
			logger.error(e.getMessage());
		}
		records.add(new FlowFormTableItem("timezone", jsonObject2));

		records.add(new FlowFormTableItem("hours", timeEvent.getHours()));
		records.add(new FlowFormTableItem("minutes", timeEvent.getMinutes()));
		records.add(new FlowFormTableItem("duration", timeEvent.getDuration()));
		records.add(new FlowFormTableItem("occurrences", timeEvent.getOccurrences()));
		records.add(new FlowFormTableItem("desc", timeEvent.getDesc()));
		
		String lastTimeEvent = timeEvent.getLastEvent();
		String nextTimeEvent = timeEvent.getNextEvent();
		// A missing event may arrive as null or as the literal string "null", and both show
		// "None". Any other value is parsed by JFTime and shown as its time string.
		if(lastTimeEvent == null || lastTimeEvent.equals("null")){
			records.add(new FlowFormTableItem("lastevent","None"));
		}else{
			JFTime time = new JFTime(lastTimeEvent);
			String lastEvent = time.getTimeString();
			records.add(new FlowFormTableItem("lastevent",lastEvent));
		}
		
		if(nextTimeEvent == null || nextTimeEvent.equals("null")){
			records.add(new FlowFormTableItem("nextevent","None"));
		}else{
			JFTime time = new JFTime(nextTimeEvent);
			String nextEvent = time.getTimeString();
			records.add(new FlowFormTableItem("nextevent",nextEvent));
		}
		
		form.setRecords(records);
		return form;
	}

	/**
	 * Builds the form named "file": file name, condition type, the fields specific to the type,
	 * and then the description.
	 */
	public static FlowFormTable transferFileEventToForm(FlowTriggerEvent event) {
		
		FlowFormTable form = new FlowFormTable();
		form.setName("file");
		FlowFileEvent fileEvent = (FlowFileEvent) event;
		List<FlowFormTableItem> records = new ArrayList<FlowFormTableItem>();

		records.add(new FlowFormTableItem("filename", fileEvent.getFileName()));
		records.add(new FlowFormTableItem("condition", fileEvent.getType()));

		// FILE_AGE adds a comparison and an age. FILE_SIZE adds a comparison, a size and a unit,
		// under different keys from the age fields. Other types add neither set. A null type
		// throws here.
		if (fileEvent.getType().name().equals("FILE_AGE")) {
			
			records.add(new FlowFormTableItem("compare1", fileEvent.getComparison()));
			records.add(new FlowFormTableItem("age", fileEvent.getValue()));
		} else if (fileEvent.getType().name().equals("FILE_SIZE")) {
			
			records.add(new FlowFormTableItem("compare2", fileEvent.getComparison()));
			records.add(new FlowFormTableItem("size", fileEvent.getValue()));
			records.add(new FlowFormTableItem("sizeUnit", fileEvent.getUnit()));
		}
		records.add(new FlowFormTableItem("desc", fileEvent.getDesc()));

		form.setRecords(records);

		return form;
	}

	/**
	 * Builds the form named "proxy": target kind, target name, owner, duration, the subtype's
	 * condition, comparison, value and description.
	 */
	public static FlowFormTable transferProxyEventToForm(FlowTriggerEvent event) {
		FlowFormTable form = new FlowFormTable();
		form.setName("proxy");

		FlowProxyEvent proxyEvent = (FlowProxyEvent) event;
		List<FlowFormTableItem> records = new ArrayList<FlowFormTableItem>();

		records.add(new FlowFormTableItem("for", proxyEvent.getProxyfor()));
		String flowName = proxyEvent.getName();
		// The name is stored under a key chosen by the target kind. Any kind other than "job",
		// "jobArray" or "flow" is shown as a subflow name. getProxyfor() must be non-null.
		if (proxyEvent.getProxyfor().equals("job")) {
			records.add(new FlowFormTableItem("jobName", flowName));
		} else if (proxyEvent.getProxyfor().equals("jobArray")) {
			records.add(new FlowFormTableItem("jobArrayName", flowName));
		} else if (proxyEvent.getProxyfor().equals("flow")) {
			records.add(new FlowFormTableItem("flowName", flowName));
		} else {
			records.add(new FlowFormTableItem("subFlowName", flowName));
		}
		records.add(new FlowFormTableItem("owner", proxyEvent.getOwner()));
		records.add(new FlowFormTableItem("duration", proxyEvent.getDuration()));

		if (proxyEvent instanceof FlowProxyEventJob) {
			
			FlowProxyEventJob flowJob = (FlowProxyEventJob) proxyEvent;
			records.add(new FlowFormTableItem("conditionJob", flowJob.getType()));
		} else if (proxyEvent instanceof FlowProxyEventJobArray) {
			
			FlowProxyEventJobArray flowJobArray = (FlowProxyEventJobArray) proxyEvent;
			records.add(new FlowFormTableItem("conditionJobArray", flowJobArray.getType()));
		} else {
			
			// Any proxy event that is neither a job event nor a job array event is cast to the
			// flow event type, so any further subtype would throw here.
			FlowProxyEventFlow Flowflow = (FlowProxyEventFlow) proxyEvent;
			records.add(new FlowFormTableItem("conditionFlow", Flowflow.getType()));
		}
		
		records.add(new FlowFormTableItem("compare", proxyEvent.getComparision()));
		// The generic comparison value is sent under the "exitCode" key.
		records.add(new FlowFormTableItem("exitCode", proxyEvent.getValue()));

		records.add(new FlowFormTableItem("desc", proxyEvent.getDesc()));

		form.setRecords(records);

		return form;
	}
	
	/**
	 * Exception handler form with two sections: handler settings in ten fixed slots and alarm
	 * fields in three. Unfilled slots stay null and are still added, so records keep the same
	 * positions for every handler. The type and action menus come from getFlowExceptionTypeList
	 * and getExceptionActionList, with labels looked up through the ActionSupport.
	 */
	public static FlowMultiFormTable transferExceptionHandlerToJson(ActionSupport actionSupport, FlowExceptionHandling exceptionHandler) {
		
		FlowFormTable[] flowFormTableArray = new FlowFormTable[2];
		flowFormTableArray[0] = new FlowFormTable("myFormTableRows1");
		flowFormTableArray[1] = new FlowFormTable("myFormTableRows2");
		List<FlowFormTableItem> formTable1List = new ArrayList<FlowFormTableItem>();
		List<FlowFormTableItem> formTable2List = new ArrayList<FlowFormTableItem>();
		FlowFormTableItem[] flowFormTableItemArray = new FlowFormTableItem[10];
		
		// Holds the handler's own type string, or "" for handler classes not listed there. It is
		// used both as the selected type and to choose the action list.
		String exceptionType = FlowFormTableUtil.getFlowExceptionHandlerType(exceptionHandler);
		
		List<FlowOptionItem> exceptionTypeOptionList = new ArrayList<FlowOptionItem>();
		List<String> exceptionTypeList = getFlowExceptionTypeList(exceptionHandler, exceptionType);
		FlowSelectItem	exceptionTypeSelect = null;
		if (exceptionTypeList != null) {
			for (String s : exceptionTypeList) {			
				// Labels come from message keys built from the lowercased type string. A type
				// whose string form is RUNS_MORE_THAN, for example, is looked up as
				// "ppm.flow.view.exception.type.runs_more_than".
				String text = actionSupport.getText("ppm.flow.view.exception.type." + s.toLowerCase());
				exceptionTypeOptionList.add(new FlowOptionItem(text, s));
				
			}
			exceptionTypeSelect= new FlowSelectItem(true, exceptionType, exceptionTypeOptionList);
		}
		
		flowFormTableItemArray[0] = new FlowFormTableItem("type", exceptionTypeSelect);
		flowFormTableItemArray[1] = new FlowFormTableItem("value", exceptionHandler.getValue());	
		
		// The comparison and its value are sent twice, under the _1 and _2 key pairs. Without a
		// comparison, slots 2 to 5 stay null.
		if(exceptionHandler.getComparision() != null){
			flowFormTableItemArray[2] = new FlowFormTableItem("comparision_1", exceptionHandler.getComparision());
			flowFormTableItemArray[3] = new FlowFormTableItem("comparision_1_value", exceptionHandler.getValue());
			flowFormTableItemArray[4] = new FlowFormTableItem("comparision_2", exceptionHandler.getComparision());
			flowFormTableItemArray[5] = new FlowFormTableItem("comparision_2_value", exceptionHandler.getValue());
		}		
		
		FlowSelectItem workItemSelect = null;
		// Only definition-level handlers have a work item. It is shown as a select whose only
		// option is the work item itself.
		if (exceptionHandler instanceof FlowDefinitionExceptionHandling) {
			List<FlowOptionItem> workItemsList = new ArrayList<FlowOptionItem>();
			String workItem = ((FlowDefinitionExceptionHandling) exceptionHandler).getWorkItem();
			workItemsList.add(new FlowOptionItem(workItem, workItem));
			workItemSelect= new FlowSelectItem(true,workItem,workItemsList);
		}
		if (workItemSelect != null) {
			flowFormTableItemArray[6] = new FlowFormTableItem("workItems", workItemSelect);
		}
		
		
		List<FlowOptionItem> actionOptionList = new ArrayList<FlowOptionItem>();
		List<String> actionList = FlowFormTableUtil.getExceptionActionList(exceptionType);
		FlowSelectItem actionSelect = null;
		if (actionList != null) {
			for (String s : actionList) {			
				String text = actionSupport.getText("ppm.flow.view.exception.action." + s.toLowerCase());
				actionOptionList.add(new FlowOptionItem(text, s));
				
			}
			// getActionType() must be non-null; its string form becomes the selected action.
			actionSelect= new FlowSelectItem(true,exceptionHandler.getActionType().toString(),actionOptionList);
		}
		flowFormTableItemArray[7] = new FlowFormTableItem("action", actionSelect);
		
		flowFormTableItemArray[8] = new FlowFormTableItem("afterMinutes", exceptionHandler.getAfterMinutes());
		flowFormTableItemArray[9] = new FlowFormTableItem("maxRerunNumbers", exceptionHandler.getMaxRerunNumbers());
		
		for(int i =0; i< flowFormTableItemArray.length; i++){
			formTable1List.add(flowFormTableItemArray[i]);
		}
		
		flowFormTableArray[0].setRecords(formTable1List);
		
		FlowFormTableItem[] flowFormTableItemAlarmArray = new FlowFormTableItem[3];
		// Without an alarm, all three alarm slots stay null.
		if (exceptionHandler.getAlarm() != null) {
			flowFormTableItemAlarmArray[0] = new FlowFormTableItem("name", exceptionHandler.getAlarm().getName());
			
			FlowAlarm alarm = exceptionHandler.getAlarm();
						
			FlowSelectItem alarmTypeSelectValue = new FlowSelectItem(true, null, null);
			List<FlowOptionItem> slist = new ArrayList<FlowOptionItem>();
			
			if (alarm.getType() != null) {
				slist.add(new FlowOptionItem(alarm.getType(), alarm.getType()));
				alarmTypeSelectValue.setValue(alarm.getType());
				alarmTypeSelectValue.setData(slist);
			}
			flowFormTableItemAlarmArray[1] = new FlowFormTableItem("alarmType", alarmTypeSelectValue);
			flowFormTableItemAlarmArray[2] = new FlowFormTableItem("desc", exceptionHandler.getAlarm().getDesc());
		}
		
		for(int i =0; i< flowFormTableItemAlarmArray.length; i++){
			formTable2List.add(flowFormTableItemAlarmArray[i]);
		}
		flowFormTableArray[1].setRecords(formTable2List);
		
		FlowMultiFormTable allFlowTable = new FlowMultiFormTable(flowFormTableArray);
		return allFlowTable;		
	}
	
	/**
	 * Builds a single "Versions" section holding the current version, the default version and a
	 * data table of all versions.
	 */
	public static FlowFormTable transferToFlowVersionsFormTable(FlowVersions flowVersions){
		FlowFormTable formTable = new FlowFormTable("Versions");
		List<FlowFormTableItem> formTableList = new ArrayList<FlowFormTableItem>();
		
		FlowDataTable<FlowVersion> vDataTable = new FlowDataTable<FlowVersion>();
		vDataTable.setPageSize(10); //default pagesize is 10 
        vDataTable.setTotleRecords(flowVersions.getVersions().size());
        vDataTable.setStartIndex(0);
        // Reverses the list returned by getVersions in place before attaching it, so the table
        // lists it last-to-first. The total was taken before the reversal, which does not change
        // the count.
        Collections.reverse(flowVersions.getVersions());
        vDataTable.setRecords(flowVersions.getVersions());
		
		formTableList.add(new FlowFormTableItem("currentVersion", flowVersions.getCurrentVersion()));
		formTableList.add(new FlowFormTableItem("defaultVersion", flowVersions.getDefaultVersion()));
		formTableList.add(new FlowFormTableItem("versionList", vDataTable));
		formTable.setRecords(formTableList);
		return formTable;
	}
	
	/**
	 * Every handler kind gets RUNS_MORE_THAN and RUNS_LESS_THAN first, then the types specific to
	 * its class. A handler of another class, including null, gets only those two.
	 */
	public static List<String> getFlowExceptionTypeList(FlowExceptionHandling exceptionHandler, String exceptionType) {
		
		List<String> exceptionTypeList = new ArrayList<String>();		
		exceptionTypeList.add(FlowDefinitionExceptionHandlingType.RUNS_MORE_THAN.toString());
		exceptionTypeList.add(FlowDefinitionExceptionHandlingType.RUNS_LESS_THAN.toString());
		if (exceptionHandler instanceof FlowDefinitionExceptionHandling) {
			exceptionTypeList.add(FlowDefinitionExceptionHandlingType.FLOW_EXIT_DODE.toString());
			exceptionTypeList.add(FlowDefinitionExceptionHandlingType.NUMBER_UNSUCCESSFUL_JOB.toString());
			exceptionTypeList.add(FlowDefinitionExceptionHandlingType.WORK_ITEM_EXIT_CODE.toString());
		} else if (exceptionHandler instanceof FlowJobArrayExceptionHandling){						
			exceptionTypeList.add(FlowJobArrayExceptionHandlingType.NUMBER_EXIT_CODES_ALL_JOBS.toString());
			exceptionTypeList.add(FlowJobArrayExceptionHandlingType.NUMBER_UNSUCCESSFUL_JOB.toString());
		} else if (exceptionHandler instanceof FlowJobExceptionHandling){
			exceptionTypeList.add(FlowJobExceptionHandlingType.JOB_ENDS_EXIT_CODE.toString());
		}		
		return exceptionTypeList;
	}
	
	/**
	 * Chooses actions by a case-insensitive match against definition handler type strings.
	 * RUNS_MORE_THAN or NUMBER_UNSUCCESSFUL_JOB allow KILL and ALARM, WORK_ITEM_EXIT_CODE allows
	 * only RERUN, and anything else, including "", allows RERUN and ALARM. A null type throws.
	 */
	public static List<String> getExceptionActionList(String exceptionType) {
		
		List<String> actionList = new ArrayList<String>();		
		if (exceptionType.equalsIgnoreCase(FlowDefinitionExceptionHandlingType.RUNS_MORE_THAN.toString()) || exceptionType.equalsIgnoreCase(FlowDefinitionExceptionHandlingType.NUMBER_UNSUCCESSFUL_JOB.toString())) {
			actionList.add(FlowExceptionActionType.KILL.toString());
			actionList.add(FlowExceptionActionType.ALARM.toString());
		} else if (exceptionType.equalsIgnoreCase(FlowDefinitionExceptionHandlingType.WORK_ITEM_EXIT_CODE.toString())) {						
			actionList.add(FlowExceptionActionType.RERUN.toString());
		} else {
			actionList.add(FlowExceptionActionType.RERUN.toString());
			actionList.add(FlowExceptionActionType.ALARM.toString());
		}		
		return actionList;
	}
	
	/**
	 * Returns the type's string form for the three known handler classes and "" for any other.
	 * That "" sends getExceptionActionList to its default branch.
	 */
	public static String getFlowExceptionHandlerType(FlowExceptionHandling exceptionHandler) {
		String type = "";
		if (exceptionHandler instanceof FlowDefinitionExceptionHandling) {
			type = ((FlowDefinitionExceptionHandling) exceptionHandler).getType().toString();
		} else if (exceptionHandler instanceof FlowJobArrayExceptionHandling){			
			type = ((FlowJobArrayExceptionHandling) exceptionHandler).getType().toString();
		} else if (exceptionHandler instanceof FlowJobExceptionHandling){
			type = ((FlowJobExceptionHandling) exceptionHandler).getType().toString();
		}
		return type;
	}
	
	/**
	 * Appends a "failure" item carrying the exception message to the form's return messages,
	 * creating the list when the form has none, and logs the message. Existing messages are kept,
	 * so repeated calls accumulate.
	 */
	public static void printExceptionMessage(FlowFormTable formTable, Exception e){
		List<FlowFormTableItem> returnMsgs= new ArrayList<FlowFormTableItem>();
		FlowFormTableItem item = new FlowFormTableItem("failure", e.getMessage());
		if (formTable.getReturnMsgs() != null) {
			returnMsgs = formTable.getReturnMsgs();
		}
		logger.error(e.getMessage());
		returnMsgs.add(item);
		formTable.setReturnMsgs(returnMsgs);
	}	
	
	
}
