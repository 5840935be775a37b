/*
 * Translates exception handlers edited in the flow diagram editor between the editor model and the
 * job-flow API. Lookup helpers find a diagram item's handler list, storing an empty list into the
 * model when none exists, and search it by id. Create and update helpers build a new handler of
 * the subtype that matches the item, copy the shared settings and derive a display name; for
 * job-level items they also write it into the item's list. The transfer methods turn a finished
 * handler into a JFHandler: they build a JFEvent from the handler's type, comparison and value,
 * then add the action, delay, rerun count and any alarm job. The same private event builders also
 * produce the display names, using pseudo job, job array or flow objects named after the item.
 */
package com.platform.gui.ppm.editor.util;

import com.platform.LSFJobFlow.api.JFEvent;
import com.platform.LSFJobFlow.api.JFException;
import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.LSFJobFlow.api.JFFlowEvent;
import com.platform.LSFJobFlow.api.JFFlowExceptionEvent;
import com.platform.LSFJobFlow.api.JFHandler;
import com.platform.LSFJobFlow.api.JFJob;
import com.platform.LSFJobFlow.api.JFJobArray;
import com.platform.LSFJobFlow.api.JFJobArrayEvent;
import com.platform.LSFJobFlow.api.JFJobArrayExceptionEvent;
import com.platform.LSFJobFlow.api.JFJobEvent;
import com.platform.LSFJobFlow.api.JFJobExceptionEvent;
import com.platform.gui.ppm.common.model.FlowAlarm;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.common.model.exception.impl.FlowDefinitionExceptionHandling;
import com.platform.gui.ppm.common.model.exception.impl.FlowJobArrayExceptionHandling;
import com.platform.gui.ppm.common.model.exception.impl.FlowJobExceptionHandling;
import com.platform.gui.ppm.common.model.exception.type.FlowDefinitionExceptionHandlingType;
import com.platform.gui.ppm.common.model.exception.type.FlowExceptionActionType;
import com.platform.gui.ppm.common.model.exception.type.FlowJobArrayExceptionHandlingType;
import com.platform.gui.ppm.common.model.exception.type.FlowJobExceptionHandlingType;
import com.platform.gui.ppm.common.model.flow.FlowDynamicFlowArray;
import com.platform.gui.ppm.common.model.flow.FlowDynamicSubFlow;
import com.platform.gui.ppm.common.model.flow.FlowStaticFlowArray;
import com.platform.gui.ppm.common.model.flow.FlowStaticSubFlow;
import com.platform.gui.ppm.common.model.job.FlowJob;
import com.platform.gui.ppm.common.model.job.FlowJobArray;
import com.platform.gui.ppm.common.model.job.FlowJobArrayScript;
import com.platform.gui.ppm.common.model.job.FlowJobScript;
import com.platform.gui.ppm.editor.model.FlowDiagram;
import com.platform.gui.ppm.editor.model.TempExceptionHandlers;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.flow.FlowDynamicFlowArrayDiagram;
import com.platform.gui.ppm.view.model.flow.FlowDynamicSubFlowDiagram;
import com.platform.gui.ppm.view.model.flow.FlowStaticFlowArrayDiagram;
import com.platform.gui.ppm.view.model.flow.FlowStaticSubFlowDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobArrayDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobArrayScriptDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobScriptDiagram;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static helpers and keeps no state; every method works solely on its arguments.
 */
public class EditorFlowExceptionHandlerUtil {

    /**
     * Private so the class is used only through its static methods.
     */
    private EditorFlowExceptionHandlerUtil() {

    }

    /**
     * Returns the live handler list of the model object behind a diagram item, for eight diagram
     * kinds: jobs, job arrays, their script variants, static and dynamic subflows, and static and
     * dynamic flow arrays. When the model has no list yet, the new empty list is stored into it
     * first, so later additions to the returned list show up in the model. Any other diagram type
     * gets a new empty list that is attached to nothing, so additions to it are not kept anywhere.
     */
    public static List<FlowExceptionHandling> findAllHandlers(
            AbstractFlowDiagram itemDiagram) {
        List<FlowExceptionHandling> handlers = new ArrayList<FlowExceptionHandling>();
        if (itemDiagram instanceof FlowJobDiagram) {
            FlowJob flowJob = ((FlowJobDiagram) itemDiagram).getJob();
            if (flowJob.getExceptions() != null) {
                handlers = flowJob.getExceptions();
            } else {
                // Storing the same instance that is returned makes the caller and the model share
                // one list, and later calls find it non-null.
                flowJob.setExceptions(handlers);
            }
        } else if (itemDiagram instanceof FlowJobArrayDiagram) {
            FlowJobArray flowJobArray = ((FlowJobArrayDiagram) itemDiagram)
                    .getFlowJobArray();
            if (flowJobArray.getExceptions() != null) {
                handlers = flowJobArray.getExceptions();
            } else {
                flowJobArray.setExceptions(handlers);
            }
        } else if (itemDiagram instanceof FlowJobScriptDiagram) {
            FlowJobScript flowJobScript = ((FlowJobScriptDiagram) itemDiagram)
                    .getFlowJobScript();
            if (flowJobScript.getExceptions() != null) {
                handlers = flowJobScript.getExceptions();
            } else {
                flowJobScript.setExceptions(handlers);
            }
        } else if (itemDiagram instanceof FlowJobArrayScriptDiagram) {
            FlowJobArrayScript flowJobArryScript = ((FlowJobArrayScriptDiagram) itemDiagram)
                    .getFlowJobArrayScript();
            if (flowJobArryScript.getExceptions() != null) {
                handlers = flowJobArryScript.getExceptions();
            } else {
                flowJobArryScript.setExceptions(handlers);
            }
        } else if (itemDiagram instanceof FlowStaticSubFlowDiagram) {
            FlowStaticSubFlow flowStaticSubFlow = ((FlowStaticSubFlowDiagram) itemDiagram)
                    .getFlowStaticSubFlow();
            if (flowStaticSubFlow.getExceptions() != null) {
                handlers = flowStaticSubFlow.getExceptions();
            } else {
                flowStaticSubFlow.setExceptions(handlers);
            }
        } else if (itemDiagram instanceof FlowStaticFlowArrayDiagram) {
            FlowStaticFlowArray flowStaticFlowArray = ((FlowStaticFlowArrayDiagram) itemDiagram)
                    .getFlowStaticFlowArray();
            if (flowStaticFlowArray.getExceptions() != null) {
                handlers = flowStaticFlowArray.getExceptions();
            } else {
                flowStaticFlowArray.setExceptions(handlers);
            }
        } else if (itemDiagram instanceof FlowDynamicSubFlowDiagram) {
            FlowDynamicSubFlow flowDynamicSubflow = ((FlowDynamicSubFlowDiagram) itemDiagram)
                    .getFlowDynamicSubFlow();
            if (flowDynamicSubflow.getExceptions() != null) {
                handlers = flowDynamicSubflow.getExceptions();
            } else {
                flowDynamicSubflow.setExceptions(handlers);
            }
        } else if (itemDiagram instanceof FlowDynamicFlowArrayDiagram) {
            FlowDynamicFlowArray flowDynamicFlowArray = ((FlowDynamicFlowArrayDiagram) itemDiagram)
                    .getFlowDynamicFlowArray();
            if (flowDynamicFlowArray.getExceptions() != null) {
                handlers = flowDynamicFlowArray.getExceptions();
            } else {
                flowDynamicFlowArray.setExceptions(handlers);
            }
        }

        return handlers;
    }

    /**
     * Scans the diagram's own handler list and returns the first handler whose id equals
     * handlerId. A null handlerId never matches, so the result is null after a full scan. The
     * diagram's list must be non-null, or the loop throws NullPointerException.
     */
    public static FlowExceptionHandling findHandler(FlowDiagram diagram,
            String handlerId) {
        FlowExceptionHandling handler = null;
        List<FlowExceptionHandling> handlers = diagram.getExceptions();
        for (FlowExceptionHandling h : handlers) {
            if (handlerId != null && handlerId.equals(h.getId())) {
                handler = h;
                break;
            }
        }
        return handler;
    }

    /**
     * Does the same search over a diagram item's handlers. The null check comes first, so
     * findAllHandlers, and with it the possible storing of an empty list into the model, runs only
     * for a non-null id.
     */
    public static FlowExceptionHandling findHandler(
            AbstractFlowDiagram itemDiagram, String handlerId) {
        FlowExceptionHandling handler = null;
        if (handlerId != null) {
            List<FlowExceptionHandling> handlers = findAllHandlers(itemDiagram);
            for (FlowExceptionHandling h : handlers) {
                if (handlerId.equals(h.getId())) {
                    handler = h;
                    break;
                }
            }
        }
        return handler;
    }

    /**
     * Searches a plain list, and a null list yields null. Here the comparison starts from each
     * handler's id, so every handler in the list must have a non-null id, while a null handlerId
     * simply never matches.
     */
    public static FlowExceptionHandling findHandler(
            List<FlowExceptionHandling> handlers, String handlerId) {
        FlowExceptionHandling handler = null;
        if (handlers != null) {
            for (FlowExceptionHandling h : handlers) {
                if (h.getId().equals(handlerId)) {
                    handler = h;
                    break;
                }
            }
        }

        return handler;
    }

    /**
     * Creates a handler for a job-level item, appends it to that item's handler list and returns
     * it. Nothing is created when handlerType or basicHandler is null, and an item that is not one
     * of the four job diagram kinds also yields null. handlerType must be the exact name of a
     * constant in the enum that matches the item, or valueOf throws IllegalArgumentException. The
     * item's list must already exist because getExceptions() is used directly; findAllHandlers
     * stores one when it is absent.
     */
    public static FlowExceptionHandling createJobExceptionHandler(
            AbstractFlowDiagram jobItemDiagram, String handlerType,
            FlowExceptionHandling basicHandler) {
        FlowExceptionHandling newHandler = null;
        if (handlerType != null && basicHandler != null) {

            if (jobItemDiagram instanceof FlowJobDiagram) {
                newHandler = new FlowJobExceptionHandling();
                // Each new handler gets a freshly generated id, unlike the update path, which
                // keeps the old one.
                newHandler.setId(EditorCommonUtil.generateUniqueId());
                ((FlowJobExceptionHandling) newHandler)
                        .setType(FlowJobExceptionHandlingType
                                .valueOf(handlerType));
                // The type and basic info must be in place before naming, because the name is
                // rendered from an event built from the type, comparison and value.
                initBasicInfo(newHandler, basicHandler);
                FlowJob flowJob = ((FlowJobDiagram) jobItemDiagram).getJob();
                newHandler.setName(getFlowJobExceptionHandlerName(
                        flowJob.getName(),
                        (FlowJobExceptionHandling) newHandler));
                flowJob.getExceptions().add(newHandler);

            } else if (jobItemDiagram instanceof FlowJobArrayDiagram) {
                newHandler = new FlowJobArrayExceptionHandling();
                newHandler.setId(EditorCommonUtil.generateUniqueId());
                ((FlowJobArrayExceptionHandling) newHandler)
                        .setType(FlowJobArrayExceptionHandlingType
                                .valueOf(handlerType));
                initBasicInfo(newHandler, basicHandler);
                FlowJobArray flowJobArray = ((FlowJobArrayDiagram) jobItemDiagram)
                        .getFlowJobArray();
                newHandler.setName(getFlowJobArrayExceptionHandlerName(
                        flowJobArray.getName(),
                        (FlowJobArrayExceptionHandling) newHandler));
                flowJobArray.getExceptions().add(newHandler);
            } else if (jobItemDiagram instanceof FlowJobScriptDiagram) {
                // Job scripts share the plain job handler class and naming with jobs, and job
                // array scripts below likewise share them with job arrays.
                newHandler = new FlowJobExceptionHandling();
                newHandler.setId(EditorCommonUtil.generateUniqueId());
                ((FlowJobExceptionHandling) newHandler)
                        .setType(FlowJobExceptionHandlingType
                                .valueOf(handlerType));
                initBasicInfo(newHandler, basicHandler);
                FlowJobScript flowJobScript = ((FlowJobScriptDiagram) jobItemDiagram)
                        .getFlowJobScript();
                newHandler.setName(getFlowJobExceptionHandlerName(
                        flowJobScript.getName(),
                        (FlowJobExceptionHandling) newHandler));
                flowJobScript.getExceptions().add(newHandler);
            } else if (jobItemDiagram instanceof FlowJobArrayScriptDiagram) {
                newHandler = new FlowJobArrayExceptionHandling();
                newHandler.setId(EditorCommonUtil.generateUniqueId());
                ((FlowJobArrayExceptionHandling) newHandler)
                        .setType(FlowJobArrayExceptionHandlingType
                                .valueOf(handlerType));
                initBasicInfo(newHandler, basicHandler);
                FlowJobArrayScript flowJobArrayScript = ((FlowJobArrayScriptDiagram) jobItemDiagram)
                        .getFlowJobArrayScript();
                newHandler.setName(getFlowJobArrayExceptionHandlerName(
                        flowJobArrayScript.getName(),
                        (FlowJobArrayExceptionHandling) newHandler));
                flowJobArrayScript.getExceptions().add(newHandler);
            }

        }
        return newHandler;
    }

    /**
     * Builds a flow-level handler with a new id but, unlike the job variant, adds it to no list,
     * so the caller must place it. Returns null when handlerType or basicHandler is null.
     */
    public static FlowExceptionHandling createFlowExceptionHandler(
            String flowName, String handlerType,
            FlowExceptionHandling basicHandler, FlowObject workItem) {
        FlowExceptionHandling newHandler = null;
        if (handlerType != null && basicHandler != null) {
            newHandler = new FlowDefinitionExceptionHandling();
            newHandler.setId(EditorCommonUtil.generateUniqueId());
            ((FlowDefinitionExceptionHandling) newHandler)
                    .setType(FlowDefinitionExceptionHandlingType
                            .valueOf(handlerType));
            initBasicInfo(newHandler, basicHandler);

            // The name is derived before the work item name is stored, because naming reads the
            // FlowObject itself rather than the stored name.
            newHandler.setName(getFlowDefinitionExceptionHandlerName(flowName,
                    (FlowDefinitionExceptionHandling) newHandler, workItem));

            // Only a non-null work item is recorded, and only by its name.
            if (workItem != null) {
                ((FlowDefinitionExceptionHandling) newHandler)
                        .setWorkItem(workItem.getName());
            }

        }
        return newHandler;
    }

    /**
     * Replaces oldHandler in the item's list with a newly built handler that keeps oldHandler's
     * id, so lookups by id still find it. oldHandler must be non-null once both new* arguments are
     * non-null. Returns null and leaves the list untouched if either new* argument is null or the
     * diagram is not a job-level kind.
     */
    public static FlowExceptionHandling updateJobExceptionHandler(
            AbstractFlowDiagram diagram, FlowExceptionHandling oldHandler,
            String newHandlerType, FlowExceptionHandling newHandlerInfo) {
        FlowExceptionHandling newHandler = null;
        if (newHandlerType != null && newHandlerInfo != null) {

            if (diagram instanceof FlowJobDiagram) {
                FlowJob flowJob = ((FlowJobDiagram) diagram).getJob();
                List<FlowExceptionHandling> handlers = flowJob.getExceptions();
                newHandler = new FlowJobExceptionHandling();
                newHandler.setId(oldHandler.getId());
                initBasicInfo(newHandler, newHandlerInfo);
                ((FlowJobExceptionHandling) newHandler)
                        .setType(FlowJobExceptionHandlingType
                                .valueOf(newHandlerType));
                newHandler.setName(getFlowJobExceptionHandlerName(
                        flowJob.getName(),
                        (FlowJobExceptionHandling) newHandler));
                // Appending before removing leaves the replacement at the end of the list rather
                // than in the old slot; List.remove matches the old entry through equals.
                handlers.add(newHandler);
                handlers.remove(oldHandler);

            } else if (diagram instanceof FlowJobArrayDiagram) {
                FlowJobArray flowJobArray = ((FlowJobArrayDiagram) diagram)
                        .getFlowJobArray();
                List<FlowExceptionHandling> handlers = flowJobArray
                        .getExceptions();
                newHandler = new FlowJobArrayExceptionHandling();
                newHandler.setId(oldHandler.getId());
                initBasicInfo(newHandler, newHandlerInfo);
                ((FlowJobArrayExceptionHandling) newHandler)
                        .setType(FlowJobArrayExceptionHandlingType
                                .valueOf(newHandlerType));
                newHandler.setName(getFlowJobArrayExceptionHandlerName(
                        flowJobArray.getName(),
                        (FlowJobArrayExceptionHandling) newHandler));
                handlers.add(newHandler);
                handlers.remove(oldHandler);
            } else if (diagram instanceof FlowJobScriptDiagram) {
                FlowJobScript flowJobScript = ((FlowJobScriptDiagram) diagram)
                        .getFlowJobScript();
                List<FlowExceptionHandling> handlers = flowJobScript
                        .getExceptions();
                newHandler = new FlowJobExceptionHandling();
                newHandler.setId(oldHandler.getId());
                initBasicInfo(newHandler, newHandlerInfo);
                ((FlowJobExceptionHandling) newHandler)
                        .setType(FlowJobExceptionHandlingType
                                .valueOf(newHandlerType));
                newHandler.setName(getFlowJobExceptionHandlerName(
                        flowJobScript.getName(),
                        (FlowJobExceptionHandling) newHandler));
                handlers.add(newHandler);
                handlers.remove(oldHandler);
            } else if (diagram instanceof FlowJobArrayScriptDiagram) {
                FlowJobArrayScript flowJobArrayScript = ((FlowJobArrayScriptDiagram) diagram)
                        .getFlowJobArrayScript();
                List<FlowExceptionHandling> handlers = flowJobArrayScript
                        .getExceptions();
                newHandler = new FlowJobArrayExceptionHandling();
                newHandler.setId(oldHandler.getId());
                initBasicInfo(newHandler, newHandlerInfo);
                ((FlowJobArrayExceptionHandling) newHandler)
                        .setType(FlowJobArrayExceptionHandlingType
                                .valueOf(newHandlerType));
                newHandler.setName(getFlowJobArrayExceptionHandlerName(
                        flowJobArrayScript.getName(),
                        (FlowJobArrayExceptionHandling) newHandler));
                handlers.add(newHandler);
                handlers.remove(oldHandler);
            }

        }
        return newHandler;
    }

    /**
     * Flow-level counterpart of the update: it keeps oldHandler's id and rebuilds the type,
     * settings, name and work item. The caller must swap the result into whatever list holds
     * oldHandler.
     */
    public static FlowExceptionHandling updateFlowExceptionHandler(
            String flowName, FlowExceptionHandling oldHandler,
            String newHandlerType, FlowExceptionHandling newHandlerInfo,
            FlowObject workItem) {
        FlowExceptionHandling newHandler = null;
        if (newHandlerType != null && newHandlerInfo != null) {
            newHandler = new FlowDefinitionExceptionHandling();
            newHandler.setId(oldHandler.getId());
            initBasicInfo(newHandler, newHandlerInfo);
            ((FlowDefinitionExceptionHandling) newHandler)
                    .setType(FlowDefinitionExceptionHandlingType
                            .valueOf(newHandlerType));
            newHandler.setName(getFlowDefinitionExceptionHandlerName(flowName,
                    ((FlowDefinitionExceptionHandling) newHandler), workItem));

            if (workItem != null) {
                ((FlowDefinitionExceptionHandling) newHandler)
                        .setWorkItem(workItem.getName());
            }
        }
        return newHandler;
    }

    /**
     * Converts a job or job array handler for submission. The item and handler must pair up,
     * either a JFJob with a job handler or a JFJobArray with a job array handler. Any other
     * pairing, or a type with no event mapping, gives null rather than an exception. The declared
     * JFException passes through from createJFHandler.
     */
    public static JFHandler transferToJFHandler(Cloneable item,
            FlowExceptionHandling handler) throws JFException {
        JFHandler jfHandler = null;
        JFEvent jfEvent = null;

        if (item instanceof JFJob
                && handler instanceof FlowJobExceptionHandling) {
            jfEvent = getJFJobEvent((JFJob) item,
                    (FlowJobExceptionHandling) handler);
        } else if (item instanceof JFJobArray
                && handler instanceof FlowJobArrayExceptionHandling) {
            jfEvent = getJFJobArrayEvent((JFJobArray) item,
                    (FlowJobArrayExceptionHandling) handler);
        }

        if (jfEvent != null) {
            jfHandler = createJFHandler(handler, jfEvent);
        }
        return jfHandler;
    }

    /**
     * Flow-level conversion. workItem matters only for the WORK_ITEM_EXIT_CODE type, where the
     * event targets a pseudo object named after it instead of jfFlow.
     */
    public static JFHandler transferToJFHandler(JFFlow jfFlow,
            FlowDefinitionExceptionHandling handler, FlowObject workItem)
            throws JFException {
        JFHandler jfHandler = null;
        JFEvent jfEvent = getJFFlowEvent(jfFlow, handler, workItem);

        if (jfEvent != null) {
            jfHandler = createJFHandler(handler, jfEvent);
        }
        return jfHandler;

    }

    /**
     * Rolls back the pending edits recorded in tempExceptionHandlers and then clears the record.
     * Newly added handlers are removed. Each pre-edit handler replaces whichever handler now
     * carries its id, but only if one is found. Handlers deleted during the edit are appended
     * again. Restored entries go to the end of the list, so its earlier order is not kept.
     */
    public static void clearExpetionHandlers(
            List<FlowExceptionHandling> handlers,
            TempExceptionHandlers tempExceptionHandlers) {
        for (FlowExceptionHandling newHandler : tempExceptionHandlers
                .getNewTempHandlers()) {
            handlers.remove(newHandler);
        }

        for (FlowExceptionHandling oldHandler : tempExceptionHandlers
                .getOldTempHandlers()) {
            FlowExceptionHandling newHandler = findHandler(handlers,
                    oldHandler.getId());
            if (newHandler != null) {
                handlers.remove(newHandler);
                handlers.add(oldHandler);
            }

        }

        for (FlowExceptionHandling handler : tempExceptionHandlers
                .getRemovedTempHandlers()) {
            handlers.add(handler);
        }

        // Cleared only after all three lists have been read, since the loops iterate over them
        // directly.
        tempExceptionHandlers.clear();

    }

    /**
     * Wraps the event with the runtime settings. Missing values fall back to a delay of 1 and 30
     * reruns; for example, afterMinutes null and maxRerunNumbers 5 give delay 1 and numRerun 5.
     */
    private static JFHandler createJFHandler(FlowExceptionHandling handler,
            JFEvent jfEvent) throws JFException {
        int delay = 1;
        int numRerun = 30;
        if (handler.getAfterMinutes() != null) {
            delay = handler.getAfterMinutes();
        }

        if (handler.getMaxRerunNumbers() != null) {
            numRerun = handler.getMaxRerunNumbers();
        }

        // getAction maps KILL, RERUN and ALARM to 0, 1 and 2, so only ALARM reaches the alarm
        // branch below.
        int action = getAction(handler.getActionType());

        JFHandler jfHandler = new JFHandler(jfEvent, action, delay, numRerun);

        // 2 is the alarm action code
        if (action == 2) {
            // For ALARM, handler.getAlarm() must be non-null, because getJFAlarm reads its name
            // straight away.
            JFJob alarm = getJFAlarm(handler.getAlarm());
            jfHandler.setAlarmJob(alarm);
        }
        return jfHandler;

    }

    /**
     * Returns false as soon as any handler's alarm has the given name, and true otherwise,
     * including for a null or empty list. Handlers without an alarm are skipped, but an alarm with
     * a null name throws NullPointerException.
     */
    public static boolean isUniqueAlarmName(String alarmName,
            List<FlowExceptionHandling> handlers) {
        boolean r = true;
        if (handlers != null) {
            for (FlowExceptionHandling handler : handlers) {

                FlowAlarm alarm = handler.getAlarm();
                if (alarm != null && alarm.getName().equals(alarmName)) {
                    r = false;
                    break;
                }
            }
        }

        return r;
    }

    /**
     * Copies comparison, value, delay, rerun count, action and alarm. The callers set the id,
     * type, name and work item themselves.
     */
    private static void initBasicInfo(FlowExceptionHandling newHandler,
            FlowExceptionHandling handler) {
        newHandler.setComparision(handler.getComparision());
        newHandler.setValue(handler.getValue());
        newHandler.setAfterMinutes(handler.getAfterMinutes());
        newHandler.setMaxRerunNumbers(handler.getMaxRerunNumbers());
        newHandler.setActionType(handler.getActionType());
        newHandler.setAlarm(handler.getAlarm());
    }

    /**
     * Builds the job event for the handler's type. A type outside the three cases leaves the
     * result null, and a null type throws NullPointerException from the switch.
     */
    private static JFEvent getJFJobEvent(JFJob jfJob,
            FlowJobExceptionHandling handler) {
        JFEvent o = null;
        FlowJobExceptionHandlingType handlerType = handler.getType();
        switch (handlerType) {
        case JOB_ENDS_EXIT_CODE:
            // The value holds integers separated by single spaces, so "1 2" becomes {1, 2}. A
            // double space yields an empty token, and parseInt then throws NumberFormatException.
            String[] strValues = handler.getValue().split(" ");
            int[] values = new int[strValues.length];
            for (int i = 0; i < values.length; i++) {
                values[i] = Integer.parseInt(strValues[i]);
            }
            o = new JFJobEvent(jfJob, EditorCommonUtil
                    .transferToJFOperator(handler.getComparision()), values);
            break;
        // The run-time cases pass the value as one integer with codes 3 and 4. The same pairing of
        // 3 with RUNS_MORE_THAN and 4 with RUNS_LESS_THAN recurs in the job array and flow
        // builders.
        case RUNS_MORE_THAN:
            o = new JFJobExceptionEvent(jfJob,
                    3, Integer.parseInt(handler
                            .getValue()));
            break;
        case RUNS_LESS_THAN:
            o = new JFJobExceptionEvent(jfJob,
                    4, Integer
                            .parseInt(handler.getValue()));
            break;
        }
        return o;
    }

    /**
     * Job array variant with two run-time cases and two count cases; the count cases also carry a
     * comparison operator converted by EditorCommonUtil. Any other type leaves the result null.
     */
    private static JFEvent getJFJobArrayEvent(JFJobArray jfJobArray,
            FlowJobArrayExceptionHandling handler) {
        JFEvent o = null;
        FlowJobArrayExceptionHandlingType handlerType = handler.getType();
        switch (handlerType) {
        case RUNS_MORE_THAN:
            o = new JFJobArrayExceptionEvent(jfJobArray,
                    3, Integer.parseInt(handler.getValue()));
            break;
        case RUNS_LESS_THAN:
            o = new JFJobArrayExceptionEvent(jfJobArray,
                    4,  Integer
                            .parseInt(handler.getValue()));
            break;
        case NUMBER_EXIT_CODES_ALL_JOBS:
            o = new JFJobArrayEvent(jfJobArray,
                    2, EditorCommonUtil
                            .transferToJFOperator(handler.getComparision()),
                    Integer.parseInt(handler.getValue()));
            break;
        case NUMBER_UNSUCCESSFUL_JOB:
            o = new JFJobArrayEvent(jfJobArray,
                    11,
                    EditorCommonUtil.transferToJFOperator(handler
                            .getComparision()), Integer.parseInt(handler
                            .getValue()));
            break;
        }
        return o;
    }

    /**
     * Flow variant. The first four cases target jfFlow, while WORK_ITEM_EXIT_CODE ignores it and
     * builds a pseudo target from the work item.
     */
    private static JFEvent getJFFlowEvent(JFFlow jfFlow,
            FlowDefinitionExceptionHandling handler, FlowObject workItem) {
        JFEvent o = null;
        FlowDefinitionExceptionHandlingType handlerType = handler.getType();
        switch (handlerType) {
        case RUNS_MORE_THAN:
            o = new JFFlowExceptionEvent(jfFlow, 3, Integer.parseInt(handler
                            .getValue()));
            break;
        case RUNS_LESS_THAN:
            o = new JFFlowExceptionEvent(jfFlow, 4,  Integer
                            .parseInt(handler.getValue()));
            break;
        case FLOW_EXIT_DODE:
            o = new JFFlowEvent(jfFlow, 2,
                    EditorCommonUtil.transferToJFOperator(handler
                            .getComparision()), Integer
                            .parseInt(handler.getValue()));
            break;
        case NUMBER_UNSUCCESSFUL_JOB:
            o = new JFFlowEvent(jfFlow, 11,
                    EditorCommonUtil.transferToJFOperator(handler
                            .getComparision()), Integer
                            .parseInt(handler.getValue()));
            break;
        case WORK_ITEM_EXIT_CODE:

            // Job arrays and job array scripts get a one-job pseudo array whose job and array both
            // carry the work item's name. Plain jobs and scripts get a pseudo job, and static
            // subflows get a pseudo flow. Any other work item, including null, leaves the event
            // null, which naming turns into the placeholder name and transfer turns into a null
            // handler.
            if ((workItem instanceof FlowJobArray)
                    || (workItem instanceof FlowJobArrayScript)) {
                JFJob pseudoJob = new JFJob();
                pseudoJob.setName(workItem.getName());
                JFJobArray pseudoJobArray = new JFJobArray(workItem.getName(),
                        pseudoJob, "");
                o = new JFJobArrayEvent(pseudoJobArray,
                        2, EditorCommonUtil
                                .transferToJFOperator(handler.getComparision()),
                        Integer.parseInt(handler.getValue()));
            } else if ((workItem instanceof FlowJob)
                    || (workItem instanceof FlowJobScript)) {
                JFJob pseudoJob = new JFJob();
                pseudoJob.setName(workItem.getName());
              o = new JFJobEvent(pseudoJob, EditorCommonUtil.transferToJFOperator(handler.getComparision()),
                      Integer.parseInt(handler.getValue()));

            } else if (workItem instanceof FlowStaticSubFlow) {
                JFFlow pseudoFlow = new JFFlow(workItem.getName());
                o = new JFFlowEvent(pseudoFlow, 2,
                        EditorCommonUtil.transferToJFOperator(handler.getComparision()),
                        Integer.parseInt(handler.getValue()));
            }

            break;
        }
        return o;
    }

    /**
     * Derives the display name by rendering the job event for a pseudo job named after the item.
     * The leading "Job:" of the event's text is dropped and " - " plus the action type is
     * appended, so a description D with action RERUN reads "D - RERUN" when the action's string
     * form is its constant name. Types with no event get a fixed placeholder name.
     */
    private static String getFlowJobExceptionHandlerName(String name,
            FlowJobExceptionHandling handler) {

        JFJob pseudoJob = new JFJob();
        pseudoJob.setName(name);

        String handlerName = null;
        JFEvent jfEvent = getJFJobEvent(pseudoJob, handler);
        if (jfEvent == null) {
            handlerName = "Unknown excption handler";
        } else {
            String handlerDesc = jfEvent.toString();
            if (handlerDesc.startsWith("Job:")) {
                handlerDesc = handlerDesc.substring("Job:".length());
            }
            handlerName = String.format("%s - %s", handlerDesc, handler.getActionType());

        }
        return handlerName;
    }

    /**
     * Uses the same scheme for job arrays: it wraps the pseudo job in a pseudo array of the same
     * name and strips a "Job Array:" prefix instead.
     */
    private static String getFlowJobArrayExceptionHandlerName(String name,
            FlowJobArrayExceptionHandling handler) {

        JFJob pseudoJob = new JFJob();
        pseudoJob.setName(name);
        JFJobArray pseudoJobArray = new JFJobArray(name, pseudoJob, "");
        String handlerName = null;
        JFEvent jfEvent = getJFJobArrayEvent(pseudoJobArray, handler);
        if (jfEvent == null) {
            handlerName = "Unknown excption handler";
        } else {
            String handlerDesc = jfEvent.toString();
            if (handlerDesc.startsWith("Job Array:")) {
                handlerDesc = handlerDesc.substring("Job Array:".length());
            }
            handlerName = String.format("%s - %s", handlerDesc, handler.getActionType());

        }
        return handlerName;
    }

    /**
     * Uses the same scheme for flow handlers, with a pseudo flow and a "Flow:" prefix. The work
     * item is passed through so that WORK_ITEM_EXIT_CODE names can be rendered.
     */
    private static String getFlowDefinitionExceptionHandlerName(String name,
            FlowDefinitionExceptionHandling handler, FlowObject workItem) {

        JFFlow pseudoFlow = new JFFlow(name);

        String handlerName = null;
        JFEvent jfEvent = getJFFlowEvent(pseudoFlow, handler, workItem);
        if (jfEvent == null) {
            handlerName = "Unknown excption handler";
        } else {
            String handlerDesc = jfEvent.toString();
            if (handlerDesc.startsWith("Flow:")) {
                handlerDesc = handlerDesc.substring("Flow:".length());
            }
            handlerName = String.format("%s - %s", handlerDesc, handler.getActionType());

        }
        return handlerName;
    }

    /**
     * Maps the editor's action type to the integer action code that JFHandler takes. Any unmatched
     * constant falls through to 0, the same code as KILL, while a null action throws
     * NullPointerException.
     */
    private static int getAction(FlowExceptionActionType action) {
        int r = 0;
        switch (action) {
        case KILL:
            r = 0;
            break;
        case RERUN:
            r = 1;
            break;
        case ALARM:
            r = 2;
            break;
        }
        return r;
    }
    
    /**
     * Represents the alarm as a JFJob built from the alarm's name and the string "alarm". The
     * alarm type always goes into the AlarmDef attribute, while Description is set only for a
     * non-empty description, so both null and "" are left out.
     */
    private static JFJob getJFAlarm(FlowAlarm alarm) {
        JFJob jfAlarm = new JFJob(alarm.getName(), "alarm");
        jfAlarm.setAttribute("AlarmDef", alarm.getType());
        if (alarm.getDesc() != null && alarm.getDesc().length() > 0) {
            jfAlarm.setAttribute("Description", alarm.getDesc());
        }
        return jfAlarm;
    }

}
