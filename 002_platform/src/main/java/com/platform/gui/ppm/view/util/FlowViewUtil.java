package com.platform.gui.ppm.view.util;

import com.platform.LSFJobFlow.api.JFDynamicFlow;
import com.platform.LSFJobFlow.api.JFDynamicFlowArray;
import com.platform.LSFJobFlow.api.JFDynamicFlowEvent;
import com.platform.LSFJobFlow.api.JFDynamicFlowExceptionEvent;
import com.platform.LSFJobFlow.api.JFEvent;
import com.platform.LSFJobFlow.api.JFFileEvent;
import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.LSFJobFlow.api.JFFlowArray;
import com.platform.LSFJobFlow.api.JFFlowEvent;
import com.platform.LSFJobFlow.api.JFFlowExceptionEvent;
import com.platform.LSFJobFlow.api.JFHandler;
import com.platform.LSFJobFlow.api.JFJob;
import com.platform.LSFJobFlow.api.JFJobArray;
import com.platform.LSFJobFlow.api.JFJobArrayEvent;
import com.platform.LSFJobFlow.api.JFJobArrayExceptionEvent;
import com.platform.LSFJobFlow.api.JFJobEvent;
import com.platform.LSFJobFlow.api.JFJobExceptionEvent;
import com.platform.LSFJobFlow.api.JFLinkEvent;
import com.platform.LSFJobFlow.api.JFTimeEvent;
import com.platform.LSFJobFlow.ui.JFUtility;
import com.platform.gui.ppm.common.model.FlowAttributeOption;
import com.platform.gui.ppm.common.model.FlowComparison;
import com.platform.gui.ppm.common.model.FlowHandlerAction;
import com.platform.gui.ppm.common.model.FlowNotification;
import com.platform.gui.ppm.common.model.event.FlowCalendarDetail;
import com.platform.gui.ppm.common.model.event.FlowVariableEvent;
import com.platform.gui.ppm.common.model.event.impl.FlowFileEvent;
import com.platform.gui.ppm.common.model.event.impl.FlowProxyEvent;
import com.platform.gui.ppm.common.model.event.impl.FlowTimeEvent;
import com.platform.gui.ppm.common.model.event.impl.FlowUnknownEvent;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.common.model.exception.impl.FlowJobArrayExceptionHandling;
import com.platform.gui.ppm.common.model.exception.impl.FlowJobExceptionHandling;
import com.platform.gui.ppm.common.model.exception.type.FlowJobArrayExceptionHandlingType;
import com.platform.gui.ppm.common.model.exception.type.FlowJobExceptionHandlingType;
import com.platform.gui.ppm.common.model.flow.FlowDynamicFlowArray;
import com.platform.gui.ppm.common.model.flow.FlowDynamicSubFlow;
import com.platform.gui.ppm.common.model.flow.FlowStaticFlowArray;
import com.platform.gui.ppm.common.model.flow.FlowStaticSubFlow;
import com.platform.gui.ppm.common.model.job.FlowJob;
import com.platform.gui.ppm.common.model.job.FlowJobArray;
import com.platform.gui.ppm.common.model.job.FlowJobArrayScript;
import com.platform.gui.ppm.common.model.job.FlowJobScript;
import com.platform.gui.ppm.common.model.job.FlowLocalJob;
import com.platform.gui.ppm.common.model.job.FlowManualJob;
import com.platform.gui.ppm.common.model.job.FlowOtherBatchJob;
import com.platform.gui.ppm.common.model.job.FlowPreSubmit;
import com.platform.gui.ppm.common.util.FlowFormTable;
import com.platform.gui.ppm.common.util.FlowFormTableItem;
import com.platform.gui.ppm.common.util.FlowOptionItem;
import com.platform.gui.ppm.common.util.FlowUtil;
import com.platform.gui.ppm.definition.model.FlowDefinition;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.log4j.Logger;

public class FlowViewUtil extends FlowUtil {
	public static final String INTERNAL_IN_GLOBAL_VIEW = "INTERNAL_IN_GLOBAL_VIEW";
	public static final String INTERNAL_INVALID = "INTERNAL_INVALID";
	public static final String INTERNAL_ONHOLD_STATE = "INTERNAL_ONHOLD_STATE";

	/**
	 * define logger object
	 */
	private static Logger logger = Logger.getLogger(FlowViewUtil.class);

	public static final String HANDLER_ACTIONS = "handlerActions";
	public static final String IS_STARTINGPOINT_TO_RERUNFLOW="isStartingPointToRerunFlow";
	public static final String IS_ONHOLD="isOnHold";
	public static final String STARTPOINT_FOR_TEST="StartPointForTest";
	public static final String STARTPOINT_RUNEXITEDELEMENTS_FOR_TEST="runExitedElements";
	public static final String STARTPOINT_USERSPECIFIEDINDEX_FOR_TEST="userSpecifiedJobArrayIndex";
	public static final String ONHOLD_FOR_TEST="OnHoldForTest";
	public static final String EXECUTION_TYPE = "executionType";
	public static final String HAS_ELEMENTS = "hasElements";
	
	public static final String GLOBAL_ATTR = "Global_attribute";
	public static final String TARGET_FLOWDEF_NAME = "targetFlowDefName";


	/**
	 * transfer handler action to flow handler action
	 * 
	 * @param action
	 * @return
	 */
	public static FlowHandlerAction getFlowHandlerAction(int action) {
		// Codes with no mapping return null. The callers that build handler lists drop null, so
		// unknown actions never appear.
		switch (action) {
			case 0:
				return FlowHandlerAction.KILL;
			case 1:
				return FlowHandlerAction.RERUN;
			case 2:
				return FlowHandlerAction.ALARM;
			case 30:
				return FlowHandlerAction.NUMBER_RERUN_DEFAULT;
			case 50:
				return FlowHandlerAction.NUMBER_RERUN_LIMIT;
			default:// the others are not support
				return null;
		}

	}

	/**
	 * transfer jf job to manual job
	 * 
	 * @param job
	 * @return
	 */
	public static FlowManualJob transferToFlowManualJob(JFJob job) {
		FlowManualJob flowManualJob = FlowDefinitionViewUtil
				.transferToFlowManualJob(job);
		// The id comes from the job's Name attribute, while the name comes from getName, so the
		// two can differ.
		flowManualJob.setId(job.getAttribute("Name"));
		flowManualJob.setName(job.getName());
		return flowManualJob;
	}

	/**
	 * transfer jf job to variable evaluator
	 * 
	 * @param job
	 * @return
	 */
	public static FlowVariableEvent transferToFlowVariableEvaluator(JFJob job) {
		FlowVariableEvent flowVariableEvaluator = new FlowVariableEvent();
		flowVariableEvaluator.setId(job.getAttribute("Name"));
		flowVariableEvaluator.setName(job.getName());
		
		String desc = job.getAttribute("Description");
		flowVariableEvaluator.setDesc(desc);

		return flowVariableEvaluator;
	}

	/**
	 * transfer jf job to job script
	 * 
	 * @param job
	 * @return
	 */
	public static FlowJobScript transferToFlowJobScript(JFJob job) {
		FlowJobScript flowJobScript = FlowDefinitionViewUtil
				.transferToFlowJobScript(job);
		flowJobScript.setId(job.getAttribute("Name"));
		return flowJobScript;
	}

	/**
	 * transfer jf job to local job
	 * 
	 * @param job
	 * @return
	 */
	public static FlowLocalJob transferToFlowLocalJob(JFJob job) {
		FlowLocalJob flowLocalJob = FlowDefinitionViewUtil
				.transferToFlowLocalJob(job);
		flowLocalJob.setId(job.getAttribute("Name"));
		return flowLocalJob;
	}

	/**
	 * transfer jf job to other batch
	 * 
	 * @param job
	 * @return
	 */
	public static FlowOtherBatchJob transferToFlowOtherBatchJob(JFJob job) {
		FlowOtherBatchJob flowOtherBatchJob = FlowDefinitionViewUtil
				.transferToFlowOtherBatchJob(job, null);
		flowOtherBatchJob.setId(job.getAttribute("Name"));
		flowOtherBatchJob.setName(job.getName());
		return flowOtherBatchJob;
	}

	/**
	 * transfer jf job to batch job
	 * 
	 * @param job
	 * @return
	 */
	public static FlowJob transferToFlowJob(JFJob job) {
		FlowJob flowJob = FlowDefinitionViewUtil.transferToFlowJob(job);

		flowJob.setId(job.getAttribute("Name"));
		return flowJob;
	}

	/**
	 * transfer jf job array to job arrayj script
	 * 
	 * @param jfJobArray
	 * @return
	 */
	public static FlowJobArrayScript transferToFlowJobArrayScript(
			JFJobArray jfJobArray) {
		FlowJobArrayScript flowJobArrayScript = FlowDefinitionViewUtil
				.transferToFlowJobArrayScript(jfJobArray);
		// The id is taken from the array's job definition, not from the array.
		flowJobArrayScript.setId(jfJobArray.getJobDefinition().getAttribute(
				"Name"));
		return flowJobArrayScript;
	}

	/**
	 * transfer jf job array to job array
	 * 
	 * @param jfJobArray
	 * @return
	 */
	public static FlowJobArray transferToFlowJobArray(JFJobArray jfJobArray) {
		JFJob jfJob = jfJobArray.getJobDefinition();
		FlowJobArray flowJobArray = new FlowJobArray();
		FlowDefinitionViewUtil.setFlowJob(flowJobArray, jfJob);
		// The index expression is copied as given, without any parsing.
		flowJobArray.setIndexExpression(jfJobArray.getArrayIndex());

		// set job array exception handling
		flowJobArray
				.setExceptions(FlowDefinitionViewUtil
						.transferToFlowJobArrayExceptionHandlings(jfJobArray));
		flowJobArray.setId(jfJob.getAttribute("Name"));
		return flowJobArray;
	}

	/**
	 * transfer jf flow to dynamic sub flow
	 * 
	 * @param dynamicSubFlow
	 * @return
	 */
	public static FlowDynamicSubFlow transferToFlowDynamicSubFlow(
			JFFlow dynamicSubFlow) {
		FlowDynamicSubFlow flowDynamicSubFlow = FlowDefinitionViewUtil
				.transferToFlowDynamicSubFlow(dynamicSubFlow);
		flowDynamicSubFlow.setId(dynamicSubFlow.getAttribute("Name"));
		return flowDynamicSubFlow;
	}

	/**
	 * transfer jf dynamic flow to dynamic sub flow
	 * 
	 * @param dynamicSubFlow
	 * @return
	 */
	public static FlowDynamicSubFlow transferToFlowDynamicSubFlow(
			JFDynamicFlow dynamicSubFlow) {
		FlowDynamicSubFlow flowDynamicSubFlow = FlowDefinitionViewUtil
				.transferToFlowDynamicSubFlow(dynamicSubFlow);
		flowDynamicSubFlow.setId(dynamicSubFlow.getAttribute("Name"));
		return flowDynamicSubFlow;
	}

	/**
	 * transfer jf flow array to static flow array
	 * 
	 * @param flowArray
	 * @return
	 */
	public static FlowStaticFlowArray transferToFlowStaticFlowArray(
			JFFlowArray flowArray) {
		FlowStaticFlowArray flowStaticFlowArray = FlowDefinitionViewUtil
				.transferToStaticFlowArray(flowArray);

		List<FlowHandlerAction> handlerActions = new ArrayList<FlowHandlerAction>();
		JFFlow flow = flowArray.getFlowDefinition();
		// Handlers whose action has no mapping are skipped, so the list may be empty but is never
		// null.
		for (JFHandler jfHandler : flow.getHandlers()) {
			FlowHandlerAction flowHandlerAction = getFlowHandlerAction(jfHandler
					.getAction());
			if (flowHandlerAction != null) {
				handlerActions.add(flowHandlerAction);
			}
		}
		flowStaticFlowArray
				.setAttribute(HANDLER_ACTIONS, handlerActions);
		flowStaticFlowArray
				.setAttribute(TARGET_FLOWDEF_NAME, flow.getAttribute("TargetFlowDefName"));

		flowStaticFlowArray
				.setExceptions(FlowDefinitionViewUtil
						.transferToFlowDefinitionExceptionHandlings(flow));

		return flowStaticFlowArray;
	}

	/**
	 * transfer jf flow array to dynamic flow array
	 * 
	 * @param dynamicFlowArray
	 * @return
	 */
	public static FlowDynamicFlowArray transferToFlowDynamicFlowArray(
			JFFlowArray dynamicFlowArray) {
		FlowDynamicFlowArray flowDynamicFlowArray = FlowDefinitionViewUtil
				.transferToFlowDynamicFlowArray(dynamicFlowArray);

		JFFlow dynamicFlow = dynamicFlowArray.getFlowDefinition();
		flowDynamicFlowArray.setId(dynamicFlow.getAttribute("Name"));

		return flowDynamicFlowArray;
	}

	/**
	 * transfer jf dynamic flow array to dynamic flow array
	 * 
	 * @param dynamicFlowArray
	 * @return
	 */
	public static FlowDynamicFlowArray transferToFlowDynamicFlowArray(
			JFDynamicFlowArray dynamicFlowArray) {
		FlowDynamicFlowArray flowDynamicFlowArray = FlowDefinitionViewUtil
				.transferToFlowDynamicFlowArray(dynamicFlowArray);

		JFDynamicFlow dynamicFlow = dynamicFlowArray.getFlowDefinition();
		flowDynamicFlowArray.setId(dynamicFlow.getAttribute("Name"));

		return flowDynamicFlowArray;
	}

	/**
	 * transfer jf flow to flow definition
	 * 
	 * @param flow
	 * @return
	 */
	public static FlowDefinition transferToFlowDefinition(JFFlow flow) {

		// creating the flow definition objects
		FlowDefinition flowDefinition = new FlowDefinition();
		flowDefinition.setId(flow.getName());
		flowDefinition.setName(flow.getName());
		
		// Global attribute
		if("Yes".equals(flow.getAttribute(INTERNAL_INVALID))){
			flowDefinition.setAttribute(GLOBAL_ATTR, INTERNAL_INVALID);
		}else if("Yes".equals(flow.getAttribute(INTERNAL_ONHOLD_STATE))){
			flowDefinition.setAttribute(GLOBAL_ATTR, INTERNAL_ONHOLD_STATE);
		}else {
			flowDefinition.setAttribute(GLOBAL_ATTR, INTERNAL_IN_GLOBAL_VIEW);
		}
		
		// set the flow description
		String desc = flow.getAttribute("Description");
		if (desc != null) {
			// The literal text "null" is shown as an empty description. A real null leaves the
			// description unset.
			flowDefinition.setDesc(desc.equals("null") ? "" : desc);
		}

		// set the environment variables
		flowDefinition.setVariables(flow.getAttribute("FlowEnvVars"));

		// set the flow working directory
		flowDefinition.setWorkingDir(flow.getAttribute("FlowWorkingDir"));

		// set the notification conditions
		String flowStateMailWhen = flow.getAttribute("FlowStateMailWhen");
		FlowNotification notification = new FlowNotification();
		// Only the exact value "None" skips the mail condition; any other value, including null,
		// is passed on for conversion.
		if (!"None".equals(flowStateMailWhen)) {
			notification
					.setStateMailCondition(transferToFlowStateMailCondition(flowStateMailWhen));
		}
		notification.setEmailAddress(flow.getAttribute("MailDestination"));
		flowDefinition.setNotification(notification);

		// setting the options
		List<FlowAttributeOption> options = new ArrayList<FlowAttributeOption>();
		// Only the exact strings "Yes" and "Automatic" enable these options; options is empty
		// otherwise.
		if ("Yes".equals(flow.getAttribute("Exclusive"))) {
			options.add(FlowAttributeOption.ONE_FLOW_AT_TIME);
		}
		if ("Automatic".equals(flow.getAttribute("UpdateType"))) {
			options.add(FlowAttributeOption.AUTO_UPDATE_DYNAMIC_FLOW);
		}
		flowDefinition.setOptions(options);
		return flowDefinition;
	}

	/**
	 * transfer jf flow to static flow
	 * 
	 * @param flow
	 * @return
	 */
	public static FlowStaticSubFlow transferToFlowStaticSubFlow(JFFlow flow) {

		// setting the default values
		FlowStaticSubFlow flowStaticSubFlow = FlowDefinitionViewUtil
				.transferToStaticSubFlow(flow);
		flowStaticSubFlow.setId(flow.getAttribute("Name"));

		List<FlowHandlerAction> handlerActions = new ArrayList<FlowHandlerAction>();
		for (JFHandler jfHandler : flow.getHandlers()) {
			FlowHandlerAction flowHandlerAction = getFlowHandlerAction(jfHandler
					.getAction());
			if (flowHandlerAction != null) {
				handlerActions.add(flowHandlerAction);
			}
		}
		
		// Global attribute
		if("Yes".equals(flow.getAttribute(INTERNAL_INVALID))){
			flowStaticSubFlow.setAttribute(GLOBAL_ATTR, INTERNAL_INVALID);
		}else if("Yes".equals(flow.getAttribute(INTERNAL_ONHOLD_STATE))){
			flowStaticSubFlow.setAttribute(GLOBAL_ATTR, INTERNAL_ONHOLD_STATE);
		}else {
			flowStaticSubFlow.setAttribute(GLOBAL_ATTR, INTERNAL_IN_GLOBAL_VIEW);
		}
		
		flowStaticSubFlow
				.setAttribute(HANDLER_ACTIONS, handlerActions);
		flowStaticSubFlow
				.setAttribute(TARGET_FLOWDEF_NAME, flow.getAttribute("TargetFlowDefName"));

		flowStaticSubFlow
				.setExceptions(FlowDefinitionViewUtil
						.transferToFlowDefinitionExceptionHandlings(flow));

		return flowStaticSubFlow;
	}

	/**
	 * get plugin event md5 part of the flow id
	 * 
	 * @param flowId
	 * @return
	 */
	public static String getPluginEventMD5(String flowId) {
		// assert null
		if (flowId == null || flowId.equals("")) {
			throw new IllegalArgumentException("Flow Id is null or empty!");
		} // if

		// This returns the text after the last colon. "u:d:abc" gives "abc", and a trailing colon
		// gives an empty string.
		int lastIndex = flowId.lastIndexOf(":");
		if (lastIndex == -1) {
			throw new IllegalArgumentException("Flow Id (" + flowId
					+ ") is error!");
		} else {
			return flowId.substring(lastIndex + 1, flowId.length());
		} // if
	}

	/**
	 * transfer jf proxy event to flow proxy event
	 * 
	 * @param jfEvent
	 * @param prefixName
	 * @return
	 */
	public static FlowProxyEvent transferToFlowProxyEvent(JFEvent jfEvent,
			String prefixName) {
		FlowProxyEvent event = FlowViewUtil.transferToFlowProxyEvent(jfEvent);
		// The prefix and the event's own id are joined with a colon, for example prefix "u:d" and
		// id "e1" give "u:d:e1".
		event.setId(prefixName + ":" + event.getId());
		return event;
	}

	/**
	 * transfer jf time event to flow time event
	 * 
	 * @param jfEvent
	 * @param prefixName
	 * @return
	 */
	public static FlowTimeEvent transferToFlowTimeEvent(JFEvent jfEvent,
			String prefixName) {
		FlowTimeEvent event = FlowViewUtil.transferToFlowTimeEvent(jfEvent);
		event.setId(prefixName + ":" + event.getId());
		return event;
	}

	/**
	 * transfer jf file event to flow file event
	 * 
	 * @param jfEvent
	 * @param prefixName
	 * @return
	 */
	public static FlowFileEvent transferToFlowFileEvent(JFEvent jfEvent,
			String prefixName) {
		FlowFileEvent event = FlowViewUtil.transferToFlowFileEvent(jfEvent);
		event.setId(prefixName + ":" + event.getId());
		return event;
	}

	/**
	 * transfer jf unknow event to flow unknown event
	 * 
	 * @param jfEvent
	 * @return
	 */
	public static FlowUnknownEvent transferToFlowUnknownEvent(JFEvent jfEvent) {
		FlowUnknownEvent event = new FlowUnknownEvent();
		event.setName(jfEvent.toString());
		return event;
	}

	/**
	 * return lower case
	 * 
	 * @param result
	 * @return
	 */
	public static String returnLowerCaseResult(String result) {
		// This lowercases only the first character, so "Abc" becomes "abc". An empty string throws
		// StringIndexOutOfBoundsException, and null throws NullPointerException.
		return result.substring(0, 1).toLowerCase() + result.substring(1);
	}

	/**
	 * transfer to flow job exceptions
	 * 
	 * @param flowId
	 * @param jfJob
	 * @return
	 * @throws Exception
	 */
	public static List<FlowExceptionHandling> transferToFlowJobExceptionHandlings(
			String flowId, JFJob jfJob) throws Exception {
		List<FlowExceptionHandling> exceptions = new ArrayList<FlowExceptionHandling>();
		// A null handler array gives an empty list, not null.
		JFHandler[] jfHandlers = jfJob.getHandlers();
		if (jfHandlers != null) {
			for (int i = 0; i < jfHandlers.length; i++) {
				FlowJobExceptionHandling exception = new FlowJobExceptionHandling();

				JFHandler jfHandler = jfHandlers[i];
				// set exception type. using the current condition
				FlowJobExceptionHandlingType exceptionType = null;
				JFEvent jfEvent = jfHandler.getEvent();
				if (jfEvent instanceof JFJobEvent) {
					JFJobEvent jfJobEvent = (JFJobEvent) jfEvent;
					int eventType = jfJobEvent.getEventType();
					// Only event type 3 maps to a job exception type. For any other code, the type
					// stays null but the handling is still added to the list.
					switch (eventType) {
						case 3:
							exceptionType = FlowJobExceptionHandlingType.JOB_ENDS_EXIT_CODE;
							break;
						default:// else is not support in the flow
							break;
					}
					/**
					 * transfer throw exception if the scheduler changed make
					 * sure this part doesn't make other parts issue
					 */
					FlowComparison comparison = null;
					String value = null;
					// If reading the comparison fails, the error is only logged. The handling is
					// still added, with a null comparison and a null value.
					try {
						comparison = FlowViewUtil
								.transferToFlowComparison(jfJobEvent
										.getComparisonOp());
						/**
						 * comparison value
						 */
						if ((comparison == FlowComparison.EQUAL)
								|| (comparison == FlowComparison.NOT_EQUAL)) {
							// This turns the array text into space-separated values. For [1, 2],
							// "[1, 2]" becomes "1 2".
							value = Arrays.toString(
									jfJobEvent.getComparisonValues())
									.replaceAll("\\[|]|,", "");
						} else {
							value = String.valueOf(jfJobEvent
									.getComparisonValue());
						}
					} catch (Exception e) {
						logger.error(e.getMessage(), e);
					}
					exception.setComparision(comparison);
					exception.setValue(value);
				} else if (jfEvent instanceof JFJobExceptionEvent) {
					// get event type
					JFJobExceptionEvent jfJobExceptionEvent = (JFJobExceptionEvent) jfEvent;
					int eventType = jfJobExceptionEvent.getEventType();
					switch (eventType) {
						case 3:
							exceptionType = FlowJobExceptionHandlingType.RUNS_MORE_THAN;
							break;
						case 4:
							exceptionType = FlowJobExceptionHandlingType.RUNS_LESS_THAN;
							break;
						default:// others
							break;
					}// switch
					String value = null;
					try {
						value = String.valueOf(jfJobExceptionEvent.getValue());
					} catch (Exception e) {
						logger.error(e.getMessage(), e);
					}
					exception.setValue(value);

				} // if

				// set exception handling type
				exception.setType(exceptionType);
				// set exception handling name
				String action = transferExceptionHandlerAction(jfHandler
						.getAction());
				// The display name is the event text and the action text joined by " - ".
				exception.setName(jfHandler.getEvent().toString() + " - "
						+ action);

				exception.setAfterMinutes(jfHandler.getDelay());

				// set max rerun number for rerun handler
				exception.setMaxRerunNumbers(jfHandler.getNumberRerun());

				// set exception action type
				exception.setActionType(transferToFlowExceptionActionType(jfHandler
						.getAction()));

				// set the alarm job
				exception.setAlarm(transferToFlowAlarm(jfHandler.getAlarmJob()));

				// The id is the flow id plus a hash of the finished handling, so it must be set
				// after every other field. Two identical handlers on one job get the same id.
				exception.setId(flowId + ":" + getMd5ByExceptionHandler(exception));
				exceptions.add(exception);
			} // for

		} // if

		return exceptions;
	}

	/**
	 * transfer to flow job array exceptions
	 * 
	 * @param flowId
	 * @param jfJobArray
	 * @return
	 * @throws Exception
	 */
	public static List<FlowExceptionHandling> transferToFlowJobArrayExceptionHandlings(
			String flowId, JFJobArray jfJobArray) throws Exception {
		List<FlowExceptionHandling> exceptions = new ArrayList<FlowExceptionHandling>();
		// The handlers come from the array's job definition, not from the array itself. A null
		// handler array gives an empty list.
		JFHandler[] jfHandlers = jfJobArray.getJobDefinition().getHandlers();
		if (jfHandlers != null) {
			for (int i = 0; i < jfHandlers.length; i++) {
				FlowJobArrayExceptionHandling exception = new FlowJobArrayExceptionHandling();
				JFHandler jfHandler = jfHandlers[i];
				// set exception type. using the current condition
				FlowJobArrayExceptionHandlingType exceptionType = null;
				JFEvent jfEvent = jfHandler.getEvent();
				if (jfEvent instanceof JFJobArrayEvent) {
					JFJobArrayEvent jfJobArrayEvent = (JFJobArrayEvent) jfEvent;
					int eventType = jfJobArrayEvent.getEventType();
					// Only types 2 and 11 map to a job array exception type; other codes leave the
					// type null.
					switch (eventType) {
						case 2:
							exceptionType = FlowJobArrayExceptionHandlingType.NUMBER_EXIT_CODES_ALL_JOBS;
							break;
						case 11:
							exceptionType = FlowJobArrayExceptionHandlingType.NUMBER_UNSUCCESSFUL_JOB;
							break;
						default:// else is not support in the flow
							break;
					}

					/**
					 * transfer throw exception if the scheduler changed make
					 * sure this part doesn't make other parts issue
					 */
					FlowComparison comparison = null;
					String value = null;
					// A failure here is only logged. The comparison and value stay null, and the
					// entry is still added.
					try {
						comparison = FlowViewUtil
								.transferToFlowComparison(jfJobArrayEvent
										.getComparisonOp());
						/**
						 * comparison value
						 */

						value = String.valueOf(jfJobArrayEvent
								.getComparisonValue());

					} catch (Exception e) {
						logger.error(e.getMessage(), e);
					}
					exception.setComparision(comparison);
					exception.setValue(value);
				} else if (jfEvent instanceof JFJobArrayExceptionEvent) {
					// get event type
					JFJobArrayExceptionEvent jfJobArrayExceptionEvent = (JFJobArrayExceptionEvent) jfEvent;
					int eventType = jfJobArrayExceptionEvent.getEventType();
					switch (eventType) {
						case 3:
							exceptionType = FlowJobArrayExceptionHandlingType.RUNS_MORE_THAN;
							break;
						case 4:
							exceptionType = FlowJobArrayExceptionHandlingType.RUNS_LESS_THAN;
							break;
						default:// others
							break;
					}// switch
					String value = null;
					try {
						value = String.valueOf(jfJobArrayExceptionEvent
								.getValue());

					} catch (Exception e) {
						logger.error(e.getMessage(), e);
					}
					exception.setValue(value);

				} // if

				// set exception handling type
				exception.setType(exceptionType);
				// set exception handling name
				String action = transferExceptionHandlerAction(jfHandler
						.getAction());
				exception.setName(jfHandler.getEvent().toString() + " - "
						+ action);

				exception.setAfterMinutes(jfHandler.getDelay());

				// set max rerun number for rerun handler
				exception.setMaxRerunNumbers(jfHandler.getNumberRerun());

				// set exception action type
				exception.setActionType(transferToFlowExceptionActionType(jfHandler
						.getAction()));

				// set the alarm job
				exception.setAlarm(transferToFlowAlarm(jfHandler.getAlarmJob()));

				exception.setId(flowId + ":" + getMd5ByExceptionHandler(exception));
				exceptions.add(exception);
			}
		}

		return exceptions;
	}

	/**
	 * transfer to flow subflow exceptions
	 * 
	 * @param flowId
	 * @param jfSubFlow
	 * @return
	 * @throws Exception
	 */
	public static List<FlowExceptionHandling> transferToFlowSubFlowExceptionHandlings(
			String flowId, JFFlow jfSubFlow) throws Exception {
		return FlowViewUtil.getFlowExceptionHandlings(flowId, jfSubFlow);
	}

	/**
	 * get flow id
	 * 
	 * @param userName
	 * @param defName
	 * @param itemName
	 * @return
	 */
	public static String getDefFlowId(String userName, String defName,
			String itemName) {
		// This gives "user:def:item"; null parts become the text "null".
		return userName + ":" + defName + ":" + itemName;
	}

	/**
	 * transfer to flow instance id
	 * 
	 * @param itemName
	 * @return
	 */
	public static String transferToFlowInstId(String itemName) {
		// assert null
		if (itemName == null || itemName.equals("")) {
			throw new IllegalArgumentException("Item name is null or empty!");
		} // if

		String[] args = itemName.split(":");
		// At least four colon-separated segments are required. Because split drops trailing empty
		// strings, "a:b:c:" counts as three segments and is rejected.
		if (args.length < 4) {
			throw new IllegalArgumentException("Item name(" + itemName
					+ ") is an error id!");
		} else {
			// This reorders the first three segments. For "a:b:c:d:e" the prefix is "b:c:a", which
			// has the same length as "a:b:c", so substring(6) gives the untouched tail "d:e" and
			// the result is "b:c:a:d:e".
			String prifex = args[1] + ":" + args[2] + ":" + args[0];
			return prifex + ":" + itemName.substring(prifex.length() + 1);
		} // if

	}

	/**
	 * transfer to flow instance event prefix
	 * 
	 * @param instName
	 * @return
	 */
	public static String transferToFlowInstEventPrefix(String instName) {
		// assert null
		if (instName == null || instName.equals("")) {
			throw new IllegalArgumentException("Item name is null or empty!");
		} // if

		String[] args = instName.split(":");
		if (args.length < 4) {
			throw new IllegalArgumentException("Item name(" + instName
					+ ") is an error id!");
		} else {
			String prifex = args[1] + ":" + args[2] + ":" + args[0];
			// With more than four segments, the last segment is dropped. "a:b:c:d:e" gives
			// "b:c:a:d", and "a:b:c:d" gives just "b:c:a".
			if (args.length > 4) {
				return prifex
						+ ":"
						+ instName.substring(prifex.length() + 1,
								instName.lastIndexOf(":"));
			} else {
				return prifex;
			} // if
		} // if

	}

	public static String getFlowDependencyInstName(String flowId) {
		return JFUtility.getShortInstanceName(flowId);
	}

	/**
	 * get flow definition id
	 * 
	 * @param flowId
	 * @return
	 */
	public static String getFlowDefId(String flowId) {
		// assert null
		if (flowId == null || flowId.equals("")) {
			throw new IllegalArgumentException("Flow id is null or empty!");
		} // if

		// This keeps only the first two segments, so "u:def:x:y" gives "u:def".
		String[] args = flowId.split(":");
		if (args.length < 2) {
			throw new IllegalArgumentException("Flow id(" + flowId
					+ ") is an error id!");
		} else {
			return args[0] + ":" + args[1];
		} // if

	}

	/**
	 * get flow definition item names
	 * 
	 * @param flowId
	 * @return
	 */
	public static String[] getFlowDefItemNames(String flowId) {

		// assert null
		if (flowId == null || flowId.equals("")) {
			throw new IllegalArgumentException("Flow id is null or empty!");
		} // if

		String[] args = flowId.split(":");
		if (args.length < 2) {
			throw new IllegalArgumentException("Flow id(" + flowId
					+ ") is an error id!");
		} else {
			// The item names are the segments after the first two. "u:def:x:y" gives ["x", "y"],
			// and exactly two segments give an empty array.
			String[] items = new String[args.length - 2];
			for (int i = 0; i < items.length; i++) {
				items[i] = args[i + 2];
			}
			return items;
		} // if
	}

	/**
	 * check if actions have rerun handler
	 * 
	 * @param flowHandlerActions
	 * @return
	 */
	public static boolean hasRerunHandler(
			List<FlowHandlerAction> flowHandlerActions) {
		if (flowHandlerActions != null) {
			for (FlowHandlerAction flowHandlerAction : flowHandlerActions) {
				if (flowHandlerAction == FlowHandlerAction.RERUN) {
					return true;
				} // if
			} // for
		} // if
		return false;
	}

	/**
	 * check if has target flow info
	 * 
	 * @param targetFlowName
	 * @return
	 */
	public static boolean hasTargetFlowInfo(String targetFlowName) {
		// Only a non-null, non-empty name counts as target flow information.
		if ((targetFlowName != null) && (targetFlowName.length() > 0)) {
			return true;
		}
		return false;
	}

	/**
	 * check if has local execution type
	 * 
	 * @param jfJob
	 * @return
	 */
	public static boolean hasLocalExecutionType(JFJob jfJob) {
		// Only the exact lowercase value "local" counts; a null execution type returns false.
		return "local".equals(jfJob.getExecutionType());
	}

	/**
	 * get the hash string from an jf plugin event
	 * 
	 * @param event
	 * @return
	 */
	public static String getMd5ByJFPluginEvent(JFEvent event) {
		// All parts are concatenated with no separator, so different attribute splits can produce
		// the same input string. For example, description "a1" with PositionX "2" gives the same
		// input as description "a" with PositionX "12".
		StringBuilder attrBuilder = new StringBuilder();
		// append proxy attribute
		if (event.isProxy()) {
			// append type name
			attrBuilder.append(event.toString());
			// append description
			if (event.getAttribute("Description") == null) {
				attrBuilder.append("");
			} else {
				attrBuilder.append(event.getAttribute("Description"));
			} // if

			// append x and y attribute
			attrBuilder.append(event.getAttribute("PositionX"));
			attrBuilder.append(event.getAttribute("PositionY"));

			if (event instanceof JFJobEvent) {
				JFJobEvent jobEvent = (JFJobEvent) event;
				int type = jobEvent.getEventType();
				switch (type) {
					case 3:
						/**
						 * transfer throw exception if the scheduler changed
						 * make sure this part doesn't make other parts issue
						 */
						String op = jobEvent.getComparisonOp();

						attrBuilder.append(op);

						// The "==" and "!=" operators carry a list of values, so the whole array
						// is appended. For values 1 and 2 this appends "[1, 2]".
						if ("==".equals(op) || "!=".equals(op)) {
							attrBuilder.append(Arrays.toString(jobEvent
									.getComparisonValues()));
						} else {
							attrBuilder
									.append(jobEvent.getComparisonValue());

						} // if

						break;
				} // switch

				// append event description
				attrBuilder.append(event.getEventTypeDescription());
			} else if (event instanceof JFJobArrayEvent) {
				JFJobArrayEvent jobArrayEvent = (JFJobArrayEvent) event;
				int type = jobArrayEvent.getEventType();
				switch (type) {
					// Only these job array event types append the operator and value; the other
					// types contribute only their type description.
					case 2:
					case 10:
					case 11:
					case 12:
					case 13:
						attrBuilder.append(jobArrayEvent.getComparisonOp());
						attrBuilder.append(jobArrayEvent
								.getComparisonValue());
						break;
				} // switch

				// append event description
				attrBuilder.append(event.getEventTypeDescription());
			} else if (event instanceof JFFlowEvent) {
				JFFlowEvent flowEvent = (JFFlowEvent) event;
				int type = flowEvent.getEventType();
				switch (type) {
					case 0:
					case 2:
					case 3:
					case 10:
					case 11:
					case 12:
					case 13:
						attrBuilder.append(flowEvent.getComparisonOp());
						attrBuilder.append(flowEvent.getComparisonValue());
						break;
				} // switch

				// append event description
				attrBuilder.append(event.getEventTypeDescription());
			} // if
		} // if
		else if (event instanceof JFTimeEvent) {
			attrBuilder.append(event.toString());
			// Occurrences are added only when present, so a missing occurrence and an absent one
			// hash the same.
			if (((JFTimeEvent) event).getOccurrences() != null&&((JFTimeEvent) event).getOccurrences()!="") {
				attrBuilder.append(((JFTimeEvent) event).getOccurrences());
			}
            attrBuilder.append(((JFTimeEvent) event).getDuration());
			// append description
			if (((JFTimeEvent) event).getAttribute("Description") == null) {
				attrBuilder.append("");
			} else {
				attrBuilder.append(((JFTimeEvent) event)
						.getAttribute("Description"));
			} // if

			// append x and y attribute
			attrBuilder.append(event.getAttribute("PositionX"));
			attrBuilder.append(event.getAttribute("PositionY"));

			// append event description
			attrBuilder.append(event.getEventTypeDescription());
		} // if
		else if (event instanceof JFFileEvent) {
			attrBuilder.append(event.toString());
			// append description
			if (((JFFileEvent) event).getAttribute("Description") == null) {
				attrBuilder.append("");
			} else {
				attrBuilder.append(((JFFileEvent) event)
						.getAttribute("Description"));
			} // if

			// append x and y attribute
			attrBuilder.append(event.getAttribute("PositionX"));
			attrBuilder.append(event.getAttribute("PositionY"));

			// append event description
			attrBuilder.append(event.getEventTypeDescription());
		} // if
		else if (event instanceof JFFlowEvent) {
			JFFlowEvent flowEvent = (JFFlowEvent) event;
			attrBuilder.append(event.toString());

			// append description
			if (event.getAttribute("Description") == null) {
				attrBuilder.append("");
			} else {
				attrBuilder.append(event.getAttribute("Description"));
			} // if

			// append x and y attribute
			if (event.getAttribute("PositionX") == null) {
				// This writes a default of "1" back onto the event itself, not just into the hash
				// input. Later reads of PositionX or PositionY on the same event will see "1", and
				// the hash stays stable for flow events that have no position.
				event.setAttribute("PositionX", "1");
			} // if
			if (event.getAttribute("PositionY") == null) {
				event.setAttribute("PositionY", "1");
			} // if

			attrBuilder.append(event.getAttribute("PositionX"));
			attrBuilder.append(event.getAttribute("PositionY"));

			int type = flowEvent.getEventType();
			switch (type) {
				case 0:
				case 2:
				case 3:
				case 10:
				case 11:
				case 12:
				case 13:
					attrBuilder.append(flowEvent.getComparisonOp());
					attrBuilder.append(flowEvent.getComparisonValue());
					break;
			} // switch

			// append event description
			attrBuilder.append(event.getEventTypeDescription());

		} // if

		// generate hash value by sha-256 algorithm
		String s = attrBuilder.toString();
		// The digest is SHA-256, despite the method name, so the result is always 64 lowercase hex
		// characters. Equal attribute strings always give equal ids.
		MessageDigest md = DigestUtils.getSha256Digest();
		byte[] digest = md.digest(s.getBytes(StandardCharsets.UTF_8));
		return Hex.encodeHexString(digest);
	}

	/**
	 * get base proxy event depends on the flow id
	 * 
	 * @param jfEvent
	 * @param flowId
	 * @return
	 */
	public static JFEvent getProxyEvent(JFEvent jfEvent, String flowId) {
		JFEvent r = null;
		// This searches link events depth-first and returns the first proxy found, or null if
		// there is none.
		if (jfEvent.isProxy()) {
			r = jfEvent;
		} // if
		else {
			if (jfEvent instanceof JFLinkEvent) {
				JFLinkEvent jfLinkEvent = (JFLinkEvent) jfEvent;
				JFEvent[] subEvents = jfLinkEvent.getEvents();
				if (subEvents.length > 0) {
					for (int i = 0; i < subEvents.length; i++) {
						r = getProxyEvent(subEvents[i], flowId);
						if (r != null) {
							return r;
						} // if
					} // for
				} // if
					// else must be unknown other type
			} // if
		} // if

		return r;
	}

	/**
	 * get base file event depends on the flow id
	 * 
	 * @param jfEvent
	 * @param flowId
	 * @return
	 */
	public static JFFileEvent getFileEvent(JFEvent jfEvent, String flowId) {
		JFFileEvent r = null;
		if (jfEvent instanceof JFFileEvent) {
			JFFileEvent jfFileEvent = (JFFileEvent) jfEvent;
			String jfFileName = jfFileEvent.getFileName();
			// A file event matches only when its file name equals the given id exactly. The first
			// match in depth-first order wins.
			if (jfFileName.equals(flowId)) {
				r = jfFileEvent;
			} // if
		} // if
		else {
			if (jfEvent instanceof JFLinkEvent) {
				JFLinkEvent jfLinkEvent = (JFLinkEvent) jfEvent;
				JFEvent[] subEvents = jfLinkEvent.getEvents();
				if (subEvents.length > 0) {
					for (int i = 0; i < subEvents.length; i++) {
						r = getFileEvent(subEvents[i], flowId);
						if (r != null) {
							return r;
						} // if
					} // for
				} // if
					// else must be unknown other type
			} // if
		} // if

		return r;
	}

	/**
	 * get base time event depends on the flow id
	 * 
	 * @param jfEvent
	 * @param flowId
	 * @return
	 */
	public static JFTimeEvent getTimeEvent(JFEvent jfEvent, String flowId) {
		JFTimeEvent r = null;
		if (jfEvent instanceof JFTimeEvent) {
			JFTimeEvent jfTimeEvent = (JFTimeEvent) jfEvent;
			String jfFileName = jfTimeEvent.getAttribute("Name");
			// A time event matches on its Name attribute, not on a file name.
			if (jfFileName.equals(flowId)) {
				r = jfTimeEvent;
			} // if
		} // if
		else {
			if (jfEvent instanceof JFLinkEvent) {
				JFLinkEvent jfLinkEvent = (JFLinkEvent) jfEvent;
				JFEvent[] subEvents = jfLinkEvent.getEvents();
				if (subEvents.length > 0) {
					for (int i = 0; i < subEvents.length; i++) {
						r = getTimeEvent(subEvents[i], flowId);
						if (r != null) {
							return r;
						} // if
					} // for
				} // if
					// else must be unknown other type
			} // if
		} // if

		return r;
	}

	/**
	 * get flow event depends on the name
	 */
	public static JFEvent getFlowEvent(JFEvent jfEvent, String flowId) {
		JFEvent r = null;
		if (jfEvent instanceof JFFlowEvent
				|| jfEvent instanceof JFFlowExceptionEvent) {
			String jfFlowName = null;
			if (jfEvent instanceof JFFlowEvent) {
				JFFlowEvent jfFlowEvent = (JFFlowEvent) jfEvent;
				// A flow event matches on its absolute full flow name, while an exception event
				// matches on its flow's Name attribute.
				jfFlowName = jfFlowEvent.getAbsoluteFullFlowName();
			} else {
				JFFlowExceptionEvent jfFlowExceptionEvent = (JFFlowExceptionEvent) jfEvent;
				jfFlowName = jfFlowExceptionEvent.getEventFlow().getAttribute(
						"Name");
			} // if

			if (jfFlowName.equals(flowId)) {
				r = jfEvent;
			} // if
		} // if
		else {
			if (jfEvent instanceof JFLinkEvent) {
				JFLinkEvent jfLinkEvent = (JFLinkEvent) jfEvent;
				JFEvent[] subEvents = jfLinkEvent.getEvents();
				if (subEvents.length > 0) {
					for (int i = 0; i < subEvents.length; i++) {
						r = getStaticFlowEvent(subEvents[i], flowId);
						if (r != null) {
							return r;
						} // if
					} // for
				} // if
					// else must be unknown other type
			} // if
		} // if

		return r;
	}

	/**
	 * get static flow event depends on the flow id
	 * 
	 * @param jfEvent
	 * @param flowId
	 * @return
	 */
	public static JFEvent getStaticFlowEvent(JFEvent jfEvent, String flowId) {
		JFEvent r = null;
		if (jfEvent instanceof JFFlowEvent
				|| jfEvent instanceof JFFlowExceptionEvent) {
			// dynamic flow events are skipped
			if (jfEvent instanceof JFDynamicFlowEvent
					|| jfEvent instanceof JFDynamicFlowExceptionEvent) {
				// do nothing keep as it is
			} // if
			else {
				String jfFlowName = null;
				if (jfEvent instanceof JFFlowEvent) {
					JFFlowEvent jfFlowEvent = (JFFlowEvent) jfEvent;

					jfFlowName = jfFlowEvent.getAbsoluteFullFlowName();
				} else {
					JFFlowExceptionEvent jfFlowExceptionEvent = (JFFlowExceptionEvent) jfEvent;
					jfFlowName = jfFlowExceptionEvent.getEventFlow()
							.getAttribute("Name");
				} // if

				if (jfFlowName.equals(flowId)) {
					r = jfEvent;
				} // if
			} // if
		} // if
		else {
			if (jfEvent instanceof JFLinkEvent) {
				JFLinkEvent jfLinkEvent = (JFLinkEvent) jfEvent;
				JFEvent[] subEvents = jfLinkEvent.getEvents();
				if (subEvents.length > 0) {
					for (int i = 0; i < subEvents.length; i++) {
						r = getStaticFlowEvent(subEvents[i], flowId);
						if (r != null) {
							return r;
						}
					}
				}
			}
		}

		return r;
	}

	/**
	 * get dynamic flow event depends on the flow id
	 * 
	 * @param jfEvent
	 * @param flowId
	 * @return
	 */
	public static JFEvent getDynamicFlowEvent(JFEvent jfEvent, String flowId) {
		JFEvent r = null;
		// Only dynamic flow events and dynamic exception events can match here; links are searched
		// depth-first.
		if (jfEvent instanceof JFDynamicFlowEvent
				|| jfEvent instanceof JFDynamicFlowExceptionEvent) {
			String jfFlowName = null;
			if (jfEvent instanceof JFDynamicFlowEvent) {
				JFDynamicFlowEvent jfDynamicFlowEvent = (JFDynamicFlowEvent) jfEvent;
				jfFlowName = jfDynamicFlowEvent.getAbsoluteFullFlowName();
			} else {
				JFDynamicFlowExceptionEvent jfDynamicFlowExceptionEvent = (JFDynamicFlowExceptionEvent) jfEvent;
				jfFlowName = jfDynamicFlowExceptionEvent.getEventDynamicFlow()
						.getAttribute("Name");
			} // if

			if (jfFlowName.equals(flowId)) {
				r = jfEvent;
			} // if
		} // if
		else {
			if (jfEvent instanceof JFLinkEvent) {
				JFLinkEvent jfLinkEvent = (JFLinkEvent) jfEvent;
				JFEvent[] subEvents = jfLinkEvent.getEvents();
				if (subEvents.length > 0) {
					for (int i = 0; i < subEvents.length; i++) {
						r = getDynamicFlowEvent(subEvents[i], flowId);
						if (r != null) {
							return r;
						}
					}
				}
			}
		}

		return r;
	}

	/**
	 * get flow user name
	 * 
	 * @param flowId
	 * @return
	 */
	public static String getFlowUserName(String flowId) {
		String r = null;
		if (flowId != null) {
			// An id with no colon makes indexOf return -1, and substring then throws
			// StringIndexOutOfBoundsException.
			r = flowId.substring(0, flowId.indexOf(":"));
		} // if
		return r;
	}

	/**
	 * Get names of the items involved in the flow
	 * 
	 * @param flowId
	 * @return
	 */
	public static String[] getFlowItemIds(String flowId) {
		// assert null
		if (flowId == null || flowId.equals("")) {
			throw new IllegalArgumentException("Flow id is null or empty!");
		} // if

		String[] args = flowId.split(":");
		if (args.length < 2) {
			throw new IllegalArgumentException("Flow id(" + flowId
					+ ") is an error id!");
		}

		// This drops only the first segment, so "u:def:x" gives ["def", "x"].
		String[] items = new String[args.length - 1];
		for (int i = 0; i < items.length; i++) {
			items[i] = args[i + 1];
		}
		return items;
	}

	/**
	 * get flow item id
	 * 
	 * @param flowId
	 * @return
	 */
	public static String getFlowItemId(String flowId) {
		String r = null;
		if (flowId != null) {
			// An id with no colon returns the whole string, since lastIndexOf gives -1 and the
			// substring starts at 0.
			r = flowId.substring(flowId.lastIndexOf(":") + 1);
		} // if
		return r;
	}

    /**
     * Function used to transfer the task calendar details to the json object
     * @param calendar
     * @return
     */
    public static FlowFormTable transferCalendarDetailToJson(FlowCalendarDetail calendar)
    {
        // defining the object for web form table
        FlowFormTable jsonForm = new FlowFormTable();

        // converting the data to the the json form object
        List<FlowFormTableItem> records = new ArrayList<FlowFormTableItem>();
        records.add(new FlowFormTableItem("name", calendar.getName()));
        records.add(new FlowFormTableItem("expression", calendar.getExpression()));
        records.add(new FlowFormTableItem("desc", calendar.getDesc()));
        records.add(new FlowFormTableItem("creationTime", calendar.getCreationTime()));

        jsonForm.setRecords(records);
        return jsonForm;
    }

	/**
	 * get propery parent object id
	 *
	 * @param flowId
	 * @return
	 */
	public static String getParentId(String flowId) {
		//assert null
		if (flowId == null || flowId.equals("")) {
			throw new IllegalArgumentException("Flow Id is null or empty!");
		} // if

		// This removes the last segment, so "u:d:x" gives "u:d". An id with no colon is rejected.
		int lastIndex = flowId.lastIndexOf(":");
		if (lastIndex == -1) {
			throw new IllegalArgumentException("Flow Id (" + flowId + ") is error!");
		} else {
			return flowId.substring(0, lastIndex);
		} // if

	}

    /**
     * Function used to transfer the presubmit job details to the web form object
     * @param flowPresubmit
     * @return
     */
    public static FlowFormTable transferPreSubmitDetailtoJson(FlowPreSubmit flowPresubmit)
    {
        // defining the object for web form table
        FlowFormTable jsonForm = new FlowFormTable();

        // storing the available and selected list
        List<FlowOptionItem> availableJobs = new ArrayList<FlowOptionItem>();
        List<FlowOptionItem> selectedJobs = new ArrayList<FlowOptionItem>();
        if (flowPresubmit.getAvailableJobs() != null)
        {
            for (int i=0; i< flowPresubmit.getAvailableJobs().size();i++)
            {
                // Empty and null entries are skipped, so the output lists can be shorter than the
                // input lists.
                if ("".equals(flowPresubmit.getAvailableJobs().get(i)) || null == flowPresubmit.getAvailableJobs().get(i))
                {
                    continue;
                }
                // Each option uses the job name as both its text and its value.
                FlowOptionItem flop = new FlowOptionItem();
                flop.setText(flowPresubmit.getAvailableJobs().get(i));
                flop.setValue(flowPresubmit.getAvailableJobs().get(i));
                availableJobs.add(flop);
            }
        }
        if (flowPresubmit.getSelectedJobs() != null)
        {
            for (int i=0; i< flowPresubmit.getSelectedJobs().size();i++)
            {
                if ("".equals(flowPresubmit.getSelectedJobs().get(i)) || null == flowPresubmit.getSelectedJobs().get(i))
                {
                    continue;
                }
                FlowOptionItem flop = new FlowOptionItem();
                flop.setText(flowPresubmit.getSelectedJobs().get(i));
                flop.setValue(flowPresubmit.getSelectedJobs().get(i));
                selectedJobs.add(flop);
            }
        }

        // converting the data to the the json form object
        List<FlowFormTableItem> records = new ArrayList<FlowFormTableItem>();
        // The record order is fixed as options, available, then selected.
        records.add(new FlowFormTableItem("options", flowPresubmit.getOptions()));
        records.add(new FlowFormTableItem("available", availableJobs));
        records.add(new FlowFormTableItem("selected", selectedJobs));

        jsonForm.setRecords(records);
        return jsonForm;
    }

    
}
