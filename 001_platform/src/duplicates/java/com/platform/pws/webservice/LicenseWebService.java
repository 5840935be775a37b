/*
 * Declares /license routes that read license information, upload a license as multipart form data,
 * and read a status by int action id.
 */
package com.platform.pws.webservice;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.cxf.jaxrs.ext.multipart.MultipartBody;

@Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
@Path("/license")
public interface LicenseWebService {

	@GET
	@Path("/")
	Response getLsfLicenseInfo();

	// The upload arrives as a CXF MultipartBody. The restartlim query parameter is bound to
	// noRestartLim and is null when omitted.
	@POST
	@Path("/")
	@Consumes("multipart/form-data")
	Response updateLSFLicense(MultipartBody attachment,
			@QueryParam("restartlim") String noRestartLim);

	@GET
	@Path("/{actionId}")
	Response getUpdateLicenseStatus(@PathParam("actionId") int actionId);

}
