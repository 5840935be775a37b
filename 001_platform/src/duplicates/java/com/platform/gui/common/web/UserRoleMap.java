/*
 * Builds per-session page access flags from a user's ACL properties file and answers access checks
 * from them. loadUserRoleMap reads the session user's role and opens the ACL stream through
 * FileControlUtil. For each page key, it stores "1" if the role appears in that key's
 * semicolon-separated role list and "0" otherwise. Each flag goes into the session as an attribute
 * named after the page, and also into a map kept under "USERACL". isActionOK only reads those
 * per-page attributes, so it returns false for every page until a load has run. Once "USERACL"
 * exists, later loads return early and the flags stay as first computed for that session.
 */
package com.platform.gui.common.web;

import com.platform.gui.common.exception.GuiException;
import com.platform.gui.common.model.SessionUserInfo;
import com.platform.gui.common.util.FileControlUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

import javax.servlet.http.HttpSession;

public class UserRoleMap {

  /**
   * Holds the parsed ACL properties from the latest load that got past the "USERACL" check; it
   * stays null until then and is not touched by loads that return early.
   */
  private Properties pageMap = null;

  public Properties getPageMap() {
    return pageMap;
  }

  public void loadUserRoleMap(HttpSession session) throws GuiException {

    SessionUserInfo sessUser = (SessionUserInfo) session
        .getAttribute("com.platform.gui.common.SESSION_USER");

    // get user role
    if (sessUser == null || sessUser.getUserRole() == null) {
      // A missing user or role ends the load with an error before any ACL file is looked up.
      throw new GuiException("guiException.NoUserRole");
    }
    String userRole = sessUser.getUserRole();

    // Load the user's ACL map file.
    InputStream is = null;
    try {
      // The prefix, suffix and user name are handed to FileControlUtil before getUserAcl is
      // called.
      FileControlUtil.setConfDir("users_", ".acl",
          sessUser.getUserName());

      is = FileControlUtil.getUserAcl();
    } catch (FileNotFoundException fnfe) {
      throw new GuiException("guiException.NoExistMapFile",
          new String[] { fnfe.getMessage() });
    } catch (IOException ioe) {
      throw new GuiException("guiException.FailedReadMapFile",
          new String[] { ioe.getMessage() });
    } catch (Exception e) {
      // Any other exception is reported as a missing map file named "users.acl" rather than with
      // the exception's own message.
      throw new GuiException("guiException.NoExistMapFile",
          new String[] { "users.acl" });
    }
    if (is == null) {
      throw new GuiException("guiException.NoExistMapFile",
          new String[] { "users.acl" });
    }

    // check for existence...
    HashMap<String, String> userAcl = null;
    userAcl = (HashMap<String, String>) session
        .getAttribute("USERACL");
    // A map already in the session means the flags were built earlier; the stream opened above is
    // closed and nothing is recomputed.
    if (userAcl != null) {
      try {
        is.close();
      } catch (IOException e) {
        // ignore
      }
      return;
    }
    userAcl = new HashMap<String, String>();

    pageMap = new Properties();
    try {
      // read the map file into the page map
      pageMap.load(is);
      is.close();
    } catch (IOException e) {
      throw new GuiException("guiException.FailedReadMapFile", new String[] { "" });
    }
    Enumeration<?> nameEnum = pageMap.propertyNames();
    while (nameEnum.hasMoreElements()) {
      String name = (String) nameEnum.nextElement();
      String value = pageMap.getProperty(name);

      // There is not role.
      if (value == null || value.length() == 0) {
        // An empty role list denies the page: "0" is written both as a session attribute and into
        // the map.
        session.setAttribute(name, "0");
        userAcl.put(name, "0");
        continue;
      }

      // Example: value "admin;operator" with role "operator" splits into two entries, and the
      // second matches, giving "1". Matching is exact and case-sensitive, so " operator" with a
      // leading space would not match.
      String[] roles = value.split(";");
      String roleFlag = new String("0");
      for (int i = 0; i < roles.length; i++) {
        if (roles[i] != null && userRole.equals(roles[i])) {
          roleFlag = new String("1");
          break;
        }
      }
      session.setAttribute(name, roleFlag);
      userAcl.put(name, roleFlag);
    }

    // Stored last, so a later call finds it and skips the rebuild.
    session.setAttribute("USERACL", userAcl);

  }

  public boolean isActionOK(String pageName, HttpSession session)
      throws GuiException {

    // A page absent from the ACL file never got an attribute, so it reads as null here and is
    // denied.
    String userRoleFlag = (String) session.getAttribute(pageName);
    // Any value other than null, "0" or empty grants access; the load writes only "0" or "1".
    if (userRoleFlag == null || userRoleFlag.equals("0")
        || userRoleFlag.length() == 0) {
      return false;
    }
    return true;
  }
}
