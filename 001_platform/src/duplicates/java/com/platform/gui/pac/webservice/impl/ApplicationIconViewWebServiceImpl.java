/*
 * Serves a REST icon view of published application templates and launches them for the requesting
 * user. It can list apps grouped by display group, list apps able to open a given file grouped by
 * extension, build a folder tree of apps, return icon images, and start an app either by running
 * the template's action script or through a Citrix proxy. Most endpoints run the database check,
 * resolve the request user, load published templates through AppManage, keep only launch-category
 * templates the user may VIEW, and read each template's options from its Agent via findAllOptions.
 * runApp collects environment variables with setEnvParams and runs the script through
 * openAppOnRemoteHost, whose semicolon-separated stdout launchApp and runAppAndDownloadVNCFile
 * split into session fields. A Citrix launch fills one CitrixAppLaunchInfo through fixed steps,
 * each returning an error Response to stop or null to continue.
 */
package com.platform.gui.pac.webservice.impl;

import com.platform.gui.common.GuiHelper;
import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.pac.GuiConfigurationManager;
import com.platform.gui.pac.application.ApplicationHelper;
import com.platform.gui.pac.application.entity.Agent;
import com.platform.gui.pac.application.entity.Application;
import com.platform.gui.pac.application.entity.Option;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.application.model.AppFormTemplate;
import com.platform.gui.pac.application.util.ActionHelper;
import com.platform.gui.pac.category.model.Folder;
import com.platform.gui.pac.category.model.SubmissionTemplate;
import com.platform.gui.pac.category.service.CategoryFolderService;
import com.platform.gui.pac.category.service.CategorySubmissionTemplateService;
import com.platform.gui.pac.citrix.CitrixProxy;
import com.platform.gui.pac.citrix.CitrixProxyFactory;
import com.platform.gui.pac.job.api.ParserDirectoryHelper;
import com.platform.gui.pac.pacwebservice.WSPermissionUtil;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.SecurityUtil;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.vnc.util.VNCSessionUtil;
import com.platform.gui.pac.webservice.ApplicationIconViewWebService;
import com.platform.gui.pac.webservice.model.ReturnMessage;
import com.platform.gui.pac.webservice.model.iconViewApp.AppFolder;
import com.platform.gui.pac.webservice.model.iconViewApp.AppSession;
import com.platform.gui.pac.webservice.model.iconViewApp.CategoryIconViewAppWrapper;
import com.platform.gui.pac.webservice.model.iconViewApp.IconViewApp;
import com.platform.gui.pac.webservice.model.iconViewApp.SortedAssociatedAppsWrapper;
import com.platform.gui.pac.webservice.util.CommonUtil;
import com.platform.gui.pac.webservice.util.PermissionUtil;
import com.platform.gui.pac.workload.service.real.WorkloadVariableServiceImpl;
import com.platform.pws.model.ErrorMessage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.StreamingOutput;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.cxf.jaxrs.ext.multipart.Attachment;
import org.apache.cxf.jaxrs.ext.multipart.MultipartBody;
import org.apache.log4j.Logger;
import org.clapper.util.text.MultipleMapVariableDereferencer;
import org.clapper.util.text.UnixShellVariableSubstituter;
import org.springframework.security.core.context.SecurityContextHolder;

@SuppressWarnings("unchecked")
public class ApplicationIconViewWebServiceImpl implements ApplicationIconViewWebService {

	private static Logger logger = Logger.getLogger(ApplicationIconViewWebServiceImpl.class);

	/**
	 * Instance helper; openAppOnRemoteHost creates its own local ShellHelper per call instead of
	 * using this field.
	 */
	private ShellHelper shellHelper = new ShellHelper();

	/**
	 * Folder ID used as the default in filterAppTemplates and to pick the child path format in
	 * loadAppFolder; findFolder uses the same literal to fetch the root.
	 */
	public static final String ROOT_FOLDER_ID = "00001";
	/**
	 * Compared with the template type in buildAppMap and with the agent type in launchApp to route
	 * launches to the Citrix path.
	 */
	public static final String TEMPLATE_TYPE_CITRIX = "Citrix";

	@Context
	private MessageContext context;

	@Context
	HttpHeaders requestHeaders;

	/**
	 * Gives the locale for every localized message and for template loading, the user for
	 * permission checks, and the session where launchApp stores each AppSession under its token.
	 */
	@Context
	protected HttpServletRequest httpRequest;

	/**
	 * Used here only when creating the Citrix proxy, which receives both the request and the
	 * response.
	 */
	@Context
	protected HttpServletResponse httpResponse;

	/**
	 * Passed to every template VIEW permission check in this class.
	 */
	protected WSPermissionUtil wsPermissionUtil;
	/**
	 * Set through the setter and dereferenced without null checks by findFolder, loadAppFolder and
	 * filterAppTemplates, so it must be set before getAppFolder is called.
	 */
	protected CategoryFolderService folderService;
	/**
	 * Used through getFolderSubmissionTemplate to list the launch-category templates stored in a
	 * folder.
	 */
	protected CategorySubmissionTemplateService templateService;

	public WSPermissionUtil getWsPermissionUtil() {
		return wsPermissionUtil;
	}

	public void setWsPermissionUtil(WSPermissionUtil wsPermissionUtil) {
		this.wsPermissionUtil = wsPermissionUtil;
	}

	public void setFolderService(CategoryFolderService folderService) {
		this.folderService = folderService;
	}

	public CategorySubmissionTemplateService getTemplateService() {
		return templateService;
	}

	public void setTemplateService(CategorySubmissionTemplateService templateService) {
		this.templateService = templateService;
	}

	public CategoryFolderService getFolderService() {
		return folderService;
	}

	/**
	 * Builds the display-group map of every launch template the user may view. The database check
	 * comes first and its response is returned unchanged. A failure to resolve the user goes
	 * through findResponseWithoutMessage, and a failure to load published templates returns 404
	 * with no body.
	 */
	@Override
	public Response getPublishedApps(String folderId) {
		String requestUser = null;
		List<IconViewApp> apps = new ArrayList<>();
		Response response = PermissionUtil.CheckDB(httpRequest);
		if (response != null) {
			return response;
		}

		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			logger.error(e);
			return CommonUtil.findResponseWithoutMessage(e);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Loading all published applications for user: " + requestUser);
		}

		AppManage appManage = new AppManage(requestUser, null);
		List<AppFormTemplate> appTemps = new ArrayList<>();
		try {
			appTemps = appManage.loadPublishedAppsByUser("", null, "", true);
		} catch (Exception e) {
			logger.error(String.format("Failed to load published applications for user %s. Reason: %s", requestUser,
					e.getMessage()));
			return Response.status(Status.NOT_FOUND).build();
		}
		// A null or empty template list is not an error; the endpoint then returns 200 with an
		// empty category map.
		if (appTemps != null && appTemps.size() > 0) {
			Iterator<AppFormTemplate> iter = appTemps.iterator();
			while (iter.hasNext()) {
				AppFormTemplate appForm = iter.next();
				// The permission check reads appForm.getName() before the null test below, so the
				// VIEW filter runs first for each template.
				boolean canView = PermissionUtil.getApplicationTemplatePermission(requestUser, appForm.getName(),
						Permission.VIEW, wsPermissionUtil);
				if (!canView) {
					if (logger.isDebugEnabled()) {
						logger.debug(String.format("User %s is not authorized to view template %s.", requestUser,
								appForm.getName()));
					}
					continue;
				}
				// Only templates whose category equals the application-launch category value
				// become icons, and templates whose trimmed ID is in APP_ICON_TMPLATE are
				// excluded.
				if (appForm != null
						&& GuiConfigurationManager.APP_TMPLATE_CATEGORY.APPLICATION_LANUCH.getValue().equals(
								appForm.getCategory())) {
					if (!GuiConfigurationManager.APP_ICON_TMPLATE.contains(appForm.getId().trim())) {
						String templateName = appForm.getName();

						// getAgent throws IllegalArgumentException when the template XML cannot be
						// loaded; it is not caught here, so one broken template ends the whole
						// request.
						List<Option> options = findAllOptions(getAgent(templateName));
						IconViewApp app = new IconViewApp();
						// Options are applied in the order findAllOptions returns them, so when
						// two options share an ID the later one overwrites the earlier field.
						for (Option option : options) {
							buildIconViewApp(app, option);
						}

						app.setName(templateName);
						apps.add(app);
					}
				}
			}
		}

		// The wrapper receives a map keyed by DISPLAY_GROUP, built by buildCategoryApps.
		CategoryIconViewAppWrapper appsWrapper = new CategoryIconViewAppWrapper();
		buildCategoryApps(appsWrapper, apps);

		return Response.ok().entity(appsWrapper).build();
	}

	/**
	 * Turns a folder's contents into icon entries: matched templates first, each marked as not a
	 * folder, then one folder entry per subfolder. A null folderId means the root folder.
	 * Templates are matched to the folder's submission templates by exact name, so a template
	 * matching two search results is added twice. The location path shown is taken from the first
	 * match only.
	 */
	@SuppressWarnings("unused")
	private List<IconViewApp> filterAppTemplates(CategoryIconViewAppWrapper appsWrapper, List<IconViewApp> appTemps,
			String folderId) {
		folderId = folderId == null ? ROOT_FOLDER_ID : folderId;
		List<Folder> folderList = folderService.getSubFolders(folderId);
		List<SubmissionTemplate> templates = getFolderSubmissionTemplate(folderId);

		List<IconViewApp> topLevelTemplates = new ArrayList<IconViewApp>();
		String locationPath = null;
		for (IconViewApp template : appTemps) {
			for (SubmissionTemplate st : templates) {
				if (template.getName().equals(st.getName())) {
					topLevelTemplates.add(template);
					template.setFolder(false);
					if (locationPath == null) {
						locationPath = st.getLocation();
					}
				}
			}
		}
		// Folder entries carry only the folder ID and name; they get no options because they are
		// not templates.
		for (Folder folder : folderList) {
			IconViewApp appT = new IconViewApp();
			appT.setFolder(true);
			appT.setFolderId((folder.getId()));
			appT.setName(folder.getName());
			topLevelTemplates.add(appT);
		}

		appsWrapper.setLocationPath(locationPath);

		return topLevelTemplates;
	}

	/**
	 * Asks the template service for templates in the folder whose "category" field holds the
	 * application-launch category value, so only launch templates are returned.
	 */
	private List<SubmissionTemplate> getFolderSubmissionTemplate(String folderId) {
		return templateService.searchTemplatesByWords(folderId, false, 1, new String[] { "category" },
				new String[] { GuiConfigurationManager.APP_TMPLATE_CATEGORY.APPLICATION_LANUCH.getValue() });
	}

	/**
	 * Loads the template definition from the published directory, a relative path made of
	 * PUBLISHED_PATH, the app name and a separator, where the XML file is named after the app.
	 * getAppTemplateAgent logs any load failure and returns null, so every such failure surfaces
	 * here as IllegalArgumentException and callers never receive a null Agent.
	 */
	private Agent getAgent(String appName) {
		String templatePath = AppManage.PUBLISHED_PATH + appName + File.separator;
		Agent agent = getAppTemplateAgent(templatePath, appName, httpRequest.getLocale());
		if (agent == null) {
			throw new IllegalArgumentException(String.format("Template %s does not exist.", appName));
		}

		return agent;
	}

	/**
	 * Groups apps by category into a map installed on the wrapper before it is filled; the wrapper
	 * holds the same map, so later puts are visible. An app with a null or empty category goes
	 * under APP_CATEGORY_DEFUALT_VALUE. For example, A in "CAE", B with "" and C in "CAE" give
	 * {"CAE": [A, C], default: [B]}. Order within a list follows input order; key order is that of
	 * HashMap, which is unspecified.
	 */
	@SuppressWarnings("rawtypes")
	private void buildCategoryApps(CategoryIconViewAppWrapper appsWrapper, List<IconViewApp> apps) {
		HashMap<String, List<IconViewApp>> iconViewApps = new HashMap<String, List<IconViewApp>>();
		appsWrapper.setCategoryIconViewApps(iconViewApps);
		List newAppList = null;
		for (IconViewApp app : apps) {
			String category = app.getCategory();
			if (StringUtils.isEmpty(category))
				category = GuiConfigurationManager.APP_CATEGORY_DEFUALT_VALUE;
			if (iconViewApps.get(category) == null) {
				newAppList = new ArrayList<>();
				iconViewApps.put(category, newAppList);
				newAppList.add(app);
			} else {
				iconViewApps.get(category).add(app);
			}
		}

	}

	/**
	 * Passing null files makes WIN_APP_CMD and LINUX_APP_CMD fill the install paths, and the
	 * pre/post commands are ignored.
	 */
	private IconViewApp buildIconViewApp(IconViewApp app, Option option) {
		return buildIconViewApp(app, option, null);
	}

	private IconViewApp buildIconViewApp(IconViewApp app, Option option, String files) {
		if ("TITLE".equals(option.getId())) {
			app.setTitle(option.getDefaultValue());
		} else if ("FILE_EXTENSIONS".equals(option.getId())) {
			app.setFileExtensions(option.getDefaultValue());
		} else if ("LOCAL_APP".equals(option.getId())) {
			// The value goes through CommonUtil.toFirstCharUpper and is later compared with "Yes"
			// in getFilesAssociatedApps.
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
	 * Runs a template's action script for the user, optionally on a file, and returns the script's
	 * stdout wrapped in a ReturnMessage. Steps run in this order: DB check, user, VIEW permission
	 * (denial returns 500 with the permission-denied message), file platform detection, command
	 * path, environment, an optional Windows password file, then execution. getAgent is called
	 * without a try block, so a missing template throws out of this method; launchApp catches that
	 * by calling getAgent itself first.
	 */
	@Override
	public Response runApp(String jobId, String fileName, String appName, String mountPoint) {
		String requestUser = null;
		String filePlantform = null;

		Response response = PermissionUtil.CheckDB(httpRequest);
		if (response != null) {
			return response;
		}

		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponseWithoutMessage(e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Running application " + appName + " with user: " + requestUser);
		}

		boolean canView = PermissionUtil.getApplicationTemplatePermission(requestUser, appName, Permission.VIEW,
				wsPermissionUtil);
		if (!canView) {
			if (logger.isDebugEnabled()) {
				logger.debug("Permission denied to execute the application for " + appName);
			}

			ErrorMessage error = new ErrorMessage(CommonUtil.getMessage(
					"pacwebservice.clientwebservice.service.permission.denied", httpRequest.getLocale()));
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}

		// The file name may arrive HTML-escaped, so it is unescaped before the platform test.
		// isWindowsFilePathFormat then labels it "Windows" or "Linux", and that label decides
		// later mapping between platforms.
		if (StringUtils.isNotEmpty(fileName)) {
			fileName = StringEscapeUtils.unescapeHtml(fileName);
			filePlantform = CommonUtil.isWindowsFilePathFormat(fileName) ? "Windows" : "Linux";
		}

		Agent agent = getAgent(appName);

		String cmd = agent.getAction().getValue();

		// Line breaks are removed and the result trimmed before the template's directory is
		// prefixed. For example, action "start.sh\r\n" for app "Foo" becomes sdfPath +
		// PUBLISHED_PATH + "Foo" + separator + "start.sh".
		cmd = cmd.replaceAll("\r\n", "").trim();
		cmd = ApplicationHelper.sdfPath + AppManage.PUBLISHED_PATH + appName + File.separator + cmd;

		if (logger.isDebugEnabled()) {
			logger.debug("Executing script: " + cmd);
		}

		List<String> envpList = new ArrayList<>();
		envpList.add("app_name=" + appName);
		envpList.add("user_name=" + requestUser);
		// A null jobId becomes an empty value, so the script always receives the job_id variable.
		envpList.add("job_id=" + (jobId == null ? "" : jobId));
		envpList.add("job_repo=" + getUserJobRepository(requestUser));

		String pwdFileName = null;
		// Out parameter: setEnvParams appends the template's RUNNING_OS value here, which decides
		// the Windows-only steps below.
		StringBuffer runningOS = new StringBuffer();

		setEnvParams(agent, envpList, requestUser, filePlantform, runningOS, fileName, mountPoint);
		if ("Windows".equalsIgnoreCase(runningOS.toString())) {
			// This SMB_SHARED_PATH comes from the caller and is added only for Windows-format
			// files; setEnvParams may already have added one built from the template option.
			if (StringUtils.isNotEmpty(mountPoint) && "Windows".equals(filePlantform)) {
				envpList.add("SMB_SHARED_PATH=" + mountPoint);
			}
			try {
				// A Windows run needs the user's stored password; when none is stored, the request
				// fails with 500 and the password-required message before any script runs.
				String storedPass = SecurityUtil.getInstance().getSecurityProperty(requestUser);
				if (StringUtils.isEmpty(storedPass)) {
					ErrorMessage error = new ErrorMessage(CommonUtil.getMessage(
							"pacwebservice.appiconview.win.passwordrequired", appName, httpRequest.getLocale()));
					return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();
				}
				// The password reaches the script through a file whose path is passed in the
				// environment, not as a variable value.
				pwdFileName = createTmpPwdFile(requestUser, storedPass);
				envpList.add("user_pwd_tmp_file=" + pwdFileName);

			} catch (Exception e) {
				logger.error("Failed to create the user password tmp file: " + pwdFileName + ". Reason: "
						+ e.getMessage());
				return Response.status(Status.INTERNAL_SERVER_ERROR).build();
			}
		}

		String[] envp = envpList.toArray(new String[envpList.size()]);
		Response resultResponse = openAppOnRemoteHost(requestUser, cmd, envp, appName);
		// The password file is removed after the script returns, whether it succeeded or not,
		// because the result Response is kept and returned only afterwards.
		if ("Windows".equalsIgnoreCase(runningOS.toString())) {
			delTmpPwdFile(pwdFileName);
		}

		return resultResponse;
	}

	/**
	 * Returns the user's spooler path with one trailing separator removed, for example
	 * "/home/u/jobs/" becomes "/home/u/jobs". Any failure is logged and yields "", so the script
	 * then gets an empty job_repo value rather than the request failing.
	 */
	private String getUserJobRepository(String userName) {
		String jobRepository = "";
		try {
			jobRepository = ParserDirectoryHelper.getInstatnce(userName).getSpoolerPath(userName, null, null, null);
			if(jobRepository.endsWith(File.separator)) {
				jobRepository = jobRepository.substring(0, jobRepository.length() - 1);
			}
		} catch (Exception e) {
			logger.error("Fail to get job repository of the user " + userName + ", cause: " + e.getMessage());
		}
		
		return jobRepository;
	}

	/**
	 * Does nothing if the file is already gone; the result of delete is not checked.
	 */
	private void delTmpPwdFile(String tmpFile) {
		File file = new File(tmpFile);
		if (file.exists())
			file.delete();
	}

	/**
	 * Writes the password to a fresh file under the GUI top directory's work folder, named "." +
	 * user + ".tmp." + eight random characters so concurrent runs for one user get distinct files.
	 * A null password writes an empty file. Returns the full path for the environment variable and
	 * later deletion.
	 */
	private String createTmpPwdFile(String userName, String pwd) throws Exception {
		FileWriter writer = null;
		String tmpFile = GuiHelper.getInstance().getTop() + File.separator + "work/." + userName + ".tmp."
				+ AppHelper.createRandomChar(8);
		File pwdTmpFile = new File(tmpFile);
		writer = new FileWriter(pwdTmpFile);
		writer.write(pwd == null ? "" : pwd);
		writer.flush();
		writer.close();
		writer = null;
		return tmpFile;
	}

	/**
	 * Runs the command with the given environment through ShellHelper.executeBatch, passing -1L as
	 * its third argument. An IOException gives a bare 500. A non-zero exit is turned into a
	 * localized error by findCmdError. Exit 0 returns stdout unchanged in a ReturnMessage, and the
	 * launch methods split that text on ";".
	 */
	private Response openAppOnRemoteHost(String exeUser, String cmd, String[] envp, String appName) {

		ShellHelper shellHelper = new ShellHelper();
		int exitValue = 0;
		ReturnMessage msg = new ReturnMessage();
		try {
			exitValue = shellHelper.executeBatch(cmd, envp, -1L);
		} catch (IOException e) {
			logger.error("Fail to execute application command [ " + cmd + " ] for user " + exeUser + ", cause:"
					+ e.getMessage());
			return Response.serverError().build();
		}
		if (logger.isDebugEnabled()) {
			if (shellHelper.getStdout() != null && !"".equals(shellHelper.getStdout())) {
				logger.debug("stdout: " + shellHelper.getStdout());
			}
			if (shellHelper.getStderr() != null && !"".equals(shellHelper.getStderr())) {
				logger.debug("stderr: " + shellHelper.getStderr());
			}
		}
		if (exitValue != 0) {
			String err = shellHelper.getStderr();
			logger.error("Fail to execute application command [ " + cmd + " ] for user " + exeUser + ", cause:" + err);
			return findCmdError(exitValue, err, appName);
		}
		msg.setMessage(shellHelper.getStdout());
		return Response.ok().entity(msg).build();
	}

	/**
	 * Maps the script's exit value to a localized message: each of 200 to 204 has its own key,
	 * some including stderr, and any other value uses the generic command-failure key with stderr.
	 * Every outcome is a 500 carrying an ErrorMessage.
	 */
	private Response findCmdError(int exitValue, String err, String appName) {
		String errMsg = null;
		switch (exitValue) {
		case 200:
			errMsg = CommonUtil.getMessage("pacwebservice.appiconview.win.passwordexpired", httpRequest.getLocale(),
					appName);
			break;
		case 201:
			errMsg = CommonUtil.getMessage("pacwebservice.appiconview.win.cmdFail", httpRequest.getLocale(), appName,
					err);
			break;
		case 202:
			errMsg = CommonUtil.getMessage("pacwebservice.appiconview.win.nohost", httpRequest.getLocale(), appName);
			break;
		case 203:
			errMsg = CommonUtil.getMessage("pacwebservice.appiconview.linux.cmdFail", httpRequest.getLocale(), appName,
					err);
			break;
		case 204:
			errMsg = CommonUtil.getMessage("pacwebservice.appiconview.linux.nohost", httpRequest.getLocale(), appName);
			break;
		default:
			errMsg = CommonUtil.getMessage("pacwebservice.appiconview.cmdFail", httpRequest.getLocale(), appName, err);
			break;
		}

		ErrorMessage error = new ErrorMessage(errMsg);
		return Response.serverError().entity(error).build();

	}

	@SuppressWarnings("rawtypes")
	private void setEnvParams(Agent agent, List<String> envpList, String userName, String filePlantform,
			StringBuffer runningOS, String fileName, String mountPoint) {
		List<Option> options = findAllOptions(agent);
		String value = null;
		String winSMBPath = null;
		for (Option option : options) {
			// fileName is reassigned later in this loop when RUNNING_OS needs a mapped path, so
			// pre/post options that come after RUNNING_OS see the mapped name and earlier ones see
			// the original; option order in the template therefore matters.
			if ("LINUX_APP_CMD".equals(option.getId()) && StringUtils.isEmpty(fileName)) {
				value = option.getDefaultValue();
				if (StringUtils.isNotEmpty(value))
					envpList.add("LINUX_APP_CMD=" + value);
			} else if ("WIN_APP_CMD".equals(option.getId()) && StringUtils.isEmpty(fileName)) {
				value = option.getDefaultValue();
				if (StringUtils.isNotEmpty(value))
					envpList.add("WIN_APP_CMD=" + value);
			} else if ("LINUX_PRE_POST_CMD".equals(option.getId())) {
				value = option.getDefaultValue();
				if (StringUtils.isNotEmpty(value) && StringUtils.isNotEmpty(fileName))
					envpList.add("LINUX_PRE_POST_CMD=" + value.replace("@FILE@", subStringFile(fileName)));
			} else if ("WIN_PRE_POST_CMD".equals(option.getId())) {
				value = option.getDefaultValue();
				if (StringUtils.isNotEmpty(value) && StringUtils.isNotEmpty(fileName))
					envpList.add("WIN_PRE_POST_CMD=" + value.replace("@FILE@", fileName));
			} else if ("SMB_SHARED_PATH".equals(option.getId())) {
				value = option.getDefaultValue();
				if (StringUtils.isNotEmpty(value))
					winSMBPath = value.replace("@USER@", userName);
			} else if ("RUNNING_OS".equals(option.getId())) {
				value = option.getDefaultValue();
				if (StringUtils.isNotEmpty(value)) {
					// Appending rather than setting means a second RUNNING_OS option would
					// concatenate values, and the "Windows" comparisons in runApp would then fail.
					runningOS.append(value);
					envpList.add("RUNNING_OS=" + value);
					// When the file's platform differs from where the app runs, the path is
					// translated through getMappingFile. For example, a Linux path for a Windows
					// app becomes its mapped Windows path if the file exists; otherwise the
					// original name is kept and an error is logged.
					if (StringUtils.isNotEmpty(fileName) && StringUtils.isNotEmpty(filePlantform)
							&& !value.equalsIgnoreCase(filePlantform)) {
						String mappingf = getMappingFile(fileName, filePlantform, userName);
						if (mappingf != null)
							fileName = mappingf;
						else
							logger.error("File \"" + fileName + "\" does not exist on server.");
					}
					// Emitted whenever RUNNING_OS is set, even with no file, in which case
					// subStringFile yields an empty value.
					envpList.add("cmd_file=" + subStringFile(fileName));
				}
			} else if ("KEEP_USER_SESSION".equals(option.getId())) {
				value = option.getDefaultValue();
				if (StringUtils.isNotEmpty(value)) {
					envpList.add("KEEP_USER_SESSION=" + CommonUtil.toFirstCharUpper(value));
				}
			} else if ("WIN_CONSOLE_REQUIRED".equals(option.getId())) {
				value = option.getDefaultValue();
				if (StringUtils.isNotEmpty(value)) {
					envpList.add("WIN_CONSOLE_REQUIRED=" + CommonUtil.toFirstCharUpper(value));
				}
			} else if ("RUN_ON_PAC_MASTER".equals(option.getId())) {
				value = option.getDefaultValue();
				if (StringUtils.isNotEmpty(value)) {
					envpList.add("RUN_ON_PAC_MASTER=" + CommonUtil.toFirstCharUpper(value));
				}
			}

		}
		// Only Windows apps opening a file get the template's share path, with @USER@ already
		// replaced by the user name.
		if ("Windows".equalsIgnoreCase(runningOS.toString()) && StringUtils.isNotEmpty(winSMBPath)
				&& StringUtils.isNotEmpty(fileName))
			envpList.add("SMB_SHARED_PATH=" + winSMBPath.replace("@USER@", userName));
	}

	/**
	 * Strips a leading host prefix from a path. The unanchored pattern looks for letters, digits
	 * or dots followed by ":/", and when found only the text between the first and second colon is
	 * returned. For example, "node1:/data/a.inp" gives "/data/a.inp", and "/data/a.inp" is
	 * returned unchanged. Null or empty input gives "".
	 */
	private String subStringFile(String fileName) {
		if (null == fileName || fileName.isEmpty())
			return "";
		else {
			Pattern p = Pattern.compile("[a-zA-Z\\d\\.]+:/.*");
			Matcher m = p.matcher(fileName);
			if (m.find()) {
				return fileName.split(":")[1];
			} else
				return fileName;
		}
	}

	/**
	 * Lists the launch templates that can open the given file, keyed by file extension. fileStr
	 * "*" asks for all apps grouped by every extension they declare. from selects extra filters:
	 * "lite" with a Windows path tests whether the file exists on the server, and any non-null
	 * from enables the local-app and cross-platform skips below. An empty fileStr gives 404; a
	 * file without a usable extension gives 400.
	 */
	@Override
	public Response getFilesAssociatedApps(String fileStr, String from) {
		String requestUser = null;
		List<IconViewApp> apps = new ArrayList<>();
		Response response = PermissionUtil.CheckDB(httpRequest);
		if (response != null) {
			return response;
		}
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponse(e);
		}

		// File mappings are reloaded on every call before any path is checked against them.
		AppHelper.loadFileMappings();

		if (StringUtils.isEmpty(fileStr)) {
			logger.warn("Specify a file.");
			return Response.status(Status.NOT_FOUND).build();
		}
		String filePlantform = CommonUtil.isWindowsFilePathFormat(fileStr) ? "Windows" : "Linux";
		List<String> fileExts = new ArrayList<String>();
		boolean isLocalFile = false;
		// For a Windows path from "lite", the extension keeps its dot, so "C:\\work\\b.txt" yields
		// ".txt". A Windows file with no server-side mapping is marked local, which later
		// restricts the list to local apps.
		if (from != null && "lite".equals(from) && (filePlantform.equals("Windows"))) {
			if (CommonUtil.isWindowsFilePathFormat(fileStr)) {
				int i = fileStr.lastIndexOf(".");
				if (i == -1) {
					logger.warn("The file [" + fileStr + "] does not have a file extension.");
					return Response.status(Status.BAD_REQUEST).build();
				} else {
					String mapFile = getMappingFile(fileStr, filePlantform, requestUser);
					if (mapFile == null) {
						isLocalFile = true;
						logger.warn("The file [" + fileStr + "] does not exist on server side, considered as a local file.");
					}
					fileExts.add(fileStr.substring(i));
				}
			}
		} else if ("*".equals(fileStr)) {
				fileExts.add("*");
		} else {
			int i = fileStr.lastIndexOf(".");
			// i <= 0 also rejects names whose only dot is the first character, such as ".bashrc",
			// which would otherwise yield the whole name as the extension.
			if (i <= 0) {
				logger.warn("The file [" + fileStr + "] doesn't have file extension.");
				return Response.status(Status.BAD_REQUEST).build();
			} else {
				fileExts.add(fileStr.substring(i));
			}
		}
		
		AppManage appManage = new AppManage(requestUser, null);
		List<AppFormTemplate> appTemps = new ArrayList<>();
		try {
			appTemps = appManage.loadPublishedAppsByUser("", null, "", true);
		} catch (Exception e) {
			logger.error(e);
			return Response.status(Status.NOT_FOUND).build();
		}

		if (appTemps != null && appTemps.size() > 0) {
			Iterator<AppFormTemplate> iter = appTemps.iterator();
			while (iter.hasNext()) {
				AppFormTemplate appForm = iter.next();
				boolean canView = PermissionUtil.getApplicationTemplatePermission(requestUser, appForm.getName(),
						Permission.VIEW, wsPermissionUtil);
				if (!canView) {
					if (logger.isDebugEnabled()) {
						logger.debug("Permission denied to get the application status: " + appForm.getName());
					}
					continue;
				}

				if (appForm != null
						&& appForm.getCategory() != null
						&& GuiConfigurationManager.APP_TMPLATE_CATEGORY.APPLICATION_LANUCH.getValue().equals(
								appForm.getCategory())) {
					if (!GuiConfigurationManager.APP_ICON_TMPLATE.contains(appForm.getId().trim())) {
						String templateName = appForm.getName();

						// Passing fileStr makes the pre/post commands, not the plain app commands,
						// fill the install-path fields of each listed app.
						List<Option> options = findAllOptions(getAgent(templateName));
						IconViewApp app = new IconViewApp();
						app.setName(templateName);
						for (Option option : options) {
							buildIconViewApp(app, option, fileStr);
						}
						// FILE_EXTENSIONS is required: without it the app cannot be matched to any
						// extension, so it is dropped with a warning.
						if (StringUtils.isBlank(app.getFileExtensions())) {
							logger.warn("Required option \"File Types\" is not configured in template \""
									+ app.getName() + "\", this template is skipped.");
							continue;
						}
						
						// All three skips below run only when from is non-null; a null from keeps
						// every viewable app that declares file types.
						if (from != null) {
							// Requests from "pac" never list apps flagged as local.
							if ("pac".equals(from) && "Yes".equals(app.getLocalApp())) {
								if (logger.isDebugEnabled()) {
									logger.debug("Request from portal, skipped the local application " + app.getName());
								}

								continue;
							}

							if ((!"*".equals(fileStr)) && "Linux".equals(filePlantform)
									&& "Windows".equalsIgnoreCase(app.getRunningOS())
									&& !isFileMappedToWindows(fileStr, requestUser)) {
								// when portal launches a Linux file with Windows
								// application, if the Linux file can not be
								// accessed
								// by Windows, this application is filtered out
								// and won't be listed in the icon view.
								if (logger.isDebugEnabled()) {
									logger.debug("Selected Linux file " + fileStr
											+ " can not be accessed from Windows platform which the application "
											+ app.getName() + " running, this application is skipped.");
								}

								continue;
							}
							
							// A file that exists only on the client can only be opened by a local
							// app, so remote apps are dropped for it.
							if (isLocalFile && !"Yes".equalsIgnoreCase(app.getLocalApp())) {	// trying to launch a local file with remote application, skip this application
								if (logger.isDebugEnabled()) {
									logger.debug("Selected file " + fileStr + " is a local file, skipped the application "
											+ app.getName() + " running on remote host.");
								}

								continue;
							}
						}
						apps.add(app);
					}
				}
			}
		}

		HashMap<String, List<IconViewApp>> sortedAppsMap = null;
		// Apps whose declared types do not include a requested extension are dropped here, since
		// only matching extensions become map keys.
		sortedAppsMap = sortAppsByFileExts(fileExts, apps);

		SortedAssociatedAppsWrapper appsWrapper = new SortedAssociatedAppsWrapper();
		appsWrapper.setSortedAssociatedApps(sortedAppsMap);

		return Response.ok().entity(appsWrapper).build();
	}

	@SuppressWarnings("rawtypes")
	private boolean isFileMappedToWindows(String files, String requestUser) {
		String[] maps = GuiConfigurationManager.MAPPINGPATH.replaceAll("@USER@", requestUser).split("\\|");
		if (maps.length > 0) {
			String[] mapping = ActionHelper.checkMappingPath(maps, files, false);
			if (Boolean.valueOf(mapping[0]))
				return true;
		}

		return false;
	}

	/**
	 * Builds extension to app-list groups from each app's comma-separated FILE_EXTENSIONS. Each
	 * entry is reduced to the text from its last dot, so "*.txt" becomes ".txt". With specific
	 * extensions, matching ignores case and the key is the requested spelling: request ".TXT" and
	 * app "*.txt,*.inp" give {".TXT": [app]}. With "*" first, the key is the app's own spelling:
	 * {".txt": [app], ".inp": [app]}. An empty extension list returns an empty map.
	 */
	private HashMap<String, List<IconViewApp>> sortAppsByFileExts(List<String> fileExts, List<IconViewApp> apps) {
		List<IconViewApp> apps1 = null;
		HashMap<String, List<IconViewApp>> sortedAppsMap = new HashMap<String, List<IconViewApp>>();
		if (fileExts.isEmpty()) {
			return sortedAppsMap;
		}

		for (IconViewApp app : apps) {
			String exts = app.getFileExtensions();
			// An entry without a dot makes substring(-1) throw; the catch logs and skips the rest
			// of that app's entries, but entries already added for it stay in the map.
			try {
				for (String ext : exts.split(",")) { // multiple file
														// extensions can be
														// configured in one
														// property, separated
														// by a comma(,) such
														// as "*.txt,*.inp"
					int i = ext.lastIndexOf(".");
					ext = ext.substring(i);
					if (!ext.isEmpty()) {
						if (!"*".equals(fileExts.get(0))) {
							for (String ext1 : fileExts) {
								if (ext1.equalsIgnoreCase(ext)) {
									apps1 = sortedAppsMap.get(ext1);
									if (apps1 == null) {
										apps1 = new ArrayList<IconViewApp>();
										sortedAppsMap.put(ext1, apps1);
									}
									apps1.add(app);
								}
							}
						} else {
							apps1 = sortedAppsMap.get(ext);
							if (apps1 == null) {
								apps1 = new ArrayList<IconViewApp>();
								sortedAppsMap.put(ext, apps1);
							}
							apps1.add(app);
						}
					}
				}
			} catch (Exception e) {
				logger.error(String.format(
						"Failed to parse option \"File Types\" in template %s. Make sure multiple values are "
								+ "separated by a comma(,). For example: *.txt,*.inp. Details: %s", app.getName(),
						e.getMessage()));
				continue;
			}
		}
		return sortedAppsMap;
	}

	/**
	 * Runs the app like runApp, with no mount point, and returns a multipart body holding one .vnc
	 * connection file. Any non-200 result from runApp is returned unchanged. Stdout fields are
	 * used by position: platform, user, host, port and password. Windows writes "host::port" plus
	 * UserName, Linux writes "host:port", and any other platform gives 404.
	 */
	@Override
	public Response runAppAndDownloadVNCFile(String jobId, String fileName, String appName) {
		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponseWithoutMessage(e);
		}
		Response res = runApp(jobId, fileName, appName, null);
		if (res.getStatus() != Status.OK.getStatusCode()) {
			return res;
		}

		String message = null;
		String vncInfo = null;
		ReturnMessage retMsg = (ReturnMessage) res.getEntity();
		if (retMsg != null) {
			message = retMsg.getMessage();
			String[] msgArr = message.split(";");
			String platform = msgArr[0];
			if ("Windows".equals(platform)) {
				vncInfo = "[Connection]\nHost=" + msgArr[2] + "::" + msgArr[3] + "\nUserName=" + msgArr[1]
						+ "\npassword=" + msgArr[4] + "\nFullScreen=1";
			} else if ("Linux".equals(platform)) {
				vncInfo = "[Connection]\nHost=" + msgArr[2] + ":" + msgArr[3] + "\npassword=" + msgArr[4]
						+ "\nFullScreen=1";
			} else {
				logger.error("Unsupported platform: " + platform);
				return Response.status(Status.NOT_FOUND).build();
			}

			List<Attachment> atts = new LinkedList<Attachment>();

			// The request user and app name form only the attachment's name; no file is written at
			// this path.
			String tmpFile = "/tmp/" + requestUser + "_" + appName + ".vnc"; // full
																				// path:
																				// /tmp/[username]_[app
																				// name].vnc
			FileWriter writer = null;
			File vncTmpFile = null;
			try {
				// The temporary file is created, written and then deleted in the finally block
				// before the response is built; the attachment's bytes come from the vncInfo
				// string through the StreamingOutput below.
				vncTmpFile = Files.createTempFile("vnc", ".vnc").toFile();
				writer = new FileWriter(vncTmpFile);
				writer.write(vncInfo);
				writer.flush();
				writer.close();
				writer = null;
			} catch (Exception e) {
				logger.error(e);
				return Response.status(Status.INTERNAL_SERVER_ERROR).build();
			} finally {
				if (vncTmpFile != null) {
					vncTmpFile.delete();
				}
			}
			final String vncInfoFinalStr = vncInfo;
			// Writes the connection text as UTF-8 when the response body is streamed, after this
			// method has returned.
			StreamingOutput stream = new StreamingOutput() {
				public void write(OutputStream output) throws IOException, WebApplicationException {
					BufferedOutputStream writer = new BufferedOutputStream(output);
					writer.write(vncInfoFinalStr.getBytes("UTF-8"));
					writer.flush();
					writer.close();
				}
			};
			atts.add(new Attachment(tmpFile, "application/octet-stream", stream));
			if (atts.size() > 0) {
				MultipartBody mp = new MultipartBody(atts, true);
				return Response.ok(mp).build();
			} else
				return Response.status(Status.NOT_FOUND).build();
		} else {
			logger.error("Empty return message.");
			return Response.status(Status.NOT_FOUND).build();
		}
	}

	/**
	 * Flattens the options of every Application node in the agent's map into one list, in the
	 * map's iteration order. Duplicate IDs across nodes are all kept, so the builders that read
	 * them let the later one win.
	 */
	@SuppressWarnings("rawtypes")
	private List<Option> findAllOptions(Agent agent) {
		List<Option> requiredOptions = new ArrayList<Option>();
		for (Application applicationNode : agent.getApplicationMap().values()) {
			for (Option op : applicationNode.getOptions()) {
				requiredOptions.add(op);
			}
		}
		return requiredOptions;
	}

	/**
	 * Loads "<templateName>.xml" from templatePath through ApplicationHelper, localized for the
	 * given locale. Any exception is logged and null is returned, so callers must treat null as a
	 * missing template.
	 */
	private Agent getAppTemplateAgent(String templatePath, String templateName, Locale locale) {
		Agent agent = null;
		try {
			String applicationFileName = templateName + ".xml";
			ApplicationHelper applicationHelper = ApplicationHelper.getInstance(applicationFileName, templatePath);
			agent = applicationHelper.getAgent(locale);
		} catch (Exception e) {
			logger.error(e);
		}

		return agent;
	}

	/**
	 * Translates a path between the Windows and Linux views of a configured mapping and returns
	 * the counterpart only if the file exists on the server, otherwise null. A Windows path has
	 * mapping[1] replaced by mapping[2] and backslashes turned into slashes; for example, with
	 * "Z:" and "/share/u", "Z:\\a\\b.txt" becomes "/share/u/a/b.txt", and that server path is
	 * checked for existence. A Linux path is checked as given and then converted the other way
	 * into a Windows path.
	 */
	@SuppressWarnings("rawtypes")
	private String getMappingFile(String file, String filePlantform, String requestUser) {
		String[] maps = GuiConfigurationManager.MAPPINGPATH.replaceAll("@USER@", requestUser).split("\\|");
		boolean isLocalPath = "Windows".equalsIgnoreCase(filePlantform);
		if (maps.length > 0) {
			String[] mapping = ActionHelper.checkMappingPath(maps, file, isLocalPath);
			if (Boolean.valueOf(mapping[0])) {
				if ("Windows".equals(filePlantform)) {
					String serverf = file.replace(mapping[1], mapping[2]).replaceAll("\\\\", "/").trim();
					try {
						if (!new CWESafeFile(serverf).exists())
							return null;
						else
							return serverf;
					} catch (Exception e) {
						logger.error(e.getMessage());
						return null;
					}
				} else if ("Linux".equals(filePlantform)) {
					try {
						if (!new CWESafeFile(file).exists())
							return null;
						else
							return file.replace(mapping[2], mapping[1]).replaceAll("/", "\\\\").trim();
					} catch (Exception e) {
						logger.error(e.getMessage());
						return null;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the folder at a slash-separated path, with its viewable apps and non-empty
	 * subfolders nested recursively. A null path means the root. A path not starting with "/"
	 * gives 400, an unknown path 404, and a failure loading templates or folders 500, each with a
	 * localized message. For example, "/CAE/Solvers" is looked up as ["CAE", "Solvers"].
	 */
	@Override
	public Response getAppFolder(String path) {
		if (path == null) {
			path = "/";
		}
		if (logger.isDebugEnabled()) {
			logger.debug(String.format("Load applications in folder <%s>.", path));
		}

		if (!path.startsWith("/")) {
			logger.error(String.format("Invalid path of folder <%s>", path));
			String message = CommonUtil.getMessage("pacwebservice.appiconview.folder.path.invalid",
					httpRequest.getLocale(), path);
			return Response.status(Status.BAD_REQUEST).entity(new ErrorMessage(message)).build();
		}

		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			logger.error("Failed to get user name from http request.", e);
			return CommonUtil.findResponseWithoutMessage(e);
		}

		Folder folder = findFolder("/".equals(path) ? null : path.substring(1).split("/"));
		if (folder == null) {
			logger.error(String.format("Cannot find folder with path <%s>.", path));
			String message = CommonUtil.getMessage("pacwebservice.appiconview.folder.notfound",
					httpRequest.getLocale(), path);
			return Response.status(Status.NOT_FOUND).entity(new ErrorMessage(message)).build();
		}

		Map<String, IconViewApp> appMap;
		try {
			appMap = buildAppMap(requestUser);
		} catch (Exception e) {
			logger.error("Failed to load published applications.", e);
			String message = CommonUtil.getMessage("pacwebservice.appiconview.apps.published.loading.error",
					httpRequest.getLocale());
			return Response.serverError().entity(new ErrorMessage(message)).build();
		}

		try {
			AppFolder appFolder = loadAppFolder(folder, appMap, path);
			if (logger.isDebugEnabled()) {
				logger.debug(String.format("%d applications and %d sub-folders found in folder <%s>.", appFolder
						.getApplications().size(), appFolder.getSubFolders().size(), path));
			}

			return Response.ok().entity(appFolder).build();
		} catch (Exception e) {
			logger.error(String.format("Failed to load applications in folder <%s>.", path), e);
			String message = CommonUtil.getMessage("pacwebservice.appiconview.apps.folder.loading.error",
					httpRequest.getLocale(), path);
			return Response.serverError().entity(new ErrorMessage(message)).build();
		}
	}

	/**
	 * Walks from the root folder one name at a time through the children at each level. A null or
	 * empty array returns the root. A missing name at any level returns null. Because the inner
	 * loop does not stop at the first match, the last sibling with a matching name wins when names
	 * repeat.
	 */
	private Folder findFolder(String[] paths) {
		Folder folder = folderService.get("00001"); // root folder with
													// ID 00001
													// always exist
		if (paths == null || paths.length == 0) {
			return folder;
		}

		for (String path : paths) {
			List<Folder> subFolders = folderService.getSubFolders(folder.getId());
			boolean found = false;
			for (Folder subFolder : subFolders) {
				if (subFolder.getName().equals(path)) {
					folder = subFolder;
					found = true;
				}
			}

			if (!found) {
				return null;
			}
		}

		return folder;
	}

	/**
	 * Builds one AppFolder and recurses into every subfolder, so recursion depth follows the
	 * folder tree. A template counts as an app only if its name is a key in map, which already
	 * holds just the published, permitted, launch-category apps. The IconViewApp objects come from
	 * that shared map, so a template listed in two folders is the same object in both and carries
	 * whichever icon was set last.
	 */
	private AppFolder loadAppFolder(Folder folder, Map<String, IconViewApp> map, String path) {
		AppFolder appFolder = new AppFolder();
		appFolder.setId(folder.getId());
		appFolder.setName(folder.getName());
		appFolder.setDescription(folder.getDesc());
		appFolder.setPath(path);

		List<SubmissionTemplate> templates = getFolderSubmissionTemplate(folder.getId());
		for (SubmissionTemplate template : templates) {
			IconViewApp app = map.get(template.getName());
			if (app != null) {
				app.setIcon(template.getIcon());
				appFolder.getApplications().add(app);
			}
		}

		List<Folder> subFolders = folderService.getSubFolders(folder.getId());
		for (Folder subFolder : subFolders) {
			String subFolderPath = null;
			// Children of the root get "/Name" because the root's path is "/" and path + "/" +
			// name would give "//Name".
			if (ROOT_FOLDER_ID.equals(folder.getId())) {
				subFolderPath = "/" + subFolder.getName();
			} else {
				subFolderPath = path + "/" + subFolder.getName();
			}
			AppFolder subAppFolder = loadAppFolder(subFolder, map, subFolderPath);
			// Subfolders with no apps and no kept subfolders are dropped; the rule applies
			// bottom-up, so a branch holding only empty folders disappears entirely.
			if (subAppFolder.getSubFolders().size() == 0 && subAppFolder.getApplications().size() == 0) {
				continue;
			}

			appFolder.getSubFolders().add(subAppFolder);
		}

		return appFolder;
	}

	/**
	 * Loads the user's published launch templates into a map keyed by template name, applying the
	 * same filters as getPublishedApps plus the Citrix rule. Exceptions from loading or from
	 * getAgent propagate to getAppFolder, which turns them into a 500. Two templates with the same
	 * name keep only the last one.
	 */
	private Map<String, IconViewApp> buildAppMap(String user) throws Exception {
		Map<String, IconViewApp> map = new HashMap<String, IconViewApp>();

		Iterator<AppFormTemplate> iter;
		List<AppFormTemplate> appTemps;
		// Reads the Citrix configuration once per call instead of once per template.
		boolean citrixEnabled = isCitrixEnabled();

		AppManage appManage = new AppManage(user, null);
		appTemps = appManage.loadPublishedAppsByUser("", null, "", true);
		if (appTemps != null && appTemps.size() != 0) {
			for (iter = appTemps.iterator(); iter.hasNext();) {
				AppFormTemplate appForm = iter.next();
				if (appForm == null || !GuiConfigurationManager.APP_TMPLATE_CATEGORY.APPLICATION_LANUCH.getValue().equals(appForm.getCategory())) {
					continue;
				}

				if (GuiConfigurationManager.APP_ICON_TMPLATE.contains(appForm.getId().trim())) {
					continue;
				}

				// don't load Citrix template when Citrix is unavailable
				if (TEMPLATE_TYPE_CITRIX.equals(appForm.getType()) && !citrixEnabled) {
					continue;
				}

				boolean canView = PermissionUtil.getApplicationTemplatePermission(user, appForm.getName(),
						Permission.VIEW, wsPermissionUtil);
				if (!canView) {
					continue;
				}

				String templateName = appForm.getName();
				List<Option> options = findAllOptions(getAgent(templateName));
				IconViewApp app = new IconViewApp();
				for (Option option : options) {
					buildIconViewApp(app, option);
				}

				app.setName(templateName);
				map.put(templateName, app);
			}

			return map;
		}

		return map;
	}

	/**
	 * Returns the app's icon from its published directory, trying "<appName>.jpg" before
	 * "<appName>.png", so a jpg wins when both exist. A null appName gives 400. With fallback
	 * true, a missing icon is replaced by defaultapp.png from sdfPath; otherwise 404. The media
	 * type is "image/<ext>", except jpg which is sent as "image/jpeg".
	 */
	@Override
	public Response getAppIconImage(String appName, boolean fallback) {
		if (appName == null) {
			logger.error(String.format("Argument <%s> is required to get icon image of application.", "appName"));
			String message = CommonUtil.getMessage("pacwebservice.appiconview.app.icon.get.argument.missing",
					httpRequest.getLocale(), "appName");
			return Response.status(Status.BAD_REQUEST).entity(new ErrorMessage(message)).build();
		}

		String[] extArray = { "jpg", "png" };

		String ext = null;
		File file = null;
		for (String extName : extArray) {
			String path = ApplicationHelper.sdfPath + AppManage.PUBLISHED_PATH + appName + File.separator + appName
					+ "." + extName;
			try {
				CWESafeFile image = new CWESafeFile(path);
				// The canonical image path must lie under sdfPath, so an app name containing ".."
				// that resolves outside that directory is treated as having no icon.
				if (isUnderDirectory(ApplicationHelper.sdfPath, image) && image.exists()) {
					file = image;
					ext = extName;

					if (logger.isDebugEnabled()) {
						logger.debug(String
								.format("Icon image <%s.%s> found for application <%s>.", appName, extName, appName));
					}
					break;
				}
			} catch (Exception e) {
				logger.error(e.getMessage());
			}
		}

		if (fallback && file == null) { // the image does not exist
			String defaultImagePath = ApplicationHelper.sdfPath + "defaultapp.png";
			file = new File(defaultImagePath);
			ext = "png";

			if (logger.isDebugEnabled()) {
				logger.debug(String.format("No icon image found for application <%s>, fallback to the default image.",
						appName));
			}
		}

		if (file == null) {
			if (logger.isDebugEnabled()) {
				logger.debug(String.format("No icon image found for application <%s>.", appName));
			}

			return Response.status(Status.NOT_FOUND).build();
		}

		String filename = appName + "." + ext;
		String mediaType = "image/" + ext;
		if ("jpg".equals(ext)) {
			mediaType = "image/jpeg";
		}

		return Response.ok(file).header("Content-Disposition", "attachment; filename=\"" + filename + "\"")
				.type(mediaType).build();

	}

	/**
	 * Returns the icon file named by icon under sdfPath + relativePath, with relativePath
	 * concatenated as given. The extension is the second "."-separated part of icon, or "png" when
	 * there is none; for example, "solver.jpg" gives "jpg" and "image/jpeg". The directory check,
	 * fallback and 404 follow getAppIconImage, and the download name is icon itself.
	 */
	@Override
	public Response getTemplateIconImage(String icon, String relativePath, boolean fallback) {
		if (icon == null) {
			logger.error(String.format("Argument <%s> is required to get icon image of template.", "icon"));
			String message = CommonUtil.getMessage("pacwebservice.appiconview.app.icon.get.argument.missing",
					httpRequest.getLocale(), "icon");
			return Response.status(Status.BAD_REQUEST).entity(new ErrorMessage(message)).build();
		}

		String[] tempStrArr = icon.split("\\.");
		String templateName = tempStrArr[0];
		String ext = "png";
		if (tempStrArr.length > 1) {
			ext = tempStrArr[1];
		}

		File file = null;
		String path = ApplicationHelper.sdfPath + relativePath + icon;

		try {
			CWESafeFile image = new CWESafeFile(path);
			if (isUnderDirectory(ApplicationHelper.sdfPath, image) && image.exists()) {
				file = image;
				if (logger.isDebugEnabled()) {
					logger.debug(String.format("Icon image <%s> found for template <%s>.", icon, templateName));
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
		}

		if (fallback && file == null) { // the image does not exist
			String defaultImagePath = ApplicationHelper.sdfPath + "defaultapp.png";
			file = new File(defaultImagePath);
			ext = "png";

			if (logger.isDebugEnabled()) {
				logger.debug(String.format("No icon image found for template <%s>, fallback to the default image.",
						templateName));
			}
		}

		if (file == null) {
			if (logger.isDebugEnabled()) {
				logger.debug(String.format("No icon image found for template <%s>.", templateName));
			}

			return Response.status(Status.NOT_FOUND).build();
		}

		String filename = icon;
		String mediaType = "image/" + ext;
		if ("jpg".equals(ext)) {
			mediaType = "image/jpeg";
		}

		return Response.ok(file).header("Content-Disposition", "attachment; filename=\"" + filename + "\"")
				.type(mediaType).build();
	}

	/**
	 * Compares canonical paths, so "..", "." and symbolic links are resolved before the prefix
	 * test. The prefix always ends with a separator, so "/opt/sdf2/x" is not counted as under
	 * "/opt/sdf". A null baseDir resolves against the working directory.
	 */
	private static boolean isUnderDirectory(String baseDir, File file) throws IOException {
		String basePath = new File(baseDir == null ? "" : baseDir).getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.startsWith(prefix);
	}

	/**
	 * Starts an app for the browser and returns an AppSession as JSON. A null appName gives 400
	 * and an unloadable template 404. Citrix templates branch to launchCitrixApp. Others run
	 * through runApp, and any non-200 from it is returned as is. The script's stdout must hold at
	 * least ten ";"-separated fields, read by position.
	 */
	@Override
	public Response launchApp(String appName, String fileName, String mountPoint) {
		if (logger.isDebugEnabled()) {
			String message = null;
			if (fileName == null) {
				message = String.format("Launch application <%s>.", appName);
			} else {
				message = String.format("Open file <%s> with application <%s>.", fileName, appName);
			}

			logger.debug(message);
		}

		if (appName == null) {
			logger.error(String.format("Argument <%s> is required to launch application.", "appName"));
			String message = CommonUtil.getMessage("pacwebservice.appiconview.app.launch.argument.missing",
					httpRequest.getLocale(), "appName");
			return Response.status(Status.BAD_REQUEST).entity(new ErrorMessage(message)).build();
		}

		Agent agent = null;
		try {
			agent = getAgent(appName);
		} catch (Exception e) {
			logger.error(String.format("Cannot find application with name <%s>.", appName), e);
			String message = CommonUtil
					.getMessage("pacwebservice.appiconview.app.notfound", httpRequest.getLocale(), appName);
			return Response.status(Status.NOT_FOUND).entity(new ErrorMessage(message)).build();
		}

		String appType = agent.getType();
		if (TEMPLATE_TYPE_CITRIX.equals(appType)) {
			return launchCitrixApp(appName, fileName);
		}

		Response res = runApp(null, fileName, appName, mountPoint);
		if (res.getStatus() != Status.OK.getStatusCode()) {
			return res;
		}

		AppSession session = new AppSession();
		session.setAppName(appName);
		session.setAppType(appType);

		ReturnMessage returnMessage = (ReturnMessage) res.getEntity();
		if (returnMessage != null) {
			String vnc = null;
			String[] msgArr = returnMessage.getMessage().split(";");
			String platform = msgArr[0];
			session.setPlatform(msgArr[0]);
			session.setUserName(msgArr[1]);
			session.setHostName(msgArr[2]);
			session.setVncPort(msgArr[3]);
			session.setEncryPasswd(msgArr[4]);
			session.setPassword(msgArr[5]);
			session.setSessionId(msgArr[8]);
			session.setProcessId(msgArr[9]);

			// The host line uses the session ID field (index 8), not the port field, after ":" or
			// "::"; any platform other than Windows or Linux returns 404.
			if ("Windows".equals(platform)) {
				vnc = "[Connection]\nHost=" + session.getHostName() + "::" + session.getSessionId() + "\nUserName="
						+ session.getUserName() + "\npassword=" + session.getEncryPasswd() + "\nFullScreen=1";
			} else if ("Linux".equals(platform)) {
				vnc = "[Connection]\nHost=" + session.getHostName() + ":" + session.getSessionId() + "\npassword="
						+ session.getEncryPasswd() + "\nFullScreen=1";
			} else {
				logger.error("Unsupported platform: " + platform);
				return Response.status(Status.NOT_FOUND).build();
			}

			session.setVnc(vnc);

			// The session ID must be an integer, or parseInt throws. The AppSession is stored in
			// the HTTP session under the returned token so later requests can find it.
			String token = VNCSessionUtil.createNoVNCTokenAndFile(Integer.parseInt(session.getSessionId()),
					session.getHostName(), session.getUserName());
			session.setToken(token);
			httpRequest.getSession().setAttribute(token, session);
		}

		return Response.ok(session, MediaType.APPLICATION_JSON).build();
	}

	/**
	 * Runs the Citrix launch as a chain: permission (including the DB check), password, server
	 * configuration, template attributes, then the launch itself. Each step returns a Response to
	 * stop the chain or null to continue. Attributes come after the password and configuration,
	 * and only the final step contacts the server. A null appName returns 404 here.
	 */
	private Response launchCitrixApp(String appName, String fileName) {
		if (appName == null) {
			logger.error(String.format("Argument <%s> is required to launch application.", "appName"));
			String message = CommonUtil.getMessage("pacwebservice.appiconview.app.launch.argument.missing",
					httpRequest.getLocale(), "appName");
			return Response.status(Status.NOT_FOUND).entity(new ErrorMessage(message)).build();
		}

		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			logger.error("Failed to get user name from http request.", e);
			return CommonUtil.findResponseWithoutMessage(e);
		}

		if (logger.isDebugEnabled()) {
			logger.debug(String.format("Run application <%s> with user <%s>.", appName, requestUser));
		}

		CitrixAppLaunchInfo launchInfo = new CitrixAppLaunchInfo(requestUser, appName, fileName);

		Response response = checkPermission(launchInfo);
		if (response != null) {
			return response;
		}

		response = retrieveCitrixPassword(launchInfo);
		if (response != null) {
			return response;
		}

		response = loadCitrixConfig(launchInfo);
		if (response != null) {
			return response;
		}

		response = loadCitrixAppAttributes(launchInfo);
		if (response != null) {
			return response;
		}

		return launchCitrixApp(launchInfo);
	}

	/**
	 * Returns the DB check's response if it fails, a 500 with the permission-denied message if
	 * VIEW is refused, and null when the launch may continue.
	 */
	private Response checkPermission(CitrixAppLaunchInfo launchInfo) {
		if (logger.isDebugEnabled()) {
			logger.debug(String.format("Check permission of user <%s>.", launchInfo.userName));
		}

		Response response = null;
		response = PermissionUtil.CheckDB(httpRequest);
		if (response != null) {
			return response;
		}

		boolean canView = PermissionUtil.getApplicationTemplatePermission(launchInfo.userName, launchInfo.appName,
				Permission.VIEW, wsPermissionUtil);
		if (!canView) {
			logger.error(String.format("Permission denied to execute application <%s> for <%s>.", launchInfo.appName,
					launchInfo.userName));
			ErrorMessage error = new ErrorMessage(CommonUtil.getMessage(
					"pacwebservice.clientwebservice.service.permission.denied", httpRequest.getLocale()));
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Permission check done.");
		}

		return response;
	}

	/**
	 * Chooses the Citrix login password: first the stored Windows password for the user, otherwise
	 * the password of the UserInfo principal in the Spring security context. It stores the result
	 * on launchInfo and returns null, or returns 500 with the password-required message when
	 * neither source yields one.
	 */
	private Response retrieveCitrixPassword(CitrixAppLaunchInfo launchInfo) {
		Response response = null;

		String storedPass = SecurityUtil.getInstance().getSecurityProperty(launchInfo.userName);
		if (StringUtils.isEmpty(storedPass)) {
			Object obj = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
			if (obj != null && obj instanceof UserInfo) {
				storedPass = ((UserInfo) obj).getPassword();
			}

			if (!StringUtils.isEmpty(storedPass) && logger.isDebugEnabled()) {
				logger.debug("Use account password of user for Citrix login.");
			}
		} else if (logger.isDebugEnabled()) {
			logger.debug("Use Windows password of user for Citrix login.");
		}

		if (StringUtils.isEmpty(storedPass)) {
			logger.error(String.format("No password found for user <%s> to log in to Citrix server.",
					launchInfo.userName));

			ErrorMessage error = new ErrorMessage(CommonUtil.getMessage(
					"pacwebservice.appiconview.win.passwordrequired", httpRequest.getLocale(), launchInfo.appName));
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}

		launchInfo.password = storedPass;

		return response;
	}

	private Response loadCitrixAppAttributes(CitrixAppLaunchInfo launchInfo) {
		if (logger.isDebugEnabled()) {
			logger.debug(String.format("Load attributes of application <%s>.", launchInfo.appName));
		}

		Response response = null;
		String templatePath = AppManage.PUBLISHED_PATH + launchInfo.appName + File.separator;
		Agent agent = getAppTemplateAgent(templatePath, launchInfo.appName, httpRequest.getLocale());
		// Application does not exist
		if (agent == null) {
			logger.error(String.format("Cannot find application template with name <%s>.", launchInfo.appName));
			String message = CommonUtil.getMessage("pacwebservice.appiconview.app.template.notfound",
					httpRequest.getLocale(), launchInfo.appName);
			return Response.status(Status.NOT_FOUND).entity(new ErrorMessage(message)).build();
		}

		List<Option> options = findAllOptions(agent);
		for (Option option : options) {
			switch (option.getId()) {
			case "CITRIX_APP_ARGUMENTS":
				launchInfo.appArguments = option.getDefaultValue().trim();
				break;
			case "SMB_SHARED_PATH":
				launchInfo.smbSharedPath = option.getDefaultValue().trim();
				break;
			case "CITRIX_APP_NAME":
				launchInfo.citrixAppName = option.getDefaultValue().trim();
				break;
			}
		}

		if (!StringUtils.isEmpty(launchInfo.filePath) && StringUtils.isEmpty(launchInfo.appArguments)) {
			logger.error(String.format("Attribute <%s> of Citrix application template <%s> is not configured.",
					"CITRIX_APP_ARGUMENTS", launchInfo.appName));
			String message = CommonUtil.getMessage("pacwebservice.appiconview.app.attribute.missing",
					httpRequest.getLocale(), "CITRIX_APP_ARGUMENTS", launchInfo.appName);
			return Response.serverError().entity(new ErrorMessage(message)).build();
		}

		if (!StringUtils.isEmpty(launchInfo.filePath) && StringUtils.isEmpty(launchInfo.smbSharedPath)) {
			logger.error(String.format("Attribute <%s> of Citrix application template <%s> is not configured.",
					"SMB_SHARED_PATH", launchInfo.appName));
			String message = CommonUtil.getMessage("pacwebservice.appiconview.app.attribute.missing",
					httpRequest.getLocale(), "SMB_SHARED_PATH", launchInfo.appName);
			return Response.serverError().entity(new ErrorMessage(message)).build();
		}

		if (!StringUtils.isEmpty(launchInfo.smbSharedPath)) {
			launchInfo.smbSharedPath = launchInfo.smbSharedPath.replace("@USER@", launchInfo.userName);
		}

		if (!StringUtils.isEmpty(launchInfo.appArguments)) {
			String uncPath = "";
			if (!StringUtils.isEmpty(launchInfo.filePath)) {
				try {
					uncPath = UncPathHelper.toUncPath(launchInfo.filePath, launchInfo.smbSharedPath, launchInfo.userName);
				} catch (Exception e) {
					logger.error(String.format("Cannot convert Unix file path <%s> to UNC path.", launchInfo.filePath),
							e);
					String message = CommonUtil.getMessage("pacwebservice.appiconview.file.path.unc.error",
							httpRequest.getLocale(), launchInfo.filePath);
					return Response.serverError().entity(new ErrorMessage(message)).build();
				}
			}

			launchInfo.appArguments = launchInfo.appArguments.replace("@FILE@", uncPath);
		}

		if (StringUtils.isEmpty(launchInfo.citrixAppName)) {
			launchInfo.citrixAppName = launchInfo.appName;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Application attributes loaded.");
		}

		return response;
	}

	/**
	 * Loads citrix.conf from the GUI configuration directory as Java properties and copies
	 * ServiceAddress, ServicePort, WebSite and Xendomain onto launchInfo, each trimmed. A missing
	 * file, any empty key or a non-integer port stops the launch with a 500 naming the key. Errors
	 * while closing the stream are ignored.
	 */
	private Response loadCitrixConfig(CitrixAppLaunchInfo launchInfo) {
		if (logger.isDebugEnabled()) {
			logger.debug("Load Citrix configuration.");
		}

		Response response = null;
		File citrixConfigFile = new File(GuiHelper.getInstance().getGuiConfDir() + File.separator + "application"
				+ File.separator + "citrix" + File.separator + "citrix.conf");
		Properties props = new Properties();
		InputStream input = null;
		try {
			input = new FileInputStream(citrixConfigFile);
			props.load(input);
		} catch (Exception e) {
			logger.error("Failed to load Citrix configuration.", e);
			String message = CommonUtil.getMessage("pacwebservice.appiconview.citrix.config.loading.error",
					httpRequest.getLocale());
			return Response.serverError().entity(new ErrorMessage(message)).build();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}

		launchInfo.host = props.getProperty("ServiceAddress", "").trim();
		if (launchInfo.host.length() == 0) {
			logger.error(String.format("%s is not configured in the Citrix configuration file.",
					"ServiceAddress"));
			String message = CommonUtil.getMessage("pacwebservice.appiconview.citrix.config.attribute.missing",
					httpRequest.getLocale(), "ServiceAddress");
			return Response.serverError().entity(new ErrorMessage(message)).build();
		}

		String servicePort = props.getProperty("ServicePort", "").trim();
		if (servicePort.length() == 0) {
			logger.error(String.format("%s is not configured in the Citrix configuration file.",
					"ServicePort"));
			String message = CommonUtil.getMessage("pacwebservice.appiconview.citrix.config.attribute.missing",
					httpRequest.getLocale(), "ServicePort");
			return Response.serverError().entity(new ErrorMessage(message)).build();
		}

		try {
			launchInfo.port = Integer.parseInt(servicePort);
		} catch (NumberFormatException e) {
			logger.error(String.format("Invalid value <%s> of %s in the Citrix configuration file.", servicePort,
					"ServicePort"));
			String message = CommonUtil.getMessage("pacwebservice.appiconview.citrix.config.attribute.invalid",
					httpRequest.getLocale(), servicePort, "ServicePort");
			return Response.serverError().entity(new ErrorMessage(message)).build();
		}

		launchInfo.website = props.getProperty("WebSite", "").trim();
		if (launchInfo.website.length() == 0) {
			logger.error(String.format("%s is not configured in the Citrix configuration file.",
					"WebSite"));
			String message = CommonUtil.getMessage("pacwebservice.appiconview.citrix.config.attribute.missing",
					httpRequest.getLocale(), "WebSite");
			return Response.serverError().entity(new ErrorMessage(message)).build();
		}

		launchInfo.domain = props.getProperty("Xendomain", "").trim();
		if (launchInfo.domain.length() == 0) {
			logger.error(String.format("%s is not configured in the Citrix configuration file.",
					"Xendomain"));
			String message = CommonUtil.getMessage("pacwebservice.appiconview.citrix.config.attribute.missing",
					httpRequest.getLocale(), "Xendomain");
			return Response.serverError().entity(new ErrorMessage(message)).build();
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Citrix configuration loaded.");
		}

		return response;
	}

	/**
	 * Treats Citrix as available when citrix.conf can be read and ServiceAddress is non-empty; the
	 * other keys are checked only at launch time by loadCitrixConfig.
	 */
	private boolean isCitrixEnabled() {
		File citrixConfigFile = new File(GuiHelper.getInstance().getGuiConfDir() + File.separator + "application"
				+ File.separator + "citrix" + File.separator + "citrix.conf");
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
	 * Connects and logs in to the Citrix server, confirms the published app exists (404 if not),
	 * and asks it to launch with the prepared arguments. The returned ICA content is sent back in
	 * an AppSession. Any exception gives 500 with a message that names the file when one was being
	 * opened. The proxy is closed in every case.
	 */
	private Response launchCitrixApp(CitrixAppLaunchInfo launchInfo) {
		CitrixProxy citrixProxy = null;

		try {
			if (logger.isDebugEnabled()) {
				logger.debug(String.format("Connect to Citrix server [%s:%d/%s] with user [%s\\%s]...", launchInfo.host,
						launchInfo.port, launchInfo.website, launchInfo.domain, launchInfo.userName));
			}

			citrixProxy = CitrixProxyFactory.newInstance(launchInfo.host, launchInfo.port, launchInfo.website,
					httpRequest, httpResponse);
			citrixProxy.login(launchInfo.userName, launchInfo.password, launchInfo.domain);

			if (logger.isDebugEnabled()) {
				logger.debug("Connection establised.");
			}

			if (!citrixProxy.hasApp(launchInfo.citrixAppName)) {
				String message = CommonUtil.getMessage("pacwebservice.appiconview.citrix.app.notfound",
						httpRequest.getLocale(), launchInfo.appName);
				logger.error(message);
				return Response.status(Status.NOT_FOUND).entity(new ErrorMessage(message)).build();
			}

			if (StringUtils.isEmpty(launchInfo.appArguments)) {
				if (logger.isDebugEnabled()) {
					logger.debug(String.format("Start launching application <%s>.", launchInfo.appName));
				}
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug(String.format("Start launching application <%s> with arguments [%s]...",
							launchInfo.appName, launchInfo.appArguments));
				}
			}

			// send request to launch this APP
			String icaContent = citrixProxy.launchApp(launchInfo.citrixAppName, launchInfo.appArguments);

			if (logger.isDebugEnabled()) {
				logger.debug(String.format("Application <%s> launched.", launchInfo.appName));
			}

			AppSession session = new AppSession();
			session.setAppName(launchInfo.appName);
			session.setAppType(TEMPLATE_TYPE_CITRIX);
			session.setIca(icaContent);

			return Response.ok(session, MediaType.APPLICATION_JSON).build();
		} catch (Exception e) {
			String message = null;
			if (launchInfo.filePath == null) {
				logger.error(String.format("Failed to launch Citrix application <%s>.", launchInfo.appName), e);
				message = CommonUtil.getMessage("pacwebservice.appiconview.citrix.app.launch.error",
						httpRequest.getLocale(), launchInfo.appName, e.getMessage());
			} else {
				logger.error(String.format("Failed to open file <%s> with Citrix application <%s>.", launchInfo.filePath,
						launchInfo.appName), e);
				message = CommonUtil.getMessage("pacwebservice.appiconview.citrix.app.openfile.error",
						httpRequest.getLocale(), launchInfo.filePath, launchInfo.appName, e.getMessage());
			}

			return Response.serverError().entity(new ErrorMessage(message)).build();
		} finally {
			if (citrixProxy != null) {
				citrixProxy.close();
			}
		}
	}

	/**
	 * Mutable holder passed through the Citrix launch steps, each filling its own fields. filePath
	 * is trimmed and stays null when no file is given, which the final step uses to choose its
	 * error message. port stays -1 until loadCitrixConfig parses it.
	 */
	private static class CitrixAppLaunchInfo {
		private String userName = null;
		private String password = null;
		private String appName = null;
		private String filePath = null;
		private String host = null;
		private int port = -1;
		private String website = null;
		private String domain = null;
		private String appArguments = null;
		private String smbSharedPath = null;
		private String citrixAppName = null;

		public CitrixAppLaunchInfo(String userName, String appName, String filePath) {
			this.userName = userName;
			this.appName = appName;
			if (filePath != null) {
				this.filePath = filePath.trim();
			}
		}
	}

	/**
	 * Converts a server path into a UNC path on the user's SMB share, using the repository and
	 * shared directories read from the directory configuration.
	 */
	private static class UncPathHelper
	{
		/**
		 * Static lists filled on first use and kept for the life of the class, shared by all
		 * requests and never refreshed.
		 */
		private static List<String> respositoryDirectories = null;
		private static List<String> sharedDirectories = null;
		private static UnixShellVariableSubstituter substituter = new UnixShellVariableSubstituter();

		/**
		 * Finds the configured directory that the path starts with, strips it and a following "/",
		 * turns "/" into "\\", and appends the rest to smbSharedPath. For example,
		 * "/home/bob/a/b.txt" under "/home/bob" with share "\\\\srv\\bob" gives
		 * "\\srv\bob\a\b.txt". The loop does not stop at a match, so the last matching directory
		 * wins. No match throws an Exception whose message names the file and user.
		 */
		public static String toUncPath(String unixPath, String smbSharedPath, String user) throws Exception
		{
			String uncPath = null;
			List<String> directories = getUserDirectories(user);
			for (String dir : directories)
			{
				if (!unixPath.startsWith(dir))
				{
					continue;
				}

				// strip mount point
				String relativePath = unixPath.substring(dir.length());
				// remove leading "/" after stripping
				if (relativePath.startsWith("/"))
				{
					relativePath = relativePath.substring(1);
				}

				// convert the relative path to UNC path format
				relativePath = relativePath.replace("/", "\\");
				// add the SMB path for user
				uncPath = smbSharedPath + "\\" + relativePath;
			}

			if (uncPath == null)
			{
				String message = String.format("File [%s] is not under directories configured in Repository.xml for user [%s].", unixPath, user);
				throw new Exception(message);
			}

			return uncPath;
		}

		/**
		 * Returns the user's repository directory, if any, followed by all shared directories,
		 * with shell-style variables expanded for that user. Repository entries have the form
		 * "users:dir", where users may be comma-separated. An exact user match is taken at once;
		 * an "all" entry is kept only as a fallback, and a later "all" replaces an earlier one.
		 */
		private static List<String> getUserDirectories(String user) throws Exception
		{
			List<String> dirs = new ArrayList<String>();

			// read "Repository" and "ShareDirectory" from Repository.xml
			if (respositoryDirectories == null || sharedDirectories == null)
			{
				ParserDirectoryHelper directoryhelper = new ParserDirectoryHelper();
				respositoryDirectories = directoryhelper.getResources("Repository");
				sharedDirectories = new ArrayList<String>();
				for (String item : directoryhelper.getResources("ShareDirectory"))
				{
					// One ShareDirectory value may list several directories separated by ":", and
					// each becomes its own entry.
					String[] array = item.split(":");
					for (String dir : array)
					{
						sharedDirectories.add(dir);
					}
				}
			}

			// "Repository" entries have format: user_name:repository_directory
			String repositoryDirectory = null;
			for (String item : respositoryDirectories)
			{
				String[] entry = item.split(":");
				// Entries that do not split into exactly two parts are ignored, including any
				// whose directory itself contains ":".
				if (entry.length != 2)
				{
					continue;
				}

				// user_name is a list of names: user11,user12,user13
				List<String> users = new ArrayList<String>();
				if (entry[0] != null && (entry[0].indexOf(",") != -1))
				{
					for (String name : entry[0].split(","))
					{
						users.add(name);
					}
				}
				else if (entry[0] != null)
				{
					users.add(entry[0]);
				}

				if (users.contains(user))
				{
					repositoryDirectory = entry[1];
					break;
				}
				else if (entry[0].equalsIgnoreCase("all"))
				{
					repositoryDirectory = entry[1];
				}
			}

			if (repositoryDirectory != null)
			{
				dirs.add(repositoryDirectory);
			}

			dirs.addAll(sharedDirectories);
			
			// With no directories there is nothing to expand, so the empty list is returned and
			// toUncPath then throws.
			if (dirs.size() == 0) {
				return dirs;
			}
			
			MultipleMapVariableDereferencer dereferencer = new MultipleMapVariableDereferencer();
			dereferencer.addMap(getUserVariables(user));
			// Variables such as ${HOME} are expanded in place, for example "${HOME}/data" becomes
			// the user's HOME value followed by "/data".
			for (int i = 0; i < dirs.size(); i++) {
				dirs.set(i, substituter.substitute(dirs.get(i), dereferencer));
			}

			return dirs;
		}

		/**
		 * Starts from the server's process environment, then overrides USER with the requested
		 * user and, when a user is given, HOME with that user's HOME value from the workload
		 * variable service.
		 */
		private static Map<String, String> getUserVariables(String user) {
			Map<String, String> variables = new HashMap<String, String>();
			variables.putAll(System.getenv());
			variables.put("USER", user);
			if (user != null ) {
				variables.put("HOME", WorkloadVariableServiceImpl.getInstance().getVarValue(user, "HOME"));
			}

			return variables;
		}
	}

}
