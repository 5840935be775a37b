/*
 * Declares log routes under /lsflogs that list log files, optionally for one host, read one file,
 * and set a daemon's debug level through form fields.
 */
package com.platform.pws.webservice;

import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

@Path("/lsflogs")
public interface LSFLogsWebService {

	@GET
	@Path("/")
	@Produces({"application/json","application/xml"})
	public Response getLogsList(@QueryParam("hostname") String hostName) ;
	
	/**
	 * head, tail and days are Integer, so an omitted query parameter arrives as null rather than
	 * 0. This is the only route that can also answer text/plain.
	 */
	@GET
    @Path("/{logfilename}")
    @Produces({"application/json", "application/xml","text/plain"})
    public Response getLogFile(@PathParam("logfilename") String logFileName, @QueryParam("head") Integer head, @QueryParam("tail") Integer tail, @QueryParam("days") Integer days);
	
	@POST
	@Path("/debug")
	@Produces({"application/json","application/xml"})
	public Response doDebugLevelSet(@FormParam("daemon") String daemon, @FormParam("loglevel") String logLevel, @FormParam("classnames") String classNames, @FormParam("hostname") String hostName);
	
}
