/*
 * Lists, looks up and controls batch jobs. Listing and lookup go through the service from
 * LSFServiceProxy, and PWSUtil converts each returned Job into an LSFPseudoJob or a full job
 * object. getJobs lets the service do the paging, except for the EXIT and DONE filters, which it
 * pages itself after filtering by status string. Control actions map a JobAction to a command name
 * and check job IDs and the host or queue argument for shell special characters. The private
 * doAction then runs one command per job ID as the given user and merges all outputs into one
 * message paired with an overall success flag.
 */
package com.platform.pws.service.impl;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.batchservice.Job;
import com.platform.gui.pac.batchservice.JobId;
import com.platform.gui.pac.batchservice.LSFServiceProxy;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.pws.model.job.JobAction;
import com.platform.pws.model.job.JobStatus;
import com.platform.pws.model.job.LSFPseudoJob;
import com.platform.pws.model.job.PagedJobs;
import com.platform.pws.service.JobService;
import com.platform.pws.util.PWSUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import jakarta.ws.rs.core.Context;

import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.log4j.Logger;

public class JobServiceImpl implements JobService{

	@Context
    MessageContext msgContext;
	
	static Logger logger = Logger.getLogger(JobServiceImpl.class);

	@Override
	public PagedJobs getJobs(String jobName, String userName, String queueName,
			String hostName,JobStatus jobStatus, int start, int pageSize
			) throws Exception {
		List<LSFPseudoJob> lsfPseudoJobs = new ArrayList<LSFPseudoJob>();

		// Without a status filter the service is queried with option value 1; otherwise the status
		// supplies its own option code.
		int options = 1;
		if (jobStatus != null) {
			options = jobStatus.getLSFJobStatus();
		}
		
		if(logger.isDebugEnabled())
           {  logger.debug("getJobs(...) Getting jobs as user=["+userName+"] options["+options+"]"); }
		
		
		//EXIT and DONE jobs are fetched in full and paged locally after filtering.
		int _start = start;
		int _pageSize = pageSize;
		
		if (JobStatus.EXIT == jobStatus || JobStatus.DONE == jobStatus) {

			_start = 1;
			_pageSize = 0;
		}
		
		// A null user name is replaced by the string "all" before the service call.
		if(null == userName){
    		userName = "all";
    	}
		
		PagedJobs pagedJobs = LSFServiceProxy.getInstance().getService().getPagedJobListC(jobName, userName, queueName, hostName, options, _start, _pageSize);
		
		Job[] jobs = null;
		
		// When the service returns no page object, jobs stays null and getJobs returns null.
		if( pagedJobs != null ) {
            jobs = pagedJobs.getJobs();
		}
		
		if(logger.isDebugEnabled() && pagedJobs != null )
        { logger.debug("getJobs(...) Total raw pagedJobs count =["+pagedJobs.getTotal()+"]");
		}
		
		if(logger.isDebugEnabled() && jobs != null )
           {  logger.debug("getJobs(...) Total unfiltered job count =["+jobs.length+"]"); }
		if ( jobs != null) {

			if (jobStatus == JobStatus.EXIT) {

				List<Job> allExitJobs = new ArrayList<Job>();

				for (Job job : jobs) {

					// The status string is compared exactly, so any returned job whose status text
					// is not "EXIT" is dropped.
					if (null != job && "EXIT".equals(job.getStatusStr()))
						allExitJobs.add(job);
				}
				
				// This filtered count replaces the service's total, so clients page over EXIT jobs
				// only.
				int total = allExitJobs.size();

				// If the start value is within range.
				if (total >= start) {

					// Update Total
					pagedJobs.setTotal(total);

					// jobCap is the 1-based index of the last job on the page. With start 3 and
					// pageSize 5 it is 7, so with 10 matches total is cut to 7 and indexes 2 to 6
					// (jobs 3 to 7) are converted. A jobCap of 0, as with start 1 and pageSize 0,
					// means no cap.
					int jobCap = start + pageSize - 1;
					if (!(jobCap == 0)) {

						if (total > jobCap)
							total = jobCap;
					}

					for (int i = start - 1; i < total; i++) {
						lsfPseudoJobs.add(PWSUtil
								.toLSFPseudoJob(allExitJobs.get(i)));
					}
				} else { // If the start value not with in range.
					// A start beyond the filtered count yields a total of -1 and an empty job
					// list.
					pagedJobs.setTotal(-1);
					
				}

			} else if(jobStatus == JobStatus.DONE) {
				
				List<Job> allDONEJobs = new ArrayList<Job>();

				for (Job job : jobs) {

					if (null != job && "DONE".equals(job.getStatusStr()))
						allDONEJobs.add(job);
				}
				
				// This branch does the same local filtering and paging as the EXIT branch, but for
				// the "DONE" status string.
				int total = allDONEJobs.size();

				// If the start value is within range.
				if (total >= start) {

					// Update Total
					pagedJobs.setTotal(total);

					int jobCap = start + pageSize - 1;
					if (!(jobCap == 0)) {

						if (total > jobCap)
							total = jobCap;
					}

					for (int i = start - 1; i < total; i++) {
						lsfPseudoJobs.add(PWSUtil
								.toLSFPseudoJob(allDONEJobs.get(i)));
					}
				} else { // If the start value not with in range.
					pagedJobs.setTotal(-1);
					
				}
				
			} else {

				// For other statuses the service has already paged, so every non-null job is
				// converted as returned.
				for (Job job : jobs) {

					if (null != job )
						lsfPseudoJobs.add(PWSUtil
								.toLSFPseudoJob(job));
				}
			}
			// In every branch the converted list is attached to the same page object the service
			// returned.
			pagedJobs.setLsfPseudoJobs(lsfPseudoJobs);
		}
		
		return pagedJobs;
	}
	
	
	@Override
	public List<String> getJobIds(String userName)throws Exception{
		List<String> jobIds = new ArrayList<String>();
		
		// Fetches the user's jobs in one request starting at 1 with a limit of 100000 and keeps
		// only their numeric IDs as strings; the list is empty when the service returns null.
		Job[] jobs = LSFServiceProxy.getInstance().getService().getJobListC(null, null, userName, null,null,
				 1, 100000);
		if(jobs != null) {	
			for (Job  job : jobs){
				jobIds.add(Integer.toString(job.getId()));
				
			}
		}
		
		return jobIds;
	}
	
	@Override
	public List<LSFPseudoJob> getJob(String jobId, boolean isPseudo)throws Exception {
		List<LSFPseudoJob> lsfJobList = null;
		
		// Queries by the given ID across user "all" with a limit of 10000. It returns null, not an
		// empty list, when the service returns no array, and isPseudo picks toLSFPseudoJob or
		// toLSFJob for each entry.
		Job[] jobs = LSFServiceProxy.getInstance().getService().getJobListC(new JobId(jobId), null, "all", null,null,
				 1, 10000);
		if(jobs != null) {	
			lsfJobList = new ArrayList<LSFPseudoJob>();
			for(Job job : jobs) {
				if (isPseudo) {
					lsfJobList.add(PWSUtil.toLSFPseudoJob(job));
				}
				else{
					lsfJobList.add(PWSUtil.toLSFJob(job));
				}
			}
		}
		return lsfJobList;
	}

	/**
	 * A small Map.Entry that carries the overall success flag as key and the merged command output
	 * as value; the key is fixed at construction.
	 */
	private static class ResultEntry<K, V> implements Map.Entry<K, V> {

		private final K key;
		private V value;

		public ResultEntry(K key, V value) {
			this.key = key;
			this.value = value;
		}

		@Override
		public V setValue(V value) {
			this.value = value;
			return this.value;
		}

		@Override
		public V getValue() {
			return value;
		}

		@Override
		public K getKey() {
			return key;
		}
	}

	@Override
	public Map.Entry<Boolean, String> doAction(JobAction action,List<String> jobIds,String userName,String queueName,String hostName,
			boolean hasAdminRole, String currentUserName, Locale locale)throws Exception{
		// Rejecting an empty list here guarantees that the private doAction appends at least one
		// output before it reads the message's last character.
		if (jobIds.isEmpty()){
			throw new IllegalArgumentException(PWSUtil.getMessage("exception.jobs.empty", locale,
					action.toString()));	 
		}
		// Each ID is appended to a command string run through the shell, so whitespace, a control
		// character or a listed special character in any ID rejects the whole request before
		// anything runs.
		for (String strJobId : jobIds) {
			if (hasShellSpecialChars(strJobId)) {
				throw new IllegalArgumentException("Illegal job ID:" + strJobId);
			}
		}
		
		String command = null;
		
		switch (action) {
		case kill:
			command = "bkill";
			break;
		case requeue:
			command = "brequeue -a";
			break;
		case resume:
			command = "bresume";
			break;
		case suspend:
			command = "bstop";
			break;
		case bottom:
			// For bottom and top, a non-admin caller gets " -u" added only when
			// PWSUtil.isSupportedVersion accepts the given version string for the current user.
			command = "bbot ";
			if(!hasAdminRole && PWSUtil.isSupportedVersion("10.1.0.5", currentUserName)){
				command += " -u"; 
			}
			break;	
		case top:
			command = "btop";
			if(!hasAdminRole && PWSUtil.isSupportedVersion("10.1.0.5", currentUserName)){
				command += " -u";
			}
			break;	
		// The host must be a single concrete name. Null, empty, "all", comma lists and shell
		// special characters are rejected before the name is placed into the brun command.
		case run:
			// validate hostName
			if(null ==  hostName ||
					hostName.isEmpty() ||
					hostName.equals("all") ||
					hostName.indexOf(",") != -1 ||
					hasShellSpecialChars(hostName)){
				throw new IllegalArgumentException(
						PWSUtil.getMessage("exception.job.action.run.hostName.illegal", locale,
								null == hostName ? "null"
										: hostName));
			}
			command = "brun -m " + hostName ;
			break;
		// The queue name is checked by the same rules as the run host before it is placed into
		// bswitch.
		case switchqueue:
			// validate queueName
			if(null ==  queueName ||
					queueName.isEmpty() ||
					queueName.equals("all") ||
					queueName.indexOf(",") != -1 ||
					hasShellSpecialChars(queueName)){
				
				throw new IllegalArgumentException(
						PWSUtil.getMessage("exception.job.action.switchqueue.queueName.illegal", locale,
								null == queueName ? "null"
										: queueName));
			}
			command = "bswitch " + queueName;
			break;
			
		default:
			throw new IllegalArgumentException("Unknown action:" + action);
		}
		
		return doAction(command, jobIds,userName);
	}

	/**
	 * Runs command plus one job ID per call, one after another, as userName. A nonzero exit for
	 * any job turns the flag false, but the remaining jobs still run.
	 */
	private Map.Entry<Boolean, String> doAction(String command, List<String> jobIds,String userName) {
		
		Boolean execResult = Boolean.TRUE;
		StringBuilder sb = new StringBuilder();
		
        // Uses the same impersonation lookup as job history: "Y" unless the property says
        // otherwise.
        Properties props = GuiHelper.getInstance().getProps();
        //By default Impersonation is enabled.
        String impersonationConfig = "Y";
        if(null != props ){
        	impersonationConfig = props.getProperty("PWS_USER_IMPERSONATION", "Y");
        }
        Boolean changeUser = PWSUtil.toBooleanFromImpersonationConfig(impersonationConfig);
        ShellHelper execLSFcmd = new ShellHelper(changeUser);
        
		
       for (String strJobId : jobIds){
			
			int exitValue = execLSFcmd.executeLSFCommandAsUser(command + " " + strJobId, userName, 
					PWSUtil.getTimeoutMill());

			if(exitValue != 0)
				execResult = Boolean.FALSE;
			
			String out = execLSFcmd.getStdout();
			String err = execLSFcmd.getStderr();
			if(err != null && !err.trim().equals("")){
				out = out + ";" + err;
			}
            // Normalizes each job's output. For example, "<< output from stdout >>\nA\nB\n"
            // becomes "A;B;", so every per-job message ends with exactly one ";" before it is
            // concatenated.
            out=out.replaceAll("<< output from stdout >>","");
            //trim leading and trailing whitespace
            out=out.trim();
			//replace all enter with ";"
			out=out.replaceAll("\n", ";");
			//if out is start with ";" then omit it
			if(out.startsWith(";")){
				out = out.substring(1);
			}
			//Makes sure that message ends with ;
			if(!out.endsWith(";")){
				out = out + ";";
			}
			//convert bbot and btop message
			if(command.contains("bbot")){//convert bbot command message
				logger.debug("LSF bbot command output has been updated.");
				out = convertBbotMessage ( out);
			}else if (command.contains("btop")){//convert btop command message
				logger.debug("LSF btop command output has been updated.");
				out = convertBtopMessage ( out);
			}
			sb.append(out);
        
         }
       //if output ends with ";" then omit it
		int sbLength = sb.length();
		// Every per-job message ends with ";", so this check always drops the last ";". A final
		// "." is then added unless one is already there; for example, "A;B;" becomes "A;B.".
		if (";".equals(String.valueOf(sb.charAt(sbLength-1)))) {
			sb = sb.deleteCharAt(sbLength-1);
			sbLength--;
		}
		//Makes sure that message ends with "."
		if (!".".equals(String.valueOf(sb.charAt(sbLength-1)))) {
			sb.append(".");
		}

		Map.Entry<Boolean, String> result = new ResultEntry<Boolean, String>(
				execResult, sb.toString());

		return result;
	}

	//checks whether a command argument contains whitespace or shell control characters
	private static boolean hasShellSpecialChars(String value) {
		// Null counts as having no special characters, so the run and switchqueue branches check
		// for null separately.
		if (value == null) {
			return false;
		}
		for (char c : value.toCharArray()) {
			if (Character.isWhitespace(c) || Character.isISOControl(c)
					|| ";&|`$<>()\\'\"!#".indexOf(c) != -1) {
				return true;
			}
		}
		return false;
	}

	//update stdout message 
	private String convertBtopMessage(String stdout){
		
		// replaceFirst takes a regular expression, but this phrase has no metacharacters and so
		// matches literally; only its first occurrence in the output is rewritten.
		return stdout.replaceFirst("position 1 from top", "the top of the queue");
	}
	
	//update stdout message
	private String convertBbotMessage(String stdout){
		
		return stdout.replaceFirst("position 1 from bottom", "the bottom of the queue");
	}
}
