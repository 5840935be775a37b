/*
 * Serves the flow editor canvas: most public methods read values bound to fields, fetch the
 * FlowDiagram kept in the session under flowId, change or query it, and put a Result as JSON into
 * the inherited inputStream before returning "none". Attribute dialogs work in pairs: a to* method
 * copies values from the session diagram into fields for the form, and the matching do* method
 * writes the submitted fields back onto the diagram. Trigger-event editing depends on call order:
 * toTriggeringEvents stores a snapshot in the session, which doCancel later restores and removes.
 * Node and connector edits mark items deleted instead of removing them, so undelete calls can
 * reverse them, and save runs warning checks that the force flag skips. Both exit paths remove the
 * heartbeat record, save or delete the diagram, may rewrite the flow's .sync properties file, and
 * then drop the diagram from the session.
 */
package com.platform.gui.ppm.editor.action;

import com.ibm.juno.core.json.JsonSerializer;
import com.ibm.juno.core.serializer.SerializeException;
import com.platform.LSFJobFlow.api.JFEvent;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.category.model.FlowDefinition;
import com.platform.gui.pac.category.service.CategoryFlowDefinitionService;
import com.platform.gui.pac.cluster.dao.HeartBeatDao;
import com.platform.gui.ppm.common.action.FlowAbstractAction;
import com.platform.gui.ppm.common.exception.PPMServiceException;
import com.platform.gui.ppm.common.model.FlowNotification;
import com.platform.gui.ppm.common.model.FlowOutput;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.dependency.FlowDependency;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvent;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvents;
import com.platform.gui.ppm.common.model.event.type.FlowTriggerType;
import com.platform.gui.ppm.common.util.FlowUtil;
import com.platform.gui.ppm.definition.model.FlowCompletionAttribute;
import com.platform.gui.ppm.editor.model.FlowDiagram;
import com.platform.gui.ppm.editor.model.Node;
import com.platform.gui.ppm.editor.model.Result;
import com.platform.gui.ppm.editor.service.IEditorFlowDefinitionService;
import com.platform.gui.ppm.editor.util.EditorCommonUtil;
import com.platform.gui.ppm.editor.util.EditorFlowEventUtil;
import com.platform.gui.ppm.editor.util.EditorFlowExceptionHandlerUtil;
import com.platform.gui.ppm.editor.util.EditorFlowFormUtil;
import com.platform.gui.ppm.editor.util.EditorFlowUtil;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.dependency.FlowDependencyDiagram;
import com.platform.gui.ppm.view.model.event.FlowFileEventDiagram;
import com.platform.gui.ppm.view.model.event.FlowProxyEventDiagram;
import com.platform.gui.ppm.view.model.event.FlowTimeEventDiagram;
import com.platform.gui.ppm.view.model.flow.FlowStaticFlowArrayDiagram;
import com.platform.gui.ppm.view.model.flow.FlowStaticSubFlowDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobFormDiagram;
import com.platform.gui.ppm.view.util.FlowViewUtil;
import com.platform.gui.webservice.util.WebServiceHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * One instance holds the values bound from one request; the diagram itself lives in the HTTP
 * session, so edits made by one call are what the next call for the same flowId sees.
 */
public class EditorFlowDefinitionAction extends FlowAbstractAction {
    
    private static final long serialVersionUID = 1L;
    private static final Logger logger = Logger.getLogger(EditorFlowDefinitionAction.class);
    /**
     * Computed once when the class loads, from the GUI work directory; doMarkSyncFile appends
     * owner, "saved" and the file name to it, so the value must end with a separator, as it does
     * here.
     */
    private static String ROOT_PATH = GuiHelper.getInstance().getGuiWorkDir() + File.separator + "pm_data" + File.separator + "flow_drafts" + File.separator;

    /**
     * This field is used both ways: toFlowAttribute points it at the session diagram to fill the
     * form, while doFlowAttribute only reads submitted values from it. Most other methods declare
     * a local of the same name that hides this field.
     */
    private FlowDiagram flowDiagram; // for flow attributes

    private String itemId;
    /**
     * When non-null, exit and exitWithoutSaving strip the owner prefix from the flow name and
     * write this value into the flow's .sync file as the "synchronised" property.
     */
    private String synchronised;
    /**
     * When true, save skips all of its warning checks and the completion check and goes straight
     * to persisting.
     */
    private boolean force = false; 
    /**
     * Used only by exit and exitWithoutSaving, to remove the record for the diagram's database id
     * and the session id taken from the platform token.
     */
    private HeartBeatDao heartBeatDao;

    private IEditorFlowDefinitionService definitionService;
    private CategoryFlowDefinitionService categoryDefinitionService;
    /**
     * Set by toCompletionAttribute to the diagram's own attribute object; in doCompletionAttribute
     * it carries the submitted value that replaces it.
     */
    private FlowCompletionAttribute completionAttribute;
    private FlowOutput outputFiles;
    private FlowOutput errorFiles;
    private FlowNotification notification;
    /**
     * Optional; doFlowAttribute changes the trigger condition only when this was sent, and leaves
     * the existing condition in place when it is null.
     */
    private FlowTriggerType triggerType;
    private String flowAttributeDesc;
    /**
     * Filled by toTriggeringEvents with the diagram's live trigger-events object, not with a copy,
     * so the form shows the current state.
     */
    private FlowTriggerEvents triggerEvents;

    /**
     * Ids of trigger events to drop in doRemoveTriggerEvent; ids that match no event are ignored
     * there.
     */
    private List<String> eventIds;

    /**
     * The node sent by the canvas. addNode and pasteNode build a new work item from it, and
     * updateNodePos reads its id and x/y position.
     */
    private Node node;
    /**
     * sourceId names the item to paste. srcFlowId and srcSubflowId name a second flow that is
     * searched when that item is not in the current flow.
     */
    private String sourceId;
    private String srcFlowId;
    private String srcSubflowId;
    /**
     * nodeId and nodeName feed the uniqueness check. nodeId and connIds also name the item and the
     * attached connectors that are marked deleted or undeleted.
     */
    private String nodeId;
    private String nodeName;
    private List<String> connIds;

    /**
     * Ids of the two work items that a new connector joins, start first.
     */
    private String startId;
    private String endId;

    /**
     * When not empty, addConnector copies the dependency definition of this earlier removed
     * connector onto the new one.
     */
    private String removedConnId;

    /**
     * The connector that deleteConnector or undeleteConnector marks.
     */
    private String connId;

    /*
     * add for session timeout detect
     */
    public String isSessionTimeout() throws SerializeException {
        // This method does no lookup and changes no state, so whenever it is reached the reply is
        // a plain success result.
        inputStream = new Result(Result.SUCCESS).toInputStream();
        return "none";
    }

    /**
     * Prepares the completion dialog. Work items are listed by the label "<type label>[<name>]",
     * for example "Job[j1]". Selected entries whose label no longer matches any item are dropped.
     * Then the available list is built from the valid items whose label is not already selected.
     * The available list is stored on the diagram's own attribute object.
     */
    public String toCompletionAttribute() throws Exception {
        FlowDiagram flowDiagram = findCurrentFlowDiagram();
        definitionService.reload(flowDiagram);

        List<AbstractFlowDiagram> diagrams = flowDiagram.getWorkItemDiagrams();

        completionAttribute = flowDiagram.getCompletionAttribute();
        List<String> selectedFlows = completionAttribute.getSelectedFlows();

        // Remove deleted work items
        Iterator<String> it = selectedFlows.iterator();
        // Iterator.remove is used so entries can be dropped while the list is walked; removing
        // through the list inside a for-each loop would throw ConcurrentModificationException.
        while (it.hasNext()) {
            String selectedFlow = it.next();

            Boolean isExist = false;
            for (AbstractFlowDiagram diagram : diagrams) {
                // The match ignores case, so a stored "job[J1]" is kept for an item labelled
                // "Job[j1]". It checks every diagram, including ones isValidWorkItem would reject,
                // so such an entry survives pruning.
                String displayName = getDisplayName(diagram) + "[" + diagram.getName() + "]";
                if (selectedFlow.equalsIgnoreCase(displayName)) {
                    isExist = true;
                    break;
                }
            }

            if (!isExist) {
                it.remove();
            }
        }

        // Add new work items
        List<String> availableFlows = new LinkedList<String>();
        for (AbstractFlowDiagram diagram : diagrams) {
            // Only valid work items are offered, so an undefined static subflow or an
            // OTHER_BATCH_SYSTEM_JOB never appears in the available list.
            if (isValidWorkItem(diagram)) {
                String displayName = getDisplayName(diagram) + "[" + diagram.getName() + "]";
                // This check is case-sensitive, unlike the pruning above, so a selected "job[J1]"
                // does not hide an available "Job[j1]".
                if (!selectedFlows.contains(displayName)) {
                    availableFlows.add(displayName);
                }
            }
        }

        // Sorts by plain string order of the labels. A space (32) sorts before '[' (91), so "Job
        // Array[a]" comes before "Job[a]".
        Collections.sort(availableFlows);
        completionAttribute.setAvaliableFlows(availableFlows);

        return SUCCESS;
    }

    /**
     * Replaces the diagram's completion attribute with the submitted object as a whole; no merge
     * with the old selection takes place.
     */
    public String doCompletionAttribute() throws Exception {
        FlowDiagram flowDiagram = findCurrentFlowDiagram();
        flowDiagram.setCompletionAttribute(completionAttribute);

        inputStream = new Result(Result.SUCCESS).toInputStream();
        return "none";
    }

    /**
     * Loads the flow attribute form. The stored description is decoded for display, and flowType
     * is set so the form is rendered as a flow form.
     */
    public String toFlowAttribute() throws Exception {
        flowDiagram = findCurrentFlowDiagram();
        definitionService.reload(flowDiagram);
        flowAttributeDesc = FlowUtil.decodeDesc(flowDiagram.getDesc());
        outputFiles = flowDiagram.getOutputFile();
        errorFiles = flowDiagram.getErrorFile();
        notification = flowDiagram.getNotification();
        flowType = FlowType.FLOW_FORM;

        return SUCCESS;
    }

    /**
     * f is the diagram in the session, while the flowDiagram field holds only the submitted form
     * values. The description is stored as sent, with no encoding step here.
     */
    public String doFlowAttribute() throws Exception {
        FlowDiagram f = findCurrentFlowDiagram();
        f.setDesc(flowDiagram.getDesc());
        f.setWorkingDir(flowDiagram.getWorkingDir());
        f.setVariables(flowDiagram.getVariables());
        f.setOptions(flowDiagram.getOptions());
        f.setOutputFile(outputFiles);
        f.setErrorFile(errorFiles);
        f.setNotification(notification);

        if (triggerType != null) {
            f.getTriggerEvents().setCondition(triggerType);
        }

        inputStream = new Result(Result.SUCCESS).toInputStream();
        return "none";
    }

    /**
     * Opens the trigger events dialog on the live events object, and keeps a snapshot so that
     * doCancel can undo changes made while the dialog is open.
     */
    public String toTriggeringEvents() throws Exception {
        FlowDiagram f = findCurrentFlowDiagram();
        triggerEvents = f.getTriggerEvents();
        // The default condition is written into the diagram's own events object, so it stays even
        // if the dialog is cancelled.
        if (triggerEvents.getCondition() == null) {
            triggerEvents.setCondition(FlowTriggerType.ALL_EVENT_TRUE);
        }

        // cache for rollbak
        session.setAttribute("flowTriggerEvents" + f.getId(), FlowUtil.snapshot(triggerEvents));

        return SUCCESS;
    }

    /**
     * Removes each listed trigger event from the diagram's event list by object reference. Unknown
     * ids and a null event list are skipped. The reply is success even when nothing was removed.
     */
    public String doRemoveTriggerEvent() throws Exception {
        FlowDiagram flowDiagram = findCurrentFlowDiagram();
        if (flowDiagram == null) {
            addActionError(getText("ppm.editor.error.no.flow", new String[] { flowId }));
            return ERROR;
        }

        // eventIds must be bound by the request, because it is iterated here without a null check.
        for (String eventId : eventIds) {
            FlowTriggerEvent flowTriggerEvent = EditorFlowEventUtil.getFlowTriggerEvent(flowDiagram, eventId);
            if (flowTriggerEvent != null) {
                List<FlowTriggerEvent> events = flowDiagram.getTriggerEvents().getEvents();
                if (events != null) {
                    events.remove(flowTriggerEvent);
                }
            }
        }

        inputStream = new Result(Result.SUCCESS).toInputStream();
        return "none";
    }

    public String doCancel() throws Exception {
        FlowDiagram flowDiagram = findCurrentFlowDiagram();
        if (flowDiagram == null) {
            addActionError(getText("ppm.editor.error.no.flow", new String[] { flowId }));
            return ERROR;
        }

        // Rolls back to the snapshot taken by toTriggeringEvents for this flow, if one exists. The
        // attribute is removed, so a later cancel does not restore the same snapshot.
        Object obj = session.getAttribute("flowTriggerEvents" + flowDiagram.getId());
        if (obj != null) {
            flowDiagram.setTriggerEvents((FlowTriggerEvents) obj);
            session.removeAttribute("flowTriggerEvents" + flowDiagram.getId());
        }

        // This runs whether or not a snapshot was found; the diagram's exception list is handed
        // over together with its temporary exception handlers.
        EditorFlowExceptionHandlerUtil.clearExpetionHandlers(flowDiagram.getExceptions(),
                flowDiagram.getTempExceptionHandlers());

        inputStream = new Result(Result.SUCCESS).toInputStream();
        return "none";
    }

    /**
     * Decides which work items can take part in completion criteria. The switch accepts ten job
     * and flow types, and any other type gives false. A static subflow that is not yet defined is
     * then rejected even though its type passed.
     */
    private Boolean isValidWorkItem(AbstractFlowDiagram diagram) {
        Boolean r = false;
        FlowType diagramType = diagram.getType();

        switch (diagramType) {
        case JOB:
        case JOB_ARRAY:
        case JOB_SCRIPT:
        case JOB_ARRAY_SCRIPT:
        case STATIC_SUBFLOW:
        case STATIC_FLOW_ARRAY:
        case DYNAMIC_SUBFLOW:
        case DYNAMIC_FLOWARRAY:
        case MANUAL_JOB:
        case LOCAL_JOB:
            r = true;
            break;
        default:
            break;
        }

        // This check runs after the switch and overrides its result, so the type test alone is not
        // enough for static subflows.
        if (diagram instanceof FlowStaticSubFlowDiagram && !diagram.isDefined()) {
            r = false;
        }

        return r;
    }

    /**
     * Returns the readable type label used in completion entries. Types without a case give "", so
     * an item named "x" is labelled just "[x]".
     */
    private String getDisplayName(AbstractFlowDiagram diagram) {
        String r = "";

        FlowType diagramType = diagram.getType();

        switch (diagramType) {
        case JOB:
        case JOB_SCRIPT:
        case LOCAL_JOB:
        case OTHER_BATCH_SYSTEM_JOB:
            r = "Job";
            break;

        case JOB_ARRAY:
        case JOB_ARRAY_SCRIPT:
            r = "Job Array";
            break;

        case STATIC_SUBFLOW:
            r = "Subflow";
            break;

        case STATIC_FLOW_ARRAY:
            r = "Flow Array";
            break;

        case DYNAMIC_SUBFLOW:
            r = "Dynamic Subflow";
            break;

        case DYNAMIC_FLOWARRAY:
            r = "Dynamic Flow Array";
            break;

        case MANUAL_JOB:
            r = "Manual Job";
            break;

        default:
            break;
        }

        return r;
    }

    /**
     * Adds a work item built from the node, owned by the flow's owner. addWorkItemDiagram returns
     * null on success; otherwise it returns the existing item it clashed with, whose name goes
     * into the "already existed" message. On success the reply carries the new item's id.
     */
    public String addNode() throws SerializeException {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Add node [flowId: %s, node: %s]", flowId, node));
        }

        FlowDiagram flowDiagram = findCurrentFlowDiagram();
        if (flowDiagram != null) {
            AbstractFlowDiagram newItemDiagam = EditorFlowUtil.transferToFlowItemDiagram(node,
                    flowDiagram.getOwner());
            AbstractFlowDiagram preItemDiagam = flowDiagram.addWorkItemDiagram(newItemDiagam);

            if (preItemDiagam == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug(String.format("Node added [id: %s]", newItemDiagam.getId()));
                }

                inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS, newItemDiagam.getId()).toJSONString()
                        .getBytes());
            } else {
                inputStream = new ByteArrayInputStream(new Result(Result.FAILED, getText(
                        "ppm.editor.error.job.already.existed", new String[] { preItemDiagam.getName() }))
                        .toJSONString().getBytes());
            }
        } else {
            inputStream = new ByteArrayInputStream(new Result(Result.NO_FLOW_DIAGRAM).toJSONString().getBytes());
        }

        return "none";
    }

    // sourceId is for workItemDef; srcFlowId is for enhance clipboard function
    public String pasteNode() throws SerializeException {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Paste node [flowId: %s, sourceId: %s, destNode: %s]", flowId, sourceId, node));
        }

        FlowDiagram flowDiagram = findCurrentFlowDiagram();
        if (flowDiagram != null) {

            AbstractFlowDiagram src = flowDiagram.getSourceDiagram(sourceId);
            // The subflow lookup uses the same sourceId, so it yields a diagram only when the
            // source is itself a subflow-type item.
            FlowDiagram subflowDiagram = flowDiagram.findSubflowDiagram(sourceId);

            // This fallback runs only when the item is missing from the current flow, so a paste
            // within one flow never uses srcFlowId.
            if (src == null) {
                FlowDiagram srcFlowDiagram = this.findFlowDiagram(srcFlowId, srcSubflowId);
                if (srcFlowDiagram != null) {
                    src = srcFlowDiagram.getSourceDiagram(sourceId);
                    subflowDiagram = srcFlowDiagram.findSubflowDiagram(sourceId);
                }
            }

            if (src != null) {
                AbstractFlowDiagram dest = EditorFlowUtil.transferToFlowItemDiagram(node, flowDiagram.getOwner());
                // dest is first built from the node with this flow's owner, and the source is then
                // copied onto it.
                src.copyTo(dest);

                //Check jobNum is unique

                AbstractFlowDiagram preItemDiagam = flowDiagram.addWorkItemDiagram(dest);
                if (preItemDiagam == null) {
                    // Only static subflow and static flow array items carry a nested diagram;
                    // other item types add nothing more.
                    if (dest instanceof FlowStaticSubFlowDiagram || dest instanceof FlowStaticFlowArrayDiagram) {
                        flowDiagram.addSubflowDiagram(subflowDiagram, dest);
                    }

                    //save the job form to a local file
                    if (dest instanceof FlowJobFormDiagram) {
                        // The form is saved under the target flowId and the current user's name,
                        // so the pasted job has its own form file in the destination flow.
                        EditorFlowFormUtil.saveFormToFile(flowId, ((FlowJobFormDiagram)dest).getJobForm(), super.getUserInfo().getUsername());
                    }

                    inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS, dest.getId()).toJSONString()
                            .getBytes());
                } else {
                    inputStream = new ByteArrayInputStream(new Result(Result.FAILED, getText(
                            "ppm.editor.error.job.already.existed", new String[] { preItemDiagam.getName() }))
                            .toJSONString().getBytes());
                }
            } else {
                inputStream = new ByteArrayInputStream(new Result(Result.FAIL_TO_GET, getText(
                        "ppm.editor.error.no.workitem", new String[] { sourceId })).toJSONString().getBytes());
            }
        } else {
            inputStream = new ByteArrayInputStream(new Result(Result.NO_FLOW_DIAGRAM, getText("ppm.editor.error.no.flow",
                    new String[] { flowId })).toJSONString().getBytes());
        }

        return "none";
    }

    /**
     * Answers VALID or INVALID according to the diagram's isUniqueName for nodeId and nodeName;
     * without a diagram the reply is NO_FLOW_DIAGRAM.
     */
    public String isUniqueNodeName() throws SerializeException {
        FlowDiagram flowDiagram = findCurrentFlowDiagram();
        if (flowDiagram != null) {
            if (flowDiagram.isUniqueName(nodeId, nodeName)) {
                inputStream = new ByteArrayInputStream(new Result(Result.VALID).toJSONString().getBytes());
            } else {
                inputStream = new ByteArrayInputStream(new Result(Result.INVALID).toJSONString().getBytes());
            }
        } else {
            inputStream = new ByteArrayInputStream(new Result(Result.NO_FLOW_DIAGRAM).toJSONString().getBytes());
        }

        return "none";
    }

    /**
     * Marks the item and the given connectors as deleted (flag true) instead of removing them, so
     * undeleteNode can restore them. A null return from the diagram is reported as FAIL_TO_DELETD.
     */
    public String deleteNode() throws SerializeException {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Delete node [flowId: %s, nodeId: %s]", flowId, nodeId));
        }

        FlowDiagram flowDiagram = findCurrentFlowDiagram();
        if (flowDiagram != null) {
            if (flowDiagram.markWorkItemDeleted(nodeId, connIds, true) != null) {
                inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS).toJSONString().getBytes());
            } else {
                inputStream = new ByteArrayInputStream(new Result(Result.FAIL_TO_DELETD).toJSONString().getBytes());
            }
        } else {
            inputStream = new ByteArrayInputStream(new Result(Result.NO_FLOW_DIAGRAM).toJSONString().getBytes());
        }

        return "none";
    }

    /**
     * Reverses deleteNode with flag false. The return value is ignored, so the reply is SUCCESS
     * whenever the diagram exists.
     */
    public String undeleteNode() throws SerializeException {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Undelete node [flowId: %s, nodeId: %s]", flowId, nodeId));
        }

        FlowDiagram flowDiagram = findCurrentFlowDiagram();
        if (flowDiagram != null) {
            flowDiagram.markWorkItemDeleted(nodeId, connIds, false);
            inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS).toJSONString().getBytes());
        } else {
            inputStream = new ByteArrayInputStream(new Result(Result.NO_FLOW_DIAGRAM).toJSONString().getBytes());
        }

        return "none";
    }

    /**
     * Stores the node's new x/y position. For time, proxy and file event items it then recomputes
     * the MD5-based unique id from the event's plugin form. Other item types get only the position
     * update.
     */
    public String updateNodePos() throws SerializeException {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Update node position [flowId: %s, node: %s]", flowId, node));
        }

        FlowDiagram flowDiagram = findCurrentFlowDiagram();
        if (flowDiagram != null) {
            flowDiagram.updateWorkItemDiagramPosition(node.getId(), node.getX(), node.getY());

            // Declared outside the branches because each event type fills it through its own
            // converter.
            JFEvent workItem;

            // generate the md5 to determine the duplicated for event when editor canvas
            AbstractFlowDiagram WorkItemDiagram = flowDiagram.getWorkItemDiagram(node.getId());

            try {
                if (WorkItemDiagram instanceof FlowTimeEventDiagram) {

                    workItem = EditorFlowEventUtil.transforToJFTimeEvent((FlowTimeEventDiagram) WorkItemDiagram);
                    WorkItemDiagram.setUniqueIdForEvent(FlowViewUtil.getMd5ByJFPluginEvent(workItem));

                } else if (WorkItemDiagram instanceof FlowProxyEventDiagram) {
                    workItem = EditorFlowEventUtil.transforToJFProxyEvent((FlowProxyEventDiagram) WorkItemDiagram);
                    WorkItemDiagram.setUniqueIdForEvent(FlowViewUtil.getMd5ByJFPluginEvent(workItem));

                } else if (WorkItemDiagram instanceof FlowFileEventDiagram) {
                    workItem = EditorFlowEventUtil.transforToJFFileEvent((FlowFileEventDiagram) WorkItemDiagram);
                    WorkItemDiagram.setUniqueIdForEvent(FlowViewUtil.getMd5ByJFPluginEvent(workItem));
                }
            } catch (Exception e) {
                // Only the message is logged. The position was already updated, and the reply
                // below is still SUCCESS.
                logger.error(e.getMessage());
            }

            inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS).toJSONString().getBytes());
        } else {
            inputStream = new ByteArrayInputStream(new Result(Result.NO_FLOW_DIAGRAM).toJSONString().getBytes());
        }

        return "none";
    }

    /**
     * Builds a dependency between the start and end items, and treats a null return from
     * addDependency as accepted. The reply data is a small JSON object with the connector id, its
     * label as expr, and its tip.
     */
    public String addConnector() throws SerializeException {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Add connector [flowId: %s, startId: %s, endId: %s]", flowId, startId, endId));
        }

        FlowDiagram flowDiagram = findCurrentFlowDiagram();
        if (flowDiagram != null) {
            FlowDependencyDiagram newDependency = EditorFlowUtil.transferToFlowDependencyDiagram(
                    flowDiagram.getWorkItemDiagram(startId), flowDiagram.getWorkItemDiagram(endId));

            if (flowDiagram.addDependency(newDependency) == null) {

                // This restores an earlier removed connector: the old dependency definition is
                // copied onto the new connector so its settings come back.
                if (EditorCommonUtil.isNotEmptyStr(removedConnId)) {

                    // The removed connector must still be findable under removedConnId, because
                    // its result is used with no null check.
                    FlowDependencyDiagram removed = flowDiagram.findRemovedDependency(removedConnId);
                    FlowDependency dependencyDef = removed.getDependency();
                    newDependency.update(dependencyDef);

                }

                // A missing label or tip is sent as an empty string, so the client always gets
                // both keys.
                String expr = "";
                if (newDependency.getLabel() != null) {
                    expr = newDependency.getLabel();
                }

                String tip = "";
                if (newDependency.getTip() != null) {
                    // Double quotes in the tip are shown as &quot;; expr and tip are written as
                    // JSON strings, so a quote or backslash stays inside its value.
                    tip = newDependency.getTip().replaceAll("\"", "&quot;");
                }

                // For id "c1", label a && b and no tip, this gives {"id": "c1", "expr": "a && b",
                // "tip": ""}. The id is inserted without escaping.
                String result = String.format("{\"id\": \"%s\", \"expr\": %s, \"tip\": %s}",
                        newDependency.getId(), JsonSerializer.DEFAULT.serialize(expr), JsonSerializer.DEFAULT.serialize(tip));

                if (logger.isDebugEnabled()) {
                    logger.debug(String.format("Connector added [result: %s]", result));
                }

                inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS, result).toJSONString().getBytes());
            } else {
                inputStream = new ByteArrayInputStream(new Result(Result.FAIL_TO_ADD).toJSONString().getBytes());
            }
        } else {
            inputStream = new ByteArrayInputStream(new Result(Result.NO_FLOW_DIAGRAM).toJSONString().getBytes());
        }

        return "none";
    }

    /**
     * Marks the connector deleted instead of removing it; a null return from the diagram is
     * reported as FAIL_TO_DELETD.
     */
    public String deleteConnector() throws SerializeException {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Delete connector [flowId: %s, connId: %s]", flowId, connId));
        }

        FlowDiagram flowDiagram = findCurrentFlowDiagram();
        if (flowDiagram != null) {
            if (flowDiagram.markDependencyDeleted(connId, true) != null) {
                inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS).toJSONString().getBytes());
            } else {
                inputStream = new ByteArrayInputStream(new Result(Result.FAIL_TO_DELETD).toJSONString().getBytes());
            }
        } else {
            inputStream = new ByteArrayInputStream(new Result(Result.NO_FLOW_DIAGRAM).toJSONString().getBytes());
        }

        return "none";
    }

    /**
     * Clears the deleted mark; unlike deleteConnector, a null return is reported as FAILED.
     */
    public String undeleteConnector() throws SerializeException {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Undelete connector [flowId: %s, connId: %s]", flowId, connId));
        }

        FlowDiagram flowDiagram = findCurrentFlowDiagram();
        if (flowDiagram != null) {
            if (flowDiagram.markDependencyDeleted(connId, false) != null) {
                inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS).toJSONString().getBytes());
            } else {
                inputStream = new ByteArrayInputStream(new Result(Result.FAILED).toJSONString().getBytes());
            }
        } else {
            inputStream = new ByteArrayInputStream(new Result(Result.NO_FLOW_DIAGRAM).toJSONString().getBytes());
        }

        return "none";
    }

    /**
     * Reads the diagram straight from the session under flowId. Unless force is set, it first
     * returns a WARNING for the first problem found: undefined events, then undefined static
     * subflows, then isolated events. After that it runs the completion check. Only then does it
     * persist the flow and update the category's last-modified time.
     */
    public String save() throws SerializeException {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Save flow [flowId: %s, isDebugFlow: %b]", flowId, isDebugFlow));
        }

        FlowDiagram flowDiagram = (FlowDiagram) session.getAttribute(flowId);
        if (flowDiagram == null) {
            inputStream = new ByteArrayInputStream(new Result(Result.NO_FLOW_DIAGRAM).toJSONString().getBytes());
            return "none";
        }

        if (!force) {
            if (flowDiagram.hasUndefinedEvents()) {
                inputStream = new ByteArrayInputStream(new Result(Result.WARNING, getText("ppm.editor.error.fail.to.save.has.undefined.events"))
                        .toJSONString().getBytes());
                return "none";
            }
    
            if (flowDiagram.hasUndefinedStaticSubFlow()) {
                inputStream = new ByteArrayInputStream(new Result(Result.WARNING, getText("ppm.editor.error.fail.to.save.has.undefined.static.subflow"))
                        .toJSONString().getBytes());
                return "none";
            }
    
            if (flowDiagram.hasIsolatedEvents()) {
                inputStream = new ByteArrayInputStream(new Result(Result.WARNING, getText("ppm.editor.error.fail.to.save.has.isolated.events"))
                        .toJSONString().getBytes());
                return "none";
            }
        }

        String errorMsg = null;
        
        // checkIfPopupExitCondition gets this flow's key "owner:name" and returns the flows that
        // may never finish. If the list holds this flow's own key, the flow-level warning is sent;
        // otherwise only the first listed flow is named. For example, key "u1:f" with list
        // ["u1:sub"] gives the subflow warning naming u1:sub.
        if (!force) {
            try {
                List<String> listOfFlowName = flowDiagram
                        .checkIfPopupExitCondition(flowDiagram.getOwner() + ":" + flowDiagram.getName());
                if (!listOfFlowName.isEmpty()) {
                    Iterator<String> it = listOfFlowName.iterator();
                    logger.debug("The following flows may have issue with completion criteria:");
                    while (it.hasNext()) {
                        logger.debug(it.next());
                    }
    
                    if (listOfFlowName.contains(flowDiagram.getOwner() + ":" + flowDiagram.getName())) {
                        inputStream = new ByteArrayInputStream(new Result(Result.WARNING, getText("ppm.editor.error.flow.will.not.finish"))
                                .toJSONString().getBytes());
                        return "none";

                    } else {
                        inputStream = new ByteArrayInputStream(new Result(Result.WARNING, 
                                getText("ppm.editor.error.subflow.will.not.finish", new String[] { listOfFlowName.get(0) }))
                                .toJSONString().getBytes());
                        return "none";

                    }
                }
            } catch (Exception e) {
                // Any exception from the check aborts the save with FAILED; the message includes
                // the flowId and the exception's message.
                errorMsg = e.getMessage();
                logger.error(String.format("Failed to save flow (%s)", flowId));
                inputStream = new ByteArrayInputStream(new Result(Result.FAILED, getText(
                        "ppm.editor.error.fail.to.save.flow", new String[] { flowId, errorMsg })).toJSONString().getBytes());
                return "none";
            }
        }

        boolean saved = false;
        try {
            String flowName;
            
            // For a debug flow the part after the first colon is saved as the name, so "u1:f"
            // becomes "f". A name with no colon gives indexOf -1, so substring(0) keeps the whole
            // name.
            if (isDebugFlow) {
                flowName = flowDiagram.getName().substring(flowDiagram.getName().indexOf(":") + 1);
            } else {
                flowName = flowDiagram.getName();
            }
            
            saved = definitionService.saveFlowDiagram(flowDiagram, flowName);
            //Update the last modified time.
            FlowDefinition fd = categoryDefinitionService.get(flowDiagram.getDbId());
            if (fd != null) {
                fd.setLastModified(new Date());
                this.categoryDefinitionService.update(fd);
            }
        } catch (PPMServiceException e) {
            // Only PPMServiceException is caught here; saved stays false, so the FAILED reply
            // below carries this message.
            errorMsg = e.getMessage();
            logger.error(String.format("Failed to save flow (%s)", flowId));
        }

        if (saved) {
            // On success the reply carries the diagram's last saved date.
            inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS, flowDiagram.getLastSavedDate())
                    .toJSONString().getBytes());
        } else {
            inputStream = new ByteArrayInputStream(new Result(Result.FAILED, getText(
                    "ppm.editor.error.fail.to.save.flow", new String[] { flowId, errorMsg })).toJSONString().getBytes());
        }

        return "none";
    }

    /**
     * Reports SAVED or UNSAVED from the diagram's own flag, without touching storage.
     */
    public String isSaved() throws SerializeException {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Is flow saved? [flowId: %s]", flowId));
        }

        FlowDiagram flowDiagram = (FlowDiagram) session.getAttribute(flowId);
        if (flowDiagram != null) {
            if (flowDiagram.isSaved()) {
                inputStream = new ByteArrayInputStream(new Result(Result.SAVED).toJSONString().getBytes());
            } else {
                inputStream = new ByteArrayInputStream(new Result(Result.UNSAVED).toJSONString().getBytes());
            }

        } else {
            inputStream = new ByteArrayInputStream(new Result(Result.NO_FLOW_DIAGRAM).toJSONString().getBytes());
        }

        return "none";
    }

    /**
     * Reports SYNCHRONIZED or UNSYNCHRONIZED from the diagram's own flag.
     */
    public String isSynchronized() throws SerializeException {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Is flow synchronized? [flowId: %s]", flowId));
        }

        FlowDiagram flowDiagram = (FlowDiagram) session.getAttribute(flowId);
        if (flowDiagram != null) {
            if (flowDiagram.isSynchronised()) {
                inputStream = new ByteArrayInputStream(new Result(Result.SYNCHRONIZED).toJSONString().getBytes());
            } else {
                inputStream = new ByteArrayInputStream(new Result(Result.UNSYNCHRONIZED).toJSONString().getBytes());
            }
        } else {
            inputStream = new ByteArrayInputStream(new Result(Result.NO_FLOW_DIAGRAM).toJSONString().getBytes());
        }

        return "none";
    }

    /**
     * Only selects the result view; no fields are prepared.
     */
    public String toSavingConfirmContent() {
        return SUCCESS;
    }
    
    /**
     * Only selects the result view; no diagram is read or changed.
     */
    public String toClearAllStartingPoints() {
        return SUCCESS;
    }

    /**
     * Rewrites one property in the flow's .sync file and keeps the other properties. For owner
     * "u1" and id "u1:f" the path is ROOT_PATH + "u1/saved/f.sync"; an id with no colon is used
     * whole. The file must already exist, otherwise FileInputStream throws and the caller gets an
     * IOException.
     */
    public void doMarkSyncFile(FlowDiagram flowDiagram, String synchronised) throws IOException {
        String syncPathStr = ROOT_PATH + flowDiagram.getOwner() + File.separator + "saved" + File.separator;
        String fileName = flowDiagram.getId().substring(flowDiagram.getId().indexOf(":") + 1);
        String filePath = syncPathStr + fileName + ".sync";
        FileInputStream in = new FileInputStream(filePath);
        Properties pro = new Properties();
        pro.load(in);
        pro.setProperty("synchronised", synchronised);
        pro.store(new FileOutputStream(filePath), "File to store instance id and indicate whether it is synchronized or not");
    }

    /**
     * Removes this session's heartbeat record first. It saves the diagram if unsaved, then updates
     * the sync file when synchronised is set. The diagram leaves the session only on success, so
     * after a failed save or sync write it stays there and exit can be called again.
     */
    public String exit() throws SerializeException {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Canvas exit [flowId: %s]", flowId));
        }

        FlowDiagram flowDiagram = (FlowDiagram) session.getAttribute(flowId);
        if (flowDiagram != null) {
            Object omToken = getServletRequest().getSession().getAttribute("platform_token");
            // The HTTP session must hold "platform_token"; its string form is passed on to extract
            // the session id.
            this.heartBeatDao.removeRecord(flowDiagram.getDbId(), WebServiceHelper.extractSessionIdFromToken(omToken.toString()));
        
            boolean saved = flowDiagram.isSaved();
            
            if (!saved) {
                try {
                    String flowName;
                    
                    // A set synchronised value stands for the prefixed name here, so "u1:f" is
                    // saved as "f" in the same way as the debug case in save.
                    if (synchronised != null) {
                        flowName = flowDiagram.getName().substring(flowDiagram.getName().indexOf(":") + 1);
                    } else {
                        flowName = flowDiagram.getName();
                    }

                    saved = definitionService.saveFlowDiagram(flowDiagram, flowName);
                } catch (PPMServiceException e) {
                    logger.error(String.format("Failed to save flow (%s) when canvas exiting", flowId));
                }
            }

            // This runs even when the save above failed. An IOException here returns FAILED at
            // once and leaves the diagram in the session.
            if (synchronised != null) {
                try {
                    doMarkSyncFile(flowDiagram, synchronised);
                } catch (IOException e) {
                    inputStream = new ByteArrayInputStream(new Result(Result.FAILED).toJSONString()
                            .getBytes());
                    return "none";
                }
            }

            if (saved) {
                session.removeAttribute(flowId);
                inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS).toJSONString().getBytes());
            } else {
                inputStream = new ByteArrayInputStream(new Result(Result.FAILED).toJSONString()
                        .getBytes());
            }
        } else {
            inputStream = new ByteArrayInputStream(new Result(Result.NO_FLOW_DIAGRAM).toJSONString().getBytes());
        }

        return "none";
    }

    /**
     * Discards the edits. With synchronised set, the diagram's name is first changed for good to
     * the part after the first colon. The heartbeat record is removed and the unsaved diagram is
     * deleted through the service. Once found, the diagram is always dropped from the session.
     */
    public String exitWithoutSaving() throws SerializeException {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Canvas exit without saving [flowId: %s]", flowId));
        }

        FlowDiagram flowDiagram = (FlowDiagram) session.getAttribute(flowId);
        // The rename happens before deleteUnsavedFlowDiagram, so the service receives the name
        // without the owner prefix.
        if (synchronised != null && flowDiagram != null) {
            String flowName = flowDiagram.getName();
            flowDiagram.setName(flowName.substring(flowName.indexOf(":") + 1));
        }

        if (flowDiagram != null) {
            Object omToken = getServletRequest().getSession().getAttribute("platform_token");
            this.heartBeatDao.removeRecord(flowDiagram.getDbId(), WebServiceHelper.extractSessionIdFromToken(omToken.toString()));
            
            definitionService.deleteUnsavedFlowDiagram(flowDiagram);
            
            if (synchronised != null) {
                try {
                    doMarkSyncFile(flowDiagram, synchronised);
                } catch (IOException e) {
                    inputStream = new ByteArrayInputStream(new Result(Result.FAILED).toJSONString()
                            .getBytes());
                }
            }
            
            // This runs whether or not the sync file was written.
            session.removeAttribute(flowId);
            inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS).toJSONString().getBytes());
        } else {
            inputStream = new ByteArrayInputStream(new Result(Result.NO_FLOW_DIAGRAM).toJSONString().getBytes());
        }

        return "none";
    }

    /* Getters / Setters */

    public FlowDiagram getFlowDiagram() {
        return flowDiagram;
    }

    public void setFlowDiagram(FlowDiagram flowDiagram) {
        this.flowDiagram = flowDiagram;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getSynchronised() {
        return synchronised;
    }

    /**
     * Bound from the request; any non-null value, even an empty string, switches on the name
     * stripping and the sync-file update in both exit methods.
     */
    public void setSynchronised(String synchronised) {
        this.synchronised = synchronised;
    }

    /**
     * Bound from the request; save reads it to decide whether to skip its warning checks.
     */
    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public IEditorFlowDefinitionService getDefinitionService() {
        return definitionService;
    }

    public void setDefinitionService(IEditorFlowDefinitionService definitionService) {
        this.definitionService = definitionService;
    }

    public CategoryFlowDefinitionService getCategoryDefinitionService()
    {
        return this.categoryDefinitionService;
    }

    public void setCategoryDefinitionService(CategoryFlowDefinitionService categoryDefinitionService)
    {
        this.categoryDefinitionService = categoryDefinitionService;
    }

    public FlowCompletionAttribute getCompletionAttribute() {
        return completionAttribute;
    }

    public void setCompletionAttribute(FlowCompletionAttribute completionAttribute) {
        this.completionAttribute = completionAttribute;
    }

    public FlowOutput getOutputFiles() {
        return outputFiles;
    }

    public void setOutputFiles(FlowOutput outputFiles) {
        this.outputFiles = outputFiles;
    }

    public String getFlowAttributeDesc() {
        return flowAttributeDesc;
    }

    public void setFlowAttributeDesc(String flowAttributeDesc) {
        this.flowAttributeDesc = flowAttributeDesc;
    }

    public FlowOutput getErrorFiles() {
        return errorFiles;
    }

    public void setErrorFiles(FlowOutput errorFiles) {
        this.errorFiles = errorFiles;
    }

    public FlowNotification getNotification() {
        return notification;
    }

    public void setNotification(FlowNotification notification) {
        this.notification = notification;
    }

    public FlowTriggerType getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(FlowTriggerType triggerType) {
        this.triggerType = triggerType;
    }

    public FlowTriggerEvents getTriggerEvents() {
        return triggerEvents;
    }

    public void setTriggerEvents(FlowTriggerEvents triggerEvents) {
        this.triggerEvents = triggerEvents;
    }

    public List<String> getEventIds() {
        return eventIds;
    }

    public void setEventIds(List<String> eventIds) {
        this.eventIds = eventIds;
    }

    public Node getNode() {
        return node;
    }

    public void setNode(Node node) {
        this.node = node;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSrcFlowId() {
        return srcFlowId;
    }

    public void setSrcFlowId(String srcFlowId) {
        this.srcFlowId = srcFlowId;
    }

    public String getSrcSubflowId() {
        return srcSubflowId;
    }

    public void setSrcSubflowId(String srcSubflowId) {
        this.srcSubflowId = srcSubflowId;
    }

    /**
     * Overrides the base class accessor so that nodeId binds to this class's field, which
     * deleteNode, undeleteNode and isUniqueNodeName read.
     */
    @Override
    public String getNodeId() {
        return nodeId;
    }

    @Override
    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public List<String> getConnIds() {
        return connIds;
    }

    public void setConnIds(List<String> connIds) {
        this.connIds = connIds;
    }

    public String getStartId() {
        return startId;
    }

    public void setStartId(String startId) {
        this.startId = startId;
    }

    public String getEndId() {
        return endId;
    }

    public void setEndId(String endId) {
        this.endId = endId;
    }

    public String getRemovedConnId() {
        return removedConnId;
    }

    /**
     * Bound from the request; addConnector reads it only when it is a non-empty string.
     */
    public void setRemovedConnId(String removedConnId) {
        this.removedConnId = removedConnId;
    }
    
    public String getConnId() {
        return connId;
    }

    public void setConnId(String connId) {
        this.connId = connId;
    }

    public HeartBeatDao getHeartBeatDao() {
        return heartBeatDao;
    }

    /**
     * Injected; both exit methods call removeRecord on it without a null check, so it must be set
     * before they run.
     */
    public void setHeartBeatDao(HeartBeatDao heartBeatDao) {
        this.heartBeatDao = heartBeatDao;
    }
}
