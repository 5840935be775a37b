package com.platform.gui.ppm.common.model.dependency.impl;

/**
 * 动态子任务流依赖
 *
 */
@Deprecated
public class FlowDynamicSubFlowDependency extends FlowSubFlowDependency
{
    
}
