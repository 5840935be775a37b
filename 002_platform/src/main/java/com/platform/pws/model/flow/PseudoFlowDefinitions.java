/*
 * Typed ReturnData result whose definitions are each written as a pseudoFlowDefinition element
 * under a pseudoFlowDefinitions root.
 */
package com.platform.pws.model.flow;

import com.platform.pws.model.ReturnData;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.List;

@XmlRootElement(name="pseudoFlowDefinitions")
public class PseudoFlowDefinitions extends ReturnData<PseudoFlowDefinition> {

	@XmlElement(name="pseudoFlowDefinition")
	private List<PseudoFlowDefinition> elements;
	
	/**
	 * Marked transient so the list is bound once, through the annotated field, and not a second
	 * time through this getter.
	 */
	@Override
	@XmlTransient
	public List<PseudoFlowDefinition> getElements() {
		return elements;
	}

	@Override
	public void setElements(List<PseudoFlowDefinition> elements) {
		this.elements = elements;
	}

}
