package com.platform.gui.pac.cluster.util;

import com.platform.perf.commons.PerfHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import javax.net.ssl.SSLContext;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.log4j.Logger;

/**
 * Helper class to get cluster information and release DB resources.
 */
public class ClusterHelper {
	private static final String status = "UNKNOWN" ;
	private static Logger logger = Logger.getLogger(ClusterHelper.class);
	
	/**
	 * Returns whether current host is the loader host, as given by the plc runtime info.
	 * If platform can't figure out the host name, it will be treated as the loader host.
	 * 
	 * @return whether current host is the loader host
	 */
	public static  boolean  isMasterHost() {
        boolean mIsExec = true;
        try {
            String currentHostName = PerfHelper.getInstance().getHostName();
            // Compared without case; if the runtime file is missing, "UNKNOWN" is compared and
            // this host is not the loader.
            if (!currentHostName.equalsIgnoreCase(getLoaderHostName())) {
            	mIsExec = false;
            }
        } catch (Exception e) {
        	logger.error("Can not detect hostname, currect host will be treated as loader host.");
        	mIsExec = true;
        }
        return mIsExec;
    }
	
	/**
	 * Gets the loader host name, based on PERF_WORK/plc.xml.runtime
	 * If the runtime file is not available, return "UNKNOWN".
	 * 
	 * @return The Loader host Name.
	 */
	public static String getLoaderHostName() throws Exception {
		PerfHelper perfHelper = PerfHelper.getInstance();
		
		String perWorkDir =perfHelper.getPerfWork();
		
		String plcRunTimeFile =perWorkDir+File.separator+"plc.xml.runtime";
		
		File plcRunTime = new File(plcRunTimeFile);
		String currentExecHost= status ;
        if (plcRunTime.exists()) {
            Properties p = new Properties();
            FileInputStream fIn=null;
            try {
                fIn=new FileInputStream(plcRunTime);
                //load the runtime properties
                p.load(fIn);
                // Returns null if the file exists but has no host_name key, unlike the "UNKNOWN"
                // returned when the file is missing.
                currentExecHost = p.getProperty("host_name");
            } catch (Exception e) {
            	logger.error("Fail in loading PLC Runtime Info : "+ plcRunTimeFile);
            }
            finally{
            	try {
					if(fIn!=null){
						fIn.close();
					}
				} catch (IOException e) {
				}
            }
            
        }else{
        	if (logger.isDebugEnabled()){
        		logger.debug("Can not find plc runtime file:"+plcRunTimeFile);
        	}
        }
        return currentExecHost;
	}
	
	/**
	 * Gets the instances that run with master PAC instance, from wsm_plc.conf.
	 * 
	 * @return An array of host names, or null if they are not available.
	 */
	public static String[]  getPACinstances() {
		PerfHelper perfHelper = PerfHelper.getInstance();
		
		String perConfDir =perfHelper.getPerfConf();
		
		String wsmplcFile =perConfDir+File.separator+"wsm"+File.separator+"wsm_plc.conf";
		
		File wsmPLC = new File(wsmplcFile);
		String execHostsStr= null ;
        if (wsmPLC.exists()) {
            Properties p = new Properties();
            FileInputStream fIn=null;
            try {
                fIn=new FileInputStream(wsmPLC);
                //load the wsm properties
                p.load(fIn);
                execHostsStr = p.getProperty("EXEC_HOST");
            } catch (Exception e) {
            	logger.error("Fail in loading wsm Info : "+ wsmplcFile);
            }
            finally{
            	try {
					if(fIn!=null){
						fIn.close();
					}
				} catch (IOException e) {
				}
            }
            
        }else{
        	if (logger.isDebugEnabled()){
        		logger.debug("Can not find plc runtime file:"+wsmplcFile);
        	}
        }
        // Hosts are split on single spaces, so repeated spaces give empty entries; for example, "a
        // b" gives "a", "", "b".
        return execHostsStr!=null?execHostsStr.split(" "):null;
	}
	
	/**
	 * Whether a given hostname is a PAC instance host name.
	 * @param hostname host name of a server.
	 * @return true if it's a pac instance, false if it's not.
	 */
	public static boolean isClusterMember(String hostname) throws Exception{
		String[] instances =  getPACinstances();
		if(null!=instances){
			for (String h :instances){
				// Exact, case-sensitive match, unlike the case-insensitive check in isMasterHost.
				if(h.equals(hostname)){
					return true;
				}
			}
		}	
		return false;
	}
	
	
	/**
	 * Close connection, statement and result set in DB.
	 * 
	 * @param conn
	 *            connection
	 * @param stat
	 *            statement
	 * @param result
	 *            result set
	 */
	public static void freeDBResource(Connection conn, Statement stat, ResultSet result) {
		if (result != null)
			try {
				result.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
			}
		if (stat != null)
			try {
				stat.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
			}
		if (conn != null)
			try {
				conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
			}
	}
	
	/**
	 * Registers a TLS factory on port 443 in the given client's scheme registry, which changes
	 * that client too, and wraps its connection manager and params. Null key and trust managers
	 * mean the JVM defaults are used. Returns null on failure.
	 */
	public static DefaultHttpClient getSecuredHttpClient(HttpClient httpClient) {    	
		try {
	    	SSLContext ctx = SSLContext.getInstance("TLS");
	    	ctx.init(null, null, new SecureRandom());
	    	// The browser-compatible verifier accepts wildcard certificates for any subdomain
	    	// depth.
	    	SSLSocketFactory ssf = new SSLSocketFactory(ctx, SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
	    	ClientConnectionManager ccm = httpClient.getConnectionManager();
	    	SchemeRegistry sr = ccm.getSchemeRegistry();
	    	sr.register(new Scheme("https", 443, ssf));
	    	 return new DefaultHttpClient(ccm, httpClient.getParams());
		} catch(Exception ex) {
			logger.error(ex);
			return null;
		}
	}

}
