/*
 * Plugin contract: set up through initialize, run through execute on an object and strings, and
 * failures throw ActionEvalException.
 */
package com.platform.gui.pac.service.action;

public interface IActionPlugin {
	
	public String execute(Object req, String materialID) throws ActionEvalException;
	public void initialize() throws ActionEvalException;
	public String execute(Object object, String str, String remoteIPAddr) throws ActionEvalException;
	
}
