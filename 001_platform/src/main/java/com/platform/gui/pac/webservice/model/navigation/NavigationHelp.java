/*
 * Plain bean that pairs a help topic with its help URL, both strings stored without checks.
 */
package com.platform.gui.pac.webservice.model.navigation;

/**
 * @Purpose For Online Help setting
 * 
 */
public class NavigationHelp {
    private String helpTopic;
    private String helpUrl;
    
	public String getHelpTopic() {
		return helpTopic;
	}
	public void setHelpTopic(String helpTopic) {
		this.helpTopic = helpTopic;
	}
	
	public String getHelpUrl() {
		return helpUrl;
	}
	public void setHelpUrl(String helpUrl) {
		this.helpUrl = helpUrl;
	}  

}
