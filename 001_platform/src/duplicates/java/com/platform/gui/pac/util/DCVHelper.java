/*
 * Registers a user's Windows password by writing a temporary bash script that runs lspasswd and
 * executing it through ShellHelper. registerWinPasswd builds the environment from ActionHelper.
 * The four-argument executeRegisterPasswd runs the five-argument one once for each domain that
 * getLSFDomainList reads from lsf.conf. Each per-domain call refreshes the workingDir field from
 * GuiHelper, creates the script there and deletes it afterwards. On Ubuntu, as reported by the
 * DistributorID environment variable, the script first exports the caller's PATH entry.
 */
package com.platform.gui.pac.util;

import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.application.util.ActionHelper;
import com.platform.gui.pac.util.shell.ShellHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.clapper.util.text.VariableSubstitutionException;

public class DCVHelper {
	private static Logger logger = Logger.getLogger(DCVHelper.class);
	private String workingDir = null;
	/**
	 * Read once when the class loads and compared case-insensitively with "ubuntu".
	 */
	public static final String distributorID = System.getenv("DistributorID");

	/**
	 * Returns false only when a registration exits nonzero; a VariableSubstitutionException is
	 * just logged, so the result stays true.
	 */
	public boolean registerWinPasswd(String userName, String passWord) throws IOException {

		boolean DCVStatus = true;
		try {
			Map<String, String> varMap = ActionHelper.prepareEnvMap();
			String[] envp = ShellHelper.mapToEnvParams(varMap);
			int exitValue = executeRegisterPasswd(userName, passWord, envp, -1);
			if (exitValue != 0) {
				DCVStatus = false;
			}
		} catch (VariableSubstitutionException ex) {
			logger.error("Failed to get the system environments. Return "
							+ ex.getMessage());
		}
		return DCVStatus;
	}

	public int executeRegisterPasswd(String user, String passWord,
									 String env[], long timeout) throws IOException {
		// The first nonzero exit code is returned and the remaining domains are skipped. The
		// result is 0 only when every domain succeeds, and -1 when the list is null or empty.
		List<String> domainList = getLSFDomainList();
		if(null != domainList && domainList.size() > 0){
			int ret =-1;
			for(String domain : domainList){
				ret = executeRegisterPasswd(user, passWord, env, timeout, domain);
				if(ret != 0){
					return ret;
				}
			}
			return 0;
		}else{
			return -1;
		}
	}

	public int executeRegisterPasswd(String user, String passWord,
									 String env[], long timeout, String domain) throws IOException {
		File temp = null;
		BufferedWriter writer = null;
		int retValue = -1;
		GuiHelper appEnv = GuiHelper.getInstance();
		workingDir = appEnv.getGuiWorkDir();
		try {
			ShellHelper helper = new ShellHelper();
			temp = Files.createTempFile(new File(workingDir).toPath(),
					"tmp" + AppHelper.createRandomChar(8), ".sh").toFile();
			writer = new BufferedWriter(new FileWriter(temp));
			StringBuffer wr = new StringBuffer("#!/bin/bash");
			wr.append("\n");
			if("ubuntu".equalsIgnoreCase(distributorID)){
				// getPATH returns the whole "PATH=..." entry, so this line becomes, for example,
				// "export PATH=/usr/bin;".
				wr.append("export " + getPATH(env) +";\n");
			}
			// the arguments are single-quoted so the shell passes them through literally
			wr.append("lspasswd -u " + quoteShellArg(domain + "\\" + user) + " -p "
					+ quoteShellArg(passWord));
			writer.write(wr.toString());
			writer.flush();
			// The file has to be closed before sh reads it. Nulling the writer keeps the finally
			// block from closing it a second time.
			writer.close();
			writer = null;
			retValue = helper.execute(new String[] { "sh",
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
				// The script contains the password, so it is deleted whether or not execution
				// succeeded.
				temp.delete();
			}
		}
		return retValue;
	}

	/**
	 * Wraps the value in single quotes and replaces each embedded quote with '\'' so the shell
	 * rejoins it. For example, O'Neil becomes 'O'\''Neil'. A null value becomes 'null'.
	 */
	private static String quoteShellArg(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	/**
	 * Loads $LSF_ENVDIR/lsf.conf as a Properties file, strips double quotes from LSF_USER_DOMAIN
	 * and splits it on ':'. For example, "\"A:B\"" gives [A, B]. A blank value, or any exception
	 * such as a missing file, gives ["."].
	 */
	private List<String> getLSFDomainList() {
		List<String> domainList = new ArrayList<String>();
		String lsfConfDir = System.getenv("LSF_ENVDIR");
		String lsfConfPath = lsfConfDir + File.separator + "lsf.conf";
		String lsfUserDomain = null;
		FileInputStream ifs = null;
		try {
			ifs = new FileInputStream(new CWESafeFile(lsfConfPath));
			Properties p = new Properties();
			p.load(ifs);
			lsfUserDomain = p.getProperty("LSF_USER_DOMAIN");
			lsfUserDomain = lsfUserDomain.replace("\"", "");
			if (null == lsfUserDomain || lsfUserDomain.trim().equals("")) {
				domainList.add(".");
			}else{
				// Arrays.asList returns a fixed-size list, so callers cannot add to it.
				domainList = Arrays.asList(lsfUserDomain.split(":"));
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			domainList.add(".");
		} finally {
			if (ifs != null) {
				try {
					ifs.close();
				} catch (IOException e) {
					logger.error(e);
				}
			}
		}
		return domainList;
	}
	/**
	 * Returns the full "PATH=..." string rather than just its value, or null when env is null or
	 * empty or has no PATH entry.
	 */
	public String getPATH(String[] env){
		String ret = null;
		if(null == env || env.length == 0){
			return ret;
		}
		for(String v : env){
			if(v.startsWith("PATH=")){
				return v;
			}
		}
		return ret;
	}
}
