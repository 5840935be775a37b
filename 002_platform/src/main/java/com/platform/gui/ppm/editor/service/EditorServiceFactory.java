/*
 * Builds editor services for one user: each getter makes a new service instance from the inherited
 * userInfo, so two calls never return the same object.
 */
package com.platform.gui.ppm.editor.service;

import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.ppm.common.service.FlowServiceFactory;
import com.platform.gui.ppm.editor.service.real.EditorEventDefinitionService;
import com.platform.gui.ppm.editor.service.real.EditorFlowDefinitionService;
import com.platform.gui.ppm.editor.service.real.EditorJobDefinitionService;

public class EditorServiceFactory extends FlowServiceFactory {
	
	public EditorServiceFactory(UserInfo userInfo) {
		super(userInfo);
	}
	
	/**
	 * The no-argument constructor relies on the parent's default, so what userInfo holds then
	 * depends on FlowServiceFactory.
	 */
	public EditorServiceFactory() {
		super();
	}
	

	public IEditorFlowDefinitionService getEditorFlowDefinitionService(){
		return new EditorFlowDefinitionService(userInfo);
	}
	
	public IEditorJobDefinitionService getEditorJobDefinitionService(){
		return new EditorJobDefinitionService(userInfo);
	}
	
	public IEditorEventDefinitionService getEditorEventDefinitionService(){
		return new EditorEventDefinitionService(userInfo);
	}		
}
