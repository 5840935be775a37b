package com.platform.gui.pac.webservice.impl;

import com.platform.gui.pac.pacwebservice.clientwebservice.model.UserCmd;
import com.platform.gui.pac.webservice.CommandWebService;
import com.platform.gui.pac.webservice.util.CommonUtil;
import com.platform.gui.pac.webservice.util.ExecUserCmd;
import com.platform.gui.pac.webservice.util.PermissionUtil;
import com.platform.pws.model.ErrorMessage;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.xml.ws.WebServiceContext;

import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.log4j.Logger;

public class CommandWebServiceImpl implements CommandWebService {
    private static Logger logger = Logger
            .getLogger(CommandWebServiceImpl.class);

    @Context
    private MessageContext msgContext;

    @Context
    HttpHeaders requestHeaders;

    @Context
    protected HttpServletRequest httpRequest;

    @Resource
    public void setContext(WebServiceContext context) {
        httpRequest = (HttpServletRequest) context.getMessageContext().get(
                "javax.xml.ws.servlet.context");
    }

    @Override
    public Response execCommand(UserCmd userCmd) {
        String command = userCmd.getCmd();

        if ((command == null) || command.isEmpty() || command.equals("")) {
            ErrorMessage error = new ErrorMessage(CommonUtil.getMessage(
                    "pacwebservice.jobs.exeusercmd.usercmd.empty", httpRequest
                            .getLocale(), new Object[0]));
            return Response.status(Response.Status.BAD_REQUEST).entity(error)
                    .build();
        }

        String requestUser = null;

        // check the database, then resolve the requesting user
        Response res = PermissionUtil.CheckDB(httpRequest);
        if (res != null) {
            return res;
        }

        try {
            requestUser = PermissionUtil.getRequestUser(httpRequest,
                    requestHeaders);
        } catch (Exception ex) {
            return CommonUtil.findResponse(ex);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Execute user command [" + command + "] with user: "
                    + requestUser);
        }

        String output = null;
        try {
            ExecUserCmd cmdManager = new ExecUserCmd();
            output = cmdManager.execUserCmd(command, requestUser);
            if (output.length() > 0 && output.charAt(0) == ';') {
                output = output.substring(1, output.length());
            }
            UserCmd returnMessage = new UserCmd();
            returnMessage.setCmdMsg(output);

            return Response.ok().entity(returnMessage).build();
        } catch (Exception e) {
            String error = e.getMessage();
            error = e.getMessage();
            error = error.replaceAll("<br>", "\n");
            error = error.replaceAll("</br>", "\n");
            if (error.length() > 0 && error.charAt(0) == ';') {
                error = error.substring(1, error.length());
            }
            logger.error(error);

            return CommonUtil.findResponse(e);
        }
    }
}
