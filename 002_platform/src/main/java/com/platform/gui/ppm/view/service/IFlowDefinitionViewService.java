package com.platform.gui.ppm.view.service;

import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.gui.ppm.common.model.FlowAlarmDetail;
import com.platform.gui.ppm.common.model.FlowFileTransfer;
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

import java.util.List;

import org.dom4j.Document;

/**
 * Read-side access to flow definitions for the view pages. Lookups are by flow type plus name.
 */
public interface IFlowDefinitionViewService {
	/***
	 * 获取Flow定义的树形XML
	 * 
	 * @param name
	 * @param showDependency
	 *            whether dependencies are shown
	 * @return
	 */
	Document getViewXMLDocument(String name, boolean showDependency) throws Exception;

	/**
	 * 獲取JFFlow定義
	 * 
	 * @param name
	 * @return
	 * @throws Exception
	 */
	JFFlow getJFFlow(String name) throws Exception;

	/**
	 * 獲取Job或Flow定義資訊
	 * 
	 * @param type
	 * @param name
	 * @return
	 * @throws Exception
	 */
	FlowObject getDefinition(FlowType type, String name) throws Exception;

	/**
	 * 獲取Job或Flow定義資訊
	 * 
	 * @param type
	 * @param name
	 * @return
	 * @throws Exception
	 */
	FlowObject getGeneralInfo(FlowType type, String name) throws Exception;

	/**
	 * 獲取Dependency的定義資訊
	 * 
	 * @param type
	 * @param parentName
	 * @param name
	 * @return
	 * @throws Exception
	 */
	FlowDependency getDependencyGeneralInfo(FlowType type, String parentName, String name) throws Exception;

	/**
	 * 獲取Submit對話方塊属性
	 * 
	 * @param type
	 * @param name
	 * @return
	 * @throws Exception
	 */
	FlowSubmit getSubmit(FlowType type, String name) throws Exception;

	/**
	 * 獲取Processing對話方塊属性
	 * 
	 * @param type
	 * @param name
	 * @return
	 * @throws Exception
	 */
	FlowProcessing getProcessing(FlowType type, String name) throws Exception;

	/**
	 * 獲取Resource對話方塊属性
	 * 
	 * @param type
	 * @param name
	 * @return
	 * @throws Exception
	 */
	FlowResource getResource(FlowType type, String name) throws Exception;

	/**
	 * 獲取Limit對話方塊属性
	 * 
	 * @param type
	 * @param name
	 * @return
	 * @throws Exception
	 */
	FlowLimit getLimit(FlowType type, String name) throws Exception;

	/**
	 * 獲取FileTransfer對話方塊属性
	 * 
	 * @param type
	 * @param name
	 * @return
	 * @throws Exception
	 */
	FlowFileTransfer getFileTransfer(FlowType type, String name) throws Exception;

	/**
	 * 獲取PreSubmit对话框属性
	 * 
	 * @param type
	 * @param name
	 * @return
	 * @throws Exception
	 */
	FlowPreSubmit getPreSubmit(FlowType type, String name) throws Exception;

	/**
	 * 獲取Flow Versions列表
	 * 
	 * @param type
	 * @param name
	 * @return
	 * @throws Exception
	 */
	FlowVersions getVersions(FlowType type, String name) throws Exception;

	/**
	 * 完成Dependency
	 * 
	 * @param type
	 * @param parentName
	 * @param name
	 * @throws Exception
	 */
	void doCompleteDependency(FlowType type, String parentName, String name) throws Exception;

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
	 * Returns a single exception handling entry for the named element.
	 */
	FlowExceptionHandling getExceptionHandling(FlowType type, String name) throws Exception;

	/**
	 * 獲取Trigger Proxy Event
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
	 * 獲取Trigger Event
	 * 
	 * @param type
	 * @param name
	 * @return
	 * @throws Exception
	 */
	FlowTriggerEvent getTriggerEventDependency(FlowType type, String name, String dependName) throws Exception;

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
	 * 獲取Alarm Detail List
	 * 
	 * @return
	 * @throws Exception
	 */
	List<FlowAlarmDetail> getAlarmDetails() throws Exception;

	/**
	 * 獲取Alarm Detail
	 * 
	 * @return
	 * @throws Exception
	 */
	FlowAlarmDetail getAlarmDetail(String id) throws Exception;

	/***
	 * 获取Flow定义的树形XML
	 * 
	 * @param type
	 * @param flowName
	 * @param showDependency
	 *            whether dependencies are shown
	 * @return
	 */
	Document getSubViewXMLDocument(final FlowType type, String flowName, final boolean showDependency) throws Exception;
	
	/**
	 * 获取Flow Completion Attributes
	 * 
	 * @return
	 * @throws Exception
	 */
	FlowCompletionAttribute getFlowCompletionAttributes(String name) throws Exception;
	
	/**
	 * 獲取Flow General資訊
	 * 
	 * @param name
	 * @return
	 * @throws Exception
	 */
	FlowDefinition getFlowGeneralInfo(String name) throws Exception;

	/**
	 * 获取Flow的Exception list
	 * 
	 * @param flowName
	 * @return
	 * @throws Exception
	 */
	List<FlowExceptionHandling> getFlowExceptionHandlingList(String flowName) throws Exception;
}
