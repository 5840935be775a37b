package com.platform.gui.webservice.service;

import com.ibm.juno.core.ObjectMap;

/**
 * A plug-in that adapts the product information the web services report (the OEM edition).
 */
public interface IOEMService {

	void modify(ObjectMap objMap);
}
