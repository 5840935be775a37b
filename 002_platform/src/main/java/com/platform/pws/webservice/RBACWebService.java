package com.platform.pws.webservice;

import com.platform.pws.model.security.LSFUser;
import com.platform.pws.model.security.rbac.Role;
import com.platform.pws.model.security.rbac.User;

import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Response;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;

@Produces({"application/json", "application/xml"})
@Path("/")
public interface RBACWebService {

    /**
     * Returns a list of users
     */
    @GET
    @Path("/users")
    public Response getUserList(@QueryParam("rolenames") String roleNames);

    /**
     * Add a new user to gui
     */
    @POST
    @Path("/user")
    public Response addUser(User user);


    /**
     * Remove a user form gui
     */
    @DELETE
    @Path("/user/{username}")
    public Response removeUser(@PathParam("username") String userName);

    /**
     * Update a user
     */
    @PUT
    @Path("/user")
    public Response updateUser(User user);

    /**
     * set password for a LSF user
     */
    @POST
    @Path("/users/lspasswd")
    public Response setUserPasswd(LSFUser lsfUser);

    /**
     * List roles
     */
    @GET
    @Path("/roles")
    public Response getRoleList(
            @QueryParam("username") String userName,
            @QueryParam("type") String type);

    /**
     * Get role by name
     */
    @GET
    @Path("/roles/{roleName}")
    public Response getRoleByName(@PathParam("roleName") String roleName);


    /**
     * Create a role
     *
     * @throws URISyntaxException
     */
    @POST
    @Path("/role")
    public Response createRole(Role role) throws URISyntaxException;

    /**
     * Update a role
     *
     * @throws URISyntaxException
     */
    @PUT
    @Path("/role")
    public Response updateRole(Role role) throws URISyntaxException;


    /**
     * Delete role by name
     */
    @DELETE
    @Path("/role/{roleName}")
    public Response deleteRole(@PathParam("roleName") String roleName);

    /**
     * Assign roles to user
     *
     * @throws URISyntaxException
     * @throws UnsupportedEncodingException
     */
    @POST
    @Path("/roles/assign")
    public Response assignRolesToUser(
            @FormParam("username") String userName,
            @FormParam("roles") String roles) throws URISyntaxException, UnsupportedEncodingException;

    /**
     * Remove roles form user
     *
     * @throws URISyntaxException
     * @throws UnsupportedEncodingException
     */
    @POST
    @Path("/roles/remove")
    public Response removeRolesFromUser(
            @FormParam("username") String userName,
            @FormParam("roles") String roles) throws URISyntaxException, UnsupportedEncodingException;

    /**
     * Get permissions
     */
    @GET
    @Path("/permissions")
    public Response getPermissionList();

    /**
     * Get Resources
     */
    @GET
    @Path("/resources")
    public Response getResourceList();

    /**
     * Get usergroup List
     */
    @GET
    @Path("/usergroups")
    public Response getGroupList();

    /**
     * Get group by name
     */
    @GET
    @Path("/usergroups/{userGroupName}")
    public Response getGroupByName(@PathParam("userGroupName") String userGroupName);

}
