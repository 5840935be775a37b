/*
 * Holds the dataPath, groupName and embed request values for the job group detail page. execute
 * does no work and returns "success", so the page reads the values back through the getters.
 */
package com.platform.gui.pac.job.action;

import com.platform.gui.pac.application.PACBaseAction;

public class JobGroupDetailAction extends PACBaseAction {
	private static final long serialVersionUID = -3565586818979672344L;
	
	private String dataPath;
	private String groupName;
	private String embed;

	public String execute() {
		
		return "success";
	}

	public String getDataPath() {
		return dataPath;
	}

	public void setDataPath(String dataPath) {
		this.dataPath = dataPath;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	
	public String getEmbed() {
		return embed;
	}
	
	public void setEmbed(String embed) {
		this.embed = embed;
	}
}
