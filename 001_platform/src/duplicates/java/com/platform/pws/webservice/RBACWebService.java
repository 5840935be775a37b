/*
 * Declares user, role, permission, resource and user-group routes directly under the service root,
 * because the interface path is /. Singular paths such as /user and /role take creates and
 * deletes. Plural paths such as /users and /roles list items, filter them by query parameters, or
 * address one item by name. Users and roles travel as User and Role bodies, while assigning or
 * removing roles goes through form fields instead.
 */
package com.platform.pws.webservice;

import com.platform.pws.model.security.LSFUser;
import com.platform.pws.model.security.rbac.Role;
import com.platform.pws.model.security.rbac.User;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;

import javax.ws.rs.DELETE;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Path("/")
public interface RBACWebService {

	@GET
	@Path("/users")
	Response getUserList(@QueryParam("rolenames") String roleNames);

	@POST
	@Path("/user")
	Response addUser(User user);

	@DELETE
	@Path("/user/{username}")
	Response removeUser(@PathParam("username") String username);

	// Password changes take an LSFUser body, a different model type from the User that addUser
	// takes.
	@POST
	@Path("/users/lspasswd")
	Response setUserPasswd(LSFUser userObj);

	@GET
	@Path("/roles")
	Response getRoleList(@QueryParam("username") String userName,
			@QueryParam("type") String type);

	@GET
	@Path("/roles/{roleName}")
	Response getRoleByName(@PathParam(value = "roleName") String roleName);

	@POST
	@Path("/role")
	Response createRole(Role roleObj) throws URISyntaxException;

	@PUT
	@Path("/role")
	Response updateRole(Role roleObj) throws URISyntaxException;

	@DELETE
	@Path("/role/{roleName}")
	Response deleteRole(@PathParam(value = "roleName") String name);

	// username and roles arrive as form fields, so the body must be form-urlencoded. roles is a
	// single string, and how several names are separated within it is left to the implementation.
	@POST
	@Path("/roles/assign")
	Response assignRolesToUser(@FormParam("username") String userName,
			@FormParam("roles") String selectedRoles)
			throws URISyntaxException, UnsupportedEncodingException;

	@POST
	@Path("/roles/remove")
	Response removeRolesFromUser(@FormParam("username") String userName,
			@FormParam("roles") String selectedRoles)
			throws URISyntaxException, UnsupportedEncodingException;

	@GET
	@Path("/permissions")
	Response getPermissionList();

	@GET
	@Path("/resources")
	Response getResourceList();

	@GET
	@Path("/usergroups")
	Response getGroupList();

	@GET
	@Path("/usergroups/{userGroupName}")
	Response getGroupByName(
			@PathParam(value = "userGroupName") String userGroupName);
}
