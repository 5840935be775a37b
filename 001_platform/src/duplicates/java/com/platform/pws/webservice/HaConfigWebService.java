package com.platform.pws.webservice;

import com.platform.pws.model.haconfig.HaDefinition;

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
import javax.ws.rs.core.Response;

/**
 * The web service interface of HAConfig
 *
 */
@Produces({
	  "application/json", "application/xml"
	})
	@Path("/haconfig")
public interface HaConfigWebService {
	
	/**
	 * Batch get HA configuration list
	 * @return
	 */
	@GET
    @Path("/")
    public Response getHaConfigInfos();
	
	/**
	 * Get Ha Configuration eligible host
	 * @return
	 */
	@GET
    @Path("/eligiblehosts")
    public Response getEligibleHosts();
	
	/**
	 * load ha configuration
	 * @param name
	 * @return
	 */
	@POST
    @Path("/load")
    public Response loadHaConfiguration(@FormParam("name") String name) throws URISyntaxException, UnsupportedEncodingException;
	
	/**
	 * get load ha configuration status
	 * @param actionId
	 * @return
	 */
	@GET
    @Path("/load/{actionId}")
    public Response getLoadHaConfigStatus(@PathParam("actionId") int actionId);
	
	/**
	 * Get ha configuration
	 * @param configId
	 * @return
	 */
	@GET
    @Path("/{configId}")
    public Response getHaConfiguration(@PathParam("configId") int configId);
	
	/**
	 * Remove ha configuration
	 * @param configId
	 * @return
	 */
	@DELETE
    @Path("/{configId}")
    public Response deleteHaConfiguration(@PathParam("configId") int configId);
	
	/**
	 * Apply ha configuration
	 * @param configId
	 * @return
	 */
	@POST
    @Path("/{configId}")
    public Response applyHaConfiguration(@PathParam("configId") int configId);
	
	/**
	 * get apply ha configuration status
	 * @param actionId
	 * @return
	 */
	@GET
    @Path("/apply/{actionId}")
    public Response getApplyHaConfigStatus(@PathParam("actionId") int actionId);
	
	/**
	 * update ha configuration name
	 * @param configId the id of the configuration to rename
	 * @param newConfigName
	 * @return
	 */
	@PUT
    @Path("/{configId}")
    public Response updateHaConfigurationName(@PathParam("configId") int configId, @FormParam("name") String newConfigName);
	
	/**
	 * Save ha definition
	 * @param configId
	 * @param definitionName
	 * @param haDefinition
	 * @return
	 */
	@PUT
    @Path("/{configId}/{definitionName}")
    public Response saveHaDefinition(@PathParam("configId") int configId, @PathParam("definitionName") String definitionName, HaDefinition haDefinition);
	
	/**
	 * get ha definition
	 * @param configId
	 * @param definitionName
	 * @return
	 */
	@GET
    @Path("/{configId}/{definitionName}")
    public Response getHaDefinition(@PathParam("configId") int configId, @PathParam("definitionName") String definitionName);
	
	/**
	 * Delete ha definition
	 * @param configId
	 * @param definitionName
	 * @return
	 */
	@DELETE
    @Path("/{configId}/{definitionName}")
    public Response deleteHaDefinition(@PathParam("configId") int configId, @PathParam("definitionName") String definitionName);

}
