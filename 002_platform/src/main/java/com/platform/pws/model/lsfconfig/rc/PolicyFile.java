/*
 * Holds the set of policies kept in policy_config.json, together with an id, a user-defined script
 * path and a last-modified time. Setting the time through setLastModifiedTime also stamps every
 * policy currently in the set, while setLastModifiedTimeOnce changes only the file's own time.
 * validate runs each policy's own checks and then requires policy names to be unique.
 */
package com.platform.pws.model.lsfconfig.rc;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.platform.pws.model.interfaces.LastModifiedTime;
import com.platform.pws.util.PWSUtil;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

@XmlRootElement(name = "PolicyFile")
public class PolicyFile implements Serializable,LastModifiedTime{
	private static final long serialVersionUID = 1L;

	@JsonIgnore
	private String id;

	
	private String userDefinedScriptPath;
	
	private Set<Policy> policies;
	
    @JsonIgnore
    private Date lastModifiedTime;
    
    @Override
    @XmlTransient
	public Date getLastModifiedTime() {
        return this.lastModifiedTime;
	}

	@Override
	public void setLastModifiedTime(Date lastModifiedTime) {
		// Only policies in the set at the time of this call are stamped. Policies added later keep
		// whatever time they already had.
		if(null!= this.policies) {
			for(Policy policy : this.policies) {
				policy.setLastModifiedTime(lastModifiedTime);;
			}
		}
		this.lastModifiedTime = lastModifiedTime;
	}
	
	public void setLastModifiedTimeOnce(Date lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	public static String getFileName() {
		return "policy_config.json";
	}
	
	@XmlTransient
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@JsonProperty(value = "UserDefinedScriptPath")
	public String getUserDefinedScriptPath() {
		return userDefinedScriptPath;
	}

	public void setUserDefinedScriptPath(String userDefinedScriptPath) {
		this.userDefinedScriptPath = userDefinedScriptPath;
	}
	
	@JsonProperty(value = "Policies")
	public Set<Policy> getPolicies() {
		return policies;
	}

	public void setPolicies(Set<Policy> policies) {
		this.policies = policies;
	}

    public void validate(Locale requestLocale, double lsfVersion) throws PWSUtil.ValidateException,
                                                                         PWSUtil.NotSupportedVersionException {
        // A file with no policy set is valid, and an empty set also passes because the loop never
        // runs.
        if (null == policies) {
            return;
        }
        Set<String> policyNameSet = new HashSet<>();
        for (Policy policy : policies) {
            // Each policy is validated before its name is recorded, so any name reaching the set
            // is non-null and non-empty. If two policies are both named a, whichever is reached
            // second throws, quoting a.
            policy.validate(requestLocale, lsfVersion);
            if (policyNameSet.contains(policy.getName())) {
                throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.rc.configuration.policyFile.validate.name.failed",
                                                                       requestLocale, policy.getName()));
            } else {
                policyNameSet.add(policy.getName());
            }
        }
    }
}
