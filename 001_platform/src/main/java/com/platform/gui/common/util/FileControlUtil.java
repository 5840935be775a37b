package com.platform.gui.common.util;

import com.platform.gui.common.GuiHelper;
import com.platform.gui.common.exception.GuiException;
import com.platform.gui.common.exception.XMLException;
import com.platform.gui.common.model.PreferenceManager;
import com.platform.gui.common.util.cwe.SafeCodeHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.dom4j.io.DOMReader;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FileControlUtil {

	/**
	 * \brief Constant for Site Map Setting Map (User Configuration)
	 * \note Constant for Site Map Setting Map (User Configuration)
	 */
	private static final String USERCONF_SITEMAPSETTING_MAP = "siteMapSetting";
	
	/**
	 * \brief Constant for Filter Setting Map (User Configuration)
	 * \note Constant for Filter Setting Map (User Configuration)
	 */
	private static final String USERCONF_FILTERSETTING_MAP = "filterSetting";

	/**
	 * \brief Constant for View Preference Map (User Configuration)
	 * \note Constant for View Preference Map (User Configuration)
	 */
	private static final String USERCONF_VIEWPREF_MAP = "viewPref";

	/**
	 * \brief Constant for Primary name of userconf
	 */
	private static final String USERCONF_PRIMARY_PREFIX = "userconf_";

	/**
	 * \brief Constant for DTD file name of userconf
	 */
	private static final String USERCONF_DTD_FILE = "UserConf.dtd";

	/**
	 * \brief Constant for Postfix filename of userconf
	 */
	private static final String USERCONF_POSTFIX = ".xml";

	/**
	 * \brief Constant for Prefix filename of userconf
	 */
	private static final String USERCONF_PREFIX = "userconf.";

	/**
	 * \brief Constant for DTD file name of pmcconf
	 */
	private static final String PMCCONF_DTD_FILE = "pmc_conf.dtd";

	/**
	 * \brief Constant for Postfix filename of pmcconf
	 */
	private static final String PMCCONF_POSTFIX = ".xml";

	/**
	 * \brief Constant for Prefix filename of pmc_conf
	 */
	private static final String PMCCONF_PREFIX = "pmc_conf_";

	/**
	 * \brief Constant for Postfix filename of useracl
	 */
	private static final String USERACL_POSTFIX = ".acl";

	/**
	 * \brief Constant for Prefix filename of useracl
	 */
	private static final String FOLDER_USERACL_PREFIX = "users_";

	/**
	 * \brief It is used for implementing the logging action
	 */
	static Logger logger = Logger.getLogger(FileControlUtil.class);

	/**
	 * \brief File separator of the running system
	 * \note File separator of the running system
	 */
	public static final String FILE_SEPARATOR = System.getProperty("file.separator");

	/**
	 * \brief The base directory of $CATALINA_HOME
	 * \note The base directory of $CATALINA_HOME
	 */
	final static String BASE_DIR = System.getProperty("catalina.home");

	/**
	 * \brief Save the complete file paths of defualt pmc configurations files
	 * \note Save the complete file paths of defualt pmc configurations files
	 */
	public static String[] defaultPMCFilePathArray = null;

	/**
	 * \brief Save the complete file paths of defualt userconf configurations files
	 * \note Save the complete file paths of defualt userconf configurations files
	 */
	public static String[] defaultUserConfFilePathArray = null;

	/**
	 * \brief Save the complete file paths of defualt user acl configurations files
	 * \note Save the complete file paths of defualt user acl configurations files
	 */
	public static String[] defaultUserACLFilePathArray = null;

	/**
	 * \brief Save the complete file paths of defualt console pane configurations files
	 * \note Save the complete file paths of defualt console pane configurations files
	 */
	public static String[] defaultConsoleFilePathArray = null;

	/**
	 * \brief Save the name of modules corresponding with the complete file paths (defaultPCMFilePathArray,
	 *        defaultUserConfFilePathArray,defaultUserACLFilePatnArray)
	 * \note Save the name of modules corresponding with the complete file paths
	 */
	private static String[] moduleNameArray = null;

	/**
	 * \brief Primary lock
	 * \note Primary lock
	 */
	private static String lock = "";

	/**
	 * \brief User defined file path prefix for pmc_conf
	 * \note User defined file path prefix for pmc_conf
	 */
	public static String PMCCONFUserFilePathPrefix = null;

	/**
	 * \brief User defined file path prefix for UserConf
	 * \note User defined file path prefix for UserConf
	 */
	public static String UserConfUserFilePathPrefix = null;

	/**
	 * \brief User defined file path prefix for UserACL
	 * \note User defined file path prefix for UserACL
	 */
	public static String UserACLUserFilePathPrefix = null;

	/**
	 * \brief User defined file path prefix for ConsoleConf
	 */
	public static String ConsoleConfUserFilePathPrefix = null;

	/**
	 * \brief User defined file path prefix of above three(PMCConf,USerConf,UserACL) for parent location
	 * \note User defined file path prefix of above three(PMCConf,USerConf,UserACL) for parent location
	 */
	public static String parentUserFilePathPrefix = null;

	/**
	 * \brief Save the value of EGO_BINDIR
	 * \note Save the value of EGO_BINDIR
	 */
	public static String EGOBinDir = null;

	/**
	 * \brief Save the value of EGO_SCHEMADIR
	 * \note Save the value of EGO_SCHEMADIR
	 */
	public static String EGOSchemaDir = null;

	/**
	 * \brief Save the value of EGO_KERNEL_CONF
	 * \note Save the value of EGO_KERNEL_CONF
	 */
	public static String EGOKernelConfDir = null;

	/**
	 * \brief Save primary file name of pmc_conf
	 * \note Save primary file name of pmc_conf
	 */
	private static String primaryPMCDefaultFileName = null;

	/**
	 * \brief Save the primary complete file path of pmc_conf
	 * \note Save the primary complete file path of pmc_conf
	 */
	private static String primaryPMCDefaultFilePath = null;

	/**
	 * \brief Save the primary complete DTD file path of pmc_conf
	 * \note Save the primary complete DTD file path of pmc_conf
	 */
	private static String primaryPMCDTDFilePath = null;

	/**
	 * \brief Save primary file name of userConf
	 * \note Save primary file name of userConf
	 */
	private static String primaryUserConfDefaultFileName = null;

	/**
	 * \brief Save primary complete file path of userConf
	 * \note Save primary complete file path of userConf
	 */
	private static String primaryUserConfDefaultFilePath = null;

	/**
	 * \brief Save primary complete DTD file path of userConf
	 * \note Save primary complete DTD file path of userConf
	 */
	private static String primaryUserConfDTDFilePath = null;

	/**
	 * \brief Save primary file name of userACL
	 * \note Save primary file name of userACL
	 */
	private static String primaryUserAclDefaultFileName = null;

	/**
	 * \brief Save primary file path of userACL
	 * \note Save primary file path of userACL
	 */
	private static String primaryUserAclDefaultFilePath = null;

	/**
	 * \brief Save primary file name of consoleconfig
	 */
	public static String primaryConsoleDefaultFileName = null;

	/**
	 * \brief Save complete file path of XML Schema file of console pane config file
	 */
	public static String primaryConsoleXSDFilePath = null;

	/**
	 * \brief Whether old configuration info of userconf.default.xml has been saved into pmcconf files
	 * \note Whether old configuration info of userconf.default.xml has been saved into pmcconf files
	 */
	private static boolean hasSavedOldConfigurationInfo = false;

	/**
	 * \brief Save prefix length of pmc_conf file name
	 * \note Save prefix length of pmc_conf file name
	 */
	static int configPmcconfPerfixLength = PMCCONF_PREFIX.length();

	/**
	 * \brief Save prefix length of useracl file name
	 * \note Save prefix length of useracl file name
	 */
	static int configUseraclPerfixLength = FOLDER_USERACL_PREFIX.length();

	/**
	 * \brief Save prefix length of userConf file name
	 * \note Save prefix length of userConf file name
	 */
	static int configUserconfPerfixLength = USERCONF_PREFIX.length();

	/**
	 * \brief The symbol of tab
	 * \note The symbol of tab
	 */
	public static final String tabStr = "\t";

	/**
	 * \brief The map from view type of user configuration to its module(ego, soam, lsf, aso)
	 * \note The map from view type of user configuration to its module(ego, soam, lsf, aso)
	 */
	public static HashMap<String, String> moduleListMap;

	/**
	 * \brief Initiate storage path for storing configuration information
	 * \param[in] userFilePathPrefix:
	 *       string type. The user defined file path prefix
	 * \param[in] type:
	 *       string type. The type of user configuration(pmcconf, userconf, useracl, consoleconf)
	 */

	public FileControlUtil(String userFilePathPrefix, String type) {

		// Only the prefix for the named type is set, and it is stored in a static field shared by
		// all instances. Unknown or null types change nothing.
		if (type != null) {
			if (type.equals("pmcconf")) {
				PMCCONFUserFilePathPrefix = userFilePathPrefix;
			} else if (type.equals("userconf")) {
				UserConfUserFilePathPrefix = userFilePathPrefix;
			} else if (type.equals("useracl")) {
				UserACLUserFilePathPrefix = userFilePathPrefix;
			} else if (type.equals("consoleconf")) {
				ConsoleConfUserFilePathPrefix = userFilePathPrefix;
			}
		}

	}

	/**
	 * \brief Retrieve Document content of configuration PMC(Console Pane) from the configuration files
	 * \param[in] userDefault:
	 *       Boolean type. If this value is true, the default configuration content is read instead of the customized
	 *       configuration content
	 * \param[in] UserName:
	 *       String type. The name of user who logins to the web system
	 * \param[out] hasDefaultOfPMCConf:
	 *       HashMap type. Includes this default configuration file's name and flag, if flag is true, it means this
	 *       configuration file's name has default flag, if flag is false, it means this configuration file's name has
	 *       customerized flag
	 * \return the configuration content of PMC(Console Pane) in form of Document object
	 */
	public static Document getPMCConf(boolean userDefault, String userName, HashMap<String, Boolean> hasDefaultOfPMCConf) throws GuiException {
		// Lookup order is the user's custom file, then the shared default file, then a document
		// built from the per-module files. The old-format migration always runs first.
		Document document = null;
		Document wholeDoc = null;
		String primaryPMCCustomFilePath = null;
		// A null flag map is replaced with a local one, so the caller does not see the flags in
		// that case.
		if (hasDefaultOfPMCConf == null) {
			hasDefaultOfPMCConf = new HashMap<String, Boolean>();
		}
		if (userName != null) {
			primaryPMCCustomFilePath = parentUserFilePathPrefix + PMCCONF_PREFIX + userName + PMCCONF_POSTFIX;
		}

		String rootName = "pmc_conf";

		String dtdName = "pmc_conf.dtd";
		try {
			java.io.File file = null;
			/* Change old version to new version */
			if (changePMCConfOldToNew(primaryPMCDefaultFilePath, rootName, dtdName, userName)) {
				logger.debug("change old configure file to new file of userconf.defalut.xml");
			}
			/* Judge whether file has customized content */
			if (primaryPMCCustomFilePath != null) {
				file = new java.io.File(primaryPMCCustomFilePath);
				if (file.exists()) {
					// With userDefault set, an existing custom file is deliberately ignored and
					// the default is read instead.
					if (!userDefault) {
						document = getDocFromFile(primaryPMCCustomFilePath, rootName, dtdName);
						hasDefaultOfPMCConf.put("HasReadDefalutFiles", false);
					}
				}
			}

			/* Judge whether file has default content */
			if (document == null || file == null || (!file.exists()) || (userDefault)) {
				if (primaryPMCDefaultFilePath != null) {
					file = new java.io.File(primaryPMCDefaultFilePath);
					if (file.exists()) {
						document = getDocFromFile(primaryPMCDefaultFilePath, rootName, dtdName);
						hasDefaultOfPMCConf.put("HasReadDefalutFiles", true);
					}
				}
			}

			file = null;
			if (document != null) {
				return document;
			}

			/* parse old configuration information from old file structure to DOC object */
			wholeDoc = parsePMCOldConfig(userDefault, userName, hasDefaultOfPMCConf);
			return wholeDoc;
		} catch (XMLException e) {
			StringBuffer bigMsg = new StringBuffer("");
			String errorMessage = e.getErrorMessage();
			if (errorMessage != null && !"".equals(errorMessage) && !"null".equals(errorMessage)) {
				bigMsg.append("xml errors " + e.getErrorMessage() + ", ");
			}

			Vector<String> errors = e.getErrors();
			Enumeration<String> errorEnum = errors.elements();
			while (errorEnum.hasMoreElements()) {
				bigMsg.append(errorEnum.nextElement());
				bigMsg.append("\n");
			}

			logger.debug(bigMsg);

			// All parse messages are joined into one GuiException with an empty key.
			throw new GuiException("", bigMsg.toString());
		} catch (FileNotFoundException notFound) {

			logger.debug("reader file happen FileNotFoundException");

			throw new GuiException("guiException.NoExistMapFile", null, new String[] { notFound.getMessage() });
		} catch (IOException ioe) {

			logger.debug("reader file happen IOException");
			String eoMessage = ioe.getMessage();
			if (eoMessage != null) {
				throw new GuiException("guiException.FailedReadMapFile", null, new String[] { eoMessage });
			} else {
				throw new GuiException("guiException.FailedReadMapFile", null, new String[] { PMCCONFUserFilePathPrefix + PMCCONF_PREFIX
						+ "*" + PMCCONF_POSTFIX });
			}

		} catch (Exception e3) {

			logger.debug("reader file happen Exception!");
			throw new GuiException("guiException.NoExistMapFile", null, new String[] { PMCCONFUserFilePathPrefix + PMCCONF_PREFIX + "*"
					+ PMCCONF_POSTFIX });
		}
	}

	/**
	 * \brief Inteception substring from specified string
	 * \param[in] firstStr:
	 *            String type. The first string to be matched
	 * \param[in] lastStr:
	 *            The last string to be matched
	 * \param[in] fileContent:
	 *            The source string
	 * \return result substring
	 */
	private static String getSubStr(String firstStr, String lastStr, String fileContent) {
		if (fileContent == null || firstStr == null || lastStr == null) {
			return null;
		}
		// The result runs from the first occurrence of firstStr up to, but not including, the last
		// occurrence of lastStr. For example, ("<Group", "</TabGroups", text) returns every Group
		// element without the closing tag.
		int strLengthFirst = fileContent.indexOf(firstStr);
		int strLengthLast = fileContent.lastIndexOf(lastStr);
		// A missing marker yields "" rather than null. Callers use this to tell an absent section
		// from a null input.
		if (strLengthFirst == -1 || strLengthLast == -1) {
			return "";
		}

		// If the last lastStr comes before the first firstStr, substring throws
		// StringIndexOutOfBoundsException.
		return fileContent.substring(strLengthFirst, strLengthLast);

	}

	/**
	 * \brief Retrieve DOC object from specified file
	 * \param[in] docFilePath:
	 *       String type. File path. From where the file to be retrieved
	 * \param[in] dtdFileName:
	 *       String type. DTD file name. The file DTD file of file to be retrieved
	 * \return the DOC object of specified file according to the specified docFilePath
	 */

	private static Document getDocFromFile(String docFilePath, String nodeName, String dtdFileName) throws XMLException, IOException {
		return XMLUtils.ParseXMLFile(docFilePath, nodeName, dtdFileName);
	}

	/**
	 * \brief Retrieve DOC object from specified string
	 * \param[in] strContent:
	 *       String type and user defined format. String formed content to be retrieved
	 * \param[in] dtdFileName:
	 *       String type. DTD file name. The file DTD file of file to be retrieved
	 * \return the DOC object of specified file according to the specified strContent
	 */

	private static Document setStrToDoc(String strContent, String nodeName, String dtdFileName, String folderPath) throws XMLException,
			IOException {
		if (strContent == null) {
			return null;
		}
		Document PmcDoc = null;
		byte[] buff = strContent.getBytes();
		InputStream inStream = new ByteArrayInputStream(buff);
		PmcDoc = XMLUtils.ParseXMLStr(inStream, nodeName, dtdFileName, folderPath + PMCCONF_PREFIX + "*" + PMCCONF_POSTFIX);

		return PmcDoc;
	}

	/**
	 * \brief Load user ACL from configuration file
	 * \return User ACL file in form of InputStream object
	 * \throws FileNotFoundException:
	 *       Can not find User ACL file to be load
	 * \throws IOException:
	 *       Can not parse User ACL file
	 */

	public static InputStream getUserAcl() throws FileNotFoundException, IOException {
		// With module ACL files present, they are read and joined into one stream.
		if (defaultUserACLFilePathArray != null) {
			String fullFileContent = "";
			try {

				fullFileContent = readMultiFile(defaultUserACLFilePathArray);
				byte[] buff = fullFileContent.getBytes();
				InputStream inStream = new ByteArrayInputStream(buff);

				if (inStream == null)
					throw new IOException(UserACLUserFilePathPrefix + FOLDER_USERACL_PREFIX + "*" + USERACL_POSTFIX);

				return inStream;
			} catch (FileNotFoundException e) {
				throw e;

			} catch (IOException ex) {
				throw ex;
			} finally {
				// The old single users.acl is deleted after every attempt at the module files,
				// whether the read succeeded or failed.
				if (primaryUserAclDefaultFilePath != null) {
					File file = new File(primaryUserAclDefaultFilePath);
					if (file.exists()) {
						file.delete();
					}
				}
			}
		}

		// Without module files, the old single file is streamed directly; the caller must close
		// it.
		if (primaryUserAclDefaultFilePath != null) {
			InputStream inStream = new FileInputStream(primaryUserAclDefaultFilePath);

			if (inStream == null)
				throw new IOException(primaryUserAclDefaultFilePath);

			return inStream;
		}

		throw new FileNotFoundException(UserACLUserFilePathPrefix + FOLDER_USERACL_PREFIX + "*" + USERACL_POSTFIX);
	}

	/**
	 * \brief Read multiple files into single String
	 * \param[in] multiFilePath:
	 *       String type. The complete file paths of multiple files
	 * \return file content in single string format
	 * \throws FileNotFoundException:
	 *       Can not find file
	 * \throws IOException:
	 *       Can not retrieve data from file
	 */
	public static String readMultiFile(String[] multiFilePath) throws FileNotFoundException, IOException {
		// A null list gives null. Null entries and missing files are skipped, so an all-missing
		// list gives "".
		if (multiFilePath == null) {
			return null;
		}

		int fileNumber = multiFilePath.length;

		String tempFilePath = "";

		BufferedReader br = null;

		String fullFileContent = "";
		try {
			for (int i = 0; i < fileNumber; i++) {
				tempFilePath = multiFilePath[i];
				if (tempFilePath == null) {
					continue;
				}

				File tempUserAclFile = new File(tempFilePath);

				if (!tempUserAclFile.exists()) {
					continue;
				}
				br = new BufferedReader(new FileReader(tempUserAclFile));

				String temp = null;
				temp = SafeCodeHelper.safeReadLine(br);

				if (temp == null) {
					temp = "";
				}

				// Each file adds an extra "\n" at its end. For example, lines "a","b" give
				// "a\nb\n\n", and an empty file gives "\n\n".
				fullFileContent += temp + "\n";
				while (temp != null) {

					temp = SafeCodeHelper.safeReadLine(br);
					if (temp != null) {
						fullFileContent += temp + "\n";
					} else {
						fullFileContent += "\n";
					}

				}
				br.close();
			}
		} catch (FileNotFoundException e) {
			// The exception message is the path being read when the failure happened.
			throw new FileNotFoundException(tempFilePath);
		} catch (Exception ex) {
			throw new IOException(tempFilePath);
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (Exception e) {
				logger.debug("close BufferedReader happen error!");
			}
		}

		return fullFileContent;
	}

	/**
	 * \brief Retrieve Document content of all modules specific configurations from the configuration files
	 * \param[in] UserName:
	 *       String type. The name of user who logins to the web system
	 * \return the configuration content of all modules in form of HashMap object, Key: configuration file's name,
	 *         Value: configuration content in form of Document object
	 */
	public static HashMap<String, Document> getUserConf(String userName) throws GuiException {
		// The custom file is tried first, then the default file. Per-module files are loaded only
		// when neither produced a document.
		Document document = null;
		String primaryUserConfCustomFilePath = null;
		if (userName != null) {
			primaryUserConfCustomFilePath = parentUserFilePathPrefix + USERCONF_PRIMARY_PREFIX + userName + USERCONF_POSTFIX;
		}

		String rootName = "UserConf";

		String dtdName = USERCONF_DTD_FILE;

		HashMap<String, Document> multiDocMap = new HashMap<String, Document>();
		try {
			java.io.File file = null;
			/* Judge whether file has customized content */

			if (primaryUserConfCustomFilePath != null) {
				file = new java.io.File(primaryUserConfCustomFilePath);

				if (file.exists()) {
					document = getDocFromFile(primaryUserConfCustomFilePath, rootName, dtdName);
				}
			}

			/* Judge whether file has default content */
			if (document == null || file == null || (!file.exists())) {
				if (primaryUserConfDefaultFilePath != null) {
					file = new java.io.File(primaryUserConfDefaultFilePath);

					if (file.exists()) {

						document = getDocFromFile(primaryUserConfDefaultFilePath, rootName, dtdName);
					}
				}
			}

			// When a single-file document exists, it is returned under the key "userconf.defalut",
			// and an earlier migration triggers the conversion of the old default file.
			if (defaultUserConfFilePathArray != null && document == null && moduleNameArray != null) {
				/* Load the per-module configuration files */
				getNewUserConfConfig(multiDocMap, userName);
			} else {
				multiDocMap.put("userconf.defalut", document);
				if (primaryUserConfDefaultFilePath != null && hasSavedOldConfigurationInfo) {
					/* Change old version to new version */
					file = new java.io.File(primaryUserConfDefaultFilePath);
					if (file.exists()) {
						if (changeUserConfOldToNew(primaryUserConfDefaultFilePath, rootName, dtdName, userName)) {
							logger.debug("change old configure file to new file of userconf.defalut.xml");
						}
					}

				}

			}
			return multiDocMap;
		} catch (XMLException e) {

			StringBuffer bigMsg = new StringBuffer("");
			String errorMessage = e.getErrorMessage();
			if (errorMessage != null && !"".equals(errorMessage) && !"null".equals(errorMessage)) {
				bigMsg.append("xml errors " + e.getErrorMessage() + ", ");
			}

			Vector<String> errors = e.getErrors();
			Enumeration<String> errorEnum = errors.elements();
			while (errorEnum.hasMoreElements()) {
				bigMsg.append(errorEnum.nextElement());
				bigMsg.append("\n");
			}

			logger.debug(bigMsg);

			throw new GuiException("", bigMsg.toString());
		} catch (IOException ioe) {

			throw new GuiException("guiException.FailedReadMapFile", null, new String[] { UserConfUserFilePathPrefix + USERCONF_PREFIX + "*"
					+ USERCONF_POSTFIX });
		} catch (Exception e3) {

			throw new GuiException("guiException.NoExistMapFile", null, new String[] { UserConfUserFilePathPrefix + USERCONF_PREFIX + "*"
					+ USERCONF_POSTFIX });
		}
	}

	/**
	 * \brief Write content of PMC(Console Pane) into separate files
	 * \param[in] XMLBodyMap:
	 *       HashMAP type. Include content of PMC(Console Pane)
	 * \param[in] XMLHeader:
	 *       string type. XML header of xml file
	 * \param[in] XMLFooter:
	 *       string type. XML footer of xml file
	 * \param[in] userName:
	 *       string type. Name of user who login to platform
	 * \throws Exception
	 */
	public synchronized static void setDashBoardConf(HashMap XMLBodyMap, String XMLHeader, String XMLFooter, String userName) throws Exception {

		if (XMLBodyMap == null) {
			return;
		}

		// An existing pmcconf folder means the per-module layout is in use. Otherwise all modules
		// go into the single "pmc_conf_<user>.xml".
		String folderPath = PMCCONFUserFilePathPrefix;
		File file = new File(folderPath);
		boolean existNewConfig = true;
		if (!file.exists()) {
			existNewConfig = false;
		}

		Set monitorSet = XMLBodyMap.keySet();
		Iterator tempIterator = monitorSet.iterator();
		String totalStr = "";

		while (tempIterator.hasNext()) {
			String keyValue = (String) tempIterator.next();
			String confStr = (String) XMLBodyMap.get(keyValue);
			if (confStr == null) {
				continue;
			}

			if (existNewConfig) {
				confStr = XMLHeader + "\n" + confStr + "\n" + XMLFooter;
				// Keys are lower-cased in the file name. For example, key "EGO" with user "admin"
				// writes "pmc_conf_ego_admin.xml".
				String filePath = folderPath + PMCCONF_PREFIX + keyValue.toLowerCase() + "_" + userName + PMCCONF_POSTFIX;
				if (writeFile(confStr, filePath)) {
					logger.debug("write userconf success, the file is=" + filePath);
				} else {
					logger.debug("write userconf failure, the file is=" + filePath);
				}
			} else {
				totalStr += confStr;

			}

		}

		if (!existNewConfig) {
			String filePath = parentUserFilePathPrefix + PMCCONF_PREFIX + userName + PMCCONF_POSTFIX;
			totalStr = XMLHeader + "\n" + totalStr + "\n" + XMLFooter;
			if (writeFile(totalStr, filePath)) {

				logger.debug("write userconf success, the file is=" + filePath);
			} else {
				logger.debug("write userconf failure, the file is=" + filePath);
			}
		} else {
			// clear old config file
			String primaryPMCCustomFilePath = parentUserFilePathPrefix + PMCCONF_PREFIX + userName + PMCCONF_POSTFIX;

			if (primaryPMCCustomFilePath != null) {
				file = new java.io.File(primaryPMCCustomFilePath);
				if (file.exists()) {
					file.delete();
				}
			}
			if (primaryPMCDefaultFilePath != null) {
				file = new java.io.File(primaryPMCDefaultFilePath);
				if (file.exists()) {
					file.delete();
				}
			}

			if (primaryPMCDTDFilePath != null) {
				file = new java.io.File(primaryPMCDTDFilePath);
				if (file.exists()) {
					String newPMCDTDFilePath = folderPath + PMCCONF_DTD_FILE;
					File newFile = new File(newPMCDTDFilePath);
					if (!newFile.exists()) {
						// The DTD is moved next to the per-module files. The old copy is deleted
						// only when the copy succeeded or a copy is already there.
						if (copyFile(primaryPMCDTDFilePath, newPMCDTDFilePath)) {
							file.delete();
						}
					} else {
						file.delete();
					}
				}
			}
		}
	}

	/**
	 * \brief write Map(KeyValue: all configuration of a module, value: XML content in a form of HashMAP) object into
	 *        files
	 * \param[in] XMLBodyMaps: The map
	 * \return void
	 */
	public synchronized static void setUserConf(HashMap XMLBodyMaps, String sessionExpTime) throws Exception {

		if (XMLBodyMaps == null) {
			return;
		}

		String XMLHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> \n";
		XMLHeader += "<!DOCTYPE UserConfs SYSTEM \"" + USERCONF_DTD_FILE + "\"> \n";
		XMLHeader += "<UserConfs> \n";
		String XMLFooter = "</UserConfs>";
		String folderPath = UserConfUserFilePathPrefix;
		File file = new File(folderPath);

		// mkdir creates only the last folder level and reports failure only through its return
		// value.
		if (!file.exists()) {
			file.mkdir();
		}

		HashMap XMLBodyContentMap = new HashMap();
		parseUserConfMapToEachModule(XMLBodyMaps, XMLBodyContentMap);

		Set XMLBodySet = XMLBodyContentMap.keySet();
		Iterator tempIterator = XMLBodySet.iterator();

		while (tempIterator.hasNext()) {
			String keyValue = (String) tempIterator.next();
			String confStr = StringUtils.join((String[]) XMLBodyContentMap.get(keyValue));

			if (confStr == null) {
				continue;
			}
			// Shared defaults are named "userconf.<module>.xml" with the module lower-cased.
			String filePath = folderPath + USERCONF_PREFIX + keyValue.toLowerCase() + USERCONF_POSTFIX;
			confStr = XMLHeader + "\n" + confStr + "\n" + XMLFooter;
			if (writeFile(confStr, filePath)) {

				logger.debug("write userconf success, the file is=" + filePath);
			} else {
				logger.debug("write userconf failure, the file is=" + filePath);
			}

		}

		// The old default file and DTD are removed only after changePMCConfOldToNew has recorded a
		// successful migration.
		if (hasSavedOldConfigurationInfo) {
			// clear old config file
			if (primaryUserConfDefaultFilePath != null) {
				file = new java.io.File(primaryUserConfDefaultFilePath);
				if (file.exists()) {
					file.delete();
				}
			}

			if (primaryUserConfDTDFilePath != null) {
				file = new java.io.File(primaryUserConfDTDFilePath);
				if (file.exists()) {
					String newUserConfDTDFilePath = folderPath + USERCONF_DTD_FILE;
					File newFile = new File(newUserConfDTDFilePath);
					if (!newFile.exists()) {
						if (copyFile(primaryUserConfDTDFilePath, newUserConfDTDFilePath)) {
							file.delete();
						}
					} else {
						file.delete();
					}
				}
			}
		}
	}

	/**
	 * \brief write Map(KeyValue: difference configuration of a module, value: difference XML content in a form of
	 *        HashMAP) object into files
	 * \param[in] XMLBodyMaps: The map
	 * \param[in] userName: the user name of login to console
	 * \return void
	 */
	public synchronized static void setUserConf(HashMap XMLBodyMaps, String userName, String sessionExpTime) throws Exception {
		if (XMLBodyMaps == null) {
			return;
		}
		String XMLHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> \n";
		XMLHeader += "<!DOCTYPE UserConfs SYSTEM \"" + USERCONF_DTD_FILE + "\"> \n";
		XMLHeader += "<UserConfs> \n";
		String XMLFooter = "</UserConfs>";
		String folderPath = UserConfUserFilePathPrefix;
		File file = new File(folderPath);
		boolean existNewConfig = true;
		// A missing userconf folder selects the single-file layout "userconf_<user>.xml".
		if (!file.exists()) {
			existNewConfig = false;
		}
		String totalStr = "";
		if (existNewConfig) {
			HashMap XMLBodyContentMap = new HashMap();
			parseUserConfMapToEachModule(XMLBodyMaps, XMLBodyContentMap);

			Set XMLBodySet = XMLBodyContentMap.keySet();
			Iterator tempIterator = XMLBodySet.iterator();

			while (tempIterator.hasNext()) {
				String keyValue = (String) tempIterator.next();
				String[] confStrArrray = (String[]) XMLBodyContentMap.get(keyValue);

				if (confStrArrray == null && confStrArrray.length != 3) {
					continue;
				}

				String confStr = "";
				if (confStrArrray[0] != null) {
					confStr += confStrArrray[0];
				}

				if (confStrArrray[1] != null) {
					confStr += confStrArrray[1];
				}

				if (confStrArrray[2] != null) {
					confStr += confStrArrray[2];
				}

				if (confStr != null && !"".equals(confStr)) {
					// Per-user files are "userconf.<module>.<user>.xml", which the default scan
					// skips by the "." + user test.
					String filePath = folderPath + USERCONF_PREFIX + keyValue.toLowerCase() + "." + userName + USERCONF_POSTFIX;
					confStr = XMLHeader + "\n" + confStr + "\n" + XMLFooter;
					if (writeFile(confStr, filePath)) {
						logger.debug("write userconf success, the file is=" + filePath);
					} else {
						logger.debug("write userconf failure, the file is=" + filePath);
					}
				}
			}
		}

		if (!existNewConfig) {

			totalStr = parseUserConfMapToEachModule(XMLBodyMaps);
			String filePath = parentUserFilePathPrefix + USERCONF_PRIMARY_PREFIX + userName + USERCONF_POSTFIX;
			totalStr = XMLHeader + "\n" + totalStr + "\n" + XMLFooter;
			if (writeFile(totalStr, filePath)) {

				logger.debug("write userconf success, the file is=" + filePath);
			} else {
				logger.debug("write userconf failure, the file is=" + filePath);
			}
		} else {
			// clear old config file
			String primaryUserConfCustomFilePath = parentUserFilePathPrefix + USERCONF_PRIMARY_PREFIX + userName + USERCONF_POSTFIX;
			if (primaryUserConfCustomFilePath != null) {
				file = new java.io.File(primaryUserConfCustomFilePath);
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}

	/**
	 * \brief parse Map(KeyValue: all configuration of all modules, value: XML content in a form of HashMAP) object into
	 *        Map(KeyValue: all configuration of a module, value: XML content in a form of HashMAP) object
	 * \param[in] XMLBodyMaps: The map
	 * \param[out] XMLBodyContentMap: The map
	 * \return void
	 */
	private static void parseUserConfMapToEachModule(HashMap XMLBodyMaps, HashMap XMLBodyContentMap) {
		// Views are grouped by their module through moduleListMap. Each module collects a
		// three-part array: view prefs, filter settings and site-map settings.
		Set XMLBodySet = XMLBodyMaps.keySet();
		Iterator tempIterator = XMLBodySet.iterator();
		while (tempIterator.hasNext()) {
			// Initiate other configuration modules
			String keyValue = (String) tempIterator.next();
			HashMap eachViewMap = (HashMap) XMLBodyMaps.get(keyValue);

			if (eachViewMap == null) {
				continue;
			}

			String viewPrefStr = (String) eachViewMap.get(USERCONF_VIEWPREF_MAP);
			String filterSettingStr = (String) eachViewMap.get(USERCONF_FILTERSETTING_MAP);
			String siteMapSettingStr = (String) eachViewMap.get(USERCONF_SITEMAPSETTING_MAP);
			if (filterSettingStr == null) {
				filterSettingStr = "";
			}
			if (siteMapSettingStr == null) {
				siteMapSettingStr = "";
			}
			String[] confStr = new String[3];

			// Views without view preferences contribute nothing, and their filter and site-map
			// settings are dropped too.
			if (viewPrefStr != null) {
				String moduleName = moduleListMap.get(keyValue);
				String[] tempPrefStr = (String[]) XMLBodyContentMap.get(moduleName);
				if (tempPrefStr != null && tempPrefStr.length == 3) {
					String tempPrefViewStr = tempPrefStr[0];
					String tempPrefFilterStr = tempPrefStr[1];
					String tempPrefSiteMapStr = tempPrefStr[2];
					if (tempPrefViewStr == null) {
						tempPrefViewStr = "";
					}

					if (tempPrefFilterStr == null) {
						tempPrefFilterStr = "";
					}

					if (tempPrefSiteMapStr == null) {
						tempPrefSiteMapStr = "";
					}
					// Later views of the same module are appended after earlier ones in each of
					// the three parts.
					confStr[0] = tempPrefViewStr + viewPrefStr;
					confStr[1] = tempPrefFilterStr + filterSettingStr;
					confStr[2] = tempPrefSiteMapStr + siteMapSettingStr;
				} else {
					confStr[0] = viewPrefStr;
					confStr[1] = filterSettingStr;
					confStr[2] = siteMapSettingStr;
				}
				XMLBodyContentMap.put(moduleName, confStr);
			}
		}
	}

	/**
	 * \brief parse Map(KeyValue: all configuration of all modules, value: XML content in a form of HashMAP) object into
	 *        XML content
	 * \param[in] XMLBodyMaps: The map
	 * \return XML content in a form of string
	 */
	private static String parseUserConfMapToEachModule(HashMap XMLBodyMaps) {
		Set XMLBodySet = XMLBodyMaps.keySet();
		Iterator tempIterator = XMLBodySet.iterator();
		String confStr = "";

		while (tempIterator.hasNext()) {
			// Initiate other configuration modules
			String keyValue = (String) tempIterator.next();
			HashMap eachViewMap = (HashMap) XMLBodyMaps.get(keyValue);

			if (eachViewMap == null) {
				continue;
			}

			String viewPrefStr = (String) eachViewMap.get(USERCONF_VIEWPREF_MAP);
			String filterSettingStr = (String) eachViewMap.get(USERCONF_FILTERSETTING_MAP);

			if (filterSettingStr == null) {
				filterSettingStr = "";
			}

			if (viewPrefStr != null) {
				// Each view's prefs are placed before everything gathered so far, and its filter
				// settings after. For example, views A then B give "B-pref A-pref A-filter
				// B-filter".
				confStr = viewPrefStr + confStr + filterSettingStr;
			}
		}

		return confStr;
	}

	/**
	 * \brief Build the PMC configuration document from the per-module configuration files
	 * \param[in] userDefault:
	 *       Boolean type. If this value is true, the default configuration files are read instead of the customized
	 *       configuration files
	 * \param[in] UserName:
	 *       String type. The name of user who logins to the web system
	 * \param[out] hasDefaultOfPMCConf:
	 *       HashMap type. Includes this default configuration file's name and flag, if flag is true, it means this
	 *       configuration file's name has default flag, if flag is false, it means this configuration file's name has
	 *       customerized flag
	 * \return the PMC configuration document, or null if module names and files do not match
	 * \throws XMLException:
	 * \throws IOException:
	 * \throws Exception
	 */
	private static Document parsePMCOldConfig(boolean userDefault, String userName, HashMap<String, Boolean> hasDefaultOfPMCConf)
			throws XMLException, IOException, Exception {
		Document wholeDoc = null;

		String folderPath = PMCCONFUserFilePathPrefix;
		String rootName = "pmc_conf";
		String dtdName = PMCCONF_DTD_FILE;
		synchronized (lock) {
			// Reaching the per-module build without scanned files is treated as an error, and the
			// caller maps it to "guiException.NoExistMapFile".
			if (defaultPMCFilePathArray == null || moduleNameArray == null) {
				throw new Exception();
			}

			int fileNumber = defaultPMCFilePathArray.length;

			// Files and module names must pair one to one. A length mismatch returns null instead
			// of building from mismatched files.
			if (moduleNameArray.length != fileNumber) {
				return null;
			}

			Document tempDoc = XMLUtils.buildDocument("ParamConfs", dtdName);
			Element tabGroup = tempDoc.createElement("TabGroups");
			Element mainConsole = tempDoc.createElement("MainConsole");
			Element dashboard = tempDoc.createElement("Dashboard");
			Element configuration = tempDoc.createElement("Configuration");

			String tempFilePath = "";
			String tabStyle = null;

			for (int i = 0; i < fileNumber; i++) {
				Document xmlDocument = null;
				String tempModuleName = moduleNameArray[i];

				if (tempModuleName == null) {
					continue;
				}

				if ((!userDefault) && userName != null) {
					tempFilePath = folderPath + PMCCONF_PREFIX + moduleNameArray[i] + "_" + userName + PMCCONF_POSTFIX;
					// A custom per-module file is parsed first. If it is absent, the default file
					// is used instead.
					if (new File(tempFilePath).exists()) {
						xmlDocument = getDocFromFile(tempFilePath, rootName, dtdName);
						hasDefaultOfPMCConf.put(tempModuleName, false);
					}
				}

				tempFilePath = defaultPMCFilePathArray[i];
				if (tempFilePath == null) {
					continue;
				}

				// The default file is used when no custom document was read or when defaults are
				// requested. Each module's flag records which source was taken.
				if (xmlDocument == null || userDefault) {
					xmlDocument = getDocFromFile(tempFilePath, rootName, dtdName);
					hasDefaultOfPMCConf.put(tempModuleName, true);
				}

				if (xmlDocument != null) {
					Element moduleMainConsole = (Element) xmlDocument.getElementsByTagName("MainConsole").item(0);
					if (tabStyle == null && moduleMainConsole != null && moduleMainConsole.hasAttribute("TabStyle")) {
						tabStyle = moduleMainConsole.getAttribute("TabStyle");
					}
					appendSectionChildren(xmlDocument, "TabGroups", tempDoc, tabGroup);
					appendSectionChildren(xmlDocument, "MainConsole", tempDoc, mainConsole);
					appendSectionChildren(xmlDocument, "Dashboard", tempDoc, dashboard);
					appendSectionChildren(xmlDocument, "Configuration", tempDoc, configuration);
				}
			}

			if (tabStyle != null) {
				mainConsole.setAttribute("TabStyle", tabStyle);
			}

			Node root = tempDoc.getDocumentElement();
			root.appendChild(tabGroup);
			root.appendChild(mainConsole);
			root.appendChild(dashboard);
			root.appendChild(configuration);
			DOMReader xmlReader = new DOMReader();
			// The built DOM is serialised through dom4j and parsed again, so the result passes the
			// same validation as a document read from a file.
			String docStr = xmlReader.read(tempDoc).asXML();
			wholeDoc = setStrToDoc(docStr, rootName, dtdName, folderPath);
		}
		return wholeDoc;
	}

	/**
	 * \brief Copy the child elements of the named sections of a module document into the target element
	 */
	private static void appendSectionChildren(Document source, String tagName, Document target, Element targetElement) {
		NodeList sections = source.getElementsByTagName(tagName);
		for (int i = 0; i < sections.getLength(); i++) {
			NodeList children = sections.item(i).getChildNodes();
			for (int j = 0; j < children.getLength(); j++) {
				Node child = children.item(j);
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					targetElement.appendChild(target.importNode(child, true));
				}
			}
		}
	}

	/**
	 * \brief Judge whether file's format is validate
	 * \param[in] XMLFilePath:
	 * \param[in] rootName:
	 * \param[in] dtdName
	 * \return True(if file's format is validate)/False(if file's format is not validate)
	 */
	public static boolean isValidateFormatDOC(String XMLFilePath, String rootName, String dtdName) throws XMLException, IOException {
		File tempFile = new File(XMLFilePath);
		// A missing file counts as valid. An invalid file throws rather than returning false.
		if (tempFile.exists()) {
			getDocFromFile(XMLFilePath, rootName, dtdName);
		}
		return true;
	}

	/**
	 * \brief Set pmcconf / userconf / users.acl / console config folder
	 * \param[in] fileNamePrefix:
	 *       String type. File Prefix String
	 * \param[in] fileNamePostfix:
	 *       String type. File Postfix String
	 * \param[in] userName:
	 *       String type. The name of User who login to the platform
	 */
	public static void setConfDir(String fileNamePrefix, String fileNamePostfix, String userName) {
		// Folder and primary-file paths are derived first, and module files are scanned after.
		String tempDefaultFolderName = parseFilePath(fileNamePrefix, userName);
		if (tempDefaultFolderName == null) {
			return;
		}
		String tempUserConfFilePath = null;
		tempUserConfFilePath = getUserFilePathPrefix() + tempDefaultFolderName + FILE_SEPARATOR;

		// Save initiated file path prefix for each type(PMCCONF,UserConf,UserACL,ConsoleConf)
		if (PMCCONF_PREFIX.equals(fileNamePrefix)) {
			// Prefixes already set, such as those from the constructor, are kept; only unset ones
			// take the derived folder.
			if (PMCCONFUserFilePathPrefix == null) {
				PMCCONFUserFilePathPrefix = tempUserConfFilePath;
			}
		} else if (USERCONF_PREFIX.equals(fileNamePrefix)) {
			if (UserConfUserFilePathPrefix == null) {
				UserConfUserFilePathPrefix = tempUserConfFilePath;
			}
		} else if (FOLDER_USERACL_PREFIX.equals(fileNamePrefix)) {
			if (UserACLUserFilePathPrefix == null) {
				UserACLUserFilePathPrefix = tempUserConfFilePath;
			}
		} else if ("console_pane_conf_".equals(fileNamePrefix)) {
			if (ConsoleConfUserFilePathPrefix == null) {
				ConsoleConfUserFilePathPrefix = tempUserConfFilePath;
			}
		}
		setParseResult(fileNamePrefix, fileNamePostfix, userName, tempUserConfFilePath);
	}

	/**
	 * \brief Parse input file prefix string and set specified file path
	 * \param[in] fileNamePrefix:
	 *       String type. File Prefix String
	 * \param[in] userName:
	 *       String type. The name of User who login to the platform
	 * \return String type. The folder name of different type files
	 */
	private static String parseFilePath(String fileNamePrefix, String userName) {
		if (fileNamePrefix == null) {
			return null;
		}

		String tempDefaultFolderName = null;
		String parsentFolderPath = getUserFilePathPrefix();
		if ("console_pane_conf_".equals(fileNamePrefix)) {
			tempDefaultFolderName = "consoleconf";
			primaryConsoleDefaultFileName = "console_pane_conf.xml";
			primaryConsoleXSDFilePath = parsentFolderPath + tempDefaultFolderName + FILE_SEPARATOR + "console_pane_conf.xsd";
		}
		if (PMCCONF_PREFIX.equals(fileNamePrefix)) {
			tempDefaultFolderName = "pmcconf";
			primaryPMCDefaultFileName = "pmc_conf.xml";

			primaryPMCDTDFilePath = parsentFolderPath + PMCCONF_DTD_FILE;
			// Primary file paths are set only when the old single file still exists, and are null
			// otherwise. Later code uses null to mean that the old layout is absent.
			if (hasExistOldVersion(primaryPMCDefaultFileName)) {
				primaryPMCDefaultFilePath = parsentFolderPath + primaryPMCDefaultFileName;
			} else {
				primaryPMCDefaultFilePath = null;
			}
		}

		if (USERCONF_PREFIX.equals(fileNamePrefix)) {
			tempDefaultFolderName = "userconf";

			primaryUserConfDefaultFileName = "userconf.default.xml";
			primaryUserConfDTDFilePath = parsentFolderPath + USERCONF_DTD_FILE;

			if (hasExistOldVersion(primaryUserConfDefaultFileName)) {
				primaryUserConfDefaultFilePath = parsentFolderPath + primaryUserConfDefaultFileName;
			} else {
				primaryUserConfDefaultFilePath = null;
			}

			// The view-to-module map is built once, on the first userconf setup.
			if (moduleListMap == null) {
				setUserConfRelationForModule();
			}
		}

		if (FOLDER_USERACL_PREFIX.equals(fileNamePrefix)) {
			tempDefaultFolderName = "useracl";

			primaryUserAclDefaultFileName = "users.acl";

			if (hasExistOldVersion(primaryUserAclDefaultFileName)) {
				primaryUserAclDefaultFilePath = parsentFolderPath + primaryUserAclDefaultFileName;
			} else {
				primaryUserAclDefaultFilePath = null;
			}
		}
		return tempDefaultFolderName;
	}

	/**
	 * \brief Get specified parent folder path
	 * \return parent folder path in form of string
	 */
	public static String getUserFilePathPrefix() {
		/* Reuse the cached result */
		if (parentUserFilePathPrefix != null) {
			return parentUserFilePathPrefix;
		}
		String tempUserFilePathPrefix;
		// Retrieve the GUI configuration directory
		String confdir = getPMCConfDir();
		// Define the default value of path prefix: CATALINA_HOME/conf/PlatformConf
		if (confdir == null || confdir.length() == 0) {
			// Without a configured directory, the default is CATALINA_HOME/conf/PlatformConf/.
			tempUserFilePathPrefix = BASE_DIR + FILE_SEPARATOR + "conf" + FILE_SEPARATOR + "PlatformConf" + FILE_SEPARATOR;
		} else {
			tempUserFilePathPrefix = confdir + FILE_SEPARATOR;
		}
		// Save Result
		parentUserFilePathPrefix = tempUserFilePathPrefix;

		return tempUserFilePathPrefix;

	}

	/**
	 * \note Retrieve the value of environment variable EGO_KERNEL_CONF
	 * \return String type
	 */
	public static String getEGOKernelConfPerfix() {
		// The value is cached with a trailing separator. An unset variable stays null and is
		// looked up again on each call.
		if (EGOKernelConfDir == null) {
			EGOKernelConfDir = System.getenv("EGO_KERNEL_CONF");
			if (EGOKernelConfDir != null) {
				EGOKernelConfDir = EGOKernelConfDir + FILE_SEPARATOR;
			}
		}

		return EGOKernelConfDir;
	}

	/**
	 * \note Retrieve the value of environment variable EGO_BINDIR
	 * \return String type
	 */
	public static String getEGOBINDir() {
		if (EGOBinDir == null) {
			EGOBinDir = System.getenv("EGO_BINDIR");
			if (EGOBinDir != null) {
				EGOBinDir = EGOBinDir + FILE_SEPARATOR;
			}
		}

		return EGOBinDir;
	}

	/**
	 * \note Retrieve the value of environment variable EGO_SCHEMADIR
	 * \return String type
	 */
	public static String getEGOSchemaDir() {
		if (EGOSchemaDir == null) {
			EGOSchemaDir = System.getenv("EGO_SCHEMADIR");
			if (EGOSchemaDir != null) {
				EGOSchemaDir = EGOSchemaDir + FILE_SEPARATOR;
			}
		}

		return EGOSchemaDir;
	}

	/**
	 * \note Retrieve the GUI configuration directory
	 * \return String type
	 */
	public static String getPMCConfDir() {
		return GuiHelper.getInstance().getGuiConfDir();
	}

	/**
	 * \brief Save complete file path of specified type file corresponding to its module name
	 * \param[in] fileNamePrefix:
	 *       String type. File prefix String
	 * \param[in] fileNamePostfix:
	 *       String type. File postfix String
	 * \param[in] userName:
	 *       String type. The name of user who logins to the platform
	 * \param[in] userFilePathPrefix:
	 *       String type. Initiate path prefix
	 */
	private static void setParseResult(String fileNamePrefix, String fileNamePostfix, String userName, String userFilePathPrefix) {

		try {
			if (userFilePathPrefix == null) {
				return;
			}

			String[] defaultFilePathArray = null;

			File fdir1 = new File(userFilePathPrefix);

			if (fdir1.exists() && fdir1.isDirectory()) {
				// Get the entire file list of specified folder: userFilePathPrefix
				String[] tempFileList = fdir1.list();
				if (tempFileList != null) {

					int fileListLength = tempFileList.length;
					if (fileListLength > 0) {
						// moduleNameArray is shared by every file type. Each scan replaces it, so
						// it always reflects the prefix that was scanned last.
						defaultFilePathArray = new String[fileListLength];
						synchronized (lock) {
							// The array is replaced under lock because parsePMCOldConfig reads it
							// under the same lock.
							moduleNameArray = new String[fileListLength];
						}

					}

					int perfixIndex = fileNamePrefix.length();
					int fileNamePostfixLength = fileNamePostfix.length();

					// Filter out the file groups
					for (int i = 0; i < fileListLength; i++) {
						String tempFileName = tempFileList[i];

						if (tempFileName == null) {
							continue;
						} else {
							// Per-user files are skipped so only the shared defaults are
							// collected. For user "admin", "userconf.ego.admin.xml" is dropped by
							// this test.
							if (tempFileName.indexOf("." + userName + fileNamePostfix) != -1) {
								continue;
							}

							// The match must lie after the prefix, so that a prefix which itself
							// ends in "_" does not trigger it. With prefix "pmc_conf_" (length 9)
							// and user "admin", "pmc_conf_ego_admin.xml" matches at 12, and 12 > 9
							// drops it.
							if (tempFileName.lastIndexOf("_" + userName + fileNamePostfix) > perfixIndex) {
								continue;
							}

						}

						if (tempFileName.indexOf(fileNamePrefix) != 0) {
							continue;
						}

						if (tempFileName.lastIndexOf(fileNamePostfix) == -1) {
							continue;
						}

						int postfixIndex = tempFileName.indexOf(fileNamePostfix);

						// indexOf finds the first occurrence of the postfix, so it must sit
						// exactly at the end. A name such as "pmc_conf_a.xml.xml" is rejected
						// because its first ".xml" is not the suffix.
						if (postfixIndex != tempFileName.length() - fileNamePostfixLength) {
							continue;
						}

						// This is the text between prefix and postfix. For example,
						// "pmc_conf_ego.xml" gives "ego".
						String cententStr = tempFileName.substring(perfixIndex, postfixIndex);

						// A module part that is empty or holds "." or "_" is not a default file;
						// such names belong to users or other variants.
						if (cententStr == null || "".equals(cententStr) || cententStr.indexOf(".") != -1 || cententStr.indexOf("_") != -1) {
							continue;
						}

						if ((tempFileName.indexOf(fileNamePostfix)) != -1) {
							// Paths and module names are stored at the same index i. After null
							// removal the two arrays stay paired only when every stored path also
							// received a non-null module name.
							defaultFilePathArray[i] = userFilePathPrefix + tempFileName;
							if (!"console_pane_conf_".equals(fileNamePrefix)) {
								setModuleNameIntoArray(tempFileName, i);
							}
						}
					}
				}

			}

			// Clean up the null value elements from array
			defaultFilePathArray = cleanNullElement(defaultFilePathArray);
			synchronized (lock) {
				moduleNameArray = cleanNullElement(moduleNameArray);
			}

			if (PMCCONF_PREFIX.equals(fileNamePrefix)) {
				// PMC and console lists are reordered against moduleNameArray; userconf and ACL
				// lists keep directory order.
				defaultPMCFilePathArray = sortConfFileList(defaultFilePathArray);
			}

			if (USERCONF_PREFIX.equals(fileNamePrefix)) {
				defaultUserConfFilePathArray = defaultFilePathArray;
			}

			if (FOLDER_USERACL_PREFIX.equals(fileNamePrefix)) {
				defaultUserACLFilePathArray = defaultFilePathArray;
			}

			if ("console_pane_conf_".equals(fileNamePrefix)) {
				defaultConsoleFilePathArray = sortConfFileList(defaultFilePathArray);
			}

		} catch (Exception e) {
			logger.debug("set defalut file path happen error");
		}
	}

	/**
	 * \brief Sort the conf file list
	 * \param[in] defaultFilePathArray: the array to be sort
	 * \return the sorted array
	 */
	private static String[] sortConfFileList(String[] defaultFilePathArray) {
		// Without module names there is nothing to group by, so the list is returned unsorted.
		if (defaultFilePathArray == null || moduleNameArray == null) {
			return defaultFilePathArray;
		}

		ArrayList<String> tempFileList = new ArrayList<String>();
		ArrayList<String> tempMoudleList = new ArrayList<String>();
		ArrayList<String> tempDefalutFileList = new ArrayList<String>();
		ArrayList<String> tempDefalutModuleList = new ArrayList<String>();
		int listLength = defaultFilePathArray.length;

		for (int i = 0; i < listLength; i++) {
			String fileName = defaultFilePathArray[i];
			String moduleName = moduleNameArray[i];

			if (fileName != null && moduleName != null) {
				// "EGO" entries, compared case-insensitively, are placed before all other modules.
				// For example, files for lsf, ego and soam become ego, lsf, soam.
				if (moduleName.equalsIgnoreCase("EGO")) {
					tempDefalutFileList.add(fileName);
					tempDefalutModuleList.add(moduleName);
				} else {
					tempFileList.add(fileName);
					tempMoudleList.add(moduleNameArray[i]);
				}
			}
		}

		int newFileListWithOtherLength = tempFileList.size();
		int newFileListWithDefalutLength = tempDefalutFileList.size();

		String[] newFileListWithOtherArray = new String[newFileListWithOtherLength];
		String[] newFileListWithDefalutArray = new String[newFileListWithDefalutLength];
		String[] newModuleNameWithOtherArray = new String[newFileListWithOtherLength];
		String[] newModuleNameWithDefalutArray = new String[newFileListWithDefalutLength];
		for (int i = 0; i < newFileListWithOtherLength; i++) {
			newFileListWithOtherArray[i] = tempFileList.get(i);
			newModuleNameWithOtherArray[i] = tempMoudleList.get(i);
		}

		for (int i = 0; i < newFileListWithDefalutLength; i++) {
			newFileListWithDefalutArray[i] = tempDefalutFileList.get(i);
			newModuleNameWithDefalutArray[i] = tempDefalutModuleList.get(i);
		}
		try {
			// Paths and module names are sorted separately. They stay paired only because the
			// paths share one folder and prefix, so path order follows module-name order.
			Arrays.sort(newFileListWithOtherArray);
			Arrays.sort(newFileListWithDefalutArray);

			Arrays.sort(newModuleNameWithOtherArray);
			Arrays.sort(newModuleNameWithDefalutArray);

			int j = 0;
			for (int i = 0; i < newFileListWithDefalutLength; i++) {

				// The sorted values are written back into the caller's array and into
				// moduleNameArray in place. The method's return value is the same array it
				// received.
				defaultFilePathArray[i] = newFileListWithDefalutArray[i];
				moduleNameArray[i] = newModuleNameWithDefalutArray[i];
				j++;
			}
			for (int i = 0; i < newFileListWithOtherLength; i++) {
				defaultFilePathArray[i + j] = newFileListWithOtherArray[i];
				moduleNameArray[i + j] = newModuleNameWithOtherArray[i];

			}
		} catch (Exception e) {
			logger.debug("Sorting module file list happen exception");
		}
		return defaultFilePathArray;
	}

	/**
	 * \brief Clean up null elements from the fullArray
	 * \param[in] fullArray:
	 *       String Array type.
	 * \return String Array value
	 */
	private static String[] cleanNullElement(String[] fullArray) {
		try {
			if (fullArray == null) {
				return fullArray;
			}

			ArrayList<String> tempArray = new ArrayList<String>();

			int fullArraySize = fullArray.length;
			for (int i = 0; i < fullArraySize; i++) {

				String tempStr = fullArray[i];
				if (tempStr == null || "".equals(tempStr)) {
					continue;
				}
				tempArray.add(tempStr);
			}

			int cleanUpArrayLength = tempArray.size();
			if (cleanUpArrayLength == 0) {
				return null;
			}

			String[] cleanUpArray = new String[cleanUpArrayLength];

			for (int i = 0; i < cleanUpArrayLength; i++) {
				cleanUpArray[i] = tempArray.get(i);
			}

			return cleanUpArray;
		} catch (Exception e) {
			logger.debug("clean up file path when it's Null value happen exception.");
		}

		return fullArray;
	}

	/**
	 * \brief Get module name of specified configuration file configure it's corresponding module name into
	 *        moduleNameArray array
	 * \param[in] fileName:
	 *       String type. Configuration file name
	 * \param[in] index:
	 *       int type. Current index for module names array
	 * \return void
	 */
	private static void setModuleNameIntoArray(String fileName, int index) {
		String tempModuleName = null;
		String tempHalfFileName = null;
		if (fileName != null) {
			// The checks run in order, and the last matching prefix decides the module name.
			if (fileName.indexOf(PMCCONF_PREFIX) != -1) {
				tempHalfFileName = fileName.substring(configPmcconfPerfixLength);
				tempModuleName = getModuleName(tempHalfFileName);
			}

			if (fileName.indexOf(FOLDER_USERACL_PREFIX) != -1) {
				tempHalfFileName = fileName.substring(configUseraclPerfixLength);
				tempModuleName = getModuleName(tempHalfFileName);
			}

			if (fileName.indexOf(USERCONF_PREFIX) != -1) {
				tempHalfFileName = fileName.substring(configUserconfPerfixLength);
				tempModuleName = getModuleName(tempHalfFileName);
			}
		}

		synchronized (lock) {
			moduleNameArray[index] = tempModuleName;
		}
	}

	/**
	 * \brief Get module name from half file name
	 * \param[in] halfFileName:
	 *       String type. Half File Name string(i.e: pmc_conf_lsf[.userName].xml, the module name equals lsf)
	 * \return String type. The module name of configuration file
	 */
	private static String getModuleName(String halfFileName) {
		String tempModuleName = null;
		if (halfFileName != null) {
			int tempHalfFileNameLength = halfFileName.length();
			for (int i = 0; i < tempHalfFileNameLength; i++) {
				// The module name ends at the first "." or "_". It is kept only when that
				// separator is at index 2 or later. For example, "lsf.xml" gives "lsf", while
				// "a.xml" gives null.
				if (halfFileName.charAt(i) == '.' || halfFileName.charAt(i) == '_') {
					if (i > 1) {
						tempModuleName = halfFileName.substring(0, i);
					}
					break;
				}
			}
		}

		return tempModuleName;
	}

	/**
	 * \brief Save the new UserConf configuration content into HashMap object
	 * \param[out] multiDocMap:
	 * \return None
	 */

	private static void getNewUserConfConfig(HashMap<String, Document> multiDocMap, String userName) throws XMLException, IOException {
		File file = null;
		Document document = null;
		String tempFilePath = "";
		String rootName = "UserConf";
		String dtdName = USERCONF_DTD_FILE;
		String commonName = UserConfUserFilePathPrefix + USERCONF_PREFIX;

		if (defaultUserConfFilePathArray == null) {
			return;
		}

		int fileNumber = defaultUserConfFilePathArray.length;

		// Module names must pair one to one with the userconf paths; otherwise nothing is loaded.
		if (moduleNameArray.length != fileNumber) {
			return;
		}

		for (int i = 0; i < fileNumber; i++) {
			String tempModuleName = moduleNameArray[i];
			document = null;
			if (tempModuleName != null) {
				// The user's file is "userconf.<module>.<user>.xml". With a null user name it is
				// the shared "userconf.<module>.xml", which then equals the default path.
				tempFilePath = commonName + moduleNameArray[i];
				if (userName != null) {
					tempFilePath += "." + userName;
				}
				tempFilePath += USERCONF_POSTFIX;

				file = new File(tempFilePath);
				if (file.exists()) {
					document = getDocFromFile(tempFilePath, rootName, dtdName);
				}

				if (document == null) {
					tempFilePath = defaultUserConfFilePathArray[i];

					if (tempFilePath != null) {
						file = new File(tempFilePath);
						if (file.exists()) {
							document = getDocFromFile(tempFilePath, rootName, dtdName);
						}
					}
				}

				if (document != null) {
					// Modules with neither a user file nor a default file are left out of the map.
					multiDocMap.put(tempModuleName, document);
				}
			}
		}
	}

	/**
	 * \brief Judge whether the old configuration file existed or not
	 * \param[in] fileName:
	 *       String type. Old configuration file name
	 * \return True(if the old file exists)/False(if the old file does not exist)
	 */
	private static boolean hasExistOldVersion(String fileName) {
		if (fileName == null) {
			return false;
		}
		String primaryCustomFilePath = getUserFilePathPrefix() + fileName;

		try {
			File oldConfigFile = new File(primaryCustomFilePath);
			if (oldConfigFile.exists()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			logger.debug("judgement old file happen exception");
		}

		return false;
	}

	/**
	 * \brief Set relationship from userconf view types to modules(ego, soam, lsf, aso)
	 * \return None
	 */
	private static void setUserConfRelationForModule() {
		moduleListMap = new HashMap<String, String>();
		moduleListMap.put("host", "ego");
		moduleListMap.put("dashboard", "ego");
		moduleListMap.put("service", "ego");
		moduleListMap.put("serviceIns", "ego");
		moduleListMap.put("serviceSum", "ego");
		moduleListMap.put("rgroup", "ego");
		moduleListMap.put("overlap", "ego");
		moduleListMap.put("rgroup_host", "ego");
		moduleListMap.put("log", "ego");
		moduleListMap.put("hostLog", "ego");
		moduleListMap.put("serviceConf", "ego");
		moduleListMap.put("hostPropLog", "ego");
		moduleListMap.put("customreport", "ego");
		moduleListMap.put("planList", "ego");
		moduleListMap.put("appsum1", "soam");
		moduleListMap.put("session", "soam");
		moduleListMap.put("task", "soam");
		moduleListMap.put("appsum2", "soam");
		moduleListMap.put("application", "soam");
		moduleListMap.put("appConf", "soam");
		moduleListMap.put("blockhost", "soam");
		moduleListMap.put("servicePackage", "soam");
		moduleListMap.put("appLog", "soam");
		moduleListMap.put("taskLog", "soam");
		moduleListMap.put("job", "lsf");
		moduleListMap.put("elementJob", "lsf");
		moduleListMap.put("asoApp", "aso");
		moduleListMap.put("asoAppIns", "aso");
		moduleListMap.put("asoPolicy", "aso");
	}

	public static void updateUserConfRelationForModule(String moduleName, String type) {
		if (moduleName != null && type != "") {
			// moduleListMap is created only by the userconf setup in parseFilePath, so this must
			// run after that.
			moduleListMap.put(type, moduleName);
		}
	}

	/**
	 * \brief Change userconf old configuration file to new format
	 * \param[in] oldConfigFilePath:
	 *       String type. The path of old userconf file
	 * \param[in] rootName:
	 *       String type. The root name of this file
	 * \param[in] dtdName:
	 *       String type. DTD file name of this file
	 * \param[in] userName:
	 *       String type. The name of User who login to the platform
	 * \return True(if file has be changed format)/False(if file has not be changed format)
	 */
	private static boolean changeUserConfOldToNew(String oldConfigFilePath, String rootName, String dtdName, String userName) {
		try {
			if (oldConfigFilePath == null && rootName == null && dtdName == null) {
				return false;
			}

			HashMap<String, Document> multiDocMap = new HashMap<String, Document>();
			getNewUserConfConfig(multiDocMap, userName);
			HashMap viewPref = new HashMap();
			HashMap sessionConf = new HashMap();
			/* Parse new configuration file */
			PreferenceManager.parseUserConfFromFile(multiDocMap, viewPref, sessionConf);

			/* Parse old configuration file */
			Document document = getDocFromFile(oldConfigFilePath, rootName, dtdName);
			multiDocMap.put("userconf.defalut", document);
			PreferenceManager.parseUserConfFromFile(multiDocMap, viewPref, sessionConf);
			PreferenceManager.upgradeDefaultViewPref(viewPref, sessionConf);
			return true;
		} catch (Exception e3) {
			logger.debug("reade file " + oldConfigFilePath + ", happen error!");
		}

		return false;
	}

	/**
	 * \brief Change pmc old configuration info from userconf.default.xml to /conf/pmcconf/*
	 * \param[in] oldConfigFilePath:
	 *       String type. The path of old userconf.default.xml file
	 * \param[in] rootName:
	 *       String type. The root name of userconf.default.xml file
	 * \param[in] dtdName:
	 *       String type. DTD file name of userconf.default.xml file
	 * \param[in] userName:
	 *       String type. userName of user who login to console
	 * \return True(if file has be changed format)/False(if file has not be changed format)
	 */
	private static boolean changePMCConfOldToNew(String oldConfigFilePath, String rootName, String dtdName, String userName) throws IOException,
			GuiException {
		boolean changed = false;
		try {
			// Migration is attempted only while the old userconf.default.xml exists.
			String docFilePath = parentUserFilePathPrefix + "userconf.default.xml";
			HashMap<String, Document> multiDocMap = new HashMap<String, Document>();
			HashMap<String, String> oldConfigurationElementMap = new HashMap<String, String>();

			File file = new File(docFilePath);
			if (file.exists()) {
				Document doc = getDocFromFile(docFilePath, "UserConf", "UserConf.dtd");
				multiDocMap.put("userconf.defalut", doc);
				PreferenceManager.getAllParamValueFromUserConf(multiDocMap, oldConfigurationElementMap, userName);

				if (writePMCConfigInfo(oldConfigurationElementMap)) {
					// This flag later allows setUserConf to delete the old default file and DTD.
					hasSavedOldConfigurationInfo = true;
					changed = true;
					logger.debug("update pmcconf info sussess! move Configuration element from userconf.defalut.xml to /conf/pmcconf/*");
				} else {
					hasSavedOldConfigurationInfo = false;
					logger.debug("update pmcconf info failure!");
				}
			}
		} catch (Exception e) {
			logger.debug("get PMC old configuration info error !");
			throw new GuiException("guiException.FailedUpgradePMC");
		}
		return changed;
	}

	public static boolean writePMCConfigInfo(String contentStr, String userName) throws IOException, Exception {
		boolean changed = false;

		String filePath = ConsoleConfUserFilePathPrefix + FILE_SEPARATOR + "console_pane_conf_" + userName + ".xml";
		deleteFile(filePath);
		writeFile(contentStr, filePath);

		return changed;
	}

	/**
	 * \brief Store all the configuration parameter values(except about Dashboard parameter) into /conf/pmcconf/*
	 * \param[in] oldConfigurationElementMap: The map combined with key(configuration parameter's name) and
	 *       value(configuration parameter's value)
	 * \return True(if file has be changed format)/False(if file has not be changed format)
	 * \throws IOException:
	 * \throws Exception
	 */
	private static boolean writePMCConfigInfo(HashMap<String, String> oldConfigurationElementMap) throws IOException, Exception {

		try {

			if (defaultPMCFilePathArray == null || moduleNameArray == null) {
				return false;
			}

			String tempFilePath = "";
			String docStr = "";
			String totalTabGroups = "";
			String totalMainCol = "";
			String totalDashboard = "";
			String totalConfiguration = "";
			String mainColAttri = "";

			String XMLHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> \n";
			XMLHeader += "<!DOCTYPE ParamConfs SYSTEM \"" + PMCCONF_DTD_FILE + "\"> \n";
			XMLHeader += "<ParamConfs> \n";

			String XMLFooter = "</ParamConfs> \n";

			int fileNumber = defaultPMCFilePathArray.length;

			if (moduleNameArray.length != fileNumber) {
				return false;
			}

			// Each default pmcconf file is rewritten in place. If a later file fails a check, the
			// files already rewritten stay changed.
			for (int i = 0; i < fileNumber; i++) {
				String tempModuleName = moduleNameArray[i];
				docStr = "";

				tempFilePath = defaultPMCFilePathArray[i];

				if (tempFilePath == null) {
					continue;
				}

				docStr = readMultiFile(new String[] { tempFilePath });
				if (docStr != null && !"".equals(docStr)) {
					totalTabGroups = getSubStr("<Group", "</TabGroups", docStr);
					totalMainCol = getSubStr("<Module", "</MainConsole", docStr);
					totalDashboard = getSubStr("<Layout", "</Dashboard", docStr);
					totalConfiguration = getSubStr("<Parameter", "</Configuration", docStr);

					// The MainConsole start tag with its attributes is taken from the EGO file and
					// reused for every later file. Sorting places EGO first.
					if ("EGO".equalsIgnoreCase(tempModuleName)) {
						int strLengthFirst = docStr.indexOf("<MainConsole");
						int strLengthLast = docStr.indexOf("<Module");
						if (strLengthFirst != -1 && strLengthLast != -1) {
							mainColAttri = docStr.substring(strLengthFirst, strLengthLast);
						}
					}
				}

				if ("".equals(mainColAttri)) {
					mainColAttri = "<MainConsole>";
				}

				docStr = XMLHeader;
				if (StringUtils.isNotEmpty(totalTabGroups)) {
					totalTabGroups = "\t<TabGroups>\n" + totalTabGroups + "\n</TabGroups>";
					docStr += "\t" + totalTabGroups + "\n";
				}

				// A file without Module entries or Parameter entries stops the whole migration
				// with false.
				if (totalMainCol == null || "".equals(totalMainCol)) {
					return false;
				} else {
					totalMainCol = mainColAttri.trim() + "\n" + "\t" + "\t" + totalMainCol.trim() + "\n" + "\t" + "</MainConsole>";
					docStr += "\t" + totalMainCol + "\n";
				}

				if (totalDashboard != null && !"".equals(totalDashboard)) {
					totalDashboard = "<Dashboard>\n\t\t" + totalDashboard.trim() + "\n" + "\t" + "</Dashboard>";
					docStr += "\t" + totalDashboard + "\n";
				}
				totalConfiguration = replaceValue(oldConfigurationElementMap, totalConfiguration);
				if (totalConfiguration == null || "".equals(totalConfiguration) || docStr.equals(XMLHeader)) {
					return false;
				} else if (!"".equals(totalConfiguration)) {
					totalConfiguration = "<Configuration>\n" + totalConfiguration + "\n" + "\t" + "</Configuration>";
					docStr += "\t" + totalConfiguration + "\n";
				}

				docStr += XMLFooter;

				writeFile(docStr, tempFilePath);

			}
		} catch (IOException eo) {
			throw (eo);
		} catch (Exception e) {
			logger.debug("after udpate pmc conf, save the file happen exception!");
			throw e;
		}

		return true;
	}

	/**
	 * \brief Replace old values from replaceToValue parameter to values of primaryValueMap
	 * \param[in] primaryValueMap: The map combined with key(configuration parameter's name) and
	 *       value(configuration parameter's value)
	 * \param[in] replaceToValue: The string to be replaced
	 * \return the parameter content with the replaced values, or null if an input is null
	 */
	private static String replaceValue(HashMap<String, String> primaryValueMap, String replaceToValue) {
		String newValueContent = null;
		if (replaceToValue == null || primaryValueMap == null) {
			return newValueContent;
		}

		try {
			String paramNodeName = "Parameter";

			String paramNodePerfix = "<" + paramNodeName;

			String paramNodePostfix = "</" + paramNodeName;
			int paramNodePostfixLength = paramNodePostfix.length();

			String paramChildNodeForName = "Name";
			String paramChildNodeForNamePerfix = "<" + paramChildNodeForName;
			String paramChildNodeForNamePostfix = "</" + paramChildNodeForName;
			int paramChildNodeForNamePerfixLength = paramChildNodeForNamePerfix.length();

			String paramChildNodeForValue = "Value";
			String paramChildNodeForValuePerfix = "<" + paramChildNodeForValue + ">";
			String paramChildNodeForValuePostfix = "</" + paramChildNodeForValue + ">";

			boolean parseContinue = true;
			newValueContent = "";
			while (parseContinue) {
				String tempParam = "";
				String tempParamName = "";

				// Each pass handles the first Parameter block, from "<Parameter" to the end of its
				// "</Parameter" tag.
				int tempParamIndex = replaceToValue.indexOf(paramNodePerfix);
				int tempParamLastIndex = replaceToValue.indexOf(paramNodePostfix);

				if (tempParamIndex == -1 || tempParamLastIndex == -1) {
					parseContinue = false;
					break;
				}

				tempParam = replaceToValue.substring(tempParamIndex, tempParamLastIndex + paramNodePostfixLength);

				int tempParamNameIndex = tempParam.indexOf(paramChildNodeForNamePerfix);

				int tempParamNameLastIndex = tempParam.indexOf(paramChildNodeForNamePostfix);

				if (tempParamNameIndex != -1 && tempParamNameLastIndex != -1) {
					// The text between "<Name" and "</Name" still holds any attributes and the
					// closing ">". Everything up to the first ">" is cut and the rest trimmed. For
					// example, " id=\"1\">TabStyle " gives "TabStyle".
					tempParamName = tempParam.substring(tempParamNameIndex + paramChildNodeForNamePerfixLength, tempParamNameLastIndex);
					int tempIndexForSymbol = tempParamName.indexOf(">");

					if (tempIndexForSymbol != -1) {
						tempParamName = tempParamName.substring(tempIndexForSymbol + 1).trim();
					}

					int tempParamValueIndex = tempParam.indexOf(paramChildNodeForValuePerfix);

					// Only parameters named in the old map get a new Value element. The others are
					// copied as they are.
					String oldConfigureParamValue = primaryValueMap.get(tempParamName);
					if (oldConfigureParamValue != null) {

						// define mark about new value and old param name
						String tempParamValueStr = tabStr + tabStr + tabStr + paramChildNodeForValuePerfix + oldConfigureParamValue.trim()
								+ paramChildNodeForValuePostfix;
						// The Name part is kept from "<Name" up to the start of "<Value>", so any
						// attributes on Name survive the rewrite.
						String tempParamNameStr = tabStr + tabStr + tabStr + tempParam.substring(tempParamNameIndex, tempParamValueIndex).trim();

						newValueContent += tabStr + tabStr + paramNodePerfix + ">" + "\n";

						newValueContent += tempParamNameStr + "\n";
						newValueContent += tempParamValueStr + "\n";

						newValueContent += tabStr + tabStr + paramNodePostfix + ">" + "\n";
					} else {
						// The slice ends at "</Parameter" without its ">", which is added here.
						newValueContent += tabStr + tabStr + tempParam + ">" + "\n";
					}

				}

				// The consumed block is cut off, and the text skips ahead to the next
				// "<Parameter". The loop ends when no full block remains.
				replaceToValue = replaceToValue.substring(tempParamLastIndex + paramNodePostfixLength);
				int previousChartIndex = replaceToValue.indexOf(paramNodePerfix);
				if (previousChartIndex != -1) {
					replaceToValue = replaceToValue.substring(previousChartIndex);
				}
			}
		} catch (Exception e) {
			logger.debug("replace configuration info from old version to new version happen exception.");
		}
		return newValueContent;
	}

	/**
	 * \brief Copy specified file path file to new file path
	 * \param[in] oldFilePath: The file path of old file
	 * \param[in] newFilePath: The file path of new _file
	 * \return True(if copy file successfully)/False(if copy file failure)
	 */
	public static boolean copyFile(String oldFilePath, String newFilePath) {
		try {
			// This copy goes through line reading and println, so it adds trailing line breaks and
			// is not byte-exact.
			String fileContent = readMultiFile(new String[] { oldFilePath });
			return writeFile(fileContent, newFilePath);
		} catch (Exception e) {
			logger.debug("copy file failure of " + oldFilePath);
		}
		return false;
	}

	/**
	 * \brief Copy specified file to new file
	 * \param[in] in: Old File Object
	 * \param[in] out: New File Object
	 * \return True(if copy file successfully)/False(if copy file failure)
	 */
	public static boolean copyFile(File in, File out) {
		try {
			FileInputStream fis = new FileInputStream(in);
			FileOutputStream fos = new FileOutputStream(out);
			byte[] buf = new byte[1024];
			int i = 0;
			while ((i = fis.read(buf)) != -1) {
				fos.write(buf, 0, i);
			}
			fis.close();
			fos.close();
			return true;
		} catch (Exception e) {
			logger.debug("copy file failure of " + e.getMessage());
		}
		return false;
	}

	/**
	 * \brief Write file
	 * \param[in] fileContent: String type. File content
	 * \param[in] filePath: String type. File path
	 * \return True(if write file successfully)/False(if write file failure)
	 */
	public static synchronized boolean writeFile(String fileContent, String filePath) throws IOException, Exception {
		// The target is created when missing so that the delete step below can succeed on a first
		// write. Without it, delete would return false and the write would fail for every new
		// file.
		File file = new File(filePath);
		if (!file.exists()) {
			file.createNewFile();
		}

		// Content is written to a temporary file first, which then replaces the target file
		String tempPath = filePath + ".temp";
		File tempFile = new File(tempPath);
		if (!tempFile.exists()) {
			tempFile.createNewFile();
		}

		PrintStream os = null;
		try {
			os = new PrintStream(new FileOutputStream(tempFile));
			// println adds the platform line separator after the content, so each written file
			// ends with one extra line break.
			os.println(fileContent);
			// PrintStream never throws on a write failure; it only sets an error flag. This check
			// is the only way a full disk or failed write turns into an exception before the old
			// file is deleted.
			if (true == os.checkError()) {
				logger.error("Fails when writing " + tempFile.getAbsolutePath());
				throw new IOException();
			}
			os.close();
			// The target is removed before the rename because File.renameTo may refuse to
			// overwrite an existing file on some platforms. From here until the rename completes,
			// the target path does not exist.
			if (true != file.delete()) {
				logger.error("Fails when deleting " + file.getAbsolutePath());
				throw new IOException();
			}
			if (false == tempFile.renameTo(file)) {
				logger.error("Fails when renaming " + tempFile.getAbsolutePath() + " to " + file.getAbsolutePath());
				throw new IOException();
			}

		} finally {
			if (null != os) {
				os.close();
			}
			// On any failure the leftover ".temp" file is removed, so a later call starts from a
			// fresh temporary file. On success the rename has already moved it, so exists() is
			// false.
			if (tempFile.exists()) {
				tempFile.delete();
			}
		}
		return true;
	}

	/**
	 * \brief Create specified folder if it is not existed
	 * \param[in] folderPath: String type. Folder path
	 * \return added path
	 */
	public static String createFolder(String folderPath) {
		String txt = folderPath;
		try {
			File myFilePath = new File(txt);
			txt = folderPath;
			if (!myFilePath.exists()) {
				myFilePath.mkdir();
			}
		} catch (Exception e) {

			logger.debug("create has happed error!");
		}

		return txt;
	}

	/**
	 * \brief Get file list of specified folder
	 * \param[in] filePath: String type. The folder path
	 * \return result string array
	 */
	public static String[] getFilelist(String filePath) throws GuiException {
		try {
			File fdir1 = new File(filePath);
			// A missing folder is created and reported as null, the same result as an empty
			// folder.
			if (!fdir1.exists() || !fdir1.isDirectory()) {
				createFolder(filePath);
				return null;
			} else if (fdir1.list().length <= 0) {
				return null;
			} else {
				return fdir1.list();
			}
		} catch (Exception e) {
			throw new GuiException(null, e.getMessage());
		}
	}

	/**
	 * \brief Delete file
	 * \param[in] fileFullPath: String type. File path
	 * \return True(if file successfully)/False(if file failure)
	 */
	public static boolean deleteFile(String fileFullPath) throws GuiException {
		if (fileFullPath == null) {
			return true;
		}

		try {
			File tempFileObject = new File(fileFullPath);
			// The return value of delete is not checked. Only an exception yields false.
			tempFileObject.delete();
		} catch (Exception e) {
			logger.debug("Delete file of '" + fileFullPath + "' failure, reason: " + e.getMessage());
			return false;
		}
		return true;

	}

	/**
	 * \brief Get file's full paths string list from specified filePath
	 * \param[in] filePath: String type. File path
	 * \param[in] sessionID: String type. Session ID string
	 * \return File name list
	 */
	public static ArrayList<String> getFileNameforSymping(String filePath, String sessionID) throws GuiException {
		String[] fileNamelist = FileControlUtil.getFilelist(filePath);
		int fileNum = 0;

		if (fileNamelist != null) {
			fileNum = fileNamelist.length;
		}
		ArrayList<String> fileNames = new ArrayList<String>();

		for (int i = 0; i < fileNum; i++) {
			String tempFilename = fileNamelist[i];
			// Names follow "prefix_session_time.ext". The second-to-last "_" segment is the
			// session id; for example, "Temp_abc_123.txt" gives "abc".
			String[] nameSplitArray = tempFilename.split("_");
			if (nameSplitArray.length > 2) {
				String sessionIDStr = nameSplitArray[nameSplitArray.length - 2];
				if (sessionIDStr.equals(sessionID)) {
					if (tempFilename.indexOf(".txt") != -1 || tempFilename.indexOf(".zip") != -1) {
						fileNames.add(tempFilename);
					}
				}
			}

		}

		return fileNames;
	}

	/**
	 * \brief Remove redundant files from specified filePath
	 * \param[in] fileNamelist: String Array type.
	 * \param[in] filePath: String type. File path
	 * \param[in] sessionTimeoutInterval: String type. Session time interval
	 * \param[in] filterFileType: filter file type
	 * \return True(if file removed successfully)/False(if file removed failure)
	 */
	public static boolean removeRedundantFiles(String[] fileNamelist, String filePath, String sessionTimeoutInterval, String filterFileType)
			throws GuiException {

		if (fileNamelist == null) {
			return true;
		}

		try {
			int fileNum = fileNamelist.length;
			if (sessionTimeoutInterval == null) {
				sessionTimeoutInterval = "30";
			}

			// The interval is in minutes and defaults to 30. For example, 30 gives 60 × 30 × 1000
			// = 1,800,000 ms.
			Long sessionTimeout = 60L * (Long.parseLong(sessionTimeoutInterval)) * 1000L;
			for (int i = 0; i < fileNum; i++) {
				String tempFilename = fileNamelist[i];

				// Index 0 is excluded, so a file type at the very start of the name is not
				// selected.
				if (tempFilename.indexOf(filterFileType) > 0) {
					String[] nameSplitArray = tempFilename.split("_");

					if (nameSplitArray != null) {
						String lastWriteFileTimeStr = nameSplitArray[nameSplitArray.length - 1];
						// The last "_" segment minus its four-character extension is the write
						// time in milliseconds. For example, "Temp_abc_1700000000000.txt" gives
						// "1700000000000".
						lastWriteFileTimeStr = lastWriteFileTimeStr.substring(0, lastWriteFileTimeStr.length() - 4);
						long lastWriteFileTime = 0;

						if (lastWriteFileTimeStr != null && !"".equals(lastWriteFileTimeStr)) {
							// An empty time string leaves 0, which makes the file look expired. A
							// non-numeric one throws, and the method returns false.
							lastWriteFileTime = Long.parseLong(lastWriteFileTimeStr);
						}
						// Add session timeout time to determine whether file is expire or not
						if (System.currentTimeMillis() - lastWriteFileTime > sessionTimeout) {
							FileControlUtil.deleteFile(filePath + FILE_SEPARATOR + tempFilename);
						}
					}

				}
			}
		} catch (Exception e) {
			logger.debug("remove redundant files failure!");
			return false;
		}

		return true;
	}

	/**
	 * \brief Store String into File
	 * \param[in] contentStr: String type. The string to be stored
	 * \param[in] filePath: String type. File path to be stored
	 * \return True(if store successfully)/False(if store failure)
	 */
	public static boolean storeContentToFile(String contentStr, String filePath, String sessionId) throws GuiException {
		if (contentStr == null || sessionId == null || filePath == null) {
			return true;
		}

		String newFileFullPath = null;
		String oldFileFullPath = null;

		try {

			String[] fileNames = FileControlUtil.getFilelist(filePath);
			if (fileNames != null) {
				int fileNum = fileNames.length;
				for (int i = 0; i < fileNum; i++) {
					String tempFileName = fileNames[i];
					if (tempFileName == null) {
						continue;
					}

					// Only the last matching ".txt" name found is kept as the file to append to.
					if (tempFileName.indexOf(sessionId) != -1) {
						if (tempFileName.indexOf(".txt") != -1) {
							oldFileFullPath = filePath + FILE_SEPARATOR + tempFileName;
						}
					}
				}
			}
		} catch (Exception e) {
			throw new GuiException("", e.getMessage());
		}

		try {

			// The new name carries the current time, matching the format that removeRedundantFiles
			// parses for expiry.
			newFileFullPath = filePath + FILE_SEPARATOR + "Temp_" + sessionId + "_" + (new Date()).getTime() + ".txt";

			if (oldFileFullPath == null) {
				return writeFile(contentStr, newFileFullPath);
			} else if (!appendStrToFile(contentStr, oldFileFullPath)) {
				return false;
			} else {
				// After appending, the file is renamed to the fresh timestamp, so its name records
				// the latest write and it does not expire while the session keeps writing.
				fileRenamer(oldFileFullPath, newFileFullPath);
				return true;
			}

		} catch (Exception e) {
			throw new GuiException("", e.getMessage());
		}
	}

	/**
	 * \brief Rename specified old file into new file
	 * \param[in] oldFileName: String type. The old file name
	 * \param[in] newFileName: String type. The new file name
	 * \return True(if rename successfully)/False(if rename failure)
	 */
	public static boolean fileRenamer(String oldFileName, String newFileName) throws GuiException {

		if (oldFileName == null || newFileName == null) {
			logger.debug("File rename was canceled, due to can't get their name");
			return true;
		}
		try {
			File originalFile = new File(oldFileName);

			if (!originalFile.exists()) {
				logger.debug("File rename operation was canceled, due to the old file no exists!");
			} else {
				// The result of renameTo is not checked. This method returns true unless an
				// exception is thrown.
				originalFile.renameTo(new File(newFileName));
			}
		} catch (Exception e) {
			throw new GuiException("", e.getMessage());
		}
		return true;
	}

	/**
	 * \brief Append string into specified file
	 * \param[in] appendedStr: String type. The appended string
	 * \param[in] path: String type. File path
	 * \return True(if append the input string into specified file OK)/False(if append the input string into specified
	 *         file failure)
	 */
	public static boolean appendStrToFile(String appendedStr, String path) throws GuiException {
		try {
			// The file is opened in append mode and created if absent.
			FileWriter theFile = new FileWriter(path, true);
			PrintWriter out = new PrintWriter(theFile);
			String newContent = appendedStr;
			out.print(newContent);
			out.close();
			theFile.close();
		} catch (IOException e) {
			throw new GuiException("", e.getMessage());
		}
		return true;
	}

	/**
	 * \brief Zip the specified files after the first one into the first file path with zip postfix
	 * \param[in] fileLists: String Array type. All the file paths to be zipped
	 * \param[in] comments: String type. Zip notes
	 * \return fist file path with zip format
	 */
	public static String zipFiles(String[] fileLists, String comments) throws GuiException {
		try {

			// The first path is only the base name of the archive and is never added as an entry.
			String fileName = fileLists[0] + ".zip";
			deleteFile(fileName);
			FileOutputStream fileOutputStream = new FileOutputStream(fileName); // 创建ZIP
			// 創建具有指定的校驗和的输出流
			CheckedOutputStream checkedOutputStream = new CheckedOutputStream(fileOutputStream, new Adler32());
			// 创建ZIP输出流对象
			ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(checkedOutputStream));
			if (comments != null) {
				zipOut.setComment(comments); // 设置ZipOutputStream的注释
			}
			int filelength = fileLists.length;
			for (int i = 1; i < filelength; i++) {

				// Paths containing ".zip" anywhere are skipped, so the archive never includes
				// itself or other archives.
				if (fileLists[i].indexOf(".zip") != -1) {
					continue;
				}

				File tempFile = new File(fileLists[i]);
				if (tempFile.exists()) {
					FileInputStream fileIn = new FileInputStream(tempFile);
					// 将源文件添加到ZipEntry 中
					zipOut.putNextEntry(new ZipEntry(tempFile.getName()));
					// 复制文件

					byte[] buffer = new byte[10240];
					int readLength;
					while ((readLength = fileIn.read(buffer)) != -1) {
						zipOut.write(buffer, 0, readLength);
					}
					// 写入文件结束
					zipOut.closeEntry();
					fileIn.close();
				}
			}

			zipOut.close();

			return fileName;
		} catch (Exception e) {
			throw new GuiException("", e.getMessage());
		}
	}

	/**
	 * \brief Unzip the entries of the specified file into the output file
	 * \param[in] fileName: String type. The input zipped file path
	 * \param[in] fileDriectory: String type. The output file path
	 * \return True(if unzip the input file successfully)/False(if unzip the input file failure)
	 */
	public static boolean unZipFile(String fileName, String fileDriectory) throws GuiException {
		try {
			FileInputStream fileInputStream = new FileInputStream(fileName);
			CheckedInputStream csi = new CheckedInputStream(fileInputStream, new Adler32());
			ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(csi));

			FileOutputStream fileOutputStream = new FileOutputStream(fileDriectory);

			// Every entry is written one after another into the single output file, so a
			// multi-entry archive is concatenated rather than split into files.
			while (zipInputStream.getNextEntry() != null) {

				byte[] buffer = new byte[10240];
				int readLength;

				while ((readLength = zipInputStream.read(buffer)) != -1) {
					fileOutputStream.write(buffer, 0, readLength);
				}
			}

			fileOutputStream.close();
			zipInputStream.close();
			return true;
		} catch (Exception e) {
			throw new GuiException("", e.getMessage());
		}

	}
}
