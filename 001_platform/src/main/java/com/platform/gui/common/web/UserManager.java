/*
 * Authenticates a user by name and password or by token, through a GuiAuthentication service
 * obtained from a factory, and turns failures into GuiException message keys. Login grants
 * authorities and stores encrypted copies of the name and password, which UserAuth.setUserCookie
 * puts into cookies.
 */
package com.platform.gui.common.web;

import com.platform.gui.common.exception.GuiException;
import com.platform.gui.common.factory.BaseServiceFactory;
import com.platform.gui.common.factory.GenericServiceFactory;
import com.platform.gui.common.model.SessionUserInfo;
import com.platform.gui.common.security.AuthenticationException;
import com.platform.gui.common.security.GuiAuthentication;
import com.platform.gui.common.security.grantor.AuthorityGrantorManager;
import com.platform.gui.common.util.DesEncrypter;

import org.apache.log4j.Logger;

public class UserManager {
    private static Logger logger = Logger.getLogger(UserManager.class);

    public UserManager() {
    }

    public SessionUserInfo performLogin(String username, String password) throws Exception {
        BaseServiceFactory factory = new BaseServiceFactory();
        GuiAuthentication auth = factory.getService(GuiAuthentication.class);
        SessionUserInfo userInfo = null;

        try {
            userInfo = auth.authUser(username, password);
        } catch (AuthenticationException ex) {
            // The authentication error is replaced by a message key, so its detail is not passed
            // on.
            throw new GuiException("GuiException.login.failedToLogin");
        }

        logger.debug(username + "logon successfully!");
        AuthorityGrantorManager manager = new AuthorityGrantorManager();
        manager.grant(userInfo);

        if (userInfo == null) {
            throw new GuiException("GuiException.login.failedToLogin");
        } else {
            // The encrypted copies are kept on the user object alongside the plain values.
            userInfo.setEncryptedUserName(DesEncrypter.getInstance().encrypt(userInfo.getUserName()));
            userInfo.setEncryptedPassword(DesEncrypter.getInstance().encrypt(userInfo.getPassword()));
        }

        return userInfo;
    }

    /**
     * Returns the authenticated user, or null when the GuiException message is
     * "VEME_AUTH_FAIL_CRED_EXPIRE". Authorities are granted only when needGrand is true.
     */
    public SessionUserInfo verifyToken(String token, boolean needGrand) throws Exception {
        if (token == null) {
            throw new GuiException("GuiException.login.wronguserinfo");
        }

        SessionUserInfo userInfo = null;
        try {
            GenericServiceFactory<GuiAuthentication> factory = new GenericServiceFactory<GuiAuthentication>();
            GuiAuthentication auth = factory.getService(GuiAuthentication.class);

            try {
                userInfo = auth.authUserToken(token);
            } catch (AuthenticationException ex) {
                throw new GuiException("GuiException.login.failedToLogin");
            }

            if (needGrand) {
                AuthorityGrantorManager manager = new AuthorityGrantorManager();
                manager.grant(userInfo);
            }
            if (userInfo == null) {
                throw new GuiException("GuiException.login.failedToLogin");
            }
        } catch (GuiException guiE) {
            if (guiE.getMessage() != null && guiE.getMessage().equals("VEME_AUTH_FAIL_CRED_EXPIRE")) {
                return null;
            } else if (guiE.getMessage() == null && guiE.getErrorCode() == null) {
                throw new GuiException("GuiException.login.failedToLogin");
            }

            throw guiE;
        }

        return userInfo;
    }
}
