package com.platform.gui.pac.pacwebservice.clientwebservice.service;

import com.platform.gui.common.util.CookieUtil;
import com.platform.gui.common.util.DesEncrypter;
import com.platform.gui.common.util.JSONUtil;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.license.LicenseManager;
import com.platform.gui.framework.license.model.MetricSetUsage;
import com.platform.gui.framework.license.model.MetricUsage;
import com.platform.gui.framework.license.model.PacChartService;
import com.platform.gui.framework.license.model.PacUsage;
import com.platform.gui.framework.license.model.PacUsageService;
import com.platform.gui.framework.license.service.LicenseComplianceDao;
import com.platform.gui.framework.license.service.impl.LicenseComplianceDaoImpl;
import com.platform.gui.framework.security.AuthenticationException;
import com.platform.gui.framework.security.authentication.jni.OSAuth;
import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.service.UserService;
import com.platform.gui.framework.security.util.AccountMappingUtil;
import com.platform.gui.framework.user.UserSessionsManage;
import com.platform.gui.pac.GuiConfigurationManager;
import com.platform.gui.pac.alert.entity.AlertEntity;
import com.platform.gui.pac.alert.util.AlertUtil;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.application.model.AppFormTemplate;
import com.platform.gui.pac.batchservice.Job;
import com.platform.gui.pac.batchservice.JobId;
import com.platform.gui.pac.batchservice.LSFService;
import com.platform.gui.pac.cluster.webservice.impl.ClusterWebServiceImpl;
import com.platform.gui.pac.exception.GuiException;
import com.platform.gui.pac.job.api.JobHelper;
import com.platform.gui.pac.job.model.JobExecHostVO;
import com.platform.gui.pac.job.model.JobInfoVO;
import com.platform.gui.pac.jobnotification.api.JobNotificationBroker;
import com.platform.gui.pac.license.service.ConcurrentUserService;
import com.platform.gui.pac.notification.service.NotificationPolicyService;
import com.platform.gui.pac.notification.util.NotificationPolicyUtil;
import com.platform.gui.pac.pacwebservice.BaseWebservice;
import com.platform.gui.pac.pacwebservice.WSJobsACLUtil;
import com.platform.gui.pac.pacwebservice.clientwebservice.api.AppSubmit;
import com.platform.gui.pac.pacwebservice.clientwebservice.api.UploadFiles;
import com.platform.gui.pac.pacwebservice.clientwebservice.model.AppInfo;
import com.platform.gui.pac.pacwebservice.clientwebservice.model.AppParam;
import com.platform.gui.pac.pacwebservice.clientwebservice.model.CreditUser;
import com.platform.gui.pac.pacwebservice.clientwebservice.model.JobInfo;
import com.platform.gui.pac.pacwebservice.clientwebservice.model.JobInfoAll;
import com.platform.gui.pac.pacwebservice.clientwebservice.model.JobInfoList;
import com.platform.gui.pac.pacwebservice.clientwebservice.model.UserCmd;
import com.platform.gui.pac.pacwebservice.clientwebservice.model.WsQueryParameter;
import com.platform.gui.pac.pacwebservice.clientwebservice.util.ClientWebServiceUtil;
import com.platform.gui.pac.pacwebservice.clientwebservice.util.ClusterInfo;
import com.platform.gui.pac.pacwebservice.clientwebservice.util.ThreadPoolManager;
import com.platform.gui.pac.pacwebservice.data.DataOperationFactory;
import com.platform.gui.pac.pacwebservice.data.FileItem;
import com.platform.gui.pac.pacwebservice.data.IDataOperation;
import com.platform.gui.pac.pacwebservice.jobs.ExecUserCmd;
import com.platform.gui.pac.pacwebservice.jobs.PerformJobAction;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.LocaleUtil;
import com.platform.gui.pac.util.MessageUtil;
import com.platform.gui.pac.util.SecurityUtil;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.webservice.Exception.ForbiddenException;
import com.platform.gui.pac.webservice.util.CommonUtil;
import com.platform.gui.pac.webservice.util.JobUtil;
import com.platform.gui.pac.webservice.util.PermissionUtil;
import com.platform.gui.pac.workload.model.WorkloadType;
import com.platform.gui.ppm.common.util.FlowUtil;
import com.platform.gui.webservice.model.User;
import com.platform.gui.webservice.util.UserAuthentication;
import com.platform.gui.webservice.util.WebServiceHelper;
import com.platform.pws.model.ErrorMessage;

import jakarta.annotation.PreDestroy;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Cookie;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.StreamingOutput;
import jakarta.ws.rs.core.UriInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.cxf.jaxrs.ext.multipart.Attachment;
import org.apache.cxf.jaxrs.ext.multipart.Multipart;
import org.apache.cxf.jaxrs.ext.multipart.MultipartBody;
import org.apache.cxf.jaxrs.utils.multipart.AttachmentUtils;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.kerberos.authentication.KerberosServiceRequestToken;
import org.springframework.security.providers.ExpiringUsernameAuthenticationToken;
import org.springframework.security.web.authentication.preauth.PreAuthenticatedAuthenticationToken;

@Path("/")
public class ClientWebService extends BaseWebservice
{
    ArrayList jobCache;
    long currentId = 123;

    private Logger logger = Logger.getLogger(this.getClass());

    /**
     * Read once when the class loads, so a changed setting is only seen after the class is loaded
     * again. When it is "true" (trimmed, any case), a user name stored in the HTTP session under
     * uacSessionName counts as an identity in isPreAuth and verifyEditionAndToken.
     */
    private static String enableUacSso = GuiHelper.getInstance()
        .getConfigValue("ENABLE_UAC_SSO");

    /**
     * Session attribute name that holds the user name for the UAC single sign-on path; when it is
     * null, that path never finds a user even if enabled.
     */
    private static String uacSessionName = GuiHelper.getInstance()
        .getConfigValue("UAC_SESSION_NAME");

    //configuration for OAuth2
    private static String enableOAuth = GuiHelper.getInstance().getConfigValue("ENABLE_OAUTH");
    
    //configuration for Kerberos
    private static String enableKerberos = GuiHelper.getInstance().getConfigValue("ENABLE_KERBEROS");
    
    /**
     * Injected through setNotificationPolicyService; submitApp uses it to add notification
     * policies and operationJob and doJobAction pass it to PerformJobAction, so it stays null
     * until the setter has run.
     */
    private NotificationPolicyService notificationPolicyService;                      
    
    /**
     * Per-request multipart context; AttachmentUtils.getChildAttachments reads the uploaded parts
     * from it in submit, submitApp and putFile.
     */
    @Context 
	private MessageContext context; 
    
	/**
	 * Injected request headers used for tokens, cookies and the access_method, SM_USER and
	 * REMOTE_USER headers; getUserTokenCommon fills it from its argument when injection left it
	 * null.
	 */
	@Context HttpHeaders requestHeaders;
	
    /**
     * No-arg constructor leaves the thread-local web service locale untouched, so messages use
     * whatever locale the thread already holds.
     */
    public ClientWebService(){
    	super();
        jobCache = new ArrayList();
    }
    
    /**
     * Stores the caller's locale in a thread-local so getMessage lookups during this request are
     * localized; clearLocale removes it again when the resource is destroyed.
     */
    public ClientWebService(@Context HttpServletRequest httpRequest) {
        super();
        if(httpRequest != null && httpRequest.getLocale() != null) {
            LocaleUtil.setWebserviceUserLocale(httpRequest.getLocale());
        }
        jobCache = new ArrayList();
    }

    /**
     * Clearing the thread-local matters because request threads are reused; without it the next
     * request on this thread would inherit this caller's locale.
     */
    @PreDestroy
    public void clearLocale() {
        LocaleUtil.clearThreadLocalValue();
    }

    
    /**
     * Static cache of the parsed WS_LOGON_USERS entries, shared by all instances; isRestriction
     * builds it the first time the setting is neither empty nor "*" and then reuses it, so later
     * edits of the setting are not picked up.
     */
    private static List<CreditUser> creditUserList = null;

    /**
     * Desktop-client submission: the data part is JSON, errors come back as HTTP status codes with
     * an ErrorMessage body, and the user comes from PermissionUtil rather than the token sequence
     * the other endpoints use.
     */
    @POST
    @Path("/desktopclientsubmit")
    @Produces("application/json")
    @Consumes("multipart/form-data")
    public Response submit(@Multipart("AppName") String applicationName, @Multipart("data") String aParamStr)
    {
        List<AppParam> aParams = new ArrayList();
        try {
            // Converts the JSON text into AppParam objects; any parse failure becomes 400 before
            // the application name is even looked at, so a bad data part is reported ahead of a
            // missing name.
            aParams = JSONUtil.JSONArrayToList(JSONUtil.fromObjectToJSONArray(aParamStr), AppParam.class);
        } catch (Exception e) {
            logger.error(e.getMessage());
            ErrorMessage errorMessage = new ErrorMessage(CommonUtil.getMessage("pacwebservice.file.upload.wrong.parameters", httpRequest.getLocale()));
            return Response.status(Response.Status.BAD_REQUEST).entity(errorMessage).build();
        }
        if (applicationName == null || applicationName.equals(""))
        {           
            ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.application.empty.name", httpRequest.getLocale()));
            return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
        }
        String appName = applicationName.trim();
        if (logger.isDebugEnabled()) {
            logger.debug("----invoking submitapp, applicationName is: " + appName);
        }
        String username = null;
        
        // A non-null response from PermissionUtil.CheckDB is returned as is, before any user
        // lookup happens.
        Response response = PermissionUtil.CheckDB(httpRequest);
        if(response!=null){
        	return response;
        }
        try{
        	// Any failure resolving the user is mapped to an HTTP response by
        	// CommonUtil.findResponse instead of a fixed status.
        	username = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
        }catch(Exception e){
        	return CommonUtil.findResponse(e);
        }
        // Only the part before the first colon names the template, so "app:sub" checks that "app"
        // exists; a missing template gives 404.
        if (!AppManage.isExistApp(appName.split(":")[0])) {
            String errMsg = CommonUtil.getMessage("pacwebservice.clientwebservice.service.apptemplate.notfound", httpRequest.getLocale(), appName);
            ErrorMessage error = new ErrorMessage(errMsg);
            return Response.status(Response.Status.NOT_FOUND).entity(error).build();
        }
        // CONTROL permission on the template is required to submit; without it the caller gets
        // 403.
        boolean canControl = PermissionUtil.getApplicationTemplatePermission(username, appName,Permission.CONTROL,wsPermissionUtil);
        if(!canControl){
        	String errMsg = CommonUtil.getMessage("pacwebservice.clientwebservice.service.apptemplate.denied", httpRequest.getLocale(), appName);
        	ErrorMessage error = new ErrorMessage(errMsg);
            return Response.status(Response.Status.FORBIDDEN).entity(error).build();
        }
        if (logger.isDebugEnabled()) {
            // Debug-only dump of every parameter; getId and getValue are trimmed here, so each
            // parameter needs both set when debug logging is on.
            for (int i=0; i < aParams.size(); i++) {
                logger.debug("Parameter_"+i+":"+aParams.get(i).getId().trim()+"="+aParams.get(i).getValue().trim());
            }
        }
        // Uploaded files travel with the submission so AppSubmit can place them before the job
        // starts.
        List<Attachment> atts = AttachmentUtils.getChildAttachments(context);
        AppSubmit as = new AppSubmit(username, appName, null, aParams, atts);
        try {
            // AppSubmit runs on the shared pool but f.get() blocks this request until it finishes;
            // its string result is the new job ID.
            Future<String> f = ThreadPoolManager.getInstance().getThreadPoolExecutor().submit(as);
            String jobId = f.get();
            JobInfo job = new JobInfo();
            // The job ID must parse as an int; any non-numeric result lands in the catch below and
            // becomes a 500.
            job.setId(Integer.parseInt(jobId));
            as = null;
            return Response.ok().entity(job).build();
        } catch (Exception ex) {
            as = null;
            // Pool failures arrive wrapped in an ExecutionException, so the message of its cause
            // is the one shown; HTML "<br>" breaks are turned into newlines for the client.
            String errMsg = ex.getCause().getMessage();
            errMsg = errMsg.replaceAll("<br>", "\n");
            ErrorMessage error = new ErrorMessage(errMsg);
            return Response.serverError().entity(error).build();
        }
    }
    
    
    /**
     * XML variant of submission: errors are reported in the JobInfo errMsg field rather than as
     * HTTP status, and it can create a notification policy for the new job.
     */
    @POST
    @Path("/submitapp")
    @Produces("text/xml")
    @Consumes("multipart/mixed")
    public JobInfo submitApp(@Multipart("AppName") String applicationName, @Multipart("data") List<AppParam> aParams,
        @QueryParam("pm_token") String pmToken, @QueryParam("is_flow_based_form") boolean isFlowBasedForm)
    {
        JobInfo job = new JobInfo();
        String appName = applicationName.trim();
        if (logger.isDebugEnabled()) {
            logger.debug("----invoking submitapp, applicationName is: " + appName);
        }
        String username = null;
        String errMsg = null;
        String token = null;

        boolean isPPMJob = false;
        // Without pm_token the caller goes through the usual token sequence; with one,
        // FlowUtil.decodeToken alone supplies the user and the job is flagged with setPPMJob.
        if (pmToken == null || pmToken.length()<=0) {
            try {
                // Shared authentication sequence: X.509 and pre-authenticated callers skip the
                // session-store check; everyone else needs a token that verifyUserToken finds, and
                // a hit refreshes its activity time before verifyEditionAndToken resolves the
                // user.
                if (!isX509login() && !isPreAuth()) {
                    boolean verifyToken = false;
                    token = getUserToken();
                    verifyToken = verifyUserToken(token);
                    if (!verifyToken) {
                        job.setErrMsg(getMessage("pacwebservice.clientwebservice.service.login.limit"));
                        return job;
                    } else {
                        setActivityTime(token);
                    }
                }
                // verifyEditionAndToken also checks the standard edition license, so a token that
                // passed above can still be refused here.
                username = this.verifyEditionAndToken();
            } catch (Exception e) {
                job.setErrMsg(e.getMessage());
                return job;
            }
        } else {
            isPPMJob = true;
            // A token that decodes to no user returns id -1 with an error, without touching the
            // session store.
            username = FlowUtil.decodeToken(pmToken);
            if (username == null ) {
                job.setId(-1);
                job.setErrMsg("Fail to validate the token by JFD.");
                return job;
            }
        }
        // As in submit, the existence check uses the part of the name before the first colon.
        if (!AppManage.isExistApp(appName.split(":")[0])) {
            errMsg = getMessage("pacwebservice.clientwebservice.service.apptemplate.notfound", appName);
            logger.error(errMsg);
            job.setErrMsg(errMsg);
            return job;
        }
        // Uses this class's own template check (all-templates resource or the named template)
        // rather than PermissionUtil's.
        boolean canControl = getApplicationTemplatePermission(username, appName,Permission.CONTROL);
        if(!canControl){
            errMsg = getMessage("pacwebservice.clientwebservice.service.apptemplate.denied", appName);
            logger.error(errMsg);
            job.setErrMsg(errMsg);
            return job;
        }
        if (logger.isDebugEnabled()) {
            for (int i=0; i < aParams.size(); i++) {
                logger.debug("Parameter_"+i+":"+aParams.get(i).getId().trim()+"="+aParams.get(i).getValue().trim());
            }
        }
        // Attachments, the flow-form flag and the PPM flag are all handed to AppSubmit before it
        // is queued.
        List<Attachment> atts = AttachmentUtils.getChildAttachments(context);
        AppSubmit as = new AppSubmit(username, appName, null, aParams, atts);
        as.setFlowBasedForm(isFlowBasedForm);
        as.setPPMJob(isPPMJob);
        try {
            // Blocks until submission finishes; the ID is stored on the response before
            // notification setup, so later notification errors still return a job with its ID.
            Future<String> f = ThreadPoolManager.getInstance().getThreadPoolExecutor().submit(as);
            String jobId = f.get();
            job.setId(Integer.parseInt(jobId));
            AlertEntity entity = null;
            try {
                // Builds an alert entity from the submitted parameters; if that fails the job is
                // already submitted, and the response carries both its ID and the error text.
                entity = AlertUtil.convPartialAppParamsToAlertEntity(aParams, username);
            } catch (Exception e) {
                errMsg = getMessage("pacwebservice.notification.attach.failed", jobId, e.getMessage());
                logger.error(errMsg);
                job.setErrMsg(errMsg);
                return job;
            }
            
            // A policy is added only when the parameters asked for notification (isRule_notify).
            if (entity != null && entity.isRule_notify()) {
                // set email address
                UserService userService = this.getWsPermissionUtil().getUserService();
                if (userService != null && userService.findByName(username) != null) {
                    entity.setEmail(userService.findByName(username).getEmail());
                }
                // set guiserver url
                String base_url = NotificationPolicyUtil.getBaseUrl(httpRequest);
                entity.setBase_url(base_url);
                // create policy
                if (as.isNotifyAsFlow()) {
                    notificationPolicyService.addPolicy(NotificationPolicyUtil.EVENT_WORKLOAD_TYPE_FLOW, jobId, 0, username, as.getAppName(), entity, NotificationPolicyUtil.SENDER_BROWSER);
                } else {
                    List<Job> jobArray = JobUtil.getJobInfoFromDB(jobId, null, null, username, null, this.workloadDao, null);
                    if (jobArray != null && jobArray.size() > 0) {
                        notificationPolicyService.addPolicy(NotificationPolicyUtil.EVENT_WORKLOAD_TYPE_JOB, jobId, jobArray.size(), username, jobArray.get(0).getJobName(), entity, NotificationPolicyUtil.SENDER_BROWSER);
                    } else {
                        // When the database has no record yet for this job and user, no policy is
                        // created and only a log entry is written.
                        String message = getMessage("pacwebservice.clientwebservice.service.nojob.iduser", jobId, username);
                        logger.error(message);
                    }
                }
            }
        } catch (Exception ex) {
            as = null;
            // Same unwrapping as in submit: the cause's message, with "<br>" turned into newlines.
            errMsg = ex.getCause().getMessage();
            errMsg = errMsg.replaceAll("<br>", "\n");
            job.setErrMsg(errMsg);
        }
        as = null;
        return job;
    }

    
    /**
     * verify User Token
     * @throws Exception
     */
    public boolean verifyUserToken(String token) throws Exception {
        // Returns true when the token belongs to a logged-on session. The list is locked while
        // scanning because other requests update it. Each entry is checked two ways: its own token
        // equal to the request token, or the full token stored in UserSessionsManage under the
        // entry's first 30 characters equal to the request token. An empty or missing list gives
        // false.
        List<User> userList = (List<User>)UserSessionsManage.getInstance().getToken(UserAuthentication.getUsersListName());
        if(userList != null && userList.size() > 0){
        	synchronized (userList) {
        	for(User user : userList){
        		// An entry whose own token is null would fail on this call before the prefix
        		// lookup is reached.
        		if(user.getToken().equals(token)){
        			return true;
        		} else {
                    String startStr = "";
                    // Session keys are the first 30 characters of a token; shorter tokens are used
                    // whole, and a null token becomes "".
                    if(user.getToken() != null && user.getToken().length() >30){
                        startStr = user.getToken().substring(0, 30);
                    } else {
                        startStr = user.getToken() == null ? "" : user.getToken();
                    }
                    // The prefix lookup covers a session whose stored token was re-registered
                    // under its prefix by logon or verifyUserToken(), even when the list entry
                    // holds an older value.
                    if(UserSessionsManage.getInstance().getToken(startStr) != null){
                        String tokenStr = UserSessionsManage.getInstance().getToken(startStr).toString();
                        if(tokenStr.equals(token)){
                            return true;
                        }
                     }
        		}
        	}
        	}
        }
        return false;
    }

    /**
     * Upload one chunk of a large file and append it to the target file.
     */
    @POST
    @Path("/uplargefile/{id}")
    @Produces("text/plain")
    @Consumes("multipart/mixed")
    public String uploadLargeFile(@PathParam("id") String id, @Multipart("DirName") String dir, 
            @Multipart("chunkid") int chunkid, @Multipart("chunkbase") String chunkbase, 
        @Multipart("chunkamount") int chunkamount)       
    {
        // Appends one uploaded chunk to its target file. putFile first stores the chunk upload
        // itself, then the code works out the directory and host, and for chunk 1 deletes any
        // existing target. It appends the chunk file ".<base>.<chunkid>" to "<base>" with a shell
        // command on the execution host, then removes the chunk file.
        String failureMsg = getMessage("pacwebservice.clientwebservice.service.fileupload.failed");
        String resultDir = dir;

        if (resultDir == null)
        {
            String errmsg = failureMsg + " : " + getMessage("pacwebservice.clientwebservice.service.invalid.dirname");
            logger.error(errmsg);
            return errmsg;
        }
        resultDir = resultDir.trim();
        
        // The raw DirName is handed to putFile, which decodes it and uploads the multipart body;
        // this happens before this method's own checks and before the user is resolved here.
        String message = putFile(id, resultDir);
        
        try {
            // Decoded after putFile ran, so the host and path split below works on the decoded
            // form.
            resultDir = URLDecoder.decode(resultDir,"UTF-8");
        } catch (Exception e) {
            String errmsg = failureMsg + " : " + e.getMessage();
            logger.error(errmsg);
            return errmsg;
        }

        // Only a putFile result that contains the word "successfully" lets processing continue;
        // any other text is returned to the client as the error.
        if( message!=null && (message.indexOf("successfully")==-1) ) {
            return message;
        }

        String userName = null;
        try {
            // A failure here is only logged, leaving userName null for the remote commands below;
            // putFile has already applied the full authentication sequence to this request.
            userName = verifyEditionAndToken();
        } catch (Exception e) {
            logger.error(e.getMessage());
        }

        // Default host label used when DirName has no "host:" prefix; split with a limit of 2
        // keeps any later colons in the path, so "hostA:C:\data" gives host "hostA" and path
        // "C:\data".
        String execHostName = "PAC Server";
        String tokens[] = resultDir.split(":", 2);
        if (tokens.length == 2) {
            execHostName = tokens[0];
            resultDir = tokens[1];
        }

        boolean jobDirFound = false;
        // For a job ID with a relative, host-less path, the job's path (or its cwd when the path
        // is null) becomes the base directory; database errors are only logged and leave
        // jobDirFound false.
        if( !id.equals("0") && tokens.length < 2 && !resultDir.startsWith(File.separator) ) {
            try {
                List<Job> jobs = ClientWebServiceUtil.getJobInfoFromDB(id, null, null, userName, null, this.workloadDao);
                if (jobs != null && jobs.size() > 0) {
                    dir = jobs.get(0).getPath();
                    if(null == dir) {
                        dir = jobs.get(0).getCwd();
                    }
                    jobDirFound = (dir != null);
                }
            } catch (Exception e) {
                logger.error("Failed to upload large file: "+ e.getMessage());
            }
        }

        // A request without chunk details is a plain upload and ends with putFile's message;
        // chunkamount is only used for this zero test.
        if( (chunkid==0) || (chunkamount==0) || (chunkbase==null) ) {
            return message;
        }

        DataOperationFactory factory = DataOperationFactory.getInstance();
        boolean winPath = false;
        // The Windows check is made on dir as it stands here: the job directory when one was
        // found, otherwise the DirName field as received.
        winPath = DataOperationFactory.checkWindowsPath( dir );
        int exitValue = 0;
        // Guarantees a trailing separator before the relative path is appended, so "/jobs/12" plus
        // "in" becomes "/jobs/12/in" rather than "/jobs/12in".
        char c = dir.charAt(dir.length() - 1);
        if( winPath && (c != '\\') ) {
            dir += "\\";
        } else if( !winPath && (c != '/') ) {
            dir += "/";
        }

        // With a job directory the relative path is appended to it; otherwise the host-stripped
        // DirName is used alone and the earlier value of dir is dropped.
        dir = jobDirFound ? dir + resultDir : resultDir;
        c = dir.charAt(dir.length() - 1);
        if( winPath && (c != '\\') ) {
            dir += "\\";
        } else if( !winPath && (c != '/') ) {
            dir += "/";
        }

        try {
            // The chunk base name arrives URL-encoded, for example "my%20file.dat" becomes "my
            // file.dat".
            chunkbase = URLDecoder.decode(chunkbase,"UTF-8");
        } catch (Exception e) {
            String errmsg = failureMsg + " : " + e.getMessage();
            logger.error(errmsg);
            return errmsg;
        }
        String fname = dir + chunkbase;
        // Windows commands below wrap paths in double quotes, so a quote inside the path is
        // refused rather than passed to the command.
        if( winPath && fname.indexOf('"') >= 0 ) {
            String errmsg = failureMsg + " : " + getMessage("pacwebservice.clientwebservice.service.invalid.dirname");
            logger.error(errmsg);
            return errmsg;
        }

        ShellHelper shellHelper = new ShellHelper();
        String cmd = "";
        // Chunk 1 starts a fresh file: when a listing of the target on the execution host returns
        // entries, the old file is removed so appends do not land on stale content. A failed
        // delete is only logged.
        if( 1==chunkid ) {
            IDataOperation dataOperation = factory.getDataOperationObj(fname);
            List<FileItem> filelist = null;
            try {
                // A listing error means the file does not exist yet, which is the normal case for
                // a new upload.
                filelist = dataOperation.fileListItems(userName, fname, execHostName, false);
            } catch (Exception fileE) {
                logger.debug("File doesn't exist: "+ fname);
            }
            if( (filelist!=null) && filelist.size()>0 ) {
                if( winPath ) {
                    cmd = " del /s/q/f \"" + fname + "\"";
                } else {
                    cmd = " rm -rf " + shellQuote(fname);
                }
                if( logger.isDebugEnabled() ) {
                    logger.debug("cmd=" + cmd + "\nexecHostName=" + execHostName);
                }
                exitValue = shellHelper.executeRemoteLSFCommandAsUser(cmd, userName, execHostName);
                if (exitValue != 0) {
                    logger.warn("Cannot delete original file: "+ fname );
                }
            }
        }
      
        // Example for chunk 2 of "big.dat" in "/home/u/in/": appends "/home/u/in/.big.dat.2" to
        // "/home/u/in/big.dat". Chunks must arrive in order because each call appends at the end.
        if( winPath ) {
            cmd = " type \"" + dir + "." + chunkbase + "." + chunkid + "\" >> \"" + fname + "\"";
        } else {
            cmd = " cat " + shellQuote(dir + "." + chunkbase + "." + chunkid) + " >> " + shellQuote(fname);
        }
        if( logger.isDebugEnabled() ) {
            logger.debug("cmd=" + cmd + "\nexecHostName=" + execHostName);
        }
        // Runs the append as the requesting user on the chosen host; a nonzero exit replaces the
        // success message with the command's stderr.
        exitValue = shellHelper.executeRemoteLSFCommandAsUser(cmd, userName, execHostName);
        if( exitValue != 0 ) {
            if( logger.isDebugEnabled() ) {
                logger.debug("Failed to merge the chunk file: " + cmd );
            }
            message = "Failed to upload the files: " + shellHelper.getStderr();
        }

        // The chunk file is removed even when the append failed; a failed removal is only logged
        // and does not change the returned message.
        if( winPath ) {
            cmd = " del /s/q/f \"" + dir + "." + chunkbase + "." + chunkid + "\"";
        } else {
            cmd = " rm -rf " + shellQuote(dir + "." + chunkbase + "." + chunkid);
        }
        if( logger.isDebugEnabled() ) {
            logger.debug("cmd=" + cmd + "\nexecHostName=" + execHostName);
        }
        exitValue = shellHelper.executeRemoteLSFCommandAsUser(cmd, userName, execHostName);
        if( exitValue != 0 ) {
            logger.warn("Cannot delete the chunk files: " + cmd);
        }

        return message;
    } // End of public String uploadLargeFile()

    /**
     * 
     * move your file to submit dir before you submit.
     * @param id
     * @param dir
     * @return
     */
    @POST
    @Path("/upfile/{id}")
    @Produces("text/plain")
    @Consumes("multipart/mixed")
    public String putFile(@PathParam("id") String id, @Multipart("DirName") String dir)
    {
        // Stores multipart attachments for a job or an absolute or remote path. DirName decides
        // the mode: "/abs/path" writes locally, "host:/path" or "host:C:\path" writes on that
        // host, and a relative path needs a job ID and is placed under the job's directory.
        // Results are plain text, the success message or "failure : reason".
        String successMsg = getMessage("pacwebservice.clientwebservice.service.fileupload.success");
        String failureMsg = getMessage("pacwebservice.clientwebservice.service.fileupload.failed");

        int jobID = 0;
        try {
            // The ID must be a non-negative integer; "abc" or "-1" both give the invalid job ID
            // message.
            jobID = Integer.parseInt(id);
            if (jobID<0) {
                throw new Exception();
            }
        } catch (Exception e) {
            String errmsg = failureMsg + " : " + getMessage("pacwebservice.clientwebservice.service.invalid.jobid");
            logger.error(errmsg);
            return errmsg;
        }
        id = id.trim();
        
        if (dir == null)
        {
            String errmsg = failureMsg + " : " + getMessage("pacwebservice.clientwebservice.service.invalid.dirname");
            logger.error(errmsg);
            return errmsg;
        }
        dir = dir.trim();
        // DirName arrives URL-encoded and is decoded before any path test.
        try {
            dir = URLDecoder.decode(dir,"UTF-8");
        } catch (Exception e) {
            String errmsg = failureMsg + " : " + e.getMessage();
            logger.error(errmsg);
            return errmsg;
        }
        // ID 0 means no job, so the directory must stand on its own: absolute on this server,
        // "host:/path", or "host:X:\..." / "host:X:/...". An empty or relative DirName with ID 0
        // is rejected as a missing job ID.
        if( id.equals("0") && (dir.equals("") || (!dir.startsWith(File.separator) && 
            !dir.matches("^[\\w\\W]+:/[\\w\\W]+") && 
            !dir.matches("^[\\w\\W]+:[a-zA-Z]:[/\\\\][\\w\\W]*"))) ) {

            String errmsg = failureMsg + " : " + getMessage("pacwebservice.clientwebservice.service.jobid.missing");
            logger.error(errmsg);
            return errmsg;
        }

        // An absolute or remote DirName wins over a job ID: the ID is reset to "0" so the branches
        // below treat it as a direct path.
        if( !id.equals("0") && (dir.startsWith(File.separator) || 
            dir.matches("^[\\w\\W]+:/[\\w\\W]+") || 
            dir.matches("^[\\w\\W]+:[a-zA-Z]:[/\\\\][\\w\\W]*")) ) {

            id = "0";
            if( logger.isDebugEnabled() ) {
                logger.debug("Ignores the job ID when the DirName is absolute or remote.");
            }
        }

        String requestUser = null;
        String token = null;
        // Same authentication sequence as submitApp; a token not found in the session store
        // returns the login-limit message as the response text.
        try {
            if (!isX509login() && !isPreAuth()) {
                boolean verifyToken = false;
                token = getUserToken();
                verifyToken = verifyUserToken(token);
                if (!verifyToken) {
                    return getMessage("pacwebservice.clientwebservice.service.login.limit");
                } else {
                    setActivityTime(token);
                }
            }
            requestUser = verifyEditionAndToken();
        } catch (Exception e) {
            String errmsg = failureMsg + " : " + e.getMessage();
            logger.error(errmsg);
            return errmsg;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Upload files to <" + dir + ">, for job <" + id + ">, requestUser <" 
                + requestUser +">.");
        }
        
        String message = null;
        // Only parts whose content type is application/octet-stream are written; other parts, such
        // as the DirName field, are skipped.
        List<Attachment> atts = AttachmentUtils.getChildAttachments(context);
        String host = null;
        String destPath = null;
        // write each file as an uploaded file.
        try {
            for( int i=0; atts!=null && i<atts.size(); i++ )
            {
                Attachment att = atts.get(i);
                if (att.getContentType().toString().equalsIgnoreCase("application/octet-stream")) {

                    // Absolute path on this server: written locally as the requesting user.
                    if( id.equals("0") && dir.startsWith(File.separator) ) { // check the path is absolute?
                        // job ID may be 0 in this case
                        UploadFiles.upload_file(att, requestUser, dir);
                    } else if( id.equals("0") && (dir.matches("^[\\w\\W]+:/[\\w\\W]+") || 
                                dir.matches("^[\\w\\W]+:[a-zA-Z]:[/\\\\][\\w\\W]*")) ) {

                        // A remote path splits at the first colon into host and path, so
                        // "node1:C:\out" gives host "node1" and path "C:\out"; backslashes are
                        // then turned into forward slashes, giving "C:/out".
                        String tokens[] = dir.split(":", 2);
                        if( tokens.length < 2 ) {
                            throw new Exception(getMessage("pacwebservice.clientwebservice.service.invalid.remotepath"));
                        } else {
                            host = tokens[0];
                            destPath = tokens[1];
                            destPath = destPath.replaceAll("\\\\", "/");//case for windows paths
                        }

                        UploadFiles.upload_file_host(att, requestUser, host, destPath);
                    } else if( !id.equals("0") && (dir.isEmpty() || !dir.startsWith(File.separator)) ) {
                        // Relative or empty path with a real job ID: UploadFiles resolves the
                        // location from the job record.
                        UploadFiles.upload_file_cluster(att , requestUser, id, dir, this.workloadDao);
                    } else {
                        // Reached for a combination the checks above do not cover, and ends the
                        // whole upload with an error.
                        throw new Exception(getMessage("pacwebservice.clientwebservice.service.invalid.jobid."+
                                    "dir"));
                    }
                }
            }
            // Success is reported only after every attachment was written; the first failure stops
            // the loop and returns its message.
            message = successMsg;
        } catch (Exception e) {
            String errmsg = failureMsg + " : " + e.getMessage();
            logger.error(errmsg);
            return errmsg;
        }
        return message;
    }
    
	/**
	 * Download files of a job
	 * example: appCenterUrl/webservice/pacclient/file/234 with the body outputDirectory,jobname.out
	 * @param id -
	 *         the id of a job
	 * @param fileUrl - comma separated file names relative to the job's execution
	 *           working directory, optionally followed by "|" and a compression command.
	 * @return a multipart response streaming the files
	 * @HTTPMethods GET
	 * @response.representation.200.doc The file has been found.
	 * @response.representation.404.doc The file is not found
	 */
    @GET
    @Path("/file/{id}")
	@Produces("multipart/mixed")
    public Response getFile(@PathParam("id") String id, String fileUrl) 
	{
		// The request body carries the file list, for example "outputDirectory,jobname.out" or
		// "a.out,b.err|<compression command>".
		return this.getFileForJob(id, fileUrl);
	}

    /**
     * POST twin of getFile for clients that cannot send a body with GET; both delegate to
     * getFileForJob.
     */
    @POST
    @Path("/filePost/{id}")
    @Produces("multipart/mixed")
    public Response getFilePost(@PathParam("id") String id, String fileUrl) 
    {
        return this.getFileForJob(id, fileUrl);
    }
    
	/**
	 * Streams one or more files of a job back as a multipart body. Authentication failures and
	 * permission failures both map to 403, and a missing list or missing files to 404. The caller
	 * needs both job-control and job-detail-view permission.
	 */
	@SuppressWarnings("deprecation")
	private Response getFileForJob(String id, String fileUrl)
	{
		// Only the user with valid connection token and valid DB can search the job information.
		String requestUser = null;
		String hostName = null;
		String dFilePath = null;
		String compressionCmd = null;
		String token = null;
        try {
            if (!isX509login() && !isPreAuth()) {
                boolean verifyToken = false;
                token = getUserToken();
                verifyToken = verifyUserToken(token);
                if (!verifyToken) {
                    throw new Exception(getMessage("pacwebservice.clientwebservice.service.login.limit"));
                } else {
                    setActivityTime(token);
                }
            }
			requestUser = verifyEditionAndToken();
		} catch (Exception e) {
			return Response.status(Response.Status.FORBIDDEN).build();
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Donwload the job data file with id:" + id + "\nfileUrl:"+fileUrl+", requestUser:"+requestUser);
		}
        
		if (fileUrl == null) {
			logger.error("Please input the file");
			return Response.status(Response.Status.NOT_FOUND).build();
		}
		
		dFilePath = fileUrl;
		// Text after the first "|" is kept as a compression command and passed to the download
		// helper; the part before it is the comma-separated file list.
		String[] command = dFilePath.split("\\|");
		// store zip/tar command.
		if( command.length > 1 ) {
		    dFilePath = command[0].trim();
		    compressionCmd = command[1].trim();
		}

		String clusterName = null;
		try{
			// The cluster name is needed for the job detail lookup; failing to get it is treated
			// as forbidden.
			clusterName = ClusterInfo.getClusterName();
		}catch(Exception e){
		    logger.error(e.getMessage());
		    return Response.status(Response.Status.FORBIDDEN).build();
		}
        	JobHelper jobHelper = new JobHelper();
		JobInfoVO jobInfoVO = null;
		List<Job> jobs = null;
		
		// check user priority of view JobDetails
		try {
			jobHelper.setUserName(requestUser);
            if (null != id && !id.trim().equals("")) {
                // Blank or null IDs skip the lookup and fall through to the not-found error below.
                jobs = ClientWebServiceUtil.getJobInfoFromDB(id, null, null, requestUser, null, this.workloadDao);
            }
            if (jobs != null && jobs.size() > 0) {
                jobInfoVO = jobHelper.getJobInfo(id, clusterName , jobs.get(0));
            }
			if (jobInfoVO == null) {
                throw new Exception(getMessage("pacwebservice.clientwebservice.service.jobinfo.notfound"));
			}
			// Both permissions are required: control is forced to false when view is missing, so
			// only callers with view and control pass.
			WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(requestUser, wsPermissionUtil);
			boolean canControl = wsJobsACL.getJobsControlPermission(jobInfoVO.getUser(), jobInfoVO.getApplication());
			boolean canView = wsJobsACL.getJobDetailsViewPermission(jobInfoVO.getUser(), jobInfoVO.getApplication());
			if(!canView){
				canControl = false;
			}
			if(!canControl){
                throw new Exception(getMessage("pacwebservice.clientwebservice.service.permission.denied"));
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			return Response.status(Response.Status.FORBIDDEN).build();
		} 
		// Expands wildcards against the job's execution directories and removes duplicates before
		// any file is fetched.
		List<String> downloadFileList = parseDownloadFileList(dFilePath, jobInfoVO, requestUser);
		
		if(downloadFileList.size() <= 0){
			return Response.status(Response.Status.NOT_FOUND).build();
		}
		
		List<Attachment> atts = new LinkedList<Attachment>();
		for(final String f : downloadFileList){
			// download the file
			//output file should include the zip/tar command
			InputStream fis = ClientWebServiceUtil.downLoadFile(hostName, f, requestUser, null, jobInfoVO, compressionCmd);
			// A single file is sent through a StreamingOutput that copies in 10 KB blocks and
			// closes the source when done; if that file cannot be opened the whole request is 404.
			if(downloadFileList.size()==1){
				if (null == fis) {
					return Response.status(Response.Status.NOT_FOUND).build();
				}
				StreamingOutput stream = new StreamingOutput() {
					public void write(OutputStream output) throws IOException,WebApplicationException {
						if (fis != null) {
							BufferedOutputStream writer = new BufferedOutputStream(output);
							byte b[] = new byte[1024*10];
							int len = 0;
							while ((len = fis.read(b)) != -1) {
								writer.write(b, 0, len);
							}
							writer.flush();
							writer.close();
							fis.close();
						}
					}
				};
				Attachment _att = new Attachment(f, "application/octet-stream",stream);
				atts.add(_att);
			}else{
				// With several files, unreadable ones are skipped and the rest are attached
				// directly from their input streams; only an empty result gives 404.
				if(null == fis) {
					continue;
				}else{
					Attachment _att = new Attachment(f, "application/octet-stream", fis);
					atts.add(_att);
				}
			}
		}
		if(atts.size() <= 0){
			return Response.status(Response.Status.NOT_FOUND).build();
		}
		// The boolean argument asks MultipartBody to treat the first attachment as the root part.
		MultipartBody mp = new MultipartBody(atts, true);
		return Response.ok(mp).build();
	}
	
	/**
	 * Turns the comma-separated list into distinct file names. Plain names are kept as given, in
	 * order. Names with glob characters are matched against the listings of every execution host
	 * of the job, keeping only the base name of each match.
	 */
	private List<String> parseDownloadFileList(String dFilePaths, JobInfoVO jobInfoVO, String requestUser){
		List<String> fileList = new ArrayList<String>();
		String[] dFilePathArray = dFilePaths.split(",");
		for(String dFilePath : dFilePathArray){
			if(null == dFilePath){
				continue;
			}
			// Any of ?, *, [ or ] marks the entry as a glob to expand.
			if((dFilePath.contains("?") || dFilePath.contains("*") || dFilePath.contains("["))||dFilePath.contains("]")){
				StringBuffer allJobFileList = new StringBuffer("");
				List<JobExecHostVO> execHosts = jobInfoVO.getExecHosts();
				String location = null;
				String hostName  = null;
				
				if(execHosts != null && execHosts.size() > 0){
					for(JobExecHostVO execHost : execHosts){
						location = execHost.getLocation();
						hostName = execHost.getName();
						if(!location.endsWith(File.separator)){
							location += File.separator;
						}
						// Listings from all execution hosts are concatenated; the final flag asks
						// the helper to include control-level entries.
						allJobFileList.append(ClientWebServiceUtil.getFileList(requestUser, location, hostName, true));
					}
				}
				if(null != allJobFileList){
					// Glob to regex: "?" becomes ".", "*" becomes ".*" and "[!" becomes "[^".
					// Other characters keep their regex meaning, so "*.out" becomes "^.*.out$",
					// where the dot before "out" matches any character.
					dFilePath = dFilePath.replace("?", ".");
					dFilePath = dFilePath.replace("*", ".*");
					dFilePath = dFilePath.replace("[!", "[^");
					Pattern pattern = Pattern.compile("^"+dFilePath+"$");
					// Listing entries are separated by ";" and their fields by "*"; field 1 holds
					// the path.
					String[] fileArray = allJobFileList.toString().split(";");
					for(String file : fileArray){
						if(file.length()>0){
							String[] fileAttrArray = file.split("\\*");
							// Entries with exactly five fields whose third field is "DIR" are
							// directories and are not offered for download.
							if((fileAttrArray.length != 5) || !fileAttrArray[2].equals("DIR")){
								String fileName = null;
								// Base name after the last File.separator for paths starting with
								// it, otherwise after the last backslash, for Windows paths.
								if(fileAttrArray[1].startsWith(File.separator)){
									fileName = fileAttrArray[1].substring(fileAttrArray[1].lastIndexOf(File.separator)+1);
								}else{
									fileName = fileAttrArray[1].substring(fileAttrArray[1].lastIndexOf("\\")+1);
								}
								Matcher match = pattern.matcher(fileName);
								// Matches from several hosts or patterns are added once each.
								if(match.matches() && !fileList.contains(fileName)){
									fileList.add(fileName);
								}
							}
						}
					}
				}
			}else{
				if(!fileList.contains(dFilePath)) {
					fileList.add(dFilePath);
				}
			}
		}
		return fileList;
	}
	
	/**
	 * get all the file list for the job
	 * :example :appCenterUrl/webservice/pacclient/jobfiles/234
	 * @param id
	 * @return
	 */
	@GET
	@Path("/jobfiles/{id}")
	@Produces("text/plain")
	public String getJobFileList(@PathParam("id") String id) 
	{
		// Returns the job's file listing as plain text, gathered from each execution host. Any
		// error is returned as the response text, and a failure to get the cluster name returns
		// null. View permission is required; control permission only changes what the listing
		// helper is asked to include.
		StringBuffer fileList = new StringBuffer("");
		String requestUser = null;
		String token = null;
		try {
			if (!isX509login() && !isPreAuth()) {
				boolean verifyToken = false;
				token = getUserToken();
				verifyToken = verifyUserToken(token);
				if (!verifyToken) {
					throw new Exception(getMessage("pacwebservice.clientwebservice.service.login.limit"));
				} else {
					setActivityTime(token);
				}
			}
			requestUser = verifyEditionAndToken();
		} catch (Exception e) {
			// Authentication errors are returned as the body text, not as an HTTP error status.
			String errmsg = e.getMessage();
			return errmsg;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("get the job data file list with jobid:" + id + ", requestUser:" + requestUser);
		}
		String clusterName = null;
		try{
			clusterName = ClusterInfo.getClusterName();
		}catch(Exception e){
		    logger.error(e.getMessage());
		    return null;
		}
		
		JobHelper jobHelper = new JobHelper();
		JobInfoVO jobInfoVO = null;
		List<JobExecHostVO> execHosts = null;
		List<Job> jobs = null;
		boolean canControl = false;
		// Load user priority of view JobDetails and Control of jobs.
		try {
			jobHelper.setUserName(requestUser);
			if(null != id && !id.trim().equals("")){
	            jobs = ClientWebServiceUtil.getJobInfoFromDB(id, null, null, requestUser, null, this.workloadDao);
			}
			if(jobs != null && jobs.size() > 0){
                jobInfoVO = jobHelper.getJobInfo(id, clusterName ,jobs.get(0));
			}
			if(jobInfoVO == null){
				throw new Exception(getMessage("pacwebservice.clientwebservice.service.nojobdata1", id));
			} 
			WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(requestUser, wsPermissionUtil);
			boolean canView = wsJobsACL.getJobDetailsViewPermission(jobInfoVO.getUser(), jobInfoVO.getApplication());
			// Control permission is recorded but not required; it is forwarded to getFileList to
			// decide how much is listed.
			canControl = wsJobsACL.getJobsControlPermission(jobInfoVO.getUser(), jobInfoVO.getApplication());
			if(!canView){
				throw new Exception(getMessage("pacwebservice.clientwebservice.service.permission.denied"));
			}
		} catch (Exception e) {
		    logger.error(e.getMessage());
		    return e.getMessage();
		} 
		
		// A separator is appended when missing, so "/work/job12" becomes "/work/job12/" before
		// listing.
		execHosts = jobInfoVO.getExecHosts();
		String location = null;
		String hostName = null;
		for(JobExecHostVO execHost : execHosts){
			location = execHost.getLocation();
			hostName = execHost.getName();
			if(!location.endsWith(File.separator)){
				location += File.separator;
			}
			fileList.append(ClientWebServiceUtil.getFileList(requestUser, location, hostName, canControl));
		}
		// An empty combined listing is answered with the no-data message for this job ID.
		if(fileList.toString().equals("")){
			String errorMsg = getMessage("pacwebservice.clientwebservice.service.nojobdata2",id);
			logger.debug(errorMsg);
			return errorMsg;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Got the job data file list: " + fileList.toString());
		}
		return fileList.toString();
	}

	/**
	 * 
	 * Log on a user and get the authentication token
	 * @param uInfo - user name and password
	 * @return the logged on user with its token or an error message
	 */
	@GET
	@Path("/logon/")
	@Produces("text/xml")
	public User logon(User uInfo){
		// GET variant of logon; logonPost offers the same with POST and more media types, and both
		// delegate to logonUser.
		return logonUser(uInfo);
	}
	@POST
	@Path("/logonPost/")
	@Produces({"text/xml", "application/json", "application/xml"})
	public User logonPost(User uInfo){
		return logonUser(uInfo);
	}
	
	/* quote a value as a single shell word */
	private static String shellQuote(String value) {
		// Wraps a value as one single-quoted shell word, with each embedded quote written as
		// close-quote, escaped quote, reopen. "O'Neil" becomes 'O'\''Neil', and a null becomes the
		// word 'null'.
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}
	
	/* verify the user name is valid in the OS */
	private int checkOSUser(String username) {
		// Returns the exit code of "id <name>" run as root, so 0 means the operating system knows
		// the account. Null or empty names and any execution error give 1, and callers treat
		// anything above 0 as an unknown user.
		int ret = 1;
		if(username == null || "".equals(username)){
			return ret;
		}
		ShellHelper sh = new ShellHelper();
		try {
			String cmd = "id "+ shellQuote(username);
			ret = sh.executeCommandAsUser(cmd, "root");
		}catch (Exception e) {
			logger.error(e.getMessage());
			ret = 1;
		}
		
		return ret;
	}
	
	/**
	 * Logs a user on and returns a User with a token, or with errMsg set and no token. Sources are
	 * tried in a fixed order: X.509 certificate, OAuth2 when enabled, Kerberos when enabled,
	 * account mapping when a mapping file is configured, then the default password login. The
	 * first source that applies returns; on success the token's 30-character prefix is stored in
	 * UserSessionsManage and a license is checked out.
	 */
	private User logonUser(User uInfo){
		User uReturn = new User();
		boolean userMappingSuccess = false;
		//Root user is not permitted to login in PAC.
		if (null != uInfo.getName() && uInfo.getName().equals("root")) {
			uReturn.setErrMsg(getMessage("pacwebservice.clientwebservice.service.root.user.not.permitted", "root"));
			uReturn.setName(uInfo.getName());
			uReturn.setToken(null);
			return uReturn;
		}
		// Database state is read here but only acted on after the admin lookup and mobile
		// detection.
		boolean active = JobNotificationBroker.isDBActive();
		
		String accessMethod = null;
		List<String> accessMethods = requestHeaders.getRequestHeader("access_method");
		if (null != accessMethods && !accessMethods.isEmpty()) {
			accessMethod = accessMethods.get(0);
		}
		boolean isAdmin = false;
		String username = uInfo.getName();
		if(enableKerberos != null && "true".equalsIgnoreCase(enableKerberos.trim())){
			//when using Kerberos server. The principal is: username@REALM
			int pos = username.indexOf("@");
			if(pos != -1){
				username = username.substring(0, pos);
			}
		}
		try {
			// A failed admin lookup only logs, leaving isAdmin false so the session limit applies
			// to this user.
			isAdmin = UserSessionsManage.getInstance().isAdmin(username);
		} catch (Exception e1) {
			logger.error(e1);
		}
		
		//If the access method is mobile or not
		boolean isAccessMethodMobile = false;
		// Android and IPhone clients are counted separately for session limits and license
		// checkout.
		if (null != accessMethod && (accessMethod.equalsIgnoreCase("Android") || accessMethod.equalsIgnoreCase("IPhone"))) {
			isAccessMethodMobile = true;
		}
		
		if (!active) {
			uReturn.setErrMsg(getMessage("pacwebservice.clientwebservice.service.db.unavail"));
			return uReturn;
		}

		// Remote address is recorded for the login made through this object.
		UserAuthentication ua = new UserAuthentication(httpRequest.getRemoteAddr());
		try {
		    try {
		        // A non-null user from getUserInfo on a request that is not pre-authenticated
		        // means the certificate already identified the caller. A NullPointerException from
		        // this block means X.509 is not in use and logon continues with the next source.
		        UserInfo user = this.getUserInfo();
                if (null != user && !isPreAuth()) {
                    // Only for CN authentication in the X.509 client authentication
                    int ret = AppHelper.checkX509AndPreAuthCNValueByOS();
                    if (ret > 0) {
                        uReturn.setErrMsg(getMessage("pacwebservice.clientwebservice.service.clientcer.invalid"));
                        return uReturn;
                    }
                    // With account mapping configured, the original user name is reported back. No
                    // token is issued on this path.
                    if (AccountMappingUtil.getInstance().isConfiguredMappingFile()) {
                        String originalName = AccountMappingUtil.getInstance().getOriginalUser(user.getUsername());
                        uReturn.setName(originalName);
                        return uReturn;
                    }
                    uReturn.setName(user.getUsername());
                    return uReturn;
                }
		    } catch (NullPointerException nulle) {
				if (logger.isDebugEnabled()) {
					logger.debug("Don't use the X.509 client authentication.");
				}
		    }
            try {
                //if the property ENABLE_OAUTH is true then use OAuth2 to logon
                if(enableOAuth != null && "true".equalsIgnoreCase(enableOAuth.trim()))	{
                	// OAuth2: a non-blank token from the provider logs the user on when the
                	// operating system knows the account. The returned token is
                	// "OAuth2#<name>::<provider token>", for example "OAuth2#user1::abc".
                	// Exceptions here are logged and logon falls through to Kerberos.
                	String token = PermissionUtil.getOAuthToken(uInfo.getName(), uInfo.getPass());
                	if(token != null && !"".equals(token.trim())){
                		//Do the user logon action
                		int ret = checkOSUser(uInfo.getName());
                		if(ret > 0){
                			uReturn.setErrMsg(getMessage("pacwebservice.clientwebservice.user.value.invalid"));
                			return uReturn;
                		}
        				if(AccountMappingUtil.getInstance().isConfiguredMappingFile()){
                            String originalName = AccountMappingUtil.getInstance().getOriginalUser(uInfo.getName());
                            uReturn.setName(originalName);
        				}else{
        					uReturn.setName(uInfo.getName());
                        }
                        //The token has the form OAuth2#User::token
                        uReturn.setToken("OAuth2#"+uReturn.getName()+"::"+token);
                        return uReturn;
                	}else{
						// A blank provider token ends the logon with an error instead of trying
						// the later sources.
						uReturn.setErrMsg("Failed to authenticate user:"+uInfo.getName());
						return uReturn;
                	}
                }		        
		    }catch(Exception e){
		    	logger.error(e);
		    }
		    
			try{
				if(enableKerberos != null && "true".equalsIgnoreCase(enableKerberos.trim())){
		        	//get the Kerberos credentials with the given password, then issue a token
		        	int ret = initKrb(username, uInfo.getPass());
		        	if(ret > 0){
		        		uReturn.setErrMsg(getMessage("pacwebservice.clientwebservice.service.clientcer.invalid"));
						uReturn.setName(username);
						uReturn.setToken(null);
		        		return uReturn;
		        	}
		        	// The renewal result is not checked; the token is issued regardless.
		        	renewKrb(username);
		        	// The token is built here, so it has the name"date"random form that
		        	// verifyEditionAndToken later splits at the first quote to recover the user.
		        	String token = getTotkenString(username);
		        	uReturn.setName(username);
		        	uReturn.setToken(token);
		        	String startStr = "";
		        	if(token != null && token.length() >30){
		        		startStr = token.substring(0, 30);
                    } else {
                        startStr = token == null ? "" : token;
                    }
                    UserSessionsManage.getInstance().setToken(startStr, token);
                    ClientWebServiceUtil.checkOutLicense(token,isAccessMethodMobile);
                    return uReturn;
				}
		    } catch (Exception e) {
		    	logger.error(e);
		    }

		    //User mapping
		    if (null != uInfo.getName() && AccountMappingUtil.getInstance().isConfiguredMappingFile()) {
		    	String userName = "";
		    	try {
					// Mapping path: the supplied name and password must pass operating system
					// authentication before any mapping happens.
					boolean authResult = OSAuth.getInstance().authUser(uInfo.getName(), uInfo.getPass());
					if (!authResult) {
						uReturn.setErrMsg("Failed to authenticate user:"+uInfo.getName());
						return uReturn;
					}
					
					String preUserName = uInfo.getName();
					// A REMOTE_USER header, when present and non-blank, must equal the supplied
					// name, and its trimmed value is what gets mapped.
					List<String> preAuthPara2 = requestHeaders.getRequestHeader("REMOTE_USER");
					if (null != preAuthPara2 && !preAuthPara2.isEmpty()) {
						String smUser = preAuthPara2.get(0);
						if(smUser != null && !smUser.trim().equals("")){
							if (!smUser.trim().equals(uInfo.getName().trim())) {
								uReturn.setErrMsg("Failed to authenticate user:" + smUser.trim());
								return uReturn;
							}
							preUserName = smUser.trim();
						}
					}
					// The mapping script signals failures with the words "error", "permission" and
					// "file"; each gets its own message and ends the logon.
					userName = AccountMappingUtil.getInstance().getMappingAcount(preUserName, uInfo.getPass());
					if("error".equals(userName.trim()) || "permission".equals(userName.trim()) || "file".equals(userName.trim())){
						String mappingFile = GuiHelper.getInstance().getConfigValue("USER_MAP_SCRIPT");
						if("file".equals(userName.trim())){
							uReturn.setErrMsg(new StringBuffer("Failed to map user ").append(userName.trim()).append(". ")
									.append("The script file ").append(mappingFile).append(" does not exist.").toString());
							return uReturn;
						}
						if("permission".equals(userName.trim())){
							uReturn.setErrMsg(new StringBuffer("Failed to map user ").append(uInfo.getName()).append(". ")
									.append("The root user account does not have read and execute permissions for the script file ")
									.append(mappingFile).append(".").toString());
							return uReturn;
						}
							uReturn.setErrMsg(new StringBuffer("Failed to map user ").append(uInfo.getName())
								.append(". ").append("The script file ").append(mappingFile)
								.append(" does not contain user mapping information for this user.").toString());
						return uReturn;
					}
					// An empty mapping result means the user maps to itself.
					if("".equals(userName.trim())){
						userName = uInfo.getName();
					}
					// The mapped name must be an operating system account on this server.
					int returnValue = AccountMappingUtil.getInstance().checkUserByOS(userName);
					if (returnValue != 0) {
						uReturn.setErrMsg(new StringBuffer("Failed to map user ").append(uInfo.getName()).append(" to user ")
							.append(userName).append(". ").append("The mapped user ").append(userName)
							.append(" is not an operating system account on the IBM Spectrum LSF  Application Center server.").toString());
						return uReturn;
					}
					// The mapping is recorded so later lookups can report the original name, and
					// uInfo is switched to the mapped name, which the checks below and the error
					// handler then use.
					AccountMappingUtil.getInstance().setOriginalUser(userName, uInfo.getName());
					uInfo.setName(userName);
					uReturn.setName(userName);
					
					//Before accessing into Guiserver, need verify whether the user has logged in the PAC or not.
					boolean isLogon = true;
					String uName = null;
					try{
						// If the request already resolves to this same user, logon is refused.
						// Throwing an exception with an empty message keeps the errMsg set here,
						// because the handler only overwrites errMsg for non-empty messages.
						uName = this.verifyEditionAndToken();
					}catch(Exception ex){
						isLogon = false;
					}
					if(isLogon){
						if(uInfo.getName().equals(uName)){
							logger.info(userName+" had logged on to PAC.");
							uReturn.setErrMsg("You had logged on to PAC.");
							throw new Exception("");
						}
					}					
					//Before accessing into Guiserver, need verify whether the user is admin or not and the limit has reached or not.
					if(!isAdmin){
						boolean limitHasReached = UserSessionsManage.getInstance().checkIfLimitHasReached(accessMethod);
						if(limitHasReached){
							if(isAccessMethodMobile){
								uReturn.setErrMsg(getMessage("pacwebservice.clientwebservice.service.user.mobilelimit.message"));
								return uReturn;
							}
							uReturn.setErrMsg(getMessage("pacwebservice.clientwebservice.service.user.limit.message"));
							return uReturn;
						}
					}
					
					if (logger.isDebugEnabled()) {
						logger.debug("Log on as " + userName);
					}
					//Before accessing into Guiserver, need verify whether the user license is enough or not.
					int freeLicense = LicenseManager.getFreeLicenses(LicenseManager.FEATURE_STANDARD_EDITION,true);
					if (freeLicense <= 0 && (!fromMobileClient())) {
						logger.info("Feature unavailable in this edition.");
						uReturn.setErrMsg("Feature unavailable in this edition.");
						throw new Exception("");
					}
					
					//Need judge https
					String requestURL = httpRequest.getRequestURL().toString();
					if (requestURL.startsWith("https")) {
                        UserSessionsManage.httpMode = "https://";
                    }
					// A fresh token is generated and registered with UserAuthentication for the
					// mapped user.
					String token = getTotkenString(userName);
					uReturn.setToken(token);
					ua.loginByUserAndToken(userName,uReturn.getToken(),requestHeaders);
					
					// Prefix key as used by verifyUserToken: for tokens longer than 30 characters,
					// the first 30 characters map to the full token.
					String startStr = "";
		        	if(uReturn.getToken() != null && uReturn.getToken().length() >30){
		        		startStr = uReturn.getToken().substring(0, 30);
                    } else {
                        startStr = uReturn.getToken() == null ? "" : uReturn.getToken();
                    }
                    UserSessionsManage.getInstance().setToken(startStr, uReturn.getToken());
                    ClientWebServiceUtil.checkOutLicense(uReturn.getToken(),isAccessMethodMobile);
                    
                    // Marks the mapping path as complete so the default login below is skipped.
                    userMappingSuccess = true;
		    	} catch(Exception e){
		    		String errMsg = e.getMessage();
		    		if(errMsg != null && !"".equals(errMsg)){
		    			uReturn.setErrMsg(errMsg);
		    		}
		    		uReturn.setName(uInfo.getName());
		    		uReturn.setToken(null);
		    		return uReturn;
		    	}
                
            }//User mapping
		    
		    if (userMappingSuccess) {
		        return uReturn;
		    } else {
				try{
				// Default path: loads permissions for the realm-stripped name; an unknown user is
				// reported as not allowed, using the same empty-message throw to keep that text.
				wsPermissionUtil.init(username);
				}catch(UsernameNotFoundException une){
					uReturn.setErrMsg(getMessage("pacwebservice.clientwebservice.service.user.not.allowed",uInfo.getName()));
					throw new Exception("");
				}
				
			    //Before access into Guiserver, need verify whether the user has logged in the PAC or not.
				boolean isLogon = true;
				String userName = null;
				try{
					userName = this.verifyEditionAndToken();
				}catch(Exception ex){
					isLogon = false;
				}
				if(isLogon){
					// Same already-logged-on refusal as the mapping path, compared against the
					// supplied name.
					if(uInfo.getName().equals(userName)){
						logger.info(userName+" had logged on to PAC.");
						uReturn.setErrMsg(getMessage("pacwebservice.clientwebservice.service.pac.loggedon"));
						throw new Exception("");
					}
				}
				//Before accessing into Guiserver, need verify whether the user is admin or not and the limit has reached or not.
				if(!isAdmin){
					boolean limitHasReached = UserSessionsManage.getInstance().checkIfLimitHasReached(accessMethod);
					if(limitHasReached){
						if(isAccessMethodMobile){
							uReturn.setErrMsg(getMessage("pacwebservice.clientwebservice.service.user.mobilelimit.message"));
							return uReturn;
						}
						uReturn.setErrMsg(getMessage("pacwebservice.clientwebservice.service.user.limit.message"));
						return uReturn;
					}
				}
					
				if (logger.isDebugEnabled()) {
					logger.debug("Log on as " + userName);
				}
				//Before accessing into Guiserver, need verify whether the user license is enough or not.
				int freeLicense = LicenseManager.getFreeLicenses(LicenseManager.FEATURE_STANDARD_EDITION,true);
				if (freeLicense <= 0 && (!fromMobileClient())) {
					logger.info("Feature unavailable in this edition.");
					uReturn.setErrMsg(getMessage("pacwebservice.clientwebservice.service.feature.unavail"));
					throw new Exception("");
				}
				//Need judge https
				String requestURL = httpRequest.getRequestURL().toString();
				if (requestURL.startsWith("https")) {
                    UserSessionsManage.httpMode = "https://";
                }
			    // performLogin replaces uReturn entirely and receives the trimmed name and
			    // password, so the result's name and token come from UserAuthentication.
			    uReturn = ua.performLogin(uInfo.getName().trim(), uInfo.getPass().trim(), requestHeaders,httpRequest);
			    logger.info("Got User Token for user: "+ uReturn.getName());
			    String startStr = "";
	        	if(uReturn.getToken() != null && uReturn.getToken().length() >30){
	        		startStr = uReturn.getToken().substring(0, 30);
                } else {
                    startStr = uReturn.getToken() == null ? "" : uReturn.getToken();
                }
                // Registers the new token under its prefix so verifyUserToken accepts it on later
                // requests.
                UserSessionsManage.getInstance().setToken(startStr, uReturn.getToken());
                ClientWebServiceUtil.checkOutLicense(uReturn.getToken(),isAccessMethodMobile);
                return uReturn;
		    }
		} catch (Exception ex){
			// Outer handler for the empty-message throws above: an empty message keeps the errMsg
			// already set, and name and token are reset either way.
			String errMsg = ex.getMessage();
			if(!"".equals(errMsg)){
				uReturn.setErrMsg(errMsg);
			}
			uReturn.setName(uInfo.getName());
			uReturn.setToken(null);
		}
		return uReturn;
	}
	
	/**
	 * register in Push Notification Server.
	 * @param user - Login user.
	 */
	private void registerinPNC(String user){
		String accessMethod = null;
		List<String> accessMethods = requestHeaders.getRequestHeader("access_method");
		if (null != accessMethods && !accessMethods.isEmpty()) {
			accessMethod = accessMethods.get(0);
		}
		if (null != accessMethod && (accessMethod.equalsIgnoreCase("Android") || accessMethod.equalsIgnoreCase("IPhone"))) {
			Map<String,Object> pncConfMap = getPNCConfig();
		    String pncURL = "http://"+pncConfMap.get(GuiConfigurationManager.PNC_REST_HOST_ADDRESS)+":"+pncConfMap.get(GuiConfigurationManager.PNC_REST_HOST_PORT)+"/notification/webservice/pushnotification/subscribe";
			pncURL += "?requestUser="+user;
			ClusterWebServiceImpl remotePac = new ClusterWebServiceImpl();
		    if(accessMethod.equalsIgnoreCase("Android")){
		    	String registrationId = null;
		    	List<String> registrationIDs = requestHeaders.getRequestHeader("gcm_registration_id");
		    	if(null != registrationIDs){
		    		registrationId = registrationIDs.get(0);
		    	}
		    	pncURL += "&registrationId="+registrationId;
		    	remotePac.crossServerAction(pncURL,null,null,"GET",null);
		    } else if (accessMethod.equalsIgnoreCase("IPhone")) {
				String deviceToken = null;
		    	List<String> deviceTokens = requestHeaders.getRequestHeader("apns_device_token");
		    	if(null != deviceTokens){
		    		deviceToken = deviceTokens.get(0);
		    	}
		    	pncURL += "&registrationId="+deviceToken;
		    	remotePac.crossServerAction(pncURL,null,null,"GET",null);
			}
		}
	}
	
	//Get notification server configuration
	private Map<String,Object> getPNCConfig(){
		Document document = null;
		Map<String,Object> pncConfMap = new HashMap<String, Object>();
		try {
			SAXReader reader = new SAXReader(false);
			document = reader.read(GuiHelper.getInstance().getGuiConfDir() + File.separator + GuiConfigurationManager.PNC_CONFIG_FILE);
			Element rootElement = document.getRootElement();
			Iterator<Element> iterElem = rootElement.elementIterator();
			while(iterElem.hasNext()){
				Element elem = iterElem.next();
				if(elem.getName().equals(GuiConfigurationManager.PNC_REST_HOST_ADDRESS)){
					pncConfMap.put(GuiConfigurationManager.PNC_REST_HOST_ADDRESS, elem.getStringValue());
				}
				if(elem.getName().equals(GuiConfigurationManager.PNC_REST_HOST_PORT)){
					pncConfMap.put(GuiConfigurationManager.PNC_REST_HOST_PORT, elem.getStringValue());
				}
			}
			return pncConfMap;
		} catch (Exception e) {
			logger.error(e);
		}
		return pncConfMap;
	}
	
	/**
	 * 
	 * Register the password of a Windows user in LSF and store it on the server.
	 * @param uInfo - user name and password
	 */
	@POST
	@Path("/register/")
	@Produces({"text/xml", "application/json", "application/xml"})
	public User register(User uInfo) {
		// Stores a Windows user's password for LSF; unregister removes it. Both require an
		// authenticated caller.
		return register(uInfo, false);
	}
	
	@POST
	@Path("/unregister/")
	@Produces({"text/xml", "application/json", "application/xml"})
	public User unregister(User uInfo) {
		return register(uInfo, true);
	}
	
	/**
	 * Shared body of register and unregister. The caller is authenticated first; then the user and
	 * password in the body are either removed from the secure store or, when new or changed,
	 * registered with lspasswd and saved.
	 */
	public User register(User uInfo, boolean unregister) {
		String requestUser = null;
		User ureturn = new User();
		String errmsg = null;
		try {
			if (!isX509login() && !isPreAuth()) {
				boolean verifyToken = false;
				String token = getUserToken();
				verifyToken = verifyUserToken(token);
				if (!verifyToken) {
					ureturn.setErrMsg(getMessage("pacwebservice.clientwebservice.service.login.limit"));
					return ureturn;
				} else {
					setActivityTime(token);
				}
			}
			requestUser = verifyEditionAndToken();
		} catch (Exception e) {
			errmsg = e.getMessage();
			ureturn.setErrMsg(errmsg);
			return ureturn;
		}
		String user = uInfo.getName();
		String password = uInfo.getPass();
		if (unregister){
			if (StringUtils.isEmpty(user)) {
				ureturn.setErrMsg(getMessage("pacwebservice.clientwebservice.api.auth.empty.user"));
				return ureturn;
			}
			// Unregistering a user with no stored password is reported as user not found and
			// changes nothing.
			String storedPass = SecurityUtil.getInstance().getSecurityProperty(user);
			if (StringUtils.isEmpty(storedPass)) {
				ureturn.setErrMsg(getMessage("pacwebservice.wspermission.user.notfound",user));
				return ureturn;
			}
			SecurityUtil.getInstance().removeSecurityProperty(user);
			logger.debug("Password of the user: \"" + user +"\" has been removed from server");	
		} else {
			// Registration needs both a user and a password.
			if (StringUtils.isEmpty(user) || StringUtils.isEmpty(password)) {
				ureturn.setErrMsg(getMessage("pacwebservice.clientwebservice.api.auth.empty.userpassword"));
				return ureturn;
			}
			SecurityUtil securInst = SecurityUtil.getInstance();
			String storedPass = securInst.getSecurityProperty(user);
			// lspasswd runs only when no password is stored or the stored one differs; an
			// identical password returns at once without running the command.
			if (StringUtils.isEmpty(storedPass) || !password.equals(storedPass)) {
				String plainUser = user;
				try {
					String winUser = user.contains("\\") ? user : ".\\" + user;
					if (!user.contains("\\")) {
						user = ".\\\\\\" + user;
					} else if (user.contains("\\")) {
						user = user.replace("\\", "\\\\\\");
					}
					// lspasswd runs as the authenticated caller; its failure ends the call with
					// the command's stderr in the message and nothing is saved.
					registerWinUserInLSF(requestUser, winUser, password);
				} catch (AuthenticationException e) {
					ureturn.setErrMsg(getMessage("pacwebservice.clientwebservice.api.auth.user.failedWithCause", user, e.getMessage()));
					return ureturn;
				}
				// Saved under the name as submitted, so later register calls compare against it.
				SecurityUtil.getInstance().saveSecurityProperty(plainUser, password);
			}
			logger.debug("Password of the user: \"" + user +"\" has been ecrypted and stored in server");
		}
		return ureturn;
	}
	
	/**
	 * Runs "lspasswd -u <winUser> -p <password>" as userName with both values shell-quoted; a
	 * nonzero exit is raised as an AuthenticationException carrying stderr.
	 */
	private void registerWinUserInLSF(String userName, String winUser, String password) throws AuthenticationException {
		int exitValue = 0;
		// register a new user
		ShellHelper shellHelper = new ShellHelper();
		exitValue = shellHelper.executeLSFCommandAsUser("lspasswd -u " + shellQuote(winUser) + " -p " + shellQuote(password), userName);
		if (logger.isDebugEnabled()) {
			if (shellHelper.getStdout() != null && !"".equals(shellHelper.getStdout())) {
				logger.debug("stdout: " + shellHelper.getStdout());
			}
			if (shellHelper.getStderr() != null && !"".equals(shellHelper.getStderr())) {
				logger.debug("stderr: " + shellHelper.getStderr());
			}
		}
		if (exitValue != 0) {
			String err = shellHelper.getStderr();
			logger.error(err);
			throw new AuthenticationException(err);
		}
	}
	
	/**
	 * 
	 * logout the system
	 * @return "ok" or an error message
	 *@HTTPMethods GET
	 */
	@GET
	@Path("/logout/")
	@Produces("text/plain")
	public String logout(){
	    // Only for CN authentication in the X.509 client authentication
        try {
            // Ends the caller's session and returns "ok" or an error text. An X.509 caller and,
            // with OAuth2 enabled, a caller naming an Auth-User header only get their identity
            // checked, and no session is closed for them; everyone else has the session named by
            // their token logged out.
            UserInfo user = this.getUserInfo();
            if (null != user) {
                int ret = AppHelper.checkX509AndPreAuthCNValueByOS();
                if (ret <= 0) {
                    return "ok";
                } else {
                    return getMessage("pacwebservice.clientwebservice.service.invalid.cn");
                }
            }
        } catch (NullPointerException nulle) {
			if (logger.isDebugEnabled()) {
				logger.debug("Don't use the X.509 client authentication.");
			}
		}
        
        //if the property ENABLE_OAUTH is true then use OAuth2 to logout
        try{
        	if(enableOAuth != null && "true".equalsIgnoreCase(enableOAuth.trim())){
				// OAuth2 logout only confirms that the Auth-User header names an operating system
				// account; without that header the token-based logout below runs.
				String user = httpRequest.getHeader("Auth-User");
        		if(user != null){
        			int ret = checkOSUser(user);
                    if (ret <= 0) {
                        return "ok";
                    } else {
                        return getMessage("pacwebservice.clientwebservice.service.invalid.cn");
                    }
        		}
        	}
        } catch (NullPointerException e){
        	if (logger.isDebugEnabled()) {
        		logger.debug("Don't use the OAuth2 authentication.");
        	}
        }
        
		try {
			// The session ID is taken from the token and logged out through the sessions service.
			String token = this.getUserToken();
			List<String> failedSessionId = UserSessionsManage.getInstance().getUserSessionsService()
	                .logoutSessions(new String[] {WebServiceHelper.extractSessionIdFromToken(token)});
			// Mobile session records are removed only when every session logged out without
			// failure.
			if (CollectionUtils.isEmpty(failedSessionId)) {
				removeMobileAccessDB(token);
	        }
			// Clears the authentication held for this thread so the rest of the request no longer
			// sees the user.
			SecurityContextHolder.getContext().setAuthentication(null);
		} catch (Exception ex) {
	       return ex.getMessage();
		}
		
		return "ok";
		
	}

	/**
	 * Only Android and IPhone clients have their last session record removed; other clients leave
	 * it in place.
	 */
	private void removeMobileAccessDB(String token) throws Exception{
		String accessMethod = null;
		List<String> accessMethods = requestHeaders.getRequestHeader("access_method");
		if (null != accessMethods && !accessMethods.isEmpty()) {
			accessMethod = accessMethods.get(0);
		}
		boolean isAccessMethodMobile = false;
		if (null != accessMethod && (accessMethod.equalsIgnoreCase("Android") || accessMethod.equalsIgnoreCase("IPhone"))) {
			isAccessMethodMobile = true;
		}
		if (isAccessMethodMobile) {
			UserSessionsManage.getInstance().removeLastSession(token);
		}
	}

	/**
	 * 
	 * get current cluster name
	 *@return
	 *
	 */
	@GET
	@Path("/clustername/")
	@Produces("text/plain")
	public String getClusterName() {
		  // Returns "-" when the cluster name cannot be read; the error is only logged.
		  String clusterName="-";
		  try{
			 clusterName = ClusterInfo.getClusterName();
		  }catch(Exception e){
		      logger.error(e.getMessage());
		  }
		  return clusterName;
	}

	/**
	 * 
	 * get current cluster name
	 *@return
	 *
	 */
	@GET
	@Path("/clustername/")
	@Produces("text/plain")
	public String getPACVersion() {
	      String clusterName="-";
	      try{
	         clusterName = ClusterInfo.getClusterName();
	      }catch(Exception e){
	          logger.error(e.getMessage());
	      }
	      return clusterName;
	}
	
	
	/**
	 * Returns concurrent-usage metrics for charts. The token must be in the session store, but
	 * there is no X.509 or pre-auth bypass; an unknown token yields an empty chart object, and any
	 * exception yields null.
	 */
	@POST 
	@Path("/remote/getpacchart")
	@Produces({"application/json","application/xml", "text/xml" })
	public PacChartService GetMetricFromDB(@Context UriInfo info)
    {
		PacChartService pacChartList=new PacChartService();
		try {
			boolean verifyToken = false;
			String token = getUserToken();
			verifyToken = verifyUserToken(token);
			if (verifyToken) {
				// The timelength query parameter must be an integer; missing or non-numeric values
				// fall into the catch and give null.
				int timelength=Integer.valueOf((String)info.getQueryParameters().getFirst("timelength"));
				// String.valueOf turns an absent attributeClass into the text "null", which is
				// passed on as is.
				String attributeClass=String.valueOf((Object)info.getQueryParameters().getFirst("attributeClass"));
	            ConcurrentUserService concurrentUserService=new ConcurrentUserService();
	            List<List<MetricUsage>> pacList=(List<List<MetricUsage>>) concurrentUserService.GetMetricFromDB(timelength,attributeClass,true,null,false);
	            //build MetricSetUsage
	            List<MetricSetUsage> list = new ArrayList<MetricSetUsage>();
	            // Each inner list of metrics becomes one MetricSetUsage, keeping the order
	            // returned by the service.
	            for (List<MetricUsage> ml : pacList) {
	            	MetricSetUsage metricSet = new MetricSetUsage();
	            	metricSet.setMetricList(ml);
	            	list.add(metricSet);
	            }
                pacChartList.setMetricUsage(list);
			}

			return pacChartList;
		} catch (Exception e) {
			logger.error(e.getMessage());
			return null;
		}
	}
	
	@POST
	@Path("/remote/getpactable")
	@Produces({"application/json","application/xml", "text/xml" })
	public PacUsageService getPacUsageTableList(@Context UriInfo info){
		// Returns the list of logged-in users for the usage table; an unknown token leaves the
		// result null.
		PacUsageService pacUsageList = null;
		try {
			boolean verifyToken = false;
			String token = getUserToken();
			verifyToken = verifyUserToken(token);
			if (verifyToken) {
				pacUsageList = new PacUsageService();
				LicenseComplianceDao licenseComplianceDao = new LicenseComplianceDaoImpl();
				List<PacUsage> pacList = (List<PacUsage>) licenseComplianceDao.getLoginUsersList();
				pacUsageList.setPacUsageList(pacList);
			}
			return pacUsageList;
		} catch (Exception e) {
			logger.error(e.getMessage());
			return pacUsageList;
		}
	}
	/**
	 * 
	 * get the job status by id
	 *@param id - the id of job
	 *@return
	 *@HTTPMethods GET
	 *@response.representation.200.doc job info object
	 */
	@GET
	@Path("/jobs/{id}")
	public JobInfo getJob(@PathParam("id") String id) {
		// Returns the status of one job by ID. Errors go into errMsg; a job with no record gives
		// the no-job message, and view permission on the first record is required.
		String requestUser = null;
		JobInfo jj = new JobInfo();
		String token = null;
		try {
			if (!isX509login() && !isPreAuth()) {
				boolean verifyToken = false;
				token = getUserToken();
				verifyToken = verifyUserToken(token);
				if (!verifyToken) {
					jj.setErrMsg(getMessage("pacwebservice.clientwebservice.service.login.limit"));
					return jj;
				} else {
					setActivityTime(token);
				}
			}
			requestUser = verifyEditionAndToken();
		} catch (Exception e) {
			String errmsg = e.getMessage();
			jj.setErrMsg(errmsg);
			return jj;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Get job information by jobid: " + id + ", with user: " + requestUser);
		}
		List<Job> job = null;
		try{
		    // The lookup is limited to what the request user may see through ClientWebServiceUtil;
		    // any database error becomes the no-job message.
		    job = ClientWebServiceUtil.getJobInfoFromDB(id,null, null,requestUser,null, this.workloadDao);
		}catch(Exception e){
			String errmsg = getMessage("pacwebservice.clientwebservice.service.nojob.info",id);
			logger.error(errmsg);
			jj.setErrMsg(errmsg);
			return jj;
		}
		try{
			if(job != null && job.size()>0){
			    WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(requestUser, wsPermissionUtil);
	            boolean canView = wsJobsACL.getJobsViewPermission(job.get(0).getUser(), job.get(0).getApplication());
				if(!canView){
					if (logger.isDebugEnabled()) {
					    logger.debug("Permission denied to get the job information.");
					}
					throw new Exception(getMessage("pacwebservice.clientwebservice.service.permission.denied"));
				}				
			}
		}catch(Exception e){
			logger.error(e.getMessage());
			jj.setErrMsg(e.getMessage());
			return jj;
		}
		if (job != null && job.size() > 0) {
			jj.setCmd(job.get(0).getCommand());
            // The path ID must be numeric here, or parseInt throws outside any handler.
            jj.setId(Integer.parseInt(id));
            jj.setName(job.get(0).getJobName());
            // Uses the simple status mapping, so states other than the five known groups give a
            // null status.
            jj.setStatus(convertJobStatusStrOld(job.get(0).getStatusStr()));
    		jj.setExtStatus(job.get(0).getExtStatus());			

			if (logger.isDebugEnabled()) {
			    logger.debug("The job information is " + jj);
			}
		} else {
			jj.setErrMsg(getMessage("pacwebservice.clientwebservice.service.nojob.info", id));
		}
		return jj;
	}

	/**
	 * 
	 * Get the job list by options
	 *@param info - query parameters:
	 *   id - the id of job or array
	 *   status - the status of the job
	 *   name - the name of job
	 *   group - job group name
	 *   details - when details is 'yes', this will return the job's detail info.
	 *   user - whose jobs, default is the request user
	 *   past - default is '1' when querying by status or all jobs
	 *@return
	 *@HTTPMethods GET
	 */
	@GET
	@Path("/jobs")
	@Produces({"application/xml", "application/json", "application/svg+xml","application/atom+xml","text/xml" })
	public JobInfoList getJobs(@Context UriInfo info) {
	    // Lists jobs filtered by one of id, status, name or group, checked in that order, with
	    // paging, sorting and detail options passed through a WsQueryParameter. Sending more than
	    // one filter returns only a note.
	    String id = info.getQueryParameters().getFirst("id");
	    String status = info.getQueryParameters().getFirst("status");
	    String name = info.getQueryParameters().getFirst("name");
	    String group = info.getQueryParameters().getFirst("group");
	    String details = info.getQueryParameters().getFirst("details");
	    String filterUser = info.getQueryParameters().getFirst("user");
	    String past = info.getQueryParameters().getFirst("past");
	    
	    String sortBy = info.getQueryParameters().getFirst("sortBy");
        String orderBy = info.getQueryParameters().getFirst("orderBy");
        String combined = info.getQueryParameters().getFirst("combined");
        String paging = info.getQueryParameters().getFirst("paging");
        String results = info.getQueryParameters().getFirst("results");
        String startIndex = info.getQueryParameters().getFirst("startIndex");
        
		String requestUser = null;
		JobInfoList jobinfoAll = new JobInfoList();
		String token = null;
		try {
			if (!isX509login() && !isPreAuth()) {
				boolean verifyToken = false;
				token = getUserToken();
				verifyToken = verifyUserToken(token);
				if (!verifyToken) {
					jobinfoAll.setErrMsg(getMessage("pacwebservice.clientwebservice.service.login.limit"));
					return jobinfoAll;
				} else {
					setActivityTime(token);
				}
			}
			requestUser = verifyEditionAndToken();
		} catch (Exception e) {
			String errmsg = e.getMessage();
			jobinfoAll.setErrMsg(errmsg);
			return jobinfoAll;
		}
		// checkArg counts which of the four filters were sent; two or more are refused as invalid
		// options.
		if (checkArg(id, status, name, group)) {
		    jobinfoAll.setNote(getMessage("pacwebservice.clientwebservice.service.invalid.options"));
		    return jobinfoAll;
		}
		
		WsQueryParameter wsParams = new WsQueryParameter();
		wsParams.setRequestUser(requestUser);
		wsParams.setCombined(combined);
		wsParams.setSortBy(sortBy);
		wsParams.setOrderBy(orderBy);
		wsParams.setPaging(paging);
		wsParams.setResults(results);
		wsParams.setPast(past);
		wsParams.setStartIndex(startIndex);
		
		try{
    		// Details and user arrive URL-encoded; without a user parameter the caller's own jobs
    		// are listed.
    		if(null != details){
	    	    details = java.net.URLDecoder.decode(details,"utf-8");
	    	    wsParams.setDetails(details);
	        }
    		if(null != filterUser && !"".equals(filterUser)){
    			filterUser = java.net.URLDecoder.decode(filterUser,"utf-8");
    		}else{
    			filterUser = requestUser;
    		}
    		wsParams.setFilterUser(filterUser);
    		if(null != id && !"".equals(id)){
    			// A job ID query without an explicit user parameter searches all users' jobs,
    			// since IDs are unique; permissions still filter the result.
    			String filteruser = info.getQueryParameters().getFirst("user");
    			if(null == filteruser || "".equals(filteruser)){
    				wsParams.setFilterUser("all");
    			}
    			id = java.net.URLDecoder.decode(id,"utf-8");
    			wsParams.setId(id);
    			jobinfoAll = getjobById(wsParams);
    		}else if(null != status && !"".equals(status)){
    			status = java.net.URLDecoder.decode(status,"utf-8");
    			wsParams.setStatus(status);
    			// Status and unfiltered queries default past to "1" when it is not given; name and
    			// group queries leave it as sent.
    			if(null == past || "".equals(past)){
	    			wsParams.setPast("1");
	    		}
    			jobinfoAll = getJobsByStatus(wsParams);
    		}else if(null != name && !"".equals(name)){
    		    name = java.net.URLDecoder.decode(name,"utf-8");
    		    wsParams.setJobName(name);
    			jobinfoAll = getJobsByName(wsParams);
    		}else if(null != group && !"".equals(group)){
    			group = java.net.URLDecoder.decode(group,"utf-8");
    			wsParams.setGroup(group);
    			jobinfoAll = getJobsbyGroupName(wsParams);
    		}else{
    			if(null == past || "".equals(past)){
	    			wsParams.setPast("1");
	    		}
	            jobinfoAll = getAllJobList(wsParams);
    		}
    		// The helper query may record a total for paging; it is copied to the response only
    		// when positive.
    		if (wsParams.getTotalRecords() > 0) {
    		    jobinfoAll.setTotalRecords(String.valueOf(wsParams.getTotalRecords()));
    		}
		}catch(Exception e){
			logger.error(e.getMessage());
			jobinfoAll.setErrMsg(getMessage("pacwebservice.clientwebservice.service.jobinfo.err", e.getMessage()));
		}
		return jobinfoAll;
	}

	/**
	 * Builds the list for an ID query. Each record must belong to the filter user (any user for
	 * "all") and be viewable, and detail output also needs detail-view permission. When nothing is
	 * left, the note says permission denied if any record was hidden for that reason, otherwise no
	 * job found.
	 */
	private JobInfoList getjobById(WsQueryParameter wsParams){
		JobInfoList jobinfoAll = new JobInfoList();
        JobInfoAll jj = null;
        boolean flag = false;
        List<JobInfoAll> jobList = new ArrayList<JobInfoAll>();
        if (logger.isDebugEnabled()) {
            logger.debug("Get job information by jobid: " + wsParams.getId() + ", with user: " 
                + wsParams.getRequestUser());
        }
        List<Job> job = null;
        try{
            job = ClientWebServiceUtil.getJobInfoFromDB(wsParams, this.workloadDao);
        }catch(Exception e){
            String errmsg = getMessage("pacwebservice.clientwebservice.service.nojob.info",wsParams.getId());
            logger.error(errmsg);
            jobinfoAll.setErrMsg(errmsg);
            return jobinfoAll;
        }
        try{
            if(job != null && job.size()>0){
                WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(wsParams.getRequestUser(), wsPermissionUtil);
                for(Job j : job){
                    if(!filterUserOwnedJob(j.getUser(),wsParams.getFilterUser())){
                        continue;
                    }
                    boolean canView = wsJobsACL.getJobsViewPermission(j.getUser(), j.getApplication());
                    // Detail output is gated by a second permission that is checked only when the
                    // basic view already passed.
                    if (null != wsParams.getDetails() && "yes".equalsIgnoreCase(wsParams.getDetails()) && canView) {
                        canView = wsJobsACL.getJobDetailsViewPermission(j.getUser(), j.getApplication());
                    }
                    if(!canView){
                        if (logger.isDebugEnabled()) {
                            logger.debug("Permission denied to get the job information:" + wsParams.getId());
                        }
                        // Remembers that at least one record was hidden by permissions, which
                        // changes the empty-result message.
                        flag = true;
                        continue;
                    }
                    jj = generateJobList(j, wsParams.getDetails());
                    jobList.add(jj);
                }
            }
        }catch(Exception e){
            logger.error(e.getMessage());
            jobinfoAll.setErrMsg(e.getMessage());
            return jobinfoAll;
        }
        if(jobList.size() > 0){
            jobinfoAll.setJob(jobList);
        }else{
    		String errmsg = getMessage("pacwebservice.clientwebservice.service.nojob.iduser",wsParams.getId(),wsParams.getFilterUser());
            if(flag){
                errmsg = getMessage("pacwebservice.clientwebservice.service.permission.denied");
            }
    		logger.info(errmsg);
            jobinfoAll.setNote(errmsg);
    	}
		return jobinfoAll;
	}
	
    /**
     * Searches by job name with glob support. The name is reduced to a plain fragment for the
     * database query, and the original name is restored only in messages. Per-record filtering and
     * messages work as in getjobById.
     */
    public JobInfoList getJobsByName(WsQueryParameter wsParams){
    	JobInfoList jobinfoAll = new JobInfoList();
        JobInfoAll jj = null;
        boolean flag = false;
        List<JobInfoAll> jList = new ArrayList<JobInfoAll>();
        if (logger.isDebugEnabled()) {
            logger.debug("Get job information by job name: " + wsParams.getJobName() + 
                ", with user: " + wsParams.getRequestUser());
        }
        // Example: "run*_test*" keeps its longest segment "_test", and "arr[1-5]" is cut to
        // "arr[", so the query gets a plain fragment.
        String tempJobName = handleJobName(wsParams.getJobName());
		tempJobName = getPartialName(tempJobName);
		String oriJobName = wsParams.getJobName();
		// The query object now holds the reduced name; callers reusing wsParams afterwards see the
		// fragment, not the original.
		wsParams.setJobName(tempJobName);
        
        List<Job> jobList = null;
        try{
            jobList = ClientWebServiceUtil.getJobInfoFromDB(wsParams, this.workloadDao);
        }catch(Exception e){
            String errmsg = getMessage("pacwebservice.clientwebservice.service.jobinfoerr.byname",
                oriJobName,e.getMessage());
            logger.error(errmsg);
            jobinfoAll.setErrMsg(errmsg);
            return jobinfoAll;
        }
        if(null != jobList && jobList.size() > 0){
            WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(wsParams.getRequestUser(), wsPermissionUtil);
            for(Job job : jobList){
                if(!filterUserOwnedJob(job.getUser(),wsParams.getFilterUser())){
                    continue;
                }
                boolean canView = wsJobsACL.getJobsViewPermission(job.getUser(), job.getApplication());
                if (null != wsParams.getDetails() && "yes".equalsIgnoreCase(wsParams.getDetails()) && canView) {
                    canView = wsJobsACL.getJobDetailsViewPermission(job.getUser(), job.getApplication());
                }
                if(!canView){
                    if (logger.isDebugEnabled()) {
                        logger.debug("Permission denied to get the job information: " + job.getId());
                    }
                    flag = true;
                    continue;
                }
                jj = generateJobList(job, wsParams.getDetails());
                jList.add(jj);
            }
        }
        if(jList.size() > 0){
            jobinfoAll.setJob(jList);
        }else{
    		String errmsg = getMessage("pacwebservice.clientwebservice.service.nojobname.iduser",
    		    oriJobName,wsParams.getFilterUser());
            if(flag){
                errmsg = getMessage("pacwebservice.clientwebservice.service.permission.denied");
            }
    		logger.info(errmsg);
            jobinfoAll.setNote(errmsg);
    	}
    	return jobinfoAll;
    }
    /**
     * Null or "all" (any case) lets every owner through; any other value must equal the job's user
     * exactly, case included.
     */
    private boolean filterUserOwnedJob(String jobUser,String filterUser){
    	if (null == filterUser || "all".equalsIgnoreCase(filterUser)) {
            return true;
        }else{
            if(jobUser.equals(filterUser)){
                return true;
            }else{
            	return false;
            }
        }
    }
    
    /**
     * Reduces a glob name to its longest literal segment between asterisks: "*abc" gives "abc",
     * "ab*cdef" gives "cdef", and a name with no asterisk is returned unchanged. When splitting
     * leaves nothing, a lone "*" becomes null and anything else, such as "**", is returned as is.
     */
    private String handleJobName(String jobName){
		if(jobName.indexOf("*")<0){
			return jobName;
		}
		String[] jobPartial = jobName.split("\\*");
		if(jobPartial.length<=0){
			if("*".equals(jobName)){
				jobName = null;
			}
			return jobName;
		}
		String tempName = jobPartial[0];
		
		// The first segment wins ties, so "ab*cd" gives "ab".
		for(String s : jobPartial){
			if(s.length()>tempName.length()){
				tempName = s;
			}
		}
		return tempName;
    }
    
    /**
     * Cuts an array-style name after its first "[" when a "]" follows it, so "job[1-10]" becomes
     * "job["; names without a well-ordered bracket pair are returned unchanged.
     */
    private String getPartialName(String pName){
    	if(pName.indexOf("[")<0){
			return pName;
		}
		if(pName.indexOf("]")<0){
			return pName;
		}
		if(pName.indexOf("[")>pName.indexOf("]")){
			return pName;
		}
		pName = pName.substring(0, pName.indexOf("[")+1);
		return pName;
    }
    
    /**
     * Group query: same owner, view and detail filtering as getjobById, with group-specific
     * messages.
     */
    private JobInfoList getJobsbyGroupName(WsQueryParameter wsParams){
		JobInfoList jobinfoAll = new JobInfoList();
        boolean flag = false;
        List<JobInfoAll> jList = new ArrayList<JobInfoAll>();
        JobInfoAll jj = new JobInfoAll();
        List<Job> jobList = null;
        try{
            jobList = ClientWebServiceUtil.getJobInfoFromDB(wsParams, this.workloadDao);
        }catch(Exception e){
            String errmsg = getMessage("pacwebservice.clientwebservice.service.nojobinfo.group",
                wsParams.getGroup());
            logger.error(errmsg);
            jobinfoAll.setErrMsg(errmsg);
            return jobinfoAll;
        }
        if(null != jobList && jobList.size() > 0){
            WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(wsParams.getRequestUser(), wsPermissionUtil);
            for(Job job : jobList){
                if(!filterUserOwnedJob(job.getUser(),wsParams.getFilterUser())){
                    continue;
                }
                boolean canView = wsJobsACL.getJobsViewPermission(job.getUser(), job.getApplication());
                if (null != wsParams.getDetails() && "yes".equalsIgnoreCase(wsParams.getDetails()) && canView) {
                    canView = wsJobsACL.getJobDetailsViewPermission(job.getUser(), job.getApplication());
                }
                if(!canView){
                    if (logger.isDebugEnabled()) {
                        logger.debug("Permission denied to get the job information: " + job.getId());
                    }
                    flag = true;
                    continue;
                }
                jj = generateJobList(job, wsParams.getDetails());
                jList.add(jj);
            }
        }
        if(jList.size() > 0){
            jobinfoAll.setJob(jList);
        }else{
    		String errmsg = getMessage("pacwebservice.clientwebservice.service.nojob.group",
    		    wsParams.getGroup(),wsParams.getFilterUser());
            if(flag){
                errmsg = getMessage("pacwebservice.clientwebservice.service.permission.denied");
            }
    		logger.info(errmsg);
            jobinfoAll.setNote(errmsg);
    	}
    	return jobinfoAll;
	}
	
    /**
     * Status query. Unlike the ID, name and group variants, this loop does not apply
     * filterUserOwnedJob, so records returned by the query are kept whenever they are viewable.
     */
    private JobInfoList getJobsByStatus(WsQueryParameter wsParams){
		JobInfoList jobinfoAll = new JobInfoList();
        JobInfoAll jj = null;
        boolean flag = false;
        List<JobInfoAll> jList = new ArrayList<JobInfoAll>();
        if (logger.isDebugEnabled()) {
            logger.debug("Get job information by job status: " + wsParams.getStatus() + 
                ", with user: " + wsParams.getRequestUser());
        }
        List<Job> jobList = null;
        try{
            jobList = ClientWebServiceUtil.getJobInfoFromDB(wsParams, this.workloadDao);
        }catch(Exception e){
            String errmsg = getMessage("pacwebservice.clientwebservice.service.jobinfostatus.err",
                wsParams.getStatus());
            logger.error(errmsg);
            jobinfoAll.setErrMsg(errmsg);
            return jobinfoAll;
        }
        if(null != jobList && jobList.size() > 0){
            WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(wsParams.getRequestUser(), wsPermissionUtil);
            for(Job job : jobList){
                boolean canView = wsJobsACL.getJobsViewPermission(job.getUser(), job.getApplication());
                if (null != wsParams.getDetails() && "yes".equalsIgnoreCase(wsParams.getDetails()) && canView) {
                    canView = wsJobsACL.getJobDetailsViewPermission(job.getUser(), job.getApplication());
                }
                if(!canView){
                    if (logger.isDebugEnabled()) {
                        logger.debug("Permission denied to get the job information: " + job.getId());
                    }
                    flag = true;
                    continue;
                }
                jj = generateJobList(job, wsParams.getDetails());
                jList.add(jj);
            }
        }
        if(jList.size() > 0){
            jobinfoAll.setJob(jList);
        }else{
    		String errmsg = getMessage("pacwebservice.clientwebservice.service.nojob.statususer",
    		    wsParams.getStatus(),wsParams.getFilterUser());
            if(flag){
                errmsg = getMessage("pacwebservice.clientwebservice.service.permission.denied");
            }
    		logger.info(errmsg);
            jobinfoAll.setNote(errmsg);
    	}
		return jobinfoAll;
	}
	
	/**
	 * Unfiltered listing; flow records are skipped before permission checks, so they count neither
	 * as results nor as denials.
	 */
	private JobInfoList getAllJobList(WsQueryParameter wsParams){
		JobInfoList jobinfoAll = new JobInfoList();
        JobInfoAll jj = null;
        boolean flag = false;
        List<JobInfoAll> jList = new ArrayList<JobInfoAll>();
        if (logger.isDebugEnabled()) {
            logger.debug("Get all job information, request user: " + wsParams.getRequestUser()
                    + ",filter user: "+ wsParams.getFilterUser());
        }
        List<Job> jobList = null;
        try{
            jobList = ClientWebServiceUtil.getJobInfoFromDB(wsParams, this.workloadDao);
        }catch(Exception e){
            String errmsg = getMessage("pacwebservice.clientwebservice.service.alljobinfo.err");
            logger.error(errmsg);
            jobinfoAll.setErrMsg(errmsg);
            return jobinfoAll;
        }
        if(null != jobList && jobList.size() > 0){
            WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(wsParams.getRequestUser(), wsPermissionUtil);
            for(Job job : jobList){
            	if ( WorkloadType.FLOW_JOB.toString().equals(job.getJobType())) {
            		continue;
            	}
                boolean canView = wsJobsACL.getJobsViewPermission(job.getUser(), job.getApplication());
                if (null != wsParams.getDetails() && "yes".equalsIgnoreCase(wsParams.getDetails()) && canView) {
                    canView = wsJobsACL.getJobDetailsViewPermission(job.getUser(), job.getApplication());
                }
                if(!canView){
                    if (logger.isDebugEnabled()) {
                        logger.debug("Permission denied to get the job information: " + job.getId());
                    }
                    flag = true;
                    continue;
                }
                jj = generateJobList(job, wsParams.getDetails());
                jList.add(jj);
                
            }
        }
        if(jList.size() > 0){
            jobinfoAll.setJob(jList);
        }else{
    		String errmsg = getMessage("pacwebservice.clientwebservice.service.nojob.bysuer",
    		    wsParams.getFilterUser());
            if(flag){
                errmsg = getMessage("pacwebservice.clientwebservice.service.permission.denied");
            }
    		logger.info(errmsg);
            jobinfoAll.setNote(errmsg);
            return jobinfoAll;
    	}
		return jobinfoAll;
	}
    
	/**
	 * Path form of a status query: only the caller's own jobs, past fixed at "1", sorted by ID
	 * ascending.
	 */
	@GET
	@Path("/jobsforstatus/{status}")
	public JobInfoList getJobsForStatus(@PathParam("status") String status) {
		String past = "1";
		JobInfoList jobinfoAll = new JobInfoList();
		String requestUser = null;
		try {
			if (!isX509login() && !isPreAuth()) {
				boolean verifyToken = false;
				String token = getUserToken();
				verifyToken = verifyUserToken(token);
				if (!verifyToken) {
					jobinfoAll.setErrMsg(getMessage("pacwebservice.clientwebservice.service.login.limit"));
					return jobinfoAll;
				} else {
					setActivityTime(token);
				}
			}
			requestUser = verifyEditionAndToken();
		} catch (Exception e) {
			logger.error(e.getMessage());
			jobinfoAll.setErrMsg(getMessage("pacwebservice.clientwebservice.service.jobinfo.err", e.getMessage()));
			return jobinfoAll;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Get job information by job status: " + status + ", with user: " + requestUser);
		}
		try {
			String status1 = java.net.URLDecoder.decode(status, "utf-8");
			WsQueryParameter wsParams = new WsQueryParameter();
    	    wsParams.setStatus(status1);
    	    wsParams.setRequestUser(requestUser);
    	    wsParams.setFilterUser(requestUser);
    	    wsParams.setPast(past);
    	    wsParams.setSortBy("id");
            wsParams.setOrderBy("asc");
    	    jobinfoAll = getJobsByStatus(wsParams);
		} catch (Exception e) {
			logger.error(e.getMessage());
			jobinfoAll.setErrMsg(getMessage("pacwebservice.clientwebservice.service.jobinfo.err", e.getMessage()));
		}
		return jobinfoAll;
	}

	/**
	 * Path form of a name query: the caller's own jobs with past "1", using the same glob
	 * reduction as getJobsByName.
	 */
	@GET
	@Path("/jobsforname/{jobName}")
	public JobInfoList getJobsForName(@PathParam("jobName") String jobName) {
		String past = "1";
		JobInfoList jobinfoAll = new JobInfoList();
		String requestUser = null;
		try {
			if (!isX509login() && !isPreAuth()) {
				boolean verifyToken = false;
				String token = getUserToken();
				verifyToken = verifyUserToken(token);
				if (!verifyToken) {
					jobinfoAll.setErrMsg(getMessage("pacwebservice.clientwebservice.service.login.limit"));
					return jobinfoAll;
				} else {
					setActivityTime(token);
				}
			}
			requestUser = verifyEditionAndToken();
		} catch (Exception e) {
			logger.error(e.getMessage());
			jobinfoAll.setErrMsg(getMessage("pacwebservice.clientwebservice.service.jobinfo.err", e.getMessage()));
			return jobinfoAll;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Get job information by job name: " + jobName + ", with user: " + requestUser);
		}
		try {
			String name = java.net.URLDecoder.decode(jobName, "utf-8");
			WsQueryParameter wsParams = new WsQueryParameter();
			wsParams.setJobName(name);
			wsParams.setRequestUser(requestUser);
			wsParams.setFilterUser(requestUser); // filterUser set default value is your self's
			wsParams.setPast(past);
			jobinfoAll = getJobsByName(wsParams);
		} catch (Exception e) {
			logger.error(e.getMessage());
			jobinfoAll.setErrMsg(getMessage("pacwebservice.clientwebservice.service.jobinfo.err", e.getMessage()));
		}
	    return jobinfoAll;
	}
	
	/**
	 * Readiness probe: without a free standard-edition license, non-mobile clients get the
	 * feature-unavailable text; otherwise the ready message echoes the body.
	 */
	@GET
	@Path("/ping/")
	@Produces("text/plain")
	public String ping(String url)
	{
		if (logger.isDebugEnabled()) {
		    logger.debug("Ping the url: " + url);
		}
		String str = null;
		int freeLicense = LicenseManager.getFreeLicenses(LicenseManager.FEATURE_STANDARD_EDITION,true);
		if (freeLicense <= 0 && (!fromMobileClient())) {
			str = getMessage("pacwebservice.clientwebservice.service.feature.unavail");
		}else{
			str = getMessage("pacwebservice.clientwebservice.service.wsurl.ready", url);
		}
		return str;
	}
	
	/**
	 * POST twin of ping with the same license rule.
	 */
	@POST
	@Path("/pingPost/")
	@Produces("text/plain")
	public String pingPost(String url)
	{
		if (logger.isDebugEnabled()) {
		    logger.debug("Ping the url: " + url);
		}
		String str = null;
		int freeLicense = LicenseManager.getFreeLicenses(LicenseManager.FEATURE_STANDARD_EDITION,true);
		if (freeLicense <= 0 && (!fromMobileClient())) {
			str = getMessage("pacwebservice.clientwebservice.service.feature.unavail");
		}else{
			str = getMessage("pacwebservice.clientwebservice.service.wsurl.ready", url);
		}
		return str;
	}
	
	/**
	 * Runs one action on one job after checking control permission on it; the result text or error
	 * goes into the returned JobInfo.
	 */
	@GET
	@Path("/jobOperation/{operation}/{jobId}")
	public JobInfo operationJob(@PathParam("operation") String operation, @PathParam("jobId") String jobId) {
		PerformJobAction jobManager = new PerformJobAction();
		String requestUser = null;
		JobInfo jj = new JobInfo();
		String errmsg = null;

        try {
            if (!isX509login() && !isPreAuth()) {
                boolean verifyToken = false;
                String token = getUserToken();
                verifyToken = verifyUserToken(token);
                if (!verifyToken) {
                    jj.setErrMsg(getMessage("pacwebservice.clientwebservice.service.login.limit"));
                    return jj;
                } else {
                    setActivityTime(token);
                }
            }
			requestUser = verifyEditionAndToken();
		} catch (Exception e) {
			errmsg = e.getMessage();
			jj.setErrMsg(errmsg);
			return jj;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Execute "+operation+" operation on the job " + jobId + ", with user: " + requestUser);
		}

		JobId id = new JobId(jobId);
		Job job[] = null;
		try{
	               LSFService lsf = LSFService.getInstance();
	               // Looks the job up in LSF across all users with a limit of 1; a null result is
	               // treated as not found.
	               job = lsf.getJobList(id, null ,  "all", null, null, 1);
	               if (null == job) {
	                   throw new Exception();
	               }
		}catch(Exception e){
			errmsg = getMessage("pacwebservice.clientwebservice.service.nojob.info",id);
			logger.error(errmsg);
			jj.setErrMsg(errmsg);
			return jj;
		}
		String output = null;
		try {
			// An empty result array skips the action, leaving the action message null.
			if (job.length > 0) {
			    WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(requestUser, wsPermissionUtil);
				boolean canControl = wsJobsACL.getJobsControlPermission(job[0].getUser(), job[0].getApplication());
				if (!canControl) {
					if (logger.isDebugEnabled()) {
					    logger.debug("Permission denied to get the job information: " + job[0].getId());
					}
					throw new Exception(getMessage("pacwebservice.clientwebservice.service.permission.denied"));
				}
				// PerformJobAction gets the services and request it needs to act and to update
				// notification policies.
				jobManager.setUserService(this.getWsPermissionUtil().getUserService());
				jobManager.setNotificationPolicyService(this.notificationPolicyService);
				jobManager.setWorkloadDao(this.workloadDao);
				jobManager.setServletRequest(httpRequest);
				output = jobManager.performJobAction(jobId, operation, null, requestUser, null);
				// Action output may start with ";", which is removed before it is returned.
				if (output.charAt(0) == ';') {
	                output = output.substring(1, output.length());
	            }
			}
		} catch (Exception e) {
			 errmsg = e.getMessage();
            // HTML line breaks in error text become newlines and a leading ";" is dropped,
            // matching the output format.
            errmsg = errmsg.replaceAll("<br>", "\n");
            errmsg = errmsg.replaceAll("</br>", "\n");
            
            if (errmsg.charAt(0) == ';') {
                errmsg = errmsg.substring(1, errmsg.length());
            }
            
			logger.error(errmsg);
			jj.setErrMsg(errmsg);
			return jj;
		}
		jj.setActionMsg(output);
		return jj;
	}
	
    /**
     * 
     * Perform the job action.
     * @param jobId comma separated job IDs
     * @param jobaction the action to perform
     * @param groups comma separated job group names
     */
    @GET
    @Path("/jobactionbatch")
    @Produces("application/json")
    public JobInfo doJobAction(@QueryParam("jobId") String jobId,
            @QueryParam("jobaction") String jobaction,@QueryParam("groups") String groups) {
        // Applies one action to a comma-separated list of job IDs and to job groups. Each target
        // is processed separately, so one failure does not stop the rest, and all messages are
        // returned together as one list text such as "[msg1, msg2]".
        PerformJobAction pJob = new PerformJobAction(httpRequest.getLocale());
        JobInfo jj = new JobInfo();
        List<String> actionMsgs = new ArrayList<String>();
        String userName = null;
        String output = null;
		List<String> jobIdList = new ArrayList<String>();
        try {
        	if (!isX509login() && !isPreAuth()) {
        		boolean verifyToken = false;
        		String token = getUserToken();
        		verifyToken = verifyUserToken(token);
        		if (!verifyToken) {
					jj.setErrMsg(getMessage("pacwebservice.clientwebservice.service.login.limit"));
        			return jj;
        		} else {
        			setActivityTime(token);
        		}
            }
        	userName = this.verifyEditionAndToken();
		} catch (Exception e) {
			jj.setErrMsg(e.getMessage());
			return jj;
		}
        try{
			pJob.setUserService(this.getWsPermissionUtil().getUserService());
	        pJob.setNotificationPolicyService(this.notificationPolicyService);
	        pJob.setWorkloadDao(this.workloadDao);
	        // "0" or a missing jobId means no individual jobs, only groups.
	        if (jobId != null && !"0".equals(jobId)) {
	            String[] jobIdArray = jobId.split(",");
	            for(String id : jobIdArray) {
	                jobIdList.add(id);
	            }
	        }

			if (groups != null && !"".equals(groups)) {
                String[] groupsArray = groups.split(",");
                for (String group : groupsArray) {
                	// Group requeue is not run: each such group only adds a localized message with
                	// _GROUPNAME_ replaced by the group name.
                	if (jobaction.startsWith("requeue")) {
                		try {
                			String errorMsg = MessageUtil.getMessage(ResourceBundle
                					.getBundle("com.platform.gui.pac.job.package", httpRequest.getLocale()),
                					"job.action.rerun.group");
                			actionMsgs.add(errorMsg.replaceAll("_GROUPNAME_", group));
                		} catch (Exception e1) {
                			actionMsgs.add(e1.getMessage());
                		}
                	} else {
                		// Other group actions become a target of the form " -g <group> 0 ", so the
                		// group option and a job ID of 0 are passed to the action.
                		jobIdList.add(" -g " + group + " 0 ");
                	}
                }
            }
	        
	        for(String s : jobIdList) {
	            try {
	                output = pJob.performJobAction(s, jobaction , null, userName, null );
	                if (output.startsWith(";")) {
	                    output = output.substring(1);
	                }
	                // split a multi-part action output into separate messages
	                if(output.indexOf(";") != -1){
	                	String[] outputArray = output.split(";");
	                	for(String out : outputArray){
	                		actionMsgs.add(out);
	                	}
	                }else{
	                	actionMsgs.add(output);
	                }
	            } catch (GuiException e) {
	                output = e.getMessage();
                    if (output.startsWith(";")) {
                        output = output.substring(1);
                    }
                    logger.warn(output);
                    actionMsgs.add(output);
	            }
	        }
			jj.setActionMsg(actionMsgs.toString());
		}catch(Exception e){
			 // Errors outside the per-target loop put the collected messages plus this one into
			 // errMsg instead of actionMsg.
			 logger.error(e.getMessage());
             output = e.getMessage();
             if (output.startsWith(";")) {
                 output = output.substring(1);
             }
             actionMsgs.add(output);
		     jj.setErrMsg(actionMsgs.toString());
		}
		return jj;
	}
	
	/**
	 * Runs a command given in the XML body as the authenticated user and returns its output, with
	 * a leading ";" removed, or an error.
	 */
	@POST
	@Path("/userCmd")
	@Produces("text/xml")
	@Consumes("application/xml")
	public UserCmd userCmd(UserCmd cmdInfo) {
		ExecUserCmd cmdManager = new ExecUserCmd();
		String requestUser = null;
		UserCmd uc = new UserCmd();
		String errmsg = null;
		try {
			if (!isX509login() && !isPreAuth()) {
				boolean verifyToken = false;
				String token = getUserToken();
				verifyToken = verifyUserToken(token);
				if (!verifyToken) {
					uc.setErrMsg(getMessage("pacwebservice.clientwebservice.service.login.limit"));
					return uc;
				} else {
					setActivityTime(token);
				}
			}
			requestUser = verifyEditionAndToken();
		} catch (Exception e) {
			errmsg = e.getMessage();
			uc.setErrMsg(errmsg);
			return uc;
		}
		if (logger.isDebugEnabled()) {
		    logger.debug("Execute user command [" + cmdInfo.getCmd() + "] with user: " + requestUser);
		}
		
		String output = null;
		try {
			output = cmdManager.execUserCmd(cmdInfo.getCmd(), requestUser);
			if (output.length() > 0 && output.charAt(0) == ';') {
				output = output.substring(1, output.length());
			}
		} catch (Exception e) {
			errmsg = e.getMessage();
            errmsg = errmsg.replaceAll("<br>", "\n");
            errmsg = errmsg.replaceAll("</br>", "\n");
            
            if (errmsg.length() > 0 && errmsg.charAt(0) == ';') {
                errmsg = errmsg.substring(1, errmsg.length());
            }
            
			logger.error(errmsg);
			uc.setErrMsg(errmsg);
			return uc;
		}
		uc.setCmdMsg(output);
		return uc;
	}
	
	/**
	 * Lists templates the caller may view, with their publish state; a published template also
	 * lists each sub-template as "parent:child". Authentication failures return one entry carrying
	 * errMsg.
	 */
	@GET
	@Path("/appStatus")
	public List<AppInfo> getAllAppInfo() {
		String requestUser = null;
		List<AppInfo> apps = new ArrayList<AppInfo>();
		AppInfo app = new AppInfo();
		String errmsg = null;
		try {
			if (!isX509login() && !isPreAuth()) {
				boolean verifyToken = false;
				String token = getUserToken();
				verifyToken = verifyUserToken(token);
				if (!verifyToken) {
					app.setErrMsg(getMessage("pacwebservice.clientwebservice.service.login.limit"));
					apps.add(app);
					return apps;
				} else {
					setActivityTime(token);
				}
			}
			requestUser = verifyEditionAndToken();
		} catch (Exception e) {
			errmsg = e.getMessage();
			app.setErrMsg(errmsg);
			apps.add(app);
			return apps;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Get all the application status, with user: " + requestUser);
		}
		AppManage appManage = new AppManage(requestUser,null);
		List<AppFormTemplate> nodes = null;
		try {
		   // A load failure is logged and treated like an empty result, so the caller gets an
		   // empty list rather than an error.
		   nodes = appManage.loadAllApplications4pacclient();
		} catch (Exception e) {
		    logger.error("Failed to get the published application.");
		}
		
		if(nodes == null || nodes.isEmpty()){
			nodes = new ArrayList<AppFormTemplate>();
		}
		
		if(null == nodes || nodes.size() == 0){
		    logger.error("Failed to get the published application.");
			return apps;
		}
		AppFormTemplate node = null;
		String nodeName = null;
		String subNodeName = null;
		Iterator<AppFormTemplate> it = nodes.iterator();
		while(it.hasNext()){
			app = new AppInfo();
			node = it.next();
			nodeName = node.getName();
	        // Hidden templates are skipped silently, together with their sub-templates.
	        boolean canView = getApplicationTemplatePermission(requestUser, nodeName, Permission.VIEW);
			if(!canView){
			    if (logger.isDebugEnabled()) {
                    logger.debug("Permission denied to get the application status: " + nodeName);
	            }
				continue;
			}
			app.setAppName(nodeName);
			if("Unpublished".equals(node.getStatus())){
				app.setStatus("Unpublished");
				apps.add(app);
			}else{
				app.setStatus("Published");
				apps.add(app);
				// Sub-templates are listed as "Published" without their own permission or status
				// check.
				if(null != node.getSubNodes()){
    				for(AppFormTemplate subNode : node.getSubNodes()){
    					app = new AppInfo();
    					subNodeName = subNode.getName();
    					subNodeName = nodeName+":"+subNodeName;
    					app.setAppName(subNodeName);
    					app.setStatus("Published");
    					apps.add(app);
    				}
				}
			}
		}
		return apps;
	}
	
	/**
	 * GET variant; the body holds the application ID, and getAppParamPost offers the same through
	 * POST.
	 */
	@GET
	@Path("/appParams")
	public List<AppParam> getAppParam(String applicationId) {
		return getAppParamList(applicationId);
	}

	@POST
	@Path("/appParamsPost")
	public List<AppParam> getAppParamPost(String applicationId) {
		return getAppParamList(applicationId);
	}

	/**
	 * Returns the merged parameter list of one template for the caller, or a single entry carrying
	 * errMsg when authentication or VIEW permission fails.
	 */
	private List<AppParam> getAppParamList(String applicationId) {
		String requestUser = null;
		List<AppParam> appParams = new ArrayList<AppParam>();
		AppParam appParam = new AppParam();
		String errmsg = null;
		try {
			if (!isX509login() && !isPreAuth()) {
				boolean verifyToken = false;
				String token = getUserToken();
				verifyToken = verifyUserToken(token);
				if (!verifyToken) {
					appParam.setErrMsg(getMessage("pacwebservice.clientwebservice.service.login.limit"));
					appParams.add(appParam);
					return appParams;
				} else {
					setActivityTime(token);
				}
			}
			requestUser = verifyEditionAndToken();
		} catch (Exception e) {
			errmsg = e.getMessage();
			appParam.setErrMsg(errmsg);
			appParams.add(appParam);
			return appParams;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Get all the application parameters, with user: " + requestUser);
		}
        try {
            // The ID may be "app:sub"; the permission check uses only "app".
            boolean canView = getApplicationTemplatePermission(requestUser, applicationId, Permission.VIEW);
            if (!canView) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Permission denied to get the application parameters for " + applicationId);
                }
                throw new Exception(getMessage("pacwebservice.clientwebservice.service.permission.denied"));
            }
			
			// mergeAppParam builds the list for this user; any exception is returned as a
			// one-entry list with the message.
			appParams = ClientWebServiceUtil.mergeAppParam(requestUser, applicationId);
			
			return appParams;
		} catch (Exception e) {
			logger.error(e.getMessage());
			appParam.setErrMsg(e.getMessage());
			appParams.add(appParam);
			return appParams;
		}
	}

	/**
	 * Resolves the user for the token when no other identity source applied (the last step of
	 * verifyEditionAndToken). For URIs containing "webservice/pacclient/jobs" after their first
	 * character, a platform.username cookie is decrypted and its value returned directly.
	 * Otherwise UserAuthentication verifies the token, and both the user name and the 30-character
	 * prefix are mapped to it.
	 */
	public String verifyUserToken() throws Exception {
		UserAuthentication ua = new UserAuthentication(httpRequest.getRemoteAddr());
		String token = getUserToken();
		if(httpRequest.getRequestURI().indexOf("webservice/pacclient/jobs") > 0){
			Map<String,Cookie> cookies = requestHeaders.getCookies();
			Cookie webck = cookies.get("platform.username");
			if(null != webck){
				String webToken = DesEncrypter.getInstance().decrypt(webck.getValue());
				if(webToken != null && !"".equals(webToken)){
					return webToken;
				}
			}
		}
		// Any verification failure propagates; verifyEditionAndToken turns it into the
		// session-expired message.
		String userName = ua.verifyToken(token, requestHeaders);
		String startStr = "";
		if(token != null && token.length() >30){
		    startStr = token.substring(0, 30);
        } else {
            startStr = token == null ? "" : token;
        }
        // Two entries are stored: one under the user name and one under the token prefix that
        // verifyUserToken(String) looks up.
        UserSessionsManage.getInstance().setToken(userName, token);
        UserSessionsManage.getInstance().setToken(startStr, token);
		return userName;
	}

	/**
	 * verify User Token by configured LSF administrator user account
	 * 
	 * @throws Exception
	 */
	public void verifyConfiguredToken() throws Exception {
		// Used for SM_USER and REMOTE_USER callers: the request must still carry a token known to
		// the session store, and the user behind it must pass the WS_LOGON_USERS restriction.
		UserAuthentication ua = new UserAuthentication(httpRequest.getRemoteAddr());
		String token = getUserToken();
		// An unknown token is examined further only to choose the message: a token OSAuth still
		// considers valid is reported as expired, anything else as invalid.
		boolean isValid = verifyUserToken(token);
		if(!isValid){
			boolean validToken = false;
			try {
				// Check via OSAuth
				validToken = OSAuth.getInstance().validUserToken(token);
			} catch (AuthenticationException e) {
				logger.error(e.getMessage());
			}
			if(!validToken){
				throw new Exception(getMessage(
						"pacwebservice.clientwebservice.service.login.token.invalid"));
			}else{
				throw new Exception(getMessage(
						"pacwebservice.clientwebservice.service.login.token.expired"));
			}
		}
		String userName = ua.verifyToken(token, requestHeaders);
		// Host details are logged only at debug level, to help match entries in WS_LOGON_USERS.
		if (isRestriction(userName)) {
			if (logger.isDebugEnabled()) {
				String WS_LOGON_USERS = GuiHelper.getInstance().getConfigValue("WS_LOGON_USERS");
				logger.debug("Trusted logon user is: " + WS_LOGON_USERS);
				String remoteIP = UserSessionsManage.getInstance().getRemoteIP(httpRequest);
				String remoteHostName = httpRequest.getRemoteHost();
				logger.debug("Request client hostname is: " + remoteHostName + " IP is: " + remoteIP);
			}
			throw new Exception(getMessage("pacwebservice.clientwebservice.service.login.restrict"));
		}
	}
    
	/**
	 * Check request user whether it is in the configuration file.
	 * @param userName
	 * @return
	 */
	private boolean isRestriction(String userName) throws Exception {
        // Returns true when the user and client host are not allowed to log on through web
        // services. An empty setting restricts everyone, "*" allows everyone, and otherwise an
        // entry must match both the user (regex, or "*") and the client host. A blank host part
        // matches any host.
        String WS_LOGON_USERS = GuiHelper.getInstance().getConfigValue("WS_LOGON_USERS");
        if (null == WS_LOGON_USERS || "".equals(WS_LOGON_USERS)) {
            return true;
        }
        if ("*".equals(WS_LOGON_USERS)) {
            return false;
        }

        // The entries are parsed once, split on commas, and kept in the static cache for every
        // later call.
        if (null == creditUserList) {
            creditUserList = new ArrayList<CreditUser>();
            String[] creditUserString = WS_LOGON_USERS.split(",");
            CreditUser creditUser = null;
            for (String cu : creditUserString) {
                creditUser = new CreditUser(cu);
                creditUserList.add(creditUser);
            }
        }
        
        for (CreditUser cu : creditUserList) {
            boolean userRestrict = true;
            boolean hostRestrict = true;
            if ("*".equals(cu.getUserName())) {
                userRestrict = false;
            } else if (userName.matches(cu.getUserName())) {
                userRestrict = false;
            }
            if (null != cu.getClientHostName() && !"".equals(cu.getClientHostName())) {
                String remoteIP = UserSessionsManage.getInstance().getRemoteIP(httpRequest);
                String remoteHostName = httpRequest.getRemoteHost();
                String hostNametemplate = cu.getClientHostName().replace("*", "(.*)");
                if (remoteIP.matches(hostNametemplate)) {
                    hostRestrict = false;
                } else if (remoteHostName.matches(hostNametemplate)) {
                    hostRestrict = false;
                } else if (cu.getClientHostName().startsWith(remoteHostName + ".")) {
                    hostRestrict = false;
                }
            } else {
                hostRestrict = false;
            }
            if(!userRestrict && !hostRestrict) {
                return false;
            }
	    }
		
		return true;
	}
	
	private String oldVerifyUserToken() throws Exception {
	    UserAuthentication ua = new UserAuthentication(httpRequest.getRemoteAddr());
		Map<String,Cookie> cookies = requestHeaders.getCookies();
		if(cookies.isEmpty()){
			throw new Exception(getMessage("pacwebservice.clientwebservice.service.reqfail.securitytoken"));
		}
		Cookie ck = cookies.get("platform_token");
		Cookie webck = cookies.get("platform.username");
		String token = null;
		if(null != ck){
			token = ck.getValue();
			token = token.replace("#quote#", "\"");
			if(null == token || "".equals(token.trim())){
				throw new Exception(getMessage("pacwebservice.clientwebservice.service.reqfail.securitytoken"));
            }
            String userName = ua.verifyToken(token, requestHeaders);
            String startStr = "";
            if(token != null && token.length() >30){
                startStr = token.substring(0, 30);
            } else {
                startStr = token == null ? "" : token;
            }
            UserSessionsManage.getInstance().setToken(userName, token);
            UserSessionsManage.getInstance().setToken(startStr, token);
            return userName;
		}else if(null != webck){
			token = DesEncrypter.getInstance().decrypt(webck.getValue());
			return token;
		}
		throw new Exception(getMessage("pacwebservice.clientwebservice.service.reqfail.securitytoken"));
	}
	
    /**
     * Returns the caller's token from getUserTokenCommon with any ",JSESSIONID=..." tail removed,
     * so "tok,JSESSIONID=xyz" becomes "tok". A request without any token source throws from
     * getUserTokenCommon.
     */
    private String getUserToken() throws Exception {
        String token = null;
        token = this.getUserTokenCommon(null);
        if (logger.isDebugEnabled()) {
            logger.debug("The original token has been read.");
        }
        int cutSite;
        if(!token.isEmpty() && (cutSite = token.indexOf(",JSESSIONID=")) != -1) {
            token = token.substring(0, cutSite);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("After remove the JSESSIONID from the original token.");
        }
        return token;
    }

	/**
	 * Token sources in order: exactly one platform_token header, then a platform_token cookie,
	 * then a platform.username cookie decrypted with DesEncrypter. "#quote#" stands for a double
	 * quote in header and cookie values. No cookies at all, a blank platform_token cookie, or
	 * neither cookie throws the security-token error.
	 */
	public String getUserTokenCommon(HttpHeaders rh) throws Exception {
		if(null == requestHeaders) requestHeaders = rh;
		List<String> rawTokenList = requestHeaders.getRequestHeaders().get("platform_token");
		// Two or more platform_token headers are ignored and the cookies are used instead.
		if(rawTokenList != null && rawTokenList.size() == 1){
			return rawTokenList.get(0).replace("#quote#", "\"");
		}
		Map<String,Cookie> cookies = requestHeaders.getCookies();
		if(cookies.isEmpty()){
			throw new Exception(getMessage("pacwebservice.clientwebservice.service.reqfail.securitytoken"));
		}
		Cookie ck = cookies.get("platform_token");
		Cookie webck = cookies.get("platform.username");
		String token = null;
		if(null != ck){
			token = ck.getValue();
			token = token.replace("#quote#", "\"");
			if(null == token || "".equals(token.trim())){
				throw new Exception(getMessage("pacwebservice.clientwebservice.service.reqfail.securitytoken"));
            }
            return token;
		}else if(null != webck){
			token = DesEncrypter.getInstance().decrypt(webck.getValue());
			return token;
		}
		throw new Exception(getMessage("pacwebservice.clientwebservice.service.reqfail.securitytoken"));
	}

    /**
     * Resolves the acting user name, checking sources in order: X.509 certificate, SM_USER header,
     * REMOTE_USER header, UAC session attribute, an expiring username authentication, OAuth2
     * pre-authentication, then Kerberos. If none applies, the standard-edition license is checked
     * (mobile clients are exempt) and the token is verified through verifyUserToken(). A
     * NullPointerException anywhere in the source checks is taken to mean X.509 is off and also
     * leads to the license and token step.
     */
    private String verifyEditionAndToken() throws Exception {
        String userName = null;
        try {
            // for x509 client authentication
            X509Certificate[] certs = (X509Certificate[])httpRequest.getAttribute("jakarta.servlet.request.X509Certificate");
            // A certificate without an authentication in the security context fails, with the
            // database message when the database is down and the certificate error otherwise.
            if (certs != null && certs.length > 0) { // X.509 client authentication.
                if(logger.isDebugEnabled()){
                    logger.debug("There is X.509 client authentication certificate in PAC.");
                }
                if (SecurityContextHolder.getContext().getAuthentication() != null) {
                    // Only for CN authentication in the X.509 client authentication
                    int ret = AppHelper.checkX509AndPreAuthCNValueByOS();
                    if (ret > 0) {
                        throw new Exception(getMessage("pacwebservice.clientwebservice.service.invalid.cn"));
                    }
                    UserInfo user = this.getUserInfo();
                    userName = user.getUsername();
                } else { // {x509 client authentication} fails to get the user ID
                    boolean active = JobNotificationBroker.isDBActive();
                    if (!active) {
                        throw new Exception(getMessage("pacwebservice.clientwebservice.service.db.unavail"));
                    } else {
                        throw new Exception(getMessage("pacwebservice.clientwebservice.service.cer.auth.err"));
                    }
                }
                return userName;
            }

			// for Pre-Authenticated
			List<String> preAuthPara = requestHeaders.getRequestHeader("SM_USER");
			if (null != preAuthPara && !preAuthPara.isEmpty()) {
                String smUser = preAuthPara.get(0);
                if (smUser != null && !smUser.trim().equals("")) {
                    // SM_USER is returned as the user only after the request token passes
                    // verifyConfiguredToken, including the WS_LOGON_USERS restriction.
                    verifyConfiguredToken();
                    return smUser;
                }
            }
			List<String> preAuthPara2 = requestHeaders.getRequestHeader("REMOTE_USER");
			if (null != preAuthPara2 && !preAuthPara2.isEmpty()) {
                String smUser = preAuthPara2.get(0);
                if (smUser != null && !smUser.trim().equals("")) {
                    // REMOTE_USER must also be an operating system account before the same token
                    // check.
                    int returnValue = AccountMappingUtil.getInstance().checkUserByOS(smUser);
                    if (returnValue != 0) {
                        throw new Exception(
                            "The request of user '" + smUser
                                + "' is not an operating system account on the IBM Spectrum LSF  Application Center server.");
                    }
                    verifyConfiguredToken();
                    return smUser;
                }
            }
            
            if (enableUacSso != null && "true".equalsIgnoreCase(enableUacSso.trim())) {
                Object sessionUser = null;
                HttpSession session = httpRequest.getSession(false);
                // the user is the one UacRedirectFilter verified into the session, not a cookie alone
                if (session != null && uacSessionName != null) {
                    sessionUser = session.getAttribute(uacSessionName);
                    if (sessionUser != null) {
                        return (String) sessionUser;
                    }
                }
            }
            
            SecurityContext context = SecurityContextHolder.getContext();
			Authentication authentication = null;
			if (context != null) {
                authentication = context.getAuthentication();
            }
			if(authentication != null && authentication instanceof ExpiringUsernameAuthenticationToken){
				UserInfo user = this.getUserInfo();
				if (user != null){
					userName = user.getUsername();
				} else{
					throw new UsernameNotFoundException("Cannot find user for this authentication : <"
                        + authentication + ">!");
				}
				return userName;
			}
			// forOAuth2
			if(enableOAuth != null && "true".equalsIgnoreCase(enableOAuth.trim())){
				if(authentication != null && authentication instanceof PreAuthenticatedAuthenticationToken){
					UserInfo user = this.getUserInfo();
					if (user != null){
						userName = user.getUsername();
					} else{
						throw new UsernameNotFoundException("Cannot find user for this authentication : <"
								+ authentication + ">!");
					}
					return userName;
				}
			}
			//for Kerberos
			if(enableKerberos != null && "true".equalsIgnoreCase(enableKerberos.trim())){
				// With no authentication on the thread, a Kerberos context saved in the session is
				// restored onto the thread for the rest of the request.
				if(authentication== null){
					HttpSession session = httpRequest.getSession(true);
					Object obj = session.getAttribute("KERBEROS_SECURITY_CONTEXT");
					if(obj != null){
						authentication = (Authentication)obj;
						SecurityContextHolder.getContext().setAuthentication(authentication);
					}
				}
				if(authentication != null && authentication instanceof KerberosServiceRequestToken){
					UserInfo user = this.getUserInfo();
					if (user != null){
						userName = user.getUsername();
					} else{
						throw new ForbiddenException("Cannot find user for this authentication : <"
								+ authentication + ">!");
					}
					return userName;
				}else{
					// Without a Kerberos authentication, a platform_token cookie is accepted when
					// the store holds exactly this token under its 30-character prefix. The user
					// is the text before the first double quote, so a token of the form
					// user1"<date>T<time>Z"<random> yields "user1".
					String token = CookieUtil.getCookieValByName(httpRequest, "platform_token");
					if(token != null && token.trim().length()>0 && !"undefined".equalsIgnoreCase(token)){
						token = token.replace("#quote#", "\"");
						String startStr = "";
						if(token.length() > 30){
							startStr = token.substring(0, 30);
						}
						Object obj = UserSessionsManage.getInstance().getToken(startStr);
						if(token.equals(obj)){
							userName = token.split("\"")[0];
						}
					}
					// With Kerberos enabled and no matching identity, the request is refused here
					// instead of falling through to the license and token step.
					if(userName == null){
						throw new ForbiddenException("Cannot find user for this authentication : <"
								+ token + ">!");
					}
					return userName;
				}
			}
		} catch (NullPointerException nulle) { // X.509 is disable
			if(logger.isDebugEnabled()){
				logger.debug("Don't use the X.509 client authentication.");
			}
		}
		// check whether Platform Category Edition license exists
        int num = LicenseManager.getFreeLicenses(LicenseManager.FEATURE_STANDARD_EDITION,true);
        if (num <= 0 && (!fromMobileClient())) {
			logger.info("Feature unavailable in this edition.");
			throw new Exception(getMessage("pacwebservice.clientwebservice.service.feature.unavail"));
		}
        try {
        	userName = verifyUserToken();
        	return userName;
		} catch (Exception e1) {
			String errmsg = getMessage("pacwebservice.clientwebservice.service.session.expired");
			logger.info(errmsg);
			throw new Exception(errmsg);
		}
    }

    /**
     * Grants the permission when the user holds it on the all-templates resource or on
     * "APP_TEMPLATE_" plus the part before the first colon, so "app:sub" is checked as
     * APP_TEMPLATE_app.
     */
    private boolean getApplicationTemplatePermission(String userName, String appName,Permission permssion) {
        boolean acl = wsPermissionUtil.checkPermission(userName, "APP_TEMPLATE_-ALL_TEMPLATES_RESOURCE", permssion)
            || wsPermissionUtil.checkPermission(userName, "APP_TEMPLATE_"
                + appName.split(":")[0],permssion);
        return acl;
	}
	
	/**
	 * Maps the five LSF status groups to display words (the three suspend states all become
	 * "Suspended"); any other value, or null, gives null.
	 */
	private String convertJobStatusStrOld(String status){
		if(null != status){
			if(status.equals("PENDING")){
				return "Pending";
			}else if(status.equals("RUNNING")){
				return "Running";
			}else if(status.equals("SSUSP")
					|| status.equals("USUSP")
					|| status.equals("PSUSP")){
				return "Suspended";
			}else if(status.equals("EXIT")){
				return "Exit";
			}else if(status.equals("DONE")){
				return "Done";
			}
		}
		return null;
	}
	
    /**
     * Plain jobs map their status like convertJobStatusStrOld but keep unknown states as they are.
     * Arrays and other types are judged by their element counters in priority order: any exited
     * element gives Exit, then any suspended gives Suspended, only-done gives Done, and any
     * running gives Running. All counters zero falls back to the status text, and anything else is
     * Pending. Example: run 0, pend 3, done 2 gives Pending.
     */
    private String convertJobStatusStr(Job job) {
        String status = job.getStatusStr();
        if (job.getJobType().equalsIgnoreCase("Job")) {
            if (status.equals("PENDING")) {
                return "Pending";
            } else if (status.equals("RUNNING")) {
                return "Running";
            } else if (status.equals("SSUSP") || status.equals("USUSP")
                || status.equals("PSUSP")) {
                return "Suspended";
            } else if (status.equals("EXIT")) {
                return "Exit";
            } else if (status.equals("DONE")) {
                return "Done";
            } else {
                return status;
            }
        }
        int run = job.getRun();
        int pend = job.getPend();
        int susp = job.getSusp();
        int done = job.getDone();
        int exit = job.getExited();
        if (exit > 0) {
            return "Exit";
        } else if (susp > 0) {
            return "Suspended";
        } else if (done > 0 && 0 == run && 0 == pend && 0 == susp && 0 == exit) {
            return "Done";
        } else if (run > 0) {
            return "Running";
        } else if (done == 0 && 0 == run && 0 == pend && 0 == susp && 0 == exit) {
            return convertJobStatusStrOld(status);
        } else {
            return "Pending";
        }
    }

    /**
     * Builds a JobInfoAll with ID, name, status, command and external status; only when details is
     * "yes" (any case) are the timing, resource, host and forwarding fields filled. Absent values
     * become "-".
     */
    private JobInfoAll generateJobList(Job job, String details) {
        JobInfoAll jobinfo = new JobInfoAll();
        jobinfo.setId(String.valueOf(job.getId()));
        // Array elements get "name[index]" in place of the array's range name.
        jobinfo.setName(getJobName(job.getJobName(), job.getJobId().jobArrayIndex));
        String status = convertJobStatusStr(job);
        String jobId = String.valueOf(job.getId());
        jobinfo.setStatus(status == null ? "-" : status);
        jobinfo.setCmd(job.getCommand() == null ? "-" : job.getCommand());
        jobinfo.setExtStatus(job.getExtStatus() == null ? "-" : job.getExtStatus());
        if (!"yes".equalsIgnoreCase(details)) {
            return jobinfo;
        }
        jobinfo.setSubmitTime(formatDate(job.getSubmitTime()));
        jobinfo.setStartTime(formatDate(job.getStartTime()));
        jobinfo.setRunTime(String.valueOf(job.getRunTime() + "s"));
        jobinfo.setEstimateRunTime(
            String.valueOf(job.getEstimatedRunTime() == 0 ? "-" : (job.getEstimatedRunTime() + "s")));
        // Remaining time is "-" only when it is zero and the job ended; a running job with zero
        // remaining shows "0s".
        jobinfo.setTimeRemaining(String.valueOf(
            (job.getRemainingTime() == 0)
                && (status.equalsIgnoreCase("DONE") || status.equalsIgnoreCase("EXIT")) ? "-"
                    : (job.getRemainingTime() + "s")));
        jobinfo.setEstimatedStartTime(formatDate(job.getEstimatedStartTime()));
        jobinfo.setEstimatedEndTime(formatDate(job.getEstimatedEndTime()));
        jobinfo.setSuspendedTime(formatDate(job.getSuspendedTime()));
        jobinfo.setPendLimit(String.valueOf(job.getPendLimit()));
        // Pend time is measured from submission to now, even for jobs that have already started.
        jobinfo.setPendTime(getPendTime(job.getSubmitTime()));
        jobinfo.setPendReason(job.getPendReason() == null ? "-" : job.getPendReason());
        jobinfo.setAskedHosts(array2String(job.getAskedHostsStr()));
        // A priority of -1 means none and is shown as "-".
        jobinfo.setPriority(String.valueOf((job.getPriority() == -1) ? "-" : job.getPriority()));
        jobinfo.setExitCode(getJobExitCode(status, job.getExitStatus()));
        // Memory and swap are 0 when unknown and then shown as "-".
        jobinfo.setMem(getUnit(job.getMem()));
        jobinfo.setSwap(getUnit(job.getSwap()));
        jobinfo.setNthreads(String.valueOf((job.getNthreads() == 0) ? "-" : job.getNthreads()));
        jobinfo.setPgid(array2String(job.getPgidStr()));
        jobinfo.setPid(array2String(job.getPidStr()));
        jobinfo.setProjectName(job.getProjectName() == null ? "-" : job.getProjectName());
        jobinfo.setQueue(job.getQueue() == null ? "-" : job.getQueue());
        jobinfo.setUser(job.getUser());
        jobinfo.setCwd(job.getCwd() == null ? "-" : job.getCwd());
        jobinfo.setNumProcessors(String.valueOf(job.getNumProcessors()));
        jobinfo.setInfile(job.getInfile() == null ? "-" : job.getInfile());
        jobinfo.setOutfile(job.getOutfile() == null ? "-" : job.getOutfile());
        jobinfo.setEndTime(formatDate(job.getEndTime()));
        jobinfo.setFromHost(job.getFromHost() == null ? "-" : job.getFromHost());
        jobinfo.setJobType(formateJobType(job.getJobType()));
        jobinfo.setApp(job.getApp() == null ? "-" : job.getApp());
        jobinfo.setExecCwd(job.getExecCwd() == null ? "-" : job.getExecCwd());
        jobinfo.setExHosts(array2String(job.getExHostsStr()));
        jobinfo.setGraphicJob(String.valueOf(job.isGraphicJob()));
        jobinfo.setAppType(job.getApplication() == null ? "-" : job.getApplication());
        jobinfo.setDescription(job.getDescription() == null ? "-" : job.getDescription());
        // For array elements the local ID gets the index appended, for example "1234[3]".
        jobinfo.setLocalJobId(getArraJobID(jobId, job.getJobName(), job.getJobId().jobArrayIndex));
        jobinfo.setLocalClusterName(job.getClusterName() == null ? "-" : job.getClusterName());
        jobinfo.setAppTemplateType(job.getAppTemplateType() == null ? "-" : job.getAppTemplateType());
        // Adds forwarding direction, remote cluster and remote job ID; without a source cluster
        // all three show the none message or "-".
        jobinfo = setRemoteJobInfo(jobinfo, job);
        jobinfo.setSlotsNum(String.valueOf(job.getSlotsNum() == 0 ? "-" : job.getSlotsNum()));
        jobinfo.setCpuEfficiency(job.getCpuEfficiency() == null ? "-" : job.getCpuEfficiency());
        jobinfo.setGroupName(job.getJobGroup() == null ? "-" : job.getJobGroup());
        jobinfo.setContainer(job.getContainer() == null ? "-" : job.getContainer());
        return jobinfo;
    }

    private static JobInfoAll setRemoteJobInfo(JobInfoAll jobinfo, Job job) {
        String fromHostCluster = job.getFromHostCluster();
        if (fromHostCluster == null || "".equals(fromHostCluster)) {
            // there is no cross-cluster information available
            jobinfo.setJobForwarding(getMessage("pacwebservice.clientwebservice.service.forwarded.job.message.none"));
            jobinfo.setRemoteJobId("-");
            jobinfo.setRemoteClusterName("-");
            return jobinfo;
        } else {
            String exHostsStr = job.getExHostsStr();
            // An "@" in the execution hosts means the job ran in another cluster, so the execution
            // cluster is reported; otherwise the job was received and the source cluster is
            // reported.
            if (null != exHostsStr && exHostsStr.contains("@")) {
                jobinfo.setJobForwarding(getMessage("pacwebservice.clientwebservice.service.forwarded.job.message"));
                jobinfo.setRemoteClusterName(job.getexeHostClusterName());
            } else {
                jobinfo.setJobForwarding(getMessage("pacwebservice.clientwebservice.service.received.job.message"));
                jobinfo.setRemoteClusterName(job.getsourceClusterName());
            }
            jobinfo.setRemoteJobId(job.getRemoteJobid() == null
                    ? getMessage("pacwebservice.clientwebservice.service.unavailableId.Msg.message")
                    : job.getRemoteJobid());
            return jobinfo;
        }
    }

	/**
	 * Seconds between submission and now; the absolute value keeps the result positive if the
	 * clocks disagree.
	 */
	private static String getPendTime(Date submitTime) {
		long duration = Math.abs(new Date().getTime() - submitTime.getTime())/1000;
		return duration+"s";
	}
	/**
	 * For an array element whose name holds a range, the range is replaced by the element index:
	 * "arr[1-10]" with index 3 gives "arr[3]". Index 0 or below, or a name without "[", returns
	 * the name unchanged.
	 */
	private static String getJobName(String jobname,int jobarrayindex){
		if(jobarrayindex <=0){
			return jobname;
		}
		String jobName ="";
		if(jobname.indexOf("[")>=0){
			 jobName=jobname.substring(0, jobname.indexOf("["));
			 jobName = jobName+"["+jobarrayindex+"]";
			return jobName;
		}
		return jobname;
	}
	/**
	 * Appends the array index to the ID when the job name contains "[", so "1234" with index 3
	 * gives "1234[3]"; otherwise the ID is unchanged.
	 */
	private static String getArraJobID(String jobid,String jobname,int jobarrayindex){
		if(jobarrayindex <=0){
			return jobid;
		}
		if(jobname.indexOf("[")>=0){
			String tempStr=jobname.substring(0, jobname.indexOf("["));
			jobname=tempStr;
			jobid = jobid+"["+jobarrayindex+"]";
			return jobid;
		}
		return jobid;
	}
	
	/**
	 * An exit code is shown only for finished jobs, whose display status is "Done" or "Exit";
	 * other states show "-".
	 */
	private static String getJobExitCode(String status ,int exitcode){
		if("Done".equals(status)|| "Exit".equals(status)){
			return String.valueOf(exitcode);
		}
		return "-";
	}
	
	/**
	 * Normalizes the case of the three known job types; others pass through unchanged.
	 */
	private static String formateJobType(String jobType){
		if("job".equalsIgnoreCase(jobType)){
			return "Job";
		}else if("array".equalsIgnoreCase(jobType)){
			return "Array";
		}else if("group".equalsIgnoreCase(jobType)){
			return "Group";
		}
		return jobType;
	}
	
	/**
	 * Zero means no value and becomes "-"; anything else is formatted by size.
	 */
	private static String getUnit(long value)
	{
		// MemUnit: KB MB GB
		if (0 == value) {
		    return "-";
		}
		// unit changed to KB MB GB
		return FormatetUnit(value);
	}
	
	/**
	 * Treats the value as kilobytes: below 1024 it stays in KB, below 1048576 it is divided by
	 * 1024 and rounded as MB, otherwise divided by 1048576 as GB. Example: 5000 becomes 5 MB (4.88
	 * rounded).
	 */
	private static String FormatetUnit(long fileS) {
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = getMessage("pacwebservice.clientwebservice.service.kbytes", Math.round((double)fileS));
        } else if (fileS < 1048576) {
            fileSizeString = getMessage("pacwebservice.clientwebservice.service.mbytes", Math.round((double)fileS / 1024));
        } else {
            fileSizeString = getMessage("pacwebservice.clientwebservice.service.gbytes", Math.round((double)fileS / 1048576));
        }
        return fileSizeString;
	}
	
	/**
	 * Formats as "yyyy-MM-dd HH:mm:ss" in the server's default time zone; null gives "-".
	 */
	private static String formatDate(Date d) {
		String date = "-";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (null == d) {
		    return "-";
		}
		date = formatter.format((d.getTime()));
		return date;
	}
	
	/**
	 * Turns a space-separated list into a comma-separated one, skipping empty pieces, so "h1 h2
	 * h3" becomes "h1,h2,h3"; null gives "-".
	 */
	private static String array2String(String tmp) {
		if (null == tmp) {
			return "-";
		}
		String[] temp = tmp.split(" ");
		StringBuilder sb = new StringBuilder();
		for ( int i = 0; i < temp.length; i++) {
			if("".equals(temp[i].trim())){
				continue;
			}
		    if (i < temp.length - 1) {
		        sb.append(temp[i] + ",");
		    } else {
		    	sb.append(temp[i]);
		    }
		}
		return sb.toString();
	}
	
    /**
     * True when two or more of the four filters are non-null; an empty string still counts as
     * sent.
     */
    private boolean checkArg(String id, String status, String name, String group) {
        int i = 0;
        if (null != id) {
            i++;
        }
        if (null != status) {
            i++;
        }
        if (null != name) {
            i++;
        }
        if (null != group) {
            i++;
        }
        
        if (i > 1) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * 
     * judge is by X.509 way to login system
     * 
     * @return
     * @throws Exception
     */
    public boolean isX509login() throws Exception {
        // Throws when the database is down, so every endpoint using it reports that first.
        // Otherwise it returns true when the CN check reports 0 or below, and false when the check
        // fails or throws.
        boolean active = JobNotificationBroker.isDBActive();
        if (!active) {
            throw new Exception(getMessage("pacwebservice.clientwebservice.service.db.unavail"));
        }
        try {
            // for x509 client authentication
            // Only for CN authentication in the X.509 client authentication
            int ret = AppHelper.checkX509AndPreAuthCNValueByOS();
            if (ret <= 0) {
                return true;
            }
            return false;

        } catch (Exception e) {
            logger.info(e.getMessage());
        }
        return false;
    }
    
    /**
     * Tells whether an identity source other than a session token is present, so callers can skip
     * the session-store check. It inspects the same sources as verifyEditionAndToken, in the same
     * order, without validating them. With Kerberos enabled, any non-empty platform_token cookie
     * other than "undefined" counts.
     */
    public boolean isPreAuth() {
		List<String> preAuthPara1 = requestHeaders.getRequestHeader("SM_USER");
		if (null != preAuthPara1 && !preAuthPara1.isEmpty()) {
            String smUser = preAuthPara1.get(0);
            if (smUser != null && !smUser.trim().equals("")) {
                return true;
            }
        }
		List<String> preAuthPara2 = requestHeaders.getRequestHeader("REMOTE_USER");
		if (null != preAuthPara2 && !preAuthPara2.isEmpty()) {
            String smUser = preAuthPara2.get(0);
            if (smUser != null && !smUser.trim().equals("")) {
                return true;
            }
        }
        if (enableUacSso != null && "true".equalsIgnoreCase(enableUacSso.trim())) {
            Object sessionUser = null;
            
            HttpSession session = httpRequest.getSession(false);
            // only the user that UacRedirectFilter verified into the session counts, not a cookie alone
            if (session != null && uacSessionName != null) {
                sessionUser = session.getAttribute(uacSessionName);
            }
            
            if (sessionUser != null && !"".equals(sessionUser)){
                return true;
            }
        }
        
        SecurityContext context = SecurityContextHolder.getContext();
        Authentication authentication = null;
        if (context != null) {
            authentication = context.getAuthentication();
        }
        
        if (authentication != null && authentication instanceof ExpiringUsernameAuthenticationToken) {
            UserInfo user = this.getUserInfo();
            if (user != null) {
                return true;
            }
        }

        if (enableOAuth != null && "true".equalsIgnoreCase(enableOAuth.trim())) {
            if (authentication != null && authentication instanceof PreAuthenticatedAuthenticationToken) {
                UserInfo user = this.getUserInfo();
                if (user != null) {
                    return true;
                }
            }
        }

        if (enableKerberos != null && "true".equalsIgnoreCase(enableKerberos.trim())) {
            if (authentication == null) {
                // Like verifyEditionAndToken, this restores a Kerberos context saved in the
                // session onto the thread, creating a session if none exists.
                HttpSession session = httpRequest.getSession(true);
                Object obj = session.getAttribute("KERBEROS_SECURITY_CONTEXT");
                if (obj != null) {
                    authentication = (Authentication)obj;
                    SecurityContextHolder.getContext().setAuthentication(authentication);
                }
            }
            if (authentication != null && authentication instanceof KerberosServiceRequestToken) {
                Object principal = authentication.getPrincipal();
                if (principal != null && principal instanceof UserInfo) {
                    return true;
                }
            }
            String token = CookieUtil.getCookieValByName(httpRequest, "platform_token");
            if(token != null && token.trim().length() > 0 && !"undefined".equalsIgnoreCase(token)){
                return true;
            }
        }
        return false;
    }
   
    /**
     * Records the time of this request against the token's 30-character prefix, or the whole token
     * when shorter; null or empty tokens are ignored.
     */
    @SuppressWarnings("unchecked")
    private void setActivityTime(String token) {
        if (token != null && token.length() >= 30) {
            ClientWebServiceUtil.setWsActivityTime(token.substring(0, 30), System.currentTimeMillis());
        } else if (token != null && !"".equals(token)) {
        	ClientWebServiceUtil.setWsActivityTime(token, System.currentTimeMillis());
        }
    }
    
    /*
     * Get the token after login, the token has the form:
     * username"dateTtimeZ"token
     * @return token
     */
    public synchronized String getTotkenString(String uName) {
        // Builds a token of the form name"<date>T<time>Z"<base64>, where the base64 part encodes
        // the current milliseconds followed by 90 random characters. With a 13-digit millisecond
        // value that is 103 bytes, which encode to 140 characters. Callers recover the user name
        // by splitting at the first double quote, so a name containing a quote would split
        // wrongly.
        String username = uName;
        StringBuffer generateStr = new StringBuffer(username).append("\"")
                .append(getFormatDate(System.currentTimeMillis())).append("T")
                .append(getFormatTime(System.currentTimeMillis())).append("Z");
        generateStr.append("\"");
        String random = getRandomString(90);
        String keySource = System.currentTimeMillis() + random;
        byte[] tokenByte = Base64.encodeBase64(keySource.getBytes());
        String token = new String(tokenByte);
        generateStr.append(token);
        return generateStr.toString();
    }
    /*
     * Get the format date
     * @return date
     */
    public static String getFormatDate(long gmt) {
        // Date part of the token in the server's default time zone; formatting errors give null.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return formatter.format(gmt);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }

    }
    /*
     * Get the format Time
     * @return time
     */
    public static String getFormatTime(long gmt) {
        // Time part of the token in 24-hour form, also in the server's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        try {
            return formatter.format(gmt);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }
    
    /**
     * 
     * Generate random string
     * @param length
     * @return
     */
    private static String getRandomString(int length) {
        // Each character is drawn with SecureRandom from a 39-character alphabet of lowercase
        // letters, digits and "=+/".
        String base = "abcdefghijklmnopqrstuvwxyz0123456789=+/";
        SecureRandom random = new SecureRandom();
        StringBuffer sb = new StringBuffer(64);

        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }
    
    /**
     * A client is mobile when access_method is Android or IPhone (any case) or the user agent
     * contains the mobile keyword; mobile clients are exempt from the standard-edition license
     * checks.
     */
    private boolean fromMobileClient() {
		String accessMethod = null;
		List<String> accessMethods = requestHeaders.getRequestHeader("access_method");
		if (null != accessMethods && !accessMethods.isEmpty()) {
			accessMethod = accessMethods.get(0);
		}
		boolean isAccessMethodMobile = false;
		if (null != accessMethod && (accessMethod.equalsIgnoreCase("Android") || accessMethod.equalsIgnoreCase("IPhone"))) {
			isAccessMethodMobile = true;
			return isAccessMethodMobile;
		}
		String userAgent = null;
		List<String> userAgents = requestHeaders.getRequestHeader(ClientWebServiceUtil.USER_AGENT);
		if (null != userAgents && !userAgents.isEmpty()) {
			userAgent = userAgents.get(0);
		}
		if (null != userAgent && userAgent.contains(ClientWebServiceUtil.MOBILE_KEYWORD)) {
			isAccessMethodMobile = true;
			return isAccessMethodMobile;
		}
		return isAccessMethodMobile;
	}
    
    
    /**
     * Must be called before submitApp, operationJob or doJobAction need the service, or they
     * receive null.
     */
    public void setNotificationPolicyService(NotificationPolicyService notificationPolicyService) {
        this.notificationPolicyService = notificationPolicyService;
    }
    
    /**
     * init kerberos credentials
     * @param username
     * @param passwd
     * @return
     */
    private int initKrb(String username,String passwd) {
        // Pipes the password into kinit as the user and returns its exit code; a null or empty
        // user, or any execution error, returns 1.
        int ret = 1;
        if(username == null || username.isEmpty()){
        	return ret;
        }
        ShellHelper sh = new ShellHelper();
        try {
        	String cmd = "echo "+ shellQuote(passwd) + " | kinit " + shellQuote(username);
        	if (logger.isDebugEnabled()) {
        	    logger.debug("Execute the command to initial kerberos credentials for user: " + username);
        	}
            ret = sh.executeCommandAsUser(cmd, username);
        }catch (Exception e) {
            logger.error(e.getMessage());
            ret = 1;
        }
        
        return ret;
	}
    
    /**
     * renew kerberos credentials
     * @param username
     * @return
     */
    private int renewKrb(String username) {
        // Renews the user's existing Kerberos ticket with "kinit -R" run as that user; returns the
        // exit code, or 1 for an empty user or an execution error.
        int ret = 1;
        if(username == null || username.isEmpty()){
        	return ret;
        }
        ShellHelper sh = new ShellHelper();
        try {
        	//renew kerberos tgts
        	String cmd = "kinit -R";
        	if (logger.isDebugEnabled()) {
        	    logger.debug("Execute the command to renew kerberos credentials: " + cmd);
        	}
            ret = sh.executeCommandAsUser(cmd, username);
        }catch (Exception e) {
            logger.error(e.getMessage());
            ret = 1;
        }
        
        return ret;
	}
    
}
