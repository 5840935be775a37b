/*
 * JAX-RS contract under /vnc with three operations. start takes the screen width and height as
 * integer form fields. prepare and openAppInConsole take only query string values.
 */
package com.platform.gui.pac.webservice;

import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

/**
 * Provide RESTful APIs for vnc connection purpose.
 */

@Path("/vnc")
public interface VNCWebService {
    @POST
    @Path("/start")
    Response start(@FormParam("width") int width, @FormParam("height") int height);
    
    @GET
    @Path("/prepare")
    Response prepare(@QueryParam("hostName") String hostName, @QueryParam("jobId") String jobId
            ,@QueryParam("fileName") String fileName, @QueryParam("files2Open") String files2OpenStr
            ,@QueryParam("appCommand") String appCommand, @QueryParam("platform") String platform
            ,@QueryParam("password") String password, @QueryParam("isPreProcess") String isPreProcess);
    
    @GET
    @Path("/rdp")
    Response openAppInConsole(@QueryParam("hostName") String hostName, @QueryParam("files2Open") String files2OpenStr
            ,@QueryParam("appCommand") String appCommand, @QueryParam("isPreProcess") String isPreProcess, @QueryParam("resultStr") String resultStr);
    
}
