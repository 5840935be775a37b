package com.platform.pws.model.flow;

import org.springframework.util.StringUtils;

/**
 * State of a workflow instance.
 * 
 *
 */
public enum FlowInstanceState {
	
	RUNNING,
	
	SUSPENDED,
	
	DONE,
	
	EXIT,
	
	KILLED;
	
	/**
	 * Relations between state of a workflow instance and target state
	 * in external database: the state name in lower case with its first
	 * letter capitalized.
	 * 
	 * @return target state in database
	 */
	public String toStateInDatabase() {
		// For example, SUSPENDED gives "suspended" here, then "Suspended" after capitalizing the
		// first letter.
		String state = this.toString().toLowerCase();
		return StringUtils.capitalize(state);
	}
}
