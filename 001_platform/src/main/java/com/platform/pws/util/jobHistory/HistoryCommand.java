/*
 * Builds a bhist -l command line for job history from form-style filters, throwing OptionException
 * with a localized message on bad input. The constructor does all the work: it appends either a
 * list of job IDs or filter flags to the base command, passing free-text filters through
 * checkOption and statuses through getStatusOption. It then stores the result in commandBody,
 * either as is or wrapped in an lsrun call that runs it through a shell on the master host.
 */
package com.platform.pws.util.jobHistory;

import com.platform.gui.pac.batchservice.LSFServiceProxy;
import com.platform.pws.util.NonShareHelper;
import com.platform.pws.util.PWSUtil;

import java.io.File;
import java.util.Locale;

public class HistoryCommand {
	
	private enum Status {
		PENDING,
		RUNNING,
		SUSPENDED,
		EXIT,
		DONE,
		INVALID
	}
	
	/**
	 * Matches the enum name case-insensitively without trimming, so "Done" maps to DONE while "
	 * done" or null maps to INVALID.
	 */
	private Status getStatus(String stStatus) {
		if(stStatus == null) return Status.INVALID;
		
		for(Status st : Status.values()) {
			if(st.toString().equalsIgnoreCase(stStatus)){
				return st;
			}
		}
		
		return Status.INVALID;
	}

	public static class OptionException extends Exception {
		private static final long serialVersionUID = 1L;

		public OptionException(String msg) {
			super(msg);
		}

	}

	private static final String SHELL_SPECIAL_CHARS = ";&|<>`$\"'\r\n";

	/**
	 * Rejects the whole value if any listed character appears anywhere in it, and otherwise
	 * returns the input unchanged.
	 */
	private static String checkOption(String value) throws OptionException {
		for (int i = 0; i < value.length(); i++) {
			if (SHELL_SPECIAL_CHARS.indexOf(value.charAt(i)) >= 0) {
				throw new OptionException(value);
			}
		}
		return value;
	}

	private String commandBody;
	/**
	 * Set only when job IDs were given; it stays null for filter-based queries.
	 */
	private int jobIds[];

	public String getCommandBody() {
		return commandBody;
	}

	public void setCommandBody(String commandString) {
		this.commandBody = commandString;
	}
	
	public int[] getJobIds() {
		return jobIds;
	}

	public void setJobIds(int[] jobIds) {
		this.jobIds = jobIds;
	}

	public HistoryCommand(String jobIds, String jobName, String userName,
			String queueName, String hostName, String jobStatus,
			String userGroupName, Locale locale) throws Exception {

		StringBuffer sb = new StringBuffer("bhist -l ");
		
		
		// Job IDs take precedence: when they are present, every other filter argument is ignored.
		if (jobIds != null && jobIds.length() > 0) {
			String[] sJobId = jobIds.split(",");
			this.jobIds = new int[sJobId.length];
			for (int i = 0; i < sJobId.length; i++) {
				try {
					// Integer.parseInt does not trim, so "12, 34" fails on " 34", while "12,34"
					// gives "bhist -l 12 34 ".
					this.jobIds[i] = Integer.parseInt(sJobId[i]);
					if(this.jobIds[i] == 0){
						throw new OptionException(PWSUtil		
								.getMessage(
										"error.bad.jobhistory.ids",
										locale,
										"0"));
					}
				} catch (NumberFormatException e) {
					throw new OptionException(PWSUtil
							.getMessage(
									"error.bad.jobhistory.ids",
									locale,
									sJobId[i]));
				}
				sb.append(sJobId[i] + " ");
			}
		} else {
			if (userName != null && userName.length() > 0) {
				checkOption(userName);
				// A single domain separator is escaped for the shell on non-Windows hosts
				if(!PWSUtil.isWin() && (userName.length()- userName.replace("\\", "").length() == 1)) {
					sb.append(" -u " + userName.replace("\\", "\\\\"));
				} else {
					sb.append(" -u " + userName);
				}
			}
			if (jobName != null && jobName.length() > 0) {
				// The job name is wrapped in double quotes, escaped when the command is itself
				// placed inside a quoted shell string; checkOption rejecting double quotes
				// keeps it from closing that quoting.
				String quote = NonShareHelper.getInstance().isShared() ? "\"" : "\\\"";
				sb.append(" -J " + quote + checkOption(jobName) + quote);
			}
			if (queueName != null && queueName.length() > 0) {
				sb.append(" -q " + checkOption(queueName));
			}
			if (hostName != null && hostName.length() > 0) {
				sb.append(" -m " + checkOption(hostName));
			}
			if (jobStatus != null && jobStatus.length() > 0) {
				// Flags come back with leading spaces, so "pending,done" adds " -p  -d ".
				sb.append(getStatusOption(jobStatus, locale));
			}

			if (userGroupName != null && userGroupName.length() > 0) {
				sb.append(" -G " + checkOption(userGroupName));
			}
		}
		
		if (NonShareHelper.getInstance().isShared()) {
			commandBody = sb.toString();
		} else {
			String masterHost = LSFServiceProxy.getInstance().getService().getMasterName();

			String commandUtil = null;
			// The shell is chosen from this JVM's own os.name, not from the master host's
			// platform.
			if (System.getProperty("os.name").toLowerCase().indexOf("win") != -1) {
				commandUtil = " cmd /c ";
			} else {
				commandUtil = " /bin/sh -c ";
			}

			// Sourcing profile.lsf in the same shell before the command sets the LSF environment
			// for bhist, and the whole sequence is quoted as one shell argument.
			commandBody = "lsrun -m " + masterHost
				    + commandUtil +"\". " 
					+ NonShareHelper.getInstance().getMasterLsfEnv() + File.separator + "profile.lsf ; " 
					+ sb.toString()
					+ "\"";
		}
	}

	private String getStatusOption(String js, Locale locale)
			throws OptionException {
		// Each comma-separated status adds one flag, and a repeated status adds its flag again.
		// Any unknown value, including the literal "invalid", aborts with that value in the
		// message.
		String[] ss = js.split(",");
		StringBuffer sb = new StringBuffer();
		for (String s : ss) {
			
			switch(getStatus(s)){
			case PENDING:
				sb.append(" -p ");
				break;
			case SUSPENDED:
				sb.append(" -s ");
				break;
			case RUNNING:
				sb.append(" -r ");
				break;
			case EXIT:
				sb.append(" -e ");
				break;
			case DONE:
				sb.append(" -d ");
				break;
			case INVALID:
				throw new OptionException(PWSUtil
						.getMessage(
								"error.bad.jobhistory.status.option",
								locale,
								s));
			}
			

		}
		return sb.toString();
	}
}
