/*
 * Reconciles the permission resource groups stored in the database with the groups freshly loaded
 * from each ResourceGroupProvider, then grants roles permissions on the resulting resources.
 * synchronize first calls initRoles to cache role lists in fields. It then matches stored and
 * loaded groups by name, merges matching groups through syncResGroup and saves groups that exist
 * only in the loaded set. Each group then goes to assignPermissionToRole, which picks a
 * group-specific assign method by group name. Those methods read existing rows through
 * getRoleResourceMap, build RolePermission rows only for missing role/resource pairs, and store
 * them with one addRolePermissions call, so initRoles must run before any of them.
 */
package com.platform.gui.pac.security.sync;

import com.platform.LSFJobFlow.api.JFConfigManager;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.db.dao.BaseDao;
import com.platform.gui.framework.security.dao.RoleDao;
import com.platform.gui.framework.security.dao.RolePermissionDao;
import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.model.Resource;
import com.platform.gui.framework.security.model.ResourceGroup;
import com.platform.gui.framework.security.model.ResourcePermission;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.RolePermission;
import com.platform.gui.framework.security.resource.LoadResourceException;
import com.platform.gui.framework.security.resource.ResourceGroupProvider;
import com.platform.gui.framework.security.sync.SynchronizeException;
import com.platform.gui.framework.security.sync.SynchronizeService;
import com.platform.gui.pac.util.RepositoryHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Collaborators come in through the setters at the end of the class and must all be set before
 * synchronize runs; the role fields below are rewritten on each run.
 */
public class ResourceSynchronizeServiceImpl implements SynchronizeService {
	private static final Logger logger = Logger
			.getLogger(ResourceSynchronizeServiceImpl.class);

	/**
	 * Each provider's load() yields one group; groups are keyed by name, so when two providers
	 * return the same name the later one in this list replaces the earlier.
	 */
	private List<ResourceGroupProvider> resourceGroupProviders;

	private BaseDao<ResourceGroup, String> resourceGroupDao;

	private BaseDao<Resource, String> resourceDao;

	private RolePermissionDao rolePermissionDao;
	
	private RoleDao roleDao;
	
	/**
	 * Compared with equals in initRoles, so a role is picked up only when its name matches
	 * exactly, including case; CLUSTER_ADMIN_NAME is also compared ignoring case when
	 * default-permission role lists are built.
	 */
	private final static String CLUSTER_ADMIN_NAME = "Cluster Administrator";
	private final static String REPORT_ADMIN_NAME = "Report Administrator";
	private final static String PAC_ADMIN_NAME = "Application Center Administrator";
	
	/**
	 * Filled by initRoles from roleDao.list() at the start of each synchronize; the assign methods
	 * choose which roles to grant by passing one of these lists.
	 */
	private List<Role> allRoles;
	private List<Role> defRoles;
	private List<Role> groupAdminRoles;
	private List<Role> nonPacAdminRoles;
	private List<Role> nonPacAndGroupAdminRoles;
	private List<Role> nonPacAndReportAdminRoles;// except Report Administrator
	/**
	 * Set only when initRoles sees a role with the exact matching name, so a run that finds no
	 * such role keeps the value an earlier run left; the assign methods call getId() and getName()
	 * on both.
	 */
	private Role clusterAdminRole;
	private Role pacAdminRole;

	/**
	 * Loads both sides before walking the stored groups. Any exception, including a provider's
	 * LoadResourceException, is logged and rethrown as SynchronizeException with the original
	 * message and cause, so callers see one exception type.
	 */
	@Override
	public void synchronize() throws SynchronizeException {
		if (logger.isDebugEnabled()) {
			logger.debug("Start synchronize resource group.");
		}

		try {
			// Must come first, because every assign method reads pacAdminRole, clusterAdminRole
			// and the role lists this fills.
			initRoles();
			
			// load resource group from database
			Map<String, ResourceGroup> oldResGroups = getOldResourceGroups();
			// load resource groups from the providers
			Map<String, ResourceGroup> newResGroups = getNewResourceGroups();

			// Walks the stored groups keyed by name. Example: stored {A, B} and loaded {B, C}
			// gives A dropped from the work map, B merged, and C left for the save loop below.
			Iterator<Map.Entry<String, ResourceGroup>> it = oldResGroups
					.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, ResourceGroup> entry = it.next();
				ResourceGroup oldResGroup = entry.getValue();
				ResourceGroup newResGroup = newResGroups.get(entry.getKey());
				// A group present in the database but returned by no provider is only removed from
				// the work map; nothing here deletes it or changes its permissions.
				if (newResGroup == null) {
					it.remove();
					continue;
				}

				// The stored entity is kept and merged so its id and existing role permissions
				// stay; removing the key from newResGroups afterwards stops the loop below from
				// saving it again as a new group.
				syncResGroup(oldResGroup, newResGroup);
				newResGroups.remove(entry.getKey());

				it.remove();
			}

			// Only groups unknown to the database remain here. Each is saved before its
			// permissions are built, and extSync is false, so no stored resources are pulled in by
			// name.
			for (ResourceGroup newResGroup : newResGroups.values()) {
				resourceGroupDao.saveOrUpdate(newResGroup);
				assignPermissionToRole(newResGroup, false);
			}

		} catch (LoadResourceException e) {
			logger.error(e);
			throw new SynchronizeException(e.getMessage(), e);
		} catch (Exception e) {
			logger.error(e);
			throw new SynchronizeException(e.getMessage(), e);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Finish synchronize resource group.");
		}
	}

	/**
	 * synchronize resource group
	 * 
	 * @param oldResGroup
	 * @param newResGroup
	 */
	private void syncResGroup(ResourceGroup oldResGroup,
			ResourceGroup newResGroup) {
		// Both maps are keyed by resource name, so a stored and a loaded resource count as the
		// same only when their names match; ids play no part in matching.
		Map<String, Resource> oldResources = getResources(oldResGroup);
		Map<String, Resource> newResources = getResources(newResGroup);

		// Collects stored resources whose names the provider no longer returns, while the loop
		// strips from newResources every name already stored, leaving only additions. Example:
		// stored {X, Y} and loaded {Y, Z} gives delRes {X} and newResources {Z}.
		Set<Resource> delRes = new HashSet<Resource>();

		Iterator<Map.Entry<String, Resource>> it = oldResources.entrySet()
				.iterator();

		while (it.hasNext()) {
			Map.Entry<String, Resource> entry = it.next();
			Resource oldResource = entry.getValue();
			Resource newResource = newResources.get(entry.getKey());

			// in database but not in the new resource group: delete
			if (newResource == null) {
				delRes.add(oldResource);
			} else {
				newResources.remove(entry.getKey());
			}
		}

		// Gives the group a fresh empty set; getResources above calls setResources(null) on each
		// resource's group, which can be this one, and the addAll below needs a set to write into.
		// Afterwards the set holds only resources new to the group; for the group names handled in
		// assignPermissionToRole, matching stored resources are added back there.
		oldResGroup.setResources(new HashSet<Resource>());// delete association
															// with resource

		// delete relationship between role and resource permission at first
		if (delRes.size() > 0) {
			// Role permissions are removed before the resources they point to; the guard skips the
			// DAO calls when nothing was removed.
			delRolePermByResSet(delRes);
		}

		// New resources get their owning group pointed at the stored entity, not the loaded copy.
		for (Resource resource : newResources.values()) {
			resource.setResourceGroup(oldResGroup);
		}
		oldResGroup.getResources().addAll(newResources.values());

		// extSync true makes assignPermissionToRole also gather matching resources from the whole
		// resource table, since the group's set now lacks the resources that were already stored.
		assignPermissionToRole(oldResGroup, true);
	}

	/**
	 * get all resource group from database
	 * 
	 * @return
	 */
	private Map<String, ResourceGroup> getOldResourceGroups() {
		// LinkedHashMap keeps the DAO's list order; with two stored groups of the same name, the
		// later one wins.
		Map<String, ResourceGroup> resGroupMap = new LinkedHashMap<String, ResourceGroup>();
		List<ResourceGroup> resGroupList = resourceGroupDao.list();

		for (ResourceGroup resGroup : resGroupList) {
			resGroupMap.put(resGroup.getName(), resGroup);
		}

		return resGroupMap;
	}

	/**
	 * get all new resource group from the providers
	 * 
	 * @return
	 * @throws LoadResourceException
	 */
	private Map<String, ResourceGroup> getNewResourceGroups()
			throws LoadResourceException {
		Map<String, ResourceGroup> resGroupMap = new LinkedHashMap<String, ResourceGroup>();

		for (ResourceGroupProvider resGroupProvider : resourceGroupProviders) {
			ResourceGroup resGroup = resGroupProvider.load();
			// Calls load() on each provider in list order; a LoadResourceException propagates and
			// ends synchronize before anything is written.
			resGroupMap.put(resGroup.getName(), resGroup);
		}

		return resGroupMap;
	}

	/**
	 * get all resources from resource group
	 * 
	 * @param resGroup
	 * @return
	 */
	private Map<String, Resource> getResources(ResourceGroup resGroup) {
		// Keyed by name with insertion order kept; a later resource with a duplicate name replaces
		// the earlier one in the map.
		Map<String, Resource> resourceMap = new LinkedHashMap<String, Resource>();
		Set<Resource> resourceList = resGroup.getResources();

		for (Resource resource : resourceList) {
			// Clears the collection on the group each resource points back to, so resGroup's own
			// set can be null when this returns and callers must not reuse resGroup.getResources()
			// afterwards. The loop keeps iterating the set reference it already holds.
			resource.getResourceGroup().setResources(null);// break bidirectional
			resourceMap.put(resource.getName(), resource);
		}

		return resourceMap;
	}

	/**
	 * delete association between resource and resource permission and role.
	 * 
	 * @param resources
	 */
	private void delRolePermByResSet(Set<Resource> resources) {
		// Gathers the ids of every ResourcePermission on every resource passed in, including the
		// resources that are kept below, so all their role permissions are removed.
		List<String> resPermIds = new ArrayList<String>();

		for (Iterator<Resource> it = resources.iterator(); it.hasNext();) {
			Resource resource = it.next();
			Set<ResourcePermission> permissions = resource
					.getResourcePermissions();
			for (ResourcePermission resPerm : permissions) {
				resPermIds.add(resPerm.getId());
			}

			/**
			 * resources with a five character id are kept, only their
			 * permissions are deleted
			 */
			if (resource.getId().length() == 5) {
				// Removes from the caller's set, so the resource stays in the database while its
				// role permissions still go. Example: an id of five characters such as "AB123" is
				// kept; "AB1234" is deleted.
				it.remove();
			}
		}

		// Runs before deleteAll, so role permissions that reference these resources are gone
		// before the resources themselves.
		rolePermissionDao.deleteByPermIds(resPermIds);
		resourceDao.deleteAll(resources);
	}

	/**
	 * assign permission for each resource group
	 * 
	 * @param resourceGroup
	 */
	private void assignPermissionToRole(ResourceGroup resourceGroup, boolean extSync) {
		
		// One bucket per group type; buckets are filled only when extSync is true, and only the
		// bucket matching the group's name is merged into it below.
		Set<Resource> appRes = new HashSet<Resource>();
		Set<Resource> formRes = new HashSet<Resource>();
		Set<Resource> jobRes = new HashSet<Resource>();
		Set<Resource> flowRes = new HashSet<Resource>();
		Set<Resource> insRes = new HashSet<Resource>();
		Set<Resource> reposRes = new HashSet<Resource>();
		
		// Scans every stored resource, not only this group's; null resources or names are skipped.
		// Exact names compare ignoring case, while startsWith prefixes are case-sensitive.
		if (extSync) {
			List<Resource> allRes = resourceDao.list();
			for (Resource res : allRes) {
				if (res == null || res.getName() == null) {
					continue;
				}
				String resName = res.getName();
				if (resName.equalsIgnoreCase("APP_TEMPLATE_generic")
						|| resName.equalsIgnoreCase("APP_TEMPLATE_GEDIT")) {
					appRes.add(res);
				}
				if (resName.equalsIgnoreCase("CUSTOM_SUBMISSION_FORM_Own Submission Forms")
						|| resName.startsWith("CUSTOM_SUBMISSION_FORM_Forms of users in User Group: ")) {
					formRes.add(res);
				}
				if (resName.equalsIgnoreCase("JOBS_OWN_JOBS")
						|| resName.equalsIgnoreCase("JOBS_OWN_JOBS_DETAIL")
						|| resName.startsWith("JOBS_Jobs of Users in ")) {
					jobRes.add(res);
				}
				if (resName.equalsIgnoreCase("Own Flow Definitions")
						|| resName.equalsIgnoreCase("All Job Flow Definitions")
						|| resName.startsWith("Definitions of users in user group ")) {
					flowRes.add(res);
				}
				if (resName.equalsIgnoreCase("Own Flow")
						|| resName.equalsIgnoreCase("All Job Flow")
						|| resName.startsWith("Flows of users in user group ")) {
					insRes.add(res);
				}
				if (resName.startsWith("Repos_")) {
					reposRes.add(res);
				}
				
			}
		}

		// The group name, compared ignoring case, picks the bucket and the assign method. "Custom
		// Object" gets no stored resources added, "Reports" gets nothing, and any name not listed
		// is left without permission assignment.
		if (resourceGroup.getName().equalsIgnoreCase("Application Templates")) {
			resourceGroup.getResources().addAll(appRes);
			assignAppTemplatePermissionToRole(resourceGroup);
		} else if (resourceGroup.getName().equalsIgnoreCase(
				"Custom Submission Forms")) {
			resourceGroup.getResources().addAll(formRes);
			assignCustomeSubmissionFormsPermissionToRole(resourceGroup);
		} else if (resourceGroup.getName().equalsIgnoreCase(
				"Jobs, Job Data, Job Consoles")) {
			resourceGroup.getResources().addAll(jobRes);
			assignJobsPermissionToRole(resourceGroup);
		} else if (resourceGroup.getName().equalsIgnoreCase("Custom Object")) {
			assignServicePermissionToRole(resourceGroup);
		} else if (resourceGroup.getName().equalsIgnoreCase("Reports")) {
			// reports are not synchronized
		}  else if (resourceGroup.getName().equalsIgnoreCase("Job Flow Definitions")) {
			resourceGroup.getResources().addAll(flowRes);
			assignFlowDefsPermissionToRole(resourceGroup);
		} else if (resourceGroup.getName().equalsIgnoreCase("Job Flow ")) {
			resourceGroup.getResources().addAll(insRes);
			assignFlowInstPermissionToRole(resourceGroup);
		}  else if (resourceGroup.getName().equalsIgnoreCase("Shared Directory") && RepositoryHelper.isFileModified()) {
			resourceGroup.getResources().addAll(reposRes);
			assignReposPermissionToRole(resourceGroup);
		}
		
	}

	/**
	 * assign permission for Application Templates
	 * 
	 * @param resourceGroup
	 */
	private void assignAppTemplatePermissionToRole(ResourceGroup resourceGroup) {
		// The admin role gets VIEW_CONFIGURE_CONTROL on each template, then every role in
		// nonPacAdminRoles gets the resource's default permission; both steps skip role/resource
		// pairs that already have a stored RolePermission.
		List<RolePermission> rolePermList = new ArrayList<RolePermission>();
		Set<Resource> resources = resourceGroup.getResources();
		
		// ------------------- for pac admin role -------------
		Map<String, List<String>> adminRoleResMap = getRoleResourceMap(
				resources, Arrays.asList(pacAdminRole));
		String adminId = pacAdminRole.getId();
		
		// A resource whose id already appears under the admin id among the stored rows is skipped,
		// so repeated runs add no duplicate rows.
		for (Resource resource : resources) {
			if (adminRoleResMap.containsKey(adminId)
					&& adminRoleResMap.get(adminId).contains(resource.getId())) {
				continue;
			}

			// A RolePermission is created for each resource but added only when a matching
			// ResourcePermission exists; a resource without a VIEW_CONFIGURE_CONTROL entry gives
			// the admin nothing.
			RolePermission rolePerm = new RolePermission();
			rolePerm.setRole(pacAdminRole);

			Set<ResourcePermission> resPerms = resource
					.getResourcePermissions();
			// Takes the first entry with that level; set iteration order decides which one if
			// several share a level.
			for (ResourcePermission resPerm : resPerms) {
				if (resPerm.getPermission() == Permission.VIEW_CONFIGURE_CONTROL
						.intValue()) {
					rolePerm.setPermission(resPerm);
					rolePermList.add(rolePerm);
					break;
				}
			}
		}
		// update default permission for all resource
		List<RolePermission> defRolePermList = buildDefPermissioToRoles(
				resources, nonPacAdminRoles);//except pac admin
		rolePermList.addAll(defRolePermList);
		
		// ------------------save -----------------------
		RolePermission[] rolePerms = new RolePermission[rolePermList.size()];
		// All rows for the group are written in one call after every check, and getRoleResourceMap
		// reads only rows already stored, so rows built in this call are not visible to its own
		// checks.
		rolePermissionDao.addRolePermissions(rolePermList.toArray(rolePerms));
	}
	
	/**
	 * Like the template method for the admin role, plus a pass where each group-admin role gets
	 * VIEW_CONFIGURE_CONTROL on the form resource of its own user group; the remaining roles then
	 * get default permissions.
	 */
	private void assignCustomeSubmissionFormsPermissionToRole(ResourceGroup resourceGroup) {
		List<RolePermission> rolePermList = new ArrayList<RolePermission>();
		Set<Resource> resources = resourceGroup.getResources();
		
		// ------------------- for pac admin role -------------
		Map<String, List<String>> adminRoleResMap = getRoleResourceMap(
				resources, Arrays.asList(pacAdminRole));
		String adminId = pacAdminRole.getId();
		
		for (Resource resource : resources) {
			if (adminRoleResMap.containsKey(adminId)
					&& adminRoleResMap.get(adminId).contains(resource.getId())) {
				continue;
			}

			RolePermission rolePerm = new RolePermission();
			rolePerm.setRole(pacAdminRole);

			Set<ResourcePermission> resPerms = resource
					.getResourcePermissions();
			for (ResourcePermission resPerm : resPerms) {
				if (resPerm.getPermission() == Permission.VIEW_CONFIGURE_CONTROL
						.intValue()) {
					rolePerm.setPermission(resPerm);
					rolePermList.add(rolePerm);
					break;
				}
			}
		}
		
		
		// ---------------------- for group admin ---------------
		Map<String, List<String>> roleResMap = getRoleResourceMap(resources, groupAdminRoles);
		// Only resources named with this prefix are per-group form resources; all others are
		// skipped in the group-admin pass.
		String resPrefix = "CUSTOM_SUBMISSION_FORM_Forms of users in User Group: ";
		for (Resource resource : resources) {
			String resName = resource.getName();// CUSTOM_SUBMISSION_FORM_Forms of users in User Group: a
			if (!resName.startsWith(resPrefix)) {
				continue;
			}
			// StringUtils.remove strips every occurrence, not just the leading one. Example:
			// "CUSTOM_SUBMISSION_FORM_Forms of users in User Group: a" gives "a", and role
			// "Administrator of group a" also gives "a", so they match; the comparison is exact
			// and case-sensitive, with no trim.
			String groupNameInResource = StringUtils.remove(resName, resPrefix);
			
			for (Role groupRole : groupAdminRoles) {
				String groupNameInRole = StringUtils.remove(groupRole.getName(), "Administrator of group ");
				String groupRoleId = groupRole.getId();
				if (roleResMap.containsKey(groupRoleId)
						&& roleResMap.get(groupRoleId).contains(resource.getId())) {
					continue;
				}

				RolePermission rolePerm = new RolePermission();
				rolePerm.setRole(groupRole);

				Set<ResourcePermission> resPerms = resource
						.getResourcePermissions();
				// A group admin whose group name differs gets no row for this resource.
				if (groupNameInResource.equals(groupNameInRole)) {
					for (ResourcePermission resPerm : resPerms) {
						if (resPerm.getPermission() == Permission.VIEW_CONFIGURE_CONTROL
								.intValue()) {
							rolePerm.setPermission(resPerm);
							rolePermList.add(rolePerm);
							break;
						}
					}
				}
				
			}
			
		}

		// update default permission for all resource
		List<RolePermission> defRolePermList = buildDefPermissioToRoles(
				resources, nonPacAndGroupAdminRoles);
		// nonPacAndGroupAdminRoles excludes every built-in role named with the group-admin prefix,
		// so a group admin handled above does not also get a default row in this same batch, which
		// the stored-row map could not detect.
		rolePermList.addAll(defRolePermList);
		
		RolePermission[] rolePerms = new RolePermission[rolePermList.size()];
		rolePermissionDao.addRolePermissions(rolePermList.toArray(rolePerms));
	}

	/**
	 * assign permission for Job Flow Definitions
	 * 
	 * @param resourceGroup
	 */
	private void assignFlowDefsPermissionToRole(ResourceGroup resourceGroup) {

		// Flow definition grants: the admin gets VIEW_CONTROL on own definitions and VIEW
		// elsewhere, group admins follow JS_ENABLE_GROUP_ADMIN, and the remaining roles follow a
		// fixed rule per role id or name.
		List<RolePermission> rolePermList = new ArrayList<RolePermission>();
		String resPrefix = "Definitions of users in user group ";
		List<String> permIds = new ArrayList<String>();
		permIds.add("10501-5");
		permIds.add("10501-7");
		// Deletes the role permissions for these two fixed permission ids on every run, before any
		// check, so the stored-row checks below no longer see them and they can be granted again.
		rolePermissionDao.deleteByPermIds(permIds);

		Set<Resource> resources = resourceGroup.getResources();
	
		// ------------------- for pac admin role -------------
		Map<String, List<String>> adminRoleResMap = getRoleResourceMap(
				resources, Arrays.asList(pacAdminRole));
		String adminId = pacAdminRole.getId();

		for (Resource resource : resources) {
			if (adminRoleResMap.containsKey(adminId)
					&& adminRoleResMap.get(adminId).contains(resource.getId())) {
				continue;// already have
			}

			String resName = resource.getName();

			RolePermission rolePerm = new RolePermission();
			rolePerm.setRole(pacAdminRole);

			Set<ResourcePermission> resPerms = resource
					.getResourcePermissions();
			for (ResourcePermission resPerm : resPerms) {						
				// Resource names starting with "Own Flow Definitions" take VIEW_CONTROL; every
				// other resource in the group takes VIEW.
				if (resName.startsWith("Own Flow Definitions")) {// VIEW_CONTROL
					if (resPerm.getPermission() == Permission.VIEW_CONTROL
							.intValue()) {
						rolePerm.setPermission(resPerm);
						rolePermList.add(rolePerm);
						break;
					}
				} // all other flow definitions get VIEW permission
				else if (resPerm.getPermission() == Permission.VIEW.intValue()) {
					rolePerm.setPermission(resPerm);
					rolePermList.add(rolePerm);
					break;
				}
			}
		}

		// for group admin
		String enableGroup = JFConfigManager.getConfig("JS_ENABLE_GROUP_ADMIN");
		// The config value is read once per call; only "true", in any case, turns on the
		// group-admin rules, and a missing or other value takes the restricted branch.
		Map<String, List<String>> groupRoleResMap = getRoleResourceMap(
				resources, groupAdminRoles);

		for (Resource resource : resources) {
			String resName = resource.getName();
			// Both names are trimmed after their prefixes are removed and compared ignoring case.
			// Example: resource "Definitions of users in user group dev" and role "Administrator
			// of group DEV" match, so with the flag on that admin gets VIEW_CONFIGURE_CONTROL.
			String groupNameInResource = StringUtils.remove(resName, resPrefix)
					.trim();
			Set<ResourcePermission> resPerms = resource
					.getResourcePermissions();

			for (Role groupRole : groupAdminRoles) {
				String groupRoleId = groupRole.getId();
				String groupNameInRole = StringUtils.remove(
						groupRole.getName(), "Administrator of group ").trim();
				if (groupRoleResMap.containsKey(groupRoleId)
						&& groupRoleResMap.get(groupRoleId).contains(
								resource.getId())) {
					continue;// already have
				}

				RolePermission rolePerm = new RolePermission();
				rolePerm
						.setRole(groupRole);

				for (ResourcePermission resPerm : resPerms) {
					// Flag on: own definitions and the admin's own group give
					// VIEW_CONFIGURE_CONTROL, any other definition gives VIEW.
					if ("true".equalsIgnoreCase(enableGroup)) {
						if (resName.startsWith("Own Flow Definitions")) {
							if (resPerm.getPermission() == Permission.VIEW_CONFIGURE_CONTROL.intValue()) {
								rolePerm.setPermission(resPerm);
								rolePermList.add(rolePerm);
								break;
							}
						} else if (groupNameInResource
								.equalsIgnoreCase(groupNameInRole)) {
							if (resPerm.getPermission() == Permission.VIEW_CONFIGURE_CONTROL
									.intValue()) {
								rolePerm.setPermission(resPerm);
								rolePermList.add(rolePerm);
								break;
							}
						} else {
							if (resPerm.getPermission() == Permission.VIEW
									.intValue()) {
								rolePerm.setPermission(resPerm);
								rolePermList.add(rolePerm);
								break;
							}
						}
						
					} else {
						// Flag off: per-group definition resources are passed over; continue skips
						// every permission entry, so no row is added. Own definitions get
						// VIEW_CONTROL, the rest VIEW.
						if (resName.startsWith(resPrefix)) {// Definitions of users in user...
							continue;
						}
						
						if (resName.startsWith("Own Flow Definitions")) {// VIEW_CONTROL
							if (resPerm.getPermission() == Permission.VIEW_CONTROL.intValue()){
								rolePerm.setPermission(resPerm);
								rolePermList.add(rolePerm);
								break;
							}
						}else {
							if (resPerm.getPermission() == Permission.VIEW.intValue()) {
								rolePerm.setPermission(resPerm);
								rolePermList.add(rolePerm);
								break;
							}
						}
					}
				}
			}
		}

		// -- for the other roles ---
		Map<String, List<String>> roleResMap = getRoleResourceMap(resources, nonPacAndGroupAdminRoles);
		// Third pass: each role without a stored row for the resource gets a level picked by its
		// id or name; roles matching no branch get nothing.
		for (Resource resource : resources) {
			String resId = resource.getId();
			String resName = resource.getName();
			String groupNameInResource = StringUtils.remove(resName, resPrefix).trim();
			Set<ResourcePermission> resPerms = resource.getResourcePermissions();
			
			for (Role role : nonPacAndGroupAdminRoles) {
				String roleId = role.getId();
				String roleName = role.getName();
				
				// skip pac admin, group admins and roles already assigned
				if (pacAdminRole.getName().equalsIgnoreCase(roleName)
						|| roleName.startsWith("Administrator of group ")
						|| roleResMap.containsKey(roleId)
						&& roleResMap.get(roleId).contains(resId)) {
					// && binds tighter than ||, so the stored-row check is only the last
					// alternative; a role is skipped when named like the admin, named with the
					// group-admin prefix, or already holding this resource.
					continue;
				}
				
				RolePermission rolePerm = new RolePermission();
				rolePerm.setRole(role);
				
				String groupNameInRole = StringUtils.remove(roleName, "Administrator of group ").trim();
				
				for (ResourcePermission resPerm : resPerms) {
					// Role id 10003 gets VIEW_CONFIGURE_CONTROL on every definition.
					if ("10003".equals(roleId)) {
						if (resPerm.getPermission() == Permission.VIEW_CONFIGURE_CONTROL.intValue()) {
							rolePerm.setPermission(resPerm);
							rolePermList.add(rolePerm);
							break;
						}
					} else if ("10004".equals(roleId)) {
						// Role id 10004 gets VIEW_CONFIGURE_CONTROL on own definitions and on
						// group definitions whose group equals its name with the group-admin
						// prefix removed, and VIEW_CONTROL elsewhere.
						if (resName.startsWith("Own Flow Definitions")){
							if (resPerm.getPermission() == Permission.VIEW_CONFIGURE_CONTROL.intValue()) {
								rolePerm.setPermission(resPerm);
								rolePermList.add(rolePerm);
								break;
							}
						} else if (groupNameInResource.equalsIgnoreCase(groupNameInRole)) {
							if (resPerm.getPermission() == Permission.VIEW_CONFIGURE_CONTROL.intValue()) {
								rolePerm.setPermission(resPerm);
								rolePermList.add(rolePerm);
								break;
							}
						} else {
							if (resPerm.getPermission() == Permission.VIEW_CONTROL.intValue()) {
								rolePerm.setPermission(resPerm);
								rolePermList.add(rolePerm);
								break;
							}
						}
					} else if ("10009".equals(roleId)){
						if (resName.startsWith("Own Flow Definitions")) {
							if (resPerm.getPermission() == Permission.VIEW_CONFIGURE_CONTROL.intValue()) {
								rolePerm.setPermission(resPerm);
								rolePermList.add(rolePerm);
								break;
							}
						} else if (resPerm.getPermission() == Permission.VIEW.intValue()) {
							rolePerm.setPermission(resPerm);
							rolePermList.add(rolePerm);
							break;
						}
					} else if ("10002".equals(roleId) || "10001".equals(roleId) || "10005".equals(roleId)) {
						// Roles 10001, 10002 and 10005 get VIEW_CONTROL on own definitions and
						// VIEW on the rest; role 10009 above differs only by
						// VIEW_CONFIGURE_CONTROL on own definitions.
						if (resName.startsWith("Own Flow Definitions")) {
							if (resPerm.getPermission() == Permission.VIEW_CONTROL.intValue()) {
								rolePerm.setPermission(resPerm);
								rolePermList.add(rolePerm);
								break;
							}
						} else if (resPerm.getPermission() == Permission.VIEW.intValue()) {
								rolePerm.setPermission(resPerm);
								rolePermList.add(rolePerm);
								break;
						}
					} else if (roleName.startsWith("Normal user of group ")) {
						// Normal-user roles skip per-group definitions unless the flag is on;
						// continue moves to the next permission entry, so no row is added for that
						// resource.
						if (!"true".equalsIgnoreCase(enableGroup) && resName.startsWith(resPrefix)) {
							continue;
						}
						if (resName.startsWith("Own Flow Definitions")) {// VIEW_CONTROL
							if (resPerm.getPermission() == Permission.VIEW_CONTROL.intValue()) {
								rolePerm.setPermission(resPerm);
								rolePermList.add(rolePerm);
								break;
							}
						} else if (resPerm.getPermission() == Permission.VIEW.intValue()) {
								rolePerm.setPermission(resPerm);
								rolePermList.add(rolePerm);
								break;
						}
					}
				}
			}
			
		}

		RolePermission[] rolePerms = new RolePermission[rolePermList.size()];
		rolePermissionDao.addRolePermissions(rolePermList.toArray(rolePerms));
	}

	/**
	 * assign permission for Job Flow
	 * 
	 * @param resourceGroup
	 */
	private void assignFlowInstPermissionToRole(ResourceGroup resourceGroup) {
		
		// The same three passes as the definition method, for flow resources: the "Own Flow"
		// prefix decides VIEW_CONTROL versus VIEW, and no permission ids are deleted first.
		List<RolePermission> rolePermList = new ArrayList<RolePermission>();
		String resPrefix = "Flows of users in user group ";
		Set<Resource> resources = resourceGroup.getResources();
		
		// ------------------- for pac admin role -------------
		Map<String, List<String>> adminRoleResMap = getRoleResourceMap(
				resources, Arrays.asList(pacAdminRole));
		String adminId = pacAdminRole.getId();
		
		for (Resource resource : resources) {
			if (adminRoleResMap.containsKey(adminId)
					&& adminRoleResMap.get(adminId).contains(resource.getId())) {
				continue;// already have
			}

			RolePermission rolePerm = new RolePermission();
			rolePerm.setRole(pacAdminRole);

			Set<ResourcePermission> resPerms = resource
					.getResourcePermissions();
			for (ResourcePermission resPerm : resPerms) {
				// startsWith("Own Flow") also matches longer names that begin with those words.
				if (resource.getName().startsWith("Own Flow")) {// VIEW_CONTROL
					if (resPerm.getPermission() == Permission.VIEW_CONTROL
							.intValue()) {
						rolePerm.setPermission(resPerm);
						rolePermList.add(rolePerm);
						break;
					}
				} else {
					if (resPerm.getPermission() == Permission.VIEW.intValue()) {
						rolePerm.setPermission(resPerm);
						rolePermList.add(rolePerm);
						break;
					}
				}
				
			}
		}
		
		// for group admin
		String enableGroup = JFConfigManager.getConfig("JS_ENABLE_GROUP_ADMIN");
		// Flag on: own flows and flows of the admin's own group give VIEW_CONTROL, not
		// VIEW_CONFIGURE_CONTROL as for definitions; other flows give VIEW.
		Map<String,List<String>> groupRoleResMap = getRoleResourceMap(resources, groupAdminRoles);
		for (Resource resource : resources) {
			String resName = resource.getName();
			String groupNameInResource = StringUtils.remove(resName, resPrefix).trim();
			for (Role groupRole : groupAdminRoles) {
				String groupRoleId = groupRole.getId();
				String groupNameInRole  = StringUtils.remove(groupRole.getName(),"Administrator of group ").trim();
				Set<ResourcePermission> resPerms = resource
						.getResourcePermissions();
				
				if(groupRoleResMap.containsKey(groupRoleId) && groupRoleResMap.get(groupRoleId).contains(resource.getId())){
					continue;// already have
				}
				
				RolePermission rolePerm = new RolePermission();
				rolePerm
						.setRole(groupRole);

				for (ResourcePermission resPerm : resPerms) {
					if ("true".equalsIgnoreCase(enableGroup)) {
						if (resName.startsWith("Own Flow")) {// VIEW_CONTROL
							if (resPerm.getPermission() == Permission.VIEW_CONTROL
									.intValue()) {
								rolePerm.setPermission(resPerm);
								rolePermList.add(rolePerm);
								break;
							}
						} else if (groupNameInResource
								.equalsIgnoreCase(groupNameInRole)) {
							if (resPerm.getPermission() == Permission.VIEW_CONTROL
									.intValue()) {
								rolePerm.setPermission(resPerm);
								rolePermList.add(rolePerm);
								break;
							}
						} else {
							if (resPerm.getPermission() == Permission.VIEW
									.intValue()) {
								rolePerm.setPermission(resPerm);
								rolePermList.add(rolePerm);
								break;
							}
						}
					} else {
						// Flag off: per-group flow resources get no group-admin row.
						if (resName.startsWith(resPrefix))
							continue;
						if (resName.startsWith("Own Flow")) {// VIEW_CONTROL
							if (resPerm.getPermission() == Permission.VIEW_CONTROL
									.intValue()) {
								rolePerm.setPermission(resPerm);
								rolePermList.add(rolePerm);
								break;
							}
						} else {
							if (resPerm.getPermission() == Permission.VIEW
									.intValue()) {
								rolePerm.setPermission(resPerm);
								rolePermList.add(rolePerm);
								break;
							}
						}
					}
				}
			}
		}

		// -- for the other roles ---
		Map<String, List<String>> roleResMap = getRoleResourceMap(resources, nonPacAndGroupAdminRoles);
		for (Resource resource : resources) {
			String resId = resource.getId();
			String resName = resource.getName();
			Set<ResourcePermission> resPerms = resource.getResourcePermissions();
			
			for (Role role : nonPacAndGroupAdminRoles) {
				String roleId = role.getId();
				String roleName = role.getName();
				
				// skip pac admin, group admins and roles already assigned
				if (pacAdminRole.getName().equalsIgnoreCase(roleName)
						|| roleName.startsWith("Administrator of group ")
						|| roleResMap.containsKey(roleId)
						&& roleResMap.get(roleId).contains(resId)) {
					continue;
				}
				
				RolePermission rolePerm = new RolePermission();
				rolePerm.setRole(role);
				
				// Roles 10003 and 10004 get VIEW_CONTROL on every flow; role 10009, roles 10001,
				// 10002, 10005 and normal-user roles follow the own-flow rule.
				for (ResourcePermission resPerm : resPerms) {
					if ("10003".equals(roleId)) {
						if (resPerm.getPermission() == Permission.VIEW_CONTROL.intValue()) {
							rolePerm.setPermission(resPerm);
							rolePermList.add(rolePerm);
							break;
						}
					} else if ("10004".equals(roleId)) {
						if (resPerm.getPermission() == Permission.VIEW_CONTROL.intValue()) {
							rolePerm.setPermission(resPerm);
							rolePermList.add(rolePerm);
							break;
						}
					} else if ("10009".equals(roleId)){
						if (resName.startsWith("Own Flow")) {
							if (resPerm.getPermission() == Permission.VIEW_CONTROL.intValue()) {
								rolePerm.setPermission(resPerm);
								rolePermList.add(rolePerm);
								break;
							}
						} else if (resPerm.getPermission() == Permission.VIEW.intValue()) {
							rolePerm.setPermission(resPerm);
							rolePermList.add(rolePerm);
							break;
						}
					} else if ("10002".equals(roleId) || "10001".equals(roleId) || "10005".equals(roleId)) {
						if (resName.startsWith("Own Flow")) {
							if (resPerm.getPermission() == Permission.VIEW_CONTROL.intValue()) {
								rolePerm.setPermission(resPerm);
								rolePermList.add(rolePerm);
								break;
							}
						} else if (resPerm.getPermission() == Permission.VIEW.intValue()) {
								rolePerm.setPermission(resPerm);
								rolePermList.add(rolePerm);
								break;
						}
					} else if (roleName.startsWith("Normal user of group ")) { // for other Normal user of group
						if (!"true".equalsIgnoreCase(enableGroup) && resName.startsWith(resPrefix)){
							continue;
						}
						
						if (resName.startsWith("Own Flow")) {// VIEW_CONTROL
							if (resPerm.getPermission() == Permission.VIEW_CONTROL.intValue()) {
								rolePerm.setPermission(resPerm);
								rolePermList.add(rolePerm);
								break;
							}
						} else {
							if (resPerm.getPermission() == Permission.VIEW.intValue()) {
								rolePerm.setPermission(resPerm);
								rolePermList.add(rolePerm);
								break;
							}
						}
					}
				}
			}
			
		}

		RolePermission[] rolePerms = new RolePermission[rolePermList.size()];
		rolePermissionDao.addRolePermissions(rolePermList.toArray(rolePerms));
	}

	/**
	 * assign permission for jobs
	 * 
	 * @param resourceGroup
	 */
	private void assignJobsPermissionToRole(ResourceGroup resourceGroup) {
		
		// The result depends on GuiHelper's isReadConfFromDB: the admin pass runs only when it is
		// false, and the cluster and group admin levels switch between VIEW_CONTROL and
		// VIEW_CONFIGURE_CONTROL.
		List<RolePermission> rolePermList = new ArrayList<RolePermission>();
		Set<Resource> resources = resourceGroup.getResources();
		
		// ------------------- for pac admin role -------------
		Map<String, List<String>> adminRoleResMap = new HashMap<String, List<String>>();
		boolean readDBConf = GuiHelper.getInstance().isReadConfFromDB();
		
		if (!readDBConf) {// pac admin is only updated when the configuration is not read from the database
			adminRoleResMap = getRoleResourceMap(resources, Arrays.asList(pacAdminRole));
			String adminId = pacAdminRole.getId();

			for (Resource resource : resources) {
				if (adminRoleResMap.containsKey(adminId)
						&& adminRoleResMap.get(adminId).contains(resource.getId())) {
					continue;// already have
				}

				RolePermission rolePerm = new RolePermission();
				rolePerm.setRole(pacAdminRole);

				Set<ResourcePermission> resPerms = resource.getResourcePermissions();
				for (ResourcePermission resPerm : resPerms) {
					// An exact, case-sensitive match on "JOBS_OWN_JOBS" gives
					// VIEW_CONFIGURE_CONTROL; every other job resource gives VIEW.
					if (resource.getName().equals("JOBS_OWN_JOBS")) {
						if (resPerm.getPermission() == Permission.VIEW_CONFIGURE_CONTROL
								.intValue()) {
							rolePerm.setPermission(resPerm);
							rolePermList.add(rolePerm);
							break;
						}
					} else {
						if (resPerm.getPermission() == Permission.VIEW
								.intValue()) {
							rolePerm.setPermission(resPerm);
							rolePermList.add(rolePerm);
							break;
						}
					}
				}
			}
		}
		
		// The cluster admin pass runs in both modes.
		Map<String, List<String>> roleResMap = getRoleResourceMap(resources, Arrays.asList(clusterAdminRole));
		String clusterRoleId = clusterAdminRole.getId();

		for (Resource resource : resources) {
			if (roleResMap.containsKey(clusterRoleId)
					&& roleResMap.get(clusterRoleId).contains(resource.getId())) {
				continue;
			}

			RolePermission rolePerm = new RolePermission();
			rolePerm.setRole(clusterAdminRole);

			Set<ResourcePermission> resPerms = resource.getResourcePermissions();
			// In database mode the first VIEW_CONTROL entry wins. Otherwise VIEW is kept as a
			// fallback and a later VIEW_CONFIGURE_CONTROL replaces it and ends the loop. Example:
			// entries VIEW then VIEW_CONFIGURE_CONTROL give VIEW_CONFIGURE_CONTROL; a resource
			// with only VIEW keeps VIEW.
			for (ResourcePermission resPerm : resPerms) {
				if (readDBConf) {// use db conf
					if (resPerm.getPermission() == Permission.VIEW_CONTROL
							.intValue()) {
						rolePerm.setPermission(resPerm);
					} else {
						continue;
					}
				} else {
					if (rolePerm.getPermission() == null) {
						if (resPerm.getPermission() == Permission.VIEW
								.intValue()) {
							rolePerm.setPermission(resPerm);
						}
					}
					if (resPerm.getPermission() == Permission.VIEW_CONFIGURE_CONTROL
							.intValue()) {
						rolePerm.setPermission(resPerm);
					} else {
						continue;
					}
				}
				break;
			}
			// Unlike the other loops, the row is added after the loop, and only if some level was
			// set.
			if (rolePerm.getPermission() != null) {
				rolePermList.add(rolePerm);
			}
		}

		// update for group admin
		Map<String, List<String>> groupRoleResMap = getRoleResourceMap(resources, groupAdminRoles);
		String resPrefix = "JOBS_Jobs of Users in ";

		for (Resource resource : resources) {
			String resName = resource.getName();
			if (!resName.startsWith(resPrefix)) {
				continue;
			}
			String groupNameInResource = StringUtils.remove(resName, resPrefix);
			Set<ResourcePermission> resPerms = resource
					.getResourcePermissions();

			for (Role groupAdminRole : groupAdminRoles) {
				String groupRoleId = groupAdminRole.getId();
				String groupNameInRole = StringUtils.remove(
						groupAdminRole.getName(), "Administrator of group ");
				if (groupRoleResMap.containsKey(groupRoleId)
						&& groupRoleResMap.get(groupRoleId).contains(
								resource.getId())) {
					continue;
				}

				RolePermission rolePerm = new RolePermission();
				rolePerm.setRole(groupAdminRole);

				// Exact, case-sensitive, untrimmed group name match; VIEW_CONTROL in database
				// mode, VIEW_CONFIGURE_CONTROL otherwise.
				if (groupNameInResource.equals(groupNameInRole)) {
					for (ResourcePermission resPerm : resPerms) {
						if (readDBConf) {
							if (resPerm.getPermission() == Permission.VIEW_CONTROL
									.intValue()) {
								rolePerm
										.setPermission(resPerm);
								rolePermList.add(rolePerm);
								break;
							}
						} else {
							if (resPerm.getPermission() == Permission.VIEW_CONFIGURE_CONTROL
									.intValue()) {
								rolePerm.setPermission(resPerm);
								rolePermList.add(rolePerm);
								break;
							}
						}
					}
				}
			}
		}

		// update default permission for all resource
		List<Role> defPermRoles = new ArrayList<Role>();
		// The cluster admin just received its own row, which the stored-row map cannot see yet, so
		// it is left out of the defaults here, matched by name ignoring case.
		for (Role role : nonPacAndGroupAdminRoles) {
			if (CLUSTER_ADMIN_NAME.equalsIgnoreCase(role.getName())) {
				continue;
			}
			defPermRoles.add(role);
		}

		List<RolePermission> defRolePermList = buildDefPermissioToRoles(resources, defPermRoles);
		rolePermList.addAll(defRolePermList);

		RolePermission[] rolePerms = new RolePermission[rolePermList.size()];
		rolePermissionDao.addRolePermissions(rolePermList.toArray(rolePerms));
	}

	/**
	 * assign permission for Custom Object
	 * 
	 * @param resourceGroup
	 */
	private void assignServicePermissionToRole(ResourceGroup resourceGroup) {

		// The admin role gets VIEW_CONTROL wherever it has no stored row, and roles in
		// nonPacAdminRoles get each resource's default permission.
		List<RolePermission> rolePermList = new ArrayList<RolePermission>();
		Set<Resource> resources = resourceGroup.getResources();

		// ------------------- for pac admin role -------------
		Map<String, List<String>> roleResMap = getRoleResourceMap(
				resources, Arrays.asList(pacAdminRole));
		String adminId = pacAdminRole.getId();
		
		for (Resource resource : resources) {
			if (roleResMap.containsKey(adminId)
					&& roleResMap.get(adminId).contains(resource.getId())) {
				continue;
			}

			RolePermission rolePerm = new RolePermission();
			rolePerm.setRole(pacAdminRole);

			Set<ResourcePermission> resPerms = resource
					.getResourcePermissions();
			for (ResourcePermission resPerm : resPerms) {
				if (resPerm.getPermission() == Permission.VIEW_CONTROL
						.intValue()) {
					rolePerm.setPermission(resPerm);
					rolePermList.add(rolePerm);
					break;
				}
			}
		}

		// update default permission for all resource
		List<RolePermission> defRolePermList = buildDefPermissioToRoles(
				resources, nonPacAdminRoles);
		rolePermList.addAll(defRolePermList);
		
		RolePermission[] rolePerms = new RolePermission[rolePermList.size()];
		rolePermissionDao.addRolePermissions(rolePermList.toArray(rolePerms));
	}
	/**
	 * assign permission for repos
	 * 
	 * @param resourceGroup
	 */
	private void assignReposPermissionToRole(ResourceGroup resourceGroup) {

		List<RolePermission> rolePermList = new ArrayList<RolePermission>();
		Set<Resource> resources = resourceGroup.getResources();

		// ------------------- for pac admin and cluster admin roles -------------
		List<Role> adminRoles = new ArrayList<Role>();
		adminRoles.add(pacAdminRole);
		adminRoles.add(clusterAdminRole);
		// One query covers both admin roles; the map keeps their rows apart by role id.
		Map<String, List<String>> roleResMap = getRoleResourceMap(
				resources, adminRoles);

		for (Role adminRole : adminRoles) {
			String adminId = adminRole.getId();
			for (Resource resource : resources) {
				if (roleResMap.containsKey(adminId)
						&& roleResMap.get(adminId).contains(resource.getId())) {
					continue;
				}

				RolePermission rolePerm = new RolePermission();
				rolePerm.setRole(adminRole);

				Set<ResourcePermission> resPerms = resource
						.getResourcePermissions();
				for (ResourcePermission resPerm : resPerms) {
					if (resPerm.getPermission() == Permission.VIEW_CONFIGURE_CONTROL
							.intValue()) {
						rolePerm.setPermission(resPerm);
						rolePermList.add(rolePerm);
						break;
					}
				}
			}
		}

		// update default permission for all resource
		List<Role> defPermRoles = new ArrayList<Role>();
		// The cluster admin is left out of the defaults because it just received a row that the
		// stored-row map cannot see yet.
		for (Role role : nonPacAdminRoles) {
			if (CLUSTER_ADMIN_NAME.equalsIgnoreCase(role.getName())) {
				continue;
			}
			defPermRoles.add(role);
		}
		
		List<RolePermission> defRolePermList = buildDefPermissioToRoles(
				resources, defPermRoles);
		rolePermList.addAll(defRolePermList);
		
		RolePermission[] rolePerms = new RolePermission[rolePermList.size()];
		rolePermissionDao.addRolePermissions(rolePermList.toArray(rolePerms));
		
		// Clears the flag checked in assignPermissionToRole, so later runs skip the Shared
		// Directory group until the flag is set again; an exception from the DAO call above leaves
		// it set.
		RepositoryHelper.setFileModified(false);
	}
	

	/**
	 * update default permission for resource
	 * 
	 * @param resources
	 * @param roles
	 * @return
	 */
	private List<RolePermission> buildDefPermissioToRoles(Set<Resource> resources, List<Role> roles) {
		// For each resource and role without a stored row, picks the first ResourcePermission
		// flagged as default; a resource with none yields no row for that role. Example: 3
		// resources, 4 roles, no stored rows and one default entry each give 12 rows, returned
		// unsaved for the caller to store.
		List<RolePermission> result = new ArrayList<RolePermission>();
		Map<String, List<String>> roleResMap = getRoleResourceMap(resources, roles);

		for (Resource resource : resources) {
			String resId = resource.getId();
			Set<ResourcePermission> resPerms = resource.getResourcePermissions();
			
			for (Role role : roles) {
				String roleId = role.getId();
				
				// skip
				if (roleResMap.containsKey(roleId)
						&& roleResMap.get(roleId).contains(resId)) {
					continue;// already have
				}
				
				RolePermission rolePerm = new RolePermission();
				rolePerm.setRole(role);
				
				for (ResourcePermission resPerm : resPerms) {
					if (resPerm.getDefaultPermission()) {
						rolePerm.setPermission(resPerm);
						result.add(rolePerm);
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * get role and resource map
	 * 
	 * @param resourceSet
	 * @param roles
	 * @return
	 */
	private Map<String, List<String>> getRoleResourceMap(Set<Resource> resourceSet, List<Role> roles) {
		// Copies the set into a list for the DAO, which looks up stored role permissions for these
		// resources and roles together.
		List<Resource> resources = new ArrayList<Resource>();
		Collections.addAll(resources, resourceSet
				.toArray(new Resource[resourceSet.size()]));
		List<RolePermission> rolePerms = rolePermissionDao.listByResourcesAndRoles(resources, roles);

		Map<String, List<String>> map = new HashMap<String, List<String>>();
		// Builds role id to resource ids. A role with no stored rows has no key, which is why
		// callers test containsKey before contains; a resource id can repeat for a role that has
		// several stored rows on it.
		for (RolePermission rolePerm : rolePerms) {
			String roleId = rolePerm.getRole().getId();
			String resId = rolePerm.getPermission().getResource().getId();

			if (!map.containsKey(roleId)) {
				map.put(roleId, new ArrayList<String>());
			}

			map.get(roleId).add(resId);
		}

		return map;
	}
	
	/**
	 * Rebuilds every role list from scratch on each call, sorting each role by its name and flags.
	 */
	private void initRoles() {
		
		allRoles = roleDao.list();
		defRoles = new ArrayList<Role>();
		groupAdminRoles = new ArrayList<Role>();
		nonPacAdminRoles = new ArrayList<Role>();//not include pac admin
		nonPacAndGroupAdminRoles = new ArrayList<Role>();
		nonPacAndReportAdminRoles = new ArrayList<Role>();// except Report Administrator
		
		for (Iterator<Role> it = allRoles.iterator(); it.hasNext();) {
			Role role = it.next();
			if (role.getName().equals(PAC_ADMIN_NAME)) {
				pacAdminRole = role;
			}
			
			if (role.getName().equals(CLUSTER_ADMIN_NAME)) {
				clusterAdminRole = role;
			}
			
			if (role.getName().equals(REPORT_ADMIN_NAME)) {
			}
			
			if (role.getDefaultRole()) {
				defRoles.add(role);
			}
			
			// nonPacAdminRoles filters on isAdminRole alone, while the next list also drops
			// built-in roles whose names start with the group-admin prefix.
			if (!role.isAdminRole()) {
				nonPacAdminRoles.add(role);
			}
			if (!role.isAdminRole() && !(role.getBuiltIn() && role.getName().startsWith("Administrator of group "))) {
				nonPacAndGroupAdminRoles.add(role);
			}
			
			if (!role.isAdminRole() && !(role.getBuiltIn() && role.getName().equals("Report Administrator"))) {
				nonPacAndReportAdminRoles.add(role);
			}
			
			// A group-admin role must be built in and named with this prefix; the assign methods
			// strip the prefix to get the group name.
			if (role.getBuiltIn() && role.getName().startsWith("Administrator of group ")) {
				groupAdminRoles.add(role);
			}
		}
	}

	/**
	 * Setters for the collaborators; synchronize uses each of the five.
	 */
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

}
