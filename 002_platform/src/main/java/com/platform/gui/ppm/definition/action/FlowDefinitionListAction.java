/*
 * Struts action behind the flow definition list pages. It loads role and view-limit data for those
 * pages, checks group-admin rights for one owner or for several, and runs batch operations on the
 * category flow definitions chosen in flowIds: hold, release, remove, trigger, submit, publish,
 * unpublish, export and set default version. Each batch operation loads the category record
 * through definitionService, updates it where needed, then calls the job-flow list service with
 * the name "owner:name". Errors are collected per id so one failing id does not stop the rest.
 * doSubmit also records each new instance in the local job database and may attach a notification
 * policy built from the request parameters.
 */
package com.platform.gui.ppm.definition.action;

import com.platform.LSFJobFlow.api.JFException;
import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.service.UserService;
import com.platform.gui.pac.alert.entity.AlertEntity;
import com.platform.gui.pac.alert.util.AlertUtil;
import com.platform.gui.pac.application.ApplicationHelper;
import com.platform.gui.pac.application.entity.Agent;
import com.platform.gui.pac.application.exception.ADFParseException;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.category.model.Folder;
import com.platform.gui.pac.category.model.SubmissionTemplate;
import com.platform.gui.pac.category.service.CategoryFlowDefinitionService;
import com.platform.gui.pac.category.service.CategoryFolderService;
import com.platform.gui.pac.job.db.JobDataDBManage;
import com.platform.gui.pac.notification.service.NotificationPolicyService;
import com.platform.gui.pac.notification.util.NotificationPolicyUtil;
import com.platform.gui.pac.util.VariableHelper;
import com.platform.gui.ppm.common.action.PPMActionSupport;
import com.platform.gui.ppm.common.exception.PPMServiceException;
import com.platform.gui.ppm.common.model.FlowControlMessage;
import com.platform.gui.ppm.common.model.event.FlowTriggerEventType;
import com.platform.gui.ppm.common.util.FlowDataTable;
import com.platform.gui.ppm.definition.model.FlowDefinition;
import com.platform.gui.ppm.definition.service.IFlowDefinitionListService;
import com.platform.gui.ppm.definition.service.IFlowDefinitionService;
import com.platform.gui.ppm.editor.service.IEditorFlowDefinitionService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.apache.struts2.ActionContext;
import org.apache.struts2.dispatcher.Parameter;
import org.dom4j.DocumentException;

/**
 * FlowDefinition List web front backend action controller
 *
 */
public class FlowDefinitionListAction extends PPMActionSupport {

	private static final long serialVersionUID = 1L;
	private Logger logger = Logger.getLogger(this.getClass());
	/**
	 * The service fields are injected through the setters below and are used by the action methods
	 * during a request.
	 */
	private IFlowDefinitionListService listService;
	private IFlowDefinitionService service;
	private IEditorFlowDefinitionService editorFlowService;
	private CategoryFlowDefinitionService definitionService;
	private CategoryFolderService folderService;
	private UserService userService;
	
	private static VariableHelper varHelper = VariableHelper.getInstance();

	private NotificationPolicyService notificationPolicyService;

	/**
	 * Ids of the category flow definitions, bound from the request. Every batch method loops over
	 * all of them, while export and default-version use only the first.
	 */
	private List<String> flowIds;
	
	/**
	 * Filled with the current user's role names by toDefinitions and toDefinitionForms, for the
	 * page to read.
	 */
	private List<String> userRoleNameList = new LinkedList<String>();
	
	private FlowDataTable<FlowDefinition> defDataTable;
	private String userName;
	private String name = "";
	private String status = "";
	private String msg = "";
	private boolean isLimitFlowChart;
	/**
	 * Result of the group-admin checks, read by the page through isGroupAdmin.
	 */
	private boolean groupAdmin;
	
	private FlowTriggerEventType triggeringEventType;
	
	/**
	 * Carries the concatenated instance ids and error texts produced by doSubmit.
	 */
	private FlowControlMessage flowMessage = new FlowControlMessage();

	/**
	 * Owner names checked by isGroupAdminForAllOwners.
	 */
	private List<String> owners = new LinkedList<String>();

	public String getUserRole() {
		return SUCCESS;
	}
	
	/**
	 * True when contextService reports the current user as group admin for userName, or when the
	 * logged-in user is userName itself.
	 */
	public String isGroupAdminFor() throws Exception {
		this.groupAdmin = this.contextService.isGroupAdminFor(this.userName) || this.getUserInfo().getUsername().equals(this.userName);
		return SUCCESS;
	}
	
	/**
	 * Sets groupAdmin only if the current user may administer every owner; stops at the first one it may not.
	 */
	public String isGroupAdminForAllOwners() throws Exception {
		// With a null or empty owners list the loop never runs, so groupAdmin keeps the value it
		// already had.
		if(owners != null) {
			for(String userName: owners) {
				this.groupAdmin = this.contextService.isGroupAdminFor(userName) || this.getUserInfo().getUsername().equals(userName);
				if(!this.groupAdmin)
					break;
			}
		}
		return SUCCESS;
	}
	
	/**
	 * Copies every role name of the logged-in user into userRoleNameList, then reads the
	 * flow-chart view limit from contextService.
	 */
	public String toDefinitions() throws Exception {
		for(Role r : this.getUserInfo().getRoles()) {
			this.userRoleNameList.add(r.getName());
		}
		
		this.isLimitFlowChart = contextService.isLimitFlowChartView();
		return SUCCESS;
	}
	
	public String getDefinitionsByFilter() throws Exception {
		if(logger.isDebugEnabled()) {
			logger.debug("Get flow definition list page by filter with user: " + this.userName);
		}
		
		// The filtered page needs the same role list and view flag as the unfiltered one, so it
		// reuses toDefinitions.
		toDefinitions();
		return SUCCESS;
	}

	public String toDefinitionForms() throws Exception {
		this.isLimitFlowChart = contextService.isLimitFlowChartView();

		for(Role r : this.getUserInfo().getRoles()) {
			this.userRoleNameList.add(r.getName());
		}

		return SUCCESS;
	}

	public String getDefinitionFormsByFilter() throws Exception {
		if(logger.isDebugEnabled()) {
			logger.debug("Get flow definition list page by filter with user: " + this.userName);
		}

		// Reuses toDefinitionForms so the filtered forms page gets the same role list and view
		// flag.
		toDefinitionForms();
		return SUCCESS;
	}
	
	/**
	 * do hold
	 */
	public String doHold() throws Exception {
		if(logger.isDebugEnabled()) {
			logger.debug("Ajax invokes. Do hold the definition : " + this.flowIds);
		}
		
		// Each id is handled on its own. A failure is added to exceptionMessages and the loop
		// moves on to the next id.
		for(int i = 0 ; i < flowIds.size() ; i ++ ) {
			String flowId = flowIds.get(i);
			//hold definition
			try {
				com.platform.gui.pac.category.model.FlowDefinition fd = definitionService.get(flowId);
				if(fd != null) {
					// The category record is saved as ONHOLD before the job-flow side is called.
					// If holdDefintion throws, the record stays ONHOLD and the error is collected.
					fd.setStatus("ONHOLD");
					definitionService.update(fd);
					// Job-flow names are owner and name joined by a colon, for example owner "u1"
					// and name "nightly" give "u1:nightly".
					String flowName = fd.getOwner()+":"+fd.getName();
					listService.holdDefintion(flowName);
				}
			} catch (Exception e) {
				this.exceptionMessages.add(e.getMessage());
			}
		}
		printExceptionMessage();

		// Struts treats the result "none" as rendering no view. Output comes from
		// printExceptionMessage and any direct response writes.
		return "none";
	}
	
	/**
	 * do release
	 */
	public String doRelease() throws Exception {
		if(logger.isDebugEnabled()) {
			logger.debug("Ajax invokes. Release the definition : " + this.flowIds);
		}
		
		for(int i = 0 ; i < flowIds.size() ; i ++ ) {
			String flowId = flowIds.get(i);
			//release definition
			try {
				com.platform.gui.pac.category.model.FlowDefinition fd = definitionService.get(flowId);
				if(fd != null) {
					// As in doHold, the category status is saved first, then the job-flow side is
					// released under "owner:name".
					fd.setStatus("RELEASED");
					definitionService.update(fd);
					String flowName = fd.getOwner()+":"+fd.getName();
					listService.releaseDefinition(flowName);
				}
			} catch (Exception e) {
				this.exceptionMessages.add(e.getMessage());
			}
		}
		printExceptionMessage();

		return "none";
	}
	
	/**
	 * Passed to removeDefinition for published flows only. It defaults to FALSE unless the request
	 * sets it.
	 */
	private Boolean forceRemove = Boolean.FALSE;
	/**
	 * do remove
	 */
	public String doRemove() throws Exception {
		if(logger.isDebugEnabled()) {
			logger.debug("Ajax invokes. Remove the definition : " + this.flowIds);
		}
		
		for(int i = 0 ; i < flowIds.size() ; i ++ ) {
			String flowId = flowIds.get(i);
			//remove definition
			try {
				com.platform.gui.pac.category.model.FlowDefinition fd = definitionService.get(flowId);
				if(fd != null) {
					String flowName = fd.getOwner()+":"+fd.getName();
					// Published definitions are removed through the list service. Drafts are
					// deleted through the editor service by name and owner.
					if(fd.getDraft() == false) //published
						listService.removeDefinition(flowName, forceRemove);
					else //draft
						editorFlowService.deleteDraftFlow(fd.getName(), fd.getOwner());
					
					//get folder first
					Folder folder = null;
					
					// An explicit folderId from the request takes precedence. Otherwise the folder
					// is looked up from the definition's parent folder id.
					if(folderId != null && !folderId.isEmpty())
						folder = folderService.get(folderId);
					else {
						//find the folder_id which the definition placed
						String pfolderId = folderService.findParentFolderIdForFlowDefinition(fd.getId());
						folder = folderService.get(pfolderId);
					}

					//delete associated sdf files
					if(fd.getDraft() == false) { //published
						// Only published definitions have their submission template files deleted.
						// Each template lives under "published" when its status is true, otherwise
						// under "draft".
						Set<SubmissionTemplate> templates = fd.getSubmissionTemplates();

						for(SubmissionTemplate st : templates){
							String templateName = st.getName();
							String rPath = "draft";
							if(st.getStatus()){
								rPath = "published";
							}
							this.deleteAppTemplateFile(templateName,rPath + File.separator + templateName);
						}
					}
					// The category record is deleted only when a folder was found. With no folder
					// the flow is removed but its category entry stays.
					if(folder != null){
						//delete definition
						definitionService.delete(folder, fd.getId());
					}
				}
			} catch (Exception e) {
				// Only job-flow and PPM service errors are shown to the user. Any other exception,
				// including runtime errors from deleteAppTemplateFile, is only logged.
				if(e instanceof JFException || e instanceof PPMServiceException) {
					String errMsg = e.getMessage();
					// The text is cut from the first "<". For example "trace... <Flow is running>"
					// becomes "<Flow is running>". A message without "<" is kept whole.
					if(errMsg != null && errMsg.indexOf("<") >= 0)
						errMsg = errMsg.substring(errMsg.indexOf("<")); //Remove the trace info
					this.exceptionMessages.add(errMsg);
				} else {
					logger.error("Invoke JFD failed", e);
				}
			}
		}
		
		printExceptionMessage();

		return "none";
	}
	
	/**
	 * Deletes the files of one submission template. It loads the template's XML through
	 * ApplicationHelper to find its command file, then deletes either the old-style XML and
	 * command files or the whole template directory. Finally it removes any entry with the same
	 * name under each user directory of the published path. Parse and IO errors are logged and not
	 * rethrown.
	 */
	private void deleteAppTemplateFile(String app,String rPath){
		try {
			ApplicationHelper applicationHelper = ApplicationHelper.getInstance( app+ ".xml",rPath );
			// The agent is read here, before any deletion, because the command file name for the
			// old structure is derived from its action value.
			Agent agent = (Agent)applicationHelper.getAgent(this.getLocale()).clone();
			//delete the caseSensitive cmd file 
			
			String dirPath = ApplicationHelper.sdfPath + rPath;
			String path =  dirPath + app + ".xml";
			File fxml = new File(path);
			// Templates stored in the old published layout keep the XML and command files side by
			// side, so they are deleted one by one. The new layout keeps each template in its own
			// directory, which is removed as a whole.
			if(AppManage.isOldStructureInPublish(app)){
				fxml.delete();
				String cmdFile = AppManage.getCmdFileName( agent.getAction().getValue() );
				path = dirPath + cmdFile ;
				File fcmd = new File(path);
				fcmd.delete();
			}else{
				FileUtils.deleteDirectory(new File(dirPath));
			}
			// Each subdirectory of the published path is treated as a user folder. In each one,
			// only the first entry whose name equals the template name is deleted.
			String upath = ApplicationHelper.sdfPath + AppManage.PUBLISHED_PATH;
			File f = new File(upath);
			File[] fs = f.listFiles(new FileFilter() {

				@Override
				public boolean accept(File pathname) {
					return pathname.isDirectory();
				}
			});
			for(File d: fs){
				String name = d.getName();
				String userPath = upath + name;
				
				File uf = new File(userPath);
				if(uf.exists()){
					File[] ufs = uf.listFiles();
					for(File u: ufs){
						if(u.getName().equals(app)){
							FileUtils.deleteDirectory(new File(u.getPath()));
							break;
						}
					}
				}
			}
		} catch (DocumentException | ADFParseException | IOException e) {
			// Only the error message is logged, without the stack trace. The removal in doRemove
			// goes on regardless.
			logger.error(String.format("Delete submission template file (%s, %s) failed. error msg: %s",
					app, rPath, e.getMessage()));
		}
	}
	
	/**
	 * do trigger 
	 */
	public String doTrigger() throws Exception {
		if(logger.isDebugEnabled()) {
			logger.debug("Ajax invokes. Trigger the definition : " + this.flowIds);
		}
		
		for(int i = 0 ; i < flowIds.size() ; i ++ ) {
			String flowId = flowIds.get(i);
			try {
				com.platform.gui.pac.category.model.FlowDefinition fd = definitionService.get(flowId);
				if(fd != null) {
					String flowName = fd.getOwner()+":"+fd.getName();
					// For each flow found, "instanceId returned:" plus the new instance id is
					// written to the response. Several ids produce these pieces one after another.
					getServletResponse().getWriter().write("instanceId returned:" + Long.toString(listService.triggerDefinition(flowName)));
				}
			} catch (Exception e) {
				exceptionMessages.add(e.getMessage());
			}		
		}
		printExceptionMessage();
		
		return "none";
	}
	
	private String variable;
	/**
	 * do trigger with variable
	 */
	public String doTriggerWithVar() throws Exception {
		if(logger.isDebugEnabled()) {
			logger.debug("Ajax invokes. Trigger the definition : " + this.flowIds + " with variable: " + this.variable);
		}
		
		for(int i = 0 ; i < flowIds.size() ; i ++ ) {
			String flowId = flowIds.get(i);
			try {
				com.platform.gui.pac.category.model.FlowDefinition fd = definitionService.get(flowId);
				if(fd != null) {
					String flowName = fd.getOwner()+":"+fd.getName();
					// An empty variable string triggers the flow without input variables.
					// Otherwise the raw string is passed to the list service unchanged.
					if(variable.isEmpty())
						getServletResponse().getWriter().write("instanceId returned:" + Long.toString(listService.triggerDefinition(flowName)));
					else
						getServletResponse().getWriter().write("instanceId returned:" + Long.toString(listService.triggerDefinition(flowName, variable)));
				}
			} catch (Exception e) {
				exceptionMessages.add(e.getMessage());
			}		
		}
		printExceptionMessage();
		return "none";
	}
	
	public String doSubmit() throws Exception {
		if(logger.isDebugEnabled()) {
			logger.debug("Ajax invokes. Trigger the definition : " + this.flowIds + " with variable: " + this.variable);
		}

		// Instance ids and error texts are appended with no separator. For example, instances 101
		// and 102 give "101102".
		String successMessage = "";
		String errorMessage = "";
		long instanceId;
		for(int i = 0 ; i < flowIds.size() ; i ++ ) {
			String flowId = flowIds.get(i);
			try {
				com.platform.gui.pac.category.model.FlowDefinition fd = definitionService.get(flowId);
				if(fd != null) {
					String flowName = fd.getOwner()+":"+fd.getName();
					// An empty variable string triggers without input. Otherwise the input is
					// first passed through getTrimmedInputVariable, unlike in doTriggerWithVar.
					if(variable.isEmpty())
						instanceId = listService.triggerDefinition(flowName);
					else {
						String inputVarsTrimmed = getTrimmedInputVariable(this.variable);
						instanceId = listService.triggerDefinition(flowName, inputVarsTrimmed);
					}

					/* Insert flow job to local database */
					JobDataDBManage dbmanage = JobDataDBManage.getInstance();
					// The local job record uses the instance id as its key and "id:owner:name" as
					// the full name, for example "101:u1:nightly", owned by the submitting user.
					dbmanage.insertFlow(String.valueOf(instanceId), fd.getName(), instanceId + ":" + flowName,
										this.getUserInfo().getUsername(), new Date(), fd.getLocation(), null);
					successMessage += Long.toString(instanceId);
					// Runs only after a successful trigger and insert. Its own failures are caught
					// inside it, so they never reach errorMessage.
					addNotificationPolicy(instanceId, flowName);
				}
			} catch (Exception e) {
				// A failure for one id is printed and its message added to errorMessage, and the
				// loop moves on to the next id.
				e.printStackTrace();
				errorMessage += e.getMessage();
			}
		}
		flowMessage.setSuccessMessage(successMessage);
		flowMessage.setErrorMessage(errorMessage);
		// Unlike the other batch methods, this returns SUCCESS so a view can render flowMessage.
		return SUCCESS;
	}

	
	/**
	 * do publish
	 */
	public String doPublish() throws Exception {
		if(logger.isDebugEnabled()) {
			logger.debug("Ajax invokes. Publish the definition : " + this.flowIds);
		}
		
		for(int i = 0 ; i < flowIds.size() ; i ++ ) {
			String flowId = flowIds.get(i);
			//publish definition
			try {
				com.platform.gui.pac.category.model.FlowDefinition fd = definitionService.get(flowId);
				if(fd != null) {
					// The published flag is saved on the category record before publishDefinition
					// is called on the job-flow side.
					fd.setPublished(true);
					definitionService.update(fd);
					
					String flowName = fd.getOwner()+":"+fd.getName();
					listService.publishDefinition(flowName);
				}
			} catch (Exception e) {
				exceptionMessages.add(e.getMessage());
			}
		}
		printExceptionMessage();
		return "none";
	}
	
	/**
	 * do unpublish
	 */
	public String doUnPublish() throws Exception {
		if(logger.isDebugEnabled()) {
			logger.debug("Ajax invokes. Unpublish the definition : " + this.flowIds);
		}
		
		for(int i = 0 ; i < flowIds.size() ; i ++ ) {
			String flowId = flowIds.get(i);
			//unpublish definition
			try {
				com.platform.gui.pac.category.model.FlowDefinition fd = definitionService.get(flowId);
				if(fd != null) {

					// check if the flow is being used by any submission forms.
					// if yes, show the forms being used
					Set<SubmissionTemplate> submissionTemplates = fd.getSubmissionTemplates();
					SubmissionTemplate submissionTemplate = null;
					List<String> submissionTemplatesUsingThisDefinition = new ArrayList<>();
					// Every template with status true counts as published and blocks unpublishing.
					// Its application name is collected for the error message.
					for (SubmissionTemplate tmpSubmissionTemplate: submissionTemplates) {
						if (tmpSubmissionTemplate.getStatus()) { //Published
							submissionTemplate = tmpSubmissionTemplate;
							submissionTemplatesUsingThisDefinition.add(tmpSubmissionTemplate.getApplicationName());
						}
					}
					if (!submissionTemplatesUsingThisDefinition.isEmpty()) {
						String listOfST = "";
						// Joins the names with ", ". For example, A and B give "A, B".
						for (String st: submissionTemplatesUsingThisDefinition) {
							if (listOfST.equals("")) listOfST = st;
							else listOfST += ", " + st;
						}
						// Thrown inside the try and caught below, so the message is shown and the
						// record is left unchanged, still published.
						throw new Exception("This flow is being used by submission form(s): " + listOfST);
					}

					fd.setPublished(false);
					definitionService.update(fd);
					
					String flowName = fd.getOwner()+":"+fd.getName();
					listService.unPublishDefinition(flowName);
				}
			} catch (Exception e) {
				exceptionMessages.add(e.getMessage());
			}
		}
		printExceptionMessage();
		return "none";
	}
	
    private String flowFileName;
    private InputStream flowInputStream;
	private String flowVersion;
	/**
     * export the flow of the given version as an XML file
     */
	public String exportFlowToFile() throws Exception {
        if(logger.isDebugEnabled()) {
            logger.debug("Export flow to file : " + this.flowIds + "," + this.flowVersion);
        }
        // Only the first id is exported. An empty list makes get(0) throw before anything is read.
        String flowId = flowIds.get(0);
        com.platform.gui.pac.category.model.FlowDefinition fd = definitionService.get(flowId);
        // Drafts are not exported. When the definition is missing, a draft, or has no flow at that
        // version, flowFileName and flowInputStream stay null.
        if(fd != null && fd.getDraft() == false) {
			String flowName = fd.getOwner()+":"+fd.getName();
			JFFlow jfFlow = listService.getJFFlowByVersion(flowName, this.flowVersion);
            if(jfFlow != null) {
            	String flowNameWithoutUser = fd.getName();
            	// The flow is renamed to its bare name, so the exported XML and the file name
            	// "nightly.xml" carry no "owner:" prefix.
            	jfFlow.setName(flowNameWithoutUser);
            	this.flowFileName= flowNameWithoutUser+".xml";
            	// getBytes without a charset encodes the XML with the platform default charset.
            	this.flowInputStream = new ByteArrayInputStream(jfFlow.toXML().getBytes());
            }
        }
		return SUCCESS;
	}
	
	/**
     * set the default version of the flow
     */
	public String doSetFlowDefaultVersion() throws Exception {
        if(logger.isDebugEnabled()) {
            logger.debug("Ajax invokes. set flow default version : " + this.flowIds + "," + this.flowVersion);
        }
        try {
	        String flowId = flowIds.get(0);
	        com.platform.gui.pac.category.model.FlowDefinition fd =  definitionService.get(flowId);
	        if(fd != null) {
                // The last-modified time and changer are saved before the version change. If
                // setFlowDefaultVersion then fails, the record still shows this user and time.
                fd.setLastModified(new Date());
                fd.setChanger(this.getUserInfo().getUsername());
                definitionService.update(fd);
                String flowName = fd.getOwner()+":"+fd.getName();
	        	listService.setFlowDefaultVersion(flowName, this.flowVersion);
	        }
        } catch(Exception e) {
				exceptionMessages.add(e.getMessage());
		}
        printExceptionMessage();
		return "none";
	}
	

	public String getVariable() {
		return variable;
	}

	public List<String> getFlowIds() {
		return flowIds;
	}

	public void setFlowIds(List<String> flowIds) {
		this.flowIds = flowIds;
	}

	public void setVariable(String variable) {
		this.variable = variable;
	}
	
	public IFlowDefinitionListService getListService() {
		return listService;
	}

	
	public void setListService(IFlowDefinitionListService listService) {
		this.listService = listService;
	}

	public FlowDataTable<FlowDefinition> getDefDataTable() {
		return defDataTable;
	}
	
	public void setDefDataTable(FlowDataTable<FlowDefinition> defDataTable) {
		this.defDataTable = defDataTable;
	}
	
	
	public String getName() {
		return name;
	}

	
	public void setName(String name) {
		this.name = name;
	}

	
	public String getStatus() {
		return status;
	}

	
	public void setStatus(String status) {
		this.status = status;
	}


	public IFlowDefinitionService getService() {
		return service;
	}


	public void setService(IFlowDefinitionService service) {
		this.service = service;
	}


	public void setDefinitionService(CategoryFlowDefinitionService definitionService) {
		this.definitionService = definitionService;
	}

	public void setFolderService(CategoryFolderService folderService) {
		this.folderService = folderService;
	}
	
	@Override
	public String getUserName() {
		return userName;
	}


	public void setUserName(String userName) {
		this.userName = userName;
	}


	public Boolean getForceRemove() {
		return forceRemove;
	}


	public void setForceRemove(Boolean forceRemove) {
		this.forceRemove = forceRemove;
	}


	public String getFolderId() {
		return folderId;
	}


	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}
	


	public String getMsg() {
		return msg;
	}


	public void setMsg(String msg) {
		this.msg = msg;
	}


	/**
	 * The getter is named getIsLimitFlowChart, so the page reads the property as isLimitFlowChart.
	 */
	public boolean getIsLimitFlowChart() {
		return isLimitFlowChart;
	}


	public void setIsLimitFlowChart(boolean isLimitFlowChart) {
		this.isLimitFlowChart = isLimitFlowChart;
	}
	
	
	public String getFlowVersion() {
		return flowVersion;
	}


	public void setFlowVersion(String flowVersion) {
		this.flowVersion = flowVersion;
	}


	public String getFlowFileName() {
		return flowFileName;
	}


	public InputStream getFlowInputStream() {
		return flowInputStream;
	}


	public List<String> getUserRoleNameList() {
		return userRoleNameList;
	}


	public void setUserRoleNameList(List<String> userRoleNameList) {
		this.userRoleNameList = userRoleNameList;
	}


	public FlowTriggerEventType getTriggeringEventType() {
		return triggeringEventType;
	}


	public void setTriggeringEventType(FlowTriggerEventType triggeringEventType) {
		this.triggeringEventType = triggeringEventType;
	}


	public IEditorFlowDefinitionService getEditorFlowService() {
		return editorFlowService;
	}


	public void setEditorFlowService(
			IEditorFlowDefinitionService editorFlowService) {
		this.editorFlowService = editorFlowService;
	}

	public FlowControlMessage getFlowMessage() {
		return flowMessage;
	}

	public void setFlowMessage(FlowControlMessage flowMessage) {
		this.flowMessage = flowMessage;
	}

	public boolean isGroupAdmin() {
		return groupAdmin;
	}

	public void setGroupAdmin(boolean groupAdmin) {
		this.groupAdmin = groupAdmin;
	}

	public List<String> getOwners() {
		return owners;
	}

	public void setOwners(List<String> owners) {
		this.owners = owners;
	}

	/**
	 * Folder chosen on the page. When it is set, doRemove deletes the definition from this folder
	 * instead of looking up its parent.
	 */
	private String folderId;

	/**
	 * Adds a flow notification policy for a new instance from the current request's form
	 * parameters. It returns 0 when no exception occurs, whether or not a policy was added, and -1
	 * after an exception, whose message goes to exceptionMessages.
	 */
	private int addNotificationPolicy(long instanceId, String flowName) {
		int ret = -1;
		try {
			ActionContext context = ActionContext.getContext();
			Map<String, Parameter> httpformParams = context.getParameters();
			// AlertUtil turns the form parameters into an alert entity. When it yields null, no
			// policy is added.
			AlertEntity entity = AlertUtil.transferToAlertEntity(httpformParams);
			if(entity != null) {
				String userName = null;
				String password = null;
				UserInfo userInfo = this.getUserInfo();
				if (userInfo != null) {
					password = userInfo.getPassword();
					userName = userInfo.getUsername();
				}
				// The email stored on the user record, when present, replaces whatever email the
				// entity got from the form.
				User user = userService.findByName(userName);
				if (user != null && user.getEmail() != null) {
					entity.setEmail(user.getEmail());
				}


				// The base URL is taken from the current servlet request and stored on the entity.
				String base_url = NotificationPolicyUtil.getBaseUrl(this.getServletRequest());
				entity.setBase_url(base_url);

				// The policy is keyed by the instance id with the browser sender, and labelled
				// "id:owner:name", the same form used for the local job record.
				notificationPolicyService.addPolicy(NotificationPolicyUtil.EVENT_WORKLOAD_TYPE_FLOW, Long.toString(instanceId),
						0, userName,
						Long.toString(instanceId) + ":" + flowName,
						entity, NotificationPolicyUtil.SENDER_BROWSER);
			}
			ret = 0;
		} catch (Exception e) {
			e.printStackTrace();
			this.exceptionMessages.add(e.getMessage());
		}
		return ret;
	}

	public void setUserService(UserService svc) {
		this.userService = svc;
	}

	public void setNotificationPolicyService(NotificationPolicyService notificationPolicyService) {
		this.notificationPolicyService = notificationPolicyService;
	}
}
