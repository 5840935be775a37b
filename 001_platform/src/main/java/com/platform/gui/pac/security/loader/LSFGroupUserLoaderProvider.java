/*
 * Reads the LSF user groups and turns each member of each group into a GroupUser entry that links
 * a User to the group with an admin flag. When the GUI is set to read configuration from the
 * database, the group list is fetched with properties from the configuration database service;
 * otherwise it uses the GUI properties. Every exception is rethrown as a LoadException.
 */
package com.platform.gui.pac.security.loader;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.security.loader.GroupUserLoaderProvider;
import com.platform.gui.framework.security.loader.LoadException;
import com.platform.gui.framework.security.model.Group;
import com.platform.gui.framework.security.model.GroupUser;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.pac.batchservice.LSFService;
import com.platform.gui.pac.batchservice.UserGroup;
import com.platform.pws.service.PWSConfigDBService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Provider to load LSF User Groups.
 * 
 */
public class LSFGroupUserLoaderProvider implements GroupUserLoaderProvider {

	/**
	 * Declared as Object and cast to PWSConfigDBService only on the database branch of
	 * loadGroupUser, so it must hold such a service before that branch runs.
	 */
	private Object pwsConfigDBService;
	
	public void setPwsConfigDBService(Object pwsConfigDBService) {
		this.pwsConfigDBService = pwsConfigDBService;
	}

	@Override
	public Set<GroupUser> loadGroupUser() throws LoadException {
		Set<GroupUser> groupUsers = new HashSet<GroupUser>();
		
		try {
			UserGroup[] userGroups = null;
			if(GuiHelper.getInstance().isReadConfFromDB()) {
				userGroups = LSFService.getInstance().getUserGroupList(((PWSConfigDBService)pwsConfigDBService).getConfigurationsAsProps());
			} else {
				userGroups = LSFService.getInstance().getUserGroupList(GuiHelper.getInstance().getProps());
			}
			if (userGroups != null) {
				for (UserGroup userGroup : userGroups) {
					Group group = new Group();
					group.setName(userGroup.getName());
					if (userGroup.isLSFGroup()) {
						group.setType("LSF");
					}
					
					ArrayList<String> members = userGroup.getMemberArray();
					ArrayList<String> adminMembers = userGroup.getAdminMemberArray();

					// Admin names not already in the member list are appended to it, skipping null
					// or empty names, so every admin also gets an entry; for members [a, b] and
					// admins [b, c] the loop below visits a, b and c.
					for (String adminMember : adminMembers) {
						if (adminMember == null || adminMember.length() == 0) {
							continue;
						}
						
						if (!members.contains(adminMember)) {
							members.add(adminMember);
						}
					}

					for (String member : members) {
						User user = new User();
						user.setName(member);
						
						GroupUser groupUser = new GroupUser();
						groupUser.setGroup(group);
						groupUser.setUser(user);
						
						// With the example above, b and c get the admin flag and a does not.
						groupUser.setAdmin(adminMembers.contains(member));

						groupUsers.add(groupUser);
					}
				}
			}
			return groupUsers;
		} catch (Exception e) {
			throw new LoadException(e.getMessage(), e);
		}
	}

}
