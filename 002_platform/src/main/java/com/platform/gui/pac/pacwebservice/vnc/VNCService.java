/*
 * Exposes REST endpoints under /vnc that start, list and close VNC desktop sessions by running
 * shell scripts and commands as the requesting user, or as root for process lookups, on local or
 * remote hosts. Listing merges three sources: active job sessions from the job database, and
 * application and personal sessions found as vnc.session files under each user's job repository
 * .vnc folder, deduplicated by host and session ID. Closing takes colon-separated descriptors
 * whose field order matches the string startVNC returns, checks control permission per session
 * owner, then stops the server and deletes the owned session file.
 */
package com.platform.gui.pac.pacwebservice.vnc;

import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.security.service.UserService;
import com.platform.gui.framework.user.UserSessionsManage;
import com.platform.gui.pac.GuiConfigurationManager;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.application.util.ActionHelper;
import com.platform.gui.pac.job.db.JobDataDBManage;
import com.platform.gui.pac.job.model.RepositoryBean;
import com.platform.gui.pac.pacwebservice.BaseWebservice;
import com.platform.gui.pac.pacwebservice.WSJobsACLUtil;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.LocaleUtil;
import com.platform.gui.pac.util.MessageUtil;
import com.platform.gui.pac.util.RepositoryHelper;
import com.platform.gui.pac.util.json.JsonDataTableModel;
import com.platform.gui.pac.util.json.TableMessage;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.vnc.api.VNCSessionHelper;
import com.platform.gui.pac.vnc.model.JobVNCInfo;
import com.platform.gui.pac.vnc.model.VNCSession;
import com.platform.gui.pac.vnc.model.VNCSessionBean;
import com.platform.gui.pac.webservice.model.iconViewApp.IconViewApp;

import jakarta.annotation.PreDestroy;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

@Path("/vnc")
public class VNCService extends BaseWebservice {
    static Logger logger = Logger.getLogger(VNCService.class);
    /**
     * Gives the full user list when an administrator asks for sessions; the admin branch of
     * getVNCsessionInfos calls it, so it has to be set through setUserService before then.
     */
    private UserService userService;


    /**
     * Stores the request in the inherited httpRequest field, which the error paths later use to
     * pick the message bundle locale. The request locale also goes into a thread-local that
     * clearLocale resets.
     */
    public VNCService(@Context HttpServletRequest httpRequest) {
        this.httpRequest = httpRequest;
        LocaleUtil.setWebserviceUserLocale(httpRequest.getLocale());
    }


    /**
     * Resets the thread-local locale set in the constructor, so a pooled thread does not carry one
     * caller's locale into the next request.
     */
    @PreDestroy
    public void clearLocale() {
        LocaleUtil.clearThreadLocalValue();
    }


    /**
     * Returns every visible session as a table model, along with the configured VNC resolution.
     * sortBy and orderBy are only echoed back as sort and direction hints; the list itself is not
     * sorted here.
     */
    @POST
    @Path("/list")
    @Produces({MediaType.APPLICATION_JSON})
    public JsonDataTableModel getVNCList(
            @FormParam(value = "user") String user,
            @FormParam(value = "sortBy") String sortBy,
            @FormParam(value = "orderBy") String orderBy) {
        if (logger.isDebugEnabled()) {
            logger.debug("Web service invokes to get the job list. Parameters:\n " + "user:" + user
                    + "\nflowName:" + sortBy + "\nstatus:" + orderBy);
        }

        JsonDataTableModel vnclistjson = new JsonDataTableModel();
        TableMessage map = new TableMessage();
        List<String> failedMsgs = new ArrayList<String>();
        String userName = null;
        boolean isAdmin = false;
        vnclistjson.setResolution(GuiHelper.getInstance().getConfigValue("VNCGeomerty"));
        // If the caller or their admin flag cannot be resolved, the model goes back with only the
        // resolution and the failure message, and no records.
        try {
            userName = getUserInfo().getUsername();
            isAdmin = UserSessionsManage.getInstance().isAdmin(userName);
        } catch (Exception e) {
            failedMsgs.add(e.getMessage());
            map.setFailure(failedMsgs);
            vnclistjson.setReturnMsgs(map);
            return vnclistjson;
        }

        // Admins see sessions of every user known to userService; other callers see only their
        // own.
        List<VNCSessionBean> vncList = getVNCsessionInfos(userName, isAdmin);
        vnclistjson.setSort(sortBy);
        vnclistjson.setDir(orderBy);
        vnclistjson.setRecords(vncList);
        return vnclistjson;
    }


    /**
     * Accepts a comma-separated list of session descriptors. Each one is colon-separated and
     * follows the seven-field layout that startVNC returns, e.g.
     * "5:alice:host1:USER::0:/home/alice/.vnc/host1/vnc.session".
     */
    @POST
    @Path("/delete")
    @Produces({MediaType.TEXT_PLAIN})
    public String closeVNC(@FormParam(value = "vncID") String vncID) {
        return closeVNCSession(Arrays.asList(vncID.split(",")));
    }

    /**
     * Removes a noVNC token through deleteNoVNCTokenFile.sh, run as the caller. It always returns
     * null; a failure is only logged.
     */
    @POST
    @Path("/novnc/delete")
    @Produces({MediaType.APPLICATION_JSON})
    public String deleteNoVNCToken(@FormParam(value = "jobId") String jobId, @FormParam(value = "sid") String sid,
                                   @FormParam(value = "vncPath") String basicPath) {
        String host = null;
        String vncId = sid;
        String userName = getUserInfo().getUsername();
        int id = 0;
        // A blank jobId leaves id at 0, which selects the session-file branch instead of the
        // database lookup.
        if (!StringUtils.isBlank(jobId)) {
            id = Integer.valueOf(jobId);
        }
        try {
            // For a job session, the host comes from the job database record for this cluster. For
            // a personal session, it is read from the session file under vncPath that matches sid.
            if (id > 0) {
                VNCSessionBean vsb =
                        JobDataDBManage.getInstance().getVNCSessionBeanByID(id, AppHelper.getClusterName());
                host = vsb.getVncHost();
                vncId = String.valueOf(vsb.getVncID());
            } else {
                if (vncId != null && !StringUtils.isBlank(basicPath)) {
                    String vncFile = basicPath + File.separator + GuiConfigurationManager.REAL_VNC_SESSION_FILE;
                    VNCSessionHelper sessionHelper = VNCSessionHelper.getInstance();
                    VNCSession vncSession = sessionHelper.getVNCSessionObj(new CWESafeFile(vncFile), userName, sid);
                    host = vncSession.getHost();
                }
            }

            ShellHelper shellHelper = new ShellHelper();
            int exitValue = 0;
            // The script gets the sid, plus the host when one was resolved, each single-quoted
            // with quoteShellArg. If neither branch found a host, only the sid is passed.
            String cmd =
                    GuiHelper.getInstance().getGuiConfDir() + "/application/vnc/deleteNoVNCTokenFile.sh "
                            + quoteShellArg(sid);
            if (null != host) {
                cmd = cmd + " " + quoteShellArg(host);
            }
            exitValue = shellHelper.executeLSFCommandAsUser(cmd, userName);
            if (exitValue != 0) {
                logger.error("Cannot delete the novnc token file: " + shellHelper.getStderr());
            }
        } catch (Exception e) {
            logger.error("Failed to delete novnc token file: jobId=" + jobId + ", sid=" + sid);
        }

        return null;
    }


    /**
     * Starts a personal VNC server for the caller through startvnc.sh. On success it returns a
     * seven-field descriptor built from the new session file, "0" when that file is missing or
     * unreadable, and a localized error text when the script fails.
     */
    @POST
    @Path("/startVNC")
    @Produces({MediaType.TEXT_PLAIN})
    public String startVNC(@FormParam(value = "width") String width, @FormParam(value = "height") String height) {
        if (logger.isDebugEnabled()) {
            logger.debug("Web service invokes. Start VNC: width=" + width + ", height=" + height);
        }

        int exitValue = -1;
        String startVNCCommand =
                GuiHelper.getInstance().getGuiConfDir() + "/application/vnc" + "/startvnc.sh %s %s %s %s";
        String userName = getUserInfo().getUsername();
        RepositoryBean rb = RepositoryHelper.getInstance().getJobRepository(userName);
        // A width or height that does not parse as an integer is replaced by a default, 1024 by
        // 600. Only integer strings therefore reach the unquoted format arguments.
        try {
            Integer.valueOf(width);
        } catch (Exception e) {
            logger.error("VNC Width is invalid, use default value. " + e.getMessage());
            width = "1024";
        }

        try {
            Integer.valueOf(height);
        } catch (Exception e) {

            logger.error("VNC height is invalid, use default value. " + e.getMessage());
            height = "600";
        }
        String vncServer = null;
        try {
            vncServer = ActionHelper.getPMCConfParameter("VNCServer");
        } catch (Exception e1) {
            logger.error(e1.getMessage());
        }
        // A configured VNCServer parameter is exported into the script environment. It also names
        // the folder where the session file is looked up later.
        if (vncServer != null && !vncServer.equals("")) {
            startVNCCommand = "export VNCServer=" + vncServer + ";" + startVNCCommand;
        }
        ShellHelper shellHelper = new ShellHelper();
        // The arguments go in the order: repository path, user name, width, height. For example,
        // "/repo/alice alice 1280 800".
        String cmd = String.format(startVNCCommand, rb.getPath(), userName, width, height);
        if (logger.isDebugEnabled()) {
            logger.debug("Web service invokes. Execute the command: " + cmd);
        }
        try {
            exitValue = shellHelper.executeBatchAsUser(new String[0], userName, cmd);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        if (0 != exitValue) {
            logger.error("Failed to connect with VNC server...");
            ResourceBundle bundle =
                    ResourceBundle.getBundle("com.platform.gui.pac.vnc.package", httpRequest.getLocale());
            return MessageUtil.getMessage(bundle, "vnc.server.connect.failed.msg", new String[] {});
        }

        // With no configured server, the session folder is named after the fully qualified
        // hostname of the host that ran the command, with line separators removed from the output.
        if (vncServer == null || vncServer.equals("")) {
            exitValue = shellHelper.executeLSFCommandAsUser("hostname -f", userName);
            vncServer = shellHelper.getStdout().replaceAll(System.lineSeparator(), "");
        }

        // Expected layout is <repository>/.vnc/<server>/vnc.session, which is two levels below the
        // repository's .vnc folder. getUserVNCsessions scans at that same depth.
        java.nio.file.Path vncSessionFile =
                Paths.get(rb.getPath()).resolve(".vnc" + File.separator + vncServer + File.separator + "vnc.session");

        if (Files.exists(vncSessionFile)) {
            try {
                VNCSessionHelper sessionHelper = VNCSessionHelper.getInstance();
                VNCSession vs = sessionHelper.getSessionFromFile(vncSessionFile.toFile());
                VNCSessionBean vvs = new VNCSessionBean();
                vvs.setVncHost(vs.getHost());
                vvs.setVncID(Long.parseLong(vs.getSid()));
                vvs.setCreateTime(vs.getDate());
                vvs.setHasControlPermission(true);
                vvs.setActiveJobNum(1);
                vvs.setUserName(userName);
                vvs.setVncType("USER");
                vvs.setAppType("");
                vvs.setJobID(0);
                vvs.setVsessionFile(vncSessionFile.toString());
                // The descriptor is joined with ":" in the same field order that closeVNCSession
                // reads: ID, user, host, type, app type, job ID, file. For example,
                // "5:alice:host1.example:USER::0:/repo/alice/.vnc/host1.example/vnc.session".
                return String.join(":", String.valueOf(vvs.getVncID()), vvs.getUserName(), vvs.getVncHost(),
                        vvs.getVncType(), vvs.getAppType(), String.valueOf(vvs.getJobID()), vvs.getVsessionFile());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return "0";
    }


    /**
     * Starts a VNC server for a running job on its first execution host. It returns the session ID
     * that the script prints on stdout, or a localized error message if any step fails.
     */
    @POST
    @Path("/startVNCPerJob")
    @Produces({MediaType.APPLICATION_JSON})
    public String startVNCPerJob(@FormParam(value = "width") String width,
                                 @FormParam(value = "height") String height,
                                 @FormParam(value = "firstExecHost") String firstExecHost,
                                 @FormParam(value = "jobDir") String jobDir) {
        if (logger.isDebugEnabled()) {
            logger.debug("Web service invokes. Start VNC: width=" + width + ", height=" + height + ", firstExecHost="
                    + firstExecHost + ", jobDir" + jobDir);
        }
        String userName = getUserInfo().getUsername();

        String cmd = "";
        ShellHelper shellHelper = new ShellHelper();
        String job_data_action_vnc_dir = ".spooler_action";

        // Creates <jobDir>/.spooler_action as the caller when it is missing, because both scripts
        // are copied there next. Any exception while checking or creating it gives the same mkdir
        // failure message.
        try {
            CWESafeFile dir = new CWESafeFile(jobDir + "/" + job_data_action_vnc_dir);
            if (!dir.exists()) {
                String mkdirCmd = "mkdir -p %s/" + job_data_action_vnc_dir;
                cmd = String.format(mkdirCmd, quoteShellArg(jobDir));
                int exitValue = -1;

                exitValue = shellHelper.executeLSFCommandAsUser(cmd, userName);
                if (0 != exitValue) {
                    logger.error("Failed to mkdir...");
                    ResourceBundle bundle =
                            ResourceBundle.getBundle("com.platform.gui.pac.vnc.package", httpRequest.getLocale());
                    return MessageUtil.getMessage(bundle, "vnc.jobdata.action.mkdir.failed.msg", new String[] {});
                }
            }
        } catch (Exception e) {
            ResourceBundle bundle =
                    ResourceBundle.getBundle("com.platform.gui.pac.vnc.package", httpRequest.getLocale());
            return MessageUtil.getMessage(bundle, "vnc.jobdata.action.mkdir.failed.msg", new String[] {});
        }

        // Both helper scripts are copied into the job's action folder before the remote start,
        // since the job host runs startvncperjob.sh from there. Either failed copy returns the
        // same copy failure message.
        String copyCmd =
                "cp -f " + GuiHelper.getInstance().getGuiConfDir() + "/application/vnc/startvncperjob.sh %s/"
                        + job_data_action_vnc_dir;
        cmd = String.format(copyCmd, quoteShellArg(jobDir));
        int exitValue = -1;

        exitValue = shellHelper.executeLSFCommandAsUser(cmd, userName);

        if (0 != exitValue) {
            logger.error("Failed to copy file...");
            ResourceBundle bundle =
                    ResourceBundle.getBundle("com.platform.gui.pac.vnc.package", httpRequest.getLocale());
            return MessageUtil.getMessage(bundle, "vnc.jobdata.action.copy.startvncperjob.failed.msg", new String[] {});
        }

        String copyCmd2 = "cp -f " + GuiHelper.getInstance().getGuiConfDir()
                + "/application/vnc/startVncSessionPerJob.sh %s/" + job_data_action_vnc_dir;
        cmd = String.format(copyCmd2, quoteShellArg(jobDir));
        exitValue = -1;

        exitValue = shellHelper.executeLSFCommandAsUser(cmd, userName);

        if (0 != exitValue) {
            logger.error("Failed to copy file...");
            ResourceBundle bundle =
                    ResourceBundle.getBundle("com.platform.gui.pac.vnc.package", httpRequest.getLocale());
            return MessageUtil.getMessage(bundle, "vnc.jobdata.action.copy.startvncperjob.failed.msg", new String[] {});
        }

        exitValue = -1;
        String startVNCCommand =
                GuiHelper.getInstance().getGuiConfDir() + "/application/vnc/startvncperjob.sh %s %s %s %s";

        // Unlike startVNC, width and height are not validated here. They are shell-quoted instead,
        // as is jobDir.
        cmd = String.format(startVNCCommand, quoteShellArg(jobDir), userName, quoteShellArg(width),
                quoteShellArg(height));
        if (logger.isDebugEnabled()) {
            logger.debug("Web service invokes. Execute the command: " + cmd);
        }
        // Runs on firstExecHost as the caller, so the VNC server belongs to the job owner on the
        // job's host. That lets getJobVNCsessions find it later through
        // .spooler_action/vnc.session.
        exitValue = shellHelper.executeRemoteLSFCommandAsUser(cmd, userName, firstExecHost);
        if (0 != exitValue) {
            logger.error("Failed to connect with VNC server...");
            ResourceBundle bundle =
                    ResourceBundle.getBundle("com.platform.gui.pac.vnc.package", httpRequest.getLocale());
            return MessageUtil.getMessage(bundle, "vnc.server.connect.failed.msg", new String[] {});
        }
        String vncID = shellHelper.getStdout();

        // Blank output yields an empty string. If trimming throws, for example because stdout is
        // null, the result is "0".
        try {
            return vncID.trim();
        } catch (Exception err) {
            return "0";

        }
    }


    /**
     * Closes an application session using the caller-supplied user, host and application names.
     * The session file path is built from them as <repository>/.vnc/<host>/<app>/vnc.session.
     */
    @POST
    @Path("/closeAppVNC")
    @Produces({MediaType.APPLICATION_JSON})
    public String closeAppVNC(@FormParam(value = "appName") String appName,
                              @FormParam(value = "userName") String userName,
                              @FormParam(value = "hostName") String hostName,
                              @FormParam(value = "sessionId") String sessionId) {

        RepositoryBean rb = RepositoryHelper.getInstance().getJobRepository(userName);
        String jobDir = rb.getPath();
        java.nio.file.Path sessFile =
                Paths.get(jobDir).resolve(".vnc" + File.separator + hostName + File.separator + appName
                        + File.separator + "vnc.session");
        java.nio.file.Path vncDir = Paths.get(jobDir).resolve(".vnc").normalize();
        java.nio.file.Path normFile = sessFile.normalize();
        // After normalization, the file must stay inside the user's .vnc folder and sit exactly
        // three names below it. A hostName of "../x" or one containing a separator changes the
        // name count, so the request is refused with an error text.
        if (!normFile.startsWith(vncDir) || normFile.getNameCount() != vncDir.getNameCount() + 3) {
            return "Invalid host or application name." + System.lineSeparator();
        }
        // session file goes in the seventh field, as closeVNCSession expects
        return closeVNCSession(Arrays.asList(sessionId + ":" + userName + ":" + hostName + "::::" + sessFile.toString()));
    }


    /**
     * Tries every descriptor and gathers stderr from failed closes into the returned string. An
     * empty string means no close reported failure. Descriptors skipped for permission or
     * exceptions are only logged.
     */
    private String closeVNCSession(List<String> ids) {

        StringBuffer errors = new StringBuffer("");
        ShellHelper shellHelper = new ShellHelper();
        String KillVNCCommand = "vncserver -kill :%s";
        int exitValue = -1;
        if (logger.isDebugEnabled()) {
            logger.debug("Web service invokes. Execute the command " + KillVNCCommand);
        }
        for (String vid : ids) {
            // Fields used: 0 is the display number, 1 the session owner, 2 the host, and 6 the
            // session file path. A descriptor with fewer than seven fields throws on index 6 after
            // a successful close; the catch below logs it and moves on.
            String[] idParas = vid.split(":");
            String cmd = String.format(KillVNCCommand, quoteShellArg(idParas[0]));
            try {
                // The caller needs job control permission over the session owner. Without it the
                // descriptor is skipped and nothing is added to the returned errors.
                if (!new WSJobsACLUtil(getUserInfo().getUsername(), wsPermissionUtil).getJobsControlPermission(idParas[1], null)) {
                    logger.error("No permission to close VNC session of user: " + idParas[1]);
                    continue;
                }
                // On hosts where isUseKillCMD returns true, the Xvnc process is found and killed
                // by PID. Success is then judged by the process being gone on a second lookup,
                // rather than by kill's exit code.
                boolean useKill = isUseKillCMD(idParas[2]);
                if (useKill) {
                    String pid = getVncPid(idParas[0], idParas[1], idParas[2]);
                    if (logger.isDebugEnabled()) {
                        logger.debug("Found process Xvnc with pid " + pid + " for " + idParas[1] + " on "
                                + idParas[2]);
                    }
                    if (pid != null && !pid.equals("")) {
                        exitValue = killByPid(pid, idParas[2]);
                    }
                    pid = getVncPid(idParas[0], idParas[1], idParas[2]);
                    if (pid == null || pid.equals("")) {
                        exitValue = 0;
                    }
                } else {
                    // Elsewhere, "vncserver -kill :<display>" runs on the session host as the
                    // session owner.
                    exitValue = shellHelper.executeRemoteLSFCommandAsUser(cmd, idParas[1], idParas[2]);
                }
                if (0 != exitValue) {
                    logger.error(shellHelper.getStderr());
                    errors.append(shellHelper.getStderr() + System.lineSeparator());
                } else {
                    // The session file is deleted only when it exists, is a regular non-link file
                    // ending in .session, and is owned by the session owner. That keeps a forged
                    // path in field 6 from removing someone else's file.
                    CWESafeFile file = new CWESafeFile(idParas[6]);
                    if (CWESafeFile.fileExists(file.getAbsolutePath())
                            && isOwnedSessionFile(file.getAbsolutePath(), idParas[1])) {
                        file.delete();
                        file = null;
                    }
                }
            } catch (Exception e) {
                logger.error(e.getMessage());
                continue;
            }
        }
        return errors.toString();
    }


    /**
     * Wraps the value in single quotes and rewrites each embedded quote as '"'"'. So a'b becomes
     * 'a'"'"'b', and the shell sees a single word. A null value becomes the literal 'null'.
     */
    private static String quoteShellArg(String value) {
        return "'" + String.valueOf(value).replace("'", "'\"'\"'") + "'";
    }


    /**
     * Checks without following symbolic links, so a link named *.session is rejected even if its
     * target is owned by the user. Any I/O or parse error counts as not owned.
     */
    private static boolean isOwnedSessionFile(String path, String user) {
        try {
            java.nio.file.Path p = Paths.get(path);
            return p.getFileName().toString().endsWith(".session")
                    && Files.isRegularFile(p, LinkOption.NOFOLLOW_LINKS)
                    && Files.getOwner(p, LinkOption.NOFOLLOW_LINKS).getName().equals(user);
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Reads /etc/os-release on the host as root and returns true only for RHEL with VERSION_ID
     * from 8.3 up to, but not including, 8.6. A failed command, or any other distribution, gives
     * false.
     */
    private boolean isUseKillCMD(String hostName) {
        boolean useKillCMD = false;
        String osVerCMD = "cat /etc/os-release";
        ShellHelper shellHelper = new ShellHelper();
        int exitValue = -1;

        exitValue = shellHelper.executeRemoteLSFCommandAsUser(osVerCMD, "root", hostName);
        if (0 != exitValue) {
            logger.error(shellHelper.getStderr());
            return useKillCMD;
        }
        String output = shellHelper.getStdout();
        if (output.indexOf("ID=\"rhel\"") > -1) {
            // The 12 skipped characters are VERSION_ID=" including the opening quote, so the
            // version runs up to the next quote. For example, VERSION_ID="8.4" yields "8.4", which
            // is 8.4 and selects kill.
            int startPos = output.indexOf("VERSION_ID=");
            output = output.substring(startPos + 12);
            int endPos = output.indexOf("\"");
            String ver = output.substring(0, endPos);
            float verNum = Float.parseFloat(ver);
            if (verNum >= 8.3 && verNum < 8.6) {
                useKillCMD = true;
            }
        }
        return useKillCMD;
    }


    /**
     * Finds the PID of the xinit process that launched Xvnc for this display and user, by listing
     * processes on the host as root. It returns an empty string when the listing fails or nothing
     * matches.
     */
    private String getVncPid(String displayID, String user, String hostName) {
        String prefix = "xinit /etc/X11/xinit/Xsession gnome-session -- /usr/bin/Xvnc :";
        String psCmd = "ps -eo user,pid,cmd | grep -E \"" + prefix + "\"";
        ShellHelper shellHelper = new ShellHelper();
        int exitValue = -1;

        exitValue = shellHelper.executeRemoteLSFCommandAsUser(psCmd, "root", hostName);
        if (0 != exitValue) {
            logger.error(shellHelper.getStderr());
            return "";
        }

        String output = shellHelper.getStdout();
        String[] items = output.split("\n");
        for (String item : items) {
            if (item.trim().equals("") || item == null) {
                continue;
            }
            // The match needs " -auth " right after the display number, so display 5 does not
            // match :50. It must also start after column 0, because the ps line begins with the
            // user column.
            if (item.indexOf(prefix + displayID + " -auth ") >= 1) {
                // Collapsing repeated spaces makes the columns user, pid, command. For example,
                // "alice  4321 xinit /etc/X11/..." gives user alice and pid 4321, returned only if
                // the owner matches and the command is xinit.
                String line = item.replaceAll(" +", " ");
                String[] fields = line.split(" ");
                if (fields[0].equals(user) && fields[2].toLowerCase().equals("xinit")) {
                    return fields[1];
                }
            }
        }

        return "";

    }


    /**
     * Sends the default signal to the PID as root on the given host and returns the command's exit
     * code.
     */
    private int killByPid(String pid, String hostName) {
        String cmd = "kill " + pid;
        ShellHelper shellHelper = new ShellHelper();
        int exitValue = -1;
        exitValue = shellHelper.executeRemoteLSFCommandAsUser(cmd, "root", hostName);
        return exitValue;
    }


    /**
     * Merges sessions in priority order: job, then application, then personal. Each one is keyed
     * as host:ID, so one found by several scans is listed only once, under the first source that
     * found it. For example, host1:5 seen as JOB and again as USER stays JOB.
     */
    private List<VNCSessionBean> getVNCsessionInfos(String userName, boolean isAdmin) {
        List<VNCSessionBean> vncList = new ArrayList<>();
        Set<String> users = new HashSet<>();
        users.add(userName);
        if (isAdmin) {
            users.addAll(userService.list().stream().map(e -> e.getName()).collect(Collectors.toSet()));
        }

        HashSet<String> vncIDs = new HashSet<>();
        String vncKey = "";
        List<VNCSessionBean> jobVNCs = getJobVNCsessions(users);
        if (!jobVNCs.isEmpty()) {
            for (VNCSessionBean bean : jobVNCs) {
                vncKey = bean.getVncHost() + ":" + bean.getVncID();
                if (vncIDs.contains(vncKey)) {
                    continue;
                }
                vncIDs.add(vncKey);
                vncList.add(bean);
            }
        }

        List<VNCSessionBean> appVNCs = getAppVNCsessions(users);
        if (!appVNCs.isEmpty()) {
            for (VNCSessionBean bean : appVNCs) {
                vncKey = bean.getVncHost() + ":" + bean.getVncID();
                if (vncIDs.contains(vncKey)) {
                    continue;
                }
                vncIDs.add(vncKey);
                vncList.add(bean);
            }
        }

        List<VNCSessionBean> hostVNCs = getUserVNCsessions(users);
        if (!hostVNCs.isEmpty()) {
            for (VNCSessionBean bean : hostVNCs) {
                vncKey = bean.getVncHost() + ":" + bean.getVncID();
                if (vncIDs.contains(vncKey)) {
                    continue;
                }
                vncIDs.add(vncKey);
                vncList.add(bean);
            }
        }

        return vncList;
    }



    /**
     * Collects personal sessions from every user's repository. Depth 2 below .vnc reaches only
     * .vnc/<host>/vnc.session, not the deeper application files.
     */
    private List<VNCSessionBean> getUserVNCsessions(Set<String> users) {
        List<VNCSessionBean> vncList = new ArrayList<>();
        RepositoryHelper jobRepoHelper = RepositoryHelper.getInstance();

        BiPredicate<java.nio.file.Path, BasicFileAttributes> matcher = (p, b) -> {
            boolean x =
                    Files.exists(p) && Files.isRegularFile(p) && p.toString().endsWith(".session");
            return x;
        };

        users.forEach(e -> {
            vncList.addAll(searchVNCsessionFiles(e, Paths.get(jobRepoHelper.getJobRepository(e).getPath()), 2, matcher,
                    "USER"));
        });
        return vncList;

    }
    // ~depth is in terms of # of subfolders starting at jobDir.


    private List<VNCSessionBean> searchVNCsessionFiles(String userName, java.nio.file.Path jobDir, int depth,
            BiPredicate<java.nio.file.Path, BasicFileAttributes> matcher, String vtype) {
        java.nio.file.Path vncDir = jobDir.resolve(".vnc");
        List<VNCSessionBean> vncList = new ArrayList<>();
        if (!Files.exists(vncDir)) {
            return vncList;
        }
        try {
            VNCSessionHelper sessionHelper = VNCSessionHelper.getInstance();
            // Symbolic links are followed during the walk. A file that cannot be parsed, or that
            // has a non-numeric sid, is logged and skipped without ending the scan.
            Files.find(vncDir, depth, matcher, FileVisitOption.FOLLOW_LINKS).forEach(x -> {
                try {
                    VNCSession vs = sessionHelper.getSessionFromFile(x.toFile());
                    VNCSessionBean vvs = new VNCSessionBean();
                    vvs.setVncHost(vs.getHost());
                    vvs.setVncID(Long.parseLong(vs.getSid()));
                    vvs.setCreateTime(vs.getDate());
                    vvs.setHasControlPermission(true);
                    vvs.setActiveJobNum(1);
                    vvs.setUserName(userName);
                    vvs.setVncType(vtype);
                    // For application sessions, the app type is the name of the folder that holds
                    // the file. For example, .vnc/host1/myapp/vnc.session gives "myapp".
                    vvs.setAppType(vtype.equals("APP") ? x.getParent().getFileName().toString() : "");
                    vvs.setVsessionFile(x.toString());
                    vncList.add(vvs);
                } catch (Exception e) {
                    logger.info("User[" + userName + "] vnc session file not found under : " + vncDir.toString());
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return vncList;
    }


    /**
     * Asks the job database for active VNC jobs on this cluster. The users are passed as one
     * string of single-quoted, comma-separated names, such as 'alice','bob'.
     */
    private List<VNCSessionBean> getJobVNCsessions(Set<String> users) {
        List<VNCSessionBean> vncList = new ArrayList<>();
        try {
            JobDataDBManage jobMgr = JobDataDBManage.getInstance();
            List<JobVNCInfo> jvnc = jobMgr.getActiveJobVNCSessions(AppHelper.getClusterName(),
                    StringUtils.join(users.stream().map(e -> "'" + e + "'").collect(Collectors.toList()), ","));

            if (!jvnc.isEmpty()) {
                VNCSessionHelper sessionHelper = VNCSessionHelper.getInstance();
                for (JobVNCInfo j : jvnc) {
                    java.nio.file.Path jp = Paths.get(j.getJobDir());
                    // A job is listed only if its action folder holds a vnc.session file. Its
                    // details are then refreshed from the job directory through
                    // updateVNCInformation, not parsed directly from that file.
                    File jvf = jp.resolve(".spooler_action/vnc.session").toFile();
                    if (jvf.exists()) {
                        VNCSession vs = sessionHelper.updateVNCInformation(jp.toAbsolutePath().toString());
                        VNCSessionBean vvs = new VNCSessionBean();
                        vvs.setVncHost(vs.getHost());
                        vvs.setVncID(Long.parseLong(vs.getSid()));
                        vvs.setCreateTime(vs.getDate());
                        vvs.setJobDataPath(jp.toString());
                        vvs.setUserName(j.getUserName());
                        vvs.setHasControlPermission(true);
                        vvs.setJobID(j.getJobId());
                        vvs.setActiveJobNum(1);
                        vvs.setAppType(j.getJobType());
                        vvs.setVncType("JOB");
                        vvs.setVsessionFile(jvf.toString());
                        vncList.add(vvs);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vncList;
    }

    // To get all the VNCSessionBean data per application user, we need to filter session
    // file path with existing IconViewApp map keys.
    // After the filter, just scan jobRepository . vnc/<hostname>/<appname> only.
    private List<VNCSessionBean> getAppVNCsessions(Set<String> users) {
        // The application list comes from the requesting user's icon view apps, even when the
        // sessions of other listed users are scanned. An empty app list returns nothing without
        // touching the file system.
        RepositoryHelper jobRepoHelper = RepositoryHelper.getInstance();

        List<VNCSessionBean> vncList = new ArrayList<>();
        AppManage appManage = new AppManage(getUserInfo().getUsername(), null);
        try {
            Map<String, IconViewApp> appMap = appManage.loadIconViewApp(true, wsPermissionUtil);
            List<String> apps = appMap.keySet().stream().collect(Collectors.toList());
            if (apps.isEmpty()) {
                return vncList;
            }
            // A file counts as an application session when its full path contains any application
            // key anywhere. It does not have to be the folder name, so a host or repository path
            // that contains a key also matches.
            BiPredicate<java.nio.file.Path, BasicFileAttributes> matcher = (p, b) -> {
                boolean x = Files.exists(p) && Files.isRegularFile(p)
                        && p.toString().endsWith(".session") // always scan depth = 4
                        && apps.stream().filter(elmt -> p.toString().contains(elmt)).count() != 0;
                return x;
            };
            users.forEach(u -> {
                vncList.addAll(searchVNCsessionFiles(u, Paths.get(jobRepoHelper.getJobRepository(u).getPath()), 4,
                        matcher, "APP"));
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return vncList;
    }

    public UserService getUserService() {
        return userService;
    }

    public void setUserService(UserService userService) {
        this.userService = userService;
    }

}
