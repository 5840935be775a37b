/*
 * Builds Windows cmd commands (dir, type, md, rd, del, ren) to list, view, create, delete and
 * rename files, and runs them on a given host as a given user through AppHelper or ShellHelper.
 * Each path first goes through checkPath, which rejects double quotes. Forward slashes are then
 * turned into doubled backslashes, and the path is wrapped in quotes in the command. Listings are
 * parsed into FileItem lists by AppHelper.getWinFileDataList, and changes return the text from
 * AppHelper.executeWinCommand. The only state is the static logger, so calls may come in any
 * order.
 */
package com.platform.gui.pac.pacwebservice.data.impl;

import com.platform.gui.pac.pacwebservice.data.FileItem;
import com.platform.gui.pac.pacwebservice.data.IDataOperation;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.shell.ShellHelper;

import java.util.List;

import org.apache.log4j.Logger;

public class WinDataOperationImpl implements IDataOperation {

	static Logger logger = Logger.getLogger(WinDataOperationImpl.class); 
	
	@Override
	public List<FileItem> fileListItems(String userName, String filePath, String hostName, boolean folder) throws Exception {
		//Windows command need two '\\'.
		filePath = checkPath(filePath).replaceAll("/", "\\\\\\\\");
		
		// /O sorts the listing, and /-C drops thousand separators from sizes so the parser sees
		// plain numbers.
		String command = " dir /Q/N/O/-C " + "\"" + filePath + "\"" ;
		if (logger.isDebugEnabled()) {
			logger.debug("Execute the command: [" + command + "]. with user: " + userName + ", hostName=" + hostName);
		}
		
		List<FileItem> fileDataList = AppHelper.getWinFileDataList(userName, command, hostName);
		
		return fileDataList;
	}
	
	@Override
	public List<FileItem> fileListItemsRecursive(String userName, String filePath, String hostName, boolean folder)
			throws Exception {
		//Windows command need two '\\'.
		filePath = checkPath(filePath).replaceAll("/", "\\\\\\\\");
		
		// Same as the flat listing except for /S, which makes dir descend into every subdirectory.
		String command = " dir /Q/N/O/S/-C " + "\"" + filePath + "\"" ;
		if (logger.isDebugEnabled()) {
			logger.debug("Execute the command: [" + command + "]. with user: " + userName + ", hostName=" + hostName);
		}
		
		List<FileItem> fileDataList = AppHelper.getWinFileDataList(userName, command, hostName);
		
		return fileDataList;
	}
	
	@Override
	public ShellHelper viewFile(String userName, String filePath, String hostName) {
		filePath = checkPath(filePath).replaceAll("/", "\\\\\\\\");
		
		String command = "type " + "\"" + filePath + "\"";
		ShellHelper shellHelper = new ShellHelper();
		if (logger.isDebugEnabled()) {
			logger.debug("Web service invokes to execute type command: [" + command + "]. with user: " + userName + ", hostName=" + hostName);
		}
		// The helper that ran the command is returned to the caller, which reads the file text
		// from it.
		shellHelper.executeRemoteLSFCommandAsUser(command, userName, hostName);
		
		return shellHelper;
	}
	
	@Override
	public String newFolder(String userName, String newDirPath, String hostName) {
		//Windows command need two '\\'.
		newDirPath = checkPath(newDirPath).replaceAll("/", "\\\\\\\\");
		
		String command = "md " + "\"" + newDirPath + "\"" ;
		if (logger.isDebugEnabled()) {
			logger.debug("Web service invokes to execute md command: " + command + "with user: " + userName + ", hostName=" + hostName);
		}
		return AppHelper.executeWinCommand(command, userName, hostName);
	}
	
	/**
	 * Every path is placed between double quotes in a command, so a quote inside the path would
	 * end the argument early; rejecting it keeps each path a single argument. A null path throws
	 * NullPointerException here.
	 */
	private static String checkPath(String path) {
		if (path.indexOf('"') >= 0) {
			throw new IllegalArgumentException("Invalid character in path: " + path);
		}
		return path;
	}
	
	@Override
	public String newMultiFolder(String userName, String newDirPath, String hostName) {
		// Uses the same md command as newFolder.
		return this.newFolder(userName, newDirPath, hostName);
	}
	
	@Override
	public String deleteFile(String userName, String directories, String files, String hostName) {
		StringBuffer sb = new StringBuffer();
		String command = "rd /s/q ";
		String returnMsg = null;
		
		if(directories != null && directories.length() > 0) {
			// Both arguments are comma-separated path lists, e.g. "C:/a,C:/b" gives rd /s/q
			// "C:\\a" "C:\\b" with a trailing space.
			String[] path = directories.split(",");
			for (String s : path) {
				//Windows command need two '\\'.
				s = checkPath(s).replaceAll("/", "\\\\\\\\");
				sb.append("\"").append(s).append("\" ");
			}
			command = command + sb.toString();
			// rd /s/q removes each directory tree without prompting, and its output starts the
			// returned message.
			returnMsg = AppHelper.executeWinCommand(command, userName, hostName);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Web service invokes to execute rd  command: [ " + command + "]. with user: " + userName + ", hostName=" + hostName);
		}
		if(files != null && files.length() > 0) {
			command = "del /q/f ";
			// the del command must not include the directories handled above
			sb.setLength(0);
			String[] fileArray = files.split(",");
			for (String s : fileArray) {
				//Windows command need two '\\'.
				s = checkPath(s).replaceAll("/", "\\\\\\\\");
				sb.append("\"").append(s).append("\" ");
			}
			command = command + sb.toString();
			String output = AppHelper.executeWinCommand(command, userName, hostName);
			// When both commands ran, their outputs are joined with ". ". If neither list was
			// given, the method returns null.
			if (returnMsg != null && output != null) {
				returnMsg = returnMsg + ". " + output;
			} else if (output != null) {
				returnMsg = output;
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Web service invokes to execute del command: [ " + command + "]. with user: " + userName + ", hostName=" + hostName);
		}
		
		return returnMsg;
	}

	@Override
	public String renameFile(String userName, String oldFilePath, String newFilePath, String hostName) {
		//Windows command need two '\\'.
		newFilePath = checkPath(newFilePath).replaceAll("/", "\\\\\\\\");
		oldFilePath = checkPath(oldFilePath).replaceAll("/", "\\\\\\\\");
		
		// ren accepts only a bare new name, so the text after the last backslash is taken:
		// "C:/d/new.txt" becomes "C:\\d\\new.txt", giving "new.txt". With no backslash,
		// lastIndexOf returns -1, and the whole string is used.
		String newFilename = newFilePath.substring(newFilePath.lastIndexOf("\\") + 1);
		String command = "ren " + "\"" + oldFilePath + "\" \"" + newFilename + "\"";
		if (logger.isDebugEnabled()) {
			logger.debug("Web service invokes to execute rename command: [" + command + "]. with user: " + userName + ", hostName=" + hostName);
		}
		
		return AppHelper.executeWinCommand(command, userName, hostName);
	}

	@Override
	public String moveTo(String userName, String selectedFiles, String destPath, String hostName) {
		return null;
	}

	@Override
	public String copyTo(String userName, String selectedFiles, String destPath, String hostName) {
		return null;
	}

	@Override
	public String copyFrom(String userName, String selectedFiles, String destPath, String hostName) {
		return null;
	}

	@Override
	public String compress(String userName, String compressType, String archiveName, String selectedFiles, String dataPath,
			String hostName) {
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
	public ShellHelper tailFile(String userName, String filePath, int startLines, int viewLines, String hostName) {
		return null;
	}
	
	@Override
	public String getFileContentType(String userName, String filePath, String hostName) {
		return null;
	}

}
