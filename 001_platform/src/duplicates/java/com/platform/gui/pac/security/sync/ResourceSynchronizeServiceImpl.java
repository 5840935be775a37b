/*
 * Reconciles the resource groups stored in the database with the groups freshly loaded from the
 * configured providers, then grants role permissions on their resources. synchronize first sorts
 * all roles into the lists and admin fields held on the instance (initRoles), then builds two
 * name-keyed maps of old and new groups. For each group present in both, it hands the pair to
 * syncResGroup, which deletes vanished resources with their role permissions and attaches new ones
 * to the stored group; groups found only in the new tree are saved outright. Every touched group
 * then goes to assignPermissionToRole, which picks a grant method by group name. Each grant method
 * skips role/resource pairs that already hold a role permission and writes the grants it builds in
 * one addRolePermissions call.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ResourceSynchronizeServiceImpl implements SynchronizeService{
	
	private static final Logger logger = Logger.getLogger(ResourceSynchronizeServiceImpl.class);
	/**
	 * One provider per group: synchronize calls load() on each and keys the result by group name,
	 * so two providers returning the same name leave only the later group.
	 */
	private List<ResourceGroupProvider> resourceGroupProviders;
	private BaseDao<ResourceGroup, String> resourceGroupDao;
	private BaseDao<Resource, String> resourceDao;
	private RolePermissionDao rolePermissionDao;
	private RoleDao roleDao;
	
	/**
	 * Exact, case-sensitive names that initRoles uses to find the admin roles; CLUSTER_ADMIN_NAME
	 * is also matched ignoring case when the default-permission roles for jobs are built.
	 */
	private static final String CLUSTER_ADMIN_NAME = "Cluster Administrator";
	private static final String REPORT_ADMIN_NAME = "Report Administrator";
	private static final String PAC_ADMIN_NAME = "Application Center Administrator";

	/**
	 * Role lists rebuilt from the database by initRoles at the start of every synchronize call;
	 * the grant methods read them, so they are only valid after initRoles has run.
	 */
	private List<Role> allRoles;
	private List<Role> defRoles;
	private List<Role> groupAdminRoles;
	private List<Role> nonPacAdminRoles;
	private List<Role> nonPacAndGroupAdminRoles;
	private List<Role> nonPacAndReportAdminRoles;
	
	/**
	 * Set by initRoles when a role with the matching exact name exists; they are not cleared
	 * between runs, so if the role is missing, the previous run's value (or null on the first run)
	 * stays in place.
	 */
	private Role clusterAdminRole;
	private Role reportAdminRole;
	private Role pacAdminRole;
	private Locale locale;
	/**
	 * Runs the whole reconciliation; any exception, including a provider's LoadResourceException,
	 * is rethrown as a SynchronizeException with the same message and the original as cause. Work
	 * done before a failure is not rolled back by this method.
	 */
	@Override
	public void synchronize() throws SynchronizeException {
		if(logger.isDebugEnabled()){
			logger.debug("Start synchronize resource group.");
		}
		try{
			// Must come first: every grant method dereferences pacAdminRole and the role lists
			// that this fills.
			initRoles();
			// Both maps are LinkedHashMaps keyed by group name, so groups are matched by name and
			// handled in database order, then provider order.
			Map<String, ResourceGroup> oldResGroups = getOldResourceGroups();
			Map<String, ResourceGroup> newResGroups = getNewResourceGroups();
			ResourceGroup oldResGroup;
			ResourceGroup newResGroup;
			// Synchronize old resource group.
			for(Iterator<Map.Entry<String, ResourceGroup>> it = oldResGroups.entrySet().iterator(); it.hasNext();){
				Map.Entry<String, ResourceGroup> entry = it.next();
				oldResGroup = entry.getValue();
				newResGroup = newResGroups.get(entry.getKey());
				// If resource group isn't found in new tree, just drop it from the map.
				if(newResGroup == null){
					it.remove();
					continue;
				}
				// Synchronize resource group.
				syncResGroup(oldResGroup, newResGroup);
				// Remove synchronized resource group from new resource group.
				newResGroups.remove(entry.getKey());
				// Removing through the iterator lets the map shrink during the loop without a
				// ConcurrentModificationException; removing the key from newResGroups leaves only
				// the groups absent from the database for the second loop.
				it.remove();
			}
			//Synchronize new resource group
			for(ResourceGroup newResGroup_ : newResGroups.values()){
				// A group found only in the provider tree is persisted with its resources and
				// granted with extSync false, so no stored resources are pulled into it by name.
				resourceGroupDao.saveOrUpdate(newResGroup_);
				assignPermissionToRole(newResGroup_, false);
			}
		}catch(LoadResourceException e){
			throw new SynchronizeException(e.getMessage(), e);
		}catch(Exception e){
			throw new SynchronizeException(e.getMessage(), e);
		}
		if(logger.isDebugEnabled()){
			logger.debug("Finish synchronize resource group.");
		}
	}

	/**
	 * Synchronize resources
	 * @param oldResGroup old resource group
	 * @param newResGroup new resource group
	 */
	private void syncResGroup(ResourceGroup oldResGroup, ResourceGroup newResGroup){
		// Both maps are keyed by resource name, so a renamed resource counts as one deletion plus
		// one addition. Calling getResources also sets the resource set of each resource's group
		// to null.
		Map<String, Resource> oldResources = getResources(oldResGroup);
		Map<String, Resource> newResources = getResources(newResGroup);
		// Collects old resources with no same-named new resource; names found in both are removed
		// from newResources, which then holds only additions. Example: old {A, B} and new {B, C}
		// give delRes = {A} and leave newResources = {C}.
		Set<Resource> delRes = new HashSet<Resource>();
		for(Map.Entry<String, Resource> entry : oldResources.entrySet()){
			Resource oldResource = entry.getValue();
			Resource newResource = newResources.get(entry.getKey());
			if(newResource == null){
				delRes.add(oldResource);
			}else{
				newResources.remove(entry.getKey());
			}
		}
		// getResources may have left the set null, so the group gets a fresh empty set; kept
		// resources such as B above are not put back, and only the additions follow.
		oldResGroup.setResources(new HashSet<Resource>());
		if(delRes.size() > 0){
			// Skipped when nothing vanished, so the DAO delete calls are only made with something
			// to delete.
			delRolePermByResSet(delRes);
		}
		// New resources were loaded under the provider's group object, so they are repointed at
		// the stored group before being added to its set.
		for(Resource resource : newResources.values()){
			resource.setResourceGroup(oldResGroup);
		}
		oldResGroup.getResources().addAll(newResources.values());
		// extSync true makes assignPermissionToRole also pull stored resources back into the group
		// when their names match fixed names or prefixes, so those are granted along with the
		// additions.
		assignPermissionToRole(oldResGroup, true);
	}
	
	/**
	 * @return Resource groups in database.
	 */
	private Map<String, ResourceGroup> getOldResourceGroups(){
		Map<String, ResourceGroup> resGroupMap = new LinkedHashMap<String, ResourceGroup>();
		List<ResourceGroup> resGroupList = resourceGroupDao.list();
		for(ResourceGroup resGroup : resGroupList){
			// A later row with the same name replaces the earlier one in the map.
			resGroupMap.put(resGroup.getName(), resGroup);
		}
		return resGroupMap;
	}
	
	/**
	 * @return New resource tree.
	 * @throws LoadResourceException
	 */
	private Map<String, ResourceGroup> getNewResourceGroups() throws LoadResourceException{
		Map<String, ResourceGroup> resGroupMap = new LinkedHashMap<String, ResourceGroup>();
		for(ResourceGroupProvider resGroupProvider : resourceGroupProviders){
			ResourceGroup resGroup = resGroupProvider.load();
			// Assumes load() returns a non-null group; its name is the key matched against the
			// database groups.
			resGroupMap.put(resGroup.getName(), resGroup);
		}
		return resGroupMap;
	}
	
	/**
	 * @param resGroup resource group
	 * @return Resources of the resource group.
	 */
	private Map<String,Resource> getResources(ResourceGroup resGroup){
		Map<String,Resource> resourceMap = new LinkedHashMap<String,Resource>();
		// The set reference is captured before the loop, so nulling the group's set inside the
		// loop does not stop the iteration.
		Set<Resource> resourceList = resGroup.getResources();
		for(Resource resource : resourceList){
			// Clears the resource set of each resource's owning group; each resource must have a
			// group, or this throws NullPointerException.
			resource.getResourceGroup().setResources(null);
			resourceMap.put(resource.getName(), resource);
		}
		return resourceMap;
	}
	
	/**
	 * Deletes the role permissions of the given resources and the resources themselves.
	 * Resources with a five-character id keep their record; only their role permissions are removed.
	 * @param resources resources to delete
	 */
	private void delRolePermByResSet(Set<Resource> resources){
		// Permission ids are gathered from every resource in the set, including those whose record
		// is kept, so their role permissions are still deleted.
		List<String> resPermIds = new ArrayList<String>();
		Resource resource;
		Set<ResourcePermission> permissions;
		for(Iterator<Resource> it = resources.iterator(); it.hasNext();){
			resource = it.next();
			permissions = resource.getResourcePermissions();
			for(ResourcePermission resPerm : permissions){
				resPermIds.add(resPerm.getId());
			}
			// it.remove() takes the resource out of the caller's set, which is how the later
			// deleteAll skips it; its permission ids already collected above stay in resPermIds.
			if(resource.getId().length() == 5){
			    it.remove();
			}
		}
		// Role permissions are deleted before the resources they refer to.
		rolePermissionDao.deleteByPermIds(resPermIds);
		resourceDao.deleteAll(resources);
	}
    
	/**
	 * Dispatches to the grant method for the group, chosen by comparing its name ignoring case.
	 * With extSync true it first scans every stored resource and sorts those whose names match
	 * fixed names or prefixes into five buckets; only the bucket for the group being handled is
	 * added to its resource set. A group whose name matches none of the branches gets no grants
	 * here.
	 */
	private void assignPermissionToRole(ResourceGroup resourceGroup, boolean extSync){
		Set<Resource> appRes = new HashSet<Resource>();
		Set<Resource> formRes = new HashSet<Resource>();
		Set<Resource> jobRes = new HashSet<Resource>();
		Set<Resource> flowRes = new HashSet<Resource>();
		Set<Resource> insRes = new HashSet<Resource>();
		if (extSync){
		    List<Resource> allRes = resourceDao.list();
		    for (Resource res: allRes){
			if (res ==null || res.getName()==null)
			    continue;
			String resName = res.getName();
			// Fixed names are compared ignoring case, while prefixes use startsWith and are
			// case-sensitive; a resource lands in a bucket only if its name passes that bucket's
			// test.
			if (resName.equalsIgnoreCase("APP_TEMPLATE_generic") || resName.equalsIgnoreCase("APP_TEMPLATE_GEDIT") ){
			    appRes.add(res);
		    	}
			if (resName.equalsIgnoreCase("CUSTOM_SUBMISSION_FORM_Own Submission Forms") || resName.startsWith("CUSTOM_SUBMISSION_FORM_Forms of users in User Group: ")){
			    formRes.add(res);
		    	}
			if (resName.equalsIgnoreCase("JOBS_OWN_JOBS") || resName.equalsIgnoreCase("JOBS_OWN_JOBS_DETAIL") || resName.startsWith("JOBS_Jobs of Users in ")){
			    jobRes.add(res);
		    	}
			if (resName.equalsIgnoreCase("Own Flow Definitions") || resName.equalsIgnoreCase("All Job Flow Definitions") || resName.startsWith("Definitions of users in user group ")){
			    flowRes.add(res);
		    	}
			if (resName.equalsIgnoreCase("Own Flow") || resName.equalsIgnoreCase("All Job Flow") || resName.startsWith("Flows of users in user group ")){
			    insRes.add(res);
		    	}
		    }
		}
		if (resourceGroup.getName().equalsIgnoreCase("Application Templates")){
		    resourceGroup.getResources().addAll(appRes);		    
	            assignAppTemplatePermissionToRole(resourceGroup);
		}else if (resourceGroup.getName().equalsIgnoreCase("Custom Submission Forms")){
		    resourceGroup.getResources().addAll(formRes);
		    assignCustomeSubmissionFormsPermissionToRole(resourceGroup);
		}else if (resourceGroup.getName().equalsIgnoreCase("Jobs, Job Data, Job Consoles")){
		    resourceGroup.getResources().addAll(jobRes);
		    assignJobsPermissionToRole(resourceGroup);
		}else if (resourceGroup.getName().equalsIgnoreCase("Custom Object")){
		    // No stored resources are added for this group even with extSync, so only the group's
		    // own set is granted.
		    assignServicePermissionToRole(resourceGroup);
		}else if(resourceGroup.getName().equalsIgnoreCase("Reports")){			
		}else if(resourceGroup.getName().equalsIgnoreCase("Job Flow Definitions")){
			resourceGroup.getResources().addAll(flowRes);			
			assignFlowDefsPermissionToRole(resourceGroup);
		}else if(resourceGroup.getName().equalsIgnoreCase("Job Flow ")){
			resourceGroup.getResources().addAll(insRes);		    
			assignFlowInstPermissionToRole(resourceGroup);
		}
	}
	
	/**
	 * Grants the admin role VIEW_CONFIGURE_CONTROL on each application template it holds no
	 * permission on yet, then default permissions to every role whose isAdminRole() is false, and
	 * stores all in one batch.
	 */
	private void assignAppTemplatePermissionToRole(ResourceGroup resourceGroup){
		List<RolePermission> rolePermList = new ArrayList<RolePermission>();
		
		Set<Resource> resources = resourceGroup.getResources();
		// Maps role id to the ids of resources in this group that the role already has any role
		// permission on; a resource listed here for the admin is skipped whatever level it holds.
		Map<String, List<String>> adminRoleResMap = getRoleResourceMap(resources, Arrays.asList(pacAdminRole));
		
		String adminId = pacAdminRole.getId();
		for(Resource resource : resources){
			if (adminRoleResMap.containsKey(adminId) && adminRoleResMap.get(adminId).contains(resource.getId()))
				continue;
			RolePermission rolePerm = new RolePermission();
			rolePerm.setRole(pacAdminRole);			
			Set<ResourcePermission> resPerms = resource.getResourcePermissions();
			for(ResourcePermission resPerm : resPerms){
				// The first resource permission at this level is used; if the resource has none,
				// no grant is added for the admin.
				if(resPerm.getPermission() == Permission.VIEW_CONFIGURE_CONTROL.intValue()){				    
					rolePerm.setPermission(resPerm);
					rolePermList.add(rolePerm);
					break;
				}
			}
		}
		// Roles that already have a permission on a resource are skipped inside
		// buildDefPermissioToRoles as well.
		List<RolePermission> defRolePermList = buildDefPermissioToRoles(resources, nonPacAdminRoles);
		rolePermList.addAll(defRolePermList);
		RolePermission[] rolePerms = new RolePermission[rolePermList.size()];
		rolePermissionDao.addRolePermissions(rolePermList.toArray(rolePerms));
	}
	    
	/**
	 * Same admin step as for application templates, then each built-in group admin role gets
	 * VIEW_CONFIGURE_CONTROL on the form resource for its own group, and the remaining non-admin
	 * roles get defaults.
	 */
	private void assignCustomeSubmissionFormsPermissionToRole(ResourceGroup resourceGroup){
		List<RolePermission> rolePermList = new ArrayList<RolePermission>();
		
		Set<Resource> resources = resourceGroup.getResources();
		Map<String, List<String>> adminRoleResMap = getRoleResourceMap(resources, Arrays.asList(pacAdminRole));
		
		String adminId = pacAdminRole.getId();
		for(Resource resource : resources){
			if (adminRoleResMap.containsKey(adminId) && adminRoleResMap.get(adminId).contains(resource.getId()))
				continue;
			RolePermission rolePerm = new RolePermission();
			rolePerm.setRole(pacAdminRole);			
			Set<ResourcePermission> resPerms = resource.getResourcePermissions();
			for(ResourcePermission resPerm : resPerms){
				if(resPerm.getPermission() == Permission.VIEW_CONFIGURE_CONTROL.intValue()){				    
					rolePerm.setPermission(resPerm);
					rolePermList.add(rolePerm);
					break;
				}
			}
		}		
		
		Map<String, List<String>> roleResMap = getRoleResourceMap(resources, groupAdminRoles);
		String resPrefix = "CUSTOM_SUBMISSION_FORM_Forms of users in User Group: ";
		for (Resource resource : resources) {
		    String resName = resource.getName();
		    if(!resName.startsWith(resPrefix)){
			continue;
		    }
		    // StringUtils.remove drops every occurrence of the prefix. Example:
		    // 'CUSTOM_SUBMISSION_FORM_Forms of users in User Group: dev' gives 'dev', which
		    // matches the role 'Administrator of group dev' after the same removal; the comparison
		    // is case-sensitive and untrimmed.
		    String groupNameInResource = StringUtils.remove(resName, resPrefix);
		    for (Role groupRole : groupAdminRoles) {
			String groupNameInRole = StringUtils.remove(groupRole.getName(), "Administrator of group ");
			String groupRoleId = groupRole.getId();
			if (roleResMap.containsKey(groupRoleId) && roleResMap.get(groupRoleId).contains(resource.getId()))
			    continue;
			RolePermission rolePerm = new RolePermission();
			rolePerm.setRole(groupRole);			
			Set<ResourcePermission> resPerms = resource.getResourcePermissions();		
			// A RolePermission is created for every role not yet holding the resource, but it is
			// only added when the group names match and the resource has the level.
			if (groupNameInResource.equals(groupNameInRole)) {			    
			    for (ResourcePermission resPerm : resPerms) {				
				if(resPerm.getPermission() == Permission.VIEW_CONFIGURE_CONTROL.intValue()){				    
					rolePerm.setPermission(resPerm);
					rolePermList.add(rolePerm);
					break;
				}
			    }
			}
		    }
		}
		
		List<RolePermission> defRolePermList = buildDefPermissioToRoles(resources, nonPacAndGroupAdminRoles);
		rolePermList.addAll(defRolePermList);
		RolePermission[] rolePerms = new RolePermission[rolePermList.size()];
		rolePermissionDao.addRolePermissions(rolePermList.toArray(rolePerms));
	    }

    
	/**
	 * Grants on job flow definitions. It first deletes two fixed permission ids from all roles,
	 * then grants the admin, the group admin roles and the other non-admin roles in three passes.
	 * The levels depend on the resource name, the role and the JS_ENABLE_GROUP_ADMIN setting.
	 */
	private void assignFlowDefsPermissionToRole(ResourceGroup resourceGroup){
		List<RolePermission> rolePermList = new ArrayList<RolePermission>();
		String resPrefix = "Definitions of users in user group ";
		
		List<String> permIds = new ArrayList<String>();
		permIds.add("10501-5");
		permIds.add("10501-7");
		// Runs before the existing-permission maps are built, so role permissions with these ids
		// are gone from the maps and can be granted again in the passes below.
		rolePermissionDao.deleteByPermIds(permIds);
		
		Set<Resource> resources = resourceGroup.getResources();
		// Admin pass: VIEW_CONTROL on resources whose names start with 'Own Flow Definitions',
		// VIEW on the rest.
		Map<String, List<String>> adminRoleResMap = getRoleResourceMap(resources, Arrays.asList(pacAdminRole));
		
		String adminId = pacAdminRole.getId();
		for(Resource resource : resources){
			if (adminRoleResMap.containsKey(adminId) && adminRoleResMap.get(adminId).contains(resource.getId()))
				continue;
			String resName = resource.getName();
			RolePermission rolePerm = new RolePermission();
			rolePerm.setRole(pacAdminRole);
			Set<ResourcePermission> resPerms = resource.getResourcePermissions();
			for(ResourcePermission resPerm : resPerms){
				if (resName.startsWith("Own Flow Definitions")){
					if(resPerm.getPermission() == Permission.VIEW_CONTROL.intValue()){
						rolePerm.setPermission(resPerm);
						rolePermList.add(rolePerm);
						break;
					}
				}else{
					if(resPerm.getPermission() == Permission.VIEW.intValue()){
						rolePerm.setPermission(resPerm);
						rolePermList.add(rolePerm);
						break;
					}
				}
			}
		}			
		
		
		// Only the value 'true', in any case, enables the group branch; a null or other value
		// takes the else branch, since equalsIgnoreCase(null) is false.
		String enableGroup = JFConfigManager.getConfig("JS_ENABLE_GROUP_ADMIN");
		Map<String, List<String>> groupRoleResMap = getRoleResourceMap(resources, groupAdminRoles);
		for (Resource resource : resources) {
		    String resName = resource.getName();
		    // Example: 'Definitions of users in user group dev' gives 'dev', compared ignoring
		    // case with 'Administrator of group dev' reduced the same way.
		    String groupNameInResource = StringUtils.remove(resName, resPrefix).trim();
		    Set<ResourcePermission> resPerms = resource.getResourcePermissions();
		    for (Role groupRole : groupAdminRoles) {
			String groupRoleId = groupRole.getId();
			String groupNameInRole = StringUtils.remove(groupRole.getName(), "Administrator of group ").trim();
			if (groupRoleResMap.containsKey(groupRoleId) && groupRoleResMap.get(groupRoleId).contains(resource.getId()))
			    continue;
			RolePermission rolePerm = new RolePermission();
			rolePerm.setRole(groupRole);
			for(ResourcePermission resPerm : resPerms){
				// Enabled: VIEW_CONFIGURE_CONTROL on own definitions and on the definitions of the
				// role's own group, VIEW on other groups' definitions and any other resource.
				if("true".equalsIgnoreCase(enableGroup)){					
					if (resName.startsWith("Own Flow Definitions")){
						if(resPerm.getPermission() == Permission.VIEW_CONFIGURE_CONTROL.intValue()){
							rolePerm.setPermission(resPerm);
							rolePermList.add(rolePerm);
							break;
						}
					}else if (groupNameInResource.equalsIgnoreCase(groupNameInRole)){
						if(resPerm.getPermission() == Permission.VIEW_CONFIGURE_CONTROL.intValue()){
							rolePerm.setPermission(resPerm);
							rolePermList.add(rolePerm);
							break;
						}
					}else{
						if(resPerm.getPermission() == Permission.VIEW.intValue()){
							rolePerm.setPermission(resPerm);
							rolePermList.add(rolePerm);
							break;
						}
					}
				}else{
					// Disabled: this continue only skips the current resource permission, so the
					// loop runs out without adding anything and group admins get no grant on
					// group-prefixed resources; other resources get VIEW_CONTROL or VIEW as in the
					// admin pass.
					if (resName.startsWith(resPrefix))
						continue;
					if (resName.startsWith("Own Flow Definitions")){
						if(resPerm.getPermission() == Permission.VIEW_CONTROL.intValue()){
							rolePerm.setPermission(resPerm);
							rolePermList.add(rolePerm);
							break;
						}
					}else{
						if(resPerm.getPermission() == Permission.VIEW.intValue()){
							rolePerm.setPermission(resPerm);
							rolePermList.add(rolePerm);
							break;
						}
					}
				}
			}
		    }
		}
		
		// Third pass over nonPacAndGroupAdminRoles, which can still hold roles with the
		// group-admin prefix when they are not built in; the name checks below skip those, as well
		// as any role named like the admin.
		Map<String, List<String>> roleResMap = getRoleResourceMap(resources, nonPacAndGroupAdminRoles);
		for (Resource resource : resources) {
			String resId = resource.getId();
			String resName = resource.getName();
			String groupNameInResource = StringUtils.remove(resName, resPrefix).trim();			
			Set<ResourcePermission> resPerms = resource.getResourcePermissions();
			for (Role role : nonPacAndGroupAdminRoles) {
				String roleId = role.getId();
				String roleName = role.getName();
				if (pacAdminRole.getName().equalsIgnoreCase(roleName) || roleName.startsWith("Administrator of group ")){					
					continue;
				}else if (!roleResMap.containsKey(roleId) || !roleResMap.get(roleId).contains(resId)){
					RolePermission rolePerm = new RolePermission();
					rolePerm.setRole(role);					
					String groupNameInRole = StringUtils.remove(roleName, "Administrator of group ").trim();
					for (ResourcePermission resPerm : resPerms) {
						// Levels here are chosen by fixed role ids compared as strings, then by
						// the group-member name prefix; a role matching none of the branches gets
						// no grant from this pass.
						if("10003".equals(roleId)){
							if(resPerm.getPermission() == Permission.VIEW_CONFIGURE_CONTROL.intValue()){
								rolePerm.setPermission(resPerm);
								rolePermList.add(rolePerm);
								break;
							}
						}else if("10004".equals(roleId)){
							if (resName.startsWith("Own Flow Definitions")){
						        	if(resPerm.getPermission() == Permission.VIEW_CONFIGURE_CONTROL.intValue()){
									rolePerm.setPermission(resPerm);
									rolePermList.add(rolePerm);
									break;
						        	}
							}else if (groupNameInResource.equalsIgnoreCase(groupNameInRole)){
								if(resPerm.getPermission() == Permission.VIEW_CONFIGURE_CONTROL.intValue()){
									rolePerm.setPermission(resPerm);
									rolePermList.add(rolePerm);
									break;
								}
							}else{
						        	if(resPerm.getPermission() == Permission.VIEW_CONTROL.intValue()){
									rolePerm.setPermission(resPerm);
									rolePermList.add(rolePerm);
									break;
						        	}	
							}
						}else if ("10009".equals(roleId)) {
							if (resName.startsWith("Own Flow Definitions")){
								if(resPerm.getPermission() == Permission.VIEW_CONFIGURE_CONTROL.intValue()){
									rolePerm.setPermission(resPerm);
									rolePermList.add(rolePerm);
									break;
						        	}
							}else{
								if(resPerm.getPermission() == Permission.VIEW.intValue()){
									rolePerm.setPermission(resPerm);
									rolePermList.add(rolePerm);
									break;
								}
							}
						}else if ("10002".equals(roleId) || "10001".equals(roleId) || "10005".equals(roleId)) {
							if (resName.startsWith("Own Flow Definitions")){
								if(resPerm.getPermission() == Permission.VIEW_CONTROL.intValue()){
									rolePerm.setPermission(resPerm);
									rolePermList.add(rolePerm);
									break;
						        	}
							}else{
								if(resPerm.getPermission() == Permission.VIEW.intValue()){
									rolePerm.setPermission(resPerm);
									rolePermList.add(rolePerm);
									break;
								}
							}
						}else if (roleName.startsWith("Normal user of group ")){
							// With group admin enabled, group-member roles get every resource;
							// when it is off they skip the group-prefixed ones and still get own
							// and other definitions.
							if("true".equalsIgnoreCase(enableGroup)||(!"true".equalsIgnoreCase(enableGroup)&&!resName.startsWith(resPrefix))){
								if (resName.startsWith("Own Flow Definitions")){
									if(resPerm.getPermission() == Permission.VIEW_CONTROL.intValue()){
										rolePerm.setPermission(resPerm);
										rolePermList.add(rolePerm);
										break;
									}
								}else{
									if(resPerm.getPermission() == Permission.VIEW.intValue()){
										rolePerm.setPermission(resPerm);
										rolePermList.add(rolePerm);
										break;
									}
								}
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
	 * Same three-pass scheme as for definitions, applied to flow instances with prefix 'Flows of
	 * users in user group ' and 'Own Flow' for the own resource. Nothing is deleted first, and
	 * every level granted here is VIEW_CONTROL or VIEW.
	 */
	private void assignFlowInstPermissionToRole(ResourceGroup resourceGroup){
		List<RolePermission> rolePermList = new ArrayList<RolePermission>();		
		String resPrefix = "Flows of users in user group ";
		
		Set<Resource> resources = resourceGroup.getResources();
		Map<String, List<String>> adminRoleResMap = getRoleResourceMap(resources, Arrays.asList(pacAdminRole));
		String adminId = pacAdminRole.getId();
		for(Resource resource : resources){
			if (adminRoleResMap.containsKey(adminId) && adminRoleResMap.get(adminId).contains(resource.getId()))
				continue;
			RolePermission rolePerm = new RolePermission();
			rolePerm.setRole(pacAdminRole);
			Set<ResourcePermission> resPerms = resource.getResourcePermissions();
			for(ResourcePermission resPerm : resPerms){
				// startsWith('Own Flow') is case-sensitive and also matches any longer name
				// beginning with those words.
				if (resource.getName().startsWith("Own Flow")){
				    if(resPerm.getPermission() == Permission.VIEW_CONTROL.intValue()){
					rolePerm.setPermission(resPerm);
					rolePermList.add(rolePerm);
					break;
				    }
				}else{
					if(resPerm.getPermission() == Permission.VIEW.intValue()){
						rolePerm.setPermission(resPerm);
						rolePermList.add(rolePerm);
						break;
					}
				}
			}
		}
		
		// Read once per call; only 'true' in any case turns the group admin grants on.
		String enableGroup = JFConfigManager.getConfig("JS_ENABLE_GROUP_ADMIN");
		Map<String, List<String>> groupRoleResMap = getRoleResourceMap(resources, groupAdminRoles);
		for (Resource resource : resources) {
			String resName = resource.getName();
			String groupNameInResource = StringUtils.remove(resName, resPrefix).trim();
			for (Role groupRole : groupAdminRoles) {				
				String groupRoleId = groupRole.getId();
				String groupNameInRole = StringUtils.remove(groupRole.getName(), "Administrator of group ").trim();
				Set<ResourcePermission> resPerms = resource.getResourcePermissions();
				if (groupRoleResMap.containsKey(groupRoleId) && groupRoleResMap.get(groupRoleId).contains(resource.getId()))
					continue;
				RolePermission rolePerm = new RolePermission();
				rolePerm.setRole(groupRole);
				for(ResourcePermission resPerm : resPerms){
					if("true".equalsIgnoreCase(enableGroup)){
						if (resName.startsWith("Own Flow")){
							if(resPerm.getPermission() == Permission.VIEW_CONTROL.intValue()){
								rolePerm.setPermission(resPerm);
								rolePermList.add(rolePerm);
								break;
							}
						}else if (groupNameInResource.equalsIgnoreCase(groupNameInRole)){
							if(resPerm.getPermission() == Permission.VIEW_CONTROL.intValue()){
								rolePerm.setPermission(resPerm);
								rolePermList.add(rolePerm);
								break;
							}
						}else{
							if(resPerm.getPermission() == Permission.VIEW.intValue()){
								rolePerm.setPermission(resPerm);
								rolePermList.add(rolePerm);
								break;
							}
						}
					}else{
						// As in the definitions method, this continue skips every resource
						// permission, so group admins get no grant on group-prefixed flows when
						// the setting is off.
						if (resName.startsWith(resPrefix))
							continue;
					    if (resName.startsWith("Own Flow")){
						if(resPerm.getPermission() == Permission.VIEW_CONTROL.intValue()){
						    rolePerm.setPermission(resPerm);
						    rolePermList.add(rolePerm);
						    break;
						}
					    }else{
							if(resPerm.getPermission() == Permission.VIEW.intValue()){
								rolePerm.setPermission(resPerm);
								rolePermList.add(rolePerm);
								break;
							}
					    }
					}
				}
			}
		}
		
		// Works like the third definitions pass, with the same name checks skipping admin-named
		// and group-admin-named roles.
		Map<String, List<String>> roleResMap = getRoleResourceMap(resources, nonPacAndGroupAdminRoles);
		for (Resource resource : resources) {
			String resId = resource.getId();
			String resName = resource.getName();
			Set<ResourcePermission> resPerms = resource.getResourcePermissions();
			for (Role role : nonPacAndGroupAdminRoles) {
				String roleId = role.getId();
				String roleName = role.getName();
				if (pacAdminRole.getName().equalsIgnoreCase(roleName) || roleName.startsWith("Administrator of group ")){					
					continue;
				}else if (!roleResMap.containsKey(roleId) || !roleResMap.get(roleId).contains(resId)){
					RolePermission rolePerm = new RolePermission();
					rolePerm.setRole(role);
					for (ResourcePermission resPerm : resPerms) {
						// Roles with ids 10003 and 10004 get VIEW_CONTROL on every flow resource,
						// whatever its name.
						if("10003".equals(roleId)){
							if(resPerm.getPermission() == Permission.VIEW_CONTROL.intValue()){
								rolePerm.setPermission(resPerm);
								rolePermList.add(rolePerm);
								break;
							}
						}else if("10004".equals(roleId)){							
							if(resPerm.getPermission() == Permission.VIEW_CONTROL.intValue()){
								rolePerm.setPermission(resPerm);
								rolePermList.add(rolePerm);
								break;
							}							
						}else if ("10009".equals(roleId)) {
							if (resName.startsWith("Own Flow")){
								if(resPerm.getPermission() == Permission.VIEW_CONTROL.intValue()){
									rolePerm.setPermission(resPerm);
									rolePermList.add(rolePerm);
									break;
						        	}
							}else{
								if(resPerm.getPermission() == Permission.VIEW.intValue()){
									rolePerm.setPermission(resPerm);
									rolePermList.add(rolePerm);
									break;
								}
							}
						}else if ("10002".equals(roleId) || "10001".equals(roleId) || "10005".equals(roleId)) {
							if (resName.startsWith("Own Flow")){
								if(resPerm.getPermission() == Permission.VIEW_CONTROL.intValue()){
									rolePerm.setPermission(resPerm);
									rolePermList.add(rolePerm);
									break;
						        	}
							}else{
								if(resPerm.getPermission() == Permission.VIEW.intValue()){
									rolePerm.setPermission(resPerm);
									rolePermList.add(rolePerm);
									break;
								}
							}
						}else if (roleName.startsWith("Normal user of group ")){
							if("true".equalsIgnoreCase(enableGroup)||(!"true".equalsIgnoreCase(enableGroup)&&!resName.startsWith(resPrefix))){
								if (resName.startsWith("Own Flow")){
									if(resPerm.getPermission() == Permission.VIEW_CONTROL.intValue()){
										rolePerm.setPermission(resPerm);
										rolePermList.add(rolePerm);
										break;
									}
								}else{
									if(resPerm.getPermission() == Permission.VIEW.intValue()){
										rolePerm.setPermission(resPerm);
										rolePermList.add(rolePerm);
										break;
									}
								}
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
	 * Grants on job resources. The admin step runs only when configuration is not read from the
	 * database; the cluster admin and matching group admin roles then get their levels, and
	 * defaults go to the remaining non-admin roles other than the cluster admin.
	 */
	private void assignJobsPermissionToRole(ResourceGroup resourceGroup){
		List<RolePermission> rolePermList = new ArrayList<RolePermission>();
		
		Set<Resource> resources = resourceGroup.getResources();
		Map<String, List<String>> adminRoleResMap = new HashMap<String, List<String>>();
		// This flag decides both whether the admin gets grants and which level the cluster admin
		// and group admins receive.
		boolean readDBConf=GuiHelper.getInstance().isReadConfFromDB();
		if(!readDBConf){
			adminRoleResMap = getRoleResourceMap(resources, Arrays.asList(pacAdminRole));					
			String adminId = pacAdminRole.getId();
			for(Resource resource : resources){
				if (adminRoleResMap.containsKey(adminId) && adminRoleResMap.get(adminId).contains(resource.getId()))
					continue;
				RolePermission rolePerm = new RolePermission();
				rolePerm.setRole(pacAdminRole);
				Set<ResourcePermission> resPerms = resource.getResourcePermissions();			
				for(ResourcePermission resPerm : resPerms){
					// Exact, case-sensitive name: only JOBS_OWN_JOBS gets VIEW_CONFIGURE_CONTROL
					// for the admin, and every other job resource, JOBS_OWN_JOBS_DETAIL included,
					// gets VIEW.
					if (resource.getName().equals("JOBS_OWN_JOBS")){
						if(resPerm.getPermission() == Permission.VIEW_CONFIGURE_CONTROL.intValue()){
							rolePerm.setPermission(resPerm);
							rolePermList.add(rolePerm);
							break;
						}
					}else{
						if(resPerm.getPermission() == Permission.VIEW.intValue()){
							rolePerm.setPermission(resPerm);
							rolePermList.add(rolePerm);
							break;
						}
					}
				}
			}
		}

		Map<String, List<String>> roleResMap = getRoleResourceMap(resources, Arrays.asList(clusterAdminRole));
		String clusterRoleId = clusterAdminRole.getId();
		for (Resource resource : resources) {
			if (roleResMap.containsKey(clusterRoleId) && roleResMap.get(clusterRoleId).contains(resource.getId()))
				continue;
			RolePermission rolePerm = new RolePermission();
			rolePerm.setRole(clusterAdminRole);
			Set<ResourcePermission> resPerms = resource.getResourcePermissions();
			for(ResourcePermission resPerm : resPerms){
				if(readDBConf) {
					//In ReadConfFromDB , JOBS_OWN_JOBS and JOBS_OWN_JOBS_DETAIL should be the same
					if(resPerm.getPermission() == Permission.VIEW_CONTROL.intValue()){
						rolePerm.setPermission(resPerm);
						break;
					}
				}else {
					// Keeps the first VIEW seen as a fallback and replaces it with
					// VIEW_CONFIGURE_CONTROL as soon as that appears. Example: permissions VIEW
					// then VIEW_CONFIGURE_CONTROL end on VIEW_CONFIGURE_CONTROL, and a resource
					// with only VIEW ends on VIEW.
					if(rolePerm.getPermission() == null  && resPerm.getPermission() == Permission.VIEW.intValue()){
						rolePerm.setPermission(resPerm);
					}
					if(resPerm.getPermission() == Permission.VIEW_CONFIGURE_CONTROL.intValue()){
						rolePerm.setPermission(resPerm);
						break;
					}
				}				
			}
			// Unlike the other passes, the grant is added after the loop, so a resource with no
			// usable level gives no row.
			if(rolePerm.getPermission() != null) {
				rolePermList.add(rolePerm);
			}
		}
		Map<String, List<String>> groupRoleResMap = getRoleResourceMap(resources, groupAdminRoles);
		String resPrefix = "JOBS_Jobs of Users in ";
		for (Resource resource : resources) {
		    String resName = resource.getName();
		    if (!resName.startsWith(resPrefix)) {
			continue;
		    }
		    String groupNameInResource = StringUtils.remove(resName, resPrefix);
		    Set<ResourcePermission> resPerms = resource.getResourcePermissions();
		    for (Role groupAdminRole : groupAdminRoles) {
			String groupRoleId = groupAdminRole.getId();
			String groupNameInRole = StringUtils.remove(groupAdminRole.getName(), "Administrator of group ");
			if (groupRoleResMap.containsKey(groupRoleId) && groupRoleResMap.get(groupRoleId).contains(resource.getId()))
			    continue;
			RolePermission rolePerm = new RolePermission();
			rolePerm.setRole(groupAdminRole);   
			// Exact, untrimmed comparison: 'JOBS_Jobs of Users in dev' matches only 'Administrator
			// of group dev'. The level is VIEW_CONTROL when reading from the database and
			// VIEW_CONFIGURE_CONTROL otherwise.
			if (groupNameInResource.equals(groupNameInRole)) {
     	                for(ResourcePermission resPerm : resPerms){
                 	    if(readDBConf){
                 		if(resPerm.getPermission() == Permission.VIEW_CONTROL.intValue()){
                     		    rolePerm.setPermission(resPerm);
                     		    rolePermList.add(rolePerm);
                     		    break;
                 		}
                 	    }else{
                 	        if(resPerm.getPermission() == Permission.VIEW_CONFIGURE_CONTROL.intValue()){
                 		    rolePerm.setPermission(resPerm);
                 		    rolePermList.add(rolePerm);
                 		    break;
                 		}
                 	    }
                 	}
		    }
		}
	    }
		
		// The cluster admin already got its grant above, so it is left out of the defaults,
		// matched by name ignoring case.
		List<Role> defPermRoles = new ArrayList<Role>();
		Role tmp_role;
		for (Iterator ite=nonPacAndGroupAdminRoles.iterator(); ite.hasNext();) {
			tmp_role = (Role) ite.next();
			if (CLUSTER_ADMIN_NAME.equalsIgnoreCase(tmp_role.getName()))
				continue;
			defPermRoles.add(tmp_role);
		}
		List<RolePermission> defRolePermList = buildDefPermissioToRoles(resources, defPermRoles);
		rolePermList.addAll(defRolePermList);
		
		RolePermission[] rolePerms = new RolePermission[rolePermList.size()];		
		rolePermissionDao.addRolePermissions(rolePermList.toArray(rolePerms));
	}
	
	/**
	 * For the Custom Object group: the admin gets VIEW_CONTROL on each resource it does not hold
	 * yet, and the other non-admin roles get defaults.
	 */
	private void assignServicePermissionToRole(ResourceGroup resourceGroup){
		List<RolePermission> rolePermList = new ArrayList<RolePermission>();
		Set<Resource> resources = resourceGroup.getResources();
		Map<String, List<String>> roleResMap = getRoleResourceMap(resources, Arrays.asList(pacAdminRole));
		String adminId = pacAdminRole.getId();
		for(Resource resource : resources){
			if (roleResMap.containsKey(adminId) && roleResMap.get(adminId).contains(resource.getId()))
				continue;
			RolePermission rolePerm = new RolePermission();
			rolePerm.setRole(pacAdminRole);
			Set<ResourcePermission> resPerms = resource.getResourcePermissions();			
			for(ResourcePermission resPerm : resPerms){
				if (resPerm.getPermission() == Permission.VIEW_CONTROL.intValue()){
					rolePerm.setPermission(resPerm);
					rolePermList.add(rolePerm);
					break;
				}				
			}
		}
		List<RolePermission> defRolePermList = buildDefPermissioToRoles(resources, nonPacAdminRoles);
		rolePermList.addAll(defRolePermList);
		RolePermission[] rolePerms = new RolePermission[rolePermList.size()];		
		rolePermissionDao.addRolePermissions(rolePermList.toArray(rolePerms));
	}

	/**
	 * Builds, but does not store, a default grant for each role/resource pair without an existing
	 * role permission, using the first resource permission flagged as default. A resource with no
	 * such permission yields no grant for any role, and the caller merges the list into its own
	 * batch.
	 */
	private List<RolePermission> buildDefPermissioToRoles(Set<Resource> resources, List<Role> roles){
		List<RolePermission> result=new ArrayList<RolePermission>();
		Map<String, List<String>> roleResMap = getRoleResourceMap(resources, roles);
		for (Resource resource : resources) {
			String resId = resource.getId();
			Set<ResourcePermission> resPerms = resource.getResourcePermissions();
			for (Role role : roles) {
				String roleId = role.getId();				
				// Example: a map {R1:[A]} with resources {A, B} and roles {R1, R2} builds grants
				// for (R1,B), (R2,A) and (R2,B).
				if (roleResMap.containsKey(roleId) && roleResMap.get(roleId).contains(resId)){
					continue;	
				}
				RolePermission rolePerm = new RolePermission();
				rolePerm.setRole(role);
				for(ResourcePermission resPerm : resPerms){
					if(resPerm.getDefaultPermission()){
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
	 * @param resourceSet resources to look up
	 * @param roles roles to look up
	 * @return role and resource map.
	 */
	private Map<String,List<String>> getRoleResourceMap(Set<Resource> resourceSet,List<Role> roles){		
		// The DAO takes lists, so the set is copied first. The result maps each role id to the
		// resource ids it already has a role permission on among these resources; roles with none
		// get no key, which is why callers check containsKey before get.
		List<Resource> resources = new ArrayList<Resource>();
		Collections.addAll(resources, resourceSet.toArray(new Resource[resourceSet.size()]));
		List<RolePermission> rolePerms = rolePermissionDao.listByResourcesAndRoles(resources,roles);
		Map<String,List<String>> map = new HashMap<String,List<String>>();
		String roleId;
		String resId;
		for(RolePermission rolePerm : rolePerms){
			roleId = rolePerm.getRole().getId();
			resId = rolePerm.getPermission().getResource().getId();
			// Example: rows (R1,A), (R1,B), (R2,A) give {R1:[A,B], R2:[A]}; several rows for one
			// pair add the id more than once, which the contains checks still handle.
			if(!map.containsKey(roleId)){
				map.put(roleId, new ArrayList<String>());
			}
			map.get(roleId).add(resId);
		}
		return map;
	}
	
	/**
	 * Reads all roles and sorts them in one pass; a role can land in several lists and in an admin
	 * field at the same time.
	 */
	private void initRoles(){	
		allRoles = roleDao.list();
		defRoles = new ArrayList<Role>();
		groupAdminRoles = new ArrayList<Role>();
		nonPacAdminRoles = new ArrayList<Role>();
		nonPacAndGroupAdminRoles = new ArrayList<Role>();
		nonPacAndReportAdminRoles = new ArrayList<Role>();
		Iterator it = allRoles.iterator();
		Role role=null;
		while(it.hasNext()){
			role = (Role)it.next();
			if(role.getName().equals(PAC_ADMIN_NAME)){
				pacAdminRole = role;
			}
			if(role.getName().equals(CLUSTER_ADMIN_NAME)){
				clusterAdminRole = role;
			}			
			if(role.getName().equals(REPORT_ADMIN_NAME)){
				reportAdminRole = role;
			}				
			if(role.getDefaultRole()){
				defRoles.add(role);
			}
			// Only isAdminRole() decides membership here; the group-admin name prefix is not
			// checked, unlike the next list.
			if(!role.isAdminRole()){
				nonPacAdminRoles.add(role);
			}
			// Non-admin roles minus built-in roles whose names start with the group-admin prefix;
			// a role that is not built in stays even with that prefix.
			if(!role.isAdminRole()
                        	&& (!role.getBuiltIn()|| !role.getName().startsWith("Administrator of group "))){
				nonPacAndGroupAdminRoles.add(role);
			}	
			if(!role.isAdminRole()&& (!role.getBuiltIn() || !role.getName().equals(REPORT_ADMIN_NAME))){	
				nonPacAndReportAdminRoles.add(role);
			}
			// Group admin roles must be built in and carry the prefix; the text after it is the
			// group name the grant methods compare against.
			if(role.getBuiltIn() && role.getName().startsWith("Administrator of group ")){
				groupAdminRoles.add(role);
			}
		}
	}
	
	/**
	 * synchronize relies on both resource DAOs, the role permission DAO, the role DAO and the
	 * provider list all being set through these setters beforehand; none is checked for null.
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

	public void setResourceGroupProviders(
			List<ResourceGroupProvider> resourceGroupProviders) {
		this.resourceGroupProviders = resourceGroupProviders;
	}

	public void setRoleDao(RoleDao roleDao) {
		this.roleDao = roleDao;
	}
	
	public void setLocale(Locale locale) {
		this.locale = locale;
	}
}
