package com.platform.pws.webservice;

import com.platform.pws.model.security.ACLResult;

import javax.ws.rs.FormParam;
import javax.ws.rs.QueryParam;

/**
 * Defined ACLWebService interface.
 */

public abstract interface ACLWebService {

	/**
	 * Logon Method.
	 *
	 * @param userName
	 * @param password
	 * @return
	 */
	public ACLResult logon(@FormParam("userName") String userName,
                           @FormParam("password") String password);

	/**
	 * Logout Method.
	 *
	 * @param authID
	 * @return
	 */
	public ACLResult logout(@FormParam("token") String authID);

	/**
	 * isClusterAdmin Method.
	 *
	 * @param authID
	 * @return
	 */
	public ACLResult isClusterAdmin(@QueryParam("token") String authID);

}
