/*
 * Builds the security resource group for job flow definitions. load creates the group and adds two
 * fixed resources, one for the user's own definitions and one for all definitions. When the
 * JS_ENABLE_GROUP_ADMIN setting equals "true" in any case, it also adds one resource per user
 * group returned by the injected GroupService. Each resource gets a new set of four
 * ResourcePermission entries coded 1, 3, 5 and 7, plus an empty URL set and a back link to the
 * group, before it is appended to the group's resource collection. setGroupService must be called
 * before load whenever that setting is on.
 */
package com.platform.gui.pac.security.resource;

import com.platform.LSFJobFlow.api.JFConfigManager;
import com.platform.gui.framework.security.model.Group;
import com.platform.gui.framework.security.model.Resource;
import com.platform.gui.framework.security.model.ResourceGroup;
import com.platform.gui.framework.security.model.ResourcePermission;
import com.platform.gui.framework.security.model.ResourceUrl;
import com.platform.gui.framework.security.resource.LoadResourceException;
import com.platform.gui.framework.security.resource.ResourceGroupProvider;
import com.platform.gui.framework.security.service.GroupService;
import com.platform.gui.framework.security.util.SecurityG11nUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FlowDefResourceGroupProvider implements ResourceGroupProvider {
	public final static String RESOURCE_GROUP_NAME = "Job Flow Definitions"; // 资源组名称
	public final static String RESOURCE_GROUP_DESCRIPTION = "Job Flow Definitions"; // 资源组描述
	public final static String RESOURCE_PREFIX = "";
	public final static String RESOURCE_OWN_DEFS_SHORT_NAME = "Own Flow Definitions";
	public final static String RESOURCE_OWN_DEFS_NAME = "Own Flow Definitions";

	public final static String RESOURCE_ALL_DEFS_SHORT_NAME = "All Job Flow Definitions";
	public final static String RESOURCE_ALL_DEFS_NAME = "All Job Flow Definitions";

	/**
	 * The prefix and the regex must stay in step: a name built as prefix plus group name, for
	 * example "Definitions of users in user group dev", is matched by the regex with "dev" as its
	 * capture group.
	 */
	public static final String DEFS_OF_USER_GROUP_PREFIX = "Definitions of users in user group ";
	public static final String DEFS_OF_USER_GROUP_PREFIX_REGEX = "Definitions of users in user group (.*)";
	private GroupService groupService;

	@Override
	public ResourceGroup load() throws LoadResourceException {
		ResourceGroup resGroup = new ResourceGroup();

		resGroup.setName(RESOURCE_GROUP_NAME);

		resGroup.setDescription(RESOURCE_GROUP_DESCRIPTION);

		// 创建默认资源 - 自己的Flow定义
		addOwnDefsResource(resGroup);

		// 创建默认资源 - 所有的Flow定义
		addAllDefsResource(resGroup);

        // If the setting comes back null, "true".equalsIgnoreCase(null) is false, so only the two
        // fixed resources are added.
        String enableGroup = JFConfigManager.getConfig("JS_ENABLE_GROUP_ADMIN");
		if ("true".equalsIgnoreCase(enableGroup)) {
			// 创建基于用户组的Flow定义列表资源
			addFlowDefsOfUserGroupResource(resGroup);
		}
		return resGroup;
	}

	/**
	 * 创建默认资源 - 自己的Flow定义
	 * 
	 * @param resGroup
	 */
	private void addOwnDefsResource(ResourceGroup resGroup) {

		Resource resource = new Resource();
		String resourceName = RESOURCE_OWN_DEFS_SHORT_NAME;
		resource.setName(resourceName);
		resource.setDescription(resourceName);

		Set<ResourcePermission> resourcePermissions = new HashSet<ResourcePermission>();
		// Only the entry coded 7 has true as its fourth argument; addAllDefsResource builds the
		// same four codes but puts the true on code 1 instead.
		resourcePermissions.add(new ResourcePermission(null,
				1, false, false,
				resource));
		resourcePermissions.add(new ResourcePermission(null,
				3, false, false, resource));
		resourcePermissions.add(new ResourcePermission(null,
				5, false, false, resource));
		resourcePermissions.add(new ResourcePermission(null,
				7, false, true, resource));
		resource.setResourcePermissions(resourcePermissions);
		// getResourceUrls returns a new empty set, so no URLs are attached to this resource.
		resource.setResourceUrls(this.getResourceUrls(resource));
		resource.setResourceGroup(resGroup);
		// The back link is set first and the resource is then added here, so the resource and the
		// group refer to each other.
		resGroup.getResources().add(resource);
	}

	/**
	 * 创建默认资源 - 所有的Flow定义
	 * 
	 * @param resGroup
	 */
	private void addAllDefsResource(ResourceGroup resGroup) {

		Resource resource = new Resource();
		String resourceName = RESOURCE_ALL_DEFS_SHORT_NAME;
		resource.setName(resourceName);
		resource.setDescription(resourceName);

		Set<ResourcePermission> resourcePermissions = new HashSet<ResourcePermission>();
		resourcePermissions.add(new ResourcePermission(null,
				1, false, true,
				resource));
		resourcePermissions.add(new ResourcePermission(null,
				3, false, false, resource));
		resourcePermissions.add(new ResourcePermission(null,
				5, false, false, resource));
		resourcePermissions.add(new ResourcePermission(null,
				7, false, false, resource));
		resource.setResourcePermissions(resourcePermissions);
		resource.setResourceUrls(this.getResourceUrls(resource));
		resource.setResourceGroup(resGroup);
		resGroup.getResources().add(resource);
	}

	/**
	 * 创建基于用户组的Flow定义列表资源
	 * 
	 * @param resGroup
	 */
	private void addFlowDefsOfUserGroupResource(ResourceGroup resGroup)
			throws LoadResourceException {

		try {
			// Any exception raised while listing groups or building resources is caught below and
			// rethrown as LoadResourceException. This includes the NullPointerException from an
			// unset groupService, and the message and cause are kept.
			List<Group> groups = groupService.list();
			// An empty group list adds nothing. Otherwise each group yields one resource, for
			// example group "dev" gives "Definitions of users in user group dev".
			for (Group group : groups) {
				Resource resource = new Resource();
				String resourceName = DEFS_OF_USER_GROUP_PREFIX
						+ group.getName();
				resource.setName(resourceName);
				resource.setDescription(resourceName);

				Set<ResourcePermission> resourcePermissions = new HashSet<ResourcePermission>();

				// These are the same four permissions as the all-definitions resource, with only
				// code 1 carrying true in the fourth argument.
				resourcePermissions.add(new ResourcePermission(null,
						1, false, true,
						resource));
				resourcePermissions.add(new ResourcePermission(null,
						3, false, false, resource));
				resourcePermissions.add(new ResourcePermission(null,
						5, false, false, resource));
				resourcePermissions.add(new ResourcePermission(null,
						7, false, false, resource));
				
				resource.setResourcePermissions(resourcePermissions);

				resource.setResourceUrls(this.getResourceUrls(resource));
				resource.setResourceGroup(resGroup);

				// 记录国际化资源
				SecurityG11nUtil.addRegexTranslationMap(
						DEFS_OF_USER_GROUP_PREFIX_REGEX,
						DEFS_OF_USER_GROUP_PREFIX);
				resGroup.getResources().add(resource);
			}
		} catch (Exception e) {
			throw new LoadResourceException(e.getMessage(), e);
		}
	}

	/**
	 * 创建默认资源对应的URL
	 * 
	 * @param resource
	 * @return
	 */
	private Set<ResourceUrl> getResourceUrls(Resource resource) {
		// Returns a new empty set on each call and does not read the resource argument.
		return new HashSet<ResourceUrl>();
	}

	/**
	 * Supplies the GroupService queried by addFlowDefsOfUserGroupResource; it is only needed when
	 * group administration is enabled.
	 */
	public void setGroupService(GroupService groupService) {
		this.groupService = groupService;
	}
}
