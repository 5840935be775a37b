/*
 * Struts action behind the login pages. toLogin and toReLogin fill the branding fields and GUI
 * properties that the page reads through the getters, and toReLogin also ends the current session.
 * doLogin runs the after-login hooks, then either stops with INPUT and a JSON message or
 * reinstalls the security metadata source and returns SUCCESS. Branding comes from PMCBrandService
 * beans when any are found, and otherwise from a customize-gui.config file. Both service lists are
 * looked up lazily from the Spring context unless they are set first.
 */
package com.platform.gui.framework.login.action;

import com.platform.gui.common.util.JSONUtil;
import com.platform.gui.common.util.SpringWiringByTypeUtil;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.action.BaseAction;
import com.platform.gui.framework.brand.model.BrandItem;
import com.platform.gui.framework.brand.service.PMCBrandService;
import com.platform.gui.framework.login.service.PMCLoginService;
import com.platform.gui.framework.util.Configuration;

import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.security.web.access.intercept.FilterInvocationSecurityMetadataSource;
import org.springframework.security.web.access.intercept.FilterSecurityInterceptor;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * @Description Login Process
 */
public class LoginAction extends BaseAction {
	private static final long serialVersionUID = 1L;
	//Brand Type
	private String brandType;
	//Login page title
    private String loginTitle;
    //Login page product name
    private String loginProductName;
    //after login message
    private String afterLoginMsg;
    //get pmc configure properties
    private Properties pmcconfprops;
    /**
     * Starts empty, so the getter returns "" unless doLogin adds a CSRF token or setParams
     * replaces it.
     */
    private String params = "";
	@Autowired
	ApplicationContext applicationContext;
	/**
	 * Set through its setter and read only by refreshFilterInvocationDefinitionSource.
	 */
	private FilterSecurityInterceptor filterSecurityInterceptor;
	
    private List<PMCLoginService> pmcLoginService;
    
    private List<PMCBrandService> pmcBrandService;
    
	public String getBrandType() {
		return brandType;
	}

	public void setBrandType(String brandType) {
		this.brandType = brandType;
	}

	public String getLoginTitle() {
		return loginTitle;
	}

	public void setLoginTitle(String loginTitle) {
		this.loginTitle = loginTitle;
	}

	public String getLoginProductName() {
		return loginProductName;
	}

	public void setPMCLoginService(List<PMCLoginService> pmcLoginService) {
		this.pmcLoginService = pmcLoginService;
	}
	
	/**
	 * When no list was injected, every PMCLoginService bean in the context is fetched on first
	 * call and cached in the field.
	 */
	public List<PMCLoginService> getPmcLoginService() {
		if (pmcLoginService == null) {
			pmcLoginService = SpringWiringByTypeUtil.retrieveListOfType(applicationContext, PMCLoginService.class);
		}
		return pmcLoginService;
	}
	
	public List<PMCBrandService> getPmcBrandService() {
		if (pmcBrandService == null) {
			pmcBrandService = SpringWiringByTypeUtil.retrieveListOfType(applicationContext, PMCBrandService.class);
		}
		return pmcBrandService;
	}

	public void setPmcBrandService(List<PMCBrandService> pmcBrandService) {
		this.pmcBrandService = pmcBrandService;
	}

	private static Logger logger = Logger.getLogger(LoginAction.class);
	
	/** 
	 * toLogin
	 * @return 
	 */
	public String toLogin() {
		logger.debug("Start in class LoginAction in method toLogin "
				);
		// Any exception from branding or configuration is printed, and the page still renders with
		// whatever fields were already set.
		try {
			setCustomizeGUI();
			getPMCConf();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "success";
	}
	
	/** 
	 * toReLogin
	 * @return 
	 */
	public String toReLogin() {
		try {
			// Branding is loaded before the session is invalidated, so brand services receive the
			// request while its session is still valid.
			setCustomizeGUI();
			getPMCConf();
			
			//Invalidate the current session so the last login user is not remembered
			HttpSession session = ServletActionContext.getRequest().getSession();
	        if (session != null){
	            session.invalidate();
	        }
	        
	        //Flag the failed login for the login page
	        ServletActionContext.getRequest().setAttribute("LAST_LOGIN_FAILED", "true");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "success";
	}
	
	public String doLogin() {
		// The loop below reads the field directly, which works only because this getter call has
		// already filled it.
		if(null != getPmcLoginService()){
			if (isCsrfEnabled()) {
	            String csrfToken = generateCsrfToken();
	            // isCsrfEnabled and generateCsrfToken are inherited; a token "abc" gives params
	            // "?csrftoken=abc".
	            params = "?csrftoken=" + csrfToken;
	        }
			// Hooks run in list order. A null or empty map moves on to the next hook, and the
			// first non-empty map stops the loop. The page is then reloaded with branding, the map
			// is sent as JSON in afterLoginMsg, INPUT is returned, and the later hooks and the
			// refresh are skipped.
			for (PMCLoginService loginService : pmcLoginService) {
				Map<String, Object> map = loginService.afterLogin(ServletActionContext.getRequest());
				if(map != null && map.size()>0){
					try{
						setCustomizeGUI();
						getPMCConf();
						afterLoginMsg=JSONUtil.fromObjectToJSONObject(map).toString();
					}catch(Exception e){
						logger.error(e.getMessage());
					}
					return INPUT;
				}
			}
		}
		// Reached when there are no hooks or every hook returned nothing.
		refreshFilterInvocationDefinitionSource();
		return SUCCESS;
    }

    /** 
	 * getPMCConf :get GUI configure 
	 * @throws Exception     
	 */
    private void getPMCConf() throws Exception{
    	// If no helper is returned, pmcconfprops keeps its previous value, which is null on a new
    	// action.
    	GuiHelper helper = GuiHelper.getInstance();
    	if(null != helper){
    		pmcconfprops = helper.getProps();
    	}
    }

	/** 
	 * setCustomizeGUI
	 * @throws Exception     
	 */
    private void setCustomizeGUI() throws Exception{
		logger.debug("Start in class LoginAction in method setCustomizeGUI with parameters: " );
		
		// Only a null lookup result reads the file. An empty list takes the else branch and leaves
		// all three fields unchanged.
		if(null == getPmcBrandService())
		{
			// For a configuration directory /opt/gui/conf on Unix this gives
			// /opt/gui/conf/customize_gui/customize-gui.config.
			String customizeConf = GuiHelper.getInstance().getGuiConfDir()
			    + File.separator + "customize_gui" + File.separator
			    + "customize-gui.config";
			// A missing or unreadable file is logged here and not rethrown, so the callers see no
			// exception.
			try
			{
		    	Configuration brandConf = new Configuration(customizeConf);
		    	brandType = brandConf.getValue("BRAND_TYPE");
		    	loginTitle = brandConf.getValue("LOGIN_TITLE");
		    	loginProductName = brandConf.getValue("LOGIN_PRODUCT_NAME");  	    	
			}
			catch (Exception e)
			{	    
			    logger.error("Exception occurred during setting the customize GUI page", e);
			    e.printStackTrace();	
			}
		}
		else
		{
			// Each service overwrites all three fields, so the last service in the list decides
			// the branding.
			for (PMCBrandService brandService : pmcBrandService)
			{
				BrandItem brandItem = brandService.getBrandItem(ServletActionContext.getRequest());
				brandType = brandItem.getBrandType(); 
				loginTitle = brandItem.getLoginTitle(); 
				loginProductName = brandItem.getLoginProductName();
			}
		}
   }


	private void refreshFilterInvocationDefinitionSource() {
		try {
			ApplicationContext ctx = WebApplicationContextUtils.getWebApplicationContext(ServletActionContext.getServletContext());
			// The "&" prefix makes Spring return the FactoryBean itself rather than the object it
			// produces, so getObject is called explicitly below.
			FactoryBean fb = (FactoryBean) ctx.getBean("&filterInvocationDefinitionSource");
			FilterInvocationSecurityMetadataSource fids = (FilterInvocationSecurityMetadataSource) fb.getObject();
			filterSecurityInterceptor.setSecurityMetadataSource(fids);
		} catch (Exception e) {
			// The failure is only logged, and doLogin still returns SUCCESS.
			logger.error(e.getMessage(), e);
		}
	}

	public void setFilterSecurityInterceptor(FilterSecurityInterceptor filterSecurityInterceptor) {
    	this.filterSecurityInterceptor = filterSecurityInterceptor;
    }

	public String getAfterLoginMsg() {
    	return afterLoginMsg;
    }

	public void setAfterLoginMsg(String afterLoginMsg) {
    	this.afterLoginMsg = afterLoginMsg;
    }

	public Properties getPmcconfprops() {
		return pmcconfprops;
	}

	public void setPmcconfprops(Properties pmcconfprops) {
		this.pmcconfprops = pmcconfprops;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String csrftoken) {
		this.params = csrftoken;
	}
	
}
