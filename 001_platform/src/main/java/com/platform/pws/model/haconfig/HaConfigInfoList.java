/*
 * Carries a list of HaConfigInfo headers as "haConfigInfoList", each written as a "haConfigInfo"
 * element, with a count in the "total" attribute.
 */
package com.platform.pws.model.haconfig;

import java.io.Serializable;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "haConfigInfoList")
public class HaConfigInfoList implements Serializable {
	private static final long serialVersionUID = 1L;
    /**
     * Bound through its getter; it is not derived from configInfos, so callers set it to match the
     * list.
     */
    int total;
    
	private List<HaConfigInfo> configInfos;

	@XmlElement(name = "haConfigInfo")
	public List<HaConfigInfo> getConfigInfos() {
		return configInfos;
	}

	public void setConfigInfos(List<HaConfigInfo> configInfos) {
		this.configInfos = configInfos;
	}

	@XmlAttribute
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
	
	

}
