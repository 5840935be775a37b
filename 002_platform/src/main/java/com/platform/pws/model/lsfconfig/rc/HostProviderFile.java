/*
 * Holds the set of host providers stored in the file named by getFileName and validates them as a
 * group. Setting the modification time stamps each provider too. setLastModifiedTimeOnce changes
 * only the file's own time.
 */
package com.platform.pws.model.lsfconfig.rc;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.platform.pws.model.interfaces.LastModifiedTime;
import com.platform.pws.util.PWSUtil;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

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
		// Providers are stamped before the file's own field; with no providers, only the file time
		// changes.
		if (null != providers) {
			for (HostProvider hostProvider : providers) {
				hostProvider.setLastModifiedTime(lastModifiedTime);
			}
		}
		this.lastModifiedTime = lastModifiedTime;
	}

	public void setLastModifiedTimeOnce(Date lastModifiedTime) {

		this.lastModifiedTime = lastModifiedTime;
	}

	public static String getFileName() {
		String fileName = "hostProviders.json";
		return fileName;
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
	
    /**
     * A null provider set passes. Each provider is validated first, which also fills in its
     * default confPath, and then its name is compared with the names already seen. Two providers
     * both named "aws1" therefore fail on the second one.
     */
    public void validate(Locale requestLocale) throws PWSUtil.ValidateException {
        if (null == providers) {
            return;
        }
        Set<String> nameSet = new HashSet<>();
        
        for (HostProvider provider : providers) {
            provider.validate(requestLocale);
            if (nameSet.contains(provider.getName())) {
                throw new PWSUtil.ValidateException(PWSUtil.getMessage(
                        "exception.rc.configuration.providerFile.validate.name.failed",
                        requestLocale, provider.getName()));
            }
            nameSet.add(provider.getName());
        }
    }
}
