/*
 * Access rights as bit flags: VIEW 1, CONFIGURE 2 and CONTROL 4. Each combined constant holds the
 * OR of its parts, for example VIEW_CONTROL = 1 | 4 = 5.
 */
package com.platform.gui.framework.security.model;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public enum Permission {
	VIEW(1), 
	CONFIGURE(2), 
	CONTROL(4), 
	VIEW_CONFIGURE(3), 
	VIEW_CONTROL(5),
	CONFIGURE_CONTROL(6), 
	VIEW_CONFIGURE_CONTROL(7);

	private final int permission;

	Permission(int value) {
		this.permission = value;
	}

	public int intValue() {
		return this.permission;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this,
				ToStringStyle.MULTI_LINE_STYLE);
	}
}
