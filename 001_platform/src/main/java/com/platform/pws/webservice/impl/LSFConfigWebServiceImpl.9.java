package com.platform.pws.webservice.impl;

import com.platform.gui.framework.security.model.Permission;
import com.platform.pws.model.ErrorMessage;
import com.platform.pws.model.lsfconfig.Attribute;
import com.platform.pws.model.lsfconfig.Element;
import com.platform.pws.model.lsfconfig.Host;
import com.platform.pws.model.lsfconfig.LSFConfigFile;
import com.platform.pws.model.lsfconfig.Section;
import com.platform.pws.service.LSFConfigDBService;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.util.lsfConfig.LSFConfName;
import com.platform.pws.util.lsfConfig.LSFFieldValidator;
import com.platform.pws.webservice.LSFConfigWebService;
import com.platform.pws.webservice.WebServiceBase;
import java.net.URI;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeoutException;
import javax.ws.rs.Path;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.log4j.Logger;

/**
 * Rest API for LSF Administration.
 */
@Path("/lsfconfig")
public class LSFConfigWebServiceImpl extends WebServiceBase implements LSFConfigWebService {

    // Common logger of LSFConfigWebServiceImpl
    private static final Logger logger = Logger.getLogger(LSFConfigWebServiceImpl.class);

    // The message context is injected by CXF.
    @Context
    protected MessageContext msgContext;

    protected LSFConfigDBService lsfConfigDBService;
    
    
    /**
     * Creates or updates a host in lsf.cluster.&lt;cluster&gt; and lsb.hosts.
     * 
     * Without the If-Unmodified-Since header the host is created; with it an existing host is replaced.
     * 
     * @param configId
     *            - the ID of the LSF configuration
     * @param hostName
     *            - name of the host to be saved.
     * @param host
     *            - the Host object that will be saved.
     * @return 201 when the host was created, 303 when it was updated, otherwise an error response
     */
    @Override
    public Response saveHostByName(int configId, String hostName, Host host) {
        Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
        try {
            // Both files must exist before the body is even checked, so a missing file answers 404
            // even for a null host.
            LSFConfigFile lsfCluster = lsfConfigDBService.getLSFConfigFile(configId, "lsf_cluster");
            // check that the lsf.cluster file exists
            if (null == lsfCluster) {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.get.none", requestLocale, Integer.toString(configId)));
                return Response.status(Response.Status.NOT_FOUND).entity(error).build();
            }
            
            LSFConfigFile lsbHosts = lsfConfigDBService.getLSFConfigFile(configId, "lsb_hosts");
            // check that the lsb.hosts file exists
            if (null == lsbHosts) {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.get.none", requestLocale, Integer.toString(configId)));
                return Response.status(Response.Status.NOT_FOUND).entity(error).build();
            }

            if (host == null) {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.config.save.failed", requestLocale, Integer.toString(configId)));
                return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
            }
                        
            Section lsfClusterSection = null;
            Section lsbHostSection = null;
            Iterator<Section> sectionIt = lsbHosts.getSections().iterator();
            while (sectionIt.hasNext()) {
                Section section = sectionIt.next();
                if (section != null) {
                    // Section names match case-insensitively, and the first "host" section wins. A
                    // null section name would throw and end up in the generic 500 handler.
                    if (section.getName().equalsIgnoreCase("host")) {
        				lsbHostSection =section;
        				break;
                    }
                }
            }
            
            Iterator<Section> lsfClusterSectionIt = lsfCluster.getSections().iterator();
            while (lsfClusterSectionIt.hasNext()) {
                Section section = lsfClusterSectionIt.next();
                if (section != null) {
                    if (section.getName().equalsIgnoreCase("host")) {
                        lsfClusterSection = section;
                        break;
                    }
                }
            }

            // Check if required sections are available. If not, then return a
            // server error.
            if (lsfClusterSection == null) {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.update.missing.sections",
                        msgContext.getHttpServletRequest().getLocale(), "host"));
                return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
            }

            if (lsbHostSection == null) {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.lsf.configuration.update.missing.sections",
                        msgContext.getHttpServletRequest().getLocale(), "host"));
                return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
            }
            // An empty or missing element list is rejected with 400, so the following check always
            // passes when it is reached.
            if (null == host.getElements() || host.getElements().isEmpty()) {
                ErrorMessage error = new ErrorMessage (PWSUtil.getMessage("exception.lsf.configuration.host.validate.content.null",
                        msgContext.getHttpServletRequest().getLocale()));

                return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
            }
            if (null != host.getElements() && !host.getElements().isEmpty()) {
                // every element in the content must carry the host name of the URL
                boolean hostNameMismatch = false;
                for (Element element : host.getElements()) {
                    // The comparison is case-sensitive, and an element with a null name counts as
                    // a mismatch.
                    if (!hostName.equals(element.getName())) {
                        hostNameMismatch = true;
                        break;
                    }

                }
                if (hostNameMismatch) {
                    ErrorMessage error = new ErrorMessage (PWSUtil.getMessage("exception.lsf.configuration.host.validate.name.url.failed",
                            msgContext.getHttpServletRequest().getLocale()));

                    return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
                }
            }

            // collect the existing elements named hostName
            Set<Element> existingLsfClusterElements = new LinkedHashSet<Element>();
            Set<Element> existingLsbHostsElements = new LinkedHashSet<Element>();
            // This ends up as the latest last-modified time across both files, and the
            // If-Unmodified-Since check compares against it. In lsb.hosts the last matching
            // element wins rather than the latest. Only the lsf.cluster loop compares dates.
            Date mostRecentModified = null;
            
            // check if the element to be replaced exists in the two files and get the
            // latest modified time
            for (Element existingElement : lsbHostSection.getElements()) {
                if (existingElement.getName().equals(hostName)) {
                    existingLsbHostsElements.add(existingElement);
                    // assuming the files being compared are correct
                    mostRecentModified = existingElement.getLastModifiedTime();
                } 
            }
            for (Element existingElement : lsfClusterSection.getElements()) {
                if (existingElement.getName().equals(hostName)) {
                    existingLsfClusterElements.add(existingElement);
                    // The null test comes first so a host found only in lsf.cluster still seeds
                    // the time. For example, lsb.hosts at 10:00 and lsf.cluster at 10:05 gives
                    // 10:05.
                    if (null == mostRecentModified || existingElement.getLastModifiedTime().after(mostRecentModified)) {
                        mostRecentModified = existingElement.getLastModifiedTime();
                    }
                }
            }

            // separate the main host resource passed in to separate elements to
            // be set in the "lsf.cluster.<cluster>" and "lsb.hosts" sections
            Element lsfClusterElement = null;
            Set<Element> lsbHostsElements = new LinkedHashSet<Element>();
            for (Element hostElement : host.getElements()){
                Element lsbHostsElement = new Element(hostElement.getName());
                LinkedHashSet<Attribute> lsfClusterElementAttrSet = new LinkedHashSet<Attribute>();
                LinkedHashSet<Attribute> lsbHostsElementAttrSet = new LinkedHashSet<Attribute>();
                boolean foundBaseAttr = false;
                boolean foundBatchAttr = false;
                for (Attribute attr :  hostElement.getAttributes()){

                    // A HOSTNAME sent by the client is dropped here and rebuilt below from the
                    // element name, so the stored value always matches the name checked against
                    // the URL.
                    if (attr != null && !attr.getKey().equalsIgnoreCase("HOSTNAME")) { 
                        // Attributes with no type or type "base" go to lsf.cluster. Type "batch"
                        // goes to lsb.hosts. Any other type is silently dropped. The type is
                        // cleared on the caller's own Attribute objects, so the request's Host is
                        // changed too.
                        if (attr.getType() == null || attr.getType().equalsIgnoreCase("base") ) {
                            // Attributes without a type or of type "base" go to lsf.cluster with type = null
                            attr.setType(null);
                            lsfClusterElementAttrSet.add(attr);
                            foundBaseAttr = true;
                        } else if (attr.getType() != null && attr.getType().equalsIgnoreCase("batch")) { //lsb.hosts only record it if it is batch
                            // Replace the type = "batch" with type = null
                            attr.setType(null);
                            lsbHostsElementAttrSet.add(attr);
                            foundBatchAttr = true;
                        }
                    }
                }
                
                // generate the "HOSTNAME" attr
                if (foundBaseAttr) {
                    Attribute hostNameAttribute = new Attribute();
                    hostNameAttribute.setKey("HOSTNAME");

                    // Prepare the HOSTNAME value
                    hostNameAttribute.setType(null);
                    hostNameAttribute.setValue(hostElement.getName());
                    lsfClusterElementAttrSet.add(hostNameAttribute);                                    
                }
                
                // lsb.hosts uses the key HOST_NAME where lsf.cluster uses HOSTNAME. A name
                // attribute is added only to a file that got at least one other attribute.
                if(foundBatchAttr){
                    Attribute hostNameAttribute = new Attribute();
                    hostNameAttribute.setKey("HOST_NAME");

                    // Prepare the HOST_NAME value
                    hostNameAttribute.setType(null);
                    hostNameAttribute.setValue(hostElement.getName());
                    lsbHostsElementAttrSet.add(hostNameAttribute);
                }
                if(!lsbHostsElementAttrSet.isEmpty()){
                	lsbHostsElement.setAttributes(lsbHostsElementAttrSet);
                	// The lsb.hosts element keeps the client's time, while the lsf.cluster element
                	// gets null. Both get the current server time as last-modified.
                	lsbHostsElement.setTime(hostElement.getTime());
                	// modify the last modified time for lsbhosts
                	lsbHostsElement.setLastModifiedTime(new Date());
                	lsbHostsElements.add(lsbHostsElement);
                }
                // lsfClusterElement is reassigned on each pass. If the request holds several
                // elements with base attributes, only the last one is written to lsf.cluster,
                // while every batch element is kept in lsbHostsElements.
                if(!lsfClusterElementAttrSet.isEmpty()){
                	lsfClusterElement = new Element(hostElement.getName());
                	lsfClusterElement.setTime(null);
                	// modify the last modified time for lsfcluster
                	lsfClusterElement.setLastModifiedTime(new Date());
                	lsfClusterElement.setAttributes(lsfClusterElementAttrSet);
                }
            }
            
            // check lsfconfig permission
            Response response = checkConfigRBACError(Permission.VIEW_CONFIGURE);
            if (null != response) {
                return response;
            }

            // The fieldValidationResult will be returned together with REST
            // Status code 422 if it is not "".
            String fieldValidationResult = "";

            String ifUnModifiedSince = msgContext.getHttpServletRequest().getHeader("If-Unmodified-Since");
            // without the If-Unmodified-Since header the host is created
            if (null == ifUnModifiedSince) {
                // Creation is allowed only when neither file has an element with this name. A host
                // present in just one file still counts as existing.
                if (existingLsfClusterElements.isEmpty() && existingLsbHostsElements.isEmpty()) {
                    if (logger.isDebugEnabled()){
                        logger.debug("saveHostByName(...) The IF_UNMODIFIED_SINCE time in header is null, creating Host");
                    }
                    // lsf.cluster is validated and saved before lsb.hosts is touched. A 422 from
                    // the lsb.hosts validation therefore comes after the lsf.cluster change has
                    // already been saved.
                    if (null != lsfClusterElement) {
                        lsfClusterSection.getElements().add(lsfClusterElement);
                        fieldValidationResult = LSFFieldValidator.validateClusterHosts(lsfClusterSection, requestLocale);
                        if (!fieldValidationResult.equals("")) {
                            ErrorMessage error = new ErrorMessage(fieldValidationResult);
                            return Response.status(422).entity(error).build();
                        }    
                        // The section was changed in place, so passing the whole file object saves
                        // the added element.
                        lsfConfigDBService.updateSection(configId, lsfCluster);
                    }
                    if (!lsbHostsElements.isEmpty()) {
                        lsbHostSection.getElements().addAll(lsbHostsElements);
                        fieldValidationResult = LSFFieldValidator.validateHostsFile(lsbHostSection, requestLocale);
                        if (!fieldValidationResult.equals("")) {
                            ErrorMessage error = new ErrorMessage(fieldValidationResult);
                            return Response.status(422).entity(error).build();
                        }
                        lsfConfigDBService.updateSection(configId, lsbHosts);
                    }

                    // The Location header is the request URL itself, because the host is addressed
                    // by the name in the URL.
                    return Response.created(new URI(msgContext.getHttpServletRequest().getRequestURL().toString())).build();
                } else {
                    ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.configuration.host.create.name.exist",
                            msgContext.getHttpServletRequest().getLocale(), hostName, Integer.toString(configId)));
                    return Response.status(422).entity(error).build();
                }
            } else {
                if (existingLsfClusterElements.isEmpty() && existingLsbHostsElements.isEmpty()) {
                    ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.configuration.host.update.none",
                            msgContext.getHttpServletRequest().getLocale(), hostName, Integer.toString(configId)));
                    return Response.status(Response.Status.NOT_FOUND).entity(error).build();
                } else {
                    Response beforeResponse = null;
                    try {
                        // A non-null result means the header check rejected the request, and it is
                        // returned unchanged before anything is removed.
                        beforeResponse = checkIfUnmodifiedSinceHeader(configId, "host",mostRecentModified);
                        if (beforeResponse != null) {
                            return beforeResponse;
                        }

                        // replace the existing elements
                        lsfClusterSection.getElements().removeAll(existingLsfClusterElements);
                        if (null != lsfClusterElement) {
                            lsfClusterSection.getElements().add(lsfClusterElement);
                        }
                        // Validation and saving run even when no replacement element was built. In
                        // that case the update just removes the host from lsf.cluster.
                        fieldValidationResult = LSFFieldValidator.validateClusterHosts(lsfClusterSection, requestLocale);
                        if (!fieldValidationResult.equals("")) {
                            ErrorMessage error = new ErrorMessage(fieldValidationResult);
                            return Response.status(422).entity(error).build();
                        }
                        lsfConfigDBService.updateSection(configId, lsfCluster);

                        // If the new content has no batch attributes, the host's lsb.hosts entries
                        // are removed and nothing replaces them.
                        lsbHostSection.getElements().removeAll(existingLsbHostsElements);
                        if (!lsbHostsElements.isEmpty()) {
                            // add the elements to it
                            lsbHostSection.getElements().addAll(lsbHostsElements);
                        }
                        fieldValidationResult = LSFFieldValidator.validateHostsFile(lsbHostSection, requestLocale);
                        if (!fieldValidationResult.equals("")) {
                            ErrorMessage error = new ErrorMessage(fieldValidationResult);
                            return Response.status(422).entity(error).build();
                        }
                        lsfConfigDBService.updateSection(configId, lsbHosts);
                        // A successful update answers 303 pointing back at the same resource, not
                        // 200.
                        return Response.seeOther(new URI(msgContext.getHttpServletRequest().getRequestURL().toString())).build();
                    } catch (Exception e) {
                        // Anything thrown in this block, TimeoutException included, is handled
                        // here and not by the outer handlers. The body is then only the exception
                        // class name, not an ErrorMessage.
                        return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(e.getClass().getName()).build();
                    }
                }
            }
        } catch (TimeoutException e) {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
                    msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
            // Timeouts get their own message naming the configured timeout. Other exceptions are
            // logged and reported with the exception class name.
            return Response.serverError().entity(error).build();
        } catch (Exception e) {
            logger.error("Exception occured with details:" + e.toString());
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.config.save.failed",
                    msgContext.getHttpServletRequest().getLocale(), Integer.toString(configId), e.getClass().getName()));

            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
        }
    }
    
        
    /**
     * Deletes a host from lsb.hosts and lsf.cluster.&lt;cluster&gt;.
     * 
     * @param configId
     *            - the ID of the LSF configuration
     * @param hostName
     *            - name of the host to be deleted.
     * @return 204 when the host was deleted, 404 when it was not found, otherwise an error response
     */
    @Override
    public Response deleteHostByName(int configId, String hostName) {
        try {

            // Check RBAC permission first
            Response response = checkConfigRBACError(Permission.VIEW_CONFIGURE);
            if (null != response) {
                return response;
            }

            boolean found = false;

            // Both deletes always run, without short-circuiting, so the host is removed from every
            // file that has it. The answer is 404 only when neither file had it.
            if (lsfConfigDBService.deleteElementByName(configId, LSFConfName.LSB_HOSTS.getName(), "host", hostName, false)) {
                found = true;
            }
            if (lsfConfigDBService.deleteElementByName(configId, LSFConfName.LSF_CLUSTER.getName(), "host", hostName, false)) {
                found = true;
            }

            if (found) {
				// return 204 without an entity
				return Response.noContent().build();
			}

            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.configuration.host.delete.none",
                    msgContext.getHttpServletRequest().getLocale(), hostName, Integer.toString(configId)));
            return Response.status(Response.Status.NOT_FOUND).entity(error).build();
        } catch (TimeoutException e) {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
                    msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
            return Response.serverError().entity(error).build();
        } catch (Exception e) {
            logger.error("Exception occured with details:" + e.toString());
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.configuration.host.delete.failed",
                    msgContext.getHttpServletRequest().getLocale(), hostName, Integer.toString(configId), e.getClass().getName()));

            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
        }

    }


}
