/*
 * Defines the /license REST contract for login-session settings, usage tables and charts, and the
 * licensed amounts of several product families. Getters take a cluster name as a query parameter,
 * while the setters under /pac, /lsf and /ls take a unit plus an Integer amount as form fields.
 * Only the /setting pair and /warnings declare JSON media types; the remaining methods leave
 * content negotiation to the runtime.
 */
package com.platform.gui.pac.webservice;

import com.platform.gui.pac.webservice.model.LicenseConfig;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

/**
 * Licensing web service interface offers system licensing services,
 * such as query & set the login settings
 */
@Path("/license")
public interface LicenseWebService {

	@GET
	@Path("/setting")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getLoginSettings(@QueryParam("pacClusterName") String cluster)
			throws Exception;

	@GET
	@Path("/warnings")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getSessionLimitWarnings(@QueryParam("pacClusterName") String cluster)
			throws Exception;

	/**
	 * PUT on the same /setting path as getLoginSettings; the JSON body is deserialized into a
	 * LicenseConfig by the configured provider.
	 */
	@PUT
	@Path("/setting")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response setLoginSettings(LicenseConfig config) throws Exception;
	
	/**
	 * timelength binds to an int, so an omitted value becomes 0.
	 */
	@GET
	@Path("/chart")
	public Response getChart(@QueryParam("timelength") int time,
			@QueryParam("attributeClass") String attrClass);

	@GET
	@Path("/table")
	public Response getTable();
	
	@GET
	@Path("/pac/usage")
	public Response getPacUsage(@QueryParam("clusterName") String cluster)
			throws Exception;

	/**
	 * maxUsers here and amount in the later setters are Integer, so a missing form field arrives
	 * as null and the implementation must handle it.
	 */
	@POST
	@Path("/pac/localUsers")
	public Response setLocalPacUsers(@FormParam("unit") String unit,
			@FormParam("maxUsers") Integer maxUsers) throws Exception;

	@POST
	@Path("/pac/users")
	public Response setPacUsers(@FormParam("unit") String unit,
			@FormParam("maxUsers") Integer maxUsers) throws Exception;

	/**
	 * Takes a single form field, remotePacUrl, with no unit or amount.
	 */
	@POST
	@Path("/pac/settings")
	public Response setRemotePacUrl(
			@FormParam("remotePacUrl") String remotePacUrl) throws Exception;

	@GET
	@Path("/lsf/suited")
	public Response isLsfSuiteEnable() throws Exception;

	@GET
	@Path("/lsf/usage")
	public Response getLSFUsage(@QueryParam("clusterName") String clusterName,
			@QueryParam("type") String type) throws Exception;

	@POST
	@Path("/lsf/cores")
	public Response setLsfCores(@FormParam("unit") String unit,
			@FormParam("amount") Integer amount) throws Exception;

	@POST
	@Path("/lsf/servers")
	public Response setLsfServers(@FormParam("unit") String unit,
			@FormParam("amount") Integer amount) throws Exception;
	
	@GET
	@Path("/ls/enabled")
	public Response isLsUsageEnable() throws Exception;

	@GET
	@Path("/ls/usage")
	public Response getLsUsage(@QueryParam("clusterName") String clusterName)
			throws Exception;

	@POST
	@Path("/ls/slots")
	public Response setLsSlots(@FormParam("unit") String unit,
			@FormParam("amount") Integer amount) throws Exception;
	
	/**
	 * Unlike the other two charts, LSF usage adds attributeType; multipleCluster defaults to false
	 * when omitted, and chartTimeLength binds to 0 if absent.
	 */
	@GET
	@Path("/chart/lsfusage")
	public Response getLsfUsageChart(
			@QueryParam("attributeClass") String attributeClass, 
			@QueryParam("attributeType") String attributeType,
			@QueryParam("chartTimeLength") int chartTimeLength,
			@QueryParam("multipleCluster") @DefaultValue("false") boolean multipleCluster,
			@QueryParam("clusterName") String clusterName);
	
	@GET
	@Path("/chart/lsusage")
	public Response getLsUsageChart(
			@QueryParam("attributeClass") String attributeClass, 
			@QueryParam("chartTimeLength") int chartTimeLength,
			@QueryParam("multipleCluster") @DefaultValue("false") boolean multipleCluster,
			@QueryParam("clusterName") String clusterName);
	
	/**
	 * Same parameters as getLsUsageChart, with the same false default for multipleCluster.
	 */
	@GET
	@Path("/chart/pacusage")
	public Response getPacUsageChart(
			@QueryParam("attributeClass") String attributeClass, 
			@QueryParam("chartTimeLength") int chartTimeLength,
			@QueryParam("multipleCluster") @DefaultValue("false") boolean multipleCluster,
			@QueryParam("clusterName") String clusterName);
}
