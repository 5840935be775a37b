/*
 * Stand-in for the outside licence library (com.platform.entitlement): EntitlementManage. The
 * real library checks an entitlement file; this stand-in holds no licence logic and ALWAYS
 * refuses, so nothing passes the check.
 */
package com.platform.entitlement;

import com.platform.entitlement.exception.EntitlementException;
import com.platform.entitlement.model.Entitlement;

public class EntitlementManage {

	/**
	 * Never finds an entitlement: always throws.
	 */
	public Entitlement getEntitlement(String fileName, String appName, String version) throws EntitlementException {
		throw new EntitlementException("No entitlement for " + appName + " " + version + " in " + fileName + ".");
	}

	/**
	 * Never accepts an entitlement: always throws.
	 */
	public void checkEntitlement(Entitlement entitlement) throws EntitlementException {
		throw new EntitlementException("The entitlement is not valid.");
	}
}
