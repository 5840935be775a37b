/*
 * Serves the icon-view REST endpoints: it lists the applications published to the requesting user,
 * groups them by category, by file extension or into a folder tree, serves their icon images, and
 * launches them. Most endpoints first call PermissionUtil.CheckDB, which yields an error response
 * to return at once or null to go on, and then resolve the request user from httpRequest and
 * requestHeaders. A script-based launch builds NAME=value environment strings from the template
 * options and runs the published action script as that user; a VNC launch then splits the script's
 * semicolon-separated stdout into session fields. When agent.getType() equals
 * TEMPLATE_TYPE_CITRIX, launchApp instead fills a CitrixAppLaunchInfo through a fixed chain of
 * steps and logs in through a CitrixProxy. getAppFolder fills the favFolders, favTemplates and
 * favForms fields before loadAppFolder reads them, so that order is required.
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
import com.platform.gui.pac.application.util.ActionHelper;
import com.platform.gui.pac.category.model.Folder;
import com.platform.gui.pac.category.model.SubmissionForm;
import com.platform.gui.pac.category.model.SubmissionTemplate;
import com.platform.gui.pac.category.service.CategoryFolderService;
import com.platform.gui.pac.category.service.CategorySubmissionTemplateService;
import com.platform.gui.pac.category.service.CategoryTagService;
import com.platform.gui.pac.citrix.CitrixProxy;
import com.platform.gui.pac.citrix.CitrixProxyFactory;
import com.platform.gui.pac.job.model.RepositoryBean;
import com.platform.gui.pac.pacwebservice.WSPermissionUtil;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.RepositoryHelper;
import com.platform.gui.pac.util.SecurityUtil;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.vnc.util.VNCSessionUtil;
import com.platform.gui.pac.webservice.ApplicationIconViewWebService;
import com.platform.pws.model.ReturnMessage;
import com.platform.gui.pac.webservice.model.iconViewApp.AppFolder;
import com.platform.gui.pac.webservice.model.iconViewApp.AppSession;
import com.platform.gui.pac.webservice.model.iconViewApp.CategoryIconViewAppWrapper;
import com.platform.gui.pac.webservice.model.iconViewApp.IconViewApp;
import com.platform.gui.pac.webservice.model.iconViewApp.SortedAssociatedAppsWrapper;
import com.platform.gui.pac.webservice.util.CommonUtil;
import com.platform.gui.pac.webservice.util.PermissionUtil;
import com.platform.gui.pac.workload.service.real.WorkloadVariableServiceImpl;
import com.platform.pws.model.ErrorMessage;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.Status;
import jakarta.ws.rs.core.StreamingOutput;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.cxf.jaxrs.ext.multipart.Attachment;
import org.apache.cxf.jaxrs.ext.multipart.MultipartBody;
import org.apache.log4j.Logger;
import org.clapper.util.text.UnixShellVariableSubstituter;
import org.springframework.security.core.context.SecurityContextHolder;

public class ApplicationIconViewWebServiceImpl implements ApplicationIconViewWebService {

	private static Logger logger = Logger.getLogger(ApplicationIconViewWebServiceImpl.class);

	private ShellHelper shellHelper = new ShellHelper();

	/**
	 * Id of the top folder: findFolder starts every path lookup from it, and loadFolderFromDB
	 * compares against it so that children of the root get "/name" instead of "//name".
	 */
	public static final String ROOT_FOLDER_ID = "00001";
	/**
	 * Compared with agent.getType() in launchApp to send an application down the launch-info chain
	 * instead of running its script; it is also stored as the app type of the returned session.
	 */
	public static final String TEMPLATE_TYPE_CITRIX = "Citrix";

	@Context
	private MessageContext context;
	/**
	 * Passed with httpRequest to PermissionUtil.getRequestUser, which derives the calling user
	 * that every launch and lookup acts for.
	 */
	@Context
	HttpHeaders requestHeaders;

	@Context
	protected HttpServletRequest httpRequest;

	/**
	 * Used only when CitrixProxyFactory.newInstance is built, together with httpRequest.
	 */
	@Context
	protected HttpServletResponse httpResponse;

	/**
	 * Handed to AppManage.loadIconViewApp and PermissionUtil.getApplicationTemplatePermission, so
	 * both the app lists and the VIEW checks depend on it being set.
	 */
	protected WSPermissionUtil wsPermissionUtil;

	protected CategoryFolderService folderService;

	protected CategorySubmissionTemplateService templateService;

	protected CategoryTagService tagService;

	/**
	 * Favorite folder ids for the current user; getAppFolder loads this list and the two lists
	 * below from tagService, and loadAppFolder calls contains on them, so calling loadAppFolder
	 * before they are loaded throws a NullPointerException.
	 */
	protected List<String> favFolders;

	protected List<String> favTemplates;

	protected List<String> favForms;

	/**
	 * Takes the principal from the Spring SecurityContextHolder and returns it only if it is a
	 * UserInfo; any other principal type gives null, and getAppFolder calls getUsername on the
	 * result without checking it.
	 */
	protected UserInfo getUserInfo() {
		UserInfo userInfo = null;
		Object obj = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
		if (obj != null && obj instanceof UserInfo) {
			userInfo = (UserInfo) obj;
		}
		return userInfo;
	}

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
	 * Get all published applications, grouped by category
	 */
	@Override
	public Response getPublishedApps(String folderId) {
		// check permission
		String requestUser = null;
		// The folderId argument is not read; the result is every published app for the user,
		// grouped by category.
		List<IconViewApp> apps = new ArrayList<IconViewApp>();
		// CheckDB returns a finished error response when its check fails, and that response is
		// passed back unchanged; null means go on.
		Response response = PermissionUtil.CheckDB(httpRequest);
		if (response != null) {
			return response;
		}
		try {
			// Any failure to resolve the user is turned into a response by
			// findResponseWithoutMessage, so no app loading happens for an unknown caller.
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);

		} catch (Exception e) {
			logger.error(e);
			return CommonUtil.findResponseWithoutMessage(e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Loading all published applications for user: " + requestUser);
		}
		AppManage appManage = new AppManage(requestUser, null);
		Map<String, IconViewApp> appMap;
		try {
			// loadIconViewApp(true, ...) gives a map of apps for this user; only the values are
			// kept here, so the keys are dropped.
			appMap = appManage.loadIconViewApp(true , wsPermissionUtil);
			apps.addAll(appMap.values());
		} catch (Exception e) {
			// A loading failure gives HTTP 500 with a localized message instead of a partial list.
			logger.error("Failed to load published applications.", e);
			String message = CommonUtil.getMessage("pacwebservice.appiconview.apps.published.loading.error", httpRequest.getLocale());
			return Response.serverError().entity(new ErrorMessage(message)).build();
		}

		CategoryIconViewAppWrapper appsWrapper = new CategoryIconViewAppWrapper();
		// Fills the wrapper's category map, which is the whole body of the 200 response.
		buildCategoryApps(appsWrapper, apps);
		return Response.ok().entity(appsWrapper).build();
	}

	private List<SubmissionTemplate> getFolderSubmissionTemplate(String folderId) {
		// Gives the submission templates of one folder; loadAppFolder matches them by name against
		// apps whose owner is "-".
		return templateService.searchTemplatesByWords(folderId, false, 1, new String[] {}, new String[] { "" });
	}

	private List<SubmissionForm> getFolderSubmissionForm(String folderId) {
		// Gives the submission forms of one folder; loadAppFolder matches them by name against
		// apps whose owner is not "-".
		return templateService.searchFormsByWords(folderId, 1, new String[] { "" });
	}

	/**
	 * Groups apps by category, keeping input order inside each list; apps with a null or empty
	 * category go under GuiConfigurationManager.APP_CATEGORY_DEFUALT_VALUE. Example: A("CAE"),
	 * B(""), C("CAE") gives {"CAE": [A, C], default: [B]}, and since the map is a HashMap, the
	 * order of categories is not kept.
	 */
	private void buildCategoryApps(CategoryIconViewAppWrapper appsWrapper, List<IconViewApp> apps) {
		HashMap<String, List<IconViewApp>> iconViewApps = new HashMap<String, List<IconViewApp>>();
		appsWrapper.setCategoryIconViewApps(iconViewApps);
		List<IconViewApp> newAppList = null;
		for (IconViewApp app : apps) {
			String category = app.getCategory();
			if (StringUtils.isEmpty(category)) {
				category = GuiConfigurationManager.APP_CATEGORY_DEFUALT_VALUE;
			}
			// The first app of a category creates its list; later apps of the same category are
			// appended to that list.
			if (iconViewApps.get(category) == null) {
				newAppList = new ArrayList<IconViewApp>();
				iconViewApps.put(category, newAppList);
				newAppList.add(app);
			} else {
				iconViewApps.get(category).add(app);
			}
		}
	}

	/**
	 * Run the published applications in the specified host
	 */
	@Override
	public Response runApp(String jobId, String fileName, String appName , String mountPoint) {
		// Runs the published action script of appName as the request user and returns its stdout
		// in a ReturnMessage, or an error response; launchApp and runAppAndDownloadVNCFile both
		// call this and then parse that stdout.
		String requestUser = null;
		// Stays null when no file is given; otherwise "Windows" or "Linux" by path format, and
		// setEnvParams uses it to decide whether the file must be mapped to the other platform's
		// path.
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

		// check application template permission
		boolean canView = PermissionUtil.getApplicationTemplatePermission(requestUser, appName, Permission.VIEW, this.wsPermissionUtil);
		// VIEW permission on the application template gates the run; a denial is returned as HTTP
		// 500 with the permission-denied message.
		if (!canView) {
			if (logger.isDebugEnabled()) {
				logger.debug("Permission denied to execute the application for " + appName);
			}
			ErrorMessage error = new ErrorMessage(
					CommonUtil.getMessage("pacwebservice.clientwebservice.service.permission.denied", httpRequest.getLocale()));
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}

		if (StringUtils.isNotEmpty(fileName)) {
			// HTML entities in the file name are decoded before the format check and before any
			// use in the environment, so "a&amp;b.inp" is handled as "a&b.inp".
			fileName = StringEscapeUtils.unescapeHtml(fileName);
			filePlantform = CommonUtil.isWindowsFilePathFormat(fileName) ? "Windows" : "Linux";
		}
		Agent agent = null;

		try {
			AppManage appManage = new AppManage(requestUser, null);
			// Any exception while finding the agent is reported as "application not found".
			agent = appManage.getAgent(true, appName);
		} catch (Exception e1) {
			ErrorMessage error = new ErrorMessage(
					CommonUtil.getMessage("pacwebservice.clientwebservice.api.appsubmit.appnotfound", httpRequest.getLocale()));
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}

		// The action value is the script name, relative to the published directory of the app.
		// CRLF pairs are removed and the result trimmed before it is appended, so "start.sh\r\n"
		// becomes sdfPath + PUBLISHED_PATH + appName + separator + "start.sh".
		String cmd = agent.getAction().getValue();
		cmd = cmd.replaceAll("\r\n", "").trim();

		cmd = ApplicationHelper.sdfPath + AppManage.PUBLISHED_PATH + appName + File.separator + cmd;
		if (logger.isDebugEnabled()) {
			logger.debug("Executing script: " + cmd);
		}
		// Each entry is a NAME=value string handed to the script as its environment; job_id is
		// empty when jobId is null, and job_repo is empty when the repository lookup fails.
		List<String> envpList = new ArrayList<String>();
		envpList.add("app_name=" + appName);
		envpList.add("user_name=" + requestUser);
		envpList.add("job_id=" + (jobId == null ? "" : jobId));
		envpList.add("job_repo=" + getUserJobRepository(requestUser));

		String pwdFileName = null;
		// Out-parameter: setEnvParams appends the RUNNING_OS option value here, and that value
		// decides below whether the Windows password steps are taken.
		StringBuffer runningOS = new StringBuffer();
		setEnvParams(agent, envpList, requestUser, filePlantform, runningOS, fileName , mountPoint);
		if ("Windows".equalsIgnoreCase(runningOS.toString())) {
			// The client's mount point is passed only for Windows-format files on a Windows run;
			// setEnvParams may also have added an SMB_SHARED_PATH entry from the template, so both
			// can be present.
			if(StringUtils.isNotEmpty(mountPoint) && "Windows".equals(filePlantform)) {
				envpList.add("SMB_SHARED_PATH=" + mountPoint);
			}

			try {
				// A stored per-user password is required for Windows runs; if it is missing, the
				// request stops with the password-required message before anything is executed.
				String storedPass = SecurityUtil.getInstance().getSecurityProperty(requestUser);
				if (StringUtils.isEmpty(storedPass)) {
					ErrorMessage error = new ErrorMessage(
							CommonUtil.getMessage("pacwebservice.appiconview.win.passwordrequired", appName, httpRequest.getLocale()));
					return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();
				}

				// The password is written to a temporary file, and only that file's path goes into
				// the environment as user_pwd_tmp_file.
				pwdFileName = createTmpPwdFile(requestUser, storedPass);
				envpList.add("user_pwd_tmp_file=" + pwdFileName);
			} catch (Exception e) {
				// pwdFileName is still null in this message when createTmpPwdFile itself threw.
				logger.error("Failed to create the user password tmp file: " + pwdFileName + ". Reason: " + e.getMessage());
				return Response.status(Status.INTERNAL_SERVER_ERROR).build();
			}

		}

		// The temporary file must exist while the script runs, so it is removed only after this
		// call returns.
		Response resultResponse = openAppOnRemoteHost(requestUser, cmd, envpList, appName);
		// The removal happens only on the Windows path, the one place the file was created; every
		// failure in that branch returns early, so pwdFileName is non-null here.
		if ("Windows".equalsIgnoreCase(runningOS.toString())) {
			delTmpPwdFile(pwdFileName);
		}
		return resultResponse;

	}

	/**
	 * Returns the user's job repository path without a trailing separator, so "/home/u/jobs/"
	 * becomes "/home/u/jobs"; any exception is logged and "" is returned, which leaves job_repo
	 * empty instead of failing the run.
	 */
	private String getUserJobRepository(String userName) {
		String jobRepository = "";
		try {
			RepositoryHelper helper = RepositoryHelper.getInstance();
			jobRepository = helper.getJobRepository(userName).getPath();
			if (jobRepository.endsWith(File.separator)) {
				jobRepository = jobRepository.substring(0, jobRepository.length() - 1);
			}
		} catch (Exception e) {
			logger.error("Fail to get job repository of the user " + userName + ", cause: " + e.getMessage());
		}
		return jobRepository;

	}

	/**
	 * Removes the password file after the run; a file that is already gone is ignored.
	 */
	private void delTmpPwdFile(String tmpFile) {
		File file = new File(tmpFile);
		if (file.exists()) {
			file.delete();
		}

	}

	/**
	 * Builds the name as TOP/work/.<user>.tmp.<8 random chars>, so that launches running at the
	 * same time for the same user do not share a file. A null password is written as an empty
	 * file, and any I/O exception goes to runApp, which answers HTTP 500.
	 */
	private String createTmpPwdFile(String userName, String pwd) throws Exception {
		FileWriter writer = null;
		String tmpFile = GuiHelper.getInstance().getTop() + File.separator + "work/." + userName + ".tmp." + AppHelper.createRandomChar(8);
		File pwdTmpFile = new File(tmpFile);
		writer = new FileWriter(pwdTmpFile);
		writer.write(pwd == null ? "" : pwd);
		writer.flush();

		writer.close();
		writer = null;
		return tmpFile;
	}

	/**
	 * A new ShellHelper is made for each call because stdout and stderr are read back from that
	 * instance after executeBatchAsUser returns, with envpList passed as the environment array.
	 */
	private Response openAppOnRemoteHost(final String exeUser, final String jc, final List<String> envpList, String appName) {
		ShellHelper shellHelper = new ShellHelper();
		int exitValue = 0;
		ReturnMessage msg = new ReturnMessage();
		try {
			// An exception here means the command could not be run at all, and it gives HTTP 500
			// with no body, unlike the non-zero exit paths that carry a message.
			exitValue = shellHelper.executeBatchAsUser(envpList.toArray(new String[] {}), exeUser, jc);
		} catch (Exception e) {
			logger.error("Fail to execute application command [ " + jc + " ] for user " + exeUser + ", cause:" + e.getMessage());
			return Response.serverError().build();
		}

		if(logger.isDebugEnabled()){
			if((shellHelper.getStdout() != null) && (!"".equals(shellHelper.getStdout()))){
				logger.debug("stdout: " +shellHelper.getStdout());
			}
			if((shellHelper.getStderr() != null) && (!"".equals(shellHelper.getStderr()))){
				logger.debug("stderr: " +shellHelper.getStderr());
			}
		}

		// A non-zero exit code is mapped to a localized message by findCmdError; exit 0 returns
		// the whole stdout, which callers such as launchApp split on ";".
		if (exitValue != 0) {
			String err = shellHelper.getStderr();
			logger.error("Fail to execute application command [ " + jc + " ] for user " + exeUser + ", cause:" + err);
			return findCmdError(exitValue, err, appName);
		} else {
			msg.setMessage(shellHelper.getStdout());
			return Response.ok().entity(msg).build();
		}
	}

	/**
	 * Chooses the message key from the script's exit code: 200 is the Windows password-expired
	 * key, 201 and 203 are the Windows and Linux command-failure keys with stderr, 202 and 204 are
	 * the Windows and Linux no-host keys, and any other code uses the generic key with stderr.
	 * Every case returns HTTP 500.
	 */
	private Response findCmdError(int exitValue, String err, String appName) {
		String errMsg = null;
		switch (exitValue) {
		case 200:
			errMsg = CommonUtil.getMessage("pacwebservice.appiconview.win.passwordexpired", httpRequest.getLocale(), appName);
			break;
		case 201:
			errMsg = CommonUtil.getMessage("pacwebservice.appiconview.win.cmdFail", httpRequest.getLocale(), appName, err);
			break;
		case 202:
			errMsg = CommonUtil.getMessage("pacwebservice.appiconview.win.nohost", httpRequest.getLocale(), appName);
			break;
		case 203:
			errMsg = CommonUtil.getMessage("pacwebservice.appiconview.linux.cmdFail", httpRequest.getLocale(), appName, err);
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

	/**
	 * Turns the template options into environment entries. Each known id is handled and then
	 * skipped past with continue, unknown ids are ignored, and a repeated id adds another entry.
	 * fileName is reassigned only inside this method, so a mapped path changes cmd_file and later
	 * entries but not the caller's value.
	 */
	private void setEnvParams(final Agent agent, final List<String> envpList, final String userName, final String filePlantform,
			final StringBuffer runningOS, String fileName , String mountPoint) {
		List<Option> options = findAllOptions(agent);
		String value = null;
		String winSMBPath =  null;
		for (Option option : options) {

			// LINUX_APP_CMD is passed whenever it has a value, whether or not a file is being
			// opened.
			if ("LINUX_APP_CMD".equals(option.getId())) {
				value = option.getDefaultValue();
				if (StringUtils.isNotEmpty(value)) {
					envpList.add("LINUX_APP_CMD=" + value);
				}
				continue;
			}
			// WIN_APP_CMD is used only when no file is given; when a file is opened,
			// WIN_PRE_POST_CMD supplies the command instead.
			if ("WIN_APP_CMD".equals(option.getId())) {
				if(StringUtils.isEmpty(fileName)) {
					value = option.getDefaultValue();
					if (StringUtils.isNotEmpty(value)) {
						envpList.add("WIN_APP_CMD=" + value);
					}
				}
				continue;
			}
			// Needs both a non-blank value and a file. Without an @FILE@ placeholder, the first
			// space-separated token is replaced by the file name: "old.inp -batch" with "/d/a.inp"
			// gives "/d/a.inp -batch", while "run @FILE@" gives "run /d/a.inp". The file name used
			// is the mapped one only if RUNNING_OS came earlier in the option order.
			if ("LINUX_PRE_POST_CMD".equals(option.getId())) {
				value = option.getDefaultValue();
				if (StringUtils.isNotBlank(value) && StringUtils.isNotEmpty(fileName)) {
					if(!value.contains("@FILE@")){
						List<String> _files = new ArrayList<String>(Arrays.asList(value.split(" ")));
						_files.remove(0);
						_files.add(0, fileName);
						value = String.join(" ", _files);
					}
					envpList.add("LINUX_PRE_POST_CMD=" + value.replace("@FILE@", fileName));
				}
				continue;
			}
			// Unlike the Linux variant, a value with no @FILE@ placeholder is passed as it is,
			// with no token replaced.
			if ("WIN_PRE_POST_CMD".equals(option.getId())) {
				value = option.getDefaultValue();
				if (StringUtils.isNotEmpty(value) && StringUtils.isNotEmpty(fileName)) {
					envpList.add("WIN_PRE_POST_CMD=" + value.replace("@FILE@", fileName));
				}
				continue;
			}
			// The SMB path is only remembered here, with @USER@ replaced, and is added after the
			// loop once the running OS is known.
			if ("SMB_SHARED_PATH".equals(option.getId())) {
				value = option.getDefaultValue();
				if (StringUtils.isNotEmpty(value)) {
					winSMBPath = value.replace("@USER@", userName);
				}
				continue;
			}
			
			// Records the target OS both for runApp, through runningOS, and for the script,
			// through RUNNING_OS.
			if ("RUNNING_OS".equals(option.getId())) {
				value = option.getDefaultValue();
				if (StringUtils.isNotEmpty(value)) {
					runningOS.append(value);
					envpList.add("RUNNING_OS=" + value);
					// When the file's path format differs from the running OS, it is converted
					// with getMappingFile; for example, a Windows path with RUNNING_OS=Linux
					// becomes the matching server path. When no mapping exists, the original name
					// is kept and only an error is logged.
					if (StringUtils.isNotEmpty(fileName) && StringUtils.isNotEmpty(filePlantform) && !value.equalsIgnoreCase(filePlantform)) {
						String mappingf = getMappingFile(fileName, filePlantform, userName);
						if (mappingf != null) {
							fileName = mappingf;
						} else {
							logger.error("File \"" + fileName + "\" does not exist on server.");
						}
					}
					// cmd_file is written only when RUNNING_OS is set; subStringFile turns a null
					// or empty name into "", so the entry is then "cmd_file=".
					envpList.add("cmd_file=" + subStringFile(fileName));
				}
				continue;
			} 
			if ("KEEP_USER_SESSION".equals(option.getId())) {
				value = option.getDefaultValue();
				if (StringUtils.isNotEmpty(value)) {
					// KEEP_USER_SESSION, WIN_CONSOLE_REQUIRED and RUN_ON_PAC_MASTER values are
					// passed through CommonUtil.toFirstCharUpper before being exported.
					envpList.add("KEEP_USER_SESSION=" + CommonUtil.toFirstCharUpper(value));
				}
				continue;
			}
			if ("WIN_CONSOLE_REQUIRED".equals(option.getId())) {
				value = option.getDefaultValue();
				if (StringUtils.isNotEmpty(value)) {
					envpList.add("WIN_CONSOLE_REQUIRED=" + CommonUtil.toFirstCharUpper(value));
				}
				continue;
			}
			if("RUN_ON_PAC_MASTER".equals(option.getId())){
				value = option.getDefaultValue();
				if(StringUtils.isNotEmpty(value)){
					envpList.add("RUN_ON_PAC_MASTER="+CommonUtil.toFirstCharUpper(value));
				}
			}
		}
		// SMB_SHARED_PATH from the template is added only for Windows runs that open a file, after
		// the loop, because RUNNING_OS can appear after SMB_SHARED_PATH in the options.
		if("Windows".equalsIgnoreCase(runningOS.toString()) && StringUtils.isNotEmpty(winSMBPath) && StringUtils.isNotEmpty(fileName)) {
			envpList.add("SMB_SHARED_PATH=" + winSMBPath.replace("@USER@", userName));
		}
	}
	
	/**
	 * Removes a leading "host:" prefix from a path of the form name:/path; names without that form
	 * come back unchanged, and null or empty gives "".
	 */
	private String subStringFile(String fileName) {
		if(null == fileName || fileName.isEmpty()) {
			return "";
		}
		// The pattern needs letters, digits or dots, then ":/", for example "node1:/home/u/a.inp",
		// which returns "/home/u/a.inp". Only the text between the first and second colon is
		// returned.
		Pattern p = Pattern.compile("[a-zA-Z\\d\\.]+:/.*");
		Matcher m = p.matcher(fileName);
		if(m.find()) {
			return fileName.split(":")[1];
		}else {
			return fileName;
		}
		
	}

	/**
	 * Get the applications which associated to the file specified
	 */
	@Override
	public Response getFilesAssociatedApps(String fileStr, String from) {
		// check permission
		String requestUser = null;
		// Returns the published apps that can open the given file, keyed by extension. The from
		// value ("lite", "pac" or null) changes both how the extension is read and which apps are
		// filtered out, and fileStr "*" asks for all apps keyed by each of their own extensions.
		List<IconViewApp> apps = new ArrayList<IconViewApp>();
		Response response = PermissionUtil.CheckDB(httpRequest);
		if (response != null) {
			return response;
		}
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);

		} catch (Exception e) {
			logger.error(e);
			return CommonUtil.findResponse(e);
		}

		// load mapping file
		AppHelper.loadFileMappings();

		// AppHelper.loadFileMappings has already run above, before any mapping check; an empty
		// file argument then gives HTTP 404.
		if (StringUtils.isEmpty(fileStr)) {
			// HTTP 404
			logger.warn("Specify a file.");
			return Response.status(Status.NOT_FOUND).build();
		}

		String filePlatform = CommonUtil.isWindowsFilePathFormat(fileStr) ? "Windows" : "Linux";

		List<String> fileExts = new ArrayList<String>();
		boolean isLocalFile = false;
		// For the "lite" client with a Windows path, a file with no server mapping is taken as
		// local to the client and only needs an extension; the inner format check repeats the
		// outer one, so it always holds here.
		if (from != null && "lite".equals(from) && filePlatform.equals("Windows")) {
			if (CommonUtil.isWindowsFilePathFormat(fileStr)) {
				int i = fileStr.lastIndexOf(".");
				if (i == -1) {
					logger.warn("The file [" + fileStr + "] does not have a file extension.");
					// HTTP 400
					return Response.status(Status.BAD_REQUEST).build();
				} else {
					// check if file exist on server, if it does not exist, considered
					// the
					// file as a local file
					String mapFile = getMappingFile(fileStr, filePlatform, requestUser);
					// getMappingFile returns null both when no mapping matches and when the mapped
					// server file does not exist, and both cases mark the file as local.
					if (mapFile == null) {
						isLocalFile = true;
						logger.warn("The file [" + fileStr + "] does not exist on server side, considered as a local file.");
					}
					// The extension keeps its dot, so "C:\work\b.inp" gives ".inp".
					fileExts.add(fileStr.substring(i));
				}
			}// end of "if (CommonUtil.isWindowsFilePathFormat(fileStr))"

		} else if ("*".equals(fileStr)) {
			fileExts.add("*");
		} else {
			int i = fileStr.lastIndexOf(".");
			// Here a dot at index 0 also counts as no extension, so ".bashrc" gives HTTP 400,
			// while "a.inp" gives ".inp".
			if (i <= 0) {
				logger.warn("The file [" + fileStr + "] doesn't have file extension.");
				// HTTP 400
				return Response.status(Status.BAD_REQUEST).build();
			} else {
				fileExts.add(fileStr.substring(i));
			}
		}

		AppManage appManage = new AppManage(requestUser, null);
		Map<String, IconViewApp> appMap;
		try {
			appMap = appManage.loadIconViewApp(true, wsPermissionUtil);
			// isLocalFile and requestUser are assigned more than once above, so they are not
			// effectively final; these copies let the lambda capture them.
			Boolean isLocal = new Boolean(isLocalFile);
			String rUser = new String(requestUser);
			apps = appMap.values().stream().filter((app) -> {
				// An app is dropped if any of three tests holds. x: the request is from "pac" and
				// the app is local. y: a Linux-format file (not "*") would open in a Windows app
				// but is not under any Windows mapping. z: the file is local to the client but the
				// app is not. With from null, none of them holds, so nothing is dropped.
				boolean x = (from != null && "pac".equals(from)) && ("Yes".equals(app.getLocalApp()));
				boolean y = (from != null && !"*".equals(fileStr)) && ("Linux".equals(filePlatform))
						&& ("Windows".equalsIgnoreCase(app.getRunningOS())) && (!isFileMappedToWindows(fileStr, rUser));
				boolean z = from != null && isLocal && !"Yes".equalsIgnoreCase(app.getLocalApp());
				if (!x && !y && !z) {
					return true;
				} else {
					return false;
				}
			}).collect(Collectors.toList());
		} catch (Exception e) {
			// On a loading failure, apps is still the empty list from the start, so the caller
			// gets 200 with an empty map instead of an error.
			logger.error(e);
		}

		HashMap<String, List<IconViewApp>> sortedAppsMap = null;

		sortedAppsMap = sortAppsByFileExts(fileExts, apps);

		SortedAssociatedAppsWrapper appsWrapper = new SortedAssociatedAppsWrapper();
		appsWrapper.setSortedAssociatedApps(sortedAppsMap);
		return Response.ok().entity(appsWrapper).build();
	}

	private boolean isFileMappedToWindows(String files, String requestUser) {
		String[] maps = GuiConfigurationManager.MAPPINGPATH.replaceAll("@USER@", requestUser).split("\\|");
		if (maps.length > 0) {
			String[] mapping = ActionHelper.checkMappingPath(maps, files, false);
			if (Boolean.valueOf(mapping[0])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Buckets apps by extension. Each app's comma-separated "File Types" entry is cut to the text
	 * from its last dot, so "*.txt,*.inp" gives ".txt" and ".inp". An empty request list gives an
	 * empty map.
	 */
	private HashMap<String, List<IconViewApp>> sortAppsByFileExts(List<String> fileExts, List<IconViewApp> apps) {
		List<IconViewApp> apps1;
		HashMap<String, List<IconViewApp>> sortedAppsMap = new HashMap<String, List<IconViewApp>>();

		if (fileExts.isEmpty()) {
			return sortedAppsMap;
		}

		for (IconViewApp app : apps) {

			String exts = app.getFileExtensions();
			if (exts == null || exts.isEmpty()) {
				continue;
			}
			try {
				// An entry with no dot makes substring(-1) throw; the catch logs it and skips the
				// rest of that app's entries, so "txt,*.inp" leaves the app out entirely.
				for (String ext : exts.split(",")) {
					int i = ext.lastIndexOf(".");
					ext = ext.substring(i);

					if (ext.isEmpty()) {
						continue;
					}
					// For specific extensions, matching ignores case and the bucket is keyed by
					// the request's spelling, so the app type "*.inp" lands under ".INP" when
					// ".INP" was asked for; break stops one entry from being added twice.
					if (!"*".equals(fileExts.get(0))) {
						for (String ext1 : fileExts) {
							if (ext1.equalsIgnoreCase(ext)) {
								apps1 = sortedAppsMap.get(ext1);
								if (apps1 == null) {
									apps1 = new ArrayList<IconViewApp>();
									sortedAppsMap.put(ext1, apps1);
								}
								apps1.add(app);
								break;
							}
						}
					} else {
						// For "*", every extension of every app becomes its own bucket, so an app
						// with three types shows up in three buckets.
						apps1 = sortedAppsMap.get(ext);
						if (apps1 == null) {
							apps1 = new ArrayList<IconViewApp>();
							sortedAppsMap.put(ext, apps1);
						}
						apps1.add(app);
					}
				}
			} catch (Exception e) {
				logger.error(String.format(
						"Failed to parse option \"File Types\" in template %s. Make sure multiple values are separated by a comma(,). For example: *.txt,*.inp. Details: %s",
						app.getName(), e.getMessage()));
				continue;
			}
		}

		return sortedAppsMap;

	}

	/**
	 * Run the applications and download the VNC configuration file
	 */
	@Override
	public Response runAppAndDownloadVNCFile(String jobId, String fileName, String appName) {
		// Runs the app through runApp with no mount point, and any non-200 result is passed back
		// as is. On success, the stdout fields become a VNC connection file that is returned as a
		// multipart attachment.
		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponseWithoutMessage(e);
		}
		Response res = runApp(jobId, fileName, appName ,null);
		if (res.getStatus() != Status.OK.getStatusCode()) {
			return res;
		}
		String message = null;
		String vncInfo = null;
		ReturnMessage retMsg = (ReturnMessage) res.getEntity();
		if (null != retMsg) {
			message = retMsg.getMessage();
			// The stdout is expected as fields separated by ";", with at least five of them:
			// platform, user name, host, port and password at indices 0 to 4.
			String[] msgArr = message.split(";");
			String platform = msgArr[0];
			if ("Windows".equals(platform)) {
				// Windows writes Host as host::port together with UserName; Linux writes host:port
				// and has no UserName line.
				vncInfo = "[Connection]\nHost=" + msgArr[2] + "::" + msgArr[3] + "\nUserName=" + msgArr[1] + "\npassword=" + msgArr[4]
						+ "\nFullScreen=1";
			} else if ("Linux".equals(platform)) {
				vncInfo = "[Connection]\nHost=" + msgArr[2] + ":" + msgArr[3] + "\npassword=" + msgArr[4] + "\nFullScreen=1";
			} else {
				logger.error("Unsupported platform: " + platform);
				// HTTP 404
				return Response.status(Status.NOT_FOUND).build();
			}

			// create the tmp file
			List<Attachment> atts = new LinkedList<Attachment>();
			// This name is used only as the id of the attachment below.
			String tmpFile = "/tmp/" + requestUser + "_" + appName + ".vnc";
			FileWriter writer = null;
			File vncTmpFile = null;
			try {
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

			// The body is streamed from this in-memory string and encoded as UTF-8 when the
			// response is written.
			final String vncInfoFinalStr = vncInfo;
			StreamingOutput stream = new StreamingOutput() {
				@Override
				public void write(OutputStream output) throws IOException, WebApplicationException {
					BufferedOutputStream writer = new BufferedOutputStream(output);
					writer.write(vncInfoFinalStr.getBytes("UTF-8"));
					writer.flush();
					writer.close();
				}
			};

			atts.add(new Attachment(tmpFile, MediaType.APPLICATION_OCTET_STREAM, stream));
			if (atts.size() > 0) {
				MultipartBody mp = new MultipartBody(atts, true);
				return Response.ok(mp).build();
			}
			// HTTP 404
			return Response.status(Status.NOT_FOUND).build();
		} else {
			logger.error("Empty return message.");
			// HTTP 404
			return Response.status(Status.NOT_FOUND).build();
		}

	}

	/**
	 * Flattens the options of every Application node of the agent into one list, in the map's
	 * iteration order; duplicate ids are kept, so callers see every occurrence.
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

	private String getMappingFile(String file, String filePlantform, String requestUser) {
		// MAPPINGPATH entries are separated by "|", and @USER@ is replaced by the request user
		// before checkMappingPath gets them.
		String[] maps = GuiConfigurationManager.MAPPINGPATH.replaceAll("@USER@", requestUser).split("\\|");
		// isLocalPath is true when the file is in Windows (client) format, which tells
		// checkMappingPath which side of the mapping to match.
		boolean isLocalPath = "Windows".equalsIgnoreCase(filePlantform) ? true : false;
		if (maps.length > 0) {
			String[] mapping = ActionHelper.checkMappingPath(maps, file, isLocalPath);
			if (Boolean.valueOf(mapping[0])) {
				if ("Windows".equals(filePlantform)) {
					// A Windows path becomes a server path by replacing mapping[1] with mapping[2]
					// and backslashes with slashes. For example, if mapping[1] is "Z:" and
					// mapping[2] is "/home/u", then "Z:\p\a.inp" becomes "/home/u/p/a.inp", which
					// is returned only if it exists.
					String serverf = file.replace(mapping[1], mapping[2]).replaceAll("\\\\", "/").trim();
					try {
						if (!(new CWESafeFile(serverf).exists())) {
							return null;
						}
						return serverf;
					} catch (Exception e) {
						logger.error(e.getMessage());
					}
				} else if ("Linux".equals(filePlantform)) {
					// check if linux format file exist on server
					try {
						// The opposite direction: a Linux file that exists on the server is
						// returned in Windows form, with mapping[2] replaced by mapping[1] and
						// slashes turned into backslashes. Exceptions are logged and end in null.
						if (!(new CWESafeFile(file).exists())) {
							return null;
						}
						return file.replace(mapping[2], mapping[1]).replaceAll("/", "\\\\").trim();
					} catch (Exception e) {
						logger.error(e.getMessage());
					}
				}
			}
		}
		return null;
	}

	/**
	 * Get applications in a folder.
	 * 
	 * @param path
	 *            folder path starting with "/", null means the root folder
	 * @return AppFolder object
	 */
	@Override
	public Response getAppFolder(String path) {
		// A null path means the root; any other path must start with "/".
		if (path == null) {
			path = "/";
		}
		if (logger.isDebugEnabled()) {
			logger.debug(String.format("Load applications in folder <%s>.", path));
		}
		if (!path.startsWith("/")) {
			logger.error(String.format("Invalid path of folder <%s>", path));
			String message = CommonUtil.getMessage("pacwebservice.appiconview.folder.path.invalid", httpRequest.getLocale(), new Object[] { path });
			return Response.status(Status.BAD_REQUEST).entity(new ErrorMessage(message)).build();
		}

		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			logger.error("Failed to get user name from http request.", e);
			return CommonUtil.findResponseWithoutMessage(e);
		}

		// The path is split into folder names, so "/a/b" gives ["a","b"]; split drops trailing
		// empty parts, so "/a/" also finds folder a.
		Folder folder = findFolder("/".equals(path) ? null : path.substring(1).split("/"));
		if (folder == null) {
			logger.error(String.format("Cannot find folder with path <%s>.", path));
			String message = CommonUtil.getMessage("pacwebservice.appiconview.folder.notfound", httpRequest.getLocale(), new Object[] { path });
			return Response.status(Status.NOT_FOUND).entity(new ErrorMessage(message)).build();
		}
		
		// Favorites are looked up by the authenticated principal's user name from getUserInfo, not
		// by requestUser, and must be loaded before loadAppFolder runs.
		favFolders = tagService.getAllFavoriteFolders(getUserInfo().getUsername());
		favTemplates = tagService.getAllFavoriteTemplates(getUserInfo().getUsername());
		favForms = tagService.getAllFavoriteForms(getUserInfo().getUsername());

		AppManage appManage = new AppManage(requestUser, null);
		Map<String, IconViewApp> appMap;
		try {
			appMap = appManage.loadIconViewApp(true, wsPermissionUtil);
			if (appMap != null && appMap.size() > 0) {
				SubmissionTemplate submitTemplate = null;
				for (Entry<String, IconViewApp> entry : appMap.entrySet()) {
					// The map key is passed to templateService.find, and a found template's flow
					// definition name is copied onto the app for the response.
					submitTemplate = templateService.find(entry.getKey());
					if (submitTemplate != null && !StringUtils.isEmpty(submitTemplate.getFlowDefintionName())) {
						entry.getValue().setFlowDefinitionName(submitTemplate.getFlowDefintionName());
					}
				}
			}
		} catch (Exception e) {
			logger.error("Failed to load published applications.", e);
			String message = CommonUtil.getMessage("pacwebservice.appiconview.apps.published.loading.error", httpRequest.getLocale());
			return Response.serverError().entity(new ErrorMessage(message)).build();
		}
		try {
			AppFolder appFolder = loadAppFolder(folder, appMap, path);
			if (logger.isDebugEnabled()) {
				logger.debug(String.format("%d applications and %d sub-folders found in folder <%s>.", appFolder.getApplications().size(),
						appFolder.getSubFolders().size(), path));
			}
			return Response.ok().entity(appFolder).build();
		} catch (Exception e) {
			logger.error(String.format("Failed to load applications in folder <%s>.", path), e);
			String message = CommonUtil.getMessage("pacwebservice.appiconview.apps.folder.loading.error", httpRequest.getLocale(), new Object[] { path });
			return Response.serverError().entity(new ErrorMessage(message)).build();
		}
	}

	private Folder findFolder(String[] paths) {
		// Walks down from the root one name per level, matching names exactly; any missing level
		// gives null, and the caller answers with HTTP 404.
		Folder folder = folderService.get(ROOT_FOLDER_ID);
		if (paths == null || paths.length == 0) {
			return folder;
		}
		for (String path : paths) {
			List<Folder> subFolders = folderService.getSubFolders(folder.getId());
			boolean found = false;
			// There is no break, so when two sibling folders share a name, the last one listed is
			// used.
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
	 * Builds the AppFolder for one folder (both id and dbid take the folder id), adds the apps
	 * that match its templates or forms, and then recurses into every subfolder, so a request
	 * loads the whole subtree below the path.
	 */
	private AppFolder loadAppFolder(Folder folder, Map<String, IconViewApp> map, String path) {
		AppFolder appFolder = new AppFolder();
		appFolder.setId(folder.getId());
		appFolder.setDbid(folder.getId());
		appFolder.setName(folder.getName());
		appFolder.setDescription(folder.getDesc());
		appFolder.setPath(path);
		appFolder.setIsFavorite(favFolders.contains(folder.getId()));
		List<IconViewApp> apps = new ArrayList<IconViewApp>(map.values());
		List<SubmissionTemplate> templates = getFolderSubmissionTemplate(folder.getId());
		List<SubmissionForm> forms = getFolderSubmissionForm(folder.getId());
		for (IconViewApp iva : apps) {
			// Apps owned by "-" are matched to templates by the part of the name before the first
			// ":" ("Solver:f1" gives "Solver"); other apps are matched to forms by the part after
			// it ("Solver:f1" gives "f1").
			if (iva.getOwner().equals("-")) {
				for (SubmissionTemplate template : templates) {
					String appName = iva.getName();
					// indexOf > 0 means a name that starts with ":" is compared whole.
					if (appName.indexOf(":") > 0)
						appName = appName.split(":")[0];
					// On a match, the app gets the template's dbid and favorite flag, and break
					// keeps it from being added twice to the same folder.
					if (appName.equals(template.getName())) {
						String _dbid = template.getDbid();
						iva.setDbid(_dbid);
						iva.setIsFavorite(favTemplates.contains(_dbid));
						appFolder.getApplications().add(iva);
						break;
					}
				}
			} else {
				for (SubmissionForm form : forms) {
					String appName = iva.getName();
					if (appName.indexOf(":") > 0)
						appName = appName.split(":")[1];
					if (appName.equals(form.getName())) {
						String _dbid = form.getDbid();
						iva.setDbid(_dbid);
						iva.setIsFavorite(favForms.contains(_dbid));
						appFolder.getApplications().add(iva);
						break;
					}
				}
			}
		}
		// Subfolders are loaded only after this folder's own apps, so the tree is built depth
		// first.
		loadFolderFromDB(folder, map, path, appFolder);
		return appFolder;
	}

	private void loadFolderFromDB(Folder folder, Map<String, IconViewApp> map, String path, AppFolder appFolder) {
		List<Folder> subFolders = folderService.getSubFolders(folder.getId());
		for (Folder subFolder : subFolders) {
			String subFolderPath = null;
			// Children of the root get "/name"; deeper children append to the parent path, so "/a"
			// with child "b" gives "/a/b".
			if (ROOT_FOLDER_ID.equals(folder.getId())) {
				subFolderPath = "/" + subFolder.getName();
			} else {
				subFolderPath = path + "/" + subFolder.getName();
			}
			AppFolder subAppFolder = loadAppFolder(subFolder, map, subFolderPath);
			appFolder.getSubFolders().add(subAppFolder);
		}
	}

	/**
	 * Get icon image of an application
	 * 
	 * @param appName
	 * @param fallback
	 *            fallback to the default icon image if no icon image is defined
	 *            for the application
	 */
	@Override
	public Response getAppIconImage(String appName, boolean fallback) {
		// Looks for appName.jpg and then appName.png in the app's published directory; when
		// neither is found and fallback is true, it serves defaultapp.png, otherwise it answers
		// 404.
		if (appName == null) {
			logger.error(String.format("Argument <%s> is required to get icon image of application.", "appName"));
			String message = CommonUtil.getMessage("pacwebservice.appiconview.app.icon.get.argument.missing", httpRequest.getLocale(), new Object[] { "appName" });
			return Response.status(Status.BAD_REQUEST).entity(new ErrorMessage(message)).build();
		}

		String[] extArray = { "jpg", "png" };
		String ext = null;
		File file = null;
		for (String extName : extArray) {
			String path = ApplicationHelper.sdfPath + AppManage.PUBLISHED_PATH + appName + File.separator + appName + "." + extName;
			try {
				CWESafeFile image = new CWESafeFile(path);
				// A candidate counts only if its canonical path stays inside sdfPath, so an
				// appName containing ".." that leads outside gives no file.
				if (image.exists() && isUnderDirectory(image, ApplicationHelper.sdfPath)) {
					file = image;
					ext = extName;
					if (logger.isDebugEnabled()) {
						logger.debug(String.format("Icon image <%s.%s> found for application <%s>.", appName, extName, appName));
					}
					break;
				}
			} catch (Exception e) {
				logger.error(e.getMessage());
			}
		}
		if (fallback && file == null) {
			String defaultImagePath = ApplicationHelper.sdfPath + "defaultapp.png";
			file = new File(defaultImagePath);
			ext = "png";
			if (logger.isDebugEnabled()) {
				logger.debug(String.format("No icon image found for application <%s>, fallback to the default image.", appName));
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
		// "jpg" is sent as "image/jpeg"; other extensions give "image/" + ext.
		if ("jpg".equals(ext)) {
			mediaType = "image/jpeg";
		}
		return Response.ok(file).header("Content-Disposition", "attachment; filename=\"" + filename + "\"").type(mediaType).build();
	}

	/**
	 * Get icon image of a template
	 * 
	 * @param icon
	 *            file name of the icon image
	 * @param relativePath
	 *            path of the icon image relative to the application directory
	 * @param fallback
	 *            fallback to the default icon image if the icon image does not
	 *            exist
	 */
	@Override
	public Response getTemplateIconImage(String icon, String relativePath, boolean fallback) {
		// Serves sdfPath + relativePath + icon; relativePath is joined directly, so it must end
		// with a separator or be empty.
		if (icon == null) {
			logger.error(String.format("Argument <%s> is required to get icon image of template.", "icon"));
			String message = CommonUtil.getMessage("pacwebservice.appiconview.app.icon.get.argument.missing", httpRequest.getLocale(), new Object[] { "icon" });
			return Response.status(Status.BAD_REQUEST).entity(new ErrorMessage(message)).build();
		}
		// The name and extension come from splitting on dots: "logo.jpg" gives "logo" and "jpg",
		// and a name without a dot defaults to "png".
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
			// The same containment check as for app icons: a file that resolves outside sdfPath
			// counts as not found.
			if (image.exists() && isUnderDirectory(image, ApplicationHelper.sdfPath)) {
				file = image;
				if (logger.isDebugEnabled()) {
					logger.debug(String.format("Icon image <%s> found for template <%s>.", icon, templateName));
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
		}

		if (fallback && file == null) {
			String defaultImagePath = ApplicationHelper.sdfPath + "defaultapp.png";
			file = new File(defaultImagePath);
			ext = "png";
			if (logger.isDebugEnabled()) {
				logger.debug(String.format("No icon image found for template <%s>, fallback to the default image.", templateName));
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
		return Response.ok(file).header("Content-Disposition", "attachment; filename=\"" + filename + "\"").type(mediaType).build();

	}

	private static boolean isUnderDirectory(File file, String baseDir) throws IOException {
		// Canonical paths resolve ".." and symbolic links before the compare. Adding the separator
		// to the prefix stops base "/opt/sdf" from matching "/opt/sdf2/x", while the base itself
		// still matches. A null baseDir becomes "", which resolves to the working directory.
		String base = new File(baseDir == null ? "" : baseDir).getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	/**
	 * 
	 * Launch desktop application
	 * 
	 * For a VNC application, VNC session info is generated.
	 * 
	 * For a Citrix application, the ICA file content is generated in the
	 * AppSession
	 * 
	 * @param appName
	 * @param fileName
	 *            The file path to be open with
	 * @param mountPoint
	 */
	@Override
	public Response launchApp(String appName, String fileName , String mountPoint) {
		// Launches an app for the request user: a Citrix-type template gets ICA content through
		// launchCitrixApp; any other type runs its script through runApp, and the VNC session
		// fields are parsed from the script's stdout.
		if (logger.isDebugEnabled()) {
			String message = null;
			if (fileName == null) {
				message = String.format("Launch application <%s>.", appName);
			} else {
				message = String.format("Open file <%s> with application <%s>.", fileName, appName);
			}
			logger.debug(message);
		}

		// A null appName gives HTTP 400 before the user is resolved or any agent is loaded.
		if (appName == null) {
			logger.error(String.format("Argument <%s> is required to launch application.", "appName"));
			String message = CommonUtil.getMessage("pacwebservice.appiconview.app.launch.argument.missing", httpRequest.getLocale(), new Object[] { "appName" });
			return Response.status(Status.BAD_REQUEST).entity(new ErrorMessage(message)).build();
		}
		String requestUser = null;
		Agent agent = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			logger.error("Failed to get user name from http request.", e);
			return CommonUtil.findResponseWithoutMessage(e);
		}
		try {
			AppManage appManage = new AppManage(requestUser, null);
			agent = appManage.getAgent(true, appName);
		} catch (Exception e1) {
			logger.error(String.format("Cannot find application with name <%s>.", appName), e1);
			ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.clientwebservice.api.appsubmit.appnotfound", httpRequest.getLocale()));
			// An agent lookup failure gives 404 here, while runApp answers the same case with 500.
			return Response.status(Status.NOT_FOUND).entity(error).build();
		}

		String appType = agent.getType();
		if (TEMPLATE_TYPE_CITRIX.equals(appType)) {
			return launchCitrixApp(appName, fileName);
		}

		// No job id is passed, and the mount point goes on to runApp for SMB_SHARED_PATH.
		Response res = runApp(null, fileName, appName , mountPoint);

		if (res.getStatus() != Status.OK.getStatusCode()) {
			return res;
		}

		AppSession session = new AppSession();
		session.setAppName(appName);
		session.setAppType(appType);
		ReturnMessage returnMessage = (ReturnMessage) res.getEntity();

		if (null != returnMessage) {

			String vnc = null;

			// At least ten ";"-separated fields are needed: indices 0 to 5 are platform, user,
			// host, port, encrypted and plain passwords, index 8 is the session id and index 9 the
			// process id.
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

			// Windows uses host::sessionId plus UserName; any platform string containing "Linux"
			// uses host:sessionId; anything else gives HTTP 404.
			if ("Windows".equals(platform)) {
				vnc = "[Connection]\nHost=" + session.getHostName() + "::" + session.getSessionId() + "\nUserName=" + session.getUserName() + "\npassword="
						+ session.getEncryPasswd() + "\nFullScreen=1";
			} else if (platform.indexOf("Linux") != -1) {
				vnc = "[Connection]\nHost=" + session.getHostName() + ":" + session.getSessionId() + "\npassword=" + session.getEncryPasswd() + "\nFullScreen=1";
			} else {
				logger.error("Unsupported platform: " + platform);
				return Response.status(Status.NOT_FOUND).build();
			}
			session.setVnc(vnc);

			// The session id must be an integer for parseInt. The token from VNCSessionUtil
			// becomes the key of the session attribute, so later requests in the same HTTP session
			// can look the AppSession up by token.
			String token = VNCSessionUtil.createNoVNCTokenAndFile(Integer.parseInt(session.getSessionId()), session.getHostName(), session.getUserName());
			session.setToken(token);
			httpRequest.getSession().setAttribute(token, session);

		}
		// If the script returned no ReturnMessage, the session still holds only the app name and
		// type and is returned with 200.
		return Response.ok(session, MediaType.APPLICATION_JSON).build();
	}

	/**
	 * Runs the launch steps in a fixed order (permission, password, configuration, app attributes,
	 * then the launch). Each step returns null to go on or a response to return at once, and later
	 * steps read fields set by earlier ones.
	 */
	private Response launchCitrixApp(String appName, String fileName) {
		if (appName == null) {
			logger.error(String.format("Argument <%s> is required to launch application.", "appName"));
			String message = CommonUtil.getMessage("pacwebservice.appiconview.app.launch.argument.missing", httpRequest.getLocale(), new Object[] { "appName" });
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
		// The holder starts with user, app and trimmed file path; later steps fill in the rest.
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

	private Response checkPermission(CitrixAppLaunchInfo launchInfo) {
		if (logger.isDebugEnabled()) {
			logger.debug(String.format("Check permission of user <%s>.", launchInfo.userName));
		}

		Response response = null;
		// The same CheckDB and VIEW permission checks that runApp uses; a denial is likewise
		// answered with HTTP 500.
		response = PermissionUtil.CheckDB(httpRequest);
		if (response != null) {
			return response;
		}

		// check application template permission
		boolean canView = PermissionUtil.getApplicationTemplatePermission(launchInfo.userName, launchInfo.appName, Permission.VIEW, this.wsPermissionUtil);
		if (!canView) {
			logger.error(String.format("Permission denied to execute application <%s> for <%s>.", launchInfo.appName, launchInfo.userName));
			ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.clientwebservice.service.permission.denied", httpRequest.getLocale()));
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Permission check done.");
		}
		return response;
	}

	private Response retrieveCitrixPassword(CitrixAppLaunchInfo launchInfo) {
		Response response = null;

		// Prefers the user's stored Windows password; if it is empty, the authenticated
		// principal's account password is used, and if both are empty, the launch stops with the
		// password-required message.
		String storedPass = SecurityUtil.getInstance().getSecurityProperty(launchInfo.userName);
		if (StringUtils.isEmpty(storedPass)) {
			Object obj = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
			if (obj != null && obj instanceof UserInfo) {
				storedPass = ((UserInfo) obj).getPassword();
			}
			if (!StringUtils.isEmpty(storedPass) && logger.isDebugEnabled()) {
				logger.debug("Use account password of user for Citrix login.");
			}
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("Use Windows password of user for Citrix login.");
			}
		}

		if (StringUtils.isEmpty(storedPass)) {
			logger.error(String.format("No password found for user <%s> to log in to Citrix server.", launchInfo.userName));
			ErrorMessage error = new ErrorMessage(
					CommonUtil.getMessage("pacwebservice.appiconview.win.passwordrequired", httpRequest.getLocale(), launchInfo.appName));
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

		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			logger.error("Failed to get user name from http request.", e);
			return CommonUtil.findResponseWithoutMessage(e);
		}

		// The agent is loaded again by name; a thrown exception and a null result are both
		// answered with template-not-found and 404.
		AppManage manager = new AppManage(requestUser, null);
		Agent agent;
		try {
			agent = manager.getAgent(true, launchInfo.appName);
		} catch (Exception e1) {
			logger.error(String.format("Cannot find application template with name <%s>.", launchInfo.appName));
			String message = CommonUtil.getMessage("pacwebservice.appiconview.app.template.notfound", httpRequest.getLocale(), new Object[] { launchInfo.appName });
			return Response.status(Status.NOT_FOUND).entity(new ErrorMessage(message)).build();
		}
		if (agent == null) {
			logger.error(String.format("Cannot find application template with name <%s>.", launchInfo.appName));
			String message = CommonUtil.getMessage("pacwebservice.appiconview.app.template.notfound", httpRequest.getLocale(), new Object[] { launchInfo.appName });
			return Response.status(Status.NOT_FOUND).entity(new ErrorMessage(message)).build();
		}

		List<Option> options = findAllOptions(agent);
		for (Option option : options) {
			// Only three option ids are read, and for repeated ids the last value wins; a null
			// default value would throw on trim.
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
		// Opening a file needs both CITRIX_APP_ARGUMENTS, which receives the file, and
		// SMB_SHARED_PATH, from which its UNC path is built; a missing one gives HTTP 500.
		if (!StringUtils.isEmpty(launchInfo.filePath) && StringUtils.isEmpty(launchInfo.appArguments)) {
			logger.error(String.format("Attribute <%s> of Citrix application template <%s> is not configured.", "CITRIX_APP_ARGUMENTS", launchInfo.appName));
			String message = CommonUtil.getMessage("pacwebservice.appiconview.app.attribute.missing", httpRequest.getLocale(),
					new Object[] { "CITRIX_APP_ARGUMENTS", launchInfo.appName });
			return Response.serverError().entity(new ErrorMessage(message)).build();
		}
		if (!StringUtils.isEmpty(launchInfo.filePath) && StringUtils.isEmpty(launchInfo.smbSharedPath)) {
			logger.error(String.format("Attribute <%s> of Citrix application template <%s> is not configured.", "SMB_SHARED_PATH", launchInfo.appName));
			String message = CommonUtil.getMessage("pacwebservice.appiconview.app.attribute.missing", httpRequest.getLocale(),
					new Object[] { "SMB_SHARED_PATH", launchInfo.appName });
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
					logger.error(String.format("Cannot convert Unix file path <%s> to UNC path.", launchInfo.filePath), e);
					String message = CommonUtil.getMessage("pacwebservice.appiconview.file.path.unc.error", httpRequest.getLocale(),
							new Object[] { launchInfo.filePath });
					return Response.serverError().entity(new ErrorMessage(message)).build();
				}
			}
			// Without a file, @FILE@ is replaced by "", so the same argument template also serves
			// a launch with no file.
			launchInfo.appArguments = launchInfo.appArguments.replace("@FILE@", uncPath);
		}
		// When CITRIX_APP_NAME is not set, the app is looked up on the server under its local
		// name.
		if (StringUtils.isEmpty(launchInfo.citrixAppName)) {
			launchInfo.citrixAppName = launchInfo.appName;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Application attributes loaded.");
		}
		return response;
	}

	private Response loadCitrixConfig(CitrixAppLaunchInfo launchInfo) {
		if (logger.isDebugEnabled()) {
			logger.debug("Load Citrix configuration.");
		}
		Response response = null;

		// Reads citrix.conf from GuiConfDir/application/citrix; a file that cannot be opened or
		// parsed stops the launch with HTTP 500.
		File citrixConfigFile = new File(
				GuiHelper.getInstance().getGuiConfDir() + File.separator + "application" + File.separator + "citrix" + File.separator + "citrix.conf");
		Properties props = new Properties();
		InputStream input = null;
		try {
			input = new FileInputStream(citrixConfigFile);
			props.load(input);
		} catch (Exception e) {
			logger.error("Failed to load Citrix configuration.", e);
			String message = CommonUtil.getMessage("pacwebservice.appiconview.citrix.config.loading.error", httpRequest.getLocale());
			return Response.serverError().entity(new ErrorMessage(message)).build();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					// ignore the exception
				}
			}
		}

		// ServiceAddress, ServicePort, WebSite and Xendomain are each required and trimmed; a
		// missing or blank one gives 500 with the key's name in the message.
		launchInfo.host = props.getProperty("ServiceAddress" ,"").trim();
		if (launchInfo.host.length() == 0) {
			logger.error(String.format("%s is not configured in the Citrix configuration file.", "ServiceAddress"));
			String message = CommonUtil.getMessage("pacwebservice.appiconview.citrix.config.attribute.missing",
					httpRequest.getLocale(), new Object[] { "ServiceAddress" });
			return Response.serverError().entity(new ErrorMessage(message)).build();
		}
		String servicePort = props.getProperty("ServicePort", "").trim();
		if (servicePort.length() == 0) {
			logger.error(String.format("%s is not configured in the Citrix configuration file.", "ServicePort"));
			String message = CommonUtil.getMessage("pacwebservice.appiconview.citrix.config.attribute.missing",
					httpRequest.getLocale(), new Object[] { "ServicePort" });
			return Response.serverError().entity(new ErrorMessage(message)).build();
		}

		// The port must parse as an integer after trimming, so " 8443 " gives 8443, while "abc" is
		// answered with the invalid-value message.
		try {
			launchInfo.port = Integer.parseInt(servicePort);
		} catch (NumberFormatException e) {
			logger.error(String.format("Invalid value <%s> of %s in the Citrix configuration file.", servicePort, "ServicePort"));
			String message = CommonUtil.getMessage("pacwebservice.appiconview.citrix.config.attribute.invalid", httpRequest.getLocale(),
					new Object[] { servicePort, "ServicePort" });
			return Response.serverError().entity(new ErrorMessage(message)).build();
		}

		launchInfo.website = props.getProperty("WebSite", "").trim();
		if (launchInfo.website.length() == 0) {
			logger.error(String.format("%s is not configured in the Citrix configuration file.", "WebSite"));
			String message = CommonUtil.getMessage("pacwebservice.appiconview.citrix.config.attribute.missing",
					httpRequest.getLocale(), new Object[] { "WebSite" });
			return Response.serverError().entity(new ErrorMessage(message)).build();
		}
		launchInfo.domain = props.getProperty("Xendomain", "").trim();
		if (launchInfo.domain.length() == 0) {
			logger.error(String.format("%s is not configured in the Citrix configuration file.", "Xendomain"));
			String message = CommonUtil.getMessage("pacwebservice.appiconview.citrix.config.attribute.missing",
					httpRequest.getLocale(), new Object[] { "Xendomain" });
			return Response.serverError().entity(new ErrorMessage(message)).build();
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Citrix configuration loaded.");
		}
		return response;
	}
	
	private boolean isCitrixEnabled() {
		File citrixConfigFile = new File(
				GuiHelper.getInstance().getGuiConfDir() + File.separator + "application" + File.separator + "citrix" + File.separator + "citrix.conf");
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
					// ignore the exception
				}
			}
		}

		String host = props.getProperty("ServiceAddress" ,"").trim();
		if (host.length() == 0) {
			return false;
		}else {
			return true;
		}
	}

	private Response launchCitrixApp(CitrixAppLaunchInfo launchInfo) {
		CitrixProxy citrixProxy = null;
		try {
			if (logger.isDebugEnabled()) {
				logger.debug(String.format("Connect to Citrix server [%s:%d/%s] with user [%s\\%s]...", 
						launchInfo.host, launchInfo.port, launchInfo.website, launchInfo.domain, launchInfo.userName));
			}
			// The proxy is built from the configured host, port and website, plus the current
			// request and response; login must succeed before hasApp and launchApp are called.
			citrixProxy = CitrixProxyFactory.newInstance(launchInfo.host, launchInfo.port, launchInfo.website, httpRequest, httpResponse);
			citrixProxy.login(launchInfo.userName, launchInfo.password, launchInfo.domain);
			if (logger.isDebugEnabled()) {
				logger.debug("Connection establised.");
			}
			
			// The server is asked for citrixAppName, which defaults to appName, but the error
			// message names the local appName.
			if (!citrixProxy.hasApp(launchInfo.citrixAppName)) {
				String message = CommonUtil.getMessage("pacwebservice.appiconview.citrix.app.notfound", httpRequest.getLocale(), new Object[] { launchInfo.appName });
				logger.error(message);
				return Response.status(Status.NOT_FOUND).entity(new ErrorMessage(message)).build();
			}
			
			if (StringUtils.isEmpty(launchInfo.appArguments)) {
				if (logger.isDebugEnabled()) {
					logger.debug(String.format("Start launching application <%s>.", launchInfo.appName));
				}
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug(String.format("Start launching application <%s> with arguments [%s]...", launchInfo.appName, launchInfo.appArguments));
				}
			}
			// The ICA content returned by the server is the only launch data placed on the
			// session.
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
			// Any exception from login, lookup or launch gives HTTP 500; a null filePath chooses
			// the launch-failure message, and a non-null one the open-file message.
			if (launchInfo.filePath == null) {
				logger.error(String.format("Failed to launch Citrix application <%s>.", launchInfo.appName), e);
				message = CommonUtil.getMessage("pacwebservice.appiconview.citrix.app.launch.error", httpRequest.getLocale(), new Object[] { launchInfo.appName, e.getMessage() });
			} else {
				logger.error(String.format("Failed to open file <%s> with Citrix application <%s>.", launchInfo.filePath, launchInfo.appName), e);
				message = CommonUtil.getMessage("pacwebservice.appiconview.citrix.app.openfile.error", httpRequest.getLocale(), new Object[] { launchInfo.filePath, launchInfo.appName, e.getMessage() });
			}
			
			return Response.serverError().entity(new ErrorMessage(message)).build();
		} finally {
			// The proxy is closed on every path after it is created, including the 404 return for
			// an unknown app.
			if (citrixProxy != null) {
				citrixProxy.close();
			}
		}
	}

	/**
	 * Mutable holder passed through the launch steps. The constructor sets userName, appName and
	 * filePath; retrieveCitrixPassword sets password; loadCitrixConfig sets host, port, website
	 * and domain; loadCitrixAppAttributes sets appArguments, smbSharedPath and citrixAppName.
	 */
	private static class CitrixAppLaunchInfo {

		private String userName = null;
		private String password = null;
		private String appName = null;
		private String filePath = null;
		private String host = null;
		/**
		 * Stays -1 until loadCitrixConfig parses ServicePort.
		 */
		private int port = -1;
		private String website = null;
		private String domain = null;
		private String appArguments = null;
		private String smbSharedPath = null;
		private String citrixAppName = null;

		public CitrixAppLaunchInfo(String userName, String appName, String fileName) {
			this.userName = userName;
			this.appName = appName;
			if (fileName != null) {
				this.filePath = fileName.trim();
			}
		}
	}

	/**
	 * Turns a server file path into a UNC path under the user's SMB share, based on the user's
	 * repository directories.
	 */
	private static class UncPathHelper {

		private static List<String> respositoryDirectories = null;
		private static List<String> sharedDirectories = null;
		private static UnixShellVariableSubstituter substituter = new UnixShellVariableSubstituter();

		/**
		 * Every repository directory that is a prefix of the path is tried, and there is no break,
		 * so the last matching directory decides the result; no match throws, and the caller
		 * answers with 500.
		 */
		public static String toUncPath(String unixPath, String smbSharedPath, String user) throws Exception {
			String uncPath = null;

			List<String> directories = getUserDirectories(user);
			for (String dir : directories) {
				if (!unixPath.startsWith(dir)) {
					continue;
				}
				// The relative part loses its leading "/" and has its slashes turned into
				// backslashes before it is joined to the share with "\".
				String relativePath = unixPath.substring(dir.length());
				if (relativePath.startsWith("/")) {
					relativePath = relativePath.substring(1);
				}
				relativePath = relativePath.replace("/", "\\");
				uncPath = smbSharedPath + "\\" + relativePath;
			}

			if (uncPath == null) {
				String message = String.format("File [%s] is not under directories configured in Repository.xml for user [%s].", unixPath, user);
				throw new Exception(message);
			}

			return uncPath;
		}

		/**
		 * Collects the user's job repository path followed by each share repository path from
		 * RepositoryHelper, in that order.
		 */
		private static List<String> getUserDirectories(String user) throws Exception {

			List<String> dirs = new ArrayList<String>();

			if (respositoryDirectories == null || sharedDirectories == null) {
				RepositoryHelper helper = RepositoryHelper.getInstance();
				RepositoryBean bean = helper.getJobRepository(user);
				dirs.add(bean.getPath());
				List<RepositoryBean> shares = helper.getShareRepository(user);
				for (RepositoryBean share : shares) {
					dirs.add(share.getPath());
				}
			}

			return dirs;
		}

		private static Map<String, String> getUserVariables(String user) {
			Map<String, String> variables = new HashMap<String, String>();
			variables.putAll(System.getenv());
			variables.put("USER", user);
			if (user != null) {
				variables.put("HOME", WorkloadVariableServiceImpl.getInstance().getVarValue(user, "HOME"));
			}
			return variables;
		}
	}
	public CategoryTagService getTagService() {
		return tagService;
	}
	/**
	 * Must be set before getAppFolder, which reads all three favorite lists through tagService.
	 */
	public void setTagService(CategoryTagService tagService) {
		this.tagService = tagService;
	}

}
