/*
 * Reconciles the resource groups stored in the database with the groups loaded from the providers,
 * matching groups by name and resources within a group by name. A stored group that no provider
 * returns is left as it is. A group present on both sides has its removed resources deleted, along
 * with their role permissions, and its new resources added. A group that exists only on the
 * provider side is saved whole. After each group is saved, every default role gets a role
 * permission for each of the group's resources that has none for that role. Any failure is logged
 * and rethrown as a SynchronizeException.
 */
package com.platform.gui.framework.security.sync.impl;

import com.platform.gui.common.util.LocaleUtil;
import com.platform.gui.framework.db.dao.BaseDao;
import com.platform.gui.framework.security.dao.RoleDao;
import com.platform.gui.framework.security.dao.RolePermissionDao;
import com.platform.gui.framework.security.model.Resource;
import com.platform.gui.framework.security.model.ResourceGroup;
import com.platform.gui.framework.security.model.ResourcePermission;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.RolePermission;
import com.platform.gui.framework.security.resource.LoadResourceException;
import com.platform.gui.framework.security.resource.ResourceGroupProvider;
import com.platform.gui.framework.security.sync.SynchronizeException;
import com.platform.gui.framework.security.sync.SynchronizeService;
import com.platform.gui.framework.security.util.SecurityG11nUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class ResourceSynchronizeServiceImpl implements SynchronizeService {
    private static Logger logger = Logger.getLogger(ResourceSynchronizeServiceImpl.class);

    /**
     * Each provider yields one group from load; if two groups share a name, the later provider's
     * group replaces the earlier one in the map.
     */
    private List<ResourceGroupProvider> resourceGroupProviders;
    private BaseDao<ResourceGroup, String> resourceGroupDao;
    private BaseDao<Resource, String> resourceDao;
    private RolePermissionDao rolePermissionDao;
    private RoleDao roleDao;

    /**
     * Set at the start of every synchronize call and read by both group loaders when they load
     * translations, so it is shared state between them.
     */
    private Locale locale;

    @Override
    public synchronized void synchronize() throws SynchronizeException {
        try {
            // The default roles are fetched once and reused for every group handled in this run.
            List<Role> defRoles = roleDao.listByDefault(true);
            // Must come before either group load, since both pass this locale to the translation
            // loading.
            setLocale(LocaleUtil.getLocale());
            Map<String, ResourceGroup> oldResGroups = getOldResourceGroups();
            Map<String, ResourceGroup> newResGroups = getNewResourceGroups();

            // First pass: only groups present on both sides are reconciled; stored groups with no
            // provider match keep their resources and permissions.
            for (String resGroupName : oldResGroups.keySet()) {
                ResourceGroup oldResGroup = oldResGroups.get(resGroupName);
                ResourceGroup newResGroup = newResGroups.get(resGroupName);
                if (newResGroup == null) {
                    // resource group has been removed.
                    // keep the resource group in database.
                    continue;
                }
                syncResGroup(oldResGroup, newResGroup, defRoles);
            }

            // Second pass: a group already handled in the first pass has a stored match and is
            // skipped here, so only groups new by name are saved.
            for (String resGroupName : newResGroups.keySet()) {
                ResourceGroup oldResGroup = oldResGroups.get(resGroupName);
                ResourceGroup newResGroup = newResGroups.get(resGroupName);
                if (oldResGroup == null) {
                    // resource group is created, save to database.
                    resourceGroupDao.saveOrUpdate(newResGroup);
                    assignDefaultPermissionToDefaultRole(newResGroup, defRoles);
                }
            }
        } catch (LoadResourceException e) {
            logger.error(e.getMessage());

            throw new SynchronizeException(e.getMessage(), e);
        } catch (Exception e) {
            logger.error(e.getMessage());

            throw new SynchronizeException(e.getMessage(), e);
        }
    }

    /**
     * The stored group is the one kept and saved, and provider resources are moved onto it.
     * Resources present on both sides are kept as stored and get no update from the provider.
     * Example: stored {a, b} and provided {b, c} leaves stored {b, c}, with a deleted from the
     * database and the stored b kept.
     */
    private void syncResGroup(ResourceGroup oldResGroup, ResourceGroup newResGroup, List<Role> roles) {
        Map<String, Resource> oldResources = getResources(oldResGroup);
        Map<String, Resource> newResources = getResources(newResGroup);
        // Check for deleted resources.
        for (String resName : oldResources.keySet()) {
            Resource oldResource = oldResources.get(resName);
            Resource newResource = newResources.get(resName);
            if (newResource == null) {
                // Resource is deleted, remove the resource and its role
                // permissions from the database.
                removeResourceFromDB(oldResource);

                // Dropping the deleted resource from the in-memory set keeps it out of the save
                // below and out of the default-permission pass.
                oldResGroup.getResources().remove(oldResource);
            }
        }

        // Check for new resources.
        for (String resName : newResources.keySet()) {
            Resource oldResource = oldResources.get(resName);
            Resource newResource = newResources.get(resName);
            if (oldResource == null) {
                // Resource is created.
                newResource.setResourceGroup(oldResGroup);
                oldResGroup.getResources().add(newResource);

            }
        }

        resourceGroupDao.saveOrUpdate(oldResGroup);
        // Runs after the save, so newly added resources are also covered.
        assignDefaultPermissionToDefaultRole(oldResGroup, roles);
    }

    private Map<String, ResourceGroup> getOldResourceGroups() {
        Map<String, ResourceGroup> resGroupMap = new LinkedHashMap<String, ResourceGroup>();
        List<ResourceGroup> resGroupList = resourceGroupDao.list();
        // The list returned by loadTranslation replaces the loaded one; in getNewResourceGroups
        // the returned value is not used.
        resGroupList = SecurityG11nUtil.loadTranslation(resGroupList, locale);

        for (ResourceGroup resGroup : resGroupList) {
            resGroupMap.put(resGroup.getName(), resGroup);
        }

        return resGroupMap;
    }

    private Map<String, ResourceGroup> getNewResourceGroups() throws LoadResourceException {
        Map<String, ResourceGroup> resGroupMap = new LinkedHashMap<String, ResourceGroup>();
        for (ResourceGroupProvider resGroupProvider : resourceGroupProviders) {
            ResourceGroup resGroup = resGroupProvider.load();
            // Keyed by group name; this is the key that is matched against the stored groups.
            resGroupMap.put(resGroup.getName(), resGroup);

            // Load translation.
            SecurityG11nUtil.loadTranslation(resGroup, locale);
        }

        return resGroupMap;
    }

    private Map<String, Resource> getResources(ResourceGroup resGroup) {
        Map<String, Resource> resourceMap = new LinkedHashMap<String, Resource>();
        Set<Resource> resourceList = resGroup.getResources();
        for (Resource resource : resourceList) {
            // Resources with the same name collapse to the last one the set's iteration yields.
            resourceMap.put(resource.getName(), resource);
        }

        return resourceMap;
    }

    private void removeResourceFromDB(Resource resource) {
        // Get resource permissions for this resource.
        Set<ResourcePermission> permissions = resource.getResourcePermissions();
        // listByPermission takes an array, so the permission set is copied into one of exactly its
        // size.
        ResourcePermission[] permissionArray = permissions.toArray(new ResourcePermission[permissions.size()]);

        // Remove the role permissions for this resource.
        List<RolePermission> rolePermissions = rolePermissionDao.listByPermission(permissionArray);
        // The role permissions are deleted before the resource itself, so none is left referring
        // to the resource's permissions.
        rolePermissionDao.deleteAll(rolePermissions);

        resourceDao.delete(resource);
    }

    private void assignDefaultPermissionToDefaultRole(ResourceGroup resourceGroup, List<Role> roles) {

        for (Role role : roles) {
            Set<Resource> resources = resourceGroup.getResources();
            for (Resource resource : resources) {
                // Any existing role permission for this resource and role, default or not, counts
                // as already assigned and is left untouched.
                List<RolePermission> rolePerms = rolePermissionDao.listByResourceAndRoles(resource, role);
                if (rolePerms.size() == 0) {
                    // Default permission not assigned, assign it.
                    RolePermission rolePerm = new RolePermission();
                    rolePerm.setRole(role);
                    Set<ResourcePermission> resPerms = resource.getResourcePermissions();
                    // The first permission marked as default in the set's iteration order is used.
                    // If none is marked default, the permission is never set on the new role
                    // permission.
                    for (ResourcePermission resPerm : resPerms) {
                        if (resPerm.getDefaultPermission()) {
                            rolePerm.setPermission(resPerm);
                            break;
                        }
                    }

                    rolePermissionDao.saveOrUpdate(rolePerm);

                }
            }
        }

    }

    public void setResourceGroupDao(BaseDao<ResourceGroup, String> resourceGroupDao) {
        this.resourceGroupDao = resourceGroupDao;
    }

    public void setResourceDao(BaseDao<Resource, String> resourceDao) {
        this.resourceDao = resourceDao;
    }

    public void setRolePermissionDao(RolePermissionDao rolePermissionDao) {
        this.rolePermissionDao = rolePermissionDao;
    }

    public void setResourceGroupProviders(List<ResourceGroupProvider> resourceGroupProviders) {
        this.resourceGroupProviders = resourceGroupProviders;
    }

    public void setRoleDao(RoleDao roleDao) {
        this.roleDao = roleDao;
    }

    /**
     * Public, but synchronize overwrites the value with LocaleUtil's locale at the start of every
     * run.
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}
