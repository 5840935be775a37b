/*
 * Two constants, AND and OR, held in FlowLinkEvent's type field.
 */
package com.platform.gui.ppm.common.model.event.type;

public enum FlowLinkEventType {

    AND,
    OR
}
