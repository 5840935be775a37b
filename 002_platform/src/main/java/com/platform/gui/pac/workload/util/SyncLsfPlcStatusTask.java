/*
 * Periodically checks whether LSF and PLC respond and exposes the result as localized error
 * messages. Each timer run executes lsid and plcclient.sh -s as root. It stores a message key in a
 * static field when a command returns a positive code and clears the key otherwise. The static
 * getters read those fields and translate a set key through the com.platform.gui.pac.package
 * bundle. They return null when the last check passed or before any run.
 */
package com.platform.gui.pac.workload.util;

import com.platform.gui.pac.util.MessageUtil;
import com.platform.gui.pac.util.shell.ShellHelper;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public class SyncLsfPlcStatusTask extends TimerTask {
    private static Logger logger = Logger.getLogger(SyncLsfPlcStatusTask.class);

    private static String lsfErrorMsgKey;
    private static String plcErrorMsgKey;

    // Commands to check up the LSF and PLC status
    private static String checkLSFCmd="lsid";
    private static String checkPLCCmd="plcclient.sh -s";

    @Override
    public void run() {
          int  ret = 0;
          ShellHelper shellHelper = new ShellHelper();

          // Use root command to detect the status of LSF
          ret = shellHelper.executeLSFCommandAsUser(checkLSFCmd,"root");
          // Only a positive exit code counts as down; zero or a negative value clears the key.
          if(ret > 0) {
              lsfErrorMsgKey = "pac.lsf.down.error.msg";
          } else {
              lsfErrorMsgKey = null;
          }

          // Use root command to detect the status of PLC
          ret = shellHelper.executeLSFCommandAsUser(checkPLCCmd,"root");
          if(ret > 0) {
              plcErrorMsgKey = "pac.plc.down.error.msg";
          } else {
              plcErrorMsgKey = null; 
          }
    }

    /**
     * Despite its name, it returns the translated message text, not the key.
     */
    public static String getLsfErrorMsgKey(Locale locale) {
        if(lsfErrorMsgKey != null) {
             return SyncLsfPlcStatusTask.getMsgByProperties(locale, lsfErrorMsgKey);
        } else {
             return null;
        }
    }

    public static String getPlcErrorMsgKey(Locale locale) {
        if(plcErrorMsgKey != null) {
             return SyncLsfPlcStatusTask.getMsgByProperties(locale, plcErrorMsgKey);
        } else {
             return null;
        }
    }

    private static String getMsgByProperties(Locale locale, String key) {
        // A null locale falls back to the JVM default locale, and the fallback is logged.
        if(null == locale) {
            // Get the default locale
            locale = Locale.getDefault();
            logger.info("Sync up LSF and PLC status: use the default locale "+locale.toString());
        }

        ResourceBundle bundle = ResourceBundle.getBundle(
                "com.platform.gui.pac.package", locale);
        String msg = null;
        if (null != bundle) {
            // Return the specified locale target message text
            msg = MessageUtil.getMessage(bundle, key, new String[0]);
        }
        return msg;
    }
}
