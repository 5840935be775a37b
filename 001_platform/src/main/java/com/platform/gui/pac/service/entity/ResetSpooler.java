/*
 * Spooler entry for a reset-spooler element that keeps its ttl and uri attributes as raw strings,
 * null when absent. getTtl and setTtl override the Spooler versions and use the ttl field declared
 * here.
 */
package com.platform.gui.pac.service.entity;

import org.dom4j.Element;

public class ResetSpooler extends Spooler {
    // ============================================================
    // Constants
    // ============================================================
    private static final long serialVersionUID = 1L;
    public final static String NODE_NAME = "reset-spooler";
	
	private String ttl, uri;
	
	public ResetSpooler(Element element) {
		ttl = element.attributeValue("ttl");
		uri = element.attributeValue("uri");
	}// end konstructor
	
	public ResetSpooler() {
		// default constructor 
	}// end konstructor
	
	@Override
    public String getTtl() {
		return ttl;
	}
	@Override
    public void setTtl(String ttl) {
		this.ttl = ttl;
	}
	public String getUri() {
		return uri;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}
}
