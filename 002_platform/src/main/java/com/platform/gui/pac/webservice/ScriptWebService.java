/*
 * Declares the /scripts REST contract with four POST endpoints, each taking a single form field: a
 * command file at the root path, or a command string for the other three.
 */
package com.platform.gui.pac.webservice;

import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.core.Response;

@Path("/scripts")
public interface ScriptWebService {
	@POST()
	@Path("/")
	public Response runScript(@FormParam("cmdfile") String cmdFile);
	
	@POST()
	@Path("/executeWithParam")
	public Response runScriptWithParam(@FormParam("command") String command);
	
	@POST()
	@Path("/execute")
	public Response runCmd(@FormParam("command") String command);
	
	@POST()
	@Path("/interAct")
	public Response interAct(@FormParam("command") String command);
}
