/*
 * Windows counterpart of the same file operations, building cmd commands (dir, type, md, rd, del,
 * ren) and running them as the given user through AppHelper's Windows helpers or ShellHelper. Each
 * path first has every forward slash replaced and is then wrapped by quotePath. Listing returns
 * AppHelper.getWinFileDataList's parsed items, and viewing returns the ShellHelper that ran type.
 * newMultiFolder reuses newFolder, and deleteFile can run two commands and merge their messages.
 */
package com.platform.gui.pac.webservice.impl.data.impl;

import com.platform.gui.pac.pacwebservice.data.FileItem;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.webservice.impl.data.IDataOperation;

import java.util.List;

import org.apache.log4j.Logger;

public class WinDataOperationImpl implements IDataOperation {
	static Logger logger = Logger.getLogger(WinDataOperationImpl.class);
	
	/**
	 * Wraps the value in double quotes after deleting every double quote inside it, so a"b becomes
	 * "ab". A null value throws NullPointerException.
	 */
	private static String quotePath(String value) {
	    return "\"" + value.replace("\"", "") + "\"";
	}
	 @Override 
	    public List<FileItem> fileListItems(String userName, String filePath, String hostName, boolean folder) throws Exception {
	        // The literal is four backslashes, which the replacement syntax reads as two, so each
	        // / becomes a doubled separator; C:/data/x becomes C:\\data\\x.
	        filePath = filePath.replaceAll("/", "\\\\\\\\");
	        // /Q adds the owner, /N uses the long-name layout, /O sorts the entries and /-C drops
	        // thousands separators from sizes.
	        String command = " dir /Q/N/O/-C " + quotePath(filePath);
	        if(logger.isDebugEnabled()) {
	            logger.debug("Execute the command: ["+command+"]. with user: " + userName + ", hostName="+hostName);
	        }
	        return AppHelper.getWinFileDataList(userName, command, hostName);
	    }
	 
	 @Override
	    public ShellHelper viewFile(String userName, String filePath, String hostName) {
		 filePath = filePath.replaceAll("/", "\\\\\\\\");
	        String command = "type " + quotePath(filePath);
	        ShellHelper shellHelper = new ShellHelper();
	        if(logger.isDebugEnabled()) {
	            logger.debug("Web service invokes to execute type command: [" + command + "]. with user: " + userName  + ", hostName=" + hostName);
	        }
	        // The ShellHelper is returned after type has run, so the caller reads the output from
	        // it.
	        shellHelper.executeRemoteLSFCommandAsUser(command, userName, hostName);
	        return shellHelper;
	    }
	 
	 @Override
	    public String newFolder(String userName, String newDirPath, String hostName){
		 newDirPath = newDirPath.replaceAll("/", "\\\\\\\\");
	        String command = "md " + quotePath(newDirPath);
	        if(logger.isDebugEnabled()) {
	            logger.debug("Web service invokes to execute md command: " + command + "with user: " + userName + ", hostName=" + hostName);
	        }
	        return AppHelper.executeWinCommand(command, userName, hostName);
	    }
	 
	 @Override
     public String newMultiFolder(String userName, String  newDirPath, String hostName)
     {     
       // Delegates, so single and multi-level creation send the same md command.
       return newFolder(userName,newDirPath,hostName);
     }
	 
	 @Override
	    public String deleteFile(String userName, String directories, String files, String hostName) {
	        StringBuffer sb = new StringBuffer();
	        // Directories and files need different commands: all directories go in one rd /s/q
	        // (remove tree, no prompt) and all files in one del /q/f (quiet, force read-only). For
	        // directories "C:/a" and files "C:/b.txt", the first command is rd /s/q "C:\\a" and
	        // the second is del /q/f "C:\\b.txt".
	        String command = "rd /s/q ";
	        String[] path = null;
	        String returnMsg = null;
	        if (directories != null && directories.length() > 0) {
	            path = directories.split(",");
	            for(String s : path){
	                s = s.replaceAll("/", "\\\\\\\\");
	                sb.append(quotePath(s)).append(" "); 
	            }
	            command = command + sb.toString();
	            returnMsg = AppHelper.executeWinCommand(command, userName, hostName);
	        }
	        if(logger.isDebugEnabled()) {
	            logger.debug("Web service invokes to execute rd  command: [ " + command + "]. with user: " + userName + ", hostName="+hostName);
	        }
	        if(files != null && files.length() > 0){
	            command = "del /q/f ";
	            sb = new StringBuffer();
	            String[] fileArray = files.split(",");
	            for(String s : fileArray){
	                s = s.replaceAll("/", "\\\\\\\\");
	                sb.append(quotePath(s)).append(" ");
	            }
	            command = command + sb.toString();
	            String output = AppHelper.executeWinCommand(command, userName, hostName);
	            // When both commands return text, the two are joined with ". ", otherwise
	            // whichever is non-null is kept. When neither list is given, the method returns
	            // null without running anything.
	            if(returnMsg != null && output != null){
	                returnMsg = returnMsg + ". " + output;
	            } else if (output != null){
	                returnMsg = output;
	            }
	        }
	        if(logger.isDebugEnabled()) {
	            logger.debug("Web service invokes to execute del command: [ "+command+"]. with user: " + userName + ", hostName="+hostName);
	        }
	        return returnMsg;
	    }

	    @Override
	    public String renameFile(String userName, String oldFilePath, String newFilePath, String hostName) {
	    	newFilePath = newFilePath.replaceAll("/", "\\\\\\\\");
	    	oldFilePath = oldFilePath.replaceAll("/", "\\\\\\\\");
	    	// ren takes only a new name, not a path, so the text after the last backslash is used;
	    	// C:/d/new.txt becomes new.txt, and the file stays in its directory.
	    	String newFilename = newFilePath.substring((newFilePath.lastIndexOf("\\")+1));
	        String command = "ren " + quotePath(oldFilePath) + " " + quotePath(newFilename);
	        if (logger.isDebugEnabled()) {
	            logger.debug("Web service invokes to execute rename command: [" + command + "]. with user: " + userName + ", hostName=" + hostName);
	        }
	        return AppHelper.executeWinCommand(command, userName, hostName);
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
	       
	    }

	@Override
	public List<FileItem> searchJobDataFile(String key, String user, String host, String path) {
		return null;
	}
}
