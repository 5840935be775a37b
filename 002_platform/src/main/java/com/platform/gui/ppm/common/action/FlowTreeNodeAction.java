/*
 * Builds the JSON for navigation tree nodes: one node per flow state, or one node per distinct
 * owner of flow definitions and instances. Each handler serializes its node list, puts the bytes
 * in inputStream for the result to stream, and returns SUCCESS even on failure. On failure the
 * stream holds the exception message instead of JSON. doGetFlowByUserNodes needs defListService
 * and insListService to be injected first.
 */
package com.platform.gui.ppm.common.action;

import com.ibm.juno.core.json.JsonSerializer;
import com.platform.gui.framework.navigation.model.TreeNode;
import com.platform.gui.ppm.common.model.FlowState;
import com.platform.gui.ppm.common.service.IFlowContextService;
import com.platform.gui.ppm.definition.model.FlowDefinition;
import com.platform.gui.ppm.definition.service.IFlowDefinitionListService;
import com.platform.gui.ppm.instance.model.FlowInstance;
import com.platform.gui.ppm.instance.service.IFlowInstanceListService;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

// This class is used to deal with flow tree node.
public class FlowTreeNodeAction extends PPMActionSupport {

	private Logger logger = Logger.getLogger(this.getClass());
	private static final long serialVersionUID = 1L;
	private IFlowContextService contextService;
	private IFlowDefinitionListService defListService;
	private IFlowInstanceListService insListService;	
	/**
	 * This field hides the parent's inputStream, and the overridden accessors below read and write
	 * this copy.
	 */
	private InputStream inputStream;
	
	public String doGetFlowByStateNodes() throws Exception{
		if(logger.isDebugEnabled()) {
			logger.debug("Get flow nodes by state...");
		}
		try {
			// generate model to pass into ui
			List<TreeNode> treeNodes = new ArrayList<TreeNode>();
			// The order of this list is the order of the nodes in the output: DONE, EXIT, KILLED,
			// RUNNING, SUSPEND.
			List<FlowState> states = new ArrayList<FlowState>();
			states.add(FlowState.DONE);
			states.add(FlowState.EXIT);
			states.add(FlowState.KILLED);			
			states.add(FlowState.RUNNING);
			states.add(FlowState.SUSPEND);
			for (int i = 0; i < states.size(); i++) {
				TreeNode treeNode = new TreeNode();
				treeNode.setId(states.get(i).name());
				// get flow state name from resource bundle
				treeNode.setLabel(getText("ppm.flow.state." + states.get(i).name().toLowerCase()));
				treeNode.setLayoutSourceId("ppm_instances_layout");
				// The parameter carries the state name, for example "&flowState=RUNNING", and the
				// same name is also used as the node id.
				treeNode.setParam("&flowState="+ states.get(i).name());
				treeNodes.add(treeNode);
			}
			String jsonStr = JsonSerializer.DEFAULT.serialize(treeNodes).toString();
			if(logger.isDebugEnabled()) {
				logger.debug("Flow nodes by state json data: \n" + jsonStr);
			}
			// getBytes() with no argument encodes with the platform default charset.
			inputStream = new ByteArrayInputStream(jsonStr.getBytes());
		} catch (Exception e) {
			logger.error("Failed to get flow node by state. Return " + e.getMessage());
			// The caller still gets SUCCESS, so the client receives plain message text rather than
			// a JSON array.
			inputStream = new ByteArrayInputStream(e.getMessage().getBytes());
		}
		return SUCCESS;
	}
	
	/**
	 * One node per distinct owner, definition owners first, then instance owners; an owner with
	 * several flows appears only once.
	 */
	public String doGetFlowByUserNodes() throws Exception{
		if(logger.isDebugEnabled()) {
			logger.debug("Get flow nodes by user...");
		}
		try {
			// generate model to pass into ui
			List<TreeNode> treeNodes = new ArrayList<TreeNode>();
			List<FlowDefinition> definitions = defListService.getDefinitions();
			Set<String> owners = new HashSet<String>();
			// A null or empty list adds no nodes and is not treated as an error.
			if(definitions != null && definitions.size() > 0) {
				for (FlowDefinition definition : definitions) {
					// The owners set is shared by both loops, so an instance owner already seen
					// among definitions is skipped. Example: definitions owned by u1, u2, u1 and
					// instances owned by u2, u3 give the nodes u1, u2, u3.
					if(!owners.add(definition.getOwner())) {
						continue;
					}
					TreeNode treeNode = new TreeNode();
					treeNode.setId(definition.getOwner());
					treeNode.setLabel(definition.getOwner());				
					treeNode.setLayoutSourceId("ppm_definition_forms_layout");
					treeNode.setParam("&userName="+ definition.getOwner());
					treeNodes.add(treeNode);
				}
			}			
			List<FlowInstance> instances = insListService.getInstances();
			if(instances != null && instances.size() > 0) {
				for (FlowInstance instance : instances) {
					if(!owners.add(instance.getOwner())) {
						continue;
					}
					TreeNode treeNode = new TreeNode();
					treeNode.setId(instance.getOwner());
					treeNode.setLabel(instance.getOwner());				
					// Instance owners point to the same layout as definition owners.
					treeNode.setLayoutSourceId("ppm_definition_forms_layout");
					treeNode.setParam("&userName="+ instance.getOwner());
					treeNodes.add(treeNode);
				}
			}			
			String jsonStr = JsonSerializer.DEFAULT.serialize(treeNodes).toString();
			if(logger.isDebugEnabled()) {
				logger.debug("Flow nodes by user json data: \n" + jsonStr);
			}
			inputStream = new ByteArrayInputStream(jsonStr.getBytes());
		} catch (Exception e) {
			logger.error("Failed to get flow node by user. Return " + e.getMessage());
			inputStream = new ByteArrayInputStream(e.getMessage().getBytes());
		}
		return SUCCESS;
	}
	
	public IFlowDefinitionListService getDefListService() {
		return defListService;
	}
	public void setDefListService(IFlowDefinitionListService defListService) {
		this.defListService = defListService;
	}	

	public IFlowInstanceListService getInsListService() {
		return insListService;
	}
	public void setInsListService(IFlowInstanceListService insListService) {
		this.insListService = insListService;
	}		
	/**
	 * These overrides route the Struts accessors to the fields declared in this class rather than
	 * the parent's.
	 */
	@Override
	public InputStream getInputStream() {
		return inputStream;
	}
	@Override
	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}
	@Override
	public IFlowContextService getContextService() {
		return contextService;
	}
	@Override
	public void setContextService(IFlowContextService contextService) {
		this.contextService = contextService;
	}
}
