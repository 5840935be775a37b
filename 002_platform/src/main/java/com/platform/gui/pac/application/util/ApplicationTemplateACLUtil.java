package com.platform.gui.pac.application.util;

import com.platform.gui.framework.security.model.Resource;
import com.platform.gui.framework.security.model.ResourcePermission;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.RolePermission;
import com.platform.gui.framework.security.service.ResourceService;
import com.platform.gui.framework.security.service.RolePermissionService;
import com.platform.gui.framework.security.service.RoleService;
import com.platform.gui.framework.security.sync.SynchronizeException;
import com.platform.gui.pac.pacwebservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.log4j.Logger;

public class ApplicationTemplateACLUtil {

	private Logger logger = Logger.getLogger(getClass());

	private RoleService roleService;
	private ResourceService resourceService;
	private RolePermissionService rolePermissionService;

	public void reasignSaveAsTemplatePermission(String originalAppName, String newAppName, Locale locale) throws SynchronizeException {

		if (logger.isDebugEnabled()) {
			logger.debug("Syncronized the old template " + originalAppName + " and new template " + newAppName);
		}
		// Get all the roles
		List<Role> roles = this.roleService.list(locale);

		// Get the resources for the old and new templates.
		Resource originalResource = resourceService.findByName("APP_TEMPLATE_" + originalAppName, locale);
		Resource newResource = resourceService.findByName("APP_TEMPLATE_" + newAppName, locale);

		// Get the assigned permissions for the roles
		List<RolePermission> originalRolePermissions = rolePermissionService.listByResourceAndRoles(originalResource, roles
				.toArray(new Role[roles.size()]));
		List<RolePermission> newRolePermissions = rolePermissionService
				.listByResourceAndRoles(newResource, roles.toArray(new Role[roles.size()]));

		// Keep a copy of the new role permissions that we just grabbed
		List<RolePermission> newRolePermissionsCopy = new ArrayList<RolePermission>();
		newRolePermissionsCopy.addAll(newRolePermissions);

		// Delete all the new role permissions from the database
		rolePermissionService.deleteAll(newRolePermissions.toArray(new RolePermission[newRolePermissions.size()]));

		Set<ResourcePermission> resPerms = newResource.getResourcePermissions();
		// Create a list for the new role permissions
		newRolePermissions = new ArrayList<RolePermission>();

		// Loop through the original permissions to get the roles and assign the roles in the new permissions.
		for (RolePermission rolePermission : originalRolePermissions) {
			// Construct a new RolePermission for the role in the original.
			RolePermission newRolePermission = new RolePermission();

			// Set the role and resource permission on the new role permission
			newRolePermission.setRole(rolePermission.getRole());

			if (WebServiceUtil.isNormalUser(rolePermission.getRole())) {
				for (ResourcePermission resPerm : resPerms) {
					if (resPerm.getPermission() == 5) {
						newRolePermission.setPermission(resPerm);
						newRolePermissions.add(newRolePermission);
						break;
					}
				}
			} else if (WebServiceUtil.isPACAdmin(rolePermission.getRole())) {
				for (RolePermission rolePermCopy : newRolePermissionsCopy) {
					if (WebServiceUtil.isPACAdmin(rolePermCopy.getRole())) {
						newRolePermission.setPermission(rolePermCopy.getPermission());
						newRolePermissions.add(newRolePermission);
						break;
					}
				}
			}
		}
		// Add all the roles/resource permission to the database
		rolePermissionService.addAll(newRolePermissions.toArray(new RolePermission[newRolePermissions.size()]));
	}

	public void setRoleService(RoleService roleService) {
		this.roleService = roleService;
	}

	public void setResourceService(ResourceService resourceService) {
		this.resourceService = resourceService;
	}

	public void setRolePermissionService(RolePermissionService rolePermissionService) {
		this.rolePermissionService = rolePermissionService;
	}
}
