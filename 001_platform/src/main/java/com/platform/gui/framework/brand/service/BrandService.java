package com.platform.gui.framework.brand.service;

import java.util.List;
import java.util.Properties;

import org.apache.struts2.ServletActionContext;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

import com.platform.gui.common.util.SpringWiringByTypeUtil;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.brand.model.Brand;
import com.platform.gui.framework.brand.model.BrandItem;
import com.platform.gui.framework.service.PMCMainService;

/**
 * Builds the brand of the main page from the GUI configuration and the brand plug-ins
 * (PMCBrandService beans), and hands the main page plug-ins (PMCMainService beans).
 */
public class BrandService implements ApplicationContextAware {

	private ApplicationContext applicationContext;

	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	public Brand getBrandObj() {
		Brand brand = new Brand();
		Properties props = GuiHelper.getInstance().getProps();
		if (props != null) {
			brand.setPmcconfprops(props);
		}
		List<PMCBrandService> brandServices = SpringWiringByTypeUtil.retrieveListOfType(
				applicationContext, PMCBrandService.class);
		if (brandServices != null) {
			// as on the login page, the last plug-in decides
			for (PMCBrandService s : brandServices) {
				BrandItem item = s.getBrandItem(ServletActionContext.getRequest());
				if (item != null) {
					brand.setBrandItem(item);
				}
			}
		}
		return brand;
	}

	/** The main page plug-ins, null when there is none. */
	public List<PMCMainService> getPmcMainService() {
		return SpringWiringByTypeUtil.retrieveListOfType(applicationContext, PMCMainService.class);
	}
}
