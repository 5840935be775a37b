/*
 * Builds the "Custom Object" resource group with one resource per service ID returned by
 * NavigatorHelper.getServiceIDs. Each resource is named with the SERVICE_ prefix plus the ID and
 * described by the bare ID. Each one also gets a single permission entry and an empty URL set. A
 * NavigatorException from the lookup is rethrown as LoadResourceException.
 */
package com.platform.gui.pac.security.resource;

import com.platform.gui.framework.security.model.Resource;
import com.platform.gui.framework.security.model.ResourceGroup;
import com.platform.gui.framework.security.model.ResourcePermission;
import com.platform.gui.framework.security.model.ResourceUrl;
import com.platform.gui.framework.security.resource.LoadResourceException;
import com.platform.gui.framework.security.resource.ResourceGroupProvider;
import com.platform.gui.pac.service.helper.NavigatorException;
import com.platform.gui.pac.service.helper.NavigatorHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ServiceResourceGroupProvider implements ResourceGroupProvider  {
	
    public final static String RESOURCE_GROUP_NAME = "Custom Object"; // 资源组名称
    public final static String RESOURCE_GROUP_DESCRIPTION = "Custom Object"; // 资源组描述
    
    /**
     * For example, service ID "jobs" becomes the resource name "SERVICE_jobs", while its
     * description stays "jobs".
     */
    public final static String RESOURCE_PREFIX = "SERVICE_" ;
    
    @Override
    public ResourceGroup load() throws LoadResourceException {
    	ResourceGroup resGroup = new ResourceGroup();

    	resGroup.setName(RESOURCE_GROUP_NAME);

    	resGroup.setDescription(RESOURCE_GROUP_DESCRIPTION);
		
		// 为每个服务ID创建资源
		try {
			List<String> serviceIds = NavigatorHelper.getServiceIDs();
			// There is no configuration switch here: every returned ID gets a resource, and an
			// empty list leaves the group with no resources.
			for(String serviceId : serviceIds){
				Resource resource = new Resource();
				resource.setName(RESOURCE_PREFIX + serviceId);
				resource.setDescription(serviceId);
				
				resource.setResourcePermissions(this.getResourcePermissions(resource));
				
				resource.setResourceUrls(this.getResourceUrls(resource));
				
				resource.setResourceGroup(resGroup);
				resGroup.getResources().add(resource);
			}
		} catch (NavigatorException e) {
			// Only NavigatorException is converted here, with its message and cause kept; other
			// runtime exceptions leave load unwrapped.
			throw new LoadResourceException(e.getMessage(), e);
		}
		
		return resGroup;
    }
    
    
	/**
	 * 创建默认权限
	 * @param resource
	 * @return
	 */
	private Set<ResourcePermission> getResourcePermissions(Resource resource) {
		Set<ResourcePermission> resourcePermissions = new HashSet<ResourcePermission>();
		// Unlike the flow providers, this is a single entry coded 5, with the third argument true
		// and the fourth false.
		resourcePermissions.add(new ResourcePermission(null, 5, true, false, resource));
		return resourcePermissions;
	}
    
	
    /**
	 * 创建默认资源对应的URL
	 * @param resource
	 * @return
	 */
	private Set<ResourceUrl> getResourceUrls(Resource resource) {
		// Always a new empty set, so service resources carry no URLs.
		return new HashSet<ResourceUrl>();
	}
    
}
