/*
 * Carries a list of share users alongside an error message; the two fields are set and read
 * independently, and nothing links them.
 */
package com.platform.gui.pac.job.model;

import java.util.List;

public class ShareUserJsonTable {
    private String errorMsg;
    private List<ShareUserBean> shareUsers;

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public List<ShareUserBean> getShareUsers() {
        return shareUsers;
    }

    public void setShareUsers(List<ShareUserBean> shareUsers) {
        this.shareUsers = shareUsers;
    }
}
