/*
 * Keeps a static map from each LSF application name to its container setting, filled by parsing
 * bapp output run as a given user. The lsb.applications file, found under LSF_ENVDIR and the
 * cluster name, serves only as a change marker: its modification time is compared with the time
 * recorded at the last load. The map stays empty until initAppContainer has loaded it.
 */
package com.platform.gui.pac.workload.util;

import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.shell.ShellHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Caches the container configured for each LSF application.
 */
public class AppContainerUtil {
    private static Logger logger = Logger.getLogger(AppContainerUtil.class);

    private static final String APP_NAME = "APPLICATION NAME:";
    private static final String CONTAINER = "CONTAINER:";

    private static final String LSF_ENVDIR = System.getenv("LSF_ENVDIR");
    private static final String LSB_APPLICATIONS = "lsb.applications";

    /**
     * Modification time of lsb.applications at the last successful load; it starts at zero, so the
     * first call with an existing file loads.
     */
    private static long lastModified;
    private static Map<String, String> appContainerInfo = new HashMap<String, String>();

    public static Map<String, String> getAppContainerInfo() {
        return appContainerInfo;
    }

    private static String getApplicationPath() throws Exception {
        return LSF_ENVDIR + File.separator + "lsbatch" + File.separator + AppHelper.getClusterName() + File.separator
                + "configdir" + File.separator + LSB_APPLICATIONS;
    }

    public static void initAppContainer(String user) throws Exception {
        File appFile = new File(getApplicationPath());
        // Reload only when lsb.applications has changed since the last load
        if (!ShellHelper.isPWS && lastModified < appFile.lastModified()) {
            // Each output line: "APPLICATION NAME: <app> CONTAINER: <container>"
            String command = "bapp -l |awk '/CONTAINER:|APPLICATION NAME:/{print}'|awk '/APPLICATION/{T=$0;next;}{print T\" \"$0}'";

            ShellHelper shellHelper = new ShellHelper();

            int exitValue = shellHelper.executeLSFCommandAsUser(command, user);
            // On failure the exception carries stderr and lastModified is unchanged, so the next
            // call tries again.
            if (exitValue != 0) {
                throw new Exception(shellHelper.getStderr());
            }

            String stdout = shellHelper.getStdout();
            if (!stdout.isEmpty()) {
                String[] lines = stdout.split("\n");
                for (String line : lines) {
                    // For "APPLICATION NAME: app1 CONTAINER: c1", appName is " app1 " and
                    // container is " c1 ", stored trimmed as app1 to c1; lines without both
                    // markers give a null appName and are skipped, and entries are only added or
                    // overwritten.
                    String appName = StringUtils.substringBetween(line, APP_NAME, CONTAINER);
                    String container = StringUtils.substringAfter(line, CONTAINER);
                    if (appName != null) {
                        appContainerInfo.put(appName.trim(), container.trim());
                    }
                }
            }

            lastModified = appFile.lastModified();
        }

        // The debug listing covers the whole map, whether or not this call reloaded it.
        if (logger.isDebugEnabled()) {
            getAppContainerInfo().forEach(
                    (k, v) -> logger.debug("Application Name : " + k + "; Container : " + v));
        }
    }
}
