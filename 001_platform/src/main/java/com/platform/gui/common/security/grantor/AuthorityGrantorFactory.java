/*
 * Builds grantor instances reflectively through their public no-argument constructor, wrapping
 * each reflective failure in InvalidateGrantorException.
 */
package com.platform.gui.common.security.grantor;

public class AuthorityGrantorFactory {
	
	public AuthorityGrantor createAuthorityGrantor(String className) throws InvalidateGrantorException{
		
		AuthorityGrantor grantor = null;
		
		try {
			
			// Trimming lets names taken from a comma-separated property carry surrounding spaces.
			Class clazz = Class.forName(className.trim());
			
			// A class that does not implement AuthorityGrantor fails this cast with an unchecked
			// ClassCastException, not InvalidateGrantorException.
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

	public AuthorityGrantor createAuthorityGrantor(Class clazz) throws InvalidateGrantorException{
		
		AuthorityGrantor grantor = null;
		
		try {
			
			grantor = (AuthorityGrantor) clazz.newInstance();
			
		} catch (InstantiationException e) {
			
			throw new InvalidateGrantorException(e);
			
		} catch (IllegalAccessException e) {
			
			throw new InvalidateGrantorException(e);
			
		}
		
		return grantor;
	}

}
