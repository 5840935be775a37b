package com.platform.pws.util;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.batchservice.LSFServiceProxy;
import com.platform.gui.pac.util.shell.ShellHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * This class provides the functionality of parsing lsf.conf when LSF is Non-shared.
 **/
public class NonShareHelper {

	static Logger logger = Logger.getLogger(NonShareHelper.class);
	
	// Whether the configuration is Shared
	private boolean isShared = true;
	
	// LSF configuration directory (LSF_CONFDIR) on master host
	private String masterLsfEnv;
	
	// EGO configuration directory (from EGO_SEC_CONF) on master host
	private String masterEgoEnv;
	
	public boolean isShared() {
		return isShared;
	}

	public String getMasterLsfEnv() {
		return masterLsfEnv;
	}
	
	public void setMasterLsfEnv(String env) {
		masterLsfEnv = env;
	}

	public String getMasterEgoEnv() {
		return masterEgoEnv;
	}
	
	public void setMasterEgoEnv(String env) {
		masterEgoEnv = env;
	}

	// The singleton object
	private static volatile NonShareHelper helper = null;

	private NonShareHelper() {
	}

	private NonShareHelper(String userName, Locale locale) throws Exception {

		// Calculate the lib dir where excutable binary is located
		String ostype = System.getProperty("os.name").toLowerCase();
		String osarch = System.getProperty("os.arch").toLowerCase();
		String libPath = System.getenv("GUI_LIBDIR");
		String lsfLibSetPath = PWSUtil.getLSFLibSetPath(userName);
		// $GUI_LIBDIR/getConfigFromHost
		if (ostype.indexOf("win") != -1) {
			if (!libPath.endsWith(File.separator)) {
				libPath += File.separator;
			}
			libPath += lsfLibSetPath + "win2003-x64" + File.separator;
		} else if (ostype.indexOf("aix")!= -1) {
			libPath += lsfLibSetPath + "aix5-64/";
		} else if (ostype.indexOf("hp")!= -1) {
			libPath += lsfLibSetPath + "hpuxia64/";
		} else if (ostype.indexOf("sun")!= -1) {
			if (osarch.startsWith("sparc")){
				libPath += lsfLibSetPath + "sparc-sol10-64/";
			} else {
				libPath += lsfLibSetPath + "x86-64-sol10/";
			}
		} else if (ostype.indexOf("nix")!= -1 || ostype.indexOf("nux")!= -1) {
			libPath += lsfLibSetPath + "linux-x86_64/";
		}

		// If user impersonation config item is not set, we use YES as default, means executing command as system user
		Properties props = GuiHelper.getInstance().getProps();
		String impersonationConfig = "Y";
		if(null != props) {
			impersonationConfig = props.getProperty("PWS_USER_IMPERSONATION", "Y");
		}
		Boolean changeUser = PWSUtil.toBooleanFromImpersonationConfig (impersonationConfig);
		// Execute command
		ShellHelper execLSFcmd = new ShellHelper(changeUser);

		try {
			// Get master hostname
			masterHost = LSFServiceProxy.getInstance().getService().getMasterName();
			
			// Check whether LSF EGO is enabled
			String lsfLimPort = getKeyValueFromConf(locale, "LSF_LIM_PORT");
			String isEgoEnable = "N";
			try {
				isEgoEnable = getKeyValueFromConf(locale, "LSF_ENABLE_EGO");
			} catch (PWSUtil.FileException e) {
				if(logger.isDebugEnabled()){
					logger.warn(e.getMessage());
				}
				isEgoEnable = "N";
			}
			if(logger.isDebugEnabled()){
				logger.debug("NonShareHelper(...) LSF_ENABLE_EGO is " + isEgoEnable);
			}

			// Get ConfigFromHost commands
			String cmd;
			if("Y".equalsIgnoreCase(isEgoEnable)) {
				String egoLimPort = null;
				try {
					egoLimPort = getKeyValueFromEGOConf(locale, "EGO_LIM_PORT");
				} catch (Exception e) {
					if(logger.isDebugEnabled()){
						logger.warn(e.getMessage());
					}
					egoLimPort = null;
				}
				if(logger.isDebugEnabled()){
					logger.debug("NonShareHelper(...) lsfLimPort is " + lsfLimPort);
					logger.debug("NonShareHelper(...) egoLimPort is " + egoLimPort);
				}
				
				if(null != egoLimPort) {
					lsfLimPort = egoLimPort;
				}
				
				cmd = "\"" + libPath + "getConfigFromHost\" -m " + masterHost + " -p " + lsfLimPort;
			} else {
				logger.info("EGO is disabled in this cluster.");
				
				cmd = "\"" + libPath + "getConfigFromHost\" -m " + masterHost + " -p " + lsfLimPort + " -e N";
			}
			
			if(logger.isDebugEnabled()){
				logger.debug("NonShareHelper(...) cmd is " + cmd);
			}
			
			// Execute commands
			int exitValue = execLSFcmd.executeLSFCommandAsUser(cmd, userName, PWSUtil.getTimeoutMill());

			if (logger.isDebugEnabled()) {
				logger.debug("NonShareHelper(...) exitValue is " + exitValue);
			}
			
			String out = execLSFcmd.getStdout().trim();
			String err = execLSFcmd.getStderr();
			if (0 != exitValue) {
				logger.warn("NonShareHelper(...) run command \"" + cmd + "\" fail: " + err);
				throw new Exception(PWSUtil.getMessage("exception.nonshare.initialize", locale));
			}
			
			String[] so = out.split(System.getProperty("line.separator"));
			for (String s : so) {
				if(logger.isDebugEnabled()){
					logger.debug("NonShareHelper(...) the parameters got is: " + s);
				}
				String[] sp = s.split("=");
				if (sp[0].equals("LSF_CONFDIR")) {
					masterLsfEnv = sp[1];
				} else if (sp[0].equals("LSB_SHAREDIR")) {
					masterShareDir = sp[1];
				} else if (sp[0].equals("EGO_SEC_CONF")) {
					masterEgoEnv = sp[1].split(",")[0];
				}
			}	
			
			String clusterName = LSFServiceProxy.getInstance().getService().getClusterName();
			
			// Now, we identify whether the LSF configuration is Shared or Non-shared by looking for event log file: $LSB_SHAREDIR/<ClusterName>/logdir/lsb.events exists
			File lsbEvents = new File(masterShareDir + File.separator + clusterName + File.separator + "logdir" + File.separator + "lsb.events");
			if(!lsbEvents.exists()) {
				isShared = false;
			}
			
			if(logger.isDebugEnabled()){
				logger.debug("NonShareHelper(...) the mode is: " + (isShared? "Shared" : "Non-shared"));
			}
		} catch (Exception e) {
			logger.warn (e.getMessage());
			if(logger .isDebugEnabled()) {
				logger.debug("Could not determine if LSF configuration is shared or not shared. Assuming shared configuration.");
			}
		}
	}

	/**
	 * The host the master resides on.
	 */
	private String masterHost;
	
	public String getMasterHost() {
		return masterHost;
	}
	
	private String masterShareDir;

	/**
	 * Parse ego.conf to get specific key value
	 * 
	 * @param locale
	 * @param key
	 * @return
	 * @throws PWSUtil.FileException
	 */
	private String getKeyValueFromEGOConf(Locale locale, String key) throws PWSUtil.FileException {
		
		String localEgoConf = System.getenv("EGO_CONFDIR") + File.separator + "ego.conf";

		FileReader reader = null;
		String value = null;
		try {
			reader = new FileReader(localEgoConf);
			BufferedReader buffer = new BufferedReader(reader);
			value = findKeyValue(buffer, key, locale);

		} catch (Exception e) {
			throw new PWSUtil.FileException(PWSUtil.getMessage("exception.nonshare.parse.egoconf", locale, key));
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return value;
	}
	
	/**
	 * Initialize the singleton instance
	 * 
	 * @return
	 * @throws Exception, PWSUtil.FileException
	 */
	public static synchronized NonShareHelper getInstance(String userName) throws Exception, PWSUtil.FileException {
		if (helper == null) {
			synchronized (NonShareHelper.class) {
				if (helper == null) {
					helper = new NonShareHelper(userName, Locale.getDefault());
				}
			}
		}
		return helper;
	}
	
	/**
	 * Return an instance created without the NonShareHelper constructor's initialization if none exists yet
	 * 
	 * @return
	 * @throws Exception, PWSUtil.FileException
	 */
	public static NonShareHelper getInstance() throws Exception, PWSUtil.FileException {
		if (helper == null) {
			synchronized (NonShareHelper.class) {
				if (helper == null) {
					logger.warn(PWSUtil.getMessage("error.nonshare.initialize.time", Locale.getDefault()));
					helper = new NonShareHelper();
				}
			}
		}
		return helper;
	}
	
	/**
	 * Parse lsf.conf to get specific key value
	 * 
	 * @param locale
	 * @param key
	 * @return
	 * @throws PWSUtil.FileException
	 */
	public String getKeyValueFromConf(Locale locale, String key) throws PWSUtil.FileException {
		
		String localLsfConf = System.getenv("LSF_ENVDIR") + File.separator + "lsf.conf";

		FileReader reader = null;
		String value = null;
		try {
			reader = new FileReader(localLsfConf);
			BufferedReader buffer = new BufferedReader(reader);
			value = findKeyValue(buffer, key, locale);

		} catch (Exception e) {
			throw new PWSUtil.FileException(PWSUtil.getMessage("exception.nonshare.parse", locale, key));
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return value;
	}
	
	/**
	 * Parse the content of a configuration file to get specific key value
	 * 
	 * @param buffer
	 * @param key
	 * @param locale
	 * @return
	 * @throws IOException, PWSUtil.FileException
	 */
	private String findKeyValue(BufferedReader buffer, String key, Locale locale) throws IOException, PWSUtil.FileException {
		String value = null;
		String line = null;
		while (((line = buffer.readLine()) != null)) { // Read line
				line = line.replaceAll(System.getProperty("line.separator"), "").trim();
				// Only accept a line of the form key=value for the exact key
				if (line.startsWith(key) && line.split("=").length == 2 && key.equals(line.split("=")[0])) {
					value = line.split("=")[1].trim();
					break;
				}
		}
		if (value != null) {
			return value;
		} else {
			throw new PWSUtil.FileException(PWSUtil.getMessage("exception.nonshare.parse", locale, key));
		}

	}

	/**
	 * Get master host when lim is down or LSF is Non-share mode.
	 * 
	 * @param locale
	 * @return
	 * @throws PWSUtil.FileException
	 * @throws Exception
	 */
	public String getMasterHostFromLSFConf(Locale locale) throws PWSUtil.FileException, Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("getMasterHost for lim is down or LSF Non-share mode.");
		}

		String masterHostList = null;
		/** Mater host */
		String masterHost = null;

		if (logger.isDebugEnabled()) {
			logger.debug("call NonShareHelper.getInstance().getMasterLsfEnv()");
		}
		String masterEnvPath = System.getenv("LSF_ENVDIR");
		String LsfConf = masterEnvPath + File.separator + "lsf.conf";
		if (logger.isDebugEnabled()) {
			logger.debug("LsfConf = " + LsfConf);
		}
		FileReader reader = null;
		try {
			reader = new FileReader(LsfConf);
			BufferedReader buffer = new BufferedReader(reader);
			masterHostList = findMasterList(buffer, locale);
			masterHost = masterHostList.split(" ")[0].trim();
			masterHost = masterHost.replaceAll("\"", "");
			if (logger.isDebugEnabled()) {
				logger.debug("masterHost = " + masterHost);
			}
			
		} catch (Exception e) {
			throw new PWSUtil.FileException(PWSUtil.getMessage("exception.nonshare.parse.master", locale));
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}

		return masterHost;
	}
	
	/**
	 * Parse contents of lsf.conf to get master host
	 * 
	 * @param buffer
	 * @param locale
	 * @return
	 * @throws IOException, PWSUtil.FileException
	 */
	private String findMasterList(BufferedReader buffer, Locale locale) throws IOException, PWSUtil.FileException {

		/** Get lsf_master_list parameter's value */
		String masterList = null;

		String line = null;
		while (((line = buffer.readLine()) != null)) { // Read line
			line = line.replaceAll(System.getProperty("line.separator"), "").trim();
			// LSF_MASTER_LIST takes precedence over LSF_SERVER_HOSTS
			if (line.startsWith("LSF_MASTER_LIST")) {
				if (line.split("=").length == 2){
					masterList = line.split("=")[1].trim();
					break;
				}
			} else if (line.startsWith("LSF_SERVER_HOSTS")) {
				if (line.split("=").length == 2){
					masterList = line.split("=")[1].trim();
					// DO NOT BREAK
				}
			}
		}

		if (masterList != null) {
			return masterList;
		} else {
			throw new PWSUtil.FileException(PWSUtil.getMessage("exception.nonshare.parse.master", locale));
		}

	}

	/**
	 * Returns the directory of lsf.conf
	 * @return
	 */
	public String getMasterLsfConf() {
		if (null == masterLsfEnv) {
			return System.getenv("LSF_ENVDIR");
		} else {
			return masterLsfEnv;
		}
	}

	/**
	 * Returns file content in remote host.
	 * 
	 * @param userName
	 * @param hostName
	 * @param path
	 * @param locale
	 * @return
	 * @throws PWSUtil.FileException, Exception
	 */
	public static String getRemoteFileContent(String userName, String hostName, String path, Locale locale) throws PWSUtil.FileException, Exception  {

		String out = null;

		// If user impersonation config item is not set, we use YES as default, means executing command as system user
		Properties props = GuiHelper.getInstance().getProps();
		String impersonationConfig = "Y";
		if(null != props) {
			impersonationConfig = props.getProperty("PWS_USER_IMPERSONATION", "Y");
		}
		Boolean changeUser = PWSUtil.toBooleanFromImpersonationConfig(impersonationConfig);

		ShellHelper execLSFcmd = new ShellHelper(changeUser);
		String command = makeRemoteCommand(hostName, "cat \"" + path + "\"");

		// Execute lsrun command
		int exitValue = execLSFcmd.executeLSFCommandAsUser(command, userName, PWSUtil.getTimeoutMill());
		if (0 == exitValue) {
			out = execLSFcmd.getStdout();
			
		} else {
			throw new PWSUtil.FileException(PWSUtil.getMessage("exception.nonshare.file.get.content", locale, path, hostName));
		}
		
		return out;
	}
	
	/**
	 * Check whether remote file exists or not
	 * 
	 * @param userName
	 * @param hostName
	 * @param path
	 * @return
	 * @throws PWSUtil.FileException, Exception
	 */
	public static boolean isRemoteFileExist(String userName, String hostName, String path) throws PWSUtil.FileException, Exception {

		boolean execResult = false;

		// If user impersonation config item is not set, we use YES as default, means executing command as system user
		Properties props = GuiHelper.getInstance().getProps();
		String impersonationConfig = "Y";
		if(null != props) {
			impersonationConfig = props.getProperty("PWS_USER_IMPERSONATION", "Y");
		}
		Boolean changeUser = PWSUtil.toBooleanFromImpersonationConfig(impersonationConfig);
		ShellHelper execLSFcmd = new ShellHelper(changeUser);
		String command = makeRemoteCommand(hostName, "ls \"" + path + "\"");

		int exitValue = execLSFcmd.executeLSFCommandAsUser(command, userName, PWSUtil.getTimeoutMill());
		if (0 == exitValue) {
			execResult = true;
		}

		return execResult;
	}

	/**
	 * Returns command string that will be executed remotely by lsrun command.
	 * 
	 * @param host
	 * @param cmd
	 * @return
	 * @throws PWSUtil.FileException, Exception
	 */
	public static String makeRemoteCommand(String host, String cmd) throws PWSUtil.FileException, Exception {

		String commandUtil = null;

		if (System.getProperty("os.name").toLowerCase().indexOf("win") != -1) {
			commandUtil = " cmd /c ";
		} else {
			commandUtil = " /bin/sh -c ";
		}

		// lsrun -m host /bin/sh -c ". profile.lsf ; xxx"
		String remoteCommand = "lsrun -m " + host + commandUtil + "\". " + NonShareHelper.getInstance().getMasterLsfEnv()
		+ File.separator + "profile.lsf ; " + cmd +"\"";

		if (logger.isDebugEnabled()) {
			logger.debug("Remote command is: [" + remoteCommand + "]");
		}

		return remoteCommand;
	}

	/**
	 * Returns ego configuration dir of the master host; if shared and it is not known, falls back to the local $EGO_CONFDIR.
	 * @return
	 * @throws Exception
	 */
	public String getEffectiveEgoConfDir() throws Exception {
		
		String effectiveEgoConfDir = null;
		
		if(this.isShared) {
			effectiveEgoConfDir = this.masterEgoEnv;
			
			// Fall back to the local EGO_CONFDIR
			if(null == effectiveEgoConfDir || "".equals(effectiveEgoConfDir)) {
				effectiveEgoConfDir = System.getenv("EGO_CONFDIR");
			}
		} else {
			effectiveEgoConfDir = this.masterEgoEnv;
		}
		
		return effectiveEgoConfDir;
	}
	
	/**
	 * Retrieve encrypted password for EGO Admin from $EGO_CONFDIR/users.xml
	 */	
	public String getEgoAdminPassword(String effectiveEgoConfDir, String userName) throws Exception {
		String ostype = System.getProperty("os.name").toLowerCase();
		String masterHost = null;
		String lsrunCmd = "";
		String shellCmd = null;
		String userXml = null;
		String encryptedPassword = null;

		// If user impersonation config item is not set, we use YES as default, means executing command as system user
		Properties props = GuiHelper.getInstance().getProps();
		String impersonationConfig = "Y";
		if(null != props) {
			impersonationConfig = props.getProperty("PWS_USER_IMPERSONATION", "Y");
		}
		ShellHelper execLSFcmd = new ShellHelper(PWSUtil.toBooleanFromImpersonationConfig(impersonationConfig));

		if (this.isShared) {
			// If LSF configuration is shared, do not use lsrun, just execute on local machine
			lsrunCmd = "";
		} else {
			// If the LSF configuration is not shared then need to read the file from the EGO Master.
			masterHost = LSFServiceProxy.getInstance().getService().getMasterName();
			if (null == masterHost || "".equals(masterHost)) {
				if(logger.isDebugEnabled()){
					logger.debug("Detected LSF configuration is not shared but masterHost could not be resolved. Continuing to try...");
				}
				lsrunCmd = "lsrun";
			} else {
				lsrunCmd = "lsrun -m " + masterHost;
			}
		}

		if (!PWSUtil.isSSHEnforced()) {
			if (ostype.indexOf("win") >= 0) {
				shellCmd = lsrunCmd + " type " + effectiveEgoConfDir + File.separator + "users.xml";
			} else {
				shellCmd = lsrunCmd + " cat " + effectiveEgoConfDir + "/users.xml";
			}
			execLSFcmd.executeLSFCommandAsUser(shellCmd, userName, PWSUtil.getTimeoutMill());
			userXml = execLSFcmd.getStdout();
		} else {
			// SSH is enforced, so read the file over SSH instead of lsrun
			String primaryAdminName = PWSUtil.getPrimaryAdmin();
			String usersFilePath = effectiveEgoConfDir + "/users.xml";

			masterHost = LSFServiceProxy.getInstance().getService().getMasterName();
			Map.Entry<Boolean, String> sshCmdResult = PWSUtil.doSSHCatFile(usersFilePath, primaryAdminName, masterHost);
			userXml = sshCmdResult.getValue();

		}

		if(logger.isDebugEnabled()) {
			logger.debug("The command[" + shellCmd + "] completed.");
		}
		
		String[] parsedOutput = userXml.split("\n");
		Boolean foundPassword = false;
			
		if (parsedOutput.length == 1) {
		    if (parsedOutput[0].contains("<User>Admin")) {  
			foundPassword = true;
		    }
		} 
		
		// The password is taken from the line following the Admin user entry
		outerloop:
		for (String line : parsedOutput) {
			if(foundPassword) {
				line = line.trim();
				if (null != line) {

					encryptedPassword = line.substring(line.indexOf("<Password>"));
					encryptedPassword = encryptedPassword.replaceFirst("<Password>", "");
					encryptedPassword = encryptedPassword.substring(0, encryptedPassword.indexOf("</Password>"));
				}
				break outerloop;
			} else {
				if(line.contains("<User>Admin")) {
					foundPassword = true;
				}
			}
		}
		// If users.xml has no Admin entry, fall back to the default password 'Admin'.
		if (!foundPassword) {
			encryptedPassword = "Admin";
		}

		if (logger.isDebugEnabled()) {
			if (foundPassword) {
				logger.debug("The encrypted Password was retrieved.");
			} else {
				logger.debug("Using default EGO password.");
			}
		}

		return encryptedPassword;

	}

}
