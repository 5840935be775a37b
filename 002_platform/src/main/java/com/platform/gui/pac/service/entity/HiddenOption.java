/*
 * Option read from an XML element, adding a readonly attribute and an ApplyAcl taken from an
 * apply-acl child element.
 */
package com.platform.gui.pac.service.entity;

import java.util.Iterator;

import org.dom4j.Element;

public class HiddenOption extends Option {
    public static final String TYPE                  = "hidden";

    private String  readonly;
    private ApplyAcl subApplyacl;

    public HiddenOption(Element element, ApplyAcl applyAcl) {
        super(element, applyAcl);
        // attributeValue returns null when the element has no readonly attribute.
        readonly = element.attributeValue("readonly");
        parseHiddenOption(element);
    }

    private void parseHiddenOption(Element element) {
        Iterator<?> children = element.nodeIterator();
        while (children.hasNext()) {
            Object obj = children.next();
            if (obj instanceof Element) {
                Element childElem = (Element) obj;
                String nodeName = childElem.getName();
                // Only direct child elements are scanned; with several apply-acl children the last
                // one wins, and with none subApplyacl stays null.
                if ("apply-acl".equals(nodeName)) {
                    subApplyacl = new ApplyAcl(childElem);
                }
            }
        }
    }

    // =========================getters and setters ==========================//
    public String getReadonly() {
        return readonly;
    }

    public void setReadonly(String readonly) {
        this.readonly = readonly;
    }

    public ApplyAcl getSubApplyacl() {
        return subApplyacl;
    }

    // ================clone========================//
    @Override
    public Object clone() {
        HiddenOption hiddenOption = (HiddenOption) super.clone();
        hiddenOption.readonly = this.readonly;
        // The clone shares the same ApplyAcl object as the original rather than a copy.
        hiddenOption.subApplyacl = this.subApplyacl;
        return hiddenOption;
    }
}
