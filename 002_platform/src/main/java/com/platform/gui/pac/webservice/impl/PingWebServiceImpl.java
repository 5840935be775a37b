/*
 * Reports whether the web service can serve clients. It returns 503 with a localized message when
 * no standard-edition license is free, and otherwise 200 with a localized ready message. Both
 * messages use the locale of the request.
 */
package com.platform.gui.pac.webservice.impl;

import com.platform.gui.framework.license.LicenseManager;
import com.platform.gui.pac.webservice.PingWebService;
import com.platform.pws.model.ReturnMessage;
import com.platform.gui.pac.webservice.util.CommonUtil;
import com.platform.pws.model.ErrorMessage;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Response;

import org.apache.cxf.jaxrs.ext.MessageContext;

public class PingWebServiceImpl implements PingWebService {
    @Context
    private MessageContext msgContext;

    @Context
    HttpHeaders requestHeaders;

    @Context
    protected HttpServletRequest httpRequest;

    @Override
    public Response ping() {

        int freeLicense = LicenseManager.getFreeLicenses(LicenseManager.FEATURE_STANDARD_EDITION,true);
        // Zero or a negative count both count as no license available.
        if (freeLicense <= 0) {
            ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.clientwebservice.service.feature.unavail", httpRequest.getLocale(), new Object[0]));
            return Response.status(Response.Status.SERVICE_UNAVAILABLE).entity(error).build();
        }
        ReturnMessage returnMessage = new ReturnMessage(CommonUtil.getMessage("pacwebservice.clientwebservice.service.wsurl.ready", httpRequest.getLocale(), new Object[0]));
        return Response.ok().entity(returnMessage).build();
    }
}
