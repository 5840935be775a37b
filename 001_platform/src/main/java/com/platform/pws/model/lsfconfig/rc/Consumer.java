package com.platform.pws.model.lsfconfig.rc;

import jakarta.xml.bind.annotation.XmlRootElement;
import java.util.List;

/**
 * The consumers a resource policy applies to: accounts, templates and providers, and the per-consumer limits the policy counts by.
 */
@XmlRootElement(name = "consumer")
public class Consumer implements java.io.Serializable {

	private List<String> rcAccount;
	private List<String> templateName;
	private List<String> provider;
	private List<String> perRcAccount;
	private List<String> perTemplateName;
	private List<String> perProvider;

	private static final long serialVersionUID = 1L;

	public List<String> getRcAccount() {
		return rcAccount;
	}

	public void setRcAccount(List<String> rcAccount) {
		this.rcAccount = rcAccount;
	}

	public List<String> getTemplateName() {
		return templateName;
	}

	public void setTemplateName(List<String> templateName) {
		this.templateName = templateName;
	}

	public List<String> getProvider() {
		return provider;
	}

	public void setProvider(List<String> provider) {
		this.provider = provider;
	}

	public List<String> getPerRcAccount() {
		return perRcAccount;
	}

	public void setPerRcAccount(List<String> perRcAccount) {
		this.perRcAccount = perRcAccount;
	}

	public List<String> getPerTemplateName() {
		return perTemplateName;
	}

	public void setPerTemplateName(List<String> perTemplateName) {
		this.perTemplateName = perTemplateName;
	}

	public List<String> getPerProvider() {
		return perProvider;
	}

	public void setPerProvider(List<String> perProvider) {
		this.perProvider = perProvider;
	}
}
