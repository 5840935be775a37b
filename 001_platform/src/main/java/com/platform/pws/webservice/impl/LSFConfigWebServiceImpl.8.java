package com.platform.pws.webservice.impl;

import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserRole;
import com.platform.gui.framework.security.service.RolePermissionService;
import com.platform.pws.model.ErrorMessage;
import com.platform.pws.model.interfaces.LastModifiedTime;
import com.platform.pws.model.lsfconfig.Element;
import com.platform.pws.model.lsfconfig.Host;
import com.platform.pws.model.lsfconfig.LSFConfigFile;
import com.platform.pws.model.lsfconfig.LSFConfigResource;
import com.platform.pws.model.lsfconfig.Queue;
import com.platform.pws.model.lsfconfig.Section;
import com.platform.pws.model.security.Resource;
import com.platform.pws.service.LSFConfigDBService;
import com.platform.pws.util.ConcurrentDateUtil;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.util.lsfConfig.LSFConfName;
import com.platform.pws.util.lsfConfig.LSFFieldValidator;
import com.platform.pws.webservice.LSFConfigWebService;
import com.platform.pws.webservice.WebServiceBase;
import java.net.URI;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeoutException;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;

import org.apache.commons.lang.time.DateUtils;
import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.log4j.Logger;

@Path("/lsfconfig")
public class LSFConfigWebServiceImpl extends WebServiceBase implements LSFConfigWebService {

	private static final Logger logger = Logger.getLogger(LSFConfigWebServiceImpl.class);
	@Context
	protected MessageContext msgContext;


	private RolePermissionService rolePermissionService;

	protected LSFConfigDBService lsfConfigDBService;

	@Override
	@GET
	@Path("/{configId}/resourcelimits")
	@Produces({"application/xml", "application/json"})
	public Response getResourcelimits(@PathParam("configId") int configId) {
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		LSFConfigResource resourceLimits = null;
		try {
			Response rbacResult = checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null) {
				return rbacResult;
			}
			resourceLimits = constructAbstractResourcelimits(configId);
			return checkIfModifiedSinceHeader(resourceLimits, configId);
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			// Only the exception class name is exposed in the message, and "resourcelimits" names
			// the object that failed.
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.configuration.get.internal.error", requestLocale, "resourcelimits", e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
	}

	//Collects the "limit" sections of lsb_resources, or null when the file is missing
	private LSFConfigResource constructAbstractResourcelimits(int configId) {
		LSFConfigResource resourceLimits = new LSFConfigResource(LSFConfigResource.AbstractLSFConfigName.RESOURCELIMITS);
		LSFConfigFile lsbResources = lsfConfigDBService.getLSFConfigFile(configId, "lsb_resources");
		// A LinkedHashSet keeps the file's section order in the response and drops repeated
		// sections.
		LinkedHashSet<Section> sectionSet = new LinkedHashSet<Section>();
		if (lsbResources != null) {
			resourceLimits.setLastModifiedTime(lsbResources.getLastModifiedTime());
			// Section names are matched case-insensitively. Returned limit sections are flagged as
			// not allowing other sections before they are handed to the response.
			for (Section section : lsbResources.getSections()) {
				if (section != null && "limit".equalsIgnoreCase(section.getName())) {
					section.setAllowOtherSection(false);
					sectionSet.add(section);
				}
			}
			// Always true here because the object was created at the top of the method.
			if (resourceLimits != null) {
				resourceLimits.setSections(sectionSet);
			}
			return resourceLimits;
		}
		// A null result makes checkIfModifiedSinceHeader answer 404 for this configId.
		return null;
	}

	@Override
	@GET
	@Path("/{configId}/resourcereservations")
	@Produces({"application/xml", "application/json"})
	public Response getResourcereservation(@PathParam("configId") int configId) {
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		LSFConfigResource resourceReservation = null;
		try {
			Response rbacResult = checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null) {
				return rbacResult;
			}
			resourceReservation = constructAbstractResourcereservations(configId);
			return checkIfModifiedSinceHeader(resourceReservation, configId);
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.configuration.get.internal.error", requestLocale, "resourcereservations", e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
	}

	//Collects the "resourceReservation" and "reservationUsage" sections of lsb_resources, or null when the file is missing
	private LSFConfigResource constructAbstractResourcereservations(int configId) {
		LSFConfigResource resourceReservation = new LSFConfigResource(LSFConfigResource.AbstractLSFConfigName.RESOURCERESERVATIONS);
		LSFConfigFile lsbResources = lsfConfigDBService.getLSFConfigFile(configId, "lsb_resources");
		LinkedHashSet<Section> sectionSet = new LinkedHashSet<Section>();
		if (lsbResources != null) {
			resourceReservation.setLastModifiedTime(lsbResources.getLastModifiedTime());
			// A section named either resourceReservation or reservationUsage is included; both
			// tests run for each section, but the set keeps only one copy.
			for (Section section : lsbResources.getSections()) {
				if (section != null && "resourceReservation".equalsIgnoreCase(section.getName())) {
					sectionSet.add(section);
				}
				if (section != null && "reservationUsage".equalsIgnoreCase(section.getName())) {
					sectionSet.add(section);
				}
			}
			// Always true here because the object was created at the top of the method.
			if (resourceReservation != null) {
				resourceReservation.setSections(sectionSet);
			}
			return resourceReservation;
		}
		return null;
	}

	/**
	 * Collects every role assigned to the user and asks the role-permission service whether any of
	 * them grants the permission on the resource.
	 */
	private boolean hasPermission(Resource resource, Permission permission,
			String userName) {
		boolean hasPermission = false;

		User user = userService.findByName(userName);


		// Relies on findByName having returned a user for the already authenticated name.
		List<UserRole> userRoles = userRoleService.listByUsers(user);
		List<Role> roles = new ArrayList<Role>();
		for (Iterator<UserRole> it = userRoles.iterator(); it.hasNext();) {
			UserRole userRole = it.next();
			roles.add(userRole.getRole());
		}

		hasPermission = rolePermissionService.checkRolePermissionByHibernate(resource.getResourceName(), permission.intValue(),
				roles.toArray(new Role[roles.size()]));
		return hasPermission;
	}

	/**
	 * Returns null when the caller is authenticated and holds the permission. Otherwise it returns
	 * the ready error response, either from authentication or as 403.
	 */
	protected Response checkConfigRBACError(Permission rbacPermission) throws Exception {
		// VIEW denials use a view-specific message, and any other permission uses the general
		// configuration message.
		String resourceString = rbacPermission.equals(Permission.VIEW) ? "error.permission.denied.lsf.configuration.view"
				: "error.permission.denied.lsf.configuration";

		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		//Check authentication
		Response response = resolveCurrentUserName(msgContext.getHttpServletRequest());
		if  (response != null)
		{
			return response;
		}
		//Check permission
		if (!hasPermission(Resource.ALL_LSF_CONFIGURATION, rbacPermission, currentUserName)) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(resourceString, requestLocale));
			return Response.status(Response.Status.FORBIDDEN).entity(error).build();
		}
		// This is null at this point, which signals that access was granted.
		return response;
	}

	/**
	 * Returns 404 for a null resource, 304 when the client copy is newer, 412 for an unparsable
	 * date, and otherwise 200 with the resource.
	 */
	public Response checkIfModifiedSinceHeader(LastModifiedTime serverConfigResource, int configId) {

		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();

		//If the serverConfigResource is null, return 404 not found
		if (null == serverConfigResource)
		{
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("error.lsf.configuration.get.none.ifModifiedSince", requestLocale, Integer.toString(configId)));
			return Response.status(Response.Status.NOT_FOUND).entity(error).build();
		}

		String ifModifiedSince = msgContext.getHttpServletRequest().getHeader(HttpHeaders.IF_MODIFIED_SINCE);
		if (ifModifiedSince != null)
		{
			try{

				Date serverModifyDate = serverConfigResource.getLastModifiedTime();
				// Parsing uses the header date pattern from PWSUtil; a header that does not match
				// it gives 412 instead of being ignored.
				Date ifModifiedSinceDate = DateUtils.parseDate(ifModifiedSince, PWSUtil.getHeaderDatePattern());

				// Only a client date strictly after the stored time yields 304; an equal date
				// still returns the full entity with 200. Uses Date.after with millisecond
				// precision, while header dates carry whole seconds.
				if (ifModifiedSinceDate.after(serverModifyDate))
				{
					return Response.status(Response.Status.NOT_MODIFIED).build();

				}
			}
			catch (ParseException e){
				ErrorMessage error = new ErrorMessage(e.getMessage());
				return Response.status(Response.Status.PRECONDITION_FAILED).entity(error).build();
			}
			catch (Exception e){
				ErrorMessage error = new ErrorMessage(e.getClass().getName());
				return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
			}
		}

		return Response.ok().entity(serverConfigResource).build();
	}

	/**
	 * Returns null only when the header is present and not older than latestModifiedDate; any
	 * other case returns the error response to send.
	 */
	public Response checkIfUnmodifiedSinceHeader(int configId, String objectName, Date latestModifiedDate) {
		
		String ifUnmodifiedSince = msgContext.getHttpServletRequest().getHeader(HttpHeaders.IF_UNMODIFIED_SINCE);
		if (ifUnmodifiedSince != null)
		{
			try{

				Date ifUnmodifiedSinceDate = DateUtils.parseDate(ifUnmodifiedSince, PWSUtil.getHeaderDatePattern());

				// The update may proceed when the client date equals or follows the stored time. A
				// stored time with a sub-second part, such as 10:00:00.500, fails against a header
				// of 10:00:00, so the client must send a later second.
				if (ifUnmodifiedSinceDate.after(latestModifiedDate) || ifUnmodifiedSinceDate.equals(latestModifiedDate))
				{
					return null;
				}
				else{
					ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.if.un.modified.request", msgContext.getHttpServletRequest().getLocale(), Integer.toString(configId), objectName,ConcurrentDateUtil.format(latestModifiedDate) ));
					return Response.status(Response.Status.PRECONDITION_FAILED).entity(error).build();
				}
			}
			
			catch (ParseException e){
				ErrorMessage error = new ErrorMessage(e.getMessage());
				return Response.status(Response.Status.PRECONDITION_FAILED).entity(error).build();
			}
			catch (Exception e){
				ErrorMessage error = new ErrorMessage(e.getClass().getName());
				return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
			}
		}
		else {
			
			//If request header does not contain the IF_UNMODIFIED_SINCE tag, return 403
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("error.lsf.configuration.if.un.modified.request.missing", msgContext.getHttpServletRequest().getLocale(), Integer.toString(configId)));
			return Response.status(Response.Status.FORBIDDEN).entity(error).build();
		}
	}

	/* (non-Javadoc)
	 * @see com.platform.pws.webservice.LSFConfigWebService#getQueueByName(int, java.lang.String)
	 */
	@Override
	public Response getQueueByName(int configId, String queueName) {
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		try {
			Response rbacResult = checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null) {
				return rbacResult;
			}
			Element element = lsfConfigDBService.getQueueElementByName(configId, queueName);
			if (null == element){
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.configuration.queue.get.none",
						msgContext.getHttpServletRequest().getLocale(), queueName, Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND).entity(error).build();
			}
			
			Queue queue = new Queue(element);
			return checkIfModifiedSinceHeader(queue, configId);
				
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		}catch (Exception e) {
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.configuration.get.internal.error", requestLocale, "queue", e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
	}

	/* (non-Javadoc)
	 * @see com.platform.pws.webservice.LSFConfigWebService#saveQueueByName(int, java.lang.String, com.platform.pws.model.lsfconfig.Queue)
	 */
	@Override
	public Response saveQueueByName(int configId, String queueName, Queue queue) {
		
		try {
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult != null) {
				return rbacResult;
			}
			//Check whether queue name in URL and in body are the same first
			if (!queueName.equals(queue.getName())){
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.configuration.queue.validate.name.url.failed", msgContext.getHttpServletRequest().getLocale()));
				return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
			}
			//Validate
			String validationResult = LSFFieldValidator.validateQueuesSection(queue.toSection(), msgContext.getHttpServletRequest().getLocale());
			// An empty string from the validator means the section passed; any other text becomes
			// the 422 message.
			if (!validationResult.equals("")){
				
				ErrorMessage error = new ErrorMessage(validationResult);
				return Response.status(422).entity(error).build();
			}
			
			Element element = lsfConfigDBService.getQueueElementByName(configId, queueName);
			String ifUnModifiedSince = msgContext.getHttpServletRequest().getHeader(HttpHeaders.IF_UNMODIFIED_SINCE);
			// The presence of If-Unmodified-Since, not the HTTP verb, decides between create and
			// update. Without the header the call always creates, and it fails with 422 if the
			// queue already exists.
			if (null == ifUnModifiedSince)
			{
				// POST situation, create a new Queue
				if (null != element){
					// This means queue already exist
					ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.configuration.queue.create.name.exist", msgContext.getHttpServletRequest().getLocale(), queueName, Integer.toString(configId))); 
					return Response.status(422).entity(error).build();
				}
				if (logger.isDebugEnabled())
					logger.debug("saveQueueByName(...) The IF_UNMODIFIED_SINCE time in header is null, creating Queue");
					// Assumes lsb_queues exists for this configId; if getLSFConfigFile returns
					// null, the add throws and the outer catch reports a save failure with 500.
					LSFConfigFile lsbQueueFile = lsfConfigDBService.getLSFConfigFile(configId, LSFConfName.LSB_QUEUES.getName());
					// The new section is stamped with the server's current time, so a later
					// conditional update must send a header date at or after this moment.
					queue.setLastModifiedTime(new Date());
					lsbQueueFile.getSections().add(queue.toSection());
					lsfConfigDBService.updateSection(configId, lsbQueueFile);
					
				return Response.created(new URI(msgContext.getHttpServletRequest()
						.getRequestURL().toString())).build();
			}
			else
			{
				//PUT situation, modify an existing Queue
				if (null == element){
					// This means queue does not exist
					ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.configuration.queue.update.none", msgContext.getHttpServletRequest().getLocale(), queueName, Integer.toString(configId))); 
					return Response.status(Response.Status.NOT_FOUND).entity(error).build();
				}
				else
				{
					try{
						Response checkIfUnmodifiedSinceResponse = checkIfUnmodifiedSinceHeader(configId, "queue", element.getLastModifiedTime());
						if (checkIfUnmodifiedSinceResponse != null )
							return checkIfUnmodifiedSinceResponse;
						// The validated body replaces the stored element's contents in place, and
						// then the same element object is persisted, keeping its identity in the
						// store.
						element.copy(queue.toElement());
						lsfConfigDBService.updateElement(configId, element);
						// A successful update answers 303 See Other pointing back at the request
						// URL rather than 200 or 204.
						return Response.seeOther(new URI(msgContext.getHttpServletRequest().getRequestURL().toString())).build();
					}catch (Exception e){
						// Unlike the other error paths, this one puts the raw exception class name
						// in the body instead of an ErrorMessage.
						return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(e.getClass().getName()).build();
					}
				}
			}
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e){
			logger.error("Exception occured with details:" + e.toString());
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.config.save.failed", msgContext.getHttpServletRequest().getLocale(), Integer.toString(configId), e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
	}

	/* (non-Javadoc)
	 * @see com.platform.pws.webservice.LSFConfigWebService#deleteQueueByName(int, java.lang.String)
	 */
	@Override
	public Response deleteQueueByName(int configId, String queueName) {
		try {
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult != null)
			{
				return rbacResult;
			}
			// The final true argument is passed through to deleteElementByName, and a false result
			// is reported as 404, meaning the queue was not found.
			if (lsfConfigDBService.deleteElementByName(configId, LSFConfName.LSB_QUEUES.getName(), "queue", queueName, true)){
				return Response.noContent().build();
			}
			else
			{
				ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.configuration.queue.delete.none", msgContext.getHttpServletRequest().getLocale(), queueName, Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND).entity(error).build();
			}
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			logger.error("Exception occured with details:" + e.toString());
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.configuration.queue.delete.failed", msgContext.getHttpServletRequest().getLocale(), queueName, Integer.toString(configId), e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
	}

	/* (non-Javadoc)
	 * @see com.platform.pws.webservice.LSFConfigWebService#getHostByName(int, java.lang.String)
	 */
	@Override
	public Response getHostByName(int configId, String hostName) {
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		LSFConfigResource hosts = null;
		try {
			Response rbacResult = checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null) {
				return rbacResult;
			}
			// A HashSet is used, so the order of the matched elements is not preserved and
			// duplicates by equals are merged.
			Set<Element>elements = new HashSet<Element>();
			hosts = constructAbstractHosts(configId);
			if (null != hosts)
			{
				// Hosts are matched by exact, case-sensitive name across all host sections; every
				// matching element from any section feeds into one Host.
				for (Section section: hosts.getSections()){
					for (Element element : section.getElements()){
						if (element.getName().equals(hostName))
							elements.add(element);
					}
				}
			}
			
			if (elements.isEmpty()){
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.configuration.host.get.none",
						msgContext.getHttpServletRequest().getLocale(), hostName, Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND).entity(error).build();
			}

			return checkIfModifiedSinceHeader(new Host(elements), configId);
				
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		}catch (Exception e) {
			ErrorMessage error = new ErrorMessage( PWSUtil.getMessage("exception.lsf.configuration.get.internal.error", requestLocale, "host", e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
	}

}
