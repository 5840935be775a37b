/*
 * Decides who a REST web-service request comes from and whether it may proceed, by X.509 client
 * certificate, an SM_USER or REMOTE_USER pre-authentication header, a Spring expiring token, or a
 * session token read from headers or cookies. checkMapping runs a password logon: it checks the
 * password with the OS, maps the account, confirms the mapped OS account exists, checks license
 * and duplicate-logon limits, then issues and registers a new token. getRequestUser and
 * verifyEditionAndToken run on later requests to resolve the caller's user name. Tokens are kept
 * in the UserSessionsManage singleton under both the user name and the token's first 30
 * characters, and the verify methods look them up by those keys. Methods that return a Response
 * give null when the caller may continue, and an error or result response otherwise.
 */
package com.platform.gui.pac.webservice.util;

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

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Cookie;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.providers.ExpiringUsernameAuthenticationToken;

public class PermissionUtil {

    private static Logger logger = Logger.getLogger(PermissionUtil.class);
    /**
     * Built from WS_LOGON_USERS by isRestriction the first time it is needed and reused from then
     * on; the setting is not parsed again while this list is non-null.
     */
    private static List<CreditUser> creditUserList = null;
    
    /**
     * 判断本次登录方式是否为预认证登录
     * @return true 为预认证登录
     */
    public static boolean isPreAuth(HttpHeaders requestHeaders) {
        // SM_USER is checked before REMOTE_USER. Only the first value of each header counts, and a
        // value that is empty after trimming counts as absent.
        List<String> preAuthPara1 = requestHeaders.getRequestHeader("SM_USER");
        if (null != preAuthPara1 && !preAuthPara1.isEmpty()) {
            String smUser = preAuthPara1.get(0);
            if (smUser != null && !smUser.trim().equals("")) {
                return true;
            }
        }
        List<String> preAuthPara2 = requestHeaders.getRequestHeader("REMOTE_USER");
        if (null != preAuthPara2 && !preAuthPara2.isEmpty()) {
            String smUser = preAuthPara2.get(0);
            if (smUser != null && !smUser.trim().equals("")) {
                return true;
            }

        }
        //这里检查spring的验证token
        if (SecurityContextHolder.getContext().getAuthentication() != null
                && SecurityContextHolder.getContext().getAuthentication() instanceof ExpiringUsernameAuthenticationToken) {
            // A Spring ExpiringUsernameAuthenticationToken counts as pre-authentication only when
            // its principal is a UserInfo.
            UserInfo user = getUserInfo();
            if (user != null) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 获取当前的登录用户信息(userInfo)
     */
    public static UserInfo getUserInfo() {

        // get the principal out of the user token
        Object obj = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
        // When the security context holds no authentication, the call above throws
        // NullPointerException; checkX509 and verifyEditionAndToken catch that exception and treat
        // it as "no certificate logon". A principal of any other type, such as a plain name
        // string, gives null.
        if (obj != null && obj instanceof UserInfo) {
            return (UserInfo) obj;
        }
        return null;
    }
    
    /**
     * 单点登录是否为X509登录
     * 内部方法
     * @return true/false  true - 是X509登录
     */
    private static boolean isX509login() {

        try {
            // checkX509 treats a positive result as "certificate CN is not an OS account", so zero
            // or below is taken here as a valid certificate logon. Any exception is logged and
            // counts as not a certificate logon.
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

    
    /**
     * 设置访问时间
     * @param token
     * @param currentTimeMillis
     */
    public static void setActivityTime(String token, long currentTimeMillis) {

        // token只取用前30位作为key
        if (token != null && token.length() >= 30) {
            // The key is the first 30 characters, the same prefix that changeToken and the
            // UserSessionsManage keys use. A token of 1 to 29 characters is used whole, and a null
            // or empty token records nothing.
            WebActionHelper.setWsActivityTime(token.substring(0, 30),currentTimeMillis);
        } else if (token != null && !"".equals(token)) {
            WebActionHelper.setWsActivityTime(token, currentTimeMillis);
        }
    }

    // 取token的前30位，token为null时返回空字符串
    public static String changeToken(String token) {
        // For example, a 45-character token gives characters 0 to 29, and a token of 30 characters
        // or fewer comes back unchanged. For a 30-character token this gives the same key as
        // setActivityTime.
        if (token != null && token.length() > 30) {
            return token.substring(0, 30);
        }
        return (token == null ? "" : token);
    }
    
    /**
     * 检查数据库是否正常
     * @param httpRequest
     * @return 数据库不可用时返回 SERVICE_UNAVAILABLE 响应，否则返回 null
     */
    public static Response CheckDB(HttpServletRequest httpRequest) {

        // A null result means the database is up; callers send any non-null response straight
        // back.
        boolean active = JobNotificationBroker.isDBActive();
        if (!active) {
            ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.clientwebservice.service.db.unavail", httpRequest.getLocale(), new Object[]{}));
            return Response.status(Response.Status.SERVICE_UNAVAILABLE).entity(error).build();
        }
        return null;
    }
    
    /**
     * 判断账号是否使用客户端证书来访问
     * @param requestHeaders
     * @return 证书CN无效时返回 FORBIDDEN 响应，证书登录时返回会话信息，否则返回 null
     */
    public static Response checkX509(HttpHeaders requestHeaders){
        try {
            // The order matters here. With no authenticated user, or on a pre-authentication
            // logon, the method returns null and the caller goes on to other logon paths. Only
            // otherwise does it validate the certificate CN.
            UserInfo user = getUserInfo();
            if (user == null) {
                return null;
            }
            if (isPreAuth(requestHeaders)) {
                // in this preAuthenticated logon scenario, SM_USER/REMOTE_USER will be always passed
                return null;
            }
            
            int ret = AppHelper.checkX509AndPreAuthCNValueByOS();
            if (ret > 0) {
                // x509 authenticated user is not an os account
                ErrorMessage error = new ErrorMessage(
                        CommonUtil.getMessage("pacwebservice.clientwebservice.service.clientcer.invalid", requestHeaders.getLanguage(), new Object[]{}));
                return Response.status(Response.Status.FORBIDDEN).entity(error).build();
            } else {

                // A certificate logon returns the session name. If an account mapping file is
                // configured, the logical name recorded by setOriginalUser is reported instead of
                // the mapped OS name.
                Session result = new com.platform.gui.pac.webservice.model.Session();
                if (AccountMappingUtil.getInstance().isConfiguredMappingFile()) {
                    String originalName = AccountMappingUtil.getInstance().getOriginalUser(user.getUsername());
                    result.setName(originalName);
                } else {
                    result.setName(user.getUsername());
                }
                return Response.ok().entity(result).build();

            }

        } catch (NullPointerException nulle) {
            // Reached when getUserInfo finds no authentication in the context. That case counts as
            // "no certificate logon", so the method falls through to return null.
            if (logger.isDebugEnabled()) {
                logger.debug("Don't use the X.509 client authentication.");
            }   
        } catch (Exception ex) {
            return CommonUtil.findResponse(ex);
        }
        return null;
    }
    
    /**
     * 账号登录
     * @param ua
     * @param user
     * @param password
     * @param httpRequest
     * @param requestHeaders
     */
    public static Response checkMapping(UserAuthentication ua ,String user,String password, HttpServletRequest httpRequest,HttpHeaders requestHeaders){
        String userName ="";
        try {
            // The password is checked against the OS under the name as the client gave it, before
            // any account mapping.
            boolean authResult = OSAuth.getInstance().authUser(user,
                    password);
            if (!authResult) {
                ErrorMessage em = new ErrorMessage(
                        CommonUtil.getMessage(
                            "pacwebservice.clientwebservice.api.auth.user.failed",
                            httpRequest.getLocale(),
                            new Object[] { user }));
                return Response.status(Response.Status.FORBIDDEN).entity(em)
                        .build();
            }
            
            // The mapping gives the mapped account name, an empty string when no mapping applies,
            // or one of the words "error", "permission" or "file" to report a failure of the
            // mapping script.
            userName = remoteMap2User(user, password, requestHeaders);
            
            if("error".equals(userName.trim()) ||"permission".equals(userName.trim())||"file".equals(userName.trim())){
                String mappingFile = GuiHelper.getInstance().getConfigValue(
                        "USER_MAP_SCRIPT");
                String error = null;
                // "file" means the USER_MAP_SCRIPT file is missing, "permission" means it cannot
                // be read or executed, and "error" means the script has no entry for this user.
                // Each is rejected with FORBIDDEN.
                if("file".equals(userName.trim())){
                    error = new StringBuffer().append(
                            "Failed to map user ").append(user)
                            .append(". ")
                            .append("The script file ").append(mappingFile)
                            .append(" does not exist.").toString();
                }else{
                    if("permission".equals(userName.trim())){
                        error = new StringBuffer().append("Failed to map user ")
                                .append(user)
                                .append(". ")
                                .append("The root user account does not have read and execute permissions for the script file ")
                                .append(mappingFile)
                                .append(".")
                                .toString();
                    }else{
                        error = new StringBuffer().append("Failed to map user ")
                                .append(user).append(". ")
                                .append("The script file ").append(mappingFile)
                                .append(" does not contain user mapping information for this user.").toString();
                    }
                }
                    
                ErrorMessage em = new ErrorMessage(error);
                return Response.status(Response.Status.FORBIDDEN).entity(em)
                        .build();
            }
            
            // 由于进行了用户映射  所以userName可以为空(也就是在脚本中没进行配置，脚本中也没有报文注明userName可以不用进行映射)
            // 如果为空  则把用户设置为传入参数中的用户
            if ("".equals(userName.trim())) {
                // An empty mapping result means the logon name is used unchanged as the OS
                // account.
                userName = user;
            }

            // 检查该用户是否是系统或者域用户
            int returnValue = AccountMappingUtil.getInstance().checkUserByOS(userName);
            // 用户不存在
            if (returnValue != 0) {
                String error = new StringBuffer().append(
                        "Failed to map user ").append(user).append(" to user ")
                        .append(userName).append(". ")
                        .append("The mapped user ").append(userName).append(" is not an operating system account on the IBM Spectrum LSF Application Center server.").toString();
                ErrorMessage em = new ErrorMessage(error);
                return Response.status(Response.Status.FORBIDDEN).entity(em)
                        .build();
            }
            
            //映射文件逻辑值为输入的user 物理值为userName
            AccountMappingUtil.getInstance().setOriginalUser(userName, user);            
            //判断用户数是否达到上限，以及该用户是否已登录
            Response response = checkAdmin(userName, httpRequest, requestHeaders);
            // The mapped OS name goes to checkAdmin, so license counts and the duplicate-logon
            // check apply to the physical account. Just before that, the physical-to-logical pair
            // is recorded, which lets checkX509 report the logical name later.
            if (response != null){
                return response;
            }
            if (logger.isDebugEnabled()) {
                logger.debug("Log on as " + userName);
            }

            //判断是否含有该功能的免费使用数量，如果为0则不允许访问
            response = checkFreeLicense(httpRequest);
            // The license check runs only after the user-count and duplicate-logon checks pass,
            // and before any token exists.
            if (response != null){
                return response;
            }
            //设置是否是https模式
            setHttpMode(httpRequest);

            //为映射后的用户生成token
            String token = getTotkenString(userName);
            // If the login with the new token fails, the method returns the matching error
            // response. The token is then not registered and no license is checked out.
            try{
                //用生成的token登录
                ua.loginByUserAndToken(userName, token, requestHeaders);
            }catch (Exception e) {
                return CommonUtil.findResponse(e);
            }
            // The response body carries only the new token, which the client sends back on later
            // requests. It returns in the platform_token header or cookie, with quotes written as
            // "#quote#".
            User fakeuser = new User();
            fakeuser.setToken(token);

            // The full token is stored under its 30-character prefix, so verifyUserToken(String)
            // can find the current token for a logged-in user by that prefix.
            String startStr = changeToken(token);

            //更新token
            UserSessionsManage.getInstance().setToken(startStr,
                fakeuser.getToken());

            //检出license
            WebActionHelper.checkOutLicense(fakeuser.getToken());

            return Response.ok().entity(fakeuser).build();
        }catch (Exception ex) {
            return CommonUtil.findResponse(ex);
        }
    }
    
    /**
     * 判断非管理员账号的license用户数是否达到上限，以及该用户是否已经登录
     * @param userName
     * @return 不允许登录时返回错误响应，否则返回 null
     */
    public static Response checkAdmin(String userName,HttpServletRequest httpRequest , HttpHeaders requestHeaders) 
    		throws Exception {
       
    	//判断是否是admin权限，和是否开启这个限制
        boolean isAdmin = UserSessionsManage.getInstance().isAdmin(userName);
        // The used count covers current sessions. A licensed amount of zero or less turns off the
        // user limit in both checks of this method.
        int usedLicenseAmount = UserSessionsManage.getInstance().getUsedLicenseAmount(); 
        int licensedAmount = LicenseComplianceLoader.getInstance().getMaxLocalPacUsers();
        
        // Example: licensed 10, used 10, limiting on, and the user is not an admin, so the logon
        // is rejected with FORBIDDEN. An admin passes with the same counts.
        if(licensedAmount>0 && UserSessionsManage.getInstance().isLimiteLicense()
                && licensedAmount <= usedLicenseAmount && !isAdmin){
            ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.clientwebservice.service.user.limit.message", httpRequest.getLocale(),new Object[]{}));
            return Response.status(Response.Status.FORBIDDEN).entity(error).build();
        }
        
        //相同的用户名  不能重复登录
        boolean isLogon = true;
        String uName = null;
        // The request's existing credentials are resolved to a user name. Any failure, such as a
        // missing or expired token, means the request is not yet logged on.
        try {
            uName = verifyEditionAndToken (httpRequest, requestHeaders);
        } catch (Exception ex) {
            isLogon = false;
        }
        
        // A request already logged on as the same name gets CONFLICT, so one client cannot log the
        // same user on twice.
        if (isLogon && userName.equals(uName)) {
            ErrorMessage errorMessage = new ErrorMessage(CommonUtil.getMessage("pacwebservice.clientwebservice.service.pac.loggedon", httpRequest.getLocale(), new Object[]{}));
            return Response.status(Response.Status.CONFLICT).entity(errorMessage).build();
        }
         
        if(licensedAmount >0 && usedLicenseAmount >= licensedAmount && UserSessionsManage.getInstance().isLimiteLicense() && !isAdmin){
            ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.clientwebservice.service.user.limit.message", httpRequest.getLocale(),new Object[]{}));
            return Response.status(Response.Status.FORBIDDEN).entity(error).build();
        }
        return null;
    }

    /**
     * 没有可用的免费license时不允许访问
     * @param httpRequest
     * @return 没有可用license时返回 SERVICE_UNAVAILABLE 响应，否则返回 null
     */
    public static Response checkFreeLicense(HttpServletRequest httpRequest) {

        //判断是否含有该功能的免费使用数量，如果为0则不允许访问
        int freeLicense = LicenseManager.getFreeLicenses(LicenseManager.FEATURE_STANDARD_EDITION, true);
        // Free licenses of the standard edition feature are counted. Zero or fewer blocks access
        // with SERVICE_UNAVAILABLE.
        if (freeLicense <= 0) {
            logger.info("Feature unavailable in this edition.");
            ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.clientwebservice.util.wsutil.feature.unavail", httpRequest.getLocale(), new Object[]{}));
            return Response.status(Response.Status.SERVICE_UNAVAILABLE).entity(error).build();
        }
        return null;
    }
    
    /**
     * 设置为https模式
     * @param httpRequest
     */
    public static void setHttpMode(HttpServletRequest httpRequest) {
       // httpMode is a shared static field. Only https URLs write it here; any other URL leaves
       // the earlier value in place.
       String requestURL = httpRequest.getRequestURL().toString();
       if(requestURL.startsWith("https")){
           UserSessionsManage.httpMode = "https://";
       }
    }
    
    /**
     * 账号映射（如果配置了映射关系，需替换user）
     * 内部方法
     * @param user
     * @param password
     * @param requestHeaders
     * @throws Exception
     * 
     * 由于是REMOTE_USER预认证所以需要进行账号映射的处理
     */
    private static String remoteMap2User(String user, String password,
            HttpHeaders requestHeaders) throws Exception {
        // With a REMOTE_USER header, the logon name must equal the header value after trimming, or
        // ForbiddenException is thrown. For example, header " alice " with user "alice" passes and
        // "alice" is mapped.
        List<String> preAuthPara2 = requestHeaders.getRequestHeader("REMOTE_USER");
        if (null != preAuthPara2 && !preAuthPara2.isEmpty()) {
            String smUser = preAuthPara2.get(0);
            if (smUser != null && !smUser.trim().equals("")) {
                if (!smUser.trim().equals(user.trim())) {
                    throw new ForbiddenException("The request of user '"
                            + smUser.trim()
                            + "' does not match the logon user '" + user + "'.");
                }
                user = smUser.trim();
            }
        }
        
        // The result is passed straight to checkMapping, which handles the empty and the
        // error-word results.
        return AccountMappingUtil.getInstance().getMappingAcount(user, password);
    }
    
    /**
     * 验证本次请求的登录（X.509证书、预认证或token），返回登录用户名
     * @param httpRequest
     * @throws Exception
     */
    public static String verifyEditionAndToken(HttpServletRequest httpRequest,
            HttpHeaders requestHeaders) throws Exception {
        try {
            // This is the standard servlet attribute that holds the client certificate chain when
            // the TLS connection used client authentication.
            X509Certificate[] certs = (X509Certificate[]) httpRequest
                    .getAttribute("javax.servlet.request.X509Certificate");
            if (certs != null && certs.length > 0) {
                if (logger.isDebugEnabled()) {
                    logger.debug("There is X.509 client authentication certificate in PAC.");
                }
                // A certificate that Spring did not authenticate gives one of two errors. A plain
                // Exception with the database message means the database is down; otherwise a
                // ForbiddenException reports that certificate authentication failed.
                if (SecurityContextHolder.getContext().getAuthentication() == null) {
                    // database is unavailable
                    boolean active = JobNotificationBroker.isDBActive();
                    if (!active) {
                        throw new Exception(
                                CommonUtil
                                        .getMessage(
                                                "pacwebservice.clientwebservice.service.db.unavail",
                                                httpRequest.getLocale(),
                                                new Object[] {}));
                    } else {
                        // client certitificate authentication failed
                        throw new ForbiddenException(
                                CommonUtil
                                        .getMessage(
                                                "pacwebservice.clientwebservice.service.cer.auth.err",
                                                httpRequest.getLocale(),
                                                new Object[] {}));
                    }
                }
            
                //检查证书CN对应的用户
                int ret = AppHelper.checkX509AndPreAuthCNValueByOS();
                // A positive result means the certificate CN is not an OS account, so the request
                // is rejected.
                if (ret > 0) {
                    // x509 authenticated user is not an os account
                    throw new ForbiddenException(
                            CommonUtil
                                    .getMessage(
                                            "pacwebservice.clientwebservice.service.invalid.cn",
                                            httpRequest.getLocale(),
                                            new Object[] {}));
                }
                // With a valid certificate, the name comes from the Spring principal, not from any
                // token.
                UserInfo user = getUserInfo();
                return user.getUsername();
            }

            // For SM_USER, the header must name an existing OS account and the token must be valid
            // and allowed. The returned name is the one the token verifies to, not the header
            // value.
            List<String> preAuthPara = requestHeaders.getRequestHeader("SM_USER");
            if (null != preAuthPara && !preAuthPara.isEmpty()) {
                String smUser = preAuthPara.get(0);
                if (smUser != null && !smUser.trim().equals("")) {
                    int returnValue = AccountMappingUtil.getInstance().checkUserByOS(smUser);
                    // 用户不存在
                    if (returnValue != 0) {
                        throw new ForbiddenException("The request of user '"
                                + smUser
                                + "' is not an operating system account on the IBM Spectrum LSF Application Center server.");
                    }
                    verifyConfiguredToken(httpRequest, requestHeaders);
                    return new UserAuthentication(httpRequest.getRemoteAddr())
                            .verifyToken(getUserToken(requestHeaders), requestHeaders);
                }
            }

            // REMOTE_USER gets the same checks as SM_USER and is looked at only when SM_USER is
            // absent or blank.
            List<String> preAuthPara2 = requestHeaders.getRequestHeader("REMOTE_USER");
            if (null != preAuthPara2 && !preAuthPara2.isEmpty()) {
                String smUser = preAuthPara2.get(0);
                if (smUser != null && !smUser.trim().equals("")) {
                    int returnValue = AccountMappingUtil.getInstance().checkUserByOS(smUser);
                    // 用户不存在
                    if (returnValue != 0) {
                        throw new ForbiddenException("The request of user '"
                                + smUser
                                + "' is not an operating system account on the IBM Spectrum LSF Application Center server.");
                    }
                    verifyConfiguredToken(httpRequest, requestHeaders);
                    return new UserAuthentication(httpRequest.getRemoteAddr())
                            .verifyToken(getUserToken(requestHeaders), requestHeaders);
                }
            }

            // With no certificate and no pre-authentication header, a Spring expiring token
            // supplies the name. Its principal must be a UserInfo, or ForbiddenException is
            // thrown.
            if (SecurityContextHolder.getContext().getAuthentication() instanceof ExpiringUsernameAuthenticationToken ) {
                UserInfo user = getUserInfo();
                if (user == null) {
                    throw new ForbiddenException(
                            "Cannot find user for this authentication : <"
                                    + SecurityContextHolder.getContext().getAuthentication()
                                    + ">!");
                }
                return user.getUsername();
            }

        } catch (NullPointerException nulle) {
            // A NullPointerException in the checks above, for example from getUserInfo with no
            // authentication, skips them and falls through to the plain token check.
            if (logger.isDebugEnabled()) {
                logger.debug("Don't use the X.509 client authentication.");
            }
        }

        LicenseManager.getFreeLicenses(
                LicenseManager.FEATURE_STANDARD_EDITION, true);

        // Any failure to verify the token becomes a "session expired" ForbiddenException. It is
        // not thrown when isX509login reports a certificate logon; then the Spring principal's
        // name is returned instead.
        ForbiddenException exception = null;
        String userName = null;

        try {
        	userName = verifyUserToken (httpRequest, requestHeaders);
        } catch (Exception e) {
            String errmsg = CommonUtil.getMessage("pacwebservice.clientwebservice.service.session.expired", httpRequest.getLocale(), new Object[]{});
            logger.info(errmsg);
            exception = new ForbiddenException(errmsg);
        }
        if (exception != null) {
            if (isX509login ()) {
                UserInfo user = getUserInfo();
                return user.getUsername();
            }
            throw exception;
        }
        return userName;
    }
    
    /**
     * 验证请求中的token，返回对应的用户名
     * @param httpRequest
     * @param requestHeaders
     * @throws Exception
     */
    public static String verifyUserToken(HttpServletRequest httpRequest,
            HttpHeaders requestHeaders) throws Exception {
    	
        UserAuthentication ua = new UserAuthentication(httpRequest.getRemoteAddr());
        String token = getUserToken(requestHeaders);
        String userName = ua.verifyToken(token, requestHeaders);
        // After the token is verified, it is stored under the returned user name and under its
        // 30-character prefix. These are the keys that verifyUserToken(String) and the session
        // bookkeeping look up later.
        String startStr = "";
        
        //更新token
        if (token != null && token.length() > 30) {
            startStr = token.substring(0, 30);
        } else {
            startStr = (token == null ? "" : token);
        }
        
        //用户名存放的key 为verify返回的用户名
        UserSessionsManage.getInstance().setToken(userName, token);
        //以token前30位为key保存
        UserSessionsManage.getInstance().setToken(startStr, token);
        return userName;
    }
    /**
     * 校验token是否有效，以及该用户是否允许通过RESTful接口登录
     * @param httpRequest
     * @param requestHeaders
     * @throws Exception
     */
    public static void verifyConfiguredToken (HttpServletRequest httpRequest,
            HttpHeaders requestHeaders) throws Exception {
        UserAuthentication ua = new UserAuthentication(httpRequest.getRemoteAddr());
        String token = getUserToken(requestHeaders);
        
        // First the token must belong to a currently logged-on user. If it does not, OSAuth
        // decides the message: a token it still finds valid is reported as expired, and any other
        // as invalid.
        boolean isValid = verifyUserToken (token);
        if (!isValid) {
            // distinguish an invalid token from an expired one
            boolean validToken = false;
            // An AuthenticationException is logged and leaves validToken false, so the token is
            // reported as invalid rather than expired.
            try {
                validToken = OSAuth.getInstance().validUserToken(
                        token);
            } catch (AuthenticationException e) {
                logger.error(e.getMessage());
            }
            if (!validToken) {
                throw new ForbiddenException(
                        CommonUtil
                                .getMessage(
                                        "pacwebservice.clientwebservice.service.login.token.invalid",
                                        httpRequest.getLocale(), new Object[] {}));
            } else {
                throw new ForbiddenException(
                        CommonUtil
                                .getMessage(
                                        "pacwebservice.clientwebservice.service.login.token.expired",
                                        httpRequest.getLocale(), new Object[] {}));
            }
        }

        // Even a valid token is refused if its user and client host are not allowed by
        // WS_LOGON_USERS.
        String userName = ua.verifyToken(token, requestHeaders);
        if (isRestriction(userName, httpRequest)) {
            if (logger.isDebugEnabled()) {
                // The allowed users and the client's host and IP are read again only to log them
                // when debugging a refused logon.
                String WS_LOGON_USERS = GuiHelper.getInstance().getConfigValue("WS_LOGON_USERS");
                logger.debug("Trusted logon user is: " + WS_LOGON_USERS);

                String remoteIP = UserSessionsManage.getInstance()
                        .getRemoteIP(httpRequest);
                String remoteHostName = httpRequest.getRemoteHost();
                logger.debug("Request client hostname is: " + remoteHostName
                        + " IP is: " + remoteIP);
            }
            throw new ForbiddenException(
                    CommonUtil
                            .getMessage(
                                    "pacwebservice.clientwebservice.service.login.restrict",
                                    httpRequest.getLocale(), new Object[] {}));
        }
    }
    
    //检查用户和客户端主机是否被限制访问RESTful接口，true 为被限制
    private static boolean isRestriction(String userName, HttpServletRequest httpRequest)
            throws Exception {
        // A missing or empty WS_LOGON_USERS restricts every user, and exactly "*" allows every
        // user from any host.
        String WS_LOGON_USERS = GuiHelper.getInstance().getConfigValue(
                "WS_LOGON_USERS");
        if (null == WS_LOGON_USERS || "".equals(WS_LOGON_USERS)) {
            return true;
        }
        if ("*".equals(WS_LOGON_USERS)) {
            return false;
        }
        if (null == creditUserList) {
            creditUserList = new ArrayList<CreditUser>();
            // Entries are comma separated. Each becomes a CreditUser, which gives a user-name
            // pattern and an optional client host pattern.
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
            // The user-name pattern is a Java regular expression used with String.matches on the
            // whole name. "*" on its own allows any user.
            if ("*".equals(cu.getUserName())) {
                userRestrict = false;
            } else if (userName.matches(cu.getUserName())) {
                userRestrict = false;
            }
            if (null == cu.getClientHostName() || "".equals(cu.getClientHostName())) {
                hostRestrict = false;
            } else {
                String remoteIP = UserSessionsManage.getInstance().getRemoteIP(
                        httpRequest);
                String remoteHostName = httpRequest.getRemoteHost();
                // Each "*" becomes "(.*)", and the result is tried as a regex against the remote
                // IP and then the host name. Dots stay regex wildcards, so "10.0.0.*" becomes
                // "10.0.0.(.*)".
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
            // The first entry that allows both the user and the host grants access. If no entry
            // does, the request is restricted.
            if (!userRestrict && !hostRestrict) {
                return false;
            }
        }
        return true;
    }

    /**
     * The token is the user name, a double quote, the formatted date, "T", the formatted time,
     * "Z", another double quote, then Base64 of the current millis followed by 90 random
     * characters. The quotes are why clients send "#quote#" in their place. Because the name comes
     * first, the 30-character prefix used as a key begins with the user name.
     */
    public static synchronized String getTotkenString(String uName) {
        String username = uName;
        StringBuffer generateStr = new StringBuffer(username);
        generateStr.append("\"").append(
                CommonUtil.getFormatDate(System.currentTimeMillis())).append(
                "T").append(
                CommonUtil.getFormatTime(System.currentTimeMillis())).append(
                "Z");
        generateStr.append("\"");
        String random = CommonUtil.getRandomString(90);
        String keySource = System.currentTimeMillis() + random;
        // Encode
        byte[] tokenByte = Base64.encodeBase64(keySource.getBytes());
        // String.getBytes here uses the platform default charset, and Base64 output is plain ASCII
        // text.
        String token = new String(tokenByte);
        generateStr.append(token);
        return generateStr.toString();
    }
    
    public static String getUserToken(HttpHeaders requestHeaders) throws Exception {
        // Passing null as the fallback means only requestHeaders is used.
        return getUserTokenCommon (null, requestHeaders);
    }
    
    private static String getUserTokenCommon(HttpHeaders rh,
            HttpHeaders requestHeaders) throws Exception {

        // rh is used only when requestHeaders is null.
        if (null == requestHeaders) {
            requestHeaders = rh;
        }
        
        //依次从请求头和Cookie中获取token
        List<String> rawTokenList = (List<String>) requestHeaders
                .getRequestHeaders().get("platform_token");
        // Sources are tried in order: the platform_token header, then the platform.username
        // header, then the platform_token cookie. A header counts only when it has exactly one
        // value. "#quote#" is turned back into a double quote.
        if (rawTokenList != null && rawTokenList.size() == 1) {
            return rawTokenList.get(0).replace("#quote#", "\"");
        }
        List<String> webTokenList = (List<String>) requestHeaders.getRequestHeaders().get("platform.username");
        if (webTokenList != null && webTokenList.size() == 1) {
            // The platform.username header holds an encrypted token, which DesEncrypter decrypts.
            return DesEncrypter.getInstance().decrypt(webTokenList.get(0));
        }
        Map<String, Cookie> cookies = requestHeaders.getCookies();
        // With no token header and no cookies at all, the request fails with BadRequestException.
        if (cookies.isEmpty()) {
            throw new BadRequestException(
                    CommonUtil
                            .getMessage(
                                    "pacwebservice.clientwebservice.service.reqfail.securitytoken",
                                    requestHeaders.getLanguage(), new Object[] {}));
        }
        // A missing platform_token cookie, or one that is blank after "#quote#" is restored, also
        // gives BadRequestException. A non-null result is therefore never blank.
        Cookie ck = cookies.get("platform_token");
        String token = null;
        if (null != ck) {
            token = ck.getValue().replace("#quote#", "\"");
            if (null == token || "".equals(token.trim())) {
                throw new BadRequestException(
                        CommonUtil
                                .getMessage(
                                        "pacwebservice.clientwebservice.service.reqfail.securitytoken",
                                        requestHeaders.getLanguage(),
                                        new Object[] {}));
            }
        } else {
            throw new BadRequestException(
                    CommonUtil
                            .getMessage(
                                    "pacwebservice.clientwebservice.service.reqfail.securitytoken",
                                    requestHeaders.getLanguage(), new Object[] {}));
        }
        return token;
    }
    
    /**
     * 判断token是否属于已登录的用户
     * @param token
     * @throws Exception
     */
    public static boolean verifyUserToken(String token) throws Exception {
        // The logged-on users are kept in UserSessionsManage under the name from
        // UserAuthentication.getUsersListName(). A missing or empty list gives false.
        List<User> userList = (List<User>) UserSessionsManage.getInstance().getToken(UserAuthentication.getUsersListName());
        if (userList != null && userList.size() > 0) {
            for (User user : userList) {
                // A user matches either by the token in its User entry, or by the token currently
                // stored under that entry's 30-character prefix. The second case covers a token
                // replaced under the same prefix.
                if (user.getToken().equals(token)) {
                    return true;
                } else {                    
                    String startStr = "";
                    if (user.getToken() != null && user.getToken().length() > 30) {
                        startStr = user.getToken().substring(0, 30);
                    } else {
                        startStr = (user.getToken() == null ? "" : user.getToken());
                    }

                    if (UserSessionsManage.getInstance().getToken(startStr) != null) {
                        String tokenStr = UserSessionsManage.getInstance().getToken(startStr).toString();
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
     * 得到注入属性：用户名
     * @param httpRequest
     * @param requestHeaders
     * @throws Exception
     */
    public static String getRequestUser(HttpServletRequest httpRequest,
            HttpHeaders requestHeaders) throws Exception {
        boolean verifyToken = false;
        // Only password or token logons are checked here; certificate and pre-authentication
        // logons go straight to verifyEditionAndToken. The token must belong to a logged-on user,
        // or the request is refused.
        if (!isX509login() && !isPreAuth(requestHeaders)) {
            String token = getUserToken(requestHeaders);
            verifyToken = verifyUserToken(token);
            if (!verifyToken) {
                // The 30-character prefix decides the message: a session an administrator ended
                // gets "killed", and any other unknown token gets the logon-limit message.
                if (UserSessionsManage.getInstance().isKilledByAdmin(
                        token.substring(0, 30))) {
                    throw new ForbiddenException(
                            CommonUtil
                                    .getMessage(
                                            "pacwebservice.clientwebservice.service.login.killed",
                                            httpRequest.getLocale(),
                                            new Object[] {}));
                } else {
                    throw new ForbiddenException(
                            CommonUtil
                                    .getMessage(
                                            "pacwebservice.clientwebservice.service.login.limit",
                                            httpRequest.getLocale(),
                                            new Object[] {}));
                }
            }

            //Setting the active time
            long currentTimeMillis = System.currentTimeMillis();
            // Recording activity under the token prefix keeps the session's last-access time
            // current.
            setActivityTime(token, currentTimeMillis);
        }
        // After the session checks, verifyEditionAndToken does the full resolution of the caller's
        // name.
        return verifyEditionAndToken(httpRequest, requestHeaders);
    }
    
    /**
     * 根据userName 和资源和对应设置的权限判断user是否在PAC有这个资源的权限 
     * @param userName
     * @param appName
     * @param permssion
     * @param wsPermissionUtil
     * @return true -- 有权限
     */
    public static boolean getApplicationTemplatePermission(String userName,String appName, Permission permssion,WSPermissionUtil wsPermissionUtil)
    {
        // Access is granted if the user has the permission on the all-templates resource or on
        // "APP_TEMPLATE_" plus the part of appName before the first colon. For example, "myApp:v2"
        // checks "APP_TEMPLATE_myApp", and a name with no colon is used whole.
        boolean acl = wsPermissionUtil.checkPermission(userName,
                "APP_TEMPLATE_-ALL_TEMPLATES_RESOURCE", permssion)
                || wsPermissionUtil.checkPermission(userName,
                        "APP_TEMPLATE_"
                                + appName.split(":")[0], permssion);

        return acl;
    }
    
    public static boolean passedBetaVersionExpiryDate(int month,int year){             
        
        Calendar cal =   Calendar.getInstance();    
        // The limit is the first day of the given month, keeping the current time of day. month
        // uses Calendar's zero-based numbering, so 0 means January.
        Calendar future = Calendar.getInstance();
        future.set(Calendar.YEAR, year);
        future.set(Calendar.MONTH, month);
        future.set(Calendar.DAY_OF_MONTH, 1);        
        
        logger.info("The current time is: " + cal.getTime());
        logger.info("The future time is: " + future.getTime());
        // The result is true only when the current moment is strictly after that limit.
        if(cal.after(future)){
            return true;
        }else{
            return false;
        }        
    }
    
    
 
}
