/*
 * Serves REST requests that list a host's log files, return the first or last records of one log,
 * download a whole log, or set a daemon's debug log level. Each public entry point first calls
 * resolveCurrentUserName and reads currentUserName only after that call returns null. Each action
 * is allowed only if one of the caller's roles has VIEW_CONTROL on ALL_LSFLOGS; the private
 * hasPermission works this out through the user and role services. The work itself goes to the log
 * service from ServiceFactory, and its results and exceptions become HTTP statuses whose messages
 * are localised with the request's locale.
 */
package com.platform.pws.webservice.impl;

import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserRole;
import com.platform.gui.framework.security.service.RolePermissionService;
import com.platform.gui.pac.exception.LSFException;
import com.platform.pws.model.ErrorMessage;
import com.platform.pws.model.lsflogs.BadHostException;
import com.platform.pws.model.lsflogs.ClassNames;
import com.platform.pws.model.lsflogs.LSFLog;
import com.platform.pws.model.lsflogs.LSFLogRecords;
import com.platform.pws.model.lsflogs.LSFLogs;
import com.platform.pws.model.lsflogs.LogDaemonName;
import com.platform.pws.model.lsflogs.LogLevels;
import com.platform.pws.model.lsflogs.ResultType;
import com.platform.pws.model.security.Resource;
import com.platform.pws.service.ServiceFactory;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.webservice.LSFLogsWebService;
import com.platform.pws.webservice.WebServiceBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import org.apache.commons.lang.StringUtils;
import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.log4j.Logger;

/**
 * userService, userRoleService, resolveCurrentUserName and currentUserName are not declared here
 * and come from the supertypes.
 */
public class LSFLogsWebServiceImpl extends WebServiceBase implements LSFLogsWebService {
	static Logger logger = Logger.getLogger(LSFLogsWebServiceImpl.class);

	/**
	 * The request behind this context supplies the locale for every message and the Accept header
	 * that doDownloadFile checks.
	 */
	@Context
	private MessageContext msgContext;
	/**
	 * hasPermission calls this service for every request, so it must be set through the setter
	 * before any request arrives.
	 */
	private RolePermissionService rolePermissionService;

	public void setRolePermissionService(RolePermissionService rolePermissionService) {
		this.rolePermissionService = rolePermissionService;
	}

	@Override
	public Response getLogsList(String hostname) {
		try {
			if (logger.isDebugEnabled())
				logger.debug("Get logs list on host " + hostname);

			// check user role
			// if has the permission, keep going
			boolean hasPermission = false;

			// resolve the remote user name from the Http header
			Response response = resolveCurrentUserName(msgContext.getHttpServletRequest());
			// A non-null value is an error response that is passed straight back; currentUserName
			// may be used only after this returns null.
			if (response != null)
				return response;

			// check if input parameter hostname is valid or not
			if (null == hostname || "".equalsIgnoreCase(hostname)) {
				ErrorMessage error = new ErrorMessage(
				        PWSUtil.getMessage("lsglogs.error.hostname.null", msgContext.getHttpServletRequest().getLocale()).toString());
				return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
			}

			// Check permission
			Resource resource = Resource.ALL_LSFLOGS;
			hasPermission = this.hasPermission(resource, Permission.VIEW_CONTROL, currentUserName);

			if (hasPermission) {
				List<LSFLog> logList = ServiceFactory.getLSFLogsService().getLogsList(hostname, currentUserName, msgContext.getHttpServletRequest().getLocale());

				// A null list and an empty list both give 404 with the same message that
				// BadHostException gets below.
				if (null != logList && 0 != logList.size()) {
					LSFLogs lsflogs = new LSFLogs();
					lsflogs.setElements(logList);
					lsflogs.setTotal(logList.size());
					return Response.ok(lsflogs).build();
				} else {
					ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsflogs.inexistence", msgContext.getHttpServletRequest().getLocale(), hostname));
					return Response.status(Response.Status.NOT_FOUND).entity(error).build();
				}
			} else {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.permission.denied.view.lsfloglist", msgContext.getHttpServletRequest().getLocale(), hostname));
				return Response.status(Response.Status.FORBIDDEN).entity(error).build();
			}

		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (BadHostException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsflogs.inexistence", msgContext.getHttpServletRequest().getLocale(), hostname));
			return Response.status(Response.Status.NOT_FOUND).entity(error).build();
		} catch (IllegalArgumentException e) {
			// The exception's own text becomes the body, without a localised message key.
			ErrorMessage error = new ErrorMessage(e.getMessage());
			return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
		} catch (LSFException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.getting.lsflogs", msgContext.getHttpServletRequest().getLocale(), hostname, e.getMessage()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			// The report names only the exception's class, not its message.
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.getting.lsflogs", msgContext.getHttpServletRequest().getLocale(), hostname, e.getClass()
			        .getName()));
			return Response.serverError().entity(error).build();
		}

	}

	@Override
	public Response getLogFile(String logfilename, Integer head, Integer tail, Integer days) {
		if (logger.isDebugEnabled())
			logger.debug("Get log file " + logfilename);

		try {
			// resolve the remote user name from the Http header
			Response response = resolveCurrentUserName(msgContext.getHttpServletRequest());
			if (response != null)
				return response;
			// Entering this block only when logfilename is null or an option is set leaves the
			// plain download as the path when nothing is set.
			if (null == logfilename || null != head || null != tail || null != days) {

				// do the common validation
				if (null == logfilename) {

					ErrorMessage error = new ErrorMessage(
					        PWSUtil.getMessage("lsglogs.error.logfilename.null", msgContext.getHttpServletRequest().getLocale()).toString());
					return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
				}

				// do the head and tail sub function
				if (null != head && null == tail) {
					return doHeadFile(logfilename, head, days, currentUserName);
				} else if (null == head && null != tail) {
					return doTailFile(logfilename, tail, days, currentUserName);

				} else if (null != head && null != tail) {
					// head and tail both set is a bad request
					ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.tail.head.lsflogs", msgContext.getHttpServletRequest().getLocale()));
					return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
				} else {
					// head and tail do not set, but days has been set value, Bad request
					if (null == head && null == tail && null != days) {
						ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.days.badrequest.lsflogs", msgContext.getHttpServletRequest().getLocale()));
						return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
					}
				}
			}
			// do the download log file function
			return doDownloadFile(logfilename, currentUserName);
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			// The body here is the bare exception message string rather than an ErrorMessage.
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(e.getMessage()).build();
		}
	}

	/**
	 * Get the head file records
	 */
	private Response doHeadFile(String logfilename, Integer head, Integer days, String currentUserName) {
		boolean hasPermission = false;
		Resource resource = Resource.ALL_LSFLOGS;
		hasPermission = this.hasPermission(resource, Permission.VIEW_CONTROL, currentUserName);

		if (hasPermission) {
			try {
				// check head parameter value
				if (head <= 0 || (null != days && days <= 0)) {
					ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.head.tail.invalid.lsflog", msgContext.getHttpServletRequest().getLocale()));
					return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
				}

				Map<String, LSFLog> result = ServiceFactory.getLSFLogsService().getHeadFileRecords(logfilename, head, days, currentUserName,
				        msgContext.getHttpServletRequest().getLocale());

				// The service's map is keyed by ResultType names. An "ok" entry with a non-null
				// LSFLog gives 200, a not_support entry gives 500, and anything else gives 404.
				if (result.containsKey(ResultType.ok.toString()) && null != result.get(ResultType.ok.toString())) {

					LSFLog lsflog = result.get(ResultType.ok.toString());

					LSFLogRecords lsfRecords = lsflog.getLsfLogRecords();
					if (null != lsfRecords) {

						lsflog.setLsfLogRecords(lsfRecords);
					}

					return Response.ok(lsflog).build();
				} else {
					// not supported on this host

					if (result.containsKey(ResultType.not_support.toString())) {
						ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.head.tail.lsflogs.notsupport", msgContext.getHttpServletRequest().getLocale()));
						return Response.serverError().entity(error).build();
					} else {
						ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.head.tail.lsflog.unexist", msgContext.getHttpServletRequest().getLocale(), logfilename));
						return Response.status(Response.Status.NOT_FOUND).entity(error).build();
					}
				}
			} catch (Exception e) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.heading.lsflogs", msgContext.getHttpServletRequest().getLocale(), logfilename, e.getClass()
				        .getName()));
				return Response.serverError().entity(error).build();
			}
		} else {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.permission.denied.head.lsflog", msgContext.getHttpServletRequest().getLocale(), logfilename));
			return Response.status(Response.Status.FORBIDDEN).entity(error).build();
		}

	}

	/**
	 * Get the tail file records
	 */
	private Response doTailFile(String logfilename, Integer tail, Integer days, String currentUserName) {
		boolean hasPermission = false;
		Resource resource = Resource.ALL_LSFLOGS;
		hasPermission = this.hasPermission(resource, Permission.VIEW_CONTROL, currentUserName);

		if (hasPermission) {
			try {
				// check tail parameter value
				if (tail <= 0 || (null != days && days <= 0)) {
					ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.head.tail.invalid.lsflog", msgContext.getHttpServletRequest().getLocale()));
					return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
				}
				Map<String, LSFLog> result = ServiceFactory.getLSFLogsService().getTailFileRecords(logfilename, tail, days, currentUserName, msgContext.getHttpServletRequest().getLocale());

				if (result.containsKey(ResultType.ok.toString()) && null != result.get(ResultType.ok.toString())) {
					LSFLog lsflog = result.get(ResultType.ok.toString());

					LSFLogRecords lsfRecords = lsflog.getLsfLogRecords();
					if (null != lsfRecords) {

						lsflog.setLsfLogRecords(lsfRecords);
					}

					return Response.ok(lsflog).build();
				} else {
					// not supported on this host
					if (result.containsKey(ResultType.not_support.toString())) {
						ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.head.tail.lsflogs.notsupport", msgContext.getHttpServletRequest().getLocale()));
						return Response.serverError().entity(error).build();
					} else {
						ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.head.tail.lsflog.unexist", msgContext.getHttpServletRequest().getLocale(), logfilename));
						return Response.status(Response.Status.NOT_FOUND).entity(error).build();
					}
				}
			} catch (Exception e) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.tailing.lsflogs", msgContext.getHttpServletRequest().getLocale(), logfilename, e.getClass()
				        .getName()));
				return Response.serverError().entity(error).build();
			}
		} else {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.permission.denied.tail.lsflog", msgContext.getHttpServletRequest().getLocale(), logfilename));
			return Response.status(Response.Status.FORBIDDEN).entity(error).build();
		}

	}

	/**
	 * Get the download file
	 */
	private Response doDownloadFile(String logfilename, String currentUserName) {
		/*
		 * Scenario: When the accept header is set not text/plain then the Response should be Not acceptable 406
		 */
		// If the accept header is not "text/plain" then Not Acceptable

		String acceptTypes = StringUtils.upperCase(msgContext.getHttpServletRequest().getHeader("Accept"));

		// a missing or empty "Accept" header is not acceptable either
		boolean noAcceptType = StringUtils.isEmpty(acceptTypes);
		// The header starts as invalid and becomes valid only when TEXT/PLAIN is found and no XML
		// or JSON type appears before it.
		boolean invalidAcceptType = true;
		// if "Accept" header is not empty then check if text/plain is present
		if (!noAcceptType) {
			int idx1 = acceptTypes.indexOf("TEXT/PLAIN");
			int idx2 = acceptTypes.indexOf("APPLICATION/XML");
			int idx3 = acceptTypes.indexOf("APPLICATION/JSON");
			// check text/plain have priority
			if (idx1 != -1) {
				invalidAcceptType = false;
				if (idx2 != -1 && idx2 < idx1) {
					invalidAcceptType = true;
				}
				if (idx3 != -1 && idx3 < idx1) {
					invalidAcceptType = true;
				}
			}
		}

		if (noAcceptType || invalidAcceptType) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.downloading.lsflogs.accept.notsupported", msgContext.getHttpServletRequest().getLocale(), logfilename));
			return Response.status(Response.Status.NOT_ACCEPTABLE).entity(error).build();
		}

		boolean hasPermission = false;
		Resource resource = Resource.ALL_LSFLOGS;
		hasPermission = this.hasPermission(resource, Permission.VIEW_CONTROL, currentUserName);

		if (hasPermission) {
			try {
				String fileWithPath = ServiceFactory.getLSFLogsService().getDownLoadFilePath(logfilename, currentUserName, msgContext.getHttpServletRequest().getLocale());

				// A null or empty path from the service means the file was not found and gives
				// 404.
				if (null != fileWithPath && !fileWithPath.equals("")) {

					File file = new File(fileWithPath);
					// The file is returned as the entity, and the attachment name is the requested
					// logfilename as given.
					Response.ResponseBuilder response = Response.ok(file);
					String responseAttach = "attachment; filename=" + logfilename;
					response.header("Content-Disposition", responseAttach);
					return response.build();
				} else {
					String error = PWSUtil.getMessage("error.downloading.lsflogs.unexist", msgContext.getHttpServletRequest().getLocale(), logfilename);
					return Response.status(Response.Status.NOT_FOUND).entity(error).build();
				}
			} catch (TimeoutException e) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
				return Response.serverError().entity(error).build();
			} catch (BadHostException e) {
				String error = PWSUtil.getMessage("error.downloading.lsflogs.unexist", msgContext.getHttpServletRequest().getLocale(), logfilename);
				return Response.status(Response.Status.NOT_FOUND).entity(error).build();
			} catch (LSFException e) {
				String error = PWSUtil.getMessage("exception.downloading.lsflogs", msgContext.getHttpServletRequest().getLocale(), logfilename, e.getMessage());
				return Response.serverError().entity(error).build();
			} catch (Exception e) {
				String error = PWSUtil.getMessage("exception.downloading.lsflogs", msgContext.getHttpServletRequest().getLocale(), logfilename, e.getClass().getName());
				return Response.serverError().entity(error).build();
			}
		} else {
			String error = PWSUtil.getMessage("error.permission.denied.download.lsflog", msgContext.getHttpServletRequest().getLocale(), logfilename);
			return Response.status(Response.Status.FORBIDDEN).entity(error).build();
		}
	}

	@Override
	public Response doDebugLevelSet(String daemon, String loglevel, String classnames, String hostname) {
		try {
			if (logger.isDebugEnabled())
				logger.debug("Do debug log level set: " + "Daemon=[" + daemon + "]," + "Loglevel=[" + loglevel + "]," + "Classnames=[" + classnames + "]," + "Hostname=["
				        + hostname + "].");

			// check user role
			// if has the permission, keep going
			boolean hasPermission = false;

			// resolve the remote user name from the Http header
			Response response = resolveCurrentUserName(msgContext.getHttpServletRequest());
			if (response != null)
				return response;

			// check if in parameter daemon is valid or not
			if (null == daemon) {
				ErrorMessage error = new ErrorMessage(
				        PWSUtil.getMessage("exception.invalid.daemon", msgContext.getHttpServletRequest().getLocale()).toString());
				return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
			} else {
				try {
					LogDaemonName.valueOf(daemon.toUpperCase());
				} catch (Exception e) {
					return Response.status(Response.Status.BAD_REQUEST)
					        .entity(new ErrorMessage(PWSUtil.getMessage("exception.invalid.daemon", msgContext.getHttpServletRequest().getLocale()))).build();
				}
			}

			// check in parameter loglevel is valid or not
			String logLevelValue = null;
			// A given level must match a LogLevels constant after upper-casing, and the
			// upper-cased text is passed on. With no level, LOG_DEBUG is used.
			if (null != loglevel) {
				try {
					LogLevels.valueOf(loglevel.toUpperCase());
					logLevelValue = loglevel.toUpperCase();
				} catch (Exception e) {
					return Response.status(Response.Status.BAD_REQUEST)
					        .entity(new ErrorMessage(PWSUtil.getMessage("exception.invalid.loglevel", msgContext.getHttpServletRequest().getLocale()))).build();
				}
			} else {
				logLevelValue = LogLevels.LOG_DEBUG.toString();
			}

			// check in parameter classnames is valid or not
			String classNameValue = "";
			// The names are split on commas, and each trimmed, upper-cased entry must be a
			// ClassNames constant. LC_NONE entries are dropped, and the rest are joined with
			// single spaces. With X and Y as constants, "x, lc_none ,y" becomes "X Y". An empty
			// string splits to one empty name and is rejected with 400, and "x,,y" is rejected the
			// same way.
			if (null != classnames) {
				try {
					StringBuilder sb = new StringBuilder();
					String lcNone = ClassNames.LC_NONE.toString();
					String[] clasNames = classnames.toUpperCase().split(",");
					for (String name : clasNames) {
						name = name.trim();
						ClassNames.valueOf(name);
						if (!lcNone.equalsIgnoreCase(name)) {
							sb.append(name).append(" ");
						}
					}
					classNameValue = sb.toString().trim();
				} catch (Exception e) {
					return Response.status(Response.Status.BAD_REQUEST)
					        .entity(new ErrorMessage(PWSUtil.getMessage("exception.invalid.classname", msgContext.getHttpServletRequest().getLocale()))).build();
				}
			}

			// Resource authentication, check user role
			Resource resource = Resource.ALL_LSFLOGS;
			hasPermission = this.hasPermission(resource, Permission.VIEW_CONTROL, currentUserName);

			if (hasPermission) {
				// do web service action
				Map.Entry<Boolean, String> result = ServiceFactory.getLSFLogsService().doDebugLevelSet(daemon, logLevelValue, classNameValue, hostname, currentUserName,
				        msgContext.getHttpServletRequest().getLocale());

				// On success the Location is the action URL, then "/", the daemon's getName value,
				// ".log." and the host, or the master host when no hostname was given.
				if (Boolean.TRUE.equals(result.getKey())) {
					String url = PWSUtil.getActionURLBy(msgContext.getHttpServletRequest());
					String masterHost = PWSUtil.getMasterHost();

					String urlHostName = hostname;
					if (null == urlHostName) {
						urlHostName = masterHost;
					}
					daemon = LogDaemonName.valueOf(daemon.toUpperCase()).getName();
					String location = url + "/" + daemon + ".log." + urlHostName;

					return Response.status(Response.Status.SEE_OTHER).header("Location", location).build();
				} else {
					String badHostName = "Bad host name";
					ErrorMessage error = null;
					// A failure text containing "Bad host name" gives 400; any other failure text
					// gives 500 with that text. A null failure text throws here and ends in the
					// generic 500 handler.
					if (result.getValue().isEmpty() == Boolean.FALSE && result.getValue().contains(badHostName)) {
						return Response.status(Response.Status.BAD_REQUEST)
						        .entity(new ErrorMessage(PWSUtil.getMessage("exception.invalid.hostname", msgContext.getHttpServletRequest().getLocale()))).build();
					} else {
						error = new ErrorMessage(PWSUtil.getMessage("exception.action.lsflog", msgContext.getHttpServletRequest().getLocale(), daemon, result.getValue()));
						return Response.serverError().entity(error).build();
					}
				}
			} else {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.permission.denied.action.lsflog", msgContext.getHttpServletRequest().getLocale()));
				return Response.status(Response.Status.FORBIDDEN).entity(error).build();
			}
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (IllegalArgumentException e) {
			// The enum checks above catch their own failures, so this handler sees only
			// IllegalArgumentExceptions raised later in the try.
			ErrorMessage error = new ErrorMessage(e.getMessage());
			return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
		} catch (LSFException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.action.lsflog", msgContext.getHttpServletRequest().getLocale(), daemon, e.getMessage()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.action.lsflog", msgContext.getHttpServletRequest().getLocale(), daemon, e.getClass().getName()));
			return Response.serverError().entity(error).build();
		}
	}

	/**
	 * Finds the user by name, takes the role from each of that user's UserRole links, and asks
	 * rolePermissionService whether any of those roles grants the permission's int value on the
	 * resource's name. Duplicate roles are passed on unchanged, and a user with no links produces
	 * an empty role array.
	 */
	private boolean hasPermission(Resource resource, Permission permission, String userName) {
		// check user role
		boolean hasPermission = false;

		User user = userService.findByName(userName);
		// user have many userRole
		List<UserRole> userRoles = userRoleService.listByUsers(user);
		List<Role> roles = new ArrayList<Role>();
		// one userRole have one role
		for (UserRole userRole : userRoles) {
			roles.add(userRole.getRole());
		}

		hasPermission = rolePermissionService.checkRolePermissionByHibernate(resource.getResourceName(), permission.intValue(), roles.toArray(new Role[roles.size()]));

		return hasPermission;
	}
}
