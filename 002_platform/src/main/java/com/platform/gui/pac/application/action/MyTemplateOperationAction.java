package com.platform.gui.pac.application.action;

import com.platform.gui.common.util.JSONUtil;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.security.sync.SynchronizeException;
import com.platform.gui.framework.security.sync.SynchronizeService;
import com.platform.gui.pac.GuiConfigurationManager;
import com.platform.gui.pac.application.ApplicationHelper;
import com.platform.gui.pac.application.PACBaseAction;
import com.platform.gui.pac.application.entity.Action;
import com.platform.gui.pac.application.entity.Agent;
import com.platform.gui.pac.application.entity.Application;
import com.platform.gui.pac.application.entity.BooleanOption;
import com.platform.gui.pac.application.entity.ButtonOption;
import com.platform.gui.pac.application.entity.CheckBoxOption;
import com.platform.gui.pac.application.entity.ChooseDirOption;
import com.platform.gui.pac.application.entity.CombinedRfbOption;
import com.platform.gui.pac.application.entity.DataGraph;
import com.platform.gui.pac.application.entity.Dependency;
import com.platform.gui.pac.application.entity.FileOption;
import com.platform.gui.pac.application.entity.HelpDoc;
import com.platform.gui.pac.application.entity.HiddenOption;
import com.platform.gui.pac.application.entity.JobNotificationOption;
import com.platform.gui.pac.application.entity.Jobdata;
import com.platform.gui.pac.application.entity.ListOption;
import com.platform.gui.pac.application.entity.MfuOption;
import com.platform.gui.pac.application.entity.MultiListOption;
import com.platform.gui.pac.application.entity.Option;
import com.platform.gui.pac.application.entity.RadioOption;
import com.platform.gui.pac.application.entity.RfbOption;
import com.platform.gui.pac.application.entity.SimpleFileOption;
import com.platform.gui.pac.application.entity.TextOption;
import com.platform.gui.pac.application.entity.TimePickerOption;
import com.platform.gui.pac.application.entity.TransferListOption;
import com.platform.gui.pac.application.entity.WinDependency;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.application.util.ActionHelper;
import com.platform.gui.pac.application.util.ApplicationTemplateACLUtil;
import com.platform.gui.pac.category.model.FlowDefinition;
import com.platform.gui.pac.category.model.SubmissionForm;
import com.platform.gui.pac.category.model.SubmissionTemplate;
import com.platform.gui.pac.category.service.CategoryFlowDefinitionService;
import com.platform.gui.pac.category.service.CategoryFolderService;
import com.platform.gui.pac.category.service.CategorySubmissionTemplateService;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.ExceptionHelper;
import com.platform.gui.pac.util.VariableHelper;
import com.platform.gui.pac.util.shell.ShellHelper;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONObject;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;
import org.dom4j.tree.DefaultCDATA;

/**
 * Action for the saving operation of the application information.
 */
public class MyTemplateOperationAction extends PACBaseAction {

	private static final long serialVersionUID = 1L;

	private Logger logger = Logger.getLogger(MyTemplateOperationAction.class);

	private ShellHelper shellHelper = new ShellHelper();

	/**
	 * Original created application name.
	 */
	private String appName;

	/**
	 * Extension of the original created application.
	 */
	private String appExtName;

	/**
	 * Original application name.
	 */
	private String originalAppName;

	/**
	 * Whether is to application form Save As operation.
	 */
	private boolean saveAs = false;

	/**
	 * Whether the action is from the app modification link.
	 */
	private boolean edit;

	/**
	 * Whether is to edit application template.
	 */
	private boolean toEdit;

	/**
	 * Whether is to edit other people's application template.
	 */
	private boolean editable;

	/**
	 * Whether is to save user's form.
	 */
	private boolean form;

	/**
	 * Whether the user submits a new created form.
	 */
	private boolean newForm;

	/**
	 * The relative path for form or application.
	 */
	private String relativePath;

	/**
	 * The application form file name.
	 */
	private String data;

	/**
	 * Application template state. Draft or Published.
	 */
	private String state;

	/**
	 * Provide the error message to the flash message of the web page.
	 */
	private String errorMsg;

	/**
     * Whether the action is success.
     */
	private boolean result;

	/**
	 * Arrive form the submission default file type.
	 */
	private String defaultFileType;

	/**
	 * Path of the form file.
	 */
	private String formFilePath;

	/**
	 * Whether to refresh the tree or not.
	 */
	private boolean refreshTree = false;

	/**
	 * The tree node id.
	 */
	private String treeNodeID;

	/**
	 * Whether the application is modified in published structure first time or not.
	 */
	private boolean modifyApp = false;

	/**
	 * The user input script.
	 */
	private String script;

	/**
	 * The application template type, system or user.
	 */
	private String templateType;

	/**
	 * Whether to save before click test.
	 */
	private boolean saveBeforeTest = false;

	/**
	 * Whether to save before click copy job.
	 */
	private boolean saveBeforeCopy = false;

	/**
	 * Whether to save before click publish.
	 */
	private boolean saveBeforePublish = false;

	/**
	 * Whether to save changes always when edit the existing application template.
	 */
	private boolean saveChanges = true;

	/**
	 * Whether to save before closing the page.
	 */
	private boolean saveBeforeClose = false;

	private SynchronizeService resourceSynchronizeService;

	private ApplicationTemplateACLUtil applicationTemplateACLUtil;

	/**
	 * The application type of application template.
	 */
	private String application;

	/**
	 * The description of application template.
	 */
	private String description;

	/**
	 * The icon of application template.
	 */
	private String icon;

	/**
	 * The help doc type .
	 */
	private String docType;

	/**
	 * The help doc content.
	 */
	private String docContent;

	/**
	 * The normal messages
	 */
	private String actionMsg;

	/**
	 * The error messages
	 */
	private String actionErr;

	/**
	 * The section state information of the app form.
	 */
	private String secState;

	/**
	 * The breadcrumb content for application template.
	 */
	private String breadcrumb;

	/**
	 * The template folder ID
	 */
	private String folderId;

	/**
	 * The template parent folder ID
	 */
	private String parentFolderId;

        private CategorySubmissionTemplateService templateService;

        private CategoryFolderService folderService;

        private CategoryFlowDefinitionService definitionService;

        /**
         * The application category.
         */
        private String category;
        
        /**
         * user defined app data graph json
         */
        private DataGraph dgInfo;
	/**
	 * Constructor of the MyTemplateOperationAction.
	 */
	public MyTemplateOperationAction() {
	}

	/**
	 * The save operation of application information.
	 * @return Return Struts2 status string.
	 * @throws Exception An Exception could be thrown.
	 */
	@Override
	public String execute() throws Exception {

	    HttpServletRequest request = ServletActionContext.getRequest();
        HttpSession session = request.getSession();
        try {
        	ApplicationHelper helper = null;
        	Agent agent = (Agent)session.getAttribute("agent"+appName);
            if ( agent == null ) {
            	helper = ApplicationHelper.getInstance(originalAppName + ".xml", relativePath);
            	agent = (Agent) helper.getAgent(getLocale()).clone();
            }
            Map<String,String> varMap = ActionHelper.prepareEnvMap();
            varMap.put("APPLICATION_TOP", agent.getAppTopPath());
            Map<String, Application> appsMap = (Map<String, Application>) session.getAttribute("APPLICATIONS");
            ActionHelper.changeDefaultValue(appsMap, varMap);
            String path = ApplicationHelper.sdfPath;
            String user = getUserInfo().getUsername();
            String destPath = path;
            HelpDoc helpDoc = null;
            if (docType!=null && !docType.equals("")){
            	if (docType.equals("url")){
            		if (!docContent.startsWith("http://") && !docContent.startsWith("https://")){
            			throw new Exception("The help document should be started with http:// or https://!");
            		} else {
            			helpDoc = new HelpDoc();
            			helpDoc.setType(docType);
            			helpDoc.setContent(StringEscapeUtils.escapeHtml(docContent));
            		}
            	} else {
            			helpDoc = new HelpDoc();
            			helpDoc.setType(docType);
            			helpDoc.setContent(StringEscapeUtils.escapeHtml(docContent));
            	}
            }

            /*
             * Operation is to save an existing application form and application template.
             * When save as operation, the application form need to be created and the information in the orginal application form should also be saved in this new application form.
             * When save operation, the application form should update.
             */
            if (saveAs) {

            	if(!originalAppName.equals(appName)){
            	/*
            	 * Operation is to save as an existing application form. The original name and the new name are not the same.
            	 */
                if (!toEdit) {

                    if (logger.isDebugEnabled()) {
                        logger.debug("Application form save as operation. Original app name: " + originalAppName
                                + ", new app name: " + appName + " with user: " + user);
                    }
                    destPath += ( AppManage.PUBLISHED_PATH + user + File.separator + originalAppName + File.separator );
                    data = AppManage.PUBLISHED_PATH + user + File.separator + originalAppName + File.separator
                            + appName + ".properties";
                    saveUserData(destPath, appsMap);
                    treeNodeID = getUserInfo().getUsername() + "_" + originalAppName + "_" + appName;
                } else {

                	/*
                	 * Operation is to save as an existing application template. The original name and the new name are not the same.
                	 * Create the new name the same as the original application template.
                	 * Write the values to the new name application template.
                	 * Application Template can only save as in Draft folder.
                	 */

                	String originalPath = "";
                	/*
                	 * To verify whether the application template is in published folder.
                	 * If in published folder, collect .xml file and .cmd file related to the original application name.
                	 */
                	if (relativePath !=null && relativePath.startsWith(AppManage.PUBLISHED_PATH)) {
                		originalPath = path + AppManage.PUBLISHED_PATH;
                	} else {
                		originalPath = path + AppManage.DRAFT_PATH;
                	}
                	destPath += AppManage.DRAFT_PATH;
                	String destDir = destPath;
                	if (logger.isDebugEnabled()) {
                        logger.debug("Application template save as operation. Original app name: "
                                + originalAppName + ", new app name: " + appName + " with user: " + user);
                    }

                	if (AppManage.isOldStructureInDraft(originalAppName)) {
                    	String srcAppPath = originalPath + originalAppName;
                    	AppHelper.mkdir(destDir);
                    	AppHelper.cpFileToDirectory(srcAppPath + ".xml", destDir + appName + ".xml");
                    	AppHelper.cpFileToDirectory(srcAppPath + ".cmd", destDir + appName + ".cmd");
                    	File dgFile = new File(srcAppPath + ".json");
                    	if (dgFile.exists()){
                    		AppHelper.cpFileToDirectory(srcAppPath + ".json", destDir + appName + ".json");
                    	}
                    } else {
                    	destDir = destPath + appName;
                    	String srcAppPath = originalPath + originalAppName + File.separator;
                    	File destFile = new File(destDir);
                    	if (destFile.exists()){
                    		AppHelper.rmDirectory(destDir);
                    	}
                    	AppHelper.cpDirectory(srcAppPath, destDir);
                    	AppHelper.mv(destDir + File.separator + originalAppName + ".xml", destDir + File.separator + appName +".xml");
                    	AppHelper.mv(destDir + File.separator + originalAppName + ".cmd", destDir + File.separator + appName +".cmd");
                    	File dgFile = new File(destDir + File.separator + originalAppName + ".json");
                    	if (dgFile.exists()){
                    		AppHelper.mv(destDir + File.separator + originalAppName + ".json", destDir + File.separator + appName + ".json");
                    	}
                    	if ("error".equals(saveScript())) {
                    		return "error";
                    	}
                    }
                	AppHelper.chown(destDir, user);

                    /*
                     * Write the new application information to the new name application template.
                     */
                	String destXmlName = destDir + File.separator + appName +".xml";
                	String destCmdName = appName +".cmd";
                	AppManage.changeXMLCmdPath(destXmlName, destCmdName);
                	agent.getAction().setValue(destCmdName);
                    Date date = AppManage.changeAppInfo(destXmlName, agent.getType(), agent.getApplication(),
                            agent.getType(), category, user, description, icon);

                    /*
                     * Add the new name to the values in database.
                     */
                    SubmissionTemplate template = new SubmissionTemplate();
                    FlowDefinition defintion = null;
			        SubmissionTemplate oritemplate = templateService.find(originalAppName);
				    if (oritemplate!=null){
		            	String _flowName = oritemplate.getFlowDefintionName();
		            	if (_flowName!=null){
		            		int prefixIndex = _flowName.indexOf(":");
		            		if (prefixIndex > 0) {
		            			String flowOwner = _flowName.substring(0,prefixIndex);
		            			String flowName = _flowName.substring(prefixIndex+1);
		            			FlowDefinition flowDefinition = null;
		                		List<FlowDefinition> flowDefinitions = definitionService.find(flowName, flowOwner);
		                    	for (FlowDefinition fd : flowDefinitions){
		                    		if (!fd.getDraft()){
		                    			flowDefinition = fd;
		                        		break;
		                    		}
		                    	}
		                    	if (flowDefinition != null) {
		                    		defintion = definitionService.get(flowDefinition.getId());
		                    	}
		                    	if (defintion!=null){
		                    		template.setFlowDefintionName(flowOwner + ":" + flowName);
		                    	}
		                    }
		            	}
            	    }
				    template.setName(appName);
	                template.setApplicationName(agent.getApplication());
	                template.setIcon(icon);
	                template.setType(agent.getType());
	                template.setStatus(false);
	                template.setChanger(getUserInfo().getUsername());
	                template.setLastModified(date);
	                template.setAgentType(agent.getType());
	                template.setCategory(category);

		            if (defintion!=null){
		            	templateService.add(folderService.get(folderId), defintion, template);
		            } else {
		            	templateService.add(folderService.get(folderId), template);
		            }

                    /*
                     * Modify the agent's information.
                     * Change the relative path to new path.
                     * Generate or update the xml file.
                     */
                    relativePath = AppManage.DRAFT_PATH + appName + File.separator;
                    path += relativePath;
                    saveXml(agent, path, appName, varMap, appsMap, application, description, icon, helpDoc);
                    /*
                     * Synchronize the permission from original application template to the new application template.
                     */
                    syncResourcePermission(originalAppName, appName);
                    state = "Draft";

                    /*
                     * Set the name value here and the following operation will be based on the new application template name.
                     */
                    originalAppName = appName;
                    toEdit = true;
                    editable = true;
                    modifyApp = true;
                    refreshTree = false;

                }
            	}
                else {
                if (toEdit) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Application template save. Save application template values for app " +
                                         originalAppName + " with user: " + user);
                    }
                    destPath += relativePath;
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Application form save operation. Save as the form values for app " +
                                        originalAppName + " with user: " + user);
                    }
                    destPath += ( AppManage.PUBLISHED_PATH + user + File.separator + originalAppName + File.separator );
                    treeNodeID = getUserInfo().getUsername() + "_" + originalAppName + "_" + appName;
                    saveUserData(destPath, appsMap);
                }
                }

                result = true;
            } else {
                if (toEdit) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Application template edit pane. Go to application template edit page for app " +
                                        originalAppName + " with user: " + user);
                    }
                    try {
                        destPath += relativePath;
                        if (saveChanges) {
                            saveXml(agent, destPath, appName, varMap, appsMap, application, description, icon, helpDoc);
                            if ("error".equals(saveScript())) {
                                return "error";
                            }
                            if (null != icon){
                            	SubmissionTemplate template = templateService.find(appName);
                            	template.setIcon(icon);
                            	templateService.update(template);
                            }
                        }
                    } catch (Exception e) {

                    	/*
                    	 * If the application is not found, return the not found error.
                    	 */
                    	if (e.getCause() instanceof FileNotFoundException || e instanceof FileNotFoundException) {
                            addActionError(getText("mytemplate.application.notfound.error", new String[]{appName}));
                            return "error";
                        }
                    	addActionError(e.getMessage());
                        return "error";
                    }
                } else if (saveBeforeClose){
                	try {
                		destPath += relativePath;
                        saveXml(agent, destPath, appName, varMap, appsMap, application, description, icon, helpDoc);
                        if ("error".equals(saveScript())) {
                            throw new Exception("Failed to save the application script.");
                        }
                        if (null != icon){
                        	SubmissionTemplate template = templateService.find(appName);
                        	template.setIcon(icon);
                        	templateService.update(template);
                        }
                    } catch (Exception e) {
                    	logger.error(e);
                        actionMsg="Failed to save file.";
                        addActionMessage("Failed to save file.");
                        return "saveBeforeClose";
                    }
                }
                else {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Application form save. Save the application values for app " +
                                        originalAppName + " with user: " + user);
                    }
                    saveUserData(destPath, appsMap);
                    if ("error".equals(saveScript())) {
                        return "error";
                    }
                }
                result = false;
            }


            if (newForm) {

                /*
                 * To verify whether the script file for one user is exist. If not, create the file;
                 */

                String scriptFile = appName + ".cmd";
                File s = new File(destPath + scriptFile);
                if ( !s.exists() ){
                    s.createNewFile();
                }
                result = false;
            }

            /*
             * Add the SubmissionForm in database when it does not exist yet.
             */
            if (originalAppName!=null && originalAppName.length()>0 && appName!=null && appName.length()>0){

            	SubmissionTemplate templatePO = templateService.find(originalAppName);
            	SubmissionForm formPO = templateService.findForm(originalAppName,appName,user);

            	if (templatePO != null) {
            		if(formPO == null){
                    	formPO = new SubmissionForm();
                    	formPO.setName(appName);
                    	formPO.setTemplateName(originalAppName);
                    	formPO.setOwner(user);
                    	formPO.setApplicationName(templatePO.getApplicationName());
                    	templateService.addForm(templateService.get(templatePO.getId()),formPO);
                    }

            	}
            }

            addActionMessage(getText("template.form.save.success"));
            actionMsg=getText("template.form.save.success");
            request.setAttribute("result", result);
        } catch (Exception e) {
            logger.error("Failed to execute the save as or save operation. Return " + e.getMessage());

            if (e.getCause() instanceof FileNotFoundException || e instanceof FileNotFoundException) {
                addActionError(getText("mytemplate.application.notfound.error", new String[]{originalAppName}));
                actionErr=getText("mytemplate.application.notfound.error", new String[]{originalAppName});
            } else {
                addActionError(e.getMessage());
                actionErr=e.getMessage();
            }
            return "error";
        }
        
        if (saveBeforeTest){
        	return "saveBeforeTest";
        }
        if (saveBeforeCopy){
        	return "saveBeforeCopy";
        }
        if (saveBeforePublish){
        	return "saveBeforePublish";
        }
        return "success";
	}

	/**
	 * The save operation for application template's xml file.
	 * @param agent The Agent instance from the session.
	 * @param path The directory of the application template.
	 * @param fileName The file name.
	 * @param varMap The variable map for the specific application template.
	 * @param appsMap The application map for the specific application template.
	 * @param application The application name for the selected template.
	 * @param description The description value for the selected template.
	 * @param icon The icon of the template.
	 * @param helpDoc The help document information.
	 * @throws Exception An Exception could be thrown.
	 */
	public void saveXml(Agent agent, String path, String fileName, Map<String,String> varMap, Map<String, Application> appsMap, String application, String description, String icon, HelpDoc helpDoc) throws Exception {

        String file = fileName + ".xml";
        String cmd = fileName + ".cmd";

        /*
         * Prepare the new structure directory for application template before the xml file is created.
         */
        if (AppManage.isOldStructureInDraft(appName)){
        	String destDir = path + appName + File.separator;
        	AppHelper.mkdir(destDir);
        	AppHelper.mv(path + file, destDir);
        	AppHelper.mv(path + cmd, destDir);
        	AppManage.changeXMLCmdPath(destDir + file,appName+".cmd");
            AppHelper.chown(destDir, getUserInfo().getUsername());
            path = destDir;
            relativePath += appName + File.separator;
        }

        if ( !path.endsWith(File.separator) ) {
            path += File.separator;
        }

        File f = new File(path + file);

        if ( !f.exists() ) {
            throw new FileNotFoundException("No such file or directory: " + path + file);
        }

        /*
         * Write information to the file.
         */
        Document document = DocumentHelper.createDocument();
        Element root = document.addElement("agent");
        Element infoElement = root.addElement("info");

        /*
         * Replace the original app name with the new app name in the info to avoid inconsistency.
         */
        String infoString = (null != originalAppName && !"".equals(originalAppName)) ?
                agent.getInfo().replace(originalAppName, appName) : agent.getInfo();

        infoElement.addText(infoString);

        Date date = new Date();
        DateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = timeformat.format(date);
        Node modified = root.selectSingleNode("//agent//lastmodified");
        Node modifier = root.selectSingleNode("//agent//modifier");
        if (null != modified) {
            modified.setText(time);
        } else {
            root.addElement("lastmodified").setText(time);
        }
        if (null != modifier) {
            modifier.setText(getUserInfo().getUsername());
        } else {
            root.addElement("modifier").setText(getUserInfo().getUsername());
        }
        root.addAttribute("resources", "resources");
        if (agent.getAuthority() != null) {
            root.addAttribute("authority", agent.getAuthority());
        }
        if (application != null) {
            root.addAttribute("application", application);
        }
        if (agent.getCategory() != null && GuiConfigurationManager.APP_TMPLATE_CATEGORY.APPLICATION_LANUCH.getValue().equalsIgnoreCase(agent.getCategory())) {
        	root.addAttribute("category", "application");
        }
        if (agent.getType() != null) {
            root.addAttribute("type", agent.getType());
        }
        if (agent.getAction() != null) {
            parseAction(root, agent.getAction());
        }

        /*
         * Repository information.
         */
        Element repositoryElement = root.addElement("repository");

        if (agent.getJobdata() != null) {
            parseJobdata(repositoryElement, agent.getJobdata());
        }
        repositoryElement.addAttribute("ttl", agent.getRepository().getTtl());

        /*
         * Retrieve the application dependency for the application from session. Only the changed dependencies are saved to the session.
         */
        HttpSession session = getRequest().getSession();
        Map<String, Dependency> dependOptions =
                (Map<String, Dependency>) session.getAttribute("option_dependencies");
        Map<String, WinDependency> winDependOptions =
                (Map<String, WinDependency>) session.getAttribute("option_windependencies");

        /*
         * The section state will be appended into app element's attributes.
         */
        HashMap<String, String> stateMap = new HashMap<String, String>();
        if (null != secState) {
            String[] stateArray = secState.split(";");
            for (String s : stateArray) {
                String[] pair = s.split(":");
                stateMap.put(pair[0], pair[1]);
            }
        }

        /*
         * Application information.
         */
        for ( Map.Entry<String, Application> entry : appsMap.entrySet() ) {
            Application value =  entry.getValue();

            Element applicationElement = repositoryElement.addElement("application");
            if (value.getAuthority() != null) {
                applicationElement.addAttribute("authority", value.getAuthority());
            }
            if (value.getId() != null) {
                applicationElement.addAttribute("id", value.getId());

                if (stateMap.get(value.getId()) != null) {
                    applicationElement.addAttribute("state", stateMap.get(value.getId()));
                }
            }
            if (value.getOptionFor() != null) {
                applicationElement.addAttribute("optionFor", value.getOptionFor());
            }
            if (value.getIcon() != null) {
            	applicationElement.addAttribute("icon", value.getIcon());
            }
            if (value.getInfo() != null) {
            	applicationElement.addAttribute("info", value.getInfo());
            }
            if (value.getHelpText() != null) {
            	applicationElement.addAttribute("helpText", value.getHelpText());
            }
            if (value.getName() != null) {
                applicationElement.addAttribute("name", value.getName());
            }
            Action action = value.getAction();
            List<Option> options = value.getOptions();
            parseAction(applicationElement, action);
            parseOption(applicationElement, options, varMap, null == dependOptions ? null : dependOptions, null == winDependOptions ? null : winDependOptions);
        }

        /*
         * Remove the dependency script files of the removed options.
         */
        List<Option> removeOptions =
                (List<Option>) session.getAttribute("removeoptions");
        if ( null != removeOptions && !removeOptions.isEmpty() ) {

            String appTopPath = varMap.get("APPLICATION_TOP") + File.separator;
            for (Option option : removeOptions) {

                if ( option.getDependency() != null ) {
                    String scriptFile = appTopPath + option.getDependency().getScript();
                    File _f = new File(scriptFile);
                    if (_f.exists()) {
                        _f.delete();
                    }
                }

                if ( option.getWinDependency() != null ) {
                    String scriptFile = appTopPath + option.getWinDependency().getScript();
                    File _f = new File(scriptFile);
                    if (_f.exists()) {
                        _f.delete();
                    }
                }
            }
        }
        /*
         * Insert a helpdoc snippet into xml
         */
        if (helpDoc != null){
	        Element el = root.addElement("helpdoc");
	        el.addAttribute("type", helpDoc.getType());
	        //Original string content is not html escaped.

	        String content = StringEscapeUtils.unescapeHtml(helpDoc.getContent());
	        DefaultCDATA pdata = new DefaultCDATA(content);
	        Element cl = el.addElement("content");
	        cl.add(pdata);
        }

        if (description != null) {
        	Node descriptionNode =  root.selectSingleNode("//agent//description");
        	if (null!= descriptionNode){
        		descriptionNode.setText(description);
        	} else {
        		root.addElement("description").setText(description);
        	}

        }

        if (icon != null) {
            Node iconNode =  root.selectSingleNode("//agent//icon");
            if (null!= iconNode){
            	iconNode.setText(icon);
            } else {
            	root.addElement("icon").setText(icon);
            }
        }


        /*
         * Store the information to xml file.
         */
        OutputFormat format = new OutputFormat("", true);
        format.setSuppressDeclaration(true);
        format.setIndent(true);
        format.setNewlines(true);

        XMLWriter writer = new XMLWriter(new FileWriter(f), format);

        writer.write(document);
        writer.close();

        HttpServletRequest request = ServletActionContext.getRequest();
        session = request.getSession();
        session.removeAttribute("removeoptions");
        session.removeAttribute("addoptions");
        session.removeAttribute("changedoptions");

		String dgJson = varMap.get("dgInfo[name]");
		if (null != dgJson && !dgJson.isEmpty()){
			saveAppDataGraph(path + fileName + ".json", dgJson);
		}

    }

	/** Save the app data graph json information
	 * @param fileName
	 * @throws Exception
	 */
	public void saveAppDataGraph(String fileName, String dgJson) throws Exception {
		JSONArray dgInfos = JSONUtil.fromObjectToJSONArray(dgJson);
		Path appFolder = Paths.get(fileName).getParent();
		for (int i = 0; i < dgInfos.length(); i++) {
			 JSONObject fJson = dgInfos.getJSONObject(i);
			String sfile = "";
			String cfile = "";
			try {
				sfile = (fJson.get("dgSampleFileName")).toString();
				cfile = (fJson.getJSONObject("dgFilter").get("convertScript")).toString();
			} catch(Exception je) { //ignore if can not find the tag
				logger.debug(je);
			}

			if (!sfile.isEmpty()){
				Path sfilePath = Paths.get(sfile);
				if (Files.exists(sfilePath) && sfilePath.isAbsolute()) {
					//get the name only form absolutePath and store under app's top folder
					Files.copy(sfilePath,  Paths.get(appFolder.resolve(sfilePath.getFileName()).toString()), StandardCopyOption.REPLACE_EXISTING);
					fJson.replace("dgSampleFileName", sfilePath.getFileName().toString());
				}
			}

			if (!cfile.isEmpty()){
				Path cfilePath = Paths.get(cfile);
				if(!cfile.isEmpty() && Files.exists(cfilePath) && cfilePath.isAbsolute()) {
					//get the name only form absolutePath and store under app's top folder
					Files.copy(cfilePath, Paths.get(appFolder.resolve(cfilePath.getFileName()).toString()), StandardCopyOption.REPLACE_EXISTING);
					String _name = Paths.get(cfile).getFileName().toString();
					fJson.getJSONObject("dgFilter").replace("convertScript", _name);
				}
			}
		}

		// Quote the shell arguments so single quotes in the content cannot end the quoting.
		String quotedJson = String.valueOf(dgInfos).replace("'", "'\\''");
		String quotedFile = fileName.replace("'", "'\\''");
		int exitValue = shellHelper.executeLSFCommandAsUser("echo '"+ quotedJson +"' > '" + quotedFile + "'",
		        getUserInfo().getUsername());
		if (exitValue != 0) {
		    logger.error("failed to save app data graph info");
		}
	}

	/**
	 * Save the script for the application.
	 * @return Return Struts2 status string.
	 */
	public String saveScript () {

        HttpServletRequest request = ServletActionContext.getRequest();
        HttpSession session = request.getSession();

        BufferedWriter fw = null;

        try {

            if (logger.isDebugEnabled()) {
                logger.debug("Save the application script for app: " + appName);
            }

            /*
             * If the script string is empty, skip writing the script.
             */
            if (script != null && !script.equals("")) {

                /*
                 * To verify whether the session agent is expired.
                 */
                Agent agent = (Agent)session.getAttribute("agent");
                if ( agent == null ) {
                    addActionError(getText("session.invalidate"));
                    logger.warn("The session is not valid. Log in again.");
                    return "error";
                }

                /*
                 * Write script information to the file.
                 */
                String path = AppManage.getDraftCmdFile(appName, false, false);
                fw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path), "UTF-8"));
                //Original string content is not html escaped.

                script = StringEscapeUtils.unescapeHtml(script);
                fw.write(script.replaceAll("\r", ""));
                fw.flush();
            }

            request.setAttribute("result", true);

        } catch (Exception e) {
            logger.error("Failed to save the application script for app: " + appName + " " +
                            ExceptionHelper.getStackTrace(e));
            addActionError(e.getMessage());
            return "error";
        } finally {
            if (fw != null){
            	try {
            		fw.close();
            	} catch (IOException e) {
            		logger.error(e.getMessage());
            	}
            }
        }

        return "none";
	}

	/**
	 * Save the user input information to file database.
	 * @param destPath The path of the application form file.
	 * @param appsMap The session application map for the application.
	 * @throws Exception
	 */
	private void saveUserData(String destPath, Map<String, Application> appsMap) throws Exception {

	    File f = null;
        if (saveAs) {
            File fPath = new File(destPath);
            if (!fPath.exists()){
                // Quote the path so single quotes in names cannot end the shell quoting.
                String quotedPath = String.valueOf(fPath).replace("'", "'\\''");
                int exitValue = shellHelper.executeLSFCommandAsUser("mkdir -p '" + quotedPath + "'",
                        getUserInfo().getUsername());
                if (exitValue != 0) {
                    throw new Exception(shellHelper.getStderr());
                }
            }
            f = new File(destPath + appName + ".properties");
        } else {
            f = new File(destPath + data);
            if (!isInsideDirectory(new File(destPath), f)) {
                throw new Exception("Invalid form file: " + data);
            }
        }

        /*
         * Create the form file if it does not exist.
         */
        if ( !f.exists() ) {
            f.createNewFile();
        }

        Map<String, String> others = null;
        if (null != secState) {
            others = new HashMap<String, String>();
            others.put("SectionState", secState);
        }
        ActionHelper.saveUserFormValue(f, appsMap, others);
    }

	/**
	 * Click the Save As button when user is editing the application template.
	 * @return Return Struts2 status string.
	 */
	public String toSaveAs() {
		saveAs = true;
		setOriginalAppName(appName);
		return "success";
    }

	/**
	 * Save the app information when click the Save As button from the My Template tree.
	 * @return Return Struts2 status string.
	 * @throws Exception
	 */
	public String doSaveAs() throws Exception {
        saveAs = true;
        execute();
        return "success";
    }

	/**
	 * Save the app information when click the Save As button from the My Template tree by JSON.
	 * @return Return Struts2 status string.
	 * @throws Exception
	 */
	public String doSaveAsJson() throws Exception {
	    return doSaveAs();
    }

	/**
	 * Mark the operation as a form save.
	 * @return Return Struts2 status string.
	 */
	public String saveForm() throws Exception {

        form = true;

        return "success";
    }

	/**
	 * Ajax invoke operation after successfully removed the existing application form.
	 * Removes the last accessed application form entry of the user and deletes the form file and its database record.
	 * @return Return Struts2 status string.
	 */
	public String deleteAppForm() {

	    File lastAppPro = new File(GuiHelper.getInstance().getGuiWorkDir() + File.separator + "last_application_name.properties");

	    if (logger.isDebugEnabled()) {
            logger.debug("Ajax invokes. Delete application form: " + appName);
        }

	    /*
	     * Remove the last accessed application form information of the user.
	     */
	    if (lastAppPro.exists()) {
	        InputStream input = null;
	        Properties props = null;
	        try {
	            props = new Properties();
	            input = new FileInputStream(lastAppPro);
	            props.load(input);
	            props.remove(getUserInfo().getUsername());
	            synchronized(this) {
	                OutputStream output = null;
	                try {
	                    output = new FileOutputStream(lastAppPro);
	                    props.store(output, null);
	                } catch (Exception e) {
	                    logger.error(e.getMessage());
	                } finally {
	                    if (output != null) {
	                        output.close();
                        }
	                }
	            }

	        } catch (Exception e) {
	            logger.error("Failed to delete the last accessed application form. Return " + e.getMessage());
	        } finally {
	            if (input != null) {
                    try {
                        input.close();
                        input = null;
                    } catch (IOException e) {
                        logger.error("Failed to close the input stream.");
                    }
                }
	        }
	    }

        SubmissionTemplate templatePO = templateService.find(appName);
		if (templatePO!=null){
			templatePO = templateService.get(templatePO.getId());
		}

        File f = new File(ApplicationHelper.sdfPath + data);
        if (isInsideDirectory(new File(ApplicationHelper.sdfPath), f)
                && f.exists() && f.isFile() && f.delete()){

            File parent = f.getParentFile();
            if (parent != null && parent.listFiles() != null && parent.listFiles().length <= 0){
                f.getParentFile().delete();
            }

            setRefreshTree(true);

            /*
             * Delete the SubmissionForm record in database.
             */
            String formName = AppManage.getFileName(f.getName());
            SubmissionForm formPO = templateService.findForm(appName,formName,getUserInfo().getUsername());
            if (formPO!=null){
            	templateService.deleteForm(templatePO, formPO);
            }
            return "success";
        } else {
            return "input";
        }
    }

	/**
	 * Check whether a file lies below the given base directory.
	 * @param base The base directory.
	 * @param file The file to check.
	 * @return true if the file resolves to a location inside the base directory.
	 */
	private static boolean isInsideDirectory(File base, File file) {
	    try {
	        Path basePath = base.getCanonicalFile().toPath();
	        Path filePath = file.getCanonicalFile().toPath();
	        return filePath.startsWith(basePath) && !filePath.equals(basePath);
	    } catch (IOException e) {
	        return false;
	    }
	}

	/**
	 * Check whether the application template or application form exists and write the result as JSON.
	 * @return Return null.
	 * @throws IOException
	 */
	public String verifyApp() throws IOException {

        HttpServletResponse response = ServletActionContext.getResponse();
        String path = ApplicationHelper.sdfPath + AppManage.PUBLISHED_PATH;
        File f = null;
        boolean r = true;
        String s = null;
        if (toEdit) {

            if (logger.isDebugEnabled()) {
                logger.debug("Verify the application template: " + appName);
            }

            /*
             * To check whether the application template exists in the system.
             * r is true indicates the application template does not exist, r is false indicates the application exists.
             * Check in the DRAFT PATH first, then in the PUBLISHED PATH.
             */
            String type = null;
            String appDraftPath = "";
            String appPublishPath = "";

            if (AppManage.isOldStructureInDraft(appName)) {
            	appDraftPath = AppManage.DRAFT_PATH + appName + ".xml";
            	appPublishPath = AppManage.PUBLISHED_PATH + appName + ".xml";
            } else {
            	appDraftPath = AppManage.DRAFT_PATH + appName + File.separator + appName + ".xml";
            	appPublishPath = AppManage.PUBLISHED_PATH + appName + File.separator + appName + ".xml";
            }

            f = new File(ApplicationHelper.sdfPath + appDraftPath);
            if (!f.exists()) {
                File f2 = new File(ApplicationHelper.sdfPath + appPublishPath);
                if (f2.exists()) {
                    r = false;
                    type = "Published";
                }
            } else {
                r = false;
                type = "Draft";
            }

            s = "[{\"type\":\"" + type + "\",\"res\":" + r + "}]";

            /*
             * Write JSON information to response.
             */
            response.getWriter().write(s);
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("Verify the application form: " + appName);
            }

            /*
             * Write JSON information to response.
             */
            f = new File(path + getUserInfo().getUsername() + File.separator + originalAppName + File.separator + appName + ".properties");
            r = !f.exists();
            s = "[{\"res\":" + r + "}]";
            response.getWriter().write(s);

        }

        return null;
	}

	/**
	 * Parse the information of action in xml.
	 * @param element The parent element of the specified action node.
	 * @param action The action instance. Maintain the attributes of this object to the xml.
	 */
	private void parseAction(Element element, Action action) {

	    if (action != null) {
	        Element actionElement = element.addElement("action");
	        if (action.getName() != null) {
	            actionElement.addAttribute("name", action.getName());
	        }
	        if (action.getId() != null) {
	            actionElement.addAttribute("id", action.getId());
	        }
	        if (action.getLabel() != null) {
	            actionElement.addAttribute("label", action.getLabel());
	        }
	        if (action.getType() != null) {
	            actionElement.addAttribute("type", action.getType());
	        }
	        if (action.getResult() != null && element.getName().equalsIgnoreCase("agent")) {
	            actionElement.addAttribute("result", action.getResult());
	        }
	        if (action.getValue() != null) {
	            actionElement.setText(action.getValue());
	        }
	    }
	}

	/**
     * Parse the information of dependency in xml.
     * @param element The parent element of the specified dependency node.
     * @param depend The dependency instance. Maintain the attributes of this object to the xml.
     * @param varMap The variable map for the application template.
     * @param option The option owning the dependency.
     */
    private void parseDependency(Element element, Dependency depend, Map<String,String> varMap, Option option) throws Exception {

        if ( null != depend ) {

            Element dependElement = element.addElement("dependency");

            if (null != depend.getLinkedFieldID()) {
                Element idNode = dependElement.addElement("id");
                idNode.setText(depend.getLinkedFieldID());
            }

            String appTopPath = varMap.get("APPLICATION_TOP") + File.separator;
            if (null != depend.getScript() && !"".equals(depend.getScript().trim())) {

                String _script = depend.getScript();
                VariableHelper variableHelper = VariableHelper.getInstance();
                String _nodeScript = "";
                _script = variableHelper.substitute(_script, varMap);
                boolean flag = false;

                if (!_script.startsWith(File.separator)) {

                    /*
                     * Relative scripts are named by the rule : {option ID}_{file name}
                     */
                    _nodeScript = _script;
                    _script = appTopPath + _script;
                    File sf = new File(_script);
                    if (sf.exists()) {
                        String fname = sf.getName();
                        if (fname.indexOf(option.getId()) == -1) {
                            fname = option.getId() + "_" + fname.substring(fname.indexOf("_") + 1, fname.length());
                            _nodeScript = fname;
                            sf.renameTo(new File(appTopPath + fname));
                        }
                        flag = true;
                    }
                }

                /*
                 * Scripts with absolute path are copied into the application directory.
                 */
                if (! flag) {

                    File srcFile = new File(_script);
                    if (srcFile.exists() && srcFile.canRead()){
                    	String _fileName =  srcFile.getName();
                    	String userName = getUserInfo().getUsername();
                    	String filePath = appTopPath + depend.getDependencyID() + "_" + _fileName;
                    	if (! _script.equals(filePath)) {
                    	    AppHelper.cpFileToDirectory(_script, filePath);
                    	}
                    	AppHelper.chown(filePath, userName);
                    	_nodeScript = depend.getDependencyID() + "_" + _fileName;
                    }
                }

                Element scriptNode = dependElement.addElement("script");
                scriptNode.setText(_nodeScript);
            }

            if (null != depend.getLinkTypes()) {
                Element linkTypeNode = dependElement.addElement("linkType");
                linkTypeNode.setText(depend.getLinkTypes());
            }

            Element enabledNode = dependElement.addElement("enabled");
            enabledNode.setText(String.valueOf(depend.isEnabled()));
        }
    }

    /**
     * Parse the information of windows dependency in xml.
     * @param element The parent element of the specified dependency node.
     * @param depend The windows dependency instance. Maintain the attributes of this object to the xml.
     * @param varMap The variable map for the application template.
     * @param option The option owning the dependency.
     */
    private void parseWinDependency(Element element, WinDependency depend, Map<String,String> varMap, Option option)
            throws Exception {

        if ( null != depend ) {

            Element dependElement = element.addElement("winDependency");

            if (null != depend.getLinkedFieldID()) {
                Element idNode = dependElement.addElement("id");
                idNode.setText(depend.getLinkedFieldID());
            }

            String appTopPath = varMap.get("APPLICATION_TOP") + File.separator;
            if (null != depend.getScript() ) {

                String _script = depend.getScript();
                VariableHelper variableHelper = VariableHelper.getInstance();
                String _nodeScript = "";
                _script = variableHelper.substitute(_script, varMap);
                boolean flag = false;

                if (!_script.startsWith(File.separator)) {

                    /*
                     * Relative scripts are named by the rule : "win" + "_" + {option ID} + "_" + {file name}
                     */
                    _nodeScript = _script;
                    _script = appTopPath + _script;
                    File sf = new File(_script);
                    if (sf.exists()) {
                        String fname = sf.getName();
                        if (fname.indexOf("win_" + option.getId()) == -1) {
                            fname = "win_" + option.getId() + "_" + fname;
                            _nodeScript = fname;
                            sf.renameTo(new File(appTopPath + fname));
                        }
                        flag = true;
                    }
                }

                /*
                 * Scripts with absolute path are copied into the application directory.
                 */
                if (! flag) {

                    File srcFile = new File(_script);
                    if (srcFile.exists() && srcFile.canRead()) {
                        String _fileName =  srcFile.getName();
                        String userName = getUserInfo().getUsername();
                        AppHelper.cpFileToDirectory(_script, varMap.get("APPLICATION_TOP"));
                        AppHelper.chown(appTopPath + _fileName, userName);
                        File sf = new File(appTopPath + _fileName);
                        if (sf.exists()){
                            sf.renameTo(new File(appTopPath + "win_" + depend.getDependencyID() + "_" + _fileName));
                        }
                        _nodeScript = "win_" + depend.getDependencyID() + "_" + _fileName;
                    }
                }

                Element scriptNode = dependElement.addElement("script");
                scriptNode.setText(_nodeScript);
            }

            if (null != depend.getLinkTypes()) {
                Element linkTypeNode = dependElement.addElement("linkType");
                linkTypeNode.setText(depend.getLinkTypes());
            }

            Element enabledNode = dependElement.addElement("enabled");
            enabledNode.setText(String.valueOf(depend.isEnabled()));
        }
    }

    /**
     * Parse the information of jobdata in xml.
     * @param element The parent element of the specified jobdata node.
     * @param data The jobdata instance. Maintain the data object to the xml.
     */
    private void parseJobdata(Element element, Jobdata data) {

        if (data != null) {
            Element dataElement = element.addElement("jobdata");

            if ( data.getDataLocation() != null) {
                dataElement.add((Element)data.getDataLocation().clone());
            }
        }
    }

    /**
     * Parse the information of option in xml.
     * @param element The parent element of the specified option node.
     * @param options The option list. Maintain the data object to the xml.
     * @param varMap The variable map for the application template.
     * @param dependOptions The changed dependencies from the session.
     * @param winDependOptions The changed windows dependencies from the session.
     */
    private void parseOption(Element element, List<Option> options, Map<String,String> varMap,
                                Map<String, Dependency> dependOptions,
                                Map<String, WinDependency> winDependOptions) throws Exception {

        if (options != null) {
            for (Option option : options) {
                String type = option.getType();
                Element optionElement = element.addElement("option");
                if (option.getDefaultValue() != null) {
                    optionElement.addAttribute("defaultValue", option.getDefaultValue());
                }
                if (option.getHeight() != null) {
                    optionElement.addAttribute("height", option.getHeight());
                }
                if (option.getId() != null) {
                    optionElement.addAttribute("id", option.getId());
                }
                if (option.getLabel() != null) {
                    optionElement.addAttribute("label", option.getLabel());
                }
                if (option.getName() != null) {
                    optionElement.addAttribute("name", option.getName());
                }
                optionElement.addAttribute("required", String.valueOf(option.getRequired()));
                optionElement.addAttribute("hidden", String.valueOf(option.isHidden()));
                if (type != null) {
                    optionElement.addAttribute("type", type);
                }
                if (option.getWidth() != null) {
                    optionElement.addAttribute("width", option.getWidth());
                }
                if (option.isSelected()) {
                    optionElement.addAttribute("selected", "true");
                }
                if (option.isChecked()) {
                    optionElement.addAttribute("checked", "true");
                }
                if (option.isEditable()) {
                    optionElement.addAttribute("editable", "true");
                }
                if (option.getOptionFor() != null) {
                    optionElement.addAttribute("optionFor", option.getOptionFor());
                }
                if (option.getCols() != null) {
                    optionElement.addAttribute("cols", option.getCols());
                }
                if (option.getRows() != null) {
                    optionElement.addAttribute("rows", option.getRows());
                }
                if (option.getHelpText() != null) {
                    optionElement.addAttribute("helpText", option.getHelpText());
                }
                if (option.getValue() != null) {
                    optionElement.setText(option.getValue());
                }
                if (option.getUnit() != null) {
                    optionElement.addAttribute("unit", option.getUnit());
                }
                if ( !option.isOptionEditable() ) {
                    optionElement.addAttribute("optionEditable", "false");
                }

                /*
                 * Dependencies changed in the session replace the option's own dependencies.
                 */
                if ( null != dependOptions ) {
                    Dependency dependInSession = dependOptions.get(option.getId());
                    if ( null != dependInSession ) {
                        option.setDependency(dependInSession);
                    }
                }
                Dependency depend = option.getDependency();
                if ( null != depend ) {
                    parseDependency(optionElement, depend, varMap, option);
                }

                if ( null != winDependOptions ) {
                    WinDependency dependInSession = winDependOptions.get(option.getId());
                    if ( null != dependInSession ) {
                        option.setWinDependency(dependInSession);
                    }
                }
                WinDependency winDepend = option.getWinDependency();
                if ( null != winDepend ) {
                    parseWinDependency(optionElement, winDepend, varMap, option);
                }

                if ( type != null ) {

                    /*
                     * Add different attributes according to the different option type.
                     */
                    if ( type.equals("boolean") ) {

                        if ( ((BooleanOption)option).getDisabled() != null ) {
                            optionElement.addAttribute("disabled", ((BooleanOption)option).getDisabled());
                        }

                    } else if ( type.equals("button") ) {

                        if ( ((ButtonOption)option).getOnclick() != null ) {
                            optionElement.addAttribute("onclick", ((ButtonOption)option).getOnclick());
                        }

                    } else if ( type.equals("checkbox") ) {

                        if ( ((CheckBoxOption)option).getLabelPosition() != null ) {
                            optionElement.addAttribute("labelPosition", ((CheckBoxOption)option).getLabelPosition());
                        } else {
                            optionElement.addAttribute("labelPosition", "left");
                        }
                        optionElement.addAttribute("disabled", String.valueOf(((CheckBoxOption)option).isDisabled()));

                    } else if ( type.equals("dir") ) {

                        if ( ((ChooseDirOption)option).getDisabled() != null ) {
                            optionElement.addAttribute("disabled", ((ChooseDirOption)option).getDisabled());
                        }

                    } else if ( type.equals("combined") ) {

                        optionElement.addAttribute("style", "simple");

                        if ( ((CombinedRfbOption)option).isDisabled() ) {
                            optionElement.addAttribute("disabled",
                                    String.valueOf(((CombinedRfbOption)option).isDisabled()));
                        }

                        if ( ((CombinedRfbOption)option).getDefaultFileType() != null ) {
                            optionElement.addAttribute("defaultFileType",
                                    ((CombinedRfbOption)option).getDefaultFileType());
                        }
                        optionElement.addAttribute("includeKeyword", ((CombinedRfbOption)option).getIncludeKeyword());
                        optionElement.addAttribute("allowUserInclude", ((CombinedRfbOption)option).getAllowUserInclude());
                        optionElement.addAttribute("includeExtension", ((CombinedRfbOption)option).getIncludeExtension());
                        optionElement.addAttribute("use_include", ((CombinedRfbOption)option).getUse_include());
                        optionElement.addAttribute("fromFileType", ((CombinedRfbOption)option).getFromFileType());
                        optionElement.addAttribute("filePathOnly", ((CombinedRfbOption)option).getFilePathOnly());
                        optionElement.addAttribute("filePathOnlyChecked", ((CombinedRfbOption)option).getFilePathOnly());

                    } else if ( type.equals("file") ) {

                        if ( ((FileOption)option).getDisabled() != null ) {
                            optionElement.addAttribute("disabled", ((FileOption)option).getDisabled());
                        }

                    } else if ( type.equals("hidden") ) {

                        if ( ((HiddenOption)option).getReadonly() != null ) {
                            optionElement.addAttribute("readonly", ((HiddenOption)option).getReadonly());
                        }

                    } else if ( type.equals("list") ) {

                        if ( ((ListOption)option).isDisabled() ) {
                            optionElement.addAttribute("disabled",
                                    String.valueOf(((ListOption)option).isDisabled()));
                        }

                        if ( ((ListOption)option).getOnchange() != null &&
                                ((ListOption)option).getMulti() != null ) {
                            optionElement.addAttribute("multi", ((ListOption)option).getMulti());
                        }
                        Action action = ((ListOption)option).getAction();
                        List<Option> optionss = ((ListOption)option).getOptions();
                        parseAction(optionElement, action);
                        parseOption(optionElement, optionss, varMap, dependOptions, winDependOptions);

                    } else if ( type.endsWith("JobNotification") ) {

                        if ( ((JobNotificationOption)option).getOnchange() != null ) {
                            optionElement.addAttribute("onchange", ((JobNotificationOption)option).getOnchange());
                        }
                        List<Option> optionss = ((JobNotificationOption)option).getOptions();
                        parseOption(optionElement, optionss, varMap, dependOptions, winDependOptions);

                    } else if ( type.equals("transferList") ) {

                        if ( ((TransferListOption)option).getListHeader() != null ) {
                            optionElement.addAttribute("listHeader", ((TransferListOption)option).getListHeader());
                        }

                        if ( ((TransferListOption)option).isDisabled() ) {
                            optionElement.addAttribute("disabled",
                                    String.valueOf(((TransferListOption)option).isDisabled()));
                        }

                        if ( ((TransferListOption)option).getMulti() != null ) {
                            optionElement.addAttribute("multi", ((TransferListOption)option).getMulti());
                        }

                        if ( ((TransferListOption)option).getAvailableItem() != null ) {
                            optionElement.addAttribute("availableItem",
                                    ((TransferListOption)option).getAvailableItem());
                        }

                        if ( ((TransferListOption)option).getSelectedItem() != null ) {
                            optionElement.addAttribute("selectedItem", ((TransferListOption)option).getSelectedItem());
                        }

                        Action action = ((TransferListOption)option).getAction();
                        List<Option> optionss = ((TransferListOption)option).getOptions();
                        parseAction(optionElement, action);

                        if ( null == action ) {
                            parseOption(optionElement, optionss, varMap, dependOptions, winDependOptions);
                        }

                    } else if ( type.equalsIgnoreCase("radio") ) {

                        if (((RadioOption)option).isDisabled()) {
                            optionElement.addAttribute("disabled",
                                    String.valueOf(((RadioOption)option).isDisabled()));
                        }
                        List<Option> optionss = ((RadioOption)option).getOptions();
                        parseOption(optionElement, optionss, varMap, dependOptions, winDependOptions);

                    } else if ( type.equals("mfu") ) {

                        if ( ((MfuOption)option).getDisabled() != null ) {
                            optionElement.addAttribute("disabled", ((MfuOption)option).getDisabled());
                        }

                    } else if ( type.equals("multiList") ) {

                        if ( ((MultiListOption)option).getDisabled() != null ) {
                            optionElement.addAttribute("disabled", ((MultiListOption)option).getDisabled());
                        }

                        if (((MultiListOption)option).getOnchange() != null) {
                            optionElement.addAttribute("onchange", ((MultiListOption)option).getOnchange());
                        }

                        if (((MultiListOption)option).getSize() != null) {
                            optionElement.addAttribute("size", ((MultiListOption)option).getSize());
                        }

                        Action action = ((MultiListOption)option).getAction();
                        List<Option> optionss = ((MultiListOption)option).getOptions();
                        parseAction(optionElement, action);
                        parseOption(optionElement, optionss, varMap, dependOptions, winDependOptions);

                    } else if ( type.equals("rfb") ) {

                        if (((RfbOption)option).getDisabled() != null) {
                            optionElement.addAttribute("disabled", ((RfbOption)option).getDisabled());
                        }

                        if (((RfbOption)option).getMulti() != null) {
                            optionElement.addAttribute("multi", ((RfbOption)option).getMulti());
                        }

                        if (((RfbOption)option).getTarget() != null) {
                            optionElement.addAttribute("target", ((RfbOption)option).getTarget());
                        }

                    } else if ( type.equals("text") ) {

                        if (((TextOption)option).isReadonly()) {
                            optionElement.addAttribute("readonly", String.valueOf(((TextOption)option).isReadonly()));
                        }

                        if (((TextOption)option).getExtra() != null) {
                            optionElement.addAttribute("extra", ((TextOption)option).getExtra());
                        }

                    } else if (type.equals("label")) {
                        // Label option has no extra attributes.

                    } else if (type.equals("time")) {

                        if (((TimePickerOption)option).getReadonly() != null) {
                            optionElement.addAttribute("readonly", ((TimePickerOption)option).getReadonly());
                        }

                        if (((TimePickerOption)option).getExtra() != null) {
                            optionElement.addAttribute("extra", ((TimePickerOption)option).getExtra());
                        }

                    } else if (type.equals("simpleFile")) {

                        if (((SimpleFileOption)option).isReadonly()) {
                            optionElement.addAttribute("readonly",
                                    String.valueOf(((SimpleFileOption)option).isReadonly()));
                        }

                        if (((SimpleFileOption)option).getExtra() != null) {
                            optionElement.addAttribute("extra", ((SimpleFileOption)option).getExtra());
                        }

                        if (((SimpleFileOption)option).getDefaultFileType() != null) {
                            optionElement.addAttribute("defaultFileType",
                                    ((SimpleFileOption)option).getDefaultFileType());
                        }
                    }
                }
            }
        }
    }

    /**
     * After saved as the application template, synchronize the resource information with resource service.
     * @param originalAppName The source application name.
     * @param newAppName The target application name.
     * @throws SynchronizeException
     */
    private void syncResourcePermission(String originalAppName, String newAppName)
            throws SynchronizeException {

        /*
         * Force resource service to synchronize the permission files and the memory DB of resource service.
         */
        resourceSynchronizeService.synchronize();


        /*
         * Synchronize the permission in memory.
         * The synchronize operation includes get all the permissions for the original application template.
         * Reassign the permission for the target application template.
         */
        applicationTemplateACLUtil.reasignSaveAsTemplatePermission(originalAppName, newAppName, getLocale());

    }

    /**
     * Check whether the file named by data exists and write the result to the response.
     *
     * @return Return Struts2 status string.
     */
    public String isApplicationExsits() {
        HttpServletResponse response = ServletActionContext.getResponse();
        File f = new File(data);
        boolean exsit = f.exists();
        try {
            response.getWriter().write(String.valueOf(exsit));
        } catch (IOException e) {
            logger.error(e);
        }
        return "none";
    }

	/**
	 * Convert \r\n line breaks to html br.
	 * @param mystr
	 * @return
	 */
	public static String helpReplace(String mystr){
 		mystr=mystr.replaceAll("\\r", "");
 		mystr=mystr.replaceAll("\\n", "<br/>");
 		return mystr;
	}

   /**
    * Get the application name.
    * @return the appName
    */
   public String getAppName() {
       return appName;
   }

   /**
    * Set the application name.
    * @param appName the appName to set
    */
   public void setAppName(String appName) {
       this.appName = appName;
   }

   /**
    * Determine whether the action is from modify an application link.
    * @return the edit
    */
   public boolean isEdit() {
       return edit;
   }

   /**
    * Set the value indicating the action is from modify an application link.
    * @param edit the edit to set
    */
   public void setEdit(boolean edit) {
       this.edit = edit;
   }

   /**
    * Get the original application name.
    * @return the originalAppName
    */
   public String getOriginalAppName() {
       return originalAppName;
   }

   /**
    * Set the original application name.
    * @param originalAppName the originalAppName to set
    */
   public void setOriginalAppName(String originalAppName) {
       this.originalAppName = originalAppName;
   }

   /**
    * Get the original created application extension name.
    * @return the appExtName
    */
   public String getAppExtName() {
       return appExtName;
   }

   /**
    * Set the original created application extension name.
    * @param appExtName the appExtName to set
    */
   public void setAppExtName(String appExtName) {
       this.appExtName = appExtName;
   }

   /**
    * Get the relative path of the application template.
    * @return the relativePath
    */
   public String getRelativePath() {
       return relativePath;
   }

   /**
    * Set the relative path of the application template.
    * @param relativePath the relativePath to set
    */
   public void setRelativePath(String relativePath) {
       this.relativePath = relativePath;
   }

   /**
    * Determine the operation type is form.
    * @return the form
    */
   public boolean isForm() {
       return form;
   }

   /**
    * Set the value indicating the operation is form.
    * @param form the form to set
    */
   public void setForm(boolean form) {
       this.form = form;
   }

   /**
    * Determine whether the save operation is to save as an existing application form.
    * @return the saveAs
    */
   public boolean isSaveAs() {
       return saveAs;
   }

   /**
    * Set the value indicating the save operation is to save as an existing application form.
    * @param saveAs the saveAs to set
    */
   public void setSaveAs(boolean saveAs) {
       this.saveAs = saveAs;
   }

   /**
    * Check whether is to edit application template.
    * @return the toEdit
    */
   public boolean isToEdit() {
       return toEdit;
   }

   /**
    * Set the flag for editing existing application template.
    * @param toEdit the toEdit to set
    */
   public void setToEdit(boolean toEdit) {
       this.toEdit = toEdit;
   }

   /**
    * Get the flag indicating whether the user submits a new created form.
    * @return the newForm
    */
   public boolean isNewForm() {
       return newForm;
   }

   /**
    * Set the flag indicating the user submits a new created form.
    * @param newForm the newForm to set
    */
   public void setNewForm(boolean newForm) {
       this.newForm = newForm;
   }

   /**
    * Get the application form file name.
    * @return the data
    */
   public String getData() {
       return data;
   }

   /**
    * Set the application form file name.
    * @param data the data to set
    */
   public void setData(String data) {
       this.data = data;
   }

   /**
    * Get the flag indicating whether the application template is editable for other users.
    * @return the editable
    */
   public boolean isEditable() {
       return editable;
   }

   /**
    * Set the flag indicating whether the application template is editable for the user.
    * @param editable the editable to set
    */
   public void setEditable(boolean editable) {
       this.editable = editable;
   }

   /**
    * Get the state of the application template.
    * 'Draft' and 'Published'.
    * @return the state
    */
   public String getState() {
       return state;
   }

   /**
    * Set the state of the application template.
    * @param state the state to set
    */
   public void setState(String state) {
       this.state = state;
   }

   /**
    * Get the error message string.
    * @return the errorMsg
    */
   public String getErrorMsg() {
       return errorMsg;
   }


   /**
    * Check for the save operation is success.
    * @return the result
    */
   public boolean isResult() {
       return result;
   }

   /**
    * Set the value indicating the result of the save operation.
    * @param result the result to set
    */
   public void setResult(boolean result) {
       this.result = result;
   }

   /**
    * Get the submission default file type.
    * @return the defaultFileType
    */
   public String getDefaultFileType() {
       return defaultFileType;
   }

   /**
    * Set the default file typer for the submission form.
    * @param defaultFileType the defaultFileType to set
    */
   public void setDefaultFileType(String defaultFileType) {
       this.defaultFileType = defaultFileType;
   }

   /**
    * @return the formFilePath
    */
   public String getFormFilePath() {
       return formFilePath;
   }

   /**
    * @param formFilePath the formFilePath to set
    */
   public void setFormFilePath(String formFilePath) {
       this.formFilePath = formFilePath;
   }

   /**
    * Get the flag indicating whether to refresh the tree or not.
    * @return the refreshTree
    */
   public boolean isRefreshTree() {
       return refreshTree;
   }

   /**
    * Set the flag refresh the tree or not.
    * @param refreshTree the refreshTree to set
    */
   public void setRefreshTree(boolean refreshTree) {
       this.refreshTree = refreshTree;
   }

   /**
    * Get the tree node ID.
    * @return the treeNodeID
    */
   public String getTreeNodeID() {
       return treeNodeID;
   }

   /**
    * Set the tree node ID.
    * @param treeNodeID the treeNodeID to set
    */
   public void setTreeNodeID(String treeNodeID) {
       this.treeNodeID = treeNodeID;
   }

   /**
    * Get the flag indicating whether modify the application in published structure first time.
    * @return the modifyApp
    */
   public boolean isModifyApp() {
       return modifyApp;
   }

   /**
    * Set the flag modify the application in published structure first time.
    * @param modifyApp the modifyApp to set
    */
   public void setModifyApp(boolean modifyApp) {
       this.modifyApp = modifyApp;
   }

   /**
    * @return the script
    */
   public String getScript() {
       return script;
   }

   /**
    * @param script the script to set
    */
   public void setScript(String script) {
       this.script = script;
   }

   /**
    * Get the application template type. System or user.
    * @return the templateType
    */
   public String getTemplateType() {
       return templateType;
   }

   /**
    * Set the template type for the application. System or user.
    * @param templateType the templateType to set
    */
   public void setTemplateType(String templateType) {
       this.templateType = templateType;
   }

   /**
    * @return the resourceSynchronizeService
    */
   public SynchronizeService getResourceSynchronizeService() {
       return resourceSynchronizeService;
   }

   /**
    * @param resourceSynchronizeService the resourceSynchronizeService to set
    */
   public void setResourceSynchronizeService(SynchronizeService resourceSynchronizeService) {
       this.resourceSynchronizeService = resourceSynchronizeService;
   }

   /**
    * Set the Application template ACL util.
    * @param applicationTemplateACLUtil The ACL util.
    */
   public void setApplicationTemplateACLUtil(ApplicationTemplateACLUtil applicationTemplateACLUtil) {
       this.applicationTemplateACLUtil = applicationTemplateACLUtil;
   }

   /**
    * Get the flag for saving the application template changes before testing.
    * @return the saveBeforeTest
    */
   public boolean isSaveBeforeTest() {
       return saveBeforeTest;
   }

   /**
    * Set the flag to save the application template changes before testing.
    * @param saveBeforeTest the saveBeforeTest to set
    */
   public void setSaveBeforeTest(boolean saveBeforeTest) {
       this.saveBeforeTest = saveBeforeTest;
   }

   /**
    * Get the flag for saving the application template changes before copy job.
    * @return the saveBeforeCopy
    */
   public boolean isSaveBeforeCopy() {
       return saveBeforeCopy;
   }

   /**
    * Set the flag to save the application template changes before copy job.
    * @param saveBeforeCopy the saveBeforeCopy to set
    */
   public void setSaveBeforeCopy(boolean saveBeforeCopy) {
       this.saveBeforeCopy = saveBeforeCopy;
   }

   /**
    * Get the flag for saving the application template changes before publish.
    * @return the saveBeforePublish
    */
   public boolean isSaveBeforePublish() {
       return saveBeforePublish;
   }

   /**
    * Set the flag to save the application template changes before publish.
    * @param saveBeforePublish the saveBeforePublish to set
    */
   public void setSaveBeforePublish(boolean saveBeforePublish) {
       this.saveBeforePublish = saveBeforePublish;
   }

   /**
    * Get the flag for saving changes when user modify the existing application template.
    * @return the saveChanges
    */
   public boolean isSaveChanges() {
       return saveChanges;
   }

   /**
    * Set the flag for saving changes when user modify the existing application template.
    * @param saveChanges the saveChanges to set
    */
   public void setSaveChanges(boolean saveChanges) {
       this.saveChanges = saveChanges;
   }

   /**
    * Get the application type of the application template.
    * @return the application
    */
   public String getApplication() {
       return application;
   }

   /**
    * Set the application type of the application template.
    * @param application the application to set
    */
   public void setApplication(String application) {
       this.application = application;
   }

   /**
    * Get the description of the template.
    * @return the description
    */
   public String getDescription() {
       return description;
   }

   /**
    * Set the description of the template.
    * @param description the description to set
    */
   public void setDescription(String description) {
       this.description = description;
   }

   /**
    * Get the icon string of the template.
    * @return the icon
    */
   public String getIcon() {
       return icon;
   }

   /**
    * Set the icon string of the template.
    * @param icon the icon to set
    */
   public void setIcon(String icon) {
       this.icon = icon;
   }

   /**
	 * Get the help document type.
	 * @return the docType
	 */
	public String getDocType() {
		return docType;
	}

	/**
	 * Set the help document type.
	 * @param docType the docType to set
	 */
	public void setDocType(String docType) {
		this.docType = docType;
	}

	/**
	 * Get the help document content.
	 * @return the docContent
	 */
	public String getDocContent() {
		return docContent;
	}

	/**
	 * Set the help document content.
	 * @param docContent the docContent to set
	 */
	public void setDocContent(String docContent) {
		this.docContent = docContent;
	}

	/**
     * Get the normal message string.
     * @return The actionMsg.
     */
    public String getActionMsg() {
        return actionMsg;
    }

    /**
     * Set the normal message string.
     * @param actionMsg The actionMsg to set.
     */
    public void setActionMsg(String actionMsg) {
        this.actionMsg = actionMsg;
    }

    /**
     * Get the error message string.
     * @return The actionErr.
     */
    public String getActionErr() {
        return actionErr;
    }

    /**
     * Set the error message string.
     * @param actionErr The actionErr to set.
     */
    public void setActionErr(String actionErr) {
        this.actionErr = actionErr;
    }

    /**
     * @return The secState.
     */
    public String getSecState() {
        return secState;
    }

    /**
     * @param secState The secState to set.
     */
    public void setSecState(String secState) {
        this.secState = secState;
    }

    /**
	 * Get the flag for saving changes when quit the application job form page or application template page.
	 * @return the saveBeforeClose
	 */
	public boolean isSaveBeforeClose() {
	    return saveBeforeClose;
	}

	/**
	 * Set the flag for saving changes when quit the application job form page or application template page.
	 * @param saveBeforeClose the saveBeforeClose to set
	 */
	public void setSaveBeforeClose(boolean saveBeforeClose) {
	    this.saveBeforeClose = saveBeforeClose;
	}

	/**
     * Get the breadcrumb content for application template.
     * @return the breadcrumb
     */
    public String getBreadcrumb() {
        return breadcrumb;
    }

    /**
     * Set the breadcrumb content for application template.
     * @param breadcrumb the breadcrumb to set
     */
    public void setBreadcrumb(String breadcrumb) {
        this.breadcrumb = breadcrumb;
    }

    /**
     * @param folderId the folderId to set
     */
    public void setFolderId(String folderId) {
    	this.folderId = folderId;
    }

    /**
     * @return the folderId
     */
    public String getFolderId() {
    	return this.folderId;
    }

    /**
     * @param templateService the templateService to set
     */
    public void setTemplateService(CategorySubmissionTemplateService templateService) {
    	this.templateService = templateService;
    }

    /**
     * @return the parentFolderId
     */
    public String getParentFolderId() {
		return parentFolderId;
	}

	/**
	 * @param parentFolderId the parentFolderId to set
	 */
	public void setParentFolderId(String parentFolderId) {
		this.parentFolderId = parentFolderId;
	}

	/**
	 * @param folderService the folder service to set
	 */
	public void setFolderService(CategoryFolderService folderService) {
		this.folderService = folderService;
	}

	/**
	 * @param definitionService the flow definition service to set
	 */
	public void setDefinitionService(CategoryFlowDefinitionService definitionService) {
		this.definitionService = definitionService;
	}

    /**
     * Get the application category.
     * @return the category
     */
    public String getCategory() {
        return category;
    }

    /**
     * Set the application category.
     * @param category the category to set
     */
    public void setCategory(String category) {
        this.category = category;
    }

	/**
	 * gets the user defined application data graph json
	 *
	 * @return the dgInfo
	 */
	public DataGraph getDgInfo() {
		return dgInfo;
	}

	/**
	 * sets the user defined application data graph json
	 *
	 * @param dgInfo the dgInfo to set
	 */
	public void setDgInfo(DataGraph dgInfo) {
		this.dgInfo = dgInfo;
	}


}
