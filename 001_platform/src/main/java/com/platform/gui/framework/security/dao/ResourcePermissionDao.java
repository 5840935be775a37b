package com.platform.gui.framework.security.dao;

import com.platform.gui.framework.db.dao.BaseDao;
import com.platform.gui.framework.security.model.ResourcePermission;

import java.util.List;

/**
 * This is an interface which declares methods for
 * accessing a ResourcePermission in db.
 *
 */
public interface ResourcePermissionDao extends BaseDao<ResourcePermission, String>{


	
	/**
	 * Add a new ResourcePermission.
	 *
	 * @param resourcePermission
	 *      the new ResourcePermission
	 */
	public void addResourcePermission(ResourcePermission resourcePermission);

	/**
	 * Add new ResourcePermissions.
	 *
	 * @param resourcePermission
	 *      the new ResourcePermissions
	 */
	public void addResourcePermissions(ResourcePermission... resourcePermission);
	
	/**
	 * Update ResourcePermission entry
	 * 
	 * @param resourcePermission
	 * 
	 */
	public void updateResourcePermission(ResourcePermission resourcePermission);
	
	/**
	 * Update ResourcePermission entries
	 * 
	 * @param resourcePermission
	 * 
	 */
	public void updateResourcePermissions(ResourcePermission... resourcePermission);
	


	/**
	 * Get List of ResourcePermission by id.
	 * 
	 * @param resPermId
	 * 
	 * @return List<ResourcePermission>
	 */
	public List<ResourcePermission> listByIds(String... resPermId);
	
	/**
	 * Get List of ResourcePermission by resId.
	 * 
	 * @param resId
	 * 
	 * @return List<ResourcePermission>
	 */
	public List<ResourcePermission> findByResId(String resId);
	
	/**
	 * Get ResourcePermission by resId and permission.
	 * 
	 * @param resId
	 * @param permission
	 * 
	 * @return ResourcePermission
	 */
	public ResourcePermission findByResAndPermission(String resId, int permission);

}
