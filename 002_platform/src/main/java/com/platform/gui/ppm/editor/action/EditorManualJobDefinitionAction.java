/*
 * Loads a manual job work item from the current flow diagram into this action's fields and writes
 * edited fields back as a new manual job definition. toManualJob checks the item type and copies
 * the job through initManualJobInfo; updateFlowManualJob builds a job with getNewManualJob and
 * answers with a JSON Result in inputStream. On load the description passes through
 * FlowUtil.decodeDesc, while on update it is stored exactly as the field holds it. The run-as user
 * falls back first to the job's user and then to the current user.
 */
package com.platform.gui.ppm.editor.action;

import com.ibm.juno.core.serializer.SerializeException;
import com.platform.gui.ppm.common.action.FlowAbstractAction;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.job.FlowManualJob;
import com.platform.gui.ppm.common.util.FlowUtil;
import com.platform.gui.ppm.editor.model.FlowDiagram;
import com.platform.gui.ppm.editor.model.Result;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.job.FlowManualJobDiagram;

import java.io.ByteArrayInputStream;

import org.apache.log4j.Logger;

/**
 * ManualJob工作项编辑事务处理类。
 */
public class EditorManualJobDefinitionAction extends FlowAbstractAction {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger(EditorManualJobDefinitionAction.class);

    private String jobId;

    private String name;

    private String notifyEmail;

    private String exitCode;

    private String notifyMessage;

    private String desc;

    private String runAsUser;

    /**
     * 查询ManualJob信息。
     */
    public String toManualJob() {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("To manual job. [flowId: %s, jobId: %s]", flowId, jobId));
        }

        // With no current diagram, the error names flowId, ERROR is returned and the fields stay
        // unset.
        FlowDiagram flowDiagram = findCurrentFlowDiagram();
        if (flowDiagram == null) {
            addActionError(getText("ppm.editor.error.no.flow", new String[] {flowId}));
            return ERROR;
        }

        AbstractFlowDiagram itemDiagram = flowDiagram.getWorkItemDiagram(jobId);
        // A null item or an item of another type both fail the instanceof check and take the error
        // branch.
        if (itemDiagram instanceof FlowManualJobDiagram) {
            flowType = FlowType.MANUAL_JOB;
            initManualJobInfo(((FlowManualJobDiagram) itemDiagram).getFlowManualJob());
            return SUCCESS;
        } else {
            addActionError(getText("ppm.editor.error.no.general.info", new String[] {jobId}));
            return ERROR;
        }
    }

    private void initManualJobInfo(FlowManualJob manualJob) {
        name = manualJob.getName();
        notifyEmail = manualJob.getEmail();
        exitCode = manualJob.getExitCode();
        notifyMessage = manualJob.getMessage();
        // The description is decoded for display; getNewManualJob sets the field back unchanged,
        // with no matching encode step here.
        desc = FlowUtil.decodeDesc(manualJob.getDesc());
        // Only a null run-as user falls back to getUser. For example, run-as null and user "x"
        // gives "x", while run-as "" stays empty and is then replaced by the current user's name
        // below.
        runAsUser = manualJob.getRunAsUser() == null ? manualJob.getUser() : manualJob.getRunAsUser();
        if (runAsUser == null || runAsUser.length() == 0) {
            runAsUser = getUserInfo().getUsername();
            // The fallback name is also written into the stored job object in the diagram.
            manualJob.setRunAsUser(runAsUser);
        }
    }

    /**
     * Only runAsUser is set on the new job; the job's separate user value read at load is not
     * carried over.
     */
    private FlowManualJob getNewManualJob() {
        FlowManualJob manualJob = new FlowManualJob();
        manualJob.setName(name);
        manualJob.setEmail(notifyEmail);
        manualJob.setExitCode(exitCode);
        manualJob.setMessage(notifyMessage);
        manualJob.setDesc(desc);
        manualJob.setRunAsUser(runAsUser);
        return manualJob;
    }

    /**
     * 修改ManualJob信息。
     * 
     * @throws SerializeException
     */
    public String updateFlowManualJob() throws SerializeException {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Update manual job. [flowId: %s, jobId: %s]", flowId, jobId));
        }

        FlowDiagram flowDiagram = findCurrentFlowDiagram();
        if (flowDiagram == null) {
            // Code 2 marks a missing flow, and the message names flowId.
            inputStream =
                    new ByteArrayInputStream(new Result(
                            2,
                            getText("ppm.editor.error.no.flow", new String[] {flowId})).toJSONString()
                            .getBytes());
        } else {
            FlowObject manualJob = flowDiagram.updateWorkItemDef(jobId, getNewManualJob());
            // Any returned object that is not a FlowManualJob, null included, yields code 5.
            if (manualJob instanceof FlowManualJob) {
                inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS, manualJob.getName()).toJSONString().getBytes());
            } else {
                inputStream =
                        new ByteArrayInputStream(new Result(
                                5,
                                getText("ppm.editor.error.no.manualJob", new String[] {jobId})).toJSONString().getBytes());
            }
        }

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

    public String getExitCode() {
        return exitCode;
    }

    public void setExitCode(String exitCode) {
        this.exitCode = exitCode;
    }

    public String getNotifyEmail() {
        return notifyEmail;
    }

    public void setNotifyEmail(String notifyEmail) {
        this.notifyEmail = notifyEmail;
    }

    public String getNotifyMessage() {
        return notifyMessage;
    }

    public void setNotifyMessage(String notifyMessage) {
        this.notifyMessage = notifyMessage;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRunAsUser() {
        return runAsUser;
    }

    public void setRunAsUser(String runAsUser) {
        this.runAsUser = runAsUser;
    }

}
