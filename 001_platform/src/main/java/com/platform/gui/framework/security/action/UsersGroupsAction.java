/*
 * Web action behind the user and group administration pages. It lists users and groups with their
 * roles, adds a user with roles, replaces the roles of a user or group, updates a user's email,
 * deletes users, and shows the effective permissions of a user or group. Request values arrive
 * through the setters into fields such as optionType, rolesIDs, objectID and objectType. An entry
 * method reads those fields, calls the injected services, and leaves its results in fields such as
 * table, availableRoles, assignRoles and resourceGroups, which the page reads through the getters.
 * loadUsersGroupsData runs one changing operation chosen by optionType, then always rebuilds the
 * filtered list and packs it into the DataTable together with that operation's messages.
 */
package com.platform.gui.framework.security.action;

import com.platform.gui.common.web.comparator.SortOrder;
import com.platform.gui.common.web.comparator.Sorter;
import com.platform.gui.framework.action.BaseListAction;
import com.platform.gui.framework.action.DataTable;
import com.platform.gui.framework.action.DataTableMessage;
import com.platform.gui.framework.security.model.Group;
import com.platform.gui.framework.security.model.GroupRole;
import com.platform.gui.framework.security.model.GroupUser;
import com.platform.gui.framework.security.model.Resource;
import com.platform.gui.framework.security.model.ResourceGroup;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.RolePermission;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserRole;
import com.platform.gui.framework.security.service.GroupRoleService;
import com.platform.gui.framework.security.service.GroupService;
import com.platform.gui.framework.security.service.GroupUserService;
import com.platform.gui.framework.security.service.ResourceGroupService;
import com.platform.gui.framework.security.service.RolePermissionService;
import com.platform.gui.framework.security.service.RoleService;
import com.platform.gui.framework.security.service.UserRoleService;
import com.platform.gui.framework.security.service.UserService;
import com.platform.gui.framework.security.sync.SynchronizeException;
import com.platform.gui.framework.security.sync.SynchronizeService;
import com.platform.gui.framework.security.util.ResourcePermissionUtil;
import com.platform.gui.framework.security.util.SecurityG11nUtil;
import com.platform.gui.framework.security.util.SpecialUserGroupHandler;
import com.platform.gui.framework.security.util.UsersGroupsBeanConvertor;
import com.platform.gui.framework.security.vo.UsersGroupsVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 
 * User Group Action 
 * 
 * Provide list/view/search service
 * 
 */
public class UsersGroupsAction extends BaseListAction {
	
	private static final long serialVersionUID = -5744578684644575015L;
	private static Logger logger = Logger.getLogger(UsersGroupsAction.class);
	/**
	 * User Service ref
	 */
	private UserService userService;

	/**
	 * Reads, adds and deletes the role links of users; used by the list, add, assign and
	 * permission paths.
	 */
	private UserRoleService userRoleService;
	
	/**
	 * Group Service ref
	 */
	private GroupService groupService;
	/**
	 * Provides the user membership of each group, used only to build the list rows.
	 */
	private GroupUserService groupUserService;
	/**
	 * Reads, adds and deletes the role links of groups, the group counterpart of userRoleService.
	 */
	private GroupRoleService groupRoleService;
	
	private RoleService roleService;

	private RolePermissionService rolePermissionService;
	
	private ResourceGroupService resourceGroupService;
	/**
	 * Datatable object, use to make Json response object to front end page
	 */
	private DataTable table;
	
	/**
	 * Indicate what opertaion user want to do
	 */
	private String optionType;
	
	/**
	 * Comma-separated ids of the users to delete, for example "id1,id2"; read only by removeUser.
	 */
	private String userIDs;
	/**
	 * Comma-separated role ids, for example "admin,guest"; split by doAddNewUser and
	 * doAssignUserGroup.
	 */
	private String rolesIDs;
	/**
	 * Holds several comma-separated names for removeUser, but a single user name for
	 * doUpadateUserProperties.
	 */
	private String userNames;
	
	/**
	 * Id of the user or group being edited; it is looked up with the user service or the group
	 * service depending on objectType.
	 */
	private String objectID;
	
	/**
	 * "USER" in any letter case selects the user branch of the assign and permission methods; any
	 * other value, including this default "", selects the group branch.
	 */
	private String objectType = "";
	
	/**
	 * New email applied by doUpadateUserProperties to the user named in userNames.
	 */
	private String userEmail;
	
	private List<Role> availableRoles;    //right or first list
	private List<Role> assignRoles;       //left or second list
	
	/**
	 * Filled by toAddNewUser with name-only User objects, one per user name not yet persisted.
	 */
	private List<User> users;
    
	/**
	 * The user being added or edited; toPermission sets it to null when it handles a group.
	 */
	private User user;
	/**
	 * The group being edited; toPermission sets it to null when it handles a user, so the page
	 * sees only one of the two.
	 */
	private Group group;
	
	/**
	 * Resource groups with merged permissions, filled by toPermission.
	 */
	private List<ResourceGroup> resourceGroups;
	private String pageType = ""; 	//indicate Jsp page status.(EDIT mode or ADD mode)
	
    private static final String PAGE_TYPE_EDIT = "EDIT";
    private static final String PAGE_TYPE_ADD = "ADD";
	
    
    /**
     * These constants are compared with optionType in loadUsersGroupsData; only REMOVE, ASSIGN and
     * MODIFY are tested there, and any other value leads to the add branch.
     */
    private static final String OPTION_TYPE_REMOVE = "REMOVE";
    
    private static final String OPTION_TYPE_ASSIGN = "ASSIGN";
    
    private static final String OPTION_TYPE_MODIFY = "MODIFY";
    
    private static final String OPTION_TYPE_ADD = "ADD";
    
    
    /**
     * List filters used by prepareDataByFilter: a non-empty objName takes precedence over objType,
     * and objType must be exactly "User" or "Group" to narrow the list.
     */
    private String objName = "";
    /**
     * An empty objRole means no role filter; any other value, null included, goes to the
     * role-filtering convertor overload.
     */
    private String objRole = "";
    private String objType ="";
    private String findOrFilter = "";      //indicate the opertaion is find or filter;
	
    /**
     * All system availabe role names, comma separated
     */
    private String allRoleList;         
    /**
     * Display names in the same order as allRoleList, so the two strings can be matched position
     * by position.
     */
    private String allRoleListDisplay;   
	
	/**
	 * special group handler
	 */
	private SpecialUserGroupHandler specialUserGroupHandler;
	
	/**
	 * Set through its setter only; none of the methods shown here read it.
	 */
	private SynchronizeService resourceSynchronizeService;
    
    /**
     * To list.
     * 
     * @return 
     * 		Forward flag.
     * @throws SynchronizeException 
     */
	public String toList() throws SynchronizeException {		
		//all role name list
			List<Role> roleList = roleService.list(getLocale());
			
			
			
			// Builds two parallel strings, each name followed by a comma: roles admin and guest
			// give "admin,guest,". An empty role list leaves both strings "".
			StringBuffer sb = new StringBuffer();
			StringBuilder sbd = new StringBuilder();
			for(Role r : roleList ) {
				sb.append(r.getName()+",");
				sbd.append(r.getDisplayName()+",");
			}
			allRoleList = sb.toString();
			allRoleListDisplay = sbd.toString();
        
        if (logger.isDebugEnabled()) {
        	logger.debug("Go to user group list ....");
        }
        
		return "success";
	}  
    
	/**
	 * Handle do user group list operation
	 * according optionType to distinguish operation
	 * 
	 * @return
	 * 
	 */
	public String loadUsersGroupsData() {
		
        if (logger.isDebugEnabled()) {
        	logger.debug("Do operation to user group list ..., optionType=" + this.optionType);
        }
		
        // Starts as null. Each operation below either creates a message object or, in removeUser
        // with no ids, returns it still null.
        DataTableMessage returnMsgs = null;
		
	    // The null checks keep a missing optionType out of the three named branches, so it falls
	    // through to the add branch.
	    if (this.optionType != null && this.optionType.equals(OPTION_TYPE_REMOVE)) {
	    	//do delete users
	    	returnMsgs = removeUser(returnMsgs);
	    } else if (this.optionType != null && this.optionType.equals(OPTION_TYPE_ASSIGN)) {
	    	//do assign user group
	    	returnMsgs = doAssignUserGroup(returnMsgs);
	    } else if (this.optionType != null && this.optionType.equals(OPTION_TYPE_MODIFY)) {
	    	//do modify user email
	    	returnMsgs = doUpadateUserProperties(returnMsgs);
	    } else {
	    	//do add user
	    	returnMsgs = doAddNewUser(returnMsgs);
	    }
	    
        List<UsersGroupsVO> ugs = null;
        // The list is always rebuilt after the operation, so the table shows the state after any
        // add, change or delete.
        ugs=prepareDataByFilter();     
        
		// perform sort with displayRole        
        Sorter sorter = new Sorter();
        // Re-sorts the name-ordered rows by their displayRoles property in ascending order.
        sorter.sort(ugs, "displayRoles", SortOrder.getSortOrder("ascending"));
		
        // The row count passed is the full size of the list sent, so the total and the rows sent
        // always agree.
        table = this.generateJSONDataTable(ugs.size(), ugs, returnMsgs);
        
        return SUCCESS;		
		
	}
    
	/**
	 * To Add new User
	 * 
	 * @return
	 */
	public String toAddNewUser() {
        
        if (logger.isDebugEnabled()) {
        	logger.debug("Go to add new user ....");
        }
		
        // Replaces any earlier list, so the drop-down holds only the names from this call.
        users = new ArrayList<User>();
        //Get users not yet persisted, the users will be displayed in drop list for selection
        List<String> userNames = userService.getNonPersistentUsers();
        
        // Natural String order, which is case-sensitive: "Zed" sorts before "amy".
        Collections.sort(userNames);
        
        for (String userName : userNames) {
        	User user = new User();
        	user.setName(userName);
            users.add(user);
		}
        
        pageType = this.PAGE_TYPE_ADD;
        
        //Get all authorized roles, all default roles will be assigned to new user
        List<Role> _allRoles = this.roleService.list(getLocale());
        availableRoles = new ArrayList<Role>();
        assignRoles = new ArrayList<Role>();
        
        // Default roles start preselected in assignRoles, and every other role is offered in
        // availableRoles.
        for(Role role: _allRoles){
        	if(role.getDefaultRole())
        		assignRoles.add(role);
        	else
        		availableRoles.add(role);
        }

        
		// perform sort with role displayName
        Sorter sorter = new Sorter();
        // Only availableRoles is sorted here; assignRoles keeps the order the role service
        // returned.
        sorter.sort(availableRoles, "displayName", SortOrder.getSortOrder("ascending"));
		
        return SUCCESS;
	}
			
	/**
	 * To Add new User
	 * 
	 * @return
	 */
	public DataTableMessage doAddNewUser(DataTableMessage msgs) {
		if (logger.isDebugEnabled()) {
        	logger.debug("Do add new user ....");
        }
		List<String> successMsgs = new ArrayList<String>();
		List<String> failedMsgs = new ArrayList<String>();
	
		// A user is created only when at least one role id is given. Otherwise both message lists
		// stay empty.
		if (rolesIDs != null && !"".equals(rolesIDs)) {
			try {				
				// The user is stored before the roles are looked up. If listByIds or addAll then
				// throws, the user stays stored while a failure message is reported.
				this.userService.add(this.user);				
				String[] rids = this.rolesIDs.split(",");
				// Splitting "admin,guest" gives two ids. Java's split drops trailing empty
				// strings, so "admin," gives just one.
				List<Role> roles = this.roleService.listByIds(getLocale(), rids);
				
				List<UserRole> userRoles = new ArrayList<UserRole>();
				for (Role role : roles) {
					UserRole userRole = new UserRole();
					userRole.setRole(role);
					userRole.setUser(user);
					userRoles.add(userRole);
				}
				// Every role link for the new user is written in one addAll call.
				userRoleService.addAll(userRoles.toArray(new UserRole[userRoles.size()]));				
				successMsgs.add(getText("user.group.action.add.success", new String[]{user.getName()}));
			} catch (Exception e) {
				logger.error("Failed to add new user. " + this.user.getName() + ", return " + e.getMessage());
				failedMsgs.add(getText("user.group.action.add.error", new String[]{user.getName()}));
			}
		}
		// An existing message object gets its lists replaced, not appended to, so earlier messages
		// in it are overwritten. loadUsersGroupsData always passes null here.
		if (null == msgs) {
			msgs = new DataTableMessage(successMsgs, failedMsgs);
		} else {
			msgs.setSuccess(successMsgs);
			msgs.setFailure(failedMsgs);
		}		
		return msgs;
	}
	
	
	public DataTableMessage doUpadateUserProperties(DataTableMessage msgs) {
        
        if (logger.isDebugEnabled()) {
        	logger.debug("Do update user properties ....");
        }
        
        List<String> successMsgs = new ArrayList<String>();
        List<String> failedMsgs = new ArrayList<String>();
        
		try {
			// Here userNames holds a single name.
			User user = userService.findByName(userNames);
			// If no user has that name, nothing is updated and neither list gets a message.
			if(null != user){
				user.setEmail(userEmail);
				userService.update(user);
				successMsgs.add(getText("user.action.update.success"));
			}			
		} catch (Exception e) {
			logger.error("Failed to update user eamil: " + userEmail + ". Return " + e.getMessage());
			failedMsgs.add(getText("user.action.update.error"));
		}
		
		if(null == msgs){
			msgs = new DataTableMessage(successMsgs, failedMsgs);
		}
		else{
			msgs.setSuccess(successMsgs);
			msgs.setFailure(failedMsgs);
		}
		
		return msgs;
	}
	
	/**
	 * To assign Role to user or group
	 * @return
	 */
	public String toAssignUserGroup() {
		
        if (logger.isDebugEnabled()) {
        	logger.debug("Go to assign user group ....");
        }
        
        // A fresh list is needed because the role-difference loop below appends to it.
        availableRoles = new ArrayList<Role>();
        pageType = PAGE_TYPE_EDIT;
        
        List<Role> _allRoles = this.roleService.list(getLocale());
        
        //Select user and the user assigned roles for left or second list
        if("USER".equalsIgnoreCase(this.objectType)){
        	
        	// An objectID with no matching user gives null here, and the getId call that follows
        	// then throws.
        	this.user = this.userService.findById(this.objectID);
        	List<UserRole> userRoles = this.userRoleService.listByUserIds(user.getId());
        	
        	this.assignRoles = new ArrayList<Role>();
        	for(UserRole userRole: userRoles){
        		this.assignRoles.add(userRole.getRole());
        	}
			// Role translations are loaded only for the user branch; the group branch uses the
			// roles as returned.
			SecurityG11nUtil.loadTranslation(this.assignRoles, getLocale());
        } else {
        	
        	this.group = this.groupService.findById(this.objectID);
        	List<GroupRole> groupRoles = this.groupRoleService.listByGroupIds(group.getId());
        	
        	this.assignRoles = new ArrayList<Role>();
        	for(GroupRole groupRole: groupRoles){
        		this.assignRoles.add(groupRole.getRole());
        	}
        }

        //If no role is assigned to user, all roles should be displayed in right or first list
        //Otherwise, do compare and remove the selected role for all roles.
        if(this.assignRoles.isEmpty()){
        	// With nothing assigned, the page is offered every role, and this list is the same
        	// object the role service returned.
        	this.availableRoles = _allRoles;
        }
        else{       	
        	
            // A role is added only when the inner loop reaches the last assigned index without a
            // match. With all roles [r1,r2,r3] and assigned roles [r2,r5], r1 fails at index 0 and
            // at the last index 1 and is added, r2 matches at index 0 and is skipped, and r3 is
            // added, giving [r1,r3].
            for(Role role: _allRoles){  
            	
            	for(int i = 0; i < this.assignRoles.size(); i++) {            		           			
            		if(role.getId().equals(this.assignRoles.get(i).getId()))
            			break;
            		
            		if(i == this.assignRoles.size()-1)
            			this.availableRoles.add(role);
            	}
            }     
        }
    
		// perform sort with role displayName
        Sorter sorter = new Sorter();
        // Both lists are sorted by display name so the two selection boxes read alphabetically.
        sorter.sort(availableRoles, "displayName", SortOrder.getSortOrder("ascending"));
        sorter.sort(assignRoles, "displayName", SortOrder.getSortOrder("ascending"));
		
        return SUCCESS;
	}
	
	
	/**
	 * Real assign user group 
	 * 
	 * @return
	 */
	public DataTableMessage doAssignUserGroup(DataTableMessage msgs) {
        
        if (logger.isDebugEnabled()) {
        	logger.debug("Do assign user group .... rolesIDs: " + rolesIDs);
        }
        
        // Stays null when rolesIDs is null or empty; in that case existing roles are still deleted
        // below and none are added.
        String[] _roleIDs = null;
        List<String> successMsgs = new ArrayList<String>();
        List<String> failedMsgs = new ArrayList<String>();
		
		// rolesIDs: right or first-list selected values, eg:"admin,guest"
		if (null != this.rolesIDs && !this.rolesIDs.equals("")){
			_roleIDs = this.rolesIDs.split(",");		
		}
		
		// Same "USER" test as toAssignUserGroup, so any other objectType is handled as a group.
		if ("USER".equalsIgnoreCase(this.objectType)) {
			user = this.userService.findById(this.objectID);
			List<UserRole> userRoles = this.userRoleService.listByUserIds(user.getId());
			
			boolean ePacAdmin = false; 
			// Every id is checked before any existing role is removed. If one id matches no role,
			// the method returns an error message and leaves the user's current roles untouched.
			if(_roleIDs!=null) {
				try {
					for(int i = 0;i < _roleIDs.length;i++ ){			
						if (null == roleService.findById(_roleIDs[i], getLocale())) {
							throw new IllegalArgumentException("No role with id " + _roleIDs[i]);
						}
					}
				} catch (Exception e) {
					logger.error(e.getMessage());
					failedMsgs.add(getText("user.action.assign.error", new String[]{user.getName()}));
					if (null == msgs) {
						msgs = new DataTableMessage(successMsgs, failedMsgs);
					} else {
						msgs.setSuccess(successMsgs);
						msgs.setFailure(failedMsgs);
					}
					return msgs;
				}
			}
			
	        // Delete user exist role
			userRoleService.list();

			// The user's current role links are all deleted, then the new set is added, so the
			// result replaces the old roles instead of merging with them.
			for(UserRole ur : userRoles ) {
				userRoleService.delete(ur);
			}
	        
	        StringBuffer rNames = new StringBuffer();
	        
	        if(_roleIDs!=null) {
		        try {
			        // Links are added one at a time. An exception partway through leaves the
			        // earlier new links in place, the old ones already gone, and a failure
			        // message.
			        for(int i=0; i<_roleIDs.length; i++) {
						UserRole _ur = new UserRole();
						Role _r = roleService.findById(_roleIDs[i], getLocale());
			           	_ur.setRole(_r);
			           	_ur.setUser(user);
			           	userRoleService.add(_ur);
			           	
			           	// Puts a separator before every name except the first: ids admin,guest
			           	// give "Admin, Guest" if those are the display names.
			           	if(i!=0 && i<_roleIDs.length) {
			           		rNames.append(", ");
			           	}
			           	rNames.append(_r.getDisplayName());
			        }
			        successMsgs.add(getText("user.action.assign.success", new String[]{user.getName(), rNames.toString()}));
		        } catch (Exception e) {
		        	logger.error("Failed to assign user roles to user.... Return " + e.getMessage());
		        	failedMsgs.add(getText("user.action.assign.error", new String[]{user.getName()}));
		        }
	        }
		} else {
	        // In the group branch the existing group roles are deleted before any of the new ids
	        // is looked up.
	        group = this.groupService.findById(this.objectID);
	        List<GroupRole> groupRoles = this.groupRoleService.listByGroupIds(group.getId());
	        
	        for (GroupRole gp : groupRoles) 
	        {
	        	groupRoleService.delete(gp);
	        }
	        
	        StringBuffer rNames = new StringBuffer();
	        
	        if(_roleIDs!=null) {
		        try {
			        for(int i=0; i<_roleIDs.length; i++) {
			           	GroupRole _gp = new GroupRole();
			           	Role _r = roleService.findById(_roleIDs[i], getLocale());
			           	_gp.setGroup(group);
			           	_gp.setRole(_r);
			           	groupRoleService.add(_gp);
			           	
			           	// Same separator rule as the user branch, giving a list such as "A, B".
			           	if(i!=0 && i<_roleIDs.length) {
			           		rNames.append(", ");
			           	}
			           	rNames.append(_r.getDisplayName());
			        }
			        
			        successMsgs.add(getText("group.action.assign.success", new String[]{group.getName(), rNames.toString()}));
		        } catch (Exception e) {
		        	logger.error("Failed to assign user roles to user group.... Return " + e.getMessage());
		        	failedMsgs.add(getText("group.action.assign.error", group.getName()));
		        }
	        }
		}
		// Both branches end by merging their messages into msgs in the same way as the other
		// operations.
		if (null == msgs) {
			msgs = new DataTableMessage(successMsgs, failedMsgs);
		} else {
			msgs.setSuccess(successMsgs);
			msgs.setFailure(failedMsgs);
		}
		return msgs;
	}
	
	
	/**
	 * Real delete user
	 * 
	 * userID:user id， eg:userID="usera,userb,userc"
	 * userName: user name, eg:userName="usera,userb,userc"
	 * 
	 * @return
	 *     
	 */
	private DataTableMessage removeUser(DataTableMessage msgs) {

        if (logger.isDebugEnabled()) {
        	logger.debug("Do delete user user .... userNames: " + this.userNames);
        }

		List<String> successMsgs = new ArrayList<String>();
		List<String> failedMsgs = new ArrayList<String>();
		
		StringBuffer usersMsg = new StringBuffer("");
		
		// With no user ids the method does nothing and returns msgs unchanged, which is null when
		// called from loadUsersGroupsData.
		if (null != userIDs && !userIDs.equals("")) {
			
			// Ids and names are split separately. Only the ids go to the delete, and the names
			// serve only to build the message text.
			String[] _ids = this.userIDs.split(",");
			String[] _names = this.userNames.split(",");
			// Joins the names with ", ": "usera,userb" becomes "usera, userb".
			for(int i=0; i<_names.length; i++) {
				if(i!=0) {
					usersMsg.append(", ");
				}
				usersMsg.append(_names[i]);
			}
			try {
				// All selected users are deleted in one call, so the result is one success or one
				// failure message for the whole set.
				userService.deleteByIds(_ids);
				successMsgs.add(getText("user.group.action.remove.success", new String[]{usersMsg.toString()}));
			} catch (Exception ex) {
				logger.error("Failed to delete the selected users. Return " + ex.getMessage());
				// The failure message uses the raw comma-separated names, without the added
				// spaces.
				failedMsgs.add(getText("user.group.action.remove.error", new String[]{this.userNames}));
			}
			
			if (null == msgs) {
				msgs = new DataTableMessage(successMsgs, failedMsgs);
			} else {
				msgs.setSuccess(successMsgs);
				msgs.setFailure(failedMsgs);
			}			
		}
		return msgs;
	}

	
	/**
	 * To Permission
	 * @return
	 */
	public String toPermission() {
        
        if (logger.isDebugEnabled()) {
        	logger.debug("Go to permission page ....");
        }
        
        // Retrieve available roles
        List<RolePermission> rolePermissions = new ArrayList<RolePermission>();
        // Reused here to hold the roles assigned to the user or group, not the unassigned ones.
        this.availableRoles = new ArrayList<Role>();        
        
        if ("USER".equalsIgnoreCase(this.objectType)) {
            this.user = this.userService.findById(this.objectID);
            List<UserRole> userRoles = this.userRoleService.listByUserIds(user.getId());
            List<Role> _rid = new ArrayList<Role>(userRoles.size());
            for(int i = 0;i<userRoles.size();i++) {
            	_rid.add(userRoles.get(i).getRole());
            }
            // Collects the permissions of all the assigned roles together, so a resource granted
            // by several roles shows up several times.
            List<RolePermission> _rps = rolePermissionService.listByRoles(_rid.toArray(new Role[_rid.size()]));           
            
            //remove duplicated resource, display the resource item with bigger permission
            Map<Resource, RolePermission>	resMap = new HashMap<Resource,RolePermission>();
            
            // Keeps one entry per resource, keyed through Resource equality in the HashMap, and
            // chooses the larger numeric permission. If role A grants level 1 on a resource and
            // role B grants level 3, B's entry is kept. On equal levels the first entry seen
            // stays.
            for(RolePermission rper : _rps) {
            	Resource res = rper.getPermission().getResource();
            	RolePermission rp = resMap.get(res);
        		if(null==rp) {
        			resMap.put(res, rper);
        		} else {
        			//To display the resource item with bigger permission
        			if(rper.getPermission().getPermission()>rp.getPermission().getPermission()) {
        				resMap.put(res, rper);
        			}
        		}
            }
            
            // HashMap iteration order is unspecified, so rolePermissions comes out in no fixed
            // order.
            Iterator<Resource> it=resMap.keySet().iterator();
            while(it.hasNext()) {
            	rolePermissions.add(resMap.get(it.next()));
            }
            
            for (UserRole userRole: userRoles) {
                this.availableRoles.add(userRole.getRole());
            }           
            this.group = null;
        } else {
            this.group = this.groupService.findById(this.objectID);
            List<GroupRole> groupRoles = this.groupRoleService.listByGroupIds(group.getId());
            List<Role> _rid = new ArrayList<Role>(groupRoles.size());
            for(int i=0; i<groupRoles.size(); i++) {
            	_rid.add(groupRoles.get(i).getRole());
            }
            // Same gathering and de-duplication as the user branch, using the group's roles.
            List<RolePermission> _rps = rolePermissionService.listByRoles(_rid.toArray(new Role[_rid.size()]));
            
            //remove duplicated resource, display the resource item with bigger permission
            Map<Resource, RolePermission>	resMap = new HashMap<Resource,RolePermission>();
            
            for(RolePermission rper : _rps) {
            	Resource res = rper.getPermission().getResource();
            	RolePermission rp = resMap.get(res);
        		if(null==rp) {
        			resMap.put(res, rper);
        		} else {
        			//To display the resource item with bigger permission
        			if(rper.getPermission().getPermission()>rp.getPermission().getPermission()) {
        				resMap.put(res, rper);
        			}
        		}
            }
            
            Iterator<Resource> it=resMap.keySet().iterator();
            while(it.hasNext()) {
            	rolePermissions.add(resMap.get(it.next()));
            }
            
            for(GroupRole groupRole: groupRoles){
            	this.availableRoles.add(groupRole.getRole());
            }
            this.user = null;
        }
        
        // Resource groups come sorted by displayName, and the chosen permissions are then merged
        // into them for display.
        this.resourceGroups = this.resourceGroupService.list("displayName", "ASC", getLocale());
        ResourcePermissionUtil.resourcesPermissionsMerge(rolePermissions, resourceGroups, getLocale());  
               
        return SUCCESS;
	}	
	
	

	
	/**
	 * Do search user group
	 * 
	 * @return
	 * 
	 */
	private List<UsersGroupsVO> prepareData() {
        /**
         * Query all users and groups available
         */
        List<User> _users = userService.list();
        // Loads every user and group with no filter; prepareDataByFilter does the same work with
        // the filters applied.
        List<Group> _groups = groupService.list();
        
        String[] _userIds = null;
        // When there are no users the id array stays null, and null is what listByUserIds
        // receives.
        if (!_users.isEmpty()) {
        	_userIds = new String[_users.size()];
        	for(int i=0; i<_users.size(); i++ ) {
        		_userIds[i] = _users.get(i).getId();
        	}
        } 
        
		if (logger.isDebugEnabled()) {
        	// Concatenating the array prints Java's default array text, not the individual ids.
        	logger.debug("Prepare data ..., _userIds:" + _userIds);			
		}
        
        List<UserRole> _userRoles = userRoleService.listByUserIds(_userIds);
        
        String[] _groupIds = null;
        if (!_groups.isEmpty()) {
            _groupIds = new String[_groups.size()];
            for(int i=0; i<_groups.size(); i++ ) {
       		    _groupIds[i] = _groups.get(i).getId();
            }
        }
       
        List<GroupUser> _groupUsers = groupUserService.listByGroupIds(_groupIds);
        // The same group id array drives both the membership lookup and the role lookup.
        List<GroupRole> _groupRoles = groupRoleService.listByGroupIds(_groupIds);
        
        /**
         * Convert users, groups and relation into VO bean UsersGroupsVO
         * to use in display of jsp and action
         */
		List<UsersGroupsVO> ugs = UsersGroupsBeanConvertor.convertUsersGroups(_users, 
				                                                            _userRoles, 
				                                                            _groups, 
				                                                            _groupUsers, 
				                                                            _groupRoles,
				                                                            this.specialUserGroupHandler.getSpecialGroups());
		
		//sort ugs on name
		Collections.sort(ugs, new Comparator<UsersGroupsVO>() {
				public int compare(UsersGroupsVO o1, UsersGroupsVO o2) {
					// String compareTo is case-sensitive, so uppercase names sort before lowercase
					// ones.
					return o1.getObjName().compareTo(o2.getObjName());
				}
		});
		
		return ugs;
	}
	/**
	 * To ManageUserGroup preference
	 * @return
	 */
	public String toUserGroupPreference(){
		
            // Returns all roles sorted by displayName and packs them into the table with no
            // messages.
            List<Role> roleList = this.roleService.list("displayName", "asc", 0, -1, getLocale());
            table = this.generateJSONDataTable(roleList.size(), roleList, null);
            
            return SUCCESS;
	}
	

	/**
	 * Do search user group with filter condition to display list
	 * 
	 * @return
	 * 
	 */
	private List<UsersGroupsVO> prepareDataByFilter() {
        /**
         * According objName and objType
         * Query selective users and groups available
         */
		
		List<User> _users = null;
		List<Group> _groups = null;
		// A non-empty name search overrides objType: both users and groups are searched by that
		// name.
		if(null != objName && !"".equals(objName)){				
				//query user/group by name
				 _users = userService.listByName(objName);
		         _groups = groupService.listByName(objName);
		             
		} else if("User".equals(objType)){
				_users = userService.list();
				// An empty list rather than null is passed on, so the convertor receives only
				// users.
				_groups = new ArrayList<Group>();
		}
		else if("Group".equals(objType)){
				_users = new ArrayList<User>();
				_groups = groupService.list();
		}		
		else{
			 // Any other objType, including "", lists every user and group.
			 _users = userService.list();
	         _groups = groupService.list();
			}        
        String[] _userIds = null;
        // Guards against null lists as well as empty ones before collecting the ids.
        if (null != _users && !_users.isEmpty()) {
        	_userIds = new String[_users.size()];
        	for(int i=0; i<_users.size(); i++ ) {
        		_userIds[i] = _users.get(i).getId();
        	}
        }
		if (logger.isDebugEnabled()) {
        	logger.debug("Prepare data ..., _userIds:" + _userIds);			
		}
		
        List<UserRole> _userRoles = userRoleService.listByUserIds(_userIds);
        
        String[] _groupIds = null;
        // When no groups are selected the array stays null, and that null goes to both group
        // lookups.
        if ((null != _groups) && !_groups.isEmpty()) {
            _groupIds = new String[_groups.size()];
            for(int i=0; i<_groups.size(); i++ ) {
       		    _groupIds[i] = _groups.get(i).getId();
            }
        }
       
        List<GroupUser> _groupUsers = groupUserService.listByGroupIds(_groupIds);
        List<GroupRole> _groupRoles = groupRoleService.listByGroupIds(_groupIds);
        
        /**
         * Convert users, groups and relation into VO bean UsersGroupsVO
         * to use in display of jsp and action
         */
		List<UsersGroupsVO> ugs = null;
		// Only an empty string skips the role filter. A null objRole is not equal to "", so it
		// goes to the role-filtering overload.
		if ("".equals(objRole)) {
			ugs = UsersGroupsBeanConvertor.convertUsersGroups(_users, 
		                                            _userRoles, 
		                                            _groups, 
		                                            _groupUsers, 
		                                            _groupRoles,
		                                            this.specialUserGroupHandler.getSpecialGroups());
		}
		else{
			ugs = UsersGroupsBeanConvertor.convertUsersGroups(_users, 
		                                                    _userRoles, 
		                                                    _groups, 
		                                                    _groupUsers, 
		                                                    _groupRoles,
		                                                    this.specialUserGroupHandler.getSpecialGroups(),objRole);	
		}
	  		
		//sort ugs on name
		Collections.sort(ugs, new Comparator<UsersGroupsVO>() {
				// Rows are ordered by name here before loadUsersGroupsData re-sorts them by
				// displayRoles.
				public int compare(UsersGroupsVO o1, UsersGroupsVO o2) {
					return o1.getObjName().compareTo(o2.getObjName());
				}
		});		
		return ugs;
	}

	public UserService getUserService() {
		return userService;
	}	


	public GroupService getGroupService() {
		return groupService;
	}


	public GroupUserService getGroupUserService() {
		return groupUserService;
	}


	public UserRoleService getUserRoleService() {
		return userRoleService;
	}


	public void setUserService(UserService userService) {
		this.userService = userService;
	}


	public void setGroupService(GroupService groupService) {
		this.groupService = groupService;
	}


	public void setGroupUserService(GroupUserService groupUserService) {
		this.groupUserService = groupUserService;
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


	/**
	 * Holds the JSON table last built by loadUsersGroupsData or toUserGroupPreference.
	 */
	public DataTable getTable() {
		return table;
	}

	public void setTable(DataTable table) {
		this.table = table;
	}

	public String getOptionType() {
		return optionType;
	}

	public String getUserIDs() {
		return userIDs;
	}

	public void setOptionType(String optionType) {
		this.optionType = optionType;
	}
	
	public void setUserIDs(String userIDs) {
		this.userIDs = userIDs;
	}

	public String getUserNames() {
		return userNames;
	}

	public void setUserNames(String userNames) {
		this.userNames = userNames;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}
	
	public String getObjectID() {
		return objectID;
	}

	public void setObjectID(String objectID) {
		this.objectID = objectID;
	}

	public RoleService getRoleService() {
		return roleService;
	}

	/**
	 * Its meaning depends on the entry method last run: unassigned roles after the add or assign
	 * pages, assigned roles after toPermission.
	 */
	public List<Role> getAvailableRoles() {
		return availableRoles;
	}

	public List<Role> getAssignRoles() {
		return assignRoles;
	}

	public void setRoleService(RoleService roleService) {
		this.roleService = roleService;
	}

	public void setAvailableRoles(List<Role> availableRoles) {
		this.availableRoles = availableRoles;
	}

	public void setAssignRoles(List<Role> assignRoles) {
		this.assignRoles = assignRoles;
	}

	public User getUser() {
		return user;
	}

	public Group getGroup() {
		return group;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setGroup(Group group) {
		this.group = group;
	}
	
	public String getPageType() {
		return pageType;
	}
	
	public void setPageType(String pageType) {
		this.pageType = pageType;
	}

	public String getRolesIDs() {
		return rolesIDs;
	}

	public void setRolesIDs(String rolesIDs) {
		this.rolesIDs = rolesIDs;
	}

	public List<User> getUsers() {
		return users;
	}

	public void setUsers(List<User> users) {
		this.users = users;
	}

	public RolePermissionService getRolePermissionService() {
		return rolePermissionService;
	}

	public void setRolePermissionService(
			RolePermissionService rolePermissionService) {
		this.rolePermissionService = rolePermissionService;
	}

	public ResourceGroupService getResourceGroupService() {
		return resourceGroupService;
	}
	
	public List<ResourceGroup> getResourceGroups() {
		return resourceGroups;
	}
	
	public void setResourceGroupService(
			ResourceGroupService resourceGroupService) {
		this.resourceGroupService = resourceGroupService;
	}

	public void setResourceGroups(List<ResourceGroup> resourceGroups) {
		this.resourceGroups = resourceGroups;
	}
	
	public SpecialUserGroupHandler getSpecialUserGroupHandler() {
		return specialUserGroupHandler;
	}
	
	public void setSpecialUserGroupHandler(
			SpecialUserGroupHandler specialUserGroupHandler) {
		this.specialUserGroupHandler = specialUserGroupHandler;
	}


	public void setResourceSynchronizeService(
			SynchronizeService resourceSynchronizeService) {
		this.resourceSynchronizeService = resourceSynchronizeService;
	}


	public String getUserEmail() {
		return userEmail;
	}


	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public String getObjRole() {
		return objRole;
	}

	public void setObjRole(String objRole) {
		this.objRole = objRole;
	}

	public String getObjType() {
		return objType;
	}

	public void setObjType(String objType) {
		this.objType = objType;
	}

	/**
	 * Read by the list page after toList has filled it with comma-terminated role names.
	 */
	public String getAllRoleList() {
		return allRoleList;
	}

	public void setAllRoleListDisplay(String allRoleListDisplay) {
		this.allRoleListDisplay = allRoleListDisplay;
	}

	public String getAllRoleListDisplay() {
		return allRoleListDisplay;
	}

	public void setAllRoleList(String allRoleList) {
		this.allRoleList = allRoleList;
	}

	public String getFindOrFilter() {
		return findOrFilter;
	}

	public void setFindOrFilter(String findOrFilter) {
		this.findOrFilter = findOrFilter;
	}

}
