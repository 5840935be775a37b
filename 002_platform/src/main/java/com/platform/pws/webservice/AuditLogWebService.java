/*
 * Exposes a single GET at /auditlogs that filters audit log entries by date range and action types
 * and pages the results, answering in JSON or XML.
 */
package com.platform.pws.webservice;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Response;

@Produces({"application/json", "application/xml"})
@Path("/auditlogs")
public interface AuditLogWebService {

    // start and pagesize are Integer, so an omitted value arrives as null rather than 0; the dates
    // and action types stay raw strings for the implementation to parse.
    @GET
    @Path("/")
    Response getAuditLogs(@QueryParam("startdate") String startdate,
                          @QueryParam("enddate") String enddate,
                          @QueryParam("actiontypes") String actiontypes,
                          @QueryParam("start") Integer start,
                          @QueryParam("pagesize") Integer pagesize);

}
