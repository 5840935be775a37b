/*
 * Runs listing commands on a remote host as a given user and turns their text output into tree and
 * file models, and keeps per-user properties files under the GUI work directory. The shell-based
 * methods each build one command around a single-quoted path, run it through a fresh ShellHelper,
 * then read stdout line by line; the ls-based ones hand each line to read for parsing. The
 * properties methods first check the resolved location, then load, change and rewrite the file,
 * always loading before the output stream is opened.
 */
package com.platform.gui.pac.dataexplore.util;

import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.dataexplore.model.FileItem;
import com.platform.gui.pac.dataexplore.model.InputFile;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.shell.ShellHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.collections.map.MultiValueMap;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 用于文件操作的工具类
 * 
 */
public class FileListUtils {

	/**
	 * The -l flag gives long format, -Q puts names in double quotes, -L follows symbolic links and
	 * full-iso gives the date, time and zone fields that read splits apart; the trailing space
	 * lets the quoted path be appended directly.
	 */
	private static final String listCmd = "ls -lQL --time-style=full-iso ";

	public static List<FileItem> findItems(String host, String path, String userName) throws Exception {

		List<FileItem> r = new ArrayList<FileItem>();

		MultiValueMap map = new MultiValueMap();

		ShellHelper helper = new ShellHelper();

		// Lists directories down to two levels, skipping dot-named ones, so each child can be
		// flagged as having subfolders without a second call.
		String command = "find -L " + quoteForShell(path) + " -maxdepth 2 -type d -not -name '.*'";

		helper.executeRemoteLSFCommandAsUser(command, userName, host);

		String lines = helper.getStdout();

		BufferedReader reader = new BufferedReader(new StringReader(lines));

		if (reader != null) {

			String line = null;

			while (((line = SafeCodeHelper.safeReadLine(reader)) != null)) {

				// Each line is split at its last slash into parent and name; for "/data/a" that
				// gives "/data" mapped to "a", and for "/data" the empty parent becomes "/".
				int indexOf = line.lastIndexOf("/");

				if (indexOf != -1) {

					String pathName = line.substring(0, indexOf);

					String fileName = line.substring(indexOf + 1);

					pathName = pathName.equals("") ? "/" : pathName;

					if (!fileName.equals(""))
						map.put(pathName, fileName);

				}
			}

		}

		// Children are looked up under path as find printed it, so the key must be spelled the
		// same way; a null result means no subdirectories were found and the list stays empty.
		Collection collection = map.getCollection(path);

		if (collection != null) {

			Iterator iterator = collection.iterator();

			while (iterator.hasNext()) {

				Object obj = iterator.next();

				String sName = (String) obj;

				String sLocation = path + "/" + sName;

				// Avoids a double slash when listing from the root.
				if (path.equals("/"))
					sLocation = path + sName;

				FileItem fileItem = new FileItem();

				fileItem.setId(host + ":" + sLocation);

				fileItem.setName(sName);

				fileItem.setHasItems(false);

				// A child has items when it appears as a parent key, for example "/data/a" mapped
				// to "b" when listing "/data".
				Collection cs = map.getCollection(sLocation);

				if (cs != null && cs.size() > 0) {

					fileItem.setHasItems(true);
				}

				r.add(fileItem);
			}

		}

		return r;
	}

	/**
	 * Returns null when ls succeeds and the error text when it exits nonzero, so callers test for
	 * null to know the path is reachable.
	 */
	public static String check(String hostName, String path, String userName) throws Exception {

		String r = null;

		ShellHelper helper = new ShellHelper();

		String location = path;

		String command = listCmd + quoteForShell(location);

		int exitValue = helper.executeRemoteLSFCommandAsUser(command, userName, hostName);

		if (exitValue != 0) {

			r = helper.getStderr();
		}

		return r;
	}

	public static InputFile get(String hostName, String path, String userName) throws Exception {

		InputFile f = null;

		ShellHelper helper = new ShellHelper();

		String location = path;

		String command = listCmd + quoteForShell(location);

		// Unlike list, a failing ls here stops the call with its stderr as the message.
		int exitValue = helper.executeRemoteLSFCommandAsUser(command, userName, hostName);

		if (exitValue != 0) {

			throw new Exception(helper.getStderr());
		}

		String lines = helper.getStdout();

		BufferedReader reader = new BufferedReader(new StringReader(lines));

		String line = null;

		if (reader != null) {

			while (((line = SafeCodeHelper.safeReadLine(reader)) != null)) {

				// Skips the "total" header and lines starting with "?"; the result is the file
				// from the last parsed line, or null when none remain.
				if (line.startsWith("total") || line.startsWith("?"))
					continue;

				f = read(line, location);

				f.setHost(hostName);
			}

		}

		return f;
	}

	public static List<InputFile> list(String hostName, String path, String fileName, String userName) throws Exception {

		List<InputFile> files = new ArrayList<InputFile>();

		ShellHelper helper = new ShellHelper();

		String location = path;

		String command = listCmd + quoteForShell(location);

		// The exit value is ignored, so a failure simply yields whatever lines parse, often an
		// empty list.
		helper.executeRemoteLSFCommandAsUser(command, userName, hostName);

		String lines = helper.getStdout();

		BufferedReader reader = new BufferedReader(new StringReader(lines));

		String line = null;

		if (reader != null) {

			while (((line = SafeCodeHelper.safeReadLine(reader)) != null)) {

				// Drops the header, lines starting with "ls" and any line containing "?" before
				// parsing.
				if (line.startsWith("total") || line.startsWith("ls") || line.contains("?"))
					continue;

				InputFile f = read(line, location);

				// Entries whose permission string starts with something other than d, - or l are
				// left out.
				if ("x".equals(f.getType()))
					continue;

				f.setHost(hostName);

				// A null or empty filter keeps every entry; otherwise the match is a
				// case-insensitive substring test on the bare name.
				if (fileName != null && !fileName.equals("")) {

					String fName = f.getName();

					if (fName.toUpperCase().contains(fileName.toUpperCase())) {

						files.add(f);
					}

				} else {

					files.add(f);
				}

			}
		}

		return files;
	}

	// Wraps a value in single quotes so the shell treats it as one literal argument
	private static String quoteForShell(String value) {

		// Each embedded quote closes the quoted run, adds an escaped quote and reopens it, so it's
		// becomes 'it'\''s'; a null value becomes the text null.
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	// Parses one line of "ls -lQL --time-style=full-iso" output
	private static InputFile read(String line, String location) {

		InputFile f = new InputFile();

		List<String> itemList = new LinkedList<String>();

		// Splitting on single spaces leaves empty strings where ls pads columns; these are dropped
		// so the fields sit at fixed positions: 0 permissions, 2 owner, 3 group, 4 size, 5 date, 6
		// time.
		String[] items = line.split(" ");

		for (int i = 0; i < items.length; i++) {

			if (items[i] != null && !items[i].equals("")) {

				itemList.add(items[i]);
			}
		}

		String fileOwner = itemList.get(2);

		f.setOwner(fileOwner);

		String fileGroup = itemList.get(3);

		f.setGroup(fileGroup);

		String fileAttribute = itemList.get(0);

		f.setPermission(fileAttribute);

		switch (itemList.get(0).charAt(0)) {

		case 'd':
			f.setType("d");
			break;

		case '-':
			f.setType("f");
			break;

		case 'l':
			f.setType("l");
			break;

		default:
			f.setType("x");
			break;
		}

		// Size stays -1 for anything but a regular file, since only then is field 4 parsed as a
		// byte count.
		Long size = new Long(-1);

		String item4 = itemList.get(4);

		if (f.getType().equals("f")) {

			size = Long.parseLong(item4);
		}

		f.setSize(size);

		f.setSizeExp(FileUtils.byteCountToDisplaySize(size));

		String[] d = itemList.get(5).split("-");

		// Fractional seconds after the dot are discarded and the zone field is not read.
		String[] m = itemList.get(6).split("\\.")[0].split(":");

		// The Date constructor wants the year minus 1900 and a zero-based month, and it reads the
		// parts in the JVM's default time zone.
		Date time = new Date(Integer.parseInt(d[0]) - 1900, Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]), Integer.parseInt(m[0]), Integer.parseInt(m[1]), Integer.parseInt(m[2]));

		f.setModifyTime(time);

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		f.setModifyTimeStr(format.format(time));

		String name = "";

		// Keeps everything from the first double quote to the end of the line as the full name.
		String fullName = line.substring(line.indexOf("\""));

		int startPos = line.indexOf("\"");

		if (startPos != -1) {

			int endPos = line.indexOf("\"", startPos + 1);

			// With -Q the name is the text between the first two quotes; if it holds a slash only
			// the part after the last slash is kept.
			name = line.substring(startPos + 1, endPos);

			if (name.indexOf("/") != -1)
				name = StringUtils.substringAfterLast(name, "/");
		}

		f.setName(name);

		f.setFullName(fullName);

		f.setPath(location);

		// As with findItems, the root location is joined without adding a separator.
		String absolutePath = location.equals("/") ? location + name : location + File.separator + name;

		f.setAbsolutePath(absolutePath);

		return f;
	}

	// Makes sure the user folder stays inside the GUI work directory and the file inside the user folder
	private static void checkPropertiesLocation(String userName, String fileName) throws Exception {

		String workDir = GuiHelper.getInstance().getGuiWorkDir() + File.separator;

		// Canonical paths resolve ".." and links, so a userName of "../x" lands outside the work
		// directory and is refused.
		String basePath = new File(workDir).getCanonicalPath();

		String userPath = new File(workDir + userName).getCanonicalPath();

		String filePath = new File(workDir + userName + File.separator + fileName).getCanonicalPath();

		// A trailing separator is added before the prefix test so a base of "/w/ab" is not taken
		// as lying inside "/w/a".
		String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;

		String userPrefix = userPath.endsWith(File.separator) ? userPath : userPath + File.separator;

		if (!userPath.startsWith(basePrefix) || !filePath.startsWith(userPrefix))
			throw new Exception("Invalid properties file location [" + fileName + "]");
	}

	public static void addPropertie(String userName, String fileName, String key, String value) throws Exception {

		checkPropertiesLocation(userName, fileName);

		Properties fProperties = new Properties();

		String fFileName = GuiHelper.getInstance().getGuiWorkDir() + File.separator + userName + File.separator + fileName;

		File fFile = new File(fFileName);

		String fPathName = GuiHelper.getInstance().getGuiWorkDir() + File.separator + userName;

		File fPath = new File(fPathName);

		// A missing user folder is created and handed to the user; with no folder there is no file
		// to load, so the new file starts with just this key.
		if (!fPath.exists()) {

			fPath.mkdirs();

			AppHelper.chown(fPath.getAbsolutePath(), userName);

		} else {

			if (fFile.exists()) {

				FileInputStream fis = new FileInputStream(fFile);

				fProperties.load(fis);

			}
		}

		// The output stream is opened only after loading, because opening it truncates the file
		// and would erase the existing entries.
		FileOutputStream fos = new FileOutputStream(fFile);

		fProperties.put(key, value);

		fProperties.store(fos, null);

		fos.close();
	}

	public static void removePropertie(String userName, String fileName, String key) throws Exception {

		checkPropertiesLocation(userName, fileName);

		Properties fProperties = getPropertieFile(userName, fileName);

		// A missing folder or file makes getPropertieFile return null, which is reported as an
		// error instead of creating a file.
		if (fProperties == null)
			throw new Exception("The properties file [" + fileName + "] does not exist!");

		String fFileName = GuiHelper.getInstance().getGuiWorkDir() + File.separator + userName + File.separator + fileName;

		File fFile = new File(fFileName);

		// Loading already happened in getPropertieFile, so truncating the file here keeps the
		// other keys in memory before they are written back.
		FileOutputStream fos = new FileOutputStream(fFile);

		fProperties.remove(key);

		fProperties.store(fos, null);

		fos.close();

	}

	public static Properties getPropertieFile(String userName, String fileName) throws Exception {

		checkPropertiesLocation(userName, fileName);

		Properties r = null;

		String fPathName = GuiHelper.getInstance().getGuiWorkDir() + File.separator + userName;

		String fFileName = GuiHelper.getInstance().getGuiWorkDir() + File.separator + userName + File.separator + fileName;

		File fFile = new File(fFileName);

		File fPath = new File(fPathName);

		// Returns null unless both the user folder and the file exist.
		if (fPath.exists() && fFile.exists()) {

			FileInputStream fis = new FileInputStream(fFile);

			r = new Properties();

			r.load(fis);
		}

		return r;
	}

	public static void saveProperties(String userName, String fileName, Properties properties) throws Exception {

		checkPropertiesLocation(userName, fileName);

		String fPathName = GuiHelper.getInstance().getGuiWorkDir() + File.separator + userName;

		String fFileName = GuiHelper.getInstance().getGuiWorkDir() + File.separator + userName + File.separator + fileName;

		File fFile = new File(fFileName);

		File fPath = new File(fPathName);

		// Writes only over a file that already exists; otherwise the call does nothing and reports
		// nothing.
		if (fPath.exists() && fFile.exists()) {

			FileOutputStream fos = new FileOutputStream(fFile);

			properties.store(fos, null);

			fos.close();
		}
	}
}
