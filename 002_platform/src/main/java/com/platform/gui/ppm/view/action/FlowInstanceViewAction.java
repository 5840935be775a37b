/*
 * Serves the pages and Ajax calls that view and control running flow instances, using the fields
 * bound from each request (flowType, flowId, instanceId, subflowId, arrayIndex and others) as its
 * inputs. Page methods return SUCCESS after loading data into fields for the view to render, and
 * Ajax methods return NONE after writing a JSON Result into inputStream, which becomes the
 * response body. Chart and debug methods keep FlowDiagram objects in the HTTP session under flow
 * id strings, and later calls such as refreshInstance, expand and the rerun methods read them back
 * under the same key. The page-opening method must therefore run before those calls. Flow array
 * and sub-flow navigation temporarily rewrite subflowId, flowId, arrayIndex and wholeFlowId,
 * because the inherited findCurrentFlowDiagram works from those fields.
 */
package com.platform.gui.ppm.view.action;

import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.LSFJobFlow.api.JFFlowInstance;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.service.UserService;
import com.platform.gui.pac.alert.entity.AlertEntity;
import com.platform.gui.pac.alert.util.AlertUtil;
import com.platform.gui.pac.category.service.CategoryFlowDefinitionService;
import com.platform.gui.pac.notification.service.NotificationPolicyService;
import com.platform.gui.pac.notification.util.NotificationPolicyUtil;
import com.platform.gui.ppm.common.action.FlowAbstractAction;
import com.platform.gui.ppm.common.exception.PPMServiceException;
import com.platform.gui.ppm.common.model.FlowControlMessage;
import com.platform.gui.ppm.common.model.FlowHistory;
import com.platform.gui.ppm.common.model.flow.FlowDynamicSubFlow;
import com.platform.gui.ppm.common.service.IFlowContextService;
import com.platform.gui.ppm.common.util.FlowDataTable;
import com.platform.gui.ppm.common.util.FlowFormRecord;
import com.platform.gui.ppm.definition.model.FlowDefinition;
import com.platform.gui.ppm.editor.model.FlowDiagram;
import com.platform.gui.ppm.editor.model.Result;
import com.platform.gui.ppm.editor.service.IEditorFlowDefinitionService;
import com.platform.gui.ppm.editor.util.EditorCommonUtil;
import com.platform.gui.ppm.instance.model.FlowArrayElement;
import com.platform.gui.ppm.instance.model.FlowInstance;
import com.platform.gui.ppm.instance.model.FlowInstanceJob;
import com.platform.gui.ppm.instance.service.IFlowInstanceService;
import com.platform.gui.ppm.instance.util.FlowInstanceUtil;
import com.platform.gui.ppm.view.service.IFlowInstanceViewService;
import com.platform.gui.ppm.view.util.FlowFormTableUtil;
import com.platform.gui.ppm.view.util.FlowInstChartUtil;
import com.platform.gui.ppm.view.util.FlowInstanceViewUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class FlowInstanceViewAction extends FlowAbstractAction {

    private static final long serialVersionUID = 1L;
	/**
	 * Draft flow files are read from here as ROOT_PATH + owner + "/saved/" + name + ".xml"; the
	 * value is fixed once, when the class loads, from the GUI work directory.
	 */
	private static String ROOT_PATH = GuiHelper.getInstance().getGuiWorkDir() + File.separator + "pm_data" + File.separator + "flow_drafts" + File.separator;
	/**
	 * Second location with the same layout, built from the PMC_TOP environment variable;
	 * toResumeDebugFlowChart only looks here when the file under ROOT_PATH does not exist.
	 */
	private static String PREV_ROOT_PATH = System.getenv("PMC_TOP") + File.separator + "pm_data" + File.separator + "flow_drafts" + File.separator;

    private Logger logger = Logger.getLogger(this.getClass());

    private IFlowInstanceViewService service;
    private IFlowInstanceService instanceService;

    /**
     * Kept as a string; toResumeDebugFlowChart keeps "false" (in any letter case) and turns any
     * other value, null included, into "true".
     */
    private String synchronised;

	private CategoryFlowDefinitionService categoryDefinitionService;
    private IEditorFlowDefinitionService definitionService;
	private UserService userService;
    private NotificationPolicyService notificationPolicyService;

    /**
     * JSON of the diagram that the chart pages render; set by toFlowChart and
     * toResumeDebugFlowChart.
     */
    private String flowDiagramJSONStr;
    private String lastSavedTime;
    private String serverStatus;
    private boolean submissionFormEnable;
    private boolean otherBatchJobEnabled;
    /**
     * Help link prefix taken from the HELP_URL_PREFIX setting, with "/help" used when that setting
     * is blank.
     */
    private String helpPrefix;
    /**
     * Also parsed with Long.parseLong when a rerun registers a notification policy, so it must be
     * numeric there.
     */
    private String instanceId;
    // rerun with var
    private String variable;

    // rerun starting points only
    private boolean startingPointsOnly;
    /**
     * Filled by toFlowChart with the state text of the loaded instance.
     */
    private String instanceState;

	/**
	 * Only doKill and doRun create a new message; every other method leaves whatever this field
	 * already holds.
	 */
	private FlowControlMessage flowMessage;

    /**
     * Response body for every method that returns NONE; the JSON is turned into bytes with the
     * platform default charset.
     */
    private InputStream inputStream;

    public String getInstanceState() {
        return instanceState;
    }

    public void setInstanceState(String instanceState) {
        this.instanceState = instanceState;
    }

    public String getVariable() {
		return variable;
	}

	public void setVariable(String variable) {
		this.variable = variable;
	}

	// start & end flow ids
    private String startFlowId;
    private String endFlowId;

    /**
     * Acts on the range between startFlowId and endFlowId instead of flowId, and reports the
     * outcome as a SUCCESS or FAILED Result whose message is the exception text.
     */
    public String doCompleteDependency() {
		if (logger.isDebugEnabled()) {
            logger.debug("Get flow instance complete dependency page with startFlowId: " + startFlowId + ", endFlowId: " + endFlowId);
        }
        try {
            service.doCompleteDependency(flowType, startFlowId, endFlowId);
            inputStream =new ByteArrayInputStream(new Result(Result.SUCCESS,"SUCCESS").toJSONString().getBytes());
        }
        catch (Exception e) {
                    String msg = e.getMessage();
					inputStream = new ByteArrayInputStream(new Result(Result.FAILED, msg).toJSONString().getBytes());
            logger.error("Failed to get the complete dependency.... Retrun " + e.getMessage(), e);
        }
        // NONE tells the framework that the response is the inputStream content, not a rendered
        // page.
        return NONE;
	}

	/**
	 * Only opens the page; the start point itself is applied later by doStartPoint.
	 */
	public String toStartPoint() {
        if (logger.isDebugEnabled()) {
            logger.debug("Go to flow instance item's start p page");
        }
        return SUCCESS;
    }

	public String toStartPointInFlowArray() {
        if (logger.isDebugEnabled()) {
            logger.debug("Go to flow instance item's in flow array start page in");
        }
        return SUCCESS;
    }

    /**
     * START */

    private Boolean isInAllElements = false;
    /**
     * Both flags start false, so a request that omits them gives the service false and not null.
     */
    private Boolean runExitedElements = false;

    /**
     * Passed to the service as raw strings; the service decides how to parse them.
     */
    String elementsListString, FAElementList;

	/**
	 * Passes both element flags and the element list to the service; the exception text becomes
	 * the FAILED message.
	 */
	public String doStartPoint() {
			if (logger.isDebugEnabled()) {
				logger.debug("Ajax invokes. Do flow instance start point with flowType: " + flowType + ", flowId: " + flowId + ", isInAllElements:" + this.isInAllElements);
			}
			try {
                service.doStartPoint(flowType, flowId, this.isInAllElements, this.runExitedElements, elementsListString);
                inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS,"SUCCESS").toJSONString().getBytes());
			}
			catch (Exception e) {
				logger.error("Failed to do the start point.... Retrun " + e.getMessage(), e);
				String msg = e.getMessage();
				inputStream = new ByteArrayInputStream(new Result(Result.FAILED ,msg).toJSONString().getBytes());
			}
			return NONE;
    }

    /**
     * Works like doStartPoint but sends FAElementList in place of isInAllElements, which here
     * appears only in the debug log.
     */
    public String doStartPointInFlowArray() {
        if (logger.isDebugEnabled()) {
            logger.debug("Do flow instance start point with flowType in flow array: " + flowType + ", flowId: " + flowId + ", isInAllElements:" + this.isInAllElements);
        }
        try {
            service.doStartPointInFlowArray(flowType, flowId, this.runExitedElements, elementsListString, FAElementList);
            inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS,"SUCCESS").toJSONString().getBytes());
        }
        catch (Exception e) {
                    logger.error("Failed to do the start point.... Retrun " + e.getMessage(), e);
                    String msg = e.getMessage();
                    inputStream = new ByteArrayInputStream(new Result(Result.FAILED ,msg).toJSONString().getBytes());
        }
        return NONE;
    }

	/** stop and kill */
    public String doKill() {
		// Made before the try so that the success or error text can be stored on it in either
		// branch.
		flowMessage = new FlowControlMessage();
		if (logger.isDebugEnabled()) {
            logger.debug("Ajax invokes. Do flow instance kill operation with flowType: " + flowType + ", flowId: " + flowId);
        }
        try {
            service.doKill(flowType, flowId);
            inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS,"SUCCESS").toJSONString().getBytes());
			// flowMessage carries the same outcome as the JSON stream, for callers that read the
			// field.
			flowMessage.setSuccessMessage("success");
        }
        catch (Exception e) {
            logger.error("Failed to do the kill operation.... Retrun " + e.getMessage(), e);
                    String msg = e.getMessage();
					inputStream = new ByteArrayInputStream(new Result(Result.FAILED, msg).toJSONString().getBytes());
			flowMessage.setErrorMessage(msg);
        }
        return NONE;
    }

	/** histories */
    public String toHistories() {
        if (logger.isDebugEnabled()) {
            logger.debug("Go to flow instance histories....");
        }
        return SUCCESS;
    }

	/**
	 * When the service fails, historyDataTable keeps its earlier value (null unless set) and the
	 * page still renders, because SUCCESS is returned either way.
	 */
	public String getInstanceHistories() {
        if (logger.isDebugEnabled()) {
            logger.debug("Get flow instance histories with flowType: " + flowType + ", flowId: " + flowId);
        }
        try {
        	this.historyDataTable = FlowFormTableUtil.transferToHistoriesDataTable(service.getHistories(flowType, flowId));
        }
        catch (Exception e) {
            logger.error("Failed to get the histories.... Retrun " + e.getMessage(), e);
        }
        return SUCCESS;
    }

    /**
     * Stays 0 until a service call sets it, and keeps its old value when that call fails.
     */
    long jobId;
    /**
     * Same service call as getJobData; the two differ only in log text and so in which result
     * mapping uses them.
     */
    public String getJobDetail() {
        if (logger.isDebugEnabled()) {
            logger.debug("Get flow instance job detail with flowType: " + flowType + ", flowId: " + flowId);
        }
        try {
            this.jobId = service.getFlowJobId(flowType, flowId);
        }
        catch (Exception e) {
            logger.error("Failed to get the job detail.... Retrun " + e.getMessage(), e);
        }
        return SUCCESS;
    }

    public String getFlowDetail() {
        if (logger.isDebugEnabled()) {
            logger.debug("Get flow instance detail with flowId: " + flowId);
        }
        return SUCCESS;
    }

	public String getJobData() {
        if (logger.isDebugEnabled()) {
            logger.debug("Get flow instance job detail with flowType: " + flowType + ", flowId: " + flowId);
        }
        try {
            this.jobId = service.getFlowJobId(flowType, flowId);
        }

        catch (Exception e) {
            logger.error("Failed to get the job data.... Retrun " + e.getMessage(), e);
        }
        return SUCCESS;
    }

	/**
	 * Looks up the main flow by flowId alone, with no flowType.
	 */
	public String getMainHistories() {
        if (logger.isDebugEnabled()) {
            logger.debug("Get main flow's history page with flowId: " + flowId);
        }
        try {
            this.historyDataTable = FlowFormTableUtil.transferToHistoriesDataTable(service.getMainHistories(flowId));
        }
        catch (Exception e) {
            logger.error("Failed to get main flow's history with flowId: " + flowId + ". Return " + e.getMessage(), e);
        }
        return SUCCESS;
    }

    /** runtime attributes */

	public String toRuntimeAttributes() {
		if (logger.isDebugEnabled()) {
            logger.debug("Go to flow instance runtime attributes....");
        }
		return SUCCESS;
	}

	/**
	 * The util receives this action as well as the attributes; when the service throws,
	 * inputStream is not written and SUCCESS is still returned.
	 */
	public String getRuntimeAttributes() {
        if (logger.isDebugEnabled()) {
            logger.debug("Get flow instance runtime attributes with flowType: " + flowType + ", flowId: " + flowId);
        }
        try {
        	String runTimeStr = FlowFormTableUtil.transferRuntimesAttributesToJSONStr(flowType, this,service.getRuntimAttrbutes(flowType, flowId));
            inputStream = new ByteArrayInputStream(runTimeStr.getBytes());
        }
        catch (Exception e) {
            logger.error("Failed to get runtime attributes.... Retrun " + e.getMessage(), e);
        }
        return SUCCESS;
    }

    /** vars */
    public String getLocalBuiltInVariables() {
        if (logger.isDebugEnabled()) {
            logger.debug("Ajax invokes. Get flow instance local built in variables.... with flowType : " + flowType + ", flowId: " + flowId);
        }
        try {
            String variables = service.getLocalBuildInVariables(flowType, flowId);
            inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS,variables).toJSONString().getBytes());
        }
        catch (Exception e) {
            inputStream = new ByteArrayInputStream(new Result(Result.FAILED,e.getMessage()).toJSONString().getBytes());
            logger.error( "Failed to get one flow's built-in variables by flowId: " + flowId + ". Return " + e.getMessage(), e);
        }
        return  NONE;
    }
    public String getAllLocalVariables() {
        if (logger.isDebugEnabled()) {
            logger.debug("Ajax invokes. Get all flow instance local variables.... with flowType : " + flowType + ", flowId: " + flowId);
        }
        try {
            String variables = service.getLocalVariables(flowType, flowId);
            inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS,variables).toJSONString().getBytes());
        }
        catch (Exception e) {
            inputStream = new ByteArrayInputStream(new Result(Result.FAILED,e.getMessage()).toJSONString().getBytes());
            logger.error( "Failed to get one flow's all variables by flowId: " + flowId + ". Return " + e.getMessage(), e);
        }
        return  NONE;
    }
    /**
     * The boolean from the service becomes the message "true" or "false" of a SUCCESS Result, so a
     * caller must read the message to learn whether the set took effect; FAILED is sent only on an
     * exception.
     */
    public String doSetLocalVariables()  {
        if (logger.isDebugEnabled()) {
            logger.debug("Ajax invokes. Do set local variables.... with flowType : " + flowType + ", flowId: " + flowId + ", variable: "+ variable);
        }
        try {
            boolean isSuccess = service.setVariable(flowType, flowId, variable);
            inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS,String.valueOf(isSuccess)).toJSONString().getBytes());
        }
        catch (Exception e) {
            inputStream = new ByteArrayInputStream(new Result(Result.FAILED,e.getMessage()).toJSONString().getBytes());
            logger.error("Failed to set local variables by flowType : " + flowType + ", flowId: " + flowId + ", variable: "+ variable + ". Return " + e.getMessage(), e);
        }
        return  NONE;
    }

    // attributes pages
    protected List<FlowDataTable<FlowFormRecord>> rtAttrDataTableList;
    /**
     * Filled only by getInstanceDepRuntimeAttributes.
     */
    protected List<FlowDataTable<FlowFormRecord>> depRTAttrDataTableList;

    public String getMainRuntimeAttributes() {

		if (logger.isDebugEnabled()) {
            logger.debug("Get main flow's runtime attributes page with flowId: " + flowId);
        }
        try {
        	// A null flowType is passed because the main flow is looked up by flowId alone.
        	rtAttrDataTableList = FlowInstanceViewUtil.transferRuntimeAttributes(null, service.getMainRuntimeAttributes(flowId));
        }
        catch (Exception e) {
            logger.error("Failed to get runtime attributes with flowId: " + flowId + ". Return " + e.getMessage(), e);
        }
		return SUCCESS;
	}

	public String getInstanceRuntimeAttributes() {

		if (logger.isDebugEnabled()) {
            logger.debug("Get flow instance item's runtime attributes page with flowId: " + flowId +", flowType: " + flowType);
        }
        try {

        	rtAttrDataTableList = FlowInstanceViewUtil.transferRuntimeAttributes(flowType, service.getRuntimAttrbutes(flowType, flowId));
        }
        catch (Exception e) {
            logger.error("Failed to get runtime attributes with flowType: " + flowType + ", flowId: " + flowId +". Return " + e.getMessage(), e);
        }
		return SUCCESS;
	}

    // Dependency page
	public String getDependencyRuntimeAttributes() {

        if (logger.isDebugEnabled()) {
            logger.debug("Get flow instance dependency runtime attributes with flowType: " + flowType + ", flowId: " + flowId);
        }
        try {
            String runTimeStr = FlowFormTableUtil.transferRuntimesAttributesToJSONStr(flowType, this,service.getDependencyRuntimAttrbutes(flowType, startFlowId, endFlowId));
            inputStream = new ByteArrayInputStream(runTimeStr.getBytes());
        }
        catch (Exception e) {
            logger.error("Failed to get dependency runtime attributes.... Retrun " + e.getMessage(), e);
        }
        return SUCCESS;
    }
	public String getInstanceDepRuntimeAttributes() {

        if (logger.isDebugEnabled()) {
            logger.debug("Get flow instance dependency runtime attributes with flowType: " + flowType + ", startFlowId: " + startFlowId + ", endFlowId: " + endFlowId);
        }
        try {
            // Uses the same dependency range as getDependencyRuntimeAttributes but fills a table
            // list for a page instead of the stream.
            depRTAttrDataTableList = FlowInstanceViewUtil.transferRuntimeAttributes(flowType, service.getDependencyRuntimAttrbutes(flowType, startFlowId, endFlowId));
        }
        catch (Exception e) {
            logger.error("Failed to get dependency runtime attributes.... Retrun " + e.getMessage(), e);
        }
        return SUCCESS;
    }

    /** variables */
    public String toFlowVars() {
        return SUCCESS;
    }

    /** complete manual job */
    public String toCompleteManualJob() {
        if (logger.isDebugEnabled()) {
            logger.debug("Go to flow instance complete manual job....");
        }
        return SUCCESS;
    }

    /**
     * Bound from the request and passed as they are to doCompleteManualJob; nothing here checks
     * that exitCode is a number.
     */
    private String desc;
    private String exitCode;

    public String doCompleteManualJob() {
		if (logger.isDebugEnabled()) {
            logger.debug("Ajax invokes.Do flow instance complete manual job.... with flowType : " + flowType + ", flowId: " + flowId);
        }
        try {
            service.doCompleteManualJob(flowType, flowId, desc, exitCode);
            inputStream =new ByteArrayInputStream(new Result(Result.SUCCESS,"SUCCESS").toJSONString().getBytes());
        }
        catch (Exception e) {
                    String msg = e.getMessage();
					inputStream = new ByteArrayInputStream(new Result(Result.FAILED, msg).toJSONString().getBytes());
            logger.error("Failed to do complete manual job.... Retrun " + e.getMessage(), e);
        }
        return NONE;
	}

    /**
     * Any exception goes to FlowFormTableUtil.printExceptionMessage together with jsonForm, and
     * the page still renders with SUCCESS.
     */
    public String getCompleteManualJob() {
        if (logger.isDebugEnabled()) {
            logger.debug("Get flow instance complete manual job.... with flowType : " + flowType + ", flowId: " + flowId);
        }
        try {
            jsonForm = FlowFormTableUtil.transferToCompleteManualJobFormTable(service.getGeneralInfo(flowType, flowId));
        }
        catch (Exception e) {
            FlowFormTableUtil.printExceptionMessage(jsonForm, e);
        }
        return SUCCESS;
    }

    /**
     * Shared by doRun, doHold and doRelease; starts false when the request does not set it.
     */
    Boolean isAllJobsSelected = false;

    /**
     * Besides the JSON stream, it records the outcome on a newly made flowMessage, as doKill does.
     */
    public String doRun() {
		flowMessage = new FlowControlMessage();
        if (logger.isDebugEnabled()) {
            logger.debug("Ajax invokes. Do flow instance run.... with flowType : " + flowType + ", flowId: " + flowId);
        }
        try {
            service.doRun(flowType, flowId, isAllJobsSelected);
            inputStream =new ByteArrayInputStream(new Result(Result.SUCCESS,"SUCCESS").toJSONString().getBytes());
			flowMessage.setSuccessMessage("success");
        }
        catch (Exception e) {
                    String msg = e.getMessage();
					inputStream = new ByteArrayInputStream(new Result(Result.FAILED, msg).toJSONString().getBytes());
            logger.error("Failed to do run.... Retrun " + e.getMessage(), e);
			flowMessage.setErrorMessage(msg);
        }
        return NONE;
	}

    public String doUnStartPoint() {
		if (logger.isDebugEnabled()) {
            logger.debug("Ajax invokes. Do flow instance unstart point.... with flowType : " + flowType + ", flowId: " + flowId);
        }
        try {
            service.doUnStartPoint(flowType, flowId);
            inputStream =new ByteArrayInputStream(new Result(Result.SUCCESS,"SUCCESS").toJSONString().getBytes());
        }
        catch (Exception e) {
            logger.error("Failed to do unstart point.... Retrun " + e.getMessage(), e);
                    String msg = e.getMessage();
                    inputStream = new ByteArrayInputStream(new Result(Result.FAILED, msg).toJSONString().getBytes());
        }
        return NONE;
	}

    public String doComplete() {
		if (logger.isDebugEnabled()) {
            logger.debug("Ajax invokes. Do flow instance complete.... with flowType : " + flowType + ", flowId: " + flowId);
        }
        try {
            service.doComplete(flowType, flowId);
            inputStream =new ByteArrayInputStream(new Result(Result.SUCCESS,"SUCCESS").toJSONString().getBytes());
        }
        catch (Exception e) {
                    String msg = e.getMessage();
				inputStream = new ByteArrayInputStream(new Result(Result.FAILED, msg).toJSONString().getBytes());
            logger.error("Failed to do complete.... Retrun " + e.getMessage(), e);
        }
        return NONE;
	}

    /**
     * Built by toFlowArray from the service's element list.
     */
    private FlowDataTable<FlowArrayElement> flowArrayTable;
    /**
     * Kept as a string and parsed with Integer.parseInt when a flow array element instance or
     * diagram is fetched, so there it must be numeric.
     */
    private String arrayIndex;
    private boolean isLimitFlowChart;
    private boolean isFromOwnFlowDefinition;
	/**
	 * On a service failure flowArrayTable keeps its old value and the page still opens.
	 */
	public String toFlowArray() {
        if (logger.isDebugEnabled()) {
            logger.debug("Go to flow instance flow array.... with flowType : " + flowType + ", flowId: " + flowId);
        }
        try {
        	List<FlowArrayElement> elements = service.getFlowArrayElements(flowType, flowId);
        	this.flowArrayTable = FlowInstanceUtil.transferToFlowArrayElements(elements);
        }
        catch (Exception e) {
            logger.error("Failed to go to flow instance flow array.... Retrun " + e.getMessage(), e);
        }
        return SUCCESS;
    }

    public String getInstanceFlowArrayRuntimeAttributes() {

		if (logger.isDebugEnabled()) {
            logger.debug("Get flowArray instance item's runtime attributes page with flowId: " + flowId +", flowType: " + flowType + ", arrayIndex:" + arrayIndex);
        }
        try {
        	rtAttrDataTableList = FlowInstanceViewUtil.transferRuntimeAttributes(flowType, service.getFlowArrayRuntimAttrbutes(flowType, flowId, arrayIndex));
        }
        catch (Exception e) {
            logger.error("Failed to get flowArray runtime attributes with flowType: " + flowType + ", flowId: " + flowId +", arrayIndex:" + arrayIndex + ". Return " + e.getMessage(), e);
        }
		return SUCCESS;
	}

    public boolean getIsLimitFlowChart() {
		return isLimitFlowChart;
	}

	public void setIsLimitFlowChart(boolean isLimitFlowChart) {
		this.isLimitFlowChart = isLimitFlowChart;
	}

	public boolean getIsFromOwnFlowDefinition() {
		return isFromOwnFlowDefinition;
	}

	public void setIsFromOwnFlowDefinition(boolean isFromOwnFlowDefinition) {
		this.isFromOwnFlowDefinition = isFromOwnFlowDefinition;
	}

    /**
     * Needs a non-empty instanceId; it builds the diagram from the live instance and stores it in
     * the session, where refreshInstance and expand later look it up.
     */
    public String toFlowChart() throws Exception {
        JFFlowInstance jfInstance = null;
        FlowDiagram flowDiagram = null;

        if (this.instanceId != null && !this.instanceId.equals("")) {
            if (logger.isDebugEnabled()) {
                logger.debug("Go to flow instance chart view page with instance id: " + this.instanceId);
            }
            jfInstance =  service.getJFFlowInstance(this.instanceId);
            flowDiagram = new FlowDiagram(jfInstance.getFlowDefinition().getName(), jfInstance);
            instanceState = JFFlowInstance.getStateStr(jfInstance.getState());
            this.flowDiagramJSONStr = flowDiagram.toJSONString();
            // The session key becomes "<definition name>:<instanceId>"; for example a definition
            // named "test:flow" and instance "1234" give "test:flow:1234".
            this.flowId = jfInstance.getFlowDefinition().getName() + ":" + this.instanceId;
            this.flowName = jfInstance.getFlowDefinition().getName();
            // Later Ajax calls send this flowId back and look up the diagram under the same key.
            session.setAttribute(this.flowId, flowDiagram);
            return SUCCESS;
        } else {
            // A missing id is thrown rather than sent as a JSON failure, because this method
            // renders a page.
            throw new PPMServiceException("Failed to load the flow");
        }
    }

    /********************* debug **********************/
    String flowInstanceId = null;
    String flowDraftId = null;
    String currentFlowName = null;

    /**
     * Passed to every diagram update and sub-flow lookup that honours debug mode.
     */
    private boolean isDebugFlow = false;

    /**
     * Result name returned when a debug session cannot load its instance, so the user goes to the
     * flow editor instead.
     */
    public static final String EDIT = "edit";

    /**
     * Reopens a debug session: it loads the saved draft file of the category definition named by
     * flowId, overlays the state of the running instance, and stores the draft diagram in the
     * session for toDebugFlowChart and refreshInstance.
     */
    public String toResumeDebugFlowChart() throws Exception {
        try {
            JFFlowInstance jfInstance = null;

            if ( this.instanceId == null || this.instanceId.equals("") ) {
                throw new PPMServiceException("[Debug Flow] Failed to load the flow");
            }

            // Only a case-insensitive "false" survives; anything else, including null, is stored
            // as "true" after a warning.
            if (this.isSynchronised() != null && this.isSynchronised().equalsIgnoreCase("false") ) {
                this.setSynchronised("false");
            } else {
                logger.warn("Incorrect or missing synchronised flag is sent. Setting to the default synchronised value: true");
                this.setSynchronised("true");
			}

            if (logger.isDebugEnabled()) {
                logger.debug("[Debug Flow] Go to flow instance chart view page with instance id: " + this.instanceId);
            }

			// Here flowId names a category flow definition, not an instance; its owner and name
			// give the draft file path.
			com.platform.gui.pac.category.model.FlowDefinition fd = categoryDefinitionService.get(this.flowId);

			String owner = fd.getOwner();
			String name = fd.getName();
			// For owner "owner1" and name "etl" on a system using "/", this is ROOT_PATH +
			// "owner1/saved/etl.xml".
			String flowFileName = ROOT_PATH + owner + File.separator + "saved" + File.separator + name + ".xml";
			File flowFile = null;
			FlowDiagram draftFlowDiagram = null;

			// The file under ROOT_PATH wins; the PREV_ROOT_PATH copy is used only when that one is
			// missing, and when neither exists flowFile stays null.
			File currFlowFile = new File(flowFileName);
			if (currFlowFile.exists()) {
				flowFile = currFlowFile;
			} else {
				File prevFlowFile = new File(PREV_ROOT_PATH + owner + File.separator + "saved" + File.separator + name + ".xml");
				if (prevFlowFile.exists()) {
					flowFile = prevFlowFile;
				}
			}

            if ( flowFile != null ) {
				draftFlowDiagram = new FlowDiagram(flowFile, owner, name);
                // Links the draft diagram to the database record of the definition.
                draftFlowDiagram.setDbId(fd.getId());

                // A missing instance sends the user to the editor instead of failing the page; a
                // null result also writes a FAILED Result, while an exception only logs.
                try {
                    jfInstance = service.getJFFlowInstance(this.instanceId);
                    if (jfInstance == null) {
                        inputStream = new ByteArrayInputStream(new Result(Result.FAILED).toJSONString().getBytes());
                        logger.error("Can not get JFFlowInstance by instanceId: " + this.instanceId + ", directly go to flow editor");
                        return EDIT;
                    }
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                    return EDIT;
                }

                // Overlays the instance state on the draft diagram in debug mode, with no parent
                // instance.
                FlowInstChartUtil.updateFlowDiagram(draftFlowDiagram, null, jfInstance, true);

				this.flowDiagramJSONStr = draftFlowDiagram.toJSONString();
				this.lastSavedTime = draftFlowDiagram.getLastSavedDate();
				// Editor page settings are read from the definition service so the debug page can
				// show them.
				this.serverStatus = this.definitionService.getServerStaus();
				this.otherBatchJobEnabled = this.definitionService.isOtherBatchJobEnabled();
				this.submissionFormEnable = this.definitionService.isSupportSubmissionForm();

				// The session key becomes "<owner>:<name>:draft"; toDebugFlowChart later reads
				// "<instance definition name>:draft", so the two meet only when that definition
				// name is "<owner>:<name>".
				this.flowId = fd.getOwner() + ":" + fd.getName() + ":draft";
				this.flowName = fd.getOwner() + ":" + fd.getName();

				session.setAttribute(this.flowId, draftFlowDiagram);

				helpPrefix = GuiHelper.getInstance().getConfigValue("HELP_URL_PREFIX");
                if (StringUtils.isBlank(helpPrefix)) {
                    helpPrefix = "/help";
                }

                // Set on the field so that a later flow array update can build wholeFlowId from
                // it.
                this.flowInstanceId = jfInstance.getFlowDefinition().getName() + ":" + this.instanceId;

		        String flowInstanceName = jfInstance.getFlowDefinition().getName();
		        // This local copy has the same value as the field and is used only by the debug
		        // log below.
		        String flowInstanceId = flowInstanceName + ":" + this.instanceId;
    		    if(logger.isDebugEnabled()) {
    		        logger.debug(String.format("[resume debug flow] cache flow instance, flowName=%s, instanceId=%s", flowInstanceName, flowInstanceId));
    		    }
                FlowInstChartUtil.updateFlowDiagram(draftFlowDiagram, null, jfInstance, true);
            } else {
				// A missing draft file is reported as a FAILED Result with NONE, so no page is
				// rendered.
				logger.error(String.format("The draft flow file (%s) cannot be found.", flowFileName));
                inputStream = new ByteArrayInputStream(new Result(Result.FAILED).toJSONString().getBytes());
                return NONE;
            }

			return SUCCESS;
        } catch (Exception e) {
            inputStream = new ByteArrayInputStream(new Result(Result.FAILED, e.getMessage()).toJSONString().getBytes());
            logger.error(e.getMessage(), e);
        }
		return SUCCESS;
	}

    /**
     * Ajax refresh of a debug chart: it reloads the instance, overlays it on the draft diagram
     * cached by toResumeDebugFlowChart, updates flow array elements, and sends the diagram that
     * findCurrentFlowDiagram picks.
     */
    public String toDebugFlowChart() throws Exception {
        try {

            JFFlowInstance jfInstance = null;

            if ( this.instanceId == null || this.instanceId.equals("") ) {
                // This exception is caught by the method's own catch and turned into a FAILED
                // Result.
                throw new PPMServiceException("[Debug Flow] Failed to load the flow");
            }

            if (logger.isDebugEnabled()) {
                logger.debug("[Debug Flow] Go to flow instance chart view page with instance id: " + this.instanceId);
            }
            jfInstance = service.getJFFlowInstance(this.instanceId);
            if (jfInstance == null) {
                inputStream = new ByteArrayInputStream(new Result(Result.FAILED).toJSONString().getBytes());
                logger.error("Can not get JFFlowInstance by instanceId: " + this.instanceId);
                return NONE;
            }

            this.flowName = jfInstance.getFlowDefinition().getName();
            this.flowInstanceId = jfInstance.getFlowDefinition().getName() + ":" + this.instanceId;
            this.flowDraftId = jfInstance.getFlowDefinition().getName() + ":draft";

            if(logger.isDebugEnabled()) {
                logger.debug(String.format("[Debug Flow]: flowInstanceId=%s, flowDraftId=%s, flowName=%s", flowInstanceId, flowDraftId, this.flowName));
            }

            // The draft must already be in the session under "<definition name>:draft"; when it is
            // not, the call fails instead of loading the draft from disk.
            FlowDiagram draftFlowDiagram = (FlowDiagram)session.getAttribute(this.flowDraftId);

            if ( draftFlowDiagram == null ) {
                inputStream = new ByteArrayInputStream(new Result(Result.FAILED).toJSONString().getBytes());
                logger.error("Can not get FlowDiagram by: " + this.flowDraftId);
                return NONE;
            }
            FlowInstChartUtil.updateFlowDiagram(draftFlowDiagram, null, jfInstance, true );
            // Runs before the lookup so that flow array element diagrams reflect their own
            // instances, in debug mode.
            this.updateFlowarrayInCurrentFlowDiagram(true);
            FlowDiagram returnFlowDiagram = findCurrentFlowDiagram();
			if (returnFlowDiagram == null) {
				inputStream = new ByteArrayInputStream(new Result(Result.FAILED).toJSONString().getBytes());
                logger.error("Can not find current flow diagram!");
                return NONE;
			}
			inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS, returnFlowDiagram.toJSONString()).toJSONString().getBytes());
			return NONE;
		} catch (Exception e) {
			inputStream = new ByteArrayInputStream(new Result(Result.FAILED, e.getMessage()).toJSONString().getBytes());
            logger.error(e.getMessage(), e);
        }
        return NONE;
    }

    /**
     * Reruns the instance with the edited diagram stored under flowId: the diagram must pass
     * checkFlowDiagram, is turned into a JFFlow, and is sent to the service along with variable
     * and startingPointsOnly.
     */
    public String doRerunInstanceWithNewDef() throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("Ajax invokes. To debug flow by insIds: " + this.instanceId);
        }
        String errMsg = "";
        try {
			FlowDiagram flowDiagram = (FlowDiagram)session.getAttribute(this.flowId);
            if ( flowDiagram == null ) {
                inputStream = new ByteArrayInputStream(new Result(Result.FAILED, "Failed to find the flow: " + this.flowId).toJSONString().getBytes());
                return NONE;
			}
			// When a check fails, checkFlowDiagram has already written its own failure Result, and
			// the rerun is skipped.
			if ( checkFlowDiagram(flowDiagram)) {
				String flowName = flowDiagram.getName();
				// A bare name gets the owner prefix, so "etl" owned by "owner1" becomes
				// "owner1:etl" before conversion.
				if (flowName.indexOf(":") == -1) {
					flowDiagram.setName(flowDiagram.getOwner() + ":" + flowName);
				}
				JFFlow jfFlow = flowDiagram.toJFFlow();
				service.rerunInstanceWithNewDef(jfFlow, this.instanceId, variable, startingPointsOnly);

				// After a successful rerun the start points are cleared and the diagram is marked
				// synchronised, so they are not sent again by a later rerun.
				flowDiagram.getStartpointList().clear();
				flowDiagram.setSynchronised(true);
				inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS, "success").toJSONString().getBytes());
			}
            // This runs whether or not the checks passed; its return value is not used, and a
            // parse failure of instanceId is caught below.
            this.addNotificationPolicyWithGlobalSetting(Long.parseLong(this.instanceId), this.currentFlowName);
        } catch (Exception e) {
            errMsg = e.getMessage();
        }
        // errMsg is replaced only in the catch, and the reference test against the initial literal
        // is how the method tells that this happened.
        if (errMsg != "") {
            inputStream = new ByteArrayInputStream(new Result(Result.FAILED, errMsg).toJSONString().getBytes());
            logger.error(errMsg);
        }
		return NONE;
	}

    /**
     * Walks currentFlowName and, for each "(index)" part, sets arrayIndex, wholeFlowId and a
     * trimmed subflowId, then refreshes that element's diagram from its own instance. For
     * "sub1(2):sub2(0)" with subflowId "sub1:sub2", the first pass uses index "2", path "sub1" and
     * subflowId "sub1"; the second uses index "0", path "sub1(2):sub2" and subflowId "sub1:sub2".
     * Errors are only logged, and the method returns true in every case.
     */
    private Boolean updateFlowarrayInCurrentFlowDiagram(boolean isDebug) throws Exception{
        // With no current flow name there is no flow array to update.
        if (this.currentFlowName == null) {
            return true;
        }

        if(logger.isDebugEnabled()) {
            logger.debug(String.format("update flowarray, flowId=%s, subflowId=%s, flowInstanceId=%s", this.flowId, this.subflowId, this.flowInstanceId) );
        }

        // Saved because the loop rewrites subflowId so that findCurrentFlowDiagram reaches each
        // element; both fields are restored at the end, even after an error.
        String oriSubflowId = this.subflowId;
        String oriFlowId = this.flowId;

        try{
            int currentIndex = this.currentFlowName.indexOf("(", 0);
            while (currentIndex != -1) {
                String currentFlowId = null;
                String tempFlowNameString = this.currentFlowName.substring(0, currentIndex);

                // Assumes a ")" follows each "("; without one, substring throws and the loop is
                // left through the catch.
                int endIndex = this.currentFlowName.indexOf(')', currentIndex);
                this.arrayIndex = this.currentFlowName.substring(currentIndex+1, endIndex);

                // flowInstanceId must already be set, which every caller does before calling this.
                this.wholeFlowId = flowInstanceId + ":" + tempFlowNameString;
                // The number of ":" parts in the path up to this "(" decides how many leading
                // parts of the original subflowId to keep.
                int curSubflowCount = tempFlowNameString.split(":").length;
                int count = 0;
                // Keeps the prefix of oriSubflowId that holds curSubflowCount parts: it cuts at
                // the matching ":" or, when the last part is reached, takes the whole string.
                for (int i = 0; count < curSubflowCount && i < oriSubflowId.length(); i++){
                    if (oriSubflowId.charAt(i) == ':'){
                        if (count == curSubflowCount - 1) {
                            this.subflowId = oriSubflowId.substring(0, i);
                        }
                        count++;
                    } else if (i == oriSubflowId.length() - 1){
						if (count == curSubflowCount - 1) {
                            this.subflowId =oriSubflowId.substring(0, i+1);
                        }
                    }
                }
                currentIndex = this.currentFlowName.indexOf("(", currentIndex + 1);
                if(logger.isDebugEnabled()) {
                    logger.debug(String.format("update flowarray, flowId=%s, subflowId=%s, currentFlowId=%s", this.flowId, this.subflowId, currentFlowId) );
                }


                // Must run after subflowId is trimmed, because the lookup follows the current
                // subflowId.
                FlowDiagram oldSubFlowDiagram = findCurrentFlowDiagram();
                JFFlowInstance jfInstance = service.getSubflowArrayElementInstance(this.wholeFlowId, Integer.parseInt(this.arrayIndex),true);
				FlowInstChartUtil.updateFlowDiagram(oldSubFlowDiagram, null, jfInstance, isDebug);
            }
        } catch (Exception e){
            logger.error("Update flow array error", e);
        }

        this.subflowId = oriSubflowId;
        this.flowId = oriFlowId;
        return true;
    }

    /**
     * Ajax refresh of a chart already in the session under flowId: it reloads the instance,
     * overlays its state using isDebugFlow, updates flow array elements, and sends the current
     * diagram as a SUCCESS Result.
     */
    public String refreshInstance() throws Exception {
        try {
            JFFlowInstance jfInstance = null;
			FlowDiagram flowDiagram = null;

			if ( this.instanceId == null || this.instanceId.equals("") ) {
                // Caught below and sent as a FAILED Result.
                throw new PPMServiceException("Failed to load the flow");
			}

			flowDiagram = (FlowDiagram)session.getAttribute(this.flowId);
            if ( flowDiagram == null ) {
                inputStream = new ByteArrayInputStream(new Result(Result.FAILED).toJSONString().getBytes());
                logger.error("Can not get flow diagram by flow id: " + this.flowId);
                return NONE;
			}

			jfInstance = service.getJFFlowInstance(this.instanceId);
            if (jfInstance == null) {
                inputStream = new ByteArrayInputStream(new Result(Result.FAILED).toJSONString().getBytes());
                logger.error("Can not get JFFlowInstance by instanceId: " + this.instanceId);
                return NONE;
			}

            this.flowInstanceId = jfInstance.getFlowDefinition().getName() + ":" + this.instanceId;
            FlowInstChartUtil.updateFlowDiagram(flowDiagram, null, jfInstance, this.isDebugFlow);

            this.updateFlowarrayInCurrentFlowDiagram(this.isDebugFlow);
			FlowDiagram returnFlowDiagram = null;
			returnFlowDiagram = findCurrentFlowDiagram();
			if (returnFlowDiagram == null) {
				inputStream = new ByteArrayInputStream(new Result(Result.FAILED).toJSONString().getBytes());
                logger.error("Can not find current flow diagram!");
                return NONE;
			}
			inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS, returnFlowDiagram.toJSONString()).toJSONString().getBytes());
			return NONE;
		} catch (Exception e) {
			inputStream = new ByteArrayInputStream(new Result(Result.FAILED, e.getMessage()).toJSONString().getBytes());
            logger.error(e.getMessage(), e);
        }
		return NONE;
	}

	/**
	 * Runs four checks in order: empty flow, undefined events, undefined work items, and isolated
	 * events. Each failing check overwrites inputStream, so only the last failure reaches the
	 * caller. Isolated events produce a WARNING Result but still make the method return false,
	 * which blocks the rerun or refresh.
	 */
	private Boolean checkFlowDiagram(FlowDiagram flowDiagram) throws PPMServiceException {
		Boolean r = true;
		if (flowDiagram.getWorkItemDiagrams().isEmpty()) {
			inputStream = new Result(Result.FAILED, "Failed to rerun test flow: the flow is empty").toInputStream();
			r = false;
		}

		if (flowDiagram.hasUndefinedEvents()) {
			inputStream = new Result(Result.FAILED, getText("ppm.editor.error.has.incompleate.events")).toInputStream();
			r = false;
		}

		List<String> undefinedItems = flowDiagram.findUndefinedWorkItems();
		if (!undefinedItems.isEmpty()) {
			String msg = null;
			List<String> sortedList = EditorCommonUtil.sortDefinitionNames(undefinedItems);

			// With 15 undefined items the message is the first 11 names followed by the tail text;
			// with 11 or fewer every name is listed.
			if (sortedList.size() > 11) {
				msg = String.format("%s, %s", sortedList.subList(0, 11).toString(), getText("ppm.editor.error.has.incompleate.job.defintion.tail"));
			} else {
				msg = sortedList.toString();
			}
			// The list's square brackets are removed so that only the comma-separated names go
			// into the message.
			String text = getText("ppm.editor.error.has.incompleate.job.defintion", new String[] {msg.replace("[", "").replace("]", "")});
			inputStream = new Result(Result.FAILED, text).toInputStream();
			r = false;
		}
		if (flowDiagram.hasIsolatedEvents()) {
			inputStream = new Result(Result.WARNING, getText("ppm.editor.error.fail.to.submit.has.isolated.events.error")).toInputStream();
			r = false;
		}

		return r;
	}

    /**
     * Replaces the definition of the running instance with the edited session diagram after the
     * same checks and naming as doRerunInstanceWithNewDef, but does not rerun it or add a
     * notification policy.
     */
    public String refreshInstanceWithNewDef() throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Refresh instance with new def: flowId=%s, instanceId=%s", this.flowId, this.instanceId));
        }
        String errMsg = "";
        try {
			FlowDiagram flowDiagram = (FlowDiagram)session.getAttribute(this.flowId);
            if ( flowDiagram == null ) {
                inputStream = new ByteArrayInputStream(new Result(Result.FAILED, "Failed to find the flow: " + this.flowId).toJSONString().getBytes());
                return NONE;
			}
			if ( checkFlowDiagram(flowDiagram)) {
				String flowName = flowDiagram.getName();
				if (flowName.indexOf(":") == -1) {
					flowDiagram.setName(flowDiagram.getOwner() + ":" + flowName);
				}
				JFFlow jfFlow = flowDiagram.toJFFlow();
				int returnCode = service.refreshInstanceWithNewDef(jfFlow, this.instanceId);
				// Marked synchronised before the return code is checked, so this also happens in
				// the "already done" case.
				flowDiagram.setSynchronised(true);
				// 2074: the refreshed flow is already done
				if (returnCode == 2074) {
					inputStream = new ByteArrayInputStream(new Result(Result.WARNING, getText("ppm.editor.debug.refresh.done.flow.message")).toJSONString().getBytes());
				} else {
					inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS, "success").toJSONString().getBytes());
				}
				
			}

        } catch (Exception e) {
			String msg = e.getMessage();
			logger.error("Refresh instance with new def fails", e);
            // Concatenating onto "" always makes a new string, even for a null message (which
            // gives "null"), so the check below sees that the catch ran.
            errMsg += msg;
        }

        if (errMsg != "") {
            inputStream = new ByteArrayInputStream(new Result(Result.FAILED,errMsg).toJSONString().getBytes());
        }

		return NONE;
	}

    /**
     * Puts the flow id in angle brackets after each "flow" or "Flow": for id "f1", "Flow not
     * found" becomes "Flow<f1> not found". Null or blank text is returned unchanged.
     */
    private String repalceExceptionMsg(String exceptionMsg, String flowId){
        String msg = exceptionMsg;
        if(msg!=null && msg.trim().length()>0){
            msg = msg.replace("flow", "flow<"+flowId+">");
            msg = msg.replace("Flow", "Flow<"+flowId+">");
        }
        return msg;
    }

    /********************* debug **********************/

	// flow chart
	public String getFlowDiagramJSONStr() {
		return flowDiagramJSONStr;
	}

	public void setFlowDiagramJSONStr(String flowDiagramJSONStr) {
		this.flowDiagramJSONStr = flowDiagramJSONStr;
	}

	private FlowInstance flowInstance;

    public FlowInstance getFlowInstance() {
		return this.flowInstance;
	}

	public void setFlowInstance(FlowInstance flowInstance) {
		this.flowInstance = flowInstance;
	}

	private FlowDataTable<FlowInstanceJob> jobDataTable;

    public FlowDataTable<FlowInstanceJob> getJobDataTable() {
		return jobDataTable;
	}

	public void setJobDataTable(FlowDataTable<FlowInstanceJob> jobDataTable) {
		this.jobDataTable = jobDataTable;
	}


	/**
	 * Any failure goes to FlowFormTableUtil.printExceptionMessage along with jsonForm, and the
	 * page still renders.
	 */
	public String getVersions() throws Exception {

		if (logger.isDebugEnabled()) {
            logger.debug("Get flow instance item's version page with flowId: " + flowId +", flowType: " + flowType);
        }
        try {
        	jsonForm = FlowFormTableUtil.transferToFlowVersionsFormTable(service.getVersions(flowType, flowId));
        }
        catch (Exception e) {
            FlowFormTableUtil.printExceptionMessage(jsonForm, e);
        }
		return SUCCESS;
	}

    /**
     * The general info must be a FlowDynamicSubFlow; any other type throws ClassCastException,
     * which is only logged. When the name is set, the target flow name is sent as plain text, not
     * as a JSON Result.
     */
    public String getVersionsPageTitle() {
        if (logger.isDebugEnabled()) {
            logger.debug("Ajax invokes. Get flow instance item's version page title with flowId: " + flowId +", flowType: " + flowType);
        }
        try {
        	this.flowObj = service.getGeneralInfo(flowType, flowId);
        	FlowDynamicSubFlow dynamicSubFlow = (FlowDynamicSubFlow)flowObj;
        	if(dynamicSubFlow.getName() != null) {
        		inputStream = new ByteArrayInputStream(dynamicSubFlow.getTargetFlowName().getBytes());
        	}
        }
        catch (Exception e) {
            logger.error("Failed to get version page title.... Return " + e.getMessage(), e);
        }
        return NONE;
    }

    // Job breadcrumbs
    public String expand() throws Exception {
        JFFlowInstance jfInstance = null;
        JFFlowInstance jfSubInstance = null;
        FlowDiagram oldSubFlowDiagram = null;

        FlowDiagram flowDiagram = null;
        String curSubflowId = null;

        //instance flow id. e.g. test:flow:1234:subflow1
        //replace the 3rd item with instanceId.
        String[] flowNameArray = this.flowId.split(":");
        // flowId must have at least two ":" parts, and this runs before the try, so a shorter id
        // throws out of the method; "test:flow:draft" with instance "1234" and currentFlowName
        // "subflow1" gives "test:flow:1234:subflow1".
        String instanceFlowId = flowNameArray[0] + ":" + flowNameArray[1] + ":" + this.instanceId + ":" + this.currentFlowName ;

        try {
            if (this.subflowId != null) {

				// Pops the last part: "a:b:c" leaves curSubflowId "c" and subflowId "a:b", so
				// findCurrentFlowDiagram returns the parent; a single part "a" sets subflowId to
				// null, meaning the top-level diagram. The shortened subflowId stays on the action
				// afterwards.
				int tempIndex = this.subflowId.lastIndexOf(":");
                if (tempIndex == -1) {
                    curSubflowId = this.subflowId;
                    this.subflowId = null;
                } else {
                    curSubflowId = this.subflowId.substring(tempIndex + 1, this.subflowId.length());
                    this.subflowId = this.subflowId.substring(0, tempIndex);
                }

                FlowDiagram parentFlowDiagram = findCurrentFlowDiagram();

                oldSubFlowDiagram =  parentFlowDiagram.findSubflowDiagram(curSubflowId);

                // The first expansion loads the diagram from the service and attaches it to the
                // parent, so later expansions can refresh it in place.
                if (oldSubFlowDiagram == null) {
                    flowDiagram = service.getSubflowDiagram(instanceFlowId, true, this.isDebugFlow);
                    parentFlowDiagram.updateSubflowById(curSubflowId, flowDiagram);
                } else {
                    jfInstance = service.getJFFlowInstance(this.instanceId);
                    jfSubInstance = service.getSubJFFlowInstance(instanceFlowId);
                    FlowInstChartUtil.updateFlowDiagram(oldSubFlowDiagram, jfInstance, jfSubInstance, this.isDebugFlow);
                    flowDiagram = oldSubFlowDiagram;
                }
            } else {
                // With no subflowId the top-level diagram from the session is refreshed; if it is
                // missing, the update or the null check below handles it.
                jfInstance = service.getJFFlowInstance(this.instanceId);
                flowDiagram = (FlowDiagram)session.getAttribute(this.flowId);
                FlowInstChartUtil.updateFlowDiagram(flowDiagram, null, jfInstance, this.isDebugFlow);
            }
            if (flowDiagram != null) {
                inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS, flowDiagram.toJSONString()).toJSONString().getBytes());
            } else {
                inputStream = new ByteArrayInputStream(new Result(Result.FAILED).toJSONString().getBytes());
            }
        } catch (Exception e) {
            // Failures are only logged, so inputStream may be left unset.
            logger.error("expand error. " + e.getMessage(), e);
        }
        return NONE;
    }

    /**
     * Identifies a flow array as "<flowInstanceId>:<path>"; bound from the request or set by
     * updateFlowarrayInCurrentFlowDiagram.
     */
    String wholeFlowId;

    /**
     * Same pop of subflowId as expand, but the element comes from wholeFlowId and a numeric
     * arrayIndex; a null subflowId ends with a FAILED Result.
     */
    public String toSubFlowArrayView() throws Exception {
        FlowDiagram flowDiagram = null;
        String curSubflowId = null;

        try{
            if (this.subflowId != null) {

	            int tempIndex = this.subflowId.lastIndexOf(":");
                if ( tempIndex == -1 ) {
                    curSubflowId = this.subflowId;
                    this.subflowId =  null;
                } else {
                    curSubflowId = this.subflowId.substring(tempIndex+1, this.subflowId.length());
                    this.subflowId = this.subflowId.substring(0, tempIndex);
                }

                FlowDiagram parentFlowDiagram = findCurrentFlowDiagram();
				FlowDiagram oldSubFlowDiagram = parentFlowDiagram.findSubflowDiagram(curSubflowId);

                if (oldSubFlowDiagram == null) {
                    flowDiagram = service.getSubflowArrayElementDiagram(this.wholeFlowId, Integer.parseInt(this.arrayIndex),true, this.isDebugFlow);
                    parentFlowDiagram.updateSubflowById(curSubflowId, flowDiagram);
                } else {
                    JFFlowInstance jfInstance = service.getSubflowArrayElementInstance(this.wholeFlowId, Integer.parseInt(this.arrayIndex),true);
					FlowInstChartUtil.updateFlowDiagram(oldSubFlowDiagram, null, jfInstance, this.isDebugFlow);
                    flowDiagram = oldSubFlowDiagram;
                }
            } else {
                logger.error("subflowId is null. ");
            }

            if (flowDiagram != null){
                inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS,flowDiagram.toJSONString()).toJSONString().getBytes());
            } else {
                inputStream = new ByteArrayInputStream(new Result(Result.FAILED).toJSONString().getBytes());
            }
        } catch (Exception e){
            logger.error("expand flow array error. " + e.getMessage(), e);
        }
        return NONE;
    }


	/**
	 * Holds the selected jobs, or all of them when isAllJobsSelected is true, and reports the
	 * outcome as JSON.
	 */
	public String doHold() {
        if (logger.isDebugEnabled()) {
            logger.debug("Do flow instance hold operation.... with flowId: " + flowId +", flowType: " + flowType);
        }
		try {
            service.doHold(flowType, flowId, this.isAllJobsSelected);
            inputStream =new ByteArrayInputStream(new Result(Result.SUCCESS,"SUCCESS").toJSONString().getBytes());
        }
        catch (Exception e) {
                    String msg = e.getMessage();
					inputStream = new ByteArrayInputStream(new Result(Result.FAILED, msg).toJSONString().getBytes());
            logger.error("Failed to do flow instance hold operation.... Retrun " + e.getMessage(), e);
        }
        return NONE;
    }

	/**
	 * Mirror of doHold; it uses the same isAllJobsSelected flag.
	 */
	public String doRelease() {
        if (logger.isDebugEnabled()) {
            logger.debug("Do flow instance release operation.... with flowId: " + flowId +", flowType: " + flowType + ", isAllJobsSelected:" + this.isAllJobsSelected);
        }
		try {
            service.doRelease(flowType, flowId, this.isAllJobsSelected);
            inputStream =new ByteArrayInputStream(new Result(Result.SUCCESS,"SUCCESS").toJSONString().getBytes());
        }
        catch (Exception e) {
                    String msg = e.getMessage();
					inputStream = new ByteArrayInputStream(new Result(Result.FAILED, msg).toJSONString().getBytes());
            logger.error("Failed to do flow instance release operation.... Retrun " + e.getMessage(), e);
        }
        return NONE;
	}

	/*** Flow Array histories */
	public String toFlowArrayHistories() {
		if (logger.isDebugEnabled()) {
            logger.debug("Go to flow instance flow array histories");
        }
		return SUCCESS;
	}

	/**
	 * A failure leaves historyDataTable as it was and still returns SUCCESS.
	 */
	public String getFlowArrayHistories() {
        if (logger.isDebugEnabled()) {
            logger.debug("Get flow instance flow array histories.... with flowId: " + flowId +", flowType: " + flowType + ", arrayIndex:" + this.arrayIndex);
        }
        try {
        	this.historyDataTable = FlowFormTableUtil.transferToHistoriesDataTable(service.getFlowArrayHistories(flowType, flowId, this.arrayIndex));
        }
        catch (Exception e) {
            logger.error("Failed to get flow instance flow array histories.... Retrun " + e.getMessage(), e);
        }
        return SUCCESS;
	}



	/**
	 * Starts non-null so that the completion-attribute and exception-handling pages can set single
	 * parts on it; toFlowGeneralInfo replaces the whole object.
	 */
	private FlowDefinition flowDefinition = new FlowDefinition();

	public String toFlowCompletionAttributes() {
        try {
        	// Only the completion attributes are filled in; on failure the object keeps its
        	// earlier contents.
        	this.flowDefinition.setCompletionAttributes(service.getFlowCompletionAttributes(flowType, flowId));
        }
        catch (Exception e) {
            logger.error("Failed to go to flow completion attributes ....", e);
        }
		return SUCCESS;
	}

	public String toFlowAttribute() {
		return SUCCESS;
	}

	// flow general info
	public String toFlowGeneralInfo() {
        try {
        	// Replaces the whole definition; on failure the previous object is kept.
        	this.flowDefinition = service.getFlowGeneralInfo(flowType, flowId);
        }
        catch (Exception e) {
            logger.error("Failed to go to flow general info ....", e);
        }
		return SUCCESS;
	}

	public String toFlowExceptionHandlings() {
        try {
        	this.flowDefinition.setExceptions(service.getFlowExceptionHandlingList(flowType, flowId));
        }
        catch (Exception e) {
            logger.error("Failed to go to flow exception handlings ....", e);
        }
		return SUCCESS;
	}

	public FlowDefinition getFlowDefinition() {
		return flowDefinition;
	}

	public void setFlowDefinition(FlowDefinition flowDefinition) {
		this.flowDefinition = flowDefinition;
	}

	public String getArrayIndex() {
		return arrayIndex;
	}

	public void setArrayIndex(String arrayIndex) {
		this.arrayIndex = arrayIndex;
	}

	public FlowDataTable<FlowArrayElement> getFlowArrayTable() {
		return flowArrayTable;
	}

	public void setFlowArrayTable(FlowDataTable<FlowArrayElement> flowArrayTable) {
		this.flowArrayTable = flowArrayTable;
	}

	public IFlowInstanceViewService getService() {
		return service;
	}

	public void setService(IFlowInstanceViewService service) {
		this.service = service;
	}

	/**
	 * Returns the string flag in spite of the "is" name; toResumeDebugFlowChart reads it through
	 * this method.
	 */
	public String isSynchronised() {
		return synchronised;
	}

	public void setSynchronised(String synchronised) {
		this.synchronised = synchronised;
	}

	public String getStartFlowId() {
		return startFlowId;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setStartFlowId(String startFlowId) {
		this.startFlowId = startFlowId;
	}

	public String getEndFlowId() {
		return endFlowId;
	}

	public void setEndFlowId(String endFlowId) {
		this.endFlowId = endFlowId;
	}

	public Boolean getIsInAllElements() {
		return isInAllElements;
	}

	public void setIsInAllElements(Boolean isInAllElements) {
		this.isInAllElements = isInAllElements;
	}

	public Boolean getRunExitedElements() {
    	return runExitedElements;
    }

    public void setRunExitedElements(Boolean runExitedElements) {
    	this.runExitedElements = runExitedElements;
    }

    public Boolean getIsAllJobsSelected() {
		return isAllJobsSelected;
	}

	public void setIsAllJobsSelected(Boolean isAllJobsSelected) {
		this.isAllJobsSelected = isAllJobsSelected;
	}

	public String getElementsListString() {
		return elementsListString;
	}

	public void setElementsListString(String elementsListString) {
		this.elementsListString = elementsListString;
	}

	/**
	 * Takes the third ":" part of flowId as the instance id, so "test:flow:1234" gives "1234"; a
	 * shorter flowId throws inside the try and is only logged.
	 */
	public String toJobs() {
		if (logger.isDebugEnabled()) {
            logger.debug("Go to flow instance jobs.... with flowId: " + flowId);
        }
		try {
            List<FlowInstanceJob> jobs = service.getInstanceJobs(this.flowId);
            this.flowInstance =this.instanceService.getInstance(this.flowId.split(":")[2].toString());
            this.jobDataTable = FlowInstanceUtil.transferToFlowInstanceJob(jobs);
        }
        catch (Exception e) {
			logger.error("Failed to go to flow instance jobs.... Retrun " + e.getMessage(), e);
        }
		return SUCCESS;
	}

	/**
	 * Same loading as toJobs; the two return the same result name and differ only in the mapping
	 * that uses them.
	 */
	public String toJobsJSON() {
		if (logger.isDebugEnabled()) {
            logger.debug("Go to flow instance jobs.... with flowId: " + flowId);
        }
		   try {
            List<FlowInstanceJob> jobs = service.getInstanceJobs(this.flowId);
            this.flowInstance =this.instanceService.getInstance(this.flowId.split(":")[2].toString());
            this.jobDataTable = FlowInstanceUtil.transferToFlowInstanceJob(jobs);
        }
        catch (Exception e) {
            logger.error("Failed to go to flow instance jobs.... Retrun " + e.getMessage(), e);
        }
		return SUCCESS;
	}

	private FlowDataTable<FlowHistory> historyDataTable;

    public FlowDataTable<FlowHistory> getHistoryDataTable() {
		return historyDataTable;
	}

	public void setHistoryDataTable(FlowDataTable<FlowHistory> historyDataTable) {
		this.historyDataTable = historyDataTable;
	}

	@Override
    public InputStream getInputStream() {
        return inputStream;
    }

    @Override
    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public List<FlowDataTable<FlowFormRecord>> getRtAttrDataTableList() {
		return rtAttrDataTableList;
	}

	public void setRtAttrDataTableList(List<FlowDataTable<FlowFormRecord>> rtAttrDataTableList) {
		this.rtAttrDataTableList = rtAttrDataTableList;
	}

	public List<FlowDataTable<FlowFormRecord>> getDepRTAttrDataTableList() {
		return depRTAttrDataTableList;
	}

	public void setDepRTAttrDataTableList(
			List<FlowDataTable<FlowFormRecord>> depRTAttrDataTableList) {
		this.depRTAttrDataTableList = depRTAttrDataTableList;
	}

	public String getExitCode() {
        return exitCode;
    }

    public void setExitCode(String exitCode) {
        this.exitCode = exitCode;
    }

    @Override
    public IFlowContextService getContextService() {
        return contextService;
    }

    @Override
    public void setContextService(IFlowContextService contextService) {
        this.contextService = contextService;
    }

	public IFlowInstanceService getInstanceService() {
		return instanceService;
	}

	public void setInstanceService(IFlowInstanceService instanceService) {
		this.instanceService = instanceService;
	}

	public CategoryFlowDefinitionService getCategoryDefinitionService() {
		return categoryDefinitionService;
	}


    public void setCategoryDefinitionService(CategoryFlowDefinitionService categoryDefinitionService) {
        this.categoryDefinitionService = categoryDefinitionService;
    }

    public IEditorFlowDefinitionService getDefinitionService() {
        return definitionService;
    }

    public void setDefinitionService(IEditorFlowDefinitionService definitionService) {
        this.definitionService = definitionService;
    }

    public String getLastSavedTime() {
		return lastSavedTime;
	}

	public void setLastSavedTime(String lastSavedTime) {
		this.lastSavedTime = lastSavedTime;
	}

	public String getServerStatus() {
		return serverStatus;
	}

	public void setServerStatus(String serverStatus) {
        this.serverStatus = serverStatus;
    }

    public boolean isSubmissionFormEnable() {
		return submissionFormEnable;
	}

	public void setSubmissionFormEnable(boolean submissionFormEnable) {
		this.submissionFormEnable = submissionFormEnable;
    }

    public boolean isOtherBatchJobEnabled() {
		return otherBatchJobEnabled;
	}

    public void setOtherBatchJobEnabled(boolean otherBatchJobEnabled) {
        this.otherBatchJobEnabled = otherBatchJobEnabled;
    }

	public boolean isStartingPointsOnly() {
		return startingPointsOnly;
	}

	public void setStartingPointsOnly(boolean startingPointsOnly) {
		this.startingPointsOnly = startingPointsOnly;
	}

	public String getHelpPrefix() {
		return helpPrefix;
	}

	public void setHelpPrefix(String helpPrefix) {
		this.helpPrefix = helpPrefix;
	}

    public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}


    public String getCurrentFlowName() {
        return currentFlowName;
    }

    public void setCurrentFlowName(String currentFlowName) {
        this.currentFlowName = currentFlowName;
    }
    public String getWholeFlowId() {
        return wholeFlowId;
    }

    public void setWholeFlowId(String wholeFlowId) {
        this.wholeFlowId = wholeFlowId;
    }

	public FlowControlMessage getFlowMessage() {
		return flowMessage;
	}

	public void setFlowMessage(FlowControlMessage flowMessage) {
		this.flowMessage = flowMessage;
	}

	public long getJobId() {
		return jobId;
	}

	public void setJobId(long jobId) {
		this.jobId = jobId;
	}

	public String getFAElementList() {
		return FAElementList;
	}

	public void setFAElementList(String fAElementList) {
		FAElementList = fAElementList;
	}

	/* (non-Javadoc)
	 * @see com.platform.gui.ppm.common.action.FlowAbstractAction#getCsrftoken()
	 */
	@Override
	public String getCsrftoken() {
		return super.getCsrftoken();
	}

	/* (non-Javadoc)
	 * @see com.platform.gui.ppm.common.action.FlowAbstractAction#getIsDebugFlow()
	 */
	@Override
	public Boolean getIsDebugFlow() {
		// Lets the view and the parent class read the debug flag that is bound from the request.
		return isDebugFlow;
	}

	public void setIsDebugFlow(boolean isDebugFlow) {
		this.isDebugFlow = isDebugFlow;
	}

	public void setUserService(UserService svc) {
        this.userService = svc;
    }

	/**
	 * Registers a browser notification policy for the flow instance. It loads the user's
	 * notification settings from GUI_CONFDIR/notification/ and builds the global alert entity from
	 * them. When an entity exists, its email is replaced by the database email of the user, if
	 * there is one, and the base URL is taken from the current request. Returns 0 on success,
	 * including when there is no entity, and -1 after adding the exception text to
	 * exceptionMessages.
	 */
	private int addNotificationPolicyWithGlobalSetting(long instanceId, String flowName) {
		int ret = -1;
		try {
			String userName = null;
			String password = null;
			UserInfo userInfo = getUserInfo();

			// With no user info, userName stays null and is passed on as null.
			if (userInfo != null) {
				password = userInfo.getPassword();
				userName = userInfo.getUsername();
			}
			// get email address from global setting file
			Properties p1 = AlertUtil.loadNotificationPropety(userName, System.getenv("GUI_CONFDIR") + File.separator + "notification/");
			// get notification policy info from global setting file
			AlertEntity entity = AlertUtil.getGlobalAlertEntity(p1);

			if (entity != null) {
				// get email from database first;
				User user = userService.findByName(userName);
				if (user != null && user.getEmail() != null) {
					entity.setEmail(user.getEmail());
				}

				// Set from the current request, so the base URL matches the one this request came
				// through.
				String base_url = NotificationPolicyUtil.getBaseUrl(getServletRequest());
				entity.setBase_url(base_url);

				// The policy is keyed by the instance id as a string, with 0 passed as the third
				// argument.
				notificationPolicyService.addPolicy(NotificationPolicyUtil.EVENT_WORKLOAD_TYPE_FLOW, Long.toString(instanceId), 0, userName, flowName, entity, NotificationPolicyUtil.SENDER_BROWSER);
			}
			ret = 0;
		} catch (Exception e) {
			e.printStackTrace();
			exceptionMessages.add(e.getMessage());
		}
		return ret;
    }

    public void setNotificationPolicyService(NotificationPolicyService notificationPolicyService) {
		this.notificationPolicyService = notificationPolicyService;
	}
}
