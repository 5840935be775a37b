/*
 * Resolves a user's roles and answers permission questions about them through injected security
 * services. Every public query first calls init. init looks the user up, creates an unknown user
 * with the default roles when ALLOW_UNKNOWN_USER allows it, and stores the name plus the merged
 * direct and group roles in fields. The query then hands those roles to PermissionService. Because
 * each init overwrites the roles field, a query runs against the roles of the user it was just
 * given; the services come through setters, and only specialUserGroupHandler may be left null.
 */
package com.platform.gui.pac.pacwebservice;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.security.authentication.handler.SpecialUserGroupHandler;
import com.platform.gui.framework.security.model.Group;
import com.platform.gui.framework.security.model.GroupRole;
import com.platform.gui.framework.security.model.GroupUser;
import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserRole;
import com.platform.gui.framework.security.service.GroupRoleService;
import com.platform.gui.framework.security.service.GroupService;
import com.platform.gui.framework.security.service.GroupUserService;
import com.platform.gui.framework.security.service.PermissionService;
import com.platform.gui.framework.security.service.RoleService;
import com.platform.gui.framework.security.service.UserRoleService;
import com.platform.gui.framework.security.service.UserService;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.application.model.AppFormTemplate;
import com.platform.gui.pac.pacwebservice.clientwebservice.service.ClientWebService;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

public class WSPermissionUtil {

	private static Logger logger = Logger.getLogger(WSPermissionUtil.class);
	private UserService userService;
	private GroupService groupService;
	private RoleService roleService;
	private UserRoleService userRoleService;
	private GroupRoleService groupRoleService;
	private GroupUserService groupUserService;
	private SpecialUserGroupHandler specialUserGroupHandler;
	private PermissionService permissionService;

	private String username;
	private List<Role> roles;
	/**
	 * Used only for the unknown-user error text and defaults to English.
	 */
	private Locale locale = new Locale("en");
	public WSPermissionUtil(){
		locale = new Locale("en");
	}
	public WSPermissionUtil(Locale locale){
		this.locale = locale;
	}
	public boolean checkPermission(String username, String resource, Permission permission) {
		init(username);
		// The roles that init fixed are copied into an array for a single hasPermission call on
		// the resource.
		return this.permissionService.hasPermission(resource, permission, roles.toArray(new Role[roles.size()]));
	}

	public List<String> getUsersByPermission(String username, Permission permission) {
		init(username);

		List<String> users = new ArrayList<String>();

		// Each group maps to a resource named by this prefix plus the group name; for example,
		// group "dev" becomes "JOBS_Jobs of Users in dev".
		String prefix = "JOBS_" + "Jobs of Users in ";
		List<Group> groups = groupService.list();
		List<String> resNames = new ArrayList<String>();
		for (Group group : groups) {
			resNames.add(prefix + group.getName());
		}

		// One batched lookup returns, for each resource name, the set of permission ints the roles
		// hold; a group is kept when its set contains permission.intValue().
		Map<String, Set<Integer>> resPerms = permissionService.getResourcesPermissions(resNames, roles.toArray(new Role[roles.size()]));

		Set<Map.Entry<String, Set<Integer>>> entrySets = resPerms.entrySet();

		if (entrySets != null && entrySets.size() >= 1) {
			List<Group> grpsWithPerm = new ArrayList<Group>();
			for (Map.Entry<String, Set<Integer>> entrySet : entrySets) {
				String resName = entrySet.getKey();
				if (entrySet.getValue().contains(permission.intValue())) {
					// The key is matched back to its Group by rebuilding each group's resource
					// name, and the first match ends the search.
					for (Iterator<Group> it = groups.iterator(); it.hasNext();) {
						Group group = it.next();
						if (resName.equals(prefix + group.getName())) {
							grpsWithPerm.add(group);
							break;
						}
					}
				}
			}

			if (grpsWithPerm != null && grpsWithPerm.size() >= 1) {
				// Members of all matching groups are fetched in one call; a user found in several
				// groups is added once, in first-seen order.
				List<GroupUser> gus = groupUserService.listByGroups(grpsWithPerm.toArray(new Group[grpsWithPerm.size()]));
				for (GroupUser gu : gus) {
					User user = gu.getUser();
					if(users.contains(user.getName())){
						continue;
					}
					users.add(user.getName());
				}
			} else {
				// If no group grants the permission, or no resource permissions come back at all,
				// the list stays empty.
				return users;
			}
		} else {
			return users;
		}

		return users;
	}

	public List<String> getApplicationsByPermission(String username, Permission permission) {
		init(username);

		List<String> apps = new ArrayList<String>();

		String prefix = "JOBS_" + "Jobs of Application Template: ";

		List<String> resNames = new ArrayList<String>();
		// Templates are loaded through a new AppManage. A load failure is logged and returns an
		// empty list, so the caller sees no application grants instead of an error.
		AppManage appManage = new AppManage();
		List<AppFormTemplate> appTemplates;
		try {
			appTemplates = appManage.loadAllApplicationTemplates(null);
		} catch (Exception e) {
			logger.error(e);
			return apps;
		}

		for (AppFormTemplate appFormTemplate : appTemplates) {
			resNames.add(prefix + appFormTemplate.getName());
		}

		Map<String, Set<Integer>> resPerms = permissionService.getResourcesPermissions(resNames, roles.toArray(new Role[roles.size()]));

		Set<Map.Entry<String, Set<Integer>>> entrySets = resPerms.entrySet();

		for (Map.Entry<String, Set<Integer>> entrySet : entrySets) {
			String resName = entrySet.getKey();
			if (entrySet.getValue().contains(permission.intValue())) {
				// Adds the full prefixed resource name, which is the form WSJobsACLUtil searches
				// for, rather than the bare template name.
				apps.add(resName);
			}
		}
		return apps;
	}

	public void init(String username) {
		User user = userService.findByName(username);
		try {
			user = userService.findByName(username);
		} catch (Exception e) {
			logger.error("Cannot find user with name <" + username + ">!");
		}
		if (user == null) {
			boolean allowUnknownUser = true;
			// A missing or unrecognized value is treated as Y, so only an explicit N, in any case,
			// rejects unknown users.
			String strAllowUnknownUser = GuiHelper.getInstance().getConfigValue(new String("ALLOW_UNKNOWN_USER"));
			// Y is enabled , N is Disabled, default is Y
			if (!"Y".equalsIgnoreCase(strAllowUnknownUser) && !"N".equalsIgnoreCase(strAllowUnknownUser)) {
				logger.warn("The config ALLOW_UNKNOWN_USER is invalid, and set default ALLOW_UNKNOWN_USER is Y");
				strAllowUnknownUser = "Y";
			}
			if (strAllowUnknownUser != null && strAllowUnknownUser.equalsIgnoreCase("N")) {
				allowUnknownUser = false;
			}
			// if the user unkown user is disabled, throw exception.
			if (!allowUnknownUser) {
				// Rejection throws Spring Security's UsernameNotFoundException, with text from the
				// client web service messages in this.locale.
				throw new UsernameNotFoundException(MessageFormat.format(ClientWebService.getMessage("pacwebservice.wspermission.user.notfound", this.locale), username));
			}

			// Otherwise a user record holding only the name is stored and given the roles that
			// roleService lists as default, and roles are then resolved for that new record.
			user = new User();
			user.setName(username);
			userService.addAndAssignToRoles(user, roleService.listByDefault(true, Locale.getDefault()));
		}
		// These fields are set only after lookup or creation succeeds; after a rejection they keep
		// the values from the previous call.
		this.username = username;
		this.roles = getRolesByUser(user);
	}

	/**
	 * Merges the roles assigned directly to the user with those of the user's groups and any
	 * special groups, keyed by role name. The first role seen under a name is kept, so direct
	 * roles come first and group duplicates are dropped. For example, direct [Admin] and group
	 * roles [User, Admin] give [Admin, User].
	 */
	public List<Role> getRolesByUser(User user) {
		// Get roles directly related to user
		Map<String, Role> roleMap = new LinkedHashMap<>();
		List<UserRole> userRoles = userRoleService.listByUserIds(user.getId());
		for (UserRole userRole : userRoles) {
			Role role = userRole.getRole();
			if (!roleMap.containsKey(role.getName()))
				roleMap.put(role.getName(), role);
		}

		// Get groups related to user
		List<Group> groups = new ArrayList<>();
		List<GroupUser> groupUsers = groupUserService.listByUserIds(user.getId());
		for (GroupUser groupUser : groupUsers) {
			groups.add(groupUser.getGroup());
		}

		// Add Special UserGroups to the groups list.
		if (specialUserGroupHandler != null) {
			// Every user gets the special groups' roles, whether or not a membership row links the
			// user to those groups.
			List<String> allUserGroupNames = specialUserGroupHandler.getSpecialGroups();
			// load all existed special groups.
			List<Group> allUserGroups = groupService.listByNamesIn(allUserGroupNames.toArray(new String[allUserGroupNames.size()]));
			for (Group allUserGroup : allUserGroups) {
				groups.add(allUserGroup);
			}
		}

		// Get roles related to groups above
		List<GroupRole> groupRoles = groupRoleService.listByGroups(groups.toArray(new Group[groups.size()]));
		for (GroupRole groupRole : groupRoles) {
			Role role = groupRole.getRole();
			if (!roleMap.containsKey(role.getName()))
				roleMap.put(role.getName(), role);
		}

		List<Role> roles = new ArrayList<>();
		roles.addAll(roleMap.values());
		return roles;
	}

	public UserService getUserService() {
		return userService;
	}

	/**
	 * These setters are the injection points for the services, and init and the queries call the
	 * services without null checks.
	 */
	public void setUserService(UserService userService) {
		this.userService = userService;
	}

	public GroupService getGroupService() {
		return groupService;
	}

	public void setGroupService(GroupService groupService) {
		this.groupService = groupService;
	}

	public UserRoleService getUserRoleService() {
		return userRoleService;
	}

	public void setUserRoleService(UserRoleService userRoleService) {
		this.userRoleService = userRoleService;
	}

	public GroupRoleService getGroupRoleService() {
		return groupRoleService;
	}

	public void setGroupRoleService(GroupRoleService groupRoleService) {
		this.groupRoleService = groupRoleService;
	}

	public GroupUserService getGroupUserService() {
		return groupUserService;
	}

	public void setGroupUserService(GroupUserService groupUserService) {
		this.groupUserService = groupUserService;
	}

	public SpecialUserGroupHandler getSpecialUserGroupHandler() {
		return specialUserGroupHandler;
	}

	public void setSpecialUserGroupHandler(SpecialUserGroupHandler specialUserGroupHandler) {
		this.specialUserGroupHandler = specialUserGroupHandler;
	}

	public PermissionService getPermissionService() {
		return permissionService;
	}

	public void setPermissionService(PermissionService permissionService) {
		this.permissionService = permissionService;
	}

	public RoleService getRoleService() {
		return roleService;
	}

	public void setRoleService(RoleService roleService) {
		this.roleService = roleService;
	}
}
