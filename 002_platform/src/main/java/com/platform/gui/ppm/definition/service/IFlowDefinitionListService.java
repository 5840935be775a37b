/*
 * Declares operations on flow definitions as a group: listing them for everyone or one user,
 * listing a definition's instances, holding, releasing, removing, publishing and unpublishing by
 * name, triggering, and fetching or setting versions of its JFFlow. Both getDefinitions overloads
 * declare PPMServiceException, isBuildInVariableName declares nothing, and all the rest declare
 * plain Exception.
 */
package com.platform.gui.ppm.definition.service;

import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.gui.ppm.common.exception.PPMServiceException;
import com.platform.gui.ppm.definition.model.FlowDefinition;
import com.platform.gui.ppm.instance.model.FlowInstance;

import java.util.List;

public interface IFlowDefinitionListService
{

    List<FlowDefinition> getDefinitions() throws PPMServiceException;

    List<FlowDefinition> getDefinitions(String userName) throws PPMServiceException;

    List<FlowInstance> getDefinitionInstances(String userName, String definitionName) throws Exception;

    void holdDefintion(String definitionName) throws Exception;

    void releaseDefinition(String definitionName) throws Exception;

    /**
     * force is a boxed Boolean, so null can be passed, and the signature alone does not say how
     * null is handled.
     */
    void removeDefinition(String definitionName, Boolean force) throws Exception;

    void publishDefinition(String definitionName) throws Exception;

    void unPublishDefinition(String definitionName) throws Exception;

    /**
     * Returns a long, the identifier produced by triggering; the other overload also passes
     * variables to the triggered flow.
     */
    long triggerDefinition(String definitionName) throws Exception;

    long triggerDefinition(String definitionName, String variable) throws Exception;

    JFFlow getJFFlowByVersion(String definitionName, String version) throws Exception;

    JFFlow getJFFlowByDefault(String definitionName) throws Exception;

    void setFlowDefaultVersion(String definitionName, String version) throws Exception;

    /**
     * This is the only method here that takes no definition or user name and declares no checked
     * exception.
     */
    boolean isBuildInVariableName(String name);
}
