package com.platform.gui.pac.application;

import com.platform.gui.framework.action.BaseAction;
import com.platform.gui.framework.license.model.LoginSettings;
import com.platform.gui.framework.license.service.LicenseComplianceLoader;
import com.platform.gui.framework.user.UserSessionsManage;
import com.platform.gui.framework.user.model.UserSessionsSummary;
import com.platform.gui.framework.user.service.UserSessionsService;
import com.platform.gui.pac.util.MessageUtil;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.struts2.action.ServletRequestAware;
import org.apache.struts2.action.ServletResponseAware;
import org.apache.struts2.action.SessionAware;

/**
 * <p>This class is a sub class of BaseAction and will enable as well the session awareness 
 * which means it will be capable of grabbing the session related operations like get, set and GetAttribute of the session.</p>
 * <p>Actions extending it get access to the session, the request and the response.</p>
 * 
 */
public class PACBaseAction extends BaseAction implements SessionAware, ServletResponseAware, ServletRequestAware{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * http response object.
	 */
	private HttpServletResponse response;
	
	/**
	 * http request object.
	 */
	private HttpServletRequest request;
	
	/**
	 * session object.
	 */
	private Map session;
	
	/**
	 * logger instance.
	 */
	private static Logger logger = Logger.getLogger(PACBaseAction.class);

	/**
	 * The default factory login settings. Part of default system settings
	 */
	private LoginSettings defaultFactoryLoginSettings;

	private boolean clusterMode;
		
	/**
	 * current login settings associated with the system in the time when the page is refreshed.
	 */
	private LoginSettings currentLoginSettings;
	
	private String licenseLimitWarning;
	
	private String mobileSessionsLimitWarning;
	
	public void withServletRequest(HttpServletRequest request){
		this.request = request;
	}
	
	public  void withServletResponse(HttpServletResponse response){
		this.response = response;
	}
	
	public void withSession(Map<String, Object> session) {
		this.session = (Map) session;		
	}
	
	public HttpServletResponse getResponse() {
		return response;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public Map getSession() {
		return session;
	}

	/**
	 * The CLUSTER_MODE environment variable, when set to "Y" in any case, overrides the stored
	 * flag; otherwise the value from setClusterMode is returned.
	 */
	public boolean isClusterMode() {
		String clusterStr = System.getenv("CLUSTER_MODE");
		if ("Y".equalsIgnoreCase(clusterStr)) {
			return true;
		}
		return clusterMode;
	}

	public void setClusterMode(boolean clusterMode) {
		this.clusterMode = clusterMode;
	}
	
	/**
	 * Construct the login settings for the system.
	 *  
	 * @return LoginSettings
	 */
	protected LoginSettings constructLoginSettingsObject(){
		if (logger.isDebugEnabled()){
			logger.debug("Start in class PACBaseAction in method constructLoginSettingsObject with parameters: " + new Object[]{}); 
		}	
		
		// The summary is fetched before the try block, so a failure here propagates to the caller
		// instead of falling back to the factory settings.
		UserSessionsSummary userSessionsSummary = getUserSessionsService().getUserSessionsSummary();
		
		LoginSettings loginSettings = new LoginSettings();
		
		// Any failure while reading license or session data replaces the whole object with the
		// default factory settings, which may be null if they were never set.
		try{
			loginSettings.setLicensedAmounts(LicenseComplianceLoader.getInstance().getMaxLocalPacUsers());
			loginSettings.setPermittedMobileConnections(LicenseComplianceLoader.getInstance().getMaxMobileConnections());
			
			loginSettings.setUsedLicenses(getUserSessionsService().getUsedLicenses(userSessionsSummary));
			loginSettings.setUsedMobileConnections(getUserSessionsService().getUsedMobileConnections(userSessionsSummary));
			
			loginSettings.setLimitLicense(UserSessionsManage.getInstance().isLimiteLicense());
			loginSettings.setLimitMobileUsers(UserSessionsManage.getInstance().isLimitMobileConnections());
			loginSettings.setReserveLicense(UserSessionsManage.getInstance().isReserveLicense());					
		}catch(Exception e){
			logger.error("Will retrieve the default factory settings due to an error in retrieving the login settings: " + e.getMessage(),e);
			
			loginSettings = getDefaultFactoryLoginSettings();
		}	
		
		if (logger.isDebugEnabled()){
			logger.debug("End in class PACBaseAction in method constructLoginSettingsObject with return: LoginSettings: " + loginSettings); 
		}	
		
		return loginSettings;
	}
	
	/**
	 * Returns null here, so subclasses must override it before constructLoginSettingsObject or
	 * constructSessionsLimitsWarnings can succeed.
	 */
	public UserSessionsService getUserSessionsService(){
		return null;
	}

	public LoginSettings getDefaultFactoryLoginSettings() {
		return defaultFactoryLoginSettings;
	}

	public void setDefaultFactoryLoginSettings(
			LoginSettings defaultFactoryLoginSettings) {
		this.defaultFactoryLoginSettings = defaultFactoryLoginSettings;
	}

	public String getLicenseLimitWarning() {
		return licenseLimitWarning;
	}

	public void setLicenseLimitWarning(String licenseLimitWarning) {
		this.licenseLimitWarning = licenseLimitWarning;
	}

	public String getMobileSessionsLimitWarning() {
		return mobileSessionsLimitWarning;
	}

	public void setMobileSessionsLimitWarning(String mobileSessionsLimitWarning) {
		this.mobileSessionsLimitWarning = mobileSessionsLimitWarning;
	}

	/**
	 * Built lazily on first access and cached for the life of this action; later changes to
	 * sessions are not seen unless constructSessionsLimitsWarnings or the setter replaces it.
	 */
	public LoginSettings getCurrentLoginSettings() {
		if (currentLoginSettings == null) {
			currentLoginSettings = constructLoginSettingsObject();
		}
		return currentLoginSettings;
	}

	public void setCurrentLoginSettings(LoginSettings currentLoginSettings) {
		this.currentLoginSettings = currentLoginSettings;
	}
	
	
	/**
	 * Construct the warning messages regarding the number of the PAC sessions exceeding the limitation set.
	 * The messages are based on the license and the mobile license settings.
	 * 
	 * The messages will be set into the action properties if it is necessary.	
	 */
	protected void constructSessionsLimitsWarnings(){
		// Any exception, including a null settings object, is logged and swallowed, leaving the
		// warning properties unchanged.
		try{
			// Always rebuilds the settings instead of using the cached value, so the warnings
			// reflect the current session counts.
			currentLoginSettings = constructLoginSettingsObject();
			
			String licenseLimitWarning = "";
			
			// A licensed amount of 0 or less skips the license warning entirely, even when
			// limiting is on.
			if (currentLoginSettings.isLimitLicense() && currentLoginSettings.getLicensedAmounts() > 0){

				//if it limit the maximum number of PAC sessions and the maximum number of PAC sessions is bigger than 0
				if (currentLoginSettings.getLicensedAmounts() == currentLoginSettings.getUsedLicenses()){
					//if it limit the number of PAC sessions and the number of PAC sessions have reached the maximum number

					if (currentLoginSettings.getLicensedAmounts() == 1){
						licenseLimitWarning = getText("pac.userSession.license"
								+ ".reach.message.short.singular");
					} else{
						licenseLimitWarning = getText("pac.userSession.license"
								+ ".reach.message.short", new String[]{String.valueOf(currentLoginSettings.getUsedLicenses())});
					}
					licenseLimitWarning = licenseLimitWarning + " " + getText("pac.userSession.license.limitexceed.message.thirdpart");
				} else if (currentLoginSettings.getLicensedAmounts() < currentLoginSettings.getUsedLicenses()){
					//if it limit the number of PAC sessions and the number of PAC sessions have exceeded the maximum number
					
					licenseLimitWarning = getText("pac.userSession.license.limitexceed.message.firstpart", new String[]{String.valueOf(currentLoginSettings.getUsedLicenses())});
					if (currentLoginSettings.getLicensedAmounts() == 1){
						licenseLimitWarning = licenseLimitWarning + " " + getText("pac.userSession.license.limitexceed.message.secondpart.singular");
					} else{
						licenseLimitWarning = licenseLimitWarning + " " + getText("pac.userSession.license.limitexceed.message.secondpart", new String[]{String.valueOf(currentLoginSettings.getLicensedAmounts())});
					}
					licenseLimitWarning = licenseLimitWarning + " " + getText("pac.userSession.license.limitexceed.message.thirdpart");
				}
				
				// Set even when no branch matched, so usage below the limit clears any earlier
				// warning to an empty string.
				setLicenseLimitWarning(licenseLimitWarning);
			}
			
			//if it limits the number of mobile connections
			if (currentLoginSettings.isLimitMobileUsers()){
				String mobileSessionsLimitWarning = "";
				
				// With limiting on but 0 or fewer permitted connections, no warning is set and any
				// earlier value stays.
				if (currentLoginSettings.getPermittedMobileConnections() > 0){
					// If it limits the number of mobile connections and the number of concurrent mobile connections permitted is bigger than 0
					if (currentLoginSettings.getPermittedMobileConnections() == currentLoginSettings.getUsedMobileConnections()){
						if (currentLoginSettings.getPermittedMobileConnections() == 1){
							mobileSessionsLimitWarning = getText("pac.userSession.mobilelimit.limitexceed.message.singular");
						} else{
							// If it limits the number of mobile connections and the permitted number of connections is equal to the number of mobile connections
							mobileSessionsLimitWarning = getText("pac.userSession.mobilelimit.reach.message", new String[]{String.valueOf(currentLoginSettings.getUsedMobileConnections())});
						}
					
						mobileSessionsLimitWarning = mobileSessionsLimitWarning + " " + getText("pac.userSession.mobilelimit.limitexceed.message.thirdpart");
					} else if (currentLoginSettings.getPermittedMobileConnections() < currentLoginSettings.getUsedMobileConnections()){
						// If it limits the number of mobile connections and the number of mobile connections exceeds the permitted number of connections
						mobileSessionsLimitWarning = getText("pac.userSession.mobilelimit.limitexceed.message.firstpart", new String[]{String.valueOf(currentLoginSettings.getUsedMobileConnections())});
						if (currentLoginSettings.getPermittedMobileConnections() == 1){
							mobileSessionsLimitWarning = mobileSessionsLimitWarning + " " + getText("pac.userSession.mobilelimit.limitexceed.message.secondpart.singular");
						} else{
							mobileSessionsLimitWarning = mobileSessionsLimitWarning + " " + getText("pac.userSession.mobilelimit.limitexceed.message.secondpart", new String[]{String.valueOf(currentLoginSettings.getPermittedMobileConnections())});
						}
						
						mobileSessionsLimitWarning = mobileSessionsLimitWarning + " " + getText("pac.userSession.mobilelimit.limitexceed.message.thirdpart");
					}
				
					setMobileSessionsLimitWarning(mobileSessionsLimitWarning);
				}
			}
			
			// Refreshed only after both warnings were built; an exception above leaves the
			// previous factory settings in place.
			setDefaultFactoryLoginSettings(UserSessionsManage.getInstance().getDefaultFactoryLoginSettings());
		}catch(Exception e){
			logger.error(e.getMessage(), e);
		}
	}
	
	/**
	 * Construct the session kill status message for the administrator after killing the PAC/mobile sessions.
	 * 
	 * @param result
	 * @param accessMethod
	 * @param logOutNumber
	 * @param users
	 * @return String
	 */
	public static String constructSessionKillStatus(boolean result, String accessMethod, int logOutNumber, StringBuffer users){
		if (logger.isDebugEnabled()){
			logger.debug("Start in class PACBaseAction in method constructSessionKillStatus with parameters: " +
					"result: " + result + ", accessMethod: " + accessMethod + ", logOutNumber: " + logOutNumber + ", users: " + users); 
		}
		
		// Uses the JVM default locale, not the request locale, so the message language follows the
		// server.
		MessageUtil msgUtil = new MessageUtil("com.platform.gui.pac.license.package", Locale.getDefault());
		
		StringBuilder msg = null;
		
		if (result){
			//if it kills the PAC sessions successfully
			// Step 1: Get the message parameters from the message file
			String accessMethodValue = "";
			// The value "any" gets no access method prefix; a null access method is skipped the
			// same way.
			if (accessMethod != null && !accessMethod.equals("any")){
				accessMethodValue = msgUtil.getMessage("pac.userSession.accessMethod." + accessMethod) + " ";
			}
			
			// Only counts above 1 use the plural wording, so 0 and 1 both take the singular form.
			if (logOutNumber > 1){
				//if it kills multiple sessions
				msg = new StringBuilder(msgUtil.getMessage(
						//Step 2: Construct the message
						"pac.userSession.button.logout.success.message", 
						//Step 3: Fill in parameter 1
						accessMethodValue + msgUtil.getMessage("pac.userSession.button.logout.success.message.session.multi"),
						//Step 4: Fill in parameter 2
						logOutNumber + " " + msgUtil.getMessage("pac.userSession.button.logout.success.message.user.multi")));
			} else{
				//if it kills a single session
				msg = new StringBuilder(msgUtil.getMessage(
						//Step 2: Construct the message
						"pac.userSession.button.logout.success.message", 
						//Step 3: Fill in parameter 1
						accessMethodValue + msgUtil.getMessage("pac.userSession.button.logout.success.message.session.single"),
						//Step 4: Fill in parameter 2
						logOutNumber + " " + msgUtil.getMessage("pac.userSession.button.logout.success.message.user.single")));
			}
		} else{
			//if it didn't kill the PAC sessions successfully
			// Step 1: Get the message parameters from the message file
			String accessMethodValue = "";
			// Unlike the success branch, "any" is still looked up here, and no trailing space is
			// added.
			if (accessMethod != null){
				accessMethodValue = msgUtil.getMessage("pac.userSession.accessMethod." + accessMethod);
			}
			
			
			if (logOutNumber > 1){
				//if it failed to kill multiple sessions
				msg = new StringBuilder(msgUtil.getMessage(
						//Step 2: Construct the message
						"pac.userSession.button.logout.fail.message", 
						//Step 3: Fill in parameter 1
						logOutNumber + " " + accessMethodValue,
						//Step 4: Fill in parameter 2
						msgUtil.getMessage("pac.userSession.button.logout.success.message.session.multi"),
						//Step 5: Fill in parameter 3
						msgUtil.getMessage("pac.userSession.button.logout.success.message.user.multi"),
						//Step 6: Fill in parameter 4
						users.toString()
				)); 
			} else{
				//if it failed to kill a single session
				msg = new StringBuilder(msgUtil.getMessage(
						//Step 2: Construct the message
						"pac.userSession.button.logout.fail.message", 
						//Step 3: Fill in parameter 1
						accessMethodValue,
						//Step 4: Fill in parameter 2
						msgUtil.getMessage("pac.userSession.button.logout.success.message.session.single"),
						//Step 5: Fill in parameter 3
						msgUtil.getMessage("pac.userSession.button.logout.success.message.user.single"),
						//Step 6: Fill in parameter 4
						users.toString()
				)); 	
			}
		}
		
		
		
        if (logger.isDebugEnabled()){
			logger.debug("End in class PACBaseAction in method constructSessionKillStatus with return: String: " + msg); 
		}
        // msg is set on every branch above, so it is never null here.
        return msg.toString();
	}
	
}
