/*
 * Holds an editable or viewable flow diagram in memory: work items and dependencies are each kept
 * in a map keyed by item id, an ordered id list records insertion order, and child diagrams for
 * subflows and flow arrays are stored under the id of the work item that owns them. The
 * constructors turn a flow definition, a flow instance or a saved file into a flat list of diagram
 * items through the chart utilities, and addItems loads that list: it assigns fresh ids, sets the
 * defined flag, builds child diagrams recursively, and links dependencies to their endpoints by
 * name. Edits flag items as deleted instead of removing them, and most getters filter those items
 * out. toJFFlow walks the maps in the opposite direction to build a JFFlow, turning dependencies
 * into triggering events and linked events into combined events. Any change clears the saved flag,
 * and saveToJFlow sets it again.
 */
package com.platform.gui.ppm.editor.model;

import com.ibm.juno.core.json.JsonSerializer;
import com.ibm.juno.core.serializer.SerializeException;
import com.platform.LSFJobFlow.api.JFDynamicFlow;
import com.platform.LSFJobFlow.api.JFDynamicFlowArray;
import com.platform.LSFJobFlow.api.JFEvent;
import com.platform.LSFJobFlow.api.JFException;
import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.LSFJobFlow.api.JFFlowArray;
import com.platform.LSFJobFlow.api.JFFlowArrayInstance;
import com.platform.LSFJobFlow.api.JFFlowInstance;
import com.platform.LSFJobFlow.api.JFJob;
import com.platform.LSFJobFlow.api.JFJobArray;
import com.platform.LSFJobFlow.api.JFLinkEvent;
import com.platform.gui.pac.application.entity.Agent;
import com.platform.gui.pac.application.entity.Option;
import com.platform.gui.pac.pacwebservice.clientwebservice.model.AppParam;
import com.platform.gui.ppm.common.model.FlowAlarm;
import com.platform.gui.ppm.common.model.FlowAttributeOption;
import com.platform.gui.ppm.common.model.FlowBean;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowOutput;
import com.platform.gui.ppm.common.model.FlowStateMailCondition;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.dependency.FlowDependency;
import com.platform.gui.ppm.common.model.dependency.impl.FlowArrayDependency;
import com.platform.gui.ppm.common.model.dependency.impl.FlowJobArrayDependency;
import com.platform.gui.ppm.common.model.dependency.impl.FlowJobDependency;
import com.platform.gui.ppm.common.model.dependency.impl.FlowSubFlowDependency;
import com.platform.gui.ppm.common.model.dependency.impl.FlowVariableEventDependency;
import com.platform.gui.ppm.common.model.dependency.type.FlowArrayDependencyType;
import com.platform.gui.ppm.common.model.dependency.type.FlowJobArrayDependencyType;
import com.platform.gui.ppm.common.model.dependency.type.FlowJobDependencyType;
import com.platform.gui.ppm.common.model.dependency.type.FlowSubFlowDependencyType;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvent;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.common.model.flow.FlowDynamicFlowArray;
import com.platform.gui.ppm.common.model.flow.FlowDynamicSubFlow;
import com.platform.gui.ppm.common.model.flow.FlowStaticFlowArray;
import com.platform.gui.ppm.common.model.flow.FlowStaticSubFlow;
import com.platform.gui.ppm.common.model.form.FlowDefinitionForm;
import com.platform.gui.ppm.common.model.form.FlowJobForm;
import com.platform.gui.ppm.common.model.job.FlowJob;
import com.platform.gui.ppm.editor.util.EditorCommonUtil;
import com.platform.gui.ppm.editor.util.EditorDynamicFlowUtil;
import com.platform.gui.ppm.editor.util.EditorFlowEventUtil;
import com.platform.gui.ppm.editor.util.EditorFlowFormUtil;
import com.platform.gui.ppm.editor.util.EditorFlowJobUtil;
import com.platform.gui.ppm.editor.util.EditorSubFlowUtil;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.dependency.FlowDependencyDiagram;
import com.platform.gui.ppm.view.model.evaluator.FlowVariableEvaluatorDiagram;
import com.platform.gui.ppm.view.model.event.FlowAlarmDiagram;
import com.platform.gui.ppm.view.model.event.FlowFileEventDiagram;
import com.platform.gui.ppm.view.model.event.FlowProxyEventDiagram;
import com.platform.gui.ppm.view.model.event.FlowTimeEventDiagram;
import com.platform.gui.ppm.view.model.flow.FlowDynamicFlowArrayDiagram;
import com.platform.gui.ppm.view.model.flow.FlowDynamicSubFlowDiagram;
import com.platform.gui.ppm.view.model.flow.FlowStaticFlowArrayDiagram;
import com.platform.gui.ppm.view.model.flow.FlowStaticSubFlowDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobArrayDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobArrayScriptDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobFormDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobScriptDiagram;
import com.platform.gui.ppm.view.model.job.FlowLocalJobDiagram;
import com.platform.gui.ppm.view.model.job.FlowManualJobDiagram;
import com.platform.gui.ppm.view.model.job.FlowOtherBatchDiagram;
import com.platform.gui.ppm.view.model.logic.FlowLinkedEventDiagram;
import com.platform.gui.ppm.view.util.FlowDefChartUtil;
import com.platform.gui.ppm.view.util.FlowGlobalChartUtil;
import com.platform.gui.ppm.view.util.FlowInstChartUtil;
import com.platform.gui.ppm.view.util.FlowInstanceViewUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Flow or subflow diagram which contains work items, dependencies and children.
 */
public class FlowDiagram extends FlowBean {

	/**
	 * Used only by addSubflowDiagram, to log a failed copy.
	 */
	private static final Logger logger = Logger.getLogger(FlowDiagram.class);

	/**
	 * Starts true. An add, mark, move or transform that changes something sets it to false, and
	 * saveToJFlow sets it back to true. The constructors load through addItems, which writes to
	 * the maps directly and leaves this flag alone, so a freshly loaded diagram reports itself as
	 * saved.
	 */
	private boolean saved = true;

	/**
	 * Starts true. saveToJFlow sets it to false after each save, and only setSynchronised sets it
	 * back.
	 */
	private boolean synchronised = true;

	/**
	 * Set from the file's modification time by the file constructor, to the current time by
	 * saveToJFlow, or through the setter. It stays null for every other constructor, so
	 * getLastSavedDate returns null for diagrams built from a definition or an instance.
	 */
	private Date lastSavedDate;

	/**
	 * Work items by id. Deleting an item only sets its deleted flag, so entries stay here, and
	 * getters that must hide deleted items check the flag themselves. updateWorkItemId rebuilds
	 * the keys from the items' current ids.
	 */
	private ConcurrentHashMap<String, AbstractFlowDiagram> workItems = new ConcurrentHashMap<String, AbstractFlowDiagram>();

	/**
	 * Ids of both work items and dependencies, in the order they were added. The add methods
	 * append an id only when it is not already present (a linear scan). addItems appends without
	 * that check, so it relies on every id it appends being freshly generated.
	 */
	private List<String> orderedListOfItems = new LinkedList<String>();

	/**
	 * Distinct items, compared with equals. This class fills the list only through
	 * addToStartpointList and the setter.
	 */
	private List<AbstractFlowDiagram> startpointList = new LinkedList<AbstractFlowDiagram>();

	/**
	 * Dependencies by their own id. Deleted ones stay here with their deleted flag set, the same
	 * as work items.
	 */
	private ConcurrentHashMap<String, FlowDependencyDiagram> dependencies = new ConcurrentHashMap<String, FlowDependencyDiagram>();

	// keyed by "from" + SEPARATOR + "to", used to skip duplicate connectors while loading
	private ConcurrentHashMap<String, FlowDependencyDiagram> dependencies_fromto = new ConcurrentHashMap<String, FlowDependencyDiagram>();

	/**
	 * Joins the two ids in a dependencies_fromto key. For ids "a1" and "b2" the key is "a1", a NUL
	 * character, then "b2". Pairs cannot collide as long as ids contain no NUL character.
	 */
	private static final char SEPARATOR = (char) 0;

	/**
	 * Child diagrams, keyed by the id of the static subflow, flow array or dynamic subflow work
	 * item in this diagram that they belong to. findSubflowDiagram and the recursive checks look
	 * children up by that same work item id.
	 */
	private ConcurrentHashMap<String, FlowDiagram> subflows = new ConcurrentHashMap<String, FlowDiagram>();

	// contains all exception handlers
	private TempExceptionHandlers tempExceptionHandlers = new TempExceptionHandlers();

	/**
	 * Set by toJFWorkItem when a form's application template fails verification. This class never
	 * clears it, so a message remains after later conversions succeed.
	 */
	private String flowUnpublishErrorMsg;

	/**
	 * addItems reads these two flags to decide whether every item counts as defined and how child
	 * diagrams are built. That is why each constructor assigns them before it calls addItems.
	 */
	private boolean forInstance = false;
	/**
	 * Set for debug views. In addItems it also decides which kind of child diagram static subflows
	 * and flow arrays receive.
	 */
	private boolean forDebug = false;

	/**
	 * Creates a new flow diagram.
	 */
	public FlowDiagram() {
	}

	/**
	 * Creates a new flow diagram.
	 * 
	 * @param id in format "owner:name"; the part before the first ':' becomes the owner and the
	 *           rest the name.
	 */
	public FlowDiagram(String id) {
		// Rejects an id that EditorCommonUtil.isNotEmptyStr refuses, before the id is split on
		// ':'.
		if (!EditorCommonUtil.isNotEmptyStr(id)) {
			throw new IllegalArgumentException(String.format("id or user is empty. [id: %s, user: %s]", id));
		}
		this.id = id;
		// Only the first ':' separates owner from name. "u1:flowA" gives owner "u1" and name
		// "flowA", while "u1:a:b" gives owner "u1" and name "a:b". An id without a ':' makes
		// indexOf return -1, so the id must contain one.
		this.owner = id.substring(0, this.id.indexOf(":"));
		this.name = id.substring(id.indexOf(":") + 1);
		// A new empty flow gets default settings: the option to update dynamic flows
		// automatically, and exit-state mail notification sent to the owner's name as the e-mail
		// address.
		this.options.add(FlowAttributeOption.AUTO_UPDATE_DYNAMIC_FLOW);
		this.notification.setChecked(true);
		this.notification.setStateMailCondition(FlowStateMailCondition.EXIT);
		this.notification.setEmailAddress(this.owner);
	}

	/**
	 * Creates a new flow/subflow diagram from a flow definition.
	 * 
	 * @param jfFlow
	 */
	public FlowDiagram(String id, JFFlow jfFlow) {
		if (!EditorCommonUtil.isNotEmptyStr(id) || jfFlow == null) {
			throw new IllegalArgumentException(String.format("id or jfFlow is empty. [id: %s]", id));
		}
		this.id = id;
		// Both flags false means definition mode. addItems then builds each static subflow's child
		// from its based JFFlow, and keeps the defined flag that each job type earns from its
		// command or file.
		this.forInstance = false;
		this.forDebug = false;
		// transferJFFlow returns work items and dependencies in one list. addItems takes care of
		// re-keying them and linking each dependency to its endpoints.
		this.addItems(FlowDefChartUtil.transferJFFlow(jfFlow, true));
		// Flow-level information is read from the same definition after the items are loaded.
		FlowDiagramUtil.getFlowInfo(this, jfFlow);
	}

	/**
	 * Creates a new global flow diagram, shown as the map view.
	 * 
	 * @param jfFlow
	 * @param isGlobalView
	 */
	public FlowDiagram(JFFlow jfFlow, Boolean isGlobalView) {
		if (jfFlow == null) {
			throw new IllegalArgumentException(String.format("jfFlow is empty"));
		}
		// A fixed id. Owner and name are not parsed here, unlike the string constructor.
		this.id = "Map View";
		this.forInstance = false;
		this.forDebug = false;
		// The global conversion produces the item list for the map view. It is loaded the same way
		// as a definition.
		this.addItems(FlowGlobalChartUtil.transferJFFlowForGlobal(jfFlow, true));
		FlowDiagramUtil.getFlowInfo(this, jfFlow);
	}

	/**
	 * Creates a new flow/subflow diagram for a flow instance (not a debug flow).
	 * 
	 * @param jfInstance
	 */
	public FlowDiagram(String id, JFFlowInstance jfInstance) {
		if (!EditorCommonUtil.isNotEmptyStr(id) || jfInstance == null) {
			throw new IllegalArgumentException(String.format("id or jfInstance is empty. [id: %s]", id));
		}
		this.id = id;
		// Instance mode makes addItems mark every item as defined and build instance child
		// diagrams for static and dynamic subflows. forDebug keeps its default value of false.
		this.forInstance = true;
		this.addItems(FlowInstChartUtil.transferJFFlowInstance(null, jfInstance, true, false));
		// The instance state is stored as its string form. Flow information still comes from the
		// definition the instance was started from.
		this.setInstanceState(JFFlowInstance.getStateStr(jfInstance.getState()));
		FlowDiagramUtil.getFlowInfo(this, jfInstance.getFlowDefinition());
	}

	/**
	 * Creates a new flow/subflow diagram for a flow instance or a debug flow.
	 * 
	 * @param jfInstance
	 */
	public FlowDiagram(String id, JFFlowInstance jfInstance, boolean isDebugFlow) {
		if (!EditorCommonUtil.isNotEmptyStr(id) || jfInstance == null) {
			throw new IllegalArgumentException(String.format("id or jfInstance is empty. [id: %s]", id));
		}
		this.id = id;
		this.forInstance = true;
		// With isDebugFlow true, addItems builds debug children: static subflows go through the
		// debug constructor, and flow arrays go through their instance's definition.
		this.forDebug = isDebugFlow;
		this.addItems(FlowInstChartUtil.transferJFFlowInstance(null, jfInstance, true, isDebugFlow));
		this.setInstanceState(JFFlowInstance.getStateStr(jfInstance.getState()));
		FlowDiagramUtil.getFlowInfo(this, jfInstance.getFlowDefinition());
	}

	/**
	 * Creates a new flow/subflow diagram for a debug flow.
	 * 
	 * @param jfInstance
	 */
	public FlowDiagram(JFFlowInstance jfInstance) {
		if (jfInstance == null) {
			throw new IllegalArgumentException("jfInstance is empty.");
		}
		// The id is the definition's name rather than an owner:name pair. forInstance stays false,
		// so only the debug branches of addItems apply.
		this.id = jfInstance.getFlowDefinition().getName();
		this.forDebug = true;
		this.addItems(FlowInstChartUtil.transferJFFlowInstance(null, jfInstance, true, true));
		this.setInstanceState(JFFlowInstance.getStateStr(jfInstance.getState()));
		FlowDiagramUtil.getFlowInfo(this, jfInstance.getFlowDefinition());
	}

	/**
	 * Creates a new flow diagram.
	 * 
	 * @param flowFile
	 * @param owner
	 * @param name
	 * @throws IOException
	 * @throws JFException
	 */
	public FlowDiagram(File flowFile, String owner, String name) throws JFException, IOException {
		// A missing or null file is rejected before JFFlow.load is attempted.
		if ((flowFile == null) || !flowFile.exists()) {
			throw new IllegalArgumentException(String.format("file or user is wrong. [file: %s, user: %s]", flowFile,
					owner));
		}
		// The owner and name passed in override whatever the loaded definition carried, so the
		// caller decides them and not the file contents.
		JFFlow jfFlow = JFFlow.load(flowFile.getPath());
		jfFlow.setOwner(owner);
		jfFlow.setName(name);
		// Built in the same "owner:name" form that the single-string constructor splits.
		id = owner + ":" + name;
		// Taken from the file's modification time, so getLastSavedDate reports when the file was
		// last written.
		lastSavedDate = new Date(flowFile.lastModified());
		// to get work items diagram
		this.forInstance = false;
		this.forDebug = false;
		this.addItems(FlowDefChartUtil.transferJFFlow(jfFlow, true));
		FlowDiagramUtil.getFlowInfo(this, jfFlow);
	}

	/**
	 * @param jfFlow
	 */
	public void reload(JFFlow jfFlow) {
		// Both flags are reset before the null check, so even a rejected call leaves the diagram
		// in definition mode.
		this.forInstance = false;
		this.forDebug = false;
		if (jfFlow != null) {
			// The existing maps are not cleared first. addItems adds the newly converted items
			// under fresh ids next to any that are already present.
			this.addItems(FlowDefChartUtil.transferJFFlow(jfFlow, true));
			FlowDiagramUtil.getFlowInfo(this, jfFlow);
		} else {
			throw new IllegalArgumentException("jfFlow is empty. ");
		}
	}

	/**
	 * @return modified time on user time zone
	 */
	public String getLastSavedDate() {
		String dateStr = null;
		if (lastSavedDate != null) {
			// A new SimpleDateFormat is created on each call, using the JVM's default locale and
			// time zone. The pattern gives a short month name, the day and hour without padding,
			// two-digit minutes, unpadded seconds and the zone name.
			dateStr = new SimpleDateFormat("MMM d H:mm:s z").format(lastSavedDate);
		}
		return dateStr;
	}

	public void setLastSavedDate(Date lastSavedDate) {
		this.lastSavedDate = lastSavedDate;
	}

	/**
	 * @return modified time on global time zone
	 */
	public Date getLastModified() {
		// Returns the raw Date, with no formatting and no time zone applied.
		return lastSavedDate;
	}

	/**
	 * Comparator for work items.
	 * 
	 */
	public static class WorkItemComparator implements Comparator<AbstractFlowDiagram> {
		/**
		 * Orders by name using String.compareTo, which is case-sensitive. Capitals sort before
		 * lower case, so "Job2" comes before "job1".
		 */
		@Override
		public final int compare(AbstractFlowDiagram pFirst, AbstractFlowDiagram pSecond) {
			String firstName = pFirst.getName();
			String secondName = pSecond.getName();
			return firstName.compareTo(secondName);
		}
	}

	/**
	 * @return List<AbstractFlowDiagram> a sorted list of all work items
	 */
	public List<AbstractFlowDiagram> getSortedWorkItemDiagrams() {
		// A new local list that shadows the field. Callers get a copy they can sort or change
		// without touching the map.
		List<AbstractFlowDiagram> workItems = new ArrayList<AbstractFlowDiagram>();
		for (AbstractFlowDiagram workItem : this.workItems.values()) {
			// Deleted items are left out, as in every other work item getter except
			// getSourceDiagram.
			if (workItem.isDeleted() == false) {
				workItems.add(workItem);
			}
		}
		// The sort is skipped for an empty list, and the empty list is returned as it is.
		if (workItems.size() > 0) {
			Collections.sort(workItems, new WorkItemComparator());
		}
		return workItems;
	}

	/**
	 * @return List<AbstractFlowDiagram> a unsorted list of all work items
	 */
	public List<AbstractFlowDiagram> getWorkItemDiagrams() {
		List<AbstractFlowDiagram> workItems = new ArrayList<AbstractFlowDiagram>();
		for (AbstractFlowDiagram workItem : this.workItems.values()) {
			if (workItem.isDeleted() == false) {
				workItems.add(workItem);
			}
		}
		return workItems;
	}

	/**
	 * @return a list of all children flow or subflow diagram
	 */
	public List<FlowDiagram> getSubflows() {
		// Unlike the work item getters, this one does not filter out children flagged as deleted.
		// checkIfPopupExitCondition and updateAllWorkItemsRunAsUser therefore visit deleted
		// children too.
		List<FlowDiagram> subflows = new ArrayList<FlowDiagram>();
		for (FlowDiagram subflow : this.subflows.values())
			subflows.add(subflow);
		return subflows;
	}

	/**
	 * Replaces the child diagram stored under the given subflow id.
	 */
	public void updateSubflowById(String subflowId, FlowDiagram subflowDiagram) {
		// A null diagram leaves the map unchanged. Otherwise the child's own id is forced to match
		// its key, so later re-keying through updateSubflowId keeps it in place.
		if (subflowDiagram != null) {
			subflows.remove(subflowId);
			subflowDiagram.setId(subflowId);
			subflows.put(subflowId, subflowDiagram);
		}
	}

	/**
	 * Re-keys the children by their current ids.
	 */
	public void updateSubflowId() {
		// Takes a snapshot first, because the map is cleared before the children are re-inserted
		// under getId(). If two children report the same id, the one inserted last remains. Call
		// this after changing child ids so that lookups by work item id still find them.
		List<FlowDiagram> tempSubflows = new ArrayList<FlowDiagram>();
		for (FlowDiagram subflow : this.subflows.values())
			tempSubflows.add(subflow);
		subflows.clear();
		for (FlowDiagram newSubflow : tempSubflows) {
			subflows.put(newSubflow.getId(), newSubflow);
		}
	}

	public void updateWorkItemValue(String newId, AbstractFlowDiagram diagram) {
		// Adds the mapping under newId only. An entry under the item's previous key stays in the
		// map until updateWorkItemId rebuilds the keys.
		workItems.put(newId, diagram);
	}

	/**
	 * Re-keys the work items by their current ids and adds new ids to the ordered list.
	 */
	public void updateWorkItemId() {
		// Rebuilds keys the same way as updateSubflowId. New ids are appended to the ordered list,
		// and any previous ids stay in it as well.
		List<AbstractFlowDiagram> tempWorkItems = new ArrayList<AbstractFlowDiagram>();
		for (AbstractFlowDiagram workItem : this.workItems.values())
			tempWorkItems.add(workItem);
		workItems.clear();
		for (AbstractFlowDiagram newWorkItem : tempWorkItems) {
			workItems.put(newWorkItem.getId(), newWorkItem);
			if (!orderedListOfItems.contains(newWorkItem.getId())) {
				orderedListOfItems.add(newWorkItem.getId());
			}
		}
	}

	/**
	 * Re-keys the dependencies by their current ids and adds new ids to the ordered list.
	 */
	public void updateFlowDependencyId() {
		List<FlowDependencyDiagram> flowDependencies = new ArrayList<FlowDependencyDiagram>();
		for (FlowDependencyDiagram dependency : this.dependencies.values())
			flowDependencies.add(dependency);
		dependencies.clear();
		// The from/to index is cleared too. Only addItems fills it, and only while it is loading.
		dependencies_fromto.clear();
		for (FlowDependencyDiagram newDependency : flowDependencies) {
			dependencies.put(newDependency.getId(), newDependency);
			if (!orderedListOfItems.contains(newDependency.getId())) {
				orderedListOfItems.add(newDependency.getId());
			}
		}
	}

	public void updateFlowDependencySrcAndDesc(AbstractFlowDiagram oldWorkItem, AbstractFlowDiagram newWorkItem) {
		// Re-points dependencies that referenced the replaced item. Because of the else-if, a
		// dependency whose source and destination are both the old item only has its source
		// replaced. The stored from/to ids are left unchanged.
		for (FlowDependencyDiagram dependency : this.dependencies.values()) {
			if (dependency.getSrcDiagram().getId().equals(oldWorkItem.getId())) {
				dependency.setSrcDiagram(newWorkItem);
			} else if (dependency.getDestDiagram().getId().equals(oldWorkItem.getId())) {
				dependency.setDestDiagram(newWorkItem);
			}
		}
	}

	/**
	 * @param subflowName a string to find the first match subflow in list
	 * @return FlowDiagram the first subflow which name is equals to the parameter
	 */
	public FlowDiagram getSubflowByName(String subflowName) {
		FlowDiagram diagram = null;
		if (subflowName != null) {
			for (FlowDiagram subflow : subflows.values()) {
				// Only the last segment of each name is compared, using
				// FlowInstanceViewUtil.getLastSubFlowName on both sides, and deleted children are
				// skipped. If several children match, the result depends on the map's iteration
				// order.
				if (FlowInstanceViewUtil.getLastSubFlowName(subflowName).equals(
						FlowInstanceViewUtil.getLastSubFlowName(subflow.getName())) && !subflow.isDeleted()) {
					diagram = subflow;
					break;
				}
			}
		}
		return diagram;
	}

	/**
	 * Comparator for dependencies.
	 * 
	 */
	public static class DependenciesComparator implements Comparator<FlowDependencyDiagram> {
		@Override
		public final int compare(FlowDependencyDiagram pFirst, FlowDependencyDiagram pSecond) {
			// Orders dependencies by their source item's name only, with a case-sensitive
			// String.compareTo. Dependencies from the same source keep whatever relative order the
			// sort leaves them in.
			String firstName = pFirst.getSrcDiagram().getName();
			String secondName = pSecond.getSrcDiagram().getName();
			return firstName.compareTo(secondName);
		}
	}

	/**
	 * @return a sorted list of all dependencies
	 */
	public List<FlowDependencyDiagram> getSortedDependencies() {
		List<FlowDependencyDiagram> dependencies = new ArrayList<FlowDependencyDiagram>();
		// The loop variable is typed as the base class only to call isDeleted. Each value is cast
		// back when added.
		for (AbstractFlowDiagram dependency : this.dependencies.values()) {
			if (dependency.isDeleted() == false) {
				dependencies.add((FlowDependencyDiagram) dependency);
			}
		}
		if (dependencies.size() > 0) {
			Collections.sort(dependencies, new DependenciesComparator());
		}
		return dependencies;
	}

	/**
	 * @return a unsorted list of all dependencies
	 */
	public List<FlowDependencyDiagram> getDependencies() {
		List<FlowDependencyDiagram> dependencies = new ArrayList<FlowDependencyDiagram>();
		for (AbstractFlowDiagram dependency : this.dependencies.values()) {
			if (dependency.isDeleted() == false) {
				dependencies.add((FlowDependencyDiagram) dependency);
			}
		}
		return dependencies;
	}

	/**
	 * @return all keys in order
	 */
	public List<String> getOrderedListOfItems() {
		// Returns the live list, so changes a caller makes alter this diagram's order directly.
		return orderedListOfItems;
	}

	/**
	 * 
	 * @param items
	 */
	public void setOrderedListOfItems(List<String> items) {
		// Replaces the contents in place rather than replacing the reference, so references handed
		// out earlier by the getter see the new order.
		this.orderedListOfItems.clear();
		this.orderedListOfItems.addAll(items);
	}

	/**
	 * @param nodeId
	 * @return AbstractFlowDiagram
	 */
	public AbstractFlowDiagram getWorkItemDiagram(String nodeId) {
		// A deleted item is treated the same as a missing one, and both return null.
		AbstractFlowDiagram node = this.workItems.get(nodeId);
		if ((node == null) || node.isDeleted()) {
			node = null;
		}
		return node;
	}

	/**
	 * @param name
	 * @return AbstractFlowDiagram
	 */
	public AbstractFlowDiagram getWorkItemDiagramByName(String name) {
		AbstractFlowDiagram node = null;
		if (name != null) {
			// A linear scan that returns the first non-deleted item with exactly this name. If
			// several items share the name, which one is returned depends on the map's iteration
			// order.
			for (AbstractFlowDiagram diagram : this.workItems.values()) {
				if (name.equals(diagram.getName()) && !diagram.isDeleted()) {
					node = diagram;
					break;
				}
			}
		}
		return node;
	}

	/**
	 * @param name
	 * @param x
	 * @param y
	 * @return
	 * @deprecated
	 */
	@Deprecated
	public AbstractFlowDiagram getWorkItemDiagramByNameAndCoords(String name, Integer x, Integer y) {
		AbstractFlowDiagram node = null;
		if (name != null) {
			for (AbstractFlowDiagram diagram : this.workItems.values()) {
				// Coordinates must match exactly, compared with Integer.equals. At the same
				// position an exact name match wins at once. Otherwise the item is still accepted
				// if the searched name contains a #{...} variable or the item is a linked event.
				// For example, "job_#{i}" at (100,40) matches an item named "job_3" at (100,40).
				if (x.equals(diagram.getX()) && y.equals(diagram.getY())) {
					if (name.equals(diagram.getName())) {
						node = diagram;
						break;
					}
					// string '#{' or linkedEvent
					String reg = "#\\{.+\\}";
					Pattern pattern = Pattern.compile(reg);
					Matcher matcher = pattern.matcher(name);

					boolean hasVarInName = matcher.find();
					if (!hasVarInName && !(diagram instanceof FlowLinkedEventDiagram)) {
						continue;
					}
					node = diagram;
					break;
				}
			}
		}
		return node;
	}

	/**
	 * @param srcDiagram
	 * @param destDiagram
	 * @return
	 * @deprecated
	 */
	@Deprecated
	public FlowDependencyDiagram getFlowDependencyBySrcAndDest(AbstractFlowDiagram srcDiagram,
			AbstractFlowDiagram destDiagram) {
		FlowDependencyDiagram dep = null;
		if ((srcDiagram != null) && (destDiagram != null)) {
			for (FlowDependencyDiagram tempDep : this.dependencies.values()) {
				// Both endpoints' coordinates must match those of the candidate dependency. Then
				// an exact match of both names wins. Otherwise the candidate is accepted when
				// either searched name contains #{...} or either searched endpoint is a linked
				// event.
				if (!srcDiagram.getX().equals(tempDep.getSrcDiagram().getX())
						|| !srcDiagram.getY().equals(tempDep.getSrcDiagram().getY())
						|| !destDiagram.getX().equals(tempDep.getDestDiagram().getX())
						|| !destDiagram.getY().equals(tempDep.getDestDiagram().getY())) {
					continue;
				}
				if (srcDiagram.getName().equals(tempDep.getSrcDiagram().getName())
						&& destDiagram.getName().equals(tempDep.getDestDiagram().getName())) {
					dep = tempDep;
					break;
				}

				// string '#{' or linkedEvent
				String reg = "\\#\\{.+\\}";
				Pattern pattern = Pattern.compile(reg);
				Matcher srcMatcher = pattern.matcher(srcDiagram.getName());
				Matcher destMatcher = pattern.matcher(destDiagram.getName());

				boolean hasVarInName = srcMatcher.find() || destMatcher.find();
				if (!hasVarInName && !(srcDiagram instanceof FlowLinkedEventDiagram)
						&& !(destDiagram instanceof FlowLinkedEventDiagram)) {
					continue;
				}
				dep = tempDep;
				break;
			}
		}
		return dep;
	}

	/**
	 * @param sourceId
	 * @return AbstractFlowDiagram
	 */
	public AbstractFlowDiagram getSourceDiagram(String sourceId) {
		// A raw lookup with no deleted filter, unlike getWorkItemDiagram, so a deleted item is
		// still returned.
		return this.workItems.get(sourceId);
	}

	/**
	 * @param connectorId
	 * @return FlowDependencyDiagram
	 */
	public FlowDependencyDiagram getDependency(String connectorId) {
		// A deleted dependency returns null. findRemovedDependency is the counterpart that returns
		// only deleted dependencies.
		FlowDependencyDiagram connector = this.dependencies.get(connectorId);

		if ((connector == null) || connector.isDeleted()) {
			connector = null;
		}
		return connector;
	}

	/**
	 * @param src
	 * @param dest
	 * @return FlowDependencyDiagram
	 */
	public FlowDependencyDiagram getDependency(AbstractFlowDiagram src, AbstractFlowDiagram dest) {
		if ((src != null) && (dest != null)) {
			for (FlowDependencyDiagram dep : this.dependencies.values()) {
				// Matches on the stored from/to ids, which addItems rewrites from names to ids.
				// Deleted dependencies are not filtered, and toJFFlow relies on that when it
				// checks isDeleted itself.
				if (src.getId().equals(dep.getFrom()) && dest.getId().equals(dep.getTo())) {
					return dep;
				}
			}
		}
		return null;
	}

	/**
	 * @return an object that contains all exception handlers
	 */
	public TempExceptionHandlers getTempExceptionHandlers() {
		return this.tempExceptionHandlers;
	}

	/**
	 * 
	 * @param tempExceptionHandlers
	 */
	public void setTempExceptionHandlers(TempExceptionHandlers tempExceptionHandlers) {
		// Replaces the whole holder object. Nothing here copies the previous handlers across.
		this.tempExceptionHandlers = tempExceptionHandlers;
	}

	/**
	 * 
	 * @param diagram
	 */
	public void addToStartpointList(AbstractFlowDiagram diagram) {
		// A null argument is ignored, and a diagram that is already present (by equals) is not
		// added a second time.
		if (diagram != null) {
			if (!this.startpointList.contains(diagram)) {
				this.startpointList.add(diagram);
			}
		}
	}

	/**
	 * 
	 * @param diagram
	 */
	public void removeFromStartpointList(AbstractFlowDiagram diagram) {
		// A null argument or a diagram that is absent leaves the list unchanged.
		if (diagram != null) {
			if (this.startpointList.contains(diagram)) {
				this.startpointList.remove(diagram);
			}
		}
	}

	/**
	 * 
	 * @return list of startpointList
	 */
	public List<AbstractFlowDiagram> getStartpointList() {
		return startpointList;
	}

	/**
	 * 
	 * @param startpointList
	 */
	public void setStartpointList(List<AbstractFlowDiagram> startpointList) {
		// Replaces the reference, so the caller's list becomes this diagram's list.
		this.startpointList = startpointList;
	}

	/**
	 * @param node
	 * @return AbstractFlowDiagram
	 */
	public AbstractFlowDiagram addWorkItemDiagram(AbstractFlowDiagram node) {
		// putIfAbsent keeps an existing item that has the same id and returns it, and in that case
		// saved is not cleared. The id still ends up in the ordered list exactly once, because of
		// the contains check.
		AbstractFlowDiagram pre = workItems.putIfAbsent(node.getId(), node);
		if (!this.orderedListOfItems.contains(node.getId())) {
			this.orderedListOfItems.add(node.getId());
		}
		if (pre == null) {
			saved = false;
		}
		return pre;
	}

	/**
	 * @param dependencyDiagram
	 * @return FlowDependencyDiagram
	 */
	public FlowDependencyDiagram addDependency(FlowDependencyDiagram dependencyDiagram) {
		// Unlike addWorkItemDiagram, this replaces a dependency that has the same id. saved is
		// cleared only when no dependency was there before.
		FlowDependencyDiagram pre = dependencies.put(dependencyDiagram.getId(), dependencyDiagram);
		if (!this.orderedListOfItems.contains(dependencyDiagram.getId())) {
			this.orderedListOfItems.add(dependencyDiagram.getId());
		}
		if (pre == null) {
			saved = false;
		}
		return pre;
	}

	/**
	 * @param workItemId
	 * @param dependencyIds
	 * @param deleted
	 * @return AbstractFlowDiagram (null if workItemId does not exist)
	 */
	public AbstractFlowDiagram markWorkItemDeleted(String workItemId, List<String> dependencyIds, boolean deleted) {
		// A soft delete that can be undone by passing false. Dependencies attached to the item are
		// not found automatically: the caller must pass their ids. Nothing changes if the id is
		// unknown.
		AbstractFlowDiagram node = workItems.get(workItemId);
		if (node != null) {
			node.setDeleted(deleted);
			FlowDiagram subflowsDiagram = this.subflows.get(workItemId);
			// A child diagram stored under the same id, such as a static subflow's content, is
			// flagged together with its work item.
			if (subflowsDiagram != null) {
				this.subflows.get(workItemId).setDeleted(deleted);
			}
			if (dependencyIds != null) {
				for (String dependencyId : dependencyIds) {
					markDependencyDeleted(dependencyId, deleted);
				}
			}
			saved = false;
		}
		return node;
	}

	/**
	 * @param dependencyId
	 * @param deleted
	 * @return FlowDependencyDiagram (null if dependencyId does not exist)
	 */
	public FlowDependencyDiagram markDependencyDeleted(String dependencyId, boolean deleted) {
		// Only the flag is changed, and the dependency stays in the map. A null return means the
		// id was never added.
		FlowDependencyDiagram dependency = dependencies.get(dependencyId);
		if (dependency != null) {
			dependency.setDeleted(deleted);
			saved = false;
		}
		return dependency;
	}

	/**
	 * @param workItemId
	 * @param newX
	 * @param newY
	 */
	public void updateWorkItemDiagramPosition(String workItemId, int newX, int newY) {
		AbstractFlowDiagram diagram = workItems.get(workItemId);
		// Unknown or deleted items are ignored and leave saved unchanged.
		if ((diagram != null) && !diagram.isDeleted()) {
			diagram.setX(newX);
			diagram.setY(newY);
			saved = false;
		}
	}

	/**
	 * @param itemId
	 * @param newDef
	 * @return the result of the item's update, null if nothing was updated
	 */
	public FlowObject updateWorkItemDef(String itemId, FlowObject newDef) {
		FlowObject updatedDef = null;
		// Goes through getWorkItemDiagram, so deleted items are not updated. saved is cleared only
		// when the item's update returns a result.
		AbstractFlowDiagram itemDiagram = getWorkItemDiagram(itemId);
		if (itemDiagram != null) {
			updatedDef = itemDiagram.update(newDef);
			if (updatedDef != null) {
				saved = false;
			}
		}
		return updatedDef;
	}

	/**
	 * @param eventId
	 * @param newEvent
	 * @return the event diagram
	 */
	public AbstractFlowDiagram updateEventDiagram(String eventId, FlowTriggerEvent newEvent) {
		AbstractFlowDiagram diagram = this.getWorkItemDiagram(eventId);
		if (diagram != null) {
			// The diagram is returned only when its update reported a change. Otherwise, or when
			// the id is unknown or deleted, the result is null.
			if (diagram.update(newEvent) != null) {
				saved = false;
				return diagram;
			}
		}
		return null;
	}

	/**
	 * @param eventId
	 * @param newLabel
	 * @return event diagram
	 */
	public AbstractFlowDiagram updateEventDiagramLabel(String eventId, String newLabel) {
		AbstractFlowDiagram diagram = getWorkItemDiagram(eventId);
		// Only proxy, time and file events take a new label here. Any other type, or a null lookup
		// (where instanceof is false), returns null and leaves saved unchanged.
		if (diagram instanceof FlowProxyEventDiagram || diagram instanceof FlowTimeEventDiagram
				|| diagram instanceof FlowFileEventDiagram) {
			diagram.setName(newLabel);
			saved = false;
			return diagram;
		}
		return null;
	}

	/**
	 * @param dependencyId
	 * @param dependencyDef
	 * @return FlowDependencyDiagram
	 */
	public FlowDependencyDiagram updateDependency(String dependencyId, FlowDependency dependencyDef) {
		FlowDependencyDiagram dependencyDiagram = getDependency(dependencyId);
		if (dependencyDiagram != null) {
			// saved is cleared whatever the dependency's update returns, unlike updateWorkItemDef,
			// which checks the result.
			dependencyDiagram.update(dependencyDef);
			saved = false;
		}
		return dependencyDiagram;
	}

	/**
	 * @param subflowId
	 * @param dynamicSubFlow
	 * @return AbstractFlowDiagram
	 */
	public AbstractFlowDiagram transformToDynamicFlowDiagram(String subflowId, FlowDynamicSubFlow dynamicSubFlow) {
		// The item stored under subflowId must be a static subflow diagram or be absent. An absent
		// item casts to null and the method returns null.
		FlowStaticSubFlowDiagram staticSubFlowDiagram = (FlowStaticSubFlowDiagram) workItems.get(subflowId);
		FlowDynamicSubFlowDiagram newDiagram = null;
		if ((staticSubFlowDiagram != null) && (dynamicSubFlow != null)) {
			// The new dynamic diagram takes the static item's name and canvas position. replace
			// then swaps it in under the same key, so dependencies keyed by this id still refer to
			// that slot.
			dynamicSubFlow.setName(staticSubFlowDiagram.getFlowStaticSubFlow().getName());
			newDiagram = new FlowDynamicSubFlowDiagram(dynamicSubFlow, staticSubFlowDiagram.getX(),
					staticSubFlowDiagram.getY());
			newDiagram.setDefined(true);
			workItems.replace(subflowId, newDiagram);
			saved = false;
		}
		return newDiagram;
	}

	/**
	 * @param subflowId
	 * @param dynamicFlowArray
	 * @return AbstractFlowDiagram
	 */
	public AbstractFlowDiagram transformToDynamicFlowArrayDiagram(String subflowId,
			FlowDynamicFlowArray dynamicFlowArray) {
		// Same preconditions and replacement as transformToDynamicFlowDiagram, but the result is a
		// dynamic flow array diagram.
		FlowStaticSubFlowDiagram staticSubFlowDiagram = (FlowStaticSubFlowDiagram) workItems.get(subflowId);
		FlowDynamicFlowArrayDiagram newDiagram = null;
		if ((staticSubFlowDiagram != null) && (dynamicFlowArray != null)) {
			dynamicFlowArray.setName(staticSubFlowDiagram.getFlowStaticSubFlow().getName());
			newDiagram = new FlowDynamicFlowArrayDiagram(dynamicFlowArray, staticSubFlowDiagram.getX(),
					staticSubFlowDiagram.getY());
			newDiagram.setDefined(true);
			workItems.replace(subflowId, newDiagram);

			saved = false;
		}
		return newDiagram;
	}

	/*
	 * Sets the given owner as run-as user (and the e-mail address, where supported) on all work
	 * items of the diagram and of its nested subflows.
	 */
	public void updateAllWorkItemsRunAsUser(String owner, String emailAddress, FlowDiagram basedDiagram) {
		// A null basedDiagram does nothing. Deleted work items are skipped because
		// getWorkItemDiagrams filters them, but every child diagram is visited, since getSubflows
		// does not filter.
		if (basedDiagram != null) {
			basedDiagram.setOwner(owner);
			for (AbstractFlowDiagram workItem : basedDiagram.getWorkItemDiagrams()) {
				// Each job type has its own accessor for the run-as user. Only jobs, job arrays
				// and manual jobs also take the e-mail address. Script jobs, local jobs and other
				// batch jobs receive only the owner.
				if (workItem instanceof FlowJobDiagram) {
					((FlowJobDiagram) workItem).getJob().setRunAsUser(owner);
					// A null address leaves the notification addresses that are already set.
					if (emailAddress != null) {
						((FlowJobDiagram) workItem).getJob().getNotification().setEmailAddress(emailAddress);
					}
				} else if (workItem instanceof FlowJobArrayDiagram) {
					((FlowJobArrayDiagram) workItem).getFlowJobArray().setRunAsUser(owner);
					if (emailAddress != null) {
						((FlowJobArrayDiagram) workItem).getFlowJobArray().getNotification().setEmailAddress(
								emailAddress);
					}
				} else if (workItem instanceof FlowJobScriptDiagram) {
					((FlowJobScriptDiagram) workItem).getFlowJobScript().setRunAsUser(owner);
				} else if (workItem instanceof FlowJobArrayScriptDiagram) {
					((FlowJobArrayScriptDiagram) workItem).getFlowJobArrayScript().setRunAsUser(owner);
				} else if (workItem instanceof FlowLocalJobDiagram) {
					((FlowLocalJobDiagram) workItem).getFlowLocalJob().setRunAsUser(owner);
				} else if (workItem instanceof FlowManualJobDiagram) {
					((FlowManualJobDiagram) workItem).getFlowManualJob().setRunAsUser(owner);
					if (emailAddress != null) {
						((FlowManualJobDiagram) workItem).getFlowManualJob().setEmail(emailAddress);
					}
				} else if (workItem instanceof FlowOtherBatchDiagram) {
					((FlowOtherBatchDiagram) workItem).getFlowOtherBatchJob().setRunAsUser(owner);
				}
			}
			for (FlowDiagram subFlowDiagram : basedDiagram.getSubflows()) {
				// The child's owner is set here as well as at the top of the recursive call. The
				// recursion then reaches subflows nested at any depth.
				subFlowDiagram.setOwner(owner);

				// update nested subflow as owner, even it's static or dynamic
				updateAllWorkItemsRunAsUser(owner, emailAddress, subFlowDiagram);
			}
		}
	}

	/**
	 * @param subflowId
	 * @param basedDiagram
	 * @return AbstractFlowDiagram
	 */
	public AbstractFlowDiagram transformToStaticSubFlowDiagram(String subflowId, FlowDiagram basedDiagram) {
		// Installs basedDiagram as the child content of an existing static subflow item. Its work
		// items are first switched to this diagram's owner and notification address. After that,
		// only the listed attributes are copied onto the item's FlowStaticSubFlow.
		FlowStaticSubFlowDiagram staticSubFlowDiagram = (FlowStaticSubFlowDiagram) workItems.get(subflowId);
		if ((staticSubFlowDiagram != null) && (basedDiagram != null)) {
			updateAllWorkItemsRunAsUser(this.getOwner(), this.getNotification().getEmailAddress(), basedDiagram);
			this.subflows.put(subflowId, basedDiagram);
			FlowStaticSubFlow staticSubFlow = staticSubFlowDiagram.getFlowStaticSubFlow();
			// we only need to save below attributes to FlowStaticSubFlow
			staticSubFlow.setDesc(basedDiagram.getDesc());
			staticSubFlow.setWorkingDir(basedDiagram.getWorkingDir());
			staticSubFlow.setInputVariables(basedDiagram.getVariables());

			FlowOutput of = basedDiagram.getOutputFile();
			if (of != null) {
				// The subflow gets its own FlowOutput marked as overridden, copied field by field.
				// Later changes to the child diagram's output file object therefore do not reach
				// the subflow's settings.
				FlowOutput outputFile = new FlowOutput();
				outputFile.setOverridden(true);
				outputFile.setHaveOutputFile(of.getHaveOutputFile());
				outputFile.setAddIndex(of.getAddIndex());
				outputFile.setOutputFileDir(of.getOutputFileDir());
				outputFile.setOutputFileName(of.getOutputFileName());
				staticSubFlow.setOutputFile(outputFile);
			}

			FlowOutput ef = basedDiagram.getErrorFile();
			if (ef != null) {
				FlowOutput errorFile = new FlowOutput();
				errorFile.setOverridden(true);
				errorFile.setHaveOutputFile(ef.getHaveOutputFile());
				errorFile.setAddIndex(ef.getAddIndex());
				errorFile.setOutputFileDir(ef.getOutputFileDir());
				errorFile.setOutputFileName(ef.getOutputFileName());
				staticSubFlow.setErrorFile(errorFile);
			}
			staticSubFlow.setExceptions(basedDiagram.getExceptions());
			// Marking the item as defined is what lets toJFWorkItem convert it and lets the
			// recursive checks descend into the child.
			staticSubFlowDiagram.setDefined(true);
			saved = false;
			return staticSubFlowDiagram;
		}
		return null;
	}

	/**
	 * @param subflowId
	 * @param flowArray
	 * @param basedDiagram
	 * @return AbstractFlowDiagram
	 */
	public AbstractFlowDiagram transformToStaticFlowArrayDiagram(String subflowId, FlowStaticFlowArray flowArray,
			FlowDiagram basedDiagram) {
		// Like transformToStaticSubFlowDiagram, except that the static subflow item is replaced by
		// a new flow array diagram at the same position, and the settings go onto the flow array
		// instead. All three arguments must be non-null, otherwise nothing changes and null is
		// returned.
		FlowStaticSubFlowDiagram subFlowDiagram = (FlowStaticSubFlowDiagram) workItems.get(subflowId);
		FlowStaticFlowArrayDiagram newDiagram = null;
		if ((subFlowDiagram != null) && (flowArray != null) && (basedDiagram != null)) {
			flowArray.setName(subFlowDiagram.getFlowStaticSubFlow().getName());

			updateAllWorkItemsRunAsUser(this.getOwner(), this.getNotification().getEmailAddress(), basedDiagram);
			this.subflows.put(subflowId, basedDiagram);
			newDiagram = new FlowStaticFlowArrayDiagram(flowArray, subFlowDiagram.getX(), subFlowDiagram.getY());
			flowArray.setDesc(basedDiagram.getDesc());
			flowArray.setWorkingDir(basedDiagram.getWorkingDir());
			flowArray.setInputVariables(basedDiagram.getVariables());

			FlowOutput of = basedDiagram.getOutputFile();
			if (of != null) {
				FlowOutput outputFile = new FlowOutput();
				outputFile.setOverridden(true);
				outputFile.setHaveOutputFile(of.getHaveOutputFile());
				outputFile.setAddIndex(of.getAddIndex());
				outputFile.setOutputFileDir(of.getOutputFileDir());
				outputFile.setOutputFileName(of.getOutputFileName());
				flowArray.setOutputFile(outputFile);
			}

			FlowOutput ef = basedDiagram.getErrorFile();
			if (ef != null) {
				FlowOutput errorFile = new FlowOutput();
				errorFile.setOverridden(true);
				errorFile.setHaveOutputFile(ef.getHaveOutputFile());
				errorFile.setAddIndex(ef.getAddIndex());
				errorFile.setOutputFileDir(ef.getOutputFileDir());
				errorFile.setOutputFileName(ef.getOutputFileName());
				flowArray.setErrorFile(errorFile);
			}

			flowArray.setExceptions(basedDiagram.getExceptions());
			newDiagram.setDefined(true);
			workItems.replace(subflowId, newDiagram);

			saved = false;
		}
		return newDiagram;
	}

	/**
	 * @param src
	 * @param dest
	 */
	public void addSubflowDiagram(FlowDiagram src, AbstractFlowDiagram dest) {
		if ((src != null) && (dest != null)) {
			try {
				// The copy is a round trip: the source is converted to a JFFlow and rebuilt
				// through the definition constructor. The copy therefore gets fresh ids and shares
				// no diagram objects with the source. If the conversion fails, the failure is
				// logged and the child map is left unchanged.
				JFFlow basedJFFlow = src.toJFFlow();
				this.subflows.put(dest.getId(), new FlowDiagram(dest.getId(), basedJFFlow));
			} catch (JFException e) {
				logger.error(String.format("Copy flow failed. (from %s to %s)", src.getName(), dest.getName()));
			}
		}
	}

	/**
	 * @return JFFlow
	 * @throws JFException
	 */
	public JFFlow toJFFlow() throws JFException {
		JFFlow jfFlow = new JFFlow(id);
		// Maps the id of each non-deleted item to its converted flow object. Linked event diagrams
		// have no branch in toJFWorkItem, so they are stored as null, and the loop below treats a
		// source with no converted object as a linked event.
		Map<String, Cloneable> cache = new HashMap<String, Cloneable>();
		List<String> addedIds = new LinkedList<String>();
		Map<FlowLinkedEventDiagram, JFLinkEvent> linkEvents = new HashMap<FlowLinkedEventDiagram, JFLinkEvent>();
		for (AbstractFlowDiagram diagram : this.workItems.values()) {
			if (diagram.isDeleted()) {
				continue;
			}
			Cloneable jfWorkItem = toJFWorkItem(diagram);
			cache.put(diagram.getId(), jfWorkItem);
		}

		for (FlowDependencyDiagram dependency : this.dependencies.values()) {
			if (dependency.isDeleted()) {
				continue;
			}
			AbstractFlowDiagram srcDiagram = dependency.getSrcDiagram();
			Cloneable srcWorkItem = cache.get(srcDiagram.getId());
			if (srcWorkItem != null) {
				// The dependency becomes an event built from its source's converted object. A null
				// event means there is nothing to wire, and the dependency is skipped.
				JFEvent jfEvent = EditorFlowEventUtil.transferToJFEvent(dependency, srcWorkItem);
				if (jfEvent == null) {
					continue;
				}
				AbstractFlowDiagram destDiagram = dependency.getDestDiagram();
				if (destDiagram instanceof FlowLinkedEventDiagram) {
					FlowLinkedEventDiagram linkEventDiagram = (FlowLinkedEventDiagram) destDiagram;
					// An event pointing into a linked event is not attached to a work item. It is
					// collected into one JFLinkEvent per linked event diagram, created the first
					// time it is needed, with the diagram's position stored as attributes.
					JFLinkEvent jfLinkEvent = linkEvents.get(linkEventDiagram);
					if (jfLinkEvent == null) {
						jfLinkEvent = new JFLinkEvent(
								EditorFlowEventUtil.transferToJFLinkEventCombType(linkEventDiagram.getType()));
						jfLinkEvent.setAttribute("PositionX", linkEventDiagram.getX().toString());
						jfLinkEvent.setAttribute("PositionY", linkEventDiagram.getY().toString());
						jfLinkEvent.addJFEvent(jfEvent);
						linkEvents.put(linkEventDiagram, jfLinkEvent);
					} else {
						jfLinkEvent.addJFEvent(jfEvent);
					}
				} else {
					// An ordinary destination is added to the flow with this event as its trigger,
					// and is recorded so that the final loop does not add it again without an
					// event.
					Cloneable destWorkItem = cache.get(destDiagram.getId());
					addJFWorkItem(jfFlow, destWorkItem, jfEvent);
					addedIds.add(destDiagram.getId());
				}
			} else {
				// The source is a linked event. Its JFLinkEvent is created if needed. When the
				// destination is also a linked event, the source's combined event is nested inside
				// the destination's. When the destination is an ordinary item, nothing is attached
				// here, and the next loop takes care of it.
				FlowLinkedEventDiagram linkEventDiagram = (FlowLinkedEventDiagram) srcDiagram;
				JFLinkEvent jfSrcLinkEvent = linkEvents.get(linkEventDiagram);
				if (jfSrcLinkEvent == null) {
					jfSrcLinkEvent = new JFLinkEvent(
							EditorFlowEventUtil.transferToJFLinkEventCombType(linkEventDiagram.getType()));
					jfSrcLinkEvent.setAttribute("PositionX", linkEventDiagram.getX().toString());
					jfSrcLinkEvent.setAttribute("PositionY", linkEventDiagram.getY().toString());
					linkEvents.put(linkEventDiagram, jfSrcLinkEvent);
				}
				AbstractFlowDiagram destDiagram = dependency.getDestDiagram();
				if (destDiagram instanceof FlowLinkedEventDiagram) {
					FlowLinkedEventDiagram destLinkEventDiagram = (FlowLinkedEventDiagram) destDiagram;
					JFLinkEvent jfDestLinkEvent = linkEvents.get(destLinkEventDiagram);
					if (jfDestLinkEvent == null) {
						jfDestLinkEvent = new JFLinkEvent(
								EditorFlowEventUtil.transferToJFLinkEventCombType(destLinkEventDiagram.getType()));
						jfDestLinkEvent.setAttribute("PositionX", destLinkEventDiagram.getX().toString());
						jfDestLinkEvent.setAttribute("PositionY", destLinkEventDiagram.getY().toString());
						jfDestLinkEvent.addJFEvent(jfSrcLinkEvent);
						linkEvents.put(destLinkEventDiagram, jfDestLinkEvent);
					} else {
						jfDestLinkEvent.addJFEvent(jfSrcLinkEvent);
					}
				}
			}
		}

		for (Map.Entry<FlowLinkedEventDiagram, JFLinkEvent> entry : linkEvents.entrySet()) {
			FlowLinkedEventDiagram linkEventDiagram = entry.getKey();
			JFLinkEvent jfLinkEvent = entry.getValue();
			// Each combined event becomes the trigger of every destination recorded for its linked
			// event, except where the connecting dependency is deleted. A destination that is
			// itself a linked event has a null cached object, so addJFWorkItem adds nothing for
			// it, because that nesting was already done in the first loop.
			List<AbstractFlowDiagram> destDiagrams = linkEventDiagram.getDestDiagrams();
			for (AbstractFlowDiagram destDiagram : destDiagrams) {
				FlowDependencyDiagram dependency = getDependency(linkEventDiagram, destDiagram);
				if (dependency.isDeleted()) {
					continue;
				}
				Cloneable destWorkItem = cache.get(destDiagram.getId());
				addJFWorkItem(jfFlow, destWorkItem, jfLinkEvent);
				addedIds.add(destDiagram.getId());
			}
		}

		// Items that nothing triggers, such as start items and unconnected ones, are added without
		// an event. For example, with job A connected to job B, B is added with A's event, and A
		// is added here with null.
		for (Map.Entry<String, Cloneable> itemEntry : cache.entrySet()) {
			if (!addedIds.contains(itemEntry.getKey())) {
				addJFWorkItem(jfFlow, itemEntry.getValue(), null);
			}
		}
		// Flow-level completion and other attributes are applied after all items are in place.
		FlowDiagramUtil.setFlowCompletionAttribute(this, jfFlow);
		FlowDiagramUtil.setFlowAttribute(this, jfFlow);
		return jfFlow;
	}

	/**
	 * @param filePath
	 * @throws JFException
	 * @throws IOException
	 */
	public void saveToJFlow(String filePath) throws JFException, IOException {
		// The conversion runs first. If it or the save throws, the date and both flags stay as
		// they were. After a successful save the diagram counts as saved but no longer
		// synchronised.
		JFFlow jfFlow = toJFFlow();
		jfFlow.save(filePath);
		this.lastSavedDate = new Date();
		saved = true;
		synchronised = false;
	}

	/**
	 * @param flowName
	 * @return List<String>
	 * @throws JFException
	 */
	public List<String> checkIfPopupExitCondition(String flowName) throws JFException {
		// The full conversion runs, with its side effects. For example, toJFWorkItem can write
		// missing form property files, and it throws when a form is missing a required field.
		JFFlow updatedFlow = toJFFlow();
		if (updatedFlow == null) {
			return null;
		}
		List<String> ret = new LinkedList<String>();// list of flow name
		// The question applies only when the flow has no exit condition, does not ignore waiting
		// activities, and has its EndBehaviour attribute set to "FlowStop". In that case one
		// qualifying non-deleted dependency is enough to list the flow name once.
		if ((updatedFlow.getExitCondition() == null) && (!updatedFlow.getExitConditionIgnoreWaitingActivities())
				&& "FlowStop".equals(updatedFlow.getAttribute("EndBehaviour"))) {
			List<FlowDependencyDiagram> dependencies = getDependencies();
			for (FlowDependencyDiagram dependency : dependencies) {
				if (needsExitCondition(dependency)) {
					ret.add(flowName);
					break;
				}
			}
		}
		List<FlowDiagram> subflows = getSubflows();
		for (FlowDiagram subflow : subflows) {
			// Children are checked recursively, with names built as paths. A flow "F" with a child
			// "S" can return "F" and "F:S". Children flagged as deleted are included, because
			// getSubflows does not filter them.
			ret.addAll(subflow.checkIfPopupExitCondition(flowName + ":" + subflow.getName()));
		}
		return ret;
	}

	/**
	 * 
	 * @param shape
	 * @return
	 */
	private boolean needsExitCondition(Object shape) {
		if (shape instanceof FlowDependencyDiagram) {
			FlowDependencyDiagram diagram = (FlowDependencyDiagram) shape;
			FlowDependency dependency = diagram.getDependency();
			// An OR link always counts. The other kinds count when their type is anything but full
			// success and the destination is not an alarm. A job dependency of a type other than
			// COMPLETE_SUCCESS into a job gives true, while the same dependency into an alarm
			// gives false. Any other kind of dependency gives false.
			if (diagram.getType() == FlowType.LINK_OR) {
				return true;
			} else {
				if (dependency instanceof FlowSubFlowDependency) {
					FlowSubFlowDependency subFlowDependency = (FlowSubFlowDependency) dependency;
					if ((subFlowDependency.getType() != FlowSubFlowDependencyType.FLOW_COMPLETE_SUCCESS)
							&& !(diagram.getDestDiagram() instanceof FlowAlarmDiagram)) {
						return true;
					}
				} else if (dependency instanceof FlowArrayDependency) {
					FlowArrayDependency arrayDependency = (FlowArrayDependency) dependency;
					if ((arrayDependency.getType() != FlowArrayDependencyType.ALL_FLOWS_COMPLETE_SUCCESS)
							&& !(diagram.getDestDiagram() instanceof FlowAlarmDiagram)) {
						return true;
					}
				} else if (dependency instanceof FlowJobArrayDependency) {
					FlowJobArrayDependency jobArrayDependency = (FlowJobArrayDependency) dependency;
					if ((jobArrayDependency.getType() != FlowJobArrayDependencyType.ALL_JOBS_COMPLETE_SUCCESS)
							&& !(diagram.getDestDiagram() instanceof FlowAlarmDiagram)) {
						return true;
					}
				} else if (dependency instanceof FlowJobDependency) {
					FlowJobDependency jobDependency = (FlowJobDependency) dependency;
					if ((jobDependency.getType() != FlowJobDependencyType.COMPLETE_SUCCESS)
							&& !(diagram.getDestDiagram() instanceof FlowAlarmDiagram)) {
						return true;
					}
				} else if (dependency instanceof FlowArrayDependency) {
					FlowArrayDependency arrayDependency = (FlowArrayDependency) dependency;
					if ((arrayDependency.getType() != FlowArrayDependencyType.ALL_FLOWS_COMPLETE_SUCCESS)
							&& !(diagram.getDestDiagram() instanceof FlowAlarmDiagram)) {
						return true;
					}
				} else if (dependency instanceof FlowVariableEventDependency) {
					if (!(diagram.getDestDiagram() instanceof FlowAlarmDiagram)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * @param itemId
	 * @param itemName
	 * @return boolean
	 */
	public boolean isUniqueName(String itemId, String itemName) {
		boolean result = true;
		// Either argument missing gives false, so an empty name is never accepted as unique.
		if (EditorCommonUtil.isNotEmptyStr(itemId) && EditorCommonUtil.isNotEmptyStr(itemName)) {
			List<FlowExceptionHandling> handlers = null;
			for (AbstractFlowDiagram workItemDiagram : this.workItems.values()) {
				if (workItemDiagram.isDeleted()) {
					continue;
				}
				// A name clash with the same item is allowed. With an item "job1" whose id is "a",
				// ("a","job1") returns true, while ("b","job1") returns false.
				if (itemName.equals(workItemDiagram.getName()) && !itemId.equals(workItemDiagram.getId())) {
					result = false;
					break;
				}
				if (workItemDiagram instanceof FlowJobDiagram) {
					FlowJob flowJob = ((FlowJobDiagram) workItemDiagram).getJob();
					handlers = flowJob.getExceptions();
				}
				if (handlers == null) {
					continue;
				}
				// Alarm names in job exception handlers are compared without checking itemId, so a
				// job also cannot take the name of one of its own alarms.
				for (FlowExceptionHandling handler : handlers) {
					FlowAlarm alarm = handler.getAlarm();
					if ((alarm != null) && itemName.equals(alarm.getName())) {
						result = false;
						break;
					}
				}
				if (!result) {
					break;
				}
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * @return boolean
	 */
	public boolean isSaved() {
		return saved;
	}

	/**
	 * @return boolean
	 */
	public boolean isForDebug() {
		return forDebug;
	}

	/**
	 * @return boolean
	 */
	public boolean isSynchronised() {
		return synchronised;
	}

	/**
	 * @param synchronised
	 */
	public void setSynchronised(boolean synchronised) {
		this.synchronised = synchronised;
	}

	/**
	 * @return boolean
	 */
	public boolean hasIsolatedEvents() {
		// Delegates to the recursive check, which starts at this diagram.
		return hasIsolatedEvents(this);
	}

	/**
	 * @return boolean
	 */
	public boolean hasUndefinedEvents() {
		return hasUndefinedEvents(this);
	}

	/**
	 * @return boolean
	 */
	public boolean hasUndefinedStaticSubFlow() {
		return hasUndefinedStaticSubFlow(this);
	}

	/**
	 * @see #hasUndefinedStaticSubFlow()
	 * @return List<String> undefined work items
	 */
	public List<String> findUndefinedWorkItems() {
		List<String> undefinedItems = new LinkedList<String>();
		// Starts with an empty prefix, so entries look like "job2" for this level and "Sub1:job2"
		// for a nested level.
		findUndefinedWorkItems(this, undefinedItems, "");
		return undefinedItems;
	}

	/**
	 * 
	 * @param subflowId
	 * @return
	 */
	public FlowDiagram findSubflowDiagram(String subflowId) {
		FlowDiagram subflowDiagram = null;
		if (EditorCommonUtil.isNotEmptyStr(subflowId)) {
			// subflowId is a ':'-separated path of nested subflow ids
			String[] ids = subflowId.split(":");
			FlowDiagram parent = this;
			for (int i = 0; i < ids.length; i++) {
				subflowDiagram = parent.subflows.get(ids[i]);
				parent = subflowDiagram;
			}
		}
		return subflowDiagram;
	}

	/**
	 * 
	 * @param subflowId
	 * @return
	 */
	public Boolean hasDynamicSubFlow(String subflowId) {
		FlowDiagram subflowDiagram = null;
		if (EditorCommonUtil.isNotEmptyStr(subflowId)) {
			// subflowId is a ':'-separated path of nested subflow ids
			String[] ids = subflowId.split(":");
			FlowDiagram parent = this;
			for (int i = 0; i < ids.length; i++) {
				// The same path walk, but at each level the work item is checked rather than the
				// child. The first dynamic subflow or dynamic flow array on the path returns true.
				// For "s1:s2" with s1 static and s2 dynamic, s1 is checked here, then s2 in s1's
				// child, which gives true.
				AbstractFlowDiagram curWorkItem = parent.getWorkItemDiagram(ids[i]);
				if (curWorkItem.getType().equals(FlowType.DYNAMIC_SUBFLOW)
						|| curWorkItem.getType().equals(FlowType.DYNAMIC_FLOWARRAY)) {
					return true;
				} else {
					subflowDiagram = parent.subflows.get(ids[i]);
					parent = subflowDiagram;
				}
			}
		}
		return false;
	}

	/**
	 * 
	 * @param flowUnpublishErrorMsg
	 */
	public void setFlowUnpublishErrorMsg(String flowUnpublishErrorMsg) {
		this.flowUnpublishErrorMsg = flowUnpublishErrorMsg;
	}

	/**
	 * @return String
	 */
	public String getFlowUnpublishErrorMsg() {
		return flowUnpublishErrorMsg;
	}

	/**
	 * @param currentJobName
	 * @return List<String>
	 */
	public List<String> findSameHostJobs(String currentJobName) {
		List<String> jobs = new ArrayList<String>();
		if (currentJobName != null) {
			for (AbstractFlowDiagram diagram : this.workItems.values()) {
				// Excludes the current job by name, not by id, and skips deleted items. Other
				// items with the same name are therefore excluded too.
				if (diagram.isDeleted() || currentJobName.equals(diagram.getName())) {
					continue;
				}
				FlowType type = diagram.getType();
				// Only plain jobs, job scripts and local jobs are listed. Their names are returned
				// as they are, without the labels used by findAvailableJobsForPreSubmitted.
				switch (type) {
				case JOB:
				case JOB_SCRIPT:
				case LOCAL_JOB:
					jobs.add(diagram.getName());
					break;
				default:
					break;
				}
				// there are also flow and subflow, which won't be considered at present
			}
		}
		return jobs;
	}

	/**
	 * find right edge jobs for preSubmitted target; only the first input edge of the target is
	 * examined
	 * 
	 * @param jobDiagram
	 * @return List<String>
	 */
	public List<String> findAvailableJobsForPreSubmitted(AbstractFlowDiagram jobDiagram) {
		List<String> availableJobs = new LinkedList<String>();
		// Any target other than a job or job array diagram gives an empty list. Which incoming
		// dependency counts as the first one depends on the map's iteration order.
		if (jobDiagram instanceof FlowJobDiagram || jobDiagram instanceof FlowJobArrayDiagram) {
			for (FlowDependencyDiagram dependencyDiagram : dependencies.values()) {
				if (dependencyDiagram.isDeleted()) {
					continue;
				}
				if (!dependencyDiagram.getDestDiagram().getId().equals(jobDiagram.getId())) {
					continue;
				}
				// Found input edge, test edge type and add src if
				// necessary
				FlowDependency dependency = dependencyDiagram.getDependency();
				if (dependency instanceof FlowJobDependency) {
					FlowJobDependencyType type = ((FlowJobDependency) dependency).getType();
					// A job source qualifies only for STARTS or SUBMITTED, and a job array source
					// only for SUBMITTED. Names are labelled, for example "Job[j1]" or "Job
					// Array[a1]".
					if (type == FlowJobDependencyType.STARTS || type == FlowJobDependencyType.SUBMITTED) {
						AbstractFlowDiagram srcDiagram = dependencyDiagram.getSrcDiagram();
						availableJobs.add(String.format("Job[%s]", srcDiagram.getName()));
					}
				} else if (dependency instanceof FlowJobArrayDependency) {
					FlowJobArrayDependencyType type = ((FlowJobArrayDependency) dependency).getType();
					if (type == FlowJobArrayDependencyType.SUBMITTED) {
						AbstractFlowDiagram srcDiagram = dependencyDiagram.getSrcDiagram();
						availableJobs.add(String.format("Job Array[%s]", srcDiagram.getName()));
					}
				} else {
					AbstractFlowDiagram srcDiagram = dependencyDiagram.getSrcDiagram();
					if (srcDiagram instanceof FlowLinkedEventDiagram) {
						// A linked event source is looked through one level back, to its own
						// inputs.
						iterateLinkedNodeForAvailableJobs(availableJobs, srcDiagram);
					}
				}
				// flows and subflows as sources are not checked
				break;
			}
		}
		return availableJobs;
	}

	/**
	 * find if the dependency is deleted
	 * 
	 * @param removedDependencyId
	 * @return FlowDependencyDiagram
	 */
	public FlowDependencyDiagram findRemovedDependency(String removedDependencyId) {
		FlowDependencyDiagram dependency = dependencies.get(removedDependencyId);
		// Returns the dependency only when it exists and is flagged as deleted. A live or unknown
		// id gives null.
		if ((dependency != null) && dependency.isDeleted()) {
			return dependency;
		}
		return null;
	}

	/**
	 * @return String
	 */
	public String toJSONString() throws SerializeException {
		// Uses Juno's default JSON serializer on this object, so the output is decided by the
		// serializer's bean rules for this class and FlowBean.
		return JsonSerializer.DEFAULT.serialize(this).toString();
	}

	/**
	 * Recursively check if there are undefined events.
	 * 
	 * @param flowDiagram
	 * @return true has undefined event.
	 */
	private boolean hasUndefinedEvents(FlowDiagram flowDiagram) {
		boolean hasUndefined = false;
		for (AbstractFlowDiagram diagram : flowDiagram.workItems.values()) {
			if (diagram.isDeleted()) {
				continue;
			}
			// Proxy, time and file events must be defined. addItems always marks these three as
			// defined, so an undefined one comes from items added or changed afterwards.
			if (diagram instanceof FlowProxyEventDiagram || diagram instanceof FlowTimeEventDiagram
					|| diagram instanceof FlowFileEventDiagram) {
				if (!diagram.isDefined()) {
					hasUndefined = true;
					break;
				}
			} else if (diagram instanceof FlowStaticSubFlowDiagram && diagram.isDefined()) {
				// Descends only into defined static subflows, using the child stored under the
				// same id.
				hasUndefined = hasUndefinedEvents(flowDiagram.subflows.get(diagram.getId()));
				if (hasUndefined) {
					break;
				}
			}
		}
		return hasUndefined;
	}

	/**
	 * Recursively check if there are undefined static subflow.
	 * 
	 * @param flowDiagram
	 * @return true if it has undefined static subflow.
	 */
	private boolean hasUndefinedStaticSubFlow(FlowDiagram flowDiagram) {
		boolean hasUndefined = false;
		for (AbstractFlowDiagram workItemDiagram : flowDiagram.workItems.values()) {
			// Only non-deleted static subflow items are checked. The first undefined one found, at
			// any depth, gives true.
			if (!(workItemDiagram instanceof FlowStaticSubFlowDiagram) || workItemDiagram.isDeleted()) {
				continue;
			}
			if (!workItemDiagram.isDefined()) {
				hasUndefined = true;
				break;
			}
			hasUndefined = hasUndefinedStaticSubFlow(flowDiagram.subflows.get(workItemDiagram.getId()));
			if (hasUndefined) {
				break;
			}
		}
		return hasUndefined;
	}

	/**
	 * Recursively check if there are isolated events.
	 * 
	 * @param diagram
	 * @return true has isolated event.
	 */
	private boolean hasIsolatedEvents(FlowDiagram diagram) {
		boolean hasIsolated = false;
		Map<String, AbstractFlowDiagram> srcs = new HashMap<String, AbstractFlowDiagram>();
		Map<String, AbstractFlowDiagram> dests = new HashMap<String, AbstractFlowDiagram>();
		// Collects the ids of items that appear as the source or destination of a non-deleted
		// dependency. The stored values are used only to test whether an id is present.
		for (FlowDependencyDiagram dependency : diagram.dependencies.values()) {
			if (!dependency.isDeleted()) {
				srcs.put(dependency.getSrcDiagram().getId(), dependency);
				dests.put(dependency.getDestDiagram().getId(), dependency);
			}
		}
		for (AbstractFlowDiagram workItemDiagram : diagram.workItems.values()) {
			// Undefined items are skipped, so an undefined event or static subflow is never
			// reported as isolated.
			if (workItemDiagram.isDeleted() || !workItemDiagram.isDefined()) {
				continue;
			}
			if (workItemDiagram instanceof FlowLinkedEventDiagram
					|| workItemDiagram instanceof FlowProxyEventDiagram
					|| workItemDiagram instanceof FlowTimeEventDiagram
					|| workItemDiagram instanceof FlowFileEventDiagram) {
				// An event is isolated when no live dependency starts or ends at it.
				if (srcs.get(workItemDiagram.getId()) == null && dests.get(workItemDiagram.getId()) == null) {
					hasIsolated = true;
					break;
				}
			} else if (workItemDiagram instanceof FlowStaticSubFlowDiagram) {
				hasIsolated = hasIsolatedEvents(diagram.subflows.get(workItemDiagram.getId()));
				if (hasIsolated) {
					break;
				}
			}
		}
		return hasIsolated;
	}

	private boolean hasSameConnector(AbstractFlowDiagram src, AbstractFlowDiagram dest) {
		boolean r = false;
		// The key is the same from + NUL + to form of item ids that addItems stores.
		String fromto = src.getId() + SEPARATOR + dest.getId();
		// Only meaningful while addItems is running, because the index is cleared when it
		// finishes.
		if (dependencies_fromto.get(fromto) != null) {
			r = true;
		}
		return r;
	}

	/**
	 * @param flowDiagram diagram to be checked.
	 * @param undefinedItems fill undefined work items.
	 * @param parentName for example "Flow1:Subflow1:"
	 */
	private void findUndefinedWorkItems(FlowDiagram flowDiagram, List<String> undefinedItems, String parentName) {
		List<AbstractFlowDiagram> subFlows = new LinkedList<AbstractFlowDiagram>();
		for (AbstractFlowDiagram item : flowDiagram.workItems.values()) {
			if (item.isDeleted()) {
				continue;
			}
			if (item.isDefined()) {
				// Defined static subflows and flow arrays are collected and visited after the
				// loop, so each level's own undefined names come before those of its children.
				if (item instanceof FlowStaticSubFlowDiagram || item instanceof FlowStaticFlowArrayDiagram) {
					subFlows.add(item);
				}
			} else {
				undefinedItems.add(parentName + item.getName());
			}
		}
		for (AbstractFlowDiagram subFlow : subFlows) {
			findUndefinedWorkItems(flowDiagram.subflows.get(subFlow.getId()), undefinedItems, parentName
					+ subFlow.getName() + ":");
		}
	}

	/**
	 * @param nodeName for example "test123"
	 * @return the first non-deleted work item with this name
	 */
	private AbstractFlowDiagram getNodeByName(String nodeName) {
		AbstractFlowDiagram node = null;
		if (nodeName != null) {
			// The same lookup as getWorkItemDiagramByName. addItems uses it to resolve a
			// dependency's from/to names.
			for (AbstractFlowDiagram n : this.workItems.values()) {
				if (nodeName.equals(n.getName()) && !n.isDeleted()) {
					node = n;
					break;
				}
			}
		}
		return node;
	}

	/**
	 * @param jfFlow
	 * @param jfWorkItem
	 * @param jfEvent null when the work item is added without a triggering event
	 */
	private void addJFWorkItem(JFFlow jfFlow, Cloneable jfWorkItem, JFEvent jfEvent) {
		// Dispatches on the converted object's type to the matching JFFlow add method. Any object
		// not of these six types, including the nulls cached for linked events, adds nothing.
		if (jfWorkItem instanceof JFJob) {
			jfFlow.addJob((JFJob) jfWorkItem, jfEvent);
		} else if (jfWorkItem instanceof JFJobArray) {
			jfFlow.addJobArray((JFJobArray) jfWorkItem, jfEvent);
		} else if (jfWorkItem instanceof JFDynamicFlow) {
			jfFlow.addDynamicFlow((JFDynamicFlow) jfWorkItem, jfEvent);
		} else if (jfWorkItem instanceof JFDynamicFlowArray) {
			jfFlow.addDynamicFlowArray((JFDynamicFlowArray) jfWorkItem, jfEvent);
		} else if (jfWorkItem instanceof JFFlow) {
			jfFlow.addFlow((JFFlow) jfWorkItem, jfEvent);
		} else if (jfWorkItem instanceof JFFlowArray) {
			jfFlow.addFlowArray((JFFlowArray) jfWorkItem, jfEvent);
		}
	}

	/**
	 * add items to the work item and dependency maps. most items get a new unique id.
	 * 
	 * @param items
	 */
	private void addItems(List<AbstractFlowDiagram> items) {
		if (items != null) {
			// The first pass loads every work item. Dependencies are linked only in the second
			// pass, because they find their endpoints by name among the items loaded here.
			for (AbstractFlowDiagram workItem : items) {
				// In instance or debug mode every item counts as defined. Otherwise the branches
				// below decide.
				if (forInstance || forDebug) {
					workItem.setDefined(true);
				}
				if (workItem instanceof FlowJobDiagram) {
					// Jobs, job arrays, local jobs and other batch jobs count as defined once a
					// command is set, script jobs once a file is set, and alarms once a type is
					// set. Manual jobs and variable evaluators keep the flag they arrive with.
					if (((FlowJobDiagram) workItem).getJob().getCommand() != null) {
						workItem.setDefined(true);
					}
					workItem.setId(EditorCommonUtil.generateUniqueId());
					workItems.put(workItem.getId(), workItem);
					this.orderedListOfItems.add(workItem.getId());
				} else if (workItem instanceof FlowJobArrayDiagram) {
					if (((FlowJobArrayDiagram) workItem).getFlowJobArray().getCommand() != null) {
						workItem.setDefined(true);
					}
					workItem.setId(EditorCommonUtil.generateUniqueId());
					workItems.put(workItem.getId(), workItem);
					this.orderedListOfItems.add(workItem.getId());
				} else if (workItem instanceof FlowJobScriptDiagram) {
					if (((FlowJobScriptDiagram) workItem).getFlowJobScript().getFile() != null) {
						workItem.setDefined(true);
					}
					workItem.setId(EditorCommonUtil.generateUniqueId());
					workItems.put(workItem.getId(), workItem);
					this.orderedListOfItems.add(workItem.getId());
				} else if (workItem instanceof FlowJobArrayScriptDiagram) {
					if (((FlowJobArrayScriptDiagram) workItem).getFlowJobArrayScript().getFile() != null) {
						workItem.setDefined(true);
					}
					workItem.setId(EditorCommonUtil.generateUniqueId());
					workItems.put(workItem.getId(), workItem);
					this.orderedListOfItems.add(workItem.getId());
				} else if (workItem instanceof FlowLocalJobDiagram) {
					if (((FlowLocalJobDiagram) workItem).getFlowLocalJob().getCommand() != null) {
						workItem.setDefined(true);
					}
					workItem.setId(EditorCommonUtil.generateUniqueId());
					workItems.put(workItem.getId(), workItem);
					this.orderedListOfItems.add(workItem.getId());
				} else if (workItem instanceof FlowManualJobDiagram) {
					workItem.setId(EditorCommonUtil.generateUniqueId());
					workItems.put(workItem.getId(), workItem);
					this.orderedListOfItems.add(workItem.getId());
				} else if (workItem instanceof FlowOtherBatchDiagram) {
					if (((FlowOtherBatchDiagram) workItem).getFlowOtherBatchJob().getCommand() != null) {
						workItem.setDefined(true);
					}
					workItem.setId(EditorCommonUtil.generateUniqueId());
					workItems.put(workItem.getId(), workItem);
					this.orderedListOfItems.add(workItem.getId());
				} else if (workItem instanceof FlowJobFormDiagram) {
					workItem.setId(EditorCommonUtil.generateUniqueId());
					workItem.setDefined(true);
					workItems.put(workItem.getId(), workItem);
					this.orderedListOfItems.add(workItem.getId());
				} else if (workItem instanceof FlowVariableEvaluatorDiagram) {
					workItem.setId(EditorCommonUtil.generateUniqueId());
					workItems.put(workItem.getId(), workItem);
					this.orderedListOfItems.add(workItem.getId());
				} else if (workItem instanceof FlowAlarmDiagram) {
					if (((FlowAlarmDiagram) workItem).getFlowAlarm().getType() != null) {
						workItem.setDefined(true);
					}
					workItem.setId(EditorCommonUtil.generateUniqueId());
					workItems.put(workItem.getId(), workItem);
					this.orderedListOfItems.add(workItem.getId());
				} else if (workItem instanceof FlowLinkedEventDiagram) {
					workItem.setId(EditorCommonUtil.generateUniqueId());
					workItem.setDefined(true);
					workItems.put(workItem.getId(), workItem);
					this.orderedListOfItems.add(workItem.getId());
				} else if (workItem instanceof FlowProxyEventDiagram) {
					// Proxy, time and file events keep the id they were converted with, unlike the
					// other items, which get a generated id. They are always treated as defined.
					workItem.setDefined(true);
					workItems.put(workItem.getId(), workItem);
					this.orderedListOfItems.add(workItem.getId());
				} else if (workItem instanceof FlowTimeEventDiagram) {
					workItem.setDefined(true);
					workItems.put(workItem.getId(), workItem);
					this.orderedListOfItems.add(workItem.getId());
				} else if (workItem instanceof FlowFileEventDiagram) {
					workItem.setDefined(true);
					workItems.put(workItem.getId(), workItem);
					this.orderedListOfItems.add(workItem.getId());
				} else if (workItem instanceof FlowDynamicSubFlowDiagram) {
					workItem.setId(EditorCommonUtil.generateUniqueId());
					workItem.setDefined(true);
					workItems.put(workItem.getId(), workItem);
					this.orderedListOfItems.add(workItem.getId());
					// A dynamic subflow gets a child diagram only in instance or debug mode, built
					// from its running instance. In definition mode it has none.
					if (forInstance || forDebug) {
						subflows.put(workItem.getId(), new FlowDiagram(workItem.getId(),
								((FlowDynamicSubFlowDiagram) workItem).getJfFlowInstance(), forDebug));
					}
				} else if (workItem instanceof FlowDynamicFlowArrayDiagram) {
					workItem.setId(EditorCommonUtil.generateUniqueId());
					workItem.setDefined(true);
					workItems.put(workItem.getId(), workItem);
					this.orderedListOfItems.add(workItem.getId());
					// A dynamic flow array gets a child only in debug mode. That child is built
					// from the array instance's flow definition, so the child itself is in
					// definition mode.
					if (forDebug) {
						JFFlowArrayInstance jfFlowInstance = ((FlowDynamicFlowArrayDiagram) workItem)
								.getJfFlowArrayInstance();
						FlowDiagram dynamicFlowArrayDiagram = new FlowDiagram(workItem.getId(),
								jfFlowInstance.getFlowDefinition());
						subflows.put(workItem.getId(), dynamicFlowArrayDiagram);
					} else if (forInstance) {
					}
				} else if (workItem instanceof FlowStaticSubFlowDiagram) {
					workItem.setId(EditorCommonUtil.generateUniqueId());
					workItem.setDefined(true);
					workItems.put(workItem.getId(), workItem);
					this.orderedListOfItems.add(workItem.getId());
					// A static subflow's child depends on the mode. In instance mode it is built
					// from its instance. In debug mode it goes through the debug constructor,
					// whose id is the definition's name rather than this key. Otherwise it is
					// built from its based definition. Each of these recurses through addItems.
					if (forInstance) {
						FlowDiagram subflowDiagram = new FlowDiagram(workItem.getId(),
								((FlowStaticSubFlowDiagram) workItem).getJfFlowInstance());
						subflows.put(workItem.getId(), subflowDiagram);
					} else if (forDebug) {
						subflows.put(workItem.getId(), new FlowDiagram(
								((FlowStaticSubFlowDiagram) workItem).getJfFlowInstance()));
					} else {
						JFFlow basedJFFlow = ((FlowStaticSubFlowDiagram) workItem).getBasedJFlow();
						subflows.put(workItem.getId(), new FlowDiagram(workItem.getId(), basedJFFlow));
					}
				} else if (workItem instanceof FlowStaticFlowArrayDiagram) {
					workItem.setId(EditorCommonUtil.generateUniqueId());
					workItem.setDefined(true);
					workItems.put(workItem.getId(), workItem);
					this.orderedListOfItems.add(workItem.getId());
					// A static flow array follows the same pattern in debug and definition modes.
					// In instance mode it gets no child.
					if (forDebug) {
						JFFlowArrayInstance jfFlowInstance = ((FlowStaticFlowArrayDiagram) workItem)
								.getJfFlowArrayInstance();
						FlowDiagram staticFlowArrayDiagram = new FlowDiagram(workItem.getId(),
								jfFlowInstance.getFlowDefinition());
						subflows.put(workItem.getId(), staticFlowArrayDiagram);
					} else if (forInstance) {

					} else {
						JFFlow basedJFFlow = ((FlowStaticFlowArrayDiagram) workItem).getBasedJFlow();
						subflows.put(workItem.getId(), new FlowDiagram(workItem.getId(), basedJFFlow));
					}
				}
			}
			for (AbstractFlowDiagram dependencyItem : items) {
				if (dependencyItem instanceof FlowDependencyDiagram) {
					FlowDependencyDiagram dependency = (FlowDependencyDiagram) dependencyItem;

					// The source is looked up by name first and then as a raw id. The destination
					// is looked up by name only. If either endpoint cannot be resolved, the
					// dependency is silently left out.
					AbstractFlowDiagram srcDiagram = getNodeByName(dependency.getFrom());
					if (srcDiagram == null) {
						srcDiagram = this.workItems.get(dependency.getFrom());
					}

					AbstractFlowDiagram destDiagram = getNodeByName(dependency.getTo());
					if ((srcDiagram != null) && (destDiagram != null)) {
						// skip a connector already added between the same two items
						if (hasSameConnector(srcDiagram, destDiagram)) {
							continue;
						}
						// Dependencies receive fresh ids, the same as most work items.
						dependency.setId(EditorCommonUtil.generateUniqueId());
						if (srcDiagram instanceof FlowLinkedEventDiagram) {
							FlowLinkedEventDiagram linkEvent = (FlowLinkedEventDiagram) srcDiagram;
							// Records the destination on the linked event. toJFFlow later reads
							// these destinations to attach the combined event to each of them.
							linkEvent.addDestDiagram(destDiagram);
						}
						dependency.setSrcDiagram(srcDiagram);
						dependency.setDestDiagram(destDiagram);
						// from and to are rewritten from names to item ids, so getDependency(src,
						// dest) and hasSameConnector match by id after loading.
						dependency.setFrom(srcDiagram.getId());
						dependency.setTo(destDiagram.getId());

						dependencies.put(dependency.getId(), dependency);
						this.orderedListOfItems.add(dependency.getId());

						// another copy
						String fromto = dependency.getFrom() + SEPARATOR + dependency.getTo();
						// Indexed under the same from, NUL, to key that hasSameConnector builds. A
						// second connector between the same two items is then skipped.
						dependencies_fromto.put(fromto, dependency);
					}
				}
			}
			// Cleared at the end, so the duplicate check covers a single addItems call only.
			// Connectors added by reload are not checked against earlier ones.
			dependencies_fromto.clear();
		}
	}

	/**
	 * @param diagram
	 * @return Cloneable
	 * @throws JFException
	 */
	private Cloneable toJFWorkItem(AbstractFlowDiagram diagram) throws JFException {
		Object o = null;
		if (diagram instanceof FlowJobDiagram) {
			o = EditorFlowJobUtil.transferToJFJob((FlowJobDiagram) diagram);
			// should remove HostDependent if the Job which is same host as
			// this Job is deleted
			String sameJob = ((JFJob) o).getAttribute("HostDependent");
			// The HostDependent attribute names another job. If no non-deleted item has that name,
			// the attribute is removed. That includes the case where the attribute is absent,
			// because a null name finds no item.
			AbstractFlowDiagram jobDiagram = this.getWorkItemDiagramByName(sameJob);
			if (jobDiagram == null || jobDiagram.isDeleted()) {
				((JFJob) o).removeAttribute("HostDependent");
			}
		} else if (diagram instanceof FlowJobArrayDiagram) {
			o = EditorFlowJobUtil.transferToJFJobArray((FlowJobArrayDiagram) diagram);
			// should remove HostDependent if the Job which is same host as
			// this Job is deleted
			JFJob jfJob = ((JFJobArray) o).getJobDefinition();
			// The same HostDependent rule, applied to the job definition inside the array.
			String sameJob = jfJob.getAttribute("HostDependent");
			AbstractFlowDiagram jobDiagram = this.getWorkItemDiagramByName(sameJob);
			if (jobDiagram == null || jobDiagram.isDeleted()) {
				jfJob.removeAttribute("HostDependent");
			}
		} else if (diagram instanceof FlowJobScriptDiagram) {
			o = EditorFlowJobUtil.transferToJFJobScript((FlowJobScriptDiagram) diagram);
		} else if (diagram instanceof FlowJobArrayScriptDiagram) {
			o = EditorFlowJobUtil.transferToJFJobArrayScript((FlowJobArrayScriptDiagram) diagram);
		} else if (diagram instanceof FlowLocalJobDiagram) {
			o = EditorFlowJobUtil.transferToJFLocalJob((FlowLocalJobDiagram) diagram);
		} else if (diagram instanceof FlowManualJobDiagram) {
			o = EditorFlowJobUtil.transferToJFManualJob((FlowManualJobDiagram) diagram);
		} else if (diagram instanceof FlowJobFormDiagram) {
			FlowJobFormDiagram jobFormDiagram = (FlowJobFormDiagram) diagram;
			FlowJobForm jobForm = jobFormDiagram.getJobForm();
			boolean verified = EditorFlowFormUtil.verifyBasedTemplate(jobForm);
			// A template that fails verification only records the unpublish message. The
			// conversion continues.
			if (!verified) {
				this.setFlowUnpublishErrorMsg(String.format(
						"The application template that is associated with %s does not exist or is not published.",
						jobForm.getName()));
			}
			Agent agent = EditorFlowFormUtil.getAppTemplateAgent(EditorFlowFormUtil.getTemplateRelativePath(jobForm),
					jobForm.getBasedTemplateName(), Locale.getDefault());
			// When the template's agent is found, every required option must have a non-empty
			// value among the form's parameters. Otherwise the exception aborts the whole toJFFlow
			// call.
			if (agent != null) {
				Map<String, AppParam> appParams = new HashMap<String, AppParam>();
				for (AppParam appParam : jobForm.getParams()) {
					appParams.put(appParam.getId(), appParam);
				}
				for (Option option : EditorFlowFormUtil.findAllRequiredOptions(agent)) {
					AppParam required = appParams.get(option.getId());
					if ((required == null) || (required.getValue() == null)
							|| (required.getValue().length() == 0)) {
						throw new IllegalArgumentException(String.format("The field %s is required for %s.",
								option.getLabel(), jobForm.getName()));
					}
				}
			}
			// With an owner set, the form's property file is written under "owner:name" when it
			// does not already exist.
			if (this.owner != null) {
				String flowId = this.owner + ":" + this.name;
				if (!EditorFlowFormUtil.formPropertiesExists(flowId, jobForm)) {
					EditorFlowFormUtil.saveFormToFile(flowId, jobForm, jobForm.getFormOwner());
				}
			}
			// The definition-form test comes first, so such forms become dynamic flows and any
			// other job form becomes a job.
			if (jobForm instanceof FlowDefinitionForm) {
				o = EditorFlowFormUtil.transferToJFDynamicFlow(jobFormDiagram);
			} else if (jobForm instanceof FlowJobForm) {
				o = EditorFlowFormUtil.transferToJFJob(jobFormDiagram);
			}
		} else if (diagram instanceof FlowVariableEvaluatorDiagram) {
			o = EditorFlowJobUtil.transferToVE((FlowVariableEvaluatorDiagram) diagram, this.owner);
		} else if (diagram instanceof FlowOtherBatchDiagram) {
			o = EditorFlowJobUtil.transferToJFOtherBatchJob((FlowOtherBatchDiagram) diagram);
		} else if (diagram instanceof FlowAlarmDiagram) {
			o = EditorFlowJobUtil.transferToJFAlarm((FlowAlarmDiagram) diagram, this.owner);
		} else if (diagram instanceof FlowProxyEventDiagram) {
			o = EditorFlowEventUtil.transforToJFProxyEvent((FlowProxyEventDiagram) diagram);
		} else if (diagram instanceof FlowTimeEventDiagram) {
			o = EditorFlowEventUtil.transforToJFTimeEvent((FlowTimeEventDiagram) diagram);
		} else if (diagram instanceof FlowFileEventDiagram) {
			o = EditorFlowEventUtil.transforToJFFileEvent((FlowFileEventDiagram) diagram);
		} else if (diagram.isDefined() && diagram instanceof FlowStaticSubFlowDiagram) {
			o = EditorSubFlowUtil.transferToJFFlow(subflows.get(diagram.getId()));
			EditorSubFlowUtil.setJFFlowAttributes(subflows.get(diagram.getId()),
					(FlowStaticSubFlowDiagram) diagram, (JFFlow) o);
		} else if (diagram instanceof FlowStaticFlowArrayDiagram) {
			// A flow array is converted from its child diagram in the same way, with the array
			// item's settings applied afterwards.
			o = EditorSubFlowUtil.transferToJFFlowArray(subflows.get(diagram.getId()));
			EditorSubFlowUtil.setJFFlowArrayAttributes(subflows.get(diagram.getId()),
					(FlowStaticFlowArrayDiagram) diagram, (JFFlowArray) o);
		} else if (diagram instanceof FlowDynamicSubFlowDiagram) {
			o = EditorDynamicFlowUtil.transferToJFDynamicFlow((FlowDynamicSubFlowDiagram) diagram);
		} else if (diagram instanceof FlowDynamicFlowArrayDiagram) {
			o = EditorDynamicFlowUtil.transferToJFDynamicFlowArray((FlowDynamicFlowArrayDiagram) diagram);
		}
		// Returns null for any diagram type without a branch here, for example linked events.
		// toJFFlow relies on that null.
		return (Cloneable) o;
	}

	/**
	 * find available jobs among the direct inputs of a linked event
	 * 
	 * @param availableJobs
	 * @param linkedDiagram
	 */
	private void iterateLinkedNodeForAvailableJobs(List<String> availableJobs, AbstractFlowDiagram linkedDiagram) {
		// Examines every live input of the linked event, unlike the caller, which stops at the
		// first input. Linked events chained further back are not followed.
		for (FlowDependencyDiagram dependencyDiagram : dependencies.values()) {
			if (dependencyDiagram.isDeleted()) {
				continue;
			}
			if (!dependencyDiagram.getDestDiagram().getId().equals(linkedDiagram.getId())) {
				continue;
			}
			FlowDependency dependency = dependencyDiagram.getDependency();
			if (dependency instanceof FlowJobDependency) {
				FlowJobDependencyType type = ((FlowJobDependency) dependency).getType();
				if (type == FlowJobDependencyType.STARTS || type == FlowJobDependencyType.SUBMITTED) {
					AbstractFlowDiagram srcDiagram = dependencyDiagram.getSrcDiagram();
					availableJobs.add(String.format("Job[%s]", srcDiagram.getName()));
				}
			} else if (dependency instanceof FlowJobArrayDependency) {
				FlowJobArrayDependencyType type = ((FlowJobArrayDependency) dependency).getType();
				if (type == FlowJobArrayDependencyType.SUBMITTED) {
					AbstractFlowDiagram srcDiagram = dependencyDiagram.getSrcDiagram();
					availableJobs.add(String.format("Job Array[%s]", srcDiagram.getName()));
				}
			}
		}
	}
}
