package com.platform.pws.model.lsfconfig.rc;

import java.io.Serializable;

/**
 * The configuration files that belong to one host provider; each provider type extends it
 * with its own files.
 */
public class RCConfigFilesPerProvider implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
