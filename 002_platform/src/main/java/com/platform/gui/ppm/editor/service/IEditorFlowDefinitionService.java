/*
 * Declares the flow editor's contract around FlowDiagram: creating diagrams by name or from a
 * file, then loading, saving, submitting, reloading and deleting them, plus lookups for drafts,
 * permissions, examples and sync info. Most methods declare PPMServiceException, while the draft,
 * permission and reload methods also declare JFException and IOException.
 */
package com.platform.gui.ppm.editor.service;

import com.ibm.juno.core.serializer.SerializeException;
import com.platform.LSFJobFlow.api.JFException;
import com.platform.gui.ppm.common.exception.PPMServiceException;
import com.platform.gui.ppm.editor.model.FlowDiagram;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;

public interface IEditorFlowDefinitionService {
	
	public String getServerStaus();
	
	public boolean isOtherBatchJobEnabled();

	public boolean isNewFlowDefinition(String flowName)
			throws PPMServiceException;

	public FlowDiagram loadSavedFlowDiagram(String flowName, String data)
			throws PPMServiceException;

	public FlowDiagram createFlowDiagram(String flowName)
			throws PPMServiceException;

	/**
	 * 
	 * @param file
	 * @param flowName
	 * @param projectName
	 * @param useOldGUIXML
	 * @throws PPMServiceException
	 */
	public FlowDiagram createFlowDiagram(File file, String flowName, String projectName, boolean useOldGUIXML) throws PPMServiceException;

	/**
	 * @param undEditFlowDiagram
	 * @param data
	 * @throws PPMServiceException
	 */
	public String submitFlowDiagram(FlowDiagram undEditFlowDiagram, String data, String submitForm)
			throws PPMServiceException;

	public boolean saveFlowDiagram(FlowDiagram undEditFlowDiagram, String data)
			throws PPMServiceException;

	/**
	 * This method and deleteUnsavedFlowDiagram return void and declare no checked exception, so
	 * their signatures give callers no way to learn that a delete failed.
	 */
	public void deleteSavedFlowDiagram(FlowDiagram undEditFlowDiagram);

	public void deleteUnsavedFlowDiagram(FlowDiagram undEditFlowDiagram);

	/**
	 * The two getFlowDiagram overloads differ only in how many strings they take, so a call with
	 * two strings binds to the next overload, not to this one with a missing third argument.
	 */
	public FlowDiagram getFlowDiagram(String flowName, String data, String syncedJobId)
			throws PPMServiceException;

	public FlowDiagram getFlowDiagram(String flowName, String underEditFlowName) throws PPMServiceException;

	public Map<String, String> getExampleList() throws PPMServiceException;

	public long submitAndRun(FlowDiagram flowDiagram, String userName)
			throws PPMServiceException;

	/**
	 * @param flowName
	 * @param user
	 * @throws PPMServiceException
	 * @throws IOException
	 * @throws JFException
	 */
	public FlowDiagram getDraftFlow(String flowName, String user) throws PPMServiceException,
			JFException, IOException;

	/**
	 * @param flowName
	 * @param user
	 * @throws PPMServiceException
	 * @throws IOException
	 * @throws JFException
	 */
	public void deleteDraftFlow(String flowName, String user) throws PPMServiceException,
			JFException, IOException;

	/**
	 * @throws PPMServiceException
	 */
	public Boolean isSupportSubmissionForm() throws PPMServiceException;
	
	/**
	 * Reload declares four checked exception types, including the Juno SerializeException, so
	 * serialization failures can reach callers without being converted first.
	 */
	public void reload(FlowDiagram undEditFlowDiagram) throws JFException, IOException, PPMServiceException, SerializeException;
	
	public boolean hasPermission(String flowName) throws PPMServiceException, JFException, IOException;

	public boolean hasEditPermission(String flowName)throws PPMServiceException, JFException, IOException;
	
	public Properties getFlowSyncInfo(String flowName, String user) throws IOException;

	/**
	 * It has no public modifier, but interface methods are implicitly public and abstract, so it
	 * is as visible as the rest; it declares no checked exception.
	 */
	void copyFormPropertiesFile(String old_flow_name, String flowName, FlowDiagram undEditFlowDiagram);
}
