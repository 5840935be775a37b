/*
 * Backs a tabbed editor for one job or job array inside the flow diagram held by the current
 * editing context. Each tab method looks up the current diagram and resolves jobId to a job or
 * job-array diagram. It then copies one section of that job's definition (general, submit,
 * processing, resources, limits, file transfer, pre-submit) into a field the view reads, often
 * with choice lists loaded from the injected service. Edited sections come back through the
 * setters, and updateFlowJob rebuilds a whole job from all the fields, replaces the work item and
 * writes a JSON result into inputStream. The fetch methods answer one-off lookups for a queue,
 * profile, service class or host, and the project-name methods cache names in the session.
 */
package com.platform.gui.ppm.editor.action;

import com.ibm.juno.core.serializer.SerializeException;
import com.platform.LSFJobFlow.api.JFHost;
import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.ppm.common.action.FlowAbstractAction;
import com.platform.gui.ppm.common.exception.PPMServiceException;
import com.platform.gui.ppm.common.model.FlowFileTransfer;
import com.platform.gui.ppm.common.model.FlowHostRequirement;
import com.platform.gui.ppm.common.model.FlowHostType;
import com.platform.gui.ppm.common.model.FlowLimit;
import com.platform.gui.ppm.common.model.FlowNotification;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowOutput;
import com.platform.gui.ppm.common.model.FlowProcessing;
import com.platform.gui.ppm.common.model.FlowResource;
import com.platform.gui.ppm.common.model.FlowStateMailCondition;
import com.platform.gui.ppm.common.model.FlowSubmit;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.common.model.exception.type.FlowExceptionActionType;
import com.platform.gui.ppm.common.model.job.FlowJob;
import com.platform.gui.ppm.common.model.job.FlowJobArray;
import com.platform.gui.ppm.common.model.job.FlowPreSubmit;
import com.platform.gui.ppm.editor.model.FlowDiagram;
import com.platform.gui.ppm.editor.model.Result;
import com.platform.gui.ppm.editor.service.IEditorJobDefinitionService;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobArrayDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobDiagram;

import java.io.ByteArrayInputStream;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This action implements a mechanism for defining a job or modifying the existing job.
 *
 */
public class EditorJobDefinitionAction extends FlowAbstractAction {
	/**
	 * serial version UID
	 */
	@SuppressWarnings("unused")
	private static final long serialVersionUID = 1L;

	/**
	 * Guards around the debug calls keep message strings from being built when debug logging is
	 * off.
	 */
	private static final Logger logger = Logger.getLogger(EditorFlowDefinitionAction.class);

	/**
	 * Assigned only through setService; every method that loads lists or info calls it, so it must
	 * be set before any of them runs.
	 */
	private IEditorJobDefinitionService service;

	/**
	 * Key of the work item being edited; each tab method passes it to getWorkItemDiagram, and
	 * updateFlowJob passes it to updateWorkItemDef.
	 */
	private String jobId;

	//fields for flow job general definition
	//for edit job
	private String name;
	private String indexExpr; //only for JobArray
	private String command;
	private String loginShell;
	private String partOfProject;
	private String workingDir;
	private String envVariables;
	private String exitCode; //only for job
	private String inputFile;
	/**
	 * Output and error file settings are copied from the job by toGeneral and passed unchanged
	 * into the rebuilt job by createNewJob.
	 */
	private FlowOutput outputFiles;
	private FlowOutput errorFiles;

	/**
	 * After toGeneral this is never null, because initJobGeneralInfo substitutes an unchecked
	 * notification when the job has none.
	 */
	private FlowNotification notification;
	private String runAsUser;
	
	//for submit
	private List<String> hosts;
	/**
	 * Names from findSameHostJobs, filled by toProcessing and recomputed in updateFlowJob when the
	 * host requirement is not a special host.
	 */
	private List<String> sameJobs;
	/**
	 * Set by toProcessing only when the processing host requirement names an existing, undeleted
	 * work item.
	 */
	private String sameJobName;
	private List<String> projectNames;
	private List<String> queues;
	private List<String> appProfiles;
	private List<String> serviceClasses;
	/**
	 * The job's submit section: read by toSubmit, written back by createNewJob, and its on-hold
	 * flag is read again by getResultMsg.
	 */
	private FlowSubmit submit;
	private String queueName;
	/**
	 * Holds service text converted for HTML display by fetchQueueInfo; the profile and
	 * service-class info fields below follow the same rule.
	 */
	private String queueInfo;
	private String profileName;
	private String profileInfo;
	private String serviceClassName;
	private String serviceClassInfo;
	
	/**
	 * Loads the general tab. The result name is the FlowType string, so a job and a job array can
	 * map to different views. It returns "error" with an action error when there is no current
	 * flow, or when jobId resolves to neither kind of diagram, including when it resolves to
	 * nothing.
	 */
	public String toGeneral() {
		if (logger.isDebugEnabled()) {
			logger.debug("To general tab. [flowId: " + flowId
					+ ", jobId: " + jobId + "]");
		}
		
		FlowDiagram flowDiagram = findCurrentFlowDiagram();
		if (flowDiagram == null) {
			addActionError(getText("ppm.editor.error.no.flow", new String[]{flowId}));
			return "error";
		}
		
		// Only the two job diagram kinds below are handled; any other work item falls through to
		// the error.
		AbstractFlowDiagram itemDiagram = flowDiagram.getWorkItemDiagram(jobId);
		if (itemDiagram instanceof FlowJobDiagram) {
			flowType = FlowType.JOB;
			initJobGeneralInfo(((FlowJobDiagram)itemDiagram).getJob());
			return flowType.toString();
		} else if (itemDiagram instanceof FlowJobArrayDiagram) {
			flowType = FlowType.JOB_ARRAY;
			FlowJobArray flowJobArray = ((FlowJobArrayDiagram)itemDiagram).getFlowJobArray();
			initJobGeneralInfo(flowJobArray);			
			// Set after the shared copy because only FlowJobArray carries an index expression; the
			// plain-job branch leaves indexExpr untouched.
			indexExpr = flowJobArray.getIndexExpression();
			return flowType.toString();
		}
		
		addActionError(getText("ppm.editor.error.no.general.info", new String[]{jobId}));
		return "error";
	}

	/**
	 * Copies the general fields of a job or job array into this action and fills defaults. It also
	 * writes into the stored job: a missing run-as user is set on flowJob itself, so the diagram's
	 * job changes just by opening the tab.
	 */
	private void initJobGeneralInfo(FlowJob flowJob) {
		name = flowJob.getName();
		command = flowJob.getCommand();
		loginShell = flowJob.getLoginShell();
		partOfProject = flowJob.getPartProject();
		workingDir = flowJob.getWorkingDir();
		envVariables = flowJob.getEnvVariables();
		exitCode = flowJob.getExitCode();
		inputFile = flowJob.getInputFile();
		outputFiles = flowJob.getOutputFiles();
		errorFiles = flowJob.getErrorFiles();		
		
		notification = flowJob.getNotification();
		// A notification without an email address gets the job's run-as user as read here, before
		// the default below is applied, and its state condition becomes START. Example: run-as
		// user "user1" and no address gives address "user1".
		if (notification != null && notification.getEmailAddress() == null) {
			notification.setEmailAddress(flowJob.getRunAsUser());
			notification.setStateMailCondition(FlowStateMailCondition.START);
		} else if (null == notification ) {
			// With no notification at all, a new unchecked one with condition START is created, so
			// the view always has an object to bind.
			notification = new FlowNotification();
			notification.setChecked(false);
			notification.setStateMailCondition(FlowStateMailCondition.START);
		}
		
		runAsUser = flowJob.getRunAsUser();
		// A null or empty run-as user falls back to the current user's name.
		if (runAsUser == null || runAsUser.length() == 0) {
			runAsUser = getUserInfo().getUsername();
			flowJob.setRunAsUser(runAsUser);
		}
	}
	
	/**
	 * Go to index expression tab.
	 */
	public String toIndexExpression() {
		// Does no work; it only routes to the index expression view.
		return "success";
	}
	
	/**
	 * Serves project names from the session cache and loads them from the service only when the
	 * session holds none.
	 */
	public String toProjectNames() {
		if (logger.isDebugEnabled()) {
			logger.debug("To project names dialog.");
		}
		
		// Unchecked cast; the attribute is expected to be the List<String> stored below or by
		// saveProjectNames.
		projectNames = (List<String>)SafeCodeHelper.getSafeSessionAttribute(session, "ppm.editor.projectNames");
		if (projectNames == null) {		
			try {
				projectNames = service.loadProjectNames();
				session.setAttribute("ppm.editor.projectNames", projectNames);
			} catch (PPMServiceException e) {
				// A load failure is only logged. projectNames stays null and the method still
				// returns "success", and since nothing was cached, the next call tries the service
				// again.
				logger.error("load project names failed!!", e);
			}
		}
		
		return "success";
	}
	
	/**
	 * Persists the names bound from the request, writes a JSON Result to inputStream and returns
	 * "none" instead of a view name.
	 */
	public String saveProjectNames() throws SerializeException {
		if (logger.isDebugEnabled()) {
			logger.debug("Save the project names." + projectNames);
		}
		
		try {
			service.storeProjectNames(projectNames);
			// The session cache is refreshed only after the store succeeds, so a failed save
			// leaves the earlier cached list for toProjectNames.
			session.setAttribute("ppm.editor.projectNames", projectNames);
			// getBytes() encodes with the platform default charset.
			inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS).toJSONString().getBytes());
		} catch (PPMServiceException e) {
			// A service failure becomes a FAILED result with a fixed message; the exception's own
			// details are not passed on.
			inputStream = new ByteArrayInputStream(new Result(Result.FAILED, "Save project names failed").toJSONString().getBytes());
		}		
		
		return "none";
	}
	
	/**
	 * Go to job definition submit tab. And initialize all the submit parameters.
	 */
	public String toSubmit() {
		// Loads the submit tab: first the queue, application profile and service class lists, then
		// the job's submit section. Any service failure stops with its message before the diagram
		// is consulted.
		if (logger.isDebugEnabled()) {
			logger.debug("To job definition submit tab.");
		}
		
		try {
			queues = service.getQueues();
			appProfiles = service.getAppProfiles();
			serviceClasses = service.getServiceClasses();
		} catch (PPMServiceException e) {
			addActionError(e.getMessage());
			return "error";
		}
		
		FlowDiagram flowDiagram = findCurrentFlowDiagram();
		if (flowDiagram == null) {
			addActionError(getText("ppm.editor.error.no.flow", new String[]{flowId}));
			return "error";
		}
		
		// getJob returns null for a missing item or a non-job diagram, and that becomes a "no job
		// info" error.
		FlowJob job = getJob(flowDiagram.getWorkItemDiagram(jobId));
		if (job == null) {
			addActionError(getText("ppm.editor.error.no.job.info", new String[]{jobId}));
			return "error";
		}
		
		// The view edits this FlowSubmit; it comes back through setSubmit and createNewJob on
		// update.
		submit = job.getSubmit();
		return "success";
	}
	
	/**
	 * Fetches one queue's description for display. Newlines become <br> and spaces become &nbsp;
	 * so the layout survives in HTML; for example "a b\nc" becomes "a&nbsp;b<br>c". Both patterns
	 * are plain characters, so replaceAll's regex parsing leaves them literal.
	 */
	public String fetchQueueInfo() {
		try {
			queueInfo = service.getQueueInfo(queueName)
					.replaceAll("\n", "<br>")
					.replaceAll(" ", "&nbsp;");
			return "success";
		} catch (PPMServiceException e) {
			addActionError(e.getMessage());
			return "error";
		}
	}
	
	/**
	 * Same conversion as fetchQueueInfo, but for an application profile. It uses toString() when
	 * the exception has no message, so the action error is never null.
	 */
	public String fetchProfileInfo() {
		try {
			profileInfo = service.getAppProfileInfo(profileName)
					.replaceAll("\n", "<br>")
					.replaceAll(" ", "&nbsp;");
			return "success";
		} catch (PPMServiceException e) {
			String emsg = e.getMessage();
			if (emsg == null) {
				emsg = e.toString();
			}
			addActionError(emsg);
			return "error";
		}
	}
	
	/**
	 * Same conversion for a service class; a failure adds the exception message as the action
	 * error.
	 */
	public String fetchServiceClassInfo() {
		try {
			serviceClassInfo = service.getServiceClassInfo(serviceClassName)
					.replaceAll("\n", "<br>")
					.replaceAll(" ", "&nbsp;");
			return "success";
		} catch (PPMServiceException e) {
			addActionError(e.getMessage());
			return "error";
		}
	}
	
	// fields for job processing
	private int maxUserPriority = -1;
	/**
	 * The job's processing section; toProcessing reads its host requirement, and updateFlowJob
	 * checks the same requirement on the rebuilt job.
	 */
	private FlowProcessing processing;	
	/**
	 * Input for fetchHostInfo, whose JFHost answer is stored in hostInfo.
	 */
	private String hostName;
	private JFHost hostInfo;
	
	// fields for job resource requirements
	private FlowResource resource;	
	/**
	 * Choices for the limits tab, loaded by toLimits.
	 */
	private List<String> hostAndModels;
	
	// fields for job limits
	private FlowLimit limit;
	
	// fields for job file transfer
	private FlowFileTransfer fileTransfer;
	
	// fields for presubmitted jobs
	private FlowPreSubmit preSubmit;
	/**
	 * Candidate jobs for the pre-submit selection, with the already selected ones removed by
	 * toAdvanced.
	 */
	private List<String> availableJobs;
	
	// description 
	private String desc;
	
	/**
	 * Go to Process tab.
	 */
	public String toProcessing() {
		// Loads the processing tab: host list, jobs sharing a host with this job, the maximum user
		// priority and the preselected same-host job. The diagram and job are checked before the
		// service is called.
		if (logger.isDebugEnabled()) {
			logger.debug("To job definition processing tab.");
		}

		FlowDiagram flowDiagram = findCurrentFlowDiagram();
		if (flowDiagram == null) {
			addActionError(getText("ppm.editor.error.no.flow", new String[]{flowId}));
			return "error";
		}

		FlowJob job = getJob(flowDiagram.getWorkItemDiagram(jobId));
		if (job == null) {
			addActionError(getText("ppm.editor.error.no.job.info", new String[]{jobId}));
			return "error";
		}
		
		
		try {
			hosts = service.getHosts();
		} catch (PPMServiceException e) {
			addActionError(e.getMessage());
			return "error";
		}		
		
		// Keyed by the job's name, not by jobId.
		sameJobs = flowDiagram.findSameHostJobs(job.getName());
	
		// Overwrites the -1 field default; unlike getHosts it is called outside any try block.
		maxUserPriority = service.getMaxUserPriority();
		
		processing = job.getProcessing();	
		FlowHostRequirement requirement = processing.getHostRequirement();
		if ( requirement != null) {
			// The requirement's host name is looked up as a work-item name. sameJobName is set
			// only if an undeleted item with that name exists, so a real host name or a removed
			// job leaves it unset.
			String jobName = requirement.getHostName();
			AbstractFlowDiagram jobDiagram = flowDiagram.getWorkItemDiagramByName(jobName);
			if (jobDiagram != null &&!jobDiagram.isDeleted()) {
				sameJobName = jobName;
			}
		}
		
		return "success";
	}

	/**
	 * Loads the details of the host named by hostName into hostInfo; a service failure becomes an
	 * action error and "error".
	 */
	public String fetchHostInfo() {
		try {
			hostInfo = service.getHostInfo(hostName);
			return "success";
		} catch(PPMServiceException e) {
			addActionError(e.getMessage());
			return "error";
		}
	}
	
	/**
	 * Go to Resource requirements tab.
	 */
	public String toResources() {
		// Loads the resource-requirement tab. No service call is made, so only a missing flow or
		// job can make it fail.
		if (logger.isDebugEnabled()) {
			logger.debug("To job definition resources tab.");
		}

		FlowDiagram flowDiagram = findCurrentFlowDiagram();
		if (flowDiagram == null) {
			addActionError(getText("ppm.editor.error.no.flow", new String[]{flowId}));
			return "error";
		}

		FlowJob job = getJob(flowDiagram.getWorkItemDiagram(jobId));
		if (job == null) {
			addActionError(getText("ppm.editor.error.no.job.info", new String[]{jobId}));
			return "error";
		}
		
		
		resource = job.getResource();
		return "success";
	}
	
	/**
	 * Go to Limit tab.
	 */
	public String toLimits() {
		// Loads the limits tab. The host-and-model list is fetched before the diagram is checked,
		// so a service failure is reported even when the flow is also missing.
		if (logger.isDebugEnabled()) {
			logger.debug("To job definition limits tab.");
		}
		
		try {
			hostAndModels = service.getHostAndModels();
		} catch (PPMServiceException e) {
			addActionError(e.getMessage());
			return "error";
		}

		FlowDiagram flowDiagram = findCurrentFlowDiagram();
		if (flowDiagram == null) {
			addActionError(getText("ppm.editor.error.no.flow", new String[]{flowId}));
			return "error";
		}

		FlowJob job = getJob(flowDiagram.getWorkItemDiagram(jobId));
		if (job == null) {
			addActionError(getText("ppm.editor.error.no.job.info", new String[]{jobId}));
			return "error";
		}		
		
		limit = job.getLimit();
		return "success";
	}
	
	/**
	 * Go to file transfer tab.
	 */
	public String toFileTransfer() {
		// Loads the file transfer tab; as with resources, it makes no service call.
		if (logger.isDebugEnabled()) {
			logger.debug("To job definition description tab.");
		}		
		
		FlowDiagram flowDiagram = findCurrentFlowDiagram();
		if (flowDiagram == null) {
			addActionError(getText("ppm.editor.error.no.flow", new String[]{flowId}));
			return "error";
		}	
		
		FlowJob job = getJob(flowDiagram.getWorkItemDiagram(jobId));
		if (job == null) {
			addActionError(getText("ppm.editor.error.no.job.info", new String[]{jobId}));
			return "error";
		}		
				
		fileTransfer = job.getFileTransfer();
		
		return "success";
	}
	
	/**
	 * Go to advanced tab.
	 */
	public String toAdvanced() {
		// Loads the advanced tab with the pre-submit section and the jobs that can still be chosen
		// for it.
		if (logger.isDebugEnabled()) {
			logger.debug("To job definition advanced tab.");
		}
		
		FlowDiagram flowDiagram = findCurrentFlowDiagram();
		if (flowDiagram == null) {
			addActionError(getText("ppm.editor.error.no.flow", new String[]{flowId}));
			return "error";
		}	
		
		// The diagram is kept in a variable because findAvailableJobsForPreSubmitted takes the
		// diagram, not the job.
		AbstractFlowDiagram jobDiagram = flowDiagram.getWorkItemDiagram(jobId);
		FlowJob job = getJob(jobDiagram);
		if (job == null) {
			addActionError(getText("ppm.editor.error.no.job.info", new String[]{jobId}));
			return "error";
		}		
		
		availableJobs = flowDiagram.findAvailableJobsForPreSubmitted(jobDiagram);
		preSubmit = job.getPreSubmit();
		
		// Removes already selected names, so each job appears on only one side. Example: available
		// [A, B, C] with selected [B] leaves [A, C]. A selected name not in the list is ignored
		// because List.remove(Object) then just returns false.
		if (preSubmit.getSelectedJobs() != null) {
			for (String jobName : preSubmit.getSelectedJobs()) {
				availableJobs.remove(jobName);
			}
		}
		
		return "success";
	}
	
	/**
	 * Update the job definition in current loaded flow.
	 */
	public String updateFlowJob() throws SerializeException, PPMServiceException {
		// Rebuilds the job from all bound fields and replaces the work item. The JSON Result in
		// inputStream is NO_FLOW_DIAGRAM without a current flow, SUCCESS with a getResultMsg
		// message when the diagram returns a FlowJob, and FAIL_TO_UPDATE otherwise. A
		// PPMServiceException from the host check propagates to the caller.
		if (logger.isDebugEnabled()) {
			logger.debug(String.format(
					"Definine flow job. [flowId: %s, jobId: %s, index: %s",
					flowId, jobId, indexExpr));
		}
		
		FlowDiagram flowDiagram = findCurrentFlowDiagram();
		if (flowDiagram == null) {
			inputStream = new ByteArrayInputStream(new Result(Result.NO_FLOW_DIAGRAM).toJSONString().getBytes());
		} else {
			// createNewJob builds a fresh object from this action's fields only; sections not
			// bound in this request are passed along as null.
			FlowObject job = flowDiagram.updateWorkItemDef(jobId, createNewJob());
			FlowJob newFlowJob = (FlowJob)job;
			if(newFlowJob.getProcessing() != null && newFlowJob.getProcessing().getHostRequirement() != null) {
				FlowHostRequirement requirement = newFlowJob.getProcessing().getHostRequirement();
				// For a special host, the saved host name is checked against the current host list
				// and cleared if the host is gone. Example: host "h1" with getHosts() returning
				// ["h2", "h3"] sets the name to null.
				if (requirement.getHostType().equals(FlowHostType.SPECIAL_HOST)) {
					// Check if hostName is still in effect
					String hostName = requirement.getHostName();
					if(hostName != null) {
						hosts = service.getHosts();
						Boolean hasHostInList = false;
						// The flag only ever turns true, so a match anywhere in the list, or more
						// than one, gives the same result.
						for(int i = 0; i< hosts.size(); i++) {
							if(hostName.equals(hosts.get(i))) {
								hasHostInList = true;
							}
						}
						if(hasHostInList == false) {
							requirement.setHostName(null);
						}
					}
				} else {
					requirement.getHostName();
					// For other host types, the same-host job list is recomputed from the new
					// job's name.
					sameJobs = flowDiagram.findSameHostJobs(newFlowJob.getName());
				}
			}
			if (job instanceof FlowJob) {
				inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS, getResultMsg((FlowJob)job)).toJSONString().getBytes());
			} else {
				inputStream = new ByteArrayInputStream(new Result(Result.FAIL_TO_UPDATE).toJSONString().getBytes());
			}
		}
		
		return "none";
	}
	
	// gets job/jobArray object
	private FlowJob getJob(AbstractFlowDiagram jobDiagram) {
		// A FlowJobArray is returned as its FlowJob supertype. Null, or any other diagram kind,
		// yields null, since instanceof is false for null.
		FlowJob job = null;
		if (jobDiagram instanceof FlowJobDiagram) {
			job = ((FlowJobDiagram)jobDiagram).getJob();
		} else if (jobDiagram instanceof FlowJobArrayDiagram) {
			job = ((FlowJobArrayDiagram)jobDiagram).getFlowJobArray();
		}
		return job;
	}
	
	// creates new job/jobArray object
	private FlowJob createNewJob() {
		// The job kind depends only on indexExpr. Any non-null value, even an empty string, gives
		// a FlowJobArray and drops the exit code; null gives a plain FlowJob that keeps exitCode.
		FlowJob flowJob = null;
		if (indexExpr != null) {
			flowJob = new FlowJobArray();
			((FlowJobArray)flowJob).setIndexExpression(indexExpr);
		} else {
			flowJob = new FlowJob();
			flowJob.setExitCode(exitCode);
		}
		
		// These fields are copied for both kinds, whatever values they hold at this point.
		flowJob.setName(name);
		flowJob.setCommand(command);
		flowJob.setLoginShell(loginShell);
		flowJob.setPartProject(partOfProject);
		flowJob.setWorkingDir(workingDir);
		flowJob.setEnvVariables(envVariables);
		flowJob.setInputFile(inputFile);	
		flowJob.setOutputFiles(outputFiles);
		flowJob.setErrorFiles(errorFiles);
		flowJob.setNotification(notification);		
		flowJob.setRunAsUser(runAsUser);		
		flowJob.setSubmit(submit);
		flowJob.setProcessing(processing);
		flowJob.setResource(resource);
		flowJob.setLimit(limit);
		flowJob.setFileTransfer(fileTransfer);
		flowJob.setPreSubmit(preSubmit);
		flowJob.setDesc(desc);	
		
		return flowJob;
	}	
	
	// get a result message, indicates if there is re-run action 
	// and submit to hold state.
	private String getResultMsg(FlowJob flowJob) {
		// Builds "name,rerun,hold". Example: job "j1" with one RERUN exception handler and a
		// submit on hold gives "j1,true,true". Null handlers or a missing submit give false for
		// that flag.
		boolean hasRerunAction = false;
		List<FlowExceptionHandling> handlers = flowJob.getExceptions();
		if (handlers != null) {
			for (FlowExceptionHandling handler : handlers) {
				// Stops at the first RERUN handler, since one is enough to set the flag.
				if (handler.getActionType() == FlowExceptionActionType.RERUN) {
					hasRerunAction = true;
					break;
				}
			}
		}
		
		boolean isOnHold = false;
		FlowSubmit submit = flowJob.getSubmit();
		if (submit != null) {
			isOnHold = submit.getOnHold();
		}
		
		// %b prints each flag as true or false.
		return String.format("%s,%b,%b", flowJob.getName(), hasRerunAction, isOnHold);
	}
	
	/**
	 * The fields are private, so these accessors are the only way code outside the class reads or
	 * sets them.
	 */
	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public List<String> getProjectNames() {
		return projectNames;
	}

	public void setProjectNames(List<String> projectNames) {
		this.projectNames = projectNames;
	}

	public List<String> getQueues() {
		return queues;
	}

	public void setQueues(List<String> queues) {
		this.queues = queues;
	}

	public List<String> getAppProfiles() {
		return appProfiles;
	}

	public void setAppProfiles(List<String> appProfiles) {
		this.appProfiles = appProfiles;
	}

	public List<String> getServiceClasses() {
		return serviceClasses;
	}

	public void setServiceClasses(List<String> serviceClasses) {
		this.serviceClasses = serviceClasses;
	}

	public String getQueueName() {
		return queueName;
	}

	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public String getServiceClassName() {
		return serviceClassName;
	}

	public void setServiceClassName(String serviceClassName) {
		this.serviceClassName = serviceClassName;
	}

	public String getQueueInfo() {
		return queueInfo;
	}

	public void setQueueInfo(String queueInfo) {
		this.queueInfo = queueInfo;
	}

	public String getProfileInfo() {
		return profileInfo;
	}

	public void setProfileInfo(String profileInfo) {
		this.profileInfo = profileInfo;
	}

	public String getServiceClassInfo() {
		return serviceClassInfo;
	}

	public void setServiceClassInfo(String serviceClassInfo) {
		this.serviceClassInfo = serviceClassInfo;
	}

	public FlowSubmit getSubmit() {
		return submit;
	}

	public void setSubmit(FlowSubmit submit) {
		this.submit = submit;
	}

	public List<String> getHosts() {
		return hosts;
	}

	public void setHosts(List<String> hosts) {
		this.hosts = hosts;
	}

	public List<String> getSameJobs() {
		return sameJobs;
	}

	public void setSameJobs(List<String> sameJobs) {
		this.sameJobs = sameJobs;
	}

	public String getSameJobName() {
		return sameJobName;
	}

	public void setSameJobName(String sameJobName) {
		this.sameJobName = sameJobName;
	}

	/**
	 * Returns -1 unless toProcessing or the setter has set a value.
	 */
	public int getMaxUserPriority() {
		return maxUserPriority;
	}

	public void setMaxUserPriority(int maxUserPriority) {
		this.maxUserPriority = maxUserPriority;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public JFHost getHostInfo() {
		return hostInfo;
	}

	public void setHostInfo(JFHost hostInfo) {
		this.hostInfo = hostInfo;
	}	
	
	public List<String> getHostAndModels() {
		return hostAndModels;
	}

	public void setHostAndModels(List<String> hostAndModels) {
		this.hostAndModels = hostAndModels;
	}

	public String getIndexExpr() {
		return indexExpr;
	}

	/**
	 * A non-null value makes createNewJob build a job array instead of a plain job.
	 */
	public void setIndexExpr(String indexExpr) {
		this.indexExpr = indexExpr;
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

	public String getLoginShell() {
		return loginShell;
	}

	public void setLoginShell(String loginShell) {
		this.loginShell = loginShell;
	}

	public String getPartOfProject() {
		return partOfProject;
	}

	public void setPartOfProject(String partOfProject) {
		this.partOfProject = partOfProject;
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

	public String getInputFile() {
		return inputFile;
	}

	public void setInputFile(String inputFile) {
		this.inputFile = inputFile;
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

	public FlowNotification getNotification() {
		return notification;
	}

	public void setNotification(FlowNotification notification) {
		this.notification = notification;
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

	public FlowProcessing getProcessing() {
		return processing;
	}

	public void setProcessing(FlowProcessing processing) {
		this.processing = processing;
	}
	
	public FlowResource getResource() {
		return resource;
	}

	public void setResource(FlowResource resource) {
		this.resource = resource;
	}	
	
	public FlowLimit getLimit() {
		return limit;
	}

	public void setLimit(FlowLimit limit) {
		this.limit = limit;
	}	
	
	public FlowFileTransfer getFileTransfer() {
		return fileTransfer;
	}

	public void setFileTransfer(FlowFileTransfer fileTransfer) {
		this.fileTransfer = fileTransfer;
	}	
	
	public FlowPreSubmit getPreSubmit() {
		return preSubmit;
	}

	public void setPreSubmit(FlowPreSubmit preSubmit) {
		this.preSubmit = preSubmit;
	}
	
	public List<String> getAvailableJobs() {
		return availableJobs;
	}

	public void setAvailableJobs(List<String> availableJobs) {
		this.availableJobs = availableJobs;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}	

	/**
	 * The only assignment of service; no method here checks it for null.
	 */
	public void setService(IEditorJobDefinitionService service) {
		this.service = service;
	}
}
