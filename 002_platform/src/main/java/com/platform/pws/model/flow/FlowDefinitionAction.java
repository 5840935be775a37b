package com.platform.pws.model.flow;

/**
 * Different kind of action that related to a workflow definition.
 *
 */
public enum FlowDefinitionAction {
	
	/**
	 * The constant names are the action strings, so renaming one changes the name it is known by.
	 */
	submit,
	
	publish,
	
	unpublish,
	
	hold,
	
	release,
	
	commit;
}
