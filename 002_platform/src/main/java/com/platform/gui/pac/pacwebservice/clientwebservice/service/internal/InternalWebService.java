/*
 * Serves REST endpoints under /internal that report whether job data viewing is enabled, return a
 * window of lines from the end of a job output file, list a job's data files per execution host,
 * and list the files in a directory. Each endpoint calls commonVerify before any job or file
 * lookup. commonVerify decides whether the request is a certificate, header, single sign-on,
 * OAuth, Kerberos or plain token login, checks plain tokens against the shared session store, and
 * resolves the requesting user name through verifyEditionAndToken. That user name is passed to the
 * data operation and shell helpers that read files on the user's behalf. Tokens are cached in
 * UserSessionsManage under the user name and under their first 30 characters, and the later token
 * checks look them up under those keys.
 */
package com.platform.gui.pac.pacwebservice.clientwebservice.service.internal;

import com.platform.gui.common.util.CookieUtil;
import com.platform.gui.common.util.DesEncrypter;
import com.platform.gui.common.web.comparator.SortOrder;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.license.LicenseManager;
import com.platform.gui.framework.security.AuthenticationException;
import com.platform.gui.framework.security.authentication.jni.OSAuth;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.util.AccountMappingUtil;
import com.platform.gui.framework.user.UserSessionsManage;
import com.platform.gui.pac.batchservice.Job;
import com.platform.gui.pac.job.api.JobHelper;
import com.platform.gui.pac.job.model.JobExecHostVO;
import com.platform.gui.pac.job.model.JobInfoVO;
import com.platform.gui.pac.jobnotification.api.JobNotificationBroker;
import com.platform.gui.pac.pacwebservice.BaseWebservice;
import com.platform.gui.pac.pacwebservice.WSJobsACLUtil;
import com.platform.gui.pac.pacwebservice.WebServiceUtil;
import com.platform.gui.pac.pacwebservice.clientwebservice.model.DataHost;
import com.platform.gui.pac.pacwebservice.clientwebservice.model.FileContent;
import com.platform.gui.pac.pacwebservice.clientwebservice.model.JobFileList;
import com.platform.gui.pac.pacwebservice.clientwebservice.util.ClientWebServiceUtil;
import com.platform.gui.pac.pacwebservice.clientwebservice.util.ClusterInfo;
import com.platform.gui.pac.pacwebservice.data.DataOperationFactory;
import com.platform.gui.pac.pacwebservice.data.FileItem;
import com.platform.gui.pac.pacwebservice.data.IDataOperation;
import com.platform.gui.pac.pacwebservice.data.impl.LinuxDataOperationImpl;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.JavaScriptUtil;
import com.platform.gui.pac.util.MessageUtil;
import com.platform.gui.pac.util.json.JsonDataTableModel;
import com.platform.gui.pac.util.json.TableMessage;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.webservice.Exception.ForbiddenException;
import com.platform.gui.pac.webservice.util.CommonUtil;
import com.platform.gui.webservice.model.User;
import com.platform.gui.webservice.util.UserAuthentication;

import jakarta.servlet.http.HttpSession;
import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Cookie;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

import java.io.File;
import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;
import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.log4j.Logger;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.kerberos.authentication.KerberosServiceRequestToken;
import org.springframework.security.providers.ExpiringUsernameAuthenticationToken;
import org.springframework.security.web.authentication.preauth.PreAuthenticatedAuthenticationToken;

/**
 * The httpRequest, workloadDao and wsPermissionUtil fields and the getMessage helper used below
 * are inherited from BaseWebservice; getMessage turns a message key, with optional arguments, into
 * the text put into exceptions and error fields.
 */
@Path("/internal")
public class InternalWebService extends BaseWebservice {

	/**
	 * Logged under the runtime class, so a subclass logs under its own name.
	 */
	private Logger logger = Logger.getLogger(this.getClass());
	
	/**
	 * These static flags are read once, when the class is loaded, so later configuration changes
	 * are not seen. Each flag is enabled only by a trimmed, case-insensitive "true", and null
	 * counts as disabled.
	 */
	private static String enableUacSso = GuiHelper.getInstance().getConfigValue("ENABLE_UAC_SSO");
	
	
	/**
	 * Name of the session attribute that holds the single sign-on user; while it is null the UAC
	 * branches never find a session user.
	 */
	private static String uacSessionName = GuiHelper.getInstance().getConfigValue("UAC_SESSION_NAME");
	
	
	private static String enableOAuth = GuiHelper.getInstance().getConfigValue("ENABLE_OAUTH");
	
	private static String enableKerberos = GuiHelper.getInstance().getConfigValue("ENABLE_KERBEROS");
	
	/**
	 * Get WS property from web context
	 */
	@Context
	private MessageContext context;
	
	/**
	 * Injected per request; getUserTokenCommon assigns its argument here only when injection left
	 * this null, and later calls reuse that value.
	 */
	@Context HttpHeaders requestHeaders;

	/**
	 * Check the job data permission when query the job data tab
	 * @return
	 */
	@GET
	@Path("/checkDataPermission")
	@Produces( { "application/xml", "application/json" })
	public Response checkDataPermission(@Context UriInfo info) {
		// The verified user is only logged. The answer depends on MOBILE_VIEW_DATA alone.
		String requestUser;
		try {
			requestUser = commonVerify();
		}
		catch (Exception e) {
			// CommonUtil.findResponse builds the HTTP response from the verification exception, so
			// no FileContent is returned in this case.
			return CommonUtil.findResponse(e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("check data tab permission, requestUser:" + requestUser);
		}
		// Any MOBILE_VIEW_DATA value other than "N", including an unset one, gives 200 with
		// enableViewData true; "N" in any case gives 403 with an error message.
		FileContent fc = new FileContent();
		String enableView = GuiHelper.getInstance().getConfigValue("MOBILE_VIEW_DATA");
		if (!"N".equalsIgnoreCase(enableView)) {
			fc.setEnableViewData(true);
			return Response.ok().entity(fc).build();
		}
		else {
			fc.setEnableViewData(false);
			fc.setErrorMsg("permission denied");
			return Response.status(Response.Status.FORBIDDEN).entity(fc).build();
		}
	}

	/**
	 * get the tail of file
	 * 
	 * @param info
	 * @return FileContent
	 */
	@GET
	@Path("/tailoutput")
	@Produces( { "application/xml", "application/json" })
	public Response TailFile(@Context UriInfo info) {
		// Verification failures are turned into a response by CommonUtil.findResponse, as in
		// checkDataPermission.
		String requestUser;
		try {
			requestUser = commonVerify();
		}
		catch (Exception e) {
			return CommonUtil.findResponse(e);
		}

		FileContent fc = new FileContent();
		// startIndex and perPage must be present and numeric: they are parsed outside the try
		// block, so their parse errors do not become the 500 response built below.
		String filePath = info.getQueryParameters().getFirst("filePath");
		String server = info.getQueryParameters().getFirst("server");
		String startIndexStr = info.getQueryParameters().getFirst("startIndex");
		String perPageRecords = info.getQueryParameters().getFirst("perPage");
		// startIndex counts lines back from the end of the file and perPage is the window size, so
		// startIndex 20 with perPage 10 covers the span from 20 lines before the end to 10 lines
		// before the end.
		int startIndex = Integer.valueOf(startIndexStr);
		int viewLines = Integer.valueOf(perPageRecords);
		
		// -1 means no limit and 0 means viewing is off. Any other value caps how far back from the
		// end the window may reach.
		int limitedNum = getLimitedDataNumber();
		// Keeps the near edge of the requested window, measured from the end, before clamping; it
		// is used when the file turns out shorter than startIndex.
		int lastPosition = startIndex - viewLines;
		int endIndex = 0;
		
		//if a line limit is configured, only show the newest lines within that limit.
		if(limitedNum != -1){
			// With limit 30, startIndex 20 and perPage 20 straddle the limit, so viewLines becomes
			// 30 - (20 - 20) = 30 and startIndex 30. startIndex 50 with perPage 10 lies wholly
			// past the limit (50 - 10 >= 30), so viewLines becomes 0 and the request is refused
			// below.
			if(startIndex < limitedNum && (startIndex + viewLines) > limitedNum){
				viewLines = limitedNum - (startIndex-viewLines);
				startIndex =   limitedNum;
			}		
			if(startIndex - viewLines >= limitedNum){
				viewLines = 0;
			}
			// A page larger than the limit is cut to the limit and anchored at it, so it covers
			// the newest limit lines.
			if(viewLines > limitedNum){
				viewLines = limitedNum;
				startIndex = limitedNum;
			}
		}
		//if the lines of data presented are 0, return "permission denied" to the phone directly.
		if(limitedNum == 0 || viewLines <= 0){
			fc.setErrorMsg("permission denied");
			return Response.status(Response.Status.FORBIDDEN).entity(fc).build();
		}
		
		ShellHelper shellHelper = null;
		
		String[] lines = null;
		try {
			// Windows-style paths are refused before a data operation is chosen.
			if (DataOperationFactory.checkWindowsPath(filePath)) {
				fc.setErrorMsg("Can not view windows file");
				return Response.status(Response.Status.FORBIDDEN).entity(fc).build();
			}
				
			// get data operation object
			IDataOperation dataOperation = DataOperationFactory.getInstance().getDataOperationObj(filePath);

			// get the permission and type of file
			String fileType = dataOperation.getFileContentType(requestUser, filePath, server);
			if ("binary".equalsIgnoreCase(fileType)) {
				fc.setErrorMsg("Can not view binary file");
				return Response.status(Response.Status.FORBIDDEN).entity(fc).build();
			}
			
			//count the lines of the file with awk
			ShellHelper shellHelper2 = new ShellHelper();
			// Each single quote in the path becomes '\'' so that the path fits inside the
			// single-quoted awk argument. awk's END block prints NR, the total line count.
			String quotedFilePath = filePath.replace("'", "'\\''");
			String countLinesCommand = "awk \'END { print NR }\' \'"+ quotedFilePath +"\'";
			shellHelper2.executeRemoteLSFCommandAsUser(countLinesCommand, requestUser, server);
			// No output from the count is treated as no access and answered with 403.
			if(null == shellHelper2.getStdout() || "".equals(shellHelper2.getStdout())){
				fc.setErrorMsg("permission denied");
				return Response.status(Response.Status.FORBIDDEN).entity(fc).build();
			}
			// The newline is stripped before parsing; any other non-numeric output throws and ends
			// in the 500 response.
			int maxLineNumber = Integer.valueOf(shellHelper2.getStdout().replace("\n", ""));
			fc.setMaxLineNumber(maxLineNumber);
			
			// When the window reaches past the start of the file it shrinks to what is left: with
			// 25 lines, lastPosition 0 and startIndex 30, viewLines becomes 25 and startIndex 25,
			// so the whole file is read.
			if(startIndex > maxLineNumber){
				
				viewLines = maxLineNumber - lastPosition;
				startIndex = maxLineNumber;
			}
		
			// Converts the distance from the end into an offset from the top: with 100 lines,
			// startIndex 20 and viewLines 10 give startIndex 80 and endIndex 90 for tailFile.
			startIndex = maxLineNumber - startIndex;
			endIndex = startIndex+viewLines;
			
			shellHelper = dataOperation.tailFile(requestUser, filePath, startIndex, endIndex, server);
			
			// Any non-blank stderr is logged and answered as 403, even if stdout also holds lines.
			if (shellHelper.getStderr() != null && !shellHelper.getStderr().trim().equals("")) {
				logger.error(shellHelper.getStderr());
				fc.setErrorMsg("permission denied");
				return Response.status(Response.Status.FORBIDDEN).entity(fc).build();
			}


			if (null != shellHelper.getStdout() && !"".equals(shellHelper.getStdout())) {
				// The split limit equals the number of newlines, so a trailing newline stays on
				// the last piece: "a\nb\n" gives "a" and "b\n". Output with no newline comes back
				// as one line, and empty output leaves lines unset.
				lines = shellHelper.getStdout().split("\n", StringUtils.countMatches(shellHelper.getStdout(), "\n"));
				fc.setLines(lines);
			}


		}
		catch (Exception e) {
			// The detail goes only to the log; the client gets a generic message with status 500.
			logger.error("Failed to tail the file: " + filePath + ". Return " + e.getMessage());
			fc.setErrorMsg("Fail to tail file");

			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(fc).build();
		}
		return Response.ok().entity(fc).build();
	}
	
	
	/**
	 * Get the list files of job
	 * 
	 * @return
	 */
	@GET
	@Path("/jobfiles")
	@Produces( { "application/xml", "application/json" })
	public JobFileList JobFileList(@Context UriInfo info) {
		// Unlike TailFile, failures here come back in the errMsg field of a normal response rather
		// than as an HTTP status, except a failure to read the cluster name, which returns null.
		// sortBy defaults to size and orderBy to asc.
		String id = info.getQueryParameters().getFirst("id");
		String sortBy = info.getQueryParameters().getFirst("sortBy");
		String orderBy = info.getQueryParameters().getFirst("orderBy");
		if (null == sortBy) {
			sortBy = "size";
		}

		if (null == orderBy) {
			orderBy = "asc";
		}
		
		JobFileList  fileList = new JobFileList();
		String requestUser;
		try{
			requestUser = commonVerify();
		}catch (Exception e2) {
			logger.error(e2.getMessage());
			fileList.setErrMsg(e2.getMessage());
			return fileList; 
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("get the job data file list with jobid:"+ id +", requestUser:"+requestUser);
		}
		
		String clusterName = null;
		try {
			clusterName = ClusterInfo.getClusterName();
		} catch (Exception e1) {
			logger.error(e1.getMessage());
			return null;
		}
		
		JobHelper jobHelper = new JobHelper();
		JobInfoVO jobInfoVO = null;
		List<JobExecHostVO> execHosts = null;
		
		List<Job> jobs = null;
		try {
			jobHelper.setUserName(requestUser);
			// The database is queried only for a non-blank id, and only the first matching job is
			// used. With no id or no match, jobInfoVO stays null and the no-job-data message is
			// returned.
			if(id!=null && !id.trim().equals("")){
				jobs = ClientWebServiceUtil.getJobInfoFromDB(id, null, null, requestUser, null, workloadDao);
			}
			if (jobs != null && jobs.size() > 0){
				jobInfoVO = jobHelper.getJobInfo(id, clusterName, jobs.get(0));
			}
			
			if(jobInfoVO==null){				
				throw new Exception(this.getMessage("pacwebservice.clientwebservice.service.nojobdata1", id));
			}
			//check job permission for current user.
			WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(requestUser, wsPermissionUtil);
			boolean canView;
			if(jobInfoVO.getApplication()==null){
			canView = wsJobsACL.getJobDetailsViewPermission(jobInfoVO.getUser(), null);
			}else{
			canView = wsJobsACL.getJobDetailsViewPermission(jobInfoVO.getUser(), jobInfoVO.getApplication());
			}

			if (!canView) {						
				throw new Exception(this.getMessage("pacwebservice.clientwebservice.service.permission.denied"));			
			}

		} catch (Exception e) {
			logger.error(e.getMessage());
			fileList.setErrMsg(e.getMessage());
			return fileList;
		}
		
		execHosts = jobInfoVO.getExecHosts();
		String location = null;
		String hostName = null;
		List<DataHost> remoteHost = new ArrayList<DataHost>();
		// The host whose name equals the local server literal is listed right here. Every other
		// host goes into remoteHost as a DataHost carrying only its name and location.
		for(JobExecHostVO execHost : execHosts){
			location = execHost.getLocation();
			hostName = execHost.getName();
			// A trailing separator is added so that file names can be appended to the location
			// directly.
			if (!location.endsWith(File.separator)) 
				location += File.separator;
			if("PAC Server".equalsIgnoreCase(hostName)){
				//Local location
				try {
					fileList.setLocalLocation(location);
					// Local files are always listed through the Linux implementation, not through
					// the factory.
					IDataOperation dataOperation = new LinuxDataOperationImpl();
					List<FileItem> fileDataList  = dataOperation.fileListItems(requestUser, location, hostName, false);
					if (!location.endsWith(File.separator)) 
						location += File.separator;

					location = location.replaceAll("\\\\", "/");
					for (FileItem item : fileDataList) 
					{
						// A name that contains a separator is used as the absolute path and split
						// at the last separator, e.g. "out/run.log" gets location "out" and name
						// "run.log". A plain name is joined to the listing location.
						String name = item.getName().replaceAll("\\\\", "/");
						if(name.indexOf(File.separator) != -1)
						{	
							item.setAbsolutePath(name);						
							String sublocation = name.substring(0, name.lastIndexOf(File.separator));
							item.setLocation(sublocation);
							item.setName(name.substring(sublocation.length()+1));
						}
						else{
							item.setAbsolutePath(location + name);
							item.setLocation(location);
						}
						// A JavaScript-escaped copy of the absolute path is stored next to the raw
						// one.
						item.setescapeAbsolutePath(JavaScriptUtil.javaScriptEscape(item.getAbsolutePath()));
					}
					// Any orderBy other than exactly "asc" sorts descending.
					SortOrder sortOrder = orderBy.equals("asc") ? SortOrder.ASC : SortOrder.DESC;
					//Sort the files according to the type of directory separator.
					WebServiceUtil.sortFilesByDirSep(fileDataList, sortBy, sortOrder);
					fileList.setLocalFiles(fileDataList);
				} catch (Exception e1) {
					// A local listing failure is recorded in errMsg, but the loop goes on, so the
					// remote hosts are still returned.
					fileList.setErrMsg("fail to list files:"+e1.getMessage());
				}
			}else{
				//Remote location
				DataHost dh = new DataHost();
				dh.setLocation(execHost.getLocation());
				dh.setName(execHost.getName());
				
				remoteHost.add(dh);				
			}
		}
		fileList.setRemoteHost(remoteHost);
		
		if (logger.isDebugEnabled()) {
			logger.debug("Got the job data file list: "+ fileList.toString());
		}
		
		return fileList;
	}

	/**
	 * get the file list with parameters same as search
	 * 
	 * @param dataPath
	 *            the path of datafile
	 * @param hostName
	 *            the name of host
	 * @param sortBy
	 *            the sort column
	 * @param orderBy
	 *            asc or desc
	 * @param pageNum
	 *            the page number
	 * @param pageSize
	 *            page size
	 * @return the JsonDataTableModel object
	 */
	@POST
	@Path("/listfies")
	@Produces( { "application/xml", "application/json", "application/svg+xml", "application/atom+xml", "text/xml" })
	public JsonDataTableModel getFileDataListFolderFormat(@FormParam("dataPath")String dataPath,
			@FormParam("hostName")String hostName, @FormParam("sortBy")String sortBy, 
			@FormParam("orderBy")String orderBy, @FormParam("pageNum")int pageNum, 
			@FormParam("pageSize")int pageSize) {
		// Errors are returned as failure messages inside the model. The endpoint never uses an
		// HTTP status for them.
		if (logger.isDebugEnabled()) {
			logger.debug("Web service invokes to get the data list. Parameters:\ndataPath:"+dataPath+"\nhostName:"+hostName+
					"\nsortBy:"+sortBy+"\norderBy:"+orderBy+"\npageNum:"+pageNum+"\npageSize:"+pageSize);
		}
		JsonDataTableModel fileDataJson = new JsonDataTableModel();
		// A blank dataPath returns an empty model before verification. dataPath must not be null,
		// because trim is called on it.
		if ("".equals(dataPath.trim()))
			return fileDataJson;
		
		TableMessage map  = new TableMessage();
		List<String>  failedMsgs = new ArrayList<String>();
		List<FileItem>  fileDataList  = null;
		String requestUser; 
		try {
			requestUser = commonVerify();
		} catch (Exception e) {
			failedMsgs.add(e.getMessage());
			map.setFailure(failedMsgs);
			fileDataJson.setReturnMsgs(map);
			return fileDataJson;
		}
					
		DataOperationFactory factory = DataOperationFactory.getInstance();
		
		// The factory picks the data operation implementation from the form of the path.
		IDataOperation dataOperation = factory.getDataOperationObj(dataPath);

		try 
		{			
			String fileSeparator = File.separator;
			// Listing runs as the verified user on hostName with the path as given. The trailing
			// separator and forward slashes are applied afterwards, only to build the item paths.
			fileDataList  = dataOperation.fileListItems(requestUser, dataPath, hostName, false);
			if (!dataPath.endsWith(fileSeparator)) 
				dataPath += fileSeparator;
			
			dataPath = dataPath.replaceAll("\\\\", "/");
			for (FileItem item : fileDataList) 
			{
				String name = item.getName().replaceAll("\\\\", "/");
				if(name.indexOf(fileSeparator) != -1)
				{	
					item.setAbsolutePath(name);						
					String location = name.substring(0, name.lastIndexOf(fileSeparator));
					item.setLocation(location);
					item.setName(name.substring(location.length()+1));
				}
				else{
					item.setAbsolutePath(dataPath + name);
					item.setLocation(dataPath);
				}
				item.setescapeAbsolutePath(JavaScriptUtil.javaScriptEscape(item.getAbsolutePath()));
			}
		} 
		catch (IOException ex) 
		{
			logger.error("Failed to get the data list. Return " + ex.getMessage());
			failedMsgs.add(ex.getMessage());
			map.setFailure(failedMsgs);
			fileDataJson.setReturnMsgs(map);
			return fileDataJson;
		}
		catch (Exception e)
		{
			logger.error("Failed to get the data list. Return " + e.getMessage());
			String errorMsg = null;
			// The exception message is used as a key into the job message bundle for the request
			// locale, and _DIR_ in the text found is replaced by the path. If the lookup fails,
			// the raw message is reported instead.
			try {
				errorMsg = MessageUtil.getMessage(ResourceBundle.getBundle("com.platform.gui.pac.job.package", httpRequest.getLocale()), e.getMessage(), new String[] {});
				failedMsgs.add(errorMsg.replaceAll("_DIR_", dataPath));
			}
			catch (Exception me) {
				failedMsgs.add(e.getMessage());
			}

			map.setFailure(failedMsgs);
			fileDataJson.setReturnMsgs(map);
			return fileDataJson;
		}
		// Sort defaults are applied only after a successful listing, and the chosen column and
		// direction are echoed back in the model.
		if (null == sortBy) 
		{
			sortBy = "size";
		}

		if (null == orderBy) 
		{
			orderBy = "asc";
		}

		fileDataJson.setSort(sortBy);
		fileDataJson.setDir(orderBy);
		
		SortOrder sortOrder = orderBy.equals("asc") ? SortOrder.ASC : SortOrder.DESC;
		//Sort the files according to the type of directory separator.
		WebServiceUtil.sortFilesByDirSep(fileDataList, sortBy, sortOrder);
		fileDataJson.setRecords(fileDataList);
		
		return fileDataJson;
	}
	
	
	/**
	 * Returns true when checkX509AndPreAuthCNValueByOS gives zero or less, and false for a
	 * positive result or when that check throws. When JobNotificationBroker reports the database
	 * inactive, it throws instead of returning, which stops commonVerify.
	 */
	public boolean isX509login() throws Exception{
		boolean active = JobNotificationBroker.isDBActive();
		if(!active){
			throw new Exception(this.getMessage("pacwebservice.clientwebservice.service.db.unavail"));			
		}
		try 
		{
			int ret = AppHelper.checkX509AndPreAuthCNValueByOS();	
			if(ret <= 0 )
			{
				return true;
			}
			return false;
				
		} catch (Exception e1) {
			logger.info(e1.getMessage());	
			return false;
		}
	}
	
	/**
	 * Tells whether the request already carries an identity apart from the token login. It tests,
	 * in this order, a non-blank SM_USER header, a non-blank REMOTE_USER header, a non-empty UAC
	 * session user, an expiring username authentication with user info, an OAuth pre-authenticated
	 * token with user info, and, with Kerberos enabled, a Kerberos token with a UserInfo principal
	 * or a usable platform_token cookie. Only the first value of each header is read.
	 */
	public boolean isPreAuth(){
		List<String> preAuthPara1 = requestHeaders.getRequestHeader("SM_USER");
		if(preAuthPara1!=null){
			if(!preAuthPara1.isEmpty()){
				String smUser = preAuthPara1.get(0);
				if(smUser!=null && !smUser.trim().equals("")){
					return true;
				}
			}
		}
		
		List<String> preAuthPara2 = requestHeaders.getRequestHeader("REMOTE_USER");
		if(preAuthPara2!=null){
			if(!preAuthPara2.isEmpty()){
				String smUser = preAuthPara2.get(0);
				if(smUser!=null && !smUser.trim().equals("")){
					return true;
				}
			}
		}
		
		if (enableUacSso != null && "true".equalsIgnoreCase(enableUacSso.trim())) {
			Object sessionUser = null;
			// getSession(false) consults only a session that already exists and never creates one.
			HttpSession session = httpRequest.getSession(false);
			// only the user that UacRedirectFilter verified into the session counts, not a cookie alone
			if (session != null && uacSessionName != null) {
				sessionUser = session.getAttribute(uacSessionName);
			}
			if (sessionUser != null && !"".equals(sessionUser)) {

				return true;
			}
		}
		
		SecurityContext context = SecurityContextHolder.getContext();
		Authentication authentication = null;
		if(context != null){
			authentication = context.getAuthentication();
		}
		if(authentication!=null &&
				authentication instanceof ExpiringUsernameAuthenticationToken)
		{
			UserInfo user = getUserInfo();
			if(user!=null){
				return true;
			}
		}
		
		// These branches reuse the authentication read above; a null SecurityContext leaves it
		// null, and they are skipped.
		if (enableOAuth != null && "true".equalsIgnoreCase(enableOAuth.trim())) {
			
			if (authentication != null) {
				if(authentication instanceof PreAuthenticatedAuthenticationToken){
					UserInfo user = getUserInfo();
					if(user!=null){
						return true;
					}
				}

			}
		}
		if (enableKerberos != null && "true".equalsIgnoreCase(enableKerberos.trim())) {
			// With no authentication in the context, a session is created if needed and any
			// Kerberos context stored in it is installed in SecurityContextHolder, so later checks
			// in this request find it there.
			if (authentication == null) {
				HttpSession session = httpRequest.getSession(true);
				Object obj = session.getAttribute("KERBEROS_SECURITY_CONTEXT");
				if (obj != null) {
					authentication = (Authentication) obj;
					SecurityContextHolder.getContext().setAuthentication(authentication);
				}
			}
			if (authentication != null) {
				if (authentication instanceof KerberosServiceRequestToken) {
					Object principal = authentication.getPrincipal();
					if (principal != null && principal instanceof UserInfo) {
						return true;
					}
				}
			}
			// Here the cookie only has to be non-blank and not "undefined"; verifyEditionAndToken
			// later matches its value against the cache.
			String token = CookieUtil.getCookieValByName(httpRequest, "platform_token");
			if (token != null && token.trim().length() > 0 && !"undefined".equalsIgnoreCase(token)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Uses the injected headers, so the null fallback in getUserTokenCommon does not apply.
	 */
	private String getUserToken() throws Exception {
		return this.getUserTokenCommon(null);
	}

	/**
	 * Looks for the raw token in this order: a platform_token header with exactly one value, then
	 * a platform_token cookie, then a platform.username cookie decrypted with DesEncrypter.
	 * "#quote#" is turned back into a double quote in the first two cases. A header with several
	 * values is ignored in favour of the cookies, and no cookies at all throws the security token
	 * message.
	 */
	@SuppressWarnings("unchecked")
	public String getUserTokenCommon(HttpHeaders rh) throws Exception {
		if(null == requestHeaders){
			requestHeaders = rh;
		}
		//the cookie of token may be too long to record, so use the http header in this case.
		List<String> rawTokenList = requestHeaders.getRequestHeaders().get("platform_token");
		
		if(rawTokenList!= null && rawTokenList.size() == 1){
			return rawTokenList.get(0).replace("#quote#", "\"");
		}
		
		Map<String, Cookie> cookies = requestHeaders.getCookies();
		if(cookies.isEmpty()) {
			throw new Exception(this.getMessage("pacwebservice.clientwebservice.service.reqfail.securitytoken"));
		}
		Cookie ck = cookies.get("platform_token");
		Cookie webck =cookies.get("platform.username");
		String token = null;
		if (null != ck) {
			token = ck.getValue().replace("#quote#", "\"");
		} else if(null != webck) {
			token = DesEncrypter.getInstance().decrypt(webck.getValue());
			// The decrypted value is returned without the blank check applied to the token cookie
			// below.
			return token;
		} else {
			throw new Exception(this.getMessage("pacwebservice.clientwebservice.service.reqfail.securitytoken"));
		}
		
		if (null == token || "".equals(token.trim())) {
			throw new Exception(this.getMessage("pacwebservice.clientwebservice.service.reqfail.securitytoken"));
		}
		
		return token;
	}

	
	
	/**
	 * Resolves the user name by trying, in a fixed order, an X.509 client certificate, the SM_USER
	 * header, the REMOTE_USER header, the UAC session user, an expiring username authentication,
	 * OAuth pre-authentication and Kerberos. When none applies, or a NullPointerException is
	 * caught, the standard edition license is checked and the user comes from the token through
	 * verifyUserToken.
	 */
	private String verifyEditionAndToken() throws Exception {
		try 
		{
			X509Certificate[] certs = (X509Certificate[]) httpRequest
					.getAttribute("jakarta.servlet.request.X509Certificate"); 
	       
			// With a certificate present, an empty security context means certificate login did
			// not succeed; the database state decides which of the two messages is thrown.
			if (certs != null && certs.length > 0) 
			{ 
				if (logger.isDebugEnabled()) {
					logger.debug("There is X.509 client authentication certificate in PAC.");
				}
				if(SecurityContextHolder.getContext().getAuthentication() == null){
					boolean active = JobNotificationBroker.isDBActive();
					if(!active){
						throw new Exception(this.getMessage("pacwebservice.clientwebservice.service.db.unavail"));			
					}
					throw new Exception(this.getMessage("pacwebservice.clientwebservice.service.cer.auth.err"));
				}
				// A positive result throws the invalid CN message; otherwise the user comes from
				// getUserInfo.
				int ret = AppHelper.checkX509AndPreAuthCNValueByOS();	
				if( ret > 0 )
				{
					throw new Exception(this.getMessage("pacwebservice.clientwebservice.service.invalid.cn"));
				}
				UserInfo user = getUserInfo();
				return user.getUsername();
			}
			
			List<String> preAuthPara = requestHeaders.getRequestHeader("SM_USER");
			if(null!=preAuthPara){
				if(!preAuthPara.isEmpty()){
					String smUser = preAuthPara.get(0);
					if(smUser!=null && !smUser.trim().equals("")){
						// The header user must map to an operating system account (checkUserByOS
						// returns 0), and the request's token must be known to the session store,
						// before the header name is accepted.
						int returnValue = AccountMappingUtil.getInstance().checkUserByOS(smUser);
						if(returnValue != 0){
							throw new Exception("The request of user '"+smUser
									+"' is not an operating system account on the IBM Spectrum LSF  Application Center server.");
						}
						this.verifyConfiguredToken();
						return smUser;
					}
				}
			}
			List<String> preAuthPara2 = requestHeaders.getRequestHeader("REMOTE_USER");
			if(null!=preAuthPara2){
				if(!preAuthPara2.isEmpty()){
					String smUser = preAuthPara2.get(0);
					if(smUser!=null && !smUser.trim().equals("")){
						int returnValue = AccountMappingUtil.getInstance().checkUserByOS(smUser);
						if(returnValue != 0){
							throw new Exception("The request of user '"+smUser
									+"' is not an operating system account on the IBM Spectrum LSF  Application Center server.");
						}
						this.verifyConfiguredToken();
						return smUser;
					}
				}
			}			
			if (enableUacSso != null && "true".equalsIgnoreCase(enableUacSso.trim())) {
				Object sessionUser = null;
				HttpSession session = httpRequest.getSession(false);
				// the user is the one UacRedirectFilter verified into the session, not a cookie alone
				if (session != null && uacSessionName != null) {
					sessionUser = session.getAttribute(uacSessionName);
					// Unlike isPreAuth, any non-null attribute is returned here, cast to String.
					if (sessionUser != null) {
						return (String) sessionUser;
					}
				}
			}
			
			SecurityContext context = SecurityContextHolder.getContext();
			Authentication authentication = null;
			if(context != null){
				authentication = context.getAuthentication();
			}
			if(authentication!=null &&
					authentication instanceof ExpiringUsernameAuthenticationToken)
			{
				UserInfo user = getUserInfo();
				if(user!=null){
					return user.getUsername();
				}else{
					throw new UsernameNotFoundException("Cannot find user for this authentication : <" +
							authentication + ">!");
				}				
			}
			
			if (enableOAuth != null && "true".equalsIgnoreCase(enableOAuth.trim())) {
				
				if (authentication != null) {
					
					if(authentication instanceof PreAuthenticatedAuthenticationToken){
						UserInfo user = getUserInfo();
						if(user!=null){
							return user.getUsername();
						}else{
							throw new UsernameNotFoundException("Cannot find user for this authentication : <" +
									authentication + ">!");
						}				
					}

				}		
			}
			
			// Once Kerberos is enabled, this block always returns or throws, so the license check
			// below is reached only without Kerberos or after a NullPointerException.
			if (enableKerberos != null && "true".equalsIgnoreCase(enableKerberos.trim())) {
				
				if (authentication == null) {
					HttpSession session = httpRequest.getSession(true);
					Object obj = session.getAttribute("KERBEROS_SECURITY_CONTEXT");
					if (obj != null) {
						authentication = (Authentication) obj;
						SecurityContextHolder.getContext().setAuthentication(authentication);
					}
				}

				if (authentication != null) {
					if (authentication instanceof KerberosServiceRequestToken) {
						UserInfo user = getUserInfo();
						if (user != null) {
							return user.getUsername();
						} else {
							throw new ForbiddenException("Cannot find user for this authentication : <" + authentication
									+ ">!");
						}
					}
				}
				String username = null;
				// A cookie token is accepted only if the full token cached under its first 30
				// characters equals it. The user name is the text before the first double quote,
				// so a token beginning alice#quote# yields alice.
				String token = CookieUtil.getCookieValByName(httpRequest, "platform_token");
				if (token != null && token.trim().length() > 0 && !"undefined".equalsIgnoreCase(token)) {
					token = token.replace( "#quote#", "\"");
					String startStr = "";
					if(token.length() > 30)
					{
						startStr = token.substring(0,30);
					}
					Object obj = UserSessionsManage.getInstance().getToken(startStr);
					if (token.equals(obj)) {
						username = token.split("\"")[0];
					}
				}
				if (username == null)
					throw new ForbiddenException("Cannot find user for this authentication : <" + token + ">!");
				return username;
			}
		} 
		catch(NullPointerException nulle)
		{
			if (logger.isDebugEnabled()) {
				logger.debug("Don't use the X.509 client authentication.");
			}
		}
		
		//check the edition.
		int num = LicenseManager.getFreeLicenses(LicenseManager.FEATURE_STANDARD_EDITION, true);
		if (num <= 0 && !fromMobileClient()) {
			logger.info("Feature unavailable in this edition.");			
			throw new Exception(this.getMessage("pacwebservice.clientwebservice.service.feature.unavail"));
		}

		// Any token verification error is replaced by the session expired message, and the
		// original message is not logged.
		try {
			return verifyUserToken();
		}
		catch (Exception e) {
			String errmsg = this.getMessage("pacwebservice.clientwebservice.service.session.expired");
			logger.info(errmsg);
			throw new Exception(errmsg);
		}
	}

	/**
	 * Validates the request token through UserAuthentication, which is built with the client
	 * address. It caches the token under the user name and under its first 30 characters, or the
	 * whole token if it is no longer, so that verifyUserToken(String) and the Kerberos cookie
	 * check can find it.
	 */
	public String verifyUserToken() throws Exception {
		UserAuthentication ua = new UserAuthentication(httpRequest.getRemoteAddr());
		
		String token = null;
		token = getUserToken(); 
		// For URIs containing webservice/pacclient/ after the first character, a non-empty
		// decrypted platform.username cookie is returned as the user name; the token is then not
		// passed to verifyToken and the cache is not updated.
		if(httpRequest.getRequestURI().indexOf("webservice/pacclient/") > 0){
			Map<String, Cookie> cookies = requestHeaders.getCookies();
			Cookie webck =cookies.get("platform.username");
			if(null != webck) {
				String webToken = DesEncrypter.getInstance().decrypt(webck.getValue());
				if( null != webToken && !"".equals(webToken)) {
					return webToken;
				}
			}
		}
		
		String userName = ua.verifyToken(token, requestHeaders);
		
		
		String startStr = "";
		if(token != null && token.length() > 30)
		{
			startStr = token.substring(0,30);
		}
		else {
			startStr = (null == token) ? "" : token;
		}
		UserSessionsManage.getInstance().setToken(userName, token);
		UserSessionsManage.getInstance().setToken(startStr, token);
		
		
		return userName;
	}

	/**
	 * This method will validate the user token
	 * 
	 * @throws Exception
	 */
	public void verifyConfiguredToken() throws Exception {
		String token = getUserToken();
		// A token missing from the session store always throws. OSAuth decides whether the message
		// says invalid or expired, and an AuthenticationException from OSAuth counts as invalid.
		boolean isValid = verifyUserToken(token);
		if (!isValid) {
			boolean validToken = false;
			try {
				validToken = OSAuth.getInstance().validUserToken(token);
			}
			catch (AuthenticationException e) {
				logger.error(e.getMessage());
			}
			if (!validToken) {
				throw new Exception(this.getMessage("pacwebservice.clientwebservice.service.login.token.invalid"));
			}
			else {
				throw new Exception(this.getMessage("pacwebservice.clientwebservice.service.login.token.expired"));
			}
		}
	}

	/**
	 * Returns true when the token equals a user's token in the shared users list, either directly
	 * or as the full token cached under that user's 30-character prefix. The scan holds the list's
	 * monitor. A missing or empty list gives false.
	 */
	@SuppressWarnings("unchecked")
	public boolean verifyUserToken(String token) throws Exception {
		List<User> userList = (List<User>) UserSessionsManage.getInstance().getToken(UserAuthentication.getUsersListName());
		// If the userList is not null, check the token if it is correct
		if (userList != null && userList.size() > 0) {
			synchronized (userList) {
			for (User u : userList) {
				if (u.getToken() != null && u.getToken().equals(token))
					return true;
				
				String startStr = "";
				
				if(u.getToken() != null && u.getToken().length() > 30)
				{
					startStr = u.getToken().substring(0,30);
				}
				else{
					startStr = (null == u.getToken()) ? "" : u.getToken();
				}
				
				if (UserSessionsManage.getInstance().getToken(startStr) != null) {
					String tokenStr = UserSessionsManage.getInstance().getToken(startStr).toString();
					if (tokenStr.equals(token))
						return true;
				}
			}
			}
		}
		// If one of these requirements is not satisfied, return false
		return false;
	}
	
	/**
	 * Records the current time under the token's first 30 characters, or under the whole token if
	 * it is shorter, which matches the prefix key of the session cache. A null or empty token
	 * records nothing.
	 */
	private void setActivityTime(String token){
		if(token!= null && token.length() >= 30){			
			ClientWebServiceUtil.setWsActivityTime(token.substring(0, 30), System.currentTimeMillis());
		}else if(token!= null && !"".equals(token)){
			ClientWebServiceUtil.setWsActivityTime(token, System.currentTimeMillis());
		}
	}
	
	/**
	 * isX509login may throw first. A request that is neither a certificate nor a pre-authenticated
	 * login must present a token already in the session users list, else the login limit message
	 * is thrown, and it has its activity time refreshed. Every request then gets its user name
	 * from verifyEditionAndToken.
	 */
	private String commonVerify() throws Exception{
		String token = null;
		if(!isX509login() && !isPreAuth()){
			boolean verifyToken = false; 
		
			token = getUserToken();
			verifyToken = verifyUserToken(token);
			if (!verifyToken) {
				throw new Exception(this.getMessage("pacwebservice.clientwebservice.service.login.limit"));
			}
			this.setActivityTime(token);
		}
		String requestUser = verifyEditionAndToken();
		
		return requestUser;
	}
	
	/**
	 * The request counts as mobile when the first access_method header is Android or IPhone, in
	 * any case, or when the first User-Agent header contains ClientWebServiceUtil.MOBILE_KEYWORD.
	 */
	private boolean fromMobileClient(){
		String accessMethod = null;
		List<String> accessMethods = requestHeaders.getRequestHeader("access_method");		
		if(null != accessMethods && !accessMethods.isEmpty()){
			accessMethod = accessMethods.get(0);
		 }

		boolean isAccessMethodMobile = false;
		if( null != accessMethod &&
			 (accessMethod.equalsIgnoreCase("Android") ||
			 accessMethod.equalsIgnoreCase("IPhone")) ){
			isAccessMethodMobile = true;
			return isAccessMethodMobile;
		}
		
		String userAgent = null;
		List<String> userAgents = requestHeaders.getRequestHeader(ClientWebServiceUtil.USER_AGENT); 
		if(null != userAgents && !userAgents.isEmpty()){
			userAgent = userAgents.get(0);
		}
		if( null != userAgent && userAgent.contains(ClientWebServiceUtil.MOBILE_KEYWORD)){
			isAccessMethodMobile = true;
			return isAccessMethodMobile;
		}
		
		return isAccessMethodMobile;
	}
	
	/**
	 * Returns 0 when MOBILE_VIEW_DATA is "N" in any case. Otherwise it returns -1 for
	 * MOBILE_VIEW_DATA_LINES "all", the parsed number when that value is numeric, and 30 when it
	 * is missing or not a number, since Integer.valueOf also throws on null.
	 */
	private int getLimitedDataNumber(){
		String enableView = GuiHelper.getInstance().getConfigValue("MOBILE_VIEW_DATA");
		int defaultNum = 30;

		if (null == enableView || !"N".equalsIgnoreCase(enableView)) {
			enableView = "Y";
		}

		//enable the view of job data in mobile terminal.
		if ("Y".equalsIgnoreCase(enableView)) {
			
			String configuredLines = GuiHelper.getInstance().getConfigValue("MOBILE_VIEW_DATA_LINES");
			if( "all".equalsIgnoreCase(configuredLines)){
				return -1;
			}
			else{
				try{
					defaultNum = Integer.valueOf(configuredLines);
					return defaultNum;
				}catch(Exception e){
					logger.error("Fail to get the number of data lines:"+ e.getMessage());
					return defaultNum;
				}
			}
		}else{
			return 0;
		}	
		
	}
	
}
