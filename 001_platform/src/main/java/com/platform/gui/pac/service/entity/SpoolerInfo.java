package com.platform.gui.pac.service.entity;

import org.dom4j.Element;

/**
 * A spooler-info element of a service: names (info) the spooler that the uri identifies, so the
 * name is written into the user's repository with the spooler's variables.
 */
public class SpoolerInfo extends Spooler {

	private static final long serialVersionUID = 1L;

	public final static String NODE_NAME = "spooler-info";

	private String uri;
	private String info;

	public SpoolerInfo(Element element) {
		this.uri = element.attributeValue("uri");
		this.info = element.attributeValue("info");
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
