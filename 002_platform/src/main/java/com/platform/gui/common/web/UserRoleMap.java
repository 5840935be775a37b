/*
 * Turns a per-user ACL properties file into page permission flags stored in the HTTP session. Each
 * property key names a page and its value lists roles separated by semicolons. The session gets
 * one attribute per page, "1" when the session user's role is listed and "0" otherwise, plus a
 * USERACL map of the same pairs. If USERACL is already present the file is opened and closed again
 * but not parsed. isActionOK later reads these per-page attributes straight from the session.
 */
package com.platform.gui.common.web;

import com.platform.gui.common.exception.GuiException;
import com.platform.gui.common.model.SessionUserInfo;
import com.platform.gui.common.util.FileControlUtil;

import jakarta.servlet.http.HttpSession;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

public class UserRoleMap {

    /**
     * Filled only by a full load, so it stays null when loadUserRoleMap returns early or fails.
     */
    private Properties pageMap = null;

    public Properties getPageMap() {
        return pageMap;
    }

    public void loadUserRoleMap(HttpSession session) throws GuiException {
        SessionUserInfo sessUser = (SessionUserInfo) session.getAttribute("com.platform.gui.common.SESSION_USER");
        if (sessUser == null || sessUser.getUserRole() == null) {
            throw new GuiException("guiException.NoUserRole");
        }
        String userRole = sessUser.getUserRole();
        InputStream is = null;
        try {
            // FileNotFoundException must be caught before IOException because it is a subclass;
            // missing files are reported with the exception message, other read errors as
            // FailedReadMapFile, and anything else as a missing "users.acl".
            FileControlUtil.setConfDir("users_", ".acl", sessUser.getUserName());
            is = FileControlUtil.getUserAcl();
        } catch (FileNotFoundException fne) {
            throw new GuiException("guiException.NoExistMapFile", new String[]{fne.getMessage()});
        } catch (IOException eo) {
            throw new GuiException("guiException.FailedReadMapFile", new String[]{eo.getMessage()});
        } catch (Exception e) {
            throw new GuiException("guiException.NoExistMapFile", new String[]{"users.acl"});
        }

        if (is == null) {
            throw new GuiException("guiException.NoExistMapFile", new String[]{"users.acl"});
        }

        HashMap userAcl = null;
        // skip if the acl is already loaded for this session
        userAcl = (HashMap) session.getAttribute("USERACL");
        // Closes the already opened stream before skipping the reload, and ignores a failure to
        // close it.
        if (userAcl != null) {
            try {
                is.close();
            } catch (IOException e) {
                // ignore close failure
            }
            return;
        }
        userAcl = new HashMap();
        pageMap = new Properties();
        try {
            pageMap.load(is);
            is.close();
        } catch (IOException e) {
            throw new GuiException("guiException.FailedReadMapFile", new String[]{""});
        }

        Enumeration nameE = pageMap.propertyNames();
        while (nameE.hasMoreElements()) {
            String name = (String) nameE.nextElement();
            String value = pageMap.getProperty(name);
            if (value != null && value.length() != 0) {
                // Roles are compared exactly, with no trimming and with case kept; for "admin=1;2"
                // role "2" gives "1" and role "3" gives "0", and "1; 2" does not match "2".
                String[] roles = value.split(";");
                String roleFlag = new String("0");
                for (int i = 0; i < roles.length; i++) {
                    if (roles[i] != null && userRole.equals(roles[i])) {
                        roleFlag = new String("1");
                        break;
                    }
                }

                // The page key itself is used as the session attribute name, so ACL keys share the
                // session namespace with every other attribute.
                session.setAttribute(name, roleFlag);
                userAcl.put(name, roleFlag);
            } else {
                session.setAttribute(name, "0");
                userAcl.put(name, "0");
            }
        }
        session.setAttribute("USERACL", userAcl);
    }

    /**
     * Returns true only for a non-empty flag other than "0", so pages that are missing from the
     * ACL are denied.
     */
    public boolean isActionOK(String pageName, HttpSession session) throws GuiException {
        String userRoleFlag = (String) session.getAttribute(pageName);
        if (userRoleFlag == null || userRoleFlag.equals("0")
            || userRoleFlag.length() == 0) {
            return false;
        }
        return true;
    }
}
