/*
 * Serves REST requests that read and update PWS configuration entries stored through
 * PWSConfigDBService. Both public methods resolve the caller with the inherited
 * resolveCurrentUserName, then check a permission on ALL_PWS_CONFIGURATION through
 * canAccessService, which passes the user's roles to RolePermissionService. Updates check every
 * submitted entry first, queue the writes, and only write once all entries have passed. Reads
 * return either every stored entry or the requested names. In both, entries named in
 * restartRequiredConfigs are flagged so the caller knows PWS must be restarted. The injected
 * message context supplies the request locale for error messages and the URL for the Location
 * headers.
 */
package com.platform.pws.webservice.impl;

import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserRole;
import com.platform.gui.framework.security.service.RolePermissionService;
import com.platform.pws.model.ErrorMessage;
import com.platform.pws.model.pwsconfig.PWSConfiguration;
import com.platform.pws.model.pwsconfig.PWSConfigurations;
import com.platform.pws.model.security.Resource;
import com.platform.pws.service.PWSConfigDBService;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.webservice.PWSConfigWebService;
import com.platform.pws.webservice.WebServiceBase;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.TimeoutException;

import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.log4j.Logger;

public class PWSConfigWebServiceImpl extends WebServiceBase implements PWSConfigWebService{

	static Logger logger = Logger.getLogger(PWSConfigWebServiceImpl.class);
	
	//After updating these configs, we need to restart PWS
		final String [] restartRequiredConfigs = {"ACL_SYNC_INTERVAL","AUDIT_LOG_PURGE_TIME","ACTION_RECORD_PURGE_TIME"};
		/**
		 * Injected per request by the JAX-RS runtime; every method reads the locale and request
		 * URL from it, so it must be present before either public method runs.
		 */
		@Context 
		private MessageContext msgContext;
		/**
		 * Set through the setter before requests arrive; if it is null, the first lookup throws
		 * inside the try block and the caller gets a 500.
		 */
		private PWSConfigDBService pwsConfigDBService;
		private RolePermissionService rolePermissionService;
		public void setRolePermissionService(RolePermissionService rolePermissionService) {
			this.rolePermissionService = rolePermissionService;
		}
		public void setPwsConfigDBService(PWSConfigDBService pwsConfigDBService) {
			this.pwsConfigDBService = pwsConfigDBService;
		}
		
		/**
		 * Updates ask for VIEW_CONFIGURE and reads ask for VIEW, both against the single
		 * ALL_PWS_CONFIGURATION resource, so the same roles cannot be given access to only some
		 * entries.
		 */
		private boolean canAccessService(String currentUserName, Permission permission) throws Exception {
			boolean r = this.hasPermission(Resource.ALL_PWS_CONFIGURATION, permission , currentUserName);
			if(logger.isDebugEnabled()){
				logger.debug("Accese wsconfig Web Service: "+r);
			}
			return r;
		}
		
		/**
		 * Looks up the user by name, collects the role of each user-role link into an array, and
		 * lets the role permission service decide; the result is whatever that check returns.
		 */
		private boolean hasPermission(Resource resource, Permission permission, String userName) {
			boolean hasPermission = false;

			User user = this.userService.findByName(userName);
			List<UserRole> userRoles = this.userRoleService.listByUsers(user);
			List<Role> roles = new ArrayList<Role>();
			for (UserRole userRole : userRoles) {
				roles.add(userRole.getRole());
			}
			hasPermission = this.rolePermissionService.checkRolePermissionByHibernate(resource.getResourceName(), permission.intValue(), roles.toArray(new Role[roles.size()]));
			return hasPermission;
		}

	@Override
	public Response updatePWSConfig(PWSConfigurations configList) {
		if(logger.isDebugEnabled()){
			logger.debug("Update PWS configuration ");
		}
		// The locale is read before the null check so that even the 400 for a missing body carries
		// a localized message.
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		if(null == configList) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.pwsconfig.null",requestLocale));
	    	return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
		}
		try{
			// A non-null response means the user could not be resolved; it is returned unchanged,
			// before any permission check or write.
			Response response = this.resolveCurrentUserName(this.msgContext.getHttpServletRequest());
			if(null != response)
				return response;
			if(this.canAccessService(currentUserName,Permission.VIEW_CONFIGURE)){
				if(logger.isDebugEnabled()){
					logger.debug("Will update PWS configurations total: "+configList.getTotal());
				}
				List<PWSConfiguration> realConfigList = configList.getConfigs();
				if(logger.isDebugEnabled()){
					logger.debug("Will update PWS configurations count: "+realConfigList.size());
				}
				List<PWSConfiguration> retConfigList = new ArrayList<PWSConfiguration>();
				List<PWSConfiguration> pendingUpdates = new ArrayList<PWSConfiguration>();
				// Collects each accepted name followed by a comma, e.g. "A,B," for two entries; it
				// becomes the settings query in the Location header.
				String configNames = "";
				String comma = ",";
				for(PWSConfiguration config: realConfigList){
					if(logger.isDebugEnabled()){
						logger.debug("PWS DEBUG INFO: Update configuration "+config.getName());
					}
					// Any entry with an empty or null name aborts the whole request with 400, and
					// nothing is written, since writes wait until every entry has been checked.
					if(null == config.getName()||"".equalsIgnoreCase(config.getName())){
						ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.pwsconfig.name.null",requestLocale));
				    	return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
					}
					// The execution user whitelist may be set to null or empty, so its value check
					// is skipped; every other name must carry a non-empty value.
					boolean checkNull = true;
					if(config.getName().toUpperCase().equals("PWS_HA_EXECUTION_USER_WHITELIST")){
						checkNull = false;
					}
					if(checkNull &&(null == config.getValue()||"".equalsIgnoreCase(config.getValue()))){
						ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.pwsconfig.value.null",requestLocale,config.getName()));
				    	return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
					}
					// The name is compared after upper-casing, so any casing of this name gets the
					// range check.
					if(config.getName().toUpperCase().equals("PWS_MAX_LINES_OUTPUT")){
						if(null != config.getValue() && ! "".equalsIgnoreCase(config.getValue())){
							// A non-numeric value such as "abc" throws NumberFormatException here,
							// which the generic catch turns into a 500 naming that exception
							// class.
							int value = Integer.valueOf(config.getValue());
							// Both bounds are inclusive; a value equal to the minimum or maximum
							// is accepted.
							if(value>PWSUtil.getMaxMaxReturnLines()||value<PWSUtil.getMinMaxReturnLines()){
								ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.pwsconfig.value.range.invalid",requestLocale, 
										config.getName(),String.valueOf(PWSUtil.getMinMaxReturnLines()), String.valueOf(PWSUtil.getMaxMaxReturnLines())));
								return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
							}
						}else {
							logger.debug("PWS_MAX_LINES_OUTPUT is null, use default value: "+PWSUtil.getDefaultMaxReturnLines());
							config.setValue(String.valueOf(PWSUtil.getDefaultMaxReturnLines()));
						}
					}
					// The lookup uses the name as sent; the stored record keeps the request's
					// spelling, and a name not found ends the request with 404 before any
					// entry is saved.
					PWSConfiguration configInDB = pwsConfigDBService.findByName(config.getName());
					if(null == configInDB){
						ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.updating.pwsconfigs.name.nonexistence",requestLocale,config.getName()));
				    	return Response.status(Response.Status.NOT_FOUND).entity(error).build();
					}else{
						// This first copy keeps the stored id so the later update targets the
						// existing record; it goes to the write queue only.
						PWSConfiguration configToDB = new PWSConfiguration();
						configToDB.setId(configInDB.getId());
						configToDB.setName(config.getName());
						configToDB.setValue(	config.getValue());
						pendingUpdates.add(configToDB);
						// A second, separate object is built for the response so the restart flag
						// is never written to storage and no id is sent back.
						configToDB = new PWSConfiguration();
						configToDB.setName(config.getName());
						configToDB.setValue(config.getValue());
						if(logger.isDebugEnabled()){
							logger.debug("Updated PWS configurations : "+configToDB.getName());
							}
						configNames = configNames+config.getName()+comma;
						if(isRequiredRestartPWS(config.getName())){
							configToDB.setIsRestartPWSAfterUpdateRequired(Boolean.TRUE);
						}
						configToDB.setId(null);
						retConfigList.add(configToDB);
					}
				}
				// Writes run only after the loop has passed every entry, so a 400 or 404 on any
				// entry leaves all entries unwritten.
				for(PWSConfiguration pending: pendingUpdates){
					pwsConfigDBService.update(pending);
				}
				if(logger.isDebugEnabled()){
					logger.debug("Updated PWS configurations count: "+retConfigList.size());
				}
				// The list is empty only when the request held no entries, e.g. an empty configs
				// list skips the loop and ends here with 403.
				if(retConfigList.size()>0){
			    	// For two updated entries the Location is the request URL plus
			    	// "?settings=A,B,", keeping the trailing comma from configNames.
			    	String getPWSConfigURL = PWSUtil.getURLBy(msgContext.getHttpServletRequest())+"?settings="+configNames;
			    	URI url = new URI(getPWSConfigURL);
			    	PWSConfigurations pwsConfigs = new PWSConfigurations();
			    	pwsConfigs.setConfigs(retConfigList);
			    	pwsConfigs.setTotal(retConfigList.size());
					return Response.ok().contentLocation(url).header("Location",getPWSConfigURL)
							.entity(pwsConfigs )
							.build();
				}else{
					ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.updating.pwsconfigs.unexist",requestLocale));
			    	return Response.status(Response.Status.FORBIDDEN).entity(error).build();
				}
			}else{
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.permission.denied.pws.configuration",requestLocale).toString());
		    	return Response.status(Response.Status.FORBIDDEN).entity(error).build();
			}

		
		}catch (TimeoutException e){
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(),PWSUtil.getTimeoutToString()));		  
			return Response.serverError().entity(error).build();
		}catch (Exception e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.updating.pwsconfigs",requestLocale,e.getClass().getName()));
	    	return Response.serverError().entity(error).build();
		}
	}

	/**
	 * With no names, returns every stored entry; otherwise returns the listed names in request
	 * order, failing the whole request with 404 at the first unknown name.
	 */
	@Override
	public Response getPWSConfigs(String configNames) {
		if(logger.isDebugEnabled()){
			logger.debug("Get PWS configuration ");
		}	
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		try{	
			Response response = this.resolveCurrentUserName(this.msgContext.getHttpServletRequest());
			if(null != response)
				return response;
			// Reads need only VIEW, a lower bar than the VIEW_CONFIGURE required for updates.
			if(!this.canAccessService(currentUserName,Permission.VIEW)){
 				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.permission.denied.pws.configuration.view",requestLocale).toString());
 		    	return Response.status(Response.Status.FORBIDDEN).entity(error).build();
			}
	    	// A null query, meaning no names were sent, selects the full listing; an empty string
	    	// does not come here and is handled by the name-list path below.
	    	if(null == configNames){
	    		Properties prosConfig = pwsConfigDBService.getConfigurationsAsProps();
	    		if(null == prosConfig){
	    			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.getting.pwsconfig.unexist",requestLocale));
			    	return Response.status(Response.Status.NOT_FOUND).entity(error).build();
	    		}
	    		PWSConfigurations pwsConfigs = new PWSConfigurations();
		    	String getPWSConfigURL = PWSUtil.getURLBy(msgContext.getHttpServletRequest());
		    	URI url = new URI(getPWSConfigURL);
		    	List<PWSConfiguration> pwsConfigList = new ArrayList<PWSConfiguration>();
		    	// Properties is a Hashtable, so entries come back in hash order, not sorted and
		    	// not in storage order.
		    	for (Object t : prosConfig.keySet()) {
					String tmpConfigName = t.toString();
					String tmpConfigValue = prosConfig.getProperty(t.toString());
					if(logger.isDebugEnabled()){
						logger.debug(tmpConfigName+"="+tmpConfigValue);
					}
					PWSConfiguration retConfig = new PWSConfiguration();
					retConfig.setName(tmpConfigName);
					retConfig.setValue(tmpConfigValue);
					if(this.isRequiredRestartPWS(tmpConfigName)){
						retConfig.setIsRestartPWSAfterUpdateRequired(Boolean.TRUE);
					}
					pwsConfigList.add(retConfig);
		    	}
		    	pwsConfigs.setConfigs(pwsConfigList);
		    	pwsConfigs.setTotal(pwsConfigList.size());
				return Response.ok().contentLocation(url).header("Location",getPWSConfigURL)
						.entity(pwsConfigs )
						.build();
	    	}
			// Surrounding spaces are trimmed before PWSUtil.toList splits the string into names.
			String configNamesStr = configNames.trim();
			List<String> configNameList = PWSUtil.toList(configNamesStr);
			PWSConfigurations pwsConfigs = new PWSConfigurations();
	    	String getPWSConfigURL = PWSUtil.getURLBy(msgContext.getHttpServletRequest());
	    	URI url = new URI(getPWSConfigURL);
	    	List<PWSConfiguration> pwsConfigList = new ArrayList<PWSConfiguration>();
	    	for (String name : configNameList) {
				// Names are upper-cased with the request locale both for the lookup and in the
				// returned entry, so "acl_sync_interval" is answered as "ACL_SYNC_INTERVAL".
				String configValue = pwsConfigDBService.getConfigurationValueByName(name.toUpperCase(requestLocale));
				if(null != configValue ){
					PWSConfiguration retConfig = new PWSConfiguration();
					retConfig.setName(name.toUpperCase(requestLocale));
					retConfig.setValue(configValue);
					// The original spelling is passed here, which still matches because
					// isRequiredRestartPWS compares ignoring case.
					if(this.isRequiredRestartPWS(name)){
						retConfig.setIsRestartPWSAfterUpdateRequired(Boolean.TRUE);
					}
					pwsConfigList.add(retConfig);
				}else{
	    			// An unknown name stops the loop at once, so no partial list is returned even
	    			// if earlier names were found.
	    			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.getting.pwsconfig.unexist.name",requestLocale, name));
			    	return Response.status(Response.Status.NOT_FOUND).entity(error).build();
				}
	    	}
			if(logger.isDebugEnabled()){
				logger.debug("Retrieved PWS configurations count: "+pwsConfigList.size());
			}
	    	// An empty list can only come from a name list that yields no names, e.g. a query of
	    	// "" trimmed to "", which selects the message without a name.
	    	if(pwsConfigList.size() > 0){
		    	pwsConfigs.setConfigs(pwsConfigList);
		    	pwsConfigs.setTotal(pwsConfigList.size());
				return Response.ok().contentLocation(url).header("Location",getPWSConfigURL)
						.entity(pwsConfigs )
						.build();
	    	}else{
	    		ErrorMessage error;
				if(null == configNames||"".equals(configNamesStr)){
					error = new ErrorMessage(PWSUtil.getMessage("exception.getting.pwsconfig.unexist",requestLocale));
				}else{
					error = new ErrorMessage(PWSUtil.getMessage("exception.getting.pwsconfig.unexist.name",requestLocale,configNames));
				}
				return Response.status(Response.Status.NOT_FOUND).entity(error).build();
	    	}
			
		}catch (TimeoutException e){
			// Kept ahead of the generic catch for the same reason as in the update method.
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(),PWSUtil.getTimeoutToString()));		  
			return Response.serverError().entity(error).build();
		}catch (Exception e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.getting.pwsconfig",requestLocale, e.getClass().getName()));
	    	return Response.serverError().entity(error).build();
		}
	}


	/**
	 * Scans all three restart-required names without stopping early; returns true if any equals
	 * the given name ignoring case, e.g. "audit_log_purge_time" matches.
	 */
	private boolean isRequiredRestartPWS(String tmpConfigName) {
		boolean isRestartPWSAfterUpdate = false;
		for (int i=0;i<restartRequiredConfigs.length;i++) {
			if (tmpConfigName.equalsIgnoreCase(restartRequiredConfigs[i])) {
				isRestartPWSAfterUpdate = true;
			}
		}
		return isRestartPWSAfterUpdate;
	}

}
