/*
 * Converts the editor's diagram models of dependencies and trigger events into LSF job flow API
 * event objects. transferToPseudoJFEvent is the entry point for a dependency edge. Proxy, file and
 * time sources are converted into the finished event here. Every other source gets a placeholder
 * API object (JFJob, JFJobArray, JFFlow or JFFlowArray) named after the source diagram, and
 * transferToJFEvent maps it by dependency type to an event class, an integer code and, where
 * needed, an operator from EditorCommonUtil.transferToJFOperator plus a value. The class keeps no
 * state, but call order matters for attributes: setDesc stamps placeholder positions, and the
 * diagram-level converters overwrite them with real coordinates afterwards.
 */
package com.platform.gui.ppm.editor.util;

import com.platform.LSFJobFlow.api.JFDynamicFlow;
import com.platform.LSFJobFlow.api.JFDynamicFlowArray;
import com.platform.LSFJobFlow.api.JFDynamicFlowArrayEvent;
import com.platform.LSFJobFlow.api.JFDynamicFlowEvent;
import com.platform.LSFJobFlow.api.JFDynamicFlowExceptionEvent;
import com.platform.LSFJobFlow.api.JFEvent;
import com.platform.LSFJobFlow.api.JFException;
import com.platform.LSFJobFlow.api.JFFileEvent;
import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.LSFJobFlow.api.JFFlowArray;
import com.platform.LSFJobFlow.api.JFFlowArrayEvent;
import com.platform.LSFJobFlow.api.JFFlowEvent;
import com.platform.LSFJobFlow.api.JFFlowExceptionEvent;
import com.platform.LSFJobFlow.api.JFJob;
import com.platform.LSFJobFlow.api.JFJobArray;
import com.platform.LSFJobFlow.api.JFJobArrayEvent;
import com.platform.LSFJobFlow.api.JFJobArrayExceptionEvent;
import com.platform.LSFJobFlow.api.JFJobEvent;
import com.platform.LSFJobFlow.api.JFJobExceptionEvent;
import com.platform.LSFJobFlow.api.JFTimeEvent;
import com.platform.LSFJobFlow.api.JFVariableEvent;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.dependency.impl.FlowArrayDependency;
import com.platform.gui.ppm.common.model.dependency.impl.FlowJobArrayDependency;
import com.platform.gui.ppm.common.model.dependency.impl.FlowJobDependency;
import com.platform.gui.ppm.common.model.dependency.impl.FlowSubFlowDependency;
import com.platform.gui.ppm.common.model.dependency.impl.FlowVariableEventDependency;
import com.platform.gui.ppm.common.model.dependency.type.FlowArrayDependencyType;
import com.platform.gui.ppm.common.model.dependency.type.FlowJobArrayDependencyType;
import com.platform.gui.ppm.common.model.dependency.type.FlowJobDependencyType;
import com.platform.gui.ppm.common.model.dependency.type.FlowSubFlowDependencyType;
import com.platform.gui.ppm.common.model.dependency.type.FlowVariableEventDependencyType;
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
import com.platform.gui.ppm.common.model.event.type.FlowFileEventUnitType;
import com.platform.gui.ppm.common.model.event.type.FlowProxyEventFlowType;
import com.platform.gui.ppm.common.model.event.type.FlowProxyEventJobArrayType;
import com.platform.gui.ppm.common.model.event.type.FlowProxyEventJobType;
import com.platform.gui.ppm.common.model.form.FlowDefinitionForm;
import com.platform.gui.ppm.common.model.form.FlowJobForm;
import com.platform.gui.ppm.editor.model.FlowDiagram;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.dependency.FlowDependencyDiagram;
import com.platform.gui.ppm.view.model.event.FlowFileEventDiagram;
import com.platform.gui.ppm.view.model.event.FlowProxyEventDiagram;
import com.platform.gui.ppm.view.model.event.FlowTimeEventDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobFormDiagram;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Helper class for converting from PPM event diagram to lsf-jobflow-api
 * event.
 */
public class EditorFlowEventUtil {
    /**
     * Every member is static and the only constructor is private, so the class is never
     * instantiated and is used only through its static methods.
     */
    private EditorFlowEventUtil() {
    }

    /**
     * Converts one dependency edge into an event by looking at the diagram the edge starts from.
     * An event-source diagram is converted into the event itself and handed on as the work item.
     * For any other source, null is handed on so that transferToJFEvent builds a placeholder
     * object. Returns null when nothing can be converted.
     */
    public static JFEvent transferToPseudoJFEvent(final FlowDependencyDiagram req) {
        JFEvent jfEvent = null;
        // 1 get which type (flow, job, joba)
        final AbstractFlowDiagram srcDiagram = req.getSrcDiagram();
        // srcType chooses the branch: only the three event-source kinds are converted here, and
        // every other kind falls through to the default branch.
        final FlowType srcType = srcDiagram.getType();

        JFEvent workItem = null;
        switch (srcType) {
        case PROXY_EVENT:
            // A proxy event diagram is itself the event, so transferToJFEvent just returns this
            // work item unchanged, or null when the diagram is undefined.
            workItem = transforToJFProxyEvent((FlowProxyEventDiagram) srcDiagram);
            jfEvent = transferToJFEvent(req, (Cloneable) workItem);
            break;
        case FILE_EVENT:
            // If the conversion throws JFException, the stack trace is printed and workItem stays
            // null, so transferToJFEvent then returns null for this file event.
            try {
                workItem = transforToJFFileEvent((FlowFileEventDiagram) srcDiagram);
            } catch (JFException e) {
                e.printStackTrace();
            }
            jfEvent = transferToJFEvent(req, (Cloneable) workItem);
            break;
        case TIME_EVENT:
            // Same handling as the file event: a JFException leaves workItem null, which turns
            // into a null result.
            try {
                workItem = transforToJFTimeEvent((FlowTimeEventDiagram) srcDiagram);
            } catch (JFException e) {
                e.printStackTrace();
            }
            jfEvent = transferToJFEvent(req, (Cloneable) workItem);
            break;
        default:
            // Jobs, arrays, variables, subflows, flow arrays and job forms have no work item yet,
            // so null tells transferToJFEvent to create a placeholder object from the source
            // diagram's name.
            jfEvent = transferToJFEvent(req, null);
            break;

        }
        return jfEvent;
    }

    /**
     * Maps a dependency edge to an event according to the source diagram's type. For event
     * sources, workItem is the finished event. For the other sources it is the API object the
     * event refers to; when it is null, a placeholder named after the source diagram is created.
     * The cast of req.getDependency() must match the source type, or a ClassCastException is
     * thrown. Source types with no case here, such as links, give null.
     */
    public static JFEvent transferToJFEvent(final FlowDependencyDiagram req, final Cloneable workItem) {

        JFEvent jfEvent = null;
        final AbstractFlowDiagram src = req.getSrcDiagram();
        switch (src.getType()) {
        case PROXY_EVENT:
        case FILE_EVENT:
        case TIME_EVENT:
            // For event sources the work item already is the finished event, so it is only cast. A
            // null work item, from an undefined diagram or a failed conversion, leaves the result
            // null.
            if (workItem != null) {
                jfEvent = (JFEvent) workItem;
            }
            break;
        case JOB:
        case JOB_SCRIPT:
        case LOCAL_JOB:
        case MANUAL_JOB:
        case OTHER_BATCH_SYSTEM_JOB:
            if (workItem == null) {
                // A new JFJob that carries only the source diagram's name stands in for the job,
                // and the dependency type then decides which event is built.
                jfEvent = transferToJFJobEvent(new JFJob(src.getName()), (FlowJobDependency) req.getDependency());
            } else {
                jfEvent = transferToJFJobEvent((JFJob) workItem, (FlowJobDependency) req.getDependency());
            }
            break;
        case JOB_ARRAY:
        case JOB_ARRAY_SCRIPT:
            if (workItem == null) {
                // The placeholder array wraps a JFJob with the source name and is given that same
                // name itself.
                final JFJob jfJob = new JFJob(src.getName());
                jfEvent = transferToJFJobArrayEvent(new JFJobArray(jfJob.getName(), jfJob, ""),
                    (FlowJobArrayDependency) req.getDependency());
            } else {
                jfEvent = transferToJFJobArrayEvent((JFJobArray) workItem, (FlowJobArrayDependency) req.getDependency());
            }
            break;
        case VARIABLE:
            if (workItem == null) {
                // Variable dependencies are attached to a JFJob built from the source name; what
                // the event tests comes from the expression that transforToJFVariableEvent sets.
                jfEvent = transforToJFVariableEvent(new JFJob(src.getName()),
                    (FlowVariableEventDependency) req.getDependency());
            } else {
                jfEvent = transforToJFVariableEvent((JFJob) workItem, (FlowVariableEventDependency) req.getDependency());
            }
            break;
        case STATIC_SUBFLOW:
        case DYNAMIC_SUBFLOW:
            if (workItem == null) {
                jfEvent =
                    transferToJFFlowEvent(new JFFlow(src.getName()), (FlowSubFlowDependency) req.getDependency());
            } else {
                // The work item is passed on as Cloneable because transferToJFFlowEvent accepts
                // both JFFlow and JFDynamicFlow and picks the event class from the runtime type.
                jfEvent = transferToJFFlowEvent(workItem, (FlowSubFlowDependency) req.getDependency());
            }
            break;

        case STATIC_FLOW_ARRAY:
        case DYNAMIC_FLOWARRAY:
            if (workItem == null) {
                jfEvent =
                    transferToJFFlowArrayEvent(new JFFlowArray(new JFFlow(src.getName())),
                        (FlowArrayDependency) req.getDependency());
            } else {
                // transferToJFFlowArrayEvent accepts both static and dynamic flow arrays and
                // returns null for any other kind of work item.
                jfEvent = transferToJFFlowArrayEvent(workItem, (FlowArrayDependency) req.getDependency());
            }
            break;
        case JOB_FORM:
            // A job form holding a FlowDefinitionForm is converted like a subflow and needs a
            // FlowSubFlowDependency. Any other form is converted like a job and needs a
            // FlowJobDependency.
            final FlowJobForm jobForm = ((FlowJobFormDiagram) src).getJobForm();
            if (jobForm instanceof FlowDefinitionForm) {
                if (workItem == null) {
                    jfEvent =
                        transferToJFFlowEvent(new JFFlow(src.getName()), (FlowSubFlowDependency) req.getDependency());
                } else {
                    jfEvent = transferToJFFlowEvent(workItem, (FlowSubFlowDependency) req.getDependency());
                }
            } else {
                if (workItem == null) {
                    jfEvent = transferToJFJobEvent(new JFJob(src.getName()), (FlowJobDependency) req.getDependency());
                } else {
                    jfEvent = transferToJFJobEvent((JFJob) workItem, (FlowJobDependency) req.getDependency());
                }
            }
            break;
        default:
            break;

        }

        return jfEvent;
    }

    /**
     * Maps a job dependency type to a JFJobEvent or a JFJobExceptionEvent on the given job.
     * Returns null when the job, the dependency or its type is null, or when the type has no case;
     * setDesc ignores a null event, so no attributes are set then.
     */
    public static JFEvent transferToJFJobEvent(final JFJob job,
            final FlowJobDependency dependency) {
        JFEvent event = null;
        if ((null != job) && (null != dependency)) {
            final FlowJobDependencyType eventType = dependency.getType();

            if (null != eventType) {
                switch (eventType) {
                case COMPLETE_SUCCESS:
                    // The codes used here match those in transferToJFJobProxyEvent for the same
                    // type names (COMPLETE_SUCCESS, FAIL, ENDS_ANY_EXIT_CODE, SUBMITTED, STARTS),
                    // so a job and a proxy job with the same condition get the same code.
                    event = new JFJobEvent(job, 0);
                    break;
                case FAIL:
                    event = new JFJobEvent(job, 5);
                    break;
                case ENDS_ANY_EXIT_CODE:
                    event = new JFJobEvent(job, 1);
                    break;
                case ENDS_EXIT_CODE:
                    // The value is a space-separated list of exit codes: "1 2 3" becomes the int
                    // array {1, 2, 3}. Integer.parseInt throws NumberFormatException to the caller
                    // for a non-numeric token, for an empty value, or for the empty token that two
                    // adjacent spaces produce.
                    final String[] strValues = dependency.getValue().split(" ");
                    final int[] values = new int[strValues.length];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = Integer.parseInt(strValues[i]);
                    }

                    event =
                        new JFJobEvent(job,
                            EditorCommonUtil.transferToJFOperator(dependency.getComparision()), values);
                    break;
                case SUBMITTED:
                    event = new JFJobEvent(job, 4);
                    break;
                case STARTS:
                    event = new JFJobEvent(job, 2);
                    break;
                case RUNS_MORE_THAN:
                    // Code 4 is also used above for SUBMITTED, so the event class rather than the
                    // number is what separates RUNS_LESS_THAN from a plain status. For these
                    // threshold conditions the value must parse as a single int.
                    event =
                        new JFJobExceptionEvent(job, 3, Integer.parseInt(dependency.getValue()));
                    break;
                case RUNS_LESS_THAN:
                    event =
                        new JFJobExceptionEvent(job, 4, Integer.parseInt(dependency.getValue()));
                    break;
                case MISSES_SCHEDULED_TIME:
                    // The three exception conditions that have no threshold use the two-argument
                    // exception constructor.
                    event = new JFJobExceptionEvent(job, 0);
                    break;
                case FAILS_START:
                    event = new JFJobExceptionEvent(job, 1);
                    break;
                case CANNOT_RUN:
                    event = new JFJobExceptionEvent(job, 2);
                    break;
                default:
                    // Do nothing
                    break;
                }
                // setDesc runs after the switch, so every non-null result carries a Description
                // and the placeholder PositionX and PositionY attributes.
                setDesc(event, dependency.getDesc());
            }
        }

        return event;
    }

    /**
     * Builds a job event for a proxy event, naming the job with the string owner + ":" + job name
     * instead of a JFJob object. Only the six status and exit-code types have cases, and no
     * exception events are built. A null proxy event, a null type or any other type gives null.
     */
    public static JFEvent transferToJFJobProxyEvent(final FlowProxyEventJob proxyEvent) {
        JFJobEvent event = null;
        if (null != proxyEvent) {
            final FlowProxyEventJobType type = proxyEvent.getType();
            if (null != type) {
                // For example, owner "admin" and job "step1" give the qualified name
                // "admin:step1".
                final String fullName = proxyEvent.getOwner() + ":" + proxyEvent.getJobName();
                switch (type) {
                case COMPLETE_SUCCESS:
                    event = new JFJobEvent(fullName, 0);
                    break;
                case FAIL:
                    event = new JFJobEvent(fullName, 5);
                    break;
                case SUBMITTED:
                    event = new JFJobEvent(fullName, 4);
                    break;
                case STARTS:
                    event = new JFJobEvent(fullName, 2);
                    break;
                case ENDS_ANY_EXIT_CODE:
                    event = new JFJobEvent(fullName, 1);
                    break;
                case ENDS_EXIT_CODE:
                    // Parsed the same way as in transferToJFJobEvent: "0 1" becomes {0, 1}, and a
                    // non-numeric or empty token throws NumberFormatException.
                    final String[] strValues = proxyEvent.getValue().split(" ");
                    final int[] values = new int[strValues.length];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = Integer.parseInt(strValues[i]);
                    }

                    event =
                        new JFJobEvent(fullName,
                            EditorCommonUtil.transferToJFOperator(proxyEvent.getComparision()), values);
                    break;
                default:
                    // Do nothing
                    break;
                }

                // The placeholder positions stamped by setDesc are overwritten by
                // transforToJFProxyEvent(FlowProxyEventDiagram) when the call comes from a
                // diagram.
                setDesc(event, proxyEvent.getDesc());
            }
        }
        return event;
    }

    /**
     * Maps a job array dependency type to a JFJobArrayEvent or a JFJobArrayExceptionEvent. The
     * dependency's type must not be null, because switching on a null enum throws
     * NullPointerException. getValue() is treated as a number here and must be non-null for the
     * threshold cases.
     */
    public static JFEvent transferToJFJobArrayEvent(final JFJobArray jobArray,
            final FlowJobArrayDependency dependency) {
        JFEvent event = null;
        if ((null != jobArray) && (null != dependency)) {
            final FlowJobArrayDependencyType type = dependency.getType();
            switch (type) {
            // Whole-array conditions use codes 0 to 4, per-element conditions 20 to 23 and
            // counting conditions 10 to 13. The counting cases, ALL_JOBS_ENDS_EXIT_CODE and
            // ELEMENT_FINISH_JOBS_ANY_EXIT_CODE also pass an operator and a threshold.
            case ALL_JOBS_COMPLETE_SUCCESS:
                event = new JFJobArrayEvent(jobArray, 0);
                break;
            case SUBMITTED:
                event = new JFJobArrayEvent(jobArray, 3);
                break;
            case ALL_JOBS_ENDS_EXIT_CODE:
                event =
                    new JFJobArrayEvent(jobArray, 2,
                        EditorCommonUtil.transferToJFOperator(dependency.getComparision()),
                        Integer.valueOf(dependency.getValue()).intValue());
                break;
            case FAIL:
                event = new JFJobArrayEvent(jobArray, 4);
                break;
            case ALL_JOBS_ENDS_ANY_EXIT_CODE:
                event = new JFJobArrayEvent(jobArray, 1);
                break;
            case RUNS_MORE_THAN:
                // RUNS_MORE_THAN and RUNS_LESS_THAN share the exception class and differ only in
                // code 3 versus 4; the threshold is the third argument.
                event = new JFJobArrayExceptionEvent(jobArray, 3, dependency.getValue().intValue());
                break;
            case RUNS_LESS_THAN:
                event = new JFJobArrayExceptionEvent(jobArray, 4, dependency.getValue().intValue());
                break;
            case MISSES_SCHEDULED_TIME:
                event = new JFJobArrayExceptionEvent(jobArray, 0);
                break;
            case FAILS_START:
                event = new JFJobArrayExceptionEvent(jobArray, 1);
                break;
            case CANNOT_RUN:
                event = new JFJobArrayExceptionEvent(jobArray, 2);
                break;
            case ELEMENT_SUCCESS_JOBS:
                // Element conditions without a threshold use the two-argument constructor, while
                // ELEMENT_FINISH_JOBS_ANY_EXIT_CODE below takes an operator and a value.
                event = new JFJobArrayEvent(jobArray, 20);
                break;
            case ELEMENT_FINISH_JOBS_ANY_EXIT_CODE:
                event = new JFJobArrayEvent(jobArray, 21,
                    EditorCommonUtil.transferToJFOperator(dependency.getComparision()),
                    Integer.valueOf(dependency.getValue()).intValue());
                break;
            case ELEMENT_UNSUCCESS_JOBS:
                event = new JFJobArrayEvent(jobArray, 22);
                break;
            case ELEMENT_STARTED_JOBS:
                event = new JFJobArrayEvent(jobArray, 23);
                break;
            case NUMBER_SUCCESS_JOBS:
                event = new JFJobArrayEvent(jobArray, 10,
                    EditorCommonUtil.transferToJFOperator(dependency.getComparision()),
                    Integer.valueOf(dependency.getValue()).intValue());
                break;
            case NUMBER_FINISH_JOBS_ANY_EXIT_CODE:
                event = new JFJobArrayEvent(jobArray, 12,
                    EditorCommonUtil.transferToJFOperator(dependency.getComparision()),
                    Integer.valueOf(dependency.getValue()).intValue());
                break;
            case NUMBER_UNSUCCESS_JOBS:
                event = new JFJobArrayEvent(jobArray, 11,
                    EditorCommonUtil.transferToJFOperator(dependency.getComparision()),
                    Integer.valueOf(dependency.getValue()).intValue());
                break;
            case NUMBER_STARTED_JOBS:
                event = new JFJobArrayEvent(jobArray, 13,
                    EditorCommonUtil.transferToJFOperator(dependency.getComparision()),
                    Integer.valueOf(dependency.getValue()).intValue());
                break;
            default:
                break;
            }
            // Reached for every case, including an unmatched one; a null event is ignored by
            // setDesc.
            setDesc(event, dependency.getDesc());
        }
        return event;
    }

    /**
     * Builds a job array event for a proxy event, naming the array with the string owner + ":" +
     * array name. Only whole-array and counting types have cases here; any other type, a null type
     * or a null proxy event gives null.
     */
    public static JFEvent transferToJFJobArrayProxyEvent(final FlowProxyEventJobArray proxyEvent) {
        JFJobArrayEvent event = null;
        if (null != proxyEvent) {
            final FlowProxyEventJobArrayType type = proxyEvent.getType();
            if (null != type) {
                // For example, owner "admin" and array "batch" give "admin:batch".
                final String fullName = proxyEvent.getOwner() + ":" + proxyEvent.getJobArrayName();
                switch (type) {
                case ALL_JOBS_COMPLETE_SUCCESS:
                    event = new JFJobArrayEvent(fullName, 0);
                    break;
                case ALL_JOBS_ENDS_ANY_EXIT_CODE:
                    event = new JFJobArrayEvent(fullName, 1);
                    break;
                case FAIL:
                    event = new JFJobArrayEvent(fullName, 4);
                    break;
                case SUBMITTED:
                    event = new JFJobArrayEvent(fullName, 3);
                    break;
                case ALL_JOBS_ENDS_EXIT_CODE:
                    // The codes match those transferToJFJobArrayEvent uses for the same type
                    // names, so proxied and local arrays with the same condition get the same
                    // code.
                    event =
                        new JFJobArrayEvent(fullName, 2,
                            EditorCommonUtil
                                .transferToJFOperator(proxyEvent.getComparision()),
                            Integer.valueOf(proxyEvent.getValue()).intValue());
                    break;
                case NUMBER_SUCCESS_JOBS:
                    event =
                        new JFJobArrayEvent(fullName, 10, EditorCommonUtil
                            .transferToJFOperator(proxyEvent.getComparision()), Integer.valueOf(proxyEvent.getValue())
                            .intValue());
                    break;
                case NUMBER_FINISH_JOBS_ANY_EXIT_CODE:
                    event =
                        new JFJobArrayEvent(fullName, 12, EditorCommonUtil
                            .transferToJFOperator(proxyEvent.getComparision()), Integer.valueOf(proxyEvent.getValue())
                            .intValue());
                    break;
                case NUMBER_UNSUCCESS_JOBS:
                    event =
                        new JFJobArrayEvent(fullName, 11, EditorCommonUtil
                            .transferToJFOperator(proxyEvent.getComparision()), Integer.valueOf(proxyEvent.getValue())
                            .intValue());
                    break;
                case NUMBER_STARTED_JOBS:
                    event =
                        new JFJobArrayEvent(fullName, 13, EditorCommonUtil
                            .transferToJFOperator(proxyEvent.getComparision()), Integer.valueOf(proxyEvent.getValue())
                            .intValue());
                    break;
                default:
                    break;
                }
                setDesc(event, proxyEvent.getDesc());
            }
        }
        return event;
    }

    /**
     * Maps a subflow dependency to a flow event or a flow exception event. jfFlow is typed as
     * Cloneable so that both JFFlow and JFDynamicFlow fit, and the create helpers pick the static
     * or dynamic event class. Any other object or a null dependency gives null without attributes.
     * The dependency's type must not be null, because the switch dereferences it.
     */
    public static JFEvent transferToJFFlowEvent(final Cloneable jfFlow,
            final FlowSubFlowDependency dependency) {

        JFEvent jfEvent = null;

        if (((jfFlow instanceof JFDynamicFlow) || (jfFlow instanceof JFFlow))
            && (null != dependency)) {

            final FlowSubFlowDependencyType type = dependency.getType();
            switch (type) {
            case FLOW_COMPLETE_SUCCESS:
                // FLOW_COMPLETE_SUCCESS and FLOW_COMPLETE_SUCCESS_EXIT_CODE both use code 0, and
                // FAIL and FLOW_FAILS_EXIT_CODE both use 3. The exit-code variants differ only by
                // going through the overload that adds an operator and a value.
                jfEvent = createJFFlowEvent(jfFlow, 0);
                break;
            case FAIL:
                jfEvent = createJFFlowEvent(jfFlow, 3);
                break;
            case FLOW_ENDS_ANY_EXIT_CODE:
                jfEvent = createJFFlowEvent(jfFlow, 1);
                break;
            case FLOW_COMPLETE_SUCCESS_EXIT_CODE:
                jfEvent =
                    createJFFlowEvent(jfFlow, 0,
                        EditorCommonUtil.transferToJFOperator(dependency.getComparision()),
                        dependency.getValue().intValue());
                break;
            case FLOW_FAILS_EXIT_CODE:
                jfEvent =
                    createJFFlowEvent(jfFlow, 3,
                        EditorCommonUtil.transferToJFOperator(dependency.getComparision()),
                        dependency.getValue().intValue());
                break;
            case FLOW_ENDS_EXIT_CODE:
                jfEvent =
                    createJFFlowEvent(jfFlow, 2,
                        EditorCommonUtil.transferToJFOperator(dependency.getComparision()),
                        dependency.getValue().intValue());
                break;
            case NUMBER_SUCCESS_JOBS:
                // Counting conditions use codes 10 to 13, the same numbers as the job array
                // counting conditions with the same names.
                jfEvent =
                    createJFFlowEvent(jfFlow, 10,
                        EditorCommonUtil.transferToJFOperator(dependency.getComparision()),
                        dependency.getValue().intValue());
                break;
            case NUMBER_FINISH_JOBS_ANY_EXIT_CODE:
                jfEvent =
                    createJFFlowEvent(jfFlow, 12,
                        EditorCommonUtil.transferToJFOperator(dependency.getComparision()),
                        dependency.getValue().intValue());
                break;
            case NUMBER_UNSUCCESS_JOBS:
                jfEvent =
                    createJFFlowEvent(jfFlow, 11,
                        EditorCommonUtil.transferToJFOperator(dependency.getComparision()),
                        dependency.getValue().intValue());
                break;
            case NUMBER_STARTED_JOBS:
                jfEvent =
                    createJFFlowEvent(jfFlow, 13,
                        EditorCommonUtil.transferToJFOperator(dependency.getComparision()),
                        dependency.getValue().intValue());
                break;
            case RUNS_MORE_THAN:
                // Threshold exceptions call dependency.getValue().intValue(), so the value must be
                // non-null. MISSES_SCHEDULED_TIME uses the overload without a value.
                jfEvent = createJFFlowExceptionEvent(jfFlow, 3, dependency.getValue().intValue());
                break;
            case RUNS_LESS_THAN:
                jfEvent = createJFFlowExceptionEvent(jfFlow, 4, dependency.getValue().intValue());
                break;
            case MISSES_SCHEDULED_TIME:
                jfEvent = createJFFlowExceptionEvent(jfFlow, 0);
                break;
            default:
                break;
            }

            // Only reached when the type check passed, so an unsupported work item gets no
            // attributes at all.
            setDesc(jfEvent, dependency.getDesc());
        }
        return jfEvent;
    }

    /**
     * Builds a flow event for a flow proxy event, naming the flow as owner + ":" + name. The codes
     * match transferToJFFlowEvent for the corresponding type names, but no exception events are
     * built. A null proxy event, a null type or an unmatched type gives null.
     */
    public static JFEvent transferToJFFlowProxyEvent(final FlowProxyEventFlow proxyEvent) {
        JFEvent jfEvent = null;
        if (null != proxyEvent) {
            final FlowProxyEventFlowType type = proxyEvent.getType();
            if (null != type) {
                String fullName = null;
                // A subflow proxy event is named by its subflow name, and any other flow proxy
                // event by its flow name. For example, owner "admin" and subflow "sub1" give
                // "admin:sub1".
                if (proxyEvent instanceof FlowProxyEventSubFlow) {
                    fullName =
                        proxyEvent.getOwner() + ":" + ((FlowProxyEventSubFlow) proxyEvent).getSubflowName();
                } else {
                    fullName = proxyEvent.getOwner() + ":" + proxyEvent.getFlowName();
                }

                switch (type) {
                case FLOW_COMPLETE_SUCCESS:
                    jfEvent = new JFFlowEvent(fullName, 0);
                    break;
                case FLOW_FAIL:
                    jfEvent = new JFFlowEvent(fullName, 3);
                    break;
                case FLOW_ENDS_ANY_EXIT_CODE:
                    jfEvent = new JFFlowEvent(fullName, 1);
                    break;
                case FLOW_COMPLETE_SUCCESS_EXIT_CODE:
                    // Integer.valueOf(...).intValue() yields the primitive threshold that the
                    // four-argument JFFlowEvent constructor takes.
                    jfEvent =
                        new JFFlowEvent(fullName, 0, EditorCommonUtil
                            .transferToJFOperator(proxyEvent.getComparision()), Integer.valueOf(proxyEvent.getValue())
                            .intValue());
                    break;
                case FLOW_FAILS_EXIT_CODE:
                    jfEvent =
                        new JFFlowEvent(fullName, 3, EditorCommonUtil
                            .transferToJFOperator(proxyEvent.getComparision()), Integer.valueOf(proxyEvent.getValue())
                            .intValue());
                    break;
                case FLOW_ENDS_EXIT_CODE:
                    jfEvent =
                        new JFFlowEvent(fullName, 2, EditorCommonUtil
                            .transferToJFOperator(proxyEvent.getComparision()), Integer.valueOf(proxyEvent.getValue())
                            .intValue());
                    break;
                case NUMBER_SUCCESS_JOBS:
                    jfEvent =
                        new JFFlowEvent(fullName, 10, EditorCommonUtil
                            .transferToJFOperator(proxyEvent.getComparision()), Integer.valueOf(proxyEvent.getValue())
                            .intValue());
                    break;
                case NUMBER_FINISH_JOBS_ANY_EXIT_CODE:
                    jfEvent =
                        new JFFlowEvent(fullName, 12, EditorCommonUtil
                            .transferToJFOperator(proxyEvent.getComparision()), Integer.valueOf(proxyEvent.getValue())
                            .intValue());
                    break;
                case NUMBER_UNSUCCESS_JOBS:
                    jfEvent =
                        new JFFlowEvent(fullName, 11, EditorCommonUtil
                            .transferToJFOperator(proxyEvent.getComparision()), Integer.valueOf(proxyEvent.getValue())
                            .intValue());
                    break;
                case NUMBER_STARTED_JOBS:
                    jfEvent =
                        new JFFlowEvent(fullName, 13, EditorCommonUtil
                            .transferToJFOperator(proxyEvent.getComparision()), Integer.valueOf(proxyEvent.getValue())
                            .intValue());
                    break;
                default:
                    break;
                }
                // Runs after the switch, so the positions are the placeholder "1" until a
                // diagram-level caller overwrites them.
                setDesc(jfEvent, proxyEvent.getDesc());
            }
        }
        return jfEvent;
    }

    /**
     * Dispatches on the concrete proxy event class, testing job, then job array, then flow. A null
     * event or any other class gives null.
     */
    public static JFEvent transforToJFProxyEvent(final FlowProxyEvent proxyEvent) {
        JFEvent jfEvent = null;
        if (proxyEvent instanceof FlowProxyEventJob) {
            jfEvent = transferToJFJobProxyEvent((FlowProxyEventJob) proxyEvent);
        } else if (proxyEvent instanceof FlowProxyEventJobArray) {
            jfEvent = transferToJFJobArrayProxyEvent((FlowProxyEventJobArray) proxyEvent);
        } else if (proxyEvent instanceof FlowProxyEventFlow) {
            jfEvent = transferToJFFlowProxyEvent((FlowProxyEventFlow) proxyEvent);
        }

        return jfEvent;
    }

    /**
     * Converts a proxy event diagram, but only when the diagram is non-null and defined; otherwise
     * it returns null. The inner converters have already run setDesc, so the PositionX and
     * PositionY set here replace its "1" placeholders with the diagram's coordinates. getX() and
     * getY() must be non-null because toString is called on them.
     */
    public static JFEvent transforToJFProxyEvent(final FlowProxyEventDiagram proxyEventDiagram) {
        JFEvent jfEvent = null;

        if ((null != proxyEventDiagram) && proxyEventDiagram.isDefined()) {
            final FlowProxyEvent proxyEvent = proxyEventDiagram.getFlowProxyEvent();
            jfEvent = transforToJFProxyEvent(proxyEvent);
            if (null != jfEvent) {
                jfEvent.setAttribute("PositionX", proxyEventDiagram.getX().toString());
                jfEvent.setAttribute("PositionY", proxyEventDiagram.getY().toString());
                // TimeDuration and Name are only set here, so events built without a diagram lack
                // them.
                jfEvent.setAttribute("TimeDuration", proxyEvent.getDuration());
                jfEvent.setAttribute("Name", proxyEventDiagram.getName());
            }
        }
        return jfEvent;
    }

    /**
     * Returns the text form of a trigger event by converting it to an API event and calling
     * toString. Returns null for an unrecognised event, for a conversion that yields null, or when
     * JFException is thrown. The exception is logged through FlowTimeEventDiagram's logger and is
     * not rethrown.
     */
    public static String getEventExpr(final FlowTriggerEvent event) {
        String name = null;
        try {
            JFEvent jfEvent = null;
            if (event instanceof FlowTimeEvent) {
                jfEvent = transforToJFTimeEvent((FlowTimeEvent) event);
            }
            if (event instanceof FlowFileEvent) {
                jfEvent = transforToJFFileEvent((FlowFileEvent) event);
            }
            // The checks are independent ifs, so a later match replaces an earlier result. A
            // FlowProxyEventSubFlow goes to transferToJFFlowProxyEvent, which names it by its
            // subflow name.
            if (event instanceof FlowProxyEvent) {
                if (event instanceof FlowProxyEventJob) {
                    jfEvent = transferToJFJobProxyEvent((FlowProxyEventJob) event);
                }
                if (event instanceof FlowProxyEventJobArray) {
                    jfEvent = transferToJFJobArrayProxyEvent((FlowProxyEventJobArray) event);
                }
                if (event instanceof FlowProxyEventFlow) {
                    jfEvent = transferToJFFlowProxyEvent((FlowProxyEventFlow) event);
                }
                if (event instanceof FlowProxyEventSubFlow) {
                    jfEvent = transferToJFFlowProxyEvent((FlowProxyEventFlow) event);
                }
            }
            if (null != jfEvent) {
                name = jfEvent.toString();
            }
        } catch (final JFException e) {
            Logger.getLogger(FlowTimeEventDiagram.class).error(e.getMessage());
        }
        return name;
    }

    /**
     * Builds a JFTimeEvent from a calendar, hours, minutes, duration, occurrences and time zone.
     * Returns null only for a null input. calendarName and duration must be non-null, because
     * indexOf and intValue are called on them.
     */
    public static JFEvent transforToJFTimeEvent(final FlowTimeEvent timeEvent)
            throws JFException {
        JFEvent jfEvent = null;
        if (null != timeEvent) {
            final String calendarName = timeEvent.getCalendarName();
            String calendar = null;
            String user = null;

            // A calendar name of the form "calendar@user" is split at the first "@":
            // "weekdays@admin" gives calendar "weekdays" and user "admin". Without an "@" the user
            // stays null.
            final int index = calendarName.indexOf("@");
            if (index != -1) {
                calendar = calendarName.substring(0, index);
                user = calendarName.substring((index + 1));
            } else {
                calendar = calendarName;
            }

            // A null occurrence count becomes an empty string; otherwise the number becomes its
            // decimal text, so 3 becomes "3".
            final String occurences = (timeEvent.getOccurrences() != null) ? ("" + timeEvent.getOccurrences()) : "";

            // 1. construct the JFTimeEvent
            jfEvent =
                new JFTimeEvent(calendar, user, timeEvent.getHours(), timeEvent.getMinutes(), String
                    .valueOf(timeEvent.getDuration().intValue()), occurences, getJFTimeZone(timeEvent.getTimeZone()));
            // The Description is set directly rather than through setDesc, so no placeholder
            // positions are added and a null description is passed through as it is.
            jfEvent.setAttribute("Description", timeEvent.getDesc());
        }
        return jfEvent;
    }

    /**
     * Converts a time event diagram only when it is non-null and defined, then adds the diagram's
     * coordinates and name. A JFException from the inner conversion propagates to the caller.
     */
    public static JFEvent transforToJFTimeEvent(final FlowTimeEventDiagram timeEventDiagram)
            throws JFException {
        JFEvent jfEvent = null;
        if ((null != timeEventDiagram) && timeEventDiagram.isDefined()) {
            jfEvent = transforToJFTimeEvent(timeEventDiagram.getFlowTimeEvent());
            if (null != jfEvent) {
                jfEvent.setAttribute("PositionX", timeEventDiagram.getX().toString());
                jfEvent.setAttribute("PositionY", timeEventDiagram.getY().toString());
                jfEvent.setAttribute("Name", timeEventDiagram.getName());

                jfEvent.setAttribute("Description", timeEventDiagram.getFlowTimeEvent().getDesc());
            }
        }
        return jfEvent;
    }

    /**
     * Maps a file event type to an API keyword, an operator and a value. Conditions without a
     * numeric test pass -1L as the value. A null input gives null.
     */
    public static JFEvent transforToJFFileEvent(final FlowFileEvent fileEvent)
            throws JFException {

        JFFileEvent event = null;
        if (null != fileEvent) {
            final String fileName = fileEvent.getFileName();

            switch (fileEvent.getType()) {
            // FILE_EXIST and FILE_NOT_EXIST share the keyword "exist"; the only difference is the
            // operator argument, "!" instead of null.
            case FILE_EXIST:
                event = new JFFileEvent(fileName, "exist", null, -1L);
                break;
            case FILE_NOT_EXIST:
                event = new JFFileEvent(fileName, "exist", "!", -1L);
                break;
            case FILE_ARRIVAL:
                event = new JFFileEvent(fileName, "arrival", null, -1L);
                break;
            case FILE_AGE:
                // The age value is parsed as a long and passed on unchanged, so a non-numeric
                // value throws NumberFormatException.
                event =
                    new JFFileEvent(fileName, "age", EditorCommonUtil
                        .transferToJFOperator(fileEvent.getComparison()), Long.parseLong(fileEvent.getValue()));
                break;
            case FILE_SIZE:
                // The size is normalised to bytes: UNIT_KBYTES multiplies by 1024, UNIT_MBYTES by
                // 1024 * 1024, and any other unit uses the value as it is. For example, "5"
                // megabytes becomes 5242880. The arithmetic is on long, so a product beyond
                // Long.MAX_VALUE wraps around without an error.
                long value = -1L;
                if (fileEvent.getUnit() == FlowFileEventUnitType.UNIT_KBYTES) {
                    value = Long.parseLong(fileEvent.getValue()) * 1024L;
                } else {
                    if (fileEvent.getUnit() == FlowFileEventUnitType.UNIT_MBYTES) {
                        value = Long.parseLong(fileEvent.getValue()) * 1024L * 1024L;
                    } else {
                        value = Long.parseLong(fileEvent.getValue());
                    }
                }
                event =
                    new JFFileEvent(fileName, "size", EditorCommonUtil
                        .transferToJFOperator(fileEvent.getComparison()), value);
                break;
            default:
                break;
            }
            event.setAttribute("Description", fileEvent.getDesc());
        }
        return event;
    }

    /**
     * Converts a file event diagram only when it is non-null and defined, adding the diagram's
     * coordinates and name on top of the inner conversion. A JFException propagates to the caller.
     */
    public static JFEvent transforToJFFileEvent(final FlowFileEventDiagram fileEventDiagram)
            throws JFException {
        JFEvent jfEvent = null;
        if ((null != fileEventDiagram) && fileEventDiagram.isDefined()) {

            jfEvent = transforToJFFileEvent(fileEventDiagram.getFlowFileEvent());
            if (null != jfEvent) {
                jfEvent.setAttribute("PositionX", fileEventDiagram.getX().toString());
                jfEvent.setAttribute("PositionY", fileEventDiagram.getY().toString());
                jfEvent.setAttribute("Name", fileEventDiagram.getName());
                jfEvent.setAttribute("Description", fileEventDiagram.getFlowFileEvent().getDesc());

            }
        }
        return jfEvent;
    }

    /**
     * Both handled types build a JFVariableEvent with the same code 0 and differ only in the
     * expression: the dependency's own expression, or the literal "else". No setDesc call is made,
     * so these events carry no Description or position attributes. The type must not be null,
     * because the switch dereferences it.
     */
    public static JFEvent transforToJFVariableEvent(final JFJob job,
            final FlowVariableEventDependency dependency) {
        JFVariableEvent jfEvent = null;
        if ((null != job) && (null != dependency)) {
            final FlowVariableEventDependencyType type = dependency.getType();
            switch (type) {
            case VARIABLE_EXPRESSION_TRUE:
                jfEvent = new JFVariableEvent(job, 0);
                jfEvent.setExpression(dependency.getExpression());
                break;
            case ELSE:
                jfEvent = new JFVariableEvent(job, 0);
                jfEvent.setExpression("else");
                break;
            default:
                break;
            }
        }
        return jfEvent;
    }

    /**
     * Any type other than FlowType.LINK_OR, including null, gives 0, because the test uses ==
     * against that single constant.
     */
    public static int transferToJFLinkEventCombType(final FlowType type) {
        // 0 combines the linked events with AND, 1 with OR
        int comb = 0;
        if (type == FlowType.LINK_OR) {
            comb = 1;
        }
        return comb;
    }

    /**
     * Maps a flow array dependency to a static or dynamic flow array event, depending on the
     * runtime type of jfFlowArray. Any other object or a null dependency gives null.
     * NUMBER_ALL_FLOWS_COMPLETE_EXIT_CODE is the only case that adds an operator and a value, and
     * its value must be non-null.
     */
    public static JFEvent transferToJFFlowArrayEvent(final Cloneable jfFlowArray,
            final FlowArrayDependency dependency) {

        JFEvent jfEvent = null;

        if (((jfFlowArray instanceof JFDynamicFlowArray) || (jfFlowArray instanceof JFFlowArray))
            && (null != dependency)) {
            final FlowArrayDependencyType type = dependency.getType();
            switch (type) {
            case ALL_FLOWS_COMPLETE_SUCCESS:
                jfEvent = createJFFlowArrayEvent(jfFlowArray, 0);
                break;
            case FAIL:
                jfEvent = createJFFlowArrayEvent(jfFlowArray, 3);
                break;
            case ALL_FLOWS_ENDS_ANY_EXIT_CODE:
                jfEvent = createJFFlowArrayEvent(jfFlowArray, 1);
                break;
            case NUMBER_ALL_FLOWS_COMPLETE_EXIT_CODE:
                jfEvent =
                    createJFFlowArrayEvent(jfFlowArray, 2,
                        EditorCommonUtil.transferToJFOperator(dependency.getComparision()),
                        dependency.getValue().intValue());
                break;
            default:
                break;
            }
            setDesc(jfEvent, dependency.getDesc());
        }

        return jfEvent;
    }

    /**
     * Linearly searches the flow diagram's trigger events and returns the first whose id equals
     * eventId. With duplicate ids the earliest one in the list wins. No match, or a null eventId,
     * gives null. flowDiagram and its trigger event list must be non-null, and every id checked
     * before a match must be non-null, because equals is called on it.
     */
    public static FlowTriggerEvent getFlowTriggerEvent(final FlowDiagram flowDiagram, final String eventId) {
        FlowTriggerEvent r = null;
        final FlowTriggerEvents triggerEvents = flowDiagram.getTriggerEvents();
        final List<FlowTriggerEvent> events = triggerEvents.getEvents();
        for (final FlowTriggerEvent event : events) {
            if (event.getId().equals(eventId)) {
                r = event;
                break;
            }
        }
        return r;
    }

    /**
     * Stamps the attributes that most dependency events share. Positions get "1" as placeholders,
     * which the diagram-level converters overwrite. The Description attribute is always present,
     * set to the empty string when EditorCommonUtil.isNotEmptyStr rejects desc. A null event is
     * ignored, so callers can pass the result of an unmatched switch.
     */
    private static void setDesc(final JFEvent jfEvent, final String desc) {
        if (null != jfEvent) {
            jfEvent.setAttribute("PositionX", "1");
            jfEvent.setAttribute("PositionY", "1");
            if (EditorCommonUtil.isNotEmptyStr(desc)) {
                jfEvent.setAttribute("Description", desc);
            } else {
                jfEvent.setAttribute("Description", "");
            }
        }
    }

    /**
     * Converts the editor's time zone choice into the ID string that JFTimeEvent takes: host gives
     * "Client", PPM gives "Server", UTC gives "UTC", and specific gives the stored value. A null
     * zone or any other type gives null.
     */
    private static String getJFTimeZone(final FlowEventTimeZone timeZone) {
        String timeZoneID = null;
        if (null != timeZone) {
            switch (timeZone.getType()) {
            case TIME_ZONE_HOST:
                timeZoneID = "Client";
                break;
            case TIME_ZONE_PPM:
                timeZoneID = "Server";
                break;
            case TIME_ZONE_UTC:
                timeZoneID = "UTC";
                break;
            case TIME_ZONE_SPECIFIC:
                timeZoneID = timeZone.getValue();
                break;
            default:
                break;
            }
        }
        return timeZoneID;
    }

    /**
     * JFDynamicFlow is tested first, so an object that passes both tests gets the dynamic event
     * class; an object that passes neither gives null. The other create helpers below follow the
     * same order.
     */
    private static JFEvent createJFFlowEvent(final Cloneable jfFlow, final int type) {
        if (jfFlow instanceof JFDynamicFlow) {
            return new JFDynamicFlowEvent((JFDynamicFlow) jfFlow, type);
        } else {
            if (jfFlow instanceof JFFlow) {
                return new JFFlowEvent((JFFlow) jfFlow, type);
            } else {
                return null;
            }
        }
    }

    /**
     * Same choice of class as the two-argument version, with the comparison operator and threshold
     * passed through to the constructor.
     */
    private static JFEvent createJFFlowEvent(final Cloneable jfFlow, final int type,
            final String comparisonOp, final int value) {
        if (jfFlow instanceof JFDynamicFlow) {
            return new JFDynamicFlowEvent((JFDynamicFlow) jfFlow, type, comparisonOp,
                value);
        } else {
            if (jfFlow instanceof JFFlow) {
                return new JFFlowEvent((JFFlow) jfFlow, type, comparisonOp, value);
            } else {
                return null;
            }
        }
    }

    /**
     * Builds a threshold-free exception event, choosing the dynamic or static flow exception
     * class.
     */
    private static JFEvent createJFFlowExceptionEvent(final Cloneable jfFlow, final int type) {
        if (jfFlow instanceof JFDynamicFlow) {
            return new JFDynamicFlowExceptionEvent((JFDynamicFlow) jfFlow, type);
        } else {
            if (jfFlow instanceof JFFlow) {
                return new JFFlowExceptionEvent((JFFlow) jfFlow, type);
            } else {
                return null;
            }
        }
    }

    /**
     * Exception event with a threshold, as used for RUNS_MORE_THAN and RUNS_LESS_THAN; the value
     * is passed through unchanged.
     */
    private static JFEvent createJFFlowExceptionEvent(final Cloneable jfFlow, final int type, final int value) {
        if (jfFlow instanceof JFDynamicFlow) {
            return new JFDynamicFlowExceptionEvent((JFDynamicFlow) jfFlow, type, value);
        } else {
            if (jfFlow instanceof JFFlow) {
                return new JFFlowExceptionEvent((JFFlow) jfFlow, type, value);
            } else {
                return null;
            }
        }
    }

    /**
     * Tests JFDynamicFlowArray before JFFlowArray, so the dynamic event class wins for an object
     * that passes both tests; neither gives null.
     */
    private static JFEvent createJFFlowArrayEvent(final Cloneable jfFlowArray, final int type) {
        if (jfFlowArray instanceof JFDynamicFlowArray) {
            return new JFDynamicFlowArrayEvent((JFDynamicFlowArray) jfFlowArray, type);
        } else {
            if (jfFlowArray instanceof JFFlowArray) {
                return new JFFlowArrayEvent((JFFlowArray) jfFlowArray, type);
            } else {
                return null;
            }
        }
    }

    /**
     * Flow array event with an operator and a value, following the same dynamic-first order.
     */
    private static JFEvent createJFFlowArrayEvent(final Cloneable jfFlowArray, final int type,
            final String comparisonOp, final int value) {
        if (jfFlowArray instanceof JFDynamicFlowArray) {
            return new JFDynamicFlowArrayEvent((JFDynamicFlowArray) jfFlowArray,
                type, comparisonOp, value);
        } else {
            if (jfFlowArray instanceof JFFlowArray) {
                return new JFFlowArrayEvent((JFFlowArray) jfFlowArray, type, comparisonOp,
                    value);
            } else {
                return null;
            }
        }
    }

}
