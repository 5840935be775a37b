/*
 * Builds the branding for the login and main pages of the current request. It picks an edition
 * label from free license counts, fills a BrandItem with localized titles and product names, and
 * attaches CSS gathered from the branding customization service. initSkin stages that CSS in the
 * brandCss field, and getBrandItem then copies it into the item. Any failure while filling the
 * item is logged, and the partly filled item is still returned.
 */
package com.platform.gui.pac.plugin;

import com.platform.gui.framework.brand.model.BrandItem;
import com.platform.gui.framework.brand.service.PMCBrandService;
import com.platform.gui.framework.license.LicenseManager;
import com.platform.gui.framework.portal.service.BrandingCustomizationService;
import com.platform.gui.pac.util.MessageUtil;

import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class PACBrandServiceImp implements PMCBrandService {

	private Logger logger = Logger.getLogger(PACBrandServiceImp.class);
	private String brandCss;
	
	@Override
	public BrandItem getBrandItem(HttpServletRequest servletRequest) {
		// The locale comes from the Struts action context request, not from the servletRequest
		// argument.
		ResourceBundle bundle = ResourceBundle.getBundle("com.platform.gui.pac.plugin.package",ServletActionContext.getRequest().getLocale());
		BrandItem brandItem = new BrandItem();
		String edition = null;
		int free_standard = LicenseManager.getFreeLicenses(LicenseManager.FEATURE_STANDARD_EDITION,true);
		int free_express = LicenseManager.getFreeLicenses(LicenseManager.FEATURE_EXPRESS_EDITION,true);
		try {
			// Standard takes precedence. With 3 free standard and 0 free express licenses, the
			// edition is the empty string; express is checked only when no standard license is
			// free; otherwise the basic label is used.
			if (free_standard > 0){
				edition = "";
		    }else if (free_express > 0){
		    	edition = MessageUtil.getMessage(bundle,"pac.plugin.express.edition");
		    }else{
		    	edition = MessageUtil.getMessage(bundle,"pac.plugin.basic.edition");
		    }
			/* login page start*/
			brandItem.setBrandType(BrandItem.BrandType.PUREBRAND);
			brandItem.setLoginTitle(MessageUtil.getMessage(bundle,"pac.plugin.login.welcome"));
			// The edition label is substituted into the login product name message as its only
			// argument.
			brandItem.setLoginProductName(MessageUtil.getMessage(bundle,"pac.plugin.login.product.name", new String[] { edition }));
			
			/* login page end*/
			
			/* main page start*/
			brandItem.setMainTitle(MessageUtil.getMessage(bundle,"pac.plugin.main.title"));
			brandItem.setMainProductName(MessageUtil.getMessage(bundle,"pac.plugin.main.product.name"));
			brandItem.setMainEdition(edition);
			// initSkin must run before setBrandCss because it is what refreshes the field; if it
			// throws, setBrandCss is skipped and the item gets no CSS.
			initSkin();
			brandItem.setBrandCss(brandCss);
			/* main page end*/
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		return brandItem;
	}

	/**
	 * Joins every line from the branding service into one string, each followed by a newline:
	 * lines "a" and "b" give "a\nb\n", and an empty list gives "".
	 */
	private void initSkin() throws Exception{
		BrandingCustomizationService bcsInstance = BrandingCustomizationService.getInstance();
        final StringBuffer sb = new StringBuffer();
		final List<String> brandCSSContent = bcsInstance.getBrandCSSContent();
		if(!brandCSSContent.isEmpty()){
			Iterator<String> iterator = brandCSSContent.iterator();
			while(iterator.hasNext()){
				String it = iterator.next();
				sb.append(it + "\n");
			}
		}
		brandCss = sb.toString();
	}
	
	public String getBrandCss() {
		return brandCss;
	}

	public void setBrandCss(String brandCss) {
		this.brandCss = brandCss;
	}

}
