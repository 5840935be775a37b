package com.platform.gui.pac.pacwebservice.clientwebservice.util;

import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.framework.license.LicenseManager;
import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.pac.application.ApplicationHelper;
import com.platform.gui.pac.application.entity.Agent;
import com.platform.gui.pac.application.entity.Application;
import com.platform.gui.pac.application.entity.Option;
import com.platform.gui.pac.batchservice.Job;
import com.platform.gui.pac.batchservice.JobId;
import com.platform.gui.pac.job.model.JobExecHostVO;
import com.platform.gui.pac.job.model.JobInfoVO;
import com.platform.gui.pac.pacwebservice.WSPermissionUtil;
import com.platform.gui.pac.pacwebservice.clientwebservice.model.AppParam;
import com.platform.gui.pac.pacwebservice.clientwebservice.model.WsQueryParameter;
import com.platform.gui.pac.pacwebservice.clientwebservice.service.ClientWebService;
import com.platform.gui.pac.pacwebservice.data.DataOperationFactory;
import com.platform.gui.pac.pacwebservice.data.FileItem;
import com.platform.gui.pac.pacwebservice.data.IDataOperation;
import com.platform.gui.pac.search.job.JobListSearchHandler;
import com.platform.gui.pac.search.model.SearchCriteria;
import com.platform.gui.pac.search.model.SearchMatchingTypeEnum;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.workload.db.IWorkloadDao;
import com.platform.gui.pac.workload.model.WorkloadListParam;
import com.platform.gui.pac.workload.model.WorkloadStatus;
import com.platform.gui.pac.workload.service.real.WorkloadVariableServiceImpl;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 *
 * <code>ClientWebServiceUtil</code> define the utility methods for web service.
 *
 */
public class ClientWebServiceUtil {

     /**
     *
     * Defines SYSTEM environment map object.
     *
     */
    private final static Map<String, String> systemEnv = System.getenv();

    /**
     *
     * Defines log4j logger.
     *
     */
    private static org.apache.log4j.Logger logger =
        org.apache.log4j.Logger
            .getLogger(ClientWebServiceUtil.class);

    /**
     * Defines Yes string.
     */
    private static String YES = "yes";

    /**
     * Defines the "User-Agent" string.
     */
    public static String USER_AGENT = "user-agent";

    /**
     *
     * Defines the mobile keyword.
     *
     */
    public static String MOBILE_KEYWORD = "AppleWebKit";

    /**
     * Defines the record name of all jobs views ACL.
     */
    private static String ALLJOBS = "JOBS_ALL_JOBS";
    /**
     * Defines the record name of own jobs views ACL.
     */
    private static String OWNJOBS = "JOBS_OWN_JOBS";

    /**
     * Record the time for each web service, referenced by token.
     */
    private static Map<String, Object> wsActivityTime =
        new HashMap<String, Object>();

    /**
     *
     * Method: used to prepare environment variable map object.
     *
     * @param userName
     *            user name
     * @param userRole
     *            user role
     * @param aParams
     *            The input application parameters
     * @return parameter map
     */
    public static Map<String, String> prepareEnvMap(String userName,
                                                    String userRole,
                                                    List<AppParam> aParams) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.putAll(systemEnv);
        if (userName == null || userRole == null || aParams == null) {
            return paramMap;
        }
        for (int i = 0; i < aParams.size(); i++) {
            paramMap
                .put(aParams.get(i).getId(), aParams.get(i).getValue());
            if (logger.isDebugEnabled()) {
                logger.debug("Parameters:" + aParams.get(i).getId() + "="
                    + aParams.get(i).getValue());
            }
        }
        paramMap.put("USER", userName);
        paramMap.put("ROLE", userRole);
        paramMap.put("HOME", WorkloadVariableServiceImpl.getInstance()
            .getVarValue(userName, "HOME"));
        return paramMap;
    }

    /**
     * Get the fileName from http content-disposition.
     * content-disposition = "Content-Disposition" ":" disposition-type *(";"
     * disposition-parm) this element is specified to give information about
     * the file set. Ex. Content-Disposition="file; filename="msgs.tar""
     *
     * @param ct
     *            String
     * @return String the resultant file name.
     */
    public static String getFilenameFromContentType(String ct) {
        
        if (ct == null) {
            return null;
        }
        if (!ct.contains("filename")) {
            return null;
        }
        String[] params = ct.split(";");
        for (int i = 0; i < params.length; i++) {
            String v = params[i].trim();
            if (v.startsWith("filename")) {
                String[] parts = v.split("=");
                if (parts.length == 2) {
                    return parts[1].trim().replace("\"", "").replace("'", "");
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Merge the parameter from application personalized file and
     * application template file.
     *
     * @param userName
     *            login user name
     * @param applicationId
     *            String parameters value.
     * @return List<AppParam> application parameters.
     * @throws Exception
     *             exception in querying application information
     */
    public static List<AppParam> mergeAppParam(String userName,
                                               String applicationId)
                  throws Exception {
        return mergeAppParam(userName, applicationId, new Locale("en"));
    }

    /**
     * Merge the parameter from application personalized file and
     * application template file.
     *
     * @param userName
     *            login user name
     * @param applicationId
     *            String parameters value.
     * @param locale
     *            the locale used to format message
     * @return List<AppParam> application parameters.
     * @throws Exception
     *             exception in querying application information
     */
    public static List<AppParam> mergeAppParam(String userName,
                                               String applicationId,
                                               Locale locale)
                  throws Exception {

        if (logger.isDebugEnabled()) {
            logger
                .debug("Merge application paramter with default value."
                    + " User:" + userName + ",application: " + applicationId);
        }
        List<AppParam> appParamList = new ArrayList<AppParam>();

        String appType = null;
        String appName = null;

        String[] tn = applicationId.split(":");
        if (tn.length == 1) {
            appType = tn[0];
            appName = tn[0];
        } else if (tn.length >= 2) {
            appType = tn[0];
            appName = tn[1];
        } else {
            appType = "";
            appName = "";
        }

        FileInputStream fin = null;
        try {
            String publishedDir = ApplicationHelper.sdfPath + "published/";
            // get customized parameter value if exist
            Properties p = new Properties();
            if (!appType.equals(appName)) {
                String dataFile =
                    publishedDir + userName + "/"
                                            + appType + "/" + appName
                                            + ".properties";
                if (!isInsideFolder(publishedDir, dataFile)) {
                    throw new Exception("Invalid application: "
                        + applicationId);
                }
                CWESafeFile f = new CWESafeFile(dataFile);
                if (f.exists()) {
                    fin = new FileInputStream(dataFile);
                    p.load(fin);
                }
            }

            String id = null;
            String label = null;
            String defaultValue = null;
            int check = checkAppDir(ApplicationHelper.sdfPath);
            String relativePath = null;
            if (check != 0) {
                relativePath =
                    "published" + File.separator + appType + File.separator;
            } else {
                relativePath = "published" + File.separator;
            }
            if (!isInsideFolder(publishedDir, ApplicationHelper.sdfPath
                + relativePath + appType + ".xml")) {
                throw new Exception("Invalid application: " + applicationId);
            }
            ApplicationHelper applicationHelper =
                ApplicationHelper.getInstance(appType + ".xml",
                    relativePath);
            Agent agent = applicationHelper.getAgent(new Locale("en"));
            for (String s : agent.getApplicationMap().keySet()) {
                Application app = agent.getApplicationMap().get(s);
                List<Option> options = app.getOptions();
                for (Option o : options) {
                    label = o.getLabel();
                    id = o.getId();
                    if (p.getProperty(id) == null) {
                        defaultValue = o.getDefaultValue();
                    } else {
                        defaultValue = p.getProperty(id);
                    }
                    if ("JobNotification".equals(id)) {
                        // not support notification at this phase
                        continue;
                    }
                    AppParam appParam = new AppParam();
                    if (o.getRequired()) {
                        appParam.setMandatory(YES);
                    }
                    appParam.setId(id);
                    appParam.setLabel(label);
                    if (null != defaultValue && !defaultValue.equals("")) {
                        if ("SPAN".equals(id)) {
                            // keep only the value in the last brackets (ex span
                            // <value1[num]> <value2[value3]> , we only want value3)
                            int index1 = defaultValue.lastIndexOf("[");
                            int index2 = defaultValue.lastIndexOf("]");
                            if (index1 != -1 && index2 != -1) {
                                if (index1 + 1 < index2) {
                                    defaultValue =
                                        defaultValue.substring(index1 + 1,
                                            index2);
                                } else {
                                    defaultValue = "-";
                                }
                            }
                        }
                        appParam.setDefaultValue(defaultValue);
                    } else {
                        appParam.setDefaultValue("-");
                    }
                    appParamList.add(appParam);
                }
            }
        } catch (Exception e) {
            logger
                .error("The specified application does not exist or is "
                    + "not published or format error in xml:"
                    + applicationId);
            throw new Exception(ClientWebService.getMessage("pacwebservice.clientwebservice.util.wsutil.app.notexist",
                applicationId));
        } finally {
            if (null != fin) {
                try {
                    fin.close();
                } catch (Exception e) {
                    logger.error(e.getMessage());
                }
            }
        }
        return appParamList;
    }

    /**
     * Method check whether any sub folder of "published" (or, failing that,
     * "draft") under the given path contains an application xml file.
     *
     * @param path
     *            string.
     * @return int result, 1 if such a folder exists, otherwise 0
     */
    public static int checkAppDir(final String path) {
        int exitValue = 0;
        exitValue =
            ClientWebServiceUtil.checkAppDirResult(path + "published"
                + File.separator);
        if (exitValue == 0) {
            exitValue =
                ClientWebServiceUtil.checkAppDirResult(path + "draft"
                    + File.separator);
        }
        return exitValue;
    }

    private static boolean isInsideFolder(String base, String path)
                  throws IOException {
        String basePath = new File(base).getCanonicalPath();
        String targetPath = new File(path).getCanonicalPath();
        return targetPath.equals(basePath)
            || targetPath.startsWith(basePath.endsWith(File.separator)
                ? basePath : basePath + File.separator);
    }

    private static int checkAppDirResult(String path) {
        File f = new File(path);
        if (f.listFiles().length > 0) {
            File[] fs =
                f.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        if (pathname.isDirectory()) {
                            File[] _fs = pathname.listFiles();
                            for (File f : _fs) {
                                if (f.getName().endsWith(".xml")) {
                                    return true;
                                }
                            }
                        }
                        return false;
                    }
                });
            if (fs != null && fs.length > 0) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Check out license.
     *
     * @param token
     *            web service token.
     * @param fromMobile
     *            is mobile client.
     * @throws Exception
     *             exception in license fetching.
     */
    public static void checkOutLicense(final String token,
                                       final boolean fromMobile)
                  throws Exception {
        // check available license
        int free_enterprise =
            LicenseManager
                .getFreeLicenses(
                                    LicenseManager.FEATURE_STANDARD_EDITION,
                                    true);
        if (free_enterprise > 0) { // has available license
            LicenseManager.checkout(token,
                LicenseManager.FEATURE_STANDARD_EDITION);
        } else { // no available license
            if (!fromMobile) {
                throw new Exception(ClientWebService.getMessage("pacwebservice.clientwebservice.util.wsutil.feature.unavail"));
            }
        }
    }

    /**
     * this method is to get file list
     *
     * @param requestUser
     *            String
     * @param location
     *            String
     * @param hostName
     *            String
     * @param canControl
     *            boolean
     * @return String
     */
    public static String getFileList(final String requestUser,
                                     final String location,
                                     final String hostName,
                                     boolean canControl) {
        StringBuilder fileList = new StringBuilder();

        try {
            DataOperationFactory factory =
                DataOperationFactory.getInstance();
            boolean winPathFlag =
                DataOperationFactory.checkWindowsPath(location);
            IDataOperation dataoperation =
                factory.getDataOperationObj(location);
            String filename = null;
            dataoperation.showHiddenFile(true);
            List<FileItem> fileItemList =
                dataoperation.fileListItems(requestUser, location,
                    hostName, false);
            if (fileItemList != null && fileItemList.size() > 0) {
                String[] ignoredFile =
                    new String[] { ".lsfjobs", ".submit", ".rspooler",
                                  ".vnc", ".console", ".vnc.passwd", "..",
                                  "." };
                for (FileItem item : fileItemList) {
                    String fileType = "FILE";
                    filename = item.getName();
                    if (Arrays.asList(ignoredFile).contains(filename)) {
                        // when file name is ignore file, then just continue
                        // traverse.
                        continue;
                    }

                    String file = location + filename.trim();

                    long fileSize = item.getSize();
                    if (winPathFlag) {
                        file = file.replaceAll("/", "\\\\");
                    }
                    if (item.isDirectory()) {
                        fileType = "DIR";
                    }

                    fileList.append(hostName).append("*").append(file)
                        .append("*").append(fileType).append("*")
                        .append(fileSize).append("*").append(canControl)
                        .append(";");
                }
            }
        } catch (Exception e) {
            return e.getMessage();
        }

        return fileList.toString();
    }

    /**
     *
     * This method will download file from specified server and user.
     *
     * @param hostName
     *            String
     * @param dFilePath
     *            String
     * @param requestUser
     *            String
     * @param execHosts
     *            List<JobExecHostVO>
     * @param jobInfoVO
     *            JobInfoVO
     * @param compressionCmd
     *            null or something like "tar czvf" or "zip".
     * @return InputStream of the file
     */
    public static InputStream downLoadFile(final String hostName,
                                           final String dFilePath,
                                           final String requestUser,
                                           final List<JobExecHostVO> execHosts,
                                           final JobInfoVO jobInfoVO,
                                           String compressionCmd) {
        int exitValue = 0;
        String cmd = null;
        String tmpFilePath = dFilePath;
        ShellHelper shellHelper = new ShellHelper();
        DataOperationFactory factory =
            DataOperationFactory.getInstance();
        IDataOperation dataoperation =
            factory.getDataOperationObj(tmpFilePath);
        String _hostName = hostName;
        if (_hostName == null) {
            List<JobExecHostVO> _execHosts = jobInfoVO.getExecHosts();
            String location = null;
            if (_execHosts != null) {
                for (JobExecHostVO execHost : _execHosts) {
                    location = execHost.getLocation();
                    _hostName = execHost.getName();
                    if (!location.endsWith(File.separator)) {
                        location += File.separator;
                    }
                    if (!dFilePath.startsWith(File.separator)
                        && dFilePath.indexOf(":\\") == -1) {
                        tmpFilePath = location + dFilePath;
                    }
                    if (!tmpFilePath.startsWith(location)) {
                        continue;
                    }
                    try {
                        List<FileItem> fileItems =
                            dataoperation.fileListItems(requestUser,
                                tmpFilePath, _hostName, false);
                        if (fileItems != null && fileItems.size() <= 0) {
                            continue;
                        }
                        break;
                    } catch (Exception e) {
                        continue;
                    }
                }
            }
        }
        boolean winPath =
            DataOperationFactory.checkWindowsPath(tmpFilePath);

        String targetFile = null;
        if (winPath) {
            try {
                targetFile = "/tmp/" + AppHelper.createRandomChar(5);
                String actionCmd =
                    "lsrcp @" + _hostName + ":\"" + tmpFilePath + "\" "
                                            + targetFile;
                if (logger.isDebugEnabled()) {
                    logger.debug("Download file " + tmpFilePath
                                                  + " command: "
                                                  + actionCmd);
                }
                exitValue =
                    shellHelper.executeLSFCommandAsUser(actionCmd,
                        requestUser);
                if (exitValue != 0) {
                    return null;
                }
                tmpFilePath = targetFile;
                _hostName = "PAC Server";
            } catch (Exception e) {
                return null;
            }
        }

        // escape single quotes so the path stays one shell argument
        String quotedFilePath = tmpFilePath.replace("'", "'\\''");

        // before download the file,first check this file for the user
        cmd = "ls '" + quotedFilePath + "'";
        exitValue =
            shellHelper.executeRemoteLSFCommandAsUser(cmd, requestUser,
                _hostName);
        if (exitValue != 0) {
            return null;
        }

        if (null != compressionCmd) {
            compressionCmd = compressionCmd.trim() + " '";
        } else {
            compressionCmd = " cat '";
        }

        cmd = compressionCmd + quotedFilePath + "'";
        InputStream fis =
            shellHelper.executeRemoteLSFCommandAsUser(cmd, requestUser,
                null, _hostName);
        return fis;
    }

    /**
     *
     * This method will map job status string to integer.
     *
     * @param status
     *            String status string
     * @return the status value
     */
    public static int getJobStatusInteger(final String status) {
        if ("Pending".equalsIgnoreCase(status)) {
            return 4;
        } else if ("Suspended".equalsIgnoreCase(status)) {
            return 8;
        } else if ("Running".equalsIgnoreCase(status)) {
            return 64;
        } else if ("Done".equalsIgnoreCase(status)) {
            return 2;
        } else if ("Exited".equalsIgnoreCase(status)) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Method used to judge whether the user can use AllJobs view Or not.
     *
     * @param user
     *            user name
     * @param wsPermissionUtil
     *            WSPermissionUtil object
     * @return user can use this view or not
     * @throws Exception
     *             exception in checking permission
     */
    public static boolean checkAllJobsViewPermission(final String user,
                                                     final WSPermissionUtil wsPermissionUtil)
                  throws Exception {
         return checkAllJobsViewPermission(user, wsPermissionUtil, new Locale("en"));
    }

    /**
     * Method used to judge whether the user can use AllJobs view Or not.
     *
     * @param user
     *            user name
     * @param wsPermissionUtil
     *            WSPermissionUtil object
     * @param locale
     *            locale user
     * @return user can use this view or not
     * @throws Exception
     *             exception in checking permission
     */
    public static boolean checkAllJobsViewPermission(String user,
                                                     WSPermissionUtil wsPermissionUtil,
                                                     Locale locale)
                  throws Exception {
        if (null == wsPermissionUtil) {
            throw new Exception(ClientWebService.getMessage("pacwebservice.clientwebservice.util.wsutil.getpermission.failed",locale));
        }

        boolean aclView = false;
        aclView =
            wsPermissionUtil.checkPermission(user, ALLJOBS,
                Permission.VIEW);
        return aclView;
    }

    /**
     * Method used to judge whether the user can control all jobs or not.
     *
     * @param user
     *            user name
     * @param wsPermissionUtil
     *            WSPermissionUtil object
     * @return user can control all jobs or not
     * @throws Exception
     *             exception in checking permission
     */
    public static boolean checkAllJobsControlPermission(final String user,
                                                        final WSPermissionUtil wsPermissionUtil)
                  throws Exception {
         return checkAllJobsControlPermission(user, wsPermissionUtil, new Locale("en"));
    }

    /**
     * Method used to judge whether the user can control all jobs or not.
     *
     * @param user
     *            user name
     * @param wsPermissionUtil
     *            WSPermissionUtil object
     * @param locale
     *            locale user
     * @return user can control all jobs or not
     * @throws Exception
     *             exception in checking permission
     */
    public static boolean checkAllJobsControlPermission(String user,
                                                        WSPermissionUtil wsPermissionUtil,
                                                        Locale locale)
                  throws Exception {
        if (null == wsPermissionUtil) {
            throw new Exception(ClientWebService.getMessage("pacwebservice.clientwebservice.util.wsutil.getpermission.failed",locale));
        }

        boolean aclControl = false;
        aclControl =
            wsPermissionUtil.checkPermission(user, ALLJOBS,
                Permission.CONTROL);
        return aclControl;
    }

    /**
     * Method used to judge whether the user can use OwnJobs view Or not.
     *
     * @param user
     *            user name
     * @param wsPermissionUtil
     *            WSPermissionUtil object
     * @return user can use this view or not
     * @throws Exception
     *             exception in checking permission
     */
    public static boolean checkOwnJobsViewPermission(final String user,
                                                     final WSPermissionUtil wsPermissionUtil)
                  throws Exception {
         return checkOwnJobsViewPermission(user, wsPermissionUtil, new Locale("en"));
    }

    /**
     * Method used to judge whether the user can use OwnJobs view Or not.
     *
     * @param user
     *            user name
     * @param wsPermissionUtil
     *            WSPermissionUtil object
     * @param locale
     *            locale user
     * @return user can use this view or not
     * @throws Exception
     *             exception in checking permission
     */
    public static boolean checkOwnJobsViewPermission(String user,
                                                     WSPermissionUtil wsPermissionUtil,
                                                     Locale locale)
                  throws Exception {
        if (null == wsPermissionUtil) {
            throw new Exception(ClientWebService.getMessage("pacwebservice.clientwebservice.util.wsutil.getpermission.failed",locale));
        }

        boolean aclView = false;
        aclView =
            wsPermissionUtil.checkPermission(user, OWNJOBS,
                Permission.VIEW);
        return aclView;
    }

    /**
     * Method used to judge whether the user can control own jobs or not.
     *
     * @param user
     *            user name
     * @param wsPermissionUtil
     *            WSPermissionUtil object
     * @return user can control own jobs or not
     * @throws Exception
     *             exception in checking permission
     */
    public static boolean checkOwnJobsControlPermission(final String user,
                                                        final WSPermissionUtil wsPermissionUtil)
                  throws Exception {
         return checkOwnJobsControlPermission(user, wsPermissionUtil, new Locale("en"));
    }

    /**
     * Method used to judge whether the user can control own jobs or not.
     *
     * @param user
     *            user name
     * @param wsPermissionUtil
     *            WSPermissionUtil object
     * @param locale
     *            locale user
     * @return user can control own jobs or not
     * @throws Exception
     *             exception in checking permission
     */
    public static boolean checkOwnJobsControlPermission(String user,
                                                        WSPermissionUtil wsPermissionUtil,
                                                        Locale locale)
                  throws Exception {
        if (null == wsPermissionUtil) {
            throw new Exception(ClientWebService.getMessage("pacwebservice.clientwebservice.util.wsutil.getpermission.failed",locale));
        }

        boolean aclControl = false;
        aclControl =
            wsPermissionUtil.checkPermission(user, OWNJOBS,
                Permission.CONTROL);
        return aclControl;
    }

    /**
     * Method used to get job information from workload DB.
     *
     * @param jobId
     *            job Id
     * @param jobName
     *            job name
     * @param jobStatus
     *            job status
     * @param userName
     *            user name
     * @param jobGroup
     *            job group name
     * @param workloadDao
     *            job DAO interface
     * @return list of job object which will be used to retrieve
     * @throws Exception
     *             exception in querying job from DB
     */
    public static List<Job> getJobInfoFromDB(String jobId,
                                             String jobName,
                                             String jobStatus,
                                             String userName,
                                             String jobGroup,
                                             IWorkloadDao workloadDao)
                  throws Exception {
        WorkloadListParam wlParam = new WorkloadListParam();
        wlParam.setCurrentLoginUser(userName);

        if (jobId != null) {
            JobId jobIdObj = new JobId(jobId);
            wlParam.setJobId(String.valueOf(jobIdObj.jobArrayId));
            wlParam.setJobArrayIndex(jobIdObj.jobArrayIndex);
        }
        wlParam.setLocale(Locale.US); // sorting as English
        if (jobName != null) {
            wlParam.setJobName(jobName);
        }

        if (jobStatus != null) {
            wlParam.setWorkloadStatus(WorkloadStatus.valueOf(jobStatus
                .toUpperCase()));
        }

        if (jobGroup != null) {
            wlParam.setJobGroup(jobGroup);
        }

        List<Job> jobList =
            workloadDao.getWorkloadElementList(false, wlParam);

        return jobList;
    }

    /**
     * Method used to get job information from workload DB.
     *
     * @param jobId
     *            job Id
     * @param jobName
     *            job name
     * @param jobStatus
     *            job status
     * @param userName
     *            user name
     * @param jobGroup
     *            job group name
     * @param past
     *            how many hours
     * @param filterUser
     *            filter user
     * @param workloadDao
     *            job DAO interface
     * @return list of job object which will be used to retrieve
     * @throws Exception
     *             exception in querying job from DB
     */
    public static List<Job> getJobInfoFromDB(String jobId, String jobName,
                                             String jobStatus, String userName,
                                             String jobGroup, String past,
                                             String filterUser,
                                             IWorkloadDao workloadDao)
                  throws Exception {
        WorkloadListParam wlParam = new WorkloadListParam();
        wlParam.setCurrentLoginUser(userName);
        wlParam.setUser(filterUser);

        if (jobId != null) {
            JobId jobIdObj = new JobId(jobId);
            wlParam.setJobId(String.valueOf(jobIdObj.jobArrayId));
            wlParam.setJobArrayIndex(jobIdObj.jobArrayIndex);
            wlParam.setIndexId(String.valueOf(jobIdObj.jobArrayIndex));
        }
        wlParam.setLocale(Locale.US); // sorting as English
        if (jobName != null) {
            wlParam.setJobName(jobName);
        }

        if (jobStatus != null) {
            wlParam.setWorkloadStatus(WorkloadStatus.valueOf(jobStatus
                .toUpperCase()));
            wlParam.setSortBy("id");
            wlParam.setOrderBy("asc");
        }

        if (jobGroup != null) {
            wlParam.setJobGroup(jobGroup);
        }
        if (past != null && !"".equals(past)) {
            Date date = new Date();
            int pasthour;
            try{
                pasthour = Integer.parseInt(past.trim());
            }catch (Exception e) {
                pasthour = 1;
                logger.error("pass a non-integer number!");
            }
            long endfrom = date.getTime()-pasthour*3600000L;
            wlParam.setEndFrom(String.valueOf(endfrom));
        }

        List<Job> jobList =
            workloadDao.getWorkloadElementList(false, wlParam);

        return jobList;
    }
    
    /**
     * Method used to get job information from workload DB with filters .
     *
     * @param params
     *            query parameter object.
     * @param workloadDao
     *            job DAO interface
     * @return list of job object which will be used to retrieve
     * @throws Exception
     *             exception in querying job from DB
     */
    public static List<Job> getJobInfoFromDB(WsQueryParameter params,
                                             IWorkloadDao workloadDao)
                  throws Exception {
        WorkloadListParam wlParam = new WorkloadListParam();
        wlParam.setCurrentLoginUser(params.getRequestUser());
        wlParam.setUser(params.getFilterUser());

        if (params.getId() != null) {
            JobId jobIdObj = new JobId(params.getId());
            wlParam.setJobId(String.valueOf(jobIdObj.jobArrayId));
            wlParam.setJobArrayIndex(jobIdObj.jobArrayIndex);
            wlParam.setIndexId(String.valueOf(jobIdObj.jobArrayIndex));
        }
        wlParam.setLocale(Locale.US); // sorting as English
        if (params.getJobName() != null) {
            SearchCriteria searchCriteria = new SearchCriteria();

            searchCriteria.setMatchingType(SearchMatchingTypeEnum.any);
            searchCriteria.setCalculatedSearchTermsList(Arrays.asList(params.getJobName().split(" ")));
            searchCriteria.setValid(true);
            JobListSearchHandler js = new JobListSearchHandler();
            searchCriteria.setSearchableColumns(js.retrieveListOfNormalCaseSearchableColumns());

            wlParam.setSearchCriteria(searchCriteria);
        }

        if (params.getStatus() != null) {
            wlParam.setWorkloadStatus(WorkloadStatus.valueOf(params
                .getStatus().toUpperCase()));
        }
        
        if(null != params.getSortBy()){
        	wlParam.setSortBy(params.getSortBy());
        }
        
        if(null != params.getOrderBy()){
        	wlParam.setOrderBy(params.getOrderBy());
        }

        if (params.getGroup() != null) {
            wlParam.setJobGroup(params.getGroup());
        }
        if (params.getPast() != null && !"".equals(params.getPast())) {
            Date date = new Date();
            int pasthour;
            try{
                pasthour = Integer.parseInt(params.getPast().trim());
            }catch (Exception e) {
                pasthour = 1;
                logger.error("pass a non-integer number!");
            }
            long endfrom = date.getTime()-pasthour*3600000L;
            wlParam.setEndFrom(String.valueOf(endfrom));
            if (pasthour == 1) {
                wlParam.setEndTime("past1hour");
            }
            if (pasthour == 24) {
                wlParam.setEndTime("past24hour");
            }
            
        }
        boolean isPaging = false;
        if("yes".equalsIgnoreCase(params.getPaging())) {
            isPaging = true;
            int pageSize = 20;
            int startIndex = 0;
            try{
                pageSize = Integer.parseInt(params.getResults());
                startIndex = Integer.parseInt(params.getStartIndex());
            }catch (Exception e) {
                pageSize = 20;
                logger.error("pass a non-integer number!");
            }
            wlParam.setPageSize(pageSize);
            wlParam.setStartIndex(startIndex);
        }

        List<Job> jobList = null;
        // if combined flag be set, then really support different hosts.
        if ("yes".equalsIgnoreCase(params.getCombined())) {
            wlParam.setFromClient(true);
            jobList =
                workloadDao.getCombinedWorkloadList(isPaging, wlParam);

            params.setTotalRecords(wlParam.getTotalRecords());

        } else {
            jobList = workloadDao.getWorkloadElementList(false, wlParam);
        }

        return jobList;
    }

    /**
     * get last time in server side for this web service, referenced by
     * token.
     *
     * @param token String
     * @return Object
     */
    public static Object getWsActivityTime(String token) {
        if (token == null) {
            return null;
        }
        return wsActivityTime.get(token);
    }

    /**
     * Set last time in server side for this web service, referenced by
     * token.
     *
     * @param token String
     * @param activityTime Object
     */
    public static synchronized
        void setWsActivityTime(String token, Object activityTime) {

        wsActivityTime.put(token, activityTime);
    }

}
