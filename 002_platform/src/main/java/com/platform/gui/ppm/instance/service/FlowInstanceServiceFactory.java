/*
 * Builds the list and single-instance flow services for one user, passing the inherited userInfo
 * and the context service from FlowServiceFactory into each newly created service object.
 */
package com.platform.gui.ppm.instance.service;

import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.ppm.common.service.FlowServiceFactory;
import com.platform.gui.ppm.instance.service.real.RealFlowInstanceListService;
import com.platform.gui.ppm.instance.service.real.RealFlowInstanceService;

/**
 * {@link FlowInstanceServiceFactory} is defined factory to get list and getservice
 *
 */
public class FlowInstanceServiceFactory
	extends FlowServiceFactory
{
	public FlowInstanceServiceFactory()
	{
		super();
	}
	
	public FlowInstanceServiceFactory(
		UserInfo		userInfo)
	{
		super(userInfo);
	}
	
	/**
	 * Every call constructs a new service object and nothing is cached, so callers that want to
	 * reuse one should keep the returned reference.
	 */
	public IFlowInstanceListService getListService()
		throws Exception
	{
		try {
			return new RealFlowInstanceListService(userInfo, getContextService());
		} catch (Exception e) {
			throw e;
		}
	}
	
	public IFlowInstanceService getService()
		throws Exception
	{
		try {
			return new RealFlowInstanceService(userInfo, getContextService());
		} catch (Exception e) {
			throw e;
		}
	}
}
