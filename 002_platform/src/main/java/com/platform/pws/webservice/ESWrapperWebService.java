/*
 * Accepts a POST at /onegui/es/query with the request body bound to an ESQueryContent; no media
 * type is declared here.
 */
package com.platform.pws.webservice;

import com.platform.pws.model.es.ESQueryContent;

import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.core.Response;

@Path("/onegui")
public interface ESWrapperWebService {

    @POST
    @Path("/es/query")
    Response queryES(ESQueryContent query);


}
