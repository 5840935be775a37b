/*
 * Serves the job-form work item of an editor flow diagram. toJobForm fills appName, relativePath
 * and data for the form page. toFormTitleDesc and saveJobForm write a JSON Result to inputStream
 * and return NONE. saveJobForm builds a parameter map from the request and checks required
 * template options. It can then move uploaded local files into the spooler input folder and
 * rewrite their paths, replace the item definition in the diagram, and save it to a file. Every
 * handler first looks up the current diagram, then the item by itemId, and stops when either is
 * missing.
 */
package com.platform.gui.ppm.editor.action;

import com.ibm.juno.core.serializer.SerializeException;
import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.pac.application.entity.Agent;
import com.platform.gui.pac.application.entity.Option;
import com.platform.gui.pac.pacwebservice.clientwebservice.model.AppParam;
import com.platform.gui.pac.util.RepositoryHelper;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.ppm.common.action.FlowAbstractAction;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.form.FlowDefinitionForm;
import com.platform.gui.ppm.common.model.form.FlowJobForm;
import com.platform.gui.ppm.editor.model.FlowDiagram;
import com.platform.gui.ppm.editor.model.Result;
import com.platform.gui.ppm.editor.util.EditorFlowFormUtil;
import com.platform.gui.ppm.view.model.job.FlowJobFormDiagram;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

public class EditorJobFormDefinitionAction extends FlowAbstractAction {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(EditorJobFormDefinitionAction.class);

	private String itemId;
	private String itemName;
	private String appName;
	private String formOwner;
	private String formName;
	private String relativePath;
	private String data;

	/**
	 * Together these flags choose the save path: both true means uploaded files are moved before
	 * saving; hasLocalFiles alone makes saveJobForm reply success without touching the diagram.
	 */
	private boolean hasLocalFiles = false;
	private boolean hasLocalFilesUploaded = false;
	/**
	 * Semicolon-separated "key:path" pairs read by replaceLocalFiles, for example
	 * "IN:C:\d\a.txt;OUT:C:\d\b.txt".
	 */
	private String localFiles;

    /**
     * Defaults to the object's creation time in milliseconds as a string; here it is only read or
     * replaced through its getter and setter.
     */
    private String rnd = String.valueOf(System.currentTimeMillis());

	private FlowJobForm jobForm; 

	/**
	 * Only checks that the diagram and the job-form item exist; it sets no fields for the view.
	 */
	public String toSubmissionFormList() {
		FlowDiagram flowDiagram = findCurrentFlowDiagram();
		if (flowDiagram == null) {
			addActionError(getText("ppm.editor.error.no.flow", new String[] { flowId }));
			return ERROR;
		}

		// The item is assumed to be a FlowJobFormDiagram; any other item type makes this cast
		// throw ClassCastException.
		FlowJobFormDiagram jobFormDiagram = (FlowJobFormDiagram) flowDiagram.getWorkItemDiagram(itemId);
		if (jobFormDiagram == null) {
			addActionError(getText("ppm.editor.error.no.job", new String[] { itemId }));
			return ERROR;
		}

		return SUCCESS;
	}

	/**
	 * For a defined form, appName, relativePath and data come from the stored form. Otherwise they
	 * come from the request's appName, formOwner and formName.
	 */
	public String toJobForm() {
		if (logger.isDebugEnabled()) {
			logger.debug(String.format("To job form [appName: %s, relativePath: %s, data: %s]", appName, relativePath, data));
		}

		FlowDiagram flowDiagram = findCurrentFlowDiagram();
		if (flowDiagram == null) {
			addActionError(getText("ppm.editor.error.no.flow", new String[] { flowId }));
			return ERROR;
		}

		FlowJobFormDiagram jobFormDiagram = (FlowJobFormDiagram) flowDiagram.getWorkItemDiagram(itemId);
		if (jobFormDiagram == null) {
			addActionError(getText("ppm.editor.error.no.job", new String[] { itemId }));
			return ERROR;
		}
		
		itemName = jobFormDiagram.getName();
		if (jobFormDiagram.isDefined()) {
			FlowJobForm form = jobFormDiagram.getJobForm();

			// Verify the based template
			if (!EditorFlowFormUtil.verifyBasedTemplate(form)){
				addActionError(getText("ppm.editor.jobForm.failed.to.open"));
				return ERROR;
			}
			// appName is overwritten with the stored template name, so a value sent by the request
			// is ignored for defined forms.
			this.appName = form.getBasedTemplateName();
			this.relativePath = EditorFlowFormUtil.getTemplateRelativePath(form);
			
			// In Map View, subflowId may hold several colon-separated ids. Only the part before
			// the first colon selects the diagram whose name locates the form file, so "sf1:sf2"
			// uses "sf1".
			if (flowId.equals("Map View")){
				String firstSubflowId = null;
				if (subflowId.indexOf(':') != -1){
					firstSubflowId = subflowId.substring(0, subflowId.indexOf(':'));
				} else {
					firstSubflowId = subflowId;
				}
				FlowDiagram tempFlowDiagram = findFlowDiagram(flowId, firstSubflowId);
				String name = tempFlowDiagram.getName();
				this.data = EditorFlowFormUtil.getFormRelativePath(name, form);
			}else{
				this.data = EditorFlowFormUtil.getFormRelativePath(flowId, form);
			}
			
			
			
			if (logger.isDebugEnabled()) {
				logger.debug(String.format("From job form [appName: %s, relativePath: %s, data: %s]", appName, relativePath, data));
			}
			// The form file is written only when formPropertiesExists reports none for this flow,
			// and it is saved under the form's own owner rather than the current user.
			if (!EditorFlowFormUtil.formPropertiesExists(flowId, form)){
				EditorFlowFormUtil.saveFormToFile(flowId, form, form.getFormOwner());
			}
			
		} else {
			// If formName is null, data keeps whatever the request set, which may be null.
			this.relativePath = EditorFlowFormUtil.getTemplateRelativePath(appName);
			if (this.formName != null) {
				this.data = EditorFlowFormUtil.getFormRelativePath(formOwner, appName, formName);
			}
		}

		return SUCCESS;
	}

	public FlowJobForm getJobForm() {
		return jobForm;
	}

	public void setJobForm(FlowJobForm jobForm) {
		this.jobForm = jobForm;
	}
	
	/**
	 * Always returns NONE. When the diagram or item is missing, inputStream is left unset.
	 */
	public String toFormTitleDesc() {
		FlowDiagram flowDiagram = findCurrentFlowDiagram();
		if (flowDiagram != null) {
			FlowJobFormDiagram jobFormDiagram = (FlowJobFormDiagram) flowDiagram.getWorkItemDiagram(itemId);
			if (jobFormDiagram != null){
				jobForm = jobFormDiagram.getJobForm();
				// FlowDefinitionForm is a FlowJobForm subclass, so it must be tested first, or the
				// plain job-form branch would take it.
				if (jobForm instanceof FlowDefinitionForm){
					inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS, getText("ppm.editor.flowForm.title.desc", 
							new String[]{((FlowDefinitionForm) jobForm).getBasedTemplateName(), 
							((FlowDefinitionForm) jobForm).getTargetFlowName(), 
							((FlowDefinitionForm) jobForm).getTargetFlowVersion()})).toJSONString().getBytes());
				} else if (jobForm instanceof FlowJobForm) {
					inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS, getText("ppm.editor.jobForm.title.desc", 
							new String[]{jobForm.getBasedTemplateName()})).toJSONString().getBytes());
				}
			}
		}
		return NONE;
	}
	
	/**
	 * The steps run in a fixed order: validate the parameters, check the upload state, move the
	 * files, then build and store the new definition. Each failure replies with a Result and
	 * returns NONE, so the diagram is changed only when every step passes.
	 */
	public String saveJobForm() throws SerializeException {
		FlowDiagram flowDiagram = findCurrentFlowDiagram();
		if (flowDiagram == null) {
			inputStream = new ByteArrayInputStream(new Result(Result.NO_FLOW_DIAGRAM).toJSONString().getBytes());
			return NONE;
		}
		FlowJobFormDiagram jobFormDiagram = (FlowJobFormDiagram) flowDiagram.getWorkItemDiagram(itemId);
		if (jobFormDiagram == null) {
			inputStream = new ByteArrayInputStream(new Result(Result.FAIL_TO_GET).toJSONString().getBytes());
			return NONE;
		}
		
		// Prepared and validate parameters of the form
		Map<String, AppParam> formProperties = null;
		try {
			formProperties = prepareFormData(relativePath, appName, getLocale());
		} catch (IllegalArgumentException e) {
			// Result code 1 carries the validation message, such as a missing required field, back
			// to the page.
			inputStream = new ByteArrayInputStream(new Result(1, e.getMessage()).toJSONString().getBytes());
			return NONE;
		}
		
		// Upload and handle local files
		if (hasLocalFiles && !hasLocalFilesUploaded){
			// The Applet is not uploading files
			inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS, "").toJSONString().getBytes());
			// Replies success with an empty message, and the diagram is not updated.
			return NONE;
		}
		
		if (hasLocalFiles && hasLocalFilesUploaded){
			try{
				// JOB_NAME is always in the map because prepareFormData adds it. Its value can
				// still be null when the request had no JOB_NAME.
				String destPath = moveLocalFilesToServerFiles(getUserInfo().getUsername(), appName, flowId, formProperties.get("JOB_NAME").getValue());
				// Must follow the move, because the rewritten paths point at the destination
				// folder that moveLocalFilesToServerFiles returns.
				replaceLocalFiles(formProperties, destPath);
			}catch(IllegalArgumentException e){
				inputStream = new ByteArrayInputStream(new Result(1, e.getMessage()).toJSONString().getBytes());
				return NONE;
			}
		}
		
		// The new definition keeps the old form file id, so saving it rewrites the same form file.
		FlowJobForm newDef = createNewFlowJobFormDef(jobFormDiagram.getJobForm(), appName, formProperties);
		FlowObject jobForm = flowDiagram.updateWorkItemDef(itemId, newDef);
		if (jobForm instanceof FlowJobForm) {
			// Persist the form data to a server file
			EditorFlowFormUtil.saveFormToFile(flowId, (FlowJobForm)jobForm, getUserInfo().getUsername());
			inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS, jobForm.getName()).toJSONString().getBytes());
		} else {
			inputStream = new ByteArrayInputStream(new Result(Result.FAIL_TO_UPDATE).toJSONString().getBytes());
		}
		return NONE;
	}
	
	/**
	 * Request parameters with these prefixes are kept even when the template defines no matching
	 * option.
	 */
	private boolean isValidParam(String param){
		return param.startsWith("USER_INPUT_") || param.startsWith("REMOTE_SELECT_");
	}
	
	/**
	 * Walks every request parameter. It keeps those that match a template option or a valid
	 * prefix, then checks the required options and adds JOB_NAME if absent. A failure throws
	 * IllegalArgumentException, which saveJobForm turns into a code-1 Result.
	 */
	private Map<String, AppParam> prepareFormData(String templatePath, String templateName, Locale locale) {
		
		Agent agent = EditorFlowFormUtil.getAppTemplateAgent(templatePath, templateName, locale);
		if (agent == null) {
			throw new IllegalArgumentException(String.format("Cannot find the application template %s", templateName));
		}
		
		Map<String, AppParam> newProperties = new HashMap<String, AppParam>();

		String jobName = null;
		Enumeration<String> paramNames =  servletRequest.getParameterNames();
		while (paramNames.hasMoreElements()){
			String pName = paramNames.nextElement();
			String pValue = servletRequest.getParameter(pName);
			// jobName is captured before the option filter, so it is available later even when
			// JOB_NAME is not itself a kept parameter.
			if ("JOB_NAME".equals(pName)) {
				jobName = pValue;
			}
			Option option = EditorFlowFormUtil.findOption(agent, pName);
			if (option != null || isValidParam(pName)) {
				if (logger.isDebugEnabled()) {
					logger.debug(String.format("AppParam: %s=%s", pName, pValue));
				}
				AppParam param = new AppParam();
				param.setId(pName);
				// Removes one trailing semicolon only, so "a;b;;" becomes "a;b;".
				if (pValue.endsWith(";")) {
					 pValue = pValue.substring(0, pValue.length() - 1);
				} 
				
				if ("EXTRA_PARAMS".equals(pName)) {
					// Every double quote in EXTRA_PARAMS becomes a single quote, so "-x \"y\"" is
					// stored as "-x 'y'".
					pValue = pValue.replaceAll("\"", "'");
				}
				param.setValue(pValue);
				newProperties.put(pName, param);
			}
		}
		
		// check required fields
		List<Option> options = EditorFlowFormUtil.findAllRequiredOptions(agent);
		for (Option option : options) {
			AppParam required = newProperties.get(option.getId());
			// A required option fails when it is absent, has a null value or has an empty value.
			// The message uses the option label, not its id.
			if (required == null || required.getValue() == null || required.getValue().length() == 0) {
				throw new IllegalArgumentException(String.format("The field %s is required.", option.getLabel()));
			}
		}
		
		// Add JOB_NAME if it doesn't exist
		if (newProperties.get("JOB_NAME") == null) {
			// The value may be null here if the request never sent JOB_NAME.
			AppParam param = new AppParam();
			param.setId("JOB_NAME");
			param.setValue(jobName);
			newProperties.put("JOB_NAME", param);
		}
		return newProperties;
	}
	

	/**
	 * Moves every uploaded file into spooler + "pmInputFiles/<flow>/<job>/" as the given user and
	 * returns that folder. For spooler "/sp/", flow "u:f" and job "j", that folder is
	 * "/sp/pmInputFiles/u_f/j/". The spooler path is joined without a separator, so the result
	 * relies on it ending with one.
	 */
	private String moveLocalFilesToServerFiles(String username, String appName, String flowName, String jobName) {
		//----------------------------------------------------------------------
		// move <upload tmp path>*
		// to   ${SPOOLER}/pmInputFiles/${FLOW_NAME}/${JOB_NAME}/
		//----------------------------------------------------------------------
		String spooler = null;
		try {
			RepositoryHelper helper = RepositoryHelper.getInstance();
			spooler = helper.getSpoolerPath(username, appName);
		} catch (Exception e) {
			// Any failure to resolve the spooler is logged and rethrown as
			// IllegalArgumentException, so saveJobForm reports it as a code-1 Result.
			logger.error(String.format("(%s:%s) %s", username, appName, e.getMessage()));
			throw new IllegalArgumentException(e.getMessage());
		} 
		
		// Local files
		String sourcePath = (String)session.getAttribute("JFILEUPLOAD_APP_TMP_PATH");
		// The attribute is removed before it is validated. After a failure, the next save finds no
		// upload path until the files are uploaded again.
		session.removeAttribute("JFILEUPLOAD_APP_TMP_PATH");
		if (sourcePath == null || sourcePath.isEmpty()) {
			logger.error("Fail to get JFILEUPLOAD_APPLET_TMP_PATH in session");
			throw new IllegalArgumentException("Fail to upload local files, please check Java applet");
		}
		if (!CWESafeFile.fileExists(sourcePath)) {
			logger.error(String.format("The JFILEUPLOAD_APPLET_TMP_PATH (%s) is not exists", sourcePath));
			throw new IllegalArgumentException("Fail to upload local files, please check Java applet");
		}
		
		// Remote files
		String inputRoot = spooler + "pmInputFiles";
		String destPath = inputRoot + File.separator + flowName.replaceAll(":", "_") + File.separator + jobName + File.separator;
		// The path is resolved canonically, so a job or flow name containing ".." that climbs out
		// of pmInputFiles is rejected before any shell command runs.
		if (!isInsideFolder(inputRoot, destPath)) {
			logger.error(String.format("The destination path (%s) is outside of %s", destPath, inputRoot));
			throw new IllegalArgumentException(String.format("Invalid destination dir %s", destPath));
		}
		ShellHelper shellHelper = new ShellHelper();
		if (!CWESafeFile.fileExists(destPath)) {
			// The folder is created only when it does not exist. The command runs as the user and
			// not as the server process, and a nonzero exit aborts the save.
			int exitValue = shellHelper.executeLSFCommandAsUser("mkdir -p " + shellQuote(destPath), username);
			if (exitValue != 0) {
				logger.error(String.format("%d, stderr: %s", exitValue, shellHelper.getStderr()));
				throw new IllegalArgumentException(String.format("Fail to create dir %s by %s", destPath, username));
			}
		}
		
		// Move local files to remote directory
		String mvCmd = String.format("mv %s* %s", shellQuote(sourcePath), shellQuote(destPath));
		if (logger.isDebugEnabled()) {
			logger.debug(mvCmd);
		}
		int exitValue = shellHelper.executeLSFCommandAsUser(mvCmd, username);
		if (exitValue != 0) {
			logger.error(String.format("%d, stderr: %s", exitValue, shellHelper.getStderr()));
			throw new IllegalArgumentException(String.format("Fail to move local files %s by %s", mvCmd, username));
		}
		return destPath;
	}

	// Wraps a value in single quotes for the shell, escaping embedded single quotes
	private static String shellQuote(String value) {
		// For example, it's becomes 'it'\''s': the quoting closes, an escaped quote is added, and
		// the quoting reopens.
		return "'" + value.replace("'", "'\\''") + "'";
	}

	// Checks that a path resolves to the base folder or a location below it
	private static boolean isInsideFolder(String base, String path) {
		try {
			String basePath = new File(base).getCanonicalPath();
			String targetPath = new File(path).getCanonicalPath();
			// The separator is appended so that "/a/bc" does not count as inside "/a/b". An
			// IOException rejects the path by returning false.
			return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	
	/**
	 * Each "key:path" pair rewrites the value of the parameter named key. The local folder of the
	 * path is replaced by destPath, and ",upload," becomes ",copy,". For example, "IN:C:\d\a.txt"
	 * with value "C:/d/a.txt,upload,1" becomes "/sp/pmInputFiles/u_f/j/a.txt,copy,1".
	 */
	private void replaceLocalFiles(Map<String, AppParam> formProperties, String destPath) {
		if (localFiles != null) {
			String[] localFilePairs = localFiles.split(";");
			for (String localFilePair : localFilePairs) {
				// The split uses the first colon, so a Windows drive letter stays in the path
				// part, and a key cannot contain a colon.
				int index = localFilePair.indexOf(":");
				if (index == -1) {
					continue;
				}
				String key = localFilePair.substring(0, index);
				AppParam appParam = formProperties.get(key);
				if (appParam == null) {
					continue;
				}
				String localFilePath = localFilePair.substring(index + 1);
				// Backslashes are normalised first, so the folder prefix can be found by the last
				// "/".
				localFilePath = localFilePath.replaceAll("\\\\", "/");
				int lastFileSeparatorIndex = localFilePath.lastIndexOf("/");
				if (lastFileSeparatorIndex == -1) {
					// A path with no folder part has no prefix to replace, so its parameter keeps
					// its value.
					continue;
				}
				
				String val = appParam.getValue();
				String serverFilePath = val.replace(localFilePath.substring(0, lastFileSeparatorIndex + 1), destPath).replace(",upload,", ",copy,");
				appParam.setValue(serverFilePath);
			}
		}
	}
	
	/**
	 * Builds a FlowDefinitionForm when JS_JOBFLOW_NAME is present and a plain FlowJobForm
	 * otherwise. That branch also reads JS_JOBFLOW_OWNER and JS_JOBFLOW_VERSION. Owner "u1" and
	 * name "f" give the target flow "u1:f".
	 */
	private FlowJobForm createNewFlowJobFormDef(FlowJobForm oldDef, String templateName, Map<String, AppParam> formProperties) {
		FlowJobForm newDef = null;
		if (formProperties.containsKey("JS_JOBFLOW_NAME")) {
			// FlowDefinitionForm: If it has property JS_JOBFLOW_NAME
			newDef = new FlowDefinitionForm();
			String targetFlowName = String.format("%s:%s",
					formProperties.get("JS_JOBFLOW_OWNER").getValue(),
					formProperties.get("JS_JOBFLOW_NAME").getValue());
			((FlowDefinitionForm) newDef).setTargetFlowName(targetFlowName);
			((FlowDefinitionForm) newDef).setTargetFlowVersion(formProperties.get("JS_JOBFLOW_VERSION").getValue());
			
		} else {
			newDef = new FlowJobForm();
		}
		newDef.setFormFileId(oldDef.getFormFileId());
		newDef.setName(formProperties.get("JOB_NAME").getValue());
		
		String userName = formProperties.get("UserName") != null ? formProperties.get("UserName").getValue() : "";
		// An absent or empty UserName falls back to the logged-in user. The form owner is always
		// the logged-in user.
		newDef.setUserName(userName.isEmpty() ? getUserInfo().getUsername() : userName);
		
		newDef.setBasedTemplateName(templateName);
		newDef.setFormOwner(getUserInfo().getUsername());
		// The parameter list follows HashMap iteration order, so its order is not that of the
		// request.
		newDef.setParams(new ArrayList<AppParam>(formProperties.values()));
		
		return newDef;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getFormOwner() {
		return formOwner;
	}

	public void setFormOwner(String formOwner) {
		this.formOwner = formOwner;
	}

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public String getRelativePath() {
		return relativePath;
	}

	public void setRelativePath(String relativePath) {
		this.relativePath = relativePath;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public boolean getHasLocalFiles() {
		return hasLocalFiles;
	}

	public void setHasLocalFiles(boolean hasLocalFiles) {
		this.hasLocalFiles = hasLocalFiles;
	}
	
	public boolean getHasLocalFilesUploaded() {
		return hasLocalFilesUploaded;
	}

	public void setHasLocalFilesUploaded(boolean hasLocalFilesUploaded) {
		this.hasLocalFilesUploaded = hasLocalFilesUploaded;
	}

	public String getLocalFiles() {
		return localFiles;
	}

	public void setLocalFiles(String localFiles) {
		this.localFiles = localFiles;
	}

	public String getRnd() {
		return rnd;
	}

	public void setRnd(String rnd) {
		this.rnd = rnd;
	}

}
