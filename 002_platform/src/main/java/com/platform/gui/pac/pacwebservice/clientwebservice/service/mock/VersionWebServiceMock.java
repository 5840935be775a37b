/*
 * Returns constant product details with status 200 and never reads a file or the HTTP request, so
 * the server name is always the loopback address whoever calls it.
 */
package com.platform.gui.pac.pacwebservice.clientwebservice.service.mock;

import com.platform.gui.pac.pacwebservice.clientwebservice.model.ProductInformation;
import com.platform.gui.pac.pacwebservice.clientwebservice.service.VersionWebService;

import jakarta.ws.rs.core.Response;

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
