/*
 * Loads the GUI's key/value configuration into a process-wide singleton. It reads pmc.conf in the
 * configuration directory, or a database connection when that file is absent, and records
 * directory paths and deployment flags from system properties and environment variables. After
 * loading, validated values or defaults for the ACL sync interval, principal request header and
 * current-user sampling interval are published as system properties. In file mode, getInstance
 * rebuilds the singleton whenever pmc.conf's modification time differs from the one recorded at
 * the last load. writePMCConf rewrites the values on pmc.conf's existing lines through a temporary
 * copy and shell cp/mv commands, keeping its layout and comments.
 */
package com.platform.gui.framework;

import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.framework.util.shell.ShellHelper;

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

/**
 * Helper class to parse PMC configuration.
 */
public class GuiHelper {

    /**
     * Declared before helper so it is already set when the eagerly built instance's constructor
     * logs load errors.
     */
    private static Logger logger = Logger.getLogger(GuiHelper.class);

    /**
     * Built during class initialization, so the first use of the class already reads pmc.conf or
     * the database; getInstance may later replace it.
     */
    private static GuiHelper helper = new GuiHelper();

    /**
     * Read once at class load; GUI_CONTEXT_PATH prefixes it with a slash, e.g. gui gives "/gui",
     * while unset or empty gives "".
     */
    private static  final String WEB_CONTEXT_PATH_VALUE = System.getProperty("default.context.name");

    /**
     * Only these two constant names are accepted for the PrincipalRequestHeader setting, and
     * Enum.valueOf matches them exactly and case-sensitively.
     */
    private enum PrincipalRequestHeader{

        SM_USER,
        REMOTE_USER;
    }
    /**
     * Request context path.
     */
    public static final String GUI_CONTEXT_PATH = (WEB_CONTEXT_PATH_VALUE != null && !"".equals(WEB_CONTEXT_PATH_VALUE)) ? "/" + WEB_CONTEXT_PATH_VALUE  : "";
    /**
     * top key.
     */
    public static final String GUI_TOP_KEY = "GUI_TOP";
    /**
     * config dir key.
     */
    public static final String GUI_CONFDIR_KEY = "GUI_CONFDIR";
    /**
     * Work Dir Key.
     */
    public static final String GUI_WORKDIR_KEY = "GUI_WORKDIR";
    /**
     * Temp Dir Key.
     */
    public static final String GUI_TEMPDIR_KEY = "GUI_TMPDIR";
    /**
     * Version of GUI.
     */
    public static final String GUI_VERSION_KEY = "GUI_VERSION";



    private static final String FILE_ENCODING = "utf-8";
    private static final String EQUAL = "=";
    private static final String ENTER = "\n";
    /**
     * System property key of the web applications directory.
     */
    public static final String WEBAPPDirectory = "webAppsDirectory";
    // System property key of the server name
    private static final String SERVERNAME = "SERVER_NAME";
    /**
     * top directory.
     */
    private String guiTop= System.getProperty(GUI_TOP_KEY);
    /**
     * configuration directory.
     */
    private String guiConfDir = System.getProperty(GUI_CONFDIR_KEY);
    /**
     * work directory.
     */
    private String guiWorkDir;
    /**
     * tmp directory.
     */
    private String guiTempDir;
    /**
     * our version.
     */
    private String guiVersion;
    /**
     * web applications directory.
     */
    private String catalinaHome;
    /**
     * properties
     */
    private Properties props;
    /**
     * Last modified time
     */
    private static long lastModifiedTime;
    /**
     * whether to read configuration for database.
     */
    private boolean readConfigurationFromDB;
    /**
     * Server Name.
     */
    private String serverName;
    /**
     * Cluster Mode.
     */
    private boolean clusterMode;
    /**
     * Is Local Installation (True) or Cluster (False).
     */
    private boolean localInstallation;

  /**
   * Field initializers have already read GUI_TOP and GUI_CONFDIR; the remaining settings are read
   * first, then the configuration source is chosen and loaded, and defaults are applied last.
   */
  private GuiHelper() {
    // Fall back to the environment variable when the system property is not set.
    if (guiConfDir == null || guiConfDir.length() == 0) {
      guiConfDir = System.getenv(GUI_CONFDIR_KEY);
    }
    guiWorkDir = System.getProperty(GUI_WORKDIR_KEY);
    guiTempDir = System.getProperty(GUI_TEMPDIR_KEY);
    guiVersion = System.getProperty(GUI_VERSION_KEY);
    catalinaHome = System.getProperty(WEBAPPDirectory);
    serverName =  System.getProperty(SERVERNAME);
    // Only the value Y, in any letter case, turns cluster mode on; an unset variable gives false.
    clusterMode = "Y".equalsIgnoreCase(System.getenv("CLUSTER_MODE"));
    // Local unless HAS_SHARED_CONFDIR is Y, so an unset variable means local.
    localInstallation = (!"Y".equalsIgnoreCase(System.getenv("HAS_SHARED_CONFDIR")));
    // Must run before the branch below, because isReadConfFromDB only returns what this check
    // stored.
    initReadConfPlace();
    if (isReadConfFromDB()) {
      readConfigurationsFromDB();
    } else {
      props = new Properties();
      InputStream is = null;
      try {
        String pmcconfStr =  guiConfDir + File.separator + "pmc.conf";
        CWESafeFile pmcconf = new CWESafeFile(pmcconfStr);
        // Stored in the static field before loading so getInstance can later detect an edited file
        // by comparing against this stamp.
        lastModifiedTime = pmcconf.lastModified();
        is = new FileInputStream(pmcconfStr);
        // Read through a UTF-8 reader, so non-ASCII characters load as written instead of as
        // ISO-8859-1, which Properties.load(InputStream) would assume.
        props.load(new InputStreamReader(is, FILE_ENCODING));
        is.close();
      } catch (Exception ex) {
        // A failure leaves props empty but non-null, so initDefaultConfiguration still runs and
        // fills in the defaults.
        logger.error(ex);
        ex.printStackTrace();
      } finally {
        if (is != null) {
          try {
            is.close();
          } catch (IOException e) {
            // ignore
          }
        }
      }
    }
    // Runs for both sources and must come after props is set, since it reads and rewrites entries
    // in props.
    initDefaultConfiguration();
  }

    /**
     * The database is chosen only when CWESafeFile.fileExists reports no pmc.conf; an existing
     * file selects file mode even if it later fails to load.
     */
    private void initReadConfPlace() {
        String file = guiConfDir + File.separator + "pmc.conf";
        if (CWESafeFile.fileExists(file)) {
            readConfigurationFromDB = false;
        } else {
            readConfigurationFromDB = true;
        }
    }

    /**
     * Return true if read configuration from DB.
     *
     * @return return true if read configuration from DB.
     */
    public boolean isReadConfFromDB() {
        return readConfigurationFromDB;
    }

    private void readConfigurationsFromDB() {
        DBConnection db = new DBConnection();
        // props becomes whatever DBConnection returns, and no lastModifiedTime is recorded in this
        // mode.
        props = db.getDBConfigutations();
    }

    /*
     * Method to return instance of GuiHelper.
     * 
     * @return instance of GuiHelper
     */
    public static GuiHelper getInstance() {
        // In database mode the instance is never rebuilt here.
        if (helper.isReadConfFromDB()) {
            return helper;
        } else {
            CWESafeFile pmcconf = null;
            try {
                // This path uses the same directory as the constructor, including the environment
                // fallback.
                pmcconf = new CWESafeFile(helper.getGuiConfDir() + File.separator + "pmc.conf");
                // Any difference, older or newer, triggers a full rebuild that re-reads
                // environment and system properties too, so setConfigValue changes not yet written
                // are discarded.
                if (lastModifiedTime != pmcconf.lastModified()) {
                    helper = new GuiHelper();
                }
            } catch (Exception e) {
                // On error the current instance is kept and returned.
                logger.error(e);
            }
            return helper;
        }

    }
   
    
    
    /**
     * The function is to write PMC.config file after edit through of GUI.
     * 
     * @throws Exception
     */
    public synchronized void writePMCConf() throws Exception {

      // Synchronized so two writes through this instance do not share the temporary file at once;
      // keys, comments and line order come from the current pmc.conf, and values come from props.
      OutputStream outputStream = null;
      BufferedReader reader = null;
      String pmc_conf = this.guiConfDir + File.separator + "pmc.conf";
      String pmc_conf_tmp = this.guiConfDir + File.separator + "pmc.conf.tmp";
      try {
        // Nothing is written when props is empty, so an empty or failed load never blanks the
        // file.
        if (props != null && props.size() > 0 && pmc_conf != null && pmc_conf.trim().length() > 0) {
          // The copy creates the temporary file, which the stream below then truncates and fills
          // line by line.
          executeCmd("cp " + pmc_conf + " " + pmc_conf_tmp);
          outputStream = new FileOutputStream(pmc_conf_tmp);
          reader = new BufferedReader(new FileReader(pmc_conf));
          String line = null;
          String[] propertyArray = null;
          // Only keys already present in the file are written; keys added to props alone never
          // reach pmc.conf.
          while ((line = SafeCodeHelper.safeReadLine(reader)) != null) {
            // Blank lines, comment lines and lines without '=' are copied as they are.
            if (line.trim().equals("") || line.trim().charAt(0) == '#' || line.indexOf(EQUAL) == -1) {
              line += ENTER;
            } else {

              // E.g. "PORT = 8080 # web" splits into "PORT " and " 8080 # web"; the trimmed key
              // PORT is looked up and the line becomes "PORT =8080", keeping the key's spacing but
              // dropping the trailing comment.
              propertyArray = line.split(EQUAL);
              if (propertyArray.length >= 1) {
                String value = handleSpecialChars(props.getProperty(propertyArray[0].trim()));
                line = propertyArray[0] + EQUAL + value + ENTER;
              }
            }
            // Written as UTF-8, the same encoding the constructor reads with.
            outputStream.write(line.getBytes(FILE_ENCODING));
          }
          // The original is replaced only after every line is written; an earlier failure leaves
          // pmc.conf untouched and the temporary file behind.
          executeCmd("mv " + pmc_conf_tmp + " " + pmc_conf);
        }
      } catch (Exception e) {
        // Logged here and then rethrown, so the caller still sees the failure.
        logger.error(".writePMCConf.error:", e);
        throw e;
      } finally {
        if (outputStream != null) {
          outputStream.close();
        }
        if (reader != null) {
          reader.close();
        }
      }
    }

    private void executeCmd(String cmd) throws Exception {
        ShellHelper shellHelper = new ShellHelper();
        String[] cmdArray = ShellHelper.splitCmd(cmd);
        // A non-zero exit status becomes an Exception carrying the command's stderr, which stops
        // writePMCConf before its next step.
        int exitValue = shellHelper.execute(cmdArray);
        if (exitValue != 0) {
            throw new Exception(shellHelper.getStderr());
        }
    }

    /**
     * Method to return installed base directory.
     * 
     * @return String - directory
     */
    public String getTop() {
        return guiTop;
    }

    /**
     * Method to return configuration directory.
     * 
     * @return String - directory
     */
    public String getGuiConfDir() {
        return guiConfDir;
    }

    /**
     * Method to return GUI instance work directory (data files).
     * 
     * @return String - directory
     */
    public String getGuiWorkDir() {
        return guiWorkDir;
    }

    /**
     * Method to return temp directory.
     * 
     * @return String - directory
     */
    public String getGuiTempDir() {
        return guiTempDir;
    }

    /**
     * Method to return GUI version.
     * 
     * @return String - version
     */
    public String getGuiVersion() {
        return guiVersion;
    }

    /**
     * Method to return catalina home directory.
     * 
     * @return String - directory
     */
    public String getCatalinaHome() {
        return catalinaHome;
    }

    /**
     * Method to return configuration property.
     * 
     * @param key
     *            - config parameter name
     * @return String - config value
     */
    public String getConfigValue(String key) {
        // Missing keys give null; otherwise the value is cleaned, e.g. a stored "abc" # note
        // returns abc.
        return handleSpecialChars(props.getProperty(key));
    }

    /**
     * Method to set configuration property.
     * 
     * @param name
     *            - config parameter name
     * @param value
     *            - config value
     */
    public void setConfigValue(String name, String value) {
        // Stored raw and in memory only; writePMCConf persists it only if the key already appears
        // in pmc.conf.
        props.setProperty(name, value);
    }

    /**
     * init default parameter if not config.
     */
    private void initDefaultConfiguration() {


        // Leaves a normalized decimal string: a missing or non-numeric value becomes 3600, and
        // e.g. 0600 becomes 600.
        if (!props.containsKey("ACL_SYNC_INTERVAL")) {
            // A missing key is expected in database mode and only debug-logged, but it is logged
            // as an error for pmc.conf.
            if (isReadConfFromDB()) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Cannot find ACL_SYNC_INTERVAL in the database, use default value 3600.");
                }
            } else {
                logger.error("Cannot find ACL_SYNC_INTERVAL in pmc.conf file, use default value 3600.");
            }
            props.setProperty("ACL_SYNC_INTERVAL", "3600");
        } else {
            String sInterval = props.getProperty("ACL_SYNC_INTERVAL");
            try {
                long interval = Long.parseLong(sInterval);
                props.setProperty("ACL_SYNC_INTERVAL", interval + "");
            } catch (NumberFormatException ex) {
                logger.warn("The config ACL_SYNC_INTERVAL is invalid, and set default ACL_SYNC_INTERVAL is 3600");
                props.setProperty("ACL_SYNC_INTERVAL", "3600");
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Init ACL_SYNC_INTERVAL. Parameter ACL_SYNC_INTERVAL=" + props.getProperty("ACL_SYNC_INTERVAL"));
        }
        // Parsing cannot fail here because the steps above always leave a valid long; e.g. 3600 is
        // published as 3600000.
        System.setProperty("PMC_ACL_SYNC_INTERVAL", (Long.parseLong(props.getProperty("ACL_SYNC_INTERVAL")) * 1000) + "");

        if (!props.containsKey("PrincipalRequestHeader")) {
            if (logger.isDebugEnabled()) {
                logger.debug("Init PrincipalRequestHeader. set default PrincipalRequestHeader as REMOTE_USER");
            }
            System.setProperty("PrincipalRequestHeader", "REMOTE_USER");
        }else {
            String header = props.getProperty("PrincipalRequestHeader");
            PrincipalRequestHeader prh = PrincipalRequestHeader.REMOTE_USER;
            try {
                // E.g. sm_user fails the case-sensitive match, so the header stays REMOTE_USER and
                // a warning is logged.
                prh = PrincipalRequestHeader.valueOf(header);
            } catch (IllegalArgumentException e) {
                logger.warn("Invalid \"PrincipalRequestHeader\" value ["
                                        + header + "], set default PrincipalRequestHeader as " + prh.name());
            }
            System.setProperty("PrincipalRequestHeader", prh.name());
        }

        // Unlike ACL_SYNC_INTERVAL, a valid value is published exactly as written, so 0100 stays
        // 0100, and the result is not stored back into props; missing, negative or non-numeric
        // values become 300000.
        String currentInterval = props.getProperty("sampleCurrentUser_interval");
        if (currentInterval == null) {
            currentInterval = "300000";
        } else {
          try {
            Long num = Long.parseLong(currentInterval);
              if (num < 0)
              {
                currentInterval = "300000";
                logger.warn("The config sampleCurrentUser_interval is not allowed to be a negative number, and set default sampleCurrentUser_interval is 300000");
              }
          }
          catch (NumberFormatException ex)
          {
            logger.warn("The config sampleCurrentUser_interval is invalid, and set default sampleCurrentUser_interval is 300000");
            currentInterval = "300000";
          }
        }
        System.setProperty("sampleCurrentUser_interval", currentInterval);
    }


  /**
   * Strips an inline '#' comment, surrounding whitespace, and one leading and one trailing quote
   * character, each checked on its own; null or blank input is returned unchanged.
   */
  private String handleSpecialChars(String para) {
    String str = para;
    if (str == null || "".equals(str.trim())) {
      return str;
    }

    if (str.contains("#")) {
      // Everything from the first '#' on is dropped, even inside quotes.
      str = str.split("#")[0];
    }
    // A value starting with '#' leaves only whitespace, which is returned untrimmed.
    if ("".equals(str.trim())) {
      return str;
    }
    str = str.trim();
    // Both ends are read before either is removed, and quotes need not match, so 'abc" becomes
    // abc.
    char beginChar = str.charAt(0);
    char endChar = str.charAt(str.length() - 1);
    if (beginChar == '"' || beginChar == '\'') {
      str = str.substring(1);
    }
    if (endChar == '"' || endChar == '\'') {
      str = str.substring(0, str.length() - 1);
    }

    // E.g. " a b " with its quotes becomes a b after this final trim.
    str = str.trim();
    return str;
  }

  /**
   * Replaces props with a copy in which every double and single quote anywhere in a value is
   * removed, e.g. it's becomes its, and entries that are not String pairs are dropped; the same
   * object is returned, so changes to it change this instance's configuration.
   */
  public Properties getProps() {
    if (this.props != null) {
      Set<String> keys = this.props.stringPropertyNames();
      Properties properties = new Properties();
      Iterator<String> itr = keys.iterator();
      while (itr.hasNext()) {
        String tempkey = itr.next();
        String tempvalue = this.props.getProperty(tempkey);
        if (tempvalue != null && !"".equals(tempvalue.trim())) {
          if (tempvalue.contains("\"")) {
            tempvalue = tempvalue.replaceAll("\"", "");
          }
          if (tempvalue.contains("'")) {
            tempvalue = tempvalue.replaceAll("'", "");
          }

        }
        properties.setProperty(tempkey, tempvalue);

      }
      this.props = properties;
      return this.props;
    }
    return null;
  }

  public void setProps(Properties props) {
    // Stored as passed, so later changes by the caller show through getConfigValue and
    // writePMCConf.
    this.props = props;
  }

    /**
     * @return the serverName
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * @param serverName
     *            the serverName to set
     */
    public void setServerName(String serverName) {
        // Affects only this instance; a rebuild in getInstance reads SERVER_NAME from system
        // properties again.
        this.serverName = serverName;
    }

    /**
     * @return the clusterMode
     */
    public boolean isClusterMode() {
        return clusterMode;
    }

    /**
     * @param clusterMode
     *            the clusterMode to set
     */
    public void setClusterMode(boolean clusterMode) {
        this.clusterMode = clusterMode;
    }

    /**
     * @return the localInstallation
     */
    public boolean isLocalInstallation() {
        return localInstallation;
    }

    /**
     * @param localInstallation
     *            the localInstallation to set
     */
    public void setLocalInstallation(boolean localInstallation) {
        // Affects only this instance; a rebuild in getInstance derives the flag again from
        // HAS_SHARED_CONFDIR.
        this.localInstallation = localInstallation;
    }

}
