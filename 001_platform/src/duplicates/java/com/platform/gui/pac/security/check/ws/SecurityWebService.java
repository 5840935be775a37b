/*
 * Declares an empty JAX-RS resource interface mapped to the /security path.
 */
package com.platform.gui.pac.security.check.ws;

import javax.ws.rs.Path;

@Path("/security")
public interface SecurityWebService {

}
