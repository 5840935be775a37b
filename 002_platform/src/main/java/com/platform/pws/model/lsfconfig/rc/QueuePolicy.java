/*
 * Carries three queue settings, RC_DEMAND_POLICY, RC_HOSTS and RC_ACCOUNT, to and from a
 * configuration Element. The Element constructor reads them from the element's attributes along
 * with its last-modified time. updataQueue writes them back, so each key ends up once with this
 * object's value, or is removed when that value is null.
 */
package com.platform.pws.model.lsfconfig.rc;

import com.platform.pws.model.interfaces.LastModifiedTime;
import com.platform.pws.model.lsfconfig.Attribute;
import com.platform.pws.model.lsfconfig.Element;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "queuePolicy")
public class QueuePolicy implements LastModifiedTime{
	@XmlTransient
	private Date lastModifiedTime;
	
	private String RC_DEMAND_POLICY;
	
	private String RC_HOSTS;
	
	private String RC_ACCOUNT;

	public String getRC_DEMAND_POLICY() {
		return RC_DEMAND_POLICY;
	}

	public void setRC_DEMAND_POLICY(String rC_DEMAND_POLICY) {
		RC_DEMAND_POLICY = rC_DEMAND_POLICY;
	}

	public String getRC_HOSTS() {
		return RC_HOSTS;
	}

	public void setRC_HOSTS(String rC_HOSTS) {
		RC_HOSTS = rC_HOSTS;
	}

	/**
	 * Attributes with other keys are ignored. If a key occurs more than once, the one iterated
	 * last wins, and a key that is absent leaves its field null.
	 */
	public QueuePolicy(Element queueElement) {
		Set<Attribute> attributeSet = queueElement.getAttributes();
		for (Attribute attr : attributeSet) {
			if (attr.getKey().equals("RC_DEMAND_POLICY")) {
				this.RC_DEMAND_POLICY = attr.getValue();
			} else if (attr.getKey().equals("RC_HOSTS")) {
				this.RC_HOSTS = attr.getValue();
			} else if (attr.getKey().equals("RC_ACCOUNT")) {
				this.RC_ACCOUNT = attr.getValue();
			}
		}
		this.lastModifiedTime = queueElement.getLastModifiedTime();
	}

	public QueuePolicy() {
	}

	public void updataQueue(Element queue) {
		boolean foundPolicy = false;
		boolean foundHosts = false;
		boolean foundAccount = false;
        // A flag that starts true means the value is null, so every matching attribute is removed
        // and none is added. A flag that starts false means the first match is updated and any
        // later match is removed. For example, with RC_HOSTS null, an existing attribute
        // RC_HOSTS=x is dropped.
        if(null== this.RC_DEMAND_POLICY) {
        	foundPolicy = true;
        }
        if(null== this.RC_HOSTS) {
        	foundHosts = true;
        }
        
        if(null== this.RC_ACCOUNT) {
        	foundAccount = true;
        }
		Set<Attribute> attributeSet = queue.getAttributes();
		Set<Attribute> removeSet = new HashSet<Attribute>();
		for (Attribute attr : attributeSet) {
			if (attr.getKey().equals("RC_DEMAND_POLICY")) {
				if(foundPolicy) {
					removeSet.add(attr);
				}else {
					attr.setValue(this.RC_DEMAND_POLICY);
					foundPolicy = true;
				}
			} else if (attr.getKey().equals("RC_HOSTS")) {
				if(foundHosts) {
					removeSet.add(attr);
				}else {
					attr.setValue(this.RC_HOSTS);
					foundHosts = true;
				}
			} else if (attr.getKey().equals("RC_ACCOUNT")) {
				if(foundAccount) {
					removeSet.add(attr);
				}else {
					attr.setValue(this.RC_ACCOUNT);
					foundAccount = true;
				}
			}
		}
		// Removals are collected during the loop and applied afterwards, so the set is not changed
		// while it is being iterated.
		if(!removeSet.isEmpty()) {
			attributeSet.removeAll(removeSet);
		}
		// A flag that is still false here means the value is non-null and no attribute held the
		// key, so a new attribute is appended.
		if(!foundPolicy) {
			queue.getAttributes().add(new Attribute("RC_DEMAND_POLICY",this.RC_DEMAND_POLICY));
		}
		if(!foundHosts) {
			queue.getAttributes().add(new Attribute("RC_HOSTS",this.RC_HOSTS));
		}
		if(!foundAccount) {
			queue.getAttributes().add(new Attribute("RC_ACCOUNT",this.RC_ACCOUNT));
		}
	}

	@Override
	public Date getLastModifiedTime() {
        return this.lastModifiedTime;

	}

	@Override
	public void setLastModifiedTime(Date lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	public String getRC_ACCOUNT() {
		return RC_ACCOUNT;
	}

	public void setRC_ACCOUNT(String rc_ACCOUNT) {
		RC_ACCOUNT = rc_ACCOUNT;
	}

}
