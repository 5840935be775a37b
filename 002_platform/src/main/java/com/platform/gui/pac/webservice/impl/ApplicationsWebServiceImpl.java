/*
 * REST service for applications that lists published and unpublished applications, returns the
 * merged parameters of one application, serves a published application's files as a zip, and lists
 * templates. Each public method runs the same steps in order: a database check through
 * PermissionUtil.CheckDB, then resolving the requesting user, then a VIEW permission check per
 * application through the injected wsPermissionUtil. The static APP_DIR and props are shared by
 * all instances; props is filled once when the class loads and is only read afterwards.
 */
package com.platform.gui.pac.webservice.impl;

import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.pac.GuiConfigurationManager;
import com.platform.gui.pac.alert.util.AlertUtil;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.application.model.AppFormTemplate;
import com.platform.gui.pac.pacwebservice.WSPermissionUtil;
import com.platform.gui.pac.pacwebservice.clientwebservice.model.AppInfo;
import com.platform.gui.pac.pacwebservice.clientwebservice.model.AppParam;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.webservice.ApplicationsWebService;
import com.platform.gui.pac.webservice.model.AppTemplate;
import com.platform.gui.pac.webservice.model.AppTemplateList;
import com.platform.gui.pac.webservice.model.Applications;
import com.platform.gui.pac.webservice.model.FullApplication;
import com.platform.gui.pac.webservice.util.CommonUtil;
import com.platform.gui.pac.webservice.util.PermissionUtil;
import com.platform.gui.pac.webservice.util.WebActionHelper;
import com.platform.pws.model.ErrorMessage;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.log4j.Logger;

public class ApplicationsWebServiceImpl implements ApplicationsWebService {
	
	private static Logger logger = Logger.getLogger(ApplicationsWebServiceImpl.class);
	
	/**
	 * Root of the application configuration tree, built from the GUI_CONFDIR environment variable;
	 * download reads from its published subfolder and the static initializer reads the properties
	 * file here.
	 */
	private static String APP_DIR = System.getenv("GUI_CONFDIR")+File.separator
			+"application" + File.separator;
	/**
	 * Maps a lower-cased application display name to an input suffix; getTemplates reads it and
	 * falls back to "none" when a key is absent.
	 */
	private static Properties props = new Properties();		
	@Context
	private MessageContext msgContext;
	@Context
	HttpHeaders requestHeaders;
	
	@Context protected HttpServletRequest httpRequest;
	
	
	/**
	 * Set through the setter below and passed to every permission check, so it must be assigned
	 * before any request is served.
	 */
	protected WSPermissionUtil wsPermissionUtil;

	
	public WSPermissionUtil getWsPermissionUtil() {
        return wsPermissionUtil;
    }

    public void setWsPermissionUtil(WSPermissionUtil wsPermissionUtil) {
        this.wsPermissionUtil = wsPermissionUtil;
    }

	
	static {
		// Runs once at class load. If the file cannot be read, the error is only logged and props
		// stays empty, so every template gets the "none" suffix.
		InputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(
					APP_DIR+"appInputMap.properties"));
			props.load(in);
		} catch (Exception e) {
			logger.error(e);
		} finally {
			try {
				in.close();
			} catch (Exception e1) {
			}
		}
	}
	
	@Override
	public Response getApplications() {
		String requestUser = null;
		// A non-null result means the check failed and already holds the error response, which is
		// returned unchanged.
		Response response = PermissionUtil.CheckDB(httpRequest);
    	if (response != null)
    	{
    		return response;
    	}
    	
    	try
		{
			requestUser = PermissionUtil.getRequestUser(httpRequest,requestHeaders);
			}
		catch (Exception e)
		{
			return CommonUtil.findResponse(e);
		}
		
		if (logger.isDebugEnabled())
		{
			logger.debug("Get all the application status, with user: " + requestUser);
		}
		
		AppManage appManage = new AppManage(requestUser, null);
		
		List<AppFormTemplate> nodes = new ArrayList<AppFormTemplate>();
		try
		{
			nodes = appManage.loadAllApplications4pacclient();		
		}
		catch (Exception e)
		{
			logger.error(e.getMessage());
			
			String error = CommonUtil.getMessage("pacwebservice.application.failed.get.applications", 
					httpRequest.getLocale());
            ErrorMessage errorMessage = new ErrorMessage(error);
			
			return Response.serverError().entity(errorMessage).build();
		}
				
		AppFormTemplate node = null;
		String nodeName = null;
		String subNodeName = null;
		
		// Only templates the user may VIEW are reported; denied ones are skipped without an error,
		// so the total counts only visible entries.
		Iterator<AppFormTemplate> it  = nodes.iterator();
		Applications<AppInfo> apps = new Applications<AppInfo>();
		int total = 0;
		while(it.hasNext()){
			AppInfo app = new AppInfo();
			node = it.next();
			nodeName = node.getName();
		
			boolean canView = PermissionUtil.getApplicationTemplatePermission(requestUser, nodeName, Permission.VIEW, wsPermissionUtil);
			if (!canView){
				if (logger.isDebugEnabled())
				{
					logger.debug("Permission denied to get the application status: " + nodeName);
				}
				continue;
			}
			
			app.setAppName(nodeName);
			// Unpublished applications are listed alone; their sub nodes are not expanded.
			if("Unpublished".equals(node.getStatus()))
			{
				app.setStatus("Unpublished");
				apps.addApplication(app);
				total ++;
				continue;
			}
			app.setStatus("Published");
			apps.addApplication(app);
			total ++;
			
			//Add all sub nodes if exist.
			if(null != node.getSubNodes()){
				for(AppFormTemplate subNode:node.getSubNodes()){
					app = new AppInfo();
					subNodeName = subNode.getName();
					
					//Better to set top application into the name.
					subNodeName = nodeName +":"+ subNodeName;
					
					app.setAppName(subNodeName);
					app.setStatus("Published");
					apps.addApplication(app);
					total ++;
				}
			}
		}
		
		// Counts top-level entries plus sub nodes, so two visible parents with three sub nodes
		// give 5.
		apps.setTotal(total);
		
		return Response.ok().entity(apps).build();
		
	}

	@Override
	public Response getApplicationsBy(String applicationName) {
		
		String requestUser = null;
		List<AppParam> appParams = new ArrayList<AppParam>();

		// Validation comes before the database check, so a null or empty name gets 400 without
		// touching the database.
		if (applicationName == null || applicationName.isEmpty() || applicationName.equals("")) {
			
		    ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.application.empty.name", httpRequest.getLocale()));
            return Response.status(Response.Status.BAD_REQUEST).entity(error).build();	
		}
		
	    Response response = PermissionUtil.CheckDB(httpRequest);
        if (response != null) {
            return response;
        }

        try
        {
            requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
        }
        catch (Exception e)
        {
            return CommonUtil.findResponse(e);
        }

        if (logger.isDebugEnabled())
        {
            logger.debug("Get all the application parameters, with user: " + requestUser);
        }
        //Allow to get all application parameters
        try {
            // A denied user gets 403 instead of an empty list, unlike getApplications, which
            // silently skips.
            boolean canView = PermissionUtil.getApplicationTemplatePermission(requestUser, applicationName, Permission.VIEW, wsPermissionUtil);
            if (!canView)
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug("Permission denied to get the application parameters for " + applicationName);
                }

                ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.clientwebservice.service.permission.denied"
                        , httpRequest.getLocale()));
                return Response.status(Response.Status.FORBIDDEN).entity(error).build();

            }

            //To merge builtin parameters and customized application parameters.
            appParams = WebActionHelper.mergeAppParam(requestUser, applicationName);
            
            // Notification parameters for the user are appended to the merged list, so they are
            // included in the total below.
            AlertUtil.addNotifyParamsByUser(appParams, requestUser);
        }
        catch (Exception e)
        {
            return CommonUtil.findResponse(e);
        }

        FullApplication<AppParam> appFullApplication = new FullApplication<AppParam>();
        appFullApplication.setAppParams(appParams);
        appFullApplication.setTotal(appParams.size());
        
        return Response.ok().entity(appFullApplication).build();		
    }

	@Override
	public Response download(String name) {
		Response response = PermissionUtil.CheckDB(httpRequest);
		if (response != null) {
			return response;
		}
		
		String reqUser;
		try {
			reqUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			logger.info(e);
			return CommonUtil.findResponseWithoutMessage(e);
		}
		try {
			//1. check files: zip related
			//2. if not exist, then use zip command to compress the files
			//3. return the zip file.
			String dirname = APP_DIR+"published"+File.separator+name;
			String basePath = new File(APP_DIR+"published").getCanonicalPath();
			// Both paths are canonicalised, so ".." segments are resolved: name "../x" leaves the
			// published folder and gets 400. An empty name resolves to the base itself, which does
			// not start with base plus separator, so it is rejected too.
			if(name == null || !new File(dirname).getCanonicalPath().startsWith(basePath + File.separator)){
				return Response.status(Response.Status.BAD_REQUEST).build();
			}
			boolean canView = PermissionUtil.getApplicationTemplatePermission(reqUser, name, Permission.VIEW, wsPermissionUtil);
			if (!canView) {
				if (logger.isDebugEnabled()) {
					logger.debug("Permission denied to download the application: " + name);
				}
				ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.clientwebservice.service.permission.denied",
						httpRequest.getLocale()));
				return Response.status(Response.Status.FORBIDDEN).entity(error).build();
			}
			// An existing zip is reused as it is; the file list is only built when no zip exists
			// yet.
			CWESafeFile zipfile = new CWESafeFile(dirname+File.separator+name+".zip");
			if(!zipfile.exists()){
				CWESafeFile srcdir = new CWESafeFile(dirname);
				File[] files = srcdir.listFiles();
				File sf = null;
				StringBuffer sb = new StringBuffer();
				String fname = null;
				// Picks plain files other than the zip itself whose names pass isShellSafe and
				// that start with "win_", equal name.html, or end in an image extension. For name
				// "app" with files app.html, win_run.bat and notes.txt, the result is "'app.html'
				// 'win_run.bat'".
				for(int i=0;i<files.length;i++){
					sf = files[i];
					if(sf.isDirectory())
						continue;
					fname = sf.getName();
					if(!fname.equalsIgnoreCase(name + ".zip") && isShellSafe(fname))
					{
						if(fname.startsWith("win_")
								|| fname.equalsIgnoreCase(name+".html")
								|| fname.endsWith(".jpg")
								|| fname.endsWith(".png")
								|| fname.endsWith(".bmp")
								|| fname.endsWith(".gif") || fname.endsWith(".svg"))
							sb.append("'").append(fname).append("' ");
					}
				}
				String names = sb.toString().trim();
				// Nothing is zipped when no file matched, and the response then becomes 204.
				if(!"".equals(names) && isShellSafe(name)){
					//TODO: need to consider the path is cwesafe path.
					String command = "/bin/bash -c \"cd '"+dirname+"';zip -r '"+name+".zip' "+ names + "\"";
					try{
						ShellHelper shellHelper = new ShellHelper();
						// Runs as the requesting user; a non-zero exit or an exception is only
						// logged, and the code continues to the existence check below.
						int exitValue = shellHelper.executeCommandAsUser(command, reqUser);
						if (exitValue != 0) {
							logger.error("Fail to execute compress comand: " + command);
						}
					}catch(Exception e){
						logger.error(e.getMessage());
					}
				}
			}
			// Checks again because the shell step may have failed without throwing.
			CWESafeFile downfile = new CWESafeFile(dirname+File.separator+name+".zip");
			if(downfile.exists()){
				// The whole zip is read into memory and sent as the response body.
				return Response.ok(FileUtils.readFileToByteArray(downfile)).build();
			}
		} catch (Exception e) {
			logger.error(e);
			// Any failure in path resolution, the permission check or file reading maps to status
			// 417.
			return Response.status(417).build();
		}
	    return Response.status(Response.Status.NO_CONTENT).build();
	}

	// Values put into the quoted shell command must not be able to leave their quotes.
	private static boolean isShellSafe(String value) {
		if (value == null) {
			return true;
		}
		return value.indexOf('\'') < 0 && value.indexOf('"') < 0 && value.indexOf('`') < 0
				&& value.indexOf('$') < 0 && value.indexOf('\\') < 0;
	}
	
	@Override
	public Response getTemplates() {
		
		String requestUser = null;
		Response response = PermissionUtil.CheckDB(httpRequest);
		if (response != null) {
			return response;
		}
		
    	try
		{
			requestUser = PermissionUtil.getRequestUser(httpRequest,requestHeaders);
			}
		catch (Exception e)
		{
			return CommonUtil.findResponse(e);
		}
		AppTemplateList<AppTemplate> result = new AppTemplateList<AppTemplate>();

		try {
			
			
			// Loads published templates without a user filter; owner and permission filtering
			// happen in the loop below.
			AppManage manage = new AppManage();
			List<AppFormTemplate> apps = manage.loadPublishedAppsByUser("",null,"");
			
			for (AppFormTemplate app : apps) {
				
				// Templates of this one type are never listed.
				if ("Citrix".equalsIgnoreCase(app.getType())){
					continue;
				}
				
				// Kept only if the owner is "-" or equals the requesting user, ignoring case.
				if (!("-".equals(app.getOwner()) || requestUser.equalsIgnoreCase(app.getOwner()))) {
					continue;
				}
				
				boolean canView = PermissionUtil.getApplicationTemplatePermission(requestUser, app.getName(), 
						Permission.VIEW, wsPermissionUtil);
				if (!canView)
				{
					if (logger.isDebugEnabled())
					{
						logger.debug("Permission denied to get the application status: " + app.getName());
					}
					continue;
				}
				
				AppTemplate newApp = new AppTemplate();
				newApp.setName(app.getName());
				newApp.setAlias(app.getName());
				newApp.setApplication(app.getDisplayName());
				// The lookup key is the lower-cased display name, so "Fluent" reads key "fluent".
				newApp.setInputSuffix(props.getProperty(app.getDisplayName().toLowerCase(), "none"));
				newApp.setType(app.getType());
				newApp.setData(app.getData());
				newApp.setCreator(app.getOwner());
				newApp.setModifier(app.getModifier());
				newApp.setLastModified(app.getLastModified());
				newApp.setBuiltin(app.getIsDefault());
				newApp.setIconFile(app.getIcon());
				newApp.setvFolderPath(app.getVirtualFolderPath());
				result.addApplication(newApp);
			}
		} catch (Exception e) {
			// On failure the templates added so far are still returned with 200, and the total
			// reflects only those.
			logger.error(e);
		}
		result.setTotal(result.getApps().size());
		return Response.ok().entity(result).build();
	}

	/**
	 * Drops templates whose category is the application-launch value or whose data is non-empty.
	 * They are collected first and removed after the loop, because removing inside the for-each
	 * would throw ConcurrentModificationException.
	 */
	private void filterAppFormTemplate(List<AppFormTemplate> templates){
	    if (templates != null && templates.size() > 0){
	        //application icon viewer
	        List<AppFormTemplate> appIconViewTemplates = new ArrayList<AppFormTemplate>();
	        for (AppFormTemplate template : templates){
	            if ((template != null
	                && GuiConfigurationManager.APP_TMPLATE_CATEGORY.APPLICATION_LANUCH.getValue().equals(template.getCategory()))
	                || StringUtils.isNotEmpty(template.getData())){
	                appIconViewTemplates.add(template);
	            }
	        }
	        templates.removeAll(appIconViewTemplates);
	    }
	}
}
