/*
 * A JAXB root element named TableMessage that holds a success list and a failure list of strings.
 * Each getter creates an empty list when none is stored, so getters never return null, even after
 * a setter stored null.
 */
package com.platform.gui.pac.util.json;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement(name = "TableMessage")
public class TableMessage{
	private List<String> success;
	private List<String> failure;
	public List<String> getSuccess() {
		if(null == success){
			success = new ArrayList<String>();
		}
		return success;
	}
	public List<String> getFailure() {
		if(null == failure){
			failure = new ArrayList<String>();
		}
		return failure;
	}
	public void setSuccess(List<String> success) {
		this.success = success;
	}
	public void setFailure(List<String> failure) {
		this.failure = failure;
	}
	
	
}
