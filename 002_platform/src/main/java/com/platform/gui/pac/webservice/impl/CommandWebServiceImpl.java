/*
 * Runs a user-supplied command string through ExecUserCmd as the requesting user and returns its
 * output inside a UserCmd entity. The checks run in a fixed order: a non-empty command (otherwise
 * 400 with a localized message), then PermissionUtil.CheckDB, then resolving the request user. The
 * first check that yields a response is returned at once. Any failure during execution is logged
 * and turned into a response by CommonUtil.findResponse.
 */
package com.platform.gui.pac.webservice.impl;

import com.platform.gui.pac.pacwebservice.clientwebservice.model.UserCmd;
import com.platform.gui.pac.webservice.CommandWebService;
import com.platform.gui.pac.webservice.util.CommonUtil;
import com.platform.gui.pac.webservice.util.ExecUserCmd;
import com.platform.gui.pac.webservice.util.PermissionUtil;
import com.platform.pws.model.ErrorMessage;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Response;

import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.log4j.Logger;

/**
 * Executes a user command on behalf of the requesting user.
 */
public class CommandWebServiceImpl implements CommandWebService {
    
    private static Logger logger = Logger.getLogger(CommandWebServiceImpl.class);
    
	@Context
	private MessageContext msgContext;
	@Context
	HttpHeaders requestHeaders;
	@Context
	protected HttpServletRequest httpRequest;
	
	@Override
	public Response execCommand(UserCmd userCmd){
	    String command = userCmd.getCmd();
	    
	    // An empty command is rejected before any database or user check runs.
	    if(command == null || command.isEmpty() || command.equals("")){
	    	ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.jobs.exeusercmd.usercmd.empty", 
	    			httpRequest.getLocale(), new Object[0]));
	    	return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
	    }
	    String requestUser =null;
	    // CheckDB returns null when the request may continue. Any other value is an error response
	    // that is passed back as is.
	    Response response = PermissionUtil.CheckDB(httpRequest);
		if (response != null) {
			return response;
		}
		try {
			requestUser=PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponse(e);
		}
        
        if(logger.isDebugEnabled()){
            logger.debug("Execute user command ["+command+"] with user: "+requestUser);
        }
        String output = null;
        try {
            ExecUserCmd cmdManager = new ExecUserCmd();
            output=cmdManager.execUserCmd(command, requestUser);
            // At most one leading ';' is dropped, so ";done" becomes "done". The length test keeps
            // an empty output from failing on charAt(0).
            if( output.length()>0 && output.charAt(0)==';'){
            	output=output.substring(1,output.length());
            }
            UserCmd returnMessage = new UserCmd();
            returnMessage.setCmdMsg(output);
            return Response.ok().entity(returnMessage).build();
            
        } catch (Exception e) {
        	// The cleaned text, with br tags turned into newlines and a leading ';' removed, is
        	// used only for the log. The client response is built from the exception itself.
        	String error = e.getMessage();
            error = e.getMessage();
            //discard the html format
            error = error.replaceAll("<br>", "\n");
            error = error.replaceAll("</br>", "\n");
            if(error.length()>0 && error.charAt(0)==';'){
            	error=error.substring(1,error.length());
            }
            logger.error(error);
            return CommonUtil.findResponse(e);
        }
	}
	
}
