package com.platform.gui.ppm.common.model.dependency.impl;

/**
 * 作业序列脚本依赖
 *
 */
@Deprecated
public class FlowJobArrayScriptDependency extends FlowJobArrayDependency {
    
}
