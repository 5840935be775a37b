/*
 * Holds three exception-handler lists (new, removed and old) that callers fill directly through
 * the getters, which return the live lists rather than copies. clear empties all three in place,
 * so references obtained earlier also see empty lists.
 */
package com.platform.gui.ppm.editor.model;

import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;

import java.util.LinkedList;
import java.util.List;

public class TempExceptionHandlers {

	private List<FlowExceptionHandling> newTempHandlers;

	private List<FlowExceptionHandling> removedTempHandlers;

	private List<FlowExceptionHandling> oldTempHandlers;
	
	/**
	 * All three lists start empty and are never null.
	 */
	public TempExceptionHandlers() {
		super();
		newTempHandlers = new LinkedList<FlowExceptionHandling>();
		removedTempHandlers = new LinkedList<FlowExceptionHandling>();
		oldTempHandlers = new LinkedList<FlowExceptionHandling>();			
	}
	
	public List<FlowExceptionHandling> getNewTempHandlers() {
		return newTempHandlers;
	}

	public List<FlowExceptionHandling> getRemovedTempHandlers() {
		return removedTempHandlers;
	}

	public List<FlowExceptionHandling> getOldTempHandlers() {
		return oldTempHandlers;
	}
	
	public void clear()
	{
		newTempHandlers.clear();
		removedTempHandlers.clear();
		oldTempHandlers.clear();		
	}
}
