/*
 * Answers cluster-layout questions for the GUI from platform configuration files located through
 * PerfHelper, and offers two small utilities. isMasterHost compares this host's name with the
 * host_name property read from plc.xml.runtime in the work directory. isClusterMember searches the
 * space-separated EXEC_HOST list read from wsm/wsm_plc.conf under the conf directory. Both readers
 * load the file as Java properties and return a fallback value instead of throwing when the file
 * is absent or unreadable. freeDBResource closes JDBC objects, and getSecuredHttpClient adds an
 * https scheme to an existing HttpClient's connection manager.
 */
package com.platform.gui.common;

import com.platform.perf.commons.PerfHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.log4j.Logger;

public class ClusterHelper {
	private static final String status = "UNKNOWN";
	private static Logger logger = Logger.getLogger(ClusterHelper.class);
	/**
	 * @return True if the current host is the PLC loader host, or if the
	 *         host name cannot be detected.
	 */
	public static boolean isMasterHost() {
		// Any exception, including one caused by a null host name from PerfHelper, makes this
		// method report true. A missing host_name property makes getLoaderHostName return null,
		// and equalsIgnoreCase(null) is false, so that case reports false.
		try {
			String currentHostName = PerfHelper.getInstance().getHostName();
			if(!currentHostName.equalsIgnoreCase(getLoaderHostName())) {
				return false;
			}
		} catch (Exception e) {
			logger.error("Can not detect hostname, currect host will be treated as loader host.");
			return true;
		}

		return true;
	}

	public static String getLoaderHostName() throws Exception {
		PerfHelper perfHelper = PerfHelper.getInstance();
		String perWorkDir = perfHelper.getPerfWork();
		String plcRunTimeFile = perWorkDir + File.separator + "plc.xml.runtime";
		File plcRunTime = new File(plcRunTimeFile);
		
		// This value is returned unchanged when the file is missing or fails to load, but a file
		// without host_name yields null instead.
		String currentExecHost = "UNKNOWN";
		if (plcRunTime.exists()) {
			Properties p = new Properties();
			FileInputStream fIn = null;
			try {
				fIn = new FileInputStream(plcRunTime);
				p.load(fIn);
				currentExecHost = p.getProperty("host_name");
			} catch (Exception e) {
				logger.error("Fail in loading PLC Runtime Info : " + plcRunTimeFile);
			} finally {
				try {
					if (fIn != null)
						fIn.close();
				} catch (IOException e) {
				}
			}
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("Can not find plc runtime file:" + plcRunTimeFile);
			}
		}

		return currentExecHost;
	}
	
	public static String[] getPACinstances() {
		PerfHelper perfHelper = PerfHelper.getInstance();
		String perConfDir = perfHelper.getPerfConf();
		String wsmplcFile = perConfDir + File.separator + "wsm"
				+ File.separator + "wsm_plc.conf";
		File wsmPLC = new File(wsmplcFile);

		String execHostsStr = null;
		if (wsmPLC.exists()) {
			Properties p = new Properties();
			FileInputStream fIn = null;
			try {
				fIn = new FileInputStream(wsmPLC);
				p.load(fIn);
				execHostsStr = p.getProperty("EXEC_HOST");
			} catch (Exception e) {
				logger.error("Fail in loading wsm Info : " + wsmplcFile);
			} finally {
				try {
					if (fIn != null)
						fIn.close();
				} catch (IOException e) {
				}
			}
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("Can not find plc runtime file:" + wsmplcFile);
			}
		}

		// Splitting on a single space turns two adjacent spaces into an empty entry, so "a  b"
		// gives a, an empty string and b. Null covers a missing file, a load failure or a missing
		// EXEC_HOST.
		return (execHostsStr != null ? execHostsStr.split(" ") : null);
	}

	public static boolean isClusterMember(String hostname) throws Exception {
		String[] instances = getPACinstances();
		if (null != instances) {
			for (String h : instances) {
				// The match is exact and case-sensitive, unlike the case-insensitive comparison in
				// isMasterHost.
				if (h.equals(hostname))
					return true;
			}
		}
		return false;
	}

	/**
	 * Closes the objects in reverse order of acquisition. Each close is tried on its own, so a
	 * failure is only logged and does not stop the later closes; any argument may be null.
	 */
	public static void freeDBResource(Connection conn, Statement stat,
			ResultSet result) {
		if (result != null) {
			try {
				result.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
			}
		}
		if (stat != null) {
			try {
				stat.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
			}
		}
		if (conn != null) {
			try {
				conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
			}
		}
	}

	public static DefaultHttpClient getSecuredHttpClient(HttpClient httpClient) {
		final X509Certificate[] _AcceptedIssuers = new X509Certificate[0];

		try {
			SSLContext ctx = SSLContext.getInstance("TLS");
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform default trust store. The first
			// trust manager it returns is cast to X509TrustManager and handles every client and
			// server check below.
			tmf.init((KeyStore) null);
			final X509TrustManager defaultTm = (X509TrustManager) tmf.getTrustManagers()[0];
			X509TrustManager tm = new X509TrustManager() {

				@Override
				public void checkClientTrusted(X509Certificate[] chain,
						String authType) throws CertificateException {
					defaultTm.checkClientTrusted(chain, authType);
				}

				@Override
				public void checkServerTrusted(X509Certificate[] chain,
						String authType) throws CertificateException {
					defaultTm.checkServerTrusted(chain, authType);
				}

				@Override
				public X509Certificate[] getAcceptedIssuers() {
					return _AcceptedIssuers;
				}

			};
			ctx.init(null, new TrustManager[] { tm }, new SecureRandom());
			SSLSocketFactory ssf = new SSLSocketFactory(ctx,
					SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			// The https scheme on port 443 is registered on the passed client's own registry, so
			// that client changes as well. The returned client shares its connection manager and
			// parameters, and any exception yields null after logging.
			ClientConnectionManager ccm = httpClient.getConnectionManager();
			SchemeRegistry sr = ccm.getSchemeRegistry();
			sr.register(new Scheme("https", 443, ssf));
			return new DefaultHttpClient(ccm, httpClient.getParams());
		} catch (Exception e) {
			logger.error(e);
			return null;
		}
	}
}
