/*
 * Hands out flow context services bound to the user info held by the factory; that user info can
 * come from the constructor or from setUserInfo.
 */
package com.platform.gui.ppm.common.service;

import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.ppm.common.service.real.RealFlowContextService;

public class FlowServiceFactory {
    /**
     * A Boolean that stays null until setIsMock is called; getContextService does not read it.
     */
    protected Boolean isMock;
    protected UserInfo userInfo;

    public FlowServiceFactory() {

    }

    public FlowServiceFactory(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Creates a new RealFlowContextService on every call, using whatever userInfo holds at that
     * moment, which may be null.
     */
    public IFlowContextService getContextService() {
        return new RealFlowContextService(this.userInfo);

    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public Boolean getIsMock() {
        return isMock;
    }

    public void setIsMock(Boolean isMock) {
        this.isMock = isMock;
    }

}
