/*
 * Groups a set of HA definitions with one HaConfigInfo header and binds both into a "haConfig" XML
 * document. Definitions are looked up by service name, or scanned before a service is removed so
 * that removal is refused while another definition still refers to it. The last-modified time is
 * not stored here but read from and written to the header, so the header must be set before those
 * calls.
 */
package com.platform.pws.model.haconfig;

import com.platform.pws.model.interfaces.LastModifiedTime;
import com.platform.pws.util.PWSUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

/**
 * containing a set of haDefinition
 * containing a HaConfigInfo object
 */

@XmlRootElement(name = "haConfig")
public class HaConfig implements Serializable, LastModifiedTime {
	private static final long serialVersionUID = 1L;

	/**
	 * id has no binding annotation and its getter is transient, so it stays out of the XML.
	 */
	private String id;

	@XmlElement(name = "configInfo")
	private HaConfigInfo haConfigInfo;

	@XmlElement(name = "haDefinition")
	private Set<HaDefinition> haDefinitions;

	@XmlTransient
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@XmlTransient
	public Set<HaDefinition> getHaDefinitions() {
		return haDefinitions;
	}

	public void setHaDefinitions(Set<HaDefinition> haDefinitions) {
		this.haDefinitions = haDefinitions;
	}
	@XmlTransient
	public HaConfigInfo getHaConfigInfo() {
		return haConfigInfo;
	}

	public void setHaConfigInfo(HaConfigInfo haConfigInfo) {
		this.haConfigInfo = haConfigInfo;
	}

	public void addHaDefinition(HaDefinition hd) {
		if (haDefinitions == null)
			haDefinitions = new HashSet<HaDefinition>();
		haDefinitions.add(hd);
	}

	/**
	 * Starts with an empty set but no header, so setHaConfigInfo must run before the last-modified
	 * accessors are used.
	 */
	public HaConfig() {
		haDefinitions = new HashSet<HaDefinition>();
	}

	/**
	 * Creates a fresh empty header and uses the given set as is; a null set is later replaced by
	 * addHaDefinition.
	 */
	public HaConfig(Set<HaDefinition> hdl) {
		HaConfigInfo hci = new HaConfigInfo();
		this.setHaConfigInfo(hci);
		this.setHaDefinitions(hdl);

	}

	/**
	 * Linear scan returning the first definition whose service name equals name, or null when none
	 * matches or no set exists.
	 */
	public HaDefinition haDefinitionFromServiceName(String name) {
		if (haDefinitions == null) {
			return null;
		}
		for (HaDefinition hd : haDefinitions) {
			if (hd.getServiceName().equals(name)) {
				return hd;
			}
		}
		return null;
	}
	
	
	/**
	 * find all HA config to see if have related service's dependency/affinity/anti-affinity, if yes, can not remove
	 * @param serviceName
	 * @param requestLocale
	 * @throws PWSUtil.ValidateException
	 */
	public void validateRelatedServiceExist(String serviceName, Locale requestLocale) throws PWSUtil.ValidateException{
		/**
		 * If any HA definition still refers to this service by dependency, affinity or anti-affinity, it can not be removed
		 */
		if(null == serviceName || null == haDefinitions){
			return;
		}
		for (HaDefinition hd : haDefinitions) {
			if(null!=hd.getDependency()){
				for(HaDefinitionDependency hdd: hd.getDependency() ){
					// Matches only when the whole antecedentApp value equals serviceName; the
					// first referring definition in set order is named in the message.
					if(serviceName.equals(hdd.getAntecedentApp())){
						throw new  PWSUtil.ValidateException(PWSUtil.getMessage("exception.ha.configuration.validate.dependency.related.failed", requestLocale, hd.getServiceName()));
					}
				}
			}
			if(null!=hd.getAffinitySet()){
				for (AffinityRequirement  hda: hd.getAffinitySet()){
					if(serviceName.equals(hda.getServiceName())){
						throw new  PWSUtil.ValidateException(PWSUtil.getMessage("exception.ha.configuration.validate.affinity.related.failed", requestLocale, hd.getServiceName()));
					}
				}
			}
			if(null!=hd.getAntiAffinitySet()){
				for (AffinityRequirement  hdaa: hd.getAntiAffinitySet()){
					if(serviceName.equals(hdaa.getServiceName())){
						throw new  PWSUtil.ValidateException(PWSUtil.getMessage("exception.ha.configuration.validate.antiaffinity.related.failed", requestLocale, hd.getServiceName()));
					}
				}
			}
		}
	}

	/**
	 * Delegates to the header, which must be non-null.
	 */
	@Override
	@XmlTransient
	public Date getLastModifiedTime() {
		return haConfigInfo.getLastModifiedTime();
	}

	@Override
	public void setLastModifiedTime(Date lastModifiedTime) {
		haConfigInfo.setLastModifiedTime(lastModifiedTime);
		
	}
}
