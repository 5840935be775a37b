/*
 * Serves a REST resource that keeps numbered snapshots of LSF cluster configuration in a database.
 * It loads a snapshot from the running cluster, lists, renames, deletes and applies snapshots, and
 * reads or edits single configuration files and combined views such as hosts, queues and cluster
 * parameters. Endpoints check RBAC through checkConfigRBACError, fetch file objects from
 * lsfConfigDBService, merge request sections into them, validate with LSFFieldValidator and save.
 * Reads answer through checkIfModifiedSinceHeader, and writes to existing data go through
 * checkIfUnmodifiedSinceHeader. Load and apply take a shared in-progress flag, record an action
 * and submit an ActionTask; loadLsfConfigTask and applyLsfConfigTask do the work and release the
 * flag, while clients poll getActionStatus.
 */
package com.platform.pws.webservice.impl;

import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserRole;
import com.platform.gui.framework.security.service.RolePermissionService;
import com.platform.gui.pac.exception.LSFException;
import com.platform.pws.executorservice.ActionTask;
import com.platform.pws.executorservice.ExecutorServiceManager;
import com.platform.pws.model.ErrorMessage;
import com.platform.pws.model.ReturnData;
import com.platform.pws.model.ReturnMessage;
import com.platform.pws.model.action.ActionConfig;
import com.platform.pws.model.action.ActionType;
import com.platform.pws.model.interfaces.LastModifiedTime;
import com.platform.pws.model.lsfconfig.Attribute;
import com.platform.pws.model.lsfconfig.Element;
import com.platform.pws.model.lsfconfig.Host;
import com.platform.pws.model.lsfconfig.LSBHostsFile;
import com.platform.pws.model.lsfconfig.LSBParamsFile;
import com.platform.pws.model.lsfconfig.LSFClusterFile;
import com.platform.pws.model.lsfconfig.LSFConfFile;
import com.platform.pws.model.lsfconfig.LSFConfig;
import com.platform.pws.model.lsfconfig.LSFConfigFile;
import com.platform.pws.model.lsfconfig.LSFConfigInfo;
import com.platform.pws.model.lsfconfig.LSFConfigInfoList;
import com.platform.pws.model.lsfconfig.LSFConfigResource;
import com.platform.pws.model.lsfconfig.LSFConfigResources;
import com.platform.pws.model.lsfconfig.NotConfigurableList;
import com.platform.pws.model.lsfconfig.Queue;
import com.platform.pws.model.lsfconfig.Section;
import com.platform.pws.model.lsfconfig.rc.RCConfigFiles;
import com.platform.pws.model.security.Resource;
import com.platform.pws.service.ActionService;
import com.platform.pws.service.LSFConfigDBService;
import com.platform.pws.service.PWSConfigDBService;
import com.platform.pws.util.ConcurrentDateUtil;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.util.lsfConfig.AbstractParser;
import com.platform.pws.util.lsfConfig.LSFConfName;
import com.platform.pws.util.lsfConfig.LSFConfigApplyUtil;
import com.platform.pws.util.lsfConfig.LSFConfigUtil;
import com.platform.pws.util.lsfConfig.LSFFieldValidator;
import com.platform.pws.webservice.LSFConfigWebService;
import com.platform.pws.webservice.WebServiceBase;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response.Status;
import jakarta.ws.rs.core.Response;
import org.apache.commons.lang.time.DateUtils;
import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.log4j.Logger;

/**
 * The JAX-RS resource root for the endpoints below. resolveCurrentUserName, currentUserName,
 * userService and userRoleService are not declared in this class, so they come from WebServiceBase
 * or one of its ancestors.
 */
@Path("/lsfconfig")
public class LSFConfigWebServiceImpl extends WebServiceBase implements LSFConfigWebService {
    // Common logger of LSFConfigWebServiceImpl
    private static final Logger logger = Logger.getLogger(LSFConfigWebServiceImpl.class);

	/**
	 * Injected per request by the JAX-RS runtime. Every endpoint reads the caller's locale,
	 * headers and request URL from it. loadLsfConfigTask and applyLsfConfigTask never read it and
	 * take the locale as a parameter instead, because they run on an executor thread after the
	 * request has been answered.
	 */
	@Context
	protected MessageContext msgContext;

	/**
	 * Checks whether any of a user's roles grants a permission on a resource. Only hasPermission
	 * uses it.
	 */
	private RolePermissionService rolePermissionService;
	/**
	 * Stores snapshots, their files, sections and elements, plus the in-use and in-progress flags
	 * that coordinate load, apply and delete. It is the one service here declared protected.
	 */
	protected LSFConfigDBService lsfConfigDBService;
	/**
	 * Read only in applyLsfConfigTask, to get the PWS_LIM_RECONFIG_TIME setting.
	 */
	private PWSConfigDBService pwsConfigDBService;
	/**
	 * Creates the action records for load and apply and returns their stored results to
	 * getActionStatus.
	 */
	private ActionService actionService;

	public ActionService getActionService() {
		return actionService;
	}

	/**
	 * The services are set only through these setters. No method checks them for null, so an unset
	 * service fails with a NullPointerException at first use.
	 */
	public void setActionService(ActionService actionService) {
		this.actionService = actionService;
	}

	public void setLsfConfigDBService(LSFConfigDBService lsfConfigDBService) {
		this.lsfConfigDBService = lsfConfigDBService;
	}

	public void setRolePermissionService(RolePermissionService rolePermissionService) {
		this.rolePermissionService = rolePermissionService;
	}

	public void setPwsConfigDBService(PWSConfigDBService pwsConfigDBService) {
		this.pwsConfigDBService = pwsConfigDBService;
	}

	/**
	 * Returns the shared NotConfigurableList after a VIEW check. The update methods below instead
	 * build their own instance with new NotConfigurableList() and test upper-cased attribute keys
	 * against that instance's getList().
	 */
	@Override
	@GET
	@Path("/notconfigurable_list")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response getNotConfigurableList() {
		Response rbacResult = null;
		try {
			// A null result means the caller is authenticated and allowed. Any other value is the
			// error response from the authentication or permission step, and it is returned
			// unchanged.
			rbacResult = checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null)
				return rbacResult;

			NotConfigurableList ncl = NotConfigurableList.getInstance();
			return Response.ok().entity(ncl).build();
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			logger.error("Exception occured with details:" + e.toString());
			// Unlike most catch blocks in this class, this one sends the raw exception message as
			// the entity instead of wrapping it in an ErrorMessage.
			return Response.serverError().entity(e.getMessage()).build();
		}
	}

	/**
	 * Lists stored snapshot summaries. A null list and an empty list both give 404 with the
	 * none-found message, so the two cases look the same to a client. Any other failure gives a
	 * 500 that names the exception class.
	 */
	@Override
	@GET
	@Path("/")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response getLsfConfigInfos() {
		Response rbacResult = null;
		try {
			rbacResult = checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null)
				return rbacResult;
			LSFConfigInfoList lsfConfigInfoList = lsfConfigDBService.getLSFConfigInfos();
			// The null test runs first, so isEmpty() is never called on a null list.
			if ((null == lsfConfigInfoList) || lsfConfigInfoList.getConfigInfos().isEmpty()) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.none",
						msgContext.getHttpServletRequest().getLocale()));
				return Response.status(Response.Status.NOT_FOUND).entity(error).build();
			}
			return Response.ok().entity(lsfConfigInfoList).build();
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			logger.error("Exception occured with details:" + e.toString());
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.configuration.list.failed", msgContext
							.getHttpServletRequest().getLocale(), e.getClass()
							.getName()));
			return Response.serverError().entity(error).build();
		}
	}

	/**
	 * Does the work of an asynchronous load. It parses the cluster's current configuration files,
	 * saves them as a new snapshot marked in use, names the snapshot, and reports the outcome as a
	 * ReturnData rather than a Response. The result codes follow the convention that
	 * getActionStatus reads: 201 with the new snapshot URL on success, 400 for a duplicate name,
	 * and 500 with a localized message for any failure. No Exception escapes, and the finally
	 * block releases the in-progress flag that loadLsfConfig took.
	 */
	public ReturnData<Object> loadLsfConfigTask(String name, String requestUrl, Locale locale) {
		ReturnData<Object> returnData = new ReturnData<Object>();
		try {
			// LSFConfigUtil reads and parses the live files. Parse, read, file and LSF failures
			// each map to their own catch block below.
			LSFConfig lsfConfig = LSFConfigUtil.loadLSFConfig(locale);
			// The isDebugEnabled guard skips the loop and the per-file string building when debug
			// logging is off.
			if (logger.isDebugEnabled()) {
				for (LSFConfigFile lcf : lsfConfig.getConfigFiles())
					logger.debug("loadTask(...) The LSFConfigFile loaded is "
							+ lcf.getName());
			}
			LSFConfigInfo lsfConfigInfo = new LSFConfigInfo();
			lsfConfigInfo.setLastModifiedTime(new Date());
			lsfConfigInfo.setInUse(Boolean.TRUE);
			// The in-use flag is cleared on every stored snapshot before the new snapshot, itself
			// marked in use, is saved. This leaves the new snapshot as the only one in use.
			lsfConfigDBService.updateInUseToFalse();
			// The default name below reads getConfigId() only after this save, so the save must
			// come first.
			lsfConfigDBService.saveLSFConfig(lsfConfigInfo, lsfConfig);
			// A null or empty name falls back to configuration_<id>. For id 7 the name becomes
			// configuration_7.
			if (null == name || "".equals(name))
				name = "configuration_" + lsfConfigInfo.getConfigId();
			lsfConfigInfo.setName(name);
            // Returns false when another snapshot already has this name. The snapshot rows are
            // already saved at this point, so this check only decides the result: 400 with the
            // duplicate-name message.
            boolean nameIsOK = lsfConfigDBService.saveLSFConfigInfoName(lsfConfigInfo);
            if (!nameIsOK) {
                returnData.setResultCode(Response.Status.BAD_REQUEST.getStatusCode());
                returnData.setMessage(PWSUtil.getMessage("error.lsf.configuration.load.name.duplicated", locale, name));
                return returnData;
            }
			// Replaces the last path segment of requestUrl with the new id, so /x/lsfconfig/load
			// with id 7 gives /x/lsfconfig/7. If the URL contains no slash, lastIndexOf returns
			// -1, substring throws StringIndexOutOfBoundsException, and the generic catch turns
			// that into a 500.
			String url = requestUrl.substring(0, requestUrl.lastIndexOf("/"))
					+ "/" + lsfConfigInfo.getConfigId();
			if (logger.isDebugEnabled())
				logger.debug("loadTask(...)  the created URL is " + url);
			// A 201 with the URL as its message is what getActionStatus expects from a finished
			// load. It answers Created and uses this URL as the Location.
			returnData.setResultCode(Response.Status.CREATED.getStatusCode());
			returnData.setMessage(url);
			return returnData;
		} catch (TimeoutException e) {
			returnData.setResultCode(Response.Status.INTERNAL_SERVER_ERROR.getStatusCode());
			returnData.setMessage(PWSUtil.getMessage("exception.lsf.timeout", locale, PWSUtil.getTimeoutToString()));
			return returnData;

		} catch (AbstractParser.ParserException e) {
			returnData.setResultCode(Response.Status.INTERNAL_SERVER_ERROR.getStatusCode());
			returnData.setMessage(PWSUtil.getMessage(
					"exception.lsf.configuration.file.parse.failed", locale, e
							.getClass().getName()));
			return returnData;
		} catch (IOException e) {
			returnData.setResultCode(Response.Status.INTERNAL_SERVER_ERROR.getStatusCode());
			returnData.setMessage(PWSUtil.getMessage(
					"exception.lsf.configuration.file.load.read.failed", locale,
					e.getClass().getName()));
			return returnData;
		} catch (PWSUtil.FileException e) {
			returnData.setResultCode(Response.Status.INTERNAL_SERVER_ERROR.getStatusCode());
			returnData.setMessage(PWSUtil.getMessage(
					"exception.lsf.configuration.load.failed", locale,
					e.getMessage()));
			return returnData;
		} catch (LSFException e) {
			returnData.setResultCode(Response.Status.INTERNAL_SERVER_ERROR.getStatusCode());
			returnData.setMessage(PWSUtil.getMessage(
					"exception.lsf.configuration.load.failed", locale,
					e.getMessage()));
			return returnData;
		} catch (Exception e) {
			// Only this fallback catch logs the exception. The typed catches above only fill in
			// the result.
			logger.error("Exception occured with details:" + e.toString());
			returnData.setResultCode(Response.Status.INTERNAL_SERVER_ERROR.getStatusCode());
			returnData.setMessage(PWSUtil.getMessage(
					"exception.lsf.configuration.load.failed", locale,
					e.getClass().getName()));
			return returnData;
		} finally {
			// Runs on every path, including the early return for a duplicate name, so the flag
			// taken by loadLsfConfig is released by this task whatever the outcome.
			lsfConfigDBService.updateInProgressUnlocked();
		}
	}

	/**
	 * Starts an asynchronous load and answers 202 with a Location that points at the action, which
	 * clients poll for the result. Refusals are checked in order: RBAC, then a name already in use
	 * (400), then a load or apply already running (409, from either the in-progress check or the
	 * lock attempt). A null name skips the uniqueness check, and the task then picks a default
	 * name.
	 */
	@Override
	@POST
	@Path("/load")
	public Response loadLsfConfig(@FormParam("name") String name) throws URISyntaxException, UnsupportedEncodingException {
		Response rbacResult = null;
		Response resp = null;
		boolean unlock = false;
		try {
			rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult != null)
				return rbacResult;

            //enhanced load should insure that the name must be unique
            if (null != name) {
                // This early check rejects an obvious duplicate before any work starts.
                // loadLsfConfigTask checks again when it saves the name, which catches a name
                // taken in the meantime. An empty name is still looked up here, although the task
                // later replaces it with a default.
                LSFConfigInfo lsfConfigInfoByName = lsfConfigDBService.getLSFConfigInfoByName(name);
                if (null != lsfConfigInfoByName) {
                    ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.load.name.duplicated",
						msgContext.getHttpServletRequest().getLocale(), name));
				    resp =  Response.status(Response.Status.BAD_REQUEST).entity(error).build();
				    return resp;
                }
            }

			// Reads the flag cheaply first, so the common conflict is reported without a lock
			// attempt. The lock call below is what actually decides.
			if (lsfConfigDBService.isInProgress()) {
				if (logger.isDebugEnabled())
					logger.debug("loadLsfConfig(...) + There is another load/apply running, cannot load.");

				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.load.conflict", msgContext.getHttpServletRequest()
						.getLocale()));
				resp = Response.status(Response.Status.CONFLICT).entity(error).build();
				return resp;
			}

			// Once this lock succeeds, the task's finally block must be the one that releases it.
			// If addRecord or submit throws before the task is handed over, the finally block of
			// this method releases it instead.
			if (!lsfConfigDBService.updateInProgressLocked()) {
				if (logger.isDebugEnabled())
					logger.debug("loadLsfConfig(...) + Cannot lock the LSFInProgress flag, cannot load.");

				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.load.conflict", msgContext.getHttpServletRequest()
						.getLocale()));
				resp = Response.status(Response.Status.CONFLICT).entity(error).build();
				return resp;
			}
			// This request holds the flag until the task that releases it is submitted.
			unlock = true;

			// create the action and return 202 with the actionid
			String requestURI = PWSUtil.getActionURL(msgContext
					.getHttpServletRequest());
			// The new action record starts with response code 200. getActionStatus reads that code
			// as still in progress.
			ActionConfig actionConfig = new ActionConfig();
			actionConfig.setActionType(ActionType.load_lsfconfig.toString());
			actionConfig.setRequestURI(requestURI);
			actionConfig.setResponseCode(HttpURLConnection.HTTP_OK);
			int actionId = actionService.addRecord(actionConfig);
			// The Location sent to the client is the action URL from PWSUtil.getActionURL plus
			// /<actionId>; for action 12 it ends in /12.
			String uri = requestURI + "/" + actionId;

			// The task receives this instance, the action id, the action URL, the request locale
			// and the name. The locale is read here because the task runs after this request has
			// been answered.
			ActionTask task = new ActionTask(ActionType.load_lsfconfig,
					actionId, requestURI, msgContext.getHttpServletRequest()
							.getLocale(), this, name);
			ExecutorServiceManager.getInstance().getTaskExecutor().submit(task);
			// Cleared right after submit. If building the URI below then fails, the flag stays
			// with the submitted task, and this method's finally block does not release it as
			// well.
			unlock = false;
			return Response.accepted().location(new URI(uri)).build();
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			logger.error("Exception occured with details:" + e.toString());
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.configuration.load.failed", msgContext
							.getHttpServletRequest().getLocale(), e.getClass()
							.getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		} finally {
			// Releases the flag only when this request took it and failed before the task was
			// submitted; a refused request leaves it to the load or apply that holds it.
			if (unlock) {
				lsfConfigDBService.updateInProgressUnlocked();
			}
		}
	}

	/**
	 * Polls a load action. The shared logic lives in getActionStatus.
	 */
	@Override
	public Response getLoadLsfConfigStatus(int actionId) {
		return getActionStatus(actionId, ActionType.load_lsfconfig);
	}

	/**
	 * Maps a stored action record to an HTTP answer for a polling client. The id is range-checked
	 * before RBAC, so a zero or negative id gets 400 even from a caller without rights. A record
	 * of another action type is reported as not found, so a load action cannot be read through the
	 * apply status method, or the reverse.
	 */
	private Response getActionStatus(int actionId, ActionType actionType) {
		try {
			if (actionId <= 0) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"error.action.bad.actionid", msgContext
								.getHttpServletRequest().getLocale(), String
								.valueOf(actionId)));
				return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
			}
			Response rbacResult = checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null)
				return rbacResult;
			// A missing record gives 400, not 404, with the status-not-found message.
			ActionConfig result = actionService.getActionResult(actionId);
			if (result == null) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"error.action.status.not.found", msgContext
								.getHttpServletRequest().getLocale(), String
								.valueOf(actionId)));
				return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
			}
			if (!result.getActionType().equals(actionType.toString())) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"error.action.status.not.found", msgContext
								.getHttpServletRequest().getLocale(), String
								.valueOf(actionId)));
				return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
			}

			// in progress
			ReturnMessage message = null;
			// Stored code 200 means the task has not finished yet. The answer is then 200 with a
			// progress message instead of the result.
			if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// Only apply has its own progress message. It also reports
				// LSFConfigApplyUtil.applyTimeOutWithHostNum capped at 10000: a value of 12500 is
				// shown as 10000, and a value of 3000 is shown as 3000. Every other action type
				// gets the generic in-progress message.
				switch (actionType) {
				case apply_lsfconfig:
					message = new ReturnMessage(PWSUtil.getMessage(
							"message.lsfconfig.apply.in.progress", msgContext
									.getHttpServletRequest().getLocale(),
							String.valueOf(actionId), String
									.valueOf(LSFConfigApplyUtil.applyTimeOutWithHostNum>10000?10000:LSFConfigApplyUtil.applyTimeOutWithHostNum)));
					break;
				default:
					message = new ReturnMessage(PWSUtil.getMessage(
							"message.acion.in.progress", msgContext
									.getHttpServletRequest().getLocale(),
							String.valueOf(actionId)));
					break;
				}
				return Response.ok().entity(message).build();
			}

			// action is finished
			if (result.getResponseCode() == HttpURLConnection.HTTP_CREATED) {
				// A finished load stores 201 and the new snapshot URL. That message is parsed as a
				// URI, and a value that is not a valid URI ends in the 500 catch below.
				return Response.created(new URI(result.getResponseMessage())).build();
			}

			// A finished apply stores 303 and the configuration URL, which is answered as See
			// Other to that URL.
			if (result.getResponseCode() == HttpURLConnection.HTTP_SEE_OTHER) {
				return Response.seeOther(new URI(result.getResponseMessage())).build();
			}

			// got error
			ErrorMessage error = new ErrorMessage(result.getResponseMessage());

			// Any other stored code becomes the HTTP status directly, with the stored text as the
			// error. Examples are 400 for a duplicate load name, 404 for a snapshot to apply that
			// does not exist, and 500 for a failed load or apply.
			return Response.status(result.getResponseCode()).entity(error).build();
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			logger.error("Exception occured with details:" + e.toString());
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.getting.action", msgContext.getHttpServletRequest().getLocale(), e
					.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
	}

	/**
	 * Renames a snapshot. Checks run in order: RBAC, the snapshot exists (404), the name is not
	 * null or empty (400), and no other snapshot has the name (400). Success is 200 with Location
	 * set to the request URL. The new name is set on the loaded object before saving, and that
	 * object is simply dropped when the save is refused.
	 */
	@Override
	public Response updateLSFConfigurationName(int configId, String name) {
		Response rbacResult;
		try {
			rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult != null) {
				return rbacResult;
			}
			LSFConfigInfo lsfConfigInfo = lsfConfigDBService.getLSFConfigInfoById(configId);
			if (null == lsfConfigInfo) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"error.lsf.configuration.get.none", msgContext
								.getHttpServletRequest().getLocale(), String
								.valueOf(configId)));
				return Response.status(Response.Status.NOT_FOUND).entity(error).build();
			}
			if (null == name || name.isEmpty()) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"error.lsf.configuration.update.name.null", msgContext
								.getHttpServletRequest().getLocale()));
				return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
			}
			lsfConfigInfo.setName(name);
			// Uses the same saveLSFConfigInfoName call as loadLsfConfigTask, which returns false
			// for a name that is already taken.
			boolean nameIsOK = lsfConfigDBService.saveLSFConfigInfoName(lsfConfigInfo);
			if (!nameIsOK) {
			    ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.update.name.duplicated", msgContext.getHttpServletRequest().getLocale(), name));
			    return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
			}
			return Response.ok().location(new URI(msgContext.getHttpServletRequest().getRequestURL().toString())).build();
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(
					PWSUtil.getMessage(
							"exception.lsf.configuration.update.name.failed",
							msgContext.getHttpServletRequest().getLocale(), e
									.getClass().getName()));
			return Response.serverError().entity(error).build();
		}
	}

	/**
	 * Returns the whole snapshot as nine combined views, built in a fixed order by the construct*
	 * helpers: cluster parameters, resources, hosts, host groups, queues, users, user groups,
	 * resource limits and resource reservations.
	 */
	@Override
	@GET
	@Path("/{configId}")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response getLsfConfig(@PathParam("configId") int configId) {
		// Read before the try block, so a failure to get the request or its locale is not handled
		// by this method's catch blocks.
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		try {
			Response rbacResult = checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null)
				return rbacResult;

			// Used here only to test that the snapshot exists. Each construct* helper reads its
			// own files again by configId.
			LSFConfig lsfConfig = lsfConfigDBService.getLSFConfig(configId);
			if (lsfConfig == null) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"error.lsf.configuration.get.none", requestLocale,
						Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND).entity(error).build();
			}

			// The LinkedHashSet keeps the insertion order above in the response. A helper returns
			// null when its source files are missing, and the set accepts that null as an entry.
			LinkedHashSet<LSFConfigResource> abstractResourceSet = new LinkedHashSet<LSFConfigResource>();
			abstractResourceSet.add(constructAbstractClusterparameters(configId));
			abstractResourceSet.add(constructAbstractResources(configId));
			abstractResourceSet.add(constructAbstractHosts(configId));
			abstractResourceSet.add(constructAbstractHostgroups(configId));
			abstractResourceSet.add(constructAbstractQueues(configId));
			abstractResourceSet.add(constructAbstractUsers(configId));
			abstractResourceSet.add(constructAbstractUsergroups(configId));
			abstractResourceSet.add(constructAbstractResourcelimits(configId));
			abstractResourceSet.add(constructAbstractResourcereservations(configId));

			LSFConfigResources abstractResources = new LSFConfigResources();
			abstractResources.setResources(abstractResourceSet);

			// Goes through the same If-Modified-Since check as the single-view reads, comparing
			// against the date that LSFConfigResources reports.
			return checkIfModifiedSinceHeader(abstractResources, configId);
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			logger.error("Exception occured with details:" + e.toString());
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.configuration.get.none",
					requestLocale, Integer.toString(configId), e.getClass()
							.getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
	}

	/**
	 * Deletes a snapshot. A running load or apply of any snapshot, not only this one, blocks the
	 * delete with 409. deleteLSFConfig returns false when no such snapshot exists, which gives
	 * 404; success is 204 with no body.
	 */
	@Override
	@DELETE
	@Path("/{configId}")
	public Response deleteLsfConfig(@PathParam("configId") int configId) {
		Response rbacResult;
		try {
			rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult != null)
				return rbacResult;

			if (lsfConfigDBService.isInProgress()) {
				if (logger.isDebugEnabled())
					logger.debug("deleteLsfConfig(...) + There is LSF load/apply running, cannot delete.");

				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.delete.conflict", msgContext.getHttpServletRequest()
						.getLocale(), Integer.toString(configId)));
				return Response.status(Response.Status.CONFLICT).entity(error).build();
			}

			if (lsfConfigDBService.deleteLSFConfig(configId))
				return Response.noContent().build();
			else {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.get.none", msgContext.getHttpServletRequest()
						.getLocale(), Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND).entity(error).build();
			}
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.configuration.delete.failed",
					msgContext.getHttpServletRequest().getLocale(), Integer.toString(configId), e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
	}
	
	
	/**
	 * Does the work of an asynchronous apply of a stored snapshot to the cluster and reports the
	 * outcome as a ReturnData. On success it marks this snapshot in use with the apply time and
	 * returns 303 with requestURI, which getActionStatus answers as See Other. A snapshot that
	 * does not exist gives 404. On failure it tries to restore the last known good files, except
	 * after an LSFException, and returns 500.
	 */
	public ReturnData<java.lang.Object> applyLsfConfigTask(int configId, String requestURI,Locale locale) {
		ReturnData<Object> returnData = new ReturnData<Object>();
		String primaryAdminName = null;
		RCConfigFiles rcConfigFiles = null;
		try {
			// Fetched before anything else so both rollback paths below have the admin name. If
			// this call itself throws, the rollback runs with a null name.
			primaryAdminName = PWSUtil.getPrimaryAdmin();
			LSFConfig lsfConfig = lsfConfigDBService.getLSFConfig(configId);
			if(null != lsfConfig){
				// Integer.parseInt throws NumberFormatException for a null or non-numeric setting.
				// That is not an LSFException, so the generic catch attempts a rollback.
				int limWaitTime = Integer.parseInt(pwsConfigDBService.getConfigurationValueByName("PWS_LIM_RECONFIG_TIME"));
				boolean isRCEnabled = false;
				// RC handling requires both the RC switch in the snapshot's files and stored RC
				// files. Otherwise rcConfigFiles stays null, and the rollback calls receive null.
				isRCEnabled = LSFConfigUtil.isRCEnabled(lsfConfig.getConfigFiles()) && null != lsfConfig.getRcConfigFiles();
				if(isRCEnabled){
					rcConfigFiles = lsfConfig.getRcConfigFiles();
				}
				// Any exception here skips the in-use update below, so the stored flags change
				// only after a successful apply.
				LSFConfigApplyUtil.applyLSFConfig(lsfConfig, primaryAdminName, configId, limWaitTime, isRCEnabled, locale);
				// Clears every snapshot's in-use flag, then sets it on this one, so only the
				// applied snapshot is marked in use.
				lsfConfigDBService.updateInUseToFalse();
				LSFConfigInfo lci = lsfConfig.getConfigInfo();
				lci.setInUse(true);
				lci.setLastAppliedTime(new Date());
				lsfConfigDBService.updateLSFConfigInfo(lci);
				if (logger.isDebugEnabled()) {
					logger.debug("doApplyLsfConfig(...) + update and save lsf configuration, return 303.");
				}
				// A 303 with the request URL is the finished-apply result that getActionStatus
				// turns into See Other.
				returnData.setResultCode(HttpURLConnection.HTTP_SEE_OTHER);
				returnData.setMessage(requestURI);
			} else {
				returnData.setResultCode(Response.Status.NOT_FOUND.getStatusCode());
				returnData.setMessage(PWSUtil.getMessage("error.lsf.configuration.get.none", locale, String.valueOf(configId)));
			}
		} catch (TimeoutException e) {
			// A rollback failure is swallowed and logged at debug level only. The reply still
			// reports the timeout.
			try {
				LSFConfigApplyUtil.rollbackToKnownGood(primaryAdminName, rcConfigFiles, locale);
			} catch (Exception ex) {
				if (logger.isDebugEnabled()) {
					logger.debug("Failed when rollback to known good files.");
				}
			}
			returnData.setResultCode(Response.Status.INTERNAL_SERVER_ERROR.getStatusCode());
			returnData.setMessage(PWSUtil.getMessage("exception.lsf.timeout", locale,PWSUtil.getTimeoutToString()));
		} catch (Exception e) {
			logger.error("Exception occured with details:" + e.toString());
			String exceptMsg = e.getClass().getName();
			// An LSFException skips the rollback and reports its own message. Any other exception
			// triggers a rollback; among those, only LSFConfigApplyException reports its message,
			// and the rest report the class name.
			if (!(e instanceof LSFException)) {
				try {
					LSFConfigApplyUtil.rollbackToKnownGood(primaryAdminName, rcConfigFiles, locale);
				} catch (Exception ex) {
					if (logger.isDebugEnabled()) {
						// The rollback failure is logged at error level, but only when debug
						// logging is on.
						logger.error("Failed when rollback to known good files.");
					}
				}
				if(e instanceof LSFConfigApplyUtil.LSFConfigApplyException){
					exceptMsg = e.getMessage();
				}
			} else{
				exceptMsg = e.getMessage();
			}
			returnData.setResultCode(Response.Status.INTERNAL_SERVER_ERROR.getStatusCode());
			// The message carries the configuration id and either the exception message or the
			// class name chosen above.
			returnData.setMessage(PWSUtil.getMessage("exception.lsf.configuration.apply.failed", locale,Integer.toString(configId), exceptMsg));
		} finally {
			// Runs on every path, so the flag taken by applyLsfConfig is released whether the
			// apply succeeded, found no snapshot or failed.
			lsfConfigDBService.updateInProgressUnlocked();
		}
		return returnData;
	}
	
	/**
	 * Starts an asynchronous apply of snapshot configId and answers 202 with a Location for
	 * polling. The snapshot is not looked up here, so an unknown id shows up only when the task
	 * reports 404.
	 */
	@Override
	@POST
	@Path("/{configId}")
	public Response applyLsfConfig(@PathParam("configId") int configId) {
		boolean unlock = false;
		try {
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if(rbacResult != null)
			{
				return rbacResult;
			}
			if (lsfConfigDBService.isInProgress()) {
				if (logger.isDebugEnabled()) {
					logger.debug("applyLsfConfig(...) + There is another load/apply running, cannot apply.");
				}
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.apply.conflict",
								msgContext.getHttpServletRequest().getLocale(), Integer.toString(configId)));
				return Response.status(Response.Status.CONFLICT)
						.entity(error)
						.build();
			}
			// The in-progress check above and this lock attempt are separate calls, so two
			// requests can both pass the check; only the one that acquires the lock proceeds and
			// the other gets 409. The lock taken here is released in the finally block of
			// applyLsfConfigTask once the submitted task runs, or in this method's finally block
			// if this request fails before the task is submitted.
			if (!lsfConfigDBService.updateInProgressLocked()) {
				if (logger.isDebugEnabled()) {
					logger.debug("applyLsfConfig(...) + Cannot lock LSFInProgress flag, cannot apply.");
				}
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.apply.conflict",
								msgContext.getHttpServletRequest()
										.getLocale(), Integer.toString(configId)));
				return Response.status(Response.Status.CONFLICT)
						.entity(error).build();
			}
			// This request holds the flag until the task that releases it is submitted.
			unlock = true;
			// The action URL for this request. It is stored on the action record, handed to the
			// task as the 303 target for success, and trimmed below to build the polling Location.
			String requestURI = PWSUtil.getActionURL(msgContext.getHttpServletRequest());
			ActionConfig actionConfig = new ActionConfig();
			actionConfig.setActionType(ActionType.apply_lsfconfig.toString());
			actionConfig.setRequestURI(requestURI);
			// Status.OK is 200, the same in-progress value that loadLsfConfig stores through
			// HTTP_OK.
			actionConfig.setResponseCode(Response.Status.OK.getStatusCode());
			int actionId = actionService.addRecord(actionConfig);
			// Replaces the last path segment with apply/<actionId>. For an action URL of
			// /x/lsfconfig/5 and action 17, the Location is /x/lsfconfig/apply/17.
			String uri = requestURI.substring(0, requestURI.lastIndexOf("/")) + "/apply/" + actionId;
			
			// configId is the last argument here, where loadLsfConfig passes the name instead,
			// matching the parameters of applyLsfConfigTask.
			ActionTask  task = new ActionTask(ActionType.apply_lsfconfig, actionId, requestURI, msgContext.getHttpServletRequest().getLocale(),this, configId);
			ExecutorServiceManager.getInstance().getTaskExecutor().submit(task);
			unlock = false;
			return Response.accepted().location(new URI(uri)).build();
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(),
					PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			logger.error("Exception occured with details:" + e.toString());
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.configuration.apply.failed",
					msgContext.getHttpServletRequest().getLocale(), Integer
							.toString(configId), e.getClass().getName()));
			return Response
					.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(error).build();
		} finally {
			// Releases the flag only when this request took it and failed before the task was
			// submitted; a refused request leaves it to the load or apply that holds it.
			if (unlock) {
				lsfConfigDBService.updateInProgressUnlocked();
			}
		}
	}
	
	/**
	 * Polls an apply action. getActionStatus rejects records of any other action type.
	 */
	@Override
	public Response getApplyLsfConfigStatus(int actionId){
		return getActionStatus(actionId, ActionType.apply_lsfconfig);
	}

	/**
	 * Merges new values into the stored lsf.conf. Only the first element of the first stored
	 * section is treated as the file's attribute list. A request attribute either updates the
	 * stored attribute with the same key or is appended, and keys on the not-configurable list are
	 * dropped. The whole merged file is then validated and saved, giving 303 to the file's URL, or
	 * 422 with the first validation error.
	 */
	@Override
	@PUT
	@Path("/{configId}/lsf_conf")
	@Consumes({"application/xml", "application/json"})
	public Response updateLsfConf(@PathParam("configId") int configId,
			LSFConfigFile newLsfConf) {
		HashMap<String,Attribute> tempHashMap;
		String validationResult = "";
		ArrayList<Attribute> newAttributes;
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		
		// Checked before RBAC, so a null body gets 400 whether or not the caller is authorized.
		if (newLsfConf == null) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.bad.update.request", requestLocale));
			return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
		}
		
		try {
			
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if(rbacResult != null)
			{
				return rbacResult;
			}

			LSFConfigFile lsfConf = lsfConfigDBService.getLSFConfigFile(configId,"lsf_conf");
			if (lsfConf == null) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.get.none", requestLocale,Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND).entity(error).build();
			}
			// A null result lets the write go on. With a date older than the file's last change,
			// the answer is 412.
			Response checkIfUnmodifiedSinceResponse = checkIfUnmodifiedSinceHeader(configId,"lsf_conf",lsfConf.getLastModifiedTime());
			if(checkIfUnmodifiedSinceResponse != null)
			{
				return checkIfUnmodifiedSinceResponse;
			}
			// Indexes the stored attributes by their exact key, so a request key matches only when
			// its case is the same.
			tempHashMap = new HashMap<String,Attribute>();	
			
			Element lsfConfigElement = null;
			//Get all attributes and put them into a hashmap
			if(lsfConf != null) {
				// next() throws NoSuchElementException when the stored file has no section, or its
				// first section has no element. The generic catch reports that as a 500.
				Iterator<Section>  sectionItr = lsfConf.getSections().iterator();
				Iterator<Element> elementItr = sectionItr.next().getElements().iterator();
				lsfConfigElement = elementItr.next();
				for(Attribute attr : lsfConfigElement.getAttributes()) {
					tempHashMap.put(attr.getKey(), attr);
				}
			}
			
			
			if(newLsfConf != null) {  //cycle thru the values and see what is new and what is modified
				// A non-empty string from the structure check is the error text itself. It is
				// returned with 400 before anything is changed.
				String validStruct = LSFFieldValidator.validateLSFConfigFileStruct(newLsfConf,requestLocale);
				if (!validStruct.equals("")) {
					ErrorMessage error = new ErrorMessage(validStruct);
					return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
				}
				Iterator<Section>  sectionItr = newLsfConf.getSections().iterator();
				Iterator<Element> elementItr = sectionItr.next().getElements().iterator();
				//Only the first element of the first section in the request is read
				Attribute currentAttribute;
				newAttributes = new ArrayList<Attribute>();
				NotConfigurableList notConfigurableList = new NotConfigurableList();
				for(Attribute attr : elementItr.next().getAttributes()) {
					// The not-configurable test upper-cases the key, but the map lookup below uses
					// the key as sent. So lsf_x and LSF_X are both tested as LSF_X against the
					// list, yet lsf_x does not match a stored LSF_X and is appended as a new
					// attribute.
					if(!notConfigurableList.getList().contains(attr.getKey().toUpperCase())) { //check if an attribute is configurable. If so - save
						currentAttribute = tempHashMap.get(attr.getKey());
						if(currentAttribute != null) { //modify existing value if it exists
							// Changes the stored attribute object in place, keeping its position
							// and its type.
							tempHashMap.get(attr.getKey()).setValue(attr.getValue());
						} else {
							// New keys are only collected here and added to the stored element
							// after the loop.
							newAttributes.add(attr);  //otherwise add new attribute a list
						}
					}
				}
				//Process the new attributes and add them to lsf.conf object
				if(null != lsfConfigElement) {
					// Appended to the stored element after its existing attributes are already in
					// place.
					for(Attribute attr:newAttributes) {
						lsfConfigElement.getAttributes().add(attr);
					}
				}
			}
			
			// Validates the whole merged file, so a bad value that was already stored also blocks
			// the save. The loop stops at the first section that reports an error.
			for(Section section : lsfConf.getSections()) {
				validationResult = LSFFieldValidator.validateLSFConfFile(section,requestLocale);
				if(!validationResult.equals("")) {
					break;
				}
			}
			if(validationResult.equals("")) {
				// Saved only when every section passed. The 303 points at <action URL>/lsf_conf.
				lsfConfigDBService.updateLSFConfigFile(configId,lsfConf);
				String url = PWSUtil.getActionURLBy(msgContext.getHttpServletRequest());
				return Response.seeOther(new URI(url + "/lsf_conf")).build();
			}
			ErrorMessage error = new ErrorMessage(validationResult);
			// 422 is written as a number because Response.Status has no constant for it.
			return Response.status(422).entity(error).build();
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(),PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			logger.error("Exception occured with details:" + e.toString());
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.config.save.failed",requestLocale, 
					Integer.toString(configId), e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}				
	}
	

	/**
	 * Merges new values into the stored ego.conf the same way updateLsfConf does, except that new
	 * keys are appended while the request is walked. A snapshot without ego.conf gives 404 with
	 * the EGO-not-enabled message. A null body is checked only after RBAC, the lookup and the
	 * If-Unmodified-Since check, and it gives 404 rather than 400.
	 */
	@Override
	@PUT
	@Path("/{configId}/ego_conf")
	@Consumes({"application/xml", "application/json"})
	public Response updateEgoConf(@PathParam("configId") int configId,
			LSFConfigFile newEgoConf) {
		HashMap<String,Attribute> tempHashMap;
		String validationResult = "";
		Element existingEgoElement;
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		try {
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if(rbacResult != null)
			{
				return rbacResult;
			}
			
			LSFConfigFile egoConf = lsfConfigDBService.getLSFConfigFile(configId,"ego_conf");
			if(egoConf == null) {//check if ego is enabled for the configuration 
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.ego.not.enabled.update", requestLocale));
				return Response.status(Response.Status.NOT_FOUND).entity(error).build();
			}
			Response checkIfUnmodifiedSinceResponse = checkIfUnmodifiedSinceHeader(configId,"ego_conf",egoConf.getLastModifiedTime());
			if(checkIfUnmodifiedSinceResponse != null)
			{
				return checkIfUnmodifiedSinceResponse;
			}
			tempHashMap = new HashMap<String,Attribute>();
			
			existingEgoElement = null;
			//Get all attributes and put them into a hashmap
			if(egoConf != null) {
				// As in updateLsfConf, only the first element of the first section holds the
				// file's attributes.
				Iterator<Section>  sectionItr = egoConf.getSections().iterator();
				Iterator<Element> elementItr = sectionItr.next().getElements().iterator();
				existingEgoElement = elementItr.next();
				for(Attribute attr : existingEgoElement.getAttributes()) {
					tempHashMap.put(attr.getKey(), attr);
				}
			}
			
			if(newEgoConf != null) {  //cycle thru the values and see what is new and what is modified
				String validStruct = LSFFieldValidator.validateLSFConfigFileStruct(newEgoConf,requestLocale);
				if (!validStruct.equals("")) {
					ErrorMessage error = new ErrorMessage(validStruct);
					return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
				}
				Iterator<Section>  sectionItr = newEgoConf.getSections().iterator();
				Iterator<Element> elementItr = sectionItr.next().getElements().iterator();
				Attribute foundExistingAttr;
				NotConfigurableList notConfigurableList = new NotConfigurableList();
				
				for(Attribute attr : elementItr.next().getAttributes()) {
					if(!notConfigurableList.getList().contains(attr.getKey().toUpperCase())) { //check if an attribute is configurable. If so - save
						foundExistingAttr = tempHashMap.get(attr.getKey());
						if(foundExistingAttr != null) { //modify existing value if it exists
							foundExistingAttr.setValue(attr.getValue());
						} else {
							// Appending while looping over the request's attributes, not the
							// stored set, means the collection being iterated is never the one
							// being changed.
							existingEgoElement.getAttributes().add(attr); // add new attribute to the existing list	
						}
					}
				}
				
				// Validates the whole merged file. This step is skipped entirely when the body is
				// null.
				for(Section section : egoConf.getSections()) {
					validationResult = LSFFieldValidator.validateEgoConfFile(section,requestLocale);
					if(!validationResult.equals("")) {
						break;
					}
				}
				
				if(validationResult.equals("")) {
					lsfConfigDBService.updateLSFConfigFile(configId,egoConf);
					String url = PWSUtil.getActionURLBy(msgContext.getHttpServletRequest());
					return Response.seeOther(new URI(url + "/ego_conf")).build();
				}
				ErrorMessage error = new ErrorMessage(validationResult);
				return Response.status(422).entity(error).build();
			}
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.input.null", requestLocale, Integer.toString(configId)));
			return Response.status(Response.Status.NOT_FOUND).entity(error).build();
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(),PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.config.save.failed", requestLocale, 
					Integer.toString(configId), e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(error).build();
		}		 
	}
	

	/**
	 * Replaces all sections of the stored lsf.cluster file with the request's sections, whereas
	 * the lsf.conf and ego.conf updates merge. Sections named clusterAdmins, host and parameters,
	 * matched without regard to case, each go to their own validator. Sections with other names
	 * and null sections are stored without validation.
	 */
	@Override
	@PUT
	@Path("/{configId}/lsf_cluster")
	@Consumes({"application/xml", "application/json"})
	public Response updateLsfCluster(@PathParam("configId") int configId,
			LSFConfigFile newLsfCluster) {
		String validationResult = "";
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		try {
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if(rbacResult != null)
			{
				return rbacResult;
			}
			
			LSFConfigFile lsfCluster = lsfConfigDBService.getLSFConfigFile(configId,"lsf_cluster");
			if(lsfCluster == null) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.get.none", requestLocale, Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND).entity(error).build();
			}
			
			Response checkIfUnmodifiedSinceResponse = checkIfUnmodifiedSinceHeader(configId,"lsf_cluster",lsfCluster.getLastModifiedTime());
			if(checkIfUnmodifiedSinceResponse != null)
			{
				return checkIfUnmodifiedSinceResponse;
			}
			
			if(newLsfCluster != null) {
				String validStruct = LSFFieldValidator.validateLSFConfigFileStruct(newLsfCluster,requestLocale);
				if (!validStruct.equals("")) {
					ErrorMessage error = new ErrorMessage(validStruct);
					return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
				}
				
				// The stored file's sections are replaced by the request's sections, so any
				// section the request leaves out is gone from the file.
				lsfCluster.setSections(newLsfCluster.getSections());
				for(Section section : lsfCluster.getSections()) {
					if(null == section) {
						continue;
					}
					if("clusterAdmins".equalsIgnoreCase(section.getName())) {
						validationResult = LSFFieldValidator.validatePrimaryAdmin(section,requestLocale);
					} else if("host".equalsIgnoreCase(section.getName())) {
						validationResult = LSFFieldValidator.validateClusterHosts(section,requestLocale);
					} else if("parameters".equalsIgnoreCase(section.getName())) {
						validationResult = LSFFieldValidator.validateClusterParamSection(section, requestLocale);
					}
					// validationResult holds the output of the last validator that ran. Sections
					// with other names leave it unchanged, which is harmless because the loop has
					// already stopped on any non-empty result.
					if(!validationResult.equals("")) {
						break;
					}
				}
				
				if(validationResult.equals("")) {
					lsfConfigDBService.updateLSFConfigFile(configId,lsfCluster);
					String url = PWSUtil.getActionURLBy(msgContext.getHttpServletRequest());
					return Response.seeOther(new URI(url + "/lsf_cluster")).build();
				}
				ErrorMessage error = new ErrorMessage(validationResult);
				return Response.status(422).entity(error).build();
				
			}			
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.input.null", requestLocale, Integer.toString(configId)));
			return Response.status(Response.Status.NOT_FOUND).entity(error).build();
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(),PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			logger.error("Exception occured with details:" + e.toString());
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.config.save.failed", requestLocale, 
					Integer.toString(configId), e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(error).build();
		}		
	}


	/**
	 * Replaces all sections of lsf.shared with the request's sections and validates every one as a
	 * resource section, without testing its name. Success gives 303 to <action URL>/lsf_shared;
	 * the first validation error gives 422, a bad structure gives 400, and a null body gives 404.
	 */
	@Override
	@PUT
	@Path("/{configId}/lsf_shared")
	@Consumes({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON})
	public Response updateLsfShared(@PathParam("configId") int configId,
			LSFConfigFile newLsfShared) {
		
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		String validationResult = "";
		
		try{
			// Check RBAC permission
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult !=null){
				return (rbacResult);
			}
			
			LSFConfigFile lsfShared =
					lsfConfigDBService.getLSFConfigFile(configId, "lsf_shared");

			if (lsfShared == null){
				ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("error.lsf.configuration.get.none", requestLocale, Integer.toString(configId)));
				return Response.status(Status.NOT_FOUND).entity(error).build();					
			}
			
			Response checkIfUnmodifiedSinceResponse=this.checkIfUnmodifiedSinceHeader(configId, "lsf_shared", lsfShared.getLastModifiedTime());
			if (checkIfUnmodifiedSinceResponse!=null){
				return checkIfUnmodifiedSinceResponse;
			}		
			
			if (newLsfShared != null) {
				
				// Validate input structure
				String validStruct = LSFFieldValidator.validateLSFConfigFileStruct(newLsfShared, requestLocale);
				if (!validStruct.equals("")){
					ErrorMessage error = new ErrorMessage(validStruct);
					return Response.status(Status.BAD_REQUEST).entity(error).build();	
				}

				lsfShared.setSections(newLsfShared.getSections());
				
				
				// Validate input data
				for ( Section section : lsfShared.getSections()){
					// There is no null-section skip here, unlike updateLsfCluster, so every
					// section goes to validateResourcesSection.
					validationResult = LSFFieldValidator.validateResourcesSection(section, requestLocale);
					if (!validationResult.equals("")) {
						break;
					}
				}


				if (validationResult.equals("")){
					
					lsfConfigDBService.updateLSFConfigFile(configId, lsfShared);
					
					String url=PWSUtil.getActionURLBy(msgContext.getHttpServletRequest());
					return Response.seeOther(new URI(url+"/lsf_shared")).build();
								
				}else{
					ErrorMessage error = new ErrorMessage(validationResult);
					return Response.status(422).entity(error).build();								
				}
				
				
			} else {
				ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("error.lsf.configuration.input.null", requestLocale, Integer.toString(configId)));
				return Response.status(Status.NOT_FOUND).entity(error).build();					
			}
			
		} catch (TimeoutException e) {			
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()) );
			return Response.serverError().entity(error).build();
			
		} catch(Exception e) {
			
			logger.error("Exception occured with details:" + e.toString());
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.config.save.failed", requestLocale, Integer.toString(configId), e.getClass().getName()));
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();																				
		}
		
	}

	/**
	 * Replaces all sections of lsb.queues with the request's sections and validates each with
	 * validateQueuesSection. The flow otherwise matches updateLsfShared. updateQueues, by
	 * contrast, replaces only the queue sections.
	 */
	@Override
	@PUT
	@Path("/{configId}/lsb_queues")
	@Consumes({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON})
	public Response updateLsbQueues(@PathParam("configId") int configId,
			LSFConfigFile newLsbQueues) {
		
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		String validationResult = "";
		
		try{
			// Check RBAC permission
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult !=null){
				return (rbacResult);
			}
			
			LSFConfigFile lsbQueues =
					lsfConfigDBService.getLSFConfigFile(configId, "lsb_queues");

			if (lsbQueues == null){
				ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("error.lsf.configuration.get.none", requestLocale, Integer.toString(configId)));
				return Response.status(Status.NOT_FOUND).entity(error).build();					
			}		
			
			Response checkIfUnmodifiedSinceResponse=this.checkIfUnmodifiedSinceHeader(configId, "lsb_queues", lsbQueues.getLastModifiedTime());
			if (checkIfUnmodifiedSinceResponse!=null){
				return checkIfUnmodifiedSinceResponse;
			}		
			
			if (newLsbQueues != null) {
				
				// Validate input structure
				String validStruct = LSFFieldValidator.validateLSFConfigFileStruct(newLsbQueues, requestLocale);
				if (!validStruct.equals("")) {
					ErrorMessage error = new ErrorMessage(validStruct);
					return Response.status(Status.BAD_REQUEST).entity(error).build();
				}
				
				lsbQueues.setSections(newLsbQueues.getSections());
				
				//Validate Input
				for ( Section section : lsbQueues.getSections()){
					validationResult = LSFFieldValidator.validateQueuesSection(section, requestLocale);
					
					if (!validationResult.equals("")){
						break;
					} 
				}
				
								
				if (validationResult.equals("")){
					lsfConfigDBService.updateLSFConfigFile(configId, lsbQueues);
					
					String url=PWSUtil.getActionURLBy(msgContext.getHttpServletRequest());
					return Response.seeOther(new URI(url+"/lsb_queues")).build();
				
				} else {
					ErrorMessage error = new ErrorMessage(validationResult);
					return Response.status(422).entity(error).build();  
				}								
				
				
			} else {
				ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("error.lsf.configuration.input.null", requestLocale, Integer.toString(configId)));
				return Response.status(Status.NOT_FOUND).entity(error).build();					
			}
			
			
			
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()) );
			return Response.serverError().entity(error).build();				

		} catch(Exception e) {
			logger.error("Exception occured with details:" + e.toString());
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.config.save.failed", requestLocale, Integer.toString(configId), e.getClass().getName()));
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();				
		}
		
	}


	/**
	 * Replaces all sections of lsb.hosts. Instead of the structure check used by the other file
	 * updates, it only requires the sections to be non-null, and otherwise answers 422 with the
	 * request's own file name in the message.
	 */
	@Override
	@PUT
	@Path("/{configId}/lsb_hosts")
	@Consumes({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON})
	public Response updateLsbHosts(@PathParam("configId") int configId,
			LSFConfigFile newLsbHosts) {
		
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		String validationResult = "";
		
		try{
			// Check RBAC permission
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult !=null){
				return (rbacResult);
			}
			
			LSFConfigFile lsbHosts =
					lsfConfigDBService.getLSFConfigFile(configId, "lsb_hosts");
			
			if (lsbHosts == null){
				ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("error.lsf.configuration.get.none", requestLocale, Integer.toString(configId)));
				return Response.status(Status.NOT_FOUND).entity(error).build();					
			}

			Response checkIfUnmodifiedSinceResponse=this.checkIfUnmodifiedSinceHeader(configId, "lsb_hosts", lsbHosts.getLastModifiedTime());
			if (checkIfUnmodifiedSinceResponse!=null){
				return checkIfUnmodifiedSinceResponse;
			}		

			if (newLsbHosts != null) {
				
				// Validate input data
				if (null == newLsbHosts.getSections()) {
					ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("error.lsf.configuration.update.missing.sections",  requestLocale, newLsbHosts.getName()));
					return Response.status(422).entity(error).build();		
				}

				lsbHosts.setSections(newLsbHosts.getSections());

				for ( Section section : lsbHosts.getSections()){
					// Every section is validated with validateHostsFile, whatever its name.
					validationResult = LSFFieldValidator.validateHostsFile(section, requestLocale);
					
					if (!validationResult.equals("")){
						break;
					} 
				}				
				
				if (validationResult.equals("")){
					lsfConfigDBService.updateLSFConfigFile(configId, lsbHosts);
					
					String url = PWSUtil.getActionURLBy(msgContext.getHttpServletRequest());
					return Response.seeOther(new URI(url + "/lsb_hosts")).build();
				} else {
					ErrorMessage error = new ErrorMessage(validationResult);
					return Response.status(422).entity(error).build();															
				}

			
				
			} else {
				ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("error.lsf.configuration.input.null", requestLocale, Integer.toString(configId)));
				return Response.status(Status.NOT_FOUND).entity(error).build();					
			}
			
			
			
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()) );
			return Response.serverError().entity(error).build();
			
		} catch(Exception e) {
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.config.save.failed", requestLocale, Integer.toString(configId), e.getClass().getName()));
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();													
		}			
		
	}

	/**
	 * Replaces all sections of lsb.params and validates each as a parameters section with
	 * validateParamsSection.
	 */
	@Override
	@PUT
	@Path("/{configId}/lsb_params")
	@Consumes({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON})
	public Response updateLsbParams(@PathParam("configId") int configId,
			LSFConfigFile newLsbParams) {
		
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		String validationResult = "";
		
		try{
			// Check RBAC permission
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult !=null){
				return (rbacResult);
			}

			LSFConfigFile lsbParams =
					lsfConfigDBService.getLSFConfigFile(configId, "lsb_params");

			if (lsbParams == null){
				ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("error.lsf.configuration.get.none", requestLocale, Integer.toString(configId)));
				return Response.status(Status.NOT_FOUND).entity(error).build();					
			}

			Response checkIfUnmodifiedSinceResponse=this.checkIfUnmodifiedSinceHeader(configId, "lsb_params", lsbParams.getLastModifiedTime());
			if (checkIfUnmodifiedSinceResponse!=null){
				return checkIfUnmodifiedSinceResponse;
			}		
			
			if (newLsbParams != null) {
				
				// Validate input data structure
				String validStruct = LSFFieldValidator.validateLSFConfigFileStruct(newLsbParams, requestLocale);
				if (!validStruct.equals("")){
					ErrorMessage error = new ErrorMessage(validStruct);
					return Response.status(Status.BAD_REQUEST).entity(error).build();	
				}				
				
				lsbParams.setSections(newLsbParams.getSections());
				
				// Validate input Data
				for ( Section section : lsbParams.getSections()){
					validationResult = LSFFieldValidator.validateParamsSection(section, requestLocale);
					
					if (!validationResult.equals("")){
						break;
					} 
				}
				
				if (validationResult.equals("")){
					lsfConfigDBService.updateLSFConfigFile(configId, lsbParams);
					
					String url = PWSUtil.getActionURLBy(msgContext.getHttpServletRequest());
					return Response.seeOther(new URI(url + "/lsb_params")).build();
				} else {
					ErrorMessage error = new ErrorMessage(validationResult);
					return Response.status(422).entity(error).build();							
				}
				
			} else {
				ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("error.lsf.configuration.input.null", requestLocale, Integer.toString(configId)));
				return Response.status(Status.NOT_FOUND).entity(error).build();					
			}
			
			
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()) );
			return Response.serverError().entity(error).build();	

		} catch(Exception e) {
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.config.save.failed", requestLocale, Integer.toString(configId), e.getClass().getName()));
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();																
		}			
		
	}

	/**
	 * Replaces all sections of lsb.users, with no structure check. Sections named user and
	 * userGroup, matched without regard to case, are validated, and sections with null elements
	 * are skipped. If the request has no sections at all, nothing is validated and the file is
	 * saved with the request's null section collection.
	 */
	@Override
	@PUT
	@Path("/{configId}/lsb_users")
	@Consumes({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON})
	public Response updateLsbUsers(@PathParam("configId") int configId,
			LSFConfigFile newLsbUsers) {
		
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		String validationResult = "";
		
		try{
			// Check RBAC permission
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult !=null){
				return (rbacResult);
			}

			LSFConfigFile lsbUsers =
					lsfConfigDBService.getLSFConfigFile(configId, "lsb_users");
			if (lsbUsers == null){
				ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("error.lsf.configuration.get.none", requestLocale, Integer.toString(configId)));
				return Response.status(Status.NOT_FOUND).entity(error).build();					
			}		
			
			Response checkIfUnmodifiedSinceResponse=this.checkIfUnmodifiedSinceHeader(configId, "lsb_users", lsbUsers.getLastModifiedTime());
			if (checkIfUnmodifiedSinceResponse!=null){
				return checkIfUnmodifiedSinceResponse;
			}		
			
			if (newLsbUsers != null) {
				
				lsbUsers.setSections(newLsbUsers.getSections());		
				
				// Validate input data
				if (null != lsbUsers.getSections()) {
					for ( Section section : lsbUsers.getSections()){
						if (null == section.getElements()) {
							continue;
						}
					    if ("user".equalsIgnoreCase(section.getName())) {
					    	validationResult = LSFFieldValidator.validateUserSection(section, requestLocale);
					    }
					    else if ("userGroup".equalsIgnoreCase(section.getName())) {
					    	validationResult = LSFFieldValidator.validateUserGroupSection(section, requestLocale);
					    }
					    
					    if (!validationResult.equals("")){
							break;
						}
					}			    
					
				} 				

				if (validationResult.equals("")){
					lsfConfigDBService.updateLSFConfigFile(configId, lsbUsers);
					
					String url = PWSUtil.getActionURLBy(msgContext.getHttpServletRequest());
					return Response.seeOther(new URI(url + "/lsb_users")).build();
					
				} else {
					ErrorMessage error = new ErrorMessage(validationResult);
					return Response.status(422).entity(error).build();				
				}
				
			} else {
				ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("error.lsf.configuration.input.null", requestLocale, Integer.toString(configId)));
				return Response.status(Status.NOT_FOUND).entity(error).build();					
			}
			
			
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()) );
			return Response.serverError().entity(error).build();							
		} catch(Exception e) {
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.config.save.failed", requestLocale, Integer.toString(configId), e.getClass().getName()));
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();													
		}			
		
	}

	/**
	 * Replaces all sections of lsb.resources, with no structure check. Sections named limit,
	 * resourceReservation and reservationUsage go to their validators. Other sections, and
	 * sections with null elements, are stored unchecked.
	 */
	@Override
	@PUT
	@Path("/{configId}/lsb_resources")
	@Consumes({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON})
	public Response updateLsbResources(@PathParam("configId") int configId,
			LSFConfigFile newLsbResources) {
		
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		String validationResult = "";
		
		try{
			// Check RBAC permission
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult !=null){
				return (rbacResult);
			}
						
			LSFConfigFile lsbResources =
					lsfConfigDBService.getLSFConfigFile(configId,"lsb_resources");			

			if (null == lsbResources) {
				ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("error.lsf.configuration.get.none", requestLocale, Integer.toString(configId)));
				return Response.status(Status.NOT_FOUND).entity(error).build();											
			}			
			
			
			Response checkIfUnmodifiedSinceResponse=this.checkIfUnmodifiedSinceHeader(configId, "lsb_resources", lsbResources.getLastModifiedTime());
			if (checkIfUnmodifiedSinceResponse!=null){
				return checkIfUnmodifiedSinceResponse;
			}					
			
			if (newLsbResources != null) {
				
				// Validate input data
				lsbResources.setSections( newLsbResources.getSections() );
				if (null != lsbResources.getSections()) {
					for ( Section section : lsbResources.getSections()){
						if (null == section.getElements()) {
							continue;
						}
					    if ("limit".equalsIgnoreCase(section.getName())) {
					    	validationResult = LSFFieldValidator.validateLimitSection(section, requestLocale);
					    }
					    else if ("resourceReservation".equalsIgnoreCase(section.getName())) {
					    	validationResult = LSFFieldValidator.validateReservationSection(section, requestLocale);
					    }
					    else if ("reservationUsage".equalsIgnoreCase(section.getName())) {
					    	validationResult = LSFFieldValidator.validateReservationUsageSection(section, requestLocale);
					    }
					    
					    if (!validationResult.equals("")){
							break;
						}
					}			    
				}
				
				if (validationResult.equals("")){
					lsfConfigDBService.updateLSFConfigFile(configId, lsbResources);
					
					String url = PWSUtil.getActionURLBy(msgContext.getHttpServletRequest());
					return Response.seeOther(new URI(url + "/lsb_resources")).build();
					
				} else {
					ErrorMessage error = new ErrorMessage(validationResult);
					return Response.status(422).entity(error).build();									
				}
				
			} else {
				ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("error.lsf.configuration.input.null", requestLocale, Integer.toString(configId)));
				return Response.status(Status.NOT_FOUND).entity(error).build();					
			}
			
			
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()) );
			return Response.serverError().entity(error).build();																	
		} catch(Exception e) {
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.config.save.failed", requestLocale, Integer.toString(configId), e.getClass().getName()));
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();														
		}		

	}

	
	/**
	 * Returns the stored lsf.conf. There is no explicit null test because
	 * checkIfModifiedSinceHeader answers 404 for a missing file. Other failures return the raw
	 * exception message.
	 */
	@Override
	@GET
	@Path("/{configId}/lsf_conf")
	@Produces({ MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON })
	public Response getLsfConf(@PathParam("configId") int configId) {	
		Response rbacResult = null;
		
		try {
			
			// Check RBAC permission
			rbacResult = checkConfigRBACError(Permission.VIEW);
			if (rbacResult !=null){
				return (rbacResult);
			}
			
			LSFConfigFile lsfConf = lsfConfigDBService.getLSFConfigFile(configId, "lsf_conf");		
		
			return checkIfModifiedSinceHeader(lsfConf, configId);
			
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()) );
			return Response.serverError().entity(error).build();
			
		} catch(Exception e) {
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(e.getMessage()).build();
		}
	}

	// ---end declaration for webservice endpoints---

	@Override
	@GET
	@Path("/{configId}/ego_conf")
	@Produces({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON})
	public Response getEgoConf(@PathParam(value = "configId") int configId) {
		// A missing ego.conf gets a dedicated 404 message here, rather than the generic one that
		// checkIfModifiedSinceHeader would give.
		Response rbacResult = null;
		try {
			//VIEW check
			rbacResult = checkConfigRBACError(Permission.VIEW);
			if ( rbacResult != null ) return rbacResult;
			LSFConfigFile egoConf = lsfConfigDBService.getLSFConfigFile(configId,
					"ego_conf");
			// EGO may not be enabled for this cluster
			if (egoConf == null) {
				ErrorMessage error = new ErrorMessage(
				          PWSUtil.getMessage("error.lsf.configuration.ego.not.enabled.get", msgContext.getHttpServletRequest().getLocale()));
                return Response.status(Response.Status.NOT_FOUND)
                          .entity(error)
                          .build();
			}

			return checkIfModifiedSinceHeader(egoConf, configId);

		}		
		catch(TimeoutException e){
            ErrorMessage error = new ErrorMessage(
                    PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
	         return Response.serverError()
	                        .entity(error)
	                        .build();
		}
		catch (Exception e) {

			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(e.getMessage()).build();

		}

	}

	/**
	 * The remaining single-file reads share one shape: a VIEW check, a fetch by file key, then
	 * checkIfModifiedSinceHeader. That helper answers 404 for a missing file and 304 when the
	 * client's copy is current.
	 */
	@Override
	@GET
	@Path("/{configId}/lsf_cluster")
	@Produces({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON})
	public Response getLsfCluster(@PathParam(value = "configId") int configId) {
		Response rbacResult = null;
		try {
			//VIEW check
			rbacResult = checkConfigRBACError(Permission.VIEW);
			if ( rbacResult != null ) return rbacResult;

			LSFConfigFile lsfCluster = lsfConfigDBService.getLSFConfigFile(configId,
					"lsf_cluster");

			return checkIfModifiedSinceHeader(lsfCluster, configId);

		}
		catch(TimeoutException e){
            ErrorMessage error = new ErrorMessage(
                    PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
	         return Response.serverError()
	                        .entity(error)
	                        .build();
		}
		catch (Exception e) {

			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(e.getMessage()).build();

		}

	}

	@Override
	@GET
	@Path("/{configId}/lsf_shared")
	@Produces({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON})
	public Response getLsfShared(@PathParam(value = "configId") int configId) {
		Response rbacResult = null;
		try {
			//VIEW check
			rbacResult = checkConfigRBACError(Permission.VIEW);
			if ( rbacResult != null ) return rbacResult;
			
			LSFConfigFile  lsfShared = lsfConfigDBService.getLSFConfigFile(configId,
					"lsf_shared");
			return checkIfModifiedSinceHeader(lsfShared, configId);
		}
		catch(TimeoutException e){
            ErrorMessage error = new ErrorMessage(
                    PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
	         return Response.serverError()
	                        .entity(error)
	                        .build();
		}
		catch (Exception e) {

			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(e.getMessage()).build();

		}

	}

	@Override
	@GET
	@Path("/{configId}/lsb_queues")
	@Produces({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON})
	public Response getLsbQueues(@PathParam(value = "configId") int configId) {
		Response rbacResult = null;
		try {
			//VIEW check
			rbacResult = checkConfigRBACError(Permission.VIEW);
			if ( rbacResult != null ) return rbacResult;
			
			LSFConfigFile lsbQueues = lsfConfigDBService.getLSFConfigFile(configId,
					"lsb_queues");

			return checkIfModifiedSinceHeader(lsbQueues, configId);

		}
		catch(TimeoutException e){
            ErrorMessage error = new ErrorMessage(
                    PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
	         return Response.serverError()
	                        .entity(error)
	                        .build();
		}
		catch (Exception e) {

			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(e.getMessage()).build();

		}

	}

	@Override
	@GET
	@Path("/{configId}/lsb_hosts")
	@Produces({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON})
	public Response getLsbHosts(@PathParam(value = "configId") int configId) {
		Response rbacResult = null;
		try {
			//VIEW check
			rbacResult = checkConfigRBACError(Permission.VIEW);
			if ( rbacResult != null ) return rbacResult;

			LSFConfigFile lsbHosts = lsfConfigDBService.getLSFConfigFile(configId,
					"lsb_hosts");

			return checkIfModifiedSinceHeader(lsbHosts, configId);

		}
		catch(TimeoutException e){
            ErrorMessage error = new ErrorMessage(
                    PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
	         return Response.serverError()
	                        .entity(error)
	                        .build();
		}
		catch (Exception e) {

			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(e.getMessage()).build();

		}

	}

	@Override
	@GET
	@Path("/{configId}/lsb_params")
	@Produces({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON})
	public Response getLsbParams(@PathParam(value = "configId") int configId) {
		Response rbacResult = null;
		try {
			//VIEW check
			rbacResult = checkConfigRBACError(Permission.VIEW);
			if ( rbacResult != null ) return rbacResult;

			LSFConfigFile lsbParams = lsfConfigDBService.getLSFConfigFile(configId,
					"lsb_params");

			return checkIfModifiedSinceHeader(lsbParams, configId);

		}
		catch(TimeoutException e){
            ErrorMessage error = new ErrorMessage(
                    PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
	         return Response.serverError()
	                        .entity(error)
	                        .build();
		}
		catch (Exception e) {

			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(e.getMessage()).build();

		}

	}

	@Override
	@GET
	@Path("/{configId}/lsb_users")
	@Produces({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON})
	public Response getLsbUsers(@PathParam(value = "configId") int configId) {
		Response rbacResult = null;
		try {
			//VIEW check
			rbacResult = checkConfigRBACError(Permission.VIEW);
			if ( rbacResult != null ) return rbacResult;

			LSFConfigFile lsbUsers = lsfConfigDBService.getLSFConfigFile(configId,
					"lsb_users");

			return checkIfModifiedSinceHeader(lsbUsers, configId);
		}
        catch(TimeoutException e){
            ErrorMessage error = new ErrorMessage(
                    PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
             return Response.serverError()
                            .entity(error)
                            .build();
        }
		catch (Exception e) {

			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(e.getMessage()).build();

		}

	}

	@Override
	@GET
	@Path("/{configId}/lsb_resources")
	@Produces({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON})
	public Response getLsbResources(@PathParam(value = "configId") int configId) {
		Response rbacResult = null;
		try {
			//VIEW check
			rbacResult = checkConfigRBACError(Permission.VIEW);
			if ( rbacResult != null ) return rbacResult;

			LSFConfigFile lsbResources = lsfConfigDBService.getLSFConfigFile(configId,
					"lsb_resources");

			return checkIfModifiedSinceHeader(lsbResources, configId);
		}
        catch(TimeoutException e){
            ErrorMessage error = new ErrorMessage(
                    PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
             return Response.serverError()
                            .entity(error)
                            .build();
        }
		catch (Exception e) {

			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(e.getMessage()).build();

		}

	}

	/**
	 * The combined function to update combined lsf_conf,ego_conf,lsb_params
	 * files
	 */
	@Override
	@PUT
	@Path("/{configId}/clusterparameters")
	@Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response updateClusterparameters(
			@PathParam(value = "configId") int configId,
			LSFConfigResource clusterparameters) {
		// Updates the combined cluster-parameters view by spreading the request's attributes over
		// lsf.conf, ego.conf and lsb.params, using each key's prefix and each file's list of known
		// keys. lsf.conf and lsb.params must exist, while ego.conf is optional. Here the
		// If-Unmodified-Since check runs before RBAC, so 404 and 412 answers come before the
		// permission check.
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		try {
			// get lsf_conf section, update lsf_conf section
			LSFConfigFile lsfConf = lsfConfigDBService.getLSFConfigFile(
					configId, "lsf_conf");

			if (null == lsfConf) {
				ErrorMessage error = new ErrorMessage(
						PWSUtil
								.getMessage(
										"error.lsf.configuration.get.none",
										requestLocale,
										Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND)
						.entity(error).build();
			}

			LSFConfigFile egoConf = lsfConfigDBService.getLSFConfigFile(
					configId, "ego_conf");

			// A snapshot without ego.conf is allowed. EGO keys that belong in ego.conf are then
			// dropped below.
			if (null == egoConf) {
				logger.warn("EGO conf is not loaded(ego control is currently disabled)");
			}

			LSFConfigFile lsbParams = lsfConfigDBService.getLSFConfigFile(
					configId, "lsb_params");

			if (null == lsbParams) {
				ErrorMessage error = new ErrorMessage(
						PWSUtil
								.getMessage(
										"error.lsf.configuration.get.none",
										requestLocale,
										Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND)
						.entity(error).build();
			}


			String validationResult = "";
			NotConfigurableList notConfigurableList = new NotConfigurableList();
			// check the data to be updated
			if (clusterparameters == null) {
				// A null body gives 400 here, unlike most single-file updates, which answer 404.
				ErrorMessage error = new ErrorMessage(
						PWSUtil
								.getMessage(
										"exception.lsf.config.save.failed",
										requestLocale,
										Integer.toString(configId)));

				return Response.status(Response.Status.BAD_REQUEST)
						.entity(error).build();
			}
			

            // validate time against the most recently modified file
            LSFConfigFile mostRecentModifiedFile = lsfConf;
            Response checkIfUnmodifiedSinceResponse = null;

            // The precondition date comes from the newest of the three files. ego.conf is used
            // when it is strictly newer than both others; otherwise lsb.params when it is strictly
            // newer than both; otherwise lsf.conf. Ties fall through: lsf.conf 10:00, ego.conf
            // 10:05 and lsb.params 10:05 select lsf.conf. Without ego.conf, the check uses
            // lsf.conf's date alone.
            if(egoConf != null){
                if(egoConf.getLastModifiedTime().after(lsfConf.getLastModifiedTime()) && egoConf.getLastModifiedTime().after(lsbParams.getLastModifiedTime())){
                    mostRecentModifiedFile = egoConf ;
                }else if(lsbParams.getLastModifiedTime().after(lsfConf.getLastModifiedTime()) && lsbParams.getLastModifiedTime().after(egoConf.getLastModifiedTime())){
                    mostRecentModifiedFile = lsbParams ;
                }
            }

            // The name clusterparameters identifies this view in the 412 message.
            checkIfUnmodifiedSinceResponse = checkIfUnmodifiedSinceHeader(configId,"clusterparameters",mostRecentModifiedFile.getLastModifiedTime());
            if(checkIfUnmodifiedSinceResponse != null){
                return checkIfUnmodifiedSinceResponse;
            }

			//VIEW_CONFIGURE check
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if ( rbacResult != null ) return rbacResult;

			// The structure check runs on the combined resource before its sections and elements
			// are read below.
			String validStruct = LSFFieldValidator
					.validateLSFConfigResourceStruct(clusterparameters,
							requestLocale);
			if (!validStruct.equals("")) {
				ErrorMessage error = new ErrorMessage(validStruct);
				return Response.status(Response.Status.BAD_REQUEST)
						.entity(error).build();
			}

			
			// delete the no-configurable list attribute from the web client
			// input
			Iterator<Section> sectionItr = clusterparameters.getSections()
					.iterator();

			// Only the first element of the first request section is read. These next() calls
			// would throw NoSuchElementException on an empty request, ending in the 500 catch.
			Iterator<Element> elementItr = (sectionItr.next()).getElements()
					.iterator();

			Iterator<Attribute> attrIt = elementItr.next().getAttributes()
					.iterator();

			// Iterator.remove deletes from the request's own attribute set while it is being
			// walked. A for-each loop could not do that without a ConcurrentModificationException.
			while (attrIt.hasNext()) {
				Attribute attr = attrIt.next();

				if (notConfigurableList.getList().contains(attr.getKey().toUpperCase())) {

					//delete not-configurable field(s)
					attrIt.remove();

					//write the logs
					logger.warn("Unable to configure the attribute:"
							+ attr.getKey()
							+ ". It will be ignored since it is in the 'not configurable list'.");
				}

			}
      	
			// Maps the stored lsf.conf attributes by exact key, so a replacement below happens
			// only when the request key has the same case as the stored one.
			HashMap<String, Attribute> tempLsfConfMap = new HashMap<String, Attribute>();
			sectionItr = lsfConf.getSections().iterator();
			elementItr = (sectionItr.next()).getElements().iterator();
			// get lsf.conf element, 'Element 1'
			Element lsfConfElement = elementItr.next();
			Iterator<Attribute> attrIt1 = lsfConfElement.getAttributes()
					.iterator();

			while (attrIt1.hasNext()) {
				Attribute attr = attrIt1.next();
				tempLsfConfMap.put(attr.getKey(), attr);
			}

			// Stays empty when there is no ego.conf. No existing ego.conf attribute can then be
			// found, so egoConfElement, which is null in that case, is never used for a removal.
			HashMap<String, Attribute> tempEgoConfMap = new HashMap<String, Attribute>();
			Element egoConfElement = null;
			if (null != egoConf) {
				sectionItr = egoConf.getSections().iterator();
				elementItr = (sectionItr.next()).getElements().iterator();
				// get ego.conf element, 'Element 1'
				egoConfElement = elementItr.next();
				for (Attribute attr : egoConfElement.getAttributes()) {
					tempEgoConfMap.put(attr.getKey(), attr);
				}
			}

			HashMap<String, Attribute> tempLsbParamsMap = new HashMap<String, Attribute>();
			sectionItr = lsbParams.getSections().iterator();
			elementItr = (sectionItr.next()).getElements().iterator();
			// get lsbParamsElement element, 'Element 1'
			Element lsbParamsElement = elementItr.next();
			for (Attribute attr : lsbParamsElement.getAttributes()) {
				tempLsbParamsMap.put(attr.getKey(), attr);
			}

			// The request is walked again, now that the not-configurable keys have been removed
			// from it.
			sectionItr = clusterparameters.getSections().iterator();
			elementItr = (sectionItr.next()).getElements().iterator();
			for (Attribute attr : elementItr.next().getAttributes()) {
				String upperCaseKey = attr.getKey().toUpperCase();
				// Routing uses the upper-cased key. For example, a key LSF_X goes to lsf.conf only
				// when LSF_X is in LSFConfFile.LSF_CONF_SECTION; LSF_ keys outside that list are
				// dropped without an error.
				if (upperCaseKey.startsWith("LSF_")) {
					if (Arrays.asList(LSFConfFile.LSF_CONF_SECTION).contains(
							attr.getKey().toUpperCase())) {
						Attribute existingLsfAttr = tempLsfConfMap.get(attr
								.getKey());
						if (existingLsfAttr != null) {
							// A replacement is a remove followed by an add. The stored attribute
							// object goes, and the request's object, with its own key case and
							// type, takes its place.
							lsfConfElement.getAttributes().remove(
									existingLsfAttr);
						}
						lsfConfElement.getAttributes().add(attr);
					}
				} else if (upperCaseKey.startsWith("EGO_")) {
					// EGO_ keys listed in the lsf.conf EGO section are written to lsf.conf, not to
					// ego.conf. Only the remaining EGO_ keys go to ego.conf.
					if (Arrays.asList(LSFConfFile.EGO_CONF_SECTION).contains(
							attr.getKey().toUpperCase())) {
						Attribute existingLsfAttr = tempLsfConfMap.get(attr
								.getKey());
						if (existingLsfAttr != null) {
							lsfConfElement.getAttributes().remove(
									existingLsfAttr);
						}
						// add lsf.conf file's ego section attributes to
						// lsf.conf file
						lsfConfElement.getAttributes().add(attr);
					} else {
						// EGO_ keys outside that list go to ego.conf when it is loaded, and are
						// dropped otherwise.
						Attribute existingEgoAttr = tempEgoConfMap.get(attr
								.getKey());
						if (existingEgoAttr != null) {
							egoConfElement.getAttributes().remove(
									existingEgoAttr);
						}

						// make sure ego.conf is loaded
						if (egoConfElement != null) {
							egoConfElement.getAttributes().add(attr);
						}

					}
				} else {
					// add lsb_params section attributes to lsb_params file
					if (Arrays.asList(LSBParamsFile.PARAMS_SECTION)
							.contains(attr.getKey().toUpperCase())) {
						// Every key with neither prefix goes to lsb.params, but only if it is in
						// LSBParamsFile.PARAMS_SECTION. Any other key is dropped.
						Attribute existingLsbAttr = tempLsbParamsMap.get(attr
								.getKey());
						if (existingLsbAttr != null) {
							lsbParamsElement.getAttributes().remove(
									existingLsbAttr);
						}

						lsbParamsElement.getAttributes().add(attr);
					}
				}
			}
			// A debug-only dump of the keys in each file's first element after the merge.
			if (logger.isDebugEnabled()) {
          		Iterator iterator = lsfConf.getSections().iterator();
	      		if (iterator.hasNext()) {
					Section sec = (Section) iterator.next();
					Iterator iterator1 = sec.getElements().iterator();
					
					if (iterator1.hasNext()) {
					
					 Element element = (Element) iterator1.next();
					
					 for (Attribute attr : element.getAttributes()) 
					    {
	  					logger.debug("\t(lsfconf) Attribute value:" + attr.getKey());
	          
		                     	    }
					  }	
							
		    		}
		    		if (egoConf != null) {
		     	        iterator = egoConf.getSections().iterator();
		    		if (iterator.hasNext()) {
				       Section sec = (Section) iterator.next();
			 	       Iterator iterator1 = sec.getElements().iterator();
				
				       if (iterator1.hasNext()) {
					     Element element = (Element) iterator1.next();
					  	
					     for (Attribute attr : element.getAttributes()) 
				     	     {
	  				        logger.debug("\t(egoconf) Attribute value:" + attr.getKey());
	          
		                          }
				        }	
							
		    			 }
		    		}
				    iterator = lsbParams.getSections().iterator();
		    		if (iterator.hasNext()) {
					Section sec = (Section) iterator.next();
					Iterator iterator1 = sec.getElements().iterator();
				if (iterator1.hasNext()) {
					Element element = (Element) iterator1.next();
					for (Attribute attr : element.getAttributes()) 
					{
	  					logger.debug("\t(lsbParams) Attribute value:" + attr.getKey());
	          
		                    }
				  }	
							
		    			}	
			}

			// validate the merged files, stopping at the first error

			for (Section section : lsfConf.getSections()) {

				// Validation runs file by file: lsf.conf, then ego.conf if present, then
				// lsb.params. A later file is checked only while no error has been found, and the
				// first error stops all validation.
				validationResult = LSFFieldValidator.validateLSFConfFile(
						section, msgContext.getHttpServletRequest().getLocale());
				if (!validationResult.equals("")) {
					break;
				}

			}

			if (validationResult.equals("") && egoConf != null) {
				for (Iterator iterator = egoConf.getSections().iterator(); iterator
						.hasNext();) {

					Section section = (Section) iterator.next();
					validationResult = LSFFieldValidator.validateEgoConfFile(
							section, requestLocale);
					if (!validationResult.equals("")) {
						break;
					}

				}
			}

			if (validationResult.equals("")) {
				Iterator<Section> iterator = lsbParams.getSections().iterator();
				while (iterator.hasNext()) {
					Section section = iterator.next();
					validationResult = LSFFieldValidator.validateParamsSection(
							section, requestLocale);
					if (!validationResult.equals("")) {
						break;
					}

				}
			}

			// save updates into database
			if (validationResult.equals("")) {

				// Saved in the order lsf.conf, ego.conf, lsb.params, and only after all three
				// files passed validation. Unlike updateResources and updateHosts, this method
				// sets no new last-modified time on the files itself.
				lsfConfigDBService.updateLSFConfigFile(configId, lsfConf);

				if (egoConf != null) {
					lsfConfigDBService.updateLSFConfigFile(configId, egoConf);
				}

				lsfConfigDBService.updateLSFConfigFile(configId, lsbParams);

				String url;
				url = PWSUtil.getActionURLBy(msgContext.getHttpServletRequest());
				return Response.seeOther(new URI(url + "/clusterparameters"))
						.build();
			} else {
				ErrorMessage error = new ErrorMessage(validationResult);

				return Response.status(422).entity(error).build();

			}
		}
		catch(TimeoutException e){
            ErrorMessage error = new ErrorMessage(
                    PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
	         return Response.serverError()
	                        .entity(error)
	                        .build();
		}
		catch (Exception e) {
			logger.error("Exception occured with details:" + e.toString());
			// return 500 internal server error
			ErrorMessage error = new ErrorMessage(
					PWSUtil.getMessage(
							"exception.lsf.config.save.failed", requestLocale,
							Integer.toString(configId), e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(error).build();

		}

	}

	@Override
	@PUT
	@Path("/{configId}/resources")
	@Consumes({ "application/xml", "application/json" })
	public Response updateResources(@PathParam("configId") int configId,
			LSFConfigResource resources) {
		// Updates the combined resources view, whose resourceMap sections live in lsf.cluster and
		// whose resource sections live in lsf.shared. Both files must exist. Each file's matching
		// sections are replaced by the request's sections of that name, request sections with any
		// other name are ignored, and both files are validated and saved together.
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		
		try {						
			/* Get the LSF configFile from lsfcluster */
			LSFConfigFile lsfCluster = lsfConfigDBService.getLSFConfigFile(configId, "lsf_cluster");
			if (null == lsfCluster) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"error.lsf.configuration.get.none",
						requestLocale,
						Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND)
						.entity(error).build();

			}
			/* Get the LSF configFile from lsf shared */
			LSFConfigFile lsfShared = lsfConfigDBService.getLSFConfigFile(configId, "lsf_shared");
			if (null == lsfShared) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"error.lsf.configuration.get.none",
						requestLocale,
						Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND)
						.entity(error).build();

			}			
			String validationResult = "";

			if (resources == null) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"exception.lsf.config.save.failed",
						requestLocale,
						Integer.toString(configId)));
				return Response.status(Response.Status.BAD_REQUEST)
						.entity(error).build();
			}			
			LSFConfigFile mostRecentModifiedFile = lsfShared;
			Response checkIfUnmodifiedSinceResponse = null;
			
			// The precondition date is lsf.cluster's only when it is strictly newer than
			// lsf.shared's. On a tie, lsf.shared's date is used, which is the same value.
			if(lsfCluster.getLastModifiedTime().after(lsfShared.getLastModifiedTime()))
			{
				mostRecentModifiedFile = lsfCluster;
			}
			checkIfUnmodifiedSinceResponse = checkIfUnmodifiedSinceHeader(configId, "resources", mostRecentModifiedFile.getLastModifiedTime());		
			
			if(checkIfUnmodifiedSinceResponse != null)
			{
				return checkIfUnmodifiedSinceResponse;
			}			
			// RBAC runs after the existence, null-body and If-Unmodified-Since checks.
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult != null)
			{
				return rbacResult;
			}
			
			String validStruct = LSFFieldValidator
					.validateLSFConfigResourceStruct(resources, requestLocale);
			if (!validStruct.equals("")) {
				ErrorMessage error = new ErrorMessage(validStruct);
				return Response.status(Response.Status.BAD_REQUEST)
						.entity(error).build();
			}
			// Removes every resourceMap section from lsf.cluster through the iterator, so the
			// request's sections replace them instead of being added alongside.
			Iterator<Section> sectionIt = lsfCluster.getSections().iterator();

			while (sectionIt.hasNext()) {
				Section section = sectionIt.next();
				if ((null != section)&& (section.getName().equalsIgnoreCase("resourceMap"))) {
					sectionIt.remove();
				}
			}
			
			// Request sections are added by reference, so the request's resourceMap sections
			// become the stored ones.
			sectionIt = resources.getSections().iterator();
			while (sectionIt.hasNext()) {
				Section section = sectionIt.next();
				if ((null != section)
						&& (section.getName().equalsIgnoreCase("resourceMap"))) {
					lsfCluster.getSections().add(section);
				}
			}					

			// The same replacement, this time for the resource sections of lsf.shared.
			sectionIt = lsfShared.getSections().iterator();
			while (sectionIt.hasNext()) {
				Section section = sectionIt.next();
				if ((null != section)
						&& (section.getName().equalsIgnoreCase("resource"))) {
					sectionIt.remove();
				}
			}

			sectionIt = resources.getSections().iterator();
			while (sectionIt.hasNext()) {
				Section section = sectionIt.next();
				if ((null != section)
						&& (section.getName().equalsIgnoreCase("resource"))) {
					lsfShared.getSections().add(section);
				}
			}

			// Both files get the same new last-modified time before validation. On a 422 nothing
			// is saved.
			Date currentDate = new Date();
			lsfCluster.setLastModifiedTime(currentDate);
			lsfShared.setLastModifiedTime(currentDate);			

			/* Stage 1: Iterate over to find and validate lsf.cluster file sections */
			Iterator<Section> it = lsfCluster.getSections().iterator();
			// Uses the same name-based dispatch as updateLsfCluster: clusterAdmins, host and
			// parameters sections have validators, and other sections pass unchecked.
			while (it.hasNext()) {
				Section section = null;
				section = it.next();

				if (null == section) {
					continue;
				}
				if ("clusterAdmins"
						.equalsIgnoreCase(section.getName())) {
					validationResult = LSFFieldValidator.validatePrimaryAdmin(
							section, requestLocale);
				} else if ("host".equalsIgnoreCase(section
						.getName())) {
					validationResult = LSFFieldValidator.validateClusterHosts(
							section, requestLocale);
				} else if ("parameters"
						.equalsIgnoreCase(section.getName())) {
					validationResult = LSFFieldValidator
							.validateClusterParamSection(section, requestLocale);
				}
				if (!validationResult.equals("")) {
					break;
				}
			}

			/*
			 * Stage 2: Iterate over all the sections in the lsf.shared file
			 * and validate them as resource sections.
			 */
			if (validationResult.equals("")) {
				// lsf.shared is validated only if lsf.cluster passed, and every section is treated
				// as a resource section.
				it = lsfShared.getSections().iterator();
				while (it.hasNext()) {
					Section section = it.next();

					validationResult = LSFFieldValidator
							.validateResourcesSection(section, requestLocale);
					if (!validationResult.equals("")) {
						break;
					}
				}
			}
			
			// lsf.cluster is saved before lsf.shared.
			if (validationResult.equals("")) {
				lsfConfigDBService.updateLSFConfigFile(configId, lsfCluster);
				
				lsfConfigDBService.updateLSFConfigFile(configId, lsfShared);
				String url =PWSUtil.getActionURLBy(msgContext.getHttpServletRequest());				
				return Response
            		.seeOther(new URI(url+"/resources")).build();
			} else {					
				ErrorMessage error = new ErrorMessage(validationResult);
				return Response.status(422).entity(error).build();
			}
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(),
					PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			logger.error("Exception occured with details:" + e.toString());
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.config.save.failed",
					requestLocale,		
					Integer.toString(configId),e.getClass().getName()));		
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(error).build();
		}
	}	

	@Override
	@PUT
	@Path("/{configId}/hosts")
	@Consumes({ "application/xml", "application/json" })
	public Response updateHosts(@PathParam("configId") int configId,
			LSFConfigResource hosts) {
		// Updates the combined hosts view, which splits each host between the host section of
		// lsf.cluster (base attributes) and the host section of lsb.hosts (batch attributes). Both
		// host sections are emptied and rebuilt from the request. Here RBAC and the structure
		// check run before the If-Unmodified-Since check, the reverse of updateResources.
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();		
		try {
			/* Get the LSF configFile from lsfcluster */
			LSFConfigFile lsfCluster = lsfConfigDBService.getLSFConfigFile(configId, "lsf_cluster");
			if (null == lsfCluster) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"error.lsf.configuration.get.none",
						requestLocale,
						Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND)
						.entity(error).build();

			}
			
			/* Get the LSF configFile from lsb Hosts */
			LSFConfigFile lsbHosts = lsfConfigDBService.getLSFConfigFile(configId, "lsb_hosts");
			if (null == lsbHosts) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"error.lsf.configuration.get.none",
						requestLocale,
						Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND)
						.entity(error).build();

			}
			
			String validationResult = "";
			if (hosts == null) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"exception.lsf.config.save.failed",
						requestLocale,
						Integer.toString(configId)));
				return Response.status(Response.Status.BAD_REQUEST)
						.entity(error).build();
			}
			
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult != null)
			{
				return rbacResult;
			}
			String validStruct = LSFFieldValidator
					.validateLSFConfigResourceStruct(hosts, requestLocale);
			if (!validStruct.equals("")) {
				ErrorMessage error = new ErrorMessage(validStruct);
				return Response.status(Response.Status.BAD_REQUEST)
						.entity(error).build();
			}
			
			LSFConfigFile mostRecentModifiedFile = lsbHosts;
			Response checkIfUnmodifiedSinceResponse = null;
			// The precondition date is lsf.cluster's when it is strictly newer than lsb.hosts's,
			// and lsb.hosts's otherwise.
			if(lsfCluster.getLastModifiedTime().after(lsbHosts.getLastModifiedTime()))
			{
				mostRecentModifiedFile = lsfCluster;
			}
			
			checkIfUnmodifiedSinceResponse = checkIfUnmodifiedSinceHeader(configId, "hosts", mostRecentModifiedFile.getLastModifiedTime());		
			
			if(checkIfUnmodifiedSinceResponse != null)
			{
				return checkIfUnmodifiedSinceResponse;
			}
			
			Iterator<Section> sectionIt = null;			
			Element element = null;
			Iterator<Element> elementIt = null;	
			Iterator<Attribute> it_attr	= null;			
			Attribute lsfClusterAttr = null;
			Attribute bhostsAttr = null;
			
			Section lsfclusterSection = null;
			Section lsbHostsSection = null;			
					

			// Only the first host section of each file is used, and it is emptied.
			sectionIt = lsbHosts.getSections().iterator();

			while (sectionIt.hasNext()) {
				Section section = sectionIt.next();
				if ((null != section)
						&& (section.getName().equalsIgnoreCase("host"))) {					
					lsbHostsSection = section;
					// removeAll with the collection's own contents clears it. From here on, the
					// section holds only what the request adds.
					lsbHostsSection.getElements().removeAll(lsbHostsSection.getElements());
					break;
				}
			}
						

			sectionIt = lsfCluster.getSections().iterator();

			while (sectionIt.hasNext()) {
				Section section = sectionIt.next();
				if ((null != section)
						&& (section.getName().equalsIgnoreCase("host"))) {					
					lsfclusterSection = section;	
					lsfclusterSection.getElements().removeAll(lsfclusterSection.getElements());
					break;
					
				}
			}	
			
			// A stored file without a host section is reported as 500 with the missing-sections
			// message, not as a client error.
			if((lsfclusterSection == null))
			{
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"error.lsf.configuration.update.missing.sections",
						msgContext.getHttpServletRequest().getLocale(), 
						"host"));
				return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
				.entity(error).build();				
			}
			
			if((lsbHostsSection == null))
			{
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"error.lsf.configuration.update.missing.sections",
						msgContext.getHttpServletRequest().getLocale(), 
						"host"));
				return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
				.entity(error).build();					
			}
			

			sectionIt = hosts.getSections().iterator();

			// Only the first section of the request is applied
			if (sectionIt.hasNext()) {				
				Section section = sectionIt.next();				
				elementIt = section.getElements().iterator();
				while (elementIt.hasNext()) {						
					
					element = elementIt.next();
					
					// Each request element yields up to two elements with the same name, one for
					// each file.
					Element lbhElement = new Element(element.getName());
					Element bhElement = new Element(element.getName());
					
					LinkedHashSet<Attribute> lbhAttrSet = new LinkedHashSet<Attribute>();
					LinkedHashSet<Attribute> bhAttrSet 	= new LinkedHashSet<Attribute>();
					
					boolean isBaseAttr = false;
					boolean isBatchAttr = false;
					
					it_attr = element.getAttributes().iterator();

					while (it_attr.hasNext()) {
						Attribute attr = it_attr.next();
						// A HOSTNAME attribute sent by the client is dropped. The key attributes
						// are regenerated below from the element name.
						if ((attr != null) && (!attr.getKey().equalsIgnoreCase("HOSTNAME")))					
						{							
							// Attributes are routed by type: null or base goes to lsf.cluster,
							// batch goes to lsb.hosts, and any other type is skipped by the
							// continue. The type is cleared before storing; constructAbstractHosts
							// sets batch or base again when reading.
							if ((attr.getType() != null) && (!attr.getType().equalsIgnoreCase("base")))
							{		
										
								if (attr.getType().equalsIgnoreCase("batch"))
								{									
									attr.setType(null);									
									bhAttrSet.add(attr);  
									isBatchAttr = true;
								}																
								continue;
							}
							else
							{
								attr.setType(null);
								lbhAttrSet.add(attr);
								isBaseAttr = true;
							}																
						}
					}
					
					
					// Each file keys its host by a different attribute, both set to the element
					// name: lsf.cluster uses HOSTNAME and lsb.hosts uses HOST_NAME. For example,
					// element h1 with attribute a of type base and b of type batch gives
					// lsf.cluster h1 {a, HOSTNAME=h1} and lsb.hosts h1 {b, HOST_NAME=h1}.
					if(isBaseAttr)
					{							
						lsfClusterAttr = new Attribute();
						lsfClusterAttr.setKey("HOSTNAME");				
						lsfClusterAttr.setType(null);
						lsfClusterAttr.setValue(element.getName());					
						lbhAttrSet.add(lsfClusterAttr);
					}
					
					if(isBatchAttr)
					{							
						bhostsAttr = new Attribute();
						bhostsAttr.setKey("HOST_NAME");				
						bhostsAttr.setType(null);
						bhostsAttr.setValue(element.getName());					
						bhAttrSet.add(bhostsAttr);
					}
					
					// An element is added to a file only if it got at least one attribute for that
					// file. A host with only base attributes therefore disappears from lsb.hosts.
					if(!bhAttrSet.isEmpty())
					{
						bhElement.setAttributes(bhAttrSet);
						// The lsb.hosts element keeps the request element's time and gets a new
						// last-modified date, while the lsf.cluster element's time is cleared.
						// constructAbstractHosts merges lsf.cluster attributes only into lsb.hosts
						// elements whose time is null.
						bhElement.setTime(element.getTime());
						bhElement.setLastModifiedTime(new Date());
						lsbHostsSection.getElements().add(bhElement);
					}
					if(!lbhAttrSet.isEmpty())
					{
						lbhElement.setTime(null);							
						lbhElement.setAttributes(lbhAttrSet);						
						lsfclusterSection.getElements().add(lbhElement);
					}
				}
			}
			if(logger.isDebugEnabled()){
				for (Section sec : lsfCluster.getSections())
					{						
						logger.debug("(lsfcluster) section value:" + sec.getName());

						for (Element ele : sec.getElements()) {
					
							logger.debug("\t(lsfcluster) element value:" + ele.getName());
						}
					}
				for (Element ele : lsbHostsSection.getElements()) {						
					logger.debug("(lsbHosts) element value:" + ele.getName());
				}
			}
			// Both files are stamped with the same time before validation.
			Date currentDate = new Date();
			lsfCluster.setLastModifiedTime(currentDate);
			
			lsbHosts.setLastModifiedTime(currentDate);	
			
			/* Stage 1: Iterate over to find and validate lsf.cluster file sections */
			Iterator<Section> it = lsfCluster.getSections().iterator();			
			// Validated as in updateResources: lsf.cluster by section name, then every lsb.hosts
			// section with validateHostsFile, stopping at the first error.
			while (it.hasNext()) {
				Section section = null;
				section = it.next();				
				if (null == section)
				{
					continue;
				}
				if ("clusterAdmins"
						.equalsIgnoreCase(section.getName())) {
					validationResult = LSFFieldValidator.validatePrimaryAdmin(
							section, requestLocale);
				} else if ("host".equalsIgnoreCase(section
						.getName())) {
					validationResult = LSFFieldValidator.validateClusterHosts(
							section, requestLocale);
				} else if ("parameters"
						.equalsIgnoreCase(section.getName())) {
					validationResult = LSFFieldValidator
							.validateClusterParamSection(section, requestLocale);
				}
				if (!validationResult.equals("")) {
					break;
				}
			}
			
			if (validationResult.equals("")) {
				it = lsbHosts.getSections().iterator();				
				while (it.hasNext()) {
					Section section = it.next();
					
					validationResult = LSFFieldValidator
							.validateHostsFile(section, requestLocale);
					if (!validationResult.equals("")) {
						break;
					}
				}
			}			
			// Saved only if both files passed, with lsf.cluster saved first.
			if (validationResult.equals("")) {
				lsfConfigDBService.updateLSFConfigFile(configId, lsfCluster);				
				lsfConfigDBService.updateLSFConfigFile(configId, lsbHosts);
				String url =PWSUtil.getActionURLBy(msgContext.getHttpServletRequest());				
				return Response
            		.seeOther(new URI(url+"/hosts")).build();
			} else {					
				ErrorMessage error = new ErrorMessage(validationResult);
				return Response.status(422).entity(error).build();
			}
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(),
					PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.config.save.failed",
					msgContext.getHttpServletRequest().getLocale(),
					Integer.toString(configId),e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(error).build();
		}
	}

	@Override
	@PUT
	@Path("/{configId}/hostgroups")
	@Consumes({ "application/xml", "application/json" })
	public Response updateHostgroups(@PathParam("configId") int configId, 
			LSFConfigResource hostgroups) {
		// Replaces all hostGroup sections of lsb.hosts with the request's hostGroup sections. The
		// If-Unmodified-Since check runs before RBAC, and there is no structure check. Request
		// sections with other names are ignored.
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		
		try {
			/* Get the LSF configFile from lsb Hosts */
			LSFConfigFile lsbHosts = lsfConfigDBService.getLSFConfigFile(configId, "lsb_hosts");
			if (null == lsbHosts) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"error.lsf.configuration.get.none",
						requestLocale,
						Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND)
						.entity(error).build();

			}
			String validationResult = "";
			if (hostgroups == null) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"exception.lsf.config.save.failed",
						requestLocale,
						Integer.toString(configId)));
				return Response.status(Response.Status.BAD_REQUEST)
						.entity(error).build();
			}
			
			Response checkIfUnmodifiedSinceResponse = checkIfUnmodifiedSinceHeader(configId, "hostgroups", lsbHosts.getLastModifiedTime());
			
			if(checkIfUnmodifiedSinceResponse != null)
				return checkIfUnmodifiedSinceResponse;
			
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult != null)
			{
				return rbacResult;
			}			
			
			// Removes all stored hostGroup sections, matched without regard to case.
			Iterator<Section> sectionIt = lsbHosts.getSections().iterator();			

			while (sectionIt.hasNext()) {
				Section section = sectionIt.next();
				if ((null != section)&& ("hostGroup".equalsIgnoreCase(section.getName()))) {					
					// remove section
					sectionIt.remove();
				}
			}				
			
			// When the request has no section collection, every host group is removed and, with
			// nothing to validate, lsb.hosts is saved without any host groups.
			if ((null != hostgroups) && (null != hostgroups.getSections())) {
				sectionIt = hostgroups.getSections().iterator();
				while (sectionIt.hasNext()) {
					Section section = sectionIt.next();
					
					if ((null != section) && 
							("hostGroup".equalsIgnoreCase(section.getName()))) {
						
						// Validation of hosts map inside this section
						if(null != section.getElements())
						{							
							// Each section is validated on its own before it is added, and a
							// section with null elements is added unchecked. On the first error
							// the loop stops and nothing is saved, although sections already added
							// remain in the in-memory object.
							validationResult = LSFFieldValidator.validateHostsFile(section, requestLocale);
						}
						if (!validationResult.equals("")) {							
							break;
						}	
									
						lsbHosts.getSections().add(section);
					}
				}
			}
			
			// The file's last-modified time is set just before the save, so later
			// If-Unmodified-Since checks compare against this update.
			if (validationResult.equals("")) {
				Date currentdatetime = new Date();	
				lsbHosts.setLastModifiedTime(currentdatetime);
				lsfConfigDBService.updateLSFConfigFile(configId, lsbHosts);
				String url =PWSUtil.getActionURLBy(msgContext.getHttpServletRequest());				
				return Response
            		.seeOther(new URI(url+"/hostgroups")).build();
			} else {					
				ErrorMessage error = new ErrorMessage(validationResult);
				return Response.status(422).entity(error).build();
			}
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(),
					PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.config.save.failed",
					msgContext.getHttpServletRequest().getLocale(),
					Integer.toString(configId),e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(error).build();
		}
	}	
	

	// UPDATE queues section
	// This will only update the queue section. Other sections within the file will not be modified.
	@Override
	@PUT
	@Path("/{configId}/queues")
	@Consumes({"application/xml", "application/json"})
	public Response updateQueues(@PathParam("configId") int configId, LSFConfigResource queues) {
		// Checks run in order: the file exists (404), the body is present (400),
		// If-Unmodified-Since (403 or 412), RBAC, and structure (400). After the swap, every
		// section of the file, not only the queue sections, is validated with
		// validateQueuesSection.
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		try {
			// Check if resource can be found
			LSFConfigFile lsbQueues = lsfConfigDBService.getLSFConfigFile(configId, "lsb_queues");
			if (null == lsbQueues) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.get.none", requestLocale, Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND).entity(error).build();
			}
			// Check if modified time header
			String validationResult = "";
			if (queues == null) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.config.save.failed", requestLocale, Integer.toString(configId)));
				return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
			} 
			Response checkIfUnmodifiedSinceResponse = checkIfUnmodifiedSinceHeader(configId, "queues", lsbQueues.getLastModifiedTime());
			if (checkIfUnmodifiedSinceResponse != null) {
				return checkIfUnmodifiedSinceResponse;
			}
			// Check RBAC permissions
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult != null) {
				return rbacResult;
			}
			// Validate the structure of the input resource
			String validStruct = LSFFieldValidator.validateLSFConfigResourceStruct(queues, requestLocale);
			if (!validStruct.equals("")) {
				ErrorMessage error = new ErrorMessage(validStruct);
				return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
			}
			
			// loop through the existing queue config and remove the queue section as we will replace with the user input xml
			Iterator<Section> sectionIt = lsbQueues.getSections().iterator();
			// Section names are compared without regard to case, so a section named Queue is
			// replaced too.
			while (sectionIt.hasNext()) {
				Section section = sectionIt.next();
				if (section != null && section.getName().equalsIgnoreCase("queue")) {
					sectionIt.remove();
				}
			}
			// loop through the input and add the queue sections
			Iterator<Section> sectionIt1 = queues.getSections().iterator();
			while (sectionIt1.hasNext()) {
				Section section = sectionIt1.next();
				if (section != null && section.getName().equalsIgnoreCase("queue")) {
					lsbQueues.getSections().add(section);
				}
			}
			// Validate QUEUE section(s)
			for (Section section : lsbQueues.getSections()) {
				// Validation runs after the merge, so a failure leaves the in-memory file changed,
				// but nothing is saved.
				validationResult = LSFFieldValidator.validateQueuesSection(section, requestLocale);
				if (!validationResult.equals("")) {
					break;
				}
			}
			// update database if validation passes
            if (validationResult.equals("")) {
            	// Update the lastModified Time to current time so on future updates can be validated.
            	lsbQueues.setLastModifiedTime(new Date());
            	lsfConfigDBService.updateLSFConfigFile(configId, lsbQueues);
            	String url = PWSUtil.getActionURLBy(msgContext.getHttpServletRequest());
            	return Response.seeOther(new URI(url + "/queues")).build();
            } else {
            	ErrorMessage error = new ErrorMessage(validationResult);
            	return Response.status(422).entity(error).build();
            }
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.config.save.failed", requestLocale, Integer.toString(configId), e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
    }
	
	// PUT users
	@Override
	@PUT
	@Path("/{configId}/users")
	@Consumes({"application/xml", "application/json"})
    public Response updateUsers(@PathParam("configId") int configId, LSFConfigResource users) {
		// Replaces the user sections of lsb.users and keeps userGroup and any other sections.
		// Unlike updateQueues there is no structure check, and each request section is validated
		// before it is added. A request with no sections removes all user sections.
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		try {
			// Check if resource can be found
			LSFConfigFile lsbUsers = lsfConfigDBService.getLSFConfigFile(configId, "lsb_users");
			if (null == lsbUsers) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.get.none", requestLocale, Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND).entity(error).build();
			}
			// Check if modified time header
			String validationResult = "";
			if (users == null) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.config.save.failed", requestLocale, Integer.toString(configId)));
				return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
			} 
			Response checkIfUnmodifiedSinceResponse = checkIfUnmodifiedSinceHeader(configId, "users", lsbUsers.getLastModifiedTime());
			if (checkIfUnmodifiedSinceResponse != null) {
				return checkIfUnmodifiedSinceResponse;
			}
			// Check RBAC permissions
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult != null) {
				return rbacResult;
			}
			// loop through the existing users config and remove the user section as we will replace with the user input xml
			Iterator<Section> sectionIt = lsbUsers.getSections().iterator();
			while (sectionIt.hasNext()) {
				Section section = sectionIt.next();
				if (section != null && section.getName().equalsIgnoreCase("user")) {
					sectionIt.remove();
				}
			}
			// loop through the input and add the user sections
			if (null != users && null != users.getSections()) {
				Iterator<Section> sectionIt1 = users.getSections().iterator();
				while (sectionIt1.hasNext()) {
					Section section = sectionIt1.next();
					if (section != null && section.getName().equalsIgnoreCase("user")) {
						// Validate USER section(s)
						if (null != section.getElements()) {
							// A user section with null elements is added without validation.
							validationResult = LSFFieldValidator.validateUserSection(section, requestLocale);
						}
						if (!validationResult.equals("")) {
							break;
						}
						// Added by reference after it passes, so the request's section becomes
						// part of the stored file.
						lsbUsers.getSections().add(section);
					}
				}
			}
			// update database if validation passes
            if (validationResult.equals("")) {
            	// Update the lastModified Time to current time so on future updates can be validated.
            	lsbUsers.setLastModifiedTime(new Date());
            	lsfConfigDBService.updateLSFConfigFile(configId, lsbUsers);
            	String url = PWSUtil.getActionURLBy(msgContext.getHttpServletRequest());
            	return Response.seeOther(new URI(url + "/users")).build();
            } else {
            	ErrorMessage error = new ErrorMessage(validationResult);
            	return Response.status(422).entity(error).build();
            }
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.config.save.failed", msgContext.getHttpServletRequest().getLocale(), Integer.toString(configId), e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
	}
	
	// PUT usergroups
	@Override
	@PUT
	@Path("/{configId}/usergroups")
	@Consumes({"application/xml", "application/json"})
	public Response updateUsergroups(@PathParam("configId") int configId, LSFConfigResource usergroups) {
		// The userGroup counterpart of updateUsers, working on the same lsb.users file and keeping
		// its user sections. Both views share the last-modified time of lsb.users, so a change
		// made through users makes a client's older usergroups date fail with 412.
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		try {
			// Check if resource can be found
			LSFConfigFile lsbUsers = lsfConfigDBService.getLSFConfigFile(configId, "lsb_users");
			if (null == lsbUsers) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.get.none", requestLocale, Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND).entity(error).build();
			}
			// Check if modified time header
			String validationResult = "";
			if (usergroups == null) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.config.save.failed", requestLocale, Integer.toString(configId)));
				return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
			} 
			Response checkIfUnmodifiedSinceResponse = checkIfUnmodifiedSinceHeader(configId, "usergroups", lsbUsers.getLastModifiedTime());
			if (checkIfUnmodifiedSinceResponse != null) {
				return checkIfUnmodifiedSinceResponse;
			}
			// Check RBAC permissions
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult != null) {
				return rbacResult;
			}
			// loop through the existing usergroups config and remove the usergroup section as we will replace with the user input xml
			Iterator<Section> sectionIt = lsbUsers.getSections().iterator();
			while (sectionIt.hasNext()) {
				Section section = sectionIt.next();
				if (section != null && "userGroup".equalsIgnoreCase(section.getName())) {
					sectionIt.remove();
				}
			}
			// loop through the input and add the userGroup sections
			if (null != usergroups && null != usergroups.getSections()) {
				Iterator<Section> sectionIt1 = usergroups.getSections().iterator();
				while (sectionIt1.hasNext()) {
					Section section = sectionIt1.next();
					if (section != null && section.getName().equalsIgnoreCase("userGroup")) {
						// Validate USERGROUP section(s)
						if (null != section.getElements()) {
							validationResult = LSFFieldValidator.validateUserGroupSection(section, requestLocale);
						}
						if (!validationResult.equals("")) {
							break;
						}
						lsbUsers.getSections().add(section);
					}
				}
			}
			// update database if validation passes
            if (validationResult.equals("")) {
            	// Update the lastModified Time to current time so on future updates can be validated.
            	lsbUsers.setLastModifiedTime(new Date());
            	lsfConfigDBService.updateLSFConfigFile(configId, lsbUsers);
            	String url = PWSUtil.getActionURLBy(msgContext.getHttpServletRequest());
            	return Response.seeOther(new URI(url + "/usergroups")).build();
            } else {
            	ErrorMessage error = new ErrorMessage(validationResult);
            	return Response.status(422).entity(error).build();
            }
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.config.save.failed", msgContext.getHttpServletRequest().getLocale(), Integer.toString(configId), e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
	}

	// PUT resourcelimits
	@Override
	@PUT
	@Path("/{configId}/resourcelimits")
	@Consumes({"application/xml", "application/json"})
	public Response updateResourcelimits(@PathParam("configId") int configId, LSFConfigResource resourcelimits) {
        // Replaces the limit sections of lsb.resources. lsb.resources also holds the reservation
        // sections, so a write through either view moves the date that both views check against
        // If-Unmodified-Since.
        Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
        try {
            // Check if resource can be found
            LSFConfigFile lsbResources = lsfConfigDBService.getLSFConfigFile(configId, "lsb_resources");
            if (null == lsbResources) {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.get.none", requestLocale, Integer.toString(configId)));
                return Response.status(Response.Status.NOT_FOUND).entity(error).build();
            }
			/* Check if modified time header */
			String validationResult = "";
			if (resourcelimits == null) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.config.save.failed", requestLocale, Integer.toString(configId)));
				return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
			} 
            Response checkIfUnmodifiedSinceResponse = checkIfUnmodifiedSinceHeader(configId, "resourcelimits", lsbResources.getLastModifiedTime());
			if (checkIfUnmodifiedSinceResponse != null) {
				return checkIfUnmodifiedSinceResponse;
			}
			// Check RBAC permissions
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult != null) {
				return rbacResult;
			}
			// loop through the existing resourcelimits config and remove the limit section as we will replace with the user input xml
			Iterator<Section> sectionIt = lsbResources.getSections().iterator();
			while (sectionIt.hasNext()) {
				Section section = sectionIt.next();
				if (section != null && section.getName().equalsIgnoreCase("limit")) {
					sectionIt.remove();
				}
			}
			// loop through the input and add the limit sections
			if (null != resourcelimits && null != resourcelimits.getSections()) {
				Iterator<Section> sectionIt1 = resourcelimits.getSections().iterator();
				while (sectionIt1.hasNext()) {
					Section section = sectionIt1.next();
					if (section != null && section.getName().equalsIgnoreCase("limit")) {
						// Validate LIMIT section(s)
						if (null != section.getElements()) {
							validationResult = LSFFieldValidator.validateLimitSection(section, requestLocale);
						}
						if (!validationResult.equals("")) {
							break;
						}
						lsbResources.getSections().add(section);
					}
				}
			}
			// update database if validation passes
            if (validationResult.equals("")) {
            	// Update the lastModified Time to current time so on future updates can be validated.
            	lsbResources.setLastModifiedTime(new Date());
            	lsfConfigDBService.updateLSFConfigFile(configId, lsbResources);
            	String url = PWSUtil.getActionURLBy(msgContext.getHttpServletRequest());
            	return Response.seeOther(new URI(url + "/resourcelimits")).build();
            } else {
            	ErrorMessage error = new ErrorMessage(validationResult);
            	return Response.status(422).entity(error).build();
            }
        } catch (TimeoutException e) {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
            return Response.serverError().entity(error).build();
        } catch (Exception e) {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.config.save.failed", msgContext.getHttpServletRequest().getLocale(), Integer.toString(configId), e.getClass().getName()));
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
        }
	}

	// PUT resourcereservations
	@Override
	@PUT
	@Path("/{configId}/resourcereservations")
	@Consumes({"application/xml", "application/json"})
	public Response updateResourcereservation(@PathParam("configId") int configId, LSFConfigResource resourcereservation) {
        // Replaces the resourceReservation and reservationUsage sections of lsb.resources. Unlike
        // the other section updates, every request section is appended whatever its name. Only
        // these two names are validated, and only when the section's elements are not null.
        Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
        try {
            // Check if resource can be found
            LSFConfigFile lsbResources = lsfConfigDBService.getLSFConfigFile(configId, "lsb_resources");
            if (null == lsbResources) {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.get.none", requestLocale, Integer.toString(configId)));
                return Response.status(Response.Status.NOT_FOUND).entity(error).build();
            }
			/* Check if modified time header */
			String validationResult = "";
			if (resourcereservation == null) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.config.save.failed", requestLocale, Integer.toString(configId)));
				return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
			}
            Response checkIfUnmodifiedSinceResponse = checkIfUnmodifiedSinceHeader(configId, "resourcereservations", lsbResources.getLastModifiedTime());
			if (checkIfUnmodifiedSinceResponse != null) {
				return checkIfUnmodifiedSinceResponse;
			}
			// Check RBAC permissions
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult != null) {
				return rbacResult;
			}
			// loop through the existing resourcereservations config and remove the reservationUsage and resourceReservations sections as we will replace with the user input xml
			Iterator<Section> sectionIt = lsbResources.getSections().iterator();
			while (sectionIt.hasNext()) {
				Section section = sectionIt.next();
				// Both section names are removed together, matched without regard to case.
				if (section != null && (section.getName().equalsIgnoreCase("reservationUsage") || section.getName().equalsIgnoreCase("resourceReservation"))) {
					sectionIt.remove();
				}
			}
			// loop through the input and add the input sections
			if (null != resourcereservation && null != resourcereservation.getSections()) {
				Iterator<Section> sectionIt1 = resourcereservation.getSections().iterator();
				while (sectionIt1.hasNext()) {
					Section section = sectionIt1.next();
					// Validate reservation section(s)
	    			if (null != section.getElements()) {
						if (section != null && section.getName().equalsIgnoreCase("reservationUsage")) {
							validationResult = LSFFieldValidator.validateReservationUsageSection(section, requestLocale);
						} else if (section != null && section.getName().equalsIgnoreCase("resourceReservation")) {
							validationResult = LSFFieldValidator.validateReservationSection(section, requestLocale);
						}
	    			}
	    			if (!validationResult.equals("")) {
	    				break;
	    			}
	    			// Appended once this section has passed validation. A section with any other
	    			// name is appended without a check.
	    			lsbResources.getSections().add(section);
				}
			}
			// update database if validation passes
            if (validationResult.equals("")) {
            	// Update the lastModified Time to current time so on future updates can be validated.
            	lsbResources.setLastModifiedTime(new Date());
            	lsfConfigDBService.updateLSFConfigFile(configId, lsbResources);
            	String url = PWSUtil.getActionURLBy(msgContext.getHttpServletRequest());
            	return Response.seeOther(new URI(url + "/resourcereservations")).build();
            } else {
            	ErrorMessage error = new ErrorMessage(validationResult);
            	return Response.status(422).entity(error).build();
            }
        } catch (TimeoutException e) {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
            return Response.serverError().entity(error).build();
        } catch (Exception e) {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.config.save.failed", msgContext.getHttpServletRequest().getLocale(), Integer.toString(configId), e.getClass().getName()));
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
        }
	}
	
	// GET clusterparameters
	@Override
	@GET
	@Path("/{configId}/clusterparameters")
	@Produces({"application/xml", "application/json"})
    public Response getClusterparameters(@PathParam("configId") int configId) {
		// Builds the combined view and answers through checkIfModifiedSinceHeader. That helper
		// turns a null view, which means all four source files are missing, into 404.
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
        LSFConfigResource clusterparameters = null;
        try {
			// Check RBAC permissions
			Response rbacResult = checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null) {
				return rbacResult;
			}
			// Otherwise, generate response based on request
			clusterparameters = constructAbstractClusterparameters(configId);
			return checkIfModifiedSinceHeader(clusterparameters, configId);
        } catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.configuration.get.internal.error", requestLocale, "clusterparameters", e.getClass().getName()));
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
        }
    }

	/**
	 * Assembles the cluster-parameters view: one parameters section with one element. Its
	 * attributes come from lsf.conf (only keys in LSF_CONF_SECTION), all of ego.conf, the
	 * parameters section of lsf.cluster (keys in LSFClusterFile.PARAMS_SECTION) and the parameters
	 * section of lsb.params (keys in LSBParamsFile.PARAMS_SECTION). Its date is the newest of the
	 * files' dates, and it returns null only when all four files are missing.
	 */
	private LSFConfigResource constructAbstractClusterparameters (int configId) {
		LSFConfigResource clusterparameters = new LSFConfigResource(LSFConfigResource.AbstractLSFConfigName.CLUSTERPARAMETERS);
		// Used as is only when lsf.conf is missing; otherwise it is replaced below.
		Set<Attribute> attributeSet = new LinkedHashSet<Attribute>();
		/**
		 * Select the lsf.conf attributes ONLY IF they are defined in the LSFConfFile.LSF_CONF_SECTION
		 */
		LSFConfigFile lsfConf = lsfConfigDBService.getLSFConfigFile(configId, "lsf_conf");
		LSFConfigFile egoConf = lsfConfigDBService.getLSFConfigFile(configId, "ego_conf");
		LSFConfigFile lsfCluster = lsfConfigDBService.getLSFConfigFile(configId, "lsf_cluster");
		LSFConfigFile lsbParam = lsfConfigDBService.getLSFConfigFile(configId, "lsb_params");
		if (null == lsfConf && null == egoConf && null == lsfCluster && null == lsbParam) {
			// none of the files exist
			return null;
		}
		
		if (lsfConf != null) {
			clusterparameters.setLastModifiedTime(lsfConf.getLastModifiedTime());
			// Walks every lsf.conf section, but reads only the first element of each.
			Iterator<Section> sectionIt = lsfConf.getSections().iterator();
			while (sectionIt.hasNext()) {
				Section section = sectionIt.next();
        		if (section == null) {
                         continue;
                 }
        		Iterator<Element> it = section.getElements().iterator();
        		// next() throws NoSuchElementException for a section with no elements.
        		Element e = it.next();
                if (e != null) {
                	// attributeSet now refers to the stored element's own set, not a copy. The
                	// removals below and the adds from the other files change that loaded object.
                	// With several lsf.conf sections, the set kept is the last section's.
                	attributeSet = e.getAttributes();
                	Iterator<Attribute> attrIt = e.getAttributes().iterator();
                	while (attrIt.hasNext()) {
                		Attribute attr = attrIt.next();
                		// Filters by the upper-cased key against LSFConfFile.LSF_CONF_SECTION, the
                		// same list updateClusterparameters uses to route LSF_ keys.
                		if (!Arrays.asList(LSFConfFile.LSF_CONF_SECTION).contains(attr.getKey().toUpperCase())) {
                			attrIt.remove();
                		}
                	}
            	}
        	}
		}
		
		if (egoConf != null) {
			// Each later file raises the date only when strictly newer. For example, lsf.conf at
			// 10:00 and ego.conf at 10:05 give 10:05.
			if (egoConf.getLastModifiedTime().after(clusterparameters.getLastModifiedTime())) {
				clusterparameters.setLastModifiedTime(egoConf.getLastModifiedTime());
			}
			// Every ego.conf attribute is included, with no key filter.
			for (Section section : egoConf.getSections()) {
				for (Element e : section.getElements()) {
					for (Attribute attr : e.getAttributes()) {
						attributeSet.add(attr);
					}
				}
			}
		}
		if (lsfCluster != null) {
			if (lsfCluster.getLastModifiedTime().after(clusterparameters.getLastModifiedTime())) {
				clusterparameters.setLastModifiedTime(lsfCluster.getLastModifiedTime());
			}
			for (Section section : lsfCluster.getSections()) {
				// Only the parameters section of lsf.cluster contributes, filtered by
				// LSFClusterFile.PARAMS_SECTION. updateClusterparameters never writes lsf.cluster,
				// so these values appear in the view but cannot be changed through it.
				if (section != null && "parameters".equalsIgnoreCase(section.getName())) {
					for (Element e : section.getElements()) {
						for (Attribute attr : e.getAttributes()) {
							if (Arrays.asList(LSFClusterFile.PARAMS_SECTION).contains(attr.getKey().toUpperCase())) {
								attributeSet.add(attr);
							}
						}
					}
				}
			}
		}
		if (lsbParam != null) {
			if (lsbParam.getLastModifiedTime().after(clusterparameters.getLastModifiedTime())) {
				clusterparameters.setLastModifiedTime(lsbParam.getLastModifiedTime());
			}
			for (Section section : lsbParam.getSections()) {
				if (section != null && "parameters".equalsIgnoreCase(section.getName())) {
					for (Element e : section.getElements()) {
						for (Attribute attr : e.getAttributes()) {
							// Filtered by the same list that updateClusterparameters uses to route
							// keys into lsb.params.
							if (Arrays.asList(LSBParamsFile.PARAMS_SECTION).contains(attr.getKey().toUpperCase())) {
								attributeSet.add(attr);
							}
						}
					}
				}
			}
		}
		
		if (clusterparameters != null) {
			LinkedHashSet<Element> elementSet = new LinkedHashSet<Element>();
			Element defaultElement = new Element();
			defaultElement.setAttributes(attributeSet);
			elementSet.add(defaultElement);

			LinkedHashSet<Section> sectionSet = new LinkedHashSet<Section>();
			// One parameters section with one element is the shape that updateClusterparameters
			// reads back, since it takes only the first element of the first request section.
			Section defaultSection = new Section("parameters");
			defaultSection.setElements(elementSet);
			sectionSet.add(defaultSection);
			clusterparameters.setSections(sectionSet);
		}
		
		return clusterparameters;
	}


	@Override
	@GET
	@Path ("/{configId}/resources")
	@Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
	public Response getResources (@PathParam("configId") int configId) {
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		LSFConfigResource resources = null;
		
		try {
			Response rbacResult = checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null) {
				return rbacResult;
			}
			resources = constructAbstractResources(configId);
			
			return checkIfModifiedSinceHeader(resources, configId);
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.configuration.get.internal.error", requestLocale, "resources", e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
	}
	
	/**
	 * Assembles the resources view from the first resource section of lsf.shared and the first
	 * resourceMap section of lsf.cluster, in that order. These are the same names updateResources
	 * uses to split a request. The date is the newer file's, and the result is null only when both
	 * files are missing.
	 */
	private LSFConfigResource constructAbstractResources (int configId) {
		LSFConfigResource resources = new LSFConfigResource(LSFConfigResource.AbstractLSFConfigName.RESOURCES);
		Section lsfSharedSection = null;
		Section lsfClusterMapSection = null;
		LSFConfigFile lsfShared = lsfConfigDBService.getLSFConfigFile(configId, "lsf_shared");
		LSFConfigFile lsfCluster = lsfConfigDBService.getLSFConfigFile(configId, "lsf_cluster");
		if (null == lsfShared && null == lsfCluster) {
			// none of the files exist
			return null;
		}
		if (lsfShared != null) {
			resources.setLastModifiedTime(lsfShared.getLastModifiedTime());
			for (Section section : lsfShared.getSections()) {
				if (section != null && "resource".equalsIgnoreCase(section.getName())) {
					lsfSharedSection = section;
					break;
				}
			}
		}
		if (lsfCluster != null) {
			if (lsfCluster.getLastModifiedTime().after(resources.getLastModifiedTime())) {
				resources.setLastModifiedTime(lsfCluster.getLastModifiedTime());
			}
			for (Section section : lsfCluster.getSections()) {
				if (section != null && "resourceMap".equalsIgnoreCase(section.getName())) {
					lsfClusterMapSection = section;
					break;
				}
			}
		}
		
		// A file without the section contributes nothing. An empty section set is still returned.
		LinkedHashSet<Section> appendedSections = new LinkedHashSet<Section>();
		if (lsfSharedSection != null) {
			appendedSections.add(lsfSharedSection);
		}
		if (lsfClusterMapSection != null) {
			appendedSections.add(lsfClusterMapSection);
		}
		
		if (resources != null) {
			resources.setSections(appendedSections);
		}
		
		return resources;
	}

	@Override
	@GET
	@Path ("/{configId}/hosts")
	@Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
	public Response getHosts (@PathParam("configId") int configId) {
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		LSFConfigResource hosts = null;
		
		try {
			Response rbacResult = checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null) {
				return rbacResult;
			}
			hosts = constructAbstractHosts(configId);
			
			return checkIfModifiedSinceHeader(hosts, configId);
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.configuration.get.internal.error", requestLocale, "hosts", e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
	}

	/**
	 * Assembles the hosts view by merging the first host section of lsb.hosts with the host
	 * section of lsf.cluster, the reverse of what updateHosts does. lsb.hosts attributes are
	 * tagged batch and lose HOST_NAME. lsf.cluster attributes are tagged base and merged into the
	 * same-named lsb.hosts element when that element's time is null. Hosts found only in
	 * lsf.cluster are added as elements of their own, and the returned section is the stored
	 * lsb.hosts section, changed in place.
	 */
	private LSFConfigResource constructAbstractHosts (int configId) {
		LSFConfigResource hosts = new LSFConfigResource(LSFConfigResource.AbstractLSFConfigName.HOSTS);
		Section hostSection = null;
		LSFConfigFile lsbHosts = lsfConfigDBService.getLSFConfigFile(configId, "lsb_hosts");
		LSFConfigFile lsfCluster = lsfConfigDBService.getLSFConfigFile(configId, "lsf_cluster");
		if (null == lsbHosts && null == lsfCluster) {
			// none of the files exist
			return null;
		}
		
		if (lsbHosts != null) {
			hosts.setLastModifiedTime(lsbHosts.getLastModifiedTime());
			for (Section section : lsbHosts.getSections()) {
				if (section != null && "host".equalsIgnoreCase(section.getName())) {
					hostSection = section;
					break;
				}
			}
		}
		// If lsb.hosts has no host section, the lsf.cluster hosts are not added at all, and the
		// view has no sections.
		if (lsfCluster != null) {
			if (lsfCluster.getLastModifiedTime().after(hosts.getLastModifiedTime())) {
				hosts.setLastModifiedTime(lsfCluster.getLastModifiedTime());
			}
			for (Section section : lsfCluster.getSections()) {
				if (section != null && "host".equalsIgnoreCase(section.getName())) {
					// Indexes the lsf.cluster hosts by element name. Entries are removed as they
					// are merged, so whatever remains are hosts still to be added as separate
					// elements.
					HashMap<String, Element> lsfClusterHashMap = new HashMap<String, Element>();
					for (Element e : section.getElements()) {
						lsfClusterHashMap.put(e.getName(), e);
					}
					if (hostSection != null) {
						for (Element e : hostSection.getElements()) {
							if (e == null) {
								continue;
							}
							Iterator<Attribute> attrIt = e.getAttributes().iterator();
							while (attrIt.hasNext()) {
								Attribute attr = attrIt.next();
								// HOST_NAME is dropped because the element name already carries
								// it. updateHosts regenerates it on write.
								if (attr.getKey().equalsIgnoreCase("HOST_NAME")) {
									attrIt.remove();
								} else {
									attr.setType("batch");
								}
							}
							// Only lsb.hosts elements with a null time absorb the lsf.cluster
							// attributes. For an element whose time is set, its lsf.cluster
							// counterpart stays in the map and is appended as a second element
							// with the same name.
							if (null == e.getTime()) {
								Element lsfClusterElement = lsfClusterHashMap.remove(e.getName());
								if (lsfClusterElement != null) {
									for (Attribute attr : lsfClusterElement.getAttributes()) {
										attr.setType("base");
									}
									// Example: lsb.hosts h1 {b, HOST_NAME=h1} with a null time and
									// lsf.cluster h1 {a, HOSTNAME=h1} give h1 {b tagged batch, a
									// tagged base, HOSTNAME=h1 tagged base}.
									e.getAttributes().addAll(lsfClusterElement.getAttributes());
								}
							}
						}
						// HashMap iteration order is unspecified, so hosts found only in
						// lsf.cluster are appended in no fixed order.
						Iterator itr = lsfClusterHashMap.entrySet().iterator();
						while(itr.hasNext()){
							hostSection.getElements().add((Element)((Map.Entry) itr.next()).getValue());
						}
					}
					break;
				}
			}
		}
		
		LinkedHashSet<Section> appendedSections = new LinkedHashSet<Section>();
		if (hostSection != null) {
			hostSection.setAllowOtherSection(false);
			appendedSections.add(hostSection);
		}
		if (hosts != null) {
			hosts.setSections(appendedSections);
		}
		
		return hosts;
	}

	@Override
	@GET
	@Path ("/{configId}/hostgroups")
	@Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
	public Response getHostgroups (@PathParam("configId") int configId) {
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		LSFConfigResource hostGroups = null;
		
		try {
			Response rbacResult = checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null) {
				return rbacResult;
			}
			hostGroups = constructAbstractHostgroups(configId);
			
			return checkIfModifiedSinceHeader(hostGroups, configId);
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.configuration.get.internal.error", requestLocale, "hostgroups", e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
	}

	/**
	 * Returns the first hostGroup section of lsb.hosts, with attributes outside
	 * LSBHostsFile.HOSTGROUP_SECTION removed from the stored elements in place, or null when
	 * lsb.hosts is missing. updateHostgroups accepts several hostGroup sections, but only the
	 * first one appears here.
	 */
	private LSFConfigResource constructAbstractHostgroups (int configId) {
		LSFConfigResource hostGroups = new LSFConfigResource(LSFConfigResource.AbstractLSFConfigName.HOSTGROUPS);
		
		LSFConfigFile lsbHosts = lsfConfigDBService.getLSFConfigFile(configId, "lsb_hosts");
		LinkedHashSet<Section> sectionSet = new LinkedHashSet<Section>();
		if (lsbHosts != null) {
			hostGroups.setLastModifiedTime(lsbHosts.getLastModifiedTime());
			for (Section section : lsbHosts.getSections()) {
				if (section != null && "hostGroup".equalsIgnoreCase(section.getName())) {
					for (Element element : section.getElements()) {
						Iterator<Attribute> attrIt = element.getAttributes().iterator();
						while (attrIt.hasNext()) {
							Attribute attr = attrIt.next();
							if (!Arrays.asList(LSBHostsFile.HOSTGROUP_SECTION).contains(attr.getKey().toUpperCase())) {
								attrIt.remove();
							}
						}
					}
					sectionSet.add(section);
					break;
				}
			}
			if (hostGroups != null) {
				hostGroups.setSections(sectionSet);
			}
		} else {
			return null;
		}
		
		return hostGroups;
	}

	@Override
	@GET
	@Path ("/{configId}/queues")
	@Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
	public Response getQueues (@PathParam("configId") int configId) {
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		LSFConfigResource queues = null;
		
		try {
			Response rbacResult = checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null) {
				return rbacResult;
			}
			queues = constructAbstractQueues(configId);
			
			return checkIfModifiedSinceHeader(queues, configId);
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.configuration.get.internal.error", requestLocale, "queues", e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
	}
	
	/**
	 * Returns every queue section of lsb.queues, in file order, and none of the file's other
	 * sections. Returns null when the file is missing.
	 */
	private LSFConfigResource constructAbstractQueues (int configId) {
		LSFConfigResource queues = new LSFConfigResource(LSFConfigResource.AbstractLSFConfigName.QUEUES);
		LSFConfigFile lsbQueues = lsfConfigDBService.getLSFConfigFile(configId, "lsb_queues");
		LinkedHashSet<Section> sectionSet = new LinkedHashSet<Section>();
		if (lsbQueues != null) {
			queues.setLastModifiedTime(lsbQueues.getLastModifiedTime());
			for (Section section : lsbQueues.getSections()) {
				if (section != null && "queue".equalsIgnoreCase(section.getName())) {
					section.setAllowOtherSection(false);
					sectionSet.add(section);
				}
			}
			if (queues != null) {
				queues.setSections(sectionSet);
			}
		} else {
			return null;
		}
		
		return queues;
	}
	
	@Override
	@GET
	@Path ("/{configId}/users")
	@Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
	public Response getUsers (@PathParam("configId") int configId) {
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		LSFConfigResource users = null;
		
		try {
			Response rbacResult = checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null) {
				return rbacResult;
			}
			users = constructAbstractUsers(configId);
			
			return checkIfModifiedSinceHeader(users, configId);
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.configuration.get.internal.error", requestLocale, "users", e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
	}

	/**
	 * Returns only the first user section of lsb.users, although updateUsers appends every user
	 * section it receives. Returns null when the file is missing.
	 */
	private LSFConfigResource constructAbstractUsers (int configId) {
		LSFConfigResource users = new LSFConfigResource(LSFConfigResource.AbstractLSFConfigName.USERS);
		LSFConfigFile lsbUsers = lsfConfigDBService.getLSFConfigFile(configId, "lsb_users");
		LinkedHashSet<Section> sectionSet = new LinkedHashSet<Section>();
		if (lsbUsers != null) {
			users.setLastModifiedTime(lsbUsers.getLastModifiedTime());
			for (Section section : lsbUsers.getSections()) {
				if (section != null && "user".equalsIgnoreCase(section.getName())) {
					sectionSet.add(section);
					break;
				}
			}
			if (users != null) {
				users.setSections(sectionSet);
			}
		} else {
			return null;
		}
		
		return users;
	}

	@Override
	@GET
	@Path ("/{configId}/usergroups")
	@Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
	public Response getUsergroups (@PathParam("configId") int configId) {
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		LSFConfigResource userGroups = null;
		
		try {
			Response rbacResult = checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null) {
				return rbacResult;
			}
			userGroups = constructAbstractUsergroups(configId);
			
			return checkIfModifiedSinceHeader(userGroups, configId);
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.configuration.get.internal.error", requestLocale, "usergroups", e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
	}

	/**
	 * Returns every userGroup section of lsb.users, or null when the file is missing. Its date is
	 * the whole file's, which it shares with the users view.
	 */
	private LSFConfigResource constructAbstractUsergroups (int configId) {
		LSFConfigResource userGroups = new LSFConfigResource(LSFConfigResource.AbstractLSFConfigName.USERGROUPS);
		LSFConfigFile lsbUsers = lsfConfigDBService.getLSFConfigFile(configId, "lsb_users");
		LinkedHashSet<Section> sectionSet = new LinkedHashSet<Section>();
		if (lsbUsers != null) {
			userGroups.setLastModifiedTime(lsbUsers.getLastModifiedTime());
			for (Section section : lsbUsers.getSections()) {
				if (section != null && "userGroup".equalsIgnoreCase(section.getName())) {
					sectionSet.add(section);
				}
			}
			if (userGroups != null) {
				userGroups.setSections(sectionSet);
			}
		} else {
			return null;
		}
		
		return userGroups;
	}

	@Override
	@GET
	@Path("/{configId}/resourcelimits")
	@Produces({"application/xml", "application/json"})
	public Response getResourcelimits(@PathParam("configId") int configId) {
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		LSFConfigResource resourceLimits = null;
		try {
			Response rbacResult = checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null) {
				return rbacResult;
			}
			resourceLimits = constructAbstractResourcelimits(configId);
			return checkIfModifiedSinceHeader(resourceLimits, configId);
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.configuration.get.internal.error", requestLocale, "resourcelimits", e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
	}

	//Collects the "limit" sections of lsb_resources, or null when the file is missing
	private LSFConfigResource constructAbstractResourcelimits(int configId) {
		LSFConfigResource resourceLimits = new LSFConfigResource(LSFConfigResource.AbstractLSFConfigName.RESOURCELIMITS);
		LSFConfigFile lsbResources = lsfConfigDBService.getLSFConfigFile(configId, "lsb_resources");
		LinkedHashSet<Section> sectionSet = new LinkedHashSet<Section>();
		if (lsbResources != null) {
			resourceLimits.setLastModifiedTime(lsbResources.getLastModifiedTime());
			for (Section section : lsbResources.getSections()) {
				if (section != null && "limit".equalsIgnoreCase(section.getName())) {
					section.setAllowOtherSection(false);
					sectionSet.add(section);
				}
			}
			if (resourceLimits != null) {
				resourceLimits.setSections(sectionSet);
			}
			return resourceLimits;
		}
		return null;
	}

	@Override
	@GET
	@Path("/{configId}/resourcereservations")
	@Produces({"application/xml", "application/json"})
	public Response getResourcereservation(@PathParam("configId") int configId) {
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		LSFConfigResource resourceReservation = null;
		try {
			Response rbacResult = checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null) {
				return rbacResult;
			}
			resourceReservation = constructAbstractResourcereservations(configId);
			return checkIfModifiedSinceHeader(resourceReservation, configId);
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.configuration.get.internal.error", requestLocale, "resourcereservations", e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
	}

	//Collects the "resourceReservation" and "reservationUsage" sections of lsb_resources, or null when the file is missing
	private LSFConfigResource constructAbstractResourcereservations(int configId) {
		LSFConfigResource resourceReservation = new LSFConfigResource(LSFConfigResource.AbstractLSFConfigName.RESOURCERESERVATIONS);
		LSFConfigFile lsbResources = lsfConfigDBService.getLSFConfigFile(configId, "lsb_resources");
		LinkedHashSet<Section> sectionSet = new LinkedHashSet<Section>();
		if (lsbResources != null) {
			resourceReservation.setLastModifiedTime(lsbResources.getLastModifiedTime());
			// A single pass keeps the two section kinds in their file order rather than grouping
			// them by kind.
			for (Section section : lsbResources.getSections()) {
				if (section != null && "resourceReservation".equalsIgnoreCase(section.getName())) {
					sectionSet.add(section);
				}
				if (section != null && "reservationUsage".equalsIgnoreCase(section.getName())) {
					sectionSet.add(section);
				}
			}
			if (resourceReservation != null) {
				resourceReservation.setSections(sectionSet);
			}
			return resourceReservation;
		}
		return null;
	}

	/**
	 * Resolves userName to a User and collects the roles from that user's UserRole links. It then
	 * asks rolePermissionService whether any of those roles grants the permission on the resource,
	 * passing the resource name and the permission's int value.
	 */
	private boolean hasPermission(Resource resource, Permission permission,
			String userName) {
		boolean hasPermission = false;

		User user = userService.findByName(userName);


		List<UserRole> userRoles = userRoleService.listByUsers(user);
		List<Role> roles = new ArrayList<Role>();
		for (Iterator<UserRole> it = userRoles.iterator(); it.hasNext();) {
			UserRole userRole = it.next();
			roles.add(userRole.getRole());
		}

		hasPermission = rolePermissionService.checkRolePermissionByHibernate(resource.getResourceName(), permission.intValue(),
				roles.toArray(new Role[roles.size()]));
		return hasPermission;
	}

	/**
	 * Returns null when the current user is authenticated and has the permission; otherwise it
	 * returns the response to send. A VIEW failure uses the view-specific denial message, and a
	 * VIEW_CONFIGURE failure uses the general one.
	 */
	protected Response checkConfigRBACError(Permission rbacPermission) throws Exception {
		String resourceString = rbacPermission.equals(Permission.VIEW) ? "error.permission.denied.lsf.configuration.view"
				: "error.permission.denied.lsf.configuration";

		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		//Check authentication
		Response response = resolveCurrentUserName(msgContext.getHttpServletRequest());
		// resolveCurrentUserName returns a non-null response when authentication fails.
		// currentUserName is read only after that call, so the call has to come first.
		if  (response != null)
		{
			return response;
		}
		//Check permission
		if (!hasPermission(Resource.ALL_LSF_CONFIGURATION, rbacPermission, currentUserName)) {
			// Answers 403 with a localized message. Every RBAC check here uses
			// Resource.ALL_LSF_CONFIGURATION, so a user's rights apply to all snapshots alike.
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(resourceString, requestLocale));
			return Response.status(Response.Status.FORBIDDEN).entity(error).build();
		}
		return response;
	}

	/**
	 * Answers a read. It gives 404 for a null resource, 200 with the entity when there is no
	 * If-Modified-Since header, and 304 only when the header date is strictly after the resource's
	 * date: with the resource at 10:00:00, a header of 10:00:00 gives 200 and 10:00:01 gives 304.
	 * An unparsable header gives 412 with the parse message, and other failures, such as a null
	 * resource date, give 500 naming the exception class.
	 */
	public Response checkIfModifiedSinceHeader(LastModifiedTime serverConfigResource, int configId) {

		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();

		//If the serverConfigResource is null, return 404 not found
		if (null == serverConfigResource)
		{
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("error.lsf.configuration.get.none.ifModifiedSince", requestLocale, Integer.toString(configId)));
			return Response.status(Response.Status.NOT_FOUND).entity(error).build();
		}

		String ifModifiedSince = msgContext.getHttpServletRequest().getHeader(HttpHeaders.IF_MODIFIED_SINCE);
		if (ifModifiedSince != null)
		{
			try{

				Date serverModifyDate = serverConfigResource.getLastModifiedTime();
				// Parsed with the pattern from PWSUtil.getHeaderDatePattern(). DateUtils.parseDate
				// throws ParseException when the pattern does not match.
				Date ifModifiedSinceDate = DateUtils.parseDate(ifModifiedSince, PWSUtil.getHeaderDatePattern());

				if (ifModifiedSinceDate.after(serverModifyDate))
				{
					return Response.status(Response.Status.NOT_MODIFIED).build();

				}
			}
			catch (ParseException e){
				ErrorMessage error = new ErrorMessage(e.getMessage());
				return Response.status(Response.Status.PRECONDITION_FAILED).entity(error).build();
			}
			catch (Exception e){
				ErrorMessage error = new ErrorMessage(e.getClass().getName());
				return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
			}
		}

		return Response.ok().entity(serverConfigResource).build();
	}

	/**
	 * Guards a write and returns null to let it proceed when the If-Unmodified-Since date is equal
	 * to or later than latestModifiedDate. An earlier date gives 412 naming objectName and the
	 * server's date, and an unparsable date gives 412 with the parse message. Example: for a file
	 * changed at 10:00:05, a header of 10:00:05 proceeds and a header of 10:00:00 gets 412.
	 */
	public Response checkIfUnmodifiedSinceHeader(int configId, String objectName, Date latestModifiedDate) {
		
		String ifUnmodifiedSince = msgContext.getHttpServletRequest().getHeader(HttpHeaders.IF_UNMODIFIED_SINCE);
		if (ifUnmodifiedSince != null)
		{
			try{

				Date ifUnmodifiedSinceDate = DateUtils.parseDate(ifUnmodifiedSince, PWSUtil.getHeaderDatePattern());

				if (ifUnmodifiedSinceDate.after(latestModifiedDate) || ifUnmodifiedSinceDate.equals(latestModifiedDate))
				{
					return null;
				}
				else{
					// ConcurrentDateUtil formats the server's date into the message.
					ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.if.un.modified.request", msgContext.getHttpServletRequest().getLocale(), Integer.toString(configId), objectName,ConcurrentDateUtil.format(latestModifiedDate) ));
					return Response.status(Response.Status.PRECONDITION_FAILED).entity(error).build();
				}
			}
			
			catch (ParseException e){
				ErrorMessage error = new ErrorMessage(e.getMessage());
				return Response.status(Response.Status.PRECONDITION_FAILED).entity(error).build();
			}
			catch (Exception e){
				// A null latestModifiedDate makes after() throw NullPointerException, which is
				// answered here with 500.
				ErrorMessage error = new ErrorMessage(e.getClass().getName());
				return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
			}
		}
		else {
			
			//If request header does not contain the IF_UNMODIFIED_SINCE tag, return 403
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("error.lsf.configuration.if.un.modified.request.missing", msgContext.getHttpServletRequest().getLocale(), Integer.toString(configId)));
			return Response.status(Response.Status.FORBIDDEN).entity(error).build();
		}
	}

	/* (non-Javadoc)
	 * @see com.platform.pws.webservice.LSFConfigWebService#getQueueByName(int, java.lang.String)
	 */
	@Override
	public Response getQueueByName(int configId, String queueName) {
		// Looks up one queue element by name in the snapshot and wraps it in a Queue, which
		// carries the date that checkIfModifiedSinceHeader compares. Answers 404 when no queue has
		// that name.
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		try {
			Response rbacResult = checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null) {
				return rbacResult;
			}
			Element element = lsfConfigDBService.getQueueElementByName(configId, queueName);
			if (null == element){
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.configuration.queue.get.none",
						msgContext.getHttpServletRequest().getLocale(), queueName, Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND).entity(error).build();
			}
			
			Queue queue = new Queue(element);
			return checkIfModifiedSinceHeader(queue, configId);
				
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		}catch (Exception e) {
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.configuration.get.internal.error", requestLocale, "queue", e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
	}

	/* (non-Javadoc)
	 * @see com.platform.pws.webservice.LSFConfigWebService#saveQueueByName(int, java.lang.String, com.platform.pws.model.lsfconfig.Queue)
	 */
	@Override
	public Response saveQueueByName(int configId, String queueName, Queue queue) {
		
		// Creates or updates one queue, depending on the header. Without If-Unmodified-Since it
		// creates the queue (422 if the name exists, 201 to the request URL). With the header it
		// updates (404 if the queue is missing, precondition against the element's date, 303).
		// RBAC, the URL-body name match (400) and queue validation (422) all run before the
		// element is looked up.
		try {
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult != null) {
				return rbacResult;
			}
			//Check whether queue name in URL and in body are the same first
			if (!queueName.equals(queue.getName())){
				// The name in the URL must equal queue.getName() exactly, including case.
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.configuration.queue.validate.name.url.failed", msgContext.getHttpServletRequest().getLocale()));
				return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
			}
			//Validate
			String validationResult = LSFFieldValidator.validateQueuesSection(queue.toSection(), msgContext.getHttpServletRequest().getLocale());
			// The queue is validated on its own as a single section, not together with the rest of
			// lsb.queues.
			if (!validationResult.equals("")){
				
				ErrorMessage error = new ErrorMessage(validationResult);
				return Response.status(422).entity(error).build();
			}
			
			Element element = lsfConfigDBService.getQueueElementByName(configId, queueName);
			String ifUnModifiedSince = msgContext.getHttpServletRequest().getHeader(HttpHeaders.IF_UNMODIFIED_SINCE);
			// Whether the header is present decides create or update. Its value is checked only on
			// the update path.
			if (null == ifUnModifiedSince)
			{
				// POST situation, create a new Queue
				if (null != element){
					// This means queue already exist
					ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.configuration.queue.create.name.exist", msgContext.getHttpServletRequest().getLocale(), queueName, Integer.toString(configId))); 
					return Response.status(422).entity(error).build();
				}
				if (logger.isDebugEnabled())
					logger.debug("saveQueueByName(...) The IF_UNMODIFIED_SINCE time in header is null, creating Queue");
					LSFConfigFile lsbQueueFile = lsfConfigDBService.getLSFConfigFile(configId, LSFConfName.LSB_QUEUES.getName());
					// The new queue's date is set before it is turned into a section and appended
					// to lsb.queues.
					queue.setLastModifiedTime(new Date());
					lsbQueueFile.getSections().add(queue.toSection());
					lsfConfigDBService.updateSection(configId, lsbQueueFile);
					
				return Response.created(new URI(msgContext.getHttpServletRequest()
						.getRequestURL().toString())).build();
			}
			else
			{
				//PUT situation, modify an existing Queue
				if (null == element){
					// This means queue does not exist
					ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.configuration.queue.update.none", msgContext.getHttpServletRequest().getLocale(), queueName, Integer.toString(configId))); 
					return Response.status(Response.Status.NOT_FOUND).entity(error).build();
				}
				else
				{
					try{
						Response checkIfUnmodifiedSinceResponse = checkIfUnmodifiedSinceHeader(configId, "queue", element.getLastModifiedTime());
						if (checkIfUnmodifiedSinceResponse != null )
							return checkIfUnmodifiedSinceResponse;
						// The stored element takes the content of queue.toElement() through
						// copy(). Only that element is then saved, through updateElement, rather
						// than the whole file.
						element.copy(queue.toElement());
						lsfConfigDBService.updateElement(configId, element);
						return Response.seeOther(new URI(msgContext.getHttpServletRequest().getRequestURL().toString())).build();
					}catch (Exception e){
						// This inner catch answers 500 with the class name as plain text instead
						// of an ErrorMessage, and it does not log.
						return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(e.getClass().getName()).build();
					}
				}
			}
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e){
			logger.error("Exception occured with details:" + e.toString());
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.config.save.failed", msgContext.getHttpServletRequest().getLocale(), Integer.toString(configId), e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
	}

	/* (non-Javadoc)
	 * @see com.platform.pws.webservice.LSFConfigWebService#deleteQueueByName(int, java.lang.String)
	 */
	@Override
	public Response deleteQueueByName(int configId, String queueName) {
		// Deletes one queue element by name from lsb.queues. Answers 204 when deleteElementByName
		// reports a removal and 404 otherwise. Deletes have no If-Unmodified-Since check.
		try {
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult != null)
			{
				return rbacResult;
			}
			if (lsfConfigDBService.deleteElementByName(configId, LSFConfName.LSB_QUEUES.getName(), "queue", queueName, true)){
				return Response.noContent().build();
			}
			else
			{
				ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.configuration.queue.delete.none", msgContext.getHttpServletRequest().getLocale(), queueName, Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND).entity(error).build();
			}
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			logger.error("Exception occured with details:" + e.toString());
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.configuration.queue.delete.failed", msgContext.getHttpServletRequest().getLocale(), queueName, Integer.toString(configId), e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
	}

	/* (non-Javadoc)
	 * @see com.platform.pws.webservice.LSFConfigWebService#getHostByName(int, java.lang.String)
	 */
	@Override
	public Response getHostByName(int configId, String hostName) {
		// Looks the host up in the merged hosts view, so the answer combines base and batch
		// attributes.
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		LSFConfigResource hosts = null;
		try {
			Response rbacResult = checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null) {
				return rbacResult;
			}
			// A set is used because the merged view can hold two elements with the same name: an
			// lsb.hosts element whose time is set, and its lsf.cluster counterpart appended
			// separately.
			Set<Element>elements = new HashSet<Element>();
			hosts = constructAbstractHosts(configId);
			if (null != hosts)
			{
				for (Section section: hosts.getSections()){
					for (Element element : section.getElements()){
						// Name matching is exact and case-sensitive.
						if (element.getName().equals(hostName))
							elements.add(element);
					}
				}
			}
			
			if (elements.isEmpty()){
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.configuration.host.get.none",
						msgContext.getHttpServletRequest().getLocale(), hostName, Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND).entity(error).build();
			}

			// The Host is built from every matching element, and the date Host reports drives the
			// If-Modified-Since answer.
			return checkIfModifiedSinceHeader(new Host(elements), configId);
				
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		}catch (Exception e) {
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.configuration.get.internal.error", requestLocale, "host", e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
	}
    
    
    /**
     * Creates or updates a host in lsf.cluster.&lt;cluster&gt; and lsb.hosts.
     * 
     * Without the If-Unmodified-Since header the host is created; with it an existing host is replaced.
     * 
     * @param configId
     *            - the ID of the LSF configuration
     * @param hostName
     *            - name of the host to be saved.
     * @param host
     *            - the Host object that will be saved.
     * @return 201 when the host was created, 303 when it was updated, otherwise an error response
     */
    @Override
    public Response saveHostByName(int configId, String hostName, Host host) {
        // Checks run in order: both files exist (404), the body is not null (400), both files have
        // a host section (500), the body has elements (400), and every element is named hostName
        // (400). The body is then split into per-file elements before RBAC is checked, so these
        // answers come before the permission check.
        Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
        try {
            LSFConfigFile lsfCluster = lsfConfigDBService.getLSFConfigFile(configId, "lsf_cluster");
            // check that the lsf.cluster file exists
            if (null == lsfCluster) {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.get.none", requestLocale, Integer.toString(configId)));
                return Response.status(Response.Status.NOT_FOUND).entity(error).build();
            }
            
            LSFConfigFile lsbHosts = lsfConfigDBService.getLSFConfigFile(configId, "lsb_hosts");
            // check that the lsb.hosts file exists
            if (null == lsbHosts) {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.get.none", requestLocale, Integer.toString(configId)));
                return Response.status(Response.Status.NOT_FOUND).entity(error).build();
            }

            if (host == null) {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.config.save.failed", requestLocale, Integer.toString(configId)));
                return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
            }
                        
            Section lsfClusterSection = null;
            Section lsbHostSection = null;
            // Only the first host section of each file is used, as in updateHosts.
            Iterator<Section> sectionIt = lsbHosts.getSections().iterator();
            while (sectionIt.hasNext()) {
                Section section = sectionIt.next();
                if (section != null) {
                    if (section.getName().equalsIgnoreCase("host")) {
        				lsbHostSection =section;
        				break;
                    }
                }
            }
            
            Iterator<Section> lsfClusterSectionIt = lsfCluster.getSections().iterator();
            while (lsfClusterSectionIt.hasNext()) {
                Section section = lsfClusterSectionIt.next();
                if (section != null) {
                    if (section.getName().equalsIgnoreCase("host")) {
                        lsfClusterSection = section;
                        break;
                    }
                }
            }

            // Check if required sections are available. If not, then return a
            // server error.
            if (lsfClusterSection == null) {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.update.missing.sections",
                        msgContext.getHttpServletRequest().getLocale(), "host"));
                return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
            }

            if (lsbHostSection == null) {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.update.missing.sections",
                        msgContext.getHttpServletRequest().getLocale(), "host"));
                return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
            }
            // An empty element list is refused here, before the name loop below runs.
            if (null == host.getElements() || host.getElements().isEmpty()) {
                ErrorMessage error = new ErrorMessage (PWSUtil.getMessage("exception.lsf.configuration.host.validate.content.null",
                        msgContext.getHttpServletRequest().getLocale()));

                return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
            }
            if (null != host.getElements() && !host.getElements().isEmpty()) {
                // every element in the content must carry the host name of the URL
                boolean hostNameMismatch = false;
                // Every element must carry hostName exactly, and a single mismatch fails the whole
                // request.
                for (Element element : host.getElements()) {
                    if (!hostName.equals(element.getName())) {
                        hostNameMismatch = true;
                        break;
                    }

                }
                if (hostNameMismatch) {
                    ErrorMessage error = new ErrorMessage (PWSUtil.getMessage("exception.lsf.configuration.host.validate.name.url.failed",
                            msgContext.getHttpServletRequest().getLocale()));

                    return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
                }
            }

            // collect the existing elements named hostName
            Set<Element> existingLsfClusterElements = new LinkedHashSet<Element>();
            // Existing elements are gathered by exact name from both files. They decide between
            // create and update, and they are the elements replaced on update.
            Set<Element> existingLsbHostsElements = new LinkedHashSet<Element>();
            Date mostRecentModified = null;
            
            // check if the element to be replaced exists in the two files and get the
            // latest modified time
            for (Element existingElement : lsbHostSection.getElements()) {
                // For lsb.hosts, the date is simply taken from the last matching element.
                // lsf.cluster matches below replace it only when strictly later: lsb.hosts at
                // 10:00 and lsf.cluster at 10:02 give 10:02.
                if (existingElement.getName().equals(hostName)) {
                    existingLsbHostsElements.add(existingElement);
                    // assuming the files being compared are correct
                    mostRecentModified = existingElement.getLastModifiedTime();
                } 
            }
            for (Element existingElement : lsfClusterSection.getElements()) {
                if (existingElement.getName().equals(hostName)) {
                    existingLsfClusterElements.add(existingElement);
                    // The null test lets an lsf.cluster element supply the date when lsb.hosts had
                    // no match.
                    if (null == mostRecentModified || existingElement.getLastModifiedTime().after(mostRecentModified)) {
                        mostRecentModified = existingElement.getLastModifiedTime();
                    }
                }
            }

            // separate the main host resource passed in to separate elements to
            // be set in the "lsf.cluster.<cluster>" and "lsb.hosts" sections
            Element lsfClusterElement = null;
            // lsb.hosts can receive one element per request element. lsf.cluster receives at most
            // one, held in lsfClusterElement, which a later element with base attributes
            // overwrites.
            Set<Element> lsbHostsElements = new LinkedHashSet<Element>();
            // Splits each request element as updateHosts does: no type or base goes to
            // lsf.cluster, batch goes to lsb.hosts, other types are dropped, a client HOSTNAME is
            // ignored, and types are cleared.
            for (Element hostElement : host.getElements()){
                Element lsbHostsElement = new Element(hostElement.getName());
                LinkedHashSet<Attribute> lsfClusterElementAttrSet = new LinkedHashSet<Attribute>();
                LinkedHashSet<Attribute> lsbHostsElementAttrSet = new LinkedHashSet<Attribute>();
                boolean foundBaseAttr = false;
                boolean foundBatchAttr = false;
                for (Attribute attr :  hostElement.getAttributes()){

                    if (attr != null && !attr.getKey().equalsIgnoreCase("HOSTNAME")) { 
                        if (attr.getType() == null || attr.getType().equalsIgnoreCase("base") ) {
                            // Attributes without a type or of type "base" go to lsf.cluster with type = null
                            attr.setType(null);
                            lsfClusterElementAttrSet.add(attr);
                            foundBaseAttr = true;
                        } else if (attr.getType() != null && attr.getType().equalsIgnoreCase("batch")) { //lsb.hosts only record it if it is batch
                            // Replace the type = "batch" with type = null
                            attr.setType(null);
                            lsbHostsElementAttrSet.add(attr);
                            foundBatchAttr = true;
                        }
                    }
                }
                
                // generate the "HOSTNAME" attr
                if (foundBaseAttr) {
                    // lsf.cluster keys the host by HOSTNAME and lsb.hosts by HOST_NAME, both set
                    // to the element name.
                    Attribute hostNameAttribute = new Attribute();
                    hostNameAttribute.setKey("HOSTNAME");

                    // Prepare the HOSTNAME value
                    hostNameAttribute.setType(null);
                    hostNameAttribute.setValue(hostElement.getName());
                    lsfClusterElementAttrSet.add(hostNameAttribute);                                    
                }
                
                if(foundBatchAttr){
                    Attribute hostNameAttribute = new Attribute();
                    hostNameAttribute.setKey("HOST_NAME");

                    // Prepare the HOST_NAME value
                    hostNameAttribute.setType(null);
                    hostNameAttribute.setValue(hostElement.getName());
                    lsbHostsElementAttrSet.add(hostNameAttribute);
                }
                if(!lsbHostsElementAttrSet.isEmpty()){
                	lsbHostsElement.setAttributes(lsbHostsElementAttrSet);
                	// Keeps the request element's time. constructAbstractHosts merges lsf.cluster
                	// attributes only into lsb.hosts elements whose time is null.
                	lsbHostsElement.setTime(hostElement.getTime());
                	// modify the last modified time for lsbhosts
                	lsbHostsElement.setLastModifiedTime(new Date());
                	lsbHostsElements.add(lsbHostsElement);
                }
                if(!lsfClusterElementAttrSet.isEmpty()){
                	// A fresh element each time, stamped with the current date and with its time
                	// cleared.
                	lsfClusterElement = new Element(hostElement.getName());
                	lsfClusterElement.setTime(null);
                	// modify the last modified time for lsfcluster
                	lsfClusterElement.setLastModifiedTime(new Date());
                	lsfClusterElement.setAttributes(lsfClusterElementAttrSet);
                }
            }
            
            // check lsfconfig permission
            Response response = checkConfigRBACError(Permission.VIEW_CONFIGURE);
            // RBAC is checked only here, after all parsing but before any section is changed.
            if (null != response) {
                return response;
            }

            // The fieldValidationResult will be returned together with REST
            // Status code 422 if it is not "".
            String fieldValidationResult = "";

            // The same header that HttpHeaders.IF_UNMODIFIED_SINCE names elsewhere, written here
            // as a literal.
            String ifUnModifiedSince = msgContext.getHttpServletRequest().getHeader("If-Unmodified-Since");
            // without the If-Unmodified-Since header the host is created
            if (null == ifUnModifiedSince) {
                // Creates only when the host is in neither file. A host present in either file
                // gives 422 with the name-exists message.
                if (existingLsfClusterElements.isEmpty() && existingLsbHostsElements.isEmpty()) {
                    if (logger.isDebugEnabled()){
                        logger.debug("saveHostByName(...) The IF_UNMODIFIED_SINCE time in header is null, creating Host");
                    }
                    // lsf.cluster is validated before lsb.hosts is touched, and saved only after
                    // lsb.hosts has passed too, so a 422 from either validation saves neither.
                    if (null != lsfClusterElement) {
                        // The whole section, with the new element added, is validated, not the new
                        // element alone.
                        lsfClusterSection.getElements().add(lsfClusterElement);
                        fieldValidationResult = LSFFieldValidator.validateClusterHosts(lsfClusterSection, requestLocale);
                        if (!fieldValidationResult.equals("")) {
                            ErrorMessage error = new ErrorMessage(fieldValidationResult);
                            return Response.status(422).entity(error).build();
                        }    
                    }
                    if (!lsbHostsElements.isEmpty()) {
                        lsbHostSection.getElements().addAll(lsbHostsElements);
                        fieldValidationResult = LSFFieldValidator.validateHostsFile(lsbHostSection, requestLocale);
                        if (!fieldValidationResult.equals("")) {
                            ErrorMessage error = new ErrorMessage(fieldValidationResult);
                            return Response.status(422).entity(error).build();
                        }
                        // Each file is saved only when the request gave it an element.
                        lsfConfigDBService.updateSection(configId, lsbHosts);
                    }
                    if (null != lsfClusterElement) {
                        lsfConfigDBService.updateSection(configId, lsfCluster);
                    }

                    // 201 with Location set to the request URL.
                    return Response.created(new URI(msgContext.getHttpServletRequest().getRequestURL().toString())).build();
                } else {
                    ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.configuration.host.create.name.exist",
                            msgContext.getHttpServletRequest().getLocale(), hostName, Integer.toString(configId)));
                    return Response.status(422).entity(error).build();
                }
            } else {
                // An update needs the host in at least one file; otherwise the answer is 404.
                if (existingLsfClusterElements.isEmpty() && existingLsbHostsElements.isEmpty()) {
                    ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.configuration.host.update.none",
                            msgContext.getHttpServletRequest().getLocale(), hostName, Integer.toString(configId)));
                    return Response.status(Response.Status.NOT_FOUND).entity(error).build();
                } else {
                    Response beforeResponse = null;
                    try {
                        // Compared with mostRecentModified, the latest date among the existing
                        // elements. The client's date must not be older than it.
                        beforeResponse = checkIfUnmodifiedSinceHeader(configId, "host",mostRecentModified);
                        if (beforeResponse != null) {
                            return beforeResponse;
                        }

                        // replace the existing elements
                        lsfClusterSection.getElements().removeAll(existingLsfClusterElements);
                        // The old elements for the host are removed before the new one is added.
                        // When the request has no base attributes, the host leaves lsf.cluster
                        // entirely.
                        if (null != lsfClusterElement) {
                            lsfClusterSection.getElements().add(lsfClusterElement);
                        }
                        fieldValidationResult = LSFFieldValidator.validateClusterHosts(lsfClusterSection, requestLocale);
                        if (!fieldValidationResult.equals("")) {
                            ErrorMessage error = new ErrorMessage(fieldValidationResult);
                            return Response.status(422).entity(error).build();
                        }

                        // Likewise, when the request has no batch attributes, the host leaves
                        // lsb.hosts entirely.
                        lsbHostSection.getElements().removeAll(existingLsbHostsElements);
                        if (!lsbHostsElements.isEmpty()) {
                            // add the elements to it
                            lsbHostSection.getElements().addAll(lsbHostsElements);
                        }
                        fieldValidationResult = LSFFieldValidator.validateHostsFile(lsbHostSection, requestLocale);
                        if (!fieldValidationResult.equals("")) {
                            ErrorMessage error = new ErrorMessage(fieldValidationResult);
                            return Response.status(422).entity(error).build();
                        }
                        // lsf.cluster is saved only now, once lsb.hosts has passed too.
                        lsfConfigDBService.updateSection(configId, lsfCluster);
                        // Here lsb.hosts is saved after lsf.cluster, the reverse of the create
                        // path. The answer is 303 to the request URL.
                        lsfConfigDBService.updateSection(configId, lsbHosts);
                        return Response.seeOther(new URI(msgContext.getHttpServletRequest().getRequestURL().toString())).build();
                    } catch (Exception e) {
                        // Answers 500 with the exception class name as plain text, without
                        // logging.
                        return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(e.getClass().getName()).build();
                    }
                }
            }
        } catch (TimeoutException e) {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
                    msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
            return Response.serverError().entity(error).build();
        } catch (Exception e) {
            logger.error("Exception occured with details:" + e.toString());
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.config.save.failed",
                    msgContext.getHttpServletRequest().getLocale(), Integer.toString(configId), e.getClass().getName()));

            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
        }
    }
    
        
    /**
     * Deletes a host from lsb.hosts and lsf.cluster.&lt;cluster&gt;.
     * 
     * @param configId
     *            - the ID of the LSF configuration
     * @param hostName
     *            - name of the host to be deleted.
     * @return 204 when the host was deleted, 404 when it was not found, otherwise an error response
     */
    @Override
    public Response deleteHostByName(int configId, String hostName) {
        // Removes a host from both lsb.hosts and lsf.cluster. RBAC comes first, both deletes
        // always run, and the host counts as found if either file held it.
        try {

            // Check RBAC permission first
            Response response = checkConfigRBACError(Permission.VIEW_CONFIGURE);
            if (null != response) {
                return response;
            }

            boolean found = false;

            // Both calls run even when the first one succeeds, so a host present in only one file
            // is still removed from that file.
            if (lsfConfigDBService.deleteElementByName(configId, LSFConfName.LSB_HOSTS.getName(), "host", hostName, false)) {
                found = true;
            }
            if (lsfConfigDBService.deleteElementByName(configId, LSFConfName.LSF_CLUSTER.getName(), "host", hostName, false)) {
                found = true;
            }

            // 204 when anything was removed, otherwise 404 with the not-found message.
            if (found) {
				// return 204 without an entity
				return Response.noContent().build();
			}

            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.configuration.host.delete.none",
                    msgContext.getHttpServletRequest().getLocale(), hostName, Integer.toString(configId)));
            return Response.status(Response.Status.NOT_FOUND).entity(error).build();
        } catch (TimeoutException e) {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
                    msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
            return Response.serverError().entity(error).build();
        } catch (Exception e) {
            logger.error("Exception occured with details:" + e.toString());
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.configuration.host.delete.failed",
                    msgContext.getHttpServletRequest().getLocale(), hostName, Integer.toString(configId), e.getClass().getName()));

            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
        }

    }

}
