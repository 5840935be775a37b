/*
 * Builds flow definition services bound to the current user: each call creates new service objects
 * from the user information that PermissionUtil returns, and exceptions from that lookup pass to
 * the caller.
 */
package com.platform.gui.pac.webservice.util;

import com.platform.gui.ppm.common.service.IFlowContextService;
import com.platform.gui.ppm.common.service.real.RealFlowContextService;
import com.platform.gui.ppm.definition.service.IFlowDefinitionListService;
import com.platform.gui.ppm.definition.service.real.RealFlowDefinitionListService;
import com.platform.gui.ppm.editor.service.IEditorFlowDefinitionService;
import com.platform.gui.ppm.editor.service.real.EditorFlowDefinitionService;

public class FlowDefinitionServiceInstanceHelper {
	
	public static IFlowDefinitionListService getFlowDefinitionListService() throws Exception {
		
		// The list service fetches the user information twice, once for its context service and
		// once directly.
		IFlowContextService flowContextService = new RealFlowContextService(
				com.platform.gui.pac.webservice.util.PermissionUtil.getUserInfo());
		return new RealFlowDefinitionListService(
				com.platform.gui.pac.webservice.util.PermissionUtil.getUserInfo(),
				flowContextService);
	}
	
	public static IEditorFlowDefinitionService getEditorFlowDefinitionService() throws Exception {

		return new EditorFlowDefinitionService(
				com.platform.gui.pac.webservice.util.PermissionUtil.getUserInfo());
	}

}
