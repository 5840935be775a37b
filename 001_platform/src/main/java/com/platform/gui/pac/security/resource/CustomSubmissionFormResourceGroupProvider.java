/*
 * Builds the "Custom Submission Forms" resource group with an "Own Submission Forms" resource, an
 * "All Custom Submission Forms" resource and one "Forms of users in User Group: <name>" resource
 * per group listed by the injected GroupService. Each resource gets permission codes 1, 3, 5 and 7
 * and an empty URL set. Only the own-forms resource sets the fourth constructor argument, and only
 * on code 7. The per-group step also registers a regex with SecurityG11nUtil for translating the
 * group-specific descriptions. setGroupService must be called before load.
 */
package com.platform.gui.pac.security.resource;

import com.platform.gui.framework.security.model.Group;
import com.platform.gui.framework.security.model.Resource;
import com.platform.gui.framework.security.model.ResourceGroup;
import com.platform.gui.framework.security.model.ResourcePermission;
import com.platform.gui.framework.security.model.ResourceUrl;
import com.platform.gui.framework.security.resource.LoadResourceException;
import com.platform.gui.framework.security.resource.ResourceGroupProvider;
import com.platform.gui.framework.security.service.GroupService;
import com.platform.gui.framework.security.util.SecurityG11nUtil;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.application.model.AppFormTemplate;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This custom submission forms resource group provider will add one resource group: <b>Custom Submission Forms</b><br/>
 * and a set of resource: <b>Forms of users in User Group: XXXX</b>, <b>Forms of users in User Group: YYYY</b>, etc.
 * 
 */
public class CustomSubmissionFormResourceGroupProvider implements ResourceGroupProvider {

	public static final String RESOURCE_GROUP_NAME = "Custom Submission Forms";
	public static final String RESOURCE_GROUP_DESCRIPTION = "Custom Submission Forms";
	
	public static final String RESOURCE_PREFIX = "CUSTOM_SUBMISSION_FORM_";
	public static final String RESOURCE_OWN_SUBMISSION_FORMS_SHORT_NAME = "Own Submission Forms";
	/**
	 * Evaluates to "CUSTOM_SUBMISSION_FORM_Own Submission Forms"; the prefix is written out rather
	 * than taken from RESOURCE_PREFIX, so changing that constant does not change this name.
	 */
	public static final String RESOURCE_OWN_SUBMISSION_FORMS_NAME = "CUSTOM_SUBMISSION_FORM_" + RESOURCE_OWN_SUBMISSION_FORMS_SHORT_NAME;
	public static final String RESOURCE_ALL_SUBMISSION_FORMS_SHORT_NAME = "All Custom Submission Forms";
	/**
	 * Evaluates to "CUSTOM_SUBMISSION_FORM_All Custom Submission Forms", with the prefix written
	 * out the same way.
	 */
	public static final String RESOURCE_ALL_SUBMISSION_FORMS_NAME = "CUSTOM_SUBMISSION_FORM_" + RESOURCE_ALL_SUBMISSION_FORMS_SHORT_NAME;
	public static final String SUBMISSION_FORMS_OF_USER_GROUP_PREFIX = "Forms of users in User Group: ";
	/**
	 * Gives "Forms of users in User Group: (.*)", whose capture group takes the group name after
	 * the fixed prefix.
	 */
	public static final String SUBMISSION_FORMS_OF_USER_GROUP_PREFIX_REGEX = SUBMISSION_FORMS_OF_USER_GROUP_PREFIX + "(.*)";
	
	/**
	 * Used only by the per-group step; if it is unset, the call to list fails inside that step's
	 * try and load throws a LoadResourceException.
	 */
	private GroupService groupService;
	
	/* (non-Javadoc)
	 * @see com.platform.gui.framework.security.resource.ResourceGroupProvider#load()
	 */
	@Override
	public ResourceGroup load() throws LoadResourceException {
		ResourceGroup resGroup = new ResourceGroup();
		resGroup.setName(RESOURCE_GROUP_NAME);
		resGroup.setDescription(RESOURCE_GROUP_DESCRIPTION);
		
		// add the resource "Own Submission Forms"
		this.addOwnSubmissionFormsResource(resGroup);
		
		// add the resource "All Custom Submission Forms"
		this.addAllCustomSubmissionFormsResource(resGroup);
		
		// add the resource "Forms of users in User Group: XXX"
		this.addCustomSubmissionFormsOfUserGroupResource(resGroup);

		// Returned only after all three steps; the first two run outside any try, and a failure in
		// the per-group step propagates as LoadResourceException.
		return resGroup;
	}
	
	/**
	 * Adds the "Own Submission Forms" resource to <code>resGroup</code>.
	 * 
	 * @param resGroup the ResourceGroup
	 */
	private void addOwnSubmissionFormsResource(final ResourceGroup resGroup) {
		Resource resource = new Resource();
		resource.setName(RESOURCE_OWN_SUBMISSION_FORMS_NAME);
		resource.setDescription(RESOURCE_OWN_SUBMISSION_FORMS_SHORT_NAME);
		
		// Uses the shared defaults, in which code 7 is the only permission with the fourth
		// argument true.
		resource.setResourcePermissions(this.getResourcePermissions(resource));
		resource.setResourceUrls(this.getResourceUrls(resource));
		resource.setResourceGroup(resGroup);
		
		resGroup.getResources().add(resource);
	}
	
	private void addAllCustomSubmissionFormsResource(final ResourceGroup resGroup) {
		Resource resource = new Resource();
		resource.setName(RESOURCE_ALL_SUBMISSION_FORMS_NAME);
		resource.setDescription(RESOURCE_ALL_SUBMISSION_FORMS_SHORT_NAME);

		// Built inline with every flag false, unlike the own-forms resource, whose code 7 is true.
		Set<ResourcePermission> resourcePermissions = new HashSet<ResourcePermission>();
		resourcePermissions.add(new ResourcePermission(null, 1, true, false, resource));
		resourcePermissions.add(new ResourcePermission(null, 3, true, false, resource));
		resourcePermissions.add(new ResourcePermission(null, 5, true, false, resource));
		resourcePermissions.add(new ResourcePermission(null, 7, true, false, resource));
		resource.setResourcePermissions(resourcePermissions);
		
		resource.setResourceUrls(this.getResourceUrls(resource));
		resource.setResourceGroup(resGroup);
		
		resGroup.getResources().add(resource);
	}
	
	/**
	 * Adds the resource to resource group <code>resGroup</code>.
	 * 
	 * @param resGroup
	 * @throws LoadResourceException
	 */
	@SuppressWarnings("unused")
	private void addCustomSubmissionFormsResource(final ResourceGroup resGroup, final String contextPath) throws LoadResourceException {
		 
		try {
			AppManage appManage = new AppManage();
			
			// Both leading arguments are passed as null; a failing call, or a null result reaching
			// the loop, ends in the catch and is rethrown as LoadResourceException.
			List<AppFormTemplate> appTemplates = appManage.loadPublishedAppsByUser(null, null,contextPath);
			
			for (AppFormTemplate appFormTemplate : appTemplates) {
				
				// default applications are skipped
				if (appFormTemplate.getIsDefault()) continue;
				
				Resource resource = new Resource();
				// An id of 42 gives CUSTOM_SUBMISSION_FORM_42, described by the template's display
				// name; permissions come from the shared defaults, with code 7 true.
				resource.setName(RESOURCE_PREFIX + appFormTemplate.getId());
				resource.setDescription(appFormTemplate.getDisplayName());
				
				resource.setResourcePermissions(this.getResourcePermissions(resource));
				resource.setResourceUrls(this.getResourceUrls(resource));
				resource.setResourceGroup(resGroup);
				
				resGroup.getResources().add(resource);
			}
		} catch (Exception e) {
			throw new LoadResourceException(e.getMessage(), e);
		}
	}
	
	/**
	 * Adds the Custom Submission Forms of UserGroup resource to resource group <code>resGroup</code>.
	 * 
	 * @param resGroup
	 * @throws LoadResourceException
	 */
	private void addCustomSubmissionFormsOfUserGroupResource(ResourceGroup resGroup) throws LoadResourceException {
		 
		try {
			// A null list fails in the loop and is rethrown as LoadResourceException; an empty
			// list adds no per-group resources and registers no regex.
			List<Group> groups = groupService.list();
			
			for (Group group : groups) {
				
				Resource resource = new Resource();
				// For a group named dev, the name is "CUSTOM_SUBMISSION_FORM_Forms of users in
				// User Group: dev" and the description is the same text without the
				// CUSTOM_SUBMISSION_FORM_ prefix.
				resource.setName(RESOURCE_PREFIX + SUBMISSION_FORMS_OF_USER_GROUP_PREFIX + group.getName());
				resource.setDescription(SUBMISSION_FORMS_OF_USER_GROUP_PREFIX + group.getName());
				
				Set<ResourcePermission> resourcePermissions = new HashSet<ResourcePermission>();
				resourcePermissions.add(new ResourcePermission(null, 1, true, false, resource));
				resourcePermissions.add(new ResourcePermission(null, 3, true, false, resource));
				resourcePermissions.add(new ResourcePermission(null, 5, true, false, resource));
				resourcePermissions.add(new ResourcePermission(null, 7, true, false, resource));
				resource.setResourcePermissions(resourcePermissions);
				
				resource.setResourceUrls(this.getResourceUrls(resource));
				resource.setResourceGroup(resGroup);
				
				//added for custom group translation support
				SecurityG11nUtil.addRegexTranslationMap(SUBMISSION_FORMS_OF_USER_GROUP_PREFIX_REGEX, SUBMISSION_FORMS_OF_USER_GROUP_PREFIX);
				
				resGroup.getResources().add(resource);
			}
		} catch (Exception e) {
			throw new LoadResourceException(e.getMessage(), e);
		}
	}
	
	/**
	 * Gets the resource permissions.
	 * 
	 * @param resource the Resource
	 * 
	 * @return the resource permissions
	 */
	private Set<ResourcePermission> getResourcePermissions(final Resource resource) {
		Set<ResourcePermission> resourcePermissions = new HashSet<ResourcePermission>();
		
		resourcePermissions.add(new ResourcePermission(null, 1, true, false, resource));
		resourcePermissions.add(new ResourcePermission(null, 3, true, false, resource));
		resourcePermissions.add(new ResourcePermission(null, 5, true, false, resource));
		// Code 7 is the only permission here with the fourth argument true; this set is used by
		// the own-forms resource and by the per-template method above.
		resourcePermissions.add(new ResourcePermission(null, 7, true, true, resource));
		
		return resourcePermissions;
	}
	
	/**
	 * Gets the resource urls.
	 * 
	 * @param resource the Resource
	 * 
	 * @return the resource urls
	 */
	private Set<ResourceUrl> getResourceUrls(final Resource resource) {
		// Returns a new empty set for each resource, so no URLs are attached.
		Set<ResourceUrl> resourceUrls = new HashSet<ResourceUrl>();
		
		return resourceUrls;
	}

	/**
	 * @param groupService the groupService to set
	 */
	public void setGroupService(GroupService groupService) {
		this.groupService = groupService;
	}
}
