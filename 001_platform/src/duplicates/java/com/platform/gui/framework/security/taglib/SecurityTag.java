/*
 * JSP tag that shows its body only when the current Spring Security user holds a role allowed on
 * the tag's resource at the tag's permission level. doStartTag gets the rolePermissionService bean
 * from the web application context and loads the role-permission rows for the one resource. It
 * keeps the roles whose stored level covers the requested level in checkPermission and prefixes
 * them with ROLE_. It then compares those names with the authorities of the current
 * Authentication. The container must set both attributes before doStartTag runs.
 */
package com.platform.gui.framework.security.taglib;

import com.platform.gui.framework.security.model.ResourcePermission;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.RolePermission;
import com.platform.gui.framework.security.service.RolePermissionService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class SecurityTag extends TagSupport {
    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger(SecurityTag.class);

    /**
     * Resource name looked up in the role-permission store; it is passed as a one-element list to
     * listByResourceNames.
     */
    private String resource;

    /**
     * Level the page asks for, compared with each stored level in checkPermission; when it is not
     * set it stays 0, which matches only rows stored with level 0.
     */
    private int permission;

    /**
     * @return the resource
     */
    public String getResource() {
        return resource;
    }

    /**
     * @param resource
     *            the resource to set
     */
    public void setResource(String resource) {
        this.resource = resource;
    }

    /**
     * @return the permission
     */
    public int getPermission() {
        return permission;
    }

    /**
     * @param permission
     *            the permission to set
     */
    public void setPermission(int permission) {
        this.permission = permission;
    }

    @Override
    public int doStartTag() throws JspException {
        // Names are built as ROLE_ plus the role name so they compare directly with Spring
        // Security authority strings; duplicates do no harm because only contains is used.
        List<String> roleNames = new ArrayList<String>();

        // find RoleNames by Resource
        RolePermissionService rolePermissionService = this.getRolePermissionService();
        List<String> resName = new ArrayList<String>();
        resName.add(getResource());

        List<RolePermission> rolePermissions = rolePermissionService.listByResourceNames(resName);
        for (RolePermission rolePermission : rolePermissions) {
            Role role = rolePermission.getRole();
            ResourcePermission resPerm = rolePermission.getPermission();
            if (checkPermission(resPerm.getPermission())) {
                roleNames.add("ROLE_" + role.getName());
            }
        }

        // check roleNames
        boolean bln = false;
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // With no Authentication the body is skipped even when roles were found; the store has
        // already been queried by this point.
        if (null == authentication) {
            return SKIP_BODY;
        }

        Collection<? extends GrantedAuthority> grantedAuthorities = authentication.getAuthorities();
        if (logger.isDebugEnabled()) {
            for (GrantedAuthority grantedAuthority : grantedAuthorities) {
                logger.debug(grantedAuthority.getAuthority());
            }
        }

        // The loop does not stop at the first match; one matching authority is enough to show the
        // body.
        for (GrantedAuthority grantedAuthority : grantedAuthorities) {
            String authority = grantedAuthority.getAuthority();
            if (roleNames.contains(authority)) {
                bln = true;
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("permission tag: bln: " + bln);
        }

        if (bln) {
            return EVAL_BODY_INCLUDE;
        } else {
            return SKIP_BODY;
        }
    }

    /**
     * Always continues with the rest of the page, whether or not the body was shown.
     */
    @Override
    public int doEndTag() throws JspException {
        return EVAL_PAGE;
    }

    /**
     * A stored level grants the requested one when they are equal or the requested one is listed
     * for it. For example, stored 6 with requested 2 or 4 gives true, while stored 6 with
     * requested 1 gives false. Stored 7 grants any request from 1 to 7, a request of 0 matches
     * only stored 0, and stored values outside 0 to 7 give false.
     */
    private boolean checkPermission(int resPermission) {
        if (resPermission == 0 && this.permission == 0) { // none have all
            return true;
        } else if (resPermission == 1 && this.permission == 1) { // execution have execution
            return true;
        } else if (resPermission == 2 && this.permission == 2) { // read_only have read_only
            return true;
        } else if (resPermission == 3
                && (this.permission == 1 || this.permission == 2 || this.permission == 3)) { // read_execution have execution | read_only | read_execution
            return true;
        } else if (resPermission == 4 && this.permission == 4) { // write have write
            return true;
        } else if (resPermission == 5
                && (this.permission == 1 || this.permission == 4 || this.permission == 5)) { // write_execution have execution | write | write_execution
            return true;
        } else if (resPermission == 6
                && (this.permission == 2 || this.permission == 4 || this.permission == 6)) { // read_write have read_only | write | read_write
            return true;
        } else if (resPermission == 7 && this.permission > 0 && this.permission <= 7) { // read_write_execution have execution | read_only | write | read_execution | write_execution | read_write | read_write_execution
            return true;
        } else {
            return false;
        }
    }

    /**
     * Looks the bean up by name on every call, so the servlet context must carry a Spring web
     * application context with a bean named rolePermissionService.
     */
    private RolePermissionService getRolePermissionService() {
        ApplicationContext ctx = WebApplicationContextUtils
                .getWebApplicationContext(pageContext.getServletContext());
        return (RolePermissionService) ctx.getBean("rolePermissionService");
    }
}
