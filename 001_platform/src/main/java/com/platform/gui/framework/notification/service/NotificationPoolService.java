package com.platform.gui.framework.notification.service;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The notification pools of the signed-in users: one pool a user, holding the sessions that
 * receive the user's notifications.
 */
public class NotificationPoolService {

	private static final NotificationPoolService instance = new NotificationPoolService();

	private final Map<String, Set<String>> pools = new HashMap<String, Set<String>>();

	private NotificationPoolService() {
	}

	public static NotificationPoolService getInstance() {
		return instance;
	}

	public synchronized void addNotificationPool(String userName, String sessionId) {
		Set<String> sessions = pools.get(userName);
		if (sessions == null) {
			sessions = new HashSet<String>();
			pools.put(userName, sessions);
		}
		sessions.add(sessionId);
	}

	/** Removes the session from the user's pool, and the pool with its last session. */
	public synchronized void removeNotificationPool(String userName, String sessionId) {
		Set<String> sessions = pools.get(userName);
		if (sessions != null) {
			sessions.remove(sessionId);
			if (sessions.isEmpty()) {
				pools.remove(userName);
			}
		}
	}

	/** The sessions in the user's pool. */
	public synchronized Set<String> getSessions(String userName) {
		Set<String> sessions = pools.get(userName);
		return sessions == null ? new HashSet<String>() : new HashSet<String>(sessions);
	}
}
