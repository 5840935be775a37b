package com.platform.gui.pac.application.entity;

import org.dom4j.Element;

/**
 * Represents the "option" entity in your application.
 * Option type :"button".
 *
 */
public class ButtonOption extends Option {

    /**
     *
     * This option type is button.
     */
    public static final String TYPE = "button";

    /**
     * value of the "onclick" attribute
     */
    private String onclick;


    /**
     * Constructor
     *
     * @param element
     * @param applyAcl
     */
    public ButtonOption(Element element, ApplyAcl applyAcl) {
        super(element, applyAcl);
        // The onclick attribute is stored as raw text and may be null.
        this.onclick = element.attributeValue("onclick");
    }

    public String getOnclick() {
        return onclick;
    }

    public void setOnclick(String onclick) {
        this.onclick = onclick;
    }

    @Override
    public Object clone() {
        // Option's clone handles the shared fields; only onclick is added here.
        ButtonOption buttonOption = null;
        buttonOption = (ButtonOption)super.clone();
        buttonOption.onclick = onclick;
        return buttonOption;
    }
}
