/*
 * Logs a failed login and hands its message to the browser in a cookie named through CookieUtil
 * configuration; it never calls the superclass, so it sends no redirect.
 */
package com.platform.gui.framework.security.authentication.handler;

import com.platform.gui.common.util.CookieUtil;

import java.io.IOException;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.SimpleUrlAuthenticationFailureHandler;

public class PMCLoginURLAuthenticationFailureHandler extends SimpleUrlAuthenticationFailureHandler {


    @Override
    public void onAuthenticationFailure(
            HttpServletRequest request, HttpServletResponse response, AuthenticationException exception)
        throws IOException, ServletException
    {
        logger.error("An exception occurred during Authentication: ", exception);
        String key=CookieUtil.getCookieName(CookieUtil.COOKIE_USERNAME_CONF_KEY, "platform.exception");
        // Removes CR, LF, double quotes, semicolons and backslashes so the text cannot end the
        // quoted value or split the header: Bad "creds"; becomes Bad creds, and a null message
        // becomes the text null.
        String value =String.valueOf(exception.getMessage()).replaceAll("[\\r\\n\";\\\\]", "");
        String cookies = key+"="+"\""+ value+"\"";
        response.addHeader("Set-Cookie", cookies);
        logger.debug("End in class PMCLoginURLAuthenticationFailureHandler in method onAuthenticationSuccess with return: void");
    }
}
