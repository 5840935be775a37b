/*
 * Answers a job history query with an HTTP response. It first resolves the caller; a non-null
 * response from resolveCurrentUserName ends the request, and currentUserName is read only after
 * that call. It then checks the comma-separated job ids and decides whether the query reaches only
 * the caller's jobs or everyone's. After a permission check it fetches a page of history and maps
 * the result or the caught exception to a 200, 403, 404 or 500 response with a localized message.
 */
package com.platform.pws.webservice.impl;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserRole;
import com.platform.gui.framework.security.service.RolePermissionService;
import com.platform.gui.pac.exception.LSFException;
import com.platform.gui.pac.pacwebservice.WSPermissionUtil;
import com.platform.pws.model.ErrorMessage;
import com.platform.pws.model.jobhistory.JobHistory;
import com.platform.pws.model.jobhistory.PagedJobHistory;
import com.platform.pws.model.security.Resource;
import com.platform.pws.service.ServiceFactory;
import com.platform.pws.util.CommandFailedException;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.util.RBACPermissionException;
import com.platform.pws.util.jobHistory.JobHistoryUtil;
import com.platform.pws.webservice.JobHistoryWebService;
import com.platform.pws.webservice.WebServiceBase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

import org.apache.commons.lang.StringUtils;
import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.log4j.Logger;

public class JobHistoryWebServiceImpl extends WebServiceBase implements
		JobHistoryWebService {
	static Logger logger = Logger.getLogger(JobHistoryWebServiceImpl.class);

	/**
	 * Injected per request by JAX-RS; it supplies the request locale used for every error message
	 * and the servlet context that holds the startup user.
	 */
	@Context
	private MessageContext msgContext;

	/**
	 * Set through its setter and read only on the permission path used when configuration is not
	 * read from the database.
	 */
	private WSPermissionUtil wsPermissionUtil;

	private RolePermissionService rolePermissionService;

	public void setRolePermissionService(
			RolePermissionService rolePermissionService) {
		this.rolePermissionService = rolePermissionService;
	}

	/**
	 * Picks one of two checks. The PAC view check uses both user names. The database path uses
	 * only the caller's roles, the resource name and the permission's int value. An unknown caller
	 * on the database path gets false without any role lookup.
	 */
	private boolean hasPermission(Resource resource, Permission permission,
			String userName, String currentUserName) {
		boolean hasPermission = false;

		if (!GuiHelper.getInstance().isReadConfFromDB())
			hasPermission = PWSUtil.checkPACViewPermission(currentUserName,
					userName, wsPermissionUtil);
		else {

			User user = userService.findByName(currentUserName);

			if (null == user) {
				return hasPermission;
			}

			// Each UserRole row gives one Role; a caller with no rows passes an empty array to the
			// role check.
			List<UserRole> userRoles = userRoleService.listByUsers(user);

			List<Role> roles = new ArrayList<Role>();

			for (UserRole userRole : userRoles) {
				roles.add(userRole.getRole());
			}

			hasPermission = rolePermissionService.checkRolePermissionByHibernate(
					resource.getResourceName(), permission.intValue(),
					(Role[]) roles.toArray(new Role[roles.size()]));
		}

		return hasPermission;
	}

	@Override
	public Response getJobHistory(String ids, 
			String jobName,
			String userName,
			String queueName, 
			String hostName, 
			String status, 
			String usergroupname, 
			int start, 
			int pageSize) {
		// Matched as a substring of a CommandFailedException message, so that case becomes a 404
		// instead of a 500.
		String NO_JOB_RETURN_MSG = "No matching job found";
		boolean isCaseInsensitiveDomainUser = false;
		try {
			// check current user
			Response response = resolveCurrentUserName(msgContext
					.getHttpServletRequest());
			if (response != null)
				return response;

			// Whitespace is removed first, so "12, 34" becomes "12,34". "12,,34", "12,a" or "0" is
			// rejected with a 500. Java's split drops trailing empty pieces, so "12," passes as
			// "12".
			if (StringUtils.isNotEmpty(ids)) {
				ids = StringUtils.deleteWhitespace(ids);
				String[] idArray = ids.split(",");

				for (String id : idArray) {
					if (StringUtils.isEmpty(id) || !StringUtils.isNumeric(id)
							|| id.equals("0")) {
						ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
								"error.bad.jobhistory.ids", msgContext
										.getHttpServletRequest().getLocale(),
								ids));

						return Response.serverError().entity(error).build();
					}
				}
			}

			// Naming another user raises the scope to ALL_JOBS. On Windows the comparison ignores
			// case, so "Alice" asked by "alice" stays OWN_JOBS.
			Resource resource = Resource.OWN_JOBS;

			if (userName != null) {
				if (System.getProperty("os.name").toLowerCase().indexOf("win") != -1) { 
					if (!userName.equalsIgnoreCase(currentUserName))
						resource = Resource.ALL_JOBS;
					
				} else {
					if (!userName.equals(currentUserName))
						resource = Resource.ALL_JOBS;
				}
			} else {
				// No explicit user requested: default to the current user
				userName = currentUserName;
				// A backslash in the caller's name marks a domain user here.
				if ( PWSUtil.isCaseInsensitiveUsername() && currentUserName.indexOf("\\") != -1 ) {
					// Domain user with case-insensitive names: fetch all jobs and filter them below
					if (logger.isDebugEnabled())
						logger.debug("getJobHistory: Get all job history due to PWS_CASE_INSENSITIVE_USERNAME and filter");
					isCaseInsensitiveDomainUser = true;
					userName = "all";
				}
			}

			if (hasPermission(resource, Permission.VIEW_CONTROL, userName,
					currentUserName)) {
				// The service runs with the servlet context's startupUser attribute, or with the
				// caller's name when that attribute is absent.
				String startupUser = (String) msgContext.getServletContext()
						.getAttribute("startupUser");
				if (null == startupUser)
					startupUser = currentUserName;
				PagedJobHistory pjh = ServiceFactory.getJobHistoryService()
						.getJobHistory(ids, jobName, userName, queueName, hostName, status, usergroupname, 
								// When the list is filtered below, every entry is fetched and the
								// page is taken from the filtered list; a negative start or page
								// size is passed on, so the service refuses it as before.
								isCaseInsensitiveDomainUser ? Math.min(start, 0) : start, isCaseInsensitiveDomainUser ? Math.min(pageSize, 0) : pageSize, startupUser,
								msgContext.getHttpServletRequest().getLocale());

				// A null result and an empty filtered result both end as the same 404.
				if (pjh != null) {
					// Keep only the jobs of the current user, compared case-insensitively
					if (isCaseInsensitiveDomainUser) {
						if (logger.isDebugEnabled())
							logger.debug("getJobHistory: Sanitize list due to PWS_CASE_INSENSITIVE_USERNAME is set. Raw total:" + pjh.getTotal());
						ArrayList<JobHistory> filteredJobHistory = new ArrayList<JobHistory>();
						// Both total and list are replaced by the filtered result, and the
						// requested page is then taken from it. Of 10 jobs with 3 belonging to the
						// caller, total ends as 3, so the not-found test and the id ownership loop
						// see only the kept jobs.
						for (JobHistory jobHistory : pjh.getJobHistorys())
						{
							// The job owner is compared with the caller, not with userName, which
							// is "all" in this mode.
							String jobUserName = jobHistory.getJobSummary().getUser();
							if (jobUserName.equalsIgnoreCase(currentUserName)) 
								filteredJobHistory.add(jobHistory);
						}
						pjh.setJobHistorys(filteredJobHistory);
						pjh.setTotal(filteredJobHistory.size());
						if (logger.isDebugEnabled())
							logger.debug("getJobHistory: Sanitize list due to PWS_CASE_INSENSITIVE_USERNAME is set. New total:" + pjh.getTotal());
						// Paging is applied after filtering with the caller's original start and
						// pageSize, so page boundaries follow the caller's own jobs only.
						pjh = pjh.pagedJobHistories(start, pageSize);
					}
					// When ids are given and the caller lacks ALL_JOBS view rights, every job on
					// the returned page must belong to the caller. One foreign job raises
					// RBACPermissionException, which is answered as a 403 and not as a partial
					// list.
					if (ids != null
							&& !hasPermission(Resource.ALL_JOBS,
									Permission.VIEW_CONTROL, userName,
									currentUserName)) {
						// Loops to the size of the returned page; the total counts every matching
						// entry, also those of other pages.
						for (int i = 0; i < pjh.getJobHistorys().size(); i++) {

							String jobUser = pjh.getJobHistorys().get(i)
									.getJobSummary().getUser();
							
							// The comparison ignores case on Windows or in the domain-user mode
							// and is exact otherwise, matching how the resource scope was chosen
							// above.
							if ((System.getProperty("os.name").toLowerCase().indexOf("win") != -1)||isCaseInsensitiveDomainUser) {
								if (!jobUser.equalsIgnoreCase(currentUserName))
									throw new RBACPermissionException(
											PWSUtil.getMessage(
													"error.permission.jobhistory.ids",
													msgContext
															.getHttpServletRequest()
															.getLocale(),
													String.valueOf(pjh
															.getJobHistorys()
															.get(i)
															.getJobSummary()
															.getJobId())));

							} else {
								if (!jobUser.equals(currentUserName))
									throw new RBACPermissionException(
											PWSUtil.getMessage(
													"error.permission.jobhistory.ids",
													msgContext
															.getHttpServletRequest()
															.getLocale(),
													String.valueOf(pjh
															.getJobHistorys()
															.get(i)
															.getJobSummary()
															.getJobId())));
							}
						}
					}

					// The decision rests on the total, not on the page size. A page past the end
					// with a positive total still returns 200 with an empty list.
					if (pjh.getTotal() <= 0) {
						ErrorMessage error = new ErrorMessage(PWSUtil
								.getMessage("error.jobhistory.inexistence",
										msgContext.getHttpServletRequest()
												.getLocale()));
						return Response
								.status(Response.Status.NOT_FOUND)
								.entity(error).build();
					} else
						return Response.ok(pjh).build();
				} else {
					ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
							"error.jobhistory.inexistence", msgContext
									.getHttpServletRequest().getLocale()));
					return Response.status(Response.Status.NOT_FOUND)
							.entity(error).build();
				}
			} else {
				// The first permission check failing gives a 403 before the service is called.
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"error.permission.denied.jobhistory", msgContext
								.getHttpServletRequest().getLocale()));
				return Response.status(Response.Status.FORBIDDEN).entity(error)
						.build();
			}

		} catch (TimeoutException e) {
			// The timeout message is filled with PWSUtil's timeout value.
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout", msgContext
							.getHttpServletRequest().getLocale(), PWSUtil
							.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (RBACPermissionException e) {
			// The exception's message, already localized where it was thrown, becomes the 403
			// body.
			ErrorMessage error = new ErrorMessage(e.getMessage());
			return Response.status(Response.Status.FORBIDDEN).entity(error)
					.build();
		} catch (JobHistoryUtil.ParseException e) {
			ErrorMessage error = new ErrorMessage(e.getMessage());
			return Response.serverError().entity(error).build();
		} catch (CommandFailedException e) {
			// Only the "No matching job found" text maps to 404; any other command failure is a
			// 500 carrying the command's message.
			if (e.getMessage().contains(NO_JOB_RETURN_MSG)) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"error.jobhistory.inexistence", msgContext
								.getHttpServletRequest().getLocale()));
				return Response.status(Response.Status.NOT_FOUND)
						.entity(error).build();
			} else {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"exception.getting.jobhistory", msgContext
								.getHttpServletRequest().getLocale(), e.getMessage()));
						return Response.serverError().entity(error).build();
			}
		} catch (Exception e) {
			ErrorMessage error = null;

			// Only LSFException messages reach the client; any other exception shows its class
			// name. For example, a NullPointerException reports its class name instead of its
			// message.
			String excepMsg = e.getMessage();
			if (!(e instanceof LSFException)) {
				excepMsg = e.getClass().getName();
			}

			// A null message always falls back to the class name, even for LSFException.
			if (e.getMessage() == null) {
				error = new ErrorMessage(PWSUtil.getMessage(
						"exception.getting.jobhistory", msgContext
								.getHttpServletRequest().getLocale(), e
								.getClass().getName()));
			} else {
				error = new ErrorMessage(PWSUtil.getMessage(
						"exception.getting.jobhistory", msgContext
								.getHttpServletRequest().getLocale(), excepMsg));
			}

			return Response.serverError().entity(error).build();
		}

	}

	/**
	 * Must be called before a request uses the PAC permission path, since hasPermission passes
	 * this value on as it is.
	 */
	public void setWsPermissionUtil(WSPermissionUtil wsPermissionUtil) {
		this.wsPermissionUtil = wsPermissionUtil;
	}
}
