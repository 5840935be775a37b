/*
 * Wraps a list of LSFConfigInfo records under the root element lsfConfigInfoList, one
 * lsfConfigInfo child per entry; the field holds the mapping and the getter is XmlTransient, so
 * the list is bound only once.
 */
package com.platform.pws.model.lsfconfig;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "lsfConfigInfoList")
public class LSFConfigInfoList {
	
	@XmlElement(name = "lsfConfigInfo")
	private List<LSFConfigInfo> configInfos;
	
	@XmlTransient
	public List<LSFConfigInfo> getConfigInfos() {
		return configInfos;
	}
	
	public void setConfigInfos(List<LSFConfigInfo> configInfos) {
		this.configInfos = configInfos;
	}
}
