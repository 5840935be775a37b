/*
 * Forwards a client's search query to a search server whose host and port come from the oem.json
 * file in the GUI configuration directory. queryES checks that a URL was given, reads the server
 * location, and builds the target address. It only goes on if that path ends in /_search. It then
 * posts the optional query body and hands the server's status code and body back unchanged. Each
 * failure before the call returns its own localized error response.
 */
package com.platform.pws.webservice.impl;

import com.ibm.juno.core.json.JsonParser;
import com.ibm.juno.core.parser.ParseException;
import com.ibm.juno.core.serializer.SerializeException;
import com.platform.gui.common.util.JSONUtil;
import com.platform.gui.framework.GuiHelper;
import com.platform.pws.model.ErrorMessage;
import com.platform.pws.model.es.ESQueryContent;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.webservice.ESWrapperWebService;

import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

public class ESWrapperWebServiceImpl implements ESWrapperWebService {
    private static final Logger logger = Logger.getLogger(ESWrapperWebServiceImpl.class);
    private final String confDir = GuiHelper.getInstance().getGuiConfDir();
    /**
     * Injected per request by the JAX-RS runtime; used only to get the servlet request for its
     * locale.
     */
    @Context
    private MessageContext msgContext;

    @Override
    public Response queryES(ESQueryContent queryContent) {
        HttpServletRequest httpRequest = msgContext.getHttpServletRequest();

        String esURL = queryContent.getUrl();

        // An empty or missing URL is rejected with 422 before the configuration file is read.
        if (esURL == null || esURL.length() == 0) {
            return Response.status(422).entity(new ErrorMessage(PWSUtil.getMessage("error.es.query.url.empty",
                    httpRequest.getLocale()))).build();
        }

        String esLocation = null;
        int esPort = -1;
        try (FileReader confReader = new FileReader(confDir + "/oem.json")) {
            // The file is parsed into a generic object and converted to a JSONObject; the "es"
            // entry is read as a string and parsed a second time into its own object.
            JSONObject conf = JSONUtil.fromObjectToJSONObject(new JsonParser().parse(confReader, -1, Object.class));
            JSONObject esConf = JSONUtil.fromObjectToJSONObject(new JsonParser().parse(conf.getString("es"),
                    Object.class));
            esLocation = esConf.getString("server");
            esPort = esConf.getInt("port");
        } catch (ParseException | IOException | JSONException | SerializeException e) {
            // Parse, I/O, JSON and serialization failures all end as a 500 with the same message,
            // so a missing key and a missing file look alike to the client.
            logger.error(String.format("Read %s failed (%s).", confDir + "/oem.json", e.getMessage()));
            return Response.serverError().entity(new ErrorMessage(PWSUtil.getMessage("error.es.conf.wrong",
                    httpRequest.getLocale()))).build();
        }

        String url = String.format("http://%s:%d/%s", esLocation, esPort, esURL);
        HttpPost postRequest = new HttpPost(url);
        // only the search API of the search server is forwarded
        if (!postRequest.getURI().getRawPath().endsWith("/_search")) {
            return Response.status(422).entity(new ErrorMessage(PWSUtil.getMessage("error.es.query.failed",
                    httpRequest.getLocale()))).build();
        }

        String esQuery = queryContent.getQuery();
        StringEntity input = null;
        // With no query text the POST is sent without a body.
        if (esQuery != null && esQuery.length() > 0) {
            try {
                input = new StringEntity(esQuery);
                input.setContentType("application/json");
                postRequest.setEntity(input);
            } catch (UnsupportedEncodingException e) {
                return Response.status(422).entity(new ErrorMessage(PWSUtil.getMessage("error.es.query.encoding",
                        httpRequest.getLocale()))).build();
            }
        }

        // A new client is created for every request.
        HttpClient httpClient = new DefaultHttpClient();

        int status = Response.Status.SERVICE_UNAVAILABLE.getStatusCode();
        String output = null;
        try {
            HttpResponse response = httpClient.execute(postRequest);
            status = response.getStatusLine().getStatusCode();
            output = EntityUtils.toString(response.getEntity());
        } catch (IOException e) {
            logger.error("Query ES failed.", e);
            return Response.serverError().entity(new ErrorMessage(PWSUtil.getMessage("error.es.query.failed",
                    httpRequest.getLocale()))).build();
        } finally {
            // Shutting down the connection manager in finally releases the connection whether the
            // call succeeded or threw.
            httpClient.getConnectionManager().shutdown();
        }

        // The server's status code is passed through as is, including error codes, with its body
        // as plain text.
        return Response.status(status).entity(output).build();
    }
}
