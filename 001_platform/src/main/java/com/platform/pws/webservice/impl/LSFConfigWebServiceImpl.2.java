package com.platform.pws.webservice.impl;

import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.pac.exception.LSFException;
import com.platform.pws.executorservice.ActionTask;
import com.platform.pws.executorservice.ExecutorServiceManager;
import com.platform.pws.model.ErrorMessage;
import com.platform.pws.model.ReturnData;
import com.platform.pws.model.action.ActionConfig;
import com.platform.pws.model.action.ActionType;
import com.platform.pws.model.lsfconfig.Attribute;
import com.platform.pws.model.lsfconfig.Element;
import com.platform.pws.model.lsfconfig.LSFConfig;
import com.platform.pws.model.lsfconfig.LSFConfigFile;
import com.platform.pws.model.lsfconfig.LSFConfigInfo;
import com.platform.pws.model.lsfconfig.NotConfigurableList;
import com.platform.pws.model.lsfconfig.Section;
import com.platform.pws.model.lsfconfig.rc.RCConfigFiles;
import com.platform.pws.service.ActionService;
import com.platform.pws.service.LSFConfigDBService;
import com.platform.pws.service.PWSConfigDBService;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.util.lsfConfig.LSFConfigApplyUtil;
import com.platform.pws.util.lsfConfig.LSFConfigUtil;
import com.platform.pws.util.lsfConfig.LSFFieldValidator;
import com.platform.pws.webservice.LSFConfigWebService;
import com.platform.pws.webservice.WebServiceBase;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.log4j.Logger;

@Path("/lsfconfig")
public class LSFConfigWebServiceImpl extends WebServiceBase implements
		LSFConfigWebService {
	private static final Logger logger = Logger.getLogger(LSFConfigWebServiceImpl.class);
	@Context
	protected MessageContext msgContext;
	
	
	protected LSFConfigDBService lsfConfigDBService;
	private PWSConfigDBService pwsConfigDBService;
	private ActionService actionService;
	
	
	/**
	 * Runs the apply in a background task started by applyLsfConfig. On success the result code
	 * 303 carries the request URI as its message; a missing configuration gives 404 and any
	 * failure gives 500.
	 */
	public ReturnData<java.lang.Object> applyLsfConfigTask(int configId, String requestURI,Locale locale) {
		ReturnData<Object> returnData = new ReturnData<Object>();
		String primaryAdminName = null;
		RCConfigFiles rcConfigFiles = null;
		try {
			primaryAdminName = PWSUtil.getPrimaryAdmin();
			LSFConfig lsfConfig = lsfConfigDBService.getLSFConfig(configId);
			if(null != lsfConfig){
				// Fails with NumberFormatException if the setting is missing or not an integer,
				// which lands in the generic catch and triggers a rollback.
				int limWaitTime = Integer.parseInt(pwsConfigDBService.getConfigurationValueByName("PWS_LIM_RECONFIG_TIME"));
				boolean isRCEnabled = false;
				// RC is treated as enabled only when the config files ask for it and RC files are
				// actually stored; otherwise nothing RC-related is passed to the rollback.
				isRCEnabled = LSFConfigUtil.isRCEnabled(lsfConfig.getConfigFiles()) && null != lsfConfig.getRcConfigFiles();
				if(isRCEnabled){
					rcConfigFiles = lsfConfig.getRcConfigFiles();
				}
				LSFConfigApplyUtil.applyLSFConfig(lsfConfig, primaryAdminName, configId, limWaitTime, isRCEnabled, locale);
				// Clears the in-use flag on every stored configuration before marking this one, so
				// at most one configuration is in use after a successful apply.
				lsfConfigDBService.updateInUseToFalse();
				LSFConfigInfo lci = lsfConfig.getConfigInfo();
				lci.setInUse(true);
				lci.setLastAppliedTime(new Date());
				lsfConfigDBService.updateLSFConfigInfo(lci);
				if (logger.isDebugEnabled()) {
					logger.debug("doApplyLsfConfig(...) + update and save lsf configuration, return 303.");
				}
				// 303 tells the status poller to redirect to the original request URI.
				returnData.setResultCode(303);
				returnData.setMessage(requestURI);
			} else {
				returnData.setResultCode(404);
				returnData.setMessage(PWSUtil.getMessage("error.lsf.configuration.get.none", locale, String.valueOf(configId)));
			}
		} catch (TimeoutException e) {
			try {
				// rcConfigFiles is still null here if the failure happened before RC was detected,
				// so the rollback is then done without RC files. A failed rollback is only logged
				// and does not change the 500 result.
				LSFConfigApplyUtil.rollbackToKnownGood(primaryAdminName, rcConfigFiles, locale);
			} catch (Exception ex) {
				if (logger.isDebugEnabled()) {
					logger.debug("Failed when rollback to known good files.");
				}
			}
			returnData.setResultCode(500);
			returnData.setMessage(PWSUtil.getMessage("exception.lsf.timeout", locale,PWSUtil.getTimeoutToString()));
		} catch (Exception e) {
			logger.error("Exception occured with details:" + e.toString());
			String exceptMsg = e.getClass().getName();
			// An LSFException is reported with its own message and no rollback; any other
			// exception rolls back to the known good files and reports only the class name, unless
			// it is an LSFConfigApplyException, whose message is shown.
			if (!(e instanceof LSFException)) {
				try {
					LSFConfigApplyUtil.rollbackToKnownGood(primaryAdminName, rcConfigFiles, locale);
				} catch (Exception ex) {
					if (logger.isDebugEnabled()) {
						logger.error("Failed when rollback to known good files.");
					}
				}
				if(e instanceof LSFConfigApplyUtil.LSFConfigApplyException){
					exceptMsg = e.getMessage();
				}
			} else{
				exceptMsg = e.getMessage();
			}
			returnData.setResultCode(500);
			returnData.setMessage(PWSUtil.getMessage("exception.lsf.configuration.apply.failed", locale,Integer.toString(configId), exceptMsg));
		} finally {
			// Runs on every outcome, including the 404 path, so the lock taken by applyLsfConfig
			// is always released once the task finishes.
			lsfConfigDBService.updateInProgressUnlocked();
		}
		return returnData;
	}
	
	@Override
	@POST
	@Path("/{configId}")
	public Response applyLsfConfig(@PathParam("configId") int configId) {
		try {
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if(rbacResult != null)
			{
				return rbacResult;
			}
			if (lsfConfigDBService.isInProgress()) {
				if (logger.isDebugEnabled()) {
					logger.debug("applyLsfConfig(...) + There is another load/apply running, cannot apply.");
				}
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.apply.conflict",
								msgContext.getHttpServletRequest().getLocale(), Integer.toString(configId)));
				return Response.status(Response.Status.CONFLICT)
						.entity(error)
						.build();
			}
			// The in-progress check above and this lock attempt are separate calls, so two
			// requests can both pass the check; only the one that acquires the lock proceeds and
			// the other gets 409. The lock taken here is released in the finally block of
			// applyLsfConfigTask once the submitted task runs.
			if (!lsfConfigDBService.updateInProgressLocked()) {
				if (logger.isDebugEnabled()) {
					logger.debug("applyLsfConfig(...) + Cannot lock LSFInProgress flag, cannot apply.");
				}
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.apply.conflict",
								msgContext.getHttpServletRequest()
										.getLocale(), Integer.toString(configId)));
				return Response.status(Response.Status.CONFLICT)
						.entity(error).build();
			}
			String requestURI = PWSUtil.getActionURL(msgContext.getHttpServletRequest());
			ActionConfig actionConfig = new ActionConfig();
			actionConfig.setActionType(ActionType.apply_lsfconfig.toString());
			actionConfig.setRequestURI(requestURI);
			actionConfig.setResponseCode(Response.Status.OK.getStatusCode());
			int actionId = actionService.addRecord(actionConfig);
			// The accepted response points to "<base>/apply/<actionId>": the last path segment
			// (the configId) is replaced, e.g. ".../lsfconfig/7" with actionId 42 becomes
			// ".../lsfconfig/apply/42", where the caller polls the task status.
			String uri = requestURI.substring(0, requestURI.lastIndexOf("/")) + "/apply/" + actionId;
			
			ActionTask  task = new ActionTask(ActionType.apply_lsfconfig, actionId, requestURI, msgContext.getHttpServletRequest().getLocale(),this, configId);
			ExecutorServiceManager.getInstance().getTaskExecutor().submit(task);
			return Response.accepted().location(new URI(uri)).build();
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(),
					PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			logger.error("Exception occured with details:" + e.toString());
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.configuration.apply.failed",
					msgContext.getHttpServletRequest().getLocale(), Integer
							.toString(configId), e.getClass().getName()));
			return Response
					.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(error).build();
		}
	}
	
	@Override
	public Response getApplyLsfConfigStatus(int actionId){
		return getActionStatus(actionId, ActionType.apply_lsfconfig);
	}

	/**
	 * Merges the request into the stored lsf.conf: configurable keys overwrite existing values or
	 * are added, and keys missing from the request are left unchanged. On success it answers 303
	 * to the lsf_conf resource.
	 */
	@Override
	@PUT
	@Path("/{configId}/lsf_conf")
	@Consumes({"application/xml", "application/json"})
	public Response updateLsfConf(@PathParam("configId") int configId,
			LSFConfigFile newLsfConf) {
		HashMap<String,Attribute> tempHashMap;
		String validationResult = "";
		ArrayList<Attribute> newAttributes;
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		
		if (newLsfConf == null) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.bad.update.request", requestLocale));
			return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
		}
		
		try {
			
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if(rbacResult != null)
			{
				return rbacResult;
			}

			LSFConfigFile lsfConf = lsfConfigDBService.getLSFConfigFile(configId,"lsf_conf");
			if (lsfConf == null) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.get.none", requestLocale,Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND).entity(error).build();
			}
			// A non-null response means the If-Unmodified-Since check failed, and it is returned
			// before anything is changed.
			Response checkIfUnmodifiedSinceResponse = checkIfUnmodifiedSinceHeader(configId,"lsf_conf",lsfConf.getLastModifiedTime());
			if(checkIfUnmodifiedSinceResponse != null)
			{
				return checkIfUnmodifiedSinceResponse;
			}
			tempHashMap = new HashMap<String,Attribute>();	
			
			Element lsfConfigElement = null;
			//Get all attributes and put them into a hashmap
			if(lsfConf != null) {
				Iterator<Section>  sectionItr = lsfConf.getSections().iterator();
				// Assumes the stored lsf.conf has at least one section with at least one element;
				// only the first element of the first section holds the editable attributes, and
				// an empty list throws NoSuchElementException, giving a 500.
				Iterator<Element> elementItr = sectionItr.next().getElements().iterator();
				lsfConfigElement = elementItr.next();
				for(Attribute attr : lsfConfigElement.getAttributes()) {
					tempHashMap.put(attr.getKey(), attr);
				}
			}
			
			
			if(newLsfConf != null) {  //cycle thru the values and see what is new and what is modified
				String validStruct = LSFFieldValidator.validateLSFConfigFileStruct(newLsfConf,requestLocale);
				if (!validStruct.equals("")) {
					ErrorMessage error = new ErrorMessage(validStruct);
					return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
				}
				Iterator<Section>  sectionItr = newLsfConf.getSections().iterator();
				Iterator<Element> elementItr = sectionItr.next().getElements().iterator();
				//Only the first element of the first section in the request is read
				Attribute currentAttribute;
				newAttributes = new ArrayList<Attribute>();
				NotConfigurableList notConfigurableList = new NotConfigurableList();
				for(Attribute attr : elementItr.next().getAttributes()) {
					// Keys are compared in upper case against the not-configurable list, so such
					// keys are dropped silently whatever their case. The match against existing
					// attributes is case-sensitive, so "foo" and "FOO" become two attributes.
					if(!notConfigurableList.getList().contains(attr.getKey().toUpperCase())) { //check if an attribute is configurable. If so - save
						currentAttribute = tempHashMap.get(attr.getKey());
						if(currentAttribute != null) { //modify existing value if it exists
							// Updates the stored Attribute object in place; the map holds the same
							// instances as lsfConfigElement, so lsfConf itself changes.
							tempHashMap.get(attr.getKey()).setValue(attr.getValue());
						} else {
							newAttributes.add(attr);  //otherwise add new attribute a list
						}
					}
				}
				//Process the new attributes and add them to lsf.conf object
				if(null != lsfConfigElement) {
					// New keys are collected and appended after the loop rather than added while
					// iterating the request. If the request repeats a new key, it is appended
					// twice.
					for(Attribute attr:newAttributes) {
						lsfConfigElement.getAttributes().add(attr);
					}
				}
			}
			
			// Validates the merged result, not the raw request. The first failing section stops
			// the loop and its message is returned with 422; nothing is saved.
			for(Section section : lsfConf.getSections()) {
				validationResult = LSFFieldValidator.validateLSFConfFile(section,requestLocale);
				if(!validationResult.equals("")) {
					break;
				}
			}
			if(validationResult.equals("")) {
				lsfConfigDBService.updateLSFConfigFile(configId,lsfConf);
				String url = PWSUtil.getActionURLBy(msgContext.getHttpServletRequest());
				return Response.seeOther(new URI(url + "/lsf_conf")).build();
			}
			ErrorMessage error = new ErrorMessage(validationResult);
			return Response.status(422).entity(error).build();
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(),PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			logger.error("Exception occured with details:" + e.toString());
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.config.save.failed",requestLocale, 
					Integer.toString(configId), e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}				
	}
	

	/**
	 * Same merge as updateLsfConf, but for ego.conf. A null body is answered with 404 here rather
	 * than 400, and a missing ego.conf means EGO is not enabled for this configuration.
	 */
	@Override
	@PUT
	@Path("/{configId}/ego_conf")
	@Consumes({"application/xml", "application/json"})
	public Response updateEgoConf(@PathParam("configId") int configId,
			LSFConfigFile newEgoConf) {
		HashMap<String,Attribute> tempHashMap;
		String validationResult = "";
		Element existingEgoElement;
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		try {
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if(rbacResult != null)
			{
				return rbacResult;
			}
			
			LSFConfigFile egoConf = lsfConfigDBService.getLSFConfigFile(configId,"ego_conf");
			if(egoConf == null) {//check if ego is enabled for the configuration 
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.ego.not.enabled.update", requestLocale));
				return Response.status(Response.Status.NOT_FOUND).entity(error).build();
			}
			Response checkIfUnmodifiedSinceResponse = checkIfUnmodifiedSinceHeader(configId,"ego_conf",egoConf.getLastModifiedTime());
			if(checkIfUnmodifiedSinceResponse != null)
			{
				return checkIfUnmodifiedSinceResponse;
			}
			tempHashMap = new HashMap<String,Attribute>();
			
			existingEgoElement = null;
			//Get all attributes and put them into a hashmap
			if(egoConf != null) {
				Iterator<Section>  sectionItr = egoConf.getSections().iterator();
				Iterator<Element> elementItr = sectionItr.next().getElements().iterator();
				existingEgoElement = elementItr.next();
				for(Attribute attr : existingEgoElement.getAttributes()) {
					tempHashMap.put(attr.getKey(), attr);
				}
			}
			
			if(newEgoConf != null) {  //cycle thru the values and see what is new and what is modified
				String validStruct = LSFFieldValidator.validateLSFConfigFileStruct(newEgoConf,requestLocale);
				if (!validStruct.equals("")) {
					ErrorMessage error = new ErrorMessage(validStruct);
					return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
				}
				Iterator<Section>  sectionItr = newEgoConf.getSections().iterator();
				Iterator<Element> elementItr = sectionItr.next().getElements().iterator();
				Attribute foundExistingAttr;
				NotConfigurableList notConfigurableList = new NotConfigurableList();
				
				for(Attribute attr : elementItr.next().getAttributes()) {
					if(!notConfigurableList.getList().contains(attr.getKey().toUpperCase())) { //check if an attribute is configurable. If so - save
						foundExistingAttr = tempHashMap.get(attr.getKey());
						if(foundExistingAttr != null) { //modify existing value if it exists
							foundExistingAttr.setValue(attr.getValue());
						} else {
							// Added straight to the stored element while looping over the
							// request's list, not its own; a repeated new key is appended twice.
							existingEgoElement.getAttributes().add(attr); // add new attribute to the existing list	
						}
					}
				}
				
				for(Section section : egoConf.getSections()) {
					validationResult = LSFFieldValidator.validateEgoConfFile(section,requestLocale);
					if(!validationResult.equals("")) {
						break;
					}
				}
				
				if(validationResult.equals("")) {
					lsfConfigDBService.updateLSFConfigFile(configId,egoConf);
					String url = PWSUtil.getActionURLBy(msgContext.getHttpServletRequest());
					return Response.seeOther(new URI(url + "/ego_conf")).build();
				}
				ErrorMessage error = new ErrorMessage(validationResult);
				return Response.status(422).entity(error).build();
			}
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.input.null", requestLocale, Integer.toString(configId)));
			return Response.status(Response.Status.NOT_FOUND).entity(error).build();
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(),PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.config.save.failed", requestLocale, 
					Integer.toString(configId), e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(error).build();
		}		 
	}
	

	/**
	 * Unlike lsf.conf and ego.conf, the request's sections replace the stored ones entirely, with
	 * no merging.
	 */
	@Override
	@PUT
	@Path("/{configId}/lsf_cluster")
	@Consumes({"application/xml", "application/json"})
	public Response updateLsfCluster(@PathParam("configId") int configId,
			LSFConfigFile newLsfCluster) {
		String validationResult = "";
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		try {
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if(rbacResult != null)
			{
				return rbacResult;
			}
			
			LSFConfigFile lsfCluster = lsfConfigDBService.getLSFConfigFile(configId,"lsf_cluster");
			if(lsfCluster == null) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.get.none", requestLocale, Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND).entity(error).build();
			}
			
			Response checkIfUnmodifiedSinceResponse = checkIfUnmodifiedSinceHeader(configId,"lsf_cluster",lsfCluster.getLastModifiedTime());
			if(checkIfUnmodifiedSinceResponse != null)
			{
				return checkIfUnmodifiedSinceResponse;
			}
			
			if(newLsfCluster != null) {
				String validStruct = LSFFieldValidator.validateLSFConfigFileStruct(newLsfCluster,requestLocale);
				if (!validStruct.equals("")) {
					ErrorMessage error = new ErrorMessage(validStruct);
					return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
				}
				
				lsfCluster.setSections(newLsfCluster.getSections());
				for(Section section : lsfCluster.getSections()) {
					// Null sections are skipped instead of failing the whole request.
					if(null == section) {
						continue;
					}
					// Only the clusterAdmins, host and parameters sections are validated; sections
					// with other names are saved unchecked. validationResult keeps its last value,
					// so a skipped section cannot clear an earlier error.
					if("clusterAdmins".equalsIgnoreCase(section.getName())) {
						validationResult = LSFFieldValidator.validatePrimaryAdmin(section,requestLocale);
					} else if("host".equalsIgnoreCase(section.getName())) {
						validationResult = LSFFieldValidator.validateClusterHosts(section,requestLocale);
					} else if("parameters".equalsIgnoreCase(section.getName())) {
						validationResult = LSFFieldValidator.validateClusterParamSection(section, requestLocale);
					}
					if(!validationResult.equals("")) {
						break;
					}
				}
				
				if(validationResult.equals("")) {
					lsfConfigDBService.updateLSFConfigFile(configId,lsfCluster);
					String url = PWSUtil.getActionURLBy(msgContext.getHttpServletRequest());
					return Response.seeOther(new URI(url + "/lsf_cluster")).build();
				}
				ErrorMessage error = new ErrorMessage(validationResult);
				return Response.status(422).entity(error).build();
				
			}			
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.input.null", requestLocale, Integer.toString(configId)));
			return Response.status(Response.Status.NOT_FOUND).entity(error).build();
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(),PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			logger.error("Exception occured with details:" + e.toString());
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.config.save.failed", requestLocale, 
					Integer.toString(configId), e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(error).build();
		}		
	}
	
}
