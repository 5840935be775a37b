/*
 * Deprecated, empty abstract type with no parent class and no members.
 */
package com.platform.gui.ppm.common.model.dependency;

@Deprecated
public abstract class FlowTriggerEventDependency {
}
