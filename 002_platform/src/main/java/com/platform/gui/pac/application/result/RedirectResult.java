package com.platform.gui.pac.application.result;

import org.dom4j.Element;

/**
 * Redirect result from service
 * eg:
 * <pre><code>
 * &lt;hpcportal:redirect url="http://host.example/xxx?id=xxx"/&gt;
 * </code></pre>
 * 
 */
public class RedirectResult extends ApplicationResult {
	private static final long serialVersionUID = 1262227632306876762L;

	/**
	 * The type of this result: <code>redirect</code>.
	 */
	public static final String TYPE = "redirect";

	/**
	 * The url to redirect
	 */
	protected String url = null;
	
	public RedirectResult(Element elem){
		url = elem.valueOf("@url");
	}

	public String getUrl() {
		return url;
	}
}
