package com.platform.gui.ppm.view.service;

import com.platform.gui.ppm.common.model.FlowAlarmDetail;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowProxyDependency;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.event.FlowCalendarDetail;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvent;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.editor.model.FlowDiagram;
import com.platform.gui.ppm.general.model.FlowProxyLocation;

import java.util.List;

import org.dom4j.Document;

/**
 * View services for the global (general) flow page, which is not tied to a single flow.
 */
public interface IFlowGeneralViewService {
	/***
	 * 获取Flow定义的树形XML
	 * 
	 * @param showDependency
	 *            whether dependencies are shown
	 * @return
	 */
	Document getViewXMLDocument(boolean showDependency) throws Exception;

	/**
	 * Returns the diagram model that spans all flows.
	 */
	FlowDiagram getGlobalDiagram() throws Exception;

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
	 * 獲取Job定義下的附屬資訊（如Dependency,Submit,Processing...）
	 * 
	 * @param type
	 * @param name
	 * @return
	 * @throws Exception
	 */
	FlowObject getGeneralInfo(FlowType type, String name) throws Exception;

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
	 * Lists all alarm definitions.
	 */
	List<FlowAlarmDetail> getAlarmDetails() throws Exception;

	/**
	 * Looks up one alarm definition by its id.
	 */
	FlowAlarmDetail getAlarmDetail(String id) throws Exception;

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
	 * Get Trigger Event Dependency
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
	 * 獲取Job或Flow定義下的附屬資訊（如Dependency依賴的外部作業資訊）
	 * 
	 * @param type
	 * @param name
	 * @param dependencyName
	 * @return
	 * @throws Exception
	 */
	List<FlowProxyLocation> getInternalProxyEventDependency(FlowType type, String name, String dependencyName)
			throws Exception;
}
