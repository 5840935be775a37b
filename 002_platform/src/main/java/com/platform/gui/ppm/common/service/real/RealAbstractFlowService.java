/*
 * Base for services that talk to the flow API on behalf of one user. The user is converted once,
 * at construction. Each manager getter first runs initialize and then returns a new manager
 * object, with any JFException wrapped in PPMServiceException. When JFD is installed, initialize
 * registers a web user session manager and logs the user in, so every getter call repeats that
 * login. createUserFilter combines the optional context service's role and limit-user answers into
 * a filter on the user for JFFilter-based queries.
 */
package com.platform.gui.ppm.common.service.real;

import com.platform.LSFJobFlow.api.JFAdminManager;
import com.platform.LSFJobFlow.api.JFAlarmView;
import com.platform.LSFJobFlow.api.JFCalendarManager;
import com.platform.LSFJobFlow.api.JFException;
import com.platform.LSFJobFlow.api.JFFilter;
import com.platform.LSFJobFlow.api.JFFlowDefinitionManager;
import com.platform.LSFJobFlow.api.JFFlowManager;
import com.platform.LSFJobFlow.api.JFHistoryManager;
import com.platform.LSFJobFlow.api.JFJobManager;
import com.platform.LSFJobFlow.api.JFOtherBatchCfg;
import com.platform.LSFJobFlow.api.JFUserSessionManager;
import com.platform.LSFJobFlow.app.flowmanagement.JFFlowManagementCache;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.ppm.common.JFWebUserSessionManager;
import com.platform.gui.ppm.common.exception.PPMServiceException;
import com.platform.gui.ppm.common.model.FlowUserInfo;
import com.platform.gui.ppm.common.model.FlowUserRole;
import com.platform.gui.ppm.common.service.IFlowContextService;
import com.platform.gui.ppm.common.util.FlowUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class RealAbstractFlowService {

    private static Logger logger = Logger.getLogger(RealAbstractFlowService.class);

    /*
     * Members
     */
    protected FlowUserInfo flowUserInfo;
    /**
     * Null when the one-argument constructor was used and setContextService was never called;
     * createUserFilter then returns null.
     */
    protected IFlowContextService contextService;

    /*
     * Creators
     */
    public RealAbstractFlowService(UserInfo userInfo) {
        // Converts the user once here; setFlowUserInfo later changes the user that initialize logs
        // in.
        this.flowUserInfo = FlowUtil.transferToFlowUserInfo(userInfo);
    }
    
    public RealAbstractFlowService(UserInfo userInfo, IFlowContextService contextService) {
        this.flowUserInfo = FlowUtil.transferToFlowUserInfo(userInfo);
        this.contextService = contextService;
    }

    /*
     * Methods
     */

    private synchronized void initialize(FlowUserInfo userInfo) throws PPMServiceException {
        // Fails before any login attempt, for example when the session held no user.
        if (userInfo == null) {
            throw new PPMServiceException("Can not get the user info from the session!");
        }
        // When JFD is not installed, nothing is registered and no login happens, yet the getters
        // still build their managers.
        if (FlowUtil.isJFDInstalled()) {
            JFUserSessionManager.setUserSessionManager(new JFWebUserSessionManager());
            boolean loginFlag = FlowUtil.login(userInfo);
            if (!loginFlag) {
                throw new PPMServiceException("User login to JFD failed.");
            }
        }
    }

    /**
     * A null result means no user filter. ADMIN is never filtered, and no one is filtered unless
     * isLimitUser is true. Otherwise GROUP_ADMIN and CONTROL_ADMIN get user "all", and anyone else
     * is filtered to their own name. For example, NORMAL_USER "alice" with the limit on gets a
     * filter for "alice".
     */
    protected JFFilter createUserFilter(String flowUserName) throws PPMServiceException {
        if (this.contextService == null) {
            return null;
        }
    	JFFilter filter = null;
        // Both this call and isLimitUser go through getAdminManager on the context service, so
        // each one logs in again.
        FlowUserRole flowUserRole = contextService.getActualFlowUserRole(flowUserName);
        if (flowUserRole != FlowUserRole.ADMIN && this.contextService.isLimitUser()) {
            filter = new JFFilter();
            if (flowUserRole == FlowUserRole.GROUP_ADMIN || flowUserRole == FlowUserRole.CONTROL_ADMIN) {
                filter.setUser("all");
            } else {
                filter.setUser(flowUserName);
            }
        }
        return filter;
    }

    /*
     * Getter & Setter
     */
    public IFlowContextService getContextService() {
        return contextService;
    }

    public void setContextService(IFlowContextService contextService) {
        this.contextService = contextService;
    }

    public FlowUserInfo getFlowUserInfo() {
        return flowUserInfo;
    }

    public void setFlowUserInfo(FlowUserInfo flowUserInfo) {
        this.flowUserInfo = flowUserInfo;
    }

    /**
     * A PPMServiceException from initialize passes through unchanged, and only a JFException is
     * wrapped.
     */
    public JFFlowDefinitionManager getDefManager() throws PPMServiceException {
        try {
            initialize(flowUserInfo);
            return new JFFlowDefinitionManager();
        } catch (JFException e) {
            throw new PPMServiceException(e);
        }
    }

    public JFHistoryManager getHistoryManager() throws PPMServiceException {
        try {
            initialize(flowUserInfo);
            return new JFHistoryManager();
        } catch (JFException e) {
            throw new PPMServiceException(e);
        }
    }

    public JFFlowManager getFlowManager() throws PPMServiceException {
        try {
            initialize(flowUserInfo);
            return new JFFlowManager();
        } catch (JFException e) {
            throw new PPMServiceException(e);
        }
    }

    public JFAdminManager getAdminManager() throws PPMServiceException {
        try {
            initialize(flowUserInfo);
            return new JFAdminManager();
        } catch (JFException e) {
            throw new PPMServiceException(e);
        }
    }

    /**
     * Catches every Exception, so here a PPMServiceException from initialize is wrapped again
     * inside a new PPMServiceException.
     */
    public JFAlarmView getAlarmManager(JFFilter jfFilter) throws PPMServiceException {
        try {
            initialize(flowUserInfo);
            return new JFAlarmView(jfFilter);
        } catch (Exception e) {
            throw new PPMServiceException(e);
        }
    }

    public JFJobManager getJobManager() throws PPMServiceException {
        try {
            initialize(flowUserInfo);
            return new JFJobManager();
        } catch (JFException e) {
            throw new PPMServiceException(e);
        }
    }

    /**
     * Returns the same type as getFlowManager: a new JFFlowManager, built after the same
     * initialize.
     */
    public JFFlowManager getInstanceManager() throws PPMServiceException {
        try {
            initialize(flowUserInfo);
            return new JFFlowManager();
        } catch (JFException e) {
            throw new PPMServiceException(e);
        }
    }

    public JFFlowManagementCache getCache() throws PPMServiceException {
        try {
            initialize(flowUserInfo);
            return new JFFlowManagementCache();
        } catch (Exception e) {
            throw new PPMServiceException(e);
        }
    }

    public JFCalendarManager getCalendarManager() throws PPMServiceException {
        try {
            initialize(flowUserInfo);
            return new JFCalendarManager();
        } catch (JFException e) {
            throw new PPMServiceException(e);
        }
    }
    
    /**
     * Logs a warning on any listed failure and returns the empty list built above, so callers get
     * an empty list both when no configurations exist and when the lookup fails.
     */
    protected List<JFOtherBatchCfg> findOtherBatchCfgs() {
        List<JFOtherBatchCfg> cfgs = new ArrayList<JFOtherBatchCfg>();
        try {
            cfgs = getAdminManager().getAllOtherBatchCfg();
        } catch (JFException | IOException | PPMServiceException e) {
            logger.warn(String.format("Find other batch configurations failed: %s", e.getMessage()));
        }
        return cfgs;
    }

}
