package com.platform.gui.pac.pacwebservice.clientwebservice.service;

import com.platform.gui.common.util.DesEncrypter;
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
import com.platform.gui.framework.security.util.AccountMappingUtil;
import com.platform.gui.framework.user.UserSessionsManage;
import com.platform.gui.pac.GuiConfigurationManager;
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
import com.platform.gui.ppm.common.util.FlowUtil;
import com.platform.gui.webservice.model.User;
import com.platform.gui.webservice.util.UserAuthentication;
import com.platform.gui.webservice.util.WebServiceHelper;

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

import javax.annotation.PreDestroy;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Cookie;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;
import javax.ws.rs.core.UriInfo;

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
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.providers.ExpiringUsernameAuthenticationToken;

/**
 * REST web service for the PAC client: logon, job data files,
 * application submission, job queries and job actions.
 */

@Path("/")
public class ClientWebService extends BaseWebservice {
	
    ArrayList jobCache;

    long currentId = 123;

    // logger
    private Logger logger = Logger.getLogger(this.getClass());

    /**
     * Injected by CXF for each request. submitApp and putFile pull the multipart attachments from
     * it with AttachmentUtils.getChildAttachments, so both rely on the request being
     * multipart/mixed.
     */
    @Context
    private MessageContext context;
    
    /**
     * Injected request headers, read for the platform_token header and cookies, access_method, the
     * user agent and the SM_USER and REMOTE_USER pre-authentication headers. getUserTokenCommon
     * fills it from its argument only when injection left it null.
     */
    @Context
    HttpHeaders requestHeaders;

    public ClientWebService() {
    	this.jobCache= new ArrayList();
    	
    }
    

    /**
     * Stores the request locale through LocaleUtil for the current thread. A null request or a
     * request without a locale leaves the thread value untouched, and clearLocale resets it in
     * either case.
     */
    public ClientWebService(@Context HttpServletRequest httpRequest) {
        if(httpRequest != null && httpRequest.getLocale() != null){
            LocaleUtil.setWebserviceUserLocale(httpRequest.getLocale());
        }
    	this.jobCache= new ArrayList();
    	
    }
    
    /**
     * Runs before the container discards the instance and clears the thread-local value set in the
     * constructor, so a reused thread does not carry one request's locale into the next.
     */
    @PreDestroy
	public void clearLocale() {
		LocaleUtil.clearThreadLocalValue();
	}
    
    // for restriction for logon user
    private static List<CreditUser> creditUserList = null;
    

    /**
     * Submit application in application center.
     * @param applicationName  application name
     * @param aParams application parameters
     * @return job information, include job id, job state, and exception information.
     */
    @POST
    @Path("/submitapp")   //  /webservice/pacclient/submitapp
    @Produces({"text/xml"})
    @Consumes({"multipart/mixed"}) 
    public JobInfo submitApp(@Multipart("AppName")  String applicationName, 
    					   @Multipart("data") List<AppParam> aParams, @QueryParam("pm_token") String pmToken,
    					   @QueryParam("is_flow_based_form") boolean isFlowBasedForm){
        
        // Every exit returns this object. On failure only errMsg is set, and the id stays at its
        // default except after the token-decode failure below, which sets -1.
        JobInfo job = new JobInfo();
        String appName = applicationName.trim();
        if (logger.isDebugEnabled()){
        	logger.debug("----invoking submitapp, applicationName is: " + appName);
        }
        
        String username = null;
        String errMsg = null;
        String token = null;
        boolean verifyToken = false;
        boolean isPPMJob = false;
        // A non-empty pm_token switches to a separate path. The user name comes only from
        // FlowUtil.decodeToken, the session-token gate is skipped, and the submission is flagged
        // with setPPMJob for AppSubmit.
        if ( null != pmToken && pmToken.length() > 0) { // NOSONAR  ---- Token for PPM
        	isPPMJob = true;
			username = FlowUtil.decodeToken(pmToken);
      
			// A null decode result means the token was not accepted; the caller gets id -1 and a
			// fixed message, and no further checks run.
			if (null == username) {
				job.setId(-1);
				job.setErrMsg("Fail to validate the token by JFD.");
				return job;
			}

        } else {
	        // Without a pm_token the standard gate runs. Certificate or pre-authenticated requests
	        // skip the token check; others must present a token found in the session list.
	        // verifyEditionAndToken then resolves the user, and any exception's message becomes
	        // errMsg.
	        try {
	            if(isX509login() || isPreAuth()){
	                // do nothing. if user login with ssl certificate hence no need verify the user token
	            }else{
                    // 1. Get token from the request
                    token = getUserToken();
                    verifyToken = verifyUserToken(token);
                    if (!verifyToken) {
                        job.setErrMsg(getMessage("pacwebservice.clientwebservice.service.login.limit"));
                        return job; 
                    }
                    setActivityTime(token);
	            }
	            username = verifyEditionAndToken();
	        } catch (Exception e) {
	            job.setErrMsg(e.getMessage());
	            return job;
	        }
        }
        // Application names may carry a sub-form after a colon, the "parent:sub" form that
        // getAllAppInfo produces. Only the part before the first colon must exist, so "myapp:v2"
        // is checked as "myapp".
        if (!AppManage.isExistApp(appName.split(":")[0])){
            errMsg = getMessage("pacwebservice.clientwebservice.service.apptemplate.notfound", appName);
            logger.error(errMsg);
            job.setErrMsg(errMsg);
            return job;
        }
        
        // CONTROL permission is required to submit. getApplicationTemplatePermission accepts it
        // either on the all-templates resource or on the template named before the colon.
        boolean canControl = getApplicationTemplatePermission(username,
				appName, Permission.CONTROL);
        if (!canControl){
            errMsg = getMessage("pacwebservice.clientwebservice.service.apptemplate.denied", appName);
            logger.error(errMsg);
            job.setErrMsg(errMsg);
            return job;
        }
        if(logger.isDebugEnabled()){ 
        	for(int i = 0; i < aParams.size(); i++){
	            logger.debug("Parameter_"+ i + ":" + aParams.get(i).getId().trim()+"="+aParams.get(i).getValue().trim());
	        }
        }
        // File parts sent alongside the AppName and data parts are passed to AppSubmit together
        // with the parameters.
        List<Attachment> atts = AttachmentUtils.getChildAttachments(context);
        
        AppSubmit as = new AppSubmit(username, appName, null, aParams, atts);
        // The flow-based-form and PPM flags are set on the task before it is queued; the third
        // constructor argument is passed as null.
        as.setFlowBasedForm(isFlowBasedForm);
		as.setPPMJob(isPPMJob);
        try{
        	// AppSubmit runs on the shared pool from ThreadPoolManager, but f.get() blocks this
        	// request thread until the task returns, so the call is in effect synchronous. The
        	// returned string must be a numeric job id; for example "1234" becomes id 1234.
        	Future<String> f = ThreadPoolManager.getInstance().getThreadPoolExecutor().submit(as);
            String jobId = f.get();
            
            job.setId(Integer.parseInt(jobId));
        }catch(Exception ex){
            as = null;
            // Failures surface from f.get() as an ExecutionException, so the task's own exception
            // is its cause. That message may contain <br> breaks, which are turned into newlines
            // for the XML reply.
            errMsg = ex.getCause().getMessage();
            errMsg = errMsg.replaceAll("<br>", "\n");
            job.setErrMsg(errMsg);
        }
        as = null;
        return job;
    }

    /**
     * According the token to judge user has legal, if that user has no over max user limit.
     * @param token
     * @return is true or false
     * @throws Exception
     */
    public boolean verifyUserToken(String token) throws Exception {
        // Reads the session list stored under the "users_list_name" key. A null or empty list
        // makes the method return false for any token.
        List<User> userList = (List<User>) UserSessionsManage
                .getInstance().getToken("users_list_name");

        if (userList != null && userList.size() > 0) {
            for (User user : userList) {
                // A token equal to a stored session token passes at once.
                if(user.getToken().equals(token)){
                    return true;
                }else{
                    String startStr = "";
                    // Otherwise the stored token is cut to its first 30 characters, which is the
                    // key logonUser and verifyUserToken() write with setToken. The full token
                    // registered under that key is then compared with the one presented. Tokens of
                    // 30 characters or fewer are used whole, so a 140-character stored token is
                    // looked up by its first 30 characters only.
                    if(user.getToken() != null && user.getToken().length()> 30){
                        startStr = user.getToken().substring(0,30);
                    }else{
                        startStr = user.getToken() == null? "":user.getToken();
                    }
                    // getToken is called twice, once to test for null and once to read the value.
                    // A key with no entry moves on to the next session.
                    if (UserSessionsManage.getInstance().getToken(startStr) != null){
                        String tokenStr = UserSessionsManage.getInstance().getToken(startStr).toString();
                        if(tokenStr.equals(token)){
                            return true;
                        }
                    }
                }
            }
        }   

        // Reached when no session in the list matches either way; callers then answer with the
        // login-limit message.
        return false;
    }
    
    /**
     * The web service upload large file to server.
     * @param id  job id
     * @param dir file store directory
     * @param chunkid  chunk order number
     * @param chunkbase  large file name
     * @param chunkamount  the chunk amount
     * @return uploaded result
     */
    @POST
    @Path("/uplargefile/{id}")   //  /webservice/pacclient/uplargefile/{id}
    @Produces("text/plain")
    @Consumes({"multipart/mixed"}) 
    public String uploadLargeFile(@PathParam("id") String id, @Multipart("DirName") String dir, @Multipart("chunkid") int chunkid, @Multipart("chunkbase") String chunkbase, @Multipart("chunkamount") int chunkamount) {
        // Each request carries one chunk. putFile stores the chunk attachment first, and this
        // method then appends that chunk file to the target and deletes it. The stored chunk is
        // expected under the name "." + chunkbase + "." + chunkid in the target directory, which
        // is how the cat and type commands below name it.
        String failureMsg = getMessage("pacwebservice.clientwebservice.service.fileupload.failed");
        String execHostName = null;
        String message = null;
        String userName = null;
        String cmd = null;
        String resultDir = dir;
        
        // A missing DirName part is rejected before putFile runs.
        if(resultDir==null) {
            String errmsg = failureMsg + " : "+ getMessage("pacwebservice.clientwebservice.service.invalid.dirname"); 
            logger.error(errmsg);
            return errmsg;
        }
        resultDir=resultDir.trim(); //prevent URL excoding
        // putFile decodes DirName itself, so it is given the trimmed value before this method's
        // own decode.
        message = putFile(id, resultDir);
        try {
            resultDir = URLDecoder.decode(resultDir,"UTF-8");
        } catch (Exception e) {
            String errmsg = failureMsg + " : "+ e.getMessage(); 
            logger.error(errmsg);
            return errmsg;
        }
        // Success is detected by the word "successfully" in putFile's message. Any other text is
        // returned as it is and no merge is attempted; a null message carries on.
        if(message != null) {
	        if(message.indexOf("successfully") == -1) {
	            return message;
	        }
        }
        
        // The user is resolved here only to run the commands below under that account. A failure
        // is logged and userName stays null.
        try {
            userName = verifyEditionAndToken();
        } catch (Exception e) {
            logger.error(e.getMessage());

        }
        
        // Without a host prefix the target is on the server, and the label "PAC Server" is passed
        // as the exec host. "node1:/data/in" splits once, at the first colon, into host node1 and
        // directory /data/in; "node1:C:\in" gives node1 and C:\in.
        execHostName = "PAC Server";
        String[] tokens = resultDir.split(":", 2);
		
		if (tokens.length == 2) {
			execHostName = tokens[0];
			resultDir = tokens[1];
		}
       
        boolean jobDirFound = false;
        // Only a non-zero job id with a relative, host-less directory is resolved against the job.
        // The job's path, or its cwd when the path is null, replaces dir, and jobDirFound records
        // that one was found. Lookup errors are logged and leave jobDirFound false.
        if(!id.equals("0") && tokens.length < 2 && !resultDir.startsWith(File.separator)) {
            try {
                List<Job> jobs = ClientWebServiceUtil.getJobInfoFromDB(id, null, null, userName, null, workloadDao);

                if(jobs!=null && jobs.size()>0) {
                    dir = jobs.get(0).getPath();
                    if(null == dir){
                        dir = jobs.get(0).getCwd();
                    }
                    jobDirFound = (dir != null);
                }
            } catch (Exception e) {
                logger.error("Failed to upload large file: "+e.getMessage());
            }
        }
        // Chunk numbering starts at 1. A zero chunkid or chunkamount, or no chunkbase, marks a
        // plain upload that putFile already completed, so its message is returned.
        if(chunkid==0 || chunkamount==0 || chunkbase==null) {
            return message;
        }
    
        DataOperationFactory factory  =  DataOperationFactory.getInstance();
        boolean winPath = false;
        // The separator style for all paths and commands below follows whether dir looks like a
        // Windows path; dir is the job directory when one was found.
        winPath = factory.checkWindowsPath(dir);
    
        // make sure the directory ends with a separator
        int exitValue = 0;
        // Makes sure dir ends with a separator before the relative directory is appended: job path
        // "/home/u/job1" and DirName "out" become "/home/u/job1/out/". When no job directory was
        // found, the decoded DirName alone is used and gets its trailing separator at the second
        // check.
        char c = (char) dir.charAt(dir.length() - 1);
        if((winPath == true) && (c != '\\')) {
            dir += "\\";
        } else if((winPath == false) && (c != '/')) {
            dir += "/";
        }
        dir = jobDirFound ? dir + resultDir : resultDir;
        c = (char) dir.charAt(dir.length() - 1);
        if((winPath == true) && (c != '\\')) {
            dir += "\\";
        } else if((winPath == false) && (c != '/')) {
            dir += "/";
        }
        
        try {
            // The chunk base name is URL-decoded separately from the directory.
            chunkbase =URLDecoder.decode(chunkbase,"UTF-8");
        } catch (Exception e) {
            String errmsg = failureMsg + " : "+ e.getMessage(); 
            logger.error(errmsg);
            return errmsg;
        }
        
        final String fname = dir + chunkbase;
        // Windows commands wrap names in double quotes, so a target that contains a double quote
        // is refused rather than built into the command.
        if (winPath && fname.indexOf('"') >= 0) {
            String errmsg = failureMsg + " : "+ getMessage("pacwebservice.clientwebservice.service.invalid.dirname");
            logger.error(errmsg);
            return errmsg;
        }
        ShellHelper shellHelper = new ShellHelper();
        // On the first chunk any existing target file is deleted, so the appends start from an
        // empty file. A listing failure is taken to mean the file is absent, and a failed delete
        // is only logged. Chunks must arrive in order, chunk 1 first, because each later chunk is
        // appended to the end.
        if(1==chunkid) { //first chunk
            //check if the original large file exists. if so , delete it.
            IDataOperation dataOperation = factory.getDataOperationObj(fname);
            List<FileItem> filelist = null;
            try {
                filelist = dataOperation.fileListItems(userName,fname,execHostName,false); 
            } catch (Exception fileE) {
                logger.debug("File doesn't exist: " + fname);
            }
            if(null != filelist && filelist.size()>0) {
                //This file exists.
                if(winPath) {
                    cmd = " del /s/q/f \"" + fname +"\"";
                } else {
                    cmd = " rm -rf " + shellQuote(fname);
                }
                
                if(logger.isDebugEnabled()){
                    logger.debug("cmd="+cmd+"\n" + "execHostName="+execHostName);
                }
                
                exitValue = shellHelper.executeRemoteLSFCommandAsUser(cmd,userName,execHostName);
                if (exitValue != 0) {
                    logger.warn("Cannot delete original file: " + fname);
                }
            }
        }
        
        //append the chunk file to the target file
        if(winPath) {
            // Chunk 3 of "big.iso" in "/d/" is the file "/d/.big.iso.3", and it is appended to
            // "/d/big.iso". The command runs on execHostName as the requesting user.
            cmd = " type \"" + dir+ "." + chunkbase + "." + chunkid +"\" >> \"" + fname +"\"";
        } else {
            // On non-Windows hosts both names go through shellQuote, so spaces and quotes stay
            // part of the file name.
            cmd = " cat " + shellQuote(dir + "." + chunkbase + "." + chunkid) + " >> " + shellQuote(fname);
        }
        
        if(logger.isDebugEnabled()){
            logger.debug("cmd="+cmd+"\n" + "execHostName="+execHostName);
        }
        exitValue = shellHelper.executeRemoteLSFCommandAsUser(cmd,userName,execHostName);
        if (exitValue != 0) {
            if(logger.isDebugEnabled()){
                logger.debug("Failed to merge the chunk file: " + cmd);
            }
            // A failed merge replaces the returned message with the command's stderr, but the
            // chunk file is still deleted below.
            message = "Failed to upload the files: "+ shellHelper.getStderr();
        }
        
        //delete the chunk files
        if(winPath) {
            // The chunk file is removed whether or not the merge succeeded; a failed delete is
            // only logged.
            cmd = " del /s/q/f \"" + dir +"." + chunkbase + "." + chunkid+"\"";
        } else {
            cmd = " rm -rf " + shellQuote(dir + "." + chunkbase + "." + chunkid);
        }
        
        if(logger.isDebugEnabled()){
            logger.debug("cmd="+cmd+"\n" + "execHostName="+execHostName);
        }
        exitValue = shellHelper.executeRemoteLSFCommandAsUser(cmd,userName,execHostName);
        if (exitValue != 0) {
            logger.warn("Cannot delete the chunk files: " + cmd );
        }
        return message;
    }
    
    /**
     * Wraps the string in single quotes and rewrites each embedded single quote as '\'' (close the
     * quote, add an escaped quote, reopen). A name like it's becomes 'it'\''s' and reaches the
     * shell as one literal word.
     */
    private static String shellQuote(String s) {
        return "'" + s.replace("'", "'\\''") + "'";
    }

    /**
     * The web service upload  data file to server.
     * @param id  job id
     * @param dir file store directory
     * @return upload result
     */
    @POST
    @Path("/upfile/{id}")   //  /webservice/pacclient/upfile/{id}
    @Produces({"text/plain"})
    @Consumes({"multipart/mixed"}) 
    public String putFile(@PathParam("id") String id, @Multipart("DirName") String dir){
        // Uploads every application/octet-stream part of the request to one of three places chosen
        // from id and DirName: an absolute server path, a remote host path written "host:/path" or
        // "host:C:\path", or a path relative to the job's directory.
        String successMsg = getMessage("pacwebservice.clientwebservice.service.fileupload.success");
        String failureMsg = getMessage("pacwebservice.clientwebservice.service.fileupload.failed");
        String requestUser;
        
        // convert to integer jobID to verify if the jobID is valid    
        int jobID=0;
        // The id must parse as a non-negative int, so "abc" and "-1" are both rejected before any
        // authentication.
        try {
	        jobID = Integer.parseInt(id);
	        if(jobID<0)throw new Exception();
        } catch (Exception e) {
            String errmsg = failureMsg + " : "+ getMessage("pacwebservice.clientwebservice.service.invalid.jobid");
            logger.error(errmsg); 
            return errmsg;
        }

        id=id.trim(); //prevent URL excoding
        boolean verifyToken = true;
        
        if(dir==null) {
            String errmsg = failureMsg + " : "+ getMessage("pacwebservice.clientwebservice.service.invalid.dirname"); 
            logger.error(errmsg);
            return errmsg;
        }
        // DirName is trimmed and URL-decoded before the path-shape tests below.
        dir=dir.trim(); //prevent URL excoding
        try {
            dir =URLDecoder.decode(dir,"UTF-8");
        } catch (Exception e) {
            String errmsg = failureMsg + " : "+ e.getMessage(); 
            logger.error(errmsg);
            return errmsg;
        }
        
        // If job id is "0", it will upload to PAC server</br>
		// If job id is "nnnn", it will upload to job file path</br> 
		//  Check if the dir is missed
		if ((id.equals("0")) && (dir.equals("") || !( dir.startsWith(File.separator)
				|| dir.matches("^[\\w\\W]+:/[\\w\\W]+") 
				|| dir.matches("^[\\w\\W]+:[a-zA-Z]:[/\\\\][\\w\\W]*"))))  {
        	
			// Reached when id is "0" and DirName is empty or is neither absolute (starting with
			// the server's file separator) nor remote. The first remote pattern needs text, a
			// colon and a slash, as in "h1:/tmp/x". The second needs a host, a drive letter and a
			// slash or backslash, as in "h1:C:\in".
			String errmsg = failureMsg + " : " + 
					getMessage("pacwebservice.clientwebservice.service.jobid.missing");
			logger.error(errmsg);
			return errmsg;
        }
		
        // ignore the job id once an absolute or remote dir has been specified
        if (!id.equals("0") && (dir.startsWith(File.separator)
				|| dir.matches("^[\\w\\W]+:/[\\w\\W]+")
				|| dir.matches("^[\\w\\W]+:[a-zA-Z]:[/\\\\][\\w\\W]*"))) {
            // An absolute or remote DirName wins over a job id. id is reset to "0" so the upload
            // goes to that path and not below the job directory.
            id = "0";
            if(logger.isDebugEnabled()) {
        		logger.debug("Ignores the job ID when the DirName is absolute or remote.");
            }
        }

        // The standard authentication gate. Here the login-limit message is returned as the
        // plain-text body, and any exception is prefixed with the upload-failed message.
        String token = null;
        try {
            if(isX509login() || isPreAuth()){
                // do nothing. if user login with ssl certificate hence no need verify the user token
            }else{
                // 1. Get token from the request
                token = getUserToken();
                verifyToken = verifyUserToken(token);
                if (!verifyToken) {
                    return getMessage("pacwebservice.clientwebservice.service.login.limit"); 
                }
                setActivityTime(token);
            }
            requestUser = verifyEditionAndToken();
        } catch (Exception e) {
            String errmsg = failureMsg + " : "+ e.getMessage(); 
            logger.error(errmsg); 
            return errmsg;
        }
        
        if(logger.isDebugEnabled()){
            logger.debug("Upload files to <" + dir + ">, for job <" + id + ">, requestUser <" +requestUser + ">.");
        }
        
        // Only parts whose content type is application/octet-stream, ignoring case, are stored;
        // the DirName part and any others are skipped.
        List<Attachment> atts = AttachmentUtils.getChildAttachments(context);
        String host = null;
		String destPath = null;
        try {
            for (int i = 0; (null != atts) && (i < atts.size()); i++) {
				Attachment att = atts.get(i);
				if (att.getContentType().toString().equalsIgnoreCase("application/octet-stream")) {
					//must start with File.separator in Unix/Linux or contain ':/' in Windows
					if ((id.equals("0")) && (dir.startsWith(File.separator))) {
						// An absolute path with no job writes the file on the server itself.
						UploadFiles.upload_file(att, requestUser, dir); // upload to PAC server
					} else if ((id.equals("0")) && (dir.matches("^[\\w\\W]+:/[\\w\\W]+")
										|| dir.matches("^[\\w\\W]+:[a-zA-Z]:[/\\\\][\\w\\W]*"))) {	// upload to a remote host
						// Splitting at the first colon keeps a Windows drive in the path.
						// "h1:C:\in\data" gives host h1 and "C:\in\data", whose backslashes are
						// then turned into forward slashes, giving "C:/in/data".
						String[] tokens = dir.split(":", 2);
						if (tokens.length < 2) {
							throw new Exception(getMessage("pacwebservice.clientwebservice.service.invalid.remotepath"));
						}
						host = tokens[0];
						destPath = tokens[1];
						destPath = destPath.replaceAll("\\\\", "/");
						UploadFiles.upload_file_host(att, requestUser, host, destPath);
					} else if (id.equals("0") || (!dir.isEmpty() && dir.startsWith(File.separator))) {	// no job ID for a relative path
						// A relative DirName is accepted only together with a real job id.
						throw new Exception(getMessage("pacwebservice.clientwebservice.service.invalid.jobid.dir"));
					} else {
						// A relative path with a job id is resolved against that job, with
						// workloadDao passed along.
						UploadFiles.upload_file_cluster(att,requestUser,id,dir, workloadDao);
					}
				}
			}
            // The success message is returned only after all parts are stored. An exception from
            // any part stops the loop, leaves earlier parts in place and returns the failure
            // message with the exception text.
            return successMsg;
        }catch(Exception ex){
            String errmsg = failureMsg + " : "+ ex.getMessage(); 
            logger.error(errmsg); 
            return errmsg;
        }
    }

    /**
     * Download the job data file by job ID.
     * @param id job id
     * @param fileUrl  the file path  which will download from job running host to PAC server.
     * @return  the special file
     */
    @GET
     @Path("/file/{id}")   //  /webservice/pacclient/file/{id}
    @Produces("multipart/mixed")
    public Response getFile(@PathParam("id") String id, String fileUrl){
        // GET variant. The request body is taken as fileUrl; the POST endpoint below does the
        // same, and both delegate to getFileForJob.
        return getFileForJob(id, fileUrl);
    }

    /**
     * Download the job data file by job ID.
     * @param id job id
     * @param fileUrl  the file path  which will download from job running host to PAC server.
     * @return  the special file
     */
    @POST
    @Path("/filePost/{id}")   //  /webservice/pacclient/filePost/{id}
    @Produces("multipart/mixed")
    public Response getFilePost(@PathParam("id") String id, String fileUrl){
        // POST counterpart of getFile with identical behaviour.
        return getFileForJob(id, fileUrl);
    }
    
    /**
     * Streams one or more job files back as a multipart response. Unlike the other endpoints it
     * answers with HTTP status codes: 403 for authentication, cluster or permission failures,
     * including an unknown job, and 404 for a missing fileUrl or when no requested file can be
     * opened.
     */
    private Response getFileForJob(String id, String fileUrl){
        //Verify authentication
        String requestUser = null;  // NOSONAR : requestUser should be get from certificate 
        String hostName = null;
        String dFilePath = null;
        String compressionCmd = null;
        boolean verifyToken = false;
        String token = null;
        try {
            if(isX509login() || isPreAuth()){
                // do nothing. if user login with ssl certificate hence no need verify the user token
            }else{
                // 1. Get token from the request
                token = getUserToken();
                verifyToken = verifyUserToken(token);
                if (!verifyToken) {
                    throw new Exception(getMessage("pacwebservice.clientwebservice.service.login.limit"));
                }
                setActivityTime(token);
            }
            requestUser = verifyEditionAndToken();
        } catch (Exception e) {
            // Any failure of the authentication gate, including the login limit, yields a bare 403
            // with no message.
            return Response.status(Response.Status.FORBIDDEN).build();
        }

        if (logger.isDebugEnabled()){
            logger.debug("Donwload the job data file with id:" + id + "\nfileUrl:" + fileUrl + ", requestUser:"
                    + requestUser);
        }
        
        if (fileUrl == null) {
            logger.error("Please input the file");
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        
        dFilePath = fileUrl;        
        // fileUrl may carry a compression command after a pipe: "out.tar|gzip" gives the path list
        // "out.tar" and the command "gzip", which is handed to downLoadFile. Text after a second
        // pipe is ignored, and without a pipe the path list is used untrimmed.
        String[] command = dFilePath.split("\\|");
        if(command.length > 1 ) {
        	dFilePath = command[0].trim(); //prevent URL excoding
        	compressionCmd = command[1].trim();
        }
        String clusterName =null;
        try {
			// The cluster name is needed by JobHelper.getJobInfo; failing to read it is reported
			// as 403.
			clusterName = ClusterInfo.getClusterName();
		} catch (Exception e1) {
			logger.error(e1.getMessage());
			return Response.status(Response.Status.FORBIDDEN).build();
		}
        JobHelper jobHelper = new JobHelper();
        JobInfoVO jobInfoVO = null;
		List<Job> jobs = null;
        
		try {
		    jobHelper.setUserName(requestUser);
		    // The job is looked up only for a non-blank id, and as seen by the requesting user. No
		    // match leaves jobInfoVO null and ends in the not-found exception, which is answered
		    // as 403.
		    if((id!=null)&&(!id.trim().equals(""))) {
		    	jobs = ClientWebServiceUtil.getJobInfoFromDB(id, null, null, requestUser, null, workloadDao);
		    }
		    if(jobs!=null && jobs.size()>0) {
		        jobInfoVO = jobHelper.getJobInfo(id, clusterName, jobs.get(0));
		    }
            if (jobInfoVO == null) {
                throw new Exception(
                        getMessage("pacwebservice.clientwebservice.service.jobinfo.notfound"));
            }
            
            // Get permission
            WSJobsACLUtil wsJobsACL =null;
            wsJobsACL = new WSJobsACLUtil(requestUser, wsPermissionUtil);
            // Downloading needs both rights. A failed details-view check forces canControl to
            // false, so a user with control but without details view is refused.
            boolean canControl = wsJobsACL.getJobsControlPermission(
                    jobInfoVO.getUser(), jobInfoVO.getApplication());			
            
            boolean canView = wsJobsACL.getJobDetailsViewPermission(
                    jobInfoVO.getUser(), jobInfoVO.getApplication()); 
            if (!canView) {
                canControl=false; 
            }
            if (!canControl) {
                throw new Exception(getMessage("pacwebservice.clientwebservice.service.permission.denied"));
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            return Response.status(Response.Status.FORBIDDEN).build();
        }  
        
        // Wildcard entries are expanded against the job's exec-host listings and plain names pass
        // through; an empty result is a 404.
        List<String> downloadFileList = parseDownloadFileList(dFilePath, jobInfoVO, requestUser);
        
        if(downloadFileList.size() <= 0) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        
        List<Attachment> atts = new LinkedList<Attachment>();
        for(final String f : downloadFileList) {
            // hostName stays null in this method. downLoadFile gets the job info and the
            // compression command along with the file name, and a null stream is treated as a
            // missing file.
            final InputStream fis = ClientWebServiceUtil.downLoadFile(hostName, f, requestUser, null, jobInfoVO, compressionCmd);
            // A single file is sent through a StreamingOutput, so the copy happens while the
            // response body is written. In that case a null stream becomes a 404 before any body
            // is built.
            if(downloadFileList.size() == 1){ 
                if(null == fis) {
                    return Response.status(Response.Status.NOT_FOUND).build();
                }
                StreamingOutput stream = new StreamingOutput() {
                    public void write(OutputStream output) throws IOException, WebApplicationException {
        		        if(fis != null){
        		            BufferedOutputStream writer = new BufferedOutputStream(output);
        		            // Copies in 10 KB blocks until read returns -1, then flushes and
        		            // closes both the response writer and the source stream.
        		            byte[] b = new byte[10*1024];
        		            int len =0;
        		            while((len=fis.read(b))!=-1){
        		                writer.write(b,0,len);
        		            }
        		            writer.flush();
        		            writer.close();
        		            fis.close();
        		        }
                    }
                };   
                atts.add(new Attachment(f,"application/octet-stream", stream)); 
            } else {
                // With several files, the ones that cannot be opened are skipped and the rest are
                // attached as raw streams. The request therefore succeeds as long as at least one
                // file opens.
                if(null == fis) {
                    continue;
                }
                atts.add(new Attachment(f,"application/octet-stream", fis));
            } 
        }
        
        // Every file in the list failed to open.
        if(atts.size() <= 0) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        
        MultipartBody mp = new MultipartBody(atts,true);
        return Response.ok(mp).build();               
    }
    
    /**
     * Turns the comma-separated path list into file names. Entries containing ?, *, [ or ] are
     * matched as patterns against the listing of every exec host of the job; other entries are
     * kept literally. Each name is added once, in first-seen order.
     */
    private List<String> parseDownloadFileList(String dFilePaths, JobInfoVO jobInfoVO, String requestUser) {
        List<String> fileList = new ArrayList<String>();
        String[] dFilePathArray = dFilePaths.split(",");
        for(String dFilePath : dFilePathArray) {
            if(null == dFilePath) {
                continue;
            }
            
            // Only wildcard entries trigger the remote listing, and the listing is fetched again
            // for each such entry.
            if(dFilePath.contains("?") || dFilePath.contains("*") || dFilePath.contains("[") || dFilePath.contains("]")) {
                StringBuffer allJobFileList = new StringBuffer("");
                List<JobExecHostVO> execHosts = jobInfoVO.getExecHosts();
                String location = null;
                String hostName = null;
                // Each exec host's location gets a trailing separator before its listing is
                // fetched with the fourth argument true. The listings are concatenated in host
                // order.
                if ((execHosts != null) && (execHosts.size() > 0)) {
                    for (JobExecHostVO execHost : execHosts) {
                        location = execHost.getLocation();
                        hostName = execHost.getName();
                        if (!location.endsWith(File.separator)) {
                            location += File.separator;
                        }
                        allJobFileList.append(ClientWebServiceUtil.getFileList(requestUser, location, 
                        		hostName, true));
                    }
                }
                if(null != allJobFileList) {
                    // Shell-style patterns become regular expressions: ? becomes ., * becomes .*,
                    // and [! becomes [^, and the result is anchored at both ends. So "res*"
                    // becomes "^res.*$", which matches "res1" and "results". Other characters are
                    // left as they are and keep their regex meaning.
                    dFilePath = dFilePath.replace("?", ".");
                    dFilePath = dFilePath.replace("*", ".*");
                    dFilePath = dFilePath.replace("[!", "[^");
                    Pattern pattern = Pattern.compile("^" + dFilePath + "$");
                    
                    // The listing is a ;-separated list of entries whose attributes are
                    // *-separated, with the full path at index 1 and the type at index 2. An entry
                    // with exactly five attributes and type DIR is a directory and is skipped;
                    // every other entry is matched.
                    String[] fileArray = allJobFileList.toString().split(";");
                    for(String file : fileArray) {
                        if(file.length() <= 0) {
                            continue;
                        }
                        
                        // file attributes are separated by '*'
                        String fileAttrArray[] = file.split("\\*");
                        if((5 != fileAttrArray.length) || !fileAttrArray[2].equals("DIR")) {
                            //is not a directory
                            String fileName = null;
                            // Only the base name is matched and returned. It is taken after the
                            // last server separator for paths that start with one, otherwise after
                            // the last backslash, so "/w/job/res1" contributes "res1".
                            if(fileAttrArray[1].startsWith(File.separator)) {
                                //unix
                                fileName = fileAttrArray[1].substring(fileAttrArray[1].lastIndexOf(File.separator)+1);
                            } else { //windows
                                fileName = fileAttrArray[1].substring(fileAttrArray[1].lastIndexOf("\\")+1);
                            }
                            Matcher match = pattern.matcher(fileName);
                            if(match.matches() && !fileList.contains(fileName)) {
                                fileList.add(fileName);
                            } 
                        }
                    }
                }
            } else {
                // A literal entry is returned exactly as given, without checking that it exists.
                if(!fileList.contains(dFilePath)) {
                    fileList.add(dFilePath);
                }
            }
        }
        
        return fileList;
    }

    /**
     * Get all job data file list by job id.
     * @param id  job id
     * @return a job data file list
     */
    @GET
    @Path("/jobfiles/{id}")   //  /webservice/pacclient/jobfiles/{id}
    @Produces({"text/plain"})
    public String getJobFileList(@PathParam("id") String id){
        // Collects the listing of every exec host of the job into one string. Errors, including
        // authentication failures, are returned as the body text.
        StringBuffer fileList = new StringBuffer("");
        String requestUser;  // NOSONAR : requestUser should be get from certificate 
        boolean verifyToken = false;
        String token = null;
        try {
            if(isX509login() || isPreAuth()){
                // do nothing. if user login with ssl certificate hence no need verify the user token
            }else{
                // 1. Get token from the request
                token = getUserToken();
                verifyToken = verifyUserToken(token);
                if (!verifyToken) {
                    throw new Exception(getMessage("pacwebservice.clientwebservice.service.login.limit"));
                }
                setActivityTime(token);
            }
            requestUser = verifyEditionAndToken();
        } catch (Exception e) {
            String errmsg = e.getMessage();
            return errmsg;
        }
        
        if (logger.isDebugEnabled()) {
            logger.debug("get the job data file list with jobid:" + id + ", requestUser:" + requestUser);
        }
        String clusterName = null;
        try {
			clusterName = ClusterInfo.getClusterName();
		} catch (Exception e1) {
			logger.error(e1.getMessage());
			// Unlike the other failures, a missing cluster name returns null rather than a
			// message.
			return null;
		}
        JobHelper jobHelper = new JobHelper();
        JobInfoVO jobInfoVO = null;
        List<JobExecHostVO> execHosts = null;
		List<Job> jobs = null;
        boolean canControl=false;
		try {
		    jobHelper.setUserName(requestUser);
		    if((id!=null)&&(!id.trim().equals(""))) {
		    	jobs = ClientWebServiceUtil.getJobInfoFromDB(id, null, null, requestUser, null, workloadDao);
		    }
		    if(jobs!=null && jobs.size()>0) {
		        jobInfoVO = jobHelper.getJobInfo(id, clusterName, jobs.get(0));
		    }
            if (jobInfoVO == null) {
                throw new Exception(
                        getMessage("pacwebservice.clientwebservice.service.nojobdata1", id));
            }
            
            // Get permission
            WSJobsACLUtil wsJobsACL =null;
            wsJobsACL = new WSJobsACLUtil(requestUser, wsPermissionUtil);
            // Details-view permission is required to list. Control permission is read too and
            // passed to getFileList as its fourth argument, where parseDownloadFileList passes a
            // literal true.
            boolean canView = wsJobsACL.getJobDetailsViewPermission(
                    jobInfoVO.getUser(), jobInfoVO.getApplication());  
            canControl = wsJobsACL.getJobsControlPermission(
                    jobInfoVO.getUser(), jobInfoVO.getApplication());           
            if (!canView) {
                throw new Exception(getMessage("pacwebservice.clientwebservice.service.permission.denied"));
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            return e.getMessage();
        }  
        // execHosts come from the job info built above. Each location gets a trailing separator
        // before its listing is appended.
        execHosts = jobInfoVO.getExecHosts();
        
        String location = null;
        String hostName = null;
        for (JobExecHostVO execHost : execHosts) {
            location = execHost.getLocation();
            hostName = execHost.getName();
            if (!location.endsWith(File.separator)) {
                location += File.separator;
            }
            fileList.append(ClientWebServiceUtil.getFileList(requestUser, location, hostName, canControl));
        }
        // An empty combined listing is reported with the nojobdata2 message instead of an empty
        // body.
        if(fileList.toString().equals("")){
            String errorMsg = getMessage("pacwebservice.clientwebservice.service.nojobdata2", id);
            logger.debug(errorMsg);
            return errorMsg;
        }
        if (logger.isDebugEnabled())
            logger.debug("Got the job data file list: " + fileList.toString());
        return fileList.toString();
    }
    


    /**
     * Logon the PAC.
     * @param uInfo
     * @return The information, include [User name,Token,Error message]
     */
    @GET
    @Path("/logon/")   //  /webservice/pacclient/logon/
    @Produces("text/xml")
    public User logon(User uInfo){
        // GET and POST logons share logonUser; the User body carries the name and password.
        return logonUser(uInfo);
    }
    
    /**
     * Logon the PAC.
     * @param uInfo
     * @return The information, include [User name,Token,Error message]
     */
    @POST
    @Path("/logonPost/")   //  /webservice/pacclient/logonPost/
    @Produces({"text/xml","application/json","application/xml"})
    public User logonPost(User uInfo){   //NOSONAR
        return logonUser(uInfo);
    }
    
    /**
     * Authenticates the caller and returns a User with name and token, or with errMsg set and no
     * token. It tries three routes in order. A client certificate returns the name without issuing
     * a token. When a mapping file is configured, the account-mapping route checks the OS
     * password, maps the account and issues a locally generated token. Otherwise
     * UserAuthentication.performLogin issues the token. Both token routes refuse users who already
     * have a session, apply the concurrent-user limit to non-admins and check the edition licence.
     */
    private User logonUser(User uInfo) {   //NOSONAR
        User uReturn = new User();
        // The root account is refused before any other check, with the name echoed back and no
        // token.
        if (uInfo.getName() != null && uInfo.getName().equals("root")) {
        	uReturn.setErrMsg(getMessage("pacwebservice.clientwebservice.service.root.user.not.permitted", "root"));
        	uReturn.setName(uInfo.getName());
        	uReturn.setToken(null);
        	return uReturn;
        }
        
        //check db connection
        boolean active = JobNotificationBroker.isDBActive();
        
        String accessMethod =null;
		// Only the first access_method value counts. Android or IPhone, in any case, marks a
		// mobile logon, which changes the limit message and is passed to checkOutLicense.
		List<String> accessMethods = requestHeaders.getRequestHeader("access_method");
		if (null != accessMethods && !accessMethods.isEmpty()) {
			accessMethod = accessMethods.get(0);
		}
		boolean isAdmin = false;
		try {
			// Administrators skip the concurrent-user limit. If the admin lookup fails, the user
			// is treated as not an admin.
			isAdmin = UserSessionsManage.getInstance().isAdmin(uInfo.getName());
		} catch (Exception e1) {
			logger.error(e1);
		}
		boolean isAccessMethodMobile=false;
		if(null != accessMethod && (accessMethod.equalsIgnoreCase("Android") || accessMethod.equalsIgnoreCase("IPhone"))){
			isAccessMethodMobile=true;
		}
		
		
		// The database state was read above but is acted on only here; with the database down, no
		// logon route is tried.
		if(!active) {
			uReturn.setErrMsg(getMessage("pacwebservice.clientwebservice.service.db.unavail"));
		    return uReturn;
		}
        
        // Bound to the caller's remote address and used by both token-issuing routes.
        UserAuthentication ua = new UserAuthentication(httpRequest.getRemoteAddr());

        try {
            try {
                // Certificate logon applies when the security context already holds a user and the
                // request is not pre-authenticated. The CN must pass
                // checkX509AndPreAuthCNValueByOS, where a positive result is an error. The user
                // name is then returned without a token, mapped back to the original name when a
                // mapping file is configured.
                UserInfo user = getUserInfo();
                if(user != null){
                // For Cert
                if(!isPreAuth()){
                    int ret = AppHelper.checkX509AndPreAuthCNValueByOS();
                    if(ret > 0){
	                    uReturn.setErrMsg(getMessage("pacwebservice.clientwebservice.service.clientcer.invalid"));
	                    return uReturn;
                    }
                    //2. get user token from client certificate
                    if (AccountMappingUtil.getInstance().isConfiguredMappingFile()) {
                        String originalName = AccountMappingUtil.getInstance().getOriginalUser(user.getUsername());
                        uReturn.setName(originalName);
                        return uReturn;
                    } else {
                        uReturn.setName(user.getUsername());
                        return uReturn;
                    }
                }
                }
                
            }catch(NullPointerException nulle){
                // A NullPointerException in the certificate probe is taken to mean no certificate
                // is in use, and logon continues with the password routes.
                if(logger.isDebugEnabled())
                    logger.debug("Don't use the X.509 client authentication.");
            }	
             
            boolean userMappingSuccess = false;
            // The mapping route runs only when a mapping file is configured and a name was given.
            // Every outcome inside it returns, so the general route below runs only when no
            // mapping file is configured or no name was sent.
            if (uInfo.getName() != null && AccountMappingUtil.getInstance().isConfiguredMappingFile() ) {
                String userName = "";
                // The given name and password are first checked against the operating system
                // through OSAuth; a failure stops here with the plain name in the message.
                try {
                    //authenticate normal user by account and password
                    boolean authResult = OSAuth.getInstance().authUser(uInfo.getName(), uInfo.getPass());
                    if (!authResult) {
                        uReturn.setErrMsg("Failed to authenticate user:" + uInfo.getName());
                        return uReturn;
                    }
                    
                    String preUserName = uInfo.getName();
                    
                    // When a REMOTE_USER header is present and non-blank, it must equal the given
                    // name, ignoring surrounding spaces. The trimmed header value is then the name
                    // that is mapped.
                    List<String> preAuthPara2 = requestHeaders.getRequestHeader("REMOTE_USER");
    				if (null != preAuthPara2 && !preAuthPara2.isEmpty()) {
                    	String smUser = preAuthPara2.get(0);
                    	if (smUser != null && !smUser.trim().equals("")) {
                    		if (!smUser.trim().equals(uInfo.getName().trim())) {
                    			uReturn.setErrMsg("Failed to authenticate user:" + smUser.trim());
                    			return uReturn;
                    		}
                    		preUserName = smUser.trim();
                    	}
                    }
                    userName = AccountMappingUtil.getInstance().getMappingAcount(preUserName, uInfo.getPass());
                    
                    // getMappingAcount reports failures through the returned text: "file",
                    // "permission" or "error". Each gets its own message naming the
                    // USER_MAP_SCRIPT setting, saying the script is missing, lacks read and
                    // execute permission, or has no entry for the user.
                    if ("error".equals(userName.trim()) || "permission".equals(userName.trim()) || "file".equals(userName.trim())) {
                        String mappingFile = GuiHelper.getInstance().getConfigValue("USER_MAP_SCRIPT");
                        if ("file".equals(userName.trim())) {
                            uReturn.setErrMsg(new StringBuffer(
                                      "Failed to map user ").append(userName.trim()).append(". ")
                                     .append("The script file ").append(mappingFile).append(" does not exist.").toString());
                            return uReturn;
                        }
                        if ("permission".equals(userName.trim())) {
                            uReturn.setErrMsg(new StringBuffer(
                                      "Failed to map user ").append(uInfo.getName()).append(". ")
                                     .append("The root user account does not have read and execute permissions for the script file ")
                                     .append(mappingFile).append(".").toString());
                            return uReturn;
                        }
                        uReturn.setErrMsg(new StringBuffer(
                                "Failed to map user ").append(uInfo.getName()).append(". ")
                               .append("The script file ").append(mappingFile).append(" does not contain user mapping information for this user.").toString());
                        return uReturn;
                    }
                    
                    // A blank mapping result means no mapping applies, so the login name is used
                    // as the account.
                    if ("".equals(userName.trim())) {
                        userName = uInfo.getName();
                    }
                    //check user is OS function
                    int returnValue = AccountMappingUtil.getInstance().checkUserByOS(userName);
                    // The mapped account must exist as an operating-system account on the server;
                    // any non-zero result from checkUserByOS refuses the logon.
                    if (returnValue != 0) {
                        uReturn.setErrMsg(new StringBuffer(
                                                "Failed to map user ").append(uInfo.getName()).append(" to user ").append(userName).append(". ")
                                                      .append("The mapped user ").append(userName).append(" is not an operating system account on the ")
                                                      .append("IBM Spectrum LSF  Application Center server.").toString());
                        return uReturn;
                    }
                    // From here on the mapped name replaces the login name in both uInfo and the
                    // reply, and the original name is recorded against it.
                    AccountMappingUtil.getInstance().setOriginalUser(userName, uInfo.getName());
                    uInfo.setName(userName);
                    uReturn.setName(userName);
                    
                    boolean isLogon = true;
                    String uName = null;
                    try{
                        uName = verifyEditionAndToken();
                    }catch(Exception ex){
                        isLogon = false;
                    }
                    // A session that already resolves to the same user blocks a second logon. The
                    // exception carries an empty message so the catch keeps the errMsg set just
                    // before it.
                    if(isLogon && uInfo.getName().equals(uName)){ // has been logon in this system.
                        logger.info(userName +" had logged on to PAC.");
                        uReturn.setErrMsg("You had logged on to PAC.");
                        throw new Exception("");
                    }
                    
                    // The access method is passed to the limit check, and mobile callers get a
                    // mobile-specific message when the limit is reached.
                    if (!isAdmin) {
                        boolean limitHasReached = UserSessionsManage
                                        .getInstance().checkIfLimitHasReached(
                                                        accessMethod);
                        if (limitHasReached) {
                            if (isAccessMethodMobile) {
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
                    //For Standard Edition, this method will return one.
                    int freeLicense = LicenseManager.getFreeLicenses(
                            LicenseManager.FEATURE_STANDARD_EDITION, true);
                    // With no free standard-edition licence the logon is refused, unless the
                    // request comes from a mobile client as detected by fromMobileClient.
                    if (freeLicense <= 0&&!fromMobileClient()) {
                        logger.info("Feature unavailable in this edition.");
                        uReturn.setErrMsg("Feature unavailable in this edition.");
                        throw new Exception("");
                    }
                    
                    String requestURL = httpRequest.getRequestURL().toString();  
                    if (requestURL.startsWith("https")) { 
                        UserSessionsManage.httpMode = "https://";
                    }
                    // The token is built here by getTotkenString and registered for the user
                    // through loginByUserAndToken. It is then stored under its first 30 characters
                    // so verifyUserToken can find it later, and the licence is checked out last.
                    String token = getTotkenString(userName);
                    uReturn.setToken(token);
                     ua.loginByUserAndToken(userName, uReturn.getToken(), requestHeaders); 
                    String startStr = "";
	                if(uReturn.getToken() != null && uReturn.getToken().length()> 30){
	                    startStr = uReturn.getToken().substring(0,30);
	                }else{
	                    startStr = uReturn.getToken() == null?"":uReturn.getToken();
	                }
	                UserSessionsManage.getInstance().setToken(startStr, uReturn.getToken());
	                ClientWebServiceUtil.checkOutLicense(uReturn.getToken(),isAccessMethodMobile);
	                userMappingSuccess = true;
                } catch (Exception e) {
                    // Any exception on the mapping route ends the logon with the name echoed and
                    // no token. A null or empty exception message keeps the errMsg already set.
                    String errMsg = e.getMessage();
                    if(errMsg != null && !"".equals(errMsg)){
                        uReturn.setErrMsg(errMsg);
                    }

                    uReturn.setName(uInfo.getName());
                    uReturn.setToken(null);
                    return uReturn;
                }
            }
            if( userMappingSuccess ){
                return uReturn;
            }
            // 3. try webservice account to login, it include LINUX and Windows user.

            try {
            	// General route. A UsernameNotFoundException from init is reported with the
            	// user.not.allowed message, and the empty-message exception keeps that text
            	// through the outer catch.
            	wsPermissionUtil.init(uInfo.getName());
			} catch (UsernameNotFoundException une) {
				 uReturn.setErrMsg(getMessage("pacwebservice.clientwebservice.service.user.not.allowed", uInfo.getName()));
			        throw new Exception("");
			}
            
            boolean isLogon = true;
            String userName = null;
            try{
                userName = verifyEditionAndToken();
            }catch(Exception ex){
                isLogon = false;
            }
            // The same double-logon, limit and licence checks as on the mapping route, but with
            // localized messages.
            if(isLogon && uInfo.getName().equals(userName)){ // has been logon in this system.
                logger.info(userName +" had logged on to PAC.");
                uReturn.setErrMsg(getMessage("pacwebservice.clientwebservice.service.pac.loggedon"));
                throw new Exception("");
            }
            if (!isAdmin) {
                boolean limitHasReached = UserSessionsManage.getInstance()
                                .checkIfLimitHasReached(accessMethod);
                if (limitHasReached) {
                    if (isAccessMethodMobile) {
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
            //For Standard Edition, this method will return one.
            int freeLicense = LicenseManager.getFreeLicenses(
                    LicenseManager.FEATURE_STANDARD_EDITION, true);
            if (freeLicense <= 0&&!fromMobileClient()) {
                logger.info("Feature unavailable in this edition.");
                uReturn.setErrMsg(getMessage("pacwebservice.clientwebservice.service.feature.unavail"));
                throw new Exception("");
            }
            
            String requestURL = httpRequest.getRequestURL().toString();  
            if (requestURL.startsWith("https")) { 
                UserSessionsManage.httpMode = "https://";
            }
            
            // performLogin receives the trimmed name and password, and the User it returns
            // replaces uReturn, token included. The token's first 30 characters are then stored as
            // the session key, as on the mapping route, before the licence is checked out.
            uReturn=ua.performLogin(uInfo.getName().trim(), uInfo.getPass().trim(), requestHeaders);

            logger.info("Got User Token for user: " + uInfo.getName());
            String startStr = "";
            if(uReturn.getToken() != null && uReturn.getToken().length()> 30){
                startStr = uReturn.getToken().substring(0,30);
            }else{
                startStr = uReturn.getToken() == null?"":uReturn.getToken();
            }
            UserSessionsManage.getInstance().setToken(startStr, uReturn.getToken());
            ClientWebServiceUtil.checkOutLicense(uReturn.getToken(),isAccessMethodMobile);
            
        } catch (Exception ex) {
            // An empty message means errMsg was set before the throw and must not be overwritten;
            // otherwise the exception text becomes errMsg. The name is always echoed and the token
            // cleared.
            String errMsg = ex.getMessage();
            if(!"".equals(errMsg)){
                uReturn.setErrMsg(errMsg);
            }
            uReturn.setName(uInfo.getName());
            uReturn.setToken(null);
            return uReturn;   
        }
        return uReturn;
    }

	/**
	 * For mobile callers only, subscribes the user to push notifications. It sends a GET to the
	 * subscribe endpoint on the host and port read from the PNC configuration, adding the user and
	 * the device's registration id as query parameters.
	 */
	private void registerinPNC(String user) {
		String accessMethod = null;
		List<String> accessMethods = requestHeaders.getRequestHeader("access_method");
		if (null != accessMethods && !accessMethods.isEmpty()) {
			accessMethod = accessMethods.get(0);
		}
		if (null != accessMethod
				&& (accessMethod.equalsIgnoreCase("Android") || accessMethod.equalsIgnoreCase("IPhone"))) {
			Map<String, Object> pncConfMap = getPNCConfig();
			String pncURL = "http://" + pncConfMap.get(GuiConfigurationManager.PNC_REST_HOST_ADDRESS) + ":"
					+ pncConfMap.get(GuiConfigurationManager.PNC_REST_HOST_PORT) +"/notification/webservice/pushnotification/subscribe";
			pncURL = pncURL + "?requestUser=" + user;
			ClusterWebServiceImpl remotePac = new ClusterWebServiceImpl();
			if (accessMethod.equalsIgnoreCase("Android")) {
				String registrationId = null;
				// Android devices send their id in gcm_registration_id and iPhones in
				// apns_device_token, and the first value is used. An absent header leaves the id
				// null, which is appended to the query as the text null.
				List<String> registrationIDs = requestHeaders.getRequestHeader("gcm_registration_id");
				if (null != registrationIDs) {
					registrationId = registrationIDs.get(0);
				}
				pncURL = pncURL + "&registrationId=" + registrationId;
				remotePac.crossServerAction(pncURL, null, null, "GET", null);
			} else if (accessMethod.equalsIgnoreCase("IPhone")) {
				String deviceToken = null;
				List<String> deviceTokens = requestHeaders.getRequestHeader("apns_device_token");
				if (null != deviceTokens) {
					deviceToken = deviceTokens.get(0);
				}
				pncURL = pncURL + "&registrationId=" + deviceToken;
				remotePac.crossServerAction(pncURL, null, null, "GET", null);
			}
		}
	}

	/**
	 * Reads the PNC host address and port from the XML file in the GUI configuration directory
	 * into a map keyed by the GuiConfigurationManager constants. A parse error is logged, and
	 * whatever was read so far, possibly nothing, is returned.
	 */
	private Map<String, Object> getPNCConfig() {
		Document document = null;
		Map<String, Object> pncConfMap = new HashMap<String, Object>();
		try {
			SAXReader reader = new SAXReader(false);
			// External general and parameter entities are switched off, so entity references in
			// the file are not resolved from outside resources.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			document = reader.read(GuiHelper.getInstance().getGuiConfDir() + File.separator
					+ GuiConfigurationManager.PNC_CONFIG_FILE);
			Element rootElement = document.getRootElement();
			// Only direct children of the root are examined, and a later child with the same name
			// overwrites the earlier value.
			Iterator<Element> iterElem = rootElement.elementIterator();
			while (iterElem.hasNext()) {
				Element elem = iterElem.next();
				if (elem.getName().equals(GuiConfigurationManager.PNC_REST_HOST_ADDRESS)) {
					pncConfMap.put(GuiConfigurationManager.PNC_REST_HOST_ADDRESS, elem.getStringValue());
				}
				if (elem.getName().equals(GuiConfigurationManager.PNC_REST_HOST_PORT)) {
					pncConfMap.put(GuiConfigurationManager.PNC_REST_HOST_PORT, elem.getStringValue());
				}
			}
		} catch (Exception e) {
			logger.error(e);
		}
		return pncConfMap;
	}    
    
    /**
     * Support register and unregister the windows account by post method,
     * only for Windows job
     * @param uInfo
     * @return
     */
    @POST
	@Path("/register/")   //  /webservice/pacclient/register/
	@Produces({"text/xml", "application/json", "application/xml"})
	public User register(User uInfo) {
		// Same handler as unregister, with the flag false.
		return register(uInfo, false);
	}

	/**
	 * Support register and unregister the windows account by post method, only
	 * for Windows job
	 * 
	 * @param uInfo
	 * @return
	 */
    @POST
	@Path("/unregister/")   //  /webservice/pacclient/unregister/
	@Produces({"text/xml", "application/json", "application/xml"})
	public User unregister(User uInfo) {
		return register(uInfo, true);
	}

	/**
	 * Stores or removes a Windows account password for the caller's jobs. Registering runs
	 * lspasswd through registerWinUserInLSF and saves the password with SecurityUtil only if that
	 * succeeds; unregistering only removes the saved entry. The reply carries errMsg on failure
	 * and is otherwise empty.
	 */
	public User register(User uInfo, boolean unregister) {  // NOSONAR : requestUser should be get from certificate 
		String requestUser = null;
		User ureturn = new User();
		boolean verifyToken = true;
		String token = null;
		String errmsg = null;
		try {
			if (isX509login() || isPreAuth()) {
				// do nothing. if user login with ssl certificate hence no need
				// verify the user token
			} else {
				// 1. Get token from the request
				token = getUserToken();
				verifyToken = verifyUserToken(token);
				if (!verifyToken) {
					ureturn.setErrMsg(
							getMessage("pacwebservice.clientwebservice.service.login.limit"));
					return ureturn;
				}
				setActivityTime(token);
			}
			requestUser = verifyEditionAndToken();
		} catch (Exception e) {
			errmsg = e.getMessage();
			ureturn.setErrMsg(errmsg);
			return ureturn;
		}

		String user = uInfo.getName();
		String password = uInfo.getPass();

		if (unregister) {
			// Unregistering needs a user name, and an entry must already be stored for it.
			if (StringUtils.isEmpty(user)) {
				ureturn.setErrMsg(
						getMessage("pacwebservice.clientwebservice.api.auth.empty.user"));
				return ureturn;
			}
			String storedPass = SecurityUtil.getInstance().getSecurityProperty(user);
			if (StringUtils.isEmpty(storedPass)) {
				ureturn.setErrMsg(getMessage("pacwebservice.wspermission.user.notfound", user));
				return ureturn;
			} else {
				SecurityUtil.getInstance().removeSecurityProperty(user);
				logger.debug("Password of the user: \"" + user + "\" has been removed from server");
			}
		} else {
			if (StringUtils.isEmpty(user) || StringUtils.isEmpty(password)) {
				ureturn.setErrMsg(
						getMessage("pacwebservice.clientwebservice.api.auth.empty.userpassword"));
				return ureturn;
			}
			SecurityUtil securInst = SecurityUtil.getInstance();
			String storedPass = securInst.getSecurityProperty(user);
			// The command runs only when no password is stored for the user or the stored one
			// differs. Registering the same password again returns success without calling
			// lspasswd.
			if (StringUtils.isEmpty(storedPass) || !password.equals(storedPass)) {

				String plainUser = user;
				try {
					// An account without a domain is passed as local, so "alice" becomes
					// ".\alice"; "DOM\bob" is passed unchanged.
					String winUser = user.contains("\\") ? user : ".\\" + user;
					// user is rewritten with each backslash tripled (".\\\alice", "DOM\\\bob") and
					// is used only in the error and debug messages that follow.
					if (!user.contains("\\")) {
						user = ".\\\\\\" + user;
					} else if (user.contains("\\")) {
						user = user.replace("\\", "\\\\\\");
					}
					registerWinUserInLSF(requestUser, winUser, password);
				} catch (AuthenticationException e) {
					ureturn.setErrMsg(getMessage(
							"pacwebservice.clientwebservice.api.auth.user.failedWithCause",user, e.getMessage()));
					return ureturn;

				}
				// The plain name, not the escaped one, is the key for the saved password.
				SecurityUtil.getInstance().saveSecurityProperty(plainUser, password);
			}

			logger.debug("Password of the user: \"" + user + "\" has been ecrypted and stored in server");
		}

		return ureturn;
	}
    
	/**
	 * Runs lspasswd as the requesting user, with the account and the password each single-quoted
	 * by shellQuote. A non-zero exit raises an AuthenticationException carrying stderr, which
	 * register reports.
	 */
	private void registerWinUserInLSF(String userName, String winUser, String password) throws AuthenticationException {
		
		int exitValue = 0;
		ShellHelper shellHelper = new ShellHelper();

		exitValue = shellHelper.executeLSFCommandAsUser("lspasswd -u " + shellQuote(winUser)
				+ " -p " + shellQuote(password), userName);
		if (logger.isDebugEnabled()) {
			// Output is logged only at debug level, and only when it is not empty.
			if (shellHelper.getStdout() != null && !("".equals(shellHelper.getStdout()))) {
				logger.debug("stdout: " + shellHelper.getStdout());
			}
			if (shellHelper.getStderr() != null && !("".equals(shellHelper.getStderr()))) {
				logger.debug("stderr: " + shellHelper.getStderr());
			}
		}
	
        if (exitValue!=0) {
		  String err =  shellHelper.getStderr();
		  logger.error(err);
		  throw new AuthenticationException(err);
        	
        }
	}
    /** 
     * Logoff the PAC.
     * @return message
     */
    @GET
    @Path("/logout/")  //  /webservice/pacclient/logout/
    @Produces("text/plain")
    public String logout(){
        // Certificate sessions are not ended here. When a user is present in the security context,
        // the reply is "ok" if the CN check passes and the invalid-CN message otherwise.
        try{
            UserInfo user = getUserInfo();
            if(user != null){
                // verify the user
                int ret = AppHelper.checkX509AndPreAuthCNValueByOS();
                if(ret <= 0){
                    return "ok";
                }else{
                    return getMessage("pacwebservice.clientwebservice.service.invalid.cn");
                }
            }
        }catch(NullPointerException nulle ){
            if(logger.isDebugEnabled())
                logger.debug("Don't use the X.509 client authentication.");
        }
        try{
            // For token sessions, the session id taken from the token is logged out. The mobile
            // last-session record is removed only when no session failed, and the security context
            // is cleared in either case; errors come back as the reply text.
            String token = getUserToken();
            List<String> failedSessionId = UserSessionsManage.getInstance().getUserSessionsService().logoutSessions(new String[] {WebServiceHelper.extractSessionIdFromToken(token)});
            if (CollectionUtils.isEmpty(failedSessionId)) {
            	removeMobileAccessDB(token);
            }
            SecurityContextHolder.getContext().setAuthentication(null);
            return "ok";
        }catch(Exception ex){
            String errmsg = ex.getMessage();
            return errmsg;
        }
    }

	/**
	 * Removes the last-session record for the token, and only for callers whose access_method is
	 * Android or IPhone.
	 */
	private void removeMobileAccessDB(String token) throws Exception {
		String accessMethod = null;
		List<String> accessMethods = requestHeaders.getRequestHeader("access_method");
		if (null != accessMethods && !accessMethods.isEmpty()) {
			accessMethod = accessMethods.get(0);
		}
		boolean isAccessMethodMobile = false;
		if (null != accessMethod && (accessMethod.equalsIgnoreCase("Android") || accessMethod.equalsIgnoreCase("IPhone"))) {
			isAccessMethodMobile = true;
		}
		if (isAccessMethodMobile){
			UserSessionsManage.getInstance().removeLastSession(token);
		}
	}
    
    /** 
     * Get PAC cluster name.
     * @return cluster name
     */
    @GET
    @Path("/clustername/")  //  /webservice/pacclient/clustername/
    @Produces({"text/plain"})
    public String getClusterName(){
    	// Returns "-" when the cluster name cannot be read.
    	String clusterName = "-";
    	try {
    		clusterName = ClusterInfo.getClusterName();
    	} catch(Exception e) {
    		logger.error(e.getMessage());
    	}
    	return clusterName;
    }
    /** 
     * Returns the PAC cluster name.
     * @return cluster name
     */
    @GET
    @Path("/clustername/")  //  /webservice/pacclient/clustername/
    @Produces({"text/plain"})
    public String getPACVersion(){
    	String clusterName = "-";
    	try {
    		clusterName = ClusterInfo.getClusterName();
    	} catch(Exception e) {
    		logger.error(e.getMessage());
    	}
    	return clusterName;
    }
    /**
     * Get metric usage for the PAC chart.
     * @param info
     * @return
     */
    @POST
    @Path("/remote/getpacchart")
    @Produces({ "application/json", "application/xml", "text/xml" })
    public PacChartService GetMetricFromDB(@Context UriInfo info) {
    	// Accepts only a token found in the session list, with no certificate or pre-auth
    	// alternative. An unknown token returns an empty chart with no metrics.
    	PacChartService pacChartList = new PacChartService();
    	try {
    		boolean verifyToken = false;
    		String token = getUserToken();
    		verifyToken = verifyUserToken(token);
    		if (verifyToken) {
    			// timelength must be an integer query parameter; a missing or non-numeric value
    			// throws, and the method then returns null. A missing attributeClass becomes the
    			// text "null".
    			int timelength = Integer.valueOf(info.getQueryParameters().getFirst("timelength"));
    			String attributeClass = String.valueOf(info.getQueryParameters().getFirst("attributeClass"));
    			List<List<MetricUsage>> pacList = new ConcurrentUserService().GetMetricFromDB(timelength, attributeClass, true, null, false); 
    			List<MetricSetUsage> list = new ArrayList<>();
    			// Each inner list from GetMetricFromDB becomes one MetricSetUsage, keeping the
    			// outer order.
    			for (List<MetricUsage> metricList : pacList) {
    				MetricSetUsage metricSet = new MetricSetUsage();
    				metricSet.setMetricList(metricList);
    				list.add(metricSet);
    			}
            pacChartList.setMetricUsage(list);
    		}
    	} catch (Exception e) {
    		logger.error(e.getMessage());
    		pacChartList = null;
    	}
    	return pacChartList;
    }
    
    
    /**
     * REST API to get PAC user count.
     * @param info
     * @return
     */
    @POST
    @Path("/remote/getpactable")
    @Produces({ "application/json", "application/xml", "text/xml" })
    public PacUsageService getPacUsageTableList(@Context UriInfo info) {
    	// Returns null for an unknown token or on any error, otherwise the logged-in user list
    	// from LicenseComplianceDaoImpl.
    	PacUsageService  pacUsageList = null;
    	try {
    		boolean verifyToken = false;
    		String token = getUserToken();
    		verifyToken = verifyUserToken(token);
    		if (verifyToken) {
    			pacUsageList = new PacUsageService();
    			LicenseComplianceDao licenseComplianceDao = new LicenseComplianceDaoImpl();
            List<PacUsage> pacList = licenseComplianceDao.getLoginUsersList();
            pacUsageList.setPacUsageList(pacList);
    		}
    	} catch (Exception e) {
    		logger.error(e.getMessage());
    	}
    	return pacUsageList;
    }
    /**
     * Get job information by job ID.
     * @param id job ID
     * @return job information
     */
    @GET
    @Path("/jobs/{id}")   //  /webservice/pacclient/jobs/{id}
    public JobInfo getJob(@PathParam("id") String id){
        // Returns the command, id, name, status and extended status of one job; failures go to
        // errMsg.
        String requestUser = null;
        JobInfo jj = new JobInfo();
        boolean verifyToken = false;   // NOSONAR : requestUser should be get from certificate 
        String token = null;
        try {
            if(isX509login() || isPreAuth()){
                // do nothing. if user login with ssl certificate hence no need verify the user token
            }else{
                // 1. Get token from the request
                token = getUserToken();
                verifyToken = verifyUserToken(token);
                if (!verifyToken) {
                    jj.setErrMsg(getMessage("pacwebservice.clientwebservice.service.login.limit")); 
                    return jj;
                }
                setActivityTime(token);
            }
            requestUser = verifyEditionAndToken();
        } catch (Exception e) {
           String errmsg = e.getMessage(); 
           jj.setErrMsg(errmsg);
           return jj;
        }
        if (logger.isDebugEnabled())
            logger.debug("Get job information by jobid: " + id + ", with user: " + requestUser);

        List<Job> job;
        try{
            job = ClientWebServiceUtil.getJobInfoFromDB(id, null, null, requestUser, null, workloadDao);
        }catch(Exception e) {
            String errmsg =getMessage("pacwebservice.clientwebservice.service.nojob.info", id);
            logger.error(errmsg);
            jj.setErrMsg(errmsg);
            return jj;
        }
        try{
            if(job!=null && job.size()>0){
                WSJobsACLUtil wsJobsACL =null;
                wsJobsACL = new WSJobsACLUtil(requestUser, wsPermissionUtil);
                // Only the first match is checked and reported, and it needs job view permission.
                boolean canView = wsJobsACL.getJobsViewPermission(
                                    job.get(0).getUser(), job.get(0).getApplication());
                if (!canView){
                    if (logger.isDebugEnabled())
                        logger.debug("Permission denied to get the job information.");
                    throw new Exception(getMessage("pacwebservice.clientwebservice.service.permission.denied"));
                }
            }
        }catch(Exception e){
            logger.error(e.getMessage());
            jj.setErrMsg(e.getMessage());
            return jj;
        }
        if(job!=null && job.size()>0){
            jj.setCmd(job.get(0).getCommand());
            // id must be numeric here. Status is mapped by convertJobStatusStrOld, so states other
            // than the ones it handles come back null.
            jj.setId(Integer.parseInt(id));
            jj.setName(job.get(0).getJobName());
            jj.setStatus(convertJobStatusStrOld(job.get(0).getStatusStr()));
            jj.setExtStatus(job.get(0).getExtStatus());
            if (logger.isDebugEnabled())
                logger.debug("The job information is " + jj);
        }else{
            jj.setErrMsg(getMessage("pacwebservice.clientwebservice.service.nojob.info", id));
        }

        return jj;
     
    }

    /**
     * Query endpoint that takes at most one of id, status, name or group; with none of them, all
     * jobs are listed. Paging, sorting, past and details are passed to the DB query through
     * WsQueryParameter. details=yes also asks for the full job fields and requires details-view
     * permission.
     */
    @GET
	@Path("/jobs")   //  /webservice/pacclient/jobs/
	@Produces({ "application/xml", "application/json",
			"application/svg+xml", "application/atom+xml",
			"text/xml" })
	public JobInfoList getJobs(@Context UriInfo info) { 

		String id = (String) info.getQueryParameters().getFirst("id");
		String status = (String) info.getQueryParameters().getFirst("status");
		String name = (String) info.getQueryParameters().getFirst("name");
		String group = (String) info.getQueryParameters().getFirst("group");
		String details = (String) info.getQueryParameters().getFirst("details");
		String filterUser = (String) info.getQueryParameters().getFirst("user");
		String past = (String) info.getQueryParameters().getFirst("past");

		String sortBy = (String) info.getQueryParameters().getFirst("sortBy");
		String orderBy = (String) info.getQueryParameters().getFirst("orderBy");
		String combined = (String) info.getQueryParameters().getFirst(
				"combined");

		String paging = (String) info.getQueryParameters().getFirst("paging");
		String results = (String) info.getQueryParameters().getFirst("results");
		String startIndex = (String) info.getQueryParameters().getFirst(
				"startIndex");

		// Verify token
		String requestUser = null;  // NOSONAR : requestUser should be get from certificate 
		boolean verifyToken = false;
		String token = null;
		JobInfoList jobinfoAll = new JobInfoList();

		try {
			if (isX509login() || isPreAuth()) {
				// do nothing. if user login with ssl certificate hence no need
				// verify the user token
			} else {
				// 1. Get token from the request
				token = getUserToken();
				verifyToken = verifyUserToken(token);
				if (!verifyToken) {
					jobinfoAll.setErrMsg(getMessage("pacwebservice.clientwebservice.service.login.limit"));
					return jobinfoAll;
				}
				setActivityTime(token);
			}
			requestUser = verifyEditionAndToken();
		} catch (Exception e) {
			String errmsg = e.getMessage();
			jobinfoAll.setErrMsg(errmsg);
			return jobinfoAll;
		}

		// checkArg counts the parameters that are present, even empty ones, so "?id=5&name=x" and
		// "?id=&status=RUN" are both refused with a note.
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
		try {
			if (null != details) {

				details = URLDecoder.decode(details, "utf-8");
				wsParams.setDetails(details);
			}

			// Without a user parameter, results are limited to the requester's own jobs.
			if ((null != filterUser) && ("".equals(filterUser) == false)) {
				filterUser = URLDecoder.decode(filterUser, "utf-8");
			} else {
				filterUser = requestUser;
			}

			wsParams.setFilterUser(filterUser);

			if ((null != id) && ("".equals(id) == false)) {
				String filteruser = (String) info.getQueryParameters()
						.getFirst("user");
				// An id query without a user parameter widens the filter to "all", so another
				// user's job with that id is returned if the ACL allows it.
				if ((null == filteruser) || ("".equals(filteruser))) {
					wsParams.setFilterUser("all");
				}
				id = URLDecoder.decode(id, "utf-8");
				wsParams.setId(id);
				jobinfoAll =getjobById(wsParams);
			} else if ((null != status) && ("".equals(status) == false)) {
				status = URLDecoder.decode(status, "utf-8");
				wsParams.setStatus(status);
				// Status queries and the full listing default past to "1" when it is not given;
				// id, name and group queries leave it unset.
				if ((null == past) || ("".equals(past))) {
					wsParams.setPast("1");
				}
				jobinfoAll =getJobsByStatus(wsParams);
			} else if ((null != name) && ("".equals(name) == false)) {
				name = URLDecoder.decode(name, "utf-8");
				wsParams.setJobName(name);
				jobinfoAll =getJobsByName(wsParams);
			} else if ((null != group) && ("".equals(group) == false)) {
				group = URLDecoder.decode(group, "utf-8");
				wsParams.setGroup(group);
				jobinfoAll =getJobsbyGroupName(wsParams);
			} else {
				if ((null == past) || ("".equals(past))) {
					wsParams.setPast("1");
				}
				jobinfoAll =getAllJobList(wsParams);
			}
			
			// The total is copied to the response only when it is positive.
			if(wsParams.getTotalRecords()>0)jobinfoAll.setTotalRecords(String.valueOf(wsParams.getTotalRecords()));
            return jobinfoAll;
		} catch (Exception e) {
			logger.error(e.getMessage());
			jobinfoAll.setErrMsg(getMessage("pacwebservice.clientwebservice.service.jobinfo.err", e.getMessage()));
			return jobinfoAll;
		}
	}
    
    /**
     * Runs the query, then keeps each job that belongs to the filter user and that the requester
     * may view. With details=yes the job also needs details-view permission and gets the full
     * fields. If nothing is kept, the note says permission denied when any job was refused, and
     * otherwise that no job exists for that id and user.
     */
    private JobInfoList getjobById(WsQueryParameter wsParams) {
	
		JobInfoList jobinfoAll = new JobInfoList();
		boolean flag = false;
		List<JobInfoAll> jobList = new ArrayList<JobInfoAll>();
		
		if (logger.isDebugEnabled())
			logger.debug("Get job information by jobid: " + wsParams.getId()
					+ ", with user: " + wsParams.getRequestUser());
		List<Job> job;
		try {
			job = ClientWebServiceUtil.getJobInfoFromDB(wsParams, workloadDao);
		} catch (Exception e) {
			String errmsg = getMessage("pacwebservice.clientwebservice.service.nojob.info", wsParams.getId());
			logger.error(errmsg);
			jobinfoAll.setErrMsg(errmsg);
			return jobinfoAll;
		}
		try {
			WSJobsACLUtil wsJobsACL =null;
			if (job != null && job.size() > 0) {
				wsJobsACL = new WSJobsACLUtil(wsParams.getRequestUser(),
						wsPermissionUtil);
				for (Job j : job) {
					// Jobs owned by someone other than the filter user are dropped silently and do
					// not set the permission flag.
					if(filterUserOwnedJob(j.getUser(), wsParams.getFilterUser())==false)continue;
						boolean canView = wsJobsACL.getJobsViewPermission(
								j.getUser(), j.getApplication());
					
						if ((null != wsParams.getDetails())
								&& ("yes".equalsIgnoreCase(wsParams
										.getDetails())) && (canView == true)) {
							canView = wsJobsACL.getJobDetailsViewPermission(
									j.getUser(), j.getApplication());
						}
					
					
						if (canView == false) {
							if (logger.isDebugEnabled())
								logger.debug("Permission denied to get the job information:"
										+ wsParams.getId());
							flag = true;
						} else {
							JobInfoAll jj = generateJobList(j,
									wsParams.getDetails());
							jobList.add(jj);
						
					}
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			jobinfoAll.setErrMsg(e.getMessage());
			return jobinfoAll;
		}
		
        if (jobList.size() > 0){
        	jobinfoAll.setJob(jobList);
        	return jobinfoAll;
        }
        else {
        	String errmsg=getMessage("pacwebservice.clientwebservice.service.nojob.iduser",
		        			wsParams.getId(), wsParams.getFilterUser());
        	if (flag) {
        		errmsg = getMessage("pacwebservice.clientwebservice.service.permission.denied");
			}
        	logger.info(errmsg);
        	jobinfoAll.setNote(errmsg);
		}
		
		return jobinfoAll;
	}
	/**
	 * Name search with wildcards. The name is reduced to a literal fragment for the DB query, and
	 * the results go through the same owner, view and details checks as getjobById. The original
	 * name is kept for messages.
	 */
	public JobInfoList getJobsByName(WsQueryParameter wsParams) {
	
		JobInfoList jobinfoAll = new JobInfoList();
		boolean flag = false;
		List<JobInfoAll> jList = new ArrayList<JobInfoAll>();

		if (logger.isDebugEnabled())
			logger.debug("Get job information by job name: "
					+ wsParams.getJobName() + ", with user: "
					+ wsParams.getRequestUser());
		// For "sim*_run[1-5]", handleJobName keeps the longest fragment between stars,
		// "_run[1-5]", and getPartialName cuts it after the first bracket, giving "_run[".
		String tempJobName = handleJobName(wsParams.getJobName());
		tempJobName = getPartialName(tempJobName);
		String oriJobName = wsParams.getJobName();
		// The reduced name is written back into wsParams, so the caller's object holds the
		// fragment afterwards.
		wsParams.setJobName(tempJobName);
		List<Job> jobList;
		try {
			jobList = ClientWebServiceUtil.getJobInfoFromDB(wsParams, workloadDao);
		} catch (Exception e) {
			String errmsg = getMessage("pacwebservice.clientwebservice.service.jobinfoerr.byname",
							oriJobName, e.getMessage());
			logger.error(errmsg);
			jobinfoAll.setErrMsg(errmsg);
			return jobinfoAll;
		}

		if ((null != jobList) && (jobList.size() > 0)) {
			WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(
					wsParams.getRequestUser(), wsPermissionUtil);
			for (Job job : jobList) {
				if(filterUserOwnedJob(job.getUser(), wsParams.getFilterUser())==false)continue;
					boolean canView = wsJobsACL.getJobsViewPermission(
							job.getUser(), job.getApplication());
					if ((null != wsParams.getDetails())
							&& ("yes".equalsIgnoreCase(wsParams.getDetails()))
							&& (canView == true)) {
						canView = wsJobsACL.getJobDetailsViewPermission(
								job.getUser(), job.getApplication());
					}
					if (canView == false) {
						if (logger.isDebugEnabled())
							logger.debug("Permission denied to get the job information: "
									+ job.getId());
						flag = true;
					} else {
						JobInfoAll jj = generateJobList(job,
								wsParams.getDetails());
						jList.add(jj);
					
				}
			}
		}
		if (jList.size() > 0){
			jobinfoAll.setJob(jList);
			return jobinfoAll;
		}else {
			String errmsg = getMessage("pacwebservice.clientwebservice.service.nojobname.iduser",
									oriJobName, wsParams.getFilterUser());
			if (flag) {
				errmsg = getMessage("pacwebservice.clientwebservice.service.permission.denied");
			}
			logger.info(errmsg);
        	jobinfoAll.setNote(errmsg);
		}
		return jobinfoAll;
	}
    
    /**
     * A null filter, or "all" in any case, accepts every job. Otherwise only an exact,
     * case-sensitive owner match passes, so filter "alice" drops a job owned by "Alice".
     */
    private boolean filterUserOwnedJob(String jobUser,String filterUser){
    	if((null!=filterUser) && (!"all".equalsIgnoreCase(filterUser))){
    		if(jobUser.equals(filterUser) == true){
    			return true;
    		}else{
    			return false;
    		}
    	}
    	return true;
    }

    /**
     * Returns the longest run of characters between stars, with the earliest winning on ties.
     * Names without a star come back unchanged.
     */
    private String handleJobName(String jobName) {
        if(jobName.indexOf("*")<0) return jobName;
        String[] jobPartial= jobName.split("\\*");
        // split drops trailing empty strings, so a name made only of stars yields an empty array:
        // "*" becomes null, while "**" is returned as it is. "*abc" gives ["", "abc"] and returns
        // "abc".
        if(jobPartial.length<=0){
            if("*".equals(jobName))
                jobName=null;
           
            return jobName;
        }else{
           
            int i=0;
            String tempName=jobPartial[0];
            
            while(i<jobPartial.length){
                if(jobPartial[i].length()>tempName.length()){
                    tempName=jobPartial[i];
                }
                i++;
            }
            return tempName;
        }
    }
    
    /**
     * Keeps the text up to and including the first '[' when a ']' follows it, so "job[3]" becomes
     * "job[". Names with only one kind of bracket, or with ']' before '[', are returned unchanged.
     */
    private String getPartialName(String pName) {
        if(pName.indexOf("[")<0)return pName;
        if(pName.indexOf("]")<0)return pName;
        if(pName.indexOf("[")>pName.indexOf("]")) return pName;
        pName=pName.substring(0,pName.indexOf("[")+1);
        return pName;
    }
    
	/**
	 * Group query with the same owner, view and details checks and the same note logic as
	 * getjobById.
	 */
	private JobInfoList getJobsbyGroupName(WsQueryParameter wsParams) {
		JobInfoList jobinfoAll = new JobInfoList();
		boolean flag = false;
		List<JobInfoAll> jList = new ArrayList<JobInfoAll>();
		JobInfoAll jj = new JobInfoAll();

		List<Job> jobList;
		try {
			jobList = ClientWebServiceUtil.getJobInfoFromDB(wsParams, workloadDao);
		} catch (Exception e) {
			String errmsg = getMessage("pacwebservice.clientwebservice.service.nojobinfo.group", wsParams.getGroup());
			logger.error(errmsg);
			jobinfoAll.setErrMsg(errmsg);
			return jobinfoAll;
		}
		if ((null != jobList) && (jobList.size() > 0)) {
			WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(
					wsParams.getRequestUser(), wsPermissionUtil);
			for (Job job : jobList) {
				if(filterUserOwnedJob(job.getUser(), wsParams.getFilterUser())==false)continue;
					boolean canView = wsJobsACL.getJobsViewPermission(
							job.getUser(), job.getApplication());
					if ((null != wsParams.getDetails())
							&& ("yes".equalsIgnoreCase(wsParams.getDetails()))
							&& (canView == true)) {
						canView = wsJobsACL.getJobDetailsViewPermission(
								job.getUser(), job.getApplication());
					}
					if (canView == false) {
						if (logger.isDebugEnabled())
							logger.debug("Permission denied to get the job information: "
									+ job.getId());
						flag = true;
					} else {
						jj = generateJobList(job, wsParams.getDetails());
						jList.add(jj);
				
				}
			}
		}
		if (jList.size() > 0){
			jobinfoAll.setJob(jList);
			return jobinfoAll;
		}else {
			String errmsg = getMessage("pacwebservice.clientwebservice.service.nojob.group",
							wsParams.getGroup(), wsParams.getFilterUser());
			if (flag) {
				errmsg = getMessage("pacwebservice.clientwebservice.service.permission.denied");
			}
			logger.info(errmsg);
        	jobinfoAll.setNote(errmsg);
		}
		return jobinfoAll;
	}

	/**
	 * Same view and details checks as the other queries, but unlike getjobById it does not call
	 * filterUserOwnedJob on the results.
	 */
	private JobInfoList getJobsByStatus(WsQueryParameter wsParams) {
		JobInfoList jobinfoAll = new JobInfoList();
		boolean flag = false;
		List<JobInfoAll> jList = new ArrayList<JobInfoAll>();

		if (logger.isDebugEnabled())
			logger.debug("Get job information by job status: "
					+ wsParams.getStatus() + ", with user: "
					+ wsParams.getRequestUser());

		List<Job> jobList;
		try {
			jobList = ClientWebServiceUtil.getJobInfoFromDB(wsParams, workloadDao);
		} catch (Exception e) {
			String errmsg = getMessage("pacwebservice.clientwebservice.service.jobinfostatus.err",
							wsParams.getStatus());
			logger.error(errmsg);
			jobinfoAll.setErrMsg(errmsg);
			return jobinfoAll;
		}

		if ((null != jobList) && (jobList.size() > 0)) {
			WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(
					wsParams.getRequestUser(), wsPermissionUtil);
			for (Job job : jobList) {
				boolean canView = wsJobsACL.getJobsViewPermission(job.getUser(),
						job.getApplication());

				if ((null != wsParams.getDetails())
						&& ("yes".equalsIgnoreCase(wsParams.getDetails()))
						&& (canView == true)) {
					canView = wsJobsACL.getJobDetailsViewPermission(
							job.getUser(), job.getApplication());
				}

				if (canView == false) {
					if (logger.isDebugEnabled())
						logger.debug("Permission denied to get the job information: "
								+ job.getId());
					flag = true;
				} else {
					JobInfoAll jj = generateJobList(job, wsParams.getDetails());
					jList.add(jj);
				

			}
		}
		}

		if (jList.size() > 0){
			jobinfoAll.setJob(jList);
			return jobinfoAll;
		}else {
			String errmsg = getMessage("pacwebservice.clientwebservice.service.nojob.statususer",
									wsParams.getStatus(), wsParams.getFilterUser());
			if (flag) {
				errmsg = getMessage("pacwebservice.clientwebservice.service.permission.denied");
			}
			logger.info(errmsg);
        	jobinfoAll.setNote(errmsg);
		}
		return jobinfoAll;
	}
	

	/**
	 * Full listing with the same view, details and note logic as getJobsByStatus, also without
	 * calling filterUserOwnedJob.
	 */
	private JobInfoList getAllJobList(WsQueryParameter wsParams) {
		JobInfoList jobinfoAll = new JobInfoList();
		boolean flag = false;
		List<JobInfoAll> jList = new ArrayList<JobInfoAll>();

		if (logger.isDebugEnabled())
			logger.debug("Get all job information, request user: "
					+ wsParams.getRequestUser() + ",filter user: "
					+ wsParams.getFilterUser());
		List<Job> jobList = null;

		try {
				jobList = ClientWebServiceUtil.getJobInfoFromDB(wsParams, workloadDao);
			
		} catch (Exception e) {
			String errmsg = getMessage("pacwebservice.clientwebservice.service.alljobinfo.err");
			logger.error(errmsg);
			jobinfoAll.setErrMsg(errmsg);
			return jobinfoAll;
		}

		if ((null != jobList) && (jobList.size() > 0)) {
			WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(
					wsParams.getRequestUser(), wsPermissionUtil);
			for (Job job : jobList) {
				boolean canView = wsJobsACL.getJobsViewPermission(job.getUser(),
						job.getApplication());

				if ((null != wsParams.getDetails())
						&& ("yes".equalsIgnoreCase(wsParams.getDetails()))
						&& (canView == true)) {
					canView = wsJobsACL.getJobDetailsViewPermission(
							job.getUser(), job.getApplication());
				}

				if (canView == false) {
					if (logger.isDebugEnabled())
						logger.debug("Permission denied to get the job information: "
								+ job.getId());
					flag = true;
				} else {
					JobInfoAll jj = generateJobList(job, wsParams.getDetails());
					jList.add(jj);
				
			}
		}
		}

		if (jList.size() > 0){
			jobinfoAll.setJob(jList);
			return jobinfoAll;
		}else {
			String errmsg = getMessage("pacwebservice.clientwebservice.service.nojob.bysuer",
							wsParams.getFilterUser());
			if (flag) {
				errmsg = getMessage("pacwebservice.clientwebservice.service.permission.denied");
			}
			logger.info(errmsg);
        	jobinfoAll.setNote(errmsg);
		}
		return jobinfoAll;
	}
	
    /**
     * Get  job information by job status REST API.
     * @param status job status
     * @return job information list
     */
    @GET
    @Path("/jobsforstatus/{status}")  //  /webservice/pacclient/jobsforstatus/{status}
    public JobInfoList getJobsForStatus(@PathParam("status") String status){
    	// Path-based status query. past is fixed at "1", results are limited to the requester's
    	// own jobs and sorted by id ascending, and getJobsByStatus then does the checks.
    	String past = "1";
        String requestUser;   // NOSONAR : requestUser should be get from certificate 
        boolean verifyToken = false;
        String token = null;
        JobInfoList jobinfoAll= new JobInfoList();
        try {
            if(isX509login() || isPreAuth()){
                // do nothing. if user login with ssl certificate hence no need verify the user token
            }else{
                // 1. Get token from the request
                token = getUserToken();
                verifyToken = verifyUserToken(token);
                if (!verifyToken) {
                    jobinfoAll.setErrMsg(getMessage("pacwebservice.clientwebservice.service.login.limit")); 
                    return jobinfoAll;
                }
                setActivityTime(token);
            }
            requestUser = verifyEditionAndToken();
        } catch (Exception e) {
           logger.error(e.getMessage());
           // Here authentication failures are wrapped in the jobinfo.err message rather than
           // returned as they are.
           jobinfoAll.setErrMsg(getMessage("pacwebservice.clientwebservice.service.jobinfo.err", e.getMessage()));
           return jobinfoAll;
        }
        
        if (logger.isDebugEnabled()){
        	logger.debug("Get job information by job status: " + status
                + ", with user: " + requestUser);
        }
        try{
            // Decode
            String status1=URLDecoder.decode(status,"utf-8");   
            WsQueryParameter wsParams = new WsQueryParameter();
            
            wsParams.setStatus(status1);
            wsParams.setRequestUser(requestUser);
            wsParams.setFilterUser(requestUser);
            wsParams.setPast(past);
            wsParams.setSortBy("id");
            wsParams.setOrderBy("asc");
			jobinfoAll=getJobsByStatus(wsParams);
            
            return jobinfoAll;
        }catch(Exception e){
            logger.error(e.getMessage());
            jobinfoAll.setErrMsg(getMessage("pacwebservice.clientwebservice.service.jobinfo.err", e.getMessage()));
            return jobinfoAll;
        }
    }

    /**
     * Get job information by job name.<p>
     * Fuzzy query
     * @param jobName job name
     * @return job information list
     */
    @GET
    @Path("/jobsforname/{jobName}")  // /webservice/pacclient/jobsforname/{jobName}
    public JobInfoList getJobsForName(@PathParam("jobName") String jobName){
    	// Same as getJobsForStatus but for job names and without a sort order; it hands off to
    	// getJobsByName and its wildcard reduction.
    	String past = "1";
        String requestUser;
        //Verify token
        
        boolean verifyToken = false;
        String token = null;
        JobInfoList jobinfoAll=new JobInfoList();
       
        try {
            if(isX509login() || isPreAuth()){
                // do nothing. if user login with ssl certificate hence no need verify the user token
            }else{
                // 1. Get token from the request
                token = getUserToken();
                verifyToken = verifyUserToken(token);
                if (!verifyToken) {
                    jobinfoAll.setErrMsg(getMessage("pacwebservice.clientwebservice.service.login.limit")); 
                    return jobinfoAll;
                }
                setActivityTime(token);
            }
            requestUser = verifyEditionAndToken();
        } catch (Exception e) {
           logger.error(e.getMessage());
           jobinfoAll.setErrMsg(getMessage("pacwebservice.clientwebservice.service.jobinfo.err", e.getMessage()));
           return jobinfoAll;
        }
        if (logger.isDebugEnabled()){
        	logger.debug("Get job information by job name: " + jobName
                + ", with user: " + requestUser);
        }
        try{
            // Decode
            String name = URLDecoder.decode(jobName,"utf-8");
            WsQueryParameter wsParams = new WsQueryParameter();
            
            wsParams.setJobName(name);
            wsParams.setRequestUser(requestUser);
            wsParams.setFilterUser(requestUser);
            wsParams.setPast(past);
			jobinfoAll=getJobsByName(wsParams);
            
            return jobinfoAll;
        }catch(Exception e){
            logger.error(e.getMessage());
            jobinfoAll.setErrMsg(getMessage("pacwebservice.clientwebservice.service.jobinfo.err", e.getMessage()));
            return jobinfoAll;
        }
    }

    /**
     * Ping the PAC URL.
     * @param url one of PAC REST API
     * @return successful message
     */
    @GET
    @Path("/ping/")   //  /webservice/pacclient/ping/
    @Produces("text/plain")
    public String ping(String url){
        // No authentication is needed; only the licence state decides the reply, and the url from
        // the body is echoed in the ready message.
        if (logger.isDebugEnabled())
            logger.debug("Ping the url: " + url);
        String str = null;
        
        //For  Standard  Edition, this method will return one.
        int freeLicense = LicenseManager.getFreeLicenses(LicenseManager.FEATURE_STANDARD_EDITION, true);
        
        if (freeLicense <= 0&&!fromMobileClient()) {
            str=getMessage("pacwebservice.clientwebservice.service.feature.unavail");
        } else {
            str=getMessage("pacwebservice.clientwebservice.service.wsurl.ready", url);
        }
        
        return str;
    }
    
    /**
     * Ping the PAC URL.
     * @param url one of PAC REST API
     * @return successful message
     */
    @POST
    @Path("/pingPost/")   //  /webservice/pacclient/pingPost/
    @Produces("text/plain")
    public String pingPost(String url){  //NOSONAR
        if (logger.isDebugEnabled())
            logger.debug("Ping the url: " + url);
        String str = null;
        
        //For  Standard  Edition, this method will return one.
        int freeLicense = LicenseManager.getFreeLicenses(LicenseManager.FEATURE_STANDARD_EDITION, true);
        
        if (freeLicense <= 0&&!fromMobileClient()) {
            str=getMessage("pacwebservice.clientwebservice.service.feature.unavail");
        } else {
            str=getMessage("pacwebservice.clientwebservice.service.wsurl.ready", url);
        }
        
        return str;
    }

    /**
     * A job operation has performed on some job by job id,
     * The operation include "stop","kill","suspend","resume",
     * "requeue -H". <p>
     * Note: You must be the owner of the job, 
     * or an administrator to perform job operations
     * @param operation 
     * @param jobId  job id
     * @return job action message, operation result information
     */
    @GET
    @Path("/jobOperation/{operation}/{jobId}")  //  /webservice/pacclient/jobOperation/{operation}/{jobId}"
    public JobInfo operationJob(@PathParam("operation") String operation,@PathParam("jobId") String jobId){
        // Runs one action, such as kill or suspend, on one job after checking the requester's
        // control permission on it. The action's output or error text is returned with a leading
        // ';' removed.
        PerformJobAction jobManager = new PerformJobAction();
        String requestUser = null;
        JobInfo jj = new JobInfo();
        String errmsg = null;
        
     // Validate the user token
        boolean verifyToken = false;
        String token = null;
        try {
            if(isX509login() || isPreAuth()){
                // do nothing. if user login with ssl certificate hence no need verify the user token
            }else{
                // 1. Get token from the request
                token = getUserToken();
                verifyToken = verifyUserToken(token);
                if (!verifyToken) {
                    jj.setErrMsg(getMessage("pacwebservice.clientwebservice.service.login.limit"));
                    return jj;
                }
                setActivityTime(token);
            }
            requestUser = verifyEditionAndToken();
            
        } catch (Exception e) {
           errmsg = e.getMessage(); 
           jj.setErrMsg(errmsg);
           return jj;
        }
       
        if (logger.isDebugEnabled())
            logger.debug("Execute " + operation + " operation on the job " + jobId + ", with user: " + requestUser);
        
     // Get job information
        JobId id = new JobId(jobId);
        Job job[];
        try {
            LSFService lsf = LSFService.getInstance();
            // The job is fetched for all users with a limit of one; a null result is reported as
            // no job information.
            job = lsf.getJobList(id, null, "all", null, null, 1);
            if(null==job)throw new Exception();
         } catch (Exception e1) {
            errmsg = getMessage("pacwebservice.clientwebservice.service.nojob.info", id);
            logger.error(errmsg);
            jj.setErrMsg(errmsg);
            return jj;
        }
      
        // Verify user permission
        String output = null;
        try {
            // With an empty result array no action is run, and actionMsg stays null.
            if(job.length > 0){
                WSJobsACLUtil wsJobsACL =null;
                wsJobsACL = new WSJobsACLUtil(requestUser, wsPermissionUtil);
                boolean canControl = wsJobsACL.getJobsControlPermission(
                        job[0].getUser(), job[0].getApplication());
                if (!canControl) {
                    if (logger.isDebugEnabled())
                        logger.debug("Permission denied to get the job information: " + job[0].getId());
                    throw new Exception(getMessage("pacwebservice.clientwebservice.service.permission.denied"));
                }
                output = jobManager.performJobAction(jobId, operation, null, requestUser, null);
                // Action output may start with a ';' separator, which is dropped.
                if(output.charAt(0)==';') { //delete the first ";"
                    output = output.substring(1, output.length());
                }
            }
        } catch (Exception e) {
            errmsg = e.getMessage();
            // Error text may contain HTML line breaks; both forms become newlines before the
            // leading ';' is stripped.
            errmsg = errmsg.replaceAll("<br>", "\n");
            errmsg = errmsg.replaceAll("</br>", "\n");
            if(errmsg.charAt(0)==';') { //delete the first ";"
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
     * A job operation has performed on some job by job id,
     * The operation include "stop","kill","suspend","resume",
     * "requeue -H", "delete". <p>
     * Note: You must be the owner of the job, 
     * or an administrator to perform job operations
     * @param jobId  job id
     * @return job action message, operation result information
     */ 
    
    @GET
    @Path("/jobactionbatch")
    @Produces("application/json")
    public JobInfo doJobAction(@QueryParam("jobId") String jobId, @QueryParam("jobaction") String jobaction,  @QueryParam("groups") String groups) {
	// Batch variant that applies one action to a comma-separated list of job ids and to job
	// groups, collecting one message per result. A GuiException on one id is recorded and the loop
	// goes on; any other exception ends the loop, and the collected messages become errMsg. The
	// messages are returned as the list's toString, such as "[msg1, msg2]".
	PerformJobAction pJob = new PerformJobAction(httpRequest.getLocale());
	JobInfo jj = new JobInfo();
		List<String> actionMsgs = new ArrayList<String>();		
    String userName = null;
		String output = null;
		List<String> jobIdList = new ArrayList<String>();
		
		try {
			String token = null;
			boolean verifyToken = false;
			if (isX509login() || isPreAuth()) {
				// do nothing. if user login with ssl certificate hence no need
				// verify the user token
			} else {
				token = getUserToken();
				verifyToken = verifyUserToken(token);
				if (!verifyToken) {
					jj.setErrMsg(getMessage("pacwebservice.clientwebservice.service.login.limit"));
					return jj;
				}
				setActivityTime(token);
			}
			userName = verifyEditionAndToken();
		} catch (Exception e) {
			jj.setErrMsg(e.getMessage());
			return jj;
		}
		
		try {
			// A null jobId or "0" means no individual jobs, only groups.
			if(jobId != null && !"0".equals(jobId)) {
				String[] jobIdArray = jobId.split(",");
				for(String id : jobIdArray) {
					jobIdList.add(id);
				}
			}
			if(groups != null && !"".equals(groups)){
				String[] groupsArray = groups.split(",");
				for(String group : groupsArray) {
					// Requeue is not applied to groups. Instead, each group adds a localized
					// message with its name put in place of _GROUPNAME_.
					if (jobaction.startsWith("requeue")) {// requeue is not performed on groups; report a message instead
						try{
							String errorMsg = MessageUtil.getMessage(ResourceBundle.getBundle("com.platform.gui.pac.job.package",
									httpRequest.getLocale()),"job.action.rerun.group", new String[0]);
							actionMsgs.add(errorMsg.replaceAll("_GROUPNAME_", group));
						}catch(Exception e){
							actionMsgs.add(e.getMessage());
						}
					} else {
						// Other actions address a group through a pseudo job id, so group "g1"
						// with action "kill" adds " -g g1 0 " after the listed ids.
						jobIdList.add(" -g " + group + " 0 ");
					}
				}
			}
			for(String s : jobIdList) {
				try{
					output = pJob.performJobAction(s, jobaction, null, userName, null);
					if(output.startsWith(";")) output = output.substring(1);
					// Output with several ';'-separated parts gives one message per part, so
					// ";a;b" becomes "a" and "b".
					if(output.indexOf(";") != -1){
						String[] outputArray = output.split(";");
						for(String out : outputArray) {
							actionMsgs.add(out);
						}
					}else{
						actionMsgs.add(output);
					}
				}catch(GuiException e){
					output = e.getMessage();
					if(output.startsWith(";")) {
						output = output.substring(1);
					}
					logger.warn(output);					
					actionMsgs.add(output);
				}
			}	        
			jj.setActionMsg(actionMsgs.toString());			
		} catch (Exception e) {
			logger.error(e.getMessage());
			output = e.getMessage();
			if(output.startsWith(";")) {
				output = output.substring(1);
			}
	        actionMsgs.add(output);
			jj.setErrMsg(actionMsgs.toString());
		}
				
		return jj;
	}
    
    
    /**
     * A user command posted to server by XML. <p>
     * Note: LSF administrator (including cluster administrators) 
     * can run any LSFcommand that corresponds to a UNIX or Linux command.
     * @param cmdInfo the command to run
     * @return command response message, operation success or fail.
     */
    @POST
    @Path("/userCmd")     //  /webservice/pacclient/userCmd
    @Produces("text/xml")
    @Consumes("application/xml")
    public UserCmd userCmd(UserCmd cmdInfo){
        // Runs the posted command as the requesting user through ExecUserCmd and returns its
        // output or error text. A leading ';' is removed from either, but only when the text is
        // not empty.
        ExecUserCmd cmdManager = new ExecUserCmd();
        String requestUser = null;
        UserCmd uc = new UserCmd();
        String errmsg = null;
        
        // Validate the user token
        boolean verifyToken = false;
        String token = null;
        try {
            if(isX509login() || isPreAuth()){
                // do nothing. if user login with ssl certificate hence no need verify the user token
            }else{
                // 1. Get token from the request
                token = getUserToken();
                verifyToken = verifyUserToken(token);
                if (!verifyToken) {
                    uc.setErrMsg(getMessage("pacwebservice.clientwebservice.service.login.limit"));
                    return uc;
                }
                setActivityTime(token);
            }
            requestUser = verifyEditionAndToken();
            
        } catch (Exception e) {
           errmsg = e.getMessage(); 
           uc.setErrMsg(errmsg);
           return uc;
        }
        
        if (logger.isDebugEnabled())
            logger.debug("Execute user command [" + cmdInfo.getCmd() + "] with user: " + requestUser);
        
        String output = null;
        try {
            output = cmdManager.execUserCmd(cmdInfo.getCmd(), requestUser);
            if(output.length() > 0 && output.charAt(0) == ';') { //delete the first ";"
                output = output.substring(1, output.length());
            }
        } catch (Exception e) {
            errmsg = e.getMessage();
            errmsg = errmsg.replaceAll("<br>", "\n");
            errmsg = errmsg.replaceAll("</br>", "\n");
            if(errmsg.length() > 0 && errmsg.charAt(0) == ';') { //delete the first ";"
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
     * Get the status of all applications the user can view.
     * @return response a Application information list
     */
    @GET
    @Path("/appStatus")  //  /webservice/pacclient/appStatus
    public List<AppInfo> getAllAppInfo(){
        // Lists the applications the requester may view, each as a name with a Published or
        // Unpublished status. An authentication failure comes back as a one-element list carrying
        // errMsg.
        String requestUser = null;
        List<AppInfo> apps = new ArrayList<AppInfo>();
        AppInfo app = new AppInfo();
        String errmsg = null;
        
     // Validate the user token
        boolean verifyToken = false;
        String token = null;
        try {
            if(isX509login() || isPreAuth()){
                // do nothing. if user login with ssl certificate hence no need verify the user token
            }else{
                // 1. Get token from the request
                token = getUserToken();
                verifyToken = verifyUserToken(token);
                if (!verifyToken) {
                    app.setErrMsg(getMessage("pacwebservice.clientwebservice.service.login.limit")); 
                    apps.add(app);
                    return apps;
                }
                setActivityTime(token);
            }
            requestUser = verifyEditionAndToken();
            
        } catch (Exception e) {
           errmsg = e.getMessage(); 
           app.setErrMsg(errmsg);
           apps.add(app);
           return apps;
        }
        
        if (logger.isDebugEnabled())
            logger.debug("Get all the application status, with user: " + requestUser);
        
        AppManage appManage = new AppManage(requestUser, null);
        List<AppFormTemplate> nodes = null;
        try
        {
            // A load failure is only logged, and the result is then an empty list.
            nodes = appManage.loadAllApplications4pacclient();
        }
        catch (Exception e)
        {
        	logger.error("Failed to get the published application.");
        }
        if (nodes == null || nodes.isEmpty())
            nodes = new ArrayList<AppFormTemplate>();
      
        if(null == nodes || nodes.size() == 0){
            logger.error("Failed to get the published application.");
        }else{
            AppFormTemplate node = null;
            String nodeName = null;
            boolean canView;
            String subNodeName = null;
            Iterator<AppFormTemplate> it = nodes.iterator();
            while (it.hasNext()) {
                app = new AppInfo();
                node = (AppFormTemplate)it.next();
                nodeName = node.getName();
                
                // if user can access the template
                canView = getApplicationTemplatePermission(requestUser, nodeName, Permission.VIEW);
                
                // Templates without VIEW permission are skipped. Sub-forms are not checked
                // separately and appear whenever their parent does.
                if (!canView) {
                	if(logger.isDebugEnabled()){
                		logger.debug("Permission denied to get the application status: " + nodeName);
                	}
                    continue;
                }
                app.setAppName(nodeName);
                // An unpublished template is listed alone. A published one is followed by each
                // sub-form as "parent:sub", the form that submitApp and
                // getApplicationTemplatePermission split at the colon.
                if("Unpublished".equals(node.getStatus())) {
                    app.setStatus("Unpublished");
                    apps.add(app);
                } else {
                    app.setStatus("Published");
                    apps.add(app);
                    if(null != node.getSubNodes()){
                        for(AppFormTemplate subNode:node.getSubNodes()){
                            app = new AppInfo();
                            subNodeName = subNode.getName();
                            subNodeName = nodeName + ":" + subNodeName;
                            app.setAppName(subNodeName);
                            app.setStatus("Published");
                            apps.add(app);
                        }
                    }
                }
          }
            return apps;
        }
        
        return apps;
    }

    /**
     * Get the application parameters by application name
     * @param applicationId application name
     * @return application parameters
     */
    @GET
    @Path("/appParams")  //  /webservice/pacclient/appParams
    public List<AppParam> getAppParam(String applicationId){
    	return getAppParamList(applicationId);
    }
    
    /**
     * Get the application parameters by application name
     * @param applicationId application name
     * @return application parameters
     */
    @POST
    @Path("/appParamsPost")  //  /webservice/pacclient/appParamsPost
    public List<AppParam> getAppParamPost(String applicationId){  //NOSONAR
    	return getAppParamList(applicationId);
    }
    
    /**
     * Shared by the GET and POST parameter endpoints. After the gate, VIEW permission on the
     * application is required and mergeAppParam builds the list; every failure is returned as a
     * one-element list carrying errMsg.
     */
    private List<AppParam> getAppParamList(String applicationId){
        String requestUser = null;
        List<AppParam> appParams = new ArrayList<AppParam>();
        AppParam appParam = new AppParam();
        String errmsg = null;
        
     // Validate the user token
        boolean verifyToken = false;
        String token = null;
        try {
            if(isX509login() || isPreAuth()){
                // do nothing. if user login with ssl certificate hence no need verify the user token
            }else{
                // 1. Get token from the request
                token = getUserToken();
                verifyToken = verifyUserToken(token);
                if (!verifyToken) {
                    appParam.setErrMsg(getMessage("pacwebservice.clientwebservice.service.login.limit")); 
                    appParams.add(appParam);
                    return appParams;
                }
                setActivityTime(token);
            }
            requestUser = verifyEditionAndToken();
            
        } catch (Exception e) {
           errmsg = e.getMessage(); 
           appParam.setErrMsg(errmsg);
           appParams.add(appParam);
           return appParams;
        }
        
        if (logger.isDebugEnabled())
            logger.debug("Get all the application parameters, with user: " + requestUser);
        
        // Get application's internal parameters
        try {
            boolean canView = getApplicationTemplatePermission(requestUser, applicationId, Permission.VIEW);
            if (!canView) {
                if(logger.isDebugEnabled())
                    logger.debug("Permission denied to get the application parameters for "+applicationId);
                throw new Exception(getMessage("pacwebservice.clientwebservice.service.permission.denied"));
            }
            appParams = ClientWebServiceUtil.mergeAppParam(requestUser, applicationId);
            return appParams;
        } catch (Exception e1) {
            logger.error(e1.getMessage());
            appParam.setErrMsg(e1.getMessage());
            appParams.add(appParam);
            return appParams;
        }
    }

    /**
     * Resolves the user name behind the request token. It records the token under both the user
     * name and the token's first 30 characters, the key that verifyUserToken(String) looks up.
     */
    public String verifyUserToken() throws Exception {
        UserAuthentication ua = new UserAuthentication(
                httpRequest.getRemoteAddr());
        
        String token = getUserToken();
       
     // Compatible with CMS to WSclient user login.
        if(httpRequest.getRequestURI().indexOf("webservice/pacclient/jobs")>0) {
            // For requests to the jobs endpoints a platform.username cookie wins. Its decrypted
            // value is returned at once when non-empty, without verifying or recording the token;
            // an empty value falls through to the token check.
            Map<String, Cookie> cookies = requestHeaders.getCookies();
            Cookie webck = cookies.get("platform.username");
            if(null != webck) {
                String webToken = DesEncrypter.getInstance().decrypt(
                        webck.getValue());
                if (webToken != null && !"".equals(webToken)) {
                    return webToken;
                }
                //else, goto default token process procedure.
            } 
        }
        
        
        String userName = ua.verifyToken(token, requestHeaders);
        
        String startStr = "";
        if(token != null && token.length() > 30){
            startStr = token.substring(0,30);
        }else{
            startStr = token == null? "":token;
        }
        
        UserSessionsManage.getInstance().setToken(userName, token);
        UserSessionsManage.getInstance().setToken(startStr, token);

        return userName;
    }

    /**
     * Used for SM_USER and REMOTE_USER requests. The token must be in the session list, and the
     * resolved user must pass the WS_LOGON_USERS restriction.
     */
    public void verifyConfiguredToken() throws Exception {
        UserAuthentication ua = new UserAuthentication(
                httpRequest.getRemoteAddr());
        String token = getUserToken();
        boolean isValid = verifyUserToken(token);
        if (!isValid) {
            boolean validToken = false;
            try {
                // An unknown token is always an error. OSAuth only decides which message is given:
                // invalid when validUserToken rejects it, expired when it accepts it.
                validToken = OSAuth.getInstance().validUserToken(token);
            } catch (AuthenticationException e) {
                logger.error(e.getMessage());
            }
            if (!validToken) {
                throw new Exception(getMessage("pacwebservice.clientwebservice.service.login.token.invalid"));
            } else {
                throw new Exception(getMessage("pacwebservice.clientwebservice.service.login.token.expired"));
            }
        }

        String userName = ua.verifyToken(token, requestHeaders);
        if (isRestriction(userName)) {
            if (logger.isDebugEnabled()) {
                String WS_LOGON_USERS = GuiHelper.getInstance().getConfigValue("WS_LOGON_USERS");
                logger.debug("Trusted logon user is: " + WS_LOGON_USERS);
                String remoteIP = UserSessionsManage.getInstance().getRemoteIP(
                        httpRequest);
                String remoteHostName = httpRequest.getRemoteHost();
                logger.debug("Request client hostname is: " + remoteHostName
                        + " IP is: " + remoteIP);
            }
            throw new Exception(getMessage("pacwebservice.clientwebservice.service.login.restrict"));
        }

    }

    /**
     * Returns false, meaning allowed, when any WS_LOGON_USERS entry matches both the user and the
     * client host. An unset or empty setting restricts everyone, and "*" allows everyone.
     */
    private boolean isRestriction(String userName) throws Exception {
        String WS_LOGON_USERS = GuiHelper.getInstance().getConfigValue(
                "WS_LOGON_USERS");
        if (null != WS_LOGON_USERS && !"".equals(WS_LOGON_USERS)) {
            if ("*".equals(WS_LOGON_USERS)) {
                return false;
            }else{
                // The entry list is parsed once into the static creditUserList and kept from then
                // on. Later changes to WS_LOGON_USERS alter the list only through the "*" and
                // empty checks above, which read the current value each time.
                if(null == creditUserList){
                    creditUserList = new ArrayList<CreditUser>();
                    String[] creditUserString = WS_LOGON_USERS.split(",");
                    CreditUser creditUser = null;
                    for(String cu : creditUserString) {
                        creditUser = new CreditUser(cu);
                        creditUserList.add(creditUser);
                    }
                }

                for (CreditUser cu : creditUserList) {
                    boolean userRestrict = true;
                    boolean hostRestrict = true;
                    if ("*".equals(cu.getUserName())) {
                        userRestrict = false;
                    } else {
                        // The user part of an entry is a regular expression matched against the
                        // whole name; "*" alone matches anyone.
                        if (userName.matches(cu.getUserName())) {
                            userRestrict = false; 
                        }
                    }
                    if (null != cu.getClientHostName()
                            && !"".equals(cu.getClientHostName())) {
                        String remoteIP = UserSessionsManage.getInstance().getRemoteIP(
                                httpRequest);
                        String remoteHostName = httpRequest.getRemoteHost();
                        // In the host part, each * becomes (.*), so "10.0.*" becomes "10.0.(.*)"
                        // and matches IP 10.0.3.7. The template may instead match the client host
                        // name, or the entry may simply start with the client host name.
                        String hostNametemplate = cu.getClientHostName().replace("*", "(.*)");
                        if (remoteIP.matches(hostNametemplate)) {
                            hostRestrict = false;
                        } else if (remoteHostName.matches(hostNametemplate)) {
                            hostRestrict = false;
                        } else if (cu.getClientHostName().startsWith(remoteHostName)) {
                            hostRestrict = false;
                        }
                    } else {
                        // An entry without a host part places no host restriction.
                        hostRestrict = false;
                    }
                    if (!userRestrict && !hostRestrict)
                        return false;
                }
            }
        } else {
            return true;
        }
        return true;
    }
    
    /**
     * Cookie-only resolution. A platform_token cookie is verified and recorded as
     * verifyUserToken() does, while a platform.username cookie is decrypted and returned as the
     * user name without verification.
     */
    private String oldVerifyUserToken() throws Exception {
        UserAuthentication ua = new UserAuthentication(httpRequest.getRemoteAddr());
        
        Map<String, Cookie> cookies = requestHeaders.getCookies();
        if (cookies.isEmpty()) {
            throw new Exception(getMessage("pacwebservice.clientwebservice.service.reqfail.securitytoken")); 
        }
        Cookie ck = cookies.get("platform_token");
        Cookie webck = cookies.get("platform.username");
        String token = null;
        if (null != ck) {
            token = ck.getValue().replace("#quote#", "\"");
            if (null == token || "".equals(token.trim())) {
                throw new Exception(getMessage("pacwebservice.clientwebservice.service.reqfail.securitytoken")); 
            }
            
            String userName = ua.verifyToken(token, requestHeaders);
            
            String startStr = "";
            if(token != null && token.length() > 30){
                startStr = token.substring(0,30);
            }else{
                startStr = token == null? "":token;
            }
            UserSessionsManage.getInstance().setToken(userName, token);
            UserSessionsManage.getInstance().setToken(startStr, token);
            return userName;
        } else if (null != webck) {
            token = DesEncrypter.getInstance().decrypt(
                    webck.getValue());
            return token;
        } else {
            throw new Exception(getMessage("pacwebservice.clientwebservice.service.reqfail.securitytoken")); 
        }
        
    }
    
    /**
     * Returns the raw token with any appended session cookie cut off, so "abc,JSESSIONID=x"
     * becomes "abc".
     */
    private String getUserToken() throws Exception {
        String token = null;
        token = getUserTokenCommon(null);
        if(logger.isDebugEnabled()) {
            logger.debug("Got the original token from the request.");
        }
        
        int cutSite = 0;
        if(!token.isEmpty()) {
            if(((cutSite = token.indexOf(",JSESSIONID=")) != -1)) {
                token = token.substring(0, cutSite);
            }
        }
        
        if(logger.isDebugEnabled()) {
            logger.debug("Removed the JSESSIONID part from the token if present.");
        }
        
        return token;
    }
    
    /**
     * Looks for the token in three places, in order: a single platform_token header, a
     * platform_token cookie, then a platform.username cookie decrypted with DesEncrypter. No
     * cookies at all, an empty platform_token cookie, or neither cookie raises the securitytoken
     * failure.
     */
    public String getUserTokenCommon(HttpHeaders rh) throws Exception {
        if(null == requestHeaders) {
            requestHeaders = rh;
        }
        
        List<String> rawTokenList = (List<String>) requestHeaders.getRequestHeaders()
                .get("platform_token");
        // The header is used only when it appears exactly once. "#quote#" stands for a double
        // quote, which tokens from getTotkenString contain around their time stamp.
        if (rawTokenList != null && rawTokenList.size() == 1) {
            return rawTokenList.get(0).replace("#quote#", "\"");
        }
        
        Map<String, Cookie> cookies = requestHeaders.getCookies();
        if (cookies.isEmpty()) {
            throw new Exception(getMessage("pacwebservice.clientwebservice.service.reqfail.securitytoken")); 
        }
        Cookie ck = cookies.get("platform_token");
        Cookie webck = cookies.get("platform.username");
        
        String token = null;
        if (null != ck) {
            token = ck.getValue().replace("#quote#", "\"");
            if (null == token || "".equals(token.trim())) {
                throw new Exception(getMessage("pacwebservice.clientwebservice.service.reqfail.securitytoken")); 
            }
            
            return token;
        } else if (null != webck) {
            // Here the decrypted cookie value is returned as the token.
            token = DesEncrypter.getInstance().decrypt(
                    webck.getValue());
            return token;
        } else {
            throw new Exception(getMessage("pacwebservice.clientwebservice.service.reqfail.securitytoken")); 
        }
        
    }
    
    /*
     * Resolves the request user from a client certificate, pre-authentication
     * headers or the session token.
     */
    private String verifyEditionAndToken() throws Exception {
    	// Sources are tried in this order, and the first that applies decides: a client
    	// certificate, an SM_USER header, a REMOTE_USER header, then a Spring
    	// ExpiringUsernameAuthenticationToken. Only when none applies are the edition licence and
    	// the session token checked.
    	try {
			X509Certificate[] certs = (X509Certificate[]) httpRequest
					.getAttribute("javax.servlet.request.X509Certificate");

			if (certs != null && certs.length > 0) {
				if (logger.isDebugEnabled()) {
					logger.debug("There is X.509 client authentication certificate in PAC.");
				}
				// A certificate without a Spring authentication is refused. The message is the
				// database-unavailable one when the database is down, and the certificate-error
				// one otherwise.
				if (SecurityContextHolder.getContext().getAuthentication() == null) {
					// check db connection
					boolean active = JobNotificationBroker.isDBActive();

					if (!active) {
						throw new Exception(getMessage("pacwebservice.clientwebservice.service.db.unavail"));
					} else {
						throw new Exception(getMessage("pacwebservice.clientwebservice.service.cer.auth.err"));
					}
				} else {
					// With authentication present, the CN must pass (a positive result is an
					// error), and the name is taken from the security context.
					int ret = AppHelper.checkX509AndPreAuthCNValueByOS();
					if (ret > 0) {
						throw new Exception(getMessage("pacwebservice.clientwebservice.service.invalid.cn"));
					}
					UserInfo user = getUserInfo();
					return user.getUsername();
				}
			}

			List<String> preAuthPara = requestHeaders.getRequestHeader("SM_USER");

			if (null != preAuthPara && !preAuthPara.isEmpty()) {
				String smUser = preAuthPara.get(0);
				if (smUser != null && !smUser.trim().equals("")) {
					// SM_USER is accepted as the user name only after the token passes
					// verifyConfiguredToken.
					verifyConfiguredToken();
					return smUser;
				}
			}
			List<String> preAuthPara2 = requestHeaders.getRequestHeader("REMOTE_USER");
			if (null != preAuthPara2 && !preAuthPara2.isEmpty()) {
				String smUser = preAuthPara2.get(0);
				if (smUser != null && !smUser.trim().equals("")) {
					
					// REMOTE_USER must also be an operating-system account on the server.
					int returnValue = AccountMappingUtil.getInstance().checkUserByOS(smUser);
					if (returnValue != 0) {
						throw new Exception("The request of user '" + smUser + "' is not an operating system account on the IBM Spectrum LSF  Application Center server.");
					}
					verifyConfiguredToken();					
					return smUser;
				}
			}

			if (SecurityContextHolder.getContext()
					.getAuthentication() instanceof ExpiringUsernameAuthenticationToken) {
				UserInfo user = getUserInfo();
				if (user == null) {
					throw new UsernameNotFoundException(
							"Cannot find user for this authentication : <"
									+ SecurityContextHolder.getContext()
											.getAuthentication()
									+ ">!");
				}
				return user.getUsername();
			}

		} catch (NullPointerException nulle) {
			// A NullPointerException anywhere above is treated as no certificate or header being
			// present, and the method falls through to the token check.
			if (logger.isDebugEnabled()) {
				logger.debug("Don't use the X.509 client authentication.");
			}
		}

		int num = LicenseManager.getFreeLicenses(LicenseManager.FEATURE_STANDARD_EDITION, true);
		if (num <= 0&&!fromMobileClient()) {
			logger.info("Feature unavailable in this edition.");
			throw new Exception(getMessage("pacwebservice.clientwebservice.service.feature.unavail"));
		}
		try {
			return verifyUserToken();
		} catch (Exception e) {
			// Any token failure, whatever its cause, is reported as an expired session.
			String errmsg = getMessage("pacwebservice.clientwebservice.service.session.expired"); 
			logger.info(errmsg);
			throw new Exception(errmsg);
		}
	}
    
    /**
     * Grants the permission when the user holds it either on the all-templates resource,
     * "APP_TEMPLATE_-ALL_TEMPLATES_RESOURCE", or on the template itself. "myapp:v2" is checked as
     * the resource "APP_TEMPLATE_myapp".
     */
    private boolean getApplicationTemplatePermission(String userName, String appName, Permission permssion) {
        boolean acl = false;
        
        String resource = "APP_TEMPLATE_";
        acl = wsPermissionUtil.checkPermission(userName, resource + "-ALL_TEMPLATES_RESOURCE", permssion) || 
                        wsPermissionUtil.checkPermission(userName, resource + appName.split(":")[0], permssion);
        
        return acl;
    }
    
    /**
     * Maps the raw states to display words, folding SSUSP, USUSP and PSUSP into "Suspended"; null
     * and any other state give null.
     */
    private String convertJobStatusStrOld(String status){
    	if (null != status){
    		if(status.equals("PENDING")){
    			return "Pending";
    		} else if(status.equals("RUNNING")){
    			return "Running";
    		} else if(status.equals("SSUSP")||status.equals("USUSP")||status.equals("PSUSP")){
    			return "Suspended";
    		} else if(status.equals("EXIT")){
    			return "Exit";
    		} else if(status.equals("DONE")){
    			return "Done";
    		} 
    	}
    	return null;
    }
    /**
     * Plain jobs map their raw state as convertJobStatusStrOld does, except that unknown states
     * are returned raw instead of null. Arrays and groups derive a state from their member
     * counters.
     */
    private String convertJobStatusStr(Job job){
    	String status = job.getStatusStr();   
    	if(job.getJobType().equalsIgnoreCase("Job")){
    		if(status.equals("PENDING")){
    			return "Pending";
    		} else if(status.equals("RUNNING")){
    			return "Running";
    		} else if(status.equals("SSUSP")||status.equals("USUSP")||status.equals("PSUSP")){
    			return "Suspended";
    		} else if(status.equals("EXIT")){
    			return "Exit";
    		} else if(status.equals("DONE")){
    			return "Done";
    		} 
    		return status;


    	}else{
    		// Counters are checked in priority order. Any exited member gives Exit, then any
    		// suspended member gives Suspended, and only done members give Done. Any running
    		// member gives Running, all-zero counters fall back to the container's own state, and
    		// the rest, with some pending, give Pending. For example, run=2 and done=3 is Running,
    		// and pend=4 with done=1 is Pending.
    		int  run=job.getRun(), pend=job.getPend(), susp=job.getSusp(), done=job.getDone(), exit=job.getExited();

    		if(exit>0) return "Exit";
    		if(susp>0)return "Suspended";
    		if(done>0&&0==run&&0==pend&&0==susp&&0==exit) return "Done";
           	if(run>0) return "Running";
    		if(done==0&&0==run&&0==pend&&0==susp&&0==exit) return convertJobStatusStrOld(status);
    		return "Pending";
    	}
    }
    
    /**
     * Builds the reply entry for one job. Id, name, status, command and extended status are always
     * filled. The full set of times, resources, hosts and cluster fields is added only when
     * details is "yes" in any case, and missing values become "-".
     */
    private JobInfoAll generateJobList(Job job , String details){  // NOSONAR
    	JobInfoAll jobinfo=new JobInfoAll();
    	
    	jobinfo.setId(String.valueOf(job.getId()));
    	// Array elements are named after their index; see getJobName.
    	jobinfo.setName(getJobName(job.getJobName(),job.getJobId().jobArrayIndex));  
    	// status can be null when an array or group falls back to convertJobStatusStrOld, and it
    	// is then shown as "-".
    	String status=this.convertJobStatusStr(job);
    	String jobId=String.valueOf(job.getId());
    	jobinfo.setStatus(status == null? "-":status);
    	jobinfo.setCmd(job.getCommand() == null? "-":job.getCommand());
    	jobinfo.setExtStatus(job.getExtStatus()==null?"-":job.getExtStatus());
    	
    	if("yes".equalsIgnoreCase(details)==false) return jobinfo;
    	
    	jobinfo.setSubmitTime(formatDate(job.getSubmitTime()));
    	jobinfo.setStartTime(formatDate(job.getStartTime()));
    	// Times are reported in seconds with an "s" suffix, such as "120s".
    	jobinfo.setRunTime(String.valueOf(job.getRunTime()+"s"));
    	jobinfo.setEstimateRunTime(String.valueOf(job.getEstimatedRunTime()==0?"-":job.getEstimatedRunTime()+"s"));
    	// Remaining time is "-" only when it is zero and the job is Done or Exit; a zero for a
    	// running job shows "0s".
    	jobinfo.setTimeRemaining(String.valueOf((job.getRemainingTime()==0&&(status.equalsIgnoreCase("DONE")||status.equalsIgnoreCase("EXIT")))?"-":job.getRemainingTime()+"s"));
    	jobinfo.setEstimatedStartTime(formatDate(job.getEstimatedStartTime()));
    	jobinfo.setEstimatedEndTime(formatDate(job.getEstimatedEndTime()));
    	
    	jobinfo.setSuspendedTime(formatDate(job.getSuspendedTime()));
    	jobinfo.setPendLimit(String.valueOf(job.getPendLimit()));
    	// Pend time is measured from submission to now, whatever the current state.
    	jobinfo.setPendTime(getPendTime(job.getSubmitTime()));
    	jobinfo.setPendReason(job.getPendReason()==null?"-":job.getPendReason());
    	jobinfo.setAskedHosts(array2String(job.getAskedHostsStr()));
    	// A priority of -1 is shown as "-".
    	jobinfo.setPriority(String.valueOf(job.getPriority()==-1?"-":job.getPriority()));
    	jobinfo.setExitCode(getJobExitCode(status, job.getExitStatus()));
    	jobinfo.setMem(getUnit(job.getMem()));
    	
    	jobinfo.setSwap(getUnit(job.getSwap()));
    	
    	jobinfo.setNthreads(String.valueOf(job.getNthreads()==0?"-":job.getNthreads()));
    	jobinfo.setPgid(array2String(job.getPgidStr()));
    	jobinfo.setPid(array2String(job.getPidStr()));
    	jobinfo.setProjectName(job.getProjectName() == null? "-":job.getProjectName());
    	jobinfo.setQueue(job.getQueue() == null? "-":job.getQueue());
    	jobinfo.setUser(job.getUser());
    	
    	jobinfo.setCwd(job.getCwd() == null? "-":job.getCwd());
    	
    	jobinfo.setNumProcessors(String.valueOf(job.getNumProcessors()));
    	jobinfo.setInfile(job.getInfile() == null? "-":job.getInfile());
    	jobinfo.setOutfile(job.getOutfile() == null? "-":job.getOutfile());
    	
    	jobinfo.setEndTime(formatDate(job.getEndTime()));
    	jobinfo.setFromHost(job.getFromHost() == null? "-":job.getFromHost());
    	
    	jobinfo.setJobType(formateJobType(job.getJobType()));
    	jobinfo.setApp(job.getApp() == null? "-":job.getApp());
    	jobinfo.setExecCwd(job.getExecCwd() == null? "-":job.getExecCwd());
    	jobinfo.setExHosts(array2String(job.getExHostsStr()));
    	jobinfo.setGraphicJob(String.valueOf(job.isGraphicJob()));
    	jobinfo.setAppType(job.getApplication() == null? "-":job.getApplication());
    	jobinfo.setDescription(job.getDescription() == null? "-":job.getDescription());
    	//for PAC
    	jobinfo.setLocalJobId(getArraJobID(jobId,job.getJobName(),job.getJobId().jobArrayIndex));
    	jobinfo.setLocalClusterName(job.getClusterName() == null? "-":job.getClusterName());
    	jobinfo.setAppTemplateType(job.getAppTemplateType() == null? "-":job.getAppTemplateType());
    	// Adds the forwarding direction, remote cluster and remote job id; see setRemoteJobInfo.
    	jobinfo = setRemoteJobInfo(jobinfo, job);
    	jobinfo.setSlotsNum( String.valueOf(job.getSlotsNum()==0?"-":job.getSlotsNum()));
    	// Job group
    	jobinfo.setGroupName(job.getJobGroup() == null ? "-":job.getJobGroup());
    	
    	return jobinfo;
    }
    
    /**
     * A job with a from-host cluster took part in forwarding. Exec hosts written with '@', as in
     * "host@cluster", mark it as forwarded to the exec cluster; otherwise it was received from the
     * source cluster. Jobs without a from-host cluster get the no-forwarding message and "-" for
     * the remote fields.
     */
    private static JobInfoAll setRemoteJobInfo(JobInfoAll jobinfo,  Job job){
		String fromHostCluster = job.getFromHostCluster();
		if((null!=fromHostCluster)&&(!"".equals(fromHostCluster))){
				String exHostsStr =job.getExHostsStr();
				if((null!=exHostsStr)&&(exHostsStr.contains("@"))){
					jobinfo.setJobForwarding(getMessage("pacwebservice.clientwebservice.service.forwarded.job.message"));
					jobinfo.setRemoteClusterName(job.getexeHostClusterName());
				}else{
					jobinfo.setJobForwarding(getMessage("pacwebservice.clientwebservice.service.received.job.message"));
					jobinfo.setRemoteClusterName(job.getsourceClusterName());
				}
				//Use a placeholder message if the remote job ID is not available
				jobinfo.setRemoteJobId(job.getRemoteJobid()==null? getMessage("pacwebservice.clientwebservice.service.unavailableId.Msg.message")  :job.getRemoteJobid());
		} else{
			jobinfo.setJobForwarding(getMessage("pacwebservice.clientwebservice.service.forwarded.job.message.none"));
			jobinfo.setRemoteJobId("-");
			jobinfo.setRemoteClusterName("-");
		}
		return jobinfo;
	}
    
    /**
     * Takes the absolute difference in whole seconds, truncated, so a job submitted 90.5 seconds
     * ago gives "90s".
     */
    private static String getPendTime(Date submitTime){
    	long duration =Math.abs((new Date()).getTime()-submitTime.getTime())/1000;
    	return duration+"s";
    }
    
    /**
     * For array elements, replaces the bracketed range with the element index, so "arr[1-10]" with
     * index 3 becomes "arr[3]". Non-array jobs (index 0 or below) and names without '[' are
     * unchanged.
     */
    private static String getJobName(String jobname, int jobarrayindex){
    	if(jobarrayindex<=0) return jobname;
    	String jobName="";
    	if(jobname.indexOf("[")>=0){
    		jobName=jobname.substring(0, jobname.indexOf("["));
    		jobName=jobName+"["+jobarrayindex+"]";
    		
    		return jobName;
    	}else{
    		return jobname;
    	}
    }
    
    /**
     * Same rule for the id: id "5001" for element 3 of "arr[1-10]" becomes "5001[3]". A name
     * without '[' leaves the id unchanged.
     */
    private static String getArraJobID(String jobid, String jobname, int jobarrayindex){
    	if(jobarrayindex<=0) return jobid;
    	if(jobname.indexOf("[")>=0){
    		  	
    		String tempStr=jobname.substring(0, jobname.indexOf("["));
    		jobname=tempStr;
    		jobid=jobid+"["+jobarrayindex+"]";
    		
    		return jobid;
    	}else{
    		return jobid;
    	}
    }
    
	/**
	 * Anything other than "Done" or "Exit", as produced by convertJobStatusStr, gives "-" instead
	 * of the exit code.
	 */
	private static String getJobExitCode(String status, int exitcode){
    	if(!"Done".equals(status)&&!"Exit".equals(status))return "-";
    	return String.valueOf(exitcode);
    }
    
    /*
     * Change the jobs type  Job Array Group,job to requirement,like Job,Array,Group
     */
    private static String formateJobType(String jobType){
    	// Normalizes the case of the three known types; other values pass through unchanged.
    	if("job".equalsIgnoreCase(jobType)) return "Job";
    	if("array".equalsIgnoreCase(jobType)) return "Array";
    	if("group".equalsIgnoreCase(jobType)) return "Group";
    	return jobType;
    }
    /**
     * Zero is shown as "-".
     */
    private static String getUnit(long value){
    	
    	if(0==value) return "-";
    	return FormatetUnit(value);
    }
    
    /**
     * Treats the value as kilobytes. Values under 1024 stay in KB, values under 1048576 are
     * divided by 1024 for MB, and larger values by 1048576 for GB, each rounded to the nearest
     * whole number. So 512 is 512 KB, 1536 is 2 MB (1.5 rounded up), and 3145728 is 3 GB.
     */
    private static String FormatetUnit(long fileS) {
      
       String fileSizeString = "";
       if (fileS < 1024)
       {
           fileSizeString = getMessage("pacwebservice.clientwebservice.service.kbytes", Math.round((double)fileS));
       }
       else if (fileS < 1048576)
       {
           fileSizeString = getMessage("pacwebservice.clientwebservice.service.mbytes", Math.round((double)fileS / (double)1024));
       }
       else {
            fileSizeString = getMessage("pacwebservice.clientwebservice.service.gbytes", Math.round((double)fileS / ((double)1024*(double)1024)));
        
       }

       return fileSizeString;
    }

    /**
     * SimpleDateFormat keeps mutable state, so a new one is made on each call to these static
     * methods; null dates give "-".
     */
    private static String formatDate(Date d){
    	String date = "-";
    	
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	
    	if(null == d) return "-";
    	date = formatter.format(d.getTime());
    	return date;
    }
    
    /**
     * Turns a space-separated list into a comma-separated one and skips empty pieces: "h1 h2 h3"
     * becomes "h1,h2,h3", and " h1  h2" becomes "h1,h2". null gives "-".
     */
    private static String array2String(String tmp){
    	
    	if(null == tmp) return "-";
    	
    	String[] temp = tmp.split(" ");
    	StringBuilder sb =new StringBuilder();
    	for(int i = 0;i<temp.length;i++){
    		if(!"".equals(temp[i].trim())){
    			if(i < (temp.length-1)){
    				sb.append(temp[i]+",");
    			}else{
    				sb.append(temp[i]);
    			}
    		}
    	}
    	return sb.toString();
    }
    
    /**
     * Returns true when more than one of the four arguments is non-null.
     */
    private boolean checkArg(String ag1,String ag2,String ag3,String ag4){
    	int i=0;
    	if(null!=ag1) i++;
    	if(null!=ag2) i++;
    	if(null!=ag3) i++;
    	if(null!=ag4) i++;
    	if(i>1) return true;
    	else return false;
    }
    
    /**
     * Every gate calls this first, so a database outage fails each gated endpoint with the
     * database-unavailable message. It returns true when checkX509AndPreAuthCNValueByOS gives zero
     * or less, and false when that result is positive or the call throws.
     */
    public  boolean isX509login() throws Exception{
       
        //check db connection
        boolean active = JobNotificationBroker.isDBActive();
        if (!active) {
            throw new Exception(getMessage("pacwebservice.clientwebservice.service.db.unavail"));
        }
        
        try
        { 
          int ret = AppHelper.checkX509AndPreAuthCNValueByOS();
              if(ret <= 0){    
                return true;
              }else{
                return false;
              }
        }catch(Exception e)
        {  logger.info(e.getMessage()); 
           return false;
        }
    }
    
    /**
     * Returns true when SM_USER or REMOTE_USER carries a non-blank first value, or when the
     * security context holds an ExpiringUsernameAuthenticationToken whose user can be found. Such
     * requests skip the session-token check in the gate.
     */
    public boolean isPreAuth(){
        List<String> preAuthPara1 = requestHeaders.getRequestHeader("SM_USER");
        if (preAuthPara1 != null && !preAuthPara1.isEmpty()){
            String smUser = preAuthPara1.get(0);
            if(smUser != null && !smUser.trim().equals("")){
                return true;
            }
        }
        List<String> preAuthPara2 = requestHeaders.getRequestHeader("REMOTE_USER");
        if (preAuthPara2 != null && !preAuthPara2.isEmpty()){
            String smUser = preAuthPara2.get(0);
            if(smUser != null && !smUser.trim().equals("")){
                return true;
            }
        }
        
        if(SecurityContextHolder.getContext().getAuthentication() != null){
            if (SecurityContextHolder.getContext().getAuthentication() instanceof ExpiringUsernameAuthenticationToken){
                UserInfo user = getUserInfo(); 
                if(user != null){
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * Records the current time under the token's first 30 characters, or under the whole token
     * when it is shorter, the same key the session map uses. Null or empty tokens record nothing.
     */
    private void setActivityTime(String token) {
        if(token!=null&&token.length()>=30){
            ClientWebServiceUtil.setWsActivityTime(token.substring(0, 30), System.currentTimeMillis());
        }else if(token!=null&&!"".equals(token)){
            ClientWebServiceUtil.setWsActivityTime(token, System.currentTimeMillis());
        }
    }
    
   /**
    * Builds a token from the user name, a double-quoted yyyy-MM-ddTHH:mm:ssZ stamp in the JVM's
    * default time zone, and the Base64 of the current milliseconds joined with 90 random
    * characters. With a 13-digit millisecond value the encoded part is 103 bytes, which gives 140
    * Base64 characters. For a five-letter user name, the first 30 characters, used as the session
    * key, are the name, the 22-character quoted stamp and three Base64 characters.
    */
   public synchronized String getTotkenString(String uName){
        String username = uName ;
        StringBuffer generateStr = new StringBuffer(username);
        generateStr.append("\"");
        generateStr.append(getFormatDate(System.currentTimeMillis()));    //Format Date
        generateStr.append("T");
        generateStr.append(getFormatTime(System.currentTimeMillis()));    //Format Time
        generateStr.append("Z");
        
        generateStr.append("\"");
        
        String random = getRandomString(90);
        
        String keySource = System.currentTimeMillis()+random;
        
        byte[] tokenByte = Base64.encodeBase64(keySource.getBytes());
        String token =new String(tokenByte);
        generateStr.append(token);
        
        return generateStr.toString();
    }
    
    
    /**
     * DateFormat.format accepts the long as a Number; on failure null is returned.
     */
    public static String getFormatDate(long gmt){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
           return formatter.format(gmt);
        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }
    
    public static String getFormatTime(long gmt){
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        try {
           return formatter.format(gmt);
        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }
    

    /**
     * Each character is drawn with SecureRandom from a 39-character alphabet of lower-case
     * letters, digits, and the characters =, + and /.
     */
    private static String getRandomString(int length){    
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
	 * Reports a mobile caller when access_method is Android or IPhone in any case, or when the
	 * header named by ClientWebServiceUtil.USER_AGENT contains MOBILE_KEYWORD. Mobile callers
	 * bypass the edition licence checks in logon, ping and verifyEditionAndToken.
	 */
	private boolean fromMobileClient() {
		String accessMethod =null;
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
		if(null != userAgent && userAgent.contains(ClientWebServiceUtil.MOBILE_KEYWORD)){
			isAccessMethodMobile = true;
		}
		return isAccessMethodMobile;
	}
	
}
