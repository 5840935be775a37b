/*
 * Records an audit entry for each state-changing REST call by acting as both a JAX-RS request
 * filter and a response filter. In the request phase, for auditable non-multipart requests, it
 * gathers form parameters and the raw body into one string. It puts the body back into the Apache
 * CXF message and hands the string to the response phase through a request-context property. In
 * the response phase it classifies the request URI into an ActionType and derives an action name,
 * a readable description, a failure reason, an async action id and a key=value object summary. It
 * stores them in an AuditLog passed to AuditLogService. The helpers read shared instance fields
 * set by the synchronized response filter and reset by cleanup, so setAuditLogService must run
 * before any response is filtered.
 */
package com.platform.pws.interceptor;

import com.platform.pws.model.ErrorMessage;
import com.platform.pws.model.audit.AuditLog;
import com.platform.pws.model.pwsconfig.PWSConfiguration;
import com.platform.pws.model.pwsconfig.PWSConfigurations;
import com.platform.pws.model.security.LSFUser;
import com.platform.pws.model.security.rbac.Role;
import com.platform.pws.service.AuditLogService;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.webservice.impl.audit.ActionType;
import com.platform.pws.webservice.impl.audit.HttpMethod;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.container.ContainerRequestFilter;
import jakarta.ws.rs.container.ContainerResponseContext;
import jakarta.ws.rs.container.ContainerResponseFilter;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MultivaluedMap;
import jakarta.ws.rs.core.Response;
import jakarta.xml.bind.JAXBException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.cxf.helpers.IOUtils;
import org.apache.cxf.jaxrs.utils.JAXRSUtils;
import org.apache.cxf.message.Message;
import org.apache.log4j.Logger;

/**
 * One instance serves both phases of an exchange; per-request data travels from the request filter
 * to the response filter only through context properties, not through fields.
 */
public class AuditLogInterceptor implements ContainerResponseFilter, ContainerRequestFilter {
    private static final Logger logger = Logger.getLogger(AuditLogInterceptor.class);
    /**
     * Sentinel returned by getActionType when no URI rule matches; every helper compares against
     * it with equals and returns early, and the response filter writes no entry for it.
     */
    public static final String NOT_SUPPORTED_AUDIT_ACTION = "";
    /**
     * The three prefixes start each description; for example, a POST to /ws/queue/close that
     * returns 200 with queuenames=normal yields "Succeeded to close queues <normal>.".
     */
    public static final String FAILED_PREFIX = "Failed to ";
    public static final String SUCCEEDED_PREFIX = "Succeeded to ";
    public static final String PROCESSING_PREFIX = "Processing action:";
    /**
     * Set to true at the start of every request-phase call; volatile so the write is seen by other
     * request threads.
     */
    public static volatile boolean isEnable = false;
    /**
     * Injected by JAX-RS; every helper reads the method, URI and content type of the current call
     * from it.
     */
    @Context
    private HttpServletRequest httpRequest;
    /**
     * A null service makes add throw inside the response filter, where the Throwable catch logs it
     * and no entry is stored.
     */
    private AuditLogService auditLogService;
    /**
     * Copied from the request-context property at the start of each response filter call so the
     * description helpers can read it; reset to null by cleanup.
     */
    private String requestContent = null;
    private boolean isValidateRequest = false;
    /**
     * Both keys carry the class name so they do not collide with properties set by other filters
     * on the same context.
     */
    private static final String REQUEST_CONTENT_KEY = AuditLogInterceptor.class.getName() + ".requestContent";
    private static final String VALIDATED_KEY = AuditLogInterceptor.class.getName() + ".validated";
    public void setAuditLogService(AuditLogService auditLogService) {
        this.auditLogService = auditLogService;
    }
    /**
     * Builds the request-content string and stores it in the context under REQUEST_CONTENT_KEY;
     * the local variable shadows the field, so the field is not touched here.
     */
    public void filter(ContainerRequestContext context) throws IOException {
       isEnable = true;
       String requestContent = null;
       // Marks the exchange as having passed this phase; the response filter skips any exchange
       // without this flag.
       context.setProperty(VALIDATED_KEY, Boolean.TRUE);
       // The CXF message gives access to the raw input stream, which is read and then replaced
       // below.
       Message message = JAXRSUtils.getCurrentMessage();
       InputStream is = null;
       InputStreamReader isr = null;
       BufferedReader br = null;
       try{
           // Multipart uploads are never read, so requestContent stays null and the stored
           // property is null.
           String ctype = httpRequest.getContentType();
           if(ctype==null || !ctype.toLowerCase().contains("multipart"))
           {
               if(isAudit()){
                   // read parameters(POST params from Form) from request object
                   Enumeration keys=httpRequest.getParameterNames();
                   // Starting from a non-null value lets the loop append with +=; with no
                   // parameters the string stays without content unless a body is appended later.
                   requestContent= "";
                   while(keys.hasMoreElements()) {
                       String key=(String)keys.nextElement();
                       requestContent += key;
                       requestContent += "=";
                       String[] valueArray= httpRequest.getParameterValues(key);
                       // Several values of one key are joined with no separator: hostnames=[a, b]
                       // becomes "hostnames=ab&".
                       for (int i = 0; i < valueArray.length; i++)
                       {
                           requestContent += valueArray[i];
                       }
                       requestContent += "&";
                   }
                   // In debug mode with a form-urlencoded body, the message stream is swapped for
                   // the bytes of the rebuilt parameter string, so the body read below returns
                   // that string instead of the original stream.
                   if (PWSUtil.isDEBUG_MODE() && requestContent != null && !requestContent.equals("") &&  httpRequest.getContentType() !=null && httpRequest.getContentType().toLowerCase().contains("application/x-www-form-urlencoded")) {
                       InputStream is2 = new ByteArrayInputStream(requestContent.getBytes());
                       message.setContent(InputStream.class, is2);
                   }
                   String str="";
                   StringBuffer sb = new StringBuffer();
                   // Reads whatever stream the message currently holds; a missing stream leaves
                   // str unchanged and only the parameters are kept.
                   is=message.getContent(InputStream.class);
                   if( null != is) {
                       // The full body is buffered as bytes so it can be both inspected and
                       // replayed.
                       byte[] body = IOUtils.readBytesFromStream(is);
                       isr = new InputStreamReader(new ByteArrayInputStream(body));
                       br = new BufferedReader(isr);
                       String read="";
                       if (httpRequest.getContentType() != null) {
                    	   // read the body and put it back so it can still be consumed later
                    	   while((read = br.readLine()) != null)
                           {
                               sb.append(read);
                           }
                    	   str = sb.toString();
                           // A fresh stream over the same bytes goes back into the message;
                           // without it the resource method would find an exhausted stream and see
                           // no body.
                           InputStream is2 = new ByteArrayInputStream(body);
                           message.setContent(InputStream.class, is2);
                       } 
                   }
                   if(str.equals("") == false){
                       // The body follows the parameter pairs, so a JSON POST with no query
                       // parameters yields just the JSON text.
                       requestContent += str;
                   }
                   // remove the extra "&" inserted by us at end of the requestContent if any 
                   if(requestContent.endsWith("&"))
                   {
                       // Example: "hostnames=hostA&" becomes "hostnames=hostA"; a string ending in
                       // a body is left as is.
                       requestContent = requestContent.substring(0, requestContent.length()-1);
                   }
               }
           }
       }
       catch(Exception e){
           logger.warn(e.getMessage());
       }
       finally{
           // Stored even when null so the response phase reads a defined property for every
           // exchange that reached this filter.
           context.setProperty(REQUEST_CONTENT_KEY, requestContent);
           try{
               // Closing the reader also closes its ByteArrayInputStream; the original message
               // stream is closed separately below.
               if( null != br) {
                   br.close();
               }
           }catch(IOException e) {
               logger.warn(e.getMessage());
           }

           try{
               if( null != isr) {
                   isr.close();
               }
           }catch(IOException e) {
               logger.warn(e.getMessage());
           }
           try{
               if( null != is) {
                   is.close();
               }
           }catch(IOException e) {
               logger.warn(e.getMessage());
           }
       }
    }

    /**
     * Synchronized because it writes the requestContent and isValidateRequest fields that the
     * helper methods read; concurrent responses are audited one at a time.
     */
    public synchronized void filter(ContainerRequestContext inContext, ContainerResponseContext outContext) throws IOException
    {
        InputStreamReader isr = null;
        try{
            // Loads the request-phase string into the field so getActionDescription can use it
            // without a parameter.
            requestContent = (String) inContext.getProperty(REQUEST_CONTENT_KEY);
            isValidateRequest = Boolean.TRUE.equals(inContext.getProperty(VALIDATED_KEY));
            if(!isValidateRequest) {
               return;
            }
            if (!isAudit()) {
                return;
            }
            // The raw URI is used here; getActionType and the helpers re-read the unstripped URI
            // from httpRequest on their own.
            String requestURI = httpRequest.getRequestURI().toString();

            // strip trailing slashes
            while(requestURI.endsWith("/")) {
               // Example: "/ws/lsfconfig/1/apply/" becomes "/ws/lsfconfig/1/apply", so the last
               // path segment is the action name.
               requestURI = requestURI.substring(0,requestURI.length()-1);
            }
            String action = getActionName(requestURI);
            Date uDate = new Date();
            String actionType =  getActionType();
            // Only URIs that map to an ActionType produce an audit entry.
            if(!NOT_SUPPORTED_AUDIT_ACTION.equals(actionType) ) {
                String clientHostAddr = httpRequest.getRemoteAddr();
                String description =  getActionDescription(outContext.getStatus(), requestURI);
                String failedReason = null;
                // A failure reason is taken only when the status is outside 200, 303, 201, 202 and
                // 204 and the entity is an ErrorMessage; other error bodies leave it null.
                if( outContext.getStatus() != Response.Status.OK.getStatusCode() 
                    && outContext.getStatus() != Response.Status.SEE_OTHER.getStatusCode() 
                    && outContext.getStatus() != Response.Status.CREATED.getStatusCode() 
                    && outContext.getStatus() != Response.Status.ACCEPTED.getStatusCode() 
                    && outContext.getStatus() != Response.Status.NO_CONTENT.getStatusCode() 
                    && outContext.getEntity() instanceof ErrorMessage  )
                {
                    ErrorMessage error = (ErrorMessage)outContext.getEntity();
                    failedReason = error.getMessage();
                }                
                // Stays 0 unless a 202 response carries exactly one Location header.
                int asyncActionId = 0;
                if ( outContext.getStatus() ==  Response.Status.ACCEPTED.getStatusCode()) {
                    @SuppressWarnings("unchecked")
                    MultivaluedMap<String, ?> headers = (MultivaluedMap<String, ?>)outContext.getHeaders();
                    @SuppressWarnings("unchecked")
                    List<URI> locations = (List<URI>)headers.get("Location");
                    // Missing, empty or multi-valued Location headers are only warned about and
                    // the id stays 0.
                    if (locations ==null || locations.isEmpty() || (!locations.isEmpty() && locations.size() >1)) {
                       logger.warn("there are mulit-locations or location is null in http header");
                    } else{
                       String location = (locations.get(0)).toString();
                       int point = location.lastIndexOf("/");
                       // The id is the text after the last slash; ".../actions/42" gives 42, and a
                       // non-numeric tail throws NumberFormatException, which the outer catch
                       // logs, so no entry is written.
                       asyncActionId = Integer.valueOf(location.substring(point +1,location.length()));
                    }
               }

                String logedOnUser = httpRequest.getRemoteUser();
                String objects = null;                
                // Objects stay null when the content type is absent or multipart, matching the
                // request phase, which did not read those bodies.
                if(httpRequest.getContentType() != null){ 
                    String contentType = httpRequest.getContentType().toLowerCase();
                    if(!contentType.contains("multipart")){                    
                        objects = getActionObjects(requestContent);
                    }
                }
                // The stored URI keeps trailing slashes but drops everything from the first ";":
                // "/ws/queue/close;jsessionid=X" becomes "/ws/queue/close".
                String safeRequestURI = httpRequest.getRequestURI().toString();
                int sessionIndex = -1;                
                if(null != safeRequestURI){
                    sessionIndex = safeRequestURI.indexOf(";");
                }
                if(sessionIndex > -1){
                    safeRequestURI = safeRequestURI.substring(0, sessionIndex);
                }    
                // All fields are filled from values computed above, and the entry is handed to the
                // service only once per response.
                AuditLog auditInDB = new AuditLog();
                auditInDB.setAction(action);
                auditInDB.setAuditLogTime(uDate);
                auditInDB.setActionType(actionType);
                auditInDB.setClientHostAddr(clientHostAddr);
                auditInDB.setDescription(description);
                auditInDB.setFailedReason(failedReason);
                auditInDB.setLogedOnUser(logedOnUser);
                auditInDB.setObjects(objects);
                auditInDB.setRequestURI(safeRequestURI);
                auditInDB.setResponseCode(outContext.getStatus());
                auditInDB.setAsyncActionId(asyncActionId);
                auditLogService.add(auditInDB);
            }
            return;
        }     
        catch(Throwable e) {
            logger.warn(e.getMessage());
            return; 
        } finally {
           try{
               if( null != isr) {
                  isr.close();
               }
            }catch(IOException e) {
               logger.warn(e.getMessage());
            }
           //clean up 
           cleanup();
        }

    }
    /**
     * Maps the HTTP method and URI to a short verb for the action type; returns null when the type
     * is unsupported or the method has no rule for that type.
     */
    private String getActionName( String requestURI){
        String httpMethod = httpRequest.getMethod();
        String actionType =  getActionType();
        String actionName = null;
        if ( NOT_SUPPORTED_AUDIT_ACTION.equals(actionType)) {
            return actionName;
        }
        switch (ActionType.valueOf(actionType)) {
                case HOST :
                case QUEUE :
                case JOB :
                case HA :
                case LSF_DAEMON_CONTROL:
                    // For these types only POST has a name, taken from the last path segment; any
                    // other method yields null.
                    if( httpMethod.equalsIgnoreCase(HttpMethod.POST.toString()) ) {
                        if(requestURI.contains(";") ) {
                            // url like below is for action request, for example: ws/queue/close;?jsessionid
                            actionName = requestURI.substring(requestURI.lastIndexOf("/")+1, requestURI.indexOf(";"));
                        } else{
                            // Example: "/ws/host/open" gives "open"; the caller has already
                            // removed trailing slashes, so the segment is not blank.
                            actionName = requestURI.substring(requestURI.lastIndexOf("/")+1, requestURI.length());
                        }
                    }
                    break;
                case RBAC :
                    if ( httpMethod.equalsIgnoreCase(HttpMethod.PUT.toString()) ) {
                        actionName = "update";
                    } else if (  httpMethod.equalsIgnoreCase(HttpMethod.DELETE.toString())  ){
                        actionName = "delete";
                    }
                    else if( httpMethod.equalsIgnoreCase(HttpMethod.POST.toString()) ) {
                        // The last segment is checked for "assign" before "remove", and any other
                        // POST is treated as a create.
                        actionName = requestURI.substring(requestURI.lastIndexOf("/")+1, requestURI.length());
                        if( actionName.contains("assign")) {
                            actionName = "assign";
                        } else if  ( actionName.contains("remove")) {
                            actionName = "remove";
                        } else{
                            actionName = "create";
                        }
                    }
                    break;
                case HA_CONFIGURE :
                case LSF_CONFIGURE :
                case RC_CONFIGURE :
                    // PUT saves and DELETE deletes; for POST a segment containing "load" is a load
                    // and every other segment is an apply.
                    if ( httpMethod.equalsIgnoreCase(HttpMethod.PUT.toString()) ) {
                        actionName = "save";
                    }else if ( httpMethod.equalsIgnoreCase(HttpMethod.DELETE.toString()) ) {
                        actionName = "delete";
                    }else if ( httpMethod.equalsIgnoreCase(HttpMethod.POST.toString()) ) {
                        actionName = requestURI.substring(requestURI.lastIndexOf("/")+1, requestURI.length());
                        if ( actionName.contains("load")) {
                            actionName = "load";
                        } else{
                            // such as url : "/ws/lsfconfig/1/apply/"
                            actionName = "apply";
                        } 
                    }
                    break;
                // These types carry one fixed name for their single audited method and null
                // otherwise.
                case LSF_LOG_DEBUG_LEVEL_SET:
                    if (httpMethod.equalsIgnoreCase(HttpMethod.POST.toString())) {
                        actionName = "set LSF log debug level";
                    }
                    break;  
                case LICENSE:
                    if (httpMethod.equalsIgnoreCase(HttpMethod.POST.toString())) {
                        actionName = "update LSF license";
                    }
                    break;
                case PWS_SETTING:
                    if ( httpMethod.equalsIgnoreCase(HttpMethod.PUT.toString()) ) {
                        actionName = "update";
                    } 
                    break;
                case SET_LSF_PASSWORD:
                    if ( httpMethod.equalsIgnoreCase(HttpMethod.POST.toString()) ) {
                        actionName = "set" ;
                    } 
                    break;
                default :
                    break;
        }    
        return actionName;
    }

    /**
     * Classifies the current request URI by substring checks in a fixed order and returns an
     * ActionType name or the sentinel; the first match wins.
     */
    private String getActionType(){
        // Matched with find, so it may appear anywhere in the URI:
        // "/platform/ws/lsfconfig/3/rc/res1" gives RC_CONFIGURE; "[0-9]*" also accepts an empty
        // id.
        String rcConfig = "/ws/lsfconfig/[0-9]*/rc/.*$";  //rc resource config of lsf configuration
        Pattern p = Pattern.compile(rcConfig);
        String host = "/ws/host";
        String rbac = "/ws/role";
        String job = "/ws/job";
        String queue = "/ws/queue";
        String ha = "/ws/ha";
        String haConfig = "/haconfig";
        String daemonCtrl = "/ws/daemons";
        String lsflogs = "/ws/lsflogs";
        // Unlike the other keys this one has no leading slash, so it matches "ws/license" anywhere
        // in the URI.
        String license = "ws/license";
        String lsfConfig = "/ws/lsfconfig";
        String pwsConfig = "/ws/wssettings";
        String lspasswd ="/lspasswd";
        // Reads the raw URI each call, so trailing slashes and ";jsessionid" parts are still
        // present here.
        String requestURI = httpRequest.getRequestURI().toString();
        String actionType = NOT_SUPPORTED_AUDIT_ACTION;

        // The RC regex must come before the plain lsfconfig check, or every RC URI would be
        // classed as LSF_CONFIGURE.
        if( p.matcher(requestURI).find()){
            actionType = ActionType.RC_CONFIGURE.toString();
        }else if(requestURI.contains(lsfConfig)){
            actionType = ActionType.LSF_CONFIGURE.toString();
        }else if(requestURI.contains(host)){
            actionType = ActionType.HOST.toString();
        }else if(requestURI.contains(queue)){
            actionType = ActionType.QUEUE.toString();
        }else if(requestURI.contains(job)){
            actionType = ActionType.JOB.toString();
        }else if(requestURI.contains(rbac)){
            actionType = ActionType.RBAC.toString();
        }else if(requestURI.contains(haConfig)){
            actionType = ActionType.HA_CONFIGURE.toString();
        }else if(requestURI.contains(ha)){
            actionType = ActionType.HA.toString();
        }else if(requestURI.contains(daemonCtrl)){
            actionType = ActionType.LSF_DAEMON_CONTROL.toString();
        }else if(requestURI.contains(lsflogs)){
            actionType = ActionType.LSF_LOG_DEBUG_LEVEL_SET.toString();
        }else if(requestURI.contains(license)){
            actionType = ActionType.LICENSE.toString();
        }else if(requestURI.contains(pwsConfig)){
            actionType = ActionType.PWS_SETTING.toString();
        }else if(requestURI.contains(lspasswd)){
            actionType = ActionType.SET_LSF_PASSWORD.toString();
        }else {
            logger.debug("The action from, " + requestURI + ", is not recorded in the audit logs. Auditting for this type of action is not supported.");
        }
        return actionType;
    }
    
    /**
     * Builds a one-sentence description as prefix + action + target, where the target comes from
     * requestContent or from URI segments depending on the action type.
     */
    private String getActionDescription(int responseStatus,  String requestURI) throws JAXBException{
        String actionDescription = null;
        String actionType =  getActionType();
        String prefix = null;
        String action = null;
        String subreq = null; 
        String[] reqarray = null;
        String definition = null;
        String configFile = null;
        String configId = null;
        Map<String, String> splitRequstContentMap = null;
        
        if (NOT_SUPPORTED_AUDIT_ACTION.equals(actionType)  ){
            return NOT_SUPPORTED_AUDIT_ACTION;
        }

        // 200, 303, 201 and 204 count as success, 202 as still processing, and every other status
        // as failure.
        if( responseStatus == Response.Status.OK.getStatusCode() || 
            responseStatus == Response.Status.SEE_OTHER.getStatusCode() ||
            responseStatus == Response.Status.CREATED.getStatusCode() ||
            responseStatus == Response.Status.NO_CONTENT.getStatusCode() ) {
            prefix = SUCCEEDED_PREFIX;
        } else if (responseStatus == Response.Status.ACCEPTED.getStatusCode() ){
            prefix = PROCESSING_PREFIX;
        } else{
            prefix = FAILED_PREFIX;
        }
        switch (ActionType.valueOf(actionType)) {
                case HOST :
                    // requestContent holds pairs like 'hostnames=...&hostnames=...'
                    String hostName = requestContent.substring(requestContent.lastIndexOf("=")+1, requestContent.length());
                    action = getActionName(requestURI);
                    actionDescription = prefix + action + " hosts <" + hostName + ">.";
                    break;
                case QUEUE :
                    // got string in requestContent 'queuenames=normal&queuenames=priority'
                    String queueName = requestContent.substring(requestContent.lastIndexOf("=")+1, requestContent.length());
                    action = getActionName(requestURI);
                    actionDescription = prefix + action + " queues <" + queueName + ">." ; 
                    break;
                case JOB ://for job action
                    // requestContent holds pairs like 'username=...&jobids=...&jobids=...'
                    splitRequstContentMap = parseRequestContent(requestContent);
                    String username = splitRequstContentMap.get("username");
                    String ids = splitRequstContentMap.get("jobids");
                    String setUserName = "";
                    String setIds = "";
                    if ( null != username ){
                        setUserName = " owned by user <" + username + ">";
                    }
                    if( null != ids){
                        setIds = "<" + ids +">";
                    }
                    action = getActionName(requestURI);
                    // equalsIgnoreCase on action needs a non-null name, which getActionName gives
                    // only for POST in this type.
                    if (action.equalsIgnoreCase("switchqueue")){
                         String queue =  splitRequstContentMap.get("queuename");
                         actionDescription = prefix + "switch jobs " + setIds + setUserName + " to queue <" + queue + ">." ;
                    } else if(action.equalsIgnoreCase("top")){
                        actionDescription = prefix + "move job " + setIds + " to the top of the queue relative to the first job in the queue.";
                        
                    } else if(action.equalsIgnoreCase("bottom")){
                        actionDescription = prefix + "move job " + setIds + " to the bottom of the queue relative to the last job in the queue."; 
                    } else if(action.equalsIgnoreCase("run")){
                        actionDescription = prefix + action + " job " + setIds + setUserName + "."; 
                    } else{
                        actionDescription = prefix + action + " jobs " + setIds + setUserName + "."; 
                    }
                    break;
                case HA : // for HA application
                    // got string in requestContent 'appname=app1'
                    String appNames = requestContent.substring(requestContent.lastIndexOf("=")+1, requestContent.length());
                    action = getActionName(requestURI);
                    actionDescription = prefix + action + " HA Applications <" + appNames + ">." ;
                    break;
                case LSF_DAEMON_CONTROL:
                    // got string in requestURI like: http://localhost:8080/platform/ws/daemons/lim/start
                    String tmp = requestURI.substring(0, requestURI.lastIndexOf("/"));
                    String daemonName = tmp.substring(tmp.lastIndexOf("/")+1, tmp.length());
                    action = getActionName(requestURI);
                    actionDescription = prefix + action + " " + daemonName + ".";
                    break;
                case RBAC:
                    // Role names come from "rolenames" when present, else from "roles", which
                    // covers both the DELETE-by-URI and the form-parameter shapes.
                    splitRequstContentMap = parseRequestContent(requestContent);
                    String rolename = splitRequstContentMap.get("rolenames");

                    if(null == rolename) {
	                    rolename = splitRequstContentMap.get("roles");   
                    }
                    String roleusername =  splitRequstContentMap.get("username");
                    String setRoleUserName = "";
                    action = getActionName(requestURI);
                    if ( null != roleusername){
                        if(action.contains("assign")){
                            setRoleUserName = " to user <" + roleusername + ">" ;
                        } else if (action.contains("remove")){
                            setRoleUserName= " from user <" + roleusername + ">";
                        }
                    }
                    actionDescription =prefix + action + " the role <" + rolename + ">"+ setRoleUserName + "." ;
                    break;
                case HA_CONFIGURE:
                    action = getActionName(requestURI);
                    // Example: "/ws/haconfig/2/def1" becomes "haconfig/2/def1", split into three
                    // parts, giving configId "2" and definition "def1"; two parts give only the
                    // id.
                    subreq = requestURI.substring(requestURI.indexOf("/haconfig")+1);
                    reqarray = subreq.split("/");
                    definition="";
                    configId="";
                    if (reqarray.length==3) { 
                    	configId = reqarray[1]; 
                    	definition = reqarray[2];
                    	if(definition.indexOf(";jsessionid")!=-1)
                        	definition = definition.substring(0, definition.indexOf(";jsessionid"));
                    }  else if(reqarray.length==2) {
                    	 configId = reqarray[1]; 
                    	 if(configId.indexOf(";jsessionid")!=-1)
                         	configId = configId.substring(0, configId.indexOf(";jsessionid"));
                    }
                    // The substring tests work on getActionName's fixed verbs; "appl" matches
                    // "apply".
                    if (action.toLowerCase().contains("load")) {
            			actionDescription= prefix.concat(action).concat(" HA Configuration.");
            		} else if(action.toLowerCase().contains("appl")){
            			actionDescription = prefix.concat(action).concat(" HA Configuration of id <").concat(configId).concat(">.");
            		} else if(action.toLowerCase().contains("save")){
            			if("".equals(definition))
            				actionDescription = prefix.concat(action).concat(" HA definition name of id <").concat(configId).concat(">.");
            			else 
            				actionDescription = prefix.concat(action).concat(" HA definition <").concat(definition).concat("> of id <").concat(configId).concat(">.");
            		} else if(action.toLowerCase().contains("delete")){
            			if(definition.isEmpty())
            				actionDescription = prefix.concat(action).concat(" HA Configuration of id <").concat(configId).concat(">.");
            			else
            				actionDescription = prefix.concat(action).concat(" HA definition <").concat(definition).concat("> of id <").concat(configId).concat(">.");
            		}
                    break;
                case LSF_CONFIGURE:
                    action = getActionName(requestURI);
                    // Example: "/ws/lsfconfig/1/fileA/resB" splits into four parts, giving id "1",
                    // configFile "fileA" and fineGrainedResource "resB".
                    subreq = requestURI.substring(requestURI.indexOf("/lsfconfig")+1);
                    reqarray = subreq.split("/");
                    configFile="";
                    // configId is always read from the second part, so the URI must have at least
                    // one segment after "lsfconfig".
                    configId = reqarray[1]; 
                    String fineGrainedResource = "";
                    if(reqarray.length==4) {
                    	configFile = reqarray[2];
                    	fineGrainedResource = reqarray[3];
                    	if(fineGrainedResource.indexOf(";jsessionid")!=-1)
                    		fineGrainedResource = fineGrainedResource.substring(0, fineGrainedResource.indexOf(";jsessionid"));
                    } 
                    // A separate if, not else-if, so a four-part URI keeps the values set above
                    // and only three- or two-part URIs are handled here.
                    if ( reqarray.length==3 ) { 
                    	configFile = reqarray[2];
                    	if(configFile.indexOf(";jsessionid")!=-1)
                    		configFile = configFile.substring(0, configFile.indexOf(";jsessionid"));
                    } else if(reqarray.length==2) {
                    	configId = reqarray[1]; 
                    	if(configId.indexOf(";jsessionid")!=-1)
                        	configId = configId.substring(0, configId.indexOf(";jsessionid"));
                    }
                    if (action.toLowerCase().contains("load") ) {
            			actionDescription = prefix + (action + " LSF Configuration.");
            		} else if(action.toLowerCase().contains("appl")){
            			actionDescription = prefix + (action) + (" LSF Configuration of id <") + (configId) + (">.");
            		} else if(action.toLowerCase().contains("save")){
            			// For save, an empty configFile means only the configuration name changed;
            			// a set resource name adds a "with name" clause.
            			if(configFile.equals("")) {
            				actionDescription = prefix + (action + " LSF Configuration name of id <") +  (configId + ">.") ;
            			} else if(fineGrainedResource.equals("")){
            				actionDescription = prefix + (action + " LSF Configuration <") + (configFile + "> of id <") + (configId + ">.");
            			}else{
            				actionDescription = prefix + (action + " LSF Configuration <") + (configFile + "> with name <") + (fineGrainedResource + "> of id <") + (configId + ">.");
            			}
            		} else if(action.toLowerCase().contains("delete") ){
            			if(fineGrainedResource.equals("")){
            				actionDescription = prefix + (action + " LSF Configuration of id <") + (configId + ">.");
            			} else{
            				actionDescription = prefix + (action + " LSF Configuration <") + (configFile + "> with name <") + (fineGrainedResource + "> of id <") + (configId + ">.");
            			}
            		}
                    break;
                case RC_CONFIGURE:
                    action = getActionName(requestURI);
                    // Example: "/ws/lsfconfig/5/rc/res1" gives id "5" and resource "res1", the
                    // last segment with any ";jsessionid" part removed.
                    subreq = requestURI.substring(requestURI.indexOf("/lsfconfig")+1);
                    reqarray = subreq.split("/");
                    configId = reqarray[1]; 
                    String rcConfigResource = reqarray[reqarray.length - 1];
                    if(rcConfigResource.indexOf(";jsessionid")!=-1)
                    	rcConfigResource = rcConfigResource.substring(0, rcConfigResource.indexOf(";jsessionid"));
                    if (action.toLowerCase().contains("save") ) {
            			actionDescription = prefix + (action + " RC configuration resource <") + (rcConfigResource + "> of LSF config id <") + (configId + ">.") ;
            		} else if(action.toLowerCase().contains("delete") ){
            			actionDescription = prefix + (action + " RC configuration resource <") + (rcConfigResource + "> of LSF config id <") + (configId + ">.") ;
            		}
                    break;
                case LSF_LOG_DEBUG_LEVEL_SET:
                    // requestContent holds pairs like 'daemon=...&dlevels=...&durations=...&hosts=...'
                    splitRequstContentMap = parseRequestContent(requestContent);
                    String daemonLogSet =  splitRequstContentMap.get("daemon");
                    actionDescription =  prefix + (("set" ) + " LSF log debug level for daemon <") + (daemonLogSet + ">.") ;
                    break;  
                case LICENSE:
                    actionDescription = prefix + "update LSF license to a new one";
                    break;
                case PWS_SETTING:
                    // got string in  requestContent 'restapi.timeoutInSeconds=900000'
                    // got string in  requestContent "log.level=WARN,session.timeoutInSeconds=1800,restapi.timeoutInSeconds=900000"
                    splitRequstContentMap = parseRequestContent(requestContent);
                    String configname = "";
                    String configvalue = "";
                    String comma = ",";
                    // Names and values are joined in the same loop, so they line up: {a=1, b=2}
                    // gives "<a,b> as <1,2>", though HashMap order is not fixed.
                    for (  String key : splitRequstContentMap.keySet() ) {
                        configname = (configname + key) + (comma);
                        configvalue = (configvalue + splitRequstContentMap.get(key)) + (comma);
                    }
                    action = getActionName(requestURI);
                    if(configname.endsWith(comma))   configname = configname.substring(0, configname.length()-1);
                    if(configvalue.endsWith(comma))  configvalue = configvalue.substring(0, configvalue.length()-1);
                    // Falls back to a generic sentence when the parsed map held no settings.
                    if ("".equals( configname.trim()) || "".equals( configvalue.trim()) ) {
                        actionDescription = prefix + (action + " the PWS setting.");
                    } else {
                        actionDescription = prefix + (action + " the PWS setting <") + (configname + "> as <") + (configvalue + ">.");
                    }
                    break;
                case SET_LSF_PASSWORD:                        
                    action = getActionName(requestURI);
                    actionDescription = prefix +  action +  " user's LSF password." ;
                    break;
                default :
                    break;
        }
        return actionDescription;
    }

    /**
     * Returns a ";"-terminated list of key=value pairs for the objects column; for example
     * "daemon=lim;" for daemon control, or an empty string when requestContent is null.
     */
    private String getActionObjects(String requestContent) throws JAXBException{
        StringBuffer actionObjects = new StringBuffer();
        String actionType =  getActionType();
        String splitStr = ";";
        if (NOT_SUPPORTED_AUDIT_ACTION.equals(actionType)  ){
            return NOT_SUPPORTED_AUDIT_ACTION;
        }
        // Daemon control takes its object from the URI because its request content carries no
        // daemon name.
        if( actionType.equalsIgnoreCase("LSF_DAEMON_CONTROL")){
            String requestURI = httpRequest.getRequestURI().toString();
            String tmp = requestURI.substring(0, requestURI.lastIndexOf("/"));
            String daemonName = tmp.substring(tmp.lastIndexOf("/")+1, tmp.length());
            actionObjects.append("daemon").append("=").append(daemonName).append(splitStr);
        }else if ( null != requestContent){
            Map<String, String> splitRequstContentMap = parseRequestContent(requestContent);
            for (  Map.Entry<String, String> key : splitRequstContentMap.entrySet() ) {
                actionObjects.append(key.getKey()).append("=").append(key.getValue()).append(splitStr);
            }
            splitRequstContentMap.clear();
        }
        return actionObjects.toString();
    }

    /**
     * Turns requestContent into key/value pairs: structured JSON or XML bodies are bound to model
     * classes through PWSUtil.toObject, while other bodies are split as form pairs; the branch
     * order decides which rule applies.
     */
    private Map<String, String> parseRequestContent(String requestContent) throws JAXBException{
        PWSUtil.SupportedContentType supportContentType = null;
        Map<String, String> splitedContent = new HashMap<String, String>();
        String contentType = null;
        if (httpRequest.getContentType()==null) {
            logger.debug("ContentType is null");
        } else {
            contentType = httpRequest.getContentType().toLowerCase();
            // Only JSON and XML are recognised; any other or absent content type leaves
            // supportContentType null, which sends the content to the form-pair split at the end.
            if ( contentType.contains("application/json")) {
                supportContentType = PWSUtil.SupportedContentType.JSON;
            } else if (contentType.contains("application/xml")) {
                supportContentType = PWSUtil.SupportedContentType.XML;
            }
        }
        String params = requestContent;
        String requestMethod = httpRequest.getMethod();
        String requestURI =  httpRequest.getRequestURI().toString();
        String roleStr = "role";
        String wsSettingStr = "wsSetting";
        String actionType =  getActionType();
        if ( NOT_SUPPORTED_AUDIT_ACTION.equals(actionType)  ){
            return splitedContent;
        }
        // Role deletes carry the name in the URI: "/ws/role/r1%2Cr2" gives rolenames "r1,r2", with
        // the text cut before ";jsessionid=" when present.
        if( requestMethod.equalsIgnoreCase(HttpMethod.DELETE.toString()) && 
           requestURI.contains(roleStr) && 
           actionType.equalsIgnoreCase(ActionType.RBAC.toString()) ) {
            String sessionID = ";jsessionid=";
            String roleNameValue = "";
            if (requestURI.contains(sessionID)){
            	roleNameValue = requestURI.substring(requestURI.lastIndexOf("/")+1, requestURI.indexOf(sessionID));
            }else {
            	roleNameValue = requestURI.substring(requestURI.lastIndexOf("/")+1, requestURI.length());
            }  		
            if (null != roleNameValue) roleNameValue = roleNameValue.replace("%2C", ",");
            splitedContent.put("rolenames",roleNameValue);
        } else if (supportContentType != null && requestContent.contains(roleStr) && actionType.equalsIgnoreCase(ActionType.RBAC.toString())) {
            Role requsetRole = PWSUtil.toObject(Role.class, requestContent, supportContentType);
            if ( null != requsetRole ) {
                String requestRoleName = requsetRole.getName();
                requestRoleName = requestRoleName.replace("%2C", ",");
                splitedContent.put("rolenames",requestRoleName) ;
            }
        } else if (supportContentType != null && requestContent.contains(wsSettingStr) && actionType.equalsIgnoreCase(ActionType.PWS_SETTING.toString())) {
            PWSConfigurations requsetConfigList = PWSUtil.toObject(PWSConfigurations.class, requestContent, supportContentType);
            if (null != requsetConfigList) {
                List<PWSConfiguration> configList = requsetConfigList.getConfigs();
                for(PWSConfiguration requsetConfig : configList)
                {
                    String requestConfigName = requsetConfig.getName();
                    requestConfigName = requestConfigName.replace("%2C", ",");
                    String requestConfigValue = requsetConfig.getValue();
                    requestConfigValue = requestConfigValue.replace("%2C", ",");
                    splitedContent.put(requestConfigName, requestConfigValue);
                }
            }
        }else if(supportContentType != null &&  actionType.equalsIgnoreCase(ActionType.SET_LSF_PASSWORD.toString())){
            String userName = null;
            LSFUser usr = PWSUtil.toObject(LSFUser.class, requestContent, supportContentType);
            if (null != usr) {
                userName = usr.getUserName();
            }
            splitedContent.put("username", userName);
        } else if (PWSUtil.SupportedContentType.JSON != supportContentType){
            String[] paramsPairs = params.split("&");
            for (String paramsPair: paramsPairs) {
               // Only pairs with exactly one "=" and a non-empty value are kept: "a=1" is kept,
               // while "a=" and "a=b=c" are dropped.
               String[] pair = paramsPair.split("=");
               if (pair.length ==2){
                  String value = pair[1];
                  value = value.replace("%2C", ",");
                  String key = makeObjectKeyNames(pair[0]);
                  // Reaching here for SET_LSF_PASSWORD means the content type was neither JSON nor
                  // XML; every key except username is skipped.
                  if (actionType.equalsIgnoreCase(ActionType.SET_LSF_PASSWORD.toString())
                      && !"username".equalsIgnoreCase(key)) {
                      // only the user name of a password change is recorded
                      continue;
                  }
                  splitedContent.put(key,value) ;
              }
            }
        }
        return splitedContent;
    }
    /*
     * for audit log object keys formating: prefixes generic keys with the object type, such as names -> hostnames
     */
    private String makeObjectKeyNames(String originalKey){
        String key="";
        String actionType =  getActionType();
        if ( NOT_SUPPORTED_AUDIT_ACTION.equals(actionType)  ){
            return NOT_SUPPORTED_AUDIT_ACTION;
        }

        switch (ActionType.valueOf(actionType)) {
                case HOST :
                    if (originalKey.equalsIgnoreCase("names")){
                        key = "host" + originalKey;
                    } else {
                        key = originalKey;
                    }
                    break;
                case QUEUE :
                    if (originalKey.equalsIgnoreCase("names")){
                        key = "queue" + originalKey;
                    } else {
                        key = originalKey;
                    }
                    break;
                case JOB :
                    if (originalKey.equalsIgnoreCase("ids")){
                        key = "job" + originalKey;
                    } else {
                        key = originalKey;
                    }
                    break;
                case RBAC :
                    // RBAC renames "roles" to "rolenames" so getActionDescription finds role names
                    // under one key.
                    if (originalKey.equalsIgnoreCase("roles")){
                    	key = "rolenames";
                    }
                    else {
                    	key = originalKey;
                    }
                    break;
                default:
                    key = originalKey;

        
        }
        return key;   
    }



    /**
     * Only POST, PUT and DELETE are audited, so GET and other methods never produce an entry.
     */
    private boolean isAudit() {
        boolean isAudit = false;
        String requestMethod = httpRequest.getMethod();
        String requestURI = httpRequest.getRequestURI().toString();
        if(null != requestMethod && null !=requestURI){
            if( requestMethod.equalsIgnoreCase(HttpMethod.POST.toString())
                || requestMethod.equalsIgnoreCase(HttpMethod.PUT.toString())
                || requestMethod.equalsIgnoreCase(HttpMethod.DELETE.toString()) 
            ){
                // POSTs to getbasicinfo or getfullinfo are excluded, as are all calls under
                // "/webservice" or "/pacwebservice", whatever the method.
                if ( requestMethod.equalsIgnoreCase(HttpMethod.POST.toString())
                    && (requestURI.contains("getbasicinfo") || requestURI.contains("getfullinfo"))
                ){
                    isAudit = false;    
                }
                else if( requestURI.contains("/webservice") || requestURI.contains("/pacwebservice") ){
                    isAudit= false;
                }
                else{
                    isAudit = true;
                }
            }
        }
        return isAudit;
    }
    
    /**
     * Resets the per-response fields written by the response filter; it is called from that
     * filter's finally block.
     */
    private void cleanup(){
        requestContent = null;
        isValidateRequest = false;
     } 
    /**
     * Static accessors that let other code build or recognise descriptions with the same prefixes.
     */
    public static String getFailedPrefix(){
       return FAILED_PREFIX;
    }
    public static String getSucceededPrefix(){
       return SUCCEEDED_PREFIX;
    }
    public static String getProcessingPrefix(){
       return PROCESSING_PREFIX;
    }
}
