package com.platform.gui.ppm.common.model.dependency.impl;

/**
 * 本地作业依赖
 *
 */
@Deprecated
public class FlowLocalJobDependency extends FlowJobDependency
{
}
