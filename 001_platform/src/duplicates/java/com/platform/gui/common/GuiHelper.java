/*
 * Loads key/value settings from pmc.conf in a configuration directory into one shared instance,
 * together with directory paths and flags read from system properties and environment variables. A
 * few entries are then validated and published as system properties. getInstance rebuilds the
 * instance whenever the file's modification time differs from the time recorded at the last load.
 * writePMCConf rewrites the file through a temporary copy, keeping comments and blank lines,
 * replacing each existing key's value with the in-memory one, and optionally appending keys the
 * file lacked. Values read back have any trailing # comment and surrounding quotes removed.
 */
package com.platform.gui.common;

import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.common.util.shell.ShellHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

public class GuiHelper {
	private static Logger logger = Logger.getLogger(GuiHelper.class);
	/**
	 * Static fields initialise in textual order, so this constructor runs after logger is set but
	 * before GUI_CONTEXT_PATH is assigned; the constructor must not read that constant.
	 */
	private static GuiHelper helper = new GuiHelper();
	
	/**
	 * Empty when default.context.name is unset or empty, otherwise prefixed with a slash, e.g.
	 * "gui" becomes "/gui".
	 */
	public static final String GUI_CONTEXT_PATH;
	public static final String GUI_TOP_KEY = "GUI_TOP";
	public static final String GUI_CONFDIR_KEY = "GUI_CONFDIR";
	public static final String GUI_WORKDIR_KEY = "GUI_WORKDIR";
	public static final String GUI_TEMPDIR_KEY = "GUI_TMPDIR";
	public static final String GUI_VERSION_KEY = "GUI_VERSION";
	private static final String FILE_ENCODING = "utf-8";
	private static final String EQUAL = "=";
	private static final String ENTER = "\n";
	public static final  String WEBAPPDirectory = "webAppsDirectory";
	private static final String SERVERNAME = "SERVER_NAME";
	
	static {
		String WEB_CONTEXT_PATH_VALUE = System.getProperty("default.context.name");
		String GUI_CONTEXT_PATH_VALUE = WEB_CONTEXT_PATH_VALUE==null || "".equals(WEB_CONTEXT_PATH_VALUE)?"":"/"+WEB_CONTEXT_PATH_VALUE;
		GUI_CONTEXT_PATH = GUI_CONTEXT_PATH_VALUE;
	}
	
	private String guiTop;
	private String guiConfDir;
	private String guiWorkDir;
	private String guiTempDir;
	private String guiVersion;
	private String catalinaHome;
	private Properties props;
	/**
	 * Static and overwritten by every construction; getInstance compares the file's current
	 * timestamp against it to decide whether to reload.
	 */
	private static long lastModifiedTime;
	private boolean readConfigurationFromDB;
	private String serverName;
	private boolean clusterMode;
	
	private boolean localInstallation;
	
	private GuiHelper() {
		guiTop = System.getProperty(GUI_TOP_KEY);
		guiConfDir = System.getProperty(GUI_CONFDIR_KEY);
		// The system property wins and the environment variable is only the fallback; the later
		// reload check in getInstance uses the directory resolved here.
		if(guiConfDir==null || guiConfDir.length()==0){
			guiConfDir = System.getenv(GUI_CONFDIR_KEY);
		}
		guiWorkDir = System.getProperty(GUI_WORKDIR_KEY);
		guiTempDir = System.getProperty(GUI_TEMPDIR_KEY);
		guiVersion = System.getProperty(GUI_VERSION_KEY);
		catalinaHome=System.getProperty(WEBAPPDirectory);
		serverName=System.getProperty(SERVERNAME);
		// Both flags compare "Y" ignoring case, so "y" counts and any other value or an unset
		// variable gives false here and true for localInstallation.
		clusterMode = "Y".equalsIgnoreCase(System.getenv("CLUSTER_MODE"));
		localInstallation = !"Y".equalsIgnoreCase(System.getenv("HAS_SHARED_CONFDIR"));
		props = new Properties();
		InputStream is = null;
		File pmcconf;
		try {
			// If the read fails, the exception is logged and props stays empty or partly loaded;
			// initDefaultConfiguration still runs, so the defaults below apply.
			String pmcconfStr = guiConfDir + File.separator + "pmc.conf";
			
			pmcconf = new CWESafeFile(pmcconfStr);
			// The timestamp is taken before reading. File.lastModified returns 0 for a missing
			// file, so getInstance sees 0 == 0 and does not reload until the file appears.
			lastModifiedTime = pmcconf.lastModified();
			is = new FileInputStream(pmcconfStr);
			// Loading through a reader decodes the file as UTF-8 instead of the ISO-8859-1 that
			// Properties assumes for byte streams.
			props.load(new InputStreamReader(is, FILE_ENCODING));
			is.close();
		} catch (Exception ex) {
			logger.error(ex);
			ex.printStackTrace();
		}
		finally{
			if(is!=null){
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		initDefaultConfiguration();
	}
	
	/**
	 * Each call checks the file's timestamp; a rebuild replaces the shared instance, discarding
	 * any unsaved setConfigValue changes. Errors are logged and the current instance is returned.
	 */
	public static GuiHelper getInstance() {
		File pmcconf = null;
		try {
			pmcconf = new CWESafeFile(helper.guiConfDir + File.separator + "pmc.conf");
			if (lastModifiedTime != pmcconf.lastModified())
			{
				helper = new GuiHelper();
			}
		}catch (Exception e) {
			logger.error(e);
		}
		return helper;
	}
	
	public synchronized void writePMCConf() throws Exception {
		writePMCConf(false);
	}
	
	/**
	 * Nothing is written when props is empty, for example after a failed load. A failed shell
	 * command or write is logged and rethrown.
	 */
	@SuppressWarnings("unchecked")
	public synchronized void writePMCConf(boolean addNew) throws Exception {
		OutputStream outputStream = null;
		BufferedReader reader = null;
		String pmc_conf = guiConfDir + File.separator + "pmc.conf";
		String pmc_conf_tmp = guiConfDir + File.separator + "pmc.conf.tmp";
		// The clone starts with every key; each key found in the file is removed, so what remains
		// are the keys the file does not yet contain.
		Properties newProps = (Properties) props.clone();
		try {
			if ((props != null) && (props.size() > 0) && (pmc_conf != null) && (pmc_conf.trim().length() > 0)) {
				
				executeCmd("cp " + pmc_conf + " " + pmc_conf_tmp);
				
				outputStream = new FileOutputStream(pmc_conf_tmp);
				reader = new BufferedReader(new FileReader(pmc_conf));
				String line = null;
				String[] propertyArray = null;
				while((line = SafeCodeHelper.safeReadLine(reader)) !=null )
				{
					// Blank lines, # comments and lines without '=' are copied unchanged.
					if(line.trim().equals("") || line.trim().charAt(0) == '#' || line.indexOf(EQUAL)==-1){
						line = line + ENTER;
					}
					else{
						// The key is the text before the first '='. Example: for the line PORT =
						// "8080" # web, props holds "8080" # web, which handleSpecialChars reduces
						// to 8080, so the line written is PORT=8080.
						propertyArray = line.split(EQUAL);
							if(propertyArray.length>=1){
								String value = handleSpecialChars(props.getProperty(propertyArray[0].trim()));
								line = propertyArray[0].trim() + EQUAL + value + ENTER;
								
								newProps.remove(propertyArray[0].trim());
							}
					}
					outputStream.write(line.getBytes(FILE_ENCODING));
					
				}
				
				// Appended values are written exactly as stored, without handleSpecialChars.
				if(addNew){
					Iterator i = newProps.keySet().iterator();
					while(i.hasNext()){
						String param = (String)i.next();
						line = param + EQUAL + newProps.getProperty(param) + ENTER;
						outputStream.write(line.getBytes(FILE_ENCODING));
					}
				}
				
				// The original is replaced only after every line has gone to the temporary file.
				executeCmd("mv " + pmc_conf_tmp + " " + pmc_conf);
				
			}
		} catch (Exception e) {
			logger.error(".writePMCConf.error:", e);
			throw e;
		} finally {
			if(outputStream != null){
				outputStream.close();
			}
			if(reader != null){
				reader.close();
			}
		}
	}
	
	private void executeCmd(String cmd) throws Exception {
		
		ShellHelper shellHelper = new ShellHelper();
		
		// A nonzero exit status becomes an exception carrying the command's stderr.
		String[] cmdArray = ShellHelper.splitCmd(cmd);
		int exitValue = shellHelper.execute(cmdArray);
		
		if (exitValue != 0) {
			
			throw new Exception(shellHelper.getStderr());
		}
	}
	public String getTop() {
		return guiTop;
	}
	public String getGuiConfDir() {
		return guiConfDir;
	}
	public String getGuiWorkDir() {
		return guiWorkDir;
	}
	public String getGuiTempDir() {
		return guiTempDir;
	}
	public String getGuiVersion() {
		return guiVersion;
	}
	public String getCatalinaHome(){
		return catalinaHome;
	}
	/**
	 * Returns null for a missing key; otherwise the value is cleaned as described at
	 * handleSpecialChars.
	 */
	public String getConfigValue(String key) {	
		return handleSpecialChars(props.getProperty(key));
	}
	
	/**
	 * Changes memory only; writePMCConf persists it, and a reload in getInstance drops it.
	 */
	public void setConfigValue(String name, String value){
		props.setProperty(name, value);
	}
	
	/**
	 * valueOf is case-sensitive, so a value such as "remote_user" is rejected and falls back to
	 * REMOTE_USER.
	 */
	private enum PrincipalRequestHeader {
		SM_USER,
		REMOTE_USER;
	}

	private void initDefaultConfiguration(){
		// The interval must parse as a long and is stored normalised, e.g. "0060" becomes "60"; a
		// missing or unparsable value becomes 3600.
		if(!props.containsKey("ACL_SYNC_INTERVAL")){
				//reset default value 
			logger.error("Cannot find ACL_SYNC_INTERVAL in pmc.conf file, use default value 3600.");
			props.setProperty("ACL_SYNC_INTERVAL", "3600");
		}else{
			String sInterval=props.getProperty("ACL_SYNC_INTERVAL");
			try
			{
				long interval = Long.parseLong(sInterval);
				props.setProperty("ACL_SYNC_INTERVAL", interval+"");
			}catch (NumberFormatException ex)
			{
				logger.warn("The config ACL_SYNC_INTERVAL is invalid, and set default ACL_SYNC_INTERVAL is 3600");
				props.setProperty("ACL_SYNC_INTERVAL", "3600");
			}
		}
		if(logger.isDebugEnabled()){
			logger.debug("Init ACL_SYNC_INTERVAL. Parameter ACL_SYNC_INTERVAL="+props.getProperty("ACL_SYNC_INTERVAL"));
		}
		// Parsing cannot fail here because the value was validated above; it is published in
		// milliseconds, e.g. 3600 becomes 3600000.
		System.setProperty("PMC_ACL_SYNC_INTERVAL", (Long.parseLong(props.getProperty("ACL_SYNC_INTERVAL"))*1000L)+"");
		
		if(!props.containsKey("PrincipalRequestHeader")){
			if(logger.isDebugEnabled()){
				logger.debug("Init PrincipalRequestHeader. set default PrincipalRequestHeader as "+PrincipalRequestHeader.REMOTE_USER.name());
			}
			System.setProperty("PrincipalRequestHeader",PrincipalRequestHeader.REMOTE_USER.name());
		}
		else
		{
			String header=props.getProperty("PrincipalRequestHeader");
			PrincipalRequestHeader prh = PrincipalRequestHeader.REMOTE_USER;
			try{
				prh = PrincipalRequestHeader.valueOf(header);	
			}catch (IllegalArgumentException e) {
				logger.warn("Invalid \"PrincipalRequestHeader\" value ["+header+"], set default PrincipalRequestHeader as "+prh.name());
			}			
			System.setProperty("PrincipalRequestHeader",prh.name());
		}
		
		// Missing, negative or non-numeric values become 300000; valid values are published
		// exactly as written, unlike ACL_SYNC_INTERVAL, and 0 is accepted.
		String currentInterval = props.getProperty("sampleCurrentUser_interval");
		if(currentInterval == null){
			currentInterval = "300000";
		}else{
			try{
				Long num = Long.parseLong(currentInterval);
				if(num<0L){
					logger.warn("The config sampleCurrentUser_interval is not allowed to be a negative number, and set default sampleCurrentUser_interval is 300000");
					currentInterval = "300000";
				}
			}
			catch (NumberFormatException ex)
			{
				logger.warn("The config sampleCurrentUser_interval is invalid, and set default sampleCurrentUser_interval is 300000");
				currentInterval = "300000";
			}
		}
		System.setProperty("sampleCurrentUser_interval",currentInterval);
	}
	
	/**
	 * Keeps the text before the first #, trims it, then drops one quote character from each end
	 * independently. Example: " 'abc\" # note" gives abc. Null or blank input is returned
	 * unchanged.
	 */
	private String handleSpecialChars(String para){
		String str = para;
		if(str != null && !"".equals(str.trim())){
			if(str.contains("#")){
				str = str.split("#")[0];
				//handle comment
			}
			if(!"".equals(str.trim())){
				str = str.trim();
				char beginChar = str.charAt(0);
				char endChar = str.charAt(str.length()-1);
				if(beginChar=='"'||beginChar=='\''){
					str = str.substring(1);
				}
				if(endChar=='"'||endChar=='\''){
					str = str.substring(0, str.length()-1);
				}
				str = str.trim();
			}
		}
		return str;
	}
	
	/**
	 * Unlike handleSpecialChars, this removes every quote character anywhere in a value. The
	 * cleaned copy replaces props, so the call changes the instance and later writes use the
	 * stripped values.
	 */
	public Properties getProps() {
		if(props!=null){
			Set<String> keys = props.stringPropertyNames();
			Properties properties=new Properties();
			Iterator<String> itr = keys.iterator();
			String tempkey;
			String tempvalue;
			while (itr.hasNext()) {
				tempkey = itr.next();
				tempvalue =props.getProperty(tempkey);
				if(tempvalue!=null&&!"".equals(tempvalue.trim())){
					if(tempvalue.contains("\"")){
						//handle double quotes
						tempvalue = tempvalue.replaceAll("\"", "");
					}
					if(tempvalue.contains("'")){
						//handle apostrophes
						tempvalue = tempvalue.replaceAll("'", "");
					}
				}
				properties.setProperty(tempkey, tempvalue);
			}
			props=properties;
			return props;
		}else{
			return null;
		}
	}

	/**
	 * Replaces the whole map; passing null makes getProps return null.
	 */
	public void setProps(Properties props) {
		this.props = props;
	}
	
	public String getServerName() {
		return serverName;
	}

	/**
	 * Setters here change memory only; a reload in getInstance rereads the environment and system
	 * properties.
	 */
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	

	/**
	 * @return the clusterMode
	 */
	public boolean isClusterMode() {
		return clusterMode;
	}

	public void setClusterMode(boolean clusterMode) {
		this.clusterMode = clusterMode;
	}
	
	public boolean isLocalInstallation() {
		return localInstallation;
	}

	public void setLocalInstallation(boolean localInstallation) {
		this.localInstallation = localInstallation;
	}

}
