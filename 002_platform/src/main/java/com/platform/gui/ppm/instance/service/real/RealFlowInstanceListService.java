package com.platform.gui.ppm.instance.service.real;

import com.platform.LSFJobFlow.api.JFCommon;
import com.platform.LSFJobFlow.api.JFFilter;
import com.platform.LSFJobFlow.api.JFFlowInstance;
import com.platform.LSFJobFlow.api.JFPseudoFlowInstance;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.ppm.common.model.FlowState;
import com.platform.gui.ppm.common.service.IFlowContextService;
import com.platform.gui.ppm.common.service.real.RealAbstractFlowService;
import com.platform.gui.ppm.instance.model.FlowInstance;
import com.platform.gui.ppm.instance.service.IFlowInstanceListService;
import com.platform.gui.ppm.instance.util.FlowInstanceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Flow instance management.
 */

public class RealFlowInstanceListService extends RealAbstractFlowService
        implements IFlowInstanceListService
{

    /**
     * Default constructor.
     * 
     * @param userInfo
     */
    public RealFlowInstanceListService(UserInfo userInfo,
            IFlowContextService contextService)
    {
        super(userInfo, contextService);
    }

    /**
     * Get instances.
     */
    @Override
    public List<FlowInstance> getInstances() throws Exception
    {
        return getInstances(null);
    }

    /**
     * Get instances by a flow state.
     */
    @Override
    public List<FlowInstance> getInstances(FlowState flowState)
            throws Exception
    {

        // Lists only the instances that the filter built from the current user's name lets
        // through.
        List<FlowInstance> instances = new ArrayList<FlowInstance>();
        JFFilter filter = createUserFilter(flowUserInfo.getName());
        JFPseudoFlowInstance[] jfInstances = getInstanceManager()
                .getPseudoInstances(filter);

        for (int i = 0; i < jfInstances.length; i++)
        {

            JFPseudoFlowInstance jfFlowInstance = jfInstances[i];
            FlowInstance instance = FlowInstanceUtil
                    .transferToFlowInstance(jfFlowInstance);

            // Draft is checked before removed, so an instance that is both is shown as "draft".
            // Only when neither applies is the real version read, which avoids calling
            // getFlowVersion on a draft or removed definition.
            if (jfFlowInstance.isDraft())
            {
                instance.setCurrentVersionState("draft");
            } else if (jfFlowInstance.isDefRemoved())
            {
                instance.setCurrentVersionState("deleted");
            } else
            {
                instance.setCurrentVersionState(jfFlowInstance
                        .getFlowVersion().getVersion());
            }

            // A null flowState means no filtering, so every instance is returned. getInstances()
            // relies on this.
            if (flowState != null)
            {
                // Compared by identity, which matches only when getState returns the same
                // FlowState constant.
                if (instance.getState() == flowState)
                {
                    instances.add(instance);
                }
            } else
            {
                instances.add(instance);
            }
        }

        return instances;

    }

    /**
     * Kill an instance.
     */
    @Override
    public void killInstance(String instanceId) throws Exception
    {
        // Long.parseLong throws NumberFormatException for a null or non-numeric id before the
        // manager is called. The same holds for every method below that parses instanceId.
        getInstanceManager().killInstance(Long.parseLong(instanceId));
    }

    /**
     * Rerun the instance.
     * 
     * @param instanceId the instance id
     */
    @Override
    public void rerunInstance(String instanceId) throws Exception
    {
        getInstanceManager().rerunInstance(Long.parseLong(instanceId));
    }

    /**
     * Rerun the instance with variables.
     * 
     * @param instanceId the instance id
     * @param variable the variables to rerun with
     */
    @Override
    public void rerunInstance(String instanceId, String variable)
            throws Exception
    {
        getInstanceManager().rerunInstance(Long.parseLong(instanceId),
                variable);
    }

    /**
     * Rerun the instance.
     * 
     * @param isStartingPointsOnly true to rerun the instance from
     * starting points; false to rerun the instance from the first step.
     */
    @Override
    public void rerunInstance(String instanceId, boolean isStartingPointsOnly,
            String variable) throws Exception
    {
        // The manager takes variable before the flag, which is the reverse of this method's
        // parameter order.
        getInstanceManager().rerunInstance(Long.parseLong(instanceId),
                variable, isStartingPointsOnly);
    }

    /**
     * Resume a suspended instance.
     */
    @Override
    public void resumeInstance(String instanceId) throws Exception
    {
        getInstanceManager().resumeInstance(Long.parseLong(instanceId));
    }

    /**
     * Replace the local variables of an instance.
     * 
     * @param instanceId
     * @param variable
     * @return boolean
     * @throws Exception
     */
    @Override
    public boolean setInstanceVariables(String instanceId, String variable)
            throws Exception
    {
        // Existing local variables are removed before the new ones are set, so the call replaces
        // them rather than merging. A null variable skips the removal and is passed straight to
        // setVariableValues.
        if (variable != null)
        {
            Properties prop = getAdminManager().getLocalVariables(
                    Long.parseLong(instanceId));
            String oldVariables = FlowInstanceUtil
                    .transferRemoveVariables(prop);
            getAdminManager().removeLocalVariables(Long.parseLong(instanceId),
                    oldVariables);
        }
        // Returns whatever setVariableValues reports, even after the old variables have already
        // been removed.
        return getAdminManager().setVariableValues(
                Long.parseLong(instanceId), variable);
    }

    /**
     * Suspend a running instance.
     */
    @Override
    public void suspendInstance(String instanceId) throws Exception
    {
        getInstanceManager().suspendInstance(Long.parseLong(instanceId));
    }

    /**
     * Get instance variables.
     * 
     * @param instanceId
     * @return String
     * @throws Exception
     */
    @Override
    public String getInstanceVariables(String instanceId) throws Exception
    {
        JFFlowInstance jfFlowInstance = getFlowManager().getInstance(
                Long.parseLong(instanceId));
        return FlowInstanceUtil.transferVariables(jfFlowInstance
                .getLocalVariables());
    }

    /**
     * Get instance build-in variables.
     * 
     * @param instanceId
     * @return String
     * @throws Exception
     */
    @Override
    public String getInstanceBuildInVariables(String instanceId)
            throws Exception
    {
        JFFlowInstance jfFlowInstance = getFlowManager().getInstance(
                Long.parseLong(instanceId));
        return FlowInstanceUtil.getBuildInVariables(jfFlowInstance
                .getLocalVariables());
    }

    /**
     * Check whether a variable name is a built-in variable name.
     * 
     * @param variableName
     * @return boolean
     */
    @Override
    public boolean isBuildInVariableName(String variableName)
    {
        return JFCommon.isBuiltInVariableName(variableName);
    }

}
