/*
 * Groups a host provider file and a policy file under one id as a serializable holder. It has
 * plain accessors and no checks or validation of its own.
 */
package com.platform.pws.model.lsfconfig.rc;

import java.io.Serializable;

/**
* @description
* 		RC configuration files
*/

public class RCConfigFiles implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;

	private HostProviderFile hostProviderFile;
	private PolicyFile policyFile;

	
	public HostProviderFile getHostProviderFile() {
		return hostProviderFile;
	}
	public void setHostProviderFile(HostProviderFile hostProviderFile) {
		this.hostProviderFile = hostProviderFile;
	}
	public PolicyFile getPolicyFile() {
		return policyFile;
	}
	public void setPolicyFile(PolicyFile policyFile) {
		this.policyFile = policyFile;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}	
	
}
