package com.platform.gui.framework.brand.model;

import java.util.Properties;

/**
 * What the main page is built with: the GUI configuration (pmc.conf) and the branding.
 */
public class Brand {

	private Properties pmcconfprops = new Properties();
	private BrandItem brandItem;

	public Properties getPmcconfprops() {
		return pmcconfprops;
	}

	public void setPmcconfprops(Properties pmcconfprops) {
		this.pmcconfprops = pmcconfprops;
	}

	public BrandItem getBrandItem() {
		return brandItem;
	}

	public void setBrandItem(BrandItem brandItem) {
		this.brandItem = brandItem;
	}
}
