package com.platform.gui.pac.webservice.impl.data;

import com.platform.gui.pac.pacwebservice.data.FileItem;
import com.platform.gui.pac.util.shell.ShellHelper;

import java.util.List;

public interface IDataOperation {
	/**
	 * list operation will list the directory(folder) contents
	 * @param sessionId
	 * @param user
	 * @param directory
	 * @param showFile
	 */
	public List<FileItem> fileListItems(String sessionId,String user,String directory,boolean showFile) throws Exception;
	
	public ShellHelper viewFile(String sessionId,String user,String filePath);
	
	/**
	 * new operation will create an folder with specific path
	 * @param sessionId
	 * @param user
	 * @param folderPath
	 */
	public String newFolder(String sessionId,String user,String folderPath);
	
	/**
	 * new multi operation will create multiple folders with specific paths
	 * @param sessionId
	 * @param user
	 * @param folderPath
	 */
	public String newMultiFolder(String sessionId,String user,String folderPath);
	
	/**
	 *remove operation will remove an file or folder with specific path
	 * @param sessionId
	 * @param user
	 * @param filePath
	 * @param fileList
	 */
	public String deleteFile(String sessionId, String user, String filePath, String fileList);
	
	/**
	 * Rename operation will rename an file/folder's name
	 * @param sessionId
	 * @param user
	 * @param filePath
	 * @param newName
	 */
	public String renameFile(String sessionId, String user, String filePath, String newName);
	
	/**
	 * move file or folder to a specific path
	 * @param sessionId
	 * @param user
	 * @param filepath
	 * @param new_filepath
	 */
	public String moveTo(String sessionId, String user, String filepath, String new_filepath);
	
	/**
	 * copy file or folder to a specific path
	 * @param sessionId
	 * @param user
	 * @param filepath
	 * @param new_filepath
	 */
	public String copyTo(String sessionId, String user, String filepath, String new_filepath);
	
	/**
	 * copy file or folder from a specific path
	 * @param sessionId
	 * @param user
	 * @param filepath
	 * @param new_filepath
	 */
	public String copyFrom(String sessionId, String user, String filepath, String new_filepath);

	
	/**
	 * compress files into an archive
	 * @param sessionId
	 * @param user
	 * @param path
	 * @param fileNames
	 * @param archiveName
	 * @param target
	 */
	public String compress(String sessionId, String user, String path, String fileNames, String archiveName,String target);
	
	/**
	 * uncompress an archive
	 * @param sessionId
	 * @param user
	 * @param archivePath
	 */
	public String uncompress(String sessionId, String user, String archivePath);
	
	/**
     * showHiddenFile
     * @param isShow
     */
	public void showHiddenFile(boolean isShow);

	public List<FileItem> searchJobDataFile(String key, String user, String host, String path);
}
