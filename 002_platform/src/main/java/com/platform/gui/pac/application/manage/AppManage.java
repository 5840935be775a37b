/*
 * Lists, inspects and rewrites application templates and the user forms stored under
 * ApplicationHelper.sdfPath, split into a published tree and a draft tree. Listing first tries the
 * folder layout, where each application has a subfolder holding its XML. Only when that listing
 * returns null does it fall back to the flat layout of XML files sitting directly in the tree.
 * Each name is filtered through checkAppAndEdition, its details are read from an Agent obtained
 * through ApplicationHelper, and the result is sorted. Instance methods rely on the user and
 * sessionId fields, and per-user permission checks also need userService and groupUserService set
 * beforehand. Static helpers edit template XML with dom4j, parse and rewrite the
 * mandatory-parameter block of command scripts, and generate shell scripts for job flows and
 * post-publish runs.
 */
package com.platform.gui.pac.application.manage;

import com.platform.gui.common.util.LocaleUtil;
import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.license.LicenseManager;
import com.platform.gui.framework.navigation.model.TreeNode;
import com.platform.gui.framework.security.model.GroupUser;
import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.service.GroupUserService;
import com.platform.gui.framework.security.service.PermissionService;
import com.platform.gui.framework.security.service.UserService;
import com.platform.gui.framework.util.comparator.SortOrder;
import com.platform.gui.framework.util.comparator.Sorter;
import com.platform.gui.pac.GuiConfigurationManager;
import com.platform.gui.pac.application.ApplicationHelper;
import com.platform.gui.pac.application.entity.Agent;
import com.platform.gui.pac.application.entity.Application;
import com.platform.gui.pac.application.entity.Option;
import com.platform.gui.pac.application.model.AppFormTemplate;
import com.platform.gui.pac.application.model.CmdVariable;
import com.platform.gui.pac.application.util.ActionHelper;
import com.platform.gui.pac.pacwebservice.WSPermissionUtil;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.OSType;
import com.platform.gui.pac.util.VariableHelper;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.webservice.model.iconViewApp.IconViewApp;
import com.platform.gui.pac.webservice.util.CommonUtil;
import com.platform.gui.pac.webservice.util.PermissionUtil;

import jakarta.servlet.http.HttpServletRequest;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.collections.ListUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.LineIterator;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts2.ActionSupport;
import org.apache.struts2.ServletActionContext;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class AppManage {
    private static Logger logger = Logger.getLogger(AppManage.class);
    /**
     * Subfolder names relative to ApplicationHelper.sdfPath; each ends with the platform separator
     * so a name can be appended directly, and loadApps also searches absolute paths for
     * PUBLISHED_PATH to decide whether a template is published.
     */
    public static final String PUBLISHED_PATH = "published" + File.separator;
    public static final String DRAFT_PATH = "draft" + File.separator;
    public static final String PUBLISHED_STATE = "Published";
    public static final String DRAFT_STATE = "Draft";
    private static final String INTERNAL_DEFINED_FILE = "internal.properties";
    private static final String EXPRESS_FILETER_DEFINED_FILE = "expressFilterApp.properties";
    /**
     * Keys are the internal application names tested by isInternalApp; filled once by the static
     * block below.
     */
    private static Properties internalApp = null;
    /**
     * Keys are the application names hidden in the express edition by checkAppAndEdition; the
     * field is public and not final, so it can be reassigned from outside.
     */
    public static Properties expressFilterApp = null;

    static {
        internalApp = loadAppProperties(INTERNAL_DEFINED_FILE);
        expressFilterApp = loadAppProperties(EXPRESS_FILETER_DEFINED_FILE);
    }

    private static final String SAX_READER_ENCODING = "UTF-8";

    /**
     * Name of the acting user; compared with form owners in loadAppsByUser and loadIconViewApp and
     * passed to PermissionUtil.
     */
    private String user;
    /**
     * A null or empty session id makes checkAppAndEdition accept every application without edition
     * or permission checks.
     */
    private String sessionId;
    /**
     * groupUserService and userService are used only by loadAppsByUser when a PermissionService is
     * supplied, so they must be set through the setters before that path runs.
     */
    private GroupUserService groupUserService;
    private UserService userService;

    /**
     * Leaves user and sessionId null, so checkAppAndEdition lets every application through.
     */
    public AppManage() {
    }

    public AppManage(String user, String sessionId) {
        this.user = user;
        this.sessionId = sessionId;
    }

    /**
     * Load a properties file located next to this class.
     *
     * @param propName the properties file name
     * @return the loaded properties, empty if the file cannot be read
     */
    private static Properties loadAppProperties(String propName) {
        // getResource("") gives the directory of this class's package, so the properties files are
        // looked up next to the class and the path is used as a plain file-system directory.
        String path = AppManage.class.getResource("").getPath();
        File file = new File(path + propName);
        // A missing file is only logged: the FileInputStream below then throws, the catch logs the
        // message, and an empty Properties is returned.
        if (!file.exists()) {
            logger.error(file.getAbsoluteFile() + " cannot found, applications are not defined.");
        }
        Properties props = new Properties();
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(file);
            props.load(fin);
        } catch (Exception e) {
            logger.error(e.getMessage());
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (Exception e) {
                    logger.error(e.getMessage());
                }
            }
        }

        return props;
    }

    /**
     * Load applications with the specified state from a folder defined by relative path.
     *
     * @param relativePath node path
     * @param state        application state
     * @param loadDetail   indicate if it is necessary to load the file details
     * @return a list of AppFormTemplate
     * @throws Exception
     */
    private List<AppFormTemplate> loadApps(String relativePath, String state, boolean isOld,
            ActionSupport action, boolean loadDetail) throws IOException, Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("Load application template. \nrelativePath:" + relativePath + "\nstate:" + state + "\nisOld:"
                    + isOld);
        }
        // relativePath is appended without adding a separator, so it must already end with one, as
        // DRAFT_PATH and PUBLISHED_PATH do.
        String path = ApplicationHelper.sdfPath + relativePath;
        File[] files = null;
        // isOld selects the flat layout, where each template is an XML file directly in the
        // folder; otherwise each template is a subfolder that holds at least one XML file.
        if (isOld) {
            files = getOldApps(path);
        } else {
            files = getApps(path);
        }
        // Stays null only when the folder cannot be listed, which is the signal getDraftApps and
        // getPublishedApps use to retry with the flat layout; an empty folder gives an empty list
        // instead.
        List<AppFormTemplate> nodes = null;
        if (files != null) {
            nodes = new ArrayList<AppFormTemplate>();
            ApplicationHelper applicationHelper = null;
            Agent agent = null;
            for (File appFile : files) {
                // Strips the last extension, so the flat file "abc.xml" and the folder "abc" both
                // give "abc" for the edition check.
                String appName = getFileName(appFile.getName());

                // A null PermissionService limits this to the license edition check; no per-user
                // permission is tested in this listing.
                if (checkAppAndEdition(appName, null)) {
                    AppFormTemplate node = new AppFormTemplate();
                    node.setName(appFile.getName());
                    node.setFilePath(appFile.getAbsolutePath() + "/" + appFile.getName() + ".xml");
                    // Published state comes from the absolute path containing the published folder
                    // name, not from the state argument, which is only written to the debug log.
                    boolean isPublished = (appFile.getAbsolutePath().indexOf(PUBLISHED_PATH) != -1);
                    boolean isDefault = isInternalApp(appFile.getName());
                    // With an action the status is a localized text looked up through it; without
                    // one the fixed words "Published" or "Unpublished" are stored.
                    if (action != null) {
                        node.setStatus(isPublished ? action.getText("mytemplate.form.state.Published") : action
                                .getText("mytemplate.form.state.Draft"));
                    } else {
                        node.setStatus(isPublished ? "Published" : "Unpublished");
                    }
                    node.setIsDefault(isDefault);

                    // In the folder layout the template's own folder becomes the relative path
                    // handed to ApplicationHelper and placed in the URL, e.g. "draft" + separator
                    // + "abc" + separator for template abc.
                    String _relativePath = relativePath;
                    if (!isOld) {
                        _relativePath = relativePath + appFile.getName() + File.separator;
                    }
                    node.setRelativePath(_relativePath);
                    node.setActionURL(GuiHelper.GUI_CONTEXT_PATH + "/application/loadApplicationForm.action?"
                            + "appName=" + appFile.getName() + "&relativePath=" + _relativePath);

                    // ApplicationHelper is keyed by the template XML name plus its relative
                    // folder; the returned helper is only read when loadDetail is true.
                    applicationHelper = ApplicationHelper.getInstance(appFile.getName() + ".xml",
                            _relativePath);
                    if (loadDetail) {
                        try {
                            if (action != null) {
                                // The agent is cloned before its fields are copied; the locale
                                // comes from the action when one is given, otherwise from
                                // getLocale, which uses the current request or the JVM default.
                                agent = (Agent) applicationHelper.getAgent(action.getLocale()).clone();
                            } else {
                                agent = (Agent) applicationHelper.getAgent((getLocale())).clone();
                            }
                        } catch (Exception e) {
                            throw e;
                        }

                        node.setCategory(agent.getCategory());
                        node.setDisplayName(agent.getApplication());
                        node.setId(agent.getType());
                        node.setLastModified(agent.getLastModified());
                        node.setModifier(agent.getModifier());
                        node.setType(agent.getType());
                        node.setVirtualFolderPath(agent.getVirtualFolerPath());
                        node.setVirtualFolderDesc(agent.getVirtualFolderDesc());
                    }
                    nodes.add(node);

                }

            }
        }
        return nodes;
    }

    /**
     * Uses the locale of the servlet request bound to the current thread; a NullPointerException
     * from the lookup outside a request is swallowed and the JVM default locale is used.
     */
    private Locale getLocale() {
        HttpServletRequest request = null;
        Locale locale = null;
        try {
            request = ServletActionContext.getRequest();
        } catch (NullPointerException e) {
        }
        if (request != null) {
            locale = request.getLocale();
        } else {
            locale = Locale.getDefault();
        }
        return locale;
    }

    /**
     * Decides whether an application name may be shown. Without a session every name passes. The
     * basic edition allows only "generic"; the express edition rejects null and every key of
     * expressFilterApp. Then, when a PermissionService is given, the name passes only if the user
     * holds APP_TEMPLATE_<name> or the all-templates resource. Example: in the express edition
     * with "abc" listed in expressFilterApp, "abc" returns false before permissions are asked.
     */
    public boolean checkAppAndEdition(String appName, PermissionService permissionService) {
        if ((null == sessionId || 0 == sessionId.length())) {
            return true;
        }
        if (LicenseManager.isBasicEdition(sessionId)) {
            if (logger.isDebugEnabled()) {
                logger.debug("The application center is in limited mode.");
            }

            // Every name other than "generic", null included, is rejected in the basic edition.
            if (null == appName || !appName.equals("generic")) {
                return false;
            }
        } else if (LicenseManager.isExpressEdition(sessionId)) {

            if (logger.isDebugEnabled()) {
                logger.debug("The application center is in standard mode.");
            }
            if (null == appName || (expressFilterApp != null && expressFilterApp.containsKey(appName))) {
                return false;
            }

        }

        // Checked after the edition filter, so a permission cannot bring back an application the
        // license rejected.
        if (null != permissionService) {

            if (!permissionService.hasPermission("APP_TEMPLATE_" + appName, 1)
                    && !permissionService.hasPermission("APP_TEMPLATE_-ALL_TEMPLATES_RESOURCE", 1)) {
                if (logger.isDebugEnabled()) {
                    logger.debug("There is no view permission for application: " + appName + " with user: " + this.user);

                }
                return false;

            }
        }
        return true;
    }

    /**
     * Recursively collects every regular file ending in ".properties" below dir, depth first,
     * appending to the caller's list.
     */
    private static void loadAllPropertiesFile(File dir, List<File> list) throws Exception {
        File[] fs = dir.listFiles();
        for (int i = 0; i < fs.length; i++) {
            if (fs[i].isDirectory()) {
                loadAllPropertiesFile(fs[i], list);
            }
            if (fs[i].isFile() && fs[i].getName().endsWith(".properties")) {
                list.add(fs[i]);
            }
        }
    }

    /**
     * Builds the list of templates plus the user forms stored beneath them. Each template must
     * pass checkAppAndEdition with the given PermissionService. Every .properties file whose
     * parent folder has the template's name becomes a form entry through createAppForm, and is
     * kept only if the permission rules below allow it. Templates and forms are returned together,
     * sorted by name. The list is null only when the tree cannot be listed.
     */
    private List<AppFormTemplate> loadAppsByUser(String _path, String appFormName, boolean isOld,
            boolean isForTree, PermissionService permissionService, String realContextPath) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("Load application template. \nrelativePath:" + _path + "\nappFormName:" + appFormName
                    + "\nisOld:" + isOld + "\nisForTree:" + isForTree);
        }
        String path = ApplicationHelper.sdfPath + _path;
        File[] files = null;
        if (isOld) {
            files = getOldApps(path);
        } else {
            files = getApps(path);
        }
        List<File> appFiles = new ArrayList<File>();
        // A non-empty appFormName keeps only the first file whose name without extension equals
        // it; e.g. "abc" matches the folder "abc" or the flat file "abc.xml".
        if (null != appFormName && !appFormName.equals("")) {
            for (File candidate : files) {
                if (getFileName(candidate.getName()).equals(appFormName)) {
                    appFiles.add(candidate);
                    break;
                }
            }
        } else {
            appFiles = Arrays.asList(files);
        }

        // Every .properties file anywhere below the tree is collected once, and each template then
        // picks its own by parent folder name in the loop below.
        List<File> pros = new ArrayList<File>();
        loadAllPropertiesFile(new File(path), pros);

        List<AppFormTemplate> nodes = null;
        String contextPath = realContextPath;
        if (files != null) {
            nodes = new ArrayList<AppFormTemplate>();

            for (File appFile : appFiles) {
                String appName = getFileName(appFile.getName());

                if (!checkAppAndEdition(appName, permissionService)) {
                    continue;
                }

                AppFormTemplate node = new AppFormTemplate();
                node.setName(appName);
                node.setOwner("-");
                node.setFilePath(appFile.getAbsolutePath() + File.separator + appName + ".xml");
                // Template entries get owner "-" and are marked default, which sets them apart
                // from the form entries created by createAppForm with isDefault false.
                node.setIsDefault(true);
                node.setId(appName);

                String _relativePath = _path;
                if (!isOld) {
                    _relativePath = _path + appName + File.separator;
                }

                String appType = "";
                // A template whose agent cannot be read is still listed, with an empty display
                // name and no type, icon or description; the failure is only logged.
                try {
                    ApplicationHelper applicationHelper = ApplicationHelper.getInstance(appName + ".xml",
                            _relativePath);
                    Agent agent = (Agent) applicationHelper.getAgent(getLocale()).clone();
                    appType = agent.getApplication();
                    node.setType(agent.getType());
                    node.setCategory(agent.getCategory());
                    node.setLastModified(agent.getLastModified());
                    node.setIcon(agent.getIcon());
                    node.setDescription(agent.getDescription());
                } catch (Exception e) {
                    logger.error("Failed to get the application form agent object.");

                }
                node.setDisplayName(appType);
                node.setRelativePath(_relativePath);
                // Empty data marks the template entry itself; form entries carry their path
                // relative to the tree in data.
                node.setData("");
                node.setActionURL(contextPath + "/application/loadApplicationForm.action?" + "appName="
                        + appName + "&relativePath=" + _relativePath);
                nodes.add(node);
                if (logger.isDebugEnabled()) {
                    logger.debug("Load application forms.");
                }
                for (File file : pros) {
                    // A form belongs to this template only when its immediate parent folder has
                    // the template name; createAppForm then takes the owner from the folder above
                    // that.
                    if (!file.getParentFile().getName().equals(appName)) {
                        continue;

                    }

                    String fp = file.getAbsolutePath();
                    // data is the absolute form path cut at the first occurrence of _path, e.g.
                    // "/x/sdf/published/app/u/app/f.properties" with _path "published/" gives
                    // "published/app/u/app/f.properties".
                    String data = fp.substring(fp.indexOf(_path), fp.length());
                    AppFormTemplate customAppForm = createAppForm(
                            file,
                            appName,
                            false,
                            contextPath
                                    + "/application/loadApplicationForm.action?appName="
                                    + appName + "&relativePath=" + _relativePath + "&data=" + data,
                            _relativePath, data, appType, node.getIcon(), node.getDescription());

                    // Without a PermissionService every matching form is listed. With one, the
                    // owner folder must name a known user, and userService and groupUserService
                    // must already be set.
                    if (null != permissionService) {
                        User formOwner = userService.findByName(customAppForm.getOwner());

                        // Forms whose owner folder does not resolve to a user are skipped, not
                        // shown.
                        if (formOwner == null) {
                            if (logger.isDebugEnabled()) {
                                logger.debug(String.format("The form (%s) should belong to PM",
                                        customAppForm.getFilePath()));
                            }
                            continue;
                        }
                        List<GroupUser> relatedGroupList = new ArrayList<GroupUser>();
                        try {
                            relatedGroupList = groupUserService.listByUsers(formOwner);
                        } catch (Exception e) {
                            logger.error("Error occured while loading user form data:[user:"
                                    + customAppForm.getOwner() + "][form:" + customAppForm.getName()
                                    + "][file:" + customAppForm.getFilePath() + "]");
                            continue;
                        }
                        // A form is visible when the user may see all custom forms, or owns it and
                        // may see own forms. Otherwise it becomes visible through each group of
                        // the owner for which the user holds the group-scoped form permission.
                        if (!(permissionService.hasPermission(
                                "CUSTOM_SUBMISSION_FORM_All Custom Submission Forms", 1) || (customAppForm.getOwner()
                                .equals(this.user) && permissionService
                                .hasPermission(
                                        "CUSTOM_SUBMISSION_FORM_Own Submission Forms", 1)))) {

                            // No break follows an add, so every permitted group of the owner adds
                            // the same form object once more.
                            for (GroupUser gu : relatedGroupList) {
                                String groupName = gu.getGroup().getName();
                                String formPermission = "CUSTOM_SUBMISSION_FORM_Forms of users in User Group: "
                                        + groupName;
                                if (permissionService.hasPermission(formPermission, 1)) {

                                    if (file.getParentFile().getName().equals(appName)) {
                                        nodes.add(customAppForm);
                                    }

                                }
                            }
                        } else {
                            if (file.getParentFile().getName().equals(appName)) {
                                nodes.add(customAppForm);
                            }

                        }
                    } else {
                        if (file.getParentFile().getName().equals(appName)) {
                            nodes.add(customAppForm);
                        }

                    }
                }
            }
        }
        // Sorted by name, so form entries do not necessarily follow their own template in the
        // returned order.
        if (null != nodes) {
            Sorter s = new Sorter();
            s.sort(nodes, "name", SortOrder.DESC);
        }

        return nodes;
    }

    /**
     * Builds a form entry from a .properties file. The name is the file name without extension and
     * the owner is the folder two levels up. The id "<owner>_<app>_<form>" is also appended to the
     * URL as treeNodeID; e.g. ".../alice/app1/f1.properties" gives owner "alice" and id
     * "alice_app1_f1". Type is set to the application name, which loadIconViewApp later uses to
     * locate the template agent.
     */
    private AppFormTemplate createAppForm(File formFile, String appName, boolean isDefault, String actionURL,
                                          String relativePath, String data, String appType, String icon, String description) {
        if (logger.isDebugEnabled()) {
            logger.debug("Create an appform: " + appName);
        }
        AppFormTemplate formTemp = new AppFormTemplate();
        String fName = getFileName(formFile.getName());
        String owner = formFile.getParentFile().getParentFile().getName();

        formTemp.setId(owner + "_" + appName + "_" + fName);
        formTemp.setName(fName);
        formTemp.setDisplayName(appName);
        formTemp.setOwner(owner);
        formTemp.setFilePath(formFile.getAbsolutePath());
        formTemp.setIsDefault(isDefault);
        formTemp.setActionURL(actionURL + "&treeNodeID=" + owner + "_" + appName + "_" + fName);
        formTemp.setIcon(icon);
        formTemp.setDescription(description);
        formTemp.setType(appName);

        if (logger.isDebugEnabled()) {
            logger.debug("Add the refresh tree node URL: " + formTemp.getActionURL());
        }

        formTemp.setRelativePath(relativePath);
        formTemp.setData(data);
        return formTemp;
    }

    /**
     * Returns the same entries as loadAppsByUser, converted to TreeNode objects, trying the folder
     * layout first and the flat layout when that listing is null.
     */
    public List<TreeNode> loadPublishedTreeNodeDataForUser(String appFormName,
            PermissionService permissionService, String contextPath) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("Load published tree nodes for user: " + this.user);
        }

        List<AppFormTemplate> nodes = loadAppsByUser(PUBLISHED_PATH, appFormName, false, true, permissionService,
                contextPath);

        if (nodes == null) {
            nodes = loadAppsByUser(PUBLISHED_PATH, appFormName, true, true, permissionService, contextPath);
        }
        List<TreeNode> tree = new ArrayList<TreeNode>();

        if (logger.isDebugEnabled()) {
            for (int i = 0; i < nodes.size(); i++) {
                logger.debug("Get published tree nodes: " + nodes.get(i).getName());
            }
        }
        return transferToTreeNode(nodes, tree);
    }

    /**
     * Appends one TreeNode per entry to tree and recurses into sub-nodes with a fresh list each
     * time; an entry without sub-nodes gets an empty child list rather than null.
     */
    private List<TreeNode> transferToTreeNode(List<AppFormTemplate> appTemps, List<TreeNode> tree) {
        for (AppFormTemplate at : appTemps) {
            TreeNode tn = new TreeNode();
            tn.setId(at.getId());
            tn.setLabel(at.getName());
            tn.setStatus("");
            tn.setUrl(at.getActionURL());
            tn.setChild(at.getSubNodes() != null ? transferToTreeNode(at.getSubNodes(), new ArrayList<TreeNode>())
                    : new ArrayList<TreeNode>());
            tree.add(tn);
        }
        return tree;
    }

    public List<AppFormTemplate> loadPublishedAppsByUser(String appFormName,
            PermissionService permissionService, String contextPath) throws Exception {
        return loadPublishedAppsByUser(appFormName, permissionService, contextPath, false);
    }

    /**
     * Same listing as the tree variant. When loadAll is false, entries whose category equals the
     * application-launch category, compared without case, are removed. The remaining list then
     * gets display-name and name indexes from setSortIndex.
     */
    public List<AppFormTemplate> loadPublishedAppsByUser(String appFormName,
            PermissionService permissionService, String contextPath, boolean loadAll) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("Load published application forms for appFormName:" + appFormName);
        }

        List<AppFormTemplate> nodes = loadAppsByUser(PUBLISHED_PATH, appFormName, false, false,
                permissionService, contextPath);

        if (nodes == null) {
            nodes = loadAppsByUser(PUBLISHED_PATH, appFormName, true, false, permissionService,
                    contextPath);
        }
        if (!loadAll && nodes != null) {
            Iterator<AppFormTemplate> appIt = nodes.iterator();
            while (appIt.hasNext()) {
                AppFormTemplate app = appIt.next();
                if (GuiConfigurationManager.APP_TMPLATE_CATEGORY.APPLICATION_LANUCH.getValue()
                        .equalsIgnoreCase(app.getCategory())) {
                    appIt.remove();
                }
            }
        }

        setSortIndex(nodes);

        if (logger.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();

            for (AppFormTemplate a : nodes) {
                sb.append(a.getName()).append(",");
            }
            logger.debug("Get published application forms:" + sb.toString());
        }
        return nodes;
    }

    /**
     * Merges published and draft templates with details loaded and texts localized through the
     * action. Either part is null, and skipped, when its folder cannot be listed in either layout.
     */
    public List<AppFormTemplate> loadAllApplicationTemplates(ActionSupport action) throws IOException, Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("Load all application templates.");
        }
        List<AppFormTemplate> appTemplates = new ArrayList<AppFormTemplate>();
        List<AppFormTemplate> published = getPublishedApps(action, true);
        if (published != null) {
            appTemplates.addAll(published);
        }
        List<AppFormTemplate> draft = getDraftApps(action, true);
        if (draft != null) {
            appTemplates.addAll(draft);
        }
        setSortIndex(appTemplates);
        return appTemplates;
    }

    /**
     * Unlike the action variant, this assigns no sort indexes and stores the fixed English status
     * words chosen in loadApps.
     */
    public List<AppFormTemplate> loadAllApplicationTemplates(boolean loadDetail)
            throws IOException, Exception {
        List<AppFormTemplate> templates = new ArrayList<AppFormTemplate>();

        List<AppFormTemplate> published = getPublishedApps(null, loadDetail);
        if (published != null) {
            templates.addAll(published);
        }

        List<AppFormTemplate> draft = getDraftApps(null, loadDetail);
        if (draft != null) {
            templates.addAll(draft);
        }
        return templates;
    }

    /**
     * Published entries come from loadAppsByUser without a permission service and with an empty
     * context path, so action URLs start at "/application"; drafts are added as templates only,
     * without forms.
     */
    public List<AppFormTemplate> loadAllApplications4pacclient() throws Exception {
        List<AppFormTemplate> appTemplates = new ArrayList<AppFormTemplate>();
        appTemplates.addAll(loadPublishedAppsByUser("", null, ""));
        appTemplates.addAll(getDraftApps(null, true));
        setSortIndex(appTemplates);
        return appTemplates;
    }

    /**
     * Assigns two 1-based ranks. Sorter runs with DESC, and the first element after each sort
     * receives the list size, so three templates receive 3, 2, 1 in sorted order. The shared
     * LocaleUtil locale is switched to the application locale for both sorts and restored
     * afterwards. The list is left in name order.
     */
    private void setSortIndex(List<AppFormTemplate> appTemplates) {
        Sorter s = new Sorter();
        Locale originalLocale = LocaleUtil.getLocale();
        LocaleUtil.setLocale(com.platform.gui.pac.util.LocaleUtil.getLocale());
        s.sort(appTemplates, "displayName", SortOrder.DESC);
        int index = appTemplates.size();
        for (AppFormTemplate app : appTemplates) {
            app.setDisplayNameIndex(index--);
        }
        index = appTemplates.size();
        s.sort(appTemplates, "name", SortOrder.DESC);
        for (AppFormTemplate app : appTemplates) {
            app.setNameIndex(index--);
        }
        LocaleUtil.setLocale(originalLocale);
    }

    /**
     * Tries the folder layout first; only a null result, an unlistable folder, falls back to flat
     * XML files.
     */
    private List<AppFormTemplate> getDraftApps(ActionSupport action, boolean loadDetail)
            throws IOException, Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("Load all draft application templates.");
        }
        List<AppFormTemplate> appForms = loadApps(DRAFT_PATH, DRAFT_STATE, false, action, loadDetail);
        if (appForms == null) {
            appForms = loadApps(DRAFT_PATH, DRAFT_STATE, true, action, loadDetail);
        }
        return appForms;
    }

    private List<AppFormTemplate> getPublishedApps(ActionSupport action, boolean loadDetail)
            throws IOException, Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("Load all published application templates.");
        }
        List<AppFormTemplate> appForms = loadApps(PUBLISHED_PATH, PUBLISHED_STATE, false, action, loadDetail);
        if (appForms == null) {
            appForms = loadApps(PUBLISHED_PATH, PUBLISHED_STATE, true, action, loadDetail);
        }
        return appForms;
    }

    /**
     * Builds a map from entry name to IconViewApp for every published template or form the user
     * may see. Entries of the type guarded by isCitrixEnabled are dropped when that configuration
     * has no service address. Each kept entry takes option defaults from its template agent and
     * then copies listing fields such as id, owner, icon and URL. The published flag picks the
     * tree that getAgent reads.
     */
    public Map<String, IconViewApp> loadIconViewApp(boolean published, WSPermissionUtil wsPermissionUtil)
            throws Exception {
        Map<String, IconViewApp> map = new HashMap<String, IconViewApp>();
        boolean citrixEnabled = isCitrixEnabled();
        // loadAll true keeps application-launch entries, and the null PermissionService limits the
        // listing to the edition filter; per-user visibility is decided in the loop.
        List<AppFormTemplate> appTemps = loadPublishedAppsByUser("", null, "", true);

        if (null == appTemps || appTemps.size() == 0) {
            return map;
        }
        for (AppFormTemplate appForm : appTemps) {
            if (null == appForm) {
                continue;
            }
            if ("Citrix".equals(appForm.getType()) && !citrixEnabled) {
                continue;
            }

            boolean canView = false;

            canView = PermissionUtil.getApplicationTemplatePermission(this.user, appForm.getName(),
                    Permission.VIEW, wsPermissionUtil);
            boolean isOwner = false;
            // Ownership is compared without case; template entries have owner "-" and rely on
            // canView.
            if (this.user.equalsIgnoreCase(appForm.getOwner())) {
                isOwner = true;
            }

            if (isOwner || canView) {
                // For a form entry, a properties file with data, the template is found through its
                // type, which createAppForm set to the application name; a template entry uses its
                // own name.
                Agent agent = getAgent(published,
                        (appForm.getFilePath().endsWith("properties") && !appForm.getData().isEmpty()) ? appForm
                                .getType() : appForm.getName());
                List<Option> options = findAllOptions(agent);
                IconViewApp app = new IconViewApp();

                for (Option option : options) {
                    buildIconViewApp(app, option);
                }

                app.setId(appForm.getId());
                // An entry with a null type is named by concatenating display name and name;
                // otherwise its plain name is used.
                app.setName(appForm.getType() == null ? appForm.getDisplayName() + appForm.getName() : appForm
                        .getName());
                app.setOwner(appForm.getOwner());
                app.setCategory(appForm.getCategory());
                app.setIsFavorite(appForm.getIsFavorite());
                app.setIcon(appForm.getIcon());
                app.setDescription(appForm.getDescription());
                app.setApplication(appForm.getDisplayName());
                app.setFilePath(appForm.getFilePath());
                app.setActionURL(appForm.getActionURL());

                // Keyed by name only, so a later entry with the same name, such as equally named
                // forms of two owners, replaces the earlier one.
                map.put(appForm.getName(), app);
            }
        }

        return map;
    }

    /**
     * Always uses the folder layout: true reads published/<app>/<app>.xml and false reads
     * draft/<app>/<app>.xml, and the agent for the current locale is cloned.
     */
    public Agent getAgent(boolean state, String appName) throws Exception {
        ApplicationHelper applicationHelper = ApplicationHelper.getInstance(appName + ".xml",
                (state ? PUBLISHED_PATH : DRAFT_PATH) + appName + File.separator);
        return (Agent) applicationHelper.getAgent(getLocale()).clone();
    }

    /**
     * Flattens the options of every Application in the agent's map, in the map's iteration order.
     */
    private List<Option> findAllOptions(Agent agent) {
        List<Option> requiredOptions = new ArrayList<Option>();
        for (Application applicationNode : agent.getApplicationMap().values()) {
            for (Option op : applicationNode.getOptions()) {
                requiredOptions.add(op);
            }
        }
        return requiredOptions;
    }

    private IconViewApp buildIconViewApp(IconViewApp app, Option option) {
        return buildIconViewApp(app, option, null);
    }

    /**
     * Copies one option's default value into the field chosen by the option id; unknown ids leave
     * app unchanged. The files argument switches which command ids set the install paths:
     * WIN_APP_CMD and LINUX_APP_CMD when files is empty, the PRE_POST_CMD ids otherwise. A
     * category set from DISPLAY_GROUP is overwritten afterwards by loadIconViewApp.
     */
    private IconViewApp buildIconViewApp(IconViewApp app, Option option, String files) {
        if ("TITLE".equals(option.getId())) {
            app.setTitle(option.getDefaultValue());
        } else if ("FILE_EXTENSIONS".equals(option.getId())) {
            app.setFileExtensions(option.getDefaultValue());
        } else if ("LOCAL_APP".equals(option.getId())) {
            app.setLocalApp(CommonUtil.toFirstCharUpper(option.getDefaultValue()));
        } else if ("WIN_APP_CMD".equals(option.getId()) && StringUtils.isEmpty(files)) {
            app.setWinAppInstallPath(option.getDefaultValue());
        } else if ("LINUX_APP_CMD".equals(option.getId()) && StringUtils.isEmpty(files)) {
            app.setLinuxAppInstallPath(option.getDefaultValue());
        } else if ("DISPLAY_GROUP".equals(option.getId())) {
            app.setCategory(option.getDefaultValue());
        } else if ("LINUX_PRE_POST_CMD".equals(option.getId()) && StringUtils.isNotEmpty(files)) {
            app.setLinuxAppInstallPath(option.getDefaultValue());
        } else if ("WIN_PRE_POST_CMD".equals(option.getId()) && StringUtils.isNotEmpty(files)) {
            app.setWinAppInstallPath(option.getDefaultValue());
        } else if ("RUNNING_OS".equals(option.getId())) {
            app.setRunningOS(option.getDefaultValue());
        }

        return app;
    }

    /**
     * Reads the properties file built below under the GUI configuration directory. A missing or
     * unreadable file, or a blank ServiceAddress, yields false.
     */
    private boolean isCitrixEnabled() {
        File citrixConfigFile = new File(GuiHelper.getInstance().getGuiConfDir() + File.separator +
                "application" + File.separator + "citrix" + File.separator + "citrix.conf");
        Properties props = new Properties();
        InputStream input = null;
        try {
            input = new FileInputStream(citrixConfigFile);
            props.load(input);
        } catch (Exception e) {
            return false;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }

        String host = props.getProperty("ServiceAddress", "").trim();
        if (host.length() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Returns the entries of the directory whose names end with "." + ext, sorted by
     * String.compareTo, so upper case sorts before lower case. The filter checks names only, so a
     * directory ending in ".xml" also matches. The result is null when the directory cannot be
     * listed and empty when nothing matches.
     */
    private File[] getFilesByExt(File file, String ext) {
        final String extName = ext;
        File[] files = file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith("." + extName);
            }
        });
        if (null != files && files.length > 0) {
            Arrays.sort(files, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    return ((File) o1).getName().compareTo(((File) o2).getName());
                }
            });
        }
        return files;
    }

    /**
     * Returns the subfolders of path that contain at least one .xml entry, in listFiles order and
     * unsorted; plain files are never included.
     */
    private File[] getApps(String path) {
        File f = new File(path);
        File[] fs = f.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.isDirectory()) {
                    File[] _fs = getXMLFiles(pathname);
                    if (null != _fs && _fs.length > 0) {
                        return true;
                    }
                }
                return false;
            }
        });

        return fs;
    }

    /**
     * Flat layout: the template XML files lie directly in path, sorted by name through
     * getFilesByExt.
     */
    private File[] getOldApps(String path) {
        File f = new File(path);
        return getXMLFiles(f);
    }

    private File[] getXMLFiles(File file) {
        return getFilesByExt(file, "xml");
    }

    @SuppressWarnings("unused")
    private File[] getPropertiesFiles(File file) {
        return getFilesByExt(file, "properties");
    }

    /**
     * Whether the file lies inside the directory of the published forms, by canonical paths.
     */
    public static boolean isInsideFormsDirectory(File file) {
        try {
            String formsPath = new File(ApplicationHelper.sdfPath + PUBLISHED_PATH).getCanonicalPath();
            return file.getCanonicalPath().startsWith(formsPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Removes only the last extension: "a.b.xml" gives "a.b", a name without a dot is returned
     * whole, and ".x" gives an empty string.
     */
    public static String getFileName(String name) {
        int i = name.lastIndexOf(".");
        if (i != -1) {
            return name.substring(0, i);
        }
        return name;
    }

    /**
     * Builds published/<app>/<user>/ with a trailing separator, ready for a file name to be
     * appended.
     */
    public static String getUserAppRelativePath(String originalAppName, String user) {
        return PUBLISHED_PATH + originalAppName + File.separator + user + File.separator;
    }

    /**
     * Is internal application.
     *
     * @param appName application name
     * @return true or false
     * @throws Exception, IOException
     */
    public static boolean isInternalApp(String appName) throws Exception, IOException {
        if (logger.isDebugEnabled()) {
            logger.debug("Check the internal application for application: " + appName);
        }
        for (Iterator<?> it = internalApp.keySet().iterator(); it.hasNext();) {
            String name = (String) it.next();
            if (name.equals(appName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes CRLF pairs, trims, and returns the text after the last "/", e.g. "/opt/x/run.cmd"
     * gives "run.cmd"; a path without "/" gives an empty string.
     */
    public static String getCmdFileName(String path) {
        String cmdFilePath = path.replaceAll("\r\n", "").trim();
        String cmdFile = "";
        int i = 0;
        if ((i = cmdFilePath.lastIndexOf("/")) != -1) {
            cmdFile = cmdFilePath.substring(i + 1, cmdFilePath.length());
        }
        return cmdFile;
    }

    /**
     * Replace the .xml suffix of the submit command with .cmd.
     *
     * @param xmlPath The XML file path of application.
     * @throws Exception
     */
    public static void changeXMLCmdPath(String xmlPath) throws Exception {
        changeXMLCmdPath(xmlPath, null);
    }

    /**
     * Change the cmd file name in application xml file.
     *
     * @param xmlPath The xml file path of application.
     * @param cmdName The cmd name.
     * @throws Exception
     */
    public static void changeXMLCmdPath(String xmlPath, String cmdName) throws Exception {
        SAXReader saxReader = new SAXReader();
        saxReader.setEncoding(SAX_READER_ENCODING);

        if (logger.isDebugEnabled()) {
            logger.debug("change cmd file in application xml file. xmlPath:" + xmlPath + " cmdName:" + cmdName);
        }
        try {
            Document doc = saxReader.read(new CWESafeFile(xmlPath));

            // set the submit action
            String xpath = "//agent//action[@id='submit']";
            Node cmd = doc.selectSingleNode(xpath);
            // Only CRLF pairs are removed. If no submit action exists, the node is null, and the
            // resulting exception is logged and rethrown by the catch below.
            String cmdFilePath = cmd.getText().replaceAll("\r\n", "");
            String cmdPath = null;
            if (null == cmdName) {
                cmdPath = cmdFilePath.replaceAll(".xml$", ".cmd");
            } else {
                cmdPath = cmdName;
            }
            cmd.setText(cmdPath);

            OutputFormat outFmt = OutputFormat.createPrettyPrint();
            // The output stream truncates the file that was read; this is only possible because
            // the document is already fully parsed in memory.
            XMLWriter xmlWriter = new XMLWriter(new FileOutputStream(xmlPath), outFmt);

            xmlWriter.write(doc);
            xmlWriter.close();
        } catch (Exception e) {
            logger.error("Failed to change xml cmd path. xmlPath:" + xmlPath + " cmdName:" + cmdName
                    + ". Return " + e.getMessage());
            throw e;
        }
    }

    /**
     * Change the application name and type in application xml file.
     *
     * @param xmlPath The xml file path if application
     * @param tempName The  template name
     * @param appName The application name
     * @param type The application type
     * @throws Exception
     */
    public static Date changeAppInfo(String xmlPath, String tempName, String appName, String type,
                                     String category, String username, String description, String icon) throws Exception {
        SAXReader saxReader = new SAXReader();
        saxReader.setEncoding(SAX_READER_ENCODING);

        if (logger.isDebugEnabled()) {
            logger.debug("change application info in application xml. xmlPath:" + xmlPath + " tempName:" + tempName);
        }
        try {
            Document doc = saxReader.read(new CWESafeFile(xmlPath));

            // set the info text
            String xpath = "//agent//info";
            Node info = doc.selectSingleNode(xpath);
            if (null != info) {
                info.setText("Submit a job: " + tempName);
            }

            // set the modification time and the modifier
            Date date = new Date();
            // The same Date is formatted here and returned, so the caller gets exactly the time
            // written into the file.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = format.format(date);
            Node modified = doc.selectSingleNode("//agent//" + "lastmodified");

            Node modifier = doc.selectSingleNode("//agent//" + "modifier");

            if (null != modified) {
                modified.setText(time);
            } else {
                doc.getRootElement().addElement("lastmodified").setText(time);
            }

            if (null != modifier) {
                modifier.setText(username);
            } else {
                doc.getRootElement().addElement("modifier").setText(username);
            }

            if (description != null) {
                Node descriptionNode = doc.selectSingleNode("//agent//" + "description");

                if (null != descriptionNode) {
                    descriptionNode.setText(description);
                } else {
                    doc.getRootElement().addElement("description").setText(description);
                }
            }
            if (icon != null) {
                Node iconNode = doc.selectSingleNode("//agent//" + "icon");

                if (null != iconNode) {
                    iconNode.setText(icon);
                } else {
                    doc.getRootElement().addElement("icon").setText(icon);
                }
            }
            Attribute _idAttribute = doc.getRootElement().attribute("id");
            if (null != _idAttribute) {
                doc.getRootElement().remove(_idAttribute);
            }
            Attribute _typeAttribute = doc.getRootElement().attribute("type");
            // An existing type attribute is kept; type is written only when it is missing and a
            // value is given.
            if (null == _typeAttribute && null != type) {
                doc.getRootElement().addAttribute("type", type);
            }
            Attribute _appAttribute = doc.getRootElement().attribute("application");
            if (null == _appAttribute && null != appName) {
                doc.getRootElement().addAttribute("application", appName);
            } else {
                _appAttribute.setValue(appName);
            }
            Attribute cateAttr = doc.getRootElement().attribute("category");
            // An existing category is never changed; a new one stores the application-launch value
            // as "Application" and any other value as given.
            if (null == cateAttr && null != category) {

                if (category.equals(GuiConfigurationManager.APP_TMPLATE_CATEGORY.APPLICATION_LANUCH.getValue())) {
                    doc.getRootElement().addAttribute("category", "Application");
                } else {
                    doc.getRootElement().addAttribute("category", category);
                }
            }

            OutputFormat outFmt = OutputFormat.createPrettyPrint();
            XMLWriter xmlWriter = new XMLWriter(new FileOutputStream(xmlPath), outFmt);

            xmlWriter.write(doc);
            xmlWriter.close();
            return date;
        } catch (Exception e) {
            logger.error("Failed to change application info attribute for application:" + tempName + ". Return "
                    + e.getMessage());
            throw e;
        }
    }

    /**
     * Change the template name and type in user template file.
     */
    public static void updateAppInfo(String xmlPath, String tempName, String appName, String type, String category)
            throws Exception {
        SAXReader saxReader = new SAXReader();
        saxReader.setEncoding(SAX_READER_ENCODING);

        if (logger.isDebugEnabled()) {
            logger.debug("update application info in application xml. xmlPath:" + xmlPath + " tempName:" + tempName);
        }
        try {
            Document doc = saxReader.read(new CWESafeFile(xmlPath));
            Attribute idAttr = doc.getRootElement().attribute("id");
            if (null != idAttr) {
                doc.getRootElement().remove(idAttr);
            }
            Attribute typeAttr = doc.getRootElement().attribute("type");
            if (null == typeAttr && null != type) {
                doc.getRootElement().addAttribute("type", type);
            }
            Attribute appAttr = doc.getRootElement().attribute("application");
            if (null == appAttr && null != appName) {
                doc.getRootElement().addAttribute("application", appName);
            } else {
                appAttr.setValue(appName);
            }
            Attribute cateAttr = doc.getRootElement().attribute("category");
            if (null == cateAttr && null != category) {

                if (category.equals(GuiConfigurationManager.APP_TMPLATE_CATEGORY.APPLICATION_LANUCH.getValue())) {
                    doc.getRootElement().addAttribute("category", "Application");
                } else {
                    doc.getRootElement().addAttribute("category", category);
                }
            }

            OutputFormat outFmt = OutputFormat.createPrettyPrint();
            XMLWriter xmlWriter = new XMLWriter(new FileOutputStream(xmlPath), outFmt);

            xmlWriter.write(doc);
            xmlWriter.close();
        } catch (Exception e) {
            logger.error("Failed to update application info attribute for application:" + tempName + ". Return "
                    + e.getMessage());
            throw e;
        }
    }

    /**
     * Sets virtualfolder/path and, when desc is non-empty, virtualfolder/desc in the template XML
     * of the folder layout. The draft copy is preferred over the published one, and only one of
     * them is updated. An empty tempName or virtualPath does nothing, and errors are logged, not
     * thrown.
     */
    public static void updateAppVirtualFolder(String tempName, String virtualPath, String desc) {
        String xmlPath1 = ApplicationHelper.sdfPath + DRAFT_PATH + tempName + File.separator + tempName + ".xml";
        String xmlPath2 = ApplicationHelper.sdfPath + PUBLISHED_PATH + tempName + File.separator + tempName + ".xml";
        if (tempName == null || tempName.length() == 0 || virtualPath == null || virtualPath.length() == 0) {
            return;
        }
        SAXReader saxReader = new SAXReader();
        saxReader.setEncoding(SAX_READER_ENCODING);

        if (logger.isDebugEnabled()) {
            logger.debug("change application info in application xml.  tempName:" + tempName);
        }
        try {
            String xmlPath;
            CWESafeFile f;
            CWESafeFile f1 = new CWESafeFile(xmlPath1);
            CWESafeFile f2 = new CWESafeFile(xmlPath2);
            if (f1.exists() && f1.isFile()) {
                xmlPath = xmlPath1;
                f = f1;
            } else if (f2.exists() && f2.isFile()) {
                xmlPath = xmlPath2;
                f = f2;
            } else {
                logger.error("Failed to find XML file to update application virutal folder for template:"
                        + tempName);
                return;
            }
            Document doc = saxReader.read(f);

            Node virtualfolderNode = doc.selectSingleNode("//agent//" + "virtualfolder");
            // A missing virtualfolder element is added to the root and selected again, so the path
            // and desc lookups below have a parent to attach to.
            if (null == virtualfolderNode) {
                doc.getRootElement().addElement("virtualfolder");
                virtualfolderNode = doc.selectSingleNode("//agent//" + "virtualfolder");
            }
            Element virtualfolderElement = (Element) virtualfolderNode;
            Node pathNode = doc.selectSingleNode("//agent//" + "virtualfolder//path");

            if (null != pathNode) {
                pathNode.setText(virtualPath);
            } else {
                virtualfolderElement.addElement("path").setText(virtualPath);
            }
            if (desc != null && desc.length() > 0) {
                Node descriptionNode = doc.selectSingleNode("//agent//" + "virtualfolder//desc");
                if (null != descriptionNode) {
                    descriptionNode.setText(desc);
                } else {
                    virtualfolderElement.addElement("desc").setText(desc);
                }
            }

            OutputFormat outFmt = OutputFormat.createPrettyPrint();
            XMLWriter xmlWriter = new XMLWriter(new FileOutputStream(xmlPath), outFmt);

            xmlWriter.write(doc);
            xmlWriter.close();
        } catch (Exception e) {
            logger.error("Failed to update application virutal folder for template:" + tempName + ". Return "
                    + e.getMessage());
        }
    }

    /**
     * True when published/<app>.xml exists as a regular file, i.e. the flat layout; any exception
     * is logged and counted as false.
     */
    public static boolean isOldStructureInPublish(String appName) {
        boolean flag = false;
        try {
            CWESafeFile f = new CWESafeFile(ApplicationHelper.sdfPath + PUBLISHED_PATH + appName
                    + ".xml");
            flag = f.exists() && f.isFile();
        } catch (Exception e) {
            flag = false;
            logger.error(e.getMessage());
        }

        return flag;
    }

    public static boolean isOldStructureInDraft(String appName) {
        boolean flag = false;
        try {
            CWESafeFile f = new CWESafeFile(ApplicationHelper.sdfPath + DRAFT_PATH + appName + ".xml");
            flag = f.exists() && f.isFile();
        } catch (Exception e) {
            flag = false;
            logger.error(e.getMessage());
        }

        return flag;
    }

    /**
     * Returns the command script path for a template. The default is <app>.cmd next to the draft
     * XML, switched to the published tree when both isModify and isPublished are true. The submit
     * action text, after variable substitution, replaces that default when it starts with "/" or
     * "$". Example: a relative text such as "run.cmd" yields the default path instead.
     */
    public static String getDraftCmdFile(String appName, boolean isModify, boolean isPublished) {
        String xmlPath;
        String cmdFile;
        if (isOldStructureInDraft(appName)) {
            xmlPath = ApplicationHelper.sdfPath + DRAFT_PATH + appName + ".xml";
            cmdFile = ApplicationHelper.sdfPath + DRAFT_PATH + appName + ".cmd";
        } else {
            xmlPath = ApplicationHelper.sdfPath + DRAFT_PATH + appName + File.separator + appName + ".xml";
            cmdFile = ApplicationHelper.sdfPath + DRAFT_PATH + appName + File.separator + appName + ".cmd";
        }
        if (isModify && isPublished) {
            if (isOldStructureInDraft(appName)) {
                xmlPath = ApplicationHelper.sdfPath + PUBLISHED_PATH + appName + ".xml";
                cmdFile = ApplicationHelper.sdfPath + PUBLISHED_PATH + appName + ".cmd";
            } else {
                xmlPath = ApplicationHelper.sdfPath + PUBLISHED_PATH + appName + File.separator + appName
                        + ".xml";
                cmdFile = ApplicationHelper.sdfPath + PUBLISHED_PATH + appName + File.separator + appName
                        + ".cmd";
            }
        }
        SAXReader saxReader = new SAXReader();
        saxReader.setEncoding(SAX_READER_ENCODING);
        Document doc;
        String cmdFilePath = "";
        try {
            doc = saxReader.read(new CWESafeFile(xmlPath));
            String xpath = "//agent//action[@id='submit']";

            Node cmd = doc.selectSingleNode(xpath);
            // Newlines are removed and the text trimmed, then variables are substituted in UNIX
            // form. On any failure cmdFilePath stays empty, which fails the prefix test below, so
            // the default path is returned.
            cmdFilePath = cmd.getText().replaceAll("\n", "").trim();
            cmdFilePath = VariableHelper.getInstance().substitute(cmdFilePath, OSType.UNIX,
                    ActionHelper.prepareEnvMap());
        } catch (Exception e) {
            logger.error("Not found CMD in XML.", e);
        }

        if (!cmdFilePath.startsWith("/") && !cmdFilePath.startsWith("$")) {
            return cmdFile;
        }
        return cmdFilePath;
    }

    /**
     * Create command script file to run job flow.
     *
     * @param cmdPath
     * @param flowName
     * @param flowOwner
     * @param flowVer
     * @param variables
     * @throws Exception
     */
    public static void createJobFlowTemplateCmdScriptFile(String cmdPath, String flowName, String flowOwner,
                                                          String flowVer, String variables) throws Exception {
        FileOutputStream fos = null;
        PrintWriter out = null;
        // Only the variable names from this parse are written into the script; their values are
        // not used here.
        Properties vProps = transferJobFlowEnvironmentVariable(variables);

        try {
            CWESafeFile outFile = new CWESafeFile(cmdPath);
            fos = new FileOutputStream(outFile);
            out = new PrintWriter(fos);
            out.println("#!/bin/sh");
            out.println();
            out.println("# autogenerated job flow submission script");
            out.println(". ${GUI_CONFDIR}/application/COMMON");
            // PARAM_OPT opens with an escaped quote that the line after the variable loop closes,
            // so the final option looks like -v "RUNASUSER=u;A=x;".
            out.println("PARAM_OPT=\"-v \\\"RUNASUSER=$EXECUTIONUSER;\"");

            out.println("# If JS_DEFAULT_FLOW_WORKING_DIR is defined in js.conf, or you have defined working directory in flow attributes,");
            out.println("# and you prefer to use them, remove the following three lines.");
            out.println("if [ \"x$OUTPUT_FILE_LOCATION\" != \"x\" ]; then");
            out.println("    PARAM_OPT=${PARAM_OPT}\"JS_FLOW_WORKING_DIR=${OUTPUT_FILE_LOCATION};\"");
            out.println("fi");

            out.println();
            out.println("# input variables defined in the job flow definition");
            // Properties enumerates in hash order, not input order, so the variable blocks can
            // appear in any order.
            Enumeration vNames = vProps.propertyNames();
            while (vNames.hasMoreElements()) {
                String vName = (String) vNames.nextElement();
                out.println("if [ \"x$ID_" + vName + "\" != \"x\" ]; then");
                out.println("PARAM_OPT=${PARAM_OPT}\"" + vName + "=${ID_" + vName + "};\"");
                out.println("fi");
            }

            out.println();
            out.println("PARAM_OPT=${PARAM_OPT}\"\\\"\"");

            out.println();
            out.println("cd ${OUTPUT_FILE_LOCATION}");
            // Backquotes around /bin/sh -c capture the command's stdout and stderr in
            // JOBFLOW_RESULT; a null or empty version leaves out -e.
            out.println("JOBFLOW_RESULT=`/bin/sh -c \"jsubmit ${PARAM_OPT}"
                 + ((flowVer == null || flowVer.isEmpty()) ? "" : " -e " + flowVer)
                    + " -u " + flowOwner + " " + flowName + " 2>&1\"`");
            out.println("export JOBFLOW_RESULT  OUTPUT_FILE_LOCATION");

            out.println();
            out.println("${GUI_CONFDIR}/application/jobflow-result.sh");
            out.flush();
        } catch (Exception e) {
            logger.error(e.getMessage());
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                logger.error(e.getMessage());
            }

            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                logger.error(e.getMessage());
            }
        }
    }

    /**
     * Read the mandatory parameter block of the command file and return the mandatory vars
     * that are not defined there.
     *
     * @param cmdFile
     * @throws Exception
     */
    public static List<CmdVariable> getMandatoryVars(String cmdFile) throws Exception {
        LineIterator li = FileUtils.lineIterator(new CWESafeFile(cmdFile));
        List<String> varList = new ArrayList<String>();
        List<String> definedVarList = new ArrayList<String>();
        List<CmdVariable> cmdVs = new ArrayList<CmdVariable>();

        String var = null;
        String line;
        boolean areaBegin = false;
        boolean areaEnd = false;

        String regShell = "^#!/bin/bash$";
        // The markers may have any prefix and optional whitespace before MANDATORY-PARAMETERS, and
        // need at least one character after it.
        String regBegin = "^.*?BEGIN\\s*MANDATORY-PARAMETERS.+$";
        String regEnd = "^.*?END\\s*MANDATORY-PARAMETERS.+$";

        int index = 0;

        while (li.hasNext()) {
            line = li.nextLine().trim();

            // index only records that the first line has been checked; later lines are never
            // tested against the shebang.
            if (!line.matches(regShell) && index == 0) {
                break;
            }
            index = 1;

            if (line.matches(regBegin)) {
                areaBegin = true;
            }
            if (line.matches(regEnd)) {
                areaEnd = true;
            }

            // The BEGIN line itself is processed because areaBegin is set just above; the END line
            // and every line after it are not.
            if (areaBegin && !areaEnd) {

                // Any non-comment line containing "=" defines the text before the first "=", e.g.
                // FOO="x" defines FOO.
                if (!line.startsWith("#") && line.indexOf("=") != -1) {
                    String _var = StringUtils.substringBefore(line, "=");
                    definedVarList.add(_var);
                }

                // A line starting with the most recently declared name removes it from varList;
                // only the latest #MANDATORY name is tracked this way.
                if (null != var && line.startsWith(var)) {
                    varList.remove(var);
                }

                if (line.startsWith("#MANDATORY")) {
                    CmdVariable cmd = new CmdVariable();
                    // Parenthesized form: "#MANDATORY NAME(Display) text example value: v" gives
                    // name NAME, display name Display, description "text example value: v"
                    // (everything after the first ")") and example "v".
                    if (0 <= line.indexOf(")")) {
                        var = StringUtils.substringBefore(line, ")").replaceAll("#MANDATORY", "");
                        String displayName = StringUtils.substringAfterLast(var, "(");
                        var = StringUtils.substringBefore(var, "(").replaceAll("\\s+", "");
                        String description = StringUtils.substringAfter(line, ")").trim();
                        String example = StringUtils.substringAfterLast(line, "example value:").trim();
                        cmd.setName(var);
                        cmd.setDisplayName(displayName);
                        cmd.setDescription(description);
                        cmd.setExample(example);
                    } else {
                        // Plain form: the second whitespace-separated token is both name and
                        // display name. The description runs from that name to the next ".", and
                        // the example is taken untrimmed after the last "example value:". E.g.
                        // "#MANDATORY FOO the input. example value: 1" gives description "the
                        // input" and example " 1".
                        String[] arr = line.split("\\s+");
                        if (arr.length > 1) {
                            var = arr[1];
                        }
                        String description = StringUtils.substringBetween(line, var, ".").trim();
                        String example = StringUtils.substringAfterLast(line, "example value:");
                        cmd.setName(var);
                        cmd.setDisplayName(var);
                        cmd.setDescription(description);
                        cmd.setExample(example);
                    }
                    cmdVs.add(cmd);
                    varList.add(var);
                } else if (line.startsWith("#PUBLISH_NOTES")) {
                    CmdVariable notesVar = new CmdVariable();
                    notesVar.setName("PUBLISH_NOTES");
                    notesVar.setDescription(line.replaceAll("#PUBLISH_NOTES", ""));
                    cmdVs.add(notesVar);
                    varList.add("PUBLISH_NOTES");
                }
            }
        }

        LineIterator.closeQuietly(li);
        // Keeps the names of varList that are not in definedVarList, i.e. declared but never
        // assigned in the block.
        List<String> _varList = ListUtils.removeAll(varList, definedVarList);

        if (_varList != null && _varList.size() > 0) {
            boolean find = false;
            // Removes every CmdVariable whose name was assigned; find is reset after each entry so
            // the test is per entry.
            for (Iterator<CmdVariable> it = cmdVs.iterator(); it.hasNext();) {
                CmdVariable c = it.next();
                for (String name : _varList) {
                    if (name.equals(c.getName())) {
                        find = true;
                    }
                }
                if (!find) {
                    it.remove();
                }
                find = false;
            }
        } else {
            cmdVs = null;
        }
        return cmdVs;
    }

    public static void appendMandatory(String cmdFile, List<CmdVariable> vars, String userName)
            throws Exception {
        FileInputStream fis = null;
        InputStreamReader fin = null;
        BufferedReader in = null;
        FileOutputStream fos = null;
        PrintWriter out = null;

        ShellHelper sh = new ShellHelper();
        // shellQuote wraps both paths so spaces or quotes in the name reach cp as a single
        // argument each.
        String copyStr = "cp -f " + shellQuote(cmdFile) + " " + shellQuote(cmdFile + ".org");
        sh.executeLSFCommandAsUser(copyStr, userName);

        try {
            CWESafeFile inFile = new CWESafeFile(cmdFile);
            // The temp file is created in the script's own directory, the text before the last
            // "/", so the rename below stays inside one directory.
            File outFile = CWESafeFile.createTempFile("name", ".tmp",
                    new CWESafeFile(StringUtils.substringBeforeLast(cmdFile, "/")));
            fis = new FileInputStream(inFile);
            fin = new InputStreamReader(fis);
            in = new BufferedReader(fin);
            fos = new FileOutputStream(outFile);
            out = new PrintWriter(fos);
            String thisLine;

            String regBegin = "^.*?BEGIN\\s*MANDATORY-PARAMETERS.+$";
            String regEnd = "^.*?END\\s*MANDATORY-PARAMETERS.+$";

            boolean areaBegin = false;
            boolean areaEnd = false;

            while ((thisLine = SafeCodeHelper.safeReadLine(in)) != null) {
                if (thisLine.matches(regBegin)) {
                    areaBegin = true;
                    // The variable lines take the place of the BEGIN marker line; a script without
                    // that marker gets no variables.
                    out.println(toVarString(vars));
                }
                if (!areaBegin) {
                    out.println(thisLine);
                }
                if (thisLine.matches(regEnd)) {
                    areaEnd = true;
                } else if (areaEnd) {
                    out.println(thisLine);
                }
            }

            out.flush();

            // The original is deleted before the rename; the .org copy made above keeps its
            // previous content.
            if (CWESafeFile.fileExists(inFile.getAbsolutePath())) {
                inFile.delete();
            }

            outFile.renameTo(inFile);
            AppHelper.chown(cmdFile, userName);
            AppHelper.chmod(cmdFile, "a+x");
        } catch (Exception e) {
            logger.error(e.getMessage());
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                logger.error(e.getMessage());
            }

            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                logger.error(e.getMessage());
            }

            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                logger.error(e.getMessage());
            }

            try {
                if (fin != null) {
                    fin.close();
                }
            } catch (Exception e) {
                logger.error(e.getMessage());
            }

            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                logger.error(e.getMessage());
            }

        }

    }

    /**
     * Single-quotes a value for sh: each embedded ' becomes '\'' which closes the quote, adds an
     * escaped quote and reopens, e.g. it's becomes 'it'\''s'.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /**
     * One NAME="value" line per variable, each ending in a newline; a null or empty list gives an
     * empty string, which println still turns into one blank line.
     */
    private static String toVarString(List<CmdVariable> vars) {
        StringBuffer msg = new StringBuffer("");
        if (vars != null && vars.size() > 0) {
            for (Iterator<CmdVariable> it = vars.iterator(); it.hasNext();) {
                CmdVariable var = it.next();
                msg.append(var.getName()).append("=").append("\"").append(var.getValue()).append("\"")
                        .append("\n");
            }
        }
        return msg.toString();
    }

    /**
     * Execute the post-publish script.
     *
     * @param scriptPath
     * @param appName
     * @param vars
     * @param userName
     * @throws Exception
     */
    public static void executePostPublishScript(String scriptPath, String appName, List<CmdVariable> vars,
                                                String userName) throws Exception {
        File temp = null;
        try {
            File file = new File(scriptPath);
            if (!file.exists() || !file.isFile()) {
                return;
            }
            if (!file.canExecute()) {
                file.setExecutable(true, false);
            }
            GuiHelper appEnv = GuiHelper.getInstance();
            String workingDir = appEnv.getGuiWorkDir();
            String logdir = System.getProperty("GUI_LOGDIR");
            // A random prefix plus createTempFile's own unique suffix names the wrapper; it is
            // made readable and executable for all so that userName can run it.
            temp = File.createTempFile("tmp" + AppHelper.createRandomChar(8), ".sh", new File(workingDir));
            temp.setExecutable(true, false);
            temp.setReadable(true, false);

            BufferedWriter writer = new BufferedWriter(new FileWriter(temp));

            StringBuffer wr = new StringBuffer("#!/bin/bash" + System.lineSeparator());
            if (vars != null && vars.size() > 0) {
                for (Iterator<CmdVariable> it = vars.iterator(); it.hasNext();) {
                    CmdVariable var = it.next();
                    wr.append("export " + var.getName() + "=\"" + var.getValue() + "\"" + System.lineSeparator());
                }
            }
            // The trailing & puts the script in the background, so the wrapper finishes at once
            // and deleting it in finally does not stop the started script.
            wr.append(scriptPath + " >> " + logdir + "/" + appName + ".publish.log 2>&1 & " + System.lineSeparator());
            writer.write(wr.toString());
            writer.flush();
            writer.close();
            writer = null;
            ShellHelper sh = new ShellHelper();
            sh.executeLSFCommandAsUser(temp.getAbsolutePath(), userName);
        } catch (Exception e) {
            logger.error(e.getMessage());
        } finally {
            if (null != temp) {
                temp.delete();
            }
        }
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public GroupUserService getGroupUserService() {
        return groupUserService;
    }

    public void setGroupUserService(GroupUserService groupUserService) {
        this.groupUserService = groupUserService;
    }

    public UserService getUserService() {
        return userService;
    }

    public void setUserService(UserService userService) {
        this.userService = userService;
    }

    @Deprecated
    public static void updateFlowName(String destXmlName, String appName) throws Exception {
        SAXReader saxReader = new SAXReader();
        saxReader.setEncoding(SAX_READER_ENCODING);

        String _flowName = appName.replaceAll("JOBFLOW_TEMPLATE_", "");
        String flowName = _flowName.substring(_flowName.indexOf('_') + 1);
        String flowOwner = _flowName.split("_")[0];

        try {
            Document doc = saxReader.read(new CWESafeFile(destXmlName));
            String xpath = "//option[@id='JOBFLOW_NAME']";

            Element info = (Element) doc.selectSingleNode(xpath);
            String xpath_owner = "//option[@id='JOBFLOW_OWNER']";
            Element info_owner = (Element) doc.selectSingleNode(xpath_owner);
            if (null != info) {
                info.attribute("defaultValue").setValue(flowName);
            }
            if (null != info_owner) {
                info_owner.attribute("defaultValue").setValue(flowOwner);
            }

            OutputFormat outFmt = OutputFormat.createPrettyPrint();
            XMLWriter xmlWriter = new XMLWriter(new FileOutputStream(destXmlName), outFmt);

            xmlWriter.write(doc);
            xmlWriter.close();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Reads the defaultValue of the JS_JOBFLOW_OWNER and JS_JOBFLOW_NAME options and returns
     * "owner:name", the format updateJobFlowName splits. If either option is absent, an exception
     * is thrown instead of a partial result.
     */
    public String parseFlowName(String destXmlName) throws Exception {
        SAXReader saxReader = new SAXReader();
        saxReader.setEncoding(SAX_READER_ENCODING);

        String flowName = null;
        String flowOwner = null;

        try {
            Document doc = saxReader.read(new CWESafeFile(destXmlName));
            String xpath_owner = String.format("//option[@id='%s']", "JS_JOBFLOW_OWNER");
            Element info_owner = (Element) doc.selectSingleNode(xpath_owner);
            if (info_owner != null) {
                flowOwner = info_owner.attribute("defaultValue").getValue();
            }

            String xpath_name = String.format("//option[@id='%s']", "JS_JOBFLOW_NAME");
            Element info_name = (Element) doc.selectSingleNode(xpath_name);
            if (info_name != null) {
                flowName = info_name.attribute("defaultValue").getValue();
            }

            if (null == flowOwner || null == flowName) {
                throw new Exception("Failed to parse flow name and owner in " + destXmlName);
            }
            return flowOwner + ":" + flowName;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Update the job flow name, owner and version in the application xml file.
     *
     * @param destXmlName the xml file path
     * @param defName     the flow name with format of owner:name
     * @param defVersion  the flow version
     * @throws Exception
     */
    public static void updateJobFlowName(String destXmlName, String defName, String defVersion)
            throws Exception {
        SAXReader saxReader = new SAXReader();
        saxReader.setEncoding(SAX_READER_ENCODING);

        String[] _defName = defName.split(":");
        String flowName = _defName[1];
        String flowOwner = _defName[0];

        try {
            Document doc = saxReader.read(new CWESafeFile(destXmlName));

            String xpath_owner = String.format("//option[@id='%s']", "JS_JOBFLOW_OWNER");
            Element info_owner = (Element) doc.selectSingleNode(xpath_owner);
            if (info_owner != null) {
                info_owner.attribute("defaultValue").setValue(flowOwner);
            }

            String xpath_name = String.format("//option[@id='%s']", "JS_JOBFLOW_NAME");
            Element info_name = (Element) doc.selectSingleNode(xpath_name);
            if (info_name != null) {
                info_name.attribute("defaultValue").setValue(flowName);
            }

            String xpath_version = String
                    .format("//option[@id='%s']",
                            "JS_JOBFLOW_VERSION");
            Element info_version = (Element) doc.selectSingleNode(xpath_version);
            if (info_version != null && defVersion != null && defVersion.length() > 0) {
                info_version.attribute("defaultValue").setValue(defVersion);
            }

            OutputFormat outFmt = OutputFormat.createPrettyPrint();
            XMLWriter xmlWriter = new XMLWriter(new FileOutputStream(destXmlName), outFmt);
            xmlWriter.write(doc);
            xmlWriter.close();
        } catch (Exception e) {
            throw e;
        }
    }


    /**
     * Parses "NAME=value;NAME2;..." into Properties. Empty segments are skipped, and a bare name
     * or "A=" maps to "". A segment with two "=" such as "A=b=c" is dropped because split yields
     * three parts, and a repeated name keeps its last value.
     */
    private static Properties transferJobFlowEnvironmentVariable(String varString) {
        Properties vProps = new Properties();
        for (String v : varString.split(";")) {
            if (v.isEmpty()) {
                continue;
            }
            String[] vPair = v.split("=");
            if (vPair.length == 2) {
                vProps.setProperty(vPair[0], vPair[1]);
            } else if (vPair.length == 1 && !vPair[0].isEmpty()) {
                vProps.setProperty(vPair[0], "");
            }
        }

        return vProps;
    }


    /**
     * Update the job flow exported environment variables into the application xml file.
     * @param destXmlName
     * @param variables
     * @throws Exception
     */
    public static void updateJobFlowEnvironmentVariables(String destXmlName, String variables)
            throws Exception {
        if (null == variables || null == destXmlName) {
            return;
        }

        Properties vProps = transferJobFlowEnvironmentVariable(variables);

        if (vProps.isEmpty()) {
            return;
        }

        SAXReader saxReader = new SAXReader();
        saxReader.setEncoding(SAX_READER_ENCODING);

        try {
            Document doc = saxReader.read(new CWESafeFile(destXmlName));

            String xpath = "//application[@id='application']";
            Element application = (Element) doc.selectSingleNode(xpath);
            if (application != null) {
                Enumeration vNames = vProps.propertyNames();
                while (vNames.hasMoreElements()) {
                    String key = (String) vNames.nextElement();
                    String value = vProps.getProperty(key);

                    Element option = application.addElement("option");
                    option.addAttribute("id", "ID_" + key);
                    option.addAttribute("label", key);
                    option.addAttribute("defaultValue", value);
                    /**
                     * default type text
                     */
                    option.addAttribute("type", "text");

                }
            }

            OutputFormat outFmt = OutputFormat.createPrettyPrint();
            XMLWriter xmlWriter = new XMLWriter(new FileOutputStream(destXmlName), outFmt);

            xmlWriter.write(doc);
            xmlWriter.close();
        } catch (Exception e) {
            throw e;
        }
    }


    /**
     * True when published/<app>/<app>.xml exists (folder layout); otherwise falls back to whether
     * the flat published/<app>.xml is a file.
     */
    public static boolean isExistApp(String appName) {
        String path = ApplicationHelper.sdfPath + PUBLISHED_PATH + appName + File.separator + appName + ".xml";
        boolean oldApp = false;
        try {
            CWESafeFile f = new CWESafeFile(path);
            if (f.exists()) {
                return true;
            } else {
                oldApp = AppManage.isOldStructureInPublish(appName);
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
        }

        return oldApp;
    }
    /**
     * Reads <jobDirPath>.submit and returns "APPLICATION_NAME:FORM_PROPERTIES_FILE_PATH", or null
     * when readProperties returns null because the recorded form file is gone. Admins get the pair
     * whenever the file loads. Other users get it only when the form path contains userName
     * anywhere as a substring, and otherwise null.
     */
    public static String isExistAppForm(String appName, String formName, String userName, String jobDirPath, boolean isAdmin)
            throws Exception {
        Properties p = AppManage.readProperties(jobDirPath + ".submit");
        if (null == p) {
            return null;
        }
        if (isAdmin) {
            return p.getProperty("APPLICATION_NAME") + ":"
                    + p.getProperty("FORM_PROPERTIES_FILE_PATH");
        } else {
            String formFilePath = p.getProperty("FORM_PROPERTIES_FILE_PATH");
            String app = null;
            if (null != formFilePath && !"".equals(formFilePath) && formFilePath.indexOf(userName) != -1) {

                app = p.getProperty("APPLICATION_NAME") + ":"
                        + formFilePath;
            }
            return app;
        }

    }
    /**
     * Loads a properties file. When it records FORM_PROPERTIES_FILE_PATH, that path is resolved
     * under sdfPath and a missing form file turns the result into null. Without that key the
     * properties are returned as loaded. A read error is logged, and whatever was loaded, often
     * nothing, is returned instead of null.
     */
    public static Properties readProperties(String fileName) {
        Properties p = new Properties();
        FileInputStream fin = null;
        String formProFilePath = null;
        try {
            fin = new FileInputStream(fileName);
            p.load(fin);
            formProFilePath = p.getProperty("FORM_PROPERTIES_FILE_PATH");
            if (null == formProFilePath) {
                return p;
            } else {
                String formPath = ApplicationHelper.sdfPath + p.getProperty("FORM_PROPERTIES_FILE_PATH");
                if (!CWESafeFile.fileExists(formPath)) {
                    return null;
                } else {
                    return p;
                }
            }

        } catch (Exception e) {
            logger.error(e.getMessage());
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (Exception e) {
                    logger.error(e.getMessage());
                }
            }
        }

        return p;

    }


}
