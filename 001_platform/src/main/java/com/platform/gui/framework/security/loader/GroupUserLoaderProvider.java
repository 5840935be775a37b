/*
 * Source of GroupUser links, returned as a set by loadGroupUser, which reports failure through
 * LoadException.
 */
package com.platform.gui.framework.security.loader;

import com.platform.gui.framework.security.model.GroupUser;

import java.util.Set;

public interface GroupUserLoaderProvider {

	public Set<GroupUser> loadGroupUser() throws LoadException;

}
