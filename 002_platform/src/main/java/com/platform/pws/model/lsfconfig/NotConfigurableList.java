/*
 * Lists the lsf.conf parameter names that are marked as not configurable and marshals them as
 * repeated item elements under a notconfigurable root. Each new instance copies the fixed name
 * array into its own ArrayList. getInstance creates one shared instance on its first call and
 * returns that same instance on every later call.
 */
package com.platform.pws.model.lsfconfig;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@XmlRootElement(name = "notconfigurable")
public class NotConfigurableList implements Serializable {

    private static final long serialVersionUID = -2661854855134419480L;
    private List<String> list = new ArrayList<String>();
    @XmlTransient
    private static NotConfigurableList notConfigurableList;
    @XmlTransient
    private static final String[] notConfigurableStringList = { "LSF_LIM_PORT", "LSF_RES_PORT",
            "LSB_MBD_PORT", "LSB_SBD_PORT", "LSF_ENVDIR", "LSB_SHAREDIR", "LSB_CONFDIR",
            "LSF_AUTH", "LSF_MANDIR", "LSF_INCLUDEDIR", "LSF_MISC", "XLSF_APPDIR",
            "LSF_DEFAULT_INSTALL", "LSB_MODE", "LSF_LINK_PATH", "LSF_INDEP", "LSF_MACHDEP",
            "LSF_TOP", "LSF_VERSION", "LSF_ENABLE_EGO", "LSF_EGO_ENVDIR", "EGO_WORKDIR",
            "LSF_EGO_DAEMON_CONTROL", "LSF_LOGDIR_USE_WIN_REG", "LSF_LOGDIR", "LSF_LOG_MASK",
            "LSF_DEBUG_LIM", "LSF_DEBUG_MBD", "LSF_DEBUG_SBD", "LSF_LIVE_CONFDIR" };

    public NotConfigurableList() {

        // The array is copied item by item into a separate list, so changes to the list leave the
        // static array as it was.
        for (String item : notConfigurableStringList) {
            list.add(item);
        }
    }

    public static NotConfigurableList getInstance() {
        if (notConfigurableList == null) {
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
