package com.platform.gui.pac.application.result;

import org.dom4j.Element;

/**
 * Application redirect result from service
 * eg:
 * <pre><code>
 * &lt;hpcportal:application id="xxx"/&gt;
 * </code></pre>
 * 
 */
public class ApplicationRedirectResult extends ApplicationResult {
	private static final long serialVersionUID = -6630069084700683351L;

	/**
	 * The type of this result: <code>application</code>.
	 */
	public static final String TYPE = "application";

	/**
	 * The application id to redirect to
	 */
	protected String id = null;
	
	public ApplicationRedirectResult(Element elem){
		id = elem.valueOf("@id");
	}

	public String getId() {
		return id;
	}
}
