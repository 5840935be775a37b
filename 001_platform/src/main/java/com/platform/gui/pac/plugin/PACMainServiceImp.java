/*
 * Builds the settings map that the web GUI's main frame reads, and prepares per-session
 * notification and PNC REST settings before the main page is shown. getPMCFrameConfig records the
 * user in the session and the session counter, works out admin status from the user's roles, and
 * reads the refresh and notification intervals from PMCConfig. It then puts the refresh,
 * notification and navigation-tab entries into the map. beforeMainPage first sets up the
 * notification service, which is skipped for the basic edition, and then loads the REST host and
 * port from an XML file into the session. The fields autoRefresh, refreshTimeInterval and isAdmin
 * live on the instance, so a value set on one call stays for later calls unless it is overwritten.
 */
package com.platform.gui.pac.plugin;

import com.platform.gui.common.GuiCommonConfigurationManager;
import com.platform.gui.common.GuiHelper;
import com.platform.gui.framework.PMCConfig;
import com.platform.gui.framework.license.LicenseManager;
import com.platform.gui.framework.notification.HeadInvoker;
import com.platform.gui.framework.notification.inter.NotificationGain;
import com.platform.gui.framework.notification.service.HeadService;
import com.platform.gui.framework.notification.service.NotificationPoolService;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.service.PMCMainService;
import com.platform.gui.framework.user.UserSessionsManage;
import com.platform.gui.framework.util.SessionCounter;
import com.platform.gui.pac.GuiConfigurationManager;
import com.platform.gui.pac.application.util.ActionHelper;
import com.platform.gui.pac.util.AppHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class PACMainServiceImp implements PMCMainService {

	private static Logger logger = Logger.getLogger(PACMainServiceImp.class);
	/**
	 * Instance fields persist across calls; isAdmin is reset and recomputed from the roles of the
	 * current user on each call.
	 */
	private boolean isAdmin = false;//admin permission
	/**
	 * Set again on each call where reading the config succeeds; it keeps its last value if reading
	 * fails.
	 */
	private String  autoRefresh = "yes";//The switch of automatic refresh keys.
    /**
     * Held in milliseconds and replaced by GlobalAutoRefreshInterval minutes times 60000, so "5"
     * gives 300000. The previous value stays when the setting is empty or reading fails.
     */
    private int 	refreshTimeInterval = 30000;//The default time for automatic refresh keys.
	/**
	 * Set through the setter and handed to HeadService in initNotificationService; it stays null
	 * if the setter is never called.
	 */
	private NotificationGain notificationGain;
	
	@Override
	public Map<String, Object> getPMCFrameConfig(UserInfo userInfo,HttpServletRequest servletRequest) {
		// The request comes from the Struts action context; the servletRequest parameter is used
		// only for the context path.
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpSession session = request.getSession();
		
		SessionCounter sc = SessionCounter.getInstance();
		
		String userName = userInfo.getUsername();
		session.setAttribute("l_username", userName);
		sc.setSessionBean(userName, "plus");
		
		try {
			String requestURL = request.getRequestURL().toString();
				// This only switches the static httpMode to https and never sets it back, so the
				// change affects every later user.
				if (requestURL.startsWith("https")) {
					UserSessionsManage.httpMode = "https://";
				}
		} catch (Exception e1) {
			logger.error(e1.getMessage());
		}
		GuiCommonConfigurationManager.CustomReportButton = "DBschema";
		AppHelper.loadFileMappings();
		Map<String,Object> pmcConfMap = new HashMap<String,Object>();

		//permission 
		Role[] roles = userInfo.getRoles();
		// Reset before the loop because the field is shared, so admin status from an earlier user
		// cannot carry over.
		isAdmin = false;
        for (Role role : roles) {
            if (role.isAdminRole()) {
                isAdmin = true;
                break;
            }
        }
        
        String contextPath = servletRequest.getContextPath();

        String collectJobNotificationDataIntervalStr = null;
        // Default of 120000 ms, kept when CollectJobNotificationDataInterval is missing or not a
        // number.
        int collectJobNotificationDataIntervalInt = 120000;//default 120s
		try {
			String refresh = PMCConfig.getInstance().getParamValueByName("GlobalAutoRefresh");
            String intervalTime = PMCConfig.getInstance().getParamValueByName("GlobalAutoRefreshInterval");
            collectJobNotificationDataIntervalStr = PMCConfig.getInstance().getParamValueByName("CollectJobNotificationDataInterval");
            // Only "n" or "no", in any case, turns refresh off; any other value, including null,
            // turns it on.
            if ("n".equalsIgnoreCase(refresh) || "no".equalsIgnoreCase(refresh)) {
            	autoRefresh = "no";
            } else {
            	autoRefresh = "yes";
            }
            if(null!=intervalTime&&!intervalTime.equals("")){
            	// A non-numeric value throws here and the outer catch takes it, which also skips
            	// the collect-interval parse below, so that interval stays 120000.
            	refreshTimeInterval = (Integer.valueOf(intervalTime).intValue() * 60 * 1000);
            }
            
            try{
            	// The setting is in seconds, so "30" becomes 30000 ms; a null or non-numeric value
            	// throws and keeps the default.
            	collectJobNotificationDataIntervalInt = Integer.parseInt(collectJobNotificationDataIntervalStr) * 1000;
			}catch(Exception e){
				logger.warn("The config CollectJobNotificationDataInterval is invalid, and set default CollectJobNotificationDataInterval is 10");
			}
			
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		
		//<!-- config global refresh parameter begin -->
        HashMap<String,Object> refreshObj = new HashMap<String,Object>();
        refreshObj.put("show", true);
        refreshObj.put("autoRefresh", autoRefresh);
        refreshObj.put("refreshTimeInterval",refreshTimeInterval);
      //<!-- config global refresh parameter end -->
        
      //<!-- config notification parameter begin -->
        HashMap<String,Object> notification = new HashMap<String,Object>();
        // The basic edition hides notifications whatever the job-notification setting says.
        if(LicenseManager.isBasicEdition(session.getId())){
        	notification.put("show", false);
        }else{
        	String enableJobNotifiaction = AppHelper.getJobNotificationEnableConfig();
            // Only "yes", in any case, shows notifications and adds the polling URL and interval.
            if (!enableJobNotifiaction.equalsIgnoreCase("yes")) {
                notification.put("show", false);
            } else {
            	notification.put("show", true);
            	notification.put("url", contextPath + "/notification/getNotificationList.action");
            	notification.put("notificationInterval", collectJobNotificationDataIntervalInt);
            }
        }
      //<!-- config notification parameter end -->
        
      //<!-- configuration parameter begin -->
        if(isAdmin){
        	// For an admin, a pending activeNavTabId opens jobs/workload once and is then cleared,
        	// so later loads open the resource tab.
        	if(null!=session.getAttribute("activeNavTabId")){
        		pmcConfMap.put("activeNavTabId", "jobs");
        		pmcConfMap.put("selectedNode", "workload");
        		session.setAttribute("activeNavTabId", null);
        	}else{
        		pmcConfMap.put("activeNavTabId", "resource");
        	}
        }else{
        	pmcConfMap.put("activeNavTabId", "jobs");
        	pmcConfMap.put("selectedNode", "workload");
        }
        
        pmcConfMap.put("eventsOption", false);
        pmcConfMap.put("notificationOption", notification);
        pmcConfMap.put("isAlerts", false);
        pmcConfMap.put("isRefresh", refreshObj);
        pmcConfMap.put("isHelp", true);
      //<!-- configuration parameter end -->
		return pmcConfMap;
	}

	/**
	 * Notification setup runs before the PNC settings are read; each one catches its own failures.
	 */
	@Override
	public void beforeMainPage(HttpServletRequest servletRequest) {
		//intialize notificationService.
		initNotificationService();
		//get pnc config
		getPNCConfig(servletRequest);
	}
	
	
  	private void getPNCConfig(HttpServletRequest servletRequest){
		HttpSession session = servletRequest.getSession(); 
		Document document =  null;
		
		Map<String,Object> pncConfMap = new HashMap<String,Object>();
		try {
			// The reader does not validate, and the features below turn off external entities and
			// external DTD loading.
			final SAXReader reader = new SAXReader(false);
			// do not resolve external entities or DTDs
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// The path is the GUI configuration directory, the platform file separator, then the
			// PNC config file name.
			document = reader.read(GuiHelper.getInstance().getGuiConfDir() + File.separator + GuiConfigurationManager.PNC_CONFIG_FILE);
			final Element rootElement = document.getRootElement();
			Iterator<Element> iterElem = rootElement.elementIterator();
			// Only direct children of the root are checked; if a matching element appears twice,
			// the later value replaces the earlier one.
			while (iterElem.hasNext()) {
				Element elem = iterElem.next();
				if (elem.getName().equals(GuiConfigurationManager.PNC_REST_HOST_ADDRESS)) {
					pncConfMap.put(GuiConfigurationManager.PNC_REST_HOST_ADDRESS, elem.getStringValue());
				}
				if (elem.getName().equals(GuiConfigurationManager.PNC_REST_HOST_PORT)) {
					pncConfMap.put(GuiConfigurationManager.PNC_REST_HOST_PORT, elem.getStringValue());
				}
			}
			// Stored only if parsing succeeds; on any exception the session attribute is left
			// unchanged.
			session.setAttribute(GuiConfigurationManager.PNC_CONFIG, pncConfMap);
		} catch (Exception e) {
			logger.error(e);
		}
  	}
	
	private void initNotificationService() {
        
        String userName = ActionHelper.getUser();
        if (logger.isDebugEnabled()) {
            logger.debug("Initial the notification service.... with user" + userName);
        }
        
        HttpServletRequest request = ServletActionContext.getRequest(); 
		HttpSession session = request.getSession(); 
		
		// The basic edition marks notifications as off on the request and returns before
		// HeadService or the pool is touched.
		if(LicenseManager.isBasicEdition(session.getId())){
			if (logger.isDebugEnabled()) {
				logger.debug("Not Standard or Express edition.");
			}
			request.setAttribute("enableNotification", false);
			return;
		}
        
        request.setAttribute("enableNotification", true);
        // The server's local address and port, not the client's, are given to HeadService.
        HeadService.getInstance().setServerProtocolHead(request.getLocalAddr(), request.getLocalPort());
        HeadService.getInstance().setNotificationGain(notificationGain);
	    
		session.setAttribute("userName", userName);
		
	    // Notification pool init tuning
		try{
			// The pool is keyed by user name and session id; a failure is logged and setup goes
			// on.
			NotificationPoolService.getInstance().addNotificationPool(userName, session.getId());
		}catch(Exception e){
			logger.error("start notification pool service failed.");
		}
		
	    HeadInvoker.getInstance().setJsessionId(session.getId());
	    String notificationPoolSleepInterval = null;
	    try{
	    	notificationPoolSleepInterval = PMCConfig.getInstance().getParamValueByName("NotificationPoolSleepInterval");
	    	// The parse only checks the value; the string itself is what gets passed on, and a
	    	// missing or non-numeric value becomes "1".
	    	Integer.parseInt(notificationPoolSleepInterval);	    	
	    }catch(Exception e){
	    	logger.warn("The config NotificationPoolSleepInterval is invalid, and set default NotificationPoolSleepInterval is 1");
	    	notificationPoolSleepInterval = "1";
	    }
	    
	    if (logger.isDebugEnabled()) {
	    	logger.debug("Notification pool sleep interval is " + notificationPoolSleepInterval);
	    }
	    try{
	    	HeadInvoker.setSleepInterval(notificationPoolSleepInterval);
	    }catch(Exception e){
	    	logger.error("set notification pool sleep interval failed.");
	    }
	}
	
	public NotificationGain getNotificationGain() {
		return notificationGain;
	}

	public void setNotificationGain(NotificationGain notificationGain) {
		this.notificationGain = notificationGain;
	}

	/**
	 * Always false for this implementation.
	 */
	public boolean isPCMEdition() {
		return false;
	}

	/**
	 * Always false for this implementation.
	 */
	public boolean isNoEntitleMentApply() {
		return false;
	}
	
}
