/*
 * JAX-RS contract under /scripts with four POST operations; each reads one form field (cmdfile on
 * the root path, command on the others) and returns a Response.
 */
package com.platform.gui.pac.webservice;

import javax.ws.rs.FormParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.core.Response;

/**
 * Provide RESTful api for script execution purpose.
 *
 */

@Path("/scripts")
public interface ScriptWebService {
    @POST
    @Path("/")
    Response runScript(@FormParam("cmdfile") String cmd);
    
    @POST
    @Path("/executeWithParam")
    Response runScriptWithParam(@FormParam("command") String cmd);
    
    @POST
    @Path("/execute")
    Response runCmd(@FormParam("command") String cmd);
    
    @POST
    @Path("/interAct")
    Response interAct(@FormParam("command") String cmd);
}
