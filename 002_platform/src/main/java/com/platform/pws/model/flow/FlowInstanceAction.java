package com.platform.pws.model.flow;

/**
 * Different kinds of action that related to a workflow instance.
 *
 */
public enum FlowInstanceAction {
	
	/**
	 * The constant names are the action strings, so renaming one changes the name it is known by.
	 */
	kill,
	
	suspend,
	
	resume,
	
	rerun,
	
	setvar;
}
