/*
 * Serves flow instance list requests from memory: a static block builds twelve sample FlowInstance
 * objects once, when the class is initialized, and keeps them in the static list instances, which
 * every lookup reads and the state-changing methods modify in place. Kill, rerun, resume and
 * suspend find an instance by id through the private getInstance and overwrite its state, doing
 * nothing when no id matches. The variable-related and rerun-with-arguments methods return fixed
 * values without touching the data. Because the list is static, a change made through one service
 * object is seen by all others for as long as the class stays loaded.
 */
package com.platform.gui.ppm.instance.service.mock;

import com.platform.gui.ppm.common.model.FlowAttributeOption;
import com.platform.gui.ppm.common.model.FlowComparison;
import com.platform.gui.ppm.common.model.FlowDateType;
import com.platform.gui.ppm.common.model.FlowDetermineCondition;
import com.platform.gui.ppm.common.model.FlowDetermineExecCondition;
import com.platform.gui.ppm.common.model.FlowHistory;
import com.platform.gui.ppm.common.model.FlowNotification;
import com.platform.gui.ppm.common.model.FlowProxyDependency;
import com.platform.gui.ppm.common.model.FlowState;
import com.platform.gui.ppm.common.model.FlowStateMailCondition;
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
import com.platform.gui.ppm.instance.model.FlowInstance;
import com.platform.gui.ppm.instance.model.FlowRuntimeAttribute;
import com.platform.gui.ppm.instance.model.FlowRuntimeAttributeItem;
import com.platform.gui.ppm.instance.model.FlowRuntimeAttributeItemType;
import com.platform.gui.ppm.instance.service.IFlowInstanceListService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * {@link MockFlowInstanceListService} is defined as Flow Instance List Service and it has methods
 * which can get, kill, suspend, rerun or resume flow instances.
 *
 */
public class MockFlowInstanceListService
	implements IFlowInstanceListService
{
	/**
	 * Shared by every object of this class and returned directly by getInstances, so callers
	 * receive the live list rather than a copy; being public and non-final, it can also be
	 * replaced from outside.
	 */
	public static List<FlowInstance> instances;
	
	/**
	 * Runs once, when the class is initialized, so the sample data is built before any method can
	 * read it.
	 */
	static 
	{
		instances = new ArrayList<FlowInstance>();
		// Ids run "0" to "11"; states come in pairs over disjoint ranges, so each instance gets
		// exactly one: 0–1 DONE, 2–3 EXIT, 4–5 KILLED, 6–7 RUNNING, 8–9 SUSPEND, 10–11 WAITING.
		// For example i = 5 fails the first two ranges and falls in 4..5, giving KILLED.
		for(int i = 0; i< 12; i++) {
			FlowInstance instance = new FlowInstance();
			instance.setId("" + i);
			instance.setName("flow instance " + i);
			if(i < 2) {
				instance.setState(FlowState.DONE);
			}
			if(i>=2&&i<4) {
				instance.setState(FlowState.EXIT);
			}
			if(i>=4&&i<6) {
				instance.setState(FlowState.KILLED);
			}
			if(i>=6&&i<8) {
				instance.setState(FlowState.RUNNING);
			}
			if(i>=8&&i<10) {
				instance.setState(FlowState.SUSPEND);
			}
			if(i>=10&&i<12) {
				instance.setState(FlowState.WAITING);
			}
			
			instance.setStatus(0);
			// One Date wrapped in one FlowDateType serves as both start and finish time, so every
			// instance shows zero elapsed time and both fields refer to the same object.
			Date date = new Date();
			FlowDateType flowDate = new FlowDateType(date);
			instance.setFinishTime(flowDate);
			instance.setStartTime(flowDate);
			instance.setOwner("lsfadmin");
			instance.setDesc("this is the descriptioin of flow instance " + i);
			instance.setVariables("var0:var0,var1:var1,var2:var2");
			FlowNotification notification = new FlowNotification();
			notification.setEmailAddress("lsfadmin@mail.example");
			notification.setStateMailCondition(FlowStateMailCondition.EXIT);
			instance.setNotification(notification);
			List<FlowAttributeOption> options = new ArrayList<FlowAttributeOption>();
			options.add(FlowAttributeOption.ONE_FLOW_AT_TIME);
			instance.setOptions(options);
			
			
			// trigger events
			FlowTriggerEvents triggerEvents = new FlowTriggerEvents();
			// All nine events are created anew inside the loop, so no event object is shared
			// between instances.
			List<FlowTriggerEvent> events = new ArrayList<FlowTriggerEvent>();
			FlowTimeEvent event11 = new FlowTimeEvent();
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
			// Differs from event11 only in its time zone: a specific zone with a value set, where
			// event11 uses the PPM zone type with no value.
			FlowTimeEvent event12 = new FlowTimeEvent();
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
			// Three file events test arrival, age and size in turn; only the size check (event23)
			// sets a unit.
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
			
			// Proxy events cover a job, a job array and two flows; event33 and event34 share type
			// and value and differ in comparison and duration.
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
			
			events.add(event11);
			events.add(event12);
			events.add(event21);
			events.add(event22);
			events.add(event23);
			events.add(event31);
			events.add(event32);
			events.add(event33);
			events.add(event34);
			triggerEvents.setEvents(events);
			// ANY_EVENT_TRUE is the condition combining all nine events above.
			triggerEvents.setCondition(FlowTriggerType.ANY_EVENT_TRUE);
			instance.setTriggerEvents(triggerEvents);
	
			
			List<FlowExceptionHandling> exceptions = new ArrayList<FlowExceptionHandling>();
			// Three exception handling objects are added with none of their fields set.
			for(int k = 0; k < 3; k++) {
				FlowExceptionHandling exception = new FlowDefinitionExceptionHandling();
				exceptions.add(exception);
			}
			instance.setExceptions(exceptions);
			
			// histories
			List<FlowHistory> histories = new ArrayList<FlowHistory>();
			// Five history entries, ids "id0" to "id4", each stamped with its own new Date at
			// build time.
			for(int j = 0; j < 5; j++) {
				FlowHistory history = new FlowHistory();
				history.setId("id" + j);
				history.setTime(new FlowDateType(new Date()));
				history.setUser("lsfadmin");
				history.setAction("Release flow instance with the lsfadmin:"
						+ j);
				histories.add(history);
			}
			instance.setHistories(histories);
			
			// proxy dependents
			List<FlowProxyDependency> proxyDependents = new ArrayList<FlowProxyDependency>();
			for(int k = 0; k < 5; k++) {
				FlowProxyDependency proxyDependent = new FlowProxyDependency();
				// Dependent flow ids run "200" to "204".
				proxyDependent.setFlowId("" + (200+k));
				proxyDependent.setWorkItem("FlowByProxy");
				proxyDependent.setOwner("lsfadmin");
				proxyDependent.setCondition("The flow completes successfully");
				proxyDependents.add(proxyDependent);
			}
			instance.setProxyDependents(proxyDependents);
			
			// completion attributes
			FlowCompletionAttribute completionAttributes = new FlowCompletionAttribute();
			completionAttributes.setDeterminCondition(FlowDetermineCondition.ALL_SELECTED_WORK_COMPLETE);
			completionAttributes.setDeterminExecCondition(FlowDetermineExecCondition.CHANGE_FLOW_STATE);
			List<String> avaliableFlows = new ArrayList<String>();
			// Available flows are Job[0] to Job[5] and selected flows Job[0] to Job[3], so the
			// selection is the first four of the six available.
			for(int m = 0; m < 6; m++) {
				avaliableFlows.add("Job[" + m + "]");
			}
			completionAttributes.setAvaliableFlows(avaliableFlows);
			List<String> selectedFlows = new ArrayList<String>();
			for(int n = 0; n < 4; n++) {
				selectedFlows.add("Job[" + n + "]");
			}
			completionAttributes.setSelectedFlows(selectedFlows);
			
			instance.setCompletionAttributes(completionAttributes);
			
			// run time attributes
			List<FlowRuntimeAttribute> runTimeAttributes = new ArrayList<FlowRuntimeAttribute>();
			// Yields ten attributes in all: five holding one LOCAL_VARIABLE item each, then five
			// holding one INPUT_VARIABLE item each. The attribute's own name and type are never
			// set, so getName and getType return null; only the item carries a type.
			for(int k = 0; k < 5; k++) {
				FlowRuntimeAttribute attribute = new FlowRuntimeAttribute();
				FlowRuntimeAttributeItem flowRuntimeAttributeItem = new FlowRuntimeAttributeItem();
				flowRuntimeAttributeItem.setType(FlowRuntimeAttributeItemType.LOCAL_VARIABLE);
				flowRuntimeAttributeItem.putValue("local attribute " + k, "local value " + k);
				attribute.addItem(flowRuntimeAttributeItem);
				runTimeAttributes.add(attribute);
			}
			for(int k = 0; k < 5; k++) {
				FlowRuntimeAttribute attribute0 = new FlowRuntimeAttribute(); 
				FlowRuntimeAttributeItem flowRuntimeAttributeItem = new FlowRuntimeAttributeItem();
				flowRuntimeAttributeItem.setType(FlowRuntimeAttributeItemType.INPUT_VARIABLE);
				flowRuntimeAttributeItem.putValue("DEFATUL_ATTRIBUTE[" + k + "]", "ATTRIBTUE" + k);
				attribute0.addItem(flowRuntimeAttributeItem);
				runTimeAttributes.add(attribute0);
			}
			instance.setRunTimeAttributes(runTimeAttributes);
			
			// versions
			FlowVersion currentVersion = new FlowVersion();
			currentVersion.setVersion("1.2");
			instance.setCurrentVersion(currentVersion);
			
			List<FlowVersion> versions = new ArrayList<FlowVersion>();
			for(int k = 0; k < 5; k++) {
				FlowVersion version = new FlowVersion();
				version.setVersion("1.3");
				version.setSubmissionTime(new FlowDateType(new Date()));
				version.setComments("this is the version of " + version.getVersion());
				versions.add(version);
			}
			instance.setVersions(versions);
				
			// The instance is added only after all its parts are set, so the list never holds a
			// partly built entry.
			instances.add(instance);
		}
	}
	
	/**
	 * Returns the live static list, so changes made by a caller to the list alter what every later
	 * call sees.
	 */
	@Override
	public List<FlowInstance> getInstances()
		throws Exception
	{
		return instances;
	}

	/**
	 * Handles a single id despite the parameter name; an unknown id leaves the data unchanged with
	 * no error.
	 */
	@Override
	public void killInstance(String instanceIds)
		throws Exception
	{
		FlowInstance instance = getInstance(instanceIds);
		if(instance!=null) {
			instance.setState(FlowState.KILLED);
		}
	}

	/**
	 * Sets RUNNING whatever the current state, so a DONE or KILLED instance is also moved to
	 * RUNNING.
	 */
	@Override
	public void rerunInstance(String instanceIds)
		throws Exception
	{
		FlowInstance instance = getInstance(instanceIds);
		if(instance!=null) {
			instance.setState(FlowState.RUNNING);
		}
	}

	/**
	 * Resuming sets WAITING, not RUNNING, regardless of the previous state.
	 */
	@Override
	public void resumeInstance(String instanceIds)
		throws Exception
	{
		FlowInstance instance = getInstance(instanceIds);
		if(instance!=null) {
			instance.setState(FlowState.WAITING);
		}
	}

	/**
	 * Sets SUSPEND regardless of the previous state; an unknown id does nothing.
	 */
	@Override
	public void suspendInstance(String instanceIds)
		throws Exception
	{
		FlowInstance instance = getInstance(instanceIds);
		if(instance!=null) {
			instance.setState(FlowState.SUSPEND);
		}
	}

	/**
	 * Scans the whole list without stopping early, so with duplicate ids the last match would be
	 * returned; the ids built above are unique. Returns null when nothing matches, and calls getId
	 * on every element, so an element whose id is null would raise a NullPointerException.
	 */
	private FlowInstance getInstance(String instanceId)
		throws Exception
	{
		FlowInstance ins = null;
		for(FlowInstance instance : instances) {
			if(instance.getId().equals(instanceId)) {
				ins = instance;
			}
		}
		return ins;
	}
	
	/**
	 * Does nothing with either argument and leaves all instance states as they are.
	 */
	@Override
	public void rerunInstance(String instanceId, String variable)
			throws Exception {
		
	}
	
	/**
	 * Returns true for any input without storing the variables anywhere.
	 */
	@Override
	public boolean setInstanceVariables(String instanceId, String variable)
			throws Exception {
		return true;
	}

	/**
	 * Returns the same shared list as getInstances(); the flowState argument is not used.
	 */
	@Override
	public List<FlowInstance> getInstances(FlowState flowState)
			throws Exception {
		return instances;
	}
	
	public List<FlowInstance> getInstances(String userName,String defId)
			throws Exception {
		return null;
	}

	/**
	 * Returns null for any id.
	 */
	@Override
	public String getInstanceVariables(String flowId) throws Exception {
		return null;
	}

	/**
	 * Does nothing with its arguments, like the two-argument rerun.
	 */
	@Override
	public void rerunInstance(String instanceId,
			boolean isStartingPointsOnly, String variable) throws Exception {
		
	}
	
	/**
	 * Returns null for any id.
	 */
	@Override
	public String getInstanceBuildInVariables(String instanceId)
			throws Exception {
		return null;
	}
	
	/**
	 * Returns false for every name, including null.
	 */
	@Override
	public boolean isBuildInVariableName(String variableName) {
		return false;
	}
}
