/*
 * Source of UserRole assignments, returned as a set by load, which reports failure through
 * LoadException.
 */
package com.platform.gui.framework.security.loader;

import com.platform.gui.framework.security.model.UserRole;

import java.util.Set;

public interface UserRoleLoaderProvider {
	
	public Set<UserRole> load() throws LoadException;

}
