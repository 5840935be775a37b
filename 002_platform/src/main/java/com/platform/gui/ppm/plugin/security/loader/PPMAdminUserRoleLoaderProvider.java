/*
 * Loads role assignments for flow administrators from the JFD admin API. When JFD is installed and
 * FlowUtil.login succeeds, each name from getAdmins gets two UserRole entries, Flow Administrator
 * and Flow Designer, which share one User object. API and I/O failures are logged rather than
 * thrown, and logout runs in the finally block once the try is entered.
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
public class PPMAdminUserRoleLoaderProvider extends AbstractPPMUserRoleLoaderProvider {

    /**
     * Logger for this class
     */
    private Logger logger = Logger.getLogger(getClass());

    /**
     * The role name of the administration<br>
     */
    public static final String ROLE_NAME = "Flow Administrator";

    /**
     * Flow Designer role name<br>
     */
    public static final String FLOW_DESIGNER_ROLE_NAME = "Flow Designer";
    
    /**
     * {@inheritDoc}
     */
    public Set<UserRole> load() throws LoadException {
        // Returned empty when JFD is missing, when login fails, or when an exception is caught
        // before any admin is added.
        Set<UserRole> userRoles = new HashSet<UserRole>();
        if (hasPPM()) {
            try {
                if (!FlowUtil.login()) {
                    // Returning here still runs the finally block, so logout follows even a failed
                    // login.
                    return userRoles;
                }
                JFAdminManager jfAdminManager = new JFAdminManager();
                String[] admins = jfAdminManager.getAdmins();
                for (String admin : admins) {
                    User user = new User();
                    user.setName(admin);
                    Role role = new Role();
                    role.setName(ROLE_NAME);
                    Role flowDesignerRole = new Role();
                    flowDesignerRole.setName(FLOW_DESIGNER_ROLE_NAME);
                    UserRole userRole = new UserRole();
                    userRole.setUser(user);
                    userRole.setRole(role);
                    UserRole flowDesignerUserRole = new UserRole();
                    flowDesignerUserRole.setUser(user);
                    flowDesignerUserRole.setRole(flowDesignerRole);
                    userRoles.add(userRole);
                    // For two admin names, for example, the set ends with four entries, two per
                    // admin.
                    userRoles.add(flowDesignerUserRole);
                }
            } catch (JFException e) {
                // Only the message is logged, without the stack trace, and LoadException is never
                // thrown from this method.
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
