package com.platform.gui.framework.brand.model;

/**
 * The branding of the login and main pages a brand service supplies: the brand type, titles,
 * product names, edition and extra CSS.
 */
public class BrandItem {

	/** The brand types. */
	public interface BrandType {
		/** the product's own brand */
		String PUREBRAND = "PUREBRAND";
	}

	private String brandType;
	private String loginTitle;
	private String loginProductName;
	private String mainTitle;
	private String mainProductName;
	private String mainEdition;
	private String brandCss;

	public String getBrandType() {
		return brandType;
	}

	public void setBrandType(String brandType) {
		this.brandType = brandType;
	}

	public String getLoginTitle() {
		return loginTitle;
	}

	public void setLoginTitle(String loginTitle) {
		this.loginTitle = loginTitle;
	}

	public String getLoginProductName() {
		return loginProductName;
	}

	public void setLoginProductName(String loginProductName) {
		this.loginProductName = loginProductName;
	}

	public String getMainTitle() {
		return mainTitle;
	}

	public void setMainTitle(String mainTitle) {
		this.mainTitle = mainTitle;
	}

	public String getMainProductName() {
		return mainProductName;
	}

	public void setMainProductName(String mainProductName) {
		this.mainProductName = mainProductName;
	}

	public String getMainEdition() {
		return mainEdition;
	}

	public void setMainEdition(String mainEdition) {
		this.mainEdition = mainEdition;
	}

	public String getBrandCss() {
		return brandCss;
	}

	public void setBrandCss(String brandCss) {
		this.brandCss = brandCss;
	}
}
