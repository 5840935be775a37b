/*
 * Answers flow instance view requests from in-memory data. Runtime attributes, versions and
 * histories come from the instance found by id in the static instances list of
 * MockFlowInstanceListService. Definition-side details (general info, exception handlings, file
 * transfer, limit, processing, resource, submit, description) are passed unchanged to a
 * MockFlowDefinitionViewService that each instance owns. Control actions such as run, kill, hold,
 * release and complete have empty bodies. Most other queries return null, false or zero, so
 * callers must tolerate empty results.
 */
package com.platform.gui.ppm.view.service.mock;

import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.LSFJobFlow.api.JFFlowInstance;
import com.platform.gui.ppm.common.model.FlowAlarmDetail;
import com.platform.gui.ppm.common.model.FlowFileTransfer;
import com.platform.gui.ppm.common.model.FlowHistory;
import com.platform.gui.ppm.common.model.FlowLimit;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowProcessing;
import com.platform.gui.ppm.common.model.FlowProxyDependency;
import com.platform.gui.ppm.common.model.FlowResource;
import com.platform.gui.ppm.common.model.FlowSubmit;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.FlowVersions;
import com.platform.gui.ppm.common.model.dependency.FlowDependency;
import com.platform.gui.ppm.common.model.event.FlowCalendarDetail;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvent;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.common.model.job.FlowPreSubmit;
import com.platform.gui.ppm.definition.model.FlowCompletionAttribute;
import com.platform.gui.ppm.definition.model.FlowDefinition;
import com.platform.gui.ppm.editor.model.FlowDiagram;
import com.platform.gui.ppm.instance.model.FlowArrayElement;
import com.platform.gui.ppm.instance.model.FlowInstance;
import com.platform.gui.ppm.instance.model.FlowInstanceJob;
import com.platform.gui.ppm.instance.model.FlowRuntimeAttribute;
import com.platform.gui.ppm.instance.service.mock.MockFlowInstanceListService;
import com.platform.gui.ppm.view.service.IFlowInstanceViewService;

import java.util.List;

import org.dom4j.Document;

public class MockFlowInstanceViewService implements  IFlowInstanceViewService {
	public MockFlowInstanceListService instanceListService = new MockFlowInstanceListService();
	/**
	 * Every definition-side delegation in this class goes here. Type and id are passed through as
	 * received, so results match what that service returns for the same arguments.
	 */
	public MockFlowDefinitionViewService defViewService = new MockFlowDefinitionViewService();
	@Override
	public List<FlowRuntimeAttribute> getRuntimAttrbutes(FlowType type,
			String flowId) throws Exception {
		// When no instance has this id, getInstance returns null and the chained getter throws
		// NullPointerException. The same holds for getVersions and getHistories.
		return getInstance(type,flowId).getRunTimeAttributes();
	}

	@Override
	public FlowVersions getVersions(FlowType type, String flowId)
			throws Exception {
		// A new FlowVersions wrapper is built around the instance's version list on each call, so
		// no two calls share a wrapper object.
		FlowVersions versions = new FlowVersions();
		versions.setVersions(getInstance(type,flowId).getVersions());
		return versions;
	}

	@Override
	public List<FlowHistory> getHistories(FlowType type, String flowId)
			throws Exception {
		return getInstance(type,flowId).getHistories();
	}

	/**
	 * A linear scan over the shared static list that keeps the last instance whose id equals
	 * instanceId, and returns null when none does; the FlowType is ignored. A null instanceId
	 * matches nothing, because equals is called on each stored id. A stored instance with a null
	 * id would throw NullPointerException.
	 */
	public FlowInstance getInstance(FlowType type, String instanceId)throws Exception{
		FlowInstance ins = null;
		for(FlowInstance instance:MockFlowInstanceListService.instances){
			if(instance.getId().equals(instanceId)){
				ins = instance;
			}
		}
		return ins;
	}
	
	public List<FlowObject> viewElements(FlowType type, String flowId) throws Exception{
		return null;
	}

	/**
	 * This method and the other action methods below (kill, complete, start point, hold, release,
	 * rerun) have empty bodies. They change no state here and raise no error.
	 */
	@Override
	public void doRun(FlowType type, String flowId, boolean runExitedElements)
			throws Exception {
		
	}

	@Override
	public void doKill(FlowType type, String flowId) throws Exception {
		
	}

	@Override
	public boolean setVariable(FlowType type, String flowId, String variable)
			throws Exception {
		// Reports false for every type, id and variable string.
		return false;
	}

	@Override
	public void doComplete(FlowType type, String flowId) throws Exception {
		
	}

	public void doCompleteDependency(String eventId,
			String flowItemId) throws Exception{
		
	}

	public void doCompleteManualJob(FlowType type, String flowId, String variable) throws Exception{
		
	}

	@Override
	public void doStartPoint(FlowType type, String flowId,
			boolean isInAllElements, boolean runExitedElements,
			String elementsListString) throws Exception {
		
	}

	@Override
	public void doUnStartPoint(FlowType type, String flowId) throws Exception {
		
	}

	@Override
	public void doCompleteDependency(FlowType type, String eventId,
			String flowItemId) throws Exception {
		
	}

	/**
	 * Goes through getFlowObject, which makes the same delegate call as getGeneralInfo, so both
	 * return the same result for the same type and id.
	 */
	public FlowObject getDefinition(FlowType type, String flowId) throws Exception{
		return getFlowObject(type, flowId);
	}

	@Override
	public FlowObject getGeneralInfo(FlowType type, String flowId)
			throws Exception {
		return defViewService.getFlowObject(type, flowId);
	}

	@Override
	public List<FlowExceptionHandling> getExceptionHandlings(FlowType type,
			String flowId) throws Exception {
		// From here to getFlowObject, each call hands type and id unchanged to the definition view
		// service. The id given to this instance service is what that service receives as its flow
		// id.
		return defViewService.getExceptionHandlings(type,flowId);
	}

	@Override
	public FlowFileTransfer getFileTransfer(FlowType type, String flowId)
			throws Exception {
		return defViewService.getFileTransfer(type,flowId);
	}

	@Override
	public FlowLimit getLimit(FlowType type, String flowId) throws Exception {
		return defViewService.getLimit(type,flowId);
	}

	@Override
	public FlowProcessing getProcessing(FlowType type, String flowId)
			throws Exception {
		return defViewService.getProcessing(type,flowId);
	}

	@Override
	public FlowResource getResource(FlowType type, String flowId)
			throws Exception {
		return defViewService.getResource(type,flowId);
	}

	@Override
	public FlowSubmit getSubmit(FlowType type, String flowId) throws Exception {
		return defViewService.getSubmit(type,flowId);
	}

	public String getDescription(FlowType type,String flowId)throws Exception{
		// The description also comes from the definition view service, not from the instance
		// record found by getInstance.
		return defViewService.getDescription(type, flowId);
	}
	
	public FlowObject getFlowObject(FlowType type, String flowId)throws Exception{
		return defViewService.getFlowObject(type, flowId);
	}

	@Override
	public List<FlowProxyDependency> getProxyDependents(FlowType type,
			String flowId) throws Exception {
		// Unlike the general view service, this method does not look up proxy dependents; callers
		// get null.
		return null;
	}

	@Override
	public FlowExceptionHandling getExceptionHandling(FlowType type,
			String flowId) throws Exception {
		return null;
	}

	@Override
	public FlowTriggerEvent getTriggerEvent(FlowType type, String flowId) throws Exception{
		return null;
	}
	
	@Override
	public FlowAlarmDetail getAlarmDetail(String alarmName) throws Exception{
		return null;
	}
	
	/**
	 * The XML document getters, this one and the overloads further down, return null for all
	 * arguments, including showDependency.
	 */
	public Document getSubViewXMLDocument(FlowType flowType, String defId) throws Exception{
		return null;
	}

	@Override
	public FlowDependency getDependencyGeneralInfo(FlowType type,
			String startFlowId, String endFlowId) throws Exception {
		return null;
	}

	@Override
	public FlowTriggerEvent getTriggerEventDependency(FlowType type,
			String startFlowId, String endFlowId) throws Exception{
		return null;
	}

	@Override
	public List<FlowAlarmDetail> getAlarmDetails() throws Exception {
		return null;
	}

	@Override
	public List<FlowRuntimeAttribute> getDependencyRuntimAttrbutes(
			FlowType type, String startFlowId, String endFlowId)
			throws Exception {
		return null;
	}

	/**
	 * The flow array queries (elements, per-index runtime attributes and per-index histories)
	 * return null for any flow id or index string.
	 */
	@Override
	public List<FlowArrayElement> getFlowArrayElements(FlowType type,
			String flowId) throws Exception {
		return null;
	}

	@Override
	public List<FlowRuntimeAttribute> getFlowArrayRuntimAttrbutes(
			FlowType type, String flowId, String index) throws Exception {
		return null;
	}

	@Override
	public String getLocalVariables(FlowType flowType, String flowId) throws Exception{
		return null;
	}

	@Override
	public List<FlowHistory> getFlowArrayHistories(FlowType type, String flowId,
			String index) throws Exception {
		return null;
	}

	public Document getViewXMLDocument(String flowId) throws Exception{
		return null;
	}
	
	@Override
	public List<FlowInstanceJob> getInstanceJobs(String flowId) throws Exception {
		// No job list is built for an instance; callers get null whatever the flowId.
		return null;
	}

	@Override
	public Document getViewXMLDocument(FlowType type, String flowId, boolean showDependency)
			throws Exception {
		return null;
	}

	@Override
	public FlowCalendarDetail getCalendarDetail(FlowType type,
			String startFlowId, String endFlowId, String calendarName)
			throws Exception {
		return null;
	}

	@Override
	public void doHold(FlowType flowType, String flowId, boolean isAll)
			throws Exception {
		
	}

	@Override
	public void doRelease(FlowType flowType, String flowId, boolean isAll)
			throws Exception {
		
	}

	@Override
	public FlowPreSubmit getPreSubmit(FlowType type, String flowId)
			throws Exception {
		return null;
	}

	@Override
	public void doCompleteManualJob(FlowType type, String flowId, String desc,
			String exitCode) throws Exception {
		
	}

	@Override
	public FlowCompletionAttribute getFlowCompletionAttributes(FlowType flowType,
			String flowId) throws Exception {
		return null;
	}

	@Override
	public FlowDefinition getFlowGeneralInfo(FlowType flowType, String flowId)
			throws Exception {
		return null;
	}

	@Override
	public List<FlowExceptionHandling> getFlowExceptionHandlingList(
			FlowType flowType, String flowId) throws Exception {
		return null;
	}

	/**
	 * Both flags below are false for every input, so any check on them takes its false branch.
	 */
	public boolean isLimitFlowChart() throws Exception {
		return false;
	}

	public boolean isFromOwnFlowDefinition(String flowId) throws Exception {
		return false;
	}

	@Override
	public String getLocalBuildInVariables(FlowType flowType, String flowId)
			throws Exception {
		return null;
	}

	/**
	 * The JFFlowInstance getters here and near the end return null, so code that reads
	 * scheduler-level instance objects gets nothing from this service.
	 */
	@Override
	public JFFlowInstance getJFFlowInstance(String instanceId) throws Exception {
		return null;
	}

	@Override
	public List<FlowRuntimeAttribute> getMainRuntimeAttributes(String flowId)
			throws Exception {
		return null;
	}

	@Override
	public List<FlowHistory> getMainHistories(String flowId) throws Exception {
		return null;
	}

	@Override
	public long getFlowJobId(FlowType type, String flowId) throws Exception {
		// Returns 0 for every type and id. refreshInstanceWithNewDef below also returns 0 without
		// reading jfFlow or instanceId.
		return 0;
	}

	@Override
	public void rerunInstanceWithNewDef(JFFlow jfFlow, String instanceId,
			String variable,boolean isStartingPointsOnly) throws Exception {
		
	}

	@Override
	public int refreshInstanceWithNewDef(JFFlow jfFlow, String instanceId)
			throws Exception {
		return 0;
	}

	@Override
	public void doStartPointInFlowArray(FlowType type, String flowId,
			boolean runExitedElements, String elementsListString,
			String FAElementList) throws Exception {
		
	}

	/**
	 * The diagram update methods leave the passed FlowDiagram untouched. The subflow and
	 * array-element getters after them return null whatever the index, showDependency or
	 * isDebugFlow.
	 */
	@Override
	public void updateSubflowDiagram(FlowDiagram subFlowDiagram, String flowId, boolean isDebugFlow) {
		
	}
	
	@Override
	public void updateFlowArrayElementDiagram(FlowDiagram flowArrayDiagram, String flowId, int arrayIndex, boolean isDebugFlow) {
		
	}

	@Override
	public JFFlowInstance getSubJFFlowInstance(String flowId) throws Exception {
		return null;
	}

	@Override
	public JFFlowInstance getSubflowArrayElementInstance(String flowId,
			int arrayIndex, boolean showDependency){
		return null;
	}

	@Override
	public FlowDiagram getSubflowDiagram(String instanceFlowId, boolean showDependency, boolean isDebugFlow) {
		return null;
	}

	@Override
	public FlowDiagram getSubflowArrayElementDiagram(String wholeFlowId,
			int arrayIndex, boolean showDependency, boolean isDebugFlow) {
		return null;
	}
}
