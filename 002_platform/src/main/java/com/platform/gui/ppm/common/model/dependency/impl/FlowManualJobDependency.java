/*
 * Deprecated job dependency that adds nothing to its FlowJobDependency parent.
 */
package com.platform.gui.ppm.common.model.dependency.impl;

@Deprecated
public class FlowManualJobDependency extends FlowJobDependency
{
}
