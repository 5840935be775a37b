package com.platform.gui.framework.security.util;

import java.util.List;

/**
 * This interface can be implemented if there is needed to mark some user group
 * as special user group according to user-defined logics.
 * 
 */
public interface SpecialUserGroupHandler {
    /**
     * whether this group is a special group
     * 
     * @return true if this group is a special group
     * @return false if this group is not a special group
     */
    public boolean isSpecial(String groupName);

    /**
     * @return special groups
     */
    public List<String> getSpecialGroups();

    /**
     * set up special groups
     * 
     * @param specialGroups
     */
    public void setSpecialGroups(List<String> specialGroups);
}
