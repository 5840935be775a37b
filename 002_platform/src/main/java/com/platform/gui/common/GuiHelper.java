/*
 * Loads key=value settings from pmc.conf in a directory taken from the GUI_CONFDIR system
 * property, else the environment variable, and exposes them with other paths and mode flags read
 * from system properties and the environment. One shared instance is held statically, and
 * getInstance replaces it with a freshly loaded one whenever the file's modification time differs
 * from the one recorded at the last load. Construction reads the file, then fills defaults and
 * publishes derived values as system properties. In-memory changes made through setConfigValue
 * reach disk only through writePMCConf, which rebuilds the file in a temporary copy and moves it
 * into place with shell commands.
 */
package com.platform.gui.common;

import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.common.util.shell.ShellHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Get the values from the pmc.conf file
 * this is needed to get the global values
 * like tomcatDir
 */
public class GuiHelper {

    private static Logger logger = Logger.getLogger(GuiHelper.class);
    /**
     * Built when the class loads; getInstance swaps in a new instance when pmc.conf changes, so
     * callers should fetch it again rather than keep a reference.
     */
    private static GuiHelper helper = new GuiHelper();

    /**
     * Supported request headers carrying the principal user
     */
    private static enum PrincipalRequestHeader{        
        SM_USER,
        REMOTE_USER
    }
    /** Context path for all PMC url depends on web container installation */
    private static final String WEB_CONTEXT_PATH_VALUE = System.getProperty("default.context.name");
    /**
     * A property value of pmc gives "/pmc"; an unset or empty property gives "", so paths can be
     * prefixed with this unconditionally.
     */
    public static final String GUI_CONTEXT_PATH =
                        ((WEB_CONTEXT_PATH_VALUE != null && !"".equals(WEB_CONTEXT_PATH_VALUE)) ? "/" + WEB_CONTEXT_PATH_VALUE : "");
    /** Key for GUI top directory */
    public static final String GUI_TOP_KEY = "GUI_TOP";
    /** Key for GUI conf directory, which holds the pmc.conf file */
    public static final String GUI_CONFDIR_KEY = "GUI_CONFDIR";
    /** Key for GUI work directory */
    public static final String GUI_WORKDIR_KEY = "GUI_WORKDIR";
    /** Key for temp work directory */
    public static final String GUI_TEMPDIR_KEY = "GUI_TMPDIR";
    /** Key for GUI version, used to refer to GUI version */
    public static final String GUI_VERSION_KEY = "GUI_VERSION";
    /** Default file encoding */
    private static final String FILE_ENCODING = "utf-8";
    /** common string */
    private static final String EQUAL = "=";
    private static final String ENTER = "\n";
    /** Key for the web application directory */
    public static final String WEBAPPDirectory = "webAppsDirectory";
    /** Key for the server name */
    private static final String SERVERNAME = "SERVER_NAME";

    /**
     * Field initializers run before the constructor body, so the constructor sees the system
     * property here and falls back to the environment only when it is null or empty.
     */
    private String guiTop = System.getProperty("GUI_TOP");
    private String guiConfDir = System.getProperty("GUI_CONFDIR");
    private String guiWorkDir;
    private String guiTempDir;
    private String guiVersion;
    private String catalinaHome;
    private Properties props;
    /**
     * Static and overwritten by every construction, so it always holds the timestamp from the most
     * recent load.
     */
    private static long lastModifiedTime;
    private boolean readConfigurationFromDB;

    /** current server name */
    private String serverName;

    private boolean clusterMode;
    private boolean localInstallation;

    private GuiHelper() {
        if (guiConfDir == null || guiConfDir.length() == 0) {
            guiConfDir = System.getenv("GUI_CONFDIR");
        }
        guiWorkDir = System.getProperty("GUI_WORKDIR");
        guiTempDir = System.getProperty("GUI_TMPDIR");
        guiVersion = System.getProperty("GUI_VERSION");
        catalinaHome = System.getProperty("webAppsDirectory");
        serverName = System.getProperty(SERVERNAME);

        // clusterMode is true only when CLUSTER_MODE is Y in any case; localInstallation is true
        // unless HAS_SHARED_CONFDIR is Y, so an unset variable means local.
        clusterMode = "Y".equalsIgnoreCase(System.getenv("CLUSTER_MODE"));
        localInstallation = !"Y".equalsIgnoreCase(System.getenv("HAS_SHARED_CONFDIR"));

        props = new Properties();
        InputStream is = null;
        try {
            String pmcconfStr = guiConfDir + File.separator + "pmc.conf";
            CWESafeFile pmcconf = new CWESafeFile(pmcconfStr);
            // getInstance compares against this timestamp to decide whether to reload.
            lastModifiedTime = pmcconf.lastModified();

            is = new FileInputStream(pmcconfStr);
            // Values are stored raw, including quotes and trailing # notes; handleSpecialChars
            // removes those when values are read.
            props.load(new InputStreamReader(is, FILE_ENCODING));
            is.close();
        } catch (Exception ex) {
            if (logger.isDebugEnabled()) {
                logger.debug(ex);
                ex.printStackTrace();
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        // Runs after the load so the defaults only fill in or correct what the file supplied.
        initDefaultConfiguration();
    }

    public static GuiHelper getInstance() {
        CWESafeFile pmcconf = null;
        try {
            // The same directory as the constructor: the system property, else the environment
            // variable.
            String confDir = System.getProperty("GUI_CONFDIR");
            if (confDir == null || confDir.length() == 0) {
                confDir = System.getenv("GUI_CONFDIR");
            }
            pmcconf = new CWESafeFile(confDir + File.separator + "pmc.conf");
            if (lastModifiedTime != pmcconf.lastModified()) {
                // The new instance is built from the file alone, so values set with setConfigValue
                // but never written are dropped.
                helper = new GuiHelper();
            }
        } catch (Exception e) {
            // On any error the current instance is returned unchanged.
            logger.error(e);
        }

        return helper;
    }

    /**
     * Write current pmc configure into pmc.conf file
     *
     * @throws Exception
     */
    public synchronized void writePMCConf() throws Exception {
        // With addNew false, keys that are not already in the file are not written.
        writePMCConf(false);
    }

    public synchronized void writePMCConf(boolean addNew) throws Exception {
        OutputStream outputStream = null;
        BufferedReader reader = null;
        String pmc_conf = guiConfDir + File.separator + "pmc.conf";
        String pmc_conf_tmp = guiConfDir + File.separator + "pmc.conf.tmp";
        // Each key found in the file is removed from this copy, so after the loop it holds only
        // keys the file lacked.
        Properties newProps = (Properties) props.clone();

        try {
            if (props != null && props.size() > 0 && pmc_conf != null && pmc_conf.trim().length() > 0) {
                    // The copy is then truncated by the FileOutputStream below and refilled while
                    // the original is read line by line.
                    executeCmd("cp " + pmc_conf + " " + pmc_conf_tmp);

                    outputStream = new FileOutputStream(pmc_conf_tmp);
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(pmc_conf), FILE_ENCODING));

                    String line = null;
                    String[] propertyArray = null;
                    while ((line = SafeCodeHelper.safeReadLine(reader)) != null) {
                        // Blank lines, lines starting with # and lines without = are copied
                        // unchanged.
                        if (!line.trim().equals("") && line.trim().charAt(0) != '#' && line.indexOf(EQUAL) != -1) {
                            propertyArray = line.split(EQUAL);

                            if (propertyArray.length >= 1) {
                                // The value written is the cleaned in-memory value, e.g. a file
                                // line PORT = "8080" # web with an unchanged property becomes
                                // PORT=8080; a key missing from props is written with the text
                                // null.
                                String value = handleSpecialChars(props.getProperty(propertyArray[0].trim()));
                                line = propertyArray[0].trim() + EQUAL + value + ENTER;
                                newProps.remove(propertyArray[0].trim());
                            }
                        } else {
                            line += ENTER;
                        }
                        outputStream.write(line.getBytes(FILE_ENCODING));
                    }
                    
                    // New keys are appended in the Properties hash order with raw values, without
                    // quote or comment handling.
                    if (addNew) {
                        Iterator i = newProps.keySet().iterator();
                    
                        while (i.hasNext()) {
                            String param = (String) i.next();
                            line = param + EQUAL + newProps.getProperty(param) + ENTER;
                            outputStream.write(line.getBytes(FILE_ENCODING));
                        }
                    }

                    // The original is replaced only after every line has been written to the
                    // temporary file.
                    executeCmd("mv " + pmc_conf_tmp + " " + pmc_conf);
            }
        } catch (Exception e) {
            // The error is logged and rethrown; both streams are closed in the finally block.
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

    /**
     * The command string is split into arguments by ShellHelper.splitCmd; a nonzero exit status
     * becomes an Exception carrying the command's stderr.
     */
    private void executeCmd(String cmd) throws Exception {
        ShellHelper shellHelper = new ShellHelper();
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

    public String getCatalinaHome() {
        return catalinaHome;
    }

    public String getConfigValue(String key) {
        // Returns the value with any trailing # note and surrounding quotes removed; see
        // handleSpecialChars.
        return handleSpecialChars(props.getProperty(key));
    }

    public String getConfigValue(String key, String defaultValue) {
        return handleSpecialChars(props.getProperty(key, defaultValue));
    }

    public void setConfigValue(String name, String value) {
        // Stored raw in memory; it reaches pmc.conf only through writePMCConf, and only if the key
        // already exists there or addNew is true.
        props.setProperty(name, value);
    }

    private void initDefaultConfiguration() {
        //
        //Init ACL_SYNC_INTERVAL
        //
        if( ! props.containsKey("ACL_SYNC_INTERVAL")) {
            if(logger.isDebugEnabled())
                logger.debug("Cannot find ACL_SYNC_INTERVAL in pmc.conf file, use default value 3600.");

            props.setProperty("ACL_SYNC_INTERVAL", "3600");
        } else { // ACL_SYNC_INTERVAL is configured, but check the value is valid or not:
            String sInterval = props.getProperty("ACL_SYNC_INTERVAL");
            try {
                // A valid value is stored again in parsed form, so 0060 becomes 60.
                long interval = Long.parseLong(sInterval);
                props.setProperty("ACL_SYNC_INTERVAL", interval + "");
            } catch(NumberFormatException ex) {
                logger.warn("The config ACL_SYNC_INTERVAL is invalid, and set default ACL_SYNC_INTERVAL is 3600");
                props.setProperty("ACL_SYNC_INTERVAL", "3600");
            }
        }
        
        if(logger.isDebugEnabled())
            logger.debug("Init ACL_SYNC_INTERVAL. Parameter ACL_SYNC_INTERVAL=" + props.getProperty("ACL_SYNC_INTERVAL"));

        // Multiplies seconds by 1000, so the default 3600 publishes 3600000.
        System.setProperty("PMC_ACL_SYNC_INTERVAL", (Long.parseLong(props.getProperty("ACL_SYNC_INTERVAL"))*1000L)+"");
        
        
        //
        //Init PrincipalRequestHeader
        //
        if( ! props.containsKey("PrincipalRequestHeader")) {
            if(logger.isDebugEnabled())
                logger.debug("Init PrincipalRequestHeader. set default PrincipalRequestHeader as REMOTE_USER");
            System.setProperty("PrincipalRequestHeader", PrincipalRequestHeader.REMOTE_USER.name());
        }else{
            String header = props.getProperty("PrincipalRequestHeader");
            PrincipalRequestHeader prh = PrincipalRequestHeader.REMOTE_USER;
            try{
                // valueOf is case-sensitive, so only exactly SM_USER or REMOTE_USER is accepted;
                // anything else keeps REMOTE_USER.
                prh = PrincipalRequestHeader.valueOf(header);
            }catch(IllegalArgumentException e){
                logger.warn("Invalid \"PrincipalRequestHeader\" value [" + header +
                        "], set default PrincipalRequestHeader as " + prh.name());
            }
            
            System.setProperty("PrincipalRequestHeader", prh.name());
        }

        //
        //Init sampleCurrentUser_interval
        //
        String currentInterval = props.getProperty("sampleCurrentUser_interval");
        // A valid non-negative value is published exactly as written; missing, negative or
        // non-numeric values become 300000.
        if(currentInterval == null) {
            currentInterval = "300000";
        } else {
            try {
                Long num = Long.parseLong(currentInterval);
                if(num < 0L) {
                    logger.warn("The config sampleCurrentUser_interval is not allowed to be a negative number, and set default sampleCurrentUser_interval is 300000");
                    currentInterval = "300000";
                }
            } catch(NumberFormatException ex) {
                logger.warn("The config sampleCurrentUser_interval is invalid, and set default sampleCurrentUser_interval is 300000");
                currentInterval = "300000";
            }
        }
        System.setProperty("sampleCurrentUser_interval", currentInterval);
    }

    /**
     * Cuts everything from the first #, trims, then strips one leading and one trailing quote
     * independently, e.g. 'abc' # note gives abc and "abc gives abc; a # inside the value also
     * truncates it, so a#b gives a.
     */
    private String handleSpecialChars(String para) {
        String str = para;

        if (str == null || "".equals(str.trim())) {
            return str;
        }

        if (str.contains("#")) {
            // ignore comments after the value
            str = str.split("#", -1)[0];
        }

        if ("".equals(str.trim())) {
            return str;
        }

        str = str.trim();
        char beginChar = str.charAt(0);
        char endChar = str.charAt(str.length() - 1);

        if (beginChar == '\"' || beginChar == '\'') {
            str = str.substring(1);
        }

        if (endChar == '\"' || endChar == '\'') {
            str = str.substring(0, str.length() - 1);
        }

        str = str.trim();

        return str;
    }

    /**
     * Removes every double and single quote anywhere in each value and makes the cleaned copy the
     * instance's props, so later getConfigValue and writePMCConf calls see the cleaned values.
     */
    public Properties getProps() {
        if (this.props != null) {
            Set<String> keys = this.props.stringPropertyNames();

            Properties properties = new Properties();

            for (Iterator<String> itr = keys.iterator(); itr.hasNext();) {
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
        // Replaces the whole map; passing null makes getProps return null.
        this.props = props;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        // Affects only this instance; a reload by getInstance reads the system property again.
        this.serverName = serverName;
    }

    public boolean isClusterMode() {
        return clusterMode;
    }

    public void setClusterMode(boolean clusterMode) {
        // Affects only this instance; a reload by getInstance reads CLUSTER_MODE from the
        // environment again.
        this.clusterMode = clusterMode;
    }

    public boolean isLocalInstallation() {
        return localInstallation;
    }

    public void setLocalInstallation(boolean localInstallation) {
        this.localInstallation = localInstallation;
    }
}
