/*
 * Hands out flow view services: the real ones or the mock ones, chosen by the isMock flag
 * inherited from FlowServiceFactory. Each getter builds a new service on every call. The real
 * services receive the factory's user info and context service, while the mocks take no arguments.
 */
package com.platform.gui.ppm.view.service;

import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.ppm.common.service.FlowServiceFactory;
import com.platform.gui.ppm.view.service.mock.MockFlowDefinitionViewService;
import com.platform.gui.ppm.view.service.mock.MockFlowGeneralViewService;
import com.platform.gui.ppm.view.service.mock.MockFlowInstanceViewService;
import com.platform.gui.ppm.view.service.real.RealFlowDefinitionViewService;
import com.platform.gui.ppm.view.service.real.RealFlowGeneralViewService;
import com.platform.gui.ppm.view.service.real.RealFlowInstanceViewService;

public class FlowViewServiceFactory extends FlowServiceFactory {

	public FlowViewServiceFactory() {
		super();
	}

	/**
	 * The user info passed here is what the real services get through getUserInfo.
	 */
	public FlowViewServiceFactory(UserInfo userInfo) {
		super(userInfo);
	}

	public IFlowGeneralViewService getGeneralViewService() {
		if (!this.isMock) {
			return new RealFlowGeneralViewService(this.getUserInfo(), this.getContextService());
		} else {
			return new MockFlowGeneralViewService();
		}
	}

	public IFlowDefinitionViewService getDefinitionViewService() {
		if (!this.isMock) {
			return new RealFlowDefinitionViewService(this.getUserInfo(), this.getContextService());
		} else {
			return new MockFlowDefinitionViewService();
		}
	}

	public IFlowInstanceViewService getInstanceViewService() {
		if (!this.isMock) {
			return new RealFlowInstanceViewService(this.getUserInfo(), this.getContextService());
		} else {
			return new MockFlowInstanceViewService();
		}
	}
}
