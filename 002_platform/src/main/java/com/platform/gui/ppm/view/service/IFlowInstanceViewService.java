package com.platform.gui.ppm.view.service;

import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.LSFJobFlow.api.JFFlowInstance;
import com.platform.gui.ppm.common.model.FlowAlarmDetail;
import com.platform.gui.ppm.common.model.FlowFileTransfer;
import com.platform.gui.ppm.common.model.FlowHistory;
import com.platform.gui.ppm.common.model.FlowLimit;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowProcessing;
import com.platform.gui.ppm.common.model.FlowProxyDependency;
import com.platform.gui.ppm.common.model.FlowResource;
import com.platform.gui.ppm.common.model.FlowSubmit;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.FlowVersions;
import com.platform.gui.ppm.common.model.dependency.FlowDependency;
import com.platform.gui.ppm.common.model.event.FlowCalendarDetail;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvent;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.common.model.job.FlowPreSubmit;
import com.platform.gui.ppm.definition.model.FlowCompletionAttribute;
import com.platform.gui.ppm.definition.model.FlowDefinition;
import com.platform.gui.ppm.editor.model.FlowDiagram;
import com.platform.gui.ppm.instance.model.FlowArrayElement;
import com.platform.gui.ppm.instance.model.FlowInstanceJob;
import com.platform.gui.ppm.instance.model.FlowRuntimeAttribute;

import java.util.List;

import org.dom4j.Document;

/**
 * View and control operations on running flow instances. Most methods name the target by type plus
 * parent path, and the do* methods change server-side state.
 */
public interface IFlowInstanceViewService {
	/***
	 * 獲取myFlows/Flow定義的樹形XML
	 * 
	 * @param type
	 *            需要判断是获取myFlow或Flow
	 * @param id
	 *            flow name
	 * @param showDependency
	 *            whether dependencies are shown
	 * @return
	 * @throws Exception
	 */
	Document getViewXMLDocument(FlowType type, String id, boolean showDependency) throws Exception;

	/**
	 * 获取Flow中符合條件的作業
	 * 
	 * @param flowId
	 * @return
	 */
	List<FlowInstanceJob> getInstanceJobs(String flowId) throws Exception;

	/**
	 * 獲取Job或Flow資訊
	 * 
	 * @param type
	 * @param parentName
	 * @return
	 * @throws Exception
	 */
	FlowObject getGeneralInfo(FlowType type, String parentName) throws Exception;

	/**
	 * 獲取Dependency資訊
	 * 
	 * @param type
	 * @param parentName
	 * @param dependName
	 * @return
	 * @throws Exception
	 */
	FlowDependency getDependencyGeneralInfo(FlowType type, String parentName, String dependName) throws Exception;

	/**
	 * 获取Flow或作業的RuntimAttrbutes
	 * 
	 * @param name
	 * @return
	 */
	List<FlowRuntimeAttribute> getRuntimAttrbutes(FlowType type, String name) throws Exception;

	/**
	 * 获取Flow类型作業的FlowArray作業的RuntimAttrbutes
	 * 
	 * @param type
	 * @param parentName
	 * @param index
	 * @return
	 */
	List<FlowRuntimeAttribute> getFlowArrayRuntimAttrbutes(FlowType type, String parentName, String index)
			throws Exception;

	/**
	 * 获取Flow类型作業的FlowArray作業的歷史記錄
	 * 
	 * @param type
	 * @param parentName
	 * @param index
	 * @return
	 */
	List<FlowHistory> getFlowArrayHistories(FlowType type, String parentName, String index) throws Exception;

	/**
	 * 获取Flow依賴的RuntimAttrbutes
	 * 
	 * @param type
	 * @param name
	 * @param dependName
	 * @return
	 * @throws Exception
	 */
	List<FlowRuntimeAttribute> getDependencyRuntimAttrbutes(FlowType type, String name, String dependName)
			throws Exception;

	/**
	 * 获取Flow或作業的历史記錄
	 * 
	 * @param type
	 * @param parentName
	 * @return
	 */
	List<FlowHistory> getHistories(FlowType type, String parentName) throws Exception;

	/**
	 * 获取Flow的JobId
	 * 
	 * @param type
	 * @param name
	 * @return
	 * @throws Exception
	 */
	long getFlowJobId(FlowType type, String name) throws Exception;

	/**
	 * 獲取Flow類型作業陣列中的作業
	 * 
	 * @param type
	 * @param parentName
	 * @return
	 */
	List<FlowArrayElement> getFlowArrayElements(FlowType type, String parentName) throws Exception;

	/**
	 * 完成手功能作業
	 * 
	 * @param type
	 * @param parentName
	 * @param desc
	 * @param exitCode
	 */
	void doCompleteManualJob(FlowType type, String parentName, String desc, String exitCode) throws Exception;

	/**
	 * 運行作業或flow
	 * 
	 * @param type
	 * @param parentName
	 * @param runExitedElements
	 */
	void doRun(FlowType type, String parentName, boolean runExitedElements) throws Exception;

	/**
	 * 终止Job
	 * 
	 * @param type
	 * @param parentName
	 * @throws Exception
	 */
	void doKill(FlowType type, String parentName) throws Exception;

	/**
	 * 為flow或 fin flow/wf設置variable
	 * 
	 * @param type
	 * @param parentName
	 * @param variable
	 * @return
	 */
	boolean setVariable(FlowType type, String parentName, String variable) throws Exception;

	/**
	 * 終止flow
	 * 
	 * @param type
	 * @param parentName
	 * @throws Exception
	 */
	void doComplete(FlowType type, String parentName) throws Exception;

	/**
	 * Marks the named dependency of the element as satisfied on the running instance.
	 */
	void doCompleteDependency(FlowType type, String parentName, String name) throws Exception;

	/**
	 * Sets the element as the start point for a rerun. The element list is passed along with the
	 * request.
	 */
	void doStartPoint(FlowType type, String parentName, boolean isInAllElements, boolean runExitedElements, String elementsListString)
			throws Exception;
	
	/**
	 * Same as doStartPoint, but it takes the list of flow array elements instead of the
	 * isInAllElements flag.
	 */
	void doStartPointInFlowArray(FlowType type, String parentName, boolean runExitedElements, String elementsListString, String FAElementList)
			throws Exception;
	
	/**
	 * Clears a start point set by doStartPoint.
	 */
	void doUnStartPoint(FlowType type, String parentName) throws Exception;

	/**
	 * Reads the submit settings of an instance element.
	 */
	FlowSubmit getSubmit(FlowType type, String name) throws Exception;

	/**
	 * Reads the processing settings of an instance element.
	 */
	FlowProcessing getProcessing(FlowType type, String name) throws Exception;

	/**
	 * Reads the resource settings of an instance element.
	 */
	FlowResource getResource(FlowType type, String name) throws Exception;

	/**
	 * Reads the limit settings of an instance element.
	 */
	FlowLimit getLimit(FlowType type, String name) throws Exception;

	/**
	 * Reads the file transfer settings of an instance element.
	 */
	FlowFileTransfer getFileTransfer(FlowType type, String name) throws Exception;

	/**
	 * Reads the pre-submit settings of an instance element.
	 */
	FlowPreSubmit getPreSubmit(FlowType type, String name) throws Exception;

	/**
	 * Reads the version list of an instance element.
	 */
	FlowVersions getVersions(FlowType type, String name) throws Exception;

	/**
	 * 獲取Exception
	 * 
	 * @param type
	 * @param name
	 * @return
	 * @throws Exception
	 */
	List<FlowExceptionHandling> getExceptionHandlings(FlowType type, String name) throws Exception;

	/**
	 * Returns a single exception handling entry of an instance element.
	 */
	FlowExceptionHandling getExceptionHandling(FlowType type, String name) throws Exception;

	/**
	 * 獲取Proxy Event
	 * 
	 * @param type
	 * @param name
	 * @return
	 * @throws Exception
	 */
	List<FlowProxyDependency> getProxyDependents(FlowType type, String name) throws Exception;

	/**
	 * 獲取Trigger Event
	 * 
	 * @param type
	 * @param name
	 * @return
	 * @throws Exception
	 */
	FlowTriggerEvent getTriggerEvent(FlowType type, String name) throws Exception;

	/**
	 * Returns the trigger event of the named dependency on an instance element.
	 */
	FlowTriggerEvent getTriggerEventDependency(FlowType type, String name, String dependName) throws Exception;

	/**
	 * Lists all alarm definitions.
	 */
	List<FlowAlarmDetail> getAlarmDetails() throws Exception;

	/**
	 * Looks up one alarm definition by its id.
	 */
	FlowAlarmDetail getAlarmDetail(String id) throws Exception;

	/**
	 * 獲取myFlow Local Variables
	 * 
	 * @param type
	 * @param id
	 * @return
	 * @throws Exception
	 */
	String getLocalVariables(FlowType type, String id) throws Exception;

	/**
	 * 獲取myFlow Local Built-In Variables
	 * 
	 * @param type
	 * @param id
	 * @return
	 * @throws Exception
	 */
	String getLocalBuildInVariables(FlowType type, String id) throws Exception;

	/**
	 * 獲取Calendar Detail
	 * 
	 * @param type
	 * @param name
	 * @return
	 * @throws Exception
	 */
	FlowCalendarDetail getCalendarDetail(FlowType type, String id, String name, String calendarName) throws Exception;

	/**
	 * Hold flow/job
	 * 
	 * @param type
	 * @param parentName
	 * @param isAll
	 * @throws Exception
	 */
	void doHold(FlowType type, String parentName, boolean isAll) throws Exception;

	/**
	 * Release flow/job
	 * 
	 * @param type
	 * @param parentName
	 * @param isAll
	 * @throws Exception
	 */
	void doRelease(FlowType type, String parentName, boolean isAll) throws Exception;
	
	/**
	 * 获取Flow的Completion Attribute
	 * 
	 * @param type
	 * @param name
	 * @return
	 * @throws Exception
	 */
	FlowCompletionAttribute getFlowCompletionAttributes(FlowType type, String name) throws Exception;
	
	
	/**
	 * 獲取Flow General資訊
	 * 
	 * @param type
	 * @param name
	 * @return
	 * @throws Exception
	 */
	FlowDefinition getFlowGeneralInfo(FlowType type, String name) throws Exception;
	
	/**
	 * 获取Flow的Exception list
	 * 
	 * @param type
	 * @param flowName
	 * @return
	 * @throws Exception
	 */
	List<FlowExceptionHandling> getFlowExceptionHandlingList(FlowType type, String flowName) throws Exception;
	
	/**
	 * 获取JFFlowInstance
	 * 
	 * @param instanceId
	 * @return
	 * @throws Exception
	 */
	JFFlowInstance getJFFlowInstance(String instanceId) throws Exception;
	
	/**
	 * 获取PPM Instance的主Flow Runtime Attributes
	 * 
	 * @param instanceId
	 * @return
	 * @throws Exception
	 */
	List<FlowRuntimeAttribute> getMainRuntimeAttributes(String instanceId) throws Exception;
	
	/**
	 * 获取PPM Instance的主Flow的历史記錄
	 * 
	 * @param instanceId
	 * @return
	 */
	List<FlowHistory> getMainHistories(String instanceId) throws Exception;
	
	
	/**
	 * 對比Definition/Instance的不同内容后，還原新需要額外加的Flow定義
	 * 
	 * @param jfFlow
	 * @param instanceName
	 * @return
	 * @throws Exception
	 */
	int refreshInstanceWithNewDef(JFFlow jfFlow, String instanceName) throws Exception;
	
	/**
	 * 對比Definition/Instance的不同内容后，還原對應job，之後再rerun對應job
	 * 
	 * @param jfFlow
	 * @param instanceName
	 * @param variable
	 * @param isStartingPointsOnly
	 * @throws Exception
	 */
	void rerunInstanceWithNewDef(JFFlow jfFlow, String instanceName, String variable, boolean isStartingPointsOnly)
			throws Exception;
	
	/**
	 * 更新Instance Diagram中的Subflow Diagram
	 * 
	 * @param subDiagram
	 * @param instanceName
	 */
	void updateSubflowDiagram(FlowDiagram subDiagram, String instanceName, boolean isDebug);
	
	/**
	 * 更新Instance Diagram中的Flow Array Element Diagram
	 * 
	 * @param subDiagram
	 * @param instanceName
	 * @param arrayIndex
	 * @param isForDebugFlow
	 */
	void updateFlowArrayElementDiagram(FlowDiagram subDiagram, String instanceName, int arrayIndex, boolean isForDebugFlow);
	
	/**
	 * 获取Subflow Instance
	 * 
	 * @param instanceName
	 * @return
	 */
	JFFlowInstance getSubJFFlowInstance(String instanceName) throws Exception;
	
	/**
	 * 获取Subflow instance Diagram
	 * 
	 * @param instanceName
	 * @return
	 */
	FlowDiagram getSubflowDiagram(String instanceName, boolean showDependency, boolean isForDebugFlow);
	
	/**
	 * 获取Flow Array Element That Is Instance
	 * 
	 * @param instanceName
	 * @param index
	 * @return
	 */
	JFFlowInstance getSubflowArrayElementInstance(String instanceName, int index, boolean showDependency);
	
	/**
	 * 获取Subflow instance Diagram
	 * 
	 * @param instanceName
	 * @param index
	 * @return
	 */
	FlowDiagram getSubflowArrayElementDiagram(String instanceName, int index, boolean showDependency, boolean isForDebugFlow);
}
