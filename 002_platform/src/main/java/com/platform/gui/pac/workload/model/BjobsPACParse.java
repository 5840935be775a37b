package com.platform.gui.pac.workload.model;

import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.shell.ShellHelper;

import java.util.List;
import java.util.Locale;

public class BjobsPACParse {

	private String jobIdStr;

	private List<BjobsPACAtt> bjobsAtt;

	private String userName;
	
	public static boolean bjobsPacSupport;

	/**
	 * Loads the job attributes by running bjobs -pac as the given user;
	 * the query is retried once if the first attempt fails.
	 * 
	 * @param jobIdStr
	 * @param userName
	 * @param locale
	 * @throws Exception
	 */
	public BjobsPACParse(String jobIdStr, String userName , Locale locale) throws Exception {
		this.jobIdStr = jobIdStr;
		this.userName = userName;
		if (null == locale) {
			locale = Locale.US;
		}

		try {
			bjobsAtt = getDynamicJobInfo(locale);
		} catch (Exception e) {
			bjobsAtt = getDynamicJobInfo(locale);
		}
	}

	public String getJobIdStr() {
		return jobIdStr;
	}

	public void setJobIdStr(String jobIdStr) {
		this.jobIdStr = jobIdStr;
	}

	private List<BjobsPACAtt> getDynamicJobInfo(Locale locale) throws Exception {
		
		if (! bjobsPacSupport ) return bjobsAtt;
		
		String cmd = "bjobs -pac -l -UF " + jobIdStr;
		ShellHelper shellHelper = new ShellHelper();
		shellHelper.executeLSFCommandAsUser(cmd , userName );
		bjobsAtt = AppHelper.parseBjobsPacOutput(shellHelper.getStdout());

		return bjobsAtt;
	}

	public List<BjobsPACAtt> getBjobsAtt() {
		return bjobsAtt;
	}
}
