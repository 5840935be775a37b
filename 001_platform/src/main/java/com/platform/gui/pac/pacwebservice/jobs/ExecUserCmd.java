/*
 * Runs a free-form command as a given user, but only if its first word is a key in the properties
 * file GUI_CONFDIR/webservice.usercmd. When that key has a non-blank value, the value replaces the
 * first word. execUserCmd checks the command through isSupportedCmd, which reloads the list via
 * loadCmdList, then rewrites it with substituteCmdPath and runs it with ShellHelper. The command
 * list and its file timestamp are static and shared by all instances; they are reloaded only when
 * the file is newer or the list is empty.
 */
package com.platform.gui.pac.pacwebservice.jobs;

import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.pac.exception.GuiException;
import com.platform.gui.pac.pacwebservice.clientwebservice.service.ClientWebService;
import com.platform.gui.pac.util.shell.ShellHelper;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * This program finds the correct path of a user command and run it
 **/
public class ExecUserCmd {
    private Logger logger = Logger.getLogger(getClass());

    /**
     * Read once when the class loads; null or empty makes loadCmdList throw, so no command can
     * then pass the check.
     */
    private static String GUI_CONF_PATH = System.getenv("GUI_CONFDIR");
    private static String WS_USER_CMD = "webservice.usercmd";

    /**
     * Modification time of the last loaded list file, compared in loadCmdList to decide whether to
     * reload.
     */
    private static long lastUpdateTime = 0;
    /**
     * Keys are the allowed command names; values are optional replacement paths used by
     * substituteCmdPath.
     */
    private static Properties allowedCommands = new Properties();
    private Locale locale = new Locale("en");

    public ExecUserCmd() {
        this.locale = new Locale("en");
    }

    public ExecUserCmd(Locale locale) {
        this.locale = locale;
    }

    /**
     * Execute the user command for target PAC system
     *
     * @param userCmd the user command
     * @param userName the user name
     */
    public String execUserCmd(String userCmd, String userName)
            throws GuiException {

        // Reject commands that are not in the supported command list
        if (!isSupportedCmd(userCmd)) {
            // Unsupported or empty commands are rejected before any shell process starts.
            String errmsg = ClientWebService.getMessage(
                    "pacwebservice.jobs.exeusercmd.usercmd.notsupported",
                    locale);
            throw new GuiException(null, errmsg);
        }

        ShellHelper execLSFcmd = new ShellHelper();

        try {

            // substitute command for correct path
            userCmd = substituteCmdPath(userCmd);

            // Exec the user command
            int exitValue = execLSFcmd.executeLSFCommandAsUser(userCmd,
                    userName);

            if (exitValue != 0) {
                String rightmessage = execLSFcmd.getStdout();
                String errmsg = execLSFcmd.getStderr();
                errmsg = rightmessage + ";" + errmsg;
                // Unlike PerformJobAction, newlines in the joined stdout and stderr are kept in
                // the exception message.
                throw new GuiException(null, errmsg);
            }
        } catch (GuiException ge) {
            throw ge;
        }

        // Stdout plus non-blank stderr, with one trailing newline and the stdout header marker
        // removed; inner newlines are kept.
        String output = execLSFcmd.getStdout();

        if (execLSFcmd.getStderr() != null
                && !execLSFcmd.getStderr().trim().equals("")) {
            output = output + execLSFcmd.getStderr();
        }

        // Remove "\n" if the end of "output"
        if (output.endsWith("\n")) {
            output = output.substring(0, output.length() - 1);
        }

        // Remove unused header info
        output = output.replaceAll("<< output from stdout >>", "");
        return output;
    }

    private void loadCmdList() throws GuiException {

        // Impossible to get user command list with guiconfdir undefined
        if ((GUI_CONF_PATH == null) || "".equals(GUI_CONF_PATH)) {
            logger.error("The <GUI_CONFDIR> is not defined.");
            throw new GuiException(null, ClientWebService.getMessage(
                    "pacwebservice.jobs.exeusercmd.configdir.undefined",
                    locale));
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Trying to load command list from ["
                    + GUI_CONF_PATH + System.getProperty("file.separator")
                    + WS_USER_CMD + "].");
        }

        CWESafeFile file = null;
        try {
            file = new CWESafeFile(GUI_CONF_PATH
                    + System.getProperty("file.separator") + WS_USER_CMD);

            // A missing path or a directory is turned into the same read-failed message as an I/O
            // error.
            if (!file.isFile()) {
                throw new Exception(ClientWebService.getMessage(
                        "pacwebservice.jobs.exeusercmd.file.notexist",
                        locale));
            }
        } catch (Exception e) {
            logger.error("Failed to read file " + WS_USER_CMD + ": "
                    + e.getMessage());
            throw new GuiException(null, MessageFormat.format(
                    ClientWebService.getMessage(
                            "pacwebservice.jobs.exeusercmd.readfile.failed",
                            locale), WS_USER_CMD, e.getMessage()));
        }

        // Reloads when the file is newer than the cached time or the list is empty, so a file with
        // no entries is read again on every call.
        if (file.lastModified() > lastUpdateTime
                || allowedCommands.isEmpty()) {
            // The timestamp is stored and the list cleared before loading, so removed keys
            // disappear; if loading fails, the list stays empty and the next call tries again.
            lastUpdateTime = file.lastModified();
            allowedCommands.clear();

            FileInputStream fin = null;
            try {
                fin = new FileInputStream(file);
                allowedCommands.load(fin);

                if (logger.isDebugEnabled()) {
                    logger.debug("Command list loaded: "
                            + allowedCommands.stringPropertyNames());
                }
            } catch (Exception e) {
                logger.error("Failed to read file " + WS_USER_CMD + ": "
                        + e.getMessage());
                throw new GuiException(null, MessageFormat.format(
                        ClientWebService
                                .getMessage(
                                        "pacwebservice.jobs.exeusercmd.readfile.failed",
                                        locale), WS_USER_CMD, e
                                .getMessage()));
            } finally {
                if (fin != null) {
                    try {
                        fin.close();
                    } catch (IOException e) {
                        logger.error(e.getMessage());
                    }
                }
            }
        }
    }

    /** check the user command against supported command list */
    private boolean isSupportedCmd(String cmd) throws GuiException {
        // Reloading before every check lets edits to the file apply without a restart; load errors
        // propagate as GuiException rather than a false result.
        loadCmdList();
        // Extract the real command. Take the substring before the first blank.
        // Return false if the sub-string is not in allowedCommands.
        if (cmd == null || cmd.trim().equals("")) {
            logger.error("The user_command is empty");
            return false;
        }
        cmd = cmd.trim();
        cmd = cmd.replaceAll("\n", "");
        if (cmd.contains(" ")) {
            // Only a space ends the command name: "bjobs -u all" yields "bjobs", but a
            // tab-separated argument stays part of the name and fails the lookup.
            cmd = cmd.substring(0, cmd.indexOf(" "));
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Command <"
                    + cmd
                    + "> is "
                    + ((allowedCommands.containsKey(cmd)) ? "" : "not")
                    + " found in list <"
                    + allowedCommands.stringPropertyNames() + ">.");
        }

        return allowedCommands.containsKey(cmd);
    }

    /**
     * Substitute the user defined command with the actual path defined in the
     * user command list
     */
    private String substituteCmdPath(String cmd) {
        try {
            // Loads only when the list is empty, relying on isSupportedCmd having loaded it just
            // before.
            if (allowedCommands.isEmpty()) {
                loadCmdList();
            }
            if (cmd == null || cmd.trim().equals("")) {
                logger.error("The user_command is empty");
                return cmd;
            }
            cmd = cmd.trim();
            cmd = cmd.replaceAll("\n", "");
            // Extract the real command. Take the substring before the first
            // blank.
            String cmdName = cmd;

            if (cmd.contains(" ")) {
                cmdName = cmd.substring(0, cmd.indexOf(" "));
            }

            // Substitute the command path
            String cmdPath = cmdName;
            if (allowedCommands.containsKey(cmdName)
                    && allowedCommands.getProperty(cmdName) != null
                    && !allowedCommands.getProperty(cmdName).trim()
                            .equals("")) {
                cmdPath = allowedCommands.getProperty(cmdName).trim();
            }
            if (logger.isDebugEnabled()) {
                logger.debug("Substituting <" + cmdName + "> with <"
                        + cmdPath + "> in <" + cmd + "> results <"
                        + cmd.replaceFirst(cmdName, cmdPath) + ">.");
            }

            // replaceFirst treats the name as a regex and the path as a replacement string; a key
            // "bjobs" with value "/path/bjobs" turns "bjobs -l 5" into "/path/bjobs -l 5".
            return cmd.replaceFirst(cmdName, cmdPath);
        } catch (Exception e) {
            // On any failure the command is returned without path substitution, so it runs by its
            // bare name.
            return cmd;
        }
    }
}
