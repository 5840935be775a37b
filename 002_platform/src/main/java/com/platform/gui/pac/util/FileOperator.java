/*
 * Creates folders, deletes files and lists folder contents inside a repository folder described by
 * a RepositoryBean, running shell commands as a given user. Every command goes through the same
 * dispatch: the bean's wrapper if one is set, a remote LSF command when the bean's host differs
 * from this machine's name and address, and otherwise a local batch run. A non-zero exit becomes
 * an Exception carrying stderr, or stdout when stderr is empty. Listings come from parsing ls -lQn
 * output into FileInfo objects, which the sort and filter methods then reorder or prune in place.
 */
package com.platform.gui.pac.util;

import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.pac.job.model.RepositoryBean;
import com.platform.gui.pac.util.shell.ShellHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class FileOperator {
	private static Logger logger = Logger.getLogger(FileOperator.class);
	private static String hostname = null;
	private static String hostip = null;
	static {
		try {
			InetAddress ina = InetAddress.getLocalHost();
			hostname = ina.getHostName();
			hostip = ina.getHostAddress();			
		} catch (Exception e) {
			logger.error(e);
			hostname = "";
			hostip = "";
		}
	}

	/**
	 * Wrap a path in single quotes so the shell takes it literally.
	 */
	private static String quotePath(String path) {
		return "'" + String.valueOf(path).replace("'", "'\\''") + "'";
	}

	/**
	 * Reject a name that would lead out of the repository folder.
	 */
	private static void checkRelativeName(String name) {
		if (name == null) {
			return;
		}
		// Only a segment that is exactly ".." is rejected, split on either slash; "a/../b" throws,
		// while "..a" passes.
		for (String part : name.split("[/\\\\]")) {
			if ("..".equals(part)) {
				throw new IllegalArgumentException("Invalid file name: " + name);
			}
		}
	}

	/**
	 * Tell whether a name resolves to the repository folder itself.
	 */
	private static boolean isRepositoryRoot(String name) {
		// True when every segment is empty or ".", as for "", ".", "./" or "/".
		for (String part : name.split("[/\\\\]")) {
			if (!"".equals(part) && !".".equals(part)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The method is synchronized on the class, so it also serializes against deleteFiles. The
	 * joined path is quoted before it reaches mkdir, and a separator is added only when the bean
	 * path lacks one.
	 */
	public synchronized static void createFolder(RepositoryBean bean, String folder, String userName) throws Exception {
		int exit = 0;
		String fullPath = "";
		ShellHelper shell = new ShellHelper();
		checkRelativeName(folder);
		if (bean.getPath().endsWith(File.separator)) {
			fullPath = quotePath(bean.getPath() + folder);
		} else {
			fullPath = quotePath(bean.getPath() + File.separator + folder);
		}
		if (bean.getWrapper() != null && !"".equals(bean.getWrapper())) {
			String args[] = new String[2];
			args[0] = "mkdir " + fullPath;
			args[1] = bean.getHost();
			if (bean.getHost() == null || "".equals(bean.getHost())) {
				args[1] = "localhost";
			}
			exit = shell.executeShell(userName, bean.getWrapper(), args);
		} else if (bean.getHost() != null && !"".equals(bean.getHost()) && !hostname.equalsIgnoreCase(bean.getHost()) && !hostip.equals(bean.getHost())) {
			exit = shell.executeRemoteLSFCommandAsUser("mkdir " + fullPath, userName, bean.getHost());
		} else {
			exit = shell.executeBatchByUser(userName, "mkdir " + fullPath, null, ShellHelper.DEFAULT_TIMEOUT);
		}
		if (exit != 0) {
			String message = shell.getStderr();
			if (message == null || "".equals(message)) {
				message = shell.getStdout();
			}
			throw new Exception(message);
		}
	}

	public synchronized static void deleteFiles(RepositoryBean bean, String files, String userName) throws Exception {
		if (files != null) {

			String path = bean.getPath();
			if (!path.endsWith(File.separator)) {
				path += File.separator;
			}

			// Names are comma-separated and all are removed by a single rm -rf; "a,,b" is rejected
			// because its empty middle name would resolve to the repository folder itself.
			String fileNames[] = files.split(",");
			if (fileNames != null) {
				String fullPath = "";
				for (String name : fileNames) {
					checkRelativeName(name);
					if (isRepositoryRoot(name)) {
						throw new IllegalArgumentException("Invalid file name: " + name);
					}
					fullPath = fullPath + quotePath(path + name) + " ";
				}
				int exit = 0;
				ShellHelper shell = new ShellHelper();
				if (bean.getWrapper() != null && !"".equals(bean.getWrapper())) {
					String args[] = new String[2];
					args[0] = "rm -rf " + fullPath;
					args[1] = bean.getHost();
					if (bean.getHost() == null || "".equals(bean.getHost())) {
						args[1] = "localhost";
					}
					exit = shell.executeShell(userName, bean.getWrapper(), args);
				} else if (bean.getHost() != null && !"".equals(bean.getHost()) && !hostname.equalsIgnoreCase(bean.getHost()) && !hostip.equals(bean.getHost())) {
					exit = shell.executeRemoteLSFCommandAsUser("rm -rf " + fullPath, userName, bean.getHost());
				} else {
					exit = shell.executeBatchByUser(userName, "rm -rf " + fullPath, null, ShellHelper.DEFAULT_TIMEOUT);
				}
				if (exit != 0) {
					String message = shell.getStderr();
					if (message == null || "".equals(message)) {
						message = shell.getStdout();
					}
					throw new Exception(message);
				}
			}
		}
	}

	public static void filterFolders(List<FileInfo> items) {
		ListIterator<FileInfo> it = items.listIterator();
		while (it.hasNext()) {
			FileInfo item = it.next();
			if (!item.isDirectory()) {
				it.remove();
			}
		}
	}

	public static List<FileInfo> sortByName(List<FileInfo> items, final String order) {
		Collections.sort(items, new Comparator<FileInfo>() {
			public int compare(FileInfo file1, FileInfo file2) {
				if ("ASC".equalsIgnoreCase(order)) {
					return file1.getName().compareTo(file2.getName());
				} else {
					return (file2.getName().compareTo(file1.getName()));
				}
			}
		});
		return items;
	}

	/**
	 * Compares the type first and then the name, reversing both for any order other than "ASC";
	 * only the sign of the returned values matters to the sort.
	 */
	public static List<FileInfo> sortByTypeAndName(List<FileInfo> items, final String order) {
		Collections.sort(items, new Comparator<FileInfo>() {
			public int compare(FileInfo file1, FileInfo file2) {
				int result = 0;
				if ("ASC".equalsIgnoreCase(order)) {
					int code = file1.getType().compareTo(file2.getType());
					if (code != 0) {
						result = code > 0 ? 3 : -1;
					} else {
						code = file1.getName().compareTo(file2.getName());
						result = code > 0 ? 2 : -2;
					}
				} else {
					int code = file2.getType().compareTo(file1.getType());
					if (code != 0) {
						result = code > 0 ? 3 : -1;
					} else {
						code = file2.getName().compareTo(file1.getName());
						result = code > 0 ? 2 : -2;
					}
				}
				return result;
			}
		});
		return items;
	}

	public static List<FileInfo> listFiles(RepositoryBean bean, String fileExt, String username) throws Exception {
		String path = bean.getPath();
		if (path != null && !path.endsWith(File.separator)) {
			path += File.separator;
		}
		String command = "ls -lQn --time-style=full-iso " + quotePath(path);

		List<FileInfo> items = runFileList(bean, username, command);
		if (items == null) {
			return null;
		}
		// Ids stay consecutive from 1 across removals, because a removal lowers num before the
		// shared increment. With A kept, B removed and C kept, A gets 1 and C gets 2. When fileExt
		// is null nothing is removed, and directories are always kept.
		int num = 1;
		ListIterator<FileInfo> it = items.listIterator();
		while (it.hasNext()) {
			FileInfo item = it.next();
			if (fileExt != null) {
				String[] extNames = fileExt.split(";");
				boolean matched = false;
				for (String ext : extNames) {
					if (item.getName().endsWith("." + ext)) {
						matched = true;
						break;
					}
				}
				if (!matched && !item.isDirectory()) {
					it.remove();
					num--;
				}
			}
			item.setId(num);
			num++;
		}

		return items;
	}

	/**
	 * Runs command through the same three-way dispatch as createFolder and then parses the stdout
	 * as ls long-format output. It calls itself again for each symbolic link it finds.
	 */
	private static List<FileInfo> runFileList(RepositoryBean bean, String userName, String command) throws Exception {
		int exit = 0;
		ShellHelper shell = new ShellHelper();
		if (bean.getWrapper() != null && !"".equals(bean.getWrapper())) {
			String args[] = new String[2];
			args[0] = command;
			args[1] = bean.getHost();
			if (bean.getHost() == null || "".equals(bean.getHost())) {
				args[1] = "localhost";
			}
			exit = shell.executeShell(userName, bean.getWrapper(), args);
		} else if (bean.getHost() != null && !"".equals(bean.getHost()) && !hostname.equalsIgnoreCase(bean.getHost()) && !hostip.equals(bean.getHost())) {
			exit = shell.executeRemoteLSFCommandAsUser(command, userName, bean.getHost());
		} else {
			exit = shell.executeBatchByUser(userName, command, null, ShellHelper.DEFAULT_TIMEOUT);
		}
		if (exit != 0) {
			String message = shell.getStderr();
			if (message == null || "".equals(message)) {
				message = shell.getStdout();
			}
			throw new Exception(message);
		}
		String line = null;
		List<FileInfo> files = new ArrayList<FileInfo>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String lines = shell.getStdout();
		if (lines == null) {
			return files;
		}

		// Text before the first "total " is dropped, so any output printed ahead of the listing is
		// ignored.
		int pos = lines.indexOf("total ");
		if (pos != -1) {

			lines = lines.substring(pos, lines.length());

			BufferedReader reader = new BufferedReader(new StringReader(lines));
			if (reader != null) {
				while ((line = SafeCodeHelper.safeReadLine(reader)) != null) {
					// Skips the total line, blank lines, unreadable entries beginning with "?",
					// and character or block devices.
					if (line.startsWith("total") || line.startsWith("?") || "".equals(line.trim()) || line.startsWith("c") || line.startsWith("b")) {
						continue;
					}
					List<String> attrList = new LinkedList<String>();
					String[] attrs = line.split(" ");
					if (attrs.length < 6) {
						continue;
					}
					for (int i = 0; i < attrs.length; i++) {
						if (attrs[i] != null && !attrs[i].equals("")) {
							attrList.add(attrs[i]);
						}
					}
					// With -n and full-iso, the non-empty fields are permissions, links, owner id,
					// group id, size, date and time, followed by the zone and the quoted name.
					String fileOwner = attrList.get(2);
					String fileGroup = attrList.get(3);
					String permAttr = attrList.get(0);
					String permStr = "";
					// Only the owner and group triples are read; "-rwxr-x---" gives
					// "Read,Write,Execute;Read,-,Execute".
					if (permAttr.charAt(1) == 'r') {
						permStr += "Read,";
					} else {
						permStr += "-,";
					}
					if (permAttr.charAt(2) == 'w') {
						permStr += "Write,";
					} else {
						permStr += "-,";
					}
					if (permAttr.charAt(3) == 'x') {
						permStr += "Execute;";
					} else {
						permStr += "-;";
					}
					if (permAttr.charAt(4) == 'r') {
						permStr += "Read,";
					} else {
						permStr += "-,";
					}
					if (permAttr.charAt(5) == 'w') {
						permStr += "Write,";
					} else {
						permStr += "-,";
					}
					if (permAttr.charAt(6) == 'x') {
						permStr += "Execute";
					} else {
						permStr += "-";
					}
					FileInfo item = new FileInfo();
					item.setOwner(fileOwner);
					item.setGroup(fileGroup);
					item.setPermission(permStr);
					String size = attrList.get(4);
					item.setSize(Long.parseLong(size));
					if (attrList.get(0).charAt(0) == 'd') {
						item.setDirectory(true);
					}

					// Drops the fractional seconds, so "12:34:56.123456789" becomes "12:34:56" to
					// match the parse pattern.
					item.setModifyTimeStr(attrList.get(5) + " " + attrList.get(6).split("\\.")[0]);
					item.setModifyTime(format.parse(item.getModifyTimeStr()));

					String name = "";
					// With -Q the name is the first quoted string, which for a link comes before
					// the quoted target; a full path, as printed by ls -ld, is cut to its last
					// segment.
					int startPos = line.indexOf("\"");
					if (startPos != -1) {
						int endPos = line.indexOf("\"", startPos + 1);
						name = line.substring(startPos + 1, endPos);

						if (name.indexOf("/") != -1) {
							name = StringUtils.substringAfterLast(name, "/");
						}
					}

					//Add support for symbolic link
					String path = bean.getPath();
					if (path != null && attrList.get(0).charAt(0) == 'l') {
						if (!path.endsWith(File.separator)) {
							path += File.separator;
						}
						// ls -ldQL describes the link's target rather than the link, and the
						// echoed "total 1" supplies the marker that the parser needs. If that
						// listing fails, or returns nothing, the link is left out of the results.
						String cmd = "echo 'total 1'; ls -ldQL --time-style=full-iso " + quotePath(path + name);
						List<FileInfo> links = null;
						try {
							links = runFileList(bean, userName, cmd);
						} catch (Exception e) {
						}
						if (links != null && links.size() > 0) {
							item = links.get(0);
							files.add(item);
						}
						continue;
					}

					String extName = "";
					// The extension is the text after the last dot, so "run.tar.gz" has type "gz";
					// directories always get an empty type.
					if (!item.isDirectory() && name.lastIndexOf(".") != -1) {
						extName = name.substring(name.lastIndexOf(".") + 1);
					}
					item.setAbsolutePath(path + File.separator + name);
					item.setType(item.isDirectory() ? "" : extName);
					item.setName(name);
					files.add(item);
				}
			}
		} else {
			// Without a listing, the error message starts at the first "ls: " if there is one, and
			// otherwise carries the whole output.
			pos = lines.indexOf("ls: ");
			if (pos != -1) {
				throw new Exception(lines.substring(pos, lines.length()));
			} else {
				throw new Exception(lines);
			}
		}
		return files;
	}
}
