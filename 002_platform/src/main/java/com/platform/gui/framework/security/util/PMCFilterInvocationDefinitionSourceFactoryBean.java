/*
 * Spring FactoryBean that builds one FilterInvocationSecurityMetadataSource, the table that maps
 * URL patterns to the roles allowed to reach them. buildRequestMap first adds the patterns and
 * roles from the role-permission rows. It then maps the fixed unsecured patterns and any
 * configured default-role URLs to the list of default roles. roleService and rolePermissionService
 * must both be set before getObject runs.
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
 * The <code>PMCFilterInvocationDefinitionSourceFactoryBean</code> builds the same kind of <code>FilterInvocationSecurityMetadataSource</code>
 * as <code>FilterInvocationDefinitionSourceFactoryBean</code>, adding all default roles to the unsecured resources and default role URLs.
 */
public class PMCFilterInvocationDefinitionSourceFactoryBean implements FactoryBean {
	private static Logger logger = Logger.getLogger(PMCFilterInvocationDefinitionSourceFactoryBean.class);

	private RoleService roleService ;
	private RolePermissionService rolePermissionService ;
	/**
	 * Optional; when left null, no default-role URLs are added.
	 */
	private DefaultRoleURL[] defaultRoleUrl;

	private static final String[] unsecuredResourcesList = {"/framework/**/*", "/service/**/*", "/pac/workload/**/*", "/job/**/*", "/ppm/**/*", "/application/**/*", "/webservice/pac/**/*", "/webservice/workload/**/*", "/pac/category/**/*", "/dataexplore/**/*"};

	private static final String ROLE_PREFIX = "ROLE_";

    /**
     * Spring keeps the single built source, so the map reflects the roles and permissions as they
     * were when it was built.
     */
    @Override
	public boolean isSingleton() {
		return true;
	}

	public Class getObjectType() {

		return FilterInvocationSecurityMetadataSource.class;
	}

	@Override
	public Object getObject() {
		LinkedHashMap<RequestMatcher  , Collection<ConfigAttribute> > requestMap;
		Object obj;
		try {
			// Any failure, including a service that was never set, is rethrown as
			// IllegalStateException, so no source is made from a partial map.
			requestMap =  buildRequestMap();
		} catch(Exception ex) {
			logger.error(ex.getMessage(), ex);
			//If for some reason the urls & roles aren't built, do not create the metadata source.
			throw new IllegalStateException("Unable to build URL/role request map", ex);
		}
		obj = new DefaultFilterInvocationSecurityMetadataSource(requestMap);
		if(logger.isDebugEnabled()) {
			logger.debug("obj: "+obj);
		}
		return obj;
	}
	private LinkedHashMap<RequestMatcher  , Collection<ConfigAttribute> > buildRequestMap() {
		// Each row holds the URL pattern at index 0 and the role name at index 1; a null element
		// fails with an exception.
		List<Object[]> rolePermList = rolePermissionService.listForRolePermissionUrl();

		RequestMatcher tempRequestMatcher = null;

		ConfigAttribute tempConfigAttribute = null;
		//LinkedHashMap allows for the first found entry to match from the order in which it was inserted
		LinkedHashMap<RequestMatcher  , Collection<ConfigAttribute> > urlRolesMap = new LinkedHashMap<RequestMatcher  , Collection<ConfigAttribute> >();
		for (Object[] rolePermItem : rolePermList) {
			String url = rolePermItem[0].toString();
			tempRequestMatcher = new AntPathRequestMatcher(url);
			SecurityConfig config = new SecurityConfig(ROLE_PREFIX + rolePermItem[1].toString());
			if (!urlRolesMap.containsKey(tempRequestMatcher)) {
				urlRolesMap.put(tempRequestMatcher, new ArrayList<>());
			}

			if (!urlRolesMap.get(tempRequestMatcher).contains(config)) {
				urlRolesMap.get(tempRequestMatcher).add(config);
			}
		}



		// Only roles flagged as default are loaded; every following entry shares this one list
		// instance.
		List<Role> roles = roleService.listByDefault(true, LocaleUtil.DEFAULT_LOCALE);
		List<ConfigAttribute> availableRolesList = mapRoleListToConfigList(roles);
		// Unsecured resources are accessible by all role. 
		for(String unsecureResource: unsecuredResourcesList){
			// If a permission row already used this pattern, put replaces its roles but keeps its
			// earlier place in the LinkedHashMap order.
			urlRolesMap.put(new AntPathRequestMatcher(unsecureResource), availableRolesList) ;
		}
		
		// URLs from every DefaultRoleURL go in last, with the same default roles.
		if(null != defaultRoleUrl) {
			for (DefaultRoleURL defaultRoleURLItem : defaultRoleUrl) {
				List<String> urlList = defaultRoleURLItem.getDefaultRoleUrl();

					for(String url: urlList){
						urlRolesMap.put(new AntPathRequestMatcher(url), availableRolesList) ;
					}

			}
		}

		
		if(logger.isDebugEnabled()) {
			logger.debug("requestMap: "+urlRolesMap);
		}
		return urlRolesMap;
	}
	
	/**
	 * Maps a List of <code>Role</code> to a List<ConfigAttribute> using the role prefix.  This is currently used for mapping
	 * all available <code>Role</code>.
	 * @param roles
	 */
	private List<ConfigAttribute> mapRoleListToConfigList(List<Role> roles) {
		// Gives null when roles is null; a null prefix counts as empty.
		return mapRoleListToConfigList(roles, ROLE_PREFIX);
	}
	
	private List<ConfigAttribute> mapRoleListToConfigList(List<Role> roles, String prefix) {
		List<ConfigAttribute> configAttributeList = null;
		if(roles!=null) {
			if(prefix==null) {
				prefix = "";
			}
			configAttributeList = new ArrayList<ConfigAttribute>();
			for (Role role : roles) {
				configAttributeList.add(new SecurityConfig(prefix+role.getName()));
			}
		}
		
		return configAttributeList;
	}
	
	public void setRoleService(RoleService roleService) {
		this.roleService = roleService;
	}
	
	public void setRolePermissionService(RolePermissionService rolePermissionService) {
		this.rolePermissionService = rolePermissionService;
	}
	public void setDefaultRoleUrl(DefaultRoleURL... defaultRoleUrls) {
		this.defaultRoleUrl = defaultRoleUrls;
	}
}
