/*
 * Static helpers for Exceed on Demand sessions. One reads the profile name from the console file
 * under a base path. Another runs a status script through ShellHelper and classifies its stdout. A
 * third runs pwdencode and returns its output. Both command-running methods use
 * ShellHelper.DEFAULT_TIMEOUT, log failures and return a default value instead of throwing. The
 * class holds no state apart from its logger.
 */
package com.platform.gui.pac.util;

import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.GuiConfigurationManager;
import com.platform.gui.pac.application.util.ActionHelper;
import com.platform.gui.pac.util.shell.ShellHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import org.apache.log4j.Logger;
import org.clapper.util.text.VariableSubstitutionException;

public class ExceedHelper{
	
    private static Logger logger = Logger.getLogger(ExceedHelper.class);

    /**
    * Gets the Eod Xconfig name from the file
    *
    * @param basicPath Xconfig base path.
    * @return null if no Eod Xconfig file.
    */
   public static String getEodXconfigName(String basicPath) {
       String eodConnFile = basicPath + File.separator + GuiConfigurationManager.EXCEED_CONSOLE_FILE;
       InputStream inputStream = null;
       BufferedReader reader = null;
       String lineStr = null;
       try {
    	   
    	   CWESafeFile cweSafeFile = new CWESafeFile(eodConnFile);
    	   if(cweSafeFile.exists()){
    		   inputStream = new FileInputStream(cweSafeFile);
    		   reader = new BufferedReader(new InputStreamReader(inputStream));
    		   // Only the first line starting with "PROFILE=" is used, and the value is whatever
    		   // follows its first ';'. For example, "PROFILE=x;MyCfg " yields "MyCfg". With no
    		   // ';', indexOf returns -1 and the whole line is kept. If no line matches, the loop
    		   // ends with lineStr null and the method returns null.
    		   while ((lineStr = SafeCodeHelper.safeReadLine(reader)) != null) {
    			   if (!lineStr.startsWith("PROFILE=")) {
    				   continue;
    			   } else {
    				   lineStr = lineStr.substring(lineStr.indexOf(";") + 1);
    				   break;
    			   }
    		   }
    	   }else{
    		   // A missing console file is not treated as an error; the method returns null
    		   // without logging.
    		   return null;
    	   }
       } catch (Exception ex) {
           logger.error("Failed to get the file of " + eodConnFile + ". Return " + ex.getMessage());
           return null;
       } finally {
    	   try {
    		   if(reader != null){
    			   reader.close(); 
    		   }
    		   if(inputStream != null){
    			   inputStream.close();
    		   }
    	   } catch (IOException e) {
           		logger.error(e);
           }
       }
       return lineStr != null ? lineStr.trim() : null;
   } 
   
   /**
    * Get the Eod XWin job status from shell
    *
    * @param host host execute Xconfig.
    * @param basicPath basic path.
    * @param userName FileS user name.
    * @param cfgName Eod Xconfig name.
    * @param appType XWin application execute mode.
    * @return The Eod XWin job status.
    */
   public static String getEodJobSessionStatus(String host, String basicPath, String userName, String cfgName, String appType) {
	   
	   // The mode1 script and a default status of "R" apply to every appType except "EXCEED_E",
	   // which uses the mode2 script and a default of "N".
	   String scriptFile = "$GUI_CONFDIR/application/exceed/mode1/SESSION_STATUS_JOB_EXCEED.cmd";
	   String eodSessionSatus = "R";
	   
	   if ("EXCEED_E".equals(appType)) {
		   scriptFile = "$GUI_CONFDIR/application/exceed/mode2/SESSION_STATUS_JOB_EXCEED_E.cmd";
		   eodSessionSatus = "N";
	   }
       try {
    	   Map<String, String> varMap = ActionHelper.prepareEnvMap();
    	   // The arguments reach the script only as environment variables. userName is passed both
    	   // as EXECUTIONUSER and as USER_NAME, and is also the user executeBatch runs as.
    	   varMap.put("EXECUTIONUSER", userName);
    	   varMap.put("CFG_NAME", cfgName);
    	   varMap.put("OUTPUT_FILE_LOCATION", basicPath);
    	   varMap.put("EXECUTE_HOST", host);
    	   varMap.put("USER_NAME", userName);
    	   String[] envp = ShellHelper.mapToEnvParams(varMap);
    	   ShellHelper helper = new ShellHelper();
    	   int exitValue = helper.executeBatch(scriptFile, envp, null, userName, ShellHelper.DEFAULT_TIMEOUT);
    	   if (exitValue == 0) {
    		   // "S" is checked before "R" and both are searched anywhere in stdout, so output
    		   // "SR" yields "S". A nonzero exit, or output with neither letter, keeps the
    		   // default.
    		   if (helper.getStdout().indexOf("S") >= 0) {
    			   eodSessionSatus = "S";
    		   } else if (helper.getStdout().indexOf("R") >= 0) {
    			   eodSessionSatus = "R";
    		   }
    	   } 
       } catch (VariableSubstitutionException ex) {
           logger.error("Failed to get the system environments. Return " + ex.getMessage());
       } catch (IOException ex) {
           logger.error("Failed to get the file of " + scriptFile + ". Return " + ex.getMessage());
       }
       return eodSessionSatus;
   }
   
   /**
    * Get the Eod Encrypted password.
    *
    * @param password EOD password.
    * @return The Eod Encrypted password.
    */
   public static String getEodUserEncryptPassword(String userName, String password) {
	   String encryptPassword = "";
	   String encryptAppPath = GuiHelper.getInstance().getGuiConfDir() + "/application/exceed/bin/pwdencode";
	   // The command array runs without a shell, so the password is passed as a single argument
	   // without quoting.
	   String[] cmdArray = {encryptAppPath, "-m", "0", password};
	   try {
		   ShellHelper helper = new ShellHelper();
		   int retValue = helper.execute(cmdArray, null, ShellHelper.DEFAULT_TIMEOUT);
		   if (retValue == 0) {
			   String ePsw = helper.getStdout();
			   if (ePsw.length()>0) {
				   // Drops the final character of stdout, such as a trailing newline, so "abc\n"
				   // becomes "abc".
				   encryptPassword = ePsw.substring(0, ePsw.length() - 1);
			   } else {
			       encryptPassword = ePsw;
			   }
		   }
	   } catch (IOException ex) {
		   // Only the first two array elements are logged, so the password argument is left out of
		   // the message.
		   logger.error("Failed to execute the command: " + cmdArray[0] + " " + cmdArray[1] + ".\n Return " + ex.getMessage());
	   }
	   return encryptPassword;
   }
   
}
