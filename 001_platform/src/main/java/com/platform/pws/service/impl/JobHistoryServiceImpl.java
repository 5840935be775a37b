/*
 * Fetches job history by running a history shell command built from the caller's filters, as the
 * current user, and parsing its output into a PagedJobHistory that is returned one page at a time.
 * Impersonation comes from the GUI properties, stderr is folded into the output, and a nonzero
 * exit status becomes a CommandFailedException. When specific job IDs were requested but fewer or
 * more records came back, the IDs that were not found are reported in an exception instead of a
 * page.
 */
package com.platform.pws.service.impl;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.pws.model.jobhistory.PagedJobHistory;
import com.platform.pws.service.JobHistoryService;
import com.platform.pws.util.CommandFailedException;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.util.jobHistory.HistoryCommand;
import com.platform.pws.util.jobHistory.JobHistoryUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.apache.log4j.Logger;

public class JobHistoryServiceImpl implements JobHistoryService{
	
	static Logger logger = Logger.getLogger(JobHistoryServiceImpl.class);

	/**
	 * Get job history
	 */
	@Override
	public PagedJobHistory getJobHistory(String jobIds, String jobName,String userName, String queueName,
			String hostName, String jobStatus, String userGroupName, 
			int start, int pageSize,String currentUserName,Locale locale) throws Exception {
		
		// The filters and locale are turned into the command; its parsed job IDs are reused below
		// to check the result.
		HistoryCommand command = new HistoryCommand(jobIds, jobName, userName, queueName, hostName, jobStatus, userGroupName, locale);
		if(logger.isDebugEnabled()) {
			logger.debug("getJobHistory(...) the command to get job history is " + command.getCommandBody());
		}

        // Impersonation stays "Y" when there are no properties or PWS_USER_IMPERSONATION is unset.
        Properties props = GuiHelper.getInstance().getProps();
        //By default Impersonation is enabled.
        String impersonationConfig = "Y";
        if(null != props ){
            impersonationConfig = props.getProperty("PWS_USER_IMPERSONATION", "Y");                   
        }
        Boolean changeUser = PWSUtil.toBooleanFromImpersonationConfig(impersonationConfig);
        ShellHelper execLSFcmd = new ShellHelper(changeUser);
		// ret is the command's exit status, and the call is bounded by the PWSUtil timeout.
		int ret = execLSFcmd.executeLSFCommandAsUser(command.getCommandBody(), currentUserName, PWSUtil.getTimeoutMill());
		String out = execLSFcmd.getStdout();
		//add stderr message back to out
		String err = execLSFcmd.getStderr();
		// Blank stderr is ignored; otherwise it is appended after ";" so it reaches the log and
		// any exception message.
		if(err != null && !err.trim().equals("")){
			out = out + ";" + err;
			logger.error("getJobHistory(...) the output is " + out);
		}
    	if(ret != 0){
            throw new CommandFailedException(PWSUtil.getMessage("exception.command.jobhistory",locale,(out==null?"null":out)));
        }  
		// Each line of output is handed to the parser as one list entry.
		String[] so = out.split(System.getProperty("line.separator"));
	    List<String> sl = Arrays.asList(so);
	    PagedJobHistory pjh = JobHistoryUtil.parseOutput(sl,locale);
		if(logger.isDebugEnabled()) {
			logger.debug("getJobHistory(...) totally get " + pjh.getTotal() + " jobs' history");
		}
		
        /*if the id of job history to be got is not found*/
		if(pjh != null && command.getJobIds()!= null && command.getJobIds().length != pjh.getTotal()){
			// For example, requesting 1,2,3 and getting histories for 1 and 3 leaves ids as [2],
			// so the message lists "2".
			List<Integer> ids = new ArrayList<Integer>();
			List<Integer> validIds = new ArrayList<Integer>();
			for(int id : command.getJobIds()) {
				ids.add(Integer.valueOf(id));
			}
			for(int i = 0; i < pjh.getTotal(); i ++) {
				int id = pjh.getJobHistorys().get(i).getJobSummary().getJobId();
				if(ids.contains(id)) {
					validIds.add(id);
				}
				ids.removeAll(validIds);
			}
			StringBuffer sb = new StringBuffer(ids.get(0).toString());
			for(int i = 1; i < ids.size(); i ++) {
				sb.append("," + ids.get(i).toString());
			}
			throw new Exception(PWSUtil.getMessage("error.bad.jobhistory.ids", locale,sb.toString()));
		}
		
		// Paging happens only after the full output is parsed and the ID check passes.
		return pjh.pagedJobHistories(start, pageSize);

	}

}
