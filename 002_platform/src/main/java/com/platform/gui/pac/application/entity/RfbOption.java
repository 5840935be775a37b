package com.platform.gui.pac.application.entity;

import org.dom4j.Element;

/**
 * A remote file browser field: the user picks files on the cluster. disabled, multi (several
 * files) and target are kept as written.
 */
public class RfbOption extends LinkedFieldOption {

	private static final long serialVersionUID = 1L;

	/** Type name under which the factory creates this option. */
	public static final String TYPE = "rfb";

	private String disabled;
	private String multi;
	private String target;

	public RfbOption() {
		super();
	}

	public RfbOption(Element element, ApplyAcl applyAcl) {
		super(element, applyAcl);
		this.disabled = element.attributeValue("disabled");
		this.multi = element.attributeValue("multi");
		this.target = element.attributeValue("target");
	}

	public String getDisabled() {
		return disabled;
	}

	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}

	public String getMulti() {
		return multi;
	}

	public void setMulti(String multi) {
		this.multi = multi;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	@Override
	public Object clone() {
		return super.clone();
	}
}
