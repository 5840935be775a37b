/*
 * Returns product details as a web service response. It reads a properties resource from the
 * classpath and copies four product keys into a ProductInformation object. It adds the host name
 * of the current request and returns 200. If the resource is missing or cannot be read, it returns
 * 500 with no body.
 */
package com.platform.gui.pac.pacwebservice.clientwebservice.service.impl;

import com.platform.gui.pac.pacwebservice.BaseWebservice;
import com.platform.gui.pac.pacwebservice.clientwebservice.model.ProductInformation;
import com.platform.gui.pac.pacwebservice.clientwebservice.service.VersionWebService;

import jakarta.ws.rs.core.Response;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.apache.log4j.Logger;

public class VersionWebServiceImpl extends BaseWebservice implements
    VersionWebService {
  private Logger logger = Logger.getLogger(this.getClass());

  @Override
  public Response getVersion() {
    ProductInformation pi = new ProductInformation();

    // The leading slash makes the path absolute on the classpath, not relative to this class's
    // package.
    URL url = VersionWebServiceImpl.class
        .getResource("/com/platform/.product");
    if (null == url) {
      logger
          .error(".product cannot be found. Cannot get product information.");
      return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
    }
    Properties pro = new Properties();
    InputStream fin = null;
    try {
      fin = url.openStream();
      pro.load(fin);
    } catch (Exception e) {
      logger.error(e.getMessage());
      return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
    } finally {
      // fin stays null when openStream throws, so it is only closed if it was opened; a failed
      // close is logged and the response is unchanged.
      if (null != fin) {
        try {
          fin.close();
        } catch (Exception e) {
          logger.error(e.getMessage());
        }
      }
    }

    // getProperty returns null for an absent key, so a field can be null while the response is
    // still 200.
    pi.setProductName(pro.getProperty("product.name"));
    pi.setVersion(pro.getProperty("product.version"));
    pi.setBuildNo(pro.getProperty("product.build.number"));
    pi.setBuildDate(pro.getProperty("product.build.date"));

    // The host name comes from the inherited httpRequest field, so it reflects the host the caller
    // addressed.
    pi.setServerName(this.httpRequest.getServerName());
    return Response.ok(pi).build();
  }

}
