package com.platform.gui.framework.license.service;

import java.util.List;

import com.platform.gui.framework.license.model.PacUsage;

/**
 * The recorded usage of the web application licences.
 */
public interface LicenseComplianceDao {

	/** The clusters' web applications with their users, from the concurrent user samples. */
	List<PacUsage> getLoginUsersList() throws Exception;
}
