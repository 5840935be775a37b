/*
 * Manages application templates, which are kept both as files under ApplicationHelper.sdfPath
 * (split into draft and published directories) and as SubmissionTemplate records in the category
 * services. doLoadAppTempatels reads the optionType field and runs delete, publish, unpublish,
 * copy or create. Each of these writes its own success and failure lists into the JSON table as a
 * TableMessage. The operations share the request fields set through the setters (appName,
 * relativePath, originalAppName, tempName, folderId and others) and the per-name
 * applicationHelpers cache. Create, copy and delete also resynchronize resources once the result
 * messages are in place.
 */
package com.platform.gui.pac.application.action;

import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.service.PermissionService;
import com.platform.gui.framework.security.sync.SynchronizeException;
import com.platform.gui.framework.security.sync.SynchronizeService;
import com.platform.gui.pac.application.ApplicationHelper;
import com.platform.gui.pac.application.PACBaseAction;
import com.platform.gui.pac.application.entity.Agent;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.application.model.AppFormTemplate;
import com.platform.gui.pac.application.model.CmdVariable;
import com.platform.gui.pac.application.util.ActionHelper;
import com.platform.gui.pac.application.util.ApplicationTemplateACLUtil;
import com.platform.gui.pac.application.util.JSONDataTableUtils;
import com.platform.gui.pac.application.util.NotificationUtil;
import com.platform.gui.pac.application.util.Xml2HtmlUtil;
import com.platform.gui.pac.category.model.FlowDefinition;
import com.platform.gui.pac.category.model.Folder;
import com.platform.gui.pac.category.model.SubmissionTemplate;
import com.platform.gui.pac.category.service.CategoryFlowDefinitionService;
import com.platform.gui.pac.category.service.CategoryFolderService;
import com.platform.gui.pac.category.service.CategorySubmissionTemplateService;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.json.JsonDataTableModel;
import com.platform.gui.pac.util.json.TableMessage;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.ppm.common.util.FlowUtil;
import com.platform.gui.ppm.definition.service.IFlowDefinitionListService;

import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * This is manage the application templates
 */
public class ApplicationTemplatesAction extends PACBaseAction
{

    /**
	 * Serial version uid
	 */
	private static final long serialVersionUID = 1L;

	/**
     * LOGGER the logger to print out logging message to log file.
     */
    private Logger logger = Logger.getLogger(this.getClass());

    /**
     * Get all the data for the table, which will transform to JSON format
     * and return to UI. 
     */
    private JsonDataTableModel table;

    /**
     * Used to distinguish what kind of option executed in the this action
     */
    private String optionType;

    /**
     * The relative path for application template
     */
    private String relativePath;

    /**
     * Application helper
     */
    private ApplicationHelper applicationHelper;

    /**
     * Application helpers used to cache the application helper objects
     */
    private Map<String,ApplicationHelper> applicationHelpers = new HashMap<String,ApplicationHelper>();

    /**
     * The application name which used to create the template
     */
    private String appName;

    /**
     * The application template which used as the original template
     */
    private String originalAppName;
    
    /**
     * The user who created the application template
     */
    private String userName;
    /**
     * The name of application template created
     */
    private String tempName;

    /**
     * Flow definition name in "owner:name" form. When it is non-null, createAppTemplate builds the
     * new template from the job flow sample instead of from originalAppName.
     */
    private String defName;
    /**
     * Flow version used by createAppTemplate; a null or empty value selects the flow's default
     * version.
     */
    private String defVer;
    
    /*Folder ID of the created application*/
    private String folderId;
    /**
     * Role names of the current user. toLoadAppTemplates appends to this list and never clears it.
     */
    private List<String> userRoleNameList = new LinkedList<String>();
    
    private PermissionService permissionService;
    
    /**
     * synchronize is called at the end of create, copy and delete whether or not the operation
     * succeeded; a SynchronizeException from it leaves the action method.
     */
    private SynchronizeService resourceSynchronizeService;
    
    /**
     * After create and copy, moves the save-as permissions of the source template over to the new
     * template name.
     */
    private ApplicationTemplateACLUtil applicationTemplateACLUtil;
    
    /**
     * Holds the database side of a template; status false means draft and true means published.
     */
    private CategorySubmissionTemplateService templateService;
    private CategoryFolderService folderService;
    private CategoryFlowDefinitionService definitionService;
    private IFlowDefinitionListService flowDefinitionListService;
    /**
     * Category used only by createAppTemplate, both in the template xml and in the new record.
     */
    private String category;
    /**
     * Stays null until toLoadAppTemplates has run.
     */
    private Boolean isJFDInstalled;    

    /**
     * Prepares the template list page: it collects the user's role names, the user name and
     * whether the job flow feature is installed, and always returns SUCCESS.
     */
    public String toLoadAppTemplates() {
    	
    	for(Role role:this.getUserInfo().getRoles()){
    		userRoleNameList.add(role.getName());
    	}
    	
    	this.userName = this.getUserInfo().getUsername();
        if (logger.isDebugEnabled()) {
            logger.debug("To load the application template with user: " + this.userName);
        }

        this.isJFDInstalled = FlowUtil.isJFDInstalled();
        return SUCCESS;
    }

    /**
     * Get the information of the application template. 
     * @return Return SUCCESS
     * @throws IOException
     */
    public String doLoadAppTempatels() throws IOException, Exception {
    	// Each operation below reads appName, relativePath and the other request fields directly,
    	// so they must already be set when this method runs.
    	this.userName = this.getUserInfo().getUsername();
        if (logger.isDebugEnabled()) {
            logger.debug(this.userName + " executes the operation: " + this.optionType  + " for the template: " + this.appName);
        }
        // initialize json data object
        table = JSONDataTableUtils.initJSONDataTable(this.getRequest());

        // A null or unrecognised optionType does nothing and still returns SUCCESS; in that case
        // the table gets no return messages.
        if(null != optionType && optionType.equals("DELETE")){
            deleteAppForm(table);
        }else if(null != optionType && optionType.equals("PUBLISH")){
            publishAppTemplate(table);
        }else if(null != optionType && optionType.equals("UNPUBLISH")){
            unpublishAppTemplate(table);
        }else if(null != optionType && optionType.equals("COPY")){
            copyAppTemplate(table);  //used to save the template
        }else if(null != optionType && optionType.equals("CREATE")){
            createAppTemplate(table); //used to save as the template
        }
        return SUCCESS;
    }

    /**
     * Sample template copied when a template is created for a job flow; its directory lies under
     * sdfPath at the relative path below.
     */
    private static final String FLOW_BASED_APPLICATION_TEMPLATE_NAME = "JOBFLOW_TEMPLATE_Sample";
    private static final String FLOW_BASED_APPLICATION_TEMPLATE_RELATIVE_PATH = "jobflow_template" + File.separator;

    /**
     * Creates the draft template tempName from a source template, or from the job flow sample when
     * defName is set. It copies the files, renames the xml and cmd files, rewrites the xml
     * metadata and adds a draft SubmissionTemplate to folderId. Any exception is reported as a
     * failure message, and files already copied stay in place.
     */
    private void createAppTemplate(JsonDataTableModel table) throws SynchronizeException{
        if (logger.isDebugEnabled()) {
        	if(this.defName!=null)
        		logger.debug("Creating the application template: " + tempName + " for flow: "+this.defName);
        	else
        		logger.debug("Copy the application template: " + originalAppName + " to: " + tempName);
        }
        List<String> successMsgs = new ArrayList<String>();
        List<String> failedMsgs = new ArrayList<String>();
        try{

        	// If the new name equals the source name, nothing is copied or recorded, but the
        	// success message is still added.
        	if(!tempName.equals(originalAppName)){

        		if(this.defName!=null){
        			// Overwriting the fields here also means the ACL reassignment at the end uses
        			// the sample template name as the source.
        			this.originalAppName = FLOW_BASED_APPLICATION_TEMPLATE_NAME;
        			this.relativePath = FLOW_BASED_APPLICATION_TEMPLATE_RELATIVE_PATH;
        		}


        		// Helpers are cached by name only, so relativePath matters only the first time a
        		// name is looked up.
        		this.applicationHelper = getApplicationHelper(originalAppName, this.relativePath);
        		//Clone an agent property object because it will be change
        		Agent agent = (Agent)this.applicationHelper.getAgent(getLocale()).clone();

        		// The agent was cloned above, so applying environment defaults here leaves the
        		// cached helper's agent unchanged.
        		Map<String, String> varMap = ActionHelper.prepareEnvMap();

        		ActionHelper.changeDefaultValue(agent, varMap);

        		String path = ApplicationHelper.sdfPath;          
        		String destPath = path;
        		String originalPath ="";

        		// Source directory: for a flow it is sdfPath + "jobflow_template/"; for a
        		// relativePath that starts with the published path it is the published directory;
        		// in every other case it is the draft directory.
        		if(this.defName!=null)
        			originalPath = path + this.relativePath;
        		else if(this.relativePath!=null&&this.relativePath.startsWith(AppManage.PUBLISHED_PATH))
        			originalPath = path + AppManage.PUBLISHED_PATH;
        		else
        			originalPath = path + AppManage.DRAFT_PATH;

        		// New templates always land in the draft directory.
        		destPath = destPath + AppManage.DRAFT_PATH;
        		String destDir = destPath;

        		// Flow case: the whole sample directory is copied to draft/tempName. Then, for
        		// example, JOBFLOW_TEMPLATE_Sample.xml inside it becomes myApp.xml when tempName
        		// is "myApp"; the .cmd file is renamed the same way.
        		if (this.defName!=null) {
        			destDir = destPath + tempName;
        			String srcAppPath = originalPath;
        			File destFile = new File(destDir);
        			// Removing an existing target first keeps files of an earlier template with
        			// the same name from mixing into the copy.
        			if (destFile.exists()) { //if the destination path exists, remove it
        				AppHelper.rmDirectory(destDir);
        			}
        			AppHelper.cpDirectory(srcAppPath, destDir);
        			AppHelper.mv(destDir + File.separator + originalAppName + ".xml", destDir + File.separator + tempName + ".xml");
        			AppHelper.mv(destDir + File.separator + originalAppName + ".cmd", destDir + File.separator + tempName + ".cmd");
        		}
        		else if (AppManage.isOldStructureInDraft(originalAppName)) {
        			String srcAppPath = originalPath + originalAppName;
        			AppHelper.mkdir(destDir);
        			AppHelper.cpFileToDirectory(srcAppPath + ".xml", destDir + this.appName + ".xml");
        			AppHelper.cpFileToDirectory(srcAppPath + ".cmd", destDir + this.appName + ".cmd");
        		}
        		else{
        			// Directory layout: each template has its own directory holding files named
        			// after it, so the copy is renamed from the source name to tempName.
        			destDir = destPath + tempName;
        			String srcAppPath = originalPath + originalAppName + File.separator;
        			File destFile = new File(destDir);
        			if (destFile.exists()) { //if the destination path exists, remove it
        				AppHelper.rmDirectory(destDir);
        			}
        			AppHelper.cpDirectory(srcAppPath, destDir);
        			AppHelper.mv(destDir + File.separator + originalAppName + ".xml", destDir + File.separator + tempName + ".xml");
        			AppHelper.mv(destDir + File.separator + originalAppName + ".cmd", destDir + File.separator + tempName + ".cmd");
        		}
        		
        				
				// The copied files must belong to the user who creates the template.
				AppHelper.chown(destDir, this.getUserInfo().getUsername());

        		
        		// The xml gets its full path, but the cmd is kept as a bare file name because
        		// changeXMLCmdPath stores it relative to the template directory.
        		String destXmlName = destDir + File.separator + tempName + ".xml";
        		String destCmdName = tempName + ".cmd";

        		//Point the template xml to the renamed cmd file
        		AppManage.changeXMLCmdPath(destXmlName, destCmdName);

        		//Update the application, agent type, created by, created time
        		Date date = AppManage.changeAppInfo(destXmlName, this.tempName, this.appName, this.category, agent.getType(), this.getUserInfo().getUsername(), agent.getDescription(), agent.getIcon());

        		// Writes the flow name and version into the template xml so it targets the chosen
        		// job flow.
        		if(this.defName!=null){
        			AppManage.updateJobFlowName(destXmlName, this.defName, this.defVer);
        		}

        		// New record: draft status, with its agent type set to the template name so a job
        		// network agent can be created for it.
        		SubmissionTemplate template = new SubmissionTemplate();

        		template.setName(tempName);
        		template.setApplicationName(this.appName);
        		template.setType(agent.getType());
        		template.setStatus(false);//Template in draft status
        		template.setChanger(this.getUserInfo().getUsername());
        		template.setLastModified(date);
        		template.setCategory(category);
        		template.setAgentType(tempName);//used to create the agent in job network 

        		if(this.defName!=null){//update jobflow environment variables
        			// The part before the first colon is the flow owner and the next part is the
        			// flow name, e.g. "alice:etl" gives owner "alice" and name "etl".
        			String[] _flowName = this.defName.split(":");
        			final String flowName = _flowName[1];
        			final String flowOwner = _flowName[0];

        			JFFlow jfFlow = null;	 

        			// A given version is looked up exactly; otherwise the service's default
        			// version of the flow is used.
        			if(this.defVer!=null && !this.defVer.isEmpty()){// check if the job flow version available
        				jfFlow = this.flowDefinitionListService.getJFFlowByVersion(this.defName, this.defVer);
        			}else{// choose the default version of the job flow
        				jfFlow = this.flowDefinitionListService.getJFFlowByDefault(this.defName);
        			}

        			// If no flow is found, no SubmissionTemplate record is added, although the
        			// files exist and success is still reported.
        			if(jfFlow!=null){
        				// The FlowEnvVars attribute string goes both into the xml and into a
        				// regenerated cmd script for the flow.
        				String variables = jfFlow.getAttribute("FlowEnvVars");
        				AppManage.updateJobFlowEnvironmentVariables(destXmlName, variables);
        				//Expand variable to CMD Script 
        				String cmdPath = destDir + File.separator + destCmdName;
        				AppManage.createJobFlowTemplateCmdScriptFile(cmdPath, flowName, flowOwner, this.defVer, variables);

        				// Takes the first non-draft definition for this owner and name, then
        				// reloads it by id before linking it to the record.
        				FlowDefinition flowDefinition = null;
        				List<FlowDefinition> flowDefinitions = this.definitionService.find(flowName, flowOwner);
        				for(FlowDefinition fd:flowDefinitions){
        					if(fd.getDraft()==false){
        						flowDefinition = fd;
        						break;
        					}
        				}
        				String flowId = flowDefinition.getId();
        				FlowDefinition defintion = this.definitionService.get(flowId);
        				// The flow name is stored on the record only when the reload finds the
        				// definition; the add below passes the reloaded definition either way.
        				if(defintion != null){
        					template.setFlowDefintionName(flowOwner+":"+flowName);
        				}
        				templateService.add(folderService.get(folderId), defintion, template);
        			}
        		}else{
        			templateService.add(folderService.get(folderId), template);
        		}
        	}

        	// The first entry is the localized message and the second is the bare template name.
        	successMsgs.add(getText("app.list.action.create.success", new String[] {this.tempName}));
        	successMsgs.add(tempName);

        } catch (Exception e) {
            logger.error("Failed to copy the application template: " + this.appName);
            failedMsgs.add(e.getMessage());
        } 

        TableMessage tm = new TableMessage();
        tm.setSuccess(successMsgs);
        tm.setFailure(failedMsgs);
        table.setReturnMsgs(tm);

        //Synchronize resources once there are new templates
        this.resourceSynchronizeService.synchronize();

        // Runs even after a failure. In the flow case, the source name here is the sample template
        // name set above.
        applicationTemplateACLUtil.reasignSaveAsTemplatePermission(this.originalAppName, this.tempName, this.getLocale());
    }

    /**
     * Loads every application template through AppManage and returns them all in one table, with
     * the total set to the list size.
     */
    public String doLoadAppTempatelsForFilter()throws IOException, Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("Load all templates for job list and job directory list filters");
        }

        // initialize json data object
        table = JSONDataTableUtils.initJSONDataTable(this.getRequest());
        AppManage appMgr = new AppManage();
        List<AppFormTemplate> data = appMgr.loadAllApplicationTemplates(this);

        // The whole list is passed along with its size as the total count, so no paging is applied
        // here.
        JSONDataTableUtils.setupJSONDataTable(data, table, data.size());
        return SUCCESS;
    }

    /**
     * Publish the application template
     * @param table - JsonDataTable model object
     */
    public void publishAppTemplate(JsonDataTableModel table) {

        // Publishing moves the draft template to the published directory, adds mandatory values,
        // renders html, marks the record published and builds a zip for download.
        if ( logger.isDebugEnabled()) {
            logger.debug("Publish the application form: " + this.appName);
        }

        List<String> successMsgs = new ArrayList<String>();
        List<String> failedMsgs = new ArrayList<String>();

        // Publishing is a move from draft to published; unpublishAppTemplate swaps these two
        // paths.
        String srcPath = ApplicationHelper.sdfPath + AppManage.DRAFT_PATH;
        String destPath = ApplicationHelper.sdfPath + AppManage.PUBLISHED_PATH;

        try{
            // move the template in draft to published folder
            moveAppByCli(srcPath, destPath);

            // Trailing separator included, e.g. sdfPath + published path + "app1/", so file names
            // can be appended directly.
            final String appPath = destPath + this.appName +File.separator;
            //Append the hidden mandatory values to script file in published folder
            saveMandatoryValues(appPath, this.appName);

            //Convert the xml to html
            Xml2HtmlUtil.convert(appPath + this.appName + ".xml");

            // Makes the published directory writable for every user.
            AppHelper.chmod(destPath + this.appName, "a+w");

            // The helper cache is keyed by name, so a helper already loaded for appName in this
            // action is reused instead of the published path.
            applicationHelper = getApplicationHelper(this.appName, AppManage.PUBLISHED_PATH + this.appName);
            Agent agent = applicationHelper.getAgent(this.getLocale());
            agent.setAppTopPath(applicationHelper.getApplicationTop());
            AppManage.updateAppInfo(appPath + this.appName + ".xml", this.tempName, agent.getApplication(), agent.getType(), agent.getCategory());
            // The success message is added before the record update and the zip, so a later
            // exception can leave both lists non-empty.
            successMsgs.add(getText("app.template.publish.message.success", new String[] {this.appName}));

            // A template that has no record is published on disk only.
            SubmissionTemplate templatePO = this.templateService.find(appName);
            if(templatePO != null){
                templatePO.setStatus(true);
                templatePO.setLastModified(new Date());
                this.templateService.update(templatePO);
            }

            //Compress html and icon file as "appName.zip"
            final String iconFile = agent.getIcon();

            File srcdir = new File(appPath);

            // The zip collects only plain files from the template directory; subdirectories are
            // skipped.
            File[] files = srcdir.listFiles();

            StringBuffer sb = new StringBuffer();

            // For each file: delete a stale appName.zip, and queue each file starting with "win_",
            // the appName.html page and the agent's icon file.
            for(File sf : files){
                if(! sf.isDirectory()){
                    String fname = sf.getName();

                    // The name is compared without case, so an older zip is removed before a new
                    // one is built.
                    if(fname.equalsIgnoreCase(this.appName + ".zip")){
                        sf.delete();
                    }

                    // Names are single-quoted and joined by spaces, e.g. "'win_a.png'
                    // 'app1.html'", and then handed to zip as its arguments.
                    if(fname.startsWith("win_") || fname.equalsIgnoreCase(this.appName + ".html")){
                        sb.append("'").append(fname).append("' ");
                    }

                    if(iconFile != null && iconFile.length() > 0){
                        if(fname.equals(iconFile))
                            sb.append("'").append(fname).append("' ");
                    }
                }
            }
            String names = sb.toString().trim();

            // The zip runs as the requesting user. A non-zero exit or an exception is only logged
            // and does not fail the publish.
            if(! "".equals(names)){
                String command = "/bin/bash -c \"cd '" + appPath + "';zip -r '"+this.appName+".zip' " + names +"\"";
                try{
                    ShellHelper shellHelper = new ShellHelper();
                    // executeCommandAsUser returns the exit status of the command; zero means zip
                    // succeeded.
                    int exitValue = shellHelper.executeCommandAsUser(command,this.userName);
                    if (exitValue != 0){
                        logger.error("Fail to execute compress command: " + command);
                    }
                }catch(Exception e){
                    logger.error(e.getMessage());
                }
            }

            // Notifies listeners only after the move, the metadata update and the zip step have
            // all finished without an exception.
            NotificationUtil.sendNotification("publish", this.appName);

        } catch (Exception e) {
            logger.error("Failed to publish the application template: " + this.appName);
            failedMsgs.add(e.getMessage());
        }

        TableMessage tm = new TableMessage();
        tm.setSuccess(successMsgs);
        tm.setFailure(failedMsgs);
        table.setReturnMsgs(tm);
    }

    /**
     * Unpublish the application template
     * @param table - JsonDataTable model object
     */
    public void unpublishAppTemplate(JsonDataTableModel table) {

        if (logger.isDebugEnabled()) {
            logger.debug("Unpublish the application form: " + this.appName);
        }

        List<String> successMsgs = new ArrayList<String>();
        List<String> failedMsgs = new ArrayList<String>();
        // The reverse of publish: the move goes from the published directory back to draft.
        String destPath = ApplicationHelper.sdfPath + AppManage.DRAFT_PATH;
        String srcPath = ApplicationHelper.sdfPath + AppManage.PUBLISHED_PATH;

        try {
            // move the template in published folder to draft folder
            moveAppByCli(srcPath, destPath);

            //Remove the html and zip files from the draft directory
            File htmlFile = new File(destPath + this.appName + File.separator + this.appName + ".html");
            // The html page and zip file are only produced by publishing, so they are removed from
            // the draft copy.
            if (htmlFile.exists()) {
                htmlFile.delete();
            }

            File zipFile = new File(destPath + this.appName + File.separator + this.appName + ".zip");
            if (zipFile.exists()){
                zipFile.delete();
            }

            // If the moved template cannot be loaded, an exception is thrown and no success
            // message is added.
            applicationHelper = getApplicationHelper(this.appName, AppManage.DRAFT_PATH + this.appName);
            Agent agent = applicationHelper.getAgent(this.getLocale());
            agent.setAppTopPath(applicationHelper.getApplicationTop());
            successMsgs.add(getText("app.template.unpublish.message.success", new String[] {this.appName}));

            // The status goes back to draft; unlike publish, the last-modified time is not
            // updated.
            SubmissionTemplate templatePO = this.templateService.find(appName);
            if(templatePO != null){
                templatePO.setStatus(false);
                this.templateService.update(templatePO);
            }

            NotificationUtil.sendNotification("unpublish", this.appName);

        } catch (Exception e) {
            logger.error("Failed to unpublish the application template: " + this.appName);
            failedMsgs.add(e.getMessage());
        } 

        TableMessage tm = new TableMessage();
        tm.setSuccess(successMsgs);
        tm.setFailure(failedMsgs);
        table.setReturnMsgs(tm);
    }

    /**
     * Save the application template
     * @param table JSONDataTableModel object
     */
    public void copyAppTemplate(JsonDataTableModel table) throws SynchronizeException{
        // Copies originalAppName to a draft template named appName. It reuses an existing record
        // of that name, and otherwise creates one linked to the same flow as the source record.
        if (logger.isDebugEnabled()) {
            logger.debug("Copy the application template: " + this.originalAppName + " to " + this.appName);
        }
        List<String> successMsgs = new ArrayList<String>();
        List<String> failedMsgs = new ArrayList<String>();
        try {
            // The source comes from relativePath; unlike create, there is no flow sample case
            // here.
            applicationHelper = getApplicationHelper(this.originalAppName, this.relativePath);
            //Clone an agent property object because it will be change
            Agent agent = (Agent)this.applicationHelper.getAgent(getLocale()).clone();

            Map<String, String> varMap = ActionHelper.prepareEnvMap();

            ActionHelper.changeDefaultValue(agent, varMap);

            String path = ApplicationHelper.sdfPath;
            String destPath = path;
            String originalPath ="";

            // When the names are equal, no files or records change, but success is still reported.
            if(!this.originalAppName.equals(this.appName)){
            	
            	if(this.relativePath!=null&&this.relativePath.startsWith(AppManage.PUBLISHED_PATH))
            		originalPath = path + AppManage.PUBLISHED_PATH;
            	else
            		originalPath = path + AppManage.DRAFT_PATH;

            	destPath = destPath + AppManage.DRAFT_PATH;
            	String destDir = destPath;

            	// Directory layout: the whole source directory is copied to draft/appName and its
            	// xml and cmd are renamed.
            	if (!AppManage.isOldStructureInDraft(originalAppName)) {

            		destDir = destPath + this.appName;
            		String srcAppPath = originalPath + originalAppName + File.separator;
            		File destFile = new File(destDir);
            		if (destFile.exists()) { //if the destination path exists, remove it
            			AppHelper.rmDirectory(destDir);
            		}
            		AppHelper.cpDirectory(srcAppPath, destDir);
            		AppHelper.mv(destDir + File.separator + originalAppName + ".xml", destDir + File.separator + this.appName + ".xml");
            		AppHelper.mv(destDir + File.separator + originalAppName + ".cmd", destDir + File.separator + this.appName + ".cmd");
            	}
            	else{
            		// Old flat layout: the two source files are copied straight into the draft
            		// root under the new name.
            		String srcAppPath = originalPath + originalAppName;
            		AppHelper.mkdir(destDir);
            		AppHelper.cpFileToDirectory(srcAppPath + ".xml", destDir + this.appName + ".xml");
            		AppHelper.cpFileToDirectory(srcAppPath + ".cmd", destDir + this.appName + ".cmd");
            	}
            	
	            //Change the owner of the folder to the current user
	            AppHelper.chown(destDir, this.getUserInfo().getUsername());
	            
	            //Make the copied folder readable for all users
	            String chmodCMD = "chmod -R a+rx " + quoteShellArgument(destDir);
	            // The path is single-quoted so spaces or quotes in it stay one argument to chmod,
	            // which runs as root.
	            AppHelper.executeCommand(chmodCMD, "root", null);
	            
	            // As in create, the cmd name stays relative to the template directory when it is
	            // written into the xml.
	            String destXmlName = destDir + File.separator + this.appName + ".xml";
	            String destCmdName = this.appName + ".cmd";

	            //Point the template xml to the renamed cmd file
	            AppManage.changeXMLCmdPath(destXmlName, destCmdName);

	            //Update the application, agent type, created by, created time
	            Date date = AppManage.changeAppInfo(destXmlName, this.appName, agent.getApplication(), agent.getType(), agent.getCategory(), 
	            		this.getUserInfo().getUsername(), agent.getDescription(), agent.getIcon());

	            //Check duplicate
            	SubmissionTemplate template = this.templateService.find(this.appName);
            	// If a record for appName already exists, the files are overwritten but the record
            	// is left unchanged.
            	if (template == null) {
            		template = new SubmissionTemplate();

            		template.setName(this.appName);
            		template.setApplicationName(agent.getApplication());
            		template.setType(agent.getType());
            		template.setStatus(false);
            		template.setCategory(agent.getCategory());
            		template.setChanger(this.getUserInfo().getUsername());
            		template.setLastModified(date);
            		template.setAgentType(this.appName);//used to create the agent in job network
            		/*Copy the template associated to the original template*/
            		FlowDefinition defintion = null;
            		// The source record's flow name has the form "owner:name". Splitting at the
            		// first colon turns "bob:etl:v2" into owner "bob" and name "etl:v2".
            		SubmissionTemplate oritemplate = this.templateService.find(originalAppName);
            		if(oritemplate!=null){//find it's parent job flow 
            			String _flowName = oritemplate.getFlowDefintionName();
            			if(_flowName!=null)
            			{
            				// An index of zero or -1, meaning an empty owner or no colon, leaves
            				// the copy without a flow link.
            				int prefixIndex = _flowName.indexOf(":");
            				if(prefixIndex>0){
            					final String flowOwner = _flowName.substring(0, prefixIndex);
            					final String flowName = _flowName.substring(prefixIndex+1);

            					FlowDefinition flowDefinition = null;
            					List<FlowDefinition> flowDefinitions = this.definitionService.find(flowName, flowOwner);
            					// Unlike create, which takes the first non-draft definition, this
            					// takes the first definition that is not marked deleted.
            					for(FlowDefinition fd:flowDefinitions){
            						if(fd.getDeleted()!=true)
            						{
            							flowDefinition = fd;
            							break;
            						}
            					}
            					defintion = this.definitionService.get(flowDefinition.getId());
            					if(defintion != null){
            						template.setFlowDefintionName(flowOwner+":"+flowName);
            					}
            				}
            			} 
            		}
            		// The record is linked to the flow definition only when one was resolved.
            		if(defintion!=null)
            			templateService.add(folderService.get(this.folderId), defintion, template);
            		else
            			this.templateService.add(folderService.get(this.folderId), template);
            	}
            }
            // Reported for both the copy and the no-op case where the names are equal.
            successMsgs.add(getText("app.list.action.save.success", new String[] {this.appName}));
        } catch (Exception e) {
            logger.error("Failed to copy the application template: " + this.appName);
            failedMsgs.add(e.getMessage());
        } 

        TableMessage tm = new TableMessage();
        tm.setSuccess(successMsgs);
        tm.setFailure(failedMsgs);
        table.setReturnMsgs(tm);

        //Synchronize resources once there are new templates
        this.resourceSynchronizeService.synchronize();

        // Runs even after a failure, giving the new name the save-as permissions of the source.
        applicationTemplateACLUtil.reasignSaveAsTemplatePermission(this.originalAppName, this.appName, this.getLocale());
    }

    /**
     * Delete the application xml and cmd file
     * @param table - JsonDataTable model object
     */
    public void deleteAppForm(JsonDataTableModel table) throws SynchronizeException{
        // Deletes one or more templates. appName and relativePath are comma-separated lists paired
        // by index. Each template's files are removed first and then its record, and successes and
        // failures are merged into one message each.
        if(logger.isDebugEnabled()){
            logger.debug("Delete the application templates: " + this.appName);
        }
        List<String> successMsgs = null;
        List<String> failedMsgs = null;

        /**
         * merge the same error messages in a single one
         */
        StringBuffer sfMsg = new StringBuffer("");
        StringBuffer ffMsg = new StringBuffer("");

        // The relative path list must have at least as many entries as the app name list, because
        // entry i of one is used with entry i of the other.
        String appNames[] = this.appName.split(",");
        String relativePathes[] = this.relativePath.split(",");

        for(int i = 0; i < appNames.length; i++){
            try{
                // Empty entries, as in "a,,b", are skipped.
                if( ! appNames[i].equals("") ){
                    _deleteAppTemplateFile(appNames[i],relativePathes[i]);
                    if(i < appNames.length && i > 0){
                        sfMsg.append(", ");
                    }
                    sfMsg.append(appNames[i]);

                    // The record is removed only after the files were deleted; a file failure goes
                    // to the catch and leaves the record.
                    SubmissionTemplate templatePO = this.templateService.find(appNames[i]);
                    if(templatePO != null){
                        SubmissionTemplate template = this.templateService.get(templatePO.getId());
                        if(template != null){
                            Folder folder = null;

                            // A given folderId is used as-is; otherwise the folder is resolved
                            // from the template's parent, and if no folder is found the record
                            // stays.
                            if(this.folderId != null && !this.folderId.isEmpty()){
                                folder = this.folderService.get(folderId);
                            }else{
                                String pfolderId = this.folderService.findParentFolderIdForSubmissionTemplatet(template);
                                folder = this.folderService.get(pfolderId);
                            }
                            // templateService.delete needs the folder that holds the template, so
                            // a template whose folder cannot be resolved keeps its record.
                            if(folder != null)
                                this.templateService.delete(folder, template);
                        }
                    }
                }
            }catch(Exception e){
                logger.error("Failed to delete the application templates: " + appNames[i]);
                // Failed names are joined with commas into one message.
                if(i < appNames.length && i > 0 && ffMsg.length() != 0){
                    ffMsg.append(", ");
                }
                ffMsg.append(appNames[i]);

            }
        }

        // A list stays null when it has no names, and the TableMessage receives that null.
        if(sfMsg.length()>0){
            successMsgs = new ArrayList<String>();
            successMsgs.add(getText("app.template.list.delete.message.success", new String[] {sfMsg.toString()}));
        }

        if(ffMsg.length()>0){
            failedMsgs = new ArrayList<String>();
            failedMsgs.add(getText("app.template.delete.message.failed", ffMsg.toString()));
        }

        TableMessage tm = new TableMessage();
        tm.setSuccess(successMsgs);
        tm.setFailure(failedMsgs);
        table.setReturnMsgs(tm);

        //Synchronize resources once there are templates deleted
        this.resourceSynchronizeService.synchronize();
    }

    /**
     * Delete the files of the application template
     * @throws Exception
     */
    private void _deleteAppTemplateFile(String app,String rPath) throws Exception {
        // The agent is cloned before the files are deleted because the old layout needs its action
        // value to find the cmd file name.
        applicationHelper = getApplicationHelper(app, rPath);
        // The clone keeps the agent data available after its files on disk are gone.
        Agent agent = (Agent)applicationHelper.getAgent(getLocale()).clone();//cache the agent info

        final String dirPath = ApplicationHelper.sdfPath + rPath;
        String path = dirPath + app + ".xml";
        File fxml = new File(path);

        // Old flat layout: only the xml and its cmd file are deleted. Otherwise the whole
        // directory at sdfPath + rPath is removed.
        if(AppManage.isOldStructureInPublish(app)){
            fxml.delete();
            String cmdFile = AppManage.getCmdFileName(agent.getAction().getValue());	        
            path = dirPath + cmdFile;
            File fcmd = new File(path);
            fcmd.delete();
        }else{
            // In the directory layout, dirPath is the template's own directory, so deleting it
            // removes the xml, cmd and generated files together.
            FileUtils.deleteDirectory(new File(dirPath));
        }

        //Delete the copies of the template in the sub folders of the published folder
        String upath = ApplicationHelper.sdfPath + AppManage.PUBLISHED_PATH;
        File f = new File(upath);
        File[] fs = f.listFiles(new FileFilter(){
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        }
        );
        // In each subdirectory, only the first entry named exactly like the template is deleted,
        // and the scan then moves on.
        for(File d:fs){
            String name = d.getName();
            String userPath = upath + name;
            File uf = new File(userPath);
            if( uf.exists() ){
                File[] ufs = uf.listFiles();
                for(File u:ufs){
                    if( u.getName().equals(app) ){
                        FileUtils.deleteDirectory(new File(u.getPath()));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns the helper for appname, loading it from rpath only on the first request and caching
     * it by name alone. Calling it with ("a", "draft/a") and then ("a", "published/a") returns the
     * first helper both times. It also stores the result in the applicationHelper field.
     */
    public ApplicationHelper getApplicationHelper(String appname, String rpath) throws Exception {
        applicationHelper = applicationHelpers.get(appname);
        if (applicationHelper == null) {
            applicationHelper = ApplicationHelper.getInstance(appname + ".xml", rpath);
            applicationHelpers.put(appname, applicationHelper);
        }
        return applicationHelper;
    }

    /**
     * Wraps the value in single quotes and replaces each inner quote with the sequence '\''
     * (close, escaped quote, reopen), so it's becomes 'it'\''s'.
     */
    private static String quoteShellArgument(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /**
     * Moves appName from srcPath to destPath and leaves it in the directory layout under destPath
     * + appName, owned by the current user.
     */
    private void moveAppByCli(String srcPath, String destPath) throws Exception {
        String _srcXmlPath = srcPath + this.appName + ".xml";
        String _destPath = destPath + this.appName;
        File f = new File(_srcXmlPath);
        // Flat source files: the directory is created, and the xml and cmd are moved into it, e.g.
        // draft/app1.xml becomes published/app1/app1.xml.
        if(f.exists() && f.isFile()) {
            String _srcCmdPath = srcPath + this.appName + ".cmd";

            AppHelper.mkdir(_destPath);
            AppHelper.mv(_srcXmlPath, _destPath + File.separator);
            AppHelper.mv(_srcCmdPath, _destPath + File.separator);
        } else {
            // A source that is already a directory is moved as one unit.
            AppHelper.mv(srcPath + this.appName + File.separator, _destPath);
        }
        
        //Change the owner of the folder to the current user
        AppHelper.chown(_destPath, this.getUserInfo().getUsername());
    }

    /**
     * Appends the mandatory values that were kept in the session under "MANDATORY_" + appName to
     * the published cmd script; if there is no such attribute, it does nothing.
     */
    private void saveMandatoryValues(final String appPath, final String appName) throws Exception {
        HttpSession session = ServletActionContext.getRequest().getSession();
        // Session entry holding the list of CmdVariable values for this template; it is cast
        // unchecked to that list below.
        Object obj = session.getAttribute("MANDATORY_"+appName);
        if(obj != null){
        	List<CmdVariable> variables = (List<CmdVariable>)obj;
        	String scriptPath = appPath + appName + ".cmd";
        	AppManage.appendMandatory(scriptPath, variables, this.getUserInfo().getUsername());
        }
    }

    public JsonDataTableModel getTable() {
        return table;
    }

    public String getOptionType() {
        return optionType;
    }

    public void setTable(JsonDataTableModel table) {
        this.table = table;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    public String getRelativePath() {
        return relativePath;
    }

    /**
     * Returns the helper from the last getApplicationHelper call or setter.
     */
    public ApplicationHelper getApplicationHelper() {
        return applicationHelper;
    }

    public Map<String,ApplicationHelper> getApplicationHelpers() {
        return applicationHelpers;
    }

    public String getAppName() {
        return appName;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public void setApplicationHelper(ApplicationHelper applicationHelper) {
        this.applicationHelper = applicationHelper;
    }

    public void setApplicationHelpers(Map<String,ApplicationHelper> applicationHelpers) {
        this.applicationHelpers = applicationHelpers;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getOriginalAppName() {
        return originalAppName;
    }

    public void setOriginalAppName(String originalAppName) {
        this.originalAppName = originalAppName;
    }

    public PermissionService getPermissionService() {
        return permissionService;
    }

    public void setPermissionService(PermissionService permissionService) {
        this.permissionService = permissionService;
    }

    public void setResourceSynchronizeService(
            SynchronizeService resourceSynchronizeService) {
        this.resourceSynchronizeService = resourceSynchronizeService;
    }
    
    public void setTemplateService(CategorySubmissionTemplateService templateService) {
		this.templateService = templateService;
	}

	public void setFolderService(CategoryFolderService folderService) {
		this.folderService = folderService;
	}

	public void setDefinitionService(
			CategoryFlowDefinitionService definitionService) {
		this.definitionService = definitionService;
	}

    public void setFlowDefinitionListService(
            IFlowDefinitionListService flowDefinitionListService) {
        this.flowDefinitionListService = flowDefinitionListService;
    }

	public void setApplicationTemplateACLUtil(
			ApplicationTemplateACLUtil applicationTemplateACLUtil) {
		this.applicationTemplateACLUtil = applicationTemplateACLUtil;
	}

	/**
	 * Returns the name captured by toLoadAppTemplates or doLoadAppTempatels, or the value given to
	 * setUserName; it is null before any of these runs.
	 */
	@Override
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTempName() {
		return tempName;
	}

	public void setTempName(String tempName) {
		this.tempName = tempName;
	}

	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}
	public List<String> getUserRoleNameList() {
		return userRoleNameList;
	}

	public void setUserRoleNameList(List<String> userRoleNameList) {
		this.userRoleNameList = userRoleNameList;
	}

	public String getDefName() {
		return defName;
	}

	public void setDefName(String defName) {
		this.defName = defName;
	}

	public String getDefVer() {
		return defVer;
	}

	public void setDefVer(String defVer) {
		this.defVer = defVer;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Null unless toLoadAppTemplates or the setter has set it.
	 */
	public Boolean getIsJFDInstalled() {
		return isJFDInstalled;
	}

	public void setIsJFDInstalled(Boolean isJFDInstalled) {
		this.isJFDInstalled = isJFDInstalled;
	}
}
