/*
 * Lists LSF daemon log files for a host, returns a download path for one of them, returns a
 * day-limited slice of its lines, and sets daemon debug levels. Each request first calls
 * isFileShareMode. In shared mode the LSF_LOGDIR from the local configuration is read directly
 * through java.io.File. Otherwise LSF commands (lsadmin showconf, lsrun, lsrcp) run through
 * PWSUtil.doAction, and their semicolon-separated text output is parsed. Log names are expected as
 * "<daemon>.log.<host>" with an optional extension, and parseValueName splits them back into
 * daemon and host. The instance holds no state between calls; only the static limits and the
 * logger are shared.
 */
package com.platform.pws.service.impl;

import com.ibm.icu.text.SimpleDateFormat;
import com.platform.pws.model.lsflogs.BadHostException;
import com.platform.pws.model.lsflogs.LSFLog;
import com.platform.pws.model.lsflogs.LSFLogRecords;
import com.platform.pws.model.lsflogs.LogDaemonName;
import com.platform.pws.model.lsflogs.LogLevels;
import com.platform.pws.model.lsflogs.ResultType;
import com.platform.pws.service.LSFLogsService;
import com.platform.pws.util.ConcurrentDateUtil;
import com.platform.pws.util.NonShareHelper;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.util.PWSUtil.FileException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Impl of LSFLogsService
 * 
 */
public class LSFLogsServiceImpl implements LSFLogsService {

    /**
     * Every debug statement in this class is wrapped in isDebugEnabled, so the string
     * concatenation is skipped when debug logging is off.
     */
    static Logger logger = Logger.getLogger(LSFLogsServiceImpl.class);

    /**
     * Second candidate suffix tried whenever the exact log name is not found, so a request for
     * "lim.log.hostA" is also satisfied by "lim.log.hostA.txt".
     */
    final static String ext = ".txt";

    /**
     * Upper bound on the days window in getRecordsFromFile; a request for 30 days is cut down to
     * 14.
     */
    final static int maxDays = 14;

    /**
     * Lower clamp on the requested line count; a request for 10 lines reads up to 30 matching
     * lines instead.
     */
    final static int minHeadNum = 30;

    /**
     * Upper clamp on the requested line count; a request for 500 lines stops after 200 matching
     * lines.
     */
    final static int maxHeadNum = 200;

    /**
     * Days window used when the caller passes null for days.
     */
    final static int defaultDaysNum = 1;

    /**
     * Get log list by host name
     * 
     * @param hostName
     * @param userName
     * @param locale
     * @return
     * @throws: Exception
     * 
     */
    @Override
    public List<LSFLog> getLogsList(final String hostName, final String userName, final Locale locale)
            throws Exception {
        // Rejected up front because the host is concatenated into every file-name filter and
        // remote command built below, where Java would turn null into the text "null".
        if (null == hostName) {
            throw new IllegalArgumentException(
                    PWSUtil.getMessage("lsglogs.error.hostname.null", locale).toString());
        }
        // An empty daemon name makes the filter ".log.<host>", so log files of every daemon on
        // that host are listed.
        return filterLogList(hostName, userName, "", locale);
    }

    /**
     * In share mode, the matching log files are listed from the local LSF log directory.
     * In non-share mode, they are listed on the host by command (falling back to the master
     * host) and the command output is converted to LSFLog.
     * 
     * @param hostName
     * @param userName
     * @param daemonName
     * @param locale
     * @return
     * @throws: Exception
     * 
     */
    private List<LSFLog> filterLogList(final String hostName, final String userName,
            final String daemonName, final Locale locale) throws Exception {
        // Stays null when the shared log directory does not exist or when both the host and master
        // listings fail; an empty list means the listing worked but nothing matched.
        List<LSFLog> logList = null;

        // The mode is decided again on every call, so a directory that becomes readable or
        // unreadable changes the path taken without restart.
        Boolean isFileSharedMode = isFileShareMode(hostName, locale);

        if ((Boolean.TRUE).equals(isFileSharedMode)) {
            String logDir = getLogDir(locale);
            File logDirPath = new File(logDir);
            if (logDirPath.exists()) {

                // A name matches when it ends with the filter or contains the filter followed by a
                // dot: with filter "lim.log.hostA", both "lim.log.hostA" and "lim.log.hostA.txt"
                // match, but "lim.log.hostAB" does not.
                String filterLogs = daemonName + ".log." + hostName;
                File[] logsList = logDirPath.listFiles();
                logList = new ArrayList<LSFLog>();

                for (File log : logsList) {
                    if (log.getName().endsWith(filterLogs)
                            || log.getName().contains(filterLogs + ".")) {
                        // Entries here take size and modification time straight from the file
                        // system, formatted with ConcurrentDateUtil.format like the Windows branch
                        // of parseLSFLogList.
                        Date oldDate = new Date(log.lastModified());

                        String fileDateModified = ConcurrentDateUtil.format(oldDate);
                        long fileSize = log.length();

                        if (logger.isDebugEnabled()) {
                            logger.debug("fileDate = " + "[" + fileDateModified + "]");
                            logger.debug("fileSize = " + "[" + fileSize + "]");
                            logger.debug("fileName = " + "[" + log.getName() + "]");
                        }
                        LSFLog lsfLog = new LSFLog();
                        lsfLog.setDateModified(fileDateModified);
                        lsfLog.setFileSize(fileSize);
                        lsfLog.setLogFileName(log.getName());

                        logList.add(lsfLog);
                    }
                }
            }

        } else {

            // This is the OS of the server running this code, not of the remote host; any name
            // containing "win" selects "dir" listing and the Windows column layout in
            // parseLSFLogList.
            String ostype = System.getProperty("os.name").toLowerCase();
            String logListCmd = getLogListCmdAsNonShare(hostName, ostype, userName, locale);

            if (logger.isDebugEnabled()) {
                logger.debug("To find the log list on the host [" + hostName + "] by cmd ["
                        + logListCmd + "].");
            }

            // Every command in this class is run with this same one-element argument list holding
            // a single space.
            List<String> cmdArgs = new ArrayList<String>();
            cmdArgs.add(" ");

            Entry<Boolean, String> result =
                    PWSUtil.doAction(logListCmd, cmdArgs, userName, null);

            // A failure that produced output triggers a second listing on the master host. A
            // failure with empty output falls to the else branch, where the empty text parses to
            // an empty list.
            if ((Boolean.FALSE).equals(result.getKey())
                    && result.getValue().isEmpty() == (Boolean.FALSE)) {
                // try to get result from master host.
                String masterHost = PWSUtil.getMasterHost();

                // May throw, including BadHostException, while resolving the master's log
                // directory; that propagates to the caller instead of returning null.
                String logListCmdOnMaster =
                        getLogListCmdAsNonShare(masterHost, ostype, userName, locale);

                if (logger.isDebugEnabled()) {
                    logger.debug("To find the log list on the master host [" + masterHost
                            + "] by cmd [" + logListCmdOnMaster + "].");
                }

                Entry<Boolean, String> masterReslt = PWSUtil.doAction(logListCmdOnMaster,
                        cmdArgs, userName, null);
                if ((Boolean.TRUE).equals(masterReslt.getKey())
                        && masterReslt.getValue().isEmpty() == (Boolean.FALSE)) {
                    // Parsed with the requested hostName, not masterHost, so only files named for
                    // the requested host are kept from the master's directory; if this attempt
                    // also fails, logList stays null.
                    logList = parseLSFLogList(masterReslt.getValue(), ostype, hostName, daemonName);
                }
            } else {
                logList = parseLSFLogList(result.getValue(), ostype, hostName, daemonName);
            }
        }

        if (logger.isDebugEnabled()) {
            if (null != logList) {
                logger.debug("Return log list size: [" + logList.size() + "].");
            } else {
                logger.debug("Return null log list");
            }
        }

        return logList;
    }

    /**
     * Builds a remote listing command from the host's own LSF_LOGDIR, for example host hostA with
     * log dir /opt/lsf/log gives "lsrun -m hostA ls -l /opt/lsf/log". The lookup can throw
     * BadHostException or a localized Exception from getLSFDirOfHostAsNonShare.
     */
    private String getLogListCmdAsNonShare(final String hostName, final String ostype,
            final String userName, final Locale locale) throws Exception {
        String cmd = null;
        /*
         * To find the log list on the host by its LSF_LOGDIR, the log directory will be
         * get from the host first.
         */
        String lsfLogDir = getLSFDirOfHostAsNonShare(hostName, userName, locale);
        // Null here means the showconf output held no usable LSF_LOGDIR=value pair, or the command
        // failed without printing anything.
        if (null == lsfLogDir) {
            throw new Exception(PWSUtil.getMessage("lsglogs.error.lsflogdir.null", locale)
                    .toString());
        }

        // The local OS decides between "dir" and "ls -l", so the command assumes the remote host
        // runs the same kind of OS as this server.
        if (ostype.indexOf("win") != -1) {

            cmd = "dir " + lsfLogDir;
        } else {
            cmd = "ls -l " + lsfLogDir;
        }

        String logListCmd = "lsrun -m " + hostName + " " + cmd;
        return logListCmd;
    }

    /*
     * To judge the LSF log dir is shared or not.
     */
    private Boolean isFileShareMode(final String hostName, final Locale locale)
            throws FileException, Exception {
        // Starts false and is overwritten per examined file; the loop stops with true at the first
        // readable file matching ".log.<host>". Otherwise the last fallback value stands, and
        // getExceptionFileShareMode depends only on logDir and the LSF configuration. A missing or
        // unreadable directory leaves the result false.
        Boolean isFileShare = Boolean.FALSE;
        String logDir = getLogDir(locale);
        File logDirPath = new File(logDir);
        if (logger.isDebugEnabled()) {
            logger.debug("logDir = " + logDir);
            logger.debug("logDirPath.exists = " + logDirPath.exists());
            logger.debug("logDirPath.canRead = " + logDirPath.canRead());
        }

        if (logDirPath.exists() && logDirPath.canRead()) {

            // No daemon prefix here, so a readable log of any daemon for the host is enough to
            // choose shared mode.
            String filterLogs = ".log." + hostName;

            File[] logsList = logDirPath.listFiles();
            for (File log : logsList) {
                if (log.getName().endsWith(filterLogs) || log.getName().contains(filterLogs + ".")) {
                    if (log.exists() && log.canRead()) {
                        isFileShare = Boolean.TRUE;
                        if (logger.isDebugEnabled()) {
                            logger.debug("Find the log = " + log.getName());
                            logger.debug("isFileShare = " + isFileShare);
                        }
                        break;
                    } else {
                        // A matching but unreadable file does not end the search; a later readable
                        // match can still set true and break.
                        isFileShare = getExceptionFileShareMode(logDir);
                        if (logger.isDebugEnabled()) {
                            logger.debug("Not exit or read file named" + log.getName());
                            logger.debug("isFileShare = " + isFileShare);
                        }
                    }
                } else {
                    isFileShare = getExceptionFileShareMode(logDir);
                    if (logger.isDebugEnabled()) {
                        logger.debug("Not include " + filterLogs);
                        logger.debug("isFileShare = " + isFileShare);
                    }
                }
            }
            // An empty directory never enters the loop, so the fallback must be evaluated here
            // explicitly.
            if ((Boolean.FALSE).equals(isFileShare) && logsList.length == 0) {
                isFileShare = getExceptionFileShareMode(logDir);
            }
        }

        if (logger.isDebugEnabled()) {
            if ((Boolean.TRUE).equals(isFileShare)) {
                logger.debug("The log file mode is share mode.");
            } else {
                logger.debug("The log file mode is Non-share mode.");
            }
        }
        return isFileShare;
    }

    /*
     * If LSF is shared, the log directory is treated as shared as well; on Windows only when
     * the log directory is a UNC path.
     */
    private Boolean getExceptionFileShareMode(final String logDir)
            throws FileException, Exception {
        // Depends only on the LSF-wide shared flag from NonShareHelper, the local OS and the shape
        // of logDir, never on the host being asked about.
        Boolean isExceptionFileShare = Boolean.FALSE;
        boolean isLSFShared = NonShareHelper.getInstance().isShared();
        String ostype = System.getProperty("os.name").toLowerCase();
        if ((Boolean.TRUE).equals(isLSFShared)) {
            if (ostype.indexOf("win") != -1) {
                // The Java literal is two backslash characters, so a UNC path such as
                // "\\server\share\logs" qualifies while a drive path such as "C:\LSF\log" does
                // not.
                if (logDir.startsWith("\\\\")) {
                    isExceptionFileShare = Boolean.TRUE;
                }
            } else {
                isExceptionFileShare = Boolean.TRUE;
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("isExceptionFileShare = " + isExceptionFileShare);
        }
        return isExceptionFileShare;
    }

    /*
     * Parse the log dir from conf file.
     */
    private String getLogDir(final Locale locale) throws FileException, Exception {
        // Each surrounding double quote is removed independently, so "\"/opt/lsf/log\"" becomes
        // /opt/lsf/log and a value with only a leading quote loses just that one.
        String logDir = NonShareHelper.getInstance().getKeyValueFromConf(locale, "LSF_LOGDIR");
        if (logDir.startsWith("\"")) {
            logDir = logDir.substring(1);
        }
        if (logDir.endsWith("\"")) {
            logDir = logDir.substring(0, logDir.length() - 1);
        }
        return logDir;
    }

    /**
     * Asks LIM for its configuration and extracts LSF_LOGDIR. When that fails with output, the
     * same query is retried on the master via lsrun with the LSF profile sourced, unless this
     * server is the master or the master is unknown. Those cases throw at once: BadHostException
     * when the first output contains "Bad host name", otherwise a localized Exception carrying
     * that output.
     */
    private String getLSFDirOfHostAsNonShare(final String hostName, final String userName,
            final Locale locale) throws Exception {
        String logDir = null;
        String logDirCmd = "lsadmin showconf lim";
        List<String> cmdArgs = new ArrayList<String>();
        cmdArgs.add(" ");

        // A null or empty host leaves the query as plain "lsadmin showconf lim" with no host
        // argument.
        if (null != hostName && !hostName.equalsIgnoreCase("")) {
            logDirCmd = "lsadmin showconf lim " + hostName;
        }

        Entry<Boolean, String> logDirReslt = PWSUtil.doAction(logDirCmd, cmdArgs, userName, null);

        if ((Boolean.TRUE).equals(logDirReslt.getKey())
                && logDirReslt.getValue().isEmpty() == (Boolean.FALSE)) {
            // Reached only when the command succeeded with non-empty output; success with empty
            // output leaves logDir null.
            logDir = parseValueOfKey(logDirReslt.getValue(), "LSF_LOGDIR");
        } else if ((Boolean.FALSE).equals(logDirReslt.getKey())
                && logDirReslt.getValue().isEmpty() == (Boolean.FALSE)) {
            /*
             * If the request host name is different from master host name and master host name
             * is under is the same as PWS host name, the exception "Bad host name" will be
             * thrown, but it can also be queried via adding the source file.
             */
            String masterHost = PWSUtil.getMasterHost();
            String pwsHostName = InetAddress.getLocalHost().getHostName();
            if (logger.isDebugEnabled()) {
                logger.debug("The master host name is " + masterHost);
                logger.debug("The PWS host name is " + pwsHostName);
            }
            String badHostErrMsg = "Bad host name";
            // equalsIgnoreCase(null) returns false, so a null master is caught by the second
            // condition instead of throwing here. Retrying through the master from the master
            // itself would repeat the failed query, so the first error is reported.
            if (pwsHostName.equalsIgnoreCase(masterHost) 
                    || null == masterHost) {
                if (logDirReslt.getValue().contains(badHostErrMsg)) {
                    throw new BadHostException(badHostErrMsg);
                } else {
                    throw new Exception(
                            PWSUtil.getMessage("lsglogs.error.lsflogdir.getting", locale, 
                                    logDirReslt.getValue()).toString());
                }
            } else {
                // Produces something like "lsrun -m <master> /bin/sh -c \". <conf>/profile.lsf ;
                // lsadmin showconf lim <host>\"" on Unix, so the master queries LIM about the
                // requested host.
                String logDirMasterCmd = getCmdWithSource(logDirCmd, masterHost);
                
                Entry<Boolean, String> logDirMasterReslt =
                        PWSUtil.doAction(logDirMasterCmd, cmdArgs, userName, null);
                if ((Boolean.TRUE).equals(logDirMasterReslt.getKey())
                        && logDirMasterReslt.getValue().isEmpty() == (Boolean.FALSE)) {
                    logDir = parseValueOfKey(logDirMasterReslt.getValue(), "LSF_LOGDIR");
                } else {
                    // The choice of exception is based on the first attempt's output, not on the
                    // master retry's result.
                    if (logDirReslt.getValue().contains(badHostErrMsg)) {
                        throw new BadHostException(badHostErrMsg);
                    } else {
                        throw new Exception(
                                PWSUtil.getMessage("lsglogs.error.lsflogdir.getting",
                                        locale, logDirReslt.getValue()).toString());
                    }
                }
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("getLSFDirOfHost return logDir = " + logDir);
        }
        return logDir;
    }

    /**
     * Splits the command output on semicolons and strips all whitespace from each segment. The
     * first segment that starts with the key and contains exactly one "=" supplies the value. For
     * example "LSF_LOGDIR = /opt/lsf/log" becomes "LSF_LOGDIR=/opt/lsf/log" and yields
     * /opt/lsf/log. A value that itself contains "=" splits into three parts and is skipped.
     * Returns null when no segment qualifies.
     */
    private String parseValueOfKey(final String value, final String key) {
        if (logger.isDebugEnabled()) {
            logger.debug("parseValueOfKey Key = " + key);
        }
        String valueOfKey = null;
        String[] parseStr = value.split(";");

        for (int i = 0; i < parseStr.length; i++) {
            String line = parseStr[i];

            if (line != null) {

                line = line.replaceAll("[\\s]+", "").trim();
                if (line.startsWith(key) && line.split("=").length == 2) {
                    valueOfKey = line.split("=")[1].trim();
                    break;
                }
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("parseValueOfKey return valueOfKey = " + valueOfKey);
        }
        return valueOfKey;
    }

    /*
     * To get the the log file name, date modified and size of each log file via parsing the result
     * of list.
     */
    private List<LSFLog> parseLSFLogList(final String value, final String os,
            final String hostName, final String daemonName) throws ParseException {
        // Each semicolon-separated segment of value is one listing line. Only lines matching
        // "<daemon>.log.<host>" are turned into LSFLog entries; the rest are skipped. The result
        // is null only when value is null, and otherwise a possibly empty list.
        if (logger.isDebugEnabled()) {
            logger.debug("os = [" + os + "]; daemonName = [" + daemonName + "].");
        }

        List<LSFLog> logList = null;
        if (null != value) {

            logList = new ArrayList<LSFLog>();

            String fileName = null;
            String fileDateModified = null;
            long fileSize = -1;

            String[] parseStr = value.split(";");
            for (int i = 0; i < parseStr.length; i++) {

                String line = parseStr[i];
                if (line != null) {
                    String fileFilter = daemonName + ".log." + hostName;
                    if (line.endsWith(fileFilter) || line.contains(fileFilter + ".")) {
                        // Runs of whitespace are collapsed to one space before splitting, so
                        // columns can be addressed by index regardless of padding.
                        String[] parseLine = line.replaceAll("[\\s]+", " ").split(" ");

                        // The file name is always taken as the last column at first; the Unix
                        // branch may rebuild it below.
                        fileName = parseLine[parseLine.length - 1];
                        if (logger.isDebugEnabled()) {
                            logger.debug("fileName = " + "[" + fileName + "]");
                        }

                        if (os.indexOf("win") != -1) {

                            // Windows "dir" lines start with date then time, with an optional
                            // AM/PM marker as the third column.
                            fileDateModified = parseLine[0] + " " + parseLine[1];

                            // With a 24-hour clock the third column is already the size, so the
                            // marker is appended only when it is literally AM or PM.
                            if (parseLine[2].equalsIgnoreCase("AM")
                                    || parseLine[2].equalsIgnoreCase("PM")) {
                                fileDateModified = fileDateModified + " " + parseLine[2];
                            }
                            if (logger.isDebugEnabled()) {
                                logger.debug("Old fileDateModified = "
                                        + "[" + fileDateModified + "]");
                            }
                            // Three layouts are tried in order: "MM/dd/yyyy hh:mm a", then
                            // "yyyy/MM/dd hh:mm", then "yyyy-MM-dd HH:mm". Only a success is
                            // reformatted through ConcurrentDateUtil.
                            SimpleDateFormat oldDateFormat = new SimpleDateFormat(
                                    "MM/dd/yyyy hh:mm a");
                            SimpleDateFormat oldDateFormat_1 = new SimpleDateFormat(
                                    "yyyy/MM/dd hh:mm");
                            SimpleDateFormat oldDateFormat_2 = new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm");
                            Date oldDate;
                            try {
                                oldDate = oldDateFormat.parse(fileDateModified);
                                fileDateModified = ConcurrentDateUtil.format(oldDate);
                                if (logger.isDebugEnabled()) {
                                    logger.debug("Formated new fileDateModified = "
                                            + "[" + fileDateModified + "]");
                                }
                            } catch (ParseException e) {
                                try {
                                    oldDate = oldDateFormat_1.parse(fileDateModified);
                                    fileDateModified = ConcurrentDateUtil.format(oldDate);
                                    if (logger.isDebugEnabled()) {
                                        logger.debug("Formated new fileDateModified = "
                                                + "[" + fileDateModified + "]");
                                    }
                                } catch (ParseException ex) {
                                    // If the third layout also fails, its ParseException leaves
                                    // this method and no list is returned.
                                    oldDate = oldDateFormat_2.parse(fileDateModified);
                                    fileDateModified = ConcurrentDateUtil.format(oldDate);
                                    if (logger.isDebugEnabled()) {
                                        logger.debug("Formated new fileDateModified = "
                                                + "[" + fileDateModified + "]");
                                    }
                                }
                            }

                            // The size sits just before the name, with thousands separators
                            // removed, so "1,234,567" becomes 1234567.
                            fileSize =
                                    Long.parseLong(parseLine[parseLine.length - 2].replaceAll(",",
                                            ""));
                        } else {

                            // For "ls -l" the column before the name is normally the time or year,
                            // and its shape selects one of three layouts below. Unix date strings
                            // are stored as listed, without reformatting.
                            fileDateModified = parseLine[parseLine.length - 2];
                            if ((fileDateModified.matches("^[0-9]{4}[-]{1}[0-9]{2}[-]{1}[0-9]{2}"))
                                    || (fileDateModified.matches("[\\sa-zA-Z]*"))) {
                                // When that column is an ISO date or only letters, the date is
                                // column 5 and the size column 4. With more than seven columns,
                                // the name becomes column 6, a space and the last column.
                                fileDateModified = parseLine[5];
                                if (parseLine.length - 1 > 6) {
                                    fileName =
                                            parseLine[6] + " " + parseLine[parseLine.length - 1];
                                }
                                fileSize = Long.parseLong(parseLine[4]);
                            } else {
                                // Layout "... <size> MM-dd HH:mm <name>": the two date columns are
                                // joined and the size is read one column further left.
                                if (parseLine[parseLine.length - 3]
                                        .matches("[0-9]{2}[-]{1}[0-9]{2}")
                                        && fileDateModified.matches("[0-9]{2}[:]{1}[0-9]{2}")) {
                                    fileDateModified =
                                            parseLine[parseLine.length - 3] + " "
                                                    + fileDateModified;

                                    fileSize =
                                            Long.parseLong(parseLine[parseLine.length - 4]);
                                } else {
                                    // Classic layout "<perms> <links> <user> <group> <size> <Mon>
                                    // <dd> <HH:mm or yyyy> <name>": columns 5 to 7 form the date.
                                    // The size is five columns from the end, which is column 4 in
                                    // a nine-column line.
                                    fileDateModified =
                                            parseLine[5] + " "
                                                    + parseLine[6] + " "
                                                    + parseLine[7];
                                    fileSize = Long.parseLong(parseLine[parseLine.length - 5]);
                                }

                            }
                        }

                        if (logger.isDebugEnabled()) {
                            logger.debug("fileDate = " + "[" + fileDateModified + "]");
                            logger.debug("fileSize = " + "[" + fileSize + "]");
                        }
                        // A fresh LSFLog per matching line, so two lines naming the same file
                        // would produce two entries.
                        LSFLog lsfLog = new LSFLog();
                        lsfLog.setDateModified(fileDateModified);
                        lsfLog.setFileSize(fileSize);
                        lsfLog.setLogFileName(fileName);

                        logList.add(lsfLog);
                    } else {
                        if (logger.isDebugEnabled()) {
                            logger.debug("Not contain [" + fileFilter + "], "
                                    + "will continue to read next line.");
                        }
                        continue;
                    }
                }
            }
        }
        return logList;
    }

    /**
     * For shared mode, return the path of specified log file.
     * For non-share mode, return the path of copied temp file.
     * 
     * @param logFileName
     * @param currentUserName
     * @param locale
     * @return
     * @throws: Exception
     * 
     */
    @Override
    public String getDownLoadFilePath(
            final String logFileName, final String currentUserName, final Locale locale)
            throws Exception {
        // The host parsed from the requested name picks the mode. Shared mode returns a path in
        // the local log directory. Non-share mode copies the file from its host into a local temp
        // directory and returns that copy's path. Null means no matching file was found or copied.
        String fileWithPath = null;
        // A name without ".log." yields a null host here, and the shared-mode filter then becomes
        // ".log.null".
        String hostName = parseValueName(logFileName, "host");
        Boolean isFileSharedMode = isFileShareMode(hostName, locale);
        if ((Boolean.TRUE).equals(isFileSharedMode)) {
            String logDir = getLogDir(locale);
            File logDirPath = new File(logDir);
            if (logDirPath.exists()) {
                File[] logsList = logDirPath.listFiles();
                for (File log : logsList) {
                    // Compared case-insensitively, but the returned path uses the caller's
                    // spelling of the name, not the on-disk one.
                    if (log.getName().equalsIgnoreCase(logFileName)) {
                        fileWithPath = logDir + File.separator + logFileName;
                        break;
                    } else if (log.getName().equalsIgnoreCase(logFileName + ext)) {
                        fileWithPath = logDir + File.separator + logFileName + ext;
                        break;
                    }
                }
            }
        } else {
            // The daemon and host parsed from the name drive a remote listing and an lsrcp copy.
            fileWithPath =
                    getDownloadFilePathAsNonShare(logFileName, hostName, currentUserName, locale);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("fileWithPath = [" + fileWithPath + "]");
        }

        return fileWithPath;
    }

    /*
     * To parse host and daemon name from logFileName, get lsf log directory of the host,
     * then download the logFileName to local tmpfileWithPath(under
     * /tmp/pws_tmp/ or %TEMP%\pws_tmp).
     */
    private String getDownloadFilePathAsNonShare(final String logFileName,
            final String hostName, final String currentUserName, final Locale locale)
            throws Exception {

        // Lists the host's logs for the daemon, picks the entry equal to the requested name or
        // that name plus ".txt", and resolves the host's LSF_LOGDIR. The file is then pushed with
        // lsrcp into "<temp>/pws_tmp/<name>.tmp" on this server and moved to its final name.
        String fileWithPath = null;
        // For "lim.log.hostA" the daemon is "lim", so only that daemon's logs for hostA are
        // listed.
        String daemonName = parseValueName(logFileName, "daemon");

        List<LSFLog> logList = filterLogList(hostName, currentUserName, daemonName, locale);
        /*
         * if logfilename contains .txt, it will be also searched and added.
         */

        if (null != logList && 0 != logList.size()) {
            if (logger.isDebugEnabled()) {
                logger.debug("Searched the log file [" + logList.get(0).getLogFileName() + "].");
            }
            String searchFileName = null;
            // searchFileName is reset for each entry and switched to the ".txt" form only when
            // that entry carries it.
            for (int i = 0; i < logList.size(); i++) {

                searchFileName = logFileName;
                if (logList.get(i).getLogFileName().equalsIgnoreCase(logFileName + ext)) {

                    searchFileName = logFileName + ext;
                }

                if (logList.get(i).getLogFileName().equalsIgnoreCase(searchFileName)) {

                    // Resolved only after a match, so a missing file never triggers the LIM query;
                    // this call can throw BadHostException.
                    String lsfLogDir = getLSFDirOfHostAsNonShare(hostName, currentUserName, locale);
                    if (null == lsfLogDir) {
                        throw new Exception(PWSUtil.getMessage(
                                "lsglogs.error.lsflogdir.null", locale)
                                .toString());
                    }
                    
                    String pwsHostName = InetAddress.getLocalHost().getHostName();
                    if (logger.isDebugEnabled()) {
                        logger.debug("pwsHostName = " + pwsHostName);
                    }

                    // Can throw when the temp directory is not writable or has too little usable
                    // space, before any copy starts.
                    String tmpPWSDir = createPWSTmpDir(locale);
                    if (logger.isDebugEnabled()) {
                        logger.debug("tmpPWSDir = " + tmpPWSDir);
                    }
                    
                    // Copying to a ".tmp" name first keeps a partially transferred file from
                    // occupying the final name returned to callers.
                    String newLogFileName = searchFileName + ".tmp";
                    String tmpfileWithPath = tmpPWSDir + File.separator + newLogFileName;

                    // For example "lsrcp /opt/lsf/log/lim.log.hostA
                    // pws1:/tmp/pws_tmp/lim.log.hostA.tmp". The local File.separator joins the
                    // remote directory and the name.
                    String lsrcpCmd = "lsrcp " + lsfLogDir + File.separator + searchFileName
                            + " " + pwsHostName + ":" + tmpfileWithPath;

                    // Run on the host that owns the log, so lsrcp pushes from there to this
                    // server's host name.
                    String executeLsrcpCmd = getCmdWithSource(lsrcpCmd, hostName);

                    if (logger.isDebugEnabled()) {
                        logger.debug("To fetch the download file to tmpfileWithPath ["
                                + tmpfileWithPath + "].");
                    }

                    List<String> cmdArgs = new ArrayList<String>();
                    cmdArgs.add(" ");

                    Entry<Boolean, String> result =
                            PWSUtil.doAction(executeLsrcpCmd, cmdArgs, currentUserName, null);

                    // A true key, or a false key with blank output, counts as a copy that may have
                    // worked; the existence check below decides. A false key with text throws that
                    // text as the message.
                    if ((Boolean.TRUE).equals(result.getKey())
                            || ((Boolean.FALSE).equals(result.getKey())
                            && (result.getValue() == null
                            || "".equals(result.getValue().trim())))) {
                        File file = new File(tmpfileWithPath);
                        // If lsrcp produced no file, fileWithPath stays null and null is returned
                        // without an error.
                        if (file.exists()) {

                            // Holds "<tmp file> <final file>" separated by one space;
                            // getCopyFileCmd prefixes the move command.
                            String reNameTmpFileCmd =
                                    tmpfileWithPath + " " + tmpPWSDir
                                            + File.separator + searchFileName;

                            String executeRenameCmd = getCopyFileCmd(reNameTmpFileCmd);

                            result =
                                    PWSUtil
                                            .doAction(executeRenameCmd, cmdArgs, currentUserName,
                                                    null);

                            // The final path is returned only when the move reports success and
                            // the target exists; it is also marked readable.
                            if ((Boolean.TRUE).equals(result.getKey())) {
                                String retTmpFileWithPath =
                                        tmpPWSDir + File.separator + searchFileName;
                                File retFile = new File(retTmpFileWithPath);
                                if (retFile.exists()) {
                                    retFile.setReadable(Boolean.TRUE);
                                    fileWithPath = retTmpFileWithPath;
                                }
                            } else if ((Boolean.FALSE).equals(result.getKey())
                                    && result.getValue() != null) {
                                // A failed move with output surfaces that output as the exception
                                // message.
                                throw new Exception(result.getValue());
                            }
                        }
                    } else if ((Boolean.FALSE).equals(result.getKey())
                            && result.getValue() != null
                            && !"".equals(result.getValue().trim())) {
                        throw new Exception(result.getValue());
                    }

                    // Stops after the first matching entry, whether or not the copy produced a
                    // file.
                    break;
                }
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("To fetch the download file to return fileWithPath = ["
                    + fileWithPath + "].");
        }

        return fileWithPath;
    }

    /**
     * Wraps a command to run on hostName through lsrun. On Unix the profile.lsf from the master's
     * LSF conf directory is sourced first, giving "lsrun -m hostA /bin/sh -c \".
     * <conf>/profile.lsf ; <cmd>\"". On Windows the command is passed as "lsrun -m hostA cmd /c
     * \"<cmd>\"". The local OS decides which wrapper is used.
     */
    private String getCmdWithSource(final String cmd, final String hostName)
            throws FileException, Exception {

        String commandUtil = null;
        String commandBody = null;

        if (System.getProperty("os.name").toLowerCase().indexOf("win") != -1) {
            commandUtil = " cmd /c ";
            commandBody =
                    "lsrun -m " + hostName
                            + commandUtil + "\"" + cmd + "\"";
        } else {
            commandUtil = " /bin/sh -c ";
            commandBody =
                    "lsrun -m " + hostName
                            + commandUtil + "\". " + NonShareHelper.getInstance()
                            .getMasterLsfConf() + File.separator + "profile.lsf"
                            + " ; " + cmd + "\"";
        }

        return commandBody;
    }

    /*
     * Build the command that moves the fetched temp file to its final name.
     */
    private String getCopyFileCmd(final String reNameTmpFileCmd) {

        // Picks "mv " or "MOVE " by the local OS and prepends it unchanged, so the argument must
        // already hold source and target separated by a space.
        String retCmd = null;

        String cpUnixCmd = "mv ";
        String cpWinCmd = "MOVE ";
        String ostype = System.getProperty("os.name").toLowerCase();
        if (ostype.indexOf("win") != -1) {
            retCmd = cpWinCmd + reNameTmpFileCmd;
        } else {
            retCmd = cpUnixCmd + reNameTmpFileCmd;
        }

        return retCmd;
    }

    /*
     * Create temp dir for pws temp files. If there is no enough free space, an exception will be
     * created and thrown to UI.
     */
    private String createPWSTmpDir(final Locale locale) throws Exception {

        // Builds "<temp>/pws_tmp" from the TEMP environment variable on Windows or /tmp elsewhere.
        // The temp directory must be writable and have more than the minimum usable space,
        // otherwise a localized Exception is thrown. The subdirectory is created when missing and
        // registered for deletion at JVM exit.
        String tempdir = null;
        String ostype = System.getProperty("os.name").toLowerCase();
        if (ostype.indexOf("win") != -1) {
            tempdir = System.getenv("TEMP");
        } else {
            tempdir = "/tmp";
        }
        if (logger.isDebugEnabled()) {
            logger.debug("The system temp dir without file separator is "
                    + "[" + tempdir + "].");
        }

        // Ensures exactly one separator before "pws_tmp", so "C:\Temp" and "C:\Temp\" both give
        // "C:\Temp\pws_tmp".
        if (null != tempdir && !tempdir.endsWith(File.separator)) {
            tempdir += File.separator;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("The system temp dir is " + "[" + tempdir + "].");
        }
        String pwsTmpDir = "pws_tmp";
        String retPwsDir = tempdir + pwsTmpDir;
        File tmpDirFile = new File(tempdir);

        // Checked on the parent temp directory, not on pws_tmp itself.
        if (!tmpDirFile.canWrite()) {
            throw new Exception(PWSUtil.getMessage("error.create.permission.tmpdir.lsflogs",
                    locale).toString());
        }
        // getUsableSpace reports bytes, and 0 when the path does not exist.
        long space = tmpDirFile.getUsableSpace();
        
        // Compared against bytes, so only a temp directory with 10 bytes or less usable space is
        // rejected.
        final long fixFreeSpace = 10;
        
        if (space <= fixFreeSpace) {
            if (ostype.indexOf("win") != -1) {
                throw new Exception(PWSUtil.getMessage(
                        "error.full.tmpdir.lsflogs.win", locale).toString());
            } else {
                throw new Exception(PWSUtil.getMessage(
                        "error.full.tmpdir.lsflogs.unix", locale).toString());
            }
        }

        File file = new File(retPwsDir);
        if (!file.exists()) {
            // Permissions are widened only when this call created the directory; an existing
            // pws_tmp is left as it is.
            if (file.mkdir()) {
                file.setReadable(Boolean.TRUE);
                file.setWritable(Boolean.TRUE);
            }
        }
        // File.delete removes a directory only when it is empty, so this exit-time deletion
        // succeeds only if pws_tmp has been emptied by then.
        file.deleteOnExit();
        return retPwsDir;
    }

    /*
     * Parse the host name or the daemon name from the log file name.
     */
    private String parseValueName(final String logfilename, final String value) {

        String logStr = ".log.";
        String parsedValue = null;

        // Uses the first ".log." in the name; everything before it is the daemon and everything
        // after it feeds the host.
        int index = logfilename.indexOf(logStr);

        if (logger.isDebugEnabled()) {
            logger.debug("Parsed logfilename = " + "[" + logfilename + "]; "
                    + "index = " + "[" + index + "].");
        }

        // Returns null when ".log." is absent or when value is neither "host" nor "daemon".
        if (index != -1) {
            if (value.equalsIgnoreCase("host")) {
                String tmp =
                        logfilename.substring(index + logStr.length(), logfilename.length());
                if (logger.isDebugEnabled()) {
                    logger.debug("Parsed tmp = " + "[" + tmp + "].");
                }
                
                // When a dot follows ".log.", the part after the last dot is always dropped:
                // "lim.log.hostA.txt" gives "hostA", and "lim.log.hostA" gives "hostA" unchanged.
                int tmpIndex = tmp.lastIndexOf(".");

                if (-1 == tmpIndex) {
                    parsedValue = tmp.substring(0, tmp.length());
                } else {
                    parsedValue = tmp.substring(0, tmpIndex);
                }
            } else if (value.equalsIgnoreCase("daemon")) {
                // For "sbatchd.log.hostA" this yields "sbatchd".
                parsedValue = logfilename.substring(0, index);
            }

        }
        if (logger.isDebugEnabled()) {
            logger.debug("Parsed parsedValue = " + "[" + parsedValue + "].");
        }
        return parsedValue;
    }

    /**
     * When user view the log in UI, get the head linesNum lines from this file limited by days.
     * The max num of linesNum is 200, the min one is 30, and the max value of days is 14.
     * 
     * @param logfilename
     * @param head
     * @param days
     * @param currentUserName
     * @param locale
     * @return
     * @throws: Exception
     * 
     */
    @Override
    public Map<String, LSFLog> getHeadFileRecords(final String logfilename, final Integer head,
            final Integer days, final String currentUserName, final Locale locale)
            throws Exception {
        // Same pipeline as the tail variant; only the "head" type changes whether lines are taken
        // from the start or the end of the file.
        return getFileRecords(logfilename, head, days, currentUserName, "head", locale);
    }

    /**
     * get the records from the file.
     * 
     * @param logfilename
     * @param linesNum
     * @param days
     * @param currentUserName
     * @param type
     * @param locale
     * @return
     * @throws: Exception
     * 
     */
    private Map<String, LSFLog> getFileRecords(final String logfilename, final Integer linesNum,
            final Integer days, final String currentUserName, final String type, final Locale locale)
            throws Exception {
        // Result map always holds exactly one key from ResultType. The checks run in this order: a
        // name with a path component gives not_found, non-share mode gives not_support, neither
        // file present gives not_found, and both present but unreadable gives not_support.
        // Otherwise the readable file is used, preferring the plain name over the ".txt" one.
        // Reading only ever happens against the local LSF_LOGDIR.
        Map<String, LSFLog> retResult = null;
        String lsfLogDir = getLogDir(locale);
        if (null == lsfLogDir) {
            throw new Exception(PWSUtil
                    .getMessage("lsglogs.error.lsflogdir.null", locale)
                    .toString());
        }
        String fileName = lsfLogDir + File.separator + logfilename;
        String fileNameWithExt = lsfLogDir + File.separator + logfilename + ext;

        if (logger.isDebugEnabled()) {
            logger.debug("The " + type + " file name = " + "[" + fileName + "].");
            logger.debug("The " + type + " file name with ext = " + "[" + fileNameWithExt + "].");
        }

        File file = new File(fileName);
        File fileWithExt = new File(fileNameWithExt);
        
        // The host from the name decides the mode, so a name without ".log." is checked against
        // ".log.null" in isFileShareMode.
        String hostName = parseValueName(logfilename, "host");
        retResult = new HashMap<String, LSFLog>();
        // getName equals the input only when it has no directory part, so names like "../x" or
        // "dir/x" are reported not_found before any file is touched.
        if (!new File(logfilename).getName().equals(logfilename)) {
            String key = ResultType.not_found.toString();
            retResult.put(key, null);
        } else if ((Boolean.FALSE).equals(isFileShareMode(hostName, locale))) {
            String key = ResultType.not_support.toString();
            retResult.put(key, null);
        } else if (!file.exists() && !fileWithExt.exists()) {

            // Reached when neither the plain name nor the ".txt" name exists in the log directory.
            String key = ResultType.not_found.toString();
            retResult.put(key, null);

        } else if ((file.exists() && !file.canRead())
                && (fileWithExt.exists() && !fileWithExt.canRead())) {
            // Needs both files to exist and be unreadable; one unreadable and the other missing
            // falls through, leaves realFile null and reports not_found.
            String key = ResultType.not_support.toString();
            retResult.put(key, null);
        } else {
            LSFLog lsflog = new LSFLog();
            File realFile = null;
            // The plain name wins when both variants are readable.
            if (file.exists() && file.canRead()) {
                realFile = file;
            } else if (fileWithExt.exists() && fileWithExt.canRead()) {
                realFile = fileWithExt;
            }
            
            if (null != realFile) {

                lsflog.setFileSize(realFile.length());
                lsflog.setLogFileName(realFile.getName());
                Date fileDate = new Date(realFile.lastModified());
                String dateModified = ConcurrentDateUtil.format(fileDate);

                lsflog.setDateModified(dateModified);
                if (logger.isDebugEnabled()) {
                    logger.debug("The " + type
                            + " file dateModified = " + "[" + dateModified + "].");
                }
                // Can throw IOException while reading or ParseException when a matched timestamp
                // fails to parse; neither is turned into a ResultType.
                LSFLogRecords lsfLogRecords =
                        getRecordsFromFile(realFile, linesNum, days, type);

                // With no line in the window, the entry is still returned under ok but without
                // records.
                if (lsfLogRecords.getTotal() >= 1) {
                    lsflog.setLsfLogRecords(lsfLogRecords);
                }

                String key = ResultType.ok.toString();
                retResult.put(key, lsflog);
            } else {

                String key = ResultType.not_found.toString();
                retResult.put(key, null);
            }
        }

        return retResult;
    }

    /*
     * To read lines from file and filter the records by the value of days.
     */
    private LSFLogRecords getRecordsFromFile(final File file, final Integer linesNum,
            final Integer days, final String type) throws IOException, ParseException {
        if (logger.isDebugEnabled()) {
            logger.debug("The type = " + "[" + type + "].");
        }
        LSFLogRecords lsfLogRecords = new LSFLogRecords();
        int num = 0;
        // Closed in the finally block, so it is released even when filterRecords throws.
        BufferedReader reader = new BufferedReader(new FileReader(file));
        try {
            String line = null;
            // The requested count is clamped to 30..200 below; for example 10 becomes 30 and 500
            // becomes 200.
            int headTailNum = linesNum;
            int daysNum = defaultDaysNum;
            String headType = "head";
            // Null days means 1. Values above 14 become 14, and any value of 14 or less, zero or
            // negative included, is used as given.
            if (null != days && days > maxDays) {
                daysNum = maxDays;
            } else if (null != days && days <= maxDays) {
                daysNum = days;
            }

            if (headTailNum < minHeadNum) {
                headTailNum = minHeadNum;
            }
            if (headTailNum > maxHeadNum) {
                headTailNum = maxHeadNum;
            }

            // "head" scans from the top and stops once headTailNum lines pass the filter; lines
            // outside the window do not count toward the limit.
            if (type.equalsIgnoreCase(headType)) {
                line = reader.readLine();
                while (line != null && num < headTailNum) {

                    String newHeadRecods = filterRecords(line, daysNum);

                    if (logger.isDebugEnabled()) {
                        logger.debug("The head new record = " + "[" + newHeadRecods + "].");
                    }

                    if (null != newHeadRecods) {

                        lsfLogRecords.logRecordContentSetter(newHeadRecods);
                        num++;
                    }
                    line = reader.readLine();
                }
            } else {
                // The whole file is pushed onto the stack and popped newest-first, so tail records
                // are stored in reverse file order and the entire file is held in memory.
                Stack<String> lines = new Stack<String>();

                line = reader.readLine();
                while (line != null) {
                    lines.push(line);
                    line = reader.readLine();
                }

                // Stops when enough lines have passed the filter or the file is exhausted.
                while (!lines.empty() && num < headTailNum) {
                    String linesRecord = lines.pop();
                    String newTailRecods = filterRecords(linesRecord, daysNum);

                    if (logger.isDebugEnabled()) {
                        logger.debug("The tail new record = " + "[" + newTailRecods + "].");
                    }
                    if (null != newTailRecods) {
                        lsfLogRecords.logRecordContentSetter(newTailRecods);
                        num++;
                    }
                }
            }

        } finally {
            if (reader != null) {
                reader.close();
            }
        }

        // Total is the number of lines kept, which getFileRecords uses to decide whether to attach
        // the records.
        lsfLogRecords.setTotal(num);
        return lsfLogRecords;
    }

    /*
     * Return the line if its timestamp lies within the last daysNum days, otherwise null.
     */
    private String filterRecords(final String line, final int daysNum) throws ParseException {
        if (logger.isDebugEnabled()) {
            logger.debug("The line to be filtered record = " + "[" + line + "].");
        }

        // "Now" is taken per line, so the window shifts slightly during a long scan.
        Date nowTime = new Date();

        // The cutoff is computed in whole seconds and then scaled back to milliseconds. For
        // daysNum 1 it is now minus 86400 seconds; at the 14-day cap the int product is 1209600,
        // well within range.
        long pastLongTime = (nowTime.getTime()) / 1000
                - (daysNum * 24 * 60 * 60);

        pastLongTime = pastLongTime * 1000;
        long lineLongTime = -1;

        // Both formats use Locale.US so English month abbreviations parse regardless of the server
        // locale; they are built anew on every call.
        SimpleDateFormat normal1DateFormat = new SimpleDateFormat("MMM dd HH:mm:ss yyyy",
                                                                   Locale.US);
        SimpleDateFormat normal2DateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",
                                                                   Locale.US);
        // Whitespace runs are collapsed first so a padded day such as "<Mon>  5" still matches the
        // single \s in the patterns; the original line is what gets returned.
        String parseLine = line.replaceAll("[\\s]+", " ");
        String retAddedRecords = null;
        
        /*
         * First time format: MMM dd HH:mm:ss yyyy
         */
        Pattern normal1pattern =
                Pattern
                        .compile("[a-zA-Z]{3}\\s\\d{1,2}\\s\\d{1,2}\\:\\d{1,2}\\:\\d{1,2}\\s\\d{4}");
        Matcher normal1matcher = normal1pattern.matcher(parseLine);
        String normal1lineTimeStr = null;
        if (normal1matcher.find()) {
            // extract the time string from the record.
            normal1lineTimeStr = normal1matcher.group();
            if (logger.isDebugEnabled()) {
                logger.debug("The normal format date string in record = "
                        + "[" + normal1lineTimeStr + "].");
            }
        }
        // Once a first-layout timestamp is found, the second layout is never tried; a found string
        // that fails to parse throws ParseException to the caller.
        if (null != normal1lineTimeStr) {
            Date normal1LineDate = normal1DateFormat.parse(normal1lineTimeStr);

            if (logger.isDebugEnabled()) {
                logger.debug("The normal format date in record = "
                        + "[" + normal1LineDate.toLocaleString() + "].");
            }
            // The first layout carries no milliseconds; the second one includes them.
            lineLongTime = normal1LineDate.getTime();
        } else {
            /*
             * Second time format: yyyy-MM-dd HH:mm:ss.SSS
             */
            Pattern normal2Pattern = Pattern
                    .compile("\\d{4}\\-\\d{1,2}\\-\\d{1,2}"
                            + "\\s\\d{1,2}\\:\\d{1,2}\\:\\d{1,2}\\.\\d{3}");
            Matcher normal2Matcher = normal2Pattern.matcher(parseLine);
            String normal2LineTimeStr = null;
            if (normal2Matcher.find()) {
                // extract the time string from the record.
                normal2LineTimeStr = normal2Matcher.group();
                if (logger.isDebugEnabled()) {
                    logger.debug("The another normal format date string in record = "
                            + "[" + normal2LineTimeStr + "].");
                }
            }

            if (null != normal2LineTimeStr) {
                // Only the first timestamp-shaped substring in the line is used, wherever it
                // appears.
                Date normal2LineDate = normal2DateFormat.parse(normal2LineTimeStr.trim());

                if (logger.isDebugEnabled()) {
                    logger.debug("The another normal format date in record = "
                            + "[" + normal2LineDate.toLocaleString() + "].");
                }
                lineLongTime = normal2LineDate.getTime();
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("The past date in string = " + "[" + (new Date(pastLongTime)).toLocaleString() + "].");
            logger.debug("lineLongTime = " + "[" + lineLongTime + "].");
            logger.debug("pastLongTime = " + "[" + pastLongTime + "].");
        }
        
        // A line with no recognizable timestamp keeps -1 and is therefore below any cutoff after
        // 1970, so it is dropped; a time exactly at the cutoff is kept.
        if (lineLongTime >= pastLongTime) {
            retAddedRecords = line;
        }
        
        return retAddedRecords;
    }

    /**
     * When user view the log in UI, get the tail linesNum lines from this file limited by days.
     * The max num of linesNum is 200, the min one is 30, and the max value of days is 14.
     * 
     * @param logfilename
     * @param tail
     * @param days
     * @param currentUserName
     * @param locale
     * @return
     * @throws: Exception
     * 
     */
    @Override
    public Map<String, LSFLog> getTailFileRecords(final String logfilename, final Integer tail,
            final Integer days, final String currentUserName, final Locale locale)
                    throws Exception {
        // Delegates with type "tail", which makes getRecordsFromFile read the whole file and keep
        // the newest matching lines.
        return getFileRecords(logfilename, tail, days, currentUserName, "tail", locale);
    }

    /*
     * Set the debug level of the given daemon; mbd and schd are set on the master host.
     */
    @Override
    public Entry<Boolean, String> doDebugLevelSet(final String daemonName,
            final String logLevel, final String classNames, final String hostName,
            final String currentUserName, final Locale locale) throws Exception {

        // The master host is fetched even when hostName is given, because MBD and SCHD commands
        // always run there.
        String masterHost = PWSUtil.getMasterHost();
        String hostNameValue = hostName;
        if (null == hostNameValue) {
            hostNameValue = masterHost;
        }

        // Validated after the null fallback, so a master name taken from PWSUtil must also consist
        // only of word characters, dots and hyphens before it enters a command string.
        if (!hostNameValue.matches("[\\w.-]+")) {
            throw new IllegalArgumentException("Invalid host name: " + hostNameValue);
        }

        String cmdArgValue = "";
        if (StringUtils.isNotEmpty(classNames)) {
            if (!classNames.matches("[\\w ,]+")) {
                throw new IllegalArgumentException("Invalid class names: " + classNames);
            }
            // Class names are limited to word characters, spaces and commas and then quoted, so
            // "C1 C2" stays one argument.
            cmdArgValue = "\"" + classNames + "\"";
        }

        // Any level text other than the four known names falls back to level 0, the same as
        // LOG_DEBUG.
        String logLevelValue = "0";

        if (logLevel.equalsIgnoreCase(LogLevels.LOG_DEBUG.toString())) {
            logLevelValue = "0";
        } else if (logLevel.equalsIgnoreCase(LogLevels.LOG_DEBUG1.toString())) {
            logLevelValue = "1";
        } else if (logLevel.equalsIgnoreCase(LogLevels.LOG_DEBUG2.toString())) {
            logLevelValue = "2";
        } else if (logLevel.equalsIgnoreCase(LogLevels.LOG_DEBUG3.toString())) {
            logLevelValue = "3";
        }

        if (StringUtils.isNotEmpty(cmdArgValue)) {
            // For classes "C1" and level LOG_DEBUG2 this gives "-c \"C1\" -l 2"; without classes
            // it is just "-l 2".
            cmdArgValue = "-c " + cmdArgValue + " -l " + logLevelValue;
        } else {
            cmdArgValue = "-l " + logLevelValue;
        }

        String cmd = null;
        // valueOf throws IllegalArgumentException for a name that is not a LogDaemonName constant,
        // so the default branch handles only other constants of that enum.
        switch (LogDaemonName.valueOf(daemonName.toUpperCase())) {
        case LIM:
            // Host-targeted daemons take the host as the last argument, as in "lsadmin limdebug -l
            // 2 hostA".
            cmd = "lsadmin limdebug " + cmdArgValue + " " + hostNameValue;
            break;
        case RES:
            cmd = "lsadmin resdebug " + cmdArgValue + " " + hostNameValue;
            break;
        case SBD:
            cmd = "badmin sbddebug " + cmdArgValue + " " + hostNameValue;
            break;
        case MBD:
            
            // No host argument for MBD; the command is wrapped by getCmdWithSource to run on the
            // master with the LSF profile sourced.
            String mbdCmd = "badmin mbddebug " + cmdArgValue;
            
            cmd = getCmdWithSource(mbdCmd, masterHost);
            break; 
        case SCHD:

            String sbdCmd =  "badmin schddebug " + cmdArgValue;
            
            // Like MBD, always executed on the master, whatever host the caller passed.
            cmd = getCmdWithSource(sbdCmd, masterHost);

            break;
        default:
            throw new IllegalArgumentException(PWSUtil.getMessage(
                    "exception.invalid.daemon", locale));
        }

        Entry<Boolean, String> result = null;

        List<String> cmdArgs = new ArrayList<String>();
        cmdArgs.add(" ");

        // The doAction entry is returned unchanged; callers read its key as success and its value
        // as command output.
        result = PWSUtil.doAction(cmd, cmdArgs, currentUserName, null);

        return result;
    }

}
