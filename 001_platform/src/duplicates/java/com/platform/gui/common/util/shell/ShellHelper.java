package com.platform.gui.common.util.shell;

import com.platform.gui.common.GuiHelper;
import com.platform.gui.common.LSFConf;
import com.platform.gui.common.util.AppHelper;
import com.platform.gui.common.util.cwe.SafeCodeHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;

/**
 * Helper class for executing shell
 */
public class ShellHelper implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final String PARAMS_DELIMITER = ";";

	/**
	 * Keep the shell execution result and error output, call getStdout() or
	 * getStderr will return
	 */
	private String stdout = "";
	private String stderr = "";
	private String cwd = null;
	private String workingDir = null;
	private Boolean changeUser = true;

	private static Logger logger = Logger.getLogger(ShellHelper.class);
	private static final int DEFAULT_TIMEOUT = -1;
	private static final String TEMP_DIRECTORY = "/tmp";

	private static final String ostype = System.getProperty("os.name")
			.toLowerCase();

	public static final String distributorID = System
			.getenv("DistributorID");

	// Load the native helper library on Windows
	static {
		if (logger.isDebugEnabled()) {
			logger.debug("static os.name returned=[" + ostype
					+ "] loading shell helper lib");
		}

		if (ostype.indexOf("win") != -1) {
			String libPath = System.getenv("GUI_LIBDIR");
			if (libPath == null) {
				System.loadLibrary("shellhelper");
			} else {
				System.load(libPath + "win2003-x64/libshellhelper.dll");
			}
		}
	}

	public ShellHelper() {
		GuiHelper appEnv = GuiHelper.getInstance();
		workingDir = appEnv.getGuiWorkDir();
	}

	public ShellHelper(Boolean userImpersonation) {
		GuiHelper appEnv = GuiHelper.getInstance();
		workingDir = appEnv.getGuiWorkDir();
		changeUser = userImpersonation;
	}

	/**
	 * Execute batch script text as the given user with a shell timeout.
	 * 
	 * @param scripts
	 *            shell scripts text with multi line format
	 * 
	 * @param env
	 *            string array with format ["a=aValue" "b=bValue"].
	 * 
	 * @param appTop
	 *            if not null, the script first changes to $APPLICATION_TOP
	 * 
	 * @param user
	 *            Run this script as the specified os user name
	 * 
	 * @param timeout
	 *            Script execution timeout
	 * 
	 * @return Execute result code, 0 is success
	 */
	public int executeBatch(String scripts, String[] env, String appTop,
			String user, long timeout) throws IOException {
		File temp = null;
		BufferedWriter writer = null;
		int retValue = -1;

		try {
			if (logger.isDebugEnabled()) {
				logger.debug("executeBatch(...) user[" + user + "] script["
						+ scripts + "]");
			}

			// Create a temp .sh file and write scripts into
			temp = File.createTempFile("tmp" + AppHelper.createRandomChar(8)
					, ".sh", new File(TEMP_DIRECTORY));
			writer = new BufferedWriter(new FileWriter(temp));
			StringBuffer wr = new StringBuffer("#!/bin/bash");
			wr.append("\n");
			wr.append("su ");
			wr.append(quoteShellArg(user));
			wr.append(" -s /bin/sh -c \"");
			if ("ubuntu".equalsIgnoreCase(distributorID)) {
				wr.append("export " + getPATH(env) + ";\n");
			}
			if (appTop != null) {
				wr.append("cd $APPLICATION_TOP");
				wr.append("\n");
			}
			wr.append(SafeCodeHelper.getSafeCommand(scripts.replace('\r', ' ')));
			wr.append("\"\n");
			writer.write(wr.toString());
			writer.flush();
			writer.close();
			writer = null;

			// Execute the command to run the script
			retValue = execute(new String[] { "sh", temp.getAbsolutePath() },
					env, timeout);
		} catch (Exception e) {
			logger.error(e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
					writer = null;
				} catch (Exception th) {
					logger.error(th.getMessage(), th);
				}
			}
			// Delete the generated scripts
			if (temp != null) {
				temp.delete();
			}
		}
		return retValue;
	}
	
	/**
	 * Execute batch script text under the current server user with a shell
	 * timeout. The system environment is passed along with the given one.
	 * 
	 * @param scripts
	 *            shell scripts text with multi line format
	 * 
	 * @param env
	 *            string array with format ["a=aValue" "b=bValue"].
	 * 
	 * @param timeout
	 *            Script execution timeout
	 * 
	 * @return Execute result code, 0 is success
	 */
	public int executeBatch(String scripts, String[] env,
			 long timeout) throws IOException {
		File temp = null;
		BufferedWriter writer = null;
		int retValue = -1;
		List<String> sysEnv = getSystemEnvs();
		String[] newEnvArr = (String[])ArrayUtils.addAll(sysEnv.toArray(new String[sysEnv.size()]), env);
		try {
			// Create a temp .sh file and write scripts into
			temp = File.createTempFile("tmp" + AppHelper.createRandomChar(8)
					, ".sh", new File(TEMP_DIRECTORY));
			writer = new BufferedWriter(new FileWriter(temp));
			StringBuffer wr = new StringBuffer("#!/bin/bash");
			wr.append("\n");
			if ("ubuntu".equalsIgnoreCase(distributorID)) {
				wr.append("export " + getPATH(newEnvArr) + ";\n");
			}
			wr.append(SafeCodeHelper.getSafeCommand(scripts.replace('\r', ' ')));
			wr.append("\n");
			writer.write(wr.toString());
			writer.flush();
			writer.close();
			writer = null;

			// Execute the command to run the script
			retValue = execute(new String[] { "sh", temp.getAbsolutePath() },
					newEnvArr, timeout);
		} catch (Exception e) {
			logger.error(e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
					writer = null;
				} catch (Exception th) {
					logger.error(th.getMessage(), th);
				}
			}
			// Delete the generated scripts
			if (temp != null) {
				temp.delete();
			}
		}
		return retValue;
	}
	
	private List<String> getSystemEnvs() {
		Map<String, String> runTimeEnv = System.getenv();
		List<String> sysEnv = new ArrayList<String>();
		for (Map.Entry<String, String> it : runTimeEnv.entrySet()) {
			if (!"".equals(it.getKey()) && !"".equals(it.getValue())) {
				sysEnv.add(it.getKey() + "=" + it.getValue());
			}
		}
		return sysEnv;
	}
	
	/**
	 * Execute batch script text as the given user with a shell timeout.
	 * 
	 * @param scripts
	 *            shell scripts text with multi line format
	 * 
	 * @param env
	 *            string array with format ["a=aValue" "b=bValue"].
	 * 
	 * @param user
	 *            Run this script as the specified os user name
	 * 
	 * @param timeout
	 *            Script execution timeout
	 * 
	 * @return Execute result code, 0 is success
	 */
	public int executeBatch(String scripts, String[] env, String user,
			long timeout) throws IOException {
		return executeBatch(scripts, env, null, user, timeout);
	}

	/**
	 * Execute command by command line.
	 * 
	 * @param cmdArray
	 *            String array command line info to execute
	 * 
	 * @return Execute exit code, 0 is nomally success
	 */
	public int execute(String[] cmdArray) throws IOException {
		return execute(cmdArray, null, DEFAULT_TIMEOUT);
	}

	/**
	 * Execute command by command line.
	 * 
	 * @param cmdArray
	 *            String array command line info to execute. Each param is one
	 *            element of String array.
	 * 
	 * @param envp
	 *            string array with format ["a=aValue" "b=bValue"].
	 * 
	 * @return Execute exit code, 0 is normally success
	 */
	public int execute(String[] cmdArray, String[] envp) throws IOException {
		return execute(cmdArray, envp, DEFAULT_TIMEOUT);
	}

	public InputStream execute(String[] cmdArray, String[] envp,
			String candidateStr) throws IOException {
		return execute(cmdArray, envp, DEFAULT_TIMEOUT, null);
	}

	/**
	 * Execute command by command line.
	 * 
	 * @param cmdArray
	 *            String array command line info to execute. Each param is one
	 *            element of String array.
	 * 
	 * @param envp
	 *            string array with format ["a=aValue" "b=bValue"].
	 * 
	 * @param timeout
	 *            Shell command execute timeout
	 * 
	 * @return Execute exit code, 0 is normally success
	 */
	public int execute(String[] cmdArray, String[] envp, long timeout)
			throws IOException {
		int retValue = -1;
		CommandWrapper cmdWrapper = new CommandWrapper(logger);

		// Capture standard outputs
		DefaultOutputReader stdoutReader = new DefaultOutputReader(logger);

		cmdWrapper.setStdoutReader(stdoutReader);

		// Capture error outputs
		DefaultOutputReader stderrReader = new DefaultOutputReader(logger);

		cmdWrapper.setStderrReader(stderrReader);

		// Start to execute the command
		retValue = cmdWrapper.exec(cmdArray, envp, timeout);

		if (logger.isDebugEnabled()) {

			if (null != stdoutReader.getBuffer()) {
				logger.debug("stdout: " + stdoutReader.getBuffer());
			}

			if (null != stderrReader.getBuffer()) {
				logger.debug("stderr: " + stderrReader.getBuffer());
			}
		}

		if (null != stdoutReader.getBuffer()) {
			stdout = stdoutReader.getBuffer().toString();
		}

		if (null != stderrReader.getBuffer()) {
			stderr = stderrReader.getBuffer().toString();
		}

		return retValue;
	}

	/**
	 * Execute command by command line and return its output stream.
	 */
	public InputStream execute(String[] cmdArray, String[] envp, long timeout,
			String candidateStr) throws IOException {
		InputStream stream = null;
		CommandWrapper cmdWrapper = new CommandWrapper(logger);

		stream = cmdWrapper.exec(cmdArray, envp, null);

		return stream;
	}

	/**
	 * Split command line as string array terms. The terms split by space the
	 * string width quote will keep in one term. e.g. cmd like
	 * "abc s \"ddd kk\" s" will be split as {"abc", "s", "\"ddd kk\"", "s"}
	 * 
	 * @param cmd
	 *            String command line text
	 * 
	 * @return Command line term String array after split
	 */
	public static String[] splitCmd(String cmd) {
		List<String> cmdList = new ArrayList<String>();
		int len = cmd.length();
		int head = 0;
		int quotationCount = 0;
		int index = 0;
		while (index < len) {
			char ch = cmd.charAt(index);
			if (ch == '"') {
				++quotationCount;
				++index;
			} else if (ch == ' ' && (quotationCount % 2) == 0) {
				// space and even quotation count
				cmdList.add(cmd.substring(head, index));
				++index;
				while (index < len && cmd.charAt(index) == ' ') {
					++index;
				}
				head = index;
			} else {
				++index;
			}
		}
		if (head < index) {
			cmdList.add(cmd.substring(head, index));
		}
		return cmdList.toArray(new String[cmdList.size()]);
	}

	/**
	 * Convert the request parameter map that value may be String array to string
	 * map that is all the key' value pair only contain one string value. The
	 * multi value will combined into one string.
	 * 
	 * @param input
	 *            request parameter map that value may be String array
	 * 
	 * @return Request parameter map that all the key' value pair only contain
	 *         one string value
	 */
	public static Map<String, String> convertMap(Map<String, Object> input) {
		Map<String, String> result = new HashMap<String, String>();

		if (input == null)
			return null;

		for (Map.Entry<String, Object> entry : input.entrySet()) {
			StringBuffer combinedValue = new StringBuffer();
			String name = entry.getKey();
			Object values = entry.getValue();
			if (values != null) {
				if (values instanceof String[]) {
					String[] tmp = (String[]) values;
					for (int k = 0; k < tmp.length; k++) {
						if (k != 0) {
							combinedValue.append(PARAMS_DELIMITER);
						}
						combinedValue.append(tmp[k]);
					}
					result.put(name, combinedValue.toString());
				} else {
					result.put(name, values.toString());
				}
			}
		}

		return result;
	}

	/**
	 * Convert a map contain key and string value into a string array, for each
	 * key, value pair use the format like String.format("%s=%s", key, value)
	 * 
	 * @param params
	 *            Map contain key and string value
	 * 
	 * @return A string array for each key value pair, use the format like
	 *         String.format("%s=%s", key, value)
	 */
	public static String[] mapToEnvParams(Map<String, String> params) {
		if (params == null) {
			return null;
		}

		String[] envp = new String[params.size()];
		int index = 0;
		for (Map.Entry<String, String> entry : params.entrySet()) {
			String name = entry.getKey();
			String value = entry.getValue();
			envp[index] = name + "=" + value;
			if (logger.isDebugEnabled()) {
				logger.debug(envp[index]);
			}
			index++;
		}

		return envp;
	}

	/**
	 * Execution standard out info
	 * 
	 * @return Execution standard out info
	 */
	public String getStdout() {
		return stdout;
	}

	/**
	 * Execution error out info
	 * 
	 * @return Execution error out info
	 */
	public String getStderr() {
		return stderr;
	}

	/**
	 * Set execution standard out info
	 */
	public void setStdout(String stdout) {
		this.stdout = stdout;
	}

	/**
	 * Set execution error out info
	 */
	public void setStderr(String stderr) {
		this.stderr = stderr;
	}

	/**
	 * Working directory for script execution
	 * 
	 * @return cwd
	 */
	public String getCwd() {
		return cwd;
	}

	/**
	 * Set cwd
	 */
	public void setCwd(String cwd) {
		this.cwd = cwd;
	}

	public int executeBatchAsUserTest(String user, String scripts,
			String[] env, long timeout, String cwd, String appTop)
			throws IOException {
		File temp = null;
		BufferedWriter writer = null;
		int retValue = -1;

		try {
			// Create a temp .sh file and write scripts into
			temp = File.createTempFile("tmp" + AppHelper.createRandomChar(8)
					, ".sh", new File(workingDir));
			writer = new BufferedWriter(new FileWriter(temp));
			StringBuffer wr = new StringBuffer("#!/bin/bash");
			wr.append("\n");
			wr.append("su ");
			wr.append(quoteShellArg(user));
			wr.append(
					" -s /bin/sh -c \". $LSF_ENVDIR/profile.lsf;cd \\\"" + cwd
							+ "\\\";");
			if ("ubuntu".equalsIgnoreCase(distributorID)) {
				wr.append("export " + getPATH(env) + ";\n");
			}
			wr.append("sh -x ");
			String _scripts = scripts;
			if (appTop != null) {
				if (scripts.startsWith("'"))
					_scripts = scripts.substring(1);

				if (!_scripts.startsWith("/") && !_scripts.startsWith("$"))
					scripts = (scripts.startsWith("'") ? "'" : "") + appTop + "/" + _scripts;

			}
			wr.append(SafeCodeHelper.getSafeCommand(scripts.replace('\r', ' ')));
			wr.append("\"\n");
			writer.write(wr.toString());
			writer.flush();
			writer.close();
			writer = null;

			// Execute the command to run the script
			retValue = execute(new String[] { "sh", temp.getAbsolutePath() },
					env, timeout);
		} catch (Exception e) {
			logger.error(e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
					writer = null;
				} catch (Exception th) {
					logger.error(th.getMessage(), th);
				}
			}
			// Delete the generated scripts
			if (temp != null) {
				temp.delete();
			}
		}
		return retValue;
	}

	public int executeBatchAsUser(String user, String scripts, String[] env,
			long timeout) throws IOException {
		File temp = null;
		BufferedWriter writer = null;
		int retValue = -1;

		try {
			if (logger.isDebugEnabled()) {
				logger.debug("executeBatchAsUser(...) user[" + user
						+ "] script[" + scripts + "]");
			}

			// Create a temp .sh file and write scripts into
			temp = File.createTempFile("tmp" + AppHelper.createRandomChar(8)
					, ".sh", new File(workingDir));
			writer = new BufferedWriter(new FileWriter(temp));
			StringBuffer wr = new StringBuffer("#!/bin/bash");
			wr.append("\n");
			wr.append("su ");
			wr.append(quoteShellArg(user));
			wr.append(" -s /bin/sh -c \"");
			if ("ubuntu".equalsIgnoreCase(distributorID)) {
				wr.append("export " + getPATH(env) + ";\n");
			}
			wr.append(SafeCodeHelper.getSafeCommand(scripts.replace('\r', ' ')));
			wr.append("\"\n");
			writer.write(wr.toString());
			writer.flush();
			writer.close();
			writer = null;

			// Execute the command to run the script
			retValue = execute(new String[] { "sh", temp.getAbsolutePath() },
					env, timeout);
		} catch (Exception e) {
			logger.error(e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
					writer = null;
				} catch (Exception th) {
					logger.error(th.getMessage(), th);
				}
			}
			// Delete the generated scripts
			if (temp != null) {
				temp.delete();
			}
		}
		return retValue;
	}

	public int executeBatchByUser(String user, String scripts, String[] env,
			long timeout) throws IOException {
		File temp = null;
		BufferedWriter writer = null;
		int retValue = -1;

		try {
			if (logger.isDebugEnabled()) {
				logger.debug("executeBatchByUser(...) user[" + user
						+ "] script[" + scripts + "]");
			}

			// Create a temp .sh file and write scripts into
			temp = File.createTempFile("tmp" + AppHelper.createRandomChar(8)
					, ".sh", new File(workingDir));
			writer = new BufferedWriter(new FileWriter(temp));
			StringBuffer wr = new StringBuffer("#!/bin/bash");
			wr.append("\n");
			if ("ubuntu".equalsIgnoreCase(distributorID)) {
				wr.append("export " + getPATH(env) + ";\n");
			}
			if (getCwd() != null) {
				wr.append("cd " + getCwd() + "\n");
			}
			wr.append(SafeCodeHelper.getSafeCommand(scripts.replace('\r', ' ')));
			wr.append("\n");
			writer.write(wr.toString());
			writer.flush();
			writer.close();
			writer = null;

			execute(new String[] { "chown", user, temp.getAbsolutePath() });
			execute(new String[] { "chmod", "+x", temp.getAbsolutePath() });

			// Execute the command to run the script
			retValue = execute(new String[] { "su", user, "-s", "/bin/sh", "-c",
					temp.getAbsolutePath() }, env, timeout);
		} catch (Exception e) {
			logger.error(e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
					writer = null;
				} catch (Exception th) {
					logger.error(th.getMessage(), th);
				}
			}
			// Delete the generated scripts
			if (temp != null) {
				temp.delete();
			}
		}
		return retValue;
	}

	/*
	 * Runs the script as the given user from the given working directory
	 */
	public int executeBatchAsUserWithCWD(String user, String scripts,
			String[] env, long timeout, String cwd, String appTop,
			boolean isUserDefinedDir) throws IOException {
		File temp = null;
		BufferedWriter writer = null;
		int retValue = -1;

		try {
			temp = File.createTempFile("tmp" + AppHelper.createRandomChar(8)
					, ".sh", new File(workingDir));
			temp.setExecutable(true, false);
			temp.setReadable(true, false);
			writer = new BufferedWriter(new FileWriter(temp));
			StringBuffer wr = new StringBuffer("#!/bin/bash");
			wr.append("\n");
			if ("ubuntu".equalsIgnoreCase(distributorID)) {
				wr.append("export " + getPATH(env) + ";\n");
			}
			wr.append("cd '" + cwd + "';\n");
			String _scripts = scripts;
			if (appTop != null) {
				if (scripts.startsWith("'"))
					_scripts = scripts.substring(1);

				if (!_scripts.startsWith("/") && !_scripts.startsWith("$"))
					scripts = (scripts.startsWith("'") ? "'" : "") + appTop + "/" + _scripts;

			}
			wr.append(SafeCodeHelper.getSafeCommand(scripts.replace('\r', ' ')));

			writer.write(wr.toString());
			writer.flush();
			writer.close();
			writer = null;

			// Execute the command to run the script
			retValue = execute(new String[] { "su", user, "-s", "/bin/sh", "-c",
					temp.getAbsolutePath() }, env, timeout);
		} catch (Exception e) {
			logger.error(e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
					writer = null;
				} catch (Exception th) {
					logger.error(th.getMessage(), th);
				}
			}
			// Delete the generated scripts
			if (temp != null) {
				temp.delete();
			}
		}
		return retValue;
	}

	/*
	 * Runs the script as the given user from the given working directory
	 */
	public int executeBatchAsUserWithCWD(String user, String scripts,
			String[] env, long timeout, String cwd, boolean isUserDefinedDir)
			throws IOException {
		return executeBatchAsUserWithCWD(user, scripts, env, timeout, cwd, null,
				isUserDefinedDir);
	}

	public int executeLSFCommandAsUserUnix(String cmd, String userName,
			int timeout) {
		if (cmd != null) {
			cmd = SafeCodeHelper.getSafeCommand(cmd.replace('\r', ' '));
		}
		int retValue = -1;
		String[] command = null;

		Map<String, String> runTimeEnv = System.getenv();
		if ("ubuntu".equalsIgnoreCase(distributorID)) {
			cmd = "export PATH=" + runTimeEnv.get("PATH") + ";" + cmd;
		}
		if (changeUser) {
			if (ostype.indexOf("linux") != -1) {
				// Linux
				command = new String[6];
				command[0] = "su";
				command[1] = userName;
				command[2] = "-s";
				command[3] = "/bin/sh";
				command[4] = "-c";
				command[5] = cmd;
			} else {
				// other OS
				command = new String[4];
				command[0] = "su";
				command[1] = userName;
				command[2] = "-c";
				command[3] = cmd;
			}
		} else {
			command = new String[3];
			command[0] = "/bin/bash";
			command[1] = "-c";
			command[2] = cmd;
		}

		List<String> sysEnv = new ArrayList<String>();
		for (Map.Entry<String, String> it : runTimeEnv.entrySet()) {
			if (!"".equals(it.getKey()) && !"".equals(it.getValue())) {
				sysEnv.add(it.getKey() + "=" + it.getValue());
			}
		}
		sysEnv.add("LSB_NTRIES=1");

		try {
			retValue = execute(command,
					sysEnv.toArray(new String[sysEnv.size()]), timeout);
		} catch (IOException e) {
			logger.error(e.getMessage());
		}
		return retValue;
	}
	
	public int executeLSFCommandAsUser(String cmd, String userName) {
		if (cmd != null) {
			cmd = SafeCodeHelper.getSafeCommand(cmd.replace('\r', ' '));
		}
		logger.debug("DEBUG : cmd[" + cmd + " ] userName [" + userName + "]");

		int i = -1;
		int commandTimeout = getCommandTimeoutValue();
		if (ostype.indexOf("win") != -1) {

			String[] systemEnv = new String[1];
			systemEnv[0] = "LSF_NTRIES=1";
			if (logger.isDebugEnabled()) {
				logger.debug("DEBUG 1: cmd[" + cmd + " ] userName [" + userName
						+ "] changeUser[" + changeUser + "]");
			}
			i = executeLSFCommandAsUserWindows(cmd, userName, commandTimeout,
					systemEnv, changeUser);
		} else {
			i = executeLSFCommandAsUserUnix(cmd, userName, commandTimeout);
		}
		return i;

	}

	private String[] mkRemoteCommand(String cmd, String userName,
			String hostName) {
		if (cmd != null) {
			cmd = SafeCodeHelper.getSafeCommand(cmd.replace('\r', ' '));
		}
		String[] command;
		Map<String, String> runTimeEnv = System.getenv();
		try {
			InetAddress addr = InetAddress.getLocalHost();
			// Get IP Address
			String addrIP = addr.getHostAddress();
			// Get hostname
			String addrName = addr.getHostName();
			String addrFull = addr.getCanonicalHostName();
			if (hostName != null && !"".equals(hostName.trim())) {
				hostName = hostName.trim();
				if (hostName.equals(addrIP)
						|| hostName.equalsIgnoreCase(addrName)
						|| hostName.equalsIgnoreCase(addrFull)) {
					hostName = "PAC Server";
				}
			}

		} catch (Exception e) {
			logger.error(e);
		}
		if (hostName != null && !"".equals(hostName)
				&& !hostName.equals("PAC Server")) {
			if ("y".equalsIgnoreCase(LSFConf.getInstance()
					.getConfigValue("LSF_DISABLE_LSRUN"))
					&& "local".equalsIgnoreCase(LSFConf.getInstance()
							.getConfigValue("LSF_ROOT_REX"))) {
				command = new String[9];
				command[0] = "lsrun";
				command[1] = "-m";
				command[2] = hostName;
				command[3] = "su";
				command[4] = userName;
				command[5] = "-s";
				command[6] = "/bin/bash";
				command[7] = "-c";
				if ("ubuntu".equalsIgnoreCase(distributorID)) {
					command[8] = "export PATH=" + runTimeEnv.get("PATH") + ";"
							+ cmd;
				} else {
					command[8] = cmd;
				}
			} else {
				command = new String[6];
				command[0] = "su";
				command[1] = userName;
				command[2] = "-s";
				command[3] = "/bin/bash";
				command[4] = "-c";
				command[5] = "lsrun -m " + quoteShellArg(hostName) + " " + cmd;
				if (hostName.contains("@")) {
					String[] tempHostName = hostName.split("@"); 
					hostName =  tempHostName[0]; 
					command[5] = " lsrun -m " + quoteShellArg(hostName) + " "
							+ cmd;
				}
				if ("ubuntu".equalsIgnoreCase(distributorID)) {
					command[5] = "export PATH=" + runTimeEnv.get("PATH") + ";"
							+ command[5];
				}
			}
		} else {
			command = new String[6];
			command[0] = "su";
			command[1] = userName;
			command[2] = "-s";
			command[3] = "/bin/bash";
			command[4] = "-c";
			if ("ubuntu".equalsIgnoreCase(distributorID)) {
				command[5] = "export PATH=" + runTimeEnv.get("PATH") + ";"
						+ cmd;
			} else {
				command[5] = cmd;
			}
		}

		if (logger.isDebugEnabled()) {
			StringBuffer allcmd = new StringBuffer();
			for (String s : command) {
				allcmd.append(s);
			}
			logger.debug("LSF_DISABLE_LSRUN = "
					+ LSFConf.getInstance().getConfigValue(
							"LSF_DISABLE_LSRUN"));
			logger.debug("LSF_ROOT_REX = "
					+ LSFConf.getInstance().getConfigValue(
							"LSF_ROOT_REX"));
			logger.debug("Remote Execute command [" + hostName + "] ["
					+ userName + "] : " + allcmd.toString());
		}
		return command;
	}

	public int executeRemoteLSFCommandAsUser(String cmd, String userName,
			String hostName) {
		if (cmd != null) {
			cmd = SafeCodeHelper.getSafeCommand(cmd.replace('\r', ' '));
		}
		int retValue = -1;
		if (cmd.indexOf("DISPLAY") != -1) {
			String[] parts = cmd.split(";");
			int cmdENVLen = parts.length;
			String[] cmdENV = new String[cmdENVLen - 1];
			for (int i = 0; i < cmdENVLen - 1; i++) {
				cmdENV[i] = parts[i].replaceFirst("-", "=");
			}
			// cmd is the last element of array parts
			cmd = parts[cmdENVLen - 1];

			String[] command = mkRemoteCommand(cmd, userName, hostName);
			Map<String, String> runTimeEnv = System.getenv();
			int envSize = runTimeEnv.keySet().size();
			String[] LSFEnv = new String[envSize + 1];
			int i = 0;
			for (Map.Entry<String, String> it : runTimeEnv.entrySet()) {
				String envVar = it.getKey() + "=" + it.getValue();
				LSFEnv[i++] = envVar;
			}
			LSFEnv[i] = "LSB_NTRIES=1";
			// cat LSFEnv and cmdENV
			String[] jointENV = (String[]) org.apache.commons.lang.ArrayUtils
					.addAll(LSFEnv, cmdENV);
			try {
				retValue = execute(command, jointENV, DEFAULT_TIMEOUT);
			} catch (IOException e) {
				logger.error(e.getMessage());
			}
		} else {
			String[] command = mkRemoteCommand(cmd, userName, hostName);
			Map<String, String> runTimeEnv = System.getenv();
			int envSize = runTimeEnv.keySet().size();
			String[] LSFEnv = new String[envSize + 1];
			int i = 0;
			for (Map.Entry<String, String> it : runTimeEnv.entrySet()) {
				String envVar = it.getKey() + "=" + it.getValue();
				LSFEnv[i++] = envVar;
			}
			LSFEnv[i] = "LSB_NTRIES=1";
			try {
				retValue = execute(command, LSFEnv, DEFAULT_TIMEOUT);
			} catch (IOException e) {
				logger.error(e.getMessage());
			}
		}

		return retValue;
	}

	public InputStream executeLSFCommandAsUser(String cmd, String userName,
			String candidateStr) {
		if (cmd != null) {
			cmd = SafeCodeHelper.getSafeCommand(cmd.replace('\r', ' '));
		}
		InputStream stream = null;

		Map<String, String> runTimeEnv = System.getenv();
		String[] command = new String[6];
		command[0] = "su";
		command[1] = userName;
		command[2] = "-s";
		command[3] = "/bin/sh";
		command[4] = "-c";
		if ("ubuntu".equalsIgnoreCase(distributorID)) {
			command[5] = "export PATH=" + runTimeEnv.get("PATH") + ";" + cmd;
		} else {
			command[5] = cmd;
		}

		int envSize = runTimeEnv.keySet().size();
		String[] LSFEnv = new String[envSize + 1];
		int i = 0;
		for (Map.Entry<String, String> it : runTimeEnv.entrySet()) {
			String envVar = it.getKey() + "=" + it.getValue();
			LSFEnv[i++] = envVar;
		}
		LSFEnv[i] = "LSB_NTRIES=1";

		try {
			stream = execute(command, LSFEnv, null);
		} catch (IOException e) {
			logger.error(e.getMessage());
		}
		return stream;
	}

	public native synchronized int executeLSFCommandAsUserWindows(String cmd,
			String userName, int timeout, String[] env, boolean changeUser);

	public InputStream executeRemoteLSFCommandAsUser(String cmd,
			String userName, String candidateStr, String hostName) {
		if (cmd != null) {
			cmd = SafeCodeHelper.getSafeCommand(cmd.replace('\r', ' '));
		}
		InputStream stream = null;
		String[] command = mkRemoteCommand(cmd, userName, hostName);
		Map<String, String> runTimeEnv = System.getenv();
		int envSize = runTimeEnv.keySet().size();
		String[] LSFEnv = new String[envSize + 1];
		int i = 0;
		for (Map.Entry<String, String> it : runTimeEnv.entrySet()) {
			String envVar = it.getKey() + "=" + it.getValue();
			LSFEnv[i++] = envVar;
		}
		LSFEnv[i] = "LSB_NTRIES=1";
		try {
			stream = execute(command, LSFEnv, null);
		} catch (IOException e) {
			logger.error(e.getMessage());
		}
		return stream;
	}

	public int executeCommandAsUser(String cmd, String userName)
			throws Exception {
		int returnCode = -1;
		Map<String, String> runTimeEnv = System.getenv();
		String[] cmdLine = new String[6];
		cmdLine[0] = "su";
		cmdLine[1] = userName;
		cmdLine[2] = "-s";
		cmdLine[3] = "/bin/sh";
		cmdLine[4] = "-c";
		if ("ubuntu".equalsIgnoreCase(distributorID)) {
			cmdLine[5] = "export PATH=" + runTimeEnv.get("PATH") + ";" + cmd;
		} else {
			cmdLine[5] = cmd;
		}

		int envSize = runTimeEnv.keySet().size();
		String[] LSFEnv = new String[envSize + 1];
		int i = 0;
		for (Map.Entry<String, String> it : runTimeEnv.entrySet()) {
			String envVar = it.getKey() + "=" + it.getValue();
			LSFEnv[i++] = envVar;
		}
		LSFEnv[i] = "LSB_NTRIES=1";

		try {
			returnCode = this.execute(cmdLine, LSFEnv);
		} catch (Exception e) {
			logger.error(e);
		}

		return returnCode;
	}

	public String bufReader2Str(BufferedReader reader) {
		StringBuffer buf = new StringBuffer();
		try {
			String line;
			while ((line = SafeCodeHelper.safeReadLine(reader)) != null) {
				buf.append(line + "\n");
			}
		} catch (Exception e) {
			logger.error("Couldn't read response, cause: " + e.getMessage());
		}

		return buf.toString();
	}

	public String getPATH(String[] env) {
		String ret = null;
		if (null == env || env.length == 0) {
			return ret;
		}
		for (String v : env) {
			if (v.startsWith("PATH=")) {
				ret = v;
				return ret;
			}
		}
		return ret;
	}

	private static String quoteShellArg(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	public int executeLSFCommandAsUserSshUnix(String cmd, String userName,
			String hostName) {
		if (cmd != null) {
			cmd = SafeCodeHelper.getSafeCommand(cmd.replace('\r', ' '));
		}
		int retValue = -1;
		String[] command = new String[3];
		command[0] = "ssh";
		command[1] = userName + "@" + hostName;
		command[2] = "/bin/sh -c '" + cmd + "'";

		Map<String, String> runTimeEnv = System.getenv();
		List<String> sysEnv = new ArrayList<String>();
		for (Map.Entry<String, String> it : runTimeEnv.entrySet()) {
			if (!"".equals(it.getKey()) && !"".equals(it.getValue())) {
				sysEnv.add(it.getKey() + "=" + it.getValue());
			}
		}
		sysEnv.add("LSB_NTRIES=1");

		try {
			int commandTimeout = getCommandTimeoutValue();
			retValue = execute(command,
					sysEnv.toArray(new String[sysEnv.size()]), commandTimeout);
		} catch (IOException e) {
			logger.error(e.getMessage());
		}
		return retValue;
	}

	/**
	 *Get command timeout value
	 *@return int
	 */
	private int getCommandTimeoutValue() {
		Properties props = GuiHelper.getInstance().getProps();
		int commandTimeout = DEFAULT_TIMEOUT;
		try {
			String aTimeout = String.valueOf(DEFAULT_TIMEOUT);
			if (null != props) {
				aTimeout = props.getProperty("PWS_COMMAND_TIMEOUT", aTimeout);
			}
			commandTimeout = Integer.parseInt(aTimeout);
		} catch (Exception e) {
			commandTimeout = DEFAULT_TIMEOUT;
			logger.error(e.getMessage());
		}
		if (logger.isDebugEnabled()) {
			logger.debug("commandTimeout=" + commandTimeout);
		}
		return commandTimeout;
	}
}
