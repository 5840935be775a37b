/*
 * Serves REST requests that list flow instances and run control actions on them. Both public
 * methods first turn the request's caller into a UserInfo carrying that user's roles, and then
 * check role permissions through rolePermissionService. Listing picks one DAO query from the
 * filters given, narrows the result in memory, and returns one page of it. Actions take a
 * comma-separated list of ids, and the whole batch is checked before any action runs: id format
 * first, then whether each instance exists, then permission. An id is allowed if the caller has
 * control over all flows, owns the instance, or (when group admin is enabled) has control over one
 * of the owner's groups.
 */
package com.platform.pws.webservice.impl;

import com.platform.LSFJobFlow.api.JFCommon;
import com.platform.LSFJobFlow.api.JFConfigManager;
import com.platform.LSFJobFlow.api.JFException;
import com.platform.gui.framework.security.model.GroupUser;
import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.service.GroupUserService;
import com.platform.gui.framework.security.service.RolePermissionService;
import com.platform.gui.pac.pacwebservice.WSPermissionUtil;
import com.platform.gui.ppm.common.exception.PPMServiceException;
import com.platform.gui.ppm.common.util.FlowUtil;
import com.platform.gui.ppm.instance.service.FlowInstanceServiceFactory;
import com.platform.gui.webservice.util.WebServiceHelper;
import com.platform.pws.dao.FlowInstanceDao;
import com.platform.pws.model.ErrorMessage;
import com.platform.pws.model.ReturnMessage;
import com.platform.pws.model.flow.FlowInstanceAction;
import com.platform.pws.model.flow.FlowInstanceState;
import com.platform.pws.model.flow.PseudoFlowInstance;
import com.platform.pws.model.flow.PseudoFlowInstanceList;
import com.platform.pws.model.security.Resource;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.webservice.FlowInstanceWebService;
import com.platform.pws.webservice.WebServiceBase;

import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.Status;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang.StringUtils;
import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.log4j.Logger;

public class FlowInstanceWebServiceImpl extends WebServiceBase implements FlowInstanceWebService {

	static Logger logger = Logger.getLogger(FlowInstanceWebServiceImpl.class);

	/**
	 * Read once when the class loads. Only the text "true", in any letter case, enables the
	 * group-admin check in checkPermission; if reading the setting fails, a warning is logged and
	 * it stays false.
	 */
	private static boolean enableGroupAdmin = false;

	static {
		// check if enable the user group admin feature
		try {
			enableGroupAdmin = "true".equalsIgnoreCase(JFConfigManager.getConfig("JS_ENABLE_GROUP_ADMIN"));
		} catch (Exception e) {
			logger.warn(e.getMessage());
		}

	}

	/**
	 * Injected per request by the JAX-RS runtime; every response uses it for the servlet request
	 * and its locale, which selects the language of the messages.
	 */
	@Context
	public MessageContext msgContext;

	/**
	 * These collaborators are set only through the setters below, so they must be wired before any
	 * request is served.
	 */
	protected FlowInstanceServiceFactory flowInstanceServiceFactory;
	protected FlowInstanceDao flowInstanceDao;
	protected RolePermissionService rolePermissionService;
	protected WSPermissionUtil wsPermissionUtil;
	protected GroupUserService groupUserService;

	public void setFlowInstanceServiceFactory(FlowInstanceServiceFactory flowInstanceServiceFactory) {
		this.flowInstanceServiceFactory = flowInstanceServiceFactory;
	}

	public void setFlowInstanceDao(FlowInstanceDao flowInstanceDao) {
		this.flowInstanceDao = flowInstanceDao;
	}

	public void setRolePermissionService(RolePermissionService rolePermissionService) {
		this.rolePermissionService = rolePermissionService;
	}

	public void setWsPermissionUtil(WSPermissionUtil wsPermissionUtil) {
		this.wsPermissionUtil = wsPermissionUtil;
	}

	public void setGroupUserService(GroupUserService groupUserService) {
		this.groupUserService = groupUserService;
	}

	@Override
	public Response getPseudoFlowInstances(int id, String flowname, String username, String state, int start, int pageSize) {

		UserInfo userInfo = null;
		try {
			// A non-null response means the caller could not be resolved, and it is returned
			// unchanged; on null, the inherited currentUserName is used from here on.
			Response response = resolveCurrentUserName(msgContext.getHttpServletRequest());
			if (response != null) {
				return response;
			}else{
				// Any lookup failure, including an unknown user, comes back as a generic Exception
				// and ends as a 500 through the second catch.
				userInfo = getUserInfoByName(currentUserName);
			}
		} catch (TimeoutException e) {
			return Response
			.serverError()
			.entity(new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(),
					PWSUtil.getTimeoutToString()))).build();
		} catch (Exception e) {
			return Response.serverError().entity(new ErrorMessage(e.getMessage())).build();
		}

		if (logger.isDebugEnabled()) {
			logger.debug("getPseudoFlowInstances(...): currentUserName[" + currentUserName + "], id[" + id + "], flowname[" + flowname + "], username[" + username + "], state[" + state + "], start[" + start + "], pageSize[" + pageSize + "]");
		}

		// check permission "all flows view"
		boolean hasPermission = hasPermission(Resource.ALL_FLOW_INSTANCES.getResourceName(), Permission.VIEW, userInfo);
		// Permission is checked before any parameter, so a caller without all-flows view gets 403
		// even when the parameters are also bad.
		if (!hasPermission) {
			return Response.status(Status.FORBIDDEN).entity(new ErrorMessage(PWSUtil.getMessage("flow.instances.view.permission.denied", msgContext.getHttpServletRequest().getLocale()))).build();
		}

		// check parameter "id"
		if (id < 0) {
			return Response.status(Status.BAD_REQUEST).entity(new ErrorMessage(PWSUtil.getMessage("flow.instances.bad.flow.id", msgContext.getHttpServletRequest().getLocale()))).build();
		}

		// check parameter "start" and "pageSize"
		if (start < 0 || pageSize < 0) {
			return Response.status(Status.BAD_REQUEST).entity(new ErrorMessage(PWSUtil.getMessage("flow.instances.invalid.start.pagesize", msgContext.getHttpServletRequest().getLocale()))).build();
		}

		// check parameter "state"
		FlowInstanceState fstate = null;
		if (state != null) {
			try {
				// Matching is case-insensitive because of toUpperCase; valueOf throws for any name
				// that is not a constant of the enum, and that becomes a 400.
				fstate = FlowInstanceState.valueOf(state.toUpperCase());
			} catch (Exception e) {
				return Response.status(Status.BAD_REQUEST).entity(new ErrorMessage(PWSUtil.getMessage("flow.instances.bad.flow.state", msgContext.getHttpServletRequest().getLocale()))).build();
			}
		}

		List<PseudoFlowInstance> insts = new ArrayList<PseudoFlowInstance>();
		try {
			// With no filters at all, the caller gets only their own instances, not every
			// instance.
			if (id == 0 && flowname == null && username == null && state == null) { // find instance by
				insts = flowInstanceDao.findByUser(currentUserName);		// <user name>
			} else if (id > 0 && username != null && !username.equals("all") && flowname != null) { // find instance by
				insts = flowInstanceDao.findByFullName(Integer.toString(id) + ":" + username + ":" + flowname); // <id>:<user_name>:<flow_name>
				if (!insts.isEmpty() && state != null) {	// <id>:<user_name>:<flow_name>:<state>
					// fstate is non-null here because state was given and parsed above; the enum
					// is mapped to the state text stored in the database before comparing.
					final String sstate = fstate.toStateInDatabase();
					insts.removeIf(fi -> !sstate.equals(fi.getState()));
				}
			} else if (flowname != null) {			// find instance by <flow_name>
				insts = flowInstanceDao.findByName(flowname);
				if (!insts.isEmpty() && id > 0) { 	// <id>:<flow_name>
					insts.removeIf(fi -> fi.getId() != id);
				}
				if (!insts.isEmpty() && username != null && !username.equals("all")) { // <user_name>:<flow_name>
					insts.removeIf(fi -> !username.equals(fi.getUser()));
				}
				if (!insts.isEmpty() && state != null) { // <flow_name>:<state>
					final String sstate = fstate.toStateInDatabase();
					insts.removeIf(fi -> !sstate.equals(fi.getState()));
				}
			} else if (username != null) {			// find instance by <user_name>
				// "all" is a keyword for every user's instances, not a user name.
				if (username.equals("all")) {
					insts = flowInstanceDao.findAll();
				} else {
					insts = flowInstanceDao.findByUser(username);
				}
				if (!insts.isEmpty() && id > 0) {	// <id>:<user_name>
					insts.removeIf(fi -> fi.getId() != id);
				}
				if (!insts.isEmpty() && state != null) { // <user_name>:<state>
					final String sstate = fstate.toStateInDatabase();
					insts.removeIf(fi -> !sstate.equals(fi.getState()));
				}
			} else if (state != null) {		// find instance by <state>
				final String sstate = fstate.toStateInDatabase();
				insts = flowInstanceDao.findByState(sstate);
				if (!insts.isEmpty() && id > 0) {	// <id>:<state>
					insts.removeIf(fi -> fi.getId() != id);
				}
			} else { 						// find instance by <id>
				// Reached only when id > 0 and every other filter is null, since id 0 with no
				// filters took the first branch and negative ids were rejected.
				insts = flowInstanceDao.findById(id);
			}
		} catch (Exception e) {
			logger.error(e.toString());
			return Response.serverError().entity(new ErrorMessage(e.getMessage())).build();
		}

		// start is 1-based. For example, with 10 instances, start 0 and pageSize 0 become start 1
		// and pageSize 10, giving subList(0, 10); start 3 with pageSize 5 gives subList(2, 7),
		// which is items 3 to 7.
		int total = insts.size();
		if (start == 0 && pageSize == 0) {
			start = 1;
			pageSize = total;
		}
		if (start == 0)
			start = 1;
		// Shrinks the page so it stops at the last item. For example, with total 10, start 8 and
		// pageSize 5, pageSize becomes 10 - 8 + 1 = 3, giving subList(7, 10).
		if (pageSize == 0 || pageSize > total - start + 1)
			pageSize = total - start + 1;

		// With start past the end, such as start 11 of 10, pageSize was set to 0 above, and this
		// check returns 404 before subList is reached.
		if (insts.isEmpty() || start > total) {
			return Response.status(Status.NOT_FOUND).entity(new ErrorMessage(PWSUtil.getMessage("flow.instances.flow.not.found", msgContext.getHttpServletRequest().getLocale()))).build();
		} else {
			PseudoFlowInstanceList instList = new PseudoFlowInstanceList();
			instList.setTotal(total);
			instList.setInstances(insts.subList(start - 1, start +pageSize - 1));
			return Response.ok(instList).build();
		}
	}

	@Override
	public Response doFlowInstanceAction(FlowInstanceAction action, final String flowIds, final String varList) {
		UserInfo userInfo = null;
		try {
			Response response = resolveCurrentUserName(msgContext.getHttpServletRequest());
			if (response != null) {
				return response;
			}else{
				userInfo = getUserInfoByName(currentUserName);
				// The caller's UserInfo is handed to the factory before any list service is
				// obtained from it in the action loop.
				flowInstanceServiceFactory.setUserInfo(userInfo);
			}
		} catch (TimeoutException e) {
			return Response
			.serverError()
			.entity(new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(),
					PWSUtil.getTimeoutToString()))).build();
		} catch (Exception e) {
			logger.error(e.toString());
			return Response.serverError().entity(new ErrorMessage(e.getMessage())).build();
		}

		if (logger.isDebugEnabled()) {
			logger.debug("doFlowInstanceAction(...): currentUserName[" + currentUserName + "], action[" + action + "], flowIds[" + flowIds + "], varList[" + varList + "]");
		}

		// Non-ASCII variables are rejected only for setvar and rerun. A blank varList is an error
		// only for setvar, so rerun may go ahead without variables.
		if (StringUtils.isNotBlank(varList)) {
			if ((action == FlowInstanceAction.setvar || action == FlowInstanceAction.rerun)) {
				if (JFCommon.containNonASCIIChar(varList)) {
					return Response.status(Status.BAD_REQUEST).entity(new ErrorMessage(PWSUtil.getMessage("flow.instances.invalid.variables", msgContext.getHttpServletRequest().getLocale(), varList))).build();
				}
			}
		} else {
			if (action == FlowInstanceAction.setvar) {
				return Response.status(Status.BAD_REQUEST).entity(new ErrorMessage(PWSUtil.getMessage("flow.instances.action.empty.variables", msgContext.getHttpServletRequest().getLocale()))).build();
			}
		}

		if (StringUtils.isBlank(flowIds)) {
			return Response.status(Status.BAD_REQUEST).entity(new ErrorMessage(PWSUtil.getMessage("flow.instances.action.empty.flow.ids", msgContext.getHttpServletRequest().getLocale()))).build();
		}

		// validateInput returns three lists in a fixed order: bad format, not found, no
		// permission. They are reported in that priority as 400, 404 and 403, and only the first
		// non-empty one is reported. Any problem rejects the whole batch before any action runs.
		List<List<String>> invalidFlows = validateInput(flowIds, userInfo);
		List<String> invalidFlowIds = invalidFlows.get(0);
		List<String> inexistentFlows = invalidFlows.get(1);
		List<String> nonePermissionFlows = invalidFlows.get(2);
		if (!invalidFlowIds.isEmpty()) {
			return Response.status(Status.BAD_REQUEST).entity(new ErrorMessage(PWSUtil.getMessage("flow.instances.bad.flow.ids", msgContext.getHttpServletRequest().getLocale(), invalidFlowIds.toString()))).build();
		} else {
			if (!inexistentFlows.isEmpty()) {
				return Response.status(Status.NOT_FOUND).entity(new ErrorMessage(PWSUtil.getMessage("flow.instances.inexistent.flows", msgContext.getHttpServletRequest().getLocale(), inexistentFlows.toString()))).build();
			} else {
				if (!nonePermissionFlows.isEmpty()) {
					return Response.status(Status.FORBIDDEN).entity(new ErrorMessage(PWSUtil.getMessage("flow.instances.action.permission.denied", msgContext.getHttpServletRequest().getLocale(), nonePermissionFlows.toString()))).build();
				}
			}
		}

		StringBuffer messages = new StringBuffer();
		boolean result = true;
		// Spaces are removed and the text is split on commas, so "12, 15" becomes ["12", "15"].
		// This matches the splitting in validateInput, so the ids acted on are the ones that were
		// validated.
		String[] ids = flowIds.replaceAll(" ", "").split(",");
		for (String id : ids) {
			try {
				// Any action not listed falls to default: nothing is done and no message is added
				// for that id.
				switch (action) {
					case kill:
						flowInstanceServiceFactory.getListService().killInstance(id);
						messages.append(
								PWSUtil.getMessage("flow.instances.kill.msg", msgContext.getHttpServletRequest().getLocale(), id));
						break;
					case suspend:
						flowInstanceServiceFactory.getListService().suspendInstance(id);
						messages.append(
								PWSUtil.getMessage("flow.instances.suspend.msg", msgContext.getHttpServletRequest().getLocale(), id));
						break;
					case resume:
						flowInstanceServiceFactory.getListService().resumeInstance(id);
						messages.append(
								PWSUtil.getMessage("flow.instances.resume.msg", msgContext.getHttpServletRequest().getLocale(), id));
						break;
					case rerun:
						flowInstanceServiceFactory.getListService().rerunInstance(id, varList);
						messages.append(
								PWSUtil.getMessage("flow.instances.rerun.msg", msgContext.getHttpServletRequest().getLocale(), id));
						break;
					case setvar:
						flowInstanceServiceFactory.getListService().setInstanceVariables(id, varList);
						messages.append(
								PWSUtil.getMessage("flow.instances.setvar.msg", msgContext.getHttpServletRequest().getLocale(), id));
						break;
					default:
						break;
				}
			} catch (JFException | PPMServiceException e) {
				result = false;
				messages.append(PWSUtil.getMessage("flow.instances.action.msg", msgContext.getHttpServletRequest().getLocale(), id, e.getMessage()));
			} catch (Exception e) {
				logger.error(e.toString());
				return Response.serverError().entity(new ErrorMessage(e.getMessage())).build();
			}
		}

		// One failed id is enough to make the whole response a 500. Its message still contains the
		// success messages for the other ids.
		if (result) {
			return Response.ok().entity(new ReturnMessage(messages.toString().trim())).build();
		} else {
			return Response.serverError().entity(new ErrorMessage(messages.toString().trim())).build();
		}
	}

	// check [flow id], [flow exists], [view and control permission] for all user, or [view and control permission - own] for its user
	private List<List<String>> validateInput(String flowIds, UserInfo userInfo) {
		// Each list gets the raw id text, so the error messages show the ids as the caller gave
		// them once spaces are removed.
		List<String> invalidFlowIds = new ArrayList<String>();
		List<String> inexistentFlows = new ArrayList<String>();
		List<String> nonePermissionFlows = new ArrayList<String>();
		List<List<String>> invalidFlows = new ArrayList<List<String>>();

		// check permission "all flows view and control"
		boolean hasAllPermission = hasPermission(Resource.ALL_FLOW_INSTANCES.getResourceName(), Permission.VIEW_CONTROL, userInfo);

		// Ids are normalized the same way as in the action loop of doFlowInstanceAction.
		String[] ids = flowIds.replaceAll(" ", "").split(",");
		for (String id : ids) {
			if (!FlowUtil.isValidateFlowId(id)) {
				invalidFlowIds.add(id);
			} else {
				// Only ids that pass the format check reach parseInt. When there are instances,
				// only the first one is used to check permission.
				List<PseudoFlowInstance> insts = flowInstanceDao.findById(Integer.parseInt(id));
				if (insts.isEmpty()) {
					inexistentFlows.add(id);
				} else {
					// A caller with control over all flows skips the per-instance check, so only
					// existence and format can fail for them.
					if (!hasAllPermission) {
						PseudoFlowInstance inst = insts.get(0);
						if (!checkPermission(inst, userInfo)) {
							nonePermissionFlows.add(id);
						}
					}
				}
			}
		}

		// The caller reads these by index 0, 1 and 2, so this order must not change.
		invalidFlows.add(invalidFlowIds);
		invalidFlows.add(inexistentFlows);
		invalidFlows.add(nonePermissionFlows);

		return invalidFlows;
	}

	/**
	 * Collects the names of every group the named user belongs to. An unknown user gives an empty
	 * set, which grants no group-based permission.
	 */
	private Set<String> userInUserGroup(String userName){
		Set<String> userGroupNames = new HashSet<String>();
		User user = userService.findByName(userName);
		if(user != null) {
			List<GroupUser> groupUsers = groupUserService.listByUsers(user);
			for (GroupUser groupUser : groupUsers) {
				userGroupNames.add(groupUser.getGroup().getName());
			}
		}

		return userGroupNames;
	}

	/**
	 * Returns true when any of the caller's roles holds the given permission on the resource name,
	 * as decided by rolePermissionService from the permission's int value.
	 */
	private boolean hasPermission(String resource, Permission permission, UserInfo userInfo) {
		boolean hasPermission = false;

		hasPermission = rolePermissionService.checkRolePermissionByHibernate(resource, permission.intValue(), userInfo.getRoles());
		return hasPermission;
	}

	/**
	 * The owner is checked against the own-flows permission. Another user's instance can pass only
	 * when group admin is enabled and the caller has control over one of the owner's groups;
	 * otherwise the result is false.
	 */
	private boolean checkPermission(PseudoFlowInstance inst, UserInfo userInfo) {
		boolean hasPermission = false;

		String owner = inst.getUser();
		if (owner.equals(userInfo.getUsername())) {
			// check permission "with view and control permission for owner user flows."
			hasPermission = hasPermission(Resource.OWN_FLOW_INSTANCES.getResourceName(), Permission.VIEW_CONTROL, userInfo);
		} else if (enableGroupAdmin) {
			// check permission "with view and control permission for owner group user flows."
			Set<String> userGroupNames = userInUserGroup(owner);
			for (String userGroupName : userGroupNames) {
				// The resource name for a group is the user-group resource name with the group
				// name added directly to its end, so each group is checked as its own resource.
				if (hasPermission(Resource.USER_GROUP_FLOW_INSTANCES.getResourceName() + userGroupName, Permission.VIEW_CONTROL, userInfo)) {
					hasPermission = true;
					break;
				}
			}
		}

		return hasPermission;
	}

	/**
	 * Builds UserInfo from the user record, their roles from wsPermissionUtil, and the decrypted
	 * stored web-service data for that user, and passes the fixed flags and roles to the
	 * constructor.
	 */
	private UserInfo getUserInfoByName(String username) throws Exception {
		UserInfo userInfo = null;
		try {
			User user = userService.findByName(username);
			List<Role> userRoles = wsPermissionUtil.getRolesByUser(user);
			Role[] roles = userRoles.toArray(new Role[userRoles.size()]);
			userInfo = new UserInfo(username,
					WebServiceHelper.decryptData(WebServiceHelper.getWsUserInfo(username)),
					true, true, true, true, null, roles);
		} catch (Exception e) {
			// Every failure in the lookup is replaced by this message naming the user, and the
			// original exception is not attached to it.
			throw new Exception("Cannot find user with name <" + username + ">!");
		}
		return userInfo;
	}
}
