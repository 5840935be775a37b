/*
 * Builds Unix shell commands that browse and manage files on a given host and runs them as the
 * given user. Listing and search pass the command, user, host and path to
 * AppHelper.getFileDataList and return its parsed FileItem list. The mkdir, rm and mv methods
 * return the string result of AppHelper.executeCommand, and viewFile returns the ShellHelper that
 * ran cat. Every path or pattern passes through shellQuote before it is joined into a command. The
 * showHiddenFile flag stays on the instance between calls and affects only the non-folder listing.
 */
package com.platform.gui.pac.webservice.impl.data.impl;

import com.platform.gui.pac.pacwebservice.data.FileItem;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.webservice.impl.data.IDataOperation;

import java.util.List;

import org.apache.log4j.Logger;

public class LinuxDataOperationImpl implements IDataOperation {
	 static Logger logger = Logger.getLogger(LinuxDataOperationImpl.class);
	 /**
	  * Set by showHiddenFile(boolean) and false until then; when true, a directory listing adds -a
	  * so dot-files appear.
	  */
	 private boolean showHiddenFile;
	 
	 /**
	  * Wraps the value in single quotes so the shell takes it as one literal word, and turns each
	  * inner single quote into '\'' (close, escaped quote, reopen); for example it's becomes
	  * 'it'\''s'. A null value throws NullPointerException.
	  */
	 private static String shellQuote(String value) {
	     return "'" + value.replace("'", "'\\''") + "'";
	 }
	 
	 @Override
	    public List<FileItem> fileListItems(String userName, String filePath,String hostName,boolean folder)
	            throws Exception {
	        String command = null;
	        // With -d, ls describes the path itself rather than its contents. -n gives numeric
	        // ids, -Q double-quotes names and full-iso fixes the time format in every branch.
	        if (folder) {
	            command = " ls -ldnQ --time-style=full-iso " + shellQuote(filePath) ;
	        } else {
	        	if (showHiddenFile) {
					 command = " ls -alnQ --time-style=full-iso " + shellQuote(filePath) ;
				 } else {
					 command = " ls -lnQ --time-style=full-iso " + shellQuote(filePath) ;
				 }	           
	        }
	        if(logger.isDebugEnabled()) {
	            logger.debug("Execute the command: ["+command+"]. with user: " + userName + ", hostName="+hostName);
	        }
	        // The search method builds the same four-element layout but passes true as the first
	        // argument instead of false.
	        String[] params = {command, userName, hostName, filePath};
	        return AppHelper.getFileDataList(false, params);
	    }

	    @Override
	    public ShellHelper viewFile(String userName, String filePath,
	            String hostName) {
	        // The ShellHelper is returned after the command has run, so the caller reads cat's
	        // result from it.
	        String command = "cat " + shellQuote(filePath);
	        ShellHelper shellHelper = new ShellHelper();
	        if(logger.isDebugEnabled()) {
	            logger.debug("Web service invokes to execute cat command: ["+command+"]. with user: " + userName + ", hostName="+hostName);
	        }
	        shellHelper.executeRemoteLSFCommandAsUser(command, userName, hostName);
	        return shellHelper;
	    }
	    
	    @Override
	     public String newFolder(String userName, String  newDirPath, String hostName){     
	         String command = "mkdir " + shellQuote(newDirPath);
	         if(logger.isDebugEnabled()) {
	             logger.debug("Web service invokes to execute mkdir command: ["+command+"]. with user: " + userName + ", hostName="+hostName);
	         }
	         return AppHelper.executeCommand(command, userName, hostName);
	     }
	    
	    @Override
     public String newMultiFolder(String userName, String  newDirPath, String hostName){     
      // -p also creates missing parent directories and does not fail when the directory already
      // exists.
      String command = "mkdir -p " + shellQuote(newDirPath);
      if(logger.isDebugEnabled()) {
         logger.debug("Web service invokes to execute mkdir command: ["+command+"]. with user: " + userName + ", hostName="+hostName);
      }
      return AppHelper.executeCommand(command, userName, hostName);
    }

	    @Override
	    public String deleteFile(String userName, String directories,
	            String files, String hostName) {  
	    	// Both lists are comma-separated and go into a single rm -rf, each name quoted on its
	    	// own. Directories "a,b" with files "c" give rm -rf 'a' 'b' 'c'. A name containing a
	    	// comma cannot be passed, and when both lists are null or empty the command has no
	    	// operands.
	    	StringBuffer sb = new StringBuffer();
	        if(directories != null && directories.length() > 0){
	            String[] path = directories.split(",");
	            for(String s : path){
	                sb.append(shellQuote(s)).append(" ");
	            }
	        }
	        if(files != null && files.length() > 0){
	            String[] fileArray = files.split(",");
	            for(String s : fileArray){
	                sb.append(shellQuote(s)).append(" ");
	            }
	        }
	        String command = "rm -rf ";
	        command = command +sb.toString();	        
	        if(logger.isDebugEnabled()) {
	            logger.debug("Web service invokes to execute 'rm -rf' command: [ " + command + "]. with user: " + userName + ", hostName="+hostName);
	        }
	        return AppHelper.executeCommand(command, userName, hostName);
	    }

	    @Override
	    public String renameFile(String userName, String oldFilePath,
	            String newFilePath, String hostName) {
	        // Both arguments are full paths, so the same mv call can rename in place or move to
	        // another directory.
	        String command = "mv " + shellQuote(oldFilePath) + " " + shellQuote(newFilePath);
	        if(logger.isDebugEnabled()) {
	            logger.debug("Web service invokes to execute cat command: ["+command+"]. with user: " + userName + ", hostName="+hostName);
	        }
	        return AppHelper.executeCommand(command, userName, hostName);
	    }

	    @Override
	    public String moveTo(String userName, String selectedFiles,
	            String destPath, String hostName) {
	        return null;
	    }

	    @Override
	    public String copyTo(String userName, String selectedFiles,
	            String destPath, String hostName) {
	        return null;
	    }

	    @Override
	    public String copyFrom(String userName, String selectedFiles,
	            String destPath, String hostName) {
	        return null;
	    }
	    
	    @Override
	    public String compress(String userName, String compressType, String archiveName,
	            String selectedFiles, String dataPath, String hostName) {
	        return null;
	    }

	    @Override
	    public String uncompress(String userName, String commands, String hostName) {
	        return null;
	    }
	    
	    @Override
	    public void showHiddenFile(boolean flag) {
	        this.showHiddenFile = flag;
	    }

	    @Override
	    public List<FileItem> searchJobDataFile(String key, String user,String host,String path) {
	        
	        // Matches names that contain key anywhere, with key quoted inside the pattern. For
	        // each match, -printf prints mode, link count, owner, group, size, date, time, zone
	        // and the quoted path relative to the search root. Errors go to stdout through 2>&1,
	        // and grep then drops the "Permission denied" lines.
	        String command = " find " + shellQuote(path) + " -name " + shellQuote("*" + key + "*") + " -printf \"%M %n %u %g %s %TY-%Tm-%Td %TT %Tz \\\"%P\\\" \\n\" 2>&1 | grep -v \"Permission denied\" ";
	        String[] params = {command, user, host, path};
	        List<FileItem> fileDataList = null;
	        // Any failure during parsing is printed, and the method then returns null rather than
	        // an empty list.
	        try {
	            fileDataList = AppHelper.getFileDataList(true, params);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	   
	        return fileDataList;
	    }
}
