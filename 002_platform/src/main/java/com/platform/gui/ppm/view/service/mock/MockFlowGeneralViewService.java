/*
 * Serves flow view data from in-memory fixtures. Flow-level lookups (general info, definition,
 * exception handlings, proxy dependents) go by id to a MockFlowDefinitionListService that each
 * instance owns, and they ignore the FlowType argument. Trigger events come from a static list
 * that is filled once when the class loads and is shared by every instance. The remaining
 * interface methods return null or do nothing, so callers must tolerate null results.
 */
package com.platform.gui.ppm.view.service.mock;

import com.platform.gui.ppm.common.model.FlowAlarmDetail;
import com.platform.gui.ppm.common.model.FlowComparison;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowProxyDependency;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.dependency.FlowDependency;
import com.platform.gui.ppm.common.model.event.FlowCalendarDetail;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvent;
import com.platform.gui.ppm.common.model.event.impl.FlowEventTimeZone;
import com.platform.gui.ppm.common.model.event.impl.FlowFileEvent;
import com.platform.gui.ppm.common.model.event.impl.FlowProxyEventFlow;
import com.platform.gui.ppm.common.model.event.impl.FlowProxyEventJob;
import com.platform.gui.ppm.common.model.event.impl.FlowProxyEventJobArray;
import com.platform.gui.ppm.common.model.event.impl.FlowTimeEvent;
import com.platform.gui.ppm.common.model.event.type.FlowEventTimeZoneType;
import com.platform.gui.ppm.common.model.event.type.FlowFileEventUnitType;
import com.platform.gui.ppm.common.model.event.type.FlowFileEventype;
import com.platform.gui.ppm.common.model.event.type.FlowProxyEventFlowType;
import com.platform.gui.ppm.common.model.event.type.FlowProxyEventJobArrayType;
import com.platform.gui.ppm.common.model.event.type.FlowProxyEventJobType;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.definition.service.mock.MockFlowDefinitionListService;
import com.platform.gui.ppm.editor.model.FlowDiagram;
import com.platform.gui.ppm.general.model.FlowProxyLocation;
import com.platform.gui.ppm.view.service.IFlowGeneralViewService;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;

public class MockFlowGeneralViewService implements IFlowGeneralViewService {
	/**
	 * Each service instance creates its own definition list service. Every definition-backed
	 * method passes only the flow id to its getDefinition.
	 */
	public MockFlowDefinitionListService defListService = new MockFlowDefinitionListService();
	/**
	 * Shared by every instance and filled by the static block below in a fixed order: time events
	 * 11 and 12, file events 21 to 23, then proxy events 31 to 34. It is public and mutable, so
	 * entries added elsewhere are also seen by getTriggerEvent.
	 */
	public static List<FlowTriggerEvent> events = new ArrayList<FlowTriggerEvent>();
	static{
    	// Event 11 uses the PPM time zone type and sets no zone value. Event 12 below uses the
    	// specific zone type and also sets a value.
    	FlowTimeEvent event11 =new FlowTimeEvent();
    	event11.setId("11");
    	event11.setName("Time event 11");
    	event11.setCalendarName("Hello c@test Time");
    	FlowEventTimeZone timeZone11 = new FlowEventTimeZone();
    	timeZone11.setType(FlowEventTimeZoneType.TIME_ZONE_PPM);
    	event11.setTimeZone(timeZone11);
    	event11.setHours("11");
    	event11.setMinutes("15");
    	event11.setDuration(12);
    	event11.setOccurrences(2);
    	event11.setDesc("fskafjask");
    	
    	FlowTimeEvent event12 =new FlowTimeEvent();
    	event12.setId("12");
    	event12.setName("Time event 12");
    	event12.setCalendarName("hello D@test Time");
    	FlowEventTimeZone timeZone12 = new FlowEventTimeZone();
    	timeZone12.setType(FlowEventTimeZoneType.TIME_ZONE_SPECIFIC);
    	timeZone12.setValue("Good morning@daily");
    	event12.setTimeZone(timeZone12);
    	event12.setHours("11");
    	event12.setMinutes("15");
    	event12.setDuration(12);
    	event12.setOccurrences(2);
    	event12.setDesc("fskafjask");
    	
    	// The three file events share one file name and differ in check type and comparison. Only
    	// event 23, the size check, sets a unit (megabytes).
    	FlowFileEvent event21 = new FlowFileEvent();
    	event21.setId("21");
    	event21.setName("File event 21");
    	event21.setFileName("c://temp.text");
    	event21.setType(FlowFileEventype.FILE_ARRIVAL);
    	event21.setComparison(FlowComparison.EQUAL);
    	event21.setValue("425");
    	event21.setDesc("desc of file event21");
    	FlowFileEvent event22 = new FlowFileEvent();
    	event22.setId("22");
    	event22.setName("File event 22");
    	event22.setFileName("c://temp.text");
    	event22.setType(FlowFileEventype.FILE_AGE);
    	event22.setComparison(FlowComparison.LESS_THAN);
    	event22.setValue("315");
    	event22.setDesc("desc of file event22");
    	FlowFileEvent event23 = new FlowFileEvent();
    	event23.setId("23");
    	event23.setName("File event 23");
    	event23.setFileName("c://temp.text");
    	event23.setType(FlowFileEventype.FILE_SIZE);
    	event23.setComparison(FlowComparison.LESS_THAN_OR_EQUAL);
    	event23.setUnit(FlowFileEventUnitType.UNIT_MBYTES);
    	event23.setValue("46");
    	event23.setDesc("desc of file event23");
    	
    	// The proxy events target a job, a job array and two flows. Events 33 and 34 share the
    	// flow type and value 37 but differ in proxyfor target, duration and comparison.
    	FlowProxyEventJob event31 = new FlowProxyEventJob();
    	event31.setId("31");
    	event31.setName("Proxy event 31");
    	event31.setProxyfor("job");
    	event31.setOwner("lsfadmin");
    	event31.setDuration("78");
    	event31.setType(FlowProxyEventJobType.ENDS_EXIT_CODE);
    	event31.setComparision(FlowComparison.GREATER_THAN);
    	event31.setValue("25");
    	event31.setDesc("desc of proxy event31");
    	FlowProxyEventJobArray event32 = new FlowProxyEventJobArray();
    	event32.setId("32");
    	event32.setName("Proxy event 32");
    	event32.setProxyfor("jobArray");
    	event32.setOwner("lsfadmin");
    	event32.setDuration("78");
    	event32.setType(FlowProxyEventJobArrayType.ALL_JOBS_ENDS_EXIT_CODE);
    	event32.setComparision(FlowComparison.GREATER_THAN_OR_EQUAL);
    	event32.setValue("45");
    	event32.setDesc("desc of proxy event32");
    	FlowProxyEventFlow event33 = new FlowProxyEventFlow();
    	event33.setId("33");
    	event33.setName("Proxy event 33");
    	event33.setProxyfor("flow");
    	event33.setOwner("lsfadmin");
    	event33.setDuration("78");
    	event33.setType(FlowProxyEventFlowType.FLOW_ENDS_EXIT_CODE);
    	event33.setComparision(FlowComparison.LESS_THAN);
    	event33.setValue("37");
    	event33.setDesc("desc of proxy event33");
    	FlowProxyEventFlow event34 = new FlowProxyEventFlow();
    	event34.setId("34");
    	event34.setName("Proxy event 34");
    	event34.setProxyfor("subFlow");
    	event34.setOwner("lsfadmin");
    	event34.setDuration("91");
    	event34.setType(FlowProxyEventFlowType.FLOW_ENDS_EXIT_CODE);
    	event34.setComparision(FlowComparison.NOT_EQUAL);
    	event34.setValue("37");
    	event34.setDesc("desc of proxy event34");
		// Each id is added once and all nine are distinct, so a lookup by id in getTriggerEvent
		// matches at most one fixture.
		events.add(event11);
		events.add(event12);
		events.add(event21);
		events.add(event22);
		events.add(event23);
		events.add(event31);
		events.add(event32);
		events.add(event33);
		events.add(event34);
    }
	
	@Override
	public FlowObject getGeneralInfo(FlowType type, String flowId)
			throws Exception {
		// The FlowType is ignored and the definition is found by id alone, so getDefinition below
		// gives the same object for the same id.
		return defListService.getDefinition(flowId);
	}

	@Override
	public List<FlowExceptionHandling> getExceptionHandlings(FlowType type,
			String flowId) throws Exception {
		// The getter is chained straight onto the looked-up definition, so if getDefinition yields
		// null for an unknown id, this call throws NullPointerException.
		return defListService.getDefinition(flowId).getExceptions();
	}

	public Document getViewXMLDocument() throws Exception{
		return null;
	}
	
	public void completeDependency(FlowType type, String eventId, String flowItemId) throws Exception{
		
	}

	@Override
	public List<FlowProxyDependency> getProxyDependents(FlowType type,
			String defId) throws Exception {
		// Same pattern as getExceptionHandlings: the proxy dependents are read from the definition
		// found by defId.
		return defListService.getDefinition(defId).getProxyDependents();
	}

	@Override
	public FlowObject getDefinition(FlowType type, String flowId)
			throws Exception {
		return defListService.getDefinition(flowId);
	}

	/**
	 * Scans the whole static list without stopping at a match, so with duplicate ids the last
	 * match wins; type and flowId play no part. An unknown id returns null, and a null eventId
	 * throws NullPointerException because equals is called on it. Example: eventId "23" returns
	 * the file-size event with value 46.
	 */
	public FlowTriggerEvent getTriggerEvent(FlowType type, String flowId,
			String eventId) throws Exception {
		FlowTriggerEvent e = null;
		for(FlowTriggerEvent event:events){
			if(eventId.equals(event.getId())){
				e = event;
			}
		}
		return e;
	}

	@Override
	public void doCompleteDependency(FlowType type, String eventId,
			String flowItemId) throws Exception {
		
	}

	/**
	 * Unlike getExceptionHandlings, which reads the definition's list, this single-item lookup
	 * returns null for every id.
	 */
	@Override
	public FlowExceptionHandling getExceptionHandling(FlowType type,
			String flowId) throws Exception {
		return null;
	}

	/**
	 * This two-argument overload returns null. The three-argument overload above resolves an event
	 * by its id.
	 */
	@Override
	public FlowTriggerEvent getTriggerEvent(FlowType type, String flowId) throws Exception{
		return null;
	}
	
	public FlowDependency getDependencyGeneralInfo(FlowType type, String startFlowId, String endFlowId) throws Exception{
		return null;
	}
	@Override
	public FlowTriggerEvent getTriggerEventDependency(FlowType type,
			String startFlowId, String endFlowId) throws Exception {
		return null;
	}

	@Override
	public FlowAlarmDetail getAlarmDetail(String alarmName) throws Exception{
		return null;
	}

	@Override
	public List<FlowAlarmDetail> getAlarmDetails() throws Exception{
		return null;
	}

	@Override
	public List<FlowProxyLocation> getInternalProxyEventDependency(FlowType type,
			String startFlowId, String endFlowId) throws Exception {
		return null;
	}

	@Override
	public FlowCalendarDetail getCalendarDetail(FlowType type,
			String startFlowId, String endFlowId, String calendarName)
			throws Exception {
		return null;
	}

	/**
	 * Both XML document methods return null whatever showDependency is, so callers that build a
	 * view from the document must handle null.
	 */
	@Override
	public Document getViewXMLDocument(boolean showDependency)
			throws Exception {
		return null;
	}

	@Override
	public FlowDiagram getGlobalDiagram() {
		return null;
	}
}
