/*
 * Serves the flow instance view pages. Each action method reads the instance id held in flowId,
 * asks the injected IFlowInstanceService for one part of that instance, stores the result in a
 * field such as instance, versionDataTable, pdDataTable, instViewStr or jsonForm, and returns a
 * result name for the page. Request values and page data pass through the getters and setters, so
 * flowId must be set before any action runs. The detail lookups also need triggerEventId,
 * calendarName or exceptionId. Some actions replace instance with a freshly loaded object, while
 * others only fill one part of the instance the action already holds.
 */
package com.platform.gui.ppm.instance.action;

import com.platform.gui.ppm.common.action.FlowAbstractAction;
import com.platform.gui.ppm.common.model.FlowHistory;
import com.platform.gui.ppm.common.model.FlowProxyDependency;
import com.platform.gui.ppm.common.model.FlowVersion;
import com.platform.gui.ppm.common.util.FlowDataTable;
import com.platform.gui.ppm.common.util.FlowUtil;
import com.platform.gui.ppm.instance.model.FlowInstance;
import com.platform.gui.ppm.instance.service.IFlowInstanceService;
import com.platform.gui.ppm.view.util.FlowFormTableUtil;
import com.platform.gui.ppm.view.util.FlowFusionChartUtil;
import com.platform.gui.ppm.view.util.FlowViewUtil;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Handles all flow instance View UI actions.
 * 
 */
public class FlowInstanceAction extends FlowAbstractAction {
	
	private static final long serialVersionUID = 1L;
	/**
	 * The logger is created per action object for the runtime class, so subclasses log under their
	 * own name.
	 */
	private Logger logger = Logger.getLogger(this.getClass());
	private String flowId;
	/**
	 * Read only by the two summary actions. When true, they return "summary-runtime" instead of
	 * "success".
	 */
	private boolean onlyRunTimeAttrs = false;
	/**
	 * Starts as an empty FlowInstance, so actions that only call a setter on it, such as
	 * toHistories, have an object to fill without a prior load.
	 */
	private FlowInstance instance = new FlowInstance();
	/**
	 * Set through setService. Every action except the plain dialog openers calls it, so it must be
	 * set before those actions run.
	 */
	private IFlowInstanceService service;
	private String flowName;
	// for the JSON of all flow histories
	private List<FlowHistory> flowHistoryJSON;
	
	/**
	 * Holds the decoded description and is set only by toSummary. toSummaryJSON decodes into the
	 * instance itself instead.
	 */
	private String flowAttributeDesc;
	private String instViewStr;
	private FlowDataTable<FlowProxyDependency> pdDataTable;
	private FlowDataTable<FlowVersion> versionDataTable;
	
	/**
	 * such as triggered event name.
	 */
	private String triggerEventId;
	/**
	 * Used only by getCalendarDetail, together with flowId and triggerEventId, to pick which
	 * calendar to show.
	 */
	private String calendarName;
	/**
	 * Used only by getExceptionHandling to choose one handler of the instance named by flowId.
	 */
	private String exceptionId;
	
	
	public String toInstance() throws Exception {
		return "success";
	}

	/**
	 * Loads the full instance, then replaces its trigger events with the service's triggering
	 * events. It also builds the version and proxy dependent tables that the page reads.
	 */
	public String toSummary() throws Exception {
		
		if (logger.isDebugEnabled()) {
			logger.debug("Go to flow instance summary page with instance id: " + flowId);
		}
		
		instance = service.getInstance(flowId);
		instance.setTriggerEvents(service.getTriggeringEvents(flowId));

		// The decoded text goes to flowAttributeDesc, and the instance keeps its raw description.
		flowAttributeDesc = FlowUtil.decodeDesc(instance.getDesc());
		versionDataTable = FlowUtil.transferVersions(instance.getVersions());
		pdDataTable = FlowUtil.transferProxyDependents(instance.getProxyDependents());
		
		if (onlyRunTimeAttrs ) {
			return "summary-runtime";
		}
		return "success";
	}
	
	/**
	 * Does the same loading as toSummary, but writes the decoded description back into the
	 * instance. Consumers of the serialised instance therefore get readable text, and
	 * flowAttributeDesc is not touched.
	 */
	public String toSummaryJSON() throws Exception {
		
		if (logger.isDebugEnabled()) {
			logger.debug("Go to flow instance summary page with instance id: " + flowId);
		}
		
		instance = service.getInstance(flowId);
		instance.setTriggerEvents(service.getTriggeringEvents(flowId));
		instance.setDesc(FlowUtil.decodeDesc(instance.getDesc()));
		
		versionDataTable = FlowUtil.transferVersions(instance.getVersions());
		pdDataTable = FlowUtil.transferProxyDependents(instance.getProxyDependents());
		
		if (onlyRunTimeAttrs ) {
			return "summary-runtime";
		}
		return "success";
	}

	public String toChartView() throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Go to flow instance chart view page with instance id: " + flowId);
		}
		
		// The service returns an XML document, which is turned into a string for the chart
		// component to read from instViewStr.
		instViewStr = FlowFusionChartUtil.toXMLStr(service.getViewXMLDocument(flowId));
		return "success";
	}

	public String toGeneralInfo() throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Go to flow instance general information page with instance id: " + flowId);
		}
		
		// The description is left exactly as the service returned it, without decoding. The
		// flowAttributeDesc field keeps whatever value it had before.
		instance = service.getGeneralInfo(flowId);
		String flowAttributeDesc = instance.getDesc();
		instance.setDesc(flowAttributeDesc);
		return "success";
	}
	
	public String toExceptionHandlings() throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Go to flow instance exceptinon handlings page with instance id: " + flowId);
		}
	
		// Fills only the exception list of the current instance and does not reload the instance's
		// general information first.
		instance.setExceptions(service.getExceptionHandlings(flowId));
		return "success";
	}
	
	public String toHistories() throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Go to flow instance histories page with instance id: " + flowId);
		}
		
		instance.setHistories(service.getHistories(flowId));
		return "success";
	}
	
	/**
	 * Histories are fetched twice. One list goes into the instance and the other into
	 * flowHistoryJSON, which is exposed through its own getter.
	 */
	public String toHistoriesJSON() throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Go to flow instance histories page with instance id: " + flowId);
		}
		
		instance.setHistories(service.getHistories(flowId));
		flowHistoryJSON = service.getHistories(flowId);
		return "success";
	}

	public String toCompletionAttributes() throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Go to flow instance completiong attributes page with instance id: " + flowId);
		}
		
		instance.setCompletionAttributes(service.getCompletionAttributes(flowId));
		return "success";
	}
	
	public String toRuntimeAttributes() throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Go to flow instance runtime attributes page with instance id: " + flowId);
		}
			
		// The instance is reloaded before the runtime attributes are added, so the page has the
		// general information as well as the attributes.
		instance = service.getGeneralInfo(flowId);
		instance.setRunTimeAttributes(service.getRuntimAttrbutes(flowId));
		return "success";
	}
	
	public String toProxyDependents() throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Go to flow instance proxy dependents page with instance id: " + flowId);
		}
		
		instance = service.getGeneralInfo(flowId);
		instance.setProxyDependents(service.getProxyDependents(flowId));
		
		// The table is built from the list just stored, so its contents match
		// instance.getProxyDependents().
		pdDataTable = FlowUtil.transferProxyDependents(instance.getProxyDependents());
		return "success";
	}
	
	public String toVersions() throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Go to flow instance version page with instance id: " + flowId);
		}
		
		// Reloads the general information, adds the version list to the instance and builds the
		// version table from that same list.
		instance = service.getGeneralInfo(flowId);
		instance.setVersions(service.getVersions(flowId));
		versionDataTable = FlowUtil.transferVersions(instance.getVersions());
		return "success";
	}
	
	/**
	 * set triggering events of a flow instance.
	 * 
	 * @return String
	 * @throws Exception
	 */
	public String toTriggeringEvents() throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Go to flow instance triggering events page with instance id: " + flowId);
		}
		
		// Calls getTriggerEvents on the service, while the summary actions call
		// getTriggeringEvents. Either result overwrites the trigger events already held in the
		// instance.
		instance.setTriggerEvents(service.getTriggerEvents(flowId));
		return "success";
	}
	
	/**
	 * Start dialog of viewing trigger event
	 * 
	 * @return String
	 * @throws Exception
	 */
	public String toTriggerEvent() throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Go to flow instance trigger events page with instance id: " + flowId);
		}
		
		return "success";
	}
	
	/**
	 * set trigger event need to be viewed
	 * 
	 * @return String
	 * @throws Exception
	 */
	public String getTriggerEvent() throws Exception {
		// Only logs. The event is chosen by triggerEventId, which must be set before this runs.
		if (logger.isDebugEnabled()) {
			logger.debug("Get flow instance triggering events page with instance id: " + flowId);
		}
		
		// Any failure, whether in the lookup or in the JSON conversion, is caught here. The method
		// still returns "success", so the error reaches the page through jsonForm, which is
		// inherited from the parent action.
		try {
			jsonForm = FlowFormTableUtil.transferTriggerEventToJson(service.getTriggerEvent(flowId, triggerEventId));
		} catch (Exception e) {
			FlowFormTableUtil.printExceptionMessage(jsonForm, e);
		}
		
		return "success";
	}
	
	/**
	 * Start dialog of viewing calendar event
	 * 
	 * @return String
	 * @throws Exception
	 */
	public String toCalendarDetail() throws Exception {
		return "success";
	}
	
	/**
	 * set calendar event need to be viewed
	 * 
	 * @return String
	 * @throws Exception
	 */
	public String getCalendarDetail() throws Exception {
		// Needs flowId, triggerEventId and calendarName to be set. A failure is handed to the same
		// exception printer as getTriggerEvent rather than thrown.
		try {
			jsonForm = FlowViewUtil.transferCalendarDetailToJson(service.getCalendarDetail(flowId, triggerEventId, calendarName));
		} catch (Exception e) {
			FlowFormTableUtil.printExceptionMessage(jsonForm, e);
		}
		
		return "success";
	}
	
	/**
	 * display exception handling dialog in instance view
	 * 
	 * @return String
	 * @throws Exception
	 */
	public String toExceptionHandling() throws Exception {
		return "success";
	}
	
	/**
	 * get exception handling by id in instance view
	 * 
	 * @return String
	 * @throws Exception
	 */
	public String getExceptionHandling() throws Exception {
		try {
			// Passes this action to the converter along with the handler found for flowId and
			// exceptionId. An exception is reported through jsonForm like the other detail
			// lookups.
			jsonForm = FlowFormTableUtil.transferExceptionHandlerToJson(this, service.getExceptionHandling(flowId, exceptionId));
		} catch (Exception e) {
			FlowFormTableUtil.printExceptionMessage(jsonForm, e);
		}
		
		return "success";
	}
	
	
	// ---------------------- Getters and Setters ---------------------

	public List<FlowHistory> getFlowHistoryJSON() {
		return flowHistoryJSON;
	}

	public void setFlowHistoryJSON(List<FlowHistory> flowHistoryJSON) {
		this.flowHistoryJSON = flowHistoryJSON;
	}

	public String getCalendarName() {
		return calendarName;
	}

	public void setCalendarName(String calendarName) {
		this.calendarName = calendarName;
	}

	public String getTriggerEventId() {
		return triggerEventId;
	}
	
	public void setTriggerEventId(String triggerEventId) {
		this.triggerEventId = triggerEventId;
	}
	
	public String getExceptionId() {
		return exceptionId;
	}
	
	public void setExceptionId(String exceptionId) {
		this.exceptionId = exceptionId;
	}
	
	public FlowDataTable<FlowProxyDependency> getPdDataTable() {
		return pdDataTable;
	}


	public void setPdDataTable(FlowDataTable<FlowProxyDependency> pdDataTable) {
		this.pdDataTable = pdDataTable;
	}


	@Override
	public String getFlowId() {
		return flowId;
	}
	

	@Override
	public void setFlowId(String flowId) {
		this.flowId = flowId;
	}


	public String getFlowAttributeDesc() {
		return flowAttributeDesc;
	}

	public void setFlowAttributeDesc(String flowAttributeDesc) {
		this.flowAttributeDesc = flowAttributeDesc;
	}

	/**
	 * Uses a get prefix on a boolean, which is the name that property binding looks for when it
	 * reads onlyRunTimeAttrs.
	 */
	public boolean getOnlyRunTimeAttrs() {
		return onlyRunTimeAttrs;
	}
	
	public void setOnlyRunTimeAttrs(boolean onlyRunTimeAttrs) {
		this.onlyRunTimeAttrs = onlyRunTimeAttrs;
	}
	
	public FlowInstance getInstance() {
		return instance;
	}

	public void setInstance(FlowInstance instance) {
		this.instance = instance;
	}

	public IFlowInstanceService getService() {
		return service;
	}

	public void setService(IFlowInstanceService service) {
		this.service = service;
	}

	public FlowDataTable<FlowVersion> getVersionDataTable() {
		return versionDataTable;
	}

	public void setVersionDataTable(FlowDataTable<FlowVersion> versionDataTable) {
		this.versionDataTable = versionDataTable;
	}

	public String getInstViewStr() {
		return instViewStr;
	}

	public void setInstViewStr(String instViewStr) {
		this.instViewStr = instViewStr;
	}

	@Override
	public String getFlowName() {
		return flowName;
	}

	@Override
	public void setFlowName(String flowName) {
		this.flowName = flowName;
	}
}
