package com.platform.gui.common.jni;

/**
 * {@link LsfCommonApi} over the native library of the common GUI calls (libguicommon).
 */
public class LsfCommonApiImpl implements LsfCommonApi {

    static {
        System.loadLibrary("guicommon");
    }

    public native String[] getLsfAdminList();

    public native boolean authLsfAdmin(String userName);
}
