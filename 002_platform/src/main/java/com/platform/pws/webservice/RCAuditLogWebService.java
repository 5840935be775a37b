package com.platform.pws.webservice;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Response;

/**
 * Only JSON is produced here, unlike the other resources. The start and end times are passed as
 * raw strings, so their format is left to the implementation.
 */
@Path("/rc")
public interface RCAuditLogWebService {
    /**
     * GET /rc/audit
     *
     * @param startTime Start time
     * @param endTime   End time
     * @return List of RC audit logs
     */
    @GET
    @Path("/audit")
    @Produces("application/json")
    public Response getRCAuditLogs(
            @QueryParam("starttime") String startTime,
            @QueryParam("endtime") String endTime);
}
