/*
 * Holds one provisioning template and maps it both to XML through JAXB, which reads the fields
 * directly, and to JSON through Jackson. Its attributes are kept in two forms: a map used only for
 * JSON and a set of Attribute objects used only for XML. After reading one format, call
 * fillAttributesSet or fillAttributesMap to rebuild the other form. validate reads only the set,
 * so input that arrived as JSON needs fillAttributesSet first. validate then checks required
 * fields, allowed values and fields that depend on the LSF version, and throws at the first
 * problem it finds.
 */
package com.platform.pws.model.lsfconfig.rc.aws;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.platform.pws.model.interfaces.LastModifiedTime;
import com.platform.pws.util.PWSUtil;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

@XmlRootElement(name = "Template")
@XmlAccessorType(XmlAccessType.FIELD)
public class Template implements Serializable, LastModifiedTime{
	private static final long serialVersionUID = 1L;
	/**
	 * Left out of both XML and JSON, so it is only ever set from code.
	 */
	@XmlTransient
	@JsonIgnore
	private String id;
	private String templateId;
	/**
	 * This is the JSON form of the attributes, keyed by attribute name; each list holds the type
	 * at index 0 and the value at index 1.
	 */
	@XmlTransient
	@JsonProperty(value = "attributes")
	private Map<String, List<String>> attributesMap;
	/**
	 * This is the XML form of the attributes, written as repeated "attributes" elements; JSON
	 * ignores it.
	 */
	@JsonIgnore
	@XmlElement(name="attributes")
	private Set<Attribute> attributesSet;
	private String imageId;
	private String subnetId;
	private Integer maxNumber;
	private String keyName;
	private String vmType;
	private String fleetRole;
	private Set<String> securityGroupIds;
	private String spotPrice;
	private String allocationStrategy;
	private String instanceTags;
	private String instanceProfile;
	private String placementGroupName;
	private String userData;
	private String tenancy;
	private Boolean ebsOptimized;
	private Integer priority;
	/**
	 * Left out of both formats; it is set and read only through the LastModifiedTime interface.
	 */
	@XmlTransient
	@JsonIgnore
	private Date lastModifiedTime; // for get file last modified time

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}



	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getSubnetId() {
		return subnetId;
	}

	public void setSubnetId(String subnetId) {
		this.subnetId = subnetId;
	}

	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	public String getVmType() {
		return vmType;
	}

	public void setVmType(String vmType) {
		this.vmType = vmType;
	}

	public String getFleetRole() {
		return fleetRole;
	}

	public void setFleetRole(String fleetRole) {
		this.fleetRole = fleetRole;
	}


	public String getSpotPrice() {
		return spotPrice;
	}

	public void setSpotPrice(String spotPrice) {
		this.spotPrice = spotPrice;
	}

	/**
	 * @return the allocationStrategy
	 */
	public String getAllocationStrategy() {
		return allocationStrategy;
	}

	/**
	 * @param allocationStrategy the allocationStrategy to set
	 */
	public void setAllocationStrategy(String allocationStrategy) {
		this.allocationStrategy = allocationStrategy;
	}

	/**
	 * @return the instanceTags
	 */
	public String getInstanceTags() {
		return instanceTags;
	}

	/**
	 * @param instanceTags the instanceTags to set
	 */
	public void setInstanceTags(String instanceTags) {
		this.instanceTags = instanceTags;
	}

	/**
	 * @return the instanceProfile
	 */
	public String getInstanceProfile() {
		return instanceProfile;
	}

	/**
	 * @param instanceProfile the instanceProfile to set
	 */
	public void setInstanceProfile(String instanceProfile) {
		this.instanceProfile = instanceProfile;
	}

	/**
	 * @return the placementGroupName
	 */
	public String getPlacementGroupName() {
		return placementGroupName;
	}

	/**
	 * @param placementGroupName the placementGroupName to set
	 */
	public void setPlacementGroupName(String placementGroupName) {
		this.placementGroupName = placementGroupName;
	}

	/**
	 * @return the userData
	 */
	public String getUserData() {
		return userData;
	}

	/**
	 * @param userData the userData to set
	 */
	public void setUserData(String userData) {
		this.userData = userData;
	}

	@JsonProperty(value = "attributes")
	public Map<String, List<String>> getAttributesMap() {
		return attributesMap;
	}

	public void setAttributesMap(Map<String, List<String>> attributesMap) {
		this.attributesMap = attributesMap;
	}


	@Override
	public Date getLastModifiedTime() {
		return lastModifiedTime;
	}

	@Override
	public void setLastModifiedTime(Date lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getMaxNumber() {
		return maxNumber;
	}

	public void setMaxNumber(Integer maxNumber) {
		this.maxNumber = maxNumber;
	}

	public Set<String> getSecurityGroupIds() {
		return securityGroupIds;
	}

	public void setSecurityGroupIds(Set<String> securityGroupIds) {
		this.securityGroupIds = securityGroupIds;
	}

	public Set<Attribute> getAttributesSet() {
		return attributesSet;
	}

	public void setAttributesSet(Set<Attribute> attributesSet) {
		this.attributesSet = attributesSet;
	}

	/**
	 * Builds a new set from the map and replaces the current set, so attributes that are only in
	 * the old set are dropped; a null map leaves the set as it is. Each list must have at least
	 * two elements: a shorter list throws IndexOutOfBoundsException, a null list throws
	 * NullPointerException, and any elements past index 1 are ignored.
	 */
	public void fillAttributesSet() {
		if(null != attributesMap){
			Set<Attribute> attrSet = new HashSet<Attribute>();
			Set<Entry<String,List<String>>> entrySet = attributesMap.entrySet();
			Iterator<Entry<String,List<String>>> iterator = entrySet.iterator();
			while(iterator.hasNext()){
				Entry<String,List<String>> entry = iterator.next();
				// The positions match what fillAttributesMap writes: index 0 is the type and index
				// 1 is the value.
				Attribute attribute = new Attribute(entry.getKey(), entry.getValue().get(0), entry.getValue().get(1));
				attrSet.add(attribute);
			}
			setAttributesSet(attrSet);
		}
	}

	/**
	 * Does the reverse of fillAttributesSet, turning each Attribute into name -> [type, value] and
	 * replacing the map; a null set leaves the map as it is. If two attributes share a name, the
	 * one iterated later overwrites the earlier one, and HashSet order decides which that is.
	 */
	public void fillAttributesMap() {
		if(null != attributesSet){
			Map<String,List<String>> attributesMap = new HashMap<String,List<String>>();
			Iterator<Attribute> iterator = attributesSet.iterator();
			while(iterator.hasNext()){
				Attribute attribute = iterator.next();
				List<String> value = new ArrayList<String>();
				value.add(attribute.getType());
				value.add(attribute.getValue());
				attributesMap.put(attribute.getName(), value);
			}
			setAttributesMap(attributesMap);
		}
	}

	/**
	 * Splits on ';' and then each piece on '=', and every piece must give exactly two parts.
	 * Because String.split drops trailing empty strings: "a=1;b=2" passes, and so does "a=1;",
	 * while "a=" gives ["a"] and fails, and so do "a=1=2" and "". "=1" gives ["", "1"] and passes.
	 */
	private boolean isKeyValuePairs(String str){
		String[] strArray = str.split(";");
		for(String subStr : strArray){
			String[] kvArray = subStr.split("=");
			if(kvArray.length != 2){
				return false;
			}
		}
		return true;
	}

	/**
	 * The first chain throws for only the first missing or invalid required field; the first two
	 * messages leave out templateId, and the rest include it so the bad template can be named.
	 */
	public void validate(Locale requestLocale, double lsfVersion) throws PWSUtil.ValidateException, PWSUtil.NotSupportedVersionException{
		if(null == templateId || templateId.isEmpty()){
			throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.rc.configuration.template.validate.id.failed", requestLocale));
		}else if(null == attributesSet || attributesSet.isEmpty()){
			throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.rc.configuration.template.validate.attributes.failed", requestLocale));
		}else if(null == imageId || imageId.isEmpty()){
			throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.rc.configuration.template.validate.imageId.failed", requestLocale, templateId));
		}else if(null == subnetId || subnetId.isEmpty()){
			throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.rc.configuration.template.validate.subnetId.failed", requestLocale, templateId));
		}else if(null == vmType || vmType.isEmpty()){
			throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.rc.configuration.template.validate.vmType.failed", requestLocale, templateId));
		}else if(null != allocationStrategy
				&& !allocationStrategy.equals("diversified")
				&& !allocationStrategy.equals("lowestPrice")){
			throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.rc.configuration.template.validate.allocationStrategy.failed", requestLocale, templateId));
		}
		
		if(null != tenancy){
			if(lsfVersion < 10.106){
				throw new PWSUtil.NotSupportedVersionException(PWSUtil.getMessage("exception.rc.configuration.validate.lsfversion.failed", requestLocale, "tenancy", "10.1.0.6"));
			}
			if(!tenancy.equals("default") && !tenancy.equals("dedicated") && !tenancy.equals("host")){
				throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.rc.configuration.template.validate.tenancy.failed", requestLocale, templateId));
			}
		}
		// The version check here applies whether the flag is true or false; setting it at all
		// counts.
		if(null != ebsOptimized && lsfVersion < 10.106){
			throw new PWSUtil.NotSupportedVersionException(PWSUtil.getMessage("exception.rc.configuration.validate.lsfversion.failed", requestLocale, "ebsOptimized", "10.1.0.6"));
		}
		if(null != priority && lsfVersion < 10.106){
			throw new PWSUtil.NotSupportedVersionException(PWSUtil.getMessage("exception.rc.configuration.validate.lsfversion.failed", requestLocale, "priority", "10.1.0.6"));
		}
		// An empty tag string fails the key=value check, so leave the field null when there are no
		// tags.
		if(null != instanceTags && !isKeyValuePairs(instanceTags)){
			throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.rc.configuration.template.validate.instanceTags.failed", requestLocale, templateId));
		}
		if(null != userData && !isKeyValuePairs(userData)){
			throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.rc.configuration.template.validate.userData.failed", requestLocale, templateId));
		}
	}

	public String getTenancy() {
		return tenancy;
	}

	public void setTenancy(String tenancy) {
		this.tenancy = tenancy;
	}

	public Boolean getEbsOptimized() {
		return ebsOptimized;
	}

	public void setEbsOptimized(Boolean ebsOptimized) {
		this.ebsOptimized = ebsOptimized;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}
}
