package com.platform.gui.common.jni;

import com.platform.gui.common.model.SessionUserInfo;

/**
 * Loads the native library of the common GUI calls (libguicommon) and holds its one instance.
 */
public class GuiCommonJniLoader {

    public static final GuiCommonJniLoader api;

    static {
        System.loadLibrary("guicommon");
        api = new GuiCommonJniLoader();
    }

    /** The user with its resource-layer role ("1" administrator, "2" consumer, "3" user); no role when the check fails. */
    public native SessionUserInfo authVemUser(String userName, String password);

    public native String[] getOSaccounts();
}
