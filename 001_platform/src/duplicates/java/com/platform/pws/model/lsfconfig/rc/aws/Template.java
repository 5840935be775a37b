/*
 * Describes one machine template and validates its fields. Its attributes live in two forms:
 * attributesMap is what Jackson reads and writes under "attributes", while attributesSet of
 * Attribute objects is what JAXB uses and what validate checks. fillAttributesSet and
 * fillAttributesMap copy one form into the other, so after reading JSON, fillAttributesSet must
 * run before validate or the attributes check fails. The id and lastModifiedTime fields are
 * outside both serialized forms.
 */
package com.platform.pws.model.lsfconfig.rc.aws;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.platform.pws.model.interfaces.LastModifiedTime;
import com.platform.pws.util.PWSUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "Template")
@XmlAccessorType(XmlAccessType.FIELD)
public class Template implements Serializable, LastModifiedTime {

    private static final long serialVersionUID = 1L;

    @XmlTransient
    @JsonIgnore
    private String id;

    private String templateId;

    /**
     * The key is the attribute name; the list holds the type at index 0 and the value at index 1,
     * the layout both fill methods rely on.
     */
    @XmlTransient
    @JsonProperty("attributes")
    private Map<String, List<String>> attributesMap;

    /**
     * Not in JSON, so it stays null after a JSON read until fillAttributesSet builds it.
     */
    @JsonIgnore
    @XmlElement(name = "attributes")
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

    /**
     * validate allows it only when lsfVersion is at least the version in the comment and the value
     * is default, dedicated or host.
     */
    private String tenancy; //10.1.0.6

    private Integer priority; //10.1.0.6

    @XmlTransient
    @JsonIgnore
    private Date lastModifiedTime;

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

    public String getAllocationStrategy() {
        return allocationStrategy;
    }

    public void setAllocationStrategy(String allocationStrategy) {
        this.allocationStrategy = allocationStrategy;
    }

    public String getInstanceTags() {
        return instanceTags;
    }

    public void setInstanceTags(String instanceTags) {
        this.instanceTags = instanceTags;
    }

    public String getInstanceProfile() {
        return instanceProfile;
    }

    public void setInstanceProfile(String instanceProfile) {
        this.instanceProfile = instanceProfile;
    }

    public String getPlacementGroupName() {
        return placementGroupName;
    }

    public void setPlacementGroupName(String placementGroupName) {
        this.placementGroupName = placementGroupName;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    /**
     * Annotated so Jackson uses this getter for the "attributes" key, matching the field's own
     * mapping.
     */
    @JsonProperty("attributes")
    public Map<String, List<String>> getAttributesMap() {
        return attributesMap;
    }

    public void setAttributesMap(Map<String, List<String>> attributesMap) {
        this.attributesMap = attributesMap;
    }

    public Date getLastModifiedTime() {
        return lastModifiedTime;
    }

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
     * Replaces attributesSet with a new set built from the map; a null map leaves the set
     * untouched. Each list must hold at least two entries, since get(0) and get(1) are read
     * without checks: a one-entry or null list throws, and entries past the second are dropped.
     * Example: "ncpus" -> ["Numeric", "2"] becomes an Attribute with name ncpus, type Numeric and
     * value 2.
     */
    public void fillAttributesSet() {
        if(null != attributesMap) {
            Set<Attribute> attrSet = new HashSet<>();
            Set<Map.Entry<String, List<String>>> entrySet = attributesMap.entrySet();
            Iterator<Map.Entry<String, List<String>>> iterator = entrySet.iterator();
            while(iterator.hasNext()) {
                Map.Entry<String, List<String>> entry = iterator.next();
                Attribute attribute = new Attribute(entry.getKey(), entry.getValue().get(0), entry.getValue().get(1));
                attrSet.add(attribute);
            }
            this.setAttributesSet(attrSet);
        }
    }

    /**
     * Replaces attributesMap with a new HashMap built from the set; a null set leaves the map
     * untouched. If two attributes share a name, the one iterated last wins, and the set's order
     * decides which one that is.
     */
    public void fillAttributesMap() {
        if(null != attributesSet) {
            Map<String, List<String>> attributesMap = new HashMap<>();
            Iterator<Attribute> iterator = attributesSet.iterator();
            while (iterator.hasNext()) {
                Attribute attribute = iterator.next();
                List<String> value = new ArrayList<>();
                value.add(attribute.getType());
                value.add(attribute.getValue());
                attributesMap.put(attribute.getName(), value);
            }
            this.setAttributesMap(attributesMap);
        }
    }

    /**
     * Splits on ";" and requires every piece to split on "=" into exactly two parts. Because
     * String.split drops trailing empty strings, "a=b;" and "=b" pass, and so does ";", which
     * leaves no pieces at all. "a=", "a=b=c", "a" and the empty string fail.
     */
    private boolean isKeyValuePairs(String keyValues) {
        String[] stringArray = keyValues.split(";");
        for (String string : stringArray) {
            String[] kv = string.split("=");
            if (kv.length != 2) {
                return false;
            }
        }
        return true;
    }

    /**
     * The checks run in a fixed order and stop at the first failure: id, attributes, image,
     * subnet, VM type, allocation strategy, tenancy, priority, tags, then user data. Only the
     * first two messages lack the templateId argument, since the id may itself be missing.
     */
    public void validate(Locale requestLocale, String lsfVersion) throws PWSUtil.ValidateException, PWSUtil.NotSupportedVersionException {
        if(null == templateId || templateId.isEmpty()) {
            throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.rc.configuration.template.validate.id.failed", requestLocale));
        }

        if(null == attributesSet || attributesSet.isEmpty()) {
            throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.rc.configuration.template.validate.attributes.failed", requestLocale));
        }

        if(null == imageId || imageId.isEmpty()) {
            throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.rc.configuration.template.validate.imageId.failed", requestLocale, templateId));
        }

        if(null == subnetId || subnetId.isEmpty()) {
            throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.rc.configuration.template.validate.subnetId.failed", requestLocale, templateId));
        }

        if(null == vmType || vmType.isEmpty()){
            throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.rc.configuration.template.validate.vmType.failed", requestLocale, templateId));
        }

        // Null means no strategy; otherwise only the exact, case-sensitive strings diversified and
        // lowestPrice pass.
        if(null != allocationStrategy
                && !allocationStrategy.equals("diversified")
                && !allocationStrategy.equals("lowestPrice")){
            throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.rc.configuration.template.validate.allocationStrategy.failed", requestLocale, templateId));
        }

        // 10.1.0.6
        if(null != tenancy) {
            // The version test comes before the value test, so on an older lsfVersion even a bad
            // tenancy value reports the version message; a negative result from compareVersion
            // counts as older.
            if(PWSUtil.compareVersion(lsfVersion, "10.1.0.6") < 0) {
                throw new PWSUtil.NotSupportedVersionException(PWSUtil.getMessage("exception.rc.configuration.validate.lsfversion.failed", requestLocale, "tenancy", "10.1.0.6"));
            }
            if(!tenancy.equals("default")
                    && !tenancy.equals("dedicated")
                    && !tenancy.equals("host")){
                throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.rc.configuration.template.validate.tenancy.failed", requestLocale, templateId));
            }
        }

        // 10.1.0.6
        if(null != priority) {
            // Only the presence of priority is tied to the version; any integer passes once
            // lsfVersion is new enough.
            if(PWSUtil.compareVersion(lsfVersion, "10.1.0.6") < 0) {
                throw new PWSUtil.NotSupportedVersionException(PWSUtil.getMessage("exception.rc.configuration.validate.lsfversion.failed", requestLocale, "priority", "10.1.0.6"));
            }
        }

        // When present, both tags and user data must be semicolon-separated key=value pairs;
        // isKeyValuePairs decides the exact accepted forms.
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

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

}
