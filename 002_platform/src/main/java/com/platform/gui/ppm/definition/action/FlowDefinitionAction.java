/*
 * Backs the flow definition detail pages. Each page method turns the request's flowId into a
 * category record, then loads the data for a published definition from the definition service
 * under an "owner:name" key, or loads the whole draft from the editor service, into fields the
 * view reads through getters. The work item methods act on cached diagrams found through
 * findFlowDiagram, reading and rewriting the update condition and "TargetFlowDefVersion" attribute
 * of a dynamic subflow or flow array, and write JSON replies to inputStream before returning
 * "none". Request values such as flowId, workItemId and updateType must be set through the setters
 * before an action method runs.
 */
package com.platform.gui.ppm.definition.action;

import com.platform.gui.pac.category.service.CategoryFlowDefinitionService;
import com.platform.gui.pac.category.service.CategoryFolderService;
import com.platform.gui.ppm.common.action.FlowAbstractAction;
import com.platform.gui.ppm.common.model.FlowAttributeOption;
import com.platform.gui.ppm.common.model.FlowBean;
import com.platform.gui.ppm.common.model.FlowProxyDependency;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.FlowVersion;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvent;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.common.model.flow.FlowDynamicFlowArray;
import com.platform.gui.ppm.common.model.flow.FlowDynamicSubFlow;
import com.platform.gui.ppm.common.model.flow.FlowDynamicUpdateCondition;
import com.platform.gui.ppm.common.util.FlowDataTable;
import com.platform.gui.ppm.common.util.FlowUtil;
import com.platform.gui.ppm.definition.model.FlowDefinition;
import com.platform.gui.ppm.definition.service.IFlowDefinitionService;
import com.platform.gui.ppm.definition.util.FlowDefinitionUtil;
import com.platform.gui.ppm.editor.model.FlowDiagram;
import com.platform.gui.ppm.editor.model.Result;
import com.platform.gui.ppm.editor.service.IEditorFlowDefinitionService;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.flow.FlowDynamicFlowArrayDiagram;
import com.platform.gui.ppm.view.model.flow.FlowDynamicSubFlowDiagram;
import com.platform.gui.ppm.view.util.FlowFormTableUtil;
import com.platform.gui.ppm.view.util.FlowViewUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The flow definition action.
 */
public class FlowDefinitionAction extends FlowAbstractAction {

    /**
     * Generated serial version id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The logger.
     */
    private Logger logger = Logger.getLogger(getClass());
    /**
     * The flow definition service.
     */
    private IFlowDefinitionService service;
    /**
     * The flow editor service.
     */
    private IEditorFlowDefinitionService editorService;
    /**
     * The category flow definition service.
     */
    private CategoryFlowDefinitionService categoryService;
    /**
     * The category folder service.
     */
    private CategoryFolderService folderService;
    /**
     * The flow definition id.
     */
    private String flowId;
    /**
     * The flow instance item id.
     */
    private String workItemId;
    /**
     * The flow definition bean.
     */
    private FlowBean definition = new FlowDefinition();
    /**
     * The flow attribute description.
     */
    private String flowAttributeDesc;
    /**
     * The flow proxy dependency data table.
     */
    private FlowDataTable<FlowProxyDependency> pdDataTable;
    /**
     * The flow version data table.
     */
    private FlowDataTable<FlowVersion> versionDataTable;
    /**
     * The target flow definition name.
     */
    private String targetFlowName;
    /**
     * The update condition.
     */
    private FlowDynamicUpdateCondition updateCondition;
    /**
     * The current target flow definition version.
     */
    private String currentTargetFlowVersion;
    /**
     * The default sub flow version.
     */
    private String defaultVersion;
    /**
     * The update type.
     */
    private String updateType;
    /**
     * True if selected update now on the front web. False otherwise.
     */
    private Boolean updateNow;
    /**
     * The work item name.
     */
    private String workItemName;
    /**
     * The input stream.
     */
    private InputStream inputStream;
    /**
     * The flow version list.
     */
    private List<String> versionList;
    /**
     * The trigger event Id.
     */
    private String triggerEventId;
    /**
     * The calendar name.
     */
    private String calendarName;
    /**
     * The exception Id.
     */
    private String exceptionId;

    /**
     * Show the definition detail page.
     * 
     * @return success. The definition page.
     */
    public String toDefinition() {
        // Loads no data and only selects the view; the detail tabs are filled by the other methods
        // of this action.
        return "success";
    }

    /**
     * Show the general information page.
     * 
     * @return success. The definition page.
     */
    public String toGeneralInfo() {
        // The guard keeps the string concatenation from running when debug logging is off.
        if (logger.isDebugEnabled()) {
            logger.debug("Go to flow definition general page with definition id: " + flowId);
        }
        try {
            // The category model's FlowDefinition is fully qualified because the imported
            // definition model class has the same simple name. The record supplies owner, name and
            // the draft flag used below. A null record throws at getDraft(), and the catch below
            // logs it.
            com.platform.gui.pac.category.model.FlowDefinition fd = categoryService.get(flowId);
            if (!fd.getDraft()) {
                // Published definitions are keyed by owner and name joined with a colon, so owner
                // "admin" and name "Order" give "admin:Order". Drafts are fetched instead by name
                // first and owner second.
                definition = service.getGeneralInfo(fd.getOwner() + ":" + fd.getName());
            } else {
                definition = editorService.getDraftFlow(fd.getName(), fd.getOwner());
            }
            // The decoded text is kept in flowAttributeDesc and also written back into the bean,
            // so the view sees the same decoded description from either getter.
            flowAttributeDesc = FlowUtil.decodeDesc(definition.getDesc());
            definition.setDesc(flowAttributeDesc);
        } catch (Exception e) {
            // Only the message is logged and "success" is still returned, so the page renders with
            // definition unchanged, which is the empty FlowDefinition from the field initializer
            // if nothing replaced it.
            logger.error("Failed to get flow definition general information. Return " + e.getMessage());
        }
        return "success";
    }

    /**
     * Repeats toGeneralInfo step for step instead of delegating as the other Json variants do, so
     * a change to one body must be copied to the other.
     */
    public String toGeneralInfoJson() {
        if (logger.isDebugEnabled()) {
            logger.debug("Go to flow definition general page with definition id: " + flowId);
        }
        try {
            com.platform.gui.pac.category.model.FlowDefinition fd = categoryService.get(flowId);
            if (!fd.getDraft()) {
                definition = service.getGeneralInfo(fd.getOwner() + ":" + fd.getName());
            } else {
                definition = editorService.getDraftFlow(fd.getName(), fd.getOwner());
            }
            flowAttributeDesc = FlowUtil.decodeDesc(definition.getDesc());
            definition.setDesc(flowAttributeDesc);
        } catch (Exception e) {
            logger.error("Failed to get flow definition general information. Return " + e.getMessage());
        }
        return "success";
    }

    /**
     * Show the trigger event page.
     * 
     * @return success. The trigger event page.
     */
    public String toTriggeringEvents() {
        if (logger.isDebugEnabled()) {
            logger.debug("Go to flow definition trigger events page with definition id: " + flowId);
        }
        try {
            com.platform.gui.pac.category.model.FlowDefinition fd = categoryService.get(flowId);
            if (!fd.getDraft()) {
                // Only the trigger events are attached, to whatever bean definition already holds;
                // general information is not loaded here. For a draft the whole draft bean
                // replaces definition instead.
                definition.setTriggerEvents(service.getTriggerEvents(fd.getOwner() + ":" + fd.getName()));
            } else {
                definition = editorService.getDraftFlow(fd.getName(), fd.getOwner());
            }
        } catch (Exception e) {
            // Failures leave definition as it was, and the page is still shown.
            logger.error("Failed to get flow definition trigger events. Return " + e.getMessage());
        }
        return "success";
    }

    public String toTriggeringEventsJson() {
        // Delegates so both result names share one loading path.
        return toTriggeringEvents();
    }

    /**
     * Show the exception handlings page.
     * 
     * @return success. The exception handlings page.
     */
    public String toExceptionHandlings() {
        if (logger.isDebugEnabled()) {
            logger.debug("Go to flow definition exceptionHandlings page with definition id: " + flowId);
        }
        try {
            com.platform.gui.pac.category.model.FlowDefinition fd = categoryService.get(flowId);
            if (!fd.getDraft()) {
                // As with trigger events, a published flow only gets its exception handlings
                // attached, while a draft replaces the whole bean.
                definition.setExceptions(service.getExceptionHandlings(fd.getOwner() + ":" + fd.getName()));
            } else {
                definition = editorService.getDraftFlow(fd.getName(), fd.getOwner());
            }
        } catch (Exception e) {
            logger.error("Failed to get flow definition exceptionHandlings. Return " + e.getMessage());
        }
        // Returns "success" even when loading failed, after logging.
        return "success";
    }

    public String toExceptionHandlingsJson() {
        // Delegates so both result names share one loading path.
        return toExceptionHandlings();
    }

    /**
     * Show the histories page.
     * 
     * @return success. The histories page.
     */
    public String toHistories() {
        if (logger.isDebugEnabled()) {
            logger.debug("Go to flow definition histories page with definition id: " + flowId);
        }
        try {
            com.platform.gui.pac.category.model.FlowDefinition fd = categoryService.get(flowId);
            // Drafts get no histories, so the bean stays as it was for them.
            if (!fd.getDraft()) {
                definition.setHistories(service.getHistories(fd.getOwner() + ":" + fd.getName()));
            }
        } catch (Exception e) {
            logger.error("Failed to get flow definition histories. Return " + e.getMessage());
        }
        return "success";
    }

    public String toHistoriesJson() {
        // Delegates so both result names share one loading path.
        return toHistories();
    }

    /**
     * Show the statistics page.
     * 
     * @return success. The statistics page.
     */
    public String toStatistics() {
        if (logger.isDebugEnabled()) {
            logger.debug("Go to flow definition statistics page with definition id: " + flowId);
        }
        try {
            com.platform.gui.pac.category.model.FlowDefinition fd = categoryService.get(flowId);
            if (!fd.getDraft()) {
                // getGeneralInfo replaces the bean, so it must run before setStatistic; attaching
                // the statistic first would lose it when definition is reassigned.
                definition = service.getGeneralInfo(fd.getOwner() + ":" + fd.getName());
                definition.setStatistic(service.getStatistic(fd.getOwner() + ":" + fd.getName()));
            }
        } catch (Exception e) {
            logger.error("Failed to get flow definition statistics. Return " + e.getMessage());
        }
        // Drafts skip both calls and the page shows no statistics.
        return "success";
    }

    public String toStatisticsJson() {
        // Delegates so both result names share one loading path.
        return toStatistics();
    }

    /**
     * Show the proxy information page.
     * 
     * @return success. The proxy information page.
     */
    public String toProxyDependents() {
        if (logger.isDebugEnabled()) {
            logger.debug("Go to flow definition proxy dependents page with definition id: " + flowId);
        }
        try {
            com.platform.gui.pac.category.model.FlowDefinition fd = categoryService.get(flowId);
            if (!fd.getDraft()) {
                // General info is loaded first because it replaces the bean, and the proxy
                // dependents are then attached to that new bean.
                definition = service.getGeneralInfo(fd.getOwner() + ":" + fd.getName());
                definition.setProxyDependents(service.getProxyDependents(fd.getOwner() + ":" + fd.getName()));
                // The table is built from the list just attached; for drafts or on failure
                // pdDataTable keeps its previous value.
                pdDataTable = FlowDefinitionUtil.transferProxyDependents(definition.getProxyDependents());
            }
        } catch (Exception e) {
            logger.error("Failed to get flow definition proxy dependents. Return " + e.getMessage());
        }
        return "success";
    }

    public String toProxyDependentsJson() {
        // Delegates so both result names share one loading path.
        return toProxyDependents();
    }

    /**
     * Show the flow version page.
     * 
     * @return success. The version page.
     */
    public String toVersions() {
        if (logger.isDebugEnabled()) {
            logger.debug("Go to flow definition version page with definition id: " + flowId);
        }
        try {
            com.platform.gui.pac.category.model.FlowDefinition fd = categoryService.get(flowId);
            if (!fd.getDraft()) {
                // Stores the "owner:name" key in the inherited flowName, so it is reused for both
                // service calls and is also available to the view.
                flowName = fd.getOwner() + ":" + fd.getName();
                definition = service.getGeneralInfo(flowName);
                definition.setVersions(service.getVersions(flowName));
                // The version table is derived from the versions just attached; for a draft
                // neither the bean nor the table changes.
                versionDataTable = FlowUtil.transferVersions(definition.getVersions());
            }
        } catch (Exception e) {
            logger.error("Failed to get flow definition version. Return " + e.getMessage());
        }
        return "success";
    }

    /**
     * Check the update type of the dynamic work item.
     * 
     * @return none, with the result written to the input stream; error if the work item is not found.
     */
    public String toUpdateType() {
        // The root diagram is read from the session under the flow id; only its options are used,
        // to detect the auto update option.
        FlowDiagram rootDiagram = (FlowDiagram) session.getAttribute(flowId);
        // The diagram that holds the work item may be a subflow, so the lookup uses both flowId
        // and subflowId.
        FlowDiagram flowDiagram = findFlowDiagram(flowId, subflowId);
        if (flowDiagram == null) {
            return "error";
        }
        if (logger.isDebugEnabled()) {
            // The message labels workItemId as flowId; the value logged is the work item id.
            logger.debug("Get flow instance item's version page with flowId: " + workItemId + ", flowType: " + flowType);
        }
        // Any missing step, whether flow diagram, work item diagram or a non-dynamic item, ends in
        // "error" with no JSON written.
        AbstractFlowDiagram diagram = flowDiagram.getWorkItemDiagram(workItemId);
        if (diagram == null) {
            return "error";
        }
        FlowDynamicSubFlow dynamicSubFlow = null;
        // Only dynamic subflow and dynamic flow array diagrams qualify. A flow array is stored in
        // the FlowDynamicSubFlow variable, so both share the same update condition and attribute
        // accessors below, and flowType records which kind was found.
        if (diagram instanceof FlowDynamicSubFlowDiagram) {
            flowType = FlowType.DYNAMIC_SUBFLOW;
            dynamicSubFlow = ((FlowDynamicSubFlowDiagram) diagram).getFlowDynamicSubFlow();
        } else if (diagram instanceof FlowDynamicFlowArrayDiagram) {
            flowType = FlowType.DYNAMIC_FLOWARRAY;
            FlowDynamicFlowArray dynamicFlowArray = ((FlowDynamicFlowArrayDiagram) diagram).getFlowDynamicFlowArray();
            dynamicSubFlow = dynamicFlowArray;
        }
        if (dynamicSubFlow == null) {
            return "error";
        }
        updateCondition = dynamicSubFlow.getUpdateCondition();
        Boolean isAutoUpdateDynamicFlow = false;
        // Scans every root option with no early exit; any match to AUTO_UPDATE_DYNAMIC_FLOW sets
        // the flag.
        for (int i = 0; i < rootDiagram.getOptions().size(); i++) {
            if (rootDiagram.getOptions().get(i).equals(FlowAttributeOption.AUTO_UPDATE_DYNAMIC_FLOW)) {
                isAutoUpdateDynamicFlow = true;
            }
        }
        // FAILED only when the root flow lacks the auto update option and the item uses
        // DEFAULT_UPDATE. For example, a DEFAULT_UPDATE item gives FAILED without the option and
        // SUCCESS with it, while AUTOMATIC_UPDATE or MANUAL_UPDATE always gives SUCCESS.
        if (!isAutoUpdateDynamicFlow && updateCondition.equals(FlowDynamicUpdateCondition.DEFAULT_UPDATE)) {
            // The JSON is turned into bytes with the platform default charset.
            inputStream = new ByteArrayInputStream(new Result(Result.FAILED, "FAILED").toJSONString().getBytes());
        } else {
            inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS, "SUCCESS").toJSONString().getBytes());
        }
        // "none" tells the caller the reply is in inputStream, read through getInputStream.
        return "none";
    }

    /**
     * Show the flow version page.
     * 
     * @return success. The version page.
     */
    public String toDefinitionViewVersion() {
        // Uses the same lookup and type checks as toUpdateType, with "error" returned when any
        // step finds nothing.
        FlowDiagram flowDiagram = findFlowDiagram(flowId, subflowId);
        if (flowDiagram == null) {
            return "error";
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Get flow instance item's version page with flowId: " + workItemId + ", flowType: " + flowType);
        }
        AbstractFlowDiagram diagram = flowDiagram.getWorkItemDiagram(workItemId);
        if (diagram == null) {
            return "error";
        }
        FlowDynamicSubFlow dynamicSubFlow = null;
        if (diagram instanceof FlowDynamicSubFlowDiagram) {
            flowType = FlowType.DYNAMIC_SUBFLOW;
            dynamicSubFlow = ((FlowDynamicSubFlowDiagram) diagram).getFlowDynamicSubFlow();
        } else if (diagram instanceof FlowDynamicFlowArrayDiagram) {
            flowType = FlowType.DYNAMIC_FLOWARRAY;
            FlowDynamicFlowArray dynamicFlowArray = ((FlowDynamicFlowArrayDiagram) diagram).getFlowDynamicFlowArray();
            dynamicSubFlow = dynamicFlowArray;
        }
        if (dynamicSubFlow == null) {
            return "error";
        }
        // The target flow name comes from the dynamic item itself, not from flowId, so the
        // versions loaded below belong to the flow the item launches.
        targetFlowName = dynamicSubFlow.getTargetFlowName();
        updateCondition = dynamicSubFlow.getUpdateCondition();
        // DEFAULT_UPDATE is shown to the view as AUTOMATIC_UPDATE, which also makes it take the
        // automatic branch further down.
        if (updateCondition.equals(FlowDynamicUpdateCondition.DEFAULT_UPDATE)) {
            updateCondition = FlowDynamicUpdateCondition.AUTOMATIC_UPDATE;
        }
        // Reads the version stored on the item; it stays the displayed value for manual items and
        // whenever the lookup below fails.
        currentTargetFlowVersion = (String) dynamicSubFlow.getAttribute("TargetFlowDefVersion");
        try {
            // definition now holds the target flow's information, not that of the flow named by
            // flowId.
            definition = service.getGeneralInfo(targetFlowName);
            definition.setVersions(service.getVersions(targetFlowName));
            versionDataTable = FlowUtil.transferVersions(definition.getVersions());
            // The default is the target flow's current version.
            defaultVersion = definition.getCurrentVersion().getVersion();
            //If it's automatic trigger, then when view the workItem again the defaultVersion will be reset
            if (updateCondition.equals(FlowDynamicUpdateCondition.AUTOMATIC_UPDATE)) {
                // This writes into the cached item, not into a copy held here, so later reads of
                // the same diagram see it. For example, a stored version of 3 with a current
                // version of 5 becomes 5 for automatic or default items.
                dynamicSubFlow.setAttribute("TargetFlowDefVersion", defaultVersion);
                currentTargetFlowVersion = defaultVersion;
            }
        } catch (Exception e) {
            // Only the message is logged; the page still renders with whatever fields were set
            // before the failure.
            logger.error("Failed to get flow definition version. Return " + e.getMessage());
        }
        return "success";
    }

    /**
     * Update the target flow version.
     * 
     * @return none, with the result written to the input stream; error if the work item is not found.
     */
    public String doUpdateVersion() {
        try {
            String updateNewType;
            // Only the exact text "AUTOMATIC_UPDATE" selects automatic; any other value selects
            // manual. A null updateType throws here and the outer catch turns it into a FAILED
            // reply.
            if (updateType.equals("AUTOMATIC_UPDATE")) {
                updateNewType = "Automatic";
                updateCondition = FlowDynamicUpdateCondition.AUTOMATIC_UPDATE;
            } else {
                updateNewType = "Manual";
                updateCondition = FlowDynamicUpdateCondition.MANUAL_UPDATE;
            }
            // The server side is updated before the cache is looked up, so an "error" return
            // further down can follow a service call that has already been made.
            service.setUpdateType(workItemName, targetFlowName, updateNewType, updateNow);
            //update cache;
            FlowDiagram flowDiagram = findFlowDiagram(flowId, subflowId);
            // A missing flow or work item diagram returns "error" without writing a JSON reply.
            if (flowDiagram == null) {
                return "error";
            }
            if (logger.isDebugEnabled()) {
                logger.debug("Get flow instance item's version page with flowId: " + workItemId + ", flowType: " + flowType);
            }
            AbstractFlowDiagram diagram = flowDiagram.getWorkItemDiagram(workItemId);
            if (diagram == null) {
                return "error";
            }
            FlowDynamicSubFlow dynamicSubFlow = null;
            if (diagram instanceof FlowDynamicSubFlowDiagram) {
                flowType = FlowType.DYNAMIC_SUBFLOW;
                dynamicSubFlow = ((FlowDynamicSubFlowDiagram) diagram).getFlowDynamicSubFlow();
            } else if (diagram instanceof FlowDynamicFlowArrayDiagram) {
                flowType = FlowType.DYNAMIC_FLOWARRAY;
                FlowDynamicFlowArray dynamicFlowArray = ((FlowDynamicFlowArrayDiagram) diagram).getFlowDynamicFlowArray();
                dynamicSubFlow = dynamicFlowArray;
            }
            if (dynamicSubFlow == null) {
                return "error";
            }
            // Brings the cached item in line with the update type just sent to the service.
            dynamicSubFlow.setUpdateCondition(updateCondition);
            // The version is refreshed for automatic updates, or for manual ones when updateNow is
            // true. When updateType is automatic, updateNow is not read; otherwise a null
            // updateNow throws on unboxing and ends in a FAILED reply.
            if (updateType.equals("AUTOMATIC_UPDATE") || updateNow) {
                try {
                    definition = service.getGeneralInfo(targetFlowName);
                    definition.setVersions(service.getVersions(targetFlowName));
                    defaultVersion = definition.getCurrentVersion().getVersion();
                    // Stores the target's current version on the cached item, as
                    // toDefinitionViewVersion does for automatic items.
                    dynamicSubFlow.setAttribute("TargetFlowDefVersion", defaultVersion);
                } catch (Exception e) {
                    // A failed refresh is only logged, so the reply below still reports SUCCESS,
                    // with the new update condition already set.
                    logger.error("Failed to get flow definition version. Return " + e.getMessage());
                }
            }
            inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS, "SUCCESS").toJSONString().getBytes());
        } catch (Exception e) {
            // The exception message becomes the reply text, so the page can show why the update
            // failed.
            inputStream = new ByteArrayInputStream(new Result(Result.FAILED, e.getMessage()).toJSONString().getBytes());
        }
        return "none";
    }

    public String toVersionsJson() {
        // Delegates so both result names share one loading path.
        return toVersions();
    }

    /**
     * Show the version string list.
     * 
     * @return success. The version string list page.
     */
    public String toNewTemplate() {
        if (logger.isDebugEnabled()) {
            logger.debug("Get flow definition version string list with definition id: " + flowId);
        }
        try {
            com.platform.gui.pac.category.model.FlowDefinition fd = categoryService.get(flowId);
            if (!fd.getDraft()) {
                // The key is stored in the inherited flowName for the view, and versionList holds
                // the versions as strings; drafts leave both unchanged.
                flowName = fd.getOwner() + ":" + fd.getName();
                versionList = FlowUtil.transferVersionStringList(service.getVersions(fd.getOwner() + ":" + fd.getName()));
            }
        } catch (Exception e) {
            logger.error("Failed to get flow definition version string list. Return " + e.getMessage());
        }
        return "success";
    }

    /**
     * Show the completion attributes page.
     * 
     * @return success. The completion attributes page.
     */
    public String toCompletionAttributes() {
        if (logger.isDebugEnabled()) {
            logger.debug("Go to flow definition completion attributes page with definition id: " + flowId);
        }
        try {
            com.platform.gui.pac.category.model.FlowDefinition fd = categoryService.get(flowId);
            if (!fd.getDraft()) {
                // Published flows get only their completion attributes attached; drafts replace
                // the whole bean.
                definition.setCompletionAttributes(service.getCompletionAttributes(fd.getOwner() + ":" + fd.getName()));
            } else {
                definition = editorService.getDraftFlow(fd.getName(), fd.getOwner());
            }
        } catch (Exception e) {
            logger.error("Failed to get flow definition completion attributes. Return " + e.getMessage());
        }
        return "success";
    }

    public String toCompletionAttributesJson() {
        // Delegates so both result names share one loading path.
        return toCompletionAttributes();
    }

    /**
     * Show the JSP page of trigger event.
     * 
     * @return success. The page of trigger event.
     */
    public String toTriggerEvent() {
        // Shows only the page; its data is fetched separately through getTriggerEvent.
        return "success";
    }

    /**
     * Get JSON format of trigger event.
     * 
     * @return success.
     * @throws Exception
     */
    public String getTriggerEvent() throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("Get flow definition completion trigger event with definition id: " + flowId + ", triggerEventId:" + triggerEventId);
        }
        try {
            // Unlike the page methods, a null record is checked here and simply leaves jsonForm
            // unchanged.
            com.platform.gui.pac.category.model.FlowDefinition fd = categoryService.get(flowId);
            if (fd != null) {
                FlowTriggerEvent triggerEvent = null;
                if (!fd.getDraft()) {
                    // triggerEventId must be set before the call; the published lookup passes it
                    // with the "owner:name" key.
                    triggerEvent = service.getTriggerEvent(fd.getOwner() + ":" + fd.getName(), triggerEventId);
                } else {
                    definition = editorService.getDraftFlow(fd.getName(), fd.getOwner());
                    // For a draft, the event is searched for by id in the trigger events of the
                    // loaded draft bean, which also replaces definition.
                    triggerEvent = FlowDefinitionUtil.getTriggerEvent(definition.getTriggerEvents(), triggerEventId);
                }
                // When no event matches, jsonForm, an inherited field, keeps its previous value.
                if (triggerEvent != null) {
                    jsonForm = FlowFormTableUtil.transferTriggerEventToJson(triggerEvent);
                }
            }
        } catch (Exception e) {
            // The exception goes to the form utility together with the current jsonForm, and
            // "success" is returned either way.
            FlowFormTableUtil.printExceptionMessage(jsonForm, e);
        }
        return "success";
    }

    /**
     * Show the JSP page of calendar detail.
     * 
     * @return success. The page of calendar detail.
     * @throws Exception
     */
    public String toCalendarDetail() throws Exception {
        // Shows only the page; its data comes from getCalendarDetail.
        return "success";
    }

    /**
     * Get JSON format of calendar detail.
     * 
     * @return success.
     * @throws Exception
     */
    public String getCalendarDetail() throws Exception {
        // The debug message prints triggerEventId but not calendarName, though both are used in
        // the lookup.
        if (logger.isDebugEnabled()) {
            logger.debug("Get flow definition completion calendar detail with definition id: " + flowId + ", triggerEventId:" + triggerEventId);
        }
        try {
            com.platform.gui.pac.category.model.FlowDefinition fd = categoryService.get(flowId);
            // Both triggerEventId and calendarName must be set before this runs; drafts produce no
            // calendar JSON.
            if (!fd.getDraft()) {
                jsonForm = FlowViewUtil.transferCalendarDetailToJson(service.getCalendarDetail(fd.getOwner() + ":" + fd.getName(),
                    triggerEventId, calendarName));
            }
        } catch (Exception e) {
            // Failures are passed to the form utility and the method still returns "success".
            FlowFormTableUtil.printExceptionMessage(jsonForm, e);
        }
        return "success";
    }

    /**
     * @return calendar name.
     */
    public String getCalendarName() {
        return calendarName;
    }

    /**
     * @param calendarName
     *            calendar name.
     */
    public void setCalendarName(String calendarName) {
        this.calendarName = calendarName;
    }

    /**
     * Show the JSP page of exception handler.
     * 
     * @return success. The page of exception handler.
     * @throws Exception
     */
    public String toExceptionHandling() throws Exception {
        // Shows only the page; its data comes from getExceptionHandling.
        return "success";
    }

    /**
     * Get JSON format of exception handler.
     * 
     * @return success.
     * @throws Exception
     */
    public String getExceptionHandling() throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("Get flow definition completion exceptionHandling with definition id: " + flowId + ", exceptionId:" + exceptionId);
        }
        try {
            com.platform.gui.pac.category.model.FlowDefinition fd = categoryService.get(flowId);
            // A null record leaves jsonForm unchanged.
            if (fd != null) {
                FlowExceptionHandling exception = null;
                if (!fd.getDraft()) {
                    exception = service.getExceptionHandling(fd.getOwner() + ":" + fd.getName(), exceptionId);
                } else {
                    definition = editorService.getDraftFlow(fd.getName(), fd.getOwner());
                    // For a draft, the handling is searched for by exceptionId in the exceptions
                    // of the draft bean, which replaces definition.
                    exception = FlowDefinitionUtil.getExceptionHandling(definition.getExceptions(), exceptionId);
                }
                // Conversion runs even when no handling matched and exception is null, unlike
                // getTriggerEvent, which skips conversion when no event is found. The action
                // itself is passed along.
                jsonForm = FlowFormTableUtil.transferExceptionHandlerToJson(this, exception);
            }
        } catch (Exception e) {
            // Failures are passed to the form utility and the method still returns "success".
            FlowFormTableUtil.printExceptionMessage(jsonForm, e);
        }
        return "success";
    }

    /**
     * @return Trigger event ID.
     */
    public String getTriggerEventId() {
        return triggerEventId;
    }

    /**
     * @return True if selected update now on front web. False otherwise
     */
    public Boolean getUpdateNow() {
        // Null until set; doUpdateVersion unboxes it when the update type is not automatic.
        return updateNow;
    }

    /**
     * @param updateNow
     *            True if selected update now on front web. False otherwise
     */
    public void setUpdateNow(Boolean updateNow) {
        this.updateNow = updateNow;
    }

    /**
     * @return update Type.
     */
    public String getUpdateType() {
        return updateType;
    }

    /**
     * @param updateType
     *            The updateType
     */
    public void setUpdateType(String updateType) {
        // doUpdateVersion treats only "AUTOMATIC_UPDATE" as automatic; every other value, whatever
        // its text, means manual.
        this.updateType = updateType;
    }

    /**
     * @param triggerEventId
     *            The trigger event ID.
     */
    public void setTriggerEventId(String triggerEventId) {
        this.triggerEventId = triggerEventId;
    }

    /**
     * @return The exception ID.
     */
    public String getExceptionId() {
        return exceptionId;
    }

    /**
     * @param exceptionId
     *            The exception ID.
     */
    public void setExceptionId(String exceptionId) {
        this.exceptionId = exceptionId;
    }

    /**
     * @return flow dynamic current target flow Version.
     */
    public String getCurrentTargetFlowVersion() {
        // Holds the item's stored version or, for automatic items, the target's current version
        // after toDefinitionViewVersion runs.
        return currentTargetFlowVersion;
    }

    /**
     * @param currentTargetFlowVersion
     *            The current TargetFlowVersion.
     */
    public void setCurrentTargetFlowVersion(String currentTargetFlowVersion) {
        this.currentTargetFlowVersion = currentTargetFlowVersion;
    }

    /**
     * @return The flow's description.
     */
    public String getFlowAttributeDesc() {
        // Holds the decoded description set by the general info methods; null before they run.
        return flowAttributeDesc;
    }

    /**
     * @param flowAttributeDesc
     *            The description.
     */
    public void setFlowAttributeDesc(String flowAttributeDesc) {
        this.flowAttributeDesc = flowAttributeDesc;
    }

    /**
     * Get flow version data table.
     * 
     * @return FlowDataTable<FlowVersion>.
     */
    public FlowDataTable<FlowVersion> getVersionDataTable() {
        // Null until toVersions or toDefinitionViewVersion builds it; drafts leave it unset.
        return versionDataTable;
    }

    /**
     * Set version data table.
     * 
     * @param versionDataTable
     *            The version data table.
     */
    public void setVersionDataTable(FlowDataTable<FlowVersion> versionDataTable) {
        this.versionDataTable = versionDataTable;
    }

    /**
     * @return definition service.
     */
    public IFlowDefinitionService getService() {
        return service;
    }

    /**
     * @param service
     *            definition service.
     */
    public void setService(IFlowDefinitionService service) {
        this.service = service;
    }

    /**
     * @return flow definition id.
     */
    @Override
    public String getFlowId() {
        return flowId;
    }

    /**
     * @param flowId
     *            flow definition id.
     */
    @Override
    public void setFlowId(String flowId) {
        // All category lookups and diagram lookups use this id, so it must be set before any
        // action method.
        this.flowId = flowId;
    }

    /**
     * @return the flowInstanceItem Id.
     */
    public String getWorkItemId() {
        return workItemId;
    }

    /**
     * @return update condition.
     */
    public FlowDynamicUpdateCondition getUpdateCondition() {
        // After toDefinitionViewVersion this is never DEFAULT_UPDATE, because that value is shown
        // as AUTOMATIC_UPDATE.
        return updateCondition;
    }

    /**
     * @param updateCondition
     *            update condition.
     */
    public void setUpdateCondition(FlowDynamicUpdateCondition updateCondition) {
        this.updateCondition = updateCondition;
    }

    /**
     * @return target flow name.
     */
    public String getTargetFlowName() {
        return targetFlowName;
    }

    /**
     * @param targetFlowName
     *            target flow name.
     */
    public void setTargetFlowName(String targetFlowName) {
        // doUpdateVersion uses this name both for the service update and for the version refresh.
        this.targetFlowName = targetFlowName;
    }

    /**
     * @return default version.
     */
    public String getDefaultVersion() {
        // Set only after a successful version lookup on the target flow.
        return defaultVersion;
    }

    /**
     * @param defaultVersion
     *            default version.
     */
    public void setDefaultVersion(String defaultVersion) {
        this.defaultVersion = defaultVersion;
    }

    /**
     * @param workItemId
     *            flowInstanceItem Id.
     */
    public void setWorkItemId(String workItemId) {
        // Names the work item whose diagram the dynamic item methods look up.
        this.workItemId = workItemId;
    }

    /**
     * Get flow proxy dependency data table.
     * 
     * @return FlowDataTable<FlowProxyDependency>.
     */
    public FlowDataTable<FlowProxyDependency> getPdDataTable() {
        // Null until toProxyDependents runs for a published flow.
        return pdDataTable;
    }

    /**
     * Set proxy data table.
     * 
     * @param pdDataTable
     *            The proxy data table.
     */
    public void setPdDataTable(FlowDataTable<FlowProxyDependency> pdDataTable) {
        this.pdDataTable = pdDataTable;
    }

    /**
     * @return the flowInstanceItem name.
     */
    public String getWorkItemName() {
        return workItemName;
    }

    /**
     * @param workItemName
     *            flowInstanceItem name.
     */
    public void setWorkItemName(String workItemName) {
        // Passed to the service as the item whose update type is changed.
        this.workItemName = workItemName;
    }

    /**
     * @return the inputStream.
     */
    @Override
    public InputStream getInputStream() {
        // Carries the JSON reply written by toUpdateType or doUpdateVersion; null if neither has
        // run.
        return inputStream;
    }

    /**
     * @param inputStream
     *            the input stream.
     */
    @Override
    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    /**
     * @return version string list.
     */
    public List<String> getVersionList() {
        return versionList;
    }

    /**
     * @param versionList
     *            version string list.
     */
    public void setVersionList(List<String> versionList) {
        this.versionList = versionList;
    }

    /**
     * @return the IEditorFlowDefinitionService.
     */
    public IEditorFlowDefinitionService getEditorService() {
        return editorService;
    }

    /**
     * @param editorService
     *            IEditorFlowDefinitionService.
     */
    public void setEditorService(IEditorFlowDefinitionService editorService) {
        this.editorService = editorService;
    }

    /**
     * @return the CategoryFlowDefinitionService.
     */
    public CategoryFlowDefinitionService getCategoryService() {
        return categoryService;
    }

    /**
     * @param categoryService
     *            CategoryFlowDefinitionService.
     */
    public void setCategoryService(CategoryFlowDefinitionService categoryService) {
        this.categoryService = categoryService;
    }

    /**
     * @return flow definition bean.
     */
    public FlowBean getDefinition() {
        // Depending on the last method run, this is the initial empty FlowDefinition, a published
        // flow's bean, a draft bean or the target flow's bean.
        return definition;
    }

    /**
     * @param definition
     *            flow definition bean.
     */
    public void setDefinition(FlowBean definition) {
        this.definition = definition;
    }

    /**
     * @return CategoryFolderService.
     */
    public CategoryFolderService getFolderService() {
        return folderService;
    }

    /**
     * @param folderService
     *            CategoryFolderService.
     */
    public void setFolderService(CategoryFolderService folderService) {
        this.folderService = folderService;
    }
}
