package com.platform.gui.pac.webservice.model.navigation;

/**
 * One menu of the navigation, the value Navigation keeps under the menu's name (serialised as a
 * bean under "navigations"). Its callers read no member of it.
 */
public class NavigationMenu {
}
