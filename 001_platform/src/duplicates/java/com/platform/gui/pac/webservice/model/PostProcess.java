/*
 * Carries Windows and Linux host lists, an association list and a VNC session setting under XML
 * root PostProcess. JAXB maps the class through its getter/setter pairs rather than its fields, so
 * element names follow the accessor names, not the capitalised Linux_hosts field. Each list stays
 * null until its setter is called.
 */
package com.platform.gui.pac.webservice.model;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "PostProcess")
public class PostProcess {

    private List<String> windows_hosts;

    private List<String> Linux_hosts;

    private List<String> association;

    private String keepVncSession;

    public List<String> getWindows_hosts() {
        return windows_hosts;
    }

    public void setWindows_hosts(List<String> windows_hosts) {
        this.windows_hosts = windows_hosts;
    }

    public List<String> getLinux_hosts() {
        return Linux_hosts;
    }

    public void setLinux_hosts(List<String> linux_hosts) {
        Linux_hosts = linux_hosts;
    }

    public List<String> getAssociation() {
        return association;
    }

    public void setAssociation(List<String> association) {
        this.association = association;
    }

    public String getKeepVncSession() {
        return keepVncSession;
    }

    public void setKeepVncSession(String keepVncSession) {
        this.keepVncSession = keepVncSession;
    }
}
