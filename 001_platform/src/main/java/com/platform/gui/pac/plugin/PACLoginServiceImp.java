/*
 * Runs after a user logs in. It enforces a concurrent-user limit on non-admin users, checks out
 * one edition license for the HTTP session, and registers the session with the user session
 * manager. When the limit is reached it returns a map with customization false and a refusal
 * message; every other path returns null. An error in the limit check is logged as a warning and
 * the login continues. License checkout prefers standard, then express, and checks out nothing
 * when neither has a free entitlement.
 */
package com.platform.gui.pac.plugin;

import com.platform.gui.framework.action.BaseAction;
import com.platform.gui.framework.license.LicenseManager;
import com.platform.gui.framework.license.service.LicenseComplianceLoader;
import com.platform.gui.framework.login.service.PMCLoginService;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.user.UserSessionsManage;

import java.util.HashMap;
import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class PACLoginServiceImp extends BaseAction implements PMCLoginService{

	private static Logger logger = Logger.getLogger(PACLoginServiceImp.class);
	
	@Override
	public Map<String, Object> afterLogin(HttpServletRequest servletRequest) {
		
		//validate user's limits
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpSession session = request.getSession();
		
		UserInfo userInfo = this.getUserInfo();
		try {
        	// The limit applies only when the licensed maximum is positive and the session manager
        	// reports limited licensing, so a maximum of 0 disables it.
        	int licensedAmounts = LicenseComplianceLoader.getInstance().getMaxLocalPacUsers();
        	if(licensedAmounts>0 &&
        			UserSessionsManage.getInstance().isLimiteLicense()){
        		int usedLicenseAmount = UserSessionsManage.getInstance().getUsedLicenseAmount();
        		boolean isAdmin = false;
        		// The user counts as admin if any one role is an admin role.
        		Role[] roles = userInfo.getRoles();
                for (Role role : roles) {
                    if (role.isAdminRole()) {
                        isAdmin = true;
                        break;
                    }
                }
        		// With 10 licensed and 10 used, a non-admin is refused while an admin still gets
        		// in.
        		if(usedLicenseAmount>=licensedAmounts
        				&& !isAdmin){
                	Map<String, Object> result = new HashMap<String, Object>();
                	result.put("customization", false);
                	result.put("returnMessage", this.getText("pac.userSession.login.limituser.fail.message"));
					// Returning here skips license checkout and session registration.
					return result;
        		}
        	}
        } catch (Exception e) {
        	logger.warn(e.getMessage());
        }
		
		//check license
		int free_enterprise = LicenseManager.getFreeLicenses(LicenseManager.FEATURE_STANDARD_EDITION,false);
		if (free_enterprise > 0) {
			// Checkout is keyed by the HTTP session id, the same id the logout service passes to
			// checkinLicense; PAC_LICENSE records which feature was taken.
			LicenseManager.checkout(session.getId(),LicenseManager.FEATURE_STANDARD_EDITION);
			session.setAttribute("PAC_LICENSE",LicenseManager.FEATURE_STANDARD_EDITION);
			if (logger.isDebugEnabled()) {
				logger.debug("Check out one entitlement of Standard Edition.");
			}
		} else {
			// Reached only when no standard entitlement is free.
			int free_standard = LicenseManager.getFreeLicenses(LicenseManager.FEATURE_EXPRESS_EDITION, false);
			if (free_standard > 0) {
				LicenseManager.checkout(session.getId(),LicenseManager.FEATURE_EXPRESS_EDITION);
				session.setAttribute("PAC_LICENSE",LicenseManager.FEATURE_EXPRESS_EDITION);
				if (logger.isDebugEnabled()) {
					logger.debug("Check out one entitlement of Express Edition.");
				}
			} else {
				// Nothing is checked out and PAC_LICENSE stays unset.
				if (logger.isDebugEnabled()) {
					logger.debug("No entitlements. Basic Edition");
				}
			}
		}
		
		//add user session
		try {
			// Registration failure is logged and login still proceeds.
			// The live-session row is keyed by the session id of the web-service token, as the
			// heartbeat and the web services read it; without a token, by the HTTP session id.
			Object token = session.getAttribute("platform_token");
			UserSessionsManage.getInstance().addUserSessionByGui(token != null ? token.toString() : session.getId(), session,
					userInfo, "Browser", UserSessionsManage.getInstance().getRemoteIP(request));
		} catch (Exception e) {
			logger.error(e);
		}
		return null;
	}

}
