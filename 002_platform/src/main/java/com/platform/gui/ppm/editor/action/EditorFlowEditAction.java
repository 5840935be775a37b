/*
 * Serves the flow editor's web requests for draft flow definitions. It opens a draft or a
 * published version and guards the draft with per-session heartbeat edit records. It also sets
 * debug start points and holds on a diagram cached in the HTTP session. Finally it creates or
 * copies drafts from a chosen version, and submits, commits or discards drafts. Request values are
 * bound into the fields, such as flowId, owner, name, selectedVer, variables and the debug
 * options, and each method reads them. A method answers in one of three ways: page fields with
 * "success", a JSON Result in inputStream with "none", or a FlowControlMessage with SUCCESS.
 * toEdit caches the draft diagram in the session and rewrites flowId to that cache key, and the
 * debug methods later read the diagram back by flowId.
 */
package com.platform.gui.ppm.editor.action;

import com.ibm.juno.core.serializer.SerializeException;
import com.platform.LSFJobFlow.api.JFAdminManager;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.pac.category.model.FlowDefinition;
import com.platform.gui.pac.category.model.Folder;
import com.platform.gui.pac.category.service.CategoryFlowDefinitionService;
import com.platform.gui.pac.category.service.CategoryFolderService;
import com.platform.gui.pac.cluster.dao.HeartBeatDao;
import com.platform.gui.pac.cluster.model.FileEditing;
import com.platform.gui.pac.job.db.JobDataDBManage;
import com.platform.gui.ppm.common.action.FlowAbstractAction;
import com.platform.gui.ppm.common.exception.PPMServiceException;
import com.platform.gui.ppm.common.model.FlowControlMessage;
import com.platform.gui.ppm.common.model.FlowDefinitionStatus;
import com.platform.gui.ppm.common.model.FlowState;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.FlowVersion;
import com.platform.gui.ppm.common.model.job.FlowJobArray;
import com.platform.gui.ppm.common.model.job.FlowJobArrayScript;
import com.platform.gui.ppm.common.util.FlowUtil;
import com.platform.gui.ppm.definition.service.IFlowDefinitionService;
import com.platform.gui.ppm.editor.model.FlowDiagram;
import com.platform.gui.ppm.editor.model.Result;
import com.platform.gui.ppm.editor.service.IEditorFlowDefinitionService;
import com.platform.gui.ppm.editor.util.EditorCommonUtil;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobArrayDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobArrayScriptDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobDiagram;
import com.platform.gui.webservice.util.WebServiceHelper;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * One instance carries the bound request values and the computed page values together, so every
 * field read by a method is either a request parameter or something an earlier step in the same
 * method filled in.
 */
public class EditorFlowEditAction extends FlowAbstractAction {

    private static final long serialVersionUID = 1L;
    //Flow Administrator can manipulate all flow's draft
    private static final String FLOWADMIN = "Flow Administrator";

    private static final Logger logger = Logger.getLogger(EditorFlowEditAction.class);

    /**
     * The flow's name
     */
    private String name;
    /**
     * The flow's owner
     */
    private String owner;
    /**
     * The flow's instanceID
     */
    private long instanceId;
    /**
     * Flow is need to Synchroned
     */
    private String synchronised;
    /**
     * The server status
     */
    private String serverStatus;
    /**
     * The flow's diagram JSON object String.
     */
    private String flowDiagramJSONStr;
    /**
     * The date of the last save
     */
    private String lastSavedTime;
    /**
     * load submission form successful or not
     */
    private boolean submissionFormEnable;
    /**
     * The mark of having other batch jobs or not
     */
    private boolean otherBatchJobEnabled;
    /**
     * The flow model object.
     */
    private FlowDiagram flowDiagram;
    /**
     * The flow's versions.
     */
    private List<FlowVersion> versions;
    /**
     * The selected version.
     */
    private String selectedVer;

    /**
     * Editor-side service used for permission checks, loading, saving, deleting and submitting
     * draft diagrams, and for the server status and feature flags shown on the editor page.
     */
    private IEditorFlowDefinitionService definitionService;

    /**
     * Supplies the list of published versions for the draft dialogs and clears start points held
     * for a running instance.
     */
    private IFlowDefinitionService flowDefinitionService;

    /**
     * Reads and writes the flow definition records addressed by flowId: lookup by id, search by
     * name and owner, add, delete and version update.
     */
    private CategoryFlowDefinitionService categoryDefinitionService;

    /**
     * Finds the folder that holds a definition, so new drafts are added to the same folder and
     * discarded ones are deleted from it.
     */
    private CategoryFolderService categoryFolderService;

    /**flow message*/
    private FlowControlMessage flowMessage;
    
    /**
     * Edit records keyed by flow id and session id; toEdit refuses to open a draft when the lookup
     * reports that someone else is editing it.
     */
    private HeartBeatDao heartBeatDao;
    /**
     * Run element which has previously run and then exited earlier or run on debug environment 
     */
    private boolean runExitedElements = false;
    /**
     * isEmpty is called on this value without a null check in doSetDebugActions, so it starts as
     * an empty string; empty means that no indexes were specified.
     */
    private String userSpecifiedJobArrayIndex = "";
    
    /**
     * Base path for help links on the editor pages; both page-opening methods read it from the
     * HELP_URL_PREFIX setting and fall back to "/help" when that is blank.
     */
    private String helpPrefix;
    
    /*
     * get the editor page
     */
    public String toEdit() throws PPMServiceException{
        
        // Opens the editor on a draft. The method loads the definition record, checks edit
        // permission for its owner and loads the draft. It refuses the page if another session is
        // editing, records a heartbeat for this session, then fills the page fields and caches the
        // diagram. A PPMServiceException is rethrown with its message. Any other exception,
        // including the in-use case, is only logged and gives "error".
        if (flowId == null || flowId.equals("")){
            throw new PPMServiceException("Failed to load the flow");
        }
        try {
            // At this point flowId is the definition record's id; further down it is replaced by
            // the session cache key, so the id form holds only until then.
            FlowDefinition fd = categoryDefinitionService.get(flowId);
            if (fd == null)
                throw new PPMServiceException("Failed to find the flow");
            
            name = fd.getName();
            owner = fd.getOwner();
            
            // Permission is checked against the owner stored on the record, and owner and name are
            // taken from that record rather than from the request.
            if(!definitionService.hasEditPermission(owner)){
                throw new PPMServiceException("Failed to edit draft flow <"+owner+":"+name+">: Permission denied.");
            }
            
            // The draft is found by name and owner, not by record id; selectedVer is not used for
            // the lookup and appears only in the error text.
            FlowDiagram flowDiagram = definitionService.getDraftFlow(fd.getName(), fd.getOwner());
            if (flowDiagram == null)
                throw new PPMServiceException("Failed to get the flow diagram with the special version " + selectedVer);
            
            // The string form of the session's platform_token attribute carries the session id
            // used as the second key of edit records; if the attribute is absent, toString fails
            // and the generic handler answers "error".
            Object omToken = getServletRequest().getSession().getAttribute("platform_token");
            // The definition record's id is the flow key here, so a later heartbeat, check or
            // removal request must send that same id as flowId to reach this record.
            FileEditing fileEditing = heartBeatDao.isEditing(fd.getId(), WebServiceHelper.extractSessionIdFromToken(omToken.toString()));
            if(fileEditing.isEditing()){
                logger.error(getText("ppm.editor.file.edit", new String[]{fileEditing.getEditUser()}));
                String errMsg = getText("ppm.editor.file.edit", new String[]{fileEditing.getEditUser()});
                addActionError(errMsg);
                // A plain Exception, unlike PPMServiceException, falls through to the generic
                // handler, so this case ends in the "error" result with the action error kept for
                // display instead of being rethrown.
                throw new Exception(errMsg);
            }
            // The heartbeat is recorded only after the in-use check passes, so a refused session
            // never registers itself as an editor of this flow.
            heartBeatDao.doHeartBeat(WebServiceHelper.extractSessionIdFromToken(omToken.toString()), fd.getId(), getUserName());
            
            flowDiagramJSONStr = flowDiagram.toJSONString();
            lastSavedTime = flowDiagram.getLastSavedDate();           
            serverStatus = definitionService.getServerStaus();
            otherBatchJobEnabled = definitionService.isOtherBatchJobEnabled();
            submissionFormEnable = definitionService.isSupportSubmissionForm();

            // The record id is stored on the cached diagram because flowId, which held that id, is
            // overwritten just below.
            flowDiagram.setDbId(fd.getId());
            flowName = fd.getOwner() +":" + fd.getName();
            // With owner "u1" and name "nightly", flowName becomes "u1:nightly" and flowId becomes
            // "u1:nightly:draft"; the debug actions read the cached diagram back under that key.
            flowId = fd.getOwner() +":" + fd.getName() + ":" + "draft";
            // The session holds the live diagram that the start-point and hold actions change in
            // place; nothing is written back to the draft store here.
            session.setAttribute(flowId, flowDiagram);
            
            helpPrefix = GuiHelper.getInstance().getConfigValue("HELP_URL_PREFIX");
            if(StringUtils.isBlank(helpPrefix)){
               helpPrefix =  "/help";
            }
            
            return "success";
        }catch (PPMServiceException pe){
            // Only the message is carried into the new exception; the original stack trace is kept
            // in this log entry.
            logger.error(String.format("Edit the flow (%s) failed",flowId),pe);
            throw new PPMServiceException(pe.getMessage());
        } catch (Exception e) {
            // Only the message is logged here, without the stack trace.
            logger.error(e.getMessage());
            return "error";
        }
        
    }
    
    /**
     * Filled by checkHeartBean and read back through getFileEditing by the JSON result.
     */
    private FileEditing fileEditing;
    
    /*
     * record a heart beat for the flow being edited
     */
    public void doHeartBeat(){
        // Uses flowId as bound from the request, and the current user's name from getUserInfo, to
        // refresh this session's edit record.
        Object omToken = getServletRequest().getSession().getAttribute("platform_token");
        heartBeatDao.doHeartBeat(WebServiceHelper.extractSessionIdFromToken(omToken.toString()), flowId, getUserInfo().getUsername());
    }
    
    /*
     * check whether the flow is being edited in another session
     */
    public String checkHeartBean(){
        // Always returns SUCCESS; the answer to the client is the FileEditing value, not the
        // result string.
        Object omToken = getServletRequest().getSession().getAttribute("platform_token");
        fileEditing = heartBeatDao.isEditing(flowId,WebServiceHelper.extractSessionIdFromToken(omToken.toString()));
        return SUCCESS;
    }
    
    public void delHeartBeat(){
        // Removes the edit record for this flow and this session only; records of other sessions
        // are left in place.
        Object omToken = getServletRequest().getSession().getAttribute("platform_token");
        heartBeatDao.removeRecord(flowId, WebServiceHelper.extractSessionIdFromToken(omToken.toString()));
    }
    
    /*
     * get the editor page
     */
    public String toManager() throws PPMServiceException{
        
        // Opens the editor on the published default version rather than on a draft. Unlike toEdit
        // there is no permission check and no heartbeat, flowId is not rewritten, and every
        // failure is wrapped into a PPMServiceException.
        if (flowId == null || flowId.equals(""))
            throw new PPMServiceException("Failed to load the flow");
        try {
            FlowDefinition fd = categoryDefinitionService.get(flowId);
            if (fd == null)
                throw new PPMServiceException("Failed to find the flow");
            
            // The diagram is loaded by record id, name and the record's default version, so the
            // page shows exactly that published version.
            FlowDiagram flowDiagram = definitionService.getFlowDiagram(fd.getId(),fd.getName(), fd.getDefaultVersion());
            if (flowDiagram == null)
                throw new PPMServiceException("Failed to get the flow diagram with the special version " + selectedVer);
            
            name = fd.getName();
            owner = fd.getOwner();
            flowDiagramJSONStr = flowDiagram.toJSONString();
            lastSavedTime = flowDiagram.getLastSavedDate();
            serverStatus = definitionService.getServerStaus();
            otherBatchJobEnabled = definitionService.isOtherBatchJobEnabled();
            submissionFormEnable = definitionService.isSupportSubmissionForm();
            
            flowName = fd.getOwner() +":" + fd.getName();

            // Cached under "owner:name", for example "u1:nightly", without the ":draft" suffix, so
            // later actions that read the session by flowId find this diagram only when that
            // string is sent.
            session.setAttribute(flowName, flowDiagram);
            helpPrefix = GuiHelper.getInstance().getConfigValue("HELP_URL_PREFIX");
            if(StringUtils.isBlank(helpPrefix)){
               helpPrefix =  "/help";
            }
            
            return "success";
        } catch (Exception e) {
            logger.error(String.format("Edit the flow (%s) failed",flowId),e);
            throw new PPMServiceException("Edit the flow failed: " + e.getMessage());
        }
        
    }
    
    /*
     * edit the copy flow definition dialog
     */
    public String toCopyDraftWithVersion() throws PPMServiceException{
        try {
            // Prepares the copy dialog: the definition's identity, its published versions and its
            // default version.
            FlowDefinition fd = categoryDefinitionService.get(flowId);
            if (fd == null)
                throw new PPMServiceException("Failed to find the flow");
            
            flowName = fd.getOwner() +":" + fd.getName();
            name = fd.getName();
            owner = fd.getOwner();
            versions = flowDefinitionService.getVersions(flowName);
            // The list is reversed in place, so the dialog shows the versions in the opposite
            // order to the one returned by getVersions.
            Collections.reverse(versions);

            defaultVersion = fd.getDefaultVersion();
                         
            return "success";
        } catch (Exception e) {
            logger.error(String.format("Copy the draft flow (%s) failed",flowId),e);
            throw new PPMServiceException("Copy the draft flow failed: " + e.getMessage());
        }
        
    }

    public String doSetDebugActions() throws SerializeException, PPMServiceException {

        // Applies one debug change, named by setType, to the work item nodeId: set or unset it as
        // a start point, or hold or release it. It writes a JSON Result to inputStream. Every
        // path, including the rejections, returns "none", so the outcome is always read from the
        // Result.
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("doSetDebugActions: flowId: %s, subflowId: %s, nodeId: %s",
                    flowId, subflowId, nodeId));
        }

        try {
            // The main diagram, which holds the start point list, is the one cached under flowId;
            // the work item itself is looked up in the diagram returned by findCurrentFlowDiagram.
            FlowDiagram mainFlowDiagram = (FlowDiagram) session.getAttribute(flowId);
            FlowDiagram flowDiagram = findCurrentFlowDiagram();
            if (mainFlowDiagram != null && flowDiagram != null) {
                // If nodeId is not found, this is null; for the four handled setType values the
                // first call on it then throws, and the catch answers FAIL_TO_UPDATE.
                AbstractFlowDiagram diagram = flowDiagram.getWorkItemDiagram(nodeId);
                switch (setType) {
                case "STARTPOINT":
                    diagram.setKeepInstanceStartPoint(false);
                    // For a rerun of exited elements, a job array or job array script must have
                    // exited or been killed. For example, runExitedElements true on a JOB_ARRAY in
                    // state DONE is answered FAILED with the wrong-state text, and nothing is
                    // changed.
                    if(runExitedElements &&
                            diagram.getState() != FlowState.EXIT &&
                            diagram.getState() != FlowState.KILLED &&
                            (diagram.getType() == FlowType.JOB_ARRAY || diagram.getType() == FlowType.JOB_ARRAY_SCRIPT)){
                        //the element should be in EXIT or KILLED level
                        Result res = new Result(Result.FAILED, this.getText("ppm.editor.jobarray.rerun.failedElement.error.wrong.state"));
                        inputStream = new ByteArrayInputStream(res.toJSONString().getBytes()); 
                        return "none";
                    }
                    // Choosing specific indexes without a rerun of exited elements also accepts
                    // DONE. A job array in any state other than EXIT, KILLED or DONE is refused,
                    // while other element types pass this check whatever their state.
                    if(!runExitedElements &&
                            !userSpecifiedJobArrayIndex.isEmpty() &&
                            diagram.getState() != FlowState.EXIT &&
                            diagram.getState() != FlowState.KILLED &&
                            diagram.getState() != FlowState.DONE &&
                            (diagram.getType() == FlowType.JOB_ARRAY || diagram.getType() == FlowType.JOB_ARRAY_SCRIPT)){
                        //the element should be in EXIT, KILLED or DONE level
                        Result res = new Result(Result.FAILED, this.getText("ppm.editor.jobarray.rerun.userSpecified.error.wrong.state"));
                        inputStream = new ByteArrayInputStream(res.toJSONString().getBytes()); 
                        return "none";
                    }
                    
                    
                    // Both index expressions are parsed to integer lists, and every user index
                    // must appear in the definition's list. For example, definition [1,2,3,4,5]
                    // and user [2,7] fail because 7 is missing, which yields the invalid-index
                    // Result.
                    if(diagram.getType() == FlowType.JOB_ARRAY && !runExitedElements && !userSpecifiedJobArrayIndex.isEmpty()){
                        //userSpecifiedIndexExpression is not within Index Expression
                        FlowJobArray flowJobArray = ((FlowJobArrayDiagram)diagram).getFlowJobArray();
                        List<Integer> indexExp;
                        try{
                            indexExp = FlowUtil.parseIndexExpression(flowJobArray.getIndexExpression());
                        }
                        catch(Exception ex){
                            // A parse failure is rethrown as a plain Exception, so the outer
                            // handler answers FAIL_TO_UPDATE and this message reaches only the
                            // log.
                            throw new Exception("Unable to parse definition index expression:" + ex.getMessage());
                        }
                        
                        List<Integer> userSpecifiedIndexes;
                        try{
                            userSpecifiedIndexes = FlowUtil.parseIndexExpression(userSpecifiedJobArrayIndex);
                        }
                        catch(Exception ex){
                            throw new Exception("Unable to parse user-specified index expression:" + ex.getMessage());
                        }
                        if (!indexExp.containsAll(userSpecifiedIndexes)) {
                            Result res = new Result(Result.FAILED, this.getText("ppm.editor.jobarray.rerun.userSpecified.error.invalid.index"));
                            inputStream = new ByteArrayInputStream(res.toJSONString().getBytes()); 
                            return "none";
                        }
                    }
                    // Same subset check as above for job array scripts, reading the index
                    // expression from the script definition instead.
                    if(diagram.getType() == FlowType.JOB_ARRAY_SCRIPT && !runExitedElements && !userSpecifiedJobArrayIndex.isEmpty()){
                        //userSpecifiedIndexExpression is not within Index Expression
                        FlowJobArrayScript flowJobArrayScript = ((FlowJobArrayScriptDiagram)diagram).getFlowJobArrayScript();
                        List<Integer> indexExp;
                        try{
                            indexExp = FlowUtil.parseIndexExpression(flowJobArrayScript.getIndexExpression());
                        }
                        catch(Exception ex){
                            throw new Exception("Unable to parse definition index expression:" + ex.getMessage());
                        }
                        List<Integer> userSpecifiedIndexes;
                        try{
                            userSpecifiedIndexes = FlowUtil.parseIndexExpression(userSpecifiedJobArrayIndex);
                        }
                        catch(Exception ex){
                            throw new Exception("Unable to parse user-specified index expression:" + ex.getMessage());
                        }
                        if (!indexExp.containsAll(userSpecifiedIndexes)) {
                            Result res = new Result(Result.FAILED, this.getText("ppm.editor.jobarray.rerun.userSpecified.error.invalid.index"));
                            inputStream = new ByteArrayInputStream(res.toJSONString().getBytes()); 
                            return "none";
                        }
                    }                    
                    // The start point is marked with both rerun options and then added to the main
                    // diagram's list, so hasStartingPoints and the clearing actions see it.
                    diagram.addRemoveStartingPointForTest(true, runExitedElements, userSpecifiedJobArrayIndex);
                    mainFlowDiagram.addToStartpointList(diagram);
                    break;
                case "UNSETSTARTPOINT":
                    // Clearing uses false, false and an empty index string, which is the same
                    // reset the clear actions apply to every listed start point.
                    diagram.setKeepInstanceStartPoint(false);
                    diagram.addRemoveStartingPointForTest(false, false, "");
                    mainFlowDiagram.removeFromStartpointList(diagram);
                    break;
                case "HOLD":
                    // use keepInstanceHold to indicate to change the status, onHoldForTest is the desired status.
                    diagram.setKeepInstanceHold(false);
                    diagram.setOnHoldForTest(true);
                    break;
                case "RELEASE":
                    // As with HOLD, keepInstanceHold is cleared; here the desired state is
                    // released.
                    diagram.setKeepInstanceHold(false);
                    diagram.setOnHoldForTest(false);
                    break;
                // An unrecognized setType changes nothing, yet a found diagram still gets a
                // SUCCESS Result built below.
                default: 
                    break;
                }


                // after clearing all starting point, this could be a null
                // diagram.
                if (diagram instanceof AbstractFlowDiagram) {
                    // The instanceof test also works as a null check: with a null diagram no
                    // Result is written on this path.
                    inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS, getDebugResultMsg(diagram)).toJSONString().getBytes());
                }
            }
            else {
                // Either the cached main diagram or the current diagram was missing, so there is
                // nothing to change.
                inputStream = new ByteArrayInputStream(new Result(Result.NO_FLOW_DIAGRAM).toJSONString().getBytes()); 
            }
        } catch (Exception e) {
            logger.error(String.format("doSetDebugActions for flow(%s) failed",flowId),e);
            // Any exception, including the index parse errors, becomes FAIL_TO_UPDATE; the detail
            // goes only to the log.
            inputStream = new ByteArrayInputStream(new Result(Result.FAIL_TO_UPDATE).toJSONString().getBytes()); 
        }

        return "none";
    }

    public String hasStartingPoints() throws SerializeException {

        if (logger.isDebugEnabled()) {
            logger.debug(String.format("hasStartingPoints: flowId: %s", flowId));
        }
        // Requires a diagram cached under flowId. A FAILED Result here means that the start point
        // list is empty, not that an error occurred.
        FlowDiagram mainFlowDiagram = (FlowDiagram) session.getAttribute(flowId);
        // check if there is any starting points
        if (mainFlowDiagram.getStartpointList().isEmpty())
            inputStream = new ByteArrayInputStream(new Result(Result.FAILED).toJSONString().getBytes());
        else
            inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS).toJSONString().getBytes());

        return "none";
    }

    public String isWorkItemStateKnown() throws SerializeException {

        if (logger.isDebugEnabled()) {
            logger.debug(String.format("isElementInKnownState: flowId: %s, subflowId: %s, nodeId: %s",
                    flowId, subflowId, nodeId));
        }

        try {
            // Answers SUCCESS when nodeId is found and has a state, and FAILED when it is missing
            // or stateless. When no main diagram is cached, this method writes nothing to
            // inputStream.
            FlowDiagram mainFlowDiagram = (FlowDiagram) session.getAttribute(flowId);
            FlowDiagram flowDiagram = findCurrentFlowDiagram();
            if (mainFlowDiagram != null) {
                AbstractFlowDiagram diagram = flowDiagram.getWorkItemDiagram(nodeId);
                if (diagram != null) {
                    if (diagram.getState() != null)
                        inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS).toJSONString().getBytes());
                    else
                        inputStream = new ByteArrayInputStream(new Result(Result.FAILED).toJSONString().getBytes());
                } else {
                    inputStream = new ByteArrayInputStream(new Result(Result.FAILED).toJSONString().getBytes());
                }
            }
        } catch (Exception e) {
            logger.error(String.format("isElementInKnownState for flow(%s) failed",flowId),e);
            // Any exception is logged and answered with this separate result code instead of
            // FAILED.
            inputStream = new ByteArrayInputStream(new Result(5).toJSONString().getBytes()); 
        }

        return "none";
    }
    public String doClearAndSetStartingPoints() throws SerializeException {

        if (logger.isDebugEnabled()) {
            logger.debug(String.format("doClearAndSetStartingPoints: flowId: %s, subflowId: %s, nodeId: %s",
                    flowId, subflowId, nodeId));
        }

        // Replaces all start points with the single item nodeId. It first clears the flags on
        // every listed start point and then empties the list. It then clears the start points held
        // for instanceId on the server side, and finally adds the new one.
        FlowDiagram mainFlowDiagram = (FlowDiagram) session.getAttribute(flowId);
        FlowDiagram flowDiagram = findCurrentFlowDiagram();
        if (mainFlowDiagram != null && flowDiagram != null) {
            // clear the starting points list
            try {
                List<AbstractFlowDiagram> startPointList = mainFlowDiagram.getStartpointList();
                // Flags are reset before the list is cleared, because after clearing the start
                // point diagrams are no longer reachable through the list.
                for (AbstractFlowDiagram diagram : startPointList) {
                    diagram.addRemoveStartingPointForTest(false, false, "");
                    }
                mainFlowDiagram.getStartpointList().clear();
                // instanceId is the bound request value; when none is bound, the primitive field
                // still holds 0.
                flowDefinitionService.clearStartPoint(instanceId);
            } catch (Exception e) {
                // A failure during clearing stops before the new start point is added, so the list
                // may already be empty when FAILED is returned.
                inputStream = new ByteArrayInputStream(new Result(Result.FAILED, "Failed to clear starting points.").toJSONString().getBytes());
                logger.error(e);
                return "none";
            }

            // add this starting points only
            AbstractFlowDiagram newDiagram = flowDiagram.getWorkItemDiagram(nodeId);
            // The start point flag is set directly rather than through
            // addRemoveStartingPointForTest, so no rerun or index options are attached to the new
            // start point.
            newDiagram.setStartpointForTest(true);
            newDiagram.setKeepInstanceStartPoint(false);
            mainFlowDiagram.addToStartpointList(newDiagram);
            inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS).toJSONString().getBytes());
        }
        else {
            inputStream = new ByteArrayInputStream(new Result(Result.NO_FLOW_DIAGRAM).toJSONString().getBytes());
        }

        return "none";
    }
    public String doClearStartingPoints() throws SerializeException {

        if (logger.isDebugEnabled()) {
            logger.debug(String.format("doClearStartingPoints: flowId: %s", flowId));
        }

        // Same clearing sequence as doClearAndSetStartingPoints, without adding a new start point
        // afterwards.
        FlowDiagram mainFlowDiagram = (FlowDiagram) session.getAttribute(flowId);
        if (mainFlowDiagram == null) {
            inputStream = new ByteArrayInputStream(new Result(Result.NO_FLOW_DIAGRAM).toJSONString().getBytes());
        } else {
            // clear the starting points list
            try {
                List<AbstractFlowDiagram> startPointList = mainFlowDiagram.getStartpointList();
                for (AbstractFlowDiagram diagram : startPointList) {
                    diagram.addRemoveStartingPointForTest(false, false, "");
                    }
                mainFlowDiagram.getStartpointList().clear();
                flowDefinitionService.clearStartPoint(instanceId);
            } catch (Exception e) {
                inputStream = new ByteArrayInputStream(new Result(Result.FAILED, "Failed to clear starting points.").toJSONString().getBytes());
                logger.error(e);
                return "none";
            }
            inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS).toJSONString().getBytes());
        }

        return "none";
    }

    private String getDebugResultMsg(AbstractFlowDiagram diagram) {
        // Only a job diagram has a submit-level hold flag; every other element type reports false
        // in that position.
        boolean isOnHold = false;
        if (diagram instanceof FlowJobDiagram) {
            isOnHold = ((FlowJobDiagram)diagram).getJob().getSubmit().getOnHold();
        }
        // Five comma-separated values: name, rerun, submit hold, start point and debug hold. For
        // example, job "j1" as a start point with no holds gives "j1,false,false,true,false".
        return String.format("%s,%b,%b,%b,%b",
                            diagram.getName(),
                            diagram.isRerun(),
                            isOnHold,
                            diagram.isStartpointForTest(),
                            diagram.isOnHoldForTest());
    }

/* copy draft with version */

    public String doCopyDraftWithVersion() throws PPMServiceException{
        // Copies the version selectedVer of the definition flowId into a new draft record in the
        // same folder. Here owner and name are the values bound from the request, not those of the
        // source record, and they name the new draft.
        if (flowId == null || flowId.equals("") || selectedVer == null || selectedVer.equals(""))
            throw new PPMServiceException(getText("ppm.editor.error.owner.or.name.is.empty"));
        
        try {
            FlowDefinition fd = categoryDefinitionService.get(flowId);
            if (fd == null)
                throw new PPMServiceException("Failed to find the flow");
            
            // This path checks hasPermission on the requested owner, whereas creating a draft
            // checks hasEditPermission on the record's owner.
            if(!definitionService.hasPermission(owner)){
                throw new PPMServiceException("Failed to copy flow <"+owner+":"+name+">: Permission denied.");
            }
            
            // Any existing record with the requested name and owner, even a single one, refuses
            // the copy.
            List<FlowDefinition> fds = categoryDefinitionService.find(name, owner);
            if (fds != null && fds.size() >= 1)
                throw new PPMServiceException("There had been defined a draft definition for the selected flow.");
            
            String flowName = fd.getOwner() + ":" + fd.getName();
            FlowDiagram flowDiagram = definitionService.getFlowDiagram(flowName, selectedVer);
            if (flowDiagram == null)
                throw new PPMServiceException("Failed to get the flow diagram with the special version " + selectedVer);
            
            // The new record goes into the folder that holds the source definition.
            String pfolderId = categoryFolderService.findParentFolderIdForFlowDefinition(fd.getId());
            Folder folder = categoryFolderService.get(pfolderId);
            
            FlowDefinition flowDef = new FlowDefinition();
            flowDef.setName(name);
            flowDef.setOwner(owner);
            flowDef.setDraft(true);                                   
            flowDef.setChanger(getUserInfo().getUsername());
            flowDef.setDeleted(false);
            flowDef.setLastModified(new Date());               
            flowDef.setPublished(false);
            // A new draft starts unpublished, with "-" as default version and ONHOLD status, until
            // it is committed.
            flowDef.setDefaultVersion("-");
            flowDef.setStatus(FlowDefinitionStatus.ONHOLD.toString());
            
            categoryDefinitionService.add(folder, flowDef);
            // The Result carries the new record's id, read only after add has stored the record.
            inputStream = new Result(Result.SUCCESS, flowDef.getId()).toInputStream();
            
            flowDiagramJSONStr = flowDiagram.toJSONString();
            lastSavedTime = flowDiagram.getLastSavedDate();
            serverStatus = definitionService.getServerStaus();
            otherBatchJobEnabled = definitionService.isOtherBatchJobEnabled();
            
            // The copied diagram takes the requested owner as both owner and run-as user, and is
            // saved under the requested name.
            flowDiagram.setOwner(owner);
            flowDiagram.setRunAsUser(owner);
            flowDiagram.setName(name);
            definitionService.saveFlowDiagram(flowDiagram, flowDiagram.getName());
            
            return "none";
        }catch(Exception e){
    
            logger.error(String.format("Create the draft flow (%s) failed",flowId),e);
            throw new PPMServiceException(e.getMessage());
        }

    }
    
    /*
     * Create draft dialog
     */
    public String toCreateDraftWithVersion() throws PPMServiceException{
        try {
            // Prepares the create-draft dialog; unlike the copy dialog it does not fill name and
            // owner.
            FlowDefinition fd = categoryDefinitionService.get(flowId);
            if (fd == null)
                throw new PPMServiceException("Failed to find the flow");
            
            flowName = fd.getOwner() +":" + fd.getName();
            
            versions = flowDefinitionService.getVersions(flowName);
            Collections.reverse(versions);

            defaultVersion = fd.getDefaultVersion();
                         
            return "success";
        } catch (Exception e) {
            logger.error(String.format("Create the draft flow (%s) failed",flowId),e);
            throw new PPMServiceException("Create the draft flow failed: " + e.getMessage());
        }
        
    }
    
    /**
     * Filled with the current user's role names in doCreateDraftWithVersion and then searched for
     * FLOWADMIN.
     */
    private List<String> userRoleNameList  = new LinkedList<String>();
            
    /*
     * Create draft
     */
    public String doCreateDraftWithVersion() throws PPMServiceException{
        // Creates a draft of the definition flowId from version selectedVer. It checks edit
        // permission, refuses duplicates and decides the draft's owner. It then copies the form
        // properties, adds the record and saves the diagram, answering with the new record id.
        if (flowId == null || flowId.equals("") || selectedVer == null || selectedVer.equals(""))
            throw new PPMServiceException(getText("ppm.editor.error.owner.or.name.is.empty"));

        try {
            FlowDefinition fd = categoryDefinitionService.get(flowId);
            
            if (fd == null)
                throw new PPMServiceException("Failed to find the flow");
            
            // Unlike the copy path, owner and name are overwritten here with the values stored on
            // the record.
            owner = fd.getOwner();
            name = fd.getName();
            if(!definitionService.hasEditPermission(owner)){
                throw new PPMServiceException("Failed to create draft flow <"+owner+":"+name+">: Permission denied.");
            }
            for(Role role : getUserInfo().getRoles()){
                userRoleNameList.add(role.getName());
            }
 
            // Duplicate limits differ by role. A flow administrator is refused when two or more
            // records share the name and the flow's owner. The owner is refused at two or more
            // records under their own name, and any other user already at one. For example, user
            // u2 on u1's flow with one record named for u2 is refused.
            if(userRoleNameList.contains(FLOWADMIN)) {
                List<FlowDefinition> fds = categoryDefinitionService.find(fd.getName(), fd.getOwner());
                if (fds != null && fds.size() >= 2)
                    throw new PPMServiceException("A draft for the flow definition " + fd.getName() + ":" + fd.getOwner() + " already exists. ");
            }
            else {
                List<FlowDefinition> fds = categoryDefinitionService.find(fd.getName(), getUserInfo().getUsername());
                if (fd.getOwner().equals(getUserInfo().getUsername())) {
                    if (fds != null && fds.size() >= 2)
                        throw new PPMServiceException("A draft for the flow definition " + fd.getName() + ":" + getUserInfo().getUsername() + " already exists. ");
                }
                else {
                    if (fds != null && fds.size() >= 1)
                        throw new PPMServiceException("A draft for the flow definition " + fd.getName() + ":"+ getUserInfo().getUsername() + " already exists. ");
                }
            }
            String flowName = fd.getOwner() + ":" + fd.getName();
            FlowDiagram flowDiagram = definitionService.getFlowDiagram(flowName, selectedVer);
            if (flowDiagram == null)
                throw new PPMServiceException("Failed to get the flow diagram with the special version " + selectedVer);
            
            String pfolderId = categoryFolderService.findParentFolderIdForFlowDefinition(fd.getId());
            Folder folder = categoryFolderService.get(pfolderId);
            JFAdminManager adminManager = new JFAdminManager();
            FlowDefinition flowDef = new FlowDefinition();
            flowDef.setName(fd.getName());
            // A flow administrator or a group admin for the owner keeps the original owner, and
            // anyone else becomes the draft's owner. For example, non-admin u2 drafting u1's flow
            // creates a draft owned by u2.
            if(!userRoleNameList.contains(FLOWADMIN) && !adminManager.isGroupAdminFor(fd.getOwner()))
                flowDef.setOwner(getUserInfo().getUsername());
            else 
                flowDef.setOwner(fd.getOwner());
            flowDef.setDraft(true);                                   
            flowDef.setChanger(getUserInfo().getUsername());
            flowDef.setDeleted(false);
            flowDef.setLastModified(new Date());               
            flowDef.setPublished(false);
            flowDef.setDefaultVersion("-");
            flowDef.setStatus(FlowDefinitionStatus.ONHOLD.toString());
            // before add draft, copy the flow diagram's properties file to a draft properties file
            definitionService.copyFormPropertiesFile(flowName, flowDef.getOwner(), flowDiagram);
            
            categoryDefinitionService.add(folder, flowDef);
            
            
            flowDiagramJSONStr = flowDiagram.toJSONString();
            lastSavedTime = flowDiagram.getLastSavedDate();
            serverStatus = definitionService.getServerStaus();
            otherBatchJobEnabled = definitionService.isOtherBatchJobEnabled();
            
            // The same role tests plus an ownership test decide the answer. Only a user who is
            // neither an administrator nor the owner gets the diagram's owner and run-as user
            // changed to themselves, and the SUCCESS_RUNAS_USERS_UPDATED code tells the client so.
            // Otherwise the run-as user stays as in the source version.
            if (!userRoleNameList.contains(FLOWADMIN) && !adminManager.isGroupAdminFor(fd.getOwner()) && !fd.getOwner().equals(getUserInfo().getUsername())) {
                flowDiagram.setOwner(getUserInfo().getUsername());
                flowDiagram.setRunAsUser(getUserInfo().getUsername());
                inputStream = new Result(Result.SUCCESS_RUNAS_USERS_UPDATED, flowDef.getId()).toInputStream();
            }else {
                flowDiagram.setOwner(fd.getOwner());
                inputStream = new Result(Result.SUCCESS, flowDef.getId()).toInputStream();
            }
            flowDiagram.setName(fd.getName());
            // The diagram is saved only after the record has been added, and it is keyed by the
            // diagram name just set.
            definitionService.saveFlowDiagram(flowDiagram, flowDiagram.getName());
            
            return "none";
        }catch(Exception e){
    
            logger.error(String.format("Create the draft flow (%s) failed",flowId),e);
            throw new PPMServiceException(e.getMessage());
        }

    }
    
    /**
     * Raw input variables from the submit form; they are trimmed by getTrimmedInputVariable before
     * being passed to submitAndRun.
     */
    private String variables;
    public String toSubmitDraftFlow() throws PPMServiceException{
        // Only sets flowName for the submit page; flowId is not checked for emptiness here.
        FlowDefinition fd = categoryDefinitionService.get(flowId);
        if (fd == null)
            throw new PPMServiceException("Failed to find the flow");
        
        flowName = fd.getOwner() +":" + fd.getName();
        return "success";
    }
    
    /*
     *  submit and run the draft flow
     */
    public String doSubmitDraftFlow() throws PPMServiceException{

        try {
            // Submits the draft of the definition flowId and runs it. checkFlowDiagram either
            // throws or returns true, so the submit branch is always reached once the draft passes
            // validation.
            if (flowId == null || flowId.equals(""))
                throw new PPMServiceException("The flow's id can not be empty");
            
            FlowDefinition fd = categoryDefinitionService.get(flowId);
            if (fd == null) {
                throw new PPMServiceException("Failed to find the flow");
            }
            if(!definitionService.hasPermission(fd.getOwner())){
                throw new PPMServiceException("Failed to submit draft flow <"+fd.getOwner()+":"+fd.getName()+">: Permission denied.");
            }
            FlowDiagram flowDiagram = definitionService.getDraftFlow(fd.getName(), fd.getOwner());
            if (flowDiagram == null)
                throw new PPMServiceException("Failed to get the flow diagram with the special version " + selectedVer);
            
            if(checkFlowDiagram(flowDiagram)){
                String inputVarsTrimmed = getTrimmedInputVariable(variables);
                // This local variable shadows the instanceId field, so the bound field is left
                // unchanged; the value -1 is treated as a failed submission.
                long instanceId = definitionService.submitAndRun(flowDiagram, inputVarsTrimmed);
                if (instanceId == -1){
                    throw new PPMServiceException("Commit the draft flow failure");
                }
                
                flowName = fd.getOwner() + ":" + fd.getName();
                // The new instance id is returned as text in the Result message.
                inputStream = new Result(Result.SUCCESS, ""+instanceId).toInputStream();
            }

            return "none";
        }catch(Exception e){
    
            logger.error(String.format("Submit the draft flow (%s) failed",flowId),e);
            throw new PPMServiceException("Submit the draft flow failed: " + e.getMessage());
        }

    }
    
    /*
     *  submit and run the draft flow
     */
    public String doSubmitDraftFlowJSON() throws PPMServiceException{
        // Same submit sequence as doSubmitDraftFlow, but every outcome, including an empty flowId,
        // is reported through flowMessage and SUCCESS is always returned.
        flowMessage = new FlowControlMessage();
        try {

            if (flowId == null || flowId.equals(""))
                throw new PPMServiceException("The flow's id can not be empty");

            FlowDefinition fd = categoryDefinitionService.get(flowId);
            if (fd == null) {
                throw new PPMServiceException("Failed to find the flow");
            }
            
            name = fd.getName();
            owner = fd.getOwner();
            if(!definitionService.hasPermission(owner)){
                throw new PPMServiceException("Failed to submit draft flow <"+owner+":"+name+">: Permission denied.");
            }
            
            FlowDiagram flowDiagram = definitionService.getDraftFlow(fd.getName(), fd.getOwner());
            if (flowDiagram == null)
                throw new PPMServiceException("Failed to get the flow diagram with the special version " + selectedVer);
            
            if(checkFlowDiagram(flowDiagram)){
                String inputVarsTrimmed = getTrimmedInputVariable(variables);
                long instanceId = definitionService.submitAndRun(flowDiagram, inputVarsTrimmed);
                if (instanceId == -1){
                    throw new PPMServiceException("Commit the draft flow failure");
                }
                flowName = fd.getOwner() + ":" + fd.getName();
                // The stored key joins the instance id and flowName, for example "42:u1:nightly"
                // for instance 42 of u1's flow nightly.
                JobDataDBManage.getInstance().insertFlow(String.valueOf(instanceId), name, instanceId+":"+flowName, 
                        getUserInfo().getUsername(), new Date(), fd.getLocation(), null);
                flowMessage.setSuccessMessage("" + instanceId);
            }
        }catch(Exception e){
            flowMessage.setErrorMessage(e.getMessage());

        }

        return SUCCESS;

    }

    private List<String> listOfFlowName = new LinkedList<String>();
    private String comments;
    private String versionNum;
    /*
     *  Commit the flow
     */
    public String toCommitDraftFlow() throws PPMServiceException{
        // Prepares the commit page: flowName, the record's default version in version, and the
        // names returned by the popup-exit check.
        if (flowId == null || flowId.equals(""))
            throw new PPMServiceException("The flow's id can not be empty");
            
        FlowDefinition fd = categoryDefinitionService.get(flowId);
        if (fd == null)
            throw new PPMServiceException("Failed to find the flow");
        
        flowName = fd.getOwner() +":" + fd.getName();
        version = fd.getDefaultVersion();
        
        try {
          FlowDiagram flowDiagram = definitionService.getDraftFlow(fd.getName(), fd.getOwner());
          if (flowDiagram == null)
              throw new PPMServiceException("Failed to get the flow diagram with the special version " + selectedVer);
            
          //Check the flow diagram if has popup exit with Exit Code
          listOfFlowName = flowDiagram.checkIfPopupExitCondition(flowName);
          if (!listOfFlowName.isEmpty()) {
              Iterator<String> it = listOfFlowName.iterator();
              logger.debug("The following flows may have issue with completion criteria:");
              while (it.hasNext()) {
                  logger.debug(it.next());
              }
          }
          return "success";
          
        }catch(Exception e){

            logger.error(String.format("Commit the draft flow (%s) failed",flowId),e);
            throw new PPMServiceException("Commit the draft flow failed: " + e.getMessage());
        }
    }
    
    /*
     * do public commit
     */
    public String doCommitDraftFlow() throws PPMServiceException {
        // Publishes the draft as a new version. It validates the draft, submits it with the bound
        // comments and versionNum, records the returned version on the definition and then deletes
        // the draft. The SUCCESS Result set first, which carries flowId, is replaced with the
        // submit message once the commit succeeds.
        if (flowId == null || flowId.equals(""))
            throw new PPMServiceException("The flow's id can not be empty");
        inputStream = new Result(Result.SUCCESS, flowId).toInputStream();
        try {
            FlowDefinition fd = categoryDefinitionService.get(flowId);
            if (fd == null)
                throw new PPMServiceException("Failed to find the flow");

            if(!definitionService.hasPermission(fd.getOwner())){
                throw new PPMServiceException("Failed to commit draft flow <"+fd.getOwner()+":"+fd.getName()+">: Permission denied.");
            }

            FlowDiagram flowDiagram = definitionService.getDraftFlow(fd.getName(), fd.getOwner());
            if (flowDiagram == null)
                throw new PPMServiceException("Failed to get the flow diagram with the special version " + selectedVer);

            if(checkFlowDiagram(flowDiagram)){
                String flowName = fd.getOwner() + ":" + fd.getName();            
                // The version string returned here becomes the definition's default version below.
                String version = definitionService.submitFlowDiagram(flowDiagram, comments, versionNum);
                inputStream = new Result(Result.SUCCESS, getText("ppm.editor.success.flow.submit", new String[]{version,flowName})).toInputStream();
                
                fd.setDefaultVersion(version);
                // Status is raised to RELEASED only when the diagram has trigger events; otherwise
                // the stored status is left as it was.
                if (!flowDiagram.getTriggerEvents().getEvents().isEmpty())
                    fd.setStatus(FlowDefinitionStatus.RELEASED.toString());
                categoryDefinitionService.updateVersion(fd);
                // The draft is deleted only after the record update has succeeded, so a failed
                // update leaves the draft in place.
                definitionService.deleteDraftFlow(fd.getName(), fd.getOwner());
            }
            return "none";
        }catch(Exception e){
            logger.error(String.format("Commit the draft flow (%s) failed",flowId),e);
            throw new PPMServiceException("Commit the draft flow failed: " + e.getMessage());
        }   
    }
    
    /*
     * do public commit
     */
    public String doCommitDraftFlowJSON() throws PPMServiceException {
        // Same commit sequence with the result also placed in flowMessage. The empty-flowId check
        // sits outside the try, so it still throws instead of filling flowMessage.
        if (flowId == null || flowId.equals(""))
            throw new PPMServiceException("The flow's id can not be empty");
        inputStream = new Result(Result.SUCCESS, flowId).toInputStream();
        flowMessage = new FlowControlMessage();
        try {
            FlowDefinition fd = categoryDefinitionService.get(flowId);
            if (fd == null)
                throw new PPMServiceException("Failed to find the flow");

            name = fd.getName();
            owner = fd.getOwner();
            if(!definitionService.hasPermission(owner)){
                throw new PPMServiceException("Failed to commit draft flow <"+owner+":"+name+">: Permission denied.");
            }

            FlowDiagram flowDiagram = definitionService.getDraftFlow(fd.getName(), fd.getOwner());
            if (flowDiagram == null)
                throw new PPMServiceException("Failed to get the flow diagram with the special version " + selectedVer);

            if(checkFlowDiagram(flowDiagram)){
                String flowName = fd.getOwner() + ":" + fd.getName();            
                String version = definitionService.submitFlowDiagram(flowDiagram, comments, versionNum);
                inputStream = new Result(Result.SUCCESS, getText("ppm.editor.success.flow.submit", new String[]{version,flowName})).toInputStream();
                
                fd.setDefaultVersion(version);
                if (!flowDiagram.getTriggerEvents().getEvents().isEmpty())
                    fd.setStatus(FlowDefinitionStatus.RELEASED.toString());
                categoryDefinitionService.updateVersion(fd);
                definitionService.deleteDraftFlow(fd.getName(), fd.getOwner());
                flowMessage.setSuccessMessage(getText("ppm.editor.success.flow.submit", new String[]{version,flowName}));
            }

        }catch(Exception e){
            logger.error(String.format("Commit the draft flow (%s) failed",flowId),e);
            flowMessage.setErrorMessage(e.getMessage());
        }
        return SUCCESS;

    }
    
    private Boolean checkFlowDiagram(FlowDiagram flowDiagram)throws PPMServiceException{
        // Validation runs in a fixed order, and the first failure throws with its own text: no
        // work items, undefined events, undefined work items, then isolated events.
        if( flowDiagram.getWorkItemDiagrams().isEmpty()){
            throw new PPMServiceException(getText("ppm.editor.error.fail.to.submit.flow.empty"));
        }
        if( flowDiagram.hasUndefinedEvents()){
            throw new PPMServiceException(getText("ppm.editor.error.has.incompleate.events"));
        }
        List<String> undefinedItems = flowDiagram.findUndefinedWorkItems();
        if(!undefinedItems.isEmpty()){
            String msg = null;
            // Names are sorted, and beyond 11 only the first 11 are listed, followed by the tail
            // text. Brackets are stripped, so ["j1","j2"] is shown as "j1, j2".
            List<String> sortedList = EditorCommonUtil.sortDefinitionNames(undefinedItems);
            if (sortedList.size() > 11)
                msg = String.format("%s, %s", 
                        sortedList.subList(0, 11).toString(),
                        getText("ppm.editor.error.has.incompleate.job.defintion.tail"));
            else
                msg = sortedList.toString();
            String text = getText("ppm.editor.error.has.incompleate.job.defintion", new String[]{
                    msg.replace("[", "").replace("]", "")});
            throw new PPMServiceException(text);
        }
        if (flowDiagram.hasIsolatedEvents()) {
            throw new PPMServiceException(getText("ppm.editor.error.fail.to.submit.has.isolated.events"));
        }
        // Only true is ever returned; every failure is reported by throwing.
        return true;
    }

    /*
     *  Discard the flow
     */
    public String doDiscardDraftFlow() throws Exception {
        // Discards a draft: the draft diagram is deleted first, then the record is removed from
        // its parent folder. If no folder is found, the record is kept.
        try {
            if (flowId == null || flowId.equals(""))
                throw new PPMServiceException("The flow's id can not be empty");
            
            FlowDefinition fd = categoryDefinitionService.get(flowId);
            if (fd == null)
                throw new PPMServiceException("Failed to find the flow");
            
            if(!definitionService.hasPermission(fd.getOwner())){
                throw new PPMServiceException("Failed to discard draft flow <"+fd.getOwner()+":"+fd.getName()+">: Permission denied.");
            }
            
            definitionService.deleteDraftFlow(fd.getName(), fd.getOwner());
            String pfolderId = categoryFolderService.findParentFolderIdForFlowDefinition(fd.getId());
            Folder folder = categoryFolderService.get(pfolderId);
            if (folder != null) {
                categoryDefinitionService.delete(folder, fd.getId());
            }
            return "none";
        }catch(Exception e){
            logger.error(String.format("Discard the draft flow (%s) failed",flowId),e);
            throw new PPMServiceException("Discard the draft flow failed: " + e.getMessage());
        }
    }
    /*
     *  Discard the flow
     */
    public String doDiscardDraftFlowJSON() throws Exception {
        // Same discard sequence, reported through flowMessage; an error message starts with the
        // flowId, and the method always returns "success".
        flowMessage = new FlowControlMessage();
        try {
            if (flowId == null || flowId.equals(""))
                throw new PPMServiceException("The flow's id can not be empty");
            
            FlowDefinition fd = categoryDefinitionService.get(flowId);
            if (fd == null)
                throw new PPMServiceException("Failed to find the flow");
            
            if(!definitionService.hasPermission(fd.getOwner())){
                throw new PPMServiceException("Failed to discard draft flow <"+fd.getOwner()+":"+fd.getName()+">: Permission denied.");
            }
            
            definitionService.deleteDraftFlow(fd.getName(), fd.getOwner());
            String pfolderId = categoryFolderService.findParentFolderIdForFlowDefinition(fd.getId());
            Folder folder = categoryFolderService.get(pfolderId);
            if (folder != null) {
                categoryDefinitionService.delete(folder, fd.getId());
            }
            flowMessage.setSuccessMessage("success");
        }catch(Exception e){
            logger.error(String.format("Discard the draft flow (%s) failed",flowId),e);
            flowMessage.setErrorMessage(String.format("Discard the draft flow (%s) failed ",flowId)+e.getMessage());
        }
        return "success";
    }

    /*
     * Run the flow to the Instance page
     */
    public String toFlowInstance() throws PPMServiceException {
        // Only sets flowName for the instance page.
        FlowDefinition fd = categoryDefinitionService.get(flowId);
        if (fd == null)
            throw new PPMServiceException("Failed to find the flow");
        flowName = fd.getOwner() +":" + fd.getName();
        return "success";
    }
    
    private Properties syncInfo;
    /**
     * get the flow synced info
     * */
    public String isSynced() throws PPMServiceException {
        // Reads sync details for the bound name and owner; flowId is only checked for emptiness,
        // and no record is loaded. Errors go into flowMessage, and SUCCESS is always returned.
        flowMessage = new FlowControlMessage();
        try{
            if (flowId == null || flowId.equals(""))
                throw new PPMServiceException("The flow's id can not be empty");
                    
            if(!definitionService.hasEditPermission(owner)){
                throw new PPMServiceException("Failed to edit draft flow <"+owner+":"+name+">: Permission denied.");
            }
             syncInfo = definitionService.getFlowSyncInfo(name, owner);
        
        }catch(Exception e){
            flowMessage.setErrorMessage(e.getMessage());
        }
    
        return SUCCESS;
    }
    
    public Properties getSyncInfo() {
        return syncInfo;
    }

    public void setSyncInfo(Properties syncInfo) {
        this.syncInfo = syncInfo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwner() {
        return owner;
    }
    public void setOwner(String owner) {
        this.owner = owner;
    }
    public String getServerStatus() {
        return serverStatus;
    }
    public void setServerStatus(String serverStatus) {
        this.serverStatus = serverStatus;
    }
    /**
     * Returns the bound string unchanged, despite the boolean-style name.
     */
    public String isSynchronised() {
        return synchronised;
    }
    public void setSynchronised(String synchronised) {
        this.synchronised = synchronised;
    }
    public String getFlowDiagramJSONStr() {
        return flowDiagramJSONStr;
    }
    public void setFlowDiagramJSONStr(String flowDiagramJSONStr) {
        this.flowDiagramJSONStr = flowDiagramJSONStr;
    }
    public String getLastSavedTime() {
        return lastSavedTime;
    }
    public void setLastSavedTime(String lastSavedTime) {
        this.lastSavedTime = lastSavedTime;
    }

    public boolean isOtherBatchJobEnabled() {
        return otherBatchJobEnabled;
    }

    public void setOtherBatchJobEnabled(boolean otherBatchJobEnabled) {
        this.otherBatchJobEnabled = otherBatchJobEnabled;
    }

    public FlowDiagram getFlowDiagram() {
        return flowDiagram;
    }

    public void setFlowDiagram(FlowDiagram flowDiagram) {
        this.flowDiagram = flowDiagram;
    }

    public List<FlowVersion> getVersions() {
        return versions;
    }

    public void setVersions(List<FlowVersion> versions) {
        this.versions = versions;
    }
    
    public List<String> getListOfFlowName() {
        return listOfFlowName;
    }
    
    public void setListOfFlowName(List<String> listOfFlowName) {
        this.listOfFlowName = listOfFlowName;
    }

    public String getSelectedVer() {
        return selectedVer;
    }

    public void setSelectedVer(String selectedVer) {
        this.selectedVer = selectedVer;
    }

    public IEditorFlowDefinitionService getDefinitionService() {
        return definitionService;
    }

    public void setDefinitionService(IEditorFlowDefinitionService definitionService) {
        this.definitionService = definitionService;
    }

    public IFlowDefinitionService getFlowDefinitionService() {
        return flowDefinitionService;
    }

    public void setFlowDefinitionService(IFlowDefinitionService flowDefinitionService) {
        this.flowDefinitionService = flowDefinitionService;
    }

    public CategoryFlowDefinitionService getCategoryDefinitionService() {
        return categoryDefinitionService;
    }

    public void setCategoryDefinitionService(CategoryFlowDefinitionService categoryDefinitionService) {
        this.categoryDefinitionService = categoryDefinitionService;
    }

    public CategoryFolderService getCategoryFolderService() {
        return categoryFolderService;
    }

    public void setCategoryFolderService(CategoryFolderService categoryFolderService) {
        this.categoryFolderService = categoryFolderService;
    }

    public String getVariables() {
        return variables;
    }

    public void setVariables(String variables) {
        this.variables = variables;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }

    /**
     * Boxes the primitive field, so this never returns null; an unbound instanceId reads as 0.
     */
    public Long getInstanceId() {
        return instanceId;
    }

    /**
     * Unboxes into the primitive field, so a null argument raises NullPointerException.
     */
    public void setInstanceId(Long instanceId) {
        this.instanceId = instanceId;
    }
    
    public boolean isSubmissionFormEnable() {
        return submissionFormEnable;
    }

    public void setSubmissionFormEnable(boolean submissionFormEnable) {
        this.submissionFormEnable = submissionFormEnable;
    }

    public String getDefaultVersion() {
        return defaultVersion;
    }
    public void setDefaultVersion(String defaultVersion) {
        this.defaultVersion = defaultVersion;
    }
    /**
     * default version
     */
    private String defaultVersion;
    /**
     * Set by toCommitDraftFlow to the definition's default version for the commit page.
     */
    private String version;
    
    public String getVersion() {
        return version;
    }
    
    public void setVersion(String version) {
        this.version = version;
    }
    
    public String getHelpPrefix() {
        return helpPrefix;
    }

    public void setHelpPrefix(String helpPrefix) {
        this.helpPrefix = helpPrefix;
    }

    public FlowControlMessage getFlowMessage() {
        return flowMessage;
    }

    public void setFlowMessage(FlowControlMessage flowMessage) {
        this.flowMessage = flowMessage;
    }
    
    public boolean getRunExitedElements() {
        return runExitedElements;
    }

    public void setRunExitedElements(boolean runExitedElements) {
        this.runExitedElements = runExitedElements;
    }
    
    public String getUserSpecifiedJobArrayIndex() {
        return userSpecifiedJobArrayIndex;
    }

    /**
     * A null value here would make the isEmpty checks in doSetDebugActions throw, which that
     * method answers with FAIL_TO_UPDATE.
     */
    public void setUserSpecifiedJobArrayIndex(String userSpecifiedJobArrayIndex) {
        this.userSpecifiedJobArrayIndex = userSpecifiedJobArrayIndex;
    }
    
    public HeartBeatDao getHeartBeatDao() {
        return heartBeatDao;
    }
    
    public void setHeartBeatDao(HeartBeatDao heartBeatDao) {
        this.heartBeatDao = heartBeatDao;
    }

    /**
     * Carries the result of checkHeartBean to the client.
     */
    public FileEditing getFileEditing() {
        return fileEditing;
    }

    public void setFileEditing(FileEditing fileEditing) {
        this.fileEditing = fileEditing;
    }
    
    
}
