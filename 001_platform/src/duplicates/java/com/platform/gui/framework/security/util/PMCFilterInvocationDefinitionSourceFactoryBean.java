/*
 * Produces the URL-to-role rules that Spring Security consults per request, as a singleton
 * FactoryBean product. getObject has buildRequestMap assemble an insertion-ordered map from path
 * pattern to role attributes and wraps it in a DefaultFilterInvocationSecurityMetadataSource.
 * Permission rows are loaded first, then a fixed pattern list and the configured default-role URL
 * groups, each mapped to every role listed by default. Both services must be injected before
 * getObject runs, and the default URL groups are optional.
 */
package com.platform.gui.framework.security.util;

import com.platform.gui.common.util.LocaleUtil;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.service.RolePermissionService;
import com.platform.gui.framework.security.service.RoleService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.access.SecurityConfig;
import org.springframework.security.web.access.intercept.DefaultFilterInvocationSecurityMetadataSource;
import org.springframework.security.web.access.intercept.FilterInvocationSecurityMetadataSource;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;
import org.springframework.security.web.util.matcher.RequestMatcher;

/**
 * {@link FactoryBean} which sets up a {@link FilterInvocationSecurityMetadataSource}
 * from the url role permissions.
 */
public class PMCFilterInvocationDefinitionSourceFactoryBean implements FactoryBean {
    private static Logger logger = Logger.getLogger(PMCFilterInvocationDefinitionSourceFactoryBean.class);

    private RoleService roleService;

    private RolePermissionService rolePermissionService;

    /**
     * Optional groups of URL patterns; buildRequestMap skips them when this is null.
     */
    private DefaultRoleURL[] defaultRoleUrl;

    // unsecured resources list not reflect into db
    private static final String[] unsecuredResourcesList = {
            "/framework/**/*",
            "/service/**/*",
            "/pac/workload/**/*",
            "/job/**/*",
            "/ppm/**/*",
            "/application/**/*",
            "/webservice/pac/**/*",
            "/webservice/workload/**/*",
            "/pac/category/**/*",
            "/dataexplore/**/*",
            };

    /**
     * Added before each role name, so a row role "USER" becomes the attribute "ROLE_USER".
     */
    private static final String ROLE_PREFIX = "ROLE_";

    @Override
    public boolean isSingleton() {
        // Spring caches the singleton product, so later permission changes are not reflected
        // without creating the bean again.
        return true;
    }

    @Override
    public Class getObjectType() {
        return FilterInvocationSecurityMetadataSource.class;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object getObject() {
        LinkedHashMap<RequestMatcher, Collection<ConfigAttribute>> requestMap;
        try {
            requestMap = this.buildRequestMap();
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
            // The failure is logged and rethrown unchecked with the same message, which stops bean
            // creation.
            throw new IllegalStateException(ex.getMessage(), ex);
        }

        // Requests are matched against the patterns in insertion order and the first match
        // supplies the required roles, so the order built below matters.
        Object obj = new DefaultFilterInvocationSecurityMetadataSource(requestMap);
        if (logger.isDebugEnabled()) {
            logger.debug("obj: " + obj);
        }
        return obj;
    }

    /**
     * Build a map of url RolePermission
     */
    private LinkedHashMap<RequestMatcher, Collection<ConfigAttribute>> buildRequestMap() {

        LinkedHashMap<RequestMatcher, Collection<ConfigAttribute>> urlRolesMap = null;// linkedhashmap keeps the insertion order

        // Each row carries the URL pattern at index 0 and the role name at index 1.
        List<Object[]> rolePermList = rolePermissionService.listForRolePermissionUrl();
        RequestMatcher tempRequestMatcher = null;
        ConfigAttribute tempConfigAttribute = null;
        urlRolesMap = new LinkedHashMap<RequestMatcher, Collection<ConfigAttribute>>();
        for (Object[] rolePermItem : rolePermList) {
            String url = rolePermItem[0].toString();
            AntPathRequestMatcher matcher = new AntPathRequestMatcher(url);
            SecurityConfig config = new SecurityConfig(ROLE_PREFIX + rolePermItem[1].toString());

            if (!urlRolesMap.containsKey(matcher)) {
                urlRolesMap.put(matcher,new ArrayList<ConfigAttribute>());
            }
            if (!urlRolesMap.get(matcher).contains(config)) {
                urlRolesMap.get(matcher).add(config);
            }
        }

        // get available rolelist
        List<Role> roles = roleService.listByDefault(true, LocaleUtil.DEFAULT_LOCALE);
        // One shared list instance is the value for every fixed and default pattern added next.
        List<ConfigAttribute> availableRolesList = this.mapRoleListToConfigList(roles);

        // add unsecured resource
        for (String unsecureResource:unsecuredResourcesList) {
            // Re-putting a pattern already loaded from rows overwrites its roles but keeps its
            // original position in the order.
            urlRolesMap.put(new AntPathRequestMatcher(unsecureResource), availableRolesList);
        }

        // add default role by url
        if (null != defaultRoleUrl) {
            for (DefaultRoleURL defaultRoleURLItem : defaultRoleUrl) {
                List<String> urlList = defaultRoleURLItem.getDefaultRoleUrl();
                for (String url : urlList) {
                    // Default-group patterns go after everything else unless already present, in
                    // which case their roles are replaced in place.
                    urlRolesMap.put(new AntPathRequestMatcher(url), availableRolesList);
                }
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("requestMap: " + urlRolesMap);
        }

        return urlRolesMap;
    }

    private List<ConfigAttribute> mapRoleListToConfigList(List<Role> roles) {
        return this.mapRoleListToConfigList(roles, ROLE_PREFIX);
    }

    /**
     * A null role list gives null, an empty one gives an empty list, and a null prefix is treated
     * as empty.
     */
    private List<ConfigAttribute> mapRoleListToConfigList(List<Role> roles, String prefix) {

        List<ConfigAttribute> configAttributeList = null;
        // map roleName to ConfigAttribute, same prefix
        if (roles != null) {
            if (prefix == null) {
                prefix = "";
            }
            configAttributeList = new ArrayList<ConfigAttribute>();
            for (Role role : roles) {
                configAttributeList.add(new SecurityConfig(prefix + role.getName()));
            }
        }

        return configAttributeList;
    }

    /**
     * @param roleService
     *            the roleService to set
     */
    public void setRoleService(RoleService roleService) {
        this.roleService = roleService;
    }

    /**
     * @param rolePermissionService
     *            the rolePermissionService to set
     */
    public void setRolePermissionService(RolePermissionService rolePermissionService) {
        this.rolePermissionService = rolePermissionService;
    }

    /**
     * Keeps the given array; with no arguments it is empty and contributes no URLs.
     */
    public void setDefaultRoleUrl(DefaultRoleURL... defaultRoleUrls) {
        this.defaultRoleUrl = defaultRoleUrls;
    }


}
