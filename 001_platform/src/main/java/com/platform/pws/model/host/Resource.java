/*
 * One named value, written as a JAXB resource element whose name, type, value and builtin all
 * appear as attributes; LSFHost builds these for static resources, real load and scheduling
 * thresholds.
 */
package com.platform.pws.model.host;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

/**
 * LSFHost中的static Resources、realload及Load thresholds中的单个资源
 * <p>
 * 以name、type、value、builtin属性输出
 * 
 * @see LSFHost
 */
@XmlRootElement(name = "resource")
@XmlType(name = "", propOrder = { "builtin", "type", "value", "name" })
public class Resource {
    @XmlAttribute
    protected String name;

    @XmlAttribute
    protected String type;

    @XmlAttribute
    protected String value;

    @XmlAttribute
    protected Boolean builtin;

    // builtinFlag is stored as given and may be null, in which case JAXB leaves the builtin
    // attribute out.
    public Resource(final String name, final String type, final String value, final Boolean builtinFlag) {
        this.name = name;
        this.type = type;
        this.value = value;
        this.builtin = builtinFlag;
    }

    // No-argument form that JAXB uses when reading XML; builtin starts as false rather than null,
    // so an input without that attribute reads back as false.
    public Resource() {
        this.name = null;
        this.type = null;
        this.value = null;
        this.builtin = false;
    }

    @XmlTransient
    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    @XmlTransient
    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    @XmlTransient
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @XmlTransient
    public Boolean getBuiltin() {
        return builtin;
    }

    public void setBuiltin(Boolean value) {
        this.builtin = value;
    }

}
