/*
 * Converts flow instance data from the job flow API into chart diagrams, and refreshes charts that
 * already exist. transferJFFlowInstance builds a new list: first one diagram for each job, job
 * array, subflow and flow array of the parent instance. It then makes a second pass over the same
 * items to add event, link and dependency diagrams to that list. updateFlowDiagram instead finds
 * existing diagrams in a FlowDiagram by name and pushes fresh instance data into them, recursing
 * into nested subflow diagrams. Both paths compute a main and a parent FlowState once and pass
 * them down. isDebugFlow changes lookup names, model markers and the context menus given to
 * dependencies.
 */
package com.platform.gui.ppm.view.util;

import com.platform.LSFJobFlow.api.JFDynamicFlowArrayEvent;
import com.platform.LSFJobFlow.api.JFDynamicFlowArrayExceptionEvent;
import com.platform.LSFJobFlow.api.JFDynamicFlowEvent;
import com.platform.LSFJobFlow.api.JFDynamicFlowExceptionEvent;
import com.platform.LSFJobFlow.api.JFEvent;
import com.platform.LSFJobFlow.api.JFEventInstance;
import com.platform.LSFJobFlow.api.JFFileEvent;
import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.LSFJobFlow.api.JFFlowArrayEvent;
import com.platform.LSFJobFlow.api.JFFlowArrayExceptionEvent;
import com.platform.LSFJobFlow.api.JFFlowArrayInstance;
import com.platform.LSFJobFlow.api.JFFlowEvent;
import com.platform.LSFJobFlow.api.JFFlowExceptionEvent;
import com.platform.LSFJobFlow.api.JFFlowInstance;
import com.platform.LSFJobFlow.api.JFJob;
import com.platform.LSFJobFlow.api.JFJobArray;
import com.platform.LSFJobFlow.api.JFJobArrayEvent;
import com.platform.LSFJobFlow.api.JFJobArrayExceptionEvent;
import com.platform.LSFJobFlow.api.JFJobArrayInstance;
import com.platform.LSFJobFlow.api.JFJobEvent;
import com.platform.LSFJobFlow.api.JFJobExceptionEvent;
import com.platform.LSFJobFlow.api.JFJobInstance;
import com.platform.LSFJobFlow.api.JFLinkEvent;
import com.platform.LSFJobFlow.api.JFLinkEventInstance;
import com.platform.LSFJobFlow.api.JFTimeEvent;
import com.platform.LSFJobFlow.api.JFVariableEvent;
import com.platform.LSFJobFlow.ui.JFUtility;
import com.platform.gui.ppm.common.model.FlowAlarm;
import com.platform.gui.ppm.common.model.FlowState;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.event.FlowLinkEvent;
import com.platform.gui.ppm.common.model.event.FlowVariableEvent;
import com.platform.gui.ppm.common.model.event.impl.FlowFileEvent;
import com.platform.gui.ppm.common.model.event.impl.FlowProxyEvent;
import com.platform.gui.ppm.common.model.event.impl.FlowTimeEvent;
import com.platform.gui.ppm.common.model.event.type.FlowLinkEventType;
import com.platform.gui.ppm.common.model.flow.FlowDynamicFlowArray;
import com.platform.gui.ppm.common.model.flow.FlowDynamicSubFlow;
import com.platform.gui.ppm.common.model.flow.FlowStaticFlowArray;
import com.platform.gui.ppm.common.model.flow.FlowStaticSubFlow;
import com.platform.gui.ppm.common.model.form.FlowJobForm;
import com.platform.gui.ppm.common.model.job.FlowJob;
import com.platform.gui.ppm.common.model.job.FlowJobArray;
import com.platform.gui.ppm.common.model.job.FlowJobArrayScript;
import com.platform.gui.ppm.common.model.job.FlowJobScript;
import com.platform.gui.ppm.common.model.job.FlowLocalJob;
import com.platform.gui.ppm.common.model.job.FlowManualJob;
import com.platform.gui.ppm.common.model.job.FlowOtherBatchJob;
import com.platform.gui.ppm.editor.model.FlowDiagram;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.dependency.FlowDependencyDiagram;
import com.platform.gui.ppm.view.model.evaluator.FlowVariableEvaluatorDiagram;
import com.platform.gui.ppm.view.model.event.FlowAlarmDiagram;
import com.platform.gui.ppm.view.model.event.FlowFileEventDiagram;
import com.platform.gui.ppm.view.model.event.FlowProxyEventDiagram;
import com.platform.gui.ppm.view.model.event.FlowTimeEventDiagram;
import com.platform.gui.ppm.view.model.flow.FlowDynamicFlowArrayDiagram;
import com.platform.gui.ppm.view.model.flow.FlowDynamicSubFlowDiagram;
import com.platform.gui.ppm.view.model.flow.FlowStaticFlowArrayDiagram;
import com.platform.gui.ppm.view.model.flow.FlowStaticSubFlowDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobArrayDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobArrayScriptDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobFormDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobScriptDiagram;
import com.platform.gui.ppm.view.model.job.FlowLocalJobDiagram;
import com.platform.gui.ppm.view.model.job.FlowManualJobDiagram;
import com.platform.gui.ppm.view.model.job.FlowOtherBatchDiagram;
import com.platform.gui.ppm.view.model.logic.FlowLinkedEventDiagram;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

/**
 * This utility provides a series of methods for data processing operations.
 */
public class FlowInstChartUtil extends FlowFusionChartUtil{

    /**
     * Refreshes the node diagrams already present in flowDiagram from the instances held by
     * parent. main is the instance of the current tab; when it is null, the parent's state stands
     * in for it. A null parent leaves the diagram untouched. Updates run in a fixed order: jobs,
     * job arrays, subflows (each followed by recursion into its nested diagram), flow arrays, and
     * finally the dependency menus.
     */
    public static void updateFlowDiagram(FlowDiagram flowDiagram,
            JFFlowInstance main, JFFlowInstance parent, boolean isDebugFlow) {

        if (parent == null) {
            return;
        }

        // The parent state is what subflows, flow arrays and dependency menus receive. Only jobs
        // and job arrays also receive the main state.
        FlowState parentState = FlowInstanceViewUtil
                .transferToFlowState(parent);

        // Starts equal to the parent state, so with a null main both states passed to jobs are the
        // same object.
        FlowState mainState = parentState;
        if (main != null) {
            mainState = FlowInstanceViewUtil.transferToFlowState(main);
            // The diagram's displayed state string comes from main when it exists, otherwise from
            // parent, mirroring how mainState was chosen.
            flowDiagram.setInstanceState(JFFlowInstance.getStateStr(main.getState()));
        } else {
            flowDiagram.setInstanceState(JFFlowInstance.getStateStr(parent.getState()));
        }

        // Each job is matched to its node by name inside updateFlowJobDiagram. Jobs with no
        // matching or deleted node are skipped there.
        for (JFJobInstance jobInstance : parent.getJobInstances()) {
            updateFlowJobDiagram(flowDiagram, jobInstance, mainState,
                    parentState, isDebugFlow);
        }

        for (JFJobArrayInstance jobArrayInst : parent.getJobArrayInstances()) {
            updateFlowJobArrayDiagram(flowDiagram, jobArrayInst, mainState,
                    parentState, isDebugFlow);
        }

        // The subflow's own node in this diagram is refreshed first, and then its nested diagram,
        // found by short instance name, is refreshed recursively.
        for (JFFlowInstance flowInst : parent.getSubFlowInstances()) {
            updateSubFlowDiagram(flowDiagram, flowInst, parentState, isDebugFlow);

            // The same short name is used by updateSubFlowDiagram for its node lookup, so the node
            // and the nested diagram are resolved under one key.
            String subflowName = JFUtility.getShortInstanceName(flowInst
                    .getName());
            FlowDiagram subflowDiagram = flowDiagram
                    .getSubflowByName(subflowName);
            if (subflowDiagram != null) {
                // The arguments shift one level down: parent becomes the new main and the subflow
                // becomes the new parent. For a flow F containing subflow S, S's jobs get
                // mainState = state(F) and parentState = state(S).
                updateFlowDiagram(subflowDiagram, parent, flowInst, isDebugFlow);
            }
        }

        for (JFFlowArrayInstance flowArrayInst : parent
                .getFlowArrayInstances()) {
            updateFlowArrayDiagram(flowDiagram, flowArrayInst, parentState, isDebugFlow);
        }

        // update all dependency context menus
        for (FlowDependencyDiagram dependency : flowDiagram.getDependencies()) {
            // Runs after every node is updated, so each dependency's context menu reflects the
            // parent state of this level. In debug mode the menus are the debug variant.
            dependency.updateInstContextMenuItems(parentState, isDebugFlow);
        }
    }

    /**
     * Picks the model conversion and diagram update by the job's execution type. The checks run in
     * order: alarm, manual, variable, script, otherbatch, local execution type, then everything
     * else as a plain job. Each cast requires the diagram stored under the job's name to be of the
     * class matching that type. flowState is the enclosing flow's state; mainState is the tab's
     * state.
     */
    private static void updateFlowJobDiagram(FlowDiagram flowDiagram,
            JFJobInstance jobInstance, FlowState mainState, FlowState flowState, boolean isDebugFlow) {
        
        JFJob jfJob = jobInstance.getJobDefinition();
        String type = jfJob.getExecutionType();
        // Outside debug mode the node is looked up under a name derived from the instance name. In
        // debug mode the job definition's name is used instead, because that is the key here.
        String jobName = getFlowDependencyInstName(jobInstance.getName());
        if (isDebugFlow) {
            jobName = jfJob.getName();
        }
        AbstractFlowDiagram jobDiagram = flowDiagram.getWorkItemDiagramByName(jobName);
        // A missing or deleted node ends the method, so no update happens and no test startpoint
        // is registered for it.
        if((jobDiagram==null)||jobDiagram.isDeleted()){
            return;
        }
        // Alarm, manual and variable jobs are converted from the flow state alone. The later
        // branches also take the main state.
        if ("alarm".equals(type)) {
            ((FlowAlarmDiagram) jobDiagram).updateFlowAlarm(
                    FlowInstanceViewUtil
                            .transferToFlowAlarm(flowState, jobInstance),isDebugFlow);
            
        } else if ("manual".equals(type)) {
            ((FlowManualJobDiagram)jobDiagram).updateFlowManualJob(
                    FlowInstanceViewUtil.transferToFlowManualJob(flowState, jobInstance),isDebugFlow);
        
        } else if ("variable".equals(type)) {
            ((FlowVariableEvaluatorDiagram)jobDiagram).updateFlowVariableEvaluator(
                    FlowInstanceViewUtil.transferToFlowVariableEvaluator(flowState, jobInstance),isDebugFlow);
         
        } else if (jfJob.getExecutionType().equals("script")) {
            FlowJobScript flowJobScript = FlowInstanceViewUtil
                    .transferToFlowJobScript(mainState, flowState, jobInstance);
            // In debug mode an instance id of 0 is recorded on the model as "no instance id"
            // before the diagram sees it.
            if(isDebugFlow&&(jobInstance.getInstanceId()==0)){
                flowJobScript.setNoInstanceId(true);
            }
            ((FlowJobScriptDiagram)jobDiagram).updateFlowJobScript(
                    flowJobScript,isDebugFlow);
            
        } else if ("otherbatch".equals(type)) {
            ((FlowOtherBatchDiagram)jobDiagram).updateFlowOtherBatch(
                    FlowInstanceViewUtil.transferToFlowOtherBatchJob(mainState, flowState, jobInstance),isDebugFlow);
            
        } else if (FlowViewUtil.hasLocalExecutionType(jfJob)) {
            ((FlowLocalJobDiagram)jobDiagram).updateFlowLocalJob(FlowInstanceViewUtil
                            .transferToFlowLocalJob(mainState, flowState, jobInstance),isDebugFlow);
        } else {
            // Fallback for any execution type not matched above, including submission forms. These
            // are still updated through a FlowJobDiagram unless the debug form path below returns
            // first.
            FlowJob flowJob = FlowInstanceViewUtil.transferToFlowJob(mainState, flowState, jobInstance);
            if(isDebugFlow&&(jobInstance.getInstanceId()==0)){
                flowJob.setNoInstanceId(true);
            }
            // The "submissionForm" attribute is set to "true" on the model so the diagram can tell
            // these jobs from ordinary ones.
            if("submissionForm".equals(type)){
                flowJob.setAttribute("submissionForm","true");
                if(isDebugFlow){
                    // In debug mode the form diagram receives both the form model and the job
                    // model. Returning here skips the startpoint registration at the end of the
                    // method.
                    FlowJobForm flowJobForm = FlowInstanceViewUtil.transferToFlowJobForm(mainState, flowState, jobInstance);
                    ((FlowJobFormDiagram)jobDiagram).updateFlowJobForm(flowJobForm,flowJob,true);
                    return;
                }else{
                    // Outside debug mode, three values are copied from the job definition's
                    // attributes that carry the "__pac__" prefix: command, project and login
                    // shell. For example, key "__pac__PRJ_NAME" with value "p1" calls
                    // setPartProject("p1").
                    Properties properties = jfJob.getAttributes();
                    for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                        final Object key = entry.getKey();
                        final Object value = entry.getValue();
                        // Properties can hold keys and values that are not Strings. This check
                        // skips them, so only String pairs with the prefix are read.
                        if (key instanceof String && value instanceof String
                                && ((String)key).startsWith("__pac__")) {
                            // Strips the 7-character prefix. Keys with any other remainder are
                            // ignored by the three comparisons below.
                            String _key = ((String)key).substring("__pac__".length());
        
                            if (_key.equals("COMMANDTORUN")) {
                                flowJob.setCommand((String)value);
                            }

                            if (_key.equals("PRJ_NAME")) {
                                flowJob.setPartProject((String)value);
                            }
                            
                            if (_key.equals("LOGIN_SHELL")) {
                                flowJob.setLoginShell((String)value);
                            }
                        }
                    }
                }
            }
            ((FlowJobDiagram)jobDiagram).updateFlowJob(flowJob,isDebugFlow);
            
        }
        
        // Configure the Test
        if(jobDiagram.isStartpointForTest()&&isDebugFlow){
            // Only in debug mode, and only after the node has been updated, is a node flagged as a
            // test startpoint added to the flow diagram's startpoint list.
            flowDiagram.addToStartpointList(jobDiagram);
        }
    }
    
    /**
     * Refreshes a job array node. instStatus is the main state and status is the enclosing flow's
     * state. The lookup name follows the same debug rule as jobs: the definition name in debug
     * mode, otherwise the derived instance name.
     */
    private static void updateFlowJobArrayDiagram(FlowDiagram flowDiagram,
            JFJobArrayInstance jobArrayInst, FlowState instStatus, FlowState status, boolean isDebugFlow) {
        JFJobArray jobArrayDef = jobArrayInst.getJobArrayDefinition();
        String jobArrayName = getFlowDependencyInstName(jobArrayInst.getName());
        if(isDebugFlow){
            jobArrayName = jobArrayDef.getName();
        }
        AbstractFlowDiagram jobArrayDiagram = flowDiagram.getWorkItemDiagramByName(jobArrayName);
        if((jobArrayDiagram==null)||jobArrayDiagram.isDeleted()){
            return;
        }
        // Only a non-null array definition whose inner job is of type "script" takes the script
        // branch. Every other case is treated as a plain job array.
        if(jobArrayDef!=null&&"script".equals(jobArrayDef.getJobDefinition().getExecutionType())){
            FlowJobArrayScript flowJobArrayScript = 
                    FlowInstanceViewUtil.transferToFlowJobArrayScript(instStatus, status, jobArrayInst);
            // The instance id checked is that of the array's job instance, not of the array
            // itself.
            if(isDebugFlow&&(jobArrayInst.getJobInstance().getInstanceId()==0)){
                flowJobArrayScript.setNoInstanceId(true);
            }
            ((FlowJobArrayScriptDiagram) jobArrayDiagram)
                    .updateFlowJobArrayScript(flowJobArrayScript,isDebugFlow);
            // Returning here means only the plain job array branch can reach the startpoint
            // registration below.
            return;
        }else{
            FlowJobArray flowJobArray = 
                    FlowInstanceViewUtil.transferToFlowJobArray(instStatus, status, jobArrayInst);
            if(isDebugFlow&&(jobArrayInst.getJobInstance().getInstanceId()==0)){
                flowJobArray.setNoInstanceId(true);
            }
            ((FlowJobArrayDiagram)jobArrayDiagram).updateFlowJobArray(flowJobArray,isDebugFlow);
        }

        // Configure the Test
        if(jobArrayDiagram.isStartpointForTest()&&isDebugFlow){
            flowDiagram.addToStartpointList(jobArrayDiagram);
        }
    }
    
    /**
     * Refreshes a subflow node, found by short instance name in both modes. A flow definition for
     * which hasTargetFlowInfo accepts the "TargetFlowDefName" attribute is treated as dynamic;
     * otherwise it is static. The flow instance itself is passed to the diagram along with the
     * converted model.
     */
    private static void updateSubFlowDiagram(FlowDiagram flowDiagram,
            JFFlowInstance flowInst, FlowState status, boolean isDebugFlow) {
        JFFlow flowDef = flowInst.getFlowDefinition();
        String flowName = JFUtility.getShortInstanceName(flowInst.getName());
        AbstractFlowDiagram subflowDiagram = flowDiagram.getWorkItemDiagramByName(flowName);
        if((subflowDiagram==null)||subflowDiagram.isDeleted()){
            return;
        }
        if (FlowViewUtil.hasTargetFlowInfo(flowDef
                .getAttribute("TargetFlowDefName"))) {
            FlowDynamicSubFlow flowDynamicSubFlow =
                    FlowInstanceViewUtil.transferToFlowDynamicSubFlow(status, flowInst);
            // The flag is set when the attribute equals "Yes" ignoring case, so "yes" and "YES"
            // also count.
            if("Yes".equalsIgnoreCase(flowDef.getAttribute("IsSubmissionForm"))){
                flowDynamicSubFlow.setAttribute("IsSubmissionForm", "true");
                // In debug mode, a form node is refreshed with the job form it already holds plus
                // the new subflow model, and the method returns. A node of any other class falls
                // through to the dynamic subflow update.
                if(isDebugFlow&&(subflowDiagram instanceof FlowJobFormDiagram)){
                    FlowJobFormDiagram flowJobFormDiagram = (FlowJobFormDiagram)subflowDiagram;
                    flowJobFormDiagram.updateFlowJobForm(flowJobFormDiagram.getJobForm(),flowDynamicSubFlow);
                    return;
                }
            }
            ((FlowDynamicSubFlowDiagram) subflowDiagram)
                    .updateFlowDynamicSubFlow(flowDynamicSubFlow,flowInst,isDebugFlow);
        } else {
            ((FlowStaticSubFlowDiagram) subflowDiagram)
                    .updateFlowStaticSubFlow(FlowInstanceViewUtil
                            .transferToFlowStaticSubFlow(status, flowInst),flowInst,isDebugFlow);
            
        }
    }
    
    /**
     * Refreshes a flow array node, found by short instance name. It makes the same dynamic/static
     * choice as subflows. In debug mode the model is marked for the debug flow before the diagram
     * is updated. Unlike jobs, flow arrays register no test startpoint here.
     */
    private static void updateFlowArrayDiagram(FlowDiagram flowDiagram,
            JFFlowArrayInstance flowArrayInst, FlowState status, boolean isDebugFlow) {
        JFFlow flowDef = flowArrayInst.getFlowDefinition();
        String flowArrayName = JFUtility.getShortInstanceName(flowArrayInst
                .getName());
        
        AbstractFlowDiagram flowArrayDiagram = flowDiagram.getWorkItemDiagramByName(flowArrayName);
        if((flowArrayDiagram==null)||flowArrayDiagram.isDeleted()){
            return;
        }
        if (FlowViewUtil.hasTargetFlowInfo(flowDef
                .getAttribute("TargetFlowDefName"))) {
            FlowDynamicFlowArray flowDynamicFlowArray =
                    FlowInstanceViewUtil.transferToFlowDynamicFlowArray(status, flowArrayInst);
            if(isDebugFlow){
                flowDynamicFlowArray.setForDebugFlow(true);
            }
            ((FlowDynamicFlowArrayDiagram) flowArrayDiagram)
                    .updateFlowDynamicFlowArray(flowDynamicFlowArray,flowArrayInst,isDebugFlow);
        } else {
            FlowStaticFlowArray flowStaticFlowArray = FlowInstanceViewUtil
                    .transferToFlowStaticFlowArray(status, flowArrayInst);
            if(isDebugFlow){
                flowStaticFlowArray.setForDebugFlow(true);
            }
            ((FlowStaticFlowArrayDiagram) flowArrayDiagram)
                    .updateFlowStaticFlowArray(flowStaticFlowArray,flowArrayInst,isDebugFlow);
            
        }
    }

    /**
     * To create a special group of diagrams for instance data.
     * 
     * @param main
     *            Corresponding to the configuration data of the current TAB.
     * @param parent
     *            Parent configuration data of the current TAB, used in SubFlow.
     * @return Returns a set of diagrams.
     */
    public static List<AbstractFlowDiagram> transferJFFlowInstance(
            JFFlowInstance main, JFFlowInstance parent,boolean showDependency, boolean isDebugFlow) {

        // One shared list receives node diagrams first and event and dependency diagrams
        // afterwards. The later steps search this same list for duplicates while it grows. A null
        // parent yields an empty list.
        List<AbstractFlowDiagram> diagrams = new LinkedList<AbstractFlowDiagram>();

        if (parent == null) {
            return diagrams;
        }
        
        FlowState parentState = FlowInstanceViewUtil.transferToFlowState(parent);

        // Same defaulting as in updateFlowDiagram: without a main instance, both states are the
        // parent's.
        FlowState mainState = parentState;
        if(main!=null){
            mainState = FlowInstanceViewUtil.transferToFlowState(main);
        }
        
        // First pass: one node per work item, appended in the order jobs, job arrays, subflows,
        // flow arrays. All nodes exist before any dependency is added.
        for (JFJobInstance jobInstance : parent.getJobInstances()) {
            diagrams.add(createFlowJobDiagram(mainState, parentState, jobInstance, isDebugFlow));
        }

        for (JFJobArrayInstance jobArrayInst : parent.getJobArrayInstances()){
            diagrams.add(createFlowJobArrayDiagram(mainState,parentState, jobArrayInst, isDebugFlow));
        }
        
        for (JFFlowInstance flowInst : parent.getSubFlowInstances()) {
            diagrams.add(createFlowSubFlowDiagram(flowInst,parentState, isDebugFlow));
        }

        for (JFFlowArrayInstance flowArrayInst : parent
                .getFlowArrayInstances()) {
            diagrams.add(createFlowArrayDiagram(flowArrayInst, parentState, isDebugFlow));
        }

        // Second pass over the same four collections adds event-related diagrams. The item's full
        // instance name is passed as both root name and destination; the callee shortens the
        // destination itself.
        for (JFJobInstance jobInst : parent.getJobInstances()) {
            for (JFEventInstance jfEventInstance : jobInst
                    .getEventInstances()) {
                createEeventDependency(jobInst.getName(), parent,
                        jobInst.getName(), jfEventInstance, showDependency, diagrams,
                        parentState, isDebugFlow);
            }
        }

        for (JFJobArrayInstance jobArrayInst : parent.getJobArrayInstances()){
            // A job array's events are read from its job instance rather than from the array
            // object.
            for (JFEventInstance jfEventInstance : jobArrayInst.getJobInstance()
                    .getEventInstances()) {
                createEeventDependency(jobArrayInst.getName(), parent,
                        jobArrayInst.getName(), jfEventInstance, showDependency, diagrams,
                        parentState, isDebugFlow);
            }
        }
        
        for (JFFlowInstance flowInst : parent.getSubFlowInstances()) {
            for (JFEventInstance jfEventInstance : flowInst
                    .getEventInstances()) {
                createEeventDependency(flowInst.getName(), parent,
                        flowInst.getName(), jfEventInstance, showDependency, diagrams,
                        parentState, isDebugFlow);
            }
        }

        for (JFFlowArrayInstance flowArrayInst : parent
                .getFlowArrayInstances()) {
            for (JFEventInstance jfEventInstance : flowArrayInst
                    .getEventInstances()) {
                createEeventDependency(flowArrayInst.getName(), parent,
                        flowArrayInst.getName(), jfEventInstance, showDependency, diagrams,
                        parentState, isDebugFlow);
            }
            
        }

        return diagrams;
    }

    /**
     * Creates a new node for a job, using the same execution type order as updateFlowJobDiagram.
     * The position is taken from the definition's "PositionX" and "PositionY" attributes and
     * passed on as strings. In debug mode every model is also marked for the debug flow. Script
     * and plain jobs are additionally marked "no instance id" when the id is 0.
     */
    private static AbstractFlowDiagram createFlowJobDiagram(FlowState mainState, FlowState flowState, JFJobInstance jobInstance, boolean isDebugFlow) {
        JFJob jfJob = jobInstance.getJobDefinition();
        String xPos = jfJob.getAttribute("PositionX");
        String yPos = jfJob.getAttribute("PositionY");
        String type = jfJob.getExecutionType();
        if ("alarm".equals(type)) {
            FlowAlarm flowAlarm = FlowInstanceViewUtil.transferToFlowAlarm(flowState, jobInstance);
            if(isDebugFlow){
                flowAlarm.setForDebugFlow(true);
            }
            return new FlowAlarmDiagram(flowAlarm, xPos, yPos);
        } else if ("manual".equals(type)) {
            FlowManualJob flowManualJob = FlowInstanceViewUtil.transferToFlowManualJob(flowState, jobInstance);
            if(isDebugFlow){
                flowManualJob.setForDebugFlow(true);
            }
            return new FlowManualJobDiagram(flowManualJob, xPos, yPos);
        } else if ("variable".equals(type)) {
            FlowVariableEvent flowVariableEvent =FlowInstanceViewUtil
                    .transferToFlowVariableEvaluator(flowState, jobInstance);
            if(isDebugFlow){
                flowVariableEvent.setForDebugFlow(true);
            }
            return new FlowVariableEvaluatorDiagram(flowVariableEvent, xPos, yPos);
        } else if (jfJob.getExecutionType().equals("script")) {
            FlowJobScript flowJobScript = FlowInstanceViewUtil.transferToFlowJobScript(mainState,flowState, jobInstance);
            if(isDebugFlow){
                flowJobScript.setForDebugFlow(true);
                if(jobInstance.getInstanceId()==0){
                    flowJobScript.setNoInstanceId(true);
                }
            }
            return new FlowJobScriptDiagram(flowJobScript, xPos, yPos);
        } else if ("otherbatch".equals(type)) {
            FlowOtherBatchJob flowOtherBatchJob = FlowInstanceViewUtil.transferToFlowOtherBatchJob(mainState,flowState, jobInstance);
            if(isDebugFlow){
                flowOtherBatchJob.setForDebugFlow(true);
            }
            return new FlowOtherBatchDiagram(flowOtherBatchJob, xPos, yPos);
        } else if (FlowViewUtil.hasLocalExecutionType(jfJob)) {
            FlowLocalJob flowLocalJob = FlowInstanceViewUtil.transferToFlowLocalJob(mainState,flowState, jobInstance);
            if(isDebugFlow){
                flowLocalJob.setForDebugFlow(true);
            }
            return new FlowLocalJobDiagram(flowLocalJob, xPos, yPos);
        } else {
            FlowJob flowJob = FlowInstanceViewUtil.transferToFlowJob(mainState, flowState, jobInstance);
            if(isDebugFlow){
                flowJob.setForDebugFlow(true);
                if(jobInstance.getInstanceId()==0){
                    flowJob.setNoInstanceId(true);
                }
            }
            // Submission form jobs follow the same split as in updateFlowJobDiagram. Debug mode
            // produces a form diagram wrapping both models; otherwise the "__pac__" attributes are
            // copied onto the job model.
            if("submissionForm".equals(type)){
                flowJob.setAttribute("submissionForm","true");
                if(isDebugFlow){
                    FlowJobForm flowJobForm = FlowInstanceViewUtil.transferToFlowJobForm(mainState,flowState, jobInstance);
                    return new FlowJobFormDiagram(flowJobForm, flowJob, xPos, yPos);
                }else{
                    // Same copy as in updateFlowJobDiagram: command, project and login shell come
                    // from String attributes prefixed "__pac__". Other entries are ignored.
                    Properties properties = jfJob.getAttributes();
                    for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                        final Object key = entry.getKey();
                        final Object value = entry.getValue();
                        if (key instanceof String && value instanceof String
                                && ((String)key).startsWith("__pac__")) {
                            String _key = ((String)key).substring("__pac__".length());
        
                            if (_key.equals("COMMANDTORUN")) {
                                flowJob.setCommand((String)value);
                            }

                            if (_key.equals("PRJ_NAME")) {
                                flowJob.setPartProject((String)value);
                            }
                            
                            if (_key.equals("LOGIN_SHELL")) {
                                flowJob.setLoginShell((String)value);
                            }
                        }
                    }
                }
            }
            return new FlowJobDiagram(flowJob, xPos, yPos);
        }
    }

    private static AbstractFlowDiagram createFlowJobArrayDiagram(FlowState instStatus, FlowState status,
            JFJobArrayInstance jobArrayInst, boolean isDebugFlow) {
        // The array node's position is read from the attributes of the array's job instance
        // definition, not from the JFJobArray.
        JFJob job = jobArrayInst.getJobInstance().getJobDefinition();
        JFJobArray jobArrayDef = jobArrayInst.getJobArrayDefinition();
        String xPos = job.getAttribute("PositionX");
        String yPos = job.getAttribute("PositionY");
        // A null array definition falls to the plain job array branch, just as in
        // updateFlowJobArrayDiagram.
        if(jobArrayDef!=null&&"script".equals(jobArrayDef.getJobDefinition().getExecutionType())){
            FlowJobArrayScript flowJobArrayScript = 
                    FlowInstanceViewUtil.transferToFlowJobArrayScript(instStatus, status, jobArrayInst);
            if(isDebugFlow){
                flowJobArrayScript.setForDebugFlow(true);
                if(jobArrayInst.getJobInstance().getInstanceId()==0){
                    flowJobArrayScript.setNoInstanceId(true);
                }
            }
            return new FlowJobArrayScriptDiagram(flowJobArrayScript,xPos, yPos);
        }else{
            FlowJobArray flowJobArray = FlowInstanceViewUtil.transferToFlowJobArray(instStatus, status, jobArrayInst);
            if(isDebugFlow){
                flowJobArray.setForDebugFlow(true);
                if(jobArrayInst.getJobInstance().getInstanceId()==0){
                    flowJobArray.setNoInstanceId(true);
                }
            }
            return new FlowJobArrayDiagram(flowJobArray,xPos, yPos);
        }
        
    }

    /**
     * Creates a subflow node positioned by the flow definition's attributes. Unlike the update
     * path, a submission form subflow only gets its flag set here. It is still built as a dynamic
     * subflow diagram, never as a form diagram.
     */
    private static AbstractFlowDiagram createFlowSubFlowDiagram(
            JFFlowInstance flowInst, FlowState status, boolean isDebugFlow) {
        JFFlow flowDef = flowInst.getFlowDefinition();

        if (FlowViewUtil.hasTargetFlowInfo(flowDef
                .getAttribute("TargetFlowDefName"))) {
            FlowDynamicSubFlow flowDynamicSubFlow = FlowInstanceViewUtil
                    .transferToFlowDynamicSubFlow(status, flowInst);
            if("Yes".equalsIgnoreCase(flowDef.getAttribute("IsSubmissionForm"))){
                flowDynamicSubFlow.setAttribute("IsSubmissionForm", "true");
            }
            if(isDebugFlow){
                flowDynamicSubFlow.setForDebugFlow(true);
            }
            return new FlowDynamicSubFlowDiagram(flowDynamicSubFlow, flowDef
                    .getAttribute("PositionX"), flowDef
                    .getAttribute("PositionY"), flowInst);
        } else {
            FlowStaticSubFlow flowStaticSubFlow = FlowInstanceViewUtil
                    .transferToFlowStaticSubFlow(status, flowInst);
            if(isDebugFlow){
                flowStaticSubFlow.setForDebugFlow(true);
            }
            return new FlowStaticSubFlowDiagram(flowStaticSubFlow, flowDef
                    .getAttribute("PositionX"), flowDef
                    .getAttribute("PositionY"), flowInst);
        }
    }

    /**
     * Creates a flow array node. In debug mode only, the "FirstElement" and "LastElement"
     * attributes of the definition are copied onto the model as its first and last index.
     */
    private static AbstractFlowDiagram createFlowArrayDiagram(
            JFFlowArrayInstance flowArrayInst, FlowState status, boolean isDebugFlow) {
        JFFlow flowDef = flowArrayInst.getFlowDefinition();

        if (FlowViewUtil.hasTargetFlowInfo(flowDef
                .getAttribute("TargetFlowDefName"))) {
            FlowDynamicFlowArray flowDynamicFlowArray = FlowInstanceViewUtil
                    .transferToFlowDynamicFlowArray(status, flowArrayInst);
            if(isDebugFlow){
                flowDynamicFlowArray.setForDebugFlow(true);
                flowDynamicFlowArray.setFirstIndex(flowArrayInst.getFlowDefinition()
                        .getAttribute("FirstElement"));
                flowDynamicFlowArray.setLastIndex(flowArrayInst.getFlowDefinition()
                        .getAttribute("LastElement"));
            }
            return new FlowDynamicFlowArrayDiagram(flowDynamicFlowArray,
                    flowDef.getAttribute("PositionX"), flowDef
                            .getAttribute("PositionY"), flowArrayInst);
        } else {
            FlowStaticFlowArray flowStaticFlowArray = FlowInstanceViewUtil
                    .transferToFlowStaticFlowArray(status, flowArrayInst);
            if(isDebugFlow){
                flowStaticFlowArray.setForDebugFlow(true);
                flowStaticFlowArray.setFirstIndex(flowArrayInst.getFlowDefinition()
                        .getAttribute("FirstElement"));
                flowStaticFlowArray.setLastIndex(flowArrayInst.getFlowDefinition()
                        .getAttribute("LastElement"));
            }
            return new FlowStaticFlowArrayDiagram(flowStaticFlowArray,
                    flowDef.getAttribute("PositionX"), flowDef
                            .getAttribute("PositionY"), flowArrayInst);
        }
    }

    /**
     * Creates the event and dependency diagrams of an event instance of a
     * FlowInstance, skipping duplicated job dependencies.
     * 
     * @param instance
     *            FlowInstance
     * @param dstName
     *            Name of the dependency object
     * @param evtInst
     *            Dependency
     * @param diagrams
     *            A collection of saved dependencies diagrams
     */
    private static void createEeventDependency(String rootName,
            JFFlowInstance instance, String dstName, JFEventInstance evtInst,
            boolean showDependency, List<AbstractFlowDiagram> diagrams, FlowState flowState, boolean isDebugFlow) {
        // The shortened destination is the "to" end of every dependency made in this call, and it
        // is also passed to the tooltip.
        String dstShortName = JFUtility.getShortInstanceName(dstName);
        String evtName = null;
        JFEvent jfEvent = evtInst.getEventDefinition();
        FlowDependencyDiagram dependency = null;
        // A link event becomes an And/Or node, added unless contains finds an equal node already
        // in the list. Its child events are then processed recursively with the link's display
        // name as their destination. Finally one dependency runs from the link to this
        // destination. For job B with an And link over events from A and C, this yields the link
        // node, A→link, C→link and link→B.
        if (evtInst instanceof JFLinkEventInstance) {
            FlowLinkedEventDiagram linkedEventDiagram = createFlowInstLinkedEventDiagram((JFLinkEvent) evtInst
                    .getEventDefinition());
            if (!contains(diagrams, linkedEventDiagram)) {
                diagrams.add(linkedEventDiagram);
            }
            evtName = linkedEventDiagram.getFlowLinkedEvent().getName();
            for (JFEventInstance eventInstance : ((JFLinkEventInstance) evtInst)
                    .getEventInstances()) {
                // Recursion comes first, so the children's dependencies enter the list before the
                // link's own dependency.
                createEeventDependency(rootName, instance,
                        evtName, eventInstance ,
                        showDependency, diagrams,
                        flowState, isDebugFlow);
            }
            FlowType flowType = FlowType.LINK_AND_DEPENDENCY;
            if(FlowLinkEventType.AND==linkedEventDiagram.getFlowLinkedEvent().getType()){
                flowType = FlowType .LINK_OR_DEPENDENCY;
            }
            dependency = createFlowInstDependencyDiagram(flowType, flowState,
                    rootName, evtName, dstShortName, jfEvent, isDebugFlow);
                 
        } else if(jfEvent.isProxy()){
            FlowProxyEventDiagram flowProxyEventDiagram = createFlowProxyEventDiagram(flowState, jfEvent,
                    rootName, dstName, isDebugFlow);
            if (jfEvent instanceof JFJobEvent) {
                JFJobEvent jfJobEvent = (JFJobEvent) jfEvent;
                evtName = jfJobEvent.getJobName();
            }else  if (jfEvent instanceof JFVariableEvent) {
                JFVariableEvent variableevent = (JFVariableEvent) jfEvent;
                evtName = variableevent.getJobName();
            }else  if (jfEvent instanceof JFJobArrayEvent) {
                evtName = ((JFJobArrayEvent) jfEvent).getJobArrayName();
            }else  if (jfEvent instanceof JFDynamicFlowEvent) {
                evtName = ((JFDynamicFlowEvent) jfEvent).getFlowName();
            }else  if (jfEvent instanceof JFFlowEvent) {
                evtName = ((JFFlowEvent) jfEvent).getFlowName();
            }else  if (jfEvent instanceof JFDynamicFlowArrayEvent) {
                evtName = ((JFDynamicFlowArrayEvent) jfEvent).getFlowArrayName();
            }else  if (jfEvent instanceof JFFlowArrayEvent) {
                evtName = ((JFFlowArrayEvent) jfEvent).getFlowArrayName();
            }
            if (!contains(diagrams, flowProxyEventDiagram)) {
                diagrams.add(flowProxyEventDiagram);
            }
            dependency = createFlowInstDependencyDiagram(FlowType.PROXY_EVENT_DEPENDENCY,
                    flowState, rootName, flowProxyEventDiagram.getId(), dstShortName, jfEvent, isDebugFlow);
        } else if (jfEvent instanceof JFTimeEvent) {
            // Time and file events each get their own node, de-duplicated with contains. The
            // dependency starts at that node's id rather than at a work item name.
            FlowTimeEventDiagram flowTimeEventDiagram = createFlowTimeEventDiagram(flowState, jfEvent,
                    rootName, dstName,isDebugFlow);
            if (!contains(diagrams, flowTimeEventDiagram)) {
                diagrams.add(flowTimeEventDiagram);
            }
            dependency = createFlowInstDependencyDiagram(FlowType.TIME_EVENT_DEPENDENCY,
                    flowState, rootName, flowTimeEventDiagram.getId(), dstShortName, jfEvent, isDebugFlow);
        } else if (jfEvent instanceof JFFileEvent) {
            FlowFileEventDiagram flowFileEventDiagram = createFlowFileEventDiagram(flowState, jfEvent,
                    rootName, dstName, isDebugFlow);
            if (!contains(diagrams, flowFileEventDiagram)) {
                diagrams.add(flowFileEventDiagram);
            }
            dependency = createFlowInstDependencyDiagram(FlowType.FILE_EVENT_DEPENDENCY,
                    flowState, rootName, flowFileEventDiagram.getId(), dstShortName, jfEvent, isDebugFlow);
        } else if (jfEvent instanceof JFJobEvent) {
            JFJobEvent jfJobEvent = (JFJobEvent) jfEvent;
            // The job name stored on the event is preferred; the event job's own name is used only
            // when it is absent.
            evtName = jfJobEvent.getJobName();
            if (evtName == null) {
                evtName = jfJobEvent.getEventJob().getName();
            }
            // Variables in the name are substituted from the instance's local variables before the
            // name is shortened, so it can match the node names created in the first pass.
            evtName = JFUtility.getShortInstanceName(JFUtility.substituteVariables(
                    evtName, instance.getLocalVariables(), evtName));
            // A job dependency with the same from and to as one already in the list is skipped.
            // dependency stays null, so nothing more is added for this event.
            if (!isRedundantJFJobDependency(diagrams, evtName, dstShortName)) {
                dependency = createFlowInstDependencyDiagram(FlowType.JOB_DEPENDENCY,
                        flowState, rootName, evtName, dstShortName, jfEvent, isDebugFlow);
            }
        } else if (jfEvent instanceof JFVariableEvent) {
            JFVariableEvent variableevent = (JFVariableEvent) jfEvent;
            // Same name fallback as for job events, but with no variable substitution and no
            // duplicate check.
            evtName = variableevent.getJobName();
            if (evtName == null) {
                evtName = variableevent.getEventJob().getName();
            }
            dependency = createFlowInstDependencyDiagram(FlowType.VARIABLE_DEPENDENCY,
                    flowState, rootName, JFUtility.getShortInstanceName(evtName),
                    dstShortName, jfEvent, isDebugFlow);
        } else if (jfEvent instanceof JFJobArrayEvent) {
            evtName = ((JFJobArrayEvent) jfEvent).getEventJobArray().getName();
            dependency = createFlowInstDependencyDiagram(FlowType.JOB_ARRAY_DEPENDENCY,
                    flowState, rootName, JFUtility.getShortInstanceName(evtName),
                    dstShortName, jfEvent, isDebugFlow);
        } else if (jfEvent instanceof JFDynamicFlowEvent) {
            evtName = ((JFDynamicFlowEvent) jfEvent).getEventFlow().getName();
            dependency = createFlowInstDependencyDiagram(FlowType.DYNAMIC_SUBFLOW_DEPENDENCY,
                    flowState, rootName, JFUtility.getShortInstanceName(evtName),
                    dstShortName, jfEvent, isDebugFlow);
        } else if (jfEvent instanceof JFFlowEvent) {
            evtName = ((JFFlowEvent) jfEvent).getEventFlow().getName();
            dependency = createFlowInstDependencyDiagram(FlowType.STATIC_SUBFLOW_DEPENDENCY,
                    flowState, rootName, JFUtility.getShortInstanceName(evtName),
                    dstShortName, jfEvent, isDebugFlow);
        } else if (jfEvent instanceof JFDynamicFlowArrayEvent) {
            evtName = ((JFDynamicFlowArrayEvent) jfEvent).getEventFlowArray()
                    .getName();
            dependency = createFlowInstDependencyDiagram(FlowType.DYNAMIC_FLOW_ARRAY_DEPENDENCY,
                    flowState, rootName, JFUtility.getShortInstanceName(evtName),
                    dstShortName, jfEvent, isDebugFlow);
        } else if (jfEvent instanceof JFFlowArrayEvent) {
            evtName = ((JFFlowArrayEvent) jfEvent).getEventFlowArray().getName();
            dependency = createFlowInstDependencyDiagram(FlowType.STATIC_FLOW_ARRAY_DEPENDENCY,
                    flowState, rootName, JFUtility.getShortInstanceName(evtName),
                    dstShortName, jfEvent, isDebugFlow);
        } else if (jfEvent instanceof JFJobExceptionEvent) {
            // Exception events are drawn with the same dependency type as normal events from the
            // same kind of source. Job exceptions, for example, produce JOB_DEPENDENCY.
            evtName = ((JFJobExceptionEvent) jfEvent).getEventJob().getName();
            dependency = createFlowInstDependencyDiagram(FlowType.JOB_DEPENDENCY,
                    flowState, rootName, JFUtility.getShortInstanceName(evtName),
                    dstShortName, jfEvent, isDebugFlow);
        } else if (jfEvent instanceof JFJobArrayExceptionEvent) {
            evtName = ((JFJobArrayExceptionEvent) jfEvent).getEventJobArray()
                    .getName();
            dependency = createFlowInstDependencyDiagram(FlowType.JOB_ARRAY_DEPENDENCY,
                    flowState, rootName, JFUtility.getShortInstanceName(evtName),
                    dstShortName, jfEvent, isDebugFlow);
        } else if (jfEvent instanceof JFDynamicFlowExceptionEvent) {
            evtName = ((JFDynamicFlowExceptionEvent) jfEvent).getEventFlow()
                    .getName();
            dependency = createFlowInstDependencyDiagram(FlowType.DYNAMIC_SUBFLOW_DEPENDENCY,
                    flowState, rootName, JFUtility.getShortInstanceName(evtName),
                    dstShortName, jfEvent, isDebugFlow);
        } else if (jfEvent instanceof JFFlowExceptionEvent) {
            evtName = ((JFFlowExceptionEvent) jfEvent).getEventFlow().getName();
            dependency = createFlowInstDependencyDiagram(FlowType.STATIC_SUBFLOW_DEPENDENCY,
                    flowState, rootName, JFUtility.getShortInstanceName(evtName),
                    dstShortName, jfEvent, isDebugFlow);
        } else if (jfEvent instanceof JFDynamicFlowArrayExceptionEvent) {
            evtName = ((JFDynamicFlowArrayExceptionEvent) jfEvent)
                    .getEventFlowArray().getName();
            dependency = createFlowInstDependencyDiagram(FlowType.DYNAMIC_FLOW_ARRAY_DEPENDENCY,
                    flowState, rootName, JFUtility.getShortInstanceName(evtName),
                    dstShortName, jfEvent, isDebugFlow);
        } else if (jfEvent instanceof JFFlowArrayExceptionEvent) {
            evtName = ((JFFlowArrayExceptionEvent) jfEvent).getEventFlowArray()
                    .getName();
            dependency = createFlowInstDependencyDiagram(FlowType.STATIC_FLOW_ARRAY_DEPENDENCY,
                    flowState, rootName, JFUtility.getShortInstanceName(evtName),
                    dstShortName, jfEvent, isDebugFlow);
        }

        // dependency is null in three cases: no branch matched, a job dependency was redundant, or
        // the source name was null or empty. Otherwise it gets the event's expression as its
        // label, the tooltip built from the source and destination names, and the show flag, and
        // is appended.
        if (dependency != null) {
            String depExp = jfEvent.getExpression();
            String tooltip = jfEvent.getTooltip(evtName, dstShortName);
            if (null != depExp) {
                dependency.setLabel(depExp);
            }
            if (null != tooltip) {
                dependency.setTip(tooltip);
            }
            dependency.setShowDependency(showDependency);
            diagrams.add(dependency);
        }

    }
    
    /**
     * Builds the proxy event node. The model is created from the event with a prefix derived from
     * rootName, positioned by the event's attributes, and given the flow state.
     */
    private static FlowProxyEventDiagram createFlowProxyEventDiagram(FlowState flowState,
            JFEvent event,String rootName, String dstName, boolean isDebugFlow) {
        FlowProxyEvent flowProxyEvent =  transferToFlowProxyEvent(event,transferToFlowInstEventPrefix(rootName));
        if(isDebugFlow){
            flowProxyEvent.setForDebugFlow(true);
        }
        FlowProxyEventDiagram flowProxyEventDiagram = new FlowProxyEventDiagram(
                flowProxyEvent,
                event.getAttribute("PositionX"),
                event.getAttribute("PositionY"), flowState);
        return flowProxyEventDiagram;
    }
    
    /**
     * Same construction as the proxy node, but producing a time event model and diagram.
     */
    private static FlowTimeEventDiagram createFlowTimeEventDiagram(FlowState flowState,
            JFEvent event,String rootName, String dstName, boolean isDebugFlow) {
        FlowTimeEvent flowTimeEvent =  transferToFlowTimeEvent(event,transferToFlowInstEventPrefix(rootName));
        if(isDebugFlow){
            flowTimeEvent.setForDebugFlow(true);
        }
        FlowTimeEventDiagram flowTimeEventDiagram = new FlowTimeEventDiagram(
                flowTimeEvent,
                event.getAttribute("PositionX"),
                event.getAttribute("PositionY"), flowState);
        return flowTimeEventDiagram;
    }
    
    /**
     * Same construction as the proxy node, but producing a file event model and diagram.
     */
    private static FlowFileEventDiagram createFlowFileEventDiagram(FlowState flowState,
            JFEvent event,String rootName, String dstName, boolean isDebugFlow) {
        FlowFileEvent flowFileEvent =  transferToFlowFileEvent(event,transferToFlowInstEventPrefix(rootName));
        if(isDebugFlow){
            flowFileEvent.setForDebugFlow(true);
        }
        FlowFileEventDiagram flowFileEventDiagram = new FlowFileEventDiagram(
                flowFileEvent, 
                event.getAttribute("PositionX"),
                event.getAttribute("PositionY"), flowState);
        return flowFileEventDiagram;
    }

    /**
     * Returns null when from is null or empty; callers treat that as "no dependency". Otherwise it
     * draws an arrow ending at to. The menu parameters are both ends qualified by the prefix:
     * prefix "P", from "A", to "B" gives "P:A" and "P:B".
     */
    private static FlowDependencyDiagram createFlowInstDependencyDiagram(FlowType flowType,
            FlowState flowState,String prefixName,
            String from, String to,JFEvent event, boolean isDebugFlow) {
        if(from!=null&&!from.equals("")){
            FlowDependencyDiagram dependency = new FlowDependencyDiagram();
            dependency.setFrom(from);
            dependency.setTo(to);
            dependency.setArrowAtEnd(to);
            dependency.setFlowType(flowType);
            
            String prefix = transferToFlowInstEventPrefix(prefixName);
            dependency.setMenuParams(flowType, prefix + ":" + from,
                    prefix + ":" + to);
            // Debug flows get debug menu items and other flows get instance menu items, both
            // chosen by dependency type and flow state.
            if (isDebugFlow) {
                dependency.setDebugContextMenuItems(flowType, flowState);
            } else {
                dependency.setInsContextMenuItems(flowType, flowState);
            }
            // Only the seven job, array, variable, subflow and flow array types receive a
            // dependency model. Link, proxy, time and file dependencies fall to default and carry
            // none.
            switch (flowType) {
            case JOB_DEPENDENCY:
                dependency.setDependency(FlowDefinitionViewUtil
                        .transferToFlowJobDependency(event));
                break;
            case JOB_ARRAY_DEPENDENCY:
                dependency.setDependency(FlowDefinitionViewUtil
                        .transferToFlowJobArrayDependency(event));
                break;
            case VARIABLE_DEPENDENCY:
                dependency.setDependency(FlowDefinitionViewUtil
                        .transferToFlowVariableDependency(event));
                break;
            case DYNAMIC_SUBFLOW_DEPENDENCY:
                dependency.setDependency(FlowDefinitionViewUtil
                        .transferToDynamicSubFlowDependency(event));
                break;
            case DYNAMIC_FLOW_ARRAY_DEPENDENCY:
                dependency.setDependency(FlowDefinitionViewUtil
                        .transferToDynamicFlowArrayDependency(event));
                break;
            case STATIC_SUBFLOW_DEPENDENCY:
                dependency.setDependency(FlowDefinitionViewUtil
                        .transferToStaticSubFlowDependency(event));
                break;
            case STATIC_FLOW_ARRAY_DEPENDENCY:
                dependency.setDependency(FlowDefinitionViewUtil
                        .transferToStaticFlowArrayDependency(event));
                break;
            default:
                break;
            }
            return dependency;
        }else{
            return null;
        }
    }
    
    /**
     * Takes the text after the last underscore, parses it as an int and adds 1. For example,
     * "evt_0" gives "1" and "evt_3" gives "4". A name without "_" is parsed whole, and a
     * non-numeric last part throws NumberFormatException.
     */
    private static String getLinkedEventIndex(String name){
        String[] nameArray = name.split("_");
        String strIndex = nameArray[nameArray.length-1];
        int index = Integer.parseInt(strIndex) + 1 ;
        return String.valueOf(index);
    }
    
    /**
     * An operator value of 0 makes an AND node and any other value makes an OR node. The label
     * uses the index from getLinkedEventIndex, so an event named "evt_2" with operator 0 is
     * labelled "And(3)".
     */
    private static FlowLinkedEventDiagram createFlowInstLinkedEventDiagram (JFLinkEvent event){
        FlowLinkEvent flowLinkedEvent = new FlowLinkEvent();
        if(event.getEventCombinationOp()==0){
            flowLinkedEvent.setName("And(" + getLinkedEventIndex(event.getName()) + ")");
            flowLinkedEvent.setType(FlowLinkEventType.AND);
        } else {
            flowLinkedEvent.setName("Or(" + getLinkedEventIndex(event.getName()) + ")");
            flowLinkedEvent.setType(FlowLinkEventType.OR);
        }
        return new FlowLinkedEventDiagram(flowLinkedEvent,
                event.getAttribute("PositionX"),
                event.getAttribute("PositionY"));
    }
    
    /**
     * Scans the list linearly, looking only at dependency diagrams, and stops at the first one
     * with an equal from and to. from is compared with equals and to with Objects.equals, so a
     * null destination matches only a null destination. Dependencies built by
     * createFlowInstDependencyDiagram always have a non-empty from.
     */
    private static boolean isRedundantJFJobDependency(
            List<AbstractFlowDiagram> diagrams, String from, String to) {
        boolean r = false;
        for (AbstractFlowDiagram dependency : diagrams) {   
            if (!(dependency instanceof FlowDependencyDiagram)) {
                continue;
            }
            String dependencyFrom = ((FlowDependencyDiagram)dependency).getFrom();
            String dependencyTo = ((FlowDependencyDiagram)dependency).getTo();
            if(dependencyFrom.equals(from)&&Objects.equals(dependencyTo, to)){
                r = true;
                break;
            }
        }
        return r;
    }
    
}
