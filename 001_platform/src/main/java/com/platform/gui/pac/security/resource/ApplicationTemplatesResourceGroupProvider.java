/*
 * Builds the "Application Templates" resource group: first an "All Templates" resource, then one
 * resource per application template loaded through AppManage. Every resource gets four permissions
 * with codes 1, 3, 5 and 7 and an empty URL set. For the built-in templates "generic" and "GEDIT",
 * only code 5 has its fourth constructor argument true. For other templates and for "All
 * Templates", code 5 follows allowUserToSeeTemplateByDefault and codes 1, 3 and 7 stay false.
 * Failures are rethrown as LoadResourceException.
 */
package com.platform.gui.pac.security.resource;

import com.platform.gui.framework.security.model.Resource;
import com.platform.gui.framework.security.model.ResourceGroup;
import com.platform.gui.framework.security.model.ResourcePermission;
import com.platform.gui.framework.security.model.ResourceUrl;
import com.platform.gui.framework.security.resource.LoadResourceException;
import com.platform.gui.framework.security.resource.ResourceGroupProvider;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.application.model.AppFormTemplate;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This application templates resource group provider will add one resource group: <b>Application Templates</b><br/>
 * and a set of resource: one for all templates and one per application template.
 */
public class ApplicationTemplatesResourceGroupProvider implements ResourceGroupProvider {

	public static final String RESOURCE_GROUP_NAME = "Application Templates";
	public static final String RESOURCE_GROUP_DESCRIPTION = "Application Templates";

	public static final String RESOURCE_PREFIX = "APP_TEMPLATE_";
	
	/**
	 * Evaluates to "APP_TEMPLATE_-ALL_TEMPLATES_RESOURCE", which keeps the prefix used by the
	 * per-template resource names.
	 */
	public static final String RESOURCE_ALL_APP_TEMPLATE_NAME = RESOURCE_PREFIX + "-ALL_TEMPLATES_RESOURCE";
	public static final String RESOURCE_ALL_APP_TEMPLATE_DESC = "All Templates";

	/**
	 * Read by getResourcePermissions on each call: only a case-insensitive "true" sets the code 5
	 * flag, so null, "false" or any other text leaves it false; set it before load for it to
	 * affect the result.
	 */
	private String allowUserToSeeTemplateByDefault;
	public static final String RESOURCE_APP_TEMPLATE_GENERIC = "generic";
	public static final String RESOURCE_APP_TEMPLATE_GEDIT = "GEDIT";


	/* (non-Javadoc)
	 * @see com.platform.gui.framework.security.resource.ResourceGroupProvider#load()
	 */
	@Override
	public ResourceGroup load() throws LoadResourceException {
		ResourceGroup resGroup = new ResourceGroup();
		resGroup.setName(RESOURCE_GROUP_NAME);
		resGroup.setDescription(RESOURCE_GROUP_DESCRIPTION);
		
		try {
			// add the resource "All Templates"
			addAllTemplatesResource(resGroup);
			
			// add the application templates resource
			AppManage appManage = new AppManage();
			// A null list, or a template with a null name, fails inside the try and surfaces as a
			// LoadResourceException.
			List<AppFormTemplate> appTemplates = appManage.loadAllApplicationTemplates(null);
			
			for (AppFormTemplate appFormTemplate : appTemplates) {
				Resource resource = new Resource();
				// A template named myApp becomes resource APP_TEMPLATE_myApp with description
				// myApp.
				resource.setName(RESOURCE_PREFIX + appFormTemplate.getName());
				resource.setDescription(appFormTemplate.getName());
				
				// Matched case-insensitively, so "Generic" or "gedit" also take this branch and
				// ignore allowUserToSeeTemplateByDefault.
				if (appFormTemplate.getName().equalsIgnoreCase(RESOURCE_APP_TEMPLATE_GENERIC) ||
						appFormTemplate.getName().equalsIgnoreCase(RESOURCE_APP_TEMPLATE_GEDIT)) {
					// built-in templates: only permission 5 is set by default
					Set<ResourcePermission> resourcePermissions = new HashSet<ResourcePermission>();
					
					resourcePermissions.add(new ResourcePermission(null, 1, true, false, resource));
					resourcePermissions.add(new ResourcePermission(null, 3, true, false, resource));
					resourcePermissions.add(new ResourcePermission(null, 5, true, true, resource));
					resourcePermissions.add(new ResourcePermission(null, 7, true, false, resource));
					
					resource.setResourcePermissions(resourcePermissions);
					
				}else{
					resource.setResourcePermissions(this.getResourcePermissions(resource));
				}
				
				resource.setResourceUrls(this.getResourceUrls(resource));
				resource.setResourceGroup(resGroup);
				
				// Adds to the collection held by the group itself, which is how each resource
				// reaches the returned group.
				resGroup.getResources().add(resource);
			}
			
			return resGroup;
		} catch (Exception e) {
			throw new LoadResourceException(e.getMessage(), e);
		}
	}
	
	@SuppressWarnings("unused")
	private void addAllTemplatesNodeResource1(final ResourceGroup resGroup) {
    }

	/**
	 * Adds the "All Templates" resource to <code>resGroup</code>.
	 * 
	 * @param resGroup the ResourceGroup
	 */
	private void addAllTemplatesResource(final ResourceGroup resGroup) {
		Resource resource = new Resource();
		resource.setName(RESOURCE_ALL_APP_TEMPLATE_NAME);
		resource.setDescription(RESOURCE_ALL_APP_TEMPLATE_DESC);
		
		// Shares getResourcePermissions with the non-built-in templates, so this resource also
		// follows the allowUserToSeeTemplateByDefault setting.
		resource.setResourcePermissions(this.getResourcePermissions(resource));
		resource.setResourceUrls(this.getResourceUrls(resource));
		resource.setResourceGroup(resGroup);
		
		resGroup.getResources().add(resource);
	}

	/**
     * Gets the resource permissions.
     * 
     * @param resource
     *            the Resource
     * 
     * @return the resource permissions
     */
    private Set<ResourcePermission> getResourcePermissions(final Resource resource) {
        final Set<ResourcePermission> resourcePermissions = new HashSet<ResourcePermission>();
        
        // For example, "TRUE" gives code 5 the true flag and "yes" gives false.
        if (allowUserToSeeTemplateByDefault != null 
        		&& allowUserToSeeTemplateByDefault.equalsIgnoreCase(String.valueOf(true))) {
        	resourcePermissions.add(new ResourcePermission(null, 5, true, true, resource));
        } else {
        	resourcePermissions.add(new ResourcePermission(null, 5, true, false, resource));
        }

        final boolean defaultGid = false;

        resourcePermissions.add(new ResourcePermission(null, 1, true, defaultGid,
                resource));

        resourcePermissions.add(new ResourcePermission(null, 3, true, defaultGid,
                resource));

        resourcePermissions.add(new ResourcePermission(null, 7, true, defaultGid,
                resource));
        
        return resourcePermissions;

    }

    /**
     * Gets the resource urls.
     * 
     * @param resource
     *            the Resource
     * 
     * @return the resource urls
     */
    private Set<ResourceUrl> getResourceUrls(final Resource resource) {

        // Returns a new empty set for each resource, so no URLs are attached and no two resources
        // share a set.
        final Set<ResourceUrl> resourceUrls = new HashSet<ResourceUrl>();

        return resourceUrls;
    }

	/**
	 * @return the allowUserToSeeTemplateByDefault
	 */
	public String getAllowUserToSeeTemplateByDefault() {
		return allowUserToSeeTemplateByDefault;
	}

	/**
	 * @param allowUserToSeeTemplateByDefault the allowUserToSeeTemplateByDefault to set
	 */
	public void setAllowUserToSeeTemplateByDefault(String allowUserToSeeTemplateByDefault) {
		this.allowUserToSeeTemplateByDefault = allowUserToSeeTemplateByDefault;
	}

}
