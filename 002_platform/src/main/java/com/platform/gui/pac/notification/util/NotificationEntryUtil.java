/*
 * Lazily created shared instance that works out the product name once and caches it. The name
 * comes from the first non-empty source in this order: the LSF_SUITE_EDITION key of the GUI
 * config, then the product.name property of the classpath resource /com/platform/.product, then a
 * built-in default. Because the default fills any null or empty result, productName is never null
 * after the first call.
 */
package com.platform.gui.pac.notification.util;

import com.platform.gui.framework.GuiHelper;
import com.platform.pws.webservice.impl.VersionWebServiceImpl;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.apache.log4j.Logger;

public class NotificationEntryUtil {
    private static Logger logger = Logger.getLogger(NotificationEntryUtil.class);
	private static NotificationEntryUtil util = null;
	
	//define common variables here
	public static final String NOTIFICATION_EVENT_TYPE_SYSTEM = "System";
	public static final String NOTIFICATION_EVENT_NAME_PREFIX_CERTIFICATE_EXPIRED = "certificate_expired";
	private static final String DEFAULT_PRODUCT_NAME = "IBM Spectrum LSF Application Center";

	private String productName = null;
    
	public static NotificationEntryUtil getInstance() {
		if (null == util) {
			util = new NotificationEntryUtil();
		}
		return util;
	}
	
	public String getProductName() {
		// The cache check means later calls return the stored name without reading the config or
		// resource again.
		if (null == productName) {
			//try to get product name from LSF_SUITE_EDITION key from guiconf
	        productName = GuiHelper.getInstance().getConfigValue("LSF_SUITE_EDITION");
	        if (null == productName || productName.isEmpty()) {
	        	//try again from /com/platform/.product
	        	URL url = VersionWebServiceImpl.class.getResource("/com/platform/.product");
	        	if (null != url) {
	        		Properties pro = new Properties();
		    		InputStream fin = null;
		    		
		    		try {
		    			 fin = url.openStream();
		    			 pro.load(fin);
		    		} catch (Exception e) {
		    			logger.error(e.getMessage());
		    		} finally {
		    			if (null != fin) {
		    				try {fin.close();} catch (Exception e) {logger.error(e.getMessage());}
		    			}
		    		}
		    		productName = pro.getProperty("product.name");
	        	}
	        }
	        if (null == productName || productName.isEmpty()) {
	        	productName = DEFAULT_PRODUCT_NAME;
	        }
		}
		return productName;
	}
}
