/*
 * Nine lowercase constants: all, four single words and four combined names such as openactive.
 */
package com.platform.pws.model.queue;

public enum QueueStatus {
	all, open, closed, active, inactive, openactive, openinactive, closedactive, closedinactive

}
