/*
 * Serves the published submission forms page. toLoadAllForms collects the user's role names for
 * the page. loadAllForms builds the JSON data table from the request and, when optionType is
 * DELETE, first deletes the selected form files. loadAllFromsTreeNode serialises the navigation
 * tree into inputStream for a stream result. Deleting a form removes its file, its parent folder
 * once that folder is empty, and its record in the template service, then drops the user's entry
 * from the shared last-application properties file.
 */
package com.platform.gui.pac.application.action;

import com.ibm.juno.core.json.JsonSerializer;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.license.LicenseManager;
import com.platform.gui.framework.navigation.model.TreeNode;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.service.PermissionService;
import com.platform.gui.pac.application.PACBaseAction;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.application.util.JSONDataTableUtils;
import com.platform.gui.pac.category.model.SubmissionForm;
import com.platform.gui.pac.category.model.SubmissionTemplate;
import com.platform.gui.pac.category.service.CategorySubmissionTemplateService;
import com.platform.gui.pac.util.json.JsonDataTableModel;
import com.platform.gui.pac.util.json.TableMessage;
import com.platform.gui.ppm.common.util.FlowUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

public class SubmissionFormsAction extends PACBaseAction 
{
	private static final long serialVersionUID = 1L;

	private Logger logger = Logger.getLogger(this.getClass());
	
	/**
	 * Properties file in the GUI work directory keyed by user name; deleteForms removes the
	 * current user's key from it.
	 */
	public static final String lastAppNameFile = GuiHelper.getInstance().getGuiWorkDir() + File.separator + "last_application_name.properties";
	private JsonDataTableModel table;
	private List<TreeNode> treeNodes;
	private String appName;
	private String formFilePath;
	private String optionType;
	private boolean refreshTree;  
	private InputStream inputStream;

	private PermissionService permissionService;
	private AppManage appMgr;
	private CategorySubmissionTemplateService templateService;
	
	/**
	 * Filled with the user's role names by toLoadAllForms.
	 */
	private List<String> userRoleNameList = new LinkedList<String>();
	private boolean fromPPM = false;

	public String toLoadAllForms() {
		for (Role role : this.getUserInfo().getRoles()) {
			this.userRoleNameList.add(role.getName());
		}
		return SUCCESS;
	}
	
	public String loadAllForms(){
		this.table=JSONDataTableUtils.initJSONDataTable(this.getRequest());
		// The table is built first, so deleteForms can set its result messages on the same table
		// that goes back to the page.
		if(this.optionType!=null&&this.optionType.equals("DELETE")){
			deleteForms(table);
		}
		if (logger.isDebugEnabled())
        {
            logger.debug("Load application forms, and execute the operation: "+this.optionType + " with the user: " + this.getUserInfo().getUsername());
        }
		return SUCCESS;
	}

	public String loadAllFromsTreeNode() throws Exception
	{
		try
		{
			if (this.logger.isDebugEnabled()){
				this.logger.debug("Load application forms tree nodes with the user: " + getUserInfo().getUsername());
			}
			// The manager is given the user name and session id before it loads the nodes for that
			// user.
			this.appMgr.setUser(this.getUserInfo().getUsername());
			this.appMgr.setSessionId(this.getRequest().getSession().getId());
			
			this.treeNodes = new ArrayList<TreeNode>();
			
			// load Flow Forms Tree Node Data
			if(FlowUtil.isJFDInstalled()) {
				// Added only when JFD is installed; outside enterprise mode the node is disabled,
				// and only in enterprise mode does it get a layout, a tab group and the URL its
				// children are loaded from.
				TreeNode flowForms = new TreeNode();
				flowForms.setId("flowFormsDefinitions");
				flowForms.setLabel(this.getText("ppm.tree.node.jobs.flowForms"));
				if(LicenseManager.isEnterpriseMode(this.getRequest().getSession().getId()) == false) {
					flowForms.setDisabled(true);
				}
				else {
					flowForms.setLayoutSourceId("ppm_definition_forms_layout");
					flowForms.setTabGroup("ppm_definition_forms_tab_group");
					flowForms.setChildUrl("../ppm/common/doGetFlowByUserNodes.action");
				}
				this.treeNodes.add(flowForms);
		    }
			
			// load Submission Forms Tree Node Data
			String contextPath = this.getRequest().getContextPath();
			// Published submission form nodes for appName follow the flow forms node in the list.
			List<TreeNode> tns = this.appMgr.loadPublishedTreeNodeDataForUser(this.appName, this.permissionService, contextPath);
			for(TreeNode tn : tns) {
				this.treeNodes.add(tn);
			}

			// The nodes become JSON text and are exposed through inputStream; getBytes uses the
			// platform default charset.
			String jsonStr = JsonSerializer.DEFAULT.serialize(treeNodes).toString();
			inputStream = new ByteArrayInputStream(jsonStr.getBytes());
		}
		catch(Exception e)
		{
	        // On failure the stream carries the error text instead of JSON and SUCCESS is still
	        // returned, so the caller must tell the two apart by their content.
	        if(e.getMessage()!=null){
	            inputStream = new ByteArrayInputStream(e.getMessage().getBytes());
	            this.logger.error("Failed to get submission form nodes. Return " + e.getMessage());
	        }else {
	            inputStream = new ByteArrayInputStream("Failed to get submission form nodes.".getBytes());
	            this.logger.error("Failed to get submission form nodes.");
	            this.logger.error(e);
	        }
		}

		return SUCCESS;
	}

	private void deleteForms(JsonDataTableModel table) {
		List<String> successMsgs=new ArrayList<String>();
		List<String> failedMsgs=new ArrayList<String>();
		StringBuffer sfMsg=new StringBuffer("");
		StringBuffer ffMsg=new StringBuffer("");
		String[] formsFile;
		// formFilePath is a comma-separated list of paths, e.g. "a.xml,b.xml" gives two entries;
		// without a comma the whole value is one path.
		if(this.formFilePath.indexOf(",")!=-1){
			formsFile=this.formFilePath.split(",");
		}else{
			formsFile=new String[1];
			formsFile[0]=this.formFilePath;
		}
		
		// The template is found by name and then reloaded by its id; that object is passed to
		// deleteForm for each removed form.
		SubmissionTemplate templatePO = this.templateService.find(this.appName);
		if (templatePO != null) {
			templatePO = this.templateService.get(templatePO.getId());
		}
		
		for(int i=0;i<formsFile.length;i++){
			File f=new File(formsFile[i]);
			// Paths that do not exist are skipped and appear in neither message.
			if(f.exists()){
				// A file is deleted only if AppManage places it inside the forms directory;
				// otherwise, or if the delete fails, its name goes to the failure list.
				if(AppManage.isInsideFormsDirectory(f) && f.delete()){
					File parent = f.getParentFile();
					// The parent folder is removed once the deletion has left it empty.
					if (parent != null && parent.listFiles() != null && parent.listFiles().length <= 0) {
						f.getParentFile().delete();
					}
					// A separator is added only when the list already holds a name, so the entries
					// read "a, b".
					if(i<formsFile.length&&i>0&&sfMsg.length()!=0){
						sfMsg.append(", ");
					}
					String formName = AppManage.getFileName(f.getName());
					sfMsg.append(formName);
					
					// The stored form record is removed only when one is found for this
					// application, form name and user.
					SubmissionForm formPO = this.templateService.findForm(this.appName, formName, this.getUserInfo().getUsername());
					if (formPO != null) {
						this.templateService.deleteForm(templatePO, formPO);
					}
				}else{
					if(i<formsFile.length&&i>0&&ffMsg.length()!=0){
						ffMsg.append(", ");
					}
					ffMsg.append(AppManage.getFileName(f.getName()));
				}
			}
		}
		if(ffMsg.length()>0){
			// The failed names are wrapped into one message, e.g. "Cannot delete the selected
			// forms (a, b)."
			StringBuffer fMsg=new StringBuffer("Cannot delete the selected forms (");
			fMsg.append(ffMsg+").");
			failedMsgs.add(fMsg.toString());
		}
		if(sfMsg.length()>0){
			StringBuffer sMsg=new StringBuffer("The selected forms (");
			sMsg.append(sfMsg+") were deleted.");
			successMsgs.add(sMsg.toString());
		}
		TableMessage tm=new TableMessage();
		tm.setSuccess(successMsgs);
		tm.setFailure(failedMsgs);
		table.setReturnMsgs(tm);
		
		//清空该用户上次访问的 application 记录
        File lastAppPro = new File(lastAppNameFile);
        // This runs whether or not any form was deleted.
        if (lastAppPro.exists())
        {
            InputStream input = null;
            Properties props = null;
            try
            {
                props = new Properties();
                input = new FileInputStream(lastAppPro);
                props.load(input);
                props.remove(this.getUserInfo().getUsername());
                // The file is rewritten while holding this action instance's lock.
                synchronized (this)
                {
                    OutputStream output = null;
                    try
                    {
                        output = new FileOutputStream(lastAppPro);
                        props.store(output, null);
                    }
                    catch (Exception e)
                    {
                        logger.error(e.getMessage());
                    }
                    finally
                    {
                        if (output != null)
                        {
                            output.close();
                        }
                    }
                }
            }
            catch (Exception e)
            {
                logger.error(e.getMessage());
            }
            finally
            {
                if (input != null)
                {
                    try
                    {
                        input.close();
                    }
                    catch (IOException e)
                    {
                        logger.error(e.getMessage());
                    }
                }
            }
        }
	}

	public JsonDataTableModel getTable() {
		return table;
	}

	public void setTable(JsonDataTableModel table) {
		this.table = table;
	}

	public String getFormFilePath() {
		return formFilePath;
	}

	public void setFormFilePath(String formFilePath) {
		this.formFilePath = formFilePath;
	}

	public String getOptionType() {
		return optionType;
	}

	public void setOptionType(String optionType) {
		this.optionType = optionType;
	}

	public List<TreeNode> getTreeNodes() {
		return treeNodes;
	}

	public void setTreeNodes(List<TreeNode> treeNodes) {
		this.treeNodes = treeNodes;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
	
	public boolean isRefreshTree() {
		return refreshTree;
	}

	public void setRefreshTree(boolean refreshTree) {
		this.refreshTree = refreshTree;
	}

	public PermissionService getPermissionService() {
		return permissionService;
	}

	public void setPermissionService(PermissionService permissionService) {
		this.permissionService = permissionService;
	}

	public AppManage getAppMgr() {
		return appMgr;
	}

	public void setAppMgr(AppManage appMgr) {
		this.appMgr = appMgr;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public void setTemplateService(CategorySubmissionTemplateService templateService) {
		this.templateService = templateService;
	}

	public List<String> getUserRoleNameList() {
		return userRoleNameList;
	}

	public void setUserRoleNameList(List<String> userRoleNameList) {
		this.userRoleNameList = userRoleNameList;
	}

	public boolean getFromPPM() {
		return fromPPM;
	}

	public void setFromPPM(boolean fromPPM) {
		this.fromPPM = fromPPM;
	}
}
