/*
 * Wraps a list of LSFConfigInfo so the whole list can be marshalled as one lsfConfigInfoList root
 * element, with each entry written as a repeated lsfConfigInfo child element.
 */
package com.platform.pws.model.lsfconfig;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.List;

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
