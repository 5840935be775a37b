/*
 * At web application start this listener loads concurrent-user parameters and schedules two
 * repeating sync tasks on one timer. It probes whether "bjobs -pac" is accepted and copies four
 * environment variables into system properties when the flow component is installed. It then
 * refreshes the published and draft application templates. contextDestroyed cancels the timer,
 * which exists only after contextInitialized has created it.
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

import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.ServletContextListener;

import java.io.File;
import java.util.Timer;

import org.apache.log4j.Logger;

public class PACInitListener  implements ServletContextListener {
	
	private static Logger logger = Logger.getLogger(PACInitListener.class);
	
    private  Timer timer;
    /**
     * These environment values are read once, when the listener is constructed.
     */
    private final String jsServerDir = System.getenv("JS_SERVERDIR");
    private final String jsEnvDir = System.getenv("JS_ENVDIR");
    private final String jsHome = System.getenv("JS_HOME");
    private final String jsArch = System.getenv("JS_ARCH");

	/**
	 * This method is triggered by web container when web application is deployed.
	 * It starts the background sync tasks and refreshes the application templates.
	 */
	public void contextInitialized(ServletContextEvent arg0) {
		// set concurrent user cache
		ConcurrentUserTask concurrentUserTask = new ConcurrentUserTask();
		concurrentUserTask.initParam();
		
		// A daemon timer does not keep the JVM running. Both tasks share its single thread, so a
		// slow run of one delays the other.
		timer = new Timer(true);
		// The task runs at once and then every 60000 ms.
		timer.schedule(new SyncVNCInfoTask(),0, 60 * 1000);
		logger.info("Job VNC information sync up task has been appended");
		// The period is in seconds. A missing or non-integer LSF_PLC_STATUS_CHECK_PERIOD throws,
		// and the default of 300 is kept.
		int syncUpPeriod = 300;
		try{
			syncUpPeriod=Integer.valueOf(GuiHelper.getInstance().getConfigValue(
					"LSF_PLC_STATUS_CHECK_PERIOD"));
		}catch(Exception e){
			syncUpPeriod = 300;
		}
		// The long multiply avoids int overflow for large periods: 300 gives 300000 ms and 120
		// gives 120000 ms.
		timer.schedule(new SyncLsfPlcStatusTask(),0, 1000L * syncUpPeriod);
		logger.info("LSF and PLC status sync up task has been appended");
		
		ShellHelper shellHelper = new ShellHelper();
		int ret = shellHelper.executeLSFCommandAsUser("bjobs -pac -l","root");
		String errorOutput = shellHelper.getStderr();
		// Support is turned off only when the command fails and stderr says "illegal option". Any
		// other failure still leaves it true.
		if ((ret != 0) && (errorOutput != null) && (errorOutput.indexOf("illegal option") != -1)) {
			BjobsPACParse.bjobsPacSupport = false;
		} else {
			BjobsPACParse.bjobsPacSupport = true;
		}
		if (FlowUtil.isJFDInstalled()){
		    System.setProperty("JS_SERVERDIR", jsServerDir);
		    System.setProperty("JS_ENVDIR", jsEnvDir);
		    System.setProperty("JS_HOME", jsHome);
		    System.setProperty("JS_ARCH", jsArch);
		}
		// transform xml to html if not exists
        try{
            // Each published template lives in a directory named X holding X.xml, so basename
            // becomes dir/X.
            File publishDir = new File(GuiHelper.getInstance().getGuiConfDir() + "/application/published");
            // listFiles returns null for a missing directory. The loop then throws into the outer
            // catch, which also skips the draft pass.
            File[] publishFiles =publishDir.listFiles();
            for (File file : publishFiles) {
                if (file.isDirectory()){
                    String basename = file.getAbsolutePath() + File.separator+file.getName();
                    try{
                        File baseFile =  new File(basename+".xml");
                        if (baseFile.exists()){
                            boolean flag = Xml2HtmlUtil.updateTemplate(basename+".xml");
                            File htmlFile =  new File(basename+".html");
                            File zipFile =  new File(basename+".zip");
                            // When updateTemplate reports a change, the old HTML and zip are
                            // deleted so the HTML is rebuilt below.
                            if (flag){
                                if (htmlFile.exists()){
                                    htmlFile.delete();
                                }
                                if (zipFile.exists()){
                                    zipFile.delete();
                                }
                            }
                            // HTML is generated only when it is missing, so existing output for
                            // unchanged templates is kept.
                            if (!htmlFile.exists()){
                                Xml2HtmlUtil.convert(basename+".xml");
                            }
                        }
                    }catch(Exception xe){
                        // The catch is per directory, so one bad template does not stop the rest.
                        logger.error(xe);
                    }
                }
            }
            File draftDir = new File(GuiHelper.getInstance().getGuiConfDir() + "/application/draft");
            File[] draftFiles =draftDir.listFiles();
            for (File file : draftFiles) {
                if (file.isDirectory()){
                    String basename = file.getAbsolutePath() + File.separator+file.getName();
                    try{
                        File baseFile =  new File(basename+".xml");
                        if (baseFile.exists()){
                            // Drafts get only the template update. Its result is ignored, and no
                            // HTML is produced.
                            Xml2HtmlUtil.updateTemplate(basename+".xml");
                        }
                    }catch(Exception xe){
                        logger.error(xe);
                    }
                }
            }
        }catch (Exception e){
            e.getMessage();
        }
        
	}

	public void contextDestroyed(ServletContextEvent arg0) {
        // Cancelling the shared timer stops both sync tasks.
        timer.cancel();
        if(logger.isDebugEnabled()) {
            logger.debug("Destory PAC initial listener");
        }
	}

}
