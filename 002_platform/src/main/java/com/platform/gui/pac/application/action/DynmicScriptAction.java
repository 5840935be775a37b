/*
 * Runs a per-field script for an application form and applies its result to that form's options
 * held in the session. executeScript resolves the script path, passes the name/value pairs as
 * parameters, and runs the script as the current user. On exit code zero it parses stdout as XML
 * into fc, and changeAppliationOptions copies fc's visibility and choices onto the option whose id
 * equals dependID. If the script is not found, fc is reset to a hidden, empty control instead.
 */
package com.platform.gui.pac.application.action;

import com.platform.gui.pac.application.ApplicationHelper;
import com.platform.gui.pac.application.PACBaseAction;
import com.platform.gui.pac.application.entity.Application;
import com.platform.gui.pac.application.entity.FCoption;
import com.platform.gui.pac.application.entity.FieldControl;
import com.platform.gui.pac.application.entity.ListOption;
import com.platform.gui.pac.application.entity.Option;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.application.util.DynamicScriptUtil;
import com.platform.gui.pac.util.shell.ShellHelper;

import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.DocumentException;
import org.dom4j.Element;

/**
 * 
 * Action For Executing Dynamic Shell Script
 * 
 * 
 * */
public class DynmicScriptAction extends PACBaseAction {
	private static final long serialVersionUID = 1L;
	
	private Logger logger = Logger.getLogger(this.getClass());

    private String name;
    private String value;
    private String script;
    private String application;
    private String state;
    private String dependID;
    
    /**
     * Each action has its own ShellHelper, and stdout and stderr are read from it after
     * executeBatch returns.
     */
    private ShellHelper shellHelper = new ShellHelper();

    /**
     * May arrive already set. readXMLDocument receives it, and the missing-script branch creates
     * it only when it is null.
     */
    private FieldControl fc;

    /**
     * Execute Dynamic Shell Script And Parse the Result .
     * 
     * */
    public String executeScript() {
    	String _script = "";
	    try {
	    	// A script starting with the separator is used as given. A relative one resolves to
	    	// sdfPath + the published or draft directory + application + "/" + script, where state
	    	// "Published" in any case selects the published directory.
	    	if(script != null && !script.startsWith(File.separator)) {
	    		_script = ApplicationHelper.sdfPath
	                    + (state.equalsIgnoreCase("Published") ? AppManage.PUBLISHED_PATH
	                            : AppManage.DRAFT_PATH) + application
	                    + "/" + script;
	    	}
	    	else _script = script;
	        File sFile = new File(_script);
	        // a relative script is taken only from inside the application directory
	        if (sFile.exists() && (script.startsWith(File.separator) || ScriptAction.isUnderSdfPath(_script))) {
	            
	            // Both strings use ";;" as the separator. The -1 limit keeps trailing empty
	            // values, so name "a;;b" with value "1;;" gives params "a=1" and "b=". value must
	            // split into at least as many parts as name.
	            String[] names = name.split(";;");
	            String[] values = value.split(";;", -1);
	            String[] params = new String[names.length];
	            for (int i = 0; i < names.length; i++) {
	                params[i] = names[i] + "=" + values[i];
	            }
	            // The path is quoted by FieldAction.quoteForBatch and run under the current user's
	            // name, with 30000L as the last argument.
	            int exitValue = shellHelper.executeBatch(FieldAction.quoteForBatch(_script), params,getUserInfo().getUsername(), 30000L);
	
	            if (exitValue != 0) {
	                // Quotes and backticks are stripped and a trailing semicolon is dropped before
	                // logging. fc and the session are left unchanged.
	                String err = shellHelper.getStderr().replaceAll("\'", "").replaceAll("`", "");
	                if (err.endsWith(";")) err = err.substring(0, err.length() - 1);
	                logger.error("Error occurred: The dynamic field " + name+ " of application " + application);
	                logger.error(err);
	            } else {
	            	// Newlines are removed so multi-line XML parses as one string. Malformed XML
	            	// raises DocumentException, which is handled below.
	            	String output = shellHelper.getStdout().replaceAll("\n", "");
	                Element root = DynamicScriptUtil
	                        .parseXMLFieldControl(output);
	                fc = DynamicScriptUtil.readXMLDocument(root, fc);
	                
	                // The option to update is chosen by dependID, not by name.
	                changeAppliationOptions(fc,dependID);
	            }
	        } else {
	        	// A hidden control with an empty type and no options, so the view can hide the
	        	// field.
	        	if(null == fc) fc = new FieldControl();
	            fc.setVisible(false);
	            fc.setType("");
	            fc.setOptions(new ArrayList<FCoption>());
	            logger.error("Error occurred: The dynamic field " + name+ " of application " + application);
	            logger.error("The script file does not exisits :" + _script);
	        }
	    } catch (IOException e) {
	    	logger.error("Error occurred: The dynamic field " + name
                    + " of application " + application);
            logger.error("The script file does not exisits :" + _script);
        } catch (DocumentException e) {
            logger.error("Error occurred: The dynamic field " + name
                    + " of application " + application + ". "+ "The format of xml returned by script is invalid: "
                    + _script);
        }
        // Always returns "success"; failures are only logged.
        return "success";
    }
    
    /**
     * Scans every application in the session's APPLICATIONS map for options whose id equals id.
     * Each match has its hidden flag set from fc's visibility, and list options also have their
     * choices changed according to fc's type.
     */
    public void changeAppliationOptions(FieldControl fc,String id) {
        HttpSession session = this.getRequest().getSession();
        Map<String,Application> appsMap = (Map<String,Application>)session.getAttribute("APPLICATIONS");
        Iterator<Map.Entry<String, Application>> iterator = appsMap.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry<String, Application> entry = iterator.next();
            List<Option> appOpts = entry.getValue().getOptions();
            for(Option o : appOpts) {
                if(o.getId().equals(id)) {
                    // This runs for every matching option in every application, including non-list
                    // options, which never stop the scan.
                    o.setHidden(!fc.isVisible());
                    if(o instanceof ListOption) {
                        List<FCoption> fopts = fc.getOptions();
                        List<Option> _toAdd = new ArrayList<Option>();
                        // "content" replaces the whole list, with selected and checked both taken
                        // from each FCoption. The return leaves later applications unchanged.
                        if("content".equalsIgnoreCase(fc.getType())) {
                           for(FCoption fCoption : fopts) {
                                Option _toadd = new Option();
                                _toadd.setId(fCoption.getValue());
                                _toadd.setValue(fCoption.getText());
                                _toadd.setSelected(fCoption.isSelect());
                                _toadd.setChecked(fCoption.isSelect());
                                _toAdd.add(_toadd);
                           }
                           ((ListOption)o).setOptions(_toAdd);
                           return;
                        }else if("default".equalsIgnoreCase(fc.getType())) {
                           ListOption _op = (ListOption)o;
                           List<Option> _ops = _op.getOptions();
                           boolean match = false;
                           for(FCoption fCoption : fopts) {
                               match = false;
                               for(Option option : _ops) {
                                   if(fCoption.getValue().equals(option.getId())) {
                                       match = true;
                                       option.setSelected(true);
                                       option.setChecked(true);
                                       break;
                                   }
                               }
                               if(!match) {
                                   Option _toadd = new Option();
                                   _toadd.setId(fCoption.getValue());
                                   _toadd.setValue(fCoption.getText());
                                   _toadd.setSelected(true);
                                   _toadd.setChecked(true);
                                   _toAdd.add(_toadd);
                               }
                           }
                           // Returns only when something was appended. If every value matched, the
                           // scan goes on to the remaining applications.
                           if(!_toAdd.isEmpty()) {
                               _op.getOptions().addAll(_toAdd);
                               return;
                           }
                        }
                    }
                }
            }
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public FieldControl getFc() {
        return fc;
    }

    public void setFc(FieldControl fc) {
        this.fc = fc;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    
    public String getDependID() {
        return dependID;
    }

    
    public void setDependID(String dependID) {
        this.dependID = dependID;
    }
    
}
