/*
 * Concrete task that forwards each action type to one of four web-service implementations, passing
 * along the request URI and locale. Each constructor takes exactly one service plus the arguments
 * its handler needs, and takes the action service from that same web service; the other service
 * fields stay null. Each handler first checks its own service and throws IllegalArgumentException
 * when the task was built for a different one. AbstractTask.run() turns that into a 500 result on
 * the action record. Callers must therefore pair each action type with the matching constructor.
 */
package com.platform.pws.executorservice;

import com.platform.pws.model.ReturnData;
import com.platform.pws.model.action.ActionType;
import com.platform.pws.model.ha.HAAction;
import com.platform.pws.webservice.impl.HAWebServiceImpl;
import com.platform.pws.webservice.impl.HaConfigWebServiceImpl;
import com.platform.pws.webservice.impl.LSFConfigWebServiceImpl;
import com.platform.pws.webservice.impl.LicenseWebServiceImpl;

import java.util.Locale;

import org.apache.log4j.Logger;

public class ActionTask extends AbstractTask {
	private static Logger logger = Logger.getLogger(ActionTask.class);
	/**
	 * Set only by the constructors that take a configuration name, and read by the two load
	 * handlers.
	 */
	private String configurationName;
	/**
	 * Set only by the constructors that take an int id, and read by the two apply handlers. It
	 * stays 0 otherwise.
	 */
	private int configId;
	private LSFConfigWebServiceImpl lsfConfigWebServiceImpl = null;
	private HaConfigWebServiceImpl haConfigWebServiceImpl = null;
	private HAWebServiceImpl haWebServiceImpl = null;
	private String applicationNames;
	/**
	 * Passed unchanged, together with applicationNames, to the HA web service by
	 * controlApplication().
	 */
	private HAAction action;
	private LicenseWebServiceImpl licenseWebServiceImpl;
	/**
	 * restartLim and fileString are set only by the license constructor and are forwarded to
	 * updateLicenseTask.
	 */
	private String restartLim;
	private String fileString;
	
	/**
	 * Supplies what loadLSFConfig() needs. Given apply_lsfconfig, a task built this way would send
	 * configId 0.
	 */
	public ActionTask(ActionType type, int actionId, String requestURI, Locale locale,
			LSFConfigWebServiceImpl lsfConfigWebServiceImpl, String configurationName) {
		super(type, actionId, requestURI, locale,lsfConfigWebServiceImpl.getActionService());
		this.lsfConfigWebServiceImpl = lsfConfigWebServiceImpl;
		this.configurationName = configurationName;
	}

	/**
	 * Supplies what applyLSFConfig() needs. configurationName stays null.
	 */
	public ActionTask(ActionType type, int actionId, String requestURI, Locale locale,
			LSFConfigWebServiceImpl lsfConfigWebServiceImpl, int configId) {
		super(type, actionId, requestURI, locale,lsfConfigWebServiceImpl.getActionService());
		this.lsfConfigWebServiceImpl = lsfConfigWebServiceImpl;
		this.configId = configId;
	}

	/**
	 * Supplies the HA service, the action and the application names read by controlApplication().
	 */
	public ActionTask(ActionType type, int actionId, String requestURI, Locale locale,
			HAWebServiceImpl haWebServiceImpl, HAAction action, String applicationNames) {
		super(type, actionId, requestURI, locale,haWebServiceImpl.getActionService());
		this.haWebServiceImpl = haWebServiceImpl;
		this.action = action;
		this.applicationNames = applicationNames;
	}
	/**
	 * HA counterpart of the name constructor, used by loadHAConfig().
	 */
	public ActionTask(ActionType type, int actionId, String requestURI, Locale locale,
			HaConfigWebServiceImpl haConfigWebServiceImpl, String configurationName) {
		super(type, actionId, requestURI, locale,haConfigWebServiceImpl.getActionService());
		this.haConfigWebServiceImpl = haConfigWebServiceImpl;
		this.configurationName = configurationName;
	}
	
	/**
	 * HA counterpart of the id constructor, used by applyHAConfig().
	 */
	public ActionTask(ActionType type, int actionId, String requestURI, Locale locale,
			HaConfigWebServiceImpl haConfigWebServiceImpl, int configId) {
		super(type, actionId, requestURI, locale,haConfigWebServiceImpl.getActionService());
		this.haConfigWebServiceImpl = haConfigWebServiceImpl;
		this.configId = configId;
	}
	
	/**
	 * Supplies the license service and the two strings read by updateLicense().
	 */
	public ActionTask(ActionType type, int actionId, String requestURI, Locale locale,
			LicenseWebServiceImpl licenseWebServiceImpl, String restartLim, String fileString) {
		super(type, actionId, requestURI, locale,licenseWebServiceImpl.getActionService());
		this.licenseWebServiceImpl = licenseWebServiceImpl;
		this.restartLim = restartLim;
		this.fileString = fileString;
	}

	@Override
	ReturnData<Object> loadLSFConfig() {
		// Rejects a task built for a different service. Each handler below repeats this check for
		// its own service.
		if (lsfConfigWebServiceImpl == null) {
			throw new IllegalArgumentException("Load LSF Config but does not input lsfConfigWebServiceImpl");
		}
		if (logger.isDebugEnabled()) {
			logger.debug(this.getName() + " load LSF Config name: " + configurationName);
		}
		return lsfConfigWebServiceImpl.loadLsfConfigTask(configurationName, requestURI, this.locale);
	}

	@Override
	ReturnData<Object> applyLSFConfig() {
		if (lsfConfigWebServiceImpl == null) {
			throw new IllegalArgumentException("Apply LSF Config but does not input lsfConfigWebServiceImpl");
		}
		if (logger.isDebugEnabled()) {
			logger.debug(this.getName() + " apply LSF Config id: " + configId);
		}
		return lsfConfigWebServiceImpl.applyLsfConfigTask(configId, requestURI, this.locale);
	}

	@Override
	ReturnData<Object> controlApplication() {
		if (haWebServiceImpl == null) {
			throw new IllegalArgumentException("Control applications but does not input haWebServiceImpl");
		}
		if (logger.isDebugEnabled()) {
			logger.debug(this.getName() + action + " application: " + applicationNames);
		}
		// The action type itself is not passed on; only action and the names reach the HA service.
		return haWebServiceImpl.doHAActionTask(action, applicationNames, requestURI, this.locale);
	}

	@Override
	ReturnData<Object> loadHAConfig() {
		if (haConfigWebServiceImpl == null) {
			throw new IllegalArgumentException("Load HA Config but does not input haConfigWebServiceImpl");
		}
		if (logger.isDebugEnabled()) {
			logger.debug(this.getName() + " load HA config: " + configurationName);
		}
		return haConfigWebServiceImpl.loadHaConfigurationTask(configurationName, requestURI, this.locale);
	}

	@Override
	ReturnData<Object> applyHAConfig() {
		if (haConfigWebServiceImpl == null) {
			throw new IllegalArgumentException("Apply HA Config but does not input haConfigWebServiceImpl");
		}
		if (logger.isDebugEnabled()) {
			logger.debug(this.getName() + " apply HA config id: " + configId);
		}
		return haConfigWebServiceImpl.applyHaConfigurationTask(configId, requestURI, this.locale);
	}

	@Override
	ReturnData<Object> updateLicense() {
		if (licenseWebServiceImpl == null) {
			throw new IllegalArgumentException("Update LSF license but does not input licenseWebServiceImpl");
		}
		if (logger.isDebugEnabled()) {
			logger.debug(this.getName() + " update license info, restartlim=" + restartLim);
		}
		// fileString is passed to the service but is kept out of the debug log.
		return licenseWebServiceImpl.updateLicenseTask(restartLim, fileString, requestURI, this.locale);
	}

}
