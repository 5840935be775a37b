package com.platform.gui.pac.pacwebservice.data;

import com.platform.gui.pac.util.shell.ShellHelper;

import java.util.List;

public interface IDataOperation {
	/*
	 * Get all items from input path
	 */
	public List<FileItem> fileListItems(String userName, String filePath, String hostName, boolean folder) throws Exception ;
	
	/*
	 * Get all items from input path recursively
	 */
	public List<FileItem> fileListItemsRecursive(String userName, String filePath, String hostName, boolean folder) throws Exception;
	
	/*
	 * View a file with full contents
	 */
	public ShellHelper viewFile(String userName, String filePath, String hostName);

	/*
	 * Tail a file with input parameters
	 */
	public ShellHelper tailFile(String userName, String filePath,int startLines,int viewLines, String hostName);
	
	/*
	 * Create new folder
	 */
	public String newFolder(String userName, String newDirPath, String hostName);
	
	/*
	 * Create new folder
	 */
	public String newMultiFolder(String userName, String newDirPath, String hostName);
	
	/*
	 * Delete files/folders
	 */
	public String deleteFile(String userName, String directories, String files, String hostName);
	
	/*
	 * Rename files/folders
	 */
	public String renameFile(String userName, String oldFilePath, String newFilePath, String hostName);
	
	/*
	 * Move files/folders
	 */
	public String moveTo(String userName, String selectedFiles, String destPath, String hostName);
	
	/*
	 * Copy to files/folders
	 */
	public String copyTo(String userName, String selectedFiles, String destPath, String hostName);
	
	/*
	 * Copy from files/folders
	 */
	public String copyFrom(String userName, String selectedFiles, String destPath, String hostName);
	
	/*
	 * Compress files/folders
	 */
	public String compress(String userName, String compressType, String archiveName, String selectedFiles, String dataPath, String hostName);
	
	/*
	 * Uncompress files/folders
	 */
	public String uncompress(String userName, String commands, String hostName);
	
	public void showHiddenFile(boolean flag);
	
	/*
	 * Get the file content type (Binary or Text or unknown)
	 */
	public String getFileContentType(String userName, String filePath, String hostName);
}
