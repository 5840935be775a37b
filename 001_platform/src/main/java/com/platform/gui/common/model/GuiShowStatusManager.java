package com.platform.gui.common.model;

import com.platform.gui.common.GuiHelper;

/**
 * Which parts of the pages are shown. {@code other} is "true" when the pmc.conf setting "other"
 * says so; the user configuration then drops the columns that edition does not show.
 */
public class GuiShowStatusManager {

    private static GuiShowStatusManager instance;

    public String other;

    private GuiShowStatusManager() {
        other = GuiHelper.getInstance().getConfigValue("other");
    }

    public static synchronized GuiShowStatusManager getInstance() {
        if (instance == null) {
            instance = new GuiShowStatusManager();
        }
        return instance;
    }
}
