/*
 * Serves flow definitions from an in-memory list built once when the class loads, so every
 * instance of the service shares the same data. The static block creates ten definitions with ids
 * "0" to "9". Each one gets its own notification, nine trigger events, exception handlings,
 * history, proxy dependents, completion attributes and versions. Hold, release, publish and remove
 * look a definition up by id and change or drop it in place; they do nothing for an unknown id.
 * The remaining operations return fixed values such as 0, null or false.
 */
package com.platform.gui.ppm.definition.service.mock;

import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.gui.ppm.common.exception.PPMServiceException;
import com.platform.gui.ppm.common.model.FlowAttributeOption;
import com.platform.gui.ppm.common.model.FlowComparison;
import com.platform.gui.ppm.common.model.FlowDateType;
import com.platform.gui.ppm.common.model.FlowDefinitionStatus;
import com.platform.gui.ppm.common.model.FlowDetermineCondition;
import com.platform.gui.ppm.common.model.FlowDetermineExecCondition;
import com.platform.gui.ppm.common.model.FlowHistory;
import com.platform.gui.ppm.common.model.FlowNotification;
import com.platform.gui.ppm.common.model.FlowProxyDependency;
import com.platform.gui.ppm.common.model.FlowState;
import com.platform.gui.ppm.common.model.FlowStateMailCondition;
import com.platform.gui.ppm.common.model.FlowStatistic;
import com.platform.gui.ppm.common.model.FlowVersion;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvent;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvents;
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
import com.platform.gui.ppm.common.model.event.type.FlowTriggerType;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.common.model.exception.impl.FlowDefinitionExceptionHandling;
import com.platform.gui.ppm.definition.model.FlowCompletionAttribute;
import com.platform.gui.ppm.definition.model.FlowDefinition;
import com.platform.gui.ppm.definition.service.IFlowDefinitionListService;
import com.platform.gui.ppm.instance.model.FlowInstance;
import com.platform.gui.ppm.instance.model.FlowInstancePolicy;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MockFlowDefinitionListService implements IFlowDefinitionListService {
	
	/**
	 * The list is shared, mutable and static. MockFlowDefinitionService reads this same list, and
	 * touching it from there also runs the static block below, so both services see the same
	 * definitions and every hold, publish or remove made here.
	 */
	public static List<FlowDefinition> definitions = new ArrayList<FlowDefinition>();
	
	static {
		// Builds ten definitions whose id and name come from the loop index; for example, i=3
		// gives id "3" and name "flow3".
		for(int i=0;i<10;++i){
			FlowDefinition definition = new FlowDefinition();
			definition.setId(""+i);
			definition.setName("flow"+i);
			// The first five (ids "0" to "4") start on hold and the other five are released. The
			// two tests cover 0 to 9 with no overlap, so each definition gets exactly one status.
			if(i<5){
				definition.setStatus(FlowDefinitionStatus.ONHOLD);
			}if(i>=5&&i<10){
				definition.setStatus(FlowDefinitionStatus.RELEASED);
			}
			definition.setOwner("lsfadmin");
			definition.setWorkingDir("/root");
			definition.setDesc("this is the descriptioin of flow defintion "+i);
			definition.setVariables("var0:var0,var1:var1,var2:var2");
			
			// Every definition gets the same mail address and the EXIT mail condition, each in its
			// own notification object.
			FlowNotification notification = new FlowNotification();
			notification.setEmailAddress("flowadmin@mail.example");
			notification.setStateMailCondition(FlowStateMailCondition.EXIT);
			definition.setNotification(notification);
			
			List<FlowAttributeOption> options = new ArrayList<FlowAttributeOption>();
			options.add(FlowAttributeOption.ONE_FLOW_AT_TIME);
			definition.setOptions(options);
			
			// Fresh event objects are made for each definition, so changing an event of one
			// definition does not affect another.
			FlowTriggerEvents triggerEvents = new FlowTriggerEvents();
			List<FlowTriggerEvent> events = new ArrayList<FlowTriggerEvent>();
			
			//Time event
			FlowTimeEvent event_11 = new FlowTimeEvent();
			event_11.setId("11");
			event_11.setName("Time event 11");
			event_11.setCalendarName("Hello c@test Time");
			FlowEventTimeZone timeZone_11 = new FlowEventTimeZone();
			timeZone_11.setType(FlowEventTimeZoneType.TIME_ZONE_PPM);
			event_11.setTimeZone(timeZone_11);
			event_11.setHours("11");
			event_11.setMinutes("15");
			event_11.setDuration(12);
			event_11.setOccurrences(2);
			event_11.setDesc("fskafjask");
			
			// Differs from event 11 in using a specific time zone, which also carries a value,
			// instead of the PPM time zone.
			FlowTimeEvent event_12 = new FlowTimeEvent();
			event_12.setId("12");
			event_12.setName("Time event 12");
			event_12.setCalendarName("hello D@test Time");
			FlowEventTimeZone timeZone_12 = new FlowEventTimeZone();
			timeZone_12.setType(FlowEventTimeZoneType.TIME_ZONE_SPECIFIC);
			timeZone_12.setValue("Good morning@daily");
			event_12.setTimeZone(timeZone_12);
			event_12.setHours("11");
			event_12.setMinutes("15");
			event_12.setDuration(12);
			event_12.setOccurrences(2);
			event_12.setDesc("fskafjask");
			
			
			//File event
			FlowFileEvent event_21 = new FlowFileEvent();
			event_21.setId("21");
			event_21.setName("File event 21");
			// The three file events watch the same path and differ in type, comparison and value;
			// only the size event 23 sets a unit, in megabytes.
			event_21.setFileName("c://temp.text");
			event_21.setType(FlowFileEventype.FILE_ARRIVAL);
			event_21.setComparison(FlowComparison.EQUAL);
			event_21.setValue("425");
			event_21.setDesc("desc of file event21");
			
			FlowFileEvent event_22 = new FlowFileEvent();
			event_22.setId("22");
			event_22.setName("File event 22");
			event_22.setFileName("c://temp.text");
			event_22.setType(FlowFileEventype.FILE_AGE);
			event_22.setComparison(FlowComparison.LESS_THAN);
			event_22.setValue("315");
			event_22.setDesc("desc of file event22");

			
			FlowFileEvent event_23 = new FlowFileEvent();
			event_23.setId("23");
			event_23.setName("File event 23");
			event_23.setFileName("c://temp.text");
			event_23.setType(FlowFileEventype.FILE_SIZE);
			event_23.setComparison(FlowComparison.LESS_THAN_OR_EQUAL);
			event_23.setUnit(FlowFileEventUnitType.UNIT_MBYTES);
			event_23.setValue("46");
			event_23.setDesc("desc of file event23");
			
			//Proxy event 
			FlowProxyEventJob event_31  = new FlowProxyEventJob();
			event_31.setId("31");
			event_31.setName("Proxy event 31");
			event_31.setProxyfor("job");
			event_31.setOwner("lsfadmin");
			event_31.setDuration("78");
			event_31.setType(FlowProxyEventJobType.ENDS_EXIT_CODE);
			event_31.setComparision(FlowComparison.GREATER_THAN);
			event_31.setValue("25");
			event_31.setDesc("desc of proxy event31");
			
			FlowProxyEventJobArray event_32 = new FlowProxyEventJobArray();
			event_32.setId("32");
			event_32.setName("Proxy event 32");
			event_32.setProxyfor("jobArray");
			event_32.setOwner("lsfadmin");
			event_32.setDuration("78");
			event_32.setType(FlowProxyEventJobArrayType.ALL_JOBS_ENDS_EXIT_CODE);
			event_32.setComparision(FlowComparison.GREATER_THAN_OR_EQUAL);
			event_32.setValue("45");
			event_32.setDesc("desc of proxy event32");
			
			FlowProxyEventFlow event_33 = new FlowProxyEventFlow();
			event_33.setId("33");
			event_33.setName("Proxy event 33");
			event_33.setProxyfor("flow");
			event_33.setOwner("lsfadmin");
			event_33.setDuration("78");
			event_33.setType(FlowProxyEventFlowType.FLOW_ENDS_EXIT_CODE);
			event_33.setComparision(FlowComparison.LESS_THAN);
			event_33.setValue("37");
			event_33.setDesc("desc of proxy event33");
			
			FlowProxyEventFlow event_34 = new FlowProxyEventFlow();
			event_34.setId("34");
			event_34.setName("Proxy event 34");
			event_34.setProxyfor("subFlow");
			event_34.setOwner("lsfadmin");
			event_34.setDuration("91");
			event_34.setType(FlowProxyEventFlowType.FLOW_ENDS_EXIT_CODE);
			event_34.setComparision(FlowComparison.NOT_EQUAL);
			event_34.setValue("37");
			event_34.setDesc("desc of proxy event34");
			
			
			// Insertion order fixes the list order: two time events (11, 12), three file events
			// (21 to 23), then four proxy events (31 to 34). Lookups by event id scan in this
			// order.
			events.add(event_11);
			events.add(event_12);
			events.add(event_21);
			events.add(event_22);
			events.add(event_23);
			events.add(event_31);
			events.add(event_32);
			events.add(event_33);
			events.add(event_34);
			
			
			
			
			triggerEvents.setEvents(events);
			triggerEvents.setCondition(FlowTriggerType.ANY_EVENT_TRUE);
			definition.setTriggerEvents(triggerEvents);
			
			List<FlowExceptionHandling> exceptions = new ArrayList<FlowExceptionHandling>();
			// Creates three handlings with none of their fields set.
			for(int k=0;k<3;++k){
				FlowExceptionHandling exception = new FlowDefinitionExceptionHandling();
				exceptions.add(exception);
			}
			definition.setExceptions(exceptions);
			
			List<FlowHistory> histories = new ArrayList<FlowHistory>();
			// Creates five entries with ids id0 to id4. Each timestamp is taken while the class
			// loads, so all of them read roughly the same moment.
			for(int j=0;j<5;++j){
				FlowHistory history = new FlowHistory();
				history.setId("id"+j);
				history.setTime(new FlowDateType(new Date()));
				history.setUser("lsfadmin");
				history.setAction("Release flow defintion with the lsfadmin:"+j);
				
				histories.add(history);
			}
			definition.setHistories(histories);
			
			FlowStatistic statistic = new FlowStatistic();
			statistic.setPolicy(FlowInstancePolicy.JF_IM_IPolicy);
			
			Map<FlowState, List<FlowInstance>> instancesMap = new HashMap<FlowState, List<FlowInstance>>();
			
			List<FlowInstance> exitInstances = new ArrayList<FlowInstance>();
			FlowInstance instance_0 = new FlowInstance();
			instance_0.setState(FlowState.EXIT);
			instance_0.setId("243");
			instance_0.setStartTime(new FlowDateType(new Date()));
			instance_0.setFinishTime(new FlowDateType(new Date()));
			exitInstances.add(instance_0);
			
			FlowInstance instance_1 = new FlowInstance();
			instance_1.setState(FlowState.EXIT);
			instance_1.setId("245");
			instance_1.setStartTime(new FlowDateType(new Date()));
			instance_1.setFinishTime(new FlowDateType(new Date()));
			exitInstances.add(instance_1);
			
			instancesMap.put(FlowState.EXIT, exitInstances);
			
			List<FlowInstance> killedInstances = new ArrayList<FlowInstance>();
			FlowInstance instance_2 = new FlowInstance();
			instance_2.setState(FlowState.KILLED);
			instance_2.setId("235");
			instance_2.setStartTime(new FlowDateType(new Date()));
			instance_2.setFinishTime(new FlowDateType(new Date()));
			killedInstances.add(instance_2);
			instancesMap.put(FlowState.KILLED, killedInstances);
			
			List<FlowInstance> doneInstances = new ArrayList<FlowInstance>();
			FlowInstance instance_3 = new FlowInstance();
			instance_3.setState(FlowState.DONE);
			instance_3.setId("203");
			instance_3.setStartTime(new FlowDateType(new Date()));
			instance_3.setFinishTime(new FlowDateType(new Date()));
			doneInstances.add(instance_3);
			instancesMap.put(FlowState.DONE, killedInstances);
			
			
			definition.setStatistic(statistic);
			
			
			List<FlowProxyDependency> proxyDependents = new ArrayList<FlowProxyDependency>();
			// Creates five dependents with flow ids "200" to "204" (200+k for k = 0..4), which
			// differ only in that id.
			for(int k=0;k<5;++k){
				FlowProxyDependency proxyDependent = new FlowProxyDependency();
				proxyDependent.setFlowId(""+(200+k));
				proxyDependent.setWorkItem("FlowByProxy");
				proxyDependent.setOwner("lsfadmin");
				proxyDependent.setCondition("The flow completes successfully");
				
				proxyDependents.add(proxyDependent);
			}
			definition.setProxyDependents(proxyDependents);
			
			
			FlowCompletionAttribute completionAttributes = new FlowCompletionAttribute();
			completionAttributes.setDeterminCondition(FlowDetermineCondition.ALL_SELECTED_WORK_COMPLETE);
			completionAttributes.setDeterminExecCondition(FlowDetermineExecCondition.CHANGE_FLOW_STATE);
			List<String> avaliableFlows = new ArrayList<String>();
			// Available entries are Job[0] to Job[5] and selected ones are Job[0] to Job[3], so
			// the selection is the first four of the six available.
			for(int m=0;m<6;++m){
				avaliableFlows.add("Job["+m+"]");
			}
			completionAttributes.setAvaliableFlows(avaliableFlows);
			
			List<String> selectedFlows = new ArrayList<String>();
			for(int n=0;n<4;++n){
				selectedFlows.add("Job["+n+"]");
			}
			completionAttributes.setSelectedFlows(selectedFlows);
		
			definition.setCompletionAttributes(completionAttributes);
			
			
			// The definition is added before its versions are set. The list holds this same
			// object, so the setters below still show up through later lookups.
			definitions.add(definition);
			
			// The current version is a separate object that carries only the string "1.2". It is
			// not the "1.2" entry built in the loop below.
			FlowVersion currentVersion = new FlowVersion();
			currentVersion.setVersion("1.2");
			definition.setCurrentVersion(currentVersion);
			
			List<FlowVersion> versions = new ArrayList<FlowVersion>();
			// Creates versions "1.0" to "1.4" ("1."+m for m = 0..4), each with a comment naming
			// its own version string.
			for(int m=0;m<5;++m){
				FlowVersion version = new FlowVersion();
				version.setVersion("1."+m);
				version.setSubmissionTime(new FlowDateType(new Date()));
				version.setComments("this is the version of "+version.getVersion());
				
				versions.add(version);
			}
			
			definition.setVersions(versions);
			
		}
	}

	/**
	 * Returns the shared static list itself, so any change a caller makes to it alters what every
	 * later lookup sees.
	 */
	@Override
	public List<FlowDefinition> getDefinitions() throws PPMServiceException {
		return definitions;
	}

	/**
	 * An unknown id is silently ignored, because getDefinition returns null for it.
	 */
	@Override
	public void holdDefintion(String defId) throws Exception {
		//Put the flow definition with the id on hold
		FlowDefinition def = getDefinition(defId);
		if(def!=null){
			def.setStatus(FlowDefinitionStatus.ONHOLD);
		}
	}

	/**
	 * Uses the same lookup as holdDefintion; only the status that gets set differs.
	 */
	@Override
	public void releaseDefinition(String defId) throws Exception {
		//Release the flow definition with the id
		FlowDefinition def = getDefinition(defId);
		if(def!=null){
			def.setStatus(FlowDefinitionStatus.RELEASED);
		}
	}

	/**
	 * Always returns 0 without looking up defId; the overload that takes a variable does the same.
	 */
	@Override
	public long triggerDefinition(String defId) throws Exception {
		return 0;
	}

	@Override
	public long triggerDefinition(String defId, String variable)
			throws Exception {
		return 0;
	}

	/**
	 * A linear scan by id with no early exit, so if ids repeated, the last match would be
	 * returned. Returns null when nothing matches, including for a null defId.
	 */
	public FlowDefinition getDefinition(String defId) throws Exception {
		//Get the flow definition with the id
		FlowDefinition def = null;
		for(FlowDefinition definition : definitions){
			if(definition.getId().equals(defId)){
				def = definition;
			}
		}
		return def;
	}

	/**
	 * Sets only the published flag; the hold or release status stays as it was, and an unknown id
	 * is ignored.
	 */
	@Override
	public void publishDefinition(String defId) throws Exception {
		FlowDefinition def = getDefinition(defId);
		if(def!=null){
			def.setPublished(true);
		}
	}

	@Override
	public void unPublishDefinition(String defId) throws Exception {
		FlowDefinition def = getDefinition(defId);
		if(def!=null){
			def.setPublished(false);
		}
	}

	/**
	 * The user name is not used; every caller gets the same full shared list.
	 */
	@Override
	public List<FlowDefinition> getDefinitions(String userName)
			throws PPMServiceException {
		return definitions;
	}

	/**
	 * forceRemove is not consulted. Once a definition is removed from the shared list, later
	 * lookups for its id in either service return null.
	 */
	@Override
	public void removeDefinition(String defId, Boolean forceRemove)
			throws Exception {
		FlowDefinition def = getDefinition(defId);
		if(def!=null){
			definitions.remove(def);
		}
	}

	/**
	 * Returns null rather than an empty list, so callers that iterate the result must handle null.
	 */
	@Override
	public List<FlowInstance> getDefinitionInstances(String userName,
			String defId) throws Exception {
		return null;
	}

	/**
	 * Returns null whatever the flow id or version; getJFFlowByDefault below does the same.
	 */
	@Override
	public JFFlow getJFFlowByVersion(String flowId, String flowVersion) throws Exception{
		return null;
	}

	@Override
	public JFFlow getJFFlowByDefault(String flowId) throws Exception {
		return null;
	}

	/**
	 * Does nothing, so the default version is not recorded anywhere.
	 */
	@Override
	public void setFlowDefaultVersion(String flowId, String flowVersion) throws Exception {
		
	}

	/**
	 * Reports every name as not built in.
	 */
	@Override
	public boolean isBuildInVariableName(String varName) {
		return false;
	}

}
