/*
 * JAXB root Application holding a generic list of parameter entries and a total attribute, with
 * AppParam registered for the entries. It has no add method, so callers fill the list through
 * getAppParams or setAppParams.
 */
package com.platform.gui.pac.webservice.model;

import com.platform.gui.pac.pacwebservice.clientwebservice.model.AppParam;

import jakarta.xml.bind.annotation.XmlAnyElement;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement(name = "Application")
@XmlSeeAlso(AppParam.class)
public class FullApplication<E> {

	@XmlAnyElement
	private List<E> appParams = new ArrayList<>();
	
	/**
	 * total is set by callers and is not computed from appParams.
	 */
	@XmlAttribute(name="total")
	private int total;

	@XmlTransient
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	@XmlTransient
	public List<E> getAppParams() {
		return appParams;
	}

	public void setAppParams(List<E> appParams) {
		this.appParams = appParams;
	}

}
