/*
 * Carries out a job action requested through the web service by mapping the action name to an LSF
 * command (bkill, bstop, bresume, brequeue, bpeek or a user-supplied command) and running it as
 * the requesting user. A non-zero exit becomes a GuiException whose message joins stdout and
 * stderr with ';'. A successful run returns cleaned-up output. Requeuing a plain job also
 * registers a notification policy, using the user service, servlet request, notification service
 * and workload DAO passed in through the setters. On a Windows server the kill, suspend, resume,
 * requeue and user-defined branches run no command.
 */
package com.platform.gui.pac.pacwebservice.jobs;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.service.UserService;
import com.platform.gui.pac.alert.entity.AlertEntity;
import com.platform.gui.pac.alert.util.AlertUtil;
import com.platform.gui.pac.batchservice.Job;
import com.platform.gui.pac.exception.GuiException;
import com.platform.gui.pac.job.api.JobHelper;
import com.platform.gui.pac.notification.service.NotificationPolicyService;
import com.platform.gui.pac.notification.util.NotificationPolicyUtil;
import com.platform.gui.pac.pacwebservice.clientwebservice.service.ClientWebService;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.webservice.util.JobUtil;
import com.platform.gui.pac.workload.db.IWorkloadDao;
import com.platform.gui.pac.workload.util.WorkloadUtil;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class PerformJobAction {

	private Logger logger = Logger.getLogger(this.getClass());

	private Locale locale = new Locale("en");
	
	/**
	 * This is cached per instance: it stays null until the first bdata action, then holds "Y" or
	 * "N".
	 */
	private String isDataManagerOn = null;

	private UserService userService = null;
	
	private UserInfo userInfo = null;
	
	private NotificationPolicyService notificationPolicyService;
    protected IWorkloadDao workloadDao;
    
    private HttpServletRequest request = null;

	public PerformJobAction() {
		//default english
		locale = new Locale("en");
	}
	public PerformJobAction(Locale locale) {
		this.locale = locale;
	}

	/**
	 * The worker call is wrapped only to log failures. A missing-job message is logged at info
	 * level and any other GuiException at error level, and the exception is always rethrown.
	 */
	public String performJobAction(String strJobId, String actionName,
			String actionValue, String userName, String passWord) throws GuiException {
		String output = null;
		try {
			output = performJobActionAsUser(strJobId, actionName,
								actionValue, userName, passWord);
			return output;
		} catch (GuiException ge) {
			if (ge.getMessage().contains("No record found for job")) {
				logger.info(ge);
			} else {
				logger.error(ge);
			}
			throw ge;
		}
	}
	
	private String performJobActionAsUser(String strJobId,
			String actionName, String actionValue,
			String userName, String passWord) throws GuiException{
		ShellHelper execLSFcmd = new ShellHelper();
		if (actionName.equalsIgnoreCase("kill")){
			// On Windows no bkill runs, and control falls through to the shared output handling at
			// the end of the method.
			if (!System.getProperty("os.name").startsWith("Windows")){
				int exitValue = execLSFcmd.executeLSFCommandAsUser("bkill " + strJobId, userName);
				if (exitValue != 0) {
					String rightmessage = execLSFcmd.getStdout();
					String errmsg = execLSFcmd.getStderr();
					// For example, empty stdout and stderr "Job <7>: No matching job found\n" give
					// the message ";Job <7>: No matching job found".
					errmsg = rightmessage + ";" + errmsg;
					errmsg = errmsg.replaceAll("\n", "");
					throw new GuiException(null, errmsg);
				}
			}
		}
		else if (actionName.equalsIgnoreCase("suspend")){
			if (!System.getProperty("os.name").startsWith("Windows")){
				int exitValue = execLSFcmd.executeLSFCommandAsUser("bstop " + strJobId, userName);
				if (exitValue != 0) {
					String rightmessage = execLSFcmd.getStdout();
					String errmsg = execLSFcmd.getStderr();
					errmsg = rightmessage + ";" + errmsg;
					errmsg = errmsg.replaceAll("\n", "");
					throw new GuiException(null, errmsg);
				}
			}
		}
		else if (actionName.equalsIgnoreCase("resume")){
			if (!System.getProperty("os.name").startsWith("Windows")){
				int exitValue = execLSFcmd.executeLSFCommandAsUser("bresume " + strJobId, userName);
				if (exitValue != 0) {
					String rightmessage = execLSFcmd.getStdout();
					String errmsg = execLSFcmd.getStderr();
					// For a job LSF no longer finds, the text before the first colon (such as "Job
					// <7>") becomes argument 0 of a localized message, which replaces the raw
					// stderr.
					boolean ismatched = errmsg.contains("No matching job found");
					if(ismatched){
		                errmsg = MessageFormat.format(ClientWebService.getMessage("pacwebservice.jobs.jobaction.expired.notresumed"),errmsg.split(":")[0]);
					}
					errmsg = rightmessage + ";" + errmsg;
					errmsg = errmsg.replaceAll("\n", "");
					throw new GuiException(null, errmsg);
				}
			}
		}
		else if (actionName.equalsIgnoreCase("Change Priority")) {
			// This returns without running any command.
			return "ok";
		}else if (actionName.equalsIgnoreCase("Requeue")
				|| actionName.equalsIgnoreCase("Requeue_done")
				|| actionName.equalsIgnoreCase("Requeue_exit")) {
			if (!System.getProperty("os.name").startsWith("Windows")){
				// All three requeue action names run the same brequeue -a command.
				String opt = "-a ";
				int exitValue = execLSFcmd.executeLSFCommandAsUser("brequeue " + opt + strJobId, userName);
				if (exitValue != 0) {
					String rightmessage = execLSFcmd.getStdout();
					String errmsg = execLSFcmd.getStderr();
					boolean ismatched = errmsg.contains("No matching job found");
					if(ismatched){
						errmsg = MessageFormat.format(ClientWebService.getMessage("pacwebservice.jobs.jobaction.expired.notrequeued"),errmsg.split(":")[0]);
					}
					errmsg = rightmessage + ";" + errmsg;
					errmsg = errmsg.replaceAll("\n", "");
					throw new GuiException(null, errmsg);
				}
				
				// job array elements such as 212[1] are skipped
				Pattern pattern = Pattern.compile("\\[(.*?)\\]");
	            Matcher matcher = pattern.matcher(strJobId);
	            if(!matcher.find()){
                	try {
                		// Notification setup is best-effort. Any exception here is caught and
                		// logged, so a successful requeue still returns its output. Nothing is
                		// registered when the job has no execution directory.
                		String pathExecCMD = JobHelper.getJobDataExecCWD(strJobId, AppHelper.getClusterName());
		                if(StringUtils.isNotEmpty(pathExecCMD)){
		                	//load job submitted notification from the .submit file
		                	Properties p=AlertUtil.loadJobCWDPropety(pathExecCMD + File.separator + ".submit");
		                	// Job-level settings from the .submit file take precedence. The global
		                	// notification file under GUI_CONFDIR is read only when .submit yields
		                	// no entity.
		                	AlertEntity e =AlertUtil.getCustomEntity(p,"NOTIFICATIONS");
		                	//none found, load global notification
		                	if(e==null){
		                		Properties p1=AlertUtil.loadNotificationPropety(userName,System.getenv("GUI_CONFDIR") + File.separator + "notification/");
		        				e = AlertUtil.getGlobalAlertEntity( p1);
		                	}
		                	
		                	if(e!=null){
		                		if(userService!=null){
		            				// The policy's email is set to the user's stored address.
		            				// Without a user service, or when the user is unknown, the
		            				// email is left as loaded.
		            				User user = userService.findByName(userName);
		            				if(user!=null){
		            					e.setEmail(user.getEmail());
		            				}
		            			}
		                		//set base_url for the notification
		                		if(request!=null){
		                			String base_url = NotificationPolicyUtil.getBaseUrl(request);
									e.setBase_url(base_url);
		                		}

		                		// The job count and the first job's name from the workload
		                		// database are stored with the policy. An empty result only logs
		                		// an error.
		                		List<Job> jobArray = JobUtil.getJobInfoFromDB(strJobId,
		        						null, null, userName, null, workloadDao,null);
		                		if (jobArray != null && jobArray.size() > 0) {
			    					//register the job notification policy
			    					notificationPolicyService.addPolicy(NotificationPolicyUtil.EVENT_WORKLOAD_TYPE_JOB,strJobId,
			    							jobArray.size(),userName,jobArray.get(0).getJobName(),e,NotificationPolicyUtil.SENDER_BROWSER);
		                		}else{
		                			String message = ClientWebService.getMessage("pacwebservice.clientwebservice.service.nojob.iduser", strJobId, userName); 
		                			logger.error(message);
		                		}
		                	}else{
		                		logger.error(pathExecCMD + File.separator + ".submit file not found for Job "+strJobId);
		                	}
		                	
		                	}
                	} catch (Exception e) {
                			logger.error("Insert job notiioation into DB error for Re-run job:"+strJobId);
                	}
	                    
	            }
			}
		} else if (actionName.startsWith("userExt_")) {
			// This drops the 8-character "userExt_" prefix. When the command contains %J and a job
			// id was given, the id is substituted and strJobId is cleared so it is not appended
			// again. For example, "userExt_bmod -q short %J" with id 42 runs "bmod -q short 42 ".
			String userAction = actionName.substring(8);
			if (!"".equals(strJobId)
					&& userAction.contains("%J")) {
				userAction = userAction.replace("%J", strJobId);
				strJobId = "";
			}

			if (!System.getProperty("os.name").startsWith("Windows")){
				if (userAction.contains("bdata ")){
					// Detection runs once: the data manager counts as on if any data transfer
					// queue is known or SHOW_TRANSFERRING_JOBS is Y. When it is off, bdata actions
					// return an empty string without running.
					if (isDataManagerOn == null){
						isDataManagerOn = "N";
						if (WorkloadUtil.dataTransferQueues.size()>0 ) {
							isDataManagerOn = "Y";
						}
						else{
							String showTransferJobs = GuiHelper.getInstance().getConfigValue("SHOW_TRANSFERRING_JOBS");
							if (showTransferJobs != null && "Y".equalsIgnoreCase(showTransferJobs)){
								isDataManagerOn = "Y";
							}
						}
					}
					if (isDataManagerOn.equalsIgnoreCase("N")){
						return "";
					}
				}
				
				
				int exitValue = execLSFcmd.executeLSFCommandAsUser(userAction + " " + strJobId, userName);
				if (exitValue != 0) {
					String rightmessage = execLSFcmd.getStdout();
					String errmsg = execLSFcmd.getStderr();
					errmsg = rightmessage + ";" + errmsg;
					errmsg = errmsg.replaceAll("\n", "");
					throw new GuiException(null, errmsg);
				}
			}
		} else if (actionName.equalsIgnoreCase("bpeek")){
	 		// bpeek runs on every platform and returns at once. Its newlines are turned into <br>
	 		// and the LSF stdout marker is removed.
	 		int exitValue = execLSFcmd.executeLSFCommandAsUser("bpeek " + strJobId, userName);
			if (exitValue != 0) {
				String rightmessage = execLSFcmd.getStdout();
				String errmsg = execLSFcmd.getStderr();
				errmsg = rightmessage + ";" + errmsg;
				errmsg = errmsg.replaceAll("\n", "");
				throw new GuiException(null, errmsg);
			}
			String output = execLSFcmd.getStdout();
			output = output.replaceAll("\n", "<br>");
			output = output.replaceAll("<< output from stdout >>", "");
			return output;
		} else {
			// unknown action
			return ClientWebService.getMessage(
					"pacwebservice.jobs.jobaction.unknown.action");
		}
		
		// This is the shared tail for actions that ran or skipped a command. Stderr is appended
		// when not blank, one trailing newline is cut, and remaining newlines become ';' unless a
		// %J substitution cleared strJobId. For example, "Job <5> is being terminated\n" returns
		// "Job <5> is being terminated".
		String output = execLSFcmd.getStdout();
		if ((execLSFcmd.getStderr() != null)
				&& !(execLSFcmd.getStderr().trim().equals(""))) {
			output = output + execLSFcmd.getStderr();
		}
		if (output.endsWith("\n"))
			output = output.substring(0, output.length() - 1);
		if (!"".equals(strJobId)) {
			output = output.replaceAll("\n", ";");
		}
		output = output.replaceAll("<< output from stdout >>", "");
		return output;
	
	}
	
    public void setUserService(UserService svc) {
    	userService = svc;
    }
    public void setUserInfo(UserInfo userInfo) {
    	this.userInfo=userInfo;
    }
    
    /**
     * The request supplies the base URL written into requeue notifications; without a request, no
     * base URL is set.
     */
    public void setServletRequest(HttpServletRequest request) {
    	this.request=request;
    }

	public void setNotificationPolicyService(NotificationPolicyService notificationPolicyService) {
		this.notificationPolicyService = notificationPolicyService;
	}
	
	/**
	 * The DAO is used to look up the requeued job before its notification policy is registered.
	 */
	public void setWorkloadDao(IWorkloadDao workloadDao) {
		this.workloadDao = workloadDao;
	}
}
