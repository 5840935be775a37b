package com.platform.gui.pls.service;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * The licence scheduler usage: whether a licence scheduler is installed with the cluster (its
 * configuration lsf.licensescheduler is in LSF_ENVDIR).
 */
public class LicenseUsageService {

	private static final Logger logger = Logger.getLogger(LicenseUsageService.class);

	public Boolean lsInstalled() {
		String envDir = System.getenv("LSF_ENVDIR");
		if (envDir == null || envDir.length() == 0) {
			logger.debug("LSF_ENVDIR is not set.");
			return Boolean.FALSE;
		}
		return new File(envDir, "lsf.licensescheduler").isFile();
	}
}
