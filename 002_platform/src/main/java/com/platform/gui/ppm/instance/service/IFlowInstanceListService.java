package com.platform.gui.ppm.instance.service;

import com.platform.gui.ppm.common.model.FlowState;
import com.platform.gui.ppm.instance.model.FlowInstance;

import java.util.List;

/**
 * {@link IFlowInstanceListService} is defined as Flow Instance List Service and it has methods
 * which can get, kill, suspend, rerun or resume flow instances.
 *
 */
public interface IFlowInstanceListService
{
	/**
	 * Returns all the instances.
	 * 
	 * @return The instance list of flow definition.
	 * @throws Exception Returns {@link Exception} if any error occurs.
	 */
	public List<FlowInstance> getInstances()
		throws Exception;
	
	/**
	 * Returns all the instances of a special state;
	 * @param flowState
	 * @return
	 * @throws Exception
	 */
	
	public List<FlowInstance> getInstances(FlowState flowState)
		throws Exception;
	/**
	 * Kills the special flow Instance;
	 * @param instanceId
	 * @throws Exception
	 */
	public void killInstance(String instanceId)
		throws Exception;
	
	/**
	 * Suspends the special flow Instance;
	 * @param instanceId
	 * @throws Exception
	 */
	public void suspendInstance(String instanceId)
			throws Exception;
	
	/**
	 * Resumes the special flow Instance;
	 * @param instanceId
	 * @throws Exception
	 */
	public void resumeInstance(String instanceId)
		throws Exception;
	/**
	 * Reruns the special flow Instance;
	 * @param instanceId
	 * @throws Exception
	 */
	public void rerunInstance(String instanceId)
		throws Exception;
	
	/**
	 * Reruns the special flow Instance with rerun varibles;
	 * @param instanceId
	 * @throws Exception
	 */
	public void rerunInstance(String instanceId,String variables)
		throws Exception;
	
	/**
	 * Reruns the special flow Instance;
	 * @param instanceId
	 * @throws Exception
	 */
	public void rerunInstance(String instanceId,boolean isStartingPointsOnly,String variables)
		throws Exception;

	/**
	 * Returns the instance variables as one string; the mock returns null for this.
	 */
	public String getInstanceVariables(String instanceId)
		throws Exception;
	
	/**
	 * Returns built-in variables, which are kept apart from the user variables returned above.
	 */
	public String getInstanceBuildInVariables(String instanceId)
		throws Exception;
	
	/**
	 * Answers from the name alone, with no instance lookup, and does not throw checked exceptions.
	 */
	public boolean isBuildInVariableName(String variableName);

	/**
	 * The boolean reports whether the update succeeded; the mock always reports true.
	 */
	public boolean setInstanceVariables(String instanceId,String variables)
		throws Exception;

}
