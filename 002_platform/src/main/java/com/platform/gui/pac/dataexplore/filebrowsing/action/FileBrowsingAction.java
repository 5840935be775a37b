/*
 * Spring MVC controller under "filebrowsing" that backs a file explorer page: it renders the
 * explorer view with localized messages, serves tree nodes for hosts, favorites and directories,
 * runs searches, and accepts file uploads. Directory listing, favorites, search and upload
 * processing are all delegated to the injected IFileBrowsingService. Uploaded data is first
 * written to a per-user temporary directory, which can have an upload-token subdirectory, and then
 * handed to the service with its chunk count, target host and destination path. When no
 * destination is given, a default directory under the user's spooler path is built once per
 * session and cached in a session attribute. The static mMergingThreadMap is shared by every
 * request, and it makes concurrent HTML5 chunk uploads or merges that carry the same upload token
 * wait for one another.
 */
package com.platform.gui.pac.dataexplore.filebrowsing.action;

import com.ibm.juno.core.serializer.SerializeException;
import com.platform.gui.common.util.JSONUtil;
import com.platform.gui.common.util.MessageUtil;
import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.PMCConfig;
import com.platform.gui.framework.license.LicenseManager;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.service.RolePermissionService;
import com.platform.gui.framework.security.xss.XSS;
import com.platform.gui.pac.application.model.TreeNode;
import com.platform.gui.pac.dataexplore.filebrowsing.model.UploadFileForm;
import com.platform.gui.pac.dataexplore.filebrowsing.model.UploadFileItem;
import com.platform.gui.pac.dataexplore.filebrowsing.service.IFileBrowsingService;
import com.platform.gui.pac.job.action.JobDetailAction;
import com.platform.gui.pac.job.model.JobDataActionGroup;
import com.platform.gui.pac.service.helper.ActionHelper;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.RepositoryHelper;
import com.platform.gui.pac.util.json.TableMessage;
import com.platform.gui.pac.util.shell.ShellHelper;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Principal;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.json.JSONException;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * Handles every path below "filebrowsing"; Spring injects both services, and required = true makes
 * startup fail if either bean is missing.
 */
@Controller
@RequestMapping(value = "filebrowsing")
public class FileBrowsingAction
{

	private static Logger logger = Logger.getLogger(FileBrowsingAction.class);
	
	@Autowired(required = true)
	private IFileBrowsingService fileBrowsingService;
	@Autowired(required = true)
	private RolePermissionService rolePermissionService;

	private Map<String, String> messages;
	
	/**
	 * Per-token lock table shared across all requests. The key is a method prefix plus SEPARATOR
	 * plus the upload token, and the value is the id of the thread holding it. A present entry
	 * means the lock is held, and removing the entry releases it.
	 */
	private static ConcurrentHashMap<String, Long> mMergingThreadMap = new ConcurrentHashMap<String, Long>();

	/**
	 * The NUL character separates the method prefix from the token inside a lock key.
	 */
	private static final char SEPARATOR = '\0';

	/**
	 * Builds the model for the "explorer" view. An exception in the first block leaves the rest of
	 * that block's attributes unset and stores its message as errorMsg.
	 */
	@RequestMapping(value = "dataPage")
	public String dataExplore(Principal principal, Model uiModel, Locale locale,
	    HttpSession session)
	{
		populateMessage(uiModel, locale);
		try
		{
			String jobRepository = fileBrowsingService.getJobRepository(principal
			    .getName());
			// Only one trailing separator is removed, e.g. "/data/repo/" becomes "/data/repo".
			if (jobRepository.endsWith(File.separator))
			{
				jobRepository = jobRepository.substring(0,
				    jobRepository.length() - 1);
			}
			uiModel.addAttribute("jobRepository", jobRepository);

			// Host labels are joined with commas: labels a and b give ",a,b", which the
			// leading-comma trim turns into "a,b". An empty or null list leaves "".
			String hosts = "";
			List<TreeNode> host_nodes = fileBrowsingService
			    .loadHostTreeNodes(principal.getName());
			if (host_nodes != null)
			{
				for (TreeNode node : host_nodes)
				{
					hosts += "," + node.getLabel();
				}
				if (hosts.startsWith(","))
					hosts = hosts.substring(1);
			}
			uiModel.addAttribute("treeHosts", hosts);

			boolean isStandardEdition = LicenseManager.isStandardEdition(session
			    .getId());
			// This assumes the principal is an Authentication whose own principal is a UserInfo; a
			// ClassCastException here lands in the outer catch as errorMsg.
			UserInfo user = (UserInfo) ((Authentication) principal).getPrincipal();
			List<JobDataActionGroup> jobDataActionGroups = AppHelper
			    .parseJobDataActionConf(user.getRoles());
			// A serialization failure is only logged, so the page renders without
			// jobDataActionGroups.
			try {
				String jobDataActionGroup_json = JSONUtil
				    .fromObjectToJSONArray(jobDataActionGroups).toString();
				uiModel.addAttribute("jobDataActionGroups", jobDataActionGroup_json);
			} catch (JSONException e) {
				logger.error(e.getMessage());
			} catch (SerializeException e) {
				logger.error(e.getMessage());
			}
			uiModel.addAttribute("isStandardEdition", isStandardEdition);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			uiModel.addAttribute("errorMsg", e.getMessage());
		}
		// This runs in its own try so the server host name is added even if the repository lookup
		// failed; a failure here overwrites any earlier errorMsg.
		try
		{
			InetAddress addr = InetAddress.getLocalHost();
			String currentHost = addr.getHostName();
			uiModel.addAttribute("currentHost", currentHost);
		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
			uiModel.addAttribute("errorMsg", e.getMessage());
		}

		return "explorer";
	}

	/**
	 * Returns one tree node for the GET form. The ".+" regex keeps dotted host names whole in the
	 * path variable.
	 */
	@RequestMapping(value = "ls/{host:.+}", method = RequestMethod.GET)
	public @ResponseBody
	TreeNode loadFileInfos4Tree(@PathVariable String host,
	    @RequestParam String p, Principal principal) throws Exception
	{
		TreeNode node = new TreeNode();
		// String.matches needs a full match, so only values like "///home" (slashes followed by
		// word characters) qualify; the leading run of slashes collapses to one, giving "/home".
		// "//home/user" does not match and stays unchanged.
		if (p.matches("^\\/\\/+\\w*"))
		{
			p = p.replaceFirst("\\/*", "/");
		}
		// The reserved host names "rootNode", "favoriteNode" and "hostsNode" are virtual nodes.
		// Their ids follow the same "name?p=value" shape as real entries.
		if (host.equalsIgnoreCase("rootNode"))
		{
			node.setId("rootNode?p=rootNode");
			node.setLabel("ROOT");
			node.setName("ROOT");
			node.setDirectory(true);

			node.setType("");
			TreeNode favorites = new TreeNode();
			favorites.setId("favoriteNode?p=favoriteNode");
			favorites.setLabel("Favorites");
			favorites.setName("Favorites");
			favorites.setDirectory(true);

			TreeNode hosts = new TreeNode();
			hosts.setId("hostsNode?p=hostsNode");
			hosts.setLabel("Hosts");
			hosts.setName("Hosts");
			hosts.setDirectory(true);

			// ROOT returns its two placeholders without children; their contents come from the
			// favoriteNode and hostsNode branches.
			List<TreeNode> subNodes = new ArrayList<TreeNode>();
			subNodes.add(favorites);
			subNodes.add(hosts);
			node.setChildren(subNodes);
		}
		else if (host.equalsIgnoreCase("favoriteNode"))
		{
			node.setId("favoriteNode?p=favoriteNode");
			node.setLabel("Favorites");
			node.setName("Favorites");
			node.setDirectory(true);

			List<TreeNode> fav_nodes = fileBrowsingService
			    .loadFavoriteTreeNodes(principal.getName());
			node.setChildren(fav_nodes);
		}
		else if (host.equalsIgnoreCase("hostsNode"))
		{
			node.setId("hostsNode?p=hostsNode");
			node.setLabel("Hosts");
			node.setName("Hosts");
			node.setDirectory(true);

			List<TreeNode> host_nodes = fileBrowsingService
			    .loadHostTreeNodes(principal.getName());
			node.setChildren(host_nodes);
		}
		else
		{
			// Any other host name is treated as a real host, and the service lists path p on it
			// for this user.
			node = fileBrowsingService.loadDirectoryInfo(host, p, principal.getName());
		}
		return node;
	}

	/**
	 * Same as the GET handler except for the favorites branch, which returns the node with null
	 * children instead of loading the user's favorites.
	 */
	@RequestMapping(value = "ls/{host:.+}", method = RequestMethod.PUT)
	public @ResponseBody
	TreeNode treeNodeDynamicUpdate(@PathVariable String host,
	    @RequestParam String p, Principal principal) throws Exception
	{
		TreeNode node = new TreeNode();
		if (p.matches("^\\/\\/+\\w*"))
		{
			p = p.replaceFirst("\\/*", "/");
		}
		if (host.equalsIgnoreCase("rootNode"))
		{
			node.setId("rootNode?p=rootNode");
			node.setLabel("ROOT");
			node.setName("ROOT");
			node.setDirectory(true);
			node.setType("");

			TreeNode favorites = new TreeNode();
			favorites.setId("favoriteNode?p=favoriteNode");
			favorites.setLabel("Favorites");
			favorites.setName("Favorites");
			favorites.setDirectory(true);

			TreeNode hosts = new TreeNode();
			hosts.setId("hostsNode?p=hostsNode");
			hosts.setLabel("Hosts");
			hosts.setName("Hosts");
			hosts.setDirectory(true);

			List<TreeNode> subNodes = new ArrayList<TreeNode>();
			subNodes.add(favorites);
			subNodes.add(hosts);
			node.setChildren(subNodes);
		}
		else if (host.equalsIgnoreCase("favoriteNode"))
		{
			node.setId("favoriteNode?p=favoriteNode");
			node.setLabel("Favorites");
			node.setName("Favorites");
			node.setDirectory(true);
			node.setChildren(null);
		}
		else if (host.equalsIgnoreCase("hostsNode"))
		{
			node.setId("hostsNode?p=hostsNode");
			node.setLabel("Hosts");
			node.setName("Hosts");
			node.setDirectory(true);

			List<TreeNode> host_nodes = fileBrowsingService
			    .loadHostTreeNodes(principal.getName());
			node.setChildren(host_nodes);
		}
		else
		{
			node = fileBrowsingService.loadDirectoryInfo(host, p, principal.getName());
		}
		return node;
	}

	/**
	 * Reports the outcome as a TableMessage holding "SUCCESS" or "FAILED"; exceptions are printed
	 * rather than rethrown.
	 */
	@RequestMapping(value = "/add2Favorite", method = RequestMethod.GET)
	public @ResponseBody
	TableMessage add2Favorite(@RequestParam String item,
	    @RequestParam boolean isDirectory, Principal principal)
	{
		TableMessage message = new TableMessage();
		try
		{
			fileBrowsingService.addFavorite(principal.getName(), item, isDirectory);
			message.getSuccess().add("SUCCESS");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			message.getFailure().add("FAILED");
		}
		return message;
	}

	@RequestMapping(value = "/removeFavorite", method = RequestMethod.GET)
	public @ResponseBody
	TableMessage removeFavorite(@RequestParam String item, Principal principal)
	{
		TableMessage message = new TableMessage();
		try
		{
			// Tree ids of the form "host?p=path" are turned into "host:path", e.g.
			// "node1?p=/home/u" becomes "node1:/home/u".
			fileBrowsingService.removeFavorite(principal.getName(),
			    item.replace("?p=", ":"), true);
			message.getSuccess().add("SUCCESS");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			message.getFailure().add("FAILED");
		}
		return message;
	}

	/**
	 * If the search fails, the exception is printed and an empty list is returned.
	 */
	@RequestMapping(value = "/search", method = RequestMethod.GET)
	public @ResponseBody
	List<TreeNode> search(@RequestParam String hostAndCurrentDir,
	    @RequestParam String string4Search, Principal principal)
	{
		List<TreeNode> result = new ArrayList<TreeNode>();
		try
		{
			result = fileBrowsingService.search(principal.getName(), string4Search,
			    hostAndCurrentDir);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Deletes the chunk files of one upload from the token's temp directory; nothing is deleted if
	 * that directory does not exist. The response body is always null.
	 */
	@RequestMapping(value = "/delete-temp-files", method = RequestMethod.POST)
	public @ResponseBody
	String deleteTempFiles(UploadFileItem fileItem, Principal principal,
	    final HttpServletRequest request, final HttpSession session)
	    throws IOException
	{
		String userTempDir = getTempFilePath(principal.getName(), fileItem.getUploadToken());
		File tempDir = new File(userTempDir);
		String fname = XSS.encodeString("filename", fileItem.getFileName(),"");
		if (tempDir.exists())
		{
			fileBrowsingService.deleteTempFiles(fileItem.getChunkLength(), tempDir,
			    fname);
		}
		return null;
	}

	/**
	 * Upload without a token: chunks go straight into the user's temp directory. A request with no
	 * file returns null, and an empty destination is replaced by a session-cached default
	 * directory.
	 */
	@RequestMapping(value = "/upload-file", method = RequestMethod.POST)
	public @ResponseBody
	String upload(UploadFileItem fileItem, Principal principal,
	    HttpServletRequest request, HttpSession session) throws IOException
	{
		MultipartFile uploadFile = fileItem.getFile();
		if (null == uploadFile)
		{
			return null;
		}
		String destPath = fileItem.getDest();
		if (null == destPath || destPath.trim().equals(""))
		{
			// create a default directory for the form uploading
			try
			{
				destPath = createDataPath(principal.getName(),
						fileItem.getAppName(),
						request, session,
						null);
			}
			catch (Exception e)
			{
				// Errors are returned as the response body text rather than as an HTTP error
				// status.
				return e.getMessage();
			}
		}
		String fname = XSS.encodeString("filename", fileItem.getFileName(),"");
		Path userTempDir = Paths.get(getTempFilePath(principal.getName(), null));
		// chunked uploads store each chunk under its own name
		int length = fileItem.getChunkLength();
		String fpath = fname;
		// Multi-chunk uploads get one file per chunk, e.g. "data.csv" chunk 3 of 5 is stored as
		// "data.csv_5_3"; a chunk length of 1 or less keeps the plain name.
		if (length > 1)
		{
			fpath = fpath + "_" + fileItem.getChunkLength() + "_"
			    + fileItem.getChunkIndex();
		}
		// resolveInside throws IOException for names that leave the temp directory, and this
		// method lets it propagate.
		Path target = resolveInside(userTempDir, fpath);
		// Parent directories are created because the encoded name may contain subdirectories.
		Files.createDirectories(target.getParent());
		fileItem.getFile().transferTo(target);
		// Default result, replaced by the service's status string for this chunk.
		String finished = "PROCESSING";
		try
		{
			finished = fileBrowsingService.filesUpload(fileItem.getChunkLength(),
			    target.toFile(), fileItem.getHostName(), destPath, fname,
			    principal.getName());
		}
		catch (Exception e)
		{
			return e.getMessage();
		}
		return finished;
	}

	/**
	 * Token-based HTML5 upload. Every exit after the lock is taken removes the lock entry: the
	 * early returns do it explicitly and the last block does it in finally.
	 */
	@RequestMapping(value = "/upload-html5-file", method = RequestMethod.POST)
	public @ResponseBody
	String uploadHTML5File(UploadFileItem fileItem, Principal principal,
	    HttpServletRequest request, HttpSession session, HttpServletResponse response) throws IOException
	{
		MultipartFile uploadFile = fileItem.getFile();
		if (null == uploadFile)
		{
			return null;
		}
		// serialize requests that carry the same upload token
		String key = "uploadHTML5File" + SEPARATOR + fileItem.getUploadToken();
		Long value = Thread.currentThread().getId();
		// putIfAbsent returns null only for the thread that inserted the key. Other threads poll
		// every 10 ms until the holder removes it; there is no timeout, and interrupts are
		// swallowed so the wait goes on.
		while (null != mMergingThreadMap.putIfAbsent(key, value))
		{
			// block concurrent threads
			logger.info("uploadHTML5File thread: " + value
					+ " is wait for token: " + fileItem.getUploadToken());
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
			}
		}
		// The bundle gives localized error texts in the request's locale.
		ResourceBundle rb = null;
		rb = ResourceBundle.getBundle("com/platform/gui/pac/dataexplore/package",
		    request.getLocale());

		String destPath = fileItem.getDest();
		try
		{
			if (null == destPath || destPath.trim().equals(""))
			{
				// create a default directory for the form uploading
				destPath = createDataPath(principal.getName(), fileItem.getAppName(),
				    request, session, fileItem.getUploadToken());
			}
			else if (destPath.startsWith("\\\\") || destPath.startsWith("//"))
			{
				// network paths are kept as given
			}
			else
			{
				destPath = new CWESafeFile(destPath).getAbsolutePath();
			}
		}
		catch (Exception e)
		{
			logger.error(e);
			response.setStatus(500);
			String errMsg = MessageUtil.getMessage(rb, "pac.dataexplore.messages.failure.access.dir");
			// Released here because the finally below does not cover this early return.
			mMergingThreadMap.remove(key);
			return errMsg;
		}
		String fname = XSS.encodeString("filename", fileItem.getFileName(),"");
		Path userTempDir = Paths.get(getTempFilePath(principal.getName(),
		    fileItem.getUploadToken()));
		// chunked uploads store each chunk under its own name
		int length = fileItem.getChunkLength();
		String fpath = fname;
		if (length > 1)
		{
			fpath = fpath + "_" + fileItem.getChunkLength() + "_"
			    + fileItem.getChunkIndex();
		}
		Path target;
		try
		{
			// With a token the chunk lands one level deeper, e.g. token "t1" gives
			// <temp>/<user>/t1/data.csv_5_3.
			target = resolveInside(userTempDir, fpath);
		}
		catch (IOException e)
		{
			logger.error(e);
			response.setStatus(500);
			mMergingThreadMap.remove(key);
			return MessageUtil.getMessage(rb, "pac.dataexplore.uploaded.failure");
		}
		String finished = "PROCESSING";
		try
		{
			Files.createDirectories(target.getParent());
			uploadFile.transferTo(target);
			// A host name containing ";" is rejected after the chunk is already on disk; the catch
			// answers 500 with the failure message.
			if (fileItem.getHostName().indexOf(";") > -1)
			{
				throw new Exception("Invalid semicolon");
			}
			finished = fileBrowsingService.html5FileUpload(
			    fileItem.getChunkLength(), target.toFile(), fileItem.getHostName(),
			    destPath, fname, principal.getName());
		}
		catch (Exception e)
		{
			logger.error(e);
			response.setStatus(500);
			return MessageUtil.getMessage(rb,"pac.dataexplore.uploaded.failure");
		} finally {
			mMergingThreadMap.remove(key);
		}
		return finished;
	}

	/**
	 * Asks the service to merge the chunks in the token's temp directory into the destination. The
	 * destination is resolved before the lock is taken, so that failure path returns without
	 * touching the lock map.
	 */
	@RequestMapping(value = "/upload-merge", method = RequestMethod.POST)
	public @ResponseBody
	String uploadFilesMerge(UploadFileItem fileItem, Principal principal,
	    HttpServletRequest request, HttpSession session)
	{
		String destPath = fileItem.getDest();
		if (null == destPath || destPath.trim().equals(""))
		{
			// create a default directory for the form uploading
			try
			{
				destPath = createDataPath(principal.getName(),
						fileItem.getAppName(),
						request, session,
						fileItem.getUploadToken());
			}
			catch (Exception e)
			{
				return e.getMessage();
			}
		}
		// serialize requests that carry the same upload token
		String key = "uploadFilesMerge" + SEPARATOR + fileItem.getUploadToken();
		Long value = Thread.currentThread().getId();
		while (null != mMergingThreadMap.putIfAbsent(key, value))
		{
			logger.info("uploadFilesMerge thread: " + value
					+ " is wait for token: " + fileItem.getUploadToken());
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
			}
		}
		String finished = null;
		String userTempDir = getTempFilePath(principal.getName(), fileItem.getUploadToken());
		logger.info("======userTempDir is===== " + userTempDir);
		try
		{
			String fname = XSS.encodeString("filename", fileItem.getFileName(),"");
			finished = fileBrowsingService.fileUploadMerge(
			    fileItem.getChunkLength(), userTempDir, fileItem.getHostName(),
			    destPath, fname, principal.getName());
		}
		catch (Exception e)
		{
			return e.getMessage();
		}
		finally
		{
			mMergingThreadMap.remove(key);
		}
		return finished;
	}
	
	/**
	 * Runs the service's cleanup for the named file in the user's temp directory, without a token
	 * subdirectory.
	 */
	@RequestMapping(value = "/upload-clean", method = RequestMethod.POST)
	public @ResponseBody
	String uploadFilesClean(UploadFileItem fileItem, Principal principal)
	{
		String finished = null;
		String userTempDir = getTempFilePath(principal.getName(), null);
		try
		{
			String fname = XSS.encodeString("filename", fileItem.getFileName(),"");
			finished = fileBrowsingService.fileUploadClean(userTempDir, fname, principal.getName());
		}
		catch (Exception e)
		{
			return e.getMessage();
		}
		return finished;
	}

	/**
	 * Multipart-form upload. Each file is written under <GUI work dir>/<user>, not the configured
	 * FILE_UPLOAD_TEMP_DIR, and is sent to the service as a single chunk. The method returns the
	 * success view name.
	 */
	@RequestMapping(value = "/upload-file4IE", method = RequestMethod.POST)
	public String upload4IE(UploadFileForm uploadFileForm, Principal principal) throws Exception
	{
		List<MultipartFile> files = uploadFileForm.getFiles();
		String destination = uploadFileForm.getDestination();
		String userTempDir = GuiHelper.getInstance().getGuiWorkDir()
		    + File.separator + principal.getName();

		// destination has the form host:path
		String[] destInfo = destination.split(":");
		if (null != files && files.size() > 0)
		{
			try
			{
				for (MultipartFile multipartFile : files)
				{
					String fname = XSS.encodeString("filename", multipartFile.getOriginalFilename(),"");
					File tempFile = resolveInside(Paths.get(userTempDir), fname).toFile();
					multipartFile.transferTo(tempFile);
					fileBrowsingService.filesUpload(1, tempFile, destInfo[0],
					    destInfo[1], tempFile.getName(), principal.getName());
				}
			}
			catch (Exception e)
			{
				logger.error(e);
				// Logged and rethrown, so Spring's error handling produces the response.
				throw e;
			}
		}
		return "filebrowsing/upload_success";
	}

	/**
	 * Chooses the upload temp directory. It uses FILE_UPLOAD_TEMP_DIR plus the user name, or the
	 * GUI work dir plus the user name when that setting is blank, and appends a non-blank token.
	 * It then runs mkdir -p under the user's name. Any exception or a non-zero exit falls back to
	 * defaultDir, which has no token. Example: setting "/shared/tmp", user "alice", token "t1"
	 * gives "/shared/tmp/alice/t1".
	 */
	private String getTempFilePath(String userName, String uploadToken) {
		String fileUploadTempDir = null;
		String defaultDir = GuiHelper.getInstance().getGuiWorkDir() + File.separator+userName;
		try{
			fileUploadTempDir = PMCConfig.getInstance().getParamValueByName("FILE_UPLOAD_TEMP_DIR");
			if(StringUtils.isBlank(fileUploadTempDir))
				fileUploadTempDir = defaultDir;
			else
				fileUploadTempDir += File.separator + userName;
			if (!StringUtils.isBlank(uploadToken))
			{
				// Called only for its check: a token such as "../bob" normalizes outside
				// /shared/tmp/alice, throws, and sends control to the fallback.
				resolveInside(Paths.get(fileUploadTempDir), uploadToken);
				fileUploadTempDir += File.separator + uploadToken;
			}
			ShellHelper shellHelper = new ShellHelper();
            // Single quotes are escaped with the shell idiom '\'' (close quote, literal quote,
            // reopen), so "a'b" becomes 'a'\''b'.
            int result = shellHelper.executeLSFCommandAsUser("mkdir -p '" + fileUploadTempDir.replace("'", "'\\''") + "'", userName);
            if(result != 0){
            	fileUploadTempDir = defaultDir;
            }
		} catch (Exception e) {
			logger.error("FILE_UPLOAD_TEMP_DIR is not configured correctly, using system temporary directory as default");
			fileUploadTempDir = defaultDir;
		}
		return fileUploadTempDir;
	}

	/**
	 * Resolves name against base and requires the result to lie strictly below base.
	 * Path.startsWith compares whole name elements, so "/t/alice2" is not inside "/t/alice".
	 * "a.txt" passes; "../x", an absolute "/etc/x", "" and "." are rejected, the last two because
	 * they equal base.
	 */
	private static Path resolveInside(Path base, String name) throws IOException
	{
		Path normalizedBase = base.toAbsolutePath().normalize();
		Path target = normalizedBase.resolve(name).normalize();
		if (!target.startsWith(normalizedBase) || target.equals(normalizedBase))
		{
			throw new IOException("Invalid file name: " + name);
		}
		return target;
	}

	/**
	 * Builds a default upload directory and caches it in the session under
	 * "JFILEUPLOAD_APP_TMP_PATH" plus the token. The first call derives spooler path + "tmp_" +
	 * token, or + "tmp_" + timestamp when there is no token, and later calls in the same session
	 * reuse the cached value. It returns null if mkdir -p exits non-zero.
	 */
	private String createDataPath(String userName, String appName,
	    HttpServletRequest request, HttpSession session, String uploadToken) throws Exception
	{
		String fileUploadTmpPathKey = "JFILEUPLOAD_APP_TMP_PATH";
		if (null != uploadToken && 0 < uploadToken.length())
		{
			fileUploadTmpPathKey += uploadToken;
		}
		String dirName = (String) SafeCodeHelper.getSafeSessionAttribute(session,
		    fileUploadTmpPathKey);
		if (null == dirName)
		{
			ActionHelper.prepareEnvMap(request, session);
			Date date = new Date();
			// The pattern yields a 14-digit, second-resolution stamp.
			DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			String time = format.format(date);
			String spooler = null;

			try {
				RepositoryHelper helper = RepositoryHelper.getInstance();
				spooler = helper.getSpoolerPath(userName, appName);
			} catch(Exception e) {
				// Any repository error is replaced by this fixed text, which the upload endpoints
				// return to the client.
				throw new Exception("You do not have a job repository defined in the global repository file or application definition file. You must be an administrator to configure job repositories.");
			}

			if (spooler != null && !spooler.endsWith(File.separator))
			{
				spooler = spooler + File.separator;
			}

			if (null != uploadToken && 0 < uploadToken.length())
			{
				if (spooler != null)
				{
					resolveInside(Paths.get(spooler), "tmp_" + uploadToken);
				}
				dirName = spooler + "tmp_" + uploadToken + File.separator;
			}
			else
			{
				dirName = spooler + "tmp_" + time + File.separator;
			}

			// The path is cached before the directory is created, so a later failed mkdir still
			// leaves it in the session.
			session.setAttribute(fileUploadTmpPathKey, dirName);
		}
		try {
			CWESafeFile dir = new CWESafeFile(dirName);
			ShellHelper shellHelper = new ShellHelper();
			int exitValue = 0;
			// mkdir runs only when the path is not already a directory.
			if(!dir.isDirectory()){
				exitValue = shellHelper.executeLSFCommandAsUser("mkdir -p '" + dirName.replace("'", "'\\''") + "'", userName);
			}
			if(exitValue != 0){
				logger.error("Job submission directory: " + shellHelper.getStderr());
				return null;
			}
		} 
	    catch (Exception e)
		{
			// Other exceptions are only printed, and dirName is still returned.
			e.printStackTrace();
		}
		if (logger.isDebugEnabled())
		{
			logger.debug("Submission form uploading destination path: " + dirName);
		}

		return dirName;
	}

	/**
	 * Collects every key from the "package" bundles of JobDetailAction's package and each ancestor
	 * package into the "i18n" model map. Keys in the locale bundle are always put, so an ancestor
	 * level overwrites the same key from a deeper level, while default-bundle keys fill only gaps.
	 */
	public void populateMessage(Model uiModel, Locale locale)
	{
		Map<String, String> messages = new LinkedHashMap<String, String>();
		String pkg = JobDetailAction.class.getPackage().getName();
		// Dots become slashes for bundle base names, e.g. ".../pac/job/action/package", then
		// ".../pac/job/package", stopping after "com/package".
		pkg = pkg.replace(".", "/");

		ResourceBundle defaultRb = null;
		while (true)
		{
			String res = pkg.length() == 0 ? "package" : pkg + "/package";
			try
			{
				ResourceBundle rb = ResourceBundle.getBundle(res, locale);
				Enumeration<String> e = rb.getKeys();
				while (e.hasMoreElements())
				{
					String key = e.nextElement();
					try
					{
						messages.put(key, MessageUtil.getMessage(rb, key));
					}
					catch (Exception ex)
					{
						logger.debug(MessageFormat
						    .format(
						        "ResourceBundle message load failed. package: {0}, locale: {3}, key: {1}, exception: {2}",
						        pkg, key, ex, locale));
					}
				}
				defaultRb = ResourceBundle.getBundle(res);
				e = defaultRb.getKeys();
				while (e.hasMoreElements())
				{
					String key = e.nextElement();
					if (!messages.containsKey(key))
					{
						try
						{
							messages.put(key, MessageUtil.getMessage(rb, key));
						}
						catch (Exception ex)
						{
							logger.debug(MessageFormat
							    .format(
							        "ResourceBundle message load failed. package: {0}, locale: {3}, key: {1}, exception: {2}",
							        pkg, key, ex, locale));
						}
					}
				}
			}
			catch (MissingResourceException e)
			{
			}
			if (pkg.indexOf("/") < 0)
			{
				break;
			}
			pkg = StringUtils.substringBeforeLast(pkg, "/");
		}
		// Runs after the job-package walk, so its keys overwrite any with the same name.
		setCurrentPackageProperties(messages, locale);
		uiModel.addAttribute("i18n", messages);
	}

	/**
	 * Applies the same ancestor walk starting at "com/platform/gui/pac/dataexplore/submitjobs" and
	 * adds the results into the given map; a null map does nothing.
	 */
	public void setCurrentPackageProperties(Map<String, String> messages,
	    Locale locale)
	{
		if (messages != null)
		{
			String pkg = "com.platform.gui.pac.dataexplore".concat(".submitjobs");
			pkg = pkg.replace(".", "/");
			ResourceBundle defaultRb = null;
			while (true)
			{
				String res = pkg.length() == 0 ? "package" : pkg + "/package";
				try
				{
					ResourceBundle rb = ResourceBundle.getBundle(res, locale);
					Enumeration<String> e = rb.getKeys();
					while (e.hasMoreElements())
					{
						String key = e.nextElement();
						try
						{
							messages.put(key, MessageUtil.getMessage(rb, key));
						}
						catch (Exception ex)
						{
							logger.debug(MessageFormat
							    .format(
							        "ResourceBundle message load failed. package: {0}, locale: {3}, key: {1}, exception: {2}",
							        pkg, key, ex, locale));
						}
					}
					defaultRb = ResourceBundle.getBundle(res);
					e = defaultRb.getKeys();
					while (e.hasMoreElements())
					{
						String key = e.nextElement();
						if (!messages.containsKey(key))
						{
							try
							{
								messages.put(key, MessageUtil.getMessage(rb, key));
							}
							catch (Exception ex)
							{
								logger.debug(MessageFormat
								    .format(
								        "ResourceBundle message load failed. package: {0}, locale: {3}, key: {1}, exception: {2}",
								        pkg, key, ex, locale));
							}
						}
					}
				}
				catch (MissingResourceException e)
				{
				}
				if (pkg.indexOf("/") < 0)
				{
					break;
				}
				pkg = StringUtils.substringBeforeLast(pkg, "/");
			}
		}

	}

	/**
	 * Accessors for the injected services, so they can be replaced after construction.
	 */
	public IFileBrowsingService getFileBrowsingService()
	{
		return fileBrowsingService;
	}

	public void setFileBrowsingService(IFileBrowsingService fileBrowsingService)
	{
		this.fileBrowsingService = fileBrowsingService;
	}

	public RolePermissionService getRolePermissionService() {
		return rolePermissionService;
	}

	public void setRolePermissionService(RolePermissionService rolePermissionService) {
		this.rolePermissionService = rolePermissionService;
	}

}
