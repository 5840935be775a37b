/*
 * Groups a home path, a job directory path and a list of shared directories under XML root
 * RemoteDir, mapped through its getter/setter pairs.
 */
package com.platform.gui.pac.webservice.model;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlRootElement(name = "RemoteDir")
@XmlSeeAlso({com.platform.gui.pac.webservice.model.SharedDirectory.class})
public class RemoteDirectory {

    private String home;
    private String jobDir;
    // Each SharedDirectory becomes a repeated element, and XmlSeeAlso keeps that type in the JAXB
    // context; the list is null until set.
    private List<SharedDirectory> shareDirs;

    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public String getJobDir() {
        return jobDir;
    }

    public void setJobDir(String jobDir) {
        this.jobDir = jobDir;
    }

    public List<SharedDirectory> getShareDirs() {
        return shareDirs;
    }

    public void setShareDirs(List<SharedDirectory> shareDirs) {
        this.shareDirs = shareDirs;
    }
}
