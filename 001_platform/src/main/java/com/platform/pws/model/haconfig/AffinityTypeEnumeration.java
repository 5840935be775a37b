/*
 * Two lowercase affinity kinds, hard and soft; lookups are case-sensitive.
 */
package com.platform.pws.model.haconfig;

public enum AffinityTypeEnumeration {
	 hard, soft;
}
