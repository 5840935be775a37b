package com.platform.gui.ppm.common.model.dependency.impl;

/**
 * 作业脚本依赖
 *
 */
@Deprecated
public class FlowJobScriptDependency extends FlowJobDependency
{
}
