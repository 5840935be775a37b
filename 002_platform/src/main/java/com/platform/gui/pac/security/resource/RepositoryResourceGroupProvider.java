/*
 * Builds one resource group for the shared repository directories, with one resource for each
 * repository the helper lists. load() names each resource from its host and path, attaches a fixed
 * set of permissions and an empty URL set, and links the resource and the group both ways. Any
 * failure while listing or building is logged and rethrown as LoadResourceException, so the caller
 * never receives a partly built group.
 */
package com.platform.gui.pac.security.resource;

import com.platform.gui.framework.security.model.Resource;
import com.platform.gui.framework.security.model.ResourceGroup;
import com.platform.gui.framework.security.model.ResourcePermission;
import com.platform.gui.framework.security.model.ResourceUrl;
import com.platform.gui.framework.security.resource.LoadResourceException;
import com.platform.gui.framework.security.resource.ResourceGroupProvider;
import com.platform.gui.pac.job.model.RepositoryBean;
import com.platform.gui.pac.util.RepositoryHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Resource group provider for shared repository directories.
 */
public class RepositoryResourceGroupProvider implements ResourceGroupProvider {
    private static Logger logger = Logger.getLogger(RepositoryResourceGroupProvider.class);

    @Override
    public ResourceGroup load() throws LoadResourceException {
        ResourceGroup resGroup = new ResourceGroup();
        resGroup.setName(RESOURCE_GROUP_NAME);
        resGroup.setDescription(RESOURCE_GROUP_DESCRIPTION);
        try {
            RepositoryHelper helper = RepositoryHelper.getInstance();
            List<RepositoryBean> beanList = helper.getShareReposList();
            for (RepositoryBean bean : beanList) {
                Resource resource = new Resource();
                String resName = bean.getPath();
                String host = bean.getHost();
                // A null or empty host leaves the bare path; for example, host "srv1" and path
                // "/data" give "srv1:/data".
                if ((host != null) && (!"".equals(host))) {
                    resName = host + ":" + resName;
                }
                // Continuing the example, the resource is named "Repos_srv1:/data", while its
                // description keeps the unprefixed "srv1:/data".
                resource.setName(RESOURCE_PREFIX + resName);
                resource.setDescription(resName);
                resource.setResourcePermissions(getResourcePermissions(resource));
                resource.setResourceUrls(getResourceUrls(resource));
                // The back reference to the group is set before the resource joins the group's
                // collection.
                resource.setResourceGroup(resGroup);
                resGroup.getResources().add(resource);
            }
        } catch (Exception e) {
            logger.error(e);
            throw new LoadResourceException(e.getMessage(), e);
        }
        return resGroup;
    }

    private Set<ResourcePermission> getResourcePermissions(Resource resource) {
        Set<ResourcePermission> resourcePermissions = new HashSet<ResourcePermission>();
        // Every permission gets a null first argument and points back to the resource; only the
        // one built with 1 has its fourth argument true.
        resourcePermissions.add(new ResourcePermission(null, 1, true, true, resource));
        resourcePermissions.add(new ResourcePermission(null, 3, true, false, resource));
        resourcePermissions.add(new ResourcePermission(null, 5, true, false, resource));
        resourcePermissions.add(new ResourcePermission(null, 7, true, false, resource));
        return resourcePermissions;
    }

    private Set<ResourceUrl> getResourceUrls(Resource resource) {
        // Returns a new empty set on every call, so no resource carries URLs.
        return new HashSet<ResourceUrl>();
    }

    public static final String RESOURCE_GROUP_NAME = "Shared Directory";
    public static final String RESOURCE_GROUP_DESCRIPTION = "Shared Directory";
    public static final String RESOURCE_PREFIX = "Repos_";
}
