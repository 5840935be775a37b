package com.platform.gui.framework.security.authentication.service;

import org.apache.log4j.Logger;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.saml.SAMLCredential;
import org.springframework.security.saml.userdetails.SAMLUserDetailsService;
import org.springframework.util.StringUtils;

/**
 * Retrieves the user's name from the SAML response and loads the user details for it,
 * so that the login procedure can continue normally.
 * 
 */
public class SAMLUserDetailService extends CustomizedUserDetailsService implements SAMLUserDetailsService  {
	
	private static Logger logger = Logger.getLogger(SAMLUserDetailService.class);
	
	private static final String ATTRIBUTE_USER_NAME = "UserName";
	private static final String ATTRIBUTE_USER_EMAIL = "EmailAddress";
	
	/**
	 * Resolves the user's name from the credential, taken from the nameID, the UserName attribute
	 * or the EmailAddress attribute in that order, and loads the user details for that name.
	 * 
	 * @param credential The credential field from the SAML response.
	 * @return the user details loaded for the user name extracted from this credential.
	 * @throws UsernameNotFoundException
	 */
	public Object loadUserBySAML(SAMLCredential credential)
			throws UsernameNotFoundException {
		if(logger.isDebugEnabled())
			logger.debug("Start in class PACSAMLUserDetailsService in method loadUserBySAML with parameters: credential" + credential);
		
		String userName = null;

		// Log user's basic info. 
		logger.debug("Credential details: " + credential.getNameID());
		
		if (credential.getNameID() != null && StringUtils.hasText(credential.getNameID().getValue())) {
			userName = deduceUserNameFromEmail(credential.getNameID().getValue());		
		}
		else if (credential.getAttributes() != null && credential.getAttribute(ATTRIBUTE_USER_NAME) != null) {
			userName = credential.getAttributeAsString(ATTRIBUTE_USER_NAME);
		}
		else if (credential.getAttributes() != null && credential.getAttribute(ATTRIBUTE_USER_EMAIL) != null) {
			String email = credential.getAttributeAsString(ATTRIBUTE_USER_EMAIL);
			if(StringUtils.hasText(email)) {
				userName = deduceUserNameFromEmail(email);
			}
		}
		
		if(!StringUtils.hasText(userName)) {
			logger.error("The response is missing user information: " + credential);
			logger.error("The SAML response does not have the user information available in the following places that PAC checks:"
						+ " 1. The nameID in the subject element: " + ( credential.getNameID() == null ?  credential.getNameID() : credential.getNameID().getValue())
						+ " 2. An attribute with name <" + ATTRIBUTE_USER_EMAIL + "> or <" + ATTRIBUTE_USER_NAME + "> in the AttributeStatement with sizes or null: "+ ( credential.getAttributes() == null ?  credential.getAttributes() : credential.getAttributes().size()));
			throw new UsernameNotFoundException("PAC was not able to retrieve the user information from the SAML response. Please contact your administrator.");
		}
		
		return  super.loadUserByUsername(userName);
	}

	/**
	 * Deduces the user's name from the given user ID: if it is an email address, the domain part
	 * is removed; otherwise the user ID is returned unchanged.
	 * 
	 * @param userID
	 * @return the user name
	 */
	private String deduceUserNameFromEmail(String userID) {
		if(logger.isDebugEnabled()) 
			logger.debug("Start in class PACSAMLUserDetailsService in method deduceUserNameFromEmail with parameters: userID: " + userID);
		
		
		int atIndex = userID.indexOf("@");
		
		if (atIndex != -1) {
			logger.debug("This user's credentials sent are his email. Retrieving the user name from the email: " + userID);
			String newUser = userID.substring(0, atIndex);
			if(logger.isDebugEnabled())
				logger.debug("End in class PACSAMLUserDetailsService in method deduceUserNameFromEmail with return: String: " + newUser);
			return newUser;
		}
		
		
		if(logger.isDebugEnabled())
			logger.trace("End in class PACSAMLUserDetailsService in method deduceUserNameFromEmail with return: String: " + userID);
		return userID;
	}

}
