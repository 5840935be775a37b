/*
 * Binds a list of PWSConfiguration entries under the XML root wsSettings, written as a total
 * attribute followed by wsSetting elements. total is set apart from the list, and nothing here
 * keeps it equal to the list size.
 */
package com.platform.pws.model.pwsconfig;

import java.util.List;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Collection PWS config
 */

@XmlRootElement(name = "wsSettings")
@XmlSeeAlso({ PWSConfiguration.class })
@XmlType(propOrder = { "total", "configs" })
public class PWSConfigurations {
	@XmlAttribute
	private Integer total;
	@XmlElement(name = "wsSetting")
	private List<PWSConfiguration> configs;

	// The getters are transient, so JAXB binds the annotated fields rather than these properties.
	@XmlTransient
	public Integer getTotal() {
		return total;
	}

	public void setTotal(Integer elementSize) {
		this.total = elementSize;
	}

	@XmlTransient
	public List<PWSConfiguration> getConfigs() {
		return configs;
	}

	public void setConfigs(List<PWSConfiguration> configs) {
		this.configs = configs;
	}
}
