/*
 * Flattens users and groups, with their role and membership links, into one list of UsersGroupsVO
 * rows for display: all users first, then all groups, each in input order. For every user it scans
 * the whole userRoles list and joins the names of matching roles. For every group it scans
 * groupUsers for member names, then groupRoles for role names. Two StringBuffers are reused across
 * all rows and are emptied after each row. The second overload builds the same rows but keeps only
 * those whose joined role names contain a given text.
 */
package com.platform.gui.framework.security.util;

import com.platform.gui.common.util.LocaleUtil;
import com.platform.gui.common.util.MessageUtil;
import com.platform.gui.framework.security.model.Group;
import com.platform.gui.framework.security.model.GroupRole;
import com.platform.gui.framework.security.model.GroupUser;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserRole;
import com.platform.gui.framework.security.vo.UsersGroupsVO;

import java.util.ArrayList;
import java.util.List;

public class UsersGroupsBeanConvertor {
	public static final String USERS_GROUPS_OBJECT_TYPE_USER = "USER";
	public static final String USERS_GROUPS_OBJECT_TYPE_GROUP = "GROUP";	
	
	/**
	 * Bundle that supplies the localized display separator and the label shown for special groups.
	 */
	private static final String RUSOURCE_BUNDLE = "com.platform.gui.framework.security.package";
	
	/**
	 * Every list argument must be non-null, and every link must carry its user, group and role,
	 * because ids and names are read without null checks. The cost is users × userRoles plus
	 * groups × (groupUsers + groupRoles).
	 */
	public static List<UsersGroupsVO> convertUsersGroups(
			List<User> users, List<UserRole> userRoles, 
			List<Group> groups, List<GroupUser> groupUsers, 
			List<GroupRole> groupRoles, List<String> specialGroups) {
		List<UsersGroupsVO> dataList = new ArrayList<UsersGroupsVO>();
		
		UsersGroupsVO ugVO = null;
		StringBuffer _members_roles = new StringBuffer();
		StringBuffer _members_displayRoles = new StringBuffer();
		
		MessageUtil msgUtil = new MessageUtil(
	    		RUSOURCE_BUNDLE, LocaleUtil.getLocale());
		// Only the display strings use this localized separator; the raw roles and members strings
		// always use ", ".
		String seperator = msgUtil.getString(
				"users.groups.roles.seperator.comma");
		String specialrole = msgUtil.getString(
				"users.groups.special.user.all");
		if (!users.isEmpty()) {						
			for (User user : users) {
				ugVO = new UsersGroupsVO();
				ugVO.setObjID(user.getId());
				ugVO.setObjName(user.getName());
				ugVO.setObjType(USERS_GROUPS_OBJECT_TYPE_USER);
				// Users have no members, so "-" fills that column and displayMembers is left
				// unset.
				ugVO.setMembers("-");
				ugVO.setUserEmail(user.getEmail() == null ? "" : user.getEmail());
				
				boolean hasBuiltInRole = false;
				for (int i = 0; i < userRoles.size(); i++) {
					UserRole ur =  userRoles.get(i); 
					if (user.getId().equals(ur.getUser().getId())) {
						// The i > 0 test holds for every entry after the first, so the
						// buffer-length check decides. A separator goes in only before the second
						// and later matches. Example: matches at indexes 0 and 3 give "r0, r3",
						// and a single match at index 5 gives "r5" with no leading comma.
						if (i < userRoles.size() && i > 0) {
							if (_members_roles.length() != 0){
								_members_roles.append(", ");
								_members_displayRoles.append(seperator);
							}
						}
						_members_roles.append(ur.getRole().getName());
						_members_displayRoles.append(ur.getRole().getDisplayName());
						
						// The flag is set once any of the user's roles is built-in and not the
						// default role, and later roles cannot clear it.
						if (!hasBuiltInRole && ur.getRole().getBuiltIn() && !ur.getRole().getDefaultRole()) {
							hasBuiltInRole = true;
						}
					}
				}
				
				ugVO.setRoles(_members_roles.toString());
				ugVO.setDisplayRoles(_members_displayRoles.toString());
				ugVO.setHasBuiltInRole(hasBuiltInRole);
				
				// StringBuffer.delete clamps an end past the length, so the +1 still just empties
				// the buffer for the next user.
				_members_roles.delete(0,_members_roles.length()+1);
				_members_displayRoles.delete(0,_members_displayRoles.length()+1);
				dataList.add(ugVO);
			}
		}
		
		ugVO = null;
		// Both buffers are already empty after the user loop; this clear keeps the group pass
		// independent of it.
		_members_roles.delete(0,_members_roles.length());
		_members_displayRoles.delete(0,_members_displayRoles.length());
		
		if (!groups.isEmpty()) {
			for (Group group : groups) {
				ugVO = new UsersGroupsVO();
				ugVO.setObjID(group.getId());
				ugVO.setObjName(group.getName());
				ugVO.setObjType(USERS_GROUPS_OBJECT_TYPE_GROUP);
				
				for (int i = 0; i < groupUsers.size(); i++) {
					GroupUser gu = groupUsers.get(i);
					if (group.getId().equals(gu.getGroup().getId())) {
						if (i < groupUsers.size() && i > 0) {
							if (_members_roles.length() != 0) {
								_members_roles.append(", ");
								_members_displayRoles.append(seperator);
							}
						}
						_members_roles.append(gu.getUser().getName());
						_members_displayRoles.append(gu.getUser().getName());
					}
				}
				
				//set special groups
				if (specialGroups.contains(group.getName())) {
					// For a group named in specialGroups, "all" and its localized label are
					// appended after any member names with no separator. A special group with no
					// members gets just "all".
					_members_roles.append("all");
					_members_displayRoles.append(specialrole);
				}

				ugVO.setMembers(_members_roles.toString());
				ugVO.setDisplayMembers(_members_displayRoles.toString());
				// Emptied so the same buffers can collect this group's role names next.
				_members_roles.delete(0,_members_roles.length());
				_members_displayRoles.delete(0,_members_displayRoles.length());
				
				// Same joining rule as for user roles, but group rows never get a hasBuiltInRole
				// flag.
				for (int i = 0; i < groupRoles.size(); i++) {
					GroupRole gr = groupRoles.get(i);
					if (group.getId().equals(gr.getGroup().getId())) {
						if (i < groupRoles.size() && i > 0) {
							if (_members_roles.length() != 0) {
								_members_roles.append(", ");
								_members_displayRoles.append(seperator);
							}
						}
						_members_roles.append(gr.getRole().getName());
						_members_displayRoles.append(gr.getRole().getDisplayName());
					}
				}
				
				ugVO.setRoles(_members_roles.toString());
				ugVO.setDisplayRoles(_members_displayRoles.toString());
				_members_roles.delete(0,_members_roles.length());
				_members_displayRoles.delete(0,_members_displayRoles.length());
				
				dataList.add(ugVO);
			}
		}

		return dataList;
	}
	
	/**
	 * Same conversion as the six-argument version; the only difference is the role test made
	 * before each row is added.
	 */
	public static List<UsersGroupsVO> convertUsersGroups(
			List<User> users, List<UserRole> userRoles, 
			List<Group> groups, List<GroupUser> groupUsers, 
			List<GroupRole> groupRoles, List<String> specialGroups, String role) {
		List<UsersGroupsVO> dataList = new ArrayList<UsersGroupsVO>();
		
		UsersGroupsVO ugVO = null;
		StringBuffer _members_roles = new StringBuffer();
		StringBuffer _members_displayRoles = new StringBuffer();
		
		MessageUtil msgUtil = new MessageUtil(
	    		RUSOURCE_BUNDLE, LocaleUtil.getLocale());
		String seperator = msgUtil.getString(
				"users.groups.roles.seperator.comma");
		String specialrole = msgUtil.getString(
				"users.groups.special.user.all");
		if (!users.isEmpty()) {						
			for (User user : users) {
				ugVO = new UsersGroupsVO();
				ugVO.setObjID(user.getId());
				ugVO.setObjName(user.getName());
				ugVO.setObjType(USERS_GROUPS_OBJECT_TYPE_USER);
				ugVO.setMembers("-");
				ugVO.setUserEmail(user.getEmail() == null ? "" : user.getEmail());
				
				boolean hasBuiltInRole = false;
				for (int i = 0; i < userRoles.size(); i++) {
					UserRole ur =  userRoles.get(i); 
					if (user.getId().equals(ur.getUser().getId())) {
						if (i < userRoles.size() && i > 0) {
							if (_members_roles.length() != 0){
								_members_roles.append(", ");
								_members_displayRoles.append(seperator);
							}
						}
						_members_roles.append(ur.getRole().getName());
						_members_displayRoles.append(ur.getRole().getDisplayName());
						
						if (!hasBuiltInRole && ur.getRole().getBuiltIn() && !ur.getRole().getDefaultRole()) {
							hasBuiltInRole = true;
						}
					}
				}
				
				ugVO.setRoles(_members_roles.toString());
				ugVO.setDisplayRoles(_members_displayRoles.toString());
				ugVO.setHasBuiltInRole(hasBuiltInRole);
				
				_members_roles.delete(0,_members_roles.length()+1);
				_members_displayRoles.delete(0,_members_displayRoles.length()+1);
				// contains is a substring test on the ", "-joined names, so role "admin" keeps a
				// user whose roles are "sysadmin". A null role throws NullPointerException, and an
				// empty role keeps every row.
				if(ugVO.getRoles().contains(role)){
				    dataList.add(ugVO);
				}
			}
		}
		
		ugVO = null;
		_members_roles.delete(0,_members_roles.length());
		_members_displayRoles.delete(0,_members_displayRoles.length());
		
		if (!groups.isEmpty()) {
			for (Group group : groups) {
				ugVO = new UsersGroupsVO();
				ugVO.setObjID(group.getId());
				ugVO.setObjName(group.getName());
				ugVO.setObjType(USERS_GROUPS_OBJECT_TYPE_GROUP);
				
				for (int i = 0; i < groupUsers.size(); i++) {
					GroupUser gu = groupUsers.get(i);
					if (group.getId().equals(gu.getGroup().getId())) {
						if (i < groupUsers.size() && i > 0) {
							if (_members_roles.length() != 0) {
								_members_roles.append(", ");
								_members_displayRoles.append(seperator);
							}
						}
						_members_roles.append(gu.getUser().getName());
						_members_displayRoles.append(gu.getUser().getName());
					}
				}
				
				//set special groups
				if (specialGroups.contains(group.getName())) {
					_members_roles.append("all");
					_members_displayRoles.append(specialrole);
				}

				ugVO.setMembers(_members_roles.toString());
				ugVO.setDisplayMembers(_members_displayRoles.toString());
				_members_roles.delete(0,_members_roles.length());
				_members_displayRoles.delete(0,_members_displayRoles.length());
				
				for (int i = 0; i < groupRoles.size(); i++) {
					GroupRole gr = groupRoles.get(i);
					if (group.getId().equals(gr.getGroup().getId())) {
						if (i < groupRoles.size() && i > 0) {
							if (_members_roles.length() != 0) {
								_members_roles.append(", ");
								_members_displayRoles.append(seperator);
							}
						}
						_members_roles.append(gr.getRole().getName());
						_members_displayRoles.append(gr.getRole().getDisplayName());
					}
				}
				
				ugVO.setRoles(_members_roles.toString());
				ugVO.setDisplayRoles(_members_displayRoles.toString());
				_members_roles.delete(0,_members_roles.length());
				_members_displayRoles.delete(0,_members_displayRoles.length());
				// A group is kept on its own role names only; its members' roles do not count, and
				// members were built even when the row is dropped.
				if(ugVO.getRoles().contains(role)){
				    dataList.add(ugVO);					
				}
			}
		}

		return dataList;
	}	
				
}
