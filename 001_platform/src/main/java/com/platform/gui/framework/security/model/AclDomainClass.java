/*
 * Marker interface with no members, so implementing it adds no methods or behaviour.
 */
package com.platform.gui.framework.security.model;

public interface AclDomainClass {

}
