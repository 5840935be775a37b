package com.platform.gui.pac.webservice.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * If there is no "su" in the command, "su" will be added before command when execute.
 * User can execute a command after call "execute()" or "execute(String)". 
 */
public class CommandExecutor {
	
	/**OS type.*/
	private static final String OS_TYPE = System.getProperty("os.name").toLowerCase();
	/**DISTRIBUTOR_ID*/
	private static final String distributorID = System.getenv("DistributorID");	

	/**Log4j logger.*/
	private static Logger logger = Logger.getLogger(CommandExecutor.class);
	
	/**The env parm want to set.*/
	private Map<String, String> workEnv;
	
	/**The base path of work dir.*/
	private String workDir;
	
	/**The result of command execute.*/
	private String result;
	
	/**
	 * Constructor.
	 */
	public CommandExecutor() {}
	
	/**
	 * Execute command.
	 * @param command - the list of command want to execute
	 * @return - result of execute
	 * @throws Exception - Exception
	 */
	public int execute(List<String> command) throws Exception {
		return this.execute(command, (String)null);
	}

	/**
	 * Execute command.
	 * @param command - the list of command want to execute
	 * @param username - the user who want to execute the command
	 * @return - result of execute
	 * @throws Exception - Exception
	 */
	public int execute(List<String> command, String username) throws Exception {
		if(command == null)
			throw new RuntimeException("No command found.");
		
		List<String> runCommand = this.buildCommand(command, username);
		
		ProcessBuilder builder = new ProcessBuilder(runCommand);
		
		return this.execute(builder);
	}
	
	/**
	 * Execute command.
	 * @param command - the command want to execute
	 * @return - result of execute
	 * @throws Exception - Exception
	 */
	public int execute(String command) throws Exception {
		return this.execute(command, (String)null);
	}
	
	/**
	 * Execute command.
	 * @param command - the command want to execute
	 * @param username - the user who want to execute the command
	 * @return - result of execute
	 * @throws Exception - Exception
	 */
	public int execute(String command, String username) throws Exception {
		if(command == null)
			throw new RuntimeException("The command is required.");
		
		//if there isn't su command, add it.
		ProcessBuilder builder;
		if(username != null && !"".equals(username)) {
			builder = new ProcessBuilder("su", username, "-c", command);
		} else {
			builder = new ProcessBuilder(command.trim().split("\\s+"));
		}
		
		return this.execute(builder);
	}
	
	/**
 	 * Execute command.
 	 * @param builder - ProcessBuilder 
	 * @return - result of execute
	 * @throws Exception - Exception
	 */	
	private int execute(ProcessBuilder builder) throws Exception {
		// Combine error stream to out stream.
		builder.redirectErrorStream(true);
		
		if(workDir != null && !"".equals(workDir)) {
			builder.directory(new File(workDir));
		}
		
		Map<String, String> curEnv = builder.environment();
		 
		if(workEnv != null)
			curEnv.putAll(workEnv);
		
		this.workEnv = curEnv;
		

		Process process = builder.start();
		
		try {
			this.result = IOUtils.toString(process.getInputStream());
			process.waitFor();
			int exit = process.exitValue();
			
			if(exit != 0) {
				throw new Exception(this.result);
			}
			
			return exit;
		} catch(Exception e) {
			logger.error(e);
			throw e;
		} finally {
			if(process != null) {
				process.destroy();
			}
		}
	}
	
	/**
 	 * Build Command to be run by ProcessBuilder.
 	 * @param command - need to execute command
 	 * @param username - the user who execute the command
	 * @return - new format of command
	 */
	private List<String> buildCommand(List<String> command, String username) {
		List<String> result = new ArrayList<String>();
		String cmd;
		StringBuffer sb = new StringBuffer();
		
		for(String cmd1 : command) {
			if(cmd1 != null && ! "".equals(cmd1)) {
				cmd = cmd1.trim();				
				if(cmd.endsWith(";")) {
					sb.append(cmd);
				} else {
					sb.append(cmd).append(";");
				}
			}
		}
		logger.info("OS Type = " + OS_TYPE);
		if(OS_TYPE.indexOf("windows") == -1) {	
			if(username != null && !"".equals(username)) {
				result.add("su");
				result.add(username);
				result.add("-s");
				result.add("/bin/bash");
				result.add("-c");
				if("ubuntu".equalsIgnoreCase(distributorID)){
					//Ubuntu
					result.add("export PATH=" + (this.workEnv != null ? this.workEnv : System.getenv()).get("PATH") + ";" + sb.toString());	
				} else {
					//Redhat
					result.add(sb.toString());
				}
				
			} else {
				result.add("/bin/bash");
				result.add("-c");
				result.add(sb.toString());
			}
		}
		
		return result;
	}

	/**
	 * @return the workEnv
	 */
	public Map<String, String> getWorkEnv() {
		return workEnv;
	}

	/**
	 * @param workEnv the workEnv to set
	 */
	public void setWorkEnv(Map<String, String> workEnv) {
		this.workEnv = workEnv;
	}

	/**
	 * @return the workDir
	 */
	public String getWorkDir() {
		return workDir;
	}

	/**
	 * @param workDir the workDir to set
	 */
	public void setWorkDir(String workDir) {
		this.workDir = workDir;
	}

	/**
	 * @return the result
	 */
	public String getResult() {
		return result;
	}

	/**
	 * @param result the result to set
	 */
	public void setResult(String result) {
		this.result = result;
	}
	
}
