/*
 * Converts runtime objects from the job flow API into the GUI's own models. The inputs are flow,
 * flow array, job, job array and event instances, plus their history records and variable maps.
 * The outputs are lists of FlowRuntimeAttribute rows for property panels, FlowObject subclasses
 * carrying state and parent-flow state for diagrams, and pieces parsed out of colon-separated flow
 * ids. Most object converters start from a definition-level model built by FlowDefinitionViewUtil
 * or EditorFlowFormUtil and then overlay instance data such as owner, state and the rerun and hold
 * flags. Integer state codes reach FlowState through the transferTo...State methods, which both
 * the panel builders and the object converters call, and event lookups walk a flow instance's
 * children and nested link events, comparing names through getFlowDependencyInstName.
 */
package com.platform.gui.ppm.view.util;

import com.platform.LSFJobFlow.api.JFDynamicFlowArrayEvent;
import com.platform.LSFJobFlow.api.JFDynamicFlowArrayExceptionEvent;
import com.platform.LSFJobFlow.api.JFDynamicFlowEvent;
import com.platform.LSFJobFlow.api.JFDynamicFlowExceptionEvent;
import com.platform.LSFJobFlow.api.JFEvent;
import com.platform.LSFJobFlow.api.JFEventInstance;
import com.platform.LSFJobFlow.api.JFFileEvent;
import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.LSFJobFlow.api.JFFlowArrayEvent;
import com.platform.LSFJobFlow.api.JFFlowArrayExceptionEvent;
import com.platform.LSFJobFlow.api.JFFlowArrayInstance;
import com.platform.LSFJobFlow.api.JFFlowEvent;
import com.platform.LSFJobFlow.api.JFFlowExceptionEvent;
import com.platform.LSFJobFlow.api.JFFlowInstance;
import com.platform.LSFJobFlow.api.JFHandler;
import com.platform.LSFJobFlow.api.JFHistory;
import com.platform.LSFJobFlow.api.JFHistoryRecord;
import com.platform.LSFJobFlow.api.JFJob;
import com.platform.LSFJobFlow.api.JFJobArray;
import com.platform.LSFJobFlow.api.JFJobArrayEvent;
import com.platform.LSFJobFlow.api.JFJobArrayExceptionEvent;
import com.platform.LSFJobFlow.api.JFJobArrayInstance;
import com.platform.LSFJobFlow.api.JFJobEvent;
import com.platform.LSFJobFlow.api.JFJobExceptionEvent;
import com.platform.LSFJobFlow.api.JFJobInstance;
import com.platform.LSFJobFlow.api.JFLinkEvent;
import com.platform.LSFJobFlow.api.JFLinkEventInstance;
import com.platform.LSFJobFlow.api.JFOtherBatchCfg;
import com.platform.LSFJobFlow.api.JFTimeEvent;
import com.platform.LSFJobFlow.api.JFVariableEvent;
import com.platform.LSFJobFlow.api.JFVarsInfo;
import com.platform.LSFJobFlow.ui.JFUtility;
import com.platform.gui.ppm.common.model.FlowAlarm;
import com.platform.gui.ppm.common.model.FlowDateType;
import com.platform.gui.ppm.common.model.FlowHandlerAction;
import com.platform.gui.ppm.common.model.FlowHistory;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowOutput;
import com.platform.gui.ppm.common.model.FlowState;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.event.FlowVariableEvent;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.common.model.flow.FlowDynamicFlowArray;
import com.platform.gui.ppm.common.model.flow.FlowDynamicOutputFileCondition;
import com.platform.gui.ppm.common.model.flow.FlowDynamicSubFlow;
import com.platform.gui.ppm.common.model.flow.FlowStaticFlowArray;
import com.platform.gui.ppm.common.model.flow.FlowStaticSubFlow;
import com.platform.gui.ppm.common.model.form.FlowJobForm;
import com.platform.gui.ppm.common.model.job.FlowJob;
import com.platform.gui.ppm.common.model.job.FlowJobArray;
import com.platform.gui.ppm.common.model.job.FlowJobArrayScript;
import com.platform.gui.ppm.common.model.job.FlowJobScript;
import com.platform.gui.ppm.common.model.job.FlowLocalJob;
import com.platform.gui.ppm.common.model.job.FlowManualJob;
import com.platform.gui.ppm.common.model.job.FlowOtherBatchJob;
import com.platform.gui.ppm.editor.model.FlowDiagram;
import com.platform.gui.ppm.editor.util.EditorFlowFormUtil;
import com.platform.gui.ppm.instance.model.FlowRuntimeAttribute;
import com.platform.gui.ppm.instance.model.FlowRuntimeAttributeItem;
import com.platform.gui.ppm.instance.model.FlowRuntimeAttributeItemType;
import com.platform.gui.ppm.instance.model.FlowRuntimeAttributeType;
import com.platform.gui.ppm.instance.util.FlowInstanceUtil;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.dependency.FlowDependencyDiagram;
import com.platform.gui.ppm.view.model.event.FlowFileEventDiagram;
import com.platform.gui.ppm.view.model.event.FlowProxyEventDiagram;
import com.platform.gui.ppm.view.model.event.FlowTimeEventDiagram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Helpers called here without qualification, such as getFlowDependencyInstName,
 * transferToFlowInstId, getMd5ByJFPluginEvent, getFlowHandlerAction and the JFJob overloads of
 * transferToFlowAlarm and transferToFlowVariableEvaluator, are not defined in this class and
 * resolve through FlowViewUtil. The runtime-attribute builders return a fresh list per call. The
 * object converters come in pairs: the overload taking parent states first calls the one without
 * them, then sets id, parent state and often the name.
 */
public class FlowInstanceViewUtil extends FlowViewUtil {

	/**
	 * Reuses the plain job builder and adds one "[Details]" row from getDetail(). Indexing 0 twice
	 * works because transferToJobRuntimeAttribute returns a list holding one GENERAL attribute
	 * with one COMMON_VARIABLE item. The row therefore lands in the same item as the job name,
	 * state and times.
	 */
	public static List<FlowRuntimeAttribute> transferToOtherBatchJobRuntimeAttribute(
			JFJobInstance jfJobInstance, JFVarsInfo jfVarsInfo) throws Exception {
		List<FlowRuntimeAttribute> runtimeAttributes = transferToJobRuntimeAttribute(jfJobInstance, jfVarsInfo);
		FlowRuntimeAttribute commonRuntimeAttribute = runtimeAttributes.get(0);
		FlowRuntimeAttributeItem item = commonRuntimeAttribute.getItems().get(0);
		item.putValue("[Details]", jfJobInstance.getDetail());
		return runtimeAttributes;
	}
	
	/**
	 * Builds the property panel for a job instance as a single GENERAL attribute holding one
	 * COMMON_VARIABLE item whose keys are bracketed labels. The command row shows the definition's
	 * command line after variable substitution. The state row shows "On Hold" for held jobs and
	 * otherwise the mapped FlowState text, with exit code and CPU usage rows added only once the
	 * job is DONE or EXIT. jfVarsInfo may be null, in which case the command is shown
	 * unsubstituted.
	 */
	public static List<FlowRuntimeAttribute> transferToJobRuntimeAttribute(
			JFJobInstance jfJobInstance, JFVarsInfo jfVarsInfo) throws Exception {
		List<FlowRuntimeAttribute> runtimeAttributes = new ArrayList<FlowRuntimeAttribute>();
		FlowRuntimeAttribute commonRuntimeAttribute = new FlowRuntimeAttribute();
		commonRuntimeAttribute.setType(FlowRuntimeAttributeType.GENERAL);
		FlowRuntimeAttributeItem item = new FlowRuntimeAttributeItem();
		item.setType(FlowRuntimeAttributeItemType.COMMON_VARIABLE);
		item.putValue("[Job name]", JFUtility.getShortInstanceName(jfJobInstance.getName()));
		// submission form
		String baseTemplate = jfJobInstance.getJobDefinition().getAttribute("BasedTemplateName");
		// The submission form row appears only when the BasedTemplateName attribute is non-null
		// and non-empty; otherwise the key is left out of the item rather than shown blank.
		if(baseTemplate!=null && !baseTemplate.isEmpty() && baseTemplate.length()>0) {
			item.putValue("[Submission form]", baseTemplate);
		}
		item.putValue("[Job ID]", String.valueOf(jfJobInstance.getInstanceId()));
		JFJob jfJob = jfJobInstance.getJobDefinition();
		item.putValue("[Submitter]", jfJobInstance.getOwner());
		// command
		String cmd = jfJob.getAttribute("JobCmdLine");
		// When the JobCmdLine attribute is missing, the command falls back to the raw attribute
		// map entry "__pac__COMMANDTORUN", turned into text with toString(). If both are absent,
		// cmd stays null and is shown as an empty string below.
		if (cmd == null && jfJob.getAttributes().get("__pac__COMMANDTORUN")!=null) {
			cmd = jfJob.getAttributes().get("__pac__COMMANDTORUN").toString();
		}
		// Substitution runs only when there is both a command and variable info. User variable
		// sets are applied first and global sets second, each pass taking the previous pass's
		// output as input, so the global passes see the text the user passes produced.
		if (cmd != null && jfVarsInfo!=null) {
			for (Object property : jfVarsInfo.getUsrVarsInfoMap().values()) {
				// The instanceof test skips entries that are not Properties, and null entries too,
				// since instanceof is false for null.
				if (property instanceof Properties) {
					cmd = JFUtility.substituteVariables(cmd, (Properties) property, null);
				}
			}
			for (Properties property : jfVarsInfo.getGlobalVarsInfoMap().values()) {
				cmd = JFUtility.substituteVariables(cmd, property, null);
			}
		}
		item.putValue("[Command]", cmd == null ? "" : cmd);
		// The hold check comes before the state mapping, so a held job shows "On Hold" with no
		// exit code or CPU rows, whatever its state code is.
		if (jfJobInstance.isOnHold()) {
			item.putValue("[State]", "On Hold");
		} else {
			// The JFJobInstance overload of transferToFlowJobArrayInstState is used, so state code
			// 5 turns into RUNNING_PENDING when the instance reports isPending(). The shown text
			// is whatever FlowFusionChartUtil.getCurStateStr returns for that state with false as
			// its second argument.
			FlowState flowState = transferToFlowJobArrayInstState(jfJobInstance.getState(), jfJobInstance);
			item.putValue("[State]", FlowFusionChartUtil.getCurStateStr(flowState, false));
			// exit code
			if (flowState == FlowState.DONE || flowState == FlowState.EXIT) {
				item.putValue("[Exit code]", String.valueOf(jfJobInstance.getStatus()));
				// Exit code comes from getStatus(). CPU usage is the raw getCPUUsage() value with
				// " seconds" appended, so a usage of 12 shows as "12 seconds".
				item.putValue("[CPU usage]", jfJobInstance.getCPUUsage() + " seconds");
			}
		}
		// Start and finish rows are put even before the job has started; their text is whatever
		// the instance's time-string getters return at that moment.
		item.putValue("[Start time]", jfJobInstance.getStartTimeString());
		item.putValue("[Finish time]", jfJobInstance.getFinishTimeString());
		commonRuntimeAttribute.addItem(item);
		runtimeAttributes.add(commonRuntimeAttribute);
		return runtimeAttributes;
	}

	/**
	 * Returns two GENERAL attributes in a fixed order. The first holds the submitter and, for an
	 * array with no element states yet, a state row and a title. The second holds one
	 * ARRAYIDX_VARIABLE item mapping each array index to its state name. Both attributes are added
	 * even when their items stay empty, so the returned list always has size 2.
	 */
	public static List<FlowRuntimeAttribute> transferToJobArrayRuntimeAttribute(
			JFJobArrayInstance jfJobArrayInstance) throws Exception {
		List<FlowRuntimeAttribute> runtimeAttributes = new ArrayList<FlowRuntimeAttribute>();
		FlowRuntimeAttribute commonRuntimeAttribute = new FlowRuntimeAttribute();
		commonRuntimeAttribute.setType(FlowRuntimeAttributeType.GENERAL);
		FlowRuntimeAttributeItem commonItem = new FlowRuntimeAttributeItem();
		commonItem.setType(FlowRuntimeAttributeItemType.COMMON_VARIABLE);
		// The submitter row is skipped when the array has no job instance or that instance has no
		// owner.
		if(jfJobArrayInstance.getJobInstance()!=null && jfJobArrayInstance.getJobInstance().getOwner()!=null) {
			commonItem.putValue("[Submitter]", jfJobArrayInstance.getJobInstance().getOwner());
		}
		FlowRuntimeAttribute arrayIdxRuntimeAttribute = new FlowRuntimeAttribute();
		arrayIdxRuntimeAttribute.setType(FlowRuntimeAttributeType.GENERAL);
		FlowRuntimeAttributeItem idxItem = new FlowRuntimeAttributeItem();
		idxItem.setType(FlowRuntimeAttributeItemType.ARRAYIDX_VARIABLE);
		Map<Integer, Integer> states = jfJobArrayInstance.getStates();
		// An empty state map means no elements exist yet. The panel then shows the state of the
		// array's own job instance and a title instead of per-index rows.
		if(states.keySet()==null || states.keySet().isEmpty()) {
			String titleName = "The job array has not been submitted yet.";
			JFJobInstance jfJobInstance = jfJobArrayInstance.getJobInstance();
			if (jfJobInstance.isOnHold()) {
				commonItem.putValue("[State]", "On Hold");
			} else {
				FlowState flowState = transferToFlowJobArrayInstState(jfJobInstance.getState(), jfJobInstance);
				commonItem.putValue("[State]", FlowFusionChartUtil.getCurStateStr(flowState, false));
				// A job instance that ended EXIT or KILLED before any element existed gets the
				// "was not submitted" title instead of "has not been submitted yet".
				if (flowState == FlowState.EXIT || flowState == FlowState.KILLED) {
					titleName = "The job array was not submitted";
				}
			}
			commonRuntimeAttribute.setName(titleName);
		} else {
			// Copying the keys into a TreeSet orders the indices numerically. Keys 10, 2 and 1 are
			// therefore put as rows "1", "2", "10", rather than in the map's iteration order or in
			// string order.
			TreeSet<Integer> keySet = new TreeSet<Integer>(states.keySet());
			for (Integer key : keySet) {
				// Each element state is mapped with the array's job instance as the second
				// argument, which selects the JFJobInstance overload. The row shows
				// FlowState.toString(), not the chart text used for single jobs.
				idxItem.putValue(String.valueOf(key.intValue()), transferToFlowJobArrayInstState(states.get(key), jfJobArrayInstance.getJobInstance()).toString());
			}
		}
		commonRuntimeAttribute.addItem(commonItem);
		arrayIdxRuntimeAttribute.addItem(idxItem);
		runtimeAttributes.add(commonRuntimeAttribute);
		runtimeAttributes.add(arrayIdxRuntimeAttribute);
		return runtimeAttributes;
	}
	
	/**
	 * Alarms show only the short name and the start and finish times in one GENERAL attribute; no
	 * state or exit code row is included.
	 */
	public static List<FlowRuntimeAttribute> transferToAlarmRuntimeAttribute(
			JFJobInstance jfJobInstance) throws Exception {
		List<FlowRuntimeAttribute> runtimeAttributes = new ArrayList<FlowRuntimeAttribute>();
		FlowRuntimeAttribute commonRuntimeAttribute = new FlowRuntimeAttribute();
		commonRuntimeAttribute.setType(FlowRuntimeAttributeType.GENERAL);
		FlowRuntimeAttributeItem item = new FlowRuntimeAttributeItem();
		item.setType(FlowRuntimeAttributeItemType.COMMON_VARIABLE);
		item.putValue("[Alarm name]", JFUtility.getShortInstanceName(jfJobInstance.getName()));
		item.putValue("[Start time]", jfJobInstance.getStartTimeString());
		item.putValue("[Finish time]", jfJobInstance.getFinishTimeString());
		commonRuntimeAttribute.addItem(item);
		runtimeAttributes.add(commonRuntimeAttribute);
		return runtimeAttributes;
	}
	
	/**
	 * Returns the text after the last colon, or the whole name when there is none;
	 * "main:sub:inner" gives "inner". String.split drops trailing empty strings, so "main:sub:"
	 * gives "sub". ":" splits to an empty array, whose length 0 makes it return ":" unchanged. A
	 * null name throws NullPointerException.
	 */
	public static String getLastSubFlowName(String name) {
		String[] tempArray = name.split(":");
		if(tempArray.length<2) {
			return name;
		} else {
			return tempArray[tempArray.length-1];
		}
	}
	
	/**
	 * Copies element ids from an old diagram onto the matching elements of a rebuilt one, so the
	 * new elements carry the old ids. Work items are matched first, then dependencies, then
	 * subflows recursively, and the ordered item list is copied last. The dependency pass reads
	 * the old endpoints' ids, and the final update calls run only after all ids have been copied.
	 * Deleted old items and deleted new subflows are skipped.
	 */
	@Deprecated
	public static void updateWorkItemId(FlowDiagram oldFlowDiagram, FlowDiagram newFlowDiagram) {
		for(AbstractFlowDiagram oldWorkItem : oldFlowDiagram.getWorkItemDiagrams()) {
			if(!oldWorkItem.isDeleted()) {
				AbstractFlowDiagram newWorkItem = newFlowDiagram.getWorkItemDiagramByNameAndCoords(
						oldWorkItem.getName(), oldWorkItem.getX(), oldWorkItem.getY());
				// Work items found by name and coordinates that are time, file or proxy event
				// diagrams keep their own ids. A null lookup result passes this test, because
				// instanceof is false for null, and that is what lets the name-only lookup below
				// run when the coordinates changed. The result of that second lookup is used as
				// found.
				if(!(newWorkItem instanceof FlowTimeEventDiagram) &&
						!(newWorkItem instanceof FlowFileEventDiagram) &&
						!(newWorkItem instanceof FlowProxyEventDiagram)) {
					if(newWorkItem == null) {
						newWorkItem = newFlowDiagram.getWorkItemDiagramByName(oldWorkItem.getName());
					}
					if(newWorkItem != null) {
						newWorkItem.setId(oldWorkItem.getId());
					}
				}
			}
		}

		// Dependencies are looked up by the old source and destination diagram objects. When one
		// is found it takes the old id, and its from and to are set to the old endpoints' ids, the
		// same ids the first loop copies onto matched work items.
		for(FlowDependencyDiagram oldDependency : oldFlowDiagram.getDependencies()) {
			if(!oldDependency.isDeleted()) {
				FlowDependencyDiagram newDependency = newFlowDiagram.getFlowDependencyBySrcAndDest(
						oldDependency.getSrcDiagram(), oldDependency.getDestDiagram()
						);
				if(newDependency != null) {					
					newDependency.setId(oldDependency.getId());
					newDependency.setFrom(oldDependency.getSrcDiagram().getId());
					newDependency.setTo(oldDependency.getDestDiagram().getId());
				}
			}
		}
		
		// Subflow names are reduced to their last colon segment with getLastSubFlowName before the
		// old diagram is searched, so "main:sub" in the new diagram matches the old work item and
		// subflow named "sub". The id comes from the old work item. Recursion into the pair
		// happens only when the old subflow diagram also exists.
		for(FlowDiagram newSubflow : newFlowDiagram.getSubflows()) {
			if(!newSubflow.isDeleted()) {
				AbstractFlowDiagram oldWorkItemAbstractFlowDiagram = oldFlowDiagram.getWorkItemDiagramByName(
						getLastSubFlowName(newSubflow.getName())
						);
				if(oldWorkItemAbstractFlowDiagram != null) {					
					newSubflow.setId(oldWorkItemAbstractFlowDiagram.getId());
					FlowDiagram oldSubflow = oldFlowDiagram.getSubflowByName(getLastSubFlowName(newSubflow.getName()));

					if(oldSubflow != null) {
						updateWorkItemId(oldSubflow, newSubflow);
					}
				}
			}
		}		
		
		// The old ordered item list is reused as is. The new diagram's own subflow, work item and
		// dependency id updates run only after every id above has been copied.
		newFlowDiagram.setOrderedListOfItems(oldFlowDiagram.getOrderedListOfItems());
		newFlowDiagram.updateSubflowId();
		newFlowDiagram.updateWorkItemId();
		newFlowDiagram.updateFlowDependencyId();
	}
	
	/**
	 * Builds one GENERAL attribute for a flow instance, followed by a VARIABLE attribute for its
	 * local variables and another for its input variables when those exist. Null or empty variable
	 * sets are left out, so the list has one to three entries, with local before input when both
	 * are present.
	 */
	public static List<FlowRuntimeAttribute> transferToFlowRuntimeAttribute(
			JFFlowInstance jfFlowInstance) throws Exception {
		List<FlowRuntimeAttribute> runtimeAttributes = new ArrayList<FlowRuntimeAttribute>();
		FlowRuntimeAttribute commonRuntimeAttribute = new FlowRuntimeAttribute();
		commonRuntimeAttribute.setType(FlowRuntimeAttributeType.GENERAL);
		FlowRuntimeAttributeItem commonItem = new FlowRuntimeAttributeItem();
		commonItem.setType(FlowRuntimeAttributeItemType.COMMON_VARIABLE);
		commonItem.putValue("[Flow name]", JFUtility.getShortInstanceName(jfFlowInstance.getName()));
		// submission form
		String baseTemplate = jfFlowInstance.getFlowDefinition().getAttribute("BasedTemplateName");
		if(baseTemplate!=null && !baseTemplate.isEmpty() && baseTemplate.length()>0) {
			commonItem.putValue("[Submission form]", baseTemplate);
		}
		// The working directory defaults to the owner's home directory from
		// FlowInstanceUtil.getUserHomeDir when FlowWorkingDir is unset. Either value is then
		// expanded with the flow's local variables; this call passes "" as the third argument,
		// where the job builder's command substitution passes null.
		String workingDir = jfFlowInstance.getFlowDefinition().getAttribute("FlowWorkingDir");
		if(workingDir==null) {
			workingDir = FlowInstanceUtil.getUserHomeDir(jfFlowInstance.getOwner());
		}
		workingDir = JFUtility.substituteVariables(workingDir, jfFlowInstance.getLocalVariables(), "");
		
		commonItem.putValue("[Working directory]", workingDir);
		// Unlike the job builder, the state row here uses FlowState.toString(). Exit code is added
		// only for DONE or EXIT and comes from getStatus().
		FlowState flowState = transferToFlowSubFlowInstState(jfFlowInstance);
		commonItem.putValue("[State]", flowState.toString());
		if(flowState == FlowState.DONE || flowState == FlowState.EXIT) {
			commonItem.putValue("[Exit code]", String.valueOf(jfFlowInstance.getStatus()));
		}
		commonItem.putValue("[Start time]", jfFlowInstance.getStartTimeString());
		commonItem.putValue("[Finish time]", jfFlowInstance.getFinishTimeString());
		commonItem.putValue("[Flow User]", jfFlowInstance.getOwner());
		commonRuntimeAttribute.addItem(commonItem);
		runtimeAttributes.add(commonRuntimeAttribute);
		// local
		Properties localVars = jfFlowInstance.getLocalVariables();
		// Names are sorted with Collections.sort, which uses case-sensitive natural String order,
		// so "B" comes before "a". propertyNames() also includes keys from the Properties object's
		// default list, and getProperty reads those defaults too.
		if(localVars != null && localVars.size()>0) {
			FlowRuntimeAttribute localRuntimeAttribute = new FlowRuntimeAttribute();
			localRuntimeAttribute.setType(FlowRuntimeAttributeType.VARIABLE);
			// The cast is unchecked; Properties.propertyNames() itself throws ClassCastException
			// if any key is not a String.
			Enumeration<String> localNames = (Enumeration<String>) localVars.propertyNames();
			ArrayList<String> localNamesList = Collections.list(localNames);
			Collections.sort(localNamesList);
			FlowRuntimeAttributeItem localVar = new FlowRuntimeAttributeItem();
			localVar.setType(FlowRuntimeAttributeItemType.LOCAL_VARIABLE);
			for(String localName : localNamesList) {
				localVar.putValue(localName, localVars.getProperty(localName));
			}
			localRuntimeAttribute.addItem(localVar);
			runtimeAttributes.add(localRuntimeAttribute);
		}
		// input
		Properties inputVars = jfFlowInstance.getInputVariables();
		// Input variables follow the same steps as local ones but go into their own VARIABLE
		// attribute with the INPUT_VARIABLE item type.
		if(inputVars != null && inputVars.size()>0) {
			FlowRuntimeAttribute inputRuntimeAttribute = new FlowRuntimeAttribute();
			inputRuntimeAttribute.setType(FlowRuntimeAttributeType.VARIABLE);
			inputRuntimeAttribute.setType(FlowRuntimeAttributeType.VARIABLE);
			Enumeration<String> inputNames = (Enumeration<String>) inputVars.propertyNames();
			ArrayList<String> inputNamesList = Collections.list(inputNames);
			Collections.sort(inputNamesList);
			FlowRuntimeAttributeItem inputVar = new FlowRuntimeAttributeItem();
			inputVar.setType(FlowRuntimeAttributeItemType.INPUT_VARIABLE);
			for(String inputName : inputNamesList) {
				inputVar.putValue(inputName, inputVars.getProperty(inputName));
			}
			inputRuntimeAttribute.addItem(inputVar);
			runtimeAttributes.add(inputRuntimeAttribute);
		}		
		return runtimeAttributes;
	}
	
	/**
	 * Builds one GENERAL attribute for the flow array, then one VARIABLE attribute per element
	 * index from getFirstIndex() to getLastIndex() inclusive, named "Flow Index n :". For indices
	 * 1 to 3 the list holds four attributes; when lastIndex is below firstIndex, only the GENERAL
	 * one is returned. An index attribute is added even when both of its variable sets are
	 * missing, in which case it has no items.
	 */
	public static List<FlowRuntimeAttribute> transferToFlowArrayRuntimeAttribute(
			JFFlowArrayInstance jfFlowArrayInstance) throws Exception {
		List<FlowRuntimeAttribute> runtimeAttributes = new ArrayList<FlowRuntimeAttribute>();
		FlowRuntimeAttribute commonRuntimeAttribute = new FlowRuntimeAttribute();
		commonRuntimeAttribute.setType(FlowRuntimeAttributeType.GENERAL);
		FlowRuntimeAttributeItem commonItem = new FlowRuntimeAttributeItem();
		commonItem.setType(FlowRuntimeAttributeItemType.COMMON_VARIABLE);
		commonItem.putValue("[Flow Array name]", JFUtility.getShortInstanceName(jfFlowArrayInstance.getName()));
		FlowState flowState = transferToFlowFlowArrayInstState(jfFlowArrayInstance);
		commonItem.putValue("[State]", flowState.toString());
		if(flowState == FlowState.DONE || flowState == FlowState.EXIT) {
			// Exit code here comes from getExitCode() and is shown only for DONE or EXIT as mapped
			// by transferToFlowFlowArrayInstState.
			commonItem.putValue("[Exit code]", String.valueOf(jfFlowArrayInstance.getExitCode()));
		}
		// Start time, finish time and owner are null-checked and added through toString(), so a
		// missing value leaves the row out instead of storing null.
		if(jfFlowArrayInstance.getStartTime()!=null) {
			commonItem.putValue("[Start time]", jfFlowArrayInstance.getStartTime().toString());
		}
		if(jfFlowArrayInstance.getFinishTime()!=null) {
			commonItem.putValue("[Finish time]", jfFlowArrayInstance.getFinishTime().toString());
		}
		if(jfFlowArrayInstance.getOwner()!=null) {
			commonItem.putValue("[Flow User]", jfFlowArrayInstance.getOwner().toString());
		}

		commonRuntimeAttribute.addItem(commonItem);
		runtimeAttributes.add(commonRuntimeAttribute);
	
		int firstIndex = jfFlowArrayInstance.getFirstIndex();
		int lastIndex = jfFlowArrayInstance.getLastIndex();
		for(int index=firstIndex; index<=lastIndex; index++) {
			FlowRuntimeAttribute runtimeAttribute = new FlowRuntimeAttribute();
			runtimeAttribute.setType(FlowRuntimeAttributeType.VARIABLE);
			runtimeAttribute.setName("Flow Index "+index+" :");
			// Local and input variables are read per index, sorted case-sensitively by name, and
			// put into separate LOCAL_VARIABLE and INPUT_VARIABLE items on the same index
			// attribute.
			Properties localVars = jfFlowArrayInstance.getLocalVariables(index);
			if(localVars != null && localVars.size()>0) {
				Enumeration<String> localNames = (Enumeration<String>) localVars.propertyNames();
				ArrayList<String> localNamesList = Collections.list(localNames);
				Collections.sort(localNamesList);
				FlowRuntimeAttributeItem localVar = new FlowRuntimeAttributeItem();
				localVar.setType(FlowRuntimeAttributeItemType.LOCAL_VARIABLE);
				for(String localName : localNamesList) {
					localVar.putValue(localName, localVars.getProperty(localName));
				}
				runtimeAttribute.addItem(localVar);
			}
			// input
			Properties inputVars = jfFlowArrayInstance.getInputVariables(index);
			if(inputVars != null && inputVars.size()>0) {
				Enumeration<String> inputNames = (Enumeration<String>) inputVars.propertyNames();
				ArrayList<String> inputNamesList = Collections.list(inputNames);
				Collections.sort(inputNamesList);
				FlowRuntimeAttributeItem inputVar = new FlowRuntimeAttributeItem();
				inputVar.setType(FlowRuntimeAttributeItemType.INPUT_VARIABLE);
				for(String inputName : inputNamesList) {
					inputVar.putValue(inputName, inputVars.getProperty(inputName));
				}
				runtimeAttribute.addItem(inputVar);
			}
			
			runtimeAttributes.add(runtimeAttribute);
		}	

		return runtimeAttributes;
	}

	/**
	 * Manual jobs show name, state, exit code for DONE or EXIT, times and the completion
	 * description. State uses transferToFlowJobInstState, which has no pending case, so a manual
	 * job with state code 5 shows RUNNING.
	 */
	public static List<FlowRuntimeAttribute> transferToManualRuntimeAttribute(
			JFJobInstance jfJobInstance) throws Exception {
		List<FlowRuntimeAttribute> runtimeAttributes = new ArrayList<FlowRuntimeAttribute>();
		FlowRuntimeAttribute commonRuntimeAttribute = new FlowRuntimeAttribute();
		commonRuntimeAttribute.setType(FlowRuntimeAttributeType.GENERAL);
		FlowRuntimeAttributeItem item = new FlowRuntimeAttributeItem();
		item.setType(FlowRuntimeAttributeItemType.COMMON_VARIABLE);
		item.putValue("[Job name]", JFUtility.getShortInstanceName(jfJobInstance.getName()));		
		FlowState flowState = transferToFlowJobInstState(jfJobInstance);
		item.putValue("[State]", flowState.toString());
		if(flowState == FlowState.DONE || flowState == FlowState.EXIT) {
			item.putValue("[Exit code]", String.valueOf(jfJobInstance.getStatus()));
		}
		item.putValue("[Start time]", jfJobInstance.getStartTimeString());
		item.putValue("[Finish time]", jfJobInstance.getFinishTimeString());
		// comments
		String comments = jfJobInstance.getCompletionDescription();
		// A null or empty completion description leaves out the "[Comments]" row; a present one is
		// passed through JFUtility.decodeXML first.
		if(!(comments == null || "".equals(comments))){
			item.putValue("[Comments]", JFUtility.decodeXML(comments));
		}
		commonRuntimeAttribute.addItem(item);
		runtimeAttributes.add(commonRuntimeAttribute);
		return runtimeAttributes;
	}
	
	/**
	 * Variable evaluators use the lowercase "[name]" key and show no exit code. Their completion
	 * description appears under "[Description]" rather than "[Comments]".
	 */
	public static List<FlowRuntimeAttribute> transferToVarRuntimeAttribute(
			JFJobInstance jfJobInstance) throws Exception {
		List<FlowRuntimeAttribute> runtimeAttributes = new ArrayList<FlowRuntimeAttribute>();
		FlowRuntimeAttribute commonRuntimeAttribute = new FlowRuntimeAttribute();
		commonRuntimeAttribute.setType(FlowRuntimeAttributeType.GENERAL);
		FlowRuntimeAttributeItem item = new FlowRuntimeAttributeItem();
		item.setType(FlowRuntimeAttributeItemType.COMMON_VARIABLE);
		item.putValue("[name]", JFUtility.getShortInstanceName(jfJobInstance.getName()));
		FlowState flowState = transferToFlowJobInstState(jfJobInstance);
		item.putValue("[State]", flowState.toString());
		item.putValue("[Start time]", jfJobInstance.getStartTimeString());
		item.putValue("[Finish time]", jfJobInstance.getFinishTimeString());
		// comments
		String comments = jfJobInstance.getCompletionDescription();
		if(!(comments == null || "".equals(comments))){
			item.putValue("[Description]", JFUtility.decodeXML(comments));
		}
		commonRuntimeAttribute.addItem(item);
		runtimeAttributes.add(commonRuntimeAttribute);
		return runtimeAttributes;
	}
	
	/**
	 * Builds the panel for an event instance. The trigger time row is put even when
	 * getTimeString() is null. " Completed Manually" is appended when a time exists and the
	 * instance reports isCompletedManually().
	 */
	public static List<FlowRuntimeAttribute> transferToEventRuntimeAttribute(
			JFEventInstance jfEventInstance) throws Exception {
		List<FlowRuntimeAttribute> runtimeAttributes = new ArrayList<FlowRuntimeAttribute>();
		FlowRuntimeAttribute commonRuntimeAttribute = new FlowRuntimeAttribute();
		commonRuntimeAttribute.setType(FlowRuntimeAttributeType.GENERAL);
		FlowRuntimeAttributeItem item = new FlowRuntimeAttributeItem();
		item.setType(FlowRuntimeAttributeItemType.COMMON_VARIABLE);
		String time = jfEventInstance.getTimeString();
		if (time != null && jfEventInstance.isCompletedManually()) {
			time = time + " Completed Manually";
		}
		item.putValue("[Trigger time]", time);
		JFEvent event = jfEventInstance.getEventDefinition();
		if(event != null) {
			String desc = event.getAttribute("Description");
			// The description is skipped when null, empty or the literal text "null", and is
			// passed through decodeXML otherwise. The source row follows the same text rules, but
			// is added only for proxy events and is not decoded.
			if(desc != null && !desc.equals("") && !desc.equals("null")) {
				item.putValue("[Description]", JFUtility.decodeXML(desc));
			}
			String src = event.getAttribute("Source");
			if(event.isProxy() && src != null && !src.equals("") && !src.equals("null")) {
				item.putValue("[Source]", src);
			}
		}
		// Runtime info is shown as "[Comments]" whenever it is non-null, including an empty
		// string.
		String runtimeInfo = jfEventInstance.getRuntimeInfo();
		if(runtimeInfo != null) {
			item.putValue("[Comments]", runtimeInfo);
		}
		commonRuntimeAttribute.addItem(item);
		runtimeAttributes.add(commonRuntimeAttribute);
		return runtimeAttributes;
	}
	
	/**
	 * Merges user and environment variables of the jobs in jfVarsInfo into one VARIABLE attribute
	 * named after the job ids. An empty list comes back when jfVarsInfo is null, when its user map
	 * is empty, or when the user and environment maps differ in size. Every entry writes into the
	 * same two items, so a variable name found under several jobs is put into one item more than
	 * once.
	 */
	public static List<FlowRuntimeAttribute> transferJFVarsInfo(JFVarsInfo jfVarsInfo) {
		List<FlowRuntimeAttribute> runtimeAttributes = new ArrayList<FlowRuntimeAttribute>();
		if (jfVarsInfo == null) {
			return runtimeAttributes;
		}
		Map<Long, Properties> usrVars = jfVarsInfo.getUsrVarsInfoMap();
		Map<Long, Properties> envVars = jfVarsInfo.getEnvVarsInfoMap();
		if (usrVars.size() != envVars.size() || usrVars.isEmpty()) {
			return runtimeAttributes;
		}
		FlowRuntimeAttribute jobRuntimeAttribute = new FlowRuntimeAttribute();
		jobRuntimeAttribute.setType(FlowRuntimeAttributeType.VARIABLE);
		String jobIds = "JobID ";
		FlowRuntimeAttributeItem localVar = new FlowRuntimeAttributeItem();
		localVar.setType(FlowRuntimeAttributeItemType.LOCAL_VARIABLE);
		FlowRuntimeAttributeItem inputVar = new FlowRuntimeAttributeItem();
		inputVar.setType(FlowRuntimeAttributeItemType.ENV_VARIABLE);

		for (Map.Entry<Long, Properties> entry : usrVars.entrySet()) {
			Long jobId = entry.getKey();
			Properties usrProp = entry.getValue();
			// The environment set is looked up by the same job id. Equal map sizes do not
			// guarantee equal keys, so envProp can be null and is checked below.
			Properties envProp = envVars.get(jobId);
			// The first id follows "JobID " directly and later ids follow ", ", in the map's
			// iteration order. Ids 101 and 102 give "JobID 101, 102", which becomes "JobID 101,
			// 102:" after setName.
			if (jobIds.equals("JobID ")) {
				jobIds += jobId;
			} else {
				jobIds += ", " + jobId;
			}
			if (usrProp!=null && usrProp.size()!=0) {
				Enumeration<String> usrEnumeNames = (Enumeration<String>) usrProp.propertyNames();
				ArrayList<String> usrEnumeNameList = Collections.list(usrEnumeNames);
				Collections.sort(usrEnumeNameList);
				for (String usrEnumeName : usrEnumeNameList) {
					localVar.putValue(usrEnumeName, usrProp.getProperty(usrEnumeName));
				}
			}
			if (envProp!=null && envProp.size()!=0) {
				Enumeration<String> envEnumeNames = (Enumeration<String>) envProp.propertyNames();
				ArrayList<String> envEnumeNameList = Collections.list(envEnumeNames);
				Collections.sort(envEnumeNameList);
				for (String envEnumeName : envEnumeNameList) {
					inputVar.putValue(envEnumeName, envProp.getProperty(envEnumeName));
				}
			}
		}
		// Items are attached only if they received at least one value, but the attribute itself is
		// added regardless. Jobs whose variable sets are all null or empty therefore still produce
		// one named attribute with no items.
		if (!localVar.getValues().isEmpty()) {
			jobRuntimeAttribute.addItem(localVar);
		}
		if (!inputVar.getValues().isEmpty()) {
			jobRuntimeAttribute.addItem(inputVar);
		}
		jobRuntimeAttribute.setName(jobIds+":");
		runtimeAttributes.add(jobRuntimeAttribute);
		return runtimeAttributes;
	}
	
	public static List<FlowExceptionHandling> getExceptionHandlings(JFJob jfJob) throws Exception {
		return new ArrayList<FlowExceptionHandling>();
	}
	
	/**
	 * Converts each history record into a FlowHistory with id, user, action, filtered action data
	 * and time; a null history gives an empty list. The wording is adjusted to the flow type.
	 * Variable evaluators get "job" replaced in the action and lose data entries naming a job id.
	 * Local jobs show "Job PID" and lose CPU usage entries, and other types show "Job ID".
	 */
	public static List<FlowHistory> transferJFHistory(FlowType flowType, JFHistory jfHistory) {
		List<FlowHistory> flowHistories = new ArrayList<FlowHistory>();
		if(jfHistory != null) {
			for(JFHistoryRecord jfHistoryRecord : jfHistory.getRecords()) {
				FlowHistory flowHistory = new FlowHistory();
				flowHistory.setId(jfHistoryRecord.getKey());
				flowHistory.setUser(jfHistoryRecord.getUser());
				String action = jfHistoryRecord.getAction();
				if(FlowType.VARIABLE == flowType) {					
					// replaceAll takes a regular expression and is case-sensitive, so "submit job"
					// becomes "submit variable evaluator" while "Job" stays unchanged.
					action = action.replaceAll("job", "variable evaluator");
				}
				flowHistory.setAction(action);
				
				List<String> actionDatas = new ArrayList<String>();
				for(String actionData : jfHistoryRecord.getActionData()) {
					if(FlowType.VARIABLE == flowType) {
						// The pattern matches a whole line containing "JobId=", so a single-line
						// entry such as "JobId=42 Status=0" becomes "" and is dropped below.
						actionData = actionData.replaceAll(".*JobId=.*", "");
					} else if(FlowType.LOCAL_JOB == flowType) {
						// The rename runs before the CPU filter: an entry "JobId=42" becomes "Job
						// PID=42", and an entry containing "CPUUsage=" becomes "" and is dropped.
						actionData = actionData.replaceAll("JobId", "Job PID");
						actionData = actionData.replaceAll(".*CPUUsage=.*", "");
					} else {
						// For other flow types "JobId=42" becomes "Job ID=42".
						actionData = actionData.replaceAll("JobId", "Job ID");
					}
					// Entries emptied by the filters above are dropped, and so are entries that
					// were empty to begin with.
					if(!actionData.equals("")) {
						actionDatas.add(actionData);
					}
				}
				flowHistory.setActionData(actionDatas);
				
				// The record time is passed on as its raw string through FlowDateType.setDateStr;
				// no parsing happens here.
				FlowDateType flowDateType = new FlowDateType();
				flowDateType.setDateStr(jfHistoryRecord.getTime());
				flowHistory.setTime(flowDateType);
				flowHistories.add(flowHistory);
			}
		}
		return flowHistories;
	}	
	
	/**
	 * Searches the flow's direct children for the event instance matching pluginEventInstId, in
	 * the order jobs, job arrays (through their job instance), subflows and flow arrays, and
	 * returns the first match. Link events under those children are searched by the array
	 * overload. Unlike getEventInstance, this method makes no extra pass over
	 * getAllJFLinkEventInstances, and it throws IllegalArgumentException when nothing matches
	 * instead of returning null.
	 */
	public static JFEventInstance getTriggerEventInstance(JFFlowInstance jfFlowInstance, 
			String pluginEventInstId) {
		JFEventInstance jfEventInstance = null;
		for(JFJobInstance jobInst : jfFlowInstance.getJobInstances()) {
			jfEventInstance = getTriggerEventInstance(jobInst.getEventInstances(), pluginEventInstId);
			if(jfEventInstance != null) {
				return jfEventInstance;
			}
		}
		for(JFJobArrayInstance jobArrayInst : jfFlowInstance.getJobArrayInstances()) {
			jfEventInstance = getTriggerEventInstance(
					jobArrayInst.getJobInstance().getEventInstances(), pluginEventInstId);
			if(jfEventInstance != null) {
				return jfEventInstance;
			}
		}
		for(JFFlowInstance flowInst : jfFlowInstance.getSubFlowInstances()) {
			jfEventInstance = getTriggerEventInstance(flowInst.getEventInstances(), pluginEventInstId);
			if(jfEventInstance != null) {
				return jfEventInstance;
			}
		}
		for(JFFlowArrayInstance flowArrayInst : jfFlowInstance.getFlowArrayInstances()) {
			jfEventInstance = getTriggerEventInstance(flowArrayInst.getEventInstances(), pluginEventInstId);
			if(jfEventInstance != null) {
				return jfEventInstance;
			}
		}
		throw new IllegalArgumentException("Can find JFEventInstance by startFlowId:" + pluginEventInstId);
	}
	
	// link event names end with "_<n>"; returns n + 1
	private static String getLinkedEventIndex(String name) {
		// For "Event_2" the split gives ["Event", "2"] and the result is "3". A name with no
		// underscore is parsed as a whole, and a non-numeric last part throws
		// NumberFormatException.
		String[] nameArray = name.split("_");
		String strIndex = nameArray[nameArray.length-1];
		int index = Integer.parseInt(strIndex)+1;
		return String.valueOf(index);
	}
	
	/**
	 * Scans one array of event instances for the one whose source matches startFlowId, returning
	 * null when none does. Link events are matched by a label built from their combination
	 * operator and index, and are otherwise searched recursively through their child events. Other
	 * events are matched by a source name derived from their type, with getFlowDependencyInstName
	 * applied to both sides, while link labels are compared with
	 * getFlowDependencyInstName(startFlowId) only.
	 */
	public static JFEventInstance getTriggerEventInstance(JFEventInstance[] jfEventInstances, String startFlowId) {
		String srcName = null;
		for(JFEventInstance jfEventInstance : jfEventInstances) {
			JFEvent jfEvent = jfEventInstance.getEventDefinition();
			if(jfEventInstance instanceof JFLinkEventInstance) {
				String linkName = null;
				JFLinkEvent linkEvent = ((JFLinkEventInstance) jfEventInstance).getEventDefinition();
				// Operator 0 gives an "And(n)" label and any other value gives "Or(n)", with n one
				// more than the number ending the link name. A link named "L_0" with operator 0
				// therefore yields "And(1)".
				if(linkEvent.getEventCombinationOp() == 0) {
					linkName = "And(" + getLinkedEventIndex(linkEvent.getName()) + ")";
				} else {
					linkName = "Or(" + getLinkedEventIndex(linkEvent.getName()) + ")";
				}
				if(linkName.equals(getFlowDependencyInstName(startFlowId))) {
					return jfEventInstance;
				}
				// When the link itself does not match, its child events are searched with the same
				// startFlowId, and the first non-null result is returned.
				JFEventInstance jfEventInst = getTriggerEventInstance(((JFLinkEventInstance) jfEventInstance).getEventInstances(), startFlowId);
				if(jfEventInst != null) {
					return jfEventInst;
				}
			} else {
				// The proxy test comes first, so a proxy event uses the getMd5ByJFPluginEvent key
				// whatever its class; time and file events use the same key.
				if(jfEvent.isProxy()) {
					srcName = getMd5ByJFPluginEvent(jfEvent);
				} else if(jfEvent instanceof JFTimeEvent) {
					srcName = getMd5ByJFPluginEvent(jfEvent);
				} else if(jfEvent instanceof JFFileEvent) {
					srcName = getMd5ByJFPluginEvent(jfEvent);
				} else if (jfEvent instanceof JFJobEvent) {
					JFJobEvent jfJobEvent = (JFJobEvent)jfEvent;
					srcName = jfJobEvent.getJobName();
					// For job and variable events, the stored job name is preferred; the event
					// job's own name is used only when that is null.
					if (srcName==null) {
						srcName = jfJobEvent.getEventJob().getName();
					}
				} else if (jfEvent instanceof JFVariableEvent) {
					JFVariableEvent variableEvent = (JFVariableEvent) jfEvent;
					srcName = variableEvent.getJobName();
					if (srcName==null) {
						srcName = variableEvent.getEventJob().getName();
					}
				} else if(jfEvent instanceof JFJobArrayEvent) {
					srcName = ((JFJobArrayEvent) jfEvent).getEventJobArray().getName();
				} else if(jfEvent instanceof JFDynamicFlowEvent) {
					srcName = ((JFDynamicFlowEvent) jfEvent).getEventFlow().getName();
				} else if(jfEvent instanceof JFFlowEvent) {
					srcName = ((JFFlowEvent) jfEvent).getEventFlow().getName();
				} else if(jfEvent instanceof JFDynamicFlowArrayEvent) {
					srcName = ((JFDynamicFlowArrayEvent) jfEvent).getEventFlowArray().getName();
				} else if(jfEvent instanceof JFFlowArrayEvent) {
					srcName = ((JFFlowArrayEvent) jfEvent).getEventFlowArray().getName();
				} else if(jfEvent instanceof JFJobExceptionEvent) {
					srcName = ((JFJobExceptionEvent) jfEvent).getEventJob().getName();
				} else if(jfEvent instanceof JFJobArrayExceptionEvent) {
					srcName = ((JFJobArrayExceptionEvent) jfEvent).getEventJobArray().getName();
				} else if(jfEvent instanceof JFDynamicFlowExceptionEvent) {
					srcName = ((JFDynamicFlowExceptionEvent) jfEvent).getEventFlow().getName();
				} else if(jfEvent instanceof JFFlowExceptionEvent) {
					srcName = ((JFFlowExceptionEvent) jfEvent).getEventFlow().getName();
				} else if(jfEvent instanceof JFDynamicFlowArrayExceptionEvent) {
					srcName = ((JFDynamicFlowArrayExceptionEvent) jfEvent).getEventFlowArray().getName();
				} else if(jfEvent instanceof JFFlowArrayExceptionEvent) {
					srcName = ((JFFlowArrayExceptionEvent) jfEvent).getEventFlowArray().getName();
				}
				if(srcName != null) {					
					// srcName is compared only when non-null, and both sides are reduced by
					// getFlowDependencyInstName. A full id and a plain name therefore match when
					// they reduce to the same dependency name.
					if(getFlowDependencyInstName(srcName).equals(getFlowDependencyInstName(startFlowId))) {
						return jfEventInstance;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Finds the event on the element named by endFlowId that was triggered by startFlowId. Only
	 * children whose dependency name equals that of endFlowId are searched, in the order jobs, job
	 * arrays, subflows, flow arrays and then link events. Null is returned when nothing matches.
	 */
	public static JFEventInstance getDependencyTriggerEventInstance(JFFlowInstance jfFlowInstance, 
			String startFlowId, String endFlowId) {
		JFEventInstance jfEventInstance = null;
		
		String endFlowDepName = getFlowDependencyInstName(endFlowId);
		for(JFJobInstance jobInst : jfFlowInstance.getJobInstances()) {
			if(getFlowDependencyInstName(jobInst.getName()).equals(endFlowDepName)) {
				jfEventInstance = getTriggerEventInstance(jobInst.getEventInstances(), startFlowId);
				if(jfEventInstance != null) {
					return jfEventInstance;
				}
			}
		}
		for(JFJobArrayInstance jobArrayInst : jfFlowInstance.getJobArrayInstances()) {
			if(getFlowDependencyInstName(jobArrayInst.getName()).equals(endFlowDepName)) {
				jfEventInstance = getTriggerEventInstance(
						jobArrayInst.getJobInstance().getEventInstances(), startFlowId);
				if(jfEventInstance != null) {
					return jfEventInstance;
				}
			}
		}
		for(JFFlowInstance flowInst : jfFlowInstance.getSubFlowInstances()) {
			if(getFlowDependencyInstName(flowInst.getName()).equals(endFlowDepName)) {
				jfEventInstance = getTriggerEventInstance(flowInst.getEventInstances(), startFlowId);
				if(jfEventInstance != null) {
					return jfEventInstance;
				}
			}
		}
		for(JFFlowArrayInstance flowArrayInst : jfFlowInstance.getFlowArrayInstances()) {
			if(getFlowDependencyInstName(flowArrayInst.getName()).equals(endFlowDepName)) {
				jfEventInstance = getTriggerEventInstance(flowArrayInst.getEventInstances(), startFlowId);
				if(jfEventInstance != null) {
					return jfEventInstance;
				}			
			}
		}
		for(JFLinkEventInstance jfLinkEventInstance : getAllJFLinkEventInstances(jfFlowInstance)) {
			String linkName = null;
			JFLinkEvent jfLinkEvent = jfLinkEventInstance.getEventDefinition();
			// Link events are matched on the bare number from getLinkedEventIndex, so a link named
			// "L_1" is compared with endFlowDepName as "2", not as "And(2)" or "Or(2)" as in
			// getTriggerEventInstance.
			linkName = getLinkedEventIndex(jfLinkEvent.getName());
			if(linkName.equals(endFlowDepName)) {
				jfEventInstance = getTriggerEventInstance(jfLinkEventInstance.getEventInstances(), startFlowId);
				if(jfEventInstance != null) {
					return jfEventInstance;
				}
			}
		}
		return jfEventInstance;
	}	
	
	/**
	 * Runs the same search as the flow-level getTriggerEventInstance, plus one extra pass over
	 * every link event collected by getAllJFLinkEventInstances. It returns null instead of
	 * throwing when nothing matches.
	 */
	public static JFEventInstance getEventInstance(JFFlowInstance jfFlowInstance, String startFlowId) {
		JFEventInstance jfEventInstance = null;
		for(JFJobInstance jobInst : jfFlowInstance.getJobInstances()) {
			jfEventInstance = getTriggerEventInstance(jobInst.getEventInstances(), startFlowId);
			if(jfEventInstance != null) {
				return jfEventInstance;
			}
		}
		for(JFJobArrayInstance jobArrayInst : jfFlowInstance.getJobArrayInstances()) {
			jfEventInstance = getTriggerEventInstance(
					jobArrayInst.getJobInstance().getEventInstances(), startFlowId);
			if(jfEventInstance != null) {
				return jfEventInstance;
			}
		}
		for(JFFlowInstance flowInst : jfFlowInstance.getSubFlowInstances()) {
			jfEventInstance = getTriggerEventInstance(flowInst.getEventInstances(), startFlowId);
			if(jfEventInstance != null) {
				return jfEventInstance;
			}
		}
		for(JFFlowArrayInstance flowArrayInst : jfFlowInstance.getFlowArrayInstances()) {
			jfEventInstance = getTriggerEventInstance(flowArrayInst.getEventInstances(), startFlowId);
			if(jfEventInstance != null) {
				return jfEventInstance;
			}
		}
		for(JFLinkEventInstance jfLinkEventInstance : getAllJFLinkEventInstances(jfFlowInstance)) {
			jfEventInstance = getTriggerEventInstance(jfLinkEventInstance.getEventInstances(), startFlowId);
			if(jfEventInstance != null) {
				return jfEventInstance;
			}
		}
		return jfEventInstance;
	}

	/**
	 * Adds every link event instance found in jfEventInstances, descending depth-first into each
	 * link's own children. contains() uses equals, so an instance reached twice is listed once,
	 * though its children are searched again. Non-link events are not descended into.
	 */
	private static void addJFLinkEventInstance(List<JFLinkEventInstance> instances, 
			JFEventInstance[] jfEventInstances) {
		for(JFEventInstance jfEventInstance : jfEventInstances) {
			if(jfEventInstance instanceof JFLinkEventInstance) {
				if(!instances.contains((JFLinkEventInstance) jfEventInstance)) {
					instances.add((JFLinkEventInstance) jfEventInstance);
				}
				addJFLinkEventInstance(instances, ((JFLinkEventInstance) jfEventInstance).getEventInstances());
			}
		}
	}
	
	/**
	 * Collects link events from the flow's jobs, job arrays, subflows and flow arrays in that
	 * order. The list keeps discovery order and holds no duplicates under equals.
	 */
	public static List<JFLinkEventInstance> getAllJFLinkEventInstances(JFFlowInstance jfFlowInstance) {
		List<JFLinkEventInstance> instances = new ArrayList<JFLinkEventInstance>();
		for(JFJobInstance jobInst : jfFlowInstance.getJobInstances()) {
			addJFLinkEventInstance(instances, jobInst.getEventInstances());
		}
		for(JFJobArrayInstance jobArrayInst : jfFlowInstance.getJobArrayInstances()) {
			addJFLinkEventInstance(instances, 
					jobArrayInst.getJobInstance().getEventInstances());
		}
		for(JFFlowInstance flowInst : jfFlowInstance.getSubFlowInstances()) {
			addJFLinkEventInstance(instances, flowInst.getEventInstances());
		}
		for(JFFlowArrayInstance flowArrayInst : jfFlowInstance.getFlowArrayInstances()) {
			addJFLinkEventInstance(instances, flowArrayInst.getEventInstances());
		}
		return instances;
	}
	
	/**
	 * Maps a flow state code: 0 WAITING, 1 RUNNING, 2 DONE, 3 EXIT, 4 KILLED, 5 SUSPEND, 6
	 * WAITING_SUSPEND, anything else UNKNOW. transferToFlowSubFlowInstState and
	 * transferToFlowFlowArrayInstState use the same table.
	 */
	public static FlowState transferToFlowState(JFFlowInstance instance) {
		int state = instance.getState();
		switch(state) {
		case 0:
			return FlowState.WAITING;
		case 1:
			return FlowState.RUNNING;
		case 2:
			return FlowState.DONE;
		case 3:
			return FlowState.EXIT;
		case 4:
			return FlowState.KILLED;
		case 5:
			return FlowState.SUSPEND;
		case 6:
			return FlowState.WAITING_SUSPEND;
		default:
			return FlowState.UNKNOW;
		}
	}
	
	/**
	 * Maps a job state code with a JFJobInstance as context: 1 INITIALIZING, 2 INITIALIZING_SUSP,
	 * 3 WAITING, 4 WAITING_SUSPEND, 5 RUNNING (or RUNNING_PENDING when the instance is pending), 6
	 * RUNNING_SUSPEND, 7 DONE, 8 KILLED, 9 EXIT. The code passed in can differ from the instance's
	 * own state, as when job array element states are mapped with the array's job instance.
	 */
	public static FlowState transferToFlowJobArrayInstState(int state, JFJobInstance instance) {
		switch(state) {
		case 1:
			return FlowState.INITIALIZING;
		case 2:
			return FlowState.INITIALIZING_SUSP;
		case 3:
			return FlowState.WAITING;
		case 4:
			return FlowState.WAITING_SUSPEND;
		case 5:
			if (instance != null && instance.isPending()) {
				return FlowState.RUNNING_PENDING;
			}
			return FlowState.RUNNING;
		case 6:
			return FlowState.RUNNING_SUSPEND;
		case 7:
			return FlowState.DONE;
		case 8:
			return FlowState.KILLED;
		case 9:
			return FlowState.EXIT;
		default:
			// For codes outside 1 to 9, the instance's own state decides: instance state 3 gives
			// WAITING, anything else gives IN_PROGRESS. For example, code 0 with an instance in
			// state 5 gives IN_PROGRESS.
			if(instance.getState()==3) {
				return FlowState.WAITING;
			} else {
				return FlowState.IN_PROGRESS;
			}
		}
	}	
	
	/**
	 * Uses the same code table as transferToFlowState, read from the subflow instance.
	 */
	public static FlowState transferToFlowSubFlowInstState(JFFlowInstance instance) {
		int state = instance.getState();
		switch(state) {
		case 0:
			return FlowState.WAITING;
		case 1:
			return FlowState.RUNNING;
		case 2:
			return FlowState.DONE;
		case 3:
			return FlowState.EXIT;
		case 4:
			return FlowState.KILLED;
		case 5:
			return FlowState.SUSPEND;
		case 6:
			return FlowState.WAITING_SUSPEND;
		default:
			return FlowState.UNKNOW;
		}
	}

	/**
	 * Uses the same code table as transferToFlowState, applied to a flow array instance.
	 */
	public static FlowState transferToFlowFlowArrayInstState(JFFlowArrayInstance instance) {
		int state = instance.getState();
		switch(state) {
		case 0:
			return FlowState.WAITING;
		case 1:
			return FlowState.RUNNING;
		case 2:
			return FlowState.DONE;
		case 3:
			return FlowState.EXIT;
		case 4:
			return FlowState.KILLED;
		case 5:
			return FlowState.SUSPEND;
		case 6:
			return FlowState.WAITING_SUSPEND;
		default:
			return FlowState.UNKNOW;
		}
	}	
	
	/**
	 * Uses the same 1 to 9 table as the JFJobInstance overload, but code 5 is RUNNING with no
	 * pending check. An unknown code gives WAITING when the array instance's state is 3 and UNKNOW
	 * otherwise. Overload choice follows the static type of the second argument, so calls passing
	 * getJobInstance() go to the other method.
	 */
	public static FlowState transferToFlowJobArrayInstState(int state, JFJobArrayInstance instance) {
		switch(state) {
		case 1:
			return FlowState.INITIALIZING;
		case 2:
			return FlowState.INITIALIZING_SUSP;
		case 3:
			return FlowState.WAITING;
		case 4:
			return FlowState.WAITING_SUSPEND;
		case 5:
			return FlowState.RUNNING;
		case 6:
			return FlowState.RUNNING_SUSPEND;
		case 7:
			return FlowState.DONE;
		case 8:
			return FlowState.KILLED;
		case 9:
			return FlowState.EXIT;
		default:
			if(instance.getState()==3) {
				return FlowState.WAITING;
			} else {
				return FlowState.UNKNOW;
			}
		}
	}		
	
	/**
	 * Plain job state mapping: a null instance or an unknown code gives UNKNOW, and code 5 is
	 * RUNNING without checking for pending.
	 */
	public static FlowState transferToFlowJobInstState(JFJobInstance instance) {
		if(instance == null) {
			return FlowState.UNKNOW;
		}
		int state = instance.getState();
		switch(state) {
		case 1:
			return FlowState.INITIALIZING;
		case 2:
			return FlowState.INITIALIZING_SUSP;
		case 3:
			return FlowState.WAITING;
		case 4:
			return FlowState.WAITING_SUSPEND;
		case 5:
			return FlowState.RUNNING;
		case 6:
			return FlowState.RUNNING_SUSPEND;
		case 7:
			return FlowState.DONE;
		case 8:
			return FlowState.KILLED;
		case 9:
			return FlowState.EXIT;
		default:
			return FlowState.UNKNOW;
		}
	}	
	
	/**
	 * Dispatches on the definition's execution type. "alarm", "manual" and "variable" get their
	 * own model classes, "script" gives a FlowJobScript, and anything else falls back to a generic
	 * FlowJob. Local jobs, other batch jobs and forms are not produced here; they have their own
	 * converters below.
	 */
	public static FlowObject transferToFlowObject(JFJobInstance jobInstance) {
		JFJob job = jobInstance.getJobDefinition();
		String type = job.getExecutionType();
		if("alarm".equals(type)) {
			return transferToFlowAlarm(jobInstance);
		} else if("manual".equals(type)) {
			return transferToFlowManualJob(jobInstance);
		} else if("variable".equals(type)) {
			return transferToFlowVariableEvaluator(jobInstance);
		} else if(job.getExecutionType().equals("script")) {
			return transferToFlowJobScript(jobInstance);
		} else {
			return transferToFlowJob(jobInstance);
		}
	}
	
	/**
	 * Uses the script array model when the array definition exists and its job definition's
	 * execution type is "script"; a missing definition or any other type gives a plain
	 * FlowJobArray.
	 */
	public static FlowObject transferToFlowObject(JFJobArrayInstance jobArrayInst) {
		JFJobArray jobArrayDef = jobArrayInst.getJobArrayDefinition();
		if(jobArrayDef!=null && "script".equals(jobArrayDef.getJobDefinition().getExecutionType())) {
			return transferToFlowJobArrayScript(jobArrayInst);
		} else {
			return transferToFlowJobArray(jobArrayInst);
		}
	}	

	/**
	 * Builds the alarm from the instance, then sets the id from transferToFlowInstId of the full
	 * instance name and records the parent flow's state. The name stays as the definition-level
	 * converter set it.
	 */
	public static FlowAlarm transferToFlowAlarm(FlowState flowState, JFJobInstance jobInstance) {
		FlowAlarm flowAlarm = transferToFlowAlarm(jobInstance);
		flowAlarm.setId(transferToFlowInstId(jobInstance.getName()));
		flowAlarm.setParentFlowState(flowState);
		return flowAlarm;
	}
	
	/**
	 * Starts from the alarm built from the job definition and overlays the instance state from
	 * transferToFlowJobInstState.
	 */
	public static FlowAlarm transferToFlowAlarm(JFJobInstance jobInstance) {
		FlowAlarm flowAlarm = transferToFlowAlarm(jobInstance.getJobDefinition());
		flowAlarm.setState(transferToFlowJobInstState(jobInstance));
		return flowAlarm;
	}
	
	/**
	 * Besides id and parent state, the name is replaced with getFlowDependencyInstName of the
	 * instance name, overriding the name the definition-level converter set.
	 */
	public static FlowManualJob transferToFlowManualJob(FlowState flowState, JFJobInstance jobInstance) {
		FlowManualJob flowManualJob = transferToFlowManualJob(jobInstance);
		flowManualJob.setId(transferToFlowInstId(jobInstance.getName()));
		flowManualJob.setParentFlowState(flowState);
		flowManualJob.setName(getFlowDependencyInstName(jobInstance.getName()));
		return flowManualJob;
	}
	
	/**
	 * The id is set here already, so the overload taking a parent state sets it again to the same
	 * value. A null completion description is stored as "" in the comments.
	 */
	public static FlowManualJob transferToFlowManualJob(JFJobInstance jobInstance) {
		FlowManualJob flowManualJob = FlowDefinitionViewUtil.transferToFlowManualJob(jobInstance.getJobDefinition());
		flowManualJob.setId(transferToFlowInstId(jobInstance.getName()));
		flowManualJob.setState(transferToFlowJobInstState(jobInstance));
		String comments = jobInstance.getCompletionDescription();
		flowManualJob.setComments((comments == null?"":comments));
		return flowManualJob;
	}
	
	/**
	 * The given state is stored through setFlowState, not a parent-state setter, together with the
	 * instance id and dependency name.
	 */
	public static FlowVariableEvent transferToFlowVariableEvaluator(FlowState flowState, JFJobInstance jobInstance) {
		FlowVariableEvent flowVariableEvent = transferToFlowVariableEvaluator(jobInstance);
		flowVariableEvent.setId(transferToFlowInstId(jobInstance.getName()));
		flowVariableEvent.setFlowState(flowState);
		flowVariableEvent.setName(getFlowDependencyInstName(jobInstance.getName()));
		return flowVariableEvent;
	}
	
	/**
	 * Starts from the evaluator built from the job definition and overlays the plain job state
	 * mapping, which has no pending case.
	 */
	public static FlowVariableEvent transferToFlowVariableEvaluator(JFJobInstance jobInstance) {
		FlowVariableEvent flowVariableEvaluator = transferToFlowVariableEvaluator(jobInstance.getJobDefinition());
		flowVariableEvaluator.setState(transferToFlowJobInstState(jobInstance));
		return flowVariableEvaluator;
	}
	
	/**
	 * Records both the top-level flow state and the enclosing subflow state, then sets id and
	 * dependency name from the instance name.
	 */
	public static FlowJobScript transferToFlowJobScript(FlowState mainState, FlowState subState, JFJobInstance jobInstance) {
		FlowJobScript flowJobScript = transferToFlowJobScript(jobInstance);
		flowJobScript.setMainFlowState(mainState);
		flowJobScript.setParentflowState(subState);
		flowJobScript.setId(transferToFlowInstId(jobInstance.getName()));
		flowJobScript.setName(getFlowDependencyInstName(jobInstance.getName()));
		return flowJobScript;
	}
	
	/**
	 * Overlays instance data on the definition-level script. The owner becomes the run-as user,
	 * the state uses the pending-aware JFJobInstance mapping, and the rerun-start and hold flags
	 * are stored as attributes under "isStartingPointToRerunFlow" and "isOnHold".
	 */
	public static FlowJobScript transferToFlowJobScript(JFJobInstance jobInstance) {
		FlowJobScript flowJobScript = FlowDefinitionViewUtil.transferToFlowJobScript(jobInstance.getJobDefinition());
		flowJobScript.setRunAsUser(jobInstance.getOwner());
		flowJobScript.setState(transferToFlowJobArrayInstState(jobInstance.getState(), jobInstance));
		flowJobScript.setAttribute("isStartingPointToRerunFlow", jobInstance.isStartingPointToRerunFlow());
		flowJobScript.setAttribute("isOnHold", jobInstance.isOnHold());
		return flowJobScript;
	}
	
	/**
	 * Follows the job script converter's pattern: main and parent states, plus id and dependency
	 * name taken from the instance name.
	 */
	public static FlowLocalJob transferToFlowLocalJob(FlowState mainState, FlowState subState, JFJobInstance jobInstance) {
		FlowLocalJob flowLocalJob = transferToFlowLocalJob(jobInstance);
		flowLocalJob.setId(transferToFlowInstId(jobInstance.getName()));
		flowLocalJob.setName(getFlowDependencyInstName(jobInstance.getName()));
		flowLocalJob.setMainFlowState(mainState);
		flowLocalJob.setParentFlowState(subState);
		return flowLocalJob;
	}
	
	/**
	 * Local jobs get the same instance overlay as scripts: owner as run-as user, pending-aware
	 * state, and the rerun-start and hold attributes.
	 */
	public static FlowLocalJob transferToFlowLocalJob(JFJobInstance jobInstance) {
		FlowLocalJob flowLocalJob = FlowDefinitionViewUtil.transferToFlowLocalJob(jobInstance.getJobDefinition());
		flowLocalJob.setRunAsUser(jobInstance.getOwner());
		flowLocalJob.setState(transferToFlowJobArrayInstState(jobInstance.getState(), jobInstance));
		flowLocalJob.setAttribute("isStartingPointToRerunFlow", jobInstance.isStartingPointToRerunFlow());
		flowLocalJob.setAttribute("isOnHold", jobInstance.isOnHold());
		return flowLocalJob;
	}
	
	/**
	 * Here the main state goes through setFlowState and the subflow state through
	 * setParentFlowState.
	 */
	public static FlowOtherBatchJob transferToFlowOtherBatchJob(FlowState mainState, FlowState subState, JFJobInstance jobInstance) {
		FlowOtherBatchJob flowOtherBatchJob = transferToFlowOtherBatchJob(jobInstance);
		flowOtherBatchJob.setId(transferToFlowInstId(jobInstance.getName()));
		flowOtherBatchJob.setName(getFlowDependencyInstName(jobInstance.getName()));
		flowOtherBatchJob.setFlowState(mainState);
		flowOtherBatchJob.setParentFlowState(subState);
		return flowOtherBatchJob;
	}
	
	/**
	 * Converts only the definition with the given batch configurations; no instance state, owner
	 * or flags are applied.
	 */
	public static FlowOtherBatchJob transferToFlowOtherBatchJob(JFJobInstance jobInstance, List<JFOtherBatchCfg> otherBatchCfgs) {
		return FlowDefinitionViewUtil.transferToFlowOtherBatchJob(jobInstance.getJobDefinition(), otherBatchCfgs);
	}
	
	/**
	 * Each handler's action is mapped through getFlowHandlerAction and null results are dropped,
	 * so the "handlerActions" attribute holds a list that may be empty. Unlike the script, local
	 * and plain job converters, no run-as user is set here.
	 */
	public static FlowOtherBatchJob transferToFlowOtherBatchJob(JFJobInstance jobInstance) {
		JFJob jfJob = jobInstance.getJobDefinition();
		FlowOtherBatchJob flowOtherBatchJob = FlowDefinitionViewUtil.transferToFlowOtherBatchJob(jfJob);
		List<FlowHandlerAction> handlerActions = new ArrayList<FlowHandlerAction>();
		for(JFHandler jfHandler : jfJob.getHandlers()) {
			FlowHandlerAction flowHandlerAction = getFlowHandlerAction(jfHandler.getAction());
			if(flowHandlerAction != null) {
				handlerActions.add(flowHandlerAction);
			}
		}
		flowOtherBatchJob.setAttribute("handlerActions", handlerActions);
		flowOtherBatchJob.setState(transferToFlowJobArrayInstState(jobInstance.getState(), jobInstance));
		flowOtherBatchJob.setAttribute("isStartingPointToRerunFlow", jobInstance.isStartingPointToRerunFlow());
		flowOtherBatchJob.setAttribute("isOnHold", jobInstance.isOnHold());
		return flowOtherBatchJob;
	}	
	
	/**
	 * Sets both flow states, then the id and dependency name from the instance name.
	 */
	public static FlowJobForm transferToFlowJobForm(FlowState flowState, FlowState subflowState, JFJobInstance jobInstance) {
		FlowJobForm flowJobForm = transferToFlowJobForm(jobInstance);
		flowJobForm.setMainFlowState(flowState);
		flowJobForm.setParentFlowState(subflowState);
		flowJobForm.setId(transferToFlowInstId(jobInstance.getName()));
		flowJobForm.setName(getFlowDependencyInstName(jobInstance.getName()));
		return flowJobForm;
	}
	
	/**
	 * The form comes from EditorFlowFormUtil.getFlowJobForm for the job definition. State and the
	 * two flags are overlaid, but no run-as user is set.
	 */
	public static FlowJobForm transferToFlowJobForm(JFJobInstance jobInstance) {
		FlowJobForm flowJobForm = EditorFlowFormUtil.getFlowJobForm(jobInstance.getJobDefinition());
		flowJobForm.setState(transferToFlowJobArrayInstState(jobInstance.getState(), jobInstance));
		flowJobForm.setAttribute("isStartingPointToRerunFlow", jobInstance.isStartingPointToRerunFlow());
		flowJobForm.setAttribute("isOnHold", jobInstance.isOnHold());
		return flowJobForm;
	}
	
	public static FlowJob transferToFlowJob(FlowState flowState, FlowState subflowState, JFJobInstance jobInstance) {
		FlowJob flowJob = transferToFlowJob(jobInstance);
		flowJob.setMainFlowState(flowState);
		flowJob.setParentFlowState(subflowState);
		flowJob.setId(transferToFlowInstId(jobInstance.getName()));
		flowJob.setName(getFlowDependencyInstName(jobInstance.getName()));
		return flowJob;
	}
	
	/**
	 * Plain jobs get the run-as user, pending-aware state and both flags on top of the
	 * definition-level FlowJob.
	 */
	public static FlowJob transferToFlowJob(JFJobInstance jobInstance) {
		FlowJob flowJob = FlowDefinitionViewUtil.transferToFlowJob(jobInstance.getJobDefinition());
		flowJob.setRunAsUser(jobInstance.getOwner());
		flowJob.setState(transferToFlowJobArrayInstState(jobInstance.getState(), jobInstance));
		flowJob.setAttribute("isStartingPointToRerunFlow", jobInstance.isStartingPointToRerunFlow());
		flowJob.setAttribute("isOnHold", jobInstance.isOnHold());
		return flowJob;
	}
	
	/**
	 * Only the id is derived from the instance name here. The name stays as the definition-level
	 * converter set it, unlike the single-job converters, which also replace it.
	 */
	public static FlowJobArrayScript transferToFlowJobArrayScript(FlowState mainState, FlowState subState, JFJobArrayInstance jobArrayInst) {
		FlowJobArrayScript flowJobArrayScript = transferToFlowJobArrayScript(jobArrayInst);
		flowJobArrayScript.setMainFlowState(mainState);
		flowJobArrayScript.setParentflowState(subState);
		flowJobArrayScript.setId(transferToFlowInstId(jobArrayInst.getName()));
		return flowJobArrayScript;
	}

	/**
	 * Owner, flags and definition attributes come from the array's underlying job instance. The
	 * state code passed is the array instance's own, mapped with that job instance as context.
	 * runExitedElements becomes true only for the exact text "Yes", and userSpecifiedJobArrayIndex
	 * is copied raw and can be null.
	 */
	public static FlowJobArrayScript transferToFlowJobArrayScript(JFJobArrayInstance jobArrayInst) {
		FlowJobArrayScript flowJobArrayScript = FlowDefinitionViewUtil.transferToFlowJobArrayScript(jobArrayInst.getJobArrayDefinition());
		flowJobArrayScript.setRunAsUser(jobArrayInst.getJobInstance().getOwner());
		flowJobArrayScript.setState(transferToFlowJobArrayInstState(jobArrayInst.getState(), jobArrayInst.getJobInstance()));
		flowJobArrayScript.setAttribute("isStartingPointToRerunFlow", jobArrayInst.getJobInstance().isStartingPointToRerunFlow());
		
		flowJobArrayScript.setAttribute("runExitedElements", 
				"Yes".equals(jobArrayInst.getJobInstance().getJobDefinition().getAttribute("runExitedElements")));
		flowJobArrayScript.setAttribute("userSpecifiedJobArrayIndex", 
				jobArrayInst.getJobInstance().getJobDefinition().getAttribute("userSpecifiedJobArrayIndex"));
		flowJobArrayScript.setAttribute("isOnHold", jobArrayInst.getJobInstance().isOnHold());
		return flowJobArrayScript;
	}	
	/**
	 * Works like the array script overload: both states and the id are set, and the name is left
	 * unchanged.
	 */
	public static FlowJobArray transferToFlowJobArray(FlowState flowState, FlowState subflowState, JFJobArrayInstance jobArrayInst) {
		FlowJobArray flowJobArray = transferToFlowJobArray(jobArrayInst);
		flowJobArray.setMainFlowState(flowState);
		flowJobArray.setParentFlowState(subflowState);
		flowJobArray.setId(transferToFlowInstId(jobArrayInst.getName()));
		return flowJobArray;
	}
	
	/**
	 * Mirrors transferToFlowJobArrayScript field for field, starting from the plain job array
	 * definition instead.
	 */
	public static FlowJobArray transferToFlowJobArray(JFJobArrayInstance jobArrayInst) {
		FlowJobArray flowJobArray = FlowDefinitionViewUtil.transferToFlowJobArray(jobArrayInst.getJobArrayDefinition());
		flowJobArray.setRunAsUser(jobArrayInst.getJobInstance().getOwner());
		flowJobArray.setState(transferToFlowJobArrayInstState(jobArrayInst.getState(), jobArrayInst.getJobInstance()));
		flowJobArray.setAttribute("isStartingPointToRerunFlow", jobArrayInst.getJobInstance().isStartingPointToRerunFlow());
		
		flowJobArray.setAttribute("runExitedElements", 
				"Yes".equals(jobArrayInst.getJobInstance().getJobDefinition().getAttribute("runExitedElements")));
		flowJobArray.setAttribute("userSpecifiedJobArrayIndex", 
				jobArrayInst.getJobInstance().getJobDefinition().getAttribute("userSpecifiedJobArrayIndex"));
		flowJobArray.setAttribute("isOnHold", jobArrayInst.getJobInstance().isOnHold());
		return flowJobArray;
	}	
	
	/**
	 * Builds the stdout settings from five flow attributes. Each flag is true only when its
	 * attribute is exactly "Yes"; null or any other text gives false or FlowOutput.NO. Directory
	 * and file name are copied as they are and can be null.
	 */
	public static FlowOutput generateStdOut(JFFlow subflow) {
		FlowOutput stdout = new FlowOutput();
		
		String isOverride = subflow.getAttribute("FlowOverrideStdout");
		stdout.setOverridden("Yes".equals(isOverride));		

		String isCreating = subflow.getAttribute("FlowCreateStdout");
		stdout.setHaveOutputFile("Yes".equals(isCreating)?FlowOutput.YES:FlowOutput.NO);
		
		String dir = subflow.getAttribute("FlowStdoutDir");
		stdout.setOutputFileDir(dir);
		
		String fileName = subflow.getAttribute("FlowStdout");
		stdout.setOutputFileName(fileName);
		
		String hasIndex = subflow.getAttribute("FlowStdoutAutoIndex");
		stdout.setAddIndex("Yes".equals(hasIndex));

		return stdout;
	}
	
	/**
	 * Works like generateStdOut, reading the stderr attribute names.
	 */
	public static FlowOutput generateStdErr(JFFlow subflow) {
		FlowOutput stderr = new FlowOutput();

		String isOverride = subflow.getAttribute("FlowOverrideStderr");
		stderr.setOverridden("Yes".equals(isOverride));

		String isCreating = subflow.getAttribute("FlowCreateStderr");
		stderr.setHaveOutputFile("Yes".equals(isCreating)?FlowOutput.YES:FlowOutput.NO);
		
		String dir = subflow.getAttribute("FlowStderrDir");
		stderr.setOutputFileDir(dir);
		
		String fileName = subflow.getAttribute("FlowStderr");
		stderr.setOutputFileName(fileName);

		String hasIndex = subflow.getAttribute("FlowStderrAutoIndex");
		stderr.setAddIndex("Yes".equals(hasIndex));
		
		return stderr;
	}
	
	/**
	 * Builds a dynamic subflow for display inside a parent flow. It copies target definition name,
	 * id, short name, state, parent state, description, working directory, input variables,
	 * exception handlings and raw output attributes, then sets the output-file conditions through
	 * setDynamicFlowSTDIOAttr.
	 */
	public static FlowDynamicSubFlow transferToFlowDynamicSubFlow(
			FlowState state, JFFlowInstance jfFlowInstance) {
		FlowDynamicSubFlow flowDynamicSubFlow = new FlowDynamicSubFlow();
		flowDynamicSubFlow.setTargetFlowName(jfFlowInstance.getFlowDefinition().getAttribute("TargetFlowDefName"));
		flowDynamicSubFlow.setId(transferToFlowInstId(jfFlowInstance.getName()));
		flowDynamicSubFlow.setName(JFUtility.getShortInstanceName(jfFlowInstance.getName()));
		flowDynamicSubFlow.setState(transferToFlowSubFlowInstState(jfFlowInstance));
		flowDynamicSubFlow.setParentFlowState(state);
		// Only the literal text "null" is filtered out; a Java null passes this check and is
		// stored as the description.
		if(!"null".equals(jfFlowInstance.getFlowDefinition().getAttribute("Description"))) {
			flowDynamicSubFlow.setDesc(jfFlowInstance.getFlowDefinition().getAttribute("Description"));
		}
		
		flowDynamicSubFlow.setWorkingDir(jfFlowInstance.getFlowDefinition().getAttribute("FlowWorkingDir"));
		flowDynamicSubFlow.setInputVariables(jfFlowInstance.getFlowDefinition().getAttribute("FlowEnvVars"));
		
		JFFlow jfDynamicFlow = jfFlowInstance.getFlowDefinition();
		flowDynamicSubFlow.setExceptions(FlowDefinitionViewUtil.transferToFlowDefinitionExceptionHandlings(jfDynamicFlow));

		flowDynamicSubFlow.setAttribute("FlowCreateStdout", jfDynamicFlow.getAttribute("FlowCreateStdout"));
		flowDynamicSubFlow.setAttribute("FlowUseStdoutFrom", jfDynamicFlow.getAttribute("FlowUseStdoutFrom"));
		flowDynamicSubFlow.setAttribute("FlowStdoutDir", jfDynamicFlow.getAttribute("FlowStdoutDir"));
		flowDynamicSubFlow.setAttribute("FlowStdout", jfDynamicFlow.getAttribute("FlowStdout"));
		flowDynamicSubFlow.setAttribute("FlowStdoutAutoIndex", jfDynamicFlow.getAttribute("FlowStdoutAutoIndex"));

		flowDynamicSubFlow.setAttribute("FlowCreateStderr", jfDynamicFlow.getAttribute("FlowCreateStderr"));
		flowDynamicSubFlow.setAttribute("FlowUseStderrFrom", jfDynamicFlow.getAttribute("FlowUseStderrFrom"));
		flowDynamicSubFlow.setAttribute("FlowStderrDir", jfDynamicFlow.getAttribute("FlowStderrDir"));
		flowDynamicSubFlow.setAttribute("FlowStderr", jfDynamicFlow.getAttribute("FlowStderr"));
		
		flowDynamicSubFlow.setAttribute("BasedTemplateName", jfDynamicFlow.getAttribute("BasedTemplateName"));

		// setDynamicFlowSTDIOAttr sets the output and error file conditions from the definition's
		// FlowUseStdoutFrom and FlowUseStderrFrom values.
		setDynamicFlowSTDIOAttr(jfDynamicFlow, flowDynamicSubFlow);
		return flowDynamicSubFlow;
	}
	
	/**
	 * Builds the static subflow, then sets its id from transferToFlowInstId of the instance name
	 * and records the parent state.
	 */
	public static FlowStaticSubFlow transferToFlowStaticSubFlow(
			FlowState state, JFFlowInstance flowInst) {
		FlowStaticSubFlow flowStaticSubFlow = transferToFlowStaticSubFlow(flowInst);
		flowStaticSubFlow.setId(transferToFlowInstId(flowInst.getName()));
		flowStaticSubFlow.setParentFlowState(state);
		return flowStaticSubFlow;
	}

	/**
	 * Unlike the dynamic converters, the description is copied without filtering "null", and the
	 * override flags are copied instead of the use-from settings. FlowOutput objects come from
	 * generateStdOut and generateStdErr, and no id is set here.
	 */
	public static FlowStaticSubFlow transferToFlowStaticSubFlow(
			JFFlowInstance flowInst) {
		FlowStaticSubFlow flowStaticSubFlow = new FlowStaticSubFlow();
		flowStaticSubFlow.setName(JFUtility.getShortInstanceName(flowInst.getName()));
		flowStaticSubFlow.setDesc(flowInst.getFlowDefinition().getAttribute("Description"));
		
		flowStaticSubFlow.setWorkingDir(flowInst.getFlowDefinition().getAttribute("FlowWorkingDir"));
		flowStaticSubFlow.setInputVariables(flowInst.getFlowDefinition().getAttribute("FlowEnvVars"));
		
		flowStaticSubFlow.setState(transferToFlowSubFlowInstState(flowInst));

		JFFlow jfStaticFlow = flowInst.getFlowDefinition();
		flowStaticSubFlow.setExceptions(FlowDefinitionViewUtil.transferToFlowDefinitionExceptionHandlings(jfStaticFlow));		

		flowStaticSubFlow.setAttribute("FlowCreateStdout", jfStaticFlow.getAttribute("FlowCreateStdout"));
		flowStaticSubFlow.setAttribute("FlowOverrideStdout", jfStaticFlow.getAttribute("FlowOverrideStdout"));
		flowStaticSubFlow.setAttribute("FlowStdoutDir", jfStaticFlow.getAttribute("FlowStdoutDir"));
		flowStaticSubFlow.setAttribute("FlowStdout", jfStaticFlow.getAttribute("FlowStdout"));
		flowStaticSubFlow.setAttribute("FlowStdoutAutoIndex", jfStaticFlow.getAttribute("FlowStdoutAutoIndex"));
		
		flowStaticSubFlow.setAttribute("FlowCreateStderr", jfStaticFlow.getAttribute("FlowCreateStderr"));
		flowStaticSubFlow.setAttribute("FlowOverrideStderr", jfStaticFlow.getAttribute("FlowOverrideStderr"));
		flowStaticSubFlow.setAttribute("FlowStderrDir", jfStaticFlow.getAttribute("FlowStderrDir"));
		flowStaticSubFlow.setAttribute("FlowStderr", jfStaticFlow.getAttribute("FlowStderr"));
		flowStaticSubFlow.setAttribute("FlowStderrAutoIndex", jfStaticFlow.getAttribute("FlowStderrAutoIndex"));
		
		flowStaticSubFlow.setOutputFile(generateStdOut(jfStaticFlow));
		flowStaticSubFlow.setErrorFile(generateStdErr(jfStaticFlow));
		
		return flowStaticSubFlow;
	}
	
	/**
	 * Builds a dynamic flow array shown inside a parent flow. hasElements is true when the
	 * instance has element info, and the first and last index come from the array definition, not
	 * the instance.
	 */
	public static FlowDynamicFlowArray transferToFlowDynamicFlowArray(
			FlowState state,  JFFlowArrayInstance flowArrayInst) {
		FlowDynamicFlowArray flowDynamicFlowArray = new FlowDynamicFlowArray();
		flowDynamicFlowArray.setTargetFlowName(flowArrayInst.getFlowDefinition().getAttribute("TargetFlowDefName"));

		flowDynamicFlowArray.setId(transferToFlowInstId(flowArrayInst.getName()));
		flowDynamicFlowArray.setName(JFUtility.getShortInstanceName(flowArrayInst.getName()));
		flowDynamicFlowArray.setState(transferToFlowFlowArrayInstState(flowArrayInst));
		flowDynamicFlowArray.setParentFlowState(state);
		flowDynamicFlowArray.setAttribute("hasElements", flowArrayInst.getElementInfo() != null);
		
		flowDynamicFlowArray.setInputVariables(flowArrayInst.getFlowDefinition().getAttribute("FlowEnvVars"));
		
		if(!"null".equals(flowArrayInst.getFlowDefinition().getAttribute("Description"))) {
			flowDynamicFlowArray.setDesc(flowArrayInst.getFlowDefinition().getAttribute("Description"));
		}
		flowDynamicFlowArray.setFirstIndex(flowArrayInst.getFlowArrayDefinition().getFirstElement());
		flowDynamicFlowArray.setLastIndex(flowArrayInst.getFlowArrayDefinition().getLastElement());

		JFFlow jfDynamicFlowArray = flowArrayInst.getFlowDefinition();
		flowDynamicFlowArray.setExceptions(FlowDefinitionViewUtil.transferToFlowDefinitionExceptionHandlings(jfDynamicFlowArray));

		// generateStdOut and generateStdErr run before setDynamicFlowSTDIOAttr. When a use-from
		// value is "Override", their FlowOutput is replaced by the one it builds, which does not
		// set the overridden flag; for other values the generated objects stay.
		flowDynamicFlowArray.setOutputFile(generateStdOut(jfDynamicFlowArray));
		flowDynamicFlowArray.setErrorFile(generateStdErr(jfDynamicFlowArray));
		setDynamicFlowSTDIOAttr(jfDynamicFlowArray, flowDynamicFlowArray);
		
		return flowDynamicFlowArray;
	}
	/**
	 * Without a parent state the id is the short instance name, whereas the other overload uses
	 * transferToFlowInstId. Exclusive is true only when the Exclusive attribute is exactly "Yes".
	 */
	public static FlowDynamicFlowArray transferToFlowDynamicFlowArray(
			JFFlowArrayInstance flowArrayInst) {
		FlowDynamicFlowArray flowDynamicFlowArray = new FlowDynamicFlowArray();
		flowDynamicFlowArray.setId(JFUtility.getShortInstanceName(flowArrayInst.getName()));
		flowDynamicFlowArray.setName(JFUtility.getShortInstanceName(flowArrayInst.getName()));
		flowDynamicFlowArray.setTargetFlowName(flowArrayInst.getFlowDefinition().getAttribute("TargetFlowDefName"));
		if(!"null".equals(flowArrayInst.getFlowDefinition().getAttribute("Description"))) {
			flowDynamicFlowArray.setDesc(flowArrayInst.getFlowDefinition().getAttribute("Description"));
		}
		flowDynamicFlowArray.setFirstIndex(flowArrayInst.getFlowArrayDefinition().getFirstElement());
		flowDynamicFlowArray.setLastIndex(flowArrayInst.getFlowArrayDefinition().getLastElement());
		flowDynamicFlowArray.setState(transferToFlowFlowArrayInstState(flowArrayInst));

		Boolean exclusive = false;
		String ex = flowArrayInst.getFlowDefinition().getAttribute("Exclusive");
		if(ex!=null && ex.equals("Yes")) {
			exclusive = true;
		}
		flowDynamicFlowArray.setExclusive(exclusive);

		JFFlow jfDynamicFlow = flowArrayInst.getFlowDefinition();
		flowDynamicFlowArray.setExceptions(FlowDefinitionViewUtil.transferToFlowDefinitionExceptionHandlings(jfDynamicFlow));

		flowDynamicFlowArray.setAttribute("FlowCreateStdout", jfDynamicFlow.getAttribute("FlowCreateStdout"));
		flowDynamicFlowArray.setAttribute("FlowUseStdoutFrom", jfDynamicFlow.getAttribute("FlowUseStdoutFrom"));
		flowDynamicFlowArray.setAttribute("FlowStdoutDir", jfDynamicFlow.getAttribute("FlowStdoutDir"));
		flowDynamicFlowArray.setAttribute("FlowStdout", jfDynamicFlow.getAttribute("FlowStdout"));
		flowDynamicFlowArray.setAttribute("FlowStdoutAutoIndex", jfDynamicFlow.getAttribute("FlowStdoutAutoIndex"));
		
		flowDynamicFlowArray.setAttribute("FlowCreateStderr", jfDynamicFlow.getAttribute("FlowCreateStderr"));
		flowDynamicFlowArray.setAttribute("FlowUseStderrFrom", jfDynamicFlow.getAttribute("FlowUseStderrFrom"));
		flowDynamicFlowArray.setAttribute("FlowStderrDir", jfDynamicFlow.getAttribute("FlowStderrDir"));
		flowDynamicFlowArray.setAttribute("FlowStderr", jfDynamicFlow.getAttribute("FlowStderr"));
		flowDynamicFlowArray.setAttribute("FlowStderrAutoIndex", jfDynamicFlow.getAttribute("FlowStderrAutoIndex"));
		setDynamicFlowSTDIOAttr(jfDynamicFlow, flowDynamicFlowArray);
		
		return flowDynamicFlowArray;
	}
	/**
	 * Sets the output and error file conditions of a dynamic flow from its use-from attributes.
	 * "ParentFlow" uses the parent's settings, "InsertedFlow" the inserted flow's, and "Override"
	 * builds a new FlowOutput from the Create, Dir, file name and AutoIndex attributes. Any other
	 * value, including null, leaves condition and file untouched. Flow arrays are passed in too,
	 * so FlowDynamicFlowArray is a subtype of FlowDynamicSubFlow.
	 */
	private static void setDynamicFlowSTDIOAttr(JFFlow jfDynamicFlow, FlowDynamicSubFlow dynamicSubFlow) {
		String stdoutType = jfDynamicFlow.getAttribute("FlowUseStdoutFrom");
		dynamicSubFlow.setAttribute("FlowUseStdoutFrom", stdoutType);
		if("ParentFlow".equals(stdoutType)) {
			dynamicSubFlow.setOutputFileCondition(FlowDynamicOutputFileCondition.USING_PARENT_SETTINGS);
		} else if("InsertedFlow".equals(stdoutType)) {
			dynamicSubFlow.setOutputFileCondition(FlowDynamicOutputFileCondition.USING_INSERTED_SETTINGS);
		} else if("Override".equals(stdoutType)) {
			dynamicSubFlow.setOutputFileCondition(FlowDynamicOutputFileCondition.OVERRIDE);
			FlowOutput stdout = new FlowOutput();
			String isCreating = jfDynamicFlow.getAttribute("FlowCreateStdout");
			dynamicSubFlow.setAttribute("FlowCreateStdout", isCreating);
			stdout.setHaveOutputFile("Yes".equals(isCreating)?FlowOutput.YES:FlowOutput.NO);
			
			String dir = jfDynamicFlow.getAttribute("FlowStdoutDir");
			dynamicSubFlow.setAttribute("FlowStdoutDir", dir);
			stdout.setOutputFileDir(dir);
			
			String fileName = jfDynamicFlow.getAttribute("FlowStdout");
			dynamicSubFlow.setAttribute("FlowStdout", fileName);
			stdout.setOutputFileName(fileName);
			
			String hasIndex = jfDynamicFlow.getAttribute("FlowStdoutAutoIndex");
			dynamicSubFlow.setAttribute("FlowStdoutAutoIndex", hasIndex);
			stdout.setAddIndex("Yes".equals(hasIndex));
			
			dynamicSubFlow.setOutputFile(stdout);
		}
		// The stderr branch applies the stdout rules independently, so the two streams can use
		// different sources.
		String stderrType = jfDynamicFlow.getAttribute("FlowUseStderrFrom");
		dynamicSubFlow.setAttribute("FlowUseStderrFrom", stderrType);
		if("ParentFlow".equals(stderrType)) {
			dynamicSubFlow.setErrorFileCondition(FlowDynamicOutputFileCondition.USING_PARENT_SETTINGS);
		} else if("InsertedFlow".equals(stderrType)) {
			dynamicSubFlow.setErrorFileCondition(FlowDynamicOutputFileCondition.USING_INSERTED_SETTINGS);
		} else if("Override".equals(stderrType)) {
			dynamicSubFlow.setErrorFileCondition(FlowDynamicOutputFileCondition.OVERRIDE);
			FlowOutput stderr = new FlowOutput();
			String isCreating = jfDynamicFlow.getAttribute("FlowCreateStderr");
			dynamicSubFlow.setAttribute("FlowCreateStderr", isCreating);
			stderr.setHaveOutputFile("Yes".equals(isCreating)?FlowOutput.YES:FlowOutput.NO);
			
			String dir = jfDynamicFlow.getAttribute("FlowStderrDir");
			dynamicSubFlow.setAttribute("FlowStderrDir", dir);
			stderr.setOutputFileDir(dir);
			
			String fileName = jfDynamicFlow.getAttribute("FlowStderr");
			dynamicSubFlow.setAttribute("FlowStderr", fileName);
			stderr.setOutputFileName(fileName);
			
			String hasIndex = jfDynamicFlow.getAttribute("FlowStderrAutoIndex");
			dynamicSubFlow.setAttribute("FlowStderrAutoIndex", hasIndex);
			stderr.setAddIndex("Yes".equals(hasIndex));
			
			dynamicSubFlow.setErrorFile(stderr);
		}
	}

	/**
	 * Fills name, target, description, working directory, input variables, state, exceptions and
	 * output attributes. No id or parent state is set here, so callers needing them use the
	 * overload that takes a FlowState.
	 */
	public static FlowDynamicSubFlow transferToFlowDynamicSubFlow(JFFlowInstance flowInst) {
		FlowDynamicSubFlow flowDynamicSubFlow = new FlowDynamicSubFlow();
		flowDynamicSubFlow.setName(JFUtility.getShortInstanceName(flowInst.getName()));
		flowDynamicSubFlow.setTargetFlowName(flowInst.getFlowDefinition().getAttribute("TargetFlowDefName"));
		
		if(!"null".equals(flowInst.getFlowDefinition().getAttribute("Description"))) {
			flowDynamicSubFlow.setDesc(flowInst.getFlowDefinition().getAttribute("Description"));
		}
		
		flowDynamicSubFlow.setWorkingDir(flowInst.getFlowDefinition().getAttribute("FlowWorkingDir"));
		flowDynamicSubFlow.setInputVariables(flowInst.getFlowDefinition().getAttribute("FlowEnvVars"));
		
		flowDynamicSubFlow.setState(transferToFlowSubFlowInstState(flowInst));

		JFFlow jfDynamicFlow = flowInst.getFlowDefinition();
		flowDynamicSubFlow.setExceptions(FlowDefinitionViewUtil.transferToFlowDefinitionExceptionHandlings(jfDynamicFlow));
		flowDynamicSubFlow.setAttribute("FlowCreateStdout", jfDynamicFlow.getAttribute("FlowCreateStdout"));
		flowDynamicSubFlow.setAttribute("FlowUseStdoutFrom", jfDynamicFlow.getAttribute("FlowUseStdoutFrom"));
		flowDynamicSubFlow.setAttribute("FlowStdoutDir", jfDynamicFlow.getAttribute("FlowStdoutDir"));
		flowDynamicSubFlow.setAttribute("FlowStdout", jfDynamicFlow.getAttribute("FlowStdout"));
		flowDynamicSubFlow.setAttribute("FlowStdoutAutoIndex", jfDynamicFlow.getAttribute("FlowStdoutAutoIndex"));
		
		flowDynamicSubFlow.setAttribute("FlowCreateStderr", jfDynamicFlow.getAttribute("FlowCreateStderr"));
		flowDynamicSubFlow.setAttribute("FlowUseStderrFrom", jfDynamicFlow.getAttribute("FlowUseStderrFrom"));
		flowDynamicSubFlow.setAttribute("FlowStderrDir", jfDynamicFlow.getAttribute("FlowStderrDir"));
		flowDynamicSubFlow.setAttribute("FlowStderr", jfDynamicFlow.getAttribute("FlowStderr"));
		flowDynamicSubFlow.setAttribute("FlowStderrAutoIndex", jfDynamicFlow.getAttribute("FlowStderrAutoIndex"));
		
		flowDynamicSubFlow.setAttribute("BasedTemplateName", jfDynamicFlow.getAttribute("BasedTemplateName"));
		setDynamicFlowSTDIOAttr(jfDynamicFlow, flowDynamicSubFlow);
		
		return flowDynamicSubFlow;
	}


	/**
	 * The static array's id is first set to the short name by the overload below and then replaced
	 * here with transferToFlowInstId of the instance name.
	 */
	public static FlowStaticFlowArray transferToFlowStaticFlowArray(
			FlowState state, JFFlowArrayInstance flowArrayInst) {
		FlowStaticFlowArray flowStaticFlowArray = transferToFlowStaticFlowArray(flowArrayInst);
		flowStaticFlowArray.setId(transferToFlowInstId(flowArrayInst.getName()));
		flowStaticFlowArray.setParentFlowState(state);
		return flowStaticFlowArray;
	}
	
	/**
	 * Copies the description raw, reads first and last index from the array definition, and treats
	 * Exclusive as true only for "Yes". It then builds stdout and stderr FlowOutput objects from
	 * the static override attributes.
	 */
	public static FlowStaticFlowArray transferToFlowStaticFlowArray(JFFlowArrayInstance flowArrayInst) {
		FlowStaticFlowArray flowStaticFlowArray = new FlowStaticFlowArray();
		flowStaticFlowArray.setId(JFUtility.getShortInstanceName(flowArrayInst.getName()));
		flowStaticFlowArray.setName(JFUtility.getShortInstanceName(flowArrayInst.getName()));
		flowStaticFlowArray.setDesc(flowArrayInst.getFlowDefinition().getAttribute("Description"));
		flowStaticFlowArray.setFirstIndex(flowArrayInst.getFlowArrayDefinition().getFirstElement());
		flowStaticFlowArray.setLastIndex(flowArrayInst.getFlowArrayDefinition().getLastElement());
		flowStaticFlowArray.setState(transferToFlowFlowArrayInstState(flowArrayInst));
		
		Boolean exclusive = false;
		String ex = flowArrayInst.getFlowDefinition().
				getAttribute("Exclusive");
		if(ex!=null&&ex.equals("Yes")) {
			exclusive = true;
		}
		flowStaticFlowArray.setExclusive(exclusive);
		flowStaticFlowArray.setAttribute("hasElements", flowArrayInst.getElementInfo() != null);
		JFFlow jfStaticFlow = flowArrayInst.getFlowDefinition();
		flowStaticFlowArray.setExceptions(FlowDefinitionViewUtil.transferToFlowDefinitionExceptionHandlings(jfStaticFlow));
		flowStaticFlowArray.setAttribute("FlowCreateStdout", jfStaticFlow.getAttribute("FlowCreateStdout"));
		flowStaticFlowArray.setAttribute("FlowOverrideStdout", jfStaticFlow.getAttribute("FlowOverrideStdout"));
		flowStaticFlowArray.setAttribute("FlowStdoutDir", jfStaticFlow.getAttribute("FlowStdoutDir"));
		flowStaticFlowArray.setAttribute("FlowStdout", jfStaticFlow.getAttribute("FlowStdout"));
		flowStaticFlowArray.setAttribute("FlowStdoutAutoIndex", jfStaticFlow.getAttribute("FlowStdoutAutoIndex"));
		
		flowStaticFlowArray.setAttribute("FlowCreateStderr", jfStaticFlow.getAttribute("FlowCreateStderr"));
		flowStaticFlowArray.setAttribute("FlowOverrideStderr", jfStaticFlow.getAttribute("FlowOverrideStderr"));
		flowStaticFlowArray.setAttribute("FlowStderrDir", jfStaticFlow.getAttribute("FlowStderrDir"));
		flowStaticFlowArray.setAttribute("FlowStderr", jfStaticFlow.getAttribute("FlowStderr"));
		flowStaticFlowArray.setAttribute("FlowStderrAutoIndex", jfStaticFlow.getAttribute("FlowStderrAutoIndex"));
		
		flowStaticFlowArray.setOutputFile(generateStdOut(jfStaticFlow));
		flowStaticFlowArray.setErrorFile(generateStdErr(jfStaticFlow));
		return flowStaticFlowArray;
	}	
	
	/**
	 * Returns the third colon-separated segment parsed as a long; "a:b:123:f" gives 123. Null,
	 * empty, or fewer than three segments throw IllegalArgumentException, and a non-numeric
	 * segment throws NumberFormatException.
	 */
	public static long getFlowInstId(String flowId) {
		if(flowId==null || flowId.equals("")) {
			throw new IllegalArgumentException("Flow id is null or empty!");
		}
		
		String[] args = flowId.split(":");
		if(args.length<3) {
			throw new IllegalArgumentException("Flow id("+flowId+") is an error id!");
		}
		return Long.parseLong(args[2]);
	}
	
	/**
	 * Returns the first colon segment. The length-0 check catches ids made only of colons, such as
	 * "::", which split to an empty array; ":x" gives an empty owner string.
	 */
	public static String getOwner(String flowId) {
		if(flowId==null || flowId.equals("")) {
			throw new IllegalArgumentException("the flowId is null or empty");
		}
		String[] args = flowId.split(":");
		if(args.length==0) {
			throw new IllegalArgumentException("the flowId("+flowId+") is an error id.");
		}
		return args[0];
	}
	
	/**
	 * Expands variables in the owner text with the flow's local variables; a null owner or flow
	 * gives "".
	 */
	public static String getSubstituteVariables(String owner, JFFlowInstance jfFlowInstance) {
		if(owner==null || jfFlowInstance==null) {
			return "";
		}
		return JFUtility.substituteVariables(owner, jfFlowInstance.getLocalVariables(), null);
	}
	
	/**
	 * Joins segments 0, 1 and 3, dropping segment 2 and anything after segment 3: "a:b:123:f:sub"
	 * gives "a:b:f". Fewer than four segments throw IllegalArgumentException.
	 */
	public static String getFlowInstDefName(String flowId) {
		if(flowId==null || flowId.equals("")) {
			throw new IllegalArgumentException("Flow id is null or empty!");
		}
		String[] args = flowId.split(":");
		if(args.length<4) {
			throw new IllegalArgumentException("Flow id("+flowId+") is an error id!");
		}
		return args[0] + ":" + args[1] + ":" + args[3];
	}
	
	/**
	 * Drops everything up to and including the second colon: "a:b:c:d" gives "c:d" and "a:b" gives
	 * "b". A name with no colon is returned whole, because indexOf gives -1 and substring(0) keeps
	 * everything.
	 */
	public static String getFlowInstSubName(String flowName) {
		int pos = flowName.indexOf(":");
		String tmp_name = flowName.substring(pos+1);
		pos = tmp_name.indexOf(":");
		return tmp_name.substring(pos+1, tmp_name.length());
	}	
	
	/**
	 * Returns the text between the last "(" and the ")" after it, parsed as an int. For example,
	 * "f(3)" gives 3 and "f(12)" gives 12. It returns -1 for null or when there is no "(". A
	 * non-digit character there throws NumberFormatException.
	 */
	public static int getJFFlowArrayInstIndex(String flowId) {
		if(flowId==null) {
			return -1;
		}
		// The last "(" is used, so "a(1):b(2)" yields 2.
		int indexPos = flowId.lastIndexOf("(");
		if(indexPos == -1) {
			return -1;
		}
		// When no ")" follows, indexOf returns -1 and substring throws
		// StringIndexOutOfBoundsException before parsing.
		indexPos += 1;		
		// The index runs from indexPos up to the closing ")".
		String idx = flowId.substring(indexPos, flowId.indexOf(")", indexPos));
		return Integer.parseInt(idx);		
	}
	
	/**
	 * Returns everything before the last "(": "f(3)" gives "f" and "a(1):b(2)" gives "a(1):b".
	 * Null or no "(" throws IllegalArgumentException.
	 */
	public static String getJFFlowArrayInstName(String flowId) {
		if(flowId==null) {
			throw new IllegalArgumentException("flowId is null");
		}
		int indexPos = flowId.lastIndexOf("(");
		if(indexPos == -1) {
			throw new IllegalArgumentException("flowId is wrong (" + flowId + ")");
		}
		return flowId.substring(0, indexPos);
	}

	/**
	 * Joins the array's job ids with commas and no spaces; [7, 8] gives "7,8". An empty id array
	 * falls back to the id of the array's job instance, so the result is never empty.
	 */
	public static String getJobIdsAsString(JFJobArrayInstance jobArray) {
		StringBuffer result = new StringBuffer("");
		long[] jobIds = jobArray.getJobIds();
		if (jobIds.length == 0) {
			jobIds = new long[1];
			jobIds[0] = jobArray.getJobInstance().getId();
		}
		for (int i=0; i<jobIds.length; i++) {
			if (i==0) {
				result.append(jobIds[i]);
			} else {
				result.append(",").append(jobIds[i]);
			}
		}
		return result.toString();
	}
	
	/**
	 * Drops the third segment and keeps the rest in order: "a:b:123:f:j" gives "a:b:f:j". Trailing
	 * empty segments vanish in split, so "a:b:1:f:" gives "a:b:f".
	 */
	public static String getProxyDependentId(String flowId) {
		if(flowId==null || flowId.equals("")) {
			throw new IllegalArgumentException("Flow id is null or empty!");
		}
		String[] args = flowId.split(":");
		if(args.length<4) {
			throw new IllegalArgumentException("Flow id("+flowId+") is an error id!");
		}
		StringBuffer r = new StringBuffer("");
		r.append(args[0] + ":" + args[1] + ":");
		
		for(int i=3; i<args.length; i++) {
			if(i==args.length-1) {
				r.append(args[i]);
			} else {
				r.append(args[i]+":");
			}
		}
		return r.toString();
	}

	// moves the third id segment to the front, keeping the remaining segments in order
	public static String getJFInstanceId(String flowId) {
		if(flowId==null || flowId.equals("")) {
			throw new IllegalArgumentException("Flow id is null or empty!");
		}
		String[] args = flowId.split(":");
		if(args.length<4) {
			throw new IllegalArgumentException("Flow id("+flowId+") is an error id!");
		}
		// The prefix has the same length as the first three segments plus their two colons, so
		// substring skips exactly that part of the original. "a:b:123:f:j" gives prefix "123:a:b"
		// (7 characters) and remainder "f:j", for "123:a:b:f:j". The remainder comes from the
		// original string, so trailing colons survive.
		String prifex = args[2] + ":" + args[0] + ":" + args[1];
		return prifex+":"+flowId.substring(prifex.length()+1);
	}
		
	// like getJFInstanceId, but also strips the "(index)" suffix from the second-to-last segment
	public static String getJFFlowArrayInstanceId(String flowId) {
		if(flowId==null || flowId.equals("")) {
			throw new IllegalArgumentException("Flow id is null or empty!");
		}
		String[] args = flowId.split(":");
		// At least five segments are needed, and the second-to-last must contain "(";
		// "a:b:123:f:x(2):j" becomes "123:a:b:f:x:j". Unlike getJFInstanceId, the result is
		// rebuilt from split segments, so trailing empty segments are lost.
		if(args.length<5) {
			throw new IllegalArgumentException("Flow id("+flowId+") is an error id!");
		}
		int pos = args.length -2;
		int index = args[pos].indexOf("(");
		if(index == -1) {
			throw new IllegalArgumentException("Flow id("+flowId+") is an error id!");
		}
		args[pos] = args[pos].substring(0, index);
		StringBuffer newFlowId = new StringBuffer("");
		newFlowId.append(args[2]).append(":")
				 .append(args[0]).append(":")
				 .append(args[1]);
		
		for(int i=3; i<args.length; i++) {
			newFlowId.append(":").append(args[i]);
		}
		return newFlowId.toString();
	}
}
