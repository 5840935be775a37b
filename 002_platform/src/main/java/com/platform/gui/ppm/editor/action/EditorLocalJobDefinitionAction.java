/*
 * Loads a local job work item from the current flow diagram into this action's fields for editing,
 * and writes edited fields back as a new local job definition. toLocalJob finds the diagram,
 * checks that the item is a local job diagram and copies the job's properties into the fields
 * through initLocalJobInfo. updateFlowLocalJob goes the other way through getNewLocalJob and
 * answers with a JSON Result in inputStream instead of rendering a view. The fields are the shared
 * state between the two: the lookup fills them, and setters fill them before an update.
 */
package com.platform.gui.ppm.editor.action;

import com.ibm.juno.core.serializer.SerializeException;
import com.platform.gui.ppm.common.action.FlowAbstractAction;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowOutput;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.job.FlowLocalJob;
import com.platform.gui.ppm.editor.model.FlowDiagram;
import com.platform.gui.ppm.editor.model.Result;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.job.FlowLocalJobDiagram;

import java.io.ByteArrayInputStream;

import org.apache.log4j.Logger;

/**
 * LocalJob工作项编辑事务处理类。
 */
public class EditorLocalJobDefinitionAction extends FlowAbstractAction {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger(EditorLocalJobDefinitionAction.class);

    private String jobId;

    private String name;

    private String command;

    private String workingDir;

    private String envVariables;

    private String exitCode;

    private FlowOutput outputFiles;

    private FlowOutput errorFiles;

    private boolean disableSuspensionChecked;

    private String runAsUser;

    private String desc;

    /**
     * 查询LocalJob信息。
     */
    public String toLocalJob() {
        // The guard keeps String.format from running when debug logging is off.
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("To local job. [flowId: %s, jobId: %s]", flowId, jobId));
        }

        FlowDiagram flowDiagram = findCurrentFlowDiagram();
        // With no current diagram, the error message carries flowId, ERROR is returned and no
        // field is filled.
        if (flowDiagram == null) {
            addActionError(getText("ppm.editor.error.no.flow", new String[] {flowId}));
            return ERROR;
        }

        AbstractFlowDiagram itemDiagram = flowDiagram.getWorkItemDiagram(jobId);
        // instanceof is false for null as well, so an unknown jobId and an item of another type
        // both take the error branch.
        if (itemDiagram instanceof FlowLocalJobDiagram) {
            // The inherited flowType is set only on the success path.
            flowType = FlowType.LOCAL_JOB;
            initLocalJobInfo(((FlowLocalJobDiagram) itemDiagram).getFlowLocalJob());
            return SUCCESS;
        } else {
            addActionError(getText("ppm.editor.error.no.general.info", new String[] {jobId}));
            return ERROR;
        }
    }

    /**
     * Copies every property of the stored job into the fields. When the stored run-as user is null
     * or empty, the current user's name is used and also written back into the stored job object,
     * so the diagram's job carries it from then on.
     */
    private void initLocalJobInfo(FlowLocalJob localJob) {
        name = localJob.getName();
        command = localJob.getCommand();
        workingDir = localJob.getWorkingDir();
        envVariables = localJob.getEnvVariables();
        exitCode = localJob.getExitCode();
        outputFiles = localJob.getOutputFiles();
        errorFiles = localJob.getErrorFiles();
        // The job's suspension flag is exposed to the form as disableSuspensionChecked.
        disableSuspensionChecked = localJob.getSuspension();
        runAsUser = localJob.getRunAsUser();
        if (runAsUser == null || runAsUser.length() == 0) {
            runAsUser = getUserInfo().getUsername();
            localJob.setRunAsUser(runAsUser);
        }
        desc = localJob.getDesc();
    }

    /**
     * Builds a fresh job from the current field values only, so any field not set on this request
     * is passed as null, or as false for the suspension flag.
     */
    private FlowLocalJob getNewLocalJob() {
        FlowLocalJob localJob = new FlowLocalJob();
        localJob.setName(name);
        localJob.setCommand(command);
        localJob.setWorkingDir(workingDir);
        localJob.setEnvVariables(envVariables);
        localJob.setExitCode(exitCode);
        localJob.setOutputFiles(outputFiles);
        localJob.setErrorFiles(errorFiles);
        localJob.setSuspension(disableSuspensionChecked);
        localJob.setRunAsUser(runAsUser);
        localJob.setDesc(desc);
        return localJob;
    }

    /**
     * 修改LocalJob信息。
     * 
     * @throws SerializeException
     */
    public String updateFlowLocalJob() throws SerializeException {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("To local job. [flowId: %s, jobId: %s]", flowId, jobId));
        }

        FlowDiagram flowDiagram = findCurrentFlowDiagram();
        if (flowDiagram == null) {
            // Code 2 marks a missing flow. The JSON is turned into bytes with the platform default
            // charset because getBytes takes no argument.
            inputStream =
                    new ByteArrayInputStream(new Result(
                            2,
                            getText("ppm.editor.error.no.flow", new String[] {flowId})).toJSONString()
                            .getBytes());
        } else {
            FlowObject localJob = flowDiagram.updateWorkItemDef(jobId, getNewLocalJob());
            // The object returned by updateWorkItemDef is checked by type; anything else, null
            // included, yields code 5 with the jobId in the message.
            if (localJob instanceof FlowLocalJob) {
                inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS, localJob.getName()).toJSONString().getBytes());
            } else {
                inputStream =
                        new ByteArrayInputStream(new Result(
                                5,
                                getText("ppm.editor.error.no.localJob", new String[] {jobId})).toJSONString().getBytes());
            }
        }

        // NONE renders no view; the caller reads the response from inputStream.
        return NONE;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getEnvVariables() {
        return envVariables;
    }

    public void setEnvVariables(String envVariables) {
        this.envVariables = envVariables;
    }

    public String getExitCode() {
        return exitCode;
    }

    public void setExitCode(String exitCode) {
        this.exitCode = exitCode;
    }

    public FlowOutput getOutputFiles() {
        return outputFiles;
    }

    public void setOutputFiles(FlowOutput outputFiles) {
        this.outputFiles = outputFiles;
    }

    public FlowOutput getErrorFiles() {
        return errorFiles;
    }

    public void setErrorFiles(FlowOutput errorFiles) {
        this.errorFiles = errorFiles;
    }

    public String getRunAsUser() {
        return runAsUser;
    }

    public void setRunAsUser(String runAsUser) {
        this.runAsUser = runAsUser;
    }

    public String getWorkingDir() {
        return workingDir;
    }

    public void setWorkingDir(String workingDir) {
        this.workingDir = workingDir;
    }

    public boolean getDisableSuspensionChecked() {
        return disableSuspensionChecked;
    }

    public void setDisableSuspensionChecked(boolean disableSuspensionChecked) {
        this.disableSuspensionChecked = disableSuspensionChecked;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
