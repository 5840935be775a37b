package com.platform.gui.pac.host.model;

import java.util.List;

/**
 * A NUMA node of a host with its processor sockets.
 */
public class NUMAHierarchy {
	private int id;
	private List<Socket> socketList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<Socket> getSocketList() {
		return socketList;
	}

	public void setSocketList(List<Socket> socketList) {
		this.socketList = socketList;
	}
}
