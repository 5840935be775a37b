package com.platform.gui.pac.vnc.api;

import com.platform.gui.pac.util.AppHelper;

import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * Runs now and then: stores the desktop sessions that graphic jobs of every user have started.
 */
public class SyncVNCInfoTask extends TimerTask {

	private static Logger logger = Logger.getLogger(SyncVNCInfoTask.class);

	@Override
	public void run() {
		try {
			VNCSessionHelper.getInstance().updateUserVNCInfo(null, AppHelper.getClusterName());
		} catch (Exception e) {
			logger.error("Job VNC information sync up failed: " + e.getMessage());
		}
	}
}
