package com.platform.gui.ppm.instance.model;

import com.platform.gui.ppm.common.model.FlowDateType;
import com.platform.gui.ppm.common.model.FlowState;

/**
 * This class represents an flow instance array element.
 * 
 */
public class FlowArrayElement 
{
	/**
	 * The exit code of this array element.
	 */
	private Integer			exitCode;
	
	/**
	 * The index of this array element.
	 */
	private Integer			index;
	
	/**
	 * The state of this array element.
	 */
	private FlowState 		state;
	
	/**
	 * The finish time of this array element.
	 */
	private FlowDateType	finishTime;
	
	/**
	 * The start time of this array element.
	 */
	private FlowDateType 	startTime;
	
	/**
	 * All fields start as null, so callers must allow for a missing exit code, index, state or
	 * time on an element that has not been filled in.
	 */
	public FlowArrayElement()
	{
	}

	/**
	 * Returns the exit code of this array element.
	 * 
	 * @return The exit code.
	 */
	public Integer getExitCode()
	{
		// Boxed Integer, so null here means no exit code was set, which is different from an exit
		// code of zero.
		return this.exitCode;
	}
	
	/**
	 * Sets the exit code of this array element.
	 * 
	 * @param exitCode  The exit code to be set.
	 */
	public void setExitCode(Integer exitCode)
	{
		this.exitCode = exitCode;
	}

	/**
	 * Returns the index of this array element.
	 * 
	 * @return The index.
	 */
	public Integer getIndex()
	{
		// Null until set by the caller; no range check is done on the index, so it may be negative
		// or duplicated across elements.
		return this.index;
	}
	
	/**
	 * Sets the index of this array element.
	 * 
	 * @param index The index to be set.
	 */
	public void setIndex(Integer index)
	{
		this.index = index;
	}

	/**
	 * Returns the state of this array element.
	 * 
	 * @return The state.
	 */
	public FlowState getState()
	{
		return this.state;
	}
	
	/**
	 * Sets the state of this array element.
	 * 
	 * @param state  The state to be set.
	 */
	public void setState(FlowState state)
	{
		this.state = state;
	}

	/**
	 * Returns the finish time of this array element.
	 * 
	 * @return The finish time.
	 */
	public FlowDateType getFinishTime()
	{
		// May be null while the element has not finished; nothing checks that the finish time
		// comes after the start time.
		return this.finishTime;
	}
	
	/**
	 * Sets the finish time of this array element.
	 * 
	 * @param finishTime  The finish time.
	 */
	public void setFinishTime(FlowDateType finishTime)
	{
		this.finishTime = finishTime;
	}

	/**
	 * Returns the start time of this array element.
	 * 
	 * @return The start time.
	 */
	public FlowDateType getStartTime()
	{
		return this.startTime;
	}
	
	/**
	 * Sets the start time of this array element.
	 * 
	 * @param startTime  The start time.
	 */
	public void setStartTime(FlowDateType startTime)
	{
		this.startTime = startTime;
	}
}
