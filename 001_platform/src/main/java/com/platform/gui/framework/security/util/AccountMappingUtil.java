/*
 * Maps a login account to a server-side account by running a script as root and taking the last
 * line it prints. It also checks whether a name is an operating-system user and keeps an in-memory
 * table from mapped names back to original names. The script path comes from the USER_MAP_SCRIPT
 * configuration value. On failure both mapping methods return a status word ("file", "permission"
 * or "error") instead of an account, and they return the empty string when no script is set.
 * Callers reach the object through getInstance, and the mapping and store methods are synchronized
 * on it.
 */
package com.platform.gui.framework.security.util;

import com.platform.gui.common.GuiHelper;
import com.platform.gui.common.util.SysLog;
import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.common.util.shell.ShellHelper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class AccountMappingUtil {
    private static Logger logger = Logger.getLogger(AccountMappingUtil.class);

    /**
     * Created on first use by getInstance; the private constructor stops other classes from
     * creating their own.
     */
    private static AccountMappingUtil AccountMappingInstance = null;

    private static final String PARAMETER_MAPPING_FILE = "USER_MAP_SCRIPT";

    /**
     * Maps a mapped user name to its original user name; setOriginalUser fills it and
     * getOriginalUser reads it.
     */
    private Map<String, Object> map = new HashMap<String, Object>();

    public static AccountMappingUtil getInstance() throws Exception {
        if (AccountMappingInstance == null) {
            initInstance();
        }
        return AccountMappingInstance;
    }

    private static synchronized void initInstance() throws Exception {
            AccountMappingInstance = new AccountMappingUtil();
    }

    private AccountMappingUtil() {
         // Do nothing
    }

    /**
     * According to the login account, get the relative server side account.
     *
     * @param loginAcount
     * @param loginPwd
     * @return
     */
    public synchronized String getMappingAcount(String loginAcount, String loginPwd) {

        // The empty string is returned both when no script is set and when the script exits 0 but
        // prints nothing, so the value alone does not tell these cases apart.
        String lsfAccount = "";
        BufferedReader br = null;
        try {
            // The path is looked up on every call, not kept in this class.
            String mappingFile = GuiHelper.getInstance().getConfigValue(PARAMETER_MAPPING_FILE);
            ShellHelper shellHelper = new ShellHelper();

            if (mappingFile == null || "".equals(mappingFile.trim())) {
                return lsfAccount;
            }
            File file = new File(mappingFile);
            // A script path that is set but does not exist returns "file" and logs to both the
            // application log and SysLog.
            if (!file.exists()) {
                logger.error(new StringBuffer("Failed to map user ").append(loginAcount).append(". ")
                        .append("The script file ").append(mappingFile).append(" does not exist."));
                SysLog.logMesg("Failed to map user " + loginAcount + ".", "error");
                return "file";
            }

            // Single quotes make the shell pass the account as one literal argument; for example,
            // O'Neil becomes 'O'\''Neil'.
            String tmpAount = quoteArgument(loginAcount);

            // The path is used as configured, without trimming, and a space follows the quoted
            // account; the command runs as root.
            int exitValue = shellHelper.executeLSFCommandAsUser(new StringBuffer(mappingFile).append(" ")
                    .append(tmpAount).append(" ").toString(), "root");
            if (exitValue == 0) {
                String outResult = shellHelper.getStdout();
                br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(outResult
                        .getBytes(Charset.forName("utf8"))), Charset.forName("utf8")));
                String line = null;
                // Each line overwrites the one before, so only the last line of standard output
                // becomes the account.
                while ((line = SafeCodeHelper.safeReadLine(br)) != null) {
                    lsfAccount = line;
                }
                return lsfAccount;
            } else {
                // Standard error and output are joined so "Permission denied" in either stream is
                // found; that case returns "permission".
                String errorMsg = shellHelper.getStderr() + shellHelper.getStdout();
                if(errorMsg.contains("Permission denied")) {
                    logger.error(new StringBuffer("Failed to map user ").append(loginAcount).append(". ")
                            .append("The root user account does not have read and execute permissions for the script file ")
                            .append(mappingFile).append("."));
                    SysLog.logMesg("Failed to map user " + loginAcount + ".", "error");
                    return "permission";
                }
                // Any other nonzero exit logs the combined output, or a no-mapping message when it
                // is blank, and then returns "error".
                if (errorMsg != null && !"".equals(errorMsg.trim())) {
                    logger.error(errorMsg);
                } else {
                    logger.error(new StringBuffer("Failed to map user ").append(loginAcount).append(". ")
                            .append("The script file ").append(mappingFile)
                            .append(" does not contain user mapping information for this user.").toString());
                    SysLog.logMesg("Failed to map user " + loginAcount + ".", "error");
                }
            }
            return "error";
        } catch (Exception ex) {
            logger.error(ex.getMessage());
            return "error";
        } finally {
            // The reader exists only on the exit 0 path, and a close failure is only logged, so it
            // does not change the result.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    logger.error(e.getMessage());
                }
            }
        }
    }

    /**
     * According to the original user, get the relative user which is loaded into framework.
     *
     * @param loginAcount
     * @return
     */
    public synchronized String getMappingAcount(String loginAcount) {
        // Same flow and status words as the two-argument form, but the script path is trimmed and
        // nothing follows the quoted account.
        String lsfAccount = "";
        BufferedReader br = null;
        try {
            String mappingFile = GuiHelper.getInstance().getConfigValue(PARAMETER_MAPPING_FILE);
            ShellHelper shellHelper = new ShellHelper();

            if (mappingFile == null || "".equals(mappingFile.trim())) {
                return lsfAccount;
            }
            File file = new File(mappingFile);
            if (!file.exists()) {
                logger.error(new StringBuffer("Failed to map user ").append(loginAcount).append(". ")
                        .append("The script file ").append(mappingFile).append(" does not exist."));
                SysLog.logMesg("Failed to map user " + loginAcount + ".", "error");
                return "file";
            }

            int exitValue = shellHelper.executeLSFCommandAsUser(new StringBuffer(mappingFile.trim())
                    .append(" ").append(quoteArgument(loginAcount)).toString(), "root");
            if (exitValue == 0) {
                String outResult = shellHelper.getStdout();
                br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(outResult
                        .getBytes(Charset.forName("utf8"))), Charset.forName("utf8")));
                String line = null;
                while ((line = SafeCodeHelper.safeReadLine(br)) != null) {
                    lsfAccount = line;
                }
                return lsfAccount;
            } else {
                String errorMsg = shellHelper.getStderr() + shellHelper.getStdout();
                if(errorMsg.contains("Permission denied")) {
                    logger.error(new StringBuffer("Failed to map user ").append(loginAcount).append(". ")
                            .append("The root user account does not have read and execute permissions for the script file ")
                            .append(mappingFile).append("."));
                    SysLog.logMesg("Failed to map user " + loginAcount + ".", "error");
                    return "permission";
                }
                if (errorMsg != null && !"".equals(errorMsg.trim())) {
                    logger.error(errorMsg);
                } else {
                    logger.error(new StringBuffer("Failed to map user ").append(loginAcount).append(". ")
                            .append("The script file ").append(mappingFile)
                            .append(" does not contain user mapping information for this user.").toString());
                    SysLog.logMesg("Failed to map user " + loginAcount + ".", "error");
                }
            }
            return "error";
        } catch (Exception ex) {
            logger.error(ex.getMessage());
            return "error";
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    logger.error(e.getMessage());
                }
            }
        }
    }

    /**
     * Wraps a value in single quotes so the shell passes it as one literal argument.
     */
    private static String quoteArgument(String value) {
        // Inside single quotes the shell expands nothing, so each embedded quote closes the
        // string, adds an escaped quote and opens it again.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    public boolean isConfiguredMappingFile(){
        // Only checks that USER_MAP_SCRIPT is set to something non-blank, not that the file
        // exists; a configuration lookup failure counts as not set.
        try {
            String mappingFile = GuiHelper.getInstance().getConfigValue(PARAMETER_MAPPING_FILE);
            if (mappingFile == null || "".equals(mappingFile.trim())) {
                return false;
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            return false;
        }
        return true;
    }

    /**
     *
     * Check whether the user exists in the system
     *
     * @param userName user's name (if user not exist in the system, return is 1, otherwise, return 0.)
     *
     * @return int
     */
    public int checkUserByOS(String userName){
        // The result is the exit code of id run as root, 0 meaning the user exists. A null or
        // empty name gives 1 without running anything, and an exception gives 1 as well.
        int ret = 0;

        if(userName == null || "".equals(userName)){
            ret = 1;
        }else{
            ShellHelper sh = new ShellHelper();
            try {
                // The name is quoted the same way as the mapping argument, so id receives it as a
                // single word.
                String cmd = "id " + quoteArgument(userName);
                if (logger.isDebugEnabled()) {
                    logger.debug("Execute the command to check the user wether is OS user: " + cmd);
                 }
                ret = sh.executeCommandAsUser(cmd, "root");
            } catch (Exception e) {
                logger.error(e.getMessage());
                ret = 1;
            }
        }
        return ret;
    }

    /**
     * set original user name
     * @param key mapped user name
     * @param value original user name
     */
    public synchronized void setOriginalUser(String key, Object value) {
        // A later call with the same mapped name replaces the original name stored before.
        map.put(key, value);
    }

    /**
     * Returns the original user name stored for the mapped user name, or null if none.
     */
    public String getOriginalUser(String mappedUserName) {
        // The stored value comes back through String.valueOf; a null key or a missing entry gives
        // null.
        if (mappedUserName != null) {
            if (map.get(mappedUserName) != null) {
                return String.valueOf(map.get(mappedUserName));
            }
        }
        return null;
    }
}
