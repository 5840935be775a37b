/*
 * Struts2 action behind the role administration screens. It lists roles with counts of assigned
 * users and groups, and lets a user remove, copy, create and edit roles and reassign their users
 * and groups. doList reads optionType, runs at most one of the private operation helpers, and then
 * rebuilds the JSON table from a fresh role list. Each helper returns a DataTableMessage carrying
 * success and failure texts, and doList passes that message into the table. The to* methods fill
 * fields such as role, roleBean, resourceGroups and the assignment lists, which the pages read.
 * Request values arrive through the setters before a handler runs.
 */
package com.platform.gui.framework.security.action;

import com.platform.gui.common.web.comparator.SortOrder;
import com.platform.gui.common.web.comparator.Sorter;
import com.platform.gui.framework.action.BaseListAction;
import com.platform.gui.framework.action.DataTable;
import com.platform.gui.framework.action.DataTableMessage;
import com.platform.gui.framework.security.model.Group;
import com.platform.gui.framework.security.model.GroupRole;
import com.platform.gui.framework.security.model.ResourceGroup;
import com.platform.gui.framework.security.model.ResourcePermission;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.RolePermission;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.model.UserRole;
import com.platform.gui.framework.security.service.GroupRoleService;
import com.platform.gui.framework.security.service.GroupService;
import com.platform.gui.framework.security.service.ResourceGroupService;
import com.platform.gui.framework.security.service.ResourcePermissionService;
import com.platform.gui.framework.security.service.RolePermissionService;
import com.platform.gui.framework.security.service.RoleService;
import com.platform.gui.framework.security.service.UserRoleService;
import com.platform.gui.framework.security.service.UserService;
import com.platform.gui.framework.security.sync.SynchronizeException;
import com.platform.gui.framework.security.sync.SynchronizeService;
import com.platform.gui.framework.security.util.ResourcePermissionUtil;
import com.platform.gui.framework.security.vo.RoleListBean;
import com.platform.gui.framework.security.vo.UsersGroupsVO;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jakarta.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * Holds request input and page output in instance fields. A handler reads its parameters from
 * fields set before it runs and leaves its results in fields for the view.
 */
public class UserRoleAction extends BaseListAction {

	private static final long serialVersionUID = -7424914534582921604L;

	private static Logger logger = Logger.getLogger(UserRoleAction.class);

	private RoleService roleService;

	private GroupRoleService groupRoleService;

	private UserRoleService userRoleService;

	private ResourceGroupService resourceGroupService;

	private RolePermissionService rolePermissionService;

	private ResourcePermissionService resourcePermissionService;

	private UserService userService;

	private GroupService groupService;

	private List<ResourceGroup> resourceGroups;

	private DataTable table;

	private RoleListBean roleBean;

	private Role role;

	private String errorMessage;

	private String roleId;

	private String roleIds;

	private String roleNames;

	private String groupId;

	/**
	 * Defaults to empty, so a doList call without an option matches no branch and only reloads the
	 * list.
	 */
	private String optionType = "";

	/**
	 * Comma-separated "id:TYPE" entries for assignRole. Null leaves assignments untouched; an
	 * empty string clears them all.
	 */
	private String assignedStr;

	private String newRoleName;

	/**
	 * Filled by toAssignRole with every user and group already holding the role; each user or
	 * group lands in exactly one of these two lists.
	 */
	List<UsersGroupsVO> assigedList;

	/**
	 * Filled by toAssignRole with the users and groups that do not hold the role.
	 */
	List<UsersGroupsVO> avaliableList;

	private String roleName;

	private String roleDisplayName;

	private String roleDesc;

	private String  roleDisplayDesc;
	
	private boolean builtIn;

	/**
	 * Comma-separated resource permission ids that doCreate and doModify turn into the role's
	 * permission rows.
	 */
	private String myPermits;

	/**
	 * Each OPTION_TYPE_* value is compared with optionType in doList to choose the operation.
	 */
	private static final String OPTION_TYPE_REMOVE = "REMOVE";

	private static final String OPTION_TYPE_ASSIGN = "ASSIGN";

	private static final String OPTION_TYPE_COPY = "COPY";

	private static final String OPTION_TYPE_ADD = "ADD";

	private static final String OPTION_TYPE_EDIT = "EDIT";

	private SynchronizeService resourceSynchronizeService;
	
	/**
	 * Set by toAssignRole to the session user's name, so the assign page can read it.
	 */
	private String logInUser = "";

	/**
	 * Only logs and returns SUCCESS; the role data itself is loaded later by doList.
	 */
	public String toList() throws SynchronizeException {
		if (logger.isDebugEnabled()) {
			logger.debug("Go to user role list ....");
		}
		return SUCCESS;
	}

	/**
	 * For example, optionType "COPY" runs copyRole, and the reloaded table then already includes
	 * the new role together with the copy message.
	 */
	public String doList() {
		if (logger.isDebugEnabled()) {
			logger.debug("Do operation to user role list ..., optionType=" + optionType);
		}

		// Starts as null; each helper creates its own message when it is given null.
		DataTableMessage returnMsgs = null;

		if (null != optionType && optionType.equals(OPTION_TYPE_REMOVE)) {
			returnMsgs = removeRole(returnMsgs);
		} else if (null != optionType && optionType.equals(OPTION_TYPE_ASSIGN)) {
			returnMsgs = assignRole(returnMsgs);
		} else if (null != optionType && OPTION_TYPE_COPY.equals(optionType)) {
			returnMsgs = copyRole(returnMsgs);
		} else if (optionType != null && optionType.equals(OPTION_TYPE_ADD)) {
			returnMsgs = doCreate(returnMsgs);
		} else if (optionType != null && optionType.equals(OPTION_TYPE_EDIT)) {
			returnMsgs = doModify(returnMsgs);
		}

		// Total counts every role for the locale and is taken after the operation, so a removal or
		// copy is already reflected.
		int total = roleService.list(getLocale()).size();

		// Loaded after the operation has run, so the rows show its effect.
		List<RoleListBean> dataList = loadDataList(returnMsgs);

		table = generateJSONDataTable(total, dataList, returnMsgs);
		return SUCCESS;
	}

	/**
	 * Splits all users and all groups into assigned and available lists for the role named by
	 * roleId, then sorts both by name.
	 */
	public String toAssignRole() {

		role = roleService.findById(roleId, getLocale());

		if (logger.isDebugEnabled()) {
			logger.debug("Go to assign role ..., roleId=" + roleId);
		}

		UserInfo ui = getUserInfo();

		logInUser = ui.getUsername();
		
		// Only the assignment rows of this one role are loaded; matching against them happens in
		// memory below.
		List<UserRole> userRoles = userRoleService.listByRoles(role);

		List<GroupRole> groupRoles = groupRoleService.listByRoles(role);

		List<User> allUsers = userService.list();

		List<Group> AllGorups = groupService.list();

		assigedList = new ArrayList<UsersGroupsVO>();

		avaliableList = new ArrayList<UsersGroupsVO>();

		Iterator<User> itUser = allUsers.iterator();

		while (itUser.hasNext()) {

			User user = itUser.next();

			boolean isAssigned = false;

			Iterator<UserRole> itUserRole = userRoles.iterator();

			while (itUserRole.hasNext()) {

				UserRole userRole = itUserRole.next();

				// Users are matched by id. Removing a matched row shrinks the list for later
				// users, and break stops at the first match. For example, with 3 users and 1
				// assignment row, after the match the other two users scan an empty list and go to
				// available.
				if (user.getId().equals(userRole.getUser().getId())) {

					assigedList.add(new UsersGroupsVO(user.getId(), user.getName(), "USER"));

					itUserRole.remove();

					isAssigned = true;
					break;
				}
			}

			if (!isAssigned) {
				avaliableList.add(new UsersGroupsVO(user.getId(), user.getName(), "USER"));
			}
		}

		Iterator<Group> itGroup = AllGorups.iterator();

		while (itGroup.hasNext()) {

			Group group = itGroup.next();

			boolean isAssigned = false;

			Iterator<GroupRole> itGroupRole = groupRoles.iterator();

			while (itGroupRole.hasNext()) {

				GroupRole groupRole = itGroupRole.next();

				if (group.getId().equals(groupRole.getGroup().getId())) {

					// Groups follow the same match-and-remove scheme, tagged "GROUP" so the page
					// can tell them apart from users.
					assigedList.add(new UsersGroupsVO(group.getId(), group.getName(), "GROUP"));

					itGroupRole.remove();

					isAssigned = true;
					break;
				}
			}

			if (!isAssigned) {

				avaliableList.add(new UsersGroupsVO(group.getId(), group.getName(), "GROUP"));
			}
		}

		// 排序
		Sorter sorter = new Sorter();
		// Both lists are sorted ascending by their objName property.
		sorter.sort(avaliableList, "objName", SortOrder.getSortOrder("ascending"));
		sorter.sort(assigedList, "objName", SortOrder.getSortOrder("ascending"));

		return SUCCESS;
	}

	/**
	 * 
	 * @return List<RoleListBean> data list
	 */
	private List<RoleListBean> loadDataList(DataTableMessage returnMsgs) {
		// A null message is replaced by a local one so the catch block below can record a failure
		// without a null check.
		if (null == returnMsgs) {
			returnMsgs = new DataTableMessage();
		}

		if (logger.isDebugEnabled()) {
			logger.debug("load role list ....");
		}

		List<RoleListBean> roles = new ArrayList<RoleListBean>();

		try {

			// Roles are fetched sorted by displayName ascending, so the table rows come out in
			// that order.
			List<Role> roleList = roleService.list("displayName", "asc", 0, -1, getLocale());
			// Assignment rows for all roles are loaded in two queries and counted per role in
			// memory, which costs roles times assignment rows comparisons.
			List<GroupRole> groupList = groupRoleService.listByRoles(roleList.toArray(new Role[roleList.size()]));
			List<UserRole> userList = userRoleService.listByRoles(roleList.toArray(new Role[roleList.size()]));

			int count = 0;
			for (Role role : roleList) {
				RoleListBean bean = new RoleListBean();

				bean.setId(role.getId());
				bean.setName(role.getName());
				bean.setDesc(role.getDescription());
				bean.setBuiltIn(role.getBuiltIn());
				bean.setDisplayDesc(role.getDisplayDescription());
				bean.setDisplayName(role.getDisplayName());

				// The counter is reset before each tally. For example, a role with 2 group rows
				// and 1 user row gets group count 2 and user count 1.
				count = 0;
				for (int i = 0; i < groupList.size(); i++) {
					GroupRole group = groupList.get(i);
					if (role.getId().equals(group.getRole().getId())) {
						count++;
					}
				}
				bean.setAssignGroupsCount(count);

				count = 0;
				for (int j = 0; j < userList.size(); j++) {
					UserRole user = userList.get(j);
					if (role.getId().equals(user.getRole().getId())) {
						count++;
					}
				}
				bean.setAssignUsersCount(count);

				roles.add(bean);
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			List<String> errors = new ArrayList<String>();
			errors.add("Failure");
			returnMsgs.setFailure(errors);
		}

		return roles;
	}

	/**
	 * Deletes every role listed in roleIds. roleNames runs parallel to it and is used only to
	 * build the message text.
	 */
	private DataTableMessage removeRole(DataTableMessage returnMsgs) {

		if (logger.isDebugEnabled()) {
			logger.debug("remove role .... roleIds:" + roleIds);
		}

		List<String> successMsgs = new ArrayList<String>();
		List<String> failedMsgs = new ArrayList<String>();

		String[] _roleIDS = null;
		String[] _roleNames = null;
		StringBuffer _ns = new StringBuffer();
		try {
			if (roleIds != null && !"".equals(roleIds)) {

				_roleIDS = roleIds.split(",");
				_roleNames = roleNames.split(",");

				// Joins the names with ", ", so "Ops,Audit" becomes "Ops, Audit" for the message.
				for (int i = 0; i < _roleNames.length; i++) {
					if (i != 0 && i < _roleNames.length) {
						_ns.append(", ");
					}
					_ns.append(_roleNames[i]);
				}

				// All ids go to the service in a single call; the success message is added only
				// after that call returns.
				roleService.deleteByIds(_roleIDS);

				successMsgs.add(getText("user.role.action.remove.success", new String[] { _ns.toString() }));

			}
		} catch (Exception e) {
			logger.error("Cannot delete the selected roles : " + _ns.toString());
			// The failure message names the same joined role names as the success message would.
			failedMsgs.add(getText("user.role.action.remove.error", new String[] { _ns.toString() }));
		}

		// A passed-in message has its success and failure lists replaced, not appended to.
		if (null == returnMsgs) {
			returnMsgs = new DataTableMessage(successMsgs, failedMsgs);
		} else {
			returnMsgs.setSuccess(successMsgs);
			returnMsgs.setFailure(failedMsgs);
		}

		return returnMsgs;
	}

	/**
	 * Creates a role named newRoleName and gives it the source role's permissions and its user and
	 * group assignments.
	 */
	private DataTableMessage copyRole(DataTableMessage returnMsgs) {

		if (logger.isDebugEnabled()) {
			logger.debug("copy role .... roleIds:" + roleIds);
		}

		if (null == returnMsgs) {
			returnMsgs = new DataTableMessage();
		}

		List<String> successMsgs = new ArrayList<String>();
		List<String> failedMsgs = new ArrayList<String>();

		try {

			// A null or empty roleId does nothing and returns a message with no texts.
			if (null != roleId && !"".equals(roleId)) {

				role = roleService.findById(roleId, getLocale());

				List<RolePermission> rolePerms = rolePermissionService.listByRoles(roleId);

				List<UserRole> userRole = userRoleService.listByRoleIds(roleId);
				List<GroupRole> groupRole = groupRoleService.listByRoleIds(roleId);

				Role cpRole = new Role();

				// The copy is never built-in, default or admin, whatever flags the source role
				// has.
				cpRole.setBuiltIn(false);
				cpRole.setDefaultRole(false);
				cpRole.setAdminRole(false);
				// Both description fields of the copy take the source's display description, and
				// both name fields take newRoleName.
				cpRole.setDescription(role.getDisplayDescription());
				cpRole.setName(newRoleName);
				cpRole.setDisplayName(newRoleName);
				cpRole.setDisplayDescription(role.getDisplayDescription());

				roleService.add(cpRole);

				// The id that add set on cpRole decides success; without an id no permission or
				// assignment rows are copied.
				if (null != cpRole.getId() && !"".equals(cpRole.getId())) {
					List<RolePermission> _newrolePerms = new ArrayList<RolePermission>();
					List<UserRole> _newuserRole = new ArrayList<UserRole>();
					List<GroupRole> _newgroupRole = new ArrayList<GroupRole>();

					// New rows are built that point at cpRole, so the source role's own rows are
					// left unchanged.
					for (RolePermission rp : rolePerms) {
						RolePermission per = new RolePermission();
						per.setPermission(rp.getPermission());
						per.setRole(cpRole);
						_newrolePerms.add(per);
					}

					rolePermissionService.addAll(_newrolePerms.toArray(new RolePermission[_newrolePerms.size()]));

					for (UserRole ur : userRole) {
						UserRole urole = new UserRole();

						urole.setRole(cpRole);
						urole.setUser(ur.getUser());

						_newuserRole.add(urole);
					}

					userRoleService.addAll(_newuserRole.toArray(new UserRole[_newuserRole.size()]));

					for (GroupRole gr : groupRole) {
						GroupRole grole = new GroupRole();

						grole.setGroup(gr.getGroup());
						grole.setRole(cpRole);

						_newgroupRole.add(grole);
					}

					groupRoleService.addAll(_newgroupRole.toArray(new GroupRole[_newgroupRole.size()]));

					// The success text names the source role and the new name.
					successMsgs.add(getText("user.role.action.copy.success", new String[] { role.getName(), newRoleName }));

					returnMsgs.setSuccess(successMsgs);
				} else {
					failedMsgs.add(getText("user.role.action.copy.error", newRoleName));
					returnMsgs.setFailure(failedMsgs);
				}
			}
		} catch (Exception e) {
			logger.error("Failed to copy role .... Return " + e.getMessage());

			// The raw exception message is shown as the failure text.
			failedMsgs.add(e.getMessage());
			returnMsgs.setFailure(failedMsgs);
		}

		return returnMsgs;
	}

	/**
	 * Replaces all user and group assignments of the role with the entries in assignedStr.
	 */
	private DataTableMessage assignRole(DataTableMessage returnMsgs) {

		if (logger.isDebugEnabled()) {
			logger.debug("Assign role .... roleId:" + roleId);
		}

		if (null == returnMsgs) {
			returnMsgs = new DataTableMessage();
		}

		// The lookup sits outside the try, so an exception from it is not turned into a failure
		// message here.
		role = roleService.findById(roleId, getLocale());

		StringBuffer _names = null;

		List<String> errors = new ArrayList<String>();

		try {

			if (null != assignedStr) {
				// Existing user and group assignments are deleted before the new ones are added,
				// so the result is exactly the submitted set.
				List<UserRole> _ur = userRoleService.listByRoles(role);

				userRoleService.deleteAll(_ur.toArray(new UserRole[_ur.size()]));

				List<GroupRole> _gr = groupRoleService.listByRoles(role);

				groupRoleService.deleteAll(_gr.toArray(new GroupRole[_gr.size()]));

				List<String> success = new ArrayList<String>();

				// An empty string leaves the role with no assignments and an empty success list.
				if (!"".equals(assignedStr)) {
					// For example, "u1:USER,g7:GROUP" assigns user u1 and group g7 and reports
					// their names joined with ", ".
					String[] str = assignedStr.split(",");
					String[] _string = null;

					_names = new StringBuffer();
					for (int i = 0; i < str.length; i++) {
						_string = str[i].split(":");

						// The separator is appended before each entry after the first, keeping the
						// names in submission order.
						if (i != 0 && i < str.length) {
							_names.append(", ");
						}

						if (null == _string || _string.length == 0) {
							continue;
						} else {

							// Only the tag "USER" creates a user assignment; any other tag is
							// looked up as a group id.
							if (_string[1].equals("USER")) {

								UserRole userRole = new UserRole();

								User _u = userService.findById(_string[0]);

								userRole.setUser(_u);
								userRole.setRole(role);

								userRoleService.add(userRole);

								_names.append(_u.getName());

							} else {
								GroupRole groupRole = new GroupRole();

								Group _g = groupService.findById(_string[0]);

								groupRole.setGroup(_g);
								groupRole.setRole(role);

								groupRoleService.add(groupRole);

								_names.append(_g.getName());
							}
							_string = null;
						}
					}

					// The success text uses the role's display name and the joined member names.
					success.add(getText("user.role.action.assign.success", new String[] { role.getDisplayName(), _names.toString() }));
				}

				returnMsgs.setSuccess(success);
			}
		} catch (Exception e) {
			logger.error("Failed to assign role .... Return " + e.getMessage());

			// The failure text falls back to roleId when the role is null, and names the members
			// processed before the failure.
			errors.add(getText("user.role.action.assign.error", new String[] { null == role ? roleId : role.getDisplayName(), null == _names ? "" : _names.toString() }));

			returnMsgs.setFailure(errors);
		}

		return returnMsgs;
	}

	/**
	 * Loads the role's permissions and the resource groups sorted by display name for the
	 * permission page. Any exception returns INPUT.
	 */
	public String toPermission() {

		if (logger.isDebugEnabled()) {
			logger.debug("Go to permission page .... roleId: " + roleId);
		}

		try {
			Role role = roleService.findById(roleId,getLocale());
			List<RolePermission> rolePermissions = rolePermissionService.listByRoles(role);

			resourceGroups = resourceGroupService.list("displayName", "ASC", getLocale());
			// The page reads resourceGroups after the helper has processed them together with the
			// role's permissions.
			ResourcePermissionUtil.resourcesPermissionsMerge(rolePermissions, resourceGroups, getLocale());
		} catch (Exception e) {
			logger.error("Failed to go to permission page. Return " + e.getMessage());
			return INPUT;
		}

		return SUCCESS;
	}

	/**
	 * Builds roleBean with the role's fields and comma-joined names of its assigned groups and
	 * users. Any exception returns INPUT.
	 */
	public String toSummary() {

		if (logger.isDebugEnabled()) {
			logger.debug("Go to summary page .... roleId: " + roleId);
		}

		try {
			Role role = roleService.findById(roleId, getLocale());
			List<GroupRole> groupList = groupRoleService.listByRoleIds(roleId);
			List<UserRole> userList = userRoleService.listByRoleIds(roleId);

			roleBean = new RoleListBean();

			roleBean.setId(role.getId());
			roleBean.setName(role.getName());
			roleBean.setDesc(role.getDescription());
			roleBean.setDisplayName(role.getDisplayName());
			roleBean.setDisplayDesc(role.getDisplayDescription());
			roleBean.setBuiltIn(role.getBuiltIn());

			String groups = "";

			for (GroupRole group : groupList) {
				// Rows are filtered by role id again before their names are joined.
				if (role.getId().equals(group.getRole().getId())) {
					groups += group.getGroup().getName() + ", ";
				}
			}

			int leng = groups.length();

			// Strips the trailing ", ", so "Admins, Ops, " becomes "Admins, Ops". An empty string
			// stays empty.
			if (leng > 2) {
				groups = groups.substring(0, leng - 2);
			}

			roleBean.setAssignGroups(groups);

			String users = "";

			for (UserRole user : userList) {
				if (role.getId().equals(user.getRole().getId())) {
					users += user.getUser().getName() + ", ";
				}
			}

			leng = users.length();

			if (leng > 2) {
				users = users.substring(0, leng - 2);
			}

			roleBean.setAssignUsers(users);

		} catch (Exception e) {
			logger.error("Failed to go to summary page. Return " + e.getMessage());
			return INPUT;
		}

		return SUCCESS;
	}

	/**
	 * Ajax check that writes "true" or "false" straight to the response body, depending on whether
	 * a role named newRoleName exists. It returns NONE so no view is rendered.
	 */
	public String checkRoleExsits() {
		if (logger.isDebugEnabled()) {
			logger.debug("Ajax invokes. Check role exsits .... newRoleName: " + newRoleName);
		}

		HttpServletResponse response = ServletActionContext.getResponse();
		PrintWriter out = null;

		try {
			// A null or empty name writes nothing, and the response body stays empty.
			if (null != newRoleName && !"".equals(newRoleName)) {
				out = response.getWriter();

				Role r = roleService.findByName(newRoleName, getLocale());

				if (r != null) {

					out.write("true");
				} else {
					out.write("false");
				}

				out.close();
			}
		} catch (Exception e) {
			logger.error("Failed to check the role exsits. Return " + e.getMessage());
		} finally {
			// The finally block closes the writer whether or not the lookup failed.
			if (out != null) {
				out.close();
			}
		}

		return NONE;
	}

	// for add new role
	public String toCreate() {

		if (logger.isDebugEnabled()) {
			logger.debug("Go to create role page.");
		}

		try {
			resourceGroups = resourceGroupService.list("displayName", "ASC", getLocale());
			ResourcePermissionUtil.resourcesPermissionsMerge(resourceGroups, getLocale());
		} catch (Exception e) {
			logger.error("Failed to go to create role page. Return " + e.getMessage());
			return INPUT;
		}

		return SUCCESS;
	}

	// for add new role
	private DataTableMessage doCreate(DataTableMessage returnMsgs) {
		// Creates a role from roleName and roleDesc and grants the permissions listed in
		// myPermits. Name lookup, role creation and permission rows run in that order.
		if (logger.isDebugEnabled()) {
			logger.debug("Do create role page. roleName: " + roleName);
		}

		List<String> successMsgs = new ArrayList<String>();
		List<String> failedMsgs = new ArrayList<String>();

		try {
			// see if the role name has already been taken
			Role r = roleService.findByName(roleName, getLocale());
			// An existing role with the same name gives a failure message, and nothing is created.
			if (r != null) {
				failedMsgs.add(getText("user.role.edit.role.exists"));
			} else {
				Role role = new Role();
				// New roles are never built-in, default or admin; the display name and display
				// description copy roleName and roleDesc.
				role.setBuiltIn(false);
				role.setDefaultRole(false);
				role.setAdminRole(false);
				role.setDescription(roleDesc);
				role.setName(roleName);
				role.setDisplayName(roleName);
				role.setDisplayDescription(roleDesc);
				// The role is saved before any permission row references it.
				roleService.add(role);

				List<RolePermission> rolePerms = new ArrayList<RolePermission>();

				String[] permIds = myPermits.split(",");
				List<ResourcePermission> resPerms = resourcePermissionService.listByIds(permIds);
				for (ResourcePermission resPerm : resPerms) {
					RolePermission rolePerm = new RolePermission();

					rolePerm.setPermission(resPerm);
					rolePerm.setRole(role);

					rolePerms.add(rolePerm);
				}
				RolePermission[] perms = new RolePermission[rolePerms.size()];
				rolePermissionService.addAll(rolePerms.toArray(perms));

				// The message text is the localized prefix followed directly by roleName.
				successMsgs.add(getText("user.role.add.success") + roleName);
			}
		} catch (Exception e) {
			logger.error("Failed to do create role. roleName: " + roleName + ". Return " + e.getMessage());

			failedMsgs.add(getText("user.role.add.fail") + roleName);
		}

		if (null == returnMsgs) {
			returnMsgs = new DataTableMessage(successMsgs, failedMsgs);
		} else {
			returnMsgs.setSuccess(successMsgs);
			returnMsgs.setFailure(failedMsgs);
		}

		return returnMsgs;
	}

	// for modify role
	public String toModify() {
		// Fills the edit form fields from the stored role and loads resource groups processed with
		// the role's permissions. Any exception returns INPUT.
		if (logger.isDebugEnabled()) {
			logger.debug("Go to modify role page. roleId: " + roleId);
		}

		try {
			role = roleService.findById(roleId, getLocale());
			roleName = role.getName();
			roleDisplayName = role.getDisplayName();
			roleDesc = role.getDescription();
			roleDisplayDesc = role.getDisplayDescription();
			builtIn = role.getBuiltIn();
			List<RolePermission> rolePermissions = rolePermissionService.listByRoles(role);
			resourceGroups = resourceGroupService.list("displayName", "ASC", getLocale());
			ResourcePermissionUtil.resourcesPermissionsMerge(rolePermissions, resourceGroups, getLocale());
		} catch (Exception e) {
			logger.error("Failed to go to modify role page. Return " + e.getMessage());
			return INPUT;
		}

		return SUCCESS;
	}

	/**
	 * Saves a new description and replaces the role's permission set with the ids in myPermits.
	 */
	private DataTableMessage doModify(DataTableMessage returnMsgs) {
		if (logger.isDebugEnabled()) {
			logger.debug("Do modify role. roleId: " + roleId);
		}

		List<String> successMsgs = new ArrayList<String>();
		List<String> failedMsgs = new ArrayList<String>();

		try {
			// Only the description is changed; the name, display fields and flags keep their
			// stored values.
			Role role = roleService.findById(roleId, getLocale());
			role.setDescription(roleDesc);
			roleService.update(role);
			// roleName is taken from the stored role so that the messages below name the role as
			// stored.
			roleName = role.getName();

			List<RolePermission> rolePerms = rolePermissionService.listByRoles(roleId);
			RolePermission[] perms = new RolePermission[rolePerms.size()];
			// All current permission rows are deleted before the new set is added, so the result
			// is exactly the submitted ids.
			rolePermissionService.deleteAll(rolePerms.toArray(perms));
			rolePerms = new ArrayList<RolePermission>();
			
			String[] permIds = myPermits.split(",");

			if (logger.isDebugEnabled()) {
				logger.debug("myPermits : " + myPermits);
			}

			List<ResourcePermission> resPerms = resourcePermissionService.listByIds(permIds);

			for (ResourcePermission resPerm : resPerms) {
				RolePermission rolePerm = new RolePermission();
				rolePerm.setPermission(resPerm);
				rolePerm.setRole(role);
				rolePerms.add(rolePerm);
			}

			perms = new RolePermission[rolePerms.size()];
			rolePermissionService.addAll(rolePerms.toArray(perms));

			successMsgs.add(getText("user.role.edit.success", new String[] { roleName }));
		} catch (Exception e) {
			logger.error("Failed to do modify role. Return " + e.getMessage());

			failedMsgs.add(getText("user.role.edit.fail") + roleName);
		}

		// Message handling matches removeRole and doCreate: a passed-in message has both of its
		// lists replaced.
		if (null == returnMsgs) {
			returnMsgs = new DataTableMessage(successMsgs, failedMsgs);
		} else {
			returnMsgs.setSuccess(successMsgs);
			returnMsgs.setFailure(failedMsgs);
		}

		return returnMsgs;
	}

	/**
	 * The accessors below inject the services and carry the request and page fields.
	 */
	public RoleService getRoleService() {
		return roleService;
	}

	public void setRoleService(RoleService roleService) {
		this.roleService = roleService;
	}

	public GroupRoleService getGroupRoleService() {
		return groupRoleService;
	}

	public void setGroupRoleService(GroupRoleService groupRoleService) {
		this.groupRoleService = groupRoleService;
	}

	public UserRoleService getUserRoleService() {
		return userRoleService;
	}

	public void setUserRoleService(UserRoleService userRoleService) {
		this.userRoleService = userRoleService;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public RoleListBean getRoleBean() {
		return roleBean;
	}

	public void setRoleBean(RoleListBean roleBean) {
		this.roleBean = roleBean;
	}

	public ResourceGroupService getResourceGroupService() {
		return resourceGroupService;
	}

	public void setResourceGroupService(ResourceGroupService resourceGroupService) {
		this.resourceGroupService = resourceGroupService;
	}

	public RolePermissionService getRolePermissionService() {
		return rolePermissionService;
	}

	public void setRolePermissionService(RolePermissionService rolePermissionService) {
		this.rolePermissionService = rolePermissionService;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public List<ResourceGroup> getResourceGroups() {
		return resourceGroups;
	}

	public void setResourceGroups(List<ResourceGroup> resourceGroups) {
		this.resourceGroups = resourceGroups;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public DataTable getTable() {
		return table;
	}

	public void setTable(DataTable table) {
		this.table = table;
	}

	public String getOptionType() {
		return optionType;
	}

	public void setOptionType(String optionType) {
		this.optionType = optionType;
	}

	public String getRoleIds() {
		return roleIds;
	}

	public void setRoleIds(String roleIds) {
		this.roleIds = roleIds;
	}

	public String getRoleNames() {
		return roleNames;
	}

	public void setRoleNames(String roleNames) {
		this.roleNames = roleNames;
	}

	public Role getRole() {
		return role;
	}

	public void setRole(Role role) {
		this.role = role;
	}

	public UserService getUserService() {
		return userService;
	}

	public GroupService getGroupService() {
		return groupService;
	}

	public List<UsersGroupsVO> getAssigedList() {
		return assigedList;
	}

	public List<UsersGroupsVO> getAvaliableList() {
		return avaliableList;
	}

	public void setUserService(UserService userService) {
		this.userService = userService;
	}

	public void setGroupService(GroupService groupService) {
		this.groupService = groupService;
	}

	public void setAssigedList(List<UsersGroupsVO> assigedList) {
		this.assigedList = assigedList;
	}

	public void setAvaliableList(List<UsersGroupsVO> avaliableList) {
		this.avaliableList = avaliableList;
	}

	public String getAssignedStr() {
		return assignedStr;
	}

	public void setAssignedStr(String assignedStr) {
		this.assignedStr = assignedStr;
	}

	public String getNewRoleName() {
		return newRoleName;
	}

	public void setNewRoleName(String newRoleName) {
		this.newRoleName = newRoleName;
	}

	public ResourcePermissionService getResourcePermissionService() {
		return resourcePermissionService;
	}

	public void setResourcePermissionService(ResourcePermissionService resourcePermissionService) {
		this.resourcePermissionService = resourcePermissionService;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleDesc() {
		return roleDesc;
	}

	public void setRoleDesc(String roleDesc) {
		this.roleDesc = roleDesc;
	}

	public String getMyPermits() {
		return myPermits;
	}

	public void setMyPermits(String myPermits) {
		this.myPermits = myPermits;
	}

	public boolean isBuiltIn() {
		return builtIn;
	}

	public void setBuiltIn(boolean builtIn) {
		this.builtIn = builtIn;
	}

	public String getLogInUser() {
		return logInUser;
	}

	public void setLogInUser(String logInUser) {
		this.logInUser = logInUser;
	}

	/**
	 * The synchronize service has a setter only.
	 */
	public void setResourceSynchronizeService(SynchronizeService resourceSynchronizeService) {
		this.resourceSynchronizeService = resourceSynchronizeService;
	}
}
