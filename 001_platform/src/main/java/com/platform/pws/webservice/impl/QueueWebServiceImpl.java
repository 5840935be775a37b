/*
 * Exposes queue operations as JAX-RS responses: listing queues in summary or full form, running a
 * queue action on named queues, and reporting queue pending times by period. Each handler
 * validates its input and resolves the caller through the inherited resolveCurrentUserName, which
 * fills the shared currentUserName field. It then checks role permissions with hasPermission
 * before calling the queue service from ServiceFactory, the LSF service proxy or the report
 * service. Every permission check here uses the all-queues resource, so a user is allowed either
 * every named queue or none. Expected failures are returned as ErrorMessage entities with
 * localized text and a matching HTTP status instead of being thrown.
 */
package com.platform.pws.webservice.impl;

import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserRole;
import com.platform.gui.framework.security.service.RolePermissionService;
import com.platform.gui.pac.batchservice.LSFServiceProxy;
import com.platform.gui.pac.exception.LSFException;
import com.platform.pws.model.ErrorMessage;
import com.platform.pws.model.ResultCode;
import com.platform.pws.model.ReturnData;
import com.platform.pws.model.ReturnMessage;
import com.platform.pws.model.queue.LSFPseudoQueue;
import com.platform.pws.model.queue.LSFQueue;
import com.platform.pws.model.queue.PseudoQueues;
import com.platform.pws.model.queue.QueueAction;
import com.platform.pws.model.queue.QueuePendTimes;
import com.platform.pws.model.queue.QueueStatus;
import com.platform.pws.model.queue.Queues;
import com.platform.pws.model.queue.ReportPendTimes;
import com.platform.pws.model.security.Resource;
import com.platform.pws.service.ReportService;
import com.platform.pws.service.ServiceFactory;
import com.platform.pws.util.PWSConsts;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.util.queue.QueueUtil;
import com.platform.pws.webservice.QueueWebService;
import com.platform.pws.webservice.WebServiceBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.cxf.jaxrs.ext.MessageContext;

/**
 * This is a implementation of Queue Web Service. It provides
 * the service implementation for queue related operations, such as getQueues,
 * doQueueActionByName and reportQueuePendTimes.
 */
public class QueueWebServiceImpl extends WebServiceBase implements
		QueueWebService {
	/**
	 * Injected by CXF for each request; every handler reads the servlet request from it, both for
	 * the locale of its messages and for resolving the caller.
	 */
	@Context
	MessageContext msgContext;

	/**
	 * Set through its setter; hasPermission calls it, so no permission check can pass until it is
	 * set.
	 */
	private RolePermissionService rolePermissionService;
	/**
	 * Used only by reportQueuePendTimes, for the caller's clean period and for the pend time data.
	 */
	private ReportService reportService;

	public void setRolePermissionService(
			RolePermissionService rolePermissionService) {
		this.rolePermissionService = rolePermissionService;
	}

	public void setReportService(ReportService service) {
		this.reportService = service;
	}

	/**
	 * Get the information for all queues in lsf, including status, totalCount ,
	 * weight, priority and etc.
	 * 
	 * @return pseudoQueues
	 */
	@Override
	public Response getQueues(String queueNames, String queueStatus) {

		try {
			// A null status skips validation and is passed on as null. Otherwise the lower-cased
			// value must exactly match a QueueStatus constant. The constant itself is discarded
			// and the original string goes to the service. An unknown status is answered before
			// the caller is resolved.
			if (queueStatus != null) {
				try {
					QueueStatus.valueOf(queueStatus.toLowerCase());
				} catch (Exception e) {
					return Response
							.serverError()
							.entity(new ErrorMessage(
									PWSUtil.getMessage(
											"exception.unknown.queueStatus",
											msgContext.getHttpServletRequest()
													.getLocale()))).build();
				}
			}
			// A non-null result is an error response for a caller that could not be resolved, and
			// it is returned as is. When the result is null, currentUserName holds the caller's
			// name.
			Response response = super.resolveCurrentUserName(msgContext
					.getHttpServletRequest());

			if (response != null)
				return response;

			// check permission
			Resource resource = Resource.ALL_QUEUES; // get all queues
			if (hasPermission(resource, Permission.VIEW, currentUserName)) {
				List<LSFPseudoQueue> queues = ServiceFactory.getQueuesService()
						.getQueues(queueStatus, queueNames, msgContext.getHttpServletRequest().getLocale());
				// A null or empty list means that no queue matched the names and status given, so
				// the response is a 404.
				if (null == queues || 0 == queues.size()) {
					ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.queues.inexistence", msgContext.getHttpServletRequest().getLocale()));
					return Response.status(Response.Status.NOT_FOUND).entity(error).build();
				} else {
					PseudoQueues queuesData = new PseudoQueues();
					queuesData.setElements(queues);
					queuesData.setTotal(queues.size());

					return Response.ok(queuesData).build();
				}
			}
			// Reached only when VIEW is denied. The name is made possessive for the message, e.g.
			// "user1" becomes "user1's", while "all" stays as is. This changes the inherited
			// currentUserName field itself.
			if (!"all".equals(currentUserName)) {
				currentUserName += "'s";
			}
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.permission.denied.queues", msgContext.getHttpServletRequest().getLocale(), currentUserName));
			return Response.status(Response.Status.FORBIDDEN).entity(error).build();

		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (IllegalArgumentException e) {
			ErrorMessage error = new ErrorMessage(e.getMessage());
			return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
		} catch (LSFException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.getting.queues", msgContext.getHttpServletRequest().getLocale(), e.getMessage()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.getting.queues", msgContext.getHttpServletRequest().getLocale(), e.getClass().getName()));
			return Response.serverError().entity(error).build();
		}
	}

	/**
	 * Get the specific information about some queue which as same name as given
	 * parameter, including status, totalCount , weight, priority and etc.
	 * 
	 * @return queues
	 */
	@Override
	public Response getQueues(String queueNames) {

		try {
			// Null or empty names skip the lookup and fall through to the server error at the end
			// of the method.
			if (null != queueNames && 0 != queueNames.length()) {
				List<LSFQueue> queues = ServiceFactory.getQueuesService()
						.getQueues(queueNames);

				// Existence is checked before the caller is resolved or permission is checked, so
				// a missing queue gives 404 whoever the user is.
				if (queues == null || 0 == queues.size()) {
					ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.queue.inexistence", msgContext.getHttpServletRequest().getLocale(), queueNames));
					return Response.status(Response.Status.NOT_FOUND).entity(error).build();
				} else {
					Response response = super
							.resolveCurrentUserName(msgContext
									.getHttpServletRequest());

					if (response != null)
						return response;

					// check permission
					Resource resource = Resource.ALL_QUEUES; // get all queues
					if (hasPermission(resource, Permission.VIEW,
							currentUserName)) {
						Queues queuesData = new Queues();
						queuesData.setElements(queues);
						queuesData.setTotal(queues.size());

						return Response.ok(queuesData).build();
					}
					// Unlike the listing handler above, the denial message names the requested
					// queues rather than the user.
					ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.permission.denied.queue", msgContext.getHttpServletRequest().getLocale(), queueNames));
					return Response.status(Response.Status.FORBIDDEN).entity(error).build();
				}
			} 
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.queueNames.null",msgContext.getHttpServletRequest().getLocale()));
			return Response.serverError().entity(error).build();

		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (LSFException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.getting.queues", msgContext.getHttpServletRequest().getLocale(), e.getMessage()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.getting.queues", msgContext.getHttpServletRequest().getLocale(), e.getClass().getName()));
			return Response.serverError().entity(error).build();
		}
	}

	/**
	 * Takes the given queue action on the named queues.
	 * 
	 * @param action
	 * @param names
	 * @return
	 */
	@Override
	public Response doQueueActionByName(QueueAction action, String names) {
		try {
			Response response = super.resolveCurrentUserName(msgContext
					.getHttpServletRequest());

			if (response != null)
				return response;

			boolean hasPermission = false;

			// Null or empty names go to the else branch, which returns a server error.
			if (null != names && 0 != names.length()) {
				// The two info actions need VIEW and every other action needs VIEW_CONTROL. The
				// list that comes back either holds all the names or is empty.
				List<String> noPermissionQueues = new ArrayList<String>();
				// check if auth user has 'view' permission to get queue base or
				// full info;
				if (QueueAction.getbasicinfo.equals(action)
						|| QueueAction.getfullinfo.equals(action)) {
					noPermissionQueues = getNoPermissionQueues(currentUserName,
							Permission.VIEW, names);
				} else {
					noPermissionQueues = getNoPermissionQueues(currentUserName,
							Permission.VIEW_CONTROL, names);
				}
				// Because getNoPermissionQueues is all-or-nothing, an empty list means the user
				// may act on every named queue.
				if (noPermissionQueues.isEmpty()) {
					hasPermission = true;
				}
				if (hasPermission) {

					HttpServletRequest request = msgContext
							.getHttpServletRequest();
					// The two info actions skip input validation and action dispatch, and return
					// queue data directly in summary or full form.
					if (QueueAction.getbasicinfo.equals(action)) {
						return getBasicInfoAction(names, request);
					} else if (QueueAction.getfullinfo.equals(action)) {
						return getFullInfoAction(names, request);
					} else {
						// validate action
						ReturnData<Integer> validateResult = QueueUtil.validateInput(
								action, names, msgContext.getHttpServletRequest()
										.getLocale(), false);
						// validateInput returns null when the input is acceptable. A non-null
						// result carries a ResultCode that is mapped to the HTTP status below,
						// with OPERATION_ERROR and EXCEPTION_OCCURRED both giving 500.
						if (null != validateResult) {
							switch (validateResult.getResultCode()) {
							case ResultCode.OPERATION_ERROR:
							case ResultCode.EXCEPTION_OCCURRED:
								response = Response.serverError()
										.entity(new ErrorMessage(
												validateResult.getMessage()))
										.build();
								break;
							case ResultCode.PERMISSION_DENIED:
								response = Response
										.status(Response.Status.FORBIDDEN)
										.entity(new ErrorMessage(
												validateResult.getMessage()))
										.build();
								break;
							case ResultCode.BAD_REQUEST:
								response = Response
										.status(Response.Status.BAD_REQUEST)
										.entity(new ErrorMessage(
												validateResult.getMessage()))
										.build();
								break;
							case ResultCode.NOT_FOUND:
								response = Response
										.status(Response.Status.NOT_FOUND)
										.entity(new ErrorMessage(
												validateResult.getMessage()))
										.build();
								break;
							case ResultCode.CONFLICT:
								response = Response.status(Response.Status.CONFLICT)
										.entity(new ErrorMessage(validateResult.getMessage())).build();
								break;
							default:
								break;
							}
							return response;
						}
						// doAction receives the names split into a list, along with the caller's
						// name. The entry's key reports success, and its value is the message sent
						// in either the 200 or the 500 response.
						Map.Entry<Boolean, String> result = ServiceFactory.getQueuesService().doAction(action,
								PWSUtil
								.toList(names), currentUserName,msgContext.getHttpServletRequest()
										.getLocale());
						if(result.getKey()){
							return Response.ok().entity(new ReturnMessage(result.getValue())).build();
						}
						return Response.serverError().entity(new ErrorMessage(result.getValue())).build();
					}
				} else {
					// The denial lists the action and every refused queue in List.toString form,
					// e.g. [q1, q2].
					ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.permission.denied.queue.acion", msgContext.getHttpServletRequest().getLocale(),
							action.toString(), noPermissionQueues.toString()));
					return Response.status(Response.Status.FORBIDDEN).entity(error).build();
				}

			} else {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.queueNames.null", msgContext.getHttpServletRequest().getLocale()));
				return Response.serverError().entity(error).build();
			}
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch( IllegalArgumentException e){
			ErrorMessage error = new ErrorMessage(e.getMessage());
			return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
		} catch (LSFException e) {
			// The action name is part of both action error messages. It is followed by the LSF
			// message or by the exception class name.
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.queues.action", msgContext.getHttpServletRequest().getLocale(), action.toString(), e.getMessage()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.queues.action", msgContext.getHttpServletRequest().getLocale(), action.toString(), e.getClass().getName()));
			return Response.serverError().entity(error).build();
		}
	}

	/**
	 * Summary listing for getbasicinfo. It passes a null status, as getQueues does when no status
	 * is given, and wraps the result in PseudoQueues with its size as the total. No match gives a
	 * 404 naming the requested queues.
	 */
	private Response getBasicInfoAction(String names,
			HttpServletRequest request) throws Exception {
		List<LSFPseudoQueue> queues = ServiceFactory.getQueuesService()
				.getQueues(null, names,
						msgContext.getHttpServletRequest().getLocale());
		if (queues == null || 0 == queues.size()) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.queue.inexistence", msgContext.getHttpServletRequest().getLocale(), names));
			return Response.status(Response.Status.NOT_FOUND).entity(error)
					.build();
		} else {
			PseudoQueues queuesData = new PseudoQueues();
			queuesData.setElements(queues);
			queuesData.setTotal(queues.size());

			return Response.ok(queuesData).build();
		}
	}

	/**
	 * Full listing for getfullinfo. It matches the single-argument getQueues but has no permission
	 * check, because doQueueActionByName has already checked VIEW.
	 */
	private Response getFullInfoAction(String names, HttpServletRequest request)
			throws Exception {
		List<LSFQueue> queues = ServiceFactory.getQueuesService().getQueues(
				names);
		if (queues == null || 0 == queues.size()) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.queue.inexistence", msgContext.getHttpServletRequest().getLocale(), names));
			return Response.status(Response.Status.NOT_FOUND).entity(error).build();
		} else {
			Queues queuesData = new Queues();
			queuesData.setElements(queues);
			queuesData.setTotal(queues.size());

			return Response.ok(queuesData).build();
		}
	}

	/**
	 * If current user doesn't have the given permission on all queues, then
	 * every named queue will be added to the no permission queue list.
	 * 
	 * @param currentUser
	 * @param permission
	 * @param queueNames
	 * @throws Exception
	 */
	private List<String> getNoPermissionQueues(String currentUser,
			Permission permission, String queueNames) throws Exception {
		// Only the all-queues resource is checked, never a per-queue resource. The result is
		// therefore empty, or it holds every name that PWSUtil.toList yields.
		List<String> noPermissionQueues = new ArrayList<String>();
		if (!hasPermission(Resource.ALL_QUEUES, permission, currentUser)) {
			for (String queueName : PWSUtil.toList(queueNames)) {
				noPermissionQueues.add(queueName);
			}
		}
		return noPermissionQueues;
	}

	/**
	 * Looks up the user by name and collects the role of each user-role link. It then passes those
	 * roles as an array to checkRolePermissionByHibernate, together with the resource name and the
	 * permission's int value. A user with no roles passes an empty array.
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
		hasPermission = rolePermissionService
				.checkRolePermissionByHibernate(resource.getResourceName(),
						permission.intValue(), roles.toArray(new Role[roles
								.size()]));

		return hasPermission;
	}

	/**
	 * Validates periods before resolving the caller, then checks the clean period and resolves the
	 * requested names against the LSF queue list. Finally it fetches pend times for the chosen
	 * periods and queues. Leaving a list empty selects all allowed periods or all queues.
	 */
	@Override
	public Response reportQueuePendTimes(String queueNameStr, String periodStr) {
		// validate the method params
		Locale local = msgContext.getHttpServletRequest().getLocale();
		List<Integer> periods = new ArrayList<Integer>();
		if (StringUtils.isNotEmpty(periodStr)) {
			// split drops empty tokens, so "a,,b" yields two. Each token is trimmed and must be
			// numeric and one of PWSConsts.PERIODS. Otherwise the whole request is answered with
			// 400.
			String[] periodArray = StringUtils.split(periodStr, ",");
			for (String period : periodArray) {
				period = StringUtils.trim(period);
				if (!StringUtils.isNumeric(period)
						|| !PWSConsts.PERIODS.contains(Integer
								.parseInt(period))) {
					ErrorMessage error = new ErrorMessage(
							PWSUtil.getMessage("error.report.invalid.period",
									local));
					return Response.status(Response.Status.BAD_REQUEST).entity(error)
							.build();
				}
				periods.add(Integer.parseInt(period));
			}
		}
		// When no periods are given, every period in PWSConsts.PERIODS is reported.
		if (CollectionUtils.isEmpty(periods)) {
			periods.addAll(PWSConsts.PERIODS);
		}
		List<QueuePendTimes> queues = null;
		try {
			Response response = resolveCurrentUserName(msgContext.getHttpServletRequest());
			if (null != response) {
				return response;
			}
			// A clean period below 3600 from the report service is answered with 503, not with a
			// client error.
			int cleanPeriod = reportService.getCleanPeriod(currentUserName);
			if (cleanPeriod < 3600) {
				ErrorMessage error = new ErrorMessage(
						PWSUtil.getMessage(
								"error.report.shorter.cleanperiod", local));
				return Response.status(Response.Status.SERVICE_UNAVAILABLE)
						.entity(error).build();
			}
			// The LSF service proxy supplies the set of valid queue names. A null array gives 404.
			String[] queueArray = LSFServiceProxy.getInstance().getService()
					.getQueueList();
			if (null == queueArray) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"error.queue.not.found", local));
				return Response.status(Response.Status.NOT_FOUND).entity(error).build();
			}
			List<String> queueNames = new ArrayList<String>();
			List<String> fullQueues = new ArrayList<String>(
					Arrays.asList(queueArray));
			// For " q1, ,q2" the blank middle token is skipped and the others are trimmed to q1
			// and q2. The first name that is not in the LSF list ends the request with a 404
			// naming it.
			if (StringUtils.isNotEmpty(queueNameStr)) {
				String[] qnames = StringUtils.split(queueNameStr, ",");
				for (String name : qnames) {
					if (!StringUtils.isBlank(name)) {
						name = StringUtils.trim(name);
						if (fullQueues.contains(name)) {
							queueNames.add(name);
						} else {
							ErrorMessage error = new ErrorMessage(
									PWSUtil.getMessage(
											"error.queue.inexistence", local,
											name));
							return Response.status(Response.Status.NOT_FOUND)
									.entity(error).build();
						}
					}
				}
			}
			// If no usable name was given, including input made only of blank tokens, all LSF
			// queues are reported.
			if (CollectionUtils.isEmpty(queueNames)) {
				queueNames.addAll(fullQueues);
			}
			queues = reportService.getQueuePendTimes(periods, queueNames);
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.getting.queues", local, e.getMessage()));
			return Response.serverError().entity(error).build();
		}
		// The collection time is taken after the data has been fetched.
		ReportPendTimes ptimes = new ReportPendTimes();
		ptimes.setCollectAt(new Date());
		ptimes.setQueues(queues);
		return Response.ok(ptimes).build();
	}

}
