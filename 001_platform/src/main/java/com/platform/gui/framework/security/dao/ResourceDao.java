package com.platform.gui.framework.security.dao;

import com.platform.gui.framework.db.dao.BaseDao;
import com.platform.gui.framework.security.model.Resource;

/**
 * This is an interface which declares methods for
 * accessing a Resource in db.
 *
 */
public interface ResourceDao extends BaseDao<Resource, String>{
	
	/**
	 * Get Resource by name
	 * 
	 * @param resName
	 * 
	 * @return Resource
	 */
	public Resource findByName(String resName);
}
