/*
 * Backs the flow editor's dependency dialog. toFlowJobDependencyDefinition looks up one dependency
 * of the current flow diagram by dependencyId, copies its type, comparison, value and description
 * into the action's properties, and returns a result name chosen by the dependency's kind.
 * updateFlowJobDependencyDefinition later reads those same properties from the request, rebuilds a
 * dependency of the same kind as the stored one, and hands it to the diagram. It replies with a
 * JSON Result stream rather than a page. The stored dependency's class, not the posted data,
 * decides which of the five kinds is built, so dependencyType must name a constant of that kind's
 * type enum.
 */
package com.platform.gui.ppm.editor.action;

import com.ibm.juno.core.json.JsonSerializer;
import com.ibm.juno.core.serializer.SerializeException;
import com.platform.gui.ppm.common.action.FlowAbstractAction;
import com.platform.gui.ppm.common.model.FlowComparison;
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
import com.platform.gui.ppm.common.model.dependency.type.FlowVariableEventDependencyType;
import com.platform.gui.ppm.editor.model.FlowDiagram;
import com.platform.gui.ppm.editor.model.Result;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.dependency.FlowDependencyDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobFormDiagram;
import com.platform.gui.ppm.view.model.job.FlowLocalJobDiagram;
import com.platform.gui.ppm.view.model.job.FlowManualJobDiagram;
import com.platform.gui.ppm.view.model.job.FlowOtherBatchDiagram;

import java.io.ByteArrayInputStream;

import org.apache.log4j.Logger;

public class EditorDependencyDefinitionAction extends FlowAbstractAction {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(EditorDependencyDefinitionAction.class);

	private String dependencyId;

	/**
	 * Type choices for the form. It is filled only for job dependencies, with
	 * FlowJobDependencyType constants, and is left untouched for every other kind.
	 */
	private Object[] types;

	/**
	 * Starts as every FlowComparison constant, in declaration order.
	 */
	private FlowComparison[] comparisons = FlowComparison.values();

	/**
	 * Set only for job array dependencies, from getGranularityByEventType.
	 */
	private String granularity;

	private String dependencyType;

	private FlowComparison comparison;

	private String value;

	private String description;

	/**
	 * Set to "job" or "flow" only when the source diagram is a FlowJobFormDiagram; otherwise it
	 * keeps whatever value it already held.
	 */
	private String formDependencyType;

	public String toFlowJobDependencyDefinition() {
		if (logger.isDebugEnabled()) {
			logger.debug(String.format("To dependency definition, [flowId: %s, dependencyId: %s]", flowId, dependencyId));
		}
		// Without a current diagram there is nothing to read, so the ERROR result is returned with
		// an action error instead of the form.
		FlowDiagram flowDiagram = findCurrentFlowDiagram();
		if (flowDiagram == null) {
			addActionError(getText("ppm.editor.error.no.flow", new String[] { flowId }));
			return ERROR;
		}
		FlowDependencyDiagram dependencyDiagram = flowDiagram.getDependency(dependencyId);
		if (dependencyDiagram == null) {
			addActionError(getText("ppm.editor.error.no.flow", new String[] { flowId }));
			return ERROR;
		}
		FlowDependency dependency = dependencyDiagram.getDependency();
		if (dependency instanceof FlowJobDependency) {
			AbstractFlowDiagram srcDiagram = dependencyDiagram.getSrcDiagram();
			// Sources of these three diagram classes are offered only four job types. Any other
			// source, including a form diagram, gets all FlowJobDependencyType values.
			if (srcDiagram instanceof FlowOtherBatchDiagram || srcDiagram instanceof FlowLocalJobDiagram
					|| srcDiagram instanceof FlowManualJobDiagram) {
				this.types = new FlowJobDependencyType[] { FlowJobDependencyType.COMPLETE_SUCCESS,
						FlowJobDependencyType.FAIL, FlowJobDependencyType.ENDS_ANY_EXIT_CODE,
						FlowJobDependencyType.ENDS_EXIT_CODE };
			} else {
				this.types = FlowJobDependencyType.values();
			}
			if (srcDiagram instanceof FlowJobFormDiagram) {
				this.formDependencyType = "job";
			}
			// Stores the enum constant's string form. The update path turns it back with valueOf,
			// which only succeeds when this string is a constant name.
			this.dependencyType = ((FlowJobDependency) dependency).getType().toString();
			this.comparison = ((FlowJobDependency) dependency).getComparision();
			this.value = ((FlowJobDependency) dependency).getValue();
			this.description = dependency.getDesc();
			return FlowType.JOB.toString();
		} else if (dependency instanceof FlowJobArrayDependency) {
			this.dependencyType = ((FlowJobArrayDependency) dependency).getType().toString();
			this.granularity = getGranularityByEventType(((FlowJobArrayDependency) dependency).getType());
			this.comparison = ((FlowJobArrayDependency) dependency).getComparision();
			// A null count leaves value as it was rather than writing the text "null".
			if (((FlowJobArrayDependency) dependency).getValue() != null) {
				this.value = ((FlowJobArrayDependency) dependency).getValue().toString();
			}
			this.description = dependency.getDesc();
			return FlowType.JOB_ARRAY.toString();
		} else if (dependency instanceof FlowVariableEventDependency) {
			// Variable event dependencies carry only a type and an expression. The expression goes
			// into value, and comparison and description are not set.
			this.dependencyType = ((FlowVariableEventDependency) dependency).getType().toString();
			this.value = ((FlowVariableEventDependency) dependency).getExpression();
			return FlowType.VARIABLE.toString();
		} else if (dependency instanceof FlowSubFlowDependency) {
			AbstractFlowDiagram srcDiagram = dependencyDiagram.getSrcDiagram();
			if (srcDiagram instanceof FlowJobFormDiagram) {
				this.formDependencyType = "flow";
			}
			this.dependencyType = ((FlowSubFlowDependency) dependency).getType().toString();
			this.comparison = ((FlowSubFlowDependency) dependency).getComparision();
			this.value = ((FlowSubFlowDependency) dependency).getValue().toString();
			this.description = dependency.getDesc();
			return FlowType.STATIC_SUBFLOW.toString();
		} else if (dependency instanceof FlowArrayDependency) {
			this.dependencyType = ((FlowArrayDependency) dependency).getType().toString();
			this.comparison = ((FlowArrayDependency) dependency).getComparision();
			this.value = ((FlowArrayDependency) dependency).getValue().toString();
			this.description = dependency.getDesc();
			return FlowType.STATIC_FLOW_ARRAY.toString();
		} else {
			// No other dependency kind has a form, so it ends as ERROR.
			addActionError(getText("ppm.editor.error.unknown.event.type"));
			return ERROR;
		}
	}

	public String updateFlowJobDependencyDefinition() throws SerializeException {
		if (logger.isDebugEnabled()) {
			logger.debug(String.format("Update dependency definition, [flowId: %s, dependency: %s, %s, %s, %s, %s]",
					flowId, dependencyId, dependencyType, comparison, value, description));
		}
		FlowDiagram flowDiagram = findCurrentFlowDiagram();
		// Every reply is streamed back as JSON through inputStream, and the NONE result tells the
		// framework that no page is rendered.
		if (flowDiagram == null) {
			inputStream = new ByteArrayInputStream(
					new Result(Result.NO_FLOW_DIAGRAM).toJSONString().getBytes());
			return NONE;
		}
		// Returns null when dependencyId is no longer found or the stored kind is none of the
		// five; that null is passed to updateDependency as it is.
		FlowDependency newDef = createNewFlowDependencyDef(flowDiagram);
		FlowDependencyDiagram diagram = flowDiagram.updateDependency(this.dependencyId, newDef);
		if (diagram != null) {
			// Label and tip are written as JSON strings, so a quote or backslash in either stays
			// inside its value; a null one is still written as the text "null".
			String result = String.format("{\"expr\": %s, \"tip\": %s}",
					JsonSerializer.DEFAULT.serialize(String.valueOf(diagram.getLabel())),
					JsonSerializer.DEFAULT.serialize(String.valueOf(diagram.getTip())));
			inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS, result).toJSONString().getBytes());
		} else {
			inputStream = new ByteArrayInputStream(
					new Result(Result.FAIL_TO_UPDATE).toJSONString().getBytes());
		}
		return NONE;
	}

	/**
	 * Maps the four ELEMENT_ job array types to "b" and every other type to "a". For example,
	 * ELEMENT_STARTED_JOBS gives "b".
	 */
	private String getGranularityByEventType(FlowJobArrayDependencyType type) {
		String granularity = "a";
		switch (type) {
		case ELEMENT_SUCCESS_JOBS:
		case ELEMENT_FINISH_JOBS_ANY_EXIT_CODE:
		case ELEMENT_UNSUCCESS_JOBS:
		case ELEMENT_STARTED_JOBS:
			granularity = "b";
			break;
		default:
			break;
		}
		return granularity;
	}

	private FlowDependency createNewFlowDependencyDef(FlowDiagram flowDiagram) {
		// Re-reads the stored dependency only to learn its kind. None of its old fields are
		// copied, so every field of the new definition comes from the request properties.
		FlowDependencyDiagram diagram = flowDiagram.getDependency(this.dependencyId);
		if (diagram != null) {
			FlowDependency diagramDef = diagram.getDependency();
			if (diagramDef instanceof FlowJobDependency) {
				FlowJobDependency def = new FlowJobDependency();
				// Enum valueOf throws IllegalArgumentException when dependencyType is not a
				// constant name, and NullPointerException when it is null; the same holds in each
				// branch below.
				def.setType(FlowJobDependencyType.valueOf(this.dependencyType));
				def.setComparision(this.comparison);
				def.setValue(value);
				def.setDesc(description);
				return def;
			} else if (diagramDef instanceof FlowJobArrayDependency) {
				FlowJobArrayDependency def = new FlowJobArrayDependency();
				def.setType(FlowJobArrayDependencyType.valueOf(this.dependencyType));
				def.setComparision(this.comparison);
				// An empty or missing count is stored as an explicit null. Otherwise the text is
				// parsed, so "5" becomes 5 and "abc" throws NumberFormatException.
				if (value != null && value.length() > 0) {
					def.setValue(Integer.valueOf(value));
				} else {
					def.setValue(null);
				}
				def.setDesc(description);
				return def;
			} else if (diagramDef instanceof FlowVariableEventDependency) {
				FlowVariableEventDependency def = new FlowVariableEventDependency();
				def.setType(FlowVariableEventDependencyType.valueOf(this.dependencyType));
				def.setExpression(value);
				return def;
			} else if (diagramDef instanceof FlowSubFlowDependency) {
				FlowSubFlowDependency def = new FlowSubFlowDependency();
				def.setType(FlowSubFlowDependencyType.valueOf(this.dependencyType));
				def.setComparision(this.comparison);
				// Unlike the job array branch, an empty value makes no setValue call here, so the
				// new object keeps its own default.
				if (value != null && value.length() > 0) {
					def.setValue(Integer.valueOf(value));
				}
				def.setDesc(description);
				return def;
			} else if (diagramDef instanceof FlowArrayDependency) {
				FlowArrayDependency def = new FlowArrayDependency();
				def.setType(FlowArrayDependencyType.valueOf(this.dependencyType));
				def.setComparision(this.comparison);
				if (value != null && value.length() > 0) {
					def.setValue(Integer.valueOf(value));
				}
				def.setDesc(description);
				return def;
			}
		}
		return null;
	}

	public FlowComparison[] getComparisons() {
		return comparisons;
	}

	public void setComparisons(FlowComparison[] comparisons) {
		this.comparisons = comparisons;
	}

	public String getDependencyId() {
		return dependencyId;
	}

	public void setDependencyId(String dependencyId) {
		this.dependencyId = dependencyId;
	}

	public Object[] getTypes() {
		return types;
	}

	public void setTypes(Object[] types) {
		this.types = types;
	}

	public String getDependencyType() {
		return dependencyType;
	}

	public void setDependencyType(String dependencyType) {
		this.dependencyType = dependencyType;
	}

	public FlowComparison getComparison() {
		return comparison;
	}

	public void setComparison(FlowComparison comparison) {
		this.comparison = comparison;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGranularity() {
		return granularity;
	}

	public void setGranularity(String granularity) {
		this.granularity = granularity;
	}

	public String getFormDependencyType() {
		return formDependencyType;
	}

	public void setFormDependencyType(String formDependencyType) {
		this.formDependencyType = formDependencyType;
	}
}
