package com.platform.gui.ppm.common.model.dependency.impl;

/**
 * 静态子任务流依赖
 *
 */
@Deprecated
public class FlowStaticSubFlowDependency extends FlowSubFlowDependency
{
    
}
