/*
 * Loads a job that runs on another batch system into this action's fields, together with the
 * configured batch system names and each system's submit options, and writes edited fields back.
 * toOtherBatchJobDefinition asks the injected service for the names and for one option list per
 * name. It then fills the job's saved option values into its system's list, or builds a list from
 * the saved options when that system is not configured. updateOtherBatchJobDefinition builds a new
 * job from the fields and the submitted opts map and answers with a JSON Result in inputStream.
 * The service must be set through setService before the lookup runs.
 */
package com.platform.gui.ppm.editor.action;

import com.ibm.juno.core.serializer.SerializeException;
import com.platform.gui.ppm.common.action.FlowAbstractAction;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.job.FlowOtherBatchJob;
import com.platform.gui.ppm.editor.model.FlowDiagram;
import com.platform.gui.ppm.editor.model.OtherBatchJobSubmitOption;
import com.platform.gui.ppm.editor.model.Result;
import com.platform.gui.ppm.editor.service.IEditorJobDefinitionService;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.job.FlowOtherBatchDiagram;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * OtherBatchJob工作项编辑事务处理类。
 */
public class EditorOtherBatchJobDefinitionAction extends FlowAbstractAction {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger(EditorOtherBatchJobDefinitionAction.class);

    /**
     * Supplies the system names and the option lists; only the lookup uses it.
     */
    private IEditorJobDefinitionService service;

    private String otherBatchJobId;
    /**
     * Holds the list returned by the service, with the job's own system appended when that system
     * is not configured.
     */
    private List<String> batchSystemNames;
    private String batchSystemName;

    private String otherBatchJobName;

    private String command;

    private boolean commandOnBatchSystem;

    private String envVariables;

    private String exitCode;

    /**
     * Maps each system name to the options the form shows for it; it stays null until the lookup
     * succeeds.
     */
    private Map<String, List<OtherBatchJobSubmitOption>> submitOptions;

    private boolean runAsLocalUser;

    private String runAsUser;

    /**
     * 查询OtherBatchJob信息。
     */
    public String toOtherBatchJobDefinition() {

        FlowDiagram flowDiagram = findCurrentFlowDiagram();
        if (flowDiagram == null) {
            addActionError(getText("ppm.editor.error.no.flow", new String[] {flowId}));
            return ERROR;
        }

        // A null item or an item of another type fails the instanceof check and takes the error
        // branch.
        AbstractFlowDiagram itemDiagram = flowDiagram.getWorkItemDiagram(otherBatchJobId);
        if (itemDiagram instanceof FlowOtherBatchDiagram) {
            FlowOtherBatchJob otherBatchJob = ((FlowOtherBatchDiagram) itemDiagram).getFlowOtherBatchJob();

            batchSystemNames = service.getBatchSystemNames();
            this.batchSystemName = otherBatchJob.getBatchSystemName();
            // The lookup fails only when no system is configured and the job names none either. A
            // job that names a system still opens even with an empty configured list.
            if (batchSystemNames.isEmpty() && batchSystemName == null) { // 没有可用的第三方
                addActionError(getText("ppm.editor.other.batch.config.error"));
                return ERROR;
            }

            // Built anew on each lookup, with one service call per configured system.
            submitOptions = new HashMap<String, List<OtherBatchJobSubmitOption>>();
            for (String bsName : batchSystemNames) {
                submitOptions.put(bsName, service.getOtherBatchJobSubmitOptions(bsName));
            }

            // Both branches below read this map without a null check, so the job must return a map
            // here.
            Map<String, String> _opts = otherBatchJob.getOpts();
            // contains is false for a null name, so a job with no system skips both branches and
            // no option gets a saved value.
            if (batchSystemNames.contains(batchSystemName)) {
                List<OtherBatchJobSubmitOption> sopts = submitOptions.get(batchSystemName);
                // The option objects from the service are updated in place. Each takes its saved
                // value by label, and a label with no saved value gets null.
                for (OtherBatchJobSubmitOption sopt : sopts) {
                    sopt.setValue(_opts.get(sopt.getLabel()));
                }
            } else if (batchSystemName != null) {
                List<OtherBatchJobSubmitOption> sopts = new LinkedList<OtherBatchJobSubmitOption>();
                for (Map.Entry<String, String> opt : _opts.entrySet()) {
                    OtherBatchJobSubmitOption sopt = new OtherBatchJobSubmitOption();
                    sopt.setLabel(opt.getKey());
                    sopt.setValue(opt.getValue());
                    sopts.add(sopt);
                }
                // Appends to the list obtained from the service, so the form offers the job's
                // system next to the configured ones.
                batchSystemNames.add(batchSystemName);
                submitOptions.put(batchSystemName, sopts);
            }

            otherBatchJobName = otherBatchJob.getName();
            command = otherBatchJob.getCommand();
            commandOnBatchSystem = otherBatchJob.getCommandOnBatchSystem();
            envVariables = otherBatchJob.getEnvVariables();
            exitCode = otherBatchJob.getSuccessExitCode();
            runAsLocalUser = otherBatchJob.getRunAsLocalUser();
            runAsUser = otherBatchJob.getRunAsUser();
            desc = otherBatchJob.getDesc();

            // flowType is set only when the lookup succeeds.
            flowType = FlowType.OTHER_BATCH_SYSTEM_JOB;

            return SUCCESS;
        } else {
            addActionError(getText("ppm.editor.error.no.general.info", new String[] {otherBatchJobId}));
            return ERROR;
        }
    }

    /**
     * Starts empty, so the update loop runs cleanly when no option is submitted. Its keys arrive
     * with underscores in place of spaces.
     */
    private Map<String, String> opts = new HashMap<String, String>();

    private String desc;

    /**
     * 修改OtherBatchJob信息。
     * 
     * @return NONE
     * @throws SerializeException 结果序列化为JSON出错
     */
    public String updateOtherBatchJobDefinition() throws SerializeException {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("update other batch job. [flowId: %s, jobId: %s, job: %s, %s, %s, %b, %s, %s, %b, %s, %s]",
                    flowId, otherBatchJobId,
                    batchSystemName, otherBatchJobName, command, commandOnBatchSystem,
                    envVariables, exitCode,
                    runAsLocalUser, runAsUser,
                    desc));
            // Logs each submitted option on its own line.
            for (Map.Entry<String, String> opt : opts.entrySet()) {
                logger.debug(String.format("option. [key: %s, value: %s]", opt.getKey(), opt.getValue()));
            }
        }

        FlowDiagram flowDiagram = findCurrentFlowDiagram();
        if (flowDiagram == null) {
            // The result carries only the NO_FLOW_DIAGRAM code, and the method returns before any
            // update is tried.
            inputStream = new ByteArrayInputStream(new Result(Result.NO_FLOW_DIAGRAM).toJSONString().getBytes());
            return NONE;
        }

        FlowObject updatedJob = flowDiagram.updateWorkItemDef(otherBatchJobId, getNewFlowOtherBatchJob());
        // Any returned object that is not a FlowOtherBatchJob, null included, gives
        // FAIL_TO_UPDATE.
        if (updatedJob instanceof FlowOtherBatchJob) {
            inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS, updatedJob.getName()).toJSONString().getBytes());
        } else {
            inputStream = new ByteArrayInputStream(new Result(Result.FAIL_TO_UPDATE).toJSONString().getBytes());
        }
        return NONE;
    }

    /**
     * 获取新的OtherBatchJob定义对象。
     */
    private FlowOtherBatchJob getNewFlowOtherBatchJob() {
        // Builds a fresh job from the fields only, so values not sent on this request are passed
        // as null or false.
        FlowOtherBatchJob flowOtherBatchJob = new FlowOtherBatchJob();
        flowOtherBatchJob.setBatchSystemName(batchSystemName);
        flowOtherBatchJob.setName(otherBatchJobName);
        flowOtherBatchJob.setCommand(command);
        flowOtherBatchJob.setCommandOnBatchSystem(commandOnBatchSystem);
        flowOtherBatchJob.setEnvVariables(envVariables);
        flowOtherBatchJob.setSuccessExitCode(exitCode);

        // 选项名中的下划线还原为空格
        for (Map.Entry<String, String> opt : opts.entrySet()) {
            String label = opt.getKey();
            flowOtherBatchJob.setOpts(label.replaceAll("_", " "), opt.getValue());
        }

        flowOtherBatchJob.setRunAsLocalUser(runAsLocalUser);
        flowOtherBatchJob.setRunAsUser(runAsUser);
        flowOtherBatchJob.setDesc(desc);
        return flowOtherBatchJob;
    }

    // =========================== getter ===========================
    public String getOtherBatchJobId() {
        return otherBatchJobId;
    }

    /**
     * Null until toOtherBatchJobDefinition has run successfully.
     */
    public List<String> getBatchSystemNames() {
        return batchSystemNames;
    }

    public String getBatchSystemName() {
        return batchSystemName;
    }

    public String getOtherBatchJobName() {
        return otherBatchJobName;
    }

    public String getCommand() {
        return command;
    }

    public boolean getCommandOnBatchSystem() {
        return commandOnBatchSystem;
    }

    public String getEnvVariables() {
        return envVariables;
    }

    public String getExitCode() {
        return exitCode;
    }

    public Map<String, List<OtherBatchJobSubmitOption>> getSubmitOptions() {
        return submitOptions;
    }

    public Map<String, String> getOpts() {
        return opts;
    }

    public boolean getRunAsLocalUser() {
        return runAsLocalUser;
    }

    public String getRunAsUser() {
        return runAsUser;
    }

    // =========================== setter ===========================
    public void setOtherBatchJobId(String otherBatchJobId) {
        this.otherBatchJobId = otherBatchJobId;
    }

    public void setBatchSystemName(String batchSystemName) {
        this.batchSystemName = batchSystemName;
    }

    public void setOtherBatchJobName(String otherBatchJobName) {
        this.otherBatchJobName = otherBatchJobName;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setCommandOnBatchSystem(boolean commandOnBatchSystem) {
        this.commandOnBatchSystem = commandOnBatchSystem;
    }

    public void setEnvVariables(String envVariables) {
        this.envVariables = envVariables;
    }

    public void setExitCode(String exitCode) {
        this.exitCode = exitCode;
    }

    /**
     * Replaces the default empty map. A null map set here would make both the debug loop and
     * getNewFlowOtherBatchJob fail.
     */
    public void setOpts(Map<String, String> opts) {
        this.opts = opts;
    }

    public void setRunAsLocalUser(boolean runAsLocalUser) {
        this.runAsLocalUser = runAsLocalUser;
    }

    public void setRunAsUser(String runAsUser) {
        this.runAsUser = runAsUser;
    }

    public void setService(IEditorJobDefinitionService service) {
        this.service = service;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
