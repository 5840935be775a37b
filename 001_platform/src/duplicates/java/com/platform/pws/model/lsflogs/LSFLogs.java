/*
 * Binds a list of LSFLog entries under the XML root lsflogs. The list it holds is the one that
 * ReturnData's getElements and setElements work with.
 */
package com.platform.pws.model.lsflogs;

import com.platform.pws.model.ReturnData;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Collection of log files dirs.
 */
@XmlRootElement(name = "lsflogs")
public class LSFLogs extends ReturnData<LSFLog> {
	/**
	 * Each entry is written as an lsflog element. The getter is transient, so JAXB binds the list
	 * only once, through this field.
	 */
	@XmlElement(name = "lsflog")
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
