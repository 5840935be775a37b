/*
 * Declares GET /rc/audit, which returns JSON only and takes start and end times as raw query
 * strings that are null when omitted.
 */
package com.platform.pws.webservice;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

@Path("/rc")
public interface RCAuditLogWebService {
	
	@GET
	@Path("/audit")
	@Produces({"application/json"})
	Response getRCAuditLogs(@QueryParam("starttime") String startTime, @QueryParam("endtime") String endTime);
	
	
}
