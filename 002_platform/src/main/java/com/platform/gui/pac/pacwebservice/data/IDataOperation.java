/*
 * Contract for a remote file browser. Each operation names the user it runs as and the host it
 * runs on. It either lists entries as FileItem objects, returns a ShellHelper holding a command's
 * output, or returns a String result. Overloads that take a RepositoryBean let the implementation
 * run the command under that repository's settings instead of the plain host path. showHiddenFile
 * is the only stateful call; in the shown implementation it changes how later listing calls
 * behave.
 */
package com.platform.gui.pac.pacwebservice.data;

import com.platform.gui.pac.job.model.RepositoryBean;
import com.platform.gui.pac.util.shell.ShellHelper;

import java.util.List;

public interface IDataOperation {
	/**
	 * In the shown implementation, parentDir true lists the entry for curPath itself instead of
	 * the entries inside it.
	 */
	public List<FileItem> fileListItems(String curUser, String curPath,String hostName, boolean parentDir) throws Exception;
	
	/**
	 * Produces the same FileItem form as the plain overload; the repository decides how the
	 * listing command is executed.
	 */
	public List<FileItem> fileListItems(String curUser, String curPath,String hostName, boolean parentDir, RepositoryBean repos) throws Exception;
	
	public List<FileItem> fileListItemsRecursive(String userName, String curPath,String hostName, boolean parentDir) throws Exception;
	
	public ShellHelper viewFile(String userName, String filePath, String hostName);
	
	public ShellHelper viewFile(String userName, String filePath, String hostName, RepositoryBean repos);
	
	/**
	 * The shown implementation returns the lines after line start, up to and including line end.
	 */
	public ShellHelper tailFile(String userName, String filePath, int start, int end, String hostName);
	
	// create a new folder
	public String newFolder(String userName, String newDirPath,String hostName);
	
	// create a new folder
	public String newFolder(String userName, String newDirPath, String hostName, RepositoryBean repos);
	
	/**
	 * Unlike newFolder, the shown implementation also creates any missing parent directories.
	 */
	public String newMultiFolder(String userName, String newDirPath,String hostName);
	
	// delete file
	public String deleteFile(String userName, String directories,String files,String hostName);
	
	// delete file
	public String deleteFile(String userName, String directories,String files,String hostName, RepositoryBean repos);
	
	// rename file
	public String renameFile(String userName, String oldFilePath,String newFilePath,String hostName);	
	
	/**
	 * Same rename as the overload above, with the repository handed on to the command execution.
	 */
	public String renameFile(String userName, String oldFilePath,String newFilePath,String hostName, RepositoryBean repos);
	
	// move file to given directory
	public String moveTo(String userName, String selectedFiles,String destPath,String hostName);
	
	// copy file to given directory
	public String copyTo(String userName, String selectedFiles, String destPath, String hostName);
	
	public String copyFrom(String userName, String selectedFiles, String destPath, String hostName);
		
	// compress files 
	public String compress(String userName, String compressType,String archiveName,String selectedFiles,String dataPath,String hostName);
	
	// uncompress files 
	public String uncompress(String userName, String commands,String hostName);
	
	// show hidden files or not
	public void showHiddenFile(boolean flag);
	
	// check whether the file is text, binary or unknown
	public String getFileContentType(String userName, String filePath, String hostName);
	
	
}
