package com.platform.gui.pac.host.model;

/**
 * A processor core of a host and the hardware threads it runs (e.g. "0, 8").
 */
public class Core {
	private int id;
	private String threads;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getThreads() {
		return threads;
	}

	public void setThreads(String threads) {
		this.threads = threads;
	}
}
