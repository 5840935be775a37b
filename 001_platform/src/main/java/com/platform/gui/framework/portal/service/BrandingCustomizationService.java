package com.platform.gui.framework.portal.service;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import com.platform.gui.framework.GuiHelper;

/**
 * The site's own branding: the CSS lines of GUI_CONFDIR/customize_gui/brand.css, added to the
 * pages after the product's styles.
 */
public class BrandingCustomizationService {

	private static final Logger logger = Logger.getLogger(BrandingCustomizationService.class);

	private static final BrandingCustomizationService instance = new BrandingCustomizationService();

	private BrandingCustomizationService() {
	}

	public static BrandingCustomizationService getInstance() {
		return instance;
	}

	/** The lines of the branding CSS; empty when the site has none. */
	public List<String> getBrandCSSContent() {
		File css = new File(GuiHelper.getInstance().getGuiConfDir() + File.separator + "customize_gui",
				"brand.css");
		if (!css.isFile()) {
			return new ArrayList<String>();
		}
		try {
			return Files.readAllLines(css.toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			logger.error("Cannot read " + css + ": " + e.getMessage());
			return new ArrayList<String>();
		}
	}
}
