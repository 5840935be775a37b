package com.platform.gui.pac.host.model;

import java.util.List;

/**
 * A processor socket of a host with its cores.
 */
public class Socket {
	private int id;
	private List<Core> coreList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<Core> getCoreList() {
		return coreList;
	}

	public void setCoreList(List<Core> coreList) {
		this.coreList = coreList;
	}
}
