/*
 * Ends web-user sessions on this server or relays the request to other web servers of the cluster,
 * and reports cluster and host status as JSON. Kill requests come as a JSON body of session ids,
 * optionally paired with server routes, or as user names in query parameters. Local sessions are
 * ended through the user sessions service. Remote ones are sent by crossServerAction as HTTP calls
 * to a URI ending in remote/..., whose handlers first check the caller with verifyUser. Results
 * become a MetricDataTable of success and failure messages kept in the shared dataTable field,
 * which the private kill helpers replace, so entry points must read it after the helper returns.
 */
package com.platform.gui.pac.cluster.webservice.impl;

import com.platform.gui.common.GuiCommonConfigurationManager;
import com.platform.gui.common.util.JSONUtil;
import com.platform.gui.common.util.TableMessage;
import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.framework.license.util.MetricDataTable;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.user.UserSessionsManage;
import com.platform.gui.framework.user.model.UserSessions;
import com.platform.gui.framework.user.service.UserSessionsService;
import com.platform.gui.pac.application.PACBaseAction;
import com.platform.gui.pac.batchservice.DashboardInfo;
import com.platform.gui.pac.batchservice.Host;
import com.platform.gui.pac.batchservice.LSFService;
import com.platform.gui.pac.cluster.util.ClusterHelper;
import com.platform.gui.pac.pacwebservice.clientwebservice.service.ClientWebService;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.webservice.util.AuthUtil;
import com.platform.gui.pac.webservice.util.CommonUtil;
import com.platform.gui.pac.webservice.util.PermissionUtil;
import com.platform.gui.webservice.ClusterWebService;
import com.platform.gui.pac.webservice.Exception.ForbiddenException;
import com.platform.gui.webservice.util.WebServiceHelper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.lang.StringUtils;
import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.log4j.Logger;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.util.CollectionUtils;

public class ClusterWebServiceImpl implements ClusterWebService
{
    private Logger logger = Logger.getLogger(ClusterWebServiceImpl.class);

    /**
     * Injected through the setter; it ends local sessions, logs users out by access method, and
     * lists every recorded session with its server route for isSessionServer.
     */
    private UserSessionsService userSessionsService;

    private MetricDataTable<UserSessions> defDataTable;

    /**
     * Per-instance result holder, not per call: every kill method assigns a new table here, and
     * remoteKillsessionByName returns whatever the private helper left in it.
     */
    private MetricDataTable<UserSessions> dataTable;

    /**
     * JAX-RS injects these per request; httpRequest supplies the token header, context path and
     * cookies, and requestHeaders feeds verifyUser.
     */
    @Context
    MessageContext msgContext;

    @Context
    HttpHeaders requestHeaders;

    @Context
    protected HttpServletRequest httpRequest;


    /**
     * kill session
     * @return MetricDataTable<UserSessions>
     */
    public MetricDataTable<UserSessions> killsessionById(
            String body,
            UriInfo info)
    {
        // Collects only the failure that stops the loop below; per-server results go to
        // jsonObjectList.
        TableMessage map = new TableMessage();

        List<String> successMsgs = new ArrayList<String>();
        List<JSONObject> jsonObjectList = new ArrayList<JSONObject>();
        dataTable = new MetricDataTable<UserSessions>();
        try {
            Map<String, List<String>> sessionToKillByServerMap = retrieveSessionsToKillMap(body);
            String ServerIP = InetAddress.getLocalHost().getHostAddress();
            for (Map.Entry<String, List<String>> tempEntry : sessionToKillByServerMap.entrySet()) {
                boolean isRemote = false;
                String currentServerTarget = tempEntry.getKey();
                // The key "local" is put into the map by retrieveSessionsToKillMap when the body
                // has no serverRoute, so such requests skip decoding and stay on this server.
                if ("local" != currentServerTarget) {
                    currentServerTarget = URLDecoder.decode(currentServerTarget, "utf-8");
                    if (null != currentServerTarget && !currentServerTarget.contains(ServerIP)) {
                        isRemote = true;
                    }
                }
                // The match against recorded routes uses the undecoded key, because sessions'
                // routes are compared in the form the body sent them.
                if (isRemote && !isSessionServer(tempEntry.getKey())) {
                    throw new Exception("Not a web server of this cluster: " + tempEntry.getKey());
                }
                // The private overload also reassigns dataTable, so the table at this point is the
                // one made by the last server handled.
                JSONObject jsonObject = killsessionById(info, tempEntry, isRemote);
                jsonObjectList.add(jsonObject);
            }
        } catch (Exception e) {
            map.getFailure().add(e.getMessage());
            dataTable.setReturnMsgs(map);
        } finally {
            // Assemble the success or failed messages, with the failure that ended the loop
            dataTable = generateTable(dataTable, jsonObjectList);
            if (!jsonObjectList.isEmpty()) {
                dataTable.getReturnMsgs().getFailure().addAll(map.getFailure());
            }
        }
        return dataTable;
    }

    /**
     * remote kill session
     * @return MetricDataTable<UserSessions>
     */
    public MetricDataTable<UserSessions> remoteKillsessionById(
            String body,
            UriInfo info)
    {
        String errorMessage = "";
        // Stays false until verifyUser passes, and doubles as the error flag for the block at 156.
        boolean isValid = false;
        try {
            isValid = verifyUser();
            if(isValid)
            {
                JSONObject jsonObject = null;
                Map<String, List<String>> sessionToKillByServerMap = retrieveSessionsToKillMap(body);
                // The forwarded body carries no serverRoute, so the map holds the single "local"
                // entry and isRemote false keeps every kill on this server; only the last entry's
                // result is kept.
                for (Map.Entry<String, List<String>> tempEntry : sessionToKillByServerMap.entrySet()) {
                    jsonObject = killsessionById(info, tempEntry, false);
                }
                // The helper called above assigned a fresh dataTable, so generateTable fills that
                // one.
                dataTable = generateTable(dataTable, jsonObject);
            }
        }  catch (Exception e) {
            isValid = false;
            errorMessage = "Error occurred during attempt to kill session: " + e.getMessage();
            logger.error(errorMessage, e);
        }
        // When verifyUser returns false without throwing, errorMessage is still empty, so the
        // failure list holds one empty string.
        if (!isValid) {
            List<String> failedMsgs = new ArrayList<String>();
            dataTable = new MetricDataTable<UserSessions>();
            TableMessage map = new TableMessage();
            failedMsgs.add(errorMessage);
            map.setFailure(failedMsgs);
            dataTable.setReturnMsgs(map);
            return dataTable;
        }
        return dataTable;
    }

    /**
     * kill session by name
     * @return MetricDataTable<UserSessions>
     */
    public MetricDataTable<UserSessions> killsessionByName(UriInfo info) {
        TableMessage map = new TableMessage();

        List<String> failedMsgs = new ArrayList<String>();
        dataTable = new MetricDataTable<UserSessions>();

        // The names, their count and display text are built only for the failure message at 203;
        // the private overload rebuilds them itself.
        String[] userNames = null;
        StringBuffer users = new StringBuffer("");
        int logOutNumber = 0;
        String userName = info.getQueryParameters().getFirst("userName");
        String serverTarget = info.getQueryParameters().getFirst("serverTarget");
        boolean isRemote = false;
        String ServerIP = null;
        try {
            // The address lookup and decoding run before the names are split, so an exception from
            // either reports a count of 0.
            ServerIP = InetAddress.getLocalHost().getHostAddress();
            if (null != serverTarget) {
                serverTarget = URLDecoder.decode(serverTarget, "utf-8");
            }
            if (userName != null && !"".equals(userName)) {
                // For userName "a,b" this gives logOutNumber 2 and users "User a,User b".
                userNames = userName.split(",");
                logOutNumber = userNames.length;
                for(int i = 0; i < userNames.length; i++) {
                    if (users.toString().equals("")) {
                        users.append("User ").append(userNames[i]);
                    } else {
                        users.append(",").append("User ").append(userNames[i]);
                    }
                }

            }
        } catch(Exception e1) {
            failedMsgs.add(logOutNumber + " user(s) were not logout :" + e1.getMessage());
            map.setFailure(failedMsgs);
            dataTable.setReturnMsgs(map);
            return dataTable;
        }

        // An absent serverTarget means local; the decoded value decides remoteness, while the
        // helper re-reads the raw query parameter.
        if (null != serverTarget && !serverTarget.contains(ServerIP)) {
            isRemote = true;
        }

        dataTable = killsessionByName(info, isRemote);
        return dataTable;
    }

    /**
     * remote kill session by name
     * @return MetricDataTable<UserSessions>
     */
    public MetricDataTable<UserSessions> remoteKillsessionByName(UriInfo info) {
        boolean isValid = false;
        try
        {
            // verifyUser catches its own exceptions and returns false, so this catch handles
            // anything thrown outside it.
            isValid = verifyUser();
        }
        catch(Exception e){
            isValid = false;
            logger.error("FFail to login to PAC webservice.");
        }
        if (!isValid) {
            List<String> failedMsgs = new ArrayList<String>();
            dataTable = new MetricDataTable<UserSessions>();
            TableMessage map = new TableMessage();
            failedMsgs.add("FFail to login to PAC webservice.");
            map.setFailure(failedMsgs);
            dataTable.setReturnMsgs(map);
            return dataTable;
        }

        // isRemote false makes the helper log the named users out on this server, which is what
        // the forwarded POST from another server asks for.
        dataTable = new MetricDataTable<UserSessions>();
        // the result is kept in the dataTable field
        killsessionByName(info, false);
        return dataTable;
    }

    /**
     * kill session by id
     * @return JSONObject
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    private JSONObject killsessionById(UriInfo info, Map.Entry<String, List<String>> sessionsToKillByServerEntry, boolean isRemote) throws Exception {
        TableMessage map = new TableMessage();
        List<String> successMsgs = new ArrayList<String>();
        // Replaces the shared table; the public callers build their result after this call, never
        // before.
        dataTable = new MetricDataTable<UserSessions>();
        JSONObject jsonObj = null;

        String serverTarget = sessionsToKillByServerEntry.getKey();
        List<String> sessionIdList = sessionsToKillByServerEntry.getValue();
        // A null or empty id list returns null without contacting any server.
        if (!CollectionUtils.isEmpty(sessionIdList)) {
            if (isRemote) {
                // The caller's own platform_token header is forwarded, so the remote server checks
                // the same user.
                String token = httpRequest.getHeader("platform_token");
                String currentSessionIds = StringUtils.join(sessionIdList, ',');
                String uri = serverTarget + httpRequest.getContextPath() + "/webservice/pac/cluster/remote/killsessionbyid";
                // Ids are joined with commas and no serverRoute is sent, so the receiver treats
                // all of them as its own sessions.
                String jsonContent = "{'session':{'sessionId':'" + currentSessionIds + "'}}";
                StringEntity entry = new StringEntity(jsonContent);
                // crossServerAction returns null for any connection, status or read failure, which
                // is turned into an exception so the public caller stops and reports it.
                String responseStr = crossServerAction(uri, entry, token, "Post", null);
                if (responseStr == null) {
                    throw new Exception("Can not connect to remote server");
                }
                jsonObj = JSONUtil.fromObjectToJSONObject(responseStr);
            } else {
                int killSessionNumber = sessionIdList.size();
                StringBuilder msg = new StringBuilder(String.valueOf(killSessionNumber));
                // One id selects the singular message text; three give "3" followed by the plural
                // text.
                if (killSessionNumber > 1) {
                    msg.append(" " + CommonUtil.getMessage("pac.userSession.button.kill.success.message.user.multi"));
                } else {
                    msg.append(" " + CommonUtil.getMessage("pac.userSession.button.kill.success.message.user.single"));
                }
                String[] sessionIdArray = sessionIdList.toArray(new String[sessionIdList.size()]);
                logger.debug("Sessions to kill: " + StringUtils.join(sessionIdArray, ","));
                userSessionsService.killSessions(sessionIdArray);
                successMsgs.add(CommonUtil.getMessage("pac.userSession.button.kill.success.message", msg.toString()));
                map.setSuccess(successMsgs);
                // generateTable reads the message as a string under returnMsgs.success.
                JSONObject returnMsgs = new JSONObject();
                returnMsgs.put("success", successMsgs.get(0));
                jsonObj = new JSONObject();
                jsonObj.put("returnMsgs", returnMsgs);
            }
        }
        return jsonObj;
    }

    /**
     * Whether target is the route of a web server that sessions of this cluster are recorded on,
     * or an address under it: the only servers the session actions may send the user's
     * credentials or token to.
     */
    private boolean isSessionServer(String target) {
        for (UserSessions session : userSessionsService.getAllUserSessionsList()) {
            String route = session.getServerRoute();
            if (route != null && (target.equals(route) || target.startsWith(route + "/"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Group sessionIds by server targets
     * @param sessionIds
     * @param serverTarget
     * @return
     */
    private Map<String, List<String>> groupSessionIdsByServerTarget(String[] sessionIds, String[] serverTarget) {
        logger.debug("Start method groupSessionIdsByServerTarget with sessionIds: " + sessionIds + ", serverTarget: " + serverTarget);
        Map<String, List<String>> sessionIdsByServer = new HashMap<String, List<String>>();
        // The caller has already checked that both arrays have the same length. Example: ids
        // [s1,s2,s3] with targets [A,B,A] give {A:[s1,s3], B:[s2]}; equal targets share one list.
        for (int i = 0; i < serverTarget.length; i++) {
            if (sessionIdsByServer.get(serverTarget[i]) == null) {
                sessionIdsByServer.put(serverTarget[i], new ArrayList<String>());
            }
            sessionIdsByServer.get(serverTarget[i]).add(sessionIds[i].trim());
        }
        logger.debug("End method groupSessionIdsByServertarget with sessionIds: " + sessionIdsByServer);
        return sessionIdsByServer;
    }

    /**
     * kill session by name
     * @return MetricDataTable<UserSessions>
     */
    private MetricDataTable<UserSessions> killsessionByName(UriInfo info, boolean isRemote) {
        TableMessage map = new TableMessage();

        List<String> successMsgs = new ArrayList<String>();
        List<String> failedMsgs = new ArrayList<String>();
        dataTable = new MetricDataTable<UserSessions>();

        String[] userNames = null;
        boolean result = false;
        StringBuffer users = new StringBuffer("");
        int logOutNumber = 0;
        String userName = info.getQueryParameters().getFirst("userName");
        String serverTarget = info.getQueryParameters().getFirst("serverTarget");
        String accessMethod = info.getQueryParameters().getFirst("accessMethod");
        // Remote requests are relayed under a token obtained by logging on to the target with the
        // current user's credentials.
        if (isRemote) {
            // The check runs before logonPACWS, so the user's credentials are only sent to a route
            // recorded for this cluster's sessions.
            if (!isSessionServer(serverTarget)) {
                failedMsgs.add("Not a web server of this cluster: " + serverTarget);
                map.setFailure(failedMsgs);
                dataTable.setReturnMsgs(map);
                return dataTable;
            }
            String token = logonPACWS(info);
            // Only the first occurrence is rewritten, turning .../cluster/killsessionbyname?x=1
            // into .../cluster/remote/killsessionbyname?x=1.
            serverTarget = serverTarget.replaceFirst("killsessionbyname", "remote/killsessionbyname");
            try {
                // Parameters are appended with "&", so serverTarget must already contain a query
                // string.
                String uri =  serverTarget + "&userName=" + userName;
                if (StringUtils.isNotEmpty(accessMethod)) {
                    uri = uri + "&accessMethod=" + accessMethod;
                }
                String responseStr = crossServerAction(uri, null, token, "Post", null);
                JSONObject jsonObj = JSONUtil.fromObjectToJSONObject(responseStr);
                dataTable = generateTable(dataTable, jsonObj);
                // The logout runs only after a response was parsed; if anything above throws, the
                // exception is only logged and the table has no messages.
                logoutPACWS(info, token);
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }

            return dataTable;
        }

        // Builds the display text, for example "User a,User b", and the count passed to the status
        // message.
        if (userName != null && !"".equals(userName)) {
            userNames = userName.split(",");
            logOutNumber = userNames.length;
            for(int i = 0; i < userNames.length; i++) {
                if (users.toString().equals("")) {
                    users.append("User ").append(userNames[i]);
                } else {
                    users.append(",").append("User ").append(userNames[i]);
                }
            }

        }
        try {
            // mapAccessMethod returns null for absent, "any" or unknown methods, so the service
            // receives no access-method filter in those cases.
            result = userSessionsService.logOutUserSessionsByAccessMethods(userNames, mapAccessMethod(accessMethod));
            String msg = PACBaseAction.constructSessionKillStatus(result, accessMethod, logOutNumber, users);
            if (result) {
                successMsgs.add(msg.toString());
                map.setSuccess(successMsgs);
            } else {
                failedMsgs.add(msg.toString());
                map.setFailure(failedMsgs);
            }

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            failedMsgs.add(new StringBuffer().append(logOutNumber).append(" users could not be logged out:")
                    .append(users.toString()).toString());
            map.setFailure(failedMsgs);
        }

        dataTable.setReturnMsgs(map);

        return dataTable;
    }

    /**
     * generate table
     * @return MetricDataTable<UserSessions>
     */
    @SuppressWarnings("unchecked")
    private MetricDataTable<UserSessions> generateTable (MetricDataTable<UserSessions> datatable
            , List<JSONObject> jsonList) {
        // Returning the table untouched for an empty list lets killsessionById keep the failure it
        // already stored.
        if (null == jsonList || jsonList.isEmpty()) {
            return datatable;
        }

        List<String> successMsgs = new ArrayList<String>();
        List<String> failedMsgs = new ArrayList<String>();
        TableMessage tm = new TableMessage();
        tm.setSuccess(successMsgs);
        tm.setFailure(failedMsgs);
        // Any messages already on the table are replaced by these two new lists, which the loop
        // then fills.
        datatable.setReturnMsgs(tm);

        for (JSONObject jsonObject : jsonList) {
            if (jsonObject.containsKey("returnMsgs")) {
                try {
                    // Each result contributes at most one success string and one failure string;
                    // the cast requires returnMsgs to be a map, and local results are built that
                    // way at 287.
                    HashMap hm = (HashMap) jsonObject.get("returnMsgs");
                    if (null != hm.get("success")) {
                        successMsgs.add((String) hm.get("success"));
                    }
                    if (null != hm.get("failure")) {
                        failedMsgs.add((String) hm.get("failure"));
                    }
                } catch (JSONException e) {
                    failedMsgs.add("Error to kill session: " + e.getMessage());
                    logger.error("Error to kill session: " + e.getMessage(), e);
                }
            }
        }

        return datatable;
    }

    /**
     * generate table
     * @return MetricDataTable<UserSessions>
     */
    @SuppressWarnings("unchecked")
    private MetricDataTable<UserSessions> generateTable(MetricDataTable<UserSessions> datatable, JSONObject json) {
        // A null result, such as the one from an empty id list, leaves the table as it was.
        if (null == json) {
            return datatable;
        }

        TableMessage tm = new TableMessage();
        List<String> failedMsgs = new ArrayList<String>();

        // Without a returnMsgs key the table is left untouched; otherwise only the keys that are
        // present set a success or failure list.
        if (json.containsKey("returnMsgs")) {
            try {
                HashMap hm = (HashMap) json.get("returnMsgs");
                if (null != hm.get("success")) {
                    List<String> successMsgs = new ArrayList<String>();
                    successMsgs.add((String) hm.get("success"));
                    tm.setSuccess(successMsgs);
                }
                if (null != hm.get("failure")) {
                    failedMsgs.add((String) hm.get("failure"));
                    tm.setFailure(failedMsgs);
                }
                datatable.setReturnMsgs(tm);
            } catch (JSONException e) {
                failedMsgs.add("Error to kill session: " + e.getMessage());
                tm.setFailure(failedMsgs);
                datatable.setReturnMsgs(tm);
                logger.error("Error to kill session: " + e.getMessage(), e);
            }
        }

        return datatable;
    }

    private String[] mapAccessMethod(String accessMethod) {
        // "any" is compared before trimming, so " any " is trimmed, falls to the default and also
        // yields null. The match is case-sensitive, so "Browser" also yields null.
        if (accessMethod == null || accessMethod.equals("any")) {
            return null;
        }
        accessMethod =  accessMethod.trim();
        switch (accessMethod) {
            case "browser":
                return new String[]{"Browser"};
            case "webservices":
                return new String[]{"Web Services"};
            case "mobile":
                return new String[]{"Mobile"};
            case "desktop":
                return new String[]{"Desktop"};
            default:
                return null;
        }

    }

    private String logonPACWS(UriInfo info) {
        String serverTarget = info.getQueryParameters().getFirst("serverTarget");
        String[] URLArray = serverTarget.split("webservice/");
        String logonURL = URLArray[0] + "webservice/pacclient/logonPost/";
        // The name and password come from the principal in the security context, so this needs an
        // authenticated UserInfo principal.
        String xmlContent = "<User><name>" + getUserInfo().getUsername() +  "</name><pass>"
                + getUserInfo().getPassword() + "</pass> </User>";
        String token = "";
        try {
            StringEntity entry = new StringEntity(xmlContent);
            String responseStr = crossServerAction(logonURL, entry, null, "Post", null);
            JSONObject json = JSONUtil.fromObjectToJSONObject(responseStr);
            // Double quotes become #quote#, and the value is written as a cookie string that
            // crossServerAction sends as the Cookie header.
            token = json.getString("token").replace("\"", "#quote#");
            token = "platform_token=" + token;
        } catch (Exception e) {
            logger.error("Can not get token, may failed to logon PAC webservice", e);
        }

        return token;
    }

    @Override
    public String logonPACWS(String url) {
        String token = "";
        // The url is joined without a separator, so it must end with "/".
        String logonURL =url + "webservice/pacclient/logonPost/";
        String xmlContent = "<User><name>" + getUserInfo().getUsername() +  "</name><pass>"
                + getUserInfo().getPassword() + "</pass> </User>";
        try {
            StringEntity entry = new StringEntity(xmlContent);
            String responseStr = crossServerAction(logonURL, entry, null, "Post", null);
            JSONObject json = JSONUtil.fromObjectToJSONObject(responseStr);
            token = json.getString("token").replace("\"", "#quote#");
            try {
                // When a jtoken is present it is added as a JSESSIONID cookie, giving
                // "platform_token=T,JSESSIONID=J"; if reading it throws, only the platform token
                // is used.
                if (json.getString("jtoken") != null && !"".equals(json.getString("jtoken"))) {
                    String jtoken = json.getString("jtoken").replace("\"", "#quote#");
                    token = "platform_token=" + token;
                    token = token + ",JSESSIONID=" + jtoken;
                } else {
                    token = "platform_token=" + token;
                }
            } catch (Exception e) {
                token = "platform_token=" + token;
            }

        } catch (Exception e) {
            // Even after a failed logon the prefix is added, so the result is "platform_token="
            // followed by whatever token held, possibly nothing.
            token = "platform_token=" + token;
            logger.error("Can not get token, may failed to logon PAC webservice", e);
        }

        return token;
    }

    private boolean logoutPACWS(UriInfo info, String token) {
        String serverTarget = info.getQueryParameters().getFirst("serverTarget");
        // Derives the logout URL the same way logonPACWS derives the logon URL.
        String[] URLArray = serverTarget.split("webservice/");
        String logoutURL = URLArray[0] + "webservice/pacclient/logout/";
        String logoutInfo = crossServerAction(logoutURL, null, token, "Get", null);
        // Success means only a response body of exactly "ok"; a null from a failed call gives
        // false.
        if ("ok".equals(logoutInfo)) {
            return true;
        }

        return false;
    }

    public boolean logoutPACWS(String url, String token) {
        String logoutURL = url +"webservice/pacclient/logout/";
        String logoutInfo =crossServerAction(logoutURL, null, token, "Get", null);
        if ("ok".equals(logoutInfo)) {
            return true;
        }

        return false;
    }

    @Override
    public String crossServerAction(String address, HttpEntity entry, String token, String method, String contentType) {
        StringBuffer stringBuffer = new StringBuffer();
        BufferedReader reader = null;
        InputStreamReader inputStr = null;
        // A new client is created for each call and its connection manager is shut down in the
        // finally block.
        HttpClient httpClient = new DefaultHttpClient();
        if(address.startsWith("https"))
        {
            // https addresses get the client returned by ClusterHelper in place of the default
            // one.
            httpClient = ClusterHelper.getSecuredHttpClient(httpClient);
        }
        // The default content type is XML, which the logon body uses; the JSON kill body is also
        // sent with it, since callers pass null.
        if (null == contentType) {
            contentType = "application/xml";
        }
        try {
            HttpParams params = httpClient.getParams();
            // Connecting and waiting for data are each limited to 30000 ms.
            HttpConnectionParams.setConnectionTimeout(params, 30000);
            HttpConnectionParams.setSoTimeout(params, 30000);

            HttpUriRequest requestMethod = null;
            // "Get" is matched in any case; every other value, null included, sends a POST whose
            // entity may be null.
            if ("Get".equalsIgnoreCase(method)) {
                requestMethod = new HttpGet(address);
            } else {
                HttpPost hp = new HttpPost(address);
                hp.setEntity(entry);
                requestMethod = hp;
            }

            requestMethod.setHeader("Accept", "text/plain,application/json");
            requestMethod.setHeader("Content-Type", contentType);
            // If the incoming request carried the cross-action header, it is passed on as "y"
            // together with the caller's cookies, and the token goes in a platform_token header.
            // Otherwise the token string itself, such as "platform_token=T", is sent as the Cookie
            // header.
            if (httpRequest != null && httpRequest.getHeader(GuiCommonConfigurationManager.CROSS_ACTION_HEADER) != null) {
                requestMethod.setHeader(GuiCommonConfigurationManager.CROSS_ACTION_HEADER, "y");
                requestMethod.setHeader("Cookie", httpRequest.getHeader("Cookie"));
                requestMethod.addHeader("platform_token", token);
            } else {
                requestMethod.setHeader("Cookie", token);
            }

            HttpResponse response = httpClient.execute(requestMethod);
            StatusLine sl = response.getStatusLine();
            // Only 200 and 204 are accepted; any other status is logged and turned into the null
            // result.
            if (sl.getStatusCode() != 200 && sl.getStatusCode() != 204) {
                logger.error(sl);
                logger.error(sl.getReasonPhrase());
                throw new Exception("Can not connect to remote server");
            }

            HttpEntity entity = response.getEntity();
            if (entity != null) {
                inputStr = new InputStreamReader(entity.getContent(), "UTF-8");
                reader = new BufferedReader(inputStr);
                String line = null;
                // Lines are joined without separators, so the result is the body with its line
                // breaks removed; a response without an entity gives "".
                while ((line = SafeCodeHelper.safeReadLine(reader)) != null) {
                    stringBuffer.append(line);
                }
            }
        } catch (Exception e) {
            logger.error("Failed to get remote data: " + e.getMessage(), e);
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }

            if (inputStr != null) {
                try {
                    inputStr.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
            httpClient.getConnectionManager().shutdown();
        }

        return stringBuffer.toString();
    }


    private boolean verifyUser() {
        ClientWebService cws = new ClientWebService(httpRequest);
        String token = AuthUtil.getToken(httpRequest);
        boolean verify = false;
        try {
            // If the cross-server action header is present, then the session ID of the target user should be retrieved and used for verifying the user
            List<String> crossActionHeader = requestHeaders.getRequestHeader(GuiCommonConfigurationManager.CROSS_ACTION_HEADER);
            // The cross-action header must be exactly "y", ignoring case; then the caller is
            // identified by the session id in its token instead of by the token check below.
            if (crossActionHeader != null && !CollectionUtils.isEmpty(crossActionHeader) && crossActionHeader.get(0).equalsIgnoreCase("y")) {
                String sessionId = WebServiceHelper.extractSessionIdFromToken(PermissionUtil.getUserToken(requestHeaders));
                if(!StringUtils.isEmpty(sessionId)){
                    UserSessions userSession = UserSessionsManage.getInstance().findBySessionId(sessionId);
                    if(userSession != null && StringUtils.isNotEmpty(userSession.getUserName())){
                        // The user that is trying to kill sessions must be an Admin
                        if(UserSessionsManage.getInstance().isAdmin(userSession.getUserName())){
                            return true;
                        } else {
                            // Thrown exceptions are caught at 702 and logged, so every rejection
                            // here makes verifyUser return false.
                            throw new ForbiddenException("The cross server request using token '' is not an Admin in this cluster. This is only permitted to Admins");
                        }
                    } else {
                        throw new ForbiddenException("The cross server request token is not a valid token in this cluster.");
                    }
                } else {
                    throw new ForbiddenException("Unable to retrieve the session ID from the request headers.");
                }
            }

            // Without X.509 logon, the user token from the headers decides the result.
            if(!cws.isX509login())
            {
                token = cws.getUserTokenCommon(requestHeaders);
                verify = cws.verifyUserToken(token);
            }
            else
            {
                UserInfo user = getUserInfo();
                if(user == null){
                    return verify;
                }
                // A result of 0 or less from the CN check accepts the user; a positive one rejects
                // it.
                int ret = AppHelper.checkX509AndPreAuthCNValueByOS();
                if(ret <= 0){
                    verify = true;
                }
                else{
                    logger.error("The CN value in the certificate is not valid. The CN value in the certificate must be the user's operating system user name on the IBM Spectrum LSF Application Center web server. Contact your administrator.");
                    return false;
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return false;
        }
        return verify;
    }

    private String retrieveSessionId() {
        Cookie[] cookieArray = httpRequest.getCookies();
        if(cookieArray != null)
        {
            for (Cookie cookie :cookieArray)
            {
                if("JSESSIONID".equals(cookie.getName()))
                {
                    // Keeps the text before the first ":" and drops its first four characters; for
                    // example "abcdXYZ:n1" gives "XYZ". A shorter value makes substring throw.
                    return cookie.getValue().split(":")[0].substring(4).trim();
                }
            }
        }
        return null;
    }

    /**
     * Cross server target session killing support
     * @param body
     * @return
     * @throws Exception
     */
    private Map<String, List<String>> retrieveSessionsToKillMap(String body) throws Exception {
        Map<String, List<String>> sessionIdsByServerTarget = new HashMap<String, List<String>>();
        JSONObject jsonObject = JSONUtil.fromObjectToJSONObject(body);
        // The body must contain session.sessionId; when it is missing, an exception is thrown
        // here, and the callers report it as a failure.
        JSONObject sessionObject = JSONUtil.fromObjectToJSONObject(jsonObject.get("session"));
        String sessionId = sessionObject.get("sessionId").toString();

        if (StringUtils.isNotEmpty(sessionId)) {
            // Example: sessionId "s1, s2" becomes [s1, s2] once each element is stripped of
            // surrounding whitespace.
            String[] sessionIdArray = sessionId.split(",");
            sessionIdArray = StringUtils.stripAll(sessionIdArray);
            // serverRoute stands for target of each sessionId
            String serverTarget = null;
            if (sessionObject.containsKey("serverRoute")) {
                serverTarget = sessionObject.get("serverRoute").toString();
                String[] serverTargetArray = serverTarget.split(",");
                // Each id needs exactly one route in the same position; "s1,s2" with serverRoute
                // "A" is rejected.
                if (serverTargetArray.length != sessionIdArray.length) {
                    logger.error("Error to kill cross-server session: Invalid input for session IDs: [" + sessionIdArray + "] "
                            + "& server target: [" + serverTarget + "] " );
                    throw new Exception("Error to kill cross-server session: Invalid input for session IDs: [" + sessionIdArray + "] "
                            + "& server target: [" + serverTarget + "]");
                }
                sessionIdsByServerTarget = groupSessionIdsByServerTarget(sessionIdArray, serverTargetArray);
            } else {
                // Without routes, all ids go under the "local" key that killsessionById tests; an
                // empty sessionId returns an empty map.
                sessionIdsByServerTarget.put("local", Arrays.asList(sessionIdArray));
            }
        }

        return sessionIdsByServerTarget;
    }

    /**
     * get user info
     */
    protected UserInfo getUserInfo(){
        // Assumes an authentication is present in the security context; the principal is cast to
        // UserInfo without a type check.
        Object obj = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
        if(obj != null)
        {
            return (UserInfo)obj;
        }
        return null;
    }

    /**
     * method to get user sessions service
     */
    public UserSessionsService getUserSessionsService() {
        return userSessionsService;
    }

    public void setUserSessionsService(UserSessionsService userSessionsService) {
        this.userSessionsService = userSessionsService;
    }

    /**
     * method to get metric data table
     */
    public MetricDataTable<UserSessions> getDefDataTable() {
        return defDataTable;
    }

    /**
     * method to set metric data table
     */
    public void setDefDataTable(MetricDataTable<UserSessions> defDataTable) {
        this.defDataTable = defDataTable;
    }

    public Response getClusterInfo(){
        // A non-null response from the database check is returned as it is, before any cluster
        // data is read.
        Response response = PermissionUtil.CheckDB(httpRequest);
        if (response != null) {
            return response;
        }

        try {
            //get user
            PermissionUtil.getRequestUser(httpRequest,requestHeaders);
        }catch (Exception e) {
            return CommonUtil.findResponse(e);
        }
        String MBDStartTime = getMDBStartTime();
        DashboardInfo dashboardInfo = null;
        try {
            LSFService LSF = LSFService.getInstance();
            dashboardInfo = LSF.getDashboardInfo();
            StringBuffer sb = new StringBuffer();
            sb.append("type==");
            sb.append("any");
            // The filter "type==any" asks the batch service for hosts of every type.
            Host [] hosts = LSF.getHostList(sb.toString());
            for ( Host host : hosts )
            {
                // Unavailable hosts report -1 for every load and resource figure and "-" for a
                // missing resource attribute, so clients do not show stale numbers.
                if("unavailable".equalsIgnoreCase(host.getHostStatus())){
                    host.setLSFStatus("Unavailable");
                    host.setMaxmem(-1);
                    host.setMem(-1.0);
                    host.setMaxswp(-1);
                    host.setSwp(-1.0);
                    host.setMaxtmp(-1);
                    host.setTmp(-1.0);
                    host.setIo(-1.0);
                    host.setUt(-1.0);
                    host.setLs(-1.0);
                    host.setIt(-1.0);
                    host.setnJobs(-1);
                    host.setJobSlots(-1);
                    host.setR15m(-1.0);
                    host.setR15s(-1.0);
                    host.setR1m(-1.0);
                    if(host.getResourceattr() == null){
                        host.setResourceattr("-");
                    }
                }
            }
            JSONObject obj = new JSONObject();
            obj.put("clusterName", dashboardInfo.getClusterName());
            obj.put("usedSlots", dashboardInfo.getUsedSlots());
            obj.put("totalSlots",dashboardInfo.getTotalSlots() );
            obj.put("MBDStartTime",MBDStartTime );
            obj.put("hosts",hosts );

            return Response.ok().entity(obj.toString()).build();
        }catch (Exception e1) {
            return CommonUtil.findResponse(e1);
        }
    }

    private String getMDBStartTime()
    {
        String MBDStartTime = "";
        ShellHelper shellHelper = new ShellHelper();
        // Runs the status command as root; a non-zero exit is only logged at info level and leaves
        // the start time as "".
        int exitValue = shellHelper.executeLSFCommandAsUser("badmin showstatus", "root");
        if (exitValue != 0) {
            String errorMsg = shellHelper.getStderr() + shellHelper.getStdout();
            logger.info(errorMsg);
        } else {
            BufferedReader br = null;
            String outResult = shellHelper.getStdout();
            br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(outResult.getBytes(Charset.forName("utf8"))), Charset.forName("utf8")));

            String line = null;
            try {
                while ((line = SafeCodeHelper.safeReadLine(br)) != null) {
                    if (line.indexOf("Latest mbatchd start")!=-1) {
                        // The text after "start:" is trimmed and returned, and if several lines
                        // match, the last one wins; for example "Latest mbatchd start:  X " gives
                        // "X".
                        MBDStartTime = line.split("start:")[1].trim();
                    }
                }
            } catch (Exception e) {
                logger.error(e.getMessage(),e);
            }

        }
        return MBDStartTime;
    }
}
