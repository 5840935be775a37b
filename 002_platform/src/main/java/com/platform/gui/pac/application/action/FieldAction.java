/*
 * Struts action that edits the fields of an application template kept in the HTTP session, where
 * the "APPLICATIONS" attribute maps each group id to an Application whose option list holds the
 * fields. add() creates or updates an option according to its type, fieldDelete() removes one and
 * fieldOrder() rebuilds the groups in a posted order. The session lists "addoptions",
 * "removeoptions" and "changedoptions" track pending edits, which fieldsChange(), alertFields()
 * and checkSubScript() compare with the draft command script. Link dependencies are keyed by
 * option id in "option_dependencies" and "option_windependencies". Ajax methods write plain text
 * or HTML straight to the response and return null or "none".
 */
package com.platform.gui.pac.application.action;

import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.pac.application.ApplicationHelper;
import com.platform.gui.pac.application.PACBaseAction;
import com.platform.gui.pac.application.entity.Action;
import com.platform.gui.pac.application.entity.Agent;
import com.platform.gui.pac.application.entity.Application;
import com.platform.gui.pac.application.entity.CheckBoxOption;
import com.platform.gui.pac.application.entity.CombinedRfbOption;
import com.platform.gui.pac.application.entity.Dependency;
import com.platform.gui.pac.application.entity.LabelOption;
import com.platform.gui.pac.application.entity.LinkedFieldOption;
import com.platform.gui.pac.application.entity.ListOption;
import com.platform.gui.pac.application.entity.Option;
import com.platform.gui.pac.application.entity.RadioOption;
import com.platform.gui.pac.application.entity.RunCommandOption;
import com.platform.gui.pac.application.entity.SimpleFileOption;
import com.platform.gui.pac.application.entity.TextOption;
import com.platform.gui.pac.application.entity.TimePickerOption;
import com.platform.gui.pac.application.entity.TransferListOption;
import com.platform.gui.pac.application.entity.WinDependency;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.application.util.ActionHelper;
import com.platform.gui.pac.application.util.UploadFiles;
import com.platform.gui.pac.job.model.RepositoryBean;
import com.platform.gui.pac.pacwebservice.WSPermissionUtil;
import com.platform.gui.pac.util.VariableHelper;
import com.platform.gui.pac.util.shell.ShellHelper;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;
import org.clapper.util.text.VariableSubstitutionException;
import org.dom4j.DocumentException;

/**
 * Form values arrive through the setters before a method runs. toEdit() fills the same fields from
 * a stored option and sets edit and orgid, so the form it shows posts back into add() in edit
 * mode.
 */
public class FieldAction extends PACBaseAction {

	private static final long serialVersionUID = 1L;

	private Logger logger =  Logger.getLogger(FieldAction.class);
	/**
	 * Directory of the built-in list scripts. getCommand() supplies the file name that is appended
	 * to it, for example queue.sh.
	 */
	private static final String BUILD_IN_PATH = GuiHelper.getInstance().getGuiConfDir() + "/application/options/";

	private List<String> fields;
	private List<String> fieldNames;
	private String application;
	private String id;
	/**
	 * id is the field id from the form. orgid is the id the field had when toEdit() loaded it, and
	 * add() in edit mode updates every option whose id equals orgid, ignoring case.
	 */
	private String orgid;
	private String label;
	/**
	 * The default of 20 matches the fallback that toEdit() uses when a stored option has no width.
	 */
	private int width = 20;
	private String initalValue;
	private String labelPosition;
	private String type;
	private String group;
	private String unit;
	private String base;
	private String defaultFileType;
	/**
	 * When this equals "specified" (any case), setCommonValue() stores inputFileType as the
	 * option's default file type instead of this value.
	 */
	private String acceptFileType;
	private String inputFileType;
    private String helpText;
	private boolean required;
	private boolean readonly;
	private boolean disabled;
	/**
	 * Order string read by changeStringToLinkedMap(): groups are separated by "|", and each group
	 * is written as groupId:fieldId,fieldId.
	 */
	private String fieldOrder;
	//for additional information
	private boolean buildinOption;
	/**
	 * Values of a static list. setListValue() turns each non-empty entry into an Option whose id
	 * and value are both that string.
	 */
	private List<String> hiddenSelect;
	private List<Option> listOptions;
	//for transferList Option
	private String selectedOptions;
	//add remove
	private String transferListAction;
	/**
	 * Holds a key such as "queues" that getCommand() maps to a built-in script, or "customScript".
	 * In info() it may also be a path, which is run when such a file exists.
	 */
	private String lsfInfo;
	private String groupInfo;
	/**
	 * Id before editing. verifyField() compares it with id to skip the duplicate check when the id
	 * is unchanged.
	 */
	private String originalId;
	private String listValue;
	private Boolean hidden;
	private Boolean hideBrowser;
	private Boolean hideDC;
	private Boolean hideFlowEditor;
	//for transferList Option
	private String availableItem;
	private String selectedItem;
	/**
	 * Custom script path. toEdit() takes it as the first space-separated word of the stored action
	 * value, and setListValue() runs it with initalValue appended.
	 */
	private String selectedFile;

	/**
	 * True when an existing option is being changed. add() then updates the option in place, and
	 * setCommonValue() records id or label changes only in this mode.
	 */
	private boolean edit;
	//field add remove
	private List<Option> addOptions;
	private List<Option> removeOptions;
	/**
	 * Each map holds oldId, newId, oldLabel and newLabel, as written by setCommonValue().
	 * alertFields() adds "checked" when the old id still appears in the script.
	 */
	private List<HashMap<String,String>> changedOptions;
	private String appName = null;
	//reposList
	private String fileChooseLocation = "";
	/**
	 * Shared by info() and verifyScriptPath(). Its getStdout() and getStderr() are read after each
	 * run, so they reflect the last command this instance ran.
	 */
	private ShellHelper shellHelper = new ShellHelper();
	/**
	 * Only the string "true" stops info() from putting an empty default entry in front of a
	 * drop-down list.
	 */
	private String requiredOption = "";
    //for field dependency
    private String[] linkField;
    /**
     * Joined with commas by array2String() to form the dependency's link types. linkField holds
     * the linked field ids in the same order.
     */
    private List<String> linkTypes;
    private String[] winLinkField;
    private List<String> winLinkTypes;
    private String scriptPath;
    private String winScriptPath;
    /**
     * When true, addDependency() and updateDependency() build an enabled Dependency from
     * linkField, linkTypes and scriptPath. When false, updateDependency() turns an existing one
     * into a disabled copy.
     */
    private boolean enableDepend;
    /**
     * Same role for the Windows dependency, which is built from winLinkField, winLinkTypes and
     * winScriptPath.
     */
    private boolean enableWinDepend;
    private List<Option> linkableFields;
    private List<Option> winLinkableFields;
    
    /**
     * Suffix of a message key. alertFields() replaces it with the localized text of
     * mytemplate.form.save.validate.<submitType>.
     */
    private String submitType;
    /**
     * Only its presence counts: add() stores "true" for any non-null value and "false" for null.
     */
    private String allowUserInclude;
    private String includeKeyword;
    private String includeExtension;
    
    private boolean optionEditable = true;
    private String lastObj;
    private String optionFor;
    
    private String fromFileType;
    private String filePathOnly;
    
    private boolean enableIncludedFiles;
    private String category;
    private String listHeader;
    private List<RepositoryBean> reposList;
	/**
	 * Must be set before toAdd() or toEdit() runs, because both ask it for the repositories the
	 * user may view.
	 */
	private WSPermissionUtil wsPermissionUtil;
    
    public String execute () throws Exception{
    	if(logger.isDebugEnabled()) logger.debug("Initial the field list.");
    	// fields holds type keys and fieldNames holds display names. Both get nine entries in the
    	// same order, so index 3 pairs "list" with "Drop-down list" and index 8 pairs "simpleFile"
    	// with "File Output".
    	fields = new ArrayList<String>();
    	fields.add("label");
    	fields.add("text");
    	fields.add("time");
    	fields.add("list");
    	fields.add("radio");
    	fields.add("checkbox");
    	fields.add("transferList");
        fields.add("combined");
        fields.add("simpleFile");

    	fieldNames = new ArrayList<String>();
    	fieldNames.add("Text");
    	fieldNames.add("Input Text");
    	fieldNames.add("Date and Time");
    	fieldNames.add("Drop-down list");
    	fieldNames.add("Radio Button Set");
    	fieldNames.add("Checkbox");
    	fieldNames.add("Multiple Selection");
    	fieldNames.add("File Input");
        fieldNames.add("File Output");

        return SUCCESS;
    }

    /**
     * get All Fields which can be linked
     * @param isEdit true - handle for edit action; else handle for add action
     */
    @SuppressWarnings("unchecked")
    public List<Option> getAllLinkableFields(boolean isEdit){
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpSession session = request.getSession();
        Map<String, com.platform.gui.pac.application.entity.Application> applications = (Map<String, com.platform.gui.pac.application.entity.Application>) session.getAttribute("APPLICATIONS");
        List<Option> list = new ArrayList<Option>();
        Iterator<Map.Entry<String,com.platform.gui.pac.application.entity.Application>> ite = applications.entrySet().iterator();
        Application app;
        // Candidates are collected from every group in the session, not only the current one, so a
        // field may link to fields of other groups.
        while(ite.hasNext()){
            app = ite.next().getValue();	
                List<Option> appList = app.getOptions();
                for (Option o : appList) {
                    // Only options that implement LinkedFieldOption can be linked. The checks
                    // below drop options that already have a Unix dependency, combined options
                    // whose trimmed fromFileType is "local", and options whose optionFor is
                    // "client" (any case).
                    if (o instanceof LinkedFieldOption) {
                        if (null != o.getDependency()) continue;
                        if (o instanceof CombinedRfbOption
                                && (((CombinedRfbOption)o).getFromFileType() != null 
                                && ((CombinedRfbOption)o).getFromFileType().trim().equals("local"))){
                            continue;
                        }
                        if ("client".equalsIgnoreCase(o.getOptionFor())) {
                        	continue;
                        }
                    	// In add mode every remaining candidate is kept. In edit mode the field
                    	// whose id equals the current id is left out so it cannot link to itself,
                    	// which means id must be non-null there.
                    	if (!isEdit) {
                            list.add(o);
                        } else if (!id.equals(o.getId())) {
                            list.add(o);
                        }
                    }
                }
        }
        return list;
    }

    /**
     * get All Fields which can be linked for Windows
     * @param isEdit true - handle for edit action; else handle for add action
     */
    @SuppressWarnings("unchecked")
    public List<Option> getAllWinLinkableFields(boolean isEdit){
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpSession session = request.getSession();
        Map<String, com.platform.gui.pac.application.entity.Application> applications = (Map<String, com.platform.gui.pac.application.entity.Application>) session.getAttribute("APPLICATIONS");
        List<Option> list = new ArrayList<Option>();
        Iterator<Map.Entry<String,com.platform.gui.pac.application.entity.Application>> ite = applications.entrySet().iterator();
        Application app;
        while(ite.hasNext()){
            app = ite.next().getValue();
                List<Option> appList = app.getOptions();
                for (Option o : appList) {
                    // Mirror of getAllLinkableFields() for the Windows dependency: it skips
                    // options that have a WinDependency and combined options whose fromFileType is
                    // "server" instead of "local".
                    if (o instanceof LinkedFieldOption) {
                        if (null != o.getWinDependency()) continue;
                        if (o instanceof CombinedRfbOption
                                && (((CombinedRfbOption)o).getFromFileType() != null 
                                && ((CombinedRfbOption)o).getFromFileType().trim().equals("server"))){
                            continue;
                        }
                        if ("client".equalsIgnoreCase(o.getOptionFor())) {
                            continue;
                        }
                        if (!isEdit) {
                            list.add(o);
                        } else if (!id.equals(o.getId())) {
                            list.add(o);
                        }
                    }
                }
        }
        return list;
    }

	@SuppressWarnings("unchecked")
	public String fieldOrder(){
    	if(logger.isDebugEnabled()) logger.debug("To edit the template field.");
    	try {
	    	// Nothing is rebuilt unless both group and fieldOrder were posted, and the session
	    	// then stays as it was.
	    	if(group == null || fieldOrder == null)  return SUCCESS;
	    	HttpServletRequest request = ServletActionContext.getRequest();
	        HttpSession session = request.getSession();
	    	Map<String, com.platform.gui.pac.application.entity.Application> applications = (Map<String, com.platform.gui.pac.application.entity.Application>) session.getAttribute("APPLICATIONS");
	    	Map<String, com.platform.gui.pac.application.entity.Application> newApplicationMap = new LinkedHashMap<String, com.platform.gui.pac.application.entity.Application>();
	    	List<Option> list = new ArrayList<Option>();
	    	Iterator<Map.Entry<String,com.platform.gui.pac.application.entity.Application>> ite = applications.entrySet().iterator();
	    	Application app;
	    	// Flattens the options of every group into one list, so that a field can be moved into
	    	// another group just by naming its id there.
	    	while(ite.hasNext()){
	    		app = ite.next().getValue();
	    		List<Option> appList = app.getOptions();
	    		for(Option o : appList){
	    			list.add(o);
	    		}
	    	}

	    	// Example: "g1:a,b|g2:c" gives g1→[a,b] and then g2→[c]. The linked map keeps this
	    	// posted group order for the new session map.
	    	HashMap<String,List<String>> fieldIds = changeStringToLinkedMap(fieldOrder);
	    	List<String> Ids;
	    	Iterator<Map.Entry<String,List<String>>> it = fieldIds.entrySet().iterator();
	    	Application lastApp = null;
	    	while(it.hasNext()){
	    		Map.Entry<String,List<String>> entry = it.next();
	    		String field = entry.getKey();
	    		app = applications.get(field);
	    		if(app != null){
	    			// A known group is kept as the same object with new options, and only a clone
	    			// of it is saved in lastApp, to serve as a template for unknown groups that
	    			// follow.
	    			lastApp = (Application)app.clone();
	    		}
	    		else{
	    			// An unknown group id is built from a clone of the last known group seen so
	    			// far, renamed and emptied. If the first group in the string is unknown,
	    			// lastApp is still null, and the exception is caught below, returning ERROR.
	    			app = (Application)lastApp.clone();
	    			app.setId(field);
	    			app.setInfo(field);
	    			app.setState("expandEnable");
	    			app.setOptions(null);
	    			app.setOptionFor(null);
	    		}
	    		Ids = entry.getValue();
	    		List<Option> newListOption = new ArrayList<Option>();
	    		// Options are looked up by id in the posted order. Ids with no match are skipped,
	    		// and options not named in any group are absent from the rebuilt groups.
	    		for(String s : Ids){
	    			for(Option o : list){
	    				if(o.getId().equals(s)){
	    					newListOption.add(o);
	    					break;
	    				}
	    			}
	    		}
	    		app.setOptions(newListOption);
	    		newApplicationMap.put(app.getId(), app);
	    	}
	        if(newApplicationMap != null) {
	        	// Replacing the attribute drops every group that fieldOrder does not name.
	        	session.setAttribute("APPLICATIONS", newApplicationMap);
	        }
	    }catch (Exception e) {
	    	logger.error("Failed to save the application field. " + e.getMessage());
	    	return ERROR;
	    }

    	return SUCCESS;
    }

	@SuppressWarnings("unchecked")
    public String fieldDelete(){
    	if(logger.isDebugEnabled()) logger.debug("Ajax invokes. Delete the template field : " + id);
    	if(id == null) {
    		logger.error("can not get the application field id");
    		this.addActionError("can not get the id");
    		return ERROR;
    	}

    	HttpServletRequest request = ServletActionContext.getRequest();
        HttpSession session = request.getSession();
        Map<String, com.platform.gui.pac.application.entity.Application> appsMap = (Map<String, com.platform.gui.pac.application.entity.Application>)session.getAttribute("APPLICATIONS");
        // The option is looked up only in the group named by group, not across all groups.
        Application app = appsMap.get(group);
        if(app == null) {
        	logger.error("can not get the application");
    		this.addActionError("can not get the application");
    		return ERROR;
        }
        // Removed options are kept in the session so that fieldsChange() can cancel them against
        // additions and alertFields() can check the script for them. The list is stored on first
        // use, so later calls append to the same object.
        removeOptions = (List<Option>)SafeCodeHelper.getSafeSessionAttribute(session,"removeoptions");
        if(removeOptions == null) {
        	removeOptions = new ArrayList<Option>();
        	session.setAttribute("removeoptions", removeOptions);
        }

        List<Option> listOption = app.getOptions();
        int place = 0;
        // Only the first option with this id is removed. If none matches, nothing changes and
        // "none" is still returned.
        for(int i = 0; i < listOption.size(); i++){
        	if(listOption.get(i).getId().equals(this.id)){
        		place = i;
        		removeOptions.add(listOption.get(i));
        		listOption.remove(place);
        		break;
        	}
        }

        return "none";
    }

    @SuppressWarnings("unchecked")
    public String fieldsChange(){
    	if(logger.isDebugEnabled()) logger.debug("Change, add or remove the template field.");
    	HttpServletRequest request = ServletActionContext.getRequest();
        HttpSession session = request.getSession();
        // These are the same list objects held in the session, so the cancellations below also
        // change the session state.
        removeOptions = (List<Option>)session.getAttribute("removeoptions");
        addOptions = (List<Option>)session.getAttribute("addoptions");
        changedOptions = (List<HashMap<String,String>>)session.getAttribute("changedoptions");
        boolean result = false;
        if(addOptions == null){
		  addOptions = new ArrayList<Option>();
        }
        if(removeOptions == null){
		  removeOptions = new ArrayList<Option>();
        }
		if(changedOptions == null)	{
		  changedOptions = new ArrayList<HashMap<String,String>>();
        }

		// An addition that is later deleted cancels out. For example, adding field x as text and
		// then deleting it puts the same id, label and type in both lists, so both entries are
		// dropped. Each addition cancels at most one removal.
		Iterator<Option> itadd = addOptions.iterator();
		while(itadd.hasNext()) {
			Option ao = itadd.next();
			Iterator<Option> itremove = removeOptions.iterator();
			while(itremove.hasNext()){
				Option ro = itremove.next();
				if(ao.getId().equals(ro.getId()) && ao.getLabel() != null && ao.getLabel().equals(ro.getLabel()) && ao.getType().equalsIgnoreCase(ro.getType())){
				   itadd.remove();
				   itremove.remove();
				   break;
				}
			}

		}
		// Writes "true" when any net addition, removal or rename remains, and "false" otherwise.
		if(addOptions.size()>0||removeOptions.size()>0||changedOptions.size()>0){
			result = true;
		}

		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("text/plain; charset=UTF-8");
		PrintWriter out;
		try {
			out = response.getWriter();
			out.print(result);
			out.close();
		} catch (IOException e) {
			logger.error("Failed to change the application field. Return " + e.getMessage());
		}
		// Returns null because the body has already been written.
		return null;
    }

    @SuppressWarnings("unchecked")
	public String alertFields(){
		if(logger.isDebugEnabled()) logger.debug("Modify the template field.");
	    HttpServletRequest request = ServletActionContext.getRequest();
	    HttpSession session = request.getSession();
	    removeOptions = (List<Option>)session.getAttribute("removeoptions");
	    addOptions = (List<Option>)session.getAttribute("addoptions");
	    changedOptions = (List<HashMap<String,String>>)session.getAttribute("changedoptions");
	    Agent agent = (Agent) session.getAttribute("agent");
	    // The agent must be in the session. Without it the page shows the not-found error for
	    // appName.
	    if(agent==null) {
	    	this.addActionError(getText("mytemplate.application.notfound.error",new String[]{appName}));
	    	return ERROR;
	    }

	    // Reads the whole draft command file of appName into memory in chunks of 10,240
	    // characters. A read failure is reported with the same not-found error.
	    String _scriptPath = AppManage.getDraftCmdFile(appName, false, false);
		StringBuffer sb = new StringBuffer();
		FileReader fr = null;
		try {
			fr = new FileReader(_scriptPath);
		    char[] buffered = new char[1024*10];
			int len;
			while((len = fr.read(buffered)) != -1){
				sb.append(new String(buffered, 0, len));
			}
		} catch (IOException e) {
			logger.error("Failed to modify the script file: " + _scriptPath + ". Return " + e.getMessage());
			this.addActionError(getText("mytemplate.application.notfound.error",new String[]{appName}));
		    return ERROR;
		}
		finally {
			if(fr != null){
				try {
					fr.close();
				} catch (IOException e) {
					logger.error(e.getMessage());
				}
			}
	    }
	    String script = sb.toString();
	    if(removeOptions!=null){
	    	Pattern p = null;
	    	Matcher m = null;
		    // A removed field is marked checked when the script still refers to it as $id or {id}.
		    // Otherwise the flag is cleared, so a mark left by an earlier call does not remain.
		    for(Option o : removeOptions){
		    	p = Pattern.compile("(\\$|\\{)"+o.getId());
		    	m = p.matcher(script);
		    	if(m.find()){
		    		o.setChecked(true);
		    		continue;
		    	}
		    	o.setChecked(false);
		    }
	    }

	    if(changedOptions != null) {
		    Pattern p = null;
		    Matcher m = null;
		    for(HashMap<String,String> hm : changedOptions){
		    	// Only renamed fields are tested, by their old id. A change to the label alone
		    	// never gets "checked".
		    	if(!hm.get("oldId").equals(hm.get("newId"))){
			    	p = Pattern.compile("(\\$|\\{)"+hm.get("oldId"));
			    	m = p.matcher(script);
			    	if(m.find()){
			    		hm.put("checked", "checked");
			    	}
		    	}
		    }

	    }

	    if(null != submitType && !"".equals(submitType)) {
	        submitType = getText("mytemplate.form.save.validate." + submitType);
	    }
	    
	    return SUCCESS;

	}

	/**
	 * Writes whether the draft script of appName refers to field id as $id or {id}. Without an
	 * agent in the session it writes "false", and if reading stops partway, only the text read so
	 * far is searched.
	 */
	public String checkSubScript(){
		boolean result = false;
		 HttpServletRequest request = ServletActionContext.getRequest();
		    HttpSession session = request.getSession();
		    Agent agent = (Agent) session.getAttribute("agent");
		    if(agent!=null) {
		    String _scriptPath = AppManage.getDraftCmdFile(appName, false, false);
		    StringBuffer sb = new StringBuffer();
			FileReader fr = null;
			try {
				fr = new FileReader(_scriptPath);
			    char[] buffered = new char[1024*10];
				int len;
				while((len = fr.read(buffered)) != -1){
					sb.append(new String(buffered, 0, len));
				}
			} catch (IOException e) {
				logger.error("Failed to read the script file: " + _scriptPath + ". Return " + e.getMessage());
			}
			finally {
				if(fr != null){
					try {
						fr.close();
					} catch (IOException e) {
						logger.error(e.getMessage());
					}
				}
			}
		    String script = sb.toString();
		    Pattern p = Pattern.compile("(\\$|\\{)"+id);
	    	Matcher m = p.matcher(script);
		    if(m.find()){
		    	result = true;
		    }
		    }

	    HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("text/plain; charset=UTF-8");
		PrintWriter out;
		try {
			out = response.getWriter();
			out.print(result);
			out.close();
		} catch (IOException e) {
			logger.error("Failed to send the script checking result. Return " + e.getMessage());
		}
		return null;
	}

    @SuppressWarnings("unchecked")
    public String verifyField() {
    	if(logger.isDebugEnabled()) logger.debug("Ajax invokes. Verify the template field.");
    	HttpServletRequest request = ServletActionContext.getRequest();
        HttpSession session = request.getSession();
        Map<String, com.platform.gui.pac.application.entity.Application> appsMap = (Map<String, com.platform.gui.pac.application.entity.Application>)session.getAttribute("APPLICATIONS");
        Iterator<Map.Entry<String,com.platform.gui.pac.application.entity.Application>> ite = appsMap.entrySet().iterator();
        Application app;
        boolean result = true;

        while(ite.hasNext()) {
        	app = ite.next().getValue();
        	List<Option> optionList = app.getOptions();
        	// When editing without changing the id, the test is true for every group, so all
        	// groups are skipped and the answer stays "true". Otherwise any option in any group
        	// with the same id, compared case-sensitively, gives "false".
        	if((originalId.equals(id)&&edit)||optionList==null)  continue;
        	for(Option o : optionList){
        		if(o.getId().equals(id)){
        			if(logger.isDebugEnabled()) logger.debug("Template fields have the same field id : " + id);
        			result = false;
        			break;
        		}
        	}
        }

    	HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("text/plain; charset=UTF-8");
		PrintWriter out;
		try {
			out = response.getWriter();
			out.print(result);
			out.close();
		} catch (IOException e) {
			logger.error("Failed to verify the application field. Return " + e.getMessage());
		}
		return null;

    }

    @SuppressWarnings("unchecked")
    public String add() throws Exception {
    	HttpServletRequest request = ServletActionContext.getRequest();
    	HttpSession session = request.getSession();
    	if(logger.isDebugEnabled()) logger.debug("Ajax invokes. Add a field into the application template agent.");
        // group must name an existing group in the session map, because app is used without a null
        // check.
        Map<String,Application> appsMap = (Map<String,Application>)session.getAttribute("APPLICATIONS");
        Application app = appsMap.get(group);
        // The pending-edit lists are created and stored on first use. changedOptions must exist
        // before setCommonValue() runs, because in edit mode it appends rename records to it.
        addOptions = (List<Option>)SafeCodeHelper.getSafeSessionAttribute(session,"addoptions");
        if(addOptions == null){
			addOptions = new ArrayList<Option>();
			session.setAttribute("addoptions", addOptions);
		}
		changedOptions = (List<HashMap<String,String>>)SafeCodeHelper.getSafeSessionAttribute(session,"changedoptions");
		if(changedOptions == null)	{
			changedOptions = new ArrayList<HashMap<String,String>>();
			session.setAttribute("changedoptions", changedOptions);
		}
		// A group with no option list gets an empty one attached, so new fields land in the group
		// itself.
		List<Option> optionList = app.getOptions();
		if(optionList == null) 	{
			optionList = new ArrayList<Option>();
			app.setOptions(optionList);

		}
		// Each type branch has two paths. With edit set, every option whose id equals orgid
		// (ignoring case) is updated in place. Otherwise a new option is built, appended to the
		// group and recorded in addOptions.
		if(type.equalsIgnoreCase("text") || type.equalsIgnoreCase("runCommand")){
			if(edit){
				for(Option o : optionList){
					String oid = o.getId();
					if(oid != null && oid.equalsIgnoreCase(orgid)){
							// The stored type decides which flag is copied: readonly for text,
							// disabled for runCommand.
							if(o.getType().equalsIgnoreCase("text"))
								((TextOption)o).setReadonly(readonly);
							else  if (o.getType().equalsIgnoreCase("runCommand"))
								((RunCommandOption)o).setDisabled(disabled);
							// setCommonValue() runs before the dependency updates because it may
							// change the option id, and the dependencies are keyed by o.getId().
							setCommonValue(o);
							updateDependency(o);	
							updateWinDependency(o);
					}
				}
			}
			else{
				// The new option gets the form values through setCommonValue() before
				// addDependency() runs, so its dependency is stored under the new id.
				TextOption option = new TextOption();
				option.setType("text");
				setCommonValue(option);
				option.setReadonly(readonly);
				addDependency(option);
				addWinDependency(option);
				optionList.add(option);
				addOptions.add(option);
			}
		}
		else if (type.equalsIgnoreCase("runCommand")){
			if(edit){
				for(Option o : optionList){
					String oid = o.getId();
					if(oid != null && oid.equalsIgnoreCase(orgid)){
						setCommonValue(o);
						((RunCommandOption)o).setDisabled(disabled);
						updateDependency(o);
					}
				}
			}
			else{
				RunCommandOption option = new RunCommandOption();
				option.setType("text");
				option.setDisabled(disabled);
				setCommonValue(option);
				addDependency(option);
				optionList.add(option);
				addOptions.add(option);
			}
		}
        else if(type.equalsIgnoreCase("simpleFile")){
            if(edit){
                for(Option o : optionList){
                    String oid = o.getId();
                    if(oid != null && oid.equalsIgnoreCase(orgid)){
                            setCommonValue(o);
                        	((SimpleFileOption)o).setReadonly(readonly);
                            updateDependency(o);	
                            updateWinDependency(o);
                    }
                }
            }
            else{
                SimpleFileOption option = new SimpleFileOption();
                option.setType("simpleFile");
                option.setReadonly(readonly);
                setCommonValue(option);
                addDependency(option);
                addWinDependency(option);
                optionList.add(option);
                addOptions.add(option);
            }
        }
        else if(type.equalsIgnoreCase("label")){
        	if(edit){
            for(Option o : optionList) {
        		String oid = o.getId();
        		if(oid!=null&&oid.equalsIgnoreCase(orgid)){
        			setCommonValue(o);
        			updateDependency(o);
        			updateWinDependency(o);
        		}
            }
        }
        else {
        	LabelOption option = new LabelOption();
            option.setType("label");
            setCommonValue(option);
            addDependency(option);
            addWinDependency(option);
            optionList.add(option);
            addOptions.add(option);
        }
        }
        else if(type.equalsIgnoreCase("time")){
        	if(edit){
            for(Option o : optionList) {
        		String oid = o.getId();
        		if(oid!=null&&oid.equalsIgnoreCase(orgid)){
        			setCommonValue(o);
        			updateDependency(o);
        			updateWinDependency(o);
        		}
            }
        }
        else {
            TimePickerOption option = new TimePickerOption();
            option.setType("time");
            setCommonValue(option);
            addDependency(option);
            addWinDependency(option);
            optionList.add(option);
            addOptions.add(option);
        }
        }
        else if(type.equalsIgnoreCase("checkbox")){
        	if(edit){
        		for(Option oo:optionList){
        			String oid = oo.getId();
        			if(oid!=null&&oid.equalsIgnoreCase(orgid)){
        				// Checkbox fields also take the disabled flag and the label position from
        				// the form.
        				setCommonValue(oo);
        				((CheckBoxOption)oo).setDisabled(disabled);
                        ((CheckBoxOption)oo).setLabelPosition(labelPosition);
        				updateDependency(oo);
        				updateWinDependency(oo);
        			}
        		}
        	}
        	else{
        		CheckBoxOption option = new CheckBoxOption();
        		option.setType("checkbox");
        		option.setDisabled(disabled);
                option.setLabelPosition(labelPosition);
        		setCommonValue(option);
        		addDependency(option);
        		addWinDependency(option);
    			optionList.add(option);
    			addOptions.add(option);
    		}
    	}
    	else if(type.equalsIgnoreCase("list")){
    		if(edit){
    			for(Option o:optionList){
    				String oid = o.getId();
    				if(oid!=null&&oid.equalsIgnoreCase(orgid)){
    					// For list-like types, setListValue() copies the common values and
    					// rebuilds either the script action or the static entries. Building the
    					// action may run a script.
    					setListValue((ListOption)o,"list");
    					((ListOption)o).setDisabled(disabled);
    					updateDependency(o);
    					updateWinDependency(o);
    				}
    			}
    		}
    		else{
    			// setListValue() branches on its own type argument, not on the option's type,
    			// which is only set afterwards.
    			ListOption option = new ListOption();
    			setListValue(option,"list");
    			option.setDisabled(disabled);
    			option.setType("list");
    			addDependency(option);
    			addWinDependency(option);
    			optionList.add(option);
    			addOptions.add(option);
    		}
    	}
    	else if(type.equalsIgnoreCase("radio")){
    		if(edit){
    			for(Option o:optionList){
    				String oid = o.getId();
    				if(oid!=null&&oid.equalsIgnoreCase(orgid)){
    					setListValue((RadioOption)o, "radio");
    					((RadioOption)o).setDisabled(disabled);
    					updateDependency(o);
    					updateWinDependency(o);
    				}
    			}
    		}
    		else{
    			RadioOption option = new RadioOption();
    			setListValue(option,"radio");
    			option.setType("radio");
    			option.setDisabled(disabled);
    			addDependency(option);
    			addWinDependency(option);
    			optionList.add(option);
    			addOptions.add(option);
    		}
    	}
    	else if(type.equalsIgnoreCase("transferList")){
    		if(edit){
    			for(Option o:optionList){
    				String oid = o.getId();
    				if(oid!=null&&oid.equalsIgnoreCase(orgid)){
    					setListValue((TransferListOption)o,"transferList");
    					((TransferListOption)o).setDisabled(disabled);
    					updateDependency(o);
    					updateWinDependency(o);
    				}
    			}
    		}
    		else{
    			TransferListOption option = new TransferListOption();
    			setListValue(option,"transferList");
    			option.setType("transferList");
    			option.setDisabled(disabled);
    			addDependency(option);
    			addWinDependency(option);
    			optionList.add(option);
    			addOptions.add(option);
    		}
        }else if(type.equalsIgnoreCase("combined")){
            if(edit){
                for(Option o:optionList){
                    String oid = o.getId();
                    if(oid!=null&&oid.equalsIgnoreCase(orgid)){
                        setCommonValue(o);
                        ((CombinedRfbOption)o).setDisabled(disabled);
                        updateDependency(o);
                        updateWinDependency(o);
                        ((CombinedRfbOption)o).setIncludeKeyword(includeKeyword);
                        ((CombinedRfbOption)o).setIncludeExtension(includeExtension);
                        // Only whether the parameter was sent matters: any value gives "true".
                        if(allowUserInclude != null){
                            ((CombinedRfbOption)o).setAllowUserInclude("true");
                        }else{
                            ((CombinedRfbOption)o).setAllowUserInclude("false");
                        }
                        ((CombinedRfbOption)o).setFromFileType(fromFileType);
                        ((CombinedRfbOption)o).setFilePathOnly(filePathOnly);
                    }
                }
            }
            else{
                CombinedRfbOption combined = new CombinedRfbOption();
                combined.setBase(base);
                combined.setType("combined");
                combined.setDisabled(disabled);
                combined.setIncludeKeyword(includeKeyword);
                combined.setIncludeExtension(includeExtension);
                combined.setFromFileType(fromFileType);
                // New combined fields always get use_include "true". The edit path leaves it as
                // stored.
                combined.setUse_include("true");
                if(allowUserInclude != null){
                	combined.setAllowUserInclude("true");
                }else{
                	combined.setAllowUserInclude("false");
                }
                combined.setFilePathOnly(filePathOnly);
                setCommonValue(combined);
                addDependency(combined);
                addWinDependency(combined);
                optionList.add(combined);
                addOptions.add(combined);
            }
        }else if(type.equalsIgnoreCase("group")){
    		// The "group" type changes the group itself rather than a field. Its help text is
    		// HTML-escaped, as a field's is in setCommonValue().
    		app.setInfo(groupInfo);
    		app.setHelpText(StringEscapeUtils.escapeHtml(helpText));
    		app.setHideBrowser(hideBrowser);
    		app.setHideDC(hideDC);
    		app.setHideFlowEditor(hideFlowEditor);
            app.hideToOptionFor(app);
    	}
        
    	this.addActionMessage("Save successfully.");
        // toAdd() resets the form defaults (repository list, linkable fields, default unit and
        // help text), so after saving the page can show a blank form.
        toAdd();
        request.setAttribute("result", true);
    	return SUCCESS;
    }
    
    /**
     * Updates the dependency of an edited option.<br>
     * The dependency is stored both in the session dependency map and on the option itself,
     * so both places are updated.
     * 
     * @param o the option being edited
     * 
     * */
    @SuppressWarnings("unchecked")
    public void updateDependency(Option o) throws Exception {
        // The session map is created even when nothing ends up stored in it, so later readers
        // always find it.
        HttpSession session = getRequest().getSession();
        Map<String, Dependency> dependOptions = (Map<String, Dependency>)session.getAttribute("option_dependencies");
        if(null == dependOptions){
            dependOptions = new HashMap<String,Dependency>();
            session.setAttribute("option_dependencies", dependOptions);
        }
        //if dependency inited
        if(enableDepend){
            // linkField must hold at least one id, because the trailing comma is cut off with
            // substring. ["a","b"] gives "a,b", while an empty array makes substring(0, -1) throw.
            StringBuffer sb = new StringBuffer();
            for(String field : getLinkField()){
                sb.append(field).append(",");
            }
            Dependency de = new Dependency();
            de.setLinkedFieldID(sb.toString().substring(0, sb.toString().length()-1));
            de.setEnabled(true);
            de.setLinkTypes(array2String(getLinkTypes()));
            de.setScript(getScriptPath());
            de.setDependencyID(o.getId());
            de.setTagType(o.getType());
            dependOptions.put(o.getId(), de);
            o.setDependency(de);
        }else{
            // Turning the dependency off keeps its links and script in a new disabled copy, so
            // toEdit() can show them again. An option with no dependency gets nothing written.
            Dependency depe = o.getDependency();
            if(null != depe){
                Dependency de = new Dependency();
                de.setDependencyID(depe.getDependencyID());
                de.setEnabled(false);
                de.setLinkedFieldID(depe.getLinkedFieldID());
                de.setLinkTypes(depe.getLinkTypes());
                de.setScript(depe.getScript());
                de.setTagType(depe.getTagType());
                dependOptions.put(o.getId(), de);
                o.setDependency(de);
            }
        }
    }
    
    /**
     * Used when adding an option: saves the dependency into the session dependency map
     * and onto the option being added.
     * 
     * @param o the option being added
     * 
     * */
    @SuppressWarnings("unchecked")
    public void addDependency(Option o) throws Exception {
        //if dependency inited
        if(enableDepend){

            // Unlike updateDependency(), nothing at all happens when the dependency is off, not
            // even the creation of the session map.
            HttpSession session = getRequest().getSession();
            Map<String, Dependency> dependOptions = (Map<String, Dependency>)session.getAttribute("option_dependencies");
            if(null == dependOptions){
                dependOptions = new HashMap<String,Dependency>();
                session.setAttribute("option_dependencies", dependOptions);
            }
            // Builds the same enabled Dependency that updateDependency() builds, keyed by the new
            // option's id.
            Dependency de = new Dependency();
            StringBuffer sb = new StringBuffer();
            for(String field : getLinkField()){
                sb.append(field).append(",");
            }
            de.setLinkedFieldID(sb.toString().substring(0, sb.toString().length()-1));
            de.setEnabled(true);
            de.setLinkTypes(array2String(getLinkTypes()));
            de.setScript(getScriptPath());
            de.setDependencyID(o.getId());
            de.setTagType(o.getType());
            dependOptions.put(o.getId(), de);
            o.setDependency(de);

        }
    }


    @SuppressWarnings("unchecked")
    public void updateWinDependency(Option o) throws Exception {
        // Windows counterpart of updateDependency(), using option_windependencies and the win form
        // fields. The same non-empty rule applies to winLinkField.
        HttpSession session = getRequest().getSession();
        Map<String, WinDependency> dependOptions = (Map<String, WinDependency>)session.getAttribute("option_windependencies");
        if(null == dependOptions){
            dependOptions = new HashMap<String,WinDependency>();
            session.setAttribute("option_windependencies", dependOptions);
        }
        if(enableWinDepend){
            StringBuffer sb = new StringBuffer();
            for(String field : getWinLinkField()){
                sb.append(field).append(",");
            }
            WinDependency de = new WinDependency();
            de.setLinkedFieldID(sb.toString().substring(0, sb.toString().length()-1));
            de.setEnabled(true);
            de.setLinkTypes(array2String(getWinLinkTypes()));
            de.setScript(getWinScriptPath());
            de.setDependencyID(o.getId());
            de.setTagType(o.getType());
            dependOptions.put(o.getId(), de);
            o.setWinDependency(de);
        }else{
            WinDependency depe = o.getWinDependency();
            if(null != depe){
                WinDependency de = new WinDependency();
                de.setDependencyID(depe.getDependencyID());
                de.setEnabled(false);
                de.setLinkedFieldID(depe.getLinkedFieldID());
                de.setLinkTypes(depe.getLinkTypes());
                de.setScript(depe.getScript());
                de.setTagType(depe.getTagType());
                dependOptions.put(o.getId(), de);
                o.setWinDependency(de);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void addWinDependency(Option o) throws Exception {
        // Windows counterpart of addDependency(). It does nothing unless enableWinDepend is set.
        if(enableWinDepend){
            HttpSession session = getRequest().getSession();
            Map<String, WinDependency> dependOptions = (Map<String, WinDependency>)session.getAttribute("option_windependencies");
            if(null == dependOptions){
                dependOptions = new HashMap<String,WinDependency>();
                session.setAttribute("option_windependencies", dependOptions);
            }
            WinDependency de = new WinDependency();
            StringBuffer sb = new StringBuffer();
            for(String field : getWinLinkField()){
                sb.append(field).append(",");
            }
            de.setLinkedFieldID(sb.toString().substring(0, sb.toString().length()-1));
            de.setEnabled(true);
            de.setLinkTypes(array2String(getWinLinkTypes()));
            de.setScript(getWinScriptPath());
            de.setDependencyID(o.getId());
            de.setTagType(o.getType());
            dependOptions.put(o.getId(), de);
            o.setWinDependency(de);
        }
    }
    
    @SuppressWarnings("unchecked")
    public String verifyScriptPath() {
        boolean check = true;
        // Needs the agent in the session and the group in the agent's application map. The field
        // is looked up there, not in the session APPLICATIONS map.
        Agent agent = (Agent) getRequest().getSession().getAttribute("agent");
        Application app = agent.getApplicationMap().get(group);
        List<Option> options = app.getOptions();
        for(Option opt: options){
            if(opt.getId().equals(id)){
                //the dependency script is unchanged, so skip the check
                Dependency dep = opt.getDependency();
                // If the posted script equals the one already stored for this field, the script is
                // not run again and "true" is written.
                if(null != dep && null != dep.getScript()){
                    if(getScriptPath().equals(dep.getScript())){
                        check = false;
                    }
                }
               break;
            }
        }
        
        String errorMsg = "true";
        try{
            if(check){
                // Variables come from getVarMap() with the agent id passed as the application
                // name, which adds APPLICATION_TOP.
                Map<String, String> envMap = getVarMap(agent.getId());
                VariableHelper variableHelper = VariableHelper.getInstance();
                if (null != getScriptPath() && !"".equals(getScriptPath())) {
                    // Variables in the path are substituted first, and a relative result is placed
                    // under APPLICATION_TOP. With "/" as separator, "scripts/dep.sh" and
                    // APPLICATION_TOP /apps/a become /apps/a/scripts/dep.sh.
                    String _scriptPath = variableHelper.substitute(getScriptPath(), envMap);
                    if (!_scriptPath.startsWith(File.separator))
                        _scriptPath = envMap.get("APPLICATION_TOP") + File.separator + _scriptPath;
                    File f = new File(_scriptPath);
                    if (f.exists()) {
                        // The script runs as the logged-in user with the default timeout.
                        // quoteForBatch() keeps a path containing spaces or quotes together as one
                        // word.
                        int exitValue = shellHelper.executeBatch(quoteForBatch(_scriptPath), getEnvp(envMap), this.getUserInfo().getUsername(), ShellHelper.DEFAULT_TIMEOUT);
                        if (exitValue != 0) {
                            // On a non-zero exit, stderr is used first and is then replaced by
                            // stdout when stdout is not empty. So stderr "bad" alone gives
                            // "bad\n", while any stdout wins.
                            String tmp = shellHelper.getStderr().trim();
                            if (tmp.length() > 0)
                                errorMsg = tmp + "\n";
                            tmp = shellHelper.getStdout().trim();
                            if (tmp.length() > 0)
                                errorMsg = tmp;
                            logger.error("The dependency script error: " + errorMsg);
                        }
                    } else {
                        // A missing file and an empty path are answered with message keys, while
                        // success is the literal "true".
                        errorMsg = "template.field.dependency.file.not.exist";
                    }
                } else {
                    errorMsg = "template.field.dependency.file.empty.error";
                }
            }
        }catch(Exception e){
            // Any exception, including a failed variable substitution, gives this fixed text.
            errorMsg = "Dependency Script is invalid.";
        }
        HttpServletResponse response = getResponse();
        response.setContentType("text/plain; charset=UTF-8");
        PrintWriter out;
        try {
            out = response.getWriter();
            out.print(errorMsg);
            out.close();
        } catch (IOException e) {
            logger.error("Failed to verify the Dependency Script. Return " + e.getMessage());
        }
        return null;
    }

    public String[] getEnvp(Map<String, String> envMap) throws VariableSubstitutionException,
            FileNotFoundException, DocumentException {
        // Converts the variables of appName, including its APPLICATION_TOP, into the array that
        // ShellHelper takes as the environment.
        return ShellHelper.mapToEnvParams(getVarMap(appName));
    }

    private Map<String, String> getVarMap(String appName) throws VariableSubstitutionException,
            FileNotFoundException, DocumentException {
        // Starts from the common environment from ActionHelper and adds APPLICATION_TOP of the
        // named application.
        Map<String, String> varMap = ActionHelper.prepareEnvMap();
        varMap.put("APPLICATION_TOP", getApplicationHelper(appName).getApplicationTop());
        return varMap;
    }

    private ApplicationHelper getApplicationHelper(String appName) throws FileNotFoundException, DocumentException {
        String relativePath = "";
        // A published application is read from the published path, and any other from the draft
        // path. In both cases the file is <appName>.xml in a folder named after the application.
        if (AppManage.isExistApp(appName)) {
            relativePath = AppManage.PUBLISHED_PATH + appName + File.separator;
        } else {
            relativePath = AppManage.DRAFT_PATH + appName + File.separator;
        }
        return ApplicationHelper.getInstance(appName + ".xml", relativePath);
    }
    
    /**
     * Joins with commas: ["a","b"] gives "a,b", and null or an empty list gives "".
     */
    private String array2String(List<String> list){
        StringBuffer str = new StringBuffer();
        if(null == list){
            return str.toString();
        }
        for(int i=0;i<list.size();i++){
            if(i>0&&i<list.size()){
                str.append(",");
            }
            str.append(list.get(i));
        }
        return str.toString();
    }
    
	public String info(){
        if(logger.isDebugEnabled()) logger.debug("Ajax invokes. get the template field info.");
        String command = "";

        try {
        // lsfInfo is first tried as a file path. If such a file exists it is run, quoted, as the
        // whole command. Otherwise it is treated as a key for a built-in script.
        File file = new File(lsfInfo);
        if(file.exists()){
        	command = shellQuote(lsfInfo);
        }
        else {
        	command = BUILD_IN_PATH + getCommand();
        }

        	// Runs as the logged-in user. The output has its newlines removed and is then written
        	// as one HTML fragment.
        	shellHelper.executeLSFCommandAsUser(command, this.getUserInfo().getUsername());
            String output = shellHelper.getStdout().replaceAll("\n", "");

            // For a drop-down that is not required, an entry with an empty value and localized
            // text is put first.
            if("list".equals(type) && !"true".equals(this.getRequiredOption())) {
                output = "<option value =''>" + getText("pac.application.template.field.optionList.default") + "</option>" + output;
            }
        	HttpServletResponse response = ServletActionContext.getResponse();
    		response.setContentType("text/html;charset=UTF-8");
    		response.getWriter().write(output);
        } catch (Exception e) {
        	logger.error("Failed to get the info: " + lsfInfo);
        }

        return "none";
    }

    /**
     * Parses "g1:a,b|g2:c" into g1→[a,b] and g2→[c]. Each segment must contain a colon, or
     * substring throws, and a repeated group key keeps only its last list.
     */
    public HashMap<String,List<String>> changeStringToMap(String s){
    	HashMap<String,List<String>> map = new HashMap<String,List<String>>();
    	String[] ss = s.split("\\|");
    	for(String o:ss){
    		int index = o.indexOf(":");
    		String area = o.substring(0,index);
    		String values = o.substring(index+1);
    		String[] value = values.split(",");
    		List<String> list = new ArrayList<String>();
    		for(String v:value){
    			list.add(v);
    		}
    		map.put(area, list);
    	}
    	return map;
    }

    /**
     * Same parsing as changeStringToMap() but keeps the order of the segments, which fieldOrder()
     * relies on. A repeated key keeps its first position but gets the last list.
     */
    public HashMap<String,List<String>> changeStringToLinkedMap(String s){
    	LinkedHashMap<String,List<String>> map = new LinkedHashMap<String,List<String>>();
    	String[] ss = s.split("\\|");
    	for(String o:ss){
    		int index = o.indexOf(":");
    		String area = o.substring(0,index);
    		String values = o.substring(index+1);
    		String[] value = values.split(",");
    		List<String> list = new ArrayList<String>();
    		for(String v:value){
    			list.add(v);
    		}
    		map.put(area, list);
    	}
    	return map;
    }

    @SuppressWarnings("unchecked")
	public String toEdit(){

    	if(logger.isDebugEnabled()) logger.debug("Go to edit template field page. The group is " + group);
    	// Keys of the built-in list scripts. A stored action whose id is not one of these is shown
    	// as a custom script.
    	List<String> radioSelections = new ArrayList<String>();
    	radioSelections.add("runhosts");
    	radioSelections.add("queues");
    	radioSelections.add("hostmodel");
    	radioSelections.add("userGroups");
    	radioSelections.add("jobGroups");
    	radioSelections.add("runhostsList");
    	radioSelections.add("queuesList");
    	radioSelections.add("hostmodelList");
    	radioSelections.add("userGroupsList");
    	radioSelections.add("jobGroupsList");
        //for file upload
        setEnableIncludedFiles(ActionHelper.getConfigParamValueByYN("ENABLE_APPLET_FOR_LOCAL_FILE_JOB_SUBMISSION", "N"));

        HttpServletRequest request = ServletActionContext.getRequest();
        HttpSession session = request.getSession();
        Map<String,Application> appsMap =  (Map<String,Application> )session.getAttribute("APPLICATIONS");
        // group must name a group in the session map. Its options are searched by exact id below.
        Application application = appsMap.get(group);

        List<Option> listOption = application.getOptions();

        // toAdd() runs first to fill the repository data and defaults. The lines below then
        // overwrite the help text and the linkable lists with edit-mode values.
        toAdd();
        groupInfo = application.getInfo();
        helpText = application.getHelpText();
        // In edit mode the field being edited is excluded from the fields it may link to.
        linkableFields = getAllLinkableFields(true);
        winLinkableFields = getAllWinLinkableFields(true);
    	// Default for fields that have no script action.
    	lsfInfo = "customScript";
    	for(Option o : listOption){
    		if(o.getId().equals(id)){
                try {
                    reposList = wsPermissionUtil.getReposByPermission(this.getUserInfo().getUsername(), Permission.VIEW);
                    base = "";
                    for (RepositoryBean bean : reposList) {
                        if (bean.getHost() != null && !"".equals(bean.getHost())) {
                            base = base + bean.getHost() + ":" + bean.getPath() + ";";
                        } else {
                            base = base + bean.getPath() + ";";
                        }
                    }
                } catch (Exception e) {
                    logger.error(e.getMessage());
                }
    			label = o.getLabel();
    	    	initalValue = o.getDefaultValue();
    	    	if (o.getType().equalsIgnoreCase("checkbox")) {
                    labelPosition = ((CheckBoxOption)o).getLabelPosition();
                }
    	    	unit = o.getUnit();
    	        helpText = o.getHelpText();
    	    	required = o.getRequired();
    	    	// A missing width falls back to 20. A non-numeric width throws
    	    	// NumberFormatException out of this method.
    	    	width = Integer.parseInt(o.getWidth() == null ? "20" : o.getWidth());
    	    	hidden = o.isHidden();
                optionFor = o.getOptionFor();
                optionEditable = o.isOptionEditable();
                // A stored dependency fills the form even when it is disabled, so the previous
                // links and script reappear.
                if(o.getDependency() != null){
                    Dependency dep = o.getDependency();
                    enableDepend = dep.isEnabled();
                    linkField = dep.getLinkedFieldID().split(",");
                    String[] lts = dep.getLinkTypes().split(",");
                    linkTypes = Arrays.asList(lts);
                    scriptPath = dep.getScript();
                } else if (!linkableFields.isEmpty()) {
                    //the option has already been linked to another
                    for (Option _o : linkableFields) {
                        // Without a dependency of its own, the first candidate whose linked ids
                        // name this field, either as the last entry or followed by a comma, is
                        // removed from the choices. For example, links "a,b" remove it for field
                        // b.
                        if (null != _o.getDependency() && null != _o.getDependency().getLinkedFieldID()) {
                            String links = _o.getDependency().getLinkedFieldID();
                            if (links.endsWith(o.getId()) || links.indexOf(o.getId() + ",") != -1) {
                                // Breaking right after remove() keeps the for-each iterator from
                                // being used again on the changed list.
                                linkableFields.remove(_o);
                                break;
                            }
                        }
                    }
                }
                // Same loading for the Windows dependency.
                if(o.getWinDependency() != null){
                    WinDependency winDep = o.getWinDependency();
                    enableWinDepend = winDep.isEnabled();
                    winLinkField = winDep.getLinkedFieldID().split(",");
                    String[] lts = winDep.getLinkTypes().split(",");
                    winLinkTypes = Arrays.asList(lts);
                    winScriptPath = winDep.getScript();
                } else if (!winLinkableFields.isEmpty()) {
                    //the option has already been linked to another
                    for (Option _o : winLinkableFields) {
                        if (null != _o.getWinDependency() && null != _o.getWinDependency().getLinkedFieldID()) {
                            String links = _o.getWinDependency().getLinkedFieldID();
                            if (links.endsWith(o.getId()) || links.indexOf(o.getId() + ",") != -1) {
                                winLinkableFields.remove(_o);
                                break;
                            }
                        }
                    }
                }
    	    	if(o.getType().equalsIgnoreCase("text")){
    	    		readonly = ((TextOption)o).isReadonly();
    	    	}
    	    	else if(o.getType().equalsIgnoreCase("list")||o.getType().equalsIgnoreCase("transferList")||o.getType().equalsIgnoreCase("radio")){
    	    		ListOption oo = (ListOption)o;
    	    		// An action means the entries come from a script, and lsfInfo takes the action
    	    		// id. Any id other than the built-in keys is shown as customScript, with
    	    		// selectedFile taken from the first word of the action value, so "/opt/s.sh x"
    	    		// gives "/opt/s.sh".
    	    		if(oo.getAction()!= null) {
    	    			buildinOption = true;
    	    			lsfInfo = oo.getAction().getId();
	    	    		if(lsfInfo.equalsIgnoreCase("customScript") || !radioSelections.contains(lsfInfo)){
	    	    			String[] actionValue = oo.getAction().getValue().split(" ");
	    	    			selectedFile = actionValue[0];
	    	    			lsfInfo = "customScript";
	    	    		}
    	    			// listValue holds the script output that was stored when the field was
    	    			// saved.
    	    			listValue = oo.getAction().getResult();
    	    		}
    	    		else {
    	    			listOptions = oo.getOptions();
    	    		}
    	    		if(o.getType().equalsIgnoreCase("transferList")){
    	    			selectedItem = ((TransferListOption)oo).getSelectedItem();
    	    			availableItem = ((TransferListOption)oo).getAvailableItem();
    	    		}
    	    		disabled = oo.isDisabled();

    	    	}
    	        else if(o.getType().equalsIgnoreCase("checkbox")){
                    // A checkbox stored with "on" is shown as "true".
                    if("on".equalsIgnoreCase(initalValue)) {
                        initalValue = "true";
                    }
    	    		disabled = ((CheckBoxOption)o).isDisabled();

    	    	}
                else if(o.getType().equalsIgnoreCase("combined")){
                    allowUserInclude = ((CombinedRfbOption)o).getAllowUserInclude();
                    includeKeyword = ((CombinedRfbOption)o).getIncludeKeyword();
                    includeExtension = ((CombinedRfbOption)o).getIncludeExtension();
                    defaultFileType = o.getDefaultFileType();
                    // inputFileType is set only for a concrete type. "any" and "folder" leave it
                    // as it was.
                    if (!"any".equalsIgnoreCase(defaultFileType) && !"folder".equalsIgnoreCase(defaultFileType)){
                        inputFileType = defaultFileType;
                    }
                    fromFileType = ((CombinedRfbOption) o).getFromFileType();
                    filePathOnly = ((CombinedRfbOption) o).getFilePathOnly();
                    disabled = ((CombinedRfbOption)o).isDisabled();
    	    	} else if (o.getType().equalsIgnoreCase("simpleFile")) {
                    defaultFileType = o.getDefaultFileType();
                    if (!"any".equalsIgnoreCase(defaultFileType) && !"folder".equalsIgnoreCase(defaultFileType)) {
                        inputFileType = defaultFileType;
                    }
                    readonly = ((SimpleFileOption) o).isReadonly();
                }
    	    	break;
    		}
    	}
    	// Setting orgid and edit makes the posted form update this field in add(), even if its id
    	// is changed on the page.
    	orgid = id;
    	edit = true;
        return SUCCESS;
    }

    private void setCommonValue(Option o){
    	// In edit mode a rename or relabel is recorded before the option is overwritten. For
    	// example, old id in1 with label Input saved as in2 adds {oldId=in1, newId=in2,
    	// oldLabel=Input, newLabel=…}. A label change counts only when the old label is non-null.
    	if(edit && o.getId()!=null){
            if((o.getLabel()!=null&&!o.getLabel().equals(label))||!o.getId().equals(id)){
            	HashMap<String,String> hm = new HashMap<String,String>();
            	hm.put("oldId",o.getId());
            	hm.put("newId",id);
            	hm.put("oldLabel",o.getLabel());
            	hm.put("newLabel",label);
            	changedOptions.add(hm);
            }
    	}
        o.setLabel(label);
        o.setDefaultValue(initalValue);
        o.setRequired(required);
        o.setUnit(unit);
        o.setId(id);
        // Help text is stored HTML-escaped.
        o.setHelpText(StringEscapeUtils.escapeHtml(helpText));
        o.setOptionFor(o.getOptionFor());
        o.setHidden(hidden);

		// "specified" (any case) stores inputFileType. Any other value, including null, is stored
		// as it is.
		if ("specified".equalsIgnoreCase(acceptFileType)) {
			o.setDefaultFileType(inputFileType);
		}else {
			o.setDefaultFileType(acceptFileType);
		}
    }

    private String getCommand(){
    	// Maps a built-in key to a script name under BUILD_IN_PATH. The List keys pass the quoted
    	// field id as an argument, so queuesList with id f1 gives "queueList.sh 'f1'". Unknown
    	// keys, including customScript, give null.
    	if(lsfInfo.equals("runhosts")){
    		return "runhosts.sh";
    	}
    	else if(lsfInfo.equals("runhostsList")){
    		return "runhostsList.sh " + shellQuote(id);
    	}
    	else if(lsfInfo.equals("queues")){
    		return "queue.sh";
    	}
    	else if(lsfInfo.equals("queuesList")){
    		return "queueList.sh " + shellQuote(id);
    	}
    	else if(lsfInfo.equals("projects")){
    		return "projects.sh";
    	}
    	else if(lsfInfo.equals("hostmodel")){
    		return "hostModle.sh";
    	}
    	else if(lsfInfo.equals("hostmodelList")){
    		return "hostModleList.sh "+ shellQuote(id);
    	}
    	else if(lsfInfo.equals("userGroups")){
    		return "userGroup.sh";
    	}
    	else if(lsfInfo.equals("userGroupsList")){
    		return "userGroupList.sh "+shellQuote(id);
    	}
    	else if(lsfInfo.equals("jobGroups")){
    		return "jobGroup.sh";
    	}
    	else if(lsfInfo.equals("jobGroupsList")){
    		return "jobGroupList.sh "+shellQuote(id);
    	}
    	return null;
    }

    /**
     * Wraps a value in single quotes for use as one shell word.
     */
    private static String shellQuote(String value) {
    	// Each embedded quote becomes '\'' so that it closes the quoting, adds a literal quote and
    	// reopens it: a'b becomes 'a'\''b'. A null value becomes the word 'null'.
    	return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    /**
     * Quotes a path as one word of the text that ShellHelper.executeBatch runs: single quotes for
     * the user's shell, then each backslash, double quote, $ and ` escaped for the double quotes
     * that executeBatch puts the text in.
     */
    static String quoteForBatch(String path) {
    	// The order matters: quoting first means the backslashes added by shellQuote() are escaped
    	// too, so a'b becomes 'a'\\''b' in the batch text.
    	return escapeForBatch(shellQuote(path));
    }

    /**
     * Escapes each backslash, double quote, $ and ` of a command for the double quotes that
     * ShellHelper.executeBatch puts its text in.
     */
    private static String escapeForBatch(String command) {
    	// $0 in the replacement is the matched character, so each one gets a backslash in front of
    	// it: a$b becomes a\$b.
    	return command.replaceAll("[\\\\\"$`]", "\\\\$0");
    }

    private void setListValue(ListOption o,String type) throws VariableSubstitutionException, DocumentException, IOException{
    	// Common values are set first, so the log message below and the later dependency calls use
    	// the new option id.
    	this.setCommonValue(o);
    	List<Option> options = new ArrayList<Option>();
    	if(buildinOption){
    		Action action = new Action();
    		// A transfer list runs the built-in script with no initial value. Other types append
    		// initalValue, and use selectedFile instead of the built-in script when one was
    		// chosen.
    		if(type.equalsIgnoreCase("transferList")){
    			action.setValue(BUILD_IN_PATH+getCommand());
    		}
    		else{
	    		if(selectedFile!=null&&!selectedFile.equals("")){
	    			action.setValue(selectedFile+" "+initalValue);
	    		}
	    		else{
	    			action.setValue(BUILD_IN_PATH+getCommand()+" "+initalValue);
	    		}
    		}
    		action.setId(lsfInfo);
    		ShellHelper helper = new ShellHelper();
    		Agent agent = (Agent) getRequest().getSession().getAttribute("agent");
    		// Needs the agent in the session. APPLICATION_TOP from the agent's variables is also
    		// passed to executeBatch.
    		Map<String, String> envMap = getVarMap(agent.getId());
    		String[] envp = ShellHelper.mapToEnvParams(envMap);
    		int exitValue = helper.executeBatch(escapeForBatch(action.getValue()), envp, envMap.get("APPLICATION_TOP"), this.getUserInfo().getUsername(), ShellHelper.DEFAULT_TIMEOUT);
    		// A non-zero exit adds stderr and stdout together as an action error, but the output
    		// is still stored below.
    		if (exitValue != 0) {
    			String errorMsg="";
    			String tmp = helper.getStderr().trim();
    	    	if(tmp.length() > 0) errorMsg = errorMsg + tmp + "\n";
    	        tmp = helper.getStdout().trim();
    	    	if(tmp.length() > 0) errorMsg = errorMsg + tmp;
    			this.addActionError(errorMsg);
    			logger.error("Parse field " + o.getId() + " error.\n" + errorMsg );
    		}
    		String stdout = helper.getStdout();
    		// Row output is split on </tr>. The first (words in the action value minus 2) pieces
    		// become the result and the rest the context. For example, "s.sh a b c" has 4 words,
    		// so pieces 1–2 go to the result, and the rest, including any text after the last
    		// </tr>, to the context. Each piece gets </tr> back.
    		if(stdout.indexOf("</tr>")>=0){
    			String[] s = action.getValue().split("\\s+");
    			String[] ss = stdout.split("</tr>");
    			StringBuffer g = new StringBuffer();
    			StringBuffer t = new StringBuffer();
    			for(int i=0;i<ss.length;i++){
    				if(i<(s.length-2)){
    					g.append(ss[i]).append("</tr>");
    				}
    				else{
    					t.append(ss[i]).append("</tr>");
    				}
    			}
    			action.setResult(g.toString());
    			action.setContext(t.toString());
    		}
    		else{
    			action.setResult(stdout);
    		}
    		o.setAction(action);
    		// Options are cleared here and the action is cleared in the static branch, so the
    		// field ends with either a script action or static entries, never both.
    		o.setOptions(null);
    	}
    	else{
    		// hiddenSelect must be set on this path, and empty strings are skipped. The entry
    		// equal to initalValue is selected for list and transferList, and checked for other
    		// types such as radio.
    		for(String s:hiddenSelect){
    			if(!s.equals("")){
    				Option oo = new Option();
        			oo.setId(s);
        			oo.setValue(s);
        			if(s.equals(initalValue)){
        				if(type.equalsIgnoreCase("transferList")||type.equals("list"))
        					oo.setSelected(true);
        				else
        					oo.setChecked(true);
        			}
        			options.add(oo);
    			}
    		}
    		o.setOptions(options);
    		o.setAction(null);
    	}
    	if(type.equalsIgnoreCase("transferList")){
    		// A transfer list must be a TransferListOption. Otherwise a ClassCastException is
    		// thrown after the option has already been changed.
    		if(!(o instanceof TransferListOption)){
    			logger.error("cast to TransferListOption error ");
    			throw new ClassCastException();
    		}
			((TransferListOption)o).setListHeader(listHeader);
		}
    }

    @SuppressWarnings("unchecked")
    public String transferOptions(){
    	try{
	    	HttpServletRequest request = ServletActionContext.getRequest();
	        HttpSession session = request.getSession();
	        if(logger.isDebugEnabled()) logger.debug("Ajax invokes. Get default values of the transfer field.");
	    	Map<String,Application> appsMap = (Map<String,Application>)session.getAttribute("APPLICATIONS");
	        Application app = appsMap.get(group);
	        // Changes the selection of transfer list field id in group. selectedOptions holds
	        // comma-separated item ids.
	        for(Option o :app.getOptions()){
	            if(o.getId().equals(id)){
	            	TransferListOption tlo = (TransferListOption)o;
	                String[] s = selectedOptions.split(",");
	                List<Option> list =  tlo.getOptions();
	                Action action = tlo.getAction();
	                // Static entries: all are deselected and then each listed id is selected, so
	                // the result is exactly the posted set.
	                if(action == null) {
	                	for(Option oo :list){
		                	oo.setSelected(false);
		                }
		                for(Option oo :list){
		                	for(String ss : s){
		                		if(oo.getId().equals(ss)) {
		                			oo.setSelected(true);
		                		}
		                	}
		                }
	                	continue;
	                }
	                // Script entries: the first two words are kept apart from the rest, so a
	                // removal cannot touch the script or its first argument.
	                String script = action.getValue().trim();
	                String sc1 = "";
	                String sc2 = "";
	                StringBuffer sb = new StringBuffer();
	                String[] s1 = script.split(" ");
	                if(s1.length >= 2){
	                	sc1 = s1[0]+" "+s1[1];
	                	for(int i=2;i<s1.length;i++){
	                		sb.append(" ").append(s1[i]);
	                	}
	                	sc2 = sb.toString();
	                }

	                for(String ss:s){
	                	// "add" appends each item as a word. Any other action removes the item as
	                	// a whole word from the rest, so "run.sh x a b" minus a gives "run.sh x
	                	// b".
	                	if(transferListAction.equalsIgnoreCase("add")){
	                		script = script+" "+ss;
	                	}
	                	else{
	                		sc2 = sc2.replaceAll("(?<=^|\\s)" + Pattern.quote(ss) + "(?=\\s|$)", "");
	                		script = sc1+sc2;
	                	}
	                }
	                action.setValue(script);
	            }
	        }
	        // The new value stays on the session option, and nothing is written to the response.
	        return "none";
        }catch (Exception e) {
        	logger.error("Failed to change the transfer list values. Return " + e.getMessage());
	    	return ERROR;
	    } 
    }

    public List<String> getFields() {
        return fields;
    }

    public void setFields(List<String> fields) {
        this.fields = fields;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getLsfInfo() {
        return lsfInfo;
    }

    public void setLsfInfo(String lsfInfo) {
        this.lsfInfo = lsfInfo;
    }

    public String getId() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getInitalValue() {
        return initalValue;
    }

    public void setInitalValue(String initalValue) {
        this.initalValue = initalValue;
    }

    public String getHelpText() {
        return helpText;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }


    public String getApplication() {
        return application;
    }

    public String toAdd(){
        try
	    {
	    	boolean isNA = ActionHelper.isNArelease();
	    	// base lists every repository the user may view, each followed by ";". An entry with a
	    	// host gives host:path and others only the path, for example "h1:/data;/home;".
	    	base = "";
	    	if(logger.isDebugEnabled()) logger.debug("isNA " + isNA);

            // A failure here is only logged, and the later steps of this block, such as the
            // linkable lists and the default texts, are then skipped.
            reposList = wsPermissionUtil.getReposByPermission(this.getUserInfo().getUsername(), Permission.VIEW);
            for (RepositoryBean bean : reposList) {
                if (bean.getHost() != null && !"".equals(bean.getHost())) {
                    base = base + bean.getHost() + ":" + bean.getPath() + ";";
                } else {
                    base = base + bean.getPath() + ";";
                }
            }
            setEnableIncludedFiles(ActionHelper.getConfigParamValueByYN("ENABLE_APPLET_FOR_LOCAL_FILE_JOB_SUBMISSION", "N"));
            fileChooseLocation = UploadFiles.buildReposListJson(reposList, this.getUserInfo().getUsername());
        	linkableFields = getAllLinkableFields(false);
            winLinkableFields = getAllWinLinkableFields(false);
            unit = getText("mytemplate.field.help.unit.preValue");
	    	helpText = getText("mytemplate.field.help.helpText.preValue");
	    	// Label fields start with no help text.
	    	if ((null != type) && type.equals("label")) {
	    		helpText = "";
	    	}
	    }
	    catch(Exception e)
	    {
	    	logger.error("Failed to get the repository configuration. Return " + e.getMessage());
	    }
        // A checkbox defaults to "yes".
        if("checkbox".equals(type)) initalValue = "yes";
        // An empty location becomes "{}", an empty JSON object, so the page always receives a
        // parsable value.
        if(fileChooseLocation.equals("")){
        	fileChooseLocation = "{}";
        }


		return SUCCESS;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public List<String> getHiddenSelect() {
        return hiddenSelect;
    }

    public void setHiddenSelect(List<String> hiddenSelect) {
        this.hiddenSelect = hiddenSelect;
    }


    public String getFieldOrder() {
        return fieldOrder;
    }

    public void setFieldOrder(String fieldOrder) {
        this.fieldOrder = fieldOrder;
    }


    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

	public boolean isBuildinOption() {
		return buildinOption;
	}

	public void setBuildinOption(boolean buildinOption) {
		this.buildinOption = buildinOption;
	}

	public List<Option> getListOptions() {
		return listOptions;
	}

	public void setListOptions(List<Option> listOptions) {
		this.listOptions = listOptions;
	}

	public String getSelectedOptions() {
		return selectedOptions;
	}

	public void setSelectedOptions(String selectedOptions) {
		this.selectedOptions = selectedOptions;
	}

	public String getTransferListAction() {
		return transferListAction;
	}

	public void setTransferListAction(String transferListAction) {
		this.transferListAction = transferListAction;
	}

	public String getGroupInfo() {
		return groupInfo;
	}

	public void setGroupInfo(String groupInfo) {
		this.groupInfo = groupInfo;
	}

	public String getOriginalId() {
		return originalId;
	}

	public void setOriginalId(String originalId) {
		this.originalId = originalId;
	}

	public List<String> getFieldNames() {
		return fieldNames;
	}

	public void setFieldNames(List<String> fieldNames) {
		this.fieldNames = fieldNames;
	}

	public String getListValue() {
		return listValue;
	}

	public void setListValue(String listValue) {
		this.listValue = listValue;
	}

	public Boolean getHidden() {
		return hidden;
	}

	public void setHidden(Boolean hidden) {
		this.hidden = hidden;
	}


	public Boolean getHideBrowser() {
		return hideBrowser;
	}

	public void setHideBrowser(Boolean hideBrowser) {
		this.hideBrowser = hideBrowser;
	}

	public Boolean getHideDC() {
		return hideDC;
	}

	public void setHideDC(Boolean hideDC) {
		this.hideDC = hideDC;
	}

	public Boolean getHideFlowEditor() {
		return hideFlowEditor;
	}

	public void setHideFlowEditor(Boolean hideFlowEditor) {
		this.hideFlowEditor = hideFlowEditor;
	}


	public String getBase() {
		return base;
	}

	public void setBase(String base) {
		this.base = base;
	}

	public String getOrgid() {
		return orgid;
	}

	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}

	public String getAvailableItem() {
		return availableItem;
	}

	public void setAvailableItem(String availableItem) {
		this.availableItem = availableItem;
	}

	public String getSelectedItem() {
		return selectedItem;
	}

	public void setSelectedItem(String selectedItem) {
		this.selectedItem = selectedItem;
	}

	public List<Option> getAddOptions() {
		return addOptions;
	}

	public void setAddOptions(List<Option> addOptions) {
		this.addOptions = addOptions;
	}

	public List<Option> getRemoveOptions() {
		return removeOptions;
	}

	public void setRemoveOptions(List<Option> removeOptions) {
		this.removeOptions = removeOptions;
	}

	public String getSelectedFile() {
		return selectedFile;
	}

	public void setSelectedFile(String selectedFile) {
		this.selectedFile = selectedFile;
	}

	public List<HashMap<String,String>> getChangedOptions() {
		return changedOptions;
	}

	public void setChangedOptions(List<HashMap<String,String>> changedOptions) {
		this.changedOptions = changedOptions;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getDefaultFileType() {
		return defaultFileType;
	}

	public void setDefaultFileType(String defaultFileType) {
		this.defaultFileType = defaultFileType;
	}
	public void setId(String id) {
		this.id = id;
	}

	public String getFileChooseLocation() {
		return fileChooseLocation;
	}

	public void setFileChooseLocation(String fileChooseLocation) {
		this.fileChooseLocation = fileChooseLocation;
	}

	public String getRequiredOption() {
		return requiredOption;
	}

	public void setRequiredOption(String requiredOption) {
		this.requiredOption = requiredOption;
	}

	public List<Option> getLinkableFields() {
		return linkableFields;
	}

	public boolean isEnableWinDepend() {
		return enableWinDepend;
	}

	public void setEnableWinDepend(boolean enableWinDepend) {
		this.enableWinDepend = enableWinDepend;
	}

	public List<Option> getWinLinkableFields() {
		return winLinkableFields;
	}

	public void setWinLinkableFields(List<Option> winLinkableFields) {
		this.winLinkableFields = winLinkableFields;
	}

	public void setLabelPosition(String labelPosition) {
		this.labelPosition = labelPosition;
	}
	
	public String[] getLinkField() {
		return linkField;
	}

	public void setLinkField(String[] linkField) {
		this.linkField = linkField;
	}

	public List<String> getLinkTypes() {
		return linkTypes;
	}

	public void setLinkTypes(List<String> linkTypes) {
		this.linkTypes = linkTypes;
	}

	public String[] getWinLinkField() {
		return winLinkField;
	}

	public void setWinLinkField(String[] winLinkField) {
		this.winLinkField = winLinkField;
	}

	public List<String> getWinLinkTypes() {
		return winLinkTypes;
	}

	public void setWinLinkTypes(List<String> winLinkTypes) {
		this.winLinkTypes = winLinkTypes;
	}

	public String getScriptPath() {
		return scriptPath;
	}

	public void setScriptPath(String scriptPath) {
		this.scriptPath = scriptPath;
	}

	public boolean isEnableDepend() {
		return enableDepend;
	}

	public void setEnableDepend(boolean enableDepend) {
		this.enableDepend = enableDepend;
	}

	public String getLabelPosition() {
		return labelPosition;
	}

	public void setLinkableFields(List<Option> linkableFields) {
		this.linkableFields = linkableFields;
	}

	public String getSubmitType() {
		return submitType;
	}

	public void setSubmitType(String submitType) {
		this.submitType = submitType;
	}

    public String getIncludeKeyword() {
        return includeKeyword;
    }

    public void setIncludeKeyword(String includeKeyword) {
        this.includeKeyword = includeKeyword;
    }

    public String getAllowUserInclude() {
        return allowUserInclude;
    }

    public void setAllowUserInclude(String allowUserInclude) {
        this.allowUserInclude = allowUserInclude;
    }

    public String getIncludeExtension() {
        return includeExtension;
    }

    public void setIncludeExtension(String includeExtension) {
        this.includeExtension = includeExtension;
    }

    public boolean isOptionEditable() {
        return optionEditable;
    }

    public void setOptionEditable(boolean optionEditable) {
        this.optionEditable = optionEditable;
    }

    public String getLastObj() {
        return lastObj;
    }

    public void setLastObj(String lastObj) {
        this.lastObj = lastObj;
    }

    public String getAcceptFileType() {
        return acceptFileType;
    }

    public void setAcceptFileType(String acceptFileType) {
        this.acceptFileType = acceptFileType;
    }

    public String getInputFileType() {
        return inputFileType;
    }

    public void setInputFileType(String inputFileType) {
        this.inputFileType = inputFileType;
    }

    public String getFromFileType() {
        return fromFileType;
    }

    public void setFromFileType(String fromFileType) {
        this.fromFileType = fromFileType;
    }

    public String getFilePathOnly() {
        return filePathOnly;
    }

    public void setFilePathOnly(String filePathOnly) {
        this.filePathOnly = filePathOnly;
    }

    public boolean isEnableIncludedFiles() {
        return enableIncludedFiles;
    }

    public void setEnableIncludedFiles(boolean enableIncludedFiles) {
        this.enableIncludedFiles = enableIncludedFiles;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getOptionFor() {
        return optionFor;
    }

    public void setOptionFor(String optionFor) {
        this.optionFor = optionFor;
    }

    public String getWinScriptPath() {
        return winScriptPath;
    }

    public void setWinScriptPath(String winScriptPath) {
        this.winScriptPath = winScriptPath;
    }

    public String getListHeader() {
        return listHeader;
    }

    public void setListHeader(String listHeader) {
        this.listHeader = listHeader;
    }

    public List<RepositoryBean> getReposList() {
        return reposList;
    }

    public void setReposList(List<RepositoryBean> reposList) {
        this.reposList = reposList;
    }

    public WSPermissionUtil getWsPermissionUtil() {
        return wsPermissionUtil;
    }

    public void setWsPermissionUtil(WSPermissionUtil wsPermissionUtil) {
        this.wsPermissionUtil = wsPermissionUtil;
    }

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
}
