/*
 * Adds a "version" entry naming the license edition to an object map: "basic" by default, replaced
 * when an edition check succeeds.
 */
package com.platform.gui.pac.util;

import com.ibm.juno.core.ObjectMap;
import com.platform.gui.framework.license.LicenseManager;
import com.platform.gui.webservice.service.IOEMService;

public class PACOEMServiceImpl implements IOEMService {

	@Override
	public void modify(ObjectMap objMap) {
		objMap.append("version", getProductVersion());
	}

	private String getProductVersion() {
		String ver ="";
		ver = "basic";
		if(LicenseManager.isExpressEdition("")){
			ver = "express";
		}
		// Tested after express, so if both checks succeed the result is "standard".
		if(LicenseManager.isStandardEdition("")){
			ver = "standard";
		}
		return ver;
	}

}
