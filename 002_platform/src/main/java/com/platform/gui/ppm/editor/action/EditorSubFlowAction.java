/*
 * Backs the flow editor's subflow and flow-array dialogs: it lists the flow definitions a user may
 * choose, creates static or dynamic subflows and flow arrays on a work item of the current flow
 * diagram, and reads or rewrites their attributes. Request values arrive through the setters into
 * instance fields, which the action methods then read. The `to...` methods fill those same fields
 * from an existing work item for display, and the `update...` methods rebuild a fresh definition
 * from them. Most methods return "none" and write a JSON `Result` into the inherited
 * `inputStream`, while the file-upload path writes `uploadedResult` instead.
 */
package com.platform.gui.ppm.editor.action;

import com.ibm.juno.core.serializer.SerializeException;
import com.platform.LSFJobFlow.api.JFException;
import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.gui.ppm.common.action.FlowAbstractAction;
import com.platform.gui.ppm.common.exception.PPMServiceException;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowOutput;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.FlowUserRole;
import com.platform.gui.ppm.common.model.FlowVersion;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.common.model.exception.type.FlowExceptionActionType;
import com.platform.gui.ppm.common.model.flow.FlowDynamicFlowArray;
import com.platform.gui.ppm.common.model.flow.FlowDynamicOutputFileCondition;
import com.platform.gui.ppm.common.model.flow.FlowDynamicSubFlow;
import com.platform.gui.ppm.common.model.flow.FlowDynamicUpdateCondition;
import com.platform.gui.ppm.common.model.flow.FlowStaticFlowArray;
import com.platform.gui.ppm.common.model.flow.FlowStaticSubFlow;
import com.platform.gui.ppm.common.util.FlowUtil;
import com.platform.gui.ppm.definition.model.FlowDefinition;
import com.platform.gui.ppm.definition.service.IFlowDefinitionListService;
import com.platform.gui.ppm.definition.service.IFlowDefinitionService;
import com.platform.gui.ppm.editor.model.FlowDiagram;
import com.platform.gui.ppm.editor.model.Result;
import com.platform.gui.ppm.editor.service.IEditorFlowDefinitionService;
import com.platform.gui.ppm.editor.util.EditorCommonUtil;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.flow.FlowDynamicFlowArrayDiagram;
import com.platform.gui.ppm.view.model.flow.FlowDynamicSubFlowDiagram;
import com.platform.gui.ppm.view.model.flow.FlowStaticFlowArrayDiagram;
import com.platform.gui.ppm.view.model.flow.FlowStaticSubFlowDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobFormDiagram;
import com.platform.gui.ppm.view.service.IFlowDefinitionViewService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Supports the following options for <code>subflowType</code> parameter:
 * <ol>
 * <li>STATIC_SUBFLOW
 * <li>STATIC_FLOW_ARRAY
 * <li>DYNAMIC_SUBFLOW
 * <li>DYNAMIC_FLOWARRAY
 * </ol>
 */
public class EditorSubFlowAction extends FlowAbstractAction {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(EditorSubFlowAction.class);
	/**
	 * Starts as an empty list that the non-administrator branch of toNewFlowDefinition appends to.
	 * The administrator branch replaces it with the service's list instead.
	 */
	private List<FlowDefinition> definitions = new LinkedList<FlowDefinition>();
	/**
	 * Copied from the context service by toNewFlowDefinition and exposed through
	 * getIsLimitFlowChart.
	 */
	private boolean isLimitFlowChart;
	private IFlowDefinitionListService flowDefinitionListService;
	// flow definition service.
	private IFlowDefinitionService flowDefinitionService;
	/**
	 * Declared but never read by any method here.
	 */
	private IFlowDefinitionViewService service;
	// the transformed flow diagram service
	private IEditorFlowDefinitionService definitionService;
	
	/**
	 * Package-private; toDynamicFlow copies it from the dynamic definition being shown.
	 */
	boolean forDebugFlow = false;
	
	// parameter fields
	private String workItemId;
	/**
	 * Selects the branch in createSubflow, createSubflowByFile and createEmptySubflow. The update
	 * methods branch on the inherited flowType instead.
	 */
	private FlowType subflowType;
	private String subflowName;
	private String targetFlowName;
	private String flowVersion;
	/**
	 * Kept as strings and passed through unparsed to the flow-array definitions.
	 */
	private String firstIndex;
	private String lastIndex;
	
	/**
	 * collect the flow definitions visible to the current user: all of them for
	 * administrators, otherwise the published ones and the user's own.
	 * @return	The result.
	 */
	public String toNewFlowDefinition() {
		try {
			boolean groupAdminOrAdmin = false;			
			// The loop does not stop early; one ADMIN or GROUP_ADMIN role anywhere in the list is
			// enough to grant the full list.
			List<FlowUserRole> Roles = getFlowUserInfo().getRoles();
			for (FlowUserRole role : Roles) {
				if (role == (FlowUserRole.ADMIN) || role == (FlowUserRole.GROUP_ADMIN)) {
					groupAdminOrAdmin = true;
				}
			}
			if (groupAdminOrAdmin) {
				definitions = flowDefinitionListService.getDefinitions();			
			} else {
				List<FlowDefinition> allDefinitions = flowDefinitionListService.getDefinitions();
				if (allDefinitions != null && allDefinitions.size() > 0) {
					for (FlowDefinition definition : allDefinitions) {
						// Because && binds tighter than ||, a definition qualifies if it is
						// published, or if it has a non-null owner equal to the current user's
						// name.
						if (definition.getPublished() 
								|| definition.getOwner() != null && definition.getOwner().equals(getFlowUserInfo().getName())) {
							definitions.add(definition);
						}
					}					
				}				
			}			
			// Reached on both branches, so the limit flag is set whenever the definitions load
			// without a service exception.
			isLimitFlowChart = contextService.isLimitFlowChartView();
			return "success";
		} catch (PPMServiceException e) {
			logger.error(e.getMessage(), e);
			return "error";
		}
	}
	
	/**
	 * get the version list of the flow definition with flowId
	 * @return The result.
	 * @throws SerializeException
	 */
	public String getFlowDefVersions() throws SerializeException {
		try {
			// flowId is inherited from the base action and must name an existing definition for
			// the service to answer.
			List<FlowVersion> versions = flowDefinitionService.getVersions(flowId);
			List<String> strVersions = new LinkedList<String>();
			for (FlowVersion version : versions) {
				strVersions.add(version.getVersion());
			}
			// The message is List.toString output, so versions "1.0" and "2.0" arrive as the text
			// "[1.0, 2.0]" rather than a JSON array.
			inputStream = new ByteArrayInputStream(
							new Result(Result.SUCCESS, strVersions.toString())
								.toJSONString().getBytes());
		} catch (PPMServiceException e) {
			// On a service failure the exception message becomes the Result text, so the caller
			// still gets a JSON body.
			inputStream = new ByteArrayInputStream(
					new Result(Result.FAILED, e.getMessage())
						.toJSONString().getBytes());
		}
		return "none";
	}
	
	// parameter fields
	private boolean exclusive = false;
	// the uploaded file properties
	private File uploadedfile;
	private String flowFileName;
	private String uploadedResult;
	
	/**
	 * add static/dynamic subflow or flow array
	 * @return The result.
	 * @throws SerializeException
	 */
	public String createSubflow() throws SerializeException {
		// Without a current diagram the method answers with code 2 and skips the switch entirely.
		FlowDiagram flowDiagram = findCurrentFlowDiagram();
		if (flowDiagram == null) {
			inputStream = new ByteArrayInputStream(new Result(
					2).toJSONString().getBytes());
		} else {
			AbstractFlowDiagram diagram = null;
			switch (subflowType) {
			// Both dynamic cases build the definition from request fields only; no target flow
			// version is loaded.
			case DYNAMIC_SUBFLOW: {
				FlowDynamicSubFlow dynamicSubFlow = new FlowDynamicSubFlow();
				dynamicSubFlow.setId(workItemId);
				dynamicSubFlow.setTargetFlowName(targetFlowName);
				diagram = flowDiagram.transformToDynamicFlowDiagram(workItemId, dynamicSubFlow);
				break;
			}
			case DYNAMIC_FLOWARRAY: {
				FlowDynamicFlowArray dynamicFlowArray = new FlowDynamicFlowArray();
				dynamicFlowArray.setId(workItemId);
				dynamicFlowArray.setTargetFlowName(targetFlowName);
				dynamicFlowArray.setFirstIndex(firstIndex);
				dynamicFlowArray.setLastIndex(lastIndex);
				dynamicFlowArray.setExclusive(exclusive);
				diagram = flowDiagram.transformToDynamicFlowArrayDiagram(workItemId, dynamicFlowArray);
				break;
			}
			case STATIC_SUBFLOW:
				// The static subflow is seeded from the chosen target flow and version.
				// getBasedFlowDiagram returns null when either value is empty.
				diagram = flowDiagram.transformToStaticSubFlowDiagram(workItemId, getBasedFlowDiagram());
				if(diagram != null){
					FlowStaticSubFlow subFlow = ((FlowStaticSubFlowDiagram)diagram).getFlowStaticSubFlow();
					// Runs only after a successful transform, and fills in output and error
					// settings that the seeded subflow lacks.
					initStaticSubFlow(subFlow);
				}
				break;
			case STATIC_FLOW_ARRAY: {
				FlowStaticFlowArray flowArray = new FlowStaticFlowArray();
				// The array is filled before the transform, so the transform already receives the
				// ids, indices, exclusive flag and overridden outputs.
				initStaticFlowArray(flowArray);
				diagram = flowDiagram.transformToStaticFlowArrayDiagram(
						workItemId, flowArray, getBasedFlowDiagram());
				break;
			}
			// Any other type leaves diagram null, which produces the FAILED result below.
			default:
				break;
			}
			
			if (diagram != null) {
				// On success the new work item's name is returned so the page can relabel the
				// node.
				inputStream = new ByteArrayInputStream(
						new Result(Result.SUCCESS, diagram.getName())
							.toJSONString().getBytes());
			} else {
				inputStream = new ByteArrayInputStream(
						new Result(Result.FAILED)
							.toJSONString().getBytes());
			}
		}
		return "none";
	}
	
	/**
	 * add static subflow or flow array by uploading a file
	 * @return The result.
	 */
	public String createSubflowByFile(){
		// The debug branch only logs; the same null check is repeated below to pick the result.
		if(logger.isDebugEnabled()){
			if(uploadedfile != null)
				logger.debug(String.format("Flow file::%s bytes", uploadedfile.length()));
			else
				logger.debug("Uploading flow file failed!!");
		}
		// uploadedResult is a small hand-built object literal, not a serialized Result. Code 1
		// means no file arrived, 2 means no current diagram, 3 means the transform gave nothing,
		// and 0 carries the name.
		if(uploadedfile == null)
			uploadedResult = "{result: 1}";
		else{
			FlowDiagram flowDiagram = findCurrentFlowDiagram();
			if (flowDiagram != null){
				AbstractFlowDiagram diagram = null;
				// Only the two static types are handled here; a dynamic type leaves diagram null
				// and yields result 3.
				if(subflowType == FlowType.STATIC_SUBFLOW){
					diagram = flowDiagram.transformToStaticSubFlowDiagram(workItemId, getBasedFlowDiagramFromFile());
					if(diagram != null){
						FlowStaticSubFlow subFlow = ((FlowStaticSubFlowDiagram)diagram).getFlowStaticSubFlow();
						// The subflow takes the uploaded file's name rather than the subflowName
						// parameter.
						subFlow.setName(flowFileName);
						initStaticSubFlow(subFlow);
					}
				} else if(subflowType == FlowType.STATIC_FLOW_ARRAY){
					FlowStaticFlowArray flowArray = new FlowStaticFlowArray();						
					initStaticFlowArray(flowArray);
					diagram = flowDiagram.transformToStaticFlowArrayDiagram(
							workItemId, flowArray, getBasedFlowDiagramFromFile());
					// The name is set after the transform, on the same array object that was
					// handed to it.
					flowArray.setName(flowFileName);
				}
				if(diagram != null){
					// Both the embedded subflow diagram and the work item diagram are renamed, so
					// the editor tree and the node label match the file name.
					FlowDiagram updatedSubflow = flowDiagram.findSubflowDiagram(workItemId);
					updatedSubflow.setName(flowFileName);
					diagram.setName(flowFileName);
					uploadedResult = String.format("{result: 0, name: \"%s\"}", escapeJsonString(flowFileName));
				} else {
					if(logger.isDebugEnabled())
						logger.debug(String.format("Subflow type: %s", subflowType.toString()));
					uploadedResult = "{result: 3}";
				}
			} else
				uploadedResult = "{result: 2}";
		}
		return "success";
	}
	
	/**
	 * escape a value for use inside a double-quoted JSON string that is
	 * written into the upload result page
	 * @param value the value to escape
	 * @return The escaped value.
	 */
	private static String escapeJsonString(String value) {
		// A null value yields the four characters null, which the caller still wraps in quotes.
		if (value == null)
			return "null";
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			if (c == '"') {
				sb.append("\\\"");
			} else if (c == '\\') {
				sb.append("\\\\");
			} else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\''
					|| (int) c == 0x2028 || (int) c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * add empty subflow or flow array
	 * @return The result.
	 * @throws SerializeException
	 */
	public String createEmptySubflow() throws SerializeException {
		FlowDiagram flowDiagram = findCurrentFlowDiagram();
		if (flowDiagram != null) {
			// The work item must already exist, because its current name is reused for the new
			// empty subflow.
			AbstractFlowDiagram subflowDiagram = flowDiagram.getWorkItemDiagram(workItemId);
			// Three failure codes are distinguished: FAIL_TO_GET for an unknown work item,
			// FAIL_TO_UPDATE when the transform gives nothing or the type is not static, and
			// FAILED when there is no current diagram.
			if(subflowDiagram == null)
				inputStream = new ByteArrayInputStream(
						new Result(Result.FAIL_TO_GET)
						.toJSONString().getBytes());
			else{
				AbstractFlowDiagram diagram = null;
				// This local variable shadows the subflowName field, so the request parameter of
				// that name is ignored here.
				String subflowName = subflowDiagram.getName();
				// Builds an empty flow that carries only that name, as the base for either static
				// kind.
				FlowDiagram based = new FlowDiagram(workItemId, new JFFlow(subflowName));
				if(subflowType == FlowType.STATIC_SUBFLOW){
					diagram = flowDiagram.transformToStaticSubFlowDiagram(workItemId, based);
					if(diagram != null){
						FlowStaticSubFlow subFlow = ((FlowStaticSubFlowDiagram)diagram).getFlowStaticSubFlow();
						initStaticSubFlow(subFlow);
					}
				} else if(subflowType == FlowType.STATIC_FLOW_ARRAY){
					FlowStaticFlowArray flowArray = new FlowStaticFlowArray();						
					initStaticFlowArray(flowArray);
					diagram = flowDiagram.transformToStaticFlowArrayDiagram(workItemId, flowArray, based);
				}
				if (diagram != null) {
					inputStream = new ByteArrayInputStream(
							new Result(Result.SUCCESS, diagram.getName())
								.toJSONString().getBytes());
				} else {
					inputStream = new ByteArrayInputStream(
							new Result(Result.FAIL_TO_UPDATE)
								.toJSONString().getBytes());
				}
			}
		} else {
			inputStream = new ByteArrayInputStream(
					new Result(Result.FAILED)
						.toJSONString().getBytes());
		}
		return "none";
	}
	
	/**
	 * Only fills gaps: an existing output or error setting is kept as is, and a missing one is
	 * replaced by a new FlowOutput marked overridden.
	 */
	private void initStaticSubFlow(FlowStaticSubFlow subFlow){
		FlowOutput output = subFlow.getOutputFile();
		if (output == null){
			output = new FlowOutput();
			output.setOverridden(true);
			subFlow.setOutputFile(output);
		}
		FlowOutput errorFile = subFlow.getErrorFile();
		if (errorFile == null){
			errorFile = new FlowOutput();
			errorFile.setOverridden(true);
			subFlow.setErrorFile(errorFile);
		}
	}
	
	/**
	 * Unlike initStaticSubFlow, this always installs fresh overridden output and error settings,
	 * and copies the work item id, indices and exclusive flag from the request fields.
	 */
	private void initStaticFlowArray(FlowStaticFlowArray flowArray){
		flowArray.setId(workItemId);
		flowArray.setFirstIndex(firstIndex);
		flowArray.setLastIndex(lastIndex);
		flowArray.setExclusive(exclusive);
		FlowOutput output = new FlowOutput();
		output.setOverridden(true);
		flowArray.setOutputFile(output);
		FlowOutput errorFile = new FlowOutput();
		errorFile.setOverridden(true);
		flowArray.setErrorFile(errorFile);
	}
	
	/**
	 * get the flow diagram of the target flow definition and version
	 * @return The target flow diagram.
	 */
	private FlowDiagram getBasedFlowDiagram(){
		FlowDiagram based = null;
		try {
			// A diagram is loaded only when both the target flow name and the version are
			// non-empty; otherwise null is returned and the caller reports failure.
			if (EditorCommonUtil.isNotEmptyStr(targetFlowName)
					&& EditorCommonUtil
							.isNotEmptyStr(flowVersion)) {
				based = definitionService.getFlowDiagram(workItemId, 
						targetFlowName, flowVersion);
				// Renames the loaded diagram to the requested subflow name, so the subflow does
				// not carry the target flow's name.
				based.setName(subflowName);
			}
		} catch (PPMServiceException e) {
			// Only the message is logged, without the stack trace, and null is returned to the
			// caller.
			logger.error(e.getMessage());
		}
		return based;
	}
	
	/**
	 * get the flow diagram correlated to flow file which is uploaded
	 * @return The target flow diagram.
	 */
	private FlowDiagram getBasedFlowDiagramFromFile() {
		FlowDiagram based = null;
		try {
			// load flow from uploaded file
			JFFlow jfFlow = JFFlow.load(uploadedfile.getPath());
			based = new FlowDiagram(workItemId, jfFlow);
			based.setName(subflowName);
		} catch (JFException | IOException e) {
			logger.error(e);
		}
		return based;
	}
	
	// the following are properties for dynamic subflow / flow array
	private List<String> publishedFlows = new LinkedList<String>();
	private String inputVariables;
	private FlowDynamicUpdateCondition updateCondition;
	// output file properties
	private FlowDynamicOutputFileCondition outputFileCondition;
	/**
	 * These defaults stay in place unless the shown definition's condition is OVERRIDE, so the
	 * form always has an object to read.
	 */
	private FlowOutput outputFiles = new FlowOutput();
	// error file properties
	private FlowDynamicOutputFileCondition errorFileCondition;
	private FlowOutput errorFiles = new FlowOutput();

	/**
	 * get the details of the dynamic subflow / flow array, this configuration 
	 * is for dynamic subflows and dynamic flow arrays
	 * @return The result.
	 */
	public String toDynamicFlow(){
		FlowDiagram flowDiagram = findCurrentFlowDiagram();
		// The method answers "error" when there is no current diagram, no such work item, a
		// failing definition service, or a work item that is neither dynamic kind.
		if (flowDiagram == null) {
			return "error";
		}
		AbstractFlowDiagram diagram = flowDiagram.getWorkItemDiagram(workItemId);
		if(diagram == null){
			return "error";
		}
		try {
			// get all the published flow definitions
			List<FlowDefinition> defs = flowDefinitionListService.getDefinitions();
			for (FlowDefinition def : defs) {
				if (def.getPublished()) {
					publishedFlows.add(def.getName());
				}
			}
		} catch (PPMServiceException e) {
			logger.error(e.getMessage(), e);
			return "error";
		}
		
		FlowDynamicSubFlow dynamicSubFlow = null;
		if(diagram instanceof FlowDynamicSubFlowDiagram){
			// flowType is inherited; setting it here tells the form, and later updateDynamicFlow,
			// which kind is being edited.
			this.flowType = FlowType.DYNAMIC_SUBFLOW;
			dynamicSubFlow = ((FlowDynamicSubFlowDiagram) diagram).getFlowDynamicSubFlow();
		} else if(diagram instanceof FlowDynamicFlowArrayDiagram){
			this.flowType = FlowType.DYNAMIC_FLOWARRAY;
			FlowDynamicFlowArray dynamicFlowArray = ((FlowDynamicFlowArrayDiagram) diagram).getFlowDynamicFlowArray();
			// A dynamic flow array is also a dynamic subflow, so after copying its indices and
			// exclusive flag the shared code below handles both.
			this.firstIndex = dynamicFlowArray.getFirstIndex();
			this.lastIndex = dynamicFlowArray.getLastIndex();
			this.exclusive = dynamicFlowArray.getExclusive();
			dynamicSubFlow = dynamicFlowArray;
		}
		
		if(dynamicSubFlow == null)
			return "error";
		
		forDebugFlow = dynamicSubFlow.isForDebugFlow();
		subflowName = dynamicSubFlow.getName();
		targetFlowName = dynamicSubFlow.getTargetFlowName();
		inputVariables = dynamicSubFlow.getInputVariables();
		// properties shared by dynamic subflow and dynamic flow array
		updateCondition = dynamicSubFlow.getUpdateCondition();
		outputFileCondition = dynamicSubFlow.getOutputFileCondition();
		// Output and error settings are taken over only under OVERRIDE; otherwise the default
		// empty FlowOutput objects remain.
		if (outputFileCondition == FlowDynamicOutputFileCondition.OVERRIDE)
			outputFiles = dynamicSubFlow.getOutputFile();
		errorFileCondition = dynamicSubFlow.getErrorFileCondition();
		if (errorFileCondition == FlowDynamicOutputFileCondition.OVERRIDE)
			errorFiles = dynamicSubFlow.getErrorFile();
		
		return "success";
	}
	
	/**
	 * update the dynamic subflow or flow array
	 * @return The result.
	 * @throws SerializeException
	 */
	public String updateDynamicFlow() throws SerializeException {
		FlowDiagram flowDiagram = findCurrentFlowDiagram();
		if (flowDiagram == null) {
			inputStream = new ByteArrayInputStream(new Result(
					2).toJSONString().getBytes());
			return "none";
		}

		FlowObject updated = null;
		// Builds a new definition from the submitted fields instead of editing the stored one, so
		// any property not carried by a field is not kept.
		if (flowType == FlowType.DYNAMIC_SUBFLOW) {
			FlowDynamicSubFlow dynamicFlow = new FlowDynamicSubFlow();					
			initNewDynamicFlowDef(dynamicFlow);
			updated = flowDiagram.updateWorkItemDef(workItemId, dynamicFlow);
		} else if (flowType == FlowType.DYNAMIC_FLOWARRAY) {
			FlowDynamicFlowArray dynamicFlowArray = new FlowDynamicFlowArray();						
			initNewDynamicFlowDef(dynamicFlowArray);
			dynamicFlowArray.setFirstIndex(firstIndex);
			dynamicFlowArray.setLastIndex(lastIndex);
			dynamicFlowArray.setExclusive(exclusive);
			updated = flowDiagram.updateWorkItemDef(workItemId, dynamicFlowArray);
		}
		
		// Code 5 is returned when flowType is neither dynamic kind or when updateWorkItemDef finds
		// nothing to update.
		if (updated == null) {
			inputStream = new ByteArrayInputStream(new Result(
					5).toJSONString().getBytes());
			return "none";
		}
		inputStream = new ByteArrayInputStream(
				new Result(Result.SUCCESS, updated.getName()).toJSONString().getBytes());
		
		return "none";
	}
	
	/**
	 * Shared by both dynamic kinds. Output and error files are attached only when their condition
	 * is OVERRIDE, and then only four properties are copied into a new FlowOutput. outputFiles or
	 * errorFiles must be non-null in that case.
	 */
	private void initNewDynamicFlowDef(FlowDynamicSubFlow dynamicSubFlow){
		dynamicSubFlow.setName(subflowName);
		dynamicSubFlow.setTargetFlowName(targetFlowName);
		dynamicSubFlow.setInputVariables(inputVariables);
		dynamicSubFlow.setUpdateCondition(updateCondition);
		dynamicSubFlow.setOutputFileCondition(outputFileCondition);
		if (outputFileCondition == FlowDynamicOutputFileCondition.OVERRIDE) {
			FlowOutput stdout = new FlowOutput();
			stdout.setHaveOutputFile(outputFiles.getHaveOutputFile());
			stdout.setOutputFileDir(outputFiles.getOutputFileDir());
			stdout.setOutputFileName(outputFiles.getOutputFileName());
			stdout.setAddIndex(outputFiles.getAddIndex());
			dynamicSubFlow.setOutputFile(stdout);
		}
		dynamicSubFlow.setErrorFileCondition(errorFileCondition);
		if (errorFileCondition == FlowDynamicOutputFileCondition.OVERRIDE) {
			FlowOutput stderr = new FlowOutput();
			stderr.setHaveOutputFile(errorFiles.getHaveOutputFile());
			stderr.setOutputFileDir(errorFiles.getOutputFileDir());
			stderr.setOutputFileName(errorFiles.getOutputFileName());
			stderr.setAddIndex(errorFiles.getAddIndex());
			dynamicSubFlow.setErrorFile(stderr);
		}
	}
	
	private String workingDir;
	private String desc;
	private String workItemType;
	
	/**
	 * get the details of the subflow or flow array, static or dynamic
	 * @return The result.
	 */
	public String toSubflowAttributes() {
		FlowDiagram flowDiagram = findCurrentFlowDiagram();
		if (flowDiagram == null) {
			return "error";
		}
		AbstractFlowDiagram diagram = 
				flowDiagram.getWorkItemDiagram(workItemId);
		if (diagram == null) {
			return "error";
		}

		FlowStaticSubFlow staticSubFlow = null;
		FlowDynamicSubFlow dynamicSubFlow = null;
		// The checks set the inherited flowType, so that updateSubflowAttributes and
		// updateDynamicFlow can later route the edited values.
		if (diagram instanceof FlowStaticSubFlowDiagram) {
			this.flowType = FlowType.STATIC_SUBFLOW;
			staticSubFlow = ((FlowStaticSubFlowDiagram) diagram)
					.getFlowStaticSubFlow();
		} else if (diagram instanceof FlowStaticFlowArrayDiagram) {
			this.flowType = FlowType.STATIC_FLOW_ARRAY;
			FlowStaticFlowArray flowArray = ((FlowStaticFlowArrayDiagram) diagram)
					.getFlowStaticFlowArray();
			this.firstIndex = flowArray.getFirstIndex();
			this.lastIndex = flowArray.getLastIndex();
			this.exclusive = flowArray.getExclusive();
			// A static flow array is also a static subflow, so after its array fields are copied
			// it shares the static branch below.
			staticSubFlow = flowArray;
		} else if(diagram instanceof FlowDynamicSubFlowDiagram){
			this.flowType = FlowType.DYNAMIC_SUBFLOW;
			dynamicSubFlow = ((FlowDynamicSubFlowDiagram) diagram).getFlowDynamicSubFlow();
		} else if(diagram instanceof FlowDynamicFlowArrayDiagram){
			this.flowType = FlowType.DYNAMIC_FLOWARRAY;
			FlowDynamicFlowArray flowArray = ((FlowDynamicFlowArrayDiagram) diagram).getFlowDynamicFlowArray();
			this.firstIndex = flowArray.getFirstIndex();
			this.lastIndex = flowArray.getLastIndex();
			this.exclusive = flowArray.getExclusive();
			dynamicSubFlow = flowArray;
		} else if(diagram instanceof FlowJobFormDiagram){
			this.flowType = FlowType.DYNAMIC_SUBFLOW;
			dynamicSubFlow = ((FlowJobFormDiagram)diagram).getFlowDynamicSubFlow();
		}
		
		if(staticSubFlow == null && dynamicSubFlow == null)
			return "error";
		
		if(staticSubFlow != null){
			subflowName = staticSubFlow.getName();
			// Descriptions are decoded for display here.
			desc = FlowUtil.decodeDesc(staticSubFlow.getDesc());
			workingDir = staticSubFlow.getWorkingDir();
			inputVariables = staticSubFlow.getInputVariables();
			// The static branch takes the output and error settings unconditionally. The dynamic
			// branch takes them only under OVERRIDE, as in toDynamicFlow.
			outputFiles = staticSubFlow.getOutputFile();
			errorFiles = staticSubFlow.getErrorFile();
		} else if(dynamicSubFlow != null){
			subflowName = dynamicSubFlow.getName();
			inputVariables = dynamicSubFlow.getInputVariables();
			outputFileCondition = dynamicSubFlow.getOutputFileCondition();
			if (outputFileCondition == FlowDynamicOutputFileCondition.OVERRIDE)
				outputFiles = dynamicSubFlow.getOutputFile();
			errorFileCondition = dynamicSubFlow.getErrorFileCondition();
			if (errorFileCondition == FlowDynamicOutputFileCondition.OVERRIDE)
				errorFiles = dynamicSubFlow.getErrorFile();
			desc = FlowUtil.decodeDesc(dynamicSubFlow.getDesc());
			workingDir = dynamicSubFlow.getWorkingDir();
		}
		
		return "success";
	}
	
	/**
	 * update the static subflow or flow array
	 * @return The result.
	 * @throws SerializeException
	 */
	public String updateSubflowAttributes() throws SerializeException {
		FlowDiagram flowDiagram = findCurrentFlowDiagram();
		if (flowDiagram == null) {
			inputStream = new ByteArrayInputStream(new Result(
					2).toJSONString().getBytes());
			return "none";
		}

		FlowObject updated = null;
		// Both static branches rebuild the definition from fields, replace the work item's
		// definition, and rename the embedded subflow diagram to subflowName.
		if (flowType == FlowType.STATIC_SUBFLOW) {
			FlowStaticSubFlow newDef = new FlowStaticSubFlow();					
			initFlowAttributes(newDef);
			updated = flowDiagram.updateWorkItemDef(workItemId, newDef);
			FlowDiagram updatedSubflow = flowDiagram.findSubflowDiagram(workItemId);
			updatedSubflow.setName(subflowName);
		} else if (flowType == FlowType.STATIC_FLOW_ARRAY) {
			FlowStaticFlowArray newDef = new FlowStaticFlowArray();						
			// The array-specific fields are set before the shared attributes, which do not touch
			// them.
			newDef.setFirstIndex(firstIndex);
			newDef.setLastIndex(lastIndex);
			newDef.setExclusive(exclusive);
			initFlowAttributes(newDef);
			updated = flowDiagram.updateWorkItemDef(workItemId, newDef);
			FlowDiagram updatedSubflow = flowDiagram.findSubflowDiagram(workItemId);
			updatedSubflow.setName(subflowName);
		}
		
		if (updated == null) {
			inputStream = new ByteArrayInputStream(new Result(
					5).toJSONString().getBytes());
			return "none";
		}
		// A flow array also passes this test, so both static kinds report the rerun flag.
		if(updated instanceof FlowStaticSubFlow){
			/*
			 * Mark if the subflow has 'RERUN' exception type or not, 
			 * used for setting the rerun symbol on the UI
			 */
			boolean hasRerunAction = false;
			List<FlowExceptionHandling> handlers = 
					((FlowStaticSubFlow)updated).getExceptions();
			if(handlers != null){
				for(FlowExceptionHandling handler : handlers){
					// The scan stops at the first RERUN handler. A null handler list counts as no
					// rerun.
					if(handler.getActionType() == FlowExceptionActionType.RERUN){
						hasRerunAction = true;
						break;
					}
				}
			}
			// The message packs the name and flag as "name,flag", for example "sub1,true", so the
			// page must split on the last comma.
			inputStream = new ByteArrayInputStream(
					new Result(Result.SUCCESS, String.format(
							"%s,%b", updated.getName(), hasRerunAction)).toJSONString().getBytes());
		} else
			inputStream = new ByteArrayInputStream(
					new Result(Result.SUCCESS, updated.getName()).toJSONString().getBytes());
		
		return "none";
	}
	
	/**
	 * outputFiles and errorFiles must be non-null, because their overridden flag is read
	 * unconditionally. When that flag is false, a bare FlowOutput with only the flag is stored and
	 * the other submitted output values are dropped.
	 */
	private void initFlowAttributes(FlowStaticSubFlow newSubFlow){
		newSubFlow.setName(subflowName);
		newSubFlow.setDesc(desc);
		newSubFlow.setWorkingDir(workingDir);
		newSubFlow.setInputVariables(inputVariables);
		FlowOutput stdout = new FlowOutput();
		stdout.setOverridden(outputFiles.getOverridden());
		if (stdout.getOverridden()) {
			stdout.setHaveOutputFile(outputFiles.getHaveOutputFile());
			stdout.setOutputFileDir(outputFiles.getOutputFileDir());
			stdout.setOutputFileName(outputFiles.getOutputFileName());
			stdout.setAddIndex(outputFiles.getAddIndex());
		}
		newSubFlow.setOutputFile(stdout);
		
		FlowOutput stderr = new FlowOutput();
		stderr.setOverridden(errorFiles.getOverridden());
		if (stderr.getOverridden()) {
			stderr.setHaveOutputFile(errorFiles.getHaveOutputFile());
			stderr.setOutputFileDir(errorFiles.getOutputFileDir());
			stderr.setOutputFileName(errorFiles.getOutputFileName());
			stderr.setAddIndex(errorFiles.getAddIndex());
		}
		newSubFlow.setErrorFile(stderr);
	}
	
	/**
	 * check if there is a path containing a dynamic sub flow or dynamic flow 
	 * array in the current flow diagram; the answer ("true" or "false") is
	 * written to the input stream.
	 * @return The result.
	 */
	public String hasDynamicFlowInPath(){		
		try{
			// hasDynamicFlowDiagram comes from the base action. Any exception it throws is turned
			// into a FAILED result that carries its message, instead of escaping.
			if(hasDynamicFlowDiagram()){
				inputStream = new ByteArrayInputStream(
						new Result(Result.SUCCESS, "true")
							.toJSONString().getBytes());
			} else {
				inputStream = new ByteArrayInputStream(
						new Result(Result.SUCCESS, "false")
							.toJSONString().getBytes());
			}
		} catch (Exception err){
			inputStream = new ByteArrayInputStream(
					new Result(Result.FAILED, err.getMessage()).toJSONString().getBytes());
		}
		return "none";
	}
	
	/**
	 * reload the current flow diagram and return it as JSON.
	 * @return The result.
	 * @throws SerializeException
	 * @throws IOException 
	 * @throws JFException 
	 * @throws PPMServiceException 
	 */
	public String expand() throws SerializeException, JFException, IOException, PPMServiceException{
		FlowDiagram flowDiagram = null;
		flowDiagram = findCurrentFlowDiagram();
		if (flowDiagram == null) {
			inputStream = new ByteArrayInputStream(
					new Result(Result.FAILED).toJSONString().getBytes());
			return "none";
		}
		// Reloads the diagram in place before serializing it, so the response reflects the
		// refreshed content. Exceptions from the reload propagate to the caller.
		definitionService.reload(flowDiagram);
		// The whole diagram JSON is nested as the message string inside the Result JSON.
		inputStream = new ByteArrayInputStream(
				new Result(Result.SUCCESS, flowDiagram.toJSONString())
					.toJSONString().getBytes());
		return "none";
	}
	
	// getters and setters
	public String getWorkItemId() {
		return workItemId;
	}

	public void setWorkItemId(String workItemId) {
		this.workItemId = workItemId;
	}

	public List<FlowDefinition> getDefinitions() {
		return definitions;
	}
	
	/**
	 * Replacing the list also replaces the list that toNewFlowDefinition appends to for
	 * non-administrators.
	 */
	public void setDefinitions(List<FlowDefinition> definitions) {
		this.definitions = definitions;
	}

	/**
	 * The "getIs" prefix makes the exposed property name isLimitFlowChart.
	 */
	public boolean getIsLimitFlowChart() {
		return isLimitFlowChart;
	}

	public void setIsLimitFlowChart(boolean isLimitFlowChart) {
		this.isLimitFlowChart = isLimitFlowChart;
	}

	public String getSubflowName() {
		return subflowName;
	}

	public void setSubflowName(String subflowName) {
		this.subflowName = subflowName;
	}

	public FlowType getSubflowType() {
		return subflowType;
	}

	public void setSubflowType(FlowType subflowType) {
		this.subflowType = subflowType;
	}

	public String getTargetFlowName() {
		return targetFlowName;
	}

	public void setTargetFlowName(String targetFlowName) {
		this.targetFlowName = targetFlowName;
	}

	public FlowDynamicUpdateCondition getUpdateCondition() {
		return updateCondition;
	}

	public void setUpdateCondition(FlowDynamicUpdateCondition updateCondition) {
		this.updateCondition = updateCondition;
	}

	public List<String> getPublishedFlows() {
		return publishedFlows;
	}

	public void setPublishedFlows(List<String> publishedFlows) {
		this.publishedFlows = publishedFlows;
	}

	public FlowDynamicOutputFileCondition getOutputFileCondition() {
		return outputFileCondition;
	}

	public void setOutputFileCondition(FlowDynamicOutputFileCondition outputFileCondition) {
		this.outputFileCondition = outputFileCondition;
	}

	public FlowDynamicOutputFileCondition getErrorFileCondition() {
		return errorFileCondition;
	}

	public void setErrorFileCondition(FlowDynamicOutputFileCondition errorFileCondition) {
		this.errorFileCondition = errorFileCondition;
	}

	public String getInputVariables() {
		return inputVariables;
	}

	public void setInputVariables(String inputVariables) {
		this.inputVariables = inputVariables;
	}

	public FlowOutput getOutputFiles() {
		return outputFiles;
	}

	/**
	 * Setting null here makes initFlowAttributes fail and, under OVERRIDE, initNewDynamicFlowDef
	 * too.
	 */
	public void setOutputFiles(FlowOutput outputFiles) {
		this.outputFiles = outputFiles;
	}

	public FlowOutput getErrorFiles() {
		return errorFiles;
	}

	public void setErrorFiles(FlowOutput errorFiles) {
		this.errorFiles = errorFiles;
	}

	public String getFlowVersion() {
		return flowVersion;
	}

	public void setFlowVersion(String flowVersion) {
		this.flowVersion = flowVersion;
	}

	public String getWorkingDir() {
		return workingDir;
	}

	public void setWorkingDir(String workingDir) {
		this.workingDir = workingDir;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getFirstIndex() {
		return firstIndex;
	}

	public void setFirstIndex(String firstIndex) {
		this.firstIndex = firstIndex;
	}

	public String getLastIndex() {
		return lastIndex;
	}

	public void setLastIndex(String lastIndex) {
		this.lastIndex = lastIndex;
	}

	public boolean getExclusive() {
		return exclusive;
	}

	public void setExclusive(boolean exclusive) {
		this.exclusive = exclusive;
	}

	public File getUploadedfile() {
		return uploadedfile;
	}

	/**
	 * The file is only read by path, in getBasedFlowDiagramFromFile, and only its length is
	 * logged.
	 */
	public void setUploadedfile(File uploadedfile) {
		this.uploadedfile = uploadedfile;
	}

	public String getUploadedResult() {
		return uploadedResult;
	}

	public void setUploadedResult(String uploadedResult) {
		this.uploadedResult = uploadedResult;
	}

	public String getFlowFileName() {
		return flowFileName;
	}

	/**
	 * The name becomes both the subflow name and the node label after an upload, and it is escaped
	 * before being echoed back.
	 */
	public void setFlowFileName(String flowFileName) {
		this.flowFileName = flowFileName;
	}

	/**
	 * The services are injected through these setters. None of them is created by this class, so
	 * each must be set before the methods that use it run.
	 */
	public void setFlowDefinitionListService(
			IFlowDefinitionListService flowDefinitionListService) {
		this.flowDefinitionListService = flowDefinitionListService;
	}

	public void setFlowDefinitionService(
			IFlowDefinitionService flowDefinitionService) {
		this.flowDefinitionService = flowDefinitionService;
	}
	
	public void setDefinitionService(IEditorFlowDefinitionService definitionService) {
		this.definitionService = definitionService;
	}

	public String getWorkItemType() {
		return workItemType;
	}

	public void setWorkItemType(String workItemType) {
		this.workItemType = workItemType;
	}

	public boolean isForDebugFlow() {
		return forDebugFlow;
	}

	/**
	 * Only toDynamicFlow reads a value into this flag. No update method copies it back into a
	 * definition.
	 */
	public void setForDebugFlow(boolean forDebugFlow) {
		this.forDebugFlow = forDebugFlow;
	}
	
}
