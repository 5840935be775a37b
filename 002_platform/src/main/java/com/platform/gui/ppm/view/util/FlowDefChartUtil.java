/*
 * Converts a job flow definition into a flat list of chart diagrams for a read-only view.
 * transferJFFlow makes two passes over the flow's jobs, job arrays, subflows, dynamic subflows,
 * flow arrays and dynamic flow arrays. The first pass adds one node diagram per element. The
 * second pass fetches each element's triggering event and hands it to createFlowDependencyEvent,
 * which adds event nodes and dependency edges to the same list and recurses through linked And/Or
 * events. Every helper appends to that one shared list, and event nodes are checked against it
 * before being added.
 */
package com.platform.gui.ppm.view.util;

import com.platform.LSFJobFlow.api.JFDynamicFlow;
import com.platform.LSFJobFlow.api.JFDynamicFlowArray;
import com.platform.LSFJobFlow.api.JFDynamicFlowArrayEvent;
import com.platform.LSFJobFlow.api.JFDynamicFlowArrayExceptionEvent;
import com.platform.LSFJobFlow.api.JFDynamicFlowEvent;
import com.platform.LSFJobFlow.api.JFDynamicFlowExceptionEvent;
import com.platform.LSFJobFlow.api.JFEvent;
import com.platform.LSFJobFlow.api.JFFileEvent;
import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.LSFJobFlow.api.JFFlowArray;
import com.platform.LSFJobFlow.api.JFFlowArrayEvent;
import com.platform.LSFJobFlow.api.JFFlowArrayExceptionEvent;
import com.platform.LSFJobFlow.api.JFFlowEvent;
import com.platform.LSFJobFlow.api.JFFlowExceptionEvent;
import com.platform.LSFJobFlow.api.JFJob;
import com.platform.LSFJobFlow.api.JFJobArray;
import com.platform.LSFJobFlow.api.JFJobArrayEvent;
import com.platform.LSFJobFlow.api.JFJobArrayExceptionEvent;
import com.platform.LSFJobFlow.api.JFJobEvent;
import com.platform.LSFJobFlow.api.JFJobExceptionEvent;
import com.platform.LSFJobFlow.api.JFLinkEvent;
import com.platform.LSFJobFlow.api.JFTimeEvent;
import com.platform.LSFJobFlow.api.JFVariableEvent;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.event.FlowLinkEvent;
import com.platform.gui.ppm.common.model.event.impl.FlowFileEvent;
import com.platform.gui.ppm.common.model.event.impl.FlowProxyEvent;
import com.platform.gui.ppm.common.model.event.impl.FlowTimeEvent;
import com.platform.gui.ppm.common.model.event.type.FlowLinkEventType;
import com.platform.gui.ppm.editor.util.EditorFlowFormUtil;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.FlowContextMenu;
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

import java.util.LinkedList;
import java.util.List;

/**
 * The unqualified transferTo* and contains calls resolve to static helpers inherited from the
 * superclass chain; this class only chooses which diagram type to build and wires nodes to edges.
 */
public class FlowDefChartUtil extends FlowFusionChartUtil {

	/**
	 * A null flow yields an empty list. Otherwise every node diagram sits ahead of every
	 * dependency edge in the result, though event nodes are added in the second pass, interleaved
	 * with edges. showDependency is not used for nodes; it is copied onto every edge created.
	 */
	public static List<AbstractFlowDiagram> transferJFFlow(JFFlow flowDefObj, boolean showDependency) {
		List<AbstractFlowDiagram> diagrams = new LinkedList<AbstractFlowDiagram>();
		if (flowDefObj == null)
			return diagrams;

		// Used as the prefix of qualified names of the form "defName:element", e.g. "defA:job1",
		// for event ids and dependency menu parameters.
		String defName = flowDefObj.getAttribute("Name");

		// create objects,including: Job,JobArray,Flow and so on.

		// create Job
		for (JFJob job : flowDefObj.getJobs()) {
			// Each job becomes exactly one node whose class depends on its execution type.
			diagrams.add(createFlowJobDiagram(job));
		}

		// create JobArray
		for (JFJobArray jobArray : flowDefObj.getJobArrays()) {
			diagrams.add(createFlowJobArrayDiagram(jobArray));
		}

		// create static subflow and dynamic subflow.
		for (JFFlow flow : flowDefObj.getFlows()) {
			// When FlowViewUtil.hasTargetFlowInfo accepts the TargetFlowDefName attribute, the
			// subflow is drawn as a dynamic subflow through the JFFlow overload; otherwise it is
			// drawn as a static subflow.
			if (FlowViewUtil.hasTargetFlowInfo(flow.getAttribute("TargetFlowDefName"))) {
				diagrams.add(createDynamicSubflowDiagram(flow));
			} else {
				diagrams.add(createFlowStaticSubFlowDiagram(flow));
			}
		}

		// create dynamic subflows.
		for (JFDynamicFlow dynamicSubFlow : flowDefObj.getDynamicFlows()) {
			diagrams.add(createDynamicSubflowDiagram(dynamicSubFlow));
		}

		// create static flow array and dynamic flow array.
		for (JFFlowArray flowArray : flowDefObj.getFlowArrays()) {
			// For arrays the TargetFlowDefName attribute is read from the array's inner flow
			// definition, not from the array object itself.
			if (FlowViewUtil.hasTargetFlowInfo(flowArray.getFlowDefinition()
					.getAttribute("TargetFlowDefName"))) {
				diagrams.add(createFlowDynamicFlowArrayDiagram(flowArray));
			} else {
				diagrams.add(createFlowArrayDiagram(flowArray));
			}
		}

		// create dynamic flow array
		for (JFDynamicFlowArray dynamicFlowArray : flowDefObj.getDynamicFlowArrays()) {
			diagrams.add(createFlowDynamicFlowArrayDiagram(dynamicFlowArray));
		}

		// create dependencies
		// dependency for jobs
		for (JFJob job : flowDefObj.getJobs()) {
			String dstName = job.getName();
			// Elements without an event get a null here and are skipped inside
			// createFlowDependencyEvent, so they appear as nodes with no incoming edge.
			createFlowDependencyEvent(dstName, defName, dstName, flowDefObj.getEvent(dstName), showDependency, diagrams);
		}
		// dependency for job arrays.
		for (JFJobArray jobArray : flowDefObj.getJobArrays()) {
			String dstName = jobArray.getName();
			createFlowDependencyEvent(dstName, defName, dstName, flowDefObj.getEvent(dstName), showDependency, diagrams);
		}
		// dependency for subflow
		for (JFFlow flow : flowDefObj.getFlows()) {
			String dstName = flow.getName();
			createFlowDependencyEvent(dstName, defName, dstName, flowDefObj.getEvent(dstName), showDependency, diagrams);
		}
		// dependency for dynamic subflow
		for (JFDynamicFlow dynamicFlow : flowDefObj.getDynamicFlows()) {
			String dstName = dynamicFlow.getName();
			createFlowDependencyEvent(dstName, defName, dstName, flowDefObj.getEvent(dstName), showDependency, diagrams);
		}
		// dependency for flow array
		for (JFFlowArray flowArray : flowDefObj.getFlowArrays()) {
			String dstName = flowArray.getName();
			createFlowDependencyEvent(dstName, defName, dstName, flowDefObj.getEvent(dstName), showDependency, diagrams);
		}
		// dependency for dynamic flow array
		for (JFDynamicFlowArray dynamicFlowArray : flowDefObj.getDynamicFlowArrays()) {
			String dstName = dynamicFlowArray.getName();
			createFlowDependencyEvent(dstName, defName, dstName, flowDefObj.getEvent(dstName), showDependency, diagrams);
		}

		return diagrams;
	}

	/**
	 * Positions are passed through as the raw attribute strings. Type matching is case-sensitive,
	 * and a null or unrecognised execution type falls through to the plain job diagram. Submission
	 * forms get no context-menu items; script, local and plain jobs also offer
	 * SHOW_PROXY_DEPENDENCIES, while alarm, manual, variable and otherbatch jobs offer only
	 * OPEN_DEFINITION.
	 */
	private static AbstractFlowDiagram createFlowJobDiagram(JFJob job) {
		String xPos = job.getAttribute("PositionX");
		String yPos = job.getAttribute("PositionY");
		String type = job.getExecutionType();
		if ("alarm".equals(type)) {
			return new FlowAlarmDiagram(transferToFlowAlarm(job), xPos, yPos, FlowContextMenu.OPEN_DEFINITION);
		} else if ("manual".equals(type)) {
			return new FlowManualJobDiagram(transferToFlowManualJob(job), xPos, yPos, FlowContextMenu.OPEN_DEFINITION);
		} else if ("variable".equals(type)) {
			return new FlowVariableEvaluatorDiagram(transferToFlowVariableEvaluator(job), xPos, yPos,
					FlowContextMenu.OPEN_DEFINITION);
		} else if ("script".equals(type)) {
			return new FlowJobScriptDiagram(transferToFlowJobScript(job), xPos, yPos, FlowContextMenu.OPEN_DEFINITION,
					FlowContextMenu.SHOW_PROXY_DEPENDENCIES);
		} else if ("local".equals(type)) {
			return new FlowLocalJobDiagram(transferToFlowLocalJob(job), xPos, yPos, FlowContextMenu.OPEN_DEFINITION,
					FlowContextMenu.SHOW_PROXY_DEPENDENCIES);
		} else if ("otherbatch".equals(type)) {
			return new FlowOtherBatchDiagram(transferToFlowOtherBatchJob(job), xPos, yPos,
					FlowContextMenu.OPEN_DEFINITION);
		} else if ("submissionForm".equals(type)) {
			return new FlowJobFormDiagram(EditorFlowFormUtil.getFlowJobForm(job), xPos, yPos);
		} else {
			return new FlowJobDiagram(transferToFlowJob(job), xPos, yPos, FlowContextMenu.OPEN_DEFINITION,
					FlowContextMenu.SHOW_PROXY_DEPENDENCIES);
		}
	}

	/**
	 * Both the execution type and the position come from the array's job definition, and only
	 * "script" is told apart; every other type becomes a generic job array diagram.
	 */
	private static AbstractFlowDiagram createFlowJobArrayDiagram(JFJobArray jobArray) {

		JFJob job = jobArray.getJobDefinition();
		String type = job.getExecutionType();
		String xPos = job.getAttribute("PositionX");
		String yPos = job.getAttribute("PositionY");
		if ("script".equals(type)) {
			return new FlowJobArrayScriptDiagram(transferToFlowJobArrayScript(jobArray), xPos, yPos,
					FlowContextMenu.OPEN_DEFINITION, FlowContextMenu.SHOW_PROXY_DEPENDENCIES);
		} else {
			return new FlowJobArrayDiagram(transferToFlowJobArray(jobArray), xPos, yPos,
					FlowContextMenu.OPEN_DEFINITION, FlowContextMenu.SHOW_PROXY_DEPENDENCIES);
		}
	}

	/**
	 * Static subflows offer EXPAND and attribute menus rather than OPEN_DEFINITION.
	 */
	private static FlowStaticSubFlowDiagram createFlowStaticSubFlowDiagram(JFFlow flow) {
		FlowStaticSubFlowDiagram diagram = new FlowStaticSubFlowDiagram(transferToFlowStaticSubFlow(flow),
				flow.getAttribute("PositionX"), flow.getAttribute("PositionY"), FlowContextMenu.EXPAND,
				FlowContextMenu.ATTRIBUTES, FlowContextMenu.SHOW_PROXY_DEPENDENCIES,
				FlowContextMenu.COMPLETION_ATTRIBUTES);
		// The source JFFlow is stored on the diagram; the dynamic subflow and dynamic array
		// diagrams never receive it.
		diagram.setBasedJFlow(flow);
		return diagram;
	}

	/**
	 * Same logic as the JFDynamicFlow overload below. A missing IsSubmissionForm attribute makes
	 * equalsIgnoreCase return false, so the element is drawn as a dynamic subflow; "yes" in any
	 * case selects the form diagram, which carries no menu items.
	 */
	private static AbstractFlowDiagram createDynamicSubflowDiagram(JFFlow dynamicSubFlow) {
		String xPos = dynamicSubFlow.getAttribute("PositionX");
		String yPos = dynamicSubFlow.getAttribute("PositionY");
		String isSubmissionFormStr = dynamicSubFlow.getAttribute("IsSubmissionForm");
		if ("Yes".equalsIgnoreCase(isSubmissionFormStr)) {
			return new FlowJobFormDiagram(EditorFlowFormUtil.getFlowDefinitionForm(dynamicSubFlow), xPos, yPos);
		} else {
			return new FlowDynamicSubFlowDiagram(transferToFlowDynamicSubFlow(dynamicSubFlow), xPos, yPos,
					FlowContextMenu.OPEN_DEFINITION, FlowContextMenu.VIEW_VERSION);
		}
	}

	/**
	 * Overload for explicitly dynamic flows; it is chosen at compile time by the parameter type,
	 * so both dynamic-subflow paths in transferJFFlow render identically.
	 */
	private static AbstractFlowDiagram createDynamicSubflowDiagram(JFDynamicFlow dynamicSubFlow) {
		String xPos = dynamicSubFlow.getAttribute("PositionX");
		String yPos = dynamicSubFlow.getAttribute("PositionY");
		String isSubmissionFormStr = dynamicSubFlow.getAttribute("IsSubmissionForm");
		if ("Yes".equalsIgnoreCase(isSubmissionFormStr)) {
			return new FlowJobFormDiagram(EditorFlowFormUtil.getFlowDefinitionForm(dynamicSubFlow), xPos, yPos);
		} else {
			return new FlowDynamicSubFlowDiagram(transferToFlowDynamicSubFlow(dynamicSubFlow), xPos, yPos,
					FlowContextMenu.OPEN_DEFINITION, FlowContextMenu.VIEW_VERSION);
		}
	}

	/**
	 * Position comes from the inner flow definition, and that definition, not the array, is stored
	 * via setBasedJFlow.
	 */
	private static FlowStaticFlowArrayDiagram createFlowArrayDiagram(JFFlowArray flowArray) {
		JFFlow flow = flowArray.getFlowDefinition();
		FlowStaticFlowArrayDiagram diagram = new FlowStaticFlowArrayDiagram(
				transferToFlowStaticFlowArray(flowArray), flow.getAttribute("PositionX"), flow
						.getAttribute("PositionY"), FlowContextMenu.EXPAND, FlowContextMenu.ATTRIBUTES);
		diagram.setBasedJFlow(flow);
		return diagram;
	}

	/**
	 * Reached for flow arrays whose definition carries target flow info; rendered with the same
	 * diagram class as true dynamic flow arrays.
	 */
	private static FlowDynamicFlowArrayDiagram createFlowDynamicFlowArrayDiagram(JFFlowArray dynamicFlowArray) {
		JFFlow dynamicFlow = dynamicFlowArray.getFlowDefinition();
		return new FlowDynamicFlowArrayDiagram(transferToFlowDynamicFlowArray(dynamicFlowArray), dynamicFlow
				.getAttribute("PositionX"), dynamicFlow.getAttribute("PositionY"), FlowContextMenu.OPEN_DEFINITION,
				FlowContextMenu.VIEW_VERSION);
	}

	/**
	 * Position is read from the dynamic array's inner flow definition.
	 */
	private static FlowDynamicFlowArrayDiagram createFlowDynamicFlowArrayDiagram(JFDynamicFlowArray dynamicFlowArray) {
		JFDynamicFlow dynamicFlow = dynamicFlowArray.getFlowDefinition();
		return new FlowDynamicFlowArrayDiagram(transferToFlowDynamicFlowArray(dynamicFlowArray), dynamicFlow
				.getAttribute("PositionX"), dynamicFlow.getAttribute("PositionY"), FlowContextMenu.OPEN_DEFINITION,
				FlowContextMenu.VIEW_VERSION);
	}

	/**
	 * rootName is the element that owns the event and stays fixed through recursion; dstName is
	 * where the edge points, either that element or an And/Or node. For each event the method may
	 * add an event node, then adds at most one edge, so the list grows by zero to two entries per
	 * call plus whatever linked sub-events add.
	 */
	private static void createFlowDependencyEvent(String rootName, String defName, String dstName, JFEvent event,
			boolean showDependency, List<AbstractFlowDiagram> diagrams) {
		if (event != null && dstName != null) {
			String srcName = null;
			FlowDependencyDiagram dependency = null;

			// if this is a plugin event
			if (event.isProxy()) {
				// The proxy event id is the definition name plus the owning element, e.g. "defA"
				// and "job1" give "defA:job1", so two proxy events of one element would share an
				// id.
				FlowProxyEvent flowProxyEvent = transferToFlowProxyEvent(event, defName + ":" + rootName);
				FlowProxyEventDiagram flowProxyEventDiagram = new FlowProxyEventDiagram(flowProxyEvent, event
						.getAttribute("PositionX"), event.getAttribute("PositionY"), FlowContextMenu.OPEN_DEFINITION);
				// The node is added only if the list does not already contain a matching one, so
				// repeated events do not duplicate nodes.
				if (!contains(diagrams, flowProxyEventDiagram)) {
					diagrams.add(flowProxyEventDiagram);
				}
				// The edge's source is the key derived from the event id, so it attaches to the
				// event node just added. That value is fixed in the edge by
				// createFlowDefDependencyDiagram before srcName is reassigned below.
				srcName = FlowViewUtil.getPluginEventMD5(flowProxyEvent.getId());
				dependency = createFlowDefDependencyDiagram(FlowType.PROXY_EVENT_DEPENDENCY, defName, srcName, dstName,
						rootName, event);

				// the tooltip names the source element the proxy event refers to
				if (event instanceof JFJobEvent) {
					// The first instanceof that matches wins, so the order of these checks decides
					// which name is used for an event that matches more than one type.
					srcName = ((JFJobEvent) event).getJobName();
				} else if (event instanceof JFVariableEvent) {
					srcName = ((JFVariableEvent) event).getJobName();
				} else if (event instanceof JFJobArrayEvent) {
					srcName = ((JFJobArrayEvent) event).getJobArrayName();
				} else if (event instanceof JFDynamicFlowEvent) {
					srcName = ((JFDynamicFlowEvent) event).getFlowName();
				} else if (event instanceof JFFlowEvent) {
					srcName = ((JFFlowEvent) event).getFlowName();
				} else if (event instanceof JFDynamicFlowArrayEvent) {
					srcName = ((JFDynamicFlowArrayEvent) event).getFlowArrayName();
				} else if (event instanceof JFFlowArrayEvent) {
					srcName = ((JFFlowArrayEvent) event).getFlowArrayName();
				}

				// otherwise this is an ordinary event.
			} else if (event instanceof JFTimeEvent) {
				// Same "defName:rootName" id scheme as proxy events, feeding the key used as the
				// edge source.
				FlowTimeEvent flowTimeEvent = transferToFlowTimeEvent(event, defName + ":" + rootName);
				FlowTimeEventDiagram flowTimeEventDiagram = new FlowTimeEventDiagram(flowTimeEvent, event
						.getAttribute("PositionX"), event.getAttribute("PositionY"), FlowContextMenu.OPEN_DEFINITION);
				if (!contains(diagrams, flowTimeEventDiagram)) {
					diagrams.add(flowTimeEventDiagram);
				}
				srcName = FlowViewUtil.getPluginEventMD5(flowTimeEvent.getId());
				dependency = createFlowDefDependencyDiagram(FlowType.TIME_EVENT_DEPENDENCY, defName, srcName, dstName,
						rootName, event);
			} else if (event instanceof JFFileEvent) {
				FlowFileEvent flowFileEvent = transferToFlowFileEvent(event, defName + ":" + rootName);
				FlowFileEventDiagram flowFileEventDiagram = new FlowFileEventDiagram(flowFileEvent, event
						.getAttribute("PositionX"), event.getAttribute("PositionY"), FlowContextMenu.OPEN_DEFINITION);
				if (!contains(diagrams, flowFileEventDiagram)) {
					diagrams.add(flowFileEventDiagram);
				}
				srcName = FlowViewUtil.getPluginEventMD5(flowFileEvent.getId());
				dependency = createFlowDefDependencyDiagram(FlowType.FILE_EVENT_DEPENDENCY, defName, srcName, dstName,
						rootName, event);
			} else if (event instanceof JFJobEvent) {
				// Here srcName is the emitting element's own name, which matches a node already
				// created in the first pass.
				srcName = ((JFJobEvent) event).getEventJob().getName();
				dependency = createFlowDefDependencyDiagram(FlowType.JOB_DEPENDENCY, defName, srcName, dstName, rootName,
						event);
			} else if (event instanceof JFVariableEvent) {
				srcName = ((JFVariableEvent) event).getEventJob().getName();
				dependency = createFlowDefDependencyDiagram(FlowType.VARIABLE_DEPENDENCY, defName, srcName, dstName,
						rootName, event);
			} else if (event instanceof JFJobArrayEvent) {
				srcName = ((JFJobArrayEvent) event).getEventJobArray().getName();
				dependency = createFlowDefDependencyDiagram(FlowType.JOB_ARRAY_DEPENDENCY, defName, srcName, dstName,
						rootName, event);
			} else if (event instanceof JFDynamicFlowEvent) {
				srcName = ((JFDynamicFlowEvent) event).getEventDynamicFlow().getName();
				dependency = createFlowDefDependencyDiagram(FlowType.DYNAMIC_SUBFLOW_DEPENDENCY, defName, srcName,
						dstName, rootName, event);
			} else if (event instanceof JFDynamicFlowArrayEvent) {
				srcName = ((JFDynamicFlowArrayEvent) event).getEventDynamicFlowArray().getName();
				dependency = createFlowDefDependencyDiagram(FlowType.DYNAMIC_FLOW_ARRAY_DEPENDENCY, defName, srcName,
						dstName, rootName, event);
			} else if (event instanceof JFFlowArrayEvent) {
				srcName = ((JFFlowArrayEvent) event).getEventFlowArray().getName();
				dependency = createFlowDefDependencyDiagram(FlowType.STATIC_FLOW_ARRAY_DEPENDENCY, defName, srcName,
						dstName, rootName, event);
			} else if (event instanceof JFFlowEvent) {
				srcName = ((JFFlowEvent) event).getEventFlow().getName();
				dependency = createFlowDefDependencyDiagram(FlowType.STATIC_SUBFLOW_DEPENDENCY, defName, srcName,
						dstName, rootName, event);
			} else if (event instanceof JFLinkEvent) {
				// A linked event becomes an And/Or node; each sub-event is then processed with
				// that node's name as destination, giving edges into the node, and finally one
				// edge runs from the node to the real destination. Nested linked events recurse
				// further.
				FlowLinkedEventDiagram linkedEventDiagram = createFlowDefLinkedEventDiagram((JFLinkEvent) event);
				if (!contains(diagrams, linkedEventDiagram)) {
					diagrams.add(linkedEventDiagram);
				}
				srcName = linkedEventDiagram.getFlowLinkedEvent().getName();

				// rootName is passed unchanged, so proxy, time and file sub-events still get ids
				// of the form "defName:rootName".
				for (JFEvent jfEvent : ((JFLinkEvent) event).getEvents()) {
					createFlowDependencyEvent(rootName, defName, srcName, jfEvent, showDependency, diagrams);
				}

				// Unlike the other edges, this one gets no flow type, menu parameters, context
				// menu or dependency model, only endpoints.
				dependency = new FlowDependencyDiagram();
				dependency.setFrom(srcName);
				dependency.setTo(dstName);
				dependency.setArrowAtEnd(dstName);
			} else if (event instanceof JFJobExceptionEvent) {
				// Exception events reuse the ordinary dependency types, e.g. a job exception event
				// produces a JOB_DEPENDENCY edge.
				srcName = ((JFJobExceptionEvent) event).getEventJob().getName();
				dependency = createFlowDefDependencyDiagram(FlowType.JOB_DEPENDENCY, defName, srcName, dstName, rootName,
						event);
			} else if (event instanceof JFJobArrayExceptionEvent) {
				srcName = ((JFJobArrayExceptionEvent) event).getEventJobArray().getName();
				dependency = createFlowDefDependencyDiagram(FlowType.JOB_ARRAY_DEPENDENCY, defName, srcName, dstName,
						rootName, event);
			} else if (event instanceof JFDynamicFlowExceptionEvent) {
				srcName = ((JFDynamicFlowExceptionEvent) event).getEventDynamicFlow().getName();
				dependency = createFlowDefDependencyDiagram(FlowType.DYNAMIC_SUBFLOW_DEPENDENCY, defName, srcName,
						dstName, rootName, event);
			} else if (event instanceof JFFlowExceptionEvent) {
				srcName = ((JFFlowExceptionEvent) event).getEventFlow().getName();
				dependency = createFlowDefDependencyDiagram(FlowType.STATIC_SUBFLOW_DEPENDENCY, defName, srcName,
						dstName, rootName, event);
			} else if (event instanceof JFDynamicFlowArrayExceptionEvent) {
				srcName = ((JFDynamicFlowArrayExceptionEvent) event).getEventDynamicFlowArray().getName();
				dependency = createFlowDefDependencyDiagram(FlowType.DYNAMIC_FLOW_ARRAY_DEPENDENCY, defName, srcName,
						dstName, rootName, event);
			} else if (event instanceof JFFlowArrayExceptionEvent) {
				srcName = ((JFFlowArrayExceptionEvent) event).getEventFlowArray().getName();
				dependency = createFlowDefDependencyDiagram(FlowType.STATIC_FLOW_ARRAY_DEPENDENCY, defName, srcName,
						dstName, rootName, event);
			}

			// An event matching none of the branches leaves dependency null, and nothing is drawn
			// for it.
			if (dependency != null) {
				String depExp = event.getExpression();
				// For proxy events srcName now holds the referenced element's name rather than the
				// event key, so the tooltip names that element.
				String tooltip = event.getTooltip(srcName, dstName);
				if (null != depExp) {
					dependency.setLabel(depExp);

				}
				if (null != tooltip) {
					dependency.setTip(tooltip);
				}
				// The flag is applied last, after label and tooltip, and each edge in one call
				// gets the same value.
				dependency.setShowDependency(showDependency);
				diagrams.add(dependency);
			}
		}
	}

	// 获取linked event的下标,并做+1操作
	private static String getLinkedEventIndex(String name) {
		// Takes the text after the last underscore, parses it as an integer and adds one, e.g.
		// "link_0" gives "1". A name without an underscore is parsed whole, and a non-numeric
		// suffix throws NumberFormatException.
		String[] nameArray = name.split("_");
		String strIndex = nameArray[nameArray.length - 1];
		int index = Integer.parseInt(strIndex) + 1;
		return String.valueOf(index);
	}

	private static FlowLinkedEventDiagram createFlowDefLinkedEventDiagram(JFLinkEvent event) {
		FlowLinkEvent flowLinkedEvent = new FlowLinkEvent();
		// A combination operator of 0 yields an AND node; any other value yields OR. For a link
		// named "evt_2" the node name becomes "And(3)" or "Or(3)".
		if (event.getEventCombinationOp() == 0) {
			flowLinkedEvent.setName("And(" + getLinkedEventIndex(event.getName()) + ")");
			flowLinkedEvent.setType(FlowLinkEventType.AND);
		} else {
			flowLinkedEvent.setName("Or(" + getLinkedEventIndex(event.getName()) + ")");
			flowLinkedEvent.setType(FlowLinkEventType.OR);
		}
		// The position comes from the link event's own attributes.
		return new FlowLinkedEventDiagram(flowLinkedEvent, event.getAttribute("PositionX"), event
				.getAttribute("PositionY"));
	}

	/**
	 * Builds an edge from srcName to dstName with OPEN_DEFINITION as its only menu item. The flow
	 * type is stored both as the edge type and as the first menu parameter.
	 */
	private static FlowDependencyDiagram createFlowDefDependencyDiagram(FlowType flowType, String defName,
			String srcName, String dstName, String rootName, JFEvent jfEvent) {
		FlowDependencyDiagram dependency = new FlowDependencyDiagram();
		dependency.setFrom(srcName);
		dependency.setTo(dstName);
		dependency.setArrowAtEnd(dstName);
		// Both endpoints are qualified by definition name, e.g. "defA:job0" and "defA:job1", while
		// the drawn endpoints stay unqualified.
		dependency.setMenuParams(flowType, defName + ":" + srcName, defName + ":" + rootName);
		dependency.setFlowType(flowType);
		dependency.setContextMenuItems(FlowContextMenu.OPEN_DEFINITION);

		// Only the seven element dependency types attach a dependency model; proxy, time and file
		// event types match no case, and their edges carry none.
		switch (flowType) {
			case JOB_DEPENDENCY:
				dependency.setDependency(FlowDefinitionViewUtil.transferToFlowJobDependency(jfEvent));
				break;
			case JOB_ARRAY_DEPENDENCY:
				dependency.setDependency(FlowDefinitionViewUtil.transferToFlowJobArrayDependency(jfEvent));
				break;
			case VARIABLE_DEPENDENCY:
				dependency.setDependency(FlowDefinitionViewUtil.transferToFlowVariableDependency(jfEvent));
				break;
			case DYNAMIC_SUBFLOW_DEPENDENCY:
				dependency.setDependency(FlowDefinitionViewUtil.transferToDynamicSubFlowDependency(jfEvent));
				break;
			case DYNAMIC_FLOW_ARRAY_DEPENDENCY:
				dependency.setDependency(FlowDefinitionViewUtil.transferToDynamicFlowArrayDependency(jfEvent));
				break;
			case STATIC_SUBFLOW_DEPENDENCY:
				dependency.setDependency(FlowDefinitionViewUtil.transferToStaticSubFlowDependency(jfEvent));
				break;
			case STATIC_FLOW_ARRAY_DEPENDENCY:
				dependency.setDependency(FlowDefinitionViewUtil.transferToStaticFlowArrayDependency(jfEvent));
				break;
		}
		return dependency;

	}

}
