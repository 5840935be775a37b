/*
 * Edits stored LSF cluster configurations under /lsfconfig. Loading a configuration by name and
 * applying one by integer id each have a companion status GET keyed by action id. A configuration
 * is read and written at three levels: whole configuration files as LSFConfigFile bodies, typed
 * sections such as hosts, queues and users as LSFConfigResource bodies, and single queues or hosts
 * by name. Each update is a PUT whose body is the request entity, and the matching GET reads the
 * same sub-path.
 */
package com.platform.pws.webservice;

import com.platform.pws.model.lsfconfig.Host;
import com.platform.pws.model.lsfconfig.LSFConfigFile;
import com.platform.pws.model.lsfconfig.LSFConfigResource;
import com.platform.pws.model.lsfconfig.Queue;

import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Response;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;

@Produces({"application/json", "application/xml"})
@Path("/lsfconfig")
public interface LSFConfigWebService {

    // Because this path is literal, GET /lsfconfig/notconfigurable_list reaches here and never
    // getLsfConfig's /{configId} template.
    @GET
    @Path("/notconfigurable_list")
    Response getNotConfigurableList();

    @GET
    @Path("/")
    Response getLsfConfigInfos();

    // POST /lsfconfig/load matches this literal path ahead of applyLsfConfig's /{configId}, since
    // JAX-RS prefers more literal characters; the name is read as a form field.
    @POST
    @Path("/load")
    Response loadLsfConfig(@FormParam("name") String name) throws URISyntaxException, UnsupportedEncodingException;

    // An actionId that is not an integer is answered with 404 before this method runs.
    @GET
    @Path("/load/{actionId}")
    Response getLoadLsfConfigStatus(@PathParam("actionId") int actionId);

    // Only the name changes here: the new name is a form field and the configuration id is an
    // integer path segment.
    @PUT
    @Path("/{configId}")
    Response updateLSFConfigurationName(@PathParam("configId") int configId,
                                        @FormParam("name") String name);

    // configId is int, so a non-numeric segment such as abc gets a 404 instead of reaching the
    // method.
    @GET
    @Path("/{configId}")
    Response getLsfConfig(@PathParam("configId") int configId);

    @DELETE
    @Path("/{configId}")
    Response deleteLsfConfig(@PathParam("configId") int configId);

    // Applying is a POST on the configuration id itself, separate from the PUT on the same path
    // that renames it.
    @POST
    @Path("/{configId}")
    Response applyLsfConfig(@PathParam("configId") int configId);

    @GET
    @Path("/apply/{actionId}")
    Response getApplyLsfConfigStatus(@PathParam("actionId") int actionId);

    // Each PUT from here through updateLsbResources targets one configuration file of the given
    // configuration, chosen only by the literal last path segment, with the LSFConfigFile read
    // from the request body.
    @PUT
    @Path("/{configId}/lsf_conf")
    Response updateLsfConf(@PathParam("configId") int configId,
                           LSFConfigFile lsfConfigFile);

    @PUT
    @Path("/{configId}/ego_conf")
    Response updateEgoConf(@PathParam("configId") int configId,
                           LSFConfigFile lsfConfigFile);

    @PUT
    @Path("/{configId}/lsf_cluster")
    Response updateLsfCluster(@PathParam("configId") int configId,
                              LSFConfigFile lsfConfigFile);

    @PUT
    @Path("/{configId}/lsf_shared")
    Response updateLsfShared(@PathParam("configId") int configId,
                             LSFConfigFile lsfConfigFile);

    @PUT
    @Path("/{configId}/lsb_queues")
    Response updateLsbQueues(@PathParam("configId") int configId,
                             LSFConfigFile lsfConfigFile);

    @PUT
    @Path("/{configId}/lsb_hosts")
    Response updateLsbHosts(@PathParam("configId") int configId,
                            LSFConfigFile lsfConfigFile);

    @PUT
    @Path("/{configId}/lsb_params")
    Response updateLsbParams(@PathParam("configId") int configId,
                             LSFConfigFile lsfConfigFile);

    @PUT
    @Path("/{configId}/lsb_users")
    Response updateLsbUsers(@PathParam("configId") int configId,
                            LSFConfigFile lsfConfigFile);

    @PUT
    @Path("/{configId}/lsb_resources")
    Response updateLsbResources(@PathParam("configId") int configId,
                                LSFConfigFile lsfConfigFile);

    // These are the GET counterparts of the file updates above, one for each literal file segment
    // under the same configuration id.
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

    // The section updates from here through updateResourcereservation all take an
    // LSFConfigResource body; only the last path segment tells them apart, so the body type alone
    // does not show which section it is meant for.
    @PUT
    @Path("/{configId}/clusterparameters")
    Response updateClusterparameters(@PathParam("configId") int configId,
                                     LSFConfigResource lsfConfigResource);

    @PUT
    @Path("/{configId}/resources")
    Response updateResources(@PathParam("configId") int configId,
                             LSFConfigResource lsfConfigResource);

    @PUT
    @Path("/{configId}/hosts")
    Response updateHosts(@PathParam("configId") int configId,
                         LSFConfigResource lsfConfigResource);

    @PUT
    @Path("/{configId}/hostgroups")
    Response updateHostgroups(@PathParam("configId") int configId,
                              LSFConfigResource lsfConfigResource);

    @PUT
    @Path("/{configId}/queues")
    Response updateQueues(@PathParam("configId") int configId,
                          LSFConfigResource lsfConfigResource);

    @PUT
    @Path("/{configId}/users")
    Response updateUsers(@PathParam("configId") int configId, LSFConfigResource lsfConfigResource);

    @PUT
    @Path("/{configId}/usergroups")
    Response updateUsergroups(@PathParam("configId") int configId,
                              LSFConfigResource lsfConfigResource);

    @PUT
    @Path("/{configId}/resourcelimits")
    Response updateResourcelimits(@PathParam("configId") int configId,
                                  LSFConfigResource lsfConfigResource);

    @PUT
    @Path("/{configId}/resourcereservations")
    Response updateResourcereservation(@PathParam("configId") int configId,
                                       LSFConfigResource lsfConfigResource);

    // These are the GET counterparts of the section updates, on the same sub-paths.
    @GET
    @Path("/{configId}/clusterparameters")
    Response getClusterparameters(@PathParam("configId") int configId);

    @GET
    @Path("/{configId}/resources")
    Response getResources(@PathParam("configId") int configId);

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

    // A single queue by name within a configuration; the same path serves GET, PUT with a Queue
    // body and DELETE, told apart by HTTP method.
    @GET
    @Path("/{configId}/queues/{queueName}")
    Response getQueueByName(@PathParam("configId") int configId,
                            @PathParam("queueName") String queueName);

    // The queue name comes from the path and the Queue itself from the request body.
    @PUT
    @Path("/{configId}/queues/{queueName}")
    Response saveQueueByName(@PathParam("configId") int configId,
                             @PathParam("queueName") String queueName, Queue queue);

    @DELETE
    @Path("/{configId}/queues/{queueName}")
    Response deleteQueueByName(@PathParam("configId") int configId,
                               @PathParam("queueName") String queueName);

    // Hosts follow the same per-name GET, PUT and DELETE pattern as queues, with the lsfconfig
    // Host model as the PUT body.
    @GET
    @Path("/{configId}/hosts/{hostName}")
    Response getHostByName(@PathParam("configId") int configId,
                           @PathParam("hostName") String hostName);

    @PUT
    @Path("/{configId}/hosts/{hostName}")
    Response saveHostByName(@PathParam("configId") int configId,
                            @PathParam("hostName") String hostName, Host host);

    @DELETE
    @Path("/{configId}/hosts/{hostName}")
    Response deleteHostByName(@PathParam("configId") int configId,
                              @PathParam("hostName") String hostName);

}
