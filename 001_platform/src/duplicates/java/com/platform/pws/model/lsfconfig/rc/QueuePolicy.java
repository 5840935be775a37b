/*
 * Carries the three RC settings of a queue, read from an Element's attributes and written back
 * into one. The Element constructor picks the values and timestamp out of a queue element.
 * updataQueue merges the held values into a queue element so that each key ends up there at most
 * once.
 */
package com.platform.pws.model.lsfconfig.rc;

import com.platform.pws.model.interfaces.LastModifiedTime;
import com.platform.pws.model.lsfconfig.Attribute;
import com.platform.pws.model.lsfconfig.Element;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "queuePolicy")
public class QueuePolicy implements LastModifiedTime {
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

	public QueuePolicy(Element queueElement){
		
		// Keys are matched exactly and other attributes are ignored. If a key repeats, the last
		// value wins.
		for (Attribute attr : queueElement.getAttributes()){
			if (attr.getKey().equals("RC_DEMAND_POLICY")){
				this.RC_DEMAND_POLICY = attr.getValue();
			}
			else if (attr.getKey().equals("RC_HOSTS")){
				this.RC_HOSTS = attr.getValue();
			}
			else if (attr.getKey().equals("RC_ACCOUNT")){
				this.RC_ACCOUNT = attr.getValue();
			}
		}
		this.lastModifiedTime = queueElement.getLastModifiedTime();
	}

	public QueuePolicy(){}

	public void updataQueue(Element queue){
		boolean foundPolicy = false;
		boolean foundHosts = false;
		boolean foundAccount = false;
	
		// A null field starts its flag as already found. Every attribute with that key is then
		// removed and none is added, which clears the setting.
		if ( null == this.RC_DEMAND_POLICY ){ foundPolicy = true; }
		if ( null == this.RC_HOSTS ){ foundHosts = true; }
		if ( null == this.RC_ACCOUNT ){ foundAccount = true; }
		
		Set<Attribute> removeSet = new HashSet<Attribute>();
		// For a non-null value, the first attribute with the key takes it and later ones are
		// dropped. With RC_HOSTS h1 and two RC_HOSTS entries, the first becomes h1 and the second
		// is removed.
		for (Attribute attr : queue.getAttributes()){
			if ( attr.getKey().equals("RC_DEMAND_POLICY")){
				if ( foundPolicy ){
					removeSet.add(attr);
				}
				else {
					attr.setValue(this.RC_DEMAND_POLICY);
					foundPolicy = true;
				}
			}
			else if ( attr.getKey().equals("RC_HOSTS")){
				if ( foundHosts ){
					removeSet.add(attr);
				}
				else {
					attr.setValue(this.RC_HOSTS);
					foundHosts = true;
				}
			}
			else if ( attr.getKey().equals("RC_ACCOUNT")){
				if ( foundAccount ){
					removeSet.add(attr);
				}
				else {
					attr.setValue(this.RC_ACCOUNT);
					foundAccount = true;
				}
			}
		}
		
		// Removal happens after the loop so the attribute collection is not changed while the
		// for-each walks it.
		if ( !removeSet.isEmpty() ){
			queue.getAttributes().removeAll(removeSet);
		}
		
		// Only keys still not found get a new attribute. That happens just for non-null values
		// absent from the queue.
		if ( !foundPolicy ){ queue.getAttributes().add( new Attribute("RC_DEMAND_POLICY", this.RC_DEMAND_POLICY));}
		if ( !foundHosts ){ queue.getAttributes().add( new Attribute("RC_HOSTS", this.RC_HOSTS));}
		if ( !foundAccount ){ queue.getAttributes().add( new Attribute("RC_ACCOUNT", this.RC_ACCOUNT));}
	}

	@Override
	public Date getLastModifiedTime() {
		return this.lastModifiedTime;
	}

	@Override
	public void setLastModifiedTime(Date time) {
		this.lastModifiedTime = time;
	}

	public String getRC_ACCOUNT() {
		return RC_ACCOUNT;
	}

	public void setRC_ACCOUNT(String rC_ACCOUNT) {
		RC_ACCOUNT = rC_ACCOUNT;
	}
}
