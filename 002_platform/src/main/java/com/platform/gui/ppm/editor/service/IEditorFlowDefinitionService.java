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

	/**
	 * Returns true when flowName has no existing definition yet, so the caller can tell a create
	 * from an edit.
	 */
	public boolean isNewFlowDefinition(String flowName)
			throws PPMServiceException;

	/**
	 * Rebuilds a diagram from the draft that owner saved earlier under name.
	 */
	public FlowDiagram loadSavedFlowDiagram(String owner, String name)
			throws PPMServiceException;

	public FlowDiagram createFlowDiagram(String flowName)
			throws PPMServiceException;

	/**
	 * 
	 * @param defFile
	 * @param owner
	 * @param name
	 * @param fromExample
	 * @throws PPMServiceException
	 */
	public FlowDiagram createFlowDiagram(File defFile, String owner, String name, boolean fromExample) throws PPMServiceException;

	/**
	 * @param flowDiagram
	 * @param comments
	 * @throws PPMServiceException
	 */
	public String submitFlowDiagram(FlowDiagram flowDiagram, String comments, String userDefinedVersion)
			throws PPMServiceException;

	public boolean saveFlowDiagram(FlowDiagram flowDiagram, String flowName)
			throws PPMServiceException;

	public void deleteSavedFlowDiagram(FlowDiagram flowDiagram);

	public void deleteUnsavedFlowDiagram(FlowDiagram flowDiagram);

	/**
	 * Builds a diagram with the given id from one version of a submitted flow; returns null when
	 * that version is not in the flow's history.
	 */
	public FlowDiagram getFlowDiagram(String id, String jfFlowName, String jfFlowVersion)
			throws PPMServiceException;

	public FlowDiagram getFlowDiagram(String jfFlowName, String jfFlowVersion) throws PPMServiceException;

	public Map<String, String> getExampleList() throws PPMServiceException;

	/**
	 * Returns a numeric id for the submitted run, which can only be a long.
	 */
	public long submitAndRun(FlowDiagram flowDiagram, String variables)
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
	 * Reloads the diagram from the server; serialization failures surface as SerializeException,
	 * not PPMServiceException.
	 */
	public void reload(FlowDiagram flowDiagram) throws JFException, IOException, PPMServiceException, SerializeException;
	
	public boolean hasPermission(String owner) throws PPMServiceException, JFException, IOException;

	/**
	 * Separate from hasPermission, so a user may be able to see a flow without being able to edit
	 * it.
	 */
	public boolean hasEditPermission(String owner)throws PPMServiceException, JFException, IOException;
	
	public Properties getFlowSyncInfo(String flowName, String user) throws IOException;

	/**
	 * Saves the form properties of the diagram's job forms, and those of its subflows, under
	 * flowName for flowOwner.
	 */
	void copyFormPropertiesFile(String flowName, String flowOwner, FlowDiagram flowDiagram);
}
