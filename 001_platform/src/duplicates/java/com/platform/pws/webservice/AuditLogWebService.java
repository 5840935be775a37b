package com.platform.pws.webservice;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

/**
 * Defined AuditLogWebService interface.
 */
@Produces({
	  "application/json", "application/xml"
	})
	@Path("/auditlogs")
	public abstract interface AuditLogWebService {
	    
		/**
		 * Retrieve the audit log list.
		 *
		 * @param startDate
		 * @param endDate
		 * @param actionTypes
		 * @param start
		 * @param pageSize
		 * @return
		 */
		@GET
		@Path("/")
		public Response getAuditLogs(@QueryParam("startdate") String startDate,
				@QueryParam("enddate") String endDate,
				@QueryParam("actiontypes") String actionTypes,
				@QueryParam("start") Integer start,
				@QueryParam("pagesize") Integer pageSize);

}
