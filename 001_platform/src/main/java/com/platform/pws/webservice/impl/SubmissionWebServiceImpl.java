/*
 * REST handlers that manage submission templates, which exist both as folders of xml and cmd files
 * under a draft area and a published area of sdfPath and as records in the template service.
 * Publishing and unpublishing move an application's files between the two areas through
 * moveAppByCli, which chowns the moved files to the requesting user, and then set or clear the
 * record's status flag. Publishing also builds a zip for desktop clients by running a shell
 * command as that user. Deleting removes the files from the given relative path and from every
 * subfolder of the published area, removes the record from its folder, and then resynchronizes
 * resources. Most handlers report failures as a localized ErrorMessage; deletion instead returns a
 * table of success and failure messages.
 */
package com.platform.pws.webservice.impl;

import static com.platform.gui.pac.application.ApplicationHelper.sdfPath;
import static com.platform.gui.pac.application.manage.AppManage.DRAFT_PATH;
import static com.platform.gui.pac.application.manage.AppManage.PUBLISHED_PATH;

import com.ibm.cf.commonUtils.utils.StringUtil;
import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.framework.security.sync.SynchronizeException;
import com.platform.gui.framework.security.sync.SynchronizeService;
import com.platform.gui.pac.application.ApplicationHelper;
import com.platform.gui.pac.application.entity.Agent;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.application.model.AppFormTemplate;
import com.platform.gui.pac.application.model.CmdVariable;
import com.platform.gui.pac.application.util.Xml2HtmlUtil;
import com.platform.gui.pac.category.exception.CategoryException;
import com.platform.gui.pac.category.model.FlowDefinition;
import com.platform.gui.pac.category.model.Folder;
import com.platform.gui.pac.category.model.SubmissionTemplate;
import com.platform.gui.pac.category.service.CategoryFlowDefinitionService;
import com.platform.gui.pac.category.service.CategoryFolderService;
import com.platform.gui.pac.category.service.CategoryLoaderService;
import com.platform.gui.pac.category.service.CategorySubmissionTemplateService;
import com.platform.gui.pac.category.util.CategoryUtil;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.json.JsonDataTableModel;
import com.platform.gui.pac.util.json.TableMessage;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.webservice.util.PermissionUtil;
import com.platform.gui.ppm.definition.service.IFlowDefinitionListService;
import com.platform.pws.model.ErrorMessage;
import com.platform.pws.model.submission.SubmissionCMDVars;
import com.platform.pws.model.submission.Submissions;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.webservice.SubmissionWebService;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.Status;

import org.apache.commons.io.FileUtils;
import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.log4j.Logger;

public class SubmissionWebServiceImpl implements SubmissionWebService {
	private static final Logger logger = Logger.getLogger(SubmissionWebServiceImpl.class);

	/**
	 * Injected by the JAX-RS runtime, this gives each handler the current servlet request and
	 * headers, from which the locale and the requesting user are taken.
	 */
	@Context
	private MessageContext msgContext;

	private CategoryLoaderService loaderService;
	private CategorySubmissionTemplateService templateService;
	private CategoryFolderService folderService;
	private SynchronizeService resourceSynchronizeService;
	private IFlowDefinitionListService flowDefinitionListService;
	protected CategoryFlowDefinitionService definitionService;

	@Override
	public Response syncSubmissions() {
		HttpServletRequest httpRequest = msgContext.getHttpServletRequest();
		// Reloads into the database every template that CategoryUtil returns for an empty name
		// list with both flags false. A CategoryException or IllegalArgumentException becomes a
		// 500 carrying the cause's message; any other exception propagates.
		try {
			// synchronize the submission templates
			loaderService.saveOrUpdateSubmissionTemplates(CategoryUtil.getAllSubmissionTemplates(
					Collections.<String> emptyList(), false, false));
		} catch (CategoryException | IllegalArgumentException e) {
			logger.error("Sync submission templates failed.", e);
			return Response
					.serverError()
					.entity(new ErrorMessage(PWSUtil.getMessage("error.submission.sync", httpRequest.getLocale(),
							e.getMessage()))).build();
		}

		return Response.ok().build();
	}

	@Override
	public Response getSubmissions() {
		HttpServletRequest httpRequest = msgContext.getHttpServletRequest();
		Locale locale = httpRequest.getLocale();

		List<AppFormTemplate> appTemplates = new LinkedList<AppFormTemplate>();

		// Each database record is turned into a form template using the English bundle, whatever
		// the request locale. Records whose files are missing yield null and are only logged, so
		// the response lists only templates present on disk.
		for (SubmissionTemplate po : templateService.findAll()) {
			AppFormTemplate appTemplate = CategoryUtil.toAppFormTemplate(po, ResourceBundle.getBundle(
					"com/platform/gui/pac/application/package", Locale.ENGLISH));

			if (appTemplate != null) {
				appTemplates.add(appTemplate);
			} else {
				logger.warn(String.format("Template %s is in db, but it cannot be found in file system.",
						po.getApplicationName()));
			}
		}

		// An empty result, whether there are no records or none with files, is reported as 404
		// rather than as an empty list.
		if (appTemplates.isEmpty()) {
			return Response.status(Status.NOT_FOUND)
					.entity(new ErrorMessage(PWSUtil.getMessage("error.submission.not.found", locale))).build();
		}

		return Response.ok(new Submissions(appTemplates)).build();
	}

	@Override
	public Response getSubmissionPublishMandatoryVars(String appName) {
		// The mandatory variables are read from the draft copy at draft/<app>/<app>.cmd.
		String cmdPath = sdfPath + DRAFT_PATH + appName + File.separator + appName + ".cmd";
		HttpServletRequest httpRequest = msgContext.getHttpServletRequest();
		Locale locale = httpRequest.getLocale();

		List<CmdVariable> variables = new ArrayList<CmdVariable>();
		try {
			CWESafeFile publishedFile = new CWESafeFile(sdfPath + PUBLISHED_PATH + appName + File.separator + appName
					+ ".cmd");
			// A cmd file already under the published area means the template is published, so the
			// request is refused with 422 before the draft is read.
			if (publishedFile.exists()) { // check file for make sure whether the
				// template is published
				return Response.status(422)
						.entity(new ErrorMessage(PWSUtil.getMessage("error.submission.published", locale))).build();
			}

			variables = AppManage.getMandatoryVars(cmdPath);

			// A null list from getMandatoryVars skips translation and is returned as it is.
			if (variables != null) {
				for (CmdVariable var : variables) {
					// Display names become bundle keys by replacing spaces with dots and
					// lower-casing, so "Job Name" becomes "job.name". A key missing from the
					// locale's bundle throws, and the whole response becomes a 500.
					String displayName = var.getDisplayName().replaceAll(" ", ".").toLowerCase();
					ResourceBundle rb = ResourceBundle
							.getBundle("com/platform/gui/pac/application/package", locale);
					var.setDisplayName(rb.getString(displayName));
				}
			}
		} catch (Exception e) {
			logger.error(String.format("Fail to load publish mandatory variables from %s", cmdPath), e);
			return Response
					.serverError()
					.entity(new ErrorMessage(PWSUtil.getMessage("error.submission.load.publish.mandatory.variables",
							locale, cmdPath))).build();
		}

		return Response.ok(new SubmissionCMDVars(variables)).build();
	}

	@Override
	public Response publishSubmission(String appName, SubmissionCMDVars vars) {
		HttpServletRequest httpRequest = msgContext.getHttpServletRequest();
		HttpHeaders httpHeaders = msgContext.getHttpHeaders();
		Locale locale = httpRequest.getLocale();
		String currentUser = null;
		try {
			// The user is needed because the moved files are chowned to that user and the zip
			// command runs as that user. Any failure to resolve the user yields 403.
			currentUser = PermissionUtil.getRequestUser(httpRequest, httpHeaders);
		} catch (Exception e) {
			logger.error("Failed to get user from the request", e);
			return Response.status(Status.FORBIDDEN)
					.entity(new ErrorMessage(PWSUtil.getMessage("error.logon.cas.nousername", locale))).build();
		}

		String srcPath = sdfPath + DRAFT_PATH;
		String destPath = sdfPath + PUBLISHED_PATH;
		String cmdPath = sdfPath + DRAFT_PATH + appName + File.separator + appName + ".cmd";
		boolean mandatroyVarsNeeded = false;

		try {
			// This only decides whether mandatory values must be supplied. Any error reading the
			// draft cmd file ends the request with 500 before anything is moved.
			List<CmdVariable> mandatories = AppManage.getMandatoryVars(cmdPath);

			if (mandatories != null && !mandatories.isEmpty()) {
				mandatroyVarsNeeded = true;
			}
		} catch (Exception e) {
			return Response.serverError()
					.entity(new ErrorMessage(PWSUtil.getMessage("error.submission.load.publish.mandatory.variables",
							locale, cmdPath))).build();
		}

		// If the draft declares mandatory variables, the request must carry at least one value or
		// it is refused with 422.
		if (mandatroyVarsNeeded && (vars.getCmdVars() == null || vars.getCmdVars().size() == 0)) {
			return Response
					.status(422)
					.entity(new ErrorMessage(PWSUtil.getMessage("error.submission.publish.mandatory.variables", locale)))
					.build();
		}

		String warningMsg = "";

		try {
			SubmissionTemplate templatePO = templateService.find(appName);

			// With no database record, nothing is moved or changed and the request still ends with
			// 200.
			if (templatePO != null) {
				// Below code is to check flow submission with flow definition published.
				if ("Flow Submission".equals(templatePO.getCategory())) {
					// The stored name is split on ':' and its two parts are passed to find in
					// reverse order, so "a:b" queries find("b", "a"). The first non-draft
					// definition found must be published and not deleted, or the request fails
					// with 500.
					String definitionName = templatePO.getFlowDefintionName();
					String[] flowName = definitionName.split(":");

					List<FlowDefinition> fds = definitionService.find(flowName[1], flowName[0]);
					FlowDefinition flowDefinition = null;
					for (FlowDefinition fd : fds) {
						if (!fd.getDraft()) {
							flowDefinition = fd;
							break;
						}
					}

					if (flowDefinition == null) {
						return Response
								.serverError()
								.entity(new ErrorMessage(PWSUtil
										.getMessage("error.submission.publish.flowDefinition.notPublished", locale,
												definitionName))).build();
					} else if (!flowDefinition.getPublished() || flowDefinition.getDeleted()) {
						return Response
								.serverError()
								.entity(new ErrorMessage(PWSUtil
										.getMessage("error.submission.publish.flowDefinition.notPublished", locale,
												definitionName))).build();
					}
				}

				// From here the order matters. Files move to the published area first, so every
				// later path is under destPath. The record's status is set only after all file
				// steps succeed, so an exception part way leaves the files moved but the status
				// unchanged.
				moveAppByCli(currentUser, srcPath, destPath, appName);

				String appPath = destPath + appName + File.separator;

				// Publish mandatory variables
				if (mandatroyVarsNeeded) {
					String publishedCMDPath = appPath + appName + ".cmd";

					// Values are appended to the published cmd file because the draft folder was
					// moved away above.
					AppManage.appendMandatory(publishedCMDPath, vars.getCmdVars(), currentUser);
				}

				Xml2HtmlUtil.convert(appPath + appName + ".xml");

				ApplicationHelper applicationHelper = ApplicationHelper.getInstance(appName + ".xml", PUBLISHED_PATH
						+ appName);
				Agent agent = applicationHelper.getAgent(httpRequest.getLocale());
				agent.setAppTopPath(applicationHelper.getApplicationTop());
				// Application, type and category come from the agent read from the published xml
				// and are written back into that same xml.
				AppManage.updateAppInfo(appPath + appName + ".xml", appName, agent.getApplication(), agent.getType(),
						agent.getCategory());

				CWESafeFile srcdir = new CWESafeFile(appPath);
				File[] files = srcdir.listFiles();
				StringBuffer sb = new StringBuffer();

				for (File sf : files) {
					if (!sf.isDirectory()) {
						String fname = sf.getName();

						// A writable older zip is deleted first so the zip below is built fresh.
						// The zip is never added to itself, since only win_ files and the html are
						// picked.
						if (fname.equalsIgnoreCase(appName + ".zip") && sf.canWrite()) {
							sf.delete();
						}

						// Each picked name is single-quoted and space-separated, so win_a.bat and
						// app.html give 'win_a.bat' 'app.html'.
						if (fname.startsWith("win_") || (fname.equalsIgnoreCase(appName + ".html"))) {
							sb.append(shellQuote(fname)).append(" ");
						}
					}
				}

				String names = sb.toString().trim();

				// No zip is made when no file matched.
				if (!"".equals(names)) {
					String script = "cd " + shellQuote(appPath) + ";zip -r " + shellQuote(appName + ".zip") + " "
							+ names;
					// The script is wrapped in double quotes for bash -c, so backslash, $,
					// backtick and double quote are escaped to reach bash literally. The single
					// quotes added by shellQuote then keep each path as one word inside the
					// script.
					String command = "/bin/bash -c \"" + script.replace("\\", "\\\\").replace("$", "\\$")
							.replace("`", "\\`").replace("\"", "\\\"") + "\"";

					try {
						ShellHelper shellHelper = new ShellHelper();
						int exitValue = shellHelper.executeCommandAsUser(command, currentUser);

						// A failed zip does not fail the publish. The shell output, or the
						// exception message, becomes a warning returned with 200.
						if (exitValue != 0) {
							warningMsg = shellHelper.getStdout() + shellHelper.getStderr();
							logger.error("Fail to execute compress command: " + command
									+ ", it impact on Desktop Client.");
						}
					} catch (Exception e) {
						warningMsg = e.getMessage();
						logger.error(e.getMessage());
					}
				}

				// update db data.
				templatePO.setStatus(true);
				templateService.update(templatePO);
			}
		} catch (Exception e) {
			logger.error("Failed to publish the application template: " + appName, e);
			return Response
					.serverError()
					.entity(new ErrorMessage(PWSUtil.getMessage("error.submission.publish", locale, e.getMessage())))
					.build();
		}

		// A 200 response carries an ErrorMessage body only when the zip step left a warning.
		if (StringUtil.isEmptyString(warningMsg)) {
			return Response.ok().build();
		} else {
			return Response.ok().entity(new ErrorMessage(warningMsg)).build();
		}
	}

	@Override
	public Response unpublishSubmission(String appName) {
		HttpServletRequest httpRequest = msgContext.getHttpServletRequest();
		HttpHeaders httpHeaders = msgContext.getHttpHeaders();
		Locale locale = httpRequest.getLocale();
		String currentUser = null;
		try {
			currentUser = PermissionUtil.getRequestUser(httpRequest, httpHeaders);
		} catch (Exception e) {
			logger.error("Failed to get user from the request", e);
			return Response.status(Status.FORBIDDEN)
					.entity(new ErrorMessage(PWSUtil.getMessage("error.logon.cas.nousername", locale))).build();
		}

		// This is the reverse of publishing. Files move from published back to draft, and the html
		// and zip left in the app folder are removed, so the draft holds neither.
		String srcPath = sdfPath + PUBLISHED_PATH;
		String destPath = sdfPath + DRAFT_PATH;

		try {
			moveAppByCli(currentUser, srcPath, destPath, appName);

			CWESafeFile htmlFile = new CWESafeFile(destPath + appName + File.separator + appName
					+ ".html");

			if (CWESafeFile.fileExists(htmlFile.getAbsolutePath())) {
				htmlFile.delete();
			}

			ApplicationHelper applicationHelper = ApplicationHelper.getInstance(appName + ".xml", DRAFT_PATH + appName);
			Agent agent = applicationHelper.getAgent(locale);
			agent.setAppTopPath(applicationHelper.getApplicationTop());

			CWESafeFile zipFile = new CWESafeFile(destPath + appName + File.separator + appName + ".zip");

			if (CWESafeFile.fileExists(zipFile.getAbsolutePath())) {
				zipFile.delete();
			}

			SubmissionTemplate templatePO = templateService.find(appName);

			// The status flag is cleared only when a record exists; a missing record still returns
			// 200 once the files are moved.
			if (templatePO != null) {
				templatePO.setStatus(false);
				templateService.update(templatePO);
			}
		} catch (Exception e) {
			logger.error("Failed to unpublish the application template: " + appName, e);
			return Response
					.serverError()
					.entity(new ErrorMessage(PWSUtil.getMessage("error.submission.unpublish", locale, e.getMessage())))
					.build();
		}

		return Response.ok().build();
	}

	@Override
	public Response deleteSubmission(String appNames, String relativePath, String folderId) {
		if (logger.isDebugEnabled()) {
			logger.debug("Delete the application templates: " + appNames);
		}

		List<String> successMsgs = null;
		List<String> failedMsgs = null;
		StringBuffer sfMsg = new StringBuffer("");
		StringBuffer ffMsg = new StringBuffer("");
		// Names and relative paths are comma-separated lists paired by index. A name with no path
		// at the same index throws, which is caught and reported as a failed delete.
		String[] appNameArr = appNames.split(",");
		String[] relativePathes = relativePath.split(",");

		for (int i = 0; i < appNameArr.length; i++) {
			String appName = appNameArr[i];

			try {
				// Empty entries, as from "a,,b", are skipped and counted in neither list.
				if (!appName.equals("")) {
					_deleteAppTemplateFile(appName, relativePathes[i]);

					// A separator is added only when the buffer already holds a name, so "a,,b"
					// gives "a, b".
					if ((i < appNameArr.length) && (i > 0) && (sfMsg.length() != 0)) {
						sfMsg.append(", ");
					}
					// The name counts as a success once its files are gone, so a later database
					// error puts it in both lists.
					sfMsg.append(appName);

					// delete in db.
					SubmissionTemplate templatePO = templateService.find(appName);
					if (templatePO != null) {
						SubmissionTemplate template = templateService.get(templatePO.getId());

						if (template != null) {
							Folder folder = null;
							// The folder to delete from is the given folderId or, failing that,
							// the template's parent folder. If no folder is found, the record is
							// kept.
							if (folderId != null && !folderId.isEmpty()) {
								folder = folderService.get(folderId);
							} else {
								String pfolderId = folderService.findParentFolderIdForSubmissionTemplatet(template);
								folder = folderService.get(pfolderId);
							}

							if (folder != null) {
								templateService.delete(folder, template);
							}
						}
					}
				}
			} catch (Exception e) {
				logger.error("Failed to delete the application templates: " + appName);

				if ((i < appNameArr.length) && (i > 0) && (ffMsg.length() != 0)) {
					ffMsg.append(", ");
				}
				ffMsg.append(appName);
			}
		}

		HttpServletRequest httpRequest = msgContext.getHttpServletRequest();
		Locale locale = httpRequest.getLocale();

		if (sfMsg.length() > 0) {
			successMsgs = new ArrayList<String>();
			successMsgs.add(PWSUtil.getMessage("submission.delete.success", locale, sfMsg.toString()));
		}

		if (ffMsg.length() > 0) {
			failedMsgs = new ArrayList<String>();
			failedMsgs.add(PWSUtil.getMessage("error.submission.delete.failed", locale, ffMsg.toString()));
		}

		TableMessage tm = new TableMessage();
		tm.setSuccess(successMsgs);
		tm.setFailure(failedMsgs);

		JsonDataTableModel table = new JsonDataTableModel();
		table.setReturnMsgs(tm);

		// Resources are synchronized once after the whole batch, even when every delete failed. A
		// sync error is only logged and does not change the 200 response.
		try {
			resourceSynchronizeService.synchronize();
		} catch (SynchronizeException e) {
			logger.error("Fail to synchronize resource: " + e.getMessage());
		}

		return Response.ok().entity(table).build();
	}

	/**
	 * In the old layout the xml and cmd sit directly in the shared directory, so only those two
	 * files are deleted; otherwise the whole directory at sdfPath + rPath is removed. Afterwards,
	 * each subdirectory of the published area is searched for an entry named exactly app, and the
	 * first match is removed.
	 */
	private void _deleteAppTemplateFile(String app, String rPath) throws Exception {
		HttpServletRequest httpRequest = msgContext.getHttpServletRequest();
		Locale locale = httpRequest.getLocale();
		ApplicationHelper applicationHelper = ApplicationHelper.getInstance(app + ".xml", rPath);
		// The agent is read before any deletion because the cmd file name is taken from it after
		// the xml is gone.
		Agent agent = (Agent) applicationHelper.getAgent(locale).clone();

		String dirPath = sdfPath + rPath;
		String path = dirPath + app + ".xml";
		CWESafeFile fxml = new CWESafeFile(path);
		if (AppManage.isOldStructureInPublish(app)) {
			fxml.delete();

			String cmdFile = AppManage.getCmdFileName(agent.getAction().getValue());
			path = dirPath + cmdFile;

			// delete cmd file
			CWESafeFile fcmd = new CWESafeFile(path);
			if (CWESafeFile.fileExists(fcmd.getAbsolutePath())) {
				fcmd.delete();
			}
		} else {
			FileUtils.deleteDirectory(new CWESafeFile(dirPath));
		}

		String upath = sdfPath + PUBLISHED_PATH;
		CWESafeFile f = new CWESafeFile(upath);

		File[] fs = f.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.isDirectory();
			}
		});

		for (File d : fs) {
			String name = d.getName();
			String userPath = upath + name;
			CWESafeFile uf = new CWESafeFile(userPath);

			if (uf.exists()) {
				File[] ufs = uf.listFiles();

				for (File u : ufs) {
					if (u.getName().equals(app)) {
						FileUtils.deleteDirectory(new File(u.getPath()));
						break;
					}
				}
			}
		}
	}

	/**
	 * Wraps a value in single quotes and closes the quote around each embedded one, so it's
	 * becomes 'it'\''s'. The shell then reads the value as one literal word.
	 */
	private static String shellQuote(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}

	/**
	 * Moves an application from srcPath to destPath/appName and then chowns destPath/appName to
	 * owner. Both paths must end with a separator, because appName is appended directly.
	 */
	private void moveAppByCli(String owner, String srcPath, String destPath, String appName) throws Exception {
		String _srcXmlPath = srcPath + appName + ".xml";
		String _destPath = destPath + appName;
		CWESafeFile f = new CWESafeFile(_srcXmlPath);

		// old layout keeps the xml and cmd files directly under the source path
		if (f.exists() && f.isFile()) {
			String _srcCmdPath = srcPath + appName + ".cmd";
			AppHelper.mkdir(_destPath);

			AppHelper.mv(_srcXmlPath, _destPath + File.separator);
			AppHelper.mv(_srcCmdPath, _destPath + File.separator);
		} else {
			// In the newer layout the whole srcPath/appName/ folder is moved to destPath/appName.
			AppHelper.mv(srcPath + appName + File.separator, _destPath);
		}

		AppHelper.chown(_destPath, owner);
	}

	/**
	 * The services are injected through these setters. The handlers call them without null checks,
	 * so they must be set before requests are served.
	 */
	public void setLoaderService(CategoryLoaderService loaderService) {
		this.loaderService = loaderService;
	}

	public void setTemplateService(CategorySubmissionTemplateService templateService) {
		this.templateService = templateService;
	}

	public void setFolderService(CategoryFolderService folderService) {
		this.folderService = folderService;
	}

	public void setResourceSynchronizeService(SynchronizeService resourceSynchronizeService) {
		this.resourceSynchronizeService = resourceSynchronizeService;
	}

	public IFlowDefinitionListService getFlowDefinitionListService() {
		return flowDefinitionListService;
	}

	public void setFlowDefinitionListService(IFlowDefinitionListService flowDefinitionListService) {
		this.flowDefinitionListService = flowDefinitionListService;
	}

	public CategoryFlowDefinitionService getDefinitionService() {
		return definitionService;
	}

	public void setDefinitionService(CategoryFlowDefinitionService definitionService) {
		this.definitionService = definitionService;
	}
}
