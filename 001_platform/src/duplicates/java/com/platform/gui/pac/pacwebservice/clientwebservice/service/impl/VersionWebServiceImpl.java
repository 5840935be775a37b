/*
 * Reads product metadata from a classpath properties resource and returns it in a JAX-RS response
 * as a ProductInformation entity, together with the request's server name. A missing resource or a
 * load failure returns an empty 500 response instead.
 */
package com.platform.gui.pac.pacwebservice.clientwebservice.service.impl;

import com.platform.gui.pac.pacwebservice.BaseWebservice;
import com.platform.gui.pac.pacwebservice.clientwebservice.model.ProductInformation;
import com.platform.gui.pac.pacwebservice.clientwebservice.service.VersionWebService;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Properties;

import javax.ws.rs.core.Response;

import org.apache.log4j.Logger;

public class VersionWebServiceImpl extends BaseWebservice implements VersionWebService {
	
	private Logger logger = Logger.getLogger(this.getClass());
	
	@Override
	public Response getVersion() {
		ProductInformation pi = new ProductInformation();
		URL url = VersionWebServiceImpl.class.getResource("/com/platform/.product");
		if (null == url) {
			logger.error(".product cannot be found. Cannot get product information.");
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
		}
		
		Properties pro = new Properties();
		FileInputStream fin = null;
		try {
			// The resource URL is opened as a plain file path, so this load only succeeds when the
			// resource is a file on disk.
			File productFile = new File(url.getPath());
			fin = new FileInputStream(productFile);
			pro.load(fin);
		} catch (Exception e) {
			logger.error(e.getMessage());
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
		} finally {
			// Runs on both the success path and the error return; a close failure is only logged
			// and leaves the response unchanged.
			if (fin != null) {
				try {
					fin.close();
				} catch (Exception e) {
					logger.error(e.getMessage());
				}
			}
		}
		// Absent keys give null fields, not an error.
		pi.setProductName(pro.getProperty("product.name"));
		pi.setVersion(pro.getProperty("product.version"));
		pi.setBuildNo(pro.getProperty("product.build.number"));
		pi.setBuildDate(pro.getProperty("product.build.date"));
		// Server name comes from the current request, not from the properties file.
		pi.setServerName(httpRequest.getServerName());
		
		return Response.ok(pi).build();
	}

}
