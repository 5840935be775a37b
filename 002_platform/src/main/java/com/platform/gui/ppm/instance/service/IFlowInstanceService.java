package com.platform.gui.ppm.instance.service;

import com.platform.gui.ppm.common.model.FlowHistory;
import com.platform.gui.ppm.common.model.FlowProxyDependency;
import com.platform.gui.ppm.common.model.FlowVersion;
import com.platform.gui.ppm.common.model.event.FlowCalendarDetail;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvent;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvents;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.definition.model.FlowCompletionAttribute;
import com.platform.gui.ppm.instance.model.FlowInstance;
import com.platform.gui.ppm.instance.model.FlowRuntimeAttribute;

import java.util.List;

import org.dom4j.Document;

/**
 * {@link IFlowInstanceService} is defined as Flow Instance Service and it has methods
 * which can get flow instance information.
 *
 */
public interface IFlowInstanceService
{
	/**
	 * Returns the special {@link FlowInstance} object.
	 * @param instanceId The flow instance id.
	 * @return A {@link FlowInstance} object.
	 * @throws Exception Returns {@link Exception} if any error occurs.
	 */
	public FlowInstance getInstance(String instanceId)
		throws Exception;
	
	/**
	 * Returns only the general details of an instance, unlike getInstance, which returns the full
	 * object.
	 */
	public FlowInstance getGeneralInfo(String instanceId)
		throws Exception;
	
	public List<FlowExceptionHandling> getExceptionHandlings(String instanceId)
			throws Exception;
	
	/**
	 * Fetches a single exception handling item by its id within the given instance.
	 */
	public FlowExceptionHandling getExceptionHandling(String instanceId, String ceID)
			throws Exception;
	
	public List<FlowHistory> getHistories(String instanceId)
			throws Exception;
	
	public FlowCompletionAttribute getCompletionAttributes(String instanceId)
			throws Exception;
	
	public List<FlowProxyDependency> getProxyDependents(String instanceId)
			throws Exception;
	
	public FlowTriggerEvents getTriggerEvents(String instanceId)
			throws Exception;
	
	/**
	 * Kept separate from getTriggerEvents and may return a different set of events for the same
	 * instance.
	 */
	public FlowTriggerEvents getTriggeringEvents(String instanceId)
			throws Exception;
	
	public FlowTriggerEvent getTriggerEvent(String instanceId, 
											String eventId)
			throws Exception;
	
	/**
	 * A calendar is found by instance, event and calendar name together, so all three must match.
	 */
	public FlowCalendarDetail getCalendarDetail(String instanceId, 
												String eventId, 
												String calendarName)
			throws Exception;

	/**
	 * Returns the runtime attributes
	 * @param instanceId
	 * @return List -- the runtime attributes
	 * @throws Exception
	 */
	public List<FlowRuntimeAttribute> getRuntimAttrbutes(String instanceId)
			throws Exception;
	/**
	 * Returns all recorded versions of the instance.
	 */
	public List<FlowVersion> getVersions(String instanceId)
			throws Exception;
	
	/**
	 * Returns the instance view as a dom4j Document for the caller to render or read.
	 */
	public Document getViewXMLDocument(String instanceId)
			throws Exception;
}
