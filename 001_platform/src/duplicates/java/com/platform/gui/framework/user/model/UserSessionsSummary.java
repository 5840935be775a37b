/*
 * Holds active users and active sessions grouped by access method, plus two separate total
 * counters. Users are kept in sets, so the same name added twice under one method counts once.
 * Sessions are kept in lists, which keep duplicates. Each map getter creates its map on first use,
 * seeded with six fixed access-method keys that each map to an empty collection, so callers can
 * add under a known key without a null check. The totals are set on their own and are never
 * computed from the maps.
 */
package com.platform.gui.framework.user.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserSessionsSummary {
	/**
	 * This map repressent how many active user console uses for every access
	 * method
	 */
	private Map<String, Set<String>> activeUsersByAccessMethod;
	/**
	 * This map repressent how many active session user console uses for every
	 * access method
	 */
	private Map<String, List<String>> activeSessionsByAccessMethod;

	/**
	 * Nothing in this class keeps this count in step with the sizes of the session lists.
	 */
	int totalCountofActiveSessions;

	int totalCountofActiveUsers;

	public Map<String, Set<String>> getActiveUsersByAccessMethod() {
		// The seeded map is built only when the field is null. A map passed to the setter or
		// constructor is returned as it is, without the six default keys, so a lookup such as
		// "Browser" may then return null.
		if (activeUsersByAccessMethod == null) {
			activeUsersByAccessMethod = new HashMap<String, Set<String>>();
			activeUsersByAccessMethod.put("Browser", new HashSet<String>());
			activeUsersByAccessMethod.put("Android", new HashSet<String>());
			activeUsersByAccessMethod.put("IPhone", new HashSet<String>());
			activeUsersByAccessMethod.put("Mobile", new HashSet<String>());
			activeUsersByAccessMethod.put("Desktop", new HashSet<String>());
			activeUsersByAccessMethod.put("Web Services", new HashSet<String>());
		}
		return activeUsersByAccessMethod;
	}

	public void setActiveUsersByAccessMethod(Map<String, Set<String>> activeUsersByAccessMethod) {
		this.activeUsersByAccessMethod = activeUsersByAccessMethod;
	}

	public Map<String, List<String>> getActiveSessionsByAccessMethod() {
		// Same lazy seeding as the users map, but with lists, so repeated session ids are all
		// kept.
		if (activeSessionsByAccessMethod == null) {
			activeSessionsByAccessMethod = new HashMap<String, List<String>>();
			activeSessionsByAccessMethod.put("Browser", new ArrayList<String>());
			activeSessionsByAccessMethod.put("Android", new ArrayList<String>());
			activeSessionsByAccessMethod.put("IPhone", new ArrayList<String>());
			activeSessionsByAccessMethod.put("Mobile", new ArrayList<String>());
			activeSessionsByAccessMethod.put("Desktop", new ArrayList<String>());
			activeSessionsByAccessMethod.put("Web Services", new ArrayList<String>());
		}
		return activeSessionsByAccessMethod;
	}

	public void setActiveSessionsByAccessMethod(Map<String, List<String>> activeSessionsByAccessMethod) {
		this.activeSessionsByAccessMethod = activeSessionsByAccessMethod;
	}

	public UserSessionsSummary() {
		super();

	}

	/**
	 * Either argument may be null; the matching getter then builds its seeded default map on first
	 * call.
	 */
	public UserSessionsSummary(Map<String, Set<String>> activeUsersByAccessMethod, Map<String, List<String>> activeSessionsByAccessMethod) {
		super();
		this.activeUsersByAccessMethod = activeUsersByAccessMethod;
		this.activeSessionsByAccessMethod = activeSessionsByAccessMethod;
	}

	public int getTotalCountofActiveSessions() {
		return totalCountofActiveSessions;
	}

	public void setTotalCountofActiveSessions(int totalCountofActiveSessions) {
		this.totalCountofActiveSessions = totalCountofActiveSessions;
	}

	public int getTotalCountofActiveUsers() {
		return totalCountofActiveUsers;
	}

	public void setTotalCountofActiveUsers(int totalCountofActiveUsers) {
		this.totalCountofActiveUsers = totalCountofActiveUsers;
	}

	@Override
	public String toString() {
		// Reads the fields directly rather than through the getters, so a map that has not yet
		// been requested prints as null.
		return "UserSessionsSummary [activeUsersByAccessMethod=" + activeUsersByAccessMethod + ", activeSessionsByAccessMethod=" + activeSessionsByAccessMethod
				+ ", totalCountofActiveSessions=" + totalCountofActiveSessions + ", totalCountofActiveUsers=" + totalCountofActiveUsers + "]";
	}

}
