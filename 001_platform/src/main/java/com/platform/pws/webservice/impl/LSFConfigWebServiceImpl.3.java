package com.platform.pws.webservice.impl;

import com.platform.gui.framework.security.model.Permission;
import com.platform.pws.model.ErrorMessage;
import com.platform.pws.model.lsfconfig.LSFConfigFile;
import com.platform.pws.model.lsfconfig.Section;
import com.platform.pws.service.LSFConfigDBService;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.util.lsfConfig.LSFFieldValidator;
import com.platform.pws.webservice.LSFConfigWebService;
import com.platform.pws.webservice.WebServiceBase;
import java.net.URI;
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
import javax.ws.rs.core.Response.Status;
import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.log4j.Logger;

@Path("/lsfconfig")
public class LSFConfigWebServiceImpl extends WebServiceBase implements LSFConfigWebService {
	
    private static final Logger logger = Logger.getLogger(LSFConfigWebServiceImpl.class);

	@Context
	protected MessageContext msgContext;

	/**
	 * This is used by every endpoint without a null check, so it must be set before any request is
	 * served.
	 */
	protected LSFConfigDBService lsfConfigDBService;


	@Override
	@PUT
	@Path("/{configId}/lsf_shared")
	@Consumes({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON})
	public Response updateLsfShared(@PathParam("configId") int configId,
			LSFConfigFile newLsfShared) {
		
		// The request locale is read once and used for every localized error message. The timeout
		// handlers read it again from the request.
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		String validationResult = "";
		
		try{
			// Check RBAC permission
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult !=null){
				return (rbacResult);
			}
			
			LSFConfigFile lsfShared =
					lsfConfigDBService.getLSFConfigFile(configId, "lsf_shared");

			if (lsfShared == null){
				// The configuration file could not be loaded for this id, so the update stops with
				// 404 before any header or body handling.
				ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("error.lsf.configuration.get.none", requestLocale, Integer.toString(configId)));
				return Response.status(Status.NOT_FOUND).entity(error).build();					
			}
			
			// This runs after the file is known to exist and before the body is examined. It
			// compares the client's If-Unmodified-Since header with the stored modification time,
			// so a conflicting edit is rejected before any validation work. A non-null response is
			// returned as is.
			Response checkIfUnmodifiedSinceResponse=this.checkIfUnmodifiedSinceHeader(configId, "lsf_shared", lsfShared.getLastModifiedTime());
			if (checkIfUnmodifiedSinceResponse!=null){
				return checkIfUnmodifiedSinceResponse;
			}		
			
			// A missing request body is answered with 404 and the input-null message, not 400.
			if (newLsfShared != null) {
				
				// Validate input structure
				String validStruct = LSFFieldValidator.validateLSFConfigFileStruct(newLsfShared, requestLocale);
				// The structure validator returns "" when the body is acceptable. Structural
				// errors map to 400, while content errors map to 422 further down.
				if (!validStruct.equals("")){
					ErrorMessage error = new ErrorMessage(validStruct);
					return Response.status(Status.BAD_REQUEST).entity(error).build();	
				}

				// The stored file's sections are replaced before validation. On a validation
				// failure the method returns 422 without saving, so this in-memory change is never
				// persisted.
				lsfShared.setSections(newLsfShared.getSections());
				
				
				// Validate input data
				for ( Section section : lsfShared.getSections()){
					// Every section is checked with the resources validator, whatever its name.
					validationResult = LSFFieldValidator.validateResourcesSection(section, requestLocale);
					if (!validationResult.equals("")) {
						break;
					}
				}


				// An empty string from the validators means success. Any other value is treated as
				// a localized error text and sent back as 422.
				if (validationResult.equals("")){
					
					lsfConfigDBService.updateLSFConfigFile(configId, lsfShared);
					
					String url=PWSUtil.getActionURLBy(msgContext.getHttpServletRequest());
					// A successful update answers 303 See Other, pointing at this same file under
					// the action URL built from the request, so the client reads the saved state
					// with a GET.
					return Response.seeOther(new URI(url+"/lsf_shared")).build();
								
				}else{
					ErrorMessage error = new ErrorMessage(validationResult);
					return Response.status(422).entity(error).build();								
				}
				
				
			} else {
				ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("error.lsf.configuration.input.null", requestLocale, Integer.toString(configId)));
				return Response.status(Status.NOT_FOUND).entity(error).build();					
			}
			
		} catch (TimeoutException e) {			
			// Timeouts get their own message that includes the configured timeout. This catch must
			// stay ahead of the generic Exception handler to be reached.
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()) );
			return Response.serverError().entity(error).build();
			
		} catch(Exception e) {
			
			logger.error("Exception occured with details:" + e.toString());
			// The reply carries only the exception class name. The full detail goes to the log
			// only in this method and in updateLsbQueues.
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.config.save.failed", requestLocale, Integer.toString(configId), e.getClass().getName()));
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();																				
		}
		
	}

	@Override
	@PUT
	@Path("/{configId}/lsb_queues")
	@Consumes({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON})
	public Response updateLsbQueues(@PathParam("configId") int configId,
			LSFConfigFile newLsbQueues) {
		
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		String validationResult = "";
		
		try{
			// Check RBAC permission
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult !=null){
				return (rbacResult);
			}
			
			LSFConfigFile lsbQueues =
					lsfConfigDBService.getLSFConfigFile(configId, "lsb_queues");

			if (lsbQueues == null){
				ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("error.lsf.configuration.get.none", requestLocale, Integer.toString(configId)));
				return Response.status(Status.NOT_FOUND).entity(error).build();					
			}		
			
			Response checkIfUnmodifiedSinceResponse=this.checkIfUnmodifiedSinceHeader(configId, "lsb_queues", lsbQueues.getLastModifiedTime());
			if (checkIfUnmodifiedSinceResponse!=null){
				return checkIfUnmodifiedSinceResponse;
			}		
			
			if (newLsbQueues != null) {
				
				// Validate input structure
				String validStruct = LSFFieldValidator.validateLSFConfigFileStruct(newLsbQueues, requestLocale);
				if (!validStruct.equals("")) {
					ErrorMessage error = new ErrorMessage(validStruct);
					return Response.status(Status.BAD_REQUEST).entity(error).build();
				}
				
				lsbQueues.setSections(newLsbQueues.getSections());
				
				//Validate Input
				for ( Section section : lsbQueues.getSections()){
					// Every section is checked with the queues validator, whatever its name.
					validationResult = LSFFieldValidator.validateQueuesSection(section, requestLocale);
					
					if (!validationResult.equals("")){
						break;
					} 
				}
				
								
				if (validationResult.equals("")){
					lsfConfigDBService.updateLSFConfigFile(configId, lsbQueues);
					
					String url=PWSUtil.getActionURLBy(msgContext.getHttpServletRequest());
					return Response.seeOther(new URI(url+"/lsb_queues")).build();
				
				} else {
					ErrorMessage error = new ErrorMessage(validationResult);
					return Response.status(422).entity(error).build();  
				}								
				
				
			} else {
				ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("error.lsf.configuration.input.null", requestLocale, Integer.toString(configId)));
				return Response.status(Status.NOT_FOUND).entity(error).build();					
			}
			
			
			
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()) );
			return Response.serverError().entity(error).build();				

		} catch(Exception e) {
			logger.error("Exception occured with details:" + e.toString());
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.config.save.failed", requestLocale, Integer.toString(configId), e.getClass().getName()));
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();				
		}
		
	}


	@Override
	@PUT
	@Path("/{configId}/lsb_hosts")
	@Consumes({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON})
	public Response updateLsbHosts(@PathParam("configId") int configId,
			LSFConfigFile newLsbHosts) {
		
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		String validationResult = "";
		
		try{
			// Check RBAC permission
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult !=null){
				return (rbacResult);
			}
			
			LSFConfigFile lsbHosts =
					lsfConfigDBService.getLSFConfigFile(configId, "lsb_hosts");
			
			if (lsbHosts == null){
				ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("error.lsf.configuration.get.none", requestLocale, Integer.toString(configId)));
				return Response.status(Status.NOT_FOUND).entity(error).build();					
			}

			Response checkIfUnmodifiedSinceResponse=this.checkIfUnmodifiedSinceHeader(configId, "lsb_hosts", lsbHosts.getLastModifiedTime());
			if (checkIfUnmodifiedSinceResponse!=null){
				return checkIfUnmodifiedSinceResponse;
			}		

			if (newLsbHosts != null) {
				
				// Validate input data
				if (null == newLsbHosts.getSections()) {
					ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("error.lsf.configuration.update.missing.sections",  requestLocale, newLsbHosts.getName()));
					return Response.status(422).entity(error).build();		
				}

				lsbHosts.setSections(newLsbHosts.getSections());

				for ( Section section : lsbHosts.getSections()){
					// Every section is checked with the hosts validator whatever its name.
					validationResult = LSFFieldValidator.validateHostsFile(section, requestLocale);
					
					if (!validationResult.equals("")){
						break;
					} 
				}				
				
				if (validationResult.equals("")){
					lsfConfigDBService.updateLSFConfigFile(configId, lsbHosts);
					
					String url = PWSUtil.getActionURLBy(msgContext.getHttpServletRequest());
					return Response.seeOther(new URI(url + "/lsb_hosts")).build();
				} else {
					ErrorMessage error = new ErrorMessage(validationResult);
					return Response.status(422).entity(error).build();															
				}

			
				
			} else {
				ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("error.lsf.configuration.input.null", requestLocale, Integer.toString(configId)));
				return Response.status(Status.NOT_FOUND).entity(error).build();					
			}
			
			
			
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()) );
			return Response.serverError().entity(error).build();
			
		} catch(Exception e) {
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.config.save.failed", requestLocale, Integer.toString(configId), e.getClass().getName()));
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();													
		}			
		
	}

	@Override
	@PUT
	@Path("/{configId}/lsb_params")
	@Consumes({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON})
	public Response updateLsbParams(@PathParam("configId") int configId,
			LSFConfigFile newLsbParams) {
		
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		String validationResult = "";
		
		try{
			// Check RBAC permission
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult !=null){
				return (rbacResult);
			}

			LSFConfigFile lsbParams =
					lsfConfigDBService.getLSFConfigFile(configId, "lsb_params");

			if (lsbParams == null){
				ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("error.lsf.configuration.get.none", requestLocale, Integer.toString(configId)));
				return Response.status(Status.NOT_FOUND).entity(error).build();					
			}

			Response checkIfUnmodifiedSinceResponse=this.checkIfUnmodifiedSinceHeader(configId, "lsb_params", lsbParams.getLastModifiedTime());
			if (checkIfUnmodifiedSinceResponse!=null){
				return checkIfUnmodifiedSinceResponse;
			}		
			
			if (newLsbParams != null) {
				
				// Validate input data structure
				String validStruct = LSFFieldValidator.validateLSFConfigFileStruct(newLsbParams, requestLocale);
				if (!validStruct.equals("")){
					ErrorMessage error = new ErrorMessage(validStruct);
					return Response.status(Status.BAD_REQUEST).entity(error).build();	
				}				
				
				lsbParams.setSections(newLsbParams.getSections());
				
				// Validate input Data
				for ( Section section : lsbParams.getSections()){
					// Every section is checked with the params validator, whatever its name.
					validationResult = LSFFieldValidator.validateParamsSection(section, requestLocale);
					
					if (!validationResult.equals("")){
						break;
					} 
				}
				
				if (validationResult.equals("")){
					lsfConfigDBService.updateLSFConfigFile(configId, lsbParams);
					
					String url = PWSUtil.getActionURLBy(msgContext.getHttpServletRequest());
					return Response.seeOther(new URI(url + "/lsb_params")).build();
				} else {
					ErrorMessage error = new ErrorMessage(validationResult);
					return Response.status(422).entity(error).build();							
				}
				
			} else {
				ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("error.lsf.configuration.input.null", requestLocale, Integer.toString(configId)));
				return Response.status(Status.NOT_FOUND).entity(error).build();					
			}
			
			
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()) );
			return Response.serverError().entity(error).build();	

		} catch(Exception e) {
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.config.save.failed", requestLocale, Integer.toString(configId), e.getClass().getName()));
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();																
		}			
		
	}

	@Override
	@PUT
	@Path("/{configId}/lsb_users")
	@Consumes({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON})
	public Response updateLsbUsers(@PathParam("configId") int configId,
			LSFConfigFile newLsbUsers) {
		
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		String validationResult = "";
		
		try{
			// Check RBAC permission
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult !=null){
				return (rbacResult);
			}

			LSFConfigFile lsbUsers =
					lsfConfigDBService.getLSFConfigFile(configId, "lsb_users");
			if (lsbUsers == null){
				ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("error.lsf.configuration.get.none", requestLocale, Integer.toString(configId)));
				return Response.status(Status.NOT_FOUND).entity(error).build();					
			}		
			
			Response checkIfUnmodifiedSinceResponse=this.checkIfUnmodifiedSinceHeader(configId, "lsb_users", lsbUsers.getLastModifiedTime());
			if (checkIfUnmodifiedSinceResponse!=null){
				return checkIfUnmodifiedSinceResponse;
			}		
			
			if (newLsbUsers != null) {
				
				// Sections are copied before any check, so a body without sections is saved with a
				// null section list, because no validation runs.
				lsbUsers.setSections(newLsbUsers.getSections());		
				
				// Validate input data
				if (null != lsbUsers.getSections()) {
					for ( Section section : lsbUsers.getSections()){
						// Sections without elements are skipped and never validated.
						if (null == section.getElements()) {
							continue;
						}
					    // Only sections named user or userGroup (case-insensitive) are validated.
					    // Any other name leaves validationResult unchanged, so it passes. Because
					    // the variable is not reset, a result from an earlier section would
					    // persist, but the loop already breaks on the first non-empty one.
					    if ("user".equalsIgnoreCase(section.getName())) {
					    	validationResult = LSFFieldValidator.validateUserSection(section, requestLocale);
					    }
					    else if ("userGroup".equalsIgnoreCase(section.getName())) {
					    	validationResult = LSFFieldValidator.validateUserGroupSection(section, requestLocale);
					    }
					    
					    if (!validationResult.equals("")){
							break;
						}
					}			    
					
				} 				

				if (validationResult.equals("")){
					lsfConfigDBService.updateLSFConfigFile(configId, lsbUsers);
					
					String url = PWSUtil.getActionURLBy(msgContext.getHttpServletRequest());
					return Response.seeOther(new URI(url + "/lsb_users")).build();
					
				} else {
					ErrorMessage error = new ErrorMessage(validationResult);
					return Response.status(422).entity(error).build();				
				}
				
			} else {
				ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("error.lsf.configuration.input.null", requestLocale, Integer.toString(configId)));
				return Response.status(Status.NOT_FOUND).entity(error).build();					
			}
			
			
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()) );
			return Response.serverError().entity(error).build();							
		} catch(Exception e) {
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.config.save.failed", requestLocale, Integer.toString(configId), e.getClass().getName()));
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();													
		}			
		
	}

	@Override
	@PUT
	@Path("/{configId}/lsb_resources")
	@Consumes({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON})
	public Response updateLsbResources(@PathParam("configId") int configId,
			LSFConfigFile newLsbResources) {
		
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		String validationResult = "";
		
		try{
			// Check RBAC permission
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult !=null){
				return (rbacResult);
			}
						
			LSFConfigFile lsbResources =
					lsfConfigDBService.getLSFConfigFile(configId,"lsb_resources");			

			if (null == lsbResources) {
				ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("error.lsf.configuration.get.none", requestLocale, Integer.toString(configId)));
				return Response.status(Status.NOT_FOUND).entity(error).build();											
			}			
			
			
			Response checkIfUnmodifiedSinceResponse=this.checkIfUnmodifiedSinceHeader(configId, "lsb_resources", lsbResources.getLastModifiedTime());
			if (checkIfUnmodifiedSinceResponse!=null){
				return checkIfUnmodifiedSinceResponse;
			}					
			
			if (newLsbResources != null) {
				
				// Validate input data
				lsbResources.setSections( newLsbResources.getSections() );
				if (null != lsbResources.getSections()) {
					for ( Section section : lsbResources.getSections()){
						if (null == section.getElements()) {
							continue;
						}
					    // Only limit, resourceReservation and reservationUsage sections are
					    // validated, matched without regard to case. Sections with other names
					    // pass through unchecked.
					    if ("limit".equalsIgnoreCase(section.getName())) {
					    	validationResult = LSFFieldValidator.validateLimitSection(section, requestLocale);
					    }
					    else if ("resourceReservation".equalsIgnoreCase(section.getName())) {
					    	validationResult = LSFFieldValidator.validateReservationSection(section, requestLocale);
					    }
					    else if ("reservationUsage".equalsIgnoreCase(section.getName())) {
					    	validationResult = LSFFieldValidator.validateReservationUsageSection(section, requestLocale);
					    }
					    
					    if (!validationResult.equals("")){
							break;
						}
					}			    
				}
				
				if (validationResult.equals("")){
					lsfConfigDBService.updateLSFConfigFile(configId, lsbResources);
					
					String url = PWSUtil.getActionURLBy(msgContext.getHttpServletRequest());
					return Response.seeOther(new URI(url + "/lsb_resources")).build();
					
				} else {
					ErrorMessage error = new ErrorMessage(validationResult);
					return Response.status(422).entity(error).build();									
				}
				
			} else {
				ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("error.lsf.configuration.input.null", requestLocale, Integer.toString(configId)));
				return Response.status(Status.NOT_FOUND).entity(error).build();					
			}
			
			
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()) );
			return Response.serverError().entity(error).build();																	
		} catch(Exception e) {
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.config.save.failed", requestLocale, Integer.toString(configId), e.getClass().getName()));
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();														
		}		

	}

	
	@Override
	@GET
	@Path("/{configId}/lsf_conf")
	@Produces({ MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON })
	public Response getLsfConf(@PathParam("configId") int configId) {	
		Response rbacResult = null;
		
		try {
			
			// Check RBAC permission
			rbacResult = checkConfigRBACError(Permission.VIEW);
			if (rbacResult !=null){
				return (rbacResult);
			}
			
			// A missing file may come back as null here. What the response is in that case is
			// decided by checkIfModifiedSinceHeader, which also handles the If-Modified-Since
			// comparison.
			LSFConfigFile lsfConf = lsfConfigDBService.getLSFConfigFile(configId, "lsf_conf");		
		
			return checkIfModifiedSinceHeader(lsfConf, configId);
			
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()) );
			return Response.serverError().entity(error).build();
			
		} catch(Exception e) {
			// Unlike the update endpoints, this returns the raw exception message as the body
			// rather than an ErrorMessage.
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(e.getMessage()).build();
		}
	}


}
