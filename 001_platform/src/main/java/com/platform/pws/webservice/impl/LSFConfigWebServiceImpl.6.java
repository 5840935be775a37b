package com.platform.pws.webservice.impl;

import com.platform.gui.framework.security.model.Permission;
import com.platform.pws.model.ErrorMessage;
import com.platform.pws.model.lsfconfig.LSFConfigFile;
import com.platform.pws.model.lsfconfig.LSFConfigResource;
import com.platform.pws.model.lsfconfig.Section;
import com.platform.pws.service.LSFConfigDBService;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.util.lsfConfig.LSFFieldValidator;
import com.platform.pws.webservice.LSFConfigWebService;
import com.platform.pws.webservice.WebServiceBase;
import java.net.URI;
import java.util.Date;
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
import javax.ws.rs.core.Response;
import org.apache.cxf.jaxrs.ext.MessageContext;

/*
    This class implements the LSF configuration service as a web service REST interface.
 */

@Path("/lsfconfig")
public class LSFConfigWebServiceImpl extends WebServiceBase implements LSFConfigWebService { 
	
	@Context protected MessageContext msgContext;
	protected LSFConfigDBService lsfConfigDBService;
	

	// UPDATE queues section
	// This will only update the queue section. Other sections within the file will not be modified.
	@Override
	@PUT
	@Path("/{configId}/queues")
	@Consumes({"application/xml", "application/json"})
	public Response updateQueues(@PathParam("configId") int configId, LSFConfigResource queues) {
		// The locale is read once from the servlet request and used for every message this request
		// returns.
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		try {
			// Check if resource can be found
			LSFConfigFile lsbQueues = lsfConfigDBService.getLSFConfigFile(configId, "lsb_queues");
			if (null == lsbQueues) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.get.none", requestLocale, Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND).entity(error).build();
			}
			// Check if modified time header
			String validationResult = "";
			// A null body is checked only after the config file has been found. An unknown
			// configId therefore gives 404 even when no body is sent.
			if (queues == null) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.config.save.failed", requestLocale, Integer.toString(configId)));
				return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
			} 
			// This runs after the 404 and null-body checks but before the permission check. A
			// request with a stale header and no permission therefore gets the header's response
			// first.
			Response checkIfUnmodifiedSinceResponse = checkIfUnmodifiedSinceHeader(configId, "queues", lsbQueues.getLastModifiedTime());
			if (checkIfUnmodifiedSinceResponse != null) {
				return checkIfUnmodifiedSinceResponse;
			}
			// Check RBAC permissions
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult != null) {
				return rbacResult;
			}
			// Validate the structure of the input resource
			String validStruct = LSFFieldValidator.validateLSFConfigResourceStruct(queues, requestLocale);
			// The structure check runs before any section is touched. A malformed body is rejected
			// with 400 and leaves the stored file as it was.
			if (!validStruct.equals("")) {
				ErrorMessage error = new ErrorMessage(validStruct);
				return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
			}
			
			// loop through the existing queue config and remove the queue section as we will replace with the user input xml
			Iterator<Section> sectionIt = lsbQueues.getSections().iterator();
			while (sectionIt.hasNext()) {
				Section section = sectionIt.next();
				// Names are compared without regard to case, so "QUEUE" and "Queue" sections are
				// both replaced. A section whose name is null would throw here and end in the
				// generic 500 branch.
				if (section != null && section.getName().equalsIgnoreCase("queue")) {
					// Removing through the iterator is required here. Calling remove on the list
					// while the for-each loop is running would throw
					// ConcurrentModificationException.
					sectionIt.remove();
				}
			}
			// loop through the input and add the queue sections
			Iterator<Section> sectionIt1 = queues.getSections().iterator();
			while (sectionIt1.hasNext()) {
				Section section = sectionIt1.next();
				if (section != null && section.getName().equalsIgnoreCase("queue")) {
					// Incoming queue sections are appended after the sections that were kept.
					// Sections in the input with any other name are dropped without notice.
					lsbQueues.getSections().add(section);
				}
			}
			// Validate QUEUE section(s)
			for (Section section : lsbQueues.getSections()) {
				// This checks every section left in the file, not only the incoming queue
				// sections. A section kept from the stored file can therefore cause a 422 even
				// when the request body is valid.
				validationResult = LSFFieldValidator.validateQueuesSection(section, requestLocale);
				if (!validationResult.equals("")) {
					// Only the first failing section's message is reported. Later sections are not
					// checked.
					break;
				}
			}
			// update database if validation passes
            if (validationResult.equals("")) {
            	// Update the lastModified Time to current time so on future updates can be validated.
            	lsbQueues.setLastModifiedTime(new Date());
            	// The stamp is set before the save, so the stored file carries the time of this
            	// write. The next If-Unmodified-Since check compares against this value.
            	lsfConfigDBService.updateLSFConfigFile(configId, lsbQueues);
            	String url = PWSUtil.getActionURLBy(msgContext.getHttpServletRequest());
            	// On success the client gets a 303 redirect to the GET form of this resource
            	// instead of a body. The URL is built from the current request's action URL with
            	// the section path added.
            	return Response.seeOther(new URI(url + "/queues")).build();
            } else {
            	ErrorMessage error = new ErrorMessage(validationResult);
            	// A validation failure returns 422 with the validator's message. Nothing is saved
            	// in that case, even though the queue sections were already removed from the copy
            	// in memory.
            	return Response.status(422).entity(error).build();
            }
		} catch (TimeoutException e) {
			// A timeout from the database service is reported as a 500, with the configured
			// timeout included in the message.
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			// Any other failure, including a URI syntax error, becomes a 500. The message names
			// the exception class but not its text.
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.config.save.failed", requestLocale, Integer.toString(configId), e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
    }
	
	// PUT users
	@Override
	@PUT
	@Path("/{configId}/users")
	@Consumes({"application/xml", "application/json"})
    public Response updateUsers(@PathParam("configId") int configId, LSFConfigResource users) {
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		try {
			// Check if resource can be found
			LSFConfigFile lsbUsers = lsfConfigDBService.getLSFConfigFile(configId, "lsb_users");
			if (null == lsbUsers) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.get.none", requestLocale, Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND).entity(error).build();
			}
			// Check if modified time header
			String validationResult = "";
			if (users == null) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.config.save.failed", requestLocale, Integer.toString(configId)));
				return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
			} 
			// Users and user groups share the "lsb_users" file and its single timestamp. A write
			// to either one therefore changes the precondition for the other.
			Response checkIfUnmodifiedSinceResponse = checkIfUnmodifiedSinceHeader(configId, "users", lsbUsers.getLastModifiedTime());
			if (checkIfUnmodifiedSinceResponse != null) {
				return checkIfUnmodifiedSinceResponse;
			}
			// Check RBAC permissions
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult != null) {
				return rbacResult;
			}
			// loop through the existing users config and remove the user section as we will replace with the user input xml
			Iterator<Section> sectionIt = lsbUsers.getSections().iterator();
			while (sectionIt.hasNext()) {
				Section section = sectionIt.next();
				if (section != null && section.getName().equalsIgnoreCase("user")) {
					// Only "user" sections are removed. Sections with other names, such as user
					// groups, stay in the file.
					sectionIt.remove();
				}
			}
			// loop through the input and add the user sections
			if (null != users && null != users.getSections()) {
				Iterator<Section> sectionIt1 = users.getSections().iterator();
				while (sectionIt1.hasNext()) {
					Section section = sectionIt1.next();
					if (section != null && section.getName().equalsIgnoreCase("user")) {
						// Validate USER section(s)
						if (null != section.getElements()) {
							validationResult = LSFFieldValidator.validateUserSection(section, requestLocale);
						}
						if (!validationResult.equals("")) {
							// A failing user section stops the loop before it is added. The 422
							// below then skips the save, so a partial list is never stored.
							break;
						}
						lsbUsers.getSections().add(section);
					}
				}
			}
			// update database if validation passes
            if (validationResult.equals("")) {
            	// Update the lastModified Time to current time so on future updates can be validated.
            	lsbUsers.setLastModifiedTime(new Date());
            	lsfConfigDBService.updateLSFConfigFile(configId, lsbUsers);
            	String url = PWSUtil.getActionURLBy(msgContext.getHttpServletRequest());
            	return Response.seeOther(new URI(url + "/users")).build();
            } else {
            	ErrorMessage error = new ErrorMessage(validationResult);
            	return Response.status(422).entity(error).build();
            }
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.config.save.failed", msgContext.getHttpServletRequest().getLocale(), Integer.toString(configId), e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
	}
	
	// PUT usergroups
	@Override
	@PUT
	@Path("/{configId}/usergroups")
	@Consumes({"application/xml", "application/json"})
	public Response updateUsergroups(@PathParam("configId") int configId, LSFConfigResource usergroups) {
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		try {
			// Check if resource can be found
			LSFConfigFile lsbUsers = lsfConfigDBService.getLSFConfigFile(configId, "lsb_users");
			if (null == lsbUsers) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.get.none", requestLocale, Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND).entity(error).build();
			}
			// Check if modified time header
			String validationResult = "";
			if (usergroups == null) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.config.save.failed", requestLocale, Integer.toString(configId)));
				return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
			} 
			Response checkIfUnmodifiedSinceResponse = checkIfUnmodifiedSinceHeader(configId, "usergroups", lsbUsers.getLastModifiedTime());
			if (checkIfUnmodifiedSinceResponse != null) {
				return checkIfUnmodifiedSinceResponse;
			}
			// Check RBAC permissions
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult != null) {
				return rbacResult;
			}
			// loop through the existing usergroups config and remove the usergroup section as we will replace with the user input xml
			Iterator<Section> sectionIt = lsbUsers.getSections().iterator();
			while (sectionIt.hasNext()) {
				Section section = sectionIt.next();
				// The constant is the receiver of equalsIgnoreCase here, so a null name in a
				// stored section is simply not matched.
				if (section != null && "userGroup".equalsIgnoreCase(section.getName())) {
					sectionIt.remove();
				}
			}
			// loop through the input and add the userGroup sections
			if (null != usergroups && null != usergroups.getSections()) {
				Iterator<Section> sectionIt1 = usergroups.getSections().iterator();
				while (sectionIt1.hasNext()) {
					Section section = sectionIt1.next();
					if (section != null && section.getName().equalsIgnoreCase("userGroup")) {
						// Validate USERGROUP section(s)
						if (null != section.getElements()) {
							// A section with null elements skips validation and is added without a
							// check.
							validationResult = LSFFieldValidator.validateUserGroupSection(section, requestLocale);
						}
						if (!validationResult.equals("")) {
							break;
						}
						lsbUsers.getSections().add(section);
					}
				}
			}
			// update database if validation passes
            if (validationResult.equals("")) {
            	// Update the lastModified Time to current time so on future updates can be validated.
            	lsbUsers.setLastModifiedTime(new Date());
            	lsfConfigDBService.updateLSFConfigFile(configId, lsbUsers);
            	String url = PWSUtil.getActionURLBy(msgContext.getHttpServletRequest());
            	return Response.seeOther(new URI(url + "/usergroups")).build();
            } else {
            	ErrorMessage error = new ErrorMessage(validationResult);
            	return Response.status(422).entity(error).build();
            }
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.config.save.failed", msgContext.getHttpServletRequest().getLocale(), Integer.toString(configId), e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
	}

	// PUT resourcelimits
	@Override
	@PUT
	@Path("/{configId}/resourcelimits")
	@Consumes({"application/xml", "application/json"})
	public Response updateResourcelimits(@PathParam("configId") int configId, LSFConfigResource resourcelimits) {
        Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
        try {
            // Check if resource can be found
            LSFConfigFile lsbResources = lsfConfigDBService.getLSFConfigFile(configId, "lsb_resources");
            if (null == lsbResources) {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.get.none", requestLocale, Integer.toString(configId)));
                return Response.status(Response.Status.NOT_FOUND).entity(error).build();
            }
			/* Check if modified time header */
			String validationResult = "";
			if (resourcelimits == null) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.config.save.failed", requestLocale, Integer.toString(configId)));
				return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
			} 
            Response checkIfUnmodifiedSinceResponse = checkIfUnmodifiedSinceHeader(configId, "resourcelimits", lsbResources.getLastModifiedTime());
			if (checkIfUnmodifiedSinceResponse != null) {
				return checkIfUnmodifiedSinceResponse;
			}
			// Check RBAC permissions
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult != null) {
				return rbacResult;
			}
			// loop through the existing resourcelimits config and remove the limit section as we will replace with the user input xml
			Iterator<Section> sectionIt = lsbResources.getSections().iterator();
			while (sectionIt.hasNext()) {
				Section section = sectionIt.next();
				// Only "limit" sections are replaced. Reservation sections in the same file are
				// kept.
				if (section != null && section.getName().equalsIgnoreCase("limit")) {
					sectionIt.remove();
				}
			}
			// loop through the input and add the limit sections
			if (null != resourcelimits && null != resourcelimits.getSections()) {
				Iterator<Section> sectionIt1 = resourcelimits.getSections().iterator();
				while (sectionIt1.hasNext()) {
					Section section = sectionIt1.next();
					if (section != null && section.getName().equalsIgnoreCase("limit")) {
						// Validate LIMIT section(s)
						if (null != section.getElements()) {
							validationResult = LSFFieldValidator.validateLimitSection(section, requestLocale);
						}
						if (!validationResult.equals("")) {
							break;
						}
						lsbResources.getSections().add(section);
					}
				}
			}
			// update database if validation passes
            if (validationResult.equals("")) {
            	// Update the lastModified Time to current time so on future updates can be validated.
            	lsbResources.setLastModifiedTime(new Date());
            	lsfConfigDBService.updateLSFConfigFile(configId, lsbResources);
            	String url = PWSUtil.getActionURLBy(msgContext.getHttpServletRequest());
            	return Response.seeOther(new URI(url + "/resourcelimits")).build();
            } else {
            	ErrorMessage error = new ErrorMessage(validationResult);
            	return Response.status(422).entity(error).build();
            }
        } catch (TimeoutException e) {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
            return Response.serverError().entity(error).build();
        } catch (Exception e) {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.config.save.failed", msgContext.getHttpServletRequest().getLocale(), Integer.toString(configId), e.getClass().getName()));
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
        }
	}

	// PUT resourcereservations
	@Override
	@PUT
	@Path("/{configId}/resourcereservations")
	@Consumes({"application/xml", "application/json"})
	public Response updateResourcereservation(@PathParam("configId") int configId, LSFConfigResource resourcereservation) {
        Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
        try {
            // Check if resource can be found
            LSFConfigFile lsbResources = lsfConfigDBService.getLSFConfigFile(configId, "lsb_resources");
            if (null == lsbResources) {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.get.none", requestLocale, Integer.toString(configId)));
                return Response.status(Response.Status.NOT_FOUND).entity(error).build();
            }
			/* Check if modified time header */
			String validationResult = "";
			if (resourcereservation == null) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.config.save.failed", requestLocale, Integer.toString(configId)));
				return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
			}
            Response checkIfUnmodifiedSinceResponse = checkIfUnmodifiedSinceHeader(configId, "resourcereservations", lsbResources.getLastModifiedTime());
			if (checkIfUnmodifiedSinceResponse != null) {
				return checkIfUnmodifiedSinceResponse;
			}
			// Check RBAC permissions
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult != null) {
				return rbacResult;
			}
			// loop through the existing resourcereservations config and remove the reservationUsage and resourceReservations sections as we will replace with the user input xml
			Iterator<Section> sectionIt = lsbResources.getSections().iterator();
			while (sectionIt.hasNext()) {
				Section section = sectionIt.next();
				// Both reservation section kinds are cleared together. The input must therefore
				// resend every section of both kinds that should remain.
				if (section != null && (section.getName().equalsIgnoreCase("reservationUsage") || section.getName().equalsIgnoreCase("resourceReservation"))) {
					sectionIt.remove();
				}
			}
			// loop through the input and add the input sections
			if (null != resourcereservation && null != resourcereservation.getSections()) {
				Iterator<Section> sectionIt1 = resourcereservation.getSections().iterator();
				while (sectionIt1.hasNext()) {
					Section section = sectionIt1.next();
					// Validate reservation section(s)
	    			if (null != section.getElements()) {
						if (section != null && section.getName().equalsIgnoreCase("reservationUsage")) {
							// Each reservation kind has its own validator. validationResult holds
							// only the latest result, and the break below stops at the first
							// failure.
							validationResult = LSFFieldValidator.validateReservationUsageSection(section, requestLocale);
						} else if (section != null && section.getName().equalsIgnoreCase("resourceReservation")) {
							validationResult = LSFFieldValidator.validateReservationSection(section, requestLocale);
						}
	    			}
	    			if (!validationResult.equals("")) {
	    				break;
	    			}
	    			// Every incoming section reaches this point unless validation failed, whatever
	    			// its name. So other section kinds in the body are also appended to the file.
	    			lsbResources.getSections().add(section);
				}
			}
			// update database if validation passes
            if (validationResult.equals("")) {
            	// Update the lastModified Time to current time so on future updates can be validated.
            	lsbResources.setLastModifiedTime(new Date());
            	lsfConfigDBService.updateLSFConfigFile(configId, lsbResources);
            	String url = PWSUtil.getActionURLBy(msgContext.getHttpServletRequest());
            	return Response.seeOther(new URI(url + "/resourcereservations")).build();
            } else {
            	ErrorMessage error = new ErrorMessage(validationResult);
            	return Response.status(422).entity(error).build();
            }
        } catch (TimeoutException e) {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
            return Response.serverError().entity(error).build();
        } catch (Exception e) {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.config.save.failed", msgContext.getHttpServletRequest().getLocale(), Integer.toString(configId), e.getClass().getName()));
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
        }
	}
	
	// GET clusterparameters
	@Override
	@GET
	@Path("/{configId}/clusterparameters")
	@Produces({"application/xml", "application/json"})
    public Response getClusterparameters(@PathParam("configId") int configId) {
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
        LSFConfigResource clusterparameters = null;
        try {
			// Check RBAC permissions
			Response rbacResult = checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null) {
				return rbacResult;
			}
			// Otherwise, generate response based on request
			clusterparameters = constructAbstractClusterparameters(configId);
			// The modified-since helper decides between returning the resource and a not-modified
			// response. It is given the resource already built, so the data is always read first.
			return checkIfModifiedSinceHeader(clusterparameters, configId);
        } catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
            // The message names the resource "clusterparameters" and the exception class for the
            // 500 response.
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.configuration.get.internal.error", requestLocale, "clusterparameters", e.getClass().getName()));
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
        }
    }
}
