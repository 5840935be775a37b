/*
 * Exposes three VNC web operations that run scripts from the GUI configuration directory as the
 * requesting user and wrap the results in JAX-RS responses. Each operation first lets
 * PermissionUtil.CheckDB short-circuit the request, then resolves the request user from the
 * injected servlet request and headers. start launches a session and builds a VNCSession from the
 * script's stdout. prepare either runs Windows helper scripts or starts a session on a host.
 * openAppInConsole launches an application using fields of a ';'-separated result string. Output
 * is always read from the same ShellHelper after its command ran, and a non-zero exit becomes a
 * server error.
 */
package com.platform.gui.pac.webservice.impl;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.application.util.ActionHelper;
import com.platform.gui.pac.cluster.util.ClusterHelper;
import com.platform.gui.pac.job.api.ParserDirectoryHelper;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.MessageUtil;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.vnc.api.VNCSessionHelper;
import com.platform.gui.pac.vnc.model.VNCSession;
import com.platform.gui.pac.webservice.VNCWebService;
import com.platform.gui.pac.webservice.model.PostProcess;
import com.platform.pws.model.ReturnMessage;
import com.platform.gui.pac.webservice.util.CommonUtil;
import com.platform.gui.pac.webservice.util.PermissionUtil;
import com.platform.pws.model.ErrorMessage;

import java.io.File;
import java.util.ResourceBundle;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Response;

import org.apache.log4j.Logger;
import org.springframework.util.StringUtils;

public class VNCWebServiceImpl implements VNCWebService {

	/**
	 * Shared by all requests; holds no per-request state.
	 */
	private static Logger logger = Logger.getLogger(VNCWebServiceImpl.class);

	private static final int DEFAULT_WIDTH = 1024;
	private static final int DEFAULT_HEIGHT = 768;
	
	/**
	 * Injected per request by the JAX-RS runtime; both fields are needed to resolve the request
	 * user.
	 */
	@Context
    HttpHeaders requestHeaders;
    @Context
    protected HttpServletRequest httpRequest;


	@Override
	public Response start(int w, int h) {
		// Non-positive sizes fall back to the defaults, e.g. start(0, -5) runs with 1024 and 768.
		w = w > 0 ? w : DEFAULT_WIDTH;
		h = h > 0 ? h : DEFAULT_HEIGHT;

		if (logger.isDebugEnabled()) {
			logger.debug("Web service invokes. Start VNC: width=" + w + ", height=" + h);
		}

		int exitValue = -1;
		// startvnc.sh spooler owner WW HH
		String startVNCCommand = GuiHelper.getInstance().getGuiConfDir() + "/application/vnc/startvnc.sh %s %s %s %s";
		String spooler = GuiHelper.getInstance().getGuiWorkDir();
		String requestUser = null;
		// A non-null response means the check failed, and it is returned unchanged.
		Response response=PermissionUtil.CheckDB(httpRequest);
        if(response!=null){
            return response;
        }
		
		try {
			
			requestUser=PermissionUtil.getRequestUser(httpRequest, requestHeaders);
			
		} catch (Exception e1) {
			// CommonUtil.findResponse turns the lookup exception into the HTTP response.
			return CommonUtil.findResponse(e1);
		}
		
		String vncServer = null;
		
		try {
			// A failed lookup is only logged, leaving vncServer null so no export is added.
			vncServer = ActionHelper.getPMCConfParameter("VNCServer");
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		if (vncServer!=null && !vncServer.equals("")) {
			// Prefixing the export puts the variable in the script's environment, e.g. "export
			// VNCServer=hostA;<script> ...".
			startVNCCommand = "export VNCServer="+vncServer+";"+startVNCCommand;
		}


		ShellHelper shellHelper = new ShellHelper();

		// Argument order matches the script: spooler directory, owner, width, height.
		String cmd = String.format(startVNCCommand, spooler, requestUser, w, h);
		if (logger.isDebugEnabled()) {
			logger.debug("Web service invokes. Execute the command: " + cmd);
		}
		// The ShellHelper keeps this command's stdout, which is read below as the session ID.
		exitValue = shellHelper.executeLSFCommandAsUser(cmd, requestUser);
		
		if (0 != exitValue) {
			
			logger.error("Failed to connect with VNC server...");
			
	        // The failure text is localized with the caller's request locale.
	        ResourceBundle bundle = ResourceBundle.getBundle("com.platform.gui.pac.vnc.package", httpRequest.getLocale());
			ErrorMessage errorMessage = new ErrorMessage(MessageUtil.getMessage(bundle, "vnc.server.connect.failed.msg"));
			return Response.serverError().entity(errorMessage).build();
		} else {
			
			// start vnc session success.
			try {
				
				String vncID = shellHelper.getStdout();
				String VNC_DIR = GuiHelper.getInstance().getGuiWorkDir() + "/.vnc";
				VNCSessionHelper sessionHelper = VNCSessionHelper.getInstance();
				// Without a configured server, the loader host name is recorded as the session
				// host.
				if(vncServer==null || vncServer.isEmpty()){
					vncServer = ClusterHelper.getLoaderHostName();
				}
				VNCSession vncSession = sessionHelper.getVncSession(VNC_DIR, requestUser, vncServer, vncID, false);
				
				return Response.ok().entity(vncSession).build();
			} catch (Exception e) {
				ErrorMessage errorMessage = new ErrorMessage(e.getMessage());
				return Response.serverError().entity(errorMessage).build();
			}
		}
	}

	@Override
	public Response prepare(String hostName, String jobId, String fileName, String files2Open, String appCommand,
			String platform, String password, String isPreProcess) {

		String requestUser = null;
		Response response=PermissionUtil.CheckDB(httpRequest);
        if(response!=null){
            return response;
        }
		
		try {
			
			requestUser=PermissionUtil.getRequestUser(httpRequest, requestHeaders);
			
		} catch (Exception e1) {
			return CommonUtil.findResponse(e1);
		}
		
		// This branch always returns, so everything after it handles only non-Windows platforms.
		if("windows".equals(platform)){
			ShellHelper shellHelper = new ShellHelper();
			String script_dir = GuiHelper.getInstance().getGuiConfDir() + "/application/vnc/postprocess";
			String[] cmd=null;
			try{
				// The pre-process form passes 8 arguments and omits jobId and files2Open;
				// otherwise 10 are passed.
				if(Boolean.parseBoolean(isPreProcess)){
					cmd=new String[8];
					cmd[0]="sh";
					cmd[1]=script_dir+"/win_startVncSession.sh";
					cmd[2]=isPreProcess;
					cmd[3]=requestUser; //user;
					cmd[4]=password;
					cmd[5]=hostName; //host
					cmd[6]=appCommand;
					cmd[7]=script_dir;
				}else{
					cmd=new String[10];
					cmd[0]="sh";
					cmd[1]=script_dir+"/win_startVncSession.sh";
					cmd[2]=isPreProcess;
					cmd[3]=requestUser; //user;
					cmd[4]=password;
					cmd[5]=hostName;
					cmd[6]=jobId;
					cmd[7]=appCommand;
					cmd[8]=files2Open;
					cmd[9]=script_dir;
				}
				int exitValue=shellHelper.execute(cmd);
				// A failure here is only logged; password generation still runs.
				if (0!=exitValue) {
					logger.error(shellHelper.getStderr());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			// Generate the encrypted VNC server password
			String cmd_gen_vncPasswd = GuiHelper.getInstance().getGuiConfDir() + "/application/vnc/postprocess/win_gen_encryptVNCPasswd.sh %s %s";
			// Both values are quoted so embedded spaces or quotes reach the script as single
			// arguments.
			String cmd2exe=String.format(cmd_gen_vncPasswd,shellQuote(requestUser),shellQuote(password));
			try{
				int exitValue2 = shellHelper.executeCommandAsUser(cmd2exe, requestUser);
				if (0!=exitValue2) {
					String message=shellHelper.getStderr();
					logger.error(message);
					ErrorMessage errorMessage = new ErrorMessage(message);
					return Response.serverError().entity(errorMessage).build();
				}
			}catch (Exception e) {
				e.printStackTrace();
				return Response.serverError().entity(new ErrorMessage(e.getMessage())).build();
			}
			
			// Both CRLF and LF breaks are stripped so the password output is returned as one line.
			ReturnMessage returnMessage = new ReturnMessage(shellHelper.getStdout().replaceAll("(\r\n|\n)", ""));
			return Response.ok().entity(returnMessage).build();
			
		}
		
		// my_startvnc.sh vncInfoFile owner width height hostname
		String startVNCCommand = GuiHelper.getInstance().getGuiConfDir() + "/application/vnc/postprocess/my_startvnc.sh %s %s %s %s %s";
		String jobRepository=null;
		try {
			jobRepository=ParserDirectoryHelper.getInstatnce(requestUser).getSpoolerPath(requestUser,null,null,null);
			// Trimming a trailing separator avoids a doubled separator when vncInfoFile is joined
			// below.
			if(jobRepository.endsWith(File.separator)){
				jobRepository=jobRepository.substring(0, jobRepository.length()-1);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String vncInfoName="";
		PostProcess pp = AppHelper.generatePostProcess();
		// With KeepVncSession "yes", one info file per user is reused across jobs; otherwise it is
		// per user, job and file, e.g. alice_12_a.dat.
		if("yes".equalsIgnoreCase(pp.getKeepVncSession())){
			vncInfoName=requestUser+"_keepvncsession";
		}else{
			vncInfoName=requestUser+"_"+jobId+"_"+fileName;
		}
		String vncInfoFile=jobRepository+File.separator+vncInfoName;
		

		ShellHelper shellHelper = new ShellHelper();
		String w="1024";
		String h="768";
		try {
			String vncGeomerty = ActionHelper.getPMCConfParameter("VNCGeomerty");
			if(vncGeomerty != null){
				// The two bounds together require exactly two parts, e.g. "1280x1024" passes,
				// while "1280" or "1x2x3" falls back to 1024x768.
				if(vncGeomerty.split("[xX]").length >= 2 && vncGeomerty.split("[xX]").length <=2){
					// both parts must be numeric, otherwise fall back to the default geometry
					try{
						Integer.parseInt(vncGeomerty.split("[xX]")[0]);
						Integer.parseInt(vncGeomerty.split("[xX]")[1]);
					}catch(Exception e){
						vncGeomerty = "1024x768";
					}
					
				}else{
					vncGeomerty = "1024x768";
				}
			}
			// If the parameter is null, this split throws, the catch logs it, and w and h keep
			// 1024 and 768.
			w = vncGeomerty.split("[xX]")[0].trim();
			h = vncGeomerty.split("[xX]")[1].trim();
		} catch (Exception e) {
			logger.error(e.getMessage());
		}

		String cmd = String.format(startVNCCommand, shellQuote(vncInfoFile), shellQuote(requestUser), shellQuote(w), shellQuote(h), shellQuote(hostName));
		try{
			// Runs through the remote LSF path as the request user; stderr becomes the error
			// entity on a non-zero exit.
			int exitValue2 = shellHelper.executeRemoteLSFCommandAsUser(cmd, requestUser, null);
			if (0!=exitValue2) {
				String message=shellHelper.getStderr();
				logger.error(message);
				ErrorMessage errorMessage = new ErrorMessage(message);
				return Response.serverError().entity(errorMessage).build();
			}
		}catch (Exception e) {
			e.printStackTrace();
			return Response.serverError().entity(new ErrorMessage(e.getMessage())).build();
		}
		
		// Newlines are removed from the script's stdout before it is returned.
		ReturnMessage returnMessage = new ReturnMessage(shellHelper.getStdout().replace("\n", ""));
		return Response.ok().entity(returnMessage).build();
	}

	@Override
	public Response openAppInConsole(String hostName, String files2Open, String appCommand, String isPreProcess,
			String resultStr) {
		
		String requestUser = null;
		Response response=PermissionUtil.CheckDB(httpRequest);
        if(response!=null){
            return response;
        }
		
		try {
			
			requestUser=PermissionUtil.getRequestUser(httpRequest, requestHeaders);
			
		} catch (Exception e1) {
			return CommonUtil.findResponse(e1);
		}
		
		// open application in console.
		try {
			ShellHelper shellHelper = new ShellHelper();
			// resultStr must hold at least three ';'-separated fields; fewer raise an index
			// exception that the catch below returns as a server error.
			String[] executeResult=resultStr.split(";");
			PostProcess pp=AppHelper.generatePostProcess();
			String command2Exe=GuiHelper.getInstance().getGuiConfDir()+"/application/vnc/postprocess/my_openUserAppInConsole.sh %s %s %s %s %s %s %s %s";
			// Commas become spaces inside one quoted argument, e.g. "a.dat,b.dat" becomes 'a.dat
			// b.dat'.
			String _files2Open = shellQuote(StringUtils.arrayToDelimitedString(files2Open.split(","), " "));
			String cmd2exe=null;
			if(Boolean.parseBoolean(isPreProcess)){
				// In pre-process mode an empty quoted string fills the files slot, keeping all
				// eight arguments in place.
				cmd2exe=String.format(command2Exe,shellQuote(requestUser),shellQuote(appCommand),shellQuote(hostName),shellQuote(executeResult[0]),shellQuote(executeResult[1]),shellQuote(""),shellQuote(executeResult[2]),shellQuote(pp.getKeepVncSession()));
			}else{
				cmd2exe=String.format(command2Exe,shellQuote(requestUser),shellQuote(appCommand),shellQuote(hostName),shellQuote(executeResult[0]),shellQuote(executeResult[1]),_files2Open,shellQuote(executeResult[2]),shellQuote(pp.getKeepVncSession()));
			}
			int exitValue2 = shellHelper.executeRemoteLSFCommandAsUser(cmd2exe, requestUser, null);
			if (0!=exitValue2) {
				String message=shellHelper.getStderr();
				logger.error(message);
				ErrorMessage errorMessage = new ErrorMessage(message);
				return Response.serverError().entity(errorMessage).build();
			}
			// On success the caller's resultStr is echoed back unchanged.
			ReturnMessage returnMessage = new ReturnMessage(resultStr);
			return Response.ok().entity(returnMessage).build();
		} catch (Exception e) {
			logger.error(e.getMessage());
			ErrorMessage errorMessage = new ErrorMessage(e.getMessage());
			return Response.serverError().entity(errorMessage).build();
		}

	}

	/**
	 * Wraps the value in single quotes and rewrites each inner quote as '\'' (close, escaped
	 * quote, reopen), e.g. o'k becomes 'o'\''k'. A null becomes 'null' via String.valueOf.
	 */
	private static String shellQuote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}
	
	

}
