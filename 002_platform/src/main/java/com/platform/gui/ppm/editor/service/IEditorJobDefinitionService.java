/*
 * Declares lookups for the job editor: project names to load and store, and queues, application
 * profiles, service classes and hosts, each as a name list with a getter for one name's details,
 * plus alarms and other batch systems. Only getMaxUserPriority, getBatchSystemNames and
 * getOtherBatchJobSubmitOptions declare no checked exception.
 */
package com.platform.gui.ppm.editor.service;

import com.platform.LSFJobFlow.api.JFHost;
import com.platform.gui.ppm.common.exception.PPMServiceException;
import com.platform.gui.ppm.common.model.FlowAlarm;
import com.platform.gui.ppm.editor.model.OtherBatchJobSubmitOption;

import java.util.List;

public interface IEditorJobDefinitionService {

	public List<String> loadProjectNames() throws PPMServiceException;

	public void storeProjectNames(List<String> projectNames) throws PPMServiceException;

	public String getQueueInfo(String queueName) throws PPMServiceException;

	public List<String> getQueues() throws PPMServiceException;

	public String getAppProfileInfo(String appName) throws PPMServiceException;

	public List<String> getAppProfiles() throws PPMServiceException;

	public String getServiceClassInfo(String className) throws PPMServiceException;

	public List<String> getServiceClasses() throws PPMServiceException;

	public List<String> getHosts() throws PPMServiceException;

	public int getMaxUserPriority();

	/**
	 * Returns a JFHost object, while the queue, profile and service-class detail getters return a
	 * String.
	 */
	public JFHost getHostInfo(String hostName) throws PPMServiceException;

	public List<String> getHostAndModels() throws PPMServiceException;

	public List<String> getAlarmNames() throws PPMServiceException;

	public FlowAlarm getFlowAlarm(String alarmName) throws PPMServiceException;
	
	public List<String> getBatchSystemNames();

	public List<OtherBatchJobSubmitOption> getOtherBatchJobSubmitOptions(String batchSystemName);
	
}
