/*
 * Bean holding named navigation menus, which the Juno serializer exposes under the property name
 * navigations.
 */
package com.platform.gui.pac.webservice.model.navigation;

import com.ibm.juno.core.annotation.BeanProperty;

import java.util.LinkedHashMap;
import java.util.Map;

public class Navigation {
	/**
	 * LinkedHashMap keeps menus in the order they were inserted when serialized.
	 */
	@BeanProperty(name = "navigations")
    private Map<String, NavigationMenu> navMenu = new LinkedHashMap<String, NavigationMenu>();

	public Map<String, NavigationMenu> getNavMenu() {
		return navMenu;
	}

	public void setNavMenu(Map<String, NavigationMenu> navMenu) {
		this.navMenu = navMenu;
	}

	
}
