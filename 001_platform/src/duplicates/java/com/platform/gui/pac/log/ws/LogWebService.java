/*
 * Declares the JAX-RS endpoints under /log: a plain list of all log entries, a list wrapped in a
 * table model with paging and sort fields, a single entry looked up by its numeric id, and a form
 * POST that creates an entry.
 */
package com.platform.gui.pac.log.ws;

import com.platform.gui.pac.util.json.JsonDataTableModel;

import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

@Path("/log")
public interface LogWebService {
    @GET
    @Path("/list")
    public Response getLogs() throws Exception;

	/**
	 * All query parameters arrive as strings; the implementation parses startIndex and results as
	 * integers, so missing or non-numeric values fail the request.
	 */
	@GET
	@Path("/filters")
	@Produces({ "application/json" })
	public JsonDataTableModel getLogs(@QueryParam("filters") String filters, @QueryParam("startIndex") String startIndex, @QueryParam("sort") String sort, @QueryParam("dir") String dir, @QueryParam("results") String results) throws Exception;

    @GET
    @Path("/{logId}")
    public Response getLog(@PathParam("logId") Integer logId) throws Exception;

    @POST
    @Path("/create")
    public Response create(@FormParam("userName") String userName, @FormParam("userIp") String userIp, @FormParam("logType") String logType, @FormParam("logLevel") String logLevel, @FormParam("logData") String logData) throws Exception;
}
