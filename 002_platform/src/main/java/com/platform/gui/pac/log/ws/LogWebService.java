/*
 * Declares the JAX-RS resource contract under /log: listing every log entry, a paged JSON listing
 * for a data table, fetching one entry by its numeric id, and creating an entry from form fields.
 */
package com.platform.gui.pac.log.ws;

import com.platform.gui.pac.util.json.JsonDataTableModel;

import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

@Path("/log")
public interface LogWebService {

	@GET
	@Path("/list")
	public Response getLogs() throws Exception;

	/**
	 * Paging values arrive as strings; the implementation parses startIndex and results as
	 * integers, so both must be present and numeric.
	 */
	@GET
	@Path("/filters")
	@Produces(MediaType.APPLICATION_JSON)
	public JsonDataTableModel getLogs(@QueryParam("filters") String filters,
			@QueryParam("startIndex") String startIndex,
			@QueryParam("sort") String sort, @QueryParam("dir") String dir,
			@QueryParam("results") String results) throws Exception;

	@GET
	@Path("/{logId}")
	public Response getLog(@PathParam("logId") Integer logId) throws Exception;

	@POST
	@Path("/create")
	public Response create(@FormParam("userName") String userName,
			@FormParam("userIp") String userIp,
			@FormParam("logType") String logType,
			@FormParam("logLevel") String logLevel,
			@FormParam("logData") String logData) throws Exception;
}
