package com.platform.gui.framework.brand.service;

import jakarta.servlet.http.HttpServletRequest;

import com.platform.gui.framework.brand.model.BrandItem;

/**
 * A plug-in that supplies the branding of the login and main pages.
 */
public interface PMCBrandService {

	BrandItem getBrandItem(HttpServletRequest servletRequest);
}
