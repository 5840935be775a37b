/*
 * Wraps a set of host providers together with a last-modified time. The one-argument constructor
 * fills both from a HostProviderFile; the no-argument constructor leaves them to the setters. The
 * set is exposed to XML under the element name providers.
 */
package com.platform.pws.model.lsfconfig.rc;

import com.platform.pws.model.interfaces.LastModifiedTime;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.Date;
import java.util.Set;

@XmlRootElement(name = "Providers")
public class Providers implements LastModifiedTime{
    private Date lastModifiedTime;
    
    @Override
	@XmlTransient
	public Date getLastModifiedTime() {
        return this.lastModifiedTime;
	}

	@Override
	public void setLastModifiedTime(Date lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}
    
	/**
	 * hostProviderFile must not be null. Its provider set is stored exactly as getProviders
	 * returns it.
	 */
	public Providers(HostProviderFile hostProviderFile) {
		this.setProviders(hostProviderFile.getProviders());
		this.lastModifiedTime = hostProviderFile.getLastModifiedTime();
	}
	
	public Providers() {
	}
	
	
	
	private Set<HostProvider> providers;
	
	@XmlElement(name="providers")
	public Set<HostProvider> getProviders() {
		return providers;
	}

	public void setProviders(Set<HostProvider> providers) {
		this.providers = providers;
	}


}
