package com.platform.gui.framework.util.shell;

import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.framework.GuiHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Helper to execute shell commands and scripts.
 */



public class ShellHelper {
	private static final String PARAMS_DELIMITER = ";";
	private String stdout = ""; 
	private String stderr = "";
	private String cwd = null;
	private static String workingDir = null;
	
	private static Logger logger = Logger.getLogger(ShellHelper.class);

	private static final int DEFAULT_TIMEOUT = -1;
	/**
	 * Read once when the class loads; null when the variable is not set.
	 */
	public static final String distributorID = System.getenv("DistributorID");

	/**
	 * Sets the shared static working directory, which every instance uses for temp scripts.
	 */
	public ShellHelper() {
		GuiHelper appEnv  = GuiHelper.getInstance();
		workingDir = appEnv.getGuiWorkDir();
	}


	/**
	 * Execute command in environment. 
	 *
	 * @param cmdArray command to execute
	 */
	public int execute(String[] cmdArray) 
		throws IOException
	{
		return execute(cmdArray, null, DEFAULT_TIMEOUT);
	}

	/**
	 * Execute command in environment.
	 * 
	 * @param cmdArray - command(executable and parameters)
	 * @param envp - environment
	 *   (name=value parameters set e.g. env = {'PATH=./', 'PROJECT=TCM'})
	 * @return exit code of the command
	 * @throws IOException on execution error 
	 */
	public int execute(final String[] cmdArray,final String[] envp) 
		throws IOException
	{
		return execute(cmdArray, envp, DEFAULT_TIMEOUT);
	}
	
	/**
	 * Ignores candidateStr; it only picks the overload that returns stdout and does not wait.
	 */
	public InputStream execute(final String[] cmdArray,final String[] envp,String candidateStr) 
		throws IOException {
		return execute(cmdArray, envp, DEFAULT_TIMEOUT,null);
	}

	/**
	 * Execute command in environment.
	 * 
	 * @param cmdArray - command(executable and parameters)
	 * @param envp - environment
	 *   (name=value parameters set e.g. env = {'PATH=./', 'PROJECT=TCM'})
	 * @param timeout time out (millis.)
	 * @return exit code of the command
	 * @throws IOException on execution error 
	 */
	public int execute(final String[] cmdArray,final String[] envp, long timeout) 
		throws IOException
	{
		CommandWrapper cmdWrapper = new CommandWrapper(logger);
		DefaultOutputReader stdoutReader = new DefaultOutputReader(logger);
		cmdWrapper.setStdoutReader(stdoutReader);
		DefaultOutputReader stderrReader = new DefaultOutputReader(logger);
		cmdWrapper.setStderrReader(stderrReader);
		int retValue = cmdWrapper.exec(cmdArray, envp, timeout);
		
		if(logger.isDebugEnabled()){
			logger.debug("stdout: " + stdoutReader.getBuffer());
			logger.debug("stderr: " + stderrReader.getBuffer());
		}
		
		stdout = stdoutReader.getBuffer().toString(); 
		stderr = stderrReader.getBuffer().toString();
		return retValue;
	}


	/**
	 * Start given command along with the specified <code>envp</code>
	 * environment and return its <code>stdout</code> stream without
	 * waiting for the command to finish. The <code>timeout</code> is not used.
	 *
	 *
	 * @param cmdArray  The command to execute and its arguments.
	 * @param envp      Each member contains name-value pair in the format
	 *                  <code> name=value </code>.
	 * @param timeout   Not used.
	 * @return          <code>stdout</code> stream of the command.
	 * @throws          IOException on execution error.
	 */
		public InputStream execute(final String[] cmdArray,final String[] envp,long timeout, String candidateStr) 
		throws IOException
	{
		InputStream stream = null;
		CommandWrapper cmdWrapper = new CommandWrapper(logger);
		
		stream = cmdWrapper.exec(cmdArray, envp, null);
		return stream;
	}



	/** 
	 * Splits the string command by the whitespace outside of double quotes
	 * and returns the corresponding array.
	 * 
	 * @param cmd - command as string
	 * @return command as array of strings
	 */
	public static String[] splitCmd(String cmd)
	{
		List<String> cmdList = new ArrayList<String>();
		int len = cmd.length();
		int head = 0;
		int quotationCount = 0;
		int index = 0;
		
		while (index < len)
		{
			char ch = cmd.charAt(index);
			if (ch == '"')
			{
				++quotationCount;
				++index;
			} 
			else if (ch == ' ' && quotationCount % 2 == 0)
			{
				cmdList.add(cmd.substring(head, index));
				// skip whitespace
				for (++index; 
					index < len && cmd.charAt(index) == ' '; 
					++index) {}
				head = index;
			}
			else
			{
				++index;
			}
		}
		// Adds the last token when the text does not end with a space.
		if (head < index)
		{
			cmdList.add(cmd.substring(head, index));
		}
		return cmdList.toArray(new String[cmdList.size()]);
	}




	/**
	 *
	 *  Converts a map to a list of the environment parameters. 
	 *
	 *  <br/>e.g
	 *  <p><code>
	 *  <ul>
	 *  <li>initial map if <code>Map.entry(key, value) = ("first", "one")</code> 
	 *  and <code>Map.entry(key, value) = ("second", "two")</code>
	 *  <li>output is a command line's parameter <code>"first=one" "second=two"</code>
	 *  </ul>
	 *  </code></p>
	 *
	 *  @param params - map with parameters as name, value
	 *
	 *  @return command line parameters as name=value
	 */
	public static String[] mapToEnvParams(Map<String, String> params)
	{
		// Returns null for a null map, which Runtime.exec takes as "inherit the current
		// environment".
		if (params == null) {
			return null;
		}
		
		String[] envp = new String[params.size()];
		int index = 0;

		for (Map.Entry<String, String> entry : params.entrySet())
		{
			String name = entry.getKey();
			String value = entry.getValue();
			envp[index] = name + "=" + value;
			if(logger.isDebugEnabled()){
				logger.debug(envp[index]);
			}
			++index;
		}

		return envp;
	}
	

	/**
	 * Returns null for null input. Entries with null values are dropped, and String[] values are
	 * joined with ';', e.g. {"a","b"} becomes "a;b".
	 */
	public static Map<String, String> convertMap(Map<String, Object> input) {
		Map<String,String> queryStr = new HashMap<String,String>();
		
		
		if(input == null)
			return null;
		for (Map.Entry<String, Object> entry : input.entrySet()) {
			int i = 0;
			StringBuffer combinedValue = new StringBuffer();
			String name = entry.getKey();
			Object values = entry.getValue();
			if(values != null){
			    if (values instanceof String[]) { //if values contain an array of string values, they will be concatenated
				    String[] tmp = (String[])values;
				    for(i=0; i<tmp.length; i++){
					    if(i != 0){
						    combinedValue.append(PARAMS_DELIMITER);
					    }
					    combinedValue.append(tmp[i]);
				    }
				    queryStr.put(name, combinedValue.toString());
			    }else{
				    queryStr.put(name, values.toString());
			    }				
			}

		}
		return queryStr;
		
	}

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
	 * Writes a temp shell script that runs the scripts as the given user through su -c "...", runs
	 * it, and always deletes the file. The scripts text is put inside double quotes as is.
	 */
	public int executeBatchAsUser(String user, String scripts, final String[] envp, long timeout) 
		throws IOException
	{
		File temp = null;
		BufferedWriter writer = null;
		int retValue = -1;
	    try{
	    	temp = File.createTempFile("tmp", ".sh", new File(workingDir));
	    	writer = new BufferedWriter(new FileWriter(temp));
	    	writer.write("#!/bin/sh");
	    	writer.write("\n");
	    	writer.write("su ");
	    	writer.write(quoteShellArg(user));
	    	writer.write(" -s /bin/sh -c \"");
	    	// On Ubuntu the PATH entry from envp is exported inside the script; if envp has no
	    	// PATH this writes "export null".
	    	if("ubuntu".equalsIgnoreCase(distributorID))
	    		writer.append("export " + getPATH(envp) + ";\n");

	    	// Replacing CR with a space keeps scripts with Windows line endings from breaking the
	    	// shell syntax.
	    	writer.write(scripts.replace('\r',' '));	    	
	    	writer.write("\"\n");
	    	writer.flush();
	    	writer.close();
	    	writer = null;
	    	
	    	retValue = execute(new String[] {"sh", temp.getAbsolutePath()}, envp, timeout);	    	

	    	
	    }finally{
	    	if(writer != null){
	    		try{
	    			writer.close();
	    		}catch(Throwable t){
	    			/*ignore*/
	    		}
	    	}
	    	if(temp != null){
	    		temp.delete();
	    	}
	    	
	    }
	    return retValue;
	}
	
	/**
	 * Writes the scripts to a temp file owned by the user, makes it executable and runs it as that
	 * user. The file is deleted even when a step fails.
	 */
	public int executeBatchByUser(String user, String scripts, final String[] envp, long timeout) 
		throws IOException
	{
		File temp = null;
		BufferedWriter writer = null;
		int retValue = -1;
	    try{
	    	temp = File.createTempFile("tmp", ".sh", new File(workingDir));
	    	writer = new BufferedWriter(new FileWriter(temp));
	    	writer.write("#!/bin/sh");
	    	writer.write("\n");
	    	if("ubuntu".equalsIgnoreCase(distributorID))
	    		writer.append("export " + getPATH(envp) + ";\n");

	    	if(getCwd() != null)
    			writer.write("cd " + quoteShellArg(getCwd()) + "\n");

	    	writer.write(scripts.replace('\r',' '));
	    	writer.write("\n");
	    	writer.flush();
	    	writer.close();
	    	writer = null;
	    	
	    	// The exit codes of chown and chmod are not checked.
	    	execute(new String[]{"chown", user, temp.getAbsolutePath()});
	    	execute(new String[]{"chmod", "+x", temp.getAbsolutePath()});
	    	
	    	retValue = execute(new String[] {"su", user, "-s", "/bin/sh", "-c", temp.getAbsolutePath()}, envp, timeout);
		    
	    }finally{
	    	if(writer != null){
	    		try{
	    			writer.close();
	    		}catch(Throwable t){
	    			/*ignore*/
	    		}
	    	}
	    	
	    	if(temp != null){
	    		temp.delete();
	    	}
	    	
	    }
	    return retValue;
	}
	
	
	public String bufReader2Str(BufferedReader reader) { 
		String line = null;
		StringBuffer buf = new StringBuffer(); 
		try { 
			// Every line ends with a newline in the result. A read error is logged and ends the
			// loop, so the text read up to that point is returned.
			while ((line = SafeCodeHelper.safeReadLine(reader)) != null) {
				buf.append(line + "\n");
			} 
		} catch (Exception ex) { 
			logger.error("Couldn't read response " + ex.getMessage()); 
		} 
		return buf.toString(); 
	} 
	
	/**
	 * Wraps the text in single quotes and writes each ' as '\'' so the shell reads it as one
	 * literal word, e.g. o'k becomes 'o'\''k'.
	 */
	private static String quoteShellArg(String arg) {
		return "'" + arg.replace("'", "'\\''") + "'";
	}
	
	/**
	 * Returns the first entry that starts with "PATH=", or null for a null or empty array or when
	 * no such entry exists.
	 */
	public String getPATH(String[] env){
		String ret = null;
		if(null == env || env.length == 0)
			return ret;
		for(String v : env){
			if(v.startsWith("PATH="))
				return v;
		}
		return ret;
	}
}
