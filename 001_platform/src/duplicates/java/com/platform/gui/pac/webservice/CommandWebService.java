/*
 * Accepts a POST at /userCmd whose request body the runtime's message body reader turns into a
 * UserCmd.
 */
package com.platform.gui.pac.webservice;

import com.platform.gui.pac.pacwebservice.clientwebservice.model.UserCmd;

import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.core.Response;

@Path(value = "/userCmd")
public interface CommandWebService {
    @POST
    @Path(value = "/")
    Response execCommand(UserCmd userCmd);
}
