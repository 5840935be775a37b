package com.platform.gui.ppm.common.model.dependency.impl;

/**
 * 静态任务流序列依赖
 *
 */
@Deprecated
public class FlowStaticFlowArrayDependency extends FlowArrayDependency
{
}
