/*
 * Converts job-flow API objects (jobs, flows, job arrays, flow arrays, dynamic flows and their
 * events and handlers) into the GUI's Flow* model objects shown by the flow definition view.
 * Top-level converters such as setFlowJob and transferToFlowJobArray fill identity fields from
 * named string attributes, then call smaller converters for the submit, processing, resource,
 * limit, file transfer, pre-submit and exception-handler sections. A second group searches an
 * event, recursing through JFLinkEvent children, for the event tied to a given work item id. A
 * third turns such an event into a typed dependency model by mapping numeric event types to enum
 * values. Every method is static and the class keeps no fields, so calls share no state.
 */
package com.platform.gui.ppm.view.util;

import com.platform.LSFJobFlow.api.JFDynamicFlow;
import com.platform.LSFJobFlow.api.JFDynamicFlowArray;
import com.platform.LSFJobFlow.api.JFDynamicFlowArrayEvent;
import com.platform.LSFJobFlow.api.JFDynamicFlowEvent;
import com.platform.LSFJobFlow.api.JFDynamicFlowExceptionEvent;
import com.platform.LSFJobFlow.api.JFEvent;
import com.platform.LSFJobFlow.api.JFFileEvent;
import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.LSFJobFlow.api.JFFlowArray;
import com.platform.LSFJobFlow.api.JFFlowArrayEvent;
import com.platform.LSFJobFlow.api.JFFlowArrayExceptionEvent;
import com.platform.LSFJobFlow.api.JFFlowEvent;
import com.platform.LSFJobFlow.api.JFFlowExceptionEvent;
import com.platform.LSFJobFlow.api.JFHandler;
import com.platform.LSFJobFlow.api.JFJob;
import com.platform.LSFJobFlow.api.JFJobArray;
import com.platform.LSFJobFlow.api.JFJobArrayEvent;
import com.platform.LSFJobFlow.api.JFJobArrayExceptionEvent;
import com.platform.LSFJobFlow.api.JFJobEvent;
import com.platform.LSFJobFlow.api.JFJobExceptionEvent;
import com.platform.LSFJobFlow.api.JFLinkEvent;
import com.platform.LSFJobFlow.api.JFOtherBatchCfg;
import com.platform.LSFJobFlow.api.JFTimeEvent;
import com.platform.LSFJobFlow.api.JFVariableEvent;
import com.platform.LSFJobFlow.ui.JFUtility;
import com.platform.gui.ppm.common.model.FlowAlarm;
import com.platform.gui.ppm.common.model.FlowComparison;
import com.platform.gui.ppm.common.model.FlowFileTransfer;
import com.platform.gui.ppm.common.model.FlowHandlerAction;
import com.platform.gui.ppm.common.model.FlowHostCondition;
import com.platform.gui.ppm.common.model.FlowHostRequirement;
import com.platform.gui.ppm.common.model.FlowHostType;
import com.platform.gui.ppm.common.model.FlowLimit;
import com.platform.gui.ppm.common.model.FlowNotification;
import com.platform.gui.ppm.common.model.FlowOutput;
import com.platform.gui.ppm.common.model.FlowProcessing;
import com.platform.gui.ppm.common.model.FlowResource;
import com.platform.gui.ppm.common.model.FlowStateMailCondition;
import com.platform.gui.ppm.common.model.FlowSubmit;
import com.platform.gui.ppm.common.model.FlowTime;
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
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.common.model.exception.impl.FlowDefinitionExceptionHandling;
import com.platform.gui.ppm.common.model.exception.impl.FlowJobArrayExceptionHandling;
import com.platform.gui.ppm.common.model.exception.impl.FlowJobExceptionHandling;
import com.platform.gui.ppm.common.model.exception.type.FlowDefinitionExceptionHandlingType;
import com.platform.gui.ppm.common.model.exception.type.FlowExceptionActionType;
import com.platform.gui.ppm.common.model.exception.type.FlowJobArrayExceptionHandlingType;
import com.platform.gui.ppm.common.model.exception.type.FlowJobExceptionHandlingType;
import com.platform.gui.ppm.common.model.flow.FlowDynamicFlowArray;
import com.platform.gui.ppm.common.model.flow.FlowDynamicOutputFileCondition;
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
import com.platform.gui.ppm.common.model.job.FlowOtherBatchJob;
import com.platform.gui.ppm.common.model.job.FlowPreSubmit;
import com.platform.gui.ppm.editor.util.EditorCommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * FlowDefinition视图的工具类
 *
 */
public class FlowDefinitionViewUtil extends FlowViewUtil {
    /**
     * JFJob数据转换为FlowFileTransfer模型
     *
     * @param jfj JFJob JobJFF对象实例
     * @return FlowFileTransfer FileTransfer模型对象
     */
    public static FlowFileTransfer transferToFlowFileTransfer(JFJob jfj) {
        // The model is created before the null check, so a null job still yields an empty
        // FlowFileTransfer rather than null.
        FlowFileTransfer fileTransfer = new FlowFileTransfer();
        if (jfj != null) {
            String jfFileTransfer = jfj.getAttribute("FileTransfer");
            // FileTransfer holds semicolon-separated expressions; for example "a;b" becomes the
            // list [a, b]. String.split drops trailing empty pieces, so "a;b;" gives the same two
            // entries, while an empty attribute gives one empty expression. When the attribute is
            // absent, setExpressions is not called.
            if (jfFileTransfer != null) {
                List<String> expressions = new ArrayList<>();
                String[] jfFileTransfers = jfFileTransfer.split(";");
                for (int i = 0; i < jfFileTransfers.length; i++) {
                    expressions.add(jfFileTransfers[i]);
                }
                fileTransfer.setExpressions(expressions);
            }
        }
        return fileTransfer;
    }

    /**
     * JFJob数据转换为FlowPreSubmit模型
     *
     * @param jfFlow JFFlow flowJFF对象实例
     * @param jfj    JFJob JobJFF对象实例
     * @return FlowPreSubmit PreSubmit模型对象
     */
    public static FlowPreSubmit transferToFlowPreSubmit(JFFlow jfFlow, JFJob jfj) {
        // Unlike the one-argument overload used by setFlowJob, this one can consult the enclosing
        // flow; jfj must be non-null because its attributes are read without a check.
        FlowPreSubmit preSubmit = new FlowPreSubmit();
        // OtherOption is copied verbatim as the free-text options string.
        Object otherOptions = jfj.getAttribute("OtherOption");
        if (otherOptions != null) {
            preSubmit.setOptions(otherOptions.toString());
        }
        // DependentJob and PreSubmitJob are comma-separated job names split by transferToJobs,
        // e.g. "job1,job2" gives [job1, job2].
        Object availableJobs = jfj.getAttribute("DependentJob");
        if (availableJobs != null) {
            preSubmit.setAvailableJobs(transferToJobs(availableJobs.toString()));
        }
        Object selectedJobs = jfj.getAttribute("PreSubmitJob");
        if (selectedJobs != null) {
            preSubmit.setSelectedJobs(transferToJobs(selectedJobs.toString()));
        }
        // The available list is computed from the flow via availableJobs for this job's name only
        // when neither attribute exists. If either attribute is present, the stored lists are used
        // and the flow is not consulted; in the fallback case selected jobs are not set.
        if (availableJobs == null && selectedJobs == null) {
            preSubmit.setAvailableJobs(jfFlow.availableJobs(jfj.getName()));
        }
        return preSubmit;
    }

    /**
     * JFJob数据转换为FlowLimit模型
     *
     * @param jfj JFJob JobJFF对象实例
     * @return FlowLimit limit模型对象
     */
    public static FlowLimit transferToFlowLimit(JFJob jfj) {
        // Each limit string is read as "[hours:]minutes[/host]". For CPUTimeLimit "2:30/hostA" the
        // part before the slash splits into hours "2" and minutes "30", and the host becomes
        // "hostA"; "45" alone sets only minutes "45" and leaves the host untouched. Pieces after a
        // second colon are ignored.
        FlowLimit limit = new FlowLimit();
        String cpuTimeLimit = jfj.getAttribute("CPUTimeLimit");
        if (cpuTimeLimit != null) {
            FlowTime maxCpuTime = new FlowTime();
            // indexOf returns -1 when there is no host suffix, which selects the plain time branch
            // below.
            int index = cpuTimeLimit.indexOf("/");
            if (index != -1) {
                String cpuTime = cpuTimeLimit.substring(0, index);
                String[] cpuTimes = cpuTime.split(":");
                // A single piece means the value is minutes only; hours are not set on this
                // FlowTime.
                if (cpuTimes.length == 1) {
                    maxCpuTime.setMinutes(cpuTimes[0]);
                } else {
                    maxCpuTime.setHours(cpuTimes[0]);
                    maxCpuTime.setMinutes(cpuTimes[1]);
                }
                // The model holds one host for both limits, so when RunTimeLimit also carries a
                // host it overwrites the one taken from CPUTimeLimit.
                String host = cpuTimeLimit.substring(index + 1);
                limit.setHost(host);
            } else {
                String[] cpuTimes = cpuTimeLimit.split(":");
                if (cpuTimes.length == 1) {
                    maxCpuTime.setMinutes(cpuTimes[0]);
                } else {
                    maxCpuTime.setHours(cpuTimes[0]);
                    maxCpuTime.setMinutes(cpuTimes[1]);
                }
            }
            limit.setMaxCpuTime(maxCpuTime);
        }

        // The run-time limit uses the same "[hours:]minutes[/host]" parsing as the CPU limit; e.g.
        // "1:00" sets hours "1" and minutes "00" and no host.
        String runTimeLimit = jfj.getAttribute("RunTimeLimit");
        if (runTimeLimit != null) {
            FlowTime maxRunTime = new FlowTime();
            int index = runTimeLimit.indexOf("/");
            if (index != -1) {
                String runTime = runTimeLimit.substring(0, index);
                String[] runTimes = runTime.split(":");
                if (runTimes.length == 1) {
                    maxRunTime.setMinutes(runTimes[0]);
                } else {
                    maxRunTime.setHours(runTimes[0]);
                    maxRunTime.setMinutes(runTimes[1]);
                }
                String host = runTimeLimit.substring(index + 1);
                limit.setHost(host);
            } else {
                String[] runTimes = runTimeLimit.split(":");
                if (runTimes.length == 1) {
                    maxRunTime.setMinutes(runTimes[0]);
                } else {
                    maxRunTime.setHours(runTimes[0]);
                    maxRunTime.setMinutes(runTimes[1]);
                }
            }
            limit.setMaxRunTime(maxRunTime);
        }
        // The size limits are copied as raw strings with no unit parsing; an absent attribute
        // skips its setter.
        if (jfj.getAttribute("FileSizeLimit") != null) {
            limit.setMaxFileSize(jfj.getAttribute("FileSizeLimit"));
        }
        if (jfj.getAttribute("CoreSizeLimit") != null) {
            limit.setMaxCoreFileSize(jfj.getAttribute("CoreSizeLimit"));
        }
        if (jfj.getAttribute("PeakMemLimit") != null) {
            limit.setMaxMemorySize(jfj.getAttribute("PeakMemLimit"));
        }
        if (jfj.getAttribute("DataSizeLimit") != null) {
            limit.setMaxDataSize(jfj.getAttribute("DataSizeLimit"));
        }
        if (jfj.getAttribute("StackSizeLimit") != null) {
            limit.setMaxStackSize(jfj.getAttribute("StackSizeLimit"));
        }
        return limit;
    }

    /**
     * JFJob数据转换为FlowProcessing模型
     *
     * @param jfj JFJob JobJFF对象实例
     * @return FlowProcessing Processing模型对象
     */
    public static FlowProcessing transferToFlowProcessing(JFJob jfj) {
        // The requirement is filled through the object returned by getHostRequirement, and no
        // setter call attaches it afterwards.
        FlowProcessing processing = new FlowProcessing();
        FlowHostRequirement hostRequirement = processing.getHostRequirement();
        String hostSelect = jfj.getAttribute("HostSelect");
        String hostDependent = jfj.getAttribute("HostDependent");
        // A HostDependent value makes the job a GENERAL_HOST requirement whose host name is the
        // text after the last colon, e.g. "a:b:hostA" gives "hostA". With no colon, lastIndexOf
        // returns -1 and the whole string is kept. In this branch the exclusive and rerun
        // attributes are not read.
        if (hostDependent != null) {
            hostRequirement.setHostType(FlowHostType.GENERAL_HOST);
            hostRequirement.setHostName(hostDependent
                    .substring(hostDependent.lastIndexOf(":") + 1));
        } else {
            // Without HostDependent, the job is a SPECIAL_HOST requirement named by HostSelect,
            // which may be null.
            hostRequirement.setHostType(FlowHostType.SPECIAL_HOST);
            hostRequirement.setHostName(hostSelect);
            List<FlowHostCondition> hostConditions = hostRequirement.getHostCondition();
            String exclusive = jfj.getAttribute("ExclusiveExec");
            String rerun = jfj.getAttribute("Rerunable");
            // Conditions are added only for the exact value "Yes"; "yes", "No" or null add
            // nothing.
            if ("Yes".equals(exclusive)) {
                hostConditions.add(FlowHostCondition.EXCLUSIVE_HOST);
            }
            if ("Yes".equals(rerun)) {
                hostConditions.add(FlowHostCondition.RERUN_UNAVAILABLE);
            }
        }
        // MinMaxCPU is "min,max" or a single count. "2,8" gives min "2" and max "8"; "4" gives "4"
        // for both. Only the first comma splits, so "2,8,9" gives max "8,9".
        String minMaxCpu = jfj.getAttribute("MinMaxCPU");
        if (minMaxCpu != null) {
            String minCpu = null;
            String maxCpu = null;
            if (minMaxCpu.indexOf(",") != -1) {
                minCpu = minMaxCpu.substring(0, minMaxCpu.indexOf(","));
                maxCpu = minMaxCpu.substring(minMaxCpu.indexOf(",") + 1);
            } else {
                maxCpu = minMaxCpu;
                minCpu = minMaxCpu;
            }
            processing.setMinProcessors(minCpu);
            processing.setMaxProcessors(maxCpu);
        }
        // These three attributes are passed to their setters even when null, unlike the limits
        // above, which are guarded.
        processing.setUserPriority(jfj.getAttribute("JobPriority"));
        processing.setUserGroup(jfj.getAttribute("UserGroup"));
        processing.setPreCommand(jfj.getAttribute("UserPreExecCmd"));
        return processing;
    }

    /**
     * JFJob数据转换为FlowResource模型
     *
     * @param jfj JFJob JobJFF对象实例
     * @return FlowResource Resource模型对象
     */
    public static FlowResource transferToFlowResource(JFJob jfj) {
        // The resource requirement string is passed through unparsed.
        FlowResource resource = new FlowResource();
        resource.setExpression(jfj.getAttribute("ResReqStr"));
        return resource;
    }

    /**
     * JFJob数据转换为FlowSumit模型
     *
     * @param jfj JFJob JobJFF对象实例
     * @return FlowSumit Submit模型对象
     */
    public static FlowSubmit transferToFlowSumit(JFJob jfj) {
        // Queue, application profile and SLA selections are copied as raw strings, null included.
        FlowSubmit submit = new FlowSubmit();
        submit.setQueues(jfj.getAttribute("QueueSelect"));
        submit.setProfile(jfj.getAttribute("APPSelect"));
        submit.setAgreement(jfj.getAttribute("SLASelect"));
        // OnHold turns the flag on only for exactly "Yes"; otherwise setOnHold is not called.
        String onHold = jfj.getAttribute("OnHold");
        if (onHold != null && "Yes".equals(onHold)) {
            submit.setOnHold(true);
        }
        return submit;
    }

    /**
     * JFJob数据转换为FlowJob模型
     *
     * @param jfj JFJob JobJFF对象实例
     * @return FlowJob Job模型对象
     */
    public static FlowJob transferToFlowJob(JFJob jfj) {
        // Fills the common job fields first, then attaches exception handlers built from the same
        // job's handler list.
        FlowJob flowJob = new FlowJob();
        setFlowJob(flowJob, jfj);
        flowJob.setExceptions(transferToFlowJobExceptionHandlings(jfj));
        return flowJob;
    }

    /**
     * JFJob数据转换为FlowJob模型
     *
     * @param flowJob Job模型
     * @param jfj JFJob JobJFF对象实例
     */
    public static void setFlowJob(FlowJob flowJob, JFJob jfj) {
        // A null model or a null job makes the call do nothing.
        if (flowJob != null && jfj != null) {
            // Both id and name come from the job name.
            flowJob.setId(jfj.getName());
            flowJob.setName(jfj.getName());
            flowJob.setCommand(jfj.getAttribute("JobCmdLine"));
            flowJob.setLoginShell(jfj.getAttribute("LoginShell"));
            flowJob.setPartProject(jfj.getAttribute("ProjectName"));
            flowJob.setWorkingDir(jfj.getAttribute("WorkingDirectory"));
            flowJob.setEnvVariables(jfj.getAttribute("JobEnvVars"));
            flowJob.setExitCode(jfj.getAttribute("NonZeroSuccessExitCodes"));
            flowJob.setInputFile(jfj.getAttribute("Stdin"));
            // 设置Job标准输出相关的属性
            FlowOutput outputFiles = flowJob.getOutputFiles();
            // The raw StdoutOverride and CreateStdout strings are stored as model attributes next
            // to the typed flags, so the original values, null included, stay available. The typed
            // flags are set only for "Yes".
            String stdOutOverrideAttr = jfj.getAttribute("StdoutOverride");
            if ("Yes".equals(stdOutOverrideAttr)) {
                outputFiles.setOverridden(true);
            }
            flowJob.setAttribute("StdoutOverride", stdOutOverrideAttr);
            String stdOutCreateAttr = jfj.getAttribute("CreateStdout");
            if ("Yes".equals(stdOutCreateAttr)) {
                outputFiles.setHaveOutputFile(FlowOutput.YES);
            }
            flowJob.setAttribute("CreateStdout", stdOutCreateAttr);
            outputFiles.setOutputFileName(jfj.getAttribute("Stdout"));
            // 设置JOB标准错误相关的属性
            FlowOutput errorFiles = flowJob.getErrorFiles();
            // Standard error follows the same rule as standard output: typed flags for "Yes", raw
            // strings kept as attributes.
            String stdErrOverrideAttr = jfj.getAttribute("StderrOverride");
            if ("Yes".equals(stdErrOverrideAttr)) {
                errorFiles.setOverridden(true);
            }
            flowJob.setAttribute("StderrOverride", stdErrOverrideAttr);
            String stdErrCreateAttr = jfj.getAttribute("CreateStderr");
            if ("Yes".equals(stdErrCreateAttr)) {
                errorFiles.setHaveOutputFile(FlowOutput.YES);
            }
            flowJob.setAttribute("CreateStderr", stdErrCreateAttr);
            errorFiles.setOutputFileName(jfj.getAttribute("Stderr"));

            // A notification is attached even when no mail attribute exists; it then stays
            // unchecked with no condition. When MailWhenStart is present: start and finish both
            // "YES" (any case) give START_END, start "YES" alone gives START, and any other start
            // value such as "No" gives END whatever MailWhenFinish says. MailWhenFinish "Yes" with
            // MailWhenStart absent therefore sets no condition here, unlike
            // transferToFlowJobArray.
            FlowNotification notification = new FlowNotification();
            String mailStart = jfj.getAttribute("MailWhenStart");
            String mailFinish = jfj.getAttribute("MailWhenFinish");
            if (mailStart != null) {
                if (mailStart.equalsIgnoreCase("YES")
                        && (mailFinish != null && mailFinish.equalsIgnoreCase("YES"))) {
                    notification.setStateMailCondition(FlowStateMailCondition.START_END);
                } else if (mailStart.equalsIgnoreCase("YES")) {
                    notification.setStateMailCondition(FlowStateMailCondition.START);
                } else {
                    notification.setStateMailCondition(FlowStateMailCondition.END);
                }
                notification.setEmailAddress(jfj.getAttribute("MailDestination"));
                notification.setChecked(true);
            }
            flowJob.setNotification(notification);

            flowJob.setRunAsUser(jfj.getAttribute("UserName"));
            flowJob.setDesc(jfj.getAttribute("Description"));
            // 设置句柄和动作
            List<FlowHandlerAction> handlerActions = new ArrayList<FlowHandlerAction>();
            JFHandler[] jfHandlers = jfj.getHandlers();
            for (JFHandler jfHandler : jfHandlers) {
                FlowHandlerAction flowHandlerAction = FlowViewUtil
                        .getFlowHandlerAction(jfHandler.getAction());
                if (flowHandlerAction != null) {
                    handlerActions.add(flowHandlerAction);
                }
            }
            flowJob.setAttribute("handlerActions", handlerActions);
            // Stored as a Boolean attribute, separate from the Submit model's onHold flag set by
            // transferToFlowSumit.
            flowJob.setAttribute("isOnHold", "Yes".equals(jfj.getAttribute("OnHold")));

            // Each section converter builds its own new model object from the same job attributes.
            flowJob.setSubmit(transferToFlowSumit(jfj));
            flowJob.setProcessing(transferToFlowProcessing(jfj));
            flowJob.setResource(transferToFlowResource(jfj));
            flowJob.setLimit(transferToFlowLimit(jfj));
            flowJob.setFileTransfer(transferToFlowFileTransfer(jfj));

            // The one-argument pre-submit converter is used, so no available-job list is derived
            // from a flow when the attributes are absent.
            flowJob.setPreSubmit(transferToFlowPreSubmit(jfj));
            // The execution type is compared constant-first, so a null type skips the marker. The
            // marker value is the string "true", not a Boolean.
            if ("submissionForm".equals(jfj
                    .getExecutionType())) {
                flowJob.setAttribute("submissionForm", "true");
            }
        }
    }

    /**
     * JFJob数据转换为FlowJob的预提交信息
     *
     * @param jfj JFJob JobJFF对象实例
     * @return FlowPreSubmit 预提交信息
     */
    public static FlowPreSubmit transferToFlowPreSubmit(JFJob jfj) {
        // Reads the same attributes as the two-argument overload but has no flow fallback; absent
        // attributes leave the lists unset.
        FlowPreSubmit preSubmit = new FlowPreSubmit();
        // 设置其他选项
        Object otherOptions = jfj.getAttribute("OtherOption");
        if (otherOptions != null) {
            preSubmit.setOptions(otherOptions.toString());
        }
        // 设置可用job
        Object availableJobs = jfj.getAttribute("DependentJob");
        if (availableJobs != null) {
            preSubmit.setAvailableJobs(transferToJobs(availableJobs.toString()));
        }
        // 设置已经选择的作业
        Object selectedJobs = jfj.getAttribute("PreSubmitJob");
        if (selectedJobs != null) {
            preSubmit.setSelectedJobs(transferToJobs(selectedJobs.toString()));
        }
        return preSubmit;
    }

    /**
     * JFJob数据转换为FlowJob的异常信息
     *
     * @param jfj JFJob JobJFF对象实例
     * @return List<FlowExceptionHandling> 异常信息
     */
    public static List<FlowExceptionHandling> transferToFlowJobExceptionHandlings(JFJob jfj) {
        // Produces one FlowJobExceptionHandling per handler, in handler order. A null job or a
        // null handler array yields an empty list, not null.
        List<FlowExceptionHandling> handlers = new ArrayList<FlowExceptionHandling>();
        if (jfj != null) {
            JFHandler[] jfHandlers = jfj.getHandlers();
            if (jfHandlers != null) {
                FlowJobExceptionHandling handler;
                JFEvent jfEvent;
                for (JFHandler jfHandler : jfHandlers) {
                    handler = new FlowJobExceptionHandling();
                    jfEvent = jfHandler.getEvent();
                    // The converted action type is used both in the display name and as the
                    // handler's action.
                    FlowExceptionActionType actionType = transferToFlowExceptionActionType(jfHandler
                            .getAction());
                    // The display name is the event's toString, then " - ", then the action type;
                    // e.g. event text "E" and action "A" give "E - A".
                    handler.setName(jfEvent.toString() + " - " + actionType);
                    handler.setActionType(actionType);
                    handler.setAfterMinutes(jfHandler.getDelay());
                    handler.setMaxRerunNumbers(jfHandler.getNumberRerun());
                    if (jfHandler.getAlarmJob() != null) {
                        handler.setAlarm(transferToFlowAlarm(jfHandler.getAlarmJob()));
                    }
                    // Casting to Object first lets instanceof compile even when the compiler
                    // treats JFEvent and the target type as unrelated; the test is then decided at
                    // run time. Exception events are checked before plain job events.
                    if ((Object) jfEvent instanceof JFJobExceptionEvent) {
                        JFJobExceptionEvent jfJobExceptionEvent = (JFJobExceptionEvent) (Object) jfEvent;
                        int jfEventType = jfJobExceptionEvent.getEventType();
                        // Exception event type 3 maps to RUNS_MORE_THAN and 4 to RUNS_LESS_THAN.
                        // Other types leave the handler type unset, but the value is still copied.
                        if (jfEventType == 3) {
                            handler.setType(FlowJobExceptionHandlingType.RUNS_MORE_THAN);
                        } else if (jfEventType == 4) {
                            handler.setType(FlowJobExceptionHandlingType.RUNS_LESS_THAN);
                        }
                        handler.setValue(String.valueOf(jfJobExceptionEvent.getValue()));
                    } else if ((Object) jfEvent instanceof JFJobEvent) {
                        JFJobEvent jfJobEvent = (JFJobEvent) (Object) jfEvent;
                        int jfEventType = jfJobEvent.getEventType();
                        // Only job event type 3 is converted, to JOB_ENDS_EXIT_CODE with a
                        // comparison. Other job event types leave type, comparison and value
                        // unset.
                        if (jfEventType == 3) {
                            handler.setType(FlowJobExceptionHandlingType.JOB_ENDS_EXIT_CODE);
                            FlowComparison comparison = transferToFlowComparison(jfJobEvent
                                    .getComparisonOp());
                            handler.setComparision(comparison);
                            // For EQUAL and NOT_EQUAL the event carries a list of exit codes.
                            // Arrays.toString renders 1, 2, 3 as "[1, 2, 3]" and the regex removes
                            // brackets and commas, leaving "1 2 3". Other operators use the single
                            // comparison value.
                            if (comparison == FlowComparison.EQUAL || comparison == FlowComparison.NOT_EQUAL) {
                                handler.setValue(Arrays.toString(jfJobEvent.getComparisonValues()).replaceAll("\\[|]|,", ""));
                            } else {
                                handler.setValue(String.valueOf(jfJobEvent.getComparisonValue()));
                            }
                        }
                    }
                    // A fresh id is generated for each handler, so converting the same job twice
                    // yields different ids.
                    handler.setId(EditorCommonUtil.generateUniqueId());
                    handlers.add(handler);
                }
            }
        }
        return handlers;
    }

    /**
     * JFJobArray数据转换为FlowJobArray的异常信息
     *
     * @param jfJobArray JFJobArray JobArrayJFF对象实例
     * @return List<FlowExceptionHandling> 异常信息
     */
    public static List<FlowExceptionHandling> transferToFlowJobArrayExceptionHandlings(
            JFJobArray jfJobArray) {
        // Handlers are read from the array's job definition. A null array or null handlers give an
        // empty list.
        List<FlowExceptionHandling> handlers = new ArrayList<FlowExceptionHandling>();
        if (jfJobArray != null) {
            JFHandler[] jfHandlers = jfJobArray.getJobDefinition().getHandlers();
            if (jfHandlers != null) {
                FlowJobArrayExceptionHandling handler;
                JFEvent jfEvent;
                for (JFHandler jfHandler : jfHandlers) {
                    handler = new FlowJobArrayExceptionHandling();
                    jfEvent = jfHandler.getEvent();
                    FlowExceptionActionType actionType = transferToFlowExceptionActionType(jfHandler
                            .getAction());
                    // The name is built as for single jobs: event text, " - ", action type.
                    handler.setName(jfHandler.getEvent().toString() + " - " + actionType);
                    handler.setActionType(actionType);
                    handler.setAfterMinutes(jfHandler.getDelay());
                    handler.setMaxRerunNumbers(jfHandler.getNumberRerun());
                    if (jfHandler.getAlarmJob() != null) {
                        handler.setAlarm(transferToFlowAlarm(jfHandler.getAlarmJob()));
                    }
                    // Array event type 2 maps to NUMBER_EXIT_CODES_ALL_JOBS and 11 to
                    // NUMBER_UNSUCCESSFUL_JOB. For every array event, other types included, the
                    // comparison and its single value are copied.
                    if ((Object) jfEvent instanceof JFJobArrayEvent) {
                        JFJobArrayEvent jfJobArrayEvent = (JFJobArrayEvent) (Object) jfEvent;
                        int eventType = jfJobArrayEvent.getEventType();
                        if (eventType == 2) {
                            handler.setType(FlowJobArrayExceptionHandlingType.NUMBER_EXIT_CODES_ALL_JOBS);
                        } else if (eventType == 11) {
                            handler.setType(FlowJobArrayExceptionHandlingType.NUMBER_UNSUCCESSFUL_JOB);
                        }
                        handler.setComparision(transferToFlowComparison(jfJobArrayEvent
                                .getComparisonOp()));
                        handler.setValue(String.valueOf(jfJobArrayEvent.getComparisonValue()));
                    } else if ((Object) jfEvent instanceof JFJobArrayExceptionEvent) {
                        // Array exception events use the same 3 and 4 run-time mapping as job
                        // exception events, and the value is copied for any type.
                        JFJobArrayExceptionEvent jfJobArrayExceptionEvent = (JFJobArrayExceptionEvent) (Object) jfEvent;
                        int eventType = jfJobArrayExceptionEvent.getEventType();
                        if (eventType == 3) {
                            handler.setType(FlowJobArrayExceptionHandlingType.RUNS_MORE_THAN);
                        } else if (eventType == 4) {
                            handler.setType(FlowJobArrayExceptionHandlingType.RUNS_LESS_THAN);
                        }
                        handler.setValue(String.valueOf(jfJobArrayExceptionEvent.getValue()));
                    }
                    // Each handler gets its own generated id, as for single jobs.
                    handler.setId(EditorCommonUtil.generateUniqueId());
                    handlers.add(handler);
                }
            }
        }
        return handlers;
    }

    /**
     * JFFlow数据转换为FlowDefinition的异常信息
     *
     * @param jfFlow JFFlow flowJFF对象实例
     * @return List<FlowExceptionHandling> 异常信息
     */
    public static List<FlowExceptionHandling> transferToFlowDefinitionExceptionHandlings(
            JFFlow jfFlow) {
        // Flow-level handlers can target the flow itself, a subflow, a job or a job array. The
        // branches below choose the handler type and work item from the event class.
        List<FlowExceptionHandling> handlers = new ArrayList<FlowExceptionHandling>();
        if (jfFlow != null) {
            JFHandler[] jfHandlers = jfFlow.getHandlers();
            if (jfHandlers != null) {
                FlowDefinitionExceptionHandling handler;
                JFEvent jfEvent;
                for (JFHandler jfHandler : jfHandlers) {
                    handler = new FlowDefinitionExceptionHandling();
                    jfEvent = jfHandler.getEvent();
                    FlowExceptionActionType actionType = transferToFlowExceptionActionType(jfHandler.getAction());
                    // A leading "Flow:" is removed before the name is built; e.g. "Flow:X" gives
                    // "X - " followed by the action type, while other text is kept whole.
                    String handlerDesc = jfHandler.getEvent().toString();
                    if (handlerDesc.startsWith("Flow:")) {
                        handlerDesc = handlerDesc.substring("Flow:".length());
                    }
                    handler.setName(String.format("%s - %s", handlerDesc, actionType));
                    handler.setActionType(actionType);
                    handler.setAfterMinutes(jfHandler.getDelay());
                    handler.setMaxRerunNumbers(jfHandler.getNumberRerun());
                    if (jfHandler.getAlarmJob() != null) {
                        handler.setAlarm(transferToFlowAlarm(jfHandler.getAlarmJob()));
                    }
                    // Flow event type 2 starts as FLOW_EXIT_DODE, and type 11 maps to
                    // NUMBER_UNSUCCESSFUL_JOB. Comparison and value are copied for every flow
                    // event.
                    if (jfEvent instanceof JFFlowEvent) {
                        JFFlowEvent jfFlowEvent = (JFFlowEvent) jfEvent;
                        int eventType = jfFlowEvent.getEventType();
                        if (eventType == 2) {
                            handler.setType(FlowDefinitionExceptionHandlingType.FLOW_EXIT_DODE);
                            // 可能是定义当前flow，也可能是定义subflow
                            if (jfFlow != jfFlowEvent.getEventFlow()) {
                                String workItemName = JFUtility.getShortInstanceName(jfFlowEvent.getFlowName());
                                handler.setType(FlowDefinitionExceptionHandlingType.WORK_ITEM_EXIT_CODE);
                                handler.setWorkItem(workItemName);
                            }
                        } else if (eventType == 11) {
                            handler.setType(FlowDefinitionExceptionHandlingType.NUMBER_UNSUCCESSFUL_JOB);
                        }
                        handler.setComparision(transferToFlowComparison(jfFlowEvent
                                .getComparisonOp()));
                        handler.setValue(String.valueOf(jfFlowEvent.getComparisonValue()));
                    } else if (jfEvent instanceof JFFlowExceptionEvent) {
                        // Flow exception types 3 and 4 map to the run-time checks, and the value
                        // is copied regardless of type.
                        JFFlowExceptionEvent jfFlowExceptionEvent = (JFFlowExceptionEvent) jfEvent;
                        int eventType = jfFlowExceptionEvent.getEventType();
                        if (eventType == 3) {
                            handler.setType(FlowDefinitionExceptionHandlingType.RUNS_MORE_THAN);
                        } else if (eventType == 4) {
                            handler.setType(FlowDefinitionExceptionHandlingType.RUNS_LESS_THAN);
                        }
                        handler.setValue(String.valueOf(jfFlowExceptionEvent.getValue()));
                    } else if ((Object) jfEvent instanceof JFJobEvent) {
                        // A job event in a flow handler always becomes a work-item exit-code check
                        // naming the job. EQUAL and NOT_EQUAL store the space-joined code list,
                        // e.g. "0 1"; other operators store the single value.
                        JFJobEvent jfJobEvent = (JFJobEvent) (Object) jfEvent;
                        handler.setType(FlowDefinitionExceptionHandlingType.WORK_ITEM_EXIT_CODE);
                        handler.setWorkItem(jfJobEvent.getJobName());
                        FlowComparison comparison = transferToFlowComparison(jfJobEvent.getComparisonOp());
                        handler.setComparision(comparison);
                        if (comparison == FlowComparison.EQUAL || comparison == FlowComparison.NOT_EQUAL) {
                            handler.setValue(Arrays.toString(jfJobEvent.getComparisonValues()).replaceAll("\\[|]|,", ""));
                        } else {
                            handler.setValue(String.valueOf(jfJobEvent.getComparisonValue()));
                        }
                    } else if ((Object) jfEvent instanceof JFJobArrayEvent) {
                        // Job-array events are likewise work-item exit-code checks named by the
                        // array, with only the single comparison value copied.
                        JFJobArrayEvent jfJobArrayEvent = (JFJobArrayEvent) (Object) jfEvent;
                        handler.setType(FlowDefinitionExceptionHandlingType.WORK_ITEM_EXIT_CODE);
                        handler.setWorkItem(jfJobArrayEvent.getJobArrayName());
                        handler.setComparision(transferToFlowComparison(jfJobArrayEvent
                                .getComparisonOp()));
                        handler.setValue(String.valueOf(jfJobArrayEvent.getComparisonValue()));
                    }
                    handler.setId(EditorCommonUtil.generateUniqueId());
                    handlers.add(handler);
                }
            }
        }
        return handlers;
    }

    /**
     * 将逗号分隔的作业字符串转换为作业列表
     *
     * @param jobStr String 字符串“job1,job2,”
     * @return List<String> 可选作业列表
     */
    public static List<String> transferToJobs(String jobStr) {
        // A null input returns an empty ArrayList. Otherwise the result is the fixed-size list
        // from Arrays.asList, so adding or removing entries throws. split drops trailing empty
        // pieces, so "job1,job2," gives [job1, job2], while an empty string gives [""].
        List<String> r = new ArrayList<String>();
        if (jobStr != null) {
            String[] splitStrs = jobStr.split(",");
            r = Arrays.asList(splitStrs);
        }
        return r;
    }

    /**
     * 转换JFJob对象为FlowLocalJob模型对象
     *
     * @param jfj JFJob JobJFF对象实例
     * @return FlowLocalJob FlowLocalJob模型对象
     */
    public static FlowLocalJob transferToFlowLocalJob(JFJob jfj) {
        // Local jobs read a subset of the job fields: no submit, processing, resource, limit,
        // notification, handler or exception data. Id and name both come from the job name.
        FlowLocalJob flowLocalJob = new FlowLocalJob();
        flowLocalJob.setId(jfj.getName());
        flowLocalJob.setName(jfj.getName());
        flowLocalJob.setCommand(jfj.getAttribute("JobCmdLine"));
        flowLocalJob.setWorkingDir(jfj.getAttribute("WorkingDirectory"));
        flowLocalJob.setEnvVariables(jfj.getAttribute("JobEnvVars"));
        flowLocalJob.setExitCode(jfj.getAttribute("NonZeroSuccessExitCodes"));
        flowLocalJob.setRunAsUser(jfj.getAttribute("UserName"));
        flowLocalJob.setDesc(jfj.getAttribute("Description"));
        // Suspension is TRUE only for exactly "Yes"; null and any other text give FALSE, so the
        // field is set on every call.
        String suspension = jfj.getAttribute("DisableSuspend");
        if (suspension != null && suspension.equals("Yes")) {
            flowLocalJob.setSuspension(Boolean.TRUE);
        } else {
            flowLocalJob.setSuspension(Boolean.FALSE);
        }

        // Output and error files follow the rule used in setFlowJob: typed flags for "Yes", and
        // raw attribute strings stored on the model.
        FlowOutput outputFiles = flowLocalJob.getOutputFiles();
        String stdOutOverrideAttr = jfj.getAttribute("StdoutOverride");
        if ("Yes".equals(stdOutOverrideAttr)) {
            outputFiles.setOverridden(true);
        }
        flowLocalJob.setAttribute("StdoutOverride", stdOutOverrideAttr);
        String stdOutCreateAttr = jfj.getAttribute("CreateStdout");
        if ("Yes".equals(stdOutCreateAttr)) {
            outputFiles.setHaveOutputFile(FlowOutput.YES);
        }
        flowLocalJob.setAttribute("CreateStdout", stdOutCreateAttr);
        outputFiles.setOutputFileName(jfj.getAttribute("Stdout"));

        FlowOutput errorFiles = flowLocalJob.getErrorFiles();
        String stdErrOverrideAttr = jfj.getAttribute("StderrOverride");
        if ("Yes".equals(stdErrOverrideAttr)) {
            errorFiles.setOverridden(true);
        }
        flowLocalJob.setAttribute("StderrOverride", stdErrOverrideAttr);
        String stdErrCreateAttr = jfj.getAttribute("CreateStderr");
        if ("Yes".equals(stdErrCreateAttr)) {
            errorFiles.setHaveOutputFile(FlowOutput.YES);
        }
        flowLocalJob.setAttribute("CreateStderr", stdErrCreateAttr);
        errorFiles.setOutputFileName(jfj.getAttribute("Stderr"));
        return flowLocalJob;
    }

    /**
     * 转换JFJob对象为FlowOtherBatchJob对象实例
     *
     * @param jfj            JFJob JobJFF对象实例
     * @param otherBatchCfgs 作业对应的多个其他作业系统提交命令
     * @return FlowOtherBatchJob FlowOtherBatchJob模型对象实例
     */
    public static FlowOtherBatchJob transferToFlowOtherBatchJob(JFJob jfj, List<JFOtherBatchCfg> otherBatchCfgs) {
        // jfj must be non-null. The submit options come from the job's own SubmitOptions string
        // or, when that is null or empty, from the configuration whose name matches BatchName.
        FlowOtherBatchJob flowOtherBatchJob = new FlowOtherBatchJob();
        flowOtherBatchJob.setId(jfj.getName());
        flowOtherBatchJob.setName(jfj.getName());
        String batchSystemName = jfj.getAttribute("BatchName");
        flowOtherBatchJob.setBatchSystemName(batchSystemName);
        flowOtherBatchJob.setCommand(jfj.getAttribute("JobCmdLine"));
        String copyCMDBeforeSubmit = jfj.getAttribute("CopyCmdBeforeSubmit");
        // CopyCmdBeforeSubmit "no" (any case) sets the command-on-batch-system flag. Other values,
        // null included, do not call the setter, so FALSE is never set explicitly.
        if ("no".equalsIgnoreCase(copyCMDBeforeSubmit)) {
            flowOtherBatchJob.setCommandOnBatchSystem(Boolean.TRUE);
        }
        flowOtherBatchJob.setEnvVariables(jfj.getAttribute("JobEnvVars"));
        flowOtherBatchJob.setSuccessExitCode(jfj.getAttribute("NonZeroSuccessExitCodes"));

        List<JFOtherBatchCfg.SubOpt> submitOptions = new ArrayList<JFOtherBatchCfg.SubOpt>();
        String submitOptionsDef = jfj.getAttribute("SubmitOptions");
        // The first configuration whose name equals BatchName is used. With no match or no
        // configurations the list stays empty, and the option loop below sets nothing.
        if (submitOptionsDef == null || submitOptionsDef.length() == 0) {
            if (otherBatchCfgs != null) {
                for (JFOtherBatchCfg cfg : otherBatchCfgs) {
                    if (batchSystemName.equals(cfg.getName())) {
                        submitOptions = cfg.getSubOpt();
                        break;
                    }
                }
            }
        } else {
            // A non-empty SubmitOptions string is parsed by a new JFOtherBatchCfg, independent of
            // the supplied configurations.
            JFOtherBatchCfg jfOtherBatchCfg = new JFOtherBatchCfg();
            submitOptions = jfOtherBatchCfg.getSubOptFrString(submitOptionsDef);
        }

        // set relation between environment variables and properties.
        for (JFOtherBatchCfg.SubOpt subOpt : submitOptions) {
            String label = subOpt.getLabel();
            // The first and last characters of the label are removed; e.g. a five-character label
            // keeps characters 1 to 3. A label shorter than two characters makes substring throw.
            label = label.substring(1, label.length() - 1);
            // Options without an environment name get the empty string. With one, the value is the
            // job attribute of that name, which may be null.
            String value = "";
            String envName = subOpt.getEnvName();
            if (envName != null) {
                value = jfj.getAttribute(envName);
            }
            flowOtherBatchJob.setOpts(label, value);
        }
        // if "RunOnOtherBatchAs" is null or blank, run as the user who submit the flow.
        String runOnOtherBatchAS = jfj.getAttribute("RunOnOtherBatchAs");
        // A null or empty RunOnOtherBatchAs sets the run-as-local-user flag; UserName is still
        // copied separately below.
        if (runOnOtherBatchAS == null || "".equals(runOnOtherBatchAS)) {
            flowOtherBatchJob.setRunAsLocalUser(Boolean.TRUE);
        }
        flowOtherBatchJob.setRunAsUser(jfj.getAttribute("UserName"));
        flowOtherBatchJob.setDesc(jfj.getAttribute("Description"));
        return flowOtherBatchJob;
    }

    private static void setFlowJobScript(FlowJobScript flowJobScript, JFJob jfj) {
        // Shared by single and array script jobs; JobCmdLine is stored as the script file.
        // Exceptions are left to the callers, which use different handler converters.
        flowJobScript.setId(jfj.getName());
        flowJobScript.setName(jfj.getName());
        flowJobScript.setFile(jfj.getAttribute("JobCmdLine"));
        flowJobScript.setWorkingDir(jfj.getAttribute("WorkingDirectory"));
        flowJobScript.setEnvVariables(jfj.getAttribute("JobEnvVars"));
        flowJobScript.setExitCode(jfj.getAttribute("NonZeroSuccessExitCodes"));
        flowJobScript.setRunAsUser(jfj.getAttribute("UserName"));
        flowJobScript.setDesc(jfj.getAttribute("Description"));
        // 设置句柄和动作
        List<FlowHandlerAction> handlerActions = new ArrayList<FlowHandlerAction>();
        JFHandler[] jfHandlers = jfj.getHandlers();
        for (JFHandler jfHandler : jfHandlers) {
            FlowHandlerAction flowHandlerAction = FlowViewUtil.getFlowHandlerAction(jfHandler
                    .getAction());
            if (flowHandlerAction != null) {
                handlerActions.add(flowHandlerAction);
            }
        }
        flowJobScript.setAttribute("handlerActions", handlerActions);
    }

    /**
     * JFJob数据转换为FlowJobScript模型
     *
     * @param jfj JFJob JobJFF对象实例
     * @return FlowJobScript Job模型对象
     */
    public static FlowJobScript transferToFlowJobScript(JFJob jfj){
        // Fills the script fields, then attaches exception handlers from the job's own handlers.
        FlowJobScript flowJobScript = new FlowJobScript();
        setFlowJobScript(flowJobScript,jfj);
        flowJobScript.setExceptions(transferToFlowJobExceptionHandlings(jfj));
        return flowJobScript;
    }

    /**
     * JFFlow数据转换为FlowStaticSubFlow模型
     *
     * @param jff JFFlow JFFlow 对象实例
     */
    public static FlowStaticSubFlow transferToStaticSubFlow(JFFlow jff) {
        // The id comes from the Name attribute and the display name from getName, so the two can
        // differ.
        FlowStaticSubFlow subFlow = new FlowStaticSubFlow();
        subFlow.setId(jff.getAttribute("Name"));
        subFlow.setName(jff.getName());
        subFlow.setDesc(jff.getAttribute("Description"));
        subFlow.setWorkingDir(jff.getAttribute("FlowWorkingDir"));
        subFlow.setInputVariables(jff.getAttribute("FlowEnvVars"));
        
        // The shared helper fills standard output and error last and also mirrors the raw
        // attributes onto the model.
        setStaticFlowSTDIOAttr(jff,subFlow);
        return subFlow;
    }

    /**
     * JFFlowArray数据转换为FlowStaticFlowArray模型
     *
     * @param jffa JFFlowArray JFFlowArray 对象实例
     */
    public static FlowStaticFlowArray transferToStaticFlowArray(JFFlowArray jffa) {
        // Every setting comes from the array's flow definition except the name and the index
        // range, which are read from the array itself.
        FlowStaticFlowArray flowArray = new FlowStaticFlowArray();
        flowArray.setId(jffa.getFlowDefinition().getAttribute("Name"));
        flowArray.setName(jffa.getName());
        flowArray.setDesc(jffa.getFlowDefinition().getAttribute("Description"));
        flowArray.setWorkingDir(jffa.getFlowDefinition().getAttribute("FlowWorkingDir"));
        flowArray.setInputVariables(jffa.getFlowDefinition().getAttribute("FlowEnvVars"));
        flowArray.setFirstIndex(jffa.getFirstElement());
        flowArray.setLastIndex(jffa.getLastElement());
        // Exclusive is true only for exactly "Yes"; a missing attribute gives false.
        Boolean exclusive = false;
        String ex = jffa.getFlowDefinition().getAttribute("Exclusive");
        if (ex != null && ex.equals("Yes")) {
            exclusive = true;
        }
        flowArray.setExclusive(exclusive);
        // The helper is typed for FlowStaticSubFlow, and FlowStaticFlowArray is accepted there, so
        // arrays and subflows share the same standard I/O handling.
        setStaticFlowSTDIOAttr(jffa.getFlowDefinition(),flowArray);
        return flowArray;
    }

    /**
     * 转JFFlow对象为FlowStaticSubFlow模型对象实来的标准输出
     *
     * @param jff JFFlow JFFlow对象实例
     * @param subFlow FlowStaticSubFlow 模型对象实例
     */
    private static void setStaticFlowSTDIOAttr(JFFlow jff,FlowStaticSubFlow subFlow){
        // A new FlowOutput is built on each call and assigned to the model. Each raw attribute is
        // also stored under its own key, so the original strings, null included, stay available.
        // Flags are true only for exactly "Yes"; e.g. FlowCreateStdout "yes" yields NO.
        FlowOutput stdout = new FlowOutput();
        String isOverride = jff.getAttribute("FlowOverrideStdout");
        subFlow.setAttribute("FlowOverrideStdout", isOverride);
        stdout.setOverridden("Yes".equals(isOverride));
        String isCreating = jff.getAttribute("FlowCreateStdout");
        subFlow.setAttribute("FlowCreateStdout", isCreating);
        stdout.setHaveOutputFile("Yes".equals(isCreating)?FlowOutput.YES:FlowOutput.NO);
        String dir = jff.getAttribute("FlowStdoutDir");
        subFlow.setAttribute("FlowStdoutDir",dir);
        stdout.setOutputFileDir(dir);
        String fileName = jff.getAttribute("FlowStdout");
        subFlow.setAttribute("FlowStdout",fileName);
        stdout.setOutputFileName(fileName);
        String hasIndex = jff.getAttribute("FlowStdoutAutoIndex");
        subFlow.setAttribute("FlowStdoutAutoIndex",hasIndex);
        stdout.setAddIndex("Yes".equals(hasIndex));
        subFlow.setOutputFile(stdout);
        
        // Standard error repeats the standard output steps with the Stderr attribute names.
        FlowOutput stderr = new FlowOutput();
        isOverride = jff.getAttribute("FlowOverrideStderr");
        subFlow.setAttribute("FlowOverrideStderr", isOverride);
        stderr.setOverridden("Yes".equals(isOverride));
        isCreating = jff.getAttribute("FlowCreateStderr");
        subFlow.setAttribute("FlowCreateStderr", isCreating);
        stderr.setHaveOutputFile("Yes".equals(isCreating)?FlowOutput.YES:FlowOutput.NO);
        dir = jff.getAttribute("FlowStderrDir");
        subFlow.setAttribute("FlowStderrDir",dir);
        stderr.setOutputFileDir(dir);
        fileName = jff.getAttribute("FlowStderr");
        subFlow.setAttribute("FlowStderr",fileName);
        hasIndex = jff.getAttribute("FlowStderrAutoIndex");
        subFlow.setAttribute("FlowStderrAutoIndex",hasIndex);
        stderr.setAddIndex("Yes".equals(hasIndex));
        stderr.setOutputFileName(fileName);
        subFlow.setErrorFile(stderr);
    }
    
    /**
     * JFManualJob数据转换为FlowManualJob模型
     * param jfMJ ManualJobJFF对象实例
     * return FlowManualJob Job模型对象
     */
    public static FlowManualJob transferToFlowManualJob(JFJob jfMJ) {
        // Manual jobs copy identity, success exit codes, description, notification message and
        // address, and user; no handlers are read.
        FlowManualJob manualJob = new FlowManualJob();
        manualJob.setId(jfMJ.getName());
        manualJob.setName(jfMJ.getName());
        manualJob.setExitCode(jfMJ.getAttribute("NonZeroSuccessExitCodes"));
        manualJob.setDesc(jfMJ.getAttribute("Description"));
        manualJob.setMessage(jfMJ.getAttribute("NotificationMessage"));
        manualJob.setEmail(jfMJ.getAttribute("NotificationAddress"));
        manualJob.setUser(jfMJ.getAttribute("UserName"));
        return manualJob;
    }
    
    /**
     * JFAlarmJob数据转换为FlowAlarm模型
     * param jfAJ AlarmJobJFF对象实例
     * return FlowAlarm 
     */
    public static FlowAlarm transferToFlowAlarm(JFJob jfAJ) {
        // The alarm type string is taken unchanged from AlarmDef. The exception-handler converters
        // call this when a handler names an alarm job.
        FlowAlarm alarm = new FlowAlarm();
        alarm.setId(jfAJ.getName());
        alarm.setName(jfAJ.getName());
        alarm.setDesc(jfAJ.getAttribute("Description"));
        alarm.setType(jfAJ.getAttribute("AlarmDef"));
        return alarm;
    }

    /**
     * JFDynamicFlow数据转换为FlowDynamicFlow模型(jff方式)
     *
     * @param jfDynamicFlow JFFlow DynamicFlow对象实例
     */
    public static FlowDynamicSubFlow transferToFlowDynamicSubFlow(JFFlow jfDynamicFlow) {
        // This overload takes a dynamic flow held as a plain JFFlow. It differs from the
        // JFDynamicFlow overload only in which standard I/O helper it calls.
        FlowDynamicSubFlow dynamicSubFlow = new FlowDynamicSubFlow();
        dynamicSubFlow.setId(jfDynamicFlow.getName());
        dynamicSubFlow.setName(jfDynamicFlow.getName());
        dynamicSubFlow.setTargetFlowName(jfDynamicFlow.getAttribute("TargetFlowDefName"));
        dynamicSubFlow.setInputVariables(jfDynamicFlow.getAttribute("VariableList"));
        FlowDynamicUpdateCondition updateCondition = null;
        // Only the exact strings "Automatic", "Default" and "Manual" map to a condition. Null or
        // any other value, such as "automatic", leaves the update condition null.
        String updateType = jfDynamicFlow.getAttribute("UpdateType");
        if(updateType != null) {
            if (updateType.equals("Automatic")) {
                updateCondition = FlowDynamicUpdateCondition.AUTOMATIC_UPDATE;
            }else if(updateType.equals("Default")){
                updateCondition = FlowDynamicUpdateCondition.DEFAULT_UPDATE;
            }else if(updateType.equals("Manual")){
                updateCondition = FlowDynamicUpdateCondition.MANUAL_UPDATE;
            }
        }
        // Target name and version are also kept as raw attributes; the version has no typed field
        // here.
        dynamicSubFlow.setAttribute("TargetFlowDefName", jfDynamicFlow.getAttribute("TargetFlowDefName"));
        dynamicSubFlow.setAttribute("TargetFlowDefVersion", jfDynamicFlow.getAttribute("TargetFlowDefVersion"));
        dynamicSubFlow.setUpdateCondition(updateCondition);
        dynamicSubFlow.setDesc(jfDynamicFlow.getAttribute("Description"));
        // Standard I/O handling depends on FlowUseStdoutFrom and FlowUseStderrFrom; see the
        // helper.
        setDynamicFlowSTDIOAttrForJFFlow(jfDynamicFlow,dynamicSubFlow);
        return dynamicSubFlow;
    }

    /**
     * JFDynamicFlow数据转换为FlowDynamicFlow模型
     *
     * @param jfDynamicFlow JFDynamicFlow 对象实例
     */
    public static FlowDynamicSubFlow transferToFlowDynamicSubFlow(JFDynamicFlow jfDynamicFlow) {
        // Same field mapping as the JFFlow overload, read from a JFDynamicFlow.
        FlowDynamicSubFlow dynamicSubFlow = new FlowDynamicSubFlow();
        dynamicSubFlow.setId(jfDynamicFlow.getName());
        dynamicSubFlow.setName(jfDynamicFlow.getName());
        dynamicSubFlow.setTargetFlowName(jfDynamicFlow.getAttribute("TargetFlowDefName"));
        dynamicSubFlow.setInputVariables(jfDynamicFlow.getAttribute("VariableList"));
        FlowDynamicUpdateCondition updateCondition = null;
        String updateType = jfDynamicFlow.getAttribute("UpdateType");
        if(updateType != null) {
            if (updateType.equals("Automatic")) {
                updateCondition = FlowDynamicUpdateCondition.AUTOMATIC_UPDATE;
            }else if(updateType.equals("Default")){
                updateCondition = FlowDynamicUpdateCondition.DEFAULT_UPDATE;
            }else if(updateType.equals("Manual")){
                updateCondition = FlowDynamicUpdateCondition.MANUAL_UPDATE;
            }
        }
        dynamicSubFlow.setAttribute("TargetFlowDefName", jfDynamicFlow.getAttribute("TargetFlowDefName"));
        dynamicSubFlow.setAttribute("TargetFlowDefVersion", jfDynamicFlow.getAttribute("TargetFlowDefVersion"));
        dynamicSubFlow.setUpdateCondition(updateCondition);
        dynamicSubFlow.setDesc(jfDynamicFlow.getAttribute("Description"));
        setDynamicFlowSTDIOAttr(jfDynamicFlow,dynamicSubFlow);
        return dynamicSubFlow;
    }

    /**
     * JFDynamicFlowArray数据转换为FlowDynamicFlowArray模型(jff方式)
     *
     * @param jfDynamicFlowArray JFFlowArray JFFlowArray 对象实例
     */
    public static FlowDynamicFlowArray transferToFlowDynamicFlowArray(JFFlowArray jfDynamicFlowArray) {
        // Id, name and settings come from the array's flow definition; only the index range comes
        // from the array. Id and name both use getName here, whereas the static array takes its id
        // from the Name attribute.
        FlowDynamicFlowArray dynamicFlowArray = new FlowDynamicFlowArray();
        JFFlow jfDynamicFlow = jfDynamicFlowArray.getFlowDefinition();
        dynamicFlowArray.setId(jfDynamicFlow.getName());
        dynamicFlowArray.setName(jfDynamicFlow.getName());
        dynamicFlowArray.setTargetFlowName(jfDynamicFlow.getAttribute("TargetFlowDefName"));
        dynamicFlowArray.setInputVariables(jfDynamicFlow.getAttribute("VariableList"));
        FlowDynamicUpdateCondition updateCondition = null;
        // Same exact-match update condition mapping as for dynamic subflows; unrecognised values
        // leave it null.
        String updateType = jfDynamicFlow.getAttribute("UpdateType");
        if(updateType != null) {
            if (updateType.equals("Automatic")) {
                updateCondition = FlowDynamicUpdateCondition.AUTOMATIC_UPDATE;
            }else if(updateType.equals("Default")){
                updateCondition = FlowDynamicUpdateCondition.DEFAULT_UPDATE;
            }else if(updateType.equals("Manual")){
                updateCondition = FlowDynamicUpdateCondition.MANUAL_UPDATE;
            }
        }
        dynamicFlowArray.setUpdateCondition(updateCondition);
        dynamicFlowArray.setAttribute("TargetFlowDefName", jfDynamicFlow.getAttribute("TargetFlowDefName"));
        dynamicFlowArray.setAttribute("TargetFlowDefVersion", jfDynamicFlow.getAttribute("TargetFlowDefVersion"));
        dynamicFlowArray.setFirstIndex(jfDynamicFlowArray.getFirstElement());
        dynamicFlowArray.setLastIndex(jfDynamicFlowArray.getLastElement());
        // Exclusive follows the static array rule: true only for exactly "Yes".
        Boolean exclusive = false;
        String ex = jfDynamicFlowArray.getFlowDefinition().getAttribute("Exclusive");
        if (ex != null && ex.equals("Yes")) {
            exclusive = true;
        }
        dynamicFlowArray.setExclusive(exclusive);
        dynamicFlowArray.setDesc(jfDynamicFlow.getAttribute("Description"));
        // FlowDynamicFlowArray is passed where FlowDynamicSubFlow is expected, so arrays share the
        // dynamic subflow I/O handling.
        setDynamicFlowSTDIOAttrForJFFlow(jfDynamicFlow,dynamicFlowArray);
        return dynamicFlowArray;
    }

    /**
     * JFDynamicFlowArray数据转换为FlowDynamicFlowArray模型
     *
     * @param jfDynamicFlowArray JFDynamicFlowArray 对象实例
     */
    public static FlowDynamicFlowArray transferToFlowDynamicFlowArray(JFDynamicFlowArray jfDynamicFlowArray) {
        // In this variant getFlowDefinition returns a JFDynamicFlow, so the JFDynamicFlow helper
        // handles standard I/O.
        FlowDynamicFlowArray dynamicFlowArray = new FlowDynamicFlowArray();
        JFDynamicFlow jfDynamicFlow = jfDynamicFlowArray.getFlowDefinition();
        dynamicFlowArray.setId(jfDynamicFlow.getName());
        dynamicFlowArray.setName(jfDynamicFlow.getName());
        dynamicFlowArray.setTargetFlowName(jfDynamicFlow.getAttribute("TargetFlowDefName"));
        dynamicFlowArray.setInputVariables(jfDynamicFlow.getAttribute("VariableList"));
        FlowDynamicUpdateCondition updateCondition = null;
        String updateType = jfDynamicFlow.getAttribute("UpdateType");
        if(updateType != null) {
            if (updateType.equals("Automatic")) {
                updateCondition = FlowDynamicUpdateCondition.AUTOMATIC_UPDATE;
            }else if(updateType.equals("Default")){
                updateCondition = FlowDynamicUpdateCondition.DEFAULT_UPDATE;
            }else if(updateType.equals("Manual")){
                updateCondition = FlowDynamicUpdateCondition.MANUAL_UPDATE;
            }
        }
        dynamicFlowArray.setUpdateCondition(updateCondition);
        dynamicFlowArray.setAttribute("TargetFlowDefName", jfDynamicFlow.getAttribute("TargetFlowDefName"));
        dynamicFlowArray.setAttribute("TargetFlowDefVersion", jfDynamicFlow.getAttribute("TargetFlowDefVersion"));
        dynamicFlowArray.setFirstIndex(jfDynamicFlowArray.getFirstElement());
        dynamicFlowArray.setLastIndex(jfDynamicFlowArray.getLastElement());
        Boolean exclusive = false;
        String ex = jfDynamicFlowArray.getFlowDefinition().getAttribute("Exclusive");
        if (ex != null && ex.equals("Yes")) {
            exclusive = true;
        }
        dynamicFlowArray.setExclusive(exclusive);
        dynamicFlowArray.setDesc(jfDynamicFlow.getAttribute("Description"));
        setDynamicFlowSTDIOAttr(jfDynamicFlow,dynamicFlowArray);
        return dynamicFlowArray;
    }

    /**
     * 转JFDynamicFlow对象为FlowDynamicSubFlow模型对象实来的标准输出(jff方式)
     *
     * @param jfDynamicFlow JFFlow JFFlow对象实例
     * @param dynamicSubFlow FlowDynamicSubFlow 模型对象实例
     */
    private static void setDynamicFlowSTDIOAttrForJFFlow(JFFlow jfDynamicFlow,FlowDynamicSubFlow dynamicSubFlow) {
        // The source attribute is always mirrored. "ParentFlow" and "InsertedFlow" only set a
        // condition, while "Override" also builds a FlowOutput from the FlowStdout attributes.
        // Null or any other value sets neither a condition nor an output file. Unlike the static
        // helper, no override attribute is read; the OVERRIDE condition carries that meaning.
        String stdoutType = jfDynamicFlow.getAttribute("FlowUseStdoutFrom");
        dynamicSubFlow.setAttribute("FlowUseStdoutFrom", stdoutType);
        if ("ParentFlow".equals(stdoutType)) {
            dynamicSubFlow.setOutputFileCondition(FlowDynamicOutputFileCondition.USING_PARENT_SETTINGS);
        } else if ("InsertedFlow".equals(stdoutType)) {
            dynamicSubFlow.setOutputFileCondition(FlowDynamicOutputFileCondition.USING_INSERTED_SETTINGS);
        } else if ("Override".equals(stdoutType)) {
            dynamicSubFlow.setOutputFileCondition(FlowDynamicOutputFileCondition.OVERRIDE);
            // Flags follow the same exact-"Yes" rule as for static subflows.
            FlowOutput stdout = new FlowOutput();
            String isCreating = jfDynamicFlow.getAttribute("FlowCreateStdout");
            dynamicSubFlow.setAttribute("FlowCreateStdout", isCreating);
            stdout.setHaveOutputFile("Yes".equals(isCreating) ? FlowOutput.YES : FlowOutput.NO);
            String dir = jfDynamicFlow.getAttribute("FlowStdoutDir");
            dynamicSubFlow.setAttribute("FlowStdoutDir", dir);
            stdout.setOutputFileDir(dir);
            String fileName = jfDynamicFlow.getAttribute("FlowStdout");
            dynamicSubFlow.setAttribute("FlowStdout", fileName);
            stdout.setOutputFileName(fileName);
            String hasIndex = jfDynamicFlow.getAttribute("FlowStdoutAutoIndex");
            dynamicSubFlow.setAttribute("FlowStdoutAutoIndex", hasIndex);
            stdout.setAddIndex("Yes".equals(hasIndex));
            dynamicSubFlow.setOutputFile(stdout);
        }

        // Standard error is decided independently of standard output; e.g. stdout "ParentFlow"
        // with stderr "Override" builds only an error file.
        String stderrType = jfDynamicFlow.getAttribute("FlowUseStderrFrom");
        dynamicSubFlow.setAttribute("FlowUseStderrFrom", stderrType);
        if ("ParentFlow".equals(stderrType)) {
            dynamicSubFlow.setErrorFileCondition(FlowDynamicOutputFileCondition.USING_PARENT_SETTINGS);
        } else if ("InsertedFlow".equals(stderrType)) {
            dynamicSubFlow.setErrorFileCondition(FlowDynamicOutputFileCondition.USING_INSERTED_SETTINGS);
        } else if ("Override".equals(stderrType)) {
            dynamicSubFlow.setErrorFileCondition(FlowDynamicOutputFileCondition.OVERRIDE);
            FlowOutput stderr = new FlowOutput();
            String isCreating = jfDynamicFlow.getAttribute("FlowCreateStderr");
            dynamicSubFlow.setAttribute("FlowCreateStderr", isCreating);
            stderr.setHaveOutputFile("Yes".equals(isCreating) ? FlowOutput.YES : FlowOutput.NO);
            String dir = jfDynamicFlow.getAttribute("FlowStderrDir");
            dynamicSubFlow.setAttribute("FlowStderrDir", dir);
            stderr.setOutputFileDir(dir);
            String fileName = jfDynamicFlow.getAttribute("FlowStderr");
            dynamicSubFlow.setAttribute("FlowStderr", fileName);
            stderr.setOutputFileName(fileName);
            String hasIndex = jfDynamicFlow.getAttribute("FlowStderrAutoIndex");
            dynamicSubFlow.setAttribute("FlowStderrAutoIndex", hasIndex);
            stderr.setAddIndex("Yes".equals(hasIndex));
            dynamicSubFlow.setErrorFile(stderr);
        }
    }

    /**
     * 转JFDynamicFlow对象为FlowDynamicSubFlow模型对象实来的标准输出
     *
     * @param jfDynamicFlow JFDynamicFlow JFDynamicFlow 对象实例
     * @param dynamicSubFlow FlowDynamicSubFlow 模型对象实例
     */
    private static void setDynamicFlowSTDIOAttr(JFDynamicFlow jfDynamicFlow,FlowDynamicSubFlow dynamicSubFlow){
        // Same rules as the JFFlow helper, read from a JFDynamicFlow, so both overloads give the
        // same model for the same attributes.
        String stdoutType = jfDynamicFlow.getAttribute("FlowUseStdoutFrom");
        dynamicSubFlow.setAttribute("FlowUseStdoutFrom", stdoutType);
        if ("ParentFlow".equals(stdoutType)) {
            dynamicSubFlow.setOutputFileCondition(FlowDynamicOutputFileCondition.USING_PARENT_SETTINGS);
        } else if ("InsertedFlow".equals(stdoutType)) {
            dynamicSubFlow.setOutputFileCondition(FlowDynamicOutputFileCondition.USING_INSERTED_SETTINGS);
        } else if ("Override".equals(stdoutType)) {
            dynamicSubFlow.setOutputFileCondition(FlowDynamicOutputFileCondition.OVERRIDE);
            FlowOutput stdout = new FlowOutput();
            String isCreating = jfDynamicFlow.getAttribute("FlowCreateStdout");
            dynamicSubFlow.setAttribute("FlowCreateStdout", isCreating);
            stdout.setHaveOutputFile("Yes".equals(isCreating) ? FlowOutput.YES : FlowOutput.NO);
            String dir = jfDynamicFlow.getAttribute("FlowStdoutDir");
            dynamicSubFlow.setAttribute("FlowStdoutDir", dir);
            stdout.setOutputFileDir(dir);
            String fileName = jfDynamicFlow.getAttribute("FlowStdout");
            dynamicSubFlow.setAttribute("FlowStdout", fileName);
            stdout.setOutputFileName(fileName);
            String hasIndex = jfDynamicFlow.getAttribute("FlowStdoutAutoIndex");
            dynamicSubFlow.setAttribute("FlowStdoutAutoIndex", hasIndex);
            stdout.setAddIndex("Yes".equals(hasIndex));
            dynamicSubFlow.setOutputFile(stdout);
        }

        String stderrType = jfDynamicFlow.getAttribute("FlowUseStderrFrom");
        dynamicSubFlow.setAttribute("FlowUseStderrFrom", stderrType);
        if ("ParentFlow".equals(stderrType)) {
            dynamicSubFlow.setErrorFileCondition(FlowDynamicOutputFileCondition.USING_PARENT_SETTINGS);
        } else if ("InsertedFlow".equals(stderrType)) {
            dynamicSubFlow.setErrorFileCondition(FlowDynamicOutputFileCondition.USING_INSERTED_SETTINGS);
        } else if ("Override".equals(stderrType)) {
            dynamicSubFlow.setErrorFileCondition(FlowDynamicOutputFileCondition.OVERRIDE);
            FlowOutput stderr = new FlowOutput();
            String isCreating = jfDynamicFlow.getAttribute("FlowCreateStderr");
            dynamicSubFlow.setAttribute("FlowCreateStderr", isCreating);
            stderr.setHaveOutputFile("Yes".equals(isCreating) ? FlowOutput.YES : FlowOutput.NO);
            String dir = jfDynamicFlow.getAttribute("FlowStderrDir");
            dynamicSubFlow.setAttribute("FlowStderrDir", dir);
            stderr.setOutputFileDir(dir);
            String fileName = jfDynamicFlow.getAttribute("FlowStderr");
            dynamicSubFlow.setAttribute("FlowStderr", fileName);
            stderr.setOutputFileName(fileName);
            String hasIndex = jfDynamicFlow.getAttribute("FlowStderrAutoIndex");
            dynamicSubFlow.setAttribute("FlowStderrAutoIndex", hasIndex);
            stderr.setAddIndex("Yes".equals(hasIndex));
            dynamicSubFlow.setErrorFile(stderr);
        }
    }

    /**
     * 查找JFEvent的子Event并范围与flowId匹配的JobEvent对象
     * 
     * @param jfEvent JFEvent 依赖事件实例
     * @param flowId String 被依赖的作业ID
     * @return JFEvent JobEvent对象实例
     */
    public static JFEvent getJobEvent(JFEvent jfEvent, String flowId) {
        // Depth-first search. A job or job exception event matches when its job's Name attribute
        // equals flowId. A link event is searched child by child and the first match is returned.
        // Any other event class gives null.
        JFEvent r = null;
        if ((Object) jfEvent instanceof JFJobEvent || (Object) jfEvent instanceof JFJobExceptionEvent) {
            String jfJobName = null;
            if ((Object) jfEvent instanceof JFJobEvent) {
                JFJobEvent jfJobEvent = (JFJobEvent) (Object) jfEvent;
                jfJobName = jfJobEvent.getEventJob().getAttribute("Name");
            } else {
                JFJobExceptionEvent jfJobExceptionEvent = (JFJobExceptionEvent) (Object) jfEvent;
                jfJobName = jfJobExceptionEvent.getEventJob()
                        .getAttribute("Name");
            }
            if (jfJobName.equals(flowId)) {
                r = jfEvent;
            }
        } else if (jfEvent instanceof JFLinkEvent) {
            JFLinkEvent jfLinkEvent = (JFLinkEvent) jfEvent;
            JFEvent[] subEvents = jfLinkEvent.getEvents();
            // A link with no children returns null. Returning the first non-null result keeps the
            // earliest match in child order and stops further recursion.
            if (subEvents.length > 0) {
                for (int i = 0; i < subEvents.length; i++) {
                    r = FlowDefinitionViewUtil.getJobEvent(subEvents[i], flowId);
                    if (r != null) {
                        return r;
                    }
                }
            }
        }
        return r;
    }

    /**
     * 查找JFEvent的子Event并范围与flowId匹配的JobArrayEvent对象
     * 
     * @param jfEvent JFEvent 依赖事件实例
     * @param flowId String 被依赖的作业数组ID
     * @return JFEvent JFEvent对象实例
     */
    public static JFEvent getJobArrayEvent(JFEvent jfEvent, String flowId) {
        // Same search for job arrays, matching the Name attribute of the array's job definition.
        JFEvent r = null;
        if ((Object) jfEvent instanceof JFJobArrayEvent || (Object) jfEvent instanceof JFJobArrayExceptionEvent) {
            String jfJobArrayName = null;
            if ((Object) jfEvent instanceof JFJobArrayEvent) {
                JFJobArrayEvent jfJobArrayEvent = (JFJobArrayEvent) (Object) jfEvent;
                jfJobArrayName = jfJobArrayEvent.getEventJobArray().getJobDefinition()
                        .getAttribute("Name");
            } else {
                JFJobArrayExceptionEvent jfJobArrayExceptionEvent = (JFJobArrayExceptionEvent) (Object) jfEvent;
                jfJobArrayName = jfJobArrayExceptionEvent.getEventJobArray()
                        .getJobDefinition().getAttribute("Name");
            }
            if (jfJobArrayName.equals(flowId)) {
                r = jfEvent;
            }
        } else if (jfEvent instanceof JFLinkEvent) {
            JFLinkEvent jfLinkEvent = (JFLinkEvent) jfEvent;
            JFEvent[] subEvents = jfLinkEvent.getEvents();
            if (subEvents.length > 0) {
                for (int i = 0; i < subEvents.length; i++) {
                    // Nested links are searched recursively, and the first matching array event
                    // wins.
                    r = FlowDefinitionViewUtil.getJobArrayEvent(subEvents[i], flowId);
                    if (r != null) {
                        return r;
                    }
                }
            }
        }
        return r;
    }

    /**
     * 查找JFEvent的子Event并范围与flowId匹配的StaticFlowArrayEvent对象
     * 
     * @param jfEvent JFEvent 依赖事件实例
     * @param flowId String 被依赖的子流程ID
     * @return JFEvent JFEvent对象实例
     */
    public static JFEvent getStaticFlowArrayEvent(JFEvent jfEvent, String flowId) {
        // Static flow array search. Events that are JFDynamicFlowArrayEvent instances are skipped
        // in the first branch, so dynamic arrays are found only by getDynamicFlowArrayEvent.
        JFEvent r = null;
        if (jfEvent instanceof JFFlowArrayEvent || (Object) jfEvent instanceof JFFlowArrayExceptionEvent) {
            // A dynamic array event that reaches this test returns null without recursing.
            if (!(jfEvent instanceof JFDynamicFlowArrayEvent)) {
                String jfFlowName = null;
                if (jfEvent instanceof JFFlowArrayEvent) {
                    JFFlowArrayEvent jfFlowArrayEvent = (JFFlowArrayEvent) jfEvent;
                    jfFlowName = jfFlowArrayEvent.getEventFlowArray().getFlowDefinition()
                            .getAttribute("Name");
                } else {
                    JFFlowArrayExceptionEvent jfFlowArrayExceptionEvent = (JFFlowArrayExceptionEvent) (Object) jfEvent;
                    jfFlowName = jfFlowArrayExceptionEvent.getEventFlowArray()
                            .getFlowDefinition().getAttribute("Name");
                }
                if (jfFlowName.equals(flowId)) {
                    r = jfEvent;
                }
            }
        } else if (jfEvent instanceof JFLinkEvent) {
            JFLinkEvent jfLinkEvent = (JFLinkEvent) jfEvent;
            JFEvent[] subEvents = jfLinkEvent.getEvents();
            if (subEvents.length > 0) {
                for (int i = 0; i < subEvents.length; i++) {
                    // Recursion returns the first static array event found among the link's
                    // descendants.
                    r = FlowDefinitionViewUtil.getStaticFlowArrayEvent(subEvents[i], flowId);
                    if (r != null) {
                        return r;
                    }
                }
            }
        }
        return r;
    }
    
    /**
     * 查找JFEvent的子Event并范围与flowId匹配的TriggerEvent对象(文件事件、时间、PLUGIN)
     * 
     * @param jfEvent JFEvent 依赖事件实例
     * @param flowId String md5格式
     * @return JFEvent JFEvent对象实例
     */
    public static JFEvent getTriggerEvent(JFEvent jfEvent, String flowId) {
        // Trigger events are matched by the id FlowViewUtil.getMd5ByJFPluginEvent computes for
        // proxy, time and file events, and by flow name for flow events. Both jfEvent and flowId
        // must be non-null.
        JFEvent r = null;
        // 判断jfEvent是plugin，或者是时间、文件类型的值
        if (jfEvent.isProxy() || jfEvent instanceof JFTimeEvent || (Object) jfEvent instanceof JFFileEvent) {
            // The computed id is compared with flowId, so the caller must pass an id produced by
            // the same function.
            String jfEventId = FlowViewUtil.getMd5ByJFPluginEvent(jfEvent);
            if (flowId.equals(jfEventId)) {
                r = jfEvent;
            }
        } else if (jfEvent instanceof JFFlowEvent) {
            JFFlowEvent jfFlowEvent = (JFFlowEvent)jfEvent;
            // Text up to and including the first colon is dropped; e.g. "flow:job" gives "job".
            // With no colon, indexOf returns -1 and substring(0) keeps the whole name.
            String jfFlowName = jfFlowEvent.getFlowName();
            // flow:job -> job
            int pos = jfFlowName.indexOf(":");    
            jfFlowName = jfFlowName.substring(pos+1);
            if (jfFlowName.equals(flowId)) {
                r = jfEvent;
            }
        } else if (jfEvent instanceof JFLinkEvent) {
            JFLinkEvent jfLinkEvent = (JFLinkEvent) jfEvent;
            JFEvent[] subEvents = jfLinkEvent.getEvents();
            if (subEvents.length > 0) {
                for (int i = 0; i < subEvents.length; i++) {
                    // Children of a link are searched in order, and the first trigger match is
                    // returned.
                    r = FlowDefinitionViewUtil.getTriggerEvent(subEvents[i], flowId);
                    if (r != null) {
                        return r;
                    }
                }
            }
        }
        return r;
    }

    /**
     * 查找JFEvent的子Event并范围与flowId匹配的DynamicFlowArrayEvent对象
     * 
     * @param jfEvent JFEvent 依赖事件实例
     * @param flowId String 被依赖的动态子流程数组ID
     * @return JFEvent JFEvent对象实例
     */
    public static JFEvent getDynamicFlowArrayEvent(JFEvent jfEvent, String flowId) {
        // Dynamic flow array events match by the Name attribute of the array's flow definition.
        // Dynamic flow exception events match by the Name attribute of the event flow. Links are
        // searched recursively as in the other finders.
        JFEvent r = null;
        if (jfEvent instanceof JFDynamicFlowArrayEvent || jfEvent instanceof JFDynamicFlowExceptionEvent) {
            String jfFlowName = null;
            if (jfEvent instanceof JFDynamicFlowArrayEvent) {
                JFDynamicFlowArrayEvent jfDynamicFlowArrayEvent = (JFDynamicFlowArrayEvent) jfEvent;
                jfFlowName = jfDynamicFlowArrayEvent.getEventDynamicFlowArray().getFlowDefinition()
                        .getAttribute("Name");
            } else {
                JFDynamicFlowExceptionEvent jfDynamicFlowArrayExceptionEvent = (JFDynamicFlowExceptionEvent) jfEvent;
                // The exception branch reads the dynamic flow itself rather than an array
                // definition.
                jfFlowName = jfDynamicFlowArrayExceptionEvent.getEventDynamicFlow()
                        .getAttribute("Name");
            }
            if (jfFlowName.equals(flowId)) {
                r = jfEvent;
            }
        } else if (jfEvent instanceof JFLinkEvent) {
            JFLinkEvent jfLinkEvent = (JFLinkEvent) jfEvent;
            JFEvent[] subEvents = jfLinkEvent.getEvents();
            if (subEvents.length > 0) {
                for (int i = 0; i < subEvents.length; i++) {
                    r = FlowDefinitionViewUtil.getDynamicFlowArrayEvent(subEvents[i], flowId);
                    if (r != null) {
                        return r;
                    }
                }
            }
        }
        return r;
    }

    /**
     * 查找JFEvent的子Event并范围与flowId匹配的VariableEvent对象
     * 
     * @param jfEvent JFEvent 依赖事件实例
     * @param flowId String 被依赖的变化事件ID
     * @return JFEvent JFEvent对象实例
     */
    public static JFVariableEvent getVariableEvent(JFEvent jfEvent, String flowId) {
        // Returns the narrower JFVariableEvent type. A variable event matches when its job's Name
        // attribute equals flowId.
        JFVariableEvent r = null;
        if (jfEvent instanceof JFVariableEvent) {
            JFVariableEvent jfVaraibleEvent = (JFVariableEvent) jfEvent;
            String jfFileName = jfVaraibleEvent.getEventJob().getAttribute("Name");
            if (jfFileName.equals(flowId)) {
                r = jfVaraibleEvent;
            }
        } else if (jfEvent instanceof JFLinkEvent) {
            JFLinkEvent jfLinkEvent = (JFLinkEvent) jfEvent;
            JFEvent[] subEvents = jfLinkEvent.getEvents();
            if (subEvents.length > 0) {
                for (int i = 0; i < subEvents.length; i++) {
                    // Nested links are searched recursively; the first variable event found is
                    // returned.
                    r = FlowDefinitionViewUtil.getVariableEvent(subEvents[i], flowId);
                    if (r != null) {
                        return r;
                    }
                }
            }
        }
        return r;
    }

    /**
     * JFEvent转换为FlowJobDependency对象
     * 
     * @param jfEvent JFEvent 依赖事件实例
     * @return FlowJobDependency 作业依赖描述信息
     */
    public static FlowJobDependency transferToFlowJobDependency(JFEvent jfEvent) {
        // Returns null for events that are neither job events nor job exception events.
        FlowJobDependency jobDependency = null;
        if ((Object) jfEvent instanceof JFJobEvent) {
            jobDependency = new FlowJobDependency();
            JFJobEvent jfJobEvent = (JFJobEvent) (Object) jfEvent;
            // The id is the job's Name attribute and the display name is the event's job name.
            jobDependency.setId(jfJobEvent.getEventJob().getAttribute("Name"));
            jobDependency.setName(jfJobEvent.getJobName());
            FlowJobDependencyType conditionType = null;
            int eventType = jfJobEvent.getEventType();
            // Event types map as 4 SUBMITTED, 2 STARTS, 5 FAIL, 0 COMPLETE_SUCCESS, 1
            // ENDS_ANY_EXIT_CODE and 3 ENDS_EXIT_CODE. Any other number leaves the type null.
            switch (eventType) {
                case 4:
                    conditionType = FlowJobDependencyType.SUBMITTED;
                    break;
                case 2:
                    conditionType = FlowJobDependencyType.STARTS;
                    break;
                case 5:
                    conditionType = FlowJobDependencyType.FAIL;
                    break;
                case 0:
                    conditionType = FlowJobDependencyType.COMPLETE_SUCCESS;
                    break;
                case 1:
                    conditionType = FlowJobDependencyType.ENDS_ANY_EXIT_CODE;
                    break;
                case 3:
                    conditionType = FlowJobDependencyType.ENDS_EXIT_CODE;
                    // For exit-code dependencies, EQUAL and NOT_EQUAL keep a list rendered as
                    // space-separated codes, e.g. 1 and 2 give "1 2". Other operators store the
                    // single comparison value as a string.
                    FlowComparison comparison = transferToFlowComparison(jfJobEvent.getComparisonOp());
                    if (comparison == FlowComparison.EQUAL || comparison == FlowComparison.NOT_EQUAL) {
                        jobDependency.setValue(Arrays.toString(jfJobEvent.getComparisonValues()).replaceAll("\\[|]|,", ""));
                    } else {
                        jobDependency.setValue(String.valueOf(jfJobEvent.getComparisonValue()));
                    }
                    jobDependency.setComparision(comparison);
                    break;
            }
            jobDependency.setType(conditionType);
            jobDependency.setDesc(jfJobEvent.getAttribute("Description"));
        } else if ((Object) jfEvent instanceof JFJobExceptionEvent) {
            jobDependency = new FlowJobDependency();
            JFJobExceptionEvent jfJobExceptionEvent = (JFJobExceptionEvent) (Object) jfEvent;
            jobDependency.setId(jfJobExceptionEvent.getEventJob().getAttribute("Name"));
            // Here the name comes from the event job's getName rather than from the event.
            jobDependency.setName(jfJobExceptionEvent.getEventJob().getName());
            int eventType = jfJobExceptionEvent.getEventType();
            FlowJobDependencyType conditionType = null;
            // Exception types map as 0 MISSES_SCHEDULED_TIME, 1 FAILS_START, 2 CANNOT_RUN, 3
            // RUNS_MORE_THAN and 4 RUNS_LESS_THAN; only 3 and 4 carry a value.
            switch (eventType) {
                case 0 :
                    conditionType = FlowJobDependencyType.MISSES_SCHEDULED_TIME;
                    break;
                case 1 :
                    conditionType =  FlowJobDependencyType.FAILS_START;
                    break;
                case 2 :
                    conditionType = FlowJobDependencyType.CANNOT_RUN;
                    break;
                case 3 :
                    conditionType = FlowJobDependencyType.RUNS_MORE_THAN;
                    jobDependency.setValue(String.valueOf(jfJobExceptionEvent.getValue()));
                    break; 
                case 4 :
                    conditionType = FlowJobDependencyType.RUNS_LESS_THAN;
                    jobDependency.setValue(String.valueOf(jfJobExceptionEvent.getValue()));
                    break; 
            }
            jobDependency.setType(conditionType);
            jobDependency.setDesc(jfJobExceptionEvent.getAttribute("Description"));
        }
        return jobDependency;
    }

    /**
     * JFEvent转换为FlowJobArrayDependency对象
     * 
     * @param jfEvent JFEvent 依赖事件实例
     * @return FlowJobArrayDependency 作业依赖描述信息
     */
    public static FlowJobArrayDependency transferToFlowJobArrayDependency(JFEvent jfEvent) {
        // Job array dependencies are keyed by the Name attribute of the array's job definition;
        // other event classes give null.
        FlowJobArrayDependency jobArrayDependency = null;
        if ((Object) jfEvent instanceof JFJobArrayEvent) {
            jobArrayDependency = new FlowJobArrayDependency();
            JFJobArrayEvent jfJobArrayEvent = (JFJobArrayEvent) (Object) jfEvent;
            jobArrayDependency.setId(
                jfJobArrayEvent.getEventJobArray().getJobDefinition().getAttribute("Name"));
            jobArrayDependency.setName(jfJobArrayEvent.getJobArrayName());
            FlowJobArrayDependencyType conditionType = null;
            int eventType = jfJobArrayEvent.getEventType();
            // Count types 13, 12, 10 and 11 and exit-code types 2 and 21 carry a comparison and
            // value. Types 3, 4, 0, 1, 23, 20 and 22 set only the type, and unlisted numbers leave
            // it null. Values are passed as returned, not turned into strings as for single jobs.
            switch (eventType) {
                case 3:
                    conditionType = FlowJobArrayDependencyType.SUBMITTED;
                    break;
                case 13:
                    conditionType = FlowJobArrayDependencyType.NUMBER_STARTED_JOBS;
                    jobArrayDependency.setComparision(transferToFlowComparison(jfJobArrayEvent.getComparisonOp()));
                    jobArrayDependency.setValue(jfJobArrayEvent.getComparisonValue());
                    break;
                case 12:
                    conditionType = FlowJobArrayDependencyType.NUMBER_FINISH_JOBS_ANY_EXIT_CODE;
                    jobArrayDependency.setComparision(transferToFlowComparison(jfJobArrayEvent.getComparisonOp()));
                    jobArrayDependency.setValue(jfJobArrayEvent.getComparisonValue());
                    break;
                case 10:
                    conditionType = FlowJobArrayDependencyType.NUMBER_SUCCESS_JOBS;
                    jobArrayDependency.setComparision(transferToFlowComparison(jfJobArrayEvent.getComparisonOp()));
                    jobArrayDependency.setValue(jfJobArrayEvent.getComparisonValue());
                    break;
                case 11:
                    conditionType = FlowJobArrayDependencyType.NUMBER_UNSUCCESS_JOBS;
                    jobArrayDependency.setComparision(transferToFlowComparison(jfJobArrayEvent.getComparisonOp()));
                    jobArrayDependency.setValue(jfJobArrayEvent.getComparisonValue());
                    break;
                case 4:
                    conditionType = FlowJobArrayDependencyType.FAIL;
                    break;
                case 0:
                    conditionType = FlowJobArrayDependencyType.ALL_JOBS_COMPLETE_SUCCESS;
                    break;
                case 1:
                    conditionType = FlowJobArrayDependencyType.ALL_JOBS_ENDS_ANY_EXIT_CODE;
                    break;
                case 2:
                    conditionType = FlowJobArrayDependencyType.ALL_JOBS_ENDS_EXIT_CODE;
                    jobArrayDependency.setComparision(transferToFlowComparison(jfJobArrayEvent.getComparisonOp()));
                    jobArrayDependency.setValue(jfJobArrayEvent.getComparisonValue());
                    break;
                case 23:
                    conditionType = FlowJobArrayDependencyType.ELEMENT_STARTED_JOBS;
                    break;
                case 21:
                    conditionType = FlowJobArrayDependencyType.ELEMENT_FINISH_JOBS_ANY_EXIT_CODE;
                    jobArrayDependency.setComparision(transferToFlowComparison(jfJobArrayEvent.getComparisonOp()));
                    jobArrayDependency.setValue(jfJobArrayEvent.getComparisonValue());
                    break;
                case 20:
                    conditionType = FlowJobArrayDependencyType.ELEMENT_SUCCESS_JOBS;
                    break;
                case 22:
                    conditionType = FlowJobArrayDependencyType.ELEMENT_UNSUCCESS_JOBS;
                    break;
            }
            jobArrayDependency.setType(conditionType);
            jobArrayDependency.setDesc(jfJobArrayEvent.getAttribute("Description"));
        } else if ((Object) jfEvent instanceof JFJobArrayExceptionEvent) {
            jobArrayDependency = new FlowJobArrayDependency();
            JFJobArrayExceptionEvent jfJobArrayExceptionEvent = (JFJobArrayExceptionEvent) (Object) jfEvent;
            jobArrayDependency.setId(
                jfJobArrayExceptionEvent.getEventJobArray().getJobDefinition().getAttribute("Name"));
            // The name comes from the array object's getName, while the id still comes from its
            // job definition.
            jobArrayDependency.setName(jfJobArrayExceptionEvent.getEventJobArray().getName());
            int eventType = jfJobArrayExceptionEvent.getEventType();
            FlowJobArrayDependencyType conditionType = null;
            // Same exception mapping as for single jobs, types 0 to 4, with values only for 3 and
            // 4.
            switch (eventType) {
                case 0 :
                    conditionType = FlowJobArrayDependencyType.MISSES_SCHEDULED_TIME;
                    break;
                case 1 :
                    conditionType =  FlowJobArrayDependencyType.FAILS_START;
                    break;
                case 2 :
                    conditionType = FlowJobArrayDependencyType.CANNOT_RUN;
                    break;
                case 3 :
                    conditionType = FlowJobArrayDependencyType.RUNS_MORE_THAN;
                    jobArrayDependency.setValue(jfJobArrayExceptionEvent.getValue());
                    break; 
                case 4 :
                    conditionType = FlowJobArrayDependencyType.RUNS_LESS_THAN;
                    jobArrayDependency.setValue(jfJobArrayExceptionEvent.getValue());
                    break; 
            }
            jobArrayDependency.setType(conditionType);
            jobArrayDependency.setDesc(jfJobArrayExceptionEvent.getAttribute("Description"));
        } 
        return jobArrayDependency;
    }

    /**
     * JFEvent转换为StaticSubFlowDependency对象
     * 
     * @param jfEvent JFEvent 依赖事件实例
     * @return FlowSubFlowDependency 子流程依赖描述信息
     */
    public static FlowSubFlowDependency transferToStaticSubFlowDependency(JFEvent jfEvent) {
        // The id is the absolute full flow name for flow events but the event flow's Name
        // attribute for exception events, so ids from the two branches take different forms.
        FlowSubFlowDependency staticSubFlowDependency = null;
        if (jfEvent instanceof JFFlowEvent) {
            staticSubFlowDependency = new FlowSubFlowDependency();
            JFFlowEvent jfFlowEvent = (JFFlowEvent)jfEvent;
            staticSubFlowDependency.setId(jfFlowEvent.getAbsoluteFullFlowName());
            staticSubFlowDependency.setName(jfFlowEvent.getFlowName());
            FlowSubFlowDependencyType conditionType = null;
            FlowComparison comparison = null;
            // Defaults are a null comparison and a value of 0, kept for types that take no
            // comparison.
            Integer value = 0;
            int eventType = jfFlowEvent.getEventType();
            switch (eventType) {
                // Types 3 and 0 each have two meanings. With no comparison operator they are plain
                // FAIL or FLOW_COMPLETE_SUCCESS; with one they become exit-code variants that
                // carry comparison and value. E.g. type 0 with an operator gives
                // FLOW_COMPLETE_SUCCESS_EXIT_CODE.
                case 3:
                    if(jfFlowEvent.getComparisonOp() == null) {
                        conditionType = FlowSubFlowDependencyType.FAIL;
                    } else {
                        conditionType = FlowSubFlowDependencyType.FLOW_FAILS_EXIT_CODE;
                        comparison = transferToFlowComparison(jfFlowEvent.getComparisonOp());
                        value = jfFlowEvent.getComparisonValue();
                    }
                    break;
                case 0:
                    if(jfFlowEvent.getComparisonOp() == null) {
                        conditionType = FlowSubFlowDependencyType.FLOW_COMPLETE_SUCCESS;
                    } else {
                        conditionType = FlowSubFlowDependencyType.FLOW_COMPLETE_SUCCESS_EXIT_CODE;
                        comparison = transferToFlowComparison(jfFlowEvent.getComparisonOp());
                        value = jfFlowEvent.getComparisonValue();
                    }
                    break;
                // Type 2 always reads a comparison, type 1 takes none, and types 10 to 13 are
                // job-count conditions with comparison and value.
                case 2:
                    conditionType = FlowSubFlowDependencyType.FLOW_ENDS_EXIT_CODE;
                    comparison = transferToFlowComparison(jfFlowEvent.getComparisonOp());
                    value = jfFlowEvent.getComparisonValue();
                    break;
                case 1:
                    conditionType = FlowSubFlowDependencyType.FLOW_ENDS_ANY_EXIT_CODE;
                    break;
                case 11:
                    conditionType = FlowSubFlowDependencyType.NUMBER_UNSUCCESS_JOBS;
                    comparison = transferToFlowComparison(jfFlowEvent.getComparisonOp());
                    value = jfFlowEvent.getComparisonValue();
                    break;
                case 10:
                    conditionType = FlowSubFlowDependencyType.NUMBER_SUCCESS_JOBS;
                    comparison = transferToFlowComparison(jfFlowEvent.getComparisonOp());
                    value = jfFlowEvent.getComparisonValue();
                    break;
                case 12:
                    conditionType = FlowSubFlowDependencyType.NUMBER_FINISH_JOBS_ANY_EXIT_CODE;
                    comparison = transferToFlowComparison(jfFlowEvent.getComparisonOp());
                    value = jfFlowEvent.getComparisonValue();
                    break;
                case 13:
                    conditionType = FlowSubFlowDependencyType.NUMBER_STARTED_JOBS;
                    comparison = transferToFlowComparison(jfFlowEvent.getComparisonOp());
                    value = jfFlowEvent.getComparisonValue();
                    break;
            }
            // Fields are set after the switch, so an unlisted type yields a null type, a null
            // comparison and value 0.
            staticSubFlowDependency.setType(conditionType);
            staticSubFlowDependency.setComparision(comparison);
            staticSubFlowDependency.setValue(value);
            staticSubFlowDependency.setDesc(jfFlowEvent.getAttribute("Description"));
        } else if (jfEvent instanceof JFFlowExceptionEvent) {
            staticSubFlowDependency = new FlowSubFlowDependency();
            JFFlowExceptionEvent jfFlowExceptionEvent = (JFFlowExceptionEvent) jfEvent;
            staticSubFlowDependency.setId(jfFlowExceptionEvent.getEventFlow().getAttribute("Name"));
            staticSubFlowDependency.setName(jfFlowExceptionEvent.getFlowName());
            int eventType = jfFlowExceptionEvent.getEventType();
            Integer value = 0;
            FlowSubFlowDependencyType conditionType = null;
            // Flow exception types 0, 3 and 4 are mapped. Other types, such as 1 and 2, leave the
            // type null and the value 0.
            switch (eventType) {
                case 0 :
                    conditionType = FlowSubFlowDependencyType.MISSES_SCHEDULED_TIME;
                    break;
                case 3 :
                    conditionType = FlowSubFlowDependencyType.RUNS_MORE_THAN;
                    value = jfFlowExceptionEvent.getValue();
                    break; 
                case 4 :
                    conditionType = FlowSubFlowDependencyType.RUNS_LESS_THAN;
                    value = jfFlowExceptionEvent.getValue();
                    break; 
            }
            staticSubFlowDependency.setType(conditionType);
            staticSubFlowDependency.setValue(value);
            staticSubFlowDependency.setDesc(jfFlowExceptionEvent.getAttribute("Description"));
        }
        return staticSubFlowDependency;
    }

    /**
     * JFEvent转换为DynamicSubFlowDependency对象
     * 
     * @param jfEvent JFEvent 依赖事件实例
     * @return FlowSubFlowDependency 子流程依赖描述信息
     */
    public static FlowSubFlowDependency transferToDynamicSubFlowDependency(JFEvent jfEvent) {
        // Dynamic subflow variant with the same event-type mapping as
        // transferToStaticSubFlowDependency, applied to JFDynamicFlowEvent and
        // JFDynamicFlowExceptionEvent.
        FlowSubFlowDependency dynamicSubFlowDependency = null;
        if (jfEvent instanceof JFDynamicFlowEvent) {
            dynamicSubFlowDependency = new FlowSubFlowDependency();
            JFDynamicFlowEvent jfFlowEvent = (JFDynamicFlowEvent)jfEvent;
            dynamicSubFlowDependency.setId(jfFlowEvent.getAbsoluteFullFlowName());
            dynamicSubFlowDependency.setName(jfFlowEvent.getFlowName());
            FlowSubFlowDependencyType conditionType = null;
            FlowComparison comparison = null;
            Integer value = 0;
            int eventType = jfFlowEvent.getEventType();
            switch (eventType) {
                case 3:
                    if(jfFlowEvent.getComparisonOp() == null) {
                        conditionType = FlowSubFlowDependencyType.FAIL;
                    } else {
                        conditionType = FlowSubFlowDependencyType.FLOW_FAILS_EXIT_CODE;
                        comparison = transferToFlowComparison(jfFlowEvent.getComparisonOp());
                        value = jfFlowEvent.getComparisonValue();
                    }
                    break;
                case 0:
                    if(jfFlowEvent.getComparisonOp() == null) {
                        conditionType = FlowSubFlowDependencyType.FLOW_COMPLETE_SUCCESS;
                    } else {
                        conditionType = FlowSubFlowDependencyType.FLOW_COMPLETE_SUCCESS_EXIT_CODE;
                        comparison = transferToFlowComparison(jfFlowEvent.getComparisonOp());
                        value = jfFlowEvent.getComparisonValue();
                    }
                    break;
                case 2:
                    conditionType = FlowSubFlowDependencyType.FLOW_ENDS_EXIT_CODE;
                    comparison = transferToFlowComparison(jfFlowEvent.getComparisonOp());
                    value = jfFlowEvent.getComparisonValue();
                    break;
                case 1:
                    conditionType = FlowSubFlowDependencyType.FLOW_ENDS_ANY_EXIT_CODE;
                    break;
                case 11:
                    conditionType = FlowSubFlowDependencyType.NUMBER_UNSUCCESS_JOBS;
                    comparison = transferToFlowComparison(jfFlowEvent.getComparisonOp());
                    value = jfFlowEvent.getComparisonValue();
                    break;
                case 10:
                    conditionType = FlowSubFlowDependencyType.NUMBER_SUCCESS_JOBS;
                    comparison = transferToFlowComparison(jfFlowEvent.getComparisonOp());
                    value = jfFlowEvent.getComparisonValue();
                    break;
                case 12:
                    conditionType = FlowSubFlowDependencyType.NUMBER_FINISH_JOBS_ANY_EXIT_CODE;
                    comparison = transferToFlowComparison(jfFlowEvent.getComparisonOp());
                    value = jfFlowEvent.getComparisonValue();
                    break;
                case 13:
                    conditionType = FlowSubFlowDependencyType.NUMBER_STARTED_JOBS;
                    comparison = transferToFlowComparison(jfFlowEvent.getComparisonOp());
                    value = jfFlowEvent.getComparisonValue();
                    break;
            }
            dynamicSubFlowDependency.setType(conditionType);
            dynamicSubFlowDependency.setComparision(comparison);
            dynamicSubFlowDependency.setValue(value);
            dynamicSubFlowDependency.setDesc(jfFlowEvent.getAttribute("Description"));
        } else if (jfEvent instanceof JFDynamicFlowExceptionEvent) {
            dynamicSubFlowDependency = new FlowSubFlowDependency();
            JFDynamicFlowExceptionEvent jfFlowExceptionEvent = (JFDynamicFlowExceptionEvent) jfEvent;
            dynamicSubFlowDependency.setId(jfFlowExceptionEvent.getEventFlow().getAttribute("Name"));
            dynamicSubFlowDependency.setName(jfFlowExceptionEvent.getFlowName());
            int eventType = jfFlowExceptionEvent.getEventType();
            Integer value = 0;
            FlowSubFlowDependencyType conditionType = null;
            switch (eventType) {
                case 0 :
                    conditionType = FlowSubFlowDependencyType.MISSES_SCHEDULED_TIME;
                    break;
                case 3 :
                    conditionType = FlowSubFlowDependencyType.RUNS_MORE_THAN;
                    value = jfFlowExceptionEvent.getValue();
                    break; 
                case 4 :
                    conditionType = FlowSubFlowDependencyType.RUNS_LESS_THAN;
                    value = jfFlowExceptionEvent.getValue();
                    break; 
            }
            dynamicSubFlowDependency.setType(conditionType);
            dynamicSubFlowDependency.setValue(value);
            dynamicSubFlowDependency.setDesc(jfFlowExceptionEvent.getAttribute("Description"));
        } 
        return dynamicSubFlowDependency;
    }

    /**
     * JFEvent转换为StaticFlowArrayDependency对象
     * 
     * @param jfEvent JFEvent 依赖事件实例
     * @return FlowArrayDependency 子流程数组依赖描述信息
     */
    public static FlowArrayDependency transferToStaticFlowArrayDependency(JFEvent jfEvent) {
        // Static flow arrays map 3 FAIL, 0 ALL_FLOWS_COMPLETE_SUCCESS and 1
        // ALL_FLOWS_ENDS_ANY_EXIT_CODE, plus type 2 to a counted exit-code condition. Only type 2
        // fills comparison and value; the others keep null and 0. Other event classes give null.
        FlowArrayDependency staticFlowArrayDependency = null;
        if (jfEvent instanceof JFFlowArrayEvent) {
            staticFlowArrayDependency = new FlowArrayDependency();
            JFFlowArrayEvent jfFlowArrayEvent = (JFFlowArrayEvent)jfEvent;
            staticFlowArrayDependency.setId(
                jfFlowArrayEvent.getEventFlowArray().getFlowDefinition()
                    .getAttribute("Name"));
            staticFlowArrayDependency.setName(jfFlowArrayEvent.getFlowArrayName());
            FlowArrayDependencyType conditionType = null;
            FlowComparison comparison = null;
            Integer value = 0;
            int eventType = jfFlowArrayEvent.getEventType();
            switch (eventType) {
                case 3:
                    conditionType = FlowArrayDependencyType.FAIL;
                    break;
                case 0:
                    conditionType = FlowArrayDependencyType.ALL_FLOWS_COMPLETE_SUCCESS;
                    break;
                case 1:
                    conditionType = FlowArrayDependencyType.ALL_FLOWS_ENDS_ANY_EXIT_CODE;
                    break;
                case 2:
                    conditionType = FlowArrayDependencyType.NUMBER_ALL_FLOWS_COMPLETE_EXIT_CODE;
                    comparison = transferToFlowComparison(jfFlowArrayEvent.getComparisonOp());
                    value = jfFlowArrayEvent.getComparisonValue();
                    break;
            }
            staticFlowArrayDependency.setType(conditionType);
            staticFlowArrayDependency.setComparision(comparison);
            staticFlowArrayDependency.setValue(value);
            staticFlowArrayDependency.setDesc(jfFlowArrayEvent.getAttribute("Description"));
        } 
        return staticFlowArrayDependency;
    }

    /**
     * JFEvent转换为DynamicFlowArrayDependency对象
     * 
     * @param jfEvent JFEvent 依赖事件实例
     * @return FlowArrayDependency 子流程数组依赖描述信息
     */
    public static FlowArrayDependency transferToDynamicFlowArrayDependency(JFEvent jfEvent) {
        // Dynamic array variant with the same four mappings, keyed by the Name attribute of the
        // dynamic array's flow definition.
        FlowArrayDependency dynamicFlowArrayDependency = null;
        if (jfEvent instanceof JFDynamicFlowArrayEvent) {
            dynamicFlowArrayDependency = new FlowArrayDependency();
            JFDynamicFlowArrayEvent jfDynamicFlowArrayEvent = (JFDynamicFlowArrayEvent)jfEvent;
            dynamicFlowArrayDependency.setId(
                jfDynamicFlowArrayEvent.getEventDynamicFlowArray().getFlowDefinition()
                    .getAttribute("Name"));
            dynamicFlowArrayDependency.setName(jfDynamicFlowArrayEvent.getFlowArrayName());
            FlowArrayDependencyType conditionType = null;
            FlowComparison comparison = null;
            Integer value = 0;
            int eventType = jfDynamicFlowArrayEvent.getEventType();
            switch (eventType) {
                case 3:
                    conditionType = FlowArrayDependencyType.FAIL;
                    break;
                case 0:
                    conditionType = FlowArrayDependencyType.ALL_FLOWS_COMPLETE_SUCCESS;
                    break;
                case 1:
                    conditionType = FlowArrayDependencyType.ALL_FLOWS_ENDS_ANY_EXIT_CODE;
                    break;
                case 2:
                    conditionType = FlowArrayDependencyType.NUMBER_ALL_FLOWS_COMPLETE_EXIT_CODE;
                    comparison = transferToFlowComparison(jfDynamicFlowArrayEvent.getComparisonOp());
                    value = jfDynamicFlowArrayEvent.getComparisonValue();
                    break;
            }
            dynamicFlowArrayDependency.setType(conditionType);
            dynamicFlowArrayDependency.setComparision(comparison);
            dynamicFlowArrayDependency.setValue(value);
            dynamicFlowArrayDependency.setDesc(jfDynamicFlowArrayEvent.getAttribute("Description"));
        } 
        return dynamicFlowArrayDependency;
    }

    /**
     * 转换JFEvent为FlowVariableEventDependency模型对象实例
     *
     * @param jfEvent JFEvent 依赖事件实例
     * @return FlowVariableEventDependency 变量依赖模型对象实例
     */
    public static FlowVariableEventDependency transferToFlowVariableDependency(JFEvent jfEvent) {
        // The id comes from the event job's Name attribute and the name from the event's own Name
        // attribute.
        FlowVariableEventDependency variableDependency = null;
        if (jfEvent instanceof JFVariableEvent) {
            variableDependency = new FlowVariableEventDependency();
            JFVariableEvent jfVariableEvent = (JFVariableEvent)jfEvent;
            variableDependency.setId(jfVariableEvent.getEventJob().getAttribute("Name"));
            variableDependency.setName(jfVariableEvent.getAttribute("Name"));
            // ELSE is the default: a null expression or the word "else" in any case, e.g. "ELSE",
            // keeps it. Any other expression, such as "x>1", becomes VARIABLE_EXPRESSION_TRUE and
            // is stored on the model.
            FlowVariableEventDependencyType conditionType = FlowVariableEventDependencyType.ELSE;
            String expression = jfVariableEvent.getExpression();
            if (expression != null && !expression.equalsIgnoreCase("else")) {
                conditionType = FlowVariableEventDependencyType.VARIABLE_EXPRESSION_TRUE;
                variableDependency.setExpression(expression);
            }
            variableDependency.setType(conditionType);
            variableDependency.setDesc(jfVariableEvent.getEventDescription());
        } 
        return variableDependency;
    }

    /**
     * JFJobArray数据转换为FlowJobArray模型
     * 
     * @param jfJobArray JFJobArray 对象实例
     * @return FlowJobArray
     */
    public static FlowJobArray transferToFlowJobArray(JFJobArray jfJobArray) {
        // Reads the array's job definition. Fields largely follow setFlowJob, but the notification
        // rule differs and no exception handlers are attached here.
        FlowJobArray flowJobArray = new FlowJobArray();
        JFJob jfJob = jfJobArray.getJobDefinition();
        flowJobArray.setId(jfJob.getName());
        flowJobArray.setName(jfJob.getName());
        flowJobArray.setDesc(jfJob.getAttribute("Description"));
        flowJobArray.setCommand(jfJob.getAttribute("JobCmdLine"));
        flowJobArray.setLoginShell(jfJob.getAttribute("LoginShell"));
        flowJobArray.setPartProject(jfJob.getAttribute("ProjectName"));
        flowJobArray.setWorkingDir(jfJob.getAttribute("WorkingDirectory"));
        flowJobArray.setEnvVariables(jfJob.getAttribute("JobEnvVars"));

        // Input, output and error file names come straight from Stdin, Stdout and Stderr.
        flowJobArray.setInputFile(jfJob.getAttribute("Stdin"));
        flowJobArray.getOutputFiles().setOutputFileName(
            jfJob.getAttribute("Stdout"));
        flowJobArray.getErrorFiles().setOutputFileName(
            jfJob.getAttribute("Stderr"));

        // 设置Job标准输出相关的属性
        FlowOutput outputFiles = flowJobArray.getOutputFiles();
        // Same stdout flag and raw-attribute mirroring as in setFlowJob.
        String stdOutOverrideAttr = jfJob.getAttribute("StdoutOverride");
        if ("Yes".equals(stdOutOverrideAttr)) {
            outputFiles.setOverridden(true);
        }
        flowJobArray.setAttribute("StdoutOverride", stdOutOverrideAttr);
        String stdOutCreateAttr = jfJob.getAttribute("CreateStdout");
        if ("Yes".equals(stdOutCreateAttr)) {
            outputFiles.setHaveOutputFile(FlowOutput.YES);
        }
        flowJobArray.setAttribute("CreateStdout", stdOutCreateAttr);
        outputFiles.setOutputFileName(jfJob.getAttribute("Stdout"));

        // 设置JOB标准错误相关的属性
        FlowOutput errorFiles = flowJobArray.getErrorFiles();
        // Same stderr flag and raw-attribute mirroring as in setFlowJob.
        String stdErrOverrideAttr = jfJob.getAttribute("StderrOverride");
        if ("Yes".equals(stdErrOverrideAttr)) {
            errorFiles.setOverridden(true);
        }
        flowJobArray.setAttribute("StderrOverride", stdErrOverrideAttr);
        String stdErrCreateAttr = jfJob.getAttribute("CreateStderr");
        if ("Yes".equals(stdErrCreateAttr)) {
            errorFiles.setHaveOutputFile(FlowOutput.YES);
        }
        flowJobArray.setAttribute("CreateStderr", stdErrCreateAttr);
        errorFiles.setOutputFileName(jfJob.getAttribute("Stderr"));

        // A Boolean attribute that is true only for "Yes", kept apart from the Submit model.
        flowJobArray.setAttribute("isOnHold",
            "Yes".equals(jfJob.getAttribute("OnHold")));

        // Section converters are reused from single jobs. Pre-submit uses the one-argument
        // overload, so there is no flow-based fallback.
        flowJobArray.setSubmit(transferToFlowSumit(jfJob));
        flowJobArray.setProcessing(transferToFlowProcessing(jfJob));
        flowJobArray.setResource(transferToFlowResource(jfJob));
        flowJobArray.setLimit(transferToFlowLimit(jfJob));
        flowJobArray.setFileTransfer(transferToFlowFileTransfer(jfJob));

        flowJobArray.setPreSubmit(transferToFlowPreSubmit(jfJob));
        if ("submissionForm".equals(jfJob
                .getExecutionType())) {
            flowJobArray.setAttribute("submissionForm", "true");
        }
        // A notification is created only when either mail attribute exists. It defaults to END;
        // start "YES" (any case) upgrades it to START, or to START_END when finish is also "YES".
        // E.g. start null with finish "Yes" gives END, where setFlowJob sets no condition. The
        // checked flag is not set here.
        String mailStart = jfJob.getAttribute("MailWhenStart");
        String mailFinish = jfJob.getAttribute("MailWhenFinish");
        if (mailStart != null || mailFinish != null) {
            FlowNotification notification = new FlowNotification();
            notification.setStateMailCondition(FlowStateMailCondition.END);
            if (mailStart != null && mailStart.equalsIgnoreCase("YES")) {
                if (mailFinish != null && mailFinish.equalsIgnoreCase("YES")) {
                    notification.setStateMailCondition(FlowStateMailCondition.START_END);
                } else {
                    notification.setStateMailCondition(FlowStateMailCondition.START);
                }
            }
            notification.setEmailAddress(jfJob.getAttribute("MailDestination"));
            flowJobArray.setNotification(notification);
        }
        flowJobArray.setRunAsUser(jfJob.getAttribute("UserName"));
        // The array index expression comes from the array object, not from its job definition.
        flowJobArray.setIndexExpression(jfJobArray.getArrayIndex());
        flowJobArray.setDesc(jfJob.getAttribute("Description"));
        // 设置句柄和动作
        List<FlowHandlerAction> handlerActions = new ArrayList<FlowHandlerAction>();
        // Handler actions are mapped as in setFlowJob, dropping those that cannot be mapped.
        JFHandler[] jfHandlers = jfJob.getHandlers();
        for (JFHandler jfHandler : jfHandlers) {
            FlowHandlerAction flowHandlerAction = FlowViewUtil.getFlowHandlerAction(jfHandler
                    .getAction());
            if (flowHandlerAction != null) {
                handlerActions.add(flowHandlerAction);
            }
        }
        flowJobArray.setAttribute("handlerActions", handlerActions);
        return flowJobArray;
    }
    
    /**
     * 转换JFJobArray对象为FlowJobArrayScript模型对象实例
     *
     * @param jfJobArray JFJobArray 对象实例
     * @return FlowJobArrayScript 脚本作业数组FlowJobArrayScript模型对象实例
     */
    public static FlowJobArrayScript transferToFlowJobArrayScript(JFJobArray jfJobArray) {
        // Script arrays reuse the single-script filling for the job definition, then add the index
        // expression and exception handlers converted from the array.
        JFJob jfj = jfJobArray.getJobDefinition();
        FlowJobArrayScript flowJobArrayScript = new FlowJobArrayScript();
        setFlowJobScript(flowJobArrayScript, jfj);
        flowJobArrayScript.setIndexExpression(jfJobArray.getArrayIndex());
        flowJobArrayScript.setExceptions(transferToFlowJobArrayExceptionHandlings(jfJobArray));
        return flowJobArrayScript;
    }
}
