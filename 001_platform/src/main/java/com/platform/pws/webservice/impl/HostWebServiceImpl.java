/*
 * Serves host queries and host actions over a web-service interface, turning each call into an
 * HTTP Response with a localized message. Each public method resolves the caller through the
 * inherited resolveCurrentUserName, which fills the inherited currentUserName field, and only then
 * checks access. hasPermission checks the all-hosts resource against the caller's roles, and the
 * hosts service from ServiceFactory supplies the data. The filtered getHosts call pages its result
 * through isGetAllHosts, getStartOrPageSize and buildHostCollectionResult. Every public method
 * maps TimeoutException and LSFException to 500; where it is caught, IllegalArgumentException
 * gives 400, and any other exception gives 500 with only its class name.
 */
package com.platform.pws.webservice.impl;

import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserRole;
import com.platform.gui.framework.security.service.RolePermissionService;
import com.platform.gui.pac.exception.LSFException;
import com.platform.pws.model.ErrorMessage;
import com.platform.pws.model.ResultCode;
import com.platform.pws.model.ReturnData;
import com.platform.pws.model.ReturnMessage;
import com.platform.pws.model.host.HostAction;
import com.platform.pws.model.host.HostBaseStatus;
import com.platform.pws.model.host.HostBatchStatus;
import com.platform.pws.model.host.Hosts;
import com.platform.pws.model.host.LSFHost;
import com.platform.pws.model.host.LSFPseudoHost;
import com.platform.pws.model.host.PseudoHosts;
import com.platform.pws.model.security.Resource;
import com.platform.pws.service.ServiceFactory;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.util.host.HostUtil;
import com.platform.pws.webservice.HostWebService;
import com.platform.pws.webservice.WebServiceBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import jakarta.jws.WebService;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import org.apache.cxf.jaxrs.ext.MessageContext;

@WebService
public class HostWebServiceImpl extends WebServiceBase implements HostWebService {

	/**
	 * Injected per request by JAX-RS; every method reads the request locale from it to localize
	 * messages.
	 */
	@Context
	private MessageContext msgContext;

	/**
	 * Set through the setter below; hasPermission dereferences it on every permission check, so it
	 * must be injected before any request arrives.
	 */
	private RolePermissionService rolePermissionService;

	public void setRolePermissionService(RolePermissionService rolePermissionService) {
		this.rolePermissionService = rolePermissionService;
	}

	/**
	 * Checks run in this order: the status filters, then the caller, then VIEW permission. Only
	 * then are hosts fetched and paged by start and size.
	 */
	@Override
	public Response getHosts(String names, String basestatus,
			String batchstatus, Integer start, Integer size) {

		try {

			if (batchstatus != null) {
				// verify batchstatus
				try {
					// The enum lookup uses the lowercased text, so the filter matches
					// case-insensitively. An unknown value throws, is caught here and yields a 500
					// with the unknown-status message, not the 400 of the outer handler.
					HostBatchStatus.valueOf(batchstatus.toLowerCase());
				} catch (Exception e) {
					return Response
							.serverError()
							.entity(new ErrorMessage(PWSUtil.getMessage(
									"exception.unknown.batchStatus",
									msgContext.getHttpServletRequest()
											.getLocale()))).build();
				}
			}

			if (basestatus != null) {
				// verify basestatus
				try {
					HostBaseStatus.valueOf(basestatus.toLowerCase());
				} catch (Exception e) {
					return Response
							.serverError()
							.entity(new ErrorMessage(PWSUtil.getMessage(
									"exception.unknown.baseStatus",
									msgContext.getHttpServletRequest()
											.getLocale()))).build();
				}
			}

			// get the current user
			Response response = resolveCurrentUserName(msgContext
					.getHttpServletRequest());
			// A non-null response means the caller could not be resolved and is returned
			// unchanged. This must run before hasPermission because currentUserName is read there.
			if (response != null) {
				return response;
			}

			// Permission is judged only on the all-hosts resource, never per named host.
			Resource resource = Resource.ALL_HOSTS;

			if (hasPermission(resource, Permission.VIEW, currentUserName)) {
				// use the default value for get hosts
				int maxCount = 0;
				List<LSFPseudoHost> hosts = ServiceFactory.getHostsService()
						.getHosts(
								names,
								basestatus,
								batchstatus,
								maxCount,
								msgContext.getHttpServletRequest().getLocale());

				// A null or empty service result skips paging and falls through to the 404 below.
				// A requested page that lies past the end also comes back as 404 from the else
				// branch.
				if (null != hosts && 0 != hosts.size()) {
					PseudoHosts hostsData = new PseudoHosts();

					if (buildHostCollectionResult(hostsData, hosts, msgContext,
							names, basestatus, batchstatus, start, size)) {

						return Response.ok().entity(hostsData).build();
					} else {

						ErrorMessage error = new ErrorMessage(PWSUtil
								.getMessage(
										"error.hosts.inexistence",
										msgContext.getHttpServletRequest()
												.getLocale()).toString());
						return Response.status(Response.Status.NOT_FOUND)
								.entity(error).build();

					}
				}
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"error.hosts.inexistence",
						msgContext.getHttpServletRequest().getLocale())
						.toString());
				return Response.status(Response.Status.NOT_FOUND).entity(error)
						.build();
			} else {
				if (!"all".equals(currentUserName)) {
					// Reassigns the shared currentUserName field to its possessive form for the
					// denial message, so the field keeps the suffix until the next resolve. The
					// literal "all" is left as is.
					currentUserName = currentUserName + "'s";
				}
				ErrorMessage error = new ErrorMessage(
						PWSUtil.getMessage("error.permission.denied.hosts",
								msgContext.getHttpServletRequest().getLocale(),
								currentUserName));
				return Response.status(Response.Status.FORBIDDEN).entity(error)
						.build();
			}
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(),
					PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (IllegalArgumentException e) {
			ErrorMessage error = new ErrorMessage(e.getMessage());
			return Response.status(Response.Status.BAD_REQUEST).entity(error)
					.build();
		} catch (LSFException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.getting.hosts",
					msgContext.getHttpServletRequest().getLocale(),
					e.getMessage()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.getting.hosts",
					msgContext.getHttpServletRequest().getLocale(), e
							.getClass().getName()));
			return Response.serverError().entity(error).build();
		}
	}

	/**
	 * This overload fetches the hosts before checking permission. An unknown name therefore yields
	 * 404 even for a caller without VIEW, and only existing hosts reach the 403 check.
	 */
	@Override
	public Response getHosts(String hostnames) {

		try {

			// A null or empty name string is answered with 500 before any service call.
			if (null == hostnames || 0 == hostnames.length()) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"error.hostNames.null",
						msgContext.getHttpServletRequest().getLocale()));
				return Response.serverError().entity(error).build();
			}

			List<LSFHost> hosts = ServiceFactory.getHostsService().getHosts(
					hostnames);

			if (hosts == null || 0 == hosts.size()) {

				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"error.host.inexistence",
						msgContext.getHttpServletRequest().getLocale(),
						hostnames));
				return Response.status(Response.Status.NOT_FOUND).entity(error)
						.build();
			}
			// get the current user
			Response response = resolveCurrentUserName(msgContext
					.getHttpServletRequest());
			if (response != null) {
				return response;
			}

			Resource resource = Resource.ALL_HOSTS;

			if (hasPermission(resource, Permission.VIEW, currentUserName)) {

				Hosts hostsData = new Hosts();
				// No paging here: total always equals the number of returned hosts.
				hostsData.setElements(hosts);
				hostsData.setTotal(hosts.size());
				return Response.ok(hostsData).build();

			} else {

				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"error.permission.denied.host", msgContext
								.getHttpServletRequest().getLocale(), hostnames));
				return Response.status(Response.Status.FORBIDDEN).entity(error)
						.build();
			}
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(),
					PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (LSFException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.getting.hosts",
					msgContext.getHttpServletRequest().getLocale(),
					e.getMessage()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.getting.hosts",
					msgContext.getHttpServletRequest().getLocale(), e
							.getClass().getName()));
			return Response.serverError().entity(error).build();
		}
	}

	/**
	 * The caller is resolved first, then the name list is checked. The two info actions need VIEW
	 * and every other action needs VIEW_CONTROL on all hosts.
	 */
	@Override
	public Response doHostActionByName(HostAction action, String names) {
		try {
			// get current user
			Response response = resolveCurrentUserName(msgContext
					.getHttpServletRequest());
			if (response != null) {
				return response;
			}

			// check host action permission
			boolean hasPermission = false;
			if (null == names || 0 == names.length()) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"error.hostNames.null",
						msgContext.getHttpServletRequest().getLocale()));
				return Response.serverError().entity(error).build();
			}

			List<String> noPermissionHosts = new ArrayList<String>();
			if (HostAction.getbasicinfo.equals(action)
					|| HostAction.getfullinfo.equals(action)) {
				// getNoPermissionHosts returns either an empty list or every requested name, so
				// access is all or nothing.
				noPermissionHosts = getNoPermissionHosts(currentUserName,
						Permission.VIEW, names);
			} else {
				noPermissionHosts = getNoPermissionHosts(currentUserName,
						Permission.VIEW_CONTROL, names);
			}

			if (noPermissionHosts.isEmpty()) {
				hasPermission = true;
			}

			if (hasPermission) {
				HttpServletRequest request = msgContext
						.getHttpServletRequest();

				// Info actions return here, before HostUtil.validateInput, so they bypass that
				// validation and use the lookup helpers below.
				if (HostAction.getbasicinfo.equals(action)) {
					return getBasicInfoAction(names, request);
				}
				if (HostAction.getfullinfo.equals(action)) {
					return getFullInfoAction(names, request);
				}

				// validate the input for host names
				ReturnData<Integer> validateResult = HostUtil.validateInput(
						action, names, msgContext.getHttpServletRequest()
								.getLocale(), false);
				// A non-null validation result means the action is rejected; its result code
				// selects the HTTP status and its message becomes the error body.
				if (null != validateResult) {
					switch (validateResult.getResultCode()) {
						case ResultCode.OPERATION_ERROR:
						case ResultCode.EXCEPTION_OCCURRED:
							response = Response
									.serverError()
									.entity(new ErrorMessage(validateResult
											.getMessage())).build();
							break;
						case ResultCode.PERMISSION_DENIED:
							response = Response
									.status(Response.Status.FORBIDDEN)
									.entity(new ErrorMessage(validateResult
											.getMessage())).build();
							break;
						case ResultCode.BAD_REQUEST:
							response = Response
									.status(Response.Status.BAD_REQUEST)
									.entity(new ErrorMessage(validateResult
											.getMessage())).build();
							break;
						case ResultCode.NOT_FOUND:
							response = Response
									.status(Response.Status.NOT_FOUND)
									.entity(new ErrorMessage(validateResult
											.getMessage())).build();
							break;
						case ResultCode.CONFLICT:
							response = Response
									.status(Response.Status.CONFLICT)
									.entity(new ErrorMessage(validateResult
											.getMessage())).build();
							break;
						default:
							break;
					}
					return response;
				}

				// PWSUtil.toList splits the name string for the service. The returned entry's key
				// tells success, and its value is the message sent back as a ReturnMessage or an
				// ErrorMessage.
				Map.Entry<Boolean, String> retAction = ServiceFactory
						.getHostsService().
						doAction(
								action,
								PWSUtil.toList(names),
								currentUserName,
								msgContext.getHttpServletRequest().getLocale());
				if (retAction.getKey()) {
					return Response.ok()
							.entity(new ReturnMessage(retAction.getValue()))
							.build();
				} else {
					return Response
							.serverError()
							.entity(new ErrorMessage(retAction.getValue()))
							.build();
				}
			} else {
				// The message names the action and lists the denied hosts as the list's toString
				// form.
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"error.permission.denied.host.acion", msgContext
								.getHttpServletRequest().getLocale(), action
								.toString(), noPermissionHosts.toString()));
				return Response.status(Response.Status.FORBIDDEN).entity(error)
						.build();
			}

		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(),
					PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (IllegalArgumentException e) {
			ErrorMessage error = new ErrorMessage(e.getMessage());
			return Response.status(Response.Status.BAD_REQUEST).entity(error)
					.build();
		} catch (LSFException e) {
			// Action failures use their own message key, which carries both the action name and
			// the cause.
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.hosts.action",
					msgContext.getHttpServletRequest().getLocale(),
					action.toString(), e.getMessage()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.hosts.action",
					msgContext.getHttpServletRequest().getLocale(),
					action.toString(), e.getClass().getName()));
			return Response.serverError().entity(error).build();
		}
	}

	/**
	 * Fetches summary records with no status filters and the same maxCount of 0 as the filtered
	 * listing. It returns them all without paging, or 404 naming the requested hosts.
	 */
	private Response getBasicInfoAction(String names,
			HttpServletRequest request) throws Exception {
		List<LSFPseudoHost> pseudoHosts = ServiceFactory.getHostsService()
				.getHosts(
						names,
						null,
						null,
						0,
						msgContext.getHttpServletRequest().getLocale());
		if (null != pseudoHosts && 0 != pseudoHosts.size()) {
			PseudoHosts hostsData = new PseudoHosts();
			hostsData.setElements(pseudoHosts);
			hostsData.setTotal(pseudoHosts.size());

			return Response.ok().entity(hostsData).build();
		} else {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"error.host.inexistence",
					msgContext.getHttpServletRequest().getLocale(), names)
					.toString());
			return Response.status(Response.Status.NOT_FOUND).entity(error)
					.build();
		}
	}

	/**
	 * Same shape as getBasicInfoAction but uses the detailed host lookup. This is the path for the
	 * full-info action.
	 */
	private Response getFullInfoAction(String names, HttpServletRequest request)
			throws Exception {
		List<LSFHost> detailedHosts = ServiceFactory.getHostsService()
				.getHosts(names);
		if (null != detailedHosts && 0 != detailedHosts.size()) {
			Hosts hostsData = new Hosts();
			hostsData.setElements(detailedHosts);
			hostsData.setTotal(detailedHosts.size());
			return Response.ok().entity(hostsData).build();
		} else {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"error.host.inexistence",
					msgContext.getHttpServletRequest().getLocale(), names)
					.toString());
			return Response.status(Response.Status.NOT_FOUND).entity(error)
					.build();
		}
	}

	/**
	 * Because the check is made once against all hosts, the result is either empty or every name
	 * PWSUtil.toList yields, in that order.
	 */
	private List<String> getNoPermissionHosts(String currentUser,
			Permission permission, String hostNames) throws Exception {
		List<String> noPermissionHosts = new ArrayList<String>();
		if (!hasPermission(Resource.ALL_HOSTS, permission, currentUser)) {
			for (String hostName : PWSUtil.toList(hostNames)) {
				noPermissionHosts.add(hostName);
			}
		}
		return noPermissionHosts;
	}

	/**
	 * Looks up the user by name and collects the role of each user-role link. It then asks
	 * rolePermissionService whether any of those roles grants the permission's int value on the
	 * resource name.
	 */
	private boolean hasPermission(Resource resource, Permission permission,
			String userName) {
		boolean hasPermission = false;
		User user = userService.findByName(userName);
		List<UserRole> userRoles = userRoleService.listByUsers(user);

		List<Role> roles = new ArrayList<Role>();
		for (UserRole userRole : userRoles) {
			roles.add(userRole.getRole());
		}

		hasPermission = rolePermissionService.checkRolePermissionByHibernate(
				resource.getResourceName(),
				permission.intValue(),
				roles.toArray(new Role[roles.size()]));

		return hasPermission;
	}

	/**
	 * True when both values are null, or when start is at most 1 and size is null. For example,
	 * start=1 with size=null gives true, start=3 with size=null gives false, and start=null with
	 * size=10 gives false.
	 */
	private boolean isGetAllHosts(final Integer startParam,
			final Integer sizeParam) {
		boolean allHostsFlag = false;
		if (null == startParam && null == sizeParam) {
			allHostsFlag = true;
		} else if (null != startParam
				&& startParam <= 1
				&& null == sizeParam) {
			allHostsFlag = true;
		}
		return allHostsFlag;
	}

	/**
	 * Returns the 1-based start when startFlag is set, otherwise the page size; -1 is only an
	 * initial value that every branch replaces. A start below 1 becomes 1, and a size of zero or
	 * less means unlimited. For example, start=0 and size=-5 return 1 and Integer.MAX_VALUE;
	 * start=null and size=20 return 1 and 20.
	 */
	private int getStartOrPageSize(final Integer startParam,
			final Integer sizeParam, final boolean startFlag) {
		final int defaultStart = 1;
		final int defaultSize = Integer.MAX_VALUE;
		int start = -1;
		int size = -1;
		if (isGetAllHosts(startParam, sizeParam)) {
			start = defaultStart;
			size = defaultSize;
		} else {
			if (null == startParam) {
				start = defaultStart;
			} else {
				start = startParam;
			}
			if (null == sizeParam) {
				size = defaultSize;
			} else {
				size = sizeParam;
			}
		}

		if (startFlag) {
			if (start < defaultStart) {
				start = defaultStart;
			}
			return start;
		} else {
			if (size <= 0) {
				size = defaultSize;
			}
			return size;
		}
	}

	/**
	 * Fills data with either the whole list or one page of it. It returns false when nothing
	 * landed in data, which the caller turns into a 404.
	 */
	private boolean buildHostCollectionResult(PseudoHosts data,
			List<LSFPseudoHost> hosts, MessageContext msgContext, String names,
			String basestatus, String batchstatus, final Integer startParam,
			final Integer sizeParam) {
		final boolean allHostsFlag = isGetAllHosts(startParam, sizeParam);
		final int start = getStartOrPageSize(startParam, sizeParam, true);
		final int size = getStartOrPageSize(startParam, sizeParam, false);
		boolean hasCollectionByPage = false;
		if (allHostsFlag) {
			data.setElements(hosts);
		} else {
			// start is 1-based; take at most size hosts from there
			int j = 0;
			// i starts at the zero-based index of the first host and j counts hosts taken.
			int i = start - 1;
			// When start lies past the last host, no elements are set and the method reports
			// false. For example, start=30 with 25 hosts gives false.
			if (start - 1 < hosts.size()) {
				// Counting step by step stops i at hosts.size(), so a size of Integer.MAX_VALUE
				// never overflows as start - 1 + size would. With 25 hosts, start=21 and size=10,
				// the loop runs 5 times and subList(20, 25) holds 5 hosts.
				while (i < hosts.size() && (j <= size - 1)) {
					i++;
					j++;
				}
				data.setElements(hosts.subList(start - 1, i));
			}
		}
		if (null != data.getElements() && 0 != data.getElements().size()) {
			// total reports the full unpaged count, not the size of the page.
			data.setTotal(hosts.size());
			hasCollectionByPage = true;
		}
		return hasCollectionByPage;
	}

}
