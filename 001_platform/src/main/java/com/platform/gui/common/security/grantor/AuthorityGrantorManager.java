/*
 * Runs every configured grantor, in list order, on a session user so that each can add authorities
 * or set its role. The list is built lazily on the first grant call from the class names in the
 * grantor-list security property, unless setGrantors supplied one beforehand. Both grant and
 * initialize lock the manager, so concurrent first calls build the list only once.
 */
package com.platform.gui.common.security.grantor;

import com.platform.gui.common.model.SessionUserInfo;
import com.platform.gui.common.security.SecurityUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class AuthorityGrantorManager {

	private Logger logger = Logger.getLogger(AuthorityGrantorManager.class);
	
	private List<AuthorityGrantor> grantors = null;
	
	public synchronized void grant( SessionUserInfo sessionUserInfo ) throws InvalidateGrantorException, GrantFailedException{

		if (grantors == null)
			initialize();

		if(sessionUserInfo == null)
			throw new NullPointerException("The SessionUserInfo cannot be null!");
		
		for (AuthorityGrantor grantor : grantors){
			
			// A GrantFailedException is only logged, so the remaining grantors still run and the
			// user keeps what earlier grantors added; any other exception propagates and stops the
			// loop.
			try{
			
				grantor.grant(sessionUserInfo);
				
			} catch (GrantFailedException e) {
			
				logger.warn("user grant failed(" + grantor.getClass().getName() + "): " + e.getMessage());
			}
		}
		
	}

	/**
	 * @return the grantors
	 */
	public List<AuthorityGrantor> getGrantors() {
		return grantors;
	}

	/**
	 * @param grantors the grantors to set
	 */
	public void setGrantors(List<AuthorityGrantor> grantors) {
		this.grantors = grantors;
	}
	
	private synchronized void initialize() throws InvalidateGrantorException{
		
		AuthorityGrantorFactory factory = new AuthorityGrantorFactory();
		
		grantors = new ArrayList<AuthorityGrantor>();
		
		String list = SecurityUtil.getInstance().getSecurityProperty(SecurityUtil.SECURITY_GRANTOR_LIST);
		
		String[] arr = list.split(",");

		for (String s : arr) {

			// Empty entries, such as the one between the commas in "a.B,,c.D", are skipped; the
			// rest are trimmed before loading.
			if(s.length() == 0 )continue;
			
			AuthorityGrantor grantor;

			grantor = factory.createAuthorityGrantor(s.trim());
			
			grantors.add(grantor);
		}
		
	}

	private AuthorityGrantor createAuthorityGrantor(String className) throws InvalidateGrantorException{
		
		AuthorityGrantor grantor = null;
		
		try {
			
			Class clazz = Class.forName(className.trim());
			
			grantor = (AuthorityGrantor) clazz.newInstance();
			
		} catch (ClassNotFoundException e) {
			
			throw new InvalidateGrantorException(e);
			
		} catch (InstantiationException e) {
			
			throw new InvalidateGrantorException(e);
			
		} catch (IllegalAccessException e) {
			
			throw new InvalidateGrantorException(e);
			
		}
		
		return grantor;
	}


}
