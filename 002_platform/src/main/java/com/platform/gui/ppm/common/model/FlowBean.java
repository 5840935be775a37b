/*
 * Abstract mutable base holding a flow's descriptive, ownership, notification, trigger,
 * exception-handling, output and version data behind plain getters and setters, with no logic
 * beyond storage. Some members start filled in: empty strings, fresh FlowNotification,
 * FlowTriggerEvents, FlowCompletionAttribute and FlowOutput objects, and empty lists.
 * currentVersion, histories, proxyDependents, versions and statistic start null, so callers must
 * check those. Getters return the stored objects themselves, so changing a returned list or object
 * changes this bean.
 */
package com.platform.gui.ppm.common.model;

import com.platform.gui.ppm.common.model.event.FlowTriggerEvents;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.definition.model.FlowCompletionAttribute;

import java.util.ArrayList;
import java.util.List;

public abstract class FlowBean extends FlowObject {
	protected String dbId;
	protected String id;
	protected String name;
	protected String owner;
	/**
	 * deleted starts false and is read through isDeleted.
	 */
	protected boolean deleted = false;
	protected String runAsUser;
	protected FlowOwnerType ownerType;
	protected String submitter;
	/**
	 * desc, workingDir and variables default to "", so their getters return an empty string rather
	 * than null until a setter stores null.
	 */
	protected String desc = "";
	protected String workingDir = "";
	protected String variables = "";
	/**
	 * currentVersion is stored independently of versions; setting one does not update the other.
	 */
	protected FlowVersion currentVersion;
	protected FlowNotification notification = new FlowNotification();
	/**
	 * options and exceptions start as empty ArrayLists that callers may add to directly through
	 * the getters.
	 */
	protected List<FlowAttributeOption> options = new ArrayList<FlowAttributeOption>();
	protected FlowTriggerEvents triggerEvents = new FlowTriggerEvents();
	protected List<FlowExceptionHandling> exceptions = new ArrayList<FlowExceptionHandling>();
	protected List<FlowHistory> histories;
	protected List<FlowProxyDependency> proxyDependents;
	protected FlowCompletionAttribute completionAttribute = new FlowCompletionAttribute();
	/**
	 * outputFile and errorFile are two separate FlowOutput instances, so changing one does not
	 * change the other unless a setter later stores the same object in both.
	 */
	protected FlowOutput outputFile = new FlowOutput();
	protected FlowOutput errorFile = new FlowOutput();
	protected List<FlowVersion> versions;
	protected FlowStatistic statistic;
	/**
	 * Unlike the protected fields, instanceState is private, so subclasses reach it only through
	 * its accessors; it starts as "".
	 */
	private String instanceState = "";
	
	public FlowBean() {
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public String getRunAsUser() {
		return runAsUser;
	}
	public void setRunAsUser(String runAsUser) {
		this.runAsUser = runAsUser;
	}
	public String getSubmitter() {
		return submitter;
	}
	public void setSubmitter(String submitter) {
		this.submitter = submitter;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getVariables() {
		return variables;
	}
	public void setVariables(String variables) {
		this.variables = variables;
	}
	public FlowNotification getNotification() {
		return notification;
	}
	public void setNotification(FlowNotification notification) {
		this.notification = notification;
	}
	public List<FlowAttributeOption> getOptions() {
		return options;
	}
	public void setOptions(List<FlowAttributeOption> options) {
		this.options = options;
	}
	public FlowTriggerEvents getTriggerEvents() {
		return triggerEvents;
	}
	public void setTriggerEvents(FlowTriggerEvents triggerEvents) {
		this.triggerEvents = triggerEvents;
	}
	public List<FlowExceptionHandling> getExceptions() {
		return exceptions;
	}
	public void setExceptions(List<FlowExceptionHandling> exceptions) {
		this.exceptions = exceptions;
	}
	public List<FlowHistory> getHistories() {
		return histories;
	}
	public void setHistories(List<FlowHistory> histories) {
		this.histories = histories;
	}
	public List<FlowProxyDependency> getProxyDependents() {
		return proxyDependents;
	}
	public void setProxyDependents(List<FlowProxyDependency> proxyDependents) {
		this.proxyDependents = proxyDependents;
	}
	
	public FlowCompletionAttribute getCompletionAttribute() {
		return completionAttribute;
	}
	/**
	 * setCompletionAttributes and setCompletionAttribute both write the same completionAttribute
	 * field, so either name works.
	 */
	public void setCompletionAttributes(
			FlowCompletionAttribute completionAttribute) {
		this.completionAttribute = completionAttribute;
	}
	public FlowVersion getCurrentVersion() {
		return currentVersion;
	}
	public void setCurrentVersion(FlowVersion currentVersion) {
		this.currentVersion = currentVersion;
	}
	
	public List<FlowVersion> getVersions() {
		return versions;
	}

	public void setVersions(List<FlowVersion> versions) {
		this.versions = versions;
	}
	
	public void setCompletionAttribute(FlowCompletionAttribute completionAttribute) {
		this.completionAttribute = completionAttribute;
	}
	public String getWorkingDir() {
		return workingDir;
	}
	public void setWorkingDir(String workingDir) {
		this.workingDir = workingDir;
	}
	public FlowOutput getOutputFile() {
		return outputFile;
	}
	public void setOutputFile(FlowOutput outputFile) {
		this.outputFile = outputFile;
	}
	public FlowOutput getErrorFile() {
		return errorFile;
	}
	public void setErrorFile(FlowOutput errorFile) {
		this.errorFile = errorFile;
	}
	public FlowOwnerType getOwnerType() {
		return ownerType;
	}
	public void setOwnerType(FlowOwnerType ownerType) {
		this.ownerType = ownerType;
	}
	public FlowStatistic getStatistic() {
		return statistic;
	}
	
	public void setStatistic(FlowStatistic statistic) {
		this.statistic = statistic;
	}

	public String getDbId() {
		return dbId;
	}

	public void setDbId(String dbId) {
		this.dbId = dbId;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public String getInstanceState() {
		return instanceState;
	}

	public void setInstanceState(String instanceState) {
		this.instanceState = instanceState;
	}
}
