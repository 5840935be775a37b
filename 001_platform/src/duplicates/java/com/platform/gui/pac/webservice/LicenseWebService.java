/*
 * Serves /license: login and session-limit settings, usage figures and charts, and capacity
 * setters for the pac, lsf and ls path groups. Reads are GETs. Settings are updated by a JSON PUT,
 * and most POSTs set a capacity from a unit string and an Integer count read from a URL-encoded
 * form.
 */
package com.platform.gui.pac.webservice;

import com.platform.gui.pac.webservice.model.LicenseConfig;

import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/license")
public interface LicenseWebService {

    /**
     * /setting is shared with setLoginSettings; the HTTP method, GET here and PUT there, selects
     * which one runs.
     */
    @Path(value = "/setting")
    @GET
    @Produces({ "application/json" })
    Response getLoginSettings(@QueryParam("pacClusterName") String pacClusterName) throws Exception;

    @Path(value = "/warnings")
    @GET
    @Produces(value = { MediaType.APPLICATION_JSON })
    Response getSessionLimitWarnings(@QueryParam("pacClusterName") String clusterName) throws Exception;

    /**
     * The JSON body is deserialised into a LicenseConfig; a request with another Content-Type is
     * refused with 415.
     */
    @Path(value = "/setting")
    @PUT
    @Consumes(value = { MediaType.APPLICATION_JSON })
    @Produces(value = { MediaType.APPLICATION_JSON })
    Response setLoginSettings(LicenseConfig licenseConfig) throws Exception;

    /**
     * timelength is a primitive int, so an absent value becomes 0.
     */
    @Path(value = "/chart")
    @GET
    Response getChart(@QueryParam("timelength") int timelength, @QueryParam("attributeClass") String attributeClass);

    @Path(value = "/table")
    @GET
    Response getTable();

    @Path(value = "/pac/usage")
    @GET
    Response getPacUsage(@QueryParam("clusterName") String clusterName) throws Exception;

    /**
     * The form field unit is bound to capacity; maxUsers is an Integer and is null when omitted.
     */
    @Path(value = "/pac/localUsers")
    @POST
    Response setLocalPacUsers(@FormParam("unit") String capacity, @FormParam("maxUsers") Integer maxUsers) throws Exception;

    @Path(value = "/pac/users")
    @POST
    Response setPacUsers(@FormParam("unit") String capacity, @FormParam("maxUsers") Integer maxUsers) throws Exception;

    /**
     * The remotePacUrl form field is passed on as remoteUrl.
     */
    @Path(value = "/pac/settings")
    @POST
    Response setRemotePacUrl(@FormParam("remotePacUrl") String remoteUrl) throws Exception;

    @Path(value = "/lsf/suited")
    @GET
    Response isLsfSuiteEnable() throws Exception;

    @Path(value = "/lsf/usage")
    @GET
    Response getLSFUsage(@QueryParam("clusterName") String clusterName, @QueryParam("type") String type) throws Exception;

    /**
     * As in setLsfServers and setLsSlots, the unit field lands in an argument named cores, and
     * amount is null when omitted.
     */
    @Path(value = "/lsf/cores")
    @POST
    Response setLsfCores(@FormParam("unit") String cores, @FormParam("amount") Integer amount) throws Exception;

    @Path(value = "/lsf/servers")
    @POST
    Response setLsfServers(@FormParam("unit") String cores, @FormParam("amount") Integer amount) throws Exception;

    @Path(value = "/ls/enabled")
    @GET
    Response isLsUsageEnable() throws Exception;

    @Path(value = "/ls/usage")
    @GET
    Response getLsUsage(@QueryParam("clusterName") String clusterName) throws Exception;

    @Path(value = "/ls/slots")
    @POST
    Response setLsSlots(@FormParam("unit") String cores, @FormParam("amount") Integer amount) throws Exception;

    /**
     * chartTimeLength binds to length as an int and is 0 when absent. multipleCluster defaults to
     * false. The single clusterName query parameter feeds the argument clusterNames.
     */
    @Path(value = "/chart/lsfusage")
    @GET
    Response getLsfUsageChart(@QueryParam("attributeClass") String attributeClass, @QueryParam("attributeType") String attributeType, @QueryParam("chartTimeLength") int length, @QueryParam("multipleCluster") @DefaultValue("false") boolean multipleCluster, @QueryParam("clusterName") String clusterNames);

    @Path(value = "/chart/lsusage")
    @GET
    Response getLsUsageChart(@QueryParam("attributeClass") String attributeClass, @QueryParam("chartTimeLength") int length, @QueryParam("multipleCluster") @DefaultValue("false") boolean multipleCluster, @QueryParam("clusterName") String clusterNames);

    @Path(value = "/chart/pacusage")
    @GET
    Response getPacUsageChart(@QueryParam("attributeClass") String attributeClass, @QueryParam("chartTimeLength") int length, @QueryParam("multipleCluster") @DefaultValue("false") boolean multipleCluster, @QueryParam("clusterName") String clusterNames);
}
