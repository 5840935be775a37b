/*
 * Answers context queries by asking the flow API's admin manager and configuration manager. Each
 * admin-manager call goes through the inherited getAdminManager, which logs the user in again
 * before building a new manager. Checked API failures are wrapped in PPMServiceException.
 */
package com.platform.gui.ppm.common.service.real;

import com.platform.LSFJobFlow.api.JFCommon;
import com.platform.LSFJobFlow.api.JFConfigManager;
import com.platform.LSFJobFlow.api.JFException;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.ppm.common.exception.PPMServiceException;
import com.platform.gui.ppm.common.model.FlowUserRole;
import com.platform.gui.ppm.common.service.IFlowContextService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealFlowContextService extends RealAbstractFlowService implements IFlowContextService {

    /**
     * Uses the one-argument base constructor, so contextService stays null unless
     * setContextService is called.
     */
    public RealFlowContextService(UserInfo userInfo) {
        super(userInfo);
    }

    @Override
    public Map<String, String> getConfigure() {
        // Fills only these two configuration keys, each with whatever JFConfigManager returns for
        // it.
        Map<String, String> configure = new HashMap<String, String>();
        String limitUser = JFConfigManager.getConfig("JS_LIMIT_USER_VIEW");
        configure.put("JS_LIMIT_USER_VIEW", limitUser);
        String changeOwner = JFConfigManager.getConfig("JS_CHANGE_FLOW_OWNER");
        configure.put("JS_CHANGE_FLOW_OWNER", changeOwner);
        return configure;
    }

    @Override
    public String getConfigureValue(String configureKey) {
        return JFConfigManager.getConfig(configureKey);
    }

    @Override
    public Boolean isLimitUser() throws PPMServiceException {
        return this.getAdminManager().isLimitUserView();
    }

    @Override
    public List<FlowUserRole> getFlowUserRoles(String userName) throws PPMServiceException {
        try {
            List<FlowUserRole> roles = new ArrayList<FlowUserRole>();
            String[] admins = getAdminManager().getAdmins();
            // A null admin list simply adds no ADMIN role; the control-admin list below is handled
            // the same way.
            if (admins != null) {
                for (int i = 0; i < admins.length; i++) {
                    if (admins[i].equals(userName)) {
                        roles.add(FlowUserRole.ADMIN);
                        break;
                    }
                }
            }
            String[] controlAdmins = getAdminManager().getControlAdmins();
            if (controlAdmins != null) {
                for (int i = 0; i < controlAdmins.length; i++) {
                    if (controlAdmins[i].equals(userName)) {
                        roles.add(FlowUserRole.CONTROL_ADMIN);
                        break;
                    }
                }
            }
            if (getAdminManager().isGroupAdmin()) {
                roles.add(FlowUserRole.GROUP_ADMIN);
            }
            roles.add(FlowUserRole.NORMAL_USER);
            return roles;
        } catch (JFException | IOException e) {
            throw new PPMServiceException(e);
        }
    }

    @Override
    public FlowUserRole getActualFlowUserRole(String userName) throws PPMServiceException {
        try {
            FlowUserRole role = FlowUserRole.NORMAL_USER;
            if (getAdminManager().isGroupAdmin()) {
                role = FlowUserRole.GROUP_ADMIN;
            }
            String[] admins = getAdminManager().getAdmins();
            if (admins != null) {
                for (int i = 0; i < admins.length; i++) {
                    if (admins[i].equals(userName)) {
                        role = FlowUserRole.ADMIN;
                        break;
                    }
                }
            }
            String[] controlAdmins = getAdminManager().getControlAdmins();
            if (controlAdmins != null) {
                for (int i = 0; i < controlAdmins.length; i++) {
                    if (controlAdmins[i].equals(userName)) {
                        role = FlowUserRole.CONTROL_ADMIN;
                        break;
                    }
                }
            }
            return role;
        } catch (JFException | IOException e) {
            throw new PPMServiceException(e);
        }
    }

    @Override
    public boolean isLimitFlowChartView() throws PPMServiceException {
        return getAdminManager().isLimitFlowChartView();
    }

    @Override
    public boolean isGroupAdminFor(String user) throws PPMServiceException {
        try {
            return getAdminManager().isGroupAdminFor(user);
        } catch (JFException | IOException e) {
            throw new PPMServiceException(e);
        }
    }

    @Override
    public boolean isBuildInVariableName(String varName) {
        return JFCommon.isBuiltInVariableName(varName);
    }

}
