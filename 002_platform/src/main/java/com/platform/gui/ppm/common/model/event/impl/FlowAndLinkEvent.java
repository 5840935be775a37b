/*
 * Deprecated empty subclass of FlowLinkEvent that adds no state.
 */
package com.platform.gui.ppm.common.model.event.impl;

import com.platform.gui.ppm.common.model.event.FlowLinkEvent;

@Deprecated
public class FlowAndLinkEvent extends FlowLinkEvent {

}
