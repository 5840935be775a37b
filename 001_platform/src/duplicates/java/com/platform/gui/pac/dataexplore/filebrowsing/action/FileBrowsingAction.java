/*
 * A Spring MVC controller for a web file browser. It renders the explorer page with localized
 * messages, the user's job repository, host labels and role-based data actions. It answers tree
 * requests with either a synthetic root (Favorites and Hosts) or a real directory listing from the
 * injected service, and it handles favorites, search and uploads. Each uploaded file or chunk is
 * first written into a per-user temp directory chosen by getTempFilePath and checked by
 * resolveTempFile, then handed to the service. The merge and clean endpoints recompute that same
 * directory from the user name. When no destination is given, createDataPath builds a timestamped
 * folder under the user's spooler path and caches it in the session, so later chunks and merges in
 * that session reuse it.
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
import com.platform.gui.pac.application.model.TreeNode;
import com.platform.gui.pac.dataexplore.filebrowsing.model.UploadFileForm;
import com.platform.gui.pac.dataexplore.filebrowsing.model.UploadFileItem;
import com.platform.gui.pac.dataexplore.filebrowsing.service.IFileBrowsingService;
import com.platform.gui.pac.job.action.JobDetailAction;
import com.platform.gui.pac.job.api.ParserDirectoryHelper;
import com.platform.gui.pac.job.model.JobDataActionGroup;
import com.platform.gui.pac.service.helper.ActionHelper;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.VariableHelper;
import com.platform.gui.pac.util.json.TableMessage;
import com.platform.gui.pac.util.shell.ShellHelper;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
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

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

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
 * Controller class. All requests which coming from client-side will be handled
 * by functions within this class.
 * 
 */
@Controller
@RequestMapping("filebrowsing")
public class FileBrowsingAction {
    /**
     * Logger for this class
     */
    private static Logger logger = Logger.getLogger(FileBrowsingAction.class);
    /**
     * Required injection: the Spring context cannot start this controller without an
     * IFileBrowsingService bean. Nearly every handler delegates its real work to it.
     */
    @Autowired(required = true)
    private IFileBrowsingService fileBrowsingService;

    @Autowired(required = true)
    private RolePermissionService rolePermissionService;

    private Map<String, String> messages;

    /**
     * Initializes the data exploration page.
     * 
     * @param uiModel
     *            ModelMap for JSP use.
     * @return URL for the data exploration page.
     */
    @RequestMapping(value="dataPage")
    public String dataExplore(Principal principal, Model uiModel, Locale locale, HttpSession session) {
        // Messages are loaded before the try block, so the page still gets its "i18n" map when any
        // later step fails.
        populateMessage(uiModel, locale);

        try {
            // Only one trailing separator is stripped, e.g. "/data/repo/" becomes "/data/repo".
            String jobRepository = fileBrowsingService.getJobRepository(principal.getName());
            if (jobRepository.endsWith(File.separator)) {
                jobRepository = jobRepository.substring(0, jobRepository.length() - 1);
            }
            uiModel.addAttribute("jobRepository", jobRepository);
            // Builds a comma-separated list of host labels. Nodes labelled A and B give ",A,B",
            // and the leading comma is then cut to give "A,B". A null or empty list leaves the
            // attribute as an empty string.
            String hosts = "";
            List<TreeNode> host_nodes = fileBrowsingService.loadHostTreeNodes(principal.getName());
            if (host_nodes != null) {
                for (TreeNode node : host_nodes) {
                    hosts += "," + node.getLabel();
                }
                if (hosts.startsWith(",")) {
                    hosts = hosts.substring(1);
                }
            }
            uiModel.addAttribute("treeHosts", hosts);
            // The edition check is keyed by the HTTP session id.
            boolean isStandardEdition = LicenseManager.isStandardEdition(session.getId());
            //get customized job data actions based on user roles
            UserInfo user = (UserInfo) ((Authentication) principal).getPrincipal();
            List<JobDataActionGroup> jobDataActionGroups = AppHelper.parseJobDataActionConf(user.getRoles());
            //convert to JSON array and store it an an attribute of the model
            try {
                String jobDataActionGroup_json = JSONUtil.fromObjectToJSONArray(jobDataActionGroups).toString();
                uiModel.addAttribute("jobDataActionGroups", jobDataActionGroup_json);
            } catch (JSONException e) {
                logger.error(e.getMessage());
            } catch (SerializeException e) {
                logger.error(e.getMessage());
            }
            // Added last, so if any earlier step in this try throws, isStandardEdition is absent
            // from the model.
            uiModel.addAttribute("isStandardEdition", isStandardEdition);
        } catch (Exception e) {
            e.printStackTrace();
            uiModel.addAttribute("errorMsg", e.getMessage());
        }

        // get the server's host name
        try {
            // The host name lookup has its own try. If both blocks fail, this errorMsg replaces
            // the earlier one.
            InetAddress addr = InetAddress.getLocalHost();
            String currentHost = addr.getHostName();
            uiModel.addAttribute("currentHost", currentHost);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            uiModel.addAttribute("errorMsg", e.getMessage());
        }

        // Logical view name, resolved to the explorer page by the view resolver.
        return "explorer";
    }

    /**
     * Gets the file/directory of the host
     * 
     * @param host
     *            : the host name
     * @param p
     *            : the path name
     * 
     * @return : return the directory information
     */
    @RequestMapping(value = "ls/{host:.+}", method = RequestMethod.GET)
    @ResponseBody
    public TreeNode loadFileInfos4Tree(@PathVariable String host, @RequestParam String p, Principal principal) throws Exception {
        // The {host:.+} pattern keeps dots in host names, which Spring would otherwise treat as a
        // file extension and drop. The special ids "rootNode", "favoriteNode" and "hostsNode"
        // select synthetic nodes, and any other value is taken as a real host name.
        TreeNode node = new TreeNode();
        // matches() must match the whole string: two or more leading slashes, then only word
        // characters. So "//home" becomes "/home", because replaceFirst collapses the leading run
        // of slashes to one. "//home/user" does not match and is left unchanged.
        if (p.matches("^\\/\\/+\\w*")) {
            p = p.replaceFirst("\\/*", "/");
        }

        // Special ids are compared case-insensitively. Node ids follow the "name?p=name" form, so
        // a client request for a child node's id reaches this same endpoint with host and p filled
        // in.
        if (host.equalsIgnoreCase("rootNode")) {
            node.setId("rootNode?p=rootNode");
            node.setLabel("ROOT");
            node.setName("ROOT");
            node.setDirectory(true);
            node.setType("");
            
            // The root's two children carry no children of their own. Each is filled by a separate
            // request using its own id.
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
        } else if (host.equalsIgnoreCase("favoriteNode")) {
            node.setId("favoriteNode?p=favoriteNode");
            node.setLabel("Favorites");
            node.setName("Favorites");
            node.setDirectory(true);
            
            // Unlike the PUT handler below, the GET handler loads the user's favorites from the
            // service.
            List<TreeNode> fav_nodes = fileBrowsingService.loadFavoriteTreeNodes(principal.getName());
            node.setChildren(fav_nodes);
        } else if (host.equalsIgnoreCase("hostsNode")) {
            node.setId("hostsNode?p=hostsNode");
            node.setLabel("Hosts");
            node.setName("Hosts");
            node.setDirectory(true);
            
            List<TreeNode> host_nodes = fileBrowsingService.loadHostTreeNodes(principal.getName());
            node.setChildren(host_nodes);
        } else {
            // The node built above is discarded and replaced by the service's listing of path p on
            // that host.
            node = fileBrowsingService.loadDirectoryInfo(host, p, principal.getName());
        }

        return node;
    }
    
    /**
     * Gets the file/directory of the host for tree dynamic update
     * 
     * @param host
     *            : the host name
     * @param p
     *            : the path name
     * 
     * @return : return the directory information
     */
    @RequestMapping(value = "ls/{host:.+}", method = RequestMethod.PUT)
    @ResponseBody
    public TreeNode treeNodeDynamicUpdate(@PathVariable String host, @RequestParam String p, Principal principal) throws Exception {
        // Mirrors the GET handler. The only difference is the favorites branch, which returns no
        // children instead of loading them.
        TreeNode node = new TreeNode();
        if (p.matches("^\\/\\/+\\w*")) {
            p = p.replaceFirst("\\/*", "/");
        }

        if (host.equalsIgnoreCase("rootNode")) {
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
        } else if (host.equalsIgnoreCase("favoriteNode")) {
            node.setId("favoriteNode?p=favoriteNode");
            node.setLabel("Favorites");
            node.setName("Favorites");
            node.setDirectory(true);
            // Favorites are not reloaded on a dynamic update. Their children are explicitly null.
            node.setChildren(null);
        } else if (host.equalsIgnoreCase("hostsNode")) {
            node.setId("hostsNode?p=hostsNode");
            node.setLabel("Hosts");
            node.setName("Hosts");
            node.setDirectory(true);
            
            List<TreeNode> host_nodes = fileBrowsingService.loadHostTreeNodes(principal.getName());
            node.setChildren(host_nodes);
        } else {
            node = fileBrowsingService.loadDirectoryInfo(host, p, principal.getName());
        }

        return node;
    }

    /**
     * Adds the file/directory to "Favorite Folder"
     * 
     * @param item
     *            : the file/directory to add
     * @param isDirectory
     *            : true - directory , otherwise false
     * @return success or failure message
     */
    @RequestMapping(value = "/add2Favorite", method = RequestMethod.GET)
    @ResponseBody
    public TableMessage add2Favorite(@RequestParam String item, @RequestParam boolean isDirectory, Principal principal) {
        // Success or failure is reported inside the TableMessage body, not through the HTTP
        // status. Exceptions are only printed.
        TableMessage message = new TableMessage();
        try {
            fileBrowsingService.addFavorite(principal.getName(), item, isDirectory);
            message.getSuccess().add("SUCCESS");
        } catch (Exception e) {
            e.printStackTrace();
            message.getFailure().add("FAILED");
        }
        return message;

    }

    /**
     * Removes the file/directory from "Favorite Folder"
     * 
     * @param item
     *            : the tree node id of the file/directory
     * @return success or failure message
     */
    @RequestMapping(value = "/removeFavorite", method = RequestMethod.GET)
    @ResponseBody
    public TableMessage removeFavorite(@RequestParam String item, Principal principal) {
        TableMessage message = new TableMessage();
        try {
            // Turns a tree node id such as "host?p=/path" into the "host:/path" form before
            // removal. The third argument is always true here.
            fileBrowsingService.removeFavorite(principal.getName(), item.replace("?p=", ":"), true);
            message.getSuccess().add("SUCCESS");
        } catch (Exception e) {
            e.printStackTrace();
            message.getFailure().add("FAILED");
        }
        return message;

    }

    /**
     * Searchs the files by limit conditions
     * 
     * @param hostAndCurrentDir
     *            : the host and the current directory
     * @param string4Search
     *            : the suites of search. including directory, filter, case
     *            sensitive, depth..... {
     *            "currentdirectory:currentdirectory$filter*.out&casesensitive
     *            =true&depth=1"}
     * 
     * @return : return all the file info which matched, or an empty list on
     *         failure
     */
    @RequestMapping(value = "/search", method = RequestMethod.GET)
    @ResponseBody
    public List<TreeNode> search(@RequestParam String hostAndCurrentDir, @RequestParam String string4Search, Principal principal) {
        // Starts as an empty list, so a service failure yields an empty result rather than an
        // error.
        List<TreeNode> result = new ArrayList<TreeNode>();
        try {
            result = fileBrowsingService.search(principal.getName(), string4Search, hostAndCurrentDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Deletes temporary files.
     * 
     * @param fileItem
     *            a UploadFileItem instance which contains all the infomation of
     *            the file that was being uploaded
     * @param request
     *            HttpServletRequest
     * @return always null
     */
    @RequestMapping(value = "/delete-temp-files", method = RequestMethod.POST)
    @ResponseBody
    public String deleteTempFiles(UploadFileItem fileItem, Principal principal, HttpServletRequest request, HttpSession session) throws IOException {
        // getTempFilePath may itself create the directory with mkdir. The exists check skips the
        // service call when the directory is still absent. The handler always returns null, so the
        // response body is empty.
        String userTempDir = getTempFilePath(principal.getName());
        File tempDir = new File(userTempDir);
        if (tempDir.exists()) {
            fileBrowsingService.deleteTempFiles(fileItem.getChunkLength(), tempDir, fileItem.getFileName());
        }
        return null;
    }
    
    /**
     * Handle the requests of uploading the file.
     * 
     * @param fileItem
     *            a UploadFileItem instance which contains all the infomation of
     *            the file that will be uploaded
     * @param request
     *            HttpServletRequest
     * @return upload status, or exception info.
     */
    @RequestMapping(value = "/upload-file", method = RequestMethod.POST)
    @ResponseBody
    public String upload(UploadFileItem fileItem, Principal principal, HttpServletRequest request, HttpSession session) throws IOException {
        // A request without a file part does nothing and returns null.
        MultipartFile uploadFile = fileItem.getFile();
        if (null != uploadFile) {
            String destPath = fileItem.getDest();
            // A blank destination falls back to the session-cached data path. If that cannot be
            // built, the exception message is returned as the response body.
            if (null == destPath || destPath.trim().equals("")) {
                try {
                    destPath = createDataPath(principal.getName(), fileItem.getAppName(), request, session);
                } catch (Exception e) {
                    return e.getMessage();
                }
            }

            String userTempDir = getTempFilePath(principal.getName());
            int length = fileItem.getChunkLength();
            // Chunk files get the suffix "_<chunkLength>_<chunkIndex>". For "a.dat" sent in 4
            // chunks, chunk 2 is stored as "<temp>/a.dat_4_2". A single-chunk upload keeps the
            // plain name.
            String fpath = userTempDir + File.separator + fileItem.getFileName();
            if (length > 1) {
                fpath += "_" + fileItem.getChunkLength() + "_" + fileItem.getChunkIndex();
            }

            // Rejects file names whose canonical path leaves the temp directory, such as "../x".
            // The IOException propagates out of the handler, and nothing is written.
            File tempFile = resolveTempFile(userTempDir, fpath);
            fileItem.getFile().transferTo(tempFile);
            String finished = "PROCESSING";
            try {
                // The service's returned status string becomes the response body.
                finished = fileBrowsingService.filesUpload(fileItem.getChunkLength(), tempFile, fileItem.getHostName(),
                        destPath, fileItem.getFileName(), principal.getName());
                return finished;
            } catch (Exception e) {
                // On service failure the stored piece is deleted, so the temp directory keeps no
                // orphan, and the raw exception message is returned with the default status.
                if (tempFile != null) {
                    tempFile.delete();
                }
                return e.getMessage();
            }
        }
        return null;
    }

    /**
     * Handle the requests of uploading the file for HTML5 using.
     * 
     * @param fileItem
     *            a UploadFileItem instance which contains all the infomation of
     *            the file that will be uploaded
     * @param request
     *            HttpServletRequest
     * @return upload status, or exception info.
     */
    @RequestMapping(value = "/upload-html5-file", method = RequestMethod.POST)
    @ResponseBody
    public String uploadHTML5File(UploadFileItem fileItem, Principal principal, HttpServletRequest request, HttpSession session, HttpServletResponse response) throws IOException {

        MultipartFile uploadFile = fileItem.getFile();
        if (null != uploadFile) {
            ResourceBundle rb = null;
            // Error texts for this handler come from the dataexplore bundle in the request's
            // locale.
            rb = ResourceBundle.getBundle("com/platform/gui/pac/dataexplore/package", request.getLocale());
            String destPath = fileItem.getDest();
            try {
                // A blank destination uses the session data path. A given destination is replaced
                // by CWESafeFile's absolute path. Either failure yields HTTP 500 with a localized
                // "access dir" message.
                if (null == destPath || destPath.trim().equals("")) {
                    destPath = createDataPath(principal.getName(), fileItem.getAppName(), request, session);
                } else {
                    destPath = new CWESafeFile(destPath).getAbsolutePath();
                }
            } catch (Exception e) {
                logger.error(e);
                response.setStatus(500);
                String errMsg = MessageUtil.getMessage(rb, "pac.dataexplore.messages.failure.access.dir");
                return errMsg;
            }
            String userTempDir = getTempFilePath(principal.getName());
            int length = fileItem.getChunkLength();
            // Same chunk naming as upload(), so the merge endpoint finds the chunks in the same
            // per-user temp directory.
            String fpath = userTempDir + File.separator + fileItem.getFileName();
            if (length > 1) {
                fpath += "_" + fileItem.getChunkLength() + "_" + fileItem.getChunkIndex();
            }

            File tempFile = resolveTempFile(userTempDir, fpath);
            uploadFile.transferTo(tempFile);
            String finished = "PROCESSING";
            try {
                // A host name containing a semicolon is rejected here. It goes through the same
                // catch as a service failure: the temp piece is deleted and HTTP 500 is sent with
                // a localized message.
                if (fileItem.getHostName().indexOf(";") > -1) {
                    throw new Exception("Invalid semicolon");
                }
                finished = fileBrowsingService.html5FileUpload(fileItem.getChunkLength(), tempFile, fileItem.getHostName(), destPath, fileItem.getFileName(), principal.getName());
                return finished;
            } catch (Exception e) {
                if (tempFile != null) {
                    tempFile.delete();
                }
                // Unlike upload(), this handler does not expose the exception text. The detail
                // only goes to the log.
                logger.error(e);
                response.setStatus(500);
                String errMsg = MessageUtil.getMessage(rb, "pac.dataexplore.uploaded.failure");
                return errMsg;
            }
        }
        return null;
    }

    @RequestMapping(value = "/upload-merge", method = RequestMethod.POST)
    @ResponseBody
    public String uploadFilesMerge(UploadFileItem fileItem, Principal principal, HttpServletRequest request, HttpSession session) {
        // Uses the same destination rule as the upload handlers. Within one session, the cached
        // data path makes the merge target match the folder the chunks were uploaded for.
        String destPath = fileItem.getDest();
        if (null == destPath || destPath.trim().equals("")) {
            try {
                destPath = createDataPath(principal.getName(), fileItem.getAppName(), request, session);
            } catch (Exception e) {
                return e.getMessage();
            }
        }
        String finished = null;
        // Recomputed from the user name, so it resolves to the same directory the chunks were
        // written to, provided the configuration has not changed.
        String userTempDir = getTempFilePath(principal.getName());

        try {
            // The chunk count is passed through to the merge service together with the temp
            // directory, host, destination, file name and user name.
            finished = fileBrowsingService.fileUploadMerge(fileItem.getChunkLength(), userTempDir,
                    fileItem.getHostName(), destPath, fileItem.getFileName(), principal.getName());
        } catch (Exception e) {
            return e.getMessage();
        }

        return finished;
    }

    @RequestMapping(value = "/upload-clean", method = RequestMethod.POST)
    @ResponseBody
    public String uploadFilesClean(UploadFileItem fileItem, Principal principal) {
        // Cleanup of a file's pieces in the per-user temp directory is left to the service. A
        // failure returns the exception message as the body.
        String finished = null;
        String userTempDir = getTempFilePath(principal.getName());

        try {
            finished = fileBrowsingService.fileUploadClean(userTempDir, fileItem.getFileName(), principal.getName());
        } catch (Exception e) {
            return e.getMessage();
        }

        return finished;
    }

    /**
     * Handle the requests of uploading the file for IE . This function only for
     * IE verision 8, 9.
     * 
     * @param uploadFileForm
     *            contains a array of files that will be uploaded
     * @return the upload success view.
     */
    @RequestMapping(value = "/upload-file4IE", method = RequestMethod.POST)
    public String upload4IE(UploadFileForm uploadFileForm, Principal principal) throws Exception {
        List<MultipartFile> files = uploadFileForm.getFiles();
        String destination = uploadFileForm.getDestination();
        // Builds the temp directory from the GUI work directory directly, so FILE_UPLOAD_TEMP_DIR
        // is not consulted and no mkdir is run.
        String userTempDir = GuiHelper.getInstance().getGuiWorkDir() + File.separator + principal.getName();
        // The destination must have the form "host:path". Without a colon, destInfo[1] throws.
        // With extra colons, only the text up to the second colon is used as the path.
        String[] destInfo = destination.split(":");
        if (null != files && files.size() > 0) {
            try {
                for (MultipartFile multipartFile : files) {
                    String fpath = userTempDir + File.separator + multipartFile.getOriginalFilename();
                    // Each file is stored under its original name and uploaded with a chunk count
                    // of 1, i.e. as a whole file.
                    File tempFile = resolveTempFile(userTempDir, fpath);
                    multipartFile.transferTo(tempFile);
                    fileBrowsingService.filesUpload(1, tempFile, destInfo[0], destInfo[1], tempFile.getName(),
                            principal.getName());
                }
            } catch (Exception e) {
                // The first failure stops the loop. Files already handed to the service stay
                // uploaded, and the exception is logged and rethrown to the framework.
                logger.error(e);
                throw e;
            }
        }
        // View shown after all files are handed off.
        return "filebrowsing/upload_success";
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The separator appended to
     * the prefix stops a sibling such as "/tmp/user2" from passing for base "/tmp/user". The
     * returned File is the original, non-canonical one.
     */
    private File resolveTempFile(String baseDir, String path) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        File file = new File(path);
        if (!file.getCanonicalPath().startsWith(prefix)) {
            throw new IOException("Invalid file name: " + file.getName());
        }
        return file;
    }

    private String getTempFilePath(String userName) {
        String fileUploadTempDir = null;
        // Fallback directory: the GUI work directory plus the user name. This method does not
        // create it.
        String defaultDir = GuiHelper.getInstance().getGuiWorkDir() + File.separator + userName;
        try {
            fileUploadTempDir = PMCConfig.getInstance().getParamValueByName("FILE_UPLOAD_TEMP_DIR");

            if (StringUtils.isBlank(fileUploadTempDir)) {
                fileUploadTempDir = defaultDir;
            } else {
                // A configured directory gets the user name appended, e.g. "/scratch" gives
                // "/scratch/alice", so each user has their own subdirectory.
                fileUploadTempDir += File.separator + userName;
            }

            ShellHelper shellHelper = new ShellHelper();
            // The directory is created as the user, through the shell helper. A nonzero exit code
            // makes the method fall back to the default directory.
            int result = shellHelper.executeLSFCommandAsUser("mkdir -p " + fileUploadTempDir, userName);
            if (result != 0) {
                fileUploadTempDir = defaultDir;
            }
        } catch (Exception e) {
            logger.error("FILE_UPLOAD_TEMP_DIR is not configured correctly, using system temporary directory as default");
            fileUploadTempDir = defaultDir;
        }

        return fileUploadTempDir;
    }

    private String createDataPath(String userName, String appName, HttpServletRequest request, HttpSession session) throws Exception {

        // The path is cached per HTTP session. Every upload and merge in one session without an
        // explicit destination shares the same folder.
        String dirName = (String) SafeCodeHelper.getSafeSessionAttribute(session, "JFILEUPLOAD_APP_TMP_PATH");

        if (null == dirName) {
            Map<String, String> varMap = ActionHelper.prepareEnvMap(request, session);
            Date date = new Date();
            // yyyyMMddHHmmss gives 14 digits with one-second resolution, so the folder name is
            // "tmp_" followed by those digits.
            DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            String time = format.format(date);

            String spooler = null;
            try {
                ParserDirectoryHelper pdh = ParserDirectoryHelper.getInstatnce();
                // The spooler path may contain variables. They are substituted from the
                // environment map built from the request and session.
                spooler = pdh.getSpoolerPath(userName, null, appName, null);
                spooler = VariableHelper.getInstance().substitute(spooler, varMap);
            } catch (Exception e) {
                throw new Exception("You do not have a job repository defined in the global repository file or application definition file. "
                        + "You must be an administrator to configure job repositories.");
            }
            // Ensures a single separator between the spooler path and the "tmp_" folder name.
            if (spooler != null && !spooler.endsWith(File.separator)) {
                spooler += File.separator;
            }
            dirName = spooler + "tmp_" + time + File.separator;
            // Cached before the directory exists. A failed mkdir below returns null without
            // clearing the cache, so later calls in the session retry mkdir on the same path.
            session.setAttribute("JFILEUPLOAD_APP_TMP_PATH", dirName);
        }
        try {
            CWESafeFile dir = new CWESafeFile(dirName);
            ShellHelper shellHelper = new ShellHelper();
            int exitValue = 0;
            // mkdir runs, as the user, only when the path is not already a directory. The path is
            // quoted for the shell.
            if (!dir.isDirectory()) {
                exitValue = shellHelper.executeLSFCommandAsUser("mkdir -p '" + dirName + "'", userName);
            }

            // When mkdir fails, its stderr is logged and null is returned.
            if (exitValue != 0) {
                logger.error("Job submission directory: " + shellHelper.getStderr());
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Submission form uploading destination path: " + dirName);
        }
        return dirName;
    }

    /**
     * The set up function for the global properties.
     * 
     * @param uiModel
     *            ModelMap for JSP use.
     * @param locale
     *            the locale code for this request.
     */
    public void populateMessage(Model uiModel, Locale locale) {
        // Walks from the package of JobDetailAction up to its top-level segment, loading the
        // "package" bundle at each level. Because put overwrites, a key found in a shallower
        // package replaces the value from a deeper one.
        Map<String, String> messages = new LinkedHashMap<String, String>();
        String pkg = JobDetailAction.class.getPackage().getName();
        pkg = pkg.replace(".", "/");
        ResourceBundle defaultRb = null;

        for (;;) {
            String res = pkg.length() == 0 ? "package" : pkg + "/" + "package";
            try {
                ResourceBundle rb = ResourceBundle.getBundle(res, locale);
                Enumeration<String> e = rb.getKeys();

                while (e.hasMoreElements()) {
                    String key = e.nextElement();
                    try {
                        messages.put(key, MessageUtil.getMessage(rb, key));
                    } catch (Exception ex) {
                        logger.debug(MessageFormat
                                .format("ResourceBundle message load failed. package: {0}, locale: {3}, key: {1}, exception: {2}",
                                        pkg, key, ex, locale));
                    }
                }

                // load default language
                defaultRb = ResourceBundle.getBundle(res);
                e = defaultRb.getKeys();
                while (e.hasMoreElements()) {
                    String key = e.nextElement();
                    if (!messages.containsKey(key)) {
                        try {
                            messages.put(key, MessageUtil.getMessage(rb, key));
                        } catch (Exception ex) {
                            logger.debug(MessageFormat
                                    .format("ResourceBundle message load failed. package: {0}, locale: {3}, key: {1}, exception: {2}",
                                            pkg, key, ex, locale));
                        }
                    }
                }
            } catch (MissingResourceException e) {

            }

            // After the top-level segment (no "/" left), submitjobs messages are merged in. The
            // map is then exposed to the view as "i18n".
            if (pkg.indexOf("/") < 0) {
                this.setCurrentPackageProperties(messages, locale);
                uiModel.addAttribute("i18n", messages);
                return;
            }
            // Moves one level up, e.g. "com/platform/gui/pac/job/action" becomes
            // "com/platform/gui/pac/job".
            pkg = StringUtils.substringBeforeLast(pkg, "/");
        }
    }

    /**
     * Adds the messages of the submitjobs package and its parent packages to
     * the global property map
     * 
     * @param messages
     * @param locale
     */
    public void setCurrentPackageProperties(Map<String, String> messages, Locale locale) {
        // Does the same upward walk starting from the submitjobs package. Its values overwrite
        // keys already in the map for the same name. A null map is ignored.
        if (messages != null) {
            String pkg = "com.platform.gui.pac.dataexplore.submitjobs";
            pkg = pkg.replace(".", "/");
            ResourceBundle defaultRb = null;
            for (;;) {
                String res = pkg.length() == 0 ? "package" : pkg + "/" + "package";

                try {
                    ResourceBundle rb = ResourceBundle.getBundle(res, locale);
                    Enumeration<String> e = rb.getKeys();

                    while (e.hasMoreElements()) {
                        String key = e.nextElement();
                        try {
                            messages.put(key, MessageUtil.getMessage(rb, key));
                        } catch (Exception ex) {
                            logger.debug(MessageFormat
                                    .format("ResourceBundle message load failed. package: {0}, locale: {3}, key: {1}, exception: {2}",
                                            pkg, key, ex, locale));
                        }
                    }

                    // load default language
                    defaultRb = ResourceBundle.getBundle(res);
                    e = defaultRb.getKeys();
                    while (e.hasMoreElements()) {
                        String key = e.nextElement();
                        if (!messages.containsKey(key)) {
                            try {
                                messages.put(key, MessageUtil.getMessage(rb, key));
                            } catch (Exception ex) {
                                logger.debug(MessageFormat
                                        .format("ResourceBundle message load failed. package: {0}, locale: {3}, key: {1}, exception: {2}",
                                                pkg, key, ex, locale));
                            }
                        }
                    }
                } catch (MissingResourceException e) {

                }

                // Stops after the top-level segment has been processed.
                if (pkg.indexOf("/") < 0) {
                    return;
                }

                // Drops the last path segment to move to the parent package.
                pkg = StringUtils.substringBeforeLast(pkg, "/");
            }
        }
    }

    /**
     * @return the fileBrowsingService
     */
    public IFileBrowsingService getFileBrowsingService() {
        return fileBrowsingService;
    }

    /**
     * @param fileBrowsingService
     *            the fileBrowsingService to set
     */
    public void setFileBrowsingService(IFileBrowsingService fileBrowsingService) {
        this.fileBrowsingService = fileBrowsingService;
    }

    /**
     * @return the rolePermissionService
     */
    public RolePermissionService getRolePermissionService() {
        return rolePermissionService;
    }

    /**
     * @param rolePermissionService
     *            the rolePermissionService to set
     */
    public void setRolePermissionService(RolePermissionService rolePermissionService) {
        this.rolePermissionService = rolePermissionService;
    }
}
