/*
 * Builds the string maps passed to launched applications as environment variables, and provides
 * small request-side utilities. Both prepareEnvMap variants start from a copy of the process
 * environment and, when a request is present, layer the user name, spooler directory, action URLs,
 * embed flag, help prefix and HOME on top; only the no-argument variant also merges the submitted
 * form parameters. The user comes from the Spring Security context through getUser, and the embed
 * flag is whatever setEmbedToSession last stored in the session. authority runs two shell commands
 * in sequence to give a user ownership of a path, and getTimeout reads a timeout back out of a
 * prepared map.
 */
package com.platform.gui.pac.service.helper;

import org.apache.struts2.ActionContext;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.pac.service.util.Env;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.workload.service.real.WorkloadVariableServiceImpl;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.dispatcher.Parameter;
import org.springframework.security.core.context.SecurityContextHolder;

public class ActionHelper
{
    /**
     * Read once at class load and never changed; every map begins as a copy of it, so keys added
     * later override process variables of the same name.
     */
    private static final Map<String, String> systemEnv = System.getenv();
    private static Logger logger = Logger.getLogger(ActionHelper.class);

    /**
     * Pick up data from form, and send to apps via the environment variables
     * 
     * @return Map which contains the data values
     */
    @SuppressWarnings("unchecked")
    public static Map<String, String> prepareEnvMap(){
        // copy request data to env
        Map<String, String> paramMap = new HashMap<String, String>();
        // ServletActionContext gives null when no request is bound to the thread, and the map then
        // holds only the system environment.
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpSession session = null;
        // Order matters: system variables go in first, then form fields, then the fixed keys, so
        // later puts win; a form field named USER, for example, is replaced by the authenticated
        // user name.
        paramMap.putAll(systemEnv);
        if (request != null){
            session = request.getSession();

            ActionContext context = ActionContext.getContext();
            Map<String, Parameter> formParams = context.getParameters();
            Map<String, String> tmpMap = ShellHelper.convertMap(formParams);
            paramMap.putAll(tmpMap);

            String userName = getUser();
            paramMap.put("USER", userName);
            paramMap.put("PAC_SPOOLER_DIR", Env.getSpoolerDirectory(userName));
            // Each URL is the context path plus a fixed action path, e.g. context "/pac" gives
            // "/pac/service/getDownloadUrl.action".
            paramMap.put("PAC_DOWNLOAD_URL", request.getContextPath() + "/service/getDownloadUrl.action");
            paramMap.put("JOBFLOW_DETAIL_URL", request.getContextPath() + "/application/doSubmitFlowJob.action");
            paramMap.put("JOB_DETAIL_URL", request.getContextPath() + "/job/jobDetailAction.action");
            paramMap.put("JOBGROUP_DETAIL_URL", request.getContextPath() + "/job/jobGroupDetailAction.action");
            // May be null when no embed flag has been stored; HashMap accepts null values.
            paramMap.put("embed", (String) session.getAttribute("SDK_EMBED"));
            paramMap.put("HELP_PREFIX", AppHelper.getHelpPrefix());
            // With no user name, HOME keeps the value from the system environment.
            if (null != userName){
                paramMap.put("HOME", WorkloadVariableServiceImpl.getInstance().getVarValue(userName, "HOME"));
            }
        }
        return paramMap;
    }

    /**
     * Prepare the environment variables for apps from the given request and session
     * 
     * @return Map which contains the data values
     */
    public static Map<String, String> prepareEnvMap(HttpServletRequest request, HttpSession session){
        // copy request data to env
        Map<String, String> paramMap = new HashMap<String, String>();
        // Same keys as the no-argument variant but form parameters are not merged; when request is
        // non-null, session must be non-null too because it is read for SDK_EMBED.
        paramMap.putAll(systemEnv);
        if (request != null){
            String userName = getUser();
            paramMap.put("USER", userName);
            paramMap.put("PAC_SPOOLER_DIR", Env.getSpoolerDirectory(userName));
            paramMap.put("PAC_DOWNLOAD_URL", request.getContextPath() + "/service/getDownloadUrl.action");
            paramMap.put("JOBFLOW_DETAIL_URL", request.getContextPath() + "/application/doSubmitFlowJob.action");
            paramMap.put("JOB_DETAIL_URL", request.getContextPath() + "/job/jobDetailAction.action");
            paramMap.put("JOBGROUP_DETAIL_URL", request.getContextPath() + "/job/jobGroupDetailAction.action");
            paramMap.put("embed", (String) session.getAttribute("SDK_EMBED"));
            paramMap.put("HELP_PREFIX", AppHelper.getHelpPrefix());
            if (null != userName){
                paramMap.put("HOME", WorkloadVariableServiceImpl.getInstance().getVarValue(userName, "HOME"));
            }
        }
        return paramMap;
    }

    /**
     * First runs "id -g user" to learn the primary group, then "chown -R user:group path";
     * IOException from either command becomes AuthorityException, and a non-zero chown exit
     * becomes a RuntimeException carrying its stderr.
     */
    public static void authority(String user, String path) throws AuthorityException{
        ShellHelper shellHelper = new ShellHelper();
        int exitValue = 0;

        try{
            shellHelper.execute(new String[] { "id", "-g", user });
            // Newlines are stripped so the group joins cleanly, e.g. stdout "100\n" gives owner
            // spec "user:100".
            String grpId = shellHelper.getStdout().replaceAll("\\n", "");
            exitValue = shellHelper.execute(new String[] { "chown", "-R", (user + ":" + grpId), path });

            if (logger.isDebugEnabled()){
                logger.debug("authority stdout: " + shellHelper.getStdout());
                logger.debug("authority stderr: " + shellHelper.getStderr());
            }
        }catch (IOException e){
            throw new AuthorityException("Authority failed to " + path + " for " + user, e);
        }

        if (exitValue != 0){
            String msg = shellHelper.getStderr();
            throw new RuntimeException(msg);
        }
    }

    /**
     * Get the timeout value of action
     * 
     * @param varMap
     */
    public static long getTimeout(Map<String, String> varMap){
        // NumberUtils.toLong yields 0 for an empty or non-numeric string, so a missing key or
        // "abc" gives 0 while "30" gives 30.
        Object tmpValue = varMap.get("__ACTION_TIMEOUT__");
        long timeout = NumberUtils.toLong((tmpValue != null) ? tmpValue.toString() : "");

        return timeout;
    }

    /**
     * Requires an authentication in the security context whose principal is a UserInfo; otherwise
     * the cast or dereference fails.
     */
    public static String getUser(){
        // get user id
        UserInfo userinfo = (UserInfo) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
        return userinfo.getUsername();
    }

    /**
     * A non-null embed is stored and returned; a null embed returns the stored value if any, e.g.
     * a call with "true" followed by a call with null returns "true" both times.
     */
    public static String setEmbedToSession(String embed, HttpSession session){
        if (embed != null){
            session.setAttribute("SDK_EMBED", embed);
        }

        if (null == embed && null != session.getAttribute("SDK_EMBED")){
            embed = (String) session.getAttribute("SDK_EMBED");
        }

        return embed;
    }
    
    /**
     * Returns the first match found anywhere in str, or "" when none, e.g. "job123x" with regex
     * "\\d+" gives "123"; the pattern is compiled on every call.
     */
    public static String getSubStringByRegex(String str,String regex){
    	 StringBuffer sbuffer = new StringBuffer();
    	 Pattern p = Pattern.compile(regex);
    	 Matcher match=p.matcher(str);
    	 if(match.find()){
    		  sbuffer.append(match.group());
    	 }
    	 return sbuffer.toString();
    }
    
  
}
