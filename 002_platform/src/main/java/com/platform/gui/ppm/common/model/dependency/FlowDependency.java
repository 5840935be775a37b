/*
 * Abstract base shared by the dependency models; adds nothing to FlowObject.
 */
package com.platform.gui.ppm.common.model.dependency;

import com.platform.gui.ppm.common.model.FlowObject;

public abstract class FlowDependency extends FlowObject
{
}
