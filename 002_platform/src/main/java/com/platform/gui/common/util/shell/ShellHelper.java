/*
 * Runs shell commands and generated shell scripts on the local host. It can run them under another
 * account through su, or on another host through lsrun or ssh, and returns either the exit code or
 * the live output stream. The script-based methods write a temporary .sh file, run it through
 * execute, delete it in a finally block, and return -1 when anything throws. Most command-based
 * methods put an export of the server's PATH in front of the caller's command and pass the process
 * environment plus LSB_NTRIES=1. Exit-code runs other than the native Windows path store captured
 * output in the stdout and stderr fields, which therefore hold the result of the most recent such
 * run.
 */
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.log4j.Logger;

public class ShellHelper implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Joins the elements of a String[] value in convertMap, so ["a","b"] becomes "a;b".
     */
    private static final String PARAMS_DELIMITER = ";";

    private static final String ROOT = "root";

    /**
     * Replaced after each exit-code execute whose reader produced a buffer. If the buffer is null,
     * the value from an earlier run remains.
     */
    private String stdout = "";

    private String stderr = "";

    /**
     * Only executeBatchByUser reads this value, which it turns into a cd line in the generated
     * script.
     */
    private String cwd = null;

    /**
     * Taken from GuiHelper at construction. The AsUser, ByUser and WithCWD script variants create
     * their temporary scripts here instead of in tempDirectory.
     */
    private String workingDir = null;

    /**
     * When false, executeLSFCommandAsUserUnix skips su and runs bash as the current process user.
     * The value is also handed to the native Windows call.
     */
    private Boolean changeUser = true;
    
	private static Logger logger = Logger.getLogger(ShellHelper.class);

    private static final int DEFAULT_TIMEOUT = -1;
	/**
	 * This field is static, so a constructor that finds a non-empty LSF_TMPDIR changes the script
	 * directory for every instance, including ones created earlier.
	 */
	private static String tempDirectory = "/tmp";
	/**
	 * Lower-cased once at class load, so the "win" and "linux" substring checks elsewhere match
	 * regardless of the platform's casing.
	 */
	private static final String ostype = System.getProperty("os.name")
			.toLowerCase();
	static {
		if (logger.isDebugEnabled()) {
			logger.debug("static os.name returned=[" + ostype
					+ "] loading shell helper lib");
		}
		// The native library backs executeLSFCommandAsUserWindows and is loaded only on Windows.
		// GUI_LIBDIR must end with a path separator because the relative DLL path is appended to
		// it directly.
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
		this.workingDir = appEnv.getGuiWorkDir();
		String lsfTmpDir = System.getenv("LSF_TMPDIR");
		if (null!=lsfTmpDir && !lsfTmpDir.isEmpty()) {
			tempDirectory = lsfTmpDir;
		}
	}
	
	/**
	 * Identical to the default constructor except that it sets changeUser, which decides whether
	 * LSF commands switch accounts.
	 */
	public ShellHelper(Boolean userImpersonation) {
		GuiHelper appEnv = GuiHelper.getInstance();
		this.workingDir = appEnv.getGuiWorkDir();
		this.changeUser = userImpersonation;
		String lsfTmpDir = System.getenv("LSF_TMPDIR");
		if (null!=lsfTmpDir && !lsfTmpDir.isEmpty()) {
			tempDirectory = lsfTmpDir;
		}
	}

    /**
     * Executes batch as user
     */
	public int executeBatch(String scripts, String[] env, String appTop,
			String user, long timeout) throws IOException {
		// The file, the writer and the result live outside the try block so that the finally block
		// can close the writer and delete the script even when writing or running it fails.
		File temp = null;
		BufferedWriter writer = null;
		int retValue = -1;

		try {
			if (logger.isDebugEnabled()) {
				logger.debug("executeBatch(...) user[" + user + "] script["
						+ scripts + "]");
			}

			// The random prefix plus createTempFile's own unique suffix keeps concurrent calls
			// from sharing a script file.
			temp = File.createTempFile(
					"tmp" + AppHelper.createRandomChar(8), ".sh", new File(tempDirectory));
			writer = new BufferedWriter(new FileWriter(temp));

			StringBuffer wr = new StringBuffer("#!/bin/bash");
			wr.append("\n");

			// The su line opens a double-quoted -c argument that the closing \" appended after the
			// script ends. For root the same quoted -c wrapper is kept but without su, so both
			// paths produce the same quoting.
			if (!"root".equalsIgnoreCase(user)) {
				wr.append("su ");
				wr.append(user);
				wr.append(" -s /bin/sh -c \"");
			} else {
				wr.append(" /bin/sh -c \"");
			}

			// add env separate
			wr.append("export " + this.getPATH(env) + ";\n");
			// appTop only acts as a switch here. The directory itself comes from APPLICATION_TOP
			// as the script's environment resolves it.
			if (appTop != null) {
				wr.append("cd $APPLICATION_TOP");
				wr.append("\n");
			}
			// Carriage returns become spaces before the command goes through getSafeCommand, so a
			// script written with CRLF line endings does not leave a stray \r at the end of each
			// line.
			wr.append(SafeCodeHelper.getSafeCommand(scripts.replace('\r', ' ')));
			wr.append("\"\n");

			writer.write(wr.toString());
			writer.flush();
			// The writer must be closed before execute so the whole script is on disk when sh
			// reads it. Setting it to null keeps the finally block from closing it a second time.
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
	 * Executes batch using system env
	 */
	public int executeBatch(String scripts, String[] env, long timeout)
			throws IOException {
		File temp = null;
		BufferedWriter writer = null;

		int retValue = -1;

		// Non-empty process variables come first and the caller's env follows. ArrayUtils.addAll
		// copies the first array when env is null.
		List<String> sysEnv = getSystemEnvs();
		String[] newEnvArr = ArrayUtils.addAll(
				sysEnv.toArray(new String[sysEnv.size()]), env);

		try {
			temp = File.createTempFile(
					"tmp" + AppHelper.createRandomChar(8), ".sh", new File(tempDirectory));
			writer = new BufferedWriter(new FileWriter(temp));
			// Unlike the user variant, this script runs its command directly as the current
			// process user, with no su and no quoted -c wrapper.
			StringBuffer wr = new StringBuffer("#!/bin/bash");
			wr.append("\n");

			// add env separate
			wr.append("export " + this.getPATH(newEnvArr) + ";\n");
			wr.append(SafeCodeHelper.getSafeCommand(scripts.replace('\r', ' ')));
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
	 * Returns the non-empty system environment entries as "key=value".
	 */
	private List<String> getSystemEnvs() {
		// Entries with an empty name or an empty value are dropped, so a variable set to "" is not
		// passed on at all.
		Map<String, String> runTimeEnv = System.getenv();
		List<String> sysEnv = new ArrayList<String>();

		for (Iterator<Entry<String, String>> it = runTimeEnv.entrySet()
				.iterator(); it.hasNext();) {
			Map.Entry<String, String> entry = it
					.next();
			if ("".equals(entry.getKey())
					|| "".equals(entry.getValue())) {
				continue;
			}

			sysEnv.add(entry.getKey() + "=" + entry.getValue());
		}
		return sysEnv;
	}
    
    /**
     * Executes batch as user
     */
    public int executeBatch(String scripts, String[] env, String user, long timeout) throws IOException {
        // Passes a null appTop, so the generated script does not change directory.
        return executeBatch(scripts, env, null, user, timeout);
    }

    public int execute(String[] cmdArray) throws IOException {
        return execute(cmdArray, null, DEFAULT_TIMEOUT);
    }
    
    public int execute(String[] cmdArray, String[] envp) throws IOException {
    	return execute(cmdArray, envp, DEFAULT_TIMEOUT);
    }
    
    /**
     * Returns the process output stream, not an exit code, and leaves the stdout and stderr fields
     * untouched.
     */
    public InputStream execute(String[] cmdArray, String[] envp, String candidateStr)
            throws IOException {
        return execute(cmdArray, envp, DEFAULT_TIMEOUT, null);
    }

    /**
     * Executes with timeout.
     */
	public int execute(String[] cmdArray, String[] envp, long timeout)
			throws IOException {
        // A separate reader drains each output pipe while exec waits, and exec receives the
        // timeout. The readers' buffers are copied into the stdout and stderr fields only after
        // exec returns.
        CommandWrapper cmdWrapper = new CommandWrapper(logger);
        DefaultOutputReader stdoutReader = new DefaultOutputReader(logger);
        cmdWrapper.setStdoutReader(stdoutReader);
        DefaultOutputReader stderrReader = new DefaultOutputReader(logger);
        cmdWrapper.setStderrReader(stderrReader);
        int retValue = cmdWrapper.exec(cmdArray, envp, timeout);
		if (logger.isDebugEnabled()) {
			if (null != stdoutReader.getBuffer()) {
				logger.debug("stdout: " + stdoutReader.getBuffer());
			}
			if (null != stderrReader.getBuffer()) {
				logger.debug("stderr: " + stderrReader.getBuffer());
			}
		}
        // A null buffer leaves the previous value in place, so callers reading getStdout after a
        // run may see output from an earlier command.
        if (null != stdoutReader.getBuffer()) {
            stdout = stdoutReader.getBuffer().toString();
        }
        if (null != stderrReader.getBuffer()) {
            stderr = stderrReader.getBuffer().toString();
        }
        return retValue;
    }

	public InputStream execute(String[] cmdArray, String[] envp, long timeout,
			String candidateStr) throws IOException {

		InputStream stream = null;

		CommandWrapper cmdWrapper = new CommandWrapper(logger);
		stream = cmdWrapper.exec(cmdArray, envp, null);

		return stream;
	}

	/**
	 * Splits on spaces that lie outside double quotes and keeps the quotes in the tokens. For
	 * example, a  "b c" d gives [a, "b c", d]: runs of spaces are skipped, and the space inside
	 * the quotes is passed over because quotationCount is odd there.
	 */
	public static String[] splitCmd(String cmd) {
		List<String> cmdList = new ArrayList<String>();
		int len = cmd.length();
		int head = 0, index = 0, quotationCount = 0;
		char ch;
		while (index < len) {
			ch = cmd.charAt(index);
			if (ch == '"') {
				quotationCount++;
				index++;
			} else if (ch == ' ' && (quotationCount % 2) == 0) {
				// The token ends just before the current space. A leading space in cmd therefore
				// produces an empty first token, because head and index are both 0 at that point.
				cmdList.add(cmd.substring(head, index));
				index++;
				while (index < len && cmd.charAt(index) == ' ') {
					index++;
				}
				head = index;
			} else {
				index++;
			}
		}
		// Adds the last token when the string does not end in a space. After trailing spaces head
		// equals len, so no empty token is added.
		if (head < index) {
			cmdList.add(cmd.substring(head, index));
		}
		return cmdList.toArray(new String[cmdList.size()]); // 包含"
	}

	/**
	 * Flattens request-style parameters into strings. For example, {"k": ["a","b"], "n": 5} gives
	 * {"k":"a;b","n":"5"}, and entries with null values are left out. A null input returns null.
	 */
	public static Map<String, String> convertMap(Map<String, Object> input) {
		Map<String, String> result = new HashMap<String, String>();

		if (input == null) {
			return null;
		}

		Iterator<Map.Entry<String, Object>> iter = input.entrySet().iterator();
		Map.Entry<String, Object> entry;

		while (iter.hasNext()) {
			StringBuffer combinedValue = new StringBuffer();
			entry = iter.next();
			String name = entry.getKey();
			Object values = entry.getValue();

			if (values != null) {
				if (values instanceof String[]) {
					String tmp[] = (String[]) values;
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
	 * Turns each entry into a name=value string, so {"A":"1"} gives ["A=1"]. The order follows the
	 * map's iteration order, and a null map returns null.
	 */
	public static String[] mapToEnvParams(Map<String, String> params) {

		int index = 0;

		if (params == null) {
			return null;
		}

		String[] envp = new String[params.size()];

		Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
		Map.Entry<String, String> entry;
		while (iter.hasNext()) {
			entry = iter.next();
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

    public String getStdout() {
        return stdout;
    }

    public String getStderr() {
        return stderr;
    }

    public void setStdout(String stdout){
    	this.stdout = stdout;
    }
    
    public void setStderr(String stderr){
    	this.stderr = stderr;
    }
    
    public String getCwd() {
        return cwd;
    }

    public void setCwd(String cwd) {
        this.cwd = cwd;
    }
    
	/**
	 * Like executeBatchAsUser, but inside the su -c string it first sources
	 * $LSF_ENVDIR/profile.lsf and changes into the escaped, double-quoted cwd. It then runs the
	 * script with sh -x, so each command is traced to stderr.
	 */
	public int executeBatchAsUserTest(String user, String scripts, String[] env, long timeout, String cwd, String appTop)
			throws IOException {
		File temp = null;
		BufferedWriter writer = null;
		int retValue = -1;

		try {
			temp = File.createTempFile(
					"tmp" + AppHelper.createRandomChar(8), ".sh",
					new File(workingDir));
			writer = new BufferedWriter(new FileWriter(temp));

			StringBuffer wr = new StringBuffer("#!/bin/bash");
			wr.append("\n");

			if (!"root".equalsIgnoreCase(user)) {
				wr.append("su ");
				wr.append(user);
				wr.append(" -s /bin/sh -c \". $LSF_ENVDIR/profile.lsf;cd \\\"" + cwd + "\\\";");
			} else {
				wr.append(" /bin/sh -c \". $LSF_ENVDIR/profile.lsf;cd \\\"" + cwd + "\\\";");
			}

			// add env separate
			wr.append("export " + this.getPATH(env) + ";\n");
			wr.append("sh -x ");
			//append the ApplicationTop to cmd
			String _scripts = scripts;
			// When appTop is set and the script path is neither absolute nor variable-based,
			// appTop is prepended, keeping any leading single quote. For example, appTop /opt/app
			// and 'run.sh x' becomes '/opt/app/run.sh x', while /bin/run.sh stays as it is.
			if(appTop != null){
				if(scripts.startsWith("'"))
					_scripts = scripts.substring(1);
				if(!_scripts.startsWith("/") && !_scripts.startsWith("$"))
					scripts = (scripts.startsWith("'") ? "'" : "") + appTop + "/" + _scripts ;
			}
			wr.append(SafeCodeHelper.getSafeCommand(scripts.replace('\r', ' ')));
			wr.append("\"");
			wr.append("\n");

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
	 * The same script shape as the user variant of executeBatch without appTop, but the temporary
	 * file is created in workingDir instead of tempDirectory.
	 */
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

			temp = File.createTempFile(
					"tmp" + AppHelper.createRandomChar(8), ".sh",
					new File(workingDir));
			writer = new BufferedWriter(new FileWriter(temp));

			StringBuffer wr = new StringBuffer("#!/bin/bash");
			wr.append("\n");

			if (!"root".equalsIgnoreCase(user)) {
				wr.append("su ");
				wr.append(user);
				wr.append(" -s /bin/sh -c \"");
			} else {
				wr.append(" /bin/sh -c \"");
			}

			// add env separate
			wr.append("export " + this.getPATH(env) + ";\n");
			wr.append(SafeCodeHelper.getSafeCommand(scripts.replace('\r', ' ')));
			wr.append("\"");
			wr.append("\n");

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
	 * The su happens outside the script. The file holds the plain commands and is made the user's,
	 * marked executable, and then started through su, so it runs under the user's own shell rules.
	 */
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

			temp = File.createTempFile(
					"tmp" + AppHelper.createRandomChar(8), ".sh",
					new File(workingDir));
			writer = new BufferedWriter(new FileWriter(temp));

			StringBuffer wr = new StringBuffer("#!/bin/bash");
			wr.append("\n");

			wr.append("export " + this.getPATH(env) + ";\n");

			if (getCwd() != null) {
				wr.append("cd " + getCwd() + "\n");
			}

			wr.append(SafeCodeHelper.getSafeCommand(scripts.replace('\r', ' ')));
			wr.append("\n");

			writer.write(wr.toString());
			writer.flush();
			writer.close();
			writer = null;

			// hand the script to the user and make it executable
			execute(new String[] { "chown", user, temp.getAbsolutePath() });
			execute(new String[] { "chmod", "+x", temp.getAbsolutePath() });

			if (!"root".equalsIgnoreCase(user)) {
				retValue = execute(
						new String[] { "su", user, "-s", "/bin/sh", "-c",
								temp.getAbsolutePath() }, env, timeout);
			} else {
				retValue = execute(new String[] { "/bin/sh", "-c",
						temp.getAbsolutePath() }, env, timeout);
			}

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
	 * The script is made readable and executable by every account, because su runs it as user, who
	 * does not own the file. su is used even when user is root.
	 */
	public int executeBatchAsUserWithCWD(String user, String scripts,
			String[] env, long timeout, String cwd, String appTop,boolean isUserDefinedDir) throws IOException {
		File temp = null;
		BufferedWriter writer = null;
		int retValue = -1;

		try {
			temp = File.createTempFile(
					"tmp" + AppHelper.createRandomChar(8), ".sh",
					new File(workingDir));
			temp.setExecutable(true, false);
			temp.setReadable(true, false);
			writer = new BufferedWriter(new FileWriter(temp));

			StringBuffer wr = new StringBuffer("#!/bin/bash");
			wr.append("\n");

			wr.append("export " + this.getPATH(env) + ";\n");
			// Single quotes keep spaces in cwd from splitting the cd argument.
			wr.append("cd '" + cwd + "';\n");

			String _scripts = scripts;
			if(appTop != null){
				if(scripts.startsWith("'")){
					_scripts = scripts.substring(1);
				}
				if(!_scripts.startsWith("/") && !_scripts.startsWith("$"))
					scripts = (scripts.startsWith("'") ? "'" : "") + appTop + "/"+ _scripts;
			}

			// No trailing newline is written after the command, unlike the other script variants.
			wr.append(SafeCodeHelper.getSafeCommand(scripts.replace('\r', ' ')));

			writer.write(wr.toString());
			writer.flush();
			writer.close();
			writer = null;

			retValue = execute(
					new String[] { "su", user, "-s", "/bin/sh", "-c",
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
			if (temp != null) {
				temp.delete();
			}
		}
		return retValue;
	}

	public int executeBatchAsUserWithCWD(String user, String scripts,
			String[] env, long timeout, String cwd,boolean isUserDefinedDir)
			throws IOException {
		return this.executeBatchAsUserWithCWD(user, scripts, env, timeout,
				cwd, null,isUserDefinedDir);
	}

	/**
	 * Puts the server's PATH in front of the command and picks the launcher. On Linux a non-root
	 * user runs through su with /bin/sh as the shell. On other Unix systems su -c uses that
	 * account's login shell, and root or changeUser=false runs bash directly. The environment
	 * passed is the non-empty process variables plus LSB_NTRIES=1.
	 */
	public int executeLSFCommandAsUserUnix(String cmd, String userName,
			int timeout) {
		if (cmd != null) {
			cmd = SafeCodeHelper.getSafeCommand(cmd.replace('\r', ' '));
		}
		int retValue = -1;
		String[] command = null;
		Map<String, String> runTimeEnv = System.getenv();
		cmd = "export PATH=" + runTimeEnv.get("PATH") + ";"+ cmd;
		if (this.changeUser) {
			//check if linux
			if (ostype.indexOf("linux") != -1) {
				if (!"root".equalsIgnoreCase(userName)) {
					command = new String[] { "su", userName, "-s", "/bin/sh","-c", cmd };
				} else {
					command = new String[] { "/bin/bash", "-c", cmd };
				}
			} else {
				if (!"root".equalsIgnoreCase(userName)) {
					command = new String[] { "su", userName, "-c", cmd };
				} else {
					command = new String[] { "/bin/bash", "-c", cmd };
				}
			}
		} else {
			command = new String[] { "/bin/bash", "-c", cmd };
		}
		
		List<String> sysEnv = new ArrayList<String>();
		for (Iterator<Entry<String, String>> it = runTimeEnv.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, String> entry = it.next();
			if ("".equals(entry.getKey())
					|| "".equals(entry.getValue())) {
				continue;
			}
			sysEnv.add(entry.getKey() + "=" + entry.getValue());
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
	
	/**
	 * Reads the configured timeout once, then sends the command either to the native Windows
	 * implementation, whose only environment entry is LSF_NTRIES=1, or to the Unix path, which
	 * builds its own environment.
	 */
	public int executeLSFCommandAsUser(String cmd, String userName) {
		if (cmd != null) {
			cmd = SafeCodeHelper.getSafeCommand(cmd.replace('\r', ' '));
		}
		if (logger.isDebugEnabled()) {
			logger.debug("DEBUG : cmd[" + cmd + " ] userName [" + userName
				+ "]");
		}
		int i = -1;
		int commandTimeout = getCommandTimeoutValue();
		if (ostype.indexOf("win") != -1) {
			String[] systemEnv = new String[1];
			systemEnv[0] = "LSF_NTRIES=1";
			if (logger.isDebugEnabled()) {
				logger.debug("DEBUG 1: cmd[" + cmd + " ] userName ["
						+ userName + "] changeUser[" + changeUser + "]");
			}
			i = executeLSFCommandAsUserWindows(cmd, userName, commandTimeout,
					systemEnv, changeUser);
		} else {
			i = this.executeLSFCommandAsUserUnix(cmd, userName, commandTimeout);
		}
		return i;
	}
	
	/**
	 * Builds the argv for a command aimed at hostName. An empty host, or one matching this
	 * machine's IP, short name or canonical name, is rewritten to "PAC Server" and runs locally.
	 * Otherwise lsrun targets the host, either as the outer command or inside su's bash -c string.
	 */
	private String[] mkRemoteCommand(String cmd, String userName,
			String hostName) {
		if (cmd != null) {
			cmd = SafeCodeHelper.getSafeCommand(cmd.replace('\r', ' '));
		}
		Map<String, String> runTimeEnv = System.getenv();
		// get the hostname of PAC
		try {
			InetAddress addr;
			// get the host address
			addr = InetAddress.getLocalHost();
			// get the host IP
			String addrIP = addr.getHostAddress();
			// get the host name
			String addrName = addr.getHostName();
			// get the full host name
			String addrFull = addr.getCanonicalHostName();

			if (null != hostName && !"".equals(hostName.trim())) {
				hostName = hostName.trim();
				if (hostName.equals(addrIP)) {
					hostName = "PAC Server";
				} else if (hostName.equalsIgnoreCase(addrName)) {
					hostName = "PAC Server";
				} else if (hostName.equalsIgnoreCase(addrFull)) {
					hostName = "PAC Server";
				}

			}
		} catch (Exception e) {
			logger.error(e);
		}

		String[] command;
		// Non-root runs take six slots (su, user, -s, /bin/bash, -c, command) and root runs take
		// three. The index-based filling below relies on these sizes.
		if (null == hostName || "".equals(hostName)
				|| hostName.equals("PAC Server")) {
			// run locally
			if (!"root".equalsIgnoreCase(userName)) {
				command = new String[6];
			} else {
				command = new String[3];
			}

			int index = 0;
			if (!"root".equalsIgnoreCase(userName)) {
				command[index++] = "su";
				command[index++] = userName;
				command[index++] = "-s";
			}
			command[index++] = "/bin/bash";
			command[index++] = "-c";
			command[index++] = "export PATH=" + runTimeEnv.get("PATH")
					+ ";"+ cmd;

		} else if (("y".equalsIgnoreCase(LSFConf.getInstance()
						.getConfigValue("LSF_DISABLE_LSRUN")))
		              && ("local".equalsIgnoreCase(LSFConf.getInstance()
						.getConfigValue("LSF_ROOT_REX")))) {
			// In this branch lsrun is the outer process and su runs on the remote host, so nine
			// slots are needed for a non-root user and six for root.
			int index = 0;
			if (!"root".equalsIgnoreCase(userName)) {
				command = new String[9];
			} else {
				command = new String[6];
			}
			command[index++] = "lsrun";
			command[index++] = "-m";
			command[index++] = hostName;
			if (!"root".equalsIgnoreCase(userName)) {
				command[index++] = "su";
				command[index++] = userName;
				command[index++] = "-s";
			}
			command[index++] = "/bin/bash";
			command[index++] = "-c";
			command[index++] = "export PATH=" + runTimeEnv.get("PATH")
					+ ";"+ cmd;			
		} else {
			if (!"root".equalsIgnoreCase(userName)) {
				command = new String[6];
			} else {
				command = new String[3];
			}

			int index = 0;
			if (!"root".equalsIgnoreCase(userName)) {
				command[index++] = "su";
				command[index++] = userName;
				command[index++] = "-s";
			}
			
			command[index++] = "/bin/bash";
			command[index++] = "-c";
			
			// The host is single-quoted by shellQuote because it is placed inside the bash -c
			// string, while cmd is appended as given.
			command[index++] = "lsrun -m " + shellQuote(hostName) + " " + cmd; 

			// A host in the form node1@cluster keeps only node1 for lsrun -m, and the last
			// argument is rebuilt from that value.
			if (hostName.contains("@")) {
				String[] tempHostName = hostName.split("@");
				hostName = tempHostName[0];
				command[command.length - 1] = " lsrun -m " + shellQuote(hostName) + " " + cmd; 
			}
			
			// The PATH export is put in front of whatever the last argument holds after the "@"
			// handling, so the local shell can find lsrun.
			command[command.length - 1] = "export PATH=" + runTimeEnv.get("PATH")
					+ ";"+ command[command.length - 1];
		}
		
		if (logger.isDebugEnabled()) {
            // The debug line joins the argv elements without separators, so it shows the words run
            // together.
            StringBuffer allcmd = new StringBuffer();
			for(String s :command) {
				allcmd.append(s);
			}
			logger.debug("LSF_DISABLE_LSRUN = "
					+ LSFConf.getInstance().getConfigValue("LSF_DISABLE_LSRUN"));
			logger.debug("LSF_ROOT_REX = " + LSFConf.getInstance().getConfigValue("LSF_ROOT_REX"));
			logger.debug("Remote Execute command ["+hostName+"] ["
					+ userName + "] : " + allcmd.toString());
		}
		return command;
	}

	/**
	 * Wraps value in single quotes and turns each embedded quote into '\'' so the shell reads it
	 * literally. For example, it's becomes 'it'\''s'.
	 */
	private static String shellQuote(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}

	public int executeRemoteLSFCommandAsUser(String cmd, String userName,
			String hostName) {
		if (cmd != null) {
			cmd = SafeCodeHelper.getSafeCommand(cmd.replace('\r', ' '));
		}
		int retValue = -1;
		// Separate the environment variables from the cmd
		if (cmd.indexOf("DISPLAY") != -1) {
			String[] parts = cmd.split(";");
			int cmdENVLen = parts.length;
			String[] cmdENV = new String[cmdENVLen - 1];
			for (int i = 0; i < cmdENVLen - 1; i++) {
				cmdENV[i] = parts[i].replaceFirst("-", "=");
			}
			cmd = parts[cmdENVLen - 1];

			String[] command = mkRemoteCommand(cmd, userName, hostName);

			// get current env
			Map<String, String> runTimeEnv = System.getenv();
			int envSize = runTimeEnv.keySet().size();
			// The extra slot holds LSB_NTRIES=1 after all process variables. Unlike getSystemEnvs,
			// entries with empty values are kept.
			String[] LSFEnv = new String[envSize + 1];
			int i = 0;
			for (Iterator<Entry<String, String>> it = runTimeEnv.entrySet()
					.iterator(); it.hasNext();) {
				Map.Entry<String, String> entry = it
						.next();
				String envVar = entry.getKey() + "=" + entry.getValue();
				LSFEnv[i] = envVar;
				i++;
			}
			LSFEnv[i] = "LSB_NTRIES=1";
			// join LSFEnv and cmdENV
			String[] jointENV = ArrayUtils.addAll(LSFEnv, cmdENV);
			try {
				retValue = execute(command, jointENV, DEFAULT_TIMEOUT);
			} catch (IOException e) {
				logger.error(e.getMessage());
			}
		} else { // end of "if"
			String[] command = mkRemoteCommand(cmd, userName, hostName);

			// get current env
			Map<String, String> runTimeEnv = System.getenv();
			int envSize = runTimeEnv.keySet().size();
			String[] LSFEnv = new String[envSize + 1];
			int i = 0;
			for (Iterator<Entry<String, String>> it = runTimeEnv.entrySet()
					.iterator(); it.hasNext();) {
				Map.Entry<String, String> entry = it
						.next();
				String envVar = entry.getKey() + "=" + entry.getValue();
				LSFEnv[i] = envVar;
				i++;
			}
			LSFEnv[i] = "LSB_NTRIES=1";
			try {
				retValue = execute(command, LSFEnv, DEFAULT_TIMEOUT);
			} catch (IOException e) {
				logger.error(e.getMessage());
			}
		} // end of "else"

		return retValue;
	}

	/**
	 * Always runs on the local host through /bin/sh, wrapped in su unless the user is root. It
	 * returns the live output stream, or null if starting the process throws.
	 */
	public InputStream executeLSFCommandAsUser(String cmd, String userName,
			String candidateStr) {
		if (cmd != null) {
			cmd = SafeCodeHelper.getSafeCommand(cmd.replace('\r', ' '));
		}

		InputStream stream = null;
		Map<String, String> runTimeEnv = System.getenv();

		String[] command;
		if (!"root".equalsIgnoreCase(userName)) {
			command = new String[6];
		} else {
			command = new String[3];
		}

		int index = 0;
		if (!"root".equalsIgnoreCase(userName)) {
			command[index++] = "su";
			command[index++] = userName;
			command[index++] = "-s";
		}

		command[index++] = "/bin/sh";
		command[index++] = "-c";
		command[index++] = "export PATH=" + runTimeEnv.get("PATH")
				+ ";"+ cmd;

		int envSize = runTimeEnv.keySet().size();
		String[] LSFEnv = new String[envSize + 1];
		int i = 0;
		for (Iterator<Entry<String, String>> it = runTimeEnv.entrySet()
				.iterator(); it.hasNext();) {
			Map.Entry<String, String> entry = it
					.next();
			String envVar = entry.getKey() + "=" + entry.getValue();
			LSFEnv[i] = envVar;
			i++;
		}
		LSFEnv[i] = "LSB_NTRIES=1";
		try {
			stream = execute(command, LSFEnv, null);
		} catch (IOException e) {
			logger.error(e.getMessage());
		}
		return stream;
	}
	
	private native synchronized int executeLSFCommandAsUserWindows(String cmd, String userName, 
			int timeout, String[] env, boolean changeUser);
	
	/**
	 * Uses mkRemoteCommand's local, lsrun or su-wrapped choice, but returns the output stream and
	 * does not wait for an exit code.
	 */
	public InputStream executeRemoteLSFCommandAsUser(String cmd,
			String userName, String candidateStr, String hostName) {
		if (cmd != null) {
			cmd = SafeCodeHelper.getSafeCommand(cmd.replace('\r', ' '));
		}

		InputStream stream = null;

		String[] command = mkRemoteCommand(cmd, userName, hostName);

		// get current env
		Map<String, String> runTimeEnv = System.getenv();
		int envSize = runTimeEnv.keySet().size();
		String[] LSFEnv = new String[envSize + 1];
		int i = 0;
		for (Iterator<Entry<String, String>> it = runTimeEnv.entrySet()
				.iterator(); it.hasNext();) {
			Map.Entry<String, String> entry = it
					.next();
			String envVar = entry.getKey() + "=" + entry.getValue();
			LSFEnv[i] = envVar;
			i++;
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
	 * Uses the same su-or-root shape and PATH export as the stream variant, but waits for the exit
	 * code. Any failure is logged and returns -1 instead of propagating.
	 */
	public int executeCommandAsUser(String cmd, String userName)
			throws Exception {
		int returnCode = -1;
		Map<String, String> runTimeEnv = System.getenv();
		String[] cmdLine;
		if (!"root".equalsIgnoreCase(userName)) {
			cmdLine = new String[6];
		} else {
			cmdLine = new String[3];
		}

		int index = 0;
		if (!"root".equalsIgnoreCase(userName)) {
			cmdLine[index++] = "su";
			cmdLine[index++] = userName;
			cmdLine[index++] = "-s";
		}

		cmdLine[index++] = "/bin/sh";
		cmdLine[index++] = "-c";
		cmdLine[index++] = "export PATH=" + runTimeEnv.get("PATH")
				+ ";"+ cmd;
		int envSize = runTimeEnv.keySet().size();
		String[] LSFEnv = new String[envSize + 1];
		int i = 0;
		for (Iterator<Entry<String, String>> it = runTimeEnv.entrySet()
				.iterator(); it.hasNext();) {
			Map.Entry<String, String> entry = it
					.next();
			String envVar = entry.getKey() + "=" + entry.getValue();
			LSFEnv[i] = envVar;
			i++;
		}
		LSFEnv[i] = "LSB_NTRIES=1";
		try {
			returnCode = execute(cmdLine, LSFEnv);
			return returnCode;
		} catch (Exception e) {
			logger.error(e);
			return returnCode;
		}
	}

	/**
	 * Each line gets a newline appended, so non-empty output always ends with "\n". A read error
	 * returns whatever was gathered before it.
	 */
	public String bufReader2Str(BufferedReader reader) {
		StringBuffer buf = new StringBuffer();
		String line = null;
		try {
			while ((line = SafeCodeHelper.safeReadLine(reader)) != null) {
				buf.append(line + "\n");
			}
		} catch (Exception e) {
			logger.error("Couldn't read response, cause: " + e.getMessage());
		}
		return buf.toString();
	}

	/**
	 * Returns the whole first entry starting with PATH=, such as "PATH=/bin", which callers place
	 * after "export ". A null or empty array, or one with no PATH entry, returns null.
	 */
	public String getPATH(String[] env) {
		String ret = null;
		if (null != env && env.length != 0) {
			for (String v : env) {
				if (v.startsWith("PATH=")) {
					ret = v;
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 * The remote shell receives the command inside single quotes. This method does not add the
	 * local PATH export, and the timeout is read from configuration.
	 */
	public int executeLSFCommandAsUserSshUnix(String cmd, String userName, String hostName) {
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
		for (Iterator<Entry<String, String>> it = runTimeEnv.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, String> entry = it.next();
			if ("".equals(entry.getKey()) || "".equals(entry.getValue())) {
				continue;
			}
			sysEnv.add(entry.getKey() + "=" + entry.getValue());
		}
		sysEnv.add("LSB_NTRIES=1");
		try {
			int commandTimeout = getCommandTimeoutValue();
			retValue = execute(command, sysEnv.toArray(new String[sysEnv.size()]), commandTimeout);
		} catch (IOException e) {
			logger.error(e.getMessage());
		}
		return retValue;
	}
	
	/**
	 * Reads PWS_COMMAND_TIMEOUT from the GUI properties. A missing setting or one that does not
	 * parse, such as "10s", falls back to DEFAULT_TIMEOUT, and a parse failure is logged.
	 */
	private int getCommandTimeoutValue(){
		Properties props = GuiHelper.getInstance().getProps();
		int commandTimeout = DEFAULT_TIMEOUT;
		try {
			String aTimeout = String.valueOf(DEFAULT_TIMEOUT);
			if (null!=props ) {
				aTimeout = props.getProperty("PWS_COMMAND_TIMEOUT", aTimeout);
			}
			commandTimeout = Integer.parseInt(aTimeout);
		} catch (Exception e ) {
			commandTimeout = DEFAULT_TIMEOUT;
			logger.error (e.getMessage());
		}
		if (logger.isDebugEnabled()) {
			logger.debug ("commandTimeout="+commandTimeout);
		}
		return commandTimeout;
	}

}
