/*
 * Ends a user's logout. It drops the user's notification pool for this session, runs each
 * registered logout hook, invalidates the HTTP session, and then sends expired replacements for
 * the username, JSESSIONID and session-start-time cookies. The hook list is looked up by type from
 * the Spring context on first use, unless the setter supplied one. The session id is read before
 * invalidation because getId throws on an invalidated session.
 */
package com.platform.gui.framework.login.action;

import com.platform.gui.common.util.CookieUtil;
import com.platform.gui.common.util.SpringWiringByTypeUtil;
import com.platform.gui.framework.action.BaseAction;
import com.platform.gui.framework.login.service.PMCLogoutService;
import com.platform.gui.framework.notification.service.NotificationPoolService;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.util.List;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

/**
 * @Description Logout business class
 */
public class LogoutAction extends BaseAction {
	
	private static final long serialVersionUID = 1L;
    
	@Autowired
    ApplicationContext applicationContext;
    
    private static Logger logger = Logger.getLogger(LogoutAction.class);
    
    private List<PMCLogoutService> pmcLogoutService;
	
	public List<PMCLogoutService> getPmcLogoutService() {
		// Resolved once and cached, so a list given through the setter skips the context lookup.
		if (pmcLogoutService == null) {
			pmcLogoutService = SpringWiringByTypeUtil.retrieveListOfType(applicationContext, PMCLogoutService.class);
		}
		return pmcLogoutService;
	}

	public void setPmcLogoutService(List<PMCLogoutService> pmcLogoutService) {
		this.pmcLogoutService = pmcLogoutService;
	}
	
    /**
     * Returns SUCCESS unless a logout hook throws, since only pool removal and invalidation are
     * guarded.
     */
    public String execute() {
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpSession session = request.getSession();
        // A failure here is only logged, so logout continues even if the pool cannot be removed.
        try {
		    NotificationPoolService.getInstance().removeNotificationPool(
			    getUserInfo().getUsername(), session.getId());
        } catch (Exception e) {
        	logger.error("remove notification pool failed when user log out.");
        }
        // Calling the getter triggers the lazy lookup, which is why the loop can then read the
        // field directly.
        if (null != getPmcLogoutService()) {
			for (PMCLogoutService logoutService : pmcLogoutService) {
				logoutService.afterLogout(ServletActionContext.getRequest());
			}
		}
        
        // Invalidating an already invalidated session throws IllegalStateException; catching it
        // lets the cookie clearing still run.
        try {
            session.invalidate();
        } catch (IllegalStateException e) {
            // already invalidated by a logout hook
        }
        
        invalidateCookie();
        
        return SUCCESS;
    }
    
    /**
	 * invalidateCookie
	 */
	private void invalidateCookie() {
		    Cookie cookie = null;
			//Get cookie name
			String key1 = CookieUtil.getCookieName(CookieUtil.COOKIE_USERNAME_CONF_KEY, "platform.username");
		    // Configure the cookie's effective path
			cookie = new Cookie(key1, "");
		    String cookiePath="/";
		    cookie.setPath(cookiePath);
			// A max age of zero asks the browser to delete its cookie with the same name and path.
			cookie.setMaxAge(0);
			cookie.setSecure(true);
			ServletActionContext.getResponse().addCookie(cookie);
			
			Cookie jsessionIdCook = new Cookie("JSESSIONID", null);
			//Get the root directory
			String contextPath = ServletActionContext.getRequest().getContextPath();
			// Scoped to the application's context path, falling back to root when that path is
			// null.
			jsessionIdCook.setPath(contextPath != null ? contextPath : "/");
			jsessionIdCook.setMaxAge(0);
			jsessionIdCook.setSecure(true);
			
			ServletActionContext.getResponse().addCookie(jsessionIdCook);
			
			//Get cookie name
			String key2 = CookieUtil.getCookieName(CookieUtil.COOKIE_SESSION_START_TIME_CONF_KEY, "platform.sessionstarttime");
			Cookie stoCookie = new Cookie(key2, "");
			//Configure the cookie's effective path
			String cookiePath1 = CookieUtil.getCookiePath(CookieUtil.COOKIE_SESSION_START_TIME_CONF_PATH, "/platform");
			// The path comes from configuration, defaulting to "/platform".
			stoCookie.setPath(cookiePath1);
			stoCookie.setMaxAge(0);
			stoCookie.setSecure(true);
			ServletActionContext.getResponse().addCookie(stoCookie);
			
	}
}
