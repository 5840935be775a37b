/*
 * Deprecated empty subclass of FlowDefinitionExceptionHandling that adds no state.
 */
package com.platform.gui.ppm.common.model.exception.impl;

@Deprecated
public class FlowSubFlowExceptionHandling extends FlowDefinitionExceptionHandling {

}
