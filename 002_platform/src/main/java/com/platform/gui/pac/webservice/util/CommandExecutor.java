/*
 * Runs shell commands or scripts as child processes, optionally as another user through su, and
 * captures their combined stdout and stderr as text. The list overloads join commands into one
 * bash -c line, and the string overloads run a script path directly or through a generated
 * temporary wrapper. Every overload ends in the private execute(ProcessBuilder), which applies
 * workDir and workEnv, waits for the child, stores its output in result and returns the exit code.
 * Set workDir and workEnv before calling execute and read getResult afterwards; calls on one
 * instance share these fields.
 */
package com.platform.gui.pac.webservice.util;

import com.platform.gui.pac.util.AppHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class CommandExecutor {
	
	/**
	 * Lowercased once, so buildCommand only needs to look for "windows".
	 */
	private static final String OS_TYPE = System.getProperty("os.name").toLowerCase();
	private static Logger logger = Logger.getLogger(CommandExecutor.class);

	/**
	 * Both input and output: these entries override the child's environment, then the field is
	 * replaced by the child's full environment, so later runs inherit it.
	 */
	private Map<String, String> workEnv;
	private String workDir;
	/**
	 * Combined output of the most recent run.
	 */
	private String result;
	
	public int execute(List<String> command) throws Exception {
		return execute(command,null);
	}
	
	/**
	 * A null list throws; null or empty entries are skipped by buildCommand.
	 */
	public int execute(List<String> command, String username) throws Exception {
		if(command == null) {
			throw new RuntimeException("No command found.");
		}
		
		List<String> runCommand = buildCommand(command,username);
		ProcessBuilder builder = new ProcessBuilder(runCommand);
		return execute(builder);
	}
	
	public int execute(String scriptName) throws Exception {
		return execute(scriptName, null);
	}
	
	public int execute(String scriptName,String username) throws Exception {
		File temp = null;
			if(scriptName == null) {
				throw new RuntimeException("The command is required.");
			}
			
			if(username != null && !"".equals(username)) {
				// Wrap the script in a temporary shell script that runs it as the given user
				BufferedWriter writer = null;
				// For user "batch" and script "run.sh" with no PATH in workEnv, the file holds
				// "#!/bin/bash" followed by su batch -s /bin/bash -c "run.sh".
				temp = File.createTempFile("tmp" + AppHelper.createRandomChar(8),".sh",new File("/tmp"));
				writer = new BufferedWriter(new FileWriter(temp));	
				StringBuffer wr = new StringBuffer("#!/bin/bash");
				wr.append("\n");
				wr.append("su ");
				wr.append(username);
				wr.append(" -s /bin/bash -c \"");
				if(null != workEnv && workEnv.containsKey("PATH")){
					wr.append("export PATH=" + workEnv.get("PATH") + ";");
				}
				// Carriage returns become spaces, so CRLF text leaves no \r inside the quoted
				// command.
				wr.append(scriptName.replace('\r', ' '));
				wr.append("\"\n");
				writer.write(wr.toString());
				
				writer.flush();
				writer.close();
				// The executable bit is needed because ProcessBuilder runs this path as the
				// program itself.
				temp.setExecutable(true);
				scriptName = temp.getAbsolutePath();
			}

			// The string is passed as the program name only, so it must be a path to an
			// executable, not a command line with arguments.
			ProcessBuilder builder = new ProcessBuilder(scriptName);
			int ret = execute(builder);
			
			if(temp != null) {
				temp.delete();
			}
			
			return ret;
	}
	
	private int execute(ProcessBuilder builder) throws Exception{
		InputStream is = null;
		
		// Merging stderr into stdout lets one stream read capture everything, so the child cannot
		// block on an unread stderr pipe.
		builder.redirectErrorStream(true);
		if(workDir != null && !"".equals(workDir)) {
			builder.directory(new File(workDir));
		}
		
		// environment() starts as a copy of this JVM's environment, and workEnv entries override
		// matching keys.
		Map<String, String> curEnv = builder.environment();
		if(workEnv != null) {
			curEnv.putAll(workEnv);
		}
		workEnv = curEnv;
		
		Process process = builder.start();
		try {
			is = process.getInputStream();
			// Output is read to end of stream before waitFor, so the child never stalls on a full
			// output pipe.
			result = IOUtils.toString(is);
			process.waitFor();
			return process.exitValue();
		} catch(Exception e) {
			logger.error(e);
			throw e;
		} finally {
			if(process != null) {
				// Runs on both the normal and the exception path, ending the child if reading or
				// waiting failed.
				process.destroy();
			}			
		}
	}
	
	/**
	 * Joins non-empty commands with ";", e.g. ["ls", "cd /x;", ""] gives "ls;cd /x;" and, without
	 * a user, ["/bin/bash", "-c", "ls;cd /x;"].
	 */
	private List<String> buildCommand(List<String> command, String username) {
		List<String> result = new ArrayList<String>();
		StringBuffer sb = new StringBuffer();
		for(String cmd : command) {
			if(cmd == null || "".equals(cmd)) continue;
			
			cmd = cmd.trim();
			if(cmd.endsWith(";")) {
				sb.append(cmd);
			} else {
				sb.append(cmd).append(";");
			}			
		}
		
		logger.info("OS Type = " + OS_TYPE);
		if(OS_TYPE.indexOf("windows") == -1) {
			if(username == null || "".equals(username)) {
				result.add("/bin/bash");
				result.add("-c");
				result.add(sb.toString());
			} else {
				result.add("su");
				result.add(username);
				result.add("-s");
				result.add("/bin/bash");
				result.add("-c");
				
				// With a user and a PATH entry this gives ["su", user, "-s", "/bin/bash", "-c",
				// "export PATH=...;ls;"].
				if(null != workEnv && workEnv.containsKey("PATH")){
					result.add("export PATH=" + workEnv.get("PATH") + ";" + sb.toString());
				} else {
					result.add(sb.toString());
				}
			} 
		}

		return result;
	}

	public Map<String, String> getWorkEnv() {
		return workEnv;
	}

	public void setWorkEnv(Map<String, String> workEnv) {
		this.workEnv = workEnv;
	}

	public String getWorkDir() {
		return workDir;
	}

	public void setWorkDir(String workDir) {
		this.workDir = workDir;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
