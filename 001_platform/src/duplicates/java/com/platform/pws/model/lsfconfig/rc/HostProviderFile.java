/*
 * Holds the set of HostProvider entries kept in hostProviders.json, with an id and a modification
 * time that Jackson ignores. Setting the time stamps the file and every provider alike, whereas
 * setLastModifiedTimeOnce stamps only the file. validate runs each provider's own checks and
 * rejects duplicate provider names.
 */
package com.platform.pws.model.lsfconfig.rc;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.platform.pws.model.interfaces.LastModifiedTime;
import com.platform.pws.util.PWSUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "HostProviderFile")
public class HostProviderFile implements Serializable, LastModifiedTime {
	
	@JsonIgnore
	private String id;
	
	private static final long serialVersionUID = 1L;
	
	@JsonIgnore
	private Date lastModifiedTime;
	
	private Set<HostProvider> providers;

	@Override
	@XmlTransient
	public Date getLastModifiedTime() {
		return lastModifiedTime;
	}

	@Override
	public void setLastModifiedTime(Date lastModifiedTime) {
		// While providers is still null, only the file's own time is set.
		if (null != this.providers) {
            for (HostProvider hostProvider : this.providers) {
                hostProvider.setLastModifiedTime(lastModifiedTime);
            }
        }
		this.lastModifiedTime = lastModifiedTime;
	}
	
	public void setLastModifiedTimeOnce(Date lastModifiedTime) {
		// Unlike setLastModifiedTime, each provider keeps the time it already had.
		this.lastModifiedTime = lastModifiedTime;
	}
	
	public static String getFileName () {
		return "hostProviders.json";
	}
	
	@XmlTransient
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}

	@XmlElement(name = "providers")
	public Set<HostProvider> getProviders() {
		return providers;
	}

	public void setProviders(Set<HostProvider> providers) {
		this.providers = providers;
	}
	
	public void validate(Locale requestLocale) throws PWSUtil.ValidateException {
		if (null == providers) {
			return;
		}

		// A null set passes; otherwise providers are checked in iteration order, and the second
		// provider named, say, "aws" throws after passing its own validate call.
		Set<String> providerNameSet = new HashSet<String>();
		for (HostProvider hostProvider : providers) {
			hostProvider.validate(requestLocale);

			if (providerNameSet.contains(hostProvider.getName())) {
				throw new PWSUtil.ValidateException(PWSUtil.getMessage(
						"exception.rc.configuration.providerFile.validate.name.failed", requestLocale, hostProvider.getName()));
			}
			providerNameSet.add(hostProvider.getName());
		}
	}

}
