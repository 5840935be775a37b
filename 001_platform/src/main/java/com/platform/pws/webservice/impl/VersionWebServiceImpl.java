/*
 * Reports the product name, version, build number and build date read from the .product properties
 * resource on the classpath, along with the server name from the current request. A missing or
 * unreadable resource yields a 500 with no body.
 */
package com.platform.pws.webservice.impl;

import com.platform.gui.pac.pacwebservice.clientwebservice.model.ProductInformation;
import com.platform.pws.webservice.VersionWebService;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.Status;

import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.log4j.Logger;

public class VersionWebServiceImpl implements VersionWebService {
	private Logger logger = Logger.getLogger(getClass());

	@Context
	MessageContext msgContext;

	@Override
	public Response getVersion() {
		ProductInformation pi = new ProductInformation();
		// This is an absolute classpath lookup, so the file must be packaged at
		// com/platform/.product.
		URL url = VersionWebServiceImpl.class.getResource("/com/platform/.product");

		// if can't find '.product' file,return 500 error
		if (null == url) {
			logger.error(".product cannot be found. Cannot get product information.");
			return Response.status(Status.INTERNAL_SERVER_ERROR).build();
		}

		Properties pro = new Properties();
		InputStream fin = null;
		try {
			fin = url.openStream();
			pro.load(fin);
		} catch (Exception e) {
			logger.error(e.getMessage());
			return Response.status(Status.INTERNAL_SERVER_ERROR).build();
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (Exception e) {
					logger.error(e.getMessage());
				}
			}
		}

		// A key absent from the file leaves the matching field null rather than failing the
		// request.
		pi.setProductName(pro.getProperty("product.name"));
		pi.setVersion(pro.getProperty("product.version"));
		pi.setBuildNo(pro.getProperty("product.build.number"));
		pi.setBuildDate(pro.getProperty("product.build.date"));
		// The server name comes from the request, that is, the host the client addressed, not from
		// the properties file.
		HttpServletRequest httprequest = msgContext.getHttpServletRequest();
		pi.setServerName(httprequest.getServerName());

		return Response.ok(pi).build();
	}
}
