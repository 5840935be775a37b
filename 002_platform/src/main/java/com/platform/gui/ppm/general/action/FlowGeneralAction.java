package com.platform.gui.ppm.general.action;

import com.platform.gui.ppm.common.action.PPMActionSupport;
import com.platform.gui.ppm.common.model.job.FlowManualJob;
import com.platform.gui.ppm.common.util.FlowDataTable;
import com.platform.gui.ppm.general.model.FlowAlarmHistory;
import com.platform.gui.ppm.general.model.FlowGeneralInfo;
import com.platform.gui.ppm.general.model.FlowGlobalVariable;
import com.platform.gui.ppm.general.model.FlowManagerServer;
import com.platform.gui.ppm.general.service.IFlowGeneralService;
import com.platform.gui.ppm.general.util.FlowGeneralUtil;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;

import org.apache.log4j.Logger;

/**
 * The action of the flow general.
 */
public class FlowGeneralAction extends PPMActionSupport {

	/**
	 * Action for the flow general pages: summary, manual jobs, alarm histories, manager server and
	 * global variables. Table fields are filled by the to and get methods for the view to read.
	 */
	private static final long serialVersionUID = 1L;
	private Logger logger = Logger.getLogger(this.getClass());

	/**
	 * Injected through setService; every data method dereferences it without a null check.
	 */
	private IFlowGeneralService service;

	// The flow summary information
	private FlowGeneralInfo flowGeneralInfo = new FlowGeneralInfo();
	private FlowDataTable<FlowManualJob> jobDataTable;
	private String flowId;
	private String desc;
	private String exitCode;
	private FlowDataTable<FlowAlarmHistory> hisDataTable;
	private FlowDataTable<FlowGlobalVariable> variableDataTable;
	private FlowManagerServer server;
	private String variable;

	public FlowGeneralAction() {

	}

	/**
	 * Goes to the flow general page.
	 *
	 * @return the navigation rule
	 */
	public String toGeneral() {
		return "success";
	}

	/**
	 * Goes to the flow summary page.
	 *
	 * @return the navigation rule
	 */
	public String toSummary() throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Go to flow summary page...");
		}

		// Both the summary and the variable table are loaded here, so a failure in either makes
		// the whole page request throw.
		flowGeneralInfo.setSummary(service.getSummary());
		variableDataTable = FlowGeneralUtil.transferGlobalVariable(service.getGlobalVariable());

		return "success";
	}

	/**
	 * Goes to the flow manual jobs page.
	 *
	 * @return the navigation rule
	 */
	public String toManualJobs() throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Go to flow manual jobs page...");
		}
		jobDataTable = FlowGeneralUtil.transferManualJobs(service.getManualJobs());
		return "success";
	}

	/**
	 * Gets the manual jobs.
	 *
	 * @return the navigation rule
	 */
	public String getManualJobs() throws Exception {
		// Fills the same job table as toManualJobs but logs nothing, for callers that need only
		// the data refresh.
		jobDataTable = FlowGeneralUtil.transferManualJobs(service.getManualJobs());
		return "success";
	}

	public String doManualJob() {
		return "success";
	}

	/**
	 * Completes the selected manual job
	 *
	 * @return the navigation rule
	 * @throws Exception
	 */
	public String doCompleteManualJob() throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Ajax invokes. Do complete manual jobs...");
		}
		// Service failures are collected as messages and printed to the response, not thrown, so
		// the Ajax caller still gets a reply.
		try {
			service.completeManualJob(flowId, desc, exitCode);
		} catch (Exception e) {
			exceptionMessages.add(e.getMessage());
		}

		printExceptionMessage();

		// none tells the framework that the response was already written by printExceptionMessage.
		return "none";
	}

	/**
	 * Goes to the flow alarm histories page.
	 *
	 * @return the navigation rule
	 * @throws Exception
	 */
	public String toAlarmHistories() throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Go to flow alarm histories page...");
		}
		hisDataTable = FlowGeneralUtil.transferAlarmHistories(service.getAlarmHistories());
		return "success";
	}

	/**
	 * Gets the alarm histories.
	 *
	 * @return the navigation rule
	 * @throws Exception
	 */
	public String getAlarmHistories() throws Exception {
		hisDataTable = FlowGeneralUtil.transferAlarmHistories(service.getAlarmHistories());
		return "success";
	}

	/**
	 * Goes to the flow alarm tasks page.
	 *
	 * @return the navigation rule
	 */
	public String toAlarmTasks() {
		return "success";
	}

	/**
	 * Changes the manager server.
	 *
	 * @return the navigation rule
	 * @throws Exception
	 */
	public String doChangeServer() throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Ajax invokes. Do flow change server...");
		}
		try {
			// The server comes from request binding through setServer and is passed on unchecked.
			service.changeManagerServer(server);
		} catch (Exception e) {
			exceptionMessages.add(e.getMessage());
		}
		printExceptionMessage();

		return "none";
	}

	/**
	 * Goes to the flow set variables page.
	 *
	 * @return the navigation rule
	 */
	public String toSetVariables() {
		return "success";
	}

	/**
	 * Sets variables
	 * @return response
	 * @throws Exception the exception
	 */
	public String doSetVariables() throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Ajax invokes. Do the flow set variables...");
		}

		try {
			// The variable text is trimmed before URL decoding, and both steps run inside the try,
			// so a decoding error is reported like a service error.
			String inputVariableTrimmed = getTrimmedInputVariable(variable);
			// The request sends the text URL encoded as UTF-8, so it is decoded here before
			// reaching the service.
			service.setGlobalVariables(URLDecoder.decode(inputVariableTrimmed, "utf-8"));
		} catch (Exception e) {
			exceptionMessages.add(e.getMessage());
			logger.error("Exception occurred in setting the global variables: ", e);
		}
		printExceptionMessage();

		return "none";
	}

	/**
	 * Gets global variables
	 * @return response
	 * @throws Exception the exception
	 */
	public String getVariables() throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Get the flow variables...");
		}
		String globalVariables = service.getGlobalVariables();
		logger.info("The global variables: " + globalVariables);
		// Calls the service a second time instead of reusing globalVariables, and encodes with the
		// platform default charset.
		inputStream = new ByteArrayInputStream(service.getGlobalVariables().getBytes());

		return "success";
	}

	/**
	 * Gets variables
	 * @return response
	 * @throws Exception  the exception
	 */
	public String getVariablesJson() throws Exception {
		// JSON view of the same variables as toSummary, without the summary.
		variableDataTable = FlowGeneralUtil.transferGlobalVariable(service.getGlobalVariable());
		return "success";
	}

	public IFlowGeneralService getService() {
		return service;
	}

	public void setService(IFlowGeneralService service) {
		this.service = service;
	}

	public FlowGeneralInfo getFlowGeneralInfo() {
		return flowGeneralInfo;
	}

	public void setFlowGeneralInfo(FlowGeneralInfo flowGeneralInfo) {
		this.flowGeneralInfo = flowGeneralInfo;
	}

	public FlowDataTable<FlowManualJob> getJobDataTable() {
		return jobDataTable;
	}

	public void setJobDataTable(FlowDataTable<FlowManualJob> jobDataTable) {
		this.jobDataTable = jobDataTable;
	}

	public FlowDataTable<FlowAlarmHistory> getHisDataTable() {
		return hisDataTable;
	}

	public void setHisDataTable(FlowDataTable<FlowAlarmHistory> hisDataTable) {
		this.hisDataTable = hisDataTable;
	}

	public String getFlowId() {
		return flowId;
	}

	public void setFlowId(String flowId) {
		this.flowId = flowId;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getExitCode() {
		return exitCode;
	}

	public void setExitCode(String exitCode) {
		this.exitCode = exitCode;
	}

	public FlowManagerServer getServer() {
		return server;
	}

	public String getVariable() {
		return variable;
	}

	public void setVariable(String variable) {
		this.variable = variable;
	}

	public void setServer(FlowManagerServer server) {
		this.server = server;
	}

	public FlowDataTable<FlowGlobalVariable> getVariableDataTable() {
		return variableDataTable;
	}

	public void setVariableDataTable(
			FlowDataTable<FlowGlobalVariable> variableDataTable) {
		this.variableDataTable = variableDataTable;
	}

}
