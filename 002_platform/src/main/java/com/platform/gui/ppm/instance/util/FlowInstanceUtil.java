/*
 * Converts job-flow API objects (flow instances, pseudo instances, array element info and trigger
 * events) into the GUI's flow models, and wraps lists of those models in FlowDataTable pages for
 * display. Full instance conversion copies identity, owner, state and times, takes the definition
 * id from the flow name's last colon-separated segment, and resolves a working directory from a
 * flow attribute, then a local variable, then the owner's HOME. Runtime attributes come out as two
 * variable groups, local then input, each sorted by key with HTML-escaped values. The instance,
 * array element and runtime attribute table builders reorder the caller's list in place before
 * storing it.
 */
package com.platform.gui.ppm.instance.util;

import com.platform.LSFJobFlow.api.JFEvent;
import com.platform.LSFJobFlow.api.JFEventInstance;
import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.LSFJobFlow.api.JFFlowArrayElementInfo;
import com.platform.LSFJobFlow.api.JFFlowInstance;
import com.platform.LSFJobFlow.api.JFPseudoFlowInstance;
import com.platform.LSFJobFlow.ui.JFUtility;
import com.platform.gui.pac.workload.service.real.WorkloadVariableServiceImpl;
import com.platform.gui.ppm.common.model.FlowAttributeOption;
import com.platform.gui.ppm.common.model.FlowDateType;
import com.platform.gui.ppm.common.model.FlowNotification;
import com.platform.gui.ppm.common.model.FlowState;
import com.platform.gui.ppm.common.model.FlowVersion;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvent;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvents;
import com.platform.gui.ppm.common.util.FlowDataTable;
import com.platform.gui.ppm.common.util.FlowUtil;
import com.platform.gui.ppm.instance.model.FlowArrayElement;
import com.platform.gui.ppm.instance.model.FlowInstance;
import com.platform.gui.ppm.instance.model.FlowInstanceJob;
import com.platform.gui.ppm.instance.model.FlowRuntimeAttribute;
import com.platform.gui.ppm.instance.model.FlowRuntimeAttributeItem;
import com.platform.gui.ppm.instance.model.FlowRuntimeAttributeItemType;
import com.platform.gui.ppm.instance.model.FlowRuntimeAttributeType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Helpers called here without qualification, such as transferToFlowTriggerEvents,
 * transferToFlowState and transferToFlowStateMailCondition, are inherited from FlowUtil.
 */
public class FlowInstanceUtil extends FlowUtil {

    /**
     * Builds trigger events from the instance's flow definition, keeping the definition's event
     * names and the operator that combines them.
     */
    public static FlowTriggerEvents getFlowTriggerEvents(JFFlowInstance jfInstance) {
        JFEvent jfEvents[] = jfInstance.getFlowDefinition().getTriggerEvents();
        JFFlow jfFlow = jfInstance.getFlowDefinition();
        return transferToFlowTriggerEvents(jfEvents, jfFlow.getTriggerEventsCombinationOp());
    }

    /**
     * Same conversion as getFlowTriggerEvents, but each trigger event whose name matches an event
     * instance's definition is renamed to that event instance's text.
     */
    public static FlowTriggerEvents getFlowTriggeringEvents(JFFlowInstance jfInstance) {
        // Get flow trigger events.
        JFFlow jfFlow = jfInstance.getFlowDefinition();
        JFEvent jfEvents[] = jfFlow.getTriggerEvents();
        FlowTriggerEvents flowTriggerEvents = transferToFlowTriggerEvents(jfEvents, jfFlow
                .getTriggerEventsCombinationOp());
        // Replace flow trigger event's name with the flow triggering event instance's
        // name.
        JFEventInstance[] jfEventInstances = jfInstance.getEventInstances();
        // With no event instances the definition names are returned unchanged.
        if (jfEventInstances != null) {
            for (FlowTriggerEvent triggerEvent : flowTriggerEvents.getEvents()) {
                for (JFEventInstance jfEvent : jfEventInstances) {
                    // Names are compared with the definition's toString; the first matching
                    // instance wins and the break keeps later instances from renaming this event
                    // again.
                    if (triggerEvent.getName().equals(jfEvent.getEventDefinition().toString())) {
                        triggerEvent.setName(jfEvent.toString());
                        break;
                    }
                }
            }
        }
        return flowTriggerEvents;
    }

    /**
     * Returns the first page (start 0, 10 rows per page) while the total count is the full list
     * size.
     */
    public static FlowDataTable<FlowInstance> transferToFlowDataTable(
            List<FlowInstance> flowInstances) {
        FlowDataTable<FlowInstance> insDataTable = new FlowDataTable<FlowInstance>();
        insDataTable.setPageSize(10);
        insDataTable.setTotleRecords(flowInstances.size());
        insDataTable.setStartIndex(0);
        Comparator<FlowInstance> comp = new FlowInstanceIdCompare();
        // Sorts the caller's list in place with FlowInstanceIdCompare, so ids 3, 12, 7 become 12,
        // 7, 3.
        Collections.sort(flowInstances, comp);
        insDataTable.setRecords(flowInstances);
        return insDataTable;
    }

    /**
     * Converts a pseudo instance into a FlowInstance with summary fields only: no working dir,
     * notification, options or output attributes are set.
     */
    public static FlowInstance transferToFlowInstance(JFPseudoFlowInstance jfInstance) throws Exception {
        FlowInstance instance = new FlowInstance();
        instance.setId("" + jfInstance.getInstanceId());
        instance.setName(jfInstance.getInstanceName());
        instance.setState(transferToFlowState(jfInstance.getState()));
        instance.setInstDescription(jfInstance.getInstanceDescription());
        instance.setInstProject(jfInstance.getInstanceProject());
        instance.setStartTime(new FlowDateType(jfInstance.getStartTime()));
        instance.setFinishTime(new FlowDateType(jfInstance.getFinishTime()));
        String jfName = jfInstance.getFlowName();
        instance.setOwner(jfInstance.getOwner());
        instance.setSubmitter(jfInstance.getSubmitter());

        // The definition id is the text after the last colon, so "user:myflow" gives "myflow";
        // with no colon lastIndexOf returns -1 and the whole name is kept.
        String defId = jfName.substring(jfName.lastIndexOf(":") + 1);
        instance.setDefId(defId);
        instance.setIsOwnFlowDefinition(jfInstance.isFromOwnFlowDefinition());

        String jfVersionStr = jfInstance.getFlowVersion().getVersion();
        FlowVersion version = new FlowVersion();
        version.setVersion(jfVersionStr);
        instance.setCurrentVersion(version);

        // The version text is stored both as the current version and as the version state.
        instance.setCurrentVersionState(jfVersionStr);
        return instance;
    }

    /**
     * Converts a full flow instance, reading description, variables, notification, options and
     * output settings from the attributes of its flow definition.
     */
    public static FlowInstance transferToFlowInstance(JFFlowInstance jfFlowInstance) {
        FlowInstance instance = new FlowInstance();
        JFFlow jfFlow = jfFlowInstance.getFlowDefinition();
        instance.setId("" + jfFlowInstance.getInstanceId());
        instance.setName(jfFlowInstance.getName());
        instance.setDraft(jfFlowInstance.isDraft());
        String jfName = jfFlowInstance.getFlowDefinition().getName();
        instance.setOwner(jfFlowInstance.getOwner());
        instance.setSubmitter(jfFlowInstance.getSubmitter());
        String defId = jfName.substring(jfName.lastIndexOf(":") + 1);
        instance.setDefId(defId);
        instance.setDesc(jfFlow.getAttribute("Description"));
        instance.setVariables(jfFlow.getAttribute("FlowEnvVars"));
        // The working dir comes from the FlowWorkingDir attribute, else the JS_FLOW_WORKING_DIR
        // local variable, else the owner's HOME.
        String workingDir = jfFlow.getAttribute("FlowWorkingDir");
        // Get job working dir.
        Properties localVariables = jfFlowInstance.getLocalVariables();
        Enumeration<Object> localNames = localVariables.keys();
        while (localNames.hasMoreElements()) {
            String name = localNames.nextElement().toString();
            String value = localVariables.getProperty(name);
            // If the flow defines no working dir, use the JS_FLOW_WORKING_DIR
            // local variable.
            if ("JS_FLOW_WORKING_DIR".equals(name) && workingDir == null) {
                workingDir = value;
                break;
            }
        }
        if (workingDir == null) {
            // Otherwise use the owner's home directory as default.
            workingDir = getUserHomeDir(instance.getOwner());
        }
        // Substitution runs whichever source was chosen, so references to local variables inside
        // the path are expanded using the instance's local variables.
        workingDir = JFUtility.substituteVariables(workingDir, jfFlowInstance.getLocalVariables(), "");
        instance.setWorkingDir(workingDir);
        String jfVersionStr = jfFlow.getFlowVersion().getVersion();
        FlowVersion version = new FlowVersion();
        version.setVersion(jfVersionStr);
        instance.setCurrentVersion(version);
        String flowStateMailWhen = jfFlow.getAttribute("FlowStateMailWhen");
        // Add notification attribute.
        if (flowStateMailWhen != null && !"None".equalsIgnoreCase(flowStateMailWhen)) {
            FlowNotification notification = new FlowNotification();
            notification.setStateMailCondition(transferToFlowStateMailCondition(flowStateMailWhen));
            notification.setEmailAddress(jfFlow.getAttribute("MailDestination"));
            instance.setNotification(notification);
        }

        // Add options attribute.
        List<FlowAttributeOption> options = new ArrayList<FlowAttributeOption>();
        // Both options need exact, case-sensitive values, "Yes" for Exclusive and "Automatic" for
        // UpdateType; any other value leaves the option out, so the list may be empty.
        if ("Yes".equals(jfFlow.getAttribute("Exclusive"))) {
            options.add(FlowAttributeOption.ONE_FLOW_AT_TIME);
        }
        if ("Automatic".equals(jfFlow.getAttribute("UpdateType"))) {
            options.add(FlowAttributeOption.AUTO_UPDATE_DYNAMIC_FLOW);
        }
        instance.setOptions(options);

        // Add status attribute.
        instance.setState(transferToFlowState(jfFlowInstance.getState()));
        instance.setStatus(jfFlowInstance.getStatus());
        instance.setStartTime(new FlowDateType(jfFlowInstance.getStartTime()));
        instance.setFinishTime(new FlowDateType(jfFlowInstance.getFinishTime()));

        // Add output attribute.
        instance.setAttribute("FlowStdout", jfFlow.getAttribute("FlowStdout"));
        // An absent or empty FlowCreateStdout becomes "No" so the attribute always has a value;
        // FlowCreateStderr below gets the same default, while the other output attributes are
        // copied as they are and may be null.
        String stdoutCreate = jfFlow.getAttribute("FlowCreateStdout");
        if (stdoutCreate == null || stdoutCreate.length() == 0) {
            stdoutCreate = "No";
        }
        instance.setAttribute("FlowCreateStdout", stdoutCreate);
        instance.setAttribute("FlowStdoutDir", jfFlow.getAttribute("FlowStdoutDir"));
        instance.setAttribute("FlowStdoutAutoIndex", jfFlow
                .getAttribute("FlowStdoutAutoIndex"));
        instance.setAttribute("FlowStderr", jfFlow.getAttribute("FlowStderr"));
        String stderrCreate = jfFlow.getAttribute("FlowCreateStderr");
        if (stderrCreate == null || stderrCreate.length() == 0) {
            stderrCreate = "No";
        }
        instance.setAttribute("FlowCreateStderr", stderrCreate);
        instance.setAttribute("FlowStderrDir", jfFlow.getAttribute("FlowStderrDir"));
        instance.setAttribute("FlowStderrAutoIndex", jfFlow
                .getAttribute("FlowStderrAutoIndex"));
        return instance;
    }

    /**
     * Returns exactly two VARIABLE attributes, local variables first and input variables second,
     * each with one item per property key.
     */
    public static List<FlowRuntimeAttribute> getFlowRuntimeAttributes(JFFlowInstance jfFlowInstance) {
        List<FlowRuntimeAttribute> attributes = new ArrayList<FlowRuntimeAttribute>();
        // Local variables.
        FlowRuntimeAttribute localAttribute = new FlowRuntimeAttribute();
        localAttribute.setType(FlowRuntimeAttributeType.VARIABLE);
        Properties localVariables = jfFlowInstance.getLocalVariables();
        // stringPropertyNames keeps only entries whose key and value are both Strings, defaults
        // included; sorting the keys makes the item order alphabetical.
        List<String> localKeyList = new ArrayList<String>(localVariables.stringPropertyNames());
        Collections.sort(localKeyList);
        Iterator<String> itr = localKeyList.iterator();
        while (itr.hasNext()) {
            String str = itr.next();
            FlowRuntimeAttributeItem item = new FlowRuntimeAttributeItem();
            item.setType(FlowRuntimeAttributeItemType.LOCAL_VARIABLE);
            // Each item holds a single name-to-value entry; the value is HTML-escaped, so a<b is
            // stored as a&lt;b, while the key is stored unchanged.
            item.getValues().put(str, StringEscapeUtils.escapeHtml(localVariables.getProperty(str)));
            localAttribute.addItem(item);
        }
        attributes.add(localAttribute);

        // Input variables.
        FlowRuntimeAttribute inputAttribute = new FlowRuntimeAttribute();
        inputAttribute.setType(FlowRuntimeAttributeType.VARIABLE);
        Properties inputVariables = jfFlowInstance.getInputVariables();
        List<String> inputKeyList = new ArrayList<String>(inputVariables.stringPropertyNames());
        Collections.sort(inputKeyList);
        Iterator<String> itr1 = inputKeyList.iterator();
        while (itr1.hasNext()) {
            String str = itr1.next();
            FlowRuntimeAttributeItem item = new FlowRuntimeAttributeItem();
            item.setType(FlowRuntimeAttributeItemType.INPUT_VARIABLE);
            item.getValues().put(str, StringEscapeUtils.escapeHtml(inputVariables.getProperty(str)));
            inputAttribute.addItem(item);
        }
        attributes.add(inputAttribute);
        return attributes;
    }

    /**
     * Wraps the jobs in a first page of 100 rows without reordering them, unlike the instance and
     * array element tables.
     */
    public static FlowDataTable<FlowInstanceJob> transferToFlowInstanceJob(List<FlowInstanceJob> jobs) {
        FlowDataTable<FlowInstanceJob> jobDataTable = new FlowDataTable<FlowInstanceJob>();
        jobDataTable.setPageSize(100);
        jobDataTable.setTotleRecords(jobs.size());
        jobDataTable.setStartIndex(0);
        jobDataTable.setRecords(jobs);
        return jobDataTable;
    }

    public static FlowDataTable<FlowArrayElement> transferToFlowArrayElements(List<FlowArrayElement> elements) {
        FlowDataTable<FlowArrayElement> flowArrayTable = new FlowDataTable<FlowArrayElement>();
        flowArrayTable.setPageSize(100);
        flowArrayTable.setTotleRecords(elements.size());
        flowArrayTable.setStartIndex(0);
        Comparator<FlowArrayElement> comp = new FlowArrayElementCompare();
        // Sorts the caller's list in place by ascending array index.
        Collections.sort(elements, comp);
        flowArrayTable.setRecords(elements);
        return flowArrayTable;
    }

    /**
     * The exit code is copied only for DONE or EXIT states; for any other state it is left unset
     * on the element.
     */
    public static FlowArrayElement transferToFlowArrayElement(JFFlowArrayElementInfo jfElement) {
        FlowArrayElement element = new FlowArrayElement();
        FlowState flowState = transferToFlowState(jfElement.getState());
        if (flowState == FlowState.DONE || flowState == FlowState.EXIT) {
            element.setExitCode(jfElement.getExitCode());
        }
        element.setStartTime(new FlowDateType(jfElement.getStartTime()));
        element.setFinishTime(new FlowDateType(jfElement.getFinishTime()));
        element.setIndex(jfElement.getIndex());
        element.setState(flowState);
        return element;
    }

    public static FlowDataTable<FlowRuntimeAttribute> transferToRuntimeAttributeDataTable(
            List<FlowRuntimeAttribute> runtimeAttributes) {
        FlowDataTable<FlowRuntimeAttribute> vDataTable = new FlowDataTable<FlowRuntimeAttribute>();
        vDataTable.setPageSize(10);
        vDataTable.setTotleRecords(runtimeAttributes.size());
        vDataTable.setStartIndex(0);
        // Reverses the caller's list in place, so the pair from getFlowRuntimeAttributes is shown
        // input variables first, local variables second.
        Collections.reverse(runtimeAttributes);
        vDataTable.setRecords(runtimeAttributes);
        return vDataTable;
    }

    /**
     * Reads the HOME variable of the given user through the workload variable service singleton;
     * transferToFlowInstance uses it as the last working-dir fallback.
     */
    public static String getUserHomeDir(String user) {
        return WorkloadVariableServiceImpl.getInstance().getVarValue(user, "HOME");
    }
}
