package com.platform.gui.framework.security.model;

import java.io.Serializable;
import java.util.Map;

/**
 * This javabean is used to handle relations between resources and permissions
 * of a role.
 * 
 */
public class RolePermissionBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * the id of current role
	 */
	private String roleId;
	private Map<Integer, Map<String, Boolean>> resourcePermission;

	public RolePermissionBean() {

	}

	/**
	 * @return the roleId
	 */
	public String getRoleId() {
		return roleId;
	}

	/**
	 * @param roleId
	 *            the roleId to set
	 */
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	/**
	 * @return the resourcePermission
	 */
	public Map<Integer, Map<String, Boolean>> getResourcePermission() {
		return resourcePermission;
	}

	/**
	 * @param resourcePermission
	 *            the resourcePermission to set
	 */
	public void setResourcePermission(
			Map<Integer, Map<String, Boolean>> resourcePermission) {
		this.resourcePermission = resourcePermission;
	}

}
