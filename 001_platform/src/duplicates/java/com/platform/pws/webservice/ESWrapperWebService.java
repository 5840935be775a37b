package com.platform.pws.webservice;

import com.platform.pws.model.es.ESQueryContent;

import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.core.Response;

/**
 * Defined ESWrapperWebService interface.
 */
@Path("/onegui")
public interface ESWrapperWebService {
	
	/**
	 * Proxy to query ES.
	 * @param queryContent
	 * @return
	 */
	@POST
	@Path("/es/query")
	public Response queryES(ESQueryContent queryContent);

}
