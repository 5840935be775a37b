/*
 * Lists directories on local or remote hosts by running `find` and `ls` as a given user through
 * `ShellHelper`, and parses the text output into `FileItem` and `InputFile` models; it also reads
 * and writes per-user properties files below the GUI work directory. `findItems` builds a tree
 * level with child flags from one `find` call. `check` and `get` run the shared `ls` command
 * directly, and `get` parses lines with `read`. `listInData` resolves a `RepositoryBean` and hands
 * the command to `runFileList`, which picks how to execute it, parses each line and recurses once
 * per symbolic link. The host name and address resolved once at class load decide when
 * `runFileList` treats a host as local, and every properties method validates the path with
 * `checkPropertiesLocation` before touching the file.
 */
package com.platform.gui.pac.dataexplore.util;

import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.dataexplore.model.FileItem;
import com.platform.gui.pac.dataexplore.model.InputFile;
import com.platform.gui.pac.exception.LogicException;
import com.platform.gui.pac.job.model.RepositoryBean;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.RepositoryHelper;
import com.platform.gui.pac.util.shell.ShellHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.nio.file.Path;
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

public class FileListUtils {

	/**
	 * The -Q flag wraps names in double quotes, which the parsers use to extract names containing
	 * spaces, and -n prints numeric owner and group; full-iso gives a date field and a time field
	 * with fractional seconds that parsing cuts at the dot; the trailing space lets a quoted path
	 * be appended.
	 */
	private final static String listCmd = "ls -lQn --time-style=full-iso ";
	private static String hostname;
	private static String hostip;
	static {
		try {
			InetAddress ina = InetAddress.getLocalHost();
			hostname = ina.getHostName();
			hostip = ina.getHostAddress();
		} catch (Exception e) {
			hostname = "";
			hostip = "";
		}
	}

	// wraps a value in single quotes for the shell, escaping embedded quotes
	private static String shellQuote(String value) {
		// Each embedded quote closes the quoting, adds an escaped quote and reopens it, so it's
		// becomes 'it'\''s'; a null value becomes the text null.
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	// makes sure the properties file lies in the user's folder below the GUI work directory
	private static void checkPropertiesLocation(File userDir, File file) throws IOException {
		// Paths are compared by normalized components, so a fileName such as ../other/x or a
		// userName of .. escapes its parent and is rejected, as is an empty fileName that resolves
		// to the user folder itself.
		Path workPath = new File(GuiHelper.getInstance().getGuiWorkDir() + File.separator)
				.toPath().toAbsolutePath().normalize();
		Path userPath = userDir.toPath().toAbsolutePath().normalize();
		Path filePath = file.toPath().toAbsolutePath().normalize();
		if (!userPath.startsWith(workPath) || !filePath.startsWith(userPath)
				|| filePath.equals(userPath)) {
			throw new IOException("Invalid properties file: " + file.getName());
		}
	}

	// 利用multi-map来帮助减少对文件系统的多次访问
	public static List<FileItem> findItems(String host, String path,
			String userName) throws Exception {
		List<FileItem> r = new ArrayList<FileItem>();
		// Maps each parent path to all child names, so one find call with depth 2 yields both the
		// children of path and whether each child has subfolders.
		MultiValueMap map = new MultiValueMap();
		ShellHelper helper = new ShellHelper();
		// The output holds path itself plus folders one and two levels down, e.g. /data, /data/a,
		// /data/a/b; hidden folders are excluded.
		String command = "find -L " + shellQuote(path) + " -maxdepth 2 -type d -not -name '.*'";
		helper.executeRemoteLSFCommandAsUser(command, userName, host);

		String lines = helper.getStdout();
		BufferedReader reader = new BufferedReader(new StringReader(lines));

		if (reader != null) {
			String line = null;
			while ((line = SafeCodeHelper.safeReadLine(reader)) != null) {
				// Splitting at the last slash turns /data/a into parent /data and name a; a
				// top-level entry such as /data gets an empty parent, which is stored under /.
				int indexOf = line.lastIndexOf("/");
				if (indexOf != -1) {

					String pathName = line.substring(0, indexOf);
					String fileName = line.substring(indexOf + 1);
					
					pathName = pathName.equals("")?"/":pathName;
					if (!fileName.equals("")) {
						map.put(pathName, fileName);
					}
				}

			}
		}

		// The key must equal the parent text as find printed it, so path has to be passed in that
		// same form for any children to be found.
		Collection collection = map.getCollection(path);

		if (collection != null) {
			Iterator iterator = collection.iterator();
			while (iterator.hasNext()) {
				Object obj = iterator.next();
				String sName = (String) obj;
				// For the root, the slash is not doubled, giving /a instead of //a.
				String sLocation = path + "/" + sName;
				if (path.equals("/"))
					sLocation = path + sName;

				FileItem fileItem = new FileItem();
				fileItem.setId(host + ":" + sLocation);
				fileItem.setName(sName);
				fileItem.setHasItems(false);

				// A child gets hasItems only when the depth-2 output recorded entries beneath it;
				// deeper levels are never fetched here.
				Collection cs = map.getCollection(sLocation);
				if (cs != null && cs.size() > 0)
					fileItem.setHasItems(true);

				r.add(fileItem);
			}
		}

		return r;
	}

	/**
	 * Returns null when ls succeeds and the error text otherwise, without parsing any listing.
	 */
	public static String check(String hostName, String path, String userName) throws Exception {
		String r = null;
		ShellHelper helper = new ShellHelper();
		String location = path;
		String command = listCmd + shellQuote(location);
		int exitValue = helper.executeRemoteLSFCommandAsUser(command, userName,
				hostName);
		if (exitValue != 0) {
			r = helper.getStderr();
		}
		return r;
	}
	
	/**
	 * For a file, ls prints one line; for a directory, every entry is parsed in turn and the last
	 * one parsed is returned; if no line parses, the result is null.
	 */
	public static InputFile get(String hostName, String path, String userName)
			throws Exception {
		InputFile f = null;
		ShellHelper helper = new ShellHelper();
		String location = path;
		String command = listCmd + shellQuote(location);
		int exitValue = helper.executeRemoteLSFCommandAsUser(command, userName,
				hostName);
		if (exitValue != 0) {
			throw new Exception(helper.getStderr());
		}

		String lines = helper.getStdout();
		BufferedReader reader = new BufferedReader(new StringReader(lines));
		String line = null;
		if (reader != null) {
			while ((line = SafeCodeHelper.safeReadLine(reader)) != null) {
				if (line.startsWith("total") || line.startsWith("?"))
					continue;
				
				f = read(line, location);
				if (f == null)
					continue;

				f.setHost(hostName);
			}
		}
		return f;
	}

	public static List<InputFile> listInData(String hostName, String path,
			String fileName, String userName) throws Exception {
		List<InputFile> files = new ArrayList<InputFile>();
		List<InputFile> returnFiles = new ArrayList<InputFile>();
		RepositoryBean reposBean = null;
		// The trailing separator makes ls list the contents even when the path is a link to a
		// directory, and it gives the repository check a consistent folder form.
		if (path != null && !path.endsWith(File.separator))
			path = path + File.separator;
		String command = listCmd + shellQuote(path);

		RepositoryHelper reposhelper = RepositoryHelper.getInstance();

		String folderPath = path;
		if (hostName != null && !"".equals(hostName))
			folderPath = hostName + ":" + path;

		// With access limits on, a folder missing from the repository configuration is refused;
		// otherwise the host check supplies the bean used to run the listing.
		if (reposhelper.isAccessLimit()) {
			reposBean = reposhelper.reposPathCheck(userName, folderPath);
			if (reposBean == null) 
				throw new LogicException(
						"Cannot access '"+ path +"': This directory is not configured in Repository.xml.");
		} else {
			reposBean = reposhelper.reposHostCheck(userName, folderPath);
		}

		// runFileList targets the host and builds absolute paths from the bean, not from hostName
		// and path.
		files = runFileList(reposBean, hostName, userName, command);

		if (null == fileName || fileName.isEmpty()) {
			returnFiles = files;
		} else {
			// The filter is case-insensitive on the name, so LOG matches app.log.
			String keyWord = fileName.toUpperCase();
			for (InputFile file : files) {
				if (file.getName().toUpperCase().contains(keyWord)) {
					returnFiles.add(file);
				}
			}
		}

		return returnFiles;
	}

	private static List<InputFile> runFileList(RepositoryBean bean,
			String hostName, String userName, String command) throws Exception {
		int exit = 0;
		ShellHelper shell = new ShellHelper();

		// run through the configured wrapper if there is one
		if (bean.getWrapper() != null && !"".equals(bean.getWrapper())) {
			String[] args = new String[2];
			args[0] = command;
			args[1] = bean.getHost();
			if (bean.getHost() == null || "".equals(bean.getHost()))
				args[1] = "localhost";

			exit = shell.executeShell(userName, bean.getWrapper(), args);
		} else if (bean.getHost() != null && !"".equals(bean.getHost())
				&& !hostname.equalsIgnoreCase(bean.getHost())
				&& !hostip.equals(bean.getHost())) {
			exit = shell.executeRemoteLSFCommandAsUser(command, userName,
					bean.getHost());
		} else {
			exit = shell.executeBatchByUser(userName, command, null, -1L);
		}

		// Some commands report failures only on stdout, so it is used when stderr is empty.
		if (exit != 0) {
			String message = shell.getStderr();
			if (message == null || "".equals(message)) {
				message = shell.getStdout();
			}
			throw new Exception(message);
		}

		String line = null;
		List<InputFile> files = new ArrayList<InputFile>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		String lines = shell.getStdout();

		if (lines == null)
			return files;

		// Text before the first total line is dropped; output with no total line is treated as an
		// error, reporting from the ls: message onward when present.
		int pos = lines.indexOf("total ");
		if (pos != -1) {

			lines = lines.substring(pos, lines.length());
			BufferedReader reader = new BufferedReader(
					new StringReader(lines));
			if (reader != null) {
				while ((line = SafeCodeHelper.safeReadLine(reader)) != null) {

					if (line.startsWith("total") || line.startsWith("?"))
						continue;

					// Blank lines and character or block device entries are skipped.
					if ("".equals(line.trim()) || line.startsWith("c") || line.startsWith("b"))
						continue;

					List<String> attrList = new LinkedList<String>();
					// Runs of spaces produce empty tokens, which the loop removes; the length
					// check counts raw tokens, and the fields used are 0 permissions, 2 owner id,
					// 3 group id, 4 size, 5 date and 6 time.
					String[] attrs = line.split(" ");

					if (attrs.length < 6)
						continue;

					for (int i = 0; i < attrs.length; i++) {
						if (attrs[i] != null && !attrs[i].equals("")) {
							attrList.add(attrs[i]);
						}
					}

					InputFile item = new InputFile();

					item.setOwner(attrList.get(2));

					item.setGroup(attrList.get(3));

					String fileAttr = attrList.get(0);
					item.setPermission(fileAttr);

					char type = fileAttr.charAt(0);

					switch (type) {
					case '-':
						item.setType("f");
						break;
					case 'd':
						item.setType("d");
						break;
					case 'l':
						item.setType("l");
						break;
					default:
						item.setType("x");
					}

					String size = attrList.get(4);
					item.setSize(Long.parseLong(size));
					item.setSizeExp(FileUtils.byteCountToDisplaySize(item
							.getSize()));
					
					// A time such as 12:34:56.123456789 is cut to 12:34:56 so it matches the
					// yyyy-MM-dd HH:mm:ss pattern parsed next.
					item.setModifyTimeStr(attrList.get(5) + " " + attrList.get(6).split("\\.")[0]);
					item.setModifyTime(format.parse(item.getModifyTimeStr()));

					String name = "";
					// The name is the first quoted text; when a link target was listed by full
					// path, only the part after the last slash is kept.
					int startPos = line.indexOf("\"");
					if (startPos != -1) {
						int endPos = line.indexOf("\"",startPos + 1);
						name = line.substring(startPos + 1, endPos);
						if (name.indexOf("/") != -1) {
							name = StringUtils.substringAfterLast(name, "/");
						}
					}
					item.setName(name);
					item.setFullName(name);

					// The absolute path joins the bean path and the name, adding a separator only
					// when the bean path lacks one.
					String path = bean.getPath();
					if (path.endsWith(File.separator)) {
						item.setAbsolutePath(path + name);
					} else {
						item.setAbsolutePath(path + File.separator + name);
					}
					item.setPath(path);
					item.setHost(hostName);

					// A link is listed again with -L so the entry describes its target; echoing
					// total 1 gives the recursive parse its required marker, and since -L
					// dereferences, the result is not a link, so it does not recurse again.
					if (path != null && fileAttr.charAt(0) == 'l') {
						if (!path.endsWith(File.separator))
							path = path + File.separator;

						String cmd = "echo 'total 1'; ls -ldQL --time-style=full-iso "
								+ shellQuote(path + name);
						List<InputFile> links = null;
						try {
							links = runFileList(bean, hostName, userName, cmd);
						} catch (Exception e) {
							// if file which symbol links to does not exists,
							// keep on
						}

						// The target's entry replaces the link entry; if listing the target fails,
						// the exception is swallowed and the link is left out of the result.
						if (links != null && links.size() > 0) {
							item = links.get(0);
							files.add(item);
						}

					} else {
						files.add(item);
					}

				}
			}
			return files;
		}

		pos = lines.indexOf("ls: ");
		if (pos != -1) {
			throw new Exception(lines.substring(pos, lines.length()));
		} else {
			throw new Exception(lines);
		}
	}

	/**
	 * Parses one ls line with the same field positions as runFileList; lines with fewer than six
	 * raw tokens give null.
	 */
	private static InputFile read(String line, String location) {
		InputFile f = new InputFile();
		List<String> itemList = new LinkedList<String>();
		String items[] = line.split(" ");

		if (items.length < 6)
			return null;

		for (int i = 0; i < items.length; i++) {

			if (items[i] != null && !items[i].equals("")) {
				itemList.add(items[i]);
			}
		}

		// FileOwner
		String fileOwner = itemList.get(2);
		f.setOwner(fileOwner);

		// FileGroup
		String fileGroup = itemList.get(3);
		f.setGroup(fileGroup);

		// FileAttribute
		String fileAttribute = itemList.get(0);
		f.setPermission(fileAttribute);

		// FileType
		char type = itemList.get(0).charAt(0);
		// f :File
		// d :Dir
		// l :Link

		switch (type) {
		case '-':
			f.setType("f");
			break;
		case 'd':
			f.setType("d");
			break;
		case 'l':
			f.setType("l");
			break;
		default:
			f.setType("x");
		}

		// FileSize
		Long size = new Long(-1);
		// Only regular files keep their size; directories, links and other types are stored as -1.
		String item4 = itemList.get(4);
		if (f.getType().equals("f")) {
			size = Long.parseLong(item4);
		}
		f.setSize(size);
		f.setSizeExp(FileUtils.byteCountToDisplaySize(size));

		// FileTime
		String[] d = itemList.get(5).split("-");
		String[] m = itemList.get(6).split("\\.")[0].split(":");
		// The Date constructor expects years from 1900 and months from 0, hence the offsets; a
		// time of 07:05:09.5 yields hours 7, minutes 5 and seconds 9.
		Date time = new Date(Integer.parseInt(d[0]) - 1900, Integer
				.parseInt(d[1]) - 1, Integer.parseInt(d[2]), Integer
				.parseInt(m[0]), Integer.parseInt(m[1]), Integer
				.parseInt(m[2]));
		f.setModifyTime(time);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setModifyTimeStr(format.format(time));

		// FileName
		String name = "";
		String listedName = "";
		// fullName keeps everything from the first quote to the end of the line, quotes included,
		// and for a link that also includes the arrow and the target.
		String fullName = line.substring(line.indexOf("\""));
		int startPos = line.indexOf("\"");
		if (startPos != -1) {
			int endPos = line.indexOf("\"", startPos + 1);
			name = line.substring(startPos + 1, endPos);
			listedName = name;
			if (name.indexOf("/") != -1) {
				name = StringUtils.substringAfterLast(name, "/");
			}
		}
		f.setName(name);
		f.setFullName(fullName);

		// FilePath
		f.setPath(location);
		// Absolute Path
		// Entries of a listed folder never contain a slash, so a name with one is the path that
		// was listed itself.
		String absolutePath = listedName.indexOf("/") != -1 ? listedName
				: location.equals("/") ? location + name : location
				+ File.separator + name;
		// With location / and name a the result is /a; with location /data it is /data/a.
		f.setAbsolutePath(absolutePath);

		return f;
	}


	/**
	 * Sets one key in the user's properties file and keeps its other keys.
	 */
	public static void addPropertie(String userName, String fileName, String key,
			String value) throws Exception {
		Properties fProperties = new Properties();
		String fFileName = GuiHelper.getInstance().getGuiWorkDir()
				+ File.separator + userName + File.separator + fileName;
		File fFile = new File(fFileName);
		
		String fPathName = GuiHelper.getInstance().getGuiWorkDir() + File.separator + userName;
		File fPath = new File(fPathName);
		// The location is validated before any folder is created or file is opened.
		checkPropertiesLocation(fPath, fFile);
		
		// A new user folder is created and handed to the user, and the file starts empty;
		// otherwise existing keys are loaded so that the rewrite below keeps them.
		if (!fPath.exists()){
			fPath.mkdirs();
			AppHelper.chown(fPath.getAbsolutePath(), userName);
		}else if (fFile.exists()) {
			try (FileInputStream fis = new FileInputStream(fFile)) {
				fProperties.load(fis);
			}
		}

		// Opening the stream truncates the file, so the full key set is rewritten after the one
		// key is changed.
		FileOutputStream fos = new FileOutputStream(fFile);
		fProperties.put(key, value);
		fProperties.store(fos, null);
		fos.close();
	}
	
	// removes the key from the user's properties file
	public static void removePropertie(String userName, String fileName,
			String key)throws Exception {
		// Validation runs first, so a bad name fails with IOException before the existence check.
		checkPropertiesLocation(new File(GuiHelper.getInstance().getGuiWorkDir() + File.separator + userName),
				new File(GuiHelper.getInstance().getGuiWorkDir()
						+ File.separator + userName + File.separator + fileName));
		Properties fProperties = getPropertieFile(userName, fileName);
		if (fProperties == null){
			throw new Exception("The properties file [" + fileName + "] does not exist!");
		}
		String fFileName = GuiHelper.getInstance().getGuiWorkDir()
				+ File.separator + userName + File.separator + fileName;
		File fFile = new File(fFileName);
		// The whole file is rewritten without the key; removing an absent key still rewrites the
		// file.
		FileOutputStream fos = new FileOutputStream(fFile);
		fProperties.remove(key);
		fProperties.store(fos, null);
		fos.close();
	}

	/**
	 * Returns null when the user folder or the file does not exist, which callers use as a
	 * missing-file signal.
	 */
	public static Properties getPropertieFile(String userName, String fileName)
			throws Exception {
		Properties r = null;
		String fPathName = GuiHelper.getInstance().getGuiWorkDir() + File.separator + userName;
		String fFileName = GuiHelper.getInstance().getGuiWorkDir()
				+ File.separator + userName + File.separator + fileName;
		File fFile = new File(fFileName);
		File fPath = new File(fPathName);
		checkPropertiesLocation(fPath, fFile);
		if (fPath.exists() && fFile.exists()) {
			try (FileInputStream fis = new FileInputStream(fFile)) {
				r = new Properties();
				r.load(fis);
			}
		}
		return r;
	}

	public static void saveProperties(String userName, String fileName, Properties properties)
			throws Exception {
		String fPathName = GuiHelper.getInstance().getGuiWorkDir() + File.separator + userName;
		String fFileName = GuiHelper.getInstance().getGuiWorkDir()
				+ File.separator + userName + File.separator + fileName;
		
		File fFile = new File(fFileName);
		File fPath = new File(fPathName);
		checkPropertiesLocation(fPath, fFile);
		
		// Nothing is written unless the file already exists, so this method never creates a
		// properties file.
		if (fPath.exists() && fFile.exists()) {
			FileOutputStream fos = new FileOutputStream(fFile);
			properties.store(fos, null);
			fos.close();
		}
	}
}
