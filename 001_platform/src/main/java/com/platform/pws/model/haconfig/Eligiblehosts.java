package com.platform.pws.model.haconfig;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import java.util.List;

/**
 * Hosts on which an HA service may run.
 */
@XmlRootElement(name = "eligiblehosts")
public class Eligiblehosts {

	@XmlElement(name = "host")
	private List<String> hosts;

	@XmlTransient
	public List<String> getHosts() {
		return hosts;
	}

	public void setHosts(List<String> hosts) {
		this.hosts = hosts;
	}
}
