/*
 * Gives subclasses direct access to the servlet request, response, session and context. Struts
 * hands these over through the with... callbacks of the Aware interfaces before the action runs.
 */
package com.platform.gui.framework.action;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import org.apache.struts2.action.ServletRequestAware;
import org.apache.struts2.action.ServletResponseAware;
import org.apache.struts2.action.ServletContextAware;

public class ServletAction extends BaseAction implements
        ServletRequestAware, ServletResponseAware, ServletContextAware {
    private static final long serialVersionUID = 1L;

    protected HttpServletRequest request;

    protected HttpServletResponse response;

    protected HttpSession session;

    public ServletContext context;

    public void withServletRequest(HttpServletRequest request) {
        this.request = request;
        // getSession creates a session when the request has none, so session is not null once the
        // request has been injected.
        this.session = request.getSession();
    }

    public void withServletResponse(HttpServletResponse response) {
        this.response = response;
    }

    public void withServletContext(ServletContext servletContext) {
        this.context = servletContext;
    }

}
