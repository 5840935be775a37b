/*
 * Exposes the /notifications REST contract for per-job subscription, alert settings and per-user
 * notification lists with acknowledgement. Most calls are scoped by a user and channel pair passed
 * as query parameters, and body types such as Policy, AlertEntity and NotificationParams are read
 * from the request entity. Count, list and acknowledge calls produce XML or JSON according to the
 * client's Accept header.
 */
package com.platform.gui.pac.webservice;

import com.platform.gui.pac.alert.entity.AlertEntity;
import com.platform.gui.pac.webservice.model.notification.NotificationParams;
import com.platform.gui.pac.webservice.model.notification.Policy;

import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

/**
 * Notification web service interface offers services on notifications,
 * such as subscribe, query & acknowledge
 */
@Path("/notifications")
public interface NotificationWebService {
	
	/**
	 * The job id comes from the path, and the unannotated Policy argument is bound from the
	 * request body.
	 */
	@POST
	@Path("/{jobId}")
	public Response setSubsriber(@PathParam("jobId")String jobId, Policy policy);
	
	@GET
	@Path("/pnc")
	public Response getPNCInfo();

	/**
	 * The ids arrive as one query string, notifyIds, so how it is split is left to the
	 * implementation.
	 */
	@POST
	@Path("/delete")
	public Response deleteNotification(
			@QueryParam("notifyIds") String notifyIds,
			@QueryParam("user") String user, @QueryParam("channel") String channel);
	
	@GET
	@Path("/getSetting")
	public Response getNotifySetting(@QueryParam("user") String userName);
	
	@POST
	@Path("/saveSetting")
	public Response saveNotifySetting(@QueryParam("user") String userName, AlertEntity entity);

	/**
	 * size defaults to -1 when absent and unacknowledgedOnly defaults to false.
	 */
	@GET
    @Path("/aggregatedList")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response getAggregatedNotificationList(
			@QueryParam("user") String userName,
			@QueryParam("channel") String channel,
			@QueryParam("unacknowledgedOnly") @DefaultValue("false") boolean unacknowledgedOnly,
			@QueryParam("size") @DefaultValue("-1") int size);
	
	@GET
	@Path("/numUnacknowledged")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response getNumUnacknowledged(@QueryParam("user") String userName,
			@QueryParam("channel") String channel);
	
	/**
	 * alertTimestamp defaults to -1 when the query parameter is omitted.
	 */
	@POST
	@Path("/setAcknowledged")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response setNotificationsAsAcknowledged(
			@QueryParam("user") String userName,
			@QueryParam("channel") String channel,
			@QueryParam("alertTimestamp") @DefaultValue("-1") long alertTimestamp);

	@POST
	@Path("/register")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response registerNotification(@QueryParam("workloadId") String workloadId, NotificationParams notificationParams);
	
	@GET
    @Path("/settings")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response getNotificationParams();
}
