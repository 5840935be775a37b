/*
 * Wraps a set of host providers and their modification time for XML output under the Providers
 * root, with the time left out of the XML. One constructor takes both values from a
 * HostProviderFile, while the no-argument one leaves them null.
 */
package com.platform.pws.model.lsfconfig.rc;

import com.platform.pws.model.interfaces.LastModifiedTime;

import java.util.Date;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "Providers")
public class Providers implements LastModifiedTime {
	private Date lastModifiedTime;

	@Override
	@XmlTransient
	public Date getLastModifiedTime() {
		return this.lastModifiedTime;
	}

	@Override
	public void setLastModifiedTime(Date time) {
		this.lastModifiedTime = time;
	}

	private Set<HostProvider> providers;
	
	public Providers(HostProviderFile hostProvider ){
		this.setProviders(hostProvider.getProviders());
		this.lastModifiedTime = hostProvider.getLastModifiedTime();
	}

	public Providers(){}

	@XmlElement(name = "providers")
	public Set<HostProvider> getProviders() {
		return providers;
	}

	public void setProviders(Set<HostProvider> providers) {
		this.providers = providers;
	}
}
