/*
 * Backs the flow editor by keeping each owner's draft flow definitions as XML files under a drafts
 * folder in the GUI work directory. It converts diagrams to job flow objects and submits or runs
 * them through the definition manager inherited from the base service, and it decides who may edit
 * or delete a draft. A missing draft is looked for under an older root built from PMC_TOP and
 * moved across with a shell mv run as root. Each draft path built from an owner and a name goes
 * through fileUnderRoot before the file is touched. The user, role and group services are set
 * through setters, not the constructor, and hasEditPermission needs them set first.
 */
package com.platform.gui.ppm.editor.service.real;

import com.platform.LSFJobFlow.api.JFConfigManager;
import com.platform.LSFJobFlow.api.JFException;
import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.LSFJobFlow.api.JFFlowVersion;
import com.platform.LSFJobFlow.api.JFOtherBatchCfg;
import com.platform.LSFJobFlow.ui.JFExampleResourceBundle;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.security.model.GroupUser;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.model.UserRole;
import com.platform.gui.framework.security.service.GroupUserService;
import com.platform.gui.framework.security.service.UserRoleService;
import com.platform.gui.framework.security.service.UserService;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.ppm.common.exception.PPMServiceException;
import com.platform.gui.ppm.common.model.form.FlowJobForm;
import com.platform.gui.ppm.common.service.real.RealAbstractFlowService;
import com.platform.gui.ppm.common.util.FlowUtil;
import com.platform.gui.ppm.editor.model.FlowDiagram;
import com.platform.gui.ppm.editor.service.IEditorFlowDefinitionService;
import com.platform.gui.ppm.editor.util.EditorCommonUtil;
import com.platform.gui.ppm.editor.util.EditorFlowFormUtil;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobFormDiagram;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class EditorFlowDefinitionService extends RealAbstractFlowService implements
		IEditorFlowDefinitionService {
	private static final Logger logger = Logger.getLogger(EditorFlowDefinitionService.class);
	
	/**
	 * Ends with a separator so owner folders can be appended directly; it is computed once, when
	 * the class loads.
	 */
	private static String ROOT_PATH = GuiHelper.getInstance().getGuiWorkDir() + File.separator +"pm_data"+File.separator +"flow_drafts" + File.separator;
	/**
	 * Checked only when a draft is missing under ROOT_PATH; a draft found here is moved into
	 * ROOT_PATH rather than read in place.
	 */
	private static String PREV_ROOT_PATH = System.getenv("PMC_TOP")+File.separator+"pm_data"+File.separator +"flow_drafts" + File.separator;
	
	
	/**
	 * Null until the setters below are called; hasEditPermission dereferences all three.
	 */
	private UserService userService;
	private UserRoleService userRoleService;
	private GroupUserService groupUserService;

	public EditorFlowDefinitionService(UserInfo userInfo) {
		super(userInfo);
	}

	@Override
	public String getServerStaus() {
		// Returned as "host:port", built from the JS_HOST and JS_PORT configuration entries.
		return JFConfigManager.getConfig("JS_HOST")+":"+JFConfigManager.getConfig("JS_PORT");
	}

	@Override
	public boolean isOtherBatchJobEnabled() {
		List<JFOtherBatchCfg> cfgs = this.findOtherBatchCfgs();
		return !cfgs.isEmpty();
	}

	/**
	 * Wraps a value in single quotes for the shell, escaping any embedded single quotes.
	 */
	private static String quoteForShell(String value) {
		// Each embedded quote closes the quoted run, adds an escaped quote and reopens it, so a'b
		// becomes 'a'\''b' and reaches mv as one argument.
		return "'" + value.replace("'", "'\\''") + "'";
	}

	/**
	 * Returns the file for the given path, making sure it resolves to a location below the given root folder.
	 */
	private static File fileUnderRoot(String root, String path) throws IOException {
		// Canonical paths resolve ".." segments and symbolic links, so an owner or name such as
		// "../x" is judged by where it really points.
		String basePath = new File(root).getCanonicalPath();
		// The trailing separator stops a sibling folder from passing the check:
		// "/w/flow_drafts2/f.xml" does not start with "/w/flow_drafts/".
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		File file = new File(path);
		if (!file.getCanonicalPath().startsWith(prefix)) {
			throw new IOException("Invalid flow file path: " + path);
		}
		// Returns the file built from the path as given, not the canonical one; callers only need
		// the check to pass.
		return file;
	}
	
	@Override
	public FlowDiagram loadSavedFlowDiagram(String owner, String name) throws PPMServiceException {
		FlowDiagram flowDiagram = null;
		
		try {
			// Drafts live at ROOT_PATH/owner/saved/name.xml.
			String flowFileName = ROOT_PATH + owner + File.separator + "saved" + File.separator + name + ".xml";
			File flowFile = null;
			File currFlowFile = fileUnderRoot(ROOT_PATH, flowFileName);
			if(currFlowFile.exists()) 
				flowFile = currFlowFile;
			else {
				// The fallback path is checked against PREV_ROOT_PATH, and the move target was
				// already checked as currFlowFile.
				File prevFlowFile = fileUnderRoot(PREV_ROOT_PATH, PREV_ROOT_PATH + owner + File.separator + "saved" + File.separator + name + ".xml");
				if(prevFlowFile.exists()){
					//move file to current TOP
					try{
						ShellHelper shellHelper = new ShellHelper();
						String cmd = "mv -f "+quoteForShell(prevFlowFile.getAbsolutePath())+" "+quoteForShell(flowFileName);
						// A nonzero exit status logs the command output and leaves flowFile null,
						// so the method then returns null instead of failing.
						int ret = shellHelper.executeCommandAsUser(cmd, "root");
						if(ret!=0){
							logger.error(shellHelper.getStdout()+shellHelper.getStderr());
						}else{
							flowFile = new File(flowFileName);
						}
					}catch(Exception e){
						logger.error(e.getMessage());
					}
				}
				
			}
			
			// Null is returned when the draft exists in neither location or the move did not
			// succeed.
			if (flowFile != null) {
				flowDiagram = new FlowDiagram(flowFile, owner, name);
			}
			return flowDiagram;
		} catch (JFException e) {
			throw new PPMServiceException(e);
		} catch (IOException e) {
			throw new PPMServiceException(e);
		} catch (Exception e) {
			throw new PPMServiceException(e);
		}
	}

	/**
	 * Note: new JFFLow is saved to file as xml entry
	 */
	@Override
	public FlowDiagram createFlowDiagram(String flowId) throws PPMServiceException {
		FlowDiagram flowDiagram = null;
		// A null or empty id returns null and writes nothing.
		if(flowId != null && flowId.length() > 0) {
			flowDiagram = new FlowDiagram(flowId);
			// The new diagram is written straight away under its own name, which also deletes any
			// unsaved copy of the same name.
			saveFlowDiagram(flowDiagram, flowDiagram.getName());
		}
		return flowDiagram;
	}
	
	@Override
	public FlowDiagram createFlowDiagram(File defFile, String owner, String name, boolean fromExample) throws PPMServiceException {
		FlowDiagram flowDiagram = null;
		try {
			flowDiagram = new FlowDiagram(defFile, owner, name);
			// The owner becomes the run-as user before the first save, so the stored XML carries
			// it.
			flowDiagram.setRunAsUser(owner);
			saveFlowDiagram(flowDiagram, flowDiagram.getName());
		} catch (Exception e) {
			throw new PPMServiceException(e);
		}
		return flowDiagram;
	}

	@Override
	public boolean saveFlowDiagram(FlowDiagram flowDiagram, String flowName) throws PPMServiceException {
		boolean saved = false;

		String savedPathStr = ROOT_PATH + flowDiagram.getOwner() + File.separator + "saved" + File.separator;
		File savedPath;
		try {
			// The folder itself is checked before mkdirs, so no directory is created outside the
			// drafts root.
			savedPath = fileUnderRoot(ROOT_PATH, savedPathStr);
		} catch (IOException e) {
			throw new PPMServiceException(e);
		}
		if (!savedPath.exists()) {
			// The mkdirs result is not checked; a folder that cannot be created shows up later as
			// a failure of saveToJFlow.
			savedPath.mkdirs();
		}
		try {
			String filePath = savedPathStr + flowName + ".xml";
			// Only the throw matters here; the returned file is not used.
			fileUnderRoot(ROOT_PATH, filePath);
			flowDiagram.saveToJFlow(filePath);
			// The unsaved copy is removed only after the write succeeds, because a throw from
			// saveToJFlow skips this line.
			deleteFlowFile(flowDiagram, "unsaved");
			// The method returns true or throws; it never returns false.
			saved = true;
		} catch (IOException e) {
			throw new PPMServiceException(e);
		} catch (JFException e) {
			throw new PPMServiceException(e);
		} catch (IllegalArgumentException e) {
			throw new PPMServiceException(e);
		}

		return saved;
	}

	@Override
	public void deleteSavedFlowDiagram(FlowDiagram flowDiagram) {
		this.deleteFlowFile(flowDiagram, "saved");
	}

	@Override
	public void deleteUnsavedFlowDiagram(FlowDiagram flowDiagram) {
		this.deleteFlowFile(flowDiagram, "unsaved");
	}

	@Override
	public String submitFlowDiagram(FlowDiagram flowDiagram, String comments, String userDefinedVersion) throws PPMServiceException {
		String version = null;
		try {
			// The error field is cleared before conversion and read back after it, so a message
			// left from an earlier attempt cannot block this submit.
			flowDiagram.setFlowUnpublishErrorMsg(null);
			JFFlow jfFlow = flowDiagram.toJFFlow();
			if(flowDiagram.getFlowUnpublishErrorMsg() != null) throw new PPMServiceException(flowDiagram.getFlowUnpublishErrorMsg());

			// An empty version string is treated like null and goes through the plain submit path.
			if(userDefinedVersion != null && !userDefinedVersion.isEmpty()) {
				submitWithVersion(jfFlow, comments, userDefinedVersion);
			} else {
				submit(jfFlow, comments);
			}
			// The version is read back from the server after submit, so it reflects what the
			// server assigned or accepted.
			version = getJFFlowVersion(jfFlow.getName());
		} catch (JFException e) {
			throw new PPMServiceException(e);
		} catch (IOException e) {
			throw new PPMServiceException(e);
		} catch (IllegalArgumentException e) {
			throw new PPMServiceException(e);
		}
		
		return version;
	}

	@Override
	public void reload(FlowDiagram flowDiagram) {
		try{
			// A diagram that already has work items is left as it is; only an empty one is
			// refilled from the stored definition, and any failure is logged at debug level and
			// dropped.
			if(flowDiagram.getWorkItemDiagrams().size()==0){
				JFFlow jfFlow = this.getDefManager().getFlow(flowDiagram.getName());
				flowDiagram.reload(jfFlow);
			}
			
		}catch(Exception e){
			logger.debug("Reload flowdiagram failed");
		}
	}
	
	@Override
	public FlowDiagram getFlowDiagram(String id, String jfFlowName, String jfFlowVersion) throws PPMServiceException{
		FlowDiagram flowDiagram = null;
		// All three strings must be non-empty, otherwise null is returned without asking the
		// server.
		if (EditorCommonUtil.isNotEmptyStr(id) && EditorCommonUtil.isNotEmptyStr(jfFlowName) && EditorCommonUtil.isNotEmptyStr(jfFlowVersion)) {
			try {
				JFFlowVersion[] jfFlowVersions = getDefManager().getFlowVersionHistory(jfFlowName);
				if (jfFlowVersions != null) {
					// The first history entry whose version string matches wins; when none
					// matches, the result stays null.
					for (JFFlowVersion version : jfFlowVersions) {
						if (jfFlowVersion.equals(version.getVersion())) {
							JFFlow jfFlow = getDefManager().getFlowByVersion(jfFlowName, version);
							flowDiagram = new FlowDiagram(id, jfFlow);
							break;
						}
					}
				}
			} catch (JFException e) {
				throw new PPMServiceException(e);
			} catch (IOException e) {
				throw new PPMServiceException(e);
			}
		}
		return flowDiagram;
	}
	
	@Override
	public FlowDiagram getFlowDiagram(String jfFlowName, String jfFlowVersion) throws PPMServiceException{
		FlowDiagram flowDiagram = null;
		if (EditorCommonUtil.isNotEmptyStr(jfFlowName) && EditorCommonUtil.isNotEmptyStr(jfFlowVersion)) {
			try {
				JFFlowVersion[] jfFlowVersions = getDefManager().getFlowVersionHistory(jfFlowName);
				if (jfFlowVersions != null) {
					for (JFFlowVersion version : jfFlowVersions) {
						if (jfFlowVersion.equals(version.getVersion())) {
							JFFlow jfFlow = getDefManager().getFlowByVersion(jfFlowName, version);
							// Unlike the three-argument form, the flow name doubles as the diagram
							// id.
							flowDiagram = new FlowDiagram(jfFlowName, jfFlow);
							break;
						}
					}
				}
			} catch (JFException e) {
				throw new PPMServiceException(e);
			} catch (IOException e) {
				throw new PPMServiceException(e);
			}
		}
		return flowDiagram;
	}

	private void deleteFlowFile(FlowDiagram flowDiagram, String savedFlag) {
		// savedFlag picks the "saved" or "unsaved" subfolder, giving
		// ROOT_PATH/owner/savedFlag/name.xml.
		String flowFileName = ROOT_PATH + flowDiagram.getOwner() + File.separator + savedFlag + File.separator + flowDiagram.getName() + ".xml";
		File flowFile;
		try {
			flowFile = fileUnderRoot(ROOT_PATH, flowFileName);
		} catch (IOException e) {
			// A path outside the drafts root is logged and skipped rather than thrown, since the
			// callers declare no checked exceptions.
			logger.error(e.getMessage());
			return;
		}
		if (flowFile.exists()) {
			// The result of delete is not checked.
			flowFile.delete();
		}
	}

	private void submit(JFFlow jfFlow, String comments) throws IOException, PPMServiceException, JFException {
		if (logger.isDebugEnabled()) {
			logger.debug(String.format("submit flow: %s with comments %s", jfFlow.getName(), comments));
		}
		try {
			// The boolean passed to submitFlow is true exactly when the flow declares trigger
			// events.
			if (jfFlow.getTriggerEvents().length > 0) {
				this.getDefManager().submitFlow(jfFlow, comments, true);
			} else {
				this.getDefManager().submitFlow(jfFlow, comments, false);
			}

		} catch (JFException e) {
			// Only a "Duplicate flow" error falls through to submitAndUpdateFlow; any other error
			// is rethrown carrying just its text.
			if (e.getMessage().indexOf("Duplicate flow") < 0)
				throw new PPMServiceException(e.toString());

			if (jfFlow.getTriggerEvents().length > 0) {
				this.getDefManager().submitAndUpdateFlow(jfFlow, comments, true);
			} else {
				this.getDefManager().submitAndUpdateFlow(jfFlow, comments, false);
			}
		}
	}

	private void submitWithVersion(JFFlow jfFlow, String comments, String userdefinedVersion) throws IOException, PPMServiceException, JFException {
		if (logger.isDebugEnabled()) {
			logger.debug(String.format("submit flow: %s with comments %s and version number %s", jfFlow.getName(), comments, userdefinedVersion));
		}
		try {
			if (jfFlow.getTriggerEvents().length > 0) {
				// Submitting with a user-defined version always goes through submitAndUpdateFlow,
				// so an existing flow of the same name is updated rather than rejected.
				this.getDefManager().submitAndUpdateFlow(jfFlow, comments, userdefinedVersion, true);
			} else {
				this.getDefManager().submitAndUpdateFlow(jfFlow, comments, userdefinedVersion, false);
			}
		} catch (JFException e) {
			throw new PPMServiceException(e.toString());
		}
	}

	@Override
	public long submitAndRun(FlowDiagram flowDiagram, String variables) throws PPMServiceException {
		if (logger.isDebugEnabled()) {
			logger.debug(String.format("submit and run flow: %s with variables %s", flowDiagram.getName(), variables));
		}
		try {
			flowDiagram.setFlowUnpublishErrorMsg(null);
			JFFlow jfFlow = flowDiagram.toJFFlow();
			// As in submitFlowDiagram, conversion problems are read from the diagram's error field
			// and stop the run before anything is sent.
			if(flowDiagram.getFlowUnpublishErrorMsg() != null) throw new PPMServiceException(flowDiagram.getFlowUnpublishErrorMsg());

			long r = -1;
			// A null variables string picks the overload without variables; the long from
			// submitAndRunFlow is returned unchanged.
			if (variables != null) {
				r = this.getDefManager().submitAndRunFlow(jfFlow, variables);
			} else {
				r = this.getDefManager().submitAndRunFlow(jfFlow);
			}
			return r;
		} catch (JFException e) {
			throw new PPMServiceException(e);
		} catch (IOException e) {
			throw new PPMServiceException(e);
		} catch (IllegalArgumentException e) {
			throw new PPMServiceException(e);
		}
	}

	private String getJFFlowVersion(String flowId) throws JFException, IOException, PPMServiceException {
		// Throws NullPointerException if the manager returns no flow for the name.
		JFFlow submited = this.getDefManager().getFlow(flowId);
		JFFlowVersion jfVersion = submited.getFlowVersion();
		String version = jfVersion.getVersion();
		if (logger.isDebugEnabled()) {
			logger.debug(String.format("flow: %s version is %s", flowId, version));
		}

		return version;
	}

	@Override
	public Map<String, String> getExampleList() throws PPMServiceException {
		// Maps each example name to its title; a HashMap keeps no particular order.
		Map<String, String> examplelist = new HashMap<String, String>();
		@SuppressWarnings("unchecked")
		Enumeration<String> exampleNames = JFExampleResourceBundle.getExampleNames();
		while (exampleNames.hasMoreElements()) {
			String exampleName = exampleNames.nextElement();
			String title = JFExampleResourceBundle.getTitleString(exampleName);
			examplelist.put(exampleName, title);
		}
		return examplelist;
	}

	@Override
	public boolean isNewFlowDefinition(String flowId) throws PPMServiceException {
		boolean isNew = false;
		try {
			// A null result counts as new, and so does any JFException or IOException from the
			// lookup.
			isNew = (getDefManager().getFlow(flowId) == null);
		} catch (JFException e) {
			if(logger.isDebugEnabled()) logger.debug(e.getMessage());
			isNew = true;
		} catch (IOException e) {
			if(logger.isDebugEnabled()) logger.debug(e.getMessage());
			isNew = true;
		}
		return isNew;
	}
	
	@Override
	public boolean hasPermission(String owner) throws PPMServiceException, JFException, IOException {
		// Allowed for the owner, a full administrator, or a group administrator for the owner.
		return getFlowUserInfo().getName().equals(owner) || this.getAdminManager().isAdmin() || this.getAdminManager().isGroupAdminFor(owner);
	}
	
	@Override
	public boolean hasEditPermission(String owner) throws PPMServiceException, JFException, IOException {
		boolean isGroupMember = false;
		boolean isDesigner = false;
		List<String> curGroups = new ArrayList<String>();
		String loginUser = getFlowUserInfo().getName();
		// Roles are matched by name: both group roles are kept whole, as in "Normal user of group
		// dev", for the lookup below, and "Flow Designer" is matched ignoring case.
		User user = userService.findByName(loginUser);
		List<UserRole> roles = userRoleService.listByUsers(user);
		for (UserRole role : roles) {
			String roleName = role.getRole().getName();
			if (roleName.startsWith("Administrator of group") || roleName.startsWith("Normal user of group")) {
				curGroups.add(roleName);
			}
				
			if (roleName.equalsIgnoreCase("Flow Designer")) {
				isDesigner = true;
			}
		}

		try {
			User ownUser = userService.findByName(owner);
			List<GroupUser> groupUsers = groupUserService.listByUsers(ownUser);
			for (GroupUser groupUser : groupUsers) {
				// Owner group names are trimmed and rebuilt into role strings, so group "dev "
				// matches the role "Administrator of group dev".
				String groupName = groupUser.getGroup().getName().trim();
				if (curGroups.contains("Administrator of group " + groupName) || curGroups.contains("Normal user of group " + groupName)) {
					isGroupMember = true;
				}
			}
		} catch (Exception e) {
			// Any lookup failure leaves isGroupMember false, which narrows access to the owner and
			// administrators.
			logger.error("Fail to get user group information.");
		}
		
		// Being a designer is not enough: the user also needs a role in one of the owner's groups,
		// or must be the owner or an administrator.
		return getFlowUserInfo().getName().equals(owner) || this.getAdminManager().isAdmin() || (isDesigner && isGroupMember);
	}
	
	@Override
	public FlowDiagram getDraftFlow(String name, String owner) throws PPMServiceException, JFException, IOException {
		FlowDiagram r = null;
		// Opening a draft uses the edit rule; deleteDraftFlow uses the broader hasPermission rule
		// instead.
		if (this.hasEditPermission(owner)) {
			try {
				String flowFileName = ROOT_PATH + owner + File.separator + "saved" + File.separator + name + ".xml";
				File flowFile = null;
				File currFlowFile = fileUnderRoot(ROOT_PATH, flowFileName);
				if(currFlowFile.exists()) 
					flowFile = currFlowFile;
				else {
					File prevFlowFile = fileUnderRoot(PREV_ROOT_PATH, PREV_ROOT_PATH + owner + File.separator + "saved" + File.separator + name + ".xml");
					if(prevFlowFile.exists()){
						//move file to current TOP
						try{
							ShellHelper shellHelper = new ShellHelper();
							String cmd = "mv -f "+quoteForShell(prevFlowFile.getAbsolutePath())+" "+quoteForShell(flowFileName);
							int ret = shellHelper.executeCommandAsUser(cmd, "root");
							if(ret!=0){
								logger.error(shellHelper.getStdout()+shellHelper.getStderr());
							}else{
								flowFile = new File(flowFileName);
							}
						}catch(Exception e){
							logger.error(e.getMessage());
						}
					}
					
				}
				if (flowFile != null) {
					r = new FlowDiagram(flowFile, owner, name);
				}

			} catch (Exception e) {
				throw new PPMServiceException(e);
			}
		} else {
			throw new PPMServiceException("Failed to edit draft flow <" + owner + ":" + name + ">: Permission denied.");
		}
		return r;
	}
	
	@Override
	public void deleteDraftFlow(String name, String owner) throws PPMServiceException, JFException, IOException {
		if (this.hasPermission(owner)) {
			String flowFileName = ROOT_PATH + owner + File.separator + "saved" + File.separator + name + ".xml";
			// The .sync file beside the draft is deleted with it, so no sync record stays behind
			// for a deleted draft.
			String syncFileName = ROOT_PATH + owner + File.separator + "saved" + File.separator + name + ".sync";
			File flowFile = fileUnderRoot(ROOT_PATH, flowFileName);
			File syncFile = fileUnderRoot(ROOT_PATH, syncFileName);
			if (flowFile.exists()) {
				flowFile.delete();
			}
			if (syncFile.exists()) {
				syncFile.delete();
			}
		} else {
			throw new PPMServiceException("Failed to delete draft flow <" + owner + ":" + name + ">: Permission denied.");
		}
	}


	@Override
	public Properties getFlowSyncInfo(String name, String owner) throws IOException {
		String syncFileName = ROOT_PATH + owner + File.separator + "saved" + File.separator + name + ".sync";
		File file = fileUnderRoot(ROOT_PATH, syncFileName);
		// Null means no sync record exists; callers must handle it.
		if(!file.exists()){
			return null;
		}
		FileInputStream in = new FileInputStream(file);
		Properties pro = new Properties();
		pro.load(in);
		in.close();
		return pro;
	}
	
	@Override
	public Boolean isSupportSubmissionForm() throws PPMServiceException {
		Boolean r = true;
		try {
			// The version is read for the logged-in user and compared by isOldVersion; any parse
			// error surfaces as PPMServiceException.
			String version = FlowUtil.getJFDVersion(getFlowUserInfo().getName());
			boolean isOldVersion = isOldVersion(version);
			if (isOldVersion) {
				r = false;
			}
		} catch (Exception e) {
			throw new PPMServiceException(e);
		}
		return r;
	}

	private static boolean isOldVersion(String version) {
		boolean r = false;
		if (version != null && version.length() > 0) {
			// Splits on literal dots; "9.1.3" gives [9, 1, 3] and counts as old, while "9.1.4",
			// "9.2" and "10.0" do not.
			String[] versions = version.split("[.]");
			// A part that is not a number throws NumberFormatException.
			int firstVersion = Integer.parseInt(versions[0]);
			if (firstVersion < 9) {
				r = true;
			} else if (firstVersion == 9) {
				// A bare "9" has no second part and throws ArrayIndexOutOfBoundsException here.
				int secondVersion = Integer.parseInt(versions[1]);
				if (secondVersion == 0) {
					r = true;
				} else if (secondVersion == 1) {
					if (versions.length > 2) {
						int thirdVersion = Integer.parseInt(versions[2]);
						if (thirdVersion < 4) {
							r = true;
						}
					} else {
						// "9.1" with no third part counts as old, the same as 9.1.0 through 9.1.3.
						r = true;
					}
				}
			}
		}
		return r;
	}

	@Override
	public void copyFormPropertiesFile(String flowName, String flowOwner, FlowDiagram flowDiagram) {
		for(AbstractFlowDiagram diagram : flowDiagram.getWorkItemDiagrams()) {
			if(diagram instanceof FlowJobFormDiagram) {
				FlowJobForm jobForm = ((FlowJobFormDiagram)diagram).getJobForm();
				// The form file id is set from the diagram id before saving, so each form file is
				// keyed by the diagram it belongs to.
				jobForm.setFormFileId(diagram.getId());
				EditorFlowFormUtil.saveFormToFile(flowName, jobForm, flowOwner);
			}
		}
		
		for(FlowDiagram subFlowDiagram : flowDiagram.getSubflows()) {
			// Subflow forms are saved under the parent path joined with colons, so a flow "main"
			// with subflow "s1" containing "s2" uses "main:s1:s2".
			copyFormPropertiesFile(flowName + ":" + subFlowDiagram.getName(), flowOwner, subFlowDiagram);
		}
	}

	public UserService getUserService() {
		return userService;
	}

	/**
	 * Must be called before hasEditPermission, which calls findByName on this service.
	 */
	public void setUserService(UserService userService) {
		this.userService = userService;
	}

	public UserRoleService getUserRoleService() {
		return userRoleService;
	}

	public void setUserRoleService(UserRoleService userRoleService) {
		this.userRoleService = userRoleService;
	}

	public GroupUserService getGroupUserService() {
		return groupUserService;
	}

	public void setGroupUserService(GroupUserService groupUserService) {
		this.groupUserService = groupUserService;
	}

}
