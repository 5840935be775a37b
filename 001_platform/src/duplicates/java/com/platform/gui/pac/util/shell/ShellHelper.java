package com.platform.gui.pac.util.shell;

import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.batchservice.LSFConf;
import com.platform.gui.pac.util.AppHelper;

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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;
import org.apache.struts2.dispatcher.Parameter;

/**
 * Helper for running shell commands and scripts, optionally as another user.
 */
public class ShellHelper implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String PARAMS_DELIMITER = ";";

	// Command output
	private String stdout = "";
	private String stderr = "";
	// cwd
	private String cwd = null;
	private String workingDir = null;
	private Boolean changeUser = Boolean.TRUE;

	private static Logger logger = Logger.getLogger(ShellHelper.class);

	// no timeout value
	private final static int DEFAULT_TIMEOUT = -1;

	// directory for temporary scripts
	private final static String TEMP_DIRECTORY = "/tmp";

	private static final String ostype = System.getProperty("os.name")
			.toLowerCase();

	public static final String distributorID = System.getenv("DistributorID");
	
	public static boolean isPWS = GuiHelper.getInstance().isReadConfFromDB();

	private boolean sdkAction;
	
	public ShellHelper() {

		GuiHelper appEnv = GuiHelper.getInstance();
		workingDir = appEnv.getGuiWorkDir();
	}

	public ShellHelper(Boolean userImpersonation) {

		GuiHelper appEnv = GuiHelper.getInstance();
		workingDir = appEnv.getGuiWorkDir();
		changeUser = userImpersonation;
	}
	
	public ShellHelper(boolean sdkAction) {

		GuiHelper appEnv = GuiHelper.getInstance();
		workingDir = appEnv.getGuiWorkDir();
		this.sdkAction = sdkAction;
	}

	/**
	 * <p>
	 * Execute a batch script as the given user with a timeout.
	 * <p/>
	 * 
	 * @param scripts
	 *            shell script to run
	 * @param env
	 *            string array used to store environmental variables
	 * @param appTop
	 *            when not null, the script first changes to $APPLICATION_TOP
	 * @param user
	 *            user to run the script as
	 * @param timeout
	 *            timeout
	 * @return the exit code, or -1 on failure
	 * @exception IOException
	 *                if an I/O error occurs with executing command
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
			temp = File.createTempFile("tmp" + AppHelper.createRandomChar(8),
					".sh", new File(TEMP_DIRECTORY));

			writer = new BufferedWriter(new FileWriter(temp));

			StringBuffer wr = new StringBuffer("#!/bin/bash");

			wr.append("\n");
			wr.append("su ");
			wr.append(shellQuote(user));
			wr.append(" -s /bin/sh -c \"");
			if("ubuntu".equalsIgnoreCase(distributorID)) {
				wr.append("export "+ getPATH(env) + ";\n");
			}
			if (appTop != null) {
				wr.append("cd $APPLICATION_TOP");
				wr.append("\n");
			}
			if(isPWS) {
				wr.append(scripts.replace('\r', ' '));
			} else {
				wr.append(SafeCodeHelper.getSafeCommand(scripts.replace('\r', ' ')));
			}
			wr.append("\"\n");
			writer.write(wr.toString());
			writer.flush();
			writer.close();
			writer = null;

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

			if (temp != null) {
				temp.delete();
			}
		}
		return retValue;
	}

	/**
	 * <p>
	 * Execute a batch script with a timeout, using the system environment
	 * plus the given variables.
	 * <p/>
	 * 
	 * @param scripts
	 *            shell script to run
	 * @param env
	 *            string array used to store environmental variables
	 * @param timeout
	 *            timeout
	 * @return the exit code, or -1 on failure
	 * @exception IOException
	 *                if an I/O error occurs with executing command
	 */
	
	public int executeBatch(String scripts, String[] env, long timeout)
			throws IOException {
		File temp = null;
		BufferedWriter writer = null;
		int retValue = -1;
		List<String> sysEnv = getSystemEnvs();
		String[] newEnvArr = (String[]) (String[]) ArrayUtils.addAll(sysEnv
				.toArray(new String[sysEnv.size()]), env);
		try {
			temp = File.createTempFile("tmp" + AppHelper.createRandomChar(8),
					".sh", new File(TEMP_DIRECTORY));

			writer = new BufferedWriter(new FileWriter(temp));

			StringBuffer wr = new StringBuffer("#!/bin/bash");
			wr.append("\n");
			if("ubuntu".equalsIgnoreCase(distributorID)) {
				wr.append("export "+ getPATH(newEnvArr) + ";\n");
			}
			if(isPWS) {
				wr.append(scripts.replace('\r', ' '));
			} else {
				wr.append(SafeCodeHelper.getSafeCommand(scripts.replace('\r', ' ')));
			}
			wr.append("\n");
			writer.write(wr.toString());
			writer.flush();
			writer.close();
			writer = null;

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

			if (temp != null) {
				temp.delete();
			}
		}
		return retValue;
	}

	/**
	 * <p>
	 * Get System ENV return a list includes sets of "key=value"
	 * <p/>
	 * 
	 * @return A <code> list </code> which includes sets of "key=value"
	 */
	private List<String> getSystemEnvs() {
		Map<String, String> runTimeEnv = System.getenv();
		List<String> sysEnv = new ArrayList<String>();
		for (Iterator<Entry<String, String>> it = runTimeEnv.entrySet()
				.iterator(); it.hasNext();) {
			Entry<String, String> ent = it.next();
			if ("".equals(ent.getKey()) || "".equals(ent.getValue())) {
				continue;
			}
			sysEnv.add(ent.getKey() + "=" + ent.getValue());
		}
		return sysEnv;
	}

	/**
	 * <p>
	 * Execute a batch script as the given user with a timeout.
	 * 
	 * @param scripts
	 *            shell script to run
	 * @param env
	 *            string array used to store environmental variables example =
	 *            {x=124,y=788}
	 * @param user
	 *            UserId format user_name
	 * @param timeout
	 *            timeout
	 * @return the exit code, or -1 on failure
	 * @exception IOException
	 *                if an I/O error occurs with executing command
	 */
	public int executeBatch(String scripts, String[] env, String user,
			long timeout) throws IOException {
		return executeBatch(scripts, env, null, user, timeout);
	}

	/**
	 * <p>
	 * Execute command without timeout.
	 * 
	 * @param cmdArray
	 *            String used to store command
	 * 
	 * @return the exit code
	 * @throws IOException
	 *             if an I/O error occurs
	 */
	public int execute(String[] cmdArray) throws IOException {
		return execute(cmdArray, null, DEFAULT_TIMEOUT);
	}

	public int execute(String[] cmdArray, String[] envp) throws IOException {
		return execute(cmdArray, envp, DEFAULT_TIMEOUT);
	}
	
	public InputStream execute(String[] cmdArray, String[] envp,
			String candidateStr) throws IOException {
		return execute(cmdArray, envp, DEFAULT_TIMEOUT, null);
	}
	
	/**
	 * <p>
	 * Execute command with timeout.
	 * 
	 * @param cmdArray
	 *            String used to store command
	 * 
	 * @param timeout
	 *            timeout
	 * 
	 * @return the exit code
	 * @throws IOException
	 *             if an I/O error occurs
	 */
	public int execute(String[] cmdArray, String[] envp, long timeout)
			throws IOException {
		return execute(cmdArray, envp, timeout, Integer.MAX_VALUE);
	}

	public int execute(String[] cmdArray, String[] envp, long timeout, int maxLine)
			throws IOException {
		CommandWrapper cmdWrapper = new CommandWrapper(logger);
		DefaultOutputReader stdoutReader = new DefaultOutputReader(logger);
		cmdWrapper.setStdoutReader(stdoutReader);
		DefaultOutputReader stderrReader = new DefaultOutputReader(logger);
		cmdWrapper.setStderrReader(stderrReader);
		int retValue;
		if(maxLine == Integer.MAX_VALUE){
			retValue = cmdWrapper.exec(cmdArray, envp, timeout);
		} else {
			retValue = cmdWrapper.exec(cmdArray, envp, timeout, maxLine);
		}

		if (logger.isDebugEnabled()) {
			if (null != stdoutReader.getBuffer()) {
				logger.debug("stdout: " + stdoutReader.getBuffer());
			}
			if (null != stderrReader.getBuffer()) {
				logger.debug("stderr: " + stderrReader.getBuffer());
			}
		}

		if (null != stdoutReader.getBuffer()) {
			this.stdout = stdoutReader.getBuffer().toString();
		}
		if (null != stderrReader.getBuffer()) {
			this.stderr = stderrReader.getBuffer().toString();
		}

		return retValue;
	}

	public InputStream execute(String[] cmdArray, String[] envp,
			long timeout, String candidateStr) throws IOException {
		InputStream stream = null;
		CommandWrapper cmdWrapper = new CommandWrapper(logger);
		stream = cmdWrapper.exec(cmdArray, envp,null);
		return stream;
	}

	/**
	 * 
	 * <p>
	 * Analysis of a string of the command line parameters returned to the list.
	 * <p/>
	 * 
	 * @param cmd
	 *            Command string
	 * 
	 * @return List
	 * 
	 */
	public static String[] splitCmd(String cmd) {
		List<String> cmdList = new ArrayList<String>();
		int len = cmd.length();
		int head = 0;
		int quotationCount = 0;
		int index = 0;

		for (; index < len;) {
			char ch = cmd.charAt(index);

			if (ch == '"') {
				quotationCount++;
				index++;
			} else if (ch == ' ' && quotationCount % 2 == 0) {
				cmdList.add(cmd.substring(head, index));

				index++;
				while (index < len && cmd.charAt(index) == ' ')
					index++;
				head = index;
			} else {
				index++;
			}
		}

		if (head < index) {
			cmdList.add(cmd.substring(head, index));
		}

		return cmdList.toArray(new String[cmdList.size()]);
	}

	/**
	 * Quotes each word of a command line (split by splitCmd, its double quotes dropped) as one
	 * single-quoted shell word, so that it runs as one command with those arguments.
	 */
	public static String quoteWords(String commandLine) {
		StringBuffer words = new StringBuffer("");
		for (String s : splitCmd(commandLine.trim())) {
			words.append("'").append(s.replace("\"", "").replace("'", "'\\''")).append("' ");
		}
		return words.toString().trim();
	}

	/**
	 * <p>
	 * Transfers an map object to An HashMap object
	 * 
	 * @param input
	 *            Input Map object
	 * 
	 * @return An HashMap object
	 */
	public static Map<String, String> convertMap(Map<String, Parameter> input) {
		Map<String, String> result = new HashMap<String, String>();

		if (input == null) {
			return null;
		}

		for (Iterator<Map.Entry<String, Parameter>> i = input.entrySet()
				.iterator(); i.hasNext();) {
			Map.Entry<String, Parameter> entry = i.next();

			StringBuffer combinedValue = new StringBuffer();

			String name = entry.getKey();
			Object values = entry.getValue().getMultipleValues();

			if (values != null) {
				if (values instanceof String[]) {
					String[] tmp = (String[]) values;

					for (int k = 0; k < tmp.length; k++) {

						if (k != 0) {
							// only append ';' when there is more than one value
							// for the parameter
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
	 * <p>
	 * Transfers an map object to a string array. The array format is key=value.
	 * 
	 * @param params
	 *            Input Map object
	 * 
	 * @return A <code>String[]</code> used to store environmental variables.
	 */
	public static String[] mapToEnvParams(Map<String, String> params) {
		if (params == null) {
			return null;
		}

		String[] envp = new String[params.size()];

		int index = 0;
		for (Iterator<Map.Entry<String, String>> i = params.entrySet()
				.iterator(); i.hasNext();) {
			Map.Entry<String, String> entry = i.next();

			String name = (String) entry.getKey();
			String value = (String) entry.getValue();

			envp[index] = name + "=" + value;
			if (logger.isDebugEnabled()) {
				logger.debug(envp[index]);
			}
			index++;
		}

		return envp;
	}

	/**
	 * <p>
	 * Get command standard output.
	 * 
	 * @return String
	 */
	public String getStdout() {
		return stdout;
	}

	/**
	 * <p>
	 * Get command standard error.
	 * 
	 * @return String
	 */
	public String getStderr() {
		return stderr;
	}

	/**
	 * <p>
	 * Set command standard output.
	 * <p >
	 * 
	 * @param stdout
	 *            Input command standard output.
	 */
	public void setStdout(String stdout) {
		this.stdout = stdout;
	}

	/**
	 * <p>
	 * Set command standard error.
	 * <p >
	 * 
	 * @param stderr
	 *            Input command standard error.
	 */
	public void setStderr(String stderr) {
		this.stderr = stderr;
	}

	/**
	 * 
	 * get cwd
	 * 
	 * @return cwd
	 */
	public String getCwd() {
		return cwd;
	}

	/**
	 * 
	 * set cwd
	 * 
	 * @param cwd
	 */
	public void setCwd(String cwd) {
		this.cwd = cwd;
	}

	/**
	 * <p>
	 * Execute a batch script as user with a timeout, tracing it with sh -x.
	 * 
	 * @param user
	 *            user to run the script as
	 * @param scripts
	 *            shell script to run
	 * @param env
	 *            string array used to store environmental variables example =
	 *            {x=124,y=788}
	 * @param timeout
	 *            timeout
	 * @param cwd
	 *            directory to run the script in
	 * @param appTop
	 *            directory prepended to relative script paths
	 * @return the exit code, or -1 on failure
	 * @exception IOException
	 *                if an I/O error occurs with executing command
	 */
	public int executeBatchAsUserTest(String user, String scripts,
			String[] env, long timeout, String cwd, String appTop)
			throws IOException {
		// Create the temp file
		File temp = null;
		BufferedWriter writer = null;
		int retValue = -1;
		try {
			temp = File.createTempFile("tmp" + AppHelper.createRandomChar(8),
					".sh", new File(workingDir));

			writer = new BufferedWriter(new FileWriter(temp));

			StringBuffer wr = new StringBuffer("#!/bin/bash");

			wr.append("\n");
			wr.append("su ");
			wr.append(shellQuote(user));
			wr
					.append(" -s /bin/sh -c \". $LSF_ENVDIR/profile.lsf;cd \\\""
							+ escapeDoubleQuoted(escapeDoubleQuoted(cwd))
							+ "\\\";");
			if("ubuntu".equalsIgnoreCase(distributorID)) {
				wr.append("export "+ getPATH(env) + ";\n");
			}
			wr.append("sh -x ");
			String _scripts = scripts;

			if (appTop != null) {
				if (scripts.startsWith("'")) {
					_scripts = scripts.substring(1);
				}
				if (!_scripts.startsWith("/") && !_scripts.startsWith("$")) {
					scripts = (scripts.startsWith("'") ? "'" : "") + appTop + "/" + _scripts;
				}
			}
			if(isPWS) {
				wr.append(scripts.replace('\r', ' '));
			} else {
				wr.append(SafeCodeHelper.getSafeCommand(scripts.replace('\r', ' ')));
			}
			wr.append("\"\n");
			writer.write(wr.toString());
			writer.flush();
			writer.close();
			writer = null;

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

			if (temp != null) {
				temp.delete();
			}
		}
		return retValue;
	}

	/**
	 * <p>
	 * Execute a batch script as user with a timeout.
	 * 
	 * @param user
	 *            user to run the script as
	 * @param scripts
	 *            shell script to run
	 * @param env
	 *            string array used to store environmental variables example =
	 *            {x=124,y=788}
	 * @param timeout
	 *            timeout
	 * @return the exit code, or -1 on failure
	 * @exception IOException
	 *                if an I/O error occurs with executing command
	 */
	public int executeBatchAsUser(String user, String scripts, String[] env,
			long timeout) throws IOException {
		// Create the temp file
		File temp = null;
		BufferedWriter writer = null;
		int retValue = -1;
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("executeBatchAsUser(...) user[" + user
						+ "] script[" + scripts + "]");
			}
			temp = File.createTempFile("tmp" + AppHelper.createRandomChar(8),
					".sh", new File(workingDir));

			writer = new BufferedWriter(new FileWriter(temp));

			StringBuffer wr = new StringBuffer("#!/bin/bash");

			wr.append("\n");
			wr.append("su ");
			wr.append(shellQuote(user));
			wr.append(" -s /bin/sh -c \"");
			if("ubuntu".equalsIgnoreCase(distributorID)) {
				wr.append("export "+ getPATH(env) + ";\n");
			}
			if(isPWS) {
				wr.append(scripts.replace('\r', ' '));
			} else {
			wr.append(SafeCodeHelper.getSafeCommand(scripts.replace('\r', ' ')));
			}
			wr.append("\"\n");
			writer.write(wr.toString());
			writer.flush();
			writer.close();
			writer = null;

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

			if (temp != null) {
				temp.delete();
			}
		}
		return retValue;
	}
	
	/**
	 * <p>
	 * Execute a batch script owned by and run as the given user, with a
	 * timeout.
	 * <p/>
	 * 
	 * @param user
	 *            user to run the script as
	 * @param scripts
	 *            shell script to run
	 * @param env
	 *            string array used to store environmental variables
	 * @param timeout
	 *            timeout
	 * @return the exit code, or -1 on failure
	 * @exception IOException
	 *                if an I/O error occurs with executing command
	 */
	public int executeBatchByUser(String user, String scripts, String[] env,
			long timeout) throws IOException {
		// Create the temp file
		File temp = null;
		BufferedWriter writer = null;
		int retValue = -1;
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("executeBatchByUser(...) user[" + user
						+ "] script[" + scripts + "]");
			}
			temp = File.createTempFile("tmp" + AppHelper.createRandomChar(8),
					".sh", new File(workingDir));

			writer = new BufferedWriter(new FileWriter(temp));

			StringBuffer wr = new StringBuffer("#!/bin/bash");

			wr.append("\n");
			if("ubuntu".equalsIgnoreCase(distributorID)) {
				wr.append("export "+ getPATH(env) + ";\n");
			}
			if (getCwd() != null)
				wr.append("cd " + shellQuote(getCwd()) + "\n");

			if(sdkAction || isPWS)
			{
				wr.append(scripts.replace('\r', ' '));
			}
			else
				wr.append(SafeCodeHelper
						.getSafeCommand(scripts.replace('\r', ' ')));
			wr.append("\n");
			writer.write(wr.toString());
			writer.flush();
			writer.close();
			writer = null;
			execute(new String[] { "chown", user, temp.getAbsolutePath() });
			execute(new String[] { "chmod", "+x", temp.getAbsolutePath() });
			retValue = execute(new String[] { "su", user, "-s", "/bin/sh",
					"-c", temp.getAbsolutePath() }, env, timeout);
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

			if (temp != null) {
				temp.delete();
			}
		}
		return retValue;
	}

	/**
	 * <p>
	 * Execute a batch script as user in the given directory, with a timeout.
	 * <p/>
	 * 
	 * @param user
	 *            user to run the script as
	 * @param scripts
	 *            shell script
	 * @param env
	 *            string array used to store environmental variables
	 * @param timeout
	 *            timeout
	 * @param cwd
	 *            shell script current work directory
	 * @param appTop
	 *            directory prepended to relative script paths
	 * @return the exit code, or -1 on failure
	 * @exception IOException
	 *                if an I/O error occurs with executing command
	 */
	public int executeBatchAsUserWithCWD(String user, String scripts,
			String[] env, long timeout, String cwd, String appTop,
			boolean isUserDefinedDir) throws IOException {
		// Create the temp file
		File temp = null;
		BufferedWriter writer = null;
		int retValue = -1;
		try {
			temp = File.createTempFile("tmp" + AppHelper.createRandomChar(8),
					".sh", new File(workingDir));
			temp.setExecutable(true, false);
			temp.setReadable(true, false);
			writer = new BufferedWriter(new FileWriter(temp));

			StringBuffer wr = new StringBuffer("#!/bin/bash");
			wr.append("\n");
			if("ubuntu".equalsIgnoreCase(distributorID)) {
				wr.append("export "+ getPATH(env) + ";\n");
			}
			wr.append("cd " + shellQuote(cwd) + ";\n");
			String _scripts = scripts;
			if (appTop != null) {
				if (scripts.startsWith("'")) {
					_scripts = scripts.substring(1);
				}
				if (!_scripts.startsWith("/") && !_scripts.startsWith("$")) {
					scripts = (scripts.startsWith("'") ? "'" : "") + appTop + "/" + _scripts;
				}
			}
			if(isPWS) {
				wr.append(scripts.replace('\r', ' '));
			} else {
				wr.append(SafeCodeHelper.getSafeCommand(scripts
						.replace('\r', ' ')));
			}
			writer.write(wr.toString());
			writer.flush();
			writer.close();
			writer = null;

			retValue = execute(new String[] { "su", user, "-s", "/bin/sh",
					"-c", temp.getAbsolutePath() }, env, timeout);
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

			if (temp != null) {
				temp.delete();
			}
		}
		return retValue;
	}

	public int executeBatchAsUserWithCWD(String user, String scripts,
			String[] env, long timeout, String cwd, boolean isUserDefinedDir)
			throws IOException {
		return executeBatchAsUserWithCWD(user, scripts, env, timeout, cwd,
				null, isUserDefinedDir);
	}

	public int executeLSFCommandAsUserUnix(String cmd, String userName,
			int timeout) {
		return executeLSFCommandAsUserUnix(cmd, userName, timeout, Integer.MAX_VALUE);
	}

	
	public int executeLSFCommandAsUserUnix(String cmd, String userName,
			int timeout, int maxLine) {
		if(null != cmd) {
			if(isPWS) {
				cmd = cmd.replace('\r', ' ');
			} else {
				cmd = SafeCodeHelper.getSafeCommand(cmd.replace('\r',' '));
			}
		}
		int retValue = -1;
		String[] command = null;
		Map<String, String> runTimeEnv = System.getenv();
		List<String> sysEnv;
		if("ubuntu".equalsIgnoreCase(distributorID)) {
			cmd = "export PATH=" + runTimeEnv.get("PATH") + ";" + cmd ;
		}
		if (changeUser) {
			if (ostype.indexOf("linux") != -1) {
				command = new String[6];
				command[0] = "su";
				command[1] = userName;
				command[2] = "-s";
				command[3] = "/bin/sh";
				command[4] = "-c";
				command[5] = cmd;
			} else {
				command = new String[4];
				command[0] = "su";
				command[1] = userName;
				command[2] = "-c";
				command[3] = cmd;
			}
		}
		else {
			command = new String[3];
			command[0] = "/bin/bash";
			command[1] = "-c";
			command[2] = cmd;
		}
		sysEnv = new ArrayList<String>();
		for (Iterator<Entry<String, String>> it = runTimeEnv.entrySet()
				.iterator(); it.hasNext();) {
			Entry<String, String> ent = it.next();
			if ("".equals(ent.getKey()) || "".equals(ent.getValue())) {
				continue;
			}
			sysEnv.add(ent.getKey() + "=" + ent.getValue());
		}
		sysEnv.add("LSB_NTRIES=1");
		try {
			if(maxLine == Integer.MAX_VALUE){
				retValue = execute(command, (String[]) sysEnv
					.toArray(new String[sysEnv.size()]), timeout);
			} else {
				retValue = execute(command, (String[]) sysEnv
						.toArray(new String[sysEnv.size()]), timeout,maxLine);
			}
			
		} catch (IOException e) {
			logger.error(e.getMessage());
		}

		return retValue;
	}


	public int executeLSFCommandAsUser(String cmd, String userName) {
		return executeLSFCommandAsUser(cmd, userName, -1, Integer.MAX_VALUE);
	}

	public int executeLSFCommandAsUser(String cmd, String userName, int timeout) {
		return executeLSFCommandAsUser(cmd, userName, timeout, Integer.MAX_VALUE);
	}

	public int executeLSFCommandAsUser(String cmd, String userName,
			int timeout, int maxLine) {
		if(null != cmd) {
			if(isPWS) {
				cmd = cmd.replace('\r', ' ');
			} else {
				cmd  = SafeCodeHelper.getSafeCommand(cmd.replace('\r',' '));
			}
		}
		logger.debug("DEBUG : cmd[" + cmd + " ] userName [" + userName + "]");
		int i = -1;
		if (ostype.indexOf("win") != -1) {
			String[] systemEnv = new String[1];

			systemEnv[0] = "LSF_NTRIES=1";
			if (logger.isDebugEnabled()) {
				logger.debug("DEBUG 1: cmd[" + cmd + " ] userName ["
						+ userName + "] changeUser[" + changeUser + "]");
			}
			i = executeCommandAsUserWindows(cmd, timeout);
		} else {
			if(maxLine == Integer.MAX_VALUE){
				i = executeLSFCommandAsUserUnix(cmd, userName, timeout);
			} else {
				i = executeLSFCommandAsUserUnix(cmd, userName, timeout, maxLine);
			}
		}
		return i;
	}

	/**
	 * <p>
	 * get remote cluster's master host by execute shell command 'lsclusters -w
	 * '.
	 * 
	 * @param clusterName
	 * @param userName
	 * @return the remote cluster's master host
	 * 
	 */
	private String getRemoteHeadHost(String clusterName, String userName) {
		String awkName = String.valueOf(clusterName).replace("\\", "\\\\")
				.replace("\"", "\\\"").replace("'", "'\\''");
		String cmd = "lsclusters -w | awk '{if($1 == \"" + awkName
				+ "\") print $3}'";
		int rtn = executeLSFCommandAsUser(cmd, userName, -1);
		if (rtn == 0) {
			return stdout.replace("\n", "");
		} else {
			logger.error("failed to get head host name for cluster"
					+ clusterName + "Error:" + stderr);
			return "";
		}
	}

	/**
	 * <p>
	 * construct the command that execute on remote host use lsrun.
	 * 
	 * @param cmd
	 * @param userName
	 * @param hostName
	 * @return command string array
	 * 
	 */
	private String[] mkRemoteCommand(String cmd, String userName,
			String hostName) {

		Map<String, String> runTimeEnv = System.getenv();

		String[] command;

		try {
			InetAddress addr = InetAddress.getLocalHost();
			// Get IP Address
			String addrIP = addr.getHostAddress();

			// Get hostname
			String addrName = addr.getHostName();

			String addrFull = addr.getCanonicalHostName();

			if (null != hostName && !"".equals(hostName.trim())) {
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

		if (null == hostName || "".equals(hostName)
				|| hostName.equals("PAC Server")) {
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

		} else {
			if ("y".equalsIgnoreCase(LSFConf.getInstance().getConfigValue(
					"LSF_DISABLE_LSRUN"))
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
			}
			else {
				command = new String[6];
				command[0] = "su";
				command[1] = userName;
				command[2] = "-s";
				command[3] = "/bin/bash";
				command[4] = "-c";
				command[5] = "lsrun -m " + shellQuote(hostName) + " " + cmd;
				if (hostName.contains("@")) {
					String[] tempHostName = hostName.split("@");
					hostName = tempHostName[0];
					String clusterName = tempHostName[1];
					String remoteMaster = getRemoteHeadHost(clusterName,
							userName);
					if (remoteMaster.length() > 0
							&& !remoteMaster.equalsIgnoreCase("unknown")) {
						command[5] = "lsrun -m " + shellQuote(remoteMaster) + " "
								+ "lsrun" + " -m " + shellQuote(hostName) + " "
								+ cmd;
					} else {
						command[5] = " lsrun -m " + shellQuote(hostName) + " "
								+ cmd;
					}
				}
				if ("ubuntu".equalsIgnoreCase(distributorID)) {
					command[5] = "export PATH=" + runTimeEnv.get("PATH") + ";"
							+ command[5];
				}
			}

		}

		if (logger.isDebugEnabled()) {
			StringBuffer allcmd = new StringBuffer();
			for (String s : command) {
				allcmd.append(s);
			}
			logger.debug("LSF_DISABLE_LSRUN = "
					+ LSFConf.getInstance().getConfigValue("LSF_DISABLE_LSRUN"));
			logger.debug("LSF_ROOT_REX = "
					+ LSFConf.getInstance().getConfigValue("LSF_ROOT_REX"));
			logger.debug("Remote Execute command [" + hostName + "] ["
					+ userName + "] : " + allcmd.toString());
		}
		return command;
	}

	/**
	 * <p>
	 * Executing remote LSF command as user
	 * 
	 * @param cmd
	 *            --LSF command string
	 * @param userName
	 *            --user to run the command as
	 * @param hostName
	 *            --host to run the command on
	 * @return the exit code, or -1 on failure
	 */
	public int executeRemoteLSFCommandAsUser(String cmd, String userName,
			String hostName) {
		if(null != cmd) {
			if(isPWS) {
				cmd = cmd.replace('\r', ' ');
			} else {
				cmd = SafeCodeHelper.getSafeCommand(cmd.replace('\r',' '));
			}
		}
		int retValue = -1;
		// check if the remote module need set display
		if (cmd.indexOf("DISPLAY") != -1) {
			String[] parts = cmd.split(";");

			int cmdENVLen = parts.length;
			String[] cmdENV = new String[cmdENVLen - 1];
			for (int i = 0; i < cmdENVLen - 1; i++) {
				cmdENV[i] = parts[i].replace("-", "=");
			}
			// get cmd
			cmd = parts[cmdENVLen - 1];
			String[] command = mkRemoteCommand(cmd, userName, hostName);
			Map<String, String> runTimeEnv = System.getenv();
			int envSize = runTimeEnv.keySet().size();
			String[] LSFEnv = new String[envSize + 1];
			int i = 0;
			for (Iterator<Entry<String, String>> it = runTimeEnv.entrySet()
					.iterator(); it.hasNext();) {
				Entry<String, String> ent = it.next();
				String envVar = ent.getKey() + "=" + ent.getValue();
				LSFEnv[i++] = envVar;
			}
			LSFEnv[i] = "LSB_NTRIES=1";
			String[] jointENV = (String[]) ArrayUtils.addAll(LSFEnv, cmdENV);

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
			for (Iterator<Entry<String, String>> it = runTimeEnv.entrySet()
					.iterator(); it.hasNext();) {
				Entry<String, String> ent = it.next();
				String envVar = ent.getKey() + "=" + ent.getValue();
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
		if(null != cmd) {
			if(isPWS) {
				cmd = cmd.replace('\r', ' ');
			} else {
				cmd = SafeCodeHelper.getSafeCommand(cmd.replace('\r', ' '));
			}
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
		for (Iterator<Entry<String, String>> it = runTimeEnv.entrySet()
				.iterator(); it.hasNext();) {
			Entry<String, String> ent = it.next();
			String envVar = ent.getKey() + "=" + ent.getValue();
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

	/**
	 * Execute windows command
	 * 
	 * @param cmd
	 *            String for store command
	 * @return Integer value
	 */
	public int executeCommandAsUserWindows(String cmd, int timeout) {
		return executeCommandAsUserWindows(cmd, timeout, Integer.MAX_VALUE);
	}

	/**
	 * Execute windows command
	 * 
	 * @param cmd
	 *            String for store command
	 * @param timeout
	 *            Integer for store alarm time
	 * @return the exit code, or -1 on failure
	 */
	public int executeCommandAsUserWindows(String cmd, int timeout, int maxLine) {
		final String cmdStr = cmd;

		int returnCode = -1;
		Map<String, String> runTimeEnv = System.getenv();
		String[] cmdLine = new String[3];

		cmdLine[0] = "cmd";
		cmdLine[1] = "/c";

		cmdLine[2] = cmdStr;

		int envSize = runTimeEnv.keySet().size();
		String[] LSFEnv = new String[envSize + 1];
		int i = 0;
		for (Iterator<Entry<String, String>> it = runTimeEnv.entrySet()
				.iterator(); it.hasNext();) {
			Entry<String, String> ent = it.next();
			String envVar = ent.getKey() + "=" + ent.getValue();
			LSFEnv[i++] = envVar;
		}
		LSFEnv[i] = "LSB_NTRIES=1";

		try {
			if(maxLine == Integer.MAX_VALUE){
				returnCode = execute(cmdLine, LSFEnv, timeout);
			} else {
				returnCode = execute(cmdLine, LSFEnv, timeout, maxLine);
			}
			
			
		} catch (Exception e) {
			logger.error(e);
		}

		return returnCode;
	}

	public InputStream executeRemoteLSFCommandAsUser(String cmd,
			String userName, String candidateStr, String hostName) {
		InputStream stream = null;

		String[] command = mkRemoteCommand(cmd, userName, hostName);

		Map<String, String> runTimeEnv = System.getenv();

		int envSize = runTimeEnv.keySet().size();
		String[] LSFEnv = new String[envSize + 1];
		int i = 0;
		for (Iterator<Entry<String, String>> it = runTimeEnv.entrySet()
				.iterator(); it.hasNext();) {
			Entry<String, String> ent = it.next();
			String envVar = ent.getKey() + "=" + ent.getValue();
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

	/**
	 * execute command with su
	 * 
	 * @param cmd
	 *            String for store command
	 * @param userName
	 *            session user name
	 * @return int
	 */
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
		for (Iterator<Entry<String, String>> it = runTimeEnv.entrySet()
				.iterator(); it.hasNext();) {
			Entry<String, String> ent = it.next();
			String envVar = ent.getKey() + "=" + ent.getValue();
			LSFEnv[i++] = envVar;
		}
		LSFEnv[i] = "LSB_NTRIES=1";

		try {
			returnCode = execute(cmdLine, LSFEnv);
		} catch (Exception e) {
			logger.error(e);
		}
		return returnCode;
	}

	/**
	 * BufferedReader to String, each line followed by "\n".
	 * 
	 * @param reader
	 * @return
	 */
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


	/**
	 * Quotes a value as a single shell word.
	 */
	private static String shellQuote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	/**
	 * Escapes the characters that are special inside a double-quoted shell
	 * string.
	 */
	private static String escapeDoubleQuoted(String value) {
		StringBuilder sb = new StringBuilder();
		for (char c : String.valueOf(value).toCharArray()) {
			if (c == '\\' || c == '"' || c == '$' || c == '`') {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	public String getPATH (String[] env) {
		String ret = null;
		if(null == env || env.length == 0) {
			return ret;
		}
		for(String v : env) {
			if(v.startsWith("PATH=")) {
				return v;
			}
		}
		return ret;
	}

public boolean isSdkAction() {
	return sdkAction;
}

public void setSdkAction(boolean sdkAction) {
	this.sdkAction = sdkAction;
}

}
