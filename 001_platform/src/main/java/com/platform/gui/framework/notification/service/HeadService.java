package com.platform.gui.framework.notification.service;

import com.platform.gui.framework.notification.inter.NotificationGain;

/**
 * Where the notification head reaches this server (address and port of the first page served)
 * and which source it gathers notifications from.
 */
public class HeadService {

	private static final HeadService instance = new HeadService();

	private String serverAddress;
	private int serverPort;
	private NotificationGain notificationGain;

	private HeadService() {
	}

	public static HeadService getInstance() {
		return instance;
	}

	public synchronized void setServerProtocolHead(String address, int port) {
		this.serverAddress = address;
		this.serverPort = port;
	}

	public synchronized String getServerAddress() {
		return serverAddress;
	}

	public synchronized int getServerPort() {
		return serverPort;
	}

	public synchronized NotificationGain getNotificationGain() {
		return notificationGain;
	}

	public synchronized void setNotificationGain(NotificationGain notificationGain) {
		this.notificationGain = notificationGain;
	}
}
