package com.platform.pws.webservice.impl;

import com.platform.gui.framework.security.model.Permission;
import com.platform.pws.model.ErrorMessage;
import com.platform.pws.model.lsfconfig.Attribute;
import com.platform.pws.model.lsfconfig.Element;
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
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

import javax.ws.rs.Consumes;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.log4j.Logger;

/**
 * JAX-RS resource for updating parts of a stored LSF configuration. Each PUT replaces one kind of
 * section across the file or files that hold it, validates the result, saves it, and answers 303
 * to the updated resource's URL.
 */
@Path("/lsfconfig")
public class LSFConfigWebServiceImpl extends WebServiceBase implements
		LSFConfigWebService {
	
	private static final Logger logger = Logger.getLogger(LSFConfigWebServiceImpl.class);	
	
	/**
	 * The servlet request is reached through this context to get the client's locale for error
	 * messages and to build the redirect URL.
	 */
	@Context
	protected MessageContext msgContext;
		
	protected LSFConfigDBService lsfConfigDBService;			

	@Override
	@PUT
	@Path("/{configId}/resources")
	@Consumes({ "application/xml", "application/json" })
	public Response updateResources(@PathParam("configId") int configId,
			LSFConfigResource resources) {
		// The locale is read before the try block so the generic catch can localise its message.
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		
		try {						
			/* Get the LSF configFile from lsfcluster */
			LSFConfigFile lsfCluster = lsfConfigDBService.getLSFConfigFile(configId, "lsf_cluster");
			// Both files must exist before anything is changed. A missing file gives 404 with the
			// config id in the message.
			if (null == lsfCluster) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"error.lsf.configuration.get.none",
						requestLocale,
						Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND)
						.entity(error).build();

			}
			/* Get the LSF configFile from lsf shared */
			LSFConfigFile lsfShared = lsfConfigDBService.getLSFConfigFile(configId, "lsf_shared");
			if (null == lsfShared) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"error.lsf.configuration.get.none",
						requestLocale,
						Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND)
						.entity(error).build();

			}			
			String validationResult = "";

			// A missing request body is rejected only after both files have been loaded, so an
			// unknown configId reports 404 first.
			if (resources == null) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"exception.lsf.config.save.failed",
						requestLocale,
						Integer.toString(configId)));
				return Response.status(Response.Status.BAD_REQUEST)
						.entity(error).build();
			}			
			LSFConfigFile mostRecentModifiedFile = lsfShared;
			Response checkIfUnmodifiedSinceResponse = null;
			
			// Conditional-update checks compare against the newer of the two files. On equal
			// timestamps lsfShared is used, which gives the same time either way.
			if(lsfCluster.getLastModifiedTime().after(lsfShared.getLastModifiedTime()))
			{
				mostRecentModifiedFile = lsfCluster;
			}
			// This check must run before line 146 resets both timestamps to now. Otherwise any
			// If-Unmodified-Since value from the client would look stale.
			checkIfUnmodifiedSinceResponse = checkIfUnmodifiedSinceHeader(configId, "resources", mostRecentModifiedFile.getLastModifiedTime());		
			
			if(checkIfUnmodifiedSinceResponse != null)
			{
				return checkIfUnmodifiedSinceResponse;
			}			
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult != null)
			{
				return rbacResult;
			}
			
			// The structure check covers the request as a whole. Field-level rules are applied
			// later to the merged files.
			String validStruct = LSFFieldValidator
					.validateLSFConfigResourceStruct(resources, requestLocale);
			if (!validStruct.equals("")) {
				ErrorMessage error = new ErrorMessage(validStruct);
				return Response.status(Response.Status.BAD_REQUEST)
						.entity(error).build();
			}
			// The existing resourceMap sections are removed before the request's sections are
			// appended. Reversing these two loops would delete the sections just added.
			Iterator<Section> sectionIt = lsfCluster.getSections().iterator();

			while (sectionIt.hasNext()) {
				Section section = sectionIt.next();
				if ((null != section)&& (section.getName().equalsIgnoreCase("resourceMap"))) {
					sectionIt.remove();
				}
			}
			
			// Only resourceMap sections from the request go to lsf_cluster. Resource sections go
			// to lsf_shared below, and any other section name in the request is ignored.
			sectionIt = resources.getSections().iterator();
			while (sectionIt.hasNext()) {
				Section section = sectionIt.next();
				if ((null != section)
						&& (section.getName().equalsIgnoreCase("resourceMap"))) {
					lsfCluster.getSections().add(section);
				}
			}					

			sectionIt = lsfShared.getSections().iterator();
			while (sectionIt.hasNext()) {
				Section section = sectionIt.next();
				if ((null != section)
						&& (section.getName().equalsIgnoreCase("resource"))) {
					sectionIt.remove();
				}
			}

			sectionIt = resources.getSections().iterator();
			while (sectionIt.hasNext()) {
				Section section = sectionIt.next();
				if ((null != section)
						&& (section.getName().equalsIgnoreCase("resource"))) {
					lsfShared.getSections().add(section);
				}
			}

			// Both files get the same time, so a later conditional request sees them as changed
			// together.
			Date currentDate = new Date();
			lsfCluster.setLastModifiedTime(currentDate);
			lsfShared.setLastModifiedTime(currentDate);			

			/* Stage 1: Iterate over to find and validate lsf.cluster file sections */
			Iterator<Section> it = lsfCluster.getSections().iterator();
			while (it.hasNext()) {
				Section section = null;
				section = it.next();

				// Null sections are skipped here. Section names other than the three listed leave
				// validationResult empty and pass.
				if (null == section) {
					continue;
				}
				if ("clusterAdmins"
						.equalsIgnoreCase(section.getName())) {
					validationResult = LSFFieldValidator.validatePrimaryAdmin(
							section, requestLocale);
				} else if ("host".equalsIgnoreCase(section
						.getName())) {
					validationResult = LSFFieldValidator.validateClusterHosts(
							section, requestLocale);
				} else if ("parameters"
						.equalsIgnoreCase(section.getName())) {
					validationResult = LSFFieldValidator
							.validateClusterParamSection(section, requestLocale);
				}
				if (!validationResult.equals("")) {
					break;
				}
			}

			/*
			 * Stage 2: Iterate over all the sections in the lsf.shared file
			 * and validate them as resource sections.
			 */
			if (validationResult.equals("")) {
				// Every section of lsf_shared is checked as a resource section, including ones
				// this request did not touch. A pre-existing invalid section therefore blocks the
				// whole update.
				it = lsfShared.getSections().iterator();
				while (it.hasNext()) {
					Section section = it.next();

					validationResult = LSFFieldValidator
							.validateResourcesSection(section, requestLocale);
					if (!validationResult.equals("")) {
						break;
					}
				}
			}
			
			// The database is only written when both stages pass. On a 422 the in-memory changes
			// to both files are dropped.
			if (validationResult.equals("")) {
				// The two files are saved one after the other. If the second save throws, the
				// catch blocks below answer with an error, even though lsf_cluster has already
				// been written.
				lsfConfigDBService.updateLSFConfigFile(configId, lsfCluster);
				
				lsfConfigDBService.updateLSFConfigFile(configId, lsfShared);
				String url =PWSUtil.getActionURLBy(msgContext.getHttpServletRequest());				
				return Response
            		.seeOther(new URI(url+"/resources")).build();
			} else {					
				ErrorMessage error = new ErrorMessage(validationResult);
				// Validation failures use 422, which has no constant in Response.Status.
				return Response.status(422).entity(error).build();
			}
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(),
					PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			logger.error("Exception occured with details:" + e.toString());
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.config.save.failed",
					requestLocale,		
					Integer.toString(configId),e.getClass().getName()));		
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(error).build();
		}
	}	

	@Override
	@PUT
	@Path("/{configId}/hosts")
	@Consumes({ "application/xml", "application/json" })
	public Response updateHosts(@PathParam("configId") int configId,
			LSFConfigResource hosts) {
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();		
		try {
			/* Get the LSF configFile from lsfcluster */
			LSFConfigFile lsfCluster = lsfConfigDBService.getLSFConfigFile(configId, "lsf_cluster");
			if (null == lsfCluster) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"error.lsf.configuration.get.none",
						requestLocale,
						Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND)
						.entity(error).build();

			}
			
			/* Get the LSF configFile from lsb Hosts */
			LSFConfigFile lsbHosts = lsfConfigDBService.getLSFConfigFile(configId, "lsb_hosts");
			if (null == lsbHosts) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"error.lsf.configuration.get.none",
						requestLocale,
						Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND)
						.entity(error).build();

			}
			
			String validationResult = "";
			if (hosts == null) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"exception.lsf.config.save.failed",
						requestLocale,
						Integer.toString(configId)));
				return Response.status(Response.Status.BAD_REQUEST)
						.entity(error).build();
			}
			
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult != null)
			{
				return rbacResult;
			}
			String validStruct = LSFFieldValidator
					.validateLSFConfigResourceStruct(hosts, requestLocale);
			if (!validStruct.equals("")) {
				ErrorMessage error = new ErrorMessage(validStruct);
				return Response.status(Response.Status.BAD_REQUEST)
						.entity(error).build();
			}
			
			LSFConfigFile mostRecentModifiedFile = lsbHosts;
			Response checkIfUnmodifiedSinceResponse = null;
			if(lsfCluster.getLastModifiedTime().after(lsbHosts.getLastModifiedTime()))
			{
				mostRecentModifiedFile = lsfCluster;
			}
			
			// Unlike updateResources, this check runs after the RBAC and structure checks. Its
			// comparison uses the newer of the lsf_cluster and lsb_hosts times.
			checkIfUnmodifiedSinceResponse = checkIfUnmodifiedSinceHeader(configId, "hosts", mostRecentModifiedFile.getLastModifiedTime());		
			
			if(checkIfUnmodifiedSinceResponse != null)
			{
				return checkIfUnmodifiedSinceResponse;
			}
			
			Iterator<Section> sectionIt = null;			
			Element element = null;
			Iterator<Element> elementIt = null;	
			Iterator<Attribute> it_attr	= null;			
			Attribute lsfClusterAttr = null;
			Attribute bhostsAttr = null;
			
			Section lsfclusterSection = null;
			Section lsbHostsSection = null;			
					

			sectionIt = lsbHosts.getSections().iterator();

			while (sectionIt.hasNext()) {
				Section section = sectionIt.next();
				if ((null != section)
						&& (section.getName().equalsIgnoreCase("host"))) {					
					lsbHostsSection = section;
					// The host section is emptied in place, so it keeps its position in the file.
					// The request's hosts then become the complete host list, not a merge.
					lsbHostsSection.getElements().removeAll(lsbHostsSection.getElements());
					break;
				}
			}
						

			sectionIt = lsfCluster.getSections().iterator();

			while (sectionIt.hasNext()) {
				Section section = sectionIt.next();
				if ((null != section)
						&& (section.getName().equalsIgnoreCase("host"))) {					
					lsfclusterSection = section;	
					lsfclusterSection.getElements().removeAll(lsfclusterSection.getElements());
					break;
					
				}
			}	
			
			// The host section is required in both files. Its absence is reported as a server
			// error rather than a client error, because the stored configuration is incomplete.
			if((lsfclusterSection == null))
			{
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"error.lsf.configuration.update.missing.sections",
						msgContext.getHttpServletRequest().getLocale(), 
						"host"));
				return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
				.entity(error).build();				
			}
			
			if((lsbHostsSection == null))
			{
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"error.lsf.configuration.update.missing.sections",
						msgContext.getHttpServletRequest().getLocale(), 
						"host"));
				return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
				.entity(error).build();					
			}
			

			// A request with no sections leaves both host sections empty. Both files are still
			// saved if validation allows it.
			sectionIt = hosts.getSections().iterator();

			// Only the first section of the request is applied
			if (sectionIt.hasNext()) {				
				Section section = sectionIt.next();				
				elementIt = section.getElements().iterator();
				while (elementIt.hasNext()) {						
					
					element = elementIt.next();
					
					// Each request element is split into two elements with the same name, one for
					// each file.
					Element lbhElement = new Element(element.getName());
					Element bhElement = new Element(element.getName());
					
					LinkedHashSet<Attribute> lbhAttrSet = new LinkedHashSet<Attribute>();
					LinkedHashSet<Attribute> bhAttrSet 	= new LinkedHashSet<Attribute>();
					
					boolean isBaseAttr = false;
					boolean isBatchAttr = false;
					
					it_attr = element.getAttributes().iterator();

					while (it_attr.hasNext()) {
						Attribute attr = it_attr.next();
						// The name attribute from the request is skipped here and rebuilt from the
						// element name below. A client-supplied HOSTNAME never overrides the
						// element's own name.
						if ((attr != null) && (!attr.getKey().equalsIgnoreCase("HOSTNAME")))					
						{							
							// Attributes are routed by type. A null type or "base" goes to
							// lsf_cluster, "batch" goes to lsb_hosts, and any other type is
							// dropped. The type is cleared before storing, so it is never
							// persisted.
							if ((attr.getType() != null) && (!attr.getType().equalsIgnoreCase("base")))
							{		
										
								if (attr.getType().equalsIgnoreCase("batch"))
								{									
									attr.setType(null);									
									bhAttrSet.add(attr);  
									isBatchAttr = true;
								}																
								continue;
							}
							else
							{
								attr.setType(null);
								lbhAttrSet.add(attr);
								isBaseAttr = true;
							}																
						}
					}
					
					
					if(isBaseAttr)
					{							
						lsfClusterAttr = new Attribute();
						// Each file uses a different key for the host name. For an element "hostA"
						// carrying one base and one batch attribute, lsf_cluster gets
						// HOSTNAME=hostA and lsb_hosts gets HOST_NAME=hostA.
						lsfClusterAttr.setKey("HOSTNAME");				
						lsfClusterAttr.setType(null);
						lsfClusterAttr.setValue(element.getName());					
						lbhAttrSet.add(lsfClusterAttr);
					}
					
					if(isBatchAttr)
					{							
						bhostsAttr = new Attribute();
						bhostsAttr.setKey("HOST_NAME");				
						bhostsAttr.setType(null);
						bhostsAttr.setValue(element.getName());					
						bhAttrSet.add(bhostsAttr);
					}
					
					// A host with no attributes of a given kind gets no entry in that file.
					// Because both sections were cleared, that host is removed from that file.
					if(!bhAttrSet.isEmpty())
					{
						bhElement.setAttributes(bhAttrSet);
						bhElement.setTime(element.getTime());
						bhElement.setLastModifiedTime(new Date());
						lsbHostsSection.getElements().add(bhElement);
					}
					if(!lbhAttrSet.isEmpty())
					{
						// Only the lsb_hosts element keeps the request's time and gets a fresh
						// modification time. The lsf_cluster element carries no time.
						lbhElement.setTime(null);							
						lbhElement.setAttributes(lbhAttrSet);						
						lsfclusterSection.getElements().add(lbhElement);
					}
				}
			}
			if(logger.isDebugEnabled()){
				for (Section sec : lsfCluster.getSections())
					{						
						logger.debug("(lsfcluster) section value:" + sec.getName());

						for (Element ele : sec.getElements()) {
					
							logger.debug("\t(lsfcluster) element value:" + ele.getName());
						}
					}
				// lsbHostsSection cannot be null here, because line 338 returns when it is
				// missing.
				for (Element ele : lsbHostsSection.getElements()) {						
					logger.debug("(lsbHosts) element value:" + ele.getName());
				}
			}
			Date currentDate = new Date();
			lsfCluster.setLastModifiedTime(currentDate);
			
			lsbHosts.setLastModifiedTime(currentDate);	
			
			/* Stage 1: Iterate over to find and validate lsf.cluster file sections */
			Iterator<Section> it = lsfCluster.getSections().iterator();			
			while (it.hasNext()) {
				Section section = null;
				section = it.next();				
				if (null == section)
				{
					continue;
				}
				if ("clusterAdmins"
						.equalsIgnoreCase(section.getName())) {
					validationResult = LSFFieldValidator.validatePrimaryAdmin(
							section, requestLocale);
				} else if ("host".equalsIgnoreCase(section
						.getName())) {
					validationResult = LSFFieldValidator.validateClusterHosts(
							section, requestLocale);
				} else if ("parameters"
						.equalsIgnoreCase(section.getName())) {
					validationResult = LSFFieldValidator
							.validateClusterParamSection(section, requestLocale);
				}
				if (!validationResult.equals("")) {
					break;
				}
			}
			
			if (validationResult.equals("")) {
				// Every section of lsb_hosts is validated, including hostGroup sections that this
				// request did not change.
				it = lsbHosts.getSections().iterator();				
				while (it.hasNext()) {
					Section section = it.next();
					
					validationResult = LSFFieldValidator
							.validateHostsFile(section, requestLocale);
					if (!validationResult.equals("")) {
						break;
					}
				}
			}			
			if (validationResult.equals("")) {
				lsfConfigDBService.updateLSFConfigFile(configId, lsfCluster);				
				lsfConfigDBService.updateLSFConfigFile(configId, lsbHosts);
				String url =PWSUtil.getActionURLBy(msgContext.getHttpServletRequest());				
				return Response
            		.seeOther(new URI(url+"/hosts")).build();
			} else {					
				ErrorMessage error = new ErrorMessage(validationResult);
				return Response.status(422).entity(error).build();
			}
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(),
					PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.config.save.failed",
					msgContext.getHttpServletRequest().getLocale(),
					Integer.toString(configId),e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(error).build();
		}
	}

	@Override
	@PUT
	@Path("/{configId}/hostgroups")
	@Consumes({ "application/xml", "application/json" })
	public Response updateHostgroups(@PathParam("configId") int configId, 
			LSFConfigResource hostgroups) {
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		
		try {
			/* Get the LSF configFile from lsb Hosts */
			LSFConfigFile lsbHosts = lsfConfigDBService.getLSFConfigFile(configId, "lsb_hosts");
			if (null == lsbHosts) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"error.lsf.configuration.get.none",
						requestLocale,
						Integer.toString(configId)));
				return Response.status(Response.Status.NOT_FOUND)
						.entity(error).build();

			}
			String validationResult = "";
			if (hostgroups == null) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"exception.lsf.config.save.failed",
						requestLocale,
						Integer.toString(configId)));
				return Response.status(Response.Status.BAD_REQUEST)
						.entity(error).build();
			}
			
			// Only lsb_hosts is involved in host group updates, so its time alone decides the
			// conditional check.
			Response checkIfUnmodifiedSinceResponse = checkIfUnmodifiedSinceHeader(configId, "hostgroups", lsbHosts.getLastModifiedTime());
			
			if(checkIfUnmodifiedSinceResponse != null)
				return checkIfUnmodifiedSinceResponse;
			
			Response rbacResult = checkConfigRBACError(Permission.VIEW_CONFIGURE);
			if (rbacResult != null)
			{
				return rbacResult;
			}			
			
			Iterator<Section> sectionIt = lsbHosts.getSections().iterator();			

			while (sectionIt.hasNext()) {
				Section section = sectionIt.next();
				// All existing hostGroup sections are removed up front. The request's sections
				// therefore replace them rather than merge with them.
				if ((null != section)&& ("hostGroup".equalsIgnoreCase(section.getName()))) {					
					// remove section
					sectionIt.remove();
				}
			}				
			
			if ((null != hostgroups) && (null != hostgroups.getSections())) {
				sectionIt = hostgroups.getSections().iterator();
				while (sectionIt.hasNext()) {
					Section section = sectionIt.next();
					
					// Sections in the request whose name is not hostGroup are ignored.
					if ((null != section) && 
							("hostGroup".equalsIgnoreCase(section.getName()))) {
						
						// Validation of hosts map inside this section
						if(null != section.getElements())
						{							
							// Each section is validated before it is added. On the first failure
							// the loop stops, and nothing is saved.
							validationResult = LSFFieldValidator.validateHostsFile(section, requestLocale);
						}
						if (!validationResult.equals("")) {							
							break;
						}	
									
						lsbHosts.getSections().add(section);
					}
				}
			}
			
			if (validationResult.equals("")) {
				// The new modification time is set only on success. A later If-Unmodified-Since
				// check then compares against this save.
				Date currentdatetime = new Date();	
				lsbHosts.setLastModifiedTime(currentdatetime);
				lsfConfigDBService.updateLSFConfigFile(configId, lsbHosts);
				String url =PWSUtil.getActionURLBy(msgContext.getHttpServletRequest());				
				return Response
            		.seeOther(new URI(url+"/hostgroups")).build();
			} else {					
				ErrorMessage error = new ErrorMessage(validationResult);
				return Response.status(422).entity(error).build();
			}
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(),
					PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.config.save.failed",
					msgContext.getHttpServletRequest().getLocale(),
					Integer.toString(configId),e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(error).build();
		}
	}	
}
