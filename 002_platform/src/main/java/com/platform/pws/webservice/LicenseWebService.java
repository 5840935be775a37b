/*
 * Under /license, reads LSF license information, uploads a new license as a multipart form, and
 * returns an update status by integer action id.
 */
package com.platform.pws.webservice;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Response;

import org.apache.cxf.jaxrs.ext.multipart.MultipartBody;

@Produces({"application/json", "application/xml"})
@Path("/license")
public interface LicenseWebService {

	@GET
	@Path("/")
    Response getLsfLicenseInfo();

    // The body must be multipart/form-data and is read by CXF into a MultipartBody; restartlim
    // stays a raw query string.
    @POST
	@Path("/")
	@Consumes("multipart/form-data")
    Response updateLSFLicense(MultipartBody attachment, @QueryParam("restartlim") String restartLims) ;

	@GET
	@Path("/{actionId}")
    Response getUpdateLicenseStatus(@PathParam("actionId") int actionId);

}
