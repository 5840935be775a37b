/*
 * Loads role assignments for flow control administrators from the JFD admin API. When JFD is
 * installed and FlowUtil.login succeeds, each name from getControlAdmins becomes one UserRole with
 * the Flow Control Administrator role. Failures are logged instead of thrown, and logout runs in
 * the finally block on every path through the try.
 */
package com.platform.gui.ppm.plugin.security.loader;

import com.platform.LSFJobFlow.api.JFAdminManager;
import com.platform.LSFJobFlow.api.JFException;
import com.platform.LSFJobFlow.api.JFLoginManager;
import com.platform.gui.framework.security.loader.LoadException;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserRole;
import com.platform.gui.ppm.common.util.FlowUtil;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This provider links the user to get his roles <br>
 * 
 * 
 * 
 */
public class PPMControlAdminUserRoleLoaderProvider extends AbstractPPMUserRoleLoaderProvider {

    /**
     * Logger for this class
     */
    private Logger logger = Logger.getLogger(getClass());

    /**
     * The role name of the control administration<br>
     */

    public static final String ROLE_NAME = "Flow Control Administrator";

    /**
     * {@inheritDoc}
     */
    public Set<UserRole> load() throws LoadException {
        // Stays empty when JFD is missing, when login fails, or when a JFException or IOException
        // is caught before any entry is added.
        Set<UserRole> userRoles = new HashSet<UserRole>();
        if (hasPPM()) {
            try {
                if (!FlowUtil.login()) {
                    // The finally block still calls logout after this early return.
                    return userRoles;
                }
                JFAdminManager jfAdminManager = new JFAdminManager();
                String[] admins = jfAdminManager.getControlAdmins();
                for (String admin : admins) {
                    User user = new User();
                    user.setName(admin);
                    Role role = new Role();
                    role.setName(ROLE_NAME);
                    UserRole userRole = new UserRole();
                    userRole.setUser(user);
                    userRole.setRole(role);
                    userRoles.add(userRole);
                }
            } catch (JFException e) {
                // The error is reduced to its message in the log, and the empty or partly filled
                // set is returned.
                logger.error(e.getMessage());
            } catch (IOException e) {
                logger.error(e.getMessage());
            } finally {
                JFLoginManager.logout();
            }
        }
        return userRoles;
    }
}
