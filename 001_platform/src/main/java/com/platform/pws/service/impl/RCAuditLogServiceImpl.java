/*
 * Fetches audit logs by running rclogsvalidate for a time window as the requesting user. It maps
 * the command's exit code and output to a ReturnData result code and message. Missing bounds
 * default to a window from one hour ago until now, and an end before the start is rejected. The
 * bounds are formatted with a shared formatter and passed with -d. The command is wrapped to run
 * on the master host when LSF is not shared, and impersonation follows the PWS_USER_IMPERSONATION
 * property. Output longer than maxLine lines is reported as too large before the exit code is
 * checked.
 */
package com.platform.pws.service.impl;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.batchservice.LSFServiceProxy;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.pws.model.ResultCode;
import com.platform.pws.model.ReturnData;
import com.platform.pws.service.RCAuditLogService;
import com.platform.pws.util.ConcurrentDateUtil;
import com.platform.pws.util.NonShareHelper;
import com.platform.pws.util.PWSUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

public class RCAuditLogServiceImpl implements RCAuditLogService {

    public static String lsfdateTimeFormatString = "yyyy/MM/dd/HH:mm";
    /**
     * SimpleDateFormat is not thread-safe, so this shared instance is only used inside the
     * synchronized block in getLogs.
     */
    private static DateFormat lsfDateFormat = new SimpleDateFormat(lsfdateTimeFormatString);
    private static final String NO_LOG_RETURN_MSG = "No matching logs found";

    @Override
    public ReturnData<Object> getLogs(String userName, String startTime, String endTime,
            int maxLine, Locale locale) throws Exception {

        String command = "rclogsvalidate -l";

        long currentTime = System.currentTimeMillis();

        // 60 * 60 * 1000 = 3,600,000 ms, so without a start time the window begins one hour before
        // now.
        Date startDate = new Date(currentTime - 60 * 60 * 1000);

        if (startTime != null) {
            try {
                startDate = ConcurrentDateUtil.parse(startTime);
            } catch (Exception e) {
                String message = PWSUtil.getMessage("exception.rc.logs.invalid.time.type",
                        locale, startTime);
                throw new IllegalArgumentException(message);
            }
        }

        Date endDate = new Date();
        if (endTime != null) {
            try{
                endDate = ConcurrentDateUtil.parse(endTime);
            } catch (Exception e) {
                String message = PWSUtil.getMessage("exception.rc.logs.invalid.time.type",
                        locale, endTime);
                throw new IllegalArgumentException(message);
            }
        }

        //to validate "start time" can't be larger than "end time"
        if(endDate.before(startDate)){
            // Date.before is strict, so equal start and end times pass this check.
            String message = PWSUtil.getMessage("exception.rc.logs.invalid.time.range", 
                    locale, ConcurrentDateUtil.format(startDate), ConcurrentDateUtil.format(endDate));
            throw new IllegalArgumentException(message);
        }

        String timeRange;
        // Both bounds are formatted under one lock, so concurrent calls cannot interleave on the
        // shared formatter.
        synchronized (lsfDateFormat) {
            timeRange = lsfDateFormat.format(startDate).trim()
                    + "," + lsfDateFormat.format(endDate).trim();
        }

        //strip spaces from the time range
        command += " -d " + timeRange.replaceAll(" ", "");
        
        // run the command remotely on the master host if LSF is not shared.
        if (!NonShareHelper.getInstance().isShared()) {
            String masterHostName = LSFServiceProxy.getInstance().getService().getMasterName();
            command = NonShareHelper.makeRemoteCommand(masterHostName, command);
        }
        
        Properties props = GuiHelper.getInstance().getProps();
        // "Y" is used when no properties are loaded or the property is absent.
        String impersonationConfig = "Y";
        if (null != props) {
            impersonationConfig = props.getProperty("PWS_USER_IMPERSONATION", "Y");
        }
        Boolean changeUser = PWSUtil.toBooleanFromImpersonationConfig(impersonationConfig);

       //read at most maxLine + 1 lines so an overflow can be detected.
        ShellHelper execLSFcmd = new ShellHelper(changeUser);
        // The line limit is maxLine + 1, so for maxLine 100 up to 101 lines are read, and 101
        // lines shows the log went past the limit.
        int exitValue = execLSFcmd.executeLSFCommandAsUser(command, userName, PWSUtil.getTimeoutMill(), (maxLine+1));
        String out = execLSFcmd.getStdout();
        String err = execLSFcmd.getStderr();
        
        ReturnData<Object> data = new ReturnData<Object>();
        if(out != null && !out.equals("")){
            String[] lines = out.split("\n");
            // With maxLine 100, 101 lines gives REQUEST_ENTITY_TOO_LARGE and stops before the exit
            // code is checked; exactly 100 lines passes.
            if(lines.length > maxLine)
            {
                data.setResultCode(ResultCode.REQUEST_ENTITY_TOO_LARGE);
                data.setMessage(PWSUtil.getMessage("exception.rc.logs.exceed.maximum", 
                        locale, ConcurrentDateUtil.format(startDate), ConcurrentDateUtil.format(endDate), String.valueOf(maxLine)));
                return data;
            }
        }

        // Exit 0 maps to success and exit 99 to conflict, and both return stdout as the message.
        if (exitValue == 0) {
            data.setResultCode(ResultCode.SUCCESSS);
            data.setMessage(out);
        } else if (exitValue == 99) {
            data.setResultCode(ResultCode.CONFLICT);
            data.setMessage(out);
        } else {
            // When stderr is empty, stdout is used for the error message and the not-found check.
            if(err == null || err.equals("")){
                err = out;
            }
            
            // The command's "No matching logs found" text maps to NOT_FOUND, and any other failure
            // maps to EXCEPTION_OCCURRED.
            if(err.contains(NO_LOG_RETURN_MSG)){
                data.setResultCode(ResultCode.NOT_FOUND);
            } else{
                data.setResultCode(ResultCode.EXCEPTION_OCCURRED);
            }
            data.setMessage(err);
        }

        return data;
    }
}
