/*
 * Builds the security resource group for job flow instances, using the same steps as the
 * definitions provider with different names. load adds fixed resources for the user's own flows
 * and for all flows. When JS_ENABLE_GROUP_ADMIN equals "true" in any case, it adds one resource
 * per group from the injected GroupService. Every resource carries four permission entries coded
 * 1, 3, 5 and 7, an empty URL set and a back link to the group. The GroupService must be injected
 * before load runs with that setting on.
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

public class FlowInsResourceGroupProvider implements ResourceGroupProvider {
	/**
	 * The group name and description both keep the trailing space as written.
	 */
	public final static String RESOURCE_GROUP_NAME = "Job Flow "; // 资源组名称
	public final static String RESOURCE_GROUP_DESCRIPTION = "Job Flow "; // 资源组描述
	public final static String RESOURCE_PREFIX = "";

	public final static String RESOURCE_OWN_INST_SHORT_NAME = "Own Flow";
	public final static String RESOURCE_OWN_INST_NAME = "Own Flow";

	public final static String RESOURCE_ALL_INST_SHORT_NAME = "All Job Flow";
	public final static String RESOURCE_ALL_INST_NAME = "All Job Flow";

	/**
	 * The prefix and the regex must match each other: the name "Flows of users in user group ops"
	 * matches the regex with "ops" captured.
	 */
	public static final String INST_OF_USER_GROUP_PREFIX = "Flows of users in user group ";
	public static final String INST_OF_USER_GROUP_PREFIX_REGEX = "Flows of users in user group (.*)";
	private GroupService groupService;

	@Override
	public ResourceGroup load() throws LoadResourceException {
		ResourceGroup resGroup = new ResourceGroup();

		resGroup.setName(RESOURCE_GROUP_NAME);

		resGroup.setDescription(RESOURCE_GROUP_DESCRIPTION);

		// 创建默认资源 - 自己的Flow实例
		addOwnInstResource(resGroup);

		// 创建默认资源 - 所有的Flow实例
		addAllInstResource(resGroup);
		// A null or any non-"true" value skips the per-group resources, leaving exactly the two
		// fixed ones.
		String enableGroup = JFConfigManager.getConfig("JS_ENABLE_GROUP_ADMIN");
		if ("true".equalsIgnoreCase(enableGroup)) {
			// 创建基于用户组的Flow实例列表资源
			addFlowInstOfUserGroupResource(resGroup);
		}
		return resGroup;
	}

	/**
	 * 创建默认资源 - 自己的Flow实例
	 * 
	 * @param resGroup
	 */
	private void addOwnInstResource(ResourceGroup resGroup) {

		Resource resource = new Resource();
		String resourceName = RESOURCE_OWN_INST_SHORT_NAME;
		resource.setName(resourceName);
		resource.setDescription(resourceName);

		Set<ResourcePermission> resourcePermissions = new HashSet<ResourcePermission>();
		resourcePermissions.add(new ResourcePermission(null,
				1, false, false,
				resource));
		resourcePermissions.add(new ResourcePermission(null,
				3, false, false, resource));
		// For own flows the true fourth argument sits on code 5, whereas the own-definitions
		// provider puts it on code 7.
		resourcePermissions.add(new ResourcePermission(null,
				5, false, true, resource));
		resourcePermissions.add(new ResourcePermission(null,
				7, false, false, resource));
		resource.setResourcePermissions(resourcePermissions);
		resource.setResourceUrls(this.getResourceUrls(resource));
		resource.setResourceGroup(resGroup);
		// The resource is linked to the group above and added to its collection here, so both
		// sides of the relation are set.
		resGroup.getResources().add(resource);
	}

	/**
	 * 创建默认资源 - 所有的Flow 实例
	 * 
	 * @param resGroup
	 */
	private void addAllInstResource(ResourceGroup resGroup) {

		Resource resource = new Resource();
		String resourceName = RESOURCE_ALL_INST_SHORT_NAME;
		resource.setName(resourceName);
		resource.setDescription(resourceName);

		Set<ResourcePermission> resourcePermissions = new HashSet<ResourcePermission>();
		// For all flows the true fourth argument is on code 1, the same as for all definitions.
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
	 * 创建基于用户组的Flow实例列表资源
	 * 
	 * @param resGroup
	 */
	private void addFlowInstOfUserGroupResource(ResourceGroup resGroup)
			throws LoadResourceException {

		try {
			// A failure inside this block is wrapped as LoadResourceException, including a
			// NullPointerException when groupService was never set.
			List<Group> groups = groupService.list();
			// One resource is made per listed group, so three groups give three extra resources
			// and an empty list gives none.
			for (Group group : groups) {
				Resource resource = new Resource();
				String resourceName = INST_OF_USER_GROUP_PREFIX
						+ group.getName();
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

				// 记录国际化资源
				SecurityG11nUtil.addRegexTranslationMap(
						INST_OF_USER_GROUP_PREFIX_REGEX,
						INST_OF_USER_GROUP_PREFIX);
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
		// Always returns a new empty set; the resource argument is ignored.
		return new HashSet<ResourceUrl>();
	}

	/**
	 * Injects the GroupService that addFlowInstOfUserGroupResource lists groups from.
	 */
	public void setGroupService(GroupService groupService) {
		this.groupService = groupService;
	}
}
