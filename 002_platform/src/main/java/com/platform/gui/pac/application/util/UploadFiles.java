package com.platform.gui.pac.application.util;

import com.platform.gui.pac.job.model.RepositoryBean;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.workload.service.real.WorkloadVariableServiceImpl;

import java.io.File;
import java.util.List;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONObject;
import org.apache.log4j.Logger;

public class UploadFiles {

	private static Logger logger = Logger.getLogger(UploadFiles.class);

	public static String upLoad(List<File> uploads, List<String> fileNames, String dirName, String userName) {
		if (logger.isDebugEnabled()) {
			logger.debug("Upload files into the path: " + dirName + " by user: " + userName);
		}

		// add "/" first to avoid directory that name is duplicate with the file
		char c = dirName.charAt(dirName.length() - 1);
		if (c != '/') {
			dirName = dirName + "/";
		}

		ShellHelper shellHelper = null;
		for (int i = 0; i < uploads.size(); i++) {
			String filename = fileNames.get(i);
			if (logger.isDebugEnabled()) {
				logger.debug("Upload file " + filename + " into the path: " + dirName);
			}
			if (filename != null && !filename.equalsIgnoreCase("")) {

				// if the size of file is 0 KB
				if (createZeroKBFile(uploads.get(i), dirName, filename, userName)) {
					continue;
				}
				shellHelper = new ShellHelper();
				// need to add uploads path for others to read to avoid permission problem
				shellHelper.executeLSFCommandAsUser("chmod 666 " + uploads.get(i), "root");

				// single quotes inside the target path are escaped for the shell
				String cmd = "cp " + uploads.get(i) + " '" + (dirName + filename).replace("'", "'\\''") + "'";
				if (logger.isDebugEnabled()) {
					logger.debug("Upload file " + filename + " command: " + cmd);
				}
				int exitValue = shellHelper.executeLSFCommandAsUser(cmd, userName);

				if (exitValue != 0) {
					if (logger.isDebugEnabled()) {
						logger.debug("Upload file " + filename + " failed.");
					}
					return shellHelper.getStderr();
				}
			}
			uploads.get(i).delete();
		}
		return null;
	}

	// if the size of file is 0 KB
	private static boolean createZeroKBFile(File file, String dirName, String filename, String userName) {
		if (file.length() == 0) {
			ShellHelper shellHelper = new ShellHelper();
			int exitValue = shellHelper.executeLSFCommandAsUser("touch  '" + (dirName + filename).replace("'", "'\\''") + "'", userName);
			if (exitValue != 0) {
				if (logger.isDebugEnabled()) {
					logger.debug("Upload zero size file " + filename + " failed.");
				}
			}
			return true;
		} else {
			return false;
		}
	}

	public static String upLoad(List<File> uploads, List<String> fileNames, String dirName, String userName, String execHostName,
			boolean winPathFlag) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Upload files into the path: " + dirName + " by user: " + userName);
		}

		// add "/" or "\" first to avoid directory that name is duplicate with the file
		char c = dirName.charAt(dirName.length() - 1);
		if (winPathFlag && c != '\\') {
			dirName = dirName + "\\";
		} else if (!winPathFlag && c != '/') {
			dirName = dirName + "/";
		}

		ShellHelper shellHelper = null;
		for (int i = 0; i < uploads.size(); i++) {
			String filename = fileNames.get(i);
			if (logger.isDebugEnabled()) {
				logger.debug("Upload file " + filename + " into the path: " + dirName);
			}
			if (filename != null && !filename.equalsIgnoreCase("")) {

				// if the size of file is 0 KB
				if (createZeroKBFile(uploads.get(i), dirName, filename, userName)) {
					continue;
				}
				shellHelper = new ShellHelper();

				String actionCmd = null;
				String quotePath = "'" + (dirName + filename).replace("'", "'\\''") + "'";
				// For LSF
				if (execHostName != null && execHostName.contains("@")) {
					String[] tempHostName = execHostName.split("@");
					execHostName = tempHostName[0];
				}
				if (execHostName != null && !execHostName.equals("PAC Server")) {
					actionCmd = "lsrcp " + uploads.get(i) + " @" + execHostName + ":" + quotePath;
				} else {
					actionCmd = "cp " + uploads.get(i) + " " + quotePath;
				}

				if (logger.isDebugEnabled()) {
					logger.debug("Upload file " + filename + " command: " + actionCmd);
				}
				int exitValue = shellHelper.executeLSFCommandAsUser(actionCmd, userName);

				if (exitValue != 0) {
					if (logger.isDebugEnabled()) {
						logger.debug("Upload file " + filename + " failed.");
					}
					throw new Exception(shellHelper.getStderr());

				}
			}
			uploads.get(i).delete();
		}
		return null;
	}

	/**
	 * build repository JSOn array.
	 * 
	 * @param reposList
	 *            the list contains all the repository beans.
	 * @param userName
	 *            the user name.
	 */
	public static String buildReposListJson(List<RepositoryBean> reposList, String userName) {
		String userHome = "";
		if (userName != null) {
			userHome = WorkloadVariableServiceImpl.getInstance().getVarValue(userName, "HOME");
			if (logger.isDebugEnabled()) {
				logger.debug("User home path is " + userHome);
			}
		}

		JSONArray jsonArray = new JSONArray();

		try {
			JSONObject item = new JSONObject();
			item.put("type", "recent");
			item.put("path", userHome);
			item.put("selected", false);
			jsonArray.add(item);

			item = new JSONObject();
			item.put("type", "myHome");
			item.put("path", userHome);
			item.put("selected", false);
			jsonArray.add(item);

			for (RepositoryBean bean : reposList) {
				String path = bean.getPath();
				if (path.endsWith(File.separator)) {
					path = path.substring(0, path.lastIndexOf(File.separator));
				}

				item = new JSONObject();
				if ("jobDir".equalsIgnoreCase(bean.getType())) {
					item.put("type", "jobDir");
					item.put("path", path);
				} else {
					item.put("type", "shareDirs");
					item.put("path", path);
				}
				item.put("host", bean.getHost());
				item.put("name", bean.getName());
				item.put("selected", false);
				jsonArray.add(item);
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		return jsonArray.toString();
	}

	/**
	 * The repository JSON of the file selection for a ";" list of directories (multiPath), as
	 * buildReposListJson gives it for repository beans: the user's recent and home entries, then
	 * each directory as a shared directory. The action is the page asking for it.
	 */
	public static String setJSONStringForCombinedOption(String multiPath, String userName, Object action) {
		List<RepositoryBean> reposList = new java.util.ArrayList<RepositoryBean>();
		if (multiPath != null) {
			for (String path : multiPath.split(";")) {
				if (path.trim().isEmpty()) {
					continue;
				}
				RepositoryBean bean = new RepositoryBean();
				bean.setPath(path.trim());
				bean.setName(path.trim());
				reposList.add(bean);
			}
		}
		return buildReposListJson(reposList, userName);
	}
}
