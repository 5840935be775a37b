/*
 * Contract for the resource-connector parts of a stored LSF configuration, each addressed by an
 * int config id. Whole files are read and replaced through get and update pairs: the combined file
 * set, the host provider and policy files, and the per-provider AWS config and template files.
 * Single providers, policies and templates are looked up by name or id, added with save calls,
 * replaced with update calls and removed with delete calls. The save and delete calls return a
 * boolean.
 */
package com.platform.pws.service;

import com.platform.pws.model.lsfconfig.rc.HostProvider;
import com.platform.pws.model.lsfconfig.rc.HostProviderFile;
import com.platform.pws.model.lsfconfig.rc.Policy;
import com.platform.pws.model.lsfconfig.rc.PolicyFile;
import com.platform.pws.model.lsfconfig.rc.RCConfigFiles;
import com.platform.pws.model.lsfconfig.rc.RCConfigFilesPerProvider;
import com.platform.pws.model.lsfconfig.rc.aws.AwsProvConfigFile;
import com.platform.pws.model.lsfconfig.rc.aws.AwsProvTemplateFile;
import com.platform.pws.model.lsfconfig.rc.aws.Template;

public interface RCConfigDBService {
	public RCConfigFiles getRCConfigFiles(int configId);
	
	public void updateRCConfigFiles(int configId, RCConfigFiles files);

	public HostProviderFile getHostProviderFile(int configId);
	
	public PolicyFile getPolicyFile(int configId);
	
	public AwsProvConfigFile getAwsProvConfigFile(int configId, String providerName);
	
	public AwsProvTemplateFile getAwsProvTemplateFile(int configId, String providerName);
	
	/**
	 * Gathers the files for one provider name, while updateRCConfigFilesPerProvider takes only the
	 * config id and the files.
	 */
	public RCConfigFilesPerProvider getRCConfigFilesPerProvider(int configId, String providerName);
	
	public void updateRCConfigFilesPerProvider(int configId, RCConfigFilesPerProvider files);
	
	public void updateHostProviderFile(int configId, HostProviderFile hostProvider);
	
	public void updatePolicyFile(int configId, PolicyFile policy);
	
	public void updateAwsProvConfigFile(int configId, String prvName, AwsProvConfigFile prv);
	
	public void updateAwsProvTemplateFile(int configId, String prvName, AwsProvTemplateFile tpl);
	
	/**
	 * A template is located by provider name together with template id.
	 */
	public Template getTemplateById(int configId, String prvName, String tplId);
	
	public HostProvider getProviderByName(int configId, java.lang.String prvName);
	
	public Policy getPolicyByName(int configId, java.lang.String prvName);
	
	public boolean saveTemplate(int configId, String prvName, Template tpl);
	
	public boolean saveProvider(int configId, HostProvider prv);
	
	public boolean deleteTemplateById(int configId, String prvName, String tplId);
	
	public boolean deleteProviderByName(int configId, String prvName);
	
	public boolean deletePolicyByName(int configId, String prvName);
	
	/**
	 * Update calls return nothing, so unlike the save and delete calls they give no success flag.
	 */
	public void updateTemplate(int configId, String prvName, Template newTpl);

	public void updateProvider(int configId, HostProvider newProv);

	public boolean savePolicy(int configId, Policy policy);

	public void updatePolicy(int configId, Policy newPolicy);
}
