/*
 * Runs Windows shell commands (dir, type, md, rd, del, ren) for a remote file browser, building
 * one command string per operation. Each method that takes a path first passes it through
 * checkPath, then rewrites forward slashes and wraps the path in double quotes. It then hands the
 * finished command to AppHelper or ShellHelper together with the user and host. Overloads that
 * take a RepositoryBean build the same command and pass the bean on, and viewFile can send the
 * command through the repository's wrapper script instead.
 */
package com.platform.gui.pac.pacwebservice.data.impl;

import com.platform.gui.pac.job.model.RepositoryBean;
import com.platform.gui.pac.pacwebservice.data.FileItem;
import com.platform.gui.pac.pacwebservice.data.IDataOperation;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.shell.ShellHelper;

import java.util.List;

import org.apache.log4j.Logger;

public class WinDataOperationImpl implements IDataOperation{
	
	/**
	 * The logger is shared by all instances. Commands are concatenated into log text only when
	 * debug is enabled.
	 */
	static Logger logger = Logger.getLogger(WinDataOperationImpl.class);

	@Override
	public List<FileItem> fileListItems(String userName, String filePath,
			String hostName, boolean loadDirectoryContainedFile) throws Exception {
		// Each forward slash becomes two backslash characters, because replaceAll reads the
		// four-backslash literal as two escaped backslashes. For example, "C:/jobs/out" becomes
		// C:\\jobs\\out. checkPath runs first so that no quote can end the quoted argument early.
		filePath = checkPath(filePath).replaceAll("/", "\\\\\\\\");
		// /Q adds the owner column, /O sorts the listing and /-C prints sizes without thousands
		// separators. getWinFileDataList receives this command and returns the FileItem list.
		String command = " dir /Q/N/O/-C \""+filePath+"\"";// list the files and directories
		if(logger.isDebugEnabled()){
			logger.debug("Execute the command: [" + command+ "]. with user: " + userName + ", hostName="+hostName);
		}
		return AppHelper.getWinFileDataList(userName, command, hostName);
	}
	
	@Override
	public List<FileItem> fileListItems(String userName, String filePath,
			String hostName, boolean loadDirectoryContainedFile,RepositoryBean repos) throws Exception {
		// This builds the same command as the overload above, and the repository bean is only
		// forwarded to AppHelper.
		filePath = checkPath(filePath).replaceAll("/", "\\\\\\\\");
		String command = " dir /Q/N/O/-C \""+filePath+"\"";// list the files and directories
		if(logger.isDebugEnabled()){
			logger.debug("Execute the command: [" + command+ "]. with user: " + userName + ", hostName="+hostName);
		}
		return AppHelper.getWinFileDataList(userName, command, hostName,repos);
	}

	@Override
	public List<FileItem> fileListItemsRecursive(String userName,
			String filePath, String hostName, boolean loadDirectoryContainedFile)
			throws Exception {
		filePath = checkPath(filePath).replaceAll("/", "\\\\\\\\");
		// /S includes subdirectories, so one command lists the whole tree under filePath.
		String command = " dir /Q/N/O/S/-C \""+filePath+"\"";// list the files and directories, including subdirectories
		if(logger.isDebugEnabled()){
			logger.debug("Execute the command: [" + command+ "]. with user: " + userName + ", hostName="+hostName);
		}
		return AppHelper.getWinFileDataList(userName, command, hostName);
	}

	@Override
	public void showHiddenFile(boolean isHidden) {

	}

	/**
	 * The ShellHelper itself is returned rather than text, so the caller reads the output of the
	 * type command from it.
	 */
	@Override
	public ShellHelper viewFile(String userName, String filePath, String hostName) {
		filePath = checkPath(filePath).replaceAll("/", "\\\\\\\\");
		String command = "type \"" + filePath + "\"";
		ShellHelper shellHelper = new ShellHelper();
		if(logger.isDebugEnabled()){
			logger.debug("Web service invokes to execute type command: [" + command+ "]. with user: " + userName +", hostName="+hostName);
		}
		shellHelper.executeRemoteLSFCommandAsUser(command, userName, hostName);
		return shellHelper;
	}
	
	@Override
	public ShellHelper viewFile(String userName, String filePath, String hostName,RepositoryBean repos) {
		filePath = checkPath(filePath).replaceAll("/", "\\\\\\\\");
		String command = "type \"" + filePath + "\"";
		ShellHelper shellHelper = new ShellHelper();
		if(logger.isDebugEnabled()){
			logger.debug("Web service invokes to execute type command: [" + command+ "]. with user: " + userName +", hostName="+hostName);
		}
		try{
			// A non-empty wrapper runs the command through that wrapper script. Its second
			// argument is the repository host, or localhost when the host is blank. Otherwise the
			// command runs remotely through LSF as userName.
			if(repos.getWrapper() != null && !"".equals(repos.getWrapper())){
				String[] args={command,repos.getHost()};
				if(repos.getHost() == null || "".equals(repos.getHost())){
					args[1] = "localhost";
				}
				shellHelper.executeShell(userName, repos.getWrapper(), args);
			}else{
				shellHelper.executeRemoteLSFCommandAsUser(command, userName, hostName);
			}
		}catch(Exception e){
			logger.error(e.getMessage());
		}
		
		return shellHelper ;
	}

	@Override
	public ShellHelper tailFile(String userName, String filePath,
			int startLines, int viewLines, String hostName) {
		return null;
	}

	@Override
	public String newFolder(String userName, String newDirPath, String hostName) {
		newDirPath = checkPath(newDirPath).replaceAll("/", "\\\\\\\\");
		String command = "md \"" + newDirPath + "\"";
		if(logger.isDebugEnabled()){
			logger.debug("Web service invokes to execute md command: " + command +"with user: " + userName+ ", hostName="+hostName);
		}
		return AppHelper.executeWinCommand(command, userName,hostName);
	}
	
	@Override
	public String newFolder(String userName, String newDirPath, String hostName,RepositoryBean repos) {
		newDirPath = checkPath(newDirPath).replaceAll("/", "\\\\\\\\");
		String command = "md \"" + newDirPath + "\"";
		if(logger.isDebugEnabled()){
			logger.debug("Web service invokes to execute md command: " + command +"with user: " + userName+ ", hostName="+hostName);
		}
		return AppHelper.executeWinCommand(command, userName,hostName,repos);
	}
	
	/**
	 * Every caller places the path between double quotes in a shell command, so a quote inside the
	 * path would split that argument; any path containing one is rejected. A null path throws
	 * NullPointerException from indexOf.
	 */
	private static String checkPath(String path) {
		if (path.indexOf('"') >= 0) {
			throw new IllegalArgumentException("Invalid character in path: " + path);
		}
		return path;
	}

	@Override
	public String newMultiFolder(String userName, String newDirPath,
			String hostName) {
		// md creates missing intermediate directories when cmd command extensions are on, so a
		// nested path goes through the single-folder method unchanged.
		return newFolder(userName,newDirPath,hostName);
	}

	@Override
	public String deleteFile(String userName, String directories, String files,
			String hostName) {
		// directories and files are comma-separated path lists. All directories go into one rd
		// /s/q call and all files into one del /q/f call, each path quoted and followed by a
		// space. For example, directories "C:/a,C:/b" gives rd /s/q "C:\\a" "C:\\b".
		StringBuffer sb = new StringBuffer();
		String command = "rd /s/q ";
		String returnMsg =null;
		// rd runs before the file list is checked, so a quote in files throws only after the
		// directories have already been removed.
		if(directories != null && directories.length() > 0){
			String[] path = directories.split(",");
			for(String s : path){
				s = checkPath(s).replaceAll("/", "\\\\\\\\");
				sb.append("\"" + s + "\" ");
			}
			command = command + sb.toString();
			returnMsg = AppHelper.executeWinCommand(command, userName,hostName);
		}
		if(logger.isDebugEnabled()){
			logger.debug("Web service invokes to execute rd  command: [ "+ command +"]. with user: " + userName +", hostName="+hostName);
		}
		
		if(files != null && files.length() > 0){
			command = "del /q/f ";
			// The buffer is reused, so it is emptied first; otherwise the directory paths would
			// also be passed to del.
			sb.setLength(0);
			String[] fileArray = files.split(",");
			for(String s : fileArray){
				s = checkPath(s).replaceAll("/", "\\\\\\\\");
				sb.append("\"" + s + "\" ");
			}
			command = command + sb.toString();
			String output = AppHelper.executeWinCommand(command, userName,hostName);
			// When both outputs exist they are joined with ". ". If only one is non-null, that one
			// is returned. The result is null when neither command ran or both returned null.
			if(returnMsg != null && output != null)
				returnMsg = returnMsg + ". " + output;
			else if(output != null)
				returnMsg = output;
		}
		if(logger.isDebugEnabled()){
			logger.debug("Web service invokes to execute del command: [ "+ command +"]. with user: " + userName+", hostName="+hostName);
		}
		return returnMsg;
	}
	
	@Override
	public String deleteFile(String userName, String directories, String files,
			String hostName, RepositoryBean repos) {
		// This follows the same flow as the four-argument deleteFile, with repos forwarded to each
		// executeWinCommand call.
		StringBuffer sb = new StringBuffer();
		String command = "rd /s/q ";
		String returnMsg =null;
		if(directories != null && directories.length() > 0){
			String[] path = directories.split(",");
			for(String s : path){
				s = checkPath(s).replaceAll("/", "\\\\\\\\");
				sb.append("\"" + s + "\" ");
			}
			command = command + sb.toString();
			returnMsg = AppHelper.executeWinCommand(command, userName,hostName,repos);
		}
		if(logger.isDebugEnabled()){
			logger.debug("Web service invokes to execute rd  command: [ "+ command +"]. with user: " + userName +", hostName="+hostName);
		}
		
		if(files != null && files.length() > 0){
			command = "del /q/f ";
			sb.setLength(0);
			String[] fileArray = files.split(",");
			for(String s : fileArray){
				s = checkPath(s).replaceAll("/", "\\\\\\\\");
				sb.append("\"" + s + "\" ");
			}
			command = command + sb.toString();
			String output = AppHelper.executeWinCommand(command, userName,hostName,repos);
			if(returnMsg != null && output != null)
				returnMsg = returnMsg + ". " + output;
			else if(output != null)
				returnMsg = output;
		}
		if(logger.isDebugEnabled()){
			logger.debug("Web service invokes to execute del command: [ "+ command +"]. with user: " + userName+", hostName="+hostName);
		}
		return returnMsg;
	}

	@Override
	public String renameFile(String userName, String oldFilePath,
			String newFilePath, String hostName) {
		newFilePath = checkPath(newFilePath).replaceAll("/", "\\\\\\\\");
		oldFilePath = checkPath(oldFilePath).replaceAll("/", "\\\\\\\\");
		// ren accepts only a bare new name, so the text after the last backslash of the converted
		// path is used. For example, "C:/d/new.txt" gives new.txt, and a path with no separator is
		// used whole. The file therefore stays in its original directory.
		String newFilename=newFilePath.substring(newFilePath.lastIndexOf("\\")+1);
		String command = "ren \"" + oldFilePath + "\" \"" +newFilename + "\"";
		if(logger.isDebugEnabled())
			logger.debug("Web service invokes to execute rename command: [" + command+ "]. with user: " + userName+", hostName="+hostName);
		return AppHelper.executeWinCommand(command, userName,hostName);
	}
	
	@Override
	public String renameFile(String userName, String oldFilePath,
			String newFilePath, String hostName, RepositoryBean repos) {
		newFilePath = checkPath(newFilePath).replaceAll("/", "\\\\\\\\");
		oldFilePath = checkPath(oldFilePath).replaceAll("/", "\\\\\\\\");
		String newFilename=newFilePath.substring(newFilePath.lastIndexOf("\\")+1);
		String command = "ren \"" + oldFilePath + "\" \"" +newFilename + "\"";
		if(logger.isDebugEnabled())
			logger.debug("Web service invokes to execute rename command: [" + command+ "]. with user: " + userName+", hostName="+hostName);
		return AppHelper.executeWinCommand(command, userName,hostName,repos);
	}

	@Override
	public String moveTo(String userName, String selectedFiles,
			String destPath, String hostName) {
		return null;
	}

	@Override
	public String copyTo(String userName, String selectedFiles, String destPath,String hostName) {
		return null;
	}

	@Override
	public String copyFrom(String userName, String selectedFiles,
			String destPath, String hostName) {
		return null;
	}

	@Override
	public String compress(String userName, String compressType,
			String archiveName, String selectedFiles, String dataPath, String hostName) {
		return null;
	}

	@Override
	public String uncompress(String userName, String commands, String hostName) {
		return null;
	}

	@Override
	public String getFileContentType(String userName, String filePath, String hostName) {
		return null;
	}

}
