package com.platform.pws.util.lsfConfig;

import com.platform.gui.pac.batchservice.LSFServiceProxy;
import com.platform.gui.pac.exception.LSFException;
import com.platform.pws.model.lsfconfig.Attribute;
import com.platform.pws.model.lsfconfig.Element;
import com.platform.pws.model.lsfconfig.LSFConfig;
import com.platform.pws.model.lsfconfig.LSFConfigFile;
import com.platform.pws.model.lsfconfig.Section;
import com.platform.pws.model.lsfconfig.rc.HostProvider;
import com.platform.pws.model.lsfconfig.rc.HostProviderFile;
import com.platform.pws.model.lsfconfig.rc.PolicyFile;
import com.platform.pws.model.lsfconfig.rc.RCConfigFiles;
import com.platform.pws.model.lsfconfig.rc.RCConfigFilesPerProvider;
import com.platform.pws.model.lsfconfig.rc.aws.AwsProvConfigFile;
import com.platform.pws.model.lsfconfig.rc.aws.AwsProvTemplateFile;
import com.platform.pws.model.lsfconfig.rc.aws.RCConfigFilesForAws;
import com.platform.pws.model.lsfconfig.rc.aws.Template;
import com.platform.pws.model.pwsconfig.PWSConfiguration;
import com.platform.pws.service.PWSConfigDBService;
import com.platform.pws.util.NonShareHelper;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.util.SpringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class LSFConfigApplyUtil {

	private static String PREFIX = "#PWS#";

	private static String PWS_SECTION_START = "###PWS Generated Section - DO NOT EDIT BELOW THIS LINE - #BEG#";

	private static String PWS_SECTION_END = "###PWS Generated Section - DO NOT EDIT ABOVE THIS LINE - #END#";

	private static String CLUSTER_RESOURCE_MAP_HEADER = "RESOURCENAME  LOCATION";
	
	private static String PWS_LSF_APPLY_RETURN_WARN = "PWS_LSF_APPLY_RETURN_WARNING";

	private final static Logger logger = Logger.getLogger(LSFConfigApplyUtil.class);
	
	public static int applyTimeOutWithHostNum = 0;

	private LSFConfigApplyUtil() {

	}

	public static class DataFormatException extends Exception {
		private static final long serialVersionUID = 1L;

		public DataFormatException(String msg) {
			super(msg);
		}
	}

	/*
	quote a value as a single shell word
	*/
	private static String shellQuote(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}

	/*
	remove the "Checking configuration files ... is either ignored or replaced by default values" message from the command output string
	*/
	private static String rmMsg(String msg) {
		if (StringUtils.isBlank(msg))
			return "";
		String openStr = "Checking configuration files";
		String closeStr = "either ignored or replaced by default values";
		String rmStr = StringUtils.substringBetween(msg, openStr, closeStr);
		if (StringUtils.isNotBlank(rmStr)) {
			rmStr = rmStr + closeStr;
			msg = StringUtils.remove(msg, rmStr);
		}
		return msg;
	}

	/**
	 * Apply the lsf configuration
	 * 
	 * @param lsfConfig
	 *            design of the lsf configuration
	 * @param primaryAdminName
	 *            the lsf primary administrator name
	 * @param limWaitTime
	 *            the lim reconfigure waiting time in (s)
	 * @return the command execute result
	 * @throws PWSUtil.FileException
	 * @throws Exception
	 */
	public static String applyLSFConfig(LSFConfig lsfConfig, String primaryAdminName, int configId, int limWaitTime, boolean isRCEnabled,
			Locale locale) throws PWSUtil.FileException, Exception {
		LSFConfigFile lsfConf = null;
		LSFConfigFile egoConf = null;
		for (LSFConfigFile lcf : lsfConfig.getConfigFiles()) {
			if (lcf.getName().equals("lsf_conf")) {
				lsfConf = lcf;
			} else if (lcf.getName().equals("ego_conf")) {
				egoConf = lcf;
			} else {
				continue;
			}
		}
		if (null != lsfConf && null != egoConf) {
			LSFConfigUtil.updateEgoConfFile(egoConf, lsfConf);
		}
		Map<LSFConfName, String> pathMap = null;
		Entry<Boolean, String> result = null;
		Map<String, Object> pathToObjectMap = null;
		if (NonShareHelper.getInstance().isShared()) {
			pathMap = LSFConfigUtil.getLocalConfPath(locale);
			if (isRCEnabled) {
				String lsfConfPath = LSFConfigUtil.getLSFConfPath(true);
				RCConfigFiles rcConfigFiles = lsfConfig.getRcConfigFiles();
				pathToObjectMap = getAllRCfilePaths(lsfConfPath, rcConfigFiles, true, null, null);
				replaceRCConfigFiles(pathToObjectMap, rcConfigFiles, primaryAdminName, locale);
			}

		} else {
			String userName = System.getProperty("user.name"); //$NON-NLS-1$
			String masterHostName = LSFServiceProxy.getInstance().getService().getMasterName();
			if (null == masterHostName)
				throw new LSFException(PWSUtil.getMessage("error.lsf.configuration.get.masterHost.none", locale));

			pathMap = LSFConfigUtil.getRemoteConfPath(userName, masterHostName, locale);
			if (isRCEnabled) {
				String lsfConfPath = LSFConfigUtil.getLSFConfPath(false);
				RCConfigFiles rcConfigFiles = lsfConfig.getRcConfigFiles();
				pathToObjectMap = getAllRCfilePaths(lsfConfPath, rcConfigFiles, false, primaryAdminName, masterHostName);
				replaceRCConfigFiles(pathToObjectMap, rcConfigFiles, primaryAdminName, locale);
			}
		}

		// retrieve the content for each file
		Map<LSFConfName, List<String>> contentMap = LSFConfigUtil.getFilesContent(pathMap, locale);
		// get the apply content for each lsf configuration files, the real
		// content for apply the cluster
		contentMap = getApplyContent(lsfConfig.getConfigFiles(), contentMap, locale);

		replaceConfigFiles(pathMap, contentMap, primaryAdminName, locale);
		String output = null;
		// do lim reconfigure
		List<String> cmdArgs = new ArrayList<String>();
		cmdArgs.add(" ");//$NON-NLS-1$
		String limReconfigCmd = getLsadminReconfigCmd(isRCEnabled && PWSUtil.compareVersion(PWSUtil.getLSFVersion(primaryAdminName), "10.1.0.6") >= 0);
		applyTimeOutWithHostNum = PWSUtil.getServerHostNum()*PWSUtil.getTimeoutMill();
		result = PWSUtil.doAction(limReconfigCmd, cmdArgs, primaryAdminName, applyTimeOutWithHostNum);
		checkResultEntry(result, "error.lsf.configuration.apply.reconfig.failed", locale, limReconfigCmd, result.getValue());
		output = result.getValue();
		// wait for the lim reconfigure to finish
		Thread.sleep(limWaitTime * 1000);
		// do mbd reconfigure
		String mbdReconfigCmd = getBadminReconfigCmd();
		result = PWSUtil.doAction(mbdReconfigCmd, cmdArgs, primaryAdminName, null);
		
		PWSConfigDBService pwsservice = (PWSConfigDBService)SpringUtil.getObject("pwsConfigDBService");
		PWSConfiguration cfg = pwsservice.findByName(PWS_LSF_APPLY_RETURN_WARN);
		if(null!=cfg && cfg.getValue().equalsIgnoreCase("N")&&(!result.getKey())){
			String valStr = rmMsg(result.getValue());
			result.setValue(valStr);
			logger.debug("Removed warning messages: "+result.getValue());
		}
		output = output + result.getValue();

		if (logger.isDebugEnabled()) {
			logger.debug("applyLsfConfig(...) + apply succeed, reconfig this lsf cluster.");//$NON-NLS-1$
		}
		// create known_good file
		Set<String> rcPathSet = null;
		if (null != pathToObjectMap) {
			rcPathSet = pathToObjectMap.keySet();
		}
		makeKnownGoodFile(pathMap, rcPathSet, primaryAdminName, locale);
		return output;
	}

	/**
	 * Build the lim reconfigure command, run on the master host when the
	 * cluster is not shared.
	 * 
	 * @return the lsadmin reconfig command
	 * @throws PWSUtil.FileException
	 * @throws Exception
	 */
	public static String getLsadminReconfigCmd(boolean isRCEnabled) throws PWSUtil.FileException, Exception {
		String cmd;
		if (isRCEnabled) {
			cmd = "lsadmin reconfig -v -f -u";
		} else {
			cmd = "lsadmin reconfig -v -f";
		}
		if (NonShareHelper.getInstance().isShared()) {
			return cmd;
		}
		String masterHostName = LSFServiceProxy.getInstance().getService().getMasterName();
		return NonShareHelper.makeRemoteCommand(masterHostName, cmd);
	}

	public static String getBadminReconfigCmd() throws PWSUtil.FileException, Exception {
		String cmd = "badmin mbdrestart -v -f";
		if (NonShareHelper.getInstance().isShared()) {
			return cmd;
		}
		String masterHostName = LSFServiceProxy.getInstance().getService().getMasterName();
		return NonShareHelper.makeRemoteCommand(masterHostName, cmd);
	}

	public static Map<String, Object> getAllRCfilePaths(String lsfConfPath, RCConfigFiles rcConfigFiles, boolean local, String primaryAdminName, String masterHostName) throws PWSUtil.FileException, Exception {
		Map<String, Object> pathToObject = new HashMap<String, Object>();
		HostProviderFile hostProviderFile = rcConfigFiles.getHostProviderFile();
		String hostProviderFilePath = lsfConfPath + "resource_connector" + File.separator + HostProviderFile.getFileName();
		pathToObject.put(hostProviderFilePath, hostProviderFile);
		if (null != rcConfigFiles.getPolicyFile()) {
			String policyFilePath = lsfConfPath + "resource_connector" + File.separator + PolicyFile.getFileName();
			pathToObject.put(policyFilePath, rcConfigFiles.getPolicyFile());
		}
		String providerConfPathString = null;
		for (HostProvider provider : hostProviderFile.getProviders()) {
			RCConfigFilesPerProvider providerConfig = provider.getRcConfigFilesPerProvider();
			if ("awsProv".equals(provider.getType())) {
				if (provider.getConfPath().startsWith("/")) {
					providerConfPathString  = provider.getConfPath() + File.separator;
				} else {
					providerConfPathString = lsfConfPath + provider.getConfPath() + File.separator + "conf" + File.separator;
				}
				
				
				if (local) {
					File providerConfDir = new File(providerConfPathString);
					if (!providerConfDir.exists()) {
						providerConfDir.mkdirs();
					}
				} else {
					if (!NonShareHelper.isRemoteFileExist(primaryAdminName, masterHostName, providerConfPathString)) {
						PWSUtil.doSSHAction("mkdir -p -- " + shellQuote(providerConfPathString), primaryAdminName, masterHostName);
					}
				}
				String awsProvConfigFilePath = providerConfPathString + AwsProvConfigFile.getFileName();
				pathToObject.put(awsProvConfigFilePath, ((RCConfigFilesForAws) providerConfig).getAwsProvConfigFile());
				AwsProvTemplateFile awsProvTemplateFile = ((RCConfigFilesForAws) providerConfig).getAwsProvTemplateFile();
				if (null != awsProvTemplateFile && null != awsProvTemplateFile.getTemplates()) {
					for (Template template : awsProvTemplateFile.getTemplates()) {
						template.fillAttributesMap();
					}
				}

				String awsProvTemplateFilePath = providerConfPathString + AwsProvTemplateFile.getFileName();
				pathToObject.put(awsProvTemplateFilePath, awsProvTemplateFile);

			}

		}
		return pathToObject;
	}

	/**
	 * @param pathToObjectMap
	 *            Files's path mapped to the new content objects.
	 * @param rcConfigFiles
	 *            The resource connector configuration files.
	 * @param primaryAdminName
	 *            The lsf primary administrator name.
	 * @param locale
	 */
	private static void replaceRCConfigFiles(Map<String, Object> pathToObjectMap, RCConfigFiles rcConfigFiles, String primaryAdminName, Locale locale) throws Exception {
		if (System.getProperty("os.name").toLowerCase().indexOf("win") == -1 && PWSUtil.isSSHEnforced()) {
			replaceRemoteRCConfigFiles(pathToObjectMap, primaryAdminName, locale);
		} else {
			replaceLocalRCConfigFiles(pathToObjectMap, locale);
		}
	}

	/**
	 * Replace the old local resource connector configuration files with the new one.
	 * 
	 * @param pathToObjectMap
	 *            The configuration files path mapped to the new content objects.
	 * @param locale
	 * @throws Exception
	 *             error occurred during replace or backup file.
	 */
	public static void replaceLocalRCConfigFiles(Map<String, Object> pathToObjectMap, Locale locale) throws Exception {
		for (String path : pathToObjectMap.keySet()) {
			if (path == null) {
				throw new Exception(PWSUtil.getMessage("error.lsf.configuration.apply.file.failed", locale, path));
			}
			// Create known_good file
			File confFile = new File(path);
			File knownGoodFile = new File(path + ".known_good");
			if (!knownGoodFile.exists() && confFile.exists()) {
				makeLocalKnownGoodFile(path);
			}
			// Backup the local lsf configuration file
			File bakFile = new File(path + ".bak");
			if (logger.isDebugEnabled() && bakFile.exists()) {
				logger.warn("File [" + path + ".bak] exists, will be overwrite by a new backup file");
			}
			if (confFile.exists()) {
				copyLocalFile(confFile, bakFile);
			}
			PWSUtil.writeJsonObjToFile(pathToObjectMap.get(path), confFile);
		}

	}

	public static void replaceRemoteRCConfigFiles(Map<String, Object> pathToObjectMap, String primaryAdminName, Locale locale) throws Exception{
		for (String path : pathToObjectMap.keySet()) {
			Entry<Boolean, String> result = null;
			if (path == null) {
				throw new Exception(PWSUtil.getMessage("error.lsf.configuration.apply.file.failed", locale, path));
			}
			// Create known_good file
			String knownGoodFilePath = path + ".known_good";
			String masterHostName = LSFServiceProxy.getInstance().getService().getMasterName();
			if (!NonShareHelper.isRemoteFileExist(primaryAdminName, masterHostName, knownGoodFilePath)) {
				if (NonShareHelper.isRemoteFileExist(primaryAdminName, masterHostName, path)) {
					makeKnownGoodFileSSH(masterHostName, primaryAdminName, path, locale);
				}
			}
			// Backup the remote lsf configuration file
			if (NonShareHelper.isRemoteFileExist(primaryAdminName, masterHostName, path)) {
				String bakFilePath = path + ".bak";
				if (logger.isDebugEnabled() && NonShareHelper.isRemoteFileExist(primaryAdminName, masterHostName, bakFilePath)) {
					logger.warn("File [" + bakFilePath + "] exists, will be overwrite by a new backup file");
				}
				result = PWSUtil.doSSHFileCopyUnix(path, bakFilePath, primaryAdminName, masterHostName);
				checkResultEntry(result, "error.lsf.configuration.apply.backup.file.failed", locale, path, bakFilePath, result.getValue());
			}
			result = PWSUtil.doCreateRemoteFileUnix(masterHostName, primaryAdminName, path, PWSUtil.writeJsonObjToString(pathToObjectMap.get(path), true), locale);
			checkResultEntry(result, "error.lsf.configuration.apply.replace.file.failed", locale, path, result.getValue());
		}
		
	}
	/**
	 * @param pathMap
	 *            Files's path to be replaced.
	 * @param contentMap
	 *            All the new content for files.
	 * @param primaryAdminName
	 *            The lsf primary administrator name.
	 * @param locale
	 */
	public static void replaceConfigFiles(Map<LSFConfName, String> pathMap, Map<LSFConfName, List<String>> contentMap, String primaryAdminName, Locale locale)
			throws PWSUtil.FileException, Exception {
		if (System.getProperty("os.name").toLowerCase().indexOf("win") == -1 && PWSUtil.isSSHEnforced()) {
			replaceRemoteConfigFiles(pathMap, contentMap, primaryAdminName, locale);
		} else {
			replaceLocalConfigFiles(pathMap, contentMap, locale);
		}
	}

	/**
	 * Replace the old local lsf configuration files with the new one.
	 * 
	 * @param pathMap
	 *            The configuration files path map.
	 * @param contentMap
	 *            The new configuration content map.
	 * @param locale
	 * @throws Exception
	 *             error occurred during replace or backup file.
	 */
	public static void replaceLocalConfigFiles(Map<LSFConfName, String> pathMap, Map<LSFConfName, List<String>> contentMap, Locale locale) throws Exception {
		for (LSFConfName confName : contentMap.keySet()) {
			String path = pathMap.get(confName);
			if (path == null) {
				throw new Exception(PWSUtil.getMessage("error.lsf.configuration.apply.file.failed", locale, confName.getName()));
			}
			// Create known_good file
			File confFile = new File(path);
			File knownGoodFile = new File(path + ".known_good");
			if (!knownGoodFile.exists()) {
				makeLocalKnownGoodFile(path);
			}
			// Backup the local lsf configuration file
			File bakFile = new File(path + ".bak");
			if (logger.isDebugEnabled() && bakFile.exists()) {
				logger.warn("File [" + path + ".bak] exists, will be overwrite by a new backup file");
			}
			copyLocalFile(confFile, bakFile);
			createLocalFile(path, contentMap.get(confName));
		}
	}

	/**
	 * Rollback to known_good for the lsf cluster
	 * 
	 * @param userName
	 *            the current user name
	 * @param locale
	 */
	public static void rollbackToKnownGood(String userName, RCConfigFiles rcConfigFiles, Locale locale) throws Exception {
		if (System.getProperty("os.name").toLowerCase().indexOf("win") == -1 && PWSUtil.isSSHEnforced()) {
			String masterHostName = LSFServiceProxy.getInstance().getService().getMasterName();
			Map<LSFConfName, String> pathMap = LSFConfigUtil.getRemoteConfPath(userName, masterHostName, locale);
			Entry<Boolean, String> result = null;
			for (LSFConfName confName : pathMap.keySet()) {

				String path = pathMap.get(confName);
				// replace the lsf configuration file with the known_good
				String knownGoodFilePath = path + ".known_good";
				result = PWSUtil.doSSHFileCopyUnix(knownGoodFilePath, path, userName, masterHostName);
				checkResultEntry(result, "error.lsf.configuration.apply.rollback.knowngood.failed", locale, path, knownGoodFilePath, result.getValue());

				if (logger.isDebugEnabled()) {
					logger.debug("Rollbacked file [" + path + "] from file [" + path + ".known_good].");
				}
			}
			if (null != rcConfigFiles) {
				String rcConfPath = LSFConfigUtil.getLSFConfPath(false);
				Map<String, Object> pathToObjectMap = getAllRCfilePaths(rcConfPath, rcConfigFiles, false, userName, masterHostName);
				for (String path : pathToObjectMap.keySet()) {
					String knownGoodFilePath = path + ".known_good";
					result = PWSUtil.doSSHFileCopyUnix(knownGoodFilePath, path, userName, masterHostName);
					checkResultEntry(result, "error.lsf.configuration.apply.rollback.knowngood.failed", locale, path, knownGoodFilePath, result.getValue());

					if (logger.isDebugEnabled()) {
						logger.debug("Rollbacked file [" + path + "] from file [" + path + ".known_good].");
					}
				}
			}
		} else {
			Map<LSFConfName, String> pathMap = LSFConfigUtil.getLocalConfPath(locale);
			for (LSFConfName confName : pathMap.keySet()) {
				String path = pathMap.get(confName);
				File confFile = new File(path);
				// for debug
				if (logger.isDebugEnabled()) {
					File debugFile = new File(path + ".debug");
					copyLocalFile(confFile, debugFile);
				}
				// replace the lsf configuration file with the known_good
				File knownGoodFile = new File(path + ".known_good");
				if (knownGoodFile.exists()) {
					copyLocalFile(knownGoodFile, confFile);
					if (logger.isDebugEnabled()) {
						logger.debug("Rollbacked file [" + path + "] from file [" + path + ".known_good].");
					}
				} else {
					if (logger.isDebugEnabled()) {
						logger.debug("Known good file [" + path + ".known_good] does not exist, failed to rollback.");
					}
				}
			}
			if (null != rcConfigFiles) {
				String rcConfPath = LSFConfigUtil.getLSFConfPath(true);
				Map<String, Object> pathToObjectMap = getAllRCfilePaths(rcConfPath, rcConfigFiles, true, null, null);
				for (String path : pathToObjectMap.keySet()) {
					File confFile = new File(path);
					// for debug
					if (logger.isDebugEnabled()) {
						File debugFile = new File(path + ".debug");
						copyLocalFile(confFile, debugFile);
					}
					// replace the lsf configuration file with the known_good
					File knownGoodFile = new File(path + ".known_good");
					if (knownGoodFile.exists()) {
						copyLocalFile(knownGoodFile, confFile);
						if (logger.isDebugEnabled()) {
							logger.debug("Rollbacked file [" + path + "] from file [" + path + ".known_good].");
						}
					} else {
						if (logger.isDebugEnabled()) {
							logger.debug("Known good file [" + path + ".known_good] does not exist, failed to rollback.");
						}
					}
				}
			}
		}
	}

	public static void createLocalFile(String path, List<String> content) throws IOException {
		File confFile = new File(path);
		BufferedWriter outBuff = null;
		try {
			outBuff = new BufferedWriter(new FileWriter(confFile));
			for (String line : content) {
				outBuff.write(line);
				outBuff.newLine();
			}
			outBuff.flush();
		} finally {
			if (outBuff != null) {
				outBuff.close();
			}
		}
	}

	/**
	 * Make the lsf known_good
	 */
	public static void makeKnownGoodFile(Map<LSFConfName, String> pathMap, Set<String> rcPathSet, String userName, Locale locale) throws Exception {
		if (System.getProperty("os.name").toLowerCase().indexOf("win") == -1 && PWSUtil.isSSHEnforced()) {
			String masterHostName = LSFServiceProxy.getInstance().getService().getMasterName();
			for (LSFConfName confName : pathMap.keySet()) {
				String path = pathMap.get(confName);
				makeKnownGoodFileSSH(masterHostName, userName, path, locale);
			}
			if (null != rcPathSet) {
				for (String path : rcPathSet) {
					makeKnownGoodFileSSH(masterHostName, userName, path, locale);
				}
			}
		} else {
			for (LSFConfName confName : pathMap.keySet()) {
				String path = pathMap.get(confName);
				makeLocalKnownGoodFile(path);
			}
			if (null != rcPathSet) {
				for (String path : rcPathSet) {
					makeLocalKnownGoodFile(path);
				}
			}
		}
	}

	public static void makeLocalKnownGoodFile(String path) throws IOException {
		File orig = new File(path);
		File knowGood = new File(path + ".known_good");
		copyLocalFile(orig, knowGood);
		if (logger.isDebugEnabled()) {
			logger.debug("Copy file [" + path + "] to file [" + path + ".known_good].");
		}
	}

	public static void makeKnownGoodFileSSH(String hostName, String userName, String path, Locale locale) throws PWSUtil.FileException, Exception {
		String knowGoodPath = path + ".known_good";
		if (logger.isDebugEnabled()) {
			logger.debug("Copy file [" + path + "] to file [" + path + ".known_good] on host [" + hostName + "].");
		}
		Entry<Boolean, String> result = PWSUtil.doSSHFileCopyUnix(path, knowGoodPath, userName, hostName);
		checkResultEntry(result, "error.lsf.configuration.apply.make.knowngood.failed", locale, path, result.getValue());
	}

	/**
	 * Copy a source file to a target file
	 * 
	 * @param sourceFile
	 *            source file
	 * @param targetFile
	 *            target file
	 * @throws IOException
	 *             failed to copy a file
	 */
	public static void copyLocalFile(File sourceFile, File targetFile) throws IOException {
		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		try {
			// new input stream buffer
			inBuff = new BufferedInputStream(new FileInputStream(sourceFile));
			// new output stream
			outBuff = new BufferedOutputStream(new FileOutputStream(targetFile));
			// copy files
			byte[] b = new byte[1024 * 5];
			int len;
			while ((len = inBuff.read(b)) != -1) {
				outBuff.write(b, 0, len);
			}
			// make sure all the content of byte in outBuff is duplicate to
			// targetFile
			// called flush the buffer
			outBuff.flush();
		} finally {
			if (inBuff != null) {
				inBuff.close();
			}
			if (outBuff != null) {
				outBuff.close();
			}
		}
	}

	/**
	 * Replace the old lsf configuration files with the new one.
	 * 
	 * @param pathMap
	 *            The configuration files path map.
	 * @param contentMap
	 *            The new configuration content map.
	 * @param primaryAdminName
	 *            The lsf primary administrator name.
	 * @param locale
	 * @throws Exception
	 *             error occurred during replace or backup file.
	 */
	public static void replaceRemoteConfigFiles(Map<LSFConfName, String> pathMap, Map<LSFConfName, List<String>> contentMap, String primaryAdminName, Locale locale) throws Exception {

		for (LSFConfName confName : contentMap.keySet()) {
			Entry<Boolean, String> result = null;
			String path = pathMap.get(confName);
			if (path == null) {
				throw new Exception(PWSUtil.getMessage("error.lsf.configuration.apply.file.failed", locale, confName.getName()));
			}
			// Create known_good file
			String knownGoodFilePath = path + ".known_good";
			String masterHostName = LSFServiceProxy.getInstance().getService().getMasterName();
			if (!NonShareHelper.isRemoteFileExist(primaryAdminName, masterHostName, knownGoodFilePath)) {
				makeKnownGoodFileSSH(masterHostName, primaryAdminName, path, locale);
			}

			// Backup the remote lsf configuration file
			String bakFilePath = path + ".bak";
			if (logger.isDebugEnabled() && NonShareHelper.isRemoteFileExist(primaryAdminName, masterHostName, bakFilePath)) {
				logger.warn("File [" + bakFilePath + "] exists, will be overwrite by a new backup file");
			}
			result = PWSUtil.doSSHFileCopyUnix(path, bakFilePath, primaryAdminName, masterHostName);
			checkResultEntry(result, "error.lsf.configuration.apply.backup.file.failed", locale, path, bakFilePath, result.getValue());
			
			result = PWSUtil.doCreateRemoteFileUnix(masterHostName, primaryAdminName, path,
					StringUtils.join(contentMap.get(confName), System.getProperty("line.separator")), locale);
			checkResultEntry(result, "error.lsf.configuration.apply.replace.file.failed", locale, path, result.getValue());
		}

	}

	public static class LSFConfigApplyException extends Exception {
		private static final long serialVersionUID = 1L;

		public LSFConfigApplyException(String msg) {
			super(msg);
		}
	}

	/**
	 * @param result
	 *            check whether config item apply successfully or not
	 * @param messageId
	 *            exception occurs if apply config item failed
	 * @param locale
	 * @param variables
	 * @throws LSFConfigApplyException
	 */
	private static void checkResultEntry(Entry<Boolean, String> result, String messageId, Locale locale, String... variables) throws LSFConfigApplyException {
		if (result.getKey()) {
			return;
		} else {
			throw new LSFConfigApplyException(PWSUtil.getMessage(messageId, locale, variables));
		}
	}

	/**
	 * get the apply file content Map
	 * 
	 * @param lsfConfigFileSet
	 * @param fileContentMap
	 * @return
	 * @throws DataFormatException
	 */
	public static Map<LSFConfName, List<String>> getApplyContent(Set<LSFConfigFile> lsfConfigFileSet, Map<LSFConfName, List<String>> fileContentMap, Locale locale)
			throws DataFormatException {
		Map<LSFConfName, List<String>> retMap = new HashMap<LSFConfName, List<String>>();
		for (LSFConfigFile lsfConfigFile : lsfConfigFileSet) {
			LSFConfName confName = LSFConfName.getConfName(lsfConfigFile.getName());
			List<String> fileContent = fileContentMap.get(confName);
			if (null == fileContent) {
				logger.debug("Get null content from file: " + confName);
				continue;
			}

			switch (confName) {

			case EGO_CONF:
			case LSF_CONF:
			case LSF_CLUSTER:
			case LSF_SHARED:
			case LSB_PARAMS: {
				finder: for (Section section : lsfConfigFile.getSections()) {
					SectionName sectionName = LSFConfigUtil.getSectionName(lsfConfigFile, section, locale);
					String sectionString = null;
					if (null != sectionName) {
						sectionString = generateSection(section, sectionName, locale);
					}

					if (null == sectionString) {
						continue finder;
					} else {
						fileContent = replaceConfigSection(fileContent, sectionString, sectionName);
					}
				}
				retMap.put(confName, fileContent);
				break;
			}

			case LSB_HOSTS:
			case LSB_USERS: {

				StringBuilder userOrHost = new StringBuilder();
				SectionName userOrHostName = null;
				StringBuilder groups = new StringBuilder();
				SectionName groupsName = null;
				for (Section section : lsfConfigFile.getSections()) {

					SectionName sectionName = LSFConfigUtil.getSectionName(lsfConfigFile, section, locale);
					if (null == sectionName || section.empty()) {
						continue;
					}
					switch (sectionName) {
					case USER_GROUP:
					case HOST_GROUP:
						groupsName = sectionName;
						groups.append(generateSection(section, sectionName, locale));
						break;
					case USER:
					case HOST:
						userOrHostName = sectionName;
						userOrHost.append(generateSection(section, sectionName, locale));
						break;
					default:
						logger.error("The file[" + lsfConfigFile.getName().replace("_", ".") + "] does not support the sectionName[" + sectionName.getName() + "].");
						break;
					}
				}
				if (null != userOrHostName) {
					fileContent = replaceConfigSection(fileContent, userOrHost.toString(), userOrHostName);
				}
				if (null != groupsName) {
					fileContent = replaceConfigSection(fileContent, groups.toString(), groupsName);
				}
				retMap.put(confName, fileContent);

				break;
			}
			case LSB_QUEUES: {
				StringBuffer sb = new StringBuffer();
				SectionName sectionName = null;
				for (Section section : lsfConfigFile.getSections()) {
					sectionName = LSFConfigUtil.getSectionName(lsfConfigFile, section, locale);
					String sectionString = generateSection(section, sectionName, locale);
					sb.append(sectionString + System.getProperty("line.separator"));
				}
				fileContent = replaceConfigSection(fileContent, sb.toString(), sectionName);
				retMap.put(confName, fileContent);
				break;
			}
			case LSB_RESOURCES: {

				StringBuffer sbLimit = new StringBuffer();
				StringBuffer sbReservationUsage = new StringBuffer();
				StringBuffer sbResourceReservation = new StringBuffer();
				for (Section section : lsfConfigFile.getSections()) {
					SectionName sectionName = LSFConfigUtil.getSectionName(lsfConfigFile, section, locale);
					String sectionString = generateSection(section, sectionName, locale);
					if (null == sectionString) {
						continue;
					}
					switch (sectionName) {
					case LIMIT:
						sbLimit.append(sectionString + System.getProperty("line.separator"));
						break;
					case RESERVATION_USAGE:
						sbReservationUsage.append(sectionString + System.getProperty("line.separator"));
						break;
					case RESOURCE_RESERVATION:
						sbResourceReservation.append(sectionString + System.getProperty("line.separator"));
						break;
					default:
						break;
					}

				}
				if (sbLimit.length() != 0) {
					fileContent = replaceConfigSection(fileContent, sbLimit.toString(), SectionName.LIMIT);
				}
				if (sbReservationUsage.length() != 0) {
					fileContent = replaceConfigSection(fileContent, sbReservationUsage.toString(), SectionName.RESERVATION_USAGE);
				}
				if (sbResourceReservation.length() != 0) {
					fileContent = replaceConfigSection(fileContent, sbResourceReservation.toString(), SectionName.RESOURCE_RESERVATION);
				}
				retMap.put(confName, fileContent);
				break;
			}
			default:
				break;
			}
		}

		return retMap;
	}

	public static String generateSection(Section section, SectionName sectionName, Locale locale) throws DataFormatException {

		if (section.empty()) {
			StringBuffer sb = new StringBuffer();
			sb.append(sectionName.getStarter());
			if (sectionName == SectionName.CLUSTER_RESOURCE_MAP) {
				sb.append(CLUSTER_RESOURCE_MAP_HEADER + System.getProperty("line.separator"));
			}
			sb.append(sectionName.getEnder());
			return sb.toString();
		}

		// check whether the configuration item is time based, if it is,
		// generate the time based information
		// if not, then just generate the section as normal.
		Set<Element> timeBasedElements = new HashSet<Element>();

		LinkedHashSet<Attribute> timeBasedAttributes = new LinkedHashSet<Attribute>();

		if (isTimeBased(section, sectionName, timeBasedElements, timeBasedAttributes)) {

			if (logger.isDebugEnabled()) {
				logger.debug("The section [" + sectionName.getName() + "] has time based information.");
			}

			if (!timeBasedElements.isEmpty()) {
				return generateRowSectionWithTimeBase(section, sectionName, timeBasedElements, locale);
			} else {
				return generatePairSectionWithTimeBase(section, sectionName, timeBasedAttributes);
			}
		} else {
			// no time base
			switch (sectionName.getContentType()) {
			case ROW:
				return generateRowSection(section, sectionName, locale);
			case PAIR:
				return generatePairSection(section, sectionName);
			}
		}
		return null;
	}

	public static String generatePairSection(Section section, SectionName sectionName) {
		if (section.getElements().size() != 1) {
			return null;
		}
		StringBuffer sb = new StringBuffer();

		if (sectionName != SectionName.LSF_CONF && sectionName != SectionName.EGO_CONF) {
			sb.append(sectionName.getStarter());
		}

		for (Attribute attr : section.getElements().iterator().next().getAttributes()) {
			sb.append(attr.getKey() + "=" + attr.getValue() + System.getProperty("line.separator"));
		}
		if (sectionName != SectionName.LSF_CONF && sectionName != SectionName.EGO_CONF) {
			sb.append(sectionName.getEnder());
		}
		if (logger.isDebugEnabled()) {
			logger.debug("The generated section content of section [" + sectionName.getName() + "] is [" + sb.toString() + "].");
		}
		return sb.toString();
	}

	public static String elementFormatString(Element element, List<String> headers, Locale locale) throws DataFormatException {
		if (headers == null || element == null)
			return null;
		Set<Attribute> attrSet = element.getAttributes();
		StringBuffer sb = new StringBuffer();
		for (String header : headers) {
			Attribute attr = LSFConfigUtil.findAttribute(attrSet, header);
			if (null != attr && !"".equals(attr.getValue())) {
				sb.append(attr.getValue() + '\t');
			} else {
				if ("CONDENSE".equalsIgnoreCase(header)) {
					sb.append("N" + '\t');
				} else {
					sb.append("()" + '\t');
				}
			}
		}
		return sb.toString();
	}

	public static String generateRowSection(Section section, SectionName sectionName, Locale locale) throws DataFormatException {
		StringBuffer sb = new StringBuffer(sectionName.getStarter());
		List<String> headers = new ArrayList<String>();
		headers.add(sectionName.getElementFirstKey());
		sb.append(buildHeader(section, headers));

		for (Element element : section.getElements()) {
			String elementStr = elementFormatString(element, headers, locale);
			sb.append(elementStr + System.getProperty("line.separator"));
		}

		if (logger.isDebugEnabled()) {
			logger.debug("The generated section content of section [" + sectionName.getName() + "] is [" + sb.toString() + "].");
		}
		return sb.append(sectionName.getEnder()).toString();
	}

	private static boolean isTimeBased(Section section, SectionName sectionName, Set<Element> timeBasedElements, LinkedHashSet<Attribute> timeBasedAttributes) {
		boolean isTimeBased = false;
		if (null == sectionName) {
			return false;
		}
		switch (sectionName.getTimeBaseType()) {
		case PAIR_BASED:
			for (Attribute attr : section.getElements().iterator().next().getAttributes()) {
				if (null != attr.getTime()) {
					isTimeBased = true;
					timeBasedAttributes.add(attr);
				}
			}
			break;
		case ROW_BASED:
			for (Element element : section.getElements()) {
				if (null != element.getTime()) {
					isTimeBased = true;
					timeBasedElements.add(element);
				}
			}
			break;
		}
		return isTimeBased;
	}

	// Generate the header for row-based section.
	private static String buildHeader(Section section, List<String> headers) {
		StringBuffer sb = new StringBuffer();
		sb.append(headers.get(0) + '\t');
		Set<Element> elementSet = section.getElements();
		Map<String, String> headerMap = new HashMap<String, String>();
		for (Element element : elementSet) {
			Set<Attribute> attrSet = element.getAttributes();
			for (Attribute attr : attrSet) {
				headerMap.put(attr.getKey().toUpperCase(), attr.getKey());
			}
		}
		for (String key : headerMap.keySet()) {
			if (key.equalsIgnoreCase(headers.get(0))) {
				continue;
			}
			sb.append(headerMap.get(key) + '\t');
			headers.add(headerMap.get(key));
		}
		return sb.append(System.getProperty("line.separator")).toString();
	}

	/**
	 * Generate the time information for a row based section.
	 * 
	 * @param section
	 * @param sectionName
	 * @param timeBasedElements
	 * @return
	 * @throws DataFormatException
	 */
	public static String generateRowSectionWithTimeBase(Section section, SectionName sectionName, Set<Element> timeBasedElements, Locale locale) throws DataFormatException {
		if (!timeBasedElements.isEmpty()) {
			StringBuffer sb = new StringBuffer(sectionName.getStarter());
			List<String> headers = new ArrayList<String>();
			headers.add(sectionName.getElementFirstKey());
			sb.append(buildHeader(section, headers));

			// get all the time based elements
			Element elseElement = null;
			Map<String, Set<Element>> timeElementsMap = new HashMap<String, Set<Element>>();
			for (Element element : timeBasedElements) {
				String time = element.getTime();
				if (time.equals("else")) { //$NON-NLS-1$
					elseElement = element;
				} else {
					Set<Element> elementSet = timeElementsMap.get(time);
					if (elementSet == null) {
						elementSet = new HashSet<Element>();
					}
					elementSet.add(element);
					timeElementsMap.put(time, elementSet);
				}
			}
			// first time is #if, the other are #elif
			boolean firstTime = true;
			for (String key : timeElementsMap.keySet()) {
				if (firstTime) {
					sb.append("#if time(" + key + ")" + System.getProperty("line.separator"));
					firstTime = false;
				} else {
					sb.append("#elif time(" + key + ")" + System.getProperty("line.separator"));
				}
				for (Element element : timeElementsMap.get(key)) {
					String elementStr = elementFormatString(element, headers, locale);
					sb.append(elementStr + System.getProperty("line.separator"));
				}
			}

			if (elseElement != null) {
				sb.append("#else" + System.getProperty("line.separator"));
				String elementStr = elementFormatString(elseElement, headers, locale);
				sb.append(elementStr + System.getProperty("line.separator"));
			}

			sb.append("#endif" + System.getProperty("line.separator"));
			section.getElements().removeAll(timeBasedElements);

			for (Element element : section.getElements()) {
				String elementStr = elementFormatString(element, headers, locale);
				sb.append(elementStr + System.getProperty("line.separator"));
			}

			if (logger.isDebugEnabled()) {
				logger.debug("The generated section content of section [" + sectionName.getName() + "] is [" + sb.toString() + "].");
			}
			return sb.append(sectionName.getEnder()).toString();
		}

		return null;
	}

	/**
	 * Generate the section for pair based time configuration.
	 * 
	 * @param section
	 *            The configuration section information.
	 * @param sectionName
	 *            The section name.
	 * @return the section content with time information.
	 */
	public static String generatePairSectionWithTimeBase(Section section, SectionName sectionName, LinkedHashSet<Attribute> timeBasedAttributes) {
		if (section.getElements().size() != 1) {
			return null;
		}
		StringBuffer sb = new StringBuffer(sectionName.getStarter());

		Set<Attribute> attrSet = section.getElements().iterator().next().getAttributes();

		attrSet.removeAll(timeBasedAttributes);
		// for those attribute no time information.
		for (Attribute attr : attrSet) {
			sb.append(attr.getKey() + "=" + attr.getValue() + System.getProperty("line.separator"));
		}

		if (!timeBasedAttributes.isEmpty()) {
			Attribute elseAttribute = null;
			Map<String, Set<Attribute>> timeAttributesMap = new HashMap<String, Set<Attribute>>();
			for (Attribute attribute : timeBasedAttributes) {
				String time = attribute.getTime();
				if (time.equals("else")) { //$NON-NLS-1$
					elseAttribute = attribute;
				} else {
					Set<Attribute> attributeSet = timeAttributesMap.get(time);
					if (attributeSet == null) {
						attributeSet = new HashSet<Attribute>();
					}
					attributeSet.add(attribute);
					timeAttributesMap.put(time, attributeSet);
				}
			}

			// first time is #if, the other are #elif
			boolean firstTime = true;
			for (String key : timeAttributesMap.keySet()) {
				if (firstTime) {
					sb.append("#if time(" + key + ")" + System.getProperty("line.separator"));
					firstTime = false;
				} else {
					sb.append("#elif time(" + key + ")" + System.getProperty("line.separator"));
				}

				for (Attribute attr : timeAttributesMap.get(key)) {
					sb.append(attr.getKey() + "=" + attr.getValue() + System.getProperty("line.separator"));
				}
			}
			if (elseAttribute != null) {
				sb.append("#else" + System.getProperty("line.separator"));
				sb.append(elseAttribute.getKey() + "=" + elseAttribute.getValue() + System.getProperty("line.separator"));
			}

			sb.append("#endif" + System.getProperty("line.separator"));

			if (logger.isDebugEnabled()) {
				logger.debug("The generated section content of section [" + sectionName.getName() + "] is [" + sb.toString() + "].");
			}

			return sb.append(sectionName.getEnder()).toString();
		}

		return null;
	}

	public static List<String> replaceConfigSection(List<String> lines, String newLines, SectionName sectionName) {

		List<String> sectionLines = findPWSSection(lines, sectionName);

		if (sectionLines != null) {
			sectionLines.clear();
			sectionLines.add(newLines);
			return lines;
		}

		// comment out the whole section, from Begin* to end*
		int insertlineNum = disableSection(lines, sectionName);

		if (insertlineNum != 0) {
			// Insert the new section to the original place of the old section.
			lines.add(insertlineNum, PWS_SECTION_START + sectionName.getName());
			lines.add(insertlineNum + 1, newLines);
			lines.add(insertlineNum + 2, PWS_SECTION_END + sectionName.getName());
		}

		else {
			lines.add(PWS_SECTION_START + sectionName.getName());
			lines.add(newLines);
			lines.add(PWS_SECTION_END + sectionName.getName());
		}

		return lines;
	}

	public static int disableSection(List<String> lines, SectionName sectionName) {
		int lineNum = 0;

		if (sectionName == SectionName.LSF_CONF || sectionName == SectionName.EGO_CONF) {
			for (String ln : lines) {
				if (!ln.trim().startsWith("#") && !ln.trim().isEmpty() && ln.split("=", 2).length == 2) {
					lines.set(lineNum, PREFIX + " " + ln);
				}
				lineNum++;
			}

			return lineNum;
		}
		// using RE to match line
		Pattern beginPattern = Pattern.compile("^Begin[ \t]*" + sectionName.getName() + "[ \t]*$");
		Pattern endPattern = Pattern.compile("^End[ \t]*" + sectionName.getName() + "[ \t]*$");

		lineNum = -1;
		int startMark = -1;
		int endMark = -1;

		while (true) {
			startMark = ++endMark;
			for (lineNum = startMark; lineNum < lines.size(); lineNum++) {

				String ln = lines.get(lineNum);
				Matcher beginMatcher = beginPattern.matcher(ln.trim());
				if (beginMatcher.matches()) {
					startMark = lineNum;
				}
				Matcher endMatcher = endPattern.matcher(ln.trim());
				if (endMatcher.matches()) {
					endMark = lineNum;
					break;
				}
			}
			if (startMark == endMark) {
				return endMark;
			}
			if (endMark > startMark) {
				for (int k = startMark; k <= endMark; k++) {
					lines.set(k, PREFIX + " " + lines.get(k));
				}
				if (sectionName == SectionName.HOST || sectionName == SectionName.CLUSTER_HOST) {
					lines.set(startMark, PREFIX + " The section start title for Hosts has been removed here." + System.getProperty("line.separator"));
					lines.set(endMark, PREFIX + " The section finish title for Hosts has been removed here." + System.getProperty("line.separator"));
				}
			}
		}
	}

	/**
	 * Find the PWS section title in the original configuration line list
	 * 
	 * @param lines
	 *            The original line content list
	 * @param sectionName
	 *            The section name of the section title
	 * @return The content of the PWS section, not include the PWS section title
	 *         and end
	 */
	public static List<String> findPWSSection(List<String> lines, SectionName sectionName) {
		Pattern sectionBeginPattern = Pattern.compile("^###PWS.*#BEG#" + sectionName.getName() + "[ \t]*$");
		Pattern sectionEndPattern = Pattern.compile("^###PWS.*#END#" + sectionName.getName() + "[ \t]*$");

		int startMark = 0;
		int endMark = 0;
		int lineNum = 0;

		boolean matched = false;

		for (String ln : lines) {

			if (sectionBeginPattern.matcher(ln.trim()).matches()) {
				startMark = lineNum;
				matched = true;
			}
			if (sectionEndPattern.matcher(ln.trim()).matches()) {
				endMark = lineNum;
			}
			lineNum++;

		}
		if (matched && endMark > startMark) {
			return lines.subList(startMark + 1, endMark);
		} else {
			return null;
		}
	}

}
