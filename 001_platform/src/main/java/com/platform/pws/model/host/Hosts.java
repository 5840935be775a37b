/*
 * Defines the JAXB root "hosts", which carries a list of LSFHost as its ReturnData payload.
 */
package com.platform.pws.model.host;

import com.platform.pws.model.ReturnData;

import java.util.List;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "hosts")
public class Hosts extends ReturnData<LSFHost> {

	@XmlElement(name = "host")
	private List<LSFHost> elements;

	/**
	 * Marked transient so JAXB maps the list only through the annotated field, which writes one
	 * host element per entry.
	 */
	@Override
	@XmlTransient
	public List<LSFHost> getElements() {
		return elements;
	}

	@Override
	public void setElements(List<LSFHost> elements) {
		this.elements = elements;
	}

}
