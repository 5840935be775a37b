/*
 * Creates the general service for the user given at construction. Each getService call builds a
 * fresh real service from the inherited userInfo and getContextService(), and the catch block
 * rethrows any failure unchanged.
 */
package com.platform.gui.ppm.general.service;

import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.ppm.common.service.FlowServiceFactory;
import com.platform.gui.ppm.general.service.real.RealFlowGeneralService;

public class FlowGeneralServiceFactory extends FlowServiceFactory {

    public FlowGeneralServiceFactory() {
        super();
    }

    public FlowGeneralServiceFactory(UserInfo userInfo) {
        super(userInfo);
    }

    public IFlowGeneralService getService() throws Exception {
        try {
            return new RealFlowGeneralService(userInfo, getContextService());
        } catch (Exception e) {
            throw e;
        }
    }

}
