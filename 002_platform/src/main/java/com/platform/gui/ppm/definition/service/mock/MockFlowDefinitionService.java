/*
 * Answers per-definition queries by finding the definition in the static list owned by
 * MockFlowDefinitionListService and returning one of its parts. It therefore reflects any hold,
 * publish or removal made through that service. Most getters dereference the lookup result
 * directly, so defId must name an existing definition. Event and exception lookups scan the
 * definition's own list by id, and the rest return null or do nothing.
 */
package com.platform.gui.ppm.definition.service.mock;

import com.platform.LSFJobFlow.api.JFException;
import com.platform.gui.ppm.common.exception.PPMServiceException;
import com.platform.gui.ppm.common.model.FlowHistory;
import com.platform.gui.ppm.common.model.FlowProxyDependency;
import com.platform.gui.ppm.common.model.FlowStatistic;
import com.platform.gui.ppm.common.model.FlowVersion;
import com.platform.gui.ppm.common.model.event.FlowCalendarDetail;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvent;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvents;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.definition.model.FlowCompletionAttribute;
import com.platform.gui.ppm.definition.model.FlowDefinition;
import com.platform.gui.ppm.definition.service.IFlowDefinitionService;

import java.io.IOException;
import java.util.List;

import org.dom4j.Document;

public class MockFlowDefinitionService implements IFlowDefinitionService {

	@Override
	public FlowCompletionAttribute getCompletionAttributes(String defId)
			throws Exception {
		// Throws NullPointerException when no definition has this id, because getDefinition then
		// returns null; the other getters below that chain on getDefinition behave the same way.
		return getDefinition(defId).getCompletionAttribute();
		 
	}

	@Override
	public List<FlowExceptionHandling> getExceptionHandlings(String defId)
			throws Exception {
		return getDefinition(defId).getExceptions();
		 
	}
	
	@Override
	public FlowExceptionHandling getExceptionHandling(String defId, String exceptionId)
			throws Exception {
		FlowExceptionHandling e = null;
		// Stops at the first id match and returns null when none matches.
		List<FlowExceptionHandling> exceptions = getExceptionHandlings(defId);
		
		for(FlowExceptionHandling exception : exceptions){
			if(exception.getId().equals(exceptionId)){
				e = exception;
				break;
			}
		}
		return e;


	}
	@Override
	public FlowDefinition getDefinition(String defId) throws Exception {
		FlowDefinition def = null;
		// Reading this static field loads MockFlowDefinitionListService and runs its static block,
		// so the ten definitions exist even if that service was never created.
		List<FlowDefinition> definitions = MockFlowDefinitionListService.definitions;
		
		// There is no early exit, so if ids repeated, the last match would be returned.
		for(FlowDefinition definition : definitions){
			if(definition.getId().equals(defId)){
				def = definition;
			}
		}
		return def;
		 
	}

	@Override
	public FlowDefinition getGeneralInfo(String defId) throws Exception {
		// Returns the whole definition object, the same one held in the shared list.
		return getDefinition(defId);
		
 
	}

	@Override
	public List<FlowHistory> getHistories(String defId) throws Exception {
		return getDefinition(defId).getHistories();
		 
	}

	@Override
	public List<FlowProxyDependency> getProxyDependents(String defId)
			throws Exception {
		return getDefinition(defId).getProxyDependents();
		 
	}

	@Override
	public FlowStatistic getStatistic(String defId) throws Exception {
		return getDefinition(defId).getStatistic();
		 
	}

	@Override
	public FlowTriggerEvents getTriggerEvents(String defId) throws Exception {
		return getDefinition(defId).getTriggerEvents();
		 
	}
	@Override
	public FlowTriggerEvent getTriggerEvent(String defId,
			String triggerEventId) throws Exception {
		FlowTriggerEvent e = null;
		// Same search as getTriggerEventItem, except that this one stops at the first match; for
		// example, id "21" on any definition returns its first file event.
		FlowTriggerEvents triggerEvents = getTriggerEvents(defId);
		List<FlowTriggerEvent> events = triggerEvents.getEvents();
		
		for(FlowTriggerEvent event : events){
			if(event.getId().equals(triggerEventId)){
				e = event;
				break;
			}
		}
		return e;


	}

	public FlowTriggerEvent getTriggerEventItem(String defId,String EventId) throws Exception{
		FlowTriggerEvent e = null;
		List<FlowTriggerEvent> events = getDefinition(defId).getTriggerEvents().getEvents();
		
		for(FlowTriggerEvent event : events){
			if(event.getId().equals(EventId)){
				e = event;
			}
		}
		return e;
	}

	/**
	 * Returns null and ignores defId.
	 */
	public Document getViewXMLDocument(String defId) throws Exception{
		return null;
	}

	@Override
	public FlowCalendarDetail getCalendarDetail(String defId,
			String triggerEventId, String calendarName) throws Exception {
		return null;
	}

	/**
	 * Returns null instead of the versions stored on the definitions.
	 */
	@Override
	public List<FlowVersion> getVersions(String flowId)
			throws PPMServiceException {
		return null;
	}

	@Override
	public void setUpdateType(String itemName, String targetFlowDefName,
			String newUpdateType, boolean updateNow) throws JFException,
			IOException, PPMServiceException {
		
	}

	@Override
	public void clearStartPoint(long instanceId) throws JFException,
			IOException, PPMServiceException {
		
	}

	


}
