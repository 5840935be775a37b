/*
 * Builds the real flow definition services, each bound to the user held in the inherited factory
 * state and to the context service that the superclass supplies.
 */
package com.platform.gui.ppm.definition.service;

import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.ppm.common.service.FlowServiceFactory;
import com.platform.gui.ppm.definition.service.real.RealFlowDefinitionListService;
import com.platform.gui.ppm.definition.service.real.RealFlowDefinitionService;

public class FlowDefinitionServiceFactory extends FlowServiceFactory
{

    public FlowDefinitionServiceFactory()
    {
        super();
    }

    public FlowDefinitionServiceFactory(UserInfo userInfo)
    {
        super(userInfo);
    }

    /**
     * Each call creates a new service instance, and the catch only rethrows the same exception, so
     * failures from the constructor or getContextService reach the caller unchanged.
     */
    public IFlowDefinitionListService getListService() throws Exception
    {
        try
        {
            return new RealFlowDefinitionListService(userInfo, getContextService());

        }
        catch (Exception e)
        {
            throw e;
        }
    }

    public IFlowDefinitionService getService() throws Exception
    {
        try
        {
            return new RealFlowDefinitionService(userInfo, getContextService());
        }
        catch (Exception e)
        {
            throw e;
        }
    }

}
