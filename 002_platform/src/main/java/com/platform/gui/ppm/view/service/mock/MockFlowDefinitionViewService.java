/*
 * Serves flow-view lookups from a fixed in-memory catalogue of sample flow objects instead of a
 * live back end. A static initializer fills the shared flowObjs list once, when the class loads,
 * with jobs, job arrays, scripts, subflows, flow arrays, dependencies, alarms and events, each
 * under a distinct id. The id-based getters go through getFlowObject, which scans that list, and
 * then return either the found object, its description, its exception list, or one section of it
 * when it is a FlowJob, falling back to a freshly built empty section otherwise.
 * getExceptionHandling builds its answer from the flow type alone, getProxyDependents delegates to
 * a separate list service, and the remaining interface methods return null or do nothing.
 */
package com.platform.gui.ppm.view.service.mock;

import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.gui.ppm.common.model.FlowAlarm;
import com.platform.gui.ppm.common.model.FlowAlarmDetail;
import com.platform.gui.ppm.common.model.FlowComparison;
import com.platform.gui.ppm.common.model.FlowDateType;
import com.platform.gui.ppm.common.model.FlowFileTransfer;
import com.platform.gui.ppm.common.model.FlowHostCondition;
import com.platform.gui.ppm.common.model.FlowHostRequirement;
import com.platform.gui.ppm.common.model.FlowHostType;
import com.platform.gui.ppm.common.model.FlowLimit;
import com.platform.gui.ppm.common.model.FlowNotification;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowProcessing;
import com.platform.gui.ppm.common.model.FlowProxyDependency;
import com.platform.gui.ppm.common.model.FlowResource;
import com.platform.gui.ppm.common.model.FlowStateMailCondition;
import com.platform.gui.ppm.common.model.FlowSubmit;
import com.platform.gui.ppm.common.model.FlowTime;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.FlowVersion;
import com.platform.gui.ppm.common.model.FlowVersions;
import com.platform.gui.ppm.common.model.dependency.FlowDependency;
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
import com.platform.gui.ppm.common.model.event.FlowCalendarDetail;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvent;
import com.platform.gui.ppm.common.model.event.FlowVariableEvent;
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
import com.platform.gui.ppm.common.model.flow.FlowDynamicUpdateCondition;
import com.platform.gui.ppm.common.model.flow.FlowStaticFlowArray;
import com.platform.gui.ppm.common.model.flow.FlowStaticSubFlow;
import com.platform.gui.ppm.common.model.job.FlowJob;
import com.platform.gui.ppm.common.model.job.FlowJobArray;
import com.platform.gui.ppm.common.model.job.FlowJobArrayScript;
import com.platform.gui.ppm.common.model.job.FlowJobScript;
import com.platform.gui.ppm.common.model.job.FlowLocalJob;
import com.platform.gui.ppm.common.model.job.FlowManualJob;
import com.platform.gui.ppm.common.model.job.FlowPreSubmit;
import com.platform.gui.ppm.definition.model.FlowCompletionAttribute;
import com.platform.gui.ppm.definition.model.FlowDefinition;
import com.platform.gui.ppm.definition.service.mock.MockFlowDefinitionListService;
import com.platform.gui.ppm.view.service.IFlowDefinitionViewService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.dom4j.Document;

/**
 * This is a mock service for getting a flow's view information
 */
public class MockFlowDefinitionViewService implements
        IFlowDefinitionViewService {

    /**
     * Shared by every instance and filled by the static block below when the class is initialized;
     * nothing else in this class adds or removes entries, so it holds 37 sample objects. Lookups
     * match on getId(), and every id set below is distinct, so each id names exactly one entry.
     */
    static public List<FlowObject> flowObjs = new ArrayList<FlowObject>();

    static {
        // Builds ten plain jobs; for i = 3 the id and name are "job-3", the command is "sleep 3",
        // the environment is "var3=3" and the input file is "/root/job3_in.txt".
        for (int i = 0; i < 10; i++) {
            FlowJob flowJob = new FlowJob();
            flowJob.setId("job-" + i);
            flowJob.setName("job-" + i);
            flowJob.setCommand("sleep " + i);
            flowJob.setLoginShell("/python");
            flowJob.setPartProject("Project" + i);
            flowJob.setWorkingDir("/root");
            flowJob.setEnvVariables("var" + i + "=" + i);
            flowJob.setInputFile("/root/job" + i + "_in.txt");
            flowJob.setRunAsUser("runuser");

            FlowNotification notification = new FlowNotification();
            notification.setEmailAddress("admin@mail.example");
            notification.setStateMailCondition(FlowStateMailCondition.EXIT);
            flowJob.setNotification(notification);
            // Only jobs 1 and 2 get their own queue, profile and agreement; job 2 is the one plain
            // job submitted without hold, and the other eight fall through to the shared "use
            // default" branch, held.
            if (i == 1) {
                FlowSubmit flowSubmit = new FlowSubmit();
                flowSubmit.setQueues("priority1");
                flowSubmit.setProfile("use_diy1");
                flowSubmit.setAgreement("use_api1");
                flowSubmit.setOnHold(true);
                flowJob.setSubmit(flowSubmit);
            } else if (i == 2) {
                FlowSubmit flowSubmit = new FlowSubmit();
                flowSubmit.setQueues("priority2");
                flowSubmit.setProfile("use_diy2");
                flowSubmit.setAgreement("use_api2");
                flowSubmit.setOnHold(false);
                flowJob.setSubmit(flowSubmit);
            } else {
                FlowSubmit flowSubmit = new FlowSubmit();
                flowSubmit.setQueues("use default");
                flowSubmit.setProfile("use_none");
                flowSubmit.setAgreement("use_none");
                flowSubmit.setOnHold(true);
                flowJob.setSubmit(flowSubmit);
            }

            // Every plain job gets the same processor range of 1 to 3, passed as strings because
            // that is what these setters take.
            FlowProcessing flowProcessing = new FlowProcessing();
            flowProcessing.setMinProcessors("1");
            flowProcessing.setMaxProcessors("3");
            flowProcessing.setUserPriority("low");
            flowProcessing.setUserGroup("wheel");
            flowProcessing.setPreCommand("sleep 1");

            FlowHostRequirement fhRequirement = new FlowHostRequirement();
            List<FlowHostCondition> fhConditions = new ArrayList<FlowHostCondition>();
            // Job 1 alone asks for a special host with the exclusive-host condition; the other
            // nine use a general host with the rerun-when-unavailable condition.
            if (i == 1) {
                fhRequirement.setHostType(FlowHostType.SPECIAL_HOST);
                fhConditions.add(FlowHostCondition.EXCLUSIVE_HOST);
            } else {
                fhRequirement.setHostType(FlowHostType.GENERAL_HOST);
                fhConditions.add(FlowHostCondition.RERUN_UNAVAILABLE);
            }
            // The same host name is used here and again for the limit host below.
            fhRequirement.setHostName("build-host.example");
            fhRequirement.setHostCondition(fhConditions);
            flowProcessing.setHostRequirement(fhRequirement);
            flowJob.setProcessing(flowProcessing);

            FlowResource flowResource = new FlowResource();
            flowResource.setExpression("1 + 2");
            flowJob.setResource(flowResource);

            FlowLimit flowLimit = new FlowLimit();
            flowLimit.setHost("build-host.example");
            // One FlowTime object of 1 hour and 2 minutes is passed to both the CPU-time and the
            // run-time setter.
            FlowTime flowTime = new FlowTime();
            flowTime.setHours("1");
            flowTime.setMinutes("2");
            flowLimit.setMaxCpuTime(flowTime);
            flowLimit.setMaxRunTime(flowTime);
            flowLimit.setMaxFileSize("10240");
            flowLimit.setMaxCoreFileSize("512");
            flowLimit.setMaxDataSize("1024");
            flowLimit.setMaxMemorySize("2048");
            flowLimit.setMaxStackSize("1024");
            flowJob.setLimit(flowLimit);

            // Two transfer expressions, identical for all ten jobs.
            FlowFileTransfer ffTransfer = new FlowFileTransfer();
            List<String> expressions = new ArrayList<String>();
            expressions.add("a < b");
            expressions.add("a << c ");
            ffTransfer.setExpressions(expressions);
            flowJob.setFileTransfer(ffTransfer);

            // Three exception handlers created with only their constructor defaults;
            // getExceptionHandlings hands back this list when asked about the job.
            List<FlowExceptionHandling> exceptions = new ArrayList<FlowExceptionHandling>();
            for (int k = 0; k < 3; k++) {
                FlowExceptionHandling exception = new FlowJobExceptionHandling();
                exceptions.add(exception);
            }
            flowJob.setExceptions(exceptions);
            flowJob.setDesc("This is the job" + i);
            flowObjs.add(flowJob);
        }
        //FlowJobArray
        for (int i = 0; i < 10; i++) {
            // Second batch of ten: job arrays with ids "jobArray-0" to "jobArray-9"; the name
            // drops the dash, so index 4 gives id "jobArray-4" but name "jobArray4".
            FlowJobArray flowJob = new FlowJobArray();
            flowJob.setId("jobArray-" + i);
            flowJob.setName("jobArray" + i);
            flowJob.setIndexExpression("alsjdlfjalsjdfjaldjs");
            flowJob.setCommand("sleep " + i);
            flowJob.setLoginShell("/python");
            flowJob.setPartProject("Project" + i);
            flowJob.setWorkingDir("/root");
            flowJob.setEnvVariables("var" + i + "=" + i);
            flowJob.setInputFile("/root/job" + i + "_in.txt");
            flowJob.setRunAsUser("runuser");
            // Job arrays reuse the plain jobs' description text, so "jobArray-3" and "job-3" both
            // read "This is the job3".
            flowJob.setDesc("This is the job" + i);

            FlowNotification notification = new FlowNotification();
            notification.setEmailAddress("admin@mail.example");
            notification.setStateMailCondition(FlowStateMailCondition.EXIT);
            flowJob.setNotification(notification);

            // Handlers here are FlowJobArrayExceptionHandling to match the array type, three per
            // array.
            List<FlowExceptionHandling> exceptions = new ArrayList<FlowExceptionHandling>();
            for (int k = 0; k < 3; k++) {
                FlowExceptionHandling exception = new FlowJobArrayExceptionHandling();
                exceptions.add(exception);
            }
            flowJob.setExceptions(exceptions);
            // Only index 1 gets the "priority" queue; index 2 is the one array submitted without
            // hold, and the remaining eight share the "use default" queue with profile
            // "use_profile", held.
            if (i == 1) {
                FlowSubmit flowSubmit = new FlowSubmit();
                flowSubmit.setQueues("priority");
                flowSubmit.setProfile("use_default");
                flowSubmit.setAgreement("use_api");
                flowSubmit.setOnHold(true);
                flowJob.setSubmit(flowSubmit);
            } else if (i == 2) {
                FlowSubmit flowSubmit = new FlowSubmit();
                flowSubmit.setQueues("use default");
                flowSubmit.setProfile("use_none");
                flowSubmit.setAgreement("use_none");
                flowSubmit.setOnHold(false);
                flowJob.setSubmit(flowSubmit);
            } else {
                FlowSubmit flowSubmit = new FlowSubmit();
                flowSubmit.setQueues("use default");
                flowSubmit.setProfile("use_profile");
                flowSubmit.setAgreement("use_agreement");
                flowSubmit.setOnHold(true);
                flowJob.setSubmit(flowSubmit);
            }

            FlowProcessing flowProcessing = new FlowProcessing();
            flowProcessing.setMinProcessors("1");
            flowProcessing.setMaxProcessors("3");
            flowProcessing.setUserPriority("low");
            flowProcessing.setUserGroup("wheel");
            flowProcessing.setPreCommand("sleep 1");

            FlowHostRequirement fhRequirement = new FlowHostRequirement();
            fhRequirement.setHostType(FlowHostType.GENERAL_HOST);
            fhRequirement.setHostName("build-host.example");

            // Unlike the plain jobs, every job array carries both host conditions, exclusive host
            // and rerun when unavailable, on a general host.
            List<FlowHostCondition> fhConditions = new ArrayList<FlowHostCondition>();
            fhConditions.add(FlowHostCondition.EXCLUSIVE_HOST);
            fhConditions.add(FlowHostCondition.RERUN_UNAVAILABLE);
            fhRequirement.setHostCondition(fhConditions);
            flowProcessing.setHostRequirement(fhRequirement);
            flowJob.setProcessing(flowProcessing);

            FlowResource flowResource = new FlowResource();
            flowResource.setExpression("1 + 2");
            flowJob.setResource(flowResource);

            FlowLimit flowLimit = new FlowLimit();
            flowLimit.setHost("build-host.example");
            FlowTime flowTime = new FlowTime();
            flowTime.setHours("1");
            flowTime.setMinutes("2");
            flowLimit.setMaxCpuTime(flowTime);
            flowLimit.setMaxRunTime(flowTime);
            flowLimit.setMaxFileSize("10240");
            flowLimit.setMaxCoreFileSize("512");
            flowLimit.setMaxDataSize("1024");
            flowLimit.setMaxMemorySize("2048");
            flowLimit.setMaxStackSize("1024");
            flowJob.setLimit(flowLimit);

            // Job arrays get different transfer expressions from the plain jobs, the same two for
            // all ten.
            FlowFileTransfer ffTransfer = new FlowFileTransfer();
            List<String> expressions = new ArrayList<String>();
            expressions.add("1 + 1");
            expressions.add("2 + 2");
            ffTransfer.setExpressions(expressions);
            flowJob.setFileTransfer(ffTransfer);

            flowObjs.add(flowJob);
        }
        //FlowJobScript
        FlowJobScript jobScript = new FlowJobScript();
        // A single job script with a file path instead of a command; name, user and environment
        // all use the same sample user.
        jobScript.setId("flowJobScript");
        jobScript.setName("jdoe");
        jobScript.setFile("/home/jdoe");
        jobScript.setRunAsUser("jdoe");
        jobScript.setEnvVariables("user=jdoe");
        jobScript.setWorkingDir("/opt/pac/gui/work");
        // Declared at the top level of the static block, so it stays in scope and is passed again,
        // as the same list of three FlowJobExceptionHandling entries, to the static subflow
        // further down.
        List<FlowExceptionHandling> exceptions = new ArrayList<FlowExceptionHandling>();
        for (int k = 0; k < 3; k++) {
            FlowExceptionHandling exception = new FlowJobExceptionHandling();
            exceptions.add(exception);
        }
        jobScript.setExceptions(exceptions);
        jobScript.setDesc("This is flow job script for mock test.");
        flowObjs.add(jobScript);
        //FlowJobArrayScript
        FlowJobArrayScript jobArrayScript = new FlowJobArrayScript();
        jobArrayScript.setId("flowJobArrayScript");
        jobArrayScript.setName("jdoe");
        jobArrayScript.setIndexExpression("from 1 to 10");
        jobArrayScript.setFile("/home/jdoe");
        jobArrayScript.setRunAsUser("jdoe");
        jobArrayScript.setEnvVariables("user=jdoe");
        jobArrayScript.setWorkingDir("/opt/pac/gui/work");

        // Kept in a separate variable from the job script's list and filled with
        // FlowJobArrayExceptionHandling entries to match the array script type.
        List<FlowExceptionHandling> jobArrayExceptions = new ArrayList<FlowExceptionHandling>();
        for (int k = 0; k < 3; k++) {
            FlowExceptionHandling exception = new FlowJobArrayExceptionHandling();
            jobArrayExceptions.add(exception);
        }
        jobArrayScript.setExceptions(jobArrayExceptions);
        jobArrayScript.setDesc("This is flow job array script for mock test.");
        flowObjs.add(jobArrayScript);
        //FlowLocalJob
        FlowLocalJob localJob = new FlowLocalJob();
        // Only id, name, command, user, description and working directory are set; no exception
        // list, submit or limit data is attached.
        localJob.setId("flowLocalJob");
        localJob.setName("jdoe");
        localJob.setCommand("sleep 1");
        localJob.setRunAsUser("jdoe");
        localJob.setDesc("asdfasdf");
        localJob.setWorkingDir("/opt/pac/gui/work");
        flowObjs.add(localJob);
        //FlowDynamicSubFlow
        FlowDynamicSubFlow dynamicSubFlow = new FlowDynamicSubFlow();
        // Dynamic subflow that updates automatically, in contrast to the default update condition
        // of the dynamic flow array below.
        dynamicSubFlow.setId("flowDynamicSubFlow");
        dynamicSubFlow.setName("msmith");
        dynamicSubFlow.setInputVariables("user=msmith");
        dynamicSubFlow.setUpdateCondition(FlowDynamicUpdateCondition.AUTOMATIC_UPDATE);
        
        FlowVersions versions = new FlowVersions();
        versions.setCurrentVersion("1.2");
        List<FlowVersion> versionList = new ArrayList<FlowVersion>();
        
        // Five versions labelled "1.0" through "1.4", each stamped with the time of class
        // initialization and a comment that repeats its label; m = 3 gives "1.3".
        for (int m = 0; m < 5; m++) {
            FlowVersion version = new FlowVersion();
            version.setVersion("1." + m);
            version.setSubmissionTime(new FlowDateType(new Date()));
            version.setComments("This is the dynameic subflow version of " + version.getVersion());
            versionList.add(version);
        }
        flowObjs.add(dynamicSubFlow);
        
        
        //FlowDynamicFlowArray
        FlowDynamicFlowArray dynamicFlowArray = new FlowDynamicFlowArray();
        // Index range 1 to 8, passed as strings like the other index bounds in this block.
        dynamicFlowArray.setId("flowDynamicFlowArray");
        dynamicFlowArray.setName("msmith");
        dynamicFlowArray.setFirstIndex("1");
        dynamicFlowArray.setLastIndex("8");
        dynamicFlowArray.setInputVariables("user=msmith");
        dynamicFlowArray.setUpdateCondition(FlowDynamicUpdateCondition.DEFAULT_UPDATE);
        FlowVersions versions1 = new FlowVersions();
        versions1.setCurrentVersion("1.2");
        List<FlowVersion> versionsA = new ArrayList<FlowVersion>();
        
        // Same five-version pattern as the subflow, with a comment naming the flow array instead.
        for (int m = 0; m < 5; m++) {
            FlowVersion version = new FlowVersion();
            version.setVersion("1." + m);
            version.setSubmissionTime(new FlowDateType(new Date()));
            version.setComments("This is the dynameic flow array version of " + version.getVersion());
            versionsA.add(version);
        }
        flowObjs.add(dynamicFlowArray);

        //FlowJobDependency
        FlowJobDependency jobDependency = new FlowJobDependency();
        // The four exit-code dependencies here all compare with GREATER_THAN; the job-array,
        // subflow and flow-array ones set the threshold 1000, while this job dependency sets no
        // value.
        jobDependency.setId("jobDependency");
        jobDependency.setDesc("test");
        jobDependency.setName("demo_pc");
        jobDependency.setType(FlowJobDependencyType.ENDS_EXIT_CODE);
        jobDependency.setComparision(FlowComparison.GREATER_THAN);
        flowObjs.add(jobDependency);

        //FlowJobArrayDependency
        FlowJobArrayDependency jobArrayDependency = new FlowJobArrayDependency();
        jobArrayDependency.setId("jobArrayDependency");
        jobArrayDependency.setDesc("test");
        jobArrayDependency.setName("demo_pc");
        jobArrayDependency.setType(FlowJobArrayDependencyType.ALL_JOBS_ENDS_EXIT_CODE);
        jobArrayDependency.setComparision(FlowComparison.GREATER_THAN);
        jobArrayDependency.setValue(1000);
        flowObjs.add(jobArrayDependency);

        //FlowSubFlowDependency
        FlowSubFlowDependency subFlowDependency = new FlowSubFlowDependency();
        subFlowDependency.setId("subFlowDependency");
        subFlowDependency.setDesc("test");
        subFlowDependency.setName("demo_pc");
        subFlowDependency.setType(FlowSubFlowDependencyType.FLOW_ENDS_EXIT_CODE);
        subFlowDependency.setComparision(FlowComparison.GREATER_THAN);
        subFlowDependency.setValue(1000);
        flowObjs.add(subFlowDependency);

        //FlowArrayDependency
        FlowArrayDependency flowArrayDependency = new FlowArrayDependency();
        flowArrayDependency.setId("flowArrayDependency");
        flowArrayDependency.setDesc("test");
        flowArrayDependency.setName("demo_pc");
        flowArrayDependency.setType(FlowArrayDependencyType.NUMBER_ALL_FLOWS_COMPLETE_EXIT_CODE);
        flowArrayDependency.setValue(1000);
        flowArrayDependency.setComparision(FlowComparison.GREATER_THAN);
        flowObjs.add(flowArrayDependency);
        //FlowVariableDependency
        FlowVariableEventDependency flowVariableDependency = new FlowVariableEventDependency();
        // Has only an id, the ELSE type and an expression; no name, description or comparison is
        // set.
        flowVariableDependency.setId("variableDependency");
        flowVariableDependency.setType(FlowVariableEventDependencyType.ELSE);
        flowVariableDependency.setExpression("test");
        flowObjs.add(flowVariableDependency);
     
        //ManualJob
        FlowManualJob manualJob = new FlowManualJob();
        // Manual job carrying an email address and a message instead of a command.
        manualJob.setId("manualJob");
        manualJob.setName("msmith");
        manualJob.setEmail("msmith@mail.example");
        manualJob.setMessage("hello");
        manualJob.setDesc("good");
        flowObjs.add(manualJob);
        //Alarm
        FlowAlarm alarm = new FlowAlarm();
        // Three alarm samples; the one with id "js" is what getFlowObject returns for any ALARM
        // lookup, so the other two are reachable only when a lookup uses a non-alarm type with
        // their ids.
        alarm.setId("alarm");
        alarm.setName("msmith");
        alarm.setType("msmith");
        alarm.setDesc("good");
        flowObjs.add(alarm);
        
        FlowAlarm alarm2 = new FlowAlarm();
        alarm2.setId("js");
        alarm2.setName("platform");
        alarm2.setType("pac");
        alarm2.setDesc("ok");
        flowObjs.add(alarm2);
        
        FlowAlarm alarmDetail = new FlowAlarm();
        alarmDetail.setId("alarmDetail");
        alarmDetail.setName("spring");
        alarmDetail.setType("msmith");
        alarmDetail.setDesc("platform");
        flowObjs.add(alarmDetail);
        //VariableEvent
        FlowVariableEvent variableEvaluator = new FlowVariableEvent();
        // Variable event sample with only id, name and description set.
        variableEvaluator.setId("variableEvaluator");
        variableEvaluator.setName("msmith");
        variableEvaluator.setDesc("good");
        flowObjs.add(variableEvaluator);

        //FlowStaticSubFlow;
        FlowStaticSubFlow flowStaticSubFlow = new FlowStaticSubFlow();
        // Static subflow stored under id "SubFlow"; its description repeats its name three times.
        flowStaticSubFlow.setId("SubFlow");
        flowStaticSubFlow.setName("Subflow testName");
        flowStaticSubFlow.setDesc("Subflow testName Subflow testName" +
                " Subflow testName");
        flowStaticSubFlow.setWorkingDir("work dir");
        flowStaticSubFlow.setInputVariables("inputVariables");
        // Receives the job script's exceptions variable, so this subflow is given the three
        // FlowJobExceptionHandling entries made for the script.
        flowStaticSubFlow.setExceptions(exceptions);
        flowObjs.add(flowStaticSubFlow);
        
        FlowStaticFlowArray flowStaticFlowArray = new FlowStaticFlowArray();
        // Static flow array with index range 1 to 9; no exception list is set on it.
        flowStaticFlowArray.setId("flowArray");
        flowStaticFlowArray.setName("Subflow testName");
        flowStaticFlowArray.setDesc("Subflow testName Subflow testName" +
                " Subflow testName");
        flowStaticFlowArray.setFirstIndex("1");
        flowStaticFlowArray.setLastIndex("9");
        flowObjs.add(flowStaticFlowArray);
    }

    /**
     * Per-instance list service used only by getProxyDependents, which looks definitions up there
     * rather than in flowObjs.
     */
    public MockFlowDefinitionListService defListService = new MockFlowDefinitionListService();

    /**
     * Starts from an empty FlowFileTransfer, so an unknown id or a non-FlowJob object still yields
     * a non-null result; a FlowJob's own transfer replaces it, for a sample job the two
     * expressions set above.
     */
    public FlowFileTransfer getFileTransfer(FlowType type, String flowId)
            throws Exception {
        FlowFileTransfer flowFileTransfer = new FlowFileTransfer();
        FlowObject flowObj = getFlowObject(type, flowId);
        if (flowObj instanceof FlowJob) {
            FlowJob flowJob = (FlowJob) flowObj;
            flowFileTransfer = flowJob.getFileTransfer();
        }
            return flowFileTransfer;
    }

    /**
     * Returns the stored object itself for the id, or null when no id matches; the type matters
     * only in that ALARM lookups are redirected to "js".
     */
    public FlowObject getDefinition(FlowType type, String flowId)
            throws Exception {
        return getFlowObject(type, flowId);
    }

    /**
     * Same fallback pattern as getFileTransfer: an empty FlowLimit unless the lookup yields a
     * FlowJob, whose sample limit has 1 hour 2 minutes for CPU and run time.
     */
    public FlowLimit getLimit(FlowType type, String flowId) throws Exception {
        FlowLimit flowLimit = new FlowLimit();
        FlowObject flowObj = getFlowObject(type, flowId);
        if (flowObj instanceof FlowJob) {
            FlowJob flowJob = (FlowJob) flowObj;
            flowLimit = flowJob.getLimit();
        }
        return flowLimit;
    }

    /**
     * Returns the FlowJob's processing section (1 to 3 processors, "wheel" group), or an empty
     * FlowProcessing for any other object or an unknown id.
     */
    public FlowProcessing getProcessing(FlowType type, String flowId)
            throws Exception {
        FlowProcessing flowProc = new FlowProcessing();
        FlowObject flowObj = getFlowObject(type, flowId);
        if (flowObj instanceof FlowJob) {
            FlowJob flowJob = (FlowJob) flowObj;
            flowProc = flowJob.getProcessing();
        }
        return flowProc;
    }

    /**
     * For a FlowJob the stored resource expression "1 + 2" comes back unevaluated; anything else
     * gets an empty FlowResource.
     */
    public FlowResource getResource(FlowType type, String flowId)
            throws Exception {
        FlowResource flowRes = new FlowResource();
        FlowObject flowObj = getFlowObject(type, flowId);
        if (flowObj instanceof FlowJob) {
            FlowJob flowJob = (FlowJob) flowObj;
            flowRes = flowJob.getResource();
        }
        return flowRes;
    }

    /**
     * Unlike the section getters, this reads getDesc() straight from the lookup result with no
     * type check, so flowId must name a stored object or type must be ALARM; for example "job-5"
     * gives "This is the job5".
     */
    public String getDescription(FlowType type, String flowId) throws Exception {
        String flowDesc = null;
        FlowObject flowObj = getFlowObject(type, flowId);
        flowDesc = flowObj.getDesc();
        return flowDesc;
    }

    /**
     * For "job-2" this returns the FlowSubmit with queue "priority2" and hold off; non-FlowJob
     * objects and unknown ids get an empty FlowSubmit.
     */
    public FlowSubmit getSubmit(FlowType type, String flowId) throws Exception {
        FlowSubmit flowSub = new FlowSubmit();
        FlowObject flowObj = getFlowObject(type, flowId);
        if (flowObj instanceof FlowJob) {
            FlowJob flowJob = (FlowJob) flowObj;
            flowSub = flowJob.getSubmit();
        }
        return flowSub;
    }

    /**
     * No XML view is built here; every name yields null regardless of showDependency.
     */
    public Document getViewXMLDocument(String name, boolean showDependency)
            throws Exception {
        return null;
    }

    /**
     * No JFFlow is built; every flow id yields null.
     */
    public JFFlow getJFFlow(String flowId) throws Exception {
        return null;
    }

    /**
     * Returns null for every type and id.
     */
    public FlowVersions getVersions(FlowType type, String flowId)
            throws Exception {
        return null;
    }

    /**
     * Does nothing: the type and both ids are ignored and no exception is thrown.
     */
    public void doCompleteDependency(FlowType type, String startFlowId,
            String endFlowId) throws Exception {

    }

    /**
     * Same result as getDefinition: the stored object for the id, or null when none matches.
     */
    public FlowObject getGeneralInfo(FlowType type, String flowId)
            throws Exception {
        return getFlowObject(type, flowId);
    }

    /**
     * Checks five types with independent if statements rather than else-if, so if an object
     * matched more than one check the last one reached decides the list; an unknown id or any
     * other type returns the fresh empty list created first.
     */
    @SuppressWarnings("unchecked")
    public List<FlowExceptionHandling> getExceptionHandlings(FlowType type,
            String flowId) throws Exception {
        List<FlowExceptionHandling> exceptions = new ArrayList<FlowExceptionHandling>();
        FlowJob flowJob = null;
        FlowJobScript flowJobScript = null;
        FlowJobArray flowJobArray = null;
        FlowJobArrayScript flowJobArrayScript = null;
        FlowStaticSubFlow subFlow = null;

        // For "job-0" the FlowJob branch applies and its three FlowJobExceptionHandling entries
        // are returned; for "SubFlow" the static subflow branch returns the list shared with the
        // job script.
        FlowObject flowObj = getFlowObject(type, flowId);
        if (flowObj instanceof FlowJob) {
            flowJob = (FlowJob) flowObj;
            exceptions = flowJob.getExceptions();
        }
        if (flowObj instanceof FlowJobScript) {
            flowJobScript = (FlowJobScript) flowObj;
            exceptions = flowJobScript.getExceptions();
        }

        if (flowObj instanceof FlowJobArray) {
            flowJobArray = (FlowJobArray) flowObj;
            exceptions = flowJobArray.getExceptions();
        }
        if (flowObj instanceof FlowJobArrayScript) {
            flowJobArrayScript = (FlowJobArrayScript) flowObj;
            exceptions = flowJobArrayScript.getExceptions();
        }

        if (flowObj instanceof FlowStaticSubFlow) {
            subFlow = (FlowStaticSubFlow) flowObj;
            exceptions = subFlow.getExceptions();
        }

        return exceptions;
    }

    /**
     * Ignores type, asks defListService for the definition with this id and returns its proxy
     * dependents; the result of getDefinition is used without a null check, so the id must be one
     * that service knows.
     */
    @SuppressWarnings("unchecked")
    public List<FlowProxyDependency> getProxyDependents(FlowType type, String flowId)
            throws Exception {
        return this.defListService.getDefinition(flowId).getProxyDependents();
    }

    /**
     * Linear scan over the whole list with no early exit, so if two entries shared an id the later
     * one would win; returns null when nothing matches, including a null flowId since equals(null)
     * is false. Apart from ALARM, the type does not narrow the search, so an id finds its object
     * even when the type names a different kind.
     */
    public FlowObject getFlowObject(FlowType type, String flowId)
            throws Exception {
        FlowObject flowObj = null;
        // every alarm lookup resolves to the sample alarm "js"
        if (type == FlowType.ALARM) {
            flowId = "js";
        }
        for (FlowObject fObj : MockFlowDefinitionViewService.flowObjs) {
            if (fObj.getId().equals(flowId)) {
                flowObj = fObj;
            }
        }
        return flowObj;
    }

    public FlowDependency getDependencyGeneralInfo(FlowType type,
            String startFlowId, String endFlowId) throws Exception {
        return null;
    }

    /**
     * Builds a fresh handler from the type alone; flowId is never read and nothing comes from
     * flowObjs. type must not be null because equals is called on it.
     */
    public FlowExceptionHandling getExceptionHandling(FlowType type,
            String flowId) throws Exception {
        FlowExceptionHandling exceptionHandler = null;
        // DEFINITION, JOB, JOB_ARRAY, JOB_SCRIPT and JOB_ARRAY_SCRIPT each map to one handler
        // subtype and one type value; the checks are exclusive because a type equals only one
        // constant.
        if (type.equals(FlowType.DEFINITION)) {
            FlowDefinitionExceptionHandling exception = new FlowDefinitionExceptionHandling();
            exception.setType(FlowDefinitionExceptionHandlingType.RUNS_MORE_THAN);
            exceptionHandler = exception;
        }

        if (type.equals(FlowType.JOB)) {
            FlowJobExceptionHandling exception = new FlowJobExceptionHandling();
            exception.setType(FlowJobExceptionHandlingType.RUNS_LESS_THAN);
            exceptionHandler = exception;
        }
        if (type.equals(FlowType.JOB_ARRAY)) {
            FlowJobArrayExceptionHandling exception = new FlowJobArrayExceptionHandling();
            exception.setType(FlowJobArrayExceptionHandlingType.NUMBER_EXIT_CODES_ALL_JOBS);
            exceptionHandler = exception;
        }
        if (type.equals(FlowType.JOB_SCRIPT)) {
            FlowJobExceptionHandling exception = new FlowJobExceptionHandling();
            exception.setType(FlowJobExceptionHandlingType.JOB_ENDS_EXIT_CODE);
            exceptionHandler = exception;
        }

        if (type.equals(FlowType.JOB_ARRAY_SCRIPT)) {
            FlowJobArrayExceptionHandling exception = new FlowJobArrayExceptionHandling();
            exception.setType(FlowJobArrayExceptionHandlingType.NUMBER_UNSUCCESSFUL_JOB);
            exceptionHandler = exception;
        }

        // Any other type, such as ALARM, ends here with null before the shared settings below are
        // applied.
        if (exceptionHandler == null) {
            return null;
        }
        // Common tail for the five handled types: GREATER_THAN comparison and an ALARM action
        // pointing at a new FlowAlarm of type "js"; for JOB the result is RUNS_LESS_THAN,
        // GREATER_THAN, ALARM.
        exceptionHandler.setComparision(FlowComparison.GREATER_THAN);
        FlowAlarm alarm = new FlowAlarm();
        alarm.setName("jdoe");
        alarm.setDesc("The first exception ");
        alarm.setType("js");
        exceptionHandler.setAlarm(alarm);
        exceptionHandler.setActionType(FlowExceptionActionType.ALARM);
        return exceptionHandler;
    }

    /**
     * Returns null for every type and id; no trigger events are kept in this class.
     */
    public FlowTriggerEvent getTriggerEvent(FlowType type, String flowId)
            throws Exception {
        return null;
    }

    /**
     * Returns null whatever the start and end ids are.
     */
    public FlowTriggerEvent getTriggerEventDependency(FlowType type,
            String startFlowId, String endFlowId) throws Exception {
        return null;
    }

    /**
     * No alarm details are stored here; the name is ignored and null returned.
     */
    public FlowAlarmDetail getAlarmDetail(String alarmName) throws Exception {
        return null;
    }

    /**
     * Returns null rather than an empty list, so callers must handle null themselves.
     */
    public List<FlowAlarmDetail> getAlarmDetails() throws Exception {
        return null;
    }

    /**
     * Returns null for every flow type and definition id, whatever showDependency is.
     */
    public Document getSubViewXMLDocument(FlowType flowType, String defId,
            boolean showDependency) throws Exception {
        return null;
    }

    /**
     * Returns null; the type, both ids and the calendar name are all ignored.
     */
    public FlowCalendarDetail getCalendarDetail(FlowType type,
            String startFlowId, String endFlowId, String calendarName)
            throws Exception {
        return null;
    }

    /**
     * Returns null even for ids of jobs stored in flowObjs.
     */
    public FlowPreSubmit getPreSubmit(FlowType type, String flowId)
            throws Exception {
        return null;
    }

    /**
     * Returns null for every flow id.
     */
    public FlowCompletionAttribute getFlowCompletionAttributes(String flowId)
            throws Exception {
        return null;
    }

    /**
     * Returns null; general definition info is not served here, unlike getGeneralInfo, which
     * searches flowObjs.
     */
    public FlowDefinition getFlowGeneralInfo(String flowId) throws Exception {
        return null;
    }

    /**
     * Returns null rather than an empty list, unlike getExceptionHandlings, which falls back to an
     * empty list.
     */
    public List<FlowExceptionHandling> getFlowExceptionHandlingList(String flowId)
            throws Exception {
        return null;
    }

}
