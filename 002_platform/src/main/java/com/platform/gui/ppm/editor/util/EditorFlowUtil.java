/*
 * Converts editor palette nodes into flow diagram items and connects two diagrams with a
 * dependency arrow. transferToFlowItemDiagram switches on the node's type. It builds the matching
 * model object with a fresh unique id, the node's name and type-specific defaults, then wraps it
 * in a diagram placed at the node's X/Y. transferToFlowDependencyDiagram takes a source and a
 * destination diagram and picks the dependency's flow type and default condition from the source.
 * It then builds a pseudo JFEvent through EditorFlowEventUtil to derive the arrow's label and
 * tooltip. No state is kept between calls, so the methods can be called in any order.
 */
package com.platform.gui.ppm.editor.util;

import com.platform.LSFJobFlow.api.JFEvent;
import com.platform.LSFJobFlow.api.JFLinkEvent;
import com.platform.gui.ppm.common.model.FlowAlarm;
import com.platform.gui.ppm.common.model.FlowFileTransfer;
import com.platform.gui.ppm.common.model.FlowLimit;
import com.platform.gui.ppm.common.model.FlowNotification;
import com.platform.gui.ppm.common.model.FlowProcessing;
import com.platform.gui.ppm.common.model.FlowResource;
import com.platform.gui.ppm.common.model.FlowSubmit;
import com.platform.gui.ppm.common.model.FlowType;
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
import com.platform.gui.ppm.common.model.event.FlowLinkEvent;
import com.platform.gui.ppm.common.model.event.FlowVariableEvent;
import com.platform.gui.ppm.common.model.event.impl.FlowEventTimeZone;
import com.platform.gui.ppm.common.model.event.impl.FlowFileEvent;
import com.platform.gui.ppm.common.model.event.impl.FlowProxyEvent;
import com.platform.gui.ppm.common.model.event.impl.FlowProxyEventFlow;
import com.platform.gui.ppm.common.model.event.impl.FlowProxyEventJob;
import com.platform.gui.ppm.common.model.event.impl.FlowProxyEventJobArray;
import com.platform.gui.ppm.common.model.event.impl.FlowTimeEvent;
import com.platform.gui.ppm.common.model.event.type.FlowEventTimeZoneType;
import com.platform.gui.ppm.common.model.event.type.FlowFileEventype;
import com.platform.gui.ppm.common.model.event.type.FlowLinkEventType;
import com.platform.gui.ppm.common.model.flow.FlowDynamicFlowArray;
import com.platform.gui.ppm.common.model.flow.FlowDynamicSubFlow;
import com.platform.gui.ppm.common.model.flow.FlowStaticFlowArray;
import com.platform.gui.ppm.common.model.flow.FlowStaticSubFlow;
import com.platform.gui.ppm.common.model.form.FlowDefinitionForm;
import com.platform.gui.ppm.common.model.form.FlowJobForm;
import com.platform.gui.ppm.common.model.job.FlowJob;
import com.platform.gui.ppm.common.model.job.FlowJobArray;
import com.platform.gui.ppm.common.model.job.FlowJobArrayScript;
import com.platform.gui.ppm.common.model.job.FlowJobScript;
import com.platform.gui.ppm.common.model.job.FlowLocalJob;
import com.platform.gui.ppm.common.model.job.FlowManualJob;
import com.platform.gui.ppm.common.model.job.FlowOtherBatchJob;
import com.platform.gui.ppm.common.model.job.FlowPreSubmit;
import com.platform.gui.ppm.editor.model.Node;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.dependency.FlowDependencyDiagram;
import com.platform.gui.ppm.view.model.evaluator.FlowVariableEvaluatorDiagram;
import com.platform.gui.ppm.view.model.event.FlowAlarmDiagram;
import com.platform.gui.ppm.view.model.event.FlowFileEventDiagram;
import com.platform.gui.ppm.view.model.event.FlowProxyEventDiagram;
import com.platform.gui.ppm.view.model.event.FlowTimeEventDiagram;
import com.platform.gui.ppm.view.model.flow.FlowDynamicFlowArrayDiagram;
import com.platform.gui.ppm.view.model.flow.FlowDynamicSubFlowDiagram;
import com.platform.gui.ppm.view.model.flow.FlowStaticFlowArrayDiagram;
import com.platform.gui.ppm.view.model.flow.FlowStaticSubFlowDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobArrayDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobArrayScriptDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobFormDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobScriptDiagram;
import com.platform.gui.ppm.view.model.job.FlowLocalJobDiagram;
import com.platform.gui.ppm.view.model.job.FlowManualJobDiagram;
import com.platform.gui.ppm.view.model.job.FlowOtherBatchDiagram;
import com.platform.gui.ppm.view.model.logic.FlowLinkedEventDiagram;

import java.util.ArrayList;

/**
 * Holder for static conversion helpers only; the private constructor below keeps it from being
 * instantiated.
 */
public class EditorFlowUtil {

	private EditorFlowUtil() {

	}

	/**
	 * transfer the Node to FlowItemDiagram
	 */
	public static AbstractFlowDiagram transferToFlowItemDiagram(Node node, String runAsUser) {
		// Stays null when the node type falls to the default branch, so callers get null for any
		// type without a case here. Switching on a null type throws NullPointerException before
		// that point.
		AbstractFlowDiagram itemDiagram = null;
		switch (node.getType()) {
		case JOB:
			FlowJob job = new FlowJob();
			// JOB and JOB_ARRAY share initFlowJobinfo, which accepts a FlowJobArray as a FlowJob.
			// Both start with every sub-section filled, unlike the script, local and manual
			// variants below.
			initFlowJobinfo(node, runAsUser, job);
			itemDiagram = new FlowJobDiagram(job, node.getX(), node.getY());
			break;
		case JOB_ARRAY:
			FlowJobArray jobArray = new FlowJobArray();
			initFlowJobinfo(node, runAsUser, jobArray);
			itemDiagram = new FlowJobArrayDiagram(jobArray, node.getX(), node.getY());
			break;
		case JOB_SCRIPT:
			FlowJobScript jobScript = new FlowJobScript();
			// Script jobs get only id, name, run-as user and an empty exception list.
			// Notification, submit, resource and the other sections that JOB receives stay unset.
			jobScript.setId(EditorCommonUtil.generateUniqueId());
			jobScript.setName(node.getName());
			jobScript.setRunAsUser(runAsUser);
			jobScript.setExceptions(new ArrayList<>());
			itemDiagram = new FlowJobScriptDiagram(jobScript, node.getX(), node.getY());
			break;
		case JOB_ARRAY_SCRIPT:
			FlowJobArrayScript jobArrayScript = new FlowJobArrayScript();
			jobArrayScript.setId(EditorCommonUtil.generateUniqueId());
			jobArrayScript.setName(node.getName());
			jobArrayScript.setRunAsUser(runAsUser);
			jobArrayScript.setExceptions(new ArrayList<>());
			itemDiagram = new FlowJobArrayScriptDiagram(jobArrayScript, node.getX(), node.getY());
			break;
		case JOB_FORM:
			FlowJobForm jobForm = new FlowJobForm();
			jobForm.setId(EditorCommonUtil.generateUniqueId());
			// The form file id is set to the same freshly generated id as the job form itself, so
			// both start equal. No run-as user is assigned for forms.
			jobForm.setFormFileId(jobForm.getId());
			jobForm.setName(node.getName());
			itemDiagram = new FlowJobFormDiagram(jobForm, node.getX(), node.getY());
			break;
		case LOCAL_JOB:
			FlowLocalJob localJob = new FlowLocalJob();
			localJob.setId(EditorCommonUtil.generateUniqueId());
			localJob.setName(node.getName());
			localJob.setRunAsUser(runAsUser);
			itemDiagram = new FlowLocalJobDiagram(localJob, node.getX(), node.getY());
			break;
		case MANUAL_JOB:
			FlowManualJob manualJob = new FlowManualJob();
			manualJob.setId(EditorCommonUtil.generateUniqueId());
			manualJob.setName(node.getName());
			// The single runAsUser value fills three fields: email, run-as user and user. A manual
			// job created by user "u1" therefore has "u1" in all three.
			manualJob.setEmail(runAsUser);
			manualJob.setRunAsUser(runAsUser);
			manualJob.setUser(runAsUser);
			itemDiagram = new FlowManualJobDiagram(manualJob, node.getX(), node.getY());
			break;
		case OTHER_BATCH_SYSTEM_JOB:
			FlowOtherBatchJob otherBatchJob = new FlowOtherBatchJob();
			otherBatchJob.setId(EditorCommonUtil.generateUniqueId());
			otherBatchJob.setName(node.getName());
			// Both flags default to TRUE, so a new other-batch job starts as a batch-system
			// command run as the local user.
			otherBatchJob.setCommandOnBatchSystem(Boolean.TRUE);
			otherBatchJob.setRunAsLocalUser(Boolean.TRUE);
			otherBatchJob.setRunAsUser(runAsUser);
			itemDiagram = new FlowOtherBatchDiagram(otherBatchJob, node.getX(), node.getY());
			break;
		case VARIABLE:
			FlowVariableEvent variableEvent = new FlowVariableEvent();
			variableEvent.setId(EditorCommonUtil.generateUniqueId());
			variableEvent.setName(node.getName());
			itemDiagram = new FlowVariableEvaluatorDiagram(variableEvent, node.getX(), node.getY());
			break;
		case ALARM:
			FlowAlarm alarm = new FlowAlarm();
			alarm.setId(EditorCommonUtil.generateUniqueId());
			alarm.setName(node.getName());
			itemDiagram = new FlowAlarmDiagram(alarm, node.getX(), node.getY());
			break;
		case STATIC_SUBFLOW:
			FlowStaticSubFlow staticSubFlow = new FlowStaticSubFlow();
			staticSubFlow.setId(EditorCommonUtil.generateUniqueId());
			staticSubFlow.setName(node.getName());
			itemDiagram = new FlowStaticSubFlowDiagram(staticSubFlow, node.getX(), node.getY());
			break;
		case STATIC_FLOW_ARRAY:
			FlowStaticFlowArray flowArray = new FlowStaticFlowArray();
			flowArray.setId(EditorCommonUtil.generateUniqueId());
			flowArray.setName(node.getName());
			itemDiagram = new FlowStaticFlowArrayDiagram(flowArray, node.getX(), node.getY());
			break;
		case DYNAMIC_SUBFLOW:
			FlowDynamicSubFlow dynamicFlow = new FlowDynamicSubFlow();
			dynamicFlow.setId(EditorCommonUtil.generateUniqueId());
			dynamicFlow.setName(node.getName());
			itemDiagram = new FlowDynamicSubFlowDiagram(dynamicFlow,
					node.getX(), node.getY());
			break;
		case DYNAMIC_FLOWARRAY:
			FlowDynamicFlowArray dynamicFlowArray = new FlowDynamicFlowArray();
			dynamicFlowArray.setId(EditorCommonUtil.generateUniqueId());
			dynamicFlowArray.setName(node.getName());
			itemDiagram = new FlowDynamicFlowArrayDiagram(dynamicFlowArray,
					node.getX(), node.getY());
			break;
		case PROXY_EVENT:
			FlowProxyEvent proxyEvent = new FlowProxyEvent();
			proxyEvent.setId(EditorCommonUtil.generateUniqueId());
			proxyEvent.setName(node.getName());
			itemDiagram = new FlowProxyEventDiagram(proxyEvent,
					node.getX(), node.getY());
			break;
		case TIME_EVENT:
			FlowTimeEvent timeEvent = new FlowTimeEvent();
			timeEvent.setId(EditorCommonUtil.generateUniqueId());
			timeEvent.setName(node.getName());
			// Each new time event gets its own time zone object, defaulting to the host's zone.
			FlowEventTimeZone timeZone = new FlowEventTimeZone();
			timeZone.setType(FlowEventTimeZoneType.TIME_ZONE_HOST);
			timeEvent.setTimeZone(timeZone);
			itemDiagram = new FlowTimeEventDiagram(timeEvent,
					node.getX(), node.getY());
			break;
		case FILE_EVENT:
			FlowFileEvent fileEvent = new FlowFileEvent();
			fileEvent.setId(EditorCommonUtil.generateUniqueId());
			fileEvent.setName(node.getName());
			// New file events start with the FILE_EXIST condition.
			fileEvent.setType(FlowFileEventype.FILE_EXIST);
			itemDiagram = new FlowFileEventDiagram(fileEvent,
					node.getX(), node.getY());
			break;
		case LINK_AND:
			FlowLinkEvent and = new FlowLinkEvent();
			and.setId(EditorCommonUtil.generateUniqueId());
			and.setType(FlowLinkEventType.AND);
			// The link type is wrapped around the node's name; a node named "Start" yields
			// "And(Start)".
			and.setName("And(" + node.getName() + ")");	//default name
			itemDiagram = new FlowLinkedEventDiagram(and, node.getX(), node.getY());
			// Link items are the only ones marked defined at creation; every other branch leaves
			// the diagram's defined flag untouched.
			itemDiagram.setDefined(true);
			break;
		case LINK_OR:
			FlowLinkEvent or = new FlowLinkEvent();
			or.setId(EditorCommonUtil.generateUniqueId());
			or.setType(FlowLinkEventType.OR);
			or.setName("Or(" + node.getName() + ")");	//default name
			itemDiagram = new FlowLinkedEventDiagram(or, node.getX(), node.getY());
			itemDiagram.setDefined(true);
			break;
		default:
			break;
		}

		return itemDiagram;
	}

	/**
	 * according to the type of source diagram, create the flow dependency
	 * diagram
	 */
	public static FlowDependencyDiagram transferToFlowDependencyDiagram(
			AbstractFlowDiagram srcDiagram, AbstractFlowDiagram destDiagram) {
		// Returns null when either diagram is null. The label and tooltip step below is then
		// skipped too.
		FlowDependencyDiagram dependency = null;
		if (null != srcDiagram && null != destDiagram) {
			dependency = new FlowDependencyDiagram();
			dependency.setId(EditorCommonUtil.generateUniqueId());
			dependency.setSrcDiagram(srcDiagram);
			dependency.setDestDiagram(destDiagram);
			// set the flow type according to the source flow
			FlowType depType = null;
			// The flow type is chosen from the source diagram's type only; the destination plays
			// no part. Source types with no case here, such as OTHER_BATCH_SYSTEM_JOB, leave the
			// flow type null.
			switch (srcDiagram.getType()) {
			case JOB:
				depType = FlowType.JOB_DEPENDENCY;
				break;
			case JOB_ARRAY:
				depType = FlowType.JOB_ARRAY_DEPENDENCY;
				break;
			case JOB_SCRIPT:
				depType = FlowType.JOB_SCRIPT_DEPENDENCY;
				break;
			case JOB_ARRAY_SCRIPT:
				depType = FlowType.JOB_ARRAY_SCRIPT_DEPENDENCY;
				break;
			case JOB_FORM:
				// The cast relies on a JOB_FORM-typed diagram being a FlowJobFormDiagram. A
				// definition form behaves as a subflow, so it gets DYNAMIC_SUBFLOW_DEPENDENCY; any
				// other form is treated as a plain job.
				FlowJobForm jobForm = ((FlowJobFormDiagram) srcDiagram)
						.getJobForm();
				if (jobForm instanceof FlowDefinitionForm) {
					depType = FlowType.DYNAMIC_SUBFLOW_DEPENDENCY;
				} else {
					depType = FlowType.JOB_DEPENDENCY;
				}
				break;
			case LOCAL_JOB:
				depType = FlowType.LOCAL_JOB_DEPENDENCY;
				break;
			case MANUAL_JOB:
				depType = FlowType.MANUAL_JOB_DEPENDENCY;
				break;
			case VARIABLE:
				depType = FlowType.VARIABLE_DEPENDENCY;
				break;
			case ALARM:
				depType = FlowType.ALARM_DEPENDENCY;
				break;
			case STATIC_SUBFLOW:
				depType = FlowType.STATIC_SUBFLOW_DEPENDENCY;
				break;
			case STATIC_FLOW_ARRAY:
				depType = FlowType.STATIC_FLOW_ARRAY_DEPENDENCY;
				break;
			case DYNAMIC_SUBFLOW:
				depType = FlowType.DYNAMIC_SUBFLOW_DEPENDENCY;
				break;
			case DYNAMIC_FLOWARRAY:
				depType = FlowType.DYNAMIC_FLOW_ARRAY_DEPENDENCY;
				break;
			case PROXY_EVENT:
				depType = FlowType.PROXY_EVENT_DEPENDENCY;
				break;
			case TIME_EVENT:
				depType = FlowType.TIME_EVENT_DEPENDENCY;
				break;
			case FILE_EVENT:
				depType = FlowType.FILE_EVENT_DEPENDENCY;
				break;
			case LINK_AND:
				depType = FlowType.LINK_AND_DEPENDENCY;
				break;
			case LINK_OR:
				depType = FlowType.LINK_OR_DEPENDENCY;
				break;
			default:
				break;
			}
			dependency.setFlowType(depType);
			// set default value for the dependence according to the source flow
			if (srcDiagram instanceof FlowJobDiagram
					|| srcDiagram instanceof FlowOtherBatchDiagram
					|| srcDiagram instanceof FlowJobScriptDiagram
					|| srcDiagram instanceof FlowLocalJobDiagram
					|| srcDiagram instanceof FlowManualJobDiagram) {
				// Single-job sources, including other-batch, script, local and manual jobs,
				// default to the COMPLETE_SUCCESS condition. The chain tests diagram classes, not
				// the type switched on above.
				FlowJobDependency jobDependency = new FlowJobDependency();
				jobDependency
						.setType(FlowJobDependencyType.COMPLETE_SUCCESS);
				dependency.setDependency(jobDependency);
			} else if (srcDiagram instanceof FlowJobArrayDiagram
					|| srcDiagram instanceof FlowJobArrayScriptDiagram) {
				// Job array sources, scripted or not, default to waiting until all jobs in the
				// array complete successfully.
				FlowJobArrayDependency jobArrayDependency = new FlowJobArrayDependency();
				jobArrayDependency
						.setType(FlowJobArrayDependencyType.ALL_JOBS_COMPLETE_SUCCESS);
				dependency.setDependency(jobArrayDependency);
			} else if (srcDiagram instanceof FlowVariableEvaluatorDiagram) {
				FlowVariableEventDependency variableDependency = new FlowVariableEventDependency();
				variableDependency
						.setType(FlowVariableEventDependencyType.VARIABLE_EXPRESSION_TRUE);
				// The variable condition starts with an empty expression and the
				// VARIABLE_EXPRESSION_TRUE type, so the user still has to supply the expression.
				variableDependency.setExpression("");
				dependency.setDependency(variableDependency);
			} 
			else if (srcDiagram instanceof FlowLinkedEventDiagram) {
				((FlowLinkedEventDiagram)srcDiagram).addDestDiagram(destDiagram);
			}
			else if (srcDiagram instanceof FlowDynamicSubFlowDiagram
					|| srcDiagram instanceof FlowStaticSubFlowDiagram) {
				// Link sources, handled just above, get no condition object. Instead the
				// destination is registered on the link diagram itself. Static and dynamic subflow
				// sources share the FLOW_COMPLETE_SUCCESS default.
				FlowSubFlowDependency flowDependency = new FlowSubFlowDependency();
				flowDependency
						.setType(FlowSubFlowDependencyType.FLOW_COMPLETE_SUCCESS);
				dependency.setDependency(flowDependency);
			} else if (srcDiagram instanceof FlowDynamicFlowArrayDiagram
					|| srcDiagram instanceof FlowStaticFlowArrayDiagram) {
				// Static and dynamic flow arrays default to waiting until all flows in the array
				// complete successfully.
				FlowArrayDependency flowArrayDependency = new FlowArrayDependency();
				flowArrayDependency
						.setType(FlowArrayDependencyType.ALL_FLOWS_COMPLETE_SUCCESS);
				dependency.setDependency(flowArrayDependency);
			} else if (srcDiagram instanceof FlowJobFormDiagram) {
				FlowJobForm jobForm = ((FlowJobFormDiagram) srcDiagram)
						.getJobForm();
				// Mirrors the flow type choice made for JOB_FORM above, so the condition class
				// matches that flow type: subflow condition for definition forms, job condition
				// otherwise.
				if (jobForm instanceof FlowDefinitionForm) {
					FlowSubFlowDependency flowDependency = new FlowSubFlowDependency();
					flowDependency
							.setType(FlowSubFlowDependencyType.FLOW_COMPLETE_SUCCESS);
					dependency.setDependency(flowDependency);
				} else {
					FlowJobDependency jobDependency = new FlowJobDependency();
					jobDependency
							.setType(FlowJobDependencyType.COMPLETE_SUCCESS);
					dependency.setDependency(jobDependency);
				}

			}
		}
		// Runs only when a dependency was built, and derives the arrow's visible label and hover
		// tooltip from a pseudo event.
		if (dependency != null) {
			// use to display label on dependency arrow
			JFEvent pseudoJFEvent = null;
			if(srcDiagram instanceof FlowLinkedEventDiagram){
				// Link sources have no condition to convert. The pseudo event comes from the link
				// type mapped by EditorFlowEventUtil, tagged with the source's position. Calling
				// toString on getX and getY requires both coordinates to be non-null.
				pseudoJFEvent = new JFLinkEvent(EditorFlowEventUtil.transferToJFLinkEventCombType(srcDiagram.getType()));
				pseudoJFEvent.setAttribute("PositionX", srcDiagram.getX().toString());
				pseudoJFEvent.setAttribute("PositionY", srcDiagram.getY().toString());
			} else{
				// For other sources, the pseudo event is built from the dependency, which carries
				// its flow type and default condition.
				pseudoJFEvent = EditorFlowEventUtil.transferToPseudoJFEvent(dependency);
			}
			if (pseudoJFEvent != null) {
				String tooltip = null;
				// The pseudo event's expression becomes the arrow label unless the proxy branch
				// below clears it.
				String expr = pseudoJFEvent.getExpression();
				if (srcDiagram instanceof FlowProxyEventDiagram) {
					FlowProxyEvent proxyEvent = ((FlowProxyEventDiagram) srcDiagram)
							.getFlowProxyEvent();
					String srcName = null;
					// Proxy sources show no label. Their tooltip names the remote item as owner
					// and name joined by a colon; owner "u1" with job "build" gives source name
					// "u1:build". A proxy event of any other subclass leaves the tooltip null, so
					// no tip is set.
					expr = null;
					if (proxyEvent instanceof FlowProxyEventJob) {
						srcName = proxyEvent.getOwner()+":"
								+ ((FlowProxyEventJob) proxyEvent).getJobName();
						tooltip = pseudoJFEvent.getTooltip(srcName,
								destDiagram.getName());
					} else if (proxyEvent instanceof FlowProxyEventJobArray) {
						srcName = proxyEvent.getOwner()+":"
								+ ((FlowProxyEventJobArray) proxyEvent)
										.getJobArrayName();
						tooltip = pseudoJFEvent.getTooltip(srcName,
								destDiagram.getName());
					} else if (proxyEvent instanceof FlowProxyEventFlow) {
						srcName = proxyEvent.getOwner()+":"
								+ ((FlowProxyEventFlow) proxyEvent).getFlowName();
						tooltip = pseudoJFEvent.getTooltip(srcName,
								destDiagram.getName());
					}
				} else {
					// Non-proxy sources use the two diagrams' own names for the tooltip, together
					// with the pseudo event's expression for the label.
					tooltip = pseudoJFEvent.getTooltip(srcDiagram.getName(),
							destDiagram.getName());
				}
				// A null expression leaves the dependency's label as it was rather than
				// overwriting it.
				if (expr != null) {
					dependency.setLabel(expr);
				}
				// Likewise, a null tooltip leaves any existing tip on the dependency unchanged.
				if (null != tooltip) {
					dependency.setTip(tooltip);
				}
			}
		}
		return dependency;
	}

	/**
	 * init all the basic attribute of FLowJob
	 */
	private static void initFlowJobinfo(Node node, String runAsUser, FlowJob job) {
		// Gives the job a new unique id, the node's name and the run-as user. Each sub-section is
		// then set to its own newly created object, so no two jobs share a section instance.
		job.setId(EditorCommonUtil.generateUniqueId());
		job.setName(node.getName());
		job.setRunAsUser(runAsUser);
		job.setNotification(new FlowNotification());
		job.setSubmit(new FlowSubmit());
		job.setProcessing(new FlowProcessing());
		job.setResource(new FlowResource());
		job.setLimit(new FlowLimit());
		job.setFileTransfer(new FlowFileTransfer());
		job.setPreSubmit(new FlowPreSubmit());
		// A new list per job, so exceptions added to one job never appear on another.
		job.setExceptions(new ArrayList<>());
	}
}
