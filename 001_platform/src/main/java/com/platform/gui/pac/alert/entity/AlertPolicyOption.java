/*
 * Extends Option, which is built from an XML element and an ApplyAcl, and adds one AlertEntity
 * holding alert settings that callers read or replace through the accessor pair.
 */
package com.platform.gui.pac.alert.entity;

import com.platform.gui.pac.application.entity.ApplyAcl;
import com.platform.gui.pac.application.entity.Option;

import org.dom4j.Element;

public class  AlertPolicyOption extends  Option {
	private static final long serialVersionUID = 1L;

	public static final String TYPE = "alertPolicy";

	private AlertEntity alertEntity;

    
    /**
     * Leaves alertEntity null, so getAlertEntity returns null until setAlertEntity is called.
     */
    public AlertPolicyOption() {
    }

    /**
     * The element goes to Option first; then alertEntity is replaced by a new AlertEntity whose
     * flags are false and whose strings are null.
     */
    public AlertPolicyOption(Element e, ApplyAcl aAcl) {
        super(e, aAcl);
        parsePrintTextOption(e, null);
    }

    private void parsePrintTextOption(Element e, ApplyAcl aAcl) {
    	String tagName = e.getName();
        if ("apply-acl".equals(tagName)) {
            aAcl = new ApplyAcl(e);
        }
        alertEntity = new AlertEntity();
    }

	/**
	 * @return the alertEntity
	 */
	public AlertEntity getAlertEntity() {
		return alertEntity;
	}

	/**
	 * @param alertEntity the alertEntity to set
	 */
	public void setAlertEntity(AlertEntity alertEntity) {
		this.alertEntity = alertEntity;
	}
	
	@Override
    public Object clone() {
        AlertPolicyOption clone = (AlertPolicyOption) super.clone();
        // The copy shares this AlertEntity instance, so a setter called on it through either
        // object shows in both.
        clone.alertEntity = alertEntity;
        return clone;
   }
}
