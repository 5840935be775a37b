/*
 * Turns a named job action from a web service call into a shell command (bkill, bstop, bresume,
 * brequeue, bpeek or a user-defined command) run as the given user through ShellHelper. It returns
 * the command's cleaned-up output, or throws GuiException carrying the command's stdout and
 * stderr. performJobAction only wraps performJobActionAsUser to choose a log level before
 * rethrowing. The Windows-guarded branches run nothing on Windows hosts and fall through to the
 * shared output handling at the end. The static isDataManagerOn flag is shared by every instance
 * and is worked out only once, on the first "bdata " request.
 */
package com.platform.gui.pac.pacwebservice.jobs;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.alert.util.AlertUtil;
import com.platform.gui.pac.exception.GuiException;
import com.platform.gui.pac.job.api.JobHelper;
import com.platform.gui.pac.pacwebservice.clientwebservice.service.ClientWebService;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.workload.util.WorkloadUtil;

import java.io.File;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class PerformJobAction {
    private Logger logger = Logger.getLogger(getClass());
    private Locale locale = new Locale("en");
    /**
     * Cached "Y"/"N" flag, null until the first userExt action containing "bdata " runs on a
     * non-Windows host; after that it is never recomputed, so later configuration changes are not
     * seen.
     */
    private static String isDataManagerOn = null;

    public PerformJobAction() {
        this.locale = new Locale("en");
    }

    public PerformJobAction(Locale locale) {
        this.locale = locale;
    }

    /**
     * Perform job action
     *
     * @param strJobId the job id
     * @param actionName the action name
     * @param actionValue (if any)
     * @param userName the user name
     * @param passWord the pass word
     */
    public String performJobAction(String strJobId, String actionName,
            String actionValue, String userName, String passWord)
            throws GuiException {
        String output = null;
        try {
            output = performJobActionAsUser(strJobId, actionName,
                    actionValue, userName, passWord);
        } catch (GuiException ge) {
            // log "no record found" errors at info level only
            if (ge.getMessage().contains("No record found for job")) {
                logger.info(ge);
            } else {
                logger.error(ge);
            }
            throw ge;
        }

        return output;
    }

    private String performJobActionAsUser(String strJobId, String actionName,
            String actionValue, String userName, String passWord)
            throws GuiException {
        // A new ShellHelper per call keeps the stdout and stderr of the one command this call
        // runs, and the shared tail after the branches reads them.
        ShellHelper execLSFcmd = new ShellHelper();
        // Kill Action
        if (actionName.equalsIgnoreCase("kill")) {
            if (!System.getProperty("os.name").startsWith("Windows")) {
                int exitValue = execLSFcmd.executeLSFCommandAsUser("bkill "
                        + strJobId, userName);
                if (exitValue != 0) {
                    String rightmessage = execLSFcmd.getStdout();
                    String errmsg = execLSFcmd.getStderr();
                    // Joins stdout and stderr with ";" and then drops newlines, so stdout "" and
                    // stderr "Job <5> is not found\n" become ";Job <5> is not found".
                    errmsg = rightmessage + ";" + errmsg;
                    errmsg = errmsg.replaceAll("\n", "");
                    throw new GuiException(null, errmsg);
                }
            }
        }

        // Suspend Action
        else if (actionName.equalsIgnoreCase("suspend")) {
            if (!System.getProperty("os.name").startsWith("Windows")) {
                int exitValue = execLSFcmd.executeLSFCommandAsUser("bstop "
                        + strJobId, userName);
                if (exitValue != 0) {
                    String rightmessage = execLSFcmd.getStdout();
                    String errmsg = execLSFcmd.getStderr();
                    errmsg = rightmessage + ";" + errmsg;
                    errmsg = errmsg.replaceAll("\n", "");
                    throw new GuiException(null, errmsg);
                }
            }
        }

        // Resume Action
        else if (actionName.equalsIgnoreCase("resume")) {
            if (!System.getProperty("os.name").startsWith("Windows")) {
                int exitValue = execLSFcmd.executeLSFCommandAsUser(
                        "bresume " + strJobId, userName);
                if (exitValue != 0) {
                    String rightmessage = execLSFcmd.getStdout();
                    String errmsg = execLSFcmd.getStderr();
                    // handle "No matching job found"
                    boolean ismatched = errmsg.contains("No matching job found") ? true
                            : false;
                    if (ismatched) {
                        errmsg = MessageFormat.format(
                                ClientWebService
                                        .getMessage("pacwebservice.jobs.jobaction.expired.notresumed"),
                                errmsg.split(":")[0]);
                    }
                    errmsg = rightmessage + ";" + errmsg;
                    errmsg = errmsg.replaceAll("\n", "");
                    throw new GuiException(null, errmsg);
                }
            }
        }

        // Change Priority Action
        else if (actionName.equalsIgnoreCase("Change Priority")) {
            // Runs no command and skips the shared output handling.
            return "ok";
        }

        else if (actionName.equalsIgnoreCase("Requeue")

        || actionName.equalsIgnoreCase("Requeue_done")
                || actionName.equalsIgnoreCase("Requeue_exit")) {
            if (!System.getProperty("os.name").startsWith("Windows")) {
                // The "-a " option is passed for all three requeue variants, so the variant name
                // does not change the command line.
                String opt = "-a ";
                int exitValue = execLSFcmd.executeLSFCommandAsUser(
                        "brequeue " + opt + strJobId, userName);

                if (exitValue != 0) {
                    String rightmessage = execLSFcmd.getStdout();
                    String errmsg = execLSFcmd.getStderr();
                    // handle "No matching job found"
                    boolean ismatched = errmsg.contains("No matching job found") ? true
                            : false;
                    if (ismatched) {
                        errmsg = MessageFormat
                                .format(ClientWebService
                                        .getMessage("pacwebservice.jobs.jobaction.expired.notrequeued"),
                                        errmsg.split(":")[0]);
                    }
                    errmsg = rightmessage + ";" + errmsg;

                    errmsg = errmsg.replaceAll("\n", "");
                    throw new GuiException(null, errmsg);
                }

                // Finds a bracketed index such as "[4]" in "123[4]"; only an id without an index
                // leads to the notification step below.
                Pattern pattern = Pattern.compile("\\[(.*?)\\]");
                Matcher matcher = pattern.matcher(strJobId);
                if (!matcher.find()) {
                    // job id without job index, which means that brequeue all
                    // jobs
                    try {
                        // Reads the job's execution directory, loads the ".submit" properties
                        // stored there and records their NOTIFICATIONS entity for the user; it is
                        // skipped when no directory is found.
                        String pathExecCMD = JobHelper.getJobDataExecCWD(
                                strJobId, AppHelper.getClusterName());

                        if (StringUtils.isNotEmpty(pathExecCMD)) {
                            Properties p = AlertUtil
                                    .loadJobCWDPropety(pathExecCMD
                                            + File.separator
                                            + ".submit");
                            AlertUtil.insertDB4Notification(strJobId,
                                    userName,
                                    AlertUtil.getCustomEntity(p,
                                            "NOTIFICATIONS"));
                        }
                    } catch (Exception e) {
                        // The requeue has already succeeded at this point, so a notification
                        // failure is only logged and does not fail the action.
                        logger.error("Insert job notiioation into DB error for Re-run job:"
                                + strJobId);
                    }

                }
            }
        }

        // userExt requests, i.e. userExt_%J|%I
        else if (actionName.startsWith("userExt_")) {
            // Drops the 8-character "userExt_" prefix: "userExt_bmod -x %J" with id "42" becomes
            // "bmod -x 42", and the id is cleared so it is neither appended again nor used for the
            // ";" join in the tail.
            String userAction = actionName.substring(8);
            if (!"".equals(strJobId) && userAction.contains("%J")) {
                userAction = userAction.replace("%J", strJobId);
                strJobId = "";
            }

            if (!System.getProperty("os.name").startsWith("Windows")) {
                if (userAction.contains("bdata ")) {
                    // First decision: "Y" if any data transfer queue is known, or if the
                    // configuration value SHOW_TRANSFERRING_JOBS equals "Y" in any case; otherwise
                    // it stays "N".
                    if (isDataManagerOn == null) {
                        isDataManagerOn = "N";
                        // PAC won't call bdata command when
                        // SHOW_TRANSFERRING_JOBS=N and Data Manager is off
                        if (WorkloadUtil.dataTransferQueues.size() > 0) {
                            isDataManagerOn = "Y";
                        } else {
                            String showTransferJobs = GuiHelper
                                    .getInstance()
                                    .getConfigValue(
                                            "SHOW_TRANSFERRING_JOBS");
                            if (showTransferJobs != null
                                    && "Y".equalsIgnoreCase(showTransferJobs)) {
                                isDataManagerOn = "Y";
                            }
                        }
                    }
                    // return immediately if "Data Manager is off"
                    if (isDataManagerOn.equalsIgnoreCase("N")) {
                        // Returns an empty string without running the bdata command.
                        return "";
                    }
                }

                // The id is appended after a space; when %J was substituted, the id is empty and
                // the line ends with a trailing space.
                int exitValue = execLSFcmd.executeLSFCommandAsUser(userAction
                        + " " + strJobId, userName);
                if (exitValue != 0) {
                    String rightmessage = execLSFcmd.getStdout();
                    String errmsg = execLSFcmd.getStderr();
                    errmsg = rightmessage + ";" + errmsg;
                    errmsg = errmsg.replaceAll("\n", "");
                    throw new GuiException(null, errmsg);
                }
            }
        }

        // bpeek request
        else if (actionName.equalsIgnoreCase("bpeek")) {
            // Unlike the other actions, bpeek has no Windows check and runs on every host.
            int exitValue = execLSFcmd.executeLSFCommandAsUser("bpeek "
                    + strJobId, userName);
            if (exitValue != 0) {
                String rightmessage = execLSFcmd.getStdout();
                String errmsg = execLSFcmd.getStderr();
                errmsg = rightmessage + ";" + errmsg;
                errmsg = errmsg.replaceAll("\n", "");
                throw new GuiException(null, errmsg);
            }

            String output = execLSFcmd.getStdout();
            // Turns newlines into "<br>" for HTML display and returns directly, bypassing the
            // shared tail.
            output = output.replaceAll("\n", "<br>");

            // Remove unused header info
            output = output.replaceAll("<< output from stdout >>", "");
            return output;
        }

        // Unknown action
        else {
            // An unrecognized action returns a localized message instead of throwing.
            return ClientWebService
                    .getMessage("pacwebservice.jobs.jobaction.unknown.action");
        }

        // Shared tail for kill, suspend, resume, requeue and userExt: stdout, with stderr appended
        // when it is not blank.
        String output = execLSFcmd.getStdout();
        if (execLSFcmd.getStderr() != null
                && !execLSFcmd.getStderr().trim().equals("")) {
            output = output + execLSFcmd.getStderr();
        }

        // Remove "\n" if the end of "output"
        if (output.endsWith("\n")) {
            // Removes only one trailing newline, so "a\nb\n" becomes "a\nb".
            output = output.substring(0, output.length() - 1);
        }

        if (!"".equals(strJobId)) {
            // Joins the remaining lines with ";", turning "a\nb" into "a;b"; this is skipped when
            // %J substitution cleared the id.
            output = output.replaceAll("\n", ";");
        }

        // Remove unused header info
        output = output.replaceAll("<< output from stdout >>", "");
        return output;
    }
}
