package com.platform.gui.pac.security.check.ws;

import jakarta.ws.rs.Path;

/**
 * A Simple APIs for Security Checks
 *
 */
@Path("/security")
public interface SecurityWebService {
}
