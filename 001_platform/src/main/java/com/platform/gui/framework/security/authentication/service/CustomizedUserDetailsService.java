/*
 * Spring Security user lookup that turns a login name into a UserInfo holding granted authorities
 * and role objects. loadUserByUsername may first map the name to another operating system account
 * through the shared AccountMappingUtil singleton. It then loads the user through userService,
 * creating one with default roles when unknown users are allowed. Finally getRoleByUser merges the
 * user's own roles, admin roles for names listed by getDefaultAdmins, and the roles of the user's
 * groups plus any special groups. The services are injected through the setters; when userService
 * is unset, a roleless UserInfo is returned without any database access.
 */
package com.platform.gui.framework.security.authentication.service;

import com.platform.gui.common.GuiHelper;
import com.platform.gui.common.util.SysLog;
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
import com.platform.gui.framework.security.util.AccountMappingUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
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

/**
 * Customized UserDetails Service
 *
 */
public class CustomizedUserDetailsService implements UserDetailsService {
	/**
	 * The logger category is the UserDetailsService interface, so this class logs under that name.
	 */
	private static Logger logger = Logger.getLogger(UserDetailsService.class);
	private UserService userService;
	private GroupService groupService;
	private RoleService roleService;
	private GroupUserService groupUserService;
	private UserRoleService userRoleService; 
	private GroupRoleService groupRoleService;
	/**
	 * Optional; when null, only the user's own group memberships contribute group roles.
	 */
	private SpecialUserGroupHandler specialUserGroupHandler;
	
	// When the user who hasn't been added to db login: 
	// allowUnknownUser == true: User will be added to db.
	// allowUnknownUser == false: Refuse login and throw  UsernameNotFoundException.
	private boolean allowUnknownUser = true;
	
	/**
	 * Configuration key read by getDefaultAdmins for extra admin names.
	 */
	public static final String ASSIGN_ADMIN = "AssignAdmin";
    // key used for user mapping
	private static final String ORIGINAL_USER = "originalUser";
	
	/**
	 * Reads ALLOW_UNKNOWN_USER once at construction. Any value other than Y or N, ignoring case
	 * and including a missing value, is logged and treated as Y. For example "n" disables unknown
	 * users, while "yes" gives a warning and keeps them allowed.
	 */
	public CustomizedUserDetailsService(){
		String strAllowUnknownUser = GuiHelper.getInstance().getConfigValue("ALLOW_UNKNOWN_USER"); 
		if (!"Y".equalsIgnoreCase(strAllowUnknownUser) && !"N".equalsIgnoreCase(strAllowUnknownUser)) {
			logger.warn("The config ALLOW_UNKNOWN_USER is invalid, and set default ALLOW_UNKNOWN_USER is Y");
			strAllowUnknownUser = "Y";
		}
		if (strAllowUnknownUser != null && strAllowUnknownUser.equalsIgnoreCase("N")){
			allowUnknownUser = false;
		} 
	}
	
	/* 
	 * Retrieve user from database, and create it if needed.
	 * If found user, generate UserDetails object which represents an authenticated user from database's info.
	 * 
	 * @see org.springframework.security.core.userdetails.UserDetailsService#loadUserByUsername(java.lang.String)
	 */
	public UserDetails loadUserByUsername(String userName) throws UsernameNotFoundException, DataAccessException {
		// Working name for the rest of the method; it becomes the mapped account, or null when
		// mapping fails.
		String username = userName;
        // map the user
		try {
			// Mapping runs only when a mapping file is configured; otherwise the login name is
			// used as given.
			if (AccountMappingUtil.getInstance().isConfiguredMappingFile()){
				// If an original user is already recorded under the ORIGINAL_USER key, that entry
				// is set to null and mapping is skipped for this call, so the login name is kept.
				if (AccountMappingUtil.getInstance().getOriginalUser(ORIGINAL_USER) != null) {
					AccountMappingUtil.getInstance().setOriginalUser(ORIGINAL_USER, null);
				} else {
					// The mapping result is an account name, an empty string meaning no mapping,
					// or one of the words "error", "permission" or "file" marking a failure.
					String mappedUser = AccountMappingUtil.getInstance().getMappingAcount(userName);
			    	if ("error".equals(mappedUser.trim()) || "permission".equals(mappedUser.trim())
					   || "file".equals(mappedUser.trim())) {
						// Each of the three failure branches below logs and throws a
						// UsernameNotFoundException that names the script from the USER_MAP_SCRIPT
						// setting.
						username = null;
						String mappingFile = GuiHelper.getInstance().getConfigValue("USER_MAP_SCRIPT");
						if ("permission".equals(mappedUser.trim())) {
							SysLog.logMesg("Failed to map user " + userName + ".", "error");
							throw new UsernameNotFoundException(
									new StringBuffer("Failed to map user ").append(userName)
											.append(". ")
											.append("The root user account does not have read and execute permissions for the script file ")
											.append(mappingFile).append(".")
											.toString());
						} else if ("file".equals(mappedUser.trim())) {
							SysLog.logMesg("Failed to map user " + userName + ".", "error");
							throw new UsernameNotFoundException(
									new StringBuffer("Failed to map user ").append(userName)
											.append(". ").append("The script file ")
											.append(mappingFile).append(" does not exist.")
											.toString());
						} else {
							SysLog.logMesg("Failed to map user " + userName + ".", "error");
							throw new UsernameNotFoundException(
									new StringBuffer("Failed to map user ").append(userName)
											.append(" The script file ").append(mappingFile)
											.append(" does not contain user mapping information for this user.")
											.toString());
						}
			    	} else {
			    		// An empty result keeps the login name: "alice" mapped to "" stays
			    		// "alice", and it is still checked against the OS.
			    		if ("".equals(mappedUser.trim())) {
			    			mappedUser = userName;
			    		}
			    		// add user map check
				    	int returnValue = AccountMappingUtil.getInstance().checkUserByOS(mappedUser.trim());
						// A non-zero result from checkUserByOS refuses the login, because the
						// mapped name is not an OS account.
						if (returnValue != 0) {
							username = null;
							SysLog.logMesg("Failed to map user " + userName + " to user " + mappedUser + ".", "error");
							throw new UsernameNotFoundException(
									new StringBuffer("Failed to map user ").append(userName).append(" to user ").append(mappedUser).append(". ")
											.append("The mapped user ").append(mappedUser)
											.append(" is not an operating system account on the IBM Spectrum LSF Application Center server.")
											.toString());		
						} else {
							// Records the mapped-to-original pair in AccountMappingUtil before the
							// working name switches to the mapped account.
							AccountMappingUtil.getInstance().setOriginalUser(mappedUser, userName);
							SysLog.logMesg(userName+"logged in successful who mapping to "+mappedUser+".", "info");
							username = mappedUser;
							
						}	
			    	}
				 }
			}
		} catch (Exception e1) {
			// This catch also receives the UsernameNotFoundException thrown above. It is logged
			// and execution continues. Because username was set to null first, the check below
			// then throws its generic message, and the detailed reason appears only in the log. An
			// exception raised before username is reassigned leaves the login name in place.
			logger.error(e1.getMessage(), e1);
		} 
		
		// NullPointerException 
		if (username == null || username.length() == 0){
			// After a failed mapping the message reads "<null>".
			throw new UsernameNotFoundException("Cannot find user with name <" + username + ">!");
		}
		
		User user = null;
		
		// With no userService, the result is an enabled account with a null authority list, an
		// empty role array and no email.
		if(null == userService) {
			boolean enabled = true;
			boolean accountNonExpired = true;
			boolean credentialsNonExpired = true;
			boolean accountNonLocked = true;
			List<GrantedAuthority> authorities = null;
			Role[] rolesBelongTo = new Role[]{};
			String email = null;

			return new UserInfo(username, null, enabled, accountNonExpired,
					credentialsNonExpired, accountNonLocked, authorities, rolesBelongTo, email);
		}
		
		// Database errors become UsernameNotFoundException, so Spring Security treats them as a
		// failed login. Connection failures and uncategorized SQL errors share a fixed message.
		try {
            user = userService.findByName(username);
		} catch (DataAccessResourceFailureException ex) {
			throw new UsernameNotFoundException("Error occured when connecting to the DB.");
		} catch (UncategorizedSQLException ex) {
			throw new UsernameNotFoundException("Error occured when connecting to the DB.");
		} catch(Exception e) {
            throw new UsernameNotFoundException("Cannot login, an error occurred: " + e.getMessage());
        }
		if (user == null) {
			// With unknown users disallowed, a name that is not in the database is refused here.
			if (!allowUnknownUser) {
				throw new UsernameNotFoundException(
				    new StringBuffer("Unable to log in as user ").append(username)
				        .append(": the current settings do not allow unknown users to log in. Please contact your Administrator for more details.").toString());
			} else {
				// A new user gets only its name here, and then the roles that roleService lists as
				// default.
				user = new User();
				user.setName(username);
				
		    // Add the new user and grant the default roles to it.
				userService.addAndAssignToRoles(user, roleService.listByDefault(true));
			}

		}
		
		// Get roles by user_id and group_id,
		// and combine and unique 
		Map<String /* role's name */, Role> roles  //
			= getRoleByUser(user);

		// Each role name becomes an authority with the "ROLE_" prefix that Spring Security's role
		// checks use; role "Admin" becomes "ROLE_Admin". The map keys are unique, so no authority
		// repeats.
		List<GrantedAuthority> grantedAuthorities = new ArrayList<GrantedAuthority>();
        // Unique authorities
		for (String roleName : roles.keySet()){
			grantedAuthorities.add(new SimpleGrantedAuthority("ROLE_"+roleName));
		}
		
		// Account status flags are fixed to true and are not read from the database.
		boolean enabled = true;
		boolean accountNonExpired = true;
		boolean credentialsNonExpired = true;
		boolean accountNonLocked = true;
		// The password is null and the name is the mapped one. Roles keep the order in which
		// getRoleByUser first saw them.
		return new UserInfo(username, null, enabled, accountNonExpired,
				credentialsNonExpired, accountNonLocked, grantedAuthorities, roles.values().toArray(new Role[roles.values().size()]), user.getEmail());
	}
	
	/**
	 * Get user roles: including the user roles, the admin roles and the groups roles. 
	 * 
	 * @param user 
	 * 
	 * @return the roles keyed by role name
	 */
	private Map<String /* role's name */, Role> getRoleByUser(User user) {
		// The insertion-ordered map keeps direct roles first, then admin roles, then group roles.
		// The first role seen for a name wins, and later roles with the same name are skipped.
		Map<String /* role's name */, Role> roles = new LinkedHashMap<String /* role's name */, Role>();
		
		// Get user roles.
		List<UserRole> userRoles = userRoleService.listByUserIds(user.getId());
		for (UserRole userRole : userRoles){
			Role role = userRole.getRole();
			if (!roles.containsKey(role.getName())){
				roles.put(role.getName(), role);
			}
		}
		
		// Get default admin roles. 
		if(getDefaultAdmins().contains(user.getName())) {
			// Admin roles are added only when the user's name exactly equals an entry from
			// getDefaultAdmins. Entries are not trimmed one by one, so " bob" does not match
			// "bob".
			List<UserRole> adminRoles = userRoleService.findAdminRoles(user);
			if (adminRoles != null) {
				for (UserRole userRole : adminRoles) {
					Role role = userRole.getRole();
					if (!roles.containsKey(role.getName())){
						roles.put(role.getName(), role);
					}
				}
			}
		}
		
		// Get group by users, and get group roles by groups. 
		List<Group> groups = new ArrayList<Group>();
		
		// Collects the groups the user belongs to directly.
		List<GroupUser> groupUsers = groupUserService.listByUserIds(user.getId());
		for (GroupUser groupUser : groupUsers){
			groups.add(groupUser.getGroup());
		}
		
		// Special groups are looked up by name and added to every user's group list, whether or
		// not the user is a member.
		if (null != specialUserGroupHandler) {
		    List<String> allUserGroupNames = specialUserGroupHandler.getSpecialGroups();
		    List<Group> allUserGroups = groupService.listByNamesIn(allUserGroupNames.toArray(new String[allUserGroupNames.size()]));
		    for(Group allUserGroup : allUserGroups) {
		        groups.add(allUserGroup);
		    }
		}
		
		// Get group roles, and get roles.
		List<GroupRole> groupRoles = groupRoleService.listByGroups(groups.toArray(new Group[groups.size()]));
		// Group roles are merged last, so they never replace a direct or admin role of the same
		// name.
		for (GroupRole groupRole : groupRoles){
			Role role = groupRole.getRole();
			if (!roles.containsKey(role.getName())){
				roles.put(role.getName(), role);
			}
		}
	    // The guard avoids building the map's string form unless debug logging is on.
	    if (logger.isDebugEnabled()) {
            logger.debug("roles: " + roles);
        }
		return roles;
	}
	
	/**
	 * Get default admin names. 
	 * Admin names are combined from the PMC_DEFAULT_ADMINS environment variable, the PMC_DEFAULT_ADMINS
	 * system property and the AssignAdmin configuration value.
	 * 
	 * @return the default admin names
	 */
	private List<String> getDefaultAdmins() {
		// This initial list is always replaced below.
		List<String> defaultAdmins = new ArrayList<String>();
		
		// The environment value is trimmed and has no leading comma. The property and
		// configuration values get a leading comma when present, so joining them gives one
		// comma-separated list. For example, environment "a,b", no property and config "c" give
		// "a,b,c", which yields [a, b, c].
		String pmcAdminsFromEnv = System.getenv("PMC_DEFAULT_ADMINS");
        if (pmcAdminsFromEnv == null) {
        	pmcAdminsFromEnv = "";
        } else {
        	pmcAdminsFromEnv = pmcAdminsFromEnv.trim();
        }
        
        String pmcAdminsFromProp = System.getProperty("PMC_DEFAULT_ADMINS");
        if (pmcAdminsFromProp == null) {
        	pmcAdminsFromProp = "";
        } else {
        	pmcAdminsFromProp = "," + pmcAdminsFromProp.trim();
        }
        
        String pmcAdminFromConf = GuiHelper.getInstance().getConfigValue(ASSIGN_ADMIN);
        if(pmcAdminFromConf != null) {
        	pmcAdminFromConf = "," + pmcAdminFromConf.trim();
        } else {
        	pmcAdminFromConf = "";
        }
        
        String pmcAdmins = pmcAdminsFromEnv + pmcAdminsFromProp + pmcAdminFromConf;       
        // The joined string is never null. With every source empty the list is empty. With an
        // empty environment value and property "x", the string ",x" splits into ["", "x"]. The
        // empty entry matches no user, because empty names are rejected earlier.
        if(pmcAdmins != null && !pmcAdmins.trim().equals("")) {
            defaultAdmins = new ArrayList<String>( Arrays.asList(pmcAdmins.split(",")));
        } else {
            defaultAdmins = new ArrayList<String>();
        }
		 
		return defaultAdmins;
	}
	
	
	
	/**
	 * Services are injected through these setters. Leaving userService unset makes
	 * loadUserByUsername take the roleless path without database access.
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
	 * Optional; when it is set, groupService must also be set, since getRoleByUser uses both
	 * together.
	 */
	public void setSpecialUserGroupHandler(SpecialUserGroupHandler specialUserGroupHandler) {
	    this.specialUserGroupHandler = specialUserGroupHandler;
	}
}
