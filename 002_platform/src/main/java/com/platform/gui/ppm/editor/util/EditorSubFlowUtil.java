/*
 * Turns editor flow diagrams into job-flow API objects and copies a static subflow's or flow
 * array's settings onto them. The transfer methods build a JFFlow or JFFlowArray from a diagram.
 * The attribute setters then copy settings from the old diagram's model: screen position, name,
 * description, working directory, environment variables and stdout/stderr options. They finish by
 * rebuilding the flow's exception handlers. Each handler that names a work item has that name
 * resolved to the item's model object through findHavingExitCodeWorkItem before it is converted
 * and attached.
 */
package com.platform.gui.ppm.editor.util;

import com.platform.LSFJobFlow.api.JFException;
import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.LSFJobFlow.api.JFFlowArray;
import com.platform.LSFJobFlow.api.JFHandler;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowOutput;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.common.model.exception.impl.FlowDefinitionExceptionHandling;
import com.platform.gui.ppm.common.model.flow.FlowStaticFlowArray;
import com.platform.gui.ppm.common.model.flow.FlowStaticSubFlow;
import com.platform.gui.ppm.editor.model.FlowDiagram;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.flow.FlowStaticFlowArrayDiagram;
import com.platform.gui.ppm.view.model.flow.FlowStaticSubFlowDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobArrayDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobArrayScriptDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobScriptDiagram;

import java.util.Iterator;
import java.util.List;

public class EditorSubFlowUtil {
	
	/**
	 * Private constructor, since every member is static and the class is never instantiated.
	 */
	private EditorSubFlowUtil() {
		
	}
	
	/**
	 * Returns null for a null diagram; any JFException raised by toJFFlow propagates to the
	 * caller.
	 */
	public static JFFlow transferToJFFlow(FlowDiagram diagram) throws JFException {
		JFFlow jfFlow = null;
		if (diagram != null) {			
			jfFlow = diagram.toJFFlow();
		}
		return jfFlow;
	}
	
	/**
	 * Wraps the diagram's converted flow as the definition of a new flow array, or returns null
	 * for a null diagram.
	 */
	public static JFFlowArray transferToJFFlowArray(FlowDiagram diagram) throws JFException {
		JFFlowArray jfFlowArray = null;
		if (diagram != null) {
			jfFlowArray = new JFFlowArray(diagram.toJFFlow());	
		}
		return jfFlowArray;
	}
	
	/**
	 * Does nothing when oldDiagram, jfSubFlow or the old diagram's model is null. The
	 * subFlowDiagram argument is used only to look up work items named by exception handlers.
	 */
	public static void setJFFlowAttributes(FlowDiagram subFlowDiagram, FlowStaticSubFlowDiagram oldDiagram, JFFlow jfSubFlow) throws JFException {
		if (oldDiagram != null && jfSubFlow != null) {
			FlowStaticSubFlow op = oldDiagram.getFlowStaticSubFlow();
			if (op != null) {
				// Position comes from the old diagram's X and Y, and intValue drops any fraction,
				// so an X of 12.7 is written as "12".
				setJFFlowAttributes(op, jfSubFlow, oldDiagram.getX().intValue(), oldDiagram.getY().intValue());
				setFlowExceptionHandlers(subFlowDiagram, jfSubFlow, op.getExceptions());
			}
		}
	}

	public static void setJFFlowArrayAttributes(FlowDiagram subFlowDiagram, FlowStaticFlowArrayDiagram oldDiagram, JFFlowArray jfFlowArray) throws JFException {
		if (oldDiagram != null && jfFlowArray != null) {
			FlowStaticFlowArray op = oldDiagram.getFlowStaticFlowArray();
			if (op != null) {
				//Sets the flow array attributes. 
				JFFlow jfFlow = jfFlowArray.getFlowDefinition();
				if (jfFlow != null) {
					// Flow attributes go onto the array's inner flow definition, while the name
					// and index range below go onto the array object itself.
					setJFFlowAttributes(op, jfFlow, oldDiagram.getX().intValue(), oldDiagram.getY().intValue());		
					jfFlowArray.setName(op.getName());
					jfFlowArray.setFirstElement(op.getFirstIndex());
					jfFlowArray.setLastElement(op.getLastIndex());
					// The helper always writes Exclusive as "No", so this override has to come
					// after it; otherwise a true flag would be lost.
					if (op.getExclusive()) {
						jfFlow.setAttribute("Exclusive", "Yes");
					}
					// Sets the flow handlers.
					setFlowExceptionHandlers(subFlowDiagram, jfFlow, op.getExceptions()); 
				}
			}
		}
	}
	
	/**
	 * Finds the eventual work item which has an exit code state to be the input of the flow exception handler
	 * Look into the work item diagram's model object.
	 * @return the model object
	 */
	public static FlowObject findHavingExitCodeWorkItem(FlowDiagram subFlowDiagram, String workItemName) {
		// Stays null when no diagram has the given name or when the matching diagram is none of
		// the five handled types.
		FlowObject workItem = null;
		if (subFlowDiagram != null && EditorCommonUtil.isNotEmptyStr(workItemName)) {
			Iterator iterator = subFlowDiagram.getWorkItemDiagrams().iterator();
			while (iterator.hasNext()) {
				// Each element of the work item list is cast to AbstractFlowDiagram, so the list
				// must hold only such diagrams.
				AbstractFlowDiagram diagram = (AbstractFlowDiagram) iterator.next();
				if (workItemName.equals(diagram.getName())) {
					if (diagram instanceof FlowJobDiagram) {
						workItem = ((FlowJobDiagram)diagram).getJob();
					} else if (diagram instanceof FlowJobArrayDiagram) {
						workItem = ((FlowJobArrayDiagram)diagram).getFlowJobArray();
					} else if (diagram instanceof FlowJobScriptDiagram) {
						workItem = ((FlowJobScriptDiagram)diagram).getFlowJobScript();
					} else if (diagram instanceof FlowJobArrayScriptDiagram) {
						workItem = ((FlowJobArrayScriptDiagram)diagram).getFlowJobArrayScript();
					} else if (diagram instanceof FlowStaticSubFlowDiagram) {
						workItem = ((FlowStaticSubFlowDiagram)diagram).getFlowStaticSubFlow();
					}
					// Stops at the first diagram whose name matches, even if its type is
					// unhandled, so later diagrams with the same name are never checked.
					break;
				}
			}
		}
		return workItem;
	}
	
	private static void setJFFlowAttributes(FlowStaticSubFlow op, JFFlow jfSubFlow, int x, int y) {
		
		// Every attribute is written unconditionally, with "" or a default pattern for missing
		// values, so values already on jfSubFlow are always overwritten.
		jfSubFlow.setAttribute("PositionX", String.valueOf(x));
		jfSubFlow.setAttribute("PositionY", String.valueOf(y));
		jfSubFlow.setName(op.getName());
		
		String desc = op.getDesc();
		if (EditorCommonUtil.isNotEmptyStr(desc)) {
			jfSubFlow.setAttribute("Description", desc);
		} else {
			jfSubFlow.setAttribute("Description", "");
		}
		
		String workingDir = op.getWorkingDir();
		if (EditorCommonUtil.isNotEmptyStr(workingDir)) {
			jfSubFlow.setAttribute("FlowWorkingDir", workingDir);
		} else {
			jfSubFlow.setAttribute("FlowWorkingDir", "");
		}
		
		String inputVars = op.getInputVariables();
		if (EditorCommonUtil.isNotEmptyStr(inputVars)) {
			jfSubFlow.setAttribute("FlowEnvVars", inputVars);
		} else {
			jfSubFlow.setAttribute("FlowEnvVars", "");
		}
		
		// Standard output attributes
		FlowOutput output = op.getOutputFile();
		jfSubFlow.setAttribute("FlowOverrideStdout", output.getOverridden() ? "Yes" : "No");
		// "Yes" only when the value equals FlowOutput.YES; any other value gives "No".
		jfSubFlow.setAttribute("FlowCreateStdout", output.getHaveOutputFile() == FlowOutput.YES ? "Yes" : "No");
		
		String dir = output.getOutputFileDir();
		if (EditorCommonUtil.isNotEmptyStr(dir)) {
			jfSubFlow.setAttribute("FlowStdoutDir", dir);
		} else {
			jfSubFlow.setAttribute("FlowStdoutDir", "");
		}
		
		String fileName = output.getOutputFileName();
		if (EditorCommonUtil.isNotEmptyStr(fileName)) {
			jfSubFlow.setAttribute("FlowStdout", fileName);
		} else {
			// An empty or missing file name falls back to this fixed pattern instead of "".
			jfSubFlow.setAttribute("FlowStdout", "output.#{JS_FLOW_FULL_NAME}.%J");
		}
		
		jfSubFlow.setAttribute("FlowStdoutAutoIndex", output.getAddIndex() ? "Yes" : "No");
		

		// Standard error attributes
		FlowOutput error = op.getErrorFile();
		jfSubFlow.setAttribute("FlowOverrideStderr", error.getOverridden() ? "Yes" : "No");
		jfSubFlow.setAttribute("FlowCreateStderr", error.getHaveOutputFile() == FlowOutput.YES ? "Yes" : "No");

		dir = error.getOutputFileDir();
		if (EditorCommonUtil.isNotEmptyStr(dir)) {
			jfSubFlow.setAttribute("FlowStderrDir", dir);
		} else {
			jfSubFlow.setAttribute("FlowStderrDir", "");
		}

		fileName = error.getOutputFileName();
		if (EditorCommonUtil.isNotEmptyStr(fileName)) {
			jfSubFlow.setAttribute("FlowStderr", fileName);
		} else {
			// Same fallback rule as stdout, using the error-file pattern.
			jfSubFlow.setAttribute("FlowStderr", "error.#{JS_FLOW_FULL_NAME}.%J");
		}
		
		jfSubFlow.setAttribute("FlowStderrAutoIndex", error.getAddIndex() ? "Yes" : "No");
		// Resets exclusivity; setJFFlowArrayAttributes may set it back to "Yes" afterwards.
		jfSubFlow.setAttribute("Exclusive", "No");
		
	}
	
	/**
	 * Sets the exception handler of the whole flow
	 * @param subFlowDiagram
	 * @param jfFlow
	 * @param exceptions
	 * @throws JFException
	 */
	private static void setFlowExceptionHandlers(FlowDiagram subFlowDiagram,
			JFFlow jfFlow, List<FlowExceptionHandling> exceptions) throws JFException {
		JFHandler jfHandler = null;
		if (exceptions != null) {
			// Removes the old handlers.
			jfFlow.removeHandlers();
			for (FlowExceptionHandling handler : exceptions) {
				// Entries that are not FlowDefinitionExceptionHandling are skipped silently.
				if (handler instanceof FlowDefinitionExceptionHandling) {
					FlowDefinitionExceptionHandling exceptionHandler = (FlowDefinitionExceptionHandling)handler;
					FlowObject workItem = null;
					// A handler with an empty work item name is converted with a null work item.
					if (EditorCommonUtil.isNotEmptyStr(exceptionHandler.getWorkItem())) {
						workItem = findHavingExitCodeWorkItem(subFlowDiagram, exceptionHandler.getWorkItem());	
					}
					jfHandler = EditorFlowExceptionHandlerUtil.transferToJFHandler(jfFlow, (FlowDefinitionExceptionHandling)handler, workItem);
					// A null result from the conversion is dropped instead of being added.
					if (jfHandler != null)
						jfFlow.addHandler(jfHandler);
				}
			}
		}
	}


}
