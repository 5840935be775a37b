package com.platform.gui.pac.webservice;

import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Response;

/**
 * VNC web service interface offers remote display services,
 * such as starting & preparing VNC sessions
 */
@Path("/vnc")
public interface VNCWebService {


	/**
	 * width and height are primitive ints, so absent form fields bind as 0.
	 */
	@POST
	@Path("/start")
	public Response start(@FormParam("width") int width,
			@FormParam("height") int height);

	/**
	 * establish vnc connection to vnc server
	 * @param hostName server host name
	 * @param jobId jobId of VNC application
	 * @param fileName file name to be opened
	 * @param files2Open links in the files to be opened
	 * @param appCommand application command
	 * @param password password to access the vnc server
	 */
	@GET
	@Path("/prepare")
	public Response prepare(@QueryParam("hostName") String hostName,
			@QueryParam("jobId") String jobId,
			@QueryParam("fileName") String fileName,
			@QueryParam("files2Open") String files2Open,
			@QueryParam("appCommand") String appCommand,
			@QueryParam("platform") String platform,
			@QueryParam("password") String password,
			@QueryParam("isPreProcess") String isPreProcess);
	
	/**
	 * @param files2Open links in the files to be opened
	 */
	@GET
	@Path("/rdp")
	public Response openAppInConsole(@QueryParam("hostName") String hostName,
			@QueryParam("files2Open") String files2Open,
			@QueryParam("appCommand") String appCommand,
			@QueryParam("isPreProcess") String isPreProcess,
			@QueryParam("resultStr") String resultStr);
}
