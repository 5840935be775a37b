package com.platform.gui.pac.security.util;

import com.platform.gui.framework.security.authentication.handler.SpecialUserGroupHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Remember all the special roles in the system.
 * 
 */
public class LSFAllUserGroupHandler implements SpecialUserGroupHandler {
	
	/**
	 * Starts empty, so isSpecial returns false for every group until setSpecialGroups supplies a
	 * list.
	 */
	private List<String> groups = new ArrayList<String>(); 
	
	/**
	 * Check whether the specified group is a special group.
	 * 
	 * @param group specified group
	 * @return true if it is a special group
	 * 		false otherwise
	 */
	public boolean isSpecial(String group) {
		return groups.contains(group);
	}

	/**
	 * Get the special groups.
	 * 
	 * @return a list of the special group.
	 */
	public List<String> getSpecialGroups() {
		// Returns the live list, so changes by the caller alter later isSpecial results.
		return groups;
	}

	/**
	 * Initialize the special groups with a given list.
	 * 
	 * @param groups list of the special groups
	 */
	public void setSpecialGroups(List<String> groups) {
		// Stores the given list itself; a null list makes isSpecial throw NullPointerException.
		this.groups = groups;
	}

}
