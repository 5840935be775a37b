/*
 * Runs a command line as a given user, but only when its first word is listed in a properties file
 * under the GUI_CONFDIR directory. execUserCmd checks the command against that list, which is
 * reloaded when the file changes, then swaps the first word for the path set for it, runs the
 * result through ShellHelper and returns the combined output. The list and its load time are
 * static, so all instances share one copy. Error messages use the locale given at construction.
 */
package com.platform.gui.pac.webservice.util;

import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.webservice.Exception.BadRequestException;
import com.platform.gui.pac.webservice.Exception.ServiceUnavailableException;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Properties;

import org.apache.log4j.Logger;

public class ExecUserCmd {
	
	private Logger logger = Logger.getLogger(this.getClass());

	/**
	 * Read once when the class loads; later changes to the environment have no effect.
	 */
	private static String GUI_CONF_PATH = System.getenv("GUI_CONFDIR");
	private static String WS_USER_CMD = "webservice.usercmd";
	/**
	 * Modification time of the list file at the last load, compared with the file to decide on a
	 * reload.
	 */
	private static long lastUpdateTime = 0L;
	private static Properties allowedCommands = new Properties();
	private Locale locale = new Locale("en");

	
	public ExecUserCmd() {
		this.locale = new Locale("en");
	}
	
	public ExecUserCmd(Locale locale) {
		this.locale = locale;
	}


	/**
	 * Execute the user command
	 * @param userCmd - command with arguments
	 * @param userName - pws username
	 * @return the command output
	 * @throws Exception 
	 */
	public String execUserCmd(String userCmd, String userName) throws Exception {
		if (!this.isSupportedCmd(userCmd)) {
			String errmsg = CommonUtil.getMessage("pacwebservice.jobs.exeusercmd.usercmd.notsupported", locale);
			throw new ServiceUnavailableException(errmsg);
		}
		
		ShellHelper execLSFcmd = new ShellHelper();
		userCmd = this.substituteCmdPath(userCmd);
        // A non-zero exit is reported as a plain Exception whose text is stdout and stderr joined
        // by a semicolon.
        int exitValue = execLSFcmd.executeLSFCommandAsUser(userCmd, userName);
        if (exitValue != 0) {
            String rightmessage = execLSFcmd.getStdout();
            String errmsg = execLSFcmd.getStderr();
            errmsg = rightmessage + ";" + errmsg;
            throw new Exception(errmsg);
        }
        String output = execLSFcmd.getStdout();
    	// On success any stderr text is appended directly after stdout.
    	if (execLSFcmd.getStderr() != null && !execLSFcmd.getStderr().trim().equals("")) {
            output += execLSFcmd.getStderr();
    	}
        
        // Only one trailing newline is removed; "a\n\n" becomes "a\n".
        if (output.endsWith("\n")) {
        	output = output.substring(0, output.length() - 1);
        }
        
        // Every occurrence of this marker text is removed from the returned output.
        output = output.replaceAll("<< output from stdout >>", "");
        
        return output;
	}
	
	/**
	 * Load command list from <GUI_CONF_PATH>/webservice.usercmd.
	 * The format of the content is like:
	 * 	<command>=<path>
	 * If <path> is empty, the command name is used as is.
	 * 	
	 * @throws Exception
	 */
	private void loadCmdList() throws Exception {
		if (GUI_CONF_PATH == null || "".equals(GUI_CONF_PATH)) {
			logger.error("The <GUI_CONFDIR> is not defined.");
			throw new BadRequestException(CommonUtil.getMessage("pacwebservice.jobs.exeusercmd.configdir.undefined", locale));
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("Trying to load command list from [" + GUI_CONF_PATH + System.getProperty("file.separator") + WS_USER_CMD + "].");
		}
		
		CWESafeFile file = new CWESafeFile(GUI_CONF_PATH + System.getProperty("file.separator") + WS_USER_CMD);
		// The BadRequestException thrown here is caught by the catch below, so a missing file
		// surfaces as a generic Exception with the read-failed message.
		try {
			if (!file.isFile()) {
				throw new BadRequestException(CommonUtil.getMessage("pacwebservice.jobs.exeusercmd.file.notexist", locale));
			}
		} catch (Exception e1) {
			logger.error("Failed to read file " + WS_USER_CMD + ": " + e1.getMessage());
			throw new Exception(MessageFormat.format(CommonUtil.getMessage(
					"pacwebservice.jobs.exeusercmd.readfile.failed", locale), 
					WS_USER_CMD, e1.getMessage()));
		}
		
		// Reloads when the file is newer than the last load or the list is empty, so a file with
		// no entries is reread on every call; clearing first drops commands removed from the file.
		if (file.lastModified() > lastUpdateTime || allowedCommands.isEmpty()) {
			lastUpdateTime = file.lastModified();
			allowedCommands.clear();
			FileInputStream fin = null;
			try {
				fin = new FileInputStream(file);
				allowedCommands.load(fin);
				if (logger.isDebugEnabled()) {
					logger.debug("Command list loaded: " + allowedCommands.stringPropertyNames());
				}
			} 
			catch (Exception e) {
				logger.error("Failed to read file " + WS_USER_CMD + ": " + e.getMessage());
				throw new Exception(MessageFormat.format(CommonUtil.getMessage(
						"pacwebservice.jobs.exeusercmd.readfile.failed", locale), 
						WS_USER_CMD, e.getMessage()));
			} 
			finally {
				if (fin != null) {
					try {
						fin.close();
					} catch (IOException e1) {
						logger.error(e1.getMessage());
					}
				}
			}
		}
		
		return;
	}
	
	/**
	 * Check if user command is in the allowed command list
	 * 
	 * @param cmd - user command
	 * @return true if the command is allowed
	 * @throws Exception 
	 */
	private boolean isSupportedCmd(String cmd) throws Exception {
		// Loading runs before the empty check, so a missing or unreadable list fails even for an
		// empty command.
		this.loadCmdList();
		if (cmd == null || cmd.trim().equals("")) {
			logger.error("The user_command is empty");
			return false;
		}
		cmd = cmd.trim();
		//Get rid off '\n' in case of script file
		cmd = cmd.replaceAll("\n", "");
		// Only the text before the first space is looked up, e.g. "bjobs -u all" checks "bjobs";
		// the key must match exactly.
		if (cmd.contains(" ")) {
			cmd = cmd.substring(0, cmd.indexOf(" "));
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Command <" + cmd + "> is "
					+ (allowedCommands.containsKey(cmd) ? "" : "not")
					+ " found in list <" + allowedCommands.stringPropertyNames() + ">.");
		}
		return allowedCommands.containsKey(cmd);
	}

	/**
	 * Substitute the command if full path is specified.
	 * Full path is defined in the WS_USER_CMD file.
	 * @param cmd - user command
	 * @return the command with its path substituted
	 */
	private String substituteCmdPath(String cmd) {
		try {
			// In execUserCmd the list is already loaded by isSupportedCmd; this reloads only if it
			// is empty.
			if(allowedCommands.isEmpty()) {
				this.loadCmdList();
			}
			
			if (cmd == null || cmd.trim().equals("")) {
				logger.error("The user_command is empty");
				return cmd;
			}
			
			cmd = cmd.trim();
			//Get rid off '\n' in case of script file
			cmd = cmd.replaceAll("\n", "");
			String cmdName = cmd;
			if (cmd.contains(" ")) {
				cmdName = cmd.substring(0, cmd.indexOf(" "));
			}
			
			String cmdPath = cmdName;
			// An entry with an empty value keeps the command name as typed.
			if (allowedCommands.containsKey(cmdName) 
					&& allowedCommands.getProperty(cmdName) != null 
					&& !allowedCommands.getProperty(cmdName).trim().equals("")) {
				cmdPath = allowedCommands.getProperty(cmdName).trim();
			}
			if (logger.isDebugEnabled()) {
				logger.debug("Substituting <" + cmdName + "> with <" + cmdPath 
						+ "> in <" + cmd + "> results <" 
						+ cmd.replaceFirst(cmdName, cmdPath) + ">.");
			}
			
			// With an entry bjobs=/path/bjobs, "bjobs -a" becomes "/path/bjobs -a"; replaceFirst
			// reads the name as a regular expression.
			return cmd.replaceFirst(cmdName, cmdPath);
		} catch (Exception e) {
			// On any failure the command is returned without path substitution.
			return cmd;
		}
	}
}
