package com.platform.gui.pac.webservice.impl;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.webservice.ScriptWebService;
import com.platform.gui.pac.webservice.model.CmdOption;
import com.platform.gui.pac.webservice.model.CmdOptionList;
import com.platform.gui.pac.webservice.util.CommandExecutor;
import com.platform.gui.pac.webservice.util.CommonUtil;
import com.platform.gui.pac.webservice.util.EnvFilter;
import com.platform.gui.pac.webservice.util.PermissionUtil;
import com.platform.pws.model.ErrorMessage;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.sf.expectit.Expect;
import net.sf.expectit.ExpectBuilder;
import net.sf.expectit.matcher.Matchers;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;

public class ScriptWebServiceImpl implements ScriptWebService {

    private static Logger logger = Logger.getLogger(ScriptWebServiceImpl.class);
    
    private static Map<String, String> commandEnv = null;
    
    private static Map<String, Expect> userExpect = new HashMap<String, Expect>();
    
    @Context
    private MessageContext msgContext;
    
    @Context
    HttpHeaders requestHeaders;
    
    @Context
    protected HttpServletRequest httpRequest;
    
    static {
        CommandExecutor executor = new CommandExecutor();
        try {
            String envFile = GuiHelper.getInstance().getTop();
            int pos = envFile.lastIndexOf(File.separator);
            envFile = envFile.substring(0, pos + 1) + "profile.platform";
            List<String> commands = new ArrayList<String>();
            commands.add("source " + envFile);
            executor.execute(commands);
            commandEnv = executor.getWorkEnv();
        } catch(Exception e) {
            logger.error(e);
            commandEnv = new HashMap<String, String>();
        }
    }
    
    public Response runScript(String script)
    {
        //check db connection
        Response response = PermissionUtil.CheckDB(httpRequest);
        if (response != null) {
            return response;
        }
        
        String userName = null;
        try {
            userName = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
        } catch(Exception e) {
            return CommonUtil.findResponse(e);
        }
        
        CmdOptionList<CmdOption> options = new CmdOptionList<CmdOption>();
        CommandExecutor executor = new CommandExecutor();
        try {
            executor.setWorkEnv(commandEnv);
            if(script.indexOf("GUI_CONFDIR") != -1) {
                int pos = script.indexOf("/");
                if(pos != -1 ) {
                    script = script.substring(pos);
                    script  = GuiHelper.getInstance().getGuiConfDir() + script;
                }
            }
            
            script = script.replace("List.sh", ".sh");
            int code = executor.execute(script, userName);
            String info = executor.getResult();
            logger.debug("the result = " + info);
            
            if(code == 0 ) {
                int start = 0, end = 0;
                String[] lines = info.split("\n");
                for(String line : lines) {
                    start = line.indexOf("value=");
                    end = line.indexOf("</option>");
                    if(start == -1 || end <=start) {
                        continue;
                    }
                    line = line.substring(start, end);
                    start = line.indexOf("\"");
                    end = line.lastIndexOf("\"");
                    if(start == -1 || end <= start) {
                        continue;
                    }
                    CmdOption option = new CmdOption();
                    option.setValue(line.substring(start + 1, end));
                    option.setId(option.getValue());
                    start = line.indexOf(">");
                    option.setName(line.substring(start + 1));
                    options.addOption(option);
                }
            }
                   
        } catch(Exception e) {
            logger.error(e);
        }
        
        return Response.ok().entity(options).build();
    }

    public Response runScriptWithParam(String command) 
    {
        //check db connection
        Response response = PermissionUtil.CheckDB(httpRequest);
        if (response != null) {
            return response;
        }
        
        String userName = null;
        try {
            userName = PermissionUtil.getRequestUser(
                    httpRequest, requestHeaders);
        } catch(Exception e) {
            return CommonUtil.findResponse(e);
        }
        
        CmdOptionList<CmdOption> options = new CmdOptionList<CmdOption>();
        
        ShellHelper shell = new ShellHelper();
        try {
            int code = shell.executeCommandAsUser(command, userName);
            if(0 == code) {
                String info = shell.getStdout();
                if(logger.isDebugEnabled())
                    logger.debug("the result = "+ info);
                
                info = "<mock>" + info + "</mock>";
                Document doc = DocumentHelper.parseText(info);
                
                List<Node> optionList = doc.selectNodes("/mock/option");
                Iterator<Node> it = optionList.iterator();
                while(it.hasNext()) {
                    Element element = (Element)it.next();
                    String value = element.attributeValue("value");
                    String selected = element.attributeValue("selected");
                    String name = element.getTextTrim();
                    
                    CmdOption option = new CmdOption();
                    option.setValue(value);
                    if(null != selected && selected.equals("selected")){
                        option.setSelected(true);
                    } else {
                        option.setSelected(false);
                    }
                    option.setName(name);
                    
                    options.addOption(option);
                }
            }
            
        } catch(Exception e) {
            logger.error(e);
        }
        
        return Response.ok().entity(options).build();
    }
    
    /**
     * Use only while run bsub command
     * export user's environment first 
     */
    private List<String> getEnvCmd(String userName, String hostName) {
        String ekey = "";
        String eval = "";
        List<String> envCmds = new ArrayList<String>();
        StringBuilder envFile = new StringBuilder();
        envFile.append(File.separator)
            .append("home")
            .append(File.separator)
            .append(userName)
            .append(File.separator)
            .append("desktopclient")
            .append(File.separator)
            .append("dc_env_dir_")
            .append(userName)
            .append(File.separator)
            .append("dc_env_")
            .append(userName)
            .append("_")
            .append(hostName);

        try {
            File efile = new File(envFile.toString());
            if (!efile.exists()) {
                return envCmds;
            }
            String envStr = FileUtils
                .readFileToString(efile, "UTF-8");
            if(StringUtils.isEmpty(envStr)) {
                return envCmds;
            }
            StringBuffer envCmd = new StringBuffer();
            List<String> filterNames = EnvFilter.filterEnvNames();
            
            String[] envs = StringUtils.split(envStr, '\0');
            for(String env:envs) {
                if(env.startsWith("=")) {
                    continue;
                }
                env = StringUtils.trim(env);
                ekey = StringUtils.substringBefore(env, "=");
                if(!EnvFilter.isValid(ekey, "^\\w+$") || filterNames.contains(ekey)) {
                    continue;
                }
                eval = StringUtils.substringAfter(env, "=");
                if(null == eval) {
                    eval = "";
                }
                
                if(eval.startsWith("C:") 
                        || eval.startsWith("c:")) {
                    continue;
                }
                
                envCmd.delete(0, envCmd.length());
                
                envCmd.append("export ");
                if(StringUtils.isNumeric(eval)) {
                    envCmd.append(env);
                } else {
                    envCmd.append(ekey)
                        .append("=")
                        .append("\"")
                        .append(eval)
                        .append("\"");
                }
                envCmds.add(envCmd.toString());
            } 

        } catch(Exception e) {
            logger.error(e);
        }
        
        return envCmds;
    }
    
    public Response runCmd(String command) {
        //check db connection
        Response response = PermissionUtil.CheckDB(httpRequest);
        if (response != null) {
            return response;
        }
        
        String requestUser = ""; 
        try {
            requestUser = PermissionUtil
            .getRequestUser(httpRequest, requestHeaders);
        } catch (Exception e) {
            return CommonUtil.findResponse(e);
        }
        
        String info="";   
        String EXITCODE_SEPARATE_CHAR = "~";
        
        CommandExecutor executor = new CommandExecutor();
        List<String> commands = new ArrayList<String>();
        try {
            executor.setWorkEnv(commandEnv);
            if (command == null || "".equals(command)){
                ErrorMessage errorMessage = new ErrorMessage(CommonUtil.getMessage("pacwebservice.jobs.exeusercmd.usercmd.empty", httpRequest.getLocale()));
                return Response.status(Response.Status.NO_CONTENT).entity(errorMessage).build();
            }else{
                if(command.contains("bsub")) {
                    String hostName = StringUtils.substringAfter(command, "#").trim();
                    command = StringUtils.substringBefore(command, "#").trim();
                    List<String> envCmds = getEnvCmd(requestUser, hostName);
                    if(CollectionUtils.isNotEmpty(envCmds)) {
                        commands.addAll(envCmds);
                    }
                }

                String[] temps = command.split("\n");
                for(int i=0;i<temps.length;i++){
                    if(temps[i] != null && !"".equals(temps[i])) {
                        temps[i] = temps[i].replaceAll("0x3c", "<");
                        temps[i] = temps[i].replaceAll("0x3d", "=");
                        temps[i] = temps[i].replaceAll("0x3e", ">");
                        temps[i] = temps[i].replaceAll("0x28", "(");
                        temps[i] = temps[i].replaceAll("0x29", ")");
                        temps[i] = temps[i].replaceAll("0x21", "!");
                        temps[i] = temps[i].replaceAll("0x2c", ",");
                        temps[i] = temps[i].replaceAll("0x25", "%");
                        commands.add(temps[i]);
                    }
                }
                logger.info("commands="+commands);
                int exitCode = executor.execute(commands, requestUser);
                info = String.valueOf(exitCode) + EXITCODE_SEPARATE_CHAR + executor.getResult();
                
                logger.debug("the result = " + info);
            }                 
        } catch (Exception e) {
            logger.error(e);
            return Response.serverError().entity(e.getMessage()).build();
        }
        
        return Response.ok().entity(info).build();
    }

    public Response interAct(String command) {
        //check db connection
        Response response = PermissionUtil.CheckDB(httpRequest);
        if (response != null) {
            return response;
        }
        
        String requestUser; 
        try {
            requestUser = PermissionUtil
            .getRequestUser(httpRequest, requestHeaders);
        } catch (Exception e) {
            return CommonUtil.findResponse(e);
        }
        
        String info="";
        
        Expect expect = userExpect.get(requestUser);
        logger.info("the command = " + command);
        try {
            if(command != null && command.startsWith("cd  ~ ;")) {
                if(expect != null ) {
                    userExpect.remove(requestUser);
                }
                expect = null;
                
                ProcessBuilder builder = new ProcessBuilder("/bin/bash");
                builder.redirectErrorStream(true);
                Map<String, String> curEnv = builder.environment();
                curEnv.putAll(commandEnv);
                Process process = builder.start();
                
                expect = new ExpectBuilder()
                    .withInputs(process.getInputStream())
                    .withOutput(process.getOutputStream())
                    .withTimeout(1, TimeUnit.SECONDS)
                    .build();
                
                expect.sendLine("su " + requestUser);
                expect.expect((Matchers.anyString()));
                userExpect.put(requestUser, expect);
                
                command = command.replaceAll("0x3c", "<");
                command = command.replaceAll("0x3d", "=");
                command = command.replaceAll("0x3e", ">");
                command = command.replaceAll("0x28", "(");
                command = command.replaceAll("0x29", ")");
                command = command.replaceAll("0x21", "!");
                command = command.replaceAll("0x2c", ",");
                command = command.replaceAll("0x25", "%");
                
                expect.sendLine(command);
                info = expect.expect(Matchers.anyString()).getInput();
                info = info + expect.expect(Matchers.anyString()).getInput();
            } else if (command != null 
                    && !command.equalsIgnoreCase("end")){
                
                command = command.replaceAll("0x3c", "<");
                command = command.replaceAll("0x3e", ">");
                command = command.replaceAll("0x28", "(");
                command = command.replaceAll("0x29", ")");
                command = command.replaceAll("0x21", "!");
                command = command.replaceAll("0x2c", ",");
                command = command.replaceAll("0x25", "%");
                
                expect.sendLine(command);
                info = expect.expect(Matchers.anyString()).getInput();
            }else {
                expect.sendLine("exit");
                expect.expect(Matchers.eof());
                info = expect.expect(Matchers.anyString()).getInput();
                expect.close();
                userExpect.remove(requestUser);
                expect = null;
            }

            logger.debug("the result = " + info);
        } catch(Exception e) {
            info = e.getMessage();
            logger.error(e);
        } 
        
        return Response.ok().entity(info).build();
    }
    

}
