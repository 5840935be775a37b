package com.platform.gui.ppm.common.model.dependency.impl;

/**
 * 应用依赖
 *
 *
 */
@Deprecated
public class FlowApplicationDependency extends FlowJobDependency {
}
