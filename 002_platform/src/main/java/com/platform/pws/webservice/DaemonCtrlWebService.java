/*
 * POST endpoints under /daemons, one for each daemon (lim, res, mbd), pass the action path segment
 * as a plain String, so only the implementation decides which actions are valid.
 */
package com.platform.pws.webservice;

import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Response;

@Produces({"application/json", "application/xml"})
@Path("/daemons")
public interface DaemonCtrlWebService {

	@POST
	@Path("/lim/{action}")
	Response doLimAction(@PathParam("action") String action);

	@POST
	@Path("/res/{action}")
	Response doResAction(@PathParam("action") String action);

	@POST
	@Path("/mbd/{action}")
	Response doMbdAction(@PathParam("action") String action);

}
