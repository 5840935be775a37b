/*
 * Holds the fixed set of parameter names that are reported as not configurable, bound to XML as a
 * notconfigurable root with one item element per name. Each instance copies the static name array
 * into its own ArrayList, and getInstance hands out one lazily created shared instance.
 */
package com.platform.pws.model.lsfconfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "notconfigurable")
public class NotConfigurableList implements Serializable {
	
	private static final long serialVersionUID = -2661854855134419480L;
	
	private List<String> list;
	
	@XmlTransient
	private static NotConfigurableList notConfigurableList;
	
	@XmlTransient
	private final static String[] notConfigurableStringList = {
		"LSF_LIM_PORT", "LSF_RES_PORT", "LSB_MBD_PORT", "LSB_SBD_PORT", "LSF_ENVDIR"
		, "LSB_SHAREDIR", "LSB_CONFDIR", "LSF_AUTH", "LSF_MANDIR", "LSF_INCLUDEDIR", "LSF_MISC", "XLSF_APPDIR"
		, "LSF_DEFAULT_INSTALL", "LSB_MODE", "LSF_LINK_PATH", "LSF_INDEP", "LSF_MACHDEP", "LSF_TOP", "LSF_VERSION"
		, "LSF_ENABLE_EGO", "LSF_EGO_ENVDIR", "EGO_WORKDIR", "LSF_EGO_DAEMON_CONTROL" 
		, "LSF_LOGDIR_USE_WIN_REG", "LSF_LOGDIR", "LSF_LOG_MASK", "LSF_DEBUG_LIM", "LSF_DEBUG_MBD", "LSF_DEBUG_SBD", "LSF_LIVE_CONFDIR"
	};
	
	public NotConfigurableList () {
		// Copying into a new ArrayList keeps the static array untouched when a caller adds to or
		// replaces this list.
		this.list = new ArrayList<String>();
		
		for (String item : notConfigurableStringList) {
			this.list.add(item);
		}
	}

	public static NotConfigurableList getInstance() {
		// Created on the first call; later callers get the same object, so a setList on it is seen
		// by every getInstance user.
		if(notConfigurableList == null) {
			notConfigurableList = new NotConfigurableList();
		}
		return notConfigurableList;
	}

	@XmlElement(name = "item")
	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}
	
}
