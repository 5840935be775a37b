package com.platform.gui.framework.notification;

/**
 * The notification head's poller: the session it polls with and how many seconds it sleeps
 * between two polls.
 */
public class HeadInvoker {

	private static final HeadInvoker instance = new HeadInvoker();

	private static int sleepInterval = 1;

	private String jsessionId;

	private HeadInvoker() {
	}

	public static HeadInvoker getInstance() {
		return instance;
	}

	public synchronized String getJsessionId() {
		return jsessionId;
	}

	public synchronized void setJsessionId(String jsessionId) {
		this.jsessionId = jsessionId;
	}

	/** Seconds between polls; a value that is not a positive number throws. */
	public static synchronized void setSleepInterval(String seconds) {
		int s = Integer.parseInt(seconds.trim());
		if (s <= 0) {
			throw new IllegalArgumentException("The sleep interval must be positive: " + seconds);
		}
		sleepInterval = s;
	}

	public static synchronized int getSleepInterval() {
		return sleepInterval;
	}
}
