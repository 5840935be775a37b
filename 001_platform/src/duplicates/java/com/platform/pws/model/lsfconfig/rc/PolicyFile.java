/*
 * Holds the policy set for the file named by getFileName, with JSON names given on the getters.
 * setLastModifiedTime stamps the file and also each held policy, while setLastModifiedTimeOnce
 * stamps only the file. validate checks each policy in turn and then rejects repeated names.
 */
package com.platform.pws.model.lsfconfig.rc;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.platform.pws.model.interfaces.LastModifiedTime;
import com.platform.pws.util.PWSUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "PolicyFile")
public class PolicyFile implements Serializable, LastModifiedTime {
	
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
	public void setLastModifiedTime(Date time) {
		// Each policy gets the same Date instance, so they all report the file's time. A null set
		// leaves only the file stamped.
		if ( null != this.policies ) {
			for (Policy policy : this.policies) {
				policy.setLastModifiedTime(time);
			} 
		}
		
		this.lastModifiedTime = time;
	}
	
	public void setLastModifiedTimeOnce(Date time) {
		this.lastModifiedTime = time;
	}

	public static String getFileName(){
		return "policy_config.json";
	}

	@XmlTransient
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@JsonProperty(value="UserDefinedScriptPath")	
	public String getUserDefinedScriptPath() {
		return userDefinedScriptPath;
	}


	public void setUserDefinedScriptPath(String userDefinedScriptPath) {
		this.userDefinedScriptPath = userDefinedScriptPath;
	}


	@JsonProperty(value="Policies")	
	public Set<Policy> getPolicies() {
		return policies;
	}


	public void setPolicies(Set<Policy> policies) {
		this.policies = policies;
	}

	/**
	 * A null policy set passes without any checks.
	 */
	public void validate(Locale requestLocale, String lsfVersion) throws PWSUtil.ValidateException, PWSUtil.NotSupportedVersionException{
		if ( null == this.policies ){
			return;
		}
		
		Set<String> policyNameSet = new HashSet<String>();
		// policy.validate runs before the name is recorded, so a null or empty name throws there
		// and never reaches the name set. The policy HashSet does not catch two policies that
		// share a name, because Policy keeps Object equality. The separate name set does catch
		// them, and the second one found fails.
		for (Policy policy : this.policies) {
			policy.validate(requestLocale, lsfVersion);
			if (policyNameSet.contains(policy.getName())) {
				throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.rc.configuration.policyFile.validate.name.failed", requestLocale, policy.getName()));
			}
			policyNameSet.add(policy.getName());
		}
		
	}
}
