package com.platform.pws.webservice.impl;

import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.service.RolePermissionService;
import com.platform.gui.pac.exception.LSFException;
import com.platform.pws.executorservice.ActionTask;
import com.platform.pws.executorservice.ExecutorServiceManager;
import com.platform.pws.model.ErrorMessage;
import com.platform.pws.model.ReturnData;
import com.platform.pws.model.ReturnMessage;
import com.platform.pws.model.action.ActionConfig;
import com.platform.pws.model.action.ActionType;
import com.platform.pws.model.lsfconfig.LSFConfig;
import com.platform.pws.model.lsfconfig.LSFConfigFile;
import com.platform.pws.model.lsfconfig.LSFConfigInfo;
import com.platform.pws.model.lsfconfig.LSFConfigInfoList;
import com.platform.pws.model.lsfconfig.LSFConfigResource;
import com.platform.pws.model.lsfconfig.LSFConfigResources;
import com.platform.pws.model.lsfconfig.NotConfigurableList;
import com.platform.pws.service.ActionService;
import com.platform.pws.service.LSFConfigDBService;
import com.platform.pws.service.PWSConfigDBService;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.util.lsfConfig.AbstractParser;
import com.platform.pws.util.lsfConfig.LSFConfigApplyUtil;
import com.platform.pws.util.lsfConfig.LSFConfigUtil;
import com.platform.pws.webservice.LSFConfigWebService;
import com.platform.pws.webservice.WebServiceBase;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.concurrent.TimeoutException;
import javax.ws.rs.DELETE;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.log4j.Logger;

@Path("/lsfconfig")
public class LSFConfigWebServiceImpl extends WebServiceBase implements LSFConfigWebService {
	private static final Logger logger = Logger.getLogger(LSFConfigWebServiceImpl.class);

	@Context
	protected MessageContext msgContext;

	private RolePermissionService rolePermissionService;
	protected LSFConfigDBService lsfConfigDBService;
	private PWSConfigDBService pwsConfigDBService;
	private ActionService actionService;

	public ActionService getActionService() {
		return actionService;
	}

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

	@Override
	@GET
	@Path("/notconfigurable_list")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response getNotConfigurableList() {
		Response rbacResult = null;
		try {
			// VIEW is enough for this read-only endpoint. A non-null result is the ready-made
			// denial response and is returned unchanged.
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
			return Response.serverError().entity(e.getMessage()).build();
		}
	}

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
			// A null list and an empty list are both answered with 404 instead of an empty 200.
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
	 * Runs on the executor thread that loadLsfConfig submits, not on the request thread. The
	 * result goes into ReturnData instead of a Response, and getActionStatus later maps it back to
	 * HTTP: 201 with the new config URL in the message on success, 400 or 500 with a localized
	 * message otherwise.
	 */
	public ReturnData<Object> loadLsfConfigTask(String name, String requestUrl, Locale locale) {
		ReturnData<Object> returnData = new ReturnData<Object>();
		try {
			LSFConfig lsfConfig = LSFConfigUtil.loadLSFConfig(locale);
			if (logger.isDebugEnabled()) {
				for (LSFConfigFile lcf : lsfConfig.getConfigFiles())
					logger.debug("loadTask(...) The LSFConfigFile loaded is "
							+ lcf.getName());
			}
			LSFConfigInfo lsfConfigInfo = new LSFConfigInfo();
			lsfConfigInfo.setLastModifiedTime(new Date());
			lsfConfigInfo.setInUse(Boolean.TRUE);
			// Clears the in-use mark on all stored configurations before the new one is saved with
			// inUse TRUE. This keeps at most one in-use configuration, as long as no other writer
			// runs between the two calls.
			lsfConfigDBService.updateInUseToFalse();
			lsfConfigDBService.saveLSFConfig(lsfConfigInfo, lsfConfig);
			// The default name needs the config id, and that id only exists after saveLSFConfig,
			// which is why the name is set after the save. If the name turns out to be taken, the
			// configuration rows are already stored and only the name save fails.
			if (null == name || "".equals(name))
				name = "configuration_" + lsfConfigInfo.getConfigId();
			lsfConfigInfo.setName(name);
            boolean nameIsOK = lsfConfigDBService.saveLSFConfigInfoName(lsfConfigInfo);
            if (!nameIsOK) {
                returnData.setResultCode(Response.Status.BAD_REQUEST.getStatusCode());
                returnData.setMessage(PWSUtil.getMessage("error.lsf.configuration.load.name.duplicated", locale, name));
                return returnData;
            }
			// Replaces the last path segment of the action URL with the new config id. For
			// example, ".../lsfconfig/load/7" becomes ".../lsfconfig/load/42" when configId is 42.
			// If requestUrl has no "/", lastIndexOf returns -1 and substring throws, which the
			// generic catch turns into a 500.
			String url = requestUrl.substring(0, requestUrl.lastIndexOf("/"))
					+ "/" + lsfConfigInfo.getConfigId();
			if (logger.isDebugEnabled())
				logger.debug("loadTask(...)  the created URL is " + url);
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
			logger.error("Exception occured with details:" + e.toString());
			returnData.setResultCode(Response.Status.INTERNAL_SERVER_ERROR.getStatusCode());
			returnData.setMessage(PWSUtil.getMessage(
					"exception.lsf.configuration.load.failed", locale,
					e.getClass().getName()));
			return returnData;
		} finally {
			// This always releases the in-progress flag that loadLsfConfig locked before it
			// submitted this task. Every exit path goes through here, so even the early return for
			// a duplicate name leaves the flag unlocked. Without it, every later load would get
			// 409 and every delete would be refused.
			lsfConfigDBService.updateInProgressUnlocked();
		}
	}

	@Override
	@POST
	@Path("/load")
	public Response loadLsfConfig(@FormParam("name") String name) throws URISyntaxException, UnsupportedEncodingException {
		Response rbacResult = null;
		Response resp = null;
		try {
			// Loading needs VIEW_CONFIGURE, whereas the read endpoints only need VIEW.
			rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult != null)
				return rbacResult;

            //enhanced load should insure that the name must be unique
            if (null != name) {
                LSFConfigInfo lsfConfigInfoByName = lsfConfigDBService.getLSFConfigInfoByName(name);
                if (null != lsfConfigInfoByName) {
                    ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.load.name.duplicated",
						msgContext.getHttpServletRequest().getLocale(), name));
				    resp =  Response.status(Response.Status.BAD_REQUEST).entity(error).build();
				    return resp;
                }
            }

			// This is a quick refusal that avoids the cost of trying for the lock. The real guard
			// is updateInProgressLocked below: two requests can both pass this check, and only one
			// of them gets the lock.
			if (lsfConfigDBService.isInProgress()) {
				if (logger.isDebugEnabled())
					logger.debug("loadLsfConfig(...) + There is another load/apply running, cannot load.");

				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.load.conflict", msgContext.getHttpServletRequest()
						.getLocale()));
				resp = Response.status(Response.Status.CONFLICT).entity(error).build();
				return resp;
			}

			// Once this lock succeeds, the task's finally block must be the one that releases it.
			// If addRecord, new URI or submit throws after this line, the generic catch returns
			// 500 and nothing unlocks the flag.
			if (!lsfConfigDBService.updateInProgressLocked()) {
				if (logger.isDebugEnabled())
					logger.debug("loadLsfConfig(...) + Cannot lock the LSFInProgress flag, cannot load.");

				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.load.conflict", msgContext.getHttpServletRequest()
						.getLocale()));
				resp = Response.status(Response.Status.CONFLICT).entity(error).build();
				return resp;
			}

			// create the action and return 202 with the actionid
			String requestURI = PWSUtil.getActionURL(msgContext
					.getHttpServletRequest());
			ActionConfig actionConfig = new ActionConfig();
			actionConfig.setActionType(ActionType.load_lsfconfig.toString());
			actionConfig.setRequestURI(requestURI);
			// HTTP 200 in the action record means "still running". getActionStatus reports a
			// record as in progress as long as its response code stays at 200, until the task
			// stores its final code.
			actionConfig.setResponseCode(HttpURLConnection.HTTP_OK);
			int actionId = actionService.addRecord(actionConfig);
			// This status URI is built from the action id, for example ".../load/7". The task
			// receives requestURI without the id and derives the config URL from it itself.
			String uri = requestURI + "/" + actionId;

			ActionTask task = new ActionTask(ActionType.load_lsfconfig,
					actionId, requestURI, msgContext.getHttpServletRequest()
							.getLocale(), this, name);
			ExecutorServiceManager.getInstance().getTaskExecutor().submit(task);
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
		}
	}

	@Override
	public Response getLoadLsfConfigStatus(int actionId) {
		return getActionStatus(actionId, ActionType.load_lsfconfig);
	}

	/**
	 * Shared status lookup for asynchronous actions. A record whose type is different from the one
	 * asked for is reported as not found, so an id created by one action type cannot be polled
	 * through another type's endpoint. The id range is checked before RBAC, so a bad id returns
	 * 400 even to callers who lack permission.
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
			// 200 means the action is still running. 201 and 303 are finished results whose stored
			// message is a URI. Any other code is treated as an error, and its stored message
			// becomes the error text.
			if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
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
				// The stored message must be a valid URI here. If it is not, new URI throws
				// URISyntaxException, which ends up in the generic catch as a 500.
				return Response.created(new URI(result.getResponseMessage())).build();
			}

			if (result.getResponseCode() == HttpURLConnection.HTTP_SEE_OTHER) {
				return Response.seeOther(new URI(result.getResponseMessage())).build();
			}

			// got error
			ErrorMessage error = new ErrorMessage(result.getResponseMessage());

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
			// The config is looked up before the name is validated. An unknown id therefore
			// returns 404 even when the name is also missing.
			if (null == name || name.isEmpty()) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"error.lsf.configuration.update.name.null", msgContext
								.getHttpServletRequest().getLocale()));
				return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
			}
			lsfConfigInfo.setName(name);
			// A false return means the name is already used, so the request gets 400 instead of a
			// 500.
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

	@Override
	@GET
	@Path("/{configId}")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response getLsfConfig(@PathParam("configId") int configId) {
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		try {
			Response rbacResult = checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null)
				return rbacResult;

			LSFConfig lsfConfig = lsfConfigDBService.getLSFConfig(configId);
			if (lsfConfig == null) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"error.lsf.configuration.get.none", requestLocale,
						Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND).entity(error).build();
			}

			// A LinkedHashSet keeps the resources in the order they are added here, which fixes
			// their order in the response. Entries that are equal to each other would collapse
			// into one.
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

			// The final response, including any conditional handling against the request headers,
			// is built by checkIfModifiedSinceHeader rather than here.
			return checkIfModifiedSinceHeader(abstractResources, configId);
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			logger.error("Exception occured with details:" + e.toString());
			// This reuses the "get.none" message key, but passes the exception class name as a
			// second argument after the id.
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.configuration.get.none",
					requestLocale, Integer.toString(configId), e.getClass()
							.getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
	}

	@Override
	@DELETE
	@Path("/{configId}")
	public Response deleteLsfConfig(@PathParam("configId") int configId) {
		Response rbacResult;
		try {
			rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult != null)
				return rbacResult;

			// Deleting is refused while a load or apply holds the in-progress flag, so a
			// configuration cannot be removed while a running task may still be writing it.
			if (lsfConfigDBService.isInProgress()) {
				if (logger.isDebugEnabled())
					logger.debug("deleteLsfConfig(...) + There is LSF load/apply running, cannot delete.");

				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.delete.conflict", msgContext.getHttpServletRequest()
						.getLocale(), Integer.toString(configId)));
				return Response.status(Response.Status.CONFLICT).entity(error).build();
			}

			// A false return is reported as 404, meaning no configuration with this id was found.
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

}
