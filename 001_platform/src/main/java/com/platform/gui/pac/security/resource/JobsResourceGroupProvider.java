/*
 * Builds the security resource group for jobs, job data and job consoles. Its contents depend on
 * whether GuiHelper reports that configuration is read from the database. If not, load first adds
 * own-jobs, all-jobs, one resource per application template from AppManage, and own and all
 * job-detail resources. In every case it then adds one resource per group from the injected
 * GroupService. Unlike the flow providers, most resources here also get four job URL patterns from
 * getResourceUrls. Failures in the template or group steps are rethrown as LoadResourceException.
 */
package com.platform.gui.pac.security.resource;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.security.model.Group;
import com.platform.gui.framework.security.model.Permission;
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
 * 创建默认Job资源组
 */
public class JobsResourceGroupProvider implements ResourceGroupProvider {
	public final static String RESOURCE_GROUP_NAME = "Jobs, Job Data, Job Consoles"; // 资源组名称
	public final static String RESOURCE_GROUP_DESCRIPTION = "Jobs, Job Data, Job Consoles"; // 资源组描述

	/**
	 * Prepended to the names of template and group resources but not to their descriptions. The
	 * fixed resource names below already start with it.
	 */
	public final static String RESOURCE_PREFIX = "JOBS_";
	public final static String RESOURCE_OWN_JOBS_NAME = "JOBS_OWN_JOBS";
	public final static String RESOURCE_ALL_JOBS_NAME = "JOBS_ALL_JOBS";

	public static final String JOBS_OF_APPLICATION_TEMPLATE_PREFIX = "Jobs of Application Template: ";
	public static final String JOBS_OF_APPLICATION_TEMPLATE_PREFIX_REGEX = "Jobs of Application Template: (.*)";

	public static final String JOBS_OF_USER_GROUP_PREFIX = "Jobs of Users in ";
	public static final String JOBS_OF_USER_GROUP_PREFIX_REGEX = "Jobs of Users in (.*)";

	public final static String RESOURCE_OWN_JOBS_DETAIL = "JOBS_OWN_JOBS_DETAIL";
	public final static String RESOURCE_ALL_JOBS_DETAIL = "JOBS_ALL_JOBS_DETAIL";
	public final static String GROUP_RESOURCE_PREFIX = "jobs_owned_by_group_";
	public final static String GROUP_RESOURCE_PREFIX_1 = "JOBS Jobs of Users in ";
	
	public final static String LSF = "LSF";
	public final static String PWS = "PWS";
	public final static String HA = "HA";

	/**
	 * Used on every load, because the per-group step runs whatever the configuration source is.
	 */
	private GroupService groupService;

	@Override
	public ResourceGroup load() throws LoadResourceException {
		ResourceGroup resGroup = new ResourceGroup();

		resGroup.setName(RESOURCE_GROUP_NAME);

		resGroup.setDescription(RESOURCE_GROUP_DESCRIPTION);

		// In database mode, only the per-group resources are built. Otherwise the five resources
		// added in this block come first, in this order, before the per-group ones.
		if (!GuiHelper.getInstance().isReadConfFromDB()) {
			// 创建默认资源 - 自己的任务
			addOwnJobsResource(resGroup);

			// 创建默认资源 - 所有的任务
			addAllJobsResource(resGroup);

			// 创建基于Application Template的任务列表资源
			addJobsOfAppTemplatesResource(resGroup);

			// 创建默认资源 - 自己的任务detail；
			addOwnJobsDetailResource(resGroup);

			// 创建默认资源 - 所有的任务detail；
			addAllJobsDetailResource(resGroup);
		}

		// 创建基于用户组的任务列表资源
		addJobsOfUserGroupResource(resGroup);

		return resGroup;
	}

	/**
	 * 创建默认资源 - 自己的任务
	 * 
	 * @param resGroup
	 */
	private void addOwnJobsResource(ResourceGroup resGroup) {

		Resource resource = new Resource();
		String resourceName = RESOURCE_OWN_JOBS_NAME;
		resource.setName(resourceName);
		resource.setDescription("Own Jobs");

		// All four entries in the own-jobs resource have their third argument true, and only the
		// code 7 entry also has its fourth argument true.
		Set<ResourcePermission> resourcePermissions = new HashSet<ResourcePermission>();
		resourcePermissions
				.add(new ResourcePermission(null, 1, true, false, resource));
		resourcePermissions.add(new ResourcePermission(null, 3, true, false, resource));
		resourcePermissions
				.add(new ResourcePermission(null, 5, true, false, resource));
		resourcePermissions.add(new ResourcePermission(null, 7, true, true, resource));
		resource.setResourcePermissions(resourcePermissions);
		// Unlike the flow providers, this call returns four URL patterns bound to this resource.
		resource.setResourceUrls(this.getResourceUrls(resource));
		resource.setResourceGroup(resGroup);
		resGroup.getResources().add(resource);
	}

	/**
	 * 创建默认资源 - 所有的任务
	 * 
	 * @param resGroup
	 */
	private void addAllJobsResource(ResourceGroup resGroup) {

		Resource resource = new Resource();
		String resourceName = RESOURCE_ALL_JOBS_NAME;
		resource.setName(resourceName);
		resource.setDescription("All Jobs");

		// Same codes as own jobs with the third argument true throughout, but no entry has its
		// fourth argument true.
		Set<ResourcePermission> resourcePermissions = new HashSet<ResourcePermission>();
		resourcePermissions
				.add(new ResourcePermission(null, 1, true, false, resource));
		resourcePermissions.add(new ResourcePermission(null, 3, true, false, resource));
		resourcePermissions
				.add(new ResourcePermission(null, 5, true, false, resource));
		resourcePermissions.add(new ResourcePermission(null, 7, true, false, resource));
		resource.setResourcePermissions(resourcePermissions);
		resource.setResourceUrls(this.getResourceUrls(resource));
		resource.setResourceGroup(resGroup);
		resGroup.getResources().add(resource);
	}

	/**
	 * 创建默认资源 - 自己的任务detail；
	 * 
	 * @param resGroup
	 */
	private void addOwnJobsDetailResource(ResourceGroup resGroup) {

		Resource resource = new Resource();
		String resourceName = RESOURCE_OWN_JOBS_DETAIL;
		resource.setName(resourceName);
		resource.setDescription("User's Own Jobs");

		Set<ResourcePermission> resourcePermissions = new HashSet<ResourcePermission>();
		// The detail resources carry a single entry, code 1. Here both boolean arguments are true.
		resourcePermissions.add(new ResourcePermission(null, 1, true, true, resource));
		resource.setResourcePermissions(resourcePermissions);
		resource.setResourceUrls(this.getResourceUrls(resource));
		resource.setResourceGroup(resGroup);
		resGroup.getResources().add(resource);
	}

	/**
	 * 创建默认资源 - 所有的任务detail；
	 * 
	 * @param resGroup
	 */
	private void addAllJobsDetailResource(ResourceGroup resGroup) {

		Resource resource = new Resource();
		String resourceName = RESOURCE_ALL_JOBS_DETAIL;
		resource.setName(resourceName);
		resource.setDescription("Other Users' Jobs");

		Set<ResourcePermission> resourcePermissions = new HashSet<ResourcePermission>();
		// Code 1 only, with third argument true and fourth false, unlike the own-detail resource.
		resourcePermissions.add(new ResourcePermission(null, 1, true, false, resource));
		resource.setResourcePermissions(resourcePermissions);
		resource.setResourceUrls(this.getResourceUrls(resource));
		resource.setResourceGroup(resGroup);
		resGroup.getResources().add(resource);
	}

	/**
	 * 创建基于Application Template 的任务列表资源
	 * 
	 * @param resGroup
	 */
	private void addJobsOfAppTemplatesResource(ResourceGroup resGroup) throws LoadResourceException {
		try {
			AppManage appMange = new AppManage();
			// All templates are loaded through a new AppManage with a null argument. Each template
			// becomes one resource, and an empty list adds none.
			List<AppFormTemplate> appTemplates = appMange.loadAllApplicationTemplates(null);
			for (AppFormTemplate appFormTemplate : appTemplates) {
				Resource resource = new Resource();
				// For a template named "T1", the name is "JOBS_Jobs of Application Template: T1"
				// and the description is the same text without "JOBS_".
				String resourceName = RESOURCE_PREFIX + JOBS_OF_APPLICATION_TEMPLATE_PREFIX + appFormTemplate.getName();
				resource.setName(resourceName);
				resource.setDescription(JOBS_OF_APPLICATION_TEMPLATE_PREFIX + appFormTemplate.getName());

				Set<ResourcePermission> resourcePermissions = new HashSet<ResourcePermission>();
				resourcePermissions
						.add(new ResourcePermission(null, 1, true, false, resource));
				resourcePermissions.add(new ResourcePermission(null, 3, true, false, resource));
				resourcePermissions
						.add(new ResourcePermission(null, 5, true, false, resource));
				resourcePermissions
						.add(new ResourcePermission(null, 7, true, false, resource));
				resource.setResourcePermissions(resourcePermissions);

				resource.setResourceUrls(this.getResourceUrls(resource));
				resource.setResourceGroup(resGroup);

				// 记录国际化资源
				SecurityG11nUtil.addRegexTranslationMap(
						JOBS_OF_APPLICATION_TEMPLATE_PREFIX_REGEX,
						JOBS_OF_APPLICATION_TEMPLATE_PREFIX);

				resGroup.getResources().add(resource);
			}
		} catch (Exception e) {
			// Any exception while loading templates or building their resources is wrapped as
			// LoadResourceException with the same message and cause.
			throw new LoadResourceException(e.getMessage(), e);
		}
	}

	/**
	 * 创建基于用户组的任务列表资源
	 * 
	 * @param resGroup
	 */
	private void addJobsOfUserGroupResource(ResourceGroup resGroup) throws LoadResourceException {
		try {
			List<Group> groups = groupService.list();
			for (Group group : groups) {
				Resource resource = new Resource();
				// For a group "dev", the name is "JOBS_Jobs of Users in dev" and the description
				// is "Jobs of Users in dev". The regex capture of the description gives "dev".
				String resourceName = RESOURCE_PREFIX + JOBS_OF_USER_GROUP_PREFIX + group.getName();
				resource.setName(resourceName);
				resource.setDescription(JOBS_OF_USER_GROUP_PREFIX + group.getName());

				Set<ResourcePermission> resourcePermissions = new HashSet<ResourcePermission>();

				// Code 1 and code 5 are always added. Codes 3 and 7, and the call that sets URL
				// patterns, apply only when configuration is not read from the database. In
				// database mode the resource never has setResourceUrls called.
				resourcePermissions.add(new ResourcePermission(null, 1, false, false,
						resource));
				if(!GuiHelper.getInstance().isReadConfFromDB()){
					resourcePermissions.add(new ResourcePermission(null, 3, false,
							false, resource));
					resourcePermissions.add(new ResourcePermission(null, 7, false, false,
							resource));
					resource.setResourceUrls(this.getResourceUrls(resource));
				}
				resourcePermissions.add(new ResourcePermission(null, 5, false, false,
						resource));
				
				resource.setResourcePermissions(resourcePermissions);
				
				resource.setResourceGroup(resGroup);

				// In this loop the resource is added to the group before the regex and prefix pair
				// is registered, the reverse of the template loop.
				resGroup.getResources().add(resource);

				// 记录国际化资源
				SecurityG11nUtil.addRegexTranslationMap(JOBS_OF_USER_GROUP_PREFIX_REGEX,
						JOBS_OF_USER_GROUP_PREFIX);
			}
		} catch (Exception e) {
			// Service or loop failures, runtime ones included, become LoadResourceException
			// keeping the original message and cause.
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
		Set<ResourceUrl> resourceUrls = new HashSet<ResourceUrl>();
		// Four patterns ending in "*", each paired with the integer value of
		// Permission.VIEW_CONFIGURE_CONTROL and bound to the given resource. Each call builds a
		// new set and new ResourceUrl objects, so resources never share URL entries.
		resourceUrls.add(new ResourceUrl(null, "/job/jobListAction.action*", Permission.VIEW_CONFIGURE_CONTROL.intValue(),
				resource));
		resourceUrls.add(
				new ResourceUrl(null, "/job/jobDirectoryListAction.action*", Permission.VIEW_CONFIGURE_CONTROL.intValue(),
						resource));
		resourceUrls.add(
				new ResourceUrl(null, "/job/toFlowDataList.action*", Permission.VIEW_CONFIGURE_CONTROL.intValue(),
						resource));
		resourceUrls.add(
				new ResourceUrl(null, "/job/sharedDirectoryAction.action*", Permission.VIEW_CONFIGURE_CONTROL.intValue(),
						resource));
		return resourceUrls;
	}

	/**
	 * Must be called before load, since the per-group step calls list on every load regardless of
	 * configuration.
	 */
	public void setGroupService(GroupService groupService) {
		this.groupService = groupService;
	}
}
