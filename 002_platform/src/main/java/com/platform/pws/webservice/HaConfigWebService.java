/*
 * Manages stored HA configurations under /haconfig. Loading a configuration by name and applying
 * one by integer id each have a companion GET that takes an action id. The other methods read,
 * rename or delete a configuration by id, and read, save or delete its named definitions.
 */
package com.platform.pws.webservice;

import com.platform.pws.model.haconfig.HaDefinition;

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
@Path("/haconfig")
public interface HaConfigWebService {

    @GET
    @Path("/")
    Response getHaConfigInfos();

    @GET
    @Path("/eligiblehosts")
    Response getEligibleHosts();

    // POST /haconfig/load matches this literal path rather than applyHaConfiguration's
    // /{configId}, because JAX-RS prefers templates with more literal characters.
    @POST
    @Path("/load")
    Response loadHaConfiguration(@FormParam("name") String name) throws URISyntaxException, UnsupportedEncodingException;

    // A two-segment GET whose first segment is load reaches here rather than getHaDefinition, for
    // the same reason; an actionId that is not an integer is answered with 404.
    @GET
    @Path("/load/{actionId}")
    Response getLoadHaConfigStatus(@PathParam("actionId") int actionId);

    @GET
    @Path("/{configId}")
    Response getHaConfiguration(@PathParam("configId") int configId);

    @DELETE
    @Path("/{configId}")
    Response deleteHaConfiguration(@PathParam("configId") int configId);

    @POST
    @Path("/{configId}")
    Response applyHaConfiguration(@PathParam("configId") int configId);

    // Likewise, GET /haconfig/apply/3 matches this template ahead of getHaDefinition with configId
    // apply.
    @GET
    @Path("/apply/{actionId}")
    Response getApplyHaConfigStatus(@PathParam("actionId") int actionId);

    @PUT
    @Path("/{configId}")
    Response updateHaConfigurationName(@PathParam("configId") int configId,
                                       @FormParam("name") String name);

    @GET
    @Path("/{configId}/{definitionName}")
    Response getHaDefinition(@PathParam("configId") int configId,
                             @PathParam("definitionName") String definitionName);

    @DELETE
    @Path("/{configId}/{definitionName}")
    Response deleteHaDefinition(@PathParam("configId") int configId,
                                @PathParam("definitionName") String definitionName);

    // The HaDefinition is read from the request body, while the definition name and configuration
    // id come from the path.
    @PUT
    @Path("/{configId}/{definitionName}")
    Response saveHaDefinition(@PathParam("configId") int configId,
                              @PathParam("definitionName") String definitionName,
                              HaDefinition haDefinition);


}
