/*
 * Contract for the file browsing service: listing hosts, loading directory and favorite trees as
 * TreeNode lists, searching, managing favorites and handling chunked uploads. Each upload chunk is
 * passed with its index and a uuid, later merged by fileUploadMerge given the chunk count, and
 * cleaned up with fileUploadClean. VNCCustomAction calls getJobRepository with the principal's
 * name to find a user's job directory.
 */
package com.platform.gui.pac.dataexplore.filebrowsing.service;

import com.platform.gui.pac.application.model.TreeNode;

import java.io.File;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public interface IFileBrowsingService {

	Set<String> getHosts();

	List<TreeNode> loadDirectoryContents(String path);

	List<TreeNode> loadDirectoryContents(String... paths) throws Exception;

	List<TreeNode> loadHostTreeNodes(String host) throws Exception;

	List<TreeNode> loadFavoriteTreeNodes(String userName) throws Exception;

	TreeNode loadDirectoryInfo(String... paths) throws Exception;

	String getJobRepository(String userName) throws Exception;

	Properties addFavorite(String host, String path, boolean isDir) throws Exception;

	Properties removeFavorite(String host, String path, boolean isDir) throws Exception;

	List<TreeNode> search(String... args) throws Exception;

	void deleteTempFiles(int pkId, File tmpFileBeforeMergeDir, String userName);

	String filesUpload(int chunk, File chunkFile, String uuid, String userName, String fileName, String f) throws Exception;

	String html5FileUpload(int chunk, File chunkFile, String uuid, String uploadId, String fileName, String path) throws Exception;

	String fileUploadMerge(int chunks, String host, String userName, String path, String fileName, String uuid) throws Exception;

	String fileUploadClean(String host, String userName, String f);
}
