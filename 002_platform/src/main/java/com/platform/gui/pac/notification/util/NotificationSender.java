/*
 * Shared sender that posts notification entries as JSON to a push-notification service. The first
 * getIntance call reads the service host and port from pnc-config.xml in the GUI config directory.
 * When the configured host's short name matches an exec host listed in wsm_plc.conf, the local
 * canonical host name is used instead. sendNotification wraps one entry as
 * {"Message":{"Notification":[entry]}} and hands it to crossServerAction. crossServerAction builds
 * a fresh HTTP client per call, logs every failure rather than throwing, and shuts the client's
 * connection manager down afterwards.
 */
package com.platform.gui.pac.notification.util;

import com.ibm.juno.core.json.JsonSerializer;
import com.ibm.juno.core.serializer.WriterSerializer;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.notification.model.NotificationEntry;
import com.platform.perf.commons.PerfHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class NotificationSender 
{
	private static Logger logger = Logger.getLogger(NotificationSender.class);
    private static NotificationSender sender = null;
    /**
     * Both fields stay null when readPNCConfig returns early because the local host lookup or the
     * XML read failed.
     */
    private String pncHostName = null;
    private String pncPortNumber = null;
    /**
     * Used as both the connect timeout and the socket read timeout, in milliseconds.
     */
    private final int CONNECTION_TIMEOUT = 30 * 1000;                // 30s

    private NotificationSender() 
    {
    	
    }
    /**
     * Configuration is read only when the instance is first built; later calls reuse the host and
     * port found then.
     */
    public static NotificationSender getIntance() 
    {
    	if (sender == null) {
    		sender = new NotificationSender();
    		sender.readPNCConfig();
    	}
    	return sender;	
    }
    
	/**
	 * Returns null if serialization fails; the nested maps give the JSON shape the receiving
	 * endpoint is addressed with.
	 */
	private String generateMessage(NotificationEntry notification) 
	{
		List<NotificationEntry> notifications = new ArrayList<NotificationEntry>();
		notifications.add(notification);
		Map<String, List<NotificationEntry>> content = new HashMap<String, List<NotificationEntry>>();
		content.put("Notification", notifications);
		Map<String, Object> top = new HashMap<String, Object>();
		top.put("Message", content);
		WriterSerializer serializer = JsonSerializer.DEFAULT ;
		String jsonStr = null;
		try 
		{
			jsonStr = serializer.serialize(top);			
		} catch (Exception e) {
			logger.error(e);
		} 
		return jsonStr;
	}
	
	public void sendNotification(NotificationEntry notification)
	{
		// A null message makes the StringEntity constructor throw, and the catch below only logs
		// it.
		String msg = generateMessage(notification);
		StringEntity entity = null;
		try {
			entity = new StringEntity(msg);
			if (entity != null) {
				// The address is always plain http, so the https branch of crossServerAction is
				// not taken for notifications.
				crossServerAction("http://" + pncHostName + ":" + pncPortNumber +
                        "/notification/webservice/pushnotification/receiveMsg", entity, null, "Post");
			}
		} catch (Exception e) {
			logger.error(e);
		}		
	}
	
    /**
     * Method "Get", in any case, sends a GET; any other value sends a POST carrying entry. The
     * response body is never read: only the status code decides success.
     */
    public void crossServerAction(String address, HttpEntity entry, String token, String method)
    {
        BufferedReader reader = null;
        InputStreamReader inputStr = null;
        HttpClient httpClient = new DefaultHttpClient();
        if (address.startsWith("https")) {// https is enabled
            // The client is swapped for one whose https scheme uses a TLS context checked against
            // the default trust store.
            httpClient = getSecuredHttpClient(httpClient);
        }
        try {

            HttpParams params = httpClient.getParams();
            HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, CONNECTION_TIMEOUT);            

            HttpUriRequest requestMethod = null;
            if ("Get".equalsIgnoreCase(method)) {
                requestMethod = new HttpGet(address);
            } else {
                HttpPost hp = new HttpPost(address);
                hp.setEntity(entry);
                requestMethod = hp;
            }
            requestMethod.setHeader("Accept", "text/plain,application/json");

            requestMethod.setHeader("Content-Type", "application/json");
            requestMethod.setHeader("Cookie", token);
            
            HttpResponse response = httpClient.execute(requestMethod);
            StatusLine sl = response.getStatusLine();           

            // Only 200 counts as success; any other code, including other 2xx codes, is logged and
            // turned into the exception handled below.
            if (sl.getStatusCode() != 200) {
                logger.error(sl);
                logger.error(sl.getReasonPhrase());
                throw new Exception ("Can not connect to remote server");
            }            
        } catch (Exception e) {
            logger.error("Failed to get remote data: " + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    logger.error(e.getMessage());
                }
            }
            if (inputStr != null) { 
                try {
                    inputStr.close();
                } catch (Exception e) {
                    logger.error(e.getMessage());
                }
            }

            //Release current connection to the connection pool once you are done
            httpClient.getConnectionManager().shutdown();
        }
    }
    
    /**
     * Server certificates are delegated to the JVM default trust manager, while client checks and
     * accepted issuers are left empty. The https scheme is registered on port 443 in the given
     * client's registry, and a new client sharing that manager and params is returned, or null on
     * any failure.
     */
    public DefaultHttpClient getSecuredHttpClient( HttpClient httpClient) {
        // verify server certificates against the default trust store
        final X509Certificate[] _AcceptedIssuers = new X509Certificate[] {};
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            // The first trust manager from the default factory is taken as the X509 one.
            final X509TrustManager defaultTm = (X509TrustManager) tmf.getTrustManagers()[0];
            X509TrustManager tm = new X509TrustManager() {

                @Override
                public void checkServerTrusted(X509Certificate[] chain,
                        String authType) throws CertificateException {
                    defaultTm.checkServerTrusted(chain, authType);
                }

                @Override
                public void checkClientTrusted(X509Certificate[] chain,
                        String authType) throws CertificateException {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return _AcceptedIssuers;
                }
            };
            ctx.init(null, new TrustManager[] { tm }, new SecureRandom());
            SSLSocketFactory ssf = new SSLSocketFactory(ctx,
                    SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            ClientConnectionManager ccm = httpClient.getConnectionManager();
            SchemeRegistry sr = ccm.getSchemeRegistry();
            sr.register(new Scheme("https", 443, ssf));             
            return new DefaultHttpClient(ccm, httpClient.getParams());
        } catch (Exception e) {
            logger.error(e);
            return null;
        }
    }

    /**
     * Returns the exec hosts from EXEC_HOST in <perf conf>/wsm/wsm_plc.conf, or an empty list when
     * the file is missing or unreadable. Example: "hA  hB.lab" # x is cut at '#', stripped of
     * quotes and trimmed to hA  hB.lab; the split on single spaces yields hA, an empty piece that
     * is skipped, and hB.lab.
     */
    private List<String> readWSMConfig () {
            List<String> hostList = new ArrayList<String>();
            String wsmConfPath = PerfHelper.getInstance().getPerfConf() + File.separator 
                            + "wsm" + File.separator + "wsm_plc.conf";
            File wsmPlcFile = new File(wsmConfPath);
            if (!wsmPlcFile.exists()) {
                    return hostList;
            }
            Properties p = null;
            InputStream is = null;
            try {
                    is = new FileInputStream(wsmConfPath);
                    p = new Properties();
                    p.load(is);

                    String str = p.getProperty("EXEC_HOST");
                    String val = null;
                    if (str != null) {
                            // Properties keeps text after '#' in mid-line, so the inline comment
                            // is cut off here; only spaces separate hosts, not tabs.
                            String tmp = str.split("#")[0];
                            val=tmp.replaceAll("\"", "").replaceAll("'", "").trim();
                            String[] hosts = val.split(" ");
                            for (int i = 0; i < hosts.length; i++) {
                                    if (!hosts[i].isEmpty() && hosts[i] != null && !hosts[i].equals(" ")) {
                                            hostList.add(hosts[i].trim());
                                    }
                            }
                    }
            } catch (Exception e) {
                    logger.error(e);
            } finally {
                    if (is != null) {
                            try {
                                    is.close();
                            } catch (Exception e) {
                                    logger.error(e);
                            }
                    }
            }
            return hostList;
    }
    
    /**
     * Get the pnc param
     */
    private void readPNCConfig()
    {
        // The local canonical host name is fetched first; if it cannot be found, both fields stay
        // null.
        String guiConfDir = GuiHelper.getInstance().getGuiConfDir();
        String pncHostNameConfigured = null;
        String curHostName = null;
        Document document = null;
        try {
        	curHostName = InetAddress.getLocalHost().getCanonicalHostName();
        } catch (UnknownHostException e) {
        	logger.error(e);
        	return;
        }
        try
        {
            // Validation is off, and external entities and external DTDs are not loaded.
            SAXReader reader = new SAXReader(false);
            // do not resolve external entities or DTDs
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            document = reader.read(guiConfDir + File.separator + "pnc-config.xml");
            Element rootElement = document.getRootElement();
            Element elem;
            Iterator<Element> iterElem = rootElement.elementIterator();
            // Only direct children of the root are read; if restHost or port repeats, the last one
            // wins.
            while (iterElem.hasNext())
            {
                elem = iterElem.next();

                if (elem.getName().equals("restHost")) 
                { pncHostNameConfigured = elem.getStringValue(); }
                if (elem.getName().equals("port")) 
                { pncPortNumber = elem.getStringValue(); }
            }
        } catch (Exception e) {
            logger.error(e);
            return;
        }
        
        List<String> execHostNames = readWSMConfig();
        // get actual host of pnc host name
        
        boolean isPncOnPerfHost = false;
        // if pncHostNameConfigured is an IP, resolve it to a host name
        String PNC = null;
        if (pncHostNameConfigured.matches("\\d*\\.\\d*.\\d*.\\d*")) {
                try {
                        String [] octets = pncHostNameConfigured.split("\\.");
                        byte[] bytes = new byte[octets.length];
                        for (int i=0; i < octets.length; i++) {
                            bytes[i] = (byte)Integer.parseInt(octets[i]);
                        }
                        String hName = InetAddress.getByAddress(bytes).getCanonicalHostName();
                        if (hName != null) {
                                // Only the short name, before the first dot, is compared with the
                                // exec hosts.
                                PNC=hName.split("\\.")[0];
                        }
                } catch (Exception e) {}
        } else
                PNC=pncHostNameConfigured.split("\\.")[0];

        // Example: configured host hB.lab gives PNC hB, which matches exec host hB.lab, so
        // pncHostName becomes this machine's canonical name.
        if (PNC != null) {
                for ( String host : execHostNames ) {
                        String hname = host.split("\\.")[0];
                        if ( PNC.equals(hname)) {
                                isPncOnPerfHost = true;
                                break;
                        }
                }
        }

        if (isPncOnPerfHost) 
        	pncHostName = curHostName;
        else 
        	pncHostName = pncHostNameConfigured;
    }

}
