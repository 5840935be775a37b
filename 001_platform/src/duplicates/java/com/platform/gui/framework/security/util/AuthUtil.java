/*
 * Request helpers for authentication. One decides whether the caller arrived already authenticated
 * by client certificate, proxy header or an expiring username token. The other pulls a platform
 * token from headers, a cookie or a URL parameter in a fixed order of precedence.
 */
package com.platform.gui.framework.security.util;

import com.platform.gui.common.util.DesEncrypter;
import com.platform.gui.framework.security.model.UserInfo;

import java.security.cert.X509Certificate;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.binary.Base64;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.providers.ExpiringUsernameAuthenticationToken;

public class AuthUtil {

    /**
     * Authenticate the user is pre-authenticated or not
     * @param httpRequest HttpServletRequest
     * @return true : if the user has authenticated, otherwise false
     */
    public static boolean isPreAuthenticated(HttpServletRequest httpRequest){
        SecurityContext context = SecurityContextHolder.getContext();
        Authentication authentication = null;
        if(context != null){
            authentication = context.getAuthentication();
        }
        // A client certificate counts only when an Authentication is also present in the security
        // context.
        X509Certificate[] certs = (X509Certificate[])(X509Certificate[]) httpRequest.getAttribute("javax.servlet.request.X509Certificate");
        if(certs != null && certs.length > 0 && authentication != null){
            return true;
        }
        // SM_USER and then REMOTE_USER count when they hold anything other than whitespace.
        String smUser = httpRequest.getHeader("SM_USER");
        if(smUser != null && !smUser.trim().equals("")){
            return true;
        }
        smUser = httpRequest.getHeader("REMOTE_USER");
        if(smUser != null && !smUser.trim().equals("")){
            return true;
        }
        // Other Authentication types do not count here; only an expiring username token whose
        // principal is a UserInfo does.
        if(authentication != null && authentication instanceof ExpiringUsernameAuthenticationToken){
            // If it is ExpiringUsernameAuthenticationToken, check the principal is a UserInfo
            Object principal = authentication.getPrincipal();
            if(principal != null && principal instanceof UserInfo){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first usable value from the platform_token header, the decrypted
     * platform.username header, the platform_token cookie, then the platform_token URL parameter.
     * For the first three sources the value "undefined", in any letter case, is treated as absent.
     */
    public static String getToken(HttpServletRequest httpRequest) {
        String token = null;
        //find from token header
        token = httpRequest.getHeader("platform_token");
        if(token != null && token.trim().length() > 0 && !"undefined".equalsIgnoreCase(token)){
            // The #quote# marker becomes a double quote again, as it does for the cookie value.
            token = token.trim().replace("#quote#", "\"");
            return token;
        }
        //find from encrypted user name header
        token = httpRequest.getHeader("platform.username");
        if(token != null && token.trim().length() > 0 && !"undefined".equalsIgnoreCase(token)){
            token = DesEncrypter.getInstance().decrypt(token);
            return token;
        }
        //find from cookie
        Cookie[] cookies = httpRequest.getCookies();
        if(cookies == null){
            cookies = new Cookie[0];
        }
        for(Cookie cookie : cookies){
            if(cookie.getName().equals("platform_token")){
                String value = cookie.getValue();
                if(value != null && value.trim().length() > 0 && !"undefined".equalsIgnoreCase(value)){
                    token = value.trim().replace("#quote#", "\"");
                    return token;
                }
            }
        }
        //find from url
        token = httpRequest.getParameter("platform_token");
        // A non-empty URL parameter has "===" appended, is decoded with commons-codec Base64, and
        // the bytes become a string in the platform default charset.
        if(token != null && token.length() > 0) {
            int length = token.length();
            token = token + "===";
            token.substring(0, length + length % 4).replace("-", "+").replaceAll("_", "/");
            return new String(Base64.decodeBase64(token));
        }
        // Reached only when the parameter is null or empty, so the result is null or the empty
        // string.
        return token;
    }
}
