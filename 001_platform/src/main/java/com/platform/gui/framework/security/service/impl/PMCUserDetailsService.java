/*
 * Turns a login name into a Spring Security user whose authorities come from stored role
 * assignments. The user is looked up first; if no such user exists and unknown users are allowed,
 * one is created with the default roles. Roles are then gathered, in order, from the user's own
 * assignments, the configured default-administrator names, the user's groups and the special
 * groups. Each role becomes a "ROLE_" authority on the returned UserInfo. The constructor reads
 * the unknown-user setting once, and every service setter must have been called before
 * loadUserByUsername runs.
 */
package com.platform.gui.framework.security.service.impl;

import com.platform.gui.common.GuiHelper;
import com.platform.gui.common.util.LocaleUtil;
import com.platform.gui.common.util.MessageUtil;
import com.platform.gui.framework.security.authentication.handler.SpecialUserGroupHandler;
import com.platform.gui.framework.security.model.Group;
import com.platform.gui.framework.security.model.GroupRole;
import com.platform.gui.framework.security.model.GroupUser;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.model.UserRole;
import com.platform.gui.framework.security.service.GroupRoleService;
import com.platform.gui.framework.security.service.GroupService;
import com.platform.gui.framework.security.service.GroupUserService;
import com.platform.gui.framework.security.service.RoleService;
import com.platform.gui.framework.security.service.UserRoleService;
import com.platform.gui.framework.security.service.UserService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.jdbc.UncategorizedSQLException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

public class PMCUserDetailsService implements UserDetailsService {
	
	private static Logger logger = Logger.getLogger(PMCUserDetailsService.class);

	private UserService userService;
	private GroupService groupService;
	private RoleService roleService;
	private GroupUserService groupUserService;
	private UserRoleService userRoleService;
	private GroupRoleService groupRoleService;
	private SpecialUserGroupHandler specialUserGroupHandler;
	
	// a flag to indicate whether logon a unknown user.
	private boolean allowUnknownUser = true;
	
	public final static String ASSIGN_ADMIN = "AssignAdmin";
	
	private final static String RESOURCE_BUNDLE_NAME = "com.platform.gui.framework.security.trace_messages";
	protected MessageUtil msgUtil;
	
	/**
	 * Evaluated once when the object is built, so changing the trace level afterwards does not
	 * change whether entry tracing happens.
	 */
	private boolean traceEnabled = logger.isTraceEnabled();
	
	/**
	 * 
	 * the contructor
	 * 
	 */
	public PMCUserDetailsService() {
		
		// Any value other than Y or N, in any letter case and including a missing value, logs a
		// warning and is treated as Y. Only an explicit N turns off the logon of unknown users.
		String strAllowUnknownUser = GuiHelper.getInstance().getConfigValue("ALLOW_UNKNOWN_USER");
		msgUtil = new MessageUtil(RESOURCE_BUNDLE_NAME, LocaleUtil.getLocale());
		if (!("Y".equalsIgnoreCase(strAllowUnknownUser) || "N"
				.equalsIgnoreCase(strAllowUnknownUser))) {
			logger.warn(msgUtil.getString("PMCUserDetailsService.4"));
			strAllowUnknownUser = "Y";
		}
		
		if (strAllowUnknownUser != null && strAllowUnknownUser.equalsIgnoreCase("N")) {
			allowUnknownUser = false;
		}
	}
	
	/* (non-Javadoc)
	 * @see org.springframework.security.core.userdetails.UserDetailsService#loadUserByUsername(java.lang.String)
	 */
	public UserDetails loadUserByUsername(String username)
			throws UsernameNotFoundException, DataAccessException {

		if (traceEnabled) {
			logger.trace("Start in class PMCUserDetailsService in method loadUserByUsername with parameters: username" + username);
		}

		// logon username must not be null or empty
		if (username == null || username.length() == 0) {
			// An empty or null name is rejected before any database lookup is made.
			throw new UsernameNotFoundException(msgUtil.getString("PMCUserDetailsService.8", username));
		}
		
		// get user from user service
		User user = null;
		// Resource failures and uncategorized SQL errors both produce the same generic message
		// key. Any other failure produces a different key that carries the exception's own
		// message. In every case the caller receives a UsernameNotFoundException.
		try {
			user = userService.findByName(username);
			
		} catch (DataAccessResourceFailureException daex) {
			logger.error(daex);
			throw new UsernameNotFoundException(msgUtil.getString(
					"PMCUserDetailsService.10"));

		} catch (UncategorizedSQLException usex) {
			logger.error(usex);
			throw new UsernameNotFoundException(msgUtil.getString(
					"PMCUserDetailsService.10"));
			
		} catch (Exception ex) {
			logger.error(ex);
			throw new UsernameNotFoundException(msgUtil.getString(
				"PMCUserDetailsService.12", ex.getMessage()));
		}

		// if the initial parameter "ALLOW_UNKNOWN_USER" is "Y", 
		// program logs on unknown user directly. All unknown user
		// shares the default Role.
		if (user == null) {
			if (!allowUnknownUser) {
				throw new UsernameNotFoundException(msgUtil.getString(
						"PMCUserDetailsService.13", username));
				
			} else{
				// The new user is stored and given every default role. After that it goes through
				// the same role lookup as a stored user.
				user = new User();
				user.setName(username);
				userService.addAndAssignToRoles(user, roleService.listByDefault(true, Locale.getDefault()));
			}
		}

		// get granted authorities from roles of the user 
		Map<String, Role> roles = getRoleByUser(user);

		// create a list of GrantedAuthority objects
		List<GrantedAuthority> grantedAuthorities = new ArrayList<GrantedAuthority>();
		// Authorities are built from the role-name keys, so a role named "Admin" becomes the
		// authority "ROLE_Admin".
		for (String roleName : roles.keySet()) {
			grantedAuthorities.add(new SimpleGrantedAuthority("ROLE_" + roleName));
		}

		// The password is null and all four account status flags are true. The roles array follows
		// the map's insertion order.
		return new UserInfo(username, null, true, true, true, true,
				grantedAuthorities, roles.values().toArray(
						new Role[roles.values().size()]), user.getEmail());

	}

	/**
	 * 查询用户权限角色
	 * 
	 * @param user
	 * @return
	 */
	private Map<String, Role> getRoleByUser(User user) {
		// Keyed by role name, and each put is guarded by containsKey, so the first source to
		// supply a name wins. Direct user roles are added first, then administrator roles, then
		// group roles. The LinkedHashMap keeps that order.
		Map<String, Role> roles = new LinkedHashMap<String, Role>();
		// from user
		List<UserRole> userRoles = userRoleService.listByUserIds(user.getId());
		for (UserRole userRole : userRoles) {
			Role role = userRole.getRole();
			if (!roles.containsKey(role.getName())) {
				roles.put(role.getName(), role);
			}
		}
		// default administrators
		if(getDefaultAdmins().contains(user.getName())){
			List<UserRole> userRole  = userRoleService.findAdminRoles(user);
			if(userRole!=null){
				for (UserRole role : userRole) {
					Role role1 = role.getRole();
					if (!roles.containsKey(role1.getName())) {
						roles.put(role1.getName(), role1);
					}
				}
			}
		}
		// from user groups
		List<Group> groups = new ArrayList<Group>();
		List<GroupUser> groupUsers = groupUserService.listByUserIds(user.getId());
		for (GroupUser groupUser : groupUsers) {
			groups.add(groupUser.getGroup());
		}

		// from special groups
		if (specialUserGroupHandler != null) {
			// Special groups are added for every user whether or not the user is a member, and
			// they may repeat groups the user already belongs to.
			List<String> allUserGroupNames = specialUserGroupHandler.getSpecialGroups();
			List<Group> allUserGroups = groupService.listByNamesIn(allUserGroupNames
					.toArray(new String[allUserGroupNames.size()]));
			for (Group allUserGroup : allUserGroups) {
				groups.add(allUserGroup);
			}
		}
		// Every collected group is passed in a single call, so a group that was added twice is
		// passed twice.
		List<GroupRole> groupRoles = groupRoleService.listByGroups(groups
				.toArray(new Group[groups.size()]));
		
		// user roles cannot be overwritten by group roles 
		for (GroupRole groupRole : groupRoles) {
			Role role = groupRole.getRole();
			if (!roles.containsKey(role.getName())) {
				roles.put(role.getName(), role);
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("roles: " + roles);
		}
		return roles;
	}

	/**
	 * Rebuilt on each call from the environment, the system property and the configuration value,
	 * in that order. The property and configuration parts are prefixed with a comma before
	 * joining. For example, env "u1", property "u2" and config "u3" give "u1,u2,u3", which splits
	 * into three names. An empty env with property "u2" gives ",u2", which yields an empty first
	 * entry.
	 */
	private List<String> getDefaultAdmins(){
		List<String> defaultAdmins=new ArrayList<String>();
		
		String pmcAdminsFromEnv = System.getenv("PMC_DEFAULT_ADMINS");
		if(pmcAdminsFromEnv==null)pmcAdminsFromEnv="";
		else pmcAdminsFromEnv=pmcAdminsFromEnv.trim();
		
		String pmcAdminsFromProp = System.getProperty("PMC_DEFAULT_ADMINS");
		if(pmcAdminsFromProp==null)pmcAdminsFromProp="";
		else pmcAdminsFromProp=","+pmcAdminsFromProp.trim();
		
		String pmcAdminFromConf = GuiHelper.getInstance().getConfigValue(ASSIGN_ADMIN);
		if(pmcAdminFromConf!=null){
			pmcAdminFromConf = ","+pmcAdminFromConf.trim();
		}else{
			pmcAdminFromConf="";
		}
		
		String pmcAdmins =  pmcAdminsFromEnv+pmcAdminsFromProp + pmcAdminFromConf ;
		// When all three sources are missing or blank, the result is an empty list and no one gets
		// administrator roles this way.
		if (pmcAdmins == null || pmcAdmins.trim().equals("")) {
			defaultAdmins=new ArrayList<String>();
		} else {
			defaultAdmins=new ArrayList<String>(Arrays.asList(pmcAdmins.split(",")));
		}	
		return defaultAdmins;
	}
	
	/**
	 * The service setters are meant for injection; loadUserByUsername dereferences the user, role,
	 * group-user, user-role, group-role and group services without null checks.
	 */
	public void setUserService(UserService userService) {
		this.userService = userService;
	}

	public void setGroupService(GroupService groupService) {
		this.groupService = groupService;
	}

	public void setRoleService(RoleService roleService) {
		this.roleService = roleService;
	}

	public void setGroupUserService(GroupUserService groupUserService) {
		this.groupUserService = groupUserService;
	}

	public void setUserRoleService(UserRoleService userRoleService) {
		this.userRoleService = userRoleService;
	}

	public void setGroupRoleService(GroupRoleService groupRoleService) {
		this.groupRoleService = groupRoleService;
	}

	/**
	 * The handler is optional; when it is null, no special groups are added.
	 */
	public void setSpecialUserGroupHandler(
			SpecialUserGroupHandler specialUserGroupHandler) {
		this.specialUserGroupHandler = specialUserGroupHandler;
	}
	
}
