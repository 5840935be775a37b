/*
 * Decides which user a web-service request belongs to and whether it may proceed. It checks, in
 * turn, pre-auth headers (SM_USER, REMOTE_USER), a UAC session attribute, the Spring security
 * context (expiring-username, OAuth pre-auth and Kerberos tokens), X.509 client certificates and
 * finally a platform token taken from headers or cookies. checkMapping handles logon: it
 * authenticates an OS user, maps it to an account, applies the license and duplicate-logon checks,
 * mints a token with getTotkenString and registers it in UserSessionsManage under its first 30
 * characters. Later calls go through getRequestUser, which checks that token against the session
 * list and then resolves the name with verifyEditionAndToken. Feature flags are read once at class
 * load, and the parsed logon-restriction list is cached in a static field shared by all callers.
 */
package com.platform.gui.pac.webservice.util;

import com.platform.gui.common.util.CookieUtil;
import com.platform.gui.common.util.DesEncrypter;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.license.LicenseManager;
import com.platform.gui.framework.license.service.LicenseComplianceLoader;
import com.platform.gui.framework.security.AuthenticationException;
import com.platform.gui.framework.security.authentication.jni.OSAuth;
import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.util.AccountMappingUtil;
import com.platform.gui.framework.user.UserSessionsManage;
import com.platform.gui.pac.jobnotification.api.JobNotificationBroker;
import com.platform.gui.pac.pacwebservice.WSPermissionUtil;
import com.platform.gui.pac.pacwebservice.clientwebservice.model.CreditUser;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.webservice.Exception.BadRequestException;
import com.platform.gui.pac.webservice.Exception.ForbiddenException;
import com.platform.gui.pac.webservice.model.Session;
import com.platform.gui.webservice.model.User;
import com.platform.gui.webservice.util.UserAuthentication;
import com.platform.pws.model.ErrorMessage;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;
import jakarta.ws.rs.core.Cookie;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.Status;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.kerberos.authentication.KerberosServiceRequestToken;
import org.springframework.security.providers.ExpiringUsernameAuthenticationToken;
import org.springframework.security.web.authentication.preauth.PreAuthenticatedAuthenticationToken;

/**
 * All members are static, so the configuration flags, the cached restriction list and the session
 * manager it calls are shared by every request thread.
 */
public class PermissionUtil {
    private static Logger logger = Logger.getLogger(PermissionUtil.class);

    /**
     * Each ENABLE_* flag is read once when the class loads. A feature counts as on only when its
     * value, trimmed, equals "true" ignoring case, so null or any other text leaves it off.
     */
    private static String enableUacSso = GuiHelper.getInstance()
            .getConfigValue("ENABLE_UAC_SSO");
    /**
     * Name of the session attribute that holds the UAC-verified user; when it is null, the UAC
     * checks never read the session.
     */
    private static String uacSessionName = GuiHelper.getInstance()
            .getConfigValue("UAC_SESSION_NAME");
    private static String enableOAuth = GuiHelper.getInstance()
            .getConfigValue("ENABLE_OAUTH");

    private static String clientId = GuiHelper.getInstance().getConfigValue(
            "OAuth2_ClientId");
    private static String clientSecret = GuiHelper.getInstance()
            .getConfigValue("OAuth2_ClientSecret");

    private static String accessTokenUri = GuiHelper.getInstance()
            .getConfigValue("OAuth2_TokenUri");
    private static String authScope = GuiHelper.getInstance().getConfigValue(
            "OAuth2_AuthScope");
    private static String enableKerberos = GuiHelper.getInstance()
            .getConfigValue("ENABLE_KERBEROS");
    /**
     * Parsed form of WS_LOGON_USERS. isRestriction builds it on its first call that gets past the
     * empty and "*" cases and reuses it afterwards, so a later change to that setting is not
     * re-parsed.
     */
    private static List<CreditUser> creditUserList = null;

    /**
     * Returns whether the request is already authenticated by pre-auth
     * headers, UAC SSO, OAuth or Kerberos.
     * 
     * @param httpRequest
     * @param requestHeaders
     * @return boolean
     */
    public static boolean isPreAuth(HttpServletRequest httpRequest, HttpHeaders requestHeaders) {
        // The checks run in a fixed order, and the first that succeeds returns true. A header
        // counts only when its first value is non-blank: SM_USER set to spaces is ignored, and the
        // REMOTE_USER check runs next.
        List<String> preAuthPara1 = requestHeaders.getRequestHeader("SM_USER");
        if (preAuthPara1 != null && !preAuthPara1.isEmpty()) {
            String smUser = preAuthPara1.get(0);
            if ((smUser != null) && (!smUser.trim().equals(""))) {
                return true;
            }
        }
        List<String> preAuthPara2 = requestHeaders.getRequestHeader("REMOTE_USER");
        if (preAuthPara2 != null && !preAuthPara2.isEmpty()) {
            String smUser = preAuthPara2.get(0);
            if ((smUser != null) && (!smUser.trim().equals(""))) {
                return true;
            }
        }
        // With UAC SSO on, the existing session is looked up without creating one, and an
        // empty-string attribute is treated as no user.
        if (enableUacSso != null
                && ("true".equalsIgnoreCase(enableUacSso.trim()))) {
            Object sessionUser = null;
            HttpSession session = httpRequest.getSession(false);
            // only the user that UacRedirectFilter verified into the session counts, not a cookie alone
            if ((session != null) && (uacSessionName != null)) {
                sessionUser = session.getAttribute(uacSessionName);
            }
            if ((sessionUser != null) && (!"".equals(sessionUser))) {
                return true;
            }
        }
        // The authentication is read once here and shared by the three checks below; the Kerberos
        // branch may replace it with one saved in the session.
        SecurityContext context = SecurityContextHolder.getContext();
        Authentication authentication = null;
        if (context != null) {
            authentication = context.getAuthentication();
        }
        // An expiring-username token passes only when the principal is a UserInfo. getUserInfo
        // reads this same authentication, so it cannot throw here.
        if ((authentication != null) && (authentication instanceof ExpiringUsernameAuthenticationToken)) {
            UserInfo user = getUserInfo();
            if (user != null) {
                return true;
            }
        }
        if ((enableOAuth != null)
                && ("true".equalsIgnoreCase(enableOAuth.trim()))
                && (authentication != null)
                && (authentication instanceof PreAuthenticatedAuthenticationToken)) {
            Object principal = authentication.getPrincipal();
            if ((principal != null) && (principal instanceof UserInfo)) {
                return true;
            }
        }
        if ((enableKerberos != null)
                && ("true".equalsIgnoreCase(enableKerberos.trim()))) {
            if (authentication == null) {
                // Unlike the UAC branch, this creates a session if none exists. It then restores a
                // Kerberos authentication saved under KERBEROS_SECURITY_CONTEXT into the current
                // thread's security context, so later calls in this request see it.
                HttpSession session = httpRequest.getSession(true);

                Object obj = session.getAttribute("KERBEROS_SECURITY_CONTEXT");
                if (obj != null) {
                    authentication = (Authentication) obj;
                    SecurityContextHolder.getContext().setAuthentication(
                            authentication);
                }
            }
            if ((authentication != null)
                    && (authentication instanceof KerberosServiceRequestToken)) {
                Object principal = authentication.getPrincipal();
                if ((principal != null) && (principal instanceof UserInfo)) {
                    return true;
                }
            }
            // With Kerberos on, a non-blank platform_token cookie other than the literal
            // "undefined" is enough to return true. Its value is not compared with the session
            // store here.
            String token = CookieUtil.getCookieValByName(httpRequest,
                    "platform_token");

            if ((token != null) && (token.trim().length() > 0)
                    && (!"undefined".equalsIgnoreCase(token))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the current principal when it is a UserInfo, and null for any other principal. With
     * no authentication in the context, the chained call throws NullPointerException, which
     * callers such as checkX509 catch.
     */
    public static UserInfo getUserInfo() {
        Object obj = SecurityContextHolder.getContext().getAuthentication()
                .getPrincipal();
        if ((obj != null) && (obj instanceof UserInfo)) {
            return (UserInfo) obj;

        }
        return null;
    }

    /**
     * Returns true when the client certificate common name check passes.
     * 
     * @return boolean
     */
    private static boolean isX509login() {
        try {
            // A result of zero or below from the OS-level common-name check counts as a pass and
            // any positive value as a failure. An exception is logged and also treated as a
            // failure.
            int ret = AppHelper.checkX509AndPreAuthCNValueByOS();
            if (ret <= 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            logger.info(e.getMessage(), e);
        }
        return false;
    }

    public static void setActivityTime(String token,
            long currentTimeMillis) {
        // Activity time is keyed by the first 30 characters, the same key changeToken gives. A
        // 120-character token is recorded under its prefix, a 12-character token is used whole,
        // and a null or empty token records nothing.
        if (token != null && token.length() >= 30) {
            WebActionHelper.setWsActivityTime(token.substring(0, 30),
                    currentTimeMillis);
        } else if (token != null && !"".equals(token)) {
            WebActionHelper.setWsActivityTime(token, currentTimeMillis);
        }
    }

    /**
     * Returns the first 30 characters of the token, used as its session key.
     * 
     * @param token
     * @return String
     */
    public static String changeToken(String token) {
        // A token of exactly 30 characters comes back unchanged because the substring would be
        // identical. Null becomes the empty string, so the result can always serve as a map key.
        if (token != null && token.length() > 30) {
            return token.substring(0, 30);
        }
        return (token == null ? "" : token);
    }

    public static String getOAuthToken(String username, String password) {
        return "";
    }

    /**
     * To check the State of Database connection
     * 
     * @param httpRequest
     * @return Response
     */
    public static Response CheckDB(HttpServletRequest httpRequest) {
        // Returns a 503 response with a localized message when the job notification broker reports
        // the database as down, and null otherwise; callers go on only when they get null.
        boolean active = JobNotificationBroker.isDBActive();
        if (!active) {
            ErrorMessage error = new ErrorMessage(CommonUtil.getMessage(
                    "pacwebservice.clientwebservice.service.db.unavail",
                    httpRequest.getLocale()));
            return Response.status(Status.SERVICE_UNAVAILABLE).entity(error)
                    .build();
        }

        return null;
    }

    /**
     * To check the the client certificate
     * 
     * @param httpRequest
     * @param requestHeaders
     * @return Response
     */
    public static Response checkX509(HttpServletRequest httpRequest, HttpHeaders requestHeaders) {
        try {
            // getUserInfo throws NullPointerException when no authentication is present. The catch
            // below turns that into a null result, meaning certificate logon does not apply.
            UserInfo user = PermissionUtil.getUserInfo();
            // Only a Spring-authenticated UserInfo with no pre-auth source reaches the certificate
            // path. Otherwise the method returns null and the caller keeps going.
            if ((user != null
                    && !isPreAuth(httpRequest, requestHeaders))) {
                // Authentication spring security
                // First check the client certificate

                // Check the common name for client certificate
                int ret = AppHelper.checkX509AndPreAuthCNValueByOS();
                // A positive value means the certificate common name failed the OS check, the same
                // rule isX509login applies.
                if (ret > 0) {
                    ErrorMessage error = new ErrorMessage(CommonUtil.getMessage(
                            "pacwebservice.clientwebservice.service.clientcer.invalid",
                            requestHeaders.getLanguage()));
                    return Response.status(Status.FORBIDDEN).entity(error)
                            .build();

                }
                Session result = new Session();
                // When an account mapping file is configured, the session name is the logon name
                // that checkMapping recorded with setOriginalUser, not the mapped OS account.
                if (AccountMappingUtil.getInstance().isConfiguredMappingFile()) {
                    String originalName = AccountMappingUtil.getInstance()
                            .getOriginalUser(user.getUsername());
                    result.setName(originalName);
                } else {
                    result.setName(user.getUsername());
                }
                return Response.ok().entity(result).build();
            }
        } catch (NullPointerException nulle) {
            if (logger.isDebugEnabled()) {
                logger.debug("Don't use the X.509 client authentication.");
            }
        } catch (Exception ex) {
            // Any other exception is turned into a response by CommonUtil.findResponse instead of
            // being thrown.
            return CommonUtil.findResponse(ex);
        }
        return null;
    }

    /**
     * To check the configured mapping user account
     * 
     * @param ua
     * @param user
     * @param password
     * @param httpRequest
     * @param requestHeaders
     * @return Response
     */
    public static Response checkMapping(UserAuthentication ua, String user,
            String password, HttpServletRequest httpRequest, HttpHeaders requestHeaders) {
        Response response;
        String userName = "";

        try {
            // The supplied credentials must pass OS authentication first, so the mapping lookup
            // never runs for a failed password.
            boolean authResult = OSAuth.getInstance().authUser(user, password);
            if (!authResult) {
                ErrorMessage em = new ErrorMessage(CommonUtil.getMessage(
                        "pacwebservice.clientwebservice.api.auth.user.failed",
                        httpRequest.getLocale(), user));
                return Response.status(Status.FORBIDDEN).entity(em).build();
            }
            // remoteMap2User returns a mapped account, an empty string for no mapping, or one of
            // the markers "error", "permission" or "file". Each marker becomes a 403 with its own
            // message naming the USER_MAP_SCRIPT value.
            userName = remoteMap2User(user, password,requestHeaders);
            if ("error".equals(userName.trim())
                    || "permission".equals(userName.trim())
                    || "file".equals(userName.trim())) {
                String mappingFile = GuiHelper.getInstance().getConfigValue(
                        "USER_MAP_SCRIPT");
                String error;
                if ("file".equals(userName.trim())) {
                    error = new StringBuffer("Failed to map user ")
                            .append(user).append(". ")
                            .append("The script file ").append(mappingFile)
                            .append(" does not exist.").toString();
                } else if ("permission".equals(userName.trim())) {
                    error = new StringBuffer("Failed to map user ").append(user)
                            .append(". ")
                            .append("The root user account does not have read and execute permissions for the script file ")
                            .append(mappingFile).append(".").toString();
                } else {
                    error = new StringBuffer("Failed to map user ")
                            .append(user)
                            .append(". ")
                            .append("The script file ")
                            .append(mappingFile)
                            .append(" does not contain user mapping information for this user.")
                            .toString();
                }
                ErrorMessage em = new ErrorMessage(error);
                return Response.status(Status.FORBIDDEN).entity(em).build();
            }
            // An empty mapping result keeps the logon name: user "bob" with no mapping entry
            // proceeds as "bob".
            if ("".equals(userName.trim())) {
                userName = user;
            }
            // To check the user name by OS user
            int returnValue = AccountMappingUtil.getInstance().checkUserByOS(userName);
            // checkUserByOS must return 0, meaning the mapped name is an operating system account
            // on this server; any other value rejects it with 403.
            if (returnValue != 0) {
                String error = new StringBuffer("Failed to map user ")
                        .append(user).append(" to user ").append(userName)
                        .append(". ").append("The mapped user ")
                        .append(userName)
                        .append(" is not an operating system account on the IBM Spectrum LSF Application Center server.")
                        .toString();
                ErrorMessage em = new ErrorMessage(error);
                return Response.status(Status.FORBIDDEN).entity(em).build();
            }
            // Recording the mapped name against the logon name lets checkX509 report the name the
            // user logged on with.
            AccountMappingUtil.getInstance().setOriginalUser(userName, user);
            // Order matters here. The license cap and duplicate-logon checks run first, then the
            // free-license check, and the token is minted only after both pass.
            response = checkAdmin(userName, httpRequest, requestHeaders);// licenses
            if (response != null)
                return response;
            if (logger.isDebugEnabled()) {
                logger.debug("Log on as " + userName);
            }
            response = checkFreeLicense(httpRequest);
            if (response != null)
                return response;
            setHttpMode(httpRequest);
            // The new token starts with the mapped user name followed by a double quote; the
            // Kerberos cookie path in verifyEditionAndToken splits the name back off at that
            // quote.
            String token = getTotkenString(userName);
            //Log on user by user and token 
            try {
                ua.loginByUserAndToken(userName, token,requestHeaders);
            } catch (Exception e) {
                return CommonUtil.findResponse(e);
            }
            // The returned User carries only the token. The token is also stored under its
            // 30-character prefix so verifyUserToken and getRequestUser can find it, and a license
            // is checked out against the full token.
            User fakeuser = new User();
            fakeuser.setToken(token);
            String startStr = changeToken(token);
            UserSessionsManage.getInstance().setToken(startStr, fakeuser.getToken());
            WebActionHelper.checkOutLicense(fakeuser.getToken());
            return Response.ok().entity(fakeuser).build();
        } catch (Exception ex) {
            return CommonUtil.findResponse(ex);
        }
    }

    /**
     * Checks the license limit and whether the user is already logged on.
     * 
     * @param userName
     * @param httpRequest
     * @param requestHeaders
     * @return Response
     */
    public static Response checkAdmin(String userName,
            HttpServletRequest httpRequest, HttpHeaders requestHeaders)  throws Exception{
        // Admins bypass the license cap. The cap applies only when the licensed maximum is
        // positive and the session manager reports limited licensing. With a maximum of 10 and 10
        // in use, a non-admin gets 403; a maximum of 0 never refuses.
        boolean isAdmin = UserSessionsManage.getInstance().isAdmin(userName);
        int usedLicenseAmount = UserSessionsManage.getInstance()
                .getUsedLicenseAmount();
        int licensedAmount = LicenseComplianceLoader.getInstance()
                .getMaxLocalPacUsers();
        if (licensedAmount > 0
                && UserSessionsManage.getInstance().isLimiteLicense()
                && (licensedAmount <= usedLicenseAmount) && !isAdmin) {
            ErrorMessage error = new ErrorMessage(
                    CommonUtil
                            .getMessage(
                                    "pacwebservice.clientwebservice.service.user.limit.message",
                                    httpRequest.getLocale()));
            return Response.status(Status.FORBIDDEN).entity(error).build();
        }
        
        boolean isLogon =  true;
        String uName = null;
        // verifyEditionAndToken resolves the user the current request already belongs to. Any
        // exception means the request carries no usable identity and is treated as not logged on.
        try {
            uName = verifyEditionAndToken(httpRequest,requestHeaders);
        } catch (Exception ex) {
            isLogon =false;
        }
        // A request already resolved to the same user gets 409 Conflict; for example, logging on
        // as "bob" while the request's token resolves to "bob". A different resolved name falls
        // through to the cap test.
        if(isLogon && userName.equals(uName)){
            ErrorMessage errorMessage = new ErrorMessage(CommonUtil.getMessage(
                    "pacwebservice.clientwebservice.service.pac.loggedon",
                    httpRequest.getLocale()));
            return Response.status(Status.CONFLICT).entity(errorMessage).build();
        }else if (licensedAmount > 0 && usedLicenseAmount >= licensedAmount
                && UserSessionsManage.getInstance().isLimiteLicense()
                && !isAdmin) {
            ErrorMessage error = new ErrorMessage(
                    CommonUtil
                            .getMessage(
                                    "pacwebservice.clientwebservice.service.user.limit.message",
                                    httpRequest.getLocale()));
            return Response.status(Status.FORBIDDEN).entity(error).build();
        }
        return null;
    }

    /**
     * Checks that a standard edition license is free.
     * 
     * @param httpRequest
     * @return Response
     */
    public static Response checkFreeLicense(HttpServletRequest httpRequest) {
        // Free settings
        int freeLicense = LicenseManager.getFreeLicenses(
                LicenseManager.FEATURE_STANDARD_EDITION, true);
        // Zero or fewer free standard-edition licenses gives a 503 with a localized message;
        // otherwise the result is null and the logon continues.
        if (freeLicense <= 0) {
            logger.info("Feature unavailable in this edition.");
            ErrorMessage error = new ErrorMessage(
                    CommonUtil
                            .getMessage(
                                    "pacwebservice.clientwebservice.util.wsutil.feature.unavail",
                                    httpRequest.getLocale()));
            return Response.status(Status.SERVICE_UNAVAILABLE).entity(error)
                    .build();
        }
        return null;
    }

    public static void setHttpMode(HttpServletRequest httpRequest) {
        String requestURL = httpRequest.getRequestURL().toString();
        if (requestURL.startsWith("https")) {
            UserSessionsManage.httpMode = "https://";
        }
    }
    
    /**
     * Maps the user, or the REMOTE_USER header if set, to an account.
     * 
     * @param user
     * @param password
     * @param requestHeaders
     * @return String
     * @throws Exception
     */
    private static String remoteMap2User(String user, String password, HttpHeaders requestHeaders) throws Exception {
        // When REMOTE_USER has a non-blank first value, it must equal the logon name once both are
        // trimmed, or a ForbiddenException is thrown. A header of " bob " with user "bob" passes,
        // and the mapping then uses "bob".
        List<String> preAuthPara2 = requestHeaders.getRequestHeader("REMOTE_USER");
        if (null != preAuthPara2 && !preAuthPara2.isEmpty()) {
            String smUser = preAuthPara2.get(0);
            if ((smUser != null) && (!smUser.trim().equals(""))) {
                if (!smUser.trim().equals(user.trim())) {
                    throw new ForbiddenException("The request of user '"
                            + smUser.trim()
                            + "' does not match the logon user '" + user + "'.");
                }
                user = smUser.trim();
            }
        }
        // The lookup also receives the password, and its result feeds the marker checks in
        // checkMapping.
        return AccountMappingUtil.getInstance().getMappingAcount(user, password);

    }

    /**
     * To check the edition and Token valid
     * 
     * @param httpRequest
     * @param requestHeaders
     * @return String
     * @throws Exception
     */
    public static String verifyEditionAndToken(
            HttpServletRequest httpRequest,HttpHeaders requestHeaders)
            throws Exception {
        try {
            // Sources are tried in a fixed order: client certificate, SM_USER, REMOTE_USER, UAC
            // session, expiring-username, OAuth, Kerberos, then the platform token. The header and
            // security-context sources throw ForbiddenException when they apply but yield no user,
            // while an empty UAC session falls through to the next check.
            X509Certificate[] certs = (X509Certificate[]) httpRequest
                    .getAttribute("jakarta.servlet.request.X509Certificate");
            if ((certs != null) && (certs.length > 0)) {
                if (logger.isDebugEnabled()) {
                    logger.debug("There is X.509 client authentication certificate in PAC.");
                }

                // A certificate with no Spring authentication is rejected. The message reports an
                // unavailable database when it is down, and otherwise a certificate-authentication
                // 403.
                if (SecurityContextHolder.getContext().getAuthentication() == null) {
                    boolean active = JobNotificationBroker.isDBActive();
                    if (!active) {
                        throw new Exception(CommonUtil.getMessage(
                                "pacwebservice.clientwebservice.service.db.unavail",
                                httpRequest.getLocale()));
                    } else {
                        throw new ForbiddenException(CommonUtil.getMessage(
                                "pacwebservice.clientwebservice.service.cer.auth.err",
                                httpRequest.getLocale()));
                    }
                }
                // Check the common name for client certificate
                int ret = AppHelper.checkX509AndPreAuthCNValueByOS();
                // Same rule as isX509login: a positive result means the common name failed.
                if (ret > 0) {
                    throw new ForbiddenException(
                            CommonUtil.getMessage(
                                    "pacwebservice.clientwebservice.service.invalid.cn",
                                    httpRequest.getLocale()));
                }
                // If authentication is present but the principal is not a UserInfo, user is null
                // and the dereference throws NullPointerException; the catch below logs it before
                // the token path runs.
                UserInfo user = getUserInfo();

                return user.getUsername();
            }
            // Preauth
            List<String> preAuthPara = requestHeaders.getRequestHeader("SM_USER");
            // With SM_USER set, the request's token must be in the session list and pass the
            // WS_LOGON_USERS restriction. The returned name comes from
            // UserAuthentication.verifyToken, not from the header.
            if (null != preAuthPara && !preAuthPara.isEmpty()) {
                String smUser = preAuthPara.get(0);
                if ((smUser != null) && (!smUser.trim().equals(""))) {
                    verifyConfiguredToken(httpRequest,requestHeaders);
                    return new UserAuthentication(httpRequest.getRemoteAddr())
                            .verifyToken(getUserToken(requestHeaders), requestHeaders);
                }
            }
            List<String> preAuthPara2 = requestHeaders.getRequestHeader("REMOTE_USER");
            if (null != preAuthPara2 && !preAuthPara2.isEmpty()) {
                String smUser = preAuthPara2.get(0);
                if ((smUser != null) && (!smUser.trim().equals(""))) {
                    // return one user name
                    int returnValue = AccountMappingUtil.getInstance().checkUserByOS(smUser);
                    // Unlike SM_USER, REMOTE_USER must name an existing OS account (checkUserByOS
                    // returning 0) before the token is checked.
                    if (returnValue != 0) {
                        throw new ForbiddenException(
                                "The request of user '"
                                        + smUser
                                        + "' is not an operating system account on the IBM Spectrum LSF Application Center server.");
                    }
                    verifyConfiguredToken(httpRequest,requestHeaders);

                    return new UserAuthentication(httpRequest.getRemoteAddr())
                            .verifyToken(getUserToken(requestHeaders), requestHeaders);
                }

            }

            // UAC single sign-on
            if ((enableUacSso != null)
                    && ("true".equalsIgnoreCase(enableUacSso.trim()))) {
                Object sessionUser = null;
                HttpSession session = httpRequest.getSession(false);
                // the user is the one UacRedirectFilter verified into the session, not a cookie alone
                if ((session != null) && (uacSessionName != null)) {
                    sessionUser = session.getAttribute(uacSessionName);
                    if (sessionUser != null) {
                        return (String) sessionUser;
                    }
                }
            }
            // The authentication is read once and shared by the remaining checks. The OAuth branch
            // applies only when ENABLE_OAUTH is on, while the expiring-username branch needs no
            // flag.
            SecurityContext context = SecurityContextHolder.getContext();
            Authentication authentication = null;
            if (context != null) {
                authentication = context.getAuthentication();
            }
            if ((authentication != null)
                    && (authentication instanceof ExpiringUsernameAuthenticationToken)) {
                UserInfo user = getUserInfo();
                if (user == null) {
                    throw new ForbiddenException(
                            "Cannot find user for this authentication : <"
                                    + authentication + ">!");
                }
                return user.getUsername();
            }
            if ((enableOAuth != null)
                    && ("true".equalsIgnoreCase(enableOAuth.trim()))
                    && (authentication != null)
                    && (authentication instanceof PreAuthenticatedAuthenticationToken)) {

                UserInfo user = getUserInfo();
                if (user == null) {
                    throw new ForbiddenException(
                            "Cannot find user for this authentication : <"
                                    + authentication + ">!");
                }
                return user.getUsername();
            }
            if ((enableKerberos != null)
                    && ("true".equalsIgnoreCase(enableKerberos.trim()))) {
                if (authentication == null) {
                    // Creates a session if needed and restores a saved Kerberos authentication
                    // into the security context, as isPreAuth does.
                    HttpSession session = httpRequest.getSession(true);

                    Object obj = session
                            .getAttribute("KERBEROS_SECURITY_CONTEXT");
                    if (obj != null) {
                        authentication = (Authentication) obj;
                        SecurityContextHolder.getContext().setAuthentication(
                                authentication);
                    }
                }
                if ((authentication != null)
                        && (authentication instanceof KerberosServiceRequestToken)) {
                    UserInfo user = getUserInfo();
                    if (user == null) {
                        throw new ForbiddenException(
                                "Cannot find user for this authentication : <"
                                        + authentication + ">!");
                    }
                    return user.getUsername();
                }
                String username = null;
                String token = CookieUtil.getCookieValByName(httpRequest,
                        "platform_token");
                // Without a Kerberos token, the platform_token cookie is accepted only if it
                // equals the value stored under its first 30 characters. The user name is the text
                // before the first double quote, so a cookie of the form bob"…Z"… yields "bob".
                if ((token != null) && (token.trim().length() > 0)
                        && (!"undefined".equalsIgnoreCase(token))) {
                    token = token.replace("#quote#", "\"");
                    String startStr = "";
                    // A cookie of 30 characters or fewer leaves the key empty, so it is looked up
                    // under the empty string.
                    if (token.length() > 30) {
                        startStr = token.substring(0, 30);
                    }
                    Object obj = UserSessionsManage.getInstance().getToken(
                            startStr);
                    if (token.equals(obj)) {
                        username = token.split("\"")[0];
                    }
                }
                // A missing or unmatched cookie ends in 403 here; it does not fall through to the
                // token path below.
                if (username == null) {
                    throw new ForbiddenException(
                            "Cannot find user for this authentication : <"
                                    + token + ">!");
                }
                return username;
            }
        } catch (NullPointerException nulle) {
            logger.error(nulle);
        }

        LicenseManager.getFreeLicenses(
                LicenseManager.FEATURE_STANDARD_EDITION, true);

        ForbiddenException exception = null;
        String userName = null;
        // Last resort: the request's platform token is verified directly. If that fails but the
        // certificate common-name check passes, the Spring principal's name is returned; otherwise
        // the session-expired 403 is thrown.
        try {
            userName = verifyUserToken(httpRequest,requestHeaders);
        } catch (Exception e) {
            String errmsg = CommonUtil.getMessage(
                    "pacwebservice.clientwebservice.service.session.expired",
                    httpRequest.getLocale());
            logger.info(errmsg);
            exception = new ForbiddenException(errmsg);
        }
        if (exception != null) {
            if (isX509login()) {
                // This getUserInfo call is outside the NullPointerException catch, so a missing
                // authentication or a non-UserInfo principal throws to the caller.
                UserInfo user = PermissionUtil.getUserInfo();
                return user.getUsername();
            } else {
                throw exception;
            }
        }

        return userName;

    }

    /**
     * To check user token valid
     * 
     * @param httpRequest
     * @param requestHeaders
     * @return String
     * @throws Exception
     */
    public static String verifyUserToken(HttpServletRequest httpRequest, HttpHeaders requestHeaders)
            throws Exception {
        // UserAuthentication, built with the client address, resolves the token to a user name. A
        // successful lookup registers the token under both that name and its 30-character prefix,
        // so a 140-character token for "bob" is stored under "bob" and under its first 30
        // characters.
        UserAuthentication ua = new UserAuthentication(
                httpRequest.getRemoteAddr());
        String token = getUserToken(requestHeaders);
        String userName = ua.verifyToken(token,requestHeaders);

        String startStr = "";
        if (token != null && token.length() > 30) {
            startStr = token.substring(0, 30);
        } else {
            startStr = (token == null ? "" : token);
        }

        UserSessionsManage.getInstance().setToken(userName, token);
        UserSessionsManage.getInstance().setToken(startStr, token);

        return userName;
    }

    /**
     * To check configured user token valid
     * 
     * @param httpRequest
     * @param requestHeaders
     * @throws Exception
     */
    public static void verifyConfiguredToken(HttpServletRequest httpRequest,HttpHeaders requestHeaders)throws Exception {
        UserAuthentication ua = new UserAuthentication(httpRequest.getRemoteAddr());
        String token = getUserToken(requestHeaders);
        // The token must first appear in the active session list. If it does not, OSAuth picks the
        // message: a token it still accepts is reported as expired, and anything else, including
        // an AuthenticationException (which is only logged), as invalid.
        boolean isValid = verifyUserToken(token);
        if (!isValid) {
            boolean validToken = false;
            try {
                validToken = OSAuth.getInstance().validUserToken(token);
            } catch (AuthenticationException e) {
                logger.error(e.getMessage());
            }
            if (validToken){
                throw new ForbiddenException(
                    CommonUtil
                    .getMessage(
                            "pacwebservice.clientwebservice.service.login.token.expired",
                            httpRequest.getLocale()));
            }else{
                throw new ForbiddenException(
                        CommonUtil
                                .getMessage(
                                        "pacwebservice.clientwebservice.service.login.token.invalid",
                                        httpRequest.getLocale()));  
            }
        }
        // Only after the session check does verifyToken resolve the name that the WS_LOGON_USERS
        // restriction is tested against.
        String userName  = ua.verifyToken(token,requestHeaders);
        // Check user restriction by configuration file
        if (isRestriction(userName, httpRequest)) {
            // The allowed list and the caller's address are logged at debug level only, and only
            // once the request has already been refused.
            if (logger.isDebugEnabled()) {
                String WS_LOGON_USERS = GuiHelper.getInstance().getConfigValue(
                        "WS_LOGON_USERS");
                logger.debug("Trusted logon user is: " + WS_LOGON_USERS);
                String remoteIP = UserSessionsManage.getInstance().getRemoteIP(
                        httpRequest);
                String remoteHostName = httpRequest.getRemoteHost();
                logger.debug("Request client hostname is: " + remoteHostName
                        + " IP is: " + remoteIP);
            }

            throw new ForbiddenException(CommonUtil.getMessage(
                    "pacwebservice.clientwebservice.service.login.restrict",
                    httpRequest.getLocale()));
        }
    }

    /**
     * To check the user restriction
     * 
     * @param userName
     * @param httpRequest
     */
    private static boolean isRestriction(String userName,
            HttpServletRequest httpRequest) throws Exception {
        // Returns true to refuse. An unset or empty WS_LOGON_USERS refuses every user and "*"
        // admits every user and host. Otherwise the request is admitted when any one parsed entry
        // matches both its user and its host.
        String WS_LOGON_USERS = GuiHelper.getInstance().getConfigValue(
                "WS_LOGON_USERS");
        if ((null == WS_LOGON_USERS) || ("".equals(WS_LOGON_USERS))) {
            return true;
        }
        if ("*".equals(WS_LOGON_USERS)) {
            return false;
        }
        if (null == creditUserList) {
            creditUserList = new ArrayList<CreditUser>();
            // Entries are split on commas, and each is parsed by CreditUser into the user name and
            // client host name read below.
            String[] creditUserString = WS_LOGON_USERS.split(",");
            CreditUser creditUser = null;
            for (String cu : creditUserString) {
                creditUser = new CreditUser(cu);
                creditUserList.add(creditUser);
            }
        }
        for (CreditUser cu : creditUserList) {
            boolean userRestrict = true;
            boolean hostRestrict = true;
            // The entry's user name is used as a Java regular expression against the whole name,
            // so "b.*" admits "bob" but "bo" does not.
            if ("*".equals(cu.getUserName())) {
                userRestrict = false;
            } else if (userName.matches(cu.getUserName())) {
                userRestrict = false;
            }
            // An entry with no host name admits a client from any host.
            if ((null == cu.getClientHostName())
                    || ("".equals(cu.getClientHostName()))) {
                hostRestrict = false;
            } else {
                String remoteIP = UserSessionsManage.getInstance().getRemoteIP(
                        httpRequest);
                String remoteHostName = httpRequest.getRemoteHost();
                // Each "*" in the host becomes "(.*)", and the pattern must match the whole remote
                // IP or host name, so "node*" matches "node12". Other regex characters such as "."
                // keep their regex meaning. A configured name also passes when it starts with the
                // remote short host name followed by a dot.
                String hostNametemplate = cu.getClientHostName().replace("*",
                        "(.*)");
                if (remoteIP.matches(hostNametemplate)) {
                    hostRestrict = false;
                } else if (remoteHostName.matches(hostNametemplate)) {
                    hostRestrict = false;
                } else if (cu.getClientHostName().startsWith(remoteHostName + ".")) {
                    hostRestrict = false;
                }
            }
            // Both parts must pass for the same entry; a user match on one entry and a host match
            // on another does not admit the request.
            if (userRestrict == false && hostRestrict == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * To generate the token string
     * 
     * @param uName
     * @return String
     */
    public static synchronized String getTotkenString(final String uName){
        // The token is the user name, a double quote, the current date and time formatted as
        // <date>T<time>Z, another double quote, and then the Base64 of the current milliseconds
        // followed by 90 random characters. The method is synchronized, so concurrent logons build
        // tokens one at a time.
        String username = uName;
        StringBuffer generateStr = new StringBuffer(username)
                .append("\"")
                .append(CommonUtil.getFormatDate(System
                        .currentTimeMillis()))
                .append("T")
                .append(CommonUtil.getFormatTime(System
                        .currentTimeMillis()))
                .append("Z");
        generateStr.append("\"");
        String random = CommonUtil.getRandomString(90);
        String keySource = System.currentTimeMillis() + random;
        byte[] tokenByte = Base64.encodeBase64(keySource
                .getBytes());
        String token = new String(tokenByte);
        // userName + " + date T time Z + " + base64 token
        generateStr.append(token);
        return generateStr.toString();
    }

    /**
     * 
     * @param requestHeaders
     * @return String
     * @throws Exception
     */
    public static String getUserToken(HttpHeaders requestHeaders)
            throws Exception {
        // Passes null as the first argument, so the headers given here are the ones read whenever
        // they are non-null.
        return getUserTokenCommon(null, requestHeaders);
    }

    /**
     * To get the user token value from headers or cookies
     * 
     * @param rh
     * @return String
     * @throws Exception
     */
    private static String getUserTokenCommon(HttpHeaders rh,
            HttpHeaders requestHeaders) throws Exception {
        // rh is used only when requestHeaders is null.
        if (null == requestHeaders) {
            requestHeaders = rh;
        }

        @SuppressWarnings("unchecked")
        List<String> rawTokenList = requestHeaders
                .getRequestHeaders().get("platform_token");
        // Precedence: a platform_token header with exactly one value, then a platform.username
        // header with exactly one value decrypted with DesEncrypter, then the platform_token
        // cookie. A header sent with two values is skipped and the next source is tried.
        if (rawTokenList != null && rawTokenList.size() == 1) {
            // Each #quote# is replaced with a double quote, restoring the separators that
            // getTotkenString puts into the token; the cookie path does the same.
            return rawTokenList.get(0).replace("#quote#", "\"");
        }
        @SuppressWarnings("unchecked")
        List<String> webTokenList = requestHeaders
                .getRequestHeaders().get("platform.username");
        if (webTokenList != null && webTokenList.size() == 1) {
            return DesEncrypter.getInstance(). decrypt(webTokenList.get(0));
        }
        // Here to make the token parameters transmitted by cookies.
        Map<String, Cookie> cookies = requestHeaders.getCookies();
        // No cookies at all, a missing platform_token cookie, or one that is blank after
        // replacement each give 400 Bad Request with the same security-token message.
        if (cookies.isEmpty()) {
            throw new BadRequestException(
                    CommonUtil
                            .getMessage(
                                    "pacwebservice.clientwebservice.service.reqfail.securitytoken",
                                    requestHeaders.getLanguage()));
        }
        Cookie ck = cookies.get("platform_token");
        String token = null;
        if (null != ck) {
            token = ck.getValue().replace("#quote#", "\"");
            if (null != token && !"".equals(token.trim())) {
                return token;
            } else {
                throw new BadRequestException(
                        CommonUtil
                                .getMessage(
                                        "pacwebservice.clientwebservice.service.reqfail.securitytoken",
                                        requestHeaders.getLanguage()));
            }
        } else {
            throw new BadRequestException(
                    CommonUtil
                            .getMessage(
                                    "pacwebservice.clientwebservice.service.reqfail.securitytoken",
                                    requestHeaders.getLanguage()));
        }

    }

    /**
     * To check the token value valid
     * 
     * @param token
     * @return boolean
     * @throws Exception
     */
    public static boolean verifyUserToken(String token) throws Exception {
        @SuppressWarnings("unchecked")
        List<User> userList = (List<User>) UserSessionsManage.getInstance()
                .getToken(UserAuthentication.getUsersListName());
        // The session manager keeps the logged-on users' list under the key from
        // UserAuthentication.getUsersListName. A null or empty list means no token is accepted.
        if (userList != null && userList.size() > 0) {
            // Iteration holds the list's own lock, so changes made by code that also locks the
            // list cannot interleave with the scan.
            synchronized (userList) {
            for (User user : userList) {
                // A match is either the user's own token or the token stored in the session
                // manager under that user's 30-character prefix.
                if (user.getToken().equals(token)) {
                    return true;
                }
                String startStr = "";
                if (user.getToken() != null && user.getToken().length() > 30) {
                    startStr = user.getToken().substring(0, 30);
                } else {
                    startStr = (user.getToken() == null ? "" : user.getToken());
                }

                if (UserSessionsManage.getInstance().getToken(startStr) != null) {
                    String tokenStr = UserSessionsManage.getInstance()
                            .getToken(startStr).toString();
                    if (tokenStr.equals(token)) {
                        return true;
                    }
                }
            }
            }
        }
        return false;
    }

    /**
     * To get the request parameter related to user name
     * 
     * @param httpRequest
     * @param requestHeaders
     * @return String
     * @throws Exception
     */
    public static String getRequestUser(HttpServletRequest httpRequest, HttpHeaders requestHeaders)
            throws Exception {
        // Authentication spring security
        // First check the client certificate
        if (!PermissionUtil.isX509login()
                && !PermissionUtil.isPreAuth(httpRequest,requestHeaders)) {

            // Only token-based requests, with neither certificate logon nor a pre-auth source, are
            // checked against the session list here; the others go straight to
            // verifyEditionAndToken.
            boolean verifyToken = false;
            String token = getUserToken(requestHeaders);
            verifyToken = PermissionUtil.verifyUserToken(token);

            // An unknown token gets the killed-by-admin message when the session manager flags its
            // 30-character prefix, and the session-limit message otherwise, both as 403.
            if (!verifyToken) {
                if (UserSessionsManage.getInstance().isKilledByAdmin(
                        changeToken(token))) {
                    throw new ForbiddenException(
                            CommonUtil
                                    .getMessage(
                                            "pacwebservice.clientwebservice.service.login.killed",
                                            httpRequest.getLocale()));
                } else {
                    throw new ForbiddenException(
                            CommonUtil
                                    .getMessage(
                                            "pacwebservice.clientwebservice.service.login.limit",
                                            httpRequest.getLocale()));
                }
            }
            // set User last Activity Time
            PermissionUtil.setActivityTime(token,
                    System.currentTimeMillis());

        }
        // Every path resolves the name here. For plain token requests this ends in
        // verifyUserToken, which verifies the token again and re-registers it.
        return verifyEditionAndToken(httpRequest,requestHeaders);

    }

    /**
     * To get application template permission
     * 
     * @param userName
     * @param appName
     * @param permssion
     * @param wsPermissionUtil
     * @return boolean
     */
    public static boolean getApplicationTemplatePermission(String userName,
            String appName, Permission permssion, WSPermissionUtil wsPermissionUtil){
        // Permission holds if the user has it on the all-templates resource, or on APP_TEMPLATE_
        // plus the part of appName before the first colon; "solver:v2" checks APP_TEMPLATE_solver.
        // The second check is skipped when the first passes.
        boolean acl = wsPermissionUtil.checkPermission(userName,
                "APP_TEMPLATE_-ALL_TEMPLATES_RESOURCE", permssion) ||
                wsPermissionUtil.checkPermission(
                userName,
                "APP_TEMPLATE_"
                        + appName.split(":")[0], permssion);
        return acl;
    }

    public static boolean passedBetaVersionExpiryDate(int month, int year) {
        // The reference point is the first day of the given month and year at the current time of
        // day. Calendar months are zero-based, so month 0 means January.
        Calendar cal = Calendar.getInstance();
        Calendar future = Calendar.getInstance();
        future.set(Calendar.YEAR,year); future.set(Calendar.MONTH,month); future.set(Calendar.DATE,1);

        logger.info("The current time is: "+cal.getTime());
        logger.info("The future time is: "+future.getTime());
        // Both times are logged at info level first. The result is true only when now is strictly
        // after the reference point, so the same instant gives false.
        if(cal.after(future)){
            return true;
        } else {
            return false;
        }
    }

}
