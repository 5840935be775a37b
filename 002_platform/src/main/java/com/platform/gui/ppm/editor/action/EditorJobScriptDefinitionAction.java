/*
 * Loads and saves the general settings of a job-script or job-array-script item in an editor flow
 * diagram. toGeneral copies the stored script into the action's fields and returns the flow type's
 * name as the result. updateFlowJobScript rebuilds a script from the request-bound fields,
 * replaces the item's definition, and replies with JSON holding "name,hasRerun". The array variant
 * is chosen only by a non-null indexExpression.
 */
package com.platform.gui.ppm.editor.action;

import com.ibm.juno.core.serializer.SerializeException;
import com.platform.gui.ppm.common.action.FlowAbstractAction;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.common.model.exception.type.FlowExceptionActionType;
import com.platform.gui.ppm.common.model.job.FlowJobArrayScript;
import com.platform.gui.ppm.common.model.job.FlowJobScript;
import com.platform.gui.ppm.editor.model.FlowDiagram;
import com.platform.gui.ppm.editor.model.Result;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobArrayScriptDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobScriptDiagram;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.apache.log4j.Logger;

public class EditorJobScriptDefinitionAction extends FlowAbstractAction {
	private static final long serialVersionUID = 1L;	
	private static final Logger logger = Logger.getLogger(EditorJobScriptDefinitionAction.class);
	
	private String jobScriptId;
	private String name;
	private String indexExpression;
	private String file;
	private String workingDir;
	private String envVariables;
	private String exitCode;

	private String runAsUser;
	private String desc;


	/**
	 * flowType is assigned only for the two script diagram types. If it is still null afterwards,
	 * the item is of neither type and an error is returned.
	 */
	public String toGeneral() {
		if (logger.isDebugEnabled()) {
			logger.debug("To general tab. [flowId: " + flowId + ", jobScriptId: " + jobScriptId + "]");
		}
		
		FlowDiagram flowDiagram = findCurrentFlowDiagram();
		if (flowDiagram == null) {
			addActionError(getText("ppm.editor.error.no.flow", new String[] { flowId }));
			return ERROR;
		}

		AbstractFlowDiagram itemDiagram = flowDiagram.getWorkItemDiagram(jobScriptId);
		if (itemDiagram instanceof FlowJobScriptDiagram) {
			flowType = FlowType.JOB_SCRIPT;
			FlowJobScript jobScript = ((FlowJobScriptDiagram) itemDiagram).getFlowJobScript();
			initJobScriptGeneralInfo(jobScript);
		} else if (itemDiagram instanceof FlowJobArrayScriptDiagram) {
			flowType = FlowType.JOB_ARRAY_SCRIPT;
			FlowJobArrayScript jobArrayScript = ((FlowJobArrayScriptDiagram) itemDiagram).getFlowJobArrayScript();
			// The array script is passed as a FlowJobScript, its superclass, so both types share
			// the general fields. Only indexExpression is read separately.
			initJobScriptGeneralInfo(jobArrayScript);

			this.indexExpression = jobArrayScript.getIndexExpression();
		}
		
		if (flowType != null) {
			return flowType.toString();
		} else {
			addActionError(getText("ppm.editor.error.no.general.info", new String[] { jobScriptId }));
			return ERROR;
		}
	}

	
	/**
	 * Replaces the whole definition from the bound fields, so any field the request omits is
	 * stored as null. The reply message comes from getResultMsg.
	 */
	public String updateFlowJobScript() throws SerializeException {
		if (logger.isDebugEnabled()) {
			logger.debug("Definine flow jobScript. [flowId: " + flowId + ", jobScriptId: " + jobScriptId + "]");
		}
		FlowDiagram flowDiagram = findCurrentFlowDiagram();
		if (flowDiagram == null) {
			inputStream = new ByteArrayInputStream(new Result(Result.NO_FLOW_DIAGRAM).toJSONString().getBytes());
		} else {
			FlowObject jobScript = flowDiagram.updateWorkItemDef(jobScriptId, createNewJobScript());
			// A FlowJobArrayScript also passes this check, because it is a FlowJobScript subclass.
			if (jobScript instanceof FlowJobScript) {
				inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS, getResultMsg((FlowJobScript) jobScript)).toJSONString().getBytes());
			} else {
				inputStream = new ByteArrayInputStream(new Result(Result.FAIL_TO_UPDATE).toJSONString().getBytes());
			}
		}
		return NONE;
	}

	/**
	 * An empty runAsUser defaults to the logged-in user. The default is also set on the script
	 * object passed in, not only on the field shown to the page.
	 */
	private void initJobScriptGeneralInfo(FlowJobScript jobScript) {
		this.name = jobScript.getName();
		this.file = jobScript.getFile();
		this.workingDir = jobScript.getWorkingDir();
		this.envVariables = jobScript.getEnvVariables();
		this.exitCode = jobScript.getExitCode();
		
		// initial runAsUser
		this.runAsUser = jobScript.getRunAsUser();
		if (this.runAsUser == null || this.runAsUser.length() == 0) {
			this.runAsUser = getUserInfo().getUsername();
			jobScript.setRunAsUser(this.runAsUser);
		}

		this.desc = jobScript.getDesc();
	}
		
	private FlowJobScript createNewJobScript() {
		FlowJobScript jobScript = null;
		// A non-null indexExpression, even an empty string, produces an array script. The request
		// must omit it for plain scripts.
		if (this.indexExpression != null) {
			jobScript = new FlowJobArrayScript();
			((FlowJobArrayScript) jobScript).setIndexExpression(this.indexExpression);
		} else {
			jobScript = new FlowJobScript();
		}
		jobScript.setName(this.name);
		jobScript.setFile(this.file);
		jobScript.setWorkingDir(this.workingDir);
		jobScript.setEnvVariables(this.envVariables);
		jobScript.setExitCode(this.exitCode);

		jobScript.setRunAsUser(this.runAsUser);

		jobScript.setDesc(this.desc);
		return jobScript;
	}
	
	/**
	 * Builds "name,flag", for example "job1,true" when any exception handler's action type is
	 * RERUN. A null handler list gives "job1,false".
	 */
	private String getResultMsg(FlowJobScript jobScript) {
		boolean hasRerunAction = false;
		List<FlowExceptionHandling> handlers = jobScript.getExceptions();
		if (handlers != null) {
			for (FlowExceptionHandling handler : handlers) {
				if (handler.getActionType() == FlowExceptionActionType.RERUN) {
					hasRerunAction = true;
					break;
				}
			}
		}
		return String.format("%s,%b", jobScript.getName(), hasRerunAction);
	}
	
	public String getJobScriptId() {
		return jobScriptId;
	}

	public void setJobScriptId(String jobScriptId) {
		this.jobScriptId = jobScriptId;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getIndexExpression() {
		return indexExpression;
	}

	public void setIndexExpression(String indexExpression) {
		this.indexExpression = indexExpression;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getWorkingDir() {
		return workingDir;
	}

	public void setWorkingDir(String workingDir) {
		this.workingDir = workingDir;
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
	
	public String getRunAsUser() {
		return runAsUser;
	}

	public void setRunAsUser(String runAsUser) {
		this.runAsUser = runAsUser;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

}
