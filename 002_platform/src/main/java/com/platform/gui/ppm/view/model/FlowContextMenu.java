/*
 * Enumerates the right-click menu entries offered on flow, job and dependency diagram elements,
 * each pairing a numeric id with the caption shown to the user. Other code, such as
 * FlowDependencyDiagram, walks all constants in declaration order and passes each id to helper
 * methods that decide whether the entry is enabled and which script function it calls.
 */
package com.platform.gui.ppm.view.model;

/**
 * <p>
 * Flow及Job 所有ContextMenu的选项(包括所有的Logic, Handle如START等), 需要扩充右击菜单只要在这里添加即可. <br>
 * </p>
 */
public enum FlowContextMenu {

	VIEW_RUNTIME_ATTR(0, "View Runtime Attributes..."), 
	VIEW_HISTORY(1, "View History..."), 
	SHOW_PROXY_DEPENDENCIES(2, "Show Proxy Dependents..."),
	OPEN_DEFINITION(3, "Open Definition..."), 
	ATTRIBUTES(4, "Attributes..."), 
	VIEW_ELEMENTS(5, "View Elements..."), 
	COMPLETE_MANUAL_JOB(6, "Complete Manual Job..."),
	RUN(7, "Run"), KILL(8, "Kill"), 
	COMPLETE(9, "Complete"), 
	COMPLETE_DEPENDENCY(10, "Complete Dependency..."), 
	SET_FLOW_VARIABLES(11, "Set Flow Variables,View Version..."), 
	VIEW_VERSION(12, "View Version..."),
	SET_STARTING_POINT(13,"Set as starting point to rerun the flow"),
	UNSET_STARTING_POINT(14,"Unset as starting point to rerun the flow,Expand.."),
	EXPAND(15,"Expand..."),
	HOLD(16, "Hold"),
	RELEASE(17, "Release"),
	COMPLETION_ATTRIBUTES(18, "Completion Attributes"),
	KILL_RERUN_FROM_HERE(19, "Kill and rerun from here"), 
	RERUN_FROM_HERE(20, "Rerun from here"),
	VIEW_DATA(21, "View Data"),
	VIEW_OUTPUT(22, "View Output"),
	VIEW_DETAILS(23, "View Details");


	/**
	 * Key read through getId() by the menu helpers; it equals the ordinal for every constant here,
	 * but it is stored separately, so a new constant needs its own unused id.
	 */
	private int id;
	/**
	 * Caption text shown in the menu.
	 */
	private String name;

	/**
	 * <p>
	 * FlowContextMenu的构造方法.
	 * </p>
	 * 
	 * @param id
	 * @param name
	 */
	private FlowContextMenu(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

}
