/*
 * Manages job notification subscriptions, the notification list and per-user notification settings
 * under /notifications.
 */
package com.platform.gui.pac.webservice;

import com.platform.gui.pac.alert.entity.AlertEntity;
import com.platform.gui.pac.webservice.model.notification.Policy;

import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

@Path(value = "/notifications")
public interface NotificationWebService {
    /**
     * The Policy argument has no annotation, so the runtime reads it from the request body.
     */
    @POST
    @Path("/{jobId}")
    Response setSubsriber(@PathParam("jobId") String jobId, Policy policy);

    @GET
    @Path(value = "/pnc")
    Response getPNCInfo();

    @GET
    @Path(value = "/")
    Response getNotificationList(@QueryParam("user") String user);

    /**
     * A POST whose notifyIds come from the query string.
     */
    @POST
    @Path(value = "/delete")
    Response deleteNotification(@QueryParam("notifyIds") String notifyIds);

    @GET
    @Path(value = "/getSetting")
    Response getNotifySetting(@QueryParam("user") String userId);

    /**
     * user comes from the query string, while the request body becomes the AlertEntity.
     */
    @POST
    @Path(value = "/saveSetting")
    Response saveNotifySetting(@QueryParam("user") String userId, AlertEntity notifyEntity);

}
