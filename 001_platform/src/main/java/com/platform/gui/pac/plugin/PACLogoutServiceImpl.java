/*
 * Runs after logout. It checks the license back in by HTTP session id, then removes the
 * live-session record with reason "logout". With a platform_token, the removal id is extracted
 * from the token, otherwise the HTTP session id is used. Removal errors are logged with the stack
 * trace and do not propagate.
 */
package com.platform.gui.pac.plugin;

import com.platform.gui.framework.license.LicenseManager;
import com.platform.gui.framework.login.service.PMCLogoutService;
import com.platform.gui.framework.user.UserSessionsManage;
import com.platform.gui.webservice.util.WebServiceHelper;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class PACLogoutServiceImpl implements PMCLogoutService {

	private Logger logger = Logger.getLogger(PACLogoutServiceImpl.class);
	@Override
	public void afterLogout(HttpServletRequest servletRequest) {
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpSession session = request.getSession();
		//check in license.
		LicenseManager.checkinLicense(session.getId());
		logger.info("check in license ...");

		//delete user session
		try {
			Object token = session.getAttribute("platform_token");
			UserSessionsManage.getInstance().delUserSessionByGui(session, token != null
					? WebServiceHelper.extractSessionIdFromToken(token.toString()) : session.getId(), "logout");
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

}
