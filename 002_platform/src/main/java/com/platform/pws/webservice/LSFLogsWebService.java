/*
 * Serves LSF logs under /lsflogs: a list of logs for a host, the contents of one log file, and a
 * POST that sets a daemon's debug log level for given class names on a host.
 */
package com.platform.pws.webservice;

import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Response;

@Path("/lsflogs")
public interface LSFLogsWebService {

	/**
	 * No media type is declared for the whole interface, so each method names its own.
	 */
	@GET
	@Path("/")
	@Produces({"application/json", "application/xml"})
    Response getLogsList(@QueryParam("hostname") String hostName);

	/**
	 * Only this method also offers text/plain; head, tail and days are Integer and arrive as null
	 * when omitted.
	 */
	@GET
	@Path("/{logfilename}")
	@Produces({"application/json", "application/xml", "text/plain"})
    Response getLogFile(@PathParam("logfilename") String logFileName,
			@QueryParam("head") Integer head, @QueryParam("tail") Integer tail,
			@QueryParam("days") Integer days);

	@POST
	@Path("/debug")
	@Produces({"application/json", "application/xml"})
    Response doDebugLevelSet(@FormParam("daemon") String daemon,
			@FormParam("loglevel") String logLevel,
			@FormParam("classnames") String classNames,
			@FormParam("hostname") String hostName);

}
