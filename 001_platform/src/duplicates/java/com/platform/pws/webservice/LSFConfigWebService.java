/*
 * Maps the /lsfconfig REST tree onto one interface that the JAX-RS runtime calls for each request.
 * Top-level routes list configs, load one from a form-posted name and poll that load. A config
 * addressed by its int configId can be renamed, read, deleted or applied, and apply progress is
 * polled separately. Below each config, paired GET and PUT routes address single files and
 * resource sections, and queues and hosts can also be reached one by name. Updates take the
 * request body as LSFConfigFile, LSFConfigResource, Queue or Host, and every method returns a bare
 * Response, so the implementation picks status codes and entities.
 */
package com.platform.pws.webservice;

import com.platform.pws.model.lsfconfig.Host;
import com.platform.pws.model.lsfconfig.LSFConfigFile;
import com.platform.pws.model.lsfconfig.LSFConfigResource;
import com.platform.pws.model.lsfconfig.Queue;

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
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Applies to every method below, since none declares its own; the request's Accept header chooses
 * between JSON and XML.
 */
@Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Path("/lsfconfig")
public interface LSFConfigWebService {
	
	// This literal segment outranks the /{configId} template in JAX-RS matching, so GET
	// /lsfconfig/notconfigurable_list lands here rather than in getLsfConfig.
	@GET
	@Path("/notconfigurable_list")
	Response getNotConfigurableList();
	
	@GET
	@Path("/")
	Response getLsfConfigInfos();

	// POST /lsfconfig/load matches this literal route ahead of applyLsfConfig's POST /{configId}.
	// The name form field needs a form-urlencoded body and is bound to a parameter called path.
	@POST
	@Path("/load")
	Response loadLsfConfig(@FormParam("name") String path)
			throws URISyntaxException, UnsupportedEncodingException;

	// This path has two segments, so it never collides with the one-segment /{configId} routes. A
	// non-numeric actionId fails int conversion, and the runtime answers 404 before the method
	// runs.
	@GET
	@Path("/load/{actionId}")
	Response getLoadLsfConfigStatus(@PathParam("actionId") int actionId);

	// Shares its path with getLsfConfig, deleteLsfConfig and applyLsfConfig, so the HTTP method
	// alone picks among the four. The new name comes from the form field name, not from a JSON or
	// XML body.
	@PUT
	@Path("/{configId}")
	Response updateLSFConfigurationName(@PathParam("configId") int configId,
			@FormParam("name") String configName);

	@GET
	@Path("/{configId}")
	Response getLsfConfig(@PathParam("configId") int configId);

	@DELETE
	@Path("/{configId}")
	Response deleteLsfConfig(@PathParam("configId") int configId);

	@POST
	@Path("/{configId}")
	Response applyLsfConfig(@PathParam("configId") int configId);

	@GET
	@Path("/apply/{actionId}")
	Response getApplyLsfConfigStatus(@PathParam("actionId") int actionId);

	// The nine file PUTs from here through updateLsbResources all take LSFConfigFile, so only the
	// path suffix says which file a body targets. With no @Consumes, any Content-Type that has an
	// entity provider is accepted. Each PUT has a GET twin with the same suffix below.
	@PUT
	@Path("/{configId}/lsf_conf")
	Response updateLsfConf(@PathParam("configId") int configId,
			LSFConfigFile lsfconfigfileobj);

	@PUT
	@Path("/{configId}/ego_conf")
	Response updateEgoConf(@PathParam("configId") int configId,
			LSFConfigFile lsfconfigfileobj);

	@PUT
	@Path("/{configId}/lsf_cluster")
	Response updateLsfCluster(@PathParam("configId") int configId,
			LSFConfigFile lsfconfigfileobj);

	@PUT
	@Path("/{configId}/lsf_shared")
	Response updateLsfShared(@PathParam("configId") int configId,
			LSFConfigFile lsfconfigfileobj);

	@PUT
	@Path("/{configId}/lsb_queues")
	Response updateLsbQueues(@PathParam("configId") int configId,
			LSFConfigFile lsfconfigfileobj);

	@PUT
	@Path("/{configId}/lsb_hosts")
	Response updateLsbHosts(@PathParam("configId") int configId,
			LSFConfigFile lsfconfigfileobj);

	@PUT
	@Path("/{configId}/lsb_params")
	Response updateLsbParams(@PathParam("configId") int configId,
			LSFConfigFile lsfconfigfileobj);

	@PUT
	@Path("/{configId}/lsb_users")
	Response updateLsbUsers(@PathParam("configId") int configId,
			LSFConfigFile lsfconfigfileobj);

	@PUT
	@Path("/{configId}/lsb_resources")
	Response updateLsbResources(@PathParam("configId") int configId,
			LSFConfigFile lsfconfigfileobj);

	@GET
	@Path("/{configId}/lsf_conf")
	Response getLsfConf(@PathParam("configId") int configId);

	@GET
	@Path("/{configId}/ego_conf")
	Response getEgoConf(@PathParam("configId") int configId);

	@GET
	@Path("/{configId}/lsf_cluster")
	Response getLsfCluster(@PathParam("configId") int configId);

	@GET
	@Path("/{configId}/lsf_shared")
	Response getLsfShared(@PathParam("configId") int configId);

	@GET
	@Path("/{configId}/lsb_queues")
	Response getLsbQueues(@PathParam("configId") int configId);

	@GET
	@Path("/{configId}/lsb_hosts")
	Response getLsbHosts(@PathParam("configId") int configId);

	@GET
	@Path("/{configId}/lsb_params")
	Response getLsbParams(@PathParam("configId") int configId);

	@GET
	@Path("/{configId}/lsb_users")
	Response getLsbUsers(@PathParam("configId") int configId);

	@GET
	@Path("/{configId}/lsb_resources")
	Response getLsbResources(@PathParam("configId") int configId);

	// The nine section PUTs from here through updateResourcereservation all take
	// LSFConfigResource. The path says resourcereservations, plural, though the method name is
	// singular, and clients must use the path form.
	@PUT
	@Path("/{configId}/clusterparameters")
	Response updateClusterparameters(@PathParam("configId") int configId,
			LSFConfigResource lsfconfigresourceobj);

	@PUT
	@Path("/{configId}/resources")
	Response updateResources(@PathParam("configId") int configId,
			LSFConfigResource lsfconfigresourceobj);

	@PUT
	@Path("/{configId}/hosts")
	Response updateHosts(@PathParam("configId") int configId,
			LSFConfigResource lsfconfigresourceobj);

	@PUT
	@Path("/{configId}/hostgroups")
	Response updateHostgroups(@PathParam("configId") int configId,
			LSFConfigResource lsfconfigresourceobj);

	@PUT
	@Path("/{configId}/queues")
	Response updateQueues(@PathParam("configId") int configId,
			LSFConfigResource lsfconfigresourceobj);

	@PUT
	@Path("/{configId}/users")
	Response updateUsers(@PathParam("configId") int configId,
			LSFConfigResource lsfconfigresourceobj);

	@PUT
	@Path("/{configId}/usergroups")
	Response updateUsergroups(@PathParam("configId") int configId,
			LSFConfigResource lsfconfigresourceobj);

	@PUT
	@Path("/{configId}/resourcelimits")
	Response updateResourcelimits(@PathParam("configId") int configId,
			LSFConfigResource lsfconfigresourceobj);

	@PUT
	@Path("/{configId}/resourcereservations")
	Response updateResourcereservation(@PathParam("configId") int configId,
			LSFConfigResource lsfconfigresourceobj);

	@GET
	@Path("/{configId}/clusterparameters")
	Response getClusterparameters(@PathParam("configId") int configId);

	@GET
	@Path("/{configId}/resources")
	Response getResources(@PathParam("configId") int configId);

	// Lists the whole hosts section. /{configId}/hosts/{hostName} below has one more segment, so
	// the two never match the same request.
	@GET
	@Path("/{configId}/hosts")
	Response getHosts(@PathParam("configId") int configId);

	@GET
	@Path("/{configId}/hostgroups")
	Response getHostgroups(@PathParam("configId") int configId);

	@GET
	@Path("/{configId}/queues")
	Response getQueues(@PathParam("configId") int configId);

	@GET
	@Path("/{configId}/users")
	Response getUsers(@PathParam("configId") int configId);

	@GET
	@Path("/{configId}/usergroups")
	Response getUsergroups(@PathParam("configId") int configId);

	@GET
	@Path("/{configId}/resourcelimits")
	Response getResourcelimits(@PathParam("configId") int configId);

	@GET
	@Path("/{configId}/resourcereservations")
	Response getResourcereservation(@PathParam("configId") int configId);

	// queueName comes from the path segment, decoded by the runtime. The same path serves GET, PUT
	// with a Queue body, and DELETE; for example, DELETE /lsfconfig/2/queues/normal reaches
	// deleteQueueByName with configId 2 and queueName normal.
	@GET
	@Path("/{configId}/queues/{queueName}")
	Response getQueueByName(@PathParam("configId") int configId,
			@PathParam("queueName") String queueName);

	@PUT
	@Path("/{configId}/queues/{queueName}")
	Response saveQueueByName(@PathParam("configId") int configId,
			@PathParam("queueName") String queueName, Queue queueObj);

	@DELETE
	@Path("/{configId}/queues/{queueName}")
	Response deleteQueueByName(@PathParam("configId") int configId,
			@PathParam("queueName") String queueName);

	@GET
	@Path("/{configId}/hosts/{hostName}")
	Response getHostByName(@PathParam("configId") int configId,
			@PathParam("hostName") String hostName);

	@PUT
	@Path("/{configId}/hosts/{hostName}")
	Response saveHostByName(@PathParam("configId") int configId,
			@PathParam("hostName") String hostName, Host hostObj);

	@DELETE
	@Path("/{configId}/hosts/{hostName}")
	Response deleteHostByName(@PathParam("configId") int configId,
			@PathParam("hostName") String hostName);
}
