/*
 * Serves the job history REST call, turning its query parameters into a permission-checked, paged
 * job history response. The caller name comes from resolveCurrentUserName in the base class. Job
 * IDs are validated, and an own-jobs or all-jobs resource is chosen. hasPermission then checks
 * view access, either through the PAC permission helper or through database roles. When
 * case-insensitive or lower-case user names are configured, every entry is fetched, filtered to
 * the caller and paged locally. Every failure becomes a 403, 404 or 500 response carrying a
 * localized ErrorMessage.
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

import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.Status;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang.StringUtils;
import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.log4j.Logger;

public class JobHistoryWebServiceImpl extends WebServiceBase implements
		JobHistoryWebService {
	static Logger logger = Logger.getLogger(JobHistoryWebServiceImpl.class);

	/**
	 * Injected per request; supplies the HTTP request locale for every message and the servlet
	 * context holding the startup user.
	 */
	@Context
	private MessageContext msgContext;

	/**
	 * Used only when configuration is not read from the database; injected through
	 * setWsPermissionUtil.
	 */
	private WSPermissionUtil wsPermissionUtil;
	/**
	 * Used only on the database path of hasPermission, so it must be injected before that path
	 * runs.
	 */
	private RolePermissionService rolePermissionService;

	public void setRolePermissionService(
			RolePermissionService rolePermissionService) {
		this.rolePermissionService = rolePermissionService;
	}

	/**
	 * Without database configuration, resource and permission are ignored and the PAC helper
	 * compares the current and requested user names. With it, userName is ignored and the caller's
	 * roles decide. A caller missing from the user table yields false.
	 */
	private boolean hasPermission(Resource resource, Permission permission,
			String userName, String currentUserName) {
		boolean hasPermission = false;
		if (!GuiHelper.getInstance().isReadConfFromDB()) {
			hasPermission = PWSUtil.checkPACViewPermission(currentUserName,
					userName, wsPermissionUtil);
		} else {
			User user = userService.findByName(currentUserName);
			if (null == user) {
				return hasPermission;
			}
			// Each UserRole link contributes its Role, so a user with no links passes an empty
			// array to the check.
			List<UserRole> userRoles = userRoleService.listByUsers(user);
			List<Role> roles = new ArrayList<Role>();
			for (UserRole userRole : userRoles) {
				roles.add(userRole.getRole());
			}

			hasPermission = rolePermissionService.checkRolePermissionByHibernate(resource.getResourceName(),
							permission.intValue(), roles.toArray(new Role[roles.size()]));
		}

		return hasPermission;
	}

	public Response getJobHistory(String ids, String jobName, String userName,
			String queueName, String hostName, String status, String usergroupname,
			int start, int pageSize) {
		final String NO_JOB_RETURN_MSG = "No matching job found";
		// When set, job history is fetched for all users and the returned
		// Job History list is filtered by the current user name afterwards.
		boolean isCaseInsensitiveDomainUser = false;
		boolean isLowerCaseUser=false;
		
		try {

			// A non-null response means the caller could not be resolved and is returned
			// unchanged; otherwise currentUserName is usable below.
			Response response = resolveCurrentUserName(msgContext.getHttpServletRequest());
			if (response != null) {
				return response;
			}

			// Check IDs list
			if (StringUtils.isNotEmpty(ids)) {
				// The cleaned string is also what reaches the service, so " 12, 34" is sent as
				// "12,34". Because split drops trailing empty strings, "12," passes, while
				// "12,,34" fails on its empty middle element.
				ids = StringUtils.deleteWhitespace(ids);
				String[] idArray = ids.split(",");
				for (String id : idArray) {
					if (StringUtils.isEmpty(id) || !StringUtils.isNumeric(id)
							|| id.equals("0")) {
						ErrorMessage error = new ErrorMessage(
								PWSUtil.getMessage("error.bad.jobhistory.ids",
										msgContext.getHttpServletRequest()
												.getLocale(), ids));
						// A bad ID answers with a server error, not a 400, and the message quotes
						// the whole ID string.
						return Response.serverError().entity(error).build();
					}
				}

			}

			// Check user permission
			Resource resource = Resource.OWN_JOBS;
			if (userName != null) {
				// On Windows hosts the requested user matches the caller ignoring case, so "Alice"
				// for caller "alice" stays OWN_JOBS; any other name needs ALL_JOBS.
				if (System.getProperty("os.name").toLowerCase().indexOf("win") != -1) {
					if (!userName.equalsIgnoreCase(currentUserName))
						resource = Resource.ALL_JOBS;
				} else {
					if (!userName.equals(currentUserName))
						resource = Resource.ALL_JOBS;
				}
			} else {
				// No user requested means the caller's own jobs, and resource stays OWN_JOBS even
				// if userName becomes "all" below.
				userName = currentUserName;

				// If case insensitive usernames are used with a domain user,
				// we return job history for all users and then later filter
				// the raw result set by the current user
				if (PWSUtil.isCaseInsensitiveUsername()
						&& currentUserName.indexOf("\\") != -1) {
					if (logger.isDebugEnabled()) {
						logger.debug("getJobHistory: Get all job history due to PWS_CASE_INSENSITIVE_USERNAME and filter");
					}
					// Only domain-style names, those containing a backslash, take this path.
					isCaseInsensitiveDomainUser = true;
					userName = "all";
				}
				// This flag applies to every caller, domain or not, and also switches the query to
				// "all".
				if (PWSUtil.isLowerCaseUsername()) {
					if (logger.isDebugEnabled()) {
						logger.debug("getJobHistory: Get all job history due to PWS_LOWER_CASE_USERNAME and filter");
					}
					isLowerCaseUser = true;
					userName = "all";
				}
			}

			// userName may be "all" here, and that value goes to the PAC helper on the
			// non-database path.
			if (hasPermission(resource, Permission.VIEW_CONTROL, userName, currentUserName)) {
				// The startup user set in the servlet context is preferred; the caller is used
				// only when the attribute is absent.
				String startupUser = (String) msgContext.getServletContext()
						.getAttribute("startupUser");
				if (null == startupUser) {
					startupUser = currentUserName;
				}
				// For example, start 20 and pageSize 10 become 0 and 0 while filtering, but start
				// -1 stays -1.
				PagedJobHistory pjh = ServiceFactory
						.getJobHistoryService()
						.getJobHistory(
								ids,
								jobName,
								userName,
								queueName,
								hostName,
								status,
								usergroupname,
								// When the list is filtered below, every entry is fetched and the
								// page is taken from the filtered list; a negative start or page
								// size is passed on, so the service refuses it as before.
								isCaseInsensitiveDomainUser || isLowerCaseUser ? Math.min(start, 0) : start,
								isCaseInsensitiveDomainUser || isLowerCaseUser ? Math.min(pageSize, 0) : pageSize,
								startupUser,
								msgContext.getHttpServletRequest().getLocale());

				// A null page from the service is answered with 404, the same as an empty result.
				if (pjh != null) {
					// If PWS_CASE_INSENSITIVE_USERNAME or PWS_LOWER_CASE_USERNAME
					// is set, return filtered list based on JobHistorys in a
					// case insensitive manner
					if (isCaseInsensitiveDomainUser || isLowerCaseUser) {
						if (logger.isDebugEnabled()) {
							logger.debug("getJobHistory: Sanitize list due to PWS_CASE_INSENSITIVE_USERNAME "
									+ "or PWS_LOWER_CASE_USERNAME is set. Raw total:"
									+ pjh.getTotal());
						}
						ArrayList<JobHistory> filteredJobHistory = new ArrayList<JobHistory>();
						for (JobHistory jobHistory : pjh.getJobHistorys()) {
							String jobUserName = jobHistory.getJobSummary()
									.getUser();
							// Matching ignores case, so a job owned by "DOMAIN\Bob" is kept for
							// caller "domain\bob".
							if (jobUserName.equalsIgnoreCase(currentUserName)) {
								filteredJobHistory.add(jobHistory);
							}
						}

						// Total is reset to the filtered size, so paging totals reflect only the
						// caller's jobs, not the raw "all" result; the requested page is then
						// taken from them.
						pjh.setJobHistorys(filteredJobHistory);
						pjh.setTotal(filteredJobHistory.size());

						if (logger.isDebugEnabled()) {
							logger.debug("getJobHistory: Sanitize list due to PWS_CASE_INSENSITIVE_USERNAME is set. New total:"
									+ pjh.getTotal());
						}
						pjh = pjh.pagedJobHistories(start, pageSize);
					}

					// check if user has permission to view the job history
					// requested
					if (ids != null
							&& !hasPermission(Resource.ALL_JOBS,
									Permission.VIEW_CONTROL, userName, currentUserName)) {
						// Loop bound is the size of the returned page; the total counts every
						// matching entry, also those of other pages.
						for (int i = 0; i < pjh.getJobHistorys().size(); i++) {
							// The first job not owned by the caller aborts with
							// RBACPermissionException, which the catch below turns into a 403
							// naming that job ID.
							String jobUser = pjh.getJobHistorys().get(i)
									.getJobSummary().getUser();
							// On non-Windows hosts case is ignored only when a filtering flag is
							// set. On Windows the comparison always ignores case.
							if (System.getProperty("os.name").toLowerCase()
									.indexOf("win") == -1) {
								if (isCaseInsensitiveDomainUser
										|| isLowerCaseUser) {
									// Checks for case insensitive case
									if (!jobUser
											.equalsIgnoreCase(currentUserName))
										throw new RBACPermissionException(
												PWSUtil.getMessage(
														"error.permission.jobhistory.ids",
														msgContext
																.getHttpServletRequest()
																.getLocale(),
														pjh.getJobHistorys()
																.get(i)
																.getJobSummary()
																.getJobId()
																+ ""));
								} else {
									// case sensitive check for based OS or
									// configuration
									if (!jobUser.equals(currentUserName))
										throw new RBACPermissionException(
												PWSUtil.getMessage(
														"error.permission.jobhistory.ids",
														msgContext
																.getHttpServletRequest()
																.getLocale(),
														pjh.getJobHistorys()
																.get(i)
																.getJobSummary()
																.getJobId()
																+ ""));
								}
							} else {
								if (!jobUser
										.equalsIgnoreCase(currentUserName))
									throw new RBACPermissionException(
											PWSUtil.getMessage(
													"error.permission.jobhistory.ids",
													msgContext
															.getHttpServletRequest()
															.getLocale(),
													pjh.getJobHistorys().get(i)
															.getJobSummary()
															.getJobId() + ""));
							}
						}
					}

					// After filtering, the total counts only the caller's jobs, so a result made
					// only of other users' jobs ends here as 404.
					if (pjh.getTotal() <= 0) {
						ErrorMessage error = new ErrorMessage(
								PWSUtil.getMessage(
										"error.jobhistory.inexistence",
										msgContext.getHttpServletRequest()
												.getLocale()));
						return Response.status(Status.NOT_FOUND).entity(error)
								.build();
					}

					return Response.ok(pjh).build();
				} else {
					ErrorMessage error = new ErrorMessage(
							PWSUtil.getMessage("error.jobhistory.inexistence",
									msgContext.getHttpServletRequest()
											.getLocale()));
					return Response.status(Status.NOT_FOUND).entity(error)
							.build();
				}

			} else {
				// Reached when hasPermission is false for the chosen resource.
				ErrorMessage error = new ErrorMessage(
						PWSUtil.getMessage("error.permission.denied.jobhistory",
								msgContext.getHttpServletRequest().getLocale()));
				return Response.status(Status.FORBIDDEN).entity(error).build();
			}

		} catch (TimeoutException e) {
			// The message includes the configured timeout as text from PWSUtil.getTimeoutToString.
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(),
					PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (RBACPermissionException e) {
			// if user has no permission to the job, then throw a 403
			// and the corresponding error message
			ErrorMessage error = new ErrorMessage(e.getMessage());
			return Response.status(Status.FORBIDDEN).entity(error).build();
		} catch (JobHistoryUtil.ParseException e) {
			// Parse failures pass their own message through unlocalized as a server error.
			ErrorMessage error = new ErrorMessage(e.getMessage());
			return Response.serverError().entity(error).build();
		} catch (CommandFailedException e) {
			// if no job was found for the particular ID get the right error.
			if (e.getMessage().contains(NO_JOB_RETURN_MSG)) {
				// The service's failure text is matched by substring, so only messages containing
				// NO_JOB_RETURN_MSG become 404; other command failures are 500.
				ErrorMessage error = new ErrorMessage(
						PWSUtil.getMessage("error.jobhistory.inexistence",
								msgContext.getHttpServletRequest()
										.getLocale()));
				return Response.status(Status.NOT_FOUND).entity(error).build();
			} else {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"exception.getting.jobhistory",
						msgContext.getHttpServletRequest().getLocale(),
						e.getMessage()));
				return Response.serverError().entity(error).build();
			}
		} catch (Exception e) {
			ErrorMessage error = null;

			// Only an LSFException shows its message; any other exception shows just its class
			// name.
			String excepMsg = e.getMessage();
			if (!(e instanceof LSFException)) {
				excepMsg = e.getClass().getName();
			}

			// A null message falls back to the class name, LSFException included.
			if (e.getMessage() == null) {
				error = new ErrorMessage(PWSUtil.getMessage(
						"exception.getting.jobhistory",
						msgContext.getHttpServletRequest().getLocale(),
						e.getClass().getName()));
			} else {
				error = new ErrorMessage(PWSUtil.getMessage(
						"exception.getting.jobhistory",
						msgContext.getHttpServletRequest().getLocale(),
						excepMsg));
			}
			return Response.serverError().entity(error).build();
		}
	}

	/**
	 * Required before hasPermission runs on the non-database configuration path.
	 */
	public void setWsPermissionUtil(WSPermissionUtil wsPermissionUtil) {
		this.wsPermissionUtil = wsPermissionUtil;
	}
}
