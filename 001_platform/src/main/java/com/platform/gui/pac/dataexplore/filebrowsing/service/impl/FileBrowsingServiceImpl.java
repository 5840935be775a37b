package com.platform.gui.pac.dataexplore.filebrowsing.service.impl;

import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.application.model.TreeNode;
import com.platform.gui.pac.cluster.util.ClusterHelper;
import com.platform.gui.pac.dataexplore.filebrowsing.model.RegxFileNameFilter;
import com.platform.gui.pac.dataexplore.filebrowsing.service.IFileBrowsingService;
import com.platform.gui.pac.job.api.ParserDirectoryHelper;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.json.TableMessage;
import com.platform.gui.pac.util.shell.ShellHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class FileBrowsingServiceImpl implements IFileBrowsingService
{
	/**
	 * Type tag for directories. It is written into TreeNode types and is the prefix of each stored
	 * favorite value, such as "DIRECTORY_node1", which convert2treeNode splits apart again.
	 */
	private static final String	FILE_TYPE_DIRECTORY = "DIRECTORY";

	private static final String	FILE_TYPE_FILE = "FILE";

	/**
	 * Favorites are kept in one properties file per user, at <gui work
	 * dir>/<user>/UserFavorite.properties.
	 */
	private static final String	FAVORITE_FILE_NAME = "UserFavorite.properties";

	/**
	 * Separates the host from the path in node ids and favorite strings, as in "node1?p=/home".
	 * addFavorite splits on this same text, so the two must stay in step.
	 */
	private static final String	URL_PARAM_CONNECTOR = "?p=";

	/**
	 * Path of the optional file of extra hosts. The static block reads it once when the class
	 * loads.
	 */
	private static final String USER_HOST_CONF = GuiHelper.getInstance().getGuiConfDir() + File.separator + "file_servers.lst";

	/**
	 * Shared by all instances and filled only by the static block below. getHosts merges it with
	 * the cluster instances on each call.
	 */
	private static Set<String> userConfiguredHost = new HashSet<String>();

	private static Logger logger = Logger.getLogger(FileBrowsingServiceImpl.class);

	/**
	 * Set only by loadFavoriteTreeNodes. executeCommand passes a null host, meaning run locally,
	 * when the target equals this name. Until a favorites load has run, the value is "" and so no
	 * host name matches it.
	 */
	private static String currentHostName = "";

	/**
	 * Holds the stdout and stderr of the last command it ran. Callers read getStdout or getStderr
	 * right after each execute call, so these steps must not be reordered or interleaved.
	 */
	private	ShellHelper	helper = new ShellHelper(true);

	static
	{
		// Each line of the host file is one host name. Lines that are empty or start with "#" are
		// skipped, and kept lines are trimmed. On a read error the error is logged and the hosts
		// read so far stay in the set.
		File userConf = new File(USER_HOST_CONF);
		
		if (userConf.exists())
		{
			try {
				InputStreamReader read = new InputStreamReader(new FileInputStream(userConf), "utf-8");
				BufferedReader bufferedReader = new BufferedReader(read);
				String lineTxt = null;
				while ((lineTxt = SafeCodeHelper.safeReadLine(bufferedReader)) != null)
				{
					if (!lineTxt.isEmpty() && !lineTxt.startsWith("#")) {
						userConfiguredHost.add(lineTxt.trim());
					}
				}
				read.close();
			}
			catch(Exception e) {
				logger.error("read file_servers.lst file error: " + e.getMessage());
			}
		}
	}

	//IPv4 regex
	private final static Pattern IPV4_PATTERN = Pattern.compile(
		    "^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$");

	//Domain hostname - Start with word char, follow by part of the domain name and ends with top level domain
	private final static Pattern HOSTNAME_PATTERN = Pattern.compile("^([\\w]([\\w\\-]{0,61}[\\w])?\\.)+[\\w]{1,}$");

	@Override
	public Set<String> getHosts()
	{
		// Both sources go into a HashSet, so a host listed in both appears once and the order of
		// the result is not defined.
		String[] hosts = ClusterHelper.getPACinstances();

		List<String> host = Arrays.asList(hosts);
		Set<String> mergedHosts = new HashSet<String>();
		
		if (!userConfiguredHost.isEmpty()) for (String h: userConfiguredHost) mergedHosts.add(h);
		if (!host.isEmpty()) for (String h: host) mergedHosts.add(h);

		return mergedHosts;
	}

	@Override
	public List<TreeNode> loadDirectoryContents(String dir)
	{
		return null;
	}

	/**
	 * params are host, path and user. The -Q flag quotes each name so names with spaces can be cut
	 * out between quotes, and the time style yields one token shaped yyyy-MM-dd/HH:mm:ss that
	 * parseCLIOutputLine parses.
	 */
	@Override
	public List<TreeNode> loadDirectoryContents(String... params) throws Exception
	{
		String	command = "ls -lhQ --time-style=+%F/%T " + quoteShellArg(params[1]);
		List<TreeNode> nodes = executeCommand(false, false, params[0], params[1], params[2], command);

		// loadFavoriteTreeNodes also sets currentHostName. Paths are compared ignoring case, and
		// the inner break stops at the first listed node that matches each favorite.
		List<TreeNode> favorites = loadFavoriteTreeNodes(params[2]);

		for (TreeNode f: favorites) for (TreeNode n: nodes)
		{
			if (f.getAbsolutePath().equalsIgnoreCase(n.getAbsolutePath()))
			{
				n.setFavorite(true);
				break;
			}
		}

		return nodes;
	}

	@Override
	public List<TreeNode> loadHostTreeNodes(String user) throws Exception
	{
		Set<String> hosts = getHosts();
		String jobRepository = "/";
		List<TreeNode> nodes = new ArrayList<TreeNode>(hosts.size());

		TreeNode node = null;

		for(String h : hosts)
		{
			node = new TreeNode();
			if (isIPv4Address(h) || isDomainHostName(h))
				node.setId(h + "/" + URL_PARAM_CONNECTOR + jobRepository);
			else
				node.setId(h + URL_PARAM_CONNECTOR + jobRepository);
			node.setLabel(h);
			node.setName(h);
			node.setDirectory(true);
			node.setType(FILE_TYPE_DIRECTORY);
			nodes.add(node);
		}
		return nodes;
	}

	@Override
	public List<TreeNode> loadFavoriteTreeNodes(String user) throws Exception
	{
		// A path equal to File.separator makes addFavorite only load the file and never write it,
		// so this call just reads the user's favorites.
		InetAddress addr = InetAddress.getLocalHost();
		currentHostName = addr.getHostName();

		Properties	favProps = addFavorite(user, currentHostName + URL_PARAM_CONNECTOR + File.separator, true);
		return convert2treeNode(favProps);
	}

	/**
	 * params are key, value and file path, in that order. The entry is put into prop first, then
	 * the whole set is written, replacing the file.
	 */
	private Properties saveFavoriteItems(Properties prop, String... params) throws IOException
	{
		prop.put(params[0], params[1]);
		File favorite = new File(params[2]);
		FileOutputStream outputFile = new FileOutputStream(favorite);
		prop.store(outputFile, null);
		return prop;
	}

	/**
	 * Each key has the form "host:path" and each value the form "TYPE_host". For key
	 * "node1:/data/a.txt" and value "FILE_node1", the node gets id "node1?p=/data/a.txt", type
	 * "FAV_node1", directory false, and "/data/a.txt" as its name, label and path.
	 */
	private List<TreeNode> convert2treeNode(Properties prop) throws UnsupportedEncodingException
	{
		List<TreeNode> nodes = new ArrayList<TreeNode>(prop.size());

		Set<Map.Entry<Object, Object>> set = prop.entrySet();
		Iterator<Map.Entry<Object, Object>> it = set.iterator();

		Map.Entry<Object, Object> entry = null;
		TreeNode node = null;
		String _val = null;
		String[] data = null;
		String[] data2 = null;

		while(it.hasNext())
		{
			entry = it.next();
			node = new TreeNode();
			// Only the text between the first and second ":" of the key is used as the path, and
			// data[1] is only the segment between the first and second "_".
			_val = entry.getValue().toString();
			data = _val.split("_");
			data2 = entry.getKey().toString().split(":");
			node.setId(_val.substring(_val.indexOf("_") + 1) + URL_PARAM_CONNECTOR + data2[1]);
			node.setType("FAV_" + data[1]);
			node.setDirectory(data[0].equals(FILE_TYPE_DIRECTORY));
			node.setLabel(data2[1]);
			node.setName(data2[1]);
			node.setAbsolutePath(data2[1]);
			nodes.add(node);
		}
		return nodes;
	}

	@Override
	public String getJobRepository(String user) throws Exception
	{
		ParserDirectoryHelper pdh = ParserDirectoryHelper.getInstatnce();
		return pdh.getSpoolerPath(user, null, null, null);
	}

	/**
	 * params are host, path and user. ls -ld describes the directory itself. If that works, its
	 * contents become the children. If it fails and the path is the user's job repository, the
	 * whole lookup is retried at "/".
	 */
	@Override
	public TreeNode loadDirectoryInfo(String... params) throws Exception
	{
		String	command = "ls -ldhQ --time-style=+%F/%T " + quoteShellArg(params[1]);
		TreeNode node = null;
		List<TreeNode> dirs = executeCommand(true, false, params[0], params[1], params[2], command);
		if (!dirs.isEmpty())
		{
			node = dirs.get(0);
			if (node.getMessage() == null)
			{
				List<TreeNode> subNodes = loadDirectoryContents(params);
				// A failed listing comes back as a single node carrying the error message. The
				// message is copied onto the directory node, which is returned without children.
				if (!subNodes.isEmpty() && (subNodes.get(0).getMessage() != null))
				{
					node.setMessage(subNodes.get(0).getMessage());
					return node;
				}
				node.setChildren(loadDirectoryContents(params));
			}
			else
			{
				if (getJobRepository(params[2]).equals(params[1]))
				{
					return loadDirectoryInfo(params[0], "/", params[2]);
				}
				// The lookup of the directory failed and it is not the job repository. The node
				// keeps its error message and gets an empty child list so the tree can still draw
				// it.
				node.setChildren(new ArrayList<TreeNode>());
			}
		}
		else
		{
			if (getJobRepository(params[2]).equals(params[1]))
			{
				return loadDirectoryInfo(params[0], "/", params[2]);
			}
		}
		return node;
	}

	/**
	 * params are host, path, user and command. Every return path gives a list: parsed ls lines, or
	 * a single node that carries the failure text.
	 */
	private List<TreeNode> executeCommand(boolean isDir, boolean isSearch, String... params) throws IOException, Exception
	{
		List<TreeNode> fileDataList = new ArrayList<TreeNode>();
		// A null host makes the helper run the command locally. That happens only when the target
		// equals currentHostName.
		int exitValue = helper.executeRemoteLSFCommandAsUser(params[3], params[2], params[0].equals(currentHostName) ? null : params[0]);

		String lines = null;
		if (exitValue == 0)
		{
			lines = helper.getStdout();
			parseCLIOutput(fileDataList, lines, isDir, isSearch, params);
		}
		else
		{
			// find exits non-zero when it meets unreadable directories, yet it still prints its
			// matches. So search output is parsed even on failure, and the error lines are
			// filtered out in parseCLIOutput.
			if (isSearch)
			{
				lines = helper.getStdout();
				parseCLIOutput(fileDataList, lines, isDir, isSearch, params);
			}
			else
			{
				TreeNode node = new TreeNode();
				node.setId(params[0] + URL_PARAM_CONNECTOR + params[1]);
				node.setLabel(params[0]);
				node.setName(params[0]);
				node.setDirectory(true);
				node.setChildren(new ArrayList<TreeNode>());
				TableMessage msg = new TableMessage();
				// stderr is preferred for the message, and stdout is used only when stderr is
				// empty.
				msg.getFailure().add(helper.getStderr().isEmpty() ? helper.getStdout() : helper.getStderr());
				node.setMessage(msg);
				fileDataList.add(node);
			}
		}
		return fileDataList;
	}

	private void parseCLIOutput(List<TreeNode> list, String output, boolean isDir, boolean isSearch, String... params) throws Exception
	{
		BufferedReader reader = new BufferedReader(new StringReader(output));
		String line = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd/HH:mm:ss");

		List<String> itemList = null;

		if (reader != null)
		{
			// Lines starting with "total" are the ls header. When listing "/", any line containing
			// "dev" is dropped, which hides /dev and also any other root entry whose line contains
			// "dev".
			while((line = SafeCodeHelper.safeReadLine(reader)) != null)
			{
				//skip the defective line
				if (line.startsWith("total") || line.startsWith("?")
					|| (params[1].equals(File.separator) && (line.contains("/dev") || line.contains("dev"))))
				{
					continue;
				}
				// find reports its errors on lines starting with "find" or containing "Permission
				// denied". Such lines carry no ls columns, so parsing them would fail.
				if (isSearch && (line.startsWith("find") || line.contains("Permission denied")))
				{
					continue;
				}
				list.add(parseCLIOutputLine(line, itemList, sdf, isDir, isSearch, params));
				itemList = null;
			}
		}
	}

	/**
	 * The line is split on spaces with empty tokens removed, giving the ls columns: 0 permissions,
	 * 2 owner, 4 size, 5 timestamp, and 6 onward the name. A line with fewer than seven tokens
	 * makes itemList.get(6) throw.
	 */
	private TreeNode parseCLIOutputLine(String line, List<String> itemList, SimpleDateFormat sdf, boolean isDir, boolean isSearch, String... params) throws ParseException
	{
		TreeNode n = new TreeNode();
		itemList = new LinkedList<String>();
		String[] items = line.split(" ");

		for(int i=0; i<items.length; i++)
		{
			if ((items[i] != null) && (!items[i].equals("")))
			{
				itemList.add(items[i]);
			}
		}

		String _name = itemList.get(6);
		// Because of -Q, the real name sits between the first pair of quotes, so a name with
		// spaces is kept whole rather than cut at token 6.
		int startPos = line.indexOf("\"");
		if (startPos != -1)
		{
			int endPos = line.indexOf("\"", startPos + 1);
			_name = line.substring(startPos + 1, endPos);
		}

		// How the id is built depends on the listing. At root it is "host?p=/" plus the name. For
		// an ls -ld of a directory (isDir) the name is already the full path. Otherwise it is path
		// + "/" + name.
		if (params[1].equals(File.separator))
		{
			if (isIPv4Address(params[0]) || isDomainHostName(params[0]))
			{
				n.setId(params[0] + "/" + URL_PARAM_CONNECTOR + params[1] + _name);
			}
			else
			{
				n.setId(params[0] + URL_PARAM_CONNECTOR + params[1] + _name);
			}
		}
		else
		{
			if (isDir)
			{
				if (isIPv4Address(params[0]) || isDomainHostName(params[0]))
				{
					n.setId(params[0] + "/" + URL_PARAM_CONNECTOR + _name);
				}
				else
				{
					n.setId(params[0] + URL_PARAM_CONNECTOR + _name);
				}
			}
			else
			{
				if (isIPv4Address(params[0]) || isDomainHostName(params[0]))
				{
					n.setId(params[0] + "/" + URL_PARAM_CONNECTOR + params[1] + File.separator + _name);
				}
				else
				{
					n.setId(params[0] + URL_PARAM_CONNECTOR + params[1] + File.separator + _name);
				}
			}
		}

		n.setName(_name);
		// ls -ld of "/" prints "/" as the name, so the host name is shown in its place.
		if (n.getName().equals(File.separator)) n.setName(params[0]);

		if (isDir) n.setAbsolutePath(params[1]);
		else n.setAbsolutePath((params[1].equals(File.separator) ? File.separator : params[1] + File.separator) + _name);

		// find prints full paths, so the name already is the absolute path. For "/data/logs/a.txt"
		// the id is "host?p=/data/logs/a.txt" and the shown name is "a.txt". Ids here never get
		// the "/" before "?p=".
		if (isSearch)
		{
			n.setId(params[0] + URL_PARAM_CONNECTOR + _name);
			n.setAbsolutePath(_name);

			String[] split = _name.split(File.separator);
			n.setName(split[split.length - 1]);
		}

		n.setFileSize(itemList.get(4));
		n.setType(itemList.get(0).startsWith("d") ? FILE_TYPE_DIRECTORY : FILE_TYPE_FILE);
		n.setOwner(itemList.get(2));
		n.setDirectory(itemList.get(0).startsWith("d"));
		n.setPermission(itemList.get(0));
		n.setLastModified(itemList.get(5).replace("/", " "));
		// The timestamp token looks like yyyy-MM-dd/HH:mm:ss. It is shown with the "/" replaced by
		// a space and parsed with sdf into a date, throwing ParseException if the format differs.
		n.setLastModifiedDate(sdf.parse(itemList.get(5)));

		// With -Q, a symbolic link is printed as "link" -> "target". The target is taken from the
		// quote after "->" to the last quote on the line, and the shown name becomes "link ->
		// target".
		if (itemList.get(0).startsWith("l"))
		{
			startPos = line.indexOf("\"", line.indexOf("->") + 1);

			if (startPos != -1)
			{
				_name = line.substring(startPos + 1, line.lastIndexOf("\""));
			}

			n.setName(n.getName() + " -> " + _name);
			// A second ls -ld on token 8, the target, tells whether the link points to a
			// directory. If it does, the node becomes a directory with an id of host + "/?p=" +
			// target.
			String _cmd = "ls -ldhQ " + itemList.get(8);
			int exitValue = helper.executeRemoteLSFCommandAsUser(_cmd, params[2], params[0].equals(currentHostName) ? null : params[0]);
			if (exitValue == 0)
			{
				String _line = helper.getStdout();
				n.setDirectory(_line.startsWith("d"));
				if (_line.startsWith("d"))
				{
					n.setId(params[0] + "/" + URL_PARAM_CONNECTOR + _name);
				}
			}
		}
		return n;
	}

	/**
	 * favorite must have the form "host?p=path". Without "?p=", favInfo has one element and
	 * reading favInfo[1] throws. For "node1?p=/data/x" with isDirectory true, the key is
	 * "node1:/data/x" and the value "DIRECTORY_node1".
	 */
	@Override
	public Properties addFavorite(String user, String favorite, boolean isDirectory) throws Exception
	{
		String[]	favInfo = favorite.split("\\?p=");
		String		hostInfo = (isDirectory ? FILE_TYPE_DIRECTORY : FILE_TYPE_FILE) + "_" + favInfo[0];
		String		fileInfo = favInfo[1];

		String		userFavFile = GuiHelper.getInstance().getGuiWorkDir() + File.separator + user;
		File path = new File(userFavFile);
		Properties	favProps = new Properties();

		FileInputStream	fis = null;
		boolean	isNew = false;

        // The per-user directory is created if needed and handed to the user with chown on every
        // call. The existing favorites file is loaded only if it is there.
        if(!path.exists())
        {
        	path.mkdirs();
			AppHelper.chown(path.getAbsolutePath(), user);
            userFavFile += (File.separator + FAVORITE_FILE_NAME);
            isNew = true;
        }
        else
        {
			AppHelper.chown(path.getAbsolutePath(), user);
            userFavFile += (File.separator + FAVORITE_FILE_NAME);
            File _favorite = new File(userFavFile);
            if (_favorite.exists())
            {
                fis = new FileInputStream(_favorite);
                try
                {
                    favProps.load(fis);
                }
                finally
                {
                    fis.close();
                }
            }
            else isNew = true;
        }

		String key = favInfo[0] + ":" + fileInfo;
		String value = hostInfo;

		// The file is written only when the entry is missing and the path is not File.separator.
		// After the first branch saves, the key is present, so the second branch does not write it
		// again. The full set is returned either way.
		if ((isNew || favProps.isEmpty()) && !fileInfo.equals(File.separator))
		{
			favProps = saveFavoriteItems(favProps, key, value, userFavFile);
		}
		if (!favProps.containsKey(key) && !fileInfo.equals(File.separator))
		{
			favProps = saveFavoriteItems(favProps, key, value, userFavFile);
		}
		return favProps;
	}

	/**
	 * isKey chooses between removing by key and removing the first entry whose value equals item.
	 * The file is written back even if nothing was removed. The result is null when the user has
	 * no favorites file.
	 */
	@Override
	public Properties removeFavorite(String user, String item, boolean isKey) throws Exception
	{
		String userFavFile = GuiHelper.getInstance().getGuiWorkDir() + File.separator + user + File.separator + FAVORITE_FILE_NAME;
		File path = new File(userFavFile);
		Properties favProps = null;

		if (path.exists())
		{
			FileInputStream fis = new FileInputStream(path);
			favProps = new Properties();
			favProps.load(fis);

			Set<Map.Entry<Object, Object>> set = null;
			Iterator<Map.Entry<Object, Object>> it = null;

			if (isKey)
			{
				if (favProps.containsKey(item)) favProps.remove(item);
			}
			else
			{
				if (favProps.containsValue(item))
				{
					set = favProps.entrySet();
					it = set.iterator();

					Map.Entry<Object, Object> entry = null;

					while(it.hasNext())
					{
						entry = it.next();
						if (entry.getValue().toString().equals(item))
						{
							favProps.remove(entry.getKey());
							break;
						}
					}
				}
			}
			FileOutputStream outputFile = new FileOutputStream(userFavFile);
			favProps.store(outputFile, null);
		}
		return favProps;
	}

	/**
	 * params are user, search term and "host:path". They are reordered to host, path, user and
	 * term. File matches come first, then directory matches, and both are flagged against
	 * favorites the same way as a directory listing.
	 */
	@Override
	public List<TreeNode> search(String... params) throws Exception
	{
		String[] _info = params[2].split(":");
		String[] _params = new String[] {_info[0], _info[1], params[0], params[1]};

		List<TreeNode> results = new ArrayList<TreeNode>();
		List<TreeNode> files = findFiles(_params);

		if ((files != null) && !files.isEmpty()) results.addAll(files);

		List<TreeNode> dirs = findDirectories(_params);

		if ((dirs != null) && !dirs.isEmpty()) results.addAll(dirs);

		List<TreeNode> favorites = loadFavoriteTreeNodes(params[0]);

		for (TreeNode f: favorites) for (TreeNode n: results)
		{
			if (f.getAbsolutePath().equalsIgnoreCase(n.getAbsolutePath()))
			{
				n.setFavorite(true);
				break;
			}
		}

		return results;
	}

	private List<TreeNode> findFiles(String[] params) throws Exception
	{
		// The -regex test skips any path with a component starting with ".", so hidden files and
		// anything under hidden directories are left out. The term is matched as the glob *term*,
		// and each hit is listed with ls in the same quoted format the parser expects.
		String command = "find " + quoteShellArg(params[1]) + " \\( ! -regex '.*/\\..*' \\) -type f -name " + quoteShellArg("*" + params[3] + "*") + " -exec ls -hlQ --time-style=+%F/%T {} \\;";
		return executeCommand(true, true, params[0], params[1], params[2], command);
	}

	private List<TreeNode> findDirectories(String[] params) throws Exception
	{
		String command = "find " + quoteShellArg(params[1]) + " \\( ! -regex '.*/\\..*' \\) -type d -name " + quoteShellArg("*" + params[3] + "*") + " -exec ls -dhlQ --time-style=+%F/%T {} \\;";
		return executeCommand(true, true, params[0], params[1], params[2], command);
	}

	/**
	 * Wraps the text in single quotes and turns each quote inside into '\'' (close the quote, add
	 * an escaped quote, reopen). For example, it's becomes 'it'\''s', which the shell reads as one
	 * word.
	 */
	private static String quoteShellArg(String arg)
	{
		return "'" + arg.replace("'", "'\\''") + "'";
	}

	@Override
	public void deleteTempFiles(int chunkFileLength, File tempDir, String fileName) 
	{		
		if (chunkFileLength <= 0)
			return;

		//chunk file name pattern
		int x = String.valueOf(chunkFileLength).length();
		// Chunk files are named name_N_i, where N is the chunk count. The index may have up to as
		// many digits as N: for N=12, x=2, so "data.bin_12_0" through "data.bin_12_99" match.
		String pattern = "^" + Pattern.quote(fileName) + "_" + chunkFileLength + "_[0-9]{1," + x + "}+$";
		File[] fns = tempDir.listFiles(new RegxFileNameFilter(pattern));
		for(File file : fns)
		{
			if (file.exists())
				file.delete();
		}
	}

	@Override
	public String filesUpload(int chunkFileLength, File tempFile, String hostName, String dirPath, String fileName, String userName) throws Exception
	{
		String pacHost = InetAddress.getLocalHost().getHostName();
		String actionCmd = "";

		// The temp file is made readable and writable by all, because the copy or merge commands
		// run as userName and not as this process.
		tempFile.setReadable(true, false);
        tempFile.setWritable(true, false);

		if (chunkFileLength > 1)
		{
			//chunk file name pattern
			int x = String.valueOf(chunkFileLength).length();
			String pattern = "^" + Pattern.quote(fileName) + "_" + chunkFileLength + "_[0-9]{1," + x + "}+$";
			File[] fns = tempFile.getParentFile().listFiles(new RegxFileNameFilter(pattern));

			// Until every chunk of this upload has arrived, the call only reports PROCESSING. The
			// call that sees all N chunks does the merge.
			if (fns.length != chunkFileLength)
			{
				return "PROCESSING";
			}

			//merge chunk files into the destination file
			String firstFile = (tempFile.getParent() + File.separator + fileName + "_" + chunkFileLength + "_" + 0);
			File fFile = new File(firstFile);
			String destFile = (tempFile.getParent() + File.separator + fileName);
			File dFile = new File(destFile);

			try 
			{
				// Chunks 1 to N-1 are appended to chunk 0 in index order, built from the names
				// rather than the listing order, so the bytes come out in upload order. Chunk 0 is
				// then renamed to the final name.
				for (int i = 1; i < fns.length; i++)
				{
					String tFileName = tempFile.getParent() + File.separator + fileName + "_" + chunkFileLength + "_" + i;
					actionCmd = " cat " + quoteShellArg(tFileName) + " >> " + quoteShellArg(firstFile) + " ";
					int exitValue = helper.executeCommandAsUser(actionCmd, userName);
					if (exitValue != 0)
					{
						throw new Exception("File merge error:" + helper.getStderr());
					}
				}
				fFile.renameTo(dFile);

				// Blank, "PAC Server" and the local host name all mean this machine, and a plain
				// cp is used. Otherwise only the part before "@" is kept and lsrcp copies the file
				// to host:dir/file.
				if (!StringUtils.isBlank(hostName) && !hostName.equals("PAC Server") && !pacHost.equals(hostName))
				{
					if (hostName.contains("@"))
					{
						String[] tempHostName = hostName.split("@");
						hostName=tempHostName[0];
					}

					actionCmd = "lsrcp " + quoteShellArg(destFile) + " @" + quoteShellArg(hostName + ":" + dirPath + File.separator + fileName);
				}
				else 
					actionCmd = "cp " + quoteShellArg(destFile) + " " + quoteShellArg(dirPath) + " ";

				int exitValue = helper.executeLSFCommandAsUser(actionCmd, userName);

				if (exitValue != 0)
				{
					throw new Exception("File merge error:" + helper.getStderr());
				}
			} 
			catch (Exception e)
			{
				// Any failure is rethrown with the "File merge error:" prefix. The finally block
				// still removes the merged file and every chunk, so a failed upload must be sent
				// again from the start.
				throw new Exception("File merge error:" + e.getMessage());
			} 
			finally 
			{
				//delete the merged file and the chunk files
				if (dFile.exists())
					dFile.delete();
				for (File file: fns)
				{
					if (file.exists())
						file.delete();
				}
			}
			return "DONE";
		}
		else
		{
			try
			{
				if (!StringUtils.isBlank(hostName) && !hostName.equals("PAC Server") && !pacHost.equals(hostName))
				{
					if (hostName.contains("@"))
					{
						String[] tempHostName = hostName.split("@");
						hostName=tempHostName[0];
					}

					actionCmd += "lsrcp " + quoteShellArg(tempFile.getAbsolutePath()) + " @" + quoteShellArg(hostName + ":" + dirPath + File.separator + fileName);
				}
				else actionCmd += "cp " + quoteShellArg(tempFile.getAbsolutePath()) + " " + quoteShellArg(dirPath + File.separator);

				int exitValue = helper.executeLSFCommandAsUser(actionCmd, userName);

				if (exitValue != 0)
				{
					throw new Exception("File upload error:" + helper.getStderr());
				}
			}
			catch (Exception e)
			{
				throw new Exception("File upload error:" + e.getMessage());
			}
			finally
			{
				tempFile.delete();
			}
			return "DONE";
		}
	}

	/**
	 * Unlike filesUpload, a chunked upload here is never merged and just returns PROCESSING.
	 * fileUploadMerge does the merge later. Single files go to the target with cp -f, which
	 * overwrites an existing file.
	 */
	@Override
	public String html5FileUpload(int chunkFileLength, File tempFile, String hostName, String dirPath, String fileName, String userName) throws Exception
	{
		String pacHost = InetAddress.getLocalHost().getHostName();
		String actionCmd = "";

		tempFile.setReadable(true, false);
        tempFile.setWritable(true, false);

		String returnStr = "DONE";
		if (chunkFileLength > 1)
		{
			returnStr = "PROCESSING";
		}
		else
		{
			try
			{
				if (!StringUtils.isBlank(hostName) && !hostName.equals("PAC Server") && !pacHost.equals(hostName))
				{
					if (hostName.contains("@"))
					{
						String[] tempHostName = hostName.split("@");
						hostName=tempHostName[0];
					}
					actionCmd += "lsrcp " + quoteShellArg(tempFile.getAbsolutePath()) + " @" + quoteShellArg(hostName + ":" + dirPath + File.separator + fileName);
				}
				else actionCmd += "cp -f " + quoteShellArg(tempFile.getAbsolutePath()) + " " + quoteShellArg(dirPath + File.separator);
	
				int exitValue = helper.executeLSFCommandAsUser(actionCmd, userName);

				if (exitValue != 0)
				{
					throw new Exception("File upload error:" + helper.getStderr());
				}
			}
			catch (Exception e)
			{
				throw new Exception("File upload error:" + e.getMessage());
			}
			finally
			{
				tempFile.delete();
			}
		}
		return returnStr;
	}

	/**
	 * fileNames is a comma-separated list. For each name, every file named name_<count>_<index> in
	 * tempFilePath is deleted, whatever the count. The result is always "DONE".
	 */
	@Override
	public String fileUploadClean(String tempFilePath, String fileNames, String userName)
	{
		String returnStr = "DONE";
		if (!StringUtils.isBlank(fileNames))
		{
			String[] fileNameArray = fileNames.split(",");
			for (String fileName : fileNameArray)
			{
				File tempPath = new File(tempFilePath);
				String pattern = "^" + Pattern.quote(fileName) + "_[0-9]{1,}_[0-9]{1,}+$";
				File[] fns = tempPath.listFiles(new RegxFileNameFilter(pattern));
				for(File file : fns)
				{
					if(file.exists())
						file.delete();
				}
			}
		}
		return returnStr;
	}

	@Override
	public String fileUploadMerge(int chunkFileLength, String tempFilePath, String hostName, String destPath, String fileName, String userName) throws Exception
	{
		String pacHost = InetAddress.getLocalHost().getHostName();
		String actionCmd = null;
		String destFile = tempFilePath + File.separator + fileName;
		File dFile = new File(destFile);
		String firstFile = (destFile + "_" + chunkFileLength + "_0");
		File fFile = new File(firstFile);

		// Without chunk 0 nothing is merged and "DONE" is still returned. Each chunk from 1 to one
		// less than the number of files found must exist, or the merge stops with an error.
		// Cleanup in finally works as in filesUpload.
		if (fFile.exists())
		{
			File tempPath = new File(tempFilePath);

			//chunk file name pattern
			int x = String.valueOf(chunkFileLength).length();
			String pattern = "^" + Pattern.quote(fileName) + "_" + chunkFileLength + "_[0-9]{1," + x + "}+$";
			File[] fns = tempPath.listFiles(new RegxFileNameFilter(pattern));

			try
			{
				for (int i = 1; i < fns.length; i++)
				{
					String tFileName = tempFilePath + File.separator + fileName + "_" + chunkFileLength + "_" + i;
					if (!new File(tFileName).exists())
						throw new Exception("File merge error: chunk file doesn't exists " + tFileName);
					actionCmd = " cat " + quoteShellArg(tFileName) + " >> " + quoteShellArg(firstFile) + " ";
					int exitValue = helper.executeCommandAsUser(actionCmd, userName);
					if (exitValue != 0)
					{
						throw new Exception("File merge error:" + helper.getStderr());
					}
				}
				fFile.renameTo(dFile);

				if (!StringUtils.isBlank(hostName) && !hostName.equals("PAC Server") && !pacHost.equals(hostName))
				{
					if (hostName.contains("@"))
					{
						String[] tempHostName = hostName.split("@");
						hostName=tempHostName[0];
					}

					actionCmd = "lsrcp " + quoteShellArg(destFile) + " @" + quoteShellArg(hostName + ":" + destPath + File.separator + fileName);
				}
				else actionCmd = "cp " + quoteShellArg(destFile) + " " + quoteShellArg(destPath) + " ";

				int exitValue = helper.executeLSFCommandAsUser(actionCmd, userName);

				if (exitValue != 0)
				{
					throw new Exception("File merge error:" + helper.getStderr());
				}
			}
			catch (Exception e)
			{
				throw new Exception("File merge error:" + e.getMessage());
			}
			finally
			{
				if (dFile.exists())
					dFile.delete();

				for (File file : fns)
				{
					if (file.exists())
						file.delete();
				}
			}
		}
		return "DONE";
	}

	public static boolean isIPv4Address(final String input)
    {
        return IPV4_PATTERN.matcher(input).matches();
    }

	/**
	 * Needs at least one dot, with labels made of word characters and "-" that neither start nor
	 * end with "-". "node1.example.com" matches, while a bare "node1" does not.
	 */
	public static boolean isDomainHostName(final String hostname)
	{
		return HOSTNAME_PATTERN.matcher(hostname).matches();
	}
}
