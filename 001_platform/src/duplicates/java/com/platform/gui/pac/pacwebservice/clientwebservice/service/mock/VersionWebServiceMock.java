/*
 * Implements the version endpoint without reading any resource or request: every call returns a
 * 200 response holding the same hard-coded product details, with the loopback address as the
 * server name.
 */
package com.platform.gui.pac.pacwebservice.clientwebservice.service.mock;

import com.platform.gui.pac.pacwebservice.clientwebservice.model.ProductInformation;
import com.platform.gui.pac.pacwebservice.clientwebservice.service.VersionWebService;

import javax.ws.rs.core.Response;

public class VersionWebServiceMock implements VersionWebService {

	@Override
	public Response getVersion() {
		ProductInformation pi = new ProductInformation();
		pi.setProductName("IBM Spectrum LSF Application Center");
		pi.setVersion("9.1.4.0");
		pi.setBuildNo("123456");
		pi.setBuildDate("12 Sep 2014");
		pi.setServerName("127.0.0.1");
		
		return Response.ok(pi).build();
	}

}
