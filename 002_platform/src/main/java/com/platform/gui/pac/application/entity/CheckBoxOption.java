/*
 * Models a checkbox option whose nested option children become sub-options. The constructor reads
 * disabled and labelPosition and then calls parseListOption. That method builds an Option through
 * OptionFactory for each option child and recurses into apply-acl children, so the options inside
 * them get that ACL.
 */
package com.platform.gui.pac.application.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

/**
 * Represents the "option" entity in your application. checkbox information.
 *
 */
public class CheckBoxOption extends LinkedFieldOption {
    /**
     *
     * This option type is checkbox.
     */
    public static final String TYPE = "checkbox";

    private boolean disabled;

    private List<Option> options;
    
    private String labelPosition;
    
    public CheckBoxOption(){
    	
    }

    /**
     * Constructor
     *
     * @param element
     * @param applyAcl
     */
    public CheckBoxOption(Element element, ApplyAcl applyAcl) {
        super(element, applyAcl);
        // Boolean.valueOf yields true only for "true" in any case; a missing attribute gives
        // false.
        this.disabled = Boolean.valueOf(element.attributeValue("disabled"));
        this.labelPosition = element.attributeValue("labelPosition");
        this.options = new ArrayList<Option>();
        // Starts with a null ACL, so options placed directly under the element get none.
        this.parseListOption(element, null);
    }
    /**
     * When the visited node is itself apply-acl, a new ApplyAcl built from it is passed to
     * everything below it.
     */
    private void parseListOption(Element element, ApplyAcl applyAcl) {
        Iterator<Element> children = element.elementIterator();
        String nodeName = element.getName();
        String subNodeName;
        Element childElem;
        if (ApplyAcl.NODE_NAME.equals(nodeName)) {
            applyAcl = new ApplyAcl(element);
        }

        while (children.hasNext()) {
            childElem = children.next();
            subNodeName = childElem.getName();
            if ("option".equals(subNodeName)) {
                this.options.add(
                        OptionFactory.createOption(childElem, applyAcl));
            } else if (ApplyAcl.NODE_NAME.equals(subNodeName)
                    || "option".equals(nodeName)) {
                parseListOption(childElem, applyAcl);
            }
        }
    }

    /**
     * Assigns none of this class's fields; disabled, labelPosition and options carry over only
     * through the superclass clone.
     */
    @Override
    public Object clone() {
        CheckBoxOption clone = null;
        clone = (CheckBoxOption) super.clone();
        return clone;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * @return the options
     */
    public List<Option> getOptions() {
        return options;
    }

    /**
     * @param options the options to set
     */
    public void setOptions(List<Option> options) {
        this.options = options;
    }

	public String getLabelPosition() {
		return labelPosition;
	}

	public void setLabelPosition(String labelPosition) {
		this.labelPosition = labelPosition;
	}
}
