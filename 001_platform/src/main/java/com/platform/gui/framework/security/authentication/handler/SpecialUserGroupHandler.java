/*
 * Contract for telling special group names apart and for reading or replacing their list.
 */
package com.platform.gui.framework.security.authentication.handler;

import java.util.List;

public interface SpecialUserGroupHandler {
    public boolean isSpecial(String group);

    public List<String> getSpecialGroups();

    public void setSpecialGroups(List<String> groups);
}
