/*
 * JAXB-bound named permission, written as a permission element with a required name attribute and
 * a resources child holding its ResourceSet.
 */
package com.platform.pws.model.security.rbac;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "permission")
public class Permission {
    /**
     * String levels a permission can take, from none up to view plus control plus configure;
     * nothing in this class reads them.
     */
    public static final String NONE = "none";
    public static final String VIWE = "view";
    public static final String VIWE_CONTROL = "view_control";
    public static final String VIWE_CONFIGURE = "view_configure";
    public static final String VIWE_CONTROL_CONFIGURE = "view_control_configure";
    
    @XmlAttribute(name="name", required=true)
    private String name;
    
    @XmlElement(name = "resources")
    private ResourceSet resources;
    
    @XmlTransient
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    @XmlTransient
    public ResourceSet getResources() {
        return resources;
    }
    
    public void setResources(ResourceSet resources) {
        this.resources = resources;
    }
}
