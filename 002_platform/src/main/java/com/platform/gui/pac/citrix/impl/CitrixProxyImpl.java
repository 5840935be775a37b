package com.platform.gui.pac.citrix.impl;

public class CitrixProxyImpl {
}
