package com.platform.pws.webservice.impl;

import com.platform.gui.framework.security.model.Permission;
import com.platform.pws.model.ErrorMessage;
import com.platform.pws.model.lsfconfig.Attribute;
import com.platform.pws.model.lsfconfig.Element;
import com.platform.pws.model.lsfconfig.LSBParamsFile;
import com.platform.pws.model.lsfconfig.LSFConfFile;
import com.platform.pws.model.lsfconfig.LSFConfigFile;
import com.platform.pws.model.lsfconfig.LSFConfigResource;
import com.platform.pws.model.lsfconfig.NotConfigurableList;
import com.platform.pws.model.lsfconfig.Section;
import com.platform.pws.service.LSFConfigDBService;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.util.lsfConfig.LSFFieldValidator;
import com.platform.pws.webservice.LSFConfigWebService;
import com.platform.pws.webservice.WebServiceBase;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.log4j.Logger;

@Path("/lsfconfig")
public class LSFConfigWebServiceImpl extends WebServiceBase implements
		LSFConfigWebService {
    
	private static final Logger logger = Logger.getLogger(LSFConfigWebServiceImpl.class);  
    
	@Context
	protected MessageContext msgContext;

	// ---begin declaration for webservice endpoint---
	protected LSFConfigDBService lsfConfigDBService;

	// ---end declaration for webservice endpoints---

	@Override
	@GET
	@Path("/{configId}/ego_conf")
	@Produces({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON})
	public Response getEgoConf(@PathParam(value = "configId") int configId) {
		// Answers the ego_conf file after a VIEW check. A null result is taken to mean EGO is
		// disabled for this cluster and answers 404 instead of 500.
		Response rbacResult = null;
		try {
			//VIEW check
			rbacResult = checkConfigRBACError(Permission.VIEW);
			if ( rbacResult != null ) return rbacResult;
			LSFConfigFile egoConf = lsfConfigDBService.getLSFConfigFile(configId,
					"ego_conf");
			// EGO may not be enabled for this cluster
			if (egoConf == null) {
				ErrorMessage error = new ErrorMessage(
				          PWSUtil.getMessage("error.lsf.configuration.ego.not.enabled.get", msgContext.getHttpServletRequest().getLocale()));
                return Response.status(Response.Status.NOT_FOUND)
                          .entity(error)
                          .build();
			}

			// This call decides between the file body and a not-modified answer, based on the
			// request's If-Modified-Since header.
			return checkIfModifiedSinceHeader(egoConf, configId);

		}		
		catch(TimeoutException e){
            // A timeout answers 500 with a localized message that includes the configured timeout.
            // Other exceptions answer 500 with the raw exception message as the body.
            ErrorMessage error = new ErrorMessage(
                    PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
	         return Response.serverError()
	                        .entity(error)
	                        .build();
		}
		catch (Exception e) {

			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(e.getMessage()).build();

		}

	}

	@Override
	@GET
	@Path("/{configId}/lsf_cluster")
	@Produces({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON})
	public Response getLsfCluster(@PathParam(value = "configId") int configId) {
		// Unlike getEgoConf, this and the following getters pass a null file straight to
		// checkIfModifiedSinceHeader without their own 404 check.
		Response rbacResult = null;
		try {
			//VIEW check
			rbacResult = checkConfigRBACError(Permission.VIEW);
			if ( rbacResult != null ) return rbacResult;

			LSFConfigFile lsfCluster = lsfConfigDBService.getLSFConfigFile(configId,
					"lsf_cluster");

			return checkIfModifiedSinceHeader(lsfCluster, configId);

		}
		catch(TimeoutException e){
            ErrorMessage error = new ErrorMessage(
                    PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
	         return Response.serverError()
	                        .entity(error)
	                        .build();
		}
		catch (Exception e) {

			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(e.getMessage()).build();

		}

	}

	@Override
	@GET
	@Path("/{configId}/lsf_shared")
	@Produces({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON})
	public Response getLsfShared(@PathParam(value = "configId") int configId) {
		Response rbacResult = null;
		try {
			//VIEW check
			rbacResult = checkConfigRBACError(Permission.VIEW);
			if ( rbacResult != null ) return rbacResult;
			
			LSFConfigFile  lsfShared = lsfConfigDBService.getLSFConfigFile(configId,
					"lsf_shared");
			return checkIfModifiedSinceHeader(lsfShared, configId);
		}
		catch(TimeoutException e){
            ErrorMessage error = new ErrorMessage(
                    PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
	         return Response.serverError()
	                        .entity(error)
	                        .build();
		}
		catch (Exception e) {

			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(e.getMessage()).build();

		}

	}

	@Override
	@GET
	@Path("/{configId}/lsb_queues")
	@Produces({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON})
	public Response getLsbQueues(@PathParam(value = "configId") int configId) {
		Response rbacResult = null;
		try {
			//VIEW check
			rbacResult = checkConfigRBACError(Permission.VIEW);
			if ( rbacResult != null ) return rbacResult;
			
			LSFConfigFile lsbQueues = lsfConfigDBService.getLSFConfigFile(configId,
					"lsb_queues");

			return checkIfModifiedSinceHeader(lsbQueues, configId);

		}
		catch(TimeoutException e){
            ErrorMessage error = new ErrorMessage(
                    PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
	         return Response.serverError()
	                        .entity(error)
	                        .build();
		}
		catch (Exception e) {

			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(e.getMessage()).build();

		}

	}

	@Override
	@GET
	@Path("/{configId}/lsb_hosts")
	@Produces({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON})
	public Response getLsbHosts(@PathParam(value = "configId") int configId) {
		Response rbacResult = null;
		try {
			//VIEW check
			rbacResult = checkConfigRBACError(Permission.VIEW);
			if ( rbacResult != null ) return rbacResult;

			LSFConfigFile lsbHosts = lsfConfigDBService.getLSFConfigFile(configId,
					"lsb_hosts");

			return checkIfModifiedSinceHeader(lsbHosts, configId);

		}
		catch(TimeoutException e){
            ErrorMessage error = new ErrorMessage(
                    PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
	         return Response.serverError()
	                        .entity(error)
	                        .build();
		}
		catch (Exception e) {

			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(e.getMessage()).build();

		}

	}

	@Override
	@GET
	@Path("/{configId}/lsb_params")
	@Produces({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON})
	public Response getLsbParams(@PathParam(value = "configId") int configId) {
		Response rbacResult = null;
		try {
			//VIEW check
			rbacResult = checkConfigRBACError(Permission.VIEW);
			if ( rbacResult != null ) return rbacResult;

			LSFConfigFile lsbParams = lsfConfigDBService.getLSFConfigFile(configId,
					"lsb_params");

			return checkIfModifiedSinceHeader(lsbParams, configId);

		}
		catch(TimeoutException e){
            ErrorMessage error = new ErrorMessage(
                    PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
	         return Response.serverError()
	                        .entity(error)
	                        .build();
		}
		catch (Exception e) {

			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(e.getMessage()).build();

		}

	}

	@Override
	@GET
	@Path("/{configId}/lsb_users")
	@Produces({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON})
	public Response getLsbUsers(@PathParam(value = "configId") int configId) {
		Response rbacResult = null;
		try {
			//VIEW check
			rbacResult = checkConfigRBACError(Permission.VIEW);
			if ( rbacResult != null ) return rbacResult;

			LSFConfigFile lsbUsers = lsfConfigDBService.getLSFConfigFile(configId,
					"lsb_users");

			return checkIfModifiedSinceHeader(lsbUsers, configId);
		}
        catch(TimeoutException e){
            ErrorMessage error = new ErrorMessage(
                    PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
             return Response.serverError()
                            .entity(error)
                            .build();
        }
		catch (Exception e) {

			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(e.getMessage()).build();

		}

	}

	@Override
	@GET
	@Path("/{configId}/lsb_resources")
	@Produces({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON})
	public Response getLsbResources(@PathParam(value = "configId") int configId) {
		Response rbacResult = null;
		try {
			//VIEW check
			rbacResult = checkConfigRBACError(Permission.VIEW);
			if ( rbacResult != null ) return rbacResult;

			LSFConfigFile lsbResources = lsfConfigDBService.getLSFConfigFile(configId,
					"lsb_resources");

			return checkIfModifiedSinceHeader(lsbResources, configId);
		}
        catch(TimeoutException e){
            ErrorMessage error = new ErrorMessage(
                    PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
             return Response.serverError()
                            .entity(error)
                            .build();
        }
		catch (Exception e) {

			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(e.getMessage()).build();

		}

	}

	/**
	 * The combined function to update combined lsf_conf,ego_conf,lsb_params
	 * files
	 */
	@Override
	@PUT
	@Path("/{configId}/clusterparameters")
	@Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response updateClusterparameters(
			@PathParam(value = "configId") int configId,
			LSFConfigResource clusterparameters) {
		// Merges client-supplied cluster parameters into the stored lsf_conf, ego_conf and
		// lsb_params files and saves them. lsf_conf and lsb_params must exist or the call answers
		// 404; ego_conf is optional and every step that touches it is skipped when it is null.
		// Nothing is written unless all three files pass validation, and a success answers 303
		// pointing at the clusterparameters resource.
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		try {
			// get lsf_conf section, update lsf_conf section
			LSFConfigFile lsfConf = lsfConfigDBService.getLSFConfigFile(
					configId, "lsf_conf");

			if (null == lsfConf) {
				ErrorMessage error = new ErrorMessage(
						PWSUtil
								.getMessage(
										"error.lsf.configuration.get.none",
										requestLocale,
										Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND)
						.entity(error).build();
			}

			LSFConfigFile egoConf = lsfConfigDBService.getLSFConfigFile(
					configId, "ego_conf");

			if (null == egoConf) {
				logger.warn("EGO conf is not loaded(ego control is currently disabled)");
			}

			LSFConfigFile lsbParams = lsfConfigDBService.getLSFConfigFile(
					configId, "lsb_params");

			if (null == lsbParams) {
				ErrorMessage error = new ErrorMessage(
						PWSUtil
								.getMessage(
										"error.lsf.configuration.get.none",
										requestLocale,
										Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND)
						.entity(error).build();
			}


			String validationResult = "";
			// This is built before the request is inspected. The list it holds decides which
			// client attributes are removed before merging.
			NotConfigurableList notConfigurableList = new NotConfigurableList();
			// check the data to be updated
			if (clusterparameters == null) {
				ErrorMessage error = new ErrorMessage(
						PWSUtil
								.getMessage(
										"exception.lsf.config.save.failed",
										requestLocale,
										Integer.toString(configId)));

				return Response.status(Response.Status.BAD_REQUEST)
						.entity(error).build();
			}
			

            // validate time against the most recently modified file
            LSFConfigFile mostRecentModifiedFile = lsfConf;
            Response checkIfUnmodifiedSinceResponse = null;

            if(egoConf != null){
                // The newest of the three modification times is the one checked against
                // If-Unmodified-Since. A strict after() is used, so on a tie lsf_conf wins; for
                // example, if all three share one timestamp the lsf_conf time is compared. Without
                // ego_conf only lsf_conf's time is used, even when lsb_params is newer.
                if(egoConf.getLastModifiedTime().after(lsfConf.getLastModifiedTime()) && egoConf.getLastModifiedTime().after(lsbParams.getLastModifiedTime())){
                    mostRecentModifiedFile = egoConf ;
                }else if(lsbParams.getLastModifiedTime().after(lsfConf.getLastModifiedTime()) && lsbParams.getLastModifiedTime().after(egoConf.getLastModifiedTime())){
                    mostRecentModifiedFile = lsbParams ;
                }
            }

            // The precondition check runs before the VIEW_CONFIGURE permission check, so a caller
            // without that permission can still get the precondition response. Moving the RBAC
            // check above this line changes which answer such a caller sees.
            checkIfUnmodifiedSinceResponse = checkIfUnmodifiedSinceHeader(configId,"clusterparameters",mostRecentModifiedFile.getLastModifiedTime());
            if(checkIfUnmodifiedSinceResponse != null){
                return checkIfUnmodifiedSinceResponse;
            }

			//VIEW_CONFIGURE check
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if ( rbacResult != null ) return rbacResult;

			String validStruct = LSFFieldValidator
					.validateLSFConfigResourceStruct(clusterparameters,
							requestLocale);
			if (!validStruct.equals("")) {
				ErrorMessage error = new ErrorMessage(validStruct);
				return Response.status(Response.Status.BAD_REQUEST)
						.entity(error).build();
			}

			
			// delete the no-configurable list attribute from the web client
			// input
			Iterator<Section> sectionItr = clusterparameters.getSections()
					.iterator();

			// Only the first element of the first section in the request is read. An empty section
			// or element list makes next() throw NoSuchElementException, which the generic handler
			// turns into a 500.
			Iterator<Element> elementItr = (sectionItr.next()).getElements()
					.iterator();

			Iterator<Attribute> attrIt = elementItr.next().getAttributes()
					.iterator();

			while (attrIt.hasNext()) {
				Attribute attr = attrIt.next();

				// Keys are compared in upper case, so the not-configurable list must hold
				// upper-case names. Removing through the iterator is what keeps this loop free of
				// ConcurrentModificationException.
				if (notConfigurableList.getList().contains(attr.getKey().toUpperCase())) {

					//delete not-configurable field(s)
					attrIt.remove();

					//write the logs
					logger.warn("Unable to configure the attribute:"
							+ attr.getKey()
							+ ". It will be ignored since it is in the 'not configurable list'.");
				}

			}
      	
			// These maps are keyed by the exact key stored in each file, while the lookups below
			// use the request key as sent. A request key in different case passes the upper-case
			// membership tests but misses here, so the old attribute stays and a second one with
			// the same name is added.
			HashMap<String, Attribute> tempLsfConfMap = new HashMap<String, Attribute>();
			sectionItr = lsfConf.getSections().iterator();
			// As with the request, only the first element of the first section of each stored file
			// is merged into; further sections or elements are left untouched.
			elementItr = (sectionItr.next()).getElements().iterator();
			// get lsf.conf element, 'Element 1'
			Element lsfConfElement = elementItr.next();
			Iterator<Attribute> attrIt1 = lsfConfElement.getAttributes()
					.iterator();

			while (attrIt1.hasNext()) {
				Attribute attr = attrIt1.next();
				tempLsfConfMap.put(attr.getKey(), attr);
			}

			HashMap<String, Attribute> tempEgoConfMap = new HashMap<String, Attribute>();
			Element egoConfElement = null;
			if (null != egoConf) {
				sectionItr = egoConf.getSections().iterator();
				elementItr = (sectionItr.next()).getElements().iterator();
				// get ego.conf element, 'Element 1'
				egoConfElement = elementItr.next();
				for (Attribute attr : egoConfElement.getAttributes()) {
					tempEgoConfMap.put(attr.getKey(), attr);
				}
			}

			HashMap<String, Attribute> tempLsbParamsMap = new HashMap<String, Attribute>();
			sectionItr = lsbParams.getSections().iterator();
			elementItr = (sectionItr.next()).getElements().iterator();
			// get lsbParamsElement element, 'Element 1'
			Element lsbParamsElement = elementItr.next();
			for (Attribute attr : lsbParamsElement.getAttributes()) {
				tempLsbParamsMap.put(attr.getKey(), attr);
			}

			sectionItr = clusterparameters.getSections().iterator();
			elementItr = (sectionItr.next()).getElements().iterator();
			for (Attribute attr : elementItr.next().getAttributes()) {
				String upperCaseKey = attr.getKey().toUpperCase();
				// Routing is by prefix: LSF_ keys go to lsf_conf, EGO_ keys listed in
				// EGO_CONF_SECTION also go to lsf_conf, other EGO_ keys go to ego_conf, and
				// everything else goes to lsb_params. A key outside its target's allowed list is
				// dropped without an error.
				if (upperCaseKey.startsWith("LSF_")) {
					if (Arrays.asList(LSFConfFile.LSF_CONF_SECTION).contains(
							attr.getKey().toUpperCase())) {
						Attribute existingLsfAttr = tempLsfConfMap.get(attr
								.getKey());
						if (existingLsfAttr != null) {
							lsfConfElement.getAttributes().remove(
									existingLsfAttr);
						}
						lsfConfElement.getAttributes().add(attr);
					}
				} else if (upperCaseKey.startsWith("EGO_")) {
					if (Arrays.asList(LSFConfFile.EGO_CONF_SECTION).contains(
							attr.getKey().toUpperCase())) {
						// EGO keys in lsf_conf's EGO section replace entries in lsf_conf, so they
						// are looked up in the lsf_conf map, not the ego_conf map.
						Attribute existingLsfAttr = tempLsfConfMap.get(attr
								.getKey());
						if (existingLsfAttr != null) {
							lsfConfElement.getAttributes().remove(
									existingLsfAttr);
						}
						// add lsf.conf file's ego section attributes to
						// lsf.conf file
						lsfConfElement.getAttributes().add(attr);
					} else {
						// When ego_conf is not loaded, tempEgoConfMap is empty, so existingEgoAttr
						// is null and egoConfElement is never dereferenced. The null check below
						// then drops the attribute instead of adding it.
						Attribute existingEgoAttr = tempEgoConfMap.get(attr
								.getKey());
						if (existingEgoAttr != null) {
							egoConfElement.getAttributes().remove(
									existingEgoAttr);
						}

						// make sure ego.conf is loaded
						if (egoConfElement != null) {
							egoConfElement.getAttributes().add(attr);
						}

					}
				} else {
					// add lsb_params section attributes to lsb_params file
					if (Arrays.asList(LSBParamsFile.PARAMS_SECTION)
							.contains(attr.getKey().toUpperCase())) {
						Attribute existingLsbAttr = tempLsbParamsMap.get(attr
								.getKey());
						if (existingLsbAttr != null) {
							lsbParamsElement.getAttributes().remove(
									existingLsbAttr);
						}

						lsbParamsElement.getAttributes().add(attr);
					}
				}
			}
			// Only the attribute keys of the merged first element are logged, never their values.
			if (logger.isDebugEnabled()) {
          		Iterator iterator = lsfConf.getSections().iterator();
	      		if (iterator.hasNext()) {
					Section sec = (Section) iterator.next();
					Iterator iterator1 = sec.getElements().iterator();
					
					if (iterator1.hasNext()) {
					
					 Element element = (Element) iterator1.next();
					
					 for (Attribute attr : element.getAttributes()) 
					    {
	  					logger.debug("\t(lsfconf) Attribute value:" + attr.getKey());
	          
		                     	    }
					  }	
							
		    		}
		    		if (egoConf != null) {
		     	        iterator = egoConf.getSections().iterator();
		    		if (iterator.hasNext()) {
				       Section sec = (Section) iterator.next();
			 	       Iterator iterator1 = sec.getElements().iterator();
				
				       if (iterator1.hasNext()) {
					     Element element = (Element) iterator1.next();
					  	
					     for (Attribute attr : element.getAttributes()) 
				     	     {
	  				        logger.debug("\t(egoconf) Attribute value:" + attr.getKey());
	          
		                          }
				        }	
							
		    			 }
		    		}
				    iterator = lsbParams.getSections().iterator();
		    		if (iterator.hasNext()) {
					Section sec = (Section) iterator.next();
					Iterator iterator1 = sec.getElements().iterator();
				if (iterator1.hasNext()) {
					Element element = (Element) iterator1.next();
					for (Attribute attr : element.getAttributes()) 
					{
	  					logger.debug("\t(lsbParams) Attribute value:" + attr.getKey());
	          
		                    }
				  }	
							
		    			}	
			}

			// validate the merged files, stopping at the first error

			for (Section section : lsfConf.getSections()) {

				// Each file is checked only while no earlier one has failed, so just the first
				// error is reported. This validation calls getLocale() again instead of using
				// requestLocale; both come from the same request.
				validationResult = LSFFieldValidator.validateLSFConfFile(
						section, msgContext.getHttpServletRequest().getLocale());
				if (!validationResult.equals("")) {
					break;
				}

			}

			if (validationResult.equals("") && egoConf != null) {
				for (Iterator iterator = egoConf.getSections().iterator(); iterator
						.hasNext();) {

					Section section = (Section) iterator.next();
					validationResult = LSFFieldValidator.validateEgoConfFile(
							section, requestLocale);
					if (!validationResult.equals("")) {
						break;
					}

				}
			}

			if (validationResult.equals("")) {
				Iterator<Section> iterator = lsbParams.getSections().iterator();
				while (iterator.hasNext()) {
					Section section = iterator.next();
					validationResult = LSFFieldValidator.validateParamsSection(
							section, requestLocale);
					if (!validationResult.equals("")) {
						break;
					}

				}
			}

			// save updates into database
			if (validationResult.equals("")) {

				// Writes are separate calls with no shared transaction here. If one call throws,
				// files saved earlier stay saved while the client gets a 500.
				lsfConfigDBService.updateLSFConfigFile(configId, lsfConf);

				if (egoConf != null) {
					lsfConfigDBService.updateLSFConfigFile(configId, egoConf);
				}

				lsfConfigDBService.updateLSFConfigFile(configId, lsbParams);

				String url;
				url = PWSUtil.getActionURLBy(msgContext.getHttpServletRequest());
				return Response.seeOther(new URI(url + "/clusterparameters"))
						.build();
			} else {
				ErrorMessage error = new ErrorMessage(validationResult);

				// A validation failure answers 422 with the first validator message. The stored
				// files are left unchanged, because only the in-memory copies were edited.
				return Response.status(422).entity(error).build();

			}
		}
		catch(TimeoutException e){
            ErrorMessage error = new ErrorMessage(
                    PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
	         return Response.serverError()
	                        .entity(error)
	                        .build();
		}
		catch (Exception e) {
			// The message key gets the exception class name as an extra argument, and the full
			// details go only to the log.
			logger.error("Exception occured with details:" + e.toString());
			// return 500 internal server error
			ErrorMessage error = new ErrorMessage(
					PWSUtil.getMessage(
							"exception.lsf.config.save.failed", requestLocale,
							Integer.toString(configId), e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(error).build();

		}

	}

}
