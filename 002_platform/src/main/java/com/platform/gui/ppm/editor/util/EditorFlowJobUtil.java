/*
 * Converts flow-editor diagram elements into JFJob and JFJobArray objects for the workflow API. It
 * handles regular jobs, job arrays, script jobs, local, manual and other-batch jobs, variable
 * evaluators and alarms. Each public entry point reads the model and the x/y position from its
 * diagram and calls a private builder. The builder creates a JFJob with a type string and writes
 * string attributes through small section helpers such as general, submit, processing and limits.
 * The entry point then adds test-instance flags and, for some kinds, exception handlers. The class
 * holds no state, and array kinds wrap the finished job definition in a JFJobArray before
 * attaching handlers.
 */
package com.platform.gui.ppm.editor.util;

import com.platform.LSFJobFlow.api.JFException;
import com.platform.LSFJobFlow.api.JFHandler;
import com.platform.LSFJobFlow.api.JFJob;
import com.platform.LSFJobFlow.api.JFJobArray;
import com.platform.LSFJobFlow.api.JFOtherBatchCfg;
import com.platform.gui.ppm.common.model.FlowAlarm;
import com.platform.gui.ppm.common.model.FlowFileTransfer;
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
import com.platform.gui.ppm.common.model.event.FlowVariableEvent;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.common.model.job.FlowJob;
import com.platform.gui.ppm.common.model.job.FlowJobArray;
import com.platform.gui.ppm.common.model.job.FlowJobArrayScript;
import com.platform.gui.ppm.common.model.job.FlowJobScript;
import com.platform.gui.ppm.common.model.job.FlowLocalJob;
import com.platform.gui.ppm.common.model.job.FlowManualJob;
import com.platform.gui.ppm.common.model.job.FlowOtherBatchJob;
import com.platform.gui.ppm.common.model.job.FlowPreSubmit;
import com.platform.gui.ppm.view.model.evaluator.FlowVariableEvaluatorDiagram;
import com.platform.gui.ppm.view.model.event.FlowAlarmDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobArrayDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobArrayScriptDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobScriptDiagram;
import com.platform.gui.ppm.view.model.job.FlowLocalJobDiagram;
import com.platform.gui.ppm.view.model.job.FlowManualJobDiagram;
import com.platform.gui.ppm.view.model.job.FlowOtherBatchDiagram;

import java.util.List;

import static com.platform.gui.ppm.editor.util.EditorCommonUtil.isNotEmptyStr;

/**
 *  将编辑器画面元素转换为流作业JFJob的工具类
 *     
 */
public class EditorFlowJobUtil {

    /**
     * Private constructor so the class is never instantiated; every member is static and callers
     * use the class name.
     */
    private EditorFlowJobUtil() {
        
    }
    
    /**
     * 设置标准输出
     * @param jfJob JFJob
     * @param outputFiles 标准输出文件
     */
    private static void setStdOutput(JFJob jfJob, FlowOutput outputFiles) {
        //标准输出是否重定向
        String stdOutOverride = outputFiles.getOverridden() ? "Yes" : "No";
        // Both flags are always written as Yes or No, so the JFJob records an explicit choice even
        // when output is not redirected. outputFiles must be non-null, because its getters are
        // called without a guard.
        jfJob.setAttribute("StdoutOverride", stdOutOverride);
        
        //标准输出是否保持至文件
        String stdOutCreate = outputFiles.getHaveOutputFile() == FlowOutput.YES ? "Yes" : "No";
        jfJob.setAttribute("CreateStdout", stdOutCreate);
        
        //如果重定向且保存至文件
        if(outputFiles.getOverridden() && outputFiles.getHaveOutputFile() == FlowOutput.YES) {
            // The file name is written only when both conditions hold. For example, overridden
            // true with no output file writes StdoutOverride=Yes and CreateStdout=No but no Stdout
            // entry.
            jfJob.setAttribute("Stdout", outputFiles.getOutputFileName());
        }
    }
    
    /**
     * 设置错误输出
     * @param jfJob JFJob
     * @param errorFiles 错误输出文件
     */
    private static void setErrOutput(JFJob jfJob, FlowOutput errorFiles) {
        //错误输出是否重定向
        String stdErrOverride = errorFiles.getOverridden() ? "Yes" : "No";
        // Mirrors setStdOutput under the Stderr keys; errorFiles likewise must be non-null.
        jfJob.setAttribute("StderrOverride", stdErrOverride);
        
        //错误输出是否保持至文件
        String stdErrCreate = errorFiles.getHaveOutputFile() == FlowOutput.YES ? "Yes" : "No";
        jfJob.setAttribute("CreateStderr", stdErrCreate);
        
        //如果重定向且保存至文件
        if(errorFiles.getOverridden() && errorFiles.getHaveOutputFile() == FlowOutput.YES) {
            // As with stdout, Stderr is set only when the output is both redirected and saved to a
            // file.
            jfJob.setAttribute("Stderr", errorFiles.getOutputFileName());
        }
    }
    
    /**
     * 设置一般属性
     * @param jfJob
     * @param job
     */
    private static void setGeneral(JFJob jfJob, FlowJob job) {
        //命令提交方式
        jfJob.setAttribute("SubmissionCmd", "bsub");
        
        //作业命令行
        jfJob.setAttribute("JobCmdLine", job.getCommand());
        
        //作业login shell路径
        if(isNotEmptyStr(job.getLoginShell())) {
            // SubmissionCmd and JobCmdLine above are written unconditionally. Each optional field
            // from here on is copied only when isNotEmptyStr passes, so a blank editor field
            // leaves the attribute absent rather than writing an empty value.
            jfJob.setAttribute("LoginShell", job.getLoginShell());
        }
        
        //作业所属项目
        if(isNotEmptyStr(job.getPartProject())) {
            jfJob.setAttribute("ProjectName", job.getPartProject());
        }
        
        //作业工作目录
        if(isNotEmptyStr(job.getWorkingDir())) {
            jfJob.setAttribute("WorkingDirectory", job.getWorkingDir());
        }
        
        //环境变量
        if(isNotEmptyStr(job.getEnvVariables())) {
            jfJob.setAttribute("JobEnvVars", job.getEnvVariables());
        }
        
        //成功退出码
        if(isNotEmptyStr(job.getExitCode())) {
            // The exit-code text is copied verbatim as NonZeroSuccessExitCodes; no parsing or
            // validation happens here.
            jfJob.setAttribute("NonZeroSuccessExitCodes", job.getExitCode());
        }
        
        //标准输入文件
        if(isNotEmptyStr(job.getInputFile())) {
            jfJob.setAttribute("Stdin", job.getInputFile());
        }
        
        //标准输出
        setStdOutput(jfJob, job.getOutputFiles());
        
        //错误输出
        setErrOutput(jfJob, job.getErrorFiles());
        
        //通知相关
        FlowNotification notification = job.getNotification();
        // A missing notification, or one that is not checked, leaves every mail attribute unset.
        if(notification != null && notification.getChecked()) {
            FlowStateMailCondition mailCondition = notification.getStateMailCondition();
            // The mail condition must be non-null here, because switching on a null enum reference
            // throws NullPointerException.
            switch(mailCondition) {
                case START:
                    jfJob.setAttribute("MailWhenStart", "Yes");
                    break;
                case END:
                    jfJob.setAttribute("MailWhenFinish", "Yes");
                    break;
                // START_END sets both flags, so the job mails at start and at finish.
                case START_END:
                    jfJob.setAttribute("MailWhenStart", "Yes");
                    jfJob.setAttribute("MailWhenFinish", "Yes");
                    break;
                // Any other condition sets neither flag, but MailDestination below is still
                // written.
                default:
                    break;
            }
            // The destination is written whenever notification is checked, even when no start or
            // finish flag was set.
            jfJob.setAttribute("MailDestination", notification.getEmailAddress());
        }
        
        //作业运行用户
        if(isNotEmptyStr(job.getRunAsUser())) {
            // The run-as user goes through setUserName rather than a named attribute, unlike the
            // other general fields.
            jfJob.setUserName(job.getRunAsUser());
        }
    }
    
    /**
     * 设置提交属性
     * @param jfJob
     * @param submit
     */
    private static void setSubmit(JFJob jfJob, FlowSubmit submit) {
        // A null submit section leaves all of queue, profile, SLA and hold unset.
        if(submit != null) {
            //队列
            if(isNotEmptyStr(submit.getQueues())) {
                jfJob.setAttribute("QueueSelect", submit.getQueues());
            }
            
            //Application Profile
            if(isNotEmptyStr(submit.getProfile())) {
                jfJob.setAttribute("APPSelect", submit.getProfile());
            }
            
            //Service Level Agreement
            if(isNotEmptyStr(submit.getAgreement())) {
                jfJob.setAttribute("SLASelect", submit.getAgreement());
            }
            
            //是否作业在保持状态
            if(submit.getOnHold()) {
                // OnHold is written only when true; a job not on hold gets no OnHold attribute at
                // all, never "No".
                jfJob.setAttribute("OnHold", "Yes");
            }
        }
    }
    
    /**
     * 设置处理属性
     * @param jfJob
     * @param processing
     */
    private static void setProcessing(JFJob jfJob, FlowProcessing processing) {
        // A null processing section skips host, CPU, priority, group and pre-command settings.
        if(processing != null) {
            //主机相关
            FlowHostRequirement hostReq = processing.getHostRequirement();
            if(hostReq != null) {
                FlowHostType type = hostReq.getHostType();
                // SPECIAL_HOST puts the host name in HostSelect and also applies the host
                // conditions. Any other host type records the name as HostDependent and ignores
                // the conditions.
                if(type == FlowHostType.SPECIAL_HOST) {
                    if(isNotEmptyStr(hostReq.getHostName())) {
                        jfJob.setAttribute("HostSelect", hostReq.getHostName());
                    }
                    
                    // The condition collection is iterated without a null check, so it must be
                    // non-null for SPECIAL_HOST. A condition listed twice just sets the same
                    // attribute again.
                    for(FlowHostCondition condition : hostReq.getHostCondition()) {
                        // Only EXCLUSIVE_HOST and RERUN_UNAVAILABLE map to attributes; any other
                        // condition value is ignored.
                        if(condition == FlowHostCondition.EXCLUSIVE_HOST) {
                            jfJob.setAttribute("ExclusiveExec", "Yes");
                        } else if(condition == FlowHostCondition.RERUN_UNAVAILABLE) {
                            jfJob.setAttribute("Rerunable", "Yes");
                        }
                    }
                }else{
                    if(isNotEmptyStr(hostReq.getHostName())) {
                        jfJob.setAttribute("HostDependent", hostReq.getHostName());
                    }
                }
            }
            
            //最小/最大CPU个数
            if(isNotEmptyStr(processing.getMinProcessors())) {
                // MinMaxCPU joins min and max with a comma: min "2" and max "8" give "2,8", and
                // min "2" alone gives "2". A max without a min is not written, because the outer
                // check requires the minimum.
                if(isNotEmptyStr(processing.getMaxProcessors())) {
                    jfJob.setAttribute("MinMaxCPU", processing.getMinProcessors() + "," + processing.getMaxProcessors());
                } else {
                    jfJob.setAttribute("MinMaxCPU", processing.getMinProcessors());
                }
            }
            
            //作业优先级
            if(isNotEmptyStr(processing.getUserPriority())) {
                jfJob.setAttribute("JobPriority", processing.getUserPriority());
            }
            
            //用户组
            if(isNotEmptyStr(processing.getUserGroup())) {
                jfJob.setAttribute("UserGroup", processing.getUserGroup());
            }
            
            //前处理命令
            if(isNotEmptyStr(processing.getPreCommand())) {
                jfJob.setAttribute("UserPreExecCmd", processing.getPreCommand());
            }
        }
    }
    
    /**
     * 设置资源需求属性
     * @param jfJob
     * @param resource
     */
    private static void setResources(JFJob jfJob, FlowResource resource) {
        // The resource expression is copied verbatim as ResReqStr and only when the section exists
        // and the expression is non-empty.
        if(resource != null && isNotEmptyStr(resource.getExpression())) {
            jfJob.setAttribute("ResReqStr", resource.getExpression());
        }
    }

    /**
     * 将FlowTime转换为字符串hour:minutes
     * @param time FlowTime
     * @return 转换的结果
     */
    private static String toFlowTimeStr(FlowTime time) {
        // Returns null for a null time, and callers test the result with isNotEmptyStr before
        // writing it.
        String timeStr = null;
        if(time != null) {
            if(isNotEmptyStr(time.getHours())) {
                // With hours present, hours and minutes are joined with a colon: hours "1" and
                // minutes "30" give "1:30".
                timeStr = time.getHours() + ":" + time.getMinutes();
            } else {
                // With hours empty, only the minutes string is used, so minutes "45" gives "45".
                timeStr = time.getMinutes();
            }
        }
        
        return timeStr;
    }
    
    /**
     * 设置作业限制
     * @param jfJob
     * @param limit
     */
    private static void setLimits(JFJob jfJob, FlowLimit limit) {
        // A null limit section writes none of the CPU, run-time or size limits.
        if(limit != null) {
            //主机、最大CPU时间
            String host = limit.getHost();//主机
            
            // The same host value is appended to both the CPU and run-time limits: time "1:30"
            // with host "hostA" gives "1:30/hostA", and without a host just "1:30".
            String cpuTime = toFlowTimeStr(limit.getMaxCpuTime());
            if(isNotEmptyStr(cpuTime)) {
                if(isNotEmptyStr(host)) {
                    jfJob.setAttribute("CPUTimeLimit", cpuTime + "/" + host);
                } else {
                    jfJob.setAttribute("CPUTimeLimit", cpuTime);
                }
            }
            
            //主机、最大运行时间
            String runTime = toFlowTimeStr(limit.getMaxRunTime());
            // The run-time limit uses the same host suffix rule as the CPU limit, so the two
            // limits always share one host.
            if(isNotEmptyStr(runTime)) {
                if(isNotEmptyStr(host)) {
                    jfJob.setAttribute("RunTimeLimit", runTime + "/" + host);
                } else {
                    jfJob.setAttribute("RunTimeLimit", runTime);
                }
            }
            
            //最大文件大小
            if(isNotEmptyStr(limit.getMaxFileSize())) {
                // The size limits from here on are copied as the raw strings from the editor, with
                // no unit conversion or numeric check.
                jfJob.setAttribute("FileSizeLimit", limit.getMaxFileSize());
            }
            
            //最大core文件大小
            if(isNotEmptyStr(limit.getMaxCoreFileSize())) {
                jfJob.setAttribute("CoreSizeLimit", limit.getMaxCoreFileSize());
            }
            
            //最大内存大小
            if(isNotEmptyStr(limit.getMaxMemorySize())) {
                jfJob.setAttribute("PeakMemLimit", limit.getMaxMemorySize());
            }
            
            //最大数据段大小
            if(isNotEmptyStr(limit.getMaxDataSize())) {
                jfJob.setAttribute("DataSizeLimit", limit.getMaxDataSize());
            }
            
            //最大堆栈大小
            if(isNotEmptyStr(limit.getMaxStackSize())) {
                jfJob.setAttribute("StackSizeLimit", limit.getMaxStackSize());
            }
        }
    }
    
    /**
     * 设置文件传输属性
     * @param jfJob
     * @param fileTransfer
     */
    private static void setFileTransfer(JFJob jfJob, FlowFileTransfer fileTransfer) {
        // A null file-transfer section or a null expression list writes nothing.
        if(fileTransfer != null) {
            List<String> expressions = fileTransfer.getExpressions();
            if(expressions != null) {
                // Each expression is followed by a semicolon, and the final one is cut off below.
                // For example, ["a", "b"] builds "a;b;" and writes "a;b".
                StringBuilder sb = new StringBuilder();
                for(String expr : expressions) {
                    sb.append(expr);
                    sb.append(";");
                }
                
                int len = sb.length();
                // An empty expression list leaves the builder at length 0, so no FileTransfer
                // attribute is written.
                if(len > 0) {
                    jfJob.setAttribute("FileTransfer", sb.substring(0, len - 1));
                }
            }
        }
    }
    
    /**
     * 设置高级属性
     * @param jfJob
     * @param preSubmit
     */
    private static void setAdvanced(JFJob jfJob, FlowPreSubmit preSubmit) {
        if(preSubmit != null) {
            //命令行参数
            if(isNotEmptyStr(preSubmit.getOptions())) {
                jfJob.setAttribute("OtherOption", preSubmit.getOptions());
            }
            
            //可依赖作业
            if(preSubmit.getAvailableJobs() != null) {
                // Each job name is preceded by a comma, so ["j1", "j2"] produces ",j1,j2" with a
                // leading comma. This string is written as-is, unlike the file-transfer list,
                // which trims its separator.
                StringBuilder sb = new StringBuilder();
                for(String availabelJob : preSubmit.getAvailableJobs()) {
                    sb.append(",");
                    sb.append(availabelJob);
                }
                
                // An empty list builds nothing and writes no DependentJob attribute.
                if(sb.length() > 0) {
                    jfJob.setAttribute("DependentJob", sb.toString());
                }
            }
            
            //提交前依赖作业
            if(preSubmit.getSelectedJobs() != null) {
                // The pre-submit list uses the same leading-comma joining: ["j3"] becomes ",j3".
                StringBuilder sb = new StringBuilder();
                for(String selectedlJob : preSubmit.getSelectedJobs()) {
                    sb.append(",");
                    sb.append(selectedlJob);
                }
                
                if(sb.length() > 0) {
                    // PreSubmitJob is written only when at least one job was listed.
                    jfJob.setAttribute("PreSubmitJob", sb.toString());
                }
            }
        }
    }
    
    /**
     * 设置异常捕获属性，即每个JFHandler
     * @param jfJob
     * @param handlings
     * @throws JFException
     */
    private static void setJobExceptionHandlers(JFJob jfJob, List<FlowExceptionHandling> handlings) throws JFException {
        // A null list leaves existing handlers untouched. A non-null list, even an empty one,
        // first removes every handler, so an empty list clears them all.
        if(handlings != null) {
            //删除所有handler
            jfJob.removeHandlers();
            
            //新增handler
            for(FlowExceptionHandling handler : handlings) {
                // The converter receives the JFJob itself; a null result is skipped, so
                // unconvertible entries are dropped silently.
                JFHandler jfHandler = EditorFlowExceptionHandlerUtil.transferToJFHandler(jfJob, handler);
                if(jfHandler != null) {
                    jfJob.addHandler(jfHandler);
                }
            }
        }
    }
    
    /**
     * 设置异常捕获属性
     * @param jfJobArray
     * @param handlings
     * @throws JFException 
     */
    private static void setJobArrayExceptionHandlers(JFJobArray jfJobArray, List<FlowExceptionHandling> handlings) throws JFException {
        // Handlers are attached to the array's job definition, not to the JFJobArray object. The
        // same null and empty rules apply as for single jobs.
        if(handlings != null) {
            JFJob jfJob = jfJobArray.getJobDefinition();
            //删除所有handler
            jfJob.removeHandlers();
            
            //新增handler
            for(FlowExceptionHandling handler : handlings) {
                // The converter is given the JFJobArray rather than the definition, while the
                // resulting handler is added to the definition.
                JFHandler jfHandler = EditorFlowExceptionHandlerUtil.transferToJFHandler(jfJobArray, handler);
                if(jfHandler != null) {
                    jfJob.addHandler(jfHandler);
                }
            }
        }
    }
    
    /**
     * 设置作业描述属性
     * @param jfJob
     * @param desc
     */
    private static void setDescription(JFJob jfJob, String desc) {
        // An empty or null description leaves the Description attribute unset.
        if(isNotEmptyStr(desc)) {
            jfJob.setAttribute("Description", desc);
        }
    }
    
    /**
     * 将FlowJob转换成JFJob（WorkflowAPI的内部表示）
     * @param job FlowJob
     * @return 相应的JFJob
     * @throws JFException 
     */
    private static JFJob transferToJFJob(FlowJob job, String x, String y) throws JFException {
        //JFJob名字
        JFJob jfJob = new JFJob(job.getName());
        // Diagram coordinates are stored as string attributes so the layout can be restored from
        // the JFJob.
        jfJob.setAttribute("PositionX", x);
        jfJob.setAttribute("PositionY", y);
        
        //常规 
        setGeneral(jfJob, job);
        
        //提交
        setSubmit(jfJob, job.getSubmit());
        
        //处理
        setProcessing(jfJob, job.getProcessing());
        
        //资源
        setResources(jfJob, job.getResource());
        
        //作业限制
        setLimits(jfJob, job.getLimit());
        
        //文件传输
        setFileTransfer(jfJob, job.getFileTransfer());
        
        //高级
        setAdvanced(jfJob, job.getPreSubmit());
        
        //作业描述
        setDescription(jfJob, job.getDesc());
        
        // Exception handlers and test-instance flags are not set here; the public callers add them
        // afterwards. For job arrays, handlers must be attached only after wrapping in JFJobArray.
        return jfJob;
    }
    
    /**
     * 将作业图元转换为可以流内部表示工作的作业模型JFJob
     * @param jobDiagram 作业图元
     * @return 相应的JFJob
     * @throws JFException 
     */
    public static JFJob transferToJFJob(FlowJobDiagram jobDiagram) throws JFException {
        // getX and getY are converted with toString, so the diagram must have non-null
        // coordinates.
        FlowJob job = jobDiagram.getJob();
        //Job名字
        JFJob jfJob = transferToJFJob(job, jobDiagram.getX().toString(), jobDiagram.getY().toString());
        
        //Job图元值：当前实例是否Start point
        if(jobDiagram.isKeepInstanceStartPoint()) {
            // "Keep" takes precedence over the Yes/No test flag, so when the instance start point
            // is kept, isStartpointForTest is not consulted.
            jfJob.setAttribute("StartPointForTest", "Keep");
        } else {
            jfJob.setAttribute("StartPointForTest", jobDiagram.isStartpointForTest() ? "Yes" : "No");
        }
        
        //Job图元值：当前实例是否On hold
        if(jobDiagram.isKeepInstanceHold()) {
            // The hold flag follows the same rule: "Keep" wins, otherwise Yes or No from
            // isOnHoldForTest.
            jfJob.setAttribute("OnHoldForTest", "Keep");
        } else {
            jfJob.setAttribute("OnHoldForTest", jobDiagram.isOnHoldForTest() ? "Yes" : "No");
        }
        
        //Job异常捕获
        setJobExceptionHandlers(jfJob, job.getExceptions());
        
        // Handlers are applied last, after all attributes, through setJobExceptionHandlers.
        return jfJob;
    }
    
    /**
     * 将VE图元转换为可以流内部表示工作的作业模型JFJob
     * @param veDiagram VE图元对象
     * @return 相应的JFJob
     */
    public static JFJob transferToVE(FlowVariableEvaluatorDiagram veDiagram, String user) {
        // Builds a minimal JFJob for a variable evaluator: name, position, execution type
        // "variable", optional user and description. No command or submission attributes are
        // written, and no JFException is thrown.
        FlowVariableEvent ve = veDiagram.getFlowVariableEvaluator();
     
        JFJob jfJob = new JFJob(ve.getName());
        jfJob.setAttribute("PositionX", veDiagram.getX().toString());
        jfJob.setAttribute("PositionY", veDiagram.getY().toString());
        
        //Job的作业类型
        jfJob.setExecutionType("variable");
        
        //Job的作业运行用户
        if(user != null) {
            // The user comes from the caller rather than the model; a null user leaves the job's
            // user name unset.
            jfJob.setUserName(user);
        }
        
        //作业描述
        setDescription(jfJob, ve.getDesc());
        
        return jfJob;
    }
    
    /**
     * 将FlowJobArrayDiagram转换为可以流内部表示工作的作业模型JFJobArray
     * @param jobArrayDiagram 作业数组图元
     * @return 相应的JFJobArray
     * @throws JFException 
     */
    public static JFJobArray transferToJFJobArray(FlowJobArrayDiagram jobArrayDiagram) throws JFException {
        // FlowJobArray is passed to the FlowJob builder, so an array gets every regular-job
        // attribute before the array-specific ones are added.
        FlowJobArray jobArray = jobArrayDiagram.getFlowJobArray();
        //JobArray名字
        JFJob jfJob = transferToJFJob(jobArray, jobArrayDiagram.getX().toString(), jobArrayDiagram.getY().toString());
        
        //Job图元值：当前实例是否Start point
        if(jobArrayDiagram.isKeepInstanceStartPoint()) {
            // The test flags follow the same "Keep" first, then Yes/No rule as for single jobs.
            jfJob.setAttribute("StartPointForTest", "Keep");
        } else {
            jfJob.setAttribute("StartPointForTest", jobArrayDiagram.isStartpointForTest() ? "Yes" : "No");
        }
        
        //Job图元值：当前实例是否On hold
        if(jobArrayDiagram.isKeepInstanceHold()) {
            jfJob.setAttribute("OnHoldForTest", "Keep");
        } else {
            jfJob.setAttribute("OnHoldForTest", jobArrayDiagram.isOnHoldForTest() ? "Yes" : "No");
        }
        
        //Job数组值：是否运行已经存在的元素
        jfJob.setAttribute("runExitedElements", jobArrayDiagram.getRunExitedElements() ? "Yes" : "No");
        
        //Job数组值：作业数组的索引描述表达式
        jfJob.setAttribute("userSpecifiedJobArrayIndex", jobArrayDiagram.getUserSpecifiedJobArrayIndex());
        
        //Job数组值：作业数组起始点
        if(jobArrayDiagram.getStartpointIndex() != null) {
            // StartPointIndexForTest is written only when the diagram has a start-point index;
            // runExitedElements and userSpecifiedJobArrayIndex above are always written.
            jfJob.setAttribute("StartPointIndexForTest", jobArrayDiagram.getStartpointIndex());
        }
                
        //JFJobArray
        String indexExpr = jobArray.getIndexExpression();
        // A null index expression is replaced with an empty string before constructing the
        // JFJobArray.
        if(indexExpr == null) {
            indexExpr = "";
        }
        // The array is named after the job definition and wraps it; handlers are set only after
        // this wrapping, because they are attached through the array.
        JFJobArray jfJobArray = new JFJobArray(jfJob.getName(), jfJob, indexExpr);
        
        //JobArray异常捕获
        setJobArrayExceptionHandlers(jfJobArray, jobArray.getExceptions());
        
        // Returns the wrapper; the JFJob built above is reachable as its job definition.
        return jfJobArray;
    }
    
    /**
     * 将FlowJobScript转换成JFJob（WorkflowAPI的内部表示）
     * @param jobScript FlowJobScript
     * @return 相应的JFJob
     */
    private static JFJob transferToJFJobScript(FlowJobScript jobScript, String x, String y) {
        //JFJob名字
        JFJob jfJob = new JFJob(jobScript.getName(), "script");
        // Script jobs are created with type "script" and write only a subset of the regular-job
        // attributes. They have no output redirection, submit, processing, resource, limit,
        // transfer or advanced sections.
        jfJob.setAttribute("PositionX", x);
        jfJob.setAttribute("PositionY", y);
        
        //命令提交方式
        jfJob.setAttribute("SubmissionCmd", "bsub");
        
        //作业命令行
        jfJob.setAttribute("JobCmdLine", jobScript.getFile());//不一样与flowJob
        
        //作业工作目录
        if(isNotEmptyStr(jobScript.getWorkingDir())) {
            // JobCmdLine above holds the script file path rather than a command line; the
            // remaining fields are optional and copied only when non-empty.
            jfJob.setAttribute("WorkingDirectory", jobScript.getWorkingDir());
        }
        
        //环境变量
        if(isNotEmptyStr(jobScript.getEnvVariables())) {
            jfJob.setAttribute("JobEnvVars", jobScript.getEnvVariables());
        }

        //成功退出码
        if(isNotEmptyStr(jobScript.getExitCode())) {
            jfJob.setAttribute("NonZeroSuccessExitCodes", jobScript.getExitCode());
        }
        
        //Job的作业运行用户
        if(isNotEmptyStr(jobScript.getRunAsUser())) {
            // The run-as user is applied via setUserName, as for regular jobs.
            jfJob.setUserName(jobScript.getRunAsUser());
        }
        
        //作业描述
        setDescription(jfJob, jobScript.getDesc());
        
        return jfJob;
    }
    
    /**
     * 将FlowJobScriptDiagram转换为可以流内部表示工作的作业模型JFJob
     * @param jobScriptDiagram 作业脚本图元对象
     * @return 相应的JFJob
     * @throws JFException 
     */
    public static JFJob transferToJFJobScript(FlowJobScriptDiagram jobScriptDiagram) throws JFException {
        // Script diagrams get the same test flags and handler handling as regular job diagrams.
        FlowJobScript jobScript = jobScriptDiagram.getFlowJobScript();
        //JobScript名字
        JFJob jfJob = transferToJFJobScript(jobScript, jobScriptDiagram.getX().toString(), jobScriptDiagram.getY().toString());
        
        //Job图元值：当前实例是否Start point
        if(jobScriptDiagram.isKeepInstanceStartPoint()) {
            // "Keep" overrides the start-point Yes/No value.
            jfJob.setAttribute("StartPointForTest", "Keep");
        } else {
            jfJob.setAttribute("StartPointForTest", jobScriptDiagram.isStartpointForTest() ? "Yes" : "No");
        }
        
        //Job图元值：当前实例是否On hold
        if(jobScriptDiagram.isKeepInstanceHold()) {
            // "Keep" overrides the hold Yes/No value.
            jfJob.setAttribute("OnHoldForTest", "Keep");
        } else {
            jfJob.setAttribute("OnHoldForTest", jobScriptDiagram.isOnHoldForTest() ? "Yes" : "No");
        }
        
        //Job异常捕获
        setJobExceptionHandlers(jfJob, jobScript.getExceptions());
        
        // Handlers were attached directly to this JFJob, since a script job is not wrapped.
        return jfJob;
    }
    
    /**
     * 将FlowJobArrayScriptDiagram转换为可以流内部表示工作的作业模型JFJobArray
     * @param jobArrayScriptDiagram 作业数组脚本图元对象
     * @return 相应的JFJobArray
     * @throws JFException 
     */
    public static JFJobArray transferToJFJobArrayScript(FlowJobArrayScriptDiagram jobArrayScriptDiagram) throws JFException {
        // FlowJobArrayScript is passed to the script builder, so an array script carries the
        // script attributes plus the array-specific ones below.
        FlowJobArrayScript jobArrayScript = jobArrayScriptDiagram.getFlowJobArrayScript();
        //JobArrayScript名字
        JFJob jfJob = transferToJFJobScript(jobArrayScript, jobArrayScriptDiagram.getX().toString(), jobArrayScriptDiagram.getY().toString());
        
        //Job图元值：当前实例是否Start point
        if(jobArrayScriptDiagram.isKeepInstanceStartPoint()) {
            // Same "Keep" first rule for the start point as the other kinds.
            jfJob.setAttribute("StartPointForTest", "Keep");
        } else {
            jfJob.setAttribute("StartPointForTest", jobArrayScriptDiagram.isStartpointForTest() ? "Yes" : "No");
        }
        
        //Job图元值：当前实例是否On hold
        if(jobArrayScriptDiagram.isKeepInstanceHold()) {
            // Same "Keep" first rule for the hold flag.
            jfJob.setAttribute("OnHoldForTest", "Keep");
        } else {
            jfJob.setAttribute("OnHoldForTest", jobArrayScriptDiagram.isOnHoldForTest() ? "Yes" : "No");
        }
        
        //Job数组值：是否运行已经存在的元素
        jfJob.setAttribute("runExitedElements", jobArrayScriptDiagram.getRunExitedElements() ? "Yes" : "No");
        
        //Job数组值：作业数组的索引描述表达式
        jfJob.setAttribute("userSpecifiedJobArrayIndex", jobArrayScriptDiagram.getUserSpecifiedJobArrayIndex());
                
        //Job图元值：作业数组起始点
        if(jobArrayScriptDiagram.getStartpointIndex() != null) {
            // The start-point index is optional and written only when non-null.
            jfJob.setAttribute("StartPointIndexForTest", jobArrayScriptDiagram.getStartpointIndex());
        }
        
        //JFJobArray
        String indexExpr = jobArrayScript.getIndexExpression();
        // A null index expression becomes an empty string before the wrapper is built, as in
        // transferToJFJobArray.
        if(indexExpr == null) {
            indexExpr = ""; 
        }
        // Wrapping must come before handler setup, because handlers are resolved through the
        // array.
        JFJobArray jfJobArray = new JFJobArray(jfJob.getName(), jfJob, indexExpr);
        
        //JobArrayScript异常捕获
        setJobArrayExceptionHandlers(jfJobArray, jobArrayScript.getExceptions());
        
        // Returns the array wrapper around the script definition.
        return jfJobArray;
    }
    
    /**
     * 将FlowLocalJob转换为可以流内部表示工作的作业模型JFJob
     * @param localJob FlowLocalJob
     * @return 相应的JFJob
     */
    private static JFJob transferToJFLocalJob(FlowLocalJob localJob, String x, String y) {
        //JFJob名字
        JFJob jfJob = new JFJob(localJob.getName(), "local");
        // Local jobs are created with type "local" and get no SubmissionCmd attribute, unlike
        // regular and script jobs.
        jfJob.setAttribute("PositionX", x);
        jfJob.setAttribute("PositionY", y);
        
        //作业命令行
        jfJob.setAttribute("JobCmdLine", localJob.getCommand());
        
        //作业工作目录
        if(isNotEmptyStr(localJob.getWorkingDir())) {
            // Working directory, environment and exit codes are optional and copied only when
            // non-empty.
            jfJob.setAttribute("WorkingDirectory", localJob.getWorkingDir());
        }
        
        //环境变量
        if(isNotEmptyStr(localJob.getEnvVariables())) {
            jfJob.setAttribute("JobEnvVars", localJob.getEnvVariables());
        }
        
        //成功退出码
        if(isNotEmptyStr(localJob.getExitCode())) {
            jfJob.setAttribute("NonZeroSuccessExitCodes", localJob.getExitCode());
        }
        
        //是否禁用挂起
        if(localJob.getSuspension()) {
            // DisableSuspend is written only when getSuspension is true; otherwise the attribute
            // is absent.
            jfJob.setAttribute("DisableSuspend", "Yes");
        }
        
        //标准输出
        setStdOutput(jfJob, localJob.getOutputFiles());
        
        //错误输出
        setErrOutput(jfJob, localJob.getErrorFiles());
        
        //Job的作业运行用户
        if(isNotEmptyStr(localJob.getRunAsUser())) {
            // Output and error settings reuse the regular-job helpers, so both output sections
            // must be non-null.
            jfJob.setUserName(localJob.getRunAsUser());
        }
        
        //作业描述
        setDescription(jfJob, localJob.getDesc());
        
        // Returns without handlers; the public local-job entry point does not attach exception
        // handlers either.
        return jfJob;
        
    }
    
    /**
     * 将FlowLocalJobDiagram转换为可以流内部表示工作的作业模型JFJob
     * @param localJobDiagram FlowLocalJobDiagram
     * @return 相应的JFJob
     */
    public static JFJob transferToJFLocalJob(FlowLocalJobDiagram localJobDiagram) {
        // Adds only the test flags to the built local job; no exception handlers are set for local
        // jobs.
        FlowLocalJob job = localJobDiagram.getFlowLocalJob();
        //Local作业名字
        JFJob jfJob = transferToJFLocalJob(job, localJobDiagram.getX().toString(), localJobDiagram.getY().toString());
        
        //Job图元值：当前实例是否Start point
        if(localJobDiagram.isKeepInstanceStartPoint()) {
            // "Keep" wins over the start-point Yes/No flag.
            jfJob.setAttribute("StartPointForTest", "Keep");
        } else {
            jfJob.setAttribute("StartPointForTest", localJobDiagram.isStartpointForTest() ? "Yes" : "No");
        }
        
        //Job图元值：当前实例是否On hold
        if(localJobDiagram.isKeepInstanceHold()) {
            // "Keep" wins over the hold Yes/No flag.
            jfJob.setAttribute("OnHoldForTest", "Keep");
        } else {
            jfJob.setAttribute("OnHoldForTest", localJobDiagram.isOnHoldForTest() ? "Yes" : "No");
        }
        
        // Returns the local job with position, command settings and test flags.
        return jfJob;
    }
    
    
    /**
     * 将FlowManualJob转换为可以流内部表示工作的作业模型JFJob
     * @param manualJob FlowManualJob
     * @return 相应的JFJob
     */
    private static JFJob transferToJFManualJob(FlowManualJob manualJob, String x, String y) {
        //JFJob名字
        JFJob jfJob = new JFJob(manualJob.getName(), "manual");
        // Manual jobs are created with type "manual" and hold notification details instead of a
        // command line.
        jfJob.setAttribute("PositionX", x);
        jfJob.setAttribute("PositionY", y);
        
        //邮件地址 
        if(isNotEmptyStr(manualJob.getEmail())) {
            // The notification address and message are each written only when non-empty.
            jfJob.setAttribute("NotificationAddress", manualJob.getEmail());
        }
        
        //通知消息
        if(isNotEmptyStr(manualJob.getMessage())) {
            jfJob.setAttribute("NotificationMessage", manualJob.getMessage());
        }
        
        //成功退出码
        if(isNotEmptyStr(manualJob.getExitCode())) {
            // Exit codes use the same NonZeroSuccessExitCodes key as the other job kinds.
            jfJob.setAttribute("NonZeroSuccessExitCodes", manualJob.getExitCode());
        }
        
        //作业描述
        setDescription(jfJob, manualJob.getDesc());
        
        //Job的作业运行用户
        String userName = manualJob.getRunAsUser() == null ? manualJob.getUser() : manualJob.getRunAsUser(); 
        // The run-as user is preferred, and getUser is used only when the run-as value is null; an
        // empty run-as string is still chosen. If both are null, no user name is set.
        if(userName != null) {
            jfJob.setUserName(userName);
        }
        
        // Returns without test flags or handlers.
        return jfJob;
    }
    
    /**
     * 将FlowManualJobDiagram转换为可以流内部表示工作的作业模型JFJob
     * @param manualJobDiagram 人工干预作业图元对象
     * @return 相应的JFJob
     */
    public static JFJob transferToJFManualJob(FlowManualJobDiagram manualJobDiagram) {
        // Unlike the other diagram kinds, manual jobs get no StartPointForTest or OnHoldForTest
        // attributes here.
        FlowManualJob job = manualJobDiagram.getFlowManualJob();
        //Manual job作业名字
        return transferToJFManualJob(job, manualJobDiagram.getX().toString(), manualJobDiagram.getY().toString());
    }
    

    /**
     * 将FlowOtherBatchDiagram转换为可以流内部表示工作的作业模型JFJob
     * @param otherBatchDiagram 异构作业对象
     * @return 相应的JFJob
     */
    public static JFJob transferToJFOtherBatchJob(FlowOtherBatchDiagram otherBatchDiagram) {
        // A null diagram returns null instead of throwing, so callers must check the result.
        JFJob jfJob = null;
        
        if(otherBatchDiagram != null) {
            // The model must be non-null, because its name is read without a guard.
            FlowOtherBatchJob otherBatchJob = otherBatchDiagram.getFlowOtherBatchJob();
            //异构作业名字
            jfJob = new JFJob(otherBatchJob.getName(), "otherbatch");
            // Position attributes match the other job kinds so the layout is preserved.
            jfJob.setAttribute("PositionX", otherBatchDiagram.getX().toString());
            jfJob.setAttribute("PositionY", otherBatchDiagram.getY().toString());
            
            //作业图元值：对应执行的异构批处理系统
            jfJob.setAttribute("BatchName", otherBatchJob.getBatchSystemName());
            
            //异构作业命令
            jfJob.setAttribute("JobCmdLine", otherBatchJob.getCommand());
            
            //作业图元值：当前实例是否Start point
            if(otherBatchDiagram.isKeepInstanceStartPoint()) {
                // "Keep" takes precedence over the start-point Yes/No value.
                jfJob.setAttribute("StartPointForTest", "Keep");
            } else {
                jfJob.setAttribute("StartPointForTest", otherBatchDiagram.isStartpointForTest() ? "Yes" : "No");
            }
            
            //作业图元值：当前实例是否On hold
            if(otherBatchDiagram.isKeepInstanceHold()) {
                // "Keep" takes precedence over the hold Yes/No value.
                jfJob.setAttribute("OnHoldForTest", "Keep");
            } else {
                jfJob.setAttribute("OnHoldForTest", otherBatchDiagram.isOnHoldForTest() ? "Yes" : "No");
            }
            
            //异构作业值：提交脚本时是否直接复制一份到作业系统的脚本目录
            if(otherBatchJob.getCommandOnBatchSystem()) {
                // The value is inverted relative to the flag and written in lowercase: a command
                // already on the batch system gives "no", otherwise "yes".
                jfJob.setAttribute("CopyCmdBeforeSubmit", "no");
            } else {
                jfJob.setAttribute("CopyCmdBeforeSubmit", "yes");
            }
            
            //环境变量
            if(isNotEmptyStr(otherBatchJob.getEnvVariables())) {
                // Environment variables and the success exit code are copied only when non-empty.
                jfJob.setAttribute("JobEnvVars", otherBatchJob.getEnvVariables());
            }
            
            //成功退出码
            if(isNotEmptyStr(otherBatchJob.getSuccessExitCode())) {
                jfJob.setAttribute("NonZeroSuccessExitCodes", otherBatchJob.getSuccessExitCode());
            }
            
            //异构作业值：提交选项以及值
            JFOtherBatchCfg cfg = JFOtherBatchCfg.getOtherBatchCfg(otherBatchJob.getBatchSystemName());
            // The option configuration is looked up by the batch system name; an unknown system or
            // a null option list writes no submit options.
            if(cfg != null) {
                List<JFOtherBatchCfg.SubOpt> subOpts = cfg.getSubOpt();
                if(subOpts != null) {
                    // SubmitOptions receives the whole option list serialized by subOptToString.
                    // Then each option the job supplies a value for is also written under that
                    // option's environment name.
                    jfJob.setAttribute("SubmitOptions", cfg.subOptToString(subOpts));
                    for(JFOtherBatchCfg.SubOpt subOpt : subOpts) {
                        String label = subOpt.getLabel();
                        // The lookup key is the label with its first and last characters removed,
                        // so a six-character label gives its middle four characters. getOpts must
                        // be non-null, and options without a value are skipped.
                        String value = otherBatchJob.getOpts().get(label.substring(1, label.length() - 1));
                        if(value != null) {
                            jfJob.setAttribute(subOpt.getEnvName(), value);
                        }
                    }
                }
            }
            
            //异构作业值：运行用户
            if(!otherBatchJob.getRunAsLocalUser()) {
                // RunOnOtherBatchAs is written only when the job does not run as the local user.
                jfJob.setAttribute("RunOnOtherBatchAs", otherBatchJob.getRunAsUser());
            }
            
            // UserName is always set as a plain attribute to the run-as user, through setAttribute
            // rather than setUserName as the other kinds use.
            jfJob.setAttribute("UserName", otherBatchJob.getRunAsUser());
            
            
            //作业描述
            setDescription(jfJob, otherBatchJob.getDesc());
        }
        
        // Returns null only when the diagram was null.
        return jfJob;
    }

    /**
     * 将FlowAlarmDiagram转换为可以流内部表示工作的作业模型JFJob
     * @param alarmDiagram  报警图元对象
     * @return 相应的JFJob
     */
    public static JFJob transferToJFAlarm(FlowAlarmDiagram alarmDiagram, String user) {
        // A null diagram yields null, as in transferToJFOtherBatchJob.
        JFJob jfJob = null;
        
        if(alarmDiagram != null) {
            FlowAlarm alarm = alarmDiagram.getFlowAlarm();
            //报警名字
            jfJob = new JFJob(alarm.getName(), "alarm");
            // The alarm job, created with type "alarm", carries only position, user, alarm type
            // and description.
            jfJob.setAttribute("PositionX", alarmDiagram.getX().toString());
            jfJob.setAttribute("PositionY", alarmDiagram.getY().toString());
            //Job的作业运行用户
            if(user != null) {
                // The user comes from the caller; null leaves the user name unset.
                jfJob.setUserName(user);
            }
            //报警类型
            if(isNotEmptyStr(alarm.getType())) {
                // AlarmDef receives the alarm type string and is skipped when the type is empty.
                jfJob.setAttribute("AlarmDef", alarm.getType());
            }
            //作业描述
            setDescription(jfJob, alarm.getDesc());
        }
        
        // Returns the alarm JFJob, or null when no diagram was given.
        return jfJob;
    }
}
