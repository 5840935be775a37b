/*
 * Brings the database's users, groups, user-role pairings and per-group roles in line with what
 * the injected loader providers return, plus the admin names held in the PAC_ADMINS configuration
 * value. synchronize drives the whole run: it loads pairings and memberships, builds name-keyed
 * maps of stored users and groups, creates missing users with the default roles, strips built-in
 * non-default pairings that were not loaded, deletes groups that no longer appear and rewrites the
 * membership rows of every loaded group. syncUserGroupRole then keeps one admin and one normal
 * role for each group typed LSF_GROUP_TYPE. The names of groups that list the user "all" go to
 * specialUserGroupHandler. Every DAO, provider list and the handler come in through setters and
 * must be set before synchronize is called.
 */
package com.platform.gui.framework.security.sync.impl;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.security.authentication.handler.SpecialUserGroupHandler;
import com.platform.gui.framework.security.dao.GroupDao;
import com.platform.gui.framework.security.dao.GroupRoleDao;
import com.platform.gui.framework.security.dao.GroupUserDao;
import com.platform.gui.framework.security.dao.RoleDao;
import com.platform.gui.framework.security.dao.RolePermissionDao;
import com.platform.gui.framework.security.dao.UserDao;
import com.platform.gui.framework.security.dao.UserRoleDao;
import com.platform.gui.framework.security.loader.GroupUserLoaderProvider;
import com.platform.gui.framework.security.loader.LoadException;
import com.platform.gui.framework.security.loader.UserRoleLoaderProvider;
import com.platform.gui.framework.security.model.Group;
import com.platform.gui.framework.security.model.GroupUser;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserRole;
import com.platform.gui.framework.security.sync.SynchronizeException;
import com.platform.gui.framework.security.sync.SynchronizeService;
import com.platform.gui.framework.security.util.SecurityG11nUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 
 * Use load data from lsf commad to make user, group and role
 * 
 */
public class UserGroupSynchronizeServiceImpl implements SynchronizeService {

	private static Logger logger = Logger.getLogger(UserGroupSynchronizeServiceImpl.class);

	private UserDao userDao;
	private GroupDao groupDao;
	private RoleDao roleDao;
	private GroupUserDao groupUserDao;
	private UserRoleDao userRoleDao;
	private GroupRoleDao groupRoleDao;
	private RolePermissionDao rolePermissionDao;
	/**
	 * Providers are called in list order, and their results are merged into one set by
	 * loadUserRole.
	 */
	private List<UserRoleLoaderProvider> userRoleLoaderProviders;
	private List<GroupUserLoaderProvider> groupUserLoaderProviders;
	private SpecialUserGroupHandler specialUserGroupHandler;

	/**
	 * A group name is appended to this prefix to name the group's admin role, and
	 * StringUtils.remove strips it again in syncUserGroupRole, e.g. "Administrator of group g1"
	 * gives back "g1".
	 */
	public static final String USER_GROUP_ADMIN_ROLE_NAME_PREFIX = "Administrator of group ";// name of dynamic
																																																										// role for lsf group
	
	public static final String USER_GROUP_ADMIN_ROLE_NAME_PREFIX_REGEX = "Administrator of group (.*)";
	
	/**
	 * Same naming scheme as the admin prefix, used for the role given to members who are not group
	 * admins.
	 */
	public static final String USER_GROUP_NORMAL_ROLE_NAME_PREFIX = "Normal user of group ";

	/**
	 * Registered with SecurityG11nUtil together with the prefix; the capture group matches the
	 * group name part of the role name.
	 */
	public static final String USER_GROUP_NORMAL_ROLE_NAME_PREFIX_REGEX = "Normal user of group (.*)";
	
	/**
	 * Only groups whose type equals this text exactly get dynamic roles; a null type counts as
	 * another type.
	 */
	public static final String LSF_GROUP_TYPE = "LSF"; // group type for lsf
	// internal use, administrator of application center
	public static final String PAC_ADMIN_TYPE = "Application Center Administrator";

    /**
     * Configuration key read by getPacAdmins; its value lists admin user names after an '='.
     */
    private static final String PAC_ADMINS = "PAC_ADMINS";
    
    /**
     * Every name taken from PAC_ADMINS is paired with this role, and the role's stored holders are
     * carried into each run.
     */
    private static final String ROLE_NAME = "Application Center Administrator";

	// lsf admin is used to grant PPM permission, if we used a different name for lsf admin, we
	// should change following constant.
	public static final String LSF_ADMIN_NAME = "Cluster Administrator";
	/**
	 * Holders of this role and of REPORT_ROLE_NAME are re-added to the loaded pairings so that
	 * cleanUserRole keeps them.
	 */
	private static final String PPM_FLOW_DESIGNER_NAME = "Flow Designer";
	private static final String REPORT_ROLE_NAME = "Report Administrator";

	/**
	 * The whole run is synchronized on this instance, so two runs never interleave their deletes
	 * and inserts.
	 */
	@Override
	public synchronized void synchronize() throws SynchronizeException {
		try {
			// Both loads happen before any database write, so a LoadException from a provider
			// aborts the run with nothing changed.
			Set<UserRole> userRoles = loadUserRole();
			Set<GroupUser> groupUsers = loadGroupUser();
			Map<String, User> usersInDB = getUsersInDB();
			Map<String, Group> groupsInDB = getGroupsInDB();// all groups instored to DB
			// These roles are given to each user created during the run, through
			// assignDefaultRoles.
			List<Role> defaultRoles = roleDao.listByDefault(true);
			List<String> specialGroups = new ArrayList<String>();
			// Holds "" when the key is not set, which selects the else branch below.
			String pacAdmins = getPacAdmins();
			Set<UserRole> adminUserRoles =null;
			
			// if it needs to either read/write Conf from DB, do not operate by Conf file.
			if (!GuiHelper.getInstance().isReadConfFromDB()) {
				
				if (!"".equals(pacAdmins)) {
					
					// The text after the first '=' is kept, e.g. "PAC_ADMINS=u1 u2" becomes "u1
					// u2" and then {"u1","u2"}; with no '=' the index is -1 and the whole string
					// is kept. Splitting on a single space yields empty entries for repeated
					// spaces, and load skips those.
					int index = pacAdmins.trim().indexOf('=');
					pacAdmins = pacAdmins.trim().substring(index + 1);
					String[] admins = pacAdmins.trim().split(" ");
					// The returned pairings hold unsaved User and Role objects with only names
					// set, resolved against the database in the loop below.
					adminUserRoles = load(admins);
					
					//save user roles in adminUserRoles to corresponding tables
					for (UserRole userRole : adminUserRoles) {
						User user = userRole.getUser();
						Role role = userRole.getRole();
						// The user is created before its pairing so the pairing can point at a
						// stored user.
						if (!usersInDB.containsKey(user.getName())) {
							userDao.save(user);
							assignDefaultRoles(user, defaultRoles);
							usersInDB.put(user.getName(), user);
						}

						// A stored pairing lends its id, user and role to the loaded one, so
						// cleanUserRole later matches it by id and leaves it in place.
						UserRole userRoleInDB = userRoleDao.findByUserAndRole(user.getName(), role.getName());
						if (userRoleInDB == null) {
							userRole.setUser(usersInDB.get(user.getName()));
							userRole.setRole(roleDao.findByName(role.getName()));
							userRoleDao.saveOrUpdate(userRole);
						} else {
							userRole.setId(userRoleInDB.getId());
							userRole.setUser(userRoleInDB.getUser());
							userRole.setRole(userRoleInDB.getRole());
						}
					}
					
					//Get application center admins saved in UR
					Role pacRole = roleDao.findByName(ROLE_NAME);
					Role[] pacRoles = {pacRole};
					List<UserRole> pacList  = userRoleDao.listByRoles(pacRoles);
					for (UserRole ur : pacList){
						//Use a for loop to filter out repetition between clusteradmin and pacadmin
						for(String admin: admins){
							if (!ur.getUser().getName().equals(admin)){
								userRoles.add(ur);
							}
						}
					}
					
				} else {
					//Application center only read admins saved in UR
					Role pacRole = roleDao.findByName(ROLE_NAME);
					// With PAC_ADMINS unset, the stored holders of ROLE_NAME are kept; only when
					// none are stored does every loaded holder of LSF_ADMIN_NAME (compared
					// ignoring case) also get ROLE_NAME.
					Role[] pacRoles = {pacRole};
					List<UserRole> pacList  = userRoleDao.listByRoles(pacRoles);
					if(pacList != null && pacList.size() >=1){
						userRoles.addAll(pacList);
						
					}else if(userRoles != null && userRoles.size() >0){
						Set<UserRole> pacUserRoles = new HashSet<UserRole>();
						for (UserRole userRole : userRoles) {
							if (LSF_ADMIN_NAME.equalsIgnoreCase(userRole.getRole().getName())) {
								UserRole newUserRole = new UserRole();
								newUserRole.setUser(userRole.getUser());
								newUserRole.setRole(pacRole);							
								pacUserRoles.add(newUserRole);
							}
						}
						if(userRoles != null && pacUserRoles.size() > 0){	
							userRoles.addAll(pacUserRoles);
						}
					}				
				}
				
				// Null when the configuration is read from the database or PAC_ADMINS is empty;
				// otherwise the resolved admin pairings join the loaded set.
				if (adminUserRoles !=null){
					userRoles.addAll(adminUserRoles);
				}

				// if Flow Designer has been granted to user by the wizard, add designer name to admin user list
				Role flowDesignerRole = roleDao.findByName(PPM_FLOW_DESIGNER_NAME);
				// Holders of this role are kept by adding them to the loaded set, since
				// cleanUserRole removes built-in non-default pairings that are missing from it.
				List<UserRole> flowDesigners = userRoleDao.listByRoles(flowDesignerRole);
				if (flowDesigners != null && !flowDesigners.isEmpty()) {
					userRoles.addAll(flowDesigners);
				}
				
				Role reportRole = roleDao.findByName(REPORT_ROLE_NAME);
				List<UserRole> reportUserRoles = userRoleDao.listByRoles(reportRole);				
				if (reportUserRoles != null && !reportUserRoles.isEmpty()) {				
					userRoles.addAll(reportUserRoles);
				}
			}				
			
			// Each collected pairing is resolved here: missing users are created, and the pairing
			// is either saved or given the stored id, which cleanUserRole relies on.
			for (UserRole userRole : userRoles) {
				User user = userRole.getUser();
				Role role = userRole.getRole();				
				// if the user is new then create a new user and assign default role to it
				if (!usersInDB.containsKey(user.getName())) {
					userDao.save(user);
					assignDefaultRoles(user, defaultRoles);
					usersInDB.put(user.getName(), user);
				}
				
				UserRole userRoleInDB = userRoleDao.findByUserAndRole(user.getName(), role.getName());				
				if (userRoleInDB == null) {
					userRole.setUser(usersInDB.get(user.getName()));
					userRole.setRole(roleDao.findByName(role.getName()));
					userRoleDao.saveOrUpdate(userRole);
				} else {
					userRole.setId(userRoleInDB.getId());
					userRole.setUser(userRoleInDB.getUser());
					userRole.setRole(userRoleInDB.getRole());
				}				
			}

			// delete all user and role records that are not in the load result
			cleanUserRole(userRoles, usersInDB);

			// save users of group
			for (GroupUser groupUser : groupUsers) {
				User user = groupUser.getUser();
				// "all" stands for every user, so no user is created for it; its group name is
				// recorded as special instead.
				if (user.getName().equals("all")) {// lsf group file may containd user all
					if (!specialGroups.contains(groupUser.getGroup().getName())) {
						specialGroups.add(groupUser.getGroup().getName());
					}
					continue;
				}
				if (!usersInDB.containsKey(user.getName())) {
					userDao.save(user);
					assignDefaultRoles(user, defaultRoles);
					usersInDB.put(user.getName(), user);
				}
			}

			// Groups stored in the database that no loaded membership mentions; they are also
			// removed from groupsInDB so later steps and syncUserGroupRole never see them.
			List<Group> groupsNeedToDelete = new ArrayList<Group>();
			for (Iterator<String> itGroupInDB = groupsInDB.keySet().iterator(); itGroupInDB.hasNext();) {
				Group groupInDB = groupsInDB.get(itGroupInDB.next());
				boolean found = false;
				for (GroupUser groupUser : groupUsers) {
					if (groupInDB.getName().equals(groupUser.getGroup().getName())) {
						found = true;
						break;
					}
				}
				if (!found) {
					groupsNeedToDelete.add(groupInDB);
					itGroupInDB.remove();
				}
			}

			// save and delete group
			removeGroupFromDB(groupsNeedToDelete);// remove groups that have no count in the LSF group file

			// Delete all records in GroupUserDao that are needed to be saved from the DB before inserting
			// the new ones to make sure all of the records are inserted/updated, not including the all
			// user record
			List<String> groupNames = new ArrayList<>();
			// New groups are saved and existing ones updated in place, and groupNames collects
			// each loaded group name once for the bulk delete below.
			for (GroupUser groupUser : groupUsers) {
				Group group = groupUser.getGroup();
				if (!groupsInDB.keySet().contains(group.getName())) {
					groupDao.save(group);
					groupsInDB.put(group.getName(), group);
				} else {
					// in case the type of group has been changed
					Group groupInDB = groupsInDB.get(group.getName());
					groupInDB.setType(group.getType());
					groupDao.update(groupInDB);
					groupsInDB.put(group.getName(), groupInDB);
				}
				if (!groupNames.contains(group.getName())) {
					groupNames.add(group.getName());
				}
			}
			// All stored memberships of the loaded groups are deleted and then saved again from
			// the load, so members dropped from a group disappear; a group whose only member is
			// "all" keeps no membership rows.
			List<GroupUser> groupUsersInDBs = groupUserDao.listByGroupNamesIn(groupNames.toArray(new String[groupNames.size()]));
			groupUserDao.deleteAll(groupUsersInDBs);
			
			for (GroupUser groupUser : groupUsers) {
				User user = groupUser.getUser();
				// if there is "all" user in the LSF group, make a special group for AC.
				if (user.getName().equals("all")) {
					if (!specialGroups.contains(groupUser.getGroup().getName())) {
						specialGroups.add(groupUser.getGroup().getName());
					}
					continue;
				}
				// The stored user and group replace the loaded copies so the saved membership
				// points at persisted rows.
				groupUser.setUser(usersInDB.get(user.getName()));
				if (groupsInDB.get(groupUser.getGroup().getName()) != null) {
					groupUser.setGroup(groupsInDB.get(groupUser.getGroup().getName()));
				}
				groupUserDao.save(groupUser);
			}
			
			// create and save dynamic role for the groups
			syncUserGroupRole(groupsInDB);

			// The contains checks in both loops keep this list free of repeated group names.
			specialUserGroupHandler.setSpecialGroups(specialGroups);
		} catch (LoadException e) {
			// Both handlers log the failure and rethrow it as SynchronizeException with the same
			// message and cause.
			logger.error(e.getMessage(), e);
			throw new SynchronizeException(e.getMessage(), e);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new SynchronizeException(e.getMessage(), e);
		}
	}

	/**
	 * remove deleted users that's role and remove the role that is not exist in input parameter newUserRoles
	 * 
	 * @param newUserRoles
	 * @param usersInDB
	 */
	private void cleanUserRole(Set<UserRole> newUserRoles, Map<String, User> usersInDB) {
		// Maps each loaded user's id to the ids of its loaded pairings. For such a user, a stored
		// pairing is deleted only if its role is built-in, not default, and its id is not among
		// the loaded ids. E.g. with default role D, loaded built-in R1, unloaded built-in R2 and
		// non-built-in C, only R2 is deleted.
		Map<String, List<String>> map = new HashMap<>();
		for (UserRole userRole : newUserRoles) {
			if (!map.containsKey(userRole.getUser().getId())) {
				List<String> userRoleIds = new ArrayList<>();
				map.put(userRole.getUser().getId(), userRoleIds);
			}
			map.get(userRole.getUser().getId()).add(userRole.getId());
		}
		for (String userId : map.keySet()) {
			List<String> newUserRoleIds = map.get(userId);
			List<UserRole> userRolesInDB = userRoleDao.listByUserIds(userId);
			for (Iterator<UserRole> it = userRolesInDB.iterator(); it.hasNext();) {
				UserRole userRoleInDB = it.next();
				// Pairings that are not deleted are removed from the list, so deleteAll below
				// receives only the ones to drop.
				if (!userRoleInDB.getRole().getDefaultRole() && userRoleInDB.getRole().getBuiltIn()) {
					if (!newUserRoleIds.contains(userRoleInDB.getId())) {
						continue;
					}
				}
				it.remove();
			}
			userRoleDao.deleteAll(userRolesInDB);
		}
		// Users with no loaded pairing at all lose every built-in non-default role, while default
		// and non-built-in roles stay.
		for (String userName : usersInDB.keySet()) {
			User userInDB = usersInDB.get(userName);
			if (!map.containsKey(userInDB.getId())) {
				List<UserRole> userRoles = userRoleDao.listByUserIds(userInDB.getId());
				for (UserRole userRole : userRoles) {
					Role role = userRole.getRole();
					if (role.getBuiltIn()) {
						if (!role.getDefaultRole()) {
							userRoleDao.delete(userRole);
						}
					}
				}
			}
		}
	}

	/**
	 * Keyed by user name, so a repeated name keeps the last user listed; LinkedHashMap keeps the
	 * DAO's order.
	 */
	private Map<String, User> getUsersInDB() {
		Map<String, User> map = new LinkedHashMap<>();
		List<User> list = userDao.list();
		for (User user : list) {
			map.put(user.getName(), user);
		}
		return map;
	}

	/**
	 * Keyed by group name in the same way as getUsersInDB; synchronize changes this map as groups
	 * are deleted and saved.
	 */
	private Map<String, Group> getGroupsInDB() {
		Map<String, Group> map = new LinkedHashMap<>();
		List<Group> list = groupDao.list();
		for (Group group : list) {
			map.put(group.getName(), group);
		}
		return map;
	}

	private Set<UserRole> loadUserRole() throws LoadException {
		Set<UserRole> userRoles = new HashSet<UserRole>();

		for (UserRoleLoaderProvider userRoleLoaderProvider : userRoleLoaderProviders) {
			Set<UserRole> partUserRoles = new HashSet<UserRole>();
			// A failing user-role loader aborts the whole run, as a failing group-user loader in
			// loadGroupUser does, so missing pairings are never taken as revoked.
			try {
				partUserRoles = userRoleLoaderProvider.load();
			} catch (Exception e) {
				throw new LoadException(e.getMessage(), e);
			}
			userRoles.addAll(partUserRoles);
		}

		return userRoles;
	}

	/**
	 * Whatever a provider throws propagates unchanged, and synchronize turns it into
	 * SynchronizeException.
	 */
	private Set<GroupUser> loadGroupUser() throws LoadException {
		Set<GroupUser> groupUsers = new HashSet<GroupUser>();

		for (GroupUserLoaderProvider groupUserLoaderProvider : groupUserLoaderProviders) {
			groupUsers.addAll(groupUserLoaderProvider.loadGroupUser());
		}

		return groupUsers;
	}

	/**
	 * Saves one pairing per default role; synchronize calls this only right after saving a new
	 * user.
	 */
	private void assignDefaultRoles(User user, List<Role> defaultRoles) {
		for (Role defaultRole : defaultRoles) {
			UserRole userRole = new UserRole();
			userRole.setUser(user);
			userRole.setRole(defaultRole);
			userRoleDao.saveOrUpdate(userRole);
		}
	}

	/**
	 * create and save dynamic role for the lsf groups
	 * 
	 * @param groups
	 */
	private void syncUserGroupRole(Map<String, Group> groups) {
		// Runs after memberships are saved, because it reads them back through groupUserDao to
		// hand out the group roles.
		List<Role> roles = roleDao.list();
		Set<String> groupNames = groups.keySet();
		Set<String> lsfGroupNames = new HashSet<String>();
		Set<String> otherGroupNames = new HashSet<String>();
		// classify lsf and other group names
		for (String groupName : groupNames) {
			Group group = groups.get(groupName);
			String type = group.getType();
			if (type != null && type.equals(LSF_GROUP_TYPE)) {
				lsfGroupNames.add(groupName);
			} else {
				otherGroupNames.add(groupName);
			}
		}
		// remove the role that is not exist in the new lsf group file or the group exist under other group file
		for (Role role : roles) {
			// An admin role is removed with its pairings, group links and permissions when its
			// group is gone or not of type LSF_GROUP_TYPE; e.g. "Administrator of group g2" goes
			// once g2 has another type.
			if (role.getBuiltIn() && role.getName().startsWith(USER_GROUP_ADMIN_ROLE_NAME_PREFIX)) {
				String groupName = StringUtils.remove(role.getName(), USER_GROUP_ADMIN_ROLE_NAME_PREFIX);
				if (!groupNames.contains(groupName) || !lsfGroupNames.contains(groupName)) {
					removeRoleFromDB(role);
				}
			}
			// Normal roles follow the same rule; only built-in roles with these prefixes are ever
			// touched.
			if (role.getBuiltIn() && role.getName().startsWith(USER_GROUP_NORMAL_ROLE_NAME_PREFIX)) {
				String groupName = StringUtils.remove(role.getName(), USER_GROUP_NORMAL_ROLE_NAME_PREFIX);
				if (!lsfGroupNames.contains(groupName)) {
					removeRoleFromDB(role);
				}
			}
		}
		// add or update role
		for (String groupName : lsfGroupNames) {
			String groupAdminRoleName = USER_GROUP_ADMIN_ROLE_NAME_PREFIX + groupName;
			String groupNormalRoleName = USER_GROUP_NORMAL_ROLE_NAME_PREFIX + groupName;
			
			// Registers the same two regex translations on every pass of the loop.
			SecurityG11nUtil.addRegexTranslationMap(USER_GROUP_ADMIN_ROLE_NAME_PREFIX_REGEX, USER_GROUP_ADMIN_ROLE_NAME_PREFIX);
			SecurityG11nUtil.addRegexTranslationMap(USER_GROUP_NORMAL_ROLE_NAME_PREFIX_REGEX, USER_GROUP_NORMAL_ROLE_NAME_PREFIX);
			
			// Missing roles are created built-in, non-default and non-admin, with the role name
			// also used as description.
			Role groupAdminRole = roleDao.findByName(groupAdminRoleName);
			if (groupAdminRole == null) {
				groupAdminRole = new Role();
				groupAdminRole.setBuiltIn(true);
				groupAdminRole.setDefaultRole(false);
				groupAdminRole.setAdminRole(false);
				groupAdminRole.setName(groupAdminRoleName);
				groupAdminRole.setDescription(groupAdminRoleName);
				roleDao.saveOrUpdate(groupAdminRole);
			}

			Role groupNormalRole = roleDao.findByName(groupNormalRoleName);
			if (groupNormalRole == null) {
				groupNormalRole = new Role();
				groupNormalRole.setBuiltIn(true);
				groupNormalRole.setDefaultRole(false);
				groupNormalRole.setAdminRole(false);
				groupNormalRole.setName(groupNormalRoleName);
				groupNormalRole.setDescription(groupNormalRoleName);
				roleDao.saveOrUpdate(groupNormalRole);
			}

			// Each member of the group gets the admin role when flagged admin, otherwise the
			// normal role; an existing pairing is found by names and saved again.
			List<GroupUser> groupUsers = groupUserDao.listByGroups(groups.get(groupName));
			for (GroupUser groupUser : groupUsers) {
				Role role = groupNormalRole;
				if (groupUser.isAdmin()) {
					role = groupAdminRole;
				}
				UserRole userRole = userRoleDao.findByUserAndRole(groupUser.getUser().getName(), role.getName());
				if (userRole == null) {
					userRole = new UserRole();
					userRole.setUser(groupUser.getUser());
					userRole.setRole(role);
				}
				userRoleDao.saveOrUpdate(userRole);
			}
		}
	}

	/**
	 * Pairings, group links and permissions are deleted before the role itself, which they refer
	 * to.
	 */
	private void removeRoleFromDB(Role role) {
		userRoleDao.deleteAll(userRoleDao.listByRoles(role));
		groupRoleDao.deleteAll(groupRoleDao.listByRoles(role));
		rolePermissionDao.deleteByRole(role);
		roleDao.delete(role);
	}

	private void removeGroupFromDB(List<Group> groups) {

		// Group links and memberships are deleted before the groups they refer to.
		Group[] groupArrayNeedToDelete = groups.toArray(new Group[groups.size()]);
		groupRoleDao.deleteAll(groupRoleDao.listByGroups(groupArrayNeedToDelete));
		groupUserDao.deleteAll(groupUserDao.listByGroups(groupArrayNeedToDelete));
		groupDao.deleteAll(groups);
	}
	
	/**
	 * Get all admins for application Center from Conf.
	 * @return
	 * @throws Exception
	 */
	private synchronized String getPacAdmins() throws Exception{
		
		// An unset key is turned into "" so synchronize can test it with equals.
		String pacAdmins = GuiHelper.getInstance().getConfigValue(PAC_ADMINS);//get the value from the configuration
		if (pacAdmins == null) {
			return "";
		} else {
			return pacAdmins;
		}
	}
	
	/**
	 * @param pacAdmins
	 * @return
	 * @throws LoadException
	 */
	private Set<UserRole> load(String[] pacAdmins) throws LoadException {
		// Builds one unsaved pairing of ROLE_NAME per non-empty name; synchronize resolves users
		// and roles against the database.
		Set<UserRole> userRoles = new HashSet<UserRole>();

		try {
			for (String admin : pacAdmins) {			
				if (!"".equals(admin)){
					User user=new User();
					user.setName(admin);
					
					Role role=new Role();
					role.setName(ROLE_NAME);//pac_admins can only have this role
					UserRole userRole = new UserRole();
					userRole.setUser(user);
					userRole.setRole(role);
					userRoles.add(userRole);
				
				}
			}
		} catch (Exception e) {
			throw new LoadException(e.getMessage(), e);
		}

		return userRoles;
	}

	/**
	 * Setters through which the DAOs, providers and handler are injected before synchronize runs.
	 */
	public void setUserDao(UserDao userDao) {
		this.userDao = userDao;
	}

	public void setGroupDao(GroupDao groupDao) {
		this.groupDao = groupDao;
	}

	public void setRoleDao(RoleDao roleDao) {
		this.roleDao = roleDao;
	}

	public void setGroupUserDao(GroupUserDao groupUserDao) {
		this.groupUserDao = groupUserDao;
	}

	public void setUserRoleDao(UserRoleDao userRoleDao) {
		this.userRoleDao = userRoleDao;
	}

	public void setGroupRoleDao(GroupRoleDao groupRoleDao) {
		this.groupRoleDao = groupRoleDao;
	}

	public void setRolePermissionDao(RolePermissionDao rolePermissionDao) {
		this.rolePermissionDao = rolePermissionDao;
	}

	public void setUserRoleLoaderProviders(List<UserRoleLoaderProvider> userRoleLoaderProviders) {
		this.userRoleLoaderProviders = userRoleLoaderProviders;
	}

	public void setGroupUserLoaderProviders(List<GroupUserLoaderProvider> groupUserLoaderProviders) {
		this.groupUserLoaderProviders = groupUserLoaderProviders;
	}

	public void setSpecialUserGroupHandler(SpecialUserGroupHandler specialUserGroupHandler) {
		this.specialUserGroupHandler = specialUserGroupHandler;
	}

}
