/*
 * Defines the queries the flow GUI makes about its context: configuration values, the user-view
 * limits, the roles a user holds, and whether a variable name is built in.
 */
package com.platform.gui.ppm.common.service;

import com.platform.gui.ppm.common.exception.PPMServiceException;
import com.platform.gui.ppm.common.model.FlowUserRole;

import java.util.List;
import java.util.Map;

public interface IFlowContextService {

    Boolean isLimitUser() throws PPMServiceException;

    Map<String, String> getConfigure();

    String getConfigureValue(String configureKey);

    /**
     * Returns every role the user holds, whereas getActualFlowUserRole below returns the one role
     * that takes precedence.
     */
    List<FlowUserRole> getFlowUserRoles(String userName) throws PPMServiceException;

    FlowUserRole getActualFlowUserRole(String userName) throws PPMServiceException;

    boolean isLimitFlowChartView() throws PPMServiceException;

    boolean isGroupAdminFor(String user) throws PPMServiceException;

    boolean isBuildInVariableName(String varName);

}
