package com.platform.gui.framework.security.dao;

import com.platform.gui.framework.db.dao.BaseDao;
import com.platform.gui.framework.security.model.Role;

import java.util.List;

/**
 * This is an interface which declares methods for
 * accessing a Role in db.
 *
 */
public interface RoleDao extends BaseDao<Role, String>{
	

	/**
	 * Get Role by role name.
	 * @param roleName
	 * 
	 * @return Role
	 */
	public Role findByName(String roleName);
	
	/**
	 * Get List of Role by role id.
	 * 
	 * @param roleId
	 * 
	 * @return List<Role>
	 */
	public List<Role> listByIds(String... roleId);
	
	/**
	 * Get List of Role by default.
	 * 
	 * @param isDefault
	 * 
	 * @return List<Role>
	 */
	public List<Role> listByDefault(boolean isDefault);
	
	/**
	 * Get List of Role by built in.
	 * 
	 * @param builtIn
	 * 
	 * @return List<Role>
	 */
	public List<Role> listByBuiltIn(boolean builtIn);
	
	/**
	 * Get List of Role by admin.
	 * 
	 * @param admin
	 * 
	 * @return List<Role>
	 */
	public List<Role> listByAdmin(boolean admin);
	
}
