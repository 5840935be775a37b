/*
 * Records an audit entry for each state-changing REST call by acting as both a JAX-RS request
 * filter and a response filter on the same instance. The request phase runs only for calls that
 * isAudit accepts. It flattens the request parameters and body into one string, puts the consumed
 * body back, and stores the string and a validated flag as properties on the request context. The
 * response phase copies those properties into instance fields. It then classifies the URI with
 * getActionType and builds the action name, description and object list from the URI, HTTP method,
 * content and status. The resulting AuditLog goes to the AuditLogService; errors in either phase
 * are logged as warnings rather than thrown, and the shared fields are reset afterwards.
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

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import org.apache.cxf.helpers.IOUtils;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.xml.bind.JAXBException;

import org.apache.commons.lang.StringUtils;
import org.apache.cxf.jaxrs.utils.JAXRSUtils;
import org.apache.cxf.message.Message;
import org.apache.log4j.Logger;

/**
 * Provides interceptor to audit every method invocation that from REST service.
 * It implements two interfaces: ContainerRequestFilter and
 * ContainerResponseFilter. The method of "filter" under ContainerRequestFilter
 * is executed before REST service method invocation and the method of "filter"
 * under ContainerResponseFilter is executed after REST service method
 * invocation. It intercepts the request/response data stream in order to audit
 * the operation of the REST service request.
 * 
 */
public class AuditLogInterceptor implements
		ContainerResponseFilter, ContainerRequestFilter {
	/**
	 * Receives warnings for every swallowed exception and debug notes for URIs that have no audit
	 * category.
	 */
	private static final Logger logger = Logger
			.getLogger(AuditLogInterceptor.class);
	/**
	 * Empty string that getActionType returns for URIs matching no category; every helper tests
	 * for it with "".equals and returns early, so unknown URIs yield no action, description or
	 * objects.
	 */
	public static final String NOT_SUPPORTED_AUDIT_ACTION = "";
	/**
	 * Set to true on each call of the request filter; nothing in this class resets it to false.
	 */
	public static volatile boolean isEnable = false;

    /**
     * Injected by the JAX-RS runtime; every helper reads the method, URI, content type, parameters
     * and remote user from it.
     */
    @Context
    private HttpServletRequest httpRequest;
	/**
	 * Receives the finished AuditLog through add; set through setAuditLogService before any
	 * request is filtered.
	 */
	private AuditLogService auditLogService;
	/**
	 * Request text for the request being finished, copied from the context property at the start
	 * of the response filter; getActionDescription reads it directly, and cleanup sets it back to
	 * null.
	 */
	private String requestContent = null;
	/**
	 * True only when the request filter marked this request's context; the response filter returns
	 * without auditing otherwise.
	 */
	private boolean isValidateRequest = false;
	/**
	 * Property names are prefixed with the class name so they don't clash with other filters'
	 * properties on the same ContainerRequestContext, which carries the data from the request
	 * phase to the response phase.
	 */
	private static final String REQUEST_CONTENT_KEY = AuditLogInterceptor.class.getName() + ".requestContent";
	private static final String VALIDATED_KEY = AuditLogInterceptor.class.getName() + ".validated";

	/**
	 * Set the audit log service to AuditLogService for auditing REST service.
	 * 
	 * @param auditLogService - audit log service
	 */
	public void setAuditLogService(AuditLogService auditLogService) {
		// Plain setter; without it the add call in the response filter throws, and the catch there
		// only logs the failure.
		this.auditLogService = auditLogService;
	}
	
	/**
	 * Intercepts the request context data stream in order to audit the
	 * operation of the REST service request.
	 * 
	 * @param context - request context
	 */
	public void filter(ContainerRequestContext context) throws IOException {
		// Flips the static flag on each incoming request, whether or not it is audited.
		AuditLogInterceptor.isEnable = true;
		// Local variable that shadows the field; its value reaches the response phase only through
		// the REQUEST_CONTENT_KEY property set in the finally block.
		String requestContent = null;
		// Marked before the audit check, so every request that passes through this filter counts
		// as validated; requests that never reached it have no flag and are skipped at response
		// time.
		context.setProperty(VALIDATED_KEY, Boolean.TRUE);
		// The CXF message gives direct access to the request body stream, which is replaced below
		// so the resource method can still read the body.
		Message message = JAXRSUtils.getCurrentMessage();
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			if (isAudit()) {
				// Flattens parameters as key=values&, concatenating several values of one key with
				// no separator; for example names=[node1] and action=[close] give
				// "names=node1&action=close&".
				Enumeration keys = httpRequest.getParameterNames();
				requestContent = "";
				while (keys.hasMoreElements()) {
					String key = (String) keys.nextElement();
					requestContent += key;
					requestContent += "=";
					String[] valueArray = httpRequest.getParameterValues(key);
					for (int i = 0; i < valueArray.length; i++) {
						requestContent += valueArray[i];
					}
					requestContent += "&";
				}

				// In debug mode, when parameters were found and the body isn't multipart, the
				// message body is replaced by the parameter string, so the read below sees that
				// string instead of the original body.
				if (PWSUtil.isDEBUG_MODE() && requestContent != null
						&& !requestContent.equals("")) {
					if (httpRequest.getContentType() != null
							&& !httpRequest.getContentType().toLowerCase()
									.contains("multipart")) {
						InputStream messageBody = new ByteArrayInputStream(
								requestContent.getBytes());
						message.setContent(InputStream.class, messageBody);
					}
				}

				String requestInputStreamContent = "";
				String read = "";
				StringBuffer sb = new StringBuffer();

				is = (InputStream) message.getContent(InputStream.class);
				if (null != is) {
					// The whole body is buffered in memory, which lets it be scanned here and then
					// put back intact.
					byte[] body = IOUtils.readBytesFromStream(is);
					isr = new InputStreamReader(new ByteArrayInputStream(body));
					br = new BufferedReader(isr);

					String contentType = null;
					if (httpRequest.getContentType() != null) {
						contentType = httpRequest.getContentType()
								.toLowerCase();
						// Non-multipart bodies are joined line by line with no separator, so a
						// pretty-printed JSON body becomes one line; multipart bodies keep CRLF
						// line endings so part boundaries survive in the text.
						if (!contentType.contains("multipart")) {
							while ((read = br.readLine()) != null) {
								sb.append(read);
							}
						} else {
							while ((read = br.readLine()) != null) {
								sb.append(read + "\r\n");
							}
						}
						requestInputStreamContent = sb.toString();

						// put the consumed body back so the service can still read it
						InputStream messageBody = new ByteArrayInputStream(
								body);
						// Without this the service would find an exhausted stream and see an empty
						// body; the body is put back only when a content type exists, because the
						// read happens only in that case.
						message.setContent(InputStream.class, messageBody);
					}
				}

				// The body text follows the parameter text, so a request with "names=node1&" and
				// an XML body yields "names=node1&<...>".
				if (!requestInputStreamContent.equals("")) {
					requestContent += requestInputStreamContent;
				}

				// Removes the separator left after the last parameter when no body text was
				// appended after it.
				if (requestContent.endsWith("&")) {
					requestContent = requestContent.substring(0,
							requestContent.length() - 1);
				}
			}

		} catch (Exception e) {
			// Any failure while reading only logs; the finally block still records whatever text
			// was built so far, and that text may be null.
			logger.warn(e.getMessage());
		} finally {
			// Set in finally so the response phase always finds the property; it stays null when
			// isAudit rejected the request.
			context.setProperty(REQUEST_CONTENT_KEY, requestContent);
			try {
				// Closed innermost first: the BufferedReader, then the reader it wraps, then the
				// original message stream. Each close is in its own try so one failure doesn't
				// skip the others.
				if (null != br) {
					br.close();
				}
			} catch (IOException e) {
				logger.warn(e.getMessage());
			}

			try {
				if (null != isr) {
					isr.close();
				}
			} catch (IOException e) {
				logger.warn(e.getMessage());
			}

			try {
				if (null != is) {
					is.close();
				}
			} catch (IOException e) {
				logger.warn(e.getMessage());
			}

		}
	}

	/**
	 * Intercepts the response context data stream in order to audit the
	 * operation of the REST service request.
	 * 
	 * @param inContext - request context
	 * @param outContext - response context
	 */
	public synchronized void filter(ContainerRequestContext inContext, ContainerResponseContext outContext)
			throws IOException {
		// Nothing in this method assigns isr, so the close in the finally block is only a guard.
		InputStreamReader isr = null;
		try {
			// Synchronized because the context data is copied into instance fields that
			// getActionDescription reads; concurrent responses would otherwise overwrite each
			// other's request text.
			requestContent = (String) inContext.getProperty(REQUEST_CONTENT_KEY);
			isValidateRequest = Boolean.TRUE.equals(inContext.getProperty(VALIDATED_KEY));
			// doesn't support to audit the request that the request is invalid
			if (!isValidateRequest || !isAudit()) {
				return;
			}

			String requestURI = httpRequest.getRequestURI().toString();

			// remove '/' from the end of the string.
			while (requestURI.endsWith("/")) {
				requestURI = requestURI.substring(0, requestURI.length() - 1);
			}

			// get action name, such as update, create, delete and so on
			String action = getActionName(requestURI);
			// get audit log saving time
			Date uDate = new Date();
			// get action type, for example, whether it is operation of queue, job, host or rbac or others.
			String actionType = getActionType();

			// Unknown URI categories produce no record at all, although action and time were
			// already computed above.
			if(!"".equals(actionType)){
				// get IP address of the request client
				String clientHostAddr = httpRequest.getRemoteAddr();
				// get action description
				String description = getActionDescription(
						outContext.getStatus(), requestURI);
	
				String failedReason = null;
	
				// Success means 200, 201, 202, 204 or 303, the same set getActionDescription uses.
				// A failure reason is taken only when the status is outside that set and the
				// entity is an ErrorMessage; other failures keep a null reason.
				if (outContext.getStatus() != Response.Status.OK.getStatusCode()
						&& outContext.getStatus() != Response.Status.SEE_OTHER
								.getStatusCode()
						&& outContext.getStatus() != Response.Status.CREATED
								.getStatusCode()
						&& outContext.getStatus() != Response.Status.ACCEPTED
								.getStatusCode()
						&& outContext.getStatus() != Response.Status.NO_CONTENT
								.getStatusCode()
								&& outContext.getEntity() instanceof ErrorMessage) { // error
					ErrorMessage error = (ErrorMessage) outContext.getEntity();
					failedReason = error.getMessage();
				}
	
				// for an accepted (asynchronous) request, get the asynchronous
				// action id from the location header.
				int asyncActionId = 0;
				// For 202 the trailing Location segment is the asynchronous action id;
				// "/ws/actions/42" gives 42. A non-numeric tail throws, and the catch below logs
				// it, so no record is written.
				if (outContext.getStatus() == Response.Status.ACCEPTED
						.getStatusCode()) {
					MultivaluedMap<String, ?> headers = outContext.getHeaders();
	
					List<URI> locations = (List<URI>) headers.get("Location");
	
					// The isEmpty test is covered by the size check; exactly one Location value is
					// required, otherwise the id stays 0.
					if (locations != null && !locations.isEmpty()
							&& locations.size() == 1) {
						String location = locations.get(0).toString();
						int point = location.lastIndexOf("/");
						asyncActionId = Integer.valueOf(location.substring(
								point + 1, location.length()));
					} else {
						logger.warn("there are mulit-locations or location is null in http header");
					}
				}
	
				// get the logon user name
				String logedOnUser = httpRequest.getRemoteUser();
	
				// get the objects of the action, for example, objects' name,
				// such as job ID, queue name and so on
				String objects = null;
	
				// Objects are parsed only for non-multipart bodies with a declared content type;
				// otherwise the record's objects field stays null.
				if (httpRequest.getContentType() != null) {
					String contentType = httpRequest.getContentType()
							.toLowerCase();
					if (!contentType.contains("multipart")) {
						objects = getActionObjects(requestContent);
					}
				}
	
				// Re-read from the raw URI rather than the slash-trimmed copy, so the stored URI
				// keeps trailing slashes but loses everything from the first ";" (such as
				// ";jsessionid=...").
				String safeRequestURI = httpRequest.getRequestURI().toString();
	
				// to remove session if exists
				int sessionIndex = -1;
				if (null != safeRequestURI) {
					sessionIndex = safeRequestURI.indexOf(";");
				}
	
				if (sessionIndex > -1) {
					safeRequestURI = safeRequestURI
							.substring(0, sessionIndex);
				}
	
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
				// The raw status is stored alongside the description, so success or failure can be
				// queried without parsing text.
				auditInDB.setResponseCode(outContext.getStatus());
				auditInDB.setAsyncActionId(asyncActionId);
	
				auditLogService.add(auditInDB);
			}
		} catch (Throwable e) {
			// Throwable is caught so that no error while building or saving the audit record
			// propagates out of the filter.
			logger.warn(e.getMessage());
		} finally {
			try {
				if (null != isr) {
					isr.close();
				}
			} catch (IOException e) {
				logger.warn(e.getMessage());
			}
			// Runs after every response, including early returns, so the next request never sees
			// stale text or a stale flag.
			cleanup();
		}
	}

	/*
	 * Gets action name. For example, it is "update", "create", "delete" and so
	 * on.
	 */
	private String getActionName(String requestURI) {
		// Derives the verb from the HTTP method and, for POST, usually from the last URI segment;
		// the caller passes a URI with trailing slashes removed.
		String httpMethod = httpRequest.getMethod();

		String actionType = getActionType();
		String actionName = null;
		
		if("".equals(actionType)) {
			return actionName;
	    }
		
		// valueOf cannot fail here because getActionType returns only ActionType names or the
		// empty string, which was handled above.
		switch (ActionType.valueOf(actionType)) {
		case HOST:
		case QUEUE:
		case JOB:
		case HA:
		case LSF_DAEMON_CONTROL:
			// For these categories only POST yields a name, and it is the last path segment:
			// "/ws/hosts/close;jsessionid=X" gives "close". PUT and DELETE leave the name null.
			if (httpMethod.equalsIgnoreCase(HttpMethod.POST.toString())) {
				// Cuts at the first ";" in the whole URI, which lies after the last "/" in URIs of
				// this form.
				if(requestURI.contains(";")) {
					actionName = requestURI.substring(requestURI.lastIndexOf("/") + 1,
						requestURI.indexOf(";"));
				}else {
					actionName = requestURI.substring(requestURI.lastIndexOf("/") + 1,
							requestURI.length());
				}
			}
			break;

		case RBAC:
			if (httpMethod.equalsIgnoreCase(HttpMethod.PUT.toString())) {
				actionName = "update";
			} else if (httpMethod.equalsIgnoreCase(HttpMethod.DELETE.toString())) {
				actionName = "delete";
			} else if (httpMethod.equalsIgnoreCase(HttpMethod.POST.toString())) {
				// The RBAC POST name is reduced to one of three verbs by substring match: a
				// segment like "assignuser" gives "assign", "removeuser" gives "remove", and
				// anything else gives "create".
				actionName = requestURI.substring(requestURI.lastIndexOf("/") + 1,
						requestURI.length());
				
				if(actionName.contains("assign")){
					actionName = "assign";
				}else if(actionName.contains("remove")){
					actionName = "remove";
				}else{
					actionName = "create";
				}
			}
			break;
			
		case HA_CONFIGURE:
		case LSF_CONFIGURE:
		case RC_CONFIGURE:
			if (httpMethod.equalsIgnoreCase(HttpMethod.PUT.toString())) {
				actionName = "save";
			} else if (httpMethod.equalsIgnoreCase(HttpMethod.DELETE.toString())) {
				actionName = "delete";
			} else if (httpMethod.equalsIgnoreCase(HttpMethod.POST.toString())) {
				// For the configuration categories POST is "load" when the last segment contains
				// "load" and "apply" otherwise; PUT is always "save".
				actionName = requestURI.substring(requestURI.lastIndexOf("/") + 1,
						requestURI.length());
								
				if(actionName.contains("load")){
					actionName = "load";
				}else{
					actionName = "apply";
				}
			}
			break;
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
			if (httpMethod.equalsIgnoreCase(HttpMethod.PUT.toString())) {
				actionName = "update";
			}
			break;
		case SET_LSF_PASSWORD:		
			if (httpMethod.equalsIgnoreCase(HttpMethod.POST.toString())) {
				actionName = "set";
			}
			break;
		}

		// Null whenever the method doesn't match a case, for example GET on any category or PUT on
		// a host URI.
		return actionName;
	}

	/*
	 * Gets action name in past. For example, it is "updated", "created",
	 * "deleted" and so on.
	 */
	private String getPastedActionName(String requestURI) {
		// Builds the past tense from getActionName: "update" gives "updated", "apply" gives
		// "appli" and then "applied", "stop" gives "stopped", and "close" gives "closed".
		String pastedAction = getActionName(requestURI);
		
		if(null != pastedAction){
			// A trailing "y" becomes "i" before the suffix is chosen, so that "-ed" yields "-ied".
			if (pastedAction.lastIndexOf("y") == pastedAction.length() - 1)
				pastedAction = pastedAction.substring(0,
						pastedAction.length() - 1) + "i";
	
			// for example, updated, created, operated
			if (pastedAction.lastIndexOf("e") == pastedAction.length() - 1) {
				pastedAction = pastedAction + "d";
			} else	if (pastedAction.equals("stop")) {
				pastedAction = "stopped";
			} else	if (pastedAction.equals("reconfig")) {
				pastedAction = "reconfigured";
			} else {
				pastedAction = pastedAction + "ed";
			}
		}else{
			// A null action falls back to the bare word "assign", which then becomes "Assign".
			pastedAction = "assign";
		}

		// Capitalizes the first letter because the past form begins the description sentence, as
		// in "Updated hosts <node1>.".
		pastedAction = pastedAction.substring(0, 1).toUpperCase()
				+ pastedAction.substring(1);

		return pastedAction;
	}

	/*
	 * Gets action type. For example, whether it is operation of queue, job,
	 * host or rbac or others.
	 */
	private String getActionType() {
		// The RC pattern is tried first because RC URIs also contain "/ws/lsfconfig";
		// "/ws/lsfconfig/3/rc/res1" is RC_CONFIGURE, while "/ws/lsfconfig/3/lsb.queues" is
		// LSF_CONFIGURE.
		String rcConfig = "/ws/lsfconfig/[0-9]*/rc/.*$";
		Pattern p = Pattern.compile(rcConfig);
		String host = "/ws/host";
		String rbac = "/ws/role";
		String job = "/ws/job";
		String queue = "/ws/queue";
		String ha = "/ws/ha";
		String haConfig = "/haconfig";
		String daemonCtrl = "/ws/daemons";
		String lsflogs = "/ws/lsflogs";
		// Unlike the other markers, this one has no leading slash, so it matches "ws/license"
		// anywhere in the URI.
		String license = "ws/license";
		String lsfConfig = "/ws/lsfconfig";
	    String pwsConfig = "/ws/wssettings";
	    String lspasswd = "/lspasswd";

		// The raw URI is tested, including any session suffix and trailing slash; every helper
		// calls this method again rather than sharing one result.
		String requestURI = httpRequest.getRequestURI().toString();
		String actionType = NOT_SUPPORTED_AUDIT_ACTION;

		// Order matters because the tests are substring matches: "/haconfig" is checked before
		// "/ws/ha" since "/ws/haconfig" contains "/ws/ha", and the first match wins.
		if (p.matcher(requestURI).find()) {
			actionType = ActionType.RC_CONFIGURE.toString();
		} else if (requestURI.contains(lsfConfig)) {
			actionType = ActionType.LSF_CONFIGURE.toString();
		} else if (requestURI.contains(host)) {
			actionType = ActionType.HOST.toString();
		} else if (requestURI.contains(queue)) {
			actionType = ActionType.QUEUE.toString();
		} else if (requestURI.contains(job)) {
			actionType = ActionType.JOB.toString();
		} else if (requestURI.contains(rbac)) {
			actionType = ActionType.RBAC.toString();
		} else if (requestURI.contains(haConfig)) {
			actionType = ActionType.HA_CONFIGURE.toString();
		} else if (requestURI.contains(ha)) {
			actionType = ActionType.HA.toString();
		} else if (requestURI.contains(daemonCtrl)) {
			actionType = ActionType.LSF_DAEMON_CONTROL.toString();
		} else if (requestURI.contains(lsflogs)) {
			actionType = ActionType.LSF_LOG_DEBUG_LEVEL_SET.toString();
		} else if (requestURI.contains(license)) {
			actionType = ActionType.LICENSE.toString();
		} else if (requestURI.contains(pwsConfig)) {
			actionType = ActionType.PWS_SETTING.toString();
		} else if (requestURI.contains(lspasswd)) {
			actionType = ActionType.SET_LSF_PASSWORD.toString();
		} else {
			logger.debug("The action from, "
					+ requestURI
					+ ", is not recorded in the audit logs. Auditting for this type of action is not supported.");
		}

		return actionType;
	}

	/*
	 * Gets the action description. For example, "Updated hosts <node1>.",
	 * "Created the role <guest>.".
	 */
	@SuppressWarnings("rawtypes")
	private String getActionDescription(int responseStatus, String requestURI)
			throws JAXBException {
		// Builds a sentence such as "Updated hosts <node1>." on success, or "Failed to update
		// hosts <node1>." otherwise, reading the request text from the requestContent field.
		String actionDescription = null;

		String actionType = getActionType();
		String result = "";
		String action = null;
		String subreq = null;
		String[] reqarray = null;
		String definition = null;
		String configFile = null;
		String configId = null;

		Map<String, String> splitRequstContentMap = null;

		if("".equals(actionType)) {
			return "";		
		}

		// A non-success status sets the "Failed to " prefix, and each case below then uses the
		// bare verb instead of the capitalized past form.
		if (responseStatus != Response.Status.OK.getStatusCode()
				&& responseStatus != Response.Status.SEE_OTHER.getStatusCode()
				&& responseStatus != Response.Status.CREATED.getStatusCode()
				&& responseStatus != Response.Status.ACCEPTED.getStatusCode()
				&& responseStatus != Response.Status.NO_CONTENT.getStatusCode()) {
			result += "Failed to ";
		}

		switch (ActionType.valueOf(actionType)) {
		case HOST:
			// The host and queue names are whatever follows the last "=" in the request text;
			// "names=node1,node2" gives "node1,node2".
			String hostName = requestContent.substring(
					requestContent.lastIndexOf("=") + 1, requestContent.length());

			if("".equals(result)) {
				action = getPastedActionName(requestURI);
			}else {	
				action = getActionName(requestURI);
			}
			actionDescription = result + action + " hosts <" + hostName + ">.";
			break;
		case QUEUE:
			String queueName = requestContent.substring(
					requestContent.lastIndexOf("=") + 1, requestContent.length());

			if("".equals(result)){
				action = getPastedActionName(requestURI);
			}else{	
				action = getActionName(requestURI);
			}

			actionDescription = result + action + " queues <" + queueName
					+ ">.";
			break;
		case JOB:
			// Reads "jobids" and "username", the keys makeObjectKeyNames produces from "ids" and
			// passes through; either part is left out of the sentence when its key is absent.
			splitRequstContentMap = parseRequestContent(requestContent);
			
			String username = splitRequstContentMap.get("username");
			String ids = splitRequstContentMap.get("jobids");
			String setUserName = "";
			String setIds = "";
			
			if(null != username){
				setUserName = " owned by user <" +
					username + ">";
			}
				
			if(null != ids){
				setIds = " <" + ids + ">";
			}
			
			if("".equals(result)){
				action = getPastedActionName(requestURI);
			}else{	
				action = getActionName(requestURI);
			}
			
			actionDescription = result + action + " jobs "
					+ setIds + setUserName + ".";
			break;
		case HA:
			String appNames = requestContent.substring(
					requestContent.lastIndexOf("=") + 1, requestContent.length());
			if("".equals(result)){
				action = getPastedActionName(requestURI);
			}else{	
				action = getActionName(requestURI);
			}
			actionDescription = result + action + " HA Applications <" + appNames
					+ ">.";
			break;
		case LSF_DAEMON_CONTROL:
			// The daemon is the second-to-last path segment: "/ws/daemons/lim/startup" gives
			// "lim", and a successful call reads "Started up lim.".
			String tmp = requestURI.substring(0, requestURI.lastIndexOf("/"));
			String daemonName = tmp.substring(tmp.lastIndexOf("/")+1, tmp.length());
			action = getActionName(requestURI);
			if("".equals(result)){
				// "startup" and "shutdown" are special-cased because the generic rule would
				// produce "Startuped" and "Shutdowned".
				if(action.equalsIgnoreCase("startup")) {
					action = "Started up";
				} else if(action.equalsIgnoreCase("shutdown")) {
					action = "Shutdown";
				} else {
					action = getPastedActionName(requestURI);
				}
			}else{	
				if(action.equalsIgnoreCase("startup")) {
					action = "start up";
				}
			}
			actionDescription = result + action + " " + daemonName + ".";
			break;
		case RBAC:
			
			splitRequstContentMap = parseRequestContent(requestContent);
			
			// The role name comes from "rolenames", which both the DELETE-URI and body paths of
			// parseRequestContent fill, with "roles" as a fallback key.
			String rolename = splitRequstContentMap.get("rolenames");
			if(null == rolename){
				rolename = splitRequstContentMap.get("roles");
			}
			
			String roleusername = splitRequstContentMap.get("username");
			String setRoleUserName = "";
			
			if("".equals(result)){
				action = getPastedActionName(requestURI);
			}else{	
				action = getActionName(requestURI);
			}
			
			if(null != roleusername){
				// The user suffix depends on a case-sensitive substring test of the action text,
				// and without a username no suffix is added.
				if(action.contains("assign")){
					setRoleUserName = " to user <" +
							roleusername + ">";
				}else if(action.contains("remove")){
					setRoleUserName = " from user <" +
							roleusername + ">";
				}
			}
			
			actionDescription = result + action + " the role <" + rolename
					+ ">" + setRoleUserName + ".";
			break;
		case HA_CONFIGURE:
			if ("".equals(result)) {
				action = getPastedActionName(requestURI);
			} else {
				action = getActionName(requestURI);
			}

			// Splits the path from "haconfig" onward: "/ws/haconfig/5/def1" gives
			// ["haconfig","5","def1"], so the id is 5 and the definition is def1; with two parts
			// only the id is set.
			subreq = requestURI.substring(requestURI.indexOf("/haconfig") + 1);
			reqarray = subreq.split("/");

			definition = "";
			configId = "";
			if (reqarray.length == 3) {
				configId = reqarray[1];
				definition = reqarray[2];
				if (definition.indexOf(";jsessionid") != -1) {
					definition = definition.substring(0,
							definition.indexOf(";jsessionid"));
				}
			} else if (reqarray.length == 2) {
				configId = reqarray[1];
				if (configId.indexOf(";jsessionid") != -1) {
					configId = configId.substring(0,
							configId.indexOf(";jsessionid"));
				}
			}
			// The tests are substrings of the lower-cased action, so "apply", "Applied", "save"
			// and "Saved" each match their branch in both the failure and success forms.
			if (action.toLowerCase().contains("load")) {
				actionDescription = result + action + " HA Configuration.";
			} else if (action.toLowerCase().contains("appl")) {
				actionDescription = result + action
						+ " HA Configuration of id [" + configId + "].";
			} else if (action.toLowerCase().contains("save")) {
				if ("".equals(definition)) {
					actionDescription = result + action
							+ " HA definition name of id [" + configId + "].";
				} else {
					actionDescription = result + action
							+ " HA definition [" + definition
							+ "] of id [" + configId + "].";
				}
			} else if (action.toLowerCase().contains("delete")) {
				if (definition.isEmpty()) {
					actionDescription = result + action
							+ " HA Configuration of id [" + configId + "].";
				} else {
					actionDescription = result + action
							+ " HA definition [" + definition
							+ "] of id [" + configId + "].";
				}
			}
			break;
		case LSF_CONFIGURE:
			if ("".equals(result)) {
				action = getPastedActionName(requestURI);
			} else {
				action = getActionName(requestURI);
			}
			
			// "/ws/lsfconfig/7/lsb.queues/normal" gives ["lsfconfig","7","lsb.queues","normal"]:
			// id 7, file lsb.queues and fine-grained name normal; three parts give only a file.
			subreq = requestURI.substring(requestURI.indexOf("/lsfconfig") + 1);
			reqarray = subreq.split("/");

			configFile = "";
			// The id is always the segment after "lsfconfig"; the session suffix is stripped from
			// it only in the two-part case, where it is the last segment.
			configId = reqarray[1];
			String fineGrainedResource = "";
			if (reqarray.length == 4) {
				configFile = reqarray[2];
				fineGrainedResource = reqarray[3];
				if (fineGrainedResource.indexOf(";jsessionid") != -1) {
					fineGrainedResource = fineGrainedResource.substring(0,
							fineGrainedResource.indexOf(";jsessionid"));
				}
			}

			if (reqarray.length == 3) {
				configFile = reqarray[2];
				if (configFile.indexOf(";jsessionid") != -1) {
					configFile = configFile.substring(0,
							configFile.indexOf(";jsessionid"));
				}
			} else if (reqarray.length == 2) {
				configId = reqarray[1];
				if (configId.indexOf(";jsessionid") != -1) {
					configId = configId.substring(0,
							configId.indexOf(";jsessionid"));
				}
			}
			if (action.toLowerCase().contains("load")) {
				actionDescription = result + action + " LSF Configuration.";
			} else if (action.toLowerCase().contains("appl")) {
				actionDescription = result + action + " LSF Configuration of id ["
						+ configId + "].";
			} else if (action.toLowerCase().contains("save")) {
				if ("".equals(configFile)) {
					actionDescription = result + action + " LSF Configuration name of id [" + configId + "].";
				} else if ("".equals(fineGrainedResource)) {
					actionDescription = result + action + " LSF Configuration [" + configFile
							+ "] of id [" + configId + "].";
				} else {
					actionDescription = result + action + " LSF Configuration [" 
							+ configFile + "] with name [" 
							+ fineGrainedResource + "] of id [" + configId + "].";
				}
			} else if (action.toLowerCase().contains("delete")) {
				if ("".equals(fineGrainedResource)) {
					actionDescription = result + action + " LSF Configuration of id ["
							+ configId + "].";
				} else {
					actionDescription = result + action + " LSF Configuration [" + configFile
							+ "] with name [" + fineGrainedResource 
							+ "] of id [" + configId + "].";
				}
			}

			break;
		case RC_CONFIGURE:
			if ("".equals(result)) {
				action = getPastedActionName(requestURI);
			} else {
				action = getActionName(requestURI);
			}

			subreq = requestURI.substring(requestURI.indexOf("/lsfconfig") + 1);

			reqarray = subreq.split("/");

			configId = reqarray[1];
			
			// The RC resource is always the last segment; "/ws/lsfconfig/3/rc/res1;jsessionid=X"
			// gives resource res1 and id 3.
			String rcConfigResource = reqarray[reqarray.length - 1];
			if (rcConfigResource.indexOf(";jsessionid") != -1) {
				rcConfigResource = rcConfigResource.substring(0,
						rcConfigResource.indexOf(";jsessionid"));
			}

			if (action.toLowerCase().contains("save")) {
					actionDescription = result + action
							+ " RC configuration resource [" + rcConfigResource
							+ "] of LSF config id [" + configId + "].";
			} else if (action.toLowerCase().contains("delete")) {
					actionDescription = result + action
							+ " RC configuration resource [" + rcConfigResource
							+ "] of LSF config id [" + configId + "].";
			}
			break;
			
		case LSF_LOG_DEBUG_LEVEL_SET:
			splitRequstContentMap = parseRequestContent(requestContent);
			
			String daemonLogSet = splitRequstContentMap.get("daemon");

			// Here the verb is fixed text, not derived from the URI, so only its capitalization
			// changes between success and failure.
			if("".equals(result)){
				action = "Set LSF log debug level";
			}else{	
				action = "set LSF log debug level";
			}

			actionDescription = result + action + " for daemon <" + daemonLogSet + ">.";
			break;
		case  LICENSE:
			if("".equals(result)){
				action = "Update LSF license to a new one";
			}else{	
				action = "update LSF license to a new one";
			}
			actionDescription = result + action;
			break;
		case PWS_SETTING:
			splitRequstContentMap = parseRequestContent(requestContent);
		    
			String configname = "";
			String configvalue = "";
			String comma = ",";
			// Names and values are collected in one pass over the same map, so the n-th name
			// always lines up with the n-th value even though HashMap order is unspecified.
			for (String key : splitRequstContentMap.keySet()) {
				configname += key + comma;
				configvalue += splitRequstContentMap.get(key) + comma;
			}
			
			if("".equals(result)){
				action = getPastedActionName(requestURI);
			}else{	
				action = getActionName(requestURI);
			}
			
			if(configname.endsWith(comma)){
				configname = configname.substring(0, configname.length() - 1);
			}
			if(configvalue.endsWith(comma)){
				configvalue = configvalue.substring(0, configvalue.length() - 1);
			}
			// Falls back to a generic sentence when parsing yielded no settings, for example when
			// the body wasn't JSON or XML.
			if("".equals(configname.trim()) || "".equals(configvalue.trim())){
				actionDescription = result + action + " the PWS setting.";
			}else{
				actionDescription = result + action + " the PWS setting <" + configname
						+ "> as <" + configvalue + ">.";
			}
			
			break;
		case SET_LSF_PASSWORD:
			// Not converted to past tense: "set" reads the same in both forms, so success only
			// capitalizes it, giving "Set user's LSF password.".
			action = getActionName(requestURI);
			
			if("".equals(result)){
				action = StringUtils.capitalize(action);
			}
			
			actionDescription = result + action
					+ " user's LSF password.";
			break;
		}

		return actionDescription;
	}

	/*
	 * Gets the objects of the action. For example, objects' name, such as job
	 * ID, queue name and so on.
	 */
	@SuppressWarnings("rawtypes")
	private String getActionObjects(String requestContent) throws JAXBException {
		// Produces "key=value;" pairs, for example "hostnames=node1;action=close;", that the
		// response filter stores as the record's objects.
		StringBuffer actionObjects = new StringBuffer();

		String actionType = this.getActionType();
		String splitStr = ";";

		if("".equals(actionType)){
			return "";
		}
		
		// Daemon control requests carry their target in the URI rather than the body, so the name
		// is taken from the second-to-last segment, as in getActionDescription.
		if(actionType.equalsIgnoreCase("LSF_DAEMON_CONTROL")) {
			String requestURI = httpRequest.getRequestURI().toString();
			String tmp = requestURI.substring(0, requestURI.lastIndexOf("/"));
			String daemonName = tmp.substring(tmp.lastIndexOf("/")+1, tmp.length());
			actionObjects.append("daemon").append("=").append(daemonName).append(splitStr);
		} else if(null != requestContent) {
			Map<String, String> splitRequstContentMap = parseRequestContent(requestContent);
			
			Iterator iter = splitRequstContentMap.entrySet().iterator();

			while (iter.hasNext()) {
				Map.Entry<String,String> key = (Map.Entry<String,String>)iter.next();
				actionObjects.append(key.getKey()).append("=").append(key.getValue()).append(splitStr);
			}
			
			// The map is a fresh local returned by parseRequestContent, so clearing it affects
			// nothing else.
			splitRequstContentMap.clear();
		}
		
		return actionObjects.toString();
	}
	
	/*
	 * Put the string of content into the key-value of map.
	 * 
	 */
	private Map<String, String> parseRequestContent(String requestContent) throws JAXBException {
		// Turns the request text into a flat map, choosing by content type, HTTP method and audit
		// category; only JSON and XML are recognized as structured types.
		PWSUtil.SupportedContentType supportContentType = null;
		Map<String, String> splitedContent = new HashMap<String,String>();
		
		if (httpRequest.getContentType() == null) {
			logger.debug("ContentType is null");
		} else {
			String contentType = httpRequest.getContentType().toLowerCase();
			if (contentType.contains("application/json")) {
				supportContentType = PWSUtil.SupportedContentType.JSON;
			} else if (contentType.contains("application/xml")) {
				supportContentType = PWSUtil.SupportedContentType.XML;
			}
		}
		
		String params = requestContent;
		String requestMethod = httpRequest.getMethod();
		String requestURI = httpRequest.getRequestURI().toString();
		
		String roleStr = "role";
		String wsSettingStr = "wsSetting";
		
		String actionType = getActionType();
		
		if("".equals(actionType)){
			return splitedContent;
		}
		
		// A role DELETE carries the names in the last URI segment: "/ws/role/admin%2Cguest" gives
		// rolenames "admin,guest". This is checked before any body parsing.
		if (requestMethod.equalsIgnoreCase(HttpMethod.DELETE.toString())
				&& requestURI.contains(roleStr)
				&& actionType.equalsIgnoreCase(ActionType.RBAC.toString())) {
			String sessionID = ";jsessionid=";
			String roleNameValue = "";
			if(requestURI.contains(sessionID)){
				roleNameValue = requestURI.substring(
						requestURI.lastIndexOf("/") + 1,
						requestURI.indexOf(sessionID));
			}else{
				roleNameValue = requestURI.substring(
						requestURI.lastIndexOf("/") + 1,
						requestURI.length());
			}
			
			if(null != roleNameValue){
				roleNameValue = roleNameValue.replace("%2C", ",");
			}
			
			splitedContent.put("rolenames", roleNameValue);
		} else if (supportContentType != null
				&& requestContent.contains(roleStr)
				&& actionType.equalsIgnoreCase(ActionType.RBAC.toString())) {
			Role requsetRole = PWSUtil.toObject(Role.class,
					requestContent, supportContentType);
			if (null != requsetRole) {
				String requestRoleName = requsetRole.getName();
				requestRoleName = requestRoleName.replace("%2C", ",");
				splitedContent.put("rolenames", requestRoleName);
			}
		} else if (supportContentType != null
			&& requestContent.contains(wsSettingStr)
			&& actionType.equalsIgnoreCase(ActionType.PWS_SETTING.toString())) {
			
			PWSConfigurations requsetConfigList = (PWSConfigurations) PWSUtil.toObject(
					PWSConfigurations.class, requestContent, supportContentType);
			if (null != requsetConfigList) {
				
				List<PWSConfiguration> configList = requsetConfigList.getConfigs();
					
				for(PWSConfiguration requsetConfig : configList){
					String requestConfigName = requsetConfig.getName();
					requestConfigName = requestConfigName.replace("%2C", ",");
					String requestConfigValue = requsetConfig.getValue();
					requestConfigValue = requestConfigValue.replace("%2C", ",");
					// Settings are keyed by their own names, so two entries with the same name
					// keep only the last value.
					splitedContent.put(requestConfigName, requestConfigValue);
				}
			}
		} else if (supportContentType != null &&
			actionType.equalsIgnoreCase(ActionType.SET_LSF_PASSWORD.toString())) {
			String userName = null;

			LSFUser usr = PWSUtil.toObject(LSFUser.class,
					requestContent, supportContentType);
			if(null != usr){
				userName = usr.getUserName();
			}
			
			// The key is added even when unmarshalling returned null, so "username" may map to
			// null.
			splitedContent.put("username", userName);
		} else if (PWSUtil.SupportedContentType.JSON != supportContentType) {
			String[] paramsPairs = params.split("&");
			for (String paramsPair : paramsPairs) {
				String[] pair = paramsPair.split("=");
				// Only exact pairs are kept: "names=a=b" splits into three parts and "names=" into
				// one (split drops trailing empties), so both are skipped.
				if (pair.length == 2){
					String value = pair[1];
					value = value.replace("%2C", ",");
					String key = makeObjectKeyNames(pair[0]);
					
					splitedContent.put(key, value);
				}
			}
		} 

		return splitedContent;
	}

	/*
	 * To make the object key names in request content.
	 */
	private String makeObjectKeyNames(String originalKey) {

		// Renames generic parameter keys per category so the descriptions can find them, for
		// example "ids" becomes "jobids" for jobs, "names" becomes "hostnames" for hosts, and
		// "roles" becomes "rolenames" for RBAC.
		String key = "";

		String actionType = getActionType();

		if("".equals(actionType)){
			// Unreachable from parseRequestContent, which already returned early for the empty
			// category.
			return "";
		}
		switch (ActionType.valueOf(actionType)) {
		case HOST:
			if (originalKey.equalsIgnoreCase("names")) {
				key = "host" + originalKey;
			} else {
				key = originalKey;
			}
			break;
		case QUEUE:
			if (originalKey.equalsIgnoreCase("names")) {
				key = "queue" + originalKey;
			} else {
				key = originalKey;
			}
			break;
		case JOB:
			if (originalKey.equalsIgnoreCase("ids")) {
				key = "job" + originalKey;
			} else {
				key = originalKey;
			}
			break;
		case RBAC:
			if (originalKey.equalsIgnoreCase("roles")) {
				key = "rolenames";
			} else {
				key = originalKey;
			}
			break;
		default:
			key = originalKey;
			break;
		}

		return key;
	}

	/**
	 * Only POST, PUT and DELETE requests are audited. Not recorded: POST
	 * requests for "getbasicinfo" or "getfullinfo"; requests from webservice
	 * clients.
	 */
	private boolean isAudit() {
		// Decides which calls are audited, and both filters consult it. Read-only POST lookups and
		// the two web-service URI trees are excluded even though they use write methods.
		boolean isAudit = false;

		String requestMethod = httpRequest.getMethod();
		String requestURI = httpRequest.getRequestURI().toString();

		if (null != requestMethod
				&& null != requestURI
				&& (requestMethod.equalsIgnoreCase(HttpMethod.POST.toString())
						|| requestMethod.equalsIgnoreCase(HttpMethod.PUT
								.toString()) || requestMethod
							.equalsIgnoreCase(HttpMethod.DELETE.toString()))) {
			if (requestMethod.equalsIgnoreCase(HttpMethod.POST.toString())
					&& (requestURI.contains("getbasicinfo") || requestURI
							.contains("getfullinfo"))) {
				isAudit = false;
			} else if (requestURI
					.contains("/webservice")
					|| requestURI
							.contains("/pacwebservice")) {/*
															 * do not record
															 * webservice
															 * actions
															 */
				isAudit = false;
			} else {
				isAudit = true;
			}
		}

		return isAudit;
	}

	/*
	 * Resets the per-request state.
	 */
	private void cleanup() {
		// Called from the response filter's finally block, which holds the instance lock, so the
		// reset can't interleave with another response's use of these fields.
		requestContent = null;
		isValidateRequest = false;
	}
}
