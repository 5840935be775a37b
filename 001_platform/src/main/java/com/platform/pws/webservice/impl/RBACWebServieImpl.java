/*
 * Serves role-based access administration over REST. It lists users, roles, permissions, resources
 * and groups, creates, updates and deletes roles, assigns and removes a user's roles, adds,
 * updates and removes GUI users, and sets a user's password through PasswdUtil. Most public
 * endpoints resolve the caller with resolveCurrentUserName, hand the work to a private worker with
 * the same purpose, and turn the ResultCode that the worker leaves in a ReturnData into an HTTP
 * status with a localized ErrorMessage. Each worker runs canAccessService before it touches
 * storage. Role and resource names travel in two spellings, the stored one such as "Administrator
 * of group g1" and the wire one such as "group_administrator_for_group_g1", and the transferTo
 * methods convert between them. The caller's name lives in the inherited currentUserName field,
 * and the request and its locale come from the injected msgContext.
 */
package com.platform.pws.webservice.impl;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.security.authentication.jni.OSAuth;
import com.platform.gui.framework.security.model.GroupUser;
import com.platform.gui.framework.security.model.ResourcePermission;
import com.platform.gui.framework.security.model.RolePermission;
import com.platform.gui.framework.security.model.UserRole;
import com.platform.gui.framework.security.service.GroupService;
import com.platform.gui.framework.security.service.GroupUserService;
import com.platform.gui.framework.security.service.ResourceService;
import com.platform.gui.framework.security.service.RolePermissionService;
import com.platform.gui.pac.exception.LSFException;
import com.platform.gui.pac.pacwebservice.WSPermissionUtil;
import com.platform.pws.model.ErrorMessage;
import com.platform.pws.model.ResultCode;
import com.platform.pws.model.ReturnData;
import com.platform.pws.model.ReturnMessage;
import com.platform.pws.model.ReturnStatus;
import com.platform.pws.model.security.LSFUser;
import com.platform.pws.model.security.rbac.Group;
import com.platform.pws.model.security.rbac.GroupUsers;
import com.platform.pws.model.security.rbac.Groups;
import com.platform.pws.model.security.rbac.Permission;
import com.platform.pws.model.security.rbac.PermissionSet;
import com.platform.pws.model.security.rbac.Permissions;
import com.platform.pws.model.security.rbac.Resource;
import com.platform.pws.model.security.rbac.ResourceSet;
import com.platform.pws.model.security.rbac.Resources;
import com.platform.pws.model.security.rbac.Role;
import com.platform.pws.model.security.rbac.RoleSet;
import com.platform.pws.model.security.rbac.Roles;
import com.platform.pws.model.security.rbac.User;
import com.platform.pws.model.security.rbac.Users;
import com.platform.pws.service.SecurityService;
import com.platform.pws.service.ServiceFactory;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.util.PasswdUtil;
import com.platform.pws.webservice.RBACWebService;
import com.platform.pws.webservice.WebServiceBase;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import org.apache.commons.lang.StringUtils;
import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.log4j.Logger;

/**
 * Realise the {@link com.platform.pws.webservice.RBACWebService} interface and
 * provide RESTful functions
 */
public class RBACWebServieImpl extends WebServiceBase implements RBACWebService {
	private static Logger logger = Logger.getLogger(RBACWebServieImpl.class);
	/**
	 * Used by addUser and updateUser only when a non-empty email is given, and compiled again on
	 * each of those calls. The local part is runs of letters and digits, each optionally followed
	 * by one of -, _, | or a dot, and it must end in a letter or digit. After the @ come one or
	 * more domain labels, each with at most one hyphenated segment and ending in a dot, then a
	 * top-level part of two or more letters. For example "a.b@x-y.com" matches: "a." and "b" form
	 * the local part, "x-y." is one label, and "com" is the top level.
	 */
	private final static String REGEX_EMAIL = "^([a-z0-9A-Z]+[-_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";

	/** 
	 * URL Context for current service invoke
	 */
	@Context
	private MessageContext msgContext;

	/**
	 * The service which judge if the function can be executed by current user
	 */
	private WSPermissionUtil wsPermissionUtil;

	/**
	 * The utility class for resource CRUD
	 */
	private ResourceService resourceService;

	/**
	 * The utility class for group CRUD
	 */
	private GroupService groupService;

	/**
	 * The utility class for role permission CRUD
	 */
	private RolePermissionService rolePermissionService;

	/**
	 * The utility class for userGroup CRUD
	 */
	private GroupUserService groupUserService;

	/**
	 * setter method
	 * @param resourceService
	 */
	public void setResourceService(ResourceService resourceService) {
		this.resourceService = resourceService;
	}

	/**
	 * setter method
	 * @param groupService
	 */
	public void setGroupService(GroupService groupService) {
		this.groupService = groupService;
	}

	/**
	 * setter method
	 * @param rolePermissionService
	 */
	public void setRolePermissionService(RolePermissionService rolePermissionService) {
		this.rolePermissionService = rolePermissionService;
	}

	/**
	 * setter method
	 * @param groupUserService
	 */
	public void setGroupUserService(GroupUserService groupUserService) {
		this.groupUserService = groupUserService;
	}

	/**
	 * Get user list or get user list by role. If pass roles parameter in URI, it will fetch the
	 * user list who has the role. Else, it will fetch all the users
	 */
	@Override
	public Response getUserList(String roleNames) {
		// The request is fetched once for locale lookups, while resolveCurrentUserName gets its
		// own call to msgContext. Both calls return the same request for this invocation.
		try {
			HttpServletRequest httprequest = msgContext.getHttpServletRequest();
			ReturnData<User> result = null;
			// A non-null Response means the caller could not be resolved, and it is returned
			// unchanged. When the result is null, the inherited currentUserName field holds the
			// caller's name, and the workers below read it.
			Response response = resolveCurrentUserName(msgContext.getHttpServletRequest());
			if(response != null)
				return response;
			// The role list is split on commas without trimming, so "a, b" looks up " b" with its
			// leading space. An empty or absent parameter falls through to listing every user.
			if(roleNames != null && roleNames.length() > 0) {
				String[] roles = roleNames.split(",");
				result = getUserListByRoleName(roles, currentUserName, httprequest);
			} else {
				result = getUsers(currentUserName, httprequest);
			}

			// The worker's outcome maps to a status: SUCCESSS becomes 200, OPERATION_ERROR and
			// EXCEPTION_OCCURRED become 500, PERMISSION_DENIED becomes 403 and NOT_FOUND becomes
			// 404. Each error carries the worker's localized message.
			switch (result.getResultCode()) {
			case ResultCode.SUCCESSS:
				int totalUser = result.getElementSize();
				// A successful lookup with no users is still reported as 404 with a generic "not
				// found" message rather than an empty 200 list, so clients must treat 404 as both
				// "no match" and "unknown role".
				if (totalUser > 0) {
					Users users = new Users();
					users.setTotal(result.getElementSize());
					users.setUsers(result.getElements());
					response = Response.ok(users).build();
				} else { 
					response = Response.status(Response.Status.NOT_FOUND).entity(new ErrorMessage(
							PWSUtil.getMessage("error.users.not.found", httprequest.getLocale()))).build();
				}
				break;
			case ResultCode.OPERATION_ERROR:
			case ResultCode.EXCEPTION_OCCURRED:
				response = Response.serverError().entity(new ErrorMessage(result.getMessage())).build();
				break;
			case ResultCode.PERMISSION_DENIED:
				response = Response.status(Response.Status.FORBIDDEN).entity(new ErrorMessage(result.getMessage())).build();
				break;
			case ResultCode.NOT_FOUND:
				response = Response.status(Response.Status.NOT_FOUND).entity(new ErrorMessage(result.getMessage())).build();
				break;
			}

			return response;
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage message = new ErrorMessage(PWSUtil.getMessage("exception.getting.users", msgContext.getHttpServletRequest().getLocale(), 
					e.getClass().getName()));
			return Response.serverError().entity(message).build();
		}
	}

	/**
	 * Get all the users
	 * @param currentUserName
	 * @param httprequest
	 * @return all the user list of LSF
	 */
	private ReturnData<User> getUsers(String currentUserName, HttpServletRequest httprequest) {
		// Builds name-only User entries from every GUI user known to userService. No other user
		// attribute is copied into the response.
		ReturnData<User> returnData = new ReturnData<User>();
		try {
			if (!canAccessService(currentUserName, returnData,httprequest.getLocale(), wsPermissionUtil)) {
				return returnData;
			}
			List<User> userList = new ArrayList<User>();
			for (com.platform.gui.framework.security.model.User u : this.userService.list()) {
				User user = new User();
				user.setName(u.getName());
				userList.add(user);
			}
			returnData.setResultCode(ResultCode.SUCCESSS);

			returnData.setElementSize(userList.size());
			returnData.setElements(userList);
		} catch (TimeoutException e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
		} catch (LSFException e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.getting.users", httprequest.getLocale(), e.getMessage()));
		} catch (Exception e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.getting.users", httprequest.getLocale(), e.getClass().getName()));
		}

		return returnData;
	}

	/**
	 * Get role list of a user who exists in LSF
	 * @param userName
	 * @param currentUserName 
	 * @param httprequest
	 * @return user's role list
	 */
	private ReturnData<Role> getRoleListByUser(String userName, String currentUserName, HttpServletRequest httprequest) {
		// Returns the roles held by one user, each converted to its wire name. An unknown user
		// name yields NOT_FOUND, which the endpoint turns into 404.
		ReturnData<Role> returnData = new ReturnData<Role>();
		try {
			if (!canAccessService(currentUserName, returnData,httprequest.getLocale(), wsPermissionUtil)) {
				return returnData;
			}

			List<Role> roleList = new ArrayList<Role>();
			com.platform.gui.framework.security.model.User user = this.userService.findByName(userName);
			if (user != null) {
				List<UserRole> userRoleList = this.userRoleService.listByUsers(user);
				for (UserRole userRole : userRoleList) {
					Role role = new Role();
					role.setName(transferToPWSRoleName(userRole.getRole().getName()));
					roleList.add(role);
				}
				returnData.setResultCode(ResultCode.SUCCESSS);
				returnData.setElementSize(roleList.size());
				returnData.setElements(roleList);
			} else {
				returnData.setResultCode(ResultCode.NOT_FOUND);
				returnData.setMessage(PWSUtil.getMessage("error.user.unexistent.rbac", httprequest.getLocale(), userName));
			}
		} catch (TimeoutException e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
		} catch (LSFException e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.getting.roles", httprequest.getLocale(), e.getMessage()));
		} catch (Exception e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.getting.roles", httprequest.getLocale(), e.getClass().getName()));
		}

		return returnData;
	}

	/**
	 * Get all the available roles of a user. It will fetch all the roles of LSF, skipping the admin
	 * roles if the user is not LSF administrator. Then it will remove the roles which the user already
	 * has, and the normal user role of each group the user administers. If the user is not LSF
	 * administrator, the group administrator roles are removed as well
	 *  
	 * @param user
	 * @return all the available roles of user
	 * @throws Exception
	 */
	private List<com.platform.gui.framework.security.model.Role> getAvailableRolesByUser(com.platform.gui.framework.security.model.User user) throws Exception {
		// Computes which roles may still be assigned to the user. Admin-flagged roles are offered
		// only when the target user, not the caller, is an LSF administrator. Worked example for a
		// non-admin user who holds "Normal User", where the stored roles are "Normal User",
		// "Administrator of group g1", "Normal user of group g1" and "Normal user of group g2":
		// "Normal User" is removed because it is held, and the group administrator role is removed
		// because the user is not an admin. That leaves the two "Normal user of group" roles.
		List<com.platform.gui.framework.security.model.Role> availableRoleList = new ArrayList<com.platform.gui.framework.security.model.Role>();
		boolean isLSFAdmin = ServiceFactory.getSecurityService().isLSFAdminUser(user.getName());

		for (com.platform.gui.framework.security.model.Role roleInDB : this.roleService.list(msgContext.getHttpServletRequest().getLocale())) {
			if (roleInDB.getAdminRole() && !isLSFAdmin) {
				continue;
			}
			availableRoleList.add(roleInDB);
		}

		List<UserRole> userRoleInDBList = this.userRoleService.listByUsers(user);
		// Removals are collected here and applied only after all loops finish, because removing
		// from availableRoleList while a for-each runs over it would throw
		// ConcurrentModificationException.
		List<com.platform.gui.framework.security.model.Role> removedRoleList = new ArrayList<com.platform.gui.framework.security.model.Role>();
		for (UserRole userRoleInDB : userRoleInDBList) {
			for (com.platform.gui.framework.security.model.Role role : availableRoleList) {
				if (userRoleInDB.getRole().getName().equals(role.getName())) {
					removedRoleList.add(role);
				}
			}
		}

		// A held group administrator role hides the matching normal user role. For example,
		// holding "Administrator of group g1" removes "Normal user of group g1" from the offer.
		// The prefixes must match the stored spellings produced by transferToPACRoleName.
		for (UserRole userRoleInDB : userRoleInDBList) {
			String roleName = userRoleInDB.getRole().getName();
			if (roleName.startsWith("Administrator of group ")) {
				roleName = "Normal user of group "
						+ StringUtils.remove(roleName, "Administrator of group ");
				for (com.platform.gui.framework.security.model.Role role : availableRoleList) {
					if (role.getName().equals(roleName)) {
						removedRoleList.add(role);
					}
				}
			}
		}

		// A user who is not an LSF administrator is never offered any "Administrator of group"
		// role, whether or not they already hold one.
		if (!isLSFAdmin) {
			for (com.platform.gui.framework.security.model.Role role : availableRoleList) {
				if (role.getName().startsWith("Administrator of group ")) {
					removedRoleList.add(role);
				}
			}
		}

		// The objects in removedRoleList were taken from availableRoleList itself, so
		// remove(Object) finds them. A role queued twice, for example both held and a group admin
		// role, is simply not found the second time.
		for (com.platform.gui.framework.security.model.Role role : removedRoleList) {
			availableRoleList.remove(role);
		}

		return availableRoleList;
	}

	/**
	 * Get all the available roles of a user. It will fetch all the available roles of LSF. If user
	 * name is empty or the user does not exist, an error result is returned
	 * @param userName
	 * @param currentUserName
	 * @param httprequest
	 * @return all the available roles of user
	 */
	private ReturnData<Role> getAvailableRoleListByUser(String userName, String currentUserName, HttpServletRequest httprequest) {
		ReturnData<Role> returnData = new ReturnData<Role>();
		try {
			// The empty-name check runs before the permission check, so a blank user name is
			// reported as OPERATION_ERROR even to a caller who lacks permission.
			if (userName == null || userName.length() <= 0) {
				returnData.setResultCode(ResultCode.OPERATION_ERROR);
				returnData.setMessage(PWSUtil.getMessage("error.empty.user.rbac", httprequest.getLocale()));
				return returnData;
			}

			if (!canAccessService(currentUserName, returnData,httprequest.getLocale(), wsPermissionUtil)) {
				return returnData;
			}

			com.platform.gui.framework.security.model.User user = this.userService.findByName(userName);
			if (user != null) {
				List<Role> roleList = new ArrayList<Role>();
				// Converts each assignable stored role to its wire name. A user with nothing left
				// to assign gets SUCCESSS with zero elements, which the endpoint reports as 404.
				for (com.platform.gui.framework.security.model.Role roleInDB : getAvailableRolesByUser(user)) {
					Role role = new Role();
					role.setName(transferToPWSRoleName(roleInDB.getName()));
					roleList.add(role);
				}

				returnData.setResultCode(ResultCode.SUCCESSS);
				returnData.setElementSize(roleList.size());
				returnData.setElements(roleList);
			} else {
				returnData.setResultCode(ResultCode.NOT_FOUND);
				returnData.setMessage(PWSUtil.getMessage("error.user.unexistent.rbac", httprequest.getLocale(), userName));
			}
		} catch (TimeoutException e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
		} catch (LSFException e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.getting.roles", httprequest.getLocale(), e.getMessage()));
		} catch (Exception e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.getting.roles", httprequest.getLocale(), e.getClass().getName()));
		}

		return returnData;
	}

	/**
	 * Get role list for the given user or get role list for all available role list for a user
	 * @param userName
	 * @param type
	 * @return role list for user
	 */
	@Override
	public Response getRoleList(String userName, String type) {
		try {
			HttpServletRequest httprequest = msgContext.getHttpServletRequest();
			ReturnData<Role> result = null;

			Response response = resolveCurrentUserName(msgContext.getHttpServletRequest());
			if(response != null)
				return response;
			// "available" takes precedence over the user name. With that type and no user, the
			// worker reports an empty-user error. Otherwise a non-empty userName lists that user's
			// roles, and no userName lists every role.
			if ("available".equals(type)) {
				result = getAvailableRoleListByUser(userName, currentUserName, httprequest);
			} else if (userName != null && userName.length() > 0) {
				result = getRoleListByUser(userName, currentUserName, httprequest);
			} else {
				result = getRoleList(currentUserName, httprequest);
			}

			// The list endpoints share one status mapping. An empty successful list turns into 404
			// with "error.roles.not.found".
			switch (result.getResultCode()) {
			case ResultCode.SUCCESSS:
				int total = result.getElementSize();
				if (total > 0) {
					Roles roles = new Roles();
					roles.setTotal(total);
					roles.setRoles(result.getElements());
					response = Response.ok(roles).build();
				} else { 
					response = Response.status(Response.Status.NOT_FOUND).entity(
							new ErrorMessage(PWSUtil.getMessage("error.roles.not.found", httprequest.getLocale()))).build();
				}
				break;
			case ResultCode.OPERATION_ERROR:
			case ResultCode.EXCEPTION_OCCURRED:
				response = Response.serverError().entity(new ErrorMessage(result.getMessage())).build();
				break;
			case ResultCode.PERMISSION_DENIED:
				response = Response.status(Response.Status.FORBIDDEN).entity(new ErrorMessage(result.getMessage())).build();
				break;
			case ResultCode.NOT_FOUND:
				response = Response.status(Response.Status.NOT_FOUND).entity(new ErrorMessage(result.getMessage())).build();
				break;
			}

			return response;
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage message = new ErrorMessage(PWSUtil.getMessage("exception.getting.roles", msgContext.getHttpServletRequest().getLocale(), e.getClass().getName()));
			return Response.serverError().entity(message).build();
		}
	}

	/**
	 * Get all the role list which exists in LSF
	 * @param currentUserName
	 * @param httprequest
	 * @return all the role list of LSF
	 */
	private ReturnData<Role> getRoleList(String currentUserName, HttpServletRequest httprequest) {
		ReturnData<Role> returnData = new ReturnData<Role>();
		try {
			if (!canAccessService(currentUserName, returnData,httprequest.getLocale(), wsPermissionUtil)) {
				return returnData;
			}
			
			List<Role> roleList = new ArrayList<Role>();
			// Lists every stored role for the request locale and converts each name to its wire
			// form, so the same names can be sent back to the other endpoints.
			for (com.platform.gui.framework.security.model.Role r : this.roleService.list(msgContext.getHttpServletRequest().getLocale())) {
				Role role = new Role();					
				role.setName(transferToPWSRoleName(r.getName()));
				roleList.add(role);
			}

			returnData.setResultCode(ResultCode.SUCCESSS);
			returnData.setElementSize(roleList.size());
			returnData.setElements(roleList);
		} catch (TimeoutException e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
		} catch (LSFException e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.getting.roles", httprequest.getLocale(), e.getMessage()));
		} catch (Exception e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.getting.roles", httprequest.getLocale(), e.getClass().getName()));
		}

		return returnData;
	}

	/**
	 * Get role detail information for the given role
	 * @param roleName
	 * @return role detail information
	 */
	@Override
	public Response getRoleByName(String roleName) {
		try {
			HttpServletRequest httprequest = msgContext.getHttpServletRequest();
			Response response = resolveCurrentUserName(msgContext.getHttpServletRequest());
			if(response != null)
				return response;
			ReturnData<Role> result = getRoleByName(roleName, currentUserName, httprequest);
			// The worker sets only SUCCESSS, EXCEPTION_OCCURRED, PERMISSION_DENIED or NOT_FOUND,
			// so no OPERATION_ERROR branch is needed here.
			switch (result.getResultCode()) {
			case ResultCode.SUCCESSS:
				response = Response.ok(result.getElement()).build();
				break;
			case ResultCode.EXCEPTION_OCCURRED:
				response = Response.serverError().entity(new ErrorMessage(result.getMessage())).build();
				break;
			case ResultCode.PERMISSION_DENIED:
				response = Response.status(Response.Status.FORBIDDEN).entity(new ErrorMessage(result.getMessage())).build();
				break;
			case ResultCode.NOT_FOUND:
				response = Response.status(Response.Status.NOT_FOUND).entity(new ErrorMessage(result.getMessage())).build();
				break;
			}

			return response;
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage message = new ErrorMessage(PWSUtil.getMessage("exception.getting.role", msgContext.getHttpServletRequest().getLocale(), e.getClass().getName()));
			return Response.serverError().entity(message).build();
		}
	}

	/**
	 * Get role detail information for the given role
	 * @param roleName
	 * @param currentUserName 
	 * @param httprequest
	 * @return role detail information
	 */
	private ReturnData<Role> getRoleByName(String roleName, String currentUserName, HttpServletRequest httprequest) {
		ReturnData<Role> returnData = new ReturnData<Role>();
		try {
			if (!canAccessService(currentUserName, returnData,httprequest.getLocale(), wsPermissionUtil)) {
				return returnData;
			}

			// The wire name is converted to the stored spelling before lookup. For example
			// "cluster_admin" is looked up as "Cluster Administrator" and
			// "normal_user_of_group_g1" as "Normal user of group g1".
			com.platform.gui.framework.security.model.Role roleInDB = this.roleService.findByName(transferToPACRoleName(roleName), msgContext.getHttpServletRequest().getLocale());
			if (roleInDB != null) {				
					Role role = new Role();
					role.setName(transferToPWSRoleName(roleInDB.getName()));
					role.setBuildIn(roleInDB.getBuiltIn());
					role.setDescription(roleInDB.getDescription());

					Set<Permission> permissions = new HashSet<Permission>();
					// Groups the role's permission rows by permission name. For example, rows
					// (Settings, 3), (Jobs, 3) and (Hosts, 1) become "view_configure" with
					// resources Settings and Jobs, and "view" with Hosts. Each row contributes its
					// resource to the Permission returned for that name.
					for (RolePermission rolePermission : this.rolePermissionService.listByRoles(roleInDB)) {
						ResourcePermission resourcePermission = rolePermission.getPermission();
						Permission permission = addPermissionIntoSet(transferToPWSPermission(resourcePermission.getPermission()), permissions);
						addResourceForPermission(resourcePermission.getResource(), permission);
					}
					role.setPermissions(new PermissionSet());
					role.getPermissions().setPermissions(permissions);
					returnData.setResultCode(ResultCode.SUCCESSS);
					returnData.setElement(role);
			} else {
				returnData.setResultCode(ResultCode.NOT_FOUND);
				returnData.setMessage(PWSUtil.getMessage("error.role.not.found", httprequest.getLocale(), roleName));
			}
		} catch (TimeoutException e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
		} catch (LSFException e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.getting.role", httprequest.getLocale(), e.getMessage()));
		} catch (Exception e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.getting.role", httprequest.getLocale(), e.getClass().getName()));
		}

		return returnData;
	}

	/**
	 * Get user list by a list of role names
	 * @param roleNames
	 * @param currentUserName
	 * @param httprequest
	 * @return all the user list of the role
	 */
	private ReturnData<User> getUserListByRoleName(String[] roleNames, String currentUserName, HttpServletRequest httprequest) {
		ReturnData<User> returnData = new ReturnData<User>();
		try {
			if (!canAccessService(currentUserName, returnData,httprequest.getLocale(), wsPermissionUtil)) {
				return returnData;
			}
			
			List<User> userList = new ArrayList<User>();
			List<com.platform.gui.framework.security.model.Role> roles = new ArrayList<com.platform.gui.framework.security.model.Role>();
			// Every requested role must exist before any user is matched. When several are
			// missing, only the last missing name is kept for the NOT_FOUND message.
			boolean hasInexsistentRole = false;
			String inexistentRoleName = null;
			//check if role name are all existing
			for (String roleName : roleNames) {
				com.platform.gui.framework.security.model.Role role =  this.roleService.findByName(transferToPACRoleName(roleName), msgContext.getHttpServletRequest().getLocale());
				if (role == null) {
					hasInexsistentRole = true;
					inexistentRoleName = roleName;
				} else {
					roles.add(role);
				}
			}

			if (!hasInexsistentRole) {
				// Each user-role entry returned for the requested roles is grouped under its User.
				// The grouping relies on the User model's equals and hashCode, so entries for one
				// person must compare equal to land in the same list.
				List<UserRole> userRoleList = this.userRoleService.listByRoles(roles.toArray(new com.platform.gui.framework.security.model.Role[roles.size()]));
				Map<com.platform.gui.framework.security.model.User, List<com.platform.gui.framework.security.model.Role>> usersInDB = new HashMap<com.platform.gui.framework.security.model.User, List<com.platform.gui.framework.security.model.Role>>();

				for (UserRole userRole : userRoleList) {
					if (usersInDB.get(userRole.getUser()) != null) {
						usersInDB.get(userRole.getUser()).add(userRole.getRole());
					} else {
						List<com.platform.gui.framework.security.model.Role> rolesInDB = new ArrayList<com.platform.gui.framework.security.model.Role>();
						rolesInDB.add(userRole.getRole());
						usersInDB.put(userRole.getUser(), rolesInDB);
					}
				}

				// A user is returned only when the roles gathered for them match the request
				// exactly, as decided by hasSameRoles. For the request "a,b", a user with a and b
				// is listed, and a user with only a is not.
				for (Map.Entry<com.platform.gui.framework.security.model.User, List<com.platform.gui.framework.security.model.Role>> userRoles : usersInDB.entrySet()) { 
					if (hasSameRoles(roleNames, userRoles.getValue())) {
						User user = new User();
						user.setName(userRoles.getKey().getName());
						userList.add(user);	 
					}
				}

				returnData.setResultCode(ResultCode.SUCCESSS);
				returnData.setElementSize(userList.size());
				returnData.setElements(userList);
			} else {
				returnData.setResultCode(ResultCode.NOT_FOUND);
				returnData.setMessage(PWSUtil.getMessage("error.role.unexistent.rbac", httprequest.getLocale(), inexistentRoleName));
			}
		} catch (TimeoutException e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
		} catch (LSFException e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.getting.users", msgContext.getHttpServletRequest().getLocale(), e.getMessage()));
		} catch (Exception e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.getting.users", msgContext.getHttpServletRequest().getLocale(), e.getClass().getName()));
		}
		return returnData;
	}

	/**
	 * Get the error message
	 * @param name1
	 * @param errMsg1
	 * @param name2
	 * @param errMsg2
	 * @param httprequest
	 * @return Error message
	 */
	private String getErrorMsg(String name1, List<String> errMsg1, String name2, List<String> errMsg2, HttpServletRequest httprequest) {
		// Joins up to two localized messages with ";" and returns null when both lists are empty.
		// Each list is passed through List.toString. For example, errMsg1 ["p1"] and errMsg2
		// ["r1", "r2"] give the name1 text with "[p1]", then ";", then the name2 text with "[r1,
		// r2]".
		String errMsg = null;
		if (errMsg1.size() > 0) {
			errMsg = PWSUtil.getMessage(name1, httprequest.getLocale(), errMsg1.toString());
		}
		if (errMsg2.size() > 0) {
			if (errMsg == null) {
				errMsg = PWSUtil.getMessage(name2, httprequest.getLocale(), errMsg2.toString());
			} else {
				errMsg += ";" + PWSUtil.getMessage(name2, httprequest.getLocale(), errMsg2.toString());
			}
		}
		return errMsg;	
	}

	/**
	 * Get {@link RolePermission} of the role. It will check the
	 * permissions and the resources in it are valid or not
	 * @param role
	 * @param errorPermissions
	 * @param errorResources
	 * @return {@link RolePermission} of the role
	 */
	private Set<RolePermission> getRolePermissions(Role role, List<String> errorPermissions, List<String> errorResources) {
		// Translates the requested permissions into RolePermission rows without writing anything.
		// Unknown permission names and unknown resources are collected in the two error lists, and
		// the caller refuses the request if either list is non-empty. role.getPermissions() and
		// each permission's resources must be non-null. Otherwise the for-each throws, and the
		// caller reports EXCEPTION_OCCURRED.
		Set<RolePermission> rolePermissions = new HashSet<RolePermission>();
		for (final Permission permission : role.getPermissions().getPermissions()) {
			String pName = permission.getName();

			// Only these five names are accepted, the same ones _getPermissionList advertises. A
			// rejected permission skips all of its resources, so none of them reaches
			// errorResources.
			if (!"none".equals(pName) &&	
					!"view".equals(pName) &&
					!"view_control".equals(pName) &&
					!"view_configure".equals(pName) &&
					!"view_control_configure".equals(pName)) {
				errorPermissions.add(pName);
				continue;
			}

			for (final Resource resource : permission.getResources().getResources()) {
				String rName = resource.getName();
				com.platform.gui.framework.security.model.Resource r = null;
				// The lookup spelling depends on where configuration is read from. In database
				// mode the name is run through transferToPWSResoruceName, and otherwise through
				// transferToPACResourceName.
				if (GuiHelper.getInstance().isReadConfFromDB()) {
				    r = this.resourceService.findByName(transferToPWSResoruceName(rName), msgContext.getHttpServletRequest().getLocale());
				} else {
				    r = this.resourceService.findByName(transferToPACResourceName(rName), msgContext.getHttpServletRequest().getLocale());
				}
				if (r != null) {
					boolean found = false;
					RolePermission rolePermission = new RolePermission();
					// A RolePermission is built only when the resource offers a ResourcePermission
					// whose value equals the converted permission. "none" converts to 0, so it
					// matches only a value-0 entry. A found resource with no matching value adds
					// nothing and is not reported as an error.
					for (ResourcePermission rp : r.getResourcePermissions()) {
						if (rp.getPermission() == transferToPACPermission(pName)) {
							rolePermission.setPermission(rp);
							found = true;
							break;
						}
					}
					if (found) {
						rolePermissions.add(rolePermission);
					}
					continue;
				} else {
					errorResources.add(rName);
					continue;
				}
			}
		}	
		return rolePermissions;
	}

	/**
	 * Create a role for the LSF. If the role exists or role name is empty, an error result is returned
	 * @param role
	 * @return created role
	 * @throws URISyntaxException
	 */
	@Override
	public Response createRole(Role role) throws URISyntaxException {
		try {
			HttpServletRequest httprequest = msgContext.getHttpServletRequest();

			Response response = resolveCurrentUserName(msgContext.getHttpServletRequest());
			if(response != null)
				return response;
			ReturnData<Integer> result = createRole(role, currentUserName, httprequest);
			switch (result.getResultCode()) {
			case ResultCode.SUCCESSS:
				// The Location and Content-Location are the URL from PWSUtil.getURLBy, then "s/"
				// and the URL-encoded role name. URLEncoder turns a space into "+", so "my role"
				// becomes "my+role". The created role is echoed as the body.
				String getRoleURL = PWSUtil.getURLBy(msgContext.getHttpServletRequest()) + "s/" + URLEncoder.encode(role.getName(), "UTF-8");
				URI url = new URI(getRoleURL);
				response = Response.created(url).contentLocation(url).entity(role).build();
				break;
			case ResultCode.OPERATION_ERROR:
			case ResultCode.EXCEPTION_OCCURRED:
				response = Response.serverError().entity(new ErrorMessage(result.getMessage())).build();
				break;
			case ResultCode.PERMISSION_DENIED:
				response = Response.status(Response.Status.FORBIDDEN).entity(new ErrorMessage(result.getMessage())).build();
				break;
			}

			return response;
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage message = new ErrorMessage(PWSUtil.getMessage("exception.create.role", msgContext.getHttpServletRequest().getLocale(), 
					e.getClass().getName()));
			return Response.serverError().entity(message).build();
		}
	}

	/**
	 * Create a role for the LSF. If the role exists or role name is empty, an error result is returned
	 * @param role
	 * @param currentUserName
	 * @param httprequest
	 * @return created role
	 */
	private ReturnData<Integer> createRole(Role role, String currentUserName, HttpServletRequest httprequest) {
		ReturnData<Integer> returnData = new ReturnData<Integer>();
		try {
			if (!canAccessService(currentUserName, returnData,httprequest.getLocale(), wsPermissionUtil)) {
				return returnData;
			}

			String roleName = role.getName();
			// A null name is refused. The existence check uses the stored spelling from
			// transferToPACRoleName, while the new role is saved with the name exactly as
			// received.
			if (roleName != null) {
				com.platform.gui.framework.security.model.Role roleInDB = this.roleService.findByName(transferToPACRoleName(roleName), msgContext.getHttpServletRequest().getLocale());
				if (roleInDB == null) {					
					List<String> errorPermissions = new ArrayList<String>();
					List<String> errorResources = new ArrayList<String>();	

					roleInDB = new com.platform.gui.framework.security.model.Role();
					roleInDB.setName(role.getName());
					String roledDesc = role.getDescription();
					// A role created without a description takes its own name as the description.
					// New roles are always saved as neither built-in, admin nor default.
					if (roledDesc == null) {
						roledDesc = role.getName();
					}
					roleInDB.setDescription(roledDesc);
					roleInDB.setBuiltIn(false);
					roleInDB.setAdminRole(false);
					roleInDB.setDefaultRole(false);
					Set<RolePermission> rolePermissions = getRolePermissions(role, errorPermissions, errorResources);
					// All permissions and resources are validated before any write, so a rejected
					// request stores neither the role nor any of its permissions.
					if (errorPermissions.size() > 0 || errorResources.size() > 0) {
						returnData.setResultCode(ResultCode.OPERATION_ERROR);
						returnData.setMessage(getErrorMsg("error.not.builtIn.permission.rbac", errorPermissions, "error.not.builtIn.resource.rbac", errorResources, httprequest));
						return returnData;
					} else {
						// The role is stored before its permission rows, and each row is then
						// linked to that stored role object.
						this.roleService.add(roleInDB);
						for (final RolePermission rolePermission : rolePermissions) {
							rolePermission.setRole(roleInDB);
							this.rolePermissionService.add(rolePermission);
						}							
					}
				} else {
					returnData.setResultCode(ResultCode.OPERATION_ERROR);
					returnData.setMessage(PWSUtil.getMessage("error.role.existent.rbac", httprequest.getLocale(), roleName));
					return returnData;
				}
			} else { 
				returnData.setResultCode(ResultCode.OPERATION_ERROR);
				returnData.setMessage(PWSUtil.getMessage("error.empty.roles.rbac", httprequest.getLocale()));
				return returnData;
			}

			returnData.setResultCode(ResultCode.SUCCESSS);
		} catch (TimeoutException e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
		} catch (LSFException e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.create.role", httprequest.getLocale(), e.getMessage()));
		} catch (Exception e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.create.role", httprequest.getLocale(), e.getClass().getName()));
		}
		return returnData;
	}

	/**
	 * Update a role for the LSF. The permissions of the role are replaced by the given ones and
	 * the description is only updated when it is given
	 * @param role
	 * @return updated role
	 * @throws URISyntaxException
	 */
	@Override
	public Response updateRole(Role role) throws URISyntaxException {
		try {
			HttpServletRequest httprequest = msgContext.getHttpServletRequest();
			Response response = resolveCurrentUserName(msgContext.getHttpServletRequest());
			if(response != null)
				return response;
			ReturnData<Integer> result = updateRole(role, currentUserName, httprequest);

			switch (result.getResultCode()) {
			case ResultCode.SUCCESSS:
				String getRoleURL = PWSUtil.getURLBy(msgContext.getHttpServletRequest()) + "s/" + URLEncoder.encode(role.getName(), "UTF-8");
				URI url = new URI(getRoleURL);
				// A successful update answers 200 and carries the role URL both as
				// Content-Location and in an explicit Location header, with the submitted role as
				// the body.
				response = Response.ok().contentLocation(url).header("Location",getRoleURL).entity(role).build();
				break;
			case ResultCode.OPERATION_ERROR:
			case ResultCode.EXCEPTION_OCCURRED:
				response = Response.serverError().entity(new ErrorMessage(result.getMessage())).build();
				break;
			case ResultCode.PERMISSION_DENIED:
				response = Response.status(Response.Status.FORBIDDEN).entity(new ErrorMessage(result.getMessage())).build();
				break;
			case ResultCode.NOT_FOUND:
				response = Response.status(Response.Status.NOT_FOUND).entity(new ErrorMessage(result.getMessage())).build();
				break;
			}

			return response;
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage message = new ErrorMessage(PWSUtil.getMessage("exception.update.role", msgContext.getHttpServletRequest().getLocale(),
					e.getClass().getName()));
			return Response.serverError().entity(message).build();
		}
	}

	/**
	 * Update a role for the LSF. The permissions of the role are replaced by the given ones and
	 * the description is only updated when it is given
	 * @param role
	 * @param currentUserName
	 * @param httprequest 
	 * @return updated role
	 */
	private ReturnData<Integer> updateRole(Role role, String currentUserName, HttpServletRequest httprequest) {
		ReturnData<Integer> returnData = new ReturnData<Integer>();
		try {
			if (!canAccessService(currentUserName, returnData,httprequest.getLocale(), wsPermissionUtil)) {
				return returnData;
			}

			String roleName = role.getName();
			if (roleName != null) {
				com.platform.gui.framework.security.model.Role roleInDB = this.roleService.findByName(transferToPACRoleName(roleName), msgContext.getHttpServletRequest().getLocale());
				if (roleInDB != null) {
					// Built-in roles cannot be changed here and get OPERATION_ERROR.
					if (!roleInDB.getBuiltIn()) {
						List<String> errorPermissions = new ArrayList<String>();
						List<String> errorResources = new ArrayList<String>();	
						Set<RolePermission> rolePermissions = getRolePermissions(role, errorPermissions, errorResources);
						// Validation runs before the existing permissions are deleted, so an
						// invalid request leaves the role's current permissions in place.
						if (errorPermissions.size() > 0 || errorResources.size() > 0) {
							returnData.setResultCode(ResultCode.OPERATION_ERROR);
							returnData.setMessage(getErrorMsg("error.not.builtIn.permission.rbac", errorPermissions, "error.not.builtIn.resource.rbac", errorResources, httprequest));
							return returnData;
						} else {
							// Replaces the permission set: every existing row for the role is
							// deleted, then the new rows are added. An empty permissions list
							// therefore leaves the role with no permissions.
							List<RolePermission> rolePermissionsInDB = this.rolePermissionService.listByRoles(roleInDB);
							if (rolePermissionsInDB.size() > 0) {
								this.rolePermissionService.deleteAll(rolePermissionsInDB.toArray(new RolePermission[rolePermissionsInDB.size()]));
							}
							// A null description keeps the stored one. Any non-null value,
							// including an empty string, overwrites it.
							if (role.getDescription() != null) {
								roleInDB.setDescription(role.getDescription());
								this.roleService.update(roleInDB);
							}
							for (final RolePermission rolePermission : rolePermissions) {
								rolePermission.setRole(roleInDB);
								this.rolePermissionService.add(rolePermission);
							}
							returnData.setResultCode(ResultCode.SUCCESSS);
						}										
					} else {
						returnData.setResultCode(ResultCode.OPERATION_ERROR);
						returnData.setMessage(PWSUtil.getMessage("error.builtIn.role.rbac", httprequest.getLocale(), roleName));
						return returnData;
					}
				} else {
					returnData.setResultCode(ResultCode.NOT_FOUND);
					returnData.setMessage(PWSUtil.getMessage("error.role.unexistent.rbac", httprequest.getLocale(), roleName));
					return returnData;
				}
			} else {
				returnData.setResultCode(ResultCode.OPERATION_ERROR);
				returnData.setMessage(PWSUtil.getMessage("error.empty.roles.rbac", httprequest.getLocale()));
				return returnData;
			}
		} catch (TimeoutException e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
		} catch (LSFException e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.update.role", httprequest.getLocale(), e.getMessage()));
		} catch (Exception e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.update.role", httprequest.getLocale(), e.getClass().getName()));
		}
		return returnData;
	}

	/**
	 * Delete a role
	 * @param roleName
	 * @return delete result
	 */
	@Override
	public Response deleteRole(String roleName) {
		try {
			HttpServletRequest httprequest = msgContext.getHttpServletRequest();
			Response response = resolveCurrentUserName(msgContext.getHttpServletRequest());
			if(response != null)
				return response;
			ReturnData<Integer> result = deleteRole(roleName, currentUserName, httprequest);

			switch (result.getResultCode()) {
			case ResultCode.SUCCESSS:
				response = Response.noContent().build();
				break;
			case ResultCode.OPERATION_ERROR:
			case ResultCode.EXCEPTION_OCCURRED:
				response = Response.serverError().entity(new ErrorMessage(result.getMessage())).build();
				break;
			case ResultCode.PERMISSION_DENIED:
				response = Response.status(Response.Status.FORBIDDEN).entity(new ErrorMessage(result.getMessage())).build();
				break;
			case ResultCode.NOT_FOUND:
				response = Response.status(Response.Status.NOT_FOUND).entity(new ErrorMessage(result.getMessage())).build();
				break;
			}

			return response;
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage message = new ErrorMessage(PWSUtil.getMessage("exception.delete.role", msgContext.getHttpServletRequest().getLocale(), e.getClass().getName()));
			return Response.serverError().entity(message).build();
		}
	}

	/**
	 * Delete a role
	 * @param roleName
	 * @param currentUserName
	 * @param httprequest
	 * @return delete result
	 */
	private ReturnData<Integer> deleteRole(String roleName, String currentUserName, HttpServletRequest httprequest) {
		ReturnData<Integer> returnData = new ReturnData<Integer>();
		try {
			if (!canAccessService(currentUserName, returnData,httprequest.getLocale(), wsPermissionUtil)) {
				return returnData;
			}

			com.platform.gui.framework.security.model.Role roleInDB = this.roleService.findByName(transferToPACRoleName(roleName), msgContext.getHttpServletRequest().getLocale());
			if (roleInDB != null) {
				if (!roleInDB.getBuiltIn()) {
					// Links are removed before the role: first every user assignment, then every
					// permission row, and only then the role itself, so no remaining link points
					// at the deleted role. Built-in roles are refused.
					List<UserRole> userRoles = this.userRoleService.listByRoles(roleInDB);
					if (userRoles.size() > 0) {
						this.userRoleService.deleteAll(userRoles.toArray(new UserRole[userRoles.size()]));
					}

					List<RolePermission> rolePermissions = this.rolePermissionService.listByRoles(roleInDB);
					if (rolePermissions.size() > 0) {
						this.rolePermissionService.deleteAll(rolePermissions.toArray(new RolePermission[rolePermissions.size()]));
					}

					this.roleService.delete(roleInDB);
					returnData.setResultCode(ResultCode.SUCCESSS);
				} else {
					returnData.setResultCode(ResultCode.OPERATION_ERROR);
					returnData.setMessage(PWSUtil.getMessage("error.builtIn.role.rbac", httprequest.getLocale(), roleName));
				}				
			} else {
				returnData.setResultCode(ResultCode.NOT_FOUND);
				returnData.setMessage(PWSUtil.getMessage("error.role.unexistent.rbac", httprequest.getLocale(), roleName));
			}
		} catch (TimeoutException e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
		} catch (LSFException e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.delete.role", httprequest.getLocale(), e.getMessage()));
		} catch (Exception e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.delete.role", httprequest.getLocale(), e.getClass().getName()));
		}
		return returnData;
	}

	private boolean isAvailableRole(List<com.platform.gui.framework.security.model.Role> roles,
			com.platform.gui.framework.security.model.Role role) {
		// Compares by role name across the whole list and returns true if any entry matches.
		boolean available = false;
		for (com.platform.gui.framework.security.model.Role availableRole : roles) {
			if (availableRole.getName().equals(role.getName())) {
				available = true;
			}
		}
		return available;
	}

	/**
	 * Assign roles to user. If the user does not exist or a role can not be assigned to the user,
	 * an error result is returned. Else, it will assign the roles to the user
	 * @param userName
	 * @param roles
	 * @return assign roles to user result
	 * @throws URISyntaxException
	 * @throws UnsupportedEncodingException
	 */
	@Override
	public Response assignRolesToUser(String userName, String roles) throws URISyntaxException, UnsupportedEncodingException {
		try {
			HttpServletRequest httprequest = msgContext.getHttpServletRequest();
			Response response = resolveCurrentUserName(msgContext.getHttpServletRequest());
			if(response != null)
				return response;
			ReturnData<Integer> result = assignRolesToUser(userName, roles, currentUserName, httprequest);

			switch (result.getResultCode()) {
			case ResultCode.SUCCESSS:			
				// On success the endpoint answers 303 See Other, pointing to the action URL from
				// PWSUtil.getActionURLBy with "?username=" and the URL-encoded user name.
				response = Response.seeOther(new URI(PWSUtil.getActionURLBy(msgContext.getHttpServletRequest()) + 
						"?username="+ URLEncoder.encode(userName, "UTF-8"))).build();
				break;
			case ResultCode.OPERATION_ERROR:
			case ResultCode.EXCEPTION_OCCURRED:
				response = Response.serverError().entity(new ErrorMessage(result.getMessage())).build();
				break;
			case ResultCode.PERMISSION_DENIED:
				response = Response.status(Response.Status.FORBIDDEN).entity(new ErrorMessage(result.getMessage())).build();
				break;
			case ResultCode.NOT_FOUND:
				response = Response.status(Response.Status.NOT_FOUND).entity(new ErrorMessage(result.getMessage())).build();
				break;
			}
			return response;
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage message = new ErrorMessage(PWSUtil.getMessage("exception.assign.roles", msgContext.getHttpServletRequest().getLocale(), e.getClass().getName()));
			return Response.serverError().entity(message).build();
		}
	}

	/**
	 * Assign roles to user. If the user does not exist or a role can not be assigned to the user,
	 * an error result is returned. Else, it will assign the roles to the user
	 * @param userName
	 * @param roles
	 * @param currentUserName
	 * @param httprequest
	 * @return assign roles to user result
	 */
	private ReturnData<Integer> assignRolesToUser(String userName, String roles, String currentUserName, HttpServletRequest httprequest) {
		ReturnData<Integer> returnData = new ReturnData<Integer>();
		try {
			if (!canAccessService(currentUserName, returnData,httprequest.getLocale(), wsPermissionUtil)) {
				return returnData;
			}

			// The role list is checked before the user name, so a request missing both reports the
			// empty-roles error.
			if (roles == null || "".equals(roles)) {
				returnData.setResultCode(ResultCode.OPERATION_ERROR);
				returnData.setMessage(PWSUtil.getMessage("error.empty.roles.rbac", httprequest.getLocale()));
				return returnData;
			}

			if (userName == null || userName.equals("")) {
				returnData.setResultCode(ResultCode.OPERATION_ERROR);
				returnData.setMessage(PWSUtil.getMessage("error.empty.user.rbac", httprequest.getLocale()));
				return returnData;
			}

			com.platform.gui.framework.security.model.User userInDB = this.userService.findByName(userName);
			if (userInDB != null) {
				List<String> nonExistRoles = new ArrayList<String>();
				List<String> unavailableRoles = new ArrayList<String>();
				List<com.platform.gui.framework.security.model.Role> assignRoles = new ArrayList<com.platform.gui.framework.security.model.Role>();
				// The assignable set is computed once from the target user's current roles, before
				// any name is examined. A role the user already holds is therefore reported as
				// unavailable rather than assigned again.
				List<com.platform.gui.framework.security.model.Role> availableRoles = getAvailableRolesByUser(userInDB);

				// Each name is trimmed before lookup and converted to the stored spelling.
				// Unavailable roles are reported trimmed, while non-existent ones keep the spacing
				// they arrived with.
				for (String roleName : roles.split(",")) {
					com.platform.gui.framework.security.model.Role roleInDB = this.roleService.findByName(transferToPACRoleName(roleName.trim()), msgContext.getHttpServletRequest().getLocale());

					if (roleInDB != null) {
						if (isAvailableRole(availableRoles, roleInDB)) {
							assignRoles.add(roleInDB);
						} else {
							unavailableRoles.add(roleName.trim());
						}
					} else {
						nonExistRoles.add(roleName);
						continue;
					}
				}

				// The assignment is all-or-nothing. For example, if the user already holds "Normal
				// User", then " normal_user,foo" reports "foo" as non-existent and "normal_user"
				// as unavailable in one NOT_FOUND message, and adds nothing.
				if (nonExistRoles.size() > 0 || unavailableRoles.size() > 0) {
					returnData.setResultCode(ResultCode.NOT_FOUND);
					returnData.setMessage(getErrorMsg("error.role.unexistent.rbac", nonExistRoles, "error.unavailable.role.rbac", unavailableRoles, httprequest));
					return returnData;
				} else {
					// Every role passed the checks, so each gets its own UserRole row linking it
					// to the stored user.
					for (com.platform.gui.framework.security.model.Role roleInDB : assignRoles) {
						UserRole userRole = new UserRole();
						userRole.setUser(userInDB);
						userRole.setRole(roleInDB);
						this.userRoleService.add(userRole);
					}
				}
			} else {
				returnData.setResultCode(ResultCode.NOT_FOUND);
				returnData.setMessage(PWSUtil.getMessage("error.user.unexistent.rbac", httprequest.getLocale(), userName));
				return returnData;
			}

			returnData.setResultCode(ResultCode.SUCCESSS);
		} catch (TimeoutException e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
		} catch (LSFException e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.assign.roles", httprequest.getLocale(), roles, userName, e.getMessage()));
		} catch (Exception e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.assign.roles", httprequest.getLocale(), roles, userName, e.getClass().getName()));
		}
		return returnData;
	}

	/**
	 * Remove roles from the list. It will remove the roles from the user
	 * @param userName
	 * @param roles
	 * @return remove roles from the list result
	 * @throws URISyntaxException
	 * @throws UnsupportedEncodingException
	 */
	@Override
	public Response removeRolesFromUser(String userName, String roles) throws URISyntaxException, UnsupportedEncodingException {
		try {
			HttpServletRequest httprequest = msgContext.getHttpServletRequest();
			Response response = resolveCurrentUserName(msgContext.getHttpServletRequest());
			if(response != null)
				return response;
			ReturnData<Integer> result = doRemoveRolesFromUser(userName, roles, currentUserName, httprequest);

			switch (result.getResultCode()) {
			case ResultCode.SUCCESSS:
				String url = PWSUtil.getActionURLBy(msgContext.getHttpServletRequest()) + "?username=" + URLEncoder.encode(userName, "UTF-8");
				logger.debug("removeRolesFromUser_url="+url);
				response = Response.seeOther(new URI(url)).build();
				break;
			case ResultCode.OPERATION_ERROR:
			case ResultCode.EXCEPTION_OCCURRED:
				response = Response.serverError().entity(new ErrorMessage(result.getMessage())).build();
				break;
			case ResultCode.PERMISSION_DENIED:
				response = Response.status(Response.Status.FORBIDDEN).entity(new ErrorMessage(result.getMessage())).build();
				break;
			case ResultCode.NOT_FOUND:
				response = Response.status(Response.Status.NOT_FOUND).entity(new ErrorMessage(result.getMessage())).build();
				break;
			}

			return response;
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage message = new ErrorMessage(PWSUtil.getMessage("exception.remove.roles", msgContext.getHttpServletRequest().getLocale(), e.getClass().getName()));
			return Response.serverError().entity(message).build();
		}
	}

	/**
	 * Remove roles from the list. It will remove the roles from the user
	 * @param userName
	 * @param roles
	 * @param currentUserName
	 * @param httprequest
	 * @return remove roles from the list result
	 */
	private ReturnData<Integer> doRemoveRolesFromUser(String userName, String roles, String currentUserName, HttpServletRequest httprequest) {
		ReturnData<Integer> returnData = new ReturnData<Integer>();
		try {
			if (!canAccessService(currentUserName, returnData,httprequest.getLocale(), wsPermissionUtil)) {
				return returnData;
			}

			if (roles == null || "".equals(roles)) {
				returnData.setResultCode(ResultCode.OPERATION_ERROR);
				returnData.setMessage(PWSUtil.getMessage("error.empty.roles.rbac", httprequest.getLocale()));
				return returnData;
			}

			if (userName == null || userName.equals("")) {
				returnData.setResultCode(ResultCode.OPERATION_ERROR);
				returnData.setMessage(PWSUtil.getMessage("error.empty.user.rbac", httprequest.getLocale()));
				return returnData;
			}

			com.platform.gui.framework.security.model.User userInDB = this.userService.findByName(userName);
			if (userInDB != null) {
				List<String> nonExistRoles = new ArrayList<String>();
				List<String> builtInRoles = new ArrayList<String>();
				List<com.platform.gui.framework.security.model.Role> removeRoles = new ArrayList<com.platform.gui.framework.security.model.Role>();

				for (String roleName : roles.split(",")) {
					com.platform.gui.framework.security.model.Role roleInDB = this.roleService.findByName(transferToPACRoleName(roleName.trim()), msgContext.getHttpServletRequest().getLocale());

					if (roleInDB != null) {
						// Non-built-in roles can always be removed. A built-in role can be removed
						// only when it is neither an admin role nor a default role.
						if (!roleInDB.getBuiltIn()) {
							removeRoles.add(roleInDB);
						} else {
							if (roleInDB.getAdminRole() || roleInDB.getDefaultRole()) {
								builtInRoles.add(roleName);
							} else {
								removeRoles.add(roleInDB);
							}
						}
					} else {
						logger.debug("nonExistRoles.add.roleName="+roleName);
						nonExistRoles.add(roleName);
						continue;
					}
				}

				// Non-existent and protected roles are reported together under NOT_FOUND, so the
				// endpoint answers 404 for both. Nothing is removed unless every name passes.
				if (nonExistRoles.size() > 0 || builtInRoles.size() > 0) {
					returnData.setResultCode(ResultCode.NOT_FOUND);
					returnData.setMessage(getErrorMsg("error.role.unexistent.rbac", nonExistRoles, "error.builtIn.role.rbac", builtInRoles, httprequest));
					return returnData;
				} else {
					for (com.platform.gui.framework.security.model.Role roleInDB : removeRoles) {

						// Lists every assignment of the role and deletes only those whose user
						// name equals the target user's. A role the user does not hold therefore
						// removes nothing, and no error is raised.
						List<UserRole> userRoles = this.userRoleService.listByRoles(roleInDB);
						if (userRoles.size() > 0) {
							for (UserRole role : userRoles) {
								// only remove the role from the requested user
								if (role.getUser() != null && userInDB.getName().equals(role.getUser().getName())) {
									this.userRoleService.delete(role);
								}
							}
						}
					}
				}
			} else {
				returnData.setResultCode(ResultCode.NOT_FOUND);
				returnData.setMessage(PWSUtil.getMessage("error.user.unexistent.rbac", httprequest.getLocale(), userName));
				return returnData;
			}

			returnData.setResultCode(ResultCode.SUCCESSS);
		} catch (TimeoutException e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
		} catch (LSFException e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.remove.roles", httprequest.getLocale(), roles, userName, e.getMessage()));
		} catch (Exception e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.remove.roles", httprequest.getLocale(), roles, userName, e.getClass().getName()));
		}
		return returnData;
	}

	/**
	 * Get all the permission list
	 * @return permission list
	 */
	@Override
	public Response getPermissionList() {
		try {
			HttpServletRequest httprequest = msgContext.getHttpServletRequest();
			Response response = resolveCurrentUserName(msgContext.getHttpServletRequest());
			if(response != null)
				return response;
			ReturnData<Permission> result = getPermissionList(currentUserName, httprequest);

			switch (result.getResultCode()) {
			case ResultCode.SUCCESSS:
				int totalPermission = result.getElementSize();
				if (totalPermission > 0) {
					Permissions permissions = new Permissions();
					permissions.setTotal(result.getElementSize());
					permissions.setPermissions(result.getElements());
					response = Response.ok(permissions).build();
				} else { 
					response = Response.status(Response.Status.NOT_FOUND).entity(new ErrorMessage(
							PWSUtil.getMessage("error.permissions.not.found", httprequest.getLocale()))).build();
				}
				break;
			case ResultCode.EXCEPTION_OCCURRED:
				response = Response.serverError().entity(new ErrorMessage(result.getMessage())).build();
				break;
			case ResultCode.PERMISSION_DENIED:
				response = Response.status(Response.Status.FORBIDDEN).entity(new ErrorMessage(result.getMessage())).build();
				break;
			}

			return response;
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage message = new ErrorMessage(PWSUtil.getMessage("exception.getting.permission", msgContext.getHttpServletRequest().getLocale(), 
					e.getClass().getName()));
			return Response.serverError().entity(message).build();
		}
	}

	/**
	 * Get all the permission list
	 * @param currentUserName
	 * @param httprequest
	 * @return permission list
	 */
	private ReturnData<Permission> getPermissionList(String currentUserName, HttpServletRequest httprequest) {
		ReturnData<Permission> returnData = new ReturnData<Permission>();
		try {
			if (!canAccessService(currentUserName, returnData,httprequest.getLocale(), wsPermissionUtil)) {
				return returnData;
			}
			// The permission names come from a fixed list, not from storage. Only the access check
			// and the list construction can fail here.
			List<Permission> permissionList = _getPermissionList();

			returnData.setResultCode(ResultCode.SUCCESSS);

			returnData.setElementSize(permissionList.size());
			returnData.setElements(permissionList);
		} catch (TimeoutException e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
		} catch (LSFException e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.getting.permission", httprequest.getLocale(), e.getMessage()));
		} catch (Exception e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.getting.permission", httprequest.getLocale(), e.getClass().getName()));
		}

		return returnData;
	}

	/**
	 * Get all the resource list
	 * @return resource list
	 */
	@Override
	public Response getResourceList() {
		try {
			HttpServletRequest httprequest = msgContext.getHttpServletRequest();
			Response response = resolveCurrentUserName(msgContext.getHttpServletRequest());
			if(response != null)
				return response;
			ReturnData<Resource> result = getResourceList(currentUserName, httprequest);

			switch (result.getResultCode()) {
			case ResultCode.SUCCESSS:
				int totalResouce = result.getElementSize();
				if (totalResouce > 0) {
					Resources resources = new Resources();
					resources.setTotal(result.getElementSize());
					resources.setResources(result.getElements());
					response = Response.ok(resources).build();
				} else { 
					response = Response.status(Response.Status.NOT_FOUND).entity(new ErrorMessage(
							PWSUtil.getMessage("error.resources.not.found", httprequest.getLocale()))).build();
				}
				break;
			case ResultCode.EXCEPTION_OCCURRED:
				response = Response.serverError().entity(new ErrorMessage(result.getMessage())).build();
				break;
			case ResultCode.PERMISSION_DENIED:
				response = Response.status(Response.Status.FORBIDDEN).entity(new ErrorMessage(result.getMessage())).build();
				break;
			}

			return response;
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage message = new ErrorMessage(PWSUtil.getMessage("exception.getting.resources", msgContext.getHttpServletRequest().getLocale(), 
					e.getClass().getName()));
			return Response.serverError().entity(message).build();
		}
	}

	/**
	 * Get all the resource list
	 * @param currentUserName
	 * @param httprequest
	 * @return resource list
	 */
	private ReturnData<Resource> getResourceList(String currentUserName, HttpServletRequest httprequest) {
		ReturnData<Resource> returnData = new ReturnData<Resource>();
		try {
			if (!canAccessService(currentUserName, returnData,httprequest.getLocale(), wsPermissionUtil)) {
				return returnData;
			}

			List<Resource> resourceList = new ArrayList<Resource>();
			for (com.platform.gui.framework.security.model.Resource r : this.resourceService.list(msgContext.getHttpServletRequest().getLocale())) {
				Resource resource = new Resource();
				// The resource name spelling depends on the mode. In database mode it is converted
				// with transferToPWSResoruceName, for example "lsf_configuration" becomes "LSF
				// Configuration". Otherwise the stored name is returned unchanged.
				resource.setName(GuiHelper.getInstance().isReadConfFromDB() ? transferToPWSResoruceName(r.getName()) : r.getName());
				resourceList.add(resource);
			}

			returnData.setResultCode(ResultCode.SUCCESSS);

			returnData.setElementSize(resourceList.size());
			returnData.setElements(resourceList);
		} catch (TimeoutException e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
		} catch (LSFException e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.getting.resources", httprequest.getLocale(), e.getMessage()));
		} catch (Exception e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.getting.resources", httprequest.getLocale(), e.getClass().getName()));
		}

		return returnData;
	}

	/**
	 * Get all the user group list
	 * @return user group list
	 */
	@Override
	public Response getGroupList() {
		try {
			HttpServletRequest httprequest = msgContext.getHttpServletRequest();
			Response response = resolveCurrentUserName(msgContext.getHttpServletRequest());
			if(response != null)
				return response;
			ReturnData<Group> result = getGroupList(currentUserName, httprequest);

			switch (result.getResultCode()) {
			case ResultCode.SUCCESSS:
				int totalGroup = result.getElementSize();
				if (totalGroup > 0) {
					Groups resources = new Groups();
					resources.setTotal(result.getElementSize());
					resources.setGroups(result.getElements());
					response = Response.ok(resources).build();
				} else { 
					response = Response.status(Response.Status.NOT_FOUND).entity(new ErrorMessage(
							PWSUtil.getMessage("error.groups.not.found", httprequest.getLocale()))).build();
				}
				break;
			case ResultCode.EXCEPTION_OCCURRED:
				response = Response.serverError().entity(new ErrorMessage(result.getMessage())).build();
				break;
			case ResultCode.PERMISSION_DENIED:
				response = Response.status(Response.Status.FORBIDDEN).entity(new ErrorMessage(result.getMessage())).build();
				break;
			}

			return response;
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage message = new ErrorMessage(PWSUtil.getMessage("exception.getting.usergroups", msgContext.getHttpServletRequest().getLocale(), 
					e.getClass().getName()));
			return Response.serverError().entity(message).build();
		}
	}

	/**
	 * Get all the user group list
	 * @param currentUserName
	 * @param httprequest
	 * @return user group list
	 */
	private ReturnData<Group> getGroupList(String currentUserName, HttpServletRequest httprequest) {
		ReturnData<Group> returnData = new ReturnData<Group>();
		try {
			if (!canAccessService(currentUserName, returnData,httprequest.getLocale(), wsPermissionUtil)) {
				return returnData;
			}

			List<Group> groupList = new ArrayList<Group>();
			// Returns only the name of every group. Membership is served by getGroupByName.
			for (com.platform.gui.framework.security.model.Group g : this.groupService.list()) {
				Group group = new Group();
				group.setName(g.getName());
				groupList.add(group);
			}

			returnData.setResultCode(ResultCode.SUCCESSS);

			returnData.setElementSize(groupList.size());
			returnData.setElements(groupList);
		} catch (TimeoutException e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
		} catch (LSFException e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.getting.usergroups", httprequest.getLocale(), e.getMessage()));
		} catch (Exception e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.getting.usergroups", httprequest.getLocale(), e.getClass().getName()));
		}

		return returnData;
	}

	/**
	 * Get user group information by group name
	 * @param userGroupName
	 * @return user group information
	 */
	@Override
	public Response getGroupByName(String userGroupName) {
		try {
			HttpServletRequest httprequest = msgContext.getHttpServletRequest();
			Response response = resolveCurrentUserName(msgContext.getHttpServletRequest());
			if(response != null)
				return response;
			ReturnData<Group> result = getGroupByName(userGroupName, currentUserName, httprequest);
			switch (result.getResultCode()) {
			case ResultCode.SUCCESSS:
				response = Response.ok(result.getElement()).build();
				break;
			case ResultCode.EXCEPTION_OCCURRED:
				response = Response.serverError().entity(new ErrorMessage(result.getMessage())).build();
				break;
			case ResultCode.PERMISSION_DENIED:
				response = Response.status(Response.Status.FORBIDDEN).entity(new ErrorMessage(result.getMessage())).build();
				break;
			case ResultCode.NOT_FOUND:
				response = Response.status(Response.Status.NOT_FOUND).entity(new ErrorMessage(result.getMessage())).build();
				break;
			}

			return response;
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage message = new ErrorMessage(PWSUtil.getMessage("exception.getting.usergroup", msgContext.getHttpServletRequest().getLocale(), 
					e.getClass().getName()));
			return Response.serverError().entity(message).build();
		}
	}

	/**
	 * Get user group information by group name
	 * @param userGroupName
	 * @param currentUserName
	 * @param httprequest
	 * @return user group information
	 */
	private ReturnData<Group> getGroupByName(String userGroupName, String currentUserName, HttpServletRequest httprequest) {
		ReturnData<Group> returnData = new ReturnData<Group>();
		try {
			if (!canAccessService(currentUserName, returnData,httprequest.getLocale(), wsPermissionUtil)) {
				return returnData;
			}
			// The name is passed to listByNamesIn, and only the first group returned is described.
			// An empty result becomes NOT_FOUND.
			List<com.platform.gui.framework.security.model.Group> groups = groupService.listByNamesIn(userGroupName);
			if (groups.size() > 0) {
				com.platform.gui.framework.security.model.Group g = groups.get(0);
				Group group = new Group();
				Set<User> users = new HashSet<User>();
				Set<User> admins = new HashSet<User>();
				group.setName(g.getName());

				// Each membership row goes to exactly one side: rows flagged as admin go to admins
				// and all others go to users. The two sets are wrapped in separate GroupUsers
				// objects.
				for (GroupUser groupUser : this.groupUserService.listByGroups(g)) {
					User user = new User();
					user.setName(groupUser.getUser().getName());
					if (groupUser.getAdmin()) {
						admins.add(user);
					} else {
						users.add(user);
					}
				}
				GroupUsers gadms = new GroupUsers();
				GroupUsers gusrs = new GroupUsers();
				gadms.setUsers(admins);
				gusrs.setUsers(users);
				group.setUsers(gusrs);
				group.setAdmins(gadms);

				returnData.setResultCode(ResultCode.SUCCESSS);
				returnData.setElement(group);
			} else {
				returnData.setResultCode(ResultCode.NOT_FOUND);
				returnData.setMessage(PWSUtil.getMessage("error.user.group.not.found", httprequest.getLocale(), userGroupName));
			}
		} catch (TimeoutException e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
		} catch (LSFException e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.getting.usergroup", httprequest.getLocale(), e.getMessage()));
		} catch (Exception e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.getting.usergroup", httprequest.getLocale(), e.getClass().getName()));
		}
		return returnData;
	}

	/**
	 * Check if the operation can be executed
	 * @param <E> the return entity type
	 * @param currentUserName
	 * @param returnData 
	 * @param locale 
	 * @param wsPermissionUtil 
	 * @return if the operation can be executed
	 * @throws Exception 
	 */
	private static <E> boolean canAccessService(String currentUserName, ReturnData<E> returnData, Locale locale, WSPermissionUtil wsPermissionUtil) throws Exception {
		// Decides access by configuration mode. When configuration is not read from the database,
		// the caller needs VIEW_CONFIGURE on the "Settings" resource through wsPermissionUtil.
		// Otherwise the caller must be an LSF administrator. On refusal it fills returnData with
		// PERMISSION_DENIED and a localized message, and each caller returns that object as is.
		// Exceptions from either check propagate to the caller's catch blocks.
		boolean allowed = false;
		SecurityService securityService = ServiceFactory.getSecurityService();
		boolean canAccess = false;
		if (!GuiHelper.getInstance().isReadConfFromDB()) {
			canAccess = wsPermissionUtil.checkPermission(currentUserName, "Settings", com.platform.gui.framework.security.model.Permission.VIEW_CONFIGURE);
		} else {
			canAccess = securityService.isLSFAdminUser(currentUserName);
		}
		if (canAccess) {
			allowed = true;
		} else {
			returnData.setResultCode(ResultCode.PERMISSION_DENIED);
			returnData.setMessage(PWSUtil.getMessage("error.permssion.denied.rbac", locale));
		}

		return allowed;
	}

	/**
	 * Add Permission into Set
	 * @param permissionName
	 * @param permissions
	 * @return permission which is added into Set
	 */
	private Permission addPermissionIntoSet(String permissionName, Set<Permission> permissions) {
		// Finds the Permission with this name by a linear scan, or creates one with an empty
		// mutable ResourceSet and adds it. Callers always receive an entry whose resource set can
		// take new elements.
		Permission permission = null;
		for (Permission p : permissions) {
			if (p.getName().equals(permissionName)) {
				permission = p;
				break;
			}
		}

		if (permission == null) {
			ResourceSet resources = new ResourceSet();
			resources.setResources(new HashSet<Resource>());
			permission = new Permission();
			permission.setName(permissionName);
			permission.setResources(resources);
			permissions.add(permission);
		}

		return permission;
	}

	/**
	 * Add resource into Set
	 * @param resourceInDB
	 * @param permission
	 */
	private void addResourceForPermission(com.platform.gui.framework.security.model.Resource resourceInDB, Permission permission) {
		Resource resource = null;
		for (Resource r : permission.getResources().getResources()) {
			if (r.getName().equals(resourceInDB.getName())) {
				break;
			}
		}

		// The new entry uses the wire spelling of the stored resource name and the converted
		// description. The description must be non-null, because transferToPWSResourceDesc calls
		// startsWith on it.
		if (resource == null) {
			resource = new Resource();	
			resource.setName(transferToPWSResoruceName(resourceInDB.getName()));
			resource.setDescription(transferToPWSResourceDesc(resourceInDB.getDescription()));
			permission.getResources().getResources().add(resource);
		}
	}

	/**
	 * Get Permission List
	 * @return Permission List
	 */
	private List<Permission> _getPermissionList() {
		// Lists the five permission names in a fixed order. getRolePermissions accepts exactly
		// these names, and transferToPACPermission maps them.
		List<Permission> permissions = new ArrayList<Permission>();
		Permission nonePermission = new Permission();
		nonePermission.setName("none");
		permissions.add(nonePermission);

		Permission viewPermission = new Permission();
		viewPermission.setName("view");
		permissions.add(viewPermission);

		Permission viewAndControlPermission = new Permission();
		viewAndControlPermission.setName("view_control");
		permissions.add(viewAndControlPermission);

		Permission viewAndConfigurePermission = new Permission();
		viewAndConfigurePermission.setName("view_configure");
		permissions.add(viewAndConfigurePermission);

		Permission viewControlConfigurePermission = new Permission();
		viewControlConfigurePermission.setName("view_control_configure");
		permissions.add(viewControlConfigurePermission);

		return permissions;
	}
	/**
	 * Transform the PWS permission name to PAC permission value
	 * @param permissionName
	 * @return permission value
	 */
	private int transferToPACPermission(String permissionName) {
		// Maps view to 1, view_configure to 3, view_control to 5 and view_control_configure to 7.
		// Any other input, including "none" and null, maps to 0.
		int permissionVal = 0;
		if ("view".equals(permissionName)) {
			permissionVal = 1;
		} else if ("view_control".equals(permissionName)) {
			permissionVal = 5;
		} else if ("view_configure".equals(permissionName)) {
			permissionVal = 3;
		} else if ("view_control_configure".equals(permissionName)) {
			permissionVal = 7;
		}

		return permissionVal;
	}

	/**
	 * Transform the PAC permission value to PWS permission name
	 * @param permissionVal
	 * @return permission name
	 */
	private String transferToPWSPermission(int permissionVal) {
		// This is the inverse of transferToPACPermission, so the five names survive a round trip.
		// Any value other than 0, 1, 3, 5 or 7 becomes "none".
		String permissionName = "none";
		switch (permissionVal) {
		case 0:
			permissionName = "none";
			break;
		case 1:
			permissionName = "view";
			break;
		case 3:
			permissionName = "view_configure";
			break;
		case 5:
			permissionName = "view_control";
			break;
		case 7:
			permissionName = "view_control_configure";
			break;
		}

		return permissionName;
	}

	/**
	 * Transform the PWS resource name to PAC resource name
	 * @param resourceName
	 * @return PAC resource name
	 */
	private String transferToPACResourceName(String resourceName) {
		// Only the group-jobs prefix is rewritten. For example "jobs_owned_by_group_dev" becomes
		// "JOBS_Jobs of Users in dev", and other names pass through unchanged. StringUtils.remove
		// deletes every occurrence of the prefix, not just the leading one. A null name throws.
		String groupResourcePrefix = "jobs_owned_by_group_";
		if (resourceName.startsWith(groupResourcePrefix)) {
			resourceName = "JOBS_Jobs of Users in " + StringUtils.remove(resourceName, groupResourcePrefix);
		}
		return resourceName;
	}

	/**
	 * Transform the PAC resource name to PWS resource name
	 * @param resourceName
	 * @return PWS resource name
	 */
	private String transferToPWSResoruceName(String resourceName) {
		// Handles three cases. A "jobs_owned_by_group_dev" name and a "JOBS Jobs of Users in dev"
		// name both become "JOBS_Jobs of Users in dev". Any other name is split on "_", and each
		// part has only its first letter upper-cased before the parts are joined with spaces.
		if (resourceName.startsWith("jobs_owned_by_group_")) {
			resourceName = "JOBS_Jobs of Users in " + StringUtils.remove(resourceName, "jobs_owned_by_group_");
		} else if (resourceName.startsWith("JOBS Jobs of Users in ")) {
			resourceName = "JOBS_Jobs of Users in " + StringUtils.remove(resourceName, "JOBS Jobs of Users in ");
		} else {
			String[] items  = resourceName.split("_");
			resourceName = StringUtils.capitalize(items[0]);
			for (int i = 1; i < items.length; i++) {
				// This check can match only on the first pass, before a space has been appended.
				// "lsf_configuration" becomes "Lsf", then "LSF", then "LSF Configuration". A
				// one-part name never enters the loop, so "lsf" stays "Lsf".
				if ("LSF".equalsIgnoreCase(resourceName)
						|| "PWS".equalsIgnoreCase(resourceName)
						|| "HA".equalsIgnoreCase(resourceName)) {
					resourceName = resourceName.toUpperCase();
				}

				resourceName += " " + StringUtils.capitalize(items[i]);
			}
		}
		logger.debug("returned resourceName="+resourceName);
		return resourceName;
	}

	/**
	 * Transform the PAC resource description to PWS resource description
	 * @param resourceDesc
	 * @return PWS resource description
	 */
	private String transferToPWSResourceDesc(String resourceDesc) {
		// Rewrites only the group-jobs description. For example "Jobs of Users in dev" becomes
		// "Jobs owned by group dev", and other descriptions are returned unchanged.
		String resourcePrefix = "Jobs of Users in ";
		if (resourceDesc.startsWith(resourcePrefix)) {
			resourceDesc = "Jobs owned by group " + StringUtils.remove(resourceDesc, resourcePrefix);
		}
		return resourceDesc;
	}

	/**
	 * Transform the PWS role name to PAC role name
	 * @param roleName
	 * @return PAC role name
	 */
	private String transferToPACRoleName(String roleName) {
		//transfer group administrator for role
		String rolePrefix = "group_administrator_for_group_";
		// Converts wire role names to stored names. "group_administrator_for_group_g1" becomes
		// "Administrator of group g1", "normal_user_of_group_g1" becomes "Normal user of group
		// g1", "cluster_admin" becomes "Cluster Administrator" and "normal_user" becomes "Normal
		// User". Any other name, including one already in stored form, passes unchanged. A null
		// name throws, which the callers report as EXCEPTION_OCCURRED.
		if (roleName.startsWith(rolePrefix)) {
			roleName = "Administrator of group " + StringUtils.remove(roleName, rolePrefix);
		}

		//transfer normal user for role
		rolePrefix = "normal_user_of_group_";
		// The rewritten group administrator name no longer starts with this prefix, so a name is
		// never rewritten twice.
		if (roleName.startsWith(rolePrefix)) {
			roleName = "Normal user of group " + StringUtils.remove(roleName, rolePrefix);
		}

		//transfer cluster_admin for Cluster Administrator
		if ("cluster_admin".equals(roleName)) {
			roleName = "Cluster Administrator";
		}

		if ("normal_user".equals(roleName)) {
			roleName = "Normal User";
		}		

		return roleName;
	}

	/**
	 * Transform the PAC role name to PWS role name
	 * @param roleName
	 * @return PWS role name
	 */
	private String transferToPWSRoleName(String roleName) {
		//transfer group administrator for role
		String rolePrefix = "Administrator of group ";
		// This is the reverse of transferToPACRoleName for the group prefixes. "Administrator of
		// group g1" becomes "group_administrator_for_group_g1".
		if (roleName.startsWith(rolePrefix)) {
			roleName = "group_administrator_for_group_" + StringUtils.remove(roleName, rolePrefix);
		}

		//transfer normal user for role
		rolePrefix = "Normal user of group ";
		if (roleName.startsWith(rolePrefix)) {
			roleName = "normal_user_of_group_" + StringUtils.remove(roleName, rolePrefix);
		}

		//transfer Cluster Administrator for cluster_admin
		if (GuiHelper.getInstance().isReadConfFromDB()) {
            // The two fixed role names are shortened only in database mode. Otherwise "Cluster
            // Administrator" and "Normal User" are sent as is. transferToPACRoleName accepts both
            // spellings, since an already-stored name passes through it unchanged.
            if ("Cluster Administrator".equals(roleName)) {
                roleName = "cluster_admin";
            }
		}
		
		if (GuiHelper.getInstance().isReadConfFromDB()) {
            if ("Normal User".equals(roleName)) {
                roleName = "normal_user";
            }
		}
		
		return roleName;
	}

	/**
	 * Check the same roles
	 * @param roleNames
	 * @param rolesInDB
	 * @return true if Has the same roles
	 */
	private boolean hasSameRoles(String[] roleNames, List<com.platform.gui.framework.security.model.Role> rolesInDB) {
		// True only when the counts match and every requested wire name, converted to its stored
		// spelling, is among the user's role names. For example, the request ["a","b"] against
		// roles [a] fails on count, and against [a, c] it fails when "b" is missing.
		boolean same = true;
		if (roleNames.length == rolesInDB.size()) {
			List<String> roleNamesInDB = new ArrayList<String>();
			for (com.platform.gui.framework.security.model.Role role : rolesInDB) {
				roleNamesInDB.add(role.getName());
			}
			for (int i = 0; i < roleNames.length; i++) {
				// every given role name, transformed to PAC role name, must be among roleNamesInDB
				if (!roleNamesInDB.contains(transferToPACRoleName(roleNames[i]))) {
					same = false;
					break;
				}
			}
		} else {
			same = false;
		}

		return same;
	}

	/**
	 * get wsPermissionUtil
	 * @return wsPermissionUtil
	 */
	public WSPermissionUtil getWsPermissionUtil() {
		return wsPermissionUtil;
	}

	/**
	 * set wsPermissionUtil
	 * @param wsPermissionUtil
	 */
	public void setWsPermissionUtil(WSPermissionUtil wsPermissionUtil) {
		this.wsPermissionUtil = wsPermissionUtil;
	}

	@Override
	public Response setUserPasswd(LSFUser usr) {
		// Unlike the other endpoints, this one validates input before resolving the caller, so
		// these 400 answers are returned without a login check. The platform test requires the
		// lower-cased os.name to contain "win".
		ErrorMessage error = null;
		Locale locale = msgContext.getHttpServletRequest().getLocale();
		String userName = usr.getUserName();
		String passwd = usr.getPasswd();
		
		//check platform
		String osName = System.getProperties().getProperty("os.name").toLowerCase();
		if (osName.indexOf("win") == -1) {
			error = new ErrorMessage(PWSUtil.getMessage("error.users.passwd.platform", locale));
			return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
		}

		// Parse
		if (StringUtils.isEmpty(userName)) {
			error = new ErrorMessage(PWSUtil.getMessage("error.empty.user.rbac", locale));
			return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
		}
		if (StringUtils.isEmpty(passwd)) {
			error = new ErrorMessage(PWSUtil.getMessage("error.empty.user.passwd.rbac", locale));
			return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
		}
		// The bounds are at most 62 characters for the user name and 3 to 23 characters for the
		// password. The name must also contain a backslash. Each bound is passed into its
		// localized message.
		if (userName.length() > 62) {
			error = new ErrorMessage(PWSUtil.getMessage("error.users.passwd.longname", locale, String.valueOf(62)));
			return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
		}
		if (passwd.length() > 23) {
			error = new ErrorMessage(PWSUtil.getMessage("error.users.passwd.longpasswd", locale, String.valueOf(23)));
			return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
		}
		if (passwd.length() < 3) {
			error = new ErrorMessage(PWSUtil.getMessage("error.users.passwd.shortpasswd", locale, String.valueOf(3)));
			return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
		}
		if (userName.indexOf("\\") == -1) {
			error = new ErrorMessage(PWSUtil.getMessage("error.users.passwd.nameformat", locale, userName));
			return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
		}

		// Check login state
		try {
			Response response = resolveCurrentUserName(msgContext.getHttpServletRequest());
			if(null != response) {
				return response;
			}

			// Check permission
			if (!hasPermission() && !currentUserName.equalsIgnoreCase(userName)) {
				error = new ErrorMessage(PWSUtil.getMessage("error.users.passwd.denied.set", locale, currentUserName));
				return Response.status(Response.Status.FORBIDDEN).entity(error).build();
			}
		} catch (TimeoutException e) {
			error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", locale, PWSUtil.getTimeoutToString()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		} catch (Exception e) {
			error = new ErrorMessage(PWSUtil.getMessage("exception.users.passwd.set", locale, userName, e.getMessage()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}

		String msg = "";
		// Set Passwd
		ReturnStatus status = PasswdUtil.getInstance().setPasswd(userName, passwd);
		logger.debug("Set LSF password: " + status);

		if (null != status && StringUtils.isNotEmpty(status.getMessage())) {
			msg = status.getMessage().trim();
		}
		
		if (null != status && 3 == status.getStatusCode()) {
			// User not found
			error = new ErrorMessage(PWSUtil.getMessage("error.users.passwd.notfound", locale, userName));
			return Response.status(Response.Status.NOT_FOUND).entity(error).build();
		}

		// Exception
		if (null != status && 2 == status.getStatusCode()) {
			logger.error("Failed to set " + userName + "'s LSF password. " + status);
			error = new ErrorMessage(PWSUtil.getMessage("exception.users.passwd.set", locale, userName, msg));
			return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
		}
		
		// Success
		if (null != status && 0 == status.getStatusCode()) {
			ReturnMessage rmsg = new ReturnMessage(PWSUtil.getMessage("success.users.passwd.set", locale, userName));
			return Response.status(Response.Status.OK).entity(rmsg).build();
		}

		logger.error("Failed to set " + userName + "'s LSF password. " + status);
		error = new ErrorMessage(PWSUtil.getMessage("exception.users.passwd.set", locale, userName, msg));
		return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
	}

	private boolean hasPermission() {
		// Collects every role of the current caller and asks rolePermissionService whether any of
		// them grants VIEW_CONFIGURE on the ALL_LSF_CONFIGURATION resource.
		com.platform.gui.framework.security.model.User user = this.userService.findByName(currentUserName);
		List<UserRole> userRoles = this.userRoleService.listByUsers(user);
		List<com.platform.gui.framework.security.model.Role> roles = new ArrayList<com.platform.gui.framework.security.model.Role>();
		for (UserRole userRole : userRoles) {
			roles.add(userRole.getRole());
		}
		
		String resourceName = com.platform.pws.model.security.Resource.ALL_LSF_CONFIGURATION.getResourceName();
		int permissionValue = com.platform.gui.framework.security.model.Permission.VIEW_CONFIGURE.intValue();
		com.platform.gui.framework.security.model.Role[] roleArray = roles.toArray(new com.platform.gui.framework.security.model.Role[roles.size()]);
		
		if (this.rolePermissionService.checkRolePermissionByHibernate(resourceName, permissionValue, roleArray)) {
			// Login user has configure permission on all LSF configuration
			return true;
		}
		
		return false;
	}
	
	@Override
	public Response addUser(User user) {
		ReturnData<Integer> result = null;
		Response response = null;
		
		try {
			// Resolves the caller through three sources in turn: the login user name, with
			// "anonymousUser" treated as none, then the request token, then the Spring Security
			// user name. If none yields a name the answer is 403, and an exception during
			// resolution is also a 403 carrying its message.
			currentUserName = PWSUtil.getLoginUserName(
					msgContext.getHttpServletRequest(), userService, roleService);
			if (currentUserName == null || currentUserName.isEmpty() || currentUserName.equals("anonymousUser")) {
				currentUserName = null;
			}
			if (currentUserName == null || currentUserName.isEmpty()) {
				currentUserName = PWSUtil.verifyUserToken(msgContext.getHttpServletRequest());
			}
			if (currentUserName == null || currentUserName.isEmpty()) {
			    currentUserName = PWSUtil.getSpringSecurityUserName();
			}
			if (currentUserName == null || currentUserName.isEmpty()) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.logon.cas.nousername", msgContext.getHttpServletRequest().getLocale()));
				return Response.status(Response.Status.FORBIDDEN).entity(error).build();
			}
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(e.getMessage());
			return Response.status(Response.Status.FORBIDDEN).entity(error).build();
		}
		
		try {
			result = addUser(user, currentUserName.toString(), msgContext.getHttpServletRequest());
			// These user endpoints answer 204 on success. OPERATION_ERROR and EXCEPTION_OCCURRED
			// are sent with status 200 and an ErrorMessage body, unlike the role endpoints, so
			// clients must inspect the body to detect the failure.
			switch (result.getResultCode()) {
			case ResultCode.SUCCESSS:
				response = Response.noContent().build();
				break;
			case ResultCode.OPERATION_ERROR:
			case ResultCode.EXCEPTION_OCCURRED:
				response = Response.status(Response.Status.OK).entity(
						new ErrorMessage(result.getMessage())).build();
				break;
			case ResultCode.PERMISSION_DENIED:
				response = Response.status(Response.Status.FORBIDDEN).entity(
						new ErrorMessage(result.getMessage())).build();
				break;
			}

			return response;
		} catch (Exception e) {
			e.printStackTrace();
			return response;
		}
	}
	
	@Override
	public Response updateUser(User user) {
		ReturnData<Integer> result = null;
		Response response = null;
		
		try {
			currentUserName = PWSUtil.getLoginUserName(
					msgContext.getHttpServletRequest(), userService, roleService);
			if (currentUserName == null || currentUserName.isEmpty() || currentUserName.equals("anonymousUser")) {
				currentUserName = null;
			}
			if (currentUserName == null || currentUserName.isEmpty()) {
				currentUserName = PWSUtil.verifyUserToken(msgContext.getHttpServletRequest());
			}
			if (currentUserName == null || currentUserName.isEmpty()) {
			    currentUserName = PWSUtil.getSpringSecurityUserName();
			}
			if (currentUserName == null || currentUserName.isEmpty()) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.logon.cas.nousername", msgContext.getHttpServletRequest().getLocale()));
				return Response.status(Response.Status.FORBIDDEN).entity(error).build();
			}
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(e.getMessage());
			return Response.status(Response.Status.FORBIDDEN).entity(error).build();
		}
		
		try {
			// Same caller resolution and status mapping as addUser. Only the email can change
			// through this path.
			result = updateUser(user, currentUserName.toString(), msgContext.getHttpServletRequest());
			switch (result.getResultCode()) {
			case ResultCode.SUCCESSS:
				response = Response.noContent().build();
				break;
			case ResultCode.OPERATION_ERROR:
			case ResultCode.EXCEPTION_OCCURRED:
				response = Response.status(Response.Status.OK).entity(
						new ErrorMessage(result.getMessage())).build();
				break;
			case ResultCode.PERMISSION_DENIED:
				response = Response.status(Response.Status.FORBIDDEN).entity(
						new ErrorMessage(result.getMessage())).build();
				break;
			}

			return response;
		} catch (Exception e) {
			e.printStackTrace();
			return response;
		}
	}
	
	/**
	 * Changes the email of a user known to the GUI; the name picks the user and an empty email
	 * clears it. Roles are changed with assignRolesToUser and removeRolesFromUser.
	 */
	private ReturnData<Integer> updateUser(User user, String curUser, HttpServletRequest request) {
		ReturnData<Integer> returnData = new ReturnData<Integer>();
		try {
			if (!canAccessService(curUser, returnData,request.getLocale(), wsPermissionUtil)) {
				return returnData;
			}
			String uName = user.getName();
			// An empty or null name skips the lookup and is reported like an unknown user, with
			// OPERATION_ERROR rather than NOT_FOUND.
			com.platform.gui.framework.security.model.User userInDB = (null == uName || uName.isEmpty()) ? null : this.userService.findByName(uName);
			if (null == userInDB) {
				returnData.setResultCode(ResultCode.OPERATION_ERROR);
				returnData.setMessage(PWSUtil.getMessage("error.user.unexistent.rbac", request.getLocale(), uName));
				return returnData;
			}
			if(null != user.getEmail() && !user.getEmail().isEmpty()) {
				Pattern pattern = Pattern.compile(REGEX_EMAIL);
				Matcher matcher = pattern.matcher(user.getEmail());
				if (!matcher.matches()) {
					returnData.setResultCode(ResultCode.OPERATION_ERROR);
					returnData.setMessage(PWSUtil.getMessage("error.not.valid.email", request.getLocale(), user.getEmail()));
					return returnData;
				}
			}
			// A format check runs only for a non-empty email. A null email is stored as an empty
			// string, so omitting the field clears the stored address.
			userInDB.setEmail(null == user.getEmail()?"":user.getEmail());
			this.userService.update(userInDB);
			returnData.setResultCode(ResultCode.SUCCESSS);
		} catch (Exception e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.update.user", request.getLocale(), e.getMessage()));
		}
		return returnData;
	}
	
	@Override
	public Response removeUser(String username) {
		ReturnData<Integer> result = null;
		Response response = null;
		
		try {
			currentUserName = PWSUtil.getLoginUserName(
					msgContext.getHttpServletRequest(), userService, roleService);
			if (currentUserName == null || currentUserName.isEmpty() || currentUserName.equals("anonymousUser")) {
				currentUserName = null;
			}
			if (currentUserName == null || currentUserName.isEmpty()) {
				currentUserName = PWSUtil.verifyUserToken(msgContext.getHttpServletRequest());
			}
			if (currentUserName == null || currentUserName.isEmpty()) {
			    currentUserName = PWSUtil.getSpringSecurityUserName();
			}
			if (currentUserName == null || currentUserName.isEmpty()) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.logon.cas.nousername", msgContext.getHttpServletRequest().getLocale()));
				return Response.status(Response.Status.FORBIDDEN).entity(error).build();
			}
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(e.getMessage());
			return Response.status(Response.Status.FORBIDDEN).entity(error).build();
		}
		
		try {
			// Delegates to deleteUser with the resolved caller and uses the same status mapping as
			// addUser.
			result = deleteUser(username, currentUserName.toString(), msgContext.getHttpServletRequest());
			switch (result.getResultCode()) {
			case ResultCode.SUCCESSS:
				response = Response.noContent().build();
				break;
			case ResultCode.OPERATION_ERROR:
			case ResultCode.EXCEPTION_OCCURRED:
				response = Response.status(Response.Status.OK).entity(
						new ErrorMessage(result.getMessage())).build();
				break;
			case ResultCode.PERMISSION_DENIED:
				response = Response.status(Response.Status.FORBIDDEN).entity(
						new ErrorMessage(result.getMessage())).build();
				break;
			}

			return response;
		} catch (Exception e) {
			e.printStackTrace();
			return response;
		}
	}
	
	private ReturnData<Integer> addUser(User user, String curUser, HttpServletRequest request) {
		ReturnData<Integer> returnData = new ReturnData<Integer>();
		try {
			if (!canAccessService(curUser, returnData,request.getLocale(), wsPermissionUtil)) {
				return returnData;
			}
			
			List<String> errorUser = new ArrayList<String>();
			List<String> errorRole = new ArrayList<String>();			
			
			String uName = user.getName();
			// Checks run in order: caller access, a non-empty name, email format, absence from the
			// GUI user store, and then presence among the operating system users. The first
			// failure returns OPERATION_ERROR.
			if (null == uName || uName.isEmpty()) {
				returnData.setResultCode(ResultCode.OPERATION_ERROR);
				returnData.setMessage(PWSUtil.getMessage("error.not.valid.username", request.getLocale(), uName));
				return returnData;
			}
			
			if(null != user.getEmail() && !user.getEmail().isEmpty()) {
				Pattern pattern = Pattern.compile(REGEX_EMAIL);
				Matcher matcher = pattern.matcher(user.getEmail());
				if (!matcher.matches()) {
					returnData.setResultCode(ResultCode.OPERATION_ERROR);
					returnData.setMessage(PWSUtil.getMessage("error.not.valid.email", request.getLocale(), user.getEmail()));
					return returnData;
				}
			}
			
			com.platform.gui.framework.security.model.User userInDB = this.userService.findByName(uName);
			if(null != userInDB) {
				returnData.setResultCode(ResultCode.OPERATION_ERROR);
				returnData.setMessage(PWSUtil.getMessage("error.user.existent.rbac", request.getLocale(), uName));
				return returnData;
			}
			
			String[] osUsers;
			// A failure listing operating system users is rethrown as RuntimeException. The outer
			// catch then reports EXCEPTION_OCCURRED with that class name rather than the original
			// message.
			try {
				osUsers = OSAuth.getInstance().getOSUserList();
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			}
			boolean isValid = false;
			// The name must equal an operating system user exactly, including case.
			for(String u : osUsers) {
				if (user.getName().equals(u)) {
					isValid = true;
					break;
				}
			}
			if(!isValid) {
				returnData.setResultCode(ResultCode.OPERATION_ERROR);
				errorUser.add(uName);
				returnData.setMessage(PWSUtil.getMessage("error.not.valid.username", request.getLocale(), uName));
				return returnData;
			}

			
			userInDB = new com.platform.gui.framework.security.model.User();
			userInDB.setName(user.getName());
			userInDB.setEmail(null == user.getEmail()?"":user.getEmail());

			List<com.platform.gui.framework.security.model.Role> role2add = new ArrayList<>();
			List<com.platform.gui.framework.security.model.Role> allRoles = this.roleService.list(msgContext.getHttpServletRequest().getLocale());
			List<com.platform.gui.framework.security.model.Role> avaRoles = getAvailableRoles(allRoles, userInDB);
	 		RoleSet roleSet = user.getRoles();
			Set<Role> uroles = null;
			// Without requested roles the new user receives every default role in the assignable
			// set. Requested role names are compared in their stored spelling, without the
			// wire-name conversion used by the other endpoints.
			if(null == roleSet || roleSet.getRoles() == null || roleSet.getRoles().isEmpty()) {
				for (com.platform.gui.framework.security.model.Role pr : avaRoles) {
					if(pr.getDefaultRole()) {
						role2add.add(pr);
					}
				}
			} else {
				uroles = roleSet.getRoles();

				// The first pass compares requested names with all stored roles and reports a name
				// it could not find with the non-existent message.
				isValid = false;
				for (Role r : uroles) {
					for (com.platform.gui.framework.security.model.Role pr : allRoles) {
						if(r.getName().equals(pr.getName())) {
							isValid = true;
							break;
						}
					}
					if(!isValid) {
						errorRole.add(r.getName());
						break;
					}
				}

				if(!isValid && !errorRole.isEmpty()) {
					returnData.setResultCode(ResultCode.OPERATION_ERROR);
					returnData.setMessage(PWSUtil.getMessage("error.role.unexistent.rbac", request.getLocale(), errorRole.get(0)));
					return returnData;
				}
				// The second pass resets the flag for each requested role and requires a match in
				// the assignable set. The first role without a match stops the loop and is
				// reported as unavailable, and matched roles are queued in role2add.
				isValid = false;
				for (Role r : uroles) {
					isValid = false;
					for (com.platform.gui.framework.security.model.Role pr : avaRoles) {
						if(r.getName().equals(pr.getName())) {
							role2add.add(pr);
							isValid = true;
							break;
						}
					}
					if(!isValid) {
						errorRole.add(r.getName());
						break;
					}
				}

				if(!isValid  && !errorRole.isEmpty()) {
					returnData.setResultCode(ResultCode.OPERATION_ERROR);
					returnData.setMessage(PWSUtil.getMessage("error.unavailable.role.rbac", request.getLocale(), errorRole.get(0)));
					return returnData;
				}
			}

			// Ensures the user gets a baseline role. If no queued role is a default role or named
			// "Normal User", the first default role in the assignable set is added.
			boolean hasDefaultRole = false;
			for (com.platform.gui.framework.security.model.Role r: role2add) {
				if(r.getDefaultRole() || r.getName().equals("Normal User")) {
					hasDefaultRole = true;
					break;
				}
			}
			if(!hasDefaultRole) {
				for (com.platform.gui.framework.security.model.Role pr : avaRoles) {
					if (pr.getDefaultRole()) {
						role2add.add(pr);
						break;
					}
				}
			}

			//UserAdd
			this.userService.add(userInDB);
			List<UserRole> userRoles = new ArrayList<>();
			for (com.platform.gui.framework.security.model.Role role : role2add) {
				UserRole userRole = new UserRole();
				userRole.setRole(role);
				userRole.setUser(userInDB);
				userRoles.add(userRole);
			}

			// Add user roles
			this.userRoleService.addAll(userRoles.toArray(new UserRole[userRoles.size()]));
			returnData.setResultCode(ResultCode.SUCCESSS);
		} catch (LSFException e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.add.user", request.getLocale(), e.getMessage()));
		} catch (Exception e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.add.user", request.getLocale(), e.getClass().getName()));
		}
		return returnData;
	}
	
	private List<com.platform.gui.framework.security.model.Role> 
	getAvailableRoles(List<com.platform.gui.framework.security.model.Role> allRoles,
			com.platform.gui.framework.security.model.User userInDB) {
		// Offers "Flow Designer", every default role, every role that is neither default nor
		// built-in, and "Application Center Administrator". Any other built-in, non-default role
		// is left out. In the third test, && binds tighter than ||, so the named role is admitted
		// even when it is built-in.
		List<com.platform.gui.framework.security.model.Role> availableRoleList = new ArrayList<com.platform.gui.framework.security.model.Role>();
		for(com.platform.gui.framework.security.model.Role r : allRoles) {
			if(r.getName().equals("Flow Designer")) {
				availableRoleList.add(r);
			} else if(r.getDefaultRole()) {
				availableRoleList.add(r);
			} else if (!r.getDefaultRole() && !r.getBuiltIn() || r.getName().equals("Application Center Administrator")) {
				availableRoleList.add(r);
			} else {
				continue;
			}
		}
		return availableRoleList;
	}
	
	
	private ReturnData<Integer> deleteUser(String username, String currentUserName, HttpServletRequest httprequest) {
		ReturnData<Integer> returnData = new ReturnData<Integer>();
		try {
			if (!canAccessService(currentUserName, returnData,httprequest.getLocale(), wsPermissionUtil)) {
				return returnData;
			}
			
			com.platform.gui.framework.security.model.User user = this.userService.findByName(username);
			if (null == user) {
				returnData.setResultCode(ResultCode.OPERATION_ERROR);
				returnData.setMessage(PWSUtil.getMessage("error.user.unexistent.rbac", httprequest.getLocale(), username));
				return returnData;
			}
			// The user is refused deletion while holding any built-in role that is not a default
			// role. Custom roles and built-in default roles do not block deletion.
			List<UserRole> uRoles = this.userRoleService.listByUserIds(user.getId());
			boolean hasBuiltInRole = false;
			for (UserRole ur : uRoles) {
				if(ur.getRole().getBuiltIn() && !ur.getRole().getDefaultRole()) {
					hasBuiltInRole = true;
					break;
				}
			}

			if(hasBuiltInRole) {
				returnData.setResultCode(ResultCode.OPERATION_ERROR);
				returnData.setMessage(PWSUtil.getMessage("error.delete.user.hasbuildin.role.rbac", httprequest.getLocale(), username));
				return returnData;
			}
			// The user is deleted by id once the checks pass. Failures here are reported with the
			// role-deletion message keys.
			this.userService.deleteById(user.getId());
			returnData.setResultCode(ResultCode.SUCCESSS);
		} catch (LSFException e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.delete.role", httprequest.getLocale(), e.getMessage()));
		} catch (Exception e) {
			returnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
			returnData.setMessage(PWSUtil.getMessage("exception.delete.role", httprequest.getLocale(), e.getClass().getName()));
		}
		return returnData;
	}	
	
}
