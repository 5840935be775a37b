/*
 * Handles the editor's requests that create, load and change a flow diagram's trigger events
 * (link, proxy, time and file events) and the labels of event work items. Request parameters
 * arrive in the instance fields through the setters. A "to..." method copies an existing event, or
 * a blank default one, into those same fields to fill the form, and the matching create or update
 * method builds a new event object back out of them. Create methods append the event, under a
 * generated id, to the diagram's trigger event list. Update methods either change the event in
 * that list or, when the id names a work item instead, rebuild that work item's diagram and reset
 * its MD5-based unique id. Methods that answer with data write a JSON Result into inputStream and
 * return NONE, while form methods return SUCCESS, or ERROR with an action error. The value, desc,
 * duration and comparison fields serve several event kinds, so which setters a request calls
 * decides what each build writes.
 */
package com.platform.gui.ppm.editor.action;

import com.ibm.juno.core.serializer.SerializeException;
import com.platform.LSFJobFlow.api.JFEvent;
import com.platform.LSFJobFlow.api.JFException;
import com.platform.LSFJobFlow.api.JFTime;
import com.platform.gui.ppm.common.action.FlowAbstractAction;
import com.platform.gui.ppm.common.exception.PPMServiceException;
import com.platform.gui.ppm.common.model.FlowComparison;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.event.FlowLinkEvent;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvent;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvents;
import com.platform.gui.ppm.common.model.event.impl.FlowEventTimeZone;
import com.platform.gui.ppm.common.model.event.impl.FlowFileEvent;
import com.platform.gui.ppm.common.model.event.impl.FlowProxyEvent;
import com.platform.gui.ppm.common.model.event.impl.FlowProxyEventFlow;
import com.platform.gui.ppm.common.model.event.impl.FlowProxyEventJob;
import com.platform.gui.ppm.common.model.event.impl.FlowProxyEventJobArray;
import com.platform.gui.ppm.common.model.event.impl.FlowProxyEventSubFlow;
import com.platform.gui.ppm.common.model.event.impl.FlowTimeEvent;
import com.platform.gui.ppm.common.model.event.type.FlowEventTimeZoneType;
import com.platform.gui.ppm.common.model.event.type.FlowFileEventUnitType;
import com.platform.gui.ppm.common.model.event.type.FlowFileEventype;
import com.platform.gui.ppm.common.model.event.type.FlowLinkEventType;
import com.platform.gui.ppm.common.model.event.type.FlowProxyEventFlowType;
import com.platform.gui.ppm.common.model.event.type.FlowProxyEventJobArrayType;
import com.platform.gui.ppm.common.model.event.type.FlowProxyEventJobType;
import com.platform.gui.ppm.common.util.FlowUtil;
import com.platform.gui.ppm.editor.model.FlowDiagram;
import com.platform.gui.ppm.editor.model.Result;
import com.platform.gui.ppm.editor.service.IEditorEventDefinitionService;
import com.platform.gui.ppm.editor.service.IEditorFlowDefinitionService;
import com.platform.gui.ppm.editor.util.EditorCommonUtil;
import com.platform.gui.ppm.editor.util.EditorFlowEventUtil;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.dependency.FlowDependencyDiagram;
import com.platform.gui.ppm.view.model.event.FlowFileEventDiagram;
import com.platform.gui.ppm.view.model.event.FlowProxyEventDiagram;
import com.platform.gui.ppm.view.model.event.FlowTimeEventDiagram;
import com.platform.gui.ppm.view.util.FlowViewUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class EditorEventDefinitionAction extends FlowAbstractAction {
    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger(EditorEventDefinitionAction.class);

    /**
     * Source of calendar names for refreshCalendarNames and toTimeEvent; injected through
     * setService.
     */
    private IEditorEventDefinitionService service;

    /**
     * Used only by toProxyEvent, to reload the current diagram before its proxy event is read.
     */
    private IEditorFlowDefinitionService definitionService;

    private String eventId;

    /**
     * Reset to 0 by toProxyEvent and filled from a loaded proxy or time event; setFlowProxyEvent
     * stores it as a string and setFlowTimeEvent stores it as an int.
     */
    private int duration = 0;

    /**
     * Shared by proxy events and file events; each setParameters overload overwrites it from the
     * event it loads.
     */
    private FlowComparison comparison;

    /**
     * Holds the proxy event's value, the file event's value, or, for time events, the value of the
     * event's time zone object.
     */
    private String value;

    /**
     * Loaded through FlowUtil.decodeDesc but written back to events exactly as received from the
     * request.
     */
    private String desc;

    /**
     * Filled by toTimeEvent with the host's standard offset as "GMT" plus sign, two-digit hours, a
     * colon and two-digit minutes.
     */
    private String tzOfHost;

    private String lastEvent;

    private String nextEvent;

    private String nodeId;

    /**
     * Read only by updateLinkedEventType: LINK_AND selects AND, and any other value, null
     * included, selects OR.
     */
    private FlowType eventType;

    /**
     * Replaces the work item eventId with a new link event through updateWorkItemDef and answers
     * SUCCESS only when the object returned is a FlowLinkEvent; any other result, null included,
     * answers FAIL_TO_UPDATE.
     */
    public String updateLinkedEventType() throws SerializeException {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("update link event. [flowId: %s, eventId: %s, type: %s]", flowId, eventId,
                    eventType));
        }

        FlowDiagram flowDiagram = findCurrentFlowDiagram();
        if (flowDiagram == null) {
            inputStream = new ByteArrayInputStream(new Result(Result.NO_FLOW_DIAGRAM).toJSONString().getBytes());
            return NONE;
        }

        FlowLinkEvent newLinkEvent = new FlowLinkEvent();
        newLinkEvent.setType(eventType == FlowType.LINK_AND ? FlowLinkEventType.AND : FlowLinkEventType.OR);
        FlowObject link = flowDiagram.updateWorkItemDef(eventId, newLinkEvent);

        if (link instanceof FlowLinkEvent) {
            inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS).toJSONString().getBytes());
        } else {
            inputStream = new ByteArrayInputStream(new Result(Result.FAIL_TO_UPDATE).toJSONString().getBytes());
        }

        return NONE;
    }

    /**
     * Defaults to the job code, so a new proxy event form with no kind chosen starts as a job
     * event.
     */
    private String proxyEventType = PROXYEVENT_JOB;

    private String proxyEventname;

    private String owner;

    /**
     * Name of the condition enum constant; setFlowProxyEvent parses it with the valueOf of the
     * enum that matches the event kind, so it must name a constant of that enum.
     */
    private String type;

    /**
     * Short codes for the four proxy event kinds, used as proxyEventType request values and to
     * pick the event class when building or reading an event.
     */
    private static final String PROXYEVENT_JOB = "J";

    private static final String PROXYEVENT_JOBARRAY = "JA";

    private static final String PROXYEVENT_SUBFLOW = "SF";

    private static final String PROXYEVENT_FLOW = "F";

    /**
     * Fills the proxy event form. The diagram is reloaded first, and a missing diagram gives
     * ERROR. Owner defaults to the diagram owner, and duration is reset to 0 because
     * initProxyEvent only overwrites it when the stored duration is non-null.
     */
    public String toProxyEvent() throws JFException, IOException, PPMServiceException, SerializeException {
        FlowDiagram flowDiagram = findCurrentFlowDiagram();
        if (flowDiagram != null) {
            definitionService.reload(flowDiagram);
        } else {
            addActionError(getText("ppm.editor.error.no.flow", new String[]{flowId}));
            return ERROR;
        }

        owner = flowDiagram.getOwner();

        duration = 0;
        FlowProxyEvent proxyEvent = null;
        if (EditorCommonUtil.isNotEmptyStr(eventId)) {
            // A null lookup stays null through the cast, which sends control to the work item
            // search below.
            FlowTriggerEvent flowTriggerEvent = EditorFlowEventUtil.getFlowTriggerEvent(flowDiagram, eventId);
            proxyEvent = (FlowProxyEvent) flowTriggerEvent;
            if (proxyEvent == null) {
                // not among the trigger events, look it up in the diagram's work items
                AbstractFlowDiagram proxyEventDiagram = flowDiagram.getWorkItemDiagram(eventId);
                if (proxyEventDiagram instanceof FlowProxyEventDiagram) {
                    proxyEvent = ((FlowProxyEventDiagram) proxyEventDiagram).getFlowProxyEvent();
                    // Only a defined work item copies owner, duration, comparison, value and desc
                    // into the form; an undefined one still gives its kind, name and condition
                    // through setParameters.
                    if (proxyEventDiagram.isDefined()) {
                        initProxyEvent(proxyEvent);
                    }
                }
            } else {
                initProxyEvent(proxyEvent);
            }
            // Reached when neither the trigger list nor a proxy event work item yields an event
            // for this id.
            if (proxyEvent == null) {
                addActionError(getText("ppm.editor.error.no.event", new String[]{eventId}));
                return ERROR;
            }
        } else {
            // No id means a new event, so the form shows a blank event of the requested kind.
            proxyEvent = initFlowProxyEvent(proxyEventType);
        }

        setParameters(proxyEvent);

        return SUCCESS;
    }

    /**
     * Builds a blank event of the kind named by the proxyEventType field, set to its success
     * condition; an unknown code returns null, and setParameters then leaves the form fields
     * unchanged.
     */
    private FlowProxyEvent initFlowProxyEvent(String proxyEventType) {

        FlowProxyEvent newEvent = null;
        if (PROXYEVENT_JOB.equals(this.proxyEventType)) {
            newEvent = new FlowProxyEventJob();
            ((FlowProxyEventJob) newEvent).setType(FlowProxyEventJobType.COMPLETE_SUCCESS);
        } else if (PROXYEVENT_JOBARRAY.equals(this.proxyEventType)) {
            newEvent = new FlowProxyEventJobArray();
            ((FlowProxyEventJobArray) newEvent).setType(FlowProxyEventJobArrayType.ALL_JOBS_COMPLETE_SUCCESS);
        } else if (PROXYEVENT_SUBFLOW.equals(this.proxyEventType)) {
            newEvent = new FlowProxyEventSubFlow();
            ((FlowProxyEventFlow) newEvent).setType(FlowProxyEventFlowType.FLOW_COMPLETE_SUCCESS);
        } else if (PROXYEVENT_FLOW.equals(this.proxyEventType)) {
            newEvent = new FlowProxyEventFlow();
            ((FlowProxyEventFlow) newEvent).setType(FlowProxyEventFlowType.FLOW_COMPLETE_SUCCESS);
        }
        return newEvent;
    }

    /**
     * Copies the kind code, the name and the condition's constant name into the form fields; the
     * condition is written with toString, which setFlowProxyEvent later parses back with valueOf.
     * Keep the subflow test ahead of the flow test.
     */
    private void setParameters(FlowProxyEvent proxyEvent) {
        if (proxyEvent != null) {
            if (proxyEvent instanceof FlowProxyEventJob) {
                proxyEventType = PROXYEVENT_JOB;
                proxyEventname = ((FlowProxyEventJob) proxyEvent).getJobName();
                type = ((FlowProxyEventJob) proxyEvent).getType().toString();
            } else if (proxyEvent instanceof FlowProxyEventJobArray) {
                proxyEventType = PROXYEVENT_JOBARRAY;
                proxyEventname = ((FlowProxyEventJobArray) proxyEvent).getJobArrayName();
                type = ((FlowProxyEventJobArray) proxyEvent).getType().toString();
            } else if (proxyEvent instanceof FlowProxyEventSubFlow) {
                proxyEventType = PROXYEVENT_SUBFLOW;
                proxyEventname = ((FlowProxyEventSubFlow) proxyEvent).getSubflowName();
                type = ((FlowProxyEventFlow) proxyEvent).getType().toString();
            } else if (proxyEvent instanceof FlowProxyEventFlow) {
                proxyEventType = PROXYEVENT_FLOW;
                proxyEventname = ((FlowProxyEventFlow) proxyEvent).getFlowName();
                type = ((FlowProxyEventFlow) proxyEvent).getType().toString();
            }
        }
    }

    /**
     * Copies the fields common to all proxy kinds. The stored duration string is parsed with
     * Integer.valueOf, so a non-numeric value throws NumberFormatException, and desc is decoded
     * for display.
     */
    private void initProxyEvent(FlowProxyEvent proxyEvent) {
        owner = proxyEvent.getOwner();
        if (proxyEvent.getDuration() != null) {
            duration = Integer.valueOf(proxyEvent.getDuration());
        }
        comparison = proxyEvent.getComparision();
        value = proxyEvent.getValue();
        desc = FlowUtil.decodeDesc(proxyEvent.getDesc());
    }

    /**
     * Builds a proxy event from the request fields, gives it a fresh unique id and appends it to
     * the diagram's trigger events. It answers with the id, a semicolon and the event expression,
     * or FAIL_TO_UPDATE when the expression is null. proxyEventType must be one of the four codes,
     * because otherwise no event is built before setId is called.
     */
    public String createProxyEvent() throws SerializeException {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("update proxy event. [flowId: %s, eventId: %s, evnet: %s, %s, %s, %d, %s, %s, %s, %s]",
                    flowId, eventId, proxyEventType, proxyEventname, owner, duration, type, comparison, value, desc));
        }

        FlowDiagram flowDiagram = findCurrentFlowDiagram();
        if (flowDiagram == null) {
            inputStream = new ByteArrayInputStream(new Result(Result.NO_FLOW_DIAGRAM).toJSONString().getBytes());
            return NONE;
        }

        FlowTriggerEvents triggerEvents = flowDiagram.getTriggerEvents();
        List<FlowTriggerEvent> events = triggerEvents.getEvents();

        FlowProxyEvent proxyEvent = getNewPoxyEventByType(proxyEventType);
        proxyEvent.setId(EditorCommonUtil.generateUniqueId());
        events.add(proxyEvent);
        // Gives the same expression that setFlowProxyEvent already stored as the event's name.
        String eventExpr = EditorFlowEventUtil.getEventExpr(proxyEvent);
        inputStream = new Result(Result.SUCCESS, proxyEvent.getId() + ";" + eventExpr).toInputStream();
        if (eventExpr == null) {
            inputStream = new Result(Result.FAIL_TO_UPDATE).toInputStream();
        }
        return NONE;
    }

    /**
     * Applies the form to an existing proxy event. An event in the trigger list is replaced by a
     * new object with the same id, which moves it to the end of the list, and the answer is
     * "id;name". An event that is a work item has its diagram rebuilt instead, and the answer is
     * the diagram name alone. An empty eventId changes nothing and answers SUCCESS with an empty
     * string.
     */
    public String updateProxyEvent() throws SerializeException {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("update proxy event. [flowId: %s, eventId: %s, evnet: %s, %s, %s, %d, %s, %s, %s, %s]",
                    flowId, eventId, proxyEventType, proxyEventname, owner, duration, type, comparison, value, desc));
        }

        FlowDiagram flowDiagram = findCurrentFlowDiagram();
        if (flowDiagram == null) {
            inputStream = new ByteArrayInputStream(new Result(Result.NO_FLOW_DIAGRAM).toJSONString().getBytes());
            return NONE;
        }

        String eventExpr = "";
        if (EditorCommonUtil.isNotEmptyStr(eventId)) {
            FlowProxyEvent proxyEvent = null;
            FlowTriggerEvent triggerEvent = EditorFlowEventUtil.getFlowTriggerEvent(flowDiagram, eventId);
            proxyEvent = (FlowProxyEvent) triggerEvent;
            if (proxyEvent == null) {
                // Rebuilds the work item's diagram around a new event built from the form; its
                // unique id is then recomputed as the MD5 of the equivalent JFEvent.
                AbstractFlowDiagram updatedDiagram = flowDiagram.updateEventDiagram(eventId,
                        getNewPoxyEventByType(proxyEventType));
                try {
                    JFEvent workItem = EditorFlowEventUtil
                            .transforToJFProxyEvent((FlowProxyEventDiagram) updatedDiagram);
                    updatedDiagram.setUniqueIdForEvent(FlowViewUtil.getMd5ByJFPluginEvent(workItem));
                } catch (Exception e) {
                    logger.error(e.getMessage());
                }
                eventExpr = updatedDiagram.getName();
            } else {
                List<FlowTriggerEvent> events = flowDiagram.getTriggerEvents().getEvents();
                // The old object is removed before its replacement is added, so the list never
                // holds two events with this id.
                events.remove(proxyEvent);
                FlowProxyEvent newProxyEvent = getNewPoxyEventByType(proxyEventType);
                newProxyEvent.setId(eventId);
                events.add(newProxyEvent);
                eventExpr = newProxyEvent.getId() + ";" + newProxyEvent.getName();
            }
        }
        inputStream = new Result(Result.SUCCESS, eventExpr).toInputStream();
        if (eventExpr == null) {
            inputStream = new Result(Result.FAIL_TO_UPDATE).toInputStream();
        }
        return NONE;

    }

    /**
     * Creates an empty event of the kind given by the code and fills it from the form fields; an
     * unknown code yields null, which setFlowProxyEvent passes through untouched.
     */
    private FlowProxyEvent getNewPoxyEventByType(String eventType) {
        FlowProxyEvent proxyEvent = null;
        if (PROXYEVENT_JOB.equals(eventType)) {
            proxyEvent = new FlowProxyEventJob();
        } else if (PROXYEVENT_JOBARRAY.equals(eventType)) {
            proxyEvent = new FlowProxyEventJobArray();
        } else if (PROXYEVENT_SUBFLOW.equals(eventType)) {
            proxyEvent = new FlowProxyEventSubFlow();
        } else if (PROXYEVENT_FLOW.equals(eventType)) {
            proxyEvent = new FlowProxyEventFlow();
        }
        return setFlowProxyEvent(proxyEvent);
    }

    /**
     * Copies the form into the event. The name goes to the kind-specific name property, and type
     * is parsed with Enum.valueOf, which throws IllegalArgumentException for an unknown name and
     * NullPointerException for null. The common fields follow; duration becomes a string, so 30 is
     * stored as "30".
     */
    private FlowProxyEvent setFlowProxyEvent(FlowProxyEvent proxyEvent) {
        if (proxyEvent != null) {
            if (proxyEvent instanceof FlowProxyEventJob) {
                ((FlowProxyEventJob) proxyEvent).setJobName(proxyEventname);
                ((FlowProxyEventJob) proxyEvent).setType(FlowProxyEventJobType.valueOf(type));
            } else if (proxyEvent instanceof FlowProxyEventJobArray) {
                ((FlowProxyEventJobArray) proxyEvent).setJobArrayName(proxyEventname);
                ((FlowProxyEventJobArray) proxyEvent).setType(FlowProxyEventJobArrayType.valueOf(type));
            } else if (proxyEvent instanceof FlowProxyEventSubFlow) {
                ((FlowProxyEventSubFlow) proxyEvent).setSubflowName(proxyEventname);
                ((FlowProxyEventSubFlow) proxyEvent).setType(FlowProxyEventFlowType.valueOf(type));
            } else if (proxyEvent instanceof FlowProxyEventFlow) {
                ((FlowProxyEventFlow) proxyEvent).setFlowName(proxyEventname);
                ((FlowProxyEventFlow) proxyEvent).setType(FlowProxyEventFlowType.valueOf(type));
            }
            proxyEvent.setOwner(owner);
            proxyEvent.setDuration(String.valueOf(duration));
            proxyEvent.setComparision(comparison);
            proxyEvent.setValue(value);
            proxyEvent.setDesc(desc);
            // The name must be computed after every other field is set, because the expression is
            // built from them; the label then mirrors it.
            proxyEvent.setName(EditorFlowEventUtil.getEventExpr(proxyEvent));
            proxyEvent.setLabel(proxyEvent.getName());
        }
        return proxyEvent;
    }

    /**
     * Answers with the calendar names as one comma-separated string. The list's toString, e.g.
     * "[cal1, cal2]", loses its brackets and every space, giving "cal1,cal2", which also removes
     * spaces inside names. A service failure is logged and answered, like an empty list, with
     * FAILED and a localized message.
     */
    public String refreshCalendarNames() throws SerializeException {
        List<String> cNames = null;
        try {
            cNames = service.getCalendarNames();
        } catch (PPMServiceException e) {
            logger.error("Fail to get calendar names", e);
        }

        if (cNames != null && !cNames.isEmpty()) {
            String cNamesStr = cNames.toString();
            inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS,
                    cNamesStr.substring(1, cNamesStr.length() - 1).replaceAll(" ", "")).toJSONString().getBytes());
        } else {
            inputStream = new ByteArrayInputStream(new Result(Result.FAILED,
                    getText("ppm.editor.get.calendar.names.failed")).toJSONString().getBytes());
        }

        return NONE;
    }

    /**
     * Reports "timeEvent", "fileEvent" or "proxyEvent" for a trigger list event. When no trigger
     * event matches eventId, the default "timeEvent" is returned too.
     */
    public String getFlowEventType() throws SerializeException {
        FlowDiagram flowDiagram = findCurrentFlowDiagram();
        if (flowDiagram == null) {
            addActionError(getText("ppm.editor.error.no.flow", new String[]{flowId}));
            return ERROR;
        }
        FlowTriggerEvent triggerEvent = EditorFlowEventUtil.getFlowTriggerEvent(flowDiagram, eventId);

        String eventType = "timeEvent";
        if (triggerEvent instanceof FlowTimeEvent) {
            eventType = "timeEvent";
        } else if (triggerEvent instanceof FlowFileEvent) {
            eventType = "fileEvent";
        } else if (triggerEvent instanceof FlowProxyEvent) {
            eventType = "proxyEvent";
        }

        inputStream = new Result(Result.SUCCESS, eventType).toInputStream();
        return NONE;
    }

    /**
     * Resolves the node that a proxy subflow id refers to. For an AND/OR link node it answers with
     * the target of the first dependency that starts at nodeId, and for any other node with nodeId
     * itself. A link node with no outgoing dependency leaves inputStream unset.
     */
    public String getFlowProxySubFlowId() {
        FlowDiagram flowDiagram = findCurrentFlowDiagram();
        if (flowDiagram == null) {
            addActionError(getText("ppm.editor.error.no.flow", new String[]{flowId}));
            return ERROR;
        }
        if (flowDiagram.getWorkItemDiagram(nodeId).getType() == FlowType.LINK_AND
                || flowDiagram.getWorkItemDiagram(nodeId).getType() == FlowType.LINK_OR) {
            flowDiagram.getDependencies();
            for (FlowDependencyDiagram dependency : flowDiagram.getDependencies()) {
                if (dependency.getFrom().equals(nodeId)) {
                    inputStream = new Result(Result.SUCCESS, dependency.getTo()).toInputStream();
                    return NONE;
                }
            }
        } else {
            inputStream = new Result(Result.SUCCESS, nodeId).toInputStream();
            return NONE;
        }
        return NONE;
    }

    private List<String> calendarNames;

    private String calendarName;

    private FlowEventTimeZoneType timeZone;

    private String hours;

    private String minutes;

    private Boolean endAfter;

    private Integer occurrences;

    /**
     * Fills the time event form. The host offset comes from the default zone's raw offset, which
     * ignores daylight saving. For example, -18000000 ms gives sign "-", 18000000 / 3600000 = 5,
     * padded to "05", and remainder 0 minutes, "00", so the result is "GMT-05:00". 19800000 ms
     * gives "GMT+05:30". These hours and minutes locals hide the fields of the same names, which
     * setParameters fills later.
     */
    public String toTimeEvent() {
        int offset = TimeZone.getDefault().getRawOffset();
        String sign = offset < 0 ? "-" : "+";
        String hours = "" + Math.abs(offset) / (60 * 60 * 1000);
        if (hours.length() == 1) {
            hours = "0" + hours;
        }
        String minutes = "" + Math.abs(offset) % (60 * 60 * 1000) / (60 * 1000);
        if (minutes.length() == 1) {
            minutes = "0" + minutes;
        }
        tzOfHost = "GMT" + sign + hours + ":" + minutes;

        List<String> cNames = null;
        try {
            cNames = service.getCalendarNames();
        } catch (PPMServiceException e) {
            logger.error("Fail to get calendar names", e);
        }

        // Calendar names are required before the event is even looked up; a failed or empty list
        // makes the whole form ERROR.
        if (cNames != null && !cNames.isEmpty()) {
            calendarNames = cNames;

            FlowDiagram flowDiagram = findCurrentFlowDiagram();
            if (flowDiagram == null) {
                addActionError(getText("ppm.editor.error.no.flow", new String[]{flowId}));
                return ERROR;
            }
            FlowTimeEvent timeEvent = null;
            if (EditorCommonUtil.isNotEmptyStr(eventId)) {
                FlowTriggerEvent triggerEvent = EditorFlowEventUtil.getFlowTriggerEvent(flowDiagram, eventId);
                if (triggerEvent != null) {
                    timeEvent = (FlowTimeEvent) triggerEvent;
                }
                if (timeEvent == null) {
                    AbstractFlowDiagram timeEventDiagram = flowDiagram.getWorkItemDiagram(eventId);
                    if (timeEventDiagram instanceof FlowTimeEventDiagram) {
                        timeEvent = ((FlowTimeEventDiagram) timeEventDiagram).getFlowTimeEvent();
                    }
                }

                if (timeEvent == null) {
                    addActionError(getText("ppm.editor.error.no.event", new String[]{eventId}));
                    return ERROR;
                }

                // The last and next fire times are shown only for an existing event and are
                // formatted through JFTime.
                JFTime lastTime = new JFTime(timeEvent.getLastEvent());
                JFTime nextTime = new JFTime(timeEvent.getNextEvent());

                nextEvent = nextTime.getTimeString();
                lastEvent = lastTime.getTimeString();
            } else {
                // A new event gives the form its blank defaults; lastEvent and nextEvent stay
                // unset.
                timeEvent = new FlowTimeEvent();
            }

            setParameters(timeEvent);
            return SUCCESS;
        } else {
            addActionError(getText("ppm.editor.get.calendar.names.failed"));
            return ERROR;
        }
    }

    /**
     * Copies a time event into the form. Its time zone splits into the timeZone type and the
     * shared value field. endAfter is true exactly when occurrences is non-null, which is how the
     * form shows an occurrence limit.
     */
    private void setParameters(FlowTimeEvent timeEvent) {
        if (timeEvent != null) {
            calendarName = timeEvent.getCalendarName();
            timeZone = timeEvent.getTimeZone().getType();
            value = timeEvent.getTimeZone().getValue();
            hours = timeEvent.getHours();
            minutes = timeEvent.getMinutes();
            duration = timeEvent.getDuration();
            desc = FlowUtil.decodeDesc(timeEvent.getDesc());
            occurrences = timeEvent.getOccurrences();
            endAfter = false;
            if (occurrences != null) {
                endAfter = true;
            }
        }
    }

    /**
     * Builds a time event from the form, gives it a new unique id and appends it to the trigger
     * events. It answers "id;expression", or FAIL_TO_UPDATE when the expression is null.
     */
    public String createTimeEvent() throws SerializeException {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("update time event. [flowId: %s, eventId: %s, evnet: %s, %s, %s, %s, %s, %d, %s]",
                    flowId, eventId, calendarName, timeZone, value, hours, minutes, duration, desc));
        }

        FlowDiagram flowDiagram = findCurrentFlowDiagram();
        if (flowDiagram == null) {
            inputStream = new ByteArrayInputStream(new Result(Result.NO_FLOW_DIAGRAM).toJSONString().getBytes());
            return NONE;
        }

        FlowTriggerEvents triggerEvents = flowDiagram.getTriggerEvents();
        List<FlowTriggerEvent> events = triggerEvents.getEvents();

        FlowTimeEvent timeEvent = getNewTimeEvent();
        timeEvent.setId(EditorCommonUtil.generateUniqueId());
        events.add(timeEvent);
        String eventExpr = EditorFlowEventUtil.getEventExpr(timeEvent);
        inputStream = new Result(Result.SUCCESS, timeEvent.getId() + ";" + eventExpr).toInputStream();
        if (eventExpr == null) {
            inputStream = new Result(Result.FAIL_TO_UPDATE).toInputStream();
        }
        return NONE;
    }

    /**
     * Applies the form to an existing time event. Unlike proxy events, a trigger list event is
     * changed in place, so it keeps its position and id. A work item event gets a rebuilt diagram
     * and an MD5 unique id instead. With an empty eventId no response is written.
     */
    public String updateTimeEvent() throws SerializeException {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("update time event. [flowId: %s, eventId: %s, evnet: %s, %s, %s, %s, %s, %d, %s]",
                    flowId, eventId, calendarName, timeZone, value, hours, minutes, duration, desc));
        }

        FlowDiagram flowDiagram = findCurrentFlowDiagram();
        if (flowDiagram == null) {
            inputStream = new ByteArrayInputStream(new Result(Result.NO_FLOW_DIAGRAM).toJSONString().getBytes());
            return NONE;
        }

        String eventExpr = "";
        if (EditorCommonUtil.isNotEmptyStr(eventId)) {
            FlowTimeEvent timeEvent = null;
            FlowTriggerEvent triggerEvent = EditorFlowEventUtil.getFlowTriggerEvent(flowDiagram, eventId);
            timeEvent = (FlowTimeEvent) triggerEvent;
            if (timeEvent == null) {
                AbstractFlowDiagram updatedDiagram = flowDiagram.updateEventDiagram(eventId, getNewTimeEvent());
                try {
                    JFEvent workItem = EditorFlowEventUtil
                            .transforToJFTimeEvent((FlowTimeEventDiagram) updatedDiagram);
                    // The unique id is the MD5 of the converted JFEvent; a failure is only logged,
                    // and the diagram name is still returned.
                    updatedDiagram.setUniqueIdForEvent(FlowViewUtil.getMd5ByJFPluginEvent(workItem));
                } catch (Exception e) {
                    logger.error(e.getMessage());
                }
                eventExpr = updatedDiagram.getName();
            } else {
                setFlowTimeEvent(timeEvent);
                eventExpr = timeEvent.getId() + ";" + timeEvent.getName();
            }

            inputStream = new Result(Result.SUCCESS, eventExpr).toInputStream();
            if (eventExpr == null) {
                inputStream = new Result(Result.FAIL_TO_UPDATE).toInputStream();
            }
        }
        return NONE;
    }

    private FlowTimeEvent getNewTimeEvent() {
        return setFlowTimeEvent(new FlowTimeEvent());
    }

    /**
     * Writes the form into the event, with a new time zone object built from timeZone and value
     * each time. The name is recomputed last, from the finished fields.
     */
    private FlowTimeEvent setFlowTimeEvent(FlowTimeEvent timeEvent) {
        if (timeEvent != null) {
            timeEvent.setCalendarName(calendarName);
            FlowEventTimeZone timeZone = new FlowEventTimeZone();
            timeZone.setType(this.timeZone);
            timeZone.setValue(value);
            timeEvent.setTimeZone(timeZone);
            timeEvent.setHours(hours);
            timeEvent.setMinutes(minutes);
            timeEvent.setDuration(duration);
            timeEvent.setDesc(desc);
            // Occurrences are cleared first and restored only when endAfter is true, so an
            // unchecked "end after" box drops any stale count sent with the request.
            timeEvent.setOccurrences(null);
            if (endAfter != null && endAfter) {
                timeEvent.setOccurrences(occurrences);
            }
            timeEvent.setName(EditorFlowEventUtil.getEventExpr(timeEvent));
            timeEvent.setLabel(timeEvent.getName());
        }
        return timeEvent;
    }

    private String fileName;

    private FlowFileEventype fileEvenType;

    private FlowFileEventUnitType fileUnitType;

    /**
     * Fills the file event form from the trigger list, then from a file event work item, or from a
     * blank event when no id is given. Unlike proxy events, a work item's fields are copied
     * whether or not it is defined.
     */
    public String toFileEvent() {
        FlowDiagram flowDiagram = findCurrentFlowDiagram();
        if (flowDiagram == null) {
            addActionError(getText("ppm.editor.error.no.flow", new String[]{flowId}));
            return ERROR;
        }
        FlowFileEvent fileEvent = null;
        if (EditorCommonUtil.isNotEmptyStr(eventId)) {
            FlowTriggerEvent triggerEvent = EditorFlowEventUtil.getFlowTriggerEvent(flowDiagram, eventId);
            if (triggerEvent != null) {
                fileEvent = (FlowFileEvent) triggerEvent;
            }
            if (fileEvent == null) {
                AbstractFlowDiagram flowEventDiagram = flowDiagram.getWorkItemDiagram(eventId);
                if (flowEventDiagram instanceof FlowFileEventDiagram) {
                    fileEvent = ((FlowFileEventDiagram) flowEventDiagram).getFlowFileEvent();
                }
            }
            if (fileEvent == null) {
                addActionError(getText("ppm.editor.error.no.event", new String[]{eventId}));
                return ERROR;
            }
        } else {
            fileEvent = new FlowFileEvent();
        }

        setParameters(fileEvent);
        return SUCCESS;
    }

    /**
     * Copies a file event's name, type, comparison, value, unit and decoded description into the
     * form fields.
     */
    private void setParameters(FlowFileEvent fileEvent) {
        if (fileEvent != null) {
            fileName = fileEvent.getFileName();
            fileEvenType = fileEvent.getType();
            comparison = fileEvent.getComparison();
            value = fileEvent.getValue();
            fileUnitType = fileEvent.getUnit();
            desc = FlowUtil.decodeDesc(fileEvent.getDesc());
        }
    }

    /**
     * Builds a file event from the form, gives it a new unique id and appends it to the trigger
     * events. It answers "id;expression", or FAIL_TO_UPDATE when the expression is null.
     */
    public String createFileEvent() throws SerializeException {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("update file event. [flowId: %s, eventId: %s, evnet: %s, %s, %s, %s, %s, %s]",
                    flowId, eventId, fileName, fileEvenType, comparison, value, fileUnitType, desc));
        }

        FlowDiagram flowDiagram = findCurrentFlowDiagram();
        if (flowDiagram == null) {
            inputStream = new ByteArrayInputStream(new Result(Result.NO_FLOW_DIAGRAM).toJSONString().getBytes());
            return NONE;
        }

        FlowTriggerEvents triggerEvents = flowDiagram.getTriggerEvents();
        List<FlowTriggerEvent> events = triggerEvents.getEvents();

        FlowFileEvent fileEvent = getNewFileEvent();
        fileEvent.setId(EditorCommonUtil.generateUniqueId());
        events.add(fileEvent);
        String eventExpr = EditorFlowEventUtil.getEventExpr(fileEvent);
        inputStream = new Result(Result.SUCCESS, fileEvent.getId() + ";" + eventExpr).toInputStream();
        if (eventExpr == null) {
            inputStream = new Result(Result.FAIL_TO_UPDATE).toInputStream();
        }
        return NONE;

    }

    /**
     * Applies the form to an existing file event. A trigger list event is changed in place and
     * answered as "id;name". A work item event gets a rebuilt diagram and an MD5 unique id and is
     * answered with the diagram name. An empty eventId answers SUCCESS with an empty string.
     */
    public String updateFileEvent() throws SerializeException {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("update file event. [flowId: %s, eventId: %s, evnet: %s, %s, %s, %s, %s, %s]",
                    flowId, eventId, fileName, fileEvenType, comparison, value, fileUnitType, desc));
        }

        FlowDiagram flowDiagram = findCurrentFlowDiagram();
        if (flowDiagram == null) {
            inputStream = new ByteArrayInputStream(new Result(Result.NO_FLOW_DIAGRAM).toJSONString().getBytes());
            return NONE;
        }

        String eventExpr = "";
        if (EditorCommonUtil.isNotEmptyStr(eventId)) {
            FlowFileEvent fileEvent = null;

            FlowTriggerEvent triggerEvent = EditorFlowEventUtil.getFlowTriggerEvent(flowDiagram, eventId);
            if (triggerEvent != null) {
                fileEvent = (FlowFileEvent) triggerEvent;
            }
            if (fileEvent == null) {
                AbstractFlowDiagram updatedDiagram = flowDiagram.updateEventDiagram(eventId, getNewFileEvent());
                try {
                    JFEvent workItem = EditorFlowEventUtil
                            .transforToJFFileEvent((FlowFileEventDiagram) updatedDiagram);
                    updatedDiagram.setUniqueIdForEvent(FlowViewUtil.getMd5ByJFPluginEvent(workItem));
                } catch (Exception e) {
                    logger.error(e.getMessage());
                }
                eventExpr = updatedDiagram.getName();
            } else {
                setFlowFileEvent(fileEvent);
                eventExpr = fileEvent.getId() + ";" + fileEvent.getName();
            }
        }
        inputStream = new Result(Result.SUCCESS, eventExpr).toInputStream();
        if (eventExpr == null) {
            inputStream = new Result(Result.FAIL_TO_UPDATE).toInputStream();
        }
        return NONE;
    }

    private FlowFileEvent getNewFileEvent() {
        return setFlowFileEvent(new FlowFileEvent());
    }

    /**
     * Writes every file field, then recomputes the name from them and copies it into the label.
     */
    private FlowFileEvent setFlowFileEvent(FlowFileEvent fileEvent) {
        if (fileEvent != null) {
            fileEvent.setFileName(fileName);
            fileEvent.setType(fileEvenType);
            fileEvent.setComparison(comparison);
            fileEvent.setValue(value);
            fileEvent.setUnit(fileUnitType);
            fileEvent.setDesc(desc);
            fileEvent.setName(EditorFlowEventUtil.getEventExpr(fileEvent));
            fileEvent.setLabel(fileEvent.getName());
        }
        return fileEvent;
    }

    private String label;

    /**
     * Loads the customized label of an event work item for editing. Only proxy, time and file
     * event diagrams carry one; any other work item, or none, gives ERROR. The trigger event list
     * is not searched.
     */
    public String toEditingEventLabel() {
        FlowDiagram flowDiagram = findCurrentFlowDiagram();
        if (flowDiagram == null) {
            addActionError(getText("ppm.editor.error.no.flow", new String[]{flowId}));
            return ERROR;
        }
        AbstractFlowDiagram eventDiagram = flowDiagram.getWorkItemDiagram(eventId);
        if (eventDiagram instanceof FlowProxyEventDiagram) {
            label = ((FlowProxyEventDiagram) eventDiagram).getCustomizedLabel();
        } else if (eventDiagram instanceof FlowTimeEventDiagram) {
            label = ((FlowTimeEventDiagram) eventDiagram).getCustomizedLabel();
        } else if (eventDiagram instanceof FlowFileEventDiagram) {
            label = ((FlowFileEventDiagram) eventDiagram).getCustomizedLabel();
        } else {
            addActionError(getText("ppm.editor.error.no.event", new String[]{eventId}));
            return ERROR;
        }
        return SUCCESS;
    }

    /**
     * Stores the label through updateEventDiagramLabel and answers with the diagram's name, or
     * FAIL_TO_GET when no diagram came back for eventId.
     */
    public String editEventLabel() throws SerializeException {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("edit event label. [flowId: %s, eventId: %s, label: %s]", flowId, eventId,
                    label));
        }

        FlowDiagram flowDiagram = findCurrentFlowDiagram();
        if (flowDiagram == null) {
            inputStream = new ByteArrayInputStream(new Result(Result.NO_FLOW_DIAGRAM).toJSONString().getBytes());
            return NONE;
        }

        AbstractFlowDiagram eventDiagram = flowDiagram.updateEventDiagramLabel(eventId, label);

        if (eventDiagram != null) {
            inputStream = new ByteArrayInputStream(
                    new Result(Result.SUCCESS, eventDiagram.getName()).toJSONString().getBytes());
        } else {
            inputStream = new ByteArrayInputStream(new Result(Result.FAIL_TO_GET).toJSONString().getBytes());
        }

        return NONE;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public FlowType getEventType() {
        return eventType;
    }

    public void setEventType(FlowType eventType) {
        this.eventType = eventType;
    }

    public String getProxyEventType() {
        return proxyEventType;
    }

    public void setProxyEventType(String proxyEventType) {
        this.proxyEventType = proxyEventType;
    }

    public String getProxyEventname() {
        return proxyEventname;
    }

    public void setProxyEventname(String proxyEventname) {
        this.proxyEventname = proxyEventname;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public FlowComparison getComparison() {
        return comparison;
    }

    public void setComparison(FlowComparison comparison) {
        this.comparison = comparison;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<String> getCalendarNames() {
        return calendarNames;
    }

    public void setCalendarNames(List<String> calendarNames) {
        this.calendarNames = calendarNames;
    }

    public String getCalendarName() {
        return calendarName;
    }

    public void setCalendarName(String calendarName) {
        this.calendarName = calendarName;
    }

    public FlowEventTimeZoneType getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(FlowEventTimeZoneType timeZone) {
        this.timeZone = timeZone;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getMinutes() {
        return minutes;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }

    public Boolean getEndAfter() {
        return endAfter;
    }

    public void setEndAfter(Boolean endAfter) {
        this.endAfter = endAfter;
    }

    public Integer getOccurrences() {
        return occurrences;
    }

    public void setOccurrences(Integer occurrences) {
        this.occurrences = occurrences;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public FlowFileEventype getFileEvenType() {
        return fileEvenType;
    }

    public void setFileEvenType(FlowFileEventype fileEvenType) {
        this.fileEvenType = fileEvenType;
    }

    public FlowFileEventUnitType getFileUnitType() {
        return fileUnitType;
    }

    public void setFileUnitType(FlowFileEventUnitType fileUnitType) {
        this.fileUnitType = fileUnitType;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setService(IEditorEventDefinitionService service) {
        this.service = service;
    }

    public String getTzOfHost() {
        return tzOfHost;
    }

    public void setTzOfHost(String tzOfHost) {
        this.tzOfHost = tzOfHost;
    }

    public String getLastEvent() {
        return lastEvent;
    }

    public void setLastEvent(String lastEvent) {
        this.lastEvent = lastEvent;
    }

    public String getNextEvent() {
        return nextEvent;
    }

    public void setNextEvent(String nextEvent) {
        this.nextEvent = nextEvent;
    }

    /**
     * Overrides the base action's accessor so nodeId is kept in this class's own field, which
     * getFlowProxySubFlowId reads.
     */
    @Override
    public String getNodeId() {
        return nodeId;
    }

    @Override
    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setDefinitionService(IEditorFlowDefinitionService definitionService) {
        this.definitionService = definitionService;
    }
}
