/*
 * Struts action that turns an XML service definition into a page, then runs that service's shell
 * commands or plugins as the logged-in user. execute looks up and clones a service, checks the
 * license, permission and edition, and evaluates its HTML entities. That evaluation runs actions
 * and list-option commands, splits embedded markup into new entities and fills option defaults
 * from request parameters. doSubmit prepares a per-user spooler directory and copies uploaded or
 * applet files into it. It then rewrites file variables to spooler paths, runs the service action
 * with varMap as its environment, and lets processResult pick the Struts result from the command
 * output. The varMap environment, the reused shellHelper (whose stdout and stderr reflect only the
 * most recent command) and the current service are shared by all of these steps, so their order
 * matters.
 */
package com.platform.gui.pac.service.action;

import com.platform.gui.common.util.CookieUtil;
import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.PMCConfig;
import com.platform.gui.framework.action.ServletAction;
import com.platform.gui.framework.license.LicenseManager;
import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.service.PermissionService;
import com.platform.gui.framework.security.sync.SynchronizeService;
import com.platform.gui.framework.security.xss.XSS;
import com.platform.gui.pac.service.SDFParseException;
import com.platform.gui.pac.service.ServiceHelper;
import com.platform.gui.pac.service.data.SpoolerItem;
import com.platform.gui.pac.service.data.upload.UploadFiles;
import com.platform.gui.pac.service.entity.Action;
import com.platform.gui.pac.service.entity.Agent;
import com.platform.gui.pac.service.entity.BaseEntity;
import com.platform.gui.pac.service.entity.Call;
import com.platform.gui.pac.service.entity.CheckBoxOption;
import com.platform.gui.pac.service.entity.CombinedRfbOption;
import com.platform.gui.pac.service.entity.FileOption;
import com.platform.gui.pac.service.entity.HTML;
import com.platform.gui.pac.service.entity.ListOption;
import com.platform.gui.pac.service.entity.Option;
import com.platform.gui.pac.service.entity.OptionFactory;
import com.platform.gui.pac.service.entity.RadioOption;
import com.platform.gui.pac.service.entity.ResetSpooler;
import com.platform.gui.pac.service.entity.RfbOption;
import com.platform.gui.pac.service.entity.Service;
import com.platform.gui.pac.service.entity.Spooler;
import com.platform.gui.pac.service.entity.SpoolerInfo;
import com.platform.gui.pac.service.helper.ActionHelper;
import com.platform.gui.pac.service.helper.AuthorityException;
import com.platform.gui.pac.service.result.DefaultServiceResult;
import com.platform.gui.pac.service.result.JobFlowResult;
import com.platform.gui.pac.service.result.JobGroupSubResult;
import com.platform.gui.pac.service.result.JobSubResult;
import com.platform.gui.pac.service.result.ServiceRedirectResult;
import com.platform.gui.pac.service.result.ServiceResult;
import com.platform.gui.pac.service.result.ServiceResultFactory;
import com.platform.gui.pac.service.result.SpoolerRedirectResult;
import com.platform.gui.pac.service.result.jobFlowImp.HandleJobFlowResult;
import com.platform.gui.pac.service.result.jobImp.HandleJobResult;
import com.platform.gui.pac.service.spooler.SpoolerFactory;
import com.platform.gui.pac.service.spooler.SpoolerInfoException;
import com.platform.gui.pac.service.spooler.SpoolerInfoFactory;
import com.platform.gui.pac.service.util.Env;
import com.platform.gui.pac.service.util.HtmlUtil;
import com.platform.gui.pac.service.util.StringUtil;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.ExceptionHelper;
import com.platform.gui.pac.util.LocaleUtil;
import com.platform.gui.pac.util.VariableHelper;
import com.platform.gui.pac.util.shell.ShellHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

import jakarta.activation.MimetypesFileTypeMap;
import jakarta.servlet.http.Cookie;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.action.UploadedFilesAware;
import org.apache.struts2.dispatcher.multipart.UploadedFile;
import org.clapper.util.text.VariableSubstitutionException;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.io.SAXReader;

public class PageFactoryAction extends ServletAction implements UploadedFilesAware{

	private static final long serialVersionUID = 9206700975338514051L;
	
	/**
	 * Shared by every instance; it substitutes varMap values into the spooler server path and into
	 * RFB base paths.
	 */
	private static VariableHelper varHelper = VariableHelper.getInstance();
	//variables passed to the executed commands
	private Map<String,String> varMap = null;
	/**
	 * Rebuilt from varMap on each getEnvp call, so it only ever holds the environment of the
	 * latest command.
	 */
	private String[] envp = null;
	/**
	 * Compared with an action's result attribute; only an exact "text/xml" sends processResult
	 * down the XML result path.
	 */
	private static final String RESULT_XML = "text/xml";
	/**
	 * Used by getActionOutput as the default when an action declares no result type, which leaves
	 * output unencoded.
	 */
	private static final String RESULT_HTML = "text/html";
	private static final String RESULT_PLAIN = "text/plain";
	/**
	 * Struts result name returned by processResult when the command output parses to a
	 * DefaultServiceResult.
	 */
	private static final String STRUTS_RESULT_XML = "xml";
	private static final String SERVICE_TYPE="service";
	/**
	 * Struts result returned by execute only when the service layout is exactly "default"; every
	 * other layout, including null, gives "success".
	 */
	private static final String SERVICE_DEFAULT_LAYOUT="service-default";
	
	/**
	 * Read once per action instance. setMultiRfbFile accepts only "copy" or "link", in any case,
	 * and falls back to copy for any other value, including null.
	 */
	private String addServerType = GuiHelper.getInstance().getConfigValue("ADD_SERVER_FILE_TYPE");
	
	private Logger logger = Logger.getLogger(PageFactoryAction.class);
	private String serviceId;
	private String actionId;
	private Service service;
	/**
	 * Starts empty and is replaced by processResult or serviceUpdate with the text the page shows.
	 */
	private String stdout ="";
	private String sessionId;
	private boolean uploadFlag;
	
	public boolean isUploadFlag() {
		return uploadFlag;
	}

	private String hostName;
	private String portNum;
	private String language;
	private List<File> upload;
	private List<String> uploadFileName;
	private List<SpoolerItem> spoolers = null;
	private List<String> uploadContentTypes;
	/**
	 * Loop bound for evalEntities; evalHTML raises it after inserting entities into the same list.
	 */
	private int size = 0;
	private boolean ajax;
	
	public static String message = "";
	
	/**
	 * One helper reused for most commands in this action, so getStdout and getStderr always
	 * describe the command that ran last.
	 */
	private ShellHelper shellHelper = new ShellHelper(true);
	
	/**
	 * Taken when the instance is constructed, so all methods act for the user of the request that
	 * created this action.
	 */
	private UserInfo user = getUserInfo();
	
	/**
	 * Set by execute and by loadServices. evalHTML needs its prefix to recognize service tags, and
	 * processResult passes it to ServiceResultFactory.
	 */
	private Namespace ns = null;
	
	private PermissionService permissionService;
	
	private SynchronizeService resourceSynchronizeService;
	
	//download location
	private String spooler;
	/**
	 * Name relative to spooler that getDownloadUrl streams; both come from request parameters.
	 */
	private String file;
	private String repositoryDir;
	private String absolutePath;
	private String base;
	private String id;
	
	/**
	 * Set only by appletParamter, and only when the service has file options.
	 */
	private String httpMode;
	
	private String errormessage;
	
	//embed param for layout setting
	private String embed;
	
	private String csrftoken;
	private String selectionMode;
	private String cookieSessionId;

		/**
		 * Checks in order: user entitlement, then the service lookup, then VIEW_CONTROL
		 * permission, then the standard edition. Only then does it prepare the spooler and
		 * evaluate entities. Any exception after the entitlement check is logged, added as an
		 * action error and turned into "error".
		 */
		@Override
		public String execute() {
			//check the license entitlement of the user
	    	boolean hasLicenseFlag = AppHelper.checkEntitlementStatus(getUserInfo());
			if (!hasLicenseFlag) {
				request.setAttribute("errormessage", getText("pac.license.user.limit.message"));
				errormessage = getText("pac.license.user.limit.message");
				return "error";
			}
			embed = ActionHelper.setEmbedToSession(embed, session);
			if (logger.isDebugEnabled()){
				logger.debug("Go to service engine parse xml action....");
			}
			
			sessionId = session.getId();
			try{
				ServiceHelper serviceHelper=ServiceHelper.getInstance();
				// The agent namespace must be known before evalEntities, because evalHTML matches
				// tags by this prefix.
				ns=serviceHelper.getAgent(getLocale()).getNamespace();
				//get and clone service
				service =serviceHelper.getService(serviceId, getLocale());
				
				if(service==null){
					addActionError(getText("service.notFound", new String[] {serviceId}));
					return "error";
				}
				
				// A failed check triggers one resource synchronization and one retry, so newly
				// created service resources are seen before access is denied.
				if (!permissionService.hasPermission("SERVICE_" + serviceId, Permission.VIEW_CONTROL)) {
					resourceSynchronizeService.synchronize();
					if (!permissionService.hasPermission("SERVICE_" + serviceId, Permission.VIEW_CONTROL)) {
						return "accessDenied";
					}
				}
				
				//check the entitlements
				if(!LicenseManager.isStandardEdition(sessionId)){
					throw new Exception("Standard entitlements does not exist.");
				}
				
				//clone service instance
				service=(Service)service.clone();
				
				SpoolerFactory sf = SpoolerFactory.getInstance(user, service.getSpooler(), service.getId());
				
				//clear spooler and pool 
				sf.evalSpooler();
				sf.clearSpoolerPool(service.getId());
				
				//Create HTML document from nodes
				evalEntities(service.getHtmlEntities());
				
				// Must follow evalEntities, because evalHTML can set the service's MFU flag when
				// it finds file options.
				appletParamter();
				
				spooler = service.getSpooler().getServer();
				// The server path is substituted from varMap and the username is appended. For
				// example, server "/data/spool" and user "u1" give "/data/spool/u1".
				spooler = varHelper.substitute(spooler, getVarMap())+File.separator+user.getUsername();
				
				if(!"default".equals(service.getLayout())){
					return "success";
				}else{
					return SERVICE_DEFAULT_LAYOUT;
				}
				
			}catch (Exception ex) {
				logger.error(ExceptionHelper.getStackTrace(ex));
				addActionError(ex.getMessage());
				return "error";
			}
		}
		
		/**
		 * Submit path: permission check, spooler setup, file placement, command run, result
		 * dispatch, then spooler removal. Unlike execute, it checks no license or edition, and it
		 * uses the service returned by getService without cloning it.
		 */
		public String doSubmit(){
			embed = ActionHelper.setEmbedToSession(embed, session);
			
			if (logger.isDebugEnabled()){
				logger.debug("Do submit a service .... serviceId: "+ serviceId);
			}
			
			sessionId = session.getId();
			
			//execute shell 
			try{
				// Same check-synchronize-recheck sequence as execute.
				if (!permissionService.hasPermission("SERVICE_" + serviceId, Permission.VIEW_CONTROL)) {
					resourceSynchronizeService.synchronize();
					if (!permissionService.hasPermission("SERVICE_" + serviceId, Permission.VIEW_CONTROL)) {
						return "accessDenied";
					}
				}
				service =ServiceHelper.getInstance().getService(serviceId, getLocale());
				SpoolerFactory sf = SpoolerFactory.getInstance(user, service.getSpooler(), service.getId());
				
				//copy applet files
				String appletUploadPath = (String) ServletActionContext.getRequest().getSession().getAttribute("JFILEUPLOAD_APP_TMP_PATH");
				if (appletUploadPath != null) {
					//check spoolerdir
					if (sf.getSpoolerDir() != null) {
						copyAppletFileIntoSpooler(getVarMap(), appletUploadPath, sf.getSpoolerDir());
					}
					getVarMap().put("PAC_SPOOLER_URI", appletUploadPath);
					//remove the upload path from the session
					ServletActionContext.getRequest().getSession().removeAttribute("JFILEUPLOAD_APP_TMP_PATH");
				}
				
				//create spooler directory
				sf.createSpoolerDir(getVarMap());
				
				//upload files into spooler directory
				if(upload!=null) {
					if(logger.isDebugEnabled()){
						logger.debug("Upload files:  serviceId: "+ serviceId + ", uploadFileName: " + uploadFileName);
					}
					// Uploaded files are written into the spooler directory first, then
					// ActionHelper.authority is applied to that directory for the user.
					UploadFiles.upLoad(upload, uploadFileName, sf.getSpoolerDir());		
					ActionHelper.authority(user.getUsername(),sf.getSpoolerDir());
				}
				
				//map file variables to their paths in the spooler
				setLocalAndServerFileVar(sf.getSpoolerDir());
				String command = service.getAction().getValue();
				
				if (logger.isDebugEnabled()){
					logger.debug("Execute command: "+command +", spooler: "+sf.getSpoolerDir());
				}
				// The command runs with the spooler directory as its working directory, so
				// relative paths in it resolve there.
				shellHelper.setCwd(sf.getSpoolerDir());
				// A nonzero exit aborts the submit with the command's stderr as the error message;
				// the spooler is then not removed here.
				int exitValue = shellHelper.executeBatchByUser(user.getUsername(), command, getEnvp(), getTimeout());
				
				if(exitValue != 0) {
					String msg = shellHelper.getStderr();
					throw new RuntimeException(msg);
				}
				
				//Process Result Data, seek the result value for deal with response
				String dispatch = processResult(service, sf);
				
				//Remove spooler directory
				sf.removeSpooler();
				
				//clear spooler pool
				sf.clearSpoolerPool(service.getId());
				
				return dispatch;
			}catch(Exception ex){
				logger.error(ex.getMessage());
				// Both real newlines and literal backslash-n sequences become "<br>" for the error
				// page; for example "a\nb" shows as "a<br>b".
				String newMessage = ex.getMessage().replace("\n", "<br>").replace("\\n", "<br>");
				request.setAttribute("errormessage", newMessage);
				errormessage = newMessage;
				addActionError(ex.getMessage());
				return ERROR;
			}	
		}
		
		//copy upload files from applet upload path into spooler directory
		private void copyAppletFileIntoSpooler(Map<String, String> varMap, String appletUploadPath, String spoolerDir) {	
			// A separate ShellHelper keeps the main helper's output intact. The copy runs as the
			// user and copies the staging directory's contents into the spooler; a failure is only
			// logged and the submit continues.
			if (appletUploadPath != null) {
				ShellHelper shellHelper = new ShellHelper();

				int exitValue = shellHelper.executeLSFCommandAsUser("cp -Rf '" + appletUploadPath + "'/* '"
						+ spoolerDir + "'", user.getUsername());

				if (exitValue != 0) {
					logger.error(shellHelper.getStderr());
					return;
				}
			}
		}
		
		/**
		 * Re-runs one action, chosen by actionId, together with its calls. stdout becomes the
		 * action's output followed by each call's output in order. An AJAX request gets that text
		 * written directly with result NONE; otherwise processResult decides the result.
		 */
		public String serviceUpdate(){
			embed = ActionHelper.setEmbedToSession(embed, session);
			
			sessionId = session.getId();
			try{
				if (!permissionService.hasPermission("SERVICE_" + serviceId, Permission.VIEW_CONTROL)) {
					resourceSynchronizeService.synchronize();
					if (!permissionService.hasPermission("SERVICE_" + serviceId, Permission.VIEW_CONTROL)) {
						return "accessDenied";
					}
				}
				service =ServiceHelper.getInstance().getService(serviceId, getLocale());
				Action action = findActionById(actionId);
				
				SpoolerFactory sf = SpoolerFactory.getInstance(user, service.getSpooler(), service.getId());
				sf.createSpoolerDir(getVarMap());
				shellHelper.setCwd(sf.getSpoolerDir());
				//Create the html document
				evalAction(action);
				
				stdout=action.getOutput();
				if(action.getCalls()!=null){
					for(Call c:action.getCalls()){
						stdout+=c.getOutput();
					}
				}
				
				//Remove spooler directory
				sf.removeSpooler();
				if (ajax){
					response.getWriter().write(stdout);
					return NONE;
				}else{
					return processResult(service, sf);
				}
				
			} catch (Exception ex) {
				logger.error(ExceptionHelper.getStackTrace(ex));
				addActionError(ex.getMessage());
				return ERROR;
			}
		}

		public String getDownloadUrl() throws IOException {
			// Streams spooler/file as an attachment and returns null, so Struts renders no view. A
			// missing file, or one outside the user's spooler directories, raises
			// FileNotFoundException before any header is set.
			embed = ActionHelper
					.setEmbedToSession(embed, session);
			
			if (spooler != null && file != null) {
				File file = new File(spooler + File.separator + this.file);
				if (!file.exists() || !isInUserSpooler(file)) {
					logger.error(file.getAbsoluteFile() + " not found!");
					throw new FileNotFoundException();
				}
				response.setContentType(new MimetypesFileTypeMap().getContentType(file));
				response.setHeader("Location", file.getName());
				response.setHeader("Content-Disposition", "attachment; filename=" + file.getName());
				FileInputStream filein = null;
				BufferedInputStream in = null;
				BufferedOutputStream out = null;

				try {
					filein = new FileInputStream(file);
					in = new BufferedInputStream(filein);
					out = new BufferedOutputStream(response.getOutputStream());

					// Copies in 8 KB chunks until read returns -1, so files of any size pass
					// through without being held in memory.
					byte[] buf = new byte[8192];
					int length = 0;
					while ((length = in.read(buf)) != -1) {
						out.write(buf, 0, length);
					}
					out.flush();
				} catch (IOException e) {
					logger.error(e.getMessage());
				} finally {
					// Each stream is closed in its own try, so a failure closing the output still
					// lets the input, and with it the FileInputStream, be closed.
					try {
						if (out != null) {
							out.close();
						}
					} catch (Exception e) {
						logger.error(e.getMessage());
					}

					try {
						if (in != null) {
							in.close();
						}
					} catch (Exception e) {
						logger.error(e.getMessage());
					}
				}
			}
			return null;
		}
		
		/**
		 * Whether the file lies inside one of the user's spooler directories, by canonical paths.
		 */
		private boolean isInUserSpooler(File file) throws IOException {
			// Canonical paths resolve ".." segments and symbolic links before comparing. The
			// separator appended to each spooler directory stops "/sp/u1x/f" from matching
			// directory "/sp/u1". A null item list, or a SpoolerInfoException, yields false.
			String path = file.getCanonicalPath();
			try {
				List<SpoolerItem> items = new SpoolerInfoFactory(user).getSpoolerInfos();
				for (SpoolerItem item : items == null ? new ArrayList<SpoolerItem>() : items) {
					if (path.startsWith(new File(item.getSpoolerDir()).getCanonicalPath() + File.separator)) {
						return true;
					}
				}
			} catch (SpoolerInfoException e) {
				logger.error(e.getMessage());
			}
			return false;
		}
		
		private void setLocalAndServerFileVar(String spooler){
			
			// For each file option, the value sent by the browser is kept as NAME_LOCAL_FILE and
			// NAME is replaced with the matching spooler paths. For example,
			// FILE1="C:\\t\\a.txt;C:\\t\\b.txt" with spooler "/sp" gives
			// FILE1="/sp/a.txt;/sp/b.txt". It uses the varMap field directly, so varMap must
			// already exist.
			List<String> localFiles = service.getFileNames();
			String files = null;
			if(localFiles.size()>0){
				for(String s:localFiles){
					files = varMap.get(s);
					//add local_file
					varMap.put(s + "_LOCAL_FILE", files);  
					if(files!=null && !"".equals(files)){
						files = setMultiLocalFile(files,spooler);
					}
					// A null or empty value is stored back unchanged; only non-empty values are
					// rewritten.
					varMap.remove(s);
					varMap.put(s,files);
				}
			}
			
			// RFB variables name files already on the server; setMultiRfbFile links or copies them
			// into the spooler and returns their new paths.
			List<String> rfbFiles = service.getRfbNames();
			if(rfbFiles.size()>0){
				for(String s:rfbFiles){
					files = varMap.get(s);  
					if(files!=null && !"".equals(files)){
						files = setMultiRfbFile(files,spooler);
					}
					varMap.remove(s);
					varMap.put(s,files);
				}
			}
		}
		//try to make a link or copy files to spooler path, return the file path in spooler
		private String setMultiRfbFile(String files, String spooler) {
			// Example: files "/home/u/a.dat;rel.txt" with spooler "/sp" and type copy runs cp -rf
			// "/home/u/a.dat" "/sp/a.dat" as the user and returns "/sp/a.dat". "rel.txt" is left
			// out because only entries starting with the separator are handled.
			StringBuffer fileVar = new StringBuffer("");
			String type = addServerType;
			if (!("copy".equalsIgnoreCase(type) || "link".equalsIgnoreCase(type))) {
				logger.warn("The config ADD_SERVER_FILE_TYPE is invalid, and set default ADD_SERVER_FILE_TYPE is upload");
				type = "copy";
			}
			
			String[] fileArr = files.split(";");
			for (String s : fileArr) {
				String cmd = "ln -s \"";
				if ("copy".equals(type)) {
					cmd = "cp -rf \"";
				}
				cmd = cmd + s + "\" \"";
				
				//only absolute RFB paths are linked or copied into the spooler
				if (s.charAt(0) == File.separatorChar) {
					// The base name is cut at the last '/', so an entry ending in '/' gives an
					// empty name. That entry is not added to the variable, but its command still
					// runs.
					s = s.substring(s.lastIndexOf('/')+1);
					cmd += spooler + File.separator + s + "\"";
					
					if(!s.trim().equals(""))
						fileVar.append(spooler).append(File.separator).append(s).append(";");
					
					// The spooler path is appended before the command runs, so an entry whose link
					// or copy fails is logged yet still listed in the variable.
					int exitValue = shellHelper.executeLSFCommandAsUser(cmd, user.getUsername());

					if (exitValue != 0) {
						logger.error(shellHelper.getStderr());
						continue;
					}	
				}
			}
			// Drops the trailing ";" left by the loop; with no entries the result is an empty
			// string.
			if(fileVar.length()>0){
				return fileVar.substring(0,fileVar.length()-1);
			}else{
				return fileVar.toString();
			}

		}
		
		
		//Merge multi local file into spooler directory 
		private String setMultiLocalFile(String files,String spooler) {
			// Computes spooler paths only; the files themselves were placed by the upload step.
			// Backslashes become the separator so Windows paths also reduce to a base name. For
			// example, "C:\\dir\\x.txt;" with spooler "/sp" gives "/sp/x.txt", and blank entries
			// are skipped.
			StringBuffer fileVar = new StringBuffer("");
			String[] fileArr = files.split(";");
			String s = null;
			for (int i = 0;i<fileArr.length; i++){
				s = fileArr[i].replaceAll("\\\\", File.separator);
				if(s.lastIndexOf(File.separator)!=-1){
					s = s.substring(s.lastIndexOf(File.separator)+1);
				}
				if(!fileArr[i].trim().equals(""))
					fileVar.append(spooler).append(File.separator).append(s).append(";");
			}
			if(fileVar.length()>0){
				return fileVar.substring(0,fileVar.length()-1);
			}else{
				return fileVar.toString();
			}

		}
		
		/**
		 * Chooses the Struts result from the action's result type and the command's stdout.
		 * Non-XML output is shown as the page, with a plugin's return value replacing it when a
		 * plugin is set. Non-empty XML output is parsed as a service result and dispatched by its
		 * type. Empty XML output falls back to the plugin or "success".
		 */
		private String processResult(Service service, SpoolerFactory sf) throws Exception{
			String result=service.getAction().getResult();
			
			if( !RESULT_XML.equals(result) ){
				//execute plugin if exists
				stdout = getActionOutput(result, shellHelper.getStdout());
				if(service.getAction().getPlugin() != null){
					stdout = executeActionPlugin(service.getAction());
				}
				
				return "success";
			}
			
			String xml=shellHelper.getStdout();
			
			if (logger.isDebugEnabled()){
				logger.debug("Submit results xml: \n" + xml);
			}
			ServiceResult serviceResult=null;
			if(StringUtils.isNotEmpty(xml)){
				try{
					serviceResult=ServiceResultFactory.createResult(this.ns, xml);
				}catch(DocumentException e){
					// Rethrown with the localized message while keeping the parser error as its
					// cause.
					throw new DocumentException(getText("serivce.action.result.xml.error"), e);
				}
				//the command returned unrecognized xml
				if(serviceResult==null){
					throw new RuntimeException(xml);
				}
				
				// The same output is wrapped as a service body and parsed into a new agent, whose
				// service replaces this.service. Its entities are then evaluated, and those
				// entities may run further commands that overwrite shellHelper's output; the XML
				// text was already captured above.
				Agent ag = loadServices(service, shellHelper.getStdout());
				//reload service 
				this.service = ag.getServiceMap().get(service.getId());
				
				evalEntities(this.service.getHtmlEntities());
				
				//execute plugin if exists
				if(service.getAction().getPlugin() != null){
					// Unlike the non-XML path, the plugin's return value is ignored here and the
					// plugin receives the raw XML.
					executeActionPlugin(service.getAction(), xml);
				}

				String csrfMessage = CookieUtil.getCSRFMessage(request.getSession());
				// The CSRF message is turned into a query fragment for the redirects below; for
				// example "token=abc" becomes "&token=abc", and a null or empty message becomes
				// "".
				csrfMessage = csrfMessage != null && !csrfMessage.isEmpty() ? "&" + csrfMessage : "";
				// A redirect result switches serviceId to the target service and hands control to
				// the "service" result.
				if(serviceResult instanceof ServiceRedirectResult){
					setServiceId(((ServiceRedirectResult)serviceResult).getId());
					return "service";
				}else if(serviceResult instanceof JobFlowResult){
					JobFlowResult jobFlowResult=(JobFlowResult)serviceResult;
					HandleJobFlowResult hj=new HandleJobFlowResult();
					// Job flow data is recorded with the spooler directory, TTL and alias before
					// deciding between an external redirect and the spooler view.
					hj.recordJobFlowData(jobFlowResult, sf.getSpoolerDir(),sf.getTtl(), user.getUsername(),this.varMap,sf.getAlias());
					if(jobFlowResult.getRedirect()!=null && !"".equals(jobFlowResult.getRedirect().trim())){
						//make url
						String href = GuiHelper.GUI_CONTEXT_PATH+"/job/toFlowDetail.action?insId="+jobFlowResult.getId();
						// The response is committed by sendRedirect, so returning null stops
						// Struts from rendering a view.
						response.sendRedirect(jobFlowResult.getRedirect()+"&urlParam="+href+"&defaultIndex=0&embed="+embed+csrfMessage);
						
						return null;
					}else{
						repositoryDir= sf.getRepositoryDir();
						absolutePath= sf.getSpoolerDir();
						base= absolutePath;
						return "go-to-spooler";
					}					
				}else if(serviceResult instanceof JobSubResult){
					//extend the spooler ttl to keep the job data
					String ttl = sf.getTtl();
					ResetSpooler rs = new ResetSpooler();
					rs.setTtl("10000d");
					rs.setUri(sf.getSpoolerDir());
					sf.resetSpooler(rs,varMap);
					JobSubResult jobSubResult=(JobSubResult)serviceResult;
					HandleJobResult hj=new HandleJobResult();
					String jobdir = sf.getSpoolerDir();
					hj.recordJobData(jobSubResult, jobdir, ttl, user.getUsername(),this.varMap,serviceId,sf.getAlias());
					if(jobSubResult.getRedirect()!=null && !"".equals(jobSubResult.getRedirect().trim())){
						response.sendRedirect(jobSubResult.getRedirect()+"&sdkJob=true&embed="+embed+csrfMessage);
						return null;
					}else{
						absolutePath= sf.getSpoolerDir();
						base= absolutePath;
						return "go-to-spooler";
					}
					
				}else if(serviceResult instanceof JobGroupSubResult){
					//extend the spooler ttl to keep the job data
					String ttl = sf.getTtl();
					ResetSpooler rs = new ResetSpooler();
					rs.setTtl("10000d");
					rs.setUri(sf.getSpoolerDir());
					sf.resetSpooler(rs,varMap);
					JobGroupSubResult jobGroupSubResult=(JobGroupSubResult)serviceResult;
					HandleJobResult hj=new HandleJobResult();
					String jobdir = sf.getSpoolerDir();
					hj.recordJobGroupData(jobGroupSubResult, jobdir, ttl, user.getUsername(),this.varMap,serviceId,sf.getAlias());
					if(jobGroupSubResult.getRedirect()!=null && !"".equals(jobGroupSubResult.getRedirect().trim())){
						// Job group redirects carry the spooler directory as dataPath, so the
						// target page can find the job data.
						response.sendRedirect(jobGroupSubResult.getRedirect()+"&dataPath="+jobdir+"&embed="+embed+csrfMessage);
						return null;
					}else{
						absolutePath= sf.getSpoolerDir();
						base= absolutePath;
						return "go-to-spooler";
					}
				}else if(serviceResult instanceof SpoolerRedirectResult){
					repositoryDir= sf.getRepositoryDir();
					absolutePath= sf.getSpoolerDir();
					base= absolutePath;
					return "go-to-spooler";
				}else if(serviceResult instanceof DefaultServiceResult){
					return STRUTS_RESULT_XML;
				}else{
					// Any other parsed result type is reported with the raw XML in the message.
					throw new RuntimeException(getText("service.invalidResult", new String[] {xml}));
				}
			}else{
				if(service.getAction().getPlugin() != null){
					stdout = executeActionPlugin(service.getAction());
				}
				return "success";
			}
		}
		
		private String executeActionPlugin(Action action) throws ActionEvalException {
			return 	executeActionPlugin(action, null);
		}
		/**
		 * The plugin class is loaded by name and built through its no-argument constructor. Any
		 * failure there is wrapped as ActionEvalException, and initialize runs before execute. A
		 * null or empty output selects the execute overload that takes no command output.
		 */
		private String executeActionPlugin(Action action, String output) throws ActionEvalException {
			String plugin = action.getPlugin();
			
			if(plugin == null){
				throw new ActionEvalException("plugin is Undefined!");
			}
			
			IActionPlugin actionPlugin;
			try {
				actionPlugin = (IActionPlugin) Class.forName(plugin).newInstance();
			} catch (Exception th) {
				throw new ActionEvalException(th);
			}
			
			actionPlugin.initialize();
			
			if(StringUtils.isEmpty(output)){
				return actionPlugin.execute(this, action.getId());//no command output to pass
			}else{
				return actionPlugin.execute(this, action.getId(), output);//pass the command output
			}
		}
		
		//JSON data source
		public String getDataInJson(){
			// Loads the user's spooler list into spoolers for the JSON result; a
			// SpoolerInfoException yields ERROR with its message.
			embed = ActionHelper.setEmbedToSession(embed, session);
			SpoolerInfoFactory sf = new SpoolerInfoFactory(user);
			if(logger.isDebugEnabled()){
				logger.debug("Get data from json with user: "+user.getUsername());
			}
			try{
				spoolers = sf.getSpoolerInfos();
				
				return SUCCESS;
			}catch(SpoolerInfoException ex){
				logger.error("Failed to get data from json. Return " +ex.getMessage());
				addActionError(ex.getMessage());
				
				return ERROR;
			}
		}
		
		private Agent loadServices(Service service,String xml) 
				throws FileNotFoundException,DocumentException,SDFParseException {
		
			// Builds a document of the form agent > spooler > service around the command output,
			// using the agent's namespace prefix, URI and resources. The spooler server and TTL
			// come from the current service. The output must therefore be a well-formed service
			// body for SAXReader to read it.
			Spooler spooler=service.getSpooler();

			Agent _agent=ServiceHelper.getInstance().getAgent(getLocale());
			// Also refreshes ns, so later tag matching and result parsing use the current agent's
			// namespace.
			ns = _agent.getNamespace();
			String prefix=ns.getPrefix();
			String uri=ns.getURI();
			String resources=_agent.getResources();
			sessionId = session.getId();
			
			StringReader reader=null;
			Document document=null;
			StringBuffer xmlBuff = new StringBuffer();
			xmlBuff.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			xmlBuff.append("<"+ prefix + ":agent id=\"main\" xmlns:"+prefix+"=\""+uri+"\" resources=\""+resources+"\">");
			xmlBuff.append("<"+ prefix + ":spooler server=\""+spooler.getServer()+"\" ttl=\""+spooler.getTtl()+"\">");
			xmlBuff.append("<"+ prefix + ":service id=\""+service.getId()+"\">");
			xmlBuff.append(xml);
			xmlBuff.append("</"+ prefix + ":service>");
			xmlBuff.append("</"+ prefix + ":spooler>");
			xmlBuff.append("</"+ ns.getPrefix()+":agent>");
			xml = xmlBuff.toString();
			try{
				reader = new StringReader(xml);
				SAXReader saxReader = new SAXReader();
				document = saxReader.read(reader);
			}finally{
				if(reader!=null){
					try {reader.close();} catch (Exception ex) {logger.error(ex.getMessage());}
				}
			}
	
			return new Agent(document.getRootElement());
		}
				
		private void evalEntities(List<BaseEntity> entities) 
			throws IOException, VariableSubstitutionException, ActionEvalException, DocumentException, Exception, AuthorityException{
			
			// Request parameters supply option defaults when the XML gives no value.
			Map<String,String[]> formParams=ServletActionContext.getRequest().getParameterMap();
			
			BaseEntity entity;
			size=entities.size();
			
			// evalHTML inserts entities into this same list at the HTML entity's position and
			// updates size, so the loop bound grows with those inserts.
			for(int index=0;index<size;index++){
				entity=entities.get(index);
				
				if(entity instanceof ListOption){
					ListOption listOption=(ListOption)entity;
					evalSubAction(listOption);
					
				}else if(entity instanceof HTML){
					HTML htmlOption=(HTML)entity;
					evalHTML(htmlOption);
					
				}else if(entity instanceof RfbOption){
					RfbOption rfbOption=(RfbOption)entity;
					String value=rfbOption.getValue();
					//embed "&quot;" into string
					
					StringBuffer rfbsetValue=new StringBuffer();
					if(null!=value && !"".equals(value)){
						
					
						// RFB values are split on commas and each part is wrapped in
						// entity-encoded quotes; for example "a,b" becomes
						// "&quot;a&quot;,&quot;b&quot;".
						String[] ary=value.split(",");
						for(int i=0;i<ary.length;i++){
							if (i==0){
								rfbsetValue.append("&quot;").append(ary[i]).append("&quot;");
							}else{
								rfbsetValue.append(",").append("&quot;").
								append(ary[i]).append("&quot;");
							}
						}
						rfbOption.setValue(rfbsetValue.toString());
					}
					
					String base=rfbOption.getBase();
					if(base!=null){
						base = varHelper.substitute(base, getVarMap());
						rfbOption.setBase(base);
					}
					
				}else if (entity instanceof CombinedRfbOption){
					CombinedRfbOption combinedRfbOption=(CombinedRfbOption)entity;
					
					String base=combinedRfbOption.getBase();
					if(base!=null){
						base = varHelper.substitute(base, getVarMap());
						combinedRfbOption.setBase(base);
					}
				}
				
				// Runs for every Option, after any type-specific handling above.
				if(entity instanceof Option){
					setDefaultValue((Option)entity, formParams);
				}
				// Each executable action gets its spooler directory created and set as the working
				// directory before it runs.
				if(entity instanceof Action && ((Action)entity).isExecute()){
					//create spooler directory
					SpoolerFactory sf = SpoolerFactory.getInstance(user, service.getSpooler(), service.getId());
					sf.createSpoolerDir(getVarMap());
					shellHelper.setCwd(sf.getSpoolerDir());
					evalAction((Action)entity);
					
					// stderr is logged only when the command produced no stdout.
					if (shellHelper.getStdout().isEmpty() && !shellHelper.getStderr().isEmpty()){
						logger.error(shellHelper.getStderr());
					}
				}

				if(entity instanceof ResetSpooler ){
					evalResetSpooler((ResetSpooler)entity, serviceId);
				}

				if(entity instanceof SpoolerInfo) {
					evalSpoolerInfo((SpoolerInfo)entity);
				}
			}
		}
		private void evalResetSpooler(ResetSpooler rs, String serviceId) throws Exception{
			// The factory may return null, in which case the reset is skipped.
			SpoolerFactory sf = SpoolerFactory.getInstance(user, rs, serviceId);
			if (sf != null) {
				sf.resetSpooler(rs,getVarMap());
			}
		}

		private void evalSpoolerInfo(SpoolerInfo si) throws SpoolerInfoException{
			// As with reset-spooler, a null factory means the spooler info is not applied.
			SpoolerFactory sf = SpoolerFactory.getInstance(user, si, serviceId);
			if (sf != null) {
				sf.setSpoolerInfo(si,getVarMap());
			}
		}

		//Executes the action and the calls defined under it
		private void evalAction(Action action) throws ActionEvalException{
			// A plugin action takes its output from the plugin and runs no calls. A shell action
			// runs first, then each of its calls resolves a target action by id, copies that
			// action's result type and runs that action's command.
			if (action.getPlugin() != null){
				action.setOutput(executeActionPlugin(action));
			}else{
				String output = executeAction(action);
				action.setOutput(getActionOutput(action.getResult(), output));
				
				if(action.getCalls() != null){
					for(Call call : action.getCalls()){
						action = findActionById(call.getId());
						call.setResult(action.getResult());
						output = executeAction(action);
						call.setOutput(getActionOutput(call.getResult(), output));
					}
				}
			}
		}
		
		private String executeAction(Action action) throws ActionEvalException{
			// Runs as the user with the fixed default timeout rather than getTimeout. An
			// IOException is wrapped as ActionEvalException; a nonzero exit throws a
			// RuntimeException carrying stderr.
			int exitValue = 0;
			try{
				exitValue = shellHelper.executeBatchByUser(user.getUsername(),
					action.getValue(), getEnvp(), ShellHelper.DEFAULT_TIMEOUT);
			}catch(IOException e){
					throw new ActionEvalException(e);
			}
			
			if(exitValue !=0){
				throw new RuntimeException(shellHelper.getStderr());
			}
			
			return shellHelper.getStdout();
		}
		
		private Action findActionById(String id){
			Action action = null;
			// Returns the first Action in the service's entities whose id equals the given one, or
			// null when none matches.
			Iterator<BaseEntity> it = service.getHtmlEntities().iterator();
			while (it.hasNext())  {
				BaseEntity b =  it.next();
				if (b.getId() != null && b instanceof Action
						&& b.getId().equals(id)) {
					action = (Action) b;
					break;
				}
			}
			
			return action;
		}
		
		private String getActionOutput(String result, String stdout){
			// A null result counts as HTML. Only text/plain output is HTML-encoded; HTML and XML
			// output pass through as is.
			if(result == null){
				result = RESULT_HTML;
			}			
			
			if(RESULT_PLAIN.equals(result)){
				return HtmlUtil.encodeHtml(stdout);
			}
			
			return stdout;
		}
		
		private void evalHTML(HTML htmlOption) 
			throws ActionEvalException, IOException, VariableSubstitutionException, 
				DocumentException, Exception{
			
			// A plugin's return value becomes the entity's HTML before the checks below, so plugin
			// output is also split into entities.
			if(htmlOption.getPlugin() != null) {
				IActionPlugin actionPlugin;
				try {
					actionPlugin = (IActionPlugin) Class.forName(htmlOption.getPlugin()).newInstance();
				} catch (Exception th) {
		    		throw new ActionEvalException(th);
		        }
				
				actionPlugin.initialize();
				
				//set html
				String result = actionPlugin.execute(this, htmlOption.getId());
				htmlOption.setHtml(result);
			}
			
			// Stops early for entities already marked defined and for blank HTML.
			if(htmlOption.isDefined())
				return;
			
			if (htmlOption.getHtml()==null || htmlOption.getHtml().trim().equals("")){
				return;
			} 

			Document document = null;
			// New entities are inserted starting at the original entity's index, so they come
			// before it in page order; the original ends with empty HTML.
			int pos = service.getHtmlEntities().indexOf(htmlOption);
			String xml = htmlOption.getHtml().trim();
			String prefix = ns.getPrefix();
			String PACTAG_PREFIX = "<" + ns.getPrefix()+ ":" ;
			
			//Create document with namespace
			Map<String, String> map = new HashMap<String, String>();
			map.put(ns.getPrefix(), ns.getURI());
			SAXReader saxReader = new SAXReader();
			saxReader.getDocumentFactory().setXPathNamespaceURIs(map);
			try{
				// Text that is not well-formed XML is kept as plain HTML and not split.
				document = DocumentHelper.parseText(xml);
			}catch (DocumentException e) {
				//not well-formed: keep it as plain html
				htmlOption.setHtml(xml);
				return;
			}
			
			// Elements are matched by qualified name, so the markup must use the agent's own
			// prefix. It selects actions, html elements and option elements whose type attribute
			// is present and non-empty.
			List<Element> pacElements =  (List<Element>) (List<?>) document.selectNodes("//*[name()='"+prefix+":action' or (name()='"+prefix+":option' and @type!='') or ( name()='"+prefix+":html')]");
			if(pacElements.size() == 0){
				return;
			}
			
			for(ListIterator<Element> itPacElements = pacElements.listIterator();itPacElements.hasNext();){
				Element pacElement = itPacElements.next();
				//skip a list item element
				if(pacElement.getParent() != null && pacElement.getParent().attribute("type") != null 
						&& pacElement.getParent().attribute("type").getValue().equalsIgnoreCase("list") && itPacElements.hasNext())
				{
					pacElement = itPacElements.next();
				}

				// The element's serialized text is searched for in the remaining markup to split
				// off the HTML before and after it.
				String optionHtml = pacElement.asXML().trim();
				
				//Element Without any child
				if(pacElement.getText().trim().equals("")
					&& (pacElement.elements() == null || pacElement.elements().size() == 0)
					&& optionHtml.indexOf("></" + prefix + ":") != -1 ){
					// An empty element serialized with a closing tag is rewritten to self-closing
					// form. With prefix "p", '<p:action id="x"></p:action>' becomes '<p:action
					// id="x"/>', matching markup written that way.
					optionHtml = optionHtml.replaceAll("></" + prefix+ ":*.+$", "/>");
				}
				//add the leading plain html into the list, unless it starts with "<"+ns.getPrefix()+":"
				if(!xml.startsWith(PACTAG_PREFIX)){
					// Text before the element becomes its own HTML entity, and the remaining
					// markup is cut to start at the element.
					String html = StringUtils.substringBefore(xml, optionHtml);
					htmlOption.setHtml("");
					HTML h = new HTML();
					h.setHtml(html);
					
					service.getHtmlEntities().add(pos, h);
					pos++;
					xml = StringUtils.substringAfter(xml, html);
				}
				
				//nothing left to process
				if (xml.length()==0){
					return;
				}
				
				//create the entity for the PAC element
				if(pacElement.getName().equals("option")){
					Option option = OptionFactory.createOption(pacElement,null);
					service.getHtmlEntities().add(pos, option);
					pos++;
					if(option instanceof ListOption){
						evalSubAction((ListOption)option);
					}else if(option instanceof RfbOption){
						RfbOption rfbOption = (RfbOption)option;
						// RFB ids are added to the RFB names once. File option ids are appended
						// each time and set the MFU flag, which later turns on appletParamter.
						if(!service.getRfbNames().contains(rfbOption.getId())) {
							service.getRfbNames().add(rfbOption.getId());
						}
						String base=rfbOption.getBase();
						if(base!=null){
							base = varHelper.substitute(base, getVarMap());
							rfbOption.setBase(base);
						}
					}else if(option instanceof FileOption){
						FileOption fileOption = (FileOption)option;
						service.getFileNames().add(fileOption.getId());
						service.setMfuFlag(true);
					}
				} else if(pacElement.getName().equals("action")){
					Action action = new Action(pacElement,null);
					service.getHtmlEntities().add(pos, action);
					pos++;
					
					// The first action found becomes the service action when none is set, so
					// doSubmit and processResult can use it.
					if (service.getAction()==null){
						service.setAction(action);
					}
					if(action.isExecute()){
						evalAction(action);
					}
				}else if(pacElement.getName().equals("reset-spooler")){
					ResetSpooler rs = new ResetSpooler(pacElement);
					service.getHtmlEntities().add(pos, rs);
					pos++;
					evalResetSpooler(rs, service.getId());
				} else if(pacElement.getName().equals("spooler-info")) {
					SpoolerInfo si = new SpoolerInfo(pacElement);
					service.getHtmlEntities().add(pos, si);
					pos++;
					evalSpoolerInfo(si);
				}else if(pacElement.getName().equals("html")){
					service.getHtmlEntities().add(pos, new HTML(pacElement, null));
					pos++;
				}

				// After the element is consumed, any remainder without another service tag becomes
				// trailing HTML.
				xml = StringUtils.substringAfter(xml, optionHtml);
				if(xml.indexOf(PACTAG_PREFIX) == -1){
					HTML h = new HTML();
					h.setHtml(xml);
					service.getHtmlEntities().add(pos, h);
					pos++;
				}
			}

			size = service.getHtmlEntities().size();
			
				
		}
		
		private Option setDefaultValue(Option option, Map<String,String[]> formParams){
			// Precedence: the value from the XML first, then the first request parameter with the
			// option's id. XML values recognized as EL or EV are resolved through Env against
			// varMap. For example, a null XML value and parameter q=["a","b"] give "a".
			String name=option.getId();
			
			String value=option.getValue();//get value from xml.
			if(value == null && formParams.get(name) != null){
				String[] tmpValue = formParams.get(name);
				if (tmpValue == null){
					return option;
				}else if (tmpValue instanceof String[]){
					value = tmpValue[0];
				}else{
					value = tmpValue.toString();
				}
			}else if(value != null && (StringUtil.isEL(value) || StringUtil.isEV(value))) {
				value = Env.getValueFromEnv(value, getVarMap());
			}
			
			// Any chosen value goes through SafeCodeHelper and XSS encoding before use. List
			// options mark each sub-option with an equal value, as checked for checkbox and radio
			// options and as selected otherwise; other options take the value.
			if (value!=null) {
				//make the value safe for commands
				value = SafeCodeHelper.getSafeCommand(value);
				//encode the value against XSS
				value = XSS.encodeString(null, value, null);
				
				if(option instanceof ListOption){
					List<Option> subOptions=((ListOption)option).getOptions();
					if (subOptions==null){
						return option;
					}
					
					for(Option subOption: subOptions){
						if (value.equals(subOption.getValue())){
							if (option instanceof CheckBoxOption || option instanceof RadioOption) {
								subOption.setChecked(true);
							}else{
								subOption.setSelected(true);
							}
						}
							
					}
					
				
					
				}else{
					option.setValue(value);
				}
			}
			
			return option;
		}
		
		private ListOption evalSubAction(ListOption option)throws IOException, ActionEvalException{
			// Runs the list option's action through a plugin or a shell command and stores the
			// output as that action's result.
			Action subAction=option.getAction();
			
			if (subAction!=null){
				String result = null;
				if(subAction.getPlugin() != null) {
					IActionPlugin actionPlugin;
					try {
						actionPlugin = (IActionPlugin) Class.forName(subAction.getPlugin()).newInstance();
					} catch (Exception th) {
			    		throw new ActionEvalException(th);
			        }
					
					actionPlugin.initialize();
					
					result = actionPlugin.execute(this, subAction.getId());
				}
				else{
					// On a nonzero exit the error joins trimmed stderr and stdout; for example
					// stderr "bad" and stdout "hint" give "bad\nhint".
					int exitValue = shellHelper.executeBatchByUser(user.getUsername(), subAction.getValue(), getEnvp(),ShellHelper.DEFAULT_TIMEOUT);
					if (exitValue!=0){
						String errorMsg = "";
						String tmp = shellHelper.getStderr().trim();
						if(tmp.length() > 0) {
							errorMsg += tmp + "\n";
						}
						tmp = shellHelper.getStdout().trim();
						if(tmp.length() > 0) {
							errorMsg += tmp;
						}
						throw new ActionEvalException(errorMsg);
					}
					result = shellHelper.getStdout();
				}
				
				subAction.setResult(result);
			}
			
			return option;
		}
		
		private void appletParamter(){
			
			// Applet parameters are filled only when the service contains file options.
			uploadFlag=service.isMfuFlag();			
		
			if (uploadFlag){
				hostName=request.getServerName();
				portNum=String.valueOf(request.getServerPort());
				Locale locale = LocaleUtil.getLocale(getLocale().toString());
				// Language is language plus "_" plus country; for example a US English locale
				// gives "en_US".
				language = locale.getLanguage() + "_" + locale.getCountry();
				// The mode comes from the request URL's scheme, compared case-insensitively.
				if(request.getRequestURL().toString().toLowerCase().startsWith("https")){
					httpMode="https";
				}else{
					httpMode="http";
				}
			}

		}			
			
		public String getStdout() {
			return stdout;
		}

		public Service getService() {
			return service;
		}

		public String getServiceId() {
			return serviceId;
		}

		public void setServiceId(String serviceId) {
			this.serviceId = serviceId;
		}

		public String getSessionId() {
			return sessionId;
		}

		public String getHostName() {
			return hostName;
		}

		public String getPortNum() {
			return portNum;
		}

		public String getLanguage() {
			return language;
		}

		private Map<String,String> getVarMap(){
			// Created on first use and then shared by every caller, so file variable rewrites are
			// visible to later getEnvp and substitution calls.
			if (varMap==null){
				varMap=ActionHelper.prepareEnvMap();
			}
			return varMap;
		}
		
		private long getTimeout(){
			return ActionHelper.getTimeout(getVarMap());
		}
		
		private String[] getEnvp(){
			// Converts the current varMap each time, so each command sees the variables as they
			// stand at that moment.
			envp=ShellHelper.mapToEnvParams(getVarMap());
			return envp;
		}

		public String getActionId() {
			return actionId;
		}

		public void setActionId(String actionId) {
			this.actionId = actionId;
		}

		public boolean isAjax() {
			return ajax;
		}

		public void setAjax(boolean ajax) {
			this.ajax = ajax;
		}

		public List<File> getUpload() {
			return upload;
		}

		public void withUploadedFiles(List<UploadedFile> uploadedFiles) {
			// Replaces any earlier lists and keeps the three lists parallel: index i holds the
			// file, its original name and its content type.
			upload = new ArrayList<File>();
			uploadFileName = new ArrayList<String>();
			uploadContentTypes = new ArrayList<String>();
			for (UploadedFile file : uploadedFiles) {
				upload.add(new File(file.getAbsolutePath()));
				uploadFileName.add(file.getOriginalName());
				uploadContentTypes.add(file.getContentType());
			}
		}

		public void setUpload(List<File> upload) {
			this.upload = upload;
		}

		public List<String> getUploadFileName() {
			return uploadFileName;
		}

		public void setUploadFileName(List<String> uploadFileName) {
			this.uploadFileName = uploadFileName;
		}

		public List<String> getUploadContentTypes() {
			return uploadContentTypes;
		}

		public void setUploadContentTypes(List<String> uploadContentTypes) {
			this.uploadContentTypes = uploadContentTypes;
		}
		public List<SpoolerItem> getSpoolers() {
			return spoolers;
		}
		public void setSpoolers(List<SpoolerItem> spoolers) {
			this.spoolers = spoolers;
		}

		public void setPermissionService(PermissionService permissionService) {
			this.permissionService = permissionService;
		}

		public String getSpooler() {
			return spooler;
		}

		public void setSpooler(String spooler) {
			this.spooler = spooler;
		}

		public String getFile() {
			return file;
		}

		public void setFile(String file) {
			this.file = file;
		}

		public String getRepositoryDir() {
			return repositoryDir;
		}

		public void setRepositoryDir(String repositoryDir) {
			this.repositoryDir = repositoryDir;
		}

		public String getAbsolutePath() {
			return absolutePath;
		}

		public void setAbsolutePath(String absolutePath) {
			this.absolutePath = absolutePath;
		}
		public String getBase() {
			return base;
		}

		public void setBase(String base) {
			this.base = base;
		}

		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}

		public SynchronizeService getResourceSynchronizeService() {
			return resourceSynchronizeService;
		}

		public void setResourceSynchronizeService(SynchronizeService resourceSynchronizeService) {
			this.resourceSynchronizeService = resourceSynchronizeService;
		}

		public String getHttpMode() {
			return httpMode;
		}

		public String getEmbed() {
			return embed;
		}

		public void setEmbed(String embed) {
			this.embed = request.getParameter("embed");
		}

		@Override
		public String getCsrftoken() {
			return csrftoken;
		}

		@Override
		public void setCsrftoken(String csrftoken) {
			this.csrftoken = request.getParameter("csrftoken");
		}

		/**
		 * @return the selectionMode
		 */
		public String getSelectionMode() {
			// Read from configuration on every call. "files" maps to "filesonly" and "dir" to
			// "directoriesonly", in any case; other values are returned trimmed. On failure the
			// previous field value is returned.
			try{
				selectionMode = PMCConfig.getInstance().getParamValueByName("LOCAL_FILE_SELECTION");
				if(null!=selectionMode) {
					selectionMode=selectionMode.trim();
					if("files".equalsIgnoreCase(selectionMode)) {
						selectionMode="filesonly";
					}
					if("dir".equalsIgnoreCase(selectionMode)) {
						selectionMode="directoriesonly";
					}
				}
			}
			catch(Exception e){
				logger.error("Error to get parameter selectionMode: " + e.getMessage());
			}
			return selectionMode;
		}
		/**
		 * @param selectionMode the selectionMode to set
		 */
		public void setSelectionMode(String selectionMode) {
			this.selectionMode = selectionMode;
		}
		
		/**
		 * @return the cookieSessionId
		 */
		public String getCookieSessionId() {
			// The JSESSIONID cookie, matched case-insensitively, takes precedence; the field is
			// returned only when no such cookie is sent.
			Cookie[] cookies =  request.getCookies();
			if(null!=cookies) {
				for(Cookie cookie: cookies) {
				  if("JSESSIONID".equalsIgnoreCase(cookie.getName())) {
					  return cookie.getValue();
				  }
				}
			}
			return cookieSessionId;
		}
		/**
		 * @param cookieSessionId the cookieSessionId to set
		 */
		public void setCookieSessionId(String cookieSessionId) {
			this.cookieSessionId = cookieSessionId;
		}

		public String getAddServerType() {
			return addServerType;
		}

		public String getErrormessage() {
			return errormessage;
		}

		public void setErrormessage(String errormessage) {
			this.errormessage = errormessage;
		}
		
}
