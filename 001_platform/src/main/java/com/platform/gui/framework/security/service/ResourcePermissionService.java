/*
 * Contract for ResourcePermission records: listing all or by ids, adding and updating singly or in
 * bulk, and deleting by entity or id. findByResAndPermission looks up one record by resource name
 * and an int permission value.
 */
package com.platform.gui.framework.security.service;

import com.platform.gui.framework.security.model.ResourcePermission;

import java.util.List;

public interface ResourcePermissionService {

	public List<ResourcePermission> list();

	public List<ResourcePermission> listByIds(String... ids);

    public ResourcePermission findByResAndPermission(String resourceName, int permission);

	public void add(ResourcePermission resourcePermission);

	public void addAll(ResourcePermission... resourcePermissions);

	public void update(ResourcePermission resourcePermission);

	public void updateAll(ResourcePermission... rocResourcePermissions);

	public void delete(ResourcePermission resourcePermission);

	public void deleteByID(String id);
}
