/*
 * JAX-RS contract that accepts a POST on /userCmd and passes its body, read into a UserCmd, to
 * execCommand.
 */
package com.platform.gui.pac.webservice;

import com.platform.gui.pac.pacwebservice.clientwebservice.model.UserCmd;

import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.core.Response;

@Path("/userCmd")
public interface CommandWebService {

	@POST
	@Path("/")
	Response execCommand(UserCmd userCmd);
}
