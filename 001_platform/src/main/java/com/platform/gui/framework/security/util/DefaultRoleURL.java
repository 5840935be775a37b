/*
 * Supplies URL patterns that the security factory beans open to every default role.
 */
package com.platform.gui.framework.security.util;

import java.util.List;

public interface DefaultRoleURL {

    public List<String> getDefaultRoleUrl();
}
