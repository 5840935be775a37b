/*
 * Lists flow definitions and flow instances visible to the logged-in user, and forwards lifecycle
 * operations (hold, release, trigger, publish, unpublish, remove, default version) to the job-flow
 * definition manager. The managers and flowUserInfo come from RealAbstractFlowService. Every
 * listing first asks a manager for pseudo objects filtered by the session user's name, converts
 * them to GUI models through the util classes, and then narrows the result in memory by owner or
 * flow name. getDefinitions wraps manager failures in PPMServiceException; the other methods let
 * exceptions propagate unchanged.
 */
package com.platform.gui.ppm.definition.service.real;

import com.platform.LSFJobFlow.api.JFCommon;
import com.platform.LSFJobFlow.api.JFException;
import com.platform.LSFJobFlow.api.JFFilter;
import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.LSFJobFlow.api.JFFlowVersion;
import com.platform.LSFJobFlow.api.JFPseudoFlow;
import com.platform.LSFJobFlow.api.JFPseudoFlowInstance;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.ppm.common.PPMStaticInfo;
import com.platform.gui.ppm.common.exception.PPMServiceException;
import com.platform.gui.ppm.common.service.IFlowContextService;
import com.platform.gui.ppm.common.service.real.RealAbstractFlowService;
import com.platform.gui.ppm.definition.model.FlowDefinition;
import com.platform.gui.ppm.definition.service.IFlowDefinitionListService;
import com.platform.gui.ppm.definition.util.FlowDefinitionUtil;
import com.platform.gui.ppm.instance.model.FlowInstance;
import com.platform.gui.ppm.instance.util.FlowInstanceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RealFlowDefinitionListService extends RealAbstractFlowService implements
        IFlowDefinitionListService {

    public RealFlowDefinitionListService(UserInfo userInfo, IFlowContextService contextService)
            throws Exception {
        super(userInfo, contextService);
    }

    /**
     * Passing null turns off owner narrowing, so every definition returned for the session user's
     * filter is kept.
     */
    public List<FlowDefinition> getDefinitions() throws PPMServiceException {
        return getDefinitions(null);
    }

    public List<FlowDefinition> getDefinitions(String userName) throws PPMServiceException {
        List<FlowDefinition> definitions = new ArrayList<FlowDefinition>();

        // The manager query always uses the session user's name from flowUserInfo, not userName;
        // userName only filters the converted results afterwards.
        JFFilter filter = createUserFilter(flowUserInfo.getName());
        JFPseudoFlow[] jfPseudoFlows = new JFPseudoFlow[0];
        try {
            jfPseudoFlows = getDefManager().getPseudoFlows(filter);
        } catch (JFException e) {
            // Both checked manager failures are wrapped, so callers of this method only have to
            // handle PPMServiceException.
            throw new PPMServiceException(e);
        } catch (IOException e) {
            throw new PPMServiceException(e);
        }

        for (JFPseudoFlow jfPseudoFlow : jfPseudoFlows) {
            FlowDefinition definition =
                    FlowDefinitionUtil.transferToFlowDefinition(jfPseudoFlow);
            // A null or empty userName keeps every definition. Otherwise a definition is kept only
            // when its owner equals userName exactly, and one with a null owner is dropped. For
            // example, "u1" keeps owner "u1" but not "U1".
            if (userName == null || userName.equals("")) {
                definitions.add(definition);
            } else if (definition.getOwner() != null && definition.getOwner().equals(userName)) {
                definitions.add(definition);
            }
        }
        return definitions;
    }

    public List<FlowInstance> getDefinitionInstances(String userName, String flowId)
            throws Exception {
        List<FlowInstance> flowInstances = new ArrayList<FlowInstance>();

        // Same session-user filter as getDefinitions, but here manager exceptions are not wrapped.
        JFFilter filter = createUserFilter(flowUserInfo.getName());

        // get all pseudo instances
        JFPseudoFlowInstance[] jfInstances = getInstanceManager().getPseudoInstances(filter);

        for (int i = 0; i < jfInstances.length; i++) {
            // flowId must not be null, because equals is called on it. The ad hoc marker switches
            // to a lookup by owner instead of a match by flow name.
            if (!flowId.equals(PPMStaticInfo.DEF_ADHOC)) {
                // if not ad hoc flow, then compare the flow name
                if (jfInstances[i].getFlowName().equals(flowId) && !jfInstances[i].isDefRemoved()) {
                    flowInstances.add(FlowInstanceUtil.transferToFlowInstance(jfInstances[i]));
                }
            } else {
                // if is an ad hoc flow, then check if the flow definition is exist
                String jfName = jfInstances[i].getFlowName();
                // The owner is the text before the last colon of the flow name, so "u1:a:b" gives
                // "u1:a".
                String owner = jfName.substring(0, jfName.lastIndexOf(":"));
                try {
                    // The lookup is used only as an existence test. If getFlow returns normally,
                    // the instance is skipped. An ad hoc instance is kept only when the lookup
                    // throws, and any exception type counts.
                    getDefManager().getFlow(jfName);
                } catch (Exception e) {
                    // The same owner rule as definitions applies: a null or empty userName keeps
                    // all such instances, otherwise only those whose derived owner matches.
                    if (userName == null || userName.equals("")) {
                        flowInstances.add(FlowInstanceUtil.transferToFlowInstance(jfInstances[i]));
                    } else if (userName.equals(owner)) {
                        flowInstances.add(FlowInstanceUtil.transferToFlowInstance(jfInstances[i]));
                    }
                }
            }
        }
        return flowInstances;
    }

    /**
     * This method and the ones after it forward straight to the definition manager, with no checks
     * of their own.
     */
    public void holdDefintion(String flowId) throws Exception {
        getDefManager().holdFlow(flowId);
    }

    public void releaseDefinition(String flowId) throws Exception {
        getDefManager().releaseFlow(flowId);
    }

    public long triggerDefinition(String flowId) throws Exception {
        return getDefManager().triggerFlow(flowId);
    }

    public long triggerDefinition(String flowId, String variable) throws Exception {
        return getDefManager().triggerFlow(flowId, variable);
    }

    public void publishDefinition(String flowId) throws Exception {
        getDefManager().publishFlow(flowId);
    }

    public void removeDefinition(String flowId, Boolean forceRemove) throws Exception {
        getDefManager().removeFlow(flowId, forceRemove);
    }

    public void unPublishDefinition(String flowId) throws Exception {
        getDefManager().unpublishFlow(flowId);
    }

    public JFFlow getJFFlowByVersion(String flowId, String flowVersion) throws Exception {
        JFFlow jfFlow = null;
        // A null version is turned into an empty string, so JFFlowVersion never gets null.
        if (flowVersion == null) {
            flowVersion = "";
        }
        JFFlowVersion jfVersion = new JFFlowVersion(flowVersion);
        jfFlow = getDefManager().getFlowByVersion(flowId, jfVersion);
        return jfFlow;
    }

    public JFFlow getJFFlowByDefault(String flowId) throws Exception {
        JFFlow jfFlow = null;
        jfFlow = getDefManager().getFlow(flowId);
        return jfFlow;
    };

    public void setFlowDefaultVersion(String flowId, String flowVersion) throws Exception {
        getDefManager().setDefaultVersionForFlow(flowId, flowVersion);
    }

    /**
     * The answer comes entirely from JFCommon; no manager call is made.
     */
    public boolean isBuildInVariableName(String variableName) {
        return JFCommon.isBuiltInVariableName(variableName);
    }
}
