/*
 * Serves the instance view of job flows. Each public method takes a FlowType and a colon-separated
 * flowId, finds the matching live object through the flow, job, instance, definition, admin,
 * history and calendar managers that the base class provides, and then either acts on it or
 * converts it into view models, chart documents or diagrams. The actions are complete, kill, run,
 * hold, release, rerun starting points and variable changes. Most lookups begin in
 * getJFFlowInstanceById, which loads the top-level instance by the numeric id in flowId and walks
 * down nested subflows. The job, job array, subflow and flow-array lookups then match the last
 * item name of flowId within that flow. A lookup that finds nothing returns null, and most action
 * methods then do nothing, while a type a method does not support throws.
 */
package com.platform.gui.ppm.view.service.real;

import com.platform.LSFJobFlow.api.JFCalendar;
import com.platform.LSFJobFlow.api.JFEvent;
import com.platform.LSFJobFlow.api.JFEventInstance;
import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.LSFJobFlow.api.JFFlowArrayElementInfo;
import com.platform.LSFJobFlow.api.JFFlowArrayInstance;
import com.platform.LSFJobFlow.api.JFFlowInstance;
import com.platform.LSFJobFlow.api.JFFlowVersion;
import com.platform.LSFJobFlow.api.JFHistory;
import com.platform.LSFJobFlow.api.JFJob;
import com.platform.LSFJobFlow.api.JFJobArray;
import com.platform.LSFJobFlow.api.JFJobArrayInstance;
import com.platform.LSFJobFlow.api.JFJobInstance;
import com.platform.LSFJobFlow.api.JFVarsInfo;
import com.platform.LSFJobFlow.ui.JFUtility;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.ppm.common.exception.PPMServiceException;
import com.platform.gui.ppm.common.model.FlowFileTransfer;
import com.platform.gui.ppm.common.model.FlowHistory;
import com.platform.gui.ppm.common.model.FlowLimit;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowProcessing;
import com.platform.gui.ppm.common.model.FlowProxyDependency;
import com.platform.gui.ppm.common.model.FlowResource;
import com.platform.gui.ppm.common.model.FlowSubmit;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.FlowVersion;
import com.platform.gui.ppm.common.model.FlowVersions;
import com.platform.gui.ppm.common.model.dependency.FlowDependency;
import com.platform.gui.ppm.common.model.event.FlowCalendarDetail;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvent;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.common.model.job.FlowPreSubmit;
import com.platform.gui.ppm.common.service.IFlowContextService;
import com.platform.gui.ppm.definition.model.FlowCompletionAttribute;
import com.platform.gui.ppm.definition.model.FlowDefinition;
import com.platform.gui.ppm.editor.model.FlowDiagram;
import com.platform.gui.ppm.instance.model.FlowArrayElement;
import com.platform.gui.ppm.instance.model.FlowInstanceJob;
import com.platform.gui.ppm.instance.model.FlowRuntimeAttribute;
import com.platform.gui.ppm.instance.util.FlowInstanceUtil;
import com.platform.gui.ppm.view.service.IFlowInstanceViewService;
import com.platform.gui.ppm.view.util.FlowDefinitionViewUtil;
import com.platform.gui.ppm.view.util.FlowFusionChartUtil;
import com.platform.gui.ppm.view.util.FlowInstChartUtil;
import com.platform.gui.ppm.view.util.FlowInstanceViewUtil;
import com.platform.gui.ppm.view.util.FlowViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.dom4j.Document;

/**
 * The manager getters and the flowUserInfo and contextService fields used by canViewFlowChart come
 * from RealAbstractFlowViewService. Apart from the logger, this class declares no fields, so every
 * call queries the managers afresh.
 */
public class RealFlowInstanceViewService extends RealAbstractFlowViewService
		implements IFlowInstanceViewService {
	/**
	 * Only the two update*Diagram methods use this logger, to record exceptions they swallow, and
	 * only at debug level.
	 */
	private static Logger logger = Logger.getLogger(RealFlowInstanceViewService.class);
	/**
	 * Hands both arguments to the base class; nothing else is set up here.
	 */
	public RealFlowInstanceViewService(UserInfo flowUserInfo,IFlowContextService contextService) {
		super(flowUserInfo, contextService);
	}

	/**
	 * Acts only when type is MANUAL_JOB and the resolved job's definition has execution type
	 * "manual"; any other combination returns without effect. The job is completed by its instance
	 * name. exitCode must parse as an int, so "2" passes 2, while "abc" throws
	 * NumberFormatException before the job manager is called.
	 */
	@Override
	public void doCompleteManualJob(FlowType type, String flowId, String desc, String exitCode) throws Exception {
		if (type == FlowType.MANUAL_JOB) {
			JFJobInstance jfJobInstance = getJFJobInstanceByFlowId(flowId);
			// The execution type is compared as an exact, case-sensitive string.
			if (jfJobInstance.getJobDefinition().getExecutionType().equals("manual")) {
				String manualJobName = jfJobInstance.getName();
				getJobManager().completeManualJob(manualJobName, desc,
						Integer.parseInt(exitCode));
			}
		}

	}

	/**
	 * Marks a single job instance complete by its name. Only the five single-job types are
	 * accepted; job arrays, subflows and all other types throw PPMServiceException. When flowId
	 * names no job in its containing flow, nothing happens.
	 */
	@Override
	public void doComplete(FlowType type, String flowId) throws Exception {
		switch (type) {
		case JOB:
		case JOB_FORM:
		case JOB_SCRIPT:
		case LOCAL_JOB:
		case OTHER_BATCH_SYSTEM_JOB:
			JFJobInstance jfJobInstance = getJFJobInstanceByFlowId(flowId);
            // A null result means the name was not found among the direct jobs of the flow
            // resolved from flowId.
            if(jfJobInstance!=null){
                getJobManager().setJobComplete(jfJobInstance.getName());
            }
			break;
		default:
			throw new PPMServiceException("[do complete] An error flow type :"+ type);
		}
	}

	/**
	 * Kills the item that flowId names, choosing the job manager call by kind: single job, job
	 * array, subflow (FLOW_FORM included) or flow array. Each branch resolves the live instance
	 * first and passes only its name, so an id that resolves to nothing is ignored rather than
	 * reported. Other types throw PPMServiceException.
	 */
	@Override
	public void doKill(FlowType type, String flowId) throws Exception {
		switch (type) {
		case JOB:
		case JOB_FORM:
		case JOB_SCRIPT:
		case LOCAL_JOB:
		case OTHER_BATCH_SYSTEM_JOB:
			JFJobInstance jfJobInstance = getJFJobInstanceByFlowId(flowId);
            if(jfJobInstance!=null){
                getJobManager().killJob(jfJobInstance.getName());
            }
			break;
		case JOB_ARRAY:
		case JOB_ARRAY_SCRIPT:
			JFJobArrayInstance jfJobArrayInstance = getJFJobArrayInstanceById(flowId);
            if(jfJobArrayInstance!=null){
                getJobManager().killJobArray(jfJobArrayInstance.getName());
            }
			break;
		case FLOW_FORM:
		case STATIC_SUBFLOW:
		case DYNAMIC_SUBFLOW:
			// Subflow lookup also accepts the id of a flow-array element, so the name passed here
			// may belong to an element instance.
			JFFlowInstance jfSubflowInstance = getJFSubFlowInstanceById(flowId);
            if(jfSubflowInstance!=null){
                getJobManager().killSubflow(jfSubflowInstance.getName());
            }
			break;
		case STATIC_FLOW_ARRAY:
		case DYNAMIC_FLOWARRAY:
			JFFlowArrayInstance jfFlowArrayInstance = getJFFlowArrayInstanceById(flowId);
            if(jfFlowArrayInstance!=null){
                getJobManager().killFlowArray(jfFlowArrayInstance.getName());
            }
			break;
		default:
			throw new PPMServiceException("[do kill] An error flow type : "+ type);
		}

	}

	/**
	 * Returns the scheduler job id. For single jobs this is the job instance id itself; for job
	 * arrays it is the id of the job instance that backs the array. There is no null check, so
	 * flowId must resolve to an existing item. Other types throw PPMServiceException with the "[do
	 * run]" prefix.
	 */
	@Override
	public long getFlowJobId(FlowType type, String flowId) throws Exception {
		switch (type) {
		case JOB:
		case JOB_FORM:
		case JOB_SCRIPT:
		case LOCAL_JOB:
		case OTHER_BATCH_SYSTEM_JOB:
			JFJobInstance jfJobInstance = getJFJobInstanceByFlowId(flowId);
			return jfJobInstance.getInstanceId();
		case JOB_ARRAY:
		case JOB_ARRAY_SCRIPT:
			JFJobArrayInstance jfJobArrayInstance = getJFJobArrayInstanceById(flowId);
			return jfJobArrayInstance.getJobInstance().getId();
		default:
			throw new PPMServiceException("[do run] An error flow type :" + type);
		}
	}

	/**
	 * Runs a job again, or a job array, where runExitedElements tells the job manager whether
	 * exited elements run again; the flag does not reach the single-job call. Unresolved ids do
	 * nothing, and other types throw.
	 */
	@Override
	public void doRun(FlowType type, String flowId,boolean runExitedElements) throws Exception {

		switch (type) {
		case JOB:
		case JOB_FORM:
		case JOB_SCRIPT:
		case LOCAL_JOB:
		case OTHER_BATCH_SYSTEM_JOB:
			JFJobInstance jfJobInstance = getJFJobInstanceByFlowId(flowId);
            if(jfJobInstance!=null){
                getJobManager().runJob(jfJobInstance.getName());
            }
			break;
		case JOB_ARRAY:
		case JOB_ARRAY_SCRIPT:
			JFJobArrayInstance jfJobArrayInstance = getJFJobArrayInstanceById(flowId);
            if(jfJobArrayInstance!=null){
                getJobManager().runJobArray(jfJobArrayInstance.getName(),runExitedElements);
            }
			break;
		default:
			throw new PPMServiceException("[do run] An error flow type :"+ type);
		}

	}

	/**
	 * instanceId is the numeric top-level instance id, not a colon-separated flowId. A non-numeric
	 * value throws NumberFormatException before the instance manager is reached.
	 */
	@Override
	public void rerunInstanceWithNewDef(JFFlow jfFlow, String instanceId,
			String variable, boolean isStartingPointsOnly) throws Exception {
        getInstanceManager().rerunInstanceWithNewDef(jfFlow,Long.parseLong(instanceId),variable,isStartingPointsOnly);
	}

	/**
	 * Marks a job or job array as a rerun starting point in the flow that contains it. The flow
	 * manager receives the instance id of that containing flow, which may be a nested subflow.
	 * isInAllElements goes to both kinds; runExitedElements and elementsListString go only to job
	 * arrays.
	 */
	@Override
	public void doStartPoint(FlowType type, String flowId,
			boolean isInAllElements, boolean runExitedElements,
			String elementsListString)
			throws Exception {
		// This is resolved before the type check. The item lookups below walk the same flowId, so
		// when this is null they also return null, and getInstanceId is then never called on it.
		JFFlowInstance jfFlowInstance = getJFFlowInstanceById(flowId);
		switch (type) {
		case JOB:
		case JOB_FORM:
		case JOB_SCRIPT:
		case LOCAL_JOB:
		case OTHER_BATCH_SYSTEM_JOB:
			JFJobInstance jfJobInstance = getJFJobInstanceByFlowId(flowId);
            if(jfJobInstance!=null){
                getFlowManager().setJobAsRerunStartingPoint(jfFlowInstance
                        .getInstanceId(), jfJobInstance.getName(),isInAllElements
                );
            }

			break;
		case JOB_ARRAY:
		case JOB_ARRAY_SCRIPT:
			JFJobArrayInstance jfJobArrayInstance = getJFJobArrayInstanceById(flowId);
            if(jfJobArrayInstance!=null){
                getFlowManager().setJobArrayAsRerunStartingPoint(
                        jfFlowInstance.getInstanceId(), jfJobArrayInstance
                        .getName(), isInAllElements,runExitedElements, elementsListString);
            }

			break;
		default:
			throw new PPMServiceException("[set start point] An error flow type :"+ type);
		}

	}

	/**
	 * Same dispatch as doStartPoint, except that the starting point is scoped to the flow-array
	 * elements listed in FAElementList instead of an all-elements flag. The single-job branch uses
	 * the overload of setJobAsRerunStartingPoint that takes that list.
	 */
	@Override
	public void doStartPointInFlowArray(FlowType type, String flowId,
			 boolean runExitedElements, String elementsListString,
			String FAElementList) throws Exception {
		JFFlowInstance jfFlowInstance = getJFFlowInstanceById(flowId);
		switch (type) {
		case JOB:
		case JOB_FORM:
		case JOB_SCRIPT:
		case LOCAL_JOB:
		case OTHER_BATCH_SYSTEM_JOB:
			JFJobInstance jfJobInstance = getJFJobInstanceByFlowId(flowId);
            if(jfJobInstance!=null){
                getFlowManager().setJobAsRerunStartingPoint(jfFlowInstance
                        .getInstanceId(), jfJobInstance.getName(),FAElementList
                );
            }

			break;
		case JOB_ARRAY:
		case JOB_ARRAY_SCRIPT:
			JFJobArrayInstance jfJobArrayInstance = getJFJobArrayInstanceById(flowId);
            if(jfJobArrayInstance!=null){
                getFlowManager().setJobArrayAsRerunStartingPoint(
                        jfFlowInstance.getInstanceId(), jfJobArrayInstance
                        .getName(), runExitedElements, elementsListString,FAElementList);
            }

			break;
		default:
			throw new PPMServiceException("[set start point] An error flow type :"+ type);
		}

	}
	
	/**
	 * Clears a starting point set by doStartPoint or doStartPointInFlowArray. The point is
	 * identified by the containing flow's instance id and the item name; no element list is
	 * involved.
	 */
	@Override
	public void doUnStartPoint(FlowType type, String flowId)
			throws Exception {
		JFFlowInstance jfFlowInstance = getJFFlowInstanceById(flowId);
		switch (type) {
		case JOB:
		case JOB_FORM:
		case JOB_SCRIPT:
		case LOCAL_JOB:
		case OTHER_BATCH_SYSTEM_JOB:
			JFJobInstance jfJobInstance = getJFJobInstanceByFlowId(flowId);
            if(jfJobInstance!=null){
                getFlowManager().unsetJobAsRerunStartingPoint(jfFlowInstance
                        .getInstanceId(), jfJobInstance.getName());
            }

			break;
		case JOB_ARRAY:
		case JOB_ARRAY_SCRIPT:
			JFJobArrayInstance jfJobArrayInstance = getJFJobArrayInstanceById(flowId);
            if(jfJobArrayInstance!=null){
                getFlowManager().unsetJobArrayAsRerunStartingPoint(
                        jfFlowInstance.getInstanceId(), jfJobArrayInstance
                        .getName());
            }

			break;
		default:
			throw new PPMServiceException("[unset start point] An error flow type :"+ type);
		}

	}
	
	/**
	 * Satisfies by hand the dependency link from startFlowId to endFlowId. The event instance that
	 * triggers the link is found in the start item's flow, and its event definition is passed to
	 * the flow manager together with the end item's name.
	 */
	@Override
	public void doCompleteDependency(FlowType type, String startFlowId,
			String endFlowId) throws Exception {
		JFFlowInstance jfFlowInstance = getJFFlowInstanceById(startFlowId);

        if(jfFlowInstance!=null){
            JFEventInstance jfEventInstance = FlowInstanceViewUtil
                    .getDependencyTriggerEventInstance(jfFlowInstance,
                            startFlowId, endFlowId);
            // When the link is not found under the start item's id, the lookup is repeated with
            // the definition name of the start job or job array, taken from getStartItemDefName.
            if(jfEventInstance==null ){
                String startFlowDefName=getStartItemDefName(jfFlowInstance,startFlowId);
                jfEventInstance = FlowInstanceViewUtil
                        .getDependencyTriggerEventInstance(jfFlowInstance,
                                startFlowDefName, endFlowId);

            }
            String endFlowItemName = FlowInstanceViewUtil
                    .getFlowInstName(endFlowId);
            // A name containing "And" or "Or" anywhere is only a candidate for a link-node rename;
            // the regex below decides whether it is renamed.
            if (endFlowItemName.indexOf("And") != -1
                    || endFlowItemName.indexOf("Or") != -1) {
                String shortName = JFUtility.getShortInstanceName(endFlowItemName);
                // The bracketed part is a character class, so any run of the characters A, n, d,
                // O, r and parentheses matches before the final "(digits)". For example, "And(3)"
                // and "Or(12)" both match, with the number captured in group 1.
                String reg = "^[(And)(Or)]+\\((\\d+)\\)$";
                Pattern pattern = Pattern.compile(reg);
                Matcher matcher = pattern.matcher(shortName);
                if (matcher.find()) {
                    // The suffix in the name counts from 1, while the link instance index counts
                    // from 0: "And(3)" gives 3 - 1 = 2.
                    String linkEventIndex = String.valueOf(Integer
                            .parseInt(matcher.group(1)) - 1);
                    // The segment after the last colon is replaced: a short name "And(3)" turns
                    // that segment into "Link_Inst_2", and everything before the colon is kept.
                    endFlowItemName = endFlowItemName.substring(0, endFlowItemName
                            .lastIndexOf(":"))
                            + ":Link_Inst_" + linkEventIndex;
                }

            }
            // Completion is requested on the event definition, not on the event instance.
            JFEvent jfEvent = jfEventInstance.getEventDefinition();
            getFlowManager().completeDependency(jfEvent, endFlowItemName);
        }

	}

	/**
	 * Reads the top-level instance by its numeric id only; there is no subflow descent here,
	 * unlike the flowId-based methods.
	 */
	@Override
	public List<FlowRuntimeAttribute> getMainRuntimeAttributes(String instanceId) throws Exception {
		JFFlowInstance jfInstance =  getFlowManager().getInstance(Long.parseLong(instanceId));
        return FlowInstanceViewUtil.transferToFlowRuntimeAttribute(jfInstance);
	}

	/**
	 * Returns the int the instance manager reports for the refresh; instanceId must be numeric.
	 */
	@Override
	public int refreshInstanceWithNewDef(JFFlow jfFlow, String instanceId) throws Exception {

        return getInstanceManager().refreshInstanceWithNewDef(jfFlow,Long.parseLong(instanceId));

	}

	/**
	 * Resolves the flow array from flowId, then has the flow manager fetch the element whose
	 * number is index. index must parse as an int.
	 */
	@Override
	public List<FlowRuntimeAttribute> getFlowArrayRuntimAttrbutes(
			FlowType type, String flowId, String index) throws Exception {
		JFFlowArrayInstance jfFlowArrayInstance = getJFFlowArrayInstanceById(flowId);
		JFFlowInstance jfElementInstance = getFlowManager().getFlowArrayElementInstance(jfFlowArrayInstance, Integer.parseInt(index));
        return FlowInstanceViewUtil.transferToFlowRuntimeAttribute(jfElementInstance);
	}
	
	/**
	 * Builds the runtime attribute list for the item that flowId names, choosing a converter per
	 * type. Job and job-array kinds append two blocks in order: the item's own attributes, then
	 * the variable info fetched from the job manager by instance name. When the item is not found
	 * the case breaks out and the empty list is returned; types without a case throw.
	 */
	@Override
	public List<FlowRuntimeAttribute> getRuntimAttrbutes(FlowType type,
			String flowId) throws Exception {
		List<FlowRuntimeAttribute> flowRuntimeAttributes=new ArrayList<FlowRuntimeAttribute>();
		switch (type) {
		case JOB:
		case JOB_FORM:
		case JOB_SCRIPT:
		case LOCAL_JOB:
            JFJobInstance jfJobInstance = getJFJobInstanceByFlowId(flowId);
            if(jfJobInstance!=null){
                JFVarsInfo jfVarsInfo = getJobManager().getJobVarsInfo(jfJobInstance.getName());
                flowRuntimeAttributes.addAll(FlowInstanceViewUtil.transferToJobRuntimeAttribute(jfJobInstance, jfVarsInfo));
                flowRuntimeAttributes.addAll(FlowInstanceViewUtil.transferJFVarsInfo(jfVarsInfo));
                return flowRuntimeAttributes;
            }

			break;
		// Other-batch jobs differ from plain jobs only in the converter for the first block.
		case OTHER_BATCH_SYSTEM_JOB:
			// jfJobInstance is the variable declared in the JOB case. All cases of a switch share
			// one scope, so later cases assign it without declaring it again.
			jfJobInstance = getJFJobInstanceByFlowId(flowId);
            if(jfJobInstance!=null){
                JFVarsInfo jfVarsInfo = getJobManager().getJobVarsInfo(jfJobInstance.getName());
                flowRuntimeAttributes.addAll(FlowInstanceViewUtil.transferToOtherBatchJobRuntimeAttribute(jfJobInstance, jfVarsInfo));
                flowRuntimeAttributes.addAll(FlowInstanceViewUtil.transferJFVarsInfo(jfVarsInfo));
                return flowRuntimeAttributes;
            }
			break;
		case JOB_ARRAY:
		case JOB_ARRAY_SCRIPT:
			JFJobArrayInstance jfJobArrayInstance = getJFJobArrayInstanceById(flowId);
            if(jfJobArrayInstance!=null){
                // Job arrays fetch variables with getJobArrayVarsInfo and build the first block
                // from the array instance alone, without the variable info.
                JFVarsInfo jfVarsInfo = getJobManager().getJobArrayVarsInfo(jfJobArrayInstance.getName());
                flowRuntimeAttributes.addAll(FlowInstanceViewUtil.transferToJobArrayRuntimeAttribute(jfJobArrayInstance));
                flowRuntimeAttributes.addAll(FlowInstanceViewUtil.transferJFVarsInfo(jfVarsInfo));
                return flowRuntimeAttributes;
            }

			break;
		case STATIC_SUBFLOW:
		case DYNAMIC_SUBFLOW:
			JFFlowInstance jfFlowInstance = getJFSubFlowInstanceById(flowId);
            if(jfFlowInstance!=null){
                return FlowInstanceViewUtil.transferToFlowRuntimeAttribute(jfFlowInstance);
            }
			break;
		case STATIC_FLOW_ARRAY:
		case DYNAMIC_FLOWARRAY:
			JFFlowArrayInstance jfFlowArrayInstance = getJFFlowArrayInstanceById(flowId);
            if(jfFlowArrayInstance!=null){
                return FlowInstanceViewUtil.transferToFlowArrayRuntimeAttribute(jfFlowArrayInstance);
            }
			break;
		case ALARM:
			jfJobInstance = getJFJobInstanceByFlowId(flowId);
            if(jfJobInstance!=null){
                return FlowInstanceViewUtil.transferToAlarmRuntimeAttribute(jfJobInstance);
            }
			break;
		case MANUAL_JOB:
			jfJobInstance = getJFJobInstanceByFlowId(flowId);
            if(jfJobInstance!=null){
                return FlowInstanceViewUtil.transferToManualRuntimeAttribute(jfJobInstance);
            }
			break;
		case VARIABLE:
			jfJobInstance = getJFJobInstanceByFlowId(flowId);
            if(jfJobInstance!=null){
                return FlowInstanceViewUtil.transferToVarRuntimeAttribute(jfJobInstance);
            }
			break;
		case PROXY_EVENT:
		case TIME_EVENT:
		case FILE_EVENT:
			
			// Events are looked up inside the containing flow using the full flowId, not through
			// an item lookup by name.
			JFFlowInstance jfEventFlowInstance = getJFFlowInstanceById(flowId);
            if(jfEventFlowInstance!=null){
                JFEventInstance jfEventInstance = FlowInstanceViewUtil.getEventInstance(jfEventFlowInstance, flowId);
                return FlowInstanceViewUtil.transferToEventRuntimeAttribute(jfEventInstance);
            }

			break;
		default:
			throw new PPMServiceException("[get run time attribute] An error flow type :"+ type);
		}
		return flowRuntimeAttributes;
	}
	
	/**
	 * Every dependency type in the list is handled the same way: the trigger event linking start
	 * to end is found in the start item's flow and converted. A start flow that cannot be resolved
	 * gives an empty list, and types outside the list throw.
	 */
	@Override
	public List<FlowRuntimeAttribute> getDependencyRuntimAttrbutes(
			FlowType type, String startFlowId, String endFlowId) throws Exception {
		List<FlowRuntimeAttribute> flowRuntimeAttributes=new ArrayList<FlowRuntimeAttribute>();
		switch (type) {
		case JOB_DEPENDENCY:
		case JOB_SCRIPT_DEPENDENCY:
		case MANUAL_JOB_DEPENDENCY:
		case LOCAL_JOB_DEPENDENCY:
		case APPLICATION_DEPENDENCY:
		case ALARM_DEPENDENCY:
		case VARIABLE_DEPENDENCY:
		case JOB_ARRAY_DEPENDENCY:
		case JOB_ARRAY_SCRIPT_DEPENDENCY:
		case STATIC_SUBFLOW_DEPENDENCY:
		case STATIC_FLOW_ARRAY_DEPENDENCY:
		case LINK_AND_DEPENDENCY:
		case LINK_OR_DEPENDENCY:
		case PROXY_EVENT_DEPENDENCY:
		case FILE_EVENT_DEPENDENCY:
		case TIME_EVENT_DEPENDENCY:
            JFFlowInstance jfFlowInstance = getJFFlowInstanceById(startFlowId);
            if(jfFlowInstance!=null){
                JFEventInstance jfEventInstance = FlowInstanceViewUtil.getDependencyTriggerEventInstance(jfFlowInstance, startFlowId, endFlowId);
                return FlowInstanceViewUtil.transferToEventRuntimeAttribute(jfEventInstance);
            }
			break;
		default:
			throw new PPMServiceException("[get dept run time attribute] An error flow type :"+ type);
		}
		return flowRuntimeAttributes;
	}

	/**
	 * Looks up history for one job-like or flow-like item by building a query of the form SELECT *
	 * FROM <category> WHERE <name>. For a job this gives category JOB with JOBNAME=<instance
	 * name>; alarms use category ALARM; subflows and flow arrays use FLOW with FLOWNAME=<instance
	 * name>.
	 */
	@Override
	public List<FlowHistory> getHistories(FlowType type, String flowId) throws Exception {
		List<FlowHistory> flowHistories = new ArrayList<FlowHistory>();
		// Resolved before the switch because the owner substitution after it needs the containing
		// flow.
		JFFlowInstance jfFlowInstance = getJFFlowInstanceById(flowId);
		String name = null;
		String owner = null;
		String category = null;
		 // Types without a case here leave name, owner and category null, so the method returns
		 // the empty list instead of throwing.
		 switch (type) {
	        case JOB:
	        case JOB_FORM:
	        case JOB_SCRIPT:
	        case LOCAL_JOB:
	        case OTHER_BATCH_SYSTEM_JOB:
	        case ALARM:
	        case MANUAL_JOB:
	        case VARIABLE:
	            JFJobInstance jfJobInstance = getJFJobInstanceByFlowId(flowId);
                if(jfJobInstance!=null){
                    JFJob jfJob = jfJobInstance.getJobDefinition();
                    name = "JOBNAME=" + jfJobInstance.getName();
                    owner = jfJobInstance.getOwner();
                    // A null instance owner falls back to the job definition's UserName attribute.
                    if (owner == null) {
                        owner = jfJob.getAttribute("UserName");
                    }

                    category = "JOB";
                    if (type == FlowType.ALARM){
                        category = "ALARM";
                    }
                }
	            break;
	        case JOB_ARRAY:
	        case JOB_ARRAY_SCRIPT:
	        	JFJobArrayInstance jfJobArrayInstance = getJFJobArrayInstanceById(flowId);
                if(jfJobArrayInstance!=null){
                    JFJobArray jfJobArray = jfJobArrayInstance.getJobArrayDefinition();
                    JFJob jfJob = jfJobArray.getJobDefinition();
                    name = "JOBNAME=" + jfJobArrayInstance.getName();
                    // For job arrays, the owner is read from the job instance that backs the
                    // array.
                    owner = jfJobArrayInstance.getJobInstance().getOwner();
                    if (owner == null) {
                        owner = jfJob.getAttribute("UserName");
                    }

                    category = "JOB";
                }
	            break;
	        case STATIC_SUBFLOW:
	        case DYNAMIC_SUBFLOW:
	            JFFlowInstance jfSubFlowInstance = getJFSubFlowInstanceById(flowId);
                if(jfSubFlowInstance!=null){
                    name = "FLOWNAME=" + jfSubFlowInstance.getName();
                    owner = jfSubFlowInstance.getOwner();
                    if (owner == null) {
                        // For flows, the fallback owner is derived from flowId itself by
                        // FlowInstanceViewUtil.getOwner.
                        owner = FlowInstanceViewUtil.getOwner(flowId);
                    }
                    category = "FLOW";
                }

				break;
			case STATIC_FLOW_ARRAY:
			case DYNAMIC_FLOWARRAY:
				JFFlowArrayInstance jfFlowArrayInstance = getJFFlowArrayInstanceById(flowId);
                if(jfFlowArrayInstance!=null){
                    name = "FLOWNAME=" + jfFlowArrayInstance.getName();
                    owner = jfFlowArrayInstance.getOwner();
                    if (owner == null) {
                        owner = FlowInstanceViewUtil.getOwner(flowId);
                    }
                    category = "FLOW";
                }

	            break;
	        }

	        // Variables in the owner are substituted from the containing flow. The owner never
	        // enters the query; it only has to be non-null for the query to run.
	        owner = FlowInstanceViewUtil.getSubstituteVariables(owner, jfFlowInstance);
	        if ((name != null) && (owner != null) && (category != null)) {
	            String cmd = "SELECT * FROM " + category + " WHERE " + name;
	            JFHistory jfHistory = getHistoryManager().getHistoryObject(cmd);
	            return FlowInstanceViewUtil.transferJFHistory(type, jfHistory);
	        }
	        return flowHistories;
	}

	@Override
	public List<FlowHistory> getMainHistories(String instanceId)
			throws Exception {
		// Long.parseLong limits the query to a numeric id: "42" gives SELECT * FROM FLOW WHERE
		// FLOWINSTANCEID=42, and "x" throws NumberFormatException. The converter receives a null
		// type.
		String query="SELECT * FROM FLOW WHERE FLOWINSTANCEID="+Long.parseLong(instanceId);
        JFHistory jfHistory = getHistoryManager().getHistoryObject(query);
		return FlowInstanceViewUtil.transferJFHistory(null,jfHistory);
	}

	/**
	 * For the listed types, derives a definition-level id from flowId and asks the definition
	 * manager for the items that depend on it by proxy. The answer is converted into
	 * FlowProxyDependency models; other types throw.
	 */
	@Override
	public List<FlowProxyDependency> getProxyDependents(FlowType type,
			String flowId) throws Exception {
		List<FlowProxyDependency> proxyDependencies = new ArrayList<FlowProxyDependency>();
		switch (type) {
		case JOB:
		case JOB_ARRAY:
		case JOB_FORM:
		case STATIC_SUBFLOW:
		case APPLICATION:
		case JOB_ARRAY_SCRIPT:
		case JOB_SCRIPT:
		case LOCAL_JOB:
		case OTHER_BATCH_SYSTEM_JOB:
			String flowDefName = FlowInstanceViewUtil.getProxyDependentId(flowId);
			proxyDependencies = FlowInstanceViewUtil.getProxyDependents(getDefManager().getProxyDependants(flowDefName));
			break;
		default:
			throw new PPMServiceException("[get proxy dept] An error flow type :"+ type);
		}
		return proxyDependencies;
	}

	/**
	 * The event instance is found in the containing flow before the type is checked, and the type
	 * then chooses the converter for its definition: proxy, time or file. Other types throw
	 * IllegalArgumentException only after that lookup has run.
	 */
	@Override
	public FlowTriggerEvent getTriggerEvent(FlowType type, String flowId) throws Exception {
		FlowTriggerEvent triggerEvent = null;
		JFFlowInstance jfFlowInstance = getJFFlowInstanceById(flowId);
		JFEventInstance jfEventInstance = FlowInstanceViewUtil.getTriggerEventInstance(jfFlowInstance, flowId);
		switch(type){
			case PROXY_EVENT:
				triggerEvent = FlowViewUtil.transferToFlowProxyEvent(jfEventInstance.getEventDefinition());
				break;
			case TIME_EVENT:
				triggerEvent = FlowViewUtil.transferToFlowTimeEvent(jfEventInstance.getEventDefinition());
				break;
			case FILE_EVENT:
				triggerEvent = FlowViewUtil.transferToFlowFileEvent(jfEventInstance.getEventDefinition());
				break;
			default:
				throw new IllegalArgumentException("Argument error," + "( "+type+ "," + flowId + " )");
		}
		return triggerEvent;
	}

	/**
	 * Maps each item type to its converter, passing in the instance resolved from flowId; JOB and
	 * JOB_FORM share one converter. Other-batch jobs also receive every other-batch configuration
	 * from the admin manager. Types without a case throw IllegalArgumentException.
	 */
	@Override
	public FlowObject getGeneralInfo(FlowType type, String flowId) throws Exception {
		FlowObject flowObj = null;
		switch(type){
			case JOB:
			case JOB_FORM:
				flowObj = FlowInstanceViewUtil.transferToFlowJob(getJFJobInstanceByFlowId(flowId));
				break;
			case JOB_SCRIPT:
				flowObj = FlowInstanceViewUtil.transferToFlowJobScript(getJFJobInstanceByFlowId(flowId));
				break;
			case LOCAL_JOB:
				flowObj = FlowInstanceViewUtil.transferToFlowLocalJob(getJFJobInstanceByFlowId(flowId));
				break;
			case OTHER_BATCH_SYSTEM_JOB:
				flowObj = FlowInstanceViewUtil.transferToFlowOtherBatchJob(getJFJobInstanceByFlowId(flowId),getAdminManager().getAllOtherBatchCfg());
				break;
			case JOB_ARRAY:
				flowObj = FlowInstanceViewUtil.transferToFlowJobArray(getJFJobArrayInstanceById(flowId));
				break;
			case JOB_ARRAY_SCRIPT:
				flowObj = FlowInstanceViewUtil.transferToFlowJobArrayScript(getJFJobArrayInstanceById(flowId));
				break;
			case STATIC_SUBFLOW:
				flowObj = FlowInstanceViewUtil.transferToFlowStaticSubFlow(getJFSubFlowInstanceById(flowId));
				break;
			case DYNAMIC_SUBFLOW:
				flowObj = FlowInstanceViewUtil.transferToFlowDynamicSubFlow(getJFSubFlowInstanceById(flowId));
				break;
			case STATIC_FLOW_ARRAY:
				flowObj = FlowInstanceViewUtil.transferToFlowStaticFlowArray(getJFFlowArrayInstanceById(flowId));
				break;
			case DYNAMIC_FLOWARRAY:
				flowObj = FlowInstanceViewUtil.transferToFlowDynamicFlowArray(getJFFlowArrayInstanceById(flowId));
				break;
			case ALARM:
				flowObj = FlowInstanceViewUtil.transferToFlowAlarm(getJFJobInstanceByFlowId(flowId));
				break;
			case MANUAL_JOB:
				flowObj = FlowInstanceViewUtil.transferToFlowManualJob(getJFJobInstanceByFlowId(flowId));
				break;
			case VARIABLE:
				flowObj = FlowInstanceViewUtil.transferToFlowVariableEvaluator(getJFJobInstanceByFlowId(flowId));
				break;
			default:
				throw new IllegalArgumentException("Argument error," + "( "+type+ "," + flowId + " )");
		}
		return flowObj;
	}

	/**
	 * Reads the exception-handling rules from the definition behind the instance (job, job array
	 * or subflow) and has the converter tag them with flowId. The instance must resolve. Other
	 * types throw a plain Exception that names the type.
	 */
	@Override
	public List<FlowExceptionHandling> getExceptionHandlings(FlowType type,
			String flowId) throws Exception {
		List<FlowExceptionHandling> exceptions = new ArrayList<FlowExceptionHandling>();
		switch(type){
			case JOB:
			case JOB_FORM:
			case JOB_SCRIPT:{
				JFJobInstance jobInstance = getJFJobInstanceByFlowId(flowId);
				JFJob jfJob = jobInstance.getJobDefinition();
				exceptions = FlowInstanceViewUtil.transferToFlowJobExceptionHandlings(flowId, jfJob);
				break;
			}
			case JOB_ARRAY:
			case JOB_ARRAY_SCRIPT:{
				JFJobArrayInstance jobArrayInstance = getJFJobArrayInstanceById(flowId);
				JFJobArray jfJobArray = jobArrayInstance.getJobArrayDefinition();
				exceptions = FlowInstanceViewUtil.transferToFlowJobArrayExceptionHandlings(flowId, jfJobArray);
				break;
			}
			case STATIC_SUBFLOW:
			case DYNAMIC_SUBFLOW:{
				JFFlowInstance jfFlowInstance = getJFSubFlowInstanceById(flowId);
				JFFlow jfFlow = jfFlowInstance.getFlowDefinition();
				exceptions = FlowInstanceViewUtil.transferToFlowSubFlowExceptionHandlings(flowId, jfFlow);
				break;
			}
			default :
				throw new Exception("Can not get the exception handlings information of the type "+type.name()+" ! ");
			
		}
		return exceptions;
	}

	/**
	 * An exception-handling id is the item's flowId plus one more colon segment. Cutting at the
	 * last colon gets the flowId back, for example "a:b:c:J1:2" gives "a:b:c:J1". The item's full
	 * list is then fetched and searched for the full id. An id with no colon throws
	 * StringIndexOutOfBoundsException.
	 */
	@Override
	public FlowExceptionHandling getExceptionHandling(FlowType type,
			String flowExceptionId) throws Exception {
		String flowId = flowExceptionId.substring(0, flowExceptionId.lastIndexOf(":"));
		List<FlowExceptionHandling> exceptions = getExceptionHandlings(type, flowId);
		return FlowInstanceViewUtil.getExceptionHandling(exceptions, flowExceptionId);
	}

	/**
	 * Only JOB and JOB_ARRAY are served. A job array is read through the definition of the job
	 * instance that backs it; other types throw IllegalArgumentException.
	 */
	@Override
	public FlowFileTransfer getFileTransfer(FlowType type, String flowId) throws Exception {
		FlowFileTransfer fileTransfer = null;
		switch(type){
			case JOB:{
				JFJobInstance jobInstance = getJFJobInstanceByFlowId(flowId);
				fileTransfer = FlowDefinitionViewUtil.transferToFlowFileTransfer(jobInstance.getJobDefinition());
				break;
			}
			case JOB_ARRAY:{
				JFJobArrayInstance jobArrayInstance = getJFJobArrayInstanceById(flowId);
				fileTransfer = FlowDefinitionViewUtil.transferToFlowFileTransfer(jobArrayInstance.getJobInstance().getJobDefinition());
				break;
			}
			default:
				throw new IllegalArgumentException("Argument error," + "( "+type+ "," + flowId + " )");
		}
		return fileTransfer;
	}

	/**
	 * The containing flow's definition is read first and passed with the job definition to the
	 * converter. Because this happens before the type check, flowId must resolve to a flow even
	 * for types that then throw.
	 */
	@Override
	public FlowPreSubmit getPreSubmit(FlowType type, String flowId) throws Exception {
		FlowPreSubmit preSubmit = null;
		JFFlow jfFlow = getJFFlowInstanceById(flowId).getFlowDefinition();
		switch(type){
			case JOB:{
				JFJobInstance jobInstance = getJFJobInstanceByFlowId(flowId);
				preSubmit = FlowDefinitionViewUtil.transferToFlowPreSubmit(jfFlow,jobInstance .getJobDefinition());
				break;
			}
			case JOB_ARRAY:{
				JFJobArrayInstance jobArrayInstance = getJFJobArrayInstanceById(flowId);
				preSubmit = FlowDefinitionViewUtil.transferToFlowPreSubmit(jfFlow,jobArrayInstance.getJobInstance().getJobDefinition());
				break;
			}
			default:
				throw new IllegalArgumentException("Argument error," + "( "+type+ "," + flowId + " )");
		}
		return preSubmit;
	}

	/**
	 * Same JOB and JOB_ARRAY dispatch as getFileTransfer, but other types throw a plain Exception
	 * that names the type.
	 */
	@Override
	public FlowLimit getLimit(FlowType type, String flowId) throws Exception {
		FlowLimit limit = null;
		switch(type){
			case JOB:{
				JFJobInstance jobInstance = getJFJobInstanceByFlowId(flowId);
				limit = FlowDefinitionViewUtil.transferToFlowLimit(jobInstance.getJobDefinition());
				break;
			}
			case JOB_ARRAY:{
				JFJobArrayInstance jobArrayInstance = getJFJobArrayInstanceById(flowId);
				limit = FlowDefinitionViewUtil.transferToFlowLimit(jobArrayInstance.getJobInstance().getJobDefinition());
				break;
			}
			default:
				throw new Exception("Can not get the limit information of the type "+type.name()+" ! ");
		}
		return limit;
	}

	/**
	 * Processing settings come from the job definition; a job array uses the definition of its
	 * backing job instance.
	 */
	@Override
	public FlowProcessing getProcessing(FlowType type, String flowId) throws Exception {
		FlowProcessing processing = null;
		switch(type){
			case JOB:{
				JFJobInstance jobInstance = getJFJobInstanceByFlowId(flowId);
				processing = FlowDefinitionViewUtil.transferToFlowProcessing(jobInstance .getJobDefinition());
				break;
			}
			case JOB_ARRAY:{
				JFJobArrayInstance jobArrayInstance = getJFJobArrayInstanceById(flowId);
				processing = FlowDefinitionViewUtil.transferToFlowProcessing(jobArrayInstance.getJobInstance().getJobDefinition());
				break;
			}
			default:
				throw new IllegalArgumentException("Argument error," + "( "+type+ "," + flowId + " )");
		}
		return processing;
	}

	/**
	 * Resource settings are converted from the same definitions as the processing settings in
	 * getProcessing.
	 */
	@Override
	public FlowResource getResource(FlowType type, String flowId) throws Exception {
		FlowResource resource = null;
		switch(type){
			case JOB:{
				JFJobInstance jobInstance = getJFJobInstanceByFlowId(flowId);
				resource = FlowDefinitionViewUtil.transferToFlowResource(jobInstance.getJobDefinition());
				break;
			}
			case JOB_ARRAY:{
				JFJobArrayInstance jobArrayInstance = getJFJobArrayInstanceById(flowId);
				resource = FlowDefinitionViewUtil.transferToFlowResource(jobArrayInstance.getJobInstance().getJobDefinition());
				break;
			}
			default:
				throw new IllegalArgumentException("Argument error," + "( "+type+ "," + flowId + " )");
		}
		return resource;
	}

	/**
	 * Submit settings use the same JOB and JOB_ARRAY dispatch; other types throw
	 * IllegalArgumentException.
	 */
	@Override
	public FlowSubmit getSubmit(FlowType type, String flowId) throws Exception {
		FlowSubmit submit = null;
		switch(type){
			case JOB:{
				JFJobInstance jobInstance = getJFJobInstanceByFlowId(flowId);
				submit = FlowDefinitionViewUtil.transferToFlowSumit(jobInstance.getJobDefinition());
				break;
			}
			case JOB_ARRAY:{
				JFJobArrayInstance jobArrayInstance = getJFJobArrayInstanceById(flowId);
				submit = FlowDefinitionViewUtil.transferToFlowSumit(jobArrayInstance.getJobInstance().getJobDefinition());
				break;
			}
			default:
				throw new IllegalArgumentException("Argument error," + "( "+type+ "," + flowId + " )");
		}
		return submit;
	}

	/**
	 * For dynamic subflows and dynamic flow arrays, reports the version the instance runs, taken
	 * from its own definition. When that definition names a target flow in TargetFlowDefName, the
	 * target's full version history is added. Without the attribute, the versions list is left
	 * unset. Other types throw.
	 */
	@Override
	public FlowVersions getVersions(FlowType type, String flowId) throws Exception {
		FlowVersions versions = null;
		String targetFlow = null;
		switch(type){
			case DYNAMIC_SUBFLOW:{											
				JFFlowInstance jfSubFlowInstance = getJFSubFlowInstanceById(flowId);
				JFFlow jfDynamicSubFlow = jfSubFlowInstance.getFlowDefinition();
				targetFlow = jfDynamicSubFlow.getAttribute("TargetFlowDefName");
				versions = new FlowVersions();
				versions.setCurrentVersion(jfSubFlowInstance.getFlowDefinition().getFlowVersion().getVersion());
				break;
			}
			case DYNAMIC_FLOWARRAY:{
				JFFlowArrayInstance jfFlowArrayInstance = getJFFlowArrayInstanceById(flowId);
				JFFlow jfDynamicFlowArray = jfFlowArrayInstance.getFlowDefinition();
				targetFlow = jfDynamicFlowArray.getAttribute("TargetFlowDefName");
				versions = new FlowVersions();
				versions.setCurrentVersion(jfFlowArrayInstance.getFlowDefinition().getFlowVersion().getVersion());
				break;
			}
			default:
				throw new Exception("Can not get the versions information of the type "+type.name()+" ! ");
		}
		// targetFlow stays null unless the definition carries the attribute, so the definition
		// manager is called only when there is a target flow.
		if(targetFlow!=null){
			JFFlowVersion[] jfVersions = getDefManager().getFlowVersionHistory(targetFlow);
			List<FlowVersion> versionList = FlowDefinitionViewUtil.transferToFlowVersions(jfVersions);
			versions.setVersions(versionList);
		}
		return versions;
	}

	/**
	 * Replaces the local variables of a subflow or flow-array item. When variable is non-null, the
	 * existing local variables are read, turned into a removal string and removed before the new
	 * values are set, so afterwards the item holds only the new set. The return value is the admin
	 * manager's result, and types without a case return false.
	 */
	@Override
	public boolean setVariable(FlowType type, String flowId, String variable) throws Exception {
			switch(type){
			case STATIC_SUBFLOW:
			case DYNAMIC_SUBFLOW:{
				JFFlowInstance jfFlowInstance=this.getJFSubFlowInstanceById(flowId);
                if(jfFlowInstance!=null){
                    long subFlowId=jfFlowInstance.getInstanceId();
                    // Variables are keyed by the subflow's own instance id and its short name.
                    String subFlowName=FlowInstanceViewUtil.getFlowInstSubName(jfFlowInstance.getName());

                    if (variable != null) {
                        Properties prop=getAdminManager()
                                .getItemLocalVariables(subFlowId, subFlowName);
                        String oldVariables=FlowInstanceUtil.transferRemoveVariables(prop);
                        getAdminManager()
                                .removeItemLocalVariables(subFlowId,
                                        subFlowName, oldVariables);
                    }
                    return getAdminManager()
                            .setItemVariableValues(subFlowId, subFlowName, variable);
                }
			}
			case STATIC_FLOW_ARRAY:
			case DYNAMIC_FLOWARRAY:{
				// For flow arrays the key is the containing flow's instance id plus the array's
				// short name, whereas subflows use their own id.
				JFFlowInstance currentJfFlowInstance= getJFFlowInstanceById(flowId);
				JFFlowArrayInstance jfFlowArrayInstance=this.getJFFlowArrayInstanceById(flowId);
                if(jfFlowArrayInstance!=null){
                    // currentJfFlowInstance cannot be null here: the array lookup resolves the
                    // same flow and returns null when that flow is missing.
                    long currentFlowId=currentJfFlowInstance.getInstanceId();
                    String arrayFlowName=FlowInstanceViewUtil.getFlowInstSubName(jfFlowArrayInstance.getName());

                    if (variable != null) {
                        Properties prop=getAdminManager()
                                .getItemLocalVariables(currentFlowId, arrayFlowName);
                        String oldVariables=FlowInstanceUtil.transferRemoveVariables(prop);
                        getAdminManager()
                                .removeItemLocalVariables(currentFlowId,
                                        arrayFlowName, oldVariables);
                    }
                    return getAdminManager().setItemVariableValues(currentFlowId,arrayFlowName,variable);
                }
			}
		}
		return false;
	}

	/**
	 * For each element of a flow array, collects that element's jobs, job arrays, nested subflows
	 * and nested flow arrays as flat FlowObjects. It goes one level deep, with no recursion, and
	 * nested subflows and arrays use the static converters whatever their kind. Other types, or an
	 * array that is not found, give an empty list.
	 */
	public List<FlowObject> viewElements(FlowType type, String flowId) throws Exception {
		List<FlowObject> flowObjects = new ArrayList<FlowObject>();
		if (type == FlowType.STATIC_FLOW_ARRAY || type == FlowType.DYNAMIC_FLOWARRAY) {
			JFFlowArrayInstance jfFlowArrayInstance = this.getJFFlowArrayInstanceById(flowId);
            if(jfFlowArrayInstance!=null){
                for (JFFlowArrayElementInfo elementInfo : jfFlowArrayInstance.getElementInfo()) {
                    int index = elementInfo.getIndex();
                    JFFlowInstance flowInstance = getFlowManager().getFlowArrayElementInstance(jfFlowArrayInstance, index);
                    for (JFJobInstance jobInstance : flowInstance.getJobInstances()) {
                        flowObjects.add(FlowInstanceViewUtil.transferToFlowObject(jobInstance));
                    }
                    for (JFJobArrayInstance jobArrayInst : flowInstance.getJobArrayInstances()) {
                        flowObjects.add(FlowInstanceViewUtil.transferToFlowObject(jobArrayInst));
                    }
                    for (JFFlowInstance flowInst : flowInstance.getSubFlowInstances()) {
                        flowObjects.add(FlowInstanceViewUtil.transferToFlowStaticSubFlow(flowInst));
                    }
                    for (JFFlowArrayInstance flowArrayInst : flowInstance.getFlowArrayInstances()) {
                        flowObjects.add(FlowInstanceViewUtil.transferToFlowStaticFlowArray(flowArrayInst));
                    }
                }
            }

		}
		return flowObjects;
	}
	/**
	 * For subflow and flow-array types, the chart of the nested instance is built, first as a
	 * subflow and then, if that gives no document, as a flow-array element. Other types chart the
	 * whole containing flow, with no separate main instance.
	 */
	@Override
	public Document getViewXMLDocument(final FlowType flowType, final String flowId, final boolean showDependency) throws Exception{
		Document document = null;
		switch(flowType){
			case STATIC_SUBFLOW:
			case DYNAMIC_SUBFLOW:
			case STATIC_FLOW_ARRAY:
			case DYNAMIC_FLOWARRAY:{
				document = getSubFlowDocument(flowId, showDependency);
				// getSubFlowDocument returns null when no subflow or element matches, which
				// triggers the flow-array attempt.
				if (document == null) {
					document = getFlowArrayDocument(flowId, showDependency);
				}
				break;
			}
			default:
				 document = FlowFusionChartUtil.toXMLDoc(FlowInstChartUtil.transferJFFlowInstance(null, getJFFlowInstanceById(flowId), showDependency,false));
		}
		return document;
	}
	
	/**
	 * Converts the event definition that links start to end, choosing the converter by dependency
	 * type. The cases have no break, so when the start flow is null every if is skipped and
	 * control reaches the final return null. Types outside the list also return null.
	 */
	@Override
	public FlowDependency getDependencyGeneralInfo(FlowType type, String startFlowId, String endFlowId) throws Exception{
		JFFlowInstance jfFlowInstance = getJFFlowInstanceById(startFlowId);
		switch(type){
		case JOB_DEPENDENCY:
		case JOB_SCRIPT_DEPENDENCY:
		case MANUAL_JOB_DEPENDENCY:
		case LOCAL_JOB_DEPENDENCY:
		case ALARM_DEPENDENCY:
			if (jfFlowInstance != null) {
				JFEventInstance jfEventInstance = FlowInstanceViewUtil
						.getDependencyTriggerEventInstance(jfFlowInstance,
								startFlowId, endFlowId);
				return FlowDefinitionViewUtil
						.transferToFlowJobDependency(jfEventInstance.getEventDefinition());
			}
		case JOB_ARRAY_DEPENDENCY:
		case JOB_ARRAY_SCRIPT_DEPENDENCY:
			if (jfFlowInstance != null) {
				JFEventInstance jfEventInstance = FlowInstanceViewUtil
						.getDependencyTriggerEventInstance(jfFlowInstance,
								startFlowId, endFlowId);
				return FlowDefinitionViewUtil
						.transferToFlowJobArrayDependency(jfEventInstance.getEventDefinition());
			}
		case STATIC_SUBFLOW_DEPENDENCY:
			if (jfFlowInstance != null) {
				JFEventInstance jfEventInstance = FlowInstanceViewUtil
						.getDependencyTriggerEventInstance(jfFlowInstance,
								startFlowId, endFlowId);
				return FlowDefinitionViewUtil
						.transferToStaticSubFlowDependency(jfEventInstance.getEventDefinition());
			}
		case STATIC_FLOW_ARRAY_DEPENDENCY:
			if (jfFlowInstance != null) {
				JFEventInstance jfEventInstance = FlowInstanceViewUtil
						.getDependencyTriggerEventInstance(jfFlowInstance,
								startFlowId, endFlowId);
				return FlowDefinitionViewUtil
						.transferToStaticFlowArrayDependency(jfEventInstance.getEventDefinition());
			}
		case DYNAMIC_SUBFLOW_DEPENDENCY: 
			if (jfFlowInstance != null) {
				JFEventInstance jfEventInstance = FlowInstanceViewUtil
						.getDependencyTriggerEventInstance(jfFlowInstance,
								startFlowId, endFlowId);
				return FlowDefinitionViewUtil
						.transferToDynamicSubFlowDependency(jfEventInstance.getEventDefinition());
			}
		case DYNAMIC_FLOW_ARRAY_DEPENDENCY:
			if (jfFlowInstance != null) {
				JFEventInstance jfEventInstance = FlowInstanceViewUtil
						.getDependencyTriggerEventInstance(jfFlowInstance,
								startFlowId, endFlowId);
				return FlowDefinitionViewUtil
						.transferToDynamicFlowArrayDependency(jfEventInstance.getEventDefinition());
			}
		case VARIABLE_DEPENDENCY:
			if (jfFlowInstance != null) {
				JFEventInstance jfEventInstance = FlowInstanceViewUtil
						.getDependencyTriggerEventInstance(jfFlowInstance,
								startFlowId, endFlowId);
				return FlowDefinitionViewUtil
						.transferToFlowVariableDependency(jfEventInstance.getEventDefinition());
			}
		}
		return null;
		
	}
	
	/**
	 * Unlike the other dependency methods, this one resolves the flow from endFlowId; the event
	 * search inside it still uses both ids. Other types, or a flow that is not found, return null.
	 */
	@Override
	public FlowTriggerEvent getTriggerEventDependency(FlowType type, String startFlowId, String endFlowId) throws Exception{
		switch(type){
			case PROXY_EVENT_DEPENDENCY:
			case FILE_EVENT_DEPENDENCY:
			case TIME_EVENT_DEPENDENCY:
                JFFlowInstance jfFlowInstance = getJFFlowInstanceById(endFlowId);
                if(jfFlowInstance!=null){
                    JFEventInstance jfEventInstance = FlowInstanceViewUtil.getDependencyTriggerEventInstance(jfFlowInstance, startFlowId, endFlowId);
                    return FlowDefinitionViewUtil.transferToFlowTriggerEvent(jfEventInstance.getEventDefinition());
                }
		}
		return null;
	}

	/**
	 * Converts each element info of the flow array into a FlowArrayElement, keeping array order.
	 * An array that is not found, or one without element info, gives an empty list.
	 */
	@Override
	public List<FlowArrayElement> getFlowArrayElements(FlowType type,String flowId) throws Exception {
		List<FlowArrayElement> elementList = new ArrayList<FlowArrayElement>();
		JFFlowArrayInstance jfFlowArrayInstance = getJFFlowArrayInstanceById(flowId);
		if ((jfFlowArrayInstance != null)
				&& (jfFlowArrayInstance.getElementInfo() != null))
			for (JFFlowArrayElementInfo elementInfo : jfFlowArrayInstance
					.getElementInfo()) {
				FlowArrayElement elem = FlowInstanceUtil
						.transferToFlowArrayElement(elementInfo);

				elementList.add(elem);
			}
		return elementList;
	}

	/**
	 * Returns a subflow's or flow array's local variables as a string. Unlike most lookups here,
	 * an item that cannot be found throws PPMServiceException instead of returning null.
	 */
	@Override
	public String getLocalVariables(FlowType flowType, String flowId)
			throws Exception {
		switch (flowType) {
		case STATIC_SUBFLOW:
		case DYNAMIC_SUBFLOW:
			JFFlowInstance jfFlowInstance = getJFSubFlowInstanceById(flowId);
            if(jfFlowInstance!=null){
                return FlowInstanceViewUtil.transferVariables(jfFlowInstance.getLocalVariables());
            }
			break;
		case STATIC_FLOW_ARRAY:
		case DYNAMIC_FLOWARRAY:
			JFFlowArrayInstance jfFlowArrayInstance = getJFFlowArrayInstanceById(flowId);
            if(jfFlowArrayInstance!=null){
                return FlowInstanceViewUtil.transferVariables(jfFlowArrayInstance.getItemLocalVariables());
            }
			break;
		default:
			throw new PPMServiceException(
					"[get local variables] An error flow type :" + flowType);
		}
		throw new PPMServiceException("can not get local variables by flowId:"
				+ flowId);
	}

	/**
	 * Same lookup as getLocalVariables, but only the built-in variables are extracted from the
	 * local set.
	 */
	@Override
	public String getLocalBuildInVariables(FlowType flowType, String flowId)
			throws Exception {
		switch (flowType) {
		case STATIC_SUBFLOW:
		case DYNAMIC_SUBFLOW:
			JFFlowInstance jfFlowInstance = getJFSubFlowInstanceById(flowId);
            if(jfFlowInstance!=null){
                return FlowInstanceViewUtil.getBuildInVariables(jfFlowInstance.getLocalVariables());
            }
			break;
		case STATIC_FLOW_ARRAY:
		case DYNAMIC_FLOWARRAY:
			JFFlowArrayInstance jfFlowArrayInstance = getJFFlowArrayInstanceById(flowId);
            if(jfFlowArrayInstance!=null){
                return FlowInstanceViewUtil.getBuildInVariables(jfFlowArrayInstance.getItemLocalVariables());
            }
			break;
		default:
			throw new PPMServiceException(
					"[get build-in variables] An error flow type :" + flowType);
		}
		throw new PPMServiceException("can not get local variables by flowId:"
				+ flowId);
	}

	/**
	 * Queries the history of one flow-array element by a name made of the array's name followed by
	 * the element index in parentheses. For array "A" and index "03" this gives FLOWNAME=A(3),
	 * since Integer.parseInt drops the leading zero.
	 */
	@Override
	public List<FlowHistory> getFlowArrayHistories(FlowType type, String flowId, String index) throws Exception {
		JFFlowArrayInstance jfFlowArrayInstance = getJFFlowArrayInstanceById(flowId);
		String cmd = "SELECT * FROM FLOW WHERE FLOWNAME="
				+ jfFlowArrayInstance.getName() + "(" + Integer.parseInt(index) + ")";
		JFHistory jfHistory = getHistoryManager().getHistoryObject(cmd);
		return FlowInstanceViewUtil.transferJFHistory(type, jfHistory);
	}

	/**
	 * Flattens the whole tree under the resolved flow into one list through the recursive helper
	 * below.
	 */
	@Override
	public List<FlowInstanceJob> getInstanceJobs(String flowId) throws Exception {
		List<FlowInstanceJob> flowInstanceJobs = new ArrayList<FlowInstanceJob>();
		JFFlowInstance jfFlowInstance = getJFFlowInstanceById(flowId);
		getAllFlowInstanceJobs(flowInstanceJobs, jfFlowInstance);
		return flowInstanceJobs;
	}

	/**
	 * Holds a job or job array using an id string taken from flowId, without resolving the live
	 * instance. With isAll the id comes from getJFFlowArrayInstanceId, otherwise from
	 * getJFInstanceId. Other types throw.
	 */
	@Override
	public void doHold(FlowType flowType, String flowId, boolean isAll) throws Exception {
		switch (flowType) {
		case JOB:
		case JOB_FORM:
		case JOB_SCRIPT:
		case LOCAL_JOB:
		case OTHER_BATCH_SYSTEM_JOB:
			// Declared in the first case and reused by the job-array case, since all cases share
			// one scope.
			String jfInstanceId = null;
			if (isAll)
				jfInstanceId = FlowInstanceViewUtil
						.getJFFlowArrayInstanceId(flowId);
			else
				jfInstanceId = FlowInstanceViewUtil.getJFInstanceId(flowId);
			getJobManager().holdJob(jfInstanceId);
			break;
		case JOB_ARRAY:
		case JOB_ARRAY_SCRIPT:
			if (isAll) {
				jfInstanceId = FlowInstanceViewUtil
						.getJFFlowArrayInstanceId(flowId);
			} else {
				jfInstanceId = FlowInstanceViewUtil.getJFInstanceId(flowId);
			}
			getJobManager().holdJobArray(jfInstanceId);
			break;
		default:
			throw new PPMServiceException("[hold] An error flow type :"
					+ flowType);
		}

	}

	/**
	 * Mirrors doHold: the same choice of id feeds releaseJob or releaseJobArray.
	 */
	@Override
	public void doRelease(FlowType flowType, String flowId, boolean isAll)
			throws Exception {
		switch (flowType) {
		case JOB:
		case JOB_FORM:
		case JOB_SCRIPT:
		case LOCAL_JOB:
		case OTHER_BATCH_SYSTEM_JOB:
			String jfInstanceId = null;
			if (isAll)
				jfInstanceId = FlowInstanceViewUtil
						.getJFFlowArrayInstanceId(flowId);
			else
				jfInstanceId = FlowInstanceViewUtil.getJFInstanceId(flowId);
			getJobManager().releaseJob(jfInstanceId);
			break;
		case JOB_ARRAY:
		case JOB_ARRAY_SCRIPT:
			if (isAll) {
				jfInstanceId = FlowInstanceViewUtil
						.getJFFlowArrayInstanceId(flowId);
			} else {
				jfInstanceId = FlowInstanceViewUtil.getJFInstanceId(flowId);
			}
			getJobManager().releaseJobArray(jfInstanceId);
			break;
		default:
			throw new PPMServiceException("[release] An error flow type :"
					+ flowType);
		}
		
	}
	/**
	 * Get all flow instance jobs, recursing into subflows and flow array elements
	 * @param flowInstanceJobs
	 * @param jfFlowInstance
	 */
	private void getAllFlowInstanceJobs(List<FlowInstanceJob> flowInstanceJobs, JFFlowInstance jfFlowInstance)
			throws Exception {
		
		// jobs	 
		for (JFJobInstance jfJobInstance : jfFlowInstance.getJobInstances()) {

			// The job's numeric instance id becomes the id column of its row.
			String strId = "";
			strId = String.valueOf(jfJobInstance.getInstanceId());
			JFJob jobDef = jfJobInstance.getJobDefinition();
			String jobType = jobDef.getExecutionType();
			
			// Alarm, manual and variable jobs take their state straight from the job-state
			// converter and are never shown as ON_HOLD. All other jobs check the hold flag first.
			if (jobType.equals("alarm")) {
				flowInstanceJobs.add(new FlowInstanceJob(jfJobInstance.getName(), "Alarm", FlowInstanceViewUtil.transferToFlowJobInstState(jfJobInstance).toString(), strId, "Alarm"));
			} else if (jobType.equals("manual")) {
				flowInstanceJobs.add(new FlowInstanceJob(jfJobInstance.getName(), "Manual_Job", FlowInstanceViewUtil.transferToFlowJobInstState(jfJobInstance).toString(), strId, "Manual"));
			} else if (jobType.equals("variable")) {
				flowInstanceJobs.add(new FlowInstanceJob(jfJobInstance.getName(), "Variable_Job", FlowInstanceViewUtil.transferToFlowJobInstState(jfJobInstance).toString(), strId, "Variable"));
			} else {
				// State and kind start empty and are filled in by the checks below.
				FlowInstanceJob job = new FlowInstanceJob(jfJobInstance.getName(), "","", strId, "");
				if (jobType.equals("local")) {
					job.setType("Local_Job");
					job.setJobType("Local");
				} else if (jobType.equals("otherbatch")) {
					job.setType("Job");
					// For other-batch jobs, the job type shown is the batch system name from the
					// BatchName attribute.
					job.setJobType(jobDef.getAttribute("BatchName"));
				} else {
					job.setType("Job");
					job.setJobType("Job");
				}
				if (jfJobInstance.isOnHold()) {
					job.setState("ON_HOLD");
				} else {
					job.setState(FlowInstanceViewUtil.transferToFlowJobArrayInstState(
							jfJobInstance.getState(),jfJobInstance).toString());
				}
				flowInstanceJobs.add(job);
			}
		}
		// job array
		for (JFJobArrayInstance jfJobArrayInstance : jfFlowInstance.getJobArrayInstances()) {
			// Hold is read from the job instance that backs the array, and the id column lists all
			// job ids of the array as one string.
			if (jfJobArrayInstance.getJobInstance().isOnHold()) {
				flowInstanceJobs.add(new FlowInstanceJob(jfJobArrayInstance.getName(), "JobArray", "ON_HOLD", FlowInstanceViewUtil.getJobIdsAsString(jfJobArrayInstance), "JobArray"));
			} else {
				flowInstanceJobs.add(new FlowInstanceJob(jfJobArrayInstance.getName(), "JobArray", FlowInstanceViewUtil.transferToFlowJobArrayInstState(jfJobArrayInstance.getState(),jfJobArrayInstance.getJobInstance()).toString(), FlowInstanceViewUtil.getJobIdsAsString(jfJobArrayInstance), "JobArray"));
			}
		}
		// subflow
		for (JFFlowInstance subJFFlowInstance : jfFlowInstance.getSubFlowInstances()) {
			// Subflow and array rows have no job id and show "-". Each parent row is added before
			// its content, so the list comes out depth-first with parents before children.
			flowInstanceJobs.add(new FlowInstanceJob(subJFFlowInstance.getName(), "SubFlow", FlowInstanceViewUtil.transferToFlowSubFlowInstState(subJFFlowInstance).toString(), "-", "SubFlow"));
			// Get the subflow's jobs recursively
			getAllFlowInstanceJobs(flowInstanceJobs,subJFFlowInstance);
		}
		// flowarray
		for (JFFlowArrayInstance jfFlowArrayInstance : jfFlowInstance.getFlowArrayInstances()) {
			
			flowInstanceJobs.add(new FlowInstanceJob(jfFlowArrayInstance.getName(), "FlowArray", FlowInstanceViewUtil.transferToFlowFlowArrayInstState(jfFlowArrayInstance).toString(), "-", "FlowArray"));
			// Get array instance jobs one by one
			JFFlowArrayElementInfo[] element = jfFlowArrayInstance.getElementInfo();
			if(element!=null){
				for (int i = 0; i < element.length; i++) {
					// The catch rethrows the same exception, so a failure in any element stops the
					// whole listing.
					try {
						// Get jobs within the element
						JFFlowInstance arrayJFFlowInstance = getFlowManager().getFlowArrayElementInstance(
								jfFlowArrayInstance, element[i].getIndex());
						flowInstanceJobs.add(new FlowInstanceJob(arrayJFFlowInstance.getName(), "ArrayElement", FlowInstanceViewUtil.transferToFlowSubFlowInstState(arrayJFFlowInstance).toString(), "-", "ArrayElement"));
						getAllFlowInstanceJobs(flowInstanceJobs, arrayJFFlowInstance);
					} catch(Exception e) {
						throw e;
                    }
				}
			}

		}
	}

	/**
	 * Returns the completion attributes from the definition of a subflow or flow array in the
	 * containing flow; other types give null. A subflow with no instance or no definition also
	 * gives null.
	 */
	@Override
	public FlowCompletionAttribute getFlowCompletionAttributes(
			FlowType flowType, String flowId) throws Exception {
		FlowCompletionAttribute flowCompletionAttribute = null;
		JFFlowInstance jfFlowInstance = getJFFlowInstanceById(flowId);
		switch(flowType){
			case STATIC_SUBFLOW:
			case DYNAMIC_SUBFLOW:{
				// The subflow is looked up by name among the containing flow's subflows first,
				// then among its flow-array elements.
				JFFlowInstance subFlowInstance = getJFSubFlowInstance(flowId,jfFlowInstance);
					if(null !=subFlowInstance &&null!=subFlowInstance.getFlowDefinition()){
						flowCompletionAttribute = FlowInstanceViewUtil.getFlowCompletionAttribute(subFlowInstance.getFlowDefinition());
					}
				break;
			}
			case STATIC_FLOW_ARRAY:
			case DYNAMIC_FLOWARRAY:{
				for (JFFlowArrayInstance jfFlowArrayInstance : jfFlowInstance
						.getFlowArrayInstances()) {
					// The array name is computed from flowId alone and is the same on every pass;
					// the first array with that name is used.
					String jfFlowArrayInstId = FlowInstanceViewUtil
							.getJFInstanceId(flowId);
					String jfFlowArrayInstName = FlowInstanceViewUtil
							.getJFFlowArrayInstName(jfFlowArrayInstId);
					if (jfFlowArrayInstName.equals(jfFlowArrayInstance
							.getName())) {
						flowCompletionAttribute = FlowInstanceViewUtil
								.getFlowCompletionAttribute(jfFlowArrayInstance
										.getFlowDefinition());
						return flowCompletionAttribute;
					}
				}
			}
		}
		return flowCompletionAttribute;
	}

	@Override
	public FlowDefinition getFlowGeneralInfo(FlowType flowType, String flowId)
			throws Exception {
		FlowDefinition flowDefinition = null;
		switch (flowType) {
		case STATIC_FLOW_ARRAY:
		case DYNAMIC_FLOWARRAY:
			// The flow array that flowId names is read. Other types return null.
			JFFlowArrayInstance flowArrayInstance = getJFFlowArrayInstanceById(flowId);
			if (flowArrayInstance != null) {
				flowDefinition = FlowInstanceViewUtil
						.transferToFlowDefinition(flowArrayInstance
								.getFlowDefinition());
			}
			break;
		}
		return flowDefinition;
	}

	@Override
	public List<FlowExceptionHandling> getFlowExceptionHandlingList(
			FlowType flowType, String flowId) throws Exception {
		List<FlowExceptionHandling> flowExceptionHandlings = new ArrayList<FlowExceptionHandling>();
		switch (flowType) {
		case STATIC_FLOW_ARRAY:
		case DYNAMIC_FLOWARRAY:
			// This uses the same array lookup as getFlowGeneralInfo. Other types return an
			// empty list.
			JFFlowArrayInstance flowArrayInstance = getJFFlowArrayInstanceById(flowId);
			if (flowArrayInstance != null) {
				flowExceptionHandlings = FlowInstanceViewUtil
						.getFlowExceptionHandlings(flowId,
								flowArrayInstance.getFlowDefinition());
			}
			break;
		}
		return flowExceptionHandlings;
	}

	/**
	 * Among the flow arrays of the flow that contains flowId, finds the one whose name equals the
	 * last item name in flowId. Returns null when either the flow or the array is missing.
	 */
	@Override
	protected JFFlowArrayInstance getJFFlowArrayInstanceById(String flowId)
			throws Exception {
		JFFlowInstance flowInstance = getJFFlowInstanceById(flowId);

		String jobInstanceName = FlowInstanceViewUtil.getFlowInstName(flowId);
		if (flowInstance != null) {
			for (JFFlowArrayInstance jfFlowArrayInstance : flowInstance
					.getFlowArrayInstances()) {
				if (jfFlowArrayInstance.getName().equals(jobInstanceName))
					return jfFlowArrayInstance;
			}
		}
		return null;
	}

	/**
	 * Get JFFlowInstance by flowId
	 * 
	 * @param flowId
	 * @return JFFlowInstance
	 */
	private JFFlowInstance getJFFlowInstanceById(String flowId)
			throws Exception {
		// The numeric top-level instance id is encoded in flowId, and that instance is loaded
		// first.
		long flowInstanceId = FlowInstanceViewUtil.getFlowInstId(flowId);
		JFFlowInstance jfFlowInstance = getFlowManager().getInstance(
				flowInstanceId);
		// walk down the nested subflow path contained in the id
		String[] args = flowId.split(":");
		StringBuffer subFlowId = new StringBuffer("");
		// The first three segments form the top-level prefix. flowId needs at least three
		// segments, or args[2] throws ArrayIndexOutOfBoundsException.
		subFlowId.append(args[0]).append(":").append(args[1]).append(":").append(args[2]);
		// Descent happens only when there are at least two segments beyond the first three. For
		// example, "a:b:c:s1:job" resolves the subflow "a:b:c:s1" and returns it. "a:b:c:job"
		// returns the main instance. If an intermediate level is not found, the walk stops and
		// null is returned.
		if (args.length > 4) {
			// The last segment names the item itself and is never descended into. Each level
			// passes the prefix built so far, for example "a:b:c:s1" and then "a:b:c:s1:s2", so
			// each nested name is resolved relative to its parent.
			for(int i = 3; i < args.length - 1; i++){
				if (jfFlowInstance == null) {
					break;
				}
				subFlowId.append(":").append(args[i]);
				jfFlowInstance = getJFSubFlowInstance(subFlowId.toString(), jfFlowInstance);
			}
		}
		return jfFlowInstance;
	}

	/**
	 * Get JFJobInstance by flowId
	 * 
	 * @param flowId
	 * @return JFJobInstance
	 */
	private JFJobInstance getJFJobInstanceByFlowId(String flowId)
			throws Exception {
		// Matches by exact name among the direct job instances of the containing flow, and gives
		// null when the flow or the job is missing. Jobs in nested flows are reached only through
		// the flow path in flowId.
		JFJobInstance result = null;
		JFFlowInstance flowInstance = getJFFlowInstanceById(flowId);

		String jobInstanceName = FlowInstanceViewUtil.getFlowInstName(flowId);
		if (flowInstance != null) {
			for (JFJobInstance jobInstance : flowInstance.getJobInstances()) {
				if (jobInstance.getName().equals(jobInstanceName))
					return jobInstance;
			}
		}
		return result;
	}

	/**
	 * Get JFJobArrayInstance by flowId
	 * 
	 * @param flowId
	 */
	private JFJobArrayInstance getJFJobArrayInstanceById(String flowId)
			throws Exception {
		// Same search as getJFJobInstanceByFlowId, over the flow's job arrays.
		JFJobArrayInstance result = null;
		JFFlowInstance flowInstance = getJFFlowInstanceById(flowId);

		String jobInstanceName = FlowInstanceViewUtil.getFlowInstName(flowId);
		if (flowInstance != null) {
			for (JFJobArrayInstance jobInstance : flowInstance
					.getJobArrayInstances()) {
				if (jobInstance.getName().equals(jobInstanceName)) {
					result = jobInstance;
					return result;
				}
			}
		}
		return result;
	}

	/**
	 * Get Sub JFFlowInstance from JFFlowInstance by subflowId
	 * 
	 * @param flowId
	 */
	private JFFlowInstance getJFSubFlowInstanceById(String flowId)
			throws Exception {

		// Tries a direct subflow of the containing flow first. If none matches, flowId is treated
		// as a flow-array element: the element index and array name are read from it, and the flow
		// manager is asked for that element. Returns null when neither fits.
		JFFlowInstance flowInstance = getJFFlowInstanceById(flowId);
		String subFlowInstanceName = FlowInstanceViewUtil
				.getFlowInstName(flowId);
		if (flowInstance != null) {
			// get sub flowinstace
			for (JFFlowInstance subJfFlowInstance : flowInstance
					.getSubFlowInstances()) {
				if (subJfFlowInstance.getName().equals(subFlowInstanceName)) {
					return subJfFlowInstance;
				}
			}

			// An index of -1 makes the element lookup below return null.
			int index = FlowInstanceViewUtil.getJFFlowArrayInstIndex(flowId);
			String jfFlowArrayInstName = FlowInstanceViewUtil
					.getFlowInstName(FlowInstanceViewUtil
							.getJFFlowArrayInstName(flowId));

			// if instace in flowarray
			for (JFFlowArrayInstance jfFlowArrayInstance : flowInstance
					.getFlowArrayInstances()) {
				if (jfFlowArrayInstance.getName().equals(jfFlowArrayInstName)) {
					return getJFSubFlowInstance(jfFlowArrayInstance, index);
				}
			}
		}
		return null;
	}

	/**
	 * get sub JFFlowInstance by flowId
	 * 
	 * @param subFlowInstanceId
	 * @param rootJfFlowInstance
	 * @return JFFlowInstance
	 */
	private JFFlowInstance getJFSubFlowInstance(String subFlowInstanceId,
			JFFlowInstance rootJfFlowInstance) throws Exception {

		// Same two-step search as getJFSubFlowInstanceById, but against the given parent; the path
		// walk in getJFFlowInstanceById calls it for each level.
		String subFlowInstanceName = FlowInstanceViewUtil
				.getFlowInstName(subFlowInstanceId);
		// get sub flowinstace
		for (JFFlowInstance subJFFlowInstance : rootJfFlowInstance
				.getSubFlowInstances()) {
			if (subJFFlowInstance.getName().equals(subFlowInstanceName)) {
				return subJFFlowInstance;
			}

		}
		int index = FlowInstanceViewUtil
				.getJFFlowArrayInstIndex(subFlowInstanceId);
		String jfFlowArrayInstName = FlowInstanceViewUtil
				.getFlowInstName(FlowInstanceViewUtil
						.getJFFlowArrayInstName(subFlowInstanceId));

		// if instace in flowarray
		for (JFFlowArrayInstance jfFlowArrayInstance : rootJfFlowInstance
				.getFlowArrayInstances()) {
			if (jfFlowArrayInstance.getName().equals(jfFlowArrayInstName)) {
				return getJFSubFlowInstance(jfFlowArrayInstance, index);

			}
		}
		return null;
	}


	/**
	 * get JFFlowInstance from JFFlowArrayInstance by the index of the element
	 * 
	 * @param jfFlowArrayInstance
	 * @param index
	 */
	private JFFlowInstance getJFSubFlowInstance(
			JFFlowArrayInstance jfFlowArrayInstance, int index)
			throws Exception {

		// An index of -1 or a null array returns null without calling the flow manager.
		if ((index != -1) && (jfFlowArrayInstance != null)) {
			return getFlowManager().getFlowArrayElementInstance(
					jfFlowArrayInstance, index);
		} else {
			return null;
		}
	}

	/**
	 * get main jfFlowInstace
	 * 
	 * @param flowId
	 */
	private JFFlowInstance getJFMainFlowInstance(String flowId)
			throws Exception {
			// Loads only the top-level instance and ignores any subflow path in flowId; the chart
			// builders receive it as the main context.
			long flowInstanceId = FlowInstanceViewUtil.getFlowInstId(flowId);
			JFFlowInstance jfFlowInstance = getFlowManager().getInstance(flowInstanceId);
			return jfFlowInstance;
	}

	@Override
	public FlowCalendarDetail getCalendarDetail(FlowType type,
			String startFlowId, String endFlowId,String calendarName) throws Exception {
		// Combines two sources. Name, expression and description come from the calendar manager by
		// calendarName, while the creation time is the CalCreationTime attribute of the start
		// item's trigger event definition.
		JFFlowInstance jfFlowInstance = getJFFlowInstanceById(startFlowId);
		JFEventInstance jfEventInstance = FlowInstanceViewUtil.getTriggerEventInstance(jfFlowInstance, startFlowId);
		JFEvent event = jfEventInstance.getEventDefinition();
		FlowCalendarDetail calendar = new FlowCalendarDetail();
		JFCalendar jfCalendar = getCalendarManager().getCalendar(calendarName);
		calendar.setName(jfCalendar.getFullName());
		calendar.setExpression(jfCalendar.getExpression());
		calendar.setDesc(jfCalendar.getDescription());
		calendar.setCreationTime(event.getAttribute("CalCreationTime"));
		return calendar;
	}
	
	/**
	 * Get subflow or element document from main fion chart document
	 * 
	 * @param flowId
	 * @param showDependency
	 */
	private Document getSubFlowDocument(String flowId, boolean showDependency)
			throws Exception {
		Document document = null;
		// Accepts both a direct subflow id and a flow-array element id, using the same two-step
		// search as the other subflow methods.
		JFFlowInstance subJfFlowInstance = getJFSubFlowInstanceById(flowId);
		if (subJfFlowInstance != null) {
			// Both static and dynamic subflows are charted with the STATIC_SUBFLOW chart type,
			// with the top-level instance as context.
			document = FlowFusionChartUtil.toXMLDoc(FlowType.STATIC_SUBFLOW, flowId, FlowInstChartUtil.transferJFFlowInstance(getJFMainFlowInstance(flowId), subJfFlowInstance, showDependency,false));
		}
		return document;
	}

	private Document getFlowArrayDocument(String flowId, boolean showDependency)
			throws Exception {
		Document document = null;
		try {
			// The array's own id is derived from the element's id and used for both the array
			// lookup and the main instance; the element index is read from the element's id.
			String arrayFlowId = FlowInstanceViewUtil.getJFFlowArrayInstName(flowId);
			JFFlowArrayInstance jfFlowArrayInstance = getJFFlowArrayInstanceById(arrayFlowId);
			JFFlowInstance subJfFlowInstance = getJFSubFlowInstance(
					jfFlowArrayInstance, FlowInstanceViewUtil
							.getJFFlowArrayInstIndex(flowId));
			if (subJfFlowInstance != null) {
				document = FlowFusionChartUtil.toXMLDoc(FlowType.STATIC_FLOW_ARRAY, flowId, FlowInstChartUtil.transferJFFlowInstance(getJFMainFlowInstance(arrayFlowId), subJfFlowInstance, showDependency,false));
			}
		} catch (IllegalArgumentException e) {

		}

		// An IllegalArgumentException raised anywhere in the try block leaves document null, so
		// getViewXMLDocument then returns null. Other exceptions propagate.
		return document;

	}
	
	/**
	 * Compares dependency instance names of the start item and of each job, then each job array,
	 * and returns the matching definition's name. Returns null when nothing matches.
	 */
	private String getStartItemDefName(JFFlowInstance jfFlowInstance,
			String startItemId) {
		String startItemName = FlowViewUtil
				.getFlowDependencyInstName(startItemId);
		for (JFJobInstance jobInst : jfFlowInstance.getJobInstances()) {
			if (FlowViewUtil
					.getFlowDependencyInstName(jobInst.getName())
					.equals(startItemName)) {
				return jobInst.getJobDefinition().getName();
			}
		} 
		for (JFJobArrayInstance jobArrayInst : jfFlowInstance.getJobArrayInstances()) {
			if (FlowViewUtil
					.getFlowDependencyInstName(jobArrayInst.getName())
					.equals(startItemName)) {
				return jobArrayInst.getJobArrayDefinition().getName();
			}
		}
		return null;

	}
	
	
	/**
	 * Decides whether the current user may see the chart of a dynamic subflow or flow array. The
	 * owner of the target flow is checked only when the context service limits chart viewing; all
	 * other types, and targets without an owner, are always allowed.
	 */
	public boolean canViewFlowChart(FlowType flowType,String flowId) throws Exception {
		String targetFlowUser = null;
		if(flowType == FlowType.DYNAMIC_FLOWARRAY){
			JFFlow arrayDef = getJFFlowArrayInstanceById(FlowInstanceViewUtil.getJFFlowArrayInstName(flowId)).getFlowDefinition();
			if(arrayDef.hasTargetFlowInfo()){
				// The owner is the part of TargetFlowDefName before the first colon, for example
				// "u1:flowA" gives "u1".
				targetFlowUser = arrayDef.getAttribute("TargetFlowDefName").split(":")[0];
			}
		}else if(flowType == FlowType.DYNAMIC_SUBFLOW){
			JFFlow subDef = getJFSubFlowInstanceById(flowId).getFlowDefinition();
			
			if(subDef.hasTargetFlowInfo()){
				targetFlowUser = subDef.getAttribute("TargetFlowDefName").split(":")[0];
			}
		}
		// A user other than the owner passes only as an admin, or as a group admin for that owner
		// when group admin is enabled.
		if((flowType == FlowType.DYNAMIC_SUBFLOW || flowType == FlowType.DYNAMIC_FLOWARRAY) && contextService.isLimitFlowChartView()){
			//Need to judge if  can view flowchart
			if(targetFlowUser!=null && targetFlowUser.length() > 0){
				if(!flowUserInfo.getName().equals(targetFlowUser)){
					if(getAdminManager().isAdmin()
							|| (getAdminManager().isEnableGroupAdminCached() && getAdminManager().isGroupAdminFor(targetFlowUser))){
						return true;
					}
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public JFFlowInstance getJFFlowInstance(String instanceId)
			throws Exception {
		// Takes a numeric top-level id and does no subflow descent.
		return getFlowManager().getInstance(Long.parseLong(instanceId));
	}

	@Override
	public JFFlowInstance getSubJFFlowInstance(String flowId) throws Exception {
		// Exposes the two-step subflow search, so a flow-array element id is also accepted.
		return getJFSubFlowInstanceById(flowId);
	}

	@Override
	public FlowDiagram getSubflowDiagram(String flowId, boolean showDependency,boolean isDebugFlow) {
		// Any exception, including the NullPointerException raised when no subflow matches, is
		// swallowed and null is returned.
		FlowDiagram flowDiagram = null;
		try {
			JFFlowInstance subJfFlowInstance = getJFSubFlowInstanceById(flowId);
			flowDiagram = new FlowDiagram(subJfFlowInstance.getFlowDefinition().getName(),subJfFlowInstance, isDebugFlow);
		} catch (Exception e) {

		}
		return flowDiagram;
	}

	@Override
	public JFFlowInstance getSubflowArrayElementInstance(String flowId,
			int arrayIndex, boolean showDependency) {
		// A missing array or an index of -1 gives null, and exceptions are swallowed, also giving
		// null.
		JFFlowInstance subJfFlowInstance = null;
		try {
			JFFlowArrayInstance jfFlowArrayInstance = getJFFlowArrayInstanceById(flowId);
			subJfFlowInstance = getJFSubFlowInstance(jfFlowArrayInstance,
					arrayIndex);
		} catch (Exception e) {

		}
		return subJfFlowInstance;
	}

	@Override
	public FlowDiagram getSubflowArrayElementDiagram(String flowId,
			int arrayIndex, boolean showDependency,boolean isDebugFlow) {
		// The diagram is named after the element's definition. Any failure on the way, including a
		// missing element, returns null.
		FlowDiagram flowDiagram = null;
		try {
			JFFlowArrayInstance jfFlowArrayInstance = getJFFlowArrayInstanceById(flowId);
			JFFlowInstance subJfFlowInstance = getJFSubFlowInstance(jfFlowArrayInstance,
					arrayIndex);
			flowDiagram = new FlowDiagram(subJfFlowInstance.getFlowDefinition().getName(),subJfFlowInstance, isDebugFlow);
		} catch (Exception e) {

		}
		return flowDiagram;
	}

	@Override
	public void updateSubflowDiagram(FlowDiagram subFlowDiagram, String flowId,
			boolean isDebugFlow) {
		// A null diagram is left alone. Failures are logged at debug level only and never reach
		// the caller.
		if(subFlowDiagram != null){
			try{
				JFFlowInstance main = getJFFlowInstanceById(flowId);
				JFFlowInstance sub = getJFSubFlowInstanceById(flowId);
				FlowInstChartUtil.updateFlowDiagram(subFlowDiagram, main, sub,isDebugFlow);
			}catch(Exception e){
				if(logger.isDebugEnabled()){
					logger.debug(e.getMessage(),e);
				}
			}
		}
	}

	@Override
	public void updateFlowArrayElementDiagram(FlowDiagram flowArrayDiagram,
			String flowId, int arrayIndex, boolean isDebugFlow) {
		// Same as updateSubflowDiagram, but the nested instance is the array element chosen by
		// arrayIndex.
		if(flowArrayDiagram != null){
			try{
				JFFlowInstance main = getJFFlowInstanceById(flowId);
				JFFlowInstance sub = getJFSubFlowInstance(getJFFlowArrayInstanceById(flowId), arrayIndex);
				FlowInstChartUtil.updateFlowDiagram(flowArrayDiagram, main, sub,isDebugFlow);
			}catch(Exception e){
				if(logger.isDebugEnabled()){
					logger.debug(e.getMessage(),e);
				}
			}
		}
	}
	
}
