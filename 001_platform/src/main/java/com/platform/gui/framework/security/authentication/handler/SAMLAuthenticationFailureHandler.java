/*
 * On a SAML login failure, logs the exception, points the default failure URL at the error page
 * with the URL-encoded message as errorMsg, and lets the superclass redirect or forward there.
 */
package com.platform.gui.framework.security.authentication.handler;

import java.io.IOException;
import java.net.URLEncoder;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.SimpleUrlAuthenticationFailureHandler;

public class SAMLAuthenticationFailureHandler extends SimpleUrlAuthenticationFailureHandler {

    private String errorPage="/framework/error/simple_error.jsp";

    @Override
    public void onAuthenticationFailure (HttpServletRequest request, HttpServletResponse response, AuthenticationException exception)
        throws IOException, ServletException
    {
        logger.error("An exception occurred during SAML Authentication: ", exception);
        // Example: message Invalid signature gives
        // /framework/error/simple_error.jsp?errorMsg=Invalid+signature; a null errorPage keeps the
        // previously set failure URL.
        if(errorPage!=null)
            setDefaultFailureUrl(errorPage+"?errorMsg="+URLEncoder.encode(String.valueOf(exception.getMessage()), "UTF-8"));
        super.onAuthenticationFailure(request, response, exception);

    }

    /**
     * @return the errorPage
     */
    public String getErrorPage () {
        return errorPage;
    }

    /**
     * @param errorPage the errorPage to set
     */
    public void setErrorPage (String errorPage) {
        // The value must start with / or be an absolute URL, because setDefaultFailureUrl rejects
        // other redirect targets.
        this.errorPage = errorPage;
    }

}
