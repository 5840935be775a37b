/*
 * Prepares the web application when its servlet context starts. It reads license parameters and
 * starts one daemon timer with two repeating sync tasks. It runs bjobs once to record whether the
 * -pac option works. It copies the JS_* environment values into system properties when FlowUtil
 * reports JFD as installed, and builds the missing HTML pages for published applications.
 * contextDestroyed relies on the timer created in contextInitialized.
 */
package com.platform.gui.pac.util.listener;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.application.util.Xml2HtmlUtil;
import com.platform.gui.pac.license.service.ConcurrentUserTask;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.vnc.api.SyncVNCInfoTask;
import com.platform.gui.pac.workload.model.BjobsPACParse;
import com.platform.gui.pac.workload.util.SyncLsfPlcStatusTask;
import com.platform.gui.ppm.common.util.FlowUtil;

import java.io.File;
import java.util.Timer;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;

/**
 * Initial listener
 */
public class PACInitListener implements ServletContextListener {

    private static Logger logger = Logger.getLogger(PACInitListener.class);
    private Timer timer;
    /**
     * These environment values are read once, when the listener object is constructed.
     */
    private final String jsServerDir = System.getenv("JS_SERVERDIR");
    private final String jsEnvDir = System.getenv("JS_ENVDIR");
    private final String jsHome = System.getenv("JS_HOME");
    private final String jsArch = System.getenv("JS_ARCH");

    public void contextInitialized(ServletContextEvent arg0) {
        ConcurrentUserTask concurrentUserTask = new ConcurrentUserTask();
        concurrentUserTask.initParam();
        // A daemon timer does not keep the JVM alive. Both tasks share its single thread, so a
        // slow run of one delays the other.
        timer = new Timer(true);

        // SyncVNCInfoTask: every 1 min, sync up vnc information of all running jobs 
        timer.schedule(new SyncVNCInfoTask(), 0, 60 * 1000);

        logger.info("Job VNC information sync up task has been appended");

        // SyncLsfPlcStatusTask: every n sec (configurable), sync up status of all LSF and PLC nodes
        int syncUpPeriod = 300;
        try {
            // The configured value is in seconds. A missing or non-numeric value makes the parse
            // throw, and the catch keeps 300, which is five minutes.
            syncUpPeriod = Integer.valueOf(GuiHelper.getInstance().getConfigValue("LSF_PLC_STATUS_CHECK_PERIOD"));
        } catch (Exception e) {
            // using default value if exception occurs
            syncUpPeriod = 300;
        }
        // The long literal makes the millisecond product a long rather than an int, so 300 becomes
        // 300000 ms.
        timer.schedule(new SyncLsfPlcStatusTask(), 0, 1000L * syncUpPeriod);

        logger.info("LSF and PLC status sync up task has been appended");

        // check whether bjobs -pac support or not

        ShellHelper shellHelper = new ShellHelper();
        // The probe runs as root, and only its exit code and stderr are used.
        int ret = shellHelper.executeLSFCommandAsUser("bjobs -pac -l", "root");
        String errorOutput = shellHelper.getStderr();

        // Support is marked false only when the command fails and stderr mentions "illegal
        // option". Any other failure, such as LSF not answering, still sets the flag to true.
        if (ret != 0 && errorOutput != null && errorOutput.indexOf("illegal option") != -1) {
            // bjobs does not support -pac
            BjobsPACParse.bjobsPacSupport = false;
        } else {
            // bjobs supports -pac
            BjobsPACParse.bjobsPacSupport = true;
        }
        if (FlowUtil.isJFDInstalled()) {
            System.setProperty("JS_SERVERDIR", jsServerDir);
            System.setProperty("JS_ENVDIR", jsEnvDir);
            System.setProperty("JS_HOME", jsHome);
            System.setProperty("JS_ARCH", jsArch);
        }

        try {
            // Each subdirectory X is expected to hold X.xml and X.html, for example
            // published/foo/foo.xml and published/foo/foo.html. If the directory is absent,
            // listFiles returns null, the loop throws, and the outer catch ends this step.
            File publishDir = new File(GuiHelper.getInstance().getGuiConfDir() + "/application/published");
            File[] publishFiles = publishDir.listFiles();
            for (File file : publishFiles) {
                if (file.isDirectory()) {
                    String basename = file.getAbsolutePath() + File.separator + file.getName();
                    File htmlFile = new File(basename + ".html");
                    if (!htmlFile.exists()) {
                        // Catching inside the loop keeps one failed conversion from stopping the
                        // remaining directories.
                        try {
                            Xml2HtmlUtil.convert(basename + ".xml");
                        } catch (Exception xe) {
                            xe.getMessage();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public void contextDestroyed(ServletContextEvent arg0) {
        // Cancelling the timer stops both scheduled sync tasks.
        timer.cancel();
        if (logger.isDebugEnabled()) {
            logger.debug("Destory PAC initial listener");
        }
    }
}
