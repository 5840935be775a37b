package com.platform.gui.ppm.common.model.dependency.impl;

/**
 * 动态任务流序列依赖
 *
 */
@Deprecated
public class FlowDynamicFlowArrayDependency extends FlowArrayDependency
{
    
}
