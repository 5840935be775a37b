/*
 * Holds the display state of one node in a flow diagram: coordinates, identity, test-mode flags,
 * context menus with their JavaScript handler names, and a tooltip; the @Bean annotation lists the
 * exposed properties, so fields such as deleted, menuParams and expandParam are not among them.
 * Subclasses supply update, copyTo and the chart attributes, and can use the protected helpers
 * that push values from an edited job, job script or subflow model into another instance of the
 * same kind. The updateJob and updateJobScript helpers rename exception handler names to match a
 * new job name, sync the remaining fields, then mark the diagram defined, which empties its
 * temporary exception handlers. Both setMenus variants fill the menu list and the menu-to-method
 * map together, while setDebugMenus fills only the list.
 */
package com.platform.gui.ppm.view.model;

import com.ibm.juno.core.annotation.Bean;
import com.platform.gui.ppm.common.model.FlowFileTransfer;
import com.platform.gui.ppm.common.model.FlowLimit;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowOutput;
import com.platform.gui.ppm.common.model.FlowProcessing;
import com.platform.gui.ppm.common.model.FlowResource;
import com.platform.gui.ppm.common.model.FlowState;
import com.platform.gui.ppm.common.model.FlowSubmit;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.common.model.exception.impl.FlowJobArrayExceptionHandling;
import com.platform.gui.ppm.common.model.exception.impl.FlowJobExceptionHandling;
import com.platform.gui.ppm.common.model.flow.FlowDynamicOutputFileCondition;
import com.platform.gui.ppm.common.model.flow.FlowDynamicSubFlow;
import com.platform.gui.ppm.common.model.flow.FlowStaticSubFlow;
import com.platform.gui.ppm.common.model.job.FlowJob;
import com.platform.gui.ppm.common.model.job.FlowJobScript;
import com.platform.gui.ppm.common.model.job.FlowPreSubmit;
import com.platform.gui.ppm.editor.model.TempExceptionHandlers;
import com.platform.gui.ppm.view.util.FlowContextMenuUtil;
import com.platform.gui.ppm.view.util.FlowDebugContextMenuUtil;
import com.platform.gui.ppm.view.util.FlowFusionChartUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The abstract super class of flow diagram class
 */
@Bean(properties = { "id", "name", "x", "y", "uniqueIdForEvent", "type", "defined", "rerun", "onHold",
		"startpointForTest", "onHoldForTest", "state", "switchPathType", "menus", "isInstance", "isGlobal", "tip",
		"isForm" })
public abstract class AbstractFlowDiagram {

	// Boxed so they stay null after the no-argument constructor; the String constructor stores -1
	// for any coordinate it cannot parse.
	protected Integer x;
	protected Integer y;

	// Also serves as the event ID whenever uniqueIdForEvent is null; see getUniqueIdForEvent.
	protected String id;

	protected String name;
	/**
	 * When detect events , this ID will be used instead of id. If null , use id
	 * instead.
	 */
	protected String uniqueIdForEvent;
	/**
	 * Whether this diagram is defined flow diagram
	 */
	private boolean defined = false;
	/**
	 * Whether this diagram need to be deleted from the system. Which means there
	 * has been one is in the system, and this flag is set, so that when save,
	 * the system will delete the database instance of this diagram.
	 */
	private boolean deleted = false;

	// One instance per diagram, handed out by its getter and emptied in place each time
	// setDefined(true) runs, so callers holding it see it cleared.
	private TempExceptionHandlers tempExceptionHandlers = new TempExceptionHandlers();

	protected FlowType type;
	protected boolean rerun = false;
	protected boolean onHold = false;
	protected boolean startpointForTest = false;
	// Defaults to true and is only read and written through its getter and setter here.
	protected boolean keepInstanceStartPoint = true;// Whether keep the
													// startingpoint when
													// convert to instance
	protected boolean onHoldForTest = false;
	protected boolean keepInstanceHold = true;// Whether keep the hold point
												// when convert to instance

	protected String startpointIndex;
	// Boxed and defaulting to false, but setIsForm accepts null, so readers of getIsForm may need
	// to handle null.
	protected Boolean isForm = false;

	/**
	 * Map key is the menu, value is its JS method name
	 */
	private Map<FlowContextMenu, String> menuMethods = new HashMap<FlowContextMenu, String>();
	// Built only by setMenuParams as the flow type text followed by each parameter after an
	// ampersand; there is no plain setter.
	private String menuParams;
	protected String tip;
	protected String switchPathType;
	protected FlowState state;
	// Starts as "0" and has only a getter here, so a different value must be assigned directly by
	// a subclass.
	protected String expandParam = "0";
	// Boxed flags default to Boolean.FALSE rather than null, but their setters accept null.
	protected Boolean isInstance = Boolean.FALSE;
	protected Boolean isGlobal = Boolean.FALSE;
	// Ordered list of enabled menus; setMenus(FlowContextMenu...) appends to it, while
	// setMenus(FlowObject) and setDebugMenus clear it first.
	protected List<FlowContextMenu> menus = new ArrayList<FlowContextMenu>();
	// Kept meaningful only for JOB_ARRAY and JOB_ARRAY_SCRIPT nodes; addRemoveStartingPointForTest
	// resets it to false in every other case.
	private boolean runExitedElements;
	// Null until addRemoveStartingPointForTest or its setter runs; that method sets it to an empty
	// string whenever the node is not a job-array start point.
	private String userSpecifiedJobArrayIndex;

	public abstract FlowObject update(FlowObject flowObj);

	/**
	 * Copy the flow diagram properties to the other diagram.
	 * 
	 * @param other
	 */
	public abstract void copyTo(AbstractFlowDiagram other);

	/**
	 * Get the fusion chart attributes of this diagram.
	 */
	public abstract Map<String, String> getFusionChartElementAttr();

	// Leaves x and y null, so getX and getY return null until set.
	public AbstractFlowDiagram() {

	}

	/**
	 * 
	 * @param x
	 *            the X coordinates of the flow diagram.
	 * @param y
	 *            the Y coordinates of the flow diagram.
	 */
	public AbstractFlowDiagram(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Unparsable coordinates become -1.
	 * 
	 * @see AbstractFlowDiagram#AbstractFlowDiagram(int, int)
	 */
	public AbstractFlowDiagram(String x, String y) {
		// Integer.valueOf throws NumberFormatException for null or non-numeric text; each
		// coordinate is parsed on its own, so ("12", "abc") gives x = 12 and y = -1.
		try {
			this.x = Integer.valueOf(x);
		} catch (Exception e) {
			this.x = -1;
		}
		try {
			this.y = Integer.valueOf(y);
		} catch (Exception e) {
			this.y = -1;
		}
	}

	// Only a getter exists; the value is whatever the field holds, "0" unless a subclass changed
	// it.
	public String getExpandParam() {
		return this.expandParam;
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

	public String getSwitchPathType() {
		return switchPathType;
	}

	public void setSwitchPathType(String switchPathType) {
		this.switchPathType = switchPathType;
	}

	public FlowState getState() {
		return state;
	}

	public void setState(FlowState state) {
		this.state = state;
	}

	public Boolean getIsInstance() {
		return isInstance;
	}

	public void setIsInstance(Boolean isInstance) {
		this.isInstance = isInstance;
	}

	public Boolean getIsGlobal() {
		return isGlobal;
	}

	public void setIsGlobal(Boolean isGlobal) {
		this.isGlobal = isGlobal;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getMenuParams() {
		return menuParams;
	}

	public List<FlowContextMenu> getMenus() {
		return menus;
	}

	/**
	 * Enable the menus of this flow diagram.
	 * 
	 * @param flowContextMenus
	 */
	public void setMenus(FlowContextMenu... flowContextMenus) {
		// Appends without clearing, so calling it twice with the same menu lists it twice, while
		// the map entry for that menu is simply overwritten; the handler name here is derived from
		// the menu id alone.
		for (FlowContextMenu flowContextMenu : flowContextMenus) {
			putMenuMethod(flowContextMenu, FlowFusionChartUtil.getJSFunctionName(flowContextMenu.getId()));
			menus.add(flowContextMenu);
		}
	}

	/**
	 * Enable the menus which should be shown for this flow diagram.
	 * 
	 * @param flowObj
	 *            the associated backend object of the flow diagram.
	 */
	public void setMenus(FlowObject flowObj) {
		// Only the list is cleared; entries already in menuMethods stay, so getMenuMethod can
		// still return a name for a menu that is no longer listed.
		menus.clear();
		// Walks every FlowContextMenu constant in declaration order, so the resulting menu order
		// follows the enum, not the flow object.
		for (FlowContextMenu flowContextMenu : FlowContextMenu.values()) {
			if (FlowContextMenuUtil.isEnabledByFlowObject(flowContextMenu.getId(), flowObj)) {
				// This variant passes the flow object too, so the handler name can depend on it as
				// well as on the menu id.
				putMenuMethod(flowContextMenu, FlowFusionChartUtil.getJSFunctionName(flowContextMenu.getId(),
						flowObj));
				menus.add(flowContextMenu);
			}
		}
	}
	
	/**
	 * Enable the menus which should be shown for this flow diagram in test mode.
	 * 
	 * @param flowObj
	 *            the associated backend object of the flow diagram.
	 */
	public void setDebugMenus(FlowObject flowObj) {
		// Unlike setMenus(FlowObject), no handler names are registered, so getMenuMethod returns
		// whatever an earlier call left or null.
		menus.clear();
		for (FlowContextMenu flowContextMenu : FlowContextMenu.values()) {
			if (FlowDebugContextMenuUtil.isEnabledByFlowObject(flowContextMenu.getId(), flowObj)) {
				menus.add(flowContextMenu);
			}
		}
	}
	
	/**
	 * Set the menu params which used to check the menus.
	 * 
	 * @param flowType
	 *            the type of flow diagram.
	 * @param menuParams
	 */
	public void setMenuParams(FlowType flowType, String... menuParams) {
		// Starts from flowType.toString(), so flowType must not be null; if that text is T and the
		// params are "a" and "b", the result is "T&a&b", and with no params it is just "T".
		StringBuffer menuParamsStr = new StringBuffer(flowType.toString());
		for (String param : menuParams) {
			menuParamsStr.append("&").append(param);
		}
		this.menuParams = menuParamsStr.toString();
	}

	// Replaces any earlier method name stored for the same menu.
	public void putMenuMethod(FlowContextMenu flowContextMenu, String methodName) {
		menuMethods.put(flowContextMenu, methodName);
	}

	// Returns null for a menu that was never registered through putMenuMethod or setMenus.
	public String getMenuMethod(FlowContextMenu flowContextMenu) {
		return menuMethods.get(flowContextMenu);
	}

	public FlowType getType() {
		return type;
	}

	public void setType(FlowType type) {
		this.type = type;
	}

	public Integer getX() {
		return x;
	}

	public void setX(Integer x) {
		this.x = x;
	}

	public Integer getY() {
		return y;
	}

	public void setY(Integer y) {
		this.y = y;
	}

	public boolean isDefined() {
		return defined;
	}

	public TempExceptionHandlers getTempExceptionHandlers() {
		return tempExceptionHandlers;
	}

	// Only setting true clears the temporary handlers; setting false leaves them untouched.
	public void setDefined(boolean defined) {
		this.defined = defined;
		if (this.defined) {
			this.tempExceptionHandlers.clear();
		}
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public boolean isRerun() {
		return rerun;
	}

	public void setRerun(boolean rerun) {
		this.rerun = rerun;
	}

	public boolean isOnHold() {
		return onHold;
	}

	public void setOnHold(boolean onHold) {
		this.onHold = onHold;
	}

	public boolean isStartpointForTest() {
		return startpointForTest;
	}

	public void setStartpointForTest(boolean startpointForTest) {
		this.startpointForTest = startpointForTest;
	}

	/**
	 * Add or remove the starting point in test mode.
	 * 
	 * @param startpointForTest
	 *            whether this node should be the starting point of the test. If
	 *            <code>true</code>, add this node as a starting point of the
	 *            test, otherwise remove this node from the starting points of
	 *            the test.
	 * @param runExitAlements
	 *            only used for {@link FlowType#JOB_ARRAY} and
	 *            {@link FlowType#JOB_ARRAY_SCRIPT}. Whether run the exited
	 *            elements in the job array.
	 * @param userSpecifiedJobArrayIndex
	 *            only used for {@link FlowType#JOB_ARRAY} and
	 *            {@link FlowType#JOB_ARRAY_SCRIPT}. The elements of the job
	 *            array which should be run.
	 */
	public void addRemoveStartingPointForTest(boolean startpointForTest, boolean runExitAlements, String userSpecifiedJobArrayIndex) {
		// Job-array nodes are those whose type is JOB_ARRAY or JOB_ARRAY_SCRIPT; every other type,
		// including a null type, takes the else branch.
		boolean isJobArray = (this.getType() == FlowType.JOB_ARRAY || this.getType() == FlowType.JOB_ARRAY_SCRIPT) ? true : false;
		if (isJobArray) {
			// Only when a job-array node becomes a start point are the caller's runExitAlements
			// and index stored; in both other branches those arguments are ignored and the fields
			// reset to false and "".
			if (startpointForTest) {
				this.setStartpointForTest(startpointForTest);
				this.setRunExitedElements(runExitAlements);
				this.setUserSpecifiedJobArrayIndex(userSpecifiedJobArrayIndex);
			} else {
				this.setStartpointForTest(startpointForTest);
				this.setRunExitedElements(false);
				this.setUserSpecifiedJobArrayIndex("");
			}
		} else {
			this.setStartpointForTest(startpointForTest);
			this.setRunExitedElements(false);
			this.setUserSpecifiedJobArrayIndex("");
		}
	}

	public boolean isOnHoldForTest() {
		return onHoldForTest;
	}

	public void setOnHoldForTest(boolean onHoldForTest) {
		this.onHoldForTest = onHoldForTest;
	}

	public String getStartpointIndex() {
		return startpointIndex;
	}

	public void setStartpointIndex(String startpointIndex) {
		this.startpointIndex = startpointIndex;
	}

	/** @see #runExitedElements */
	public boolean getRunExitedElements() {
		return runExitedElements;
	}

	/** @see #runExitedElements */
	public void setRunExitedElements(boolean runExitedElements) {
		this.runExitedElements = runExitedElements;
	}

	/** @see #userSpecifiedJobArrayIndex */
	public String getUserSpecifiedJobArrayIndex() {
		return userSpecifiedJobArrayIndex;
	}

	/** @see #userSpecifiedJobArrayIndex */
	public void setUserSpecifiedJobArrayIndex(String userSpecifiedJobArrayIndex) {
		this.userSpecifiedJobArrayIndex = userSpecifiedJobArrayIndex;
	}

	/**
	 * 
	 * Update the FlowJob with another to sync.
	 * 
	 * @param oldFlowJob
	 * @param newFlowJob
	 */
	protected void updateJob(FlowJob oldFlowJob, FlowJob newFlowJob) {

		// newJobName must not be null because equals is called on it; when the names differ,
		// oldJobName must not be null either, since String.replace rejects a null target.
		String oldJobName = oldFlowJob.getName();
		String newJobName = newFlowJob.getName();

		// update the exception handler name of the job.
		if (!newJobName.equals(oldJobName)) {
			oldFlowJob.setName(newJobName);
			List<FlowExceptionHandling> handlers = oldFlowJob.getExceptions();
			if (handlers != null) {
				for (FlowExceptionHandling handler : handlers) {
					String handlerName = handler.getName();
					if (handlerName != null) {
						// Replaces every occurrence of the old name, so with old "job1" and new
						// "job2" a handler named "job1_exit" becomes "job2_exit", and "job10_exit"
						// becomes "job20_exit" as well.
						handler.setName(handlerName.replace(oldJobName, newJobName));
					}
				}
			}
		}
		// Copies every other field from the new job into the old one; the name is handled above
		// because updateBasicJobInfo does not copy it.
		updateBasicJobInfo(oldFlowJob, newFlowJob);

		// The diagram name follows the job name, and setDefined(true) empties the temporary
		// exception handlers.
		this.setName(newJobName);
		this.setDefined(true);
	}

	/**
	 * 
	 * Copy the basic information of the job to the job.
	 * 
	 * @param from
	 * @param to
	 */
	protected void copyJobto(FlowJob from, FlowJob to) {
		// Arguments are swapped on purpose: updateBasicJobInfo writes its second argument into its
		// first, so this copies from into to.
		updateBasicJobInfo(to, from);

		// Handlers are rebuilt as new objects instead of sharing from's instances; any handler
		// that is neither job nor job-array handling is dropped from the copy.
		List<FlowExceptionHandling> handlers = from.getExceptions();

		if (handlers != null) {
			List<FlowExceptionHandling> newHandlers = new LinkedList<FlowExceptionHandling>();

			for (FlowExceptionHandling handler : handlers) {
				FlowExceptionHandling newHandler = null;
				if (handler instanceof FlowJobExceptionHandling) {
					newHandler = new FlowJobExceptionHandling();
					((FlowJobExceptionHandling) newHandler).setType(((FlowJobExceptionHandling) handler).getType());
				} else if (handler instanceof FlowJobArrayExceptionHandling) {
					newHandler = new FlowJobArrayExceptionHandling();
					((FlowJobArrayExceptionHandling) newHandler)
							.setType(((FlowJobArrayExceptionHandling) handler).getType());
				}
				// Handler names are rewritten from from's job name to to's current name, which
				// updateBasicJobInfo leaves unchanged.
				if (newHandler != null) {
					newHandler.setComparision(handler.getComparision());
					newHandler.setValue(handler.getValue());

					newHandler.setAfterMinutes(handler.getAfterMinutes());
					newHandler.setMaxRerunNumbers(handler.getMaxRerunNumbers());
					newHandler.setActionType(handler.getActionType());
					newHandler.setAlarm(handler.getAlarm());

					String handlerName = handler.getName();
					if (handlerName != null) {
						newHandler.setName(handlerName.replace(from.getName(), to.getName()));
					}
					newHandlers.add(newHandler);
				}
			}
			// Replaces to's list completely; a null list on from leaves to with null rather than
			// an empty list.
			to.setExceptions(newHandlers);
		} else {
			to.setExceptions(null);
		}
	}

	// Writes newFlowJob's values into oldFlowJob's existing nested objects, so other references to
	// those objects see the change. Both jobs must have output and error file objects; submit,
	// processing, resource, limit, file transfer and pre-submit are copied only when the new job
	// has them, and the old job must then have its own instance.
	private void updateBasicJobInfo(FlowJob oldFlowJob, FlowJob newFlowJob) {

		oldFlowJob.setCommand(newFlowJob.getCommand());
		oldFlowJob.setLoginShell(newFlowJob.getLoginShell());
		oldFlowJob.setPartProject(newFlowJob.getPartProject());

		oldFlowJob.setWorkingDir(newFlowJob.getWorkingDir());
		oldFlowJob.setEnvVariables(newFlowJob.getEnvVariables());
		oldFlowJob.setExitCode(newFlowJob.getExitCode());

		oldFlowJob.setInputFile(newFlowJob.getInputFile());
		// Only three output fields are copied here; other FlowOutput fields such as directory and
		// index are left as they were.
		FlowOutput outputFiles = oldFlowJob.getOutputFiles();
		outputFiles.setOverridden(newFlowJob.getOutputFiles().getOverridden());
		outputFiles.setHaveOutputFile(newFlowJob.getOutputFiles().getHaveOutputFile());
		outputFiles.setOutputFileName(newFlowJob.getOutputFiles().getOutputFileName());
		FlowOutput errorFiles = oldFlowJob.getErrorFiles();
		errorFiles.setOverridden(newFlowJob.getErrorFiles().getOverridden());
		errorFiles.setHaveOutputFile(newFlowJob.getErrorFiles().getHaveOutputFile());
		errorFiles.setOutputFileName(newFlowJob.getErrorFiles().getOutputFileName());
		oldFlowJob.setNotification(newFlowJob.getNotification());
		oldFlowJob.setRunAsUser(newFlowJob.getRunAsUser());

		// A null submit on the new job keeps the old job's submit settings instead of clearing
		// them.
		FlowSubmit newFlowSubmit = newFlowJob.getSubmit();
		if (newFlowSubmit != null) {
			FlowSubmit submit = oldFlowJob.getSubmit();
			submit.setQueues(newFlowSubmit.getQueues());
			submit.setProfile(newFlowSubmit.getProfile());
			submit.setAgreement(newFlowSubmit.getAgreement());
			submit.setOnHold(newFlowSubmit.getOnHold());
		}

		FlowProcessing newProcessing = newFlowJob.getProcessing();
		if (newProcessing != null) {
			FlowProcessing processing = oldFlowJob.getProcessing();
			processing.setHostRequirement(newProcessing.getHostRequirement());
			processing.setMaxProcessors(newProcessing.getMaxProcessors());
			processing.setMinProcessors(newProcessing.getMinProcessors());
			processing.setUserPriority(newProcessing.getUserPriority());
			processing.setUserGroup(newProcessing.getUserGroup());
			processing.setPreCommand(newProcessing.getPreCommand());
		}

		FlowResource newResource = newFlowJob.getResource();
		if (newResource != null) {
			FlowResource resource = oldFlowJob.getResource();
			resource.setExpression(newResource.getExpression());
		}

		FlowLimit newLimit = newFlowJob.getLimit();
		if (newLimit != null) {
			FlowLimit limit = oldFlowJob.getLimit();
			limit.setHost(newLimit.getHost());
			limit.setMaxCpuTime(newLimit.getMaxCpuTime());
			limit.setMaxRunTime(newLimit.getMaxRunTime());
			limit.setMaxFileSize(newLimit.getMaxFileSize());
			limit.setMaxCoreFileSize(newLimit.getMaxCoreFileSize());
			limit.setMaxMemorySize(newLimit.getMaxMemorySize());
			limit.setMaxDataSize(newLimit.getMaxDataSize());
			limit.setMaxStackSize(newLimit.getMaxStackSize());
		}

		FlowFileTransfer newFileTransfer = newFlowJob.getFileTransfer();
		if (newFileTransfer != null) {
			FlowFileTransfer fileTransfer = oldFlowJob.getFileTransfer();
			fileTransfer.setExpressions(newFileTransfer.getExpressions());
		}

		FlowPreSubmit newPreSubmit = newFlowJob.getPreSubmit();
		if (newPreSubmit != null) {
			FlowPreSubmit preSubmit = oldFlowJob.getPreSubmit();
			preSubmit.setOptions(newPreSubmit.getOptions());
			preSubmit.setAvailableJobs(newPreSubmit.getAvailableJobs());
			preSubmit.setSelectedJobs(newPreSubmit.getSelectedJobs());
		}

		// A null description on the new job keeps the old one, so a description cannot be cleared
		// through this path.
		if (newFlowJob.getDesc() != null) {
			oldFlowJob.setDesc(newFlowJob.getDesc());
		}
	}

	/**
	 * Update the basic information of {@link FlowJobScript}
	 * 
	 * @param oldJobScript
	 * @param newJobScript
	 */
	private void updateBaseJobScriptInfo(FlowJobScript oldJobScript, FlowJobScript newJobScript) {
		// Covers only the fields a job script carries here; the name and exception handlers are
		// handled by the callers.
		oldJobScript.setFile(newJobScript.getFile());
		oldJobScript.setWorkingDir(newJobScript.getWorkingDir());
		oldJobScript.setEnvVariables(newJobScript.getEnvVariables());
		oldJobScript.setExitCode(newJobScript.getExitCode());
		oldJobScript.setRunAsUser(newJobScript.getRunAsUser());
		if (newJobScript.getDesc() != null) {
			oldJobScript.setDesc(newJobScript.getDesc());
		}
	}

	/**
	 * @see #uniqueIdForEvent
	 */
	public String getUniqueIdForEvent() {
		// Falls back to id only when uniqueIdForEvent is null; an empty string is returned as is.
		return uniqueIdForEvent == null ? id : uniqueIdForEvent;
	}

	/**
	 * @see #uniqueIdForEvent
	 */
	public void setUniqueIdForEvent(String uniqueIdForEvent) {
		this.uniqueIdForEvent = uniqueIdForEvent;
	}

	/**
	 * 
	 * Update old job script from new job script.
	 * 
	 * @param oldJobScript
	 * @param newJobScript
	 */
	protected void updateJobScript(FlowJobScript oldJobScript, FlowJobScript newJobScript) {
		// Same rules as updateJob: newJobName must be non-null, and oldJobName must be non-null
		// whenever the names differ.
		String oldJobName = oldJobScript.getName();
		String newJobName = newJobScript.getName();

		if (!newJobName.equals(oldJobName)) {
			oldJobScript.setName(newJobName);
			List<FlowExceptionHandling> handlers = oldJobScript.getExceptions();

			if (handlers != null) {
				for (FlowExceptionHandling handler : handlers) {

					String handlerName = handler.getName();
					if (handlerName != null) {
						handler.setName(handlerName.replace(oldJobName, newJobName));
					}
				}
			}
		}

		// Runs after the rename so the handler names are already updated before the remaining
		// fields are copied.
		updateBaseJobScriptInfo(oldJobScript, newJobScript);

		this.setName(newJobName);
		this.setDefined(true);
	}

	/**
	 * Copy source job script to the dest one.
	 * 
	 * @param from
	 * @param to
	 */
	protected void copyJobScriptTo(FlowJobScript from, FlowJobScript to) {
		// Arguments are swapped so the helper copies from into to; the handler list is then
		// rebuilt exactly as in copyJobto.
		updateBaseJobScriptInfo(to, from);
		List<FlowExceptionHandling> handlers = from.getExceptions();

		if (handlers != null) {
			List<FlowExceptionHandling> newHandlers = new LinkedList<FlowExceptionHandling>();

			for (FlowExceptionHandling handler : handlers) {
				FlowExceptionHandling newHandler = null;

				if (handler instanceof FlowJobExceptionHandling) {
					newHandler = new FlowJobExceptionHandling();
					((FlowJobExceptionHandling) newHandler).setType(((FlowJobExceptionHandling) handler).getType());

				} else if (handler instanceof FlowJobArrayExceptionHandling) {
					newHandler = new FlowJobArrayExceptionHandling();
					((FlowJobArrayExceptionHandling) newHandler)
							.setType(((FlowJobArrayExceptionHandling) handler).getType());
				}

				if (newHandler != null) {
					newHandler.setComparision(handler.getComparision());
					newHandler.setValue(handler.getValue());
					newHandler.setAfterMinutes(handler.getAfterMinutes());
					newHandler.setMaxRerunNumbers(handler.getMaxRerunNumbers());
					newHandler.setActionType(handler.getActionType());
					newHandler.setAlarm(handler.getAlarm());

					String handlerName = handler.getName();
					if (handlerName != null) {
						newHandler.setName(handlerName.replace(from.getName(), to.getName()));
					}
					newHandlers.add(newHandler);
				}
			}
			to.setExceptions(newHandlers);
		} else {
			to.setExceptions(null);
		}
	}

	/**
	 * Update {@link FlowDynamicSubFlow}
	 * 
	 * @param from
	 * @param to
	 */
	protected void updateDynamicFlow(FlowDynamicSubFlow from, FlowDynamicSubFlow to) {
		// Here the first argument is the source, the reverse of updateJob's order.
		to.setTargetFlowName(from.getTargetFlowName());
		to.setInputVariables(from.getInputVariables());
		to.setUpdateCondition(from.getUpdateCondition());

		to.setOutputFileCondition(from.getOutputFileCondition());

		// Output details are copied only for OVERRIDE; for any other condition to keeps its
		// current output object unchanged. from must have an output file when the condition is
		// OVERRIDE.
		if (to.getOutputFileCondition() == FlowDynamicOutputFileCondition.OVERRIDE) {
			FlowOutput toStdout = to.getOutputFile();
			if (toStdout == null) {
				toStdout = new FlowOutput();
				to.setOutputFile(toStdout);
			}

			FlowOutput fromStdout = from.getOutputFile();

			toStdout.setHaveOutputFile(fromStdout.getHaveOutputFile());
			toStdout.setOutputFileDir(fromStdout.getOutputFileDir());
			toStdout.setOutputFileName(fromStdout.getOutputFileName());
			toStdout.setAddIndex(fromStdout.getAddIndex());
		}

		to.setErrorFileCondition(from.getErrorFileCondition());
		// The error file follows the same rule as the output file: it is copied only for OVERRIDE,
		// and a missing target object is created first.
		if (to.getErrorFileCondition() == FlowDynamicOutputFileCondition.OVERRIDE) {
			FlowOutput toStderr = to.getErrorFile();
			if (toStderr == null) {
				toStderr = new FlowOutput();
				to.setErrorFile(toStderr);
			}

			FlowOutput fromStderr = from.getErrorFile();

			toStderr.setHaveOutputFile(fromStderr.getHaveOutputFile());
			toStderr.setOutputFileDir(fromStderr.getOutputFileDir());
			toStderr.setOutputFileName(fromStderr.getOutputFileName());
			toStderr.setAddIndex(fromStderr.getAddIndex());
		}
	}

	/**
	 * Update {@link FlowStaticSubFlow}
	 * 
	 * @param from
	 * @param to
	 */
	protected void updateStaticSubFlow(FlowStaticSubFlow from, FlowStaticSubFlow to) {
		// The description is copied even when null, unlike the job helpers, which skip a null
		// description.
		to.setDesc(from.getDesc());
		to.setWorkingDir(from.getWorkingDir());
		to.setInputVariables(from.getInputVariables());

		FlowOutput fromStdout = from.getOutputFile();
		FlowOutput toStdout = to.getOutputFile();
		if (toStdout == null) {
			// A new target output starts as overridden, but the next step immediately replaces
			// that with from's flag.
			toStdout = new FlowOutput();
			toStdout.setOverridden(true);
			to.setOutputFile(toStdout);
		}
		toStdout.setOverridden(fromStdout.getOverridden());
		// File details are copied only when from's flag is true; otherwise to keeps its previous
		// directory, name and index values.
		if (toStdout.getOverridden()) {
			toStdout.setHaveOutputFile(fromStdout.getHaveOutputFile());
			toStdout.setOutputFileDir(fromStdout.getOutputFileDir());
			toStdout.setOutputFileName(fromStdout.getOutputFileName());
			toStdout.setAddIndex(fromStdout.getAddIndex());
		}

		FlowOutput fromStderr = from.getErrorFile();
		FlowOutput toStderr = to.getErrorFile();
		if (toStderr == null) {
			toStderr = new FlowOutput();
			toStderr.setOverridden(true);
			to.setErrorFile(toStderr);
		}
		// The error file mirrors the output file logic: adopt from's overridden flag, then copy
		// details only when it is true.
		toStderr.setOverridden(fromStderr.getOverridden());
		if (toStderr.getOverridden()) {
			toStderr.setHaveOutputFile(fromStderr.getHaveOutputFile());
			toStderr.setOutputFileDir(fromStderr.getOutputFileDir());
			toStderr.setOutputFileName(fromStderr.getOutputFileName());
			toStderr.setAddIndex(fromStderr.getAddIndex());
		}
	}

	public boolean isKeepInstanceStartPoint() {
		return keepInstanceStartPoint;
	}

	public void setKeepInstanceStartPoint(boolean keepInstanceStartPoint) {
		this.keepInstanceStartPoint = keepInstanceStartPoint;
	}

	public boolean isKeepInstanceHold() {
		return keepInstanceHold;
	}

	public void setKeepInstanceHold(boolean keepInstanceHold) {
		this.keepInstanceHold = keepInstanceHold;
	}

	public Boolean getIsForm() {
		return isForm;
	}

	public void setIsForm(Boolean isForm) {
		this.isForm = isForm;
	}
}
