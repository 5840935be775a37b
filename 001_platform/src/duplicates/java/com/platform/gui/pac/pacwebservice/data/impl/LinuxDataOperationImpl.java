/*
 * Runs file-browser operations on a Linux host by building shell commands and passing them to
 * AppHelper or ShellHelper, which run them as the given user on the named host. Each path goes
 * through shellQuote before it is joined into a command, so spaces and quotes in names reach the
 * shell as literal text. Both listing methods read the showHiddenFile field, which only
 * showHiddenFile(boolean) changes, so that setter must be called on the same instance before
 * listing if hidden entries are wanted. Commands that change files return the string from
 * AppHelper.executeCommand, while viewing, tailing and type detection work through a ShellHelper
 * and its output.
 */
package com.platform.gui.pac.pacwebservice.data.impl;

import com.platform.gui.pac.pacwebservice.data.FileItem;
import com.platform.gui.pac.pacwebservice.data.IDataOperation;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.shell.ShellHelper;

import java.util.List;

import org.apache.log4j.Logger;

public class LinuxDataOperationImpl implements IDataOperation {

	static Logger logger = Logger.getLogger(LinuxDataOperationImpl.class); 
	
	private boolean showHiddenFile;
	
	@Override
	public List<FileItem> fileListItems(String userName, String filePath, String hostName, boolean folder) throws Exception {
		// The folder flag takes priority over showHiddenFile, and -d lists the path itself rather
		// than its contents. -n gives numeric user and group ids, -Q wraps names in double quotes
		// and full-iso prints complete timestamps. AppHelper.getFileDataList runs the command and
		// builds the items from its output.
		String command = null;
		
		if (folder) {
			command = " ls -ldnQ --time-style=full-iso " + shellQuote(filePath);
		} else if (showHiddenFile) {
			// -a adds dot files, including the . and .. entries.
			command = " ls -alnQ --time-style=full-iso " + shellQuote(filePath);
		} else {
			command = " ls -lnQ --time-style=full-iso " + shellQuote(filePath);
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("Execute the command: [" + command + "]. with user: " + userName + ", hostName=" + hostName);
		}
				
		List<FileItem> fileDataList = AppHelper.getFileDataList(userName, command, filePath, hostName);
		
		return fileDataList;
	}
	
	@Override
	public List<FileItem> fileListItemsRecursive(String userName, String filePath, String hostName, boolean folder)throws Exception {
		// Uses the same choice of flags as fileListItems with -R added, so ls descends into
		// subdirectories. When -d is also given, only the path itself is listed.
		String command = null;
		
		if (folder) {
			command = " ls -lRdnQ --time-style=full-iso " + shellQuote(filePath);
		} else if (showHiddenFile) {
			command = " ls -aRlnQ --time-style=full-iso " + shellQuote(filePath);
		} else {
			command = " ls -lnRQ --time-style=full-iso " + shellQuote(filePath);
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("Execute the command: [" + command + "]. with user: " + userName + ", hostName=" + hostName);
		}
				
		List<FileItem> fileDataList = AppHelper.getFileDataList(userName, command, filePath, hostName);

		return fileDataList;
	}

	@Override
	public ShellHelper viewFile(String userName, String filePath, String hostName) {
		// Returns the whole ShellHelper so the caller can read the file contents from its output
		// after the command has run.
		String command = "cat " + shellQuote(filePath);
		ShellHelper shellHelper = new ShellHelper();
		if (logger.isDebugEnabled()) {
			logger.debug("Web service invokes to execute cat command: [" + command + "]. with user: " + userName + ", hostName=" + hostName);
		}
		shellHelper.executeRemoteLSFCommandAsUser(command, userName, hostName);
		
		return shellHelper;
	}


	@Override
	public String newFolder(String userName, String newDirPath, String hostName) {
		// Plain mkdir fails when a parent directory is missing; newMultiFolder uses -p for that
		// case.
		String command = "mkdir " + shellQuote(newDirPath);
		if (logger.isDebugEnabled()) {
			logger.debug("Web service invokes to execute mkdir command: [" + command + "]. with user: " + userName + ", hostName=" + hostName);
		}
		return AppHelper.executeCommand(command, userName, hostName);
	}


	@Override
	public String deleteFile(String userName, String directories, String files, String hostName) {
		// Both arguments are comma-separated lists, and each piece is quoted separately before all
		// of them go to a single rm -rf. Example: directories a,b and files c give rm -rf 'a' 'b'
		// 'c'. A path that contains a comma is therefore split into two arguments.
		StringBuffer sb = new StringBuffer();
		String command = null;
		
		if(directories != null && directories.length() > 0) {
			String[] path = directories.split(",");
			for (String s : path) {
				sb.append(shellQuote(s)).append(" ");
			}
		}
		
		if(files != null && files.length() > 0) {
			String[] fileArray = files.split(",");
			for (String s : fileArray) {
				sb.append(shellQuote(s)).append(" ");
			}
		}

		command = "rm -rf ";
		command += sb.toString();	
		if (logger.isDebugEnabled()) {
			logger.debug("Web service invokes to execute 'rm -rf' command: [ " + command + "]. with user: " + userName + ", hostName=" + hostName);
		}
		return AppHelper.executeCommand(command, userName, hostName);
	}


	@Override
	public String renameFile(String userName, String oldFilePath, String newFilePath, String hostName) {
		// mv either renames in place or moves the file to another directory, depending on
		// newFilePath.
		String command = "mv " + shellQuote(oldFilePath) + " " + shellQuote(newFilePath);
		if (logger.isDebugEnabled()) {
			logger.debug("Web service invokes to execute cat command: [" + command + "]. with user: " + userName + ", hostName=" + hostName);
		}
		return AppHelper.executeCommand(command, userName, hostName);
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
	public String newMultiFolder(String userName, String newDirPath, String hostName) {
		// -p creates any missing parent directories and does not fail if the directory already
		// exists.
		String command = "mkdir -p " + shellQuote(newDirPath);
		if (logger.isDebugEnabled()) {
			logger.debug("Web service invokes to execute mkdir command: [" + command + "]. with user: " + userName + ", hostName=" + hostName);
		}
		return AppHelper.executeCommand(command, userName, hostName);
	}


	@Override
	public void showHiddenFile(boolean flag) {
		this.showHiddenFile = flag;
	}

	/*
	 * Wrap a value in single quotes for the shell, keeping embedded single quotes literal.
	 */
	private static String shellQuote(String value) {
		// Each embedded quote becomes close-quote, escaped quote, reopen-quote, so it's becomes
		// 'it'\''s'. A null value becomes the text null through String.valueOf.
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}


	@Override
	public ShellHelper tailFile(String userName, String filePath, int startIndex, int endIndex, String hostName) {
		String command = "awk 'NR>" + startIndex + " && NR<=" + endIndex + " { print }' " + shellQuote(filePath);
		ShellHelper shellHelper = new ShellHelper();
		if (logger.isDebugEnabled()) {
			logger.debug("Web service invokes to execute tail command: [" + command + "]. with user: " + userName + ", hostName=" + hostName);
		}
		shellHelper.executeRemoteLSFCommandAsUser(command, userName, hostName);
		
		return shellHelper;
	}


	@Override
	public String getFileContentType(String userName, String filePath, String hostName) {
		// file -bi prints just the MIME type and charset. Example: text/plain; charset=us-ascii
		// maps to text, and application/octet-stream; charset=binary maps to binary. The text/
		// prefix is checked first, and null or any other output gives unknown.
		String command = "file -bi " + shellQuote(filePath);
		ShellHelper shellHelper = new ShellHelper();
		if (logger.isDebugEnabled()) {
			logger.debug("Web service invokes to execute file command: [" + command + "]. with user: " + userName + ", hostName=" + hostName);
		}
		shellHelper.executeRemoteLSFCommandAsUser(command, userName, hostName);
		
		if (null != shellHelper.getStdout() && shellHelper.getStdout().startsWith("text/")) {
			return "text";
		} else if (null != shellHelper.getStdout() && shellHelper.getStdout().contains("charset=binary")) {
			return "binary";
		} else {
			return "unknown";
		}
	}
	
}
