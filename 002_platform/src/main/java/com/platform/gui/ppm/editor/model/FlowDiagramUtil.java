/*
 * Copies flow-level settings in both directions between an editor FlowDiagram and a JFFlow from
 * the job-flow API. getFlowInfo fills the diagram from JFFlow string attributes and FlowUtil
 * helpers. setFlowAttribute writes the diagram back, calling a per-topic setter only for diagram
 * values that are non-null. The trigger, exception-handler and completion writers build API event
 * and handler objects through editor helper classes. The completion writer also resolves selected
 * work items by name in both the diagram and the JFFlow. Both directions use the same literal
 * attribute keys, such as "FlowStdout", so a key changed on one side must change on the other.
 */
package com.platform.gui.ppm.editor.model;

import com.platform.LSFJobFlow.api.JFDynamicFlowArrayEvent;
import com.platform.LSFJobFlow.api.JFDynamicFlowEvent;
import com.platform.LSFJobFlow.api.JFEvent;
import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.LSFJobFlow.api.JFFlowArrayEvent;
import com.platform.LSFJobFlow.api.JFFlowEvent;
import com.platform.LSFJobFlow.api.JFHandler;
import com.platform.LSFJobFlow.api.JFJobArrayEvent;
import com.platform.LSFJobFlow.api.JFJobEvent;
import com.platform.LSFJobFlow.api.JFLinkEvent;
import com.platform.gui.ppm.common.model.FlowAttributeOption;
import com.platform.gui.ppm.common.model.FlowDetermineCondition;
import com.platform.gui.ppm.common.model.FlowDetermineExecCondition;
import com.platform.gui.ppm.common.model.FlowDetermineExitCodeRule;
import com.platform.gui.ppm.common.model.FlowNotification;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowOutput;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvent;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvents;
import com.platform.gui.ppm.common.model.event.impl.FlowFileEvent;
import com.platform.gui.ppm.common.model.event.impl.FlowProxyEvent;
import com.platform.gui.ppm.common.model.event.impl.FlowTimeEvent;
import com.platform.gui.ppm.common.model.event.type.FlowTriggerType;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.common.model.exception.impl.FlowDefinitionExceptionHandling;
import com.platform.gui.ppm.common.util.FlowUtil;
import com.platform.gui.ppm.definition.model.FlowCompletionAttribute;
import com.platform.gui.ppm.editor.util.EditorCommonUtil;
import com.platform.gui.ppm.editor.util.EditorFlowEventUtil;
import com.platform.gui.ppm.editor.util.EditorFlowExceptionHandlerUtil;
import com.platform.gui.ppm.editor.util.EditorSubFlowUtil;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Util class -> transfers attributes between a flow diagram and a JFFlow
 */
public class FlowDiagramUtil {

	/**
	 * Used only to report a selected completion work item that the diagram cannot resolve by name.
	 */
	private static final Logger logger = Logger.getLogger(FlowDiagramUtil.class);

	/**
	 * Overwrites every diagram field unconditionally, so attributes missing from the JFFlow become
	 * null in the diagram. The only exceptions are the two create flags, which fall back to "No",
	 * and the options list, which is rebuilt from scratch.
	 */
	public static void getFlowInfo(FlowDiagram fDiagram, JFFlow jfFlow) {

		fDiagram.setOwner(jfFlow.getOwner());
		fDiagram.setName(jfFlow.getName());
		fDiagram.setDesc(jfFlow.getAttribute("Description"));

		fDiagram.setWorkingDir(jfFlow.getAttribute("FlowWorkingDir"));
		fDiagram.setVariables(jfFlow.getAttribute("FlowEnvVars"));

		// The literal-first equals checks make a missing attribute produce no option. Any value
		// other than exactly "Yes" or "Automatic" is also treated as off.
		List<FlowAttributeOption> options = new ArrayList<FlowAttributeOption>();
		if ("Yes".equals(jfFlow.getAttribute("Exclusive"))) {
			options.add(FlowAttributeOption.ONE_FLOW_AT_TIME);
		}
		if ("Automatic".equals(jfFlow.getAttribute("UpdateType"))) {
			options.add(FlowAttributeOption.AUTO_UPDATE_DYNAMIC_FLOW);
		}
		fDiagram.setOptions(options);
		
		FlowCompletionAttribute flowCompletionAttribute = FlowUtil.getFlowCompletionAttribute(jfFlow);
		fDiagram.setCompletionAttribute(flowCompletionAttribute);
		
		
		FlowOutput outputFile = FlowUtil.getFlowOutputFiles(jfFlow);
		fDiagram.setOutputFile(outputFile);
		
		//FlowStdout
		String outStr = jfFlow.getAttribute("FlowStdout");
		fDiagram.setAttribute("FlowStdout", outStr);
		
		//FlowCreateStdout
		String outputCreateStr = jfFlow.getAttribute("FlowCreateStdout");
		// For example, an absent "FlowCreateStdout" yields null here and is stored as "No", so the
		// diagram never holds an empty create flag.
		if(outputCreateStr == null || outputCreateStr.length() == 0) 
				outputCreateStr = "No";
		fDiagram.setAttribute("FlowCreateStdout",outputCreateStr);
		
		//FlowStdoutDir
		fDiagram.setAttribute("FlowStdoutDir", 
				jfFlow.getAttribute("FlowStdoutDir"));
		
		//FlowStdoutAutoIndex
		fDiagram.setAttribute("FlowStdoutAutoIndex",
				jfFlow.getAttribute("FlowStdoutAutoIndex"));
		
		FlowOutput errorFile = FlowUtil.getFlowErrorFiles(jfFlow);
		fDiagram.setErrorFile(errorFile);
		
		//FlowStderr
		String errorStr = jfFlow.getAttribute("FlowStderr");
		fDiagram.setAttribute("FlowStderr", errorStr);
		
		//FlowCreateStderr
		String errorCreateStr = jfFlow.getAttribute("FlowCreateStderr");
		if(errorCreateStr == null || errorCreateStr.length() == 0) 
			errorCreateStr = "No";
		fDiagram.setAttribute("FlowCreateStderr", errorCreateStr);
		
		//FlowStderrDir
		fDiagram.setAttribute("FlowStderrDir", 
				jfFlow.getAttribute("FlowStderrDir"));
		
		//FlowStderrAutoIndex
		fDiagram.setAttribute("FlowStderrAutoIndex", 
				jfFlow.getAttribute("FlowStderrAutoIndex"));
		
		FlowNotification notification = FlowUtil.getFlowNotification(jfFlow);
		fDiagram.setNotification(notification);
		
		FlowTriggerEvents triggerEvents = FlowUtil.getFlowTriggerEvents(jfFlow);
		fDiagram.setTriggerEvents(triggerEvents);
		
		// Handlers are looked up using the flow's own name together with the flow itself.
		List<FlowExceptionHandling> exceptions = FlowUtil.getFlowExceptionHandlings(jfFlow.getName(),jfFlow);
		fDiagram.setExceptions(exceptions);
	}

	/**
	 * Every step is guarded by a null check, so a diagram field left null keeps whatever the
	 * JFFlow already holds rather than clearing it.
	 */
	public static void setFlowAttribute(FlowDiagram fDiagram, JFFlow jfFlow) {

		if (fDiagram.getOwner() != null)
			jfFlow.setOwner(fDiagram.getOwner());

		if (fDiagram.getRunAsUser() != null)
			jfFlow.setUserName(fDiagram.getRunAsUser());

		if (fDiagram.getName() != null)
			jfFlow.setName(fDiagram.getName());

		if (fDiagram.getDesc() != null)
			jfFlow.setAttribute("Description", fDiagram.getDesc());

		if (fDiagram.getWorkingDir() != null)
			jfFlow.setAttribute("FlowWorkingDir", fDiagram.getWorkingDir());

		if (fDiagram.getVariables() != null)
			jfFlow.setAttribute("FlowEnvVars", fDiagram.getVariables());

		if (fDiagram.getOptions() != null)
			setFlowOptions(fDiagram, jfFlow);

		if (fDiagram.getOutputFile() != null)
			setFlowOutputFile(fDiagram, jfFlow);

		if (fDiagram.getErrorFile() != null)
			setFlowErrorFile(fDiagram, jfFlow);

		if (fDiagram.getNotification() != null)
			setEmailNotification(fDiagram, jfFlow);

		if (fDiagram.getCompletionAttribute() != null)
			setFlowCompletionAttribute(fDiagram, jfFlow);

		if (fDiagram.getTriggerEvents() != null)
			setTriggerEvents(fDiagram, jfFlow);

		if (fDiagram.getExceptions() != null)
			setExceptionHandlers(fDiagram, jfFlow);
	}

	//set exception
	public static void setExceptionHandlers(FlowDiagram fDiagram, JFFlow jfFlow) {

		// Only FlowDefinitionExceptionHandling entries are converted, and other handling types are
		// skipped. Any exception thrown during conversion ends the loop with no report, and
		// handlers added before it stay on the flow.
		List<FlowExceptionHandling> handlers = fDiagram.getExceptions();
		try 
		{
			if(handlers == null) return;
			for (FlowExceptionHandling handler : handlers) {
				if (handler instanceof FlowDefinitionExceptionHandling) {
					FlowDefinitionExceptionHandling flowExceptionHandler = (FlowDefinitionExceptionHandling) handler;
				
					FlowObject workItem = null;
					// The named work item is resolved only when the name is non-empty. Otherwise
					// null is passed to the converter.
					if(EditorCommonUtil.isNotEmptyStr(flowExceptionHandler.getWorkItem())){
						workItem = EditorSubFlowUtil.findHavingExitCodeWorkItem(fDiagram,flowExceptionHandler.getWorkItem());
					}
				
					JFHandler jfHandler = EditorFlowExceptionHandlerUtil.transferToJFHandler(jfFlow,flowExceptionHandler,workItem);
					// A null conversion result adds nothing to the flow.
					if(jfHandler != null)
						jfFlow.addHandler(jfHandler);
				}
			}
			
		} catch (Exception e) {
		}
	}

	// add trigger event
	public static void setTriggerEvents(FlowDiagram fDiagram, JFFlow jfFlow) {
		
		// Any exception thrown while converting is swallowed, which leaves the flow's trigger
		// events unchanged.
		try {
			FlowTriggerEvents triggerEvents = fDiagram.getTriggerEvents();
			if (triggerEvents == null)
				return;

			List<FlowTriggerEvent> events = triggerEvents.getEvents();
			if (events == null || events.size() <= 0)
				return;

			// The array matches the event list index for index. An event of any type other than
			// time, file or proxy leaves a null slot at its position.
			JFEvent[] jfEvents = new JFEvent[events.size()];

			for (int i = 0; i < events.size(); i++) {

				FlowTriggerEvent event = events.get(i);

				if (event instanceof FlowTimeEvent)
					jfEvents[i] = EditorFlowEventUtil.transforToJFTimeEvent((FlowTimeEvent) event);
				else if (event instanceof FlowFileEvent)
					jfEvents[i] = EditorFlowEventUtil.transforToJFFileEvent((FlowFileEvent) event);
				else if (event instanceof FlowProxyEvent)
					jfEvents[i] = EditorFlowEventUtil.transforToJFProxyEvent((FlowProxyEvent) event);
			}
			// A null or any other condition keeps the default 0 ("all events must be true"). Only
			// ANY_EVENT_TRUE selects 1.
			FlowTriggerType triggerType = triggerEvents.getCondition();
			// 0: all events must be true, 1: any event true
			int combinationOp = 0;
			if (triggerType == FlowTriggerType.ANY_EVENT_TRUE)
				combinationOp = 1;

			jfFlow.setTriggerEvents(jfEvents, combinationOp);

		} catch (Exception e) {
		}
	}

	// set completion attribute
	public static void setFlowCompletionAttribute(FlowDiagram fDiagram,
			JFFlow jfFlow) {

		FlowCompletionAttribute completionAttribute = fDiagram
				.getCompletionAttribute();
		if (completionAttribute != null) {
			JFLinkEvent exitEvent = null;
			FlowDetermineCondition determinCondition = completionAttribute
					.getDeterminCondition();
			// For ALL_WORK_COMPLETE, only the ignore-waiting flag is copied and no exit condition
			// is built. Every other condition uses the selected-flow list.
			if (determinCondition != FlowDetermineCondition.ALL_WORK_COMPLETE) {
				List<String> selectedFlows = completionAttribute
						.getSelectedFlows();
				// An empty selection sets neither an exit condition nor the ignore-waiting flag.
				if (selectedFlows.size() > 0) {
					String[] activities = new String[selectedFlows.size()];
					JFEvent[] events = new JFEvent[selectedFlows.size()];

					for (int i = 0; i < selectedFlows.size(); i++) {
						String selectedFlow = selectedFlows.get(i);
						// the work item name is enclosed in square brackets
						int indexOfStart = selectedFlow.indexOf("[");
						// For example, "Job [j1]" gives indexOfStart 4 and indexOfEnd 7, so
						// substring(5, 7) is "j1". A string without "]" gives -1 here, and
						// substring throws.
						int indexOfEnd = selectedFlow.indexOf("]");
						String selectedFlowName = selectedFlow.substring(
								indexOfStart + 1, indexOfEnd);

						AbstractFlowDiagram diagram = fDiagram.getWorkItemDiagramByName(selectedFlowName);
						// An unresolved name is logged and skipped, leaving both activities[i] and
						// events[i] null in the arrays handed to the flow.
						if(diagram == null){
							logger.error("Failed to get flow <" +  fDiagram.getName() + "> selected work item <" + selectedFlowName + "> in completion attributes.");
							continue;
						}
						activities[i] = selectedFlowName;

						// Each work-item type is fetched from the JFFlow by the same name and
						// wrapped in its matching API event class. A type not listed falls to
						// default, which leaves events[i] null while activities[i] is already set.
						switch (diagram.getType()) {
						case JOB:
						case JOB_SCRIPT:
						case MANUAL_JOB:
						case OTHER_BATCH_SYSTEM_JOB:
						case VARIABLE:
						case LOCAL_JOB:
							events[i] = new JFJobEvent(jfFlow.getJob(selectedFlowName), 1);
							break;
						case JOB_ARRAY:
						case JOB_ARRAY_SCRIPT:
							events[i] = new JFJobArrayEvent(jfFlow.getJobArray(selectedFlowName), 1);
							break;
						case STATIC_SUBFLOW:
							events[i] = new JFFlowEvent(jfFlow.getFlow(selectedFlowName), 1);
							break;
						case DYNAMIC_SUBFLOW:
							events[i] = new JFDynamicFlowEvent(jfFlow.getDynamicFlow(selectedFlowName),1);
							break;
						case STATIC_FLOW_ARRAY:
							events[i] = new JFFlowArrayEvent(jfFlow.getFlowArray(selectedFlowName),1);
							break;
						case DYNAMIC_FLOWARRAY:
							events[i] = new JFDynamicFlowArrayEvent(jfFlow.getDynamicFlowArray(selectedFlowName),1);
							break;
						default  :
							break;
						}
					}

					// 0: all selected events, 1: any selected event
					if (completionAttribute.getDeterminCondition() == FlowDetermineCondition.ALL_SELECTED_WORK_COMPLETE) {
						exitEvent = new JFLinkEvent(events, 0);
					} else {
						// This branch covers every condition other than ALL_SELECTED_WORK_COMPLETE
						// that reaches this point.
						exitEvent = new JFLinkEvent(events, 1);
					}  
					jfFlow.setExitCondition(activities, exitEvent);
					// Whenever an explicit exit condition is set, the ignore-waiting flag is
					// forced to false and the diagram's own value is not used.
					jfFlow.setExitConditionIgnoreWaitingActivities(false);
				}
			} else {
				jfFlow.setExitConditionIgnoreWaitingActivities(completionAttribute.getDetermineIgnoreWaiting());
			}
			// EndBehaviour and ExitCodeRule are written whenever a completion attribute exists,
			// whichever branch ran above.
			FlowDetermineExecCondition execCondition = completionAttribute.getDeterminExecCondition();
			jfFlow.setAttribute("EndBehaviour", FlowUtil.transferFlowDetermineExecCondition(execCondition));

			FlowDetermineExitCodeRule exitCodeRule = completionAttribute.getDetermineExitCodeRule();
			jfFlow.setAttribute("ExitCodeRule",FlowUtil.transferFlowDetermineExitCodeRule(exitCodeRule));
		}
	}

	// Email Notification
	public static void setEmailNotification(FlowDiagram fDiagram, JFFlow jfFlow) {

		// If notification is unchecked, only "FlowStateMailWhen" is set to "None", and any
		// existing "MailDestination" is left unchanged.
		FlowNotification notification = fDiagram.getNotification();
		if (notification != null && notification.getChecked()) {
			jfFlow.setAttribute("FlowStateMailWhen", FlowUtil.transfer(notification.getStateMailCondition()));
			jfFlow.setAttribute("MailDestination",notification.getEmailAddress());
		} else {
			jfFlow.setAttribute("FlowStateMailWhen", "None");
		}

	}

	// Flow Options
	public static void setFlowOptions(FlowDiagram fDiagram, JFFlow jfFlow) {

		// Options only switch attributes on. An option missing from the list does not reset
		// "Exclusive" or "UpdateType" that the JFFlow already holds.
		List<FlowAttributeOption> options = fDiagram.getOptions();
		if (options != null) {
			for (FlowAttributeOption option : options) {
				if (option != null) {
					if (option == FlowAttributeOption.ONE_FLOW_AT_TIME)
						jfFlow.setAttribute("Exclusive", "Yes");
					if (option == FlowAttributeOption.AUTO_UPDATE_DYNAMIC_FLOW) 
						jfFlow.setAttribute("UpdateType", "Automatic");
				}
			}
		}
	}

	// Flow Output File
	public static void setFlowOutputFile(FlowDiagram fDiagram, JFFlow jfFlow) {

		FlowOutput outputFile = fDiagram.getOutputFile();

		// When the diagram says NO, nothing is written, so stdout attributes already on the JFFlow
		// survive.
		if (outputFile == null || outputFile.getHaveOutputFile() == FlowOutput.NO)
			return;

		// NO has already returned above, so "No" is written here only for a value that is neither
		// YES nor NO. In that case the directory and file name are still written.
		String stdOutCreate = outputFile.getHaveOutputFile() != FlowOutput.YES ? "No": "Yes";;
		jfFlow.setAttribute("FlowCreateStdout", stdOutCreate);
		
		jfFlow.setAttribute("FlowStdoutDir",outputFile.getOutputFileDir());
		jfFlow.setAttribute("FlowStdout", outputFile.getOutputFileName());
		
		// The boolean add-index choice is stored as the "Yes"/"No" strings that getFlowInfo reads
		// back unchanged.
		String stdOutIndex =  !outputFile.getAddIndex() ? "No": "Yes";
		jfFlow.setAttribute("FlowStdoutAutoIndex",stdOutIndex);
	}

	//set flow error file
	public static void setFlowErrorFile(FlowDiagram fDiagram, JFFlow jfFlow) {

		// Mirrors setFlowOutputFile using the stderr keys. A diagram value of NO likewise leaves
		// the existing JFFlow stderr attributes in place.
		FlowOutput errorFile = fDiagram.getErrorFile();

		if (errorFile == null || errorFile.getHaveOutputFile() == FlowOutput.NO)
			return;
		// As with stdout, only a value other than YES or NO writes "No" while still writing the
		// directory and name.
		String stdOutCreate =  errorFile.getHaveOutputFile() != FlowOutput.YES ? "No": "Yes";;
		jfFlow.setAttribute("FlowCreateStderr", stdOutCreate);
		
		jfFlow.setAttribute("FlowStderrDir",errorFile.getOutputFileDir());
		jfFlow.setAttribute("FlowStderr",	errorFile.getOutputFileName());
		
		// The add-index flag is converted the same way as for stdout, into the "Yes"/"No" strings.
		String stdOutIndex =  !errorFile.getAddIndex() ? "No": "Yes";
		jfFlow.setAttribute("FlowStderrAutoIndex",stdOutIndex);
	}
}
