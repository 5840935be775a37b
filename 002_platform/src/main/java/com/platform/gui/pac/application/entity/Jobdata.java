/*
 * Wraps a jobdata element and keeps its first location child element, or null when there is none.
 */
package com.platform.gui.pac.application.entity;

import org.dom4j.Element;

public class Jobdata {
	public static final String NODE_NAME = "jobdata";
	
	private Element dataLocation;

	public Jobdata(Element jobdata){
		this.dataLocation = jobdata.element("location");
	}

	public Element getDataLocation() {
		return dataLocation;
	}

	public void setDataLocation(Element dataLocation) {
		this.dataLocation = dataLocation;
	}
	
	
}
