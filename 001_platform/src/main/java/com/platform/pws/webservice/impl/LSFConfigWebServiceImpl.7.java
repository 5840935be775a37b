package com.platform.pws.webservice.impl;

import com.platform.gui.framework.security.model.Permission;
import com.platform.pws.model.ErrorMessage;
import com.platform.pws.model.lsfconfig.Attribute;
import com.platform.pws.model.lsfconfig.Element;
import com.platform.pws.model.lsfconfig.LSBHostsFile;
import com.platform.pws.model.lsfconfig.LSBParamsFile;
import com.platform.pws.model.lsfconfig.LSFClusterFile;
import com.platform.pws.model.lsfconfig.LSFConfFile;
import com.platform.pws.model.lsfconfig.LSFConfigFile;
import com.platform.pws.model.lsfconfig.LSFConfigResource;
import com.platform.pws.model.lsfconfig.Section;
import com.platform.pws.service.LSFConfigDBService;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.webservice.LSFConfigWebService;
import com.platform.pws.webservice.WebServiceBase;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import org.apache.cxf.jaxrs.ext.MessageContext;

// REST endpoints that return LSF configuration resources (cluster parameters,
// resources, hosts, host groups, queues, users and user groups) and the private
// helpers that build each resource from the stored configuration files.
@Path ("/lsfconfig")
public class LSFConfigWebServiceImpl extends WebServiceBase implements LSFConfigWebService {
	
	@Context
    protected MessageContext msgContext;
	
	protected LSFConfigDBService lsfConfigDBService;

	// Builds the CLUSTERPARAMETERS resource by merging whitelisted keys from lsf_conf, ego_conf,
	// lsf_cluster and lsb_params into one "parameters" section holding a single element. Returns
	// null only when all four files are absent. The last-modified time is the latest time among
	// the files that exist.
	private LSFConfigResource constructAbstractClusterparameters (int configId) {
		LSFConfigResource clusterparameters = new LSFConfigResource(LSFConfigResource.AbstractLSFConfigName.CLUSTERPARAMETERS);
		Set<Attribute> attributeSet = new LinkedHashSet<Attribute>();
		/**
		 * Select the lsf.conf attributes ONLY IF they are defined in the LSFConfFile.LSF_CONF_SECTION
		 */
		LSFConfigFile lsfConf = lsfConfigDBService.getLSFConfigFile(configId, "lsf_conf");
		LSFConfigFile egoConf = lsfConfigDBService.getLSFConfigFile(configId, "ego_conf");
		LSFConfigFile lsfCluster = lsfConfigDBService.getLSFConfigFile(configId, "lsf_cluster");
		LSFConfigFile lsbParam = lsfConfigDBService.getLSFConfigFile(configId, "lsb_params");
		if (null == lsfConf && null == egoConf && null == lsfCluster && null == lsbParam) {
			// none of the files exist
			return null;
		}
		
		if (lsfConf != null) {
			clusterparameters.setLastModifiedTime(lsfConf.getLastModifiedTime());
			Iterator<Section> sectionIt = lsfConf.getSections().iterator();
			while (sectionIt.hasNext()) {
				Section section = sectionIt.next();
        		if (section == null) {
                         continue;
                 }
        		Iterator<Element> it = section.getElements().iterator();
        		Element e = it.next();
                if (e != null) {
                	// The working set becomes this element's own attribute set, so the removals
                	// below and every later add from the other files change that element's set in
                	// place. With several lsf_conf sections, each later non-null section replaces
                	// the set again.
                	attributeSet = e.getAttributes();
                	Iterator<Attribute> attrIt = e.getAttributes().iterator();
                	while (attrIt.hasNext()) {
                		Attribute attr = attrIt.next();
                		// Keys are upper-cased before the lookup, so LSF_CONF_SECTION must hold
                		// upper-case names for a key to survive. For example, "lsf_log_mask"
                		// matches only an "LSF_LOG_MASK" entry.
                		if (!Arrays.asList(LSFConfFile.LSF_CONF_SECTION).contains(attr.getKey().toUpperCase())) {
                			attrIt.remove();
                		}
                	}
            	}
        	}
		}
		
		if (egoConf != null) {
			// Each file that exists may move the resource time forward but never back. This lets
			// the If-Modified-Since check react to a change in any of the merged files.
			if (egoConf.getLastModifiedTime().after(clusterparameters.getLastModifiedTime())) {
				clusterparameters.setLastModifiedTime(egoConf.getLastModifiedTime());
			}
			// Every ego_conf attribute is taken, with no whitelist and no section-name filter,
			// unlike the other files.
			for (Section section : egoConf.getSections()) {
				for (Element e : section.getElements()) {
					for (Attribute attr : e.getAttributes()) {
						attributeSet.add(attr);
					}
				}
			}
		}
		if (lsfCluster != null) {
			if (lsfCluster.getLastModifiedTime().after(clusterparameters.getLastModifiedTime())) {
				clusterparameters.setLastModifiedTime(lsfCluster.getLastModifiedTime());
			}
			for (Section section : lsfCluster.getSections()) {
				// Only the "parameters" section of lsf_cluster is read, and only keys listed in
				// PARAMS_SECTION are kept. The section name is compared without regard to case.
				if (section != null && "parameters".equalsIgnoreCase(section.getName())) {
					for (Element e : section.getElements()) {
						for (Attribute attr : e.getAttributes()) {
							if (Arrays.asList(LSFClusterFile.PARAMS_SECTION).contains(attr.getKey().toUpperCase())) {
								attributeSet.add(attr);
							}
						}
					}
				}
			}
		}
		if (lsbParam != null) {
			if (lsbParam.getLastModifiedTime().after(clusterparameters.getLastModifiedTime())) {
				clusterparameters.setLastModifiedTime(lsbParam.getLastModifiedTime());
			}
			for (Section section : lsbParam.getSections()) {
				if (section != null && "parameters".equalsIgnoreCase(section.getName())) {
					for (Element e : section.getElements()) {
						for (Attribute attr : e.getAttributes()) {
							if (Arrays.asList(LSBParamsFile.PARAMS_SECTION).contains(attr.getKey().toUpperCase())) {
								attributeSet.add(attr);
							}
						}
					}
				}
			}
		}
		
		// All merged attributes are wrapped in one unnamed element inside a single "parameters"
		// section, whatever sections they came from.
		if (clusterparameters != null) {
			LinkedHashSet<Element> elementSet = new LinkedHashSet<Element>();
			Element defaultElement = new Element();
			defaultElement.setAttributes(attributeSet);
			elementSet.add(defaultElement);

			LinkedHashSet<Section> sectionSet = new LinkedHashSet<Section>();
			Section defaultSection = new Section("parameters");
			defaultSection.setElements(elementSet);
			sectionSet.add(defaultSection);
			clusterparameters.setSections(sectionSet);
		}
		
		return clusterparameters;
	}


	@Override
	@GET
	@Path ("/{configId}/resources")
	@Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
	public Response getResources (@PathParam("configId") int configId) {
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		LSFConfigResource resources = null;
		
		try {
			// The VIEW permission check runs before any file is read. A denied caller gets the
			// RBAC response and touches no stored configuration.
			Response rbacResult = checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null) {
				return rbacResult;
			}
			resources = constructAbstractResources(configId);
			
			// The built resource may be null when its source files are absent. It is passed on
			// unchanged, together with configId, to the conditional-request check.
			return checkIfModifiedSinceHeader(resources, configId);
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.configuration.get.internal.error", requestLocale, "resources", e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
	}
	
	// Builds the RESOURCES resource from the "resource" section of lsf_shared and the
	// "resourceMap" section of lsf_cluster. Only the first matching section of each file is used,
	// and they are kept in that order.
	private LSFConfigResource constructAbstractResources (int configId) {
		LSFConfigResource resources = new LSFConfigResource(LSFConfigResource.AbstractLSFConfigName.RESOURCES);
		Section lsfSharedSection = null;
		Section lsfClusterMapSection = null;
		LSFConfigFile lsfShared = lsfConfigDBService.getLSFConfigFile(configId, "lsf_shared");
		LSFConfigFile lsfCluster = lsfConfigDBService.getLSFConfigFile(configId, "lsf_cluster");
		if (null == lsfShared && null == lsfCluster) {
			// none of the files exist
			return null;
		}
		if (lsfShared != null) {
			resources.setLastModifiedTime(lsfShared.getLastModifiedTime());
			for (Section section : lsfShared.getSections()) {
				if (section != null && "resource".equalsIgnoreCase(section.getName())) {
					lsfSharedSection = section;
					break;
				}
			}
		}
		if (lsfCluster != null) {
			if (lsfCluster.getLastModifiedTime().after(resources.getLastModifiedTime())) {
				resources.setLastModifiedTime(lsfCluster.getLastModifiedTime());
			}
			for (Section section : lsfCluster.getSections()) {
				if (section != null && "resourceMap".equalsIgnoreCase(section.getName())) {
					lsfClusterMapSection = section;
					break;
				}
			}
		}
		
		LinkedHashSet<Section> appendedSections = new LinkedHashSet<Section>();
		if (lsfSharedSection != null) {
			appendedSections.add(lsfSharedSection);
		}
		if (lsfClusterMapSection != null) {
			appendedSections.add(lsfClusterMapSection);
		}
		
		if (resources != null) {
			resources.setSections(appendedSections);
		}
		
		return resources;
	}

	@Override
	@GET
	@Path ("/{configId}/hosts")
	@Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
	public Response getHosts (@PathParam("configId") int configId) {
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		LSFConfigResource hosts = null;
		
		try {
			Response rbacResult = checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null) {
				return rbacResult;
			}
			hosts = constructAbstractHosts(configId);
			
			return checkIfModifiedSinceHeader(hosts, configId);
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.configuration.get.internal.error", requestLocale, "hosts", e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
	}

	// Builds the HOSTS resource from the "host" section of lsb_hosts, enriched with the "host"
	// section of lsf_cluster. Returns null only when both files are absent.
	private LSFConfigResource constructAbstractHosts (int configId) {
		LSFConfigResource hosts = new LSFConfigResource(LSFConfigResource.AbstractLSFConfigName.HOSTS);
		Section hostSection = null;
		LSFConfigFile lsbHosts = lsfConfigDBService.getLSFConfigFile(configId, "lsb_hosts");
		LSFConfigFile lsfCluster = lsfConfigDBService.getLSFConfigFile(configId, "lsf_cluster");
		if (null == lsbHosts && null == lsfCluster) {
			// none of the files exist
			return null;
		}
		
		if (lsbHosts != null) {
			hosts.setLastModifiedTime(lsbHosts.getLastModifiedTime());
			for (Section section : lsbHosts.getSections()) {
				if (section != null && "host".equalsIgnoreCase(section.getName())) {
					hostSection = section;
					break;
				}
			}
		}
		if (lsfCluster != null) {
			if (lsfCluster.getLastModifiedTime().after(hosts.getLastModifiedTime())) {
				hosts.setLastModifiedTime(lsfCluster.getLastModifiedTime());
			}
			for (Section section : lsfCluster.getSections()) {
				if (section != null && "host".equalsIgnoreCase(section.getName())) {
					// Cluster hosts are indexed by element name. If two share a name, the later
					// one wins. Each entry removed below has been merged, so whatever is left
					// afterwards exists only in lsf_cluster.
					HashMap<String, Element> lsfClusterHashMap = new HashMap<String, Element>();
					for (Element e : section.getElements()) {
						lsfClusterHashMap.put(e.getName(), e);
					}
					// When lsb_hosts has no "host" section, the cluster hosts are dropped and the
					// resource ends up with no sections.
					if (hostSection != null) {
						for (Element e : hostSection.getElements()) {
							if (e == null) {
								continue;
							}
							Iterator<Attribute> attrIt = e.getAttributes().iterator();
							while (attrIt.hasNext()) {
								Attribute attr = attrIt.next();
								// HOST_NAME is removed from every batch host, and all remaining
								// batch attributes are tagged "batch". This marks where each value
								// came from once the base attributes are merged in.
								if (attr.getKey().equalsIgnoreCase("HOST_NAME")) {
									attrIt.remove();
								} else {
									attr.setType("batch");
								}
							}
							// Cluster attributes are merged only into elements whose time is null.
							// Elements that carry a time keep just their batch attributes, and
							// their cluster entry stays in the map, so it is also appended below
							// as a separate element.
							if (null == e.getTime()) {
								Element lsfClusterElement = lsfClusterHashMap.remove(e.getName());
								if (lsfClusterElement != null) {
									for (Attribute attr : lsfClusterElement.getAttributes()) {
										// Cluster attributes are tagged "base" so clients can tell
										// them apart from the "batch" ones on the same host.
										attr.setType("base");
									}
									e.getAttributes().addAll(lsfClusterElement.getAttributes());
								}
							}
						}
						// Hosts that appear only in lsf_cluster are appended after the lsb_hosts
						// entries, in HashMap iteration order, which is not the file order.
						Iterator itr = lsfClusterHashMap.entrySet().iterator();
						while(itr.hasNext()){
							hostSection.getElements().add((Element)((Map.Entry) itr.next()).getValue());
						}
					}
					break;
				}
			}
		}
		
		LinkedHashSet<Section> appendedSections = new LinkedHashSet<Section>();
		if (hostSection != null) {
			hostSection.setAllowOtherSection(false);
			appendedSections.add(hostSection);
		}
		if (hosts != null) {
			hosts.setSections(appendedSections);
		}
		
		return hosts;
	}

	@Override
	@GET
	@Path ("/{configId}/hostgroups")
	@Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
	public Response getHostgroups (@PathParam("configId") int configId) {
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		LSFConfigResource hostGroups = null;
		
		try {
			Response rbacResult = checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null) {
				return rbacResult;
			}
			hostGroups = constructAbstractHostgroups(configId);
			
			return checkIfModifiedSinceHeader(hostGroups, configId);
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.configuration.get.internal.error", requestLocale, "hostgroups", e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
	}

	// Builds HOSTGROUPS from the first "hostGroup" section of lsb_hosts, pruning each element down
	// to the keys in HOSTGROUP_SECTION, compared in upper case. Returns null when lsb_hosts is
	// absent.
	private LSFConfigResource constructAbstractHostgroups (int configId) {
		LSFConfigResource hostGroups = new LSFConfigResource(LSFConfigResource.AbstractLSFConfigName.HOSTGROUPS);
		
		LSFConfigFile lsbHosts = lsfConfigDBService.getLSFConfigFile(configId, "lsb_hosts");
		LinkedHashSet<Section> sectionSet = new LinkedHashSet<Section>();
		if (lsbHosts != null) {
			hostGroups.setLastModifiedTime(lsbHosts.getLastModifiedTime());
			for (Section section : lsbHosts.getSections()) {
				if (section != null && "hostGroup".equalsIgnoreCase(section.getName())) {
					for (Element element : section.getElements()) {
						// The pruning changes the section returned by the DB service in place.
						Iterator<Attribute> attrIt = element.getAttributes().iterator();
						while (attrIt.hasNext()) {
							Attribute attr = attrIt.next();
							if (!Arrays.asList(LSBHostsFile.HOSTGROUP_SECTION).contains(attr.getKey().toUpperCase())) {
								attrIt.remove();
							}
						}
					}
					sectionSet.add(section);
					break;
				}
			}
			if (hostGroups != null) {
				hostGroups.setSections(sectionSet);
			}
		} else {
			return null;
		}
		
		return hostGroups;
	}

	@Override
	@GET
	@Path ("/{configId}/queues")
	@Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
	public Response getQueues (@PathParam("configId") int configId) {
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		LSFConfigResource queues = null;
		
		try {
			Response rbacResult = checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null) {
				return rbacResult;
			}
			queues = constructAbstractQueues(configId);
			
			return checkIfModifiedSinceHeader(queues, configId);
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.configuration.get.internal.error", requestLocale, "queues", e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
	}
	
	// Builds QUEUES from every "queue" section of lsb_queues, not just the first. Returns null
	// when the file is absent, and returns empty sections when the file has no queue section.
	private LSFConfigResource constructAbstractQueues (int configId) {
		LSFConfigResource queues = new LSFConfigResource(LSFConfigResource.AbstractLSFConfigName.QUEUES);
		LSFConfigFile lsbQueues = lsfConfigDBService.getLSFConfigFile(configId, "lsb_queues");
		LinkedHashSet<Section> sectionSet = new LinkedHashSet<Section>();
		if (lsbQueues != null) {
			queues.setLastModifiedTime(lsbQueues.getLastModifiedTime());
			for (Section section : lsbQueues.getSections()) {
				if (section != null && "queue".equalsIgnoreCase(section.getName())) {
					section.setAllowOtherSection(false);
					sectionSet.add(section);
				}
			}
			if (queues != null) {
				queues.setSections(sectionSet);
			}
		} else {
			return null;
		}
		
		return queues;
	}
	
	@Override
	@GET
	@Path ("/{configId}/users")
	@Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
	public Response getUsers (@PathParam("configId") int configId) {
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		LSFConfigResource users = null;
		
		try {
			Response rbacResult = checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null) {
				return rbacResult;
			}
			users = constructAbstractUsers(configId);
			
			return checkIfModifiedSinceHeader(users, configId);
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.configuration.get.internal.error", requestLocale, "users", e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
	}

	// Builds USERS from the first "user" section of lsb_users only. Returns null when lsb_users is
	// absent.
	private LSFConfigResource constructAbstractUsers (int configId) {
		LSFConfigResource users = new LSFConfigResource(LSFConfigResource.AbstractLSFConfigName.USERS);
		LSFConfigFile lsbUsers = lsfConfigDBService.getLSFConfigFile(configId, "lsb_users");
		LinkedHashSet<Section> sectionSet = new LinkedHashSet<Section>();
		if (lsbUsers != null) {
			users.setLastModifiedTime(lsbUsers.getLastModifiedTime());
			for (Section section : lsbUsers.getSections()) {
				if (section != null && "user".equalsIgnoreCase(section.getName())) {
					sectionSet.add(section);
					break;
				}
			}
			if (users != null) {
				users.setSections(sectionSet);
			}
		} else {
			return null;
		}
		
		return users;
	}

	@Override
	@GET
	@Path ("/{configId}/usergroups")
	@Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
	public Response getUsergroups (@PathParam("configId") int configId) {
		Locale requestLocale = msgContext.getHttpServletRequest().getLocale();
		LSFConfigResource userGroups = null;
		
		try {
			Response rbacResult = checkConfigRBACError(Permission.VIEW);
			if (rbacResult != null) {
				return rbacResult;
			}
			userGroups = constructAbstractUsergroups(configId);
			
			return checkIfModifiedSinceHeader(userGroups, configId);
		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
					msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.configuration.get.internal.error", requestLocale, "usergroups", e.getClass().getName()));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
	}

	// Builds USERGROUPS from every "userGroup" section of lsb_users. It reads the same file as
	// USERS, so both resources share one last-modified time.
	private LSFConfigResource constructAbstractUsergroups (int configId) {
		LSFConfigResource userGroups = new LSFConfigResource(LSFConfigResource.AbstractLSFConfigName.USERGROUPS);
		LSFConfigFile lsbUsers = lsfConfigDBService.getLSFConfigFile(configId, "lsb_users");
		LinkedHashSet<Section> sectionSet = new LinkedHashSet<Section>();
		if (lsbUsers != null) {
			userGroups.setLastModifiedTime(lsbUsers.getLastModifiedTime());
			for (Section section : lsbUsers.getSections()) {
				if (section != null && "userGroup".equalsIgnoreCase(section.getName())) {
					sectionSet.add(section);
				}
			}
			if (userGroups != null) {
				userGroups.setSections(sectionSet);
			}
		} else {
			return null;
		}
		
		return userGroups;
	}

}
