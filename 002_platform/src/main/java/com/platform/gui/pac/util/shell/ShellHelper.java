/*
 * Runs shell and cluster commands for the GUI, either by handing an argument array to
 * CommandWrapper or by writing a temporary sh script and running that script's path. The
 * executeBatch* builders assemble the script text: an optional su wrapper, a PATH export, an
 * optional cd and the caller's script. Each writes it to tempDirectory or workingDir, runs it
 * through execute and deletes it in finally. The executeLSFCommand*, executeCommand* and
 * executeRemote* methods build an su, bash or lsrun argument array and an environment copied from
 * System.getenv with LSB_NTRIES=1 added. Runs that reach the int-returning execute or executeShell
 * overwrite the stdout and stderr fields, so callers read getStdout/getStderr right after the
 * call, and one instance holds only its latest run's output.
 */
package com.platform.gui.pac.util.shell;

import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.common.LSFConf;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;
import org.apache.struts2.dispatcher.Parameter;

/**
 * Serializable, but the only per-run state is the pair of output strings, which every
 * int-returning run replaces.
 */
public class ShellHelper implements Serializable {

    private static final long serialVersionUID = 1L;

	/**
	 * Joins the values of a multi-valued request parameter in convertMap, so [a, b] becomes a;b.
	 */
	private static final String PARAMS_DELIMITER = ";";

    /**
     * Compared case-insensitively with the user name. A match skips the su wrapper in every
     * builder, so ROOT or Root also runs the command as the server process's own account.
     */
    public static final String ROOT = "root";
	//std out msg
	private String stdout = "";
	//std err msg
	private String stderr = "";

	/**
	 * Read only by executeBatchByUser, which emits a quoted cd before the script when this is
	 * non-null. Other methods take their working directory as a parameter.
	 */
	private String cwd = null;
	/**
	 * Set from GuiHelper's GUI work dir in every constructor. The as-user builders create their
	 * temporary scripts here, while both executeBatch overloads use tempDirectory.
	 */
	private String workingDir = null;

	/**
	 * When false, executeLSFCommandAsUserUnix runs every command with /bin/bash -c as the server
	 * account and never uses userName. Only the Boolean constructor changes it.
	 */
	private Boolean changeUser = true;

	private static Logger logger = Logger.getLogger(ShellHelper.class);

	/**
	 * Handed unchanged to CommandWrapper.exec as the timeout by the overloads that take none.
	 */
	public static final int DEFAULT_TIMEOUT = -1;

	/**
	 * Static, so any constructor that sees a non-empty LSF_TMPDIR changes it for every instance
	 * created before or after. Only the two executeBatch overloads that do not take a cwd write
	 * scripts here.
	 */
	private static String tempDirectory = "/tmp";

	/**
	 * Lower-cased os.name, read once at class load. executeLSFCommandAsUser tests it for win, and
	 * executeLSFCommandAsUserUnix tests it for linux to choose the su syntax.
	 */
	final private static String ostype = System.getProperty("os.name").toLowerCase();

	public static final String WIN_PATH_SEPARATOR_REPLACEMENT = "^W^P^R^";

	/**
	 * Read once from GuiHelper at class load. When true, the builders pass the caller's script on
	 * with only carriage returns replaced; otherwise the script goes through
	 * SafeCodeHelper.getSafeCommand first.
	 */
	public static boolean isPWS = GuiHelper.getInstance().isReadConfFromDB();

	/**
	 * In executeBatchByUser, true has the same effect as isPWS, and the script skips
	 * getSafeCommand.
	 */
	private boolean sdkAction = false;

	/**
	 * Keeps changeUser true and sdkAction false, so commands switch user whenever the name is not
	 * root.
	 */
	public ShellHelper(){
		GuiHelper appEnv = GuiHelper.getInstance();
		workingDir = appEnv.getGuiWorkDir();

		// A missing or empty LSF_TMPDIR leaves tempDirectory at its current value, which is /tmp
		// unless an earlier instance changed it.
		String lsfTmpDir = System.getenv("LSF_TMPDIR");
		if ( null != lsfTmpDir && !lsfTmpDir.isEmpty() )
			tempDirectory = lsfTmpDir;

	}

	/**
	 * Reached only with a Boolean-typed argument, because a primitive true or false matches the
	 * boolean sdkAction constructor exactly.
	 */
	public ShellHelper(Boolean userImpersonation){
		GuiHelper appEnv = GuiHelper.getInstance();
		workingDir = appEnv.getGuiWorkDir();
		changeUser = userImpersonation;

		String lsfTmpDir = System.getenv("LSF_TMPDIR");
		if ( null != lsfTmpDir && !lsfTmpDir.isEmpty() )
        	tempDirectory = lsfTmpDir;
	}
	
	/**
	 * Leaves changeUser true. Only the SDK flag differs from the default constructor.
	 */
	public ShellHelper(boolean sdkAction){
		GuiHelper appEnv = GuiHelper.getInstance();
		workingDir = appEnv.getGuiWorkDir();
		this.sdkAction = sdkAction;

		String lsfTmpDir = System.getenv("LSF_TMPDIR");
		if ( null != lsfTmpDir && !lsfTmpDir.isEmpty() )
        	tempDirectory = lsfTmpDir;
	}

	/**
	 * The second script line opens su user -s /bin/sh -c followed by a double quote (or just
	 * /bin/sh -c and the quote for root), and the last line closes the quote. The PATH export, the
	 * optional cd and the script therefore run as one -c string. For user alice and an env holding
	 * PATH=/usr/bin, the inner string starts export PATH=/usr/bin; followed by a newline. The
	 * return value is execute's exit code, or -1 when anything throws first.
	 */
	public int executeBatch(String scripts, String[] env, String appTop, String user, long timeout) throws IOException {
		File temp = null;
		BufferedWriter writer = null;
		int retValue = -1;

		try {
			if (logger.isDebugEnabled())
				logger.debug("executeBatch(...) user["+user+"] script["+scripts+"]");

			// createTempFile adds its own unique part between the prefix and .sh. The finally
			// block removes the file whatever the outcome.
			temp = File.createTempFile("tmp"+ AppHelper.createRandomChar(8), ".sh", new File(tempDirectory));
			writer = new BufferedWriter(new FileWriter(temp));
			StringBuffer wr = new StringBuffer("#!/bin/bash");
			wr.append("\n");
			if (!ROOT.equalsIgnoreCase(user)) {
				wr.append("su ");
				wr.append(user);
				wr.append(" -s /bin/sh -c \"");
			} else {
				wr.append(" /bin/sh -c \"");
			}
			wr.append("export " + getPATH(env) + ";\n");
			// Only whether appTop is non-null matters here. The cd target is $APPLICATION_TOP
			// expanded by the shell from the environment given to execute, not appTop's own value.
			if (appTop != null) {
				wr.append("cd $APPLICATION_TOP");
				wr.append("\n");
			}
			if ( isPWS ) {
				// Carriage returns become spaces, so a script sent with CRLF line ends does not
				// leave a trailing \r on each command.
				wr.append(scripts.replace('\r', ' '));
			} else {
				wr.append( SafeCodeHelper.getSafeCommand(scripts.replace('\r', ' ')) );
			}

			// Closes the double quote opened after -c. The caller's script sits inside that
			// double-quoted string, so its own double quotes and $ expansions are handled by the
			// outer sh first.
			wr.append("\"\n");

			writer.write(wr.toString());
			writer.flush();
			// The writer is closed before sh reads the file, so the full text is on disk. Setting
			// writer to null keeps finally from closing it a second time.
			writer.close();
			writer = null;

			// sh runs the file by path, and env goes to execute as envp.
			retValue = execute(new String[]{ "sh", temp.getAbsolutePath() }, env, timeout);

		} catch (Exception e) {
			// Exceptions are logged, not rethrown, so a failed write or run shows up only as the
			// -1 return.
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
	 * executeBatch with the system environment added
	 * @param scripts
	 * @param env
	 * @param timeout
	 * @throws IOException
	 */
	public int executeBatch(String scripts, String[] env, long timeout) throws IOException {
		File temp = null;
		BufferedWriter writer = null;
		int retValue = -1;
		// Starts from the server's own environment and appends env after it. getPATH picks the
		// first PATH= entry, so when both define PATH, the system's value is the one exported. A
		// null env leaves just the system entries, since ArrayUtils.addAll accepts a null second
		// array.
		List<String> sysEnv = this.getSystemEnvs();
		String[] newEnvArr = (String[])ArrayUtils.addAll(sysEnv.toArray(new String[sysEnv.size()]), env);

		try {

			temp = File.createTempFile("tmp"+ AppHelper.createRandomChar(8), ".sh", new File(tempDirectory));
			writer = new BufferedWriter(new FileWriter(temp));
			StringBuffer wr = new StringBuffer("#!/bin/bash");
			wr.append("\n");
			// Unlike the five-argument overload, there is no su wrapper or outer quoting: the
			// script lines run directly in this sh as the server account.
			wr.append("export " + getPATH(newEnvArr) + ";\n");
			if ( isPWS ) {
				wr.append(scripts.replace('\r', ' '));
			} else {
				wr.append( SafeCodeHelper.getSafeCommand(scripts.replace('\r', ' ')) );
			}

			wr.append("\n");

			writer.write(wr.toString());
			writer.flush();
			writer.close();
			writer = null;

			retValue = execute(new String[]{ "sh", temp.getAbsolutePath() }, newEnvArr, timeout);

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
	 * Turns System.getenv into NAME=value strings and drops any entry whose name or value is
	 * empty, so FOO with an empty value is left out.
	 */
	private List<String> getSystemEnvs() {
		Map<String, String> runTimeEnv = System.getenv();
		List<String> sysEnv = new ArrayList<String>();
		for (Entry<String, String> it : runTimeEnv.entrySet()) {
			if (!"".equals(it.getKey()) && (!"".equals(it.getValue()))) {
				sysEnv.add(it.getKey() + "=" + it.getValue());
			}
		}
		return sysEnv;
	}

	/**
	 * Echoes ${varName} in userName's shell and returns the trimmed output. A null argument or a
	 * non-zero exit gives an empty string. The call overwrites stdout and stderr.
	 */
	public String getUserVariable( String varName, String user ){
		if ( varName == null || user == null ) return "";
		String result ="";
		int exitValue = this.executeLSFCommandAsUser("echo ${"+varName+"}", user);
		if (exitValue == 0){
			if ( this.getStdout() != null ){
				result = this.getStdout().trim();
			}  else {
				result ="";
			}
		}

		return result;

	}

	/**
	 * Execute a shell file.
	 *
	 * @param shell -- the script to execute.
	 * @param args  -- the shell arguments.
	 * @return the executed shell exit code.
	 */
	public int executeShell(String username, String shell, String[] args) throws Exception {
		if (shell == null) {
			throw new RuntimeException("The shell file is required.");
		}

		// The shell path becomes argv[0] and args follow verbatim with no shell parsing. args must
		// be non-null, since Arrays.asList is called on it before the try.
		int exit = 0;

		List<String> cmd = new ArrayList<>();
		cmd.add(shell);
		cmd.addAll(Arrays.asList(args));

		ProcessBuilder builder = new ProcessBuilder(cmd);
		Process process = null;

		try {
			// substitute user current user name.
			Map<String, String> curEnv = builder.environment();
			if (username != null && !"".equals(username)) {
				curEnv.put("USER", username);
				curEnv.put("HOME", getUserVariable("HOME", username));
			}
			process = builder.start();
			final Process proc = process;
			// stderr is drained on a separate thread while this thread reads stdout, so a child
			// writing heavily to one pipe is not stalled while the other is read. errTask.get
			// waits for that thread's text.
			FutureTask<String> errTask = new FutureTask<>(() -> IOUtils.toString(proc.getErrorStream()));
			new Thread(errTask).start();

			stdout = IOUtils.toString(process.getInputStream());
			stderr = errTask.get();

			process.waitFor();

			exit = process.exitValue();
		} catch (Exception e) {
			logger.error(e);
			// Any failure, including an interrupted wait or a failed start, gives -1. destroy in
			// finally also runs after a normal exit.
			exit = -1;
		} finally {
			if (process != null) {
				process.destroy();
			}
		}

		return exit;
	}

	/**
	 * Same as the five-argument form with appTop null, so no cd step is written.
	 */
	public int executeBatch(String scripts, String[] env, String user, long timeout) throws IOException {
		return executeBatch(scripts, env, null/* appTop */, user, timeout);
	}

	public int execute(String[] cmdArray) throws IOException {
		return execute(cmdArray, null, DEFAULT_TIMEOUT);
	}

	public int execute(String[] cmdArray, String[] envp) throws IOException {
		return execute(cmdArray, envp, DEFAULT_TIMEOUT);
	}

	/**
	 * candidateStr is not passed on, and the null literal selects the String overload of execute,
	 * since null cannot be an int.
	 */
	public InputStream execute(String[] cmdArray, String[] envp, String candidateStr) throws IOException {
		return execute(cmdArray, envp, DEFAULT_TIMEOUT, null);
	}

	/**
	 * Integer.MAX_VALUE is the no-limit marker: the next overload then calls the exec form without
	 * maxLine.
	 */
	public int execute(String[] cmdArray, String[] envp, long timeout) throws IOException {
		return execute(cmdArray, envp, timeout, Integer.MAX_VALUE);
	}

	/**
	 * Each call builds a fresh CommandWrapper with two DefaultOutputReader sinks. After exec
	 * returns, their buffers replace stdout and stderr, and a null buffer leaves that field's
	 * previous text unchanged. Debug logging prints both buffers before they are copied.
	 */
	public int execute(String[] cmdArray, String[] envp, long timeout, int maxLine) throws IOException {

		CommandWrapper cmdWrapper = new CommandWrapper(logger);

		DefaultOutputReader stdoutReader = new DefaultOutputReader(logger);
		cmdWrapper.setStdoutReader( stdoutReader );
		DefaultOutputReader stderrReader = new DefaultOutputReader(logger);
		cmdWrapper.setStderrReader( stderrReader );
		int retValue;

		// Any maxLine other than Integer.MAX_VALUE goes to exec's line-limited form.
		if (maxLine == Integer.MAX_VALUE) {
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
			stdout = stdoutReader.getBuffer().toString();
		}
		if (null != stderrReader.getBuffer()) {
			stderr = stderrReader.getBuffer().toString();
		}

		return retValue;
	}

	/**
	 * The caller gets the process stream from exec and reads it itself. timeout and candidateStr
	 * are not passed to exec, and stdout and stderr stay as they were.
	 */
	public InputStream execute(String[] cmdArray, String[] envp, long timeout, String candidateStr) throws IOException {

		InputStream stream = null;
		CommandWrapper cmdWrapper = new CommandWrapper(logger);

		stream = cmdWrapper.exec( cmdArray, envp, null);

		return stream;
	}

	/**
	 * Splits on spaces that fall outside double quotes, using the parity of the quotes seen so
	 * far, and collapses runs of spaces. Quotes stay in the pieces: a  "b c" d gives [a, "b c",
	 * d]. A leading space yields an empty first piece, because the first split is substring(0, 0).
	 * Trailing spaces add nothing, because head has already reached the end.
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
				while (index < len && cmd.charAt(index) == ' ') {
					index++;
				}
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
			// Inside single quotes only a single quote needs handling: each one is closed, escaped
			// and reopened as '\''. As a result, ls "my dir" becomes 'ls' 'my dir', and it's
			// becomes 'it'\''s'.
			words.append("'").append(s.replace("\"", "").replace("'", "'\\''")).append("' ");
		}
		return words.toString().trim();
	}

	/**
	 * Flattens struts Parameter values to strings. A String[] is joined with ';', so [x, y] gives
	 * x;y. Any other non-null value uses toString, and a parameter whose getMultipleValues is null
	 * is left out. A null map returns null rather than an empty map.
	 */
	public static Map<String, String> convertMap(Map<String, Parameter> input) {
		Map<String, String> result = new HashMap<String, String>();

		if ( input == null ) return null;

		for (Entry<String, Parameter> entry : input.entrySet()) {
			StringBuffer combinedValue = new StringBuffer();
			String name = entry.getKey();

			Object values = entry.getValue().getMultipleValues();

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
	 * Builds NAME=value strings for use as environment entries and drops any key containing
	 * csrftoken or a hyphen, so {A=1, x-y=2} gives [A=1]. Values are not quoted, the order follows
	 * the map's iteration, and a null map returns null.
	 */
	public static String[] mapToEnvParams(Map<String, String> params) {

		if ( params == null ) return null;
		return params.entrySet().stream().filter(e -> !e.getKey().contains("csrftoken") && !e.getKey().contains("-"))
				.map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.toList()).toArray(new String[0]);
	}

	/**
	 * Surround with "" when generate params
	 *
	 * @param params
	 * @return
	 */
	public static String[] mapToEnvParamsWithQuote(Map<String, String> params) {

		// Uses the same filter as mapToEnvParams but wraps each value in double quotes, so A with
		// value 1 2 gives A="1 2". Quotes already inside a value are left as they are.
		if ( params == null ) return null;
		return params.entrySet().stream().filter(e -> !e.getKey().contains("csrftoken") && !e.getKey().contains("-"))
				.map(e -> e.getKey() + "=\"" + e.getValue() + "\"").collect(Collectors.toList()).toArray(new String[0]);
	}

	/**
	 * Output of the latest run on this instance; an empty string before any run.
	 */
	public String getStdout() {
		return stdout;
	}

	public String getStderr() {
		return stderr;
	}

	public void setStdout(String stdout) {
		this.stdout = stdout;
	}

	public void setStderr(String stderr) {
		this.stderr = stderr;
	}

	public String getCwd() {
		return cwd;
	}

	public void setCwd(String cwd) {
		this.cwd = cwd;
	}

	/**
	 * Like executeBatchAsUser, but the -c string first sources $LSF_ENVDIR/profile.lsf and changes
	 * into cwd. It then runs the script with sh -x, so each traced command goes to stderr and
	 * lands in the stderr field. The script file is created in workingDir.
	 */
	public int executeBatchAsUserTest(String user, String scripts, String[] env, long timeout, String cwd, String appTop) throws IOException {
		File temp = null;
		BufferedWriter writer = null;
		int retValue = -1;

		try {

			temp = File.createTempFile("tmp"+ AppHelper.createRandomChar(8), ".sh", new File(workingDir));
			writer = new BufferedWriter(new FileWriter(temp));
			StringBuffer wr = new StringBuffer("#!/bin/bash");
			wr.append("\n");
			if (!ROOT.equalsIgnoreCase(user)) {
				wr.append("su ");
				wr.append(user);
				// cwd is wrapped in backslash-escaped double quotes. Once the outer sh strips its
				// own quoting, the inner shell sees cd followed by cwd in double quotes.
				wr.append(" -s /bin/sh -c \". $LSF_ENVDIR/profile.lsf;cd \\\"" + cwd + "\\\";");
			} else {
				wr.append(" /bin/sh -c \". $LSF_ENVDIR/profile.lsf;cd \\\"" + cwd + "\\\";");
			}
			wr.append("export " + getPATH(env) + ";\n");
			wr.append("sh -x ");

			String _scripts = scripts;
			// With appTop set, a relative script path gets appTop in front, keeping one leading
			// single quote. For example, 'run.sh arg' with appTop /apps/x becomes '/apps/x/run.sh
			// arg'. Paths starting with / or $ are left unchanged.
			if (appTop != null) {

				if ( scripts.startsWith("'") ) {
					_scripts = scripts.substring(1);
				}

				if ( !_scripts.startsWith("/") && !_scripts.startsWith("$") ) {
					scripts = (scripts.startsWith("'") ? "'" : "") + appTop + "/" + _scripts;
				}
			}

			if ( isPWS ) {
				wr.append(scripts.replace('\r', ' '));
			} else {
				wr.append( SafeCodeHelper.getSafeCommand(scripts.replace('\r', ' ')) );
			}

			wr.append("\"\n");

			writer.write(wr.toString());
			writer.flush();
			writer.close();
			writer = null;

			retValue = execute(new String[]{ "sh", temp.getAbsolutePath() }, env, timeout);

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
	 * Uses the same su /bin/sh -c wrapper as executeBatch but never writes a cd step. The script
	 * file is created in workingDir rather than tempDirectory.
	 */
	public int executeBatchAsUser(String user, String scripts, String[] env, long timeout) throws IOException {
		File temp = null;
		BufferedWriter writer = null;
		int retValue = -1;

		try {
			if (logger.isDebugEnabled())
				logger.debug("executeBatchAsUser(...) user["+user+"] script["+scripts+"]");

			temp = File.createTempFile("tmp"+ AppHelper.createRandomChar(8), ".sh", new File(workingDir));
			writer = new BufferedWriter(new FileWriter(temp));
			StringBuffer wr = new StringBuffer("#!/bin/bash");
			wr.append("\n");
			if (!ROOT.equalsIgnoreCase(user)) {
				wr.append("su ");
				wr.append(user);
				wr.append(" -s /bin/sh -c \"");
			} else {
				wr.append(" /bin/sh -c \"");
			}
			wr.append("export " + getPATH(env) + ";\n");
			if ( isPWS ) {
				wr.append(scripts.replace('\r', ' '));
			} else {
				wr.append( SafeCodeHelper.getSafeCommand(scripts.replace('\r', ' ')) );
			}

			wr.append("\"\n");

			writer.write(wr.toString());
			writer.flush();
			writer.close();
			writer = null;

			retValue = execute(new String[]{ "sh", temp.getAbsolutePath() }, env, timeout);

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
	 * To execute "su - user -s /bin/sh -c 'export paramA;export paramB; scripts'"
	 *
	 * @param env     Importing env variables array
	 * @param user    Operating system user
	 * @param scripts The scripts/executable command
	 * @return int return code of execute method
	 * @throws IOException
	 */
	public int executeBatchAsUser(String[] env, String user, String scripts) throws IOException {
		File temp = null;
		BufferedWriter writer = null;
		int retValue = -1;

		try {
			if (logger.isDebugEnabled())
				logger.debug("executeBatchAsUser(...) user["+user+"] script["+scripts+"]");

			temp = File.createTempFile("tmp"+ AppHelper.createRandomChar(8), ".sh", new File(workingDir));
			writer = new BufferedWriter(new FileWriter(temp));
			StringBuffer wr = new StringBuffer("#!/bin/bash");
			wr.append("\n");
			// Uses su - for a login shell, unlike the other builders. Each following line ends
			// with a backslash, so inside the double quotes the newlines are removed and the lines
			// form one -c string.
			if (!ROOT.equalsIgnoreCase(user)) {
				wr.append("su - " + user + " -s /bin/sh -c \"\\" + System.lineSeparator());
			} else {
				wr.append(" /bin/sh -c \"\\" + System.lineSeparator());
			}

			// Every env entry is exported inside the user's shell as well as passed to execute, so
			// FOO=bar becomes export FOO=bar;. A null env throws inside the try and the call ends
			// with -1.
			Arrays.asList(env).stream().forEach(envEntry -> {
				wr.append("export " + envEntry + ";\\" + System.lineSeparator());
			});
			// Sources profile.platform from the directory above GuiHelper's top after the env
			// exports, so the profile overrides env for the same names. PATH from env is then
			// exported again and takes effect over the profile's.
			wr.append("source " + GuiHelper.getInstance().getTop() + File.separator + "../profile.platform;\\" + System.lineSeparator());


			wr.append("export " + getPATH(env) + ";\\" + System.lineSeparator());
			if ( isPWS ) {
				wr.append(scripts.replace('\r', ' ') + "\"" + System.lineSeparator());
			} else {
				wr.append( SafeCodeHelper.getSafeCommand(scripts.replace('\r', ' ')) + "\"" + System.lineSeparator() );
			}

			writer.write(wr.toString());
			writer.flush();
			writer.close();
			writer = null;

			// No timeout argument is given, so DEFAULT_TIMEOUT applies.
			retValue = execute(new String[]{ "sh", temp.getAbsolutePath() }, env);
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
	 * Here it change to su userName for the whole script, rather than just execute the script as userName. It can support the script.
	 *
	 * @param user
	 * @param scripts
	 * @param env
	 * @param timeout
	 * @return
	 * @throws IOException
	 */
	public int executeBatchByUser(String user, String scripts, String[] env, long timeout) throws IOException {
		File temp = null;
		BufferedWriter writer = null;
		int retValue = -1;

		try {
			if (logger.isDebugEnabled())
				logger.debug("executeBatchByUser(...) user["+user+"] script["+scripts+"]");

			temp = File.createTempFile("tmp"+ AppHelper.createRandomChar(8), ".sh", new File(workingDir));
			writer = new BufferedWriter(new FileWriter(temp));
			StringBuffer wr = new StringBuffer("#!/bin/bash");
			wr.append("\n");
			// The script here holds no user switch: a PATH export, an optional cd into the quoted
			// cwd field, then the script. The su happens outside, on the file path.
			wr.append("export " + getPATH(env) + ";\n");
			if (getCwd() != null) {
				wr.append("cd " + quoteShellArg(getCwd()) + "\n");
			}
			if(sdkAction || isPWS){
				wr.append(scripts.replace('\r', ' '));
			}else {
				wr.append(SafeCodeHelper.getSafeCommand(scripts.replace('\r', ' ')));
			}
			wr.append("\n");

			writer.write(wr.toString());
			writer.flush();
			writer.close();
			writer = null;
			// The file is handed to the target user and made executable, because su runs it by
			// path as that user. Their exit codes are not used, and these two runs overwrite
			// stdout and stderr before the main run does.
			execute(new String[]{ "chown", user, temp.getAbsolutePath() });
			execute(new String[]{ "chmod", "+x", temp.getAbsolutePath() });

			if (!ROOT.equalsIgnoreCase(user)) {
				// /bin/sh -c receives the file path as its command, so the file runs as a program
				// and its #!/bin/bash line chooses the interpreter.
				retValue = execute(new String[]{ "su", user, "-s", "/bin/sh", "-c", temp.getAbsolutePath() }, env, timeout);
			} else {
				retValue = execute(new String[]{ "/bin/sh", "-c", temp.getAbsolutePath() }, env, timeout);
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
	 * Writes a short script (PATH export, cd into the quoted cwd, then the script) and runs its
	 * path through executeLSFCommandAsUserUnix, which adds the su wrapper, the server PATH and the
	 * system environment.
	 */
	public int executeBatchAsUserWithCWD(String user, String scripts, String[] env, long timeout, String cwd, String appTop, boolean isUserDefinedDir) throws IOException {
		File temp = null;
		BufferedWriter writer = null;
		int retValue = -1;

		try {

			temp = File.createTempFile("tmp"+ AppHelper.createRandomChar(8), ".sh", new File(workingDir));

			// Passing false for ownerOnly opens the file to all users, so the su'd user can read
			// and run a file created by the server account.
			temp.setExecutable(true, false);
			temp.setReadable(true, false);

			writer = new BufferedWriter(new FileWriter(temp));

			StringBuffer wr = new StringBuffer("#!/bin/bash" + System.lineSeparator());
			// The trailing backslash joins this line with the cd line, so export PATH=/usr/bin; cd
			// '/home/a' runs as one command line.
			wr.append("export " + getPATH(env) + "; \\" + System.lineSeparator());
			wr.append("cd " + quoteShellArg(cwd) + " " + System.lineSeparator());

			String _scripts = scripts;

			if (appTop != null) {

				// With appTop set, every single quote is removed and appTop plus the path
				// separator is put in front, so 'run.sh' with /apps/x gives /apps/x/run.sh.
				_scripts = appTop + File.separator + scripts.replaceAll("'", "");

			}

			if ( isPWS ) {
				wr.append((_scripts.replace('\r', ' ')) + System.lineSeparator());
			} else {
				wr.append( SafeCodeHelper.getSafeCommand(_scripts.replace('\r', ' ')) + System.lineSeparator() );
			}

			writer.write(wr.toString());
			writer.flush();
			writer.close();
			writer = null;

			retValue = executeLSFCommandAsUserUnix(temp.getAbsolutePath(), env, user, DEFAULT_TIMEOUT);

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

	public int executeBatchAsUserWithCWD(String user, String scripts, String[] env, long timeout, String cwd, boolean isUserDefinedDir) throws IOException {
		return executeBatchAsUserWithCWD(user, scripts, env, timeout, cwd, null, isUserDefinedDir);
	}

	/**
	 * Fills env with null and maxLine with the Integer.MAX_VALUE no-limit marker.
	 */
	public int executeLSFCommandAsUserUnix(String cmd, String userName, int timeout) {
		return executeLSFCommandAsUserUnix(cmd, null, userName, timeout, Integer.MAX_VALUE);
	}

	private int executeLSFCommandAsUserUnix(String cmd, String[] env, String userName, int timeout) {
		return executeLSFCommandAsUserUnix(cmd, env, userName, timeout, Integer.MAX_VALUE);
	}

	/**
	 * Builds the argument array for running cmd as userName. On Linux it is su user -s /bin/sh -c;
	 * on other systems it is su user -c; for root, or when changeUser is false, it is /bin/bash
	 * -c. The child environment lists the server's non-empty entries, then LSB_NTRIES=1, then env.
	 * An IOException is logged and gives -1.
	 */
	public int executeLSFCommandAsUserUnix(String cmd, String[] env, String userName, int timeout, int maxLine) {


		if (cmd != null) {
			if ( isPWS ) {
				cmd = cmd.replace('\r', ' ');
			} else {
				cmd = SafeCodeHelper.getSafeCommand(cmd.replace('\r', ' '));
			}

		}

		int retValue = -1;
		String[] command = null;
		Map<String, String> runTimeEnv = System.getenv();

		// Puts the server's PATH in front after the getSafeCommand step, so ls becomes export
		// PATH=/usr/bin:/bin;ls and the prefix itself is not processed. A null cmd turns into the
		// text null here.
		cmd = "export PATH=" + runTimeEnv.get("PATH") + ";" + cmd;

		if (changeUser) {
			if (ostype.indexOf("linux") != -1) {
				if (!ROOT.equalsIgnoreCase(userName)) {
					command = new String[]{ "su", userName, "-s", "/bin/sh", "-c", cmd };
				} else {
					command = new String[]{ "/bin/bash", "-c", cmd };
				}
			} else {
				if (!ROOT.equalsIgnoreCase(userName)) {
					command = new String[]{ "su", userName, "-c", cmd };
				} else {
					command = new String[]{ "/bin/bash", "-c", cmd };
				}
			}
		} else {
			command = new String[]{ "/bin/bash", "-c", cmd };
		}

		List<String> sysEnv = new ArrayList<String>();

		for (Entry<String, String> it : runTimeEnv.entrySet()) {
			if (!"".equals(it.getKey()) && (!"".equals(it.getValue()))) {
				sysEnv.add(it.getKey() + "=" + it.getValue());
			}
		}
		// LSB_NTRIES=1 follows the system entries, and the caller's env entries are appended after
		// it.
		sysEnv.add("LSB_NTRIES=1");

		String[] envVar = (String[])ArrayUtils.addAll(sysEnv.toArray(new String[sysEnv.size()]), env);
		try {
			if (maxLine == Integer.MAX_VALUE) {
				retValue = execute(command, envVar, timeout);
			} else {
				retValue = execute(command, envVar, timeout, maxLine);
			}
		} catch (IOException e) {
			logger.error(e.getMessage());
		}
		return retValue;
	}

	/**
	 * execute LSF in another user to get a list
	 */
	public int executeLSFCommandAsUser(String cmd, String userName) {
		return executeLSFCommandAsUser(cmd, userName, DEFAULT_TIMEOUT, Integer.MAX_VALUE);

	}

	/**
	 * execute LSF in another user to get a list
	 */
	public int executeLSFCommandAsUser(String cmd, String userName, int timeout) {
		return executeLSFCommandAsUser(cmd, userName, timeout, Integer.MAX_VALUE);

	}

	/**
	 * execute LSF in another user to get a list
	 */
	public int executeLSFCommandAsUser(String cmd, String userName, int timeout, int maxLine) {
		// On the Unix path, cmd goes through this step here and again inside
		// executeLSFCommandAsUserUnix.
		if (cmd != null) {
			if ( isPWS ) {
				cmd = cmd.replace('\r', ' ');
			} else {
				cmd = SafeCodeHelper.getSafeCommand(cmd.replace('\r', ' '));
			}

		}

		logger.debug("DEBUG : cmd["+ cmd+" ] userName ["+ userName+"]");
		int i = -1;
		// Check operating system
		if (ostype.indexOf("win") != -1) {
			String[] systemEnv = new String[1];
			systemEnv[0] = "LSF_NTRIES=1";
			if (logger.isDebugEnabled()) {
				logger.debug("DEBUG 1: cmd["+ cmd+" ] userName ["+ userName+"] changeUser["+changeUser+"]");
			}
			i = executeCommandAsUserWindows(cmd, timeout);
		} else {
			// A maxLine of Integer.MAX_VALUE takes the three-argument Unix overload; any other
			// limit goes to the five-argument one with env null.
			if (maxLine == Integer.MAX_VALUE) {
				i = executeLSFCommandAsUserUnix(cmd, userName, timeout);
			} else {
				i = executeLSFCommandAsUserUnix(cmd, null, userName, timeout, maxLine);
			}
		}
		return i;
	}

	/**
	 * get remote cluster's master node with lsclusters in local cluster
	 * @param clusterName
	 * @param userName
	 * @return
	 */
	@SuppressWarnings("deprecation")
    private String getRemoteHeadHost(String clusterName, String userName) {
		// Runs lsclusters -w and prints field 3 of the row whose field 1 equals clusterName, so a
		// row c2 ok hostB gives hostB. Newlines are stripped from the output. A non-zero exit logs
		// stderr and returns an empty string. Either way, stdout and stderr are overwritten.
		String cmd = "lsclusters -w | awk -v cluster=" + quoteShellArg(clusterName) + " '{if($1 == cluster) print $3}'";
		int rtn = executeLSFCommandAsUser(cmd, userName, DEFAULT_TIMEOUT);
		if (rtn == 0) {
			return stdout.replace("\n", "");
		} else {
			logger.error("failed to get head host name for cluster" + clusterName + "Error:" + stderr);
			return "";
		}
	}

	/**
	 * assign host, user, and cmd to the common usage in remote host
	 * @param cmd
	 * @param userName use for run the cmd
	 * @param hostName the destination node
	 * @return
	 */
	@SuppressWarnings("deprecation")
    private String[] mkRemoteCommand(String cmd, String userName, String hostName) {
		// Chooses one of three forms, each with the server PATH exported in front. A null or empty
		// host, or the local host, runs cmd through su and /bin/bash locally. If LSF_DISABLE_LSRUN
		// is y and LSF_ROOT_REX is local, lsrun -m host is the outer program and su runs on the
		// target: 9 elements, or 6 for root. Otherwise su runs locally and its -c string calls
		// lsrun -m host cmd.
		String[] command;
		Map<String, String> runTimeEnv = System.getenv();

		// A host name matching the local host is treated as the PAC server itself
		try {

            // The local address, short name and canonical name are compared with hostName. A
            // match, such as hostName equal to getHostName, is renamed to the marker PAC Server,
            // which selects the local form below. A lookup failure is logged and hostName is kept.
            InetAddress addr = InetAddress.getLocalHost();
            String addrIP = addr.getHostAddress();
            String addrName = addr.getHostName();
            String addrFull = addr.getCanonicalHostName();

			if (hostName != null && !"".equals(hostName.trim())) {
				hostName = hostName.trim();
				if (hostName.equals(addrIP) || hostName.equalsIgnoreCase(addrName) || hostName.equalsIgnoreCase(addrFull)) {
					hostName = "PAC Server";
				}
			}
		} catch (Exception e) {
			logger.error(e);
		}
		if (hostName != null && !"".equals(hostName) && !hostName.equals("PAC Server")) {
			if ("y".equalsIgnoreCase(LSFConf.getInstance().getConfigValue("LSF_DISABLE_LSRUN")) && "local".equalsIgnoreCase(LSFConf.getInstance().getConfigValue("LSF_ROOT_REX"))) {
				if (!ROOT.equalsIgnoreCase(userName)) {
					command = new String[9];
				} else {
					command = new String[6];
				}
				int index = 0;
				command[index++] = "lsrun";
				command[index++] = "-m";
				command[index++] = hostName;
				if (!ROOT.equalsIgnoreCase(userName)) {
					command[index++] = "su";
					command[index++] = userName;
					command[index++] = "-s";
				}
				command[index++] = "/bin/bash";
				command[index++] = "-c";
				command[index++] = "export PATH=" + runTimeEnv.get("PATH") + ";" + cmd;
			} else {
				if (!ROOT.equalsIgnoreCase(userName)) {
					command = new String[6];
				} else {
					command = new String[3];
				}
				int index = 0;
				if (!ROOT.equalsIgnoreCase(userName)) {
					command[index++] = "su";
					command[index++] = userName;
					command[index++] = "-s";
				}
				command[index++] = "/bin/bash";
				command[index++] = "-c";
				command[index++] = "lsrun -m " + quoteShellArg(hostName) + " " + cmd;

				// Check if this host name belongs to remote pool
				if (hostName.contains("@")) {
					String[] tempHostName = hostName.split("@");
					hostName = tempHostName[0];
					String clusterName = tempHostName[1];
					String remoteMaster = this.getRemoteHeadHost(clusterName, userName);

					if (remoteMaster.length() > 0 && !(remoteMaster.equalsIgnoreCase("unknown"))) {
						command[command.length - 1] = "lsrun -m " + quoteShellArg(remoteMaster) + " lsrun -m " + quoteShellArg(hostName) + " " + cmd;
					} else {
						command[command.length - 1] = " lsrun -m " + quoteShellArg(hostName) + " " + cmd;
					}
				}

				// Prepend PATH to the shell command
				command[command.length - 1] = "export PATH=" + runTimeEnv.get("PATH") + ";" + command[command.length - 1];
			}
		} else {
			if (!ROOT.equalsIgnoreCase(userName)) {
				command = new String[6];
			} else {
				command = new String[3];
			}
			int index = 0;
			if (!ROOT.equalsIgnoreCase(userName)) {
				command[index++] = "su";
				command[index++] = userName;
				command[index++] = "-s";
			}
			command[index++] = "/bin/bash";
			command[index++] = "-c";
			command[index++] = "export PATH=" + runTimeEnv.get("PATH") + ";" + cmd;
		}

		// Debug
		if (logger.isDebugEnabled()) {
			StringBuffer allcmd = new StringBuffer();
			for (String s : command) {
				allcmd.append(s);
			}
			logger.debug("LSF_DISABLE_LSRUN = " + LSFConf.getInstance().getConfigValue("LSF_DISABLE_LSRUN"));
			logger.debug("LSF_ROOT_REX = " + LSFConf.getInstance().getConfigValue("LSF_ROOT_REX"));
			logger.debug("Remote Execute command [" + hostName + "] [" + userName + "] : " + allcmd.toString());
		}
		return command;
	}

	/**
	 * execute a command on another host
	 * The environment variable
	 */
	public int executeRemoteLSFCommandAsUser(String cmd, String userName, String hostName) {

		if (cmd != null) {
			if ( isPWS ) {
				cmd = cmd.replace('\r', ' ');
			} else {
				cmd = SafeCodeHelper.getSafeCommand(cmd.replace('\r', ' '));
			}

		}

		int retValue = -1;
		// When cmd mentions DISPLAY, it is read as entries and a command separated by ';'. Every
		// part except the last becomes an environment entry, with each hyphen turned into =, so
		// DISPLAY-host:0;xterm gives DISPLAY=host:0 and runs only xterm through mkRemoteCommand.
		// Hyphens inside a value are converted as well.
		if (cmd.indexOf("DISPLAY") != -1) {
			String[] parts = cmd.split(";");
			int cmdENVLen = parts.length;
			String[] cmdENV = new String[cmdENVLen - 1];
			for (int i = 0; i < cmdENVLen - 1; i++) {
				cmdENV[i] = parts[i].replace("-", "=");
			}
			cmd = parts[cmdENVLen - 1];
			String[] command = mkRemoteCommand(cmd, userName, hostName);
			Map<String, String> runTimeEnv = System.getenv();
			// Unlike executeLSFCommandAsUserUnix, entries with empty names or values are kept
			// here. The array has one spare slot, filled by LSB_NTRIES=1.
			int envSize = runTimeEnv.keySet().size();
			String[] LSFEnv = new String[envSize + 1];
			int i = 0;
			for (Entry<String, String> it : runTimeEnv.entrySet()) {

				String envVar = it.getKey() + "=" + it.getValue();
				LSFEnv[i++] = envVar;
			}
			LSFEnv[i] = "LSB_NTRIES=1";
			// The DISPLAY-style entries go after the system entries and LSB_NTRIES. With duplicate
			// names, both copies are in the array.
			String[] jointENV = (String[])ArrayUtils.addAll(LSFEnv, cmdENV);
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
			for (Entry<String, String> it : runTimeEnv.entrySet()) {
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

	/**
	 * execute LSF in another user to get list
	 */
	public InputStream executeLSFCommandAsUser(String cmd, String userName, String candidateStr) {
		if (cmd != null) {
			if ( isPWS ) {
				cmd = cmd.replace('\r', ' ');
			} else {
				cmd = SafeCodeHelper.getSafeCommand(cmd.replace('\r', ' '));
			}

		}

		InputStream stream = null;

		Map<String, String> runTimeEnv = System.getenv();
		String[] command;
		// Builds the same su user -s /bin/sh -c form as executeCommandAsUser but returns execute's
		// process stream instead of an exit code, so stdout and stderr are not updated.
		if (!ROOT.equalsIgnoreCase(userName)) {
			command = new String[6];
		} else {
			command = new String[3];
		}
		int index = 0;
		if (!ROOT.equalsIgnoreCase(userName)) {
			command[index++] = "su";
			command[index++] = userName;
			command[index++] = "-s";
		}
		command[index++] = "/bin/sh";
		command[index++] = "-c";
		command[index++] = "export PATH=" + runTimeEnv.get("PATH") + ";" + cmd;
		int envSize = runTimeEnv.keySet().size();

		String[] LSFEnv = new String[envSize + 1];
		int i = 0;
		for (Entry<String, String> it : runTimeEnv.entrySet()) {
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

	/**
	 * execute Windows commands
	 */
	public int executeCommandAsUserWindows(String cmd, int timeout) {
		return executeCommandAsUserWindows(cmd, timeout, Integer.MAX_VALUE);
	}

	/**
	 * execute Windows commands
	 */
	public int executeCommandAsUserWindows(String cmd, int timeout, int maxLine) {
		int returnCode = -1;
		Map<String, String> runTimeEnv = System.getenv();
		// cmd /c runs the whole command string. The JVM environment plus LSB_NTRIES=1 is passed,
		// and maxLine Integer.MAX_VALUE means no line limit.
		String[] cmdLine = new String[3];
		cmdLine[0] = "cmd";
		cmdLine[1] = "/c";
		cmdLine[2] = cmd;
		int envSize = runTimeEnv.keySet().size();
		String[] LSFEnv = new String[envSize + 1];
		int i = 0;
		for (Entry<String, String> it : runTimeEnv.entrySet()) {
			String envVar = it.getKey() + "=" + it.getValue();
			LSFEnv[i++] = envVar;
		}
		LSFEnv[i] = "LSB_NTRIES=1";
		try {
			if (maxLine == Integer.MAX_VALUE) {
				returnCode = execute(cmdLine, LSFEnv, timeout);
			} else {
				returnCode = execute(cmdLine, LSFEnv, timeout, maxLine);
			}
		} catch (Exception e) {
			logger.error(e);
		}
		return returnCode;
	}

	/**
	 * execute a command on another host and return its output stream
	 */
	public InputStream executeRemoteLSFCommandAsUser(String cmd, String userName, String candidateStr, String hostName) {
		InputStream stream = null;
		// Unlike the int version, cmd goes to mkRemoteCommand without the carriage-return or
		// getSafeCommand step, and no DISPLAY splitting is done. The caller reads the returned
		// stream.
		String[] command = mkRemoteCommand(cmd, userName, hostName);
		Map<String, String> runTimeEnv = System.getenv();

		int envSize = runTimeEnv.keySet().size();

		String[] LSFEnv = new String[envSize + 1];
		int i = 0;
		for (Entry<String, String> it : runTimeEnv.entrySet()) {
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

	/**
	 * execute commands
	 *
	 * @param cmd
	 * @param userName
	 * @return
	 * @throws Exception
	 */
	public int executeCommandAsUser(String cmd, String userName) throws Exception {

		// Runs cmd as userName through su -s /bin/sh -c, with the server PATH in front and the
		// full JVM environment plus LSB_NTRIES=1. cmd is used as given, with no getSafeCommand
		// step. Errors are logged and give -1.
		int returnCode = -1;
		Map<String, String> runTimeEnv = System.getenv();
		String[] cmdLine;
		if (!ROOT.equalsIgnoreCase(userName)) {
			cmdLine = new String[6];
		} else {
			cmdLine = new String[3];
		}
		int index = 0;
		if (!ROOT.equalsIgnoreCase(userName)) {
			cmdLine[index++] = "su";
			cmdLine[index++] = userName;
			cmdLine[index++] = "-s";
		}
		cmdLine[index++] = "/bin/sh";
		cmdLine[index++] = "-c";
		cmdLine[index++] = "export PATH=" + runTimeEnv.get("PATH") + ";" + cmd;
		int envSize = runTimeEnv.keySet().size();

		String[] LSFEnv = new String[envSize + 1];
		int i = 0;
		for (Entry<String, String> it : runTimeEnv.entrySet()) {
			String envVar = it.getKey() + "=" + it.getValue();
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

	public String bufReader2Str(BufferedReader reader) {
		String line;
		StringBuffer buf = new StringBuffer();
		try {
			// Reads through SafeCodeHelper.safeReadLine until it returns null and appends a
			// newline after each line, so non-empty text always ends with one. A read error is
			// logged and the text gathered so far is returned.
			while ((line = SafeCodeHelper.safeReadLine(reader)) != null)
				buf.append(line + "\n");
		} catch (Exception e) {
			logger.error("Couldn't read response, cause: " + e.getMessage());
		}
		return buf.toString();
	}

	/**
	 * Returns the first entry beginning with PATH=, whole, so [A=1, PATH=/bin] gives PATH=/bin,
	 * which the builders place after export. A null or empty array, or an array with no such
	 * entry, gives null.
	 */
	public String getPATH(String[] env) {
		String ret = null;

		if (null == env || env.length == 0) return ret;

		for (String v : env)
			if (v.startsWith("PATH="))
				return v;
		return ret;
	}

	public boolean isSdkAction() {
		return sdkAction;
	}

	/**
	 * Wraps value in single quotes and replaces each inner single quote with a close quote, a
	 * double-quoted single quote and a reopen quote, so it's becomes 'it'"'"'s'. A null value
	 * becomes an empty quoted word.
	 */
	private static String quoteShellArg(String value) {
		if (value == null) {
			return "''";
		}
		return "'" + value.replace("'", "'\"'\"'") + "'";
	}

	public void setSdkAction(boolean sdkAction) {
		this.sdkAction = sdkAction;
	}
}
