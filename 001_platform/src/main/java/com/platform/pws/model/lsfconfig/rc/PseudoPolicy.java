package com.platform.pws.model.lsfconfig.rc;

import com.platform.pws.model.interfaces.LastModifiedTime;
import jakarta.xml.bind.annotation.XmlRootElement;
import java.util.Date;
import java.util.List;

/**
 * Flat form of a resource policy as the web service reads and writes it.
 */
@XmlRootElement(name = "policy")
public class PseudoPolicy implements LastModifiedTime {

	private String name;
	private Integer maxNumber;
	private String stepValue;
	private List<String> rcAccounts;
	private Date lastModifiedTime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getMaxNumber() {
		return maxNumber;
	}

	public void setMaxNumber(Integer maxNumber) {
		this.maxNumber = maxNumber;
	}

	public String getStepValue() {
		return stepValue;
	}

	public void setStepValue(String stepValue) {
		this.stepValue = stepValue;
	}

	public List<String> getRcAccounts() {
		return rcAccounts;
	}

	public void setRcAccounts(List<String> rcAccounts) {
		this.rcAccounts = rcAccounts;
	}

	public Date getLastModifiedTime() {
		return lastModifiedTime;
	}

	public void setLastModifiedTime(Date lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}
}
