/*
 * Exposes the queue list held by QueueDBService as a REST response: the Bqueues entity with 200, a
 * localized 404 when the service returns nothing or a zero total, and a 500 naming the exception
 * class after logging it.
 */
package com.platform.pws.webservice.impl;

import com.platform.pws.model.ErrorMessage;
import com.platform.pws.model.dbdatamodel.queue.Bqueues;
import com.platform.pws.service.QueueDBService;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.webservice.QueueDBWebService;

import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.log4j.Logger;

public class QueueDBWebServiceImpl implements QueueDBWebService {
    /**
     * Injected per request by the JAX-RS runtime and used only for the request locale of error
     * messages.
     */
    @Context
    private MessageContext msgContext;
    private QueueDBService queueDBService;

    private static final Logger logger = Logger.getLogger(QueueDBWebServiceImpl.class);

    @Override
    public Response getQueueList() {

        try {
            Bqueues bqueues = queueDBService.getQueueList();
            // A null result and a result with a zero total are treated the same, both as not
            // found.
            if (null == bqueues || bqueues.getTotal() == 0) {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.queues.inexistence", msgContext.getHttpServletRequest().getLocale()));
                return Response.status(Response.Status.NOT_FOUND).entity(error)
                        .build();
            }
            return Response.ok().entity(bqueues).build();
        } catch (Exception e) {
            logger.error(e.toString());
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.getting.queues",msgContext.getHttpServletRequest().getLocale(),e.getClass().getName()));
            return Response.serverError().entity(error).build();
        }
    }

    /**
     * Must be called before any request, since getQueueList reads this service on every call.
     */
    public void setQueueDBService(QueueDBService queueDBService) {
        this.queueDBService = queueDBService;
    }


}
