package com.platform.gui.webservice;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

import org.apache.http.HttpEntity;

import com.platform.gui.framework.license.util.MetricDataTable;
import com.platform.gui.framework.user.model.UserSessions;

/**
 * The cluster web services of the web application (at /cluster of the /webservice/pac server,
 * i.e. /webservice/pac/cluster): ending the
 * sessions of users, here or, through "remote", on the web application of another cluster
 * (body {"session":{"sessionId":"ID,ID"}}, or query parameters userName, accessMethod,
 * serverTarget), and the cluster's dashboard information; and the calls one web application makes
 * to another.
 */
@Path("/cluster")
public interface ClusterWebService {

	@POST
	@Path("/killsessionbyid")
	@Consumes({ MediaType.APPLICATION_JSON, MediaType.TEXT_PLAIN })
	@Produces(MediaType.APPLICATION_JSON)
	MetricDataTable<UserSessions> killsessionById(String body, @Context UriInfo info);

	@POST
	@Path("/remote/killsessionbyid")
	@Consumes({ MediaType.APPLICATION_JSON, MediaType.TEXT_PLAIN })
	@Produces(MediaType.APPLICATION_JSON)
	MetricDataTable<UserSessions> remoteKillsessionById(String body, @Context UriInfo info);

	@POST
	@Path("/killsessionbyname")
	@Produces(MediaType.APPLICATION_JSON)
	MetricDataTable<UserSessions> killsessionByName(@Context UriInfo info);

	@POST
	@Path("/remote/killsessionbyname")
	@Produces(MediaType.APPLICATION_JSON)
	MetricDataTable<UserSessions> remoteKillsessionByName(@Context UriInfo info);

	@GET
	@Path("/info")
	@Produces(MediaType.APPLICATION_JSON)
	Response getClusterInfo();

	/** Logs on to the web services of the web application at url; the token, or null. */
	String logonPACWS(String url);

	/** Logs the token out of the web services at url. */
	boolean logoutPACWS(String url, String token);

	/** Sends a request (method "Get" or "Post") with the token to another web application. */
	String crossServerAction(String address, HttpEntity entry, String token, String method, String contentType);
}
