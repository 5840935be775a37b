/*
 * Answers whether a group name is special by exact lookup in a replaceable list, for both
 * SpecialUserGroupHandler interfaces it implements.
 */
package com.platform.gui.framework.security.authentication.handler;

import java.util.ArrayList;
import java.util.List;

public class CustomizedUserGroupHandler implements SpecialUserGroupHandler,
        com.platform.gui.framework.security.util.SpecialUserGroupHandler {

    private List<String> groups = new ArrayList<String>();

    public boolean isSpecial(String group){
        return groups.contains(group);
    }

    public List<String> getSpecialGroups(){
        return groups;
    }

    public void setSpecialGroups(List<String> groups){
        // Stores the caller's list itself, not a copy.
        this.groups=groups;
    }
}
