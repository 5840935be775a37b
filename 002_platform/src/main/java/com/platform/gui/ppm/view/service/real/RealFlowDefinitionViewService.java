/*
 * Answers the flow-definition view's read-only queries by loading a flow definition through the
 * definition manager and passing the relevant job, job array, dynamic flow, event or version data
 * to FlowDefinitionViewUtil, FlowGeneralViewUtil or FlowDefChartUtil to build GUI model objects.
 * Most methods first load a JFFlow with getJFFlow and then pick the item by the same id, switching
 * on FlowType to choose the lookup and the converter. Ids are colon-separated paths, so static
 * subflows, exception handlings and trigger events cut off the last segment to reach the enclosing
 * flow. Types a method does not handle raise an exception or, where a switch has no default,
 * return null.
 */
package com.platform.gui.ppm.view.service.real;

import com.platform.LSFJobFlow.api.JFCalendar;
import com.platform.LSFJobFlow.api.JFDynamicFlow;
import com.platform.LSFJobFlow.api.JFEvent;
import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.LSFJobFlow.api.JFFlowVersion;
import com.platform.LSFJobFlow.api.JFJob;
import com.platform.LSFJobFlow.api.JFJobArray;
import com.platform.LSFJobFlow.api.JFProxyDependant;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.ppm.common.model.FlowFileTransfer;
import com.platform.gui.ppm.common.model.FlowLimit;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowProcessing;
import com.platform.gui.ppm.common.model.FlowProxyDependency;
import com.platform.gui.ppm.common.model.FlowResource;
import com.platform.gui.ppm.common.model.FlowSubmit;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.FlowVersion;
import com.platform.gui.ppm.common.model.FlowVersions;
import com.platform.gui.ppm.common.model.dependency.FlowDependency;
import com.platform.gui.ppm.common.model.event.FlowCalendarDetail;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvent;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.common.model.job.FlowPreSubmit;
import com.platform.gui.ppm.common.service.IFlowContextService;
import com.platform.gui.ppm.definition.model.FlowCompletionAttribute;
import com.platform.gui.ppm.definition.model.FlowDefinition;
import com.platform.gui.ppm.editor.util.EditorFlowFormUtil;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.service.IFlowDefinitionViewService;
import com.platform.gui.ppm.view.util.FlowDefChartUtil;
import com.platform.gui.ppm.view.util.FlowDefinitionViewUtil;
import com.platform.gui.ppm.view.util.FlowFusionChartUtil;
import com.platform.gui.ppm.view.util.FlowGeneralViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;

/**
 * Gets the definition, calendar and admin managers from RealAbstractFlowViewService and adds no
 * state of its own, so every query reads the definition afresh through those managers.
 */
public class RealFlowDefinitionViewService extends RealAbstractFlowViewService implements IFlowDefinitionViewService {

	public RealFlowDefinitionViewService(UserInfo userInfo, IFlowContextService contextService) {
		super(userInfo, contextService);
	}

	@Override
	public JFFlow getJFFlow(String flowId) throws Exception {
		return this.getDefManager().getFlow(flowId);
	}

	@Override
	public Document getViewXMLDocument(String flowId, boolean showDependency) throws Exception {
		// The dependency flag is handed to the chart converter, which decides whether dependency
		// links become diagram elements; the diagram list is then serialised as chart XML.
		List<AbstractFlowDiagram> diagrams = FlowDefChartUtil.transferJFFlow(this.getDefManager().getFlow(flowId),
				showDependency);
		return FlowFusionChartUtil.toXMLDoc(diagrams);
	}

	@Override
	public FlowFileTransfer getFileTransfer(FlowType type, String flowId) throws Exception {
		JFFlow jfFlow = this.getJFFlow(flowId);
		JFJob jfJob = null;
		switch (type) {
		case JOB:
			jfJob = jfFlow.getJob(flowId);
			break;
		case JOB_ARRAY:
			jfJob = jfFlow.getJobArray(flowId).getJobDefinition();
			break;
		default:
			throw new Exception("Can not get the file transfer information of the type " + type.name() + " ! ");
		}
		return FlowDefinitionViewUtil.transferToFlowFileTransfer(jfJob);
	}

	@Override
	public FlowPreSubmit getPreSubmit(FlowType type, String flowId) throws Exception {
		JFFlow jfFlow = this.getJFFlow(flowId);
		JFJob jfJob = null;
		switch (type) {
		case JOB:
			jfJob = jfFlow.getJob(flowId);
			break;
		case JOB_ARRAY:
			jfJob = jfFlow.getJobArray(flowId).getJobDefinition();
			break;
		default:
			throw new Exception("Can not get the pre-submit information of the type " + type.name() + " ! ");
		}
		// Unlike the sibling queries, the converter also receives the whole flow and not just the
		// job.
		return FlowDefinitionViewUtil.transferToFlowPreSubmit(jfFlow, jfJob);
	}

	@Override
	public FlowLimit getLimit(FlowType type, String flowId) throws Exception {
		JFFlow jfFlow = this.getJFFlow(flowId);
		JFJob jfJob = null;
		switch (type) {
		case JOB:
			jfJob = jfFlow.getJob(flowId);
			break;
		case JOB_ARRAY:
			jfJob = jfFlow.getJobArray(flowId).getJobDefinition();
			break;
		default:
			throw new Exception("Can not get the limit information of the type " + type.name() + " ! ");
		}
		return FlowDefinitionViewUtil.transferToFlowLimit(jfJob);
	}

	@Override
	public FlowProcessing getProcessing(FlowType type, String flowId) throws Exception {
		JFFlow jfFlow = this.getJFFlow(flowId);
		JFJob jfJob = null;
		switch (type) {
		case JOB:
			jfJob = jfFlow.getJob(flowId);
			break;
		case JOB_ARRAY:
			jfJob = jfFlow.getJobArray(flowId).getJobDefinition();
			break;
		default:
			throw new Exception("Can not get the processing information of the type " + type.name() + " ! ");
		}
		return FlowDefinitionViewUtil.transferToFlowProcessing(jfJob);
	}

	@Override
	public FlowResource getResource(FlowType type, String flowId) throws Exception {
		JFFlow jfFlow = this.getJFFlow(flowId);
		JFJob jfJob = null;
		switch (type) {
		case JOB:
			jfJob = jfFlow.getJob(flowId);
			break;
		case JOB_ARRAY:
			jfJob = jfFlow.getJobArray(flowId).getJobDefinition();
			break;
		default:
			throw new Exception("Can not get the resource information of the type " + type.name() + " ! ");
		}
		return FlowDefinitionViewUtil.transferToFlowResource(jfJob);
	}

	@Override
	public FlowSubmit getSubmit(FlowType type, String flowId) throws Exception {
		JFFlow jfFlow = this.getJFFlow(flowId);
		JFJob jfJob = null;
		switch (type) {
		case JOB:
			jfJob = jfFlow.getJob(flowId);
			break;
		case JOB_ARRAY:
			jfJob = jfFlow.getJobArray(flowId).getJobDefinition();
			break;
		default:
			throw new Exception("Can not get the submit information of the type " + type.name() + " ! ");
		}
		return FlowDefinitionViewUtil.transferToFlowSumit(jfJob);
	}

	@Override
	public FlowVersions getVersions(FlowType type, String flowId) throws Exception {
		JFFlow jfFlow = this.getJFFlow(flowId);
		JFDynamicFlow jfDynamicFlow = null;
		switch (type) {
		case DYNAMIC_SUBFLOW:
			jfDynamicFlow = jfFlow.getDynamicFlow(flowId);
			break;
		case DYNAMIC_FLOWARRAY:
			jfDynamicFlow = jfFlow.getDynamicFlowArray(flowId).getFlowDefinition();
			break;
		default:
			throw new Exception("Can not get the versions information of the type " + type.name() + " ! ");
		}

		FlowVersions versions = null;
		if (jfDynamicFlow != null) {
			versions = new FlowVersions();
			// The versions shown are those of the target flow named by the dynamic item, not those
			// of the flow that contains it.
			String targetFlow = jfDynamicFlow.getAttribute("TargetFlowDefName");

			JFFlow jfTargetFlow = this.getDefManager().getFlow(targetFlow);
			JFFlowVersion jfVersion = jfTargetFlow.getFlowVersion();
			// The target flow's current version is reported as the default version whatever the
			// update type turns out to be.
			versions.setDefaultVersion(jfVersion.getVersion());

			String currentVersion = jfDynamicFlow.getAttribute("TargetFlowDefVersion");
			String updateType = jfDynamicFlow.getAttribute("UpdateType");

			// Resolves the update type in two steps. "Default" defers to the containing flow's
			// UpdateType attribute, or to "Automatic" when that attribute is absent. Example: the
			// item says Default and the flow has no UpdateType, so the type becomes Automatic and
			// the current version is overwritten with the target flow's default version. Any other
			// value keeps the item's TargetFlowDefVersion.
			if (updateType.equals("Default"))
				if (jfFlow.getAttribute("UpdateType") != null) {
					updateType = jfFlow.getAttribute("UpdateType");
				} else {
					updateType = "Automatic";
				}
			if (updateType.equals("Automatic")) {
				currentVersion = jfVersion.getVersion();
			}
			versions.setCurrentVersion(currentVersion);

			// The full history comes from the definition manager by target flow name and is
			// converted into the list the version picker shows.
			JFFlowVersion[] jfVersions = this.getDefManager().getFlowVersionHistory(targetFlow);
			List<FlowVersion> versionList = FlowDefinitionViewUtil.transferToFlowVersions(jfVersions);
			versions.setVersions(versionList);
		}
		return versions;
	}

	@Override
	public void doCompleteDependency(FlowType type, String startFlowId, String endFlowId) throws Exception {
		// Always throws for every type, so the definition view never completes a dependency.
		throw new Exception("The complete dependency is disabled in flow defintion view");
	}

	@Override
	public FlowObject getGeneralInfo(FlowType type, String flowId) throws Exception {
		JFFlow jfFlow = this.getJFFlow(flowId);
		FlowObject flowObj = null;
		switch (type) {
		case JOB:
			flowObj = FlowDefinitionViewUtil.transferToFlowJob(jfFlow.getJob(flowId));
			break;
		case JOB_ARRAY:
			flowObj = FlowDefinitionViewUtil.transferToFlowJobArray(jfFlow.getJobArray(flowId));
			break;
		case DYNAMIC_SUBFLOW:
			flowObj = FlowDefinitionViewUtil.transferToFlowDynamicSubFlow(jfFlow.getDynamicFlow(flowId));
			break;
		case DYNAMIC_FLOWARRAY:
			flowObj = FlowDefinitionViewUtil.transferToFlowDynamicFlowArray(jfFlow.getDynamicFlowArray(flowId));
			break;
		case JOB_SCRIPT:
			flowObj = FlowDefinitionViewUtil.transferToFlowJobScript(jfFlow.getJob(flowId));
			break;
		case JOB_ARRAY_SCRIPT:
			flowObj = FlowDefinitionViewUtil.transferToFlowJobArrayScript(jfFlow.getJobArray(flowId));
			break;
		case JOB_FORM:
			// A form is looked up first as a job form. When that gives null, the same id is tried
			// as a dynamic flow's form.
			flowObj = EditorFlowFormUtil.getFlowJobForm(jfFlow.getJob(flowId));
			if (flowObj == null) {
				flowObj = EditorFlowFormUtil.getFlowDefinitionForm(jfFlow.getDynamicFlow(flowId));
			}
			break;
		case STATIC_SUBFLOW:
			// The parent flow id is the id with its last colon segment removed, for example "F:S"
			// gives "F". The subflow is then fetched from that parent. An id with no colon makes
			// substring throw StringIndexOutOfBoundsException.
			String superFlowId = flowId.substring(0, flowId.lastIndexOf(":"));
			JFFlow superFlow = this.getJFFlow(superFlowId);
			flowObj = FlowDefinitionViewUtil.transferToStaticSubFlow(superFlow.getFlow(flowId));
			break;
		case STATIC_FLOW_ARRAY:
			String superFlowArrayId = flowId.substring(0, flowId.lastIndexOf(":"));
			JFFlow superFlowArray = this.getJFFlow(superFlowArrayId);
			flowObj = FlowDefinitionViewUtil.transferToStaticFlowArray(superFlowArray.getFlowArray(flowId));
			break;
		case MANUAL_JOB:
			flowObj = FlowDefinitionViewUtil.transferToFlowManualJob(jfFlow.getJob(flowId));
			break;
		case LOCAL_JOB:
			flowObj = FlowDefinitionViewUtil.transferToFlowLocalJob(jfFlow.getJob(flowId));
			break;
		case OTHER_BATCH_SYSTEM_JOB:
			// Other-batch-system jobs also need every other-batch configuration from the admin
			// manager so the converter can match the job against them.
			flowObj = FlowDefinitionViewUtil.transferToFlowOtherBatchJob(jfFlow.getJob(flowId), this.getAdminManager()
					.getAllOtherBatchCfg());
			break;
		// APPLICATION deliberately falls through and is converted with the alarm converter.
		case APPLICATION:
		case ALARM:
			flowObj = FlowDefinitionViewUtil.transferToFlowAlarm(jfFlow.getJob(flowId));
			break;
		case VARIABLE:
			flowObj = FlowDefinitionViewUtil.transferToFlowVariableEvaluator(jfFlow.getJob(flowId));
			break;
		case LINK_AND:
		case LINK_OR:
			throw new Exception("Can not get the information about the link AND and OR!");
		}
		return flowObj;
	}

	@Override
	public FlowDependency getDependencyGeneralInfo(FlowType type, String startFlowId, String endFlowId) throws Exception {
		JFFlow jfFlow = this.getJFFlow(startFlowId);
		String flowItemId = FlowDefinitionViewUtil.getFlowItemId(endFlowId);
		JFEvent jfEvent = jfFlow.getEvent(flowItemId);
		FlowDependency dependency = null;
		switch (type) {
		case JOB_DEPENDENCY:
		case JOB_SCRIPT_DEPENDENCY:
		case MANUAL_JOB_DEPENDENCY:
		case LOCAL_JOB_DEPENDENCY:
			JFEvent jfJobEvent = FlowDefinitionViewUtil.getJobEvent(jfEvent, startFlowId);
			dependency = FlowDefinitionViewUtil.transferToFlowJobDependency(jfJobEvent);
			break;
		case JOB_ARRAY_DEPENDENCY:
		case JOB_ARRAY_SCRIPT_DEPENDENCY:
			JFEvent jfJobArrayEvent = FlowDefinitionViewUtil.getJobArrayEvent(jfEvent, startFlowId);
			dependency = FlowDefinitionViewUtil.transferToFlowJobArrayDependency(jfJobArrayEvent);
			break;
		case STATIC_SUBFLOW_DEPENDENCY:
			// Static subflow and static flow array dependencies read the event from the parent
			// flow, whose id is the start id without its last segment, instead of from the flow
			// loaded above.
			String superFlowId = startFlowId.substring(0, startFlowId.lastIndexOf(":"));
			JFFlow superFlow = this.getJFFlow(superFlowId);
			JFEvent superJfEvent = superFlow.getEvent(flowItemId);
			JFEvent jfFlowEvent = FlowDefinitionViewUtil.getStaticFlowEvent(superJfEvent, startFlowId);
			dependency = FlowDefinitionViewUtil.transferToStaticSubFlowDependency(jfFlowEvent);
			break;
		case DYNAMIC_SUBFLOW_DEPENDENCY:
			JFEvent jfDynamicFlowEvent = FlowDefinitionViewUtil.getDynamicFlowEvent(jfEvent, startFlowId);
			dependency = FlowDefinitionViewUtil.transferToDynamicSubFlowDependency(jfDynamicFlowEvent);
			break;
		case STATIC_FLOW_ARRAY_DEPENDENCY:
			String superFlowArrayId = startFlowId.substring(0, startFlowId.lastIndexOf(":"));
			JFFlow superFlowArray = this.getJFFlow(superFlowArrayId);
			JFEvent superFlowEvent = superFlowArray.getEvent(flowItemId);
			JFEvent jfFlowArrayEvent = FlowDefinitionViewUtil.getStaticFlowArrayEvent(superFlowEvent, startFlowId);
			dependency = FlowDefinitionViewUtil.transferToStaticFlowArrayDependency(jfFlowArrayEvent);
			break;
		case DYNAMIC_FLOW_ARRAY_DEPENDENCY:
			JFEvent jfDynamicFlowArrayEvent = FlowDefinitionViewUtil.getDynamicFlowArrayEvent(jfEvent, startFlowId);
			dependency = FlowDefinitionViewUtil.transferToDynamicFlowArrayDependency(jfDynamicFlowArrayEvent);
			break;
		case VARIABLE_DEPENDENCY:
			JFEvent jfVariableEvent = FlowDefinitionViewUtil.getVariableEvent(jfEvent, startFlowId);
			dependency = FlowDefinitionViewUtil.transferToFlowVariableDependency(jfVariableEvent);
			break;
		case ALARM_DEPENDENCY:
			throw new Exception("Can not get the dependency's information about the ararm!");
		case LINK_AND_DEPENDENCY:
		case LINK_OR_DEPENDENCY:
			throw new Exception("Can not get the dependency's information about the link AND and OR!");
		}
		return dependency;
	}

	@Override
	public FlowObject getDefinition(FlowType type, String flowId) throws Exception {
		// Always throws, whatever the type and id.
		throw new Exception("This method will be implemented until the back-end solve the performance issue!");
	}

	@Override
	public List<FlowExceptionHandling> getExceptionHandlings(FlowType type, String flowId) throws Exception {
		// Every branch replaces this empty list and the default branch throws, so the result is
		// always the converter's list.
		List<FlowExceptionHandling> exceptions = new ArrayList<FlowExceptionHandling>();
		JFFlow jfFlow = this.getJFFlow(flowId);
		switch (type) {
		case JOB:
		case JOB_SCRIPT:
			// Plain jobs and job scripts share one converter, and so do job arrays and their
			// scripts. The flow id is passed along so the converter can build ids for each
			// handling.
			JFJob jfJob = jfFlow.getJob(flowId);
			exceptions = FlowDefinitionViewUtil.transferToFlowJobExceptionHandlings(flowId, jfJob);
			break;
		case JOB_ARRAY:
		case JOB_ARRAY_SCRIPT:
			JFJobArray jfJobArray = jfFlow.getJobArray(flowId);
			exceptions = FlowDefinitionViewUtil.transferToFlowJobArrayExceptionHandlings(flowId, jfJobArray);
			break;
		case STATIC_SUBFLOW:
			String superFlowId = flowId.substring(0, flowId.lastIndexOf(":"));
			JFFlow superFlow = this.getJFFlow(superFlowId);
			exceptions = FlowDefinitionViewUtil.transferToFlowSubFlowExceptionHandlings(flowId,
					superFlow.getFlow(flowId));
			break;
		default:
			throw new Exception("Can not get the exception handlings information of the type " + type.name() + " ! ");
		}
		return exceptions;
	}

	@Override
	public List<FlowProxyDependency> getProxyDependents(FlowType type, String flowId) throws Exception {
		// For the listed types, proxy dependants are fetched from the definition manager by item
		// id without loading the flow first. Every other type throws.
		List<FlowProxyDependency> proxyDependencies = null;
		switch (type) {
		case JOB:
		case JOB_ARRAY:
		case JOB_SCRIPT:
		case JOB_ARRAY_SCRIPT:
		case STATIC_SUBFLOW:
		case LOCAL_JOB:
		case APPLICATION:
			JFProxyDependant[] jfProxyDependents = this.getDefManager().getProxyDependants(flowId);
			proxyDependencies = FlowDefinitionViewUtil.getProxyDependents(jfProxyDependents);
			break;
		default:
			throw new Exception("Can not get the proxy dependents information of the type " + type.name() + " ! ");
		}
		return proxyDependencies;
	}

	@Override
	public FlowExceptionHandling getExceptionHandling(FlowType type, String flowExceptionId) throws Exception {
		// Exception-handling ids are the owning item's id plus one more segment. For example
		// "F:J:H" lists the handlings of "F:J" and then selects the entry whose id matches
		// "F:J:H".
		String flowId = flowExceptionId.substring(0, flowExceptionId.lastIndexOf(":"));
		List<FlowExceptionHandling> exceptions = this.getExceptionHandlings(type, flowId);
		return FlowDefinitionViewUtil.getExceptionHandling(exceptions, flowExceptionId);
	}

	@Override
	public FlowTriggerEvent getTriggerEventDependency(FlowType type, String startFlowId, String endFlowId)
			throws Exception {
		FlowTriggerEvent triggerEvent = null;
		// Event nodes and their dependency links are both accepted, since both resolve through the
		// same start and end pair in getJFEvent. Any other type throws.
		switch (type) {
		case PROXY_EVENT:
		case FILE_EVENT:
		case TIME_EVENT:
		case PROXY_EVENT_DEPENDENCY:
		case FILE_EVENT_DEPENDENCY:
		case TIME_EVENT_DEPENDENCY:
			JFEvent jfEvent = this.getJFEvent(startFlowId, endFlowId);
			triggerEvent = FlowGeneralViewUtil.transferToFlowTriggerEvent(jfEvent);
			break;
		default:
			throw new Exception("Can not get the file transfer information of the type " + type.name() + " ! ");
		}
		return triggerEvent;
	}

	@Override
	public FlowTriggerEvent getTriggerEvent(FlowType type, String flowId) throws Exception {
		// flowId is "<endFlowId>:<eventItemId>"; the event itself lives beside the end item's parent
		String endFlowId = flowId.substring(0, flowId.lastIndexOf(":"));
		// Worked example: "F:J:E" gives end id "F:J", prefix "F" and start id "F:E".
		String prefix = endFlowId.substring(0, endFlowId.lastIndexOf(":"));
		String startFlowId = prefix + ":" + flowId.substring(flowId.lastIndexOf(":") + 1);
		return this.getTriggerEventDependency(type, startFlowId, endFlowId);
	}

	/**
	 * Finds the trigger event for a start and end pair. With an empty or null end item id, the
	 * flow's own trigger events are scanned for one whose getMd5ByJFPluginEvent string equals the
	 * start item id. The first match wins, and null is returned if none matches. Otherwise the end
	 * item's event is asked for the trigger matching the start item.
	 */
	private JFEvent getJFEvent(String startFlowId, String endFlowId) throws Exception {
		JFEvent jfEvent = null;
		String startFlowItemId = FlowDefinitionViewUtil.getFlowItemId(startFlowId);
		String endFlowItemId = FlowDefinitionViewUtil.getFlowItemId(endFlowId);
		JFFlow jfFlow = this.getJFFlow(startFlowId);
		if (endFlowItemId == null || endFlowItemId.equals("")) {
			for (JFEvent event : jfFlow.getTriggerEvents()) {
				if (startFlowItemId.equals(FlowGeneralViewUtil.getMd5ByJFPluginEvent(event))) {
					jfEvent = event;
					break;
				}
			}
		} else {
			jfEvent = FlowDefinitionViewUtil.getTriggerEvent(jfFlow.getEvent(endFlowItemId), startFlowItemId);
		}
		return jfEvent;
	}

	@Override
	public Document getSubViewXMLDocument(FlowType flowType, String flowId, boolean showDependency) throws Exception {
		Document doc = null;
		switch (flowType) {
		case STATIC_SUBFLOW:
		case STATIC_FLOW_ARRAY:
			doc = FlowFusionChartUtil.toXMLDoc(flowType, flowId,
					FlowDefChartUtil.transferJFFlow(this.getJFFlow(flowId), showDependency));
			break;
		case DEFINITION:
			doc = FlowFusionChartUtil.toXMLDoc(FlowType.DEFINITION, "global",
					FlowDefChartUtil.transferJFFlow(this.getDefManager().getFlow(flowId), showDependency));
			break;
		default:
			throw new IllegalArgumentException("An error type :" + flowType);
		}
		return doc;
	}

	@Override
	public FlowCalendarDetail getCalendarDetail(FlowType type, String startFlowId, String endFlowId,
			String calendarName) throws Exception {
		// Name, expression and description come from the calendar manager by calendar name. Only
		// the creation time comes from the event's CalCreationTime attribute, so the start and end
		// pair must resolve to an event.
		FlowCalendarDetail calendar = new FlowCalendarDetail();
		JFEvent jfEvent = this.getJFEvent(startFlowId, endFlowId);
		JFCalendar jfCalendar = this.getCalendarManager().getCalendar(calendarName);
		calendar.setName(jfCalendar.getFullName());
		calendar.setExpression(jfCalendar.getExpression());
		calendar.setDesc(jfCalendar.getDescription());
		calendar.setCreationTime(jfEvent.getAttribute("CalCreationTime"));
		return calendar;
	}

	@Override
	public FlowCompletionAttribute getFlowCompletionAttributes(String flowId) throws Exception {
		JFFlow jfFlow = this.getJFFlow(flowId);
		return FlowDefinitionViewUtil.getFlowCompletionAttribute(jfFlow);
	}

	@Override
	public FlowDefinition getFlowGeneralInfo(String flowId) throws Exception {
		JFFlow jfFlow = this.getJFFlow(flowId);
		return FlowDefinitionViewUtil.transferToFlowDefinition(jfFlow);
	}

	@Override
	public List<FlowExceptionHandling> getFlowExceptionHandlingList(String flowId) throws Exception {
		JFFlow jfFlow = this.getJFFlow(flowId);
		return FlowDefinitionViewUtil.getFlowExceptionHandlings(flowId, jfFlow);
	}
}
