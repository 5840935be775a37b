/*
 * Resolves a user's effective roles and answers permission questions for them: whether one
 * resource is allowed, and which user groups, application templates and repositories those roles
 * grant a given permission on. Each query except the unrestricted repository case first calls
 * init, which looks up or creates the user and stores the merged roles in the roles field; the
 * query then passes those roles to PermissionService. Resource names are built by prefixing a
 * group, template or repository identifier with a fixed string, so those prefixes must match how
 * permissions were stored. The collaborating services are set through setters and must be in place
 * before any query runs.
 */
package com.platform.gui.pac.pacwebservice;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.security.authentication.handler.SpecialUserGroupHandler;
import com.platform.gui.framework.security.model.Group;
import com.platform.gui.framework.security.model.GroupRole;
import com.platform.gui.framework.security.model.GroupUser;
import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserRole;
import com.platform.gui.framework.security.service.GroupRoleService;
import com.platform.gui.framework.security.service.GroupService;
import com.platform.gui.framework.security.service.GroupUserService;
import com.platform.gui.framework.security.service.PermissionService;
import com.platform.gui.framework.security.service.RoleService;
import com.platform.gui.framework.security.service.UserRoleService;
import com.platform.gui.framework.security.service.UserService;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.application.model.AppFormTemplate;
import com.platform.gui.pac.job.model.RepositoryBean;
import com.platform.gui.pac.pacwebservice.clientwebservice.service.ClientWebService;
import com.platform.gui.pac.util.RepositoryHelper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

/**
 * WSPermissionUtil
 */
public class WSPermissionUtil {

    private static Logger logger = Logger.getLogger(WSPermissionUtil.class);

    // use framework service
    private UserService userService;
    private GroupService groupService;
    private RoleService roleService;
    private UserRoleService userRoleService;
    private GroupRoleService groupRoleService;
    private GroupUserService groupUserService;
    private SpecialUserGroupHandler specialUserGroupHandler;
    private PermissionService permissionService;

    /**
     * username and roles are overwritten by every init call and read by the queries that follow it
     * on this instance.
     */
    private String username;
    private List<Role> roles;
    /**
     * The locale only selects the language of the user-not-found message thrown by init; the
     * no-argument constructor keeps English.
     */
    private Locale locale = new Locale("en");
    public WSPermissionUtil() {
       locale = new Locale("en");
    }
    public WSPermissionUtil(Locale locale) {
       this.locale = locale;
    }

    /**
     * Description Check user have permission or not.
     * param permission : [VIEW, CONTROL, MANAGE, DEFAULT_PERMISSION]
     * @param username
     * @return
     */
    public boolean checkPermission(String username, String resource, Permission permission){
        // init replaces roles, so the check below uses only this username's roles, both directly
        // assigned and group-derived.
        init(username);

        if(permissionService.hasPermission(resource,permission, roles.toArray(new Role[roles.size()]))){
            return true;
        }
        return false;
    }
    /**
     * findUserContainingPermission.
     * get username list
     * */
    public List<String> getUsersByPermission(String username, Permission permission){
        // The username only decides whose roles are checked; the result lists members of the
        // groups those roles may act on, not the caller.
        init(username);
        List<String> users = new ArrayList<String>();

        // Each group maps to a job resource named by this prefix plus the group name, e.g. group
        // "Dev" gives "JOBS_Jobs of Users in Dev".
        String prefix = "JOBS_Jobs of Users in ";
        List<Group> groups = groupService.list();
        List<String> resNames = new ArrayList<String>();
        for(Group group : groups){
            resNames.add(prefix + group.getName());
        }
        // The map holds, per resource name, the permission codes the roles grant; an empty map
        // ends the method with an empty list.
        Map<String, Set<Integer>> resPerms = permissionService.getResourcesPermissions(resNames, roles.toArray(new Role[roles.size()]));
        Set<Map.Entry<String, Set<Integer>>> entrySets = resPerms.entrySet();
        if(null == entrySets ||entrySets.size() < 1 ){
            return users;
        }
        List<Group> grpsWithPerm = new ArrayList<Group>();
        for(Map.Entry<String, Set<Integer>> entrySet : entrySets){
            String resName = entrySet.getKey();
            // Permissions are compared by their integer code, and a matching resource name is
            // mapped back to its Group by rebuilding the same prefixed name, stopping at the first
            // group that matches.
            if(entrySet.getValue().contains(permission.intValue())){
                for(Iterator<Group> it = groups.iterator(); it.hasNext();){
                    Group group = it.next();
                    if(resName.equals(prefix + group.getName())){
                        grpsWithPerm.add(group);
                        break;
                    }
                }
            }
        }
        if(null != grpsWithPerm && grpsWithPerm.size() >= 1){
            // A user who belongs to several permitted groups is listed once, in the order the
            // group users are returned.
            List<GroupUser> gus = groupUserService.listByGroups(grpsWithPerm.toArray(new Group[grpsWithPerm.size()]));
            for(GroupUser gu : gus){
                User user = gu.getUser();
                if(users.contains(user.getName())){
                    continue;
                }else{
                    users.add(user.getName());
                }
            }
        }
        return users;
    }

    /**
     * Description Return authStr list for refer application which it the current user have the permit to operation.
     *
     * @param username
     * @param permission
     * @return
     */
    public List<String> getApplicationsByPermission(String username, Permission permission){
        init(username);
        List<String> apps = new ArrayList<String>();

        // The returned strings are full resource names, e.g. a template "Report" is reported as
        // "JOBS_Jobs of Application Template: Report", not the bare template name.
        String prefix = "JOBS_Jobs of Application Template: ";
        List<String> resNames = new ArrayList<String>();
        AppManage appManage = new AppManage();
        List<AppFormTemplate> appTemplates = null;
        // If templates cannot be loaded the error is logged and an empty list is returned, the
        // same result as when no template is permitted.
        try {
            appTemplates = appManage.loadAllApplicationTemplates(null);
        } catch (Exception e) {
            logger.error(e);
            return apps;
        }
        for(AppFormTemplate appFormTemplate : appTemplates){
            resNames.add(prefix + appFormTemplate.getName());
        }
        Map<String, Set<Integer>> resPerms = permissionService.getResourcesPermissions(resNames, roles.toArray(new Role[roles.size()]));
        Set<Map.Entry<String, Set<Integer>>> entrySets = resPerms.entrySet();
        for(Map.Entry<String, Set<Integer>> entrySet : entrySets){
            String resName = entrySet.getKey();
            if(entrySet.getValue().contains(permission.intValue())){
                apps.add(resName);
            }
        }
        return apps;
    }
    
    /**
     * Get permission of reposity
     * @param username
     * @param permission
     * @return
     */
    
    public List<RepositoryBean> getReposByPermission(String username, Permission permission){
    	String prefix = "Repos_";
    	RepositoryHelper helper= RepositoryHelper.getInstance();
    	// With access limiting off, every repository from the helper is returned and init is never
    	// called, so roles are not refreshed and an unknown user is neither rejected nor created.
    	if(!helper.isAccessLimit()){	//Return all the repos if access limit is not enabled
    		return helper.getAllRepository(username);
    	}
    	
    	init(username);
    	List<RepositoryBean> result=new ArrayList<RepositoryBean>();
    	// The user's own job repository is always first in the result, with no permission check.
    	result.add(helper.getJobRepository(username));
    	List<RepositoryBean> reposList=helper.getShareReposList();
    	for(RepositoryBean bean : reposList){
    		String permKey="";
    		// Shared repository keys include the host when it is set: host "h1" and path "/data"
    		// give "Repos_h1:/data", while a null or empty host gives "Repos_/data".
    		if(bean.getHost()!=null&&!"".equals(bean.getHost())){
    			permKey=prefix+bean.getHost()+":"+bean.getPath();
    		}
    		else{
    			permKey=prefix+bean.getPath();
    		}
    		boolean hasPerm = permissionService.hasPermission(permKey,permission, roles.toArray(new Role[roles.size()]));
    		if(hasPerm) result.add(bean);
    	}
    	// The filtered list goes through substituteReposList for this user before it is returned.
    	return helper.substituteReposList(username, result);
	}

    /**
     * init. Prepare the user, roles, for permission check.
     *
     * @param username
     */
    public void init(String username) {
        User user = null;

        // throws when user not exist
        try{
            // The lookup runs inside try so a throwing lookup is logged and treated as a
            // missing user.
            user = userService.findByName(username);
        }
        catch (Exception e)
        {
            // A failing lookup is only logged; user stays null and is handled below like a user
            // that does not exist.
            logger.error("Cannot find user with name <" + username + ">!");
        }

        if (user == null) {
         // If Y, create and use a new user when the user is not in the repository.
            boolean allowUnknownUser=true;
            // Any value other than Y or N, in any letter case, including a missing setting, is
            // logged and treated as Y, so unknown users are allowed unless the setting is
            // explicitly N.
            String strAllowUnknownUser = GuiHelper.getInstance().getConfigValue("ALLOW_UNKNOWN_USER");
            if(!("Y".equalsIgnoreCase(strAllowUnknownUser)) && !("N".equalsIgnoreCase(strAllowUnknownUser))){
                logger.warn("The config ALLOW_UNKNOWN_USER is invalid, and set default ALLOW_UNKNOWN_USER is Y");
                strAllowUnknownUser="Y";
            }
            if(strAllowUnknownUser!=null && strAllowUnknownUser.equalsIgnoreCase("N")){
                allowUnknownUser = false;
            }
        	if(!allowUnknownUser) {
        		// With N the call ends here with UsernameNotFoundException, its text taken from
        		// the localized message key with the username filled in; roles and username keep
        		// their previous values.
        		throw new UsernameNotFoundException(MessageFormat.format(ClientWebService.getMessage("pacwebservice.wspermission.user.notfound",locale), username));
        	}
        	// Otherwise a user carrying only this name is stored and given the roles marked as
        	// default, listed for the JVM default locale rather than this instance's locale.
        	user= new User();
            user.setName(username);	
            userService.addAndAssignToRoles(user, roleService.listByDefault(true, Locale.getDefault()));
        }
        this.username = username;
        roles = getRolesByUser(user);
    }

    public List<Role> getRolesByUser(User user) {
        Map<String, Role> roleMap = new LinkedHashMap<String, Role>();
        // Get user assigned roles
        List<UserRole> userRoles = userRoleService.listByUserIds(user.getId());
        for (UserRole userRole : userRoles) {
            Role role = userRole.getRole();
            if (!roleMap.containsKey(role.getName())) {
                roleMap.put(role.getName(), role);
            }
        }

        List<Group> groups = new ArrayList<Group>();
        List<GroupUser> groupUsers = groupUserService.listByUserIds(user.getId());
        for (GroupUser groupUser : groupUsers) {
            groups.add(groupUser.getGroup());
        }
        // Get default (system) group
        if (specialUserGroupHandler != null) {
            List<String> allUserGroupNames = specialUserGroupHandler.getSpecialGroups();
            // Add on dynamic (system) group
            List<Group> allUserGroups = groupService.listByNamesIn(allUserGroupNames.toArray(new String[allUserGroupNames
                .size()]));
            for (Group allUserGroup : allUserGroups) {
                groups.add(allUserGroup);
            }
        }

        // Get roles assigned to the collected groups
        List<GroupRole> groupRoles = groupRoleService.listByGroups(groups.toArray(new Group[groups.size()]));
        for (GroupRole groupRole : groupRoles) {
            Role role = groupRole.getRole();
            if (!roleMap.containsKey(role.getName())) {
                roleMap.put(role.getName(), role);
            }
        }
        // The values are copied into a new ArrayList so the caller gets a plain list separate from
        // the map.
        List<Role> roles = new ArrayList<Role>();
        roles.addAll(roleMap.values());
        return roles;
    }

    /**
     * These accessors let the services be injected; the queries use each service without a null
     * check, except specialUserGroupHandler, which may stay null.
     */
    public UserService getUserService() {
        return userService;
    }

    public void setUserService(UserService userService) {
        this.userService = userService;
    }

    public GroupService getGroupService() {
        return groupService;
    }

    public void setGroupService(GroupService groupService) {
        this.groupService = groupService;
    }

    public UserRoleService getUserRoleService() {
        return userRoleService;
    }

    public void setUserRoleService(UserRoleService userRoleService) {
        this.userRoleService = userRoleService;
    }

    public GroupRoleService getGroupRoleService() {
        return groupRoleService;
    }

    public void setGroupRoleService(GroupRoleService groupRoleService) {
        this.groupRoleService = groupRoleService;
    }

    public GroupUserService getGroupUserService() {
        return groupUserService;
    }

    public void setGroupUserService(GroupUserService groupUserService) {
        this.groupUserService = groupUserService;
    }

    public SpecialUserGroupHandler getSpecialUserGroupHandler() {
        return specialUserGroupHandler;
    }

    public void setSpecialUserGroupHandler(SpecialUserGroupHandler specialUserGroupHandler) {
        this.specialUserGroupHandler = specialUserGroupHandler;
    }

    public PermissionService getPermissionService() {
        return permissionService;
    }

    public void setPermissionService(PermissionService permissionService) {
        this.permissionService = permissionService;
    }

    public RoleService getRoleService() {
        return roleService;
    }

    public void setRoleService(RoleService roleService) {
        this.roleService = roleService;
    }




}
