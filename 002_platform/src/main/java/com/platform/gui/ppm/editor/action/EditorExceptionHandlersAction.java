/*
 * Exposes the exception-handler editor for a flow diagram: it lists, shows, creates, updates,
 * removes and clears the handlers of either the root flow or one of its work items. Each public
 * method first gets the current flow diagram, then picks a work item diagram when itemId is
 * non-empty, or the root flow otherwise. The show methods fill fields that the page reads through
 * the getters. The changing methods build a handler from the request fields via
 * createBasicHandler, change the handler lists, record each change in the matching
 * TempExceptionHandlers, and write a JSON Result into inputStream, returning "none".
 */
package com.platform.gui.ppm.editor.action;

import com.ibm.juno.core.serializer.SerializeException;
import com.platform.gui.ppm.common.action.FlowAbstractAction;
import com.platform.gui.ppm.common.exception.PPMServiceException;
import com.platform.gui.ppm.common.model.FlowAlarm;
import com.platform.gui.ppm.common.model.FlowComparison;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.common.model.exception.impl.FlowDefinitionExceptionHandling;
import com.platform.gui.ppm.common.model.exception.impl.FlowJobArrayExceptionHandling;
import com.platform.gui.ppm.common.model.exception.impl.FlowJobExceptionHandling;
import com.platform.gui.ppm.common.model.exception.type.FlowDefinitionExceptionHandlingType;
import com.platform.gui.ppm.common.model.exception.type.FlowExceptionActionType;
import com.platform.gui.ppm.common.model.exception.type.FlowJobArrayExceptionHandlingType;
import com.platform.gui.ppm.common.model.exception.type.FlowJobExceptionHandlingType;
import com.platform.gui.ppm.common.model.flow.FlowStaticFlowArray;
import com.platform.gui.ppm.common.model.flow.FlowStaticSubFlow;
import com.platform.gui.ppm.editor.model.FlowDiagram;
import com.platform.gui.ppm.editor.model.Result;
import com.platform.gui.ppm.editor.model.TempExceptionHandlers;
import com.platform.gui.ppm.editor.service.IEditorJobDefinitionService;
import com.platform.gui.ppm.editor.util.EditorCommonUtil;
import com.platform.gui.ppm.editor.util.EditorFlowExceptionHandlerUtil;
import com.platform.gui.ppm.editor.util.EditorSubFlowUtil;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.flow.FlowDynamicFlowArrayDiagram;
import com.platform.gui.ppm.view.model.flow.FlowDynamicSubFlowDiagram;
import com.platform.gui.ppm.view.model.flow.FlowStaticFlowArrayDiagram;
import com.platform.gui.ppm.view.model.flow.FlowStaticSubFlowDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobArrayDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobArrayScriptDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobScriptDiagram;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class EditorExceptionHandlersAction  extends FlowAbstractAction {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(EditorExceptionHandlersAction.class);
	/**
	 * Used only by toExceptionHandler to load alarm names; it is set from outside through
	 * setService, and nothing here checks it for null.
	 */
	private IEditorJobDefinitionService service;
	/**
	 * Chooses the target of every action: a non-empty value is looked up as a work item of the
	 * current flow diagram, and an empty one means the root flow.
	 */
	private String itemId;
	/**
	 * Filled by toExceptionHandlers so the list page can render the handlers of the chosen
	 * diagram.
	 */
	private List<FlowExceptionHandling> exceptionHandlers;
	
	/**
	 * To exception handlers
	 */
	public String toExceptionHandlers(){
		if(logger.isDebugEnabled()){
			logger.debug(String.format("To exception handlers. itemId: %s}", this.itemId));
		}
		FlowDiagram flowDiagram = this.findCurrentFlowDiagram();
		if(flowDiagram == null){
			this.addActionError(this.getText("ppm.editor.error.no.flow", new String[]{flowId}));
			return "error";
		}
		// For a work item the list comes from findAllHandlers; for the root it is the flow's own
		// exceptions list.
		if(EditorCommonUtil.isNotEmptyStr(this.itemId)){
			AbstractFlowDiagram diagram = flowDiagram.getWorkItemDiagram(this.itemId);
			if(diagram == null){
				this.addActionError(this.getText("ppm.editor.error.no.job.info", new String[]{this.itemId}));
				return "error";
			}
			this.exceptionHandlers = EditorFlowExceptionHandlerUtil.findAllHandlers(diagram);
		} else{
			this.exceptionHandlers = flowDiagram.getExceptions();
			// Only the root path replaces the temp record here, so later root create, update and
			// remove calls record into a fresh, empty TempExceptionHandlers.
			flowDiagram.setTempExceptionHandlers(new TempExceptionHandlers());
		}
		return "success";
	}
	
	
	//To create/edit handler
	private FlowExceptionActionType [] handlerActions = FlowExceptionActionType.values();
	private FlowComparison[] handlerComparisons = FlowComparison.values();
	private List<String> alarmNames = new ArrayList<String>();
	private String handlerId;
	
	//Return by request
	private Object[] handlerTypes;
	private String handlerType;
	private FlowComparison comparision;
	private String value;
	private FlowExceptionActionType actionType;
	/**
	 * Zero means "not given": createBasicHandler copies only positive values, and initBasicHandler
	 * puts in 1 and 30 as defaults for a new handler.
	 */
	private int afterMinutes = 0;
	private int maxRerunNumbers = 0;
	private FlowAlarm alarm;
	//Return only definition handler
	private List<String> workItemNames = new ArrayList<String>();
	private String workItemName;
	
	/**
	 * To exception handler
	 */
	public String toExceptionHandler(){
		if(logger.isDebugEnabled()){
			logger.debug(String.format("To exception handlers. {itemId: %s, handlerId: %s}", this.itemId, this.handlerId));
		}
		FlowDiagram flowDiagram = this.findCurrentFlowDiagram();
		if(flowDiagram == null){
			this.addActionError(this.getText("ppm.editor.error.no.flow", new String[]{flowId}));
			return "error";
		}
		// A failure to load alarm names is only logged; the form still renders, with the alarm
		// list left at its initial empty value.
		try {
			this.alarmNames = service.getAlarmNames();
		} catch (PPMServiceException e) {
			logger.error("Get alarm names failed", e);
		}
		FlowExceptionHandling handler = null;
		if(EditorCommonUtil.isNotEmptyStr(this.itemId)){
			AbstractFlowDiagram diagram = flowDiagram.getWorkItemDiagram(this.itemId);
			if(diagram == null){
				this.addActionError(this.getText("ppm.editor.error.no.job.info", new String[]{this.itemId}));
				return "error";
			}
			// A null result takes the form into "new handler" mode: initBasicHandler then fills
			// defaults instead of copying values.
			handler = EditorFlowExceptionHandlerUtil.findHandler(diagram, this.handlerId);
			if(diagram instanceof FlowJobDiagram || diagram instanceof FlowJobScriptDiagram){
				this.handlerTypes = FlowJobExceptionHandlingType.values();
				// The cast below assumes a handler found on a job diagram is a
				// FlowJobExceptionHandling; handlerType is read from the handler only after
				// initBasicHandler.
				this.initBasicHandler(FlowJobExceptionHandlingType.RUNS_MORE_THAN.toString(), handler);
				if(handler != null){
					this.handlerType = ((FlowJobExceptionHandling)handler).getType().toString();
				}
			} else if(diagram instanceof FlowJobArrayDiagram || diagram instanceof FlowJobArrayScriptDiagram){
				this.handlerTypes = FlowJobArrayExceptionHandlingType.values();
				this.initBasicHandler(FlowJobExceptionHandlingType.RUNS_MORE_THAN.toString(), handler);
				if(handler != null){
					this.handlerType = ((FlowJobArrayExceptionHandling)handler).getType().toString();
				}
			}else if(diagram instanceof FlowStaticSubFlowDiagram || diagram instanceof FlowStaticFlowArrayDiagram){
				FlowDiagram subFlowDiagram = flowDiagram.findSubflowDiagram(diagram.getId());
				this.initFlowExceptionHandler(handler, subFlowDiagram.getWorkItemDiagrams());
			}else if(diagram instanceof FlowDynamicSubFlowDiagram|| diagram instanceof FlowDynamicFlowArrayDiagram){
				FlowDiagram subFlowDiagram = flowDiagram.findSubflowDiagram(diagram.getId());
				this.initFlowExceptionHandler(handler, subFlowDiagram.getWorkItemDiagrams());
			}
		}else{
			//root flow
			handler = EditorFlowExceptionHandlerUtil.findHandler(flowDiagram, this.handlerId);
			this.initFlowExceptionHandler(handler, flowDiagram.getWorkItemDiagrams());
		}
		return "success";
	}
	
	/**
	 * Create exception handler
	 * 
	 * @throws SerializeException
	 */
	public String createExceptionHandler() throws SerializeException{
		if(logger.isDebugEnabled()){
			logger.debug(String.format("Create exception handler. {itemId: %s, handlerType: %s}", this.itemId, this.handlerType));
		}
		FlowDiagram flowDiagram = this.findCurrentFlowDiagram();
		if(flowDiagram == null){
			// Failures are sent as a JSON Result stream with the "none" result, not as an error
			// page, because this call is answered with data.
			this.inputStream = new ByteArrayInputStream((new Result(Result.NO_FLOW_DIAGRAM)).toJSONString().getBytes());
			return "none";
		}
		FlowExceptionHandling newHandler = null;
		TempExceptionHandlers tempExceptionHandlers = null;
		FlowExceptionHandling handlerDef = null;
		if(EditorCommonUtil.isNotEmptyStr(this.itemId)){
			AbstractFlowDiagram workItemDiagram = flowDiagram.getWorkItemDiagram(this.itemId);
			if(workItemDiagram == null){
				this.inputStream = new ByteArrayInputStream((new Result(Result.FAIL_TO_GET, this.itemId)).toJSONString().getBytes());
				return "none";
			}
			tempExceptionHandlers = workItemDiagram.getTempExceptionHandlers();
			// handlerDef only carries the request fields (comparison, value, action, minutes,
			// reruns, alarm); the util turns it into a typed handler.
			handlerDef = this.createBasicHandler();
			if(workItemDiagram instanceof FlowStaticSubFlowDiagram ){
				FlowDiagram subFlowDiagram = flowDiagram.findSubflowDiagram(workItemDiagram.getId());
				FlowStaticSubFlow flowStaticSubFlow = ((FlowStaticSubFlowDiagram)workItemDiagram).getFlowStaticSubFlow();
				String flowName = flowStaticSubFlow.getName();
				// The work item a flow handler refers to is looked up by workItemName inside the
				// subflow's diagram, not the root flow.
				FlowObject jobItem = EditorSubFlowUtil.findHavingExitCodeWorkItem(subFlowDiagram, this.workItemName);
				newHandler = EditorFlowExceptionHandlerUtil.createFlowExceptionHandler(flowName, this.handlerType, handlerDef, jobItem);
				if(newHandler != null){
					// The new handler goes straight into the subflow model's exception list, so it
					// is part of the flow data at once.
					flowStaticSubFlow.getExceptions().add(newHandler);
				}
			}else if(workItemDiagram instanceof FlowStaticFlowArrayDiagram ){
				FlowDiagram subFlowDiagram = flowDiagram.findSubflowDiagram(workItemDiagram.getId());
				FlowStaticFlowArray flowStaticSubFlow = ((FlowStaticFlowArrayDiagram)workItemDiagram).getFlowStaticFlowArray();
				String flowName = flowStaticSubFlow.getName();
				FlowObject jobItem = EditorSubFlowUtil.findHavingExitCodeWorkItem(subFlowDiagram, this.workItemName);
				newHandler = EditorFlowExceptionHandlerUtil.createFlowExceptionHandler(flowName, this.handlerType, handlerDef, jobItem);
				if(newHandler != null){
					flowStaticSubFlow.getExceptions().add(newHandler);
				}
			} else{
				// Job, job array and dynamic subflow items reach this branch; it passes the
				// diagram to the util and adds to no list itself.
				newHandler = EditorFlowExceptionHandlerUtil.createJobExceptionHandler(workItemDiagram, this.handlerType, handlerDef);
			}
		} else{
			//root flow
			tempExceptionHandlers = flowDiagram.getTempExceptionHandlers();
			String flowName = flowDiagram.getName();
			FlowObject jobItem = EditorSubFlowUtil.findHavingExitCodeWorkItem(flowDiagram, this.workItemName);
			newHandler = EditorFlowExceptionHandlerUtil.createFlowExceptionHandler(flowName, this.handlerType, this.createBasicHandler(), jobItem);
			if(newHandler != null){
				flowDiagram.getExceptions().add(newHandler);
			}
		}
		if(newHandler != null){
			tempExceptionHandlers.getNewTempHandlers().add(newHandler);
			// Success data joins id and name with a semicolon, e.g. id "h7" and name "slow" give
			// "h7;slow", for the page to split.
			this.inputStream = new ByteArrayInputStream((new Result(Result.SUCCESS, newHandler.getId()+";"+newHandler.getName())).toJSONString().getBytes());
		} else{
			this.inputStream = new ByteArrayInputStream((new Result(Result.FAIL_TO_ADD, this.getText("ppm.editor.error.fail.to.create.exceptionHandler"))).toJSONString().getBytes());
		}
		return "none";
	}
	
	//Remove handlers
	private List<String> handlerIds = new ArrayList<String>();
	
	/**
	 * Remove exception handler
	 * 
	 * @throws SerializeException
	 */
	public String removeExceptionHandler() throws SerializeException{
		FlowDiagram flowDiagram = this.findCurrentFlowDiagram();
		if(flowDiagram == null){
			this.inputStream = new ByteArrayInputStream((new Result(Result.NO_FLOW_DIAGRAM)).toJSONString().getBytes());
			return "none";
		}
		if(EditorCommonUtil.isNotEmptyStr(this.itemId)){
			AbstractFlowDiagram workItemDiagram = flowDiagram.getWorkItemDiagram(this.itemId);
			if(workItemDiagram == null){
				this.inputStream = new ByteArrayInputStream((new Result(Result.FAIL_TO_GET, this.itemId)).toJSONString().getBytes());
				return "none";
			}
			this.removeHandlers(EditorFlowExceptionHandlerUtil.findAllHandlers(workItemDiagram), workItemDiagram.getTempExceptionHandlers());
			// Removing a RERUN handler may leave the item without any, so its rerun flag is
			// recomputed afterwards.
			this.resetRerun(workItemDiagram);
		} else{
			this.removeHandlers(flowDiagram.getExceptions(), flowDiagram.getTempExceptionHandlers());
		}
		this.inputStream = new ByteArrayInputStream((new Result(Result.SUCCESS)).toJSONString().getBytes());
		return "none";
	}
	
	/**
	 * Update exception handler
	 * 
	 * @throws SerializeException
	 */
	public String updateExceptionHandler() throws SerializeException{
		if(logger.isDebugEnabled()){
			logger.debug(String.format("Update exception handler.{itemId: %s, handlerId: %s, handlerType: %s}",
					this.itemId, this.handlerId, this.handlerType));
		}
		FlowDiagram flowDiagram = this.findCurrentFlowDiagram();
		if(flowDiagram == null){
			this.inputStream = new ByteArrayInputStream((new Result(Result.NO_FLOW_DIAGRAM)).toJSONString().getBytes());
			return "none";
		}
		FlowExceptionHandling oldHandler = null;
		FlowExceptionHandling newHandler = null;
		TempExceptionHandlers tempExceptionHandlers = null;
		AbstractFlowDiagram diagram = null;
		if(EditorCommonUtil.isNotEmptyStr(this.itemId)){
			diagram = flowDiagram.getWorkItemDiagram(this.itemId);
			if(diagram == null){
				// Unlike createExceptionHandler, this failure result carries no itemId.
				this.inputStream = new ByteArrayInputStream((new Result(Result.FAIL_TO_GET)).toJSONString().getBytes());
				return "none";
			}
			tempExceptionHandlers = diagram.getTempExceptionHandlers();
			oldHandler = EditorFlowExceptionHandlerUtil.findHandler(diagram, this.handlerId);
		} else{
			tempExceptionHandlers = flowDiagram.getTempExceptionHandlers();
			oldHandler = EditorFlowExceptionHandlerUtil.findHandler(flowDiagram, this.handlerId);
		}
		if(oldHandler == null){
			this.inputStream = new ByteArrayInputStream((new Result(Result.FAIL_TO_GET, "no handler")).toJSONString().getBytes());
			return "none";
		}
		if(EditorCommonUtil.isNotEmptyStr(this.itemId)){
			// A FlowStaticFlowArray can be held in a FlowStaticSubFlow variable, so both diagram
			// kinds share the replace logic below.
			if(diagram instanceof FlowStaticSubFlowDiagram || diagram instanceof FlowStaticFlowArrayDiagram) {
				FlowStaticSubFlow subFlow = null;
				if(diagram instanceof FlowStaticSubFlowDiagram) {
					subFlow = ((FlowStaticSubFlowDiagram)diagram).getFlowStaticSubFlow();
				} else {
					subFlow = ((FlowStaticFlowArrayDiagram)diagram).getFlowStaticFlowArray();
				}
				String flowName = subFlow.getName();
				List<FlowExceptionHandling> handlers = subFlow.getExceptions();
				FlowDiagram subFlowDiagram = flowDiagram.findSubflowDiagram(diagram.getId());
				FlowObject jobItem = EditorSubFlowUtil.findHavingExitCodeWorkItem(subFlowDiagram, this.workItemName);
				// The util gets the old handler and the new request fields and returns a
				// replacement, or null on failure, in which case the list is left unchanged.
				newHandler = EditorFlowExceptionHandlerUtil.updateFlowExceptionHandler(flowName, oldHandler, this.handlerType, this.createBasicHandler(), jobItem);
				if(newHandler != null){
					// Adding before removing moves the updated handler to the end: updating B in
					// [A, B, C] gives [A, C, B'].
					handlers.add(newHandler);
					handlers.remove(oldHandler);
				}
			} else {
				newHandler = EditorFlowExceptionHandlerUtil.updateJobExceptionHandler(diagram, oldHandler, this.handlerType, this.createBasicHandler());
			}
		} else {
			//root flow
			String flowName = flowDiagram.getName();
			List<FlowExceptionHandling> handlers = flowDiagram.getExceptions();
			FlowObject jobItem = EditorSubFlowUtil.findHavingExitCodeWorkItem(flowDiagram, this.workItemName);
			newHandler = EditorFlowExceptionHandlerUtil.updateFlowExceptionHandler(flowName, oldHandler, this.handlerType, this.createBasicHandler(), jobItem);
			if(newHandler != null){
				handlers.add(newHandler);
				handlers.remove(oldHandler);
			}
		}
		if(newHandler != null){
			// The replaced handler, not the new one, is recorded, so the temp record keeps what
			// the update overwrote.
			tempExceptionHandlers.getOldTempHandlers().add(oldHandler);
			this.inputStream = new ByteArrayInputStream((new Result(Result.SUCCESS, newHandler.getName())).toJSONString().getBytes());
		}else{
			this.inputStream = new ByteArrayInputStream((new Result(Result.FAIL_TO_UPDATE)).toJSONString().getBytes());
		}
		return "none";
	}
	
	/**
	 * Clear exception handlers
	 * 
	 * @throws SerializeException
	 */
	public String clearExpetionHandlers() throws SerializeException{
		FlowDiagram flowDiagram = this.findCurrentFlowDiagram();
		if(flowDiagram == null){
			this.inputStream = new ByteArrayInputStream((new Result(Result.NO_FLOW_DIAGRAM)).toJSONString().getBytes());
			return "none";
		}
		if(EditorCommonUtil.isNotEmptyStr(this.itemId)){
			AbstractFlowDiagram workItemDiagram = flowDiagram.getWorkItemDiagram(this.itemId);
			if(workItemDiagram == null){
				this.inputStream = new ByteArrayInputStream((new Result(Result.FAIL_TO_GET)).toJSONString().getBytes());
				return "none";
			}
			// A deleted work item is left as it is, yet the call still reports SUCCESS.
			if(!workItemDiagram.isDeleted()){
				List<FlowExceptionHandling> handlers = EditorFlowExceptionHandlerUtil.findAllHandlers(workItemDiagram);
				// For a work item that is not defined, the list is cleared directly with no temp
				// record and no rerun reset; defined items go through the util, which gets the
				// temp record, and then have rerun recomputed.
				if(!workItemDiagram.isDefined()){
					if(handlers != null){
						handlers.clear();
					}
				} else{
					EditorFlowExceptionHandlerUtil.clearExpetionHandlers(handlers, workItemDiagram.getTempExceptionHandlers());
					this.resetRerun(workItemDiagram);
				}
			}
		} else{
			EditorFlowExceptionHandlerUtil.clearExpetionHandlers(flowDiagram.getExceptions(), flowDiagram.getTempExceptionHandlers());
		}
		this.inputStream = new ByteArrayInputStream((new Result(Result.SUCCESS)).toJSONString().getBytes());
		return "none";
	}
	
	/**
	 * Copies a found handler's values into the form fields, or puts in defaults for a new one:
	 * type from defaultType, value "1", action KILL, 1 minute, 30 reruns. In the copy path
	 * handlerType is not touched; callers set it afterwards from the typed handler. Null
	 * afterMinutes or maxRerunNumbers keep the field's current value.
	 */
	private void initBasicHandler(String defaultType, FlowExceptionHandling handler){
		if(handler != null){
			this.comparision = handler.getComparision();
			this.value = handler.getValue();
			this.actionType = handler.getActionType();
			if(handler.getAfterMinutes() != null){
				this.afterMinutes = handler.getAfterMinutes();
			}
			if(handler.getMaxRerunNumbers() != null){
				this.maxRerunNumbers = handler.getMaxRerunNumbers();
			}
			this.alarm = handler.getAlarm();
		} else{
			this.handlerType = defaultType;
			this.value = "1";
			this.actionType = FlowExceptionActionType.KILL;
			this.afterMinutes = 1;
			this.maxRerunNumbers = 30;
		}
	}
	
	/**
	 * Builds a plain anonymous FlowExceptionHandling as a template from the request fields. A zero
	 * or negative afterMinutes or maxRerunNumbers is not set on it, so 0 from the form leaves
	 * those properties at the handler's own default.
	 */
	private FlowExceptionHandling createBasicHandler(){
		FlowExceptionHandling handler = new FlowExceptionHandling(){};
		handler.setComparision(this.comparision);
		handler.setValue(this.value);
		handler.setActionType(this.actionType);
		if(this.afterMinutes > 0){
			handler.setAfterMinutes(this.afterMinutes);
		}
		if(this.maxRerunNumbers > 0){
			handler.setMaxRerunNumbers(this.maxRerunNumbers);
		}
		handler.setAlarm(alarm);
		return handler;
	}
	
	/**
	 * Can only turn rerun off: when the flag is true and no handler with action RERUN remains, it
	 * becomes false. A false flag is never switched on here, even if a RERUN handler exists.
	 */
	private void resetRerun(AbstractFlowDiagram workItemDiagram) {
		if(workItemDiagram.isRerun()){
			boolean rerun = false;
			List<FlowExceptionHandling> updatedHandlers = EditorFlowExceptionHandlerUtil.findAllHandlers(workItemDiagram);
			for(FlowExceptionHandling handler:updatedHandlers){
				if(handler.getActionType() == FlowExceptionActionType.RERUN){
					rerun = true;
					break;
				}
			}
			workItemDiagram.setRerun(rerun);
		}
	}
	
	private void initFlowExceptionHandler(FlowExceptionHandling handler, List<AbstractFlowDiagram> workItemDiagrams){
		// Only jobs, job arrays, their script forms and static subflows can be the target of a
		// flow handler; dynamic subflows and other kinds are left out.
		for(AbstractFlowDiagram d:workItemDiagrams){
			if(d instanceof FlowJobDiagram || d instanceof FlowJobArrayDiagram 
					|| d instanceof FlowJobScriptDiagram || d instanceof FlowJobArrayScriptDiagram
					|| d instanceof FlowStaticSubFlowDiagram){
				this.workItemNames.add(d.getName());
			}
		}
		// With no candidate work items, only the four types listed below are offered; otherwise
		// every definition type is offered and the names are sorted for the drop-down.
		if(this.workItemNames.isEmpty()){
			this.handlerTypes = new FlowDefinitionExceptionHandlingType[] {FlowDefinitionExceptionHandlingType.RUNS_MORE_THAN, 
					FlowDefinitionExceptionHandlingType.RUNS_LESS_THAN, FlowDefinitionExceptionHandlingType.FLOW_EXIT_DODE,
					FlowDefinitionExceptionHandlingType.NUMBER_UNSUCCESSFUL_JOB};
		} else{
			Collections.sort(this.workItemNames);
			this.handlerTypes = FlowDefinitionExceptionHandlingType.values();
		}
		this.initBasicHandler(FlowDefinitionExceptionHandlingType.RUNS_MORE_THAN.toString(), handler);
		if(handler != null){
			// The cast assumes flow-level handlers are FlowDefinitionExceptionHandling; the
			// referenced work item is read only when there are names to choose from.
			this.handlerType = ((FlowDefinitionExceptionHandling)handler).getType().toString();
			if(!this.workItemNames.isEmpty()){
				this.workItemName = ((FlowDefinitionExceptionHandling) handler).getWorkItem();
			}
		}
	}
	
	/**
	 * For each requested id, a linear search takes the first handler with that id, removes it and
	 * records it as removed. A duplicate id finds nothing the second time, so no handler is
	 * recorded twice. The cost grows with ids times handlers.
	 */
	private void removeHandlers(List<FlowExceptionHandling> handlers, TempExceptionHandlers tempExceptionHandlers){
		FlowExceptionHandling handler;
		for(String id:this.handlerIds){
			handler = null;
			for(FlowExceptionHandling h:handlers){
				if(h.getId().equals(id)){
					handler = h;
					break;
				}
			}
			if(handler != null){
				handlers.remove(handler);
				tempExceptionHandlers.getRemovedTempHandlers().add(handler);
			}
		}
	}

	/**
	 * Returns whichever enum array toExceptionHandler chose, or null if it never ran or the
	 * diagram kind matched no branch.
	 */
	public Object[] getHandlerTypes() {
		return handlerTypes;
	}

	public void setHandlerTypes(Object[] handlerTypes) {
		this.handlerTypes = handlerTypes;
	}

	public String getHandlerType() {
		return handlerType;
	}

	public void setHandlerType(String handlerType) {
		this.handlerType = handlerType;
	}

	public FlowComparison getComparision() {
		return comparision;
	}

	public void setComparision(FlowComparison comparision) {
		this.comparision = comparision;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public FlowExceptionActionType getActionType() {
		return actionType;
	}

	public void setActionType(FlowExceptionActionType actionType) {
		this.actionType = actionType;
	}

	public int getAfterMinutes() {
		return afterMinutes;
	}

	public void setAfterMinutes(int afterMinutes) {
		this.afterMinutes = afterMinutes;
	}

	public int getMaxRerunNumbers() {
		return maxRerunNumbers;
	}

	public void setMaxRerunNumbers(int maxRerunNumbers) {
		this.maxRerunNumbers = maxRerunNumbers;
	}

	public List<FlowExceptionHandling> getExceptionHandlers() {
		return exceptionHandlers;
	}

	public void setExceptionHandlers(List<FlowExceptionHandling> exceptionHandlers) {
		this.exceptionHandlers = exceptionHandlers;
	}
	
	public FlowExceptionActionType[] getHandlerActions() {
		return handlerActions;
	}

	public void setHandlerActions(FlowExceptionActionType[] handlerActions) {
		this.handlerActions = handlerActions;
	}

	public FlowComparison[] getHandlerComparisons() {
		return handlerComparisons;
	}

	public void setHandlerComparisons(FlowComparison[] handlerComparisons) {
		this.handlerComparisons = handlerComparisons;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getHandlerId() {
		return handlerId;
	}

	public void setHandlerId(String handlerId) {
		this.handlerId = handlerId;
	}

	/**
	 * Read by removeExceptionHandler as the ids to delete.
	 */
	public List<String> getHandlerIds() {
		return handlerIds;
	}

	public void setHandlerIds(List<String> handlerIds) {
		this.handlerIds = handlerIds;
	}

	public List<String> getAlarmNames() {
		return alarmNames;
	}

	public void setAlarmNames(List<String> alarmNames) {
		this.alarmNames = alarmNames;
	}
	
	public FlowAlarm getAlarm() {
		return alarm;
	}

	public void setAlarm(FlowAlarm alarm) {
		this.alarm = alarm;
	}

	public List<String> getWorkItemNames() {
		return workItemNames;
	}

	public void setWorkItemNames(List<String> workItemNames) {
		this.workItemNames = workItemNames;
	}

	public String getWorkItemName() {
		return workItemName;
	}

	public void setWorkItemName(String workItemName) {
		this.workItemName = workItemName;
	}

	/**
	 * Injection point for the service used to load alarm names.
	 */
	public void setService(IEditorJobDefinitionService service) {
		this.service = service;
	}

}
