package com.platform.gui.framework.security.authentication.filter;

import com.platform.gui.common.GuiHelper;
import com.platform.gui.framework.security.util.PreAuthenticationSecurityUtil;
import com.platform.gui.webservice.util.CommonUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.opensaml.common.SAMLException;
import org.opensaml.saml2.metadata.provider.MetadataProviderException;
import org.opensaml.ws.message.encoder.MessageEncodingException;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.saml.SAMLEntryPoint;
import org.springframework.security.saml.context.SAMLMessageContext;

public class SAMLProcessingFilter extends SAMLEntryPoint {
	
	private boolean samlEnabled = false;
	private static Logger logger = Logger.getLogger(SAMLProcessingFilter.class);
	private boolean debugEnabled = logger.isDebugEnabled();

	public boolean isSamlEnabled() {
		return samlEnabled;
	}

	public void setSamlEnabled(boolean samlEnabled) {
		this.samlEnabled = samlEnabled;
	}

	/** 
	 * Decides whether SAML SSO processing should run for this request. Requests from
	 * non-browser agents, ones that are already authenticated and ones carrying a
	 * platform token header are omitted.
	 * 
	 * @param request request
	 * @return decision whether to process or not
	 */
	protected boolean processFilter(HttpServletRequest request) {
		if(debugEnabled){
			logger.debug("Start in class PACSAMLProcessingFilter in method processFilter with parameters: request: "
					+request);
		}
	
		boolean result = samlEnabled && !preAuthenticated() && !isNonBrowserCall(request) && !isSessionTimedOutOrKilled(request);
		
		if(result){
			logger.debug("SAML is enabled and this is an SSO REQUEST");
		}
		
		return result;
	}
	
	private boolean isSessionTimedOutOrKilled(HttpServletRequest request) {
		String platformTokenValue = request.getHeader("platform_token");
		if (platformTokenValue != null) {
			logger.debug("Header platform_token: "+platformTokenValue);
			return true;
		}
		return false;
	}
	
	/** 
	 * Determines whether SSO request come from a non-browser call. The following
	 * requests are non-browser calls:
	 * 	1. The URI starts with the GUI context path followed by /webservice/pacclient/
	 * 	2. The URI starts with the GUI context path followed by /ws/logon
	 * 	3. The request is not recognized as coming from a browser
	 * 
	 * @param request request
	 * @return decision whether SSO request come from non-browser call or not
	 */
	private boolean isNonBrowserCall(HttpServletRequest request) {
		logger.debug("Method isNonBrowser with requestURI "+request.getRequestURI());
		logger.trace("Comparing with : "+GuiHelper.GUI_CONTEXT_PATH+"/webservice/pacclient/");
		if (request.getRequestURI().startsWith(GuiHelper.GUI_CONTEXT_PATH+"/webservice/pacclient/")) {
			return true;
		}
		logger.trace("Comparing with : "+GuiHelper.GUI_CONTEXT_PATH+"/ws/logon/");
		if(request.getRequestURI().startsWith(GuiHelper.GUI_CONTEXT_PATH+"/ws/logon")) {
			return true;
		}
		
		logger.trace("Checking if request is from browser");
		if (!CommonUtil.isRequestFromBrowser(request)) {
			return true;
		}

		return false;
	}

	private boolean preAuthenticated() {
		return SecurityContextHolder.getContext().getAuthentication() != null;
	}

	public void commence(HttpServletRequest request, HttpServletResponse response, AuthenticationException e) {
		logger.debug("Start in class PACSAMLProcessingFilter in method commence with parameters: request, response, e"
				+new Object[]{request, response, e});
		try {
			logger.debug("Context provider loaded: "+contextProvider.getClass());
			metadata.setRefreshRequired(true);
			metadata.refreshMetadata();
			SAMLMessageContext context = contextProvider.getLocalAndPeerEntity(request, response);
			initializeSSO(context, e);
		} catch (MessageEncodingException e1) {
			logger.error("Exception occurred when initiating SAML request", e1);
			PreAuthenticationSecurityUtil.sendErrorMsg(request, response, e1.getMessage());
		} catch (MetadataProviderException e1) {
			logger.error("Exception occurred when initiating SAML request", e1);
			PreAuthenticationSecurityUtil.sendErrorMsg(request, response, e1.getMessage());
		} catch (SAMLException e1) {
			logger.error("Exception occurred when initiating SAML request", e1);
			PreAuthenticationSecurityUtil.sendErrorMsg(request, response, e1.getMessage());
		}
		logger.debug("End in class PACSAMLProcessingFilter in method commence with return: void");
	}

}
