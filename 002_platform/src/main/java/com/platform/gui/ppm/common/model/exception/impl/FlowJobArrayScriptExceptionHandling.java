/*
 * Deprecated empty subclass of FlowJobArrayExceptionHandling that adds no state.
 */
package com.platform.gui.ppm.common.model.exception.impl;

@Deprecated
public class FlowJobArrayScriptExceptionHandling extends FlowJobArrayExceptionHandling {

}
