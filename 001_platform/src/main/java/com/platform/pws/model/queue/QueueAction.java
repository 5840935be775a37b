/*
 * Six lowercase constants, so name() gives text such as getfullinfo as it stands.
 */
package com.platform.pws.model.queue;

public enum QueueAction {
	open,
	close,
	activate,
	inactivate,
	getbasicinfo,
	getfullinfo
}
