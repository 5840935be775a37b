/*
 * Exposes REST endpoints under /vnc for listing, starting and closing a user's VNC desktop
 * sessions and for removing noVNC token files. Each action is carried out by building a shell
 * command and running it through ShellHelper, either as the logged-in user or as a session's
 * owner, locally or on a named host. Listing gathers Xvnc processes and /proc creation times from
 * every known host, resolves numeric owners to names, and joins the result with per-session job
 * counts from JobDataDBManage. WSJobsACLUtil decides which sessions a caller may see and which
 * they may close. The static command strings and VNC_DIR are shared by all requests.
 */
package com.platform.gui.pac.pacwebservice.vnc;

import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.GuiConfigurationManager;
import com.platform.gui.pac.application.util.ActionHelper;
import com.platform.gui.pac.cluster.util.ClusterHelper;
import com.platform.gui.pac.job.db.JobDataDBManage;
import com.platform.gui.pac.pacwebservice.BaseWebservice;
import com.platform.gui.pac.pacwebservice.WSJobsACLUtil;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.LocaleUtil;
import com.platform.gui.pac.util.MessageUtil;
import com.platform.gui.pac.util.json.JsonDataTableModel;
import com.platform.gui.pac.util.json.TableMessage;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.vnc.api.VNCSessionHelper;
import com.platform.gui.pac.vnc.model.VNCSession;
import com.platform.gui.pac.vnc.model.VNCSessionBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.annotation.PreDestroy;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

@Path("/vnc")
public class VNCService extends BaseWebservice {

    static Logger logger = Logger.getLogger(VNCService.class);
    /**
     * Lists every Xvnc process on a host as owner, pid and full command line, without a header;
     * the display number is later read from the fourth whitespace-separated field of each line.
     */
    private static String showVNCCmd = "ps -C Xvnc -o ruser=123456789012345678901234567890 -o \"pid,args\" --no-headers";
    /**
     * Prints the numeric long listing of /proc with full ISO change times, keeping only entries
     * whose name field contains a digit, so each kept line maps a pid to a timestamp.
     */
    private static String getPorcTime ="ls -ln --time-style=full-iso --time=ctime /proc | awk '$9~/[0-9]/{print $0}'";
    /**
     * The _UID_ placeholder is replaced by a numeric uid before running; the grep matches the uid
     * between colons and awk prints the first passwd field, the account name.
     */
    private static String getNameByUid ="getent passwd | grep \":_UID_:\" | awk -F: '{print $1}'";
	/**
	 * Computed once when the class loads; per-session files live below it as
	 * <user>/<host>/vnc.session.
	 */
	private static final String VNC_DIR = GuiHelper.getInstance().getGuiWorkDir() + "/" + ".vnc";

    /**
     * The request locale is stored in a thread-local so messages built during this call are
     * localized; clearLocale removes it again when the instance is destroyed.
     */
    public VNCService(@Context HttpServletRequest httpRequest) {
        this.httpRequest = httpRequest;
        LocaleUtil.setWebserviceUserLocale(httpRequest.getLocale());
    }

    @PreDestroy()
    public void clearLocale() {
        LocaleUtil.clearThreadLocalValue();
    }

    @POST
    @Path("/list")
    @Produces("application/json")
    public JsonDataTableModel getVNCList(
            @FormParam("user") String user,
            @FormParam("sortBy") String sortBy,
            @FormParam("orderBy") String orderBy) {
        if (logger.isDebugEnabled()) {
            logger.debug("Web service invokes to get the job list. Parameters:\n "
                    + "user:" + user
                    + "\nflowName:" + sortBy
                    + "\nstatus:" + orderBy);
        }

        // The resolution is set before the try block, so it is present even in the failure
        // response.
        JsonDataTableModel vnclistjson = new JsonDataTableModel();
        TableMessage map = new TableMessage();
        List<String> failedMsgs = new ArrayList<String>();
        String userName = null;
        String vncServer = null;
        vnclistjson.setResolution(GuiHelper.getInstance().getConfigValue("VNCGeomerty"));
        try {
            userName = getUserInfo().getUsername();
            vncServer = ActionHelper.getPMCConfParameter("VNCServer");
        } catch (Exception e) {
            failedMsgs.add(e.getMessage());
            map.setFailure(failedMsgs);
            vnclistjson.setReturnMsgs(map);
            return vnclistjson;
        }

        // Sorting is not applied here; sortBy and orderBy are only passed through on the model for
        // the client.
        List<VNCSessionBean> vncList = getVNCsessionInfos(userName, vncServer);
        vnclistjson.setSort(sortBy);
        vnclistjson.setDir(orderBy);
        vnclistjson.setRecords(vncList);
        return vnclistjson;
    }

    @GET
    @Path("/delete/{vncID}")
    @Produces("text/plain")
    public String closeVNC(@PathParam("vncID") String vncID) {
        if (logger.isDebugEnabled()) {
            logger.debug("Web service invokes. Delete VNC: " + vncID);
        }

        int exitValue = -1;
        String KillVNCCommand = "vncserver -kill :%s";
        if (logger.isDebugEnabled()) {
            logger.debug("Web service invokes. Execute the command " +  KillVNCCommand);
        }

        // The path value is a comma-separated list of display:user:host triples, for example
        // "3:user1:hostA,5:user2:hostB" kills display 3 as user1 on hostA and then display 5 as
        // user2 on hostB.
        String[] removeIDs = vncID.split(",");
        ShellHelper shellHelper = new ShellHelper();

        for (String id : removeIDs) {
        	String [] idParas = id.split(":");
        	String vncId = idParas[0];
        	String vncUser = idParas[1];
            String vncHost = idParas[2];
            // the display number goes into a shell command, so only digits are accepted
            if (!vncId.matches("[0-9]+")) {
                logger.error("Invalid VNC display number: " + vncId);
                continue;
            }
            // A failing permission lookup leaves canControl false, so that entry is skipped rather
            // than processed.
            boolean canControl = false;
            try {
                WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(getUserInfo().getUsername(), wsPermissionUtil);
                canControl = wsJobsACL.getJobsControlPermission(vncUser, null);
            } catch (Exception e) {
                logger.error(e.getMessage());
            }
            if (!canControl) {
                logger.error("No permission to close VNC session of user: " + vncUser);
                continue;
            }
            String cmd = String.format(KillVNCCommand, vncId);
            exitValue = shellHelper.executeRemoteLSFCommandAsUser(
                    cmd, vncUser, vncHost);
            // The first failed kill ends the loop and returns its stderr; entries after it are not
            // attempted, while a return of null means every processed entry succeeded.
            if (0 != exitValue) {
                logger.error(shellHelper.getStderr());
                return shellHelper.getStderr();
            }
          //remove vnc session file
			try {
				// The session file is removed only after a successful kill; errors here are logged
				// and do not stop the remaining entries.
				CWESafeFile file = new CWESafeFile(VNC_DIR + "/" + vncUser + "/" + vncHost + "/vnc.session");
				if (CWESafeFile.fileExists(file.getAbsolutePath())) {
					file.delete();
					file = null;
				}

            } catch (Exception e) {
                logger.error(e.getMessage());

            }
        }
        return null;
    }

    @POST
    @Path("/novnc/delete")
    @Produces("application/json")
    public String deleteNoVNCToken(@FormParam("jobId") String jobId, @FormParam("sid") String sid, @FormParam("vncPath") String basicPath) {
        /**
         * This method must not to return failed msg to users, just for trace in log.
         */
    	String host = null;
    	String vncId = sid;

        String userName = getUserInfo().getUsername();
       int id = 0;
        // A blank jobId leaves id at 0, which selects the session-file branch below instead of the
        // database lookup.
        if(!StringUtils.isBlank(jobId)) {
            id = Integer.valueOf(jobId);
        }
        try {
            //delete token:
            if (id > 0) {
                // With a positive job id, the host and display are taken from the stored session
                // record for this cluster.
                JobDataDBManage jobDataDBManage = JobDataDBManage.getInstance();
                VNCSessionBean vsb=jobDataDBManage.getVNCSessionBeanByID(id,AppHelper.getClusterName());
                host= vsb.getVncHost();
                vncId=vsb.getVncID()+"";
            } else if(vncId != null && !StringUtils.isBlank(basicPath)) {
               String vncFile =basicPath + File.separator + GuiConfigurationManager.REAL_VNC_SESSION_FILE;
                VNCSessionHelper sessionHelper = VNCSessionHelper.getInstance();
                VNCSession vncSession = sessionHelper.getVNCSessionObj(new CWESafeFile(vncFile), userName, sid);
                host = vncSession.getHost();

            }
            // The script always gets the quoted sid and gets the host as a second argument only
            // when one was found.
            ShellHelper shellHelper = new ShellHelper();
            int exitValue = 0;
            String cmd = GuiHelper.getInstance().getGuiConfDir()
                    + "/application/vnc/deleteNoVNCTokenFile.sh " + shellQuote(sid);
            if(null!=host)
            	cmd = cmd+ " "+shellQuote(host);
            exitValue = shellHelper.executeLSFCommandAsUser(cmd, userName);
            if (exitValue != 0) {
                logger.error("Cannot delete the novnc token file: " + shellHelper.getStderr());
            }
        } catch (Exception e) {
            // Errors are only logged and the method always returns null, so a caller cannot tell
            // success from failure.
            logger.error("Failed to delete novnc token file: jobId=" + jobId + ", sid=" + sid);
        }

        return null;
    }

    @POST
    @Path("/startVNC")
    @Produces("text/plain")
    public String startVNC(@FormParam("width") String width, @FormParam("height") String height) {
        if (logger.isDebugEnabled()) {
            logger.debug("Web service invokes. Start VNC: width=" + width + ", height=" + height);
        }

        int exitValue = -1;
        String startVNCCommand = GuiHelper.getInstance().getGuiConfDir() + "/application/vnc/startvnc.sh %s %s %s %s";
        String spooler = GuiHelper.getInstance().getGuiWorkDir();
        String userName = getUserInfo().getUsername();

        String vncServer = null;
        try {
            vncServer = ActionHelper.getPMCConfParameter("VNCServer");
        } catch (Exception e) {
            logger.error(e.getMessage());
        }

        // A non-empty VNCServer setting is exported into the command's environment before the
        // start script runs.
        if (vncServer != null && !vncServer.equals("")) {
            startVNCCommand = "export VNCServer=" + vncServer + ";" + startVNCCommand;
        }

        ShellHelper shellHelper = new ShellHelper();
        // The work directory, user name, width and height are each single-quoted, giving
        // startvnc.sh four fixed positional arguments.
        String cmd =  String.format(startVNCCommand,
                                    shellQuote(spooler), shellQuote(userName), shellQuote(width), shellQuote(height));
        if (logger.isDebugEnabled()) {
            logger.debug("Web service invokes. Execute the command: " +  cmd);
        }

        exitValue =  shellHelper.executeLSFCommandAsUser(cmd, userName);

        // On a non-zero exit the caller gets a localized error text instead of a display ID, both
        // as plain text.
        if (0 != exitValue) {
            logger.error("Failed to connect with VNC server...");

            ResourceBundle bundle = ResourceBundle.getBundle(
                    "com.platform.gui.pac.vnc.package", httpRequest.getLocale());
            return MessageUtil.getMessage(bundle, "vnc.server.connect.failed.msg", new String[0]);
        }

        // On success the script's stdout, trimmed, is the new display ID; if stdout is null the
        // trim throws and "0" is returned instead.
        String vncID = shellHelper.getStdout();
        try {
           return vncID.trim();
        } catch (Exception err) {
           return "0";
        }
    }

    @POST
    @Path("/startVNCPerJob")
    @Produces("application/json")
    public String startVNCPerJob(@FormParam("width") String width, @FormParam("height") String height, @FormParam("firstExecHost") String firstExecHost, @FormParam("jobDir") String jobDir) {
        if (logger.isDebugEnabled()) {
            logger.debug("Web service invokes. Start VNC: width=" + width + ", height=" + height + ", firstExecHost=" + firstExecHost + ", jobDir" + jobDir);
        }

        String userName = getUserInfo().getUsername();
        String cmd = "";
        ShellHelper shellHelper = new ShellHelper();

        //copy files to action dir from GuiConfDir
        String job_data_action_vnc_dir = ".spooler_action";
        // The existence check runs as the web service process, but the directory is created by a
        // command run as the user, so it is owned by them.
        try {
            CWESafeFile dir = new CWESafeFile(jobDir + "/" + job_data_action_vnc_dir);
            if (!dir.exists()) {
                String mkdirCmd = "mkdir -p %s/" + job_data_action_vnc_dir;
                cmd =  String.format(mkdirCmd, shellQuote(jobDir));
                int exitValue = -1;
                exitValue =  shellHelper.executeLSFCommandAsUser(cmd, userName);
                if (0 != exitValue) {
                    logger.error("Failed to mkdir...");
                    ResourceBundle bundle = ResourceBundle.getBundle(
                            "com.platform.gui.pac.vnc.package", httpRequest.getLocale());
                    return MessageUtil.getMessage(bundle, "vnc.jobdata.action.mkdir.failed.msg", new String[0]);
                }
            }
        } catch (Exception e) {
            ResourceBundle bundle = ResourceBundle.getBundle(
                    "com.platform.gui.pac.vnc.package", httpRequest.getLocale());
            return MessageUtil.getMessage(bundle, "vnc.jobdata.action.mkdir.failed.msg", new String[0]);
        }

        //copy files
        String copyCmd = "cp -f " + GuiHelper.getInstance().getGuiConfDir() + "/application/vnc/startvncperjob.sh %s/" + job_data_action_vnc_dir;
        cmd =  String.format(copyCmd, shellQuote(jobDir));
        int exitValue = -1;
        exitValue =  shellHelper.executeLSFCommandAsUser(cmd, userName);
        if (0 != exitValue) {
            logger.error("Failed to copy file...");

            ResourceBundle bundle = ResourceBundle.getBundle(
                    "com.platform.gui.pac.vnc.package", httpRequest.getLocale());
            return MessageUtil.getMessage(bundle, "vnc.jobdata.action.copy.startvncperjob.failed.msg", new String[0]);
        }
        String copyCmd2 = "cp -f " + GuiHelper.getInstance().getGuiConfDir() + "/application/vnc/startVncSessionPerJob.sh %s/" + job_data_action_vnc_dir;
        cmd =  String.format(copyCmd2, shellQuote(jobDir));
        exitValue =  -1;
        exitValue =  shellHelper.executeLSFCommandAsUser(cmd, userName);
        if (0 != exitValue) {
            logger.error("Failed to copy file...");

            ResourceBundle bundle = ResourceBundle.getBundle(
                    "com.platform.gui.pac.vnc.package", httpRequest.getLocale());
            return MessageUtil.getMessage(bundle, "vnc.jobdata.action.copy.startvncperjob.failed.msg", new String[0]);
        }

        exitValue =  -1;
        // The start script is invoked from the GUI configuration directory with the job directory,
        // user, width and height, each quoted.
        String startVNCCommand = GuiHelper.getInstance().getGuiConfDir() + "/application/vnc/startvncperjob.sh %s %s %s %s";
        GuiHelper.getInstance().getGuiWorkDir();
        cmd =  String.format(startVNCCommand,
                             shellQuote(jobDir), shellQuote(userName), shellQuote(width), shellQuote(height));
        if (logger.isDebugEnabled()) {
            logger.debug("Web service invokes. Execute the command: " +  cmd);
        }

        // Unlike startVNC, this runs remotely on the job's first execution host, so the session
        // starts where the job runs.
        exitValue =  shellHelper.executeRemoteLSFCommandAsUser(cmd, userName, firstExecHost);

        if (0 != exitValue) {
            logger.error("Failed to connect with VNC server...");

            ResourceBundle bundle = ResourceBundle.getBundle(
                    "com.platform.gui.pac.vnc.package", httpRequest.getLocale());
            return MessageUtil.getMessage(bundle, "vnc.server.connect.failed.msg", new String[0]);
        }

        // As in startVNC, trimmed stdout is the display ID and a null stdout yields "0".
        String vncID = shellHelper.getStdout();
        try {
           return vncID.trim();
        } catch (Exception err) {
           return "0";
        }
    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into '\'' so the shell reads
     * it as one literal word; for example it's becomes 'it'\''s'. A null value is quoted as the
     * text null.
     */
    private static String shellQuote(String value) {
        String s = String.valueOf(value);
        return "'" + s.replace("'", "'\\''") + "'";
    }

    private List<VNCSessionBean> getVNCsessionInfos(String userName, String vncServer) {
        ShellHelper shellHelper = new ShellHelper();
        // Hosts to query are the PAC instances plus the VNCServer host if it is not already among
        // them, compared by exact string equality.
        String [] pacs = ClusterHelper.getPACinstances();
        List<String> phosts = new ArrayList<String>();
        List<VNCSessionBean> vncList = new ArrayList<VNCSessionBean>();
        if(null != pacs)
        	phosts.addAll(Arrays.asList(pacs));

        if(null != vncServer && !vncServer.isEmpty())	{
        	boolean flag = false;
        	for(String p : phosts)	{
        		flag = p.equals(vncServer);
        		if(flag)
        			break;
        	}

        	if(!flag)
            	phosts.add(vncServer);
        }

        // With no hosts at all, one pass is still made with an empty host name.
        if(phosts.isEmpty()) {
        	phosts.add("");
        }

        // Both remote commands must succeed for a host; if either returns null that host
        // contributes no sessions and the loop moves on.
        for(String p : phosts)	{
            String vncSessions = getVNCsessionsByHost(p, userName, shellHelper);
            HashMap<String, String> sessProcess = getVNCsessionPorcessInfo(p, userName, shellHelper);
            if(null == vncSessions || null == sessProcess)
            	continue;
            vncList.addAll(parseCombainedVNCOutput(sessProcess, shellHelper, p, userName, vncSessions));
        }
        return vncList;
    }

    private String getVNCsessionsByHost(String hostname, String username, ShellHelper shellHelper)	{

        // Runs as the requesting user on the given host; a non-zero exit is logged with both
        // output streams and turns into null.
        int retNum = shellHelper.executeRemoteLSFCommandAsUser(showVNCCmd, username, hostname);
        if (0 != retNum) {
            logger.error("Failed to get vnc session informations on host <" + hostname + "> for user <" + username + ">" + " "  + shellHelper.getStderr() + shellHelper.getStdout());
            return null;
        }
        return shellHelper.getStdout();

    }

    /**
     * Builds a map from pid to a "date time" string taken from the /proc listing on the host, or
     * returns null if the listing command fails.
     */
    private HashMap<String, String> getVNCsessionPorcessInfo(String hostname, String username, ShellHelper shellHelper)	{

        int retNum =  shellHelper.executeRemoteLSFCommandAsUser(getPorcTime, username, hostname);
        if (0 != retNum) {
            logger.error("Failed to get vnc session process informations on host <" + hostname + "> for user <" + username + ">" + " "  + shellHelper.getStderr() + shellHelper.getStdout());
            return null;
        }
        String ProcList = shellHelper.getStdout();
        if (logger.isDebugEnabled()) {
            logger.debug("Porc List = " + ProcList);
        }

        HashMap<String, String> procMap = new HashMap<String, String>();
        //there will be useless item in list, but the key field index for pid and timestamp still good
        String[] procLines = ProcList.split("\n");
        boolean isFirst = true;
        for (String line : procLines) {
            if (isFirst) {
                isFirst = false;
                continue;
            }
            // In ls -ln full-iso output field 5 is the date, field 6 the time with fractional
            // seconds and field 8 the entry name, here a pid; the time 10:15:30.123456789 is cut
            // at the first dot to 10:15:30.
            String[] fields = line.split("[ ]+");
            String[] timestamp = fields[6].split("\\.");
            procMap.put(fields[8],fields[5] + " " + timestamp[0]);
        }
        return procMap;
    }

    /**
     * params holds the host, the requesting user and the raw ps output, in that order; each ps
     * line becomes at most one session bean.
     */
    private List<VNCSessionBean> parseCombainedVNCOutput(HashMap<String, String> procMap, ShellHelper shellHelper, String... params) {
        List<VNCSessionBean> vncList = new ArrayList<VNCSessionBean>();

        try {
            String clusterName = AppHelper.getClusterName();
            JobDataDBManage jobMgr = JobDataDBManage.getInstance();
            // Job counts are keyed by "display:user", for example "3:user1", matching the key
            // built for each session below.
            HashMap<String, Integer> ActiveMap = jobMgr.getActiveJobsNumbyID(clusterName);        
            HashMap<String, Integer> FinishedMap = jobMgr.getFinishedJobsNumbyID(clusterName);
  
            String [] lines = params[2].split("\n");
            WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(params[1], wsPermissionUtil);
            for (String line : lines) {
                // For a line such as "user1 4242 /usr/bin/Xvnc :3 -geometry ..." the fields give
                // owner user1, pid 4242 and display :3.
                String[] fields = line.split("[ ]+");
                String vncUser = fields[0];
                // A purely numeric owner, or an empty one, is looked up in the host's passwd
                // database; if that lookup fails the line is dropped.
                if(vncUser.matches("[0-9]*"))	{
		      		String cmd = getNameByUid.replace("_UID_", vncUser);	
	                int retNum =  shellHelper.executeRemoteLSFCommandAsUser(cmd, params[1], params[0]);
	                if (0 != retNum) {
	                    continue;
	                }
                    vncUser = shellHelper.getStdout();   
                    if (logger.isDebugEnabled()) {
                        logger.debug("vncUser=[" + vncUser + "]");
                    }
                    // Newlines from the lookup output are removed so the name can be used in the
                    // permission check and the count key.
                    if((null != vncUser)&&vncUser.indexOf("\n")>-1)	{
                    	vncUser = vncUser.replaceAll("\n", "");
                    }
                }
               // Sessions the caller may not view are left out; the display is the part after the
               // colon, so ":3" gives 3.
               if(wsJobsACL.getJobsViewPermission(vncUser, null))	{
            	   String[] id = fields[3].split(":");
                   int vncId = Integer.parseInt(id[1]);
                   int activeJobs = 0;
                   int finishedJobs = 0;
           			String key = id[1] + ":" + vncUser;
        			if(ActiveMap.get(key) != null) {
        				activeJobs = ActiveMap.get(key);
        			}
        			if(FinishedMap.get(key) != null) {
        				finishedJobs = FinishedMap.get(key);
        			}
        			// The start time comes from the /proc map by pid and is null when that pid was
        			// not in the listing.
        			VNCSessionBean vncSession = new VNCSessionBean(vncUser, procMap.get(fields[1]),
        			                     	vncId, activeJobs, finishedJobs, params[0]);
                    // The control flag is set only for owners whose jobs the caller may control,
                    // which closeVNC checks again before killing.
                    if(wsJobsACL.getJobsControlPermission(vncUser, null))	{
                    	vncSession.setHasControlPermission(true);
                    }
                    vncList.add(vncSession);
               }
            }
        } catch (Exception e) {
            logger.error("Failed to get the VNC session list." + e.getMessage());
        }

        return vncList;
    }
}
