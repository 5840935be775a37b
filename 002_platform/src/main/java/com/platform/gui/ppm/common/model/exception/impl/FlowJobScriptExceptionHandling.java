/*
 * Deprecated empty subclass of FlowJobExceptionHandling that adds no state.
 */
package com.platform.gui.ppm.common.model.exception.impl;

@Deprecated
public class FlowJobScriptExceptionHandling extends FlowJobExceptionHandling {

}
