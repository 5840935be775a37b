/*
 * Converts the editor's dynamic sub-flow and dynamic flow-array diagrams into JFDynamicFlow
 * objects described by string attributes. Both public methods hand the diagram's model to the
 * private toJFDynamicFlow. That method writes the target flow, update type, input variables,
 * stdout and stderr settings, and Exclusive as "No". The public methods then add the diagram
 * position and their own flags. A null diagram or null model yields null.
 */
package com.platform.gui.ppm.editor.util;

import com.platform.LSFJobFlow.api.JFCommon;
import com.platform.LSFJobFlow.api.JFDynamicFlow;
import com.platform.LSFJobFlow.api.JFDynamicFlowArray;
import com.platform.gui.ppm.common.model.FlowOutput;
import com.platform.gui.ppm.common.model.flow.FlowDynamicFlowArray;
import com.platform.gui.ppm.common.model.flow.FlowDynamicOutputFileCondition;
import com.platform.gui.ppm.common.model.flow.FlowDynamicSubFlow;
import com.platform.gui.ppm.common.model.flow.FlowDynamicUpdateCondition;
import com.platform.gui.ppm.view.model.flow.FlowDynamicFlowArrayDiagram;
import com.platform.gui.ppm.view.model.flow.FlowDynamicSubFlowDiagram;

public class EditorDynamicFlowUtil {

	private EditorDynamicFlowUtil() {
		// should never be invoked
	}

	public static JFDynamicFlow transferToJFDynamicFlow(FlowDynamicSubFlowDiagram diagram) {
		JFDynamicFlow jfDynamicFlow = null;

		if (diagram != null) {

			jfDynamicFlow = toJFDynamicFlow(diagram.getFlowDynamicSubFlow());

			// IsSubmissionForm is written only for form diagrams; otherwise that attribute is left
			// unset rather than set to "No".
			if (jfDynamicFlow != null && diagram.getIsForm()) {
				jfDynamicFlow.setAttribute("IsSubmissionForm", "Yes");
			}

			if (jfDynamicFlow != null) {

				// Coordinates are stored as the text form of the diagram's X and Y values.
				jfDynamicFlow.setAttribute("PositionX", diagram.getX().toString());

				jfDynamicFlow.setAttribute("PositionY", diagram.getY().toString());
			}
		}
		return jfDynamicFlow;
	}

	public static JFDynamicFlowArray transferToJFDynamicFlowArray(FlowDynamicFlowArrayDiagram diagram) {

		JFDynamicFlowArray jfDynamicFlowArray = null;

		if (diagram != null) {

			FlowDynamicFlowArray dynamicFlowArray = diagram.getFlowDynamicFlowArray();

			// FlowDynamicFlowArray is passed where a FlowDynamicSubFlow is expected, so the array
			// gets every sub-flow attribute. A null model makes this return null and skips the
			// branch below.
			JFDynamicFlow jfDynamicFlow = toJFDynamicFlow(dynamicFlowArray);

			if (jfDynamicFlow != null) {

				// This write comes after toJFDynamicFlow, whose last step sets Exclusive to "No".
				if (dynamicFlowArray.getExclusive()) {
					jfDynamicFlow.setAttribute("Exclusive", "Yes");
				}

				jfDynamicFlow.setAttribute("PositionX", diagram.getX().toString());

				jfDynamicFlow.setAttribute("PositionY", diagram.getY().toString());

				// The array pairs the configured flow with the model's first and last index,
				// passed through unchanged.
				jfDynamicFlowArray = new JFDynamicFlowArray(jfDynamicFlow,
						dynamicFlowArray.getFirstIndex(), dynamicFlowArray.getLastIndex());
			}
		}

		return jfDynamicFlowArray;
	}

	private static JFDynamicFlow toJFDynamicFlow(FlowDynamicSubFlow dynamicFlow) {

		JFDynamicFlow jfDynamicFlow = null;

		if (dynamicFlow != null) {
			jfDynamicFlow = new JFDynamicFlow(dynamicFlow.getName());

			jfDynamicFlow.setAttribute("TargetFlowDefName", dynamicFlow.getTargetFlowName());

			FlowDynamicUpdateCondition updateType = dynamicFlow.getUpdateCondition();
			// A null or unlisted update condition writes no UpdateType attribute at all.
			if (updateType == FlowDynamicUpdateCondition.DEFAULT_UPDATE) {
				jfDynamicFlow.setAttribute("UpdateType", "Default");
			} else if (updateType == FlowDynamicUpdateCondition.MANUAL_UPDATE) {
				jfDynamicFlow.setAttribute("UpdateType", "Manual");
			} else if (updateType == FlowDynamicUpdateCondition.AUTOMATIC_UPDATE) {
				jfDynamicFlow.setAttribute("UpdateType", "Automatic");
			}

			String inputVars = dynamicFlow.getInputVariables();
			// Null or blank input variables leave the variable properties unset; otherwise the
			// text is parsed by JFCommon.fromVarList_withequal.
			if (EditorCommonUtil.isNotEmptyStr(inputVars)) {
				jfDynamicFlow.setVarProps(JFCommon.fromVarList_withequal(inputVars));
			}

			FlowDynamicOutputFileCondition stdoutCondition = dynamicFlow.getOutputFileCondition();
			// Switching on a null enum throws NullPointerException, so the model must supply a
			// stdout condition. A constant not listed here writes no stdout attributes.
			switch (stdoutCondition) {
			case USING_PARENT_SETTINGS:
			case USING_INSERTED_SETTINGS:
				// Both inherit cases name their source and write fixed values for the other four
				// stdout keys; only OVERRIDE reads the model's FlowOutput.
				jfDynamicFlow.setAttribute("FlowUseStdoutFrom",
						(stdoutCondition == FlowDynamicOutputFileCondition.USING_PARENT_SETTINGS ?
								"ParentFlow" : "InsertedFlow"));
				jfDynamicFlow.setAttribute("FlowCreateStdout", "No");
				jfDynamicFlow.setAttribute("FlowStdoutDir", "");
				jfDynamicFlow.setAttribute("FlowStdout", "");
				jfDynamicFlow.setAttribute("FlowStdoutAutoIndex", "No");
				break;
			case OVERRIDE:
				jfDynamicFlow.setAttribute("FlowUseStdoutFrom", "Override");
				FlowOutput stdout = dynamicFlow.getOutputFile();
				// "Yes" only when the output's flag equals FlowOutput.YES; any other value gives
				// "No".
				jfDynamicFlow.setAttribute("FlowCreateStdout", (stdout.getHaveOutputFile() == FlowOutput.YES ? "Yes" : "No"));
				String dir = stdout.getOutputFileDir();
				// A null or whitespace-only directory is written as an empty string, not as the
				// blank text itself; the file name below follows the same rule.
				if (EditorCommonUtil.isNotEmptyStr(dir)) {
					jfDynamicFlow.setAttribute("FlowStdoutDir", dir);
				} else {
					jfDynamicFlow.setAttribute("FlowStdoutDir", "");
				}
				String outputFlieName = stdout.getOutputFileName();
				if (EditorCommonUtil.isNotEmptyStr(outputFlieName)) {
					jfDynamicFlow.setAttribute("FlowStdout", outputFlieName);
				} else {
					jfDynamicFlow.setAttribute("FlowStdout", "");
				}
				jfDynamicFlow.setAttribute("FlowStdoutAutoIndex", (stdout.getAddIndex() ? "Yes" : "No"));
				break;
			default:
				break;
			}

			FlowDynamicOutputFileCondition stderrCondition = dynamicFlow.getErrorFileCondition();
			// Mirrors the stdout switch for the error file, with the same non-null precondition
			// and the same key pattern under Stderr names.
			switch (stderrCondition) {
			case USING_PARENT_SETTINGS:
			case USING_INSERTED_SETTINGS:
				jfDynamicFlow.setAttribute("FlowUseStderrFrom",
						(stderrCondition == FlowDynamicOutputFileCondition.USING_PARENT_SETTINGS ?
								"ParentFlow" : "InsertedFlow"));
				jfDynamicFlow.setAttribute("FlowCreateStderr", "No");
				jfDynamicFlow.setAttribute("FlowStderrDir", "");
				jfDynamicFlow.setAttribute("FlowStderr", "");
				jfDynamicFlow.setAttribute("FlowStderrAutoIndex", "No");
				break;
			case OVERRIDE:
				jfDynamicFlow.setAttribute("FlowUseStderrFrom", "Override");
				FlowOutput stderr = dynamicFlow.getErrorFile();
				jfDynamicFlow.setAttribute("FlowCreateStderr", (stderr.getHaveOutputFile() == FlowOutput.YES ? "Yes" : "No"));
				String dir = stderr.getOutputFileDir();
				if (EditorCommonUtil.isNotEmptyStr(dir)) {
					jfDynamicFlow.setAttribute("FlowStderrDir", dir);
				} else {
					jfDynamicFlow.setAttribute("FlowStderrDir", "");
				}
				String outputFlieName = stderr.getOutputFileName();
				if (EditorCommonUtil.isNotEmptyStr(outputFlieName)) {
					jfDynamicFlow.setAttribute("FlowStderr", outputFlieName);
				} else {
					jfDynamicFlow.setAttribute("FlowStderr", "");
				}
				jfDynamicFlow.setAttribute("FlowStderrAutoIndex", (stderr.getAddIndex() ? "Yes" : "No"));
				break;
			default:
				break;
			}

			// transferToJFDynamicFlowArray is the only caller shown that writes Exclusive as
			// "Yes", after this.
			jfDynamicFlow.setAttribute("Exclusive", "No");

		}

		return jfDynamicFlow;
	}

}
