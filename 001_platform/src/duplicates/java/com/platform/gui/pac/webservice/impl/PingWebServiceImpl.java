/*
 * Readiness check that answers 503 when LicenseManager reports no free standard-edition licenses,
 * and otherwise answers 200 with a localized ready message.
 */
package com.platform.gui.pac.webservice.impl;

import com.platform.gui.framework.license.LicenseManager;
import com.platform.gui.pac.webservice.PingWebService;
import com.platform.gui.pac.webservice.model.ReturnMessage;
import com.platform.gui.pac.webservice.util.CommonUtil;
import com.platform.pws.model.ErrorMessage;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.xml.ws.WebServiceContext;

import org.apache.cxf.jaxrs.ext.MessageContext;

public class PingWebServiceImpl implements PingWebService {

	@Context
	private MessageContext msgContext;

	@Context
	HttpHeaders requestHeaders;

	@Context
	protected HttpServletRequest httpRequest;
	/**
	 * For a JAX-WS call, httpRequest is replaced by the servlet request from the message context,
	 * which ping needs to pick the message locale.
	 */
	@Resource
    public void setContext(WebServiceContext context) {
		httpRequest = ((HttpServletRequest) 
    			context.getMessageContext().get("javax.xml.ws.servlet.request"));
    }

	@Override
	public Response ping() {
		// The count comes from LicenseManager with the boolean flag passed as given; ping needs no
		// database check and no caller check.
		int freeLicense = LicenseManager.getFreeLicenses(
				LicenseManager.FEATURE_STANDARD_EDITION, true);

		// Zero or a negative count both mean unavailable, so the client gets 503 instead of the
		// ready message.
		if (freeLicense <= 0) {
			ErrorMessage error = new ErrorMessage(CommonUtil.getMessage(
							"pacwebservice.clientwebservice.service.feature.unavail",
							httpRequest.getLocale()));

			return Response.status(Status.SERVICE_UNAVAILABLE).entity(error)
					.build();
		}

		ReturnMessage returnMessage = new ReturnMessage(
				CommonUtil.getMessage(
						"pacwebservice.clientwebservice.service.wsurl.ready",
						httpRequest.getLocale()));

		return Response.ok().entity(returnMessage).build();
	}
}
