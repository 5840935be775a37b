/*
 * Carries pseudo flow instances for XML. The total becomes an attribute of the pseudoFlowInstances
 * root, and each list entry becomes a pseudoFlowInstance element.
 */
package com.platform.pws.model.flow;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.io.Serializable;
import java.util.List;

@XmlRootElement(name="pseudoFlowInstances")
public class PseudoFlowInstanceList implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Set separately from the list, and nothing here keeps it equal to the list size.
	 */
	@XmlAttribute
	private int total;
	
	@XmlElement(name="pseudoFlowInstance")
	private List<PseudoFlowInstance> instances;

	/**
	 * The getters are transient so each property is bound only through its annotated field, which
	 * avoids a second mapping under the same name.
	 */
	@XmlTransient
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	@XmlTransient
	public List<PseudoFlowInstance> getInstances() {
		return instances;
	}

	public void setInstances(List<PseudoFlowInstance> instances) {
		this.instances = instances;
	}
}
