/*
 * Keeps per-user settings in properties files. Reading loads a shared default file from the GUI
 * conf directory and lays a per-user file from the GUI work directory over it. Writing first
 * creates the per-user file from the default if it is missing, then merges the given entries into
 * it and stores the result.
 */
package com.platform.gui.pac.util.preference;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.util.AppHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

// Real implementation of reading/writing the preference.
public class UserConfManager implements BatchConfManager{
	private Logger logger = Logger.getLogger(UserConfManager.class);
	/**
	 * Both directory paths are read once, when the instance is created.
	 */
	private String userConfPath = GuiHelper.getInstance().getGuiWorkDir() + File.separator;
	private String guiConfPath  = GuiHelper.getInstance().getGuiConfDir() + File.separator;
	public UserConfManager() {
	}

	/**
	 * Returns null for every input.
	 */
	public String getParamValueByName(String fieldName, String paramName) {
		return null;
	}

	/**
	 * For prefix "gui" and user "bob", this reads gui.conf from the conf directory and then
	 * gui_bob.conf from the work directory. A missing default file makes the method fail, and that
	 * failure is logged and thrown again carrying only its message.
	 */
	public Properties readConf(String filePrefix, String user)
			throws Exception {
		// user setting
	    String userConfFile = userConfPath + filePrefix + "_" + user +".conf";
	    // default setting
	    String defaultConfFile = guiConfPath + filePrefix + ".conf";
	    
	    File userPrefFile = new File(userConfFile);
	    File defaultPrefFile = new File(defaultConfFile);

	    InputStream userInput = null;
	    InputStream defaultInput = null;
	    Properties props = new Properties();
	    Properties userProps = new Properties();
	    
	    try{
		    defaultInput = new FileInputStream(defaultPrefFile);
		    props.load(defaultInput);
		    
		    // then overwritten with user's setting
		    if(userPrefFile.exists() && userPrefFile.canRead()) {
		        userInput = new FileInputStream(userPrefFile);
		        userProps.load(userInput);
			    // User entries replace defaults key by key, while defaults that the user file
			    // lacks are kept.
			    props.putAll(userProps);
		    }
	    } catch(Exception e){
	        logger.error(e.getMessage());
	        throw new Exception(e.getMessage());
	    } finally{
	        // Each stream is closed in its own try, so a failed close is only logged and does not
	        // skip the other stream.
	        if(defaultInput != null){
	            try { defaultInput.close(); } catch(Exception e) { logger.error(e.getMessage()); }
	            defaultInput = null;
	        }    
	        if(userInput != null){
	            try { userInput.close(); } catch(Exception e) { logger.error(e.getMessage()); }
	            userInput = null;
	        }    
	    }
	    return props;
	}

	public void writeConf(String filePrefix, Map pref, String user) throws Exception {
		// user setting
	    String confFile = userConfPath + filePrefix + "_" + user +".conf";
	    
	    File prefFile = new File(confFile);
	    // copy file automatically if not exist
	    if (!prefFile.exists()){
		    // default setting
		    String baseconfFile = guiConfPath + filePrefix + ".conf";
		    // Copying the default first means the stored user file also holds the default keys.
		    AppHelper.cpFileToDirectory(baseconfFile, confFile);
	    }
	    
	    InputStream input = null;
	    OutputStream output = null;
	    Properties props = null;
	    
	    try{
		    props = new Properties();
		    // Loading the existing values first keeps every key that pref does not mention.
		    input = new FileInputStream(prefFile);
		    props.load(input);
	    } catch(Exception e){
	        logger.error(e.getMessage());
	        throw new Exception(e.getMessage());
	    } finally{
	        if(input != null){
	            try { input.close(); } catch(Exception e) { logger.error(e.getMessage()); }
	            input = null;
	        }    
	    }
	    
	    Iterator it = pref.entrySet().iterator();
	    while(it.hasNext()) {
	        Map.Entry entry = (Map.Entry) it.next();
	        // Keys and values must be Strings; any other type throws ClassCastException here,
	        // which is not logged.
	        String key = (String)entry.getKey();
	        String value = (String)entry.getValue();
	        props.setProperty(key, value);
	    }
	    
	    try {
	        // The lock covers only opening and storing the file, not the earlier load and merge.
	        synchronized(this) {
		        output = new FileOutputStream(prefFile);
		        props.store(output, null);
	        }
	    } catch(Exception e){
	        logger.error(e.getMessage());
	        // A failed store is logged and thrown again, so the caller sees the failure.
	        throw new Exception(e.getMessage());
	    }finally{
	        if(output != null){
	            // Unlike readConf, a failure to close here escapes from writeConf.
	            output.close();
	            output = null;
	        }    
	    }    
	}
}
