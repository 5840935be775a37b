package com.platform.gui.common.jni;

/**
 * The workload manager's administrators; BaseServiceFactory hands out its implementation
 * {@link LsfCommonApiImpl}.
 */
public interface LsfCommonApi {

    String[] getLsfAdminList();

    boolean authLsfAdmin(String userName);
}
