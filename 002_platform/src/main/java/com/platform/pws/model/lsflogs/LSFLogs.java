/*
 * Wraps a list of LSFLog objects under the XML root "lsflogs", with each object written as an
 * "lsflog" element.
 */
package com.platform.pws.model.lsflogs;

import com.platform.pws.model.ReturnData;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.List;

/**
 * The Class LSFLogs.
 */
@XmlRootElement(name = "lsflogs")
public class LSFLogs extends ReturnData<LSFLog>{
	@XmlElement(name="lsflog")
	private List<LSFLog> elements;
	@Override
	@XmlTransient
	public List<LSFLog> getElements() {
		return elements;
	}

	@Override
	public void setElements(List<LSFLog> elements) {
		this.elements = elements;
	}
}
