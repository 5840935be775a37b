/*
 * Page settings action whose getter reads the HeartBeatInterval setting, given in seconds, and
 * returns it in milliseconds. execute always returns success.
 */
package com.platform.gui.framework.pageSettings.action;

import com.platform.gui.framework.PMCConfig;
import com.platform.gui.framework.action.BaseAction;

public class pageSettingsAction extends BaseAction {

	private static final long serialVersionUID = 1L;	
	
	private int heartBeatInterval;

	public int getHeartBeatInterval() {
		try {
			// The value is recomputed on every call and overwrites anything set through the
			// setter. A missing value means 60 seconds; "45" gives 45000; a non-numeric value
			// throws and falls back to 60000.
			String temp_interval = PMCConfig.getInstance().getParamValueByName("HeartBeatInterval");
			
			if (null == temp_interval) {
				temp_interval = "60";
			}
			heartBeatInterval = Integer.valueOf(temp_interval);
			heartBeatInterval = heartBeatInterval * 1000;
		} catch (Exception e) {
			heartBeatInterval = 60000;
		}
		return heartBeatInterval;
	}

	public void setHeartBeatInterval(int heartBeatInterval) {
		this.heartBeatInterval = heartBeatInterval;
	}

	@Override
	public String execute() {
		return "success";
	}
}
