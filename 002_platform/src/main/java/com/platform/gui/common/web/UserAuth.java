/*
 * Handles the logon side of the web layer. It renews the session token from a request parameter
 * through UserManager and puts the new token in a cookie and in the stored session user. It stores
 * a new session user once per session and loads its page ACL through UserRoleMap. It issues the
 * browser cookies that carry the user name, encrypted password, token, role and expiry times. It
 * also decides page access from a permission flag and the depth of a user-home node path. Session
 * state is shared under the attribute key "com.platform.gui.common.SESSION_USER".
 */
package com.platform.gui.common.web;

import com.platform.gui.common.exception.GuiException;
import com.platform.gui.common.exception.UserAuthException;
import com.platform.gui.common.model.PreferenceManager;
import com.platform.gui.common.model.SessionUserInfo;
import com.platform.gui.common.util.CookieUtil;
import com.platform.gui.common.util.cwe.SafeCodeHelper;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.log4j.Logger;

public class UserAuth {

    /**
     * Session timeout in minutes, used when the "SessionExpireTime" preference is missing, not
     * numeric or not positive.
     */
    private static long DEFAULT_SESSION_TIMEOUT = 30;

    private static Logger logger = Logger.getLogger(UserAuth.class);

    public void setAfterLogonSession(HttpServletRequest request) throws GuiException {

    }

    /**
     * A missing "token" parameter fails with "session.invildate", and any failure of verifyToken
     * becomes "token.expire" without the original cause. The new token goes into a URL-encoded
     * cookie with max age -1, which lasts for the browser session. If a session user already
     * exists it records both the old and the new token; if not, nothing is stored in the session,
     * but the new token is still returned.
     */
    public String performUserAuth(HttpServletRequest request, HttpServletResponse response) throws UserAuthException {
        logger.debug("perform user authentication!!!");
        String oldToken = request.getParameter("token");
        if (oldToken == null) {
            throw new UserAuthException("session.invildate", null);
        }
        SessionUserInfo userInfo;
        try {
            UserManager userManagement = new UserManager();
            userInfo = userManagement.verifyToken(oldToken,false);
        } catch (Exception ex) {
            logger.error("verifyToken error!");
            throw new UserAuthException("token.expire", null);
        }
        String encodeToken = encodeToken(userInfo.getToken());
        CookieUtil.addCookie(response, CookieUtil.initCookie("platform.token", encodeToken, "/", -1));
        HttpSession session = request.getSession();
        Object obj = SafeCodeHelper.getSafeSessionAttribute(session, "com.platform.gui.common.SESSION_USER");
        if (obj != null){
            SessionUserInfo  oldSessUser =(SessionUserInfo )obj;
            oldSessUser.setOldToken(oldToken);
            oldSessUser.setToken(userInfo.getToken());
            session.setAttribute("com.platform.gui.common.SESSION_USER", oldSessUser);
        }
        return userInfo.getToken();
    }

    /**
     * Sets the request attribute userHomeFlag: a "true" userHomeFlag is passed through, a path of
     * depth 3 gives "false", and role "1" with an empty path or role "2" with a one-segment path
     * gives "true"; in every other case the attribute is not set. It then throws unless
     * permissionFlag is "true" and testPremissionFlag is not "0". Any other exception, such as a
     * missing session user, is turned into the same no-permission GuiException.
     */
    public static void validateConsumerPermission(String userHomeFlag, String permissionFlag, HttpServletRequest request,
        String nodePaths) throws GuiException {
        try {
            // A null path is treated as empty, so isUserHomeNodeOfTop returns 1 for it.
            if (nodePaths == null) {
                nodePaths = "";
            }
            HttpSession session = request.getSession();
            SessionUserInfo sessUser = (SessionUserInfo) session.getAttribute("com.platform.gui.common.SESSION_USER");
            String role = sessUser.getUserRole();
            logger.debug("role = " + role);
            // judge userHome permission
            if ("true".equals(userHomeFlag)) {
                request.setAttribute("userHomeFlag", userHomeFlag);
            } else if (isUserHomeNodeOfTop(nodePaths) == 3) {
                request.setAttribute("userHomeFlag", "false");
            } else if (("1".equals(role) && isUserHomeNodeOfTop(nodePaths) == 1)
                || ((isUserHomeNodeOfTop(nodePaths) == 2) && ("2".equals(role))) ) {
                request.setAttribute("userHomeFlag", "true");
            }
            String testPremissionFlag = request.getParameter("testPremissionFlag");
            if (!("true".equals(permissionFlag)) || (testPremissionFlag != null && testPremissionFlag.equals("0"))) {
                throw new GuiException("GuiException.User.no.permission");
            }
        } catch (GuiException e) {
            throw e;
        } catch (Exception e) {
            throw new GuiException("GuiException.User.no.permission");
        }
    }

    /**
     * Returns 1 for "", 2 when there is no '|' after the first character, and 3 otherwise; for
     * example "|a" gives 2, "|a|b" gives 3 and "a" gives 2. A null path throws
     * NullPointerException.
     */
    public static int isUserHomeNodeOfTop(String userHomeNodePath) throws Exception {
        int lengths = userHomeNodePath.length();
        if ("".equals(userHomeNodePath)) {
            return 1;
        } else if(userHomeNodePath.substring(1, lengths).indexOf('|') == -1){
            return 2;
        } else{
            return 3;
        }
    }

    /**
     * The 12-hour inactivity limit (43200 seconds) is applied on every call, but the session user,
     * ACL and flags are set only when no session user is stored yet. If loading the ACL fails, the
     * session user has already been stored when the GuiException is thrown.
     */
    public void setUserSession(HttpServletRequest request, SessionUserInfo sessionUser) throws GuiException {
        HttpSession session = request.getSession();
        session.setMaxInactiveInterval((int) (((long) 60 * 60) * 12));
        SessionUserInfo sessUser = (SessionUserInfo) session.getAttribute("com.platform.gui.common.SESSION_USER");
        if (sessUser == null) {
            session.setAttribute("com.platform.gui.common.SESSION_USER", sessionUser);
            // init user acl properties
            UserRoleMap userRoleMap = new UserRoleMap();
            try {
                userRoleMap.loadUserRoleMap(session);
            } catch (Exception e) {
                logger.debug("log users.acl failure");
                throw new GuiException("log users.acl failure");
            }
            session.setAttribute("SESSION_TIMEOUT", new Boolean(false));
            session.setAttribute("TOKEN_EXPIRE", new Boolean(false));
        }
    }

    /**
     * The timeout in minutes is cached in the session under SESSION_TIMEOUT_MIN, so the preference
     * is read only on the first call of a session; for example "45" gives 45, while "abc" or "0"
     * gives 30.
     */
    public void setUserCookie(HttpServletRequest request, HttpServletResponse response,
        SessionUserInfo userInfo) {
        String token = encodeToken(userInfo.getToken());
        long sessionTimeOut = DEFAULT_SESSION_TIMEOUT;
        HttpSession session = request.getSession();
        Long timeOut = (Long) session.getAttribute("SESSION_TIMEOUT_MIN");
        if (timeOut == null) {
            // get new timeout configuration
            String expireTime = PreferenceManager.getParamValueByName(userInfo.getUserName(),
                "SessionExpireTime", session);
            if(expireTime != null){
                try {
                    sessionTimeOut = Long.parseLong(expireTime);
                } catch (NumberFormatException numFormatException){
                    sessionTimeOut = DEFAULT_SESSION_TIMEOUT;
                }
                if (sessionTimeOut <= 0) {
                    sessionTimeOut = DEFAULT_SESSION_TIMEOUT;
                }
            }
            session.setAttribute("SESSION_TIMEOUT_MIN", new Long(sessionTimeOut));
        } else {
            sessionTimeOut = timeOut.longValue();
        }

        String key1 = CookieUtil.getCookieName(CookieUtil.COOKIE_USERNAME_CONF_KEY, "platform.username");
        Cookie nameCook = new Cookie(key1, userInfo.getEncryptedUserName());
        nameCook.setPath("/");
        nameCook.setMaxAge(-1);
        String key2 = "platform.password";
        Cookie passwordCook = new Cookie(key2, userInfo.getEncryptedPassword());
        passwordCook.setPath("/");
        passwordCook.setMaxAge(-1);
        // Only the password cookie is marked HttpOnly, and it is Secure only when the request
        // itself came over a secure channel.
        passwordCook.setHttpOnly(true);
        passwordCook.setSecure(request.isSecure());

        Cookie tokenCook = new Cookie("platform.token", token);
        tokenCook.setPath("/");
        tokenCook.setMaxAge(-1);

        Cookie roleCook = new Cookie("platform.userrole", userInfo.getUserRole());
        roleCook.setPath("/");
        roleCook.setMaxAge(-1);

        // Holds an absolute expiry time in epoch milliseconds: now plus timeout × 60000, so 30
        // minutes adds 1,800,000.
        Cookie logindateCook = new Cookie("platform.logindate", ""
            + (System.currentTimeMillis() + ((long) 60 * sessionTimeOut * 1000)));
        logindateCook.setPath("/");
        logindateCook.setMaxAge(-1);

        // Holds now plus 3,600,000 ms, which is one hour after this cookie was issued.
        Cookie renewTokenCook = new Cookie("platform.renewtoken", ""
            + (System.currentTimeMillis() + ((long) 60 * 60 * 1000)));
        renewTokenCook.setPath("/");
        renewTokenCook.setMaxAge(-1);
        // The pretender cookie is sent only when a pretender is set, and it is added before the
        // other cookies.
        if (null != userInfo.getPretender()) {
            Cookie cookPretender = new Cookie("platform.pretender", userInfo.getPretender().toString());
            cookPretender.setPath("/");
            cookPretender.setMaxAge(-1);
            response.addCookie(cookPretender);
        }
        response.addCookie(nameCook);
        response.addCookie(passwordCook);
        response.addCookie(tokenCook);
        response.addCookie(roleCook);
        response.addCookie(logindateCook);
        response.addCookie(renewTokenCook);
    }

    /**
     * URL-encodes the token so it is safe as a cookie value; for example "a b=" becomes "a+b%3D".
     * UTF-8 is a charset every Java platform must support, so the replacement branch is not
     * reached in practice.
     */
    private String encodeToken(String token) {
        try {
            token = URLEncoder.encode(token, "UTF-8");
        } catch (UnsupportedEncodingException encodingException) {
            token = token.replaceAll(" ", "REPLACE_SPACE");
            token = token.replaceAll("\r", "REPLACE_R");
            token = token.replaceAll("\n", "REPLACE_N");
        }
        return token;
    }

    /**
     * Role "1" maps to "Administrator" and every other role maps to "User"; a null role throws
     * NullPointerException.
     */
    public String getRoleName(SessionUserInfo sessUser) {
        if ((sessUser.getUserRole()).equals("1")) {
            return "Administrator";
        } else if ((sessUser.getUserRole()).equals("1")) {
            return "Administrator";
        } else if ((sessUser.getUserRole()).equals("3")) {
            return "User";
        } else {
            return "User";
        }
    }
}
