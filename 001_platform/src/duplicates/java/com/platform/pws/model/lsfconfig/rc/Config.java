/*
 * Carries the three LSB_RC_EXTERNAL_HOST_* settings read from an LSFConfigFile and written back to
 * it, bound to XML field by field under a Config root with the modification time excluded. The
 * LSFConfigFile constructor copies each key present in the file into its matching field, and
 * updataLsfConfByConfig reverses that, so after a write-back the file holds exactly the keys whose
 * fields are non-null.
 */
package com.platform.pws.model.lsfconfig.rc;

import com.platform.pws.model.interfaces.LastModifiedTime;
import com.platform.pws.model.lsfconfig.Attribute;
import com.platform.pws.model.lsfconfig.LSFConfigFile;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Config")
public class Config implements LastModifiedTime {

	@XmlTransient
	private Date lastModifiedTime;
	
	/**
	 * Field names match the file's keys exactly and become the XML element names, since access is
	 * by field; a null field means the key is absent.
	 */
	private String LSB_RC_EXTERNAL_HOST_FLAG;
	
	private Integer LSB_RC_EXTERNAL_HOST_IDLE_TIME;
	
	private Integer LSB_RC_EXTERNAL_HOST_MAX_TTL;
	
	public Config() {
	}
	
	public String getLSB_RC_EXTERNAL_HOST_FLAG() {
		return LSB_RC_EXTERNAL_HOST_FLAG;
	}

	public void setLSB_RC_EXTERNAL_HOST_FLAG(String lSB_RC_EXTERNAL_HOST_FLAG) {
		LSB_RC_EXTERNAL_HOST_FLAG = lSB_RC_EXTERNAL_HOST_FLAG;
	}

	public Integer getLSB_RC_EXTERNAL_HOST_IDLE_TIME() {
		return LSB_RC_EXTERNAL_HOST_IDLE_TIME;
	}

	public void setLSB_RC_EXTERNAL_HOST_IDLE_TIME(
			Integer lSB_RC_EXTERNAL_HOST_IDLE_TIME) {
		LSB_RC_EXTERNAL_HOST_IDLE_TIME = lSB_RC_EXTERNAL_HOST_IDLE_TIME;
	}

	public Integer getLSB_RC_EXTERNAL_HOST_MAX_TTL() {
		return LSB_RC_EXTERNAL_HOST_MAX_TTL;
	}

	public void setLSB_RC_EXTERNAL_HOST_MAX_TTL(Integer lSB_RC_EXTERNAL_HOST_MAX_TTL) {
		LSB_RC_EXTERNAL_HOST_MAX_TTL = lSB_RC_EXTERNAL_HOST_MAX_TTL;
	}

	@Override
	@XmlTransient
	public Date getLastModifiedTime() {
		return lastModifiedTime;
	}

	@Override
	public void setLastModifiedTime(Date lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}
	
	public Config(LSFConfigFile lsfconf) {
		// Keys missing from the file leave their field null; the two numeric values go through
		// Integer.parseInt, so a value such as "abc" throws NumberFormatException and the
		// constructor fails.
		this.lastModifiedTime = lsfconf.getLastModifiedTime();
		if (null != lsfconf.findAttribute("LSB_RC_EXTERNAL_HOST_FLAG")) {
			this.LSB_RC_EXTERNAL_HOST_FLAG = lsfconf.findAttribute("LSB_RC_EXTERNAL_HOST_FLAG").getValue();
		}
		if (null != lsfconf.findAttribute("LSB_RC_EXTERNAL_HOST_IDLE_TIME")) {
			this.LSB_RC_EXTERNAL_HOST_IDLE_TIME = Integer.parseInt(lsfconf.findAttribute("LSB_RC_EXTERNAL_HOST_IDLE_TIME").getValue());
		}
		if (null != lsfconf.findAttribute("LSB_RC_EXTERNAL_HOST_MAX_TTL")) {
			this.LSB_RC_EXTERNAL_HOST_MAX_TTL = Integer.parseInt(lsfconf.findAttribute("LSB_RC_EXTERNAL_HOST_MAX_TTL").getValue());
		}
	}
	
	public void updataLsfConfByConfig(LSFConfigFile lsfconf) {
		
		// Stamps the file with the current time before any change, then sets or removes each key:
		// an IDLE_TIME of 30 is written as "30", while a null field removes the key instead of
		// writing an empty value.
		lsfconf.setLastModifiedTime(new Date());
		
		if (null != this.LSB_RC_EXTERNAL_HOST_FLAG) {
			lsfconf.setAttribute(new Attribute("LSB_RC_EXTERNAL_HOST_FLAG", this.LSB_RC_EXTERNAL_HOST_FLAG));
		} else {
			lsfconf.removeAttribute("LSB_RC_EXTERNAL_HOST_FLAG");
		}
		
		if (null != this.LSB_RC_EXTERNAL_HOST_IDLE_TIME) {
			lsfconf.setAttribute(new Attribute("LSB_RC_EXTERNAL_HOST_IDLE_TIME", this.LSB_RC_EXTERNAL_HOST_IDLE_TIME.toString()));
		} else {
			lsfconf.removeAttribute("LSB_RC_EXTERNAL_HOST_IDLE_TIME");
		}
		
		if (null != this.LSB_RC_EXTERNAL_HOST_MAX_TTL) {
			lsfconf.setAttribute(new Attribute("LSB_RC_EXTERNAL_HOST_MAX_TTL", this.LSB_RC_EXTERNAL_HOST_MAX_TTL.toString()));
		} else {
			lsfconf.removeAttribute("LSB_RC_EXTERNAL_HOST_MAX_TTL");
		}
	}
}
